/*
 * Free list of recycled objects. obtain removes and returns the first Particle stored, or returns
 * null when there is none, in which case callers build a new particle.
 */
package com.talvavia.snake.module.game.effect;

import java.util.ArrayList;

public class ParticlePool {
    public ArrayList<Object> pool = new ArrayList();

    public Object obtain() {
        Object obj = null;

        for(int i = 0; i < this.pool.size(); ++i) {
            Object temp = this.pool.get(i);
            if (temp instanceof Particle) {
                // Removes by equality, so the first matching entry goes; an object recycled twice
                // can be handed out twice.
                this.pool.remove(temp);
                obj = temp;
                break;
            }
        }

        return obj;
    }

    public void recycle(Object obj) {
        this.pool.add(obj);
    }

    public void clear() {
        this.pool.clear();
    }
}
