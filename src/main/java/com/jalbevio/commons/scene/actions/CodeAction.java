/*
 * Runs a listener with the action's actor one time per start of the action: act calls run only on
 * the first call and always reports the action as finished, and restart clears the flag so it can
 * fire again.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

/**
 * An action that runs arbitrary code.
 * 
 * @see Actions#run(CodeAction.ActionListener)
 */
public class CodeAction extends Action {
	private boolean ran;
	private ActionListener runnable;

	@Override
	public boolean act(float delta) {
		if (!ran) {
			ran = true;
			run();
		}

		return true;
	}

	public ActionListener getRunnable() {
		return runnable;
	}

	@Override
	public void reset() {
		super.reset();

		runnable = null;
	}

	@Override
	public void restart() {
		ran = false;
	}

	public void run() {
		// The pool is detached while the listener runs, so if the listener removes this action
		// from its actor, the action is not freed back to its pool mid-run; it is restored
		// afterward.
		Pool pool = getPool();

		setPool(null);

		if (runnable != null) {
			runnable.run(actor);
		}

		setPool(pool);
	}

	public void setRunnable(ActionListener runnable) {
		this.runnable = runnable;
	}

	public interface ActionListener {
		public void run(Actor actor);
	}
}
