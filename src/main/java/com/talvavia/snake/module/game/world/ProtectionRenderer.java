/*
 * Draws a shield icon over each snake that has live bounds. All icons go into one vertex buffer
 * with one upload and one draw call. SnakeActor moves bounds.posX to -200 when the shield is off,
 * and the -100 checks here treat that as hidden.
 */
package com.talvavia.snake.module.game.world;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.game.graphics.CommonTextureRenderer;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class ProtectionRenderer {

    private CommonTextureRenderer icon;

    public ProtectionRenderer() {
        this.icon = new CommonTextureRenderer(SkApplication.getInstance(), R.drawable.snake_protection_icon, 21);
    }

    public void drawProtection(ArrayList<SnakeActor> snakes) {
        int sCount = snakes.size();
        int total = 0;

        // A first pass counts the visible snakes so the vertex buffer can be sized.
        for (int j = 0; j < sCount; j++) {
            total = snakes.get(j).bounds.posX > -100 ? total + 1 : total;
        }
        // When no snake is visible, nothing is uploaded or drawn.
        if (total != 0) {
            float[] vertices = this.icon.getVertices(total);
            int offset = 0;
            for (int k = 0; k < sCount; k++) {
                BodySegment bounds = snakes.get(k).bounds;
                if (bounds.posX < -100)
                    continue;

                double boundRadius = bounds.boundRadius;
                // The icon is a square whose side comes from boundRadius, centred on the bounds
                // centre.
                MeshBuilder.fillQuad(vertices, offset, bounds.posX, bounds.posY, (float) boundRadius, (float) boundRadius, 1f);
                // Each icon takes a slot of 6*3 floats in the buffer.
                offset += 6 * 3;
            }
            this.icon.uploadVertices();
            this.icon.draw();
        }
    }

}
