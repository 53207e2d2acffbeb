/*
 * Fills and runs the dialog that shows the player's last-week rank reward. The constructor
 * inflates the layout and looks up its views. refresh must then be called with the reward, the
 * player's own rank entry and a mode type; it sets the rank text, coin and avatar and wires the
 * claim and share buttons. Claiming asks the server for the reward and stores the returned coin
 * total in the saved login user.
 */
package com.talvavia.snake.module.home.rank;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.helper.share.ShareUtil;
import com.talvavia.snake.helper.ui.SingleClickListener;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.api.ScoreApi;
import com.talvavia.snake.module.net.entity.RankFriendInfo;
import com.talvavia.snake.module.net.entity.RankRewardInfo;
import com.talvavia.snake.module.net.handler.score_api.GetRewardHandler;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

/**
 * 描述：上周排行奖励弹窗
 */

public class RankRewardView extends DialogContainerView {
    //奖励金币
    private CoinIconView coinIconView;
    //头像
    private HeadIconView headIv;
    //名次
    private TextView rankNumberTv;
    //领取按钮
    private TextView rewardOK;
    //分享按钮
    private TextView shareTv;
    private static int[] RANK_TYPE = {R.drawable.rank_unlimit_img,R.drawable.rank_limit_img};
    private Context mContext;

    public RankRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    public RankRewardView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.rank_reward_view,this);
        coinIconView = (CoinIconView) findViewById(R.id.coin_view);
        headIv = (HeadIconView) findViewById(R.id.rank_reward_head);
        rewardOK = (TextView) findViewById(R.id.rank_reward_ok);
        shareTv = (TextView) findViewById(R.id.rank_reword_number_share);
        rankNumberTv = (TextView) findViewById(R.id.last_week_ranking_num);

        // Shows 10 coins until refresh sets the amount for the mode.
        coinIconView.setCoin(10);
    }

    public void refresh(final RankRewardInfo rankRewardInfo, final RankFriendInfo rankFriendInfo, final int type){
        int coin = 0;
        int rankNubmer = 0;

        // TYPE_LIMIT reads the limited rank and any other type reads the endless one.
        rankNubmer = type == RankManageNew.TYPE_LIMIT ? rankRewardInfo.limit_rank : rankRewardInfo.end_rank;

        // Only ranks 1 to 6 set the rank text; for a rank of 0 or 7 the text view is left
        // unchanged.
        if (rankNubmer <= 6 && rankNubmer >= 1){
            rankNumberTv.setText(String.format(mContext.getString(type == RankManageNew.TYPE_UNLIMIT ? R.string.rank_reward_last_week_endless : R.string.rank_reward_last_week_limit),rankNubmer));
        }
        coin = type == RankManageNew.TYPE_LIMIT ? rankRewardInfo.limit_coin : rankRewardInfo.end_coin;
        coinIconView.setCoin(coin);
        headIv.update(LoginHelper.getAvatar());
        rewardOK.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                getReward(type);
            }
        });
        shareTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                String descText = getContext().getString(type == RankManageNew.TYPE_LIMIT ? R.string.rank_reward_last_week_limit : R.string.rank_reward_last_week_endless);
                int rankNumber = type == RankManageNew.TYPE_LIMIT ? rankRewardInfo.limit_rank : rankRewardInfo.end_rank;
                descText = String.format(descText,rankNumber);

                // The context is cast to Activity, so this view must be built with an Activity
                // context. The score shared is last week's score for the mode.
                ShareUtil.shareRank((Activity) getContext(),type == RankManageNew.TYPE_LIMIT ? rankFriendInfo.pw_limit : rankFriendInfo.pw_end,descText,null);
            }
        });

    }

    /**
     * close() runs right after the request is sent, so the dialog closes without waiting; the coin
     * update or the failure toast comes later from the callback.
     */
    private void getReward(final int game_mode){
        ScoreApi.getReward(game_mode, new GetRewardHandler.Callback() {
            @Override
            public void onSuccess(int new_coin) {
                UserInfo userInfo = LoginHelper.getLoginUser();
                // Replaces the local coin count with the server's total instead of adding to it.
                userInfo.coin = new_coin;
                LoginHelper.saveLoginUser(userInfo);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
        close();
    }
}
