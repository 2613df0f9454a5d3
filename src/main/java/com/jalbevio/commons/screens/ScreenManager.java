/*
 * Drives the UI through one scene2d stage. registerScreens creates each screen once, setupStages
 * builds them and mounts the navigation bar, and setActiveScreen or changeScreen swaps the screen
 * in the bottom layer. The app calls render each frame and resize on window changes. Screens must
 * be registered before they are built or activated, and the singleton takes the input the first
 * time it is fetched.
 */
package com.jalbevio.commons.screens;

import com.jalbevio.commons.CommonsGame;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * One stage of a fixed virtual portrait size that takes the input. Its layers, bottom to top: the
 * active screen, the navigation bar, the dialogs, the notification popup.
 */
public class ScreenManager {
    /**
     * Virtual units that SceneObject fractions, screens and dialogs are sized against; FitViewport
     * scales them into the window with bars, keeping 720:1280.
     */
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    private static ScreenManager instance;

    private final Stage stage = new Stage(new FitViewport(WIDTH, HEIGHT));
    /**
     * Layers are made in field order after the stage, so each later one is drawn above and
     * hit-tested before the earlier ones; the stage must stay declared first.
     */
    private final Group screenLayer = newLayer();
    private final Group navigationLayer = newLayer();
    private final Group dialogLayer = newLayer();
    private final Group notificationLayer = newLayer();
    private final ArrayMap<Class<?>, BaseScreen> screens = new ArrayMap<Class<?>, BaseScreen>();
    private BaseScreen activeScreen;
    private CommonsGame screenHandler;

    private ScreenManager() {
        // Needs libGDX to be running, so the first getInstance must come after the app starts.
        Gdx.input.setInputProcessor(stage);
    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    private Group newLayer() {
        Group layer = new Group();
        layer.setSize(WIDTH, HEIGHT);
        // The full-size layer itself takes no touches, so its empty parts pass them to the layers
        // below.
        layer.setTouchable(Touchable.childrenOnly);
        stage.addActor(layer);
        return layer;
    }

    /**
     * Shows the screen of the class; a fade fades the active screen out over the first half of
     * the seconds and the new one in over the second half.
     */
    public void changeScreen(final Class<?> screenClass, Transition transition, float seconds) {
        // With nothing active there is nothing to fade out; with seconds 1, a fade is 0.5 out,
        // then 0.5 in.
        if (transition == Transition.none || activeScreen == null) {
            setActiveScreen(screenClass);
            return;
        }
        final float half = seconds / 2;
        activeScreen.addAction(Actions.sequence(Actions.fadeOut(half), Actions.run(() -> {
            // The old screen is made opaque again before it leaves, so it is not invisible the
            // next time it is shown.
            activeScreen.getColor().a = 1;
            setActiveScreen(screenClass);
            activeScreen.getColor().a = 0;
            activeScreen.addAction(Actions.fadeIn(half));
        })));
    }

    public BaseScreen getActiveScreen() {
        return activeScreen;
    }

    public Group getDialogLayer() {
        return dialogLayer;
    }

    public Group getNotificationLayer() {
        return notificationLayer;
    }

    @SuppressWarnings("unchecked")
    public <T> T getScreen(Class<T> screenClass) {
        return (T) screens.get(screenClass);
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Creates each screen with its no-arg constructor, in the given order.
     */
    public void registerScreens(Class<?>... screenClasses) {
        for (Class<?> screenClass : screenClasses) {
            try {
                // ArrayMap keeps insertion order, so setupStages builds in this order; the
                // constructor must be accessible, as it is not opened here.
                screens.put(screenClass, (BaseScreen) screenClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    public void resize(int width, int height) {
        // true centers the camera, so virtual (0, 0) is the fitted area's bottom-left corner.
        stage.getViewport().update(width, height, true);
    }

    public void setActiveScreen(Class<?> screenClass) {
        if (activeScreen != null) {
            activeScreen.remove();
            activeScreen.hide();
        }
        activeScreen = screens.get(screenClass);
        screenLayer.addActor(activeScreen);
        BaseWidgetGroup navigationBar = Navigation.getInstance().getNavigationBar();
        if (navigationBar != null) navigationBar.setVisible(activeScreen.hasNavigationBar());
        activeScreen.show();
    }

    public void setScreenHandler(CommonsGame screenHandler) {
        this.screenHandler = screenHandler;
    }

    /**
     * Builds every screen and puts the navigation bar in its layer; the skin must be set up.
     */
    public void setupStages() {
        for (BaseScreen screen : screens.values()) {
            screen.build();
        }
        BaseWidgetGroup navigationBar = Navigation.getInstance().getNavigationBar();
        if (navigationBar != null) {
            navigationLayer.addActor(navigationBar);
            // With no active screen yet the bar starts visible; setActiveScreen sets it per
            // screen.
            navigationBar.setVisible(activeScreen == null || activeScreen.hasNavigationBar());
        }
    }
}
