/*
 * The bar reads PlayerStatus on every act, so the level and credit texts never need pushing from
 * elsewhere. The only exception is the level label while it runs actions:
 * showLevelCompleteAnimation then owns the text until the sequence ends. The two buttons open
 * their dialogs through DialogManager by class. layout places all three as fractions of the bar.
 */
package com.jalbevio.wordsnack.scene;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.scene.dialogs.SettingsDialog;
import com.jalbevio.wordsnack.scene.dialogs.ShopDialog;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

/**
 * The navigation bar along the top of the screen: the level, the credits (opening the shop) and
 * the settings button. Level and credits follow PlayerStatus every frame.
 */
public class StatusBar extends BaseWidgetGroup {
    private final Label levelLabel;
    private final Button creditsButton;
    private final Button settingsButton;

    public StatusBar() {
        setBackground("statusbar-bg");
        // The bar's background ignores touches, while its buttons still receive them.
        setTouchable(Touchable.childrenOnly);
        setSize(ScreenManager.WIDTH, ScreenManager.HEIGHT * 0.08f);
        // Anchored by its top-left corner at HEIGHT, so the bar hangs down from the screen's top
        // edge.
        setPosition(0, ScreenManager.HEIGHT, Align.topLeft);
        levelLabel = new Label("", Align.left, Color.WHITE, "button");
        addActor(levelLabel);
        creditsButton = new Button("button", "");
        addActor(creditsButton);
        creditsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                DialogManager.getInstance().showDialog(ShopDialog.class);
            }
        });
        settingsButton = new Button("settings");
        addActor(settingsButton);
        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                DialogManager.getInstance().showDialog(SettingsDialog.class);
            }
        });
    }

    @Override
    public void act(float delta) {
        // Children act first, so a finished level animation has already removed its actions when
        // hasActions is checked below.
        super.act(delta);
        // While the level animation runs, it sets the level text itself.
        if (!levelLabel.hasActions()) {
            // Rebuilt every frame, so a level change or a language change shows up in the next
            // frame.
            levelLabel.setText(L.loc("statusbar.level", PlayerStatus.getInstance().getLevelProgress().level()));
        }
        creditsButton.getLabel().setText(PlayerStatus.getInstance().getAvailableCredits());
    }

    @Override
    public void layout() {
        super.layout();
        levelLabel.setSizeX(0.35f, 0.45f);
        levelLabel.setPositionX(0.04f, 0.5f, Align.left);
        creditsButton.setSizeX(0.3f, 0.7f);
        creditsButton.setPositionX(0.6f, 0.5f, Align.center);
        settingsButton.setSizeX(-1f, 0.7f);
        settingsButton.setPositionX(0.97f, 0.5f, Align.right);
    }

    /**
     * The level text fades out and comes back showing the level.
     */
    public void showLevelCompleteAnimation(int level) {
        // A second call restarts the fade rather than running two sequences on the same label.
        levelLabel.clearActions();
        // The closing 0.5 s delay keeps hasActions true after the fade-in. During that time act
        // does not overwrite the text, so the given level stays visible for at least half a
        // second.
        levelLabel.addAction(Actions.sequence(Actions.fadeOut(0.3f),
                Actions.run(() -> levelLabel.setText(L.loc("statusbar.level", level))),
                Actions.fadeIn(0.3f), Actions.delay(0.5f)));
    }
}
