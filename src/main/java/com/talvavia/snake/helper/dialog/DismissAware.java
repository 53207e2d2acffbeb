package com.talvavia.snake.helper.dialog;

/**
 * 用于让 view 拿到关闭弹窗的回调
 */
public interface DismissAware {

    /**
     * Receives a handle that dismisses the hosting dialog.
     */
    void setDismissCallback(Dismissable dismissable);
}
