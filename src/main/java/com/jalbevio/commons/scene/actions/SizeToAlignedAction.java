package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

/**
 * 
 * Action to set the target size to the fixed size while keeping the {@code alignment} position.
 * 
 *
 */
public class SizeToAlignedAction extends TemporalAction {
	// bottom | left
	private int alignment = Align.bottomLeft;
	private float startWidth, startHeight, startX, startY;
	private float endWidth, endHeight;

	@Override
	protected void begin() {
		startWidth = target.getWidth();
		startHeight = target.getHeight();

		// The aligned point is captured once at begin and then held fixed while the size changes.
		startX = target.getX(alignment);
		startY = target.getY(alignment);
	}

	public int getAlignment() {
		return alignment;
	}

	public float getHeight() {
		return endHeight;
	}

	public float getWidth() {
		return endWidth;
	}

	/**
	 * Sets the alignment to be kept when sizing this actor.
	 * 
	 * @param alignment
	 *            The alignment whose position is kept
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setHeight(float height) {
		this.endHeight = height;
	}

	public void setSize(float width, float height) {
		this.endWidth = width;
		this.endHeight = height;
	}

	public void setWidth(float width) {
		this.endWidth = width;
	}

	@Override
	protected void update(float percent) {
		// Linear blend from start to end. For example, width 100 to 200 at percent 0.25 gives 125.
		target.setSize(startWidth + (endWidth - startWidth) * percent,
				startHeight + (endHeight - startHeight) * percent);
		// Position is set after the size on every step, so the point captured in begin stays where
		// it was.
		target.setPosition(startX, startY, alignment);
	}
}
