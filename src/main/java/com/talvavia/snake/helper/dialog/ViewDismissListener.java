/*
 * Forwards a view dialog's dismiss event to Dialogs.onDismissFromView, which undoes the immersive
 * state for the captured SizedDialog and then runs the caller's close callback if one was given.
 */
package com.talvavia.snake.helper.dialog;

import android.content.DialogInterface;

final class ViewDismissListener implements DialogInterface.OnDismissListener {
    private final SizedDialog dialog;
    private final Dialogs.DialogCallback callback;

    private ViewDismissListener(SizedDialog wasDismiss, Dialogs.DialogCallback callback) {
        this.dialog = wasDismiss;
        this.callback = callback;
    }

    public static DialogInterface.OnDismissListener create(SizedDialog wasDismiss, Dialogs.DialogCallback callback) {
        return new ViewDismissListener(wasDismiss, callback);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Dialogs.onDismissFromView(this.dialog, callback, dialog);
    }
}
