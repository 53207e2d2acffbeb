/*
 * Keeps the app in immersive full-screen mode around dialogs and text input by applying one
 * precomputed set of system UI flags to decor views. showDialog and dialogOnCancel apply the flags
 * to both the dialog window and the Activity that scanForActivity finds behind it, and they
 * register or unregister the dialog with the application. editTextOnFocusChanged reapplies the
 * flags to the Activity one second later through a main-thread handler.
 */
package com.talvavia.snake.helper.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.talvavia.snake.base.SkApplication;

/**
 * 系统UI显示工具
 */
public class SystemUiUtil {

    /**
     * Bound to the main looper, so the delayed runnable touches views on the UI thread whichever
     * thread calls in.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Computed once when the class loads and reused by every method; it is 0 on releases before
     * 4.4, which clears all flags.
     */
    public static final int systemUiVisibility = systemUiVisibility();

    public static int systemUiVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//适用于大于等于4.4
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  // 隐藏导航
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN         // 全屏
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION           // 隐藏底部虚拟键
                    | View.SYSTEM_UI_FLAG_FULLSCREEN                // 隐藏状态栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE             // 稳定布局
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;         // 粘性沉浸模式
            return flags;
        }
        return 0;
    }

    /**
     * Try and walk up the context hierarchy until we find the containing activity.
     * 查看 父级 是否有 activity
     *
     * @param context context
     * @return Activity
     */
    @Nullable
    public static Activity scanForActivity(Context context) {
        // Unwraps ContextWrapper layers recursively: a ContextThemeWrapper around an Activity
        // yields that Activity, while a chain ending in a non-wrapper, non-Activity context yields
        // null.
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.getWindow() == null) {
                dialog.show();
            } else {
                // The window is made non-focusable before show() and its decor view already has
                // the flags, so the dialog appears in immersive mode without taking focus; focus
                // is allowed again once it is showing.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                View decorView = dialog.getWindow().getDecorView();
                decorView.setSystemUiVisibility(systemUiVisibility);
                dialog.show();
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            try {
                // A null Activity makes the next line throw, and the catch logs it, so dialogs
                // from non-Activity contexts still show and register.
                Activity activity = scanForActivity(dialog.getContext());
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(systemUiVisibility);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Paired with unregisterDialog in dialogOnCancel.
            SkApplication.getInstance().registerDialog(dialog);
        }
    }

    public static void dialogOnCancel(Dialog dialog) {
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                try {
                    // Same non-focusable wrap as in showDialog, here only to reapply the flags;
                    // any failure is logged.
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    View decorView = dialog.getWindow().getDecorView();
                    decorView.setSystemUiVisibility(systemUiVisibility);
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Activity activity = scanForActivity(dialog.getContext());
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(systemUiVisibility);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the flag updates above failed, so the dialog is unregistered either
            // way.
            SkApplication.getInstance().unregisterDialog(dialog);
        }
    }

    public static void editTextOnFocusChanged(final Context context) {
        if (context != null) {
            // The runnable holds the context for the 1000 ms delay; if no Activity is found by
            // then, nothing changes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = scanForActivity(context);
                    if (activity != null)
                        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                }
            }, 1000);
        }
    }

}
