/*
 * Steers a snake. The angle moves toward targetAngle by at most 10 degrees per update, going the
 * shorter way round, and is kept in [0, 2π). The step vector of length reach along that angle is
 * stored in posX and posY in GL units, and the body moves by it. faceNearestEdge sets both angles
 * to point away from the closest world bound.
 */
package com.talvavia.snake.module.game.world;

import com.talvavia.snake.module.game.util.AngleUtil;

public class Heading {
    public float angle = 0.0f;
    public float targetAngle = 0.0f;
    public int multiplier = 1;
    public float posX;
    public float posY;
    public float radius;
    public float reach;

    public void setTargetAngle(float targetAngle) {
        this.targetAngle = targetAngle;
    }

    public void updateHeading(float reach) {
        if (this.targetAngle != this.angle) {
            int rotationSpeed = 10;
            float rotationStep = (float) Math.toRadians(rotationSpeed);
            double POS_180 = Math.PI;
            double POS_360 = 2 * Math.PI;
            float diff = Math.abs(this.targetAngle - this.angle);
            // The angle snaps to the target once it is within one step.
            if (diff <= rotationStep) {
                this.angle = this.targetAngle;
            } else {
                int sign;
                // Example: angle 350° and target 10°. The target is smaller and diff is 340°,
                // which is more than 180°, so sign is +1 and the angle turns upward, wrapping past
                // 360° to 0°.
                if (this.targetAngle > this.angle) {
                    sign = diff < POS_180 ? 1 : -1;
                } else {
                    sign = diff > POS_180 ? 1 : -1;
                }
                this.angle = sign * rotationStep + this.angle;
                if (this.angle < 0) this.angle = (float) (this.angle + POS_360);
                if (this.angle >= POS_360) this.angle = (float) (this.angle - POS_360);
            }
        }

        float turnX = (float) (reach * Math.cos(this.angle));
        float turnY = (float) (reach * Math.sin(this.angle));

        // reach is in pixels. The step is converted to GL units.
        this.posX = AngleUtil.pixelsToGl(turnX);
        this.posY = AngleUtil.pixelsToGl(turnY);
    }

    public void faceNearestEdge(float startX, float startY) {
        float heading = 0;
        float pL;
        float pT;
        float pR;
        float pB;

        // These are the distances from the start point to each SnakeAi bound. Ties go in the order
        // left, top, right, bottom. Nearest left gives 0 (rightward), top gives 270° (downward),
        // right gives 180° and bottom gives 90°.
        pL = startX - SnakeAi.minX;
        pT = SnakeAi.maxY - startY;
        pR = SnakeAi.maxX - startX;
        pB = startY - SnakeAi.minY;

        float minP = Math.min(pL, pR);
        minP = Math.min(minP, pT);
        minP = Math.min(minP, pB);

        if (minP == pL) {
            heading = 0;
        } else if (minP == pT) {
            heading = (float) Math.toRadians(270);
        } else if (minP == pR) {
            heading = (float) Math.toRadians(180);
        } else if (minP == pB) {
            heading = (float) Math.toRadians(90);
        }

        this.angle = heading;
        this.targetAngle = heading;
    }

}
