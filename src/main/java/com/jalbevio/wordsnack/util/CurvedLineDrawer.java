package com.jalbevio.wordsnack.util;

import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Draws a texture along a path of points (GameLine hands in the samples of its Catmull-Rom curve) as
 * one quad per segment, thickness wide. The texture's u runs along the whole path, v across it.
 */
public class CurvedLineDrawer {
    private static final int QUAD_FLOATS = 4 * 5; // four vertices of x, y, color, u, v
    private static final float COLOR = Color.WHITE.toFloatBits();

    private final Texture texture;
    private final Vector2 normal = new Vector2();
    private float thickness = 1;
    private float[] vertices = new float[0];
    private int count;

    public CurvedLineDrawer(String texturePath) {
        texture = new Texture(Gdx.files.internal(texturePath));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Writes the two vertices across point i (its normal taken from its neighbours): the right
     * side first for a segment's start, the left side first for its end, so the corners go round.
     */
    private int putVertices(Array<Vector2> path, int i, int idx, boolean start) {
        final Vector2 p = path.get(i);
        normal.set(path.get(Math.min(i + 1, path.size - 1))).sub(path.get(Math.max(i - 1, 0))).nor().rotate90(1)
                .scl(thickness / 2);
        final float u = i / (float) (path.size - 1);
        for (int k = 0; k < 2; k++) {
            final float side = (k == 0) == start ? -1 : 1;
            vertices[idx++] = p.x + normal.x * side;
            vertices[idx++] = p.y + normal.y * side;
            vertices[idx++] = COLOR;
            vertices[idx++] = u;
            vertices[idx++] = side < 0 ? 1 : 0;
        }
        return idx;
    }

    public void dispose() {
        texture.dispose();
    }

    public void draw(Batch batch) {
        if (count > 0) {
            batch.draw(texture, vertices, 0, count);
        }
    }

    /**
     * The thickness in screen pixels; the line is drawn in the stage's units.
     */
    public void setThickness(float thickness) {
        this.thickness = thickness * ScreenManager.WIDTH / Gdx.graphics.getWidth();
    }

    /**
     * Fewer than two points draw nothing.
     */
    public void update(Array<Vector2> path) {
        count = Math.max(0, path.size - 1) * QUAD_FLOATS;
        if (vertices.length < count) {
            vertices = new float[count];
        }
        int idx = 0;
        for (int i = 0; i + 1 < path.size; i++) {
            idx = putVertices(path, i, idx, true);
            idx = putVertices(path, i + 1, idx, false);
        }
    }
}
