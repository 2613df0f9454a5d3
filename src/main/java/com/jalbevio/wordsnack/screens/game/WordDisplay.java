/*
 * Shows the word being typed as a row of pooled letters on a three-part background that stretches
 * to fit. The first addLetter makes the group visible through show, and later calls append
 * letters, while removeLastLetter pops them; each call animates the background to the width from
 * calculateWidth. hide fades out, shaking first when there is more than one letter, then frees the
 * letters, whereas animateExtraWord flies them into the game screen's extra words button. The
 * displaying and animatingExtraWord flags make hide do nothing during that flight and keep the
 * group visible if a new word starts before the flight ends.
 */
package com.jalbevio.wordsnack.screens.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class WordDisplay extends BaseWidgetGroup {

    /**
     * Draws left and right caps scaled to the widget height at their own aspect ratio, with the
     * centre sprite stretched across the width between them.
     */
    private static class Background extends BaseWidget {

        private float minWidth;
        private float leftWidth;
        private float rightWidth;

        private final Sprite[] sprites = new Sprite[3];

        public Background(){
            sprites[0] = new Sprite(getRegion("current-letters-left"));
            sprites[1] = new Sprite(getRegion("current-letters-center"));
            sprites[2] = new Sprite(getRegion("current-letters-right"));
        }

        /**
         * Example: height 40 and caps of 20x40 give leftWidth and rightWidth of 20 and minWidth
         * (20 + 20) * 1.1 = 44.
         */
        private void calculateWidths() {
            leftWidth = getHeight() / sprites[0].getHeight() * sprites[0].getWidth();
            rightWidth = getHeight() / sprites[2].getHeight() * sprites[2].getWidth();
            minWidth = (leftWidth + rightWidth) * 1.1f;
        }

        private static TextureRegion getRegion(String name) {
            return AppSkin.getInstance().getRegion(name);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // Tests the parent's visibility rather than its own.
            if (getParent().isVisible()) {
                float x = getX();
                float y = getY();
                sprites[0].setBounds(x, y, leftWidth, getHeight());
                // The centre piece starts one unit inside the left cap and is two units wider,
                // overlapping both caps so no gap shows between the pieces.
                sprites[1].setBounds(x + leftWidth - 1, y, getWidth() - leftWidth - rightWidth + 2, getHeight());
                sprites[2].setBounds(x + getWidth() - rightWidth, y, rightWidth, getHeight());
                float alpha = getAlpha();
                sprites[0].draw(batch, parentAlpha * alpha);
                sprites[1].draw(batch, parentAlpha * alpha);
                sprites[2].draw(batch, parentAlpha * alpha);
            }
        }

        @Override
        public float getMinWidth() {
            // Zero means the widths were never computed, so they are worked out from the current
            // height on first use.
            if (minWidth == 0) calculateWidths();
            return minWidth;
        }

        @Override
        public void layout() {
            super.layout();
            calculateWidths();
        }
    }

    private final Background background;

    private final Array<Letter> letters = new Array<Letter>();

    private final Pool<Letter> letterPool;

    private final Vector2 letterSize = new Vector2();

    private final LabelDrawLayer labelDrawLayer;

    /**
     * True from the first addLetter of a word until hide, animateExtraWord or reset.
     */
    private boolean displaying;
    /**
     * True from animateExtraWord until endExtraWordAnimation runs 0.6 seconds later.
     */
    private boolean animatingExtraWord;

    public WordDisplay(Pool<Letter> letterPool) {
        this.letterPool = letterPool;
        setTouchable(Touchable.disabled);
        setAlpha(0);
        setVisible(false);
        background = new Background();
        addActor(background);
        labelDrawLayer = new LabelDrawLayer();
        addActor(labelDrawLayer);
    }

    /**
     * Letters are 58% of the display height, with width following the drawable's aspect ratio.
     */
    private void calculateLetterSize(){
        Drawable letterDrawable = Letter.getFixedDrawable();
        letterSize.y = getHeight() * 0.58f;
        letterSize.x = (letterSize.y / letterDrawable.getMinHeight()) * letterDrawable.getMinWidth();
    }

    /**
     * One display height of padding plus the letters, never narrower than the background's caps
     * allow. Example: height 50, letter width 20 and three letters give max(minWidth, 110).
     */
    private float calculateWidth() {
        return Math.max(background.getMinWidth(), getHeight() + letterSize.x * letters.size);
    }

    /**
     * Letters are removed from the group before being freed so a reused letter is not still
     * attached here.
     */
    private void clearLetters() {
        for (Letter letter : letters) {
            letter.remove();
            letterPool.free(letter);
        }
        letters.clear();
        labelDrawLayer.clearLabels();
    }

    /**
     * If addLetter began a new word during the flight, displaying is true again and the group
     * stays visible.
     */
    private void endExtraWordAnimation(){
        if (!displaying) {
            setAlpha(0);
            setVisible(false);
            labelDrawLayer.clearLabels();
        }
        animatingExtraWord = false;

    }

    private void hideEnd() {
        setVisible(false);
        clearLetters();
    }

    private void layoutLetters() {
        // Centres the row horizontally and places it 64% of the way up the free vertical space.
        float x = (getWidth() - letterSize.x * letters.size) / 2;
        float y = (getHeight() - letterSize.y) * 0.64f;

        Letter letter;
        for (int i = 0; i < letters.size; i++) {
            letter = letters.get(i);
            letter.setSize(letterSize.x, letterSize.y);
            letter.setOrigin(Align.center);
            letter.setPosition(x, y);
            x += letterSize.x;
        }
        labelDrawLayer.toFront();
    }

    /**
     * If the group was still visible, for example mid fade-out, the background shrinks in an
     * animation to its minimum width; otherwise it snaps there. clearActions cancels any pending
     * hideEnd, and clearLetters drops letters left over from the previous word.
     */
    private void show() {
        boolean visible = isVisible();
        setVisible(true);
        toFront();
        clearActions();
        clearLetters();
        background.clearActions();
        background.setAlpha(1);
        if (visible) {
            background.addAction(Actions.sizeToAligned(background.getMinWidth(), getHeight(), Align.center, 0.1f, Interpolation.pow3In));
        } else {
            background.setSizeX(background.getMinWidth(), getHeight());
        }
        // layout may not have run yet, in which case the letter size is still zero.
        if (letterSize.x == 0) calculateLetterSize();
        addAction(Actions.fadeIn(0.2f));
    }

    public void addLetter(char c) {
        if (!displaying) {
            displaying = true;
            show();
        }
        Letter letter = letterPool.obtain();
        letter.setCharacter(c);
        addActor(letter);
        letters.add(letter);

        float width = calculateWidth();
        // Re-centres the background before animating it to the new width so it grows evenly on
        // both sides.
        background.setPositionX(0.5f, 0.5f, Align.center);
        background.addAction(Actions.sizeToAligned(width, getHeight(), Align.center, 0.1f, Interpolation.pow3In));
        layoutLetters();
        labelDrawLayer.addLabel(letter.getLabel());
    }

    /**
     * Each letter is delayed another 0.03 seconds, so they leave one after another and each frees
     * itself to the pool once its flight ends.
     */
    public void animateExtraWord(){
        animatingExtraWord = true;
        displaying = false;
        float alphaOutDuration = 0.3f;
        background.clearActions();
        background.addAction(Actions.delay(0.1f,
                Actions.fadeOut(alphaOutDuration)));
        GameScreen gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);
        Actor button = gameScreen.getExtraWordsButton();
        Vector2 targetPos =
                stageToLocalCoordinates(new Vector2(button.getX(Align.center), button.getY(Align.center)));
        float delay;
        Letter letter;
        // letters fly one after another into the extra words button
        for (int i = 0; i < letters.size; i++) {
            letter = letters.get(i);
            // Labels leave the draw layer before the letters move away from their row.
            labelDrawLayer.removeLabel(letter.getLabel());
            letter.setTransform(true);
            delay = i * 0.03f;
            letter.addAction(
                    Actions.sequence(
                        Actions.delay(delay),
                        Actions.parallel(
                            Actions.moveToAligned(targetPos.x, targetPos.y, Align.center, 0.4f, Interpolation.slowFast),
                            Actions.rotateBy(-180, 0.4f, Interpolation.slowFast)
                        ),
                        Actions.transform(false),
                        Actions.removeActor(),
                        Actions.freePool(letterPool)
                    )
            );
        }
        // Cancels any pending hide; the button shakes at 0.3 seconds and the flight ends at 0.6
        // seconds.
        clearActions();
        addAction(Actions.delay(0.3f,
                Actions.run(() -> ScreenManager.getInstance().getScreen(GameScreen.class).getExtraWordsButton().shake())));
        addAction(Actions.delay(alphaOutDuration * 2,
                Actions.run(this::endExtraWordAnimation)));
        // The letters' own actions now free them, so clearing the list keeps clearLetters from
        // freeing them a second time.
        letters.clear();
    }

    public void hide(boolean animated) {
        // A hide during the flight is ignored; endExtraWordAnimation hides the group instead.
        if (animatingExtraWord) return;
        displaying = false;
        clearActions();
        // Single letters fade out without the shake.
        if (animated && letters.size > 1) {
            // The six moves sum to -0.3 + 0.55 - 0.45 + 0.3 - 0.15 + 0.05 = 0 heights, so the
            // group ends where it started.
            float shakeDistance = getHeight();
            // shake sideways before fading out
            addAction(Actions.sequence(
                    Actions.moveBy(-shakeDistance * 0.3f, 0, 0.1f, Interpolation.slowFast),
                    Actions.moveBy(shakeDistance * 0.55f, 0, 0.1f, Interpolation.slowFast),
                    Actions.moveBy(-shakeDistance * 0.45f, 0, 0.1f, Interpolation.slowFast),
                    Actions.moveBy(shakeDistance * 0.3f, 0, 0.1f, Interpolation.slowFast),
                    Actions.moveBy(-shakeDistance * 0.15f, 0, 0.1f, Interpolation.slowFast),
                    Actions.moveBy(shakeDistance * 0.05f, 0, 0.1f, Interpolation.slowFast),
                    Actions.fadeOut(0.3f),
                    Actions.run(this::hideEnd)
            ));
        } else {
            addAction(Actions.sequence(
                    Actions.delay(0.1f),
                    Actions.fadeOut(0.3f),
                    Actions.run(this::hideEnd)));
        }
    }

    public boolean isAnimatingExtraWord(){
        return animatingExtraWord;
    }

    @Override
    public void layout() {
        super.layout();
        // Recomputes the letter size for the new height; letters already shown are resized only by
        // the next layoutLetters call.
        calculateLetterSize();
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    /**
     * Does nothing when the row is empty; otherwise the background shrinks toward the new width
     * and the remaining letters are re-centred.
     */
    public void removeLastLetter() {
        if (letters.size > 0) {
            Letter letter = letters.pop();
            letter.remove();
            labelDrawLayer.removeLabel(letter.getLabel());
            letterPool.free(letter);
            float width = calculateWidth();
            background.setPositionX(0.5f, 0.5f, Align.center);
            background.addAction(Actions.sizeToAligned(width, getHeight(), Align.center, 0.1f, Interpolation.pow3In));
            layoutLetters();
        }
    }

    @Override
    public void reset() {
        displaying = false;
        clearActions();
        setAlpha(0);
        setVisible(false);
        clearLetters();
    }

}
