package com.talvavia.snake.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the views laid over the game. A subclass calls onShown after it makes itself visible and
 * onHidden after it hides itself; both are hooks that do nothing here.
 */
public class BaseGameView extends RelativeLayout {

    public BaseGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onShown() {
    }

    protected void onHidden() {
    }
}
