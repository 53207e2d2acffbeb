/*
 * Keeps per-snake counters: food collected toward the next node, boost state and its frame
 * counter, invincibility and revive frames, and a kill count guarded by an MD5 checksum. SnakeInfo
 * calls updateMoveStatus once per move and acts on the returned code, and calls the eat methods to
 * decide growth. Every change to killNum refreshes the checksum that getSafeKillNum compares
 * against.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.helper.utility.SecurityUtil;

public class SnakeStatus {
    public static final int CODE_DEFAULT = 0;
    public static final int CODE_DROP_FOOD = 2;
    public static final int CODE_DROP_NODE = 1;
    private static final int EAT_WRECK_FOR_INCREASE_FOOD = 3;
    public static final int REVIVE_FRAME = 100;
    public static final int SUPER_FRAME_COUNT = 60;
    private String killVerifyString = "";
    public boolean isAlive = true;
    public boolean isReviving = false;
    private int killNum = 0;
    public boolean needRevive = false;
    public int reviveFrameCount = 0;
    public int speedRate = 1;
    private int speedUpFrameCount = 0;
    public int superFrameCount = 0;
    public int foodCount = 0;

    public SnakeStatus() {
        setKillVerifyString();
    }

    public int updateMoveStatus(int bodyCount) {
        int dropFoodCode = 2;
        if (this.superFrameCount > 0) {
            this.superFrameCount--;
        }
        if (this.speedRate == 2) {
            this.speedUpFrameCount++;
            // While boosting, this fires every FRAMES_COUNT_FOR_DROP_FOOD + 1 frames; stored food
            // is spent first, one unit per drop, and once it runs out a node is traded for a
            // refill of one node's food cost.
            if (this.speedUpFrameCount > GameConfig.FRAMES_COUNT_FOR_DROP_FOOD) {
                this.speedUpFrameCount = 0;
                if (this.foodCount == 0) {
                    if (bodyCount > 5) {
                        this.foodCount = getFoodCountForIncreaseNode(bodyCount - 1);
                        return 1;
                    }
                    // At 5 nodes or fewer, boosting stops instead of shrinking the body, so
                    // speedRate drops to 1 and the check below returns 0.
                    speedDown();
                }
                if (this.speedRate == 2) {
                    this.foodCount--;
                    return dropFoodCode;
                }
            }
        }
        return 0;
    }

    public boolean eatFood2Increase(int bodyCount) {
        this.foodCount++;
        // Past 5000 nodes, food still accumulates but growth stops.
        if (bodyCount >= 5000 || this.foodCount < getFoodCountForIncreaseNode(bodyCount)) {
            return false;
        }
        // Any surplus is discarded here, while eatWreck2Increase keeps it.
        this.foodCount = 0;
        return true;
    }

    public boolean eatWreck2Increase(int bodyCount) {
        this.foodCount += 3;
        if (bodyCount >= 5000) {
            return false;
        }
        int foodCountForIncrease = getFoodCountForIncreaseNode(bodyCount);
        if (this.foodCount < foodCountForIncrease) {
            return false;
        }
        // Keeps the surplus, e.g. 4 stored plus 3 from a wreck against a cost of 6 grows one node
        // and leaves 1.
        this.foodCount -= foodCountForIncrease;
        return true;
    }

    public int getFoodCountForIncreaseNode(int bodyCount) {
        // Costs 6 food per node below 250 nodes, 12 below 500 and 18 below 750.
        return ((bodyCount / 250) + 1) * 6;
    }

    public void doDie() {
        this.isAlive = false;
        this.reviveFrameCount = 0;
        this.speedUpFrameCount = 0;
        // Dying also zeroes the kill count and its checksum.
        resetKillNum();
    }

    public void speedUp(int bodyCount) {
        // Boosting is refused at 5 nodes or fewer.
        if (bodyCount > 5) {
            this.speedRate = 2;
        }
    }

    public void speedDown() {
        this.speedRate = 1;
    }

    public int getKillNum() {
        return this.killNum;
    }

    // Returns 0 when killNum no longer matches its checksum.
    public int getSafeKillNum() {
        if (getVerifyString().equals(this.killVerifyString)) {
            return this.killNum;
        }
        return 0;
    }

    public void addKillNum() {
        this.killNum++;
        setKillVerifyString();
    }

    public void resetKillNum() {
        this.killNum = 0;
        setKillVerifyString();
    }

    private void setKillVerifyString() {
        this.killVerifyString = getVerifyString();
    }

    private String getVerifyString() {
        // Hashes killNum / 3 with a fixed suffix, so counts in the same group of three, e.g. 3, 4
        // and 5, produce the same string.
        String s = SecurityUtil.md5String((this.killNum / 3) + "a123");
        if (s == null) {
            return "";
        }
        return s;
    }
}
