/*
 * Groups wreck and drop effects by snake skin, creating one ExtraInfo per SkinInfo on first use
 * and keeping it in a map for later calls. addWrecks and addDrop route a snake's body points or a
 * single drop position to its skin's entry. drawExtra draws every entry each frame, reset empties
 * them all, and initExtraMesh hands their current lists to the mesh helper. Because skins are map
 * keys, SkinInfo equality and hashing decide whether two snakes share one entry.
 */
package com.talvavia.snake.module.game.food;

import com.talvavia.snake.module.game.skin.SkinInfo;
import com.talvavia.snake.module.game.snake.MeshUtil;
import com.talvavia.snake.module.game.snake.SnakeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 额外食物工厂，负责碎片和掉落
 *
 */
public class ExtraFactory {

    private MeshUtil meshUtil;
    // 额外食物
    private HashMap<SkinInfo, ExtraInfo> extraMap = new HashMap<>();

    public ExtraFactory(MeshUtil meshUtil) {
        this.meshUtil = meshUtil;
    }

    /**
     * The mesh helper receives the lists as they are at call time, so later wrecks or drops need
     * another call.
     */
    public void initExtraMesh() {
        for (Map.Entry<SkinInfo, ExtraInfo> entry : extraMap.entrySet()) {
            ExtraInfo extraInfo = entry.getValue();
            meshUtil.refreshWreckMesh(extraInfo.wreck.foodInfos);
            meshUtil.refreshFoodMesh(extraInfo.drop.foodInfos);
        }
    }

    public void reset() {
        for (Map.Entry<SkinInfo, ExtraInfo> entry : extraMap.entrySet()) {
            ExtraInfo extraInfo = entry.getValue();
            extraInfo.reset();
        }
    }

    public void drawExtra() {
        for (Map.Entry<SkinInfo, ExtraInfo> entry : extraMap.entrySet()) {
            ExtraInfo extraInfo = entry.getValue();
            extraInfo.drawSelf();
        }
    }

    public void addWrecks(SnakeInfo snakeInfo) {
        final SkinInfo skinInfo = snakeInfo.skinInfo;

        // Lazy creation means each skin's MultiNode and textures are built once and reused by
        // later calls with the same skin.
        if (!extraMap.containsKey(skinInfo)) {
            ExtraInfo extraInfo = new ExtraInfo(skinInfo);
            extraMap.put(skinInfo, extraInfo);
        }

        ExtraInfo extraInfo = extraMap.get(skinInfo);
        // The whole body point list is passed, and Wreck samples one point from each node-sized
        // block.
        extraInfo.wreck.addWrecks(snakeInfo.bodyInfo.pointArray);
    }

    public void addDrop(SnakeInfo snakeInfo, float x, float y) {
        final SkinInfo skinInfo = snakeInfo.skinInfo;

        if (!extraMap.containsKey(skinInfo)) {
            ExtraInfo extraInfo = new ExtraInfo(skinInfo);
            extraMap.put(skinInfo, extraInfo);
        }
        ExtraInfo extraInfo = extraMap.get(skinInfo);
        extraInfo.drop.addDrop(x, y);
    }
}
