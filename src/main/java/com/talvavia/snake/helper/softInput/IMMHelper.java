/*
 * Static helpers that take the InputMethodManager from the given context and either hide the soft
 * keyboard for a window token or ask it to show for an edit text.
 */
package com.talvavia.snake.helper.softInput;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class IMMHelper {
    public static void hideSoftInput(Context mContext, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps the keyboard up if the user opened it explicitly. It only hides a
        // keyboard that was opened implicitly.
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showSoftInput(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }
}
