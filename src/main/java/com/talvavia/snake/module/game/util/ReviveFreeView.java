/*
 * Free-revive prompt that inflates its layout. When its button is tapped, it hides itself and
 * calls the registered ReviveFreeListener.onRevive. The title starts at 14 sp and shrinks to 11 sp
 * after measuring if it wraps onto more than one line.
 */
package com.talvavia.snake.module.game.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snakeoff.R;

/**
 * 说明：免费复活
 */

public class ReviveFreeView extends FrameLayout {

    private ReviveFreeListener listener;

    private TextView titleText;

    public ReviveFreeView(Context context) {
        super(context);
        init();
    }

    public ReviveFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReviveFreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReviveFreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_revive_free_view, this);

        titleText = (TextView) findViewById(R.id.title_msg);
        findViewById(R.id.game_revive_free_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Hides the view before notifying, so the listener can show it again. setListener
                // must have been called before the first tap, because listener is used without a
                // null check.
                setVisibility(GONE);
                listener.onRevive();

            }
        });

        titleText.setTextSize(14);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The line count is known only after measuring. Shrinking the text triggers another layout
        // pass, and nothing here restores 14 sp, so the smaller size stays once applied.
        if (titleText.getLineCount() > 1) {
            titleText.setTextSize(11);
        }
    }

    public void setListener(ReviveFreeListener listener) {
        this.listener = listener;
    }

    public interface ReviveFreeListener {
        void onRevive();
    }
}
