/*
 * A point with an integer state: 1 active, 2 fading, 3 dead. moveTo sets a straight path from the
 * current position to a target over duration frames, and each frame advanceX then advanceY steps
 * along it.
 */
package com.talvavia.snake.module.game.effect;

public class Particle {
    public float x;
    public float y;
    public int state = 1;
    public int duration = 10;
    public int kind = 1;
    private float startX;
    private float startY;
    private int frame;
    private float stepX;
    private float stepY;
    public float targetX;
    public float targetY;
    public int layer;

    public Particle() {
    }

    public Particle(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void moveTo(float x, float y) {
        this.startX = this.x;
        this.startY = this.y;
        this.targetX = x;
        this.targetY = y;
        // Per-frame step: with duration 10, going from x 0 to x 1 gives stepX 0.1.
        this.stepX = (this.targetX - this.startX) / (float)this.duration;
        this.stepY = (this.targetY - this.startY) / (float)this.duration;
        this.frame = 0;
    }

    public boolean isActive() {
        return this.state == 1;
    }

    public boolean isDead() {
        return this.state == 3;
    }

    public boolean isFading() {
        return this.state == 2;
    }

    public float advanceX() {
        float value;
        // Traced with duration 10 from 0 toward 1: calls 1 to 11 move x to 0.1 through 1.1, and
        // call 12 finds frame 11 > 10, marks the particle dead and returns x unchanged.
        if (this.frame > this.duration) {
            this.state = 3;
            value = this.x;
        } else {
            ++this.frame;
            this.x = this.startX + (float)this.frame * this.stepX;
            value = this.x;
        }

        return value;
    }

    public float advanceY() {
        // Uses the frame count that advanceX already moved, so it only follows the path when
        // called after advanceX.
        this.y = this.startY + (float)this.frame * this.stepY;
        return this.y;
    }
}
