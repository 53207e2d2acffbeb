/*
 * Fills the area between each of the view's four corners and a quarter-circle arc with one colour,
 * so that content beneath looks rounded. The colour and radius come from XML attributes or the
 * setters, and onDraw builds one closed path per corner in the shared Path and RectF.
 */
package com.talvavia.snake.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snakeoff.R;

// 在四个角的圆弧外侧填充颜色
public class CornerColorView extends View {
    private RectF arcRect = new RectF();
    private Paint paint = new Paint();
    private Path path = new Path();
    private float cornerRadius;
    private int color;

    public CornerColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    /**
     * Attributes are read by index: index 1 is the radius in pixels and index 0 is the colour.
     * Both default to 0, so a missing colour gives a transparent fill. The TypedArray must be
     * recycled after reading.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerColorView, defStyleAttr, defStyleRes);
        cornerRadius = a.getDimension(1, 0f);
        color = a.getColor(0, 0);
        a.recycle();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    /**
     * radius is the size of the arc's box, twice cornerRadius, so a cornerRadius of 12 puts each
     * arc in a 24 by 24 square at its corner.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cornerRadius * 2;
        // left_top
        path.rewind();
        arcRect.set(0, 0, radius, radius);
        path.moveTo(0, 0);
        path.lineTo(cornerRadius, 0);
        // Sweeping -90 from 270 runs the arc from the box's top midpoint to its left midpoint. The
        // line back to the origin then closes the region outside the curve.
        path.arcTo(arcRect, 270, -90);
        path.lineTo(0, 0);
        canvas.drawPath(path, paint);

        // right_top
        path.rewind();
        arcRect.set(getWidth() - radius, 0, getWidth(), radius);
        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), radius);
        path.arcTo(arcRect, 0, -90);
        path.lineTo(getWidth(), 0);
        canvas.drawPath(path, paint);

        // left_bottom
        path.rewind();
        arcRect.set(0, getHeight() - radius, radius, getHeight());
        path.moveTo(0, getHeight());
        path.lineTo(cornerRadius, getHeight());
        // Starting at 90 and sweeping +90 runs the arc from the bottom midpoint to the left
        // midpoint.
        path.arcTo(arcRect, 90, 90);
        path.lineTo(0, getHeight());
        canvas.drawPath(path, paint);

        // right_bottom
        path.rewind();
        arcRect.set(getWidth() - radius, getHeight() - radius, getWidth(), getHeight());
        path.moveTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - radius);
        path.arcTo(arcRect, 0, 90);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, paint);
    }

    public int getColor() {
        return color;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * The new radius is used on the next draw. This setter does not call invalidate.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
