/*
 * Sets the actor origin in one step, either from an alignment value or from explicit coordinates,
 * and finishes on its first act call.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * {@link Action} implementation to set the actor origin
 */
public class OriginAction extends Action {
	private float originX;
	private float originY;
	private int align = -1;

	@Override
	public boolean act(float delta) {
		// align stays -1 unless setOrigin(int) was called, so any value of zero or more takes
		// precedence over the stored coordinates.
		if (align >= 0) {
			actor.setOrigin(align);
		} else {
			actor.setOrigin(originX, originY);
		}

		return true;
	}

	@Override
	public void reset() {
		super.reset();

		originX = originY = 0;
		align = -1;
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public void setOrigin(int align) {
		this.align = align;
	}
}
