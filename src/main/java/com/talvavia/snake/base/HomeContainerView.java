/*
 * Container that shows one content view at a time: showView replaces all children with the given
 * view at full size and fades it in.
 */
package com.talvavia.snake.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * describe : 首页的容器View
 */
public class HomeContainerView extends LinearLayout {

    private Context context;

    public HomeContainerView(Context context) {
        super(context);
        this.context = context;
    }

    public HomeContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void showView(View view) {
        removeAllViews();
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        animateIn(view);
    }

    private void animateIn(View view) {
        // 渐显
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        // Fades from fully transparent (0) to opaque (1) over 300 ms each time a view is shown.
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
