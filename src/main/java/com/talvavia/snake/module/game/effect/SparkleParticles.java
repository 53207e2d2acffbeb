/*
 * Scatters short-lived sparkle particles along a body trail and draws them for EffectLayer. Dead
 * particles go back to the inherited pool on each update and are reused by spawnOn before new ones
 * are made. Colours cycle through colorCycle texture layers starting at colorBase.
 */
package com.talvavia.snake.module.game.effect;

import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.world.BodySegment;
import com.talvavia.snake.module.game.world.GameConfig;
import com.talvavia.snake.module.game.world.MeshBuilder;
import com.talvavia.snake.module.game.world.SnakeAi;

import java.util.ArrayList;
import java.util.Random;

public class SparkleParticles extends ParticlePool {
    public ArrayList<Particle> particles = new ArrayList();
    public ArrayList<Particle> survivors = new ArrayList();
    public static float size = 0.0F;
    private int colorBase;
    private int colorCycle;
    private Random random = new Random();

    public SparkleParticles(int colorBase, int colorCycle) {
        // Static, so every instance shares it; each construction sets it to the food radius times
        // four, in GL units.
        size = AngleUtil.pixelsToGl(GameConfig.foodRadius) * 2.0F * 2.0F;
        this.colorBase = colorBase;
        this.colorCycle = colorCycle;
    }

    public void reset() {
        this.particles.clear();
        this.survivors.clear();
        this.clear();
    }

    /**
     * Dead particles go to the pool and the rest keep their order in particles.
     */
    public void update() {
        this.survivors.clear();
        int count = this.particles.size();

        for(int i = 0; i < count; ++i) {
            Particle p = this.particles.get(i);
            if (p.isDead()) {
                this.recycle(p);
            } else {
                this.survivors.add(p);
            }
        }

        this.particles.clear();
        this.particles.addAll(this.survivors);
    }

    public void fillVertices(float[] vertices, int offset) {
        int count = this.particles.size();

        for(int i = 0; i < count; ++i) {
            Particle spark = this.particles.get(i);
            float px;
            float py;
            // Dead sparkles are still written, at (-100, -100) off-screen, so the quad count
            // matches the particle count EffectLayer reserved.
            if (spark.isDead()) {
                px = -100.0F;
                py = -100.0F;
            } else if (spark.isFading()) {
                px = spark.advanceX();
                py = spark.advanceY();
            } else {
                px = spark.x;
                py = spark.y;
            }

            float colorIndex = (float)spark.layer;
            MeshBuilder.fillQuad(vertices, offset, px, py, size, size, colorIndex);
            offset += 18;
        }

    }

    public void spawnOn(ArrayList<BodySegment> trail) {
        int color = this.colorBase;
        int totalSize = trail.size();
        int step = GameConfig.segmentStep;

        // Walks the trail backwards in strides of segmentStep and picks a random index in [i, i +
        // step - 1], which stays below totalSize. With 23 segments and step 5, i takes the values
        // 18, 13, 8 and 3, and indices 0 to 2 are never picked. segmentStep must be positive,
        // because nextInt rejects zero.
        for(int i = totalSize - step; i >= 0; i -= step) {
            int offset = this.random.nextInt(step);
            int index = i + offset;
            BodySegment segment = trail.get(index);
            float baseX = segment.posX;
            float baseY = segment.posY;
            // Jitter of -20 to 19 pixels on each axis.
            float x = baseX + AngleUtil.pixelsToGl(this.random.nextInt(40) - 20);
            float y = baseY + AngleUtil.pixelsToGl(this.random.nextInt(40) - 20);
            // Points outside the SnakeAi bounds are skipped and do not advance the colour.
            if (!(x < SnakeAi.minX) && !(x > SnakeAi.maxX) && !(y > SnakeAi.maxY) && !(y < SnakeAi.minY)) {
                Particle particle = (Particle)this.obtain();
                // New particles get kind 2 and duration 5; recycled ones keep the kind and
                // duration they already had.
                if (particle == null) {
                    particle = new Particle(x, y);
                    particle.kind = 2;
                    particle.duration = 5;
                }

                particle.x = x;
                particle.y = y;
                particle.layer = color;
                particle.state = 1;
                this.particles.add(particle);
                ++color;
                // Wraps back to colorBase after colorCycle layers: base 1 and cycle 3 give colours
                // 1, 2, 3, 1, ...
                if (color - this.colorBase >= this.colorCycle) {
                    color = this.colorBase;
                }
            }
        }

    }
}
