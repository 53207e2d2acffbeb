/*
 * Lets a hosted view receive a listener it can call to close its dialog.
 */
package com.talvavia.snake.helper.dialog;

public interface ICloseView{
    void registerOnCloseListener(CloseListener closeListener);
}
