/*
 * Spawns shield and magnet props on a countdown, steps them each update, drops the ones that have
 * died and draws them all as one textured batch. The first wave comes after firstBornTurn*60
 * update calls and later waves every bornSpace*60 calls. Each wave has refreshCount props, spread
 * over five regions.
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

public class PropSpawner {
    /**
     * getProps returns this same list object, and update refills it in place rather than replacing
     * it.
     */
    ArrayList<Prop> props = new ArrayList<>();
    int spawnCountdown;
    MultiTextureRenderer buffer = new MultiTextureRenderer(30);
    private ArrayList<Prop> kept = new ArrayList();
    private static int[] iconIds;

    public PropSpawner() {
        // Regions are loaded here, before spawn asks GameConfig for them.
        GameConfig.loadRegions();
        this.spawnCountdown = GameConfig.firstBornTurn * 60;
        int[] textures = new int[iconIds.length];

        for(int i = 0; i < textures.length; ++i) {
            textures[i] = TextureLoader.loadTextureFromResource(iconIds[i]);
        }

        this.buffer.setTextureIds(textures);
    }

    public ArrayList<Prop> getProps() {
        return this.props;
    }

    public void submitTo(ItemGrid world) {
        world.addBoosts(this.props);
    }

    public void reset() {
        this.props.clear();
        this.spawnCountdown = GameConfig.firstBornTurn * 60;
    }

    private void spawn(int count) {
        for(int i = 0; i < count; ++i) {
            // Regions cycle 0 to 4: with refreshCount 7, props go to regions 0, 1, 2, 3, 4, 0 and
            // 1.
            Area region = GameConfig.getRegion(i % 5);
            Prop prop;
            // Magnet on layer 3 and shield on layer 2 have equal odds; this spawner never creates
            // movingfood.
            if (Math.random() > 0.5) {
                prop = new Prop(region, Prop.Kind.magnet, 3);
            } else {
                prop = new Prop(region, Prop.Kind.shield, 2);
            }

            this.props.add(prop);
        }

    }

    public void update() {
        // Spawning first means new props are updated in the same call.
        this.tickSpawner();
        // kept is a reused scratch list for the props that survive this pass.
        this.kept.clear();
        int size = this.props.size();

        for(int i = 0; i < size; ++i) {
            Prop prop = this.props.get(i);
            // The died check runs before update, so a prop that dies during this update stays one
            // more call at (-100, -100) and is dropped on the next one.
            if (prop.state != Prop.State.died) {
                this.kept.add(prop);
                prop.update();
            }
        }

        this.props.clear();
        this.props.addAll(this.kept);
    }

    private void tickSpawner() {
        --this.spawnCountdown;
        if (this.spawnCountdown <= 0) {
            this.spawnCountdown = GameConfig.bornSpace * 60;
            int count = GameConfig.refreshCount;
            this.spawn(count);
        }

    }

    public void draw() {
        int offset = 0;
        int size = this.props.size();
        // No draw when no props exist.
        if (size >= 1) {
            float[] vertices = this.buffer.getVertices(size);

            for(int i = 0; i < size; ++i) {
                Prop prop = this.props.get(i);
                MeshBuilder.fillQuad(vertices, offset, prop.x, prop.y, prop.size, prop.size, (float)prop.layer);
                // Each quad takes 18 floats.
                offset += 18;
            }

            this.buffer.uploadVertices();
            this.buffer.draw();
        }
    }

    static {
        iconIds = new int[]{R.drawable.prop_fly_food_icon, R.drawable.prop_shield_icon, R.drawable.prop_magnet_icon};
    }

    /**
     * A rectangle given as fractions of the field (left, right, bottom, top) and kept alongside
     * its GL-space bounds.
     */
    public static class Area {
        public float minX;
        public float minY;
        public float maxX;
        public float maxY;
        public float left;
        public float right;
        public float bottom;
        public float top;

        public Area() {
            this.setBounds(0.3F, 0.7F, 0.3F, 0.7F);
        }

        public Area(float left, float right, float bottom, float top) {
            this.setBounds(left, right, bottom, top);
        }

        private void setBounds(float left, float right, float bottom, float top) {
            this.left = left;
            this.right = right;
            this.bottom = bottom;
            this.top = top;
            this.minX = this.toScreenX(left);
            this.maxX = this.toScreenX(right);
            this.minY = this.toScreenY(bottom);
            this.maxY = this.toScreenY(top);
        }

        private float toScreenX(float tile) {
            // Maps a fraction t in 0..1 to -1..1 with 2t - 1 before scaling: 0.3 becomes -0.4 and
            // 0.7 becomes 0.4, so the default Area covers the central 40% of each axis.
            return GameConfig.cellScaleX * AngleUtil.unitScale * (2.0F * tile - 1.0F);
        }

        private float toScreenY(float tile) {
            return GameConfig.cellScaleY * AngleUtil.unitHeight * (2.0F * tile - 1.0F);
        }
    }
}
