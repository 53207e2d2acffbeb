/*
 * Circular progress mask that draws the prop_progress_mask bitmap through the inherited
 * masked-circle view. Every constructor ends in the overridden initPaint, which runs the parent
 * setup and then loadMask, so the bitmap is set during construction. setProgress hands its value
 * straight to setDegree.
 */
package com.talvavia.snake.module.game.prop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.talvavia.snake.helper.progress.MaskedCircleView;
import com.talvavia.snakeoff.R;

public class ProgressMaskView extends MaskedCircleView {

    public ProgressMaskView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        loadMask();
    }

    @Override
    protected void loadMask() {
        Drawable maskDrawable = getResources().getDrawable(R.drawable.prop_progress_mask);
        if (maskDrawable != null) {
            image = ((BitmapDrawable) maskDrawable).getBitmap();
        }
    }

    /**
     * The value is an angle, not a fraction: PropInfoView passes 360 * (1 - progress).
     */
    public void setProgress(float progress) {
        setDegree(progress);
    }

}
