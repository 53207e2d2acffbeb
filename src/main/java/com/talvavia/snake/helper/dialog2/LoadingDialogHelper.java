package com.talvavia.snake.helper.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvavia.snake.helper.utility.ImmersiveUtil;

/**
 * 普通的Loading Dialog 帮助类
 */

public class LoadingDialogHelper {

    /**
     * One dialog per helper. It is cleared when the dialog closes (dismiss() or a user cancel), so
     * the next show builds a new one with the context passed then.
     */
    private LoadingDialog dialog;

    public void show(Context context, String message, boolean cancelable) {
        show(context, message, cancelable, true);
    }

    /**
     * 带默认设置的Loading
     */
    public void show(Context context, String message, boolean cancelable, boolean
            canceledOnTouchOutside) {
        try {
            if (dialog == null) {
                dialog = new LoadingDialog(context);
            }
            // While already showing, the message and flags from a new call are ignored.
            if (!dialog.isShowing()) { //未显示时才设置参数并显示
                dialog.setMessage(message);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                ImmersiveUtil.showImmersiveDialog(dialog);//沉浸式

                // Listeners are set on every fresh show. Both lead to dismissImmersiveDialog.
                dialog.setOnCancelListener(DialogCancelListener.create(this));
                dialog.setOnDismissListener(DialogDismissListener.create(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog passed in is used, not the field: dismiss() has already cleared the field when
     * these listeners fire.
     */
    final void onCancelled(DialogInterface dialog) {
        ImmersiveUtil.dismissImmersiveDialog((Dialog) dialog);
    }

    final void onDismissed(DialogInterface dialogInterface) {
        if (dialog == dialogInterface) {
            dialog = null;
        }
        ImmersiveUtil.dismissImmersiveDialog((Dialog) dialogInterface);
    }

    /**
     * cancel() fires the cancel listener and then goes through LoadingDialog.dismiss, so the 500
     * ms minimum display time still applies. A dialog that is not showing is kept for reuse.
     */
    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();//关闭后销毁
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
