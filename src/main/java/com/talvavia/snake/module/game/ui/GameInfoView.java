/*
 * In-game HUD that shows length, kills, FPS, the live rank list and prop state, and runs the
 * end-of-game flow. The setters post their updates to the UI thread. showResult leads to
 * handleResult, which either opens the revive panel or goes straight to score submission through
 * GameOverView. The submission outcome then picks a rank dialog, the defeated-users text or a
 * retry dialog, and each of these ends in returnToGameOver. The length field carries the last
 * result between these steps, and attached stops dialogs from opening once the view has left the
 * window.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog.Dismissable;
import com.talvavia.snake.module.game.prop.PropInfoView;
import com.talvavia.snake.module.game.util.ReviveFreeView;
import com.talvavia.snake.module.game.util.ReviveView;
import com.talvavia.snake.module.game.world.SnakeActor;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class GameInfoView extends LinearLayout {
    private Context context;
    /**
     * Last snake length stored by handleResult. showRevive and showGameOverView read it later,
     * when their listeners fire.
     */
    private int length;

    private TextView lengthText;
    private TextView killText;
    private TextView fpsText;
    public GameRankView rankView;
    private ReviveView reviveView;
    ReviveFreeView reviveFreeView;
    private GameOverView gameOverView;
    private RelativeLayout infoContainer;
    public PropInfoView propView;

    /**
     * Starts true and is cleared only in onDetachedFromWindow. It guards the dialog calls so that
     * no dialog opens for a detached view.
     */
    boolean attached = true;

    public GameInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.game_info_view, this);

        lengthText = (TextView) findViewById(R.id.snake_length_tx);
        killText = (TextView) findViewById(R.id.snake_kill_tx);
        fpsText = (TextView) findViewById(R.id.snake_fps_tx);
        rankView = (GameRankView) findViewById(R.id.snake_game_rank_view);
        infoContainer = (RelativeLayout) findViewById(R.id.snake_game_info_container);
        reviveView = (ReviveView) findViewById(R.id.snake_game_revive_view);
        reviveFreeView = (ReviveFreeView) findViewById(R.id.snake_game_revive_free_view);
        gameOverView = (GameOverView) findViewById(R.id.snake_game_over_view);
        propView = (PropInfoView) findViewById(R.id.ol_game_info_prop_view);
    }

    /**
     * Posted, so it can be called off the UI thread. The arguments are reordered for handleResult,
     * which takes length first, then kills, score, the no-revive flag and the list.
     */
    public void showResult(final int score, final int kills, int length, final String list, final boolean noReviveOption) {
        post(new Runnable() {
            @Override
            public void run() {
                handleResult(length, kills, score, noReviveOption, list);
            }
        });
    }

    private void handleResult(int lengthPar, final int kills, final int score, final boolean onlyRestart, final String list) {
        // 准备 投稿
        GameInfoView.this.length = lengthPar;
        // Arguments fill setResult's parameters by position: kills, then score, then length.
        // GameOverView therefore shows score in its length text and kills in its kill text, and
        // keeps score for sharing.
        gameOverView.setResult(kills, score, length);

        // 决定是否显示 复活
        if (score < ConfigManager.getInstance().getOfflineGameConfig().relive_length_limit || reviveView.reviveSucceeded || onlyRestart) {
            // 直接显示 投稿界面
            showGameOverView(score, kills);
        } else {
            // 显示复活界面
            showRevive(score, kills, list);
        }
    }

    /**
     * Timeout and close both lead to submission. A successful revive opens the free-revive view,
     * and its revive action hides the system UI through the hosting activity.
     */
    private void showRevive(final int score, final int kills, String list) {
        // 显示复活界面
        infoContainer.setVisibility(VISIBLE);
        reviveView.bindData(score, list, length);
        reviveView.startCountdown();
        reviveView.setListener(new ReviveView.ReviveListener() {
            @Override
            public void onTimeout() {
                // 超时 - 直接显示投稿
                showGameOverView(score, kills);
            }

            @Override
            public void onRevived() {
                reviveFreeView.setVisibility(VISIBLE);
                reviveFreeView.setListener(new ReviveFreeView.ReviveFreeListener() {
                    @Override
                    public void onRevive() {
                        openGameActivity();
                    }
                });
            }

            // getContext here is the outer view's context, and it must be a GameActivity or the
            // cast throws.
            void openGameActivity() {
                ((GameActivity) getContext()).hideSystemUi();
            }

            @Override
            public void onClose() {
                // 关闭 - 显示投稿
                showGameOverView(score, kills);
            }
        });
        reviveView.setVisibility(VISIBLE);
        playEnterAnimation(reviveView, null);
    }

    /**
     * Submits through GameOverView, whose parameters receive kills, score and the stored length by
     * position, then waits for the outcome. Each call replaces the previous OverListener.
     */
    private void showGameOverView(final int score, final int kills) {
        // 显示投稿界面
        gameOverView.submitScore(kills, score, length);
        gameOverView.setListener(new GameOverView.OverListener() {
            // A defeat list of exactly "0" opens the rank dialog, whose button then calls
            // returnToGameOver. Any other value becomes the defeated-users text before the panel
            // appears. list must be non-null because equals is called on it.
            @Override
            public void onSubmitSuccess(final String list) {
                // 投稿成功
                if (list.equals("0")) {
                    // 超越的用户为0 - 显示排名
                    showReviveDialog(score, kills);

                } else {
                    // 投稿成功 显示排名
                    gameOverView.setDefeatedUsers(list);
                    returnToGameOver();
                }
            }

            // Clearing reviveSucceeded lets the next game offer a revive again.
            @Override
            public void onRestart() {
                // 重置信息
                reviveView.reviveSucceeded = false;
            }

            @Override
            public void onSubmitFailed() {
                // 投稿失败
                showReviveOrGiveUp(score, kills);
            }

        });
    }

    /**
     * Shown only while attached; its single button leads to returnToGameOver.
     */
    private void showReviveDialog(final int score, final int kills) {
        if (attached) {
            SingleModeRankDialog.show(context, score, kills, new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    returnToGameOver();
                }
            });
        }
    }

    /**
     * The first button shows the game-over panel. The second calls showGameOverView again, which
     * resubmits the same score and kills.
     */
    private void showReviveOrGiveUp(final int score, final int kills) {
        if (attached) {
            SingleModeRankDialog.show(context, score, kills, new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    returnToGameOver();
                }
            }, new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    showGameOverView(score, kills);
                }
            });
        }
    }

    /**
     * Registers a dismiss hook, so GameOverView.hide also hides infoContainer.
     */
    private void returnToGameOver() {
        reviveView.setVisibility(View.GONE);
        infoContainer.setVisibility(VISIBLE);
        gameOverView.setVisibility(VISIBLE);
        playEnterAnimation(gameOverView, null);
        gameOverView.setDismissListener(new Dismissable() {
            @Override
            public void dismiss() {
                infoContainer.setVisibility(View.GONE);
            }
        });
    }

    public void hideInfo() {
        reviveView.stopCountdown();
        infoContainer.setVisibility(View.GONE);
    }

    public void setLength(final int length) {
        post(new Runnable() {
            @Override
            public void run() {
                // Text is the localized label, a full-width colon and the number; for example,
                // length 42 gives the label followed by "：42".
                lengthText.setText(context.getString(R.string.length) + "：" + length);
            }
        });
    }

    public void setKills(final int kills) {
        post(new Runnable() {
            @Override
            public void run() {
                killText.setText(context.getString(R.string.kills) + "：" + kills);
            }
        });
    }

    public void setFps(final String info) {
        // 设置FPS
        post(new Runnable() {
            @Override
            public void run() {
                fpsText.setText(info);
            }
        });
    }

    /**
     * rankView reads the same list object when the post runs, not a copy taken now.
     */
    public void setRankList(final ArrayList<SnakeActor> ranks) {
        post(new Runnable() {
            @Override
            public void run() {
                rankView.updateRanks(ranks);
            }
        });
    }

    /**
     * Fades in from transparent and scales from 0 to full size about the view's centre, both over
     * 100 ms in one set. The listener is attached only when one is given.
     */
    private void playEnterAnimation(View view, Animation.AnimationListener listener) {
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(100);
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(100);
        scale.setInterpolator(new LinearInterpolator());
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(alpha);
        animSet.addAnimation(scale);
        if (listener != null) {
            animSet.setAnimationListener(listener);
        }
        view.startAnimation(animSet);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
