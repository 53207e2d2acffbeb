/*
 * Fills a sign-in reward panel with apple, coin and skin rewards, a running day total and a
 * countdown to the next skin, then reports the gains to BiReport. After construction, callers call
 * bind, which looks up the skin in ConfigManager, shows only the nonzero rewards, and sets right
 * margins so spacing falls only between visible items. The close button and the gain button both
 * call refresh() inherited from BaseFrameView; the gain button first notifies the optional
 * listener passed to bind.
 */
package com.talvavia.snake.module.home.signin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class SignInRewardView extends BaseFrameView {

    /**
     * Kept for the BiReport calls, which cast it to Activity, so the view must be built with an
     * Activity context.
     */
    private Context context;
    private TextView titleTx;
    private TextView dayCountTx;
    private LinearLayout dayContentLayout;
    private TextView appleRewardTx;
    private TextView coinRewardTx;
    private ImageView skinRewardImage;
    private TextView gainTx;
    private ImageView closeButton;

    public SignInRewardView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this view as root, so every findViewById below finds children of this
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.sign_in_reward_view, this);

        titleTx = (TextView) findViewById(R.id.sign_in_title_tx);
        dayCountTx = (TextView) findViewById(R.id.sign_in_day_count_tx);
        dayContentLayout = (LinearLayout) findViewById(R.id.sign_in_day_content);
        appleRewardTx = (TextView) findViewById(R.id.sign_in_reward_apple);
        coinRewardTx = (TextView) findViewById(R.id.sign_in_reward_coin);
        skinRewardImage = (ImageView) findViewById(R.id.sign_in_reward_skin);
        gainTx = (TextView) findViewById(R.id.sign_in_reward_gain);
        closeButton = (ImageView) findViewById(R.id.sign_in_reward_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

    }

    /**
     * A skinId that matches no SkinConfig hides the skin image; zero or negative counts hide their
     * reward text or fall back to the plain title.
     */
    public void bind(int appleReward,int coinReward,int skinId,int totalDays,int nextGainSkinDays, final OnRewardClickListener onRewardClickListener) {
        SkinConfig config = null;
        ArrayList<SkinConfig> skinConfigs =  ConfigManager.getInstance().getSkinInfos();
        // The loop has no break, so if two configs share skinId the last one wins.
        for (SkinConfig skinInfo : skinConfigs) {
            if (skinInfo.skin_id == skinId) {
                config = skinInfo;
            }
        }

        if (config != null) {
            skinRewardImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(config.imgurl, skinRewardImage);
        } else {
            // GONE, not INVISIBLE, so the skin leaves no gap and the margin checks below see it as
            // absent.
            skinRewardImage.setVisibility(GONE);
        }
        if (appleReward > 0) {
            appleRewardTx.setVisibility(VISIBLE);
            appleRewardTx.setText(String.format("x %s", String.valueOf(appleReward)));
            // Reported only for a reward really gained: sign-in binds with a listener, while a
            // day's preview binds with none.
            if (onRewardClickListener != null) {
                BiReport.reportDiamondGain((Activity)context,appleReward, 3,0);
            }
        }else {
            appleRewardTx.setVisibility(GONE);
        }
        if (coinReward > 0) {
            coinRewardTx.setVisibility(VISIBLE);
            coinRewardTx.setText(String.format("x %s", String.valueOf(coinReward)));
            // Unlike the apple report, this runs whenever coinReward > 0, whether or not a
            // listener was passed.
            BiReport.reportReserved((Activity)context,coinReward, 2);
        }else {
            coinRewardTx.setVisibility(GONE);
        }
        if (nextGainSkinDays > 0){
            dayCountTx.setVisibility(View.VISIBLE);
            dayCountTx.setText(String.format(getResources().getString(R.string.Sign_in_N_more_days_to_get),String.valueOf(nextGainSkinDays)));
        }else {
            // INVISIBLE keeps the line's space, so the panel height is the same with or without a
            // countdown.
            dayCountTx.setVisibility(View.INVISIBLE);
        }

        if (totalDays > 0) {
            titleTx.setText(String.format(getResources().getString(R.string.Sign_in_N_total_days),String.valueOf(totalDays)));
        }else {
            titleTx.setText(String.format(getResources().getString(R.string.Sign_In_Reward)));
        }
        // Runs after all visibility is set: the coin text gets a 30dp right gap only when the skin
        // image follows it.
        LinearLayout.LayoutParams coinLayoutParam = (LinearLayout.LayoutParams) coinRewardTx.getLayoutParams();
        if (skinRewardImage.getVisibility() != View.VISIBLE) {
            coinLayoutParam.setMargins(0, 0, 0, 0);
        } else {
            coinLayoutParam.setMargins(0, 0, ScreenUtil.dpToPx(30.0F), 0);
        }
        coinRewardTx.setLayoutParams(coinLayoutParam);

        // The apple text comes first, so it needs a gap if either later item shows; for example
        // apple and skin with no coin gives apple 30dp and coin 0.
        LinearLayout.LayoutParams appleLayoutParam = (LinearLayout.LayoutParams) appleRewardTx.getLayoutParams();
        if ((coinRewardTx.getVisibility() != View.VISIBLE) && (skinRewardImage.getVisibility() != View.VISIBLE)) {
            appleLayoutParam.setMargins(0, 0, 0, 0);
        } else {
            appleLayoutParam.setMargins(0, 0, ScreenUtil.dpToPx(30.0F), 0);
        }
        appleRewardTx.setLayoutParams(appleLayoutParam);

        // A new listener is set on each bind, so the latest call's listener is the one invoked.
        gainTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRewardClickListener != null) {
                    onRewardClickListener.onRewardClick();
                }
                refresh();
            }
        });
    }

    public interface OnRewardClickListener {
        void onRewardClick();
    }
}
