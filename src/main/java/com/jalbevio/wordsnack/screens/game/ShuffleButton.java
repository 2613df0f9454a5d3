package com.jalbevio.wordsnack.screens.game;

import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.utils.c_2;

public class ShuffleButton extends Button
{
	public ShuffleButton()
	{
		super("shuffle");
		final GameScreen gameController = ScreenManager.getInstance().getScreen(GameScreen.class);
		addListener(new c_2()
		{
			@Override
			public void changed(final c_2.a_2 event, final b_2 actor)
			{
				// Every change event requests a shuffle. LetterBox ignores requests while a
				// shuffle is running.
				gameController.shuffleLetters();
			}
		});
	}
}
