package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;

/**
 * A group with layout and an optional background drawable stretched over its bounds (drawn as
 * libGDX's Table draws its background). Its preferred size is the background's size. Pooled
 * instances are removed from their parent and reset to an untransformed, visible, opaque state.
 */
public class BaseWidgetGroup extends WidgetGroup implements SceneObject, Pool.Poolable {
	private Drawable background;

	public BaseWidgetGroup() {
		// Untransformed unless an animation needs scale or rotation (see Actions.transform).
		setTransform(false);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		if (isTransform()) {
			applyTransform(batch, computeTransform());
			drawBackground(batch, parentAlpha, 0, 0);
			drawChildren(batch, parentAlpha);
			resetTransform(batch);
		} else {
			drawBackground(batch, parentAlpha, getX(), getY());
			super.draw(batch, parentAlpha);
		}
	}

	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		if (background == null) return;
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		background.draw(batch, x, y, getWidth(), getHeight());
	}

	public float getAlpha() {
		return getColor().a;
	}

	public Drawable getBackground() {
		return background;
	}

	@Override
	public float getPrefHeight() {
		return background != null ? background.getMinHeight() : 0;
	}

	@Override
	public float getPrefWidth() {
		return background != null ? background.getMinWidth() : 0;
	}

	@Override
	public void reset() {
		// A freed widget leaves the scene, so nothing pooled stays on screen or takes touches.
		remove();
		clearActions();
		setScale(1);
		setRotation(0);
		setVisible(true);
		setAlpha(1);
	}

	public void setAlpha(float alpha) {
		getColor().a = alpha;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackground(String drawableName) {
		setBackground(AppSkin.getInstance().getDrawable(drawableName));
	}
}
