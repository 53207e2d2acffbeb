/*
 * Turns a dialog dismiss event into a call on LoadingDialogHelper.onDismissed with the dismissed
 * dialog; the constructor is private, so instances come only from the static create factory.
 */
package com.talvavia.snake.helper.dialog2;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    private final LoadingDialogHelper helper;

    private DialogDismissListener(LoadingDialogHelper helper) {
        this.helper = helper;
    }

    public static DialogInterface.OnDismissListener create(LoadingDialogHelper helper) {
        return new DialogDismissListener(helper);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        helper.onDismissed(dialog);

    }
}
