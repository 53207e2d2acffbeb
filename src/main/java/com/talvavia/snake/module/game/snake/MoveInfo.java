/*
 * Holds a snake's heading and turns it toward a target heading by at most per_frame_rad per call.
 * It then converts speed and heading into a per-frame step (dx, dy) in GL units. cur_direction is
 * wrapped into [0, 2π) after each partial turn.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.util.CoordUtil;

public class MoveInfo {
    public float dx;
    public float dy;
    public static final float per_frame_rad = 0.17453292f;
    public static final int DIR_TYPE_BODY = 1;
    public static final int DIR_TYPE_BORDER = 2;
    public static final int DIR_TYPE_WRECK = 3;

    // 当前的朝向
    public float cur_direction = 0;
    public float target_rad = 0;

    // 改变朝向的原因
    public int changeDirectionType = DIR_TYPE_BODY;

    /**
     * These hold the wreck position CollisionUtil is steering toward, so it can tell when the
     * target changes.
     */
    public float dirTargetX;
    public float dirTargetY;

    public void setTargetDirection(float targetDirection){
        target_rad = targetDirection;
    }


    public void moveByDirection(float speed) {
        // Example: cur 0.1 and target 6.0 differ by 5.9, which is more than π, so it turns
        // negative. 0.1 − 0.1745 wraps to about 6.21; the next call steps to about 6.03, then
        // snaps to 6.0.
        if (target_rad != cur_direction) {
            // 正在转向
            float dr = Math.abs(target_rad - cur_direction);
            if (dr <= per_frame_rad) {
                // 差值很小
                cur_direction = target_rad;
            } else {
                // 差值很大 - 逐帧计算当前朝向
                int dir;
                // The sign is chosen so the turn goes the shorter way round the circle.
                if (target_rad > cur_direction) {
                    // 目标角度较大
                    if (dr < Math.PI) {
                        dir = 1;
                    } else {
                        dir = -1;
                    }
                } else {
                    // 目标角度较小
                    if (dr > Math.PI) {
                        dir = 1;
                    } else {
                        dir = -1;
                    }
                }

                cur_direction += dir*per_frame_rad;
                if(cur_direction<0){
                    cur_direction += (Math.PI*2);
                }
                if(cur_direction>=(Math.PI*2)){
                    cur_direction -= (Math.PI*2);
                }
            }
        }


        float vx = (float) (speed * Math.cos(cur_direction));
        float vy = (float) (speed * Math.sin(cur_direction));
        dx = CoordUtil.screenSize2GLSize(vx);
        dy = CoordUtil.screenSize2GLSize(vy);
    }
}
