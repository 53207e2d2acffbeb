/*
 * Builds and shows dialogs inside a BaseFullScreenDialog: a common text dialog with up to three
 * buttons, a host that wraps any caller view in a DialogMainView with an animation, and a share
 * dialog with two buttons. Each full method inflates or wraps its content, configures the dialog,
 * shows it through SystemUiUtil.showDialog, and then attaches cancel and dismiss listeners that
 * call SystemUiUtil.dialogOnCancel. The shorter overloads only pass null titles, null button
 * texts, null listeners or a default style on to the full showDialog or showCommonView. Every
 * button handler dismisses the dialog before it calls the caller's callback.
 */
package com.talvavia.snake.helper.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.helper.other.SystemUiUtil;
import com.talvavia.snake.helper.ui.SingleClickListener;
import com.talvavia.snakeoff.R;

/**
 * 描述：弹窗处理
 */

public class DialogUtil {

    /**
     * Untitled single-button dialog; sure and cancel texts are null, so those two buttons are
     * hidden and only singleTx's button can appear.
     */
    public static void showDialogSingleButton(@NonNull Context context, @Nullable String content, @Nullable String singleTx, @Nullable SingleButtonDialogCallback callback) {
        showDialog(context, null, content, singleTx, null, null, callback, null);
    }

    /**
     * Same as the untitled single-button form, but cancelListener is told once when the dialog
     * closes by any route.
     */
    public static void showDialogSingleButton(@NonNull Context context, @Nullable String content, @Nullable String singleTx, @Nullable SingleButtonDialogCallback callback,
                                              @Nullable CancelListener cancelListener) {
        showDialog(context, null, content, singleTx, null, null, callback, null, cancelListener);
    }

    /**
     * Titled single-button dialog; it differs from the first overload only by the extra title
     * argument.
     */
    public static void showDialogSingleButton(@NonNull Context context, @Nullable String title, @Nullable String content, @Nullable String single, @Nullable SingleButtonDialogCallback callback) {
        showDialog(context, title, content, single, null, null, callback, null);
    }

    /**
     * Titled two-button dialog; the single-button text is null, so that button stays hidden.
     */
    public static void showDialogDoubleButton(@NonNull Context context, @Nullable String title, @Nullable String content, @Nullable String sureTx, @Nullable String cancelTx, @Nullable DoubleButtonDialogCallback callback) {
        showDialog(context, title, content, null, sureTx, cancelTx, null, callback);
    }

    public static void showDialogDoubleButton(@NonNull Context context, @Nullable String content, @Nullable String sureTx, @Nullable String cancelTx, @Nullable DoubleButtonDialogCallback callback) {
        showDialog(context, null, content, null, sureTx, cancelTx, null, callback);
    }

    /**
     * Full form without a cancel listener; it forwards with a null listener.
     */
    public static void showDialog(@NonNull Context context, @Nullable String title, @Nullable String content,
                                  @Nullable String single, @Nullable String sure, @Nullable String cancel,
                                  @Nullable SingleButtonDialogCallback singleCallback, @Nullable DoubleButtonDialogCallback doubleCallback) {
        showDialog(context, title, content, single, sure, cancel, singleCallback, doubleCallback, null);
    }

    /**
     * Which buttons appear depends only on whether each text is empty, not on which callbacks are
     * given. For example single "OK" with sure and cancel null shows one button whose tap calls
     * singleCallback; a sure text with a null doubleCallback still shows a button that just
     * dismisses.
     */
    public static void showDialog(@NonNull Context context, @Nullable String title, @Nullable String content,
                                  @Nullable String single, @Nullable String sure, @Nullable String cancel,
                                  @Nullable SingleButtonDialogCallback singleCallback, @Nullable DoubleButtonDialogCallback doubleCallback,
                                  @Nullable CancelListener cancelListener) {
        // Inflated without a parent; setContentView below attaches it to the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_view, null);

        final TextView titleTx = view.findViewById(R.id.dialog_common_title);
        final TextView contentTx = view.findViewById(R.id.dialog_common_content);
        final TextView singleBt = view.findViewById(R.id.dialog_common_single_bt);
        final TextView sureBt = view.findViewById(R.id.dialog_common_sure_bt);
        final TextView cancelBt = view.findViewById(R.id.dialog_common_cancel_bt);

        //控制是否显示
        titleTx.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // TextUtils.isEmpty treats null and "" alike, so either hides the view.
        contentTx.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        singleBt.setVisibility(TextUtils.isEmpty(single) ? View.GONE : View.VISIBLE);
        sureBt.setVisibility(TextUtils.isEmpty(sure) ? View.GONE : View.VISIBLE);
        cancelBt.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);

        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.initY();

        // Texts are set on hidden views too; a null text simply leaves the view empty.
        titleTx.setText(title);
        contentTx.setText(content);
        singleBt.setText(single);
        sureBt.setText(sure);
        cancelBt.setText(cancel);

        // Dismissing first closes the dialog even if the callback throws, and the dismissal also
        // reaches the dismiss listener below, so cancelListener runs for button taps as well.
        singleBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                dialog.dismiss();
                if (singleCallback != null)
                    singleCallback.onClick();
            }
        });
        sureBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                dialog.dismiss();
                if (doubleCallback != null)
                    doubleCallback.onClickSure();
            }
        });
        cancelBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                dialog.dismiss();
                if (doubleCallback != null)
                    doubleCallback.onClickCancel();
            }
        });

        // The listeners are attached after showing; both share the closed flag declared below.
        SystemUiUtil.showDialog(dialog);

        // Back key and outside touch cancel the dialog, and cancelling also dismisses it, so both
        // listeners run; the flag lets only the first one act. Button taps reach cancelListener
        // through dismissal as well.
        final boolean[] closed = new boolean[1];
        // A one-element array is used because a lambda can only capture an effectively final
        // local, yet it must still flip the flag.
        dialog.setOnCancelListener(dialogInterface -> {
            if (closed[0]) return;
            closed[0] = true;
            // With the flag, dialogOnCancel runs at most once for this dialog instance.
            SystemUiUtil.dialogOnCancel(dialog);
            if (cancelListener != null)
                cancelListener.onCancel();
        });
        dialog.setOnDismissListener(dialogInterface -> {
            if (closed[0]) return;
            closed[0] = true;
            SystemUiUtil.dialogOnCancel(dialog);
            if (cancelListener != null)
                cancelListener.onCancel();
        });
    }

    /**
     * Custom style with no outside-click or cancel listener.
     */
    public static void showCommonView(Context context, View view, int animType, int styleId) {
        showCommonView(context, view, animType, styleId, null, null);
    }

    /**
     * Uses the default dialog_full_70_tran style through the five-argument overload.
     */
    public static void showCommonView(Context context, View view, int animType) {
        showCommonView(context, view, animType, null, null);
    }

    /**
     * Default style, no outside-click listener, but with a close notification.
     */
    public static void showCommonView(Context context, View view, int animType, CancelListener cancelListener) {
        showCommonView(context, view, animType, null, cancelListener);
    }

    public static void showCommonView(@NonNull Context context, @NonNull View view, int animType, @Nullable DialogMainView.OutSideClickListener outsideClickListener, @Nullable CancelListener cancelListener) {
        showCommonView(context, view, animType, R.style.dialog_full_70_tran, outsideClickListener, cancelListener);
    }

    /**
     * The caller's view is not shown directly; it is added to a DialogMainView with animType, and
     * that wrapper becomes the dialog content and receives the outside-click listener.
     */
    public static void showCommonView(@NonNull Context context, @NonNull View view, int animType, int styleId, @Nullable DialogMainView.OutSideClickListener outsideClickListener, @Nullable CancelListener cancelListener) {
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, styleId);
        DialogMainView dialogMainView = new DialogMainView(context);
        dialogMainView.setOnOutSideClickListener(outsideClickListener);
        dialogMainView.addViewWithAnim(view, animType);
        dialog.setContentView(dialogMainView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.init(1f);

        SystemUiUtil.showDialog(dialog);

        // A view that implements ICloseView gets dialog::dismiss as its close callback, so it can
        // close its own dialog; that dismissal passes through the dismiss listener below and
        // reaches cancelListener.
        if (view instanceof ICloseView) {
            ((ICloseView) view).registerOnCloseListener(dialog::dismiss);
        }

        // A cancel also dismisses, so the flag lets only the first listener act for one close.
        final boolean[] closed = new boolean[1];
        // The flag is never reset, which fits because each call builds a new dialog that closes
        // once.
        dialog.setOnCancelListener(dialogInterface -> {
            if (closed[0]) return;
            closed[0] = true;
            SystemUiUtil.dialogOnCancel(dialog);
            if (cancelListener != null)
                cancelListener.onCancel();
        });
        dialog.setOnDismissListener(dialogInterface -> {
            if (closed[0]) return;
            closed[0] = true;
            SystemUiUtil.dialogOnCancel(dialog);
            if (cancelListener != null)
                cancelListener.onCancel();
        });

    }

    /**
     * Unlike showDialog, no view is hidden here; an empty title or button text keeps whatever text
     * the share layout already holds, while content is always set.
     */
    public static void showShareDialog(@NonNull Context context, @Nullable String title, @Nullable String content,
                                       @Nullable String sureText, @Nullable DialogButtonClickedListener sureCallback,
                                       @Nullable String cancelText, @Nullable DialogButtonClickedListener cancelCallback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_share, null);

        final TextView titleTx = view.findViewById(R.id.dialog_share_title);
        final TextView contentTx = view.findViewById(R.id.dialog_share_content);
        final TextView sureBt = view.findViewById(R.id.dialog_share_sure_bt);
        final TextView cancelBt = view.findViewById(R.id.dialog_share_cancel_bt);

        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.initY();

        // For example, a null or "" title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            titleTx.setText(title);
        }
        contentTx.setText(content);
        if (!TextUtils.isEmpty(sureText)) {
            sureBt.setText(sureText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelBt.setText(cancelText);
        }

        // Tapping sure dismisses the dialog, then calls sureCallback if one was given.
        sureBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                dialog.dismiss();
                if (sureCallback != null)
                    sureCallback.onClick();
            }
        });

        // Tapping cancel dismisses the dialog, then calls cancelCallback if one was given.
        cancelBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                dialog.dismiss();
                if (cancelCallback != null)
                    cancelCallback.onClick();
            }
        });

        SystemUiUtil.showDialog(dialog);

        // There is no shared flag here, so a back press or an outside tap can run dialogOnCancel
        // from both the cancel and the dismiss listener.
        dialog.setOnCancelListener(dialogInterface -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnDismissListener(dialogInterface -> SystemUiUtil.dialogOnCancel(dialog));
    }


    /**
     * No-argument button callback used by the share dialog's two buttons.
     */
    public interface DialogButtonClickedListener {
        void onClick();
    }

    /**
     * Told once when a showDialog or showCommonView dialog closes, whether by back key, outside
     * tap, button tap or self-dismissal.
     */
    public interface CancelListener {
        void onCancel();
    }
}
