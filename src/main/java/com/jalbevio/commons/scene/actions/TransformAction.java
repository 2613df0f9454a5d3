package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * {@link Action} implementation to set the actor transformation state
 */
public class TransformAction extends Action {
	private boolean transform;

	@Override
	public boolean act(float delta) {
		// Only actors of type Group are changed. For any other actor the action finishes without
		// effect.
		if (actor instanceof Group) {
			((Group) actor).setTransform(transform);
		}

		return true;
	}

	public boolean isTransform() {
		return transform;
	}

	@Override
	public void reset() {
		super.reset();

		transform = false;
	}

	public void setTransform(boolean transform) {
		this.transform = transform;
	}
}
