/*
 * Builds snakes: the player's snake, with the skin currently in use, is laid out from the origin,
 * and a batch of 20 AI snakes gets random heads kept away from the player, random nick, skin,
 * direction and length. getBodyPoints lays every body out as a straight horizontal line heading
 * right from the head and registers one z-order entry per node. The big- and medium-snake counters
 * are static and reset at the start of each createSnakes call, so the caps on long snakes apply
 * per batch. A single static Random drives every choice.
 */
package com.talvavia.snake.module.game.snake;

import android.util.Log;

import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.module.game.main.MultiNode;
import com.talvavia.snake.module.game.nick.NickConfig;
import com.talvavia.snake.module.game.skin.SkinInfo;
import com.talvavia.snake.module.game.skin.SkinManager;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Random;

public class SnakeFactory {
    static int bigSnakeCount = 0;
    static int mediumSnakeCount = 0;
    private static Random random = new Random();

    public static SnakeInfo creatSnakeSelf(String nick, int bodyCount, MultiNode multiNode) {
        int skin_id_inuse = SkinConfig.getInUserSkinId();
        SkinInfo skinInfo = SkinManager.getInstance().getSkin(skin_id_inuse);
        SnakeInfo snakeInfo = new SnakeInfo(nick, skinInfo, multiNode);
        Log.i("999", "----->creatSnakeSelf skin_id=" + skinInfo.skin_id);
        snakeInfo.bodyInfo.initBodyPoints(getBodyPoints(snakeInfo, 0.0f, 0.0f, bodyCount));
        return snakeInfo;
    }

    public static ArrayList<SnakeInfo> createSnakes(SnakeInfo selfSnake, ArrayList<MultiNode> recycleNodes) {
        ArrayList<SnakeInfo> snakeAis = new ArrayList<>();
        int snakeCount = 20;
        mediumSnakeCount = 0;
        bigSnakeCount = 0;
        // The distance threshold converts 300 dp to pixels first, while the vertical threshold
        // converts a raw 300 pixels, so the two thresholds differ on screens whose density is not
        // 1.
        float warnDis = CoordUtil.screenSize2GLSize((float) ScreenUtil.dpToPx(300.0f));
        float warnY = CoordUtil.screenSize2GLSize(300.0f);
        float sx = selfSnake.bodyInfo.initX;
        float sy = selfSnake.bodyInfo.initY;
        for (int i = 0; i < snakeCount; i++) {
            float x = getRandomHeadX();
            float y = getRandomHeadY();
            float dis = (float) Math.sqrt((double) ((sx - x) * (sx - x) + (sy - y) * (sy - y)));
            // Re-roll the head position while it is too close to the player's snake.
            while (true) {
                // A head is accepted only when it is both outside the radius and far enough
                // vertically; failing either one triggers a re-roll.
                boolean isntdanger = dis < warnDis || Math.abs(y - sy) < warnY;
                if (!isntdanger) {
                    break;
                }
                x = getRandomHeadX();
                y = getRandomHeadY();
                dis = (float) Math.sqrt((double) ((sx - x) * (sx - x) + (sy - y) * (sy - y)));
            }
            float direction = (float) Math.toRadians((double) random.nextInt(360));
            MultiNode multiNode = null;
            // Reuses the i-th recycled node when one exists; otherwise null is passed and
            // SnakeInfo allocates a fresh node.
            if (recycleNodes != null && recycleNodes.size() > i) {
                multiNode = recycleNodes.get(i);
            }
            SnakeInfo snakeInfo = new SnakeInfo(NickConfig.getRandomNick(), SkinManager.getInstance().getRandomSkin(), multiNode);
            ArrayList<PointInfo> pointArray = getBodyPoints(snakeInfo, x, y, getRandomBodyLen());
            snakeInfo.bodyInfo.initBodyPoints(pointArray);
            snakeInfo.isSnakeAi = true;
            snakeInfo.moveInfo.cur_direction = direction;
            snakeInfo.moveInfo.target_rad = direction;
            // New AI snakes start with 60 frames of superFrameCount, which SnakeStatus counts down
            // once per move.
            snakeInfo.snakeStatus.superFrameCount = 60;
            snakeAis.add(snakeInfo);
        }
        return snakeAis;
    }

    /**
     * Picks the big, medium or short type with equal odds, but after 3 big or 5 medium snakes in a
     * batch that roll falls back to the default of 5 nodes.
     */
    private static int getRandomBodyLen() {
        int snakeType = random.nextInt(3);
        int bodyLen = 5;
        if (snakeType == 0 && bigSnakeCount < 3) {
            bigSnakeCount++;
            bodyLen = getInitBigSnakeBodyLen();
        } else if (snakeType == 1 && mediumSnakeCount < 5) {
            mediumSnakeCount++;
            bodyLen = getInitMediumSnakeBodyLen();
        }
        return bodyLen;
    }

    private static int getInitBigSnakeBodyLen() {
        // Yields 30 to 50 nodes inclusive.
        return random.nextInt(21) + 30;
    }

    private static int getInitMediumSnakeBodyLen() {
        // Yields 10 to 20 nodes inclusive.
        return random.nextInt(11) + 10;
    }

    public static ArrayList<PointInfo> getBodyPoints(SnakeInfo snakeInfo, float firstx, float firsty, int bodyCount) {
        ArrayList<PointInfo> pointArray = new ArrayList<>();
        // Each node is made of PER_NODE_POINT_COUNT points, e.g. 5 nodes at 4 points per node
        // gives 20 points.
        int pointCount = GameConfig.PER_NODE_POINT_COUNT * bodyCount;
        BodyInfo bodyInfo = snakeInfo.bodyInfo;
        // Z-order is cleared first and then grown once per node start, so its entry count ends up
        // equal to bodyCount.
        bodyInfo.clearZorder();
        for (int i = 0; i < pointCount; i++) {
            // Points step to the right of the head by point_space pixels each, all at the head's y
            // and facing direction 0.
            float x = firstx + CoordUtil.screenSize2GLSize((float) (SnakeInfo.point_space * i));
            float y = firsty + 0.0f;
            PointInfo point = new PointInfo();
            point.x = x;
            point.y = y;
            point.setPointsByDirection(bodyInfo.bodyGlWith, point.x, point.y, 0.0f);
            point.snakeInfo = snakeInfo;
            pointArray.add(point);
            if (i % GameConfig.PER_NODE_POINT_COUNT == 0) {
                bodyInfo.addZorder();
            }
        }
        return pointArray;
    }

    public static float getRandomHeadX() {
        // Half the map width in pixels minus an 80 dp margin; if this drops below 2, mpw / 2 is 0
        // and nextInt throws IllegalArgumentException.
        int mpw = ((int) (((float) ScreenUtil.getScreenWidth()) * GameConfig.MAP_WIDTH)) / 2 - ScreenUtil.dpToPx(80.0f);
        int sign = 1;
        // Magnitude ranges from -100 to mpw / 2 - 101 before the random sign is applied, e.g. mpw
        // 2000 gives -100 to 899.
        int x = random.nextInt(mpw / 2) - 100;
        if (random.nextInt(2) == 0) {
            sign = -1;
        }
        return CoordUtil.screenSize2GLSize((float) (x * sign));
    }

    public static float getRandomHeadY() {
        int mph = ((int) (((float) ScreenUtil.getScreenHeight()) * GameConfig.MAP_HEIGHT)) / 2 - ScreenUtil.dpToPx(80.0f);
        int sign = 1;
        // Unlike x, y has no -100 offset, so its magnitude ranges from 0 to mph / 2 - 1.
        int y = random.nextInt(mph / 2);
        if (random.nextInt(2) == 0) {
            sign = -1;
        }
        return CoordUtil.screenSize2GLSize((float) (y * sign));
    }
}
