/*
 * Holds one skin's wrecks and drops and draws both through a single MultiNode that shares one
 * vertex array. Wrecks take z orders starting at START_WRECK_Z_ORDER, one for each wreck type of
 * the skin, and drops take the next z order after them.
 */
package com.talvavia.snake.module.game.food;

import com.talvavia.snake.module.game.main.MultiNode;
import com.talvavia.snake.module.game.skin.SkinInfo;

/**
 * 额外信息， 记录蛇死亡后的碎块信息和掉落信息
 *
 */
public class ExtraInfo {
    /**
     * Vertex capacity passed to the MultiNode constructor.
     */
    private static final int CACHE_V_COUNT = 200;


    public MultiNode node;
    public Wreck wreck;
    public Drop drop;
    public static int START_WRECK_Z_ORDER = 1;

    public ExtraInfo(SkinInfo skinInfo) {
        node = new MultiNode(CACHE_V_COUNT);
        node.initTextures(skinInfo.getExtraTextures());


        // For example, a skin with 3 wreck types gives wrecks z orders 1, 2 and 3, and gives drops
        // z order 4.
        int wreckZorderStep = skinInfo.getWreckTypeCount();
        int drop_zorder = START_WRECK_Z_ORDER + wreckZorderStep;

        wreck = new Wreck(START_WRECK_Z_ORDER, wreckZorderStep);
        drop = new Drop(drop_zorder);
    }

    public void reset() {
        wreck.reset();
        drop.reset();
    }

    public void drawSelf() {
        // Dead items are removed before counting, so the counts match the quads that are written.
        wreck.clearDieWreck();
        drop.clearDieDrop();

        int wreckCount = wreck.foodInfos.size();
        int dropCount = drop.foodInfos.size();


        int nodeCount = wreckCount + dropCount;
        if (nodeCount == 0) {
            return;
        }

        float[] vertexArray = node.getVertexArray(nodeCount);

        wreck.refreshVertexArray(vertexArray, 0);
        // Drop quads start after all wreck quads at 18 floats each, so with 5 wrecks the first
        // drop begins at index 90.
        drop.refreshVertexArray(vertexArray, wreckCount * 18);

        node.refreshVertexBuffer();
        node.drawSelf(0.0f);
    }


}
