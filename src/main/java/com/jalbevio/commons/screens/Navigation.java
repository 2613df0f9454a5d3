package com.jalbevio.commons.screens;

import com.jalbevio.commons.scene.BaseWidgetGroup;

/**
 * Holds the navigation bar that ScreenManager shows above the screens that have one.
 */
public class Navigation {
    private static Navigation instance;
    private BaseWidgetGroup navigationBar;

    public static Navigation getInstance() {
        if (instance == null) {
            instance = new Navigation();
        }
        return instance;
    }

    public BaseWidgetGroup getNavigationBar() {
        return navigationBar;
    }

    public void setNavigationBar(BaseWidgetGroup navigationBar) {
        this.navigationBar = navigationBar;
    }
}
