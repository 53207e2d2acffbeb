/*
 * Adapts a dialog's cancel event to Dialogs.onCancelBound, passing on the SizedDialog and the
 * optional close callback captured at creation.
 */
package com.talvavia.snake.helper.dialog;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    private final SizedDialog dialog;
    private final Dialogs.DialogCallback callback;

    private DialogCancelListener(SizedDialog dialog, Dialogs.DialogCallback wasCancel) {
        this.dialog = dialog;
        this.callback = wasCancel;
    }

    /**
     * The callback may be null; onCancelBound then only undoes the immersive state.
     */
    public static DialogInterface.OnCancelListener create(SizedDialog dialog, Dialogs.DialogCallback wasCancel) {
        return new DialogCancelListener(dialog, wasCancel);
    }

    @Override
    public void onCancel(DialogInterface dialog1) {
        Dialogs.onCancelBound(dialog, callback, dialog1);

    }
}
