/*
 * Ties one snake's parts together: a Heading for direction, a Snake body, a CooldownController for
 * state, the skin data and a renderer. Each frame updateFrame steers and moves the body, acts on
 * tickState's result (spray or shrink) and refreshes the shield bounds. tick then fills one vertex
 * buffer with the tail arrow, the body, the head arrow and the face quad, and draws it. Eating,
 * boost, shield and death calls go through the controller to decide growth and score.
 */
package com.talvavia.snake.module.game.world;

import android.text.TextUtils;

import com.talvavia.snake.module.game.effect.EffectManager;
import com.talvavia.snake.module.game.entity.SkinInfo;
import com.talvavia.snake.module.game.graphics.MultiTextureRenderer;
import com.talvavia.snake.module.game.util.AngleUtil;

public class SnakeActor {

    public boolean isAi = false;
    /** 名称 */
    public String name = "";
    public SkinInfo skinData;
    /** 包围范围 */
    public BodySegment bounds = new BodySegment();
    public MultiTextureRenderer dropSink;
    /** 移动方向 */
    public Heading heading;
    public CooldownController state;
    /** 蛇体 */
    public Snake body;
    /**
     * The spacing between consecutive segments is 4/5 of the minimum diameter, divided across
     * segmentStep segments.
     */
    public static float segmentSpacing = GameConfig.minRadius * 2 * 4 / 5.0F / GameConfig.segmentStep;
    /** 蛇头宽高(GL坐标系) */
    private float headWidth;
    private float headHeight;
    /** 蛇转弯的角度 */
    private int turnDegrees = 45;
    /** 蛇转弯角度的弧度 */
    private float halfArcRadians = (float) Math.toRadians(turnDegrees) / 2;
    private float maxX, maxY, minX, minY;

    public SnakeActor(String name, SkinInfo skin, MultiTextureRenderer skinRenderer) {
        init(name, skin, skinRenderer);
    }

    private void init(String name, SkinInfo skin, MultiTextureRenderer skinRenderer) {
        skinData = skin;
        this.name = name;
        // A null or empty name becomes "snake" before the textures are loaded with it.
        if (TextUtils.isEmpty(this.name))
            this.name = "snake";

        int[] textureIds = skin.loadTextureIds(this.name);

        // Uses the renderer it is given, or creates its own with capacity 200.
        this.dropSink = skinRenderer == null ? new MultiTextureRenderer(200) : skinRenderer;

        this.heading = new Heading();

        this.body = new Snake(this);

        this.state = new CooldownController();

        headWidth = AngleUtil.pixelsToGl(skin.textureWidth);
        headHeight = AngleUtil.pixelsToGl(skin.textureHeight);

        this.dropSink.setTextureIds(textureIds);
    }

    public void tick() {
        // A dead snake's step vector is zeroed and nothing is drawn.
        if (!this.state.alive) {
            this.heading.posX = 0;
            this.heading.posY = 0;
            return;
        }
        float width = body.speed;
        int segmentCount = body.getLength() - 1;
        // There is one slot each for the tail, the segmentCount body quads, the head and the face.
        // The offsets are: tail 0, body 18, head 18*segmentCount+18 and face 18*segmentCount+36.
        // At length 11 the head is at 198 and the face at 216.
        int vertexCount = 1 + segmentCount + 1 + 1;
        float[] data = dropSink.getVertices(vertexCount);

        /*绘制尾巴*/
        BodySegment tail = body.getTail();
        // The tail arrow's centre is pushed back along the tail angle by (0.9 + tailScaleY) times
        // width.
        float scaleOffset = (0.9f + skinData.tailScaleY) * width;
        float cX = (float) (tail.posX - scaleOffset * Math.cos(tail.angle));
        float cY = (float) (tail.posY - scaleOffset * Math.sin(tail.angle));
        float length = skinData.tailScaleX * width;
        float midLength = skinData.tailScaleY * width;
        MeshBuilder.fillArrow(data, 0, cX, cY, length, midLength, tail.angle, 3f);
        body.fillVertices(data, 6 * 3);

        /*绘制蛇头*/
        BodySegment head = body.getHead();
        cX = head.posX;
        cY = head.posY;
        // An anchor of 0.5 gives no shift. Larger values move the head arrow's centre backward
        // along headAngle.
        scaleOffset = skinData.headScaleX * width * 2 * (skinData.headAnchorY - 0.5f);
        final float headAngle = body.getHeadAngle();
        cX = (float) (cX - scaleOffset * Math.cos(headAngle));
        cY = (float) (cY - scaleOffset * Math.sin(headAngle));
        length = skinData.headScaleX * width;
        midLength = skinData.headScaleY * width;
        MeshBuilder.fillArrow(data, 6 * 3 * segmentCount + 6 * 3, cX, cY, length, midLength, headAngle, 2f);

        /*绘制头脸*/
        MeshBuilder.fillQuad(data, 6 * 3 * segmentCount + 6 * 6, head.posX, head.posY + 2.5f * width, headWidth, headHeight, 1f);
        dropSink.uploadVertices();
        dropSink.draw();

    }


    public void updateFrame(EffectManager effectManager) {
        if (this.state.alive) {

            this.heading.updateHeading(segmentSpacing);
            // The body moves by the step vector that updateHeading just computed.
            this.body.move(heading.posX, heading.posY, state.mode, heading.angle);

            int stateType = state.tickState(body.getLength());
            if (stateType == 2)
                sprayFromTail(effectManager);
            else if (stateType == 1)
                shrinkBody();


            // Bounds are only kept while the shield runs. -200 tells ProtectionRenderer to skip
            // this snake.
            if (state.cooldown > 0) {
                computeBounds();
            } else {
                bounds.posX = -200;
            }

        }
    }

    /**
     * 判断目标点是否在蛇头的扇形区域（转向范围）中
     */
    public boolean isPointInArc(float targetX, float targetY) {
        boolean result = false;
        if (this.state.alive) {
            BodySegment segment = this.body.body.get(0);
            float dx = targetX - segment.posX;
            float dy = targetY - segment.posY;
            float cx = (float) Math.cos(heading.angle);
            float cy = (float) Math.sin(heading.angle);
            // This is the angle between the vector from the head to the target and the unit
            // heading vector.
            float angle = AngleUtil.angleBetween(dx, dy, cx, cy);
            result = angle < halfArcRadians;
        }
        return result;
    }

    public void tryGrowSmall() {
        if (state.shouldTriggerNormal(body.getLength())) {
            growBody();
        }
    }

    public void tryGrowMedium() {
        if (state.shouldTriggerHeavy(body.getLength())) {
            growBody();
        }
    }

    public void growByTicks() {
        // consumeCount adds 20 to the counter and returns how many thresholds were passed. The
        // body grows once for each.
        int ticks = state.consumeCount(body.getLength());
        for (int t = 0; t < ticks; t++) {
            growBody();
        }
    }

    public void startBoost() {
        // The boost lasts magnetTurnCount*60 frames and is counted down in tickState.
        this.state.graceTicks = GameConfig.magnetTurnCount * 60;
    }

    public void markDead() {
        this.state.frozen = true;
    }

    public void resetState() {
        // Gives a full shield and clears firstCheck so getCooldownRatio reports progress.
        this.state.cooldown = GameConfig.shieldTurnCount * 60;
        this.state.firstCheck = false;
        this.state.frozen = false;
    }

    public void updateState() {
        state.deactivate();
        if (this.isAi) {
            // Only AI snakes lose their score when they die.
            this.state.resetScore();
        }
    }

    public void updateHead() {
        this.body.validateAndRestart();
        BodySegment bodySegment = this.body.getHead();
        // Validates the body, then turns the heading away from the world edge closest to the head.
        this.heading.faceNearestEdge(bodySegment.posX, bodySegment.posY);
    }

    public void enterMode() {
        state.enableMode(body.getLength());
    }

    /**
     * 根据蛇体长度和单元格列数计算得分
     */
    public int getScore() {
        int length = this.body.getScore();

        int unitCount = GameConfig.getCellColumns();
        int pointsPerUnit = 250;

        int base = length / pointsPerUnit;
        // Example: a length of 300 gives base 1 and symmetry = unitCount*250. unitScore is 12, so
        // the score is min(counter, 112) + 50*12 + unitCount*250.
        int symmetry = unitCount * pointsPerUnit * base * (base + 1) / 2;
        int unitScore = state.thresholdFor(length);
        int counter = this.state.counter;
        int counterCap = unitScore + 100;
        return (counter > counterCap ? counterCap : counter) + ((length - base * pointsPerUnit) * unitScore + symmetry);
    }

    /**
     * 增加计分
     */
    public void grow() {
        this.state.incrementScore();
    }


    /**
     * 计算蛇体包围范围
     */
    public void computeBounds() {
        // The ±1000 start values are replaced by the first segment's coordinates.
        maxX = -1000;
        maxY = -1000;
        minX = 1000;
        minY = 1000;
        for (int i = 0; i < this.body.body.size(); i++) {
            BodySegment segment = this.body.body.get(i);
            if (segment.posX > maxX)
                maxX = segment.posX;

            if (segment.posX < minX)
                minX = segment.posX;

            if (segment.posY > maxY)
                maxY = segment.posY;

            if (segment.posY < minY)
                minY = segment.posY;
        }
        this.bounds.posX = (maxX + minX) / 2;
        this.bounds.posY = (maxY + minY) / 2;
        // The radius is 1.2 times the full diagonal of the box plus 6*speed, so it covers the body
        // with a margin.
        this.bounds.boundRadius = (float) Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY)) * 1.2f + body.speed * 6;
    }

    private void growBody() {
        this.body.grow();
    }

    private void shrinkBody() {
        this.body.shrink();
    }

    private void sprayFromTail(EffectManager effectManager) {
        BodySegment tail = body.getTail();
        effectManager.onSpray(this, tail.posX, tail.posY);
    }

}
