package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * An actor with layout (a libGDX Widget) that is a SceneObject.
 */
public class BaseWidget extends Widget implements SceneObject {
	public float getAlpha() {
		return getColor().a;
	}

	public void setAlpha(float alpha) {
		getColor().a = alpha;
	}
}
