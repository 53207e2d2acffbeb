/*
 * Draws a protection icon over each prop that is still in its protect phase, in one batch, using
 * the prop's info circle for the centre and the size.
 */
package com.talvavia.snake.module.game.effect;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.game.graphics.CommonTextureRenderer;
import com.talvavia.snake.module.game.world.BodySegment;
import com.talvavia.snake.module.game.world.MeshBuilder;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class ProtectIconRenderer {
    private CommonTextureRenderer iconBatch;

    public ProtectIconRenderer() {
        this.iconBatch = new CommonTextureRenderer(SkApplication.getInstance(), R.drawable.prop_protect_icon, 15);
    }

    public void render(ArrayList<Prop> props) {
        int propCount = props.size();

        int visibleCount = 0;
        for(int i = 0; i < propCount; ++i) {
            // This count sizes the vertex array before the quads are written.
            visibleCount = props.get(i).state == Prop.State.protect ? visibleCount + 1 : visibleCount;
        }

        if (visibleCount != 0) {
            float[] vertices = this.iconBatch.getVertices(visibleCount);
            int offset = 0;

            for(int i = 0; i < propCount; ++i) {
                BodySegment info = props.get(i).info;
                // Props past protection have info moved to -1000, so they are left out.
                if (!(info.posX < -100.0F)) {
                    // boundRadius is three times the prop's size, so the icon covers more than the
                    // prop quad.
                    float size = (float)info.boundRadius;
                    MeshBuilder.fillQuad(vertices, offset, info.posX, info.posY, size, size, 1.0F);
                    offset += 18;
                }
            }

            this.iconBatch.uploadVertices();
            this.iconBatch.draw();
        }
    }
}
