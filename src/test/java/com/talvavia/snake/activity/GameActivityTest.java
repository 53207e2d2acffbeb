package com.talvavia.snake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.module.game.GameScreen;
import com.talvavia.snake.module.game.GameSettings;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snakeoff.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The game screen itself (start jobs 71, 72, 75; game job 23): the stick and boost button placed
 * for the hand the player chose, the countdown saved on pause and resumed from the saved time,
 * and back pressed twice to leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameScreen.SCREEN, instrumentedPackages = GameScreen.OWN_SANDBOX)
public class GameActivityTest {
    private GameScreen game;

    @After
    public void tearDown() {
        if (game != null) {
            game.close();
        }
    }

    private static int rule(android.view.View view, int verb) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[verb];
    }

    @Test
    public void handPreferencePlacesStickAndBoostButtonAndSteersFromThatSide() {
        GameInfoPrefs.getInstance().putBoolean("is_operate_left", true);
        game = GameScreen.launch(2);
        RouletteView stick = game.find(R.id.main_roulette_view);
        SpeedUpView boost = game.find(R.id.main_speedup_bt);
        assertEquals(RelativeLayout.TRUE, rule(stick, RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(RelativeLayout.TRUE, rule(boost, RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RouletteView.PADDING + RouletteView.OUTER_RADIUS, stick.getCenterX());
        game.close();

        GameInfoPrefs.getInstance().putBoolean("is_operate_left", false);
        game = GameScreen.launch(2);
        stick = game.find(R.id.main_roulette_view);
        boost = game.find(R.id.main_speedup_bt);
        assertEquals(RelativeLayout.TRUE, rule(stick, RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(0, rule(stick, RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(RelativeLayout.TRUE, rule(boost, RelativeLayout.ALIGN_PARENT_LEFT));
        int centreX = ScreenUtil.getScreenWidth() - RouletteView.WIDTH + RouletteView.PADDING + RouletteView.OUTER_RADIUS;
        assertEquals(centreX, stick.getCenterX());

        // A finger left of the right-hand stick's centre steers west.
        game.surface();
        int y = ScreenUtil.getScreenHeight() - stick.getCenterY();
        game.touch(MotionEvent.ACTION_MOVE, centreX - 100, y);
        assertEquals(Math.PI, game.player().heading.targetAngle, 1e-4);
    }

    @Test
    public void pauseSavesTheRemainingTimeAndResumeCountsOnFromIt() throws InterruptedException {
        game = GameScreen.launch(2);
        assertEquals(301, GameSettings.getRemainTime());
        TextView time = game.find(R.id.snake_fps_tx);
        assertTrue("first tick", StandIn.await(() -> "05:00".equals(time.getText().toString())));
        game.controller.pause();
        int saved = GameSettings.getRemainTime();
        assertTrue("saved " + saved, saved <= 300 && saved >= 299);

        // Stopped while paused.
        game.idle();
        String shown = time.getText().toString();
        Thread.sleep(1300);
        game.idle();
        assertEquals(shown, time.getText().toString());
        assertEquals(saved, GameSettings.getRemainTime());

        game.controller.resume();
        game.idle();
        assertEquals(GameSettings.formatTime(saved), time.getText().toString());
        assertTrue("counts on", StandIn.await(() -> GameSettings.formatTime(saved - 1).equals(time.getText().toString())));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheGame() throws InterruptedException {
        game = GameScreen.launch(2);
        GameActivity activity = game.activity;
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse("too late: a new first press", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
