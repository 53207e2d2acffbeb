/*
 * Keeps game-wide settings as static fields: world size, segment spacing, radii, camera zoom and
 * the timing values for prop spawning. The static block fills defaults from the screen size and
 * density. loadRegions later overwrites the prop values and the spawn-area list from the offline
 * configuration held by ConfigManager. Spawn areas are read back by index through getRegion.
 */
package com.talvavia.snake.module.game.world;

import com.talvavia.snake.config.OfflineGameConfig;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.game.effect.PropSpawner;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GameConfig {
    public static float cellScaleX;
    public static float cellScaleY;
    public static int gridWidth;
    public static int gridHeight;
    /**
     * Number of body-list entries that make up one drawn segment; Snake divides list sizes by it
     * and steps through the list with it.
     */
    public static int segmentStep;
    public static int initialLength;
    public static int minRadius;
    public static int maxRadius;
    public static final int foodRadius;
    /**
     * Camera zoom, written by Snake for the player's snake and read when building vertices.
     */
    public static float zoom;

    public static final int wreckRadius;
    private static ArrayList<PropSpawner.Area> regions;
    public static int firstBornTurn;
    public static int bornSpace;
    public static int shieldTurnCount;
    public static int magnetTurnCount;
    public static int maxProtectTurn;
    public static double magnetCollisionRate;
    public static int refreshCount;

    public GameConfig() {
    }

    public static int getCellColumns() {
        return 6;
    }

    /**
     * Snake.getScore divides the body list size by this value.
     */
    public static int getCellRows() {
        return 5;
    }

    /**
     * Four areas split the range 0.1 to 0.9 into halves on each pair of bounds, and a fifth
     * default-constructed area follows them.
     */
    public static void initDefaultRegions() {
        regions.clear();
        regions.add(new PropSpawner.Area(0.1F, 0.5F, 0.1F, 0.5F));
        regions.add(new PropSpawner.Area(0.5F, 0.9F, 0.1F, 0.5F));
        regions.add(new PropSpawner.Area(0.1F, 0.5F, 0.5F, 0.9F));
        regions.add(new PropSpawner.Area(0.5F, 0.9F, 0.5F, 0.9F));
        regions.add(new PropSpawner.Area());
    }

    public static PropSpawner.Area getRegion(int idx) {
        // Any index at or past the list size gets a fresh default area rather than an exception.
        return idx >= regions.size() ? new PropSpawner.Area() : regions.get(idx);
    }

    public static void loadRegions() {
        OfflineGameConfig config = ConfigManager.getInstance().getOfflineGameConfig();
        OfflineGameConfig.PropConfig engineConfig = config.propConfig;
        // Without a prop section only the regions are reset; the turn and rate fields keep their
        // current values.
        if (engineConfig == null) {
            initDefaultRegions();
        } else {
            firstBornTurn = engineConfig.prop_first_born_turn;
            bornSpace = engineConfig.prop_born_space;
            shieldTurnCount = engineConfig.prop_shield_turn_count;
            magnetTurnCount = engineConfig.prop_magnet_turn_count;
            maxProtectTurn = engineConfig.prop_max_protect_turn;
            magnetCollisionRate = engineConfig.prop_magnet_increase_collision_rate;
            refreshCount = engineConfig.prop_refresh_count;
            List<Float> bounds = engineConfig.region_array;
            int len = bounds.size();
            regions.clear();
            // An empty region_array also falls back to the defaults.
            if (len < 1) {
                initDefaultRegions();
            } else {
                // Every four values describe one area
                for (int i = 0; i < len; i += 4) {
                    // The list length must be a multiple of four; for example eight floats yield
                    // two areas, built from indices 0 to 3 and 4 to 7, each passed to the Area
                    // constructor in list order.
                    PropSpawner.Area area = new PropSpawner.Area(bounds.get(i).floatValue(), bounds.get(i + 1).floatValue(), bounds.get(i + 2).floatValue(), bounds.get(i + 3).floatValue());
                    regions.add(area);
                }

            }
        }
    }

    static {
        cellScaleX = 4.0F;
        cellScaleY = 4.0F;
        // The world spans four screen widths by four screen heights in pixels.
        gridWidth = (int) (cellScaleX * (float) ScreenUtil.getScreenWidth());
        gridHeight = (int) (cellScaleY * (float) ScreenUtil.getScreenHeight());
        segmentStep = 5;
        initialLength = 12;
        minRadius = ScreenUtil.dpToPx(9.0F);
        maxRadius = ScreenUtil.dpToPx(25.0F);
        foodRadius = ScreenUtil.dpToPx(3.0F);
        zoom = 1.0F;
        wreckRadius = ScreenUtil.dpToPx(3.0F);
        regions = new ArrayList<>();
        firstBornTurn = 30;
        bornSpace = 75;
        shieldTurnCount = 5;
        magnetTurnCount = 10;
        maxProtectTurn = 3;
        magnetCollisionRate = 3.5D;
        refreshCount = 10;
    }
}
