/*
 * Dialog that keeps its Context and adjusts its own window attributes: width as a fraction of the
 * screen width, and a small upward offset.
 */
package com.talvavia.snake.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.talvavia.snake.module.game.util.ScreenUtil;

public class SizedDialog extends Dialog {

    private Context context;

    public SizedDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setFullWidth() {
        Window window = this.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Width becomes half the screen width, e.g. 540 for a 1080 px screen.
        lp.width = getHalfScreenWidth(context);
        window.setAttributes(lp);
    }

    public static int getHalfScreenWidth(Context c) {
        // The cast truncates toward zero: a 1081 px screen also gives 540.
        return (int) (ScreenUtil.getScreenWidth() * 0.5f);
    }

    public static int getScreenWidthRatio(Context c, float r) {
        int w = ScreenUtil.getScreenWidth();
        return (int) (w * r);
    }

    public void setWidthRatio(float r) {
        Window window = this.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // r = 1 gives the full width; r = 0.8 on a 1080 px screen gives 864.
        lp.width = getScreenWidthRatio(context, r);
        window.setAttributes(lp);
    }

    public void moveUp() {
        Window window = this.getWindow();
        android.view.WindowManager.LayoutParams param = window.getAttributes();
        // Vertical window offset of minus 15dp, converted to pixels by ScreenUtil.
        param.y = -ScreenUtil.dpToPx(15f);
        window.setAttributes(param);
    }

}
