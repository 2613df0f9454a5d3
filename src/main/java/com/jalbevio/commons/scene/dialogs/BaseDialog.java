package com.jalbevio.commons.scene.dialogs;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.screens.ScreenManager;

/**
 * A dialog: a group of the virtual screen's size, built in the subclass's constructor, that shows in
 * the stage's dialog layer and takes every touch while shown.
 */
public class BaseDialog extends BaseWidgetGroup {
	public BaseDialog() {
		setSize(ScreenManager.WIDTH, ScreenManager.HEIGHT);
	}

	public void hide() {
		remove();
	}

	public boolean isShown() {
		return hasParent();
	}

	public void show() {
		ScreenManager.getInstance().getDialogLayer().addActor(this);
	}
}
