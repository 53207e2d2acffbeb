/*
 * Text view that, outside Chinese locales, draws its text top to bottom along a vertical line
 * centred in the view.
 */
package com.talvavia.snake.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class RotationTextView extends TextView {

    public RotationTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A Chinese-language app (resource locale) draws the text normally; all others draw it
        // along a vertical path.
        if (getResources().getConfiguration().locale.getLanguage().startsWith("zh")) {
            super.onDraw(canvas);
        } else {
            TextPaint p = getPaint();
            // The paint is synced with the current size and colour because this branch skips
            // TextView's own drawing.
            p.setTextSize(getTextSize());
            p.setColor(getCurrentTextColor());
            Paint.FontMetrics fm = p.getFontMetrics();
            String text = getText().toString();
            float fontLength = p.measureText(text);
            float fontHeight = fm.bottom - fm.top;
            Path path = new Path();
            // x centres the line height across the width, shifted by half of top plus bottom so
            // that the glyph box, not the baseline, is centred. The path starts and ends so that
            // the measured text length is centred vertically.
            path.moveTo((getMeasuredWidth() - fontHeight) / 2 - (fm.top + fm.bottom) / 2, (getMeasuredHeight() - fontLength) / 2);
            path.lineTo((getMeasuredWidth() - fontHeight) / 2 - (fm.top + fm.bottom) / 2, getMeasuredHeight() - (getMeasuredHeight() - fontLength) / 2);
            // A downward path turns the glyphs a quarter turn clockwise.
            canvas.drawTextOnPath(text, path, 0, 0, p);
        }
    }

}
