package com.talvavia.snake.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Factory of image placeholders: a rounded rectangle with a line of text centred in it, shown
 * while a picture loads or when it failed. Used as
 * getInstance().newBuilder().width(px).height(px).radius(px)[.backgroundColor(c)].build().text(text, textColor, padding).
 */
public class PlaceholderDrawable {
    private static final PlaceholderDrawable instance = new PlaceholderDrawable();

    /**
     * Fill used when the builder gets no background colour: a light grey that dark or light text
     * stays readable on.
     */
    private static final int DEFAULT_BACKGROUND = 0x33A0A0A0;

    private PlaceholderDrawable() {
    }

    public static PlaceholderDrawable getInstance() {
        return instance;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * Size, corner radius and fill of the rectangle.
     */
    public static class Builder {
        private int width = -1;
        private int height = -1;
        private int radius;
        private int backgroundColor = DEFAULT_BACKGROUND;

        public Builder width(int px) {
            this.width = px;
            return this;
        }

        public Builder height(int px) {
            this.height = px;
            return this;
        }

        public Builder radius(int px) {
            this.radius = px;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Shape build() {
            return new Shape(this);
        }
    }

    /**
     * A built rectangle, waiting for its text.
     */
    public static class Shape {
        private final Builder builder;

        private Shape(Builder builder) {
            this.builder = builder;
        }

        /**
         * The drawable with text in textColor. The text keeps padding px from the left and right
         * edges and is made smaller until it fits between them.
         */
        public Drawable text(String text, int textColor, int padding) {
            return new TextRectDrawable(builder, text, textColor, padding);
        }
    }

    private static class TextRectDrawable extends Drawable {
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final String text;
        private final int width;
        private final int height;
        private final int radius;
        private final int padding;

        TextRectDrawable(Builder builder, String text, int textColor, int padding) {
            this.text = text == null ? "" : text;
            this.width = builder.width;
            this.height = builder.height;
            this.radius = builder.radius;
            this.padding = Math.max(0, padding);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(builder.backgroundColor);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void draw(Canvas canvas) {
            rect.set(getBounds());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            if (text.isEmpty() || rect.height() <= 0) {
                return;
            }
            // An eighth of the height, shrunk until the line fits inside the padding.
            float textSize = rect.height() / 8f;
            float room = rect.width() - 2 * padding;
            textPaint.setTextSize(textSize);
            float textWidth = textPaint.measureText(text);
            if (room > 0 && textWidth > room) {
                textPaint.setTextSize(textSize * room / textWidth);
            }
            float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, rect.centerX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
