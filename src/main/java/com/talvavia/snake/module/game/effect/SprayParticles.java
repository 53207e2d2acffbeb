/*
 * Holds spray particles emitted at single points and draws them for EffectLayer, each on the one
 * fixed colour layer given at construction. update returns dead particles to the inherited pool,
 * and emit reuses one from there before making a new one.
 */
package com.talvavia.snake.module.game.effect;

import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.world.GameConfig;
import com.talvavia.snake.module.game.world.MeshBuilder;
import com.talvavia.snake.module.game.world.SnakeAi;

import java.util.ArrayList;

public class SprayParticles extends ParticlePool {
    public ArrayList<Particle> particles = new ArrayList();
    public ArrayList<Particle> survivors = new ArrayList();
    public static float size = 0.0F;
    private int colorIndex;

    public SprayParticles(int index) {
        // Static food radius in GL units, shared by all instances; quads are drawn at twice this
        // size.
        size = AngleUtil.pixelsToGl(GameConfig.foodRadius);
        this.colorIndex = index;
    }

    public void reset() {
        this.particles.clear();
        this.survivors.clear();
        this.clear();
    }

    public void update() {
        this.survivors.clear();
        int count = this.particles.size();

        for(int i = 0; i < count; ++i) {
            Particle particle = this.particles.get(i);
            if (particle.isDead()) {
                this.recycle(particle);
            } else {
                this.survivors.add(particle);
            }
        }

        this.particles.clear();
        this.particles.addAll(this.survivors);
    }

    public void fillVertices(float[] vertices, int offset) {
        int count = this.particles.size();
        float particleScale = size * 2.0F;

        for(int i = 0; i < count; ++i) {
            Particle particle = this.particles.get(i);
            float px;
            float py;
            // There is no dead branch: EffectLayer calls update first to remove dead particles,
            // and a particle that dies inside advanceX is still drawn at its last x this frame.
            if (particle.isFading()) {
                px = particle.advanceX();
                py = particle.advanceY();
            } else {
                px = particle.x;
                py = particle.y;
            }

            MeshBuilder.fillQuad(vertices, offset, px, py, particleScale, particleScale, (float)particle.layer);
            offset += 18;
        }

    }

    /**
     * Points outside the SnakeAi bounds are ignored, so nothing is emitted.
     */
    public void emit(float x, float y) {
        if (!(x < SnakeAi.minX) && !(x > SnakeAi.maxX) && !(y > SnakeAi.maxY) && !(y < SnakeAi.minY)) {
            Particle particle = (Particle)this.obtain();
            if (particle == null) {
                particle = new Particle(x, y);
                // New particles get kind 3 and keep the default duration of 10; recycled ones keep
                // whatever they had.
                particle.kind = 3;
            }

            particle.x = x;
            particle.y = y;
            particle.layer = this.colorIndex;
            particle.state = 1;
            this.particles.add(particle);
        }
    }
}
