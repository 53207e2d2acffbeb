/*
 * Callback for the two-button dialog's sure and cancel taps.
 */
package com.talvavia.snake.helper.dialog;

public interface DoubleButtonDialogCallback {
    void onClickSure();

    void onClickCancel();
}
