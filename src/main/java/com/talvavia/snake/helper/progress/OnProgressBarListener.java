/*
 * Callback that receives the current and total progress counts each time progress changes.
 */
package com.talvavia.snake.helper.progress;

/**
 * 进度更新接口
 */
public interface OnProgressBarListener {
    void onProgressChange(int curProcess, int totalProcess);
}
