/*
 * Draws a bitmap with a clockwise pie wedge erased from it, starting at twelve o'clock and
 * sweeping degree degrees, so the image shrinks as the angle grows. Subclasses supply image
 * through loadMask and call initPaint before the first draw. onDraw composites the image and a
 * cached wedge bitmap in an offscreen layer. setDegree updates the angle from any thread and asks
 * for a redraw. At 360 degrees or more nothing is drawn and the cached wedge is cleared.
 */
package com.talvavia.snake.helper.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.helper.clip.BlankBitmap;

public abstract class MaskedCircleView extends View {

    Context context;
    Paint paint;
    float height;
    float width;
    public Bitmap image;
    float degree;
    float outerPadding;
    Bitmap cacheBitmap;
    Canvas cacheCanvas;
    PorterDuffXfermode xfermode;
    RectF innerRect;
    RectF outerRect;

    public MaskedCircleView(Context context) {
        super(context);
        this.context = context;
    }

    public MaskedCircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public MaskedCircleView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.context = context;
    }

    protected abstract void loadMask();

    protected void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.degree = 0;
        // The wedge bitmap is stretched this many pixels past each edge of the view.
        this.outerPadding = 50;
        this.cacheBitmap = null;
        this.innerRect = null;
        this.outerRect = null;
        this.xfermode = null;
        this.cacheCanvas = null;
    }

    private Bitmap getMaskBitmap() {
        Bitmap bitmap;

        // The wedge is drawn over earlier ones without clearing, so the mask only grows until
        // clearCanvas or a full turn empties it. The bitmap is rebuilt only when it is missing or
        // recycled, and it keeps the size of its first build.
        if (this.cacheBitmap == null || this.cacheBitmap.isRecycled()) {
            this.cacheBitmap = BlankBitmap.createBitmap((int) width, (int) height);
            this.cacheCanvas = new Canvas(this.cacheBitmap);
            this.cacheCanvas.drawArc(new RectF(0.0f, 0.0f, width, height), -90.0f, this.degree, true, this.paint);
            bitmap = this.cacheBitmap;
        } else {
            this.cacheCanvas.drawArc(new RectF(0.0f, 0.0f, width, height), -90.0f, this.degree, true, this.paint);
            bitmap = this.cacheBitmap;
        }
        return bitmap;
    }

    private RectF getInnerRectF() {
        RectF rectF;
        // Created on first use and reused, so later size changes do not reach it.
        if (this.innerRect != null) {
            rectF = this.innerRect;
        } else {
            this.innerRect = new RectF(0, 0, this.width, this.height);
            rectF = this.innerRect;
        }
        return rectF;
    }

    private RectF getOuterRectF() {
        RectF rectF;

        if (this.outerRect != null) {
            rectF = this.outerRect;
        } else {
            this.outerRect = new RectF(-outerPadding, -outerPadding, width + outerPadding, height + outerPadding);
            rectF = this.outerRect;
        }
        return rectF;
    }

    private PorterDuffXfermode getPorterDuffXfermode() {
        PorterDuffXfermode porterDuffXfermode;

        if (this.xfermode != null) {
            porterDuffXfermode = this.xfermode;
        } else {
            this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            porterDuffXfermode = this.xfermode;
        }
        return porterDuffXfermode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (degree >= 360) {
            if (this.cacheCanvas != null) {
                this.cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        } else {
            this.width = this.getWidth();
            this.height = this.getHeight();
            this.paint.setFilterBitmap(false);
            this.paint.setStyle(Paint.Style.FILL);
            // The offscreen layer keeps DST_OUT from erasing anything already drawn beneath the
            // view; only the image inside the layer is cut.
            int save = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            this.cacheBitmap = getMaskBitmap();
            canvas.drawBitmap(this.image, null, getInnerRectF(), this.paint);
            this.paint.setXfermode(getPorterDuffXfermode());
            // DST_OUT removes image pixels wherever the wedge bitmap is opaque and leaves the rest
            // of the image.
            canvas.drawBitmap(this.cacheBitmap, null, getOuterRectF(), this.paint);
            this.paint.setXfermode(null);
            canvas.restoreToCount(save);
        }
    }

    /**
     * postInvalidate lets the countdown thread call this off the UI thread.
     */
    public void setDegree(float degree) {
        this.degree = degree;
        this.postInvalidate();
    }

    public void clearCanvas() {
        if (this.cacheCanvas != null) this.cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}
