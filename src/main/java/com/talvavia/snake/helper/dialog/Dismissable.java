/*
 * One-method handle for closing a dialog from outside it.
 */
package com.talvavia.snake.helper.dialog;

/**
 * 可关闭的
 */
public interface Dismissable {

    void dismiss();
}
