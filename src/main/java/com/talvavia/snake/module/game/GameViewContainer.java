/*
 * Splits multi-touch input between two game children: each pointer of an event goes to the
 * SpeedUpView when it falls inside that view's bounds, and to the SnakeSurfaceView otherwise. Both
 * children are found by one scan of the child list on the first event and kept for later events.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class GameViewContainer extends RelativeLayout {

    private SpeedUpView speedUpView;
    private SnakeSurfaceView snakeSurfaceView;

    public GameViewContainer(Context context) {
        super(context);
    }

    public GameViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepts; all routing happens in dispatchTouchEvent, which handles every event
     * itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions during routing are dropped and the event is still reported as handled, so the
        // container keeps receiving the rest of the gesture.
        try {
            if (this.speedUpView == null) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof SpeedUpView) {
                        this.speedUpView = ((SpeedUpView)child);
                    } else if (child instanceof SnakeSurfaceView) {
                        this.snakeSurfaceView = ((SnakeSurfaceView)child);
                    }
                }
            }
            int pointerCount = ev.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                int action = ev.getActionMasked();
                // Only the pointer at getActionIndex goes down or up; the others have just moved.
                if (i != ev.getActionIndex() && (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)) action = MotionEvent.ACTION_MOVE;
                int x = (int)ev.getX(i);
                int y = (int)ev.getY(i);
                if (isInside(this.speedUpView, x, y)) {
                    this.speedUpView.handleTouch(action, x, y);
                } else {
                    this.snakeSurfaceView.handleTouch(action, x, y);
                }
            }
        }catch (Exception e){
        }

        return true;
    }

    /**
     * Converts the child's screen position into this container's coordinates to match getX and
     * getY. A child at screen (100, 900) in a container at (0, 200) sits at (100, 700), and with a
     * width of 120 it accepts x from 100 to 220, edges included.
     */
    private boolean isInside(View view, int x, int y) {
        boolean inside = false;
        if (view != null) {
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];
            getLocationOnScreen(location);
            viewX -= location[0];
            viewY -= location[1];
            if (x >= viewX && x <= viewX + view.getWidth()
                    && y >= viewY && y <= viewY + view.getHeight()) {
                inside = true;
            }
        }
        return inside;
    }

}
