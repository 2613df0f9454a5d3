/*
 * Makes the "shuffle" button ask GameScreen to shuffle the letters on each change event. The
 * screen is looked up once, when the button is built, and that same screen is used for every
 * click.
 */
package com.jalbevio.wordsnack.screens.game;

import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class ShuffleButton extends Button
{
	public ShuffleButton()
	{
		super("shuffle");
		final GameScreen gameController = ScreenManager.getInstance().getScreen(GameScreen.class);
		addListener(new ChangeListener()
		{
			@Override
			public void changed(final ChangeListener.ChangeEvent event, final Actor actor)
			{
				gameController.shuffleLetters();
			}
		});
	}
}
