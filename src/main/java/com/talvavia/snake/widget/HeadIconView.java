package com.talvavia.snake.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snakeoff.R;

/**
 * Round user avatar declared in layouts. The picture is cropped to a circle and framed by a ring
 * (the mask); the URL is shown through ImageLoader.displayHeadIcon, which puts the default head
 * icon in place while loading and for an empty URL.
 */
public class HeadIconView extends CircleImageView {
    /**
     * Ring width of the mask, in dp.
     */
    private static final float MASK_WIDTH_DP = 2f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ringWidth;
    /**
     * Radius of the ring set by setBorder, in px; 0 means the ring follows the view's circle.
     */
    private float ringRadius;

    public HeadIconView(Context context) {
        super(context);
        init();
    }

    public HeadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringWidth = dp(MASK_WIDTH_DP);
        ringPaint.setStrokeWidth(ringWidth);
        if (getDrawable() == null) {
            setImageResource(R.drawable.default_head_icon);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows the avatar at url; an empty or null url shows the default head icon.
     */
    public void showAvatar(String url) {
        ImageLoader.displayHeadIcon(url, this);
    }

    /**
     * Drops any pending load for this view and shows the default head icon.
     */
    public void resetDefault() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(this);
        setImageResource(R.drawable.default_head_icon);
    }

    /**
     * Ring of the given radius (dp), width (dp) and colour. The ring never reaches past the view.
     */
    public void setBorder(float radiusDp, int widthDp, int color) {
        ringRadius = dp(radiusDp);
        ringWidth = dp(widthDp);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ringWidth <= 0) {
            return;
        }
        float radius = getCircleRadius();
        if (ringRadius > 0) {
            radius = Math.min(radius, ringRadius);
        }
        // The stroke is centred on its path, so it is drawn half a width inside the edge.
        canvas.drawCircle(getCenterX(), getCenterY(), radius - ringWidth / 2f, ringPaint);
    }
}
