/*
 * Decides, for one snake per call, whether its head hits a map edge, another living snake, food or
 * a wreck, and then steers it if it is an AI. detectionSnake stores the snake and its head
 * position in fields, kills it if it is too near an edge, and then scans the 3×3 block of grid
 * cells around the head with testNum. testNum settles collisions and eating, and for AI snakes
 * records the nearest visible body point and the nearest wreck. changeAiDirection uses those
 * records to flee, leave the edge, chase a wreck or wander. Deaths go through doSnakeDie.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.SnakeSurfaceView;
import com.talvavia.snake.module.game.food.ExtraFactory;
import com.talvavia.snake.module.game.food.FoodInfo;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.Random;

public class CollisionUtil {
    /**
     * The borders are symmetric about the origin and equal MeshUtil's half extents, so the
     * playable area is the area the grid covers, with top at positive y.
     */
    public static float leftBorder = -GameConfig.MAP_WIDTH * CoordUtil.camera_left;
    public static float topBorder = GameConfig.MAP_HEIGHT * CoordUtil.camera_top;
    public static float rightBorder = GameConfig.MAP_WIDTH * CoordUtil.camera_left;
    public static float bottomBorder = -GameConfig.MAP_HEIGHT * CoordUtil.camera_top;

    private static int size = 255;

    private MeshUtil meshUtil;
    private ExtraFactory extraFactory;


    private SnakeSurfaceView.GameStatusCallback gameStatusCallback;

    // AI 周围存在蛇体距离小于这个值时, 开始离开。
    private static final int AI_TEST_DIS_FACTOR = 3;

    // AI 距离边界小于等于这个值时, 开始离开。
    private static final int BORDER_TEST_DIS_FACTOR = 6;

    // AI 可以看见残骸时，开始吃残骸
    private static final float WRECK_VISIBLE_DIS = CoordUtil.screenSize2GLSize(ScreenUtil.dpToPx(40));

    public CollisionUtil(MeshUtil meshUtil, ExtraFactory extraFactory, SnakeSurfaceView.GameStatusCallback gameStatusCallback) {
        this.meshUtil = meshUtil;
        this.extraFactory = extraFactory;
        this.gameStatusCallback = gameStatusCallback;
        // Eating reach is six food-image widths in GL units; detectionSnake adds the snake's own
        // width to this.
        foodWith = CoordUtil.screenSize2GLSize(GameConfig.foodWidth)*6;
    }

    /**
     * These hold the head position and snake of the call in progress, shared by checkBorder,
     * testNum and changeAiDirection; they are only meaningful during one detectionSnake call.
     */
    private float x;
    private float y;
    private SnakeInfo curSnake;
    private float foodDis;
    private float foodWith;

    /**
     * These hold the nearest visible gap to another snake with its point, and the nearest
     * out-of-reach wreck. They are reset to DEFAULT_MIN_AI_DISTANCE on each call, so that value
     * means nothing was seen.
     */
    private float minAIDistance = DEFAULT_MIN_AI_DISTANCE;
    private static final float  DEFAULT_MIN_AI_DISTANCE = 10000;
    private float minDisX;
    private float minDisY;
    private float minWreckDistance = DEFAULT_MIN_AI_DISTANCE;
    private float minWreckX;
    private float minWreckY;

    private Random random = new Random();


    public void detectionSnake(SnakeInfo snakeInfo){
        if(!snakeInfo.snakeStatus.isAlive){
            return;
        }
        curSnake = snakeInfo;

        PointInfo pointInfo = snakeInfo.bodyInfo.getHeadPoint();
        x = pointInfo.x;
        y = pointInfo.y;

        // 检测是否碰到边界
        boolean isAlive = checkBorder();
        if(isAlive){
            // The collision and eat tests below compare against this reach; for example, a body
            // width of 0.1 plus a reach of 0.06 lets food within 0.16 be eaten.
            foodDis = snakeInfo.bodyInfo.bodyGlWith + foodWith;
            int meshNum = MeshUtil.getMeshNum(x, y);
            // 每次需要重置AI视线内的蛇的最短距离
            minAIDistance = DEFAULT_MIN_AI_DISTANCE;
            minWreckDistance = DEFAULT_MIN_AI_DISTANCE;

            testNum(meshNum);
            testTop(meshNum);
            testBottom(meshNum);
            // A cell's column is meshNum % 16. Column 0 has no left neighbour, and meshNum - 1
            // would wrap to the last cell of the row above; for example, cell 32 is column 0, so
            // 31 is skipped.
            if (meshNum % 16 != 0) {
                testLeftMesh(meshNum);
            }

            // Column 15 has no right neighbour: for cell 47, 48 would be column 0 of the next row.
            if ((meshNum + 1) % 16 != 0) {
                testRightMesh(meshNum);
            }

            // 检测完成,改变方向
            changeAiDirection();
        }

    }

    private boolean checkBorder() {
        // Example: with a body width of 0.1 GL units, the head dies once it is within 0.06 of any
        // edge.
        float disborder = curSnake.bodyInfo.bodyGlWith * 0.6f;
        //碰壁后死亡
        if ((x < leftBorder + disborder) ||
                (x > rightBorder - disborder) ||
                (y > topBorder - disborder) ||
                (y < bottomBorder + disborder)) {
            doSnakeDie(curSnake,null);
            return false;
        }
        return true;
    }


    /**
     * dieSnake 死亡
     * killerSnake杀死dieSnake
     * */
    private void doSnakeDie(SnakeInfo dieSnake,SnakeInfo killerSnake){
        // If either snake still has birth-protection frames, nothing happens: no wreck, no
        // callback, and the snake stays alive.
        if (dieSnake.snakeStatus.superFrameCount>0 || (killerSnake!=null&&killerSnake.snakeStatus.superFrameCount>0)) {//处于出生保护状态
        }else{
            //生成残骸
            extraFactory.addWrecks(dieSnake);

            // A player death ends the game. An AI death only credits the killer, with onKillAi
            // when the killer is the player. Edge deaths pass a null killer, so no one is
            // credited.
            if(!dieSnake.isSnakeAi){
                gameStatusCallback.onGameOver();
            }else{
                if(killerSnake != null){
                    // killSnake增加杀敌次数
                    killerSnake.addKillNum();
                    if(!killerSnake.isSnakeAi){
                        gameStatusCallback.onKillAi();
                    }
                }
            }

            // 处理死亡逻辑
            dieSnake.doDie();

        }

    }

    /**
     * 判断顶部该矩阵的位置
     * */
    private void testTop(int meshNum){
        // Moving one row up subtracts 16; a negative index means the head is in row 0.
        int num = meshNum - 16;
        if(num >= 0){
            testNum(num);
        }
    }

    /**
     * 判断底部该矩阵的位置
     */
    private void testBottom(int meshNum){
        // Moving one row down adds 16; indexes at or past size are skipped.
        int num = meshNum + 16;
        if(num < size){
            testNum(num);
        }
    }

    /**
     * 判断左侧该矩阵,以及上面和底部
     */
    private void testLeftMesh(int meshNum){
        int num = meshNum - 1;
        testNum(num);
        // The top and bottom of the side cell cover the two corner cells of the 3×3 block on that
        // side.
        testTop(num);
        testBottom(num);
    }

    /**
     * 判断右侧该矩阵,以及上面和底部
     */
    private void testRightMesh(int meshNum){
        int num = meshNum + 1;
        testNum(num);
        testTop(num);
        testBottom(num);
    }


    // 判断该piont坐标是否碰撞到其它的身体 和食物
    private void testNum(int meshNum) {
        // Once the snake has died in an earlier cell, the remaining cells are skipped.
        if(!curSnake.snakeStatus.isAlive){
            return;
        }

        // 所有坐标点判断
        MeshInfo meshInfo = meshUtil.meshInfos[meshNum];
        PointInfo[] pointInfos = meshInfo.bodyInfos;
        int len = meshInfo.bodyIndex;
        int i;
        for (i = 0; i < len; i++) {
            PointInfo pointInfo = pointInfos[i];
            SnakeInfo testSnake = pointInfo.snakeInfo;

            if (testSnake.equals(curSnake) || !testSnake.snakeStatus.isAlive) {// 忽略自身及已死亡的蛇
                continue;
            }
            float fx = pointInfo.x;
            float fy = pointInfo.y;
            float dis = (float) Math.sqrt((x - fx) * (x - fx) +
                    (y - fy) * (y - fy));
            // Contact happens within 80% of the sum of both widths; for example, widths 0.1 and
            // 0.2 give 0.24.
            float dt = (testSnake.bodyInfo.bodyGlWith + curSnake.bodyInfo.bodyGlWith) * 0.8f;
            if (dis <= dt) {
                PointInfo headPoint =testSnake.bodyInfo.getHeadPoint();
                float thx = headPoint.x;
                float thy = headPoint.y;
                // Exact equality means the touched point is the other snake's head itself, so this
                // is a head-to-head contact.
                if(thx==fx && thy==fy){
                    // 头对头，比较蛇头的方向
                    // testSnake 第二段坐标为 (tsx,tsy)
                    PointInfo secondPoint =testSnake.bodyInfo.pointArray.get(1);
                    float tsx = secondPoint.x;
                    float tsy = secondPoint.y;

                    // curSnake 第二段坐标为 (csx,csy)
                    PointInfo curSecondPoint =curSnake.bodyInfo.pointArray.get(1);
                    float csx = curSecondPoint.x;
                    float csy = curSecondPoint.y;
                    float curTestDis = (float) Math.sqrt((x - tsx) * (x - tsx) +
                            (y - tsy) * (y - tsy));
                    float testCurDis = (float) Math.sqrt((thx - csx) * (thx - csx) +
                            (thy - csy) * (thy - csy));

                    // curSnake头部距离testSnake第二段较近
                    if(curTestDis<testCurDis){
                        doSnakeDie(curSnake,testSnake);
                    }else if(curTestDis>testCurDis){
                        // testSnake头部距离curSnake第二段较近
                        doSnakeDie(testSnake,curSnake);
                    }else{
                        // 相等时，双方互相摧毁
                        doSnakeDie(curSnake,testSnake);
                        doSnakeDie(testSnake,curSnake);
                    }


                }else{
                    // A head touching any point other than a head kills the moving snake.
                    doSnakeDie(curSnake,testSnake);
                }
                // Only the first contact counts; the rest of this cell, including its food and
                // wrecks, is not checked.
                return;
            }else{
                // 判断AI是否可以看见这个点 并更新视野内的最小距离值
                if (curSnake.isSnakeAi && curSnake.isPointVisual(fx, fy)) {
                    if (dis < minAIDistance) {
                        // Stores the gap left before contact (distance minus dt), which
                        // changeAiDirection compares with border distances and warnAIDis.
                        minAIDistance = dis - dt;
                        minDisX = fx;
                        minDisY = fy;
                    }
                }

            }
        }

        // 食物判断
        FoodInfo[] foodInfos = meshInfo.foodInfos;
        len = meshInfo.foodIndex;
        for (i = 0; i < len; i++) {
            FoodInfo foodInfo = foodInfos[i];
            // Only items that report isNormal are considered for eating.
            if(foodInfo.isNormal()){
                // 食物可被吃
            }else{
                // 该位置已无食物
                continue;
            }

            float fx = foodInfo.x;
            float fy = foodInfo.y;
            float dis = (float) Math.sqrt((x - fx) * (x - fx) +
                    (y - fy) * (y - fy));
            // The end point lies 1.5 nodes ahead; with PER_NODE_POINT_COUNT 5, that is 7.5 times
            // the per-frame step (dx, dy).
            if (dis < foodDis) {
                // 能量结束点,在蛇头前方1.5倍节点距离处
                foodInfo.setEndXY(x+curSnake.moveInfo.dx* GameConfig.PER_NODE_POINT_COUNT*1.5f,
                        y+curSnake.moveInfo.dy*GameConfig.PER_NODE_POINT_COUNT*1.5f);
                foodInfo.status = 2;
                curSnake.doEatFood();
                gameStatusCallback.onSnakeLengthChange(curSnake);
            }
        }

        // 残骸判断
        FoodInfo[] wrecksInfos = meshInfo.wreckInfos;
        len = meshInfo.wreckIndex;
        for (i = 0; i < len; i++) {
            FoodInfo foodInfo = wrecksInfos[i];
            if(foodInfo.isNormal()){
                // 残骸可被吃
            }else{
                // 该位置已无残骸
                continue;
            }

            float fx = foodInfo.x;
            float fy = foodInfo.y;
            float dis = (float) Math.sqrt((x - fx) * (x - fx) +
                    (y - fy) * (y - fy));
            if (dis < foodDis) {
                // 能量结束点,在蛇头前方1.5倍节点距离处
                foodInfo.setEndXY(x + curSnake.moveInfo.dx * GameConfig.PER_NODE_POINT_COUNT * 1.5f,
                        y + curSnake.moveInfo.dy * GameConfig.PER_NODE_POINT_COUNT * 1.5f);
                foodInfo.status = 2;
                curSnake.doEatWreck();
                gameStatusCallback.onSnakeLengthChange(curSnake);
            } else {
                // Only wrecks out of reach are recorded, so a wreck eaten this call never becomes
                // the AI's target.
                if (curSnake.isSnakeAi) {
                    // 记录残骸的最短距离
                    if (dis < minWreckDistance) {
                        minWreckDistance = dis;
                        minWreckX = fx;
                        minWreckY = fy;
                    }
                }
            }
        }

    }

    private void changeAiDirection() {
        if(!curSnake.snakeStatus.isAlive){
            // AI已经死亡
            return;
        }
        if(!curSnake.isSnakeAi){
            // 不是AI
            return;
        }
        // If no wreck was seen in the block, the AI slows down; changeDirectionForWreck speeds it
        // up when a wreck is near enough.
        if (minWreckDistance == DEFAULT_MIN_AI_DISTANCE) {
            curSnake.snakeStatus.speedDown();
        }
        float leftDis = x - leftBorder;
        float topDis = topBorder - y;
        float rightDis = rightBorder - x;
        float bottomDis = y - bottomBorder;
        // This is the distance to the nearest of the four edges.
        float minBorderDis = Math.min(leftDis, rightDis);
        minBorderDis = Math.min(Math.min(minBorderDis, topDis), bottomDis);
        // AI 距离边界小于等于这个值时, 开始离开。
        float warnBorderDis = curSnake.bodyInfo.bodyGlWith * BORDER_TEST_DIS_FACTOR;

        // AI 周围存在蛇体距离小于这个值时, 开始离开。
        float warnAIDis = curSnake.bodyInfo.bodyGlWith * AI_TEST_DIS_FACTOR;
        // Whichever threat is nearer is handled first. With body width 1 (warnAIDis 3,
        // warnBorderDis 6): a snake gap of 2 and edge distance of 5 flee the snake; a gap of 8 and
        // edge of 4 leave the edge; a gap of 4 and edge of 7 trigger neither, so the AI chases a
        // wreck or wanders. If no snake was seen, minAIDistance stays 10000 and the edge branch is
        // normally taken.
        if (minAIDistance < minBorderDis) {
            if (minAIDistance <= warnAIDis) {
                // 周围存在蛇体距离小于警告值，立即转向
                changeDirectionForAi();
            } else {
                // 周围不存在蛇体距离小于警告值, 不能立即转向

                // 判断是否距离边界小于警告值，小于则转向,否则找残骸或流浪
                if (minBorderDis <= warnBorderDis) {
                    changeDirectionForBorder(minBorderDis, leftDis, topDis, rightDis, bottomDis);
                } else {
                    // 不接近边界就流浪
                    if (minWreckDistance < WRECK_VISIBLE_DIS) {
                        changeDirectionForWreck();
                    } else {
                        changeRandomDirection();
                    }
                }

            }
        } else {
            // 边界不比蛇体远, 优先判断边界
            // 判断是否距离边界小于警告值，小于则转向,否则判断蛇体
            if (minBorderDis <= warnBorderDis) {
                changeDirectionForBorder(minBorderDis, leftDis, topDis, rightDis, bottomDis);
            } else {
                if (minAIDistance <= warnAIDis) {
                    // 周围存在蛇体距离小于警告值，立即转向
                    changeDirectionForAi();
                } else {
                    // 不接近蛇 或者 边界就流浪
                    if (minWreckDistance < WRECK_VISIBLE_DIS) {
                        changeDirectionForWreck();
                    } else {
                        //流浪
                        changeRandomDirection();
                    }
                }
            }
        }

    }

    /**
     * AI远离设置新方向回避
     */
    private void changeDirectionForAi() {
        // The vector runs from the nearest body point to the head, so the new heading points away
        // from it.
        float newVectorX = x - minDisX;
        float newVectorY = y - minDisY;
        float r = CoordUtil.getVectorRadians(newVectorX, newVectorY, 1, 0);
        // r is replaced by 2π − r when the vector has negative y, giving a heading in the lower
        // half of the circle.
        if (newVectorY < 0) {
            r = (float) (Math.PI * 2 - r);
        }
        curSnake.moveInfo.setTargetDirection(r);
        // Marking the turn as a body turn lets changeDirectionForBorder override it.
        curSnake.moveInfo.changeDirectionType = MoveInfo.DIR_TYPE_BODY;
    }

    private void changeDirectionForBorder(float minBorderDis, float leftDis, float topDis, float rightDis, float bottomDis) {
        // An edge turn already under way is kept, so the target is not reset every frame; any
        // other turn in progress is overridden.
        if (curSnake.moveInfo.cur_direction != curSnake.moveInfo.target_rad) {
            // 正在转向
            if (curSnake.moveInfo.changeDirectionType == MoveInfo.DIR_TYPE_BORDER) {
                // 已在为逃离边界转向,则return;
                return;
            }
        }

        float targetDir = 0;

        // The AI heads straight away from the nearest edge: left gives 0, top 270°, right 180°,
        // bottom 90°. Ties resolve in the order left, top, right, bottom, so equal left and top
        // distances give 0.
        if (minBorderDis == leftDis) {
            targetDir = (float) Math.toRadians(0);
        } else if (minBorderDis == topDis) {
            targetDir = (float) Math.toRadians(270);
        } else if (minBorderDis == rightDis) {
            targetDir = (float) Math.toRadians(180);
        } else if (minBorderDis == bottomDis) {
            targetDir = (float) Math.toRadians(90);
        }
        curSnake.moveInfo.setTargetDirection(targetDir);
        curSnake.moveInfo.changeDirectionType = MoveInfo.DIR_TYPE_BORDER;

    }

    private void changeDirectionForWreck() {
        // The heading is recomputed only when the snake is not turning, when the current turn has
        // another cause, or when the nearest wreck is at a different position; an ongoing turn
        // toward the same wreck is left alone.
        if (curSnake.moveInfo.target_rad == curSnake.moveInfo.cur_direction
                || curSnake.moveInfo.changeDirectionType != MoveInfo.DIR_TYPE_WRECK
                || curSnake.moveInfo.dirTargetX != minWreckX
                || curSnake.moveInfo.dirTargetY != minWreckY) {
            float newVectorX = minWreckX - x;
            float newVectorY = minWreckY - y;
            float r = CoordUtil.getVectorRadians(newVectorX, newVectorY, 1, 0);
            if (newVectorY < 0) {
                r = (float) (Math.PI * 2 - r);
            }
            curSnake.moveInfo.setTargetDirection(r);
            curSnake.speedUp();
            curSnake.moveInfo.changeDirectionType = MoveInfo.DIR_TYPE_WRECK;
            curSnake.moveInfo.dirTargetX = minWreckX;
            curSnake.moveInfo.dirTargetY = minWreckY;
        }

    }

    /**
     * 随机移动
     */
    private void changeRandomDirection() {
        int i = random.nextInt(100);
        // There is a 1-in-100 chance per call to pick a whole-degree heading from 0 to 359;
        // otherwise the current target is kept.
        if (i == 1) {
            int degree = random.nextInt(360);
            curSnake.moveInfo.setTargetDirection((float) Math.toRadians(degree));
        }
    }

}
