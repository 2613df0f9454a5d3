/*
 * Hint button that forwards each press to GameScreen.useHint(), which charges credits or opens the
 * shop.
 */
package com.jalbevio.wordsnack.screens.game;

import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class HintButton extends Button
{
	public HintButton()
	{
		super("hint");
		// Looked up once, when the button is built, and reused for every press.
		final GameScreen gameController = ScreenManager.getInstance().getScreen(GameScreen.class);
		addListener(new ChangeListener()
		{
			@Override
			public void changed(final ChangeEvent event, final Actor actor)
			{
				gameController.useHint();
			}
		});
	}
}
