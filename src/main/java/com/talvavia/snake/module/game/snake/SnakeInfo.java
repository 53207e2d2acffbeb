/*
 * Represents one snake, combining its skin, display name, GL vertex node, movement, body points
 * and status. Each frame, doMove advances the head and body and applies SnakeStatus's result code,
 * which either drops food at the tail or removes a node, and drawSelf writes tail, body, head and
 * nickname quads into the node's vertex array and draws them. Eating calls delegate the growth
 * decision to SnakeStatus and add a node when it says so. isPointVisual tests a point against a
 * 45° view cone ahead of the head, and getLength turns node count and stored food into a single
 * length figure.
 */
package com.talvavia.snake.module.game.snake;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talvavia.snake.module.game.food.ExtraFactory;
import com.talvavia.snake.module.game.main.MultiNode;
import com.talvavia.snake.module.game.skin.SkinInfo;
import com.talvavia.snake.module.game.util.CoordUtil;

public class SnakeInfo {
    private static final int CACHE_V_COUNT = 200;
    /**
     * One node spans four fifths of a body diameter, split evenly over its points, e.g. radius 10
     * and 4 points per node gives 80 / 5 / 4 = 4 pixels between points.
     */
    public static float point_space = ((((float) ((GameConfig.DEFAULT_BODY_RADIUS * 2) * 4)) / 5.0f) / ((float) GameConfig.PER_NODE_POINT_COUNT));
    public BodyInfo bodyInfo;
    public MultiNode bodyNode;
    public boolean isSnakeAi = false;
    private float halfVisualAngle;
    public String name = "";
    private float nickH;
    private float nickW;
    public MoveInfo moveInfo;
    public SkinInfo skinInfo;
    public SnakeStatus snakeStatus;
    private int visualDegree = 45;

    public SnakeInfo(String nick, SkinInfo skinInfo) {
        // Half of the 45° view cone, 22.5° in radians, compared against in isPointVisual.
        this.halfVisualAngle = ((float) Math.toRadians((double) this.visualDegree)) / 2.0f;
        doInit(nick, skinInfo, null);
    }

    public SnakeInfo(String nick, SkinInfo skinInfo, MultiNode multiNode) {
        this.halfVisualAngle = ((float) Math.toRadians((double) this.visualDegree)) / 2.0f;
        doInit(nick, skinInfo, multiNode);
    }

    private void doInit(String nick, SkinInfo skinInfo, MultiNode multiNode) {
        this.skinInfo = skinInfo;
        this.name = nick;
        // Textures are built from the nick as passed, before the empty-name fallback below
        // replaces the stored name.
        Object[] textures = skinInfo.initBodyTextures(nick);
        if (TextUtils.isEmpty(this.name)) {
            this.name = "snake";
        }
        if (multiNode == null) {
            // Allocates a node with capacity 200 when the caller supplies none to reuse.
            multiNode = new MultiNode(200);
        }
        this.bodyNode = multiNode;
        this.moveInfo = new MoveInfo();
        this.bodyInfo = new BodyInfo(this);
        this.snakeStatus = new SnakeStatus();
        // The nickname bitmap is measured and handed to the node before it is recycled, so these
        // three steps must keep this order.
        Bitmap bitmap = (Bitmap) textures[0];
        this.nickW = CoordUtil.screenSize2GLSize((float) bitmap.getWidth());
        this.nickH = CoordUtil.screenSize2GLSize((float) bitmap.getHeight());
        this.bodyNode.initTextures(textures);
        bitmap.recycle();
    }

    public void drawSelf() {
        // A dead snake draws nothing and has its per-frame displacement zeroed.
        if (!this.snakeStatus.isAlive) {
            this.moveInfo.dx = 0.0f;
            this.moveInfo.dy = 0.0f;
            return;
        }
        // With N = getBodyCount(), the buffer holds N + 2 quads of 18 floats each: the tail at
        // slot 0, the body from slot 1, the head at slot N and the nickname at slot N + 1; e.g. N
        // = 10 puts the head at float 180 and the nickname at 198.
        float bodyGlWith = this.bodyInfo.bodyGlWith;
        int bodyCount = this.bodyInfo.getBodyCount() - 1;
        int nodeCount = ((bodyCount + 1) + 1) + 1;
        float[] vertexArray = this.bodyNode.getVertexArray(nodeCount);
        PointInfo tailPoint = this.bodyInfo.getTailPoint();
        // The tail quad sits behind the tail point, (0.9 + tailRateH) body widths back along its
        // direction.
        float tx = (float) (tailPoint.x - (0.9f + this.skinInfo.tailRateH) * bodyGlWith * Math.cos(tailPoint.direction));
        float ty = (float) (tailPoint.y - (0.9f + this.skinInfo.tailRateH) * bodyGlWith * Math.sin(tailPoint.direction));
        BaseVertexInfo.updateVertexByDirection(vertexArray, 0, tx, ty, this.skinInfo.tailRateW * bodyGlWith, this.skinInfo.tailRateH * bodyGlWith, tailPoint.direction, 3.0f);
        this.bodyInfo.refreshVertexArray(vertexArray, 18);
        PointInfo headPoint = this.bodyInfo.getHeadPoint();
        float x = headPoint.x;
        float y = headPoint.y;
        // Shifts the head back along the head angle according to the skin's anchor; an anchor of
        // 0.5 gives no shift.
        float dx = ((this.skinInfo.headRateW * bodyGlWith) * 2.0f) * (this.skinInfo.snake_head_anchor_y_pos - 0.5f);
        float angle = this.bodyInfo.getFirstTwoPointAngle();
        float hx = (float) (((double) x) - (((double) dx) * Math.cos((double) angle)));
        float hy = (float) (((double) y) - (((double) dx) * Math.sin((double) angle)));
        float hw = this.skinInfo.headRateW * bodyGlWith;
        float hh = this.skinInfo.headRateH * bodyGlWith;
        int bodyEndIndex = ((bodyCount + 1) - 1) * 18;
        int headIndex = bodyEndIndex + 18;
        BaseVertexInfo.updateVertexByDirection(vertexArray, headIndex, hx, hy, hw, hh, angle, 2.0f);
        float nickx = x;
        // The nickname sits 2.5 body widths above the head, unrotated.
        float nicky = y + (2.5f * bodyGlWith);
        BaseVertexInfo.updateVertexBySize(vertexArray, bodyEndIndex + 36, nickx, nicky, this.nickW, this.nickH, 1.0f);
        this.bodyNode.refreshVertexBuffer();
        this.bodyNode.drawSelf(this.skinInfo.render_tag);
    }

    public void doMove(ExtraFactory extraFactory) {
        if (this.snakeStatus.isAlive) {
            this.moveInfo.moveByDirection(point_space);
            this.bodyInfo.moveBody(this.moveInfo.dx, this.moveInfo.dy, this.snakeStatus.speedRate, this.moveInfo.cur_direction);
            int code = this.snakeStatus.updateMoveStatus(this.bodyInfo.getBodyCount());
            // Code 2 drops food at the tail while boosting, and code 1 spends a node once stored
            // food is used up.
            if (code == 2) {
                addFood(extraFactory);
            } else if (code == 1) {
                removeNode();
            }
        }
    }

    public void doEatFood() {
        // The body grows only when SnakeStatus reports that enough food has been collected.
        if (this.snakeStatus.eatFood2Increase(this.bodyInfo.getBodyCount())) {
            addNode();
        }
    }

    public void doEatWreck() {
        if (this.snakeStatus.eatWreck2Increase(this.bodyInfo.getBodyCount())) {
            addNode();
        }
    }

    public void doDie() {
        this.snakeStatus.doDie();
    }

    public void speedUp() {
        this.snakeStatus.speedUp(this.bodyInfo.getBodyCount());
    }

    private void addNode() {
        this.bodyInfo.addNode();
    }

    private void removeNode() {
        this.bodyInfo.removeNode();
    }

    private void addFood(ExtraFactory extraFactory) {
        PointInfo foodPos = this.bodyInfo.getTailPoint();
        float rx = foodPos.x;
        float ry = foodPos.y;
        extraFactory.addDrop(this, rx, ry);
    }

    public boolean isPointVisual(float px, float py) {
        boolean isVisual = false;
        if (this.snakeStatus.isAlive) {
            // Uses the head point at index 0 and compares the angle between the head-to-point
            // vector and the current heading with the half cone; a dead snake sees nothing.
            PointInfo pointInfo = this.bodyInfo.pointArray.get(0);
            float x = pointInfo.x;
            float y = pointInfo.y;
            float curVectorX = (float) Math.cos((double) this.moveInfo.cur_direction);
            float curVectorY = (float) Math.sin((double) this.moveInfo.cur_direction);
            float targetAndCurDirectionAngle = CoordUtil.getVectorRadians(px - x, py - y, curVectorX, curVectorY);
            if (targetAndCurDirectionAngle < this.halfVisualAngle) {
                isVisual = true;
            }
        }
        return isVisual;
    }

    public int getLength() {
        int STEP_LEVEL_COUNT = 250;
        int bodyCount = this.bodyInfo.getSafeBodyCount();
        // Length is counted in levels of 250 nodes, and each level costs more food per node than
        // the one before.
        int stepCount = bodyCount / STEP_LEVEL_COUNT;
        int eatFoodForIncreaseNode = GameConfig.getEatFoodForIncreaseNode();
        // Sums the cost of all completed levels, e.g. 600 nodes with 6 food per node gives 6 * 250
        // * 2 * 3 / 2 = 4500.
        int prefStepLen = ((eatFoodForIncreaseNode * STEP_LEVEL_COUNT) * stepCount) * (stepCount + 1);
        prefStepLen /= 2;
        int curStepFoodCount = this.snakeStatus.getFoodCountForIncreaseNode(bodyCount);
        // Continuing the 600-node example, 18 food per node times the 100 nodes in the current
        // level gives 1800.
        int curStepLen = (bodyCount - (stepCount * STEP_LEVEL_COUNT)) * curStepFoodCount;
        int foodCount = this.snakeStatus.foodCount;
        // Stored food is capped at the current per-node cost plus 100, e.g. 118 for 600 nodes.
        if (foodCount > curStepFoodCount + 100) {
            foodCount = curStepFoodCount + 100;
        }
        return (prefStepLen + curStepLen) + foodCount;
    }

    public void addKillNum() {
        this.snakeStatus.addKillNum();
    }
}
