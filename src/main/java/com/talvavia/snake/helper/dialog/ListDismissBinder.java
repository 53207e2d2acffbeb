/*
 * Forwards a list dialog's dismiss event to ListDialog.onListDismissed with the captured
 * SizedDialog, which then has its immersive state undone.
 */
package com.talvavia.snake.helper.dialog;

import android.content.DialogInterface;

final class ListDismissBinder implements DialogInterface.OnDismissListener {
    private final SizedDialog dialog;

    private ListDismissBinder(SizedDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnDismissListener create(SizedDialog dialog) {
        return new ListDismissBinder(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ListDialog.onListDismissed(this.dialog, dialog);
    }
}
