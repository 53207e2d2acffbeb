/*
 * A pickup that drifts at constant speed inside a PropSpawner.Area and turns back when it leaves
 * it. It starts in the protect state for maxProtectTurn*60 updates, with info following its
 * position and a bound radius of three times its size. After that, info is moved far off-screen
 * and the state becomes normal. In the anim state, set up by startMoveTo, it reaches a point in 10
 * updates and then becomes died, which PropSpawner removes.
 */
package com.talvavia.snake.module.game.effect;

import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.world.BodySegment;
import com.talvavia.snake.module.game.world.GameConfig;

public class Prop {
    public float x;
    public float y;
    private float velocityX;
    private float velocityY;
    int timer;
    private static final float speed;
    public Kind kind;
    public State state;
    private int framesLeft;
    float size;
    PropSpawner.Area area;
    public BodySegment info = new BodySegment();
    int layer;

    Prop(PropSpawner.Area area, Kind kind, int layer) {
        this.kind = kind;
        this.area = area;
        this.x = this.randomRange((double)area.minX, (double)area.maxX);
        this.y = this.randomRange((double)area.minY, (double)area.maxY);
        this.state = State.protect;
        this.layer = layer;
        // Kind.power is a size in pixels; for a shield, 83 px is converted to GL units.
        float boundSize = AngleUtil.pixelsToGl(kind.power);
        this.size = boundSize;
        float angle = this.randomRange(0.0D, 6.2831854820251465D);
        this.setAngle(angle);
        // Counted in update calls, not seconds.
        this.timer = GameConfig.maxProtectTurn * 60;
        this.info.boundRadius = boundSize * 3.0F;
    }

    public void setAngle(float angle) {
        this.velocityX = (float)((double)speed * Math.cos((double)angle));
        this.velocityY = (float)((double)speed * Math.sin((double)angle));
    }

    public boolean isNormal() {
        return this.state == State.normal;
    }

    /**
     * Only sets the velocity and the countdown; update counts framesLeft down only in the anim
     * state, so the caller also has to set state to anim.
     */
    public void startMoveTo(float destX, float destY) {
        this.framesLeft = 10;
        // Each update covers one tenth of the remaining distance, so the prop arrives at dest
        // after 10 updates.
        this.velocityX = (destX - this.x) / (float)this.framesLeft;
        this.velocityY = (destY - this.y) / (float)this.framesLeft;
    }

    public void update() {
        // Position moves before the state switch, in every state including anim and died.
        this.x += this.velocityX;
        this.y += this.velocityY;
        switch(this.state) {
            case protect:
                --this.timer;
                if (this.timer <= 0) {
                    BodySegment segment = this.info;
                    // Info is moved to (-1000, -1000) with zero radius; ProtectIconRenderer skips
                    // any info whose posX is below -100.
                    this.info.posY = -1000.0F;
                    segment.posX = -1000.0F;
                    this.info.boundRadius = 0.0;
                    this.state = State.normal;
                } else {
                    this.info.posX = this.x;
                    this.info.posY = this.y;
                }
                this.bounceInArea();
                break;
            case normal:
                this.bounceInArea();
                break;
            case anim:
                --this.framesLeft;
                if (this.framesLeft < 1) {
                    this.state = State.died;
                    this.x = -100.0F;
                    this.y = -100.0F;
                }
        }

    }

    /**
     * Picks a random heading that points back inside: x < minX gives an angle in (-π/2, π/2) with
     * positive cos, y < minY gives (0, π) with positive sin. The y check runs second, so when both
     * axes are out, the y heading replaces the x one.
     */
    private void bounceInArea() {
        if (this.x < this.area.minX) {
            this.setAngle(this.randomRange(-1.5707963267948966D, 1.5707963267948966D));
        } else if (this.x > this.area.maxX) {
            this.setAngle(this.randomRange(1.5707963267948966D, 4.71238898038469D));
        }

        if (this.y < this.area.minY) {
            this.setAngle(this.randomRange(0.0D, 3.141592653589793D));
        } else if (this.y > this.area.maxY) {
            this.setAngle(this.randomRange(3.141592653589793D, 6.283185307179586D));
        }

    }

    private float randomRange(double low, double high) {
        return (float)(Math.random() * (high - low) + low);
    }

    static {
        // Drift speed is one wreckRadius per update, converted to GL units.
        speed = AngleUtil.pixelsToGl(GameConfig.wreckRadius);
    }

    public static enum Kind {
        movingfood(75.0F),
        shield(83.0F),
        magnet(66.0F);

        float power;

        private Kind(float power) {
            this.power = power;
        }
    }

    public static enum State {
        protect,
        normal,
        anim,
        died;
    }
}
