package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;

/**
 * A libGDX image of a skin drawable; its auto size keeps the drawable's aspect ratio.
 */
public class Image extends com.badlogic.gdx.scenes.scene2d.ui.Image implements SceneObject {
	public Image(String drawableName) {
		super(AppSkin.getInstance().getDrawable(drawableName));
	}
}
