/*
 * Builds snakes. The player's snake starts at the origin with the user's chosen skin.
 * createAiSnakes makes 20 AI snakes at random spots kept clear of the player's spawn, each with a
 * random skin, name, length and heading. buildBody lays out a straight horizontal row of segments
 * running rightward from the start point. The static counters cap how many long and short AI
 * snakes one call makes, so they are reset at its start.
 */
package com.talvavia.snake.module.game.world;

import android.util.Log;

import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.module.game.data.TextureCache;
import com.talvavia.snake.module.game.entity.SkinInfo;
import com.talvavia.snake.module.game.entity.SkinManager;
import com.talvavia.snake.module.game.graphics.MultiTextureRenderer;
import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * 蛇体工厂类
 */
public class SnakeFactory {

    private static Random random = new Random();
    static int longSnakeSpawns = 0;
    static int shortSnakeSpawns = 0;

    /**
     * 创建自己的蛇体
     *
     * @param length 初始长度
     */
    public static SnakeActor createPlayerSnake(String seedText, int length, MultiTextureRenderer skinRenderer) {
        int skinId = SkinConfig.getInUserSkinId();
        SkinInfo skinData = SkinManager.getInstance().getSkin(skinId);
        SnakeActor playerSnake = new SnakeActor(seedText, skinData, skinRenderer);

        Log.i("999", "----->creatSnakeSelf skin_id=" + skinData.skinId);

        // length is in units, and buildBody makes length*segmentStep segments.
        ArrayList<BodySegment> segments = buildBody(playerSnake, 0, 0, length);
        playerSnake.body.setBody(segments);
        // The player starts with a 120-frame shield. firstCheck is still true, so its progress is
        // not shown.
        playerSnake.state.cooldown = 120;
        return playerSnake;
    }

    /**
     * 创建AI蛇体
     *
     * @param player  蛇
     * @param sourceList 皮肤渲染器列表，可为null
     * @return AI蛇体列表
     */
    public static ArrayList<SnakeActor> createAiSnakes(SnakeActor player, ArrayList<MultiTextureRenderer> sourceList) {
        ArrayList<SnakeActor> aiSnakes = new ArrayList<>();
        longSnakeSpawns = 0;
        shortSnakeSpawns = 0;
        // A start is rejected if it lies within 300 dp of the player's spawn, or within 300 pixels
        // (converted to GL) of it on y alone.
        float playerObstacleRadius = AngleUtil.pixelsToGl(ScreenUtil.dpToPx(300));
        float minDistance = AngleUtil.pixelsToGl(300);

        float pX = player.body.spawnX;
        float pY = player.body.spawnY;
        for (int i = 0; i < 20; i++) {
            float startX = randomStartX();
            float startY = randomStartY();

            float dst = (float) Math.sqrt((pX - startX) * (pX - startX) + (pY - startY) * (pY - startY));
            // New points are drawn with no attempt limit until both conditions hold.
            while (dst < playerObstacleRadius || Math.abs(startY - pY) < minDistance) {
                startX = randomStartX();
                startY = randomStartY();
                dst = (float) Math.sqrt((pX - startX) * (pX - startX) + (pY - startY) * (pY - startY));
            }

            float angle = (float) Math.toRadians(random.nextInt(360));
            MultiTextureRenderer skinSource = null;
            // The i-th renderer is used when the list has one. Otherwise SnakeActor creates its
            // own.
            if (sourceList != null && sourceList.size() > i) {
                skinSource = sourceList.get(i);
            }
            SnakeActor aiSnake = new SnakeActor(TextureCache.randomName(), SkinManager.getInstance().pickRandomSkin(), skinSource);
            int length = randomLength();
            ArrayList<BodySegment> segments = buildBody(aiSnake, startX, startY, length);
            aiSnake.body.setBody(segments);
            aiSnake.isAi = true;
            aiSnake.heading.angle = angle;
            aiSnake.heading.targetAngle = angle;

            aiSnakes.add(aiSnake);
        }
        return aiSnakes;
    }

    /** 随机生成蛇长度，长蛇最多3条，短蛇最多5条 */
    private static int randomLength() {
        int length = 5;
        // nextInt(3) gives 0 for long and 1 for short. A result of 2, or a used-up quota, leaves
        // the length at 5. So one call makes at most 3 long and 5 short snakes.
        int spawnType = random.nextInt(3);
        if (spawnType == 0 && longSnakeSpawns < 3) {
            ++longSnakeSpawns;
            length = randomLongLength();
        } else if (spawnType == 1 && shortSnakeSpawns < 5) {
            ++shortSnakeSpawns;
            length = randomShortLength();
        }
        return length;
    }

    /** 生成长蛇 30~50 */
    private static int randomLongLength() {
        // Gives 30..50 inclusive.
        return random.nextInt(21) + 30;
    }

    /** 生成短蛇 10~20 */
    private static int randomShortLength() {
        // Gives 10..20 inclusive.
        return random.nextInt(11) + 10;
    }

    public static ArrayList<BodySegment> buildBody(SnakeActor snake, float x, float y, int length) {
        ArrayList<BodySegment> results = new ArrayList<>();
        int stepLength = GameConfig.segmentStep;
        int segmentCount = length * stepLength;
        Snake body = snake.body;
        // One color is added per segmentStep segments. With a step of 3 and length 5, that makes
        // 15 segments and colors at i = 0, 3, 6, 9 and 12.
        body.clearColors();

        for (int i = 0; i < segmentCount; i++) {
            // Segment i sits i*segmentSpacing pixels to the right of x at the same y. Its corners
            // have half size body.speed and angle 0.
            float s = i * SnakeActor.segmentSpacing;
            float posX = AngleUtil.pixelsToGl(s) + x;
            float posY = y + 0;
            BodySegment segment = new BodySegment();
            segment.posX = posX;
            segment.posY = posY;
            float r = body.speed;
            segment.setCorners(r, segment.posX, segment.posY, 0);
            segment.owner = snake;
            results.add(segment);
            if (i % stepLength == 0)
                body.addColor();
        }
        return results;
    }

    /** 随机生成蛇的初始x值 */
    public static float randomStartX() {
        // Takes half the scaled screen width minus an 80 dp margin. range/2 must be positive or
        // nextInt throws. With range 1000 the start falls in -100..399 before the random sign is
        // applied.
        int layoutScaleW = (int) (ScreenUtil.getScreenWidth() * GameConfig.cellScaleX);
        layoutScaleW = layoutScaleW / 2;
        int offsetX = 16 * 5;
        int range = layoutScaleW - ScreenUtil.dpToPx(offsetX);
        int start = random.nextInt(range / 2) - 100;
        int flag = random.nextInt(2) == 0 ? -1 : 1;
        start *= flag;
        return AngleUtil.pixelsToGl(start);
    }

    /** 随机生成蛇的初始y值 */
    public static float randomStartY() {
        int layoutScaleH = (int) (ScreenUtil.getScreenHeight() * GameConfig.cellScaleY);
        layoutScaleH = layoutScaleH / 2;
        int offsetY = 16 * 5;
        int range = layoutScaleH - ScreenUtil.dpToPx(offsetY);
        // Works the same as for x but without the -100 shift, so |y| is in 0..range/2-1.
        int start = random.nextInt(range / 2);
        int flag = random.nextInt(2) == 0 ? -1 : 1;
        start *= flag;
        return AngleUtil.pixelsToGl(start);
    }

}
