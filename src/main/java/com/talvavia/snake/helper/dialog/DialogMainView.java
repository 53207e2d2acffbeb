/*
 * Layout that hosts dialog content centred in an inflated container, plays an entry animation when
 * content is added, and reports taps that land outside every child. The container's touch listener
 * consumes all touches and passes outside taps that clear IntervalUtil's check to the listener set
 * by setOnOutSideClickListener. clearChild empties the container so new content can be added.
 */
package com.talvavia.snake.helper.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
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

import com.talvavia.snake.helper.other.IntervalUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snakeoff.R;

/**
 * Dialog中主视图，处理了外部点击，以及动画等
 */
public class DialogMainView extends LinearLayout {
    /**
     * Values for addViewWithAnim; any other value adds the view without animation.
     */
    public static final int ANIM_TYPE_SCALE = 1;
    public static final int ANIM_TYPE_TRANSLATE = 2;

    /**
     * 外部区域点击监听事件
     */
    public interface OutSideClickListener {
        void onOutSideClick();
    }

    private OutSideClickListener outsideClickListener;
    private Context mContext;
    private RelativeLayout container;

    public DialogMainView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DialogMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.dialog_main_view, this);
        this.container = (RelativeLayout) findViewById(R.id.dialog_main_container);
        container.setOnTouchListener(new OnTouchListener() {
            // True only while the gesture started outside and no later event has landed on a
            // child.
            private boolean outside = false;
            // Per-listener id used as the key for the IntervalUtil.isOverInterval check on
            // release.
            private int uniqueId = IntervalUtil.getUniqueId();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean thisTimeOutside = checkIsOutside(event);
                // Any event over a child, including the release, cancels the outside tap, so
                // dragging onto content and letting go there fires nothing.
                if (!thisTimeOutside) outside = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (thisTimeOutside)
                            outside = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (outside && outsideClickListener != null &&
                                IntervalUtil.isOverInterval(uniqueId)) {
                            outsideClickListener.onOutSideClick();
                        }
                        break;
                }
                // Consuming every event, including ACTION_DOWN, keeps this listener receiving the
                // whole gesture up to ACTION_UP.
                return true;
            }

            /**
             * 判断是否在外部点击
             * @param motionEvent
             * @return
             */
            private boolean checkIsOutside(MotionEvent motionEvent) {
                boolean outside = true;
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    // Strict comparisons mean a point exactly on a child's edge counts as outside;
                    // event coordinates are relative to the container, matching the children's
                    // bounds.
                    if (child.getLeft() < motionEvent.getX() && motionEvent.getX() < child.getRight() &&
                            child.getTop() < motionEvent.getY() && motionEvent.getY() < child.getBottom()) {
                        outside = false;
                    }
                }
                return outside;
            }
        });
    }

    /**
     * 设置外部点击监听事件
     */
    public void setOnOutSideClickListener(@Nullable OutSideClickListener clickListener) {
        this.outsideClickListener = clickListener;
    }

    /**
     * 添加View，带有动画
     */
    public void addViewWithAnim(View view, int anim_type) {
        // Detaches the view first because a view that already has a parent cannot be added again;
        // this clears every child of the old parent, not just this view.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

        // Wrap-content size centred in the container leaves space around the content, which is
        // where outside taps are detected.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        container.addView(view, params);
        if (anim_type == ANIM_TYPE_TRANSLATE) {
            startTranslateAnim(view);
        } else if (anim_type == ANIM_TYPE_SCALE) {
            startScaleAnim(view);
        }
    }

    /**
     * 弹出动画，该动画比较简单
     *
     * @param view
     */
    private void startScaleAnim(View view) {
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(100);

        // Grows from zero to full size around the view's own centre while fading in, both over
        // 100ms, so the two run together.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        scaleAnimation.setDuration(100);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnim);
        set.addAnimation(scaleAnimation);
        view.startAnimation(set);//开始动画
    }

    /**
     * 滑动弹出动画
     *
     * @param view
     */
    private void startTranslateAnim(View view) {
        // Starts one screen height below its final place and slides up over 200ms.
        TranslateAnimation anim = new TranslateAnimation(0, 0, ScreenUtil.getScreenHeight(), 0);
        anim.setDuration(200);
        view.startAnimation(anim);
    }

    /**
     * 清除所有的孩子
     */
    public void clearChild() {
        // Removes only the container's children, leaving the inflated layout and its touch
        // listener in place.
        container.removeAllViews();
    }
}
