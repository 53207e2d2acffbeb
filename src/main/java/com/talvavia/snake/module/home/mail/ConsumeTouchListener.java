/*
 * Shared touch listener for the mail panel that delegates to MailView.consumeTouch, which returns
 * true, so the panel consumes every touch it receives.
 */
package com.talvavia.snake.module.home.mail;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    private static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    private ConsumeTouchListener() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return MailView.consumeTouch(v, event);
    }
}
