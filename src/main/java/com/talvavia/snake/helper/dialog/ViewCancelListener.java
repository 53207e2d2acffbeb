/*
 * Forwards a view dialog's cancel event to Dialogs.onCancelFromView with the SizedDialog and
 * callback fixed at creation; showStyledViewFull passes a null callback, so this path only undoes
 * the immersive state.
 */
package com.talvavia.snake.helper.dialog;

import android.content.DialogInterface;

final class ViewCancelListener implements DialogInterface.OnCancelListener {

    private final SizedDialog dialog;
    private final Dialogs.DialogCallback callback;

    private ViewCancelListener(SizedDialog dialog, Dialogs.DialogCallback wasCancel) {
        this.dialog = dialog;
        this.callback = wasCancel;
    }

    public static DialogInterface.OnCancelListener create(SizedDialog dialog, Dialogs.DialogCallback wasCancel) {
        return new ViewCancelListener(dialog, wasCancel);
    }

    @Override
    public void onCancel(DialogInterface dialog1) {
        Dialogs.onCancelFromView(dialog, callback, dialog1);

    }
}
