/*
 * Hosts the game on an OpenGL ES 2.0 surface that redraws continuously, and each onDrawFrame of
 * the inner renderer is one game step. Once the surface has a size, the renderer builds the
 * player, the AI spawner, the collision grid and the draw systems. After that, every frame
 * advances the player, moves the camera, draws and updates those systems, refills the grid and
 * runs SnakeAi. State is shared by the UI thread (touches, pause and resume), a Timer thread
 * (countdown) and the GL thread; restarts are requested by a flag and carried out at the start of
 * the next frame.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talvavia.snake.helper.utility.VoiceManager;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.game.effect.EffectManager;
import com.talvavia.snake.module.game.effect.FoodField;
import com.talvavia.snake.module.game.effect.PropSpawner;
import com.talvavia.snake.module.game.effect.ProtectIconRenderer;
import com.talvavia.snake.module.game.graphics.ProgramCache;
import com.talvavia.snake.module.game.map.MapRenderer;
import com.talvavia.snake.module.game.ui.GameInfoView;
import com.talvavia.snake.module.game.util.AngleUtil;
import com.talvavia.snake.module.game.util.MatrixHelper;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.game.world.GameConfig;
import com.talvavia.snake.module.game.world.ItemGrid;
import com.talvavia.snake.module.game.world.ProtectionRenderer;
import com.talvavia.snake.module.game.world.SnakeAi;
import com.talvavia.snake.module.game.world.SnakeFactory;
import com.talvavia.snake.module.game.world.SnakeActor;
import com.talvavia.snake.module.game.world.SpawnManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SnakeSurfaceView extends GLSurfaceView {

    private Context context;

    private SnakeActor playerSnake;

    private DetectionThread detectionThread;

    private Timer countdownTimer;

    private GameInfoView gameInfoView;

    /**
     * Camera position in world units: reset to the player's spawn point, then advanced by the
     * head's step each frame.
     */
    float offsetX = 0.0f;

    float offsetY = 0.0f;

    RouletteView rouletteView;

    GameRenderer renderer;

    int touchSlop;

    /**
     * Gates the player's updateState in onDrawFrame; while it is true, restartCountdown does
     * nothing.
     */
    private boolean running = false;

    /**
     * Lets the timer task skip its ticks without cancelling the Timer.
     */
    private boolean paused = false;
    /**
     * Set by pauseGame so the next restartGame keeps the current player and only resets its state,
     * instead of rebuilding everything.
     */
    private boolean restarting = false;

    int remainSeconds;
    private String remainTimeText = "";

    private int gameType;

    /**
     * Player body length captured by pauseGame; it is put back to 5 once the restart has run.
     */
    private int pendingLength = 5;

    private SpawnManager snakeManager;
    private ArrayList<SnakeActor> snakes = new ArrayList<SnakeActor>();
    private ProtectionRenderer itemManager;
    private ProtectIconRenderer effectRenderer;

    SnakeAi gameLogic;
    MapRenderer effects;
    private FoodField sprites;
    private EffectManager mapRenderer;
    private PropSpawner overlay;
    private ItemGrid world;
    private GameListener listener;

    public SnakeSurfaceView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SnakeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("999", "----->SnakeSurfaceView onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("999", "----->SnakeSurfaceView onPause");
    }

    private void init(){
        // Requests an ES 2.0 context with 8 bits per colour channel, a 16-bit depth buffer and no
        // stencil; these calls must come before setRenderer.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        renderer = new GameRenderer();
        setRenderer(renderer);
        // Movement is stepped once per frame, so under continuous rendering the game's speed
        // follows the display's frame rate.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);


        GameConfig.zoom = 1.0f;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // These callbacks are passed to SnakeAi and are also called by the renderer and the
        // countdown; each one checks gameInfoView because the HUD may be attached after the game
        // starts.
        listener = new GameListener() {
            @Override
            public void onStatsChanged() {
                if (gameInfoView != null) {
                    gameInfoView.setKills(playerSnake.state.getVerifiedScore());
                    VoiceManager.getInstance().playKillingVoice();
                }
            }

            @Override
            public void onGameEnd(boolean timeOver) {
                // Shows the result panel with final length, verified score and time text, then
                // stops countdown ticks. running is left true, so restartCountdown stays a no-op
                // until pauseGame clears it.
                if (gameInfoView != null && playerSnake != null) {
                    gameInfoView.setLength(playerSnake.getScore());
                    gameInfoView.setRankList(snakes);
                    gameInfoView.showResult(playerSnake.getScore(), playerSnake.state.getVerifiedScore(), gameType, remainTimeText, timeOver);
                    running = true;
                    setPaused();
                    VoiceManager.getInstance().playEndVoice();
                }
            }

            @Override
            public void onPlayerUpdated(SnakeActor snake) {
                if (gameInfoView != null && !snake.isAi) {
                    gameInfoView.setLength(snake.getScore());
                }
            }

            @Override
            public void onSnakesUpdated(ArrayList<SnakeActor> snakes) {
                if (gameInfoView != null){
                    gameInfoView.setRankList(snakes);
                }
            }
        };

        // Read only here, so a game type changed in the settings after construction is not seen by
        // this view.
        gameType = GameSettings.getGameType();
        setupGameState();
    }

    /**
     * Type 2 restarts the countdown from 301 seconds, so the first tick one second later shows
     * 05:00; other types just clear the HUD text.
     */
    private void setupGameState(){
        // game type 2 runs with a countdown
        if (gameType == 2) {
            stopTimer();
            remainSeconds = 301;
            if (gameInfoView != null) {
                gameInfoView.setFps("");
            }
            startTimer();
        } else {
            if (gameInfoView != null) {
                gameInfoView.setFps("");
            }
        }
    }

    /**
     * Resumes the countdown from the saved seconds (301 if none were saved), only for type 2 and
     * only when not running. The old Timer is stopped first so two timers never tick together.
     */
    public void restartCountdown() {
        if (gameType == 2 && !running ) {
            stopTimer();
            remainSeconds = GameSettings.getRemainTime();
            String remainTimeText = GameSettings.formatTime(remainSeconds);
            if (gameInfoView != null) {
                gameInfoView.setFps(remainTimeText);
            }
            startTimer();
        }
    }

    /**
     * Ticks every second, after a one-second delay, on the Timer's own thread. Starting from 3
     * seconds the display shows 00:02, 00:01 and 00:00; on reaching 0 the game ends as timed out
     * and the timer is cancelled.
     */
    private void startTimer() {
        paused = false;
        countdownTimer = new Timer();
        remainTimeText = GameSettings.formatTime(remainSeconds);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (paused) {
                    return;
                }
                if (remainSeconds >= 0) {
                    remainSeconds--;
                    remainTimeText = GameSettings.formatTime(remainSeconds);
                    if (gameInfoView != null) {
                        gameInfoView.setFps(remainTimeText);
                    }
                    if (remainSeconds == 0) {
                        if (gameInfoView != null){
                            listener.onGameEnd(true);
                        }
                        stopTimer();
                    }
                }
            }
        }, 1000, 1000);
    }

    public void stopTimer() {
        try {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    private void setPaused() {
        paused = true;
    }

    /**
     * Stores the seconds left so restartCountdown can resume from them.
     */
    public void saveRemainTime(){
        GameSettings.saveRemainTime(remainSeconds);
    }

    public void setRouletteView(RouletteView rocker){
        this.rouletteView = rocker;
    }

    /**
     * The shield button acts only while the player's state is both frozen and alive, and then
     * calls resetState.
     */
    public void setGameInfoView(GameInfoView infoView) {
        this.gameInfoView = infoView;
        this.gameInfoView.rankView.loadRank(gameType);
        this.gameInfoView.propView.setOnShieldClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerSnake == null) {
                    return;
                }
                if (playerSnake.state == null) {
                    return;
                }
                if (playerSnake.state.frozen && playerSnake.state.alive) {
                    playerSnake.resetState();
                }
            }
        });
    }

    public void startSpeedUp(){
        if (playerSnake != null) {
            playerSnake.enterMode();
        }
    }

    public void stopSpeedUp(){
        if (playerSnake != null) {
            playerSnake.state.setNormalMode();
        }
    }

    /**
     * Only moves steer: down events do nothing and up events only recentre the joystick ball, so
     * the snake keeps its last target angle.
     */
    public void handleTouch(int action, int x, int y){
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (rouletteView != null) {
                    // Flips y to count up from the screen's bottom, as getCenterY does, so angles
                    // run counterclockwise from the +x axis: a touch 100 px right of and 100 px
                    // above the centre gives dx = dy = 100 and an angle of π/4.
                    y = ScreenUtil.getScreenHeight() - y;
                    float dx = x - rouletteView.getCenterX();
                    float dy = y - rouletteView.getCenterY();
                    float value = (float) Math.sqrt(dx * dx + dy * dy);
                    float angle = AngleUtil.angleBetween(dx, dy, 1.0f, 0.0f);
                    // Below the centre the angle is mirrored to 2π minus itself, so the target
                    // angle covers the full turn.
                    if (dy < 0){
                        angle = (float)(Math.PI * 2 - angle);
                    }
                    if (playerSnake != null) {
                        playerSnake.heading.setTargetAngle(angle);
                    }
                    rouletteView.moveBall(value, angle, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                if (rouletteView != null){
                    // Forced so the ball returns to the centre even within 50 ms of the last move.
                    rouletteView.moveBall(0, 0, true);
                }
            }
        }
    }

    /**
     * Runs on the GL thread once per frame and pushes the shield flag and two progress ratios from
     * the player's state to the prop buttons.
     */
    public void refreshStats(){
        if (playerSnake != null){
            gameInfoView.propView.setShieldActive(playerSnake.state.frozen);
            gameInfoView.propView.setMagnetProgress(playerSnake.state.getBoostRatio());
            gameInfoView.propView.setShieldProgress(playerSnake.state.getCooldownRatio());
        }
    }

    /**
     * Clears restarting so the next frame rebuilds the whole game, and restarts a type-2 countdown
     * from 301 seconds.
     */
    public void resumeGame() {
        restarting = false;
        renderer.needRestart = true;
        GameConfig.zoom = 1.0f;
        setupGameState();
    }

    /**
     * Sets restarting so the next frame keeps the player and resets its state, clears running, and
     * for type 2 resumes the saved countdown when no timer is active.
     */
    public void pauseGame() {
        restarting = true;
        if (playerSnake != null) {
            pendingLength = playerSnake.body.getLength();
        }
        paused = false;
        renderer.needRestart = true;
        running = false;
        if (countdownTimer == null) {
            restartCountdown();
        }
    }

    public interface GameListener {
        void onStatsChanged();
        void onSnakesUpdated(ArrayList<SnakeActor> snakes);
        void onGameEnd(boolean timeOver);
        void onPlayerUpdated(SnakeActor playerSnake);
    }

    /**
     * Its callbacks run on the GL thread: onSurfaceChanged builds the game when none exists, and
     * onDrawFrame performs one step per frame.
     */
    class GameRenderer implements GLSurfaceView.Renderer {

        int frameCount = 0;
        /**
         * Set from the UI thread and consumed at the start of the next frame.
         */
        boolean needRestart = false;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Blends with GL_ONE and GL_ONE_MINUS_SRC_ALPHA, which expects colours with alpha
            // already multiplied in; with depth testing off, later draws cover earlier ones.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // A new surface brings a new GL context, so cached programs are dropped and the player
            // is cleared, which makes onSurfaceChanged rebuild the game.
            ProgramCache.getInstance().deleteAll();
            playerSnake = null;
            Log.i("999", "----->SnakeSurfaceView onSurfaceCreated");
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The orthographic view spans ±aspect horizontally and ±1 vertically, so one world
            // unit is half the screen height: 1920 by 1080 gives about ±1.78 by ±1.
            AngleUtil.unitWidth = AngleUtil.unitScale = width * 1.0f / height;
            AngleUtil.unitHeight = 1;
            GLES20.glViewport(0, 0, width, height);
            MatrixHelper.setOrthoProjection(-AngleUtil.unitWidth, AngleUtil.unitWidth, -AngleUtil.unitHeight, AngleUtil.unitHeight, 1, 100);
            MatrixHelper.setEyeLookAt(0, 0, 20f, 0, 0, 0, 0, 1, 0);
            MatrixHelper.initRotation();
            Log.i("999", "----->SnakeSurfaceView onSurfaceChanged");
            if (playerSnake == null) {
                createGameObjects();
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if (running && playerSnake.state.alive) {
                playerSnake.updateState();
            }

            // Restarts run here, before the grid is cleared and anything is drawn, so a rebuild
            // never happens midway through a frame.
            if (needRestart) {
                running = false;
                needRestart = false;
                restartGame();
            }
            // The grid is emptied every frame and refilled below from food, effects, props and the
            // player's segments before SnakeAi checks it, so those submissions must stay between
            // clearCells and gameLogic.update.
            world.clearCells();

            playerSnake.updateFrame(mapRenderer);

            // The camera moves with the head's step, times the steps per frame (mode).
            offsetX += playerSnake.heading.posX * playerSnake.state.mode;
            offsetY += playerSnake.heading.posY * playerSnake.state.mode;
            // Eye and target share the scaled offset, so the camera looks straight down from z =
            // 20 onto the area around the offset.
            MatrixHelper.setEyeLookAt(offsetX * GameConfig.zoom, offsetY * GameConfig.zoom, 20f, offsetX * GameConfig.zoom, offsetY * GameConfig.zoom, 0, 0, 1, 0);

            effects.draw();
            sprites.update();
            mapRenderer.update();
            overlay.update();
            effectRenderer.render(overlay.getProps());
            overlay.draw();
            itemManager.drawProtection(snakes);

            snakeManager.tickSpawn(playerSnake);

            snakeManager.updateActors(world, mapRenderer);
            playerSnake.tick();

            sprites.submitTo(world);
            mapRenderer.render();
            overlay.submitTo(world);
            playerSnake.body.forEachSegment(world);

            // SnakeAi runs over the player and then over every actor, after the grid holds this
            // frame's items.
            gameLogic.update(playerSnake);

            snakeManager.forEachActor(gameLogic);

            refreshStats();

            frameCount++;
            // Every 60 frames, about once a second at 60 fps, the rank list is pushed to the HUD.
            if (frameCount >= 60) {
                frameCount = 0;
                listener.onSnakesUpdated(snakes);
            }
        }

        /**
         * Builds a length-5 player named after the stored user, with a null drop sink, and an AI
         * spawner. snakes lists the player first and then the spawner's actors, and the shared
         * systems are built after that.
         */
        private void createGameObjects() {
            GameConfig.zoom = 1.0f;

            playerSnake = SnakeFactory.createPlayerSnake(UserStore.loadUser().nickname, 5, null);

            snakeManager = new SpawnManager(playerSnake);

            snakes.clear();
            snakes.add(playerSnake);
            snakes.addAll(snakeManager.actors);

            itemManager = new ProtectionRenderer();
            effectRenderer = new ProtectIconRenderer();

            createSystems();
        }

        /**
         * Three cases: with no player yet, everything is built; after pauseGame, the existing
         * player's state and head are reset and the camera returns to its spawn; otherwise a new
         * player is made and every system is reset.
         */
        private void restartGame() {
            if (playerSnake == null){
                createGameObjects();
            } else {
                if (restarting) {
                    playerSnake.state.reset();
                    playerSnake.updateHead();
                    offsetX = playerSnake.body.spawnX;
                    offsetY = playerSnake.body.spawnY;
                    int length = pendingLength;
                    restarting = false;
                    pendingLength = 5;
                } else {
                    GameConfig.zoom = 1.0f;

                    playerSnake = SnakeFactory.createPlayerSnake(UserStore.loadUser().nickname, 5, playerSnake.dropSink);

                    snakeManager.resetActors(playerSnake);

                    snakes.clear();
                    snakes.add(playerSnake);
                    snakes.addAll(snakeManager.actors);

                    world.updateCells();
                    mapRenderer.reset();
                    sprites.scatter();
                    overlay.reset();
                    // SnakeAi is rebuilt against the same grid and effect manager, and the HUD
                    // callbacks then refresh length, kills and ranks.
                    gameLogic = new SnakeAi(world, mapRenderer, listener);
                    offsetX = playerSnake.body.spawnX;
                    offsetY = playerSnake.body.spawnY;
                    frameCount = 0;
                    listener.onPlayerUpdated(playerSnake);
                    listener.onStatsChanged();
                    listener.onSnakesUpdated(snakes);
                }
            }
        }

        /**
         * SnakeAi takes the grid and the effect manager that the frame loop also uses, so both are
         * built before it.
         */
        private void createSystems() {
            world = new ItemGrid();
            effects = new MapRenderer(context);
            mapRenderer = new EffectManager(world);
            sprites = new FoodField();
            overlay = new PropSpawner();
            gameLogic = new SnakeAi(world, mapRenderer, listener);

            initLocalPlayer();
            offsetX = playerSnake.body.spawnX;
            offsetY = playerSnake.body.spawnY;
            frameCount = 0;
            listener.onPlayerUpdated(playerSnake);
            listener.onStatsChanged();
            listener.onSnakesUpdated(snakes);
        }

    }

    private void initLocalPlayer() {
        if (world.getClipText().equals(MatrixHelper.getConfigString())) {
            mapRenderer = null;
            detectionThread = new DetectionThread();

            listener.onPlayerUpdated(playerSnake);

            running = true;
        }
    }

    public boolean isRunning() {
        return running;
    }

    class DetectionThread extends Thread {
        public boolean running = true;
        @Override
        public void run() {
            while (running){
                try {
                    long startTime = System.currentTimeMillis();
                    for (int i = 0; i < 10000; i++) {
                        ItemGrid.cellIndex(1.0f, 1.0f);
                    }
                    Log.i("999", "------>DetectionThread time=" + (System.currentTimeMillis() - startTime));
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
