/*
 * Callback run after the single-button dialog's button is tapped.
 */
package com.talvavia.snake.helper.dialog;

/**
 * 描述：单button提示框回调
 */

public interface SingleButtonDialogCallback {
    void onClick();
}
