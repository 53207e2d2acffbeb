/*
 * Single-method callback for reacting to a close.
 */
package com.talvavia.snake.helper.dialog;

public interface CloseListener {
    // 关闭时的回调
    void onClose();
}
