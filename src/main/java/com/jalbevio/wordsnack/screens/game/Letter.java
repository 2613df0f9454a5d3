/*
 * Draws one letter tile: a background, a centred label and, for tiles that are not fixed, a drop
 * shadow painted under the background. A fixed tile cannot be touched and is not transformed, so
 * it never scales or rotates. A tile that is not fixed is touchable and animates when setSelected
 * changes its state: select, deselect, or the wrong-word wobble. Hit testing trims a margin off
 * each edge, and the margin is doubled while the tile is selected. The two background drawables
 * are loaded on first use and shared by all tiles.
 */
package com.jalbevio.wordsnack.screens.game;

import com.badlogic.gdx.math.Interpolation;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class Letter extends BaseWidgetGroup
{
	/**
	 * Fraction of the width and height cut from each edge in hit(). For example, at width 100 a
	 * touch counts for x in [9, 91), and only [18, 82) once the tile is selected.
	 */
	private static final float SMALLER_HIT_RANGE = 0.09f;
	private static final float SCALE_STEP_DURATION = 0.09f;

	private static final TextureRegion SHADOW = AppSkin.getInstance()
											 .getRegion("letter-shadow");
	/**
	 * Both drawables start null and are filled by their static getters the first time they are
	 * asked for; every Letter shares them after that.
	 */
	private static Drawable DRAWABLE_LARGE;
	private static Drawable DRAWABLE_FIXED;
	private static final Color LABEL_COLOR = new Color(0x301506FF);
	private static final Label.LabelShadowStyle LABEL_SHADOW_STYLE = new Label.LabelShadowStyle(new Color(0xE0B568FF), 0.0f,
																								 -0.025f);

	private boolean fixed;
	/**
	 * Always stored upper-cased by setCharacter, and set to 0 by reset.
	 */
	private char character;
	private boolean selected;
	private final Label label;
	/**
	 * Stays null for fixed tiles. fixed is only set from the constructor, so the fixed check in
	 * drawBackground and the null check in layout always agree.
	 */
	private Sprite shadow;

	public Letter(final boolean fixed)
	{
		setFixed(fixed);
		setBackground(fixed ? getFixedDrawable() : getLargeDrawable());
		label = new Label(null, Align.center, LABEL_COLOR, "letter");
		addActor(label);
		label.setTouchable(Touchable.disabled);
		label.setShadowStyle(LABEL_SHADOW_STYLE);
		if(!fixed) {
			shadow = new Sprite(SHADOW);
		}
	}

	private void animateDeselect()
	{
		clearActions();
		Interpolation interp = Interpolation.slowFast;
		// The letter dips to 0.92 and returns to 1.0 in two 0.09 s steps.
		addAction(Actions.sequence(Actions.scaleTo(0.92f, 0.92f, SCALE_STEP_DURATION, interp),
										Actions.scaleTo(1.0f, 1.0f, SCALE_STEP_DURATION, interp)));
	}

	/**
	 * The five rotations add up to -6+11-9+7-3 = 0, so the tile ends at the tilt it started with.
	 * Each step takes 1/14 s, about 0.36 s in all, while the scale eases back to 1 at the same
	 * time.
	 */
	private void animateFail()
	{
		clearActions();
		Interpolation interp = Interpolation.slowFast;
		float invCount = 1.0f / 14.0f;

		addAction(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, SCALE_STEP_DURATION, interp),
										 Actions.sequence(Actions.rotateBy(-6, invCount, interp), Actions.rotateBy(11, invCount, interp),
																Actions.rotateBy(-9, invCount, interp), Actions.rotateBy(7, invCount, interp),
																Actions.rotateBy(-3, invCount, Interpolation.pow3InInverse))));
	}

	/**
	 * Goes past the selected size to 1.18, then settles at 1.1. Unlike the other two animations it
	 * does not clear running actions first.
	 */
	private void animateSelect()
	{
		Interpolation interp = Interpolation.slowFast;
		addAction(Actions.sequence(Actions.scaleTo(1.1800001f, 1.1800001f, SCALE_STEP_DURATION, interp), Actions.scaleTo(1.1f, 1.1f, SCALE_STEP_DURATION, interp)));
	}

	public static Drawable getFixedDrawable()
	{
		if(DRAWABLE_FIXED == null) {
			DRAWABLE_FIXED = AppSkin.getInstance().getDrawable("letter-fixed");
		}
		return DRAWABLE_FIXED;
	}

	public static Drawable getLargeDrawable()
	{
		if(DRAWABLE_LARGE == null) {
			DRAWABLE_LARGE = AppSkin.getInstance().getDrawable("letter-large");
		}
		return DRAWABLE_LARGE;
	}

	private void setFixed(final boolean fixed)
	{
		this.fixed = fixed;
		setTouchable(fixed ? Touchable.disabled : Touchable.enabled);
		setTransform(!fixed);
	}

	/**
	 * Starts the tile invisible at scale 0 and turns transform on so it can scale. After the delay
	 * it grows to full size in 0.4 s, turns transform off again, and only then runs the optional
	 * callback.
	 */
	public void animateCompletion(final float delay, final Runnable run)
	{
		setDefaultDesign();
		setTransform(true);
		setScale(0.0f);
		setVisible(true);
		SequenceAction action = Actions.sequence(Actions.delay(delay), Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.pow3InInverse), Actions.transform(false));
		if(run != null) {
			action.addAction(Actions.run(run));
		}
		addAction(action);
	}

	/**
	 * The shadow is drawn before the background so it sits underneath the tile.
	 */
	@Override
	protected void drawBackground(final Batch batch, final float parentAlpha, final float x, final float y)
	{
		if(!fixed) {
			shadow.draw(batch, parentAlpha);
		}
		super.drawBackground(batch, parentAlpha, x, y);
	}

	public char getCharacter()
	{
		return character;
	}

	public Label getLabel()
	{
		return label;
	}

	/**
	 * Ignores the touchable flag and returns only this tile or null, never the label. The label is
	 * also disabled for touch in the constructor.
	 */
	@Override
	public Actor hit(final float x, final float y, final boolean touchable)
	{
		final float hitMarginPercent = isSelected() ? 2 * SMALLER_HIT_RANGE: SMALLER_HIT_RANGE;
		return x >= getWidth() * hitMarginPercent && x < getWidth() * (1 - hitMarginPercent) &&
					 y >= getHeight() * hitMarginPercent && y < getHeight() * (1 - hitMarginPercent) ? this : null;
	}

	public boolean isFixed()
	{
		return fixed;
	}

	public boolean isSelected()
	{
		return selected;
	}

	@Override
	public void layout()
	{
		// Uses the same label sizing as sizeChanged, so the label follows the tile whether a
		// layout pass or a resize comes first.
		super.layout();
		label.setSizeX(0.9f, 0.54f);
		label.setPositionX(0.5f, 0.54f, Align.center);

		if(shadow != null) {
			// The shadow is 1.35 times the tile, centred across it and pushed down by 16% of its
			// own height. For a 100x100 tile that is 135x135 at (-17.5, -21.6).
			float w = getWidth() * 1.35f;
			float h = getHeight() * 1.35f;
			shadow.setBounds((getWidth() - w) / 2.0f, -h * 0.16f, w, h);
		}
	}

	/**
	 * Clears the character and the label and drops the selection flag without playing any
	 * animation, then restores full alpha.
	 */
	@Override
	public void reset()
	{
		super.reset();
		character = 0;
		label.setText("");
		selected = false;
		setDefaultDesign();
	}

	protected void setCharacter(final char character)
	{
		// The stored character is upper-cased, but the label shows the character as it was passed
		// in.
		this.character = Character.toUpperCase(character);
		this.label.setText(Character.valueOf(character));
	}

	public void setDefaultDesign()
	{
		setAlpha(1.0f);
	}

	public void setHintDesign()
	{
		setAlpha(0.65f);
	}

	/**
	 * Does nothing unless the state actually changes. The wrong flag only matters when
	 * deselecting, where it picks the wobble over the plain dip.
	 */
	public void setSelected(final boolean selected, boolean wrong)
	{
		if(isSelected() != selected) {
			this.selected = selected;
			if(selected) {
				animateSelect();
			} else {
				if(wrong) {
					animateFail();
				} else {
					animateDeselect();
				}
			}
		}
	}

	@Override
	protected void sizeChanged()
	{
		super.sizeChanged();
		label.setSizeX(0.9f, 0.54f);
		label.setPositionX(0.5f, 0.54f, Align.center);
	}
}
