/*
 * A read-only TextView that draws a coin image as its own background and prints a coin count over
 * it. The constructors size it, pad the text down into the image and start it at 0, and setCoin
 * changes the number afterwards.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snakeoff.R;

public class CoinIconView extends TextView {


    public CoinIconView(Context context) {
        super(context);
        initView();
    }

    public CoinIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The view is a fixed 70dp square, so it does not resize to fit its text.
        setWidth(ScreenUtil.dpToPx(70));
        setHeight(ScreenUtil.dpToPx(70));
        setBackgroundResource(R.drawable.reward_coin_icon);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The 46dp top padding pushes the centred number down into the lower part of the 70dp coin
        // image.
        setPadding(0, ScreenUtil.dpToPx(46), 0, 0);
        setTextColor(Color.parseColor("#ffffff"));
        setCoin(0);
    }

    public void setCoin(int coin) {
        setText(String.valueOf(coin));
    }

}
