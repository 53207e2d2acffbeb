/*
 * Tracks one snake's per-frame state. This covers the life flags, the mode (1 normal, 2 dropping),
 * a growth counter checked against a threshold based on length, shield and boost countdowns in
 * frames, and a score with a check key. tickState is meant to run once per frame.
 * shouldTriggerNormal, shouldTriggerHeavy and consumeCount run when food is eaten and tell the
 * caller whether to grow. The key is rebuilt on each score change so getVerifiedScore can compare
 * it.
 */
package com.talvavia.snake.module.game.world;

import com.talvavia.snake.helper.utility.SecurityUtil;

public class CooldownController {

    /** 是否存活 */
    public boolean alive = true;
    public boolean dying = false;
    public boolean waiting = false;
    /** 模式 1为普通状态 2为掉落状态 */
    public int mode = 1;
    /** 计数器——吃食物一次加一，变性食物一次加三，达到阈值后增长 */
    public int counter = 0;
    /** 得分 */
    private int score = 0;
    /** 得分校验值 */
    private String key = "";
    /** 计数 */
    private int frameCounter = 0;

    /** 生长积攒 */
    public int pending = 0;
    /** 保护倒计时(帧) */
    public int cooldown = 0;
    /** 加速倒计时(帧) */
    public int graceTicks = 0;
    /** 为true时不显示保护进度 */
    boolean firstCheck = true;
    public boolean frozen = false;


    public CooldownController() {
        refreshKey();
    }


    public void reset() {
        this.alive = true;
        this.dying = false;
        this.waiting = false;
        this.pending = 0;
        // Sets a shield of 120 frames. firstCheck is set to true so getCooldownRatio reports 0
        // during this spawn shield.
        this.cooldown = 2 * 60;
        this.graceTicks = 0;
        this.firstCheck = true;
    }

    /**
     * Returns 0 for nothing, 1 to drop a segment and 2 to spray from the tail.
     * SnakeActor.updateFrame acts on these values.
     */
    public int tickState(int segments) {
        int playPart = GameConfig.initialLength;
        if (cooldown > 0)
            cooldown--;

        if (graceTicks > 0)
            graceTicks--;

        if (mode == 2) {
            frameCounter++;
            // In mode 2 one step runs every initialLength+1 frames. When counter reaches 0 and the
            // length is over 5, counter refills to thresholdFor(length-1) and 1 is returned,
            // meaning shrink. At 5 or fewer segments the mode returns to normal and 0 is returned.
            // Otherwise counter counts down the sprays left before the next shrink.
            if (frameCounter > playPart) {
                frameCounter = 0;
                if (counter == 0) {
                    if (segments > 5) {
                        counter = thresholdFor(segments - 1);
                        return 1;
                    } else {
                        setNormalMode();
                    }
                }
                if (mode == 2) {
                    counter--;
                    return 2;
                }
            }
        }
        return 0;

    }

    public boolean shouldTriggerNormal(int segments) {
        counter++;
        // At 5000 or more segments no growth happens, but counter still rises.
        if (segments < 5000 && counter >= thresholdFor(segments)) {
            counter = 0;
            return true;
        }
        return false;
    }

    public boolean shouldTriggerHeavy(int segments) {
        counter += 3;
        if (segments < 5000) {
            int threshold = thresholdFor(segments);
            if (counter >= threshold) {
                // The threshold is subtracted so the surplus carries over. With a threshold of 6,
                // counter goes from 5 to 8, the snake grows, and counter is left at 2.
                counter -= threshold;
                return true;
            }
        }
        return false;
    }

    public int consumeCount(int segments) {
        counter += 20;
        if (segments >= 5000) {
            return 0;
        }
        int base = thresholdFor(segments);
        // At length 100 the threshold is 6. Counter goes from 0 to 20, which gives 3 growths and
        // leaves counter at 2.
        int ticks = counter / base;
        counter = counter % base;
        return ticks;
    }

    public int thresholdFor(int length) {
        // The threshold rises by 6 every 250 in length: lengths 0–249 give 6 and 250–499 give 12.
        return (length / 250 + 1) * 6;
    }

    public void deactivate() {
        alive = false;
        pending = 0;
        frameCounter = 0;
    }

    public void enableMode(int segments) {
        if (segments > 5) {
            mode = 2;
        }
    }

    public void setNormalMode() {
        mode = 1;
    }

    public int getScore() {
        return this.score;
    }

    public double getCooldownRatio() {
        double result = 0;
        // The ratio goes from 1 at a full shield down to 0. It stays 0 while firstCheck is true,
        // until SnakeActor.resetState clears the flag.
        if (this.cooldown > 0 && !this.firstCheck) {
            result = this.cooldown * 1.0 / (GameConfig.shieldTurnCount * 60);
        }
        return result;
    }

    public double getBoostRatio() {
        double result = 0;
        if (this.graceTicks > 0) {
            result = this.graceTicks * 1.0 / (GameConfig.magnetTurnCount * 60);
        }
        return result;
    }

    public int getVerifiedScore() {
        int result = 0;
        String realKey = computeKey();
        // If the stored key does not match one recomputed from the current score, the result is 0.
        if (realKey.equals(key)) {
            result = this.score;
        }
        return result;
    }

    public void incrementScore() {
        score++;
        refreshKey();
    }

    public void resetScore() {
        this.score = 0;
        refreshKey();
    }

    private void refreshKey() {
        key = computeKey();
    }

    private String computeKey() {
        // The key comes from score/3 through SecurityUtil.md5String. A null result is stored as an
        // empty string.
        String result = SecurityUtil.md5String(score / 3 + "a123");
        if (result == null) {
            result = "";
        }
        return result;
    }


}
