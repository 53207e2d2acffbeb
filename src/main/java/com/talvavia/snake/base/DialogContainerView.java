/*
 * A FrameLayout that serves as dialog content and can ask whoever shows it to close it: the host
 * registers a CloseListener, and close forwards to it.
 */
package com.talvavia.snake.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavia.snake.helper.dialog.CloseListener;
import com.talvavia.snake.helper.dialog.ICloseView;

public class DialogContainerView extends FrameLayout implements ICloseView {

    protected CloseListener closeListener;

    public DialogContainerView(Context context) {
        super(context);
    }

    public DialogContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialogContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DialogContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void registerOnCloseListener(CloseListener closeListener) {
        // Only one listener is kept; registering again replaces the previous one.
        this.closeListener = closeListener;
    }

    public void close() {
        // With no listener registered, close does nothing.
        if (closeListener != null)
            closeListener.onClose();
    }
}
