/*
 * Writes two triangles into a shared float array starting at startIdx, as six vertices of x, y and
 * a texture slot each, so every call fills 18 consecutive floats. Coordinates are multiplied by
 * GameConfig.zoom before they are stored.
 */
package com.talvavia.snake.module.game.world;

public class MeshBuilder {

    private static float[] vertexBuffer = new float[18];

    /**
     * Builds a four-cornered shape around (x, y), rotated by the direction of (dx, dy) plus an
     * extra angle of size + 3π/2. Its corner offsets are as long as the vector (dx, dy), and each
     * offset and its mirror through the centre become vertices.
     */
    public static void fillArrow(float[] mesh, int startIdx, float x, float y, float dx, float dy, float size, float textureSlot) {
        float scale = GameConfig.zoom;
        float phase = (float) (size + Math.PI / 2 * 3);
        float theta = (float) Math.atan(dy / dx);
        float hyp = (float) Math.sqrt(dx * dx + dy * dy);
        float v8 = theta + phase;
        float v4 = (float) (Math.PI - theta + phase);
        float v7 = (float) (hyp * Math.cos(v8));
        float v6 = (float) (Math.sin(v8) * hyp);
        float v10 = (float) (hyp * Math.cos(v4));
        float v9 = (float) (Math.sin(v4) * hyp);

        float x1 = (x + v7) * scale;
        float y1 = (y + v6) * scale;
        float x2 = (x + v10) * scale;
        float y2 = (y + v9) * scale;
        float x4 = (x - v10) * scale;
        float y4 = (y - v9) * scale;
        float x5 = (x - v10) * scale;
        float y5 = (y - v9) * scale;
        float x6 = (x - v7) * scale;
        float y6 = (y - v6) * scale;

        mesh[startIdx+0] = x2;
        mesh[startIdx+1] = y2;
        mesh[startIdx+2] = textureSlot;
        mesh[startIdx+3] = x6;
        mesh[startIdx+4] = y6;
        mesh[startIdx+5] = textureSlot;
        mesh[startIdx+6] = x4;
        mesh[startIdx+7] = y4;
        mesh[startIdx+8] = textureSlot;
        mesh[startIdx+9] = x5;
        mesh[startIdx+10] = y5;
        mesh[startIdx+11] = textureSlot;
        mesh[startIdx+12] = x1;
        mesh[startIdx+13] = y1;
        mesh[startIdx+14] = textureSlot;
        mesh[startIdx+15] = x2;
        mesh[startIdx+16] = y2;
        mesh[startIdx+17] = textureSlot;
    }

    /**
     * Axis-aligned rectangle centred on (x, y), with vertex order (x1,y1), (x1,y2), (x2,y2), then
     * (x2,y2), (x2,y1), (x1,y1), where y1 is y plus half the height. Example with zoom 1, centre
     * (0, 0), width 2 and height 1: x runs from -1 to 1 and y from -0.5 to 0.5.
     */
    public static void fillQuad(float[] mesh, int startIdx, float x, float y, float width, float height, float textureSlot) {
        float halfW = width / 2;
        float halfH = height / 2;
        float scale = GameConfig.zoom;
        float x1 = (x - halfW) * scale;
        float x2 = (x + halfW) * scale;
        float y1 = (y + halfH) * scale;
        float y2 = (y - halfH) * scale;
        mesh[startIdx] = x1;
        mesh[startIdx+1] = y1;
        mesh[startIdx+2] = textureSlot;
        mesh[startIdx+3] = x1;
        mesh[startIdx+4] = y2;
        mesh[startIdx+5] = textureSlot;
        mesh[startIdx+6] = x2;
        mesh[startIdx+7] = y2;
        mesh[startIdx+8] = textureSlot;
        mesh[startIdx+9] = x2;
        mesh[startIdx+10] = y2;
        mesh[startIdx+11] = textureSlot;
        mesh[startIdx+12] = x2;
        mesh[startIdx+13] = y1;
        mesh[startIdx+14] = textureSlot;
        mesh[startIdx+15] = x1;
        mesh[startIdx+16] = y1;
        mesh[startIdx+17] = textureSlot;
    }


}
