/*
 * Keeps dialogs and their host activity in full-screen immersive mode. UI_FLAGS is computed once
 * at class load from the SDK level. It is applied to the dialog decor view and to the activity
 * decor view whenever a dialog is shown or dismissed. The dialog is also registered with or
 * unregistered from SkApplication. getActivity unwraps ContextWrapper chains to reach the owning
 * Activity.
 */
package com.talvavia.snake.helper.utility;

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

public class ImmersiveUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static final int UI_FLAGS = getImmersiveFlags();

    /**
     * From API 19 the flags hide the status and navigation bars with sticky immersive behaviour;
     * on older versions 0 leaves the system UI unchanged.
     */
    public static int getImmersiveFlags(){
        if (Build.VERSION.SDK_INT >= 19) {
            // 沉浸式
            // SYSTEM_UI_FLAG_HIDE_NAVIGATION ：隐藏导航栏，如果不添加，点击屏幕，导航栏会重新显示出来；
            // SYSTEM_UI_FLAG_FULLSCREEN:全屏，隐藏状态栏，重新显示导航栏的时候，状态栏会跟着显示出来，但是不会挤占布局；
            // SYSTEM_UI_FLAG_LAYOUT_STABLE：保持全屏，页面不会被拉伸
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            return 0;
        }
    }

    @Nullable
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return  (Activity)context;
        } else {
            return context instanceof ContextWrapper ? getActivity(((ContextWrapper)context).getBaseContext()) : null;
        }
    }

    public static void showImmersiveDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                // With no window there are no flags to set, so the dialog is simply shown.
                if (dialog.getWindow() == null) {
                    dialog.show();
                }else {
                    // 显示 Dialog 的 decorView 之前要先添加FLAG_NOT_FOCUSABLE 属性，防止 dialog 显示出来后先出现带状态栏的样式然后立即变成全屏再显示导航栏
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialog.getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS);

                    dialog.show();

                    // Focusability is restored after show so the dialog can take input once its
                    // decor already carries the immersive flags.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                // The flags are applied to the host activity as well, so the screen behind the
                // dialog stays immersive.
                getActivity(dialog.getContext()).getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Registration sits outside the try, so it happens even when showing threw.
            SkApplication.getInstance().registerDialog(dialog);
        }
    }

    public static void dismissImmersiveDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                if (dialog.getWindow() != null) {
                    // 给 Dialog 的 decorView 添加 FLAG_NOT_FOCUSABLE 属性，不给它获取 window 焦点，防止 dialog 消失时系统bar出现又立即隐藏
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    // Same not-focusable wrapping as in showImmersiveDialog: the flags are set
                    // while the window cannot take focus, then focusability is restored.
                    dialog.getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS);
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                getActivity(dialog.getContext()).getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS);
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Unregistration also sits outside the try, so it runs even if resetting the flags
            // failed.
            SkApplication.getInstance().unregisterDialog(dialog);
        }
    }
}
