/*
 * Image button for speeding up. GameViewContainer forwards the touches that land on it: a press
 * starts the player's speed-up on the linked SnakeSurfaceView and a release stops it, while the
 * drawable switches between a pressed state set and an empty one.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SpeedUpView extends ImageView {

    private int[] pressedState = new int[] { android.R.attr.state_pressed };
    private int[] normalState = new int[] { };
    private SnakeSurfaceView surfaceView;

    public SpeedUpView(Context context) {
        super(context);
    }

    public SpeedUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceView(SnakeSurfaceView snakeSurfaceView) {
        this.surfaceView = snakeSurfaceView;
    }

    /**
     * Move events are ignored, so the boost holds until an up or cancel arrives; before
     * setSurfaceView is called, only the drawable state changes. The empty state set returns a
     * state-list drawable to its default look.
     */
    public void handleTouch(int action, int x, int y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (surfaceView != null) {
                    surfaceView.startSpeedUp();
                }

                Drawable drawable = getDrawable();
                drawable.setState(pressedState);
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                if (surfaceView != null) {
                    surfaceView.stopSpeedUp();
                }

                Drawable drawable = getDrawable();
                drawable.setState(normalState);
            }
            break;
        }
    }

}
