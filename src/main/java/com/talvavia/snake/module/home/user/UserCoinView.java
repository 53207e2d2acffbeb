/*
 * Shows the user's gold and apple counts and keeps them current. Both numbers come from
 * UserDataManager in refreshCoins. That runs once after inflation, again after the apple dialog
 * reports success, and again whenever a CoinRefreshEvent arrives while the view is attached to a
 * window. Tapping the gold area opens the shop. Tapping the apple area opens the apple dialog,
 * which shows any error message as a toast.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snakeoff.R;

import toast.ToastUtil;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import click.ClickListener;
import click.ViewHelper;

import shop.ShopNavigator;

import callback.AppleActionCallback;

import apple.AppleDialogHelper;

import event.CoinRefreshEvent;

import account.UserDataManager;

public class UserCoinView extends FrameLayout {

    private TextView goldText;
    private TextView appleText;
    private LinearLayout goldLayout;
    private RelativeLayout appleLayout;

    public UserCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void initView(){
        inflate(getContext(), R.layout.user_coin_view, this);
        goldLayout = findViewById(R.id.user_gole_lay);
        goldText = findViewById(R.id.user_gold_tx);
        appleLayout = findViewById(R.id.user_apple_lay);
        appleText = findViewById(R.id.user_apple_tx);

        ViewHelper.applyClickEffect(goldLayout);
        ViewHelper.applyClickEffect(appleLayout);

        goldLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                ShopNavigator.open(getContext());
            }
        });
        appleLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                AppleDialogHelper.show(getContext(), new AppleActionCallback() {
                    @Override
                    public void onSuccess(AppleInfo appleInfo) {
                        refreshCoins();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        });

        // Fills both texts at construction so the counts appear without waiting for a dialog
        // result or an event.
        refreshCoins();
    }

    /**
     * Rereads both values from UserDataManager on every call instead of caching them, so each
     * trigger shows the latest stored totals.
     */
    public void refreshCoins(){
        goldText.setText(String.valueOf(UserDataManager.getGold()));
        appleText.setText(String.valueOf(UserDataManager.getApple()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view can be attached more than once in its life; the check keeps it from being
        // registered twice.
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen.
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the Android main thread, which refreshCoins needs
     * because it sets TextView text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinRefreshEvent(CoinRefreshEvent coinRefreshEvent) {
        refreshCoins();
    }
}
