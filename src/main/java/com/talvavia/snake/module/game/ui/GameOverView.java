/*
 * Game-over panel that shows the result, the number of players beaten, and share, back, restart
 * and close buttons. submitScore starts a server upload and two delayed checks: after 1 s a
 * loading dialog appears, and after 4 s the attempt counts as failed. The finished flag lets only
 * the first of server success, server failure or timeout reach the OverListener. Restart hides the
 * panel, which also runs the dismiss hook set by the parent.
 */
package com.talvavia.snake.module.game.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.helper.dialog.Dismissable;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.share.ShareHelper;
import com.talvavia.snake.helper.utility.VoiceManager;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.response.RankUploadHandler;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snakeoff.R;

/**
 * 游戏结束界面
 */
public class GameOverView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView lengthText, killText, exceedText;
    private LinearLayout showButton, backButton, restartButton;
    private ImageView backIcon;
    private OverListener listener;
    private Dismissable dismissListener;
    /**
     * Value passed to the share message; it is set from setResult's second parameter.
     */
    private int length;
    /**
     * Reset by each submitScore. Once it is true, later callbacks and timers for that submission
     * do nothing.
     */
    boolean finished = false;
    /** The last submission's two timers, cancelled when a new submission starts. */
    private Runnable loaderTimer, timeoutTimer;
    private LoadingDialogHelper progressDialog = new LoadingDialogHelper();

    public interface OverListener {
        void onSubmitSuccess(String defeatList);

        void onSubmitFailed();

        void onRestart();
    }

    public GameOverView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GameOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.game_over_view, this);

        lengthText = (TextView) findViewById(R.id.game_over_view_length);
        killText = (TextView) findViewById(R.id.game_over_view_kill);
        showButton = (LinearLayout) findViewById(R.id.game_over_view_show);
        backButton = (LinearLayout) findViewById(R.id.game_over_view_back);
        restartButton = (LinearLayout) findViewById(R.id.game_over_view_restart);
        backIcon = (ImageView) findViewById(R.id.game_over_view_backicon);
        exceedText = (TextView) findViewById(R.id.game_over_view_exceed);

        showButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    /**
     * Parameters are placed crosswise: kill goes to lengthText and to the stored length, and
     * length goes to killText. The defeat text stays cleared until setDefeatedUsers runs.
     */
    public void setResult(int length, int kill, int rank) {
        lengthText.setText(String.valueOf(kill));
        killText.setText(String.valueOf(length));
        exceedText.setText(null);
        this.length = kill;
    }

    public void submitScore(final int score, final int length, int type) {
        finished = false;
        // Cancels the previous submission's timers so they cannot show the dialog or report
        // failure for this one.
        removeCallbacks(loaderTimer);
        removeCallbacks(timeoutTimer);
        // If no reply has arrived after 1000 ms, the loading dialog is shown.
        postDelayed(loaderTimer = new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    progressDialog.show(context, null, true);
                    Log.i("55555", "show progress");
                }
            }
        }, 1000);
        // After 4000 ms without a reply the attempt is treated as failed: the dialog closes,
        // onSubmitFailed runs, and finished is set so that a late server reply is ignored.
        postDelayed(timeoutTimer = new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    progressDialog.dismiss();
                    Log.i("55555", "show progress");
                    if (listener != null) {
                        listener.onSubmitFailed();
                    }
                    finished = true;
                }
            }
        }, 4 * 1000);

        // 访问服务器
        GameApi.submitGameResult(score, length, type, new RankUploadHandler(new RankUploadHandler.RankUploadCallback() {
            @Override
            public void onSuccess(String defeatList) {
                if (!finished) {
                    finished = true;
                    progressDialog.dismiss();
                    Log.i("55555", "hide progress success");
                    if (listener != null) {
                        listener.onSubmitSuccess(defeatList);
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                if (!finished) {
                    finished = true;
                    progressDialog.dismiss();
                    Log.i("55555", "hide progress fail");
                    if (listener != null) {
                        listener.onSubmitFailed();
                    }
                }
            }
        }));

        // 本地更新排行分数
        if (type == 2) {
            FriendRankManager.getInstance().onScoreUpdated(length, 2);
        } else {
            FriendRankManager.getInstance().onScoreUpdated(length, 1);
        }
    }

    /**
     * Posted to the UI thread. The string fills the format placeholder of defeat_XX_users.
     */
    public void setDefeatedUsers(String list) {
        post(new Runnable() {
            @Override
            public void run() {
                updateDefeatText(list);
            }
        });
    }

    final void updateDefeatText(String users) {
        String defeat = getContext().getString(R.string.defeat_XX_users);
        exceedText.setText(String.format(defeat, users));
    }

    /**
     * Buttons are matched by view id. Back and the back icon both exit through GameActivity. Share
     * passes the stored length and the current defeat text. Restart hides the panel, restores
     * immersive mode and music, then calls onRestart.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == showButton.getId()) {
            // 分享
            ShareHelper.shareShowOff((Activity) getContext(), length, exceedText.getText().toString(), null);

        } else if (v.getId() == backButton.getId()) {
            // 返回
            ((GameActivity) context).exitGame();

        } else if (v.getId() == restartButton.getId()) {
            // 重新开始
            hide();
            ((GameActivity) context).applyImmersiveMode();
            VoiceManager.getInstance().playBgMusic();
            if (listener != null) {
                listener.onRestart();
            }

        } else if (v.getId() == backIcon.getId()) {
            // 关闭
            ((GameActivity) context).exitGame();

        }
    }

    /**
     * Hiding always runs the dismiss hook, which GameInfoView uses to hide its container.
     */
    public void hide() {
        setVisibility(View.GONE);
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public void setDismissListener(Dismissable dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setListener(OverListener listener) {
        this.listener = listener;
    }
}
