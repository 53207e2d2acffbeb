/*
 * Shows the user's share link with today's and total rewards, and lets the user share that link.
 * It first renders whatever ShareInfoCache already holds, then asks the cache to fetch fresh data
 * and renders that on success. The share button starts out only showing a failure toast. It is
 * rewired to real sharing once showShareInfo receives non-null data. The close button runs the
 * inherited refresh().
 */
package com.talvavia.snake.module.home.sharegain;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.UserShareInfo;
import com.talvavia.snake.helper.share.ShareHelper;
import com.talvavia.snake.module.api.response.UserShareHandler;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.manager.ShareInfoCache;
import com.talvavia.snakeoff.R;

public class ShareGainView extends BaseFrameView {

    private Context context;
    /**
     * Last non-null info rendered; a null argument to showShareInfo never clears it.
     */
    private UserShareInfo shareInfo;

    private TextView urlText;
    private TextView totalGainText;
    private TextView todayGainText;
    private TextView shareButton;

    public ShareGainView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.share_gain_coin_view, this);


        urlText = (TextView) findViewById(R.id.share_my_url_tx);
        totalGainText = (TextView) findViewById(R.id.share_total_gain_tx);
        todayGainText = (TextView) findViewById(R.id.share_today_gain_tx);
        shareButton = (TextView) findViewById(R.id.share_gain_share_bt);

        findViewById(R.id.share_gain_close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });

        // Until the share info has loaded, tapping share only reports the failure
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadFailed(v);
            }
        });

        loadShareInfo();

    }

    private void onCloseClick(View v) {
        refresh();
    }

    private static void showLoadFailed(View v) {
        ToastUtil.showToast(R.string.Failed_to_access_shared_info);
    }

    private void loadShareInfo() {

        // The cached value may be null, in which case nothing is shown and the placeholder share
        // listener stays in place.
        showShareInfo(ShareInfoCache.getInstance().getShareInfo());

        ShareInfoCache.getInstance().fetchShareInfo(new UserShareHandler.UserShareCallback() {
            @Override
            public void onSuccess(String successInfo, UserShareInfo shareInfo) {
                showShareInfo(shareInfo);
            }

            @Override
            public void onFailure(String errorInfo) {
                // A failed fetch only toasts; cached data already on screen stays visible and
                // shareable.
                ToastUtil.showToast(errorInfo);
            }
        });

    }

    /**
     * The rewards are numbers turned into text with String.valueOf, e.g. a today_reward of 30
     * shows as "30".
     */
    private void showShareInfo(UserShareInfo shareInfo) {
        if (shareInfo != null) {
            this.shareInfo = shareInfo;
            urlText.setText(shareInfo.share_link);
            todayGainText.setText(String.valueOf(shareInfo.today_reward));
            totalGainText.setText(String.valueOf(shareInfo.total_reward));
            // Replaces the listener on every call, so a second successful load makes the button
            // share the newer info.
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick(shareInfo, v);
                }
            });
        }
    }

    private void onShareClick(UserShareInfo shareInfo, View v) {
        // Requires the view's context to be an Activity; any other context makes this cast throw
        // ClassCastException.
        ShareHelper.shareLink((Activity) getContext(), shareInfo);
    }

}
