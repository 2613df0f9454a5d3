/*
 * Start screen with one centred play button: pressing it records that the game has started and
 * fades to GameScreen, and each show() sets the button text and asks for privacy consent when it
 * is required but missing.
 */
package com.jalbevio.wordsnack.screens;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.BaseScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.scene.dialogs.PrivacyConsentDialog;
import com.jalbevio.wordsnack.screens.game.GameScreen;
import com.jalbevio.wordsnack.status.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

/**
 * Where a new player (or one without consent) lands: the play button starts the game.
 */
public class StartScreen extends BaseScreen {
    private Button playButton;

    @Override
    protected void build() {
        setBackground("white");
        setColor(new Color(0x2E7D4FFF));
        // The texts are loaded after the screens are built, so the button gets its text in show().
        playButton = new Button("play", "");
        addActor(playButton);
        playButton.setSizeX(0.5f, -1f);
        playButton.setPositionX(0.5f, 0.4f, Align.center);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Stored before the switch, so the flag is already saved when GameScreen shows.
                Settings.getInstance().setGameStarted(true);
                // Half-second fade into the game.
                ScreenManager.getInstance().changeScreen(GameScreen.class, Transition.fade, 0.5f);
            }
        });
    }

    @Override
    public boolean hasNavigationBar() {
        return false;
    }

    @Override
    public void show() {
        playButton.getLabel().setText(L.loc("start.play"));
        // Checked on every show(), so the dialog comes back each time the player lands here until
        // consent is given.
        if (PrivacyManager.getInstance().isConsentRequired() && !PrivacyManager.getInstance().hasConsent()) {
            DialogManager.getInstance().showDialog(PrivacyConsentDialog.class);
        }
    }
}
