/*
 * Lays out pooled Letter tiles on a ring and turns one touch-and-drag into a word. touchDown
 * clears the old selection and selects the letter under the finger. Drags add more letters, or
 * undo the last one when the finger goes back over the letter before it. touchUp asks GameScreen
 * to check and clear the word. selectedLetters keeps the order of the path, and letters keeps the
 * order around the ring. A shuffle runs on the shuffleTime timer in act: the ring spins and
 * shrinks for 0.4 s, then the letters are reordered and showLetters animates them back. Touch
 * input is ignored while a shuffle runs or while the word display is animating an extra word.
 */
package com.jalbevio.wordsnack.screens.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordsnack.localization.L;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LetterBox extends BaseWidgetGroup
{
	private static final float MAX_ROTATION = 12.0f;
	private static final float SHUFFLE_DURATION = 0.4f;
	private static final float SHUFFLE_ROT_PER_SEC = 11.0f;
	private static final boolean ALLOW_UNDO = true;

	/**
	 * Makes tiles that are not fixed, so each ring letter is touchable and has a shadow.
	 */
	private final Pool<Letter> letterPool = new Pool<Letter>()
	{
		@Override
		protected Letter newObject()
		{
			return new Letter(false);
		}
	};

	/**
	 * Letters in the order they were dragged. Its last entry matches the last letter sent to
	 * GameScreen through addLetterToWord.
	 */
	private final List<Letter> selectedLetters;
	private final Array<Letter> letters;
	/**
	 * Counts touch releases in a row that left exactly one letter selected. Any longer selection
	 * sets it back to 0.
	 */
	private int simpleTaps;
	/**
	 * A negative value means no shuffle is running. Otherwise it holds the seconds left in the
	 * current shuffle.
	 */
	private float shuffleTime = -1;
	private float shuffleRot;
	private final GameScreen gameController;

	public LetterBox()
	{
		gameController = ScreenManager.getInstance().getScreen(GameScreen.class);
		selectedLetters = Collections.synchronizedList(new ArrayList<Letter>());
		letters = new Array<Letter>();
		final InputListener letterListener = new InputListener()
		{
			@Override
			public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button)
			{
				if(!gameController.getGameBoard().getWordDisplay().isAnimatingExtraWord()) {
					if(shuffleTime < 0) {
						unselectAll(false);
						Actor hit = hit(x, y, true);
						if(hit instanceof Letter) {
							Letter letter = (Letter) hit;
							trySelect(letter);
						}
					}
				}
				// Always returns true, even when the input is ignored, so this listener still
				// receives the drag and touch-up events that follow.
				return true;
			}

			@Override
			public void touchDragged(final InputEvent event, final float x, final float y, final int pointer)
			{
				if(!gameController.getGameBoard().getWordDisplay().isAnimatingExtraWord()) {
					if(shuffleTime < 0) {
						Actor hit = hit(x, y, true);
						if(hit instanceof Letter) {
							Letter letter = (Letter) hit;
							trySelect(letter);
						}
					}
				}
			}

			@Override
			public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
			{
				if(!gameController.getGameBoard().getWordDisplay().isAnimatingExtraWord()) {
					onTouchUp();
				}
			}
		};
		addListener(letterListener);
	}

	/**
	 * Distance from the centre to each letter as a share of the box height. For example, at height
	 * 400 with 5 letters the radius is 0.34 × 400 = 136.
	 */
	private float getRingRadius(final int count)
	{
		float percent;
		if(count >= 9) {
			percent = 0.36f;
		} else if(count >= 7) {
			percent = 0.37f;
		} else if(count == 6) {
			percent = 0.35f;
		} else if(count >= 4) {
			percent = 0.34f;
		} else {
			percent = 0.32f;
		}
		return getHeight() * percent;
	}

	/**
	 * Letter width as a share of the box height, smaller when there are more letters. For example,
	 * at height 400 with 5 letters each tile is 92 wide.
	 */
	private float getLetterSize(final int count)
	{
		float percent;
		if(count >= 9) {
			percent = 0.17f;
		} else if(count >= 7) {
			percent = 0.2f;
		} else if(count == 6) {
			percent = 0.22f;
		} else if(count == 5) {
			percent = 0.23f;
		} else if(count == 4) {
			percent = 0.24f;
		} else {
			percent = 0.26f;
		}
		return getHeight() * percent;
	}

	/**
	 * True only when the letter is the one before the last selected, which means the finger has
	 * gone back over it to undo the last step.
	 */
	private boolean isPreviouslySelected(final Letter letter)
	{
		if(selectedLetters.size() > 1) {
			if(letter == selectedLetters.get(selectedLetters.size() - 2) && ALLOW_UNDO) {
				return true;
			}
		}
		return false;
	}

	/**
	 * After the fifth single-letter release in a row an instruction notification appears and the
	 * count starts over. The wrong-word wobble and sound are only used for a wrong word of two or
	 * more letters, so a single tap just deselects quietly.
	 */
	private void onTouchUp()
	{
		if(selectedLetters.size() == 1) {
			simpleTaps++;
			if(simpleTaps >= 5) {
				NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.game.instruction"));
				simpleTaps = 0;
			}
		} else {
			simpleTaps = 0;
		}

		boolean correctWord = gameController.checkWordCompletion();
		gameController.clearWord(!correctWord);
		unselectAll(!correctWord && selectedLetters.size() > 1);
	}

	/**
	 * Letter i sits at -i × 360/count degrees, clockwise from the right of the centre. With 4
	 * letters that gives right, bottom, left, top. Each tile moves there in 0.5 s. At the same
	 * time it turns back to 0 in 0.1 s, eases to a quarter of a new random tilt, pauses 0.08 s,
	 * then reaches the full tilt.
	 */
	private void showLetters()
	{
		final int count = letters.size;
		float radius = getRingRadius(count);
		float degree = 360.0f / count;

		float animDuration = 0.1f, animDurationReset = animDuration, animPause = 0.08f, animTweenTime = 0.15f;
		for(int i = 0; i < count; i++) {
			Letter letter = letters.get(i);
			float angle = -(i * degree) * MathUtils.PI / 180.0f;
			float x = getWidth() / 2.0f + MathUtils.cos(angle) * radius;
			float y = getHeight() / 2.0f + MathUtils.sin(angle) * radius;
			// undo the current rotation, then settle on a new random rotation in two steps
			float rot = -letter.getRotation();
			float rotDiff = MathUtils.random(-MAX_ROTATION, MAX_ROTATION);
			letter.clearActions();
			letter.addAction(Actions.parallel(Actions.moveToAligned(x, y, Align.center, 0.5f, Interpolation.pow3InInverse),
											Actions.sequence(Actions.rotateBy(rot, animDuration, Interpolation.fastSlow),
															Actions.rotateTo(rotDiff / 4.0f, animTweenTime),
															Actions.delay(animPause),
															Actions.rotateTo(rotDiff, animDurationReset))));
		}
	}

	/**
	 * Fisher–Yates shuffle in place using libGDX's shared Random. Arrays with fewer than two
	 * elements are left as they are.
	 */
	private static void shuffleArray(final char[] arr)
	{
		final Random rand = MathUtils.random;
		for(int j = arr.length - 1; j > 0; j--) {
			final int i = rand.nextInt(j + 1);
			final char t = arr[i];
			arr[i] = arr[j];
			arr[j] = t;
		}
	}

	/**
	 * A selected letter that is not the one before the last is ignored, so each letter can appear
	 * only once in a word.
	 */
	private void trySelect(final Letter letter)
	{
		if(isPreviouslySelected(letter)) {
			unselectLast();
		} else {
			if(letter.isSelected()) {
				return;
			}
			selectLetter(letter);
		}
	}

	/**
	 * Clears every letter that is selected, and then the list, while holding the list's lock. The
	 * wrong-word sound needs both a failure and more than one selected letter.
	 */
	private void unselectAll(boolean failed)
	{
		if(failed && selectedLetters.size() > 1) {
			AudioManager.getInstance().playSound("wrong_word");
		}
		synchronized(selectedLetters) {
			for(final Letter letter : letters) {
				if(letter.isSelected()) {
					letter.setSelected(false, failed);
				}
			}
			selectedLetters.clear();
		}
	}

	/**
	 * Removes the last letter both here and in GameScreen's word, keeping the two in step.
	 */
	private void unselectLast()
	{
		if(selectedLetters.size() > 0) {
			final Letter l = selectedLetters.remove(selectedLetters.size() - 1);
			l.setSelected(false, false);
			gameController.removeLastLetter();
			AudioManager.getInstance().playSound("letter_select");
		}
	}

	/**
	 * While the timer runs, the ring radius is scaled by pow3InInverse(shuffleTime / 0.4), which
	 * falls from 1 to 0, so the ring closes in on the centre. Each slot angle is offset by
	 * shuffleRot, which grows by 11 × delta every frame. Each tile spins at 1500 degrees per
	 * second. When the timer passes below 0, the letters array is reordered and showLetters sends
	 * the tiles to their new slots. Touch input works again from that point.
	 */
	@Override
	public void act(final float delta)
	{
		super.act(delta);
		if(shuffleTime >= 0) {
			final int count = letters.size;
			float radius = getRingRadius(count);
			radius *= Interpolation.pow3InInverse.apply(shuffleTime / SHUFFLE_DURATION);
			float degree = 360.0f / count;
			shuffleRot += SHUFFLE_ROT_PER_SEC * delta % 360.0f;
			for(int i = 0; i < count; i++) {
				Letter letter = letters.get(i);
				float angle = -(i * degree) * MathUtils.PI / 180.0f;
				float x = getWidth() / 2.0f + MathUtils.cos(angle + shuffleRot) * radius;
				float y = getHeight() / 2.0f + MathUtils.sin(angle + shuffleRot) * radius;
				letter.setPosition(x, y, Align.center);
				letter.setRotation((letter.getRotation() - 1500.0f * delta) % 360.0f);
			}

			shuffleTime -= delta;
			if(shuffleTime < 0) {
				letters.shuffle();
				showLetters();
			}
		}
	}

	public Array<Letter> getLetters()
	{
		return letters;
	}

	/**
	 * The freed tiles are handed back to the pool, then the pool's free objects are discarded. The
	 * next setupLetters therefore builds new Letter instances.
	 */
	@Override
	public void reset()
	{
		for(final Letter l : letters) {
			letterPool.free(l);
		}
		letters.clear();
		letterPool.clear();
		selectedLetters.clear();
	}

	/**
	 * Order matters: the tile is marked selected, added to GameScreen's word, then added to
	 * selectedLetters, so the two word lists stay the same.
	 */
	public void selectLetter(final Letter letter)
	{
		letter.setSelected(true, false);
		gameController.addLetterToWord(letter);
		selectedLetters.add(letter);
		AudioManager.getInstance().playSound("letter_select");
	}

	public void setupLetters(final String letters)
	{
		setupLetters(letters, true);
	}

	/**
	 * Ignored while a shuffle runs, when there are no letters, or while the first tile still has
	 * actions running, such as the animation from showLetters.
	 */
	public void shuffleLetters()
	{
		if(shuffleTime < 0) {
			if(letters.size <= 0 || letters.first().hasActions()) {
				return;
			}

			shuffleTime = SHUFFLE_DURATION;
			shuffleRot = 0;

			AudioManager.getInstance().playSound("shuffle");
		}
	}

	/**
	 * Rebuilds the ring from scratch with no animation: each tile is sized and placed straight at
	 * its slot and given a random tilt within ±12 degrees. For example, "abc" gives 120-degree
	 * steps, a radius of 0.32h and tiles 0.26h wide. An empty string creates no tiles.
	 */
	public void setupLetters(final String letters, final boolean shuffle)
	{
		reset();
		final char[] chars = letters.toCharArray();
		if(shuffle) {
			shuffleArray(chars);
		}

		final int count = chars.length;
		float radius = getRingRadius(count);
		float degree = 360.0f / count;
		float letterSize = getLetterSize(count);
		for(int i = 0; i < count; i++) {
			Letter letter = letterPool.obtain();
			addActor(letter);
			letter.setCharacter(chars[i]);
			float angle = -(i * degree) * MathUtils.PI / 180.0f;
			float x = getWidth() / 2.0f + MathUtils.cos(angle) * radius;
			float y = getHeight() / 2.0f + MathUtils.sin(angle) * radius;
			letter.setSizeX(letterSize, -1);
			letter.setPosition(x, y, Align.center);
			letter.setOrigin(Align.center);
			letter.setRotation(MathUtils.random(-MAX_ROTATION, MAX_ROTATION));
			this.letters.add(letter);
		}
	}
}
