package com.talvavia.snake.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.module.game.effect.Particle;
import com.talvavia.snake.module.game.effect.Prop;
import com.talvavia.snake.module.game.effect.PropSpawner;
import com.talvavia.snake.module.game.ui.GameRankView;
import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.game.world.BodySegment;
import com.talvavia.snake.module.game.world.GameConfig;
import com.talvavia.snake.module.game.world.SnakeActor;
import com.talvavia.snake.module.game.world.SnakeAi;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The world rules of a round (game jobs 1-9, 15-19), stepped frame by frame as the renderer steps
 * them: steering, boost and its cost, eating, growing, collisions, kills and wrecks, AI respawn and
 * the shield and magnet props.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameScreen.SCREEN, instrumentedPackages = GameScreen.OWN_SANDBOX)
public class GameWorldTest {
    private GameScreen game;
    private SnakeActor player;

    @Before
    public void setUp() {
        game = GameScreen.open(2);
        player = game.player();
    }

    @After
    public void tearDown() {
        game.close();
    }

    /** A distance in screen pixels, in world units. */
    private static float px(float pixels) {
        return AngleUtil.pixelsToGl(pixels);
    }

    private BodySegment head() {
        return player.body.getHead();
    }

    @Test
    public void roundStartsWithPlayerAtCentreAndTwentyAiSnakesAwayFromIt() {
        assertEquals(5, player.body.getLength());
        assertEquals(30, player.getScore());
        assertEquals(0f, head().posX, 0f);
        assertEquals(120, player.state.cooldown);
        ArrayList<SnakeActor> actors = game.actors();
        assertEquals(20, actors.size());
        int longOnes = 0;
        for (SnakeActor ai : actors) {
            assertTrue(ai.isAi);
            BodySegment h = ai.body.getHead();
            // At least 300dp from the player's spawn point.
            assertTrue(Math.hypot(h.posX, h.posY) >= px(ScreenUtil.dpToPx(300)));
            longOnes += ai.body.getLength() >= 30 ? 1 : 0;
        }
        assertTrue(longOnes <= 3);
        assertFalse(game.view.isRunning());
    }

    @Test
    public void joystickTurnsTheSnakeTenDegreesAFrameTheShortWayRound() {
        RouletteView stick = game.find(R.id.main_roulette_view);
        int h = ScreenUtil.getScreenHeight();
        // A finger 100 px straight below the stick's centre (its centre is measured from the bottom).
        game.touch(MotionEvent.ACTION_DOWN, stick.getCenterX(), h - (stick.getCenterY() - 100));
        game.touch(MotionEvent.ACTION_MOVE, stick.getCenterX(), h - (stick.getCenterY() - 100));
        assertEquals(Math.PI * 1.5, player.heading.targetAngle, 1e-4);

        game.frames(1);
        // From 0 to 270 the short way is clockwise, through 360.
        assertEquals(Math.toRadians(350), player.heading.angle, 1e-4);
        game.frames(8);
        assertEquals(Math.PI * 1.5, player.heading.angle, 1e-4);
        float y = head().posY;
        game.frames(1);
        assertTrue("heads down", head().posY < y);

        // Lifting the finger keeps the course.
        game.touch(MotionEvent.ACTION_UP, stick.getCenterX(), h - (stick.getCenterY() - 100));
        assertEquals(Math.PI * 1.5, player.heading.targetAngle, 1e-4);
    }

    @Test
    public void boostNeedsMoreThanFiveUnitsStepsTwiceAndCostsLength() {
        SpeedUpView button = game.find(R.id.main_speedup_bt);
        game.touch(MotionEvent.ACTION_DOWN, button);
        assertEquals("no boost at length 5", 1, player.state.mode);
        game.touch(MotionEvent.ACTION_UP, button);

        game.clearFoodFromCentre();
        game.stillActors(0);
        player.body.grow();
        player.body.grow();
        assertEquals(7, player.body.getLength());
        game.touch(MotionEvent.ACTION_DOWN, button);
        assertEquals(2, player.state.mode);
        float x = head().posX;
        game.frames(1);
        assertEquals(2 * player.heading.posX, head().posX - x, 1e-5);

        // Every 13th boosted frame costs: first a unit of length, then a food dropped at the tail.
        game.frames(11);
        assertEquals(7, player.body.getLength());
        game.frames(1);
        assertEquals(6, player.body.getLength());
        assertEquals(6, player.state.counter);
        game.frames(13);
        assertEquals(6, player.body.getLength());
        assertEquals(5, player.state.counter);
        BodySegment tail = player.body.getTail();
        boolean dropped = false;
        for (Particle p : game.effects(player).sprays.particles) {
            dropped |= p.x == tail.posX && p.y == tail.posY;
        }
        assertTrue("food dropped at the tail", dropped);

        game.touch(MotionEvent.ACTION_UP, button);
        assertEquals(1, player.state.mode);
    }

    @Test
    public void eatingSixFoodsGrowsOneUnitAndEatenFoodRespawns() {
        game.clearFoodFromCentre();
        game.stillActors(0);
        ArrayList<Particle> foods = game.foods();
        assertEquals(600, foods.size());
        float x = head().posX + player.heading.posX;
        for (int i = 0; i < 5; i++) {
            foods.get(i).x = x;
            foods.get(i).y = head().posY;
        }
        game.frames(1);
        assertEquals(5, player.body.getLength());
        assertEquals(5, player.state.counter);
        assertEquals(35, player.getScore());

        foods.get(5).x = head().posX + player.heading.posX;
        foods.get(5).y = head().posY;
        game.frames(1);
        assertEquals(6, player.body.getLength());
        assertEquals(0, player.state.counter);
        assertEquals(36, player.getScore());
        game.idle();
        TextView length = game.find(R.id.snake_length_tx);
        assertTrue(length.getText().toString(), length.getText().toString().endsWith("36"));

        // Eaten food flies into the mouth, then comes back somewhere else in the world. The player
        // lies still too (as a dead snake does), so nothing eats it again where it comes back.
        assertTrue(foods.get(5).isFading());
        player.state.alive = false;
        game.frames(15);
        assertTrue(foods.get(5).isActive());
        assertTrue(Math.abs(foods.get(5).x - head().posX) > px(1) || Math.abs(foods.get(5).y - head().posY) > px(1));
        assertEquals(600, foods.size());
    }

    @Test
    public void cameraFollowsTheHeadAndZoomsOutAsTheSnakeGrows() {
        game.clearFoodFromCentre();
        game.frames(30);
        assertEquals(head().posX, game.view.offsetX, 1e-4);
        assertEquals(head().posY, game.view.offsetY, 1e-4);
        float zoom = GameConfig.zoom;
        for (int i = 0; i < 50; i++) {
            player.body.grow();
        }
        assertTrue(GameConfig.zoom < zoom);
        assertEquals(1.00057f - player.getScore() * 9.6153846E-5f, GameConfig.zoom, 1e-5);
        // The AI snakes' growth leaves the camera alone.
        game.actors().get(0).body.grow();
        assertEquals(1.00057f - player.getScore() * 9.6153846E-5f, GameConfig.zoom, 1e-5);
    }

    @Test
    public void rankListShowsTheTopTenEverySecondWithThePlayerMarked() {
        // Longer than any AI snake (at most 50 units at spawn); they lie dead, so none outgrows it.
        game.stillActors(0);
        for (int i = 0; i < 55; i++) {
            player.body.grow();
        }
        player.state.cooldown = 100000;
        game.frames(60);
        game.idle();
        GameRankView ranks = game.info().rankView;
        ListView list = ranks.findViewById(R.id.game_rank_listview);
        assertEquals(10, list.getAdapter().getCount());
        ArrayList<?> items = GameScreen.field(ranks, "items");
        assertEquals(21, items.size());
        StringBuilder rows = new StringBuilder();
        for (Object item : items) {
            rows.append(' ').append((Boolean) GameScreen.field(item, "mine") ? "me:" : "").append((Integer) GameScreen.field(item, "score"));
        }
        assertTrue("player first:" + rows, (Boolean) GameScreen.field(items.get(0), "mine"));
        assertEquals(player.getScore(), (int) (Integer) GameScreen.field(items.get(0), "score"));
        int previous = Integer.MAX_VALUE;
        for (Object item : items) {
            int score = GameScreen.field(item, "score");
            assertTrue(score <= previous);
            previous = score;
        }
    }

    @Test
    public void aiHittingThePlayerDiesLeavesWrecksAndCountsAKill() {
        game.clearFoodFromCentre();
        player.state.cooldown = 0;
        game.stillActors(1);
        SnakeActor ai = game.actors().get(0);
        BodySegment target = player.body.body.get(20);
        GameScreen.place(ai, target.posX, target.posY, 5, 0f);

        game.frames(1);
        assertFalse(ai.state.alive);
        assertTrue(player.state.alive);
        assertEquals(1, player.state.getVerifiedScore());
        game.idle();
        TextView kills = game.find(R.id.snake_kill_tx);
        assertTrue(kills.getText().toString(), kills.getText().toString().endsWith("1"));

        // Its body turns into wrecks, one per unit, each worth three foods.
        // (Snakes of the same skin share one layer, so only the wrecks on this body are counted.)
        ArrayList<Particle> wrecks = new ArrayList<>();
        for (Particle p : game.effects(ai).sparkles.particles) {
            for (BodySegment b : ai.body.body) {
                if (Math.abs(p.x - b.posX) <= px(20) && Math.abs(p.y - b.posY) <= px(20)) {
                    wrecks.add(p);
                    break;
                }
            }
        }
        assertEquals(5, wrecks.size());
        int counter = player.state.counter;
        wrecks.get(0).x = head().posX + player.heading.posX;
        wrecks.get(0).y = head().posY;
        game.frames(1);
        assertEquals(counter + 3, player.state.counter);
        assertFalse(game.view.isRunning());
    }

    @Test
    public void deadAiComesBackAfterAPauseWithProtectionAwayFromThePlayer() {
        SnakeActor ai = game.actors().get(0);
        GameScreen.place(ai, SnakeAi.minX + px(5), 0f, 12, (float) Math.PI);
        game.frames(1);
        assertFalse("hit the wall", ai.state.alive);
        assertEquals(0, ai.state.getVerifiedScore());

        game.frames(99);
        assertFalse(ai.state.alive);
        long end = System.currentTimeMillis() + 5000;
        while (!ai.state.alive && System.currentTimeMillis() < end) {
            game.frames(1);
            Thread.yield();
        }
        assertTrue(ai.state.alive);
        assertTrue(ai.state.cooldown > 100);
        BodySegment h = ai.body.getHead();
        assertTrue(Math.hypot(h.posX - head().posX, h.posY - head().posY) >= px(ScreenUtil.dpToPx(100)));
        assertTrue(h.posX > SnakeAi.minX && h.posX < SnakeAi.maxX && h.posY > SnakeAi.minY && h.posY < SnakeAi.maxY);
    }

    @Test
    public void protectionBlocksDeathBySnakesButNotByWalls() {
        SnakeActor ai = game.actors().get(0);
        // The AI lies just above the player's path; its 11th point sits at the player's head.
        GameScreen.place(ai, head().posX - 10 * px(SnakeActor.segmentSpacing), head().posY + px(6), 5, 0f);
        game.frames(1);
        assertTrue("spawn protection", player.state.alive);

        player.state.cooldown = 0;
        GameScreen.place(ai, head().posX - 10 * px(SnakeActor.segmentSpacing), head().posY + px(6), 5, 0f);
        game.frames(1);
        assertFalse(player.state.alive);
        assertTrue(ai.state.alive);
        assertEquals("no kill for a body hit", 0, ai.state.getVerifiedScore());
    }

    @Test
    public void wallKillsAProtectedPlayer() {
        float minX = SnakeAi.minX;
        float maxX = SnakeAi.maxX;
        GameScreen.place(player, SnakeAi.minX + px(5), 0f, 5, (float) Math.PI);
        assertTrue(player.state.cooldown > 0);
        game.frames(1);
        assertFalse(player.state.alive);
        // Only the tamper trap moves the walls.
        assertEquals(minX, SnakeAi.minX, 0f);
        assertEquals(maxX, SnakeAi.maxX, 0f);
    }

    /**
     * Puts a prop that can be taken (AI snakes take some too) of the given kind at the player's
     * head until the player takes it. (A protected player passing through an AI body skips the rest
     * of that grid cell for the frame.)
     */
    private Prop takeProp(Prop.Kind kind) {
        for (Prop p : game.props()) {
            if (p.isNormal()) {
                p.kind = kind;
                for (int i = 0; i < 10 && p.isNormal(); i++) {
                    p.x = head().posX;
                    p.y = head().posY;
                    game.frames(1);
                }
                assertEquals(Prop.State.anim, p.state);
                return p;
            }
        }
        throw new AssertionError("no prop left");
    }

    @Test
    public void shieldAndMagnetPropsArePickedUpOnceUnprotected() {
        int firstBorn = GameConfig.firstBornTurn;
        try {
            GameConfig.firstBornTurn = 1;
            ((PropSpawner) GameScreen.field(game.view, "overlay")).reset();
        } finally {
            GameConfig.firstBornTurn = firstBorn;
        }
        game.clearFoodFromCentre();
        // Only the player moves, so no AI snake takes a prop first.
        game.stillActors(0);
        // Along the top of the map, above the regions where props roam, so that only the props put
        // in its way are taken; protection keeps the AI snakes from ending the round meanwhile.
        GameScreen.place(player, 0f, SnakeAi.maxY * 0.9f, 5, 0f);
        player.state.cooldown = 100000;
        game.frames(59);
        assertTrue(game.props().isEmpty());
        game.frames(1);
        ArrayList<Prop> props = game.props();
        assertEquals(10, props.size());
        for (Prop p : props) {
            assertEquals(Prop.State.protect, p.state);
            assertTrue(p.kind == Prop.Kind.shield || p.kind == Prop.Kind.magnet);
        }

        // A protected prop cannot be taken.
        Prop first = props.get(0);
        first.x = head().posX;
        first.y = head().posY;
        game.frames(1);
        assertFalse(player.state.frozen);
        assertEquals(0, player.state.graceTicks);
        game.frames(180);
        for (Prop p : game.props()) {
            assertTrue(p.state != Prop.State.protect);
        }

        Prop shield = takeProp(Prop.Kind.shield);
        assertTrue("shield ready", player.state.frozen);
        assertEquals(Prop.State.anim, shield.state);
        game.idle();
        game.find(R.id.ol_prop_shield_bt).performClick();
        assertFalse(player.state.frozen);
        assertEquals(5 * 60, player.state.cooldown);

        // Without a magnet, food 100 px away is out of reach; with one it is eaten.
        Particle food = game.foods().get(0);
        food.x = head().posX;
        food.y = head().posY + px(100);
        game.frames(1);
        assertTrue(food.isActive());
        takeProp(Prop.Kind.magnet);
        assertEquals(10 * 60, player.state.graceTicks);
        for (int i = 0; i < 10 && food.isActive(); i++) {
            food.x = head().posX;
            food.y = head().posY + px(100);
            game.frames(1);
        }
        assertTrue(food.isFading());

        // The moving-food prop (handled, though the spawner never makes one) is worth 20 foods.
        int length = player.body.getLength();
        int counter = player.state.counter;
        takeProp(Prop.Kind.movingfood);
        int threshold = player.state.thresholdFor(length);
        assertEquals(length + (counter + 20) / threshold, player.body.getLength());
        assertEquals((counter + 20) % threshold, player.state.counter);
    }
}
