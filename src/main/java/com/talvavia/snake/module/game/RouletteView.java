/*
 * Draws an on-screen joystick: a translucent dark disc of fixed size, with a lighter ball that
 * moveBall places by distance and angle from the centre. Sizes are static values computed once
 * from dp, and moveBall redraws through postInvalidate, so it can be called off the UI thread.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.module.game.util.ScreenUtil;

public  class RouletteView extends View {
    /**
     * With both values at 40dp the view is 160dp square and the disc's centre sits 80dp from its
     * top and left edges; the ball's radius is two fifths of the disc's.
     */
    public static int OUTER_RADIUS = ScreenUtil.dpToPx(40.0F);
    public static int INNER_RADIUS = OUTER_RADIUS * 2 / 5;
    public static int PADDING = ScreenUtil.dpToPx(40.0F);
    public static int WIDTH = PADDING * 2 + OUTER_RADIUS * 2;
    public static int HEIGHT = PADDING * 2 + OUTER_RADIUS * 2;
    public static int CENTER_X = PADDING + OUTER_RADIUS;
    public static int CENTER_Y = PADDING + OUTER_RADIUS;

    private Paint paint;

    long lastUpdateTime;

    private float ballX = CENTER_X;
    private float ballY = CENTER_Y;
    public int left = PADDING;

    private Context context;

    public RouletteView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int getCenterX(){
        return left + OUTER_RADIUS;
    }

    public int getCenterY(){
        return PADDING + OUTER_RADIUS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#7f000000"));
        canvas.drawCircle(CENTER_X, CENTER_Y, OUTER_RADIUS, paint);
        paint.setColor(Color.parseColor("#b3d4d4d4"));
        canvas.drawCircle(ballX, ballY, INNER_RADIUS, paint);
    }

    /**
     * Redraws at most every 50 ms unless forced, and clamps the distance so the ball stays inside
     * the disc: with a 120 px outer radius the ball's centre moves at most 120 - 48 - 10 = 62 px.
     * The y term is subtracted because angles count counterclockwise while screen y grows
     * downward.
     */
    public void moveBall(float value, float angle, boolean forceUpdate){
        long curTime = System.currentTimeMillis();
        if (curTime - lastUpdateTime >= 50 || forceUpdate) {
            lastUpdateTime = curTime;
            if (value > (OUTER_RADIUS - INNER_RADIUS - 10)) {
                value = OUTER_RADIUS - INNER_RADIUS - 10;
            }
            ballX = (float) (CENTER_X + value * Math.cos(angle));
            ballY = (float) (CENTER_Y - value * Math.sin(angle));
            postInvalidate();
        }
    }
}
