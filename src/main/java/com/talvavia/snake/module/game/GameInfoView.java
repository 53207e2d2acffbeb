/*
 * Game overlay inflated from game_info_view that shows the snake's length, kill count, an fps or
 * timer line, the rank list and the game-over panel. The update methods capture their arguments
 * and post the change to this view's message queue, so they may be called off the main thread
 * while the widgets are still touched only on it. fpsTx is shared by doFPSRefresh and
 * doRefreshTime, so whichever posted task runs last decides the text.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.module.game.snake.SnakeInfo;
import com.talvavia.snake.module.game.util.StringUtil;
import com.talvavia.snake.ui.GameOverView;
import com.talvavia.snake.ui.GameRankView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class GameInfoView extends LinearLayout {


    private Context mContext;
    private TextView lengthTx;
    private TextView killTx;
    private TextView fpsTx;
    public GameRankView gameRankView;
    private GameOverView gameOverView;

    public GameInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this view as root adds the layout's views as children, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.game_info_view, this);

        lengthTx = (TextView) findViewById(R.id.snake_length_tx);
        killTx = (TextView) findViewById(R.id.snake_kill_tx);
        fpsTx = (TextView) findViewById(R.id.snake_fps_tx);
        gameRankView = (GameRankView) findViewById(R.id.snake_game_rank_view);
        gameOverView = (GameOverView) findViewById(R.id.snake_game_over_view);

    }


    /**
     * The panel is filled and made visible on a later UI loop pass. Note that setData takes the
     * kill count first, then the length, then the type.
     */
    public void doGameOver(final int gameType, final int length, final int killCount) {

        post(new Runnable() {
            @Override
            public void run() {
                gameOverView.setData(killCount,length,gameType);
                gameOverView.setVisibility(VISIBLE);
            }
        });

    }


    public void doEatFood(final int score) {
        post(new Runnable() {
            @Override
            public void run() {
                // Label, full-width colon, value: a "Length" label with score 12 shows
                // "Length：12".
                lengthTx.setText(mContext.getString(R.string.length)+"："+score);
            }
        });
    }


    public void doKillAi(final int killNum){
        post(new Runnable() {
            @Override
            public void run() {
                killTx.setText(mContext.getString(R.string.kills)+"："+killNum);
            }
        });
    }




    public void doFPSRefresh(final float fps){
        Log.i("999","----->doFPSRefresh fps="+fps);
        post(new Runnable() {
            @Override
            public void run() {
                // Formatted to two decimals by StringUtil.decimalsFormat.
                fpsTx.setText("fps:"+ StringUtil.decimalsFormat(fps,2));
            }
        });
    }


    public void doRefreshTime(final String timeString){
        post(new Runnable() {
            @Override
            public void run() {
                // Writes into the same TextView as the fps readout, replacing whatever it showed.
                fpsTx.setText(timeString);
            }
        });
    }



    /**
     * The list is not copied. The posted task reads it when it runs, so changes the caller makes
     * before then are what refresh sees.
     */
    public void refreshGameRank(final ArrayList<SnakeInfo> snakeInfos){

        post(new Runnable() {
            @Override
            public void run() {
                gameRankView.refresh(snakeInfos);
            }
        });


    }



    /**
     * Not posted, so it reads the current state. isShown is also false when any ancestor is hidden
     * or the view is detached.
     */
    public boolean isGamerOverShow(){
        return gameOverView.isShown();
    }


    public void hideGamerOverView() {
        // Called directly rather than posted, unlike the update methods, so it belongs on the main
        // thread.
        gameOverView.doHide();
    }
}
