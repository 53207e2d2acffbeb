/*
 * Shows the reward granted after a free-ad claim: an icon, an "x N" count and a confirm button
 * that refreshes the view and then forwards the close to a listener. The caller must construct the
 * view, call show with the granted item and then set the close listener before the user taps
 * confirm. In this document, AppleItemView does this inside its ad-reward path before it hands the
 * view to a dialog.
 */
package com.talvavia.snake.module.applebuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog.Dismissable;
import com.talvavia.snakeoff.R;

public class AppleBuySuccessView extends BaseFrameView {

    private ImageView iconImage;

    private TextView numberText;
    private View confirmButton;

    /**
     * Optional. When it is null, confirm only refreshes the view and nothing closes the
     * surrounding dialog.
     */
    private Dismissable closeListener;

    public AppleBuySuccessView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.buy_apple_watch_success,this);
        iconImage = (ImageView) findViewById(R.id.buy_apple_watch_success_img);
        numberText = (TextView) findViewById(R.id.buy_apple_watch_success_number);
        confirmButton = findViewById(R.id.buy_apple_watch_confirm);
    }

    /**
     * Type -2 picks the coin drawable; -1 and every other type pick the apple drawable. The count
     * always comes from info.diamond. The click handler is installed here, so confirm does nothing
     * until show has been called.
     */
    public void show(AppleInfo info) {
        switch (info.type) {
            case -1:
                iconImage.setImageResource(R.drawable.sign_in_apple);
                numberText.setText("x " + info.diamond);
                break;
            case -2:
                iconImage.setImageResource(R.drawable.sign_in_coin);
                numberText.setText("x " + info.diamond);
                break;
            default:
                iconImage.setImageResource(R.drawable.sign_in_apple);
                numberText.setText("x " + info.diamond);
                break;
        }
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                AppleBuySuccessView.this.refresh();
                if (closeListener != null) {
                    closeListener.dismiss();
                }
            }
        });
    }

    public void setCloseListener(Dismissable listener) {
        this.closeListener = listener;
    }

}
