/*
 * Forwards a list dialog's cancel event to ListDialog.onListCancelled, which undoes the immersive
 * state for the SizedDialog captured here.
 */
package com.talvavia.snake.helper.dialog;

import android.content.DialogInterface;

final class ListCancelBinder implements DialogInterface.OnCancelListener {


    private final SizedDialog dialog;

    private ListCancelBinder(SizedDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnCancelListener create(SizedDialog dialog) {
        return new ListCancelBinder(dialog);
    }

    @Override
    public void onCancel(DialogInterface d) {
        ListDialog.onListCancelled(dialog, d);
    }
}
