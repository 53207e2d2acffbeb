package com.talvavia.snake.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Red-dot badge: a count (or any short text) centred on a filled circle, which stretches into a
 * pill when the text is wider than it is high. Built with
 * builder().beginConfig().fontSize(px).textColor(c).endConfig().build(text, backgroundColor).
 */
public class BadgeDrawable extends Drawable {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shapeRect = new RectF();
    private final String text;
    private final int intrinsicWidth;
    private final int intrinsicHeight;

    private BadgeDrawable(Builder builder, String text, int backgroundColor) {
        this.text = text == null ? "" : text;
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(builder.textColor);
        textPaint.setTextSize(builder.fontSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // The circle is twice the font size high; wider text gets half a font size on each side.
        intrinsicHeight = builder.fontSize * 2;
        int textWidth = (int) Math.ceil(textPaint.measureText(this.text));
        intrinsicWidth = Math.max(intrinsicHeight, textWidth + builder.fontSize);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        shapeRect.set(bounds);
        float radius = Math.min(shapeRect.width(), shapeRect.height()) / 2f;
        canvas.drawRoundRect(shapeRect, radius, radius, backgroundPaint);
        // Baseline that puts the middle of the glyphs on the middle of the shape.
        float baseline = shapeRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, shapeRect.centerX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Text settings between beginConfig() and endConfig(); build() makes the drawable.
     */
    public static class Builder {
        private int fontSize;
        private int textColor;

        private Builder() {
            // Until configured: white text, 12 px high.
            fontSize = 12;
            textColor = 0xFFFFFFFF;
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder fontSize(int px) {
            this.fontSize = px;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public BadgeDrawable build(String text, int backgroundColor) {
            return new BadgeDrawable(this, text, backgroundColor);
        }
    }
}
