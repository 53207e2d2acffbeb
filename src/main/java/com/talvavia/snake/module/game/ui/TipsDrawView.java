/*
 * Draws a skewed, semi-transparent banner with one line of bold white text and a blurred gradient
 * glow behind it, and places itself horizontally centered near the top of the screen. setTip sets
 * the text and color, derives the box and glow sizes from the measured text width, builds the glow
 * shader and then updates the layout params. onDraw only paints from those stored sizes. setTip
 * also fills offsetRight and offsetLeft, which GameTipsView uses as slide distances, so it has to
 * run before they are read.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snakeoff.R;

import com.talvavia.snake.module.game.util.ScreenUtil;

import com.talvavia.snake.base.SkApplication;

public class TipsDrawView extends View {
    Paint backgroundPaint;
    int boxHeight;
    int boxWidth;
    private Context context;
    int color;
    Paint glowPaint;
    Paint textPaint;
    Rect textBounds;
    int textWidth;
    int totalHeight;
    int totalWidth;
    /**
     * Distances that move the view just past the right screen edge and just past the left one;
     * both are 0 until setTip has run.
     */
    public int offsetRight;
    public int offsetLeft;
    String text = SkApplication.getInstance().getString(R.string.A_ton_of_rare_items_have_appeared_on_the_map);

    public TipsDrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        this.backgroundPaint = new Paint();
        this.glowPaint = new Paint();
        this.textBounds = new Rect();

        this.textPaint = new Paint();
        this.textPaint.setColor(Color.parseColor("#ffffff"));
        this.textPaint.setFakeBoldText(true);
        // Text size is 16 dp converted to pixels; setTip measures the text at this size to get
        // boxWidth.
        this.textPaint.setTextSize((float) ScreenUtil.dpToPx(16.0f));
        this.textPaint.setAntiAlias(true);
        this.textPaint.setShadowLayer(1.0f, 5.0f, 2.0f, Color.parseColor("#55000000"));
        // Software layer, needed for the blur mask filter and text shadow.
        setLayerType(1, null);
    }

    // Centers the box horizontally and stores the slide-in and slide-out distances.
    private void updateLayout() {
        // The cast requires the parent to be a RelativeLayout and the view to already have layout
        // params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = this.totalWidth + ScreenUtil.dpToPx(20.0f);
        layoutParams.height = this.totalHeight + ScreenUtil.dpToPx(10.0f);
        int screenWidth = ScreenUtil.getScreenWidth();
        // The width is boxWidth plus 100 dp, so the middle term is 50 dp and the margin reduces to
        // half the screen minus half the box minus 10 dp. Example in dp: a 400 screen, a 200 box
        // and a 300 width give 200 - 150 + 50 - 10 = 90.
        layoutParams.leftMargin = (screenWidth / 2) - (layoutParams.width / 2) + ((layoutParams.width - this.boxWidth) / 2) - ScreenUtil.dpToPx(10.0f);
        layoutParams.topMargin = ScreenUtil.dpToPx(90.0f);
        setLayoutParams(layoutParams);
        // Continuing the example, offsetRight 310 moves the left edge to 400, and offsetLeft -390
        // moves the right edge to 0.
        this.offsetRight = screenWidth - layoutParams.leftMargin;
        this.offsetLeft = -(layoutParams.leftMargin + layoutParams.width);
    }

    public void setTip(String s, int col) {
        this.text = s;
        this.color = col;
        this.backgroundPaint.setColor(col);
        this.glowPaint.setColor(col);
        this.textWidth = (int) this.textPaint.measureText(this.text);
        this.boxWidth = this.textWidth + ScreenUtil.dpToPx(20.0f);
        this.boxHeight = ScreenUtil.dpToPx(26.0f);
        this.totalWidth = this.boxWidth + ScreenUtil.dpToPx(80.0f);
        this.totalHeight = this.boxHeight + ScreenUtil.dpToPx(4.0f);
        // Integer.toHexString drops leading zeros, so only a color with alpha of at least 0x10
        // yields the eight digits this expects. For example, 0x80112233 gives 80112233, which is
        // cut to 112233 and then used as #03112233, #44112233 and #00112233.
        String hexString = Integer.toHexString(this.color);
        // Drop the alpha part so the gradient can set its own.
        if (hexString.length() == 8) {
            hexString = hexString.substring(2);
        }
        // The gradient runs along the diagonal of the glow area, from nearly transparent to alpha
        // 0x44 at the midpoint and back to fully transparent.
        LinearGradient linearGradient =
                new LinearGradient(0.0f, 0.0f, (float) this.totalWidth, (float) (this.totalHeight - 20),
                        new int[]{Color.parseColor("#03" + hexString), Color.parseColor("#44" + hexString), Color.parseColor("#00" + hexString)}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.valueOf("CLAMP"));
        this.glowPaint.setShader(linearGradient);
        // The INNER blur softens the glow inward by 20 px; the mask filter relies on the software
        // layer set in initPaints.
        this.glowPaint.setMaskFilter(new BlurMaskFilter(20.0f, BlurMaskFilter.Blur.INNER));
        // invalidate redraws with the new paints, and updateLayout then resizes the view through
        // setLayoutParams.
        invalidate();
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shifting right by 20 dp makes room for the glow rectangle, which starts 20 dp left of
        // the box.
        canvas.translate((float) ScreenUtil.dpToPx(20.0f), 0.0f);
        // Each x becomes x - 0.3y, which leans the shapes so lower rows shift left, e.g. the
        // bottom of a 26 dp box moves about 7.8 dp.
        canvas.skew(-0.3f, 0.0f);
        canvas.drawRect(0.0f, 0.0f, (float) this.boxWidth, (float) this.boxHeight, this.backgroundPaint);
        canvas.drawRect((float) (-ScreenUtil.dpToPx(20.0f)), 10.0f, (float) this.totalWidth, (float) this.totalHeight, this.glowPaint);
        // The bounds of the first character alone give the vertical extent used to center the
        // baseline, so the text must hold at least one character.
        this.textPaint.getTextBounds(this.text, 0, 1, this.textBounds);
        // x is a fixed 10 dp margin, since boxWidth is textWidth plus 20 dp. y adds half the glyph
        // height to the box center, e.g. a top of -12 and a bottom of 0 put the baseline 6 px
        // below center.
        canvas.drawText(this.text, (float) ((this.boxWidth - this.textWidth) / 2), (float) (Math.abs((this.textBounds.bottom + this.textBounds.top) / 2) + (this.boxHeight / 2)), this.textPaint);
        canvas.restore();
    }
}
