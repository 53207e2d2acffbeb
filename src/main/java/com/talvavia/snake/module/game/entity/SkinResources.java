/*
 * Groups the drawable ids of one locally bundled skin.
 */
package com.talvavia.snake.module.game.entity;

// 本地皮肤资源
public class SkinResources {
    public int tailId;
    public int headId;
    public int[] bodyIds;
    public int[] wreckIds;
    public int foodId;

    /**
     * Arguments run head, body, wreck, food, then tail.
     */
    public SkinResources(int headId, int[] bodyId, int[] wreckIds, int foodIds, int tailId) {
        this.headId = headId;
        this.tailId = tailId;
        this.foodId = foodIds;
        this.bodyIds = bodyId;
        this.wreckIds = wreckIds;
    }
}
