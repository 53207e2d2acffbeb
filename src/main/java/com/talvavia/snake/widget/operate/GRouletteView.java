/*
 * Draws a joystick face: a translucent disc as wide as the view, and a smaller knob placed at a
 * distance and angle from the centre given by updatePosition.
 */
package com.talvavia.snake.widget.operate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.talvavia.snake.module.game.util.ScreenUtil;

public class GRouletteView extends View {
    /**
     * Knob centre in view pixels. A value of -1 means unset, and onDraw then places the knob in
     * the middle.
     */
    float posX = -1f;
    float posY = -1f;
    private Paint paint;
    private int bgColor = Color.parseColor("#7f000000");
    private int circleColor = Color.parseColor("#b3d4d4d4");
    long lastUpdateTime;

    public GRouletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    // 按距离和弧度移动小圆，非强制刷新时 50ms 内只刷新一次
    public void updatePosition(float len, float rad, boolean center) {
        long current = System.currentTimeMillis();
        if (current - lastUpdateTime < 50 && !center) {
            return;
        }
        lastUpdateTime = current;
        float radius = getWidth() / 2f;
        // The knob radius is 2/5 of the disc radius, so maxLen is the remaining 3/5. A distance
        // within 10 px of maxLen, or beyond it, snaps to maxLen minus 8dp. With a width of 200,
        // radius is 100 and maxLen is 60, so a len of 55 snaps while 45 is kept.
        float maxLen = radius - 2 * radius / 5;
        float posLen = len > maxLen - 10 ? maxLen - ScreenUtil.dpToPx(8) : len;
        posX = (float) (radius + (posLen * Math.cos(rad)));
        // The sine is subtracted because screen y grows downward.
        posY = (float) (radius - posLen * Math.sin(rad));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getWidth() / 2f;
        paint.setColor(bgColor);
        canvas.drawCircle(radius, radius, radius, paint);

        if (posX == -1) {
            posX = radius;
        }
        if (posY == -1) {
            posY = radius;
        }

        paint.setColor(circleColor);
        canvas.drawCircle(posX, posY, 2 * radius / 5, paint);
    }

    /**
     * The new colour shows on the next redraw.
     */
    public void setBgColor(@ColorInt int color) {
        this.bgColor = color;
    }

    public void setCircleColor(@ColorInt int color) {
        this.circleColor = color;
    }
}
