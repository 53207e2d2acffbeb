/*
 * Static helpers that show two kinds of dialog. Message dialogs all funnel into showCommonDialog,
 * which inflates a fixed layout with a title, a message and up to three buttons, while view
 * dialogs wrap a caller's View in a DialogContainer and funnel into showStyledViewFull. Each
 * builds a SizedDialog, hands it to ImmersiveUtil.showImmersiveDialog and attaches cancel and
 * dismiss listeners that call back into the package-level methods here, which undo the immersive
 * state and run the optional close callback.
 */
package com.talvavia.snake.helper.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.utility.ImmersiveUtil;
import com.talvavia.snakeoff.R;

public class Dialogs {

    /**
     * Fired when a dialog closes, whether by a button, an outside touch, the back key or a
     * DismissAware view.
     */
    public interface DialogCallback {
        void onClose();
    }

    /**
     * 显示纯文本消息
     */
    public static void showMessage(@NonNull Context context, @Nullable String message, @Nullable String singleBtText, @Nullable SingleButtonDialogCallback listener) {
        // Single-button message: the title and both confirm buttons are null and so hidden, and no
        // close callback is passed.
        showThreeButtonDialog(context, null, message, singleBtText, null, null, listener, null);
    }

    /**
     * 消息框的回调
     */
    public static void showMessageWithCallback(@NonNull Context context, @Nullable String message,
                                               @Nullable String singleBtText, @Nullable SingleButtonDialogCallback listener,
                                               @Nullable DialogCallback closeListener) {
        // Same as showMessage but passes closeListener, which runs whenever the dialog is
        // dismissed, by the button or by a cancel.
        showCommonDialog(context, null, message, singleBtText, null, null,
                listener, null, closeListener);
    }


    /**
     * 显示两个按钮的消息框
     */
    public static void showTwoButtonDialog(@NonNull Context context, @Nullable String message,
                                           @Nullable String sureBtText, @Nullable String cancelBtText, @Nullable ConfirmCallback confirmCallback) {
        // Only the sure and cancel buttons show, and they reach confirmCallback as onPositive and
        // onNegative.
        showThreeButtonDialog(context, null, message, null, sureBtText, cancelBtText, null, confirmCallback);
    }

    public static void showThreeButtonDialog(@NonNull Context context, @Nullable String title, @Nullable String message,
                                             @Nullable String singleBtText, @Nullable String sureBtText, @Nullable String cancelBtText,
                                             @Nullable SingleButtonDialogCallback singleListener, @Nullable ConfirmCallback confirmCallback) {
        showCommonDialog(context, title, message, singleBtText, sureBtText, cancelBtText,
                singleListener, confirmCallback, null);
    }

    /**
     * 带关闭回调, 标题和消息/3个按钮/关闭回调
     */
    public static void showCommonDialog(@NonNull Context context, @Nullable String title, @Nullable String message,
                                        @Nullable String singleBtText, @Nullable String sureBtText, @Nullable String cancelBtText,
                                        @Nullable SingleButtonDialogCallback singleListener, @Nullable ConfirmCallback confirmCallback,
                                        @Nullable DialogCallback closeListener) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_common_view, null);
        TextView titleTextView = (TextView) v.findViewById(R.id.dialog_common_title);
        TextView messageTextView = (TextView) v.findViewById(R.id.dialog_common_content);
        TextView singleBtTextView = (TextView) v.findViewById(R.id.dialog_common_single_bt);
        TextView sureBtTextView = (TextView) v.findViewById(R.id.dialog_common_sure_bt);
        TextView cancelBtTextView = (TextView) v.findViewById(R.id.dialog_common_cancel_bt);

        // Each part is shown only when its text is non-empty: title null, message "Quit?",
        // sureBtText "Yes", cancelBtText "No" and singleBtText null give a message with Yes and No
        // only; null and empty strings both hide.
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageTextView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        singleBtTextView.setVisibility(TextUtils.isEmpty(singleBtText) ? View.GONE : View.VISIBLE);
        sureBtTextView.setVisibility(TextUtils.isEmpty(sureBtText) ? View.GONE : View.VISIBLE);
        cancelBtTextView.setVisibility(TextUtils.isEmpty(cancelBtText) ? View.GONE : View.VISIBLE);

        // Touching outside cancels the dialog, which is then dismissed and so reaches
        // closeListener; moveUp gives the window a vertical offset of minus 15dp.
        SizedDialog dialog = new SizedDialog(context, R.style.dialog_style);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.moveUp();

        // Texts are set on hidden views too; setText with null shows nothing.
        titleTextView.setText(title);
        messageTextView.setText(message);
        singleBtTextView.setText(singleBtText);
        sureBtTextView.setText(sureBtText);
        cancelBtTextView.setText(cancelBtText);

        // Each button dismisses before calling its listener, so a null listener still closes the
        // dialog and the close callback runs for button presses as well.
        singleBtTextView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();

                if (singleListener != null) {
                    singleListener.onClick();
                }
            }
        });

        sureBtTextView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();

                if (confirmCallback != null) {
                    confirmCallback.onPositive();
                }
            }
        });
        cancelBtTextView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();

                if (confirmCallback != null) {
                    confirmCallback.onNegative();
                }
            }
        });

        // The dialog goes to ImmersiveUtil before the listeners are attached; each close path
        // below ends in dismissImmersiveDialog.
        ImmersiveUtil.showImmersiveDialog(dialog);
        // Android's Dialog dismisses after cancelling, so closeListener is left to the dismiss
        // listener alone and runs once.
        dialog.setOnCancelListener(
                DialogCancelListener.create(dialog, null)

        );
        dialog.setOnDismissListener(DialogDismissListener.create(dialog, closeListener));
    }

    // 消息框关闭回调
    static void onCancelBound(SizedDialog dialog, @Nullable DialogCallback closeListener, DialogInterface dialog1) {
        // showCommonDialog registers this with a null callback, so on that path only the immersive
        // state is undone here.
        ImmersiveUtil.dismissImmersiveDialog(dialog);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    static void onDismissBound(SizedDialog dialog, @Nullable DialogCallback closeListener, DialogInterface dialog1) {
        // Reached on every close of a common dialog, including after a cancel, so closeListener
        // runs once per closing.
        ImmersiveUtil.dismissImmersiveDialog(dialog);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * 显示View弹窗
     *
     * @param cancelable      是否可以取消
     */
    public static void showViewDialog(Context context, View v, int dialogAnimaType,
                                      DialogCallback closeListener, boolean cancelable) {
        // Unlike the other view wrappers, which pass true, this one passes cancelable through, so
        // false makes the back key do nothing.
        showStyledViewFull(context, v, dialogAnimaType, R.style.dialog_full_70_tran, null, closeListener, cancelable);
    }

    /**
     * 加style的view的弹窗
     */
    public static void showStyledViewDialog(Context context, View v, int dialogAnimaType, int dialogStyle) {
        // Only the style is chosen; there is no outside-click listener and no close callback.
        showStyledViewWithOutsideClick(context, v, dialogAnimaType, dialogStyle, null, null);
    }

    public static void showView(Context context, View v, int dialogAnimaType) {
        showViewWithOutsideClick(context, v, dialogAnimaType, null, null);
    }

    /**
     * 有关闭回调的view
     */
    public static void showViewWithCallback(Context context, View v, int dialogAnimaType, DialogCallback closeListener) {
        showViewWithOutsideClick(context, v, dialogAnimaType, null, closeListener);
    }

    public static void showViewWithOutsideClick(@NonNull Context context, @NonNull View v, int dialogAnimaType, @Nullable DialogContainer.OutsideClickListener outsideClickListener, @Nullable DialogCallback dialogCallback) {
        // Uses the dialog_full_70_tran style and keeps the back key enabled.
        showStyledViewFull(context, v, dialogAnimaType, R.style.dialog_full_70_tran, outsideClickListener, dialogCallback, true);
    }

    /**
     * 有style 有关闭事件的view
     */
    public static void showStyledViewWithOutsideClick(@NonNull Context context, @NonNull View v, int dialogAnimaType, int styleId, @Nullable DialogContainer.OutsideClickListener outsideClickListener, @Nullable DialogCallback closeListener) {
        showStyledViewFull(context, v, dialogAnimaType, styleId, outsideClickListener, closeListener, true);
    }

    /**
     * 带style的容器dialog
     */
    public static void showStyledViewFull(@NonNull Context context, @NonNull View v, int dialogAnimaType, int styleId,
                                          @Nullable DialogContainer.OutsideClickListener outsideClickListener,
                                          @Nullable DialogCallback dialogDismissListener,
                                            final boolean cancelable) {
        // Unlike the common dialog, the window gets the full screen width (ratio 1) and the
        // caller's view sits inside a DialogContainer, whose empty area reports taps through
        // outsideClickListener.
        final SizedDialog dialog = new SizedDialog(context, styleId);

        DialogContainer container = new DialogContainer(context);
        container.setOnOutSideClickListener(outsideClickListener);
        container.addContent(v, dialogAnimaType);

        dialog.setContentView(container);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setWidthRatio(1);
        ImmersiveUtil.showImmersiveDialog(dialog);

        // Returning true consumes the back key so the dialog is not cancelled; any other key, or
        // back when cancelable, returns false and gets the dialog's normal handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
            }
        });
        // The view gets a DismissTask bound to this dialog, and calling it goes through dismiss
        // and so through the dismiss listener below.
        if (v instanceof DismissAware) {
            // 让 view 自己可以关闭弹窗
            ((DismissAware)v).setDismissCallback(DismissTask.create(dialog));
        }
        // As with the common dialog, a cancel is followed by a dismiss, so the callback is left
        // to the dismiss listener and runs once.
        dialog.setOnCancelListener(
                ViewCancelListener.create(dialog, null)
        );
        dialog.setOnDismissListener(
                ViewDismissListener.create(dialog, dialogDismissListener)
        );
    }

    static void onCancelFromView(SizedDialog dialog, @Nullable DialogCallback wasCancel, DialogInterface dialog1) {
        // showStyledViewFull creates ViewCancelListener with a null callback, so on that path only
        // the immersive state is undone.
        ImmersiveUtil.dismissImmersiveDialog(dialog);
        if (wasCancel != null) {
            wasCancel.onClose();
        }
    }

    static void onDismissFromView(SizedDialog dialog, @Nullable DialogCallback wasDismiss, DialogInterface dialog1) {
        // Runs for every close of a view dialog, so the caller's callback fires once per closing,
        // whatever closed it.
        ImmersiveUtil.dismissImmersiveDialog(dialog);
        if (wasDismiss != null) {
            wasDismiss.onClose();
        }
    }

}
