/*
 * Draws the drag trail of a word selection. The centre of each selected letter, in stage
 * coordinates, and the current finger position are joined by a Catmull-Rom spline, which is
 * sampled into a path and passed to a CurvedLineDrawer. Every change (adding or removing a letter,
 * dragging, clearing) rebuilds the whole path, and dispose releases the drawer.
 */
package com.jalbevio.wordsnack.screens.game;

import com.jalbevio.wordsnack.util.CurvedLineDrawer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class GameLine {
	private static final int LINE_SAMPLES = 70; // Samples along the curve
	
	private final CatmullRomSpline<Vector2> spline = new CatmullRomSpline<Vector2>();
	private final Array<Vector2> path = new Array<Vector2>();
	private final Array<Vector2> letterPoints = new Array<Vector2>();
	/**
	 * Screen height captured at construction, used to flip touch y from top-down screen
	 * coordinates to bottom-up coordinates.
	 */
	private final float topY;
	private Vector2 touchPoint;
	private final CurvedLineDrawer lineDrawer;
	
	public GameLine() {
		topY = Gdx.graphics.getHeight();
		lineDrawer = new CurvedLineDrawer("img/line.png");
		lineDrawer.setThickness(Gdx.graphics.getWidth()*0.023f);
	}
	
	private void updatePath() {
		path.clear();
		// With no letters or no touch yet, the path stays empty and the drawer receives an empty
		// path.
		if (letterPoints.size > 0 && touchPoint != null) {
			// A non-continuous Catmull-Rom spline uses its first and last points only as control
			// points, so the first letter and the touch point are each duplicated. Letters A and B
			// with touch T give A, A, B, T, T, which yields a curve from A through B to T.
			Vector2[] points = new Vector2[letterPoints.size+3];
			points[0] = letterPoints.get(0);
			int pidx = 1;
			for (int i =0;i<letterPoints.size;i++) {
				points[pidx] = letterPoints.get(i);
				pidx++;
			}
			points[points.length-2] = touchPoint;
			points[points.length-1] = touchPoint;
			spline.set(points, false);
			// Samples 70 points from t=0 to t=1 inclusive, each into a new vector because the path
			// keeps them.
			for (int i = 0;i<LINE_SAMPLES;i++) {
				Vector2 v = spline.valueAt(new Vector2(), i/(float)(LINE_SAMPLES-1));
				path.add(v);
			}
		}
		lineDrawer.update(path);
	}
	
	/**
	 * Adds a letter to this line, that is draw it when drawing the line.
	 */
	public void addLetter(Letter letter) {
		letterPoints.add(letter.localToStageCoordinates(new Vector2(letter.getWidth()/2,letter.getHeight()/2)));
		updatePath();
	}
	
	/**
	 * Empty this line.
	 */
	public void clearLine() {
		letterPoints.clear();
		touchPoint = null;
		updatePath();
	}
	
	/**
	 * Dispose of the resources used by this line.
	 */
	public void dispose() {
		lineDrawer.dispose();
	}
	
	/**
	 * Draw this line.
	 */
	public void draw(Batch batch) {
		lineDrawer.draw(batch);
	}
	
	/**
	 * Removes the last letter added to this line.
	 */
	public void removeLastLetter() {
		letterPoints.pop();
		updatePath();
	}
	
	public void touchDragged(int x, int y) {
		if (touchPoint == null) {
			touchPoint = new Vector2();
		}
		touchPoint.set(x, topY-y);
		updatePath();
	}
	
	public void touchUp() {
		clearLine();
	}
}
