/*
 * Builds one row of letter tiles for a word on the game board from a WordStatus and plays its
 * completion effects. setup stores the status and star count, returns the previous positions,
 * letters and particle effects to their pools, then setupLetters creates one LetterPosition, one
 * Letter and one particle effect per character, sized to fit the group. complete and showHint
 * animate letters and give their labels back to the shared LabelDrawLayer once the animation ends.
 * draw plays the particle effects only after complete has set effectAnimating, freeing each one as
 * it finishes.
 */
package com.jalbevio.wordsnack.screens.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.wordsnack.scene.ParticleEffectPool;
import com.jalbevio.wordsnack.status.WordStatus;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class Word extends BaseWidgetGroup {

    /**
     * Set by setup; its word, hints and completed fields decide which letters start visible and
     * which design they get.
     */
    private WordStatus wordStatus;

    private final Pool<LetterPosition> positionPool = Pools.get(LetterPosition.class);
    private final Pool<Letter> letterPool;

    private final Array<LetterPosition> positions = new Array<LetterPosition>();
    private final Array<Letter> letters = new Array<Letter>();

    private final Vector2 letterSize = new Vector2();

    /**
     * One effect per letter, positioned in stage coordinates by setupLetters and drawn only after
     * complete.
     */
    private final Array<ParticleEffectPool.ScaledEffect> effects = new Array<ParticleEffectPool.ScaledEffect>();

    private final LabelDrawLayer labelDrawLayer;

    private final ParticleEffectPool effectPool;

    /**
     * Positions with an index from wordStatus.hints up to, but not including, this value show a
     * star.
     */
    private int stars;

    /**
     * True from complete until draw has freed the last finished effect.
     */
    private boolean effectAnimating;

    public Word(Pool<Letter> letterPool, LabelDrawLayer labelDrawLayer, ParticleEffectPool effectPool) {
        this.letterPool = letterPool;
        this.labelDrawLayer = labelDrawLayer;
        this.effectPool = effectPool;
    }


    /**
     * Only visible letters get their label registered, and the layer is raised so the labels draw
     * above the tiles added since.
     */
    private void addLabelsToDrawLayer(){
        for (Letter letter : letters) {
            if (letter.isVisible()) labelDrawLayer.addLabel(letter.getLabel());
        }
        labelDrawLayer.toFront();
    }


    /**
     * Returns every effect to its pool before a new layout appends fresh ones.
     */
    private void clearEffects() {
        for (ParticleEffectPool.ScaledEffect effect : effects) effect.free();
        effects.clear();
    }

    private void clearLetters() {
        for (LetterPosition position : positions) {
            if (position != null) positionPool.free(position);
        }
        positions.clear();
        for (Letter letter : letters) {
            if (letter != null) letterPool.free(letter);
        }
        letters.clear();
    }

    /**
     * Labels leave the draw layer while letters animate; only the last letter gets a callback,
     * which re-adds the labels of all visible letters once its animation ends.
     */
    public void complete() {
        for (int i = 0; i < letters.size; i++) {
            Letter letter = letters.get(i);
            if (letter.isVisible()) labelDrawLayer.removeLabel(letter.getLabel());
            Runnable onComplete = null;
            if (i == letters.size - 1) {
                onComplete = this::addLabelsToDrawLayer;
            }
            letter.animateCompletion(0.1f, onComplete);
        }
        effectAnimating = true;
        AudioManager.getInstance().playSound("word_complete");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (effectAnimating) {
            float delta = Gdx.graphics.getDeltaTime();
            // Walks backwards so removeIndex does not shift effects that have not been visited
            // yet.
            for (int i = effects.size - 1; i >= 0 ; i--){
                ParticleEffectPool.ScaledEffect effect = effects.get(i);
                effect.draw(batch, delta);
                if (effect.isComplete()) {
                    effect.free();
                    effects.removeIndex(i);
                    // The effects array is now empty until the next setup, so a second complete
                    // plays no particles.
                    if (effects.size == 0) effectAnimating = false;
                }
            }
        }
    }

    public Array<Letter> getLetters() {
        return letters;
    }

    public int getStars() {
        return stars;
    }

    public WordStatus getStatus() {
        return wordStatus;
    }

    /**
     * Letters take the full height at the drawable's aspect ratio unless the row would be too
     * wide, then they shrink to the width. Example: height 100, drawable 50x100, width 300, four
     * letters gives 50x100 tiles, space 1.5 and a start x of (300 - 200 - 4.5) / 2 = 47.75.
     */
    private void setupLetters() {
        int wordLength = wordStatus.word.length();
        Drawable letterDrawable = Letter.getFixedDrawable();
        letterSize.y = getHeight();
        letterSize.x = (letterSize.y / letterDrawable.getMinHeight()) * letterDrawable.getMinWidth();
        if (letterSize.x * wordLength > getWidth()) {
            letterSize.x = getWidth() / wordLength;
            letterSize.y = (letterSize.x / letterDrawable.getMinWidth()) * letterDrawable.getMinHeight();
        }
        float letterSpace = letterSize.x * 0.03f;
        float letterX = (getWidth() - letterSize.x * wordLength - letterSpace * (wordLength - 1)) / 2;
        // With Align.left this y is the vertical middle of each tile's left edge.
        float letterY = getHeight() / 2;
        // Group origin in stage coordinates plus half a letter width, so each effect sits at its
        // letter's centre.
        Vector2 particleDisplacement = localToStageCoordinates(new Vector2());
        particleDisplacement.add(letterSize.x / 2, 0);
        Letter letter;
        LetterPosition letterPos;
        for (int i = 0; i < wordLength; i++) {
            char letterChar = wordStatus.word.charAt(i);
            letterPos = positionPool.obtain();
            letterPos.setSize(letterSize.x, letterSize.y * 0.96f);
            letterPos.setPosition(letterX, letterY, Align.left);
            addActor(letterPos);
            positions.add(letterPos);
            // Example: hints 1 and stars 3 put stars on positions 1 and 2.
            if (i >= wordStatus.hints && i < stars) {
                letterPos.showStar();
            }
            letter = letterPool.obtain();
            letter.setSize(letterSize.x, letterSize.y);
            letter.setOrigin(Align.center);
            letter.setPosition(letterX, letterY, Align.left);
            letter.setCharacter(letterChar);
            addActor(letter);
            letters.add(letter);
            // Completed words change neither design nor visibility here, so each letter keeps the
            // state it had when taken from the pool.
            if (!wordStatus.completed) {
                if (i < wordStatus.hints) {
                    letter.setHintDesign();
                } else {
                    letter.setDefaultDesign();
                    letter.setVisible(false);
                }
            }
            ParticleEffectPool.ScaledEffect effect = effectPool.obtain();
            // Scales the effect so the first sprite of its first emitter is 90% of the letter
            // height.
            float effectScale = (letterSize.y * 0.9f) / effect.getEmitters().get(0).getSprites().first().getHeight();
            effect.scaleEffect(effectScale);
            effect.setPosition(particleDisplacement.x + letterX, particleDisplacement.y + letterY);
            effects.add(effect);

            letterX += letterSize.x + letterSpace;

        }
        labelDrawLayer.toFront();
    }

    /**
     * The clears must run before setupLetters, which only appends to the arrays.
     */
    public void setup(WordStatus wordStatus, int stars) {
        this.wordStatus = wordStatus;
        this.stars = stars;
        clearEffects();
        clearLetters();
        setupLetters();
    }

    /**
     * An index past the word's end is ignored. The letter grows from scale 0 with transform
     * enabled only while scaling; if its position shows a star, the star is hidden and the growth
     * waits 0.3 seconds.
     */
    public void showHint(int index) {
        if (index < letters.size) {
            Letter letter = letters.get(index);
            letter.setHintDesign();
            letter.setTransform(true);
            float delay = 0;
            letter.setScale(0);
            letter.setVisible(true);
            if (stars > index) {
                delay = 0.3f;
                positions.get(index).hideStar();
            }
            letter.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.scaleTo(1, 1, 0.4f, Interpolation.pow3InInverse),
                    Actions.transform(false),
                    Actions.run(this::addLabelsToDrawLayer)
            ));
        }
    }

}
