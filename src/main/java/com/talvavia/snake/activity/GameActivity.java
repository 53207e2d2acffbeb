/*
 * Hosts a game round: onCreate wires the SnakeSurfaceView to the roulette, info and speed-up
 * views, stores 301 as the remaining time, records whether this is the first game of the install,
 * and places the roulette and speed-up controls on opposite bottom corners from the stored
 * handedness preference. Lifecycle callbacks drive the surface view's timer: onPause stops it and
 * saves the remaining time, and every onResume after the first restarts the countdown. Background
 * music is released on pause and played again on resume while the surface view is not running. A
 * back press must be repeated within 2000 ms to finish.
 */
package com.talvavia.snake.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.helper.utility.VoiceManager;
import com.talvavia.snake.module.purchase.flow.ApplePurchaseFlow;
import com.talvavia.snake.module.game.GameSettings;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.SnakeSurfaceView;
import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.game.graphics.TextureLoader;
import com.talvavia.snake.module.game.ui.GameInfoView;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snakeoff.R;

public class GameActivity extends BaseActivity {
    /**
     * Per-process cache of the stored "first_game" value; -1 means prefs have not been read in
     * this process yet, so the read-and-mark in onCreate runs once per process, not once per
     * activity instance.
     */
    private static int firstGameFlag = -1;
    /**
     * True only when "first_game" was 0 at the first onCreate of this process; later GameActivity
     * instances in the same process see the same value.
     */
    public static boolean firstGame = false;

    SnakeSurfaceView surfaceView;
    GameInfoView gameInfoView;
    RouletteView rouletteView;
    SpeedUpView speedUpView;

    /**
     * The cast to Activity for the fade transition means the caller must pass an Activity; any
     * other Context throws ClassCastException after startActivity has already run.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GameActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_main);

        TextureLoader.clearCache();

        surfaceView = (SnakeSurfaceView) findViewById(R.id.main_snake_surface_view);
        gameInfoView = (GameInfoView) findViewById(R.id.main_snake_game_info_view);
        rouletteView = (RouletteView) findViewById(R.id.main_roulette_view);
        speedUpView = (SpeedUpView) findViewById(R.id.main_speedup_bt);

        // The surface view gets the roulette and info views, and the speed-up view gets the
        // surface view back, so the views are wired both ways before play starts.
        surfaceView.setRouletteView(rouletteView);
        surfaceView.setGameInfoView(gameInfoView);

        speedUpView.setSurfaceView(surfaceView);

        // Default bottom placement only; applyLeftHandLayout or applyRightHandLayout at the end of
        // onCreate replaces these params and adds the horizontal rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RouletteView.WIDTH, RouletteView.HEIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rouletteView.setLayoutParams(params);

        prepareViews();

        // Stores 301 as the remaining time on every creation of the activity, so each new instance
        // begins from that value.
        GameSettings.saveRemainTime(301);

        // onCreate is always followed by onResume; this flag keeps that first onResume from
        // restarting the countdown, so only later resumes restart it.
        skipFirstResume = true;

        // Example: fresh install, prefs hold 0, so the flag becomes 0, firstGame becomes true and
        // 1 is written back; the next process start reads 1 and firstGame stays false.
        if (firstGameFlag == -1) {
            firstGameFlag = GameInfoPrefs.getInstance().getInt("first_game", 0);
            GameInfoPrefs.getInstance().putInt("first_game", 1);
            firstGame = firstGameFlag == 0;
        }

        Log.i("999","------->GameActivity onCreate firstGame=" + firstGame);

        // Defaults to the left-hand layout when the preference was never saved.
        boolean isLeftJie = GameInfoPrefs.getInstance().getBoolean("is_operate_left", true);
        if (isLeftJie) {
            applyLeftHandLayout();
        } else {
            applyRightHandLayout();
        }
    }

    /**
     * Roulette goes to the bottom-right and the 160 dp square speed-up button to the bottom-left.
     * rouletteView.left is set by hand to match the right alignment as screen width minus WIDTH
     * plus PADDING; for example a 1080 px screen with WIDTH 400 and PADDING 20 gives 700.
     */
    private void applyRightHandLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RouletteView.WIDTH, RouletteView.HEIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rouletteView.setLayoutParams(params);
        rouletteView.left = ScreenUtil.getScreenWidth() - RouletteView.WIDTH + RouletteView.PADDING;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(160.0F),ScreenUtil.dpToPx(160.0F));
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        speedUpView.setLayoutParams(params2);
    }

    /**
     * Mirror of applyRightHandLayout: roulette at the bottom-left with left equal to PADDING,
     * speed-up button at the bottom-right.
     */
    private void applyLeftHandLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RouletteView.WIDTH, RouletteView.HEIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rouletteView.setLayoutParams(params);
        rouletteView.left = RouletteView.PADDING;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(160.0F),ScreenUtil.dpToPx(160.0F));
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        speedUpView.setLayoutParams(params2);
    }


    private void prepareViews() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("999","---->GameActivity onConfigurationChanged newConfig=" + newConfig);
    }

    private boolean skipFirstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("999","------->GameActivity onResume");

        // Each resume after the first pairs with the stopTimer in onPause by restarting the
        // countdown.
        if (skipFirstResume) {
            skipFirstResume = false;
        } else {
            surfaceView.restartCountdown();
        }

        // onPause always releases the music, so it is started again here, but only while the
        // surface view reports it is not running.
        if (!surfaceView.isRunning()) {
            VoiceManager.getInstance().playBgMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The timer is stopped before the remaining time is saved; onResume restarts the countdown
        // when the activity returns.
        surfaceView.stopTimer();
        surfaceView.saveRemainTime();
        VoiceManager.getInstance().releaseBgMusic();
    }

    /**
     * Only resumes the game on the surface view.
     */
    public void applyImmersiveMode() {
        surfaceView.resumeGame();
    }

    /**
     * Hides the info panel, pauses the game and starts the background music; applyImmersiveMode is
     * the counterpart that resumes.
     */
    public void hideSystemUi() {
        gameInfoView.hideInfo();
        surfaceView.pauseGame();
        VoiceManager.getInstance().playBgMusic();
    }

    /**
     * Time of the last press that showed the toast; 0 means none yet, so the first press always
     * shows it.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long currentBackPressTime = System.currentTimeMillis();
        // Example: a press at t=10000 shows the toast; a second press at 11500 is within 2000 ms
        // and exits, while one at 12500 shows the toast again and restarts the window.
        if (currentBackPressTime - lastBackPressTime > 2000) {
            Toast.makeText(SkApplication.getInstance(), R.string.click_again_to_log_out, Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentBackPressTime;
        } else {
            exitGame();
        }
    }

    /**
     * Uses the same fade pair as start so entering and leaving look alike.
     */
    public void exitGame() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets ApplePurchaseFlow through its static reset each time the game screen is
        // destroyed.
        ApplePurchaseFlow.reset();
    }
}
