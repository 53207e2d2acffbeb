/*
 * Turns a dialog cancel event into a call on LoadingDialogHelper.onCancelled, passing the
 * cancelled dialog along; the constructor is private, so the static create factory is the only way
 * to build one.
 */
package com.talvavia.snake.helper.dialog2;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final LoadingDialogHelper helper;

    private DialogCancelListener(LoadingDialogHelper helper) {
        this.helper = helper;
    }

    public static DialogInterface.OnCancelListener create(LoadingDialogHelper helper) {
        return new DialogCancelListener(helper);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        helper.onCancelled(dialog);
    }
}
