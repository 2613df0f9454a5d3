package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A libGDX label with a skin style, a color and an optional shadow. Unless it wraps, the text is
 * scaled to fill the label's height, or less so that it fits the width. A label added to a
 * LabelDrawLayer is drawn by that layer instead of by its parent.
 */
public class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label implements SceneObject {
	/**
	 * The shadow is the text again in this color, moved by the offsets (fractions of the label's
	 * height), drawn under it.
	 */
	public static class LabelShadowStyle {
		public final Color color;
		public final float offsetX;
		public final float offsetY;

		public LabelShadowStyle(Color color, float offsetX, float offsetY) {
			this.color = color;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}

	private static final GlyphLayout MEASURE = new GlyphLayout();
	private static final Matrix4 STAGE_TRANSFORM = new Matrix4();
	private final Matrix4 savedTransform = new Matrix4();
	private final Color savedColor = new Color();
	private LabelShadowStyle shadowStyle;
	LabelDrawLayer drawLayer;

	public Label(Object text, int align, Color color, String styleName) {
		super(text != null ? text.toString() : null, AppSkin.getInstance().get(styleName, LabelStyle.class));
		setAlignment(align);
		setColor(color);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (drawLayer == null) drawText(batch, parentAlpha);
	}

	/**
	 * Draws at the label's place on the stage, whatever the batch's transform, with the alpha of
	 * all its ancestors. Called by the LabelDrawLayer; nothing is drawn off the stage or when an
	 * ancestor is hidden.
	 */
	void drawInLayer(Batch batch) {
		if (getStage() == null) return;
		float alpha = 1;
		for (Actor actor = this; actor != null; actor = actor.getParent()) {
			if (!actor.isVisible()) return;
			if (actor != this) alpha *= actor.getColor().a;
		}
		float x = getX(), y = getY();
		Vector2 stage = localToStageCoordinates(new Vector2());
		savedTransform.set(batch.getTransformMatrix());
		batch.setTransformMatrix(STAGE_TRANSFORM);
		setPosition(stage.x, stage.y);
		drawText(batch, alpha);
		setPosition(x, y);
		batch.setTransformMatrix(savedTransform);
	}

	private void drawText(Batch batch, float parentAlpha) {
		if (shadowStyle != null) {
			validate();
			float x = getX(), y = getY();
			savedColor.set(getColor());
			setColor(shadowStyle.color.r, shadowStyle.color.g, shadowStyle.color.b, shadowStyle.color.a * savedColor.a);
			setPosition(x + shadowStyle.offsetX * getHeight(), y + shadowStyle.offsetY * getHeight());
			super.draw(batch, parentAlpha);
			setPosition(x, y);
			setColor(savedColor);
		}
		super.draw(batch, parentAlpha);
	}

	@Override
	public void layout() {
		if (!getWrap() && getHeight() > 0) {
			BitmapFont font = getStyle().font;
			MEASURE.setText(font, getText());
			float scale = getHeight() / (font.getLineHeight() * Math.max(1, MEASURE.runs.size));
			if (MEASURE.width > 0) scale = Math.min(scale, getWidth() / MEASURE.width);
			if (scale > 0 && scale != getFontScaleX()) setFontScale(scale);
		}
		super.layout();
	}

	/**
	 * The text scales to the label's size, so a layout (a button's cell) need not make room for it.
	 */
	@Override
	public float getMinWidth() {
		return 0;
	}

	@Override
	public float getMinHeight() {
		return 0;
	}

	public void setShadowStyle(LabelShadowStyle shadowStyle) {
		this.shadowStyle = shadowStyle;
	}

	public void setText(Object text) {
		setText(text != null ? text.toString() : null);
	}
}
