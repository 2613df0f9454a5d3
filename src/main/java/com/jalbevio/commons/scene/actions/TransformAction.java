package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.e_2;

/**
 * {@link a_2} implementation to set the actor transformation state
 */
public class TransformAction extends a_2 {
	private boolean transform;

	@Override
	public boolean act(float delta) {
		b_2 actor = this.actor;
		// Only actors of type e_2 are changed. For any other actor the action finishes without
		// effect.
		if (actor instanceof e_2) {
			((e_2) actor).setTransform(transform);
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
