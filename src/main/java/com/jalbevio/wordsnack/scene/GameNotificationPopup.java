/*
 * Each show replaces whatever notice is on screen: running actions are cleared and the popup
 * restarts from just above the top edge. One slide in, hold and slide out take 2.6 s in all.
 */
package com.jalbevio.wordsnack.scene;

import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.NotificationPopup;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Slides a notice down from the top of the screen, tinted per type, and takes it away after 2 s.
 */
public class GameNotificationPopup extends NotificationPopup {
    private static final Color INFO_COLOR = new Color(0x2B5F8AFF);
    private static final Color CREDITS_COLOR = new Color(0xC98A1EFF);
    private final Label label;

    public GameNotificationPopup() {
        setBackground("notification-bg");
        // Taps pass through to whatever lies beneath the notice.
        setTouchable(Touchable.disabled);
        setSize(ScreenManager.WIDTH * 0.9f, ScreenManager.HEIGHT * 0.08f);
        setVisible(false);
        label = new Label("", Align.center, Color.WHITE, "button");
        addActor(label);
    }

    @Override
    public void layout() {
        super.layout();
        label.setSizeX(0.9f, 0.5f);
        label.setPositionX(0.5f, 0.5f, Align.center);
    }

    @Override
    public void show(AppNotification.NotificationType type, String message) {
        label.setText(message);
        // Every type other than Credits gets the info tint.
        setColor(type == AppNotification.NotificationType.Credits ? CREDITS_COLOR : INFO_COLOR);
        // Centres the popup: with a width of 0.9 × WIDTH, x is 0.05 × WIDTH.
        final float x = (ScreenManager.WIDTH - getWidth()) / 2;
        // Clearing first means a notice shown mid-animation starts over instead of queuing behind
        // the old slide.
        clearActions();
        // With y at HEIGHT the bottom edge sits on the screen's top edge, so the popup starts
        // fully off screen.
        setPosition(x, ScreenManager.HEIGHT);
        setVisible(true);
        // It lands at HEIGHT − 1.2 × height, which leaves a gap of 0.2 × height above it. It holds
        // for 2 s, slides back up and is then hidden.
        addAction(Actions.sequence(
                Actions.moveTo(x, ScreenManager.HEIGHT - getHeight() * 1.2f, 0.3f, Interpolation.pow2Out),
                Actions.delay(2f),
                Actions.moveTo(x, ScreenManager.HEIGHT, 0.3f, Interpolation.pow2In),
                Actions.visible(false)));
    }
}
