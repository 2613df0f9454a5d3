package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Draws the labels added to it, wherever they sit in the scene, when the layer itself is drawn, so
 * with toFront() they appear above the actors around them. A label in a layer is not drawn by its
 * parent.
 */
public class LabelDrawLayer extends Actor {
	private final Array<Label> labels = new Array<Label>();

	public void addLabel(Label label) {
		if (label.drawLayer == this) return;
		if (label.drawLayer != null) label.drawLayer.removeLabel(label);
		labels.add(label);
		label.drawLayer = this;
	}

	public void clearLabels() {
		for (Label label : labels) {
			label.drawLayer = null;
		}
		labels.clear();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		for (int i = 0; i < labels.size; i++) {
			labels.get(i).drawInLayer(batch);
		}
	}

	public void removeLabel(Label label) {
		if (labels.removeValue(label, true)) label.drawLayer = null;
	}
}
