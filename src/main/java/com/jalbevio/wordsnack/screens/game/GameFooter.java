/*
 * Holds the hint and shuffle buttons over a footer background and places them in opposite top
 * corners on each layout; only the hint button is exposed to callers.
 */
package com.jalbevio.wordsnack.screens.game;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class GameFooter extends BaseWidgetGroup {
	private final HintButton hintButton;
	private final ShuffleButton shuffleButton;
	
	public GameFooter() {
		// Set background
		setBackground("footer-bg");
		// Create actors
		setTouchable(Touchable.childrenOnly);
		hintButton = new HintButton();
		addActor(hintButton);
		shuffleButton = new ShuffleButton();
		addActor(shuffleButton);
	}
	
	/**
	 * @return The hint button
	 */
	public HintButton getHintButton() {
		return hintButton;
	}
	
	@Override
	public void layout() {
		super.layout();
		
		// Both buttons get identical size and vertical arguments and differ only in horizontal
		// anchor and alignment, so they mirror each other.
		hintButton.setSizeX(-1f, 0.58f);
		hintButton.setPositionX(0f, 0.7f, Align.top|Align.left);
		shuffleButton.setSizeX(-1f, 0.58f);
		shuffleButton.setPositionX(1f, 0.7f, Align.top|Align.right);
	}
}
