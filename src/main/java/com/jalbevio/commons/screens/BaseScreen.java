package com.jalbevio.commons.screens;

import com.jalbevio.commons.scene.BaseWidgetGroup;

/**
 * A screen: a group of the virtual screen's size. ScreenManager calls build() once when the stages
 * are set up (the skin is ready then), and show()/hide() when the screen becomes active or not.
 */
public class BaseScreen extends BaseWidgetGroup {
    public BaseScreen() {
        setSize(ScreenManager.WIDTH, ScreenManager.HEIGHT);
    }

    protected void build() {
    }

    /**
     * Whether the navigation bar shows above this screen.
     */
    public boolean hasNavigationBar() {
        return true;
    }

    public void hide() {
    }

    public void show() {
    }
}
