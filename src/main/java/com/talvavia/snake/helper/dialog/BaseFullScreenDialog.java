/*
 * Dialog base that lets subclasses size the window from the screen width or from a view's natural
 * width, and shift it vertically. Each init variant reads the window's current layout attributes,
 * changes one field and writes them back, so the calls combine: a later width call overrides an
 * earlier one, while initY leaves width untouched.
 */
package com.talvavia.snake.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talvavia.snake.module.game.util.ScreenUtil;

public class BaseFullScreenDialog extends Dialog {
    private final static float WIDTH_FACTOR = 0.5f;

    private Context mContext;

    public BaseFullScreenDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public Context getInitContext() {
        return mContext;
    }

    public void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = getDialogWidth(mContext);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Half the screen width, truncated: a 1080px screen gives 540.
     */
    public static int getDialogWidth(Context context) {
        return (int) (ScreenUtil.getScreenWidth() * WIDTH_FACTOR);
    }

    public static int getDialogWidth(Context context, float factor) {
        return (int) (ScreenUtil.getScreenWidth() * factor);
    }

    public void init(float factor) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = getDialogWidth(mContext, factor);
        dialogWindow.setAttributes(lp);
    }

    public void initY() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // A -15dp offset on y, applied relative to the window's gravity.
        lp.y = -ScreenUtil.dpToPx(15);
        dialogWindow.setAttributes(lp);
    }

    public void initSizeWithView(View view){
        try {
            // UNSPECIFIED specs let the view report its natural size without a parent limit.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            int width = view.getMeasuredWidth();
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = width;
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
