/*
 * Draws a row of page dots with a rounded bar over the current page, and the bar slides between
 * dots as a ViewPager scrolls. Sizes and colors come from styled attributes once, at construction.
 * ViewPager callbacks feed setPosition, which stores the page and fraction and redraws. setCount
 * changes the number of dots and re-measures, because the view's width is computed from that
 * count.
 */
package com.talvavia.snake.module.home.event;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.ViewPager;

import com.talvavia.snakeoff.R;

public class EventListIndicator extends View implements ViewPager.OnPageChangeListener {

    private int selectedPosition;

    private int count;
    /**
     * Fraction of the way from selectedPosition toward the next page, as ViewPager reports it
     * while scrolling; it is added to the position so the bar moves smoothly between dots.
     */
    private float positionOffset;

    private int dotSpacing;

    private Paint paint;

    private int dotRadius;
    private int activeLength;

    private int activeColor;
    private int inactiveColor;

    public EventListIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // 处理属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EventListIndicator, defStyleAttr, defStyleRes);
        // Each pixel value is read by its index in the styleable array, falling back to 0 if the
        // attribute is missing.
        dotRadius = ta.getDimensionPixelOffset(4, 0);
        activeLength = ta.getDimensionPixelOffset(2, 0);
        dotSpacing = ta.getDimensionPixelOffset(3, 0);

        activeColor = ta.getColor(1, 0);
        inactiveColor = ta.getColor(0, 0);


        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width equals the dot diameter and the cap is round, so the active bar drawn
        // by drawLine is as thick as a dot and has rounded ends.
        paint.setStrokeWidth(dotRadius * 2);
    }

    public void setPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(inactiveColor);

        int cy = getHeight() / 2;
        for (int i = 0; i < count; i++) {
            // The first dot sits half a bar length in from the left so the bar has room over it.
            // Example: activeLength 20, dotRadius 4, dotSpacing 16 puts the dot centres at x = 14,
            // 30, 46.
            int cx = activeLength / 2 + dotSpacing * i;

            canvas.drawCircle(cx + dotRadius, cy, dotRadius, paint);
        }

        // 绘制选中的点
        paint.setColor(activeColor);
        // With the example values, position 1 and offset 0.5 give 10 + 1.5*16 + 4 = 38, so the bar
        // runs from 28 to 48, plus the round caps.
        float centerX = activeLength / 2 + (selectedPosition + positionOffset) * dotSpacing + dotRadius;

        canvas.drawLine(centerX - activeLength / 2, cy, centerX + activeLength / 2, cy, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the whole strip: with count 3 and the example values the width is 20 + 8 + 32 = 60.
        // The height is taken from the parent spec as given.
        int w = activeLength + dotRadius * 2 + (count > 0 ? dotSpacing * (count - 1) : 0);
        setMeasuredDimension(w,
                MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setCount(int count) {
        this.count = count;

        // The measured width depends on count, so a layout pass is needed and not just a redraw.
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Snaps the offset to 0 so the bar rests exactly on the selected dot.
        setPosition(position, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
