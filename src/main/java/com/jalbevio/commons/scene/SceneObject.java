package com.jalbevio.commons.scene;

import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * An actor sized and placed relative to its parent (or, without one, to the virtual screen). A
 * value in [0, 1] is a fraction of the parent's size, a larger one is absolute, and a negative size
 * is derived from the other side by the auto size, which keeps the preferred aspect ratio.
 */
public interface SceneObject extends Layout {
	default float getAutoWidth(float height) {
		return getPrefHeight() > 0 ? height * getPrefWidth() / getPrefHeight() : height;
	}

	default float getAutoHeight(float width) {
		return getPrefWidth() > 0 ? width * getPrefHeight() / getPrefWidth() : width;
	}

	default void setSizeX(float width, float height) {
		Actor actor = (Actor) this;
		Actor parent = actor.getParent();
		if (width >= 0 && width <= 1) width *= parent != null ? parent.getWidth() : ScreenManager.WIDTH;
		if (height >= 0 && height <= 1) height *= parent != null ? parent.getHeight() : ScreenManager.HEIGHT;
		// As in RelativeAction, with both sides negative only the width is derived.
		if (width < 0) width = getAutoWidth(height);
		else if (height < 0) height = getAutoHeight(width);
		actor.setSize(width, height);
	}

	/**
	 * Places the point of the actor given by align (an Align value) at (x, y).
	 */
	default void setPositionX(float x, float y, int align) {
		Actor actor = (Actor) this;
		Actor parent = actor.getParent();
		if (x >= 0 && x <= 1) x *= parent != null ? parent.getWidth() : ScreenManager.WIDTH;
		if (y >= 0 && y <= 1) y *= parent != null ? parent.getHeight() : ScreenManager.HEIGHT;
		actor.setPosition(x, y, align);
	}
}
