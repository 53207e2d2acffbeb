package com.talvavia.snake.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with outlined letters, for titles drawn over pictures. The outline is drawn first, in a
 * darker shade of the text colour and an eighth of the text size wide, and the normal text is
 * drawn over it.
 */
public class StrokeTextView extends TextView {
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text colour with each channel at 40 %, keeping its alpha.
     */
    private static int darker(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 2 / 5, Color.green(color) * 2 / 5, Color.blue(color) * 2 / 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textColor = getCurrentTextColor();
        Paint paint = getPaint();

        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(getTextSize() / 8f);
        setTextColor(darker(textColor));
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(textColor);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    /**
     * setTextColor inside onDraw must not schedule another draw, or the view would redraw
     * forever.
     */
    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
