package com.jalbevio.commons.screens;

/**
 * How ScreenManager.changeScreen goes from one screen to the next.
 */
public enum Transition {
    none,
    fade
}
