/*
 * Runs the AI snakes' lifecycle: each frame it moves, draws and meshes the living ones, runs
 * collision checks on all of them, and counts down dead ones toward revival. Revival is split
 * across threads. checkAiAliveStatus submits a task to one background thread, which picks a spawn
 * spot away from the player's head and the borders, stores the new body points and then sets
 * needRevive. A later checkAiAliveStatus call sees that flag and swaps the points in on the
 * calling thread.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.food.ExtraFactory;
import com.talvavia.snake.module.game.main.MultiNode;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AiManager {
    /**
     * Public, and cleared and refilled in place by resetAis, so anyone holding this reference sees
     * the new snakes.
     */
    public ArrayList<SnakeInfo> snakeAis = new ArrayList<>();
    /**
     * Single worker thread, so revive tasks run one after another and never use reviveMeshUtil at
     * the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Random r = new Random();

    /**
     * Created on the first revival and reused by every later revive task.
     */
    private ReviveMeshUtil reviveMeshUtil;

    public AiManager(SnakeInfo selfSnake) {
        snakeAis.addAll(SnakeFactory.createSnakes(selfSnake, null));
    }

    /**
     * 游戏状态变化时，进行ai重置
     *
     * @param selfSnake
     */
    public void resetAis(SnakeInfo selfSnake) {
        // The old snakes' bodyNode objects are collected, detached from the discarded snakes and
        // handed to SnakeFactory.createSnakes; the constructor passes null instead.
        ArrayList<MultiNode> multiNodes = new ArrayList<>();
        for (SnakeInfo snakeInfo : snakeAis) {
            multiNodes.add(snakeInfo.bodyNode);
            snakeInfo.bodyNode = null;
        }
        snakeAis.clear();
        snakeAis.addAll(SnakeFactory.createSnakes(selfSnake, multiNodes));
    }

    public void doMoveAndDraw(MeshUtil meshUtil, ExtraFactory extraFactory) {
        for (SnakeInfo ai : snakeAis) {
            if (ai.snakeStatus.isAlive) {
                ai.doMove(extraFactory);
                ai.drawSelf();
                ai.bodyInfo.refreshMesh(meshUtil);
            }
        }
    }

    public void detAis(CollisionUtil collisionUtil) {
        for (SnakeInfo ai : snakeAis) {
            collisionUtil.detectionSnake(ai);
        }
    }

    /**
     * A dead AI raises reviveFrameCount by one per call up to 100; the call after that submits the
     * revive task, and isReviving stops it being submitted twice.
     */
    public void checkAiAliveStatus(SnakeInfo selfSnake) {
        int num = snakeAis.size();
        for (int i = 0; i < num; i++) {
            SnakeInfo ai = snakeAis.get(i);
            SnakeStatus status = ai.snakeStatus;

            if (!status.isAlive) {
                // needRevive is set by the background task only after addRevivePoints, so by the
                // time it is seen here reviveArray holds the new body.
                if (status.needRevive) {
                    status.isAlive = true;
                    status.needRevive = false;
                    status.isReviving = false;
                    status.reviveFrameCount = 0;
                    // The revived snake restarts with superFrameCount at 60 and its revive counter
                    // back at 0.
                    status.superFrameCount = 60;

                    ai.bodyInfo.doRevive();
                } else {
                    if (status.reviveFrameCount < 100) {
                        status.reviveFrameCount++;
                    } else if (!status.isReviving) {
                        status.isReviving = true;
                        doAliveAi(ai, selfSnake);
                    }
                }
            }
        }
    }

    private void doAliveAi(final SnakeInfo reviveSnake, final SnakeInfo selfSnake) {
        //获得左上角的起始位置
        if (reviveMeshUtil == null) {
            reviveMeshUtil = new ReviveMeshUtil();
        }

        //玩家头部
        final float selfX = selfSnake.bodyInfo.getHeadPoint().x;
        final float selfY = selfSnake.bodyInfo.getHeadPoint().y;
        final ArrayList<PointInfo> tempArray = new ArrayList<>();
        // The head position and a copy of the player's point list are taken on the calling thread;
        // only the list is copied, and the PointInfo objects in it are shared.
        tempArray.addAll(selfSnake.bodyInfo.pointArray);

        executor.submit(new Runnable() {
            float x, y;
            // The spawn must be at least 100dp (in GL units) from the player's head, and more than
            // 200 screen pixels (in GL units) away vertically.
            float warnDis = CoordUtil.screenSize2GLSize(ScreenUtil.dpToPx(100.0f));
            float warnY = CoordUtil.screenSize2GLSize(200.0f);
            int count = 0;

            @Override
            public void run() {
                //刷新meshutil，并计算得到一个安全的点
                reviveMeshUtil.reset();
                // The mesh is rebuilt from the player's body snapshot before a cell is chosen.
                reviveMeshUtil.refreshMeshInfo(tempArray);

                getRandomXY();
                //如果超过1000次，则随机
                if (count >= 1000) {
                    getRandomXY();
                }
                //根据计算出的点作为左上角起点，向下方生成带形的身体pointinfo数组
                ArrayList<PointInfo> revivePoints = SnakeFactory.getBodyPoints(reviveSnake, x, y, getRandomBodyLen());
                reviveSnake.bodyInfo.addRevivePoints(revivePoints);
                // Set last, because checkAiAliveStatus reads the revive points as soon as it sees
                // this flag.
                reviveSnake.snakeStatus.needRevive = true;
            }

            private void getRandomXY() {
                int minIndex = r.nextInt(5);

                int meshNum = reviveMeshUtil.getMinSelfBodyMeshNum(minIndex);

                float startX = ReviveMeshUtil.getMeshStartX(meshNum);
                float startY = ReviveMeshUtil.getMeshStartY(meshNum);

                // Offsets inside the cell are drawn in thousandths: with unitx 0.25, xRandom is
                // 250 and x lands between startX and startX + 0.249. unitx and unity must be at
                // least 0.001, or nextInt gets a zero bound and throws.
                int xRandom = (int) (ReviveMeshUtil.unitx * 1000);
                int yRandom = (int) (ReviveMeshUtil.unity * 1000);

                x = r.nextInt(xRandom) * 1.0f / 1000 + startX;
                y = startY - r.nextInt(yRandom) * 1.0f / 1000;

                float xleft = CollisionUtil.leftBorder;
                float xright = CollisionUtil.rightBorder;
                float yTop = CollisionUtil.topBorder;
                float yBottom = CollisionUtil.bottomBorder;

                count = 0;
                //距离大于门槛值且不在border四周
                float dis = (float) Math.sqrt((selfX - x) * (selfX - x) + (selfY - y) * (selfY - y));
                // Redraws inside the same cell until the point clears both player distances and
                // the border margin, or 1000 tries have passed.
                while (count < 1000 && (dis < warnDis || Math.abs(y - selfY) < warnY
                        || nearBorder(xleft, xright, yTop, yBottom))) {
                    x = r.nextInt(xRandom) * 1.0f / 1000 + startX;
                    y = startY - r.nextInt(yRandom) * 1.0f / 1000;
                    dis = (float) Math.sqrt((selfX - x) * (selfX - x) + (selfY - y) * (selfY - y));
                    count++;
                }
            }

            private boolean nearBorder(float xleft, float xRight, float yTop, float yBottom) {
                // The margin is 50dp in GL units; the top test treats topBorder as the larger y.
                float space = CoordUtil.screenSize2GLSize(ScreenUtil.dpToPx(50.0f));
                return x < xleft + space ||
                        x > xRight - space || y > yTop - space || y < yBottom + space;
            }
        });
    }

    /**
     * 0 30-50
     * 1 10-20
     * 2 5
     *
     * @return
     */
    private int getRandomBodyLen() {
        // n is 1 or 2: 1 gives a length of 10 to 20, and 2 gives 5.
        int n = r.nextInt(2) + 1;
        return n == 0 ? (r.nextInt(21) + 30) : ((n == 1 ? (r.nextInt(11) + 10) : 5));
    }
}
