/*
 * A popup that shows a coin reward in a CoinIconView with a confirm button. A caller constructs it
 * and then calls one of the bind methods. The bound confirm handler updates the stored coins in
 * UserStore and then calls refresh.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snakeoff.R;

public class InviteCoinView extends BaseFrameView {


    private CoinIconView coinIcon;
    private TextView sureButton;

    public InviteCoinView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.invite_coin_view, this);
        sureButton = (TextView) findViewById(R.id.invite_coin_sure);
        coinIcon = (CoinIconView) findViewById(R.id.invite_coin_view);
    }

    /**
     * Shows the coin amount. On confirm it adds that amount to the stored balance through
     * UserStore.addCoin, for example 100 coins on a 50 balance gives 150.
     */
    public void bindCoinReward(final int coin) {
        coinIcon.setCoin(coin);

        // Each bind call replaces the earlier click listener, so only the last bound amount is
        // applied.
        sureButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                UserStore.addCoin(coin);
                refresh();
            }
        });
    }

    /**
     * Displays showCoin, but on confirm it writes coin as the new absolute balance through
     * UserStore.setCoin rather than adding it.
     */
    public void bindCoinRewardWithType(final int coin,int showCoin) {
        coinIcon.setCoin(showCoin);
        sureButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                UserStore.setCoin(coin);
                refresh();
            }
        });
    }
}
