/*
 * Click listener for a list dialog's background layout; ListDialog.onLayoutClicked dismisses the
 * dialog without reporting any item.
 */
package com.talvavia.snake.helper.dialog;

import android.view.View;

final class LayoutClickBinder implements View.OnClickListener {

    private final SizedDialog dialog;

    private LayoutClickBinder(SizedDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(SizedDialog dialog) {
        return new LayoutClickBinder(dialog);
    }

    @Override
    public void onClick(View v) {
        ListDialog.onLayoutClicked(dialog, v);
    }
}
