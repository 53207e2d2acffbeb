/*
 * Owns one skin's sparkle and spray particles and draws both in a single batch each frame.
 * update() first drops dead particles from both sets, then packs sparkles and sprays into one
 * shared vertex array and issues one draw. Sparkles cycle through wreckCount texture layers
 * starting at baseOrder, and sprays use the layer just after them.
 */
package com.talvavia.snake.module.game.effect;

import com.talvavia.snake.module.game.entity.SkinInfo;
import com.talvavia.snake.module.game.graphics.MultiTextureRenderer;

public class EffectLayer {
    public SparkleParticles sparkles;
    public SprayParticles sprays;
    public MultiTextureRenderer buffer = new MultiTextureRenderer(200);
    public static int baseOrder = 1;

    public EffectLayer(SkinInfo info) {
        this.buffer.setTextureIds(info.buildTextureIds());
        int no = info.wreckCount;
        // Spray layer sits right after the sparkle range: with baseOrder 1 and wreckCount 3,
        // sparkles use layers 1, 2 and 3 and sprays use 4.
        int highLayerori = baseOrder + no;
        this.sparkles = new SparkleParticles(baseOrder, no);
        this.sprays = new SprayParticles(highLayerori);
    }

    public void reset() {
        this.sparkles.reset();
        this.sprays.reset();
    }

    public void update() {
        this.sparkles.update();
        this.sprays.update();
        int sparkleCount = this.sparkles.particles.size();
        int sprayCount = this.sprays.particles.size();
        int totalCount = sparkleCount + sprayCount;
        // With no live particles there is nothing to upload, so the upload and draw are skipped.
        if (totalCount != 0) {
            float[] vertices = this.buffer.getVertices(totalCount);
            this.sparkles.fillVertices(vertices, 0);
            // Each quad takes 18 floats, so sprays are written right after the last sparkle quad.
            this.sprays.fillVertices(vertices, 18 * sparkleCount);
            this.buffer.uploadVertices();
            this.buffer.draw();
        }
    }
}
