/*
 * Holds at most one ProgressDialog per instance, creating it on demand in showLoading. The
 * reference is cleared when the dialog is dismissed or hidden, so a later call builds a fresh
 * dialog with the new context. showLoading does nothing while the current dialog is showing, so
 * repeated calls neither stack dialogs nor change the message. The cancel and dismiss listeners
 * hand the dialog to SystemUiUtil.
 */
package com.talvavia.snake.helper.progressdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.talvavia.snake.helper.other.SystemUiUtil;

/**
 * ProgressDialog的简单封装<br/>
 * <p>
 * <p>
 * 使用前，需要给自定义的progressDialog中设置id=id_tv_loadingmsg的TextView.
 * </p>
 */
public class ProgressDialogUtil {
    private ProgressDialog mProgressDialog;

    /**
     * 展示loading弹框
     */
    public void showLoading(Context context, String content, boolean canCancel) {
        try {
            // Built with the context of the call that creates it; once it closes it is dropped, so
            // the next call builds a new one.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(content);
                mProgressDialog.setCancelable(canCancel);
                SystemUiUtil.showDialog(mProgressDialog);
                // The captured copy lets the listeners act on this exact dialog even after the
                // field points elsewhere. The identity check in onDismiss keeps a newer dialog's
                // reference from being cleared.
                final ProgressDialog progressDialog = mProgressDialog;
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SystemUiUtil.dialogOnCancel(progressDialog);
                    }
                });
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SystemUiUtil.dialogOnCancel(progressDialog);
                        if (mProgressDialog == progressDialog) mProgressDialog = null;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示loading弹框
     */
    public void showLoading(@NonNull Context context, @StringRes int resourceId, boolean canCancel) {
        // The resource is resolved here, then the call goes through the String overload.
        showLoading(context, context.getString(resourceId), canCancel);
    }

    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }


    public void hideLoading() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // ProgressDialog.dismiss may put off closing by up to 500 ms, so the field is
                // cleared right away. A showLoading call within that window therefore builds a new
                // dialog.
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
