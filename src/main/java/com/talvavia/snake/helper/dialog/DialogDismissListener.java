/*
 * Forwards a dialog's dismiss event to Dialogs.onDismissBound with the SizedDialog and close
 * callback fixed at creation, so the immersive state is undone and the callback runs on every
 * close.
 */
package com.talvavia.snake.helper.dialog;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final SizedDialog dialog;
    private final Dialogs.DialogCallback callback;

    private DialogDismissListener(SizedDialog dialog, Dialogs.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static DialogInterface.OnDismissListener create(SizedDialog dialog, Dialogs.DialogCallback callback) {
        return new DialogDismissListener(dialog, callback);
    }

    @Override
    public void onDismiss(DialogInterface dialog1) {
        Dialogs.onDismissBound(dialog, callback, dialog1);
    }
}
