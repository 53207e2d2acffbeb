/*
 * Two-button dialog callback: onPositive on confirm, onNegative on cancel.
 */
package com.talvavia.snake.helper.dialog;

/**
 * 双按钮弹窗的回调
 */
public interface ConfirmCallback {

    void onPositive();

    void onNegative();
}
