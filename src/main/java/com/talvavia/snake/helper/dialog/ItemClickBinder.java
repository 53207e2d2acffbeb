/*
 * Click listener for one row of a list dialog: it keeps the dialog, the item listener and the
 * row's index and passes them to ListDialog.onItemClicked, which dismisses first and then reports
 * the index.
 */
package com.talvavia.snake.helper.dialog;

import android.view.View;

final class ItemClickBinder implements View.OnClickListener {
    private final SizedDialog dialog;
    private final ListDialog.ItemClickListener listener;
    private final int itemIdx;

    private ItemClickBinder(SizedDialog dialog, ListDialog.ItemClickListener listener, int i) {
        this.dialog = dialog;
        this.listener = listener;
        this.itemIdx = i;
    }

    public static View.OnClickListener create(SizedDialog dialog, ListDialog.ItemClickListener onItemClickListener, int i) {
        return new ItemClickBinder(dialog, onItemClickListener, i);
    }

    @Override
    public void onClick(View v) {
        ListDialog.onItemClicked(dialog, listener, itemIdx, v);
    }
}
