/*
 * Shared touch listener that has no state of its own and passes every touch to
 * FriendTabView.consumeTouch, whose result decides whether the event is consumed.
 */
package com.talvavia.snake.module.home.friend;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlocker implements View.OnTouchListener {
    /**
     * One instance serves all views because the listener holds nothing per view.
     */
    private static final TouchBlocker INSTANCE = new TouchBlocker();

    private TouchBlocker() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return FriendTabView.consumeTouch(v, event);
    }
}
