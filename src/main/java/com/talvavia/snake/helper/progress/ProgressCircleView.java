/*
 * Runs a countdown on a background thread that erases the revive timer mask bitmap wedge by wedge.
 * startProgress records a start time and starts a thread that recomputes remainingTime and the
 * angle every 40 ms and passes the angle to setDegree. stopProgress clears running so the loop
 * ends. resetProgress also drops the thread reference and rewinds to 0 degrees. Only one countdown
 * runs while running is true.
 */
package com.talvavia.snake.helper.progress;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.talvavia.snakeoff.R;

public class ProgressCircleView extends MaskedCircleView {

    public long remainingTime;
    private long totalDuration;
    private boolean running;
    /**
     * The thread of the current countdown; an older thread that sees another one here stops.
     */
    private volatile Thread worker;

    public ProgressCircleView(Context context) {
        super(context);
        this.running = false;
        // Default full length in ms, used as the 360 degree span.
        this.totalDuration = 5000;
        this.initPaint();
    }

    public ProgressCircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.running = false;
        this.totalDuration = 5000;
        this.initPaint();
    }

    public ProgressCircleView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.running = false;
        this.totalDuration = 5000;
        this.initPaint();
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        this.loadMask();
    }

    @Override
    protected void loadMask() {
        Drawable drawable = this.getResources().getDrawable(R.drawable.game_revive_timer_mask);
        if (drawable != null) {
            this.image = ((BitmapDrawable) drawable).getBitmap();
        }
    }

    public void startProgress(long remainTime) {
        // A second start while a countdown runs is ignored and does not change remainingTime.
        if (this.running) return;

        this.running = true;
        this.remainingTime = remainTime;
        long startTime = System.currentTimeMillis();
        Log.e("999", "------>ProgressCircleView startAProgress remainTime=" + remainTime);
        Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running && worker == Thread.currentThread()) {
                        long elapsed = System.currentTimeMillis() - startTime;
                        remainingTime = remainTime - elapsed;
                        // As remaining time decreases, degree increases from 0 toward 360
                        // When remainingTime=totalDuration, degree=0
                        // When remainingTime=0, degree=360
                        float degree = 360f - (360f * remainingTime / totalDuration);
                        // Reaching a full turn clamps the angle and ends the loop after this last
                        // update.
                        if (degree >= 360) {
                            degree = 360;
                            running = false;
                        }
                        setDegree(degree);
                        Thread.sleep(40);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Set before start, so the new thread's first loop check sees itself as the worker.
        worker = progressThread;
        progressThread.start();
    }

    /**
     * Ends any countdown and empties the ring, so the next startProgress begins from 0 degrees.
     */
    public void resetProgress() {
        this.running = false;
        this.worker = null;
        clearCanvas();
        setDegree(0);
    }

    public void stopProgress() {
        Log.e("999", "------>ProgressCircleView stopProgress");
        // Leaves the ring at its current angle; the loop exits at its next check.
        this.running = false;
    }
}
