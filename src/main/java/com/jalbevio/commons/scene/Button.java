package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;

/**
 * A libGDX button with a skin ButtonStyle: it shows the style's up, down and checked drawables and
 * fires a ChangeListener.ChangeEvent when clicked. An optional text (label style "button") sits in
 * its middle half.
 */
public class Button extends com.badlogic.gdx.scenes.scene2d.ui.Button implements SceneObject {
	private Label label;

	public Button(String styleName) {
		super(AppSkin.getInstance().get(styleName, ButtonStyle.class));
	}

	public Button(String styleName, Object text) {
		this(styleName);
		label = new Label(text, Align.center, Color.WHITE, "button");
		// Touches on the text go to the button.
		label.setTouchable(Touchable.disabled);
		add(label).grow().pad(Value.percentHeight(0.25f, this));
	}

	public Label getLabel() {
		return label;
	}
}
