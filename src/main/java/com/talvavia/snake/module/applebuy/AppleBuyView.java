/*
 * Builds the purchase panel: a grid of items read from the order config, optionally preceded by
 * free-ad items from the ad config, plus a service-contact line and a close button. Whether ads
 * are shown is decided once, at construction. The grid's count and its position mapping therefore
 * stay fixed for this view's life, even if ad readiness changes later. The close button and every
 * item view route their close through the same closeListener, which the owner sets after
 * construction.
 */
package com.talvavia.snake.module.applebuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.helper.dialog.Dismissable;
import com.talvavia.snake.helper.sdk.AdManager;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class AppleBuyView extends BaseFrameView {

    private Context context;
    private GridView grid;

    private TextView helpText;
    private ImageView closeButton;

    /**
     * Read at click time by the close button and by each item's listener, so setting it after
     * construction still takes effect.
     */
    private Dismissable closeListener;

    public AppleBuyView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.buy_apple_view, this);
        grid = (GridView) findViewById(R.id.apple_buy_grid_view);
        closeButton = (ImageView) findViewById(R.id.apple_buy_close_bt);
        helpText = (TextView) findViewById(R.id.apple_bug_help_tx);
        String helpContent = ConfigManager.getInstance().getOrderConfig().service_contact;
        helpText.setText(helpContent);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppleBuyView.this.refresh();
                if (closeListener != null) {
                    closeListener.dismiss();
                }
            }
        });

        // Free items appear only when the ad config flag equals 1 and the ad SDK reports an ad
        // ready at this moment. The value is captured as final, so the adapter works from this
        // snapshot.
        final boolean isAdReady = ConfigManager.getInstance().getAdConfig().ad_diamond_state == 1 && AdManager.getInstance().isAdReady();
        final ArrayList<AppleInfo> appleInfos = ConfigManager.getInstance().getOrderConfig().appleInfos;

        final ArrayList<AppleInfo> freeAdAppleInfo = ConfigManager.getInstance().getAdConfig().freeAdAppleInfo;

        // Positions hold free items first, then paid items. Example: with 2 free and 4 paid items
        // and ads ready, the count is 6; position 1 is freeAdAppleInfo[1] and position 3 is
        // appleInfos[3 - 2] = appleInfos[1].
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                if (isAdReady) {
                    return freeAdAppleInfo.size() + appleInfos.size();
                } else {
                    return appleInfos.size();
                }
            }

            @Override
            public Object getItem(int position) {
                if (isAdReady) {
                    if (isFreeItem(position)) {
                        return freeAdAppleInfo.get(position);
                    } else {
                        return appleInfos.get(position - freeAdAppleInfo.size());
                    }
                } else {
                    return appleInfos.get(position);
                }
            }

            // Always false when ads were not ready, so every position then maps straight into
            // appleInfos.
            private boolean isFreeItem(int position) {
                return isAdReady && position < freeAdAppleInfo.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // The grid reuses item views, so bind and the close listener are reapplied on
                    // every call, not only when a view is created.
                    convertView = new AppleItemView(context);
                }
                AppleItemView itemView = (AppleItemView) convertView;
                // The recommend flag is true for the last three positions. With a count of 6,
                // positions 3, 4 and 5 give 6 - position values of 3, 2 and 1, all at most 3.
                itemView.bind(((AppleInfo) getItem(position)), this.getCount() - position <= 3, isFreeItem(position));
                // 商品被点击后，关闭当前弹窗
                itemView.setCloseListener(new Dismissable() {
                    @Override
                    public void dismiss() {
                        AppleBuyView.this.refresh();
                        if (closeListener != null) {
                            closeListener.dismiss();
                        }
                    }
                });

                return convertView;
            }
        });
    }

    public void setCloseListener(Dismissable listener) {
        this.closeListener = listener;
    }
}
