/*
 * Keeps a fixed population of food particles at random spots across the grid, split evenly over
 * the icons in iconIds, and redraws all of them each frame in one batch. A food in the dead state
 * is placed at a new random spot during the next fillVertices, so the count stays the same, while
 * fading foods step toward their target. The static block sets the spawn bounds, icons and Random
 * before any randomX or randomY call.
 */
package com.talvavia.snake.module.game.effect;

import com.talvavia.snake.module.game.graphics.MultiTextureRenderer;
import com.talvavia.snake.module.game.graphics.TextureLoader;
import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.world.GameConfig;
import com.talvavia.snake.module.game.world.ItemGrid;
import com.talvavia.snake.module.game.world.MeshBuilder;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Random;

public class FoodField {
    public MultiTextureRenderer buffer;
    private ArrayList<Particle> foods = new ArrayList();
    /**
     * Food radius in GL units; static, so each construction overwrites it, and quads are drawn at
     * twice this value.
     */
    public static float scale = 0.0F;
    private static int spawnWidth;
    private static int spawnHeight;
    private static int[] iconIds;
    private static Random random;

    public FoodField() {
        scale = AngleUtil.pixelsToGl(GameConfig.foodRadius);
        this.buffer = new MultiTextureRenderer(600);
        int[] textureIds = new int[iconIds.length];

        for(int i = 0; i < iconIds.length; ++i) {
            textureIds[i] = TextureLoader.loadTextureFromResource(iconIds[i]);
        }

        this.buffer.setTextureIds(textureIds);
        this.populate();
    }

    private void populate() {
        int texCount = iconIds.length;

        for(int i = 0; i < texCount; ++i) {
            // The 600 slots are split evenly, so 8 icons get 75 foods each; with a count that does
            // not divide 600, the remainder is not created.
            int foodCount = 600 / texCount;
            // Texture layers count from 1, so the icon at index i draws on layer i + 1.
            ArrayList<Particle> foods = this.createFoods(foodCount, i + 1);
            this.foods.addAll(foods);
        }

    }

    /**
     * Moves every food to a new random spot and marks it active, whatever state it was in.
     */
    public void scatter() {
        int size = this.foods.size();

        for(int i = 0; i < size; ++i) {
            Particle particle = this.foods.get(i);
            float x = randomX();
            float y = randomY();
            particle.x = x;
            particle.y = y;
            particle.state = 1;
        }

    }

    public void update() {
        float[] vertices = this.buffer.getVertices(this.foods.size());
        this.fillVertices(vertices);
        this.buffer.uploadVertices();
        this.buffer.draw();
    }

    public void submitTo(ItemGrid world) {
        world.addOrbs(this.foods);
    }

    private void fillVertices(float[] vertices) {
        int offset = 0;
        float particleScale = scale * 2.0F;
        int size = this.foods.size();

        for(int i = 0; i < size; ++i) {
            float px;
            float py;
            Particle particle = this.foods.get(i);
            // A dead food is placed at a new random spot and made active right away, then drawn
            // there in this same pass.
            if (particle.isDead()) {
                px = randomX();
                py = randomY();
                particle.x = px;
                particle.y = py;
                particle.state = 1;
            } else if (particle.isFading()) {
                // advanceX has to run before advanceY because it advances the frame counter that
                // advanceY reads.
                px = particle.advanceX();
                py = particle.advanceY();
            } else {
                px = particle.x;
                py = particle.y;
            }

            MeshBuilder.fillQuad(vertices, offset, px, py, particleScale, particleScale, (float)particle.layer);
            offset += 18;
        }

    }

    private ArrayList<Particle> createFoods(int foodTypeLen, int layer) {
        ArrayList<Particle> foods = new ArrayList();

        for(int i = 0; i < foodTypeLen; ++i) {
            float x = randomX();
            float y = randomY();
            Particle particle = new Particle(x, y);
            particle.layer = layer;
            foods.add(particle);
        }

        return foods;
    }

    public static float randomX() {
        // spawnWidth / 2 must be positive or nextInt throws. With gridWidth 800 and foodRadius 10,
        // temp lies in [-30, 369] and the random sign gives pixel x in [-369, 369]; values within
        // 30 of zero can come from either sign.
        int temp = random.nextInt(spawnWidth / 2) - GameConfig.foodRadius * 3;
        int direction = random.nextInt(2) == 0 ? -1 : 1;
        int x = direction * temp;
        return AngleUtil.pixelsToGl(x);
    }

    public static float randomY() {
        int temp = random.nextInt(spawnHeight / 2) - GameConfig.foodRadius * 3;
        int direction = random.nextInt(2) == 0 ? -1 : 1;
        int y = direction * temp;
        return AngleUtil.pixelsToGl(y);
    }

    static {
        spawnWidth = GameConfig.gridWidth;
        spawnHeight = GameConfig.gridHeight;
        iconIds = new int[]{R.drawable.node1, R.drawable.node3, R.drawable.node4, R.drawable.node5, R.drawable.node7, R.drawable.node8, R.drawable.node9, R.drawable.node10};
        random = new Random();
    }
}
