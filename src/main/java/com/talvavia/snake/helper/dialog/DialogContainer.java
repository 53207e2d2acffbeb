/*
 * Hosts one dialog content view centred in an inner RelativeLayout and turns a tap on the empty
 * area around it into an outside-click callback. init inflates that layout and installs the touch
 * logic, and addContent places the view and runs its entry animation. The listener given to
 * setOnOutSideClickListener is read on each release, so it may be replaced or cleared with null at
 * any time.
 */
package com.talvavia.snake.helper.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.helper.utility.FrequencyLimiter;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snakeoff.R;

/**
 * 主要是通过这个容器类 来模拟dialog的点击事件
 * 当点击区域在列表区域之外，则dialog相当于被点击了
 */
public class DialogContainer extends LinearLayout {
    private OutsideClickListener outsideClickListener;

    private RelativeLayout mainContainer;
    private Context context;

    public DialogContainer(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.dialog_main_view, this);
        mainContainer = (RelativeLayout) findViewById(R.id.dialog_main_container);

        // Every touch reaching this listener is consumed, so the gesture keeps arriving through
        // ACTION_UP. A tap fires only if it went down off every child and never slid over one:
        // down and up in an empty corner fires, but down in the corner, a move onto a child and up
        // anywhere does not, because that move clears pressed.
        mainContainer.setOnTouchListener(new OnTouchListener() {
            private boolean pressed = false;
            // Id this listener passes to FrequencyLimiter.shouldRun, which decides on each release
            // whether the callback runs.
            private int clickId = FrequencyLimiter.nextId();

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean isInside = isInside(event);
                if (!isInside) {
                    // 点在子 view 上时重置 pressed
                    pressed = false;
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isInside) {
                            pressed = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (pressed && outsideClickListener != null) {
                            if (FrequencyLimiter.shouldRun(clickId)) {
                                outsideClickListener.onOutsideClick();
                            }
                        }
                        break;
                }
                return true;
            }

            // 点击不在任何子 view 上时返回 true
            private boolean isInside(MotionEvent event) {
                boolean isOutside = true;
                // 遍历
                for (int i = 0; i < mainContainer.getChildCount(); i++) {
                    View mainView = mainContainer.getChildAt(i);
                    // Child bounds are in mainContainer coordinates, the same frame as getX and
                    // getY here; the strict comparisons count a touch exactly on a child's edge as
                    // outside it.
                    boolean isX = mainView.getLeft() < event.getX() && event.getX() < mainView.getRight();
                    boolean isY = mainView.getTop() < event.getY() && event.getY() < mainView.getBottom();
                    if (isX && isY) {
                        isOutside = false;
                    }
                }
                return isOutside;
            }
        });
    }

    public void setOnOutSideClickListener(@Nullable OutsideClickListener clickListener) {
        this.outsideClickListener = clickListener;
    }

    /**
     * 添加内容并播放进场动画
     *
     * @param dialogAnimaType 2 为底部弹出, 1 为缩放显示
     */
    public void addContent(View v, int dialogAnimaType) {
        // A view can have only one parent, so v is detached first; removeAllViews also clears
        // every other child of that former parent.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeAllViews();

        }
        // Content is wrap_content and centred, which leaves the rest of mainContainer as the empty
        // area the touch listener treats as outside.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainContainer.addView(v, lp);
        if (dialogAnimaType == 2) {
            playSlideIn(v);
        } else if (dialogAnimaType == 1) {
            playFadeIn(v);
        }
    }

    /**
     * 增加scale进场动画
     */
    private void playFadeIn(View v) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);

        // scale
        ScaleAnimation zoomAnimation = new ScaleAnimation(0f, 1, 0f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnimation.setDuration(100);


        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(zoomAnimation);
        v.startAnimation(set);


    }

    /**
     * 底部消息弹出动画
     */
    private void playSlideIn(View v) {
        // Starts one screen height below its final position and slides up to it in 200 ms, e.g.
        // 1920 px on a 1920 px tall screen.
        TranslateAnimation animation = new TranslateAnimation(0, 0, ScreenUtil.getScreenHeight(), 0);
        animation.setDuration(200);
        v.startAnimation(animation);
    }

    public interface OutsideClickListener {
        void onOutsideClick();
    }
}
