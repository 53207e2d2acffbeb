/*
 * Shows the end-of-round panel. setData fills in the length and kill counts, clears the ranking
 * line and sends the score, and a later server reply fills in how many users were beaten. The
 * length given to setData is kept for the share action, so setData has to run before the share
 * button can share the current round. All four clickable regions go through one onClick: share,
 * two routes to the hosting GameActivity's finish, and a restart that hides this view, restarts
 * the game and resumes background sound. Click handling casts the context to GameActivity or
 * Activity, so the view must be created with such a context.
 */
package com.talvavia.snake.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.helper.other.VoiceUtil;
import com.talvavia.snake.helper.share.ShareUtil;
import com.talvavia.snake.module.home.rank.RankManageNew;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.SendScoreHandler;
import com.talvavia.snakeoff.R;

public class GameOverView extends LinearLayout implements View.OnClickListener {

    private LinearLayout gameOverViewShow;
    private LinearLayout gameOverViewBack;
    private LinearLayout gameOverViewRestart;
    private ImageView gameOverViewBackicon;
    private TextView gameOverViewLength;
    private TextView gameOverViewKill;
    private TextView exceedTx;

    /**
     * Kept from the constructor because onClick casts it to GameActivity.
     */
    private Context mContext;

    /*分享的数据*/
    private int length;

    public GameOverView(Context context) {
        super(context);
        this.mContext = context;

        init();
    }

    public GameOverView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        mContext = context;

        init();
    }

    private void init() {
        // Inflates with this view as the parent, so the layout's views become children and the
        // findViewById calls below resolve against them.
        LayoutInflater.from(mContext).inflate(R.layout.game_over_view, this);
        gameOverViewLength = (TextView) findViewById(R.id.game_over_view_length);
        gameOverViewKill = (TextView) findViewById(R.id.game_over_view_kill);
        gameOverViewShow = (LinearLayout) findViewById(R.id.game_over_view_show);
        gameOverViewBack = (LinearLayout) findViewById(R.id.game_over_view_back);
        gameOverViewRestart = (LinearLayout) findViewById(R.id.game_over_view_restart);
        gameOverViewBackicon = (ImageView) findViewById(R.id.game_over_view_backicon);
        exceedTx = (TextView) findViewById(R.id.game_over_view_exceed);

        gameOverViewShow.setOnClickListener(this);
        gameOverViewBack.setOnClickListener(this);
        gameOverViewRestart.setOnClickListener(this);
        gameOverViewBackicon.setOnClickListener(this);
    }

    public void setData(int kill, int length, int gameType) {

        gameOverViewLength.setText(String.valueOf(length));
        gameOverViewKill.setText(String.valueOf(kill));
        // Cleared first so an earlier round's rank is neither shown nor shared while the new
        // request is pending; onSuceess fills it in later, and on failure it stays empty.
        exceedTx.setText(null);

        sendScore(kill, length, gameType);

        // Stored after the request is sent; the share branch of onClick reads this value.
        this.length = length;
    }

    private void sendScore(int kill, int length, int gameType) {
        HttpUtil.sendScore(kill, length, gameType, new SendScoreHandler(new SendScoreHandler.Callback() {
            @Override
            public void onSuceess(String rank) {
                String defeatFormat = getContext().getString(R.string.defeat_XX_users);
                // The rank string from the server fills the placeholder in the localized format
                // string.
                exceedTx.setText(String.format(defeatFormat,rank));
            }

            @Override
            public void onFail(String msg) {

            }
        }));

        // 刷新排行榜
        if (gameType == 2) {
            // Game type 2 is passed through unchanged; every other value, including 1, refreshes
            // ranking type 1.
            RankManageNew.getInstance().updateScoreRefreshRank(length, 2);
        } else {
            RankManageNew.getInstance().updateScoreRefreshRank(length, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so each clickable region needs a distinct id in the inflated
        // layout.
        if (v.getId() == gameOverViewShow.getId()) {
            // Shares the stored length together with the rank text currently shown, which is empty
            // if the server has not answered or the request failed.
            ShareUtil.shareScore((Activity) getContext(), length, exceedTx.getText().toString(), null);
        } else if (v.getId() == gameOverViewBack.getId()) {
            ((GameActivity) mContext).doFinish();
        } else if (v.getId() == gameOverViewRestart.getId()) {
            // 重玩
            doHide();
            ((GameActivity) mContext).doReStartGame();
            VoiceUtil.getInstance().playBgVoice();
        } else if (v.getId() == gameOverViewBackicon.getId()) {
            ((GameActivity) mContext).doFinish();
        }
    }

    /**
     * Uses GONE so the hidden panel takes no layout space; the restart branch of onClick calls it
     * before restarting the game.
     */
    public void doHide() {
        setVisibility(GONE);
    }
}
