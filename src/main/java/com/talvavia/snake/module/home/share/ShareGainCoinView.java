/*
 * Dialog panel showing the user's share link and the coins earned from sharing, today and in
 * total. init() inflates the layout, then update() fills the fields twice: first from the copy
 * ShareInfoManager already holds, then again when the server request succeeds. Until non-null
 * share info arrives, the share button only shows a failure toast.
 */
package com.talvavia.snake.module.home.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.helper.share.ShareUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.manager.ShareInfoManager;
import com.talvavia.snake.module.net.entity.UserShareInfo;
import com.talvavia.snake.module.net.handler.ShareInfoHandler;
import com.talvavia.snakeoff.R;

public class ShareGainCoinView extends DialogContainerView {
    private Context mContext;
    private TextView shareUrlTx;
    private TextView totalGainTx;
    private TextView todayGainTx;
    private TextView shareBt;

    /**
     * Last non-null share info shown; it is stored here, but the share listener uses the
     * callback's argument instead.
     */
    private UserShareInfo userShareInfo;

    public ShareGainCoinView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ShareGainCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.share_gain_coin_view, this);
        shareUrlTx = (TextView) findViewById(R.id.share_my_url_tx);
        totalGainTx = (TextView) findViewById(R.id.share_total_gain_tx);
        todayGainTx = (TextView) findViewById(R.id.share_today_gain_tx);
        shareBt = (TextView) findViewById(R.id.share_gain_share_bt);

        findViewById(R.id.share_gain_close_bt).setOnClickListener(v -> close());
        shareBt.setOnClickListener(v -> ToastUtil.show(R.string.Failed_to_access_shared_info));

        update();
    }

    private void update() {
        // The cached value may be null, for example before any server fetch; updateShareInfo()
        // then leaves the fields and the button as they are.
        UserShareInfo userShareInfo = ShareInfoManager.getInstance().getUserShareInfo();
        updateShareInfo(userShareInfo);

        ShareInfoManager.getInstance().getServerShareInfo(new ShareInfoHandler.ShareInfoCallback() {
            @Override
            public void onSuccess(String result, UserShareInfo userShareInfo) {
                updateShareInfo(userShareInfo);
            }

            @Override
            public void onFail(String msg) {
                // A failed fetch keeps whatever the cached copy displayed and only reports the
                // message.
                ToastUtil.show(msg);
            }
        });
    }

    private void updateShareInfo(UserShareInfo userShareInfo) {
        if (userShareInfo != null) {
            this.userShareInfo = userShareInfo;
            shareUrlTx.setText(userShareInfo.share_link);
            todayGainTx.setText(String.valueOf(userShareInfo.today_reward));
            totalGainTx.setText(String.valueOf(userShareInfo.total_reward));

            // Rebinding on each update makes the button share the newest info; the cast requires
            // the view's context to be an Activity.
            shareBt.setOnClickListener(v-> ShareUtil.shareUserLink((Activity)getContext(),userShareInfo));
        }
    }
}
