/*
 * FrameLayout base that keeps the Dismissable given to setDismissCallback. refresh calls that
 * callback's dismiss and does nothing before a callback is set.
 */
package com.talvavia.snake.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.talvavia.snake.helper.dialog.DismissAware;
import com.talvavia.snake.helper.dialog.Dismissable;

public class BaseFrameView extends FrameLayout implements DismissAware {

    protected Dismissable presenter;

    public BaseFrameView(Context context) {
        super(context);
    }

    @Override
    public void setDismissCallback(Dismissable callback) {
        presenter = callback;
    }

    public void refresh() {
        if (presenter != null) {
            presenter.dismiss();
        }
    }

}
