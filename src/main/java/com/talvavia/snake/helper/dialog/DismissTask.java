/*
 * Dismissable bound to one SizedDialog; dismiss closes that dialog and so runs its dismiss
 * listener.
 */
package com.talvavia.snake.helper.dialog;

final class DismissTask implements Dismissable {

    private final SizedDialog dialog;

    private DismissTask(SizedDialog dialog) {
        this.dialog = dialog;
    }

    public static Dismissable create(SizedDialog dialog) {
        return new DismissTask(dialog);
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }
}
