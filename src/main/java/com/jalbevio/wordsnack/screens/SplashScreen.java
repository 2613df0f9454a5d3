package com.jalbevio.wordsnack.screens;

import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.screens.BaseScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Shows a plain background while the assets load (a step a frame), then runs the completion handler
 * once. Built in its constructor: the skin does not exist yet.
 */
public class SplashScreen extends BaseScreen {
    private static final Color BACKGROUND = new Color(0x2E7D4FFF);
    private Runnable completionHandler;

    public SplashScreen() {
        final Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(BACKGROUND);
        pixmap.fill();
        setBackground(new TextureRegionDrawable(new Texture(pixmap)));
        pixmap.dispose();
        // The particle images are read from the effect file's folder (img), the loader's default.
        Assets.getInstance().load("img/word-win.p", ParticleEffect.class);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (completionHandler != null && Assets.getInstance().update()) {
            final Runnable handler = completionHandler;
            completionHandler = null;
            handler.run();
        }
    }

    @Override
    public boolean hasNavigationBar() {
        return false;
    }

    public void setCompletionHandler(Runnable completionHandler) {
        this.completionHandler = completionHandler;
    }
}
