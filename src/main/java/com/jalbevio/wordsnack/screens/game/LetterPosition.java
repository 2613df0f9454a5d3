/*
 * Draws an untouchable answer slot with a hidden star icon. showStar makes the star appear at once
 * at full scale. hideStar shrinks it to nothing in 0.3 s and then hides it. reset makes the slot
 * untouchable again and hides the star. The slot's background drawable is loaded on first use and
 * shared by every slot.
 */
package com.jalbevio.wordsnack.screens.game;

import com.badlogic.gdx.math.Interpolation;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class LetterPosition extends BaseWidgetGroup
{
	private static Drawable DRAWABLE;

	private final Image star;

	public LetterPosition()
	{
		setBackground(getDrawable());
		setTouchable(Touchable.disabled);
		star = new Image("star-icon");
		addActor(star);
		star.setVisible(false);
	}

	public static Drawable getDrawable()
	{
		if(DRAWABLE == null) {
			DRAWABLE = AppSkin.getInstance().getDrawable("letter-box");
		}
		return DRAWABLE;
	}

	public void hideStar()
	{
		// Stops any running star animation first so that only this shrink-and-hide sequence acts
		// on the star.
		star.clearActions();
		star.addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f, 0.3f, Interpolation.pow3Out), Actions.visible(false)));
	}

	@Override
	public void layout()
	{
		super.layout();
		// Runs on every layout pass, so the star stays centred slightly below the middle whenever
		// the slot is resized.
		star.setSizeX(0.78f, -1);
		star.setPositionX(0.5f, 0.47f, Align.center);
		star.setOrigin(Align.center);
	}

	@Override
	public void reset()
	{
		super.reset();
		setTouchable(Touchable.disabled);
		star.setVisible(false);
	}

	public void showStar()
	{
		star.setVisible(true);
		star.setScale(1.0f);
	}
}
