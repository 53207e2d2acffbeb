/*
 * Shows short toasts from any thread by posting to the main looper. One Toast instance is reused,
 * so a new message replaces the current text instead of queueing another toast.
 */
package com.talvavia.snake.module.game.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.talvavia.snake.base.SkApplication;

public class ToastUtil {
    static Toast toast = null;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        // Null and empty messages are ignored; the equals call is null-safe, so the order of the
        // two checks does not matter.
        if ("".equals(msg) || msg == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(SkApplication.getInstance(), msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }

    public static void showToast(@StringRes int id) {
        showToast(SkApplication.getInstance().getString(id));
    }
}
