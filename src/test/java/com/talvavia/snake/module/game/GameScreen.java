package com.talvavia.snake.module.game;

import android.view.MotionEvent;
import android.view.View;

import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.helper.did.DeviceIdHelper;
import com.talvavia.snake.module.game.effect.EffectLayer;
import com.talvavia.snake.module.game.effect.EffectManager;
import com.talvavia.snake.module.game.effect.Particle;
import com.talvavia.snake.module.game.effect.Prop;
import com.talvavia.snake.module.game.effect.PropSpawner;
import com.talvavia.snake.module.game.ui.GameInfoView;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.game.world.SnakeActor;
import com.talvavia.snake.module.game.world.SnakeAi;
import com.talvavia.snake.module.game.world.SnakeFactory;
import com.talvavia.snake.module.game.world.SpawnManager;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.testutil.SocialSupport;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Test support for the game screen: opens GameActivity for a new guest and steps its world the way
 * the GL thread does (GameRenderer.onSurfaceCreated, onSurfaceChanged, then one onDrawFrame per
 * frame; under Robolectric the GL calls do nothing and the GL thread never renders on its own).
 */
public final class GameScreen {
    /**
     * A 1280x720 phone in landscape. The engine caches the screen size in static fields, and on
     * Robolectric's default 320 px high screen the AI placement loop never ends (it wants 300 px
     * of vertical distance inside a 280 px range), so game tests run on this screen.
     */
    public static final String SCREEN = "w640dp-h360dp-land-xhdpi";
    /** Asks Robolectric for a sandbox of the game tests' own, so the engine's statics load with SCREEN. */
    public static final String OWN_SANDBOX = "com.talvavia.snake.module.game.world";

    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final SnakeSurfaceView view;

    public GameScreen(ActivityController<GameActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.view = activity.findViewById(R.id.main_snake_surface_view);
    }

    /**
     * Signs in a new guest (fresh apples and ad revives on the stand-in server), gives the package
     * its signing certificate (the tamper check) and opens the game screen in the given mode
     * (1 endless, 2 time limit) as HomeView does, without building the world.
     */
    public static GameScreen launch(int gameType) {
        StandIn.server();
        if (ConfigManager.getInstance().getOfflineGameConfig() == null) {
            SocialSupport.fetchConfig();
        }
        DeviceIdHelper.resetDid();
        SocialSupport.guest();
        StandIn.installSignature();
        GameSettings.setGameType(gameType);
        return new GameScreen(Robolectric.buildActivity(GameActivity.class).setup());
    }

    /** launch, then the first surface: the world is built as on a device. */
    public static GameScreen open(int gameType) {
        GameScreen game = launch(gameType);
        game.surface();
        return game;
    }

    /** What the GL thread does when the surface comes up. */
    public void surface() {
        view.renderer.onSurfaceCreated(null, null);
        view.renderer.onSurfaceChanged(null, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            view.renderer.onDrawFrame(null);
        }
    }

    /** Runs what the game posted to the UI thread. */
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    public void close() {
        view.stopTimer();
    }

    public SnakeActor player() {
        return field(view, "playerSnake");
    }

    public ArrayList<SnakeActor> actors() {
        SpawnManager manager = field(view, "snakeManager");
        return manager.actors;
    }

    public ArrayList<Particle> foods() {
        return field(field(view, "sprites"), "foods");
    }

    public ArrayList<Prop> props() {
        PropSpawner spawner = field(view, "overlay");
        return spawner.getProps();
    }

    /** The effect layer of a skin (wrecks and boost drops), or null before its first event. */
    public EffectLayer effects(SnakeActor snake) {
        EffectManager manager = field(view, "mapRenderer");
        Map<?, EffectLayer> layers = field(manager, "effectsByEntity");
        return layers.get(snake.skinData);
    }

    /**
     * Moves the world's food out of the middle third of the map (where the player moves in these
     * tests), so only food a test puts down is eaten.
     */
    public void clearFoodFromCentre() {
        for (Particle food : foods()) {
            food.x = SnakeAi.maxX * (food.x < 0 ? -0.8f : 0.8f);
        }
    }

    /**
     * Lays the AI snakes from the given index on dead and unrespawned, so that none moves, eats
     * (eaten food comes back at a random spot, maybe in the player's way), grows or takes a prop.
     */
    public void stillActors(int from) {
        ArrayList<SnakeActor> actors = actors();
        for (int i = from; i < actors.size(); i++) {
            actors.get(i).state.alive = false;
            actors.get(i).state.waiting = true;
        }
    }

    public GameInfoView info() {
        return activity.findViewById(R.id.main_snake_game_info_view);
    }

    public <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    /** Lays the snake's body out again from (x, y) along +x, as SnakeFactory spawns it. */
    public static void place(SnakeActor snake, float x, float y, int length, float angle) {
        snake.body.setBody(SnakeFactory.buildBody(snake, x, y, length));
        snake.heading.angle = angle;
        snake.heading.targetAngle = angle;
    }

    /** A finger at screen point (x, y), through the container that routes the game's touches. */
    public void touch(int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        ((View) view.getParent()).dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger on the middle of the given view. */
    public void touch(int action, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        touch(action, at[0] + target.getWidth() / 2, at[1] + target.getHeight() / 2);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
