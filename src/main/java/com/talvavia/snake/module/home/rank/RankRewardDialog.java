/*
 * Shows the current user's reward for last week's rank in one mode and lets them claim it or share
 * it. The type is 1 for endless and 2 for limit. The constructor inflates the layout and shows a
 * placeholder of 10 coins. bindReward must be called afterwards to fill in the rank text, the real
 * coin amount, the avatar and both button actions. Claiming calls GameModeApi.fetchModeDetail with
 * the type and saves the returned coin total through UserStore. Sharing builds rank text and
 * passes it to ShareHelper together with the friend's matching value.
 */
package com.talvavia.snake.module.home.rank;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.RankRewardInfo;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.share.ShareHelper;
import com.talvavia.snake.module.api.endpoint.GameModeApi;
import com.talvavia.snake.module.api.response.rank.RankCoinHandler;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

/**
 * 领取排行榜奖励弹窗
 */
public class RankRewardDialog extends BaseFrameView {
    private TextView rankNumText, okButton;
    private HeadIconView head;
    private CoinIconView coinView;
    private Context context;
    private TextView shareButton;


    private static int[] rankImages = {R.drawable.rank_unlimit_img, R.drawable.rank_limit_img};

    public RankRewardDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rank_reward_view, this);
        coinView = (CoinIconView) findViewById(R.id.coin_view);
        head = (HeadIconView) findViewById(R.id.rank_reward_head);
        okButton = (TextView) findViewById(R.id.rank_reward_ok);
        shareButton = (TextView) findViewById(R.id.rank_reword_number_share);
        rankNumText = (TextView) findViewById(R.id.last_week_ranking_num);

        // The view shows 10 coins until bindReward sets the amount from rewardInfo.
        coinView.setCoin(10);
    }

    // type: 1 无尽, 2 限时
    public void bindReward(final RankRewardInfo rewardInfo, final RankFriendInfo friendInfo, final int type) {
        int rankNum = 0;
        // Only type 2 reads the limit fields; every other value, including 1, reads the endless
        // ones.
        if (type == 2) {
            rankNum = rewardInfo.limit_rank;
        } else {
            rankNum = rewardInfo.end_rank;
        }

        // The rank text is set only for ranks 1 to 6. A rank of 7, or 0, leaves the text from the
        // layout unchanged.
        if (rankNum <= 6 && rankNum >= 1) {
            rankNumText.setText(String.format(context.getString(type == 1
                    ? R.string.rank_reward_last_week_endless : R.string.rank_reward_last_week_limit), rankNum));
        }

        int coin = type == 2 ? rewardInfo.limit_coin : rewardInfo.end_coin;
        coinView.setCoin(coin);

        head.showAvatar(UserStore.getAvatar());

        okButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                claimCoin(type);
            }
        });
        shareButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The share text is rebuilt at tap time from rewardInfo, and unlike the label it
                // is not limited to ranks 1 to 6.
                String shareText = String.format(getContext().getString(type == 2 ? R.string.rank_reward_last_week_limit : R.string.rank_reward_last_week_endless),
                        type == 2 ? rewardInfo.limit_rank : rewardInfo.end_rank);
                // The cast requires the dialog to be built with an Activity context; any other
                // Context throws ClassCastException here.
                ShareHelper.shareRank((Activity) getContext(), type == 2 ? friendInfo.pw_limit : friendInfo.pw_end, shareText, null);
            }
        });
    }

    // 领取奖励
    private void claimCoin(int type) {
        GameModeApi.fetchModeDetail(type, new RankCoinHandler.RankCoinListener() {
            @Override
            public void onCoinUpdated(int newCoin) {
                // 更新金币
                UserInfo userInfo = UserStore.loadUser();
                userInfo.coin = newCoin;
                UserStore.saveUser(userInfo);
            }

            @Override
            public void onFailed(String errMsg) {
                ToastUtil.showToast(errMsg);
            }
        });

        // refresh() runs as soon as the request is sent, without waiting for it. The callback
        // still updates UserStore later, or toasts on failure.
        refresh();
    }
}
