package com.jalbevio.wordsnack.screens.game;

import com.jalbevio.commons.scene.Button;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * The button extra words fly into; it shakes when one arrives.
 */
public class ExtraWordsButton extends Button
{
	public ExtraWordsButton()
	{
		super("extra-words");
		setTransform(true);
	}

	public void shake()
	{
		setOrigin(Align.center);
		clearActions();
		// Absolute angles, so a shake cut short by the next one still ends upright.
		addAction(Actions.sequence(Actions.rotateTo(-14, 0.06f), Actions.rotateTo(12, 0.08f), Actions.rotateTo(-8, 0.08f),
									Actions.rotateTo(4, 0.06f), Actions.rotateTo(0, 0.05f)));
	}
}
