/*
 * Shows the game's modal dialogs with one shared look, each built on a BaseFullScreenDialog with
 * R.style.dialog_style. Every public method follows the same order: it inflates a layout (or
 * builds a LinearLayout), sets it as content, sets the outside-touch rule, calls init, fills in
 * texts and wires buttons, then hands the dialog to SystemUiUtil.showDialog. Each button first
 * dismisses the dialog and then calls the optional DialogCallback. Both the dismiss and cancel
 * listeners route to SystemUiUtil.dialogOnCancel, so every way of closing a dialog ends in that
 * call.
 */
package com.talvavia.snake.helper.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.helper.other.SystemUiUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snakeoff.R;

/**
 * 游戏内统一的dialog风格
 */
public class InnerDialogUtil {

    /**
     * Button result passed back to callers; every method that takes one accepts null and then just
     * closes the dialog on a button press.
     */
    public interface DialogCallback {
        /**
         * Called after dismiss() from the confirm button of any dialog.
         */
        void onClickSure();

        /**
         * Called after dismiss() from the cancel button of the two-button dialogs; closing by an
         * outside touch does not reach it in those methods.
         */
        void onClickCancel();
    }

    /**
     * Two-button tip with a title, where only the confirm label can be replaced. An empty or null
     * title falls back to R.string.Reminder, and an empty or null sureBtTx falls back to
     * R.string.Yes. The cancel button keeps whatever text the layout gives it.
     */
    public static void showDoubleBtTip(final Context context, String tl, String tip, String sureBtTx, final DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_double_bt, null);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        // init is called only after setContentView and setCanceledOnTouchOutside, the same order
        // used by every method here.
        dialog.init();

        TextView tlView = (TextView) contentView.findViewById(R.id.id_tip_double_bt_tl);
        TextView tipView = (TextView) contentView.findViewById(R.id.id_tip_double_bt_content_tx);
        // getText keeps any styling in the string resource, while the other methods use getString,
        // which yields plain text.
        tlView.setText(tl == null || "".equals(tl) ? context.getText(R.string.Reminder) : tl);
        tipView.setText(tip);

        TextView cancelBt = (TextView) contentView.findViewById(R.id.id_tip_double_bt_cancel_bt);
        TextView sureBt = (TextView) contentView.findViewById(R.id.id_tip_double_bt_sure_bt);
        sureBt.setText(sureBtTx == null || "".equals(sureBtTx) ? context.getString(R.string.Yes) : sureBtTx);

        // Dismiss runs before the callback, so a callback that opens another dialog does so after
        // this one is already closing.
        cancelBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickCancel();
            }
        });

        sureBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickSure();
            }
        });

        SystemUiUtil.showDialog(dialog);
        // Button presses end in dismiss and outside touches in cancel, so both listeners are set
        // to reach SystemUiUtil.dialogOnCancel either way.
        dialog.setOnDismissListener(dialog1 -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnCancelListener(cancelled -> SystemUiUtil.dialogOnCancel(dialog));
    }

    /**
     * One-button tip with a title. The cancel flag decides only whether an outside touch closes
     * it. Only the sure button calls the callback; an outside-touch close goes only to
     * SystemUiUtil.dialogOnCancel.
     */
    public static void showSingleBtTip(final Context context, String tl, String tip, boolean cancel, final DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_single_bt, null);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.init();

        TextView tlView = (TextView) contentView.findViewById(R.id.id_single_bt_tl);
        TextView tipView = (TextView) contentView.findViewById(R.id.id_single_bt_content_tx);
        tlView.setText(tl == null || "".equals(tl) ? context.getString(R.string.Reminder) : tl);
        tipView.setText(tip);

        TextView sureBt = (TextView) contentView.findViewById(R.id.id_single_bt_sure_bt);

        sureBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickSure();
            }
        });
        SystemUiUtil.showDialog(dialog);
        dialog.setOnDismissListener(dialog1 -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnCancelListener(cancelled -> SystemUiUtil.dialogOnCancel(dialog));
    }


    /**
     * Reports the zero-based position in the items array that showItemSelectDialog was given.
     */
    public interface DialogItemCallback {
        void onItemSelect(int index);
    }

    /**
     * One-button dialog with two text blocks and no title. Passing exactly "" as bottomTip removes
     * the lower block from the layout with GONE. A null bottomTip does not match "".equals, so the
     * block stays in place with no text.
     */
    public static void showDoubleTextSingleBtTip(Context context, String topTip, String bottomTip, DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_double_content_single_bt, null);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.init();

        TextView topTipView = (TextView) contentView.findViewById(R.id.id_ds_top_tx);
        TextView bottomTipView = (TextView) contentView.findViewById(R.id.id_ds_bottom_tx);
        topTipView.setText(topTip);
        if ("".equals(bottomTip)) {
            bottomTipView.setVisibility(View.GONE);
        } else {
            bottomTipView.setText(bottomTip);
        }

        TextView sureBt = (TextView) contentView.findViewById(R.id.id_ds_sure_bt);

        sureBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickSure();
            }
        });
        SystemUiUtil.showDialog(dialog);
        dialog.setOnDismissListener(dialog1 -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnCancelListener(cancelled -> SystemUiUtil.dialogOnCancel(dialog));
    }

    /**
     * Two-button dialog with two text blocks. Unlike the single-button version, it keeps the lower
     * block even when bottomTip is empty. Both button labels come from the layout.
     */
    public static void showDoubleTextDoubleBtTip(Context context, String topTip, String bottomTip, DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_double_content_double_bt, null);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.init();

        TextView topTipView = (TextView) contentView.findViewById(R.id.id_dd_top_tx);
        TextView bottomTipView = (TextView) contentView.findViewById(R.id.id_dd_bottom_tx);
        topTipView.setText(topTip);
        bottomTipView.setText(bottomTip);

        TextView sureBt = (TextView) contentView.findViewById(R.id.id_dd_sure_bt);
        TextView cancelBt = (TextView) contentView.findViewById(R.id.id_dd_cancel_bt);

        sureBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickSure();
            }
        });

        cancelBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickCancel();
            }
        });


        SystemUiUtil.showDialog(dialog);
        dialog.setOnDismissListener(dialog1 -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnCancelListener(cancelled -> SystemUiUtil.dialogOnCancel(dialog));

    }

    /**
     * @param cancelFlag 点击外部取消
     */
    public static void showItemSelectDialog(Context context, String[] items, boolean hasTitle, String title, boolean cancelFlag, final DialogItemCallback callback) {
        // The list is built in code rather than inflated. Views stack vertically in the order they
        // are added: an optional title and its divider, then each item followed by a divider,
        // except after the last item.
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(cancelFlag);
        dialog.init();


        // When hasTitle is true, a null title becomes "" so the header row still appears, but
        // empty.
        if (hasTitle) {
            TextView titleView = addTitle(context, contentView);
            titleView.setText(title == null ? "" : title);
        }


        // items must not be null, because items.length is read directly. An empty array adds no
        // rows, so the dialog shows only the title, or nothing. With 3 items and a title, the
        // order is title, line, item0, line, item1, line, item2.
        int count = items.length;
        for (int i = 0; i < count; i++) {
            boolean lastOne = i == count - 1;
            TextView item = addItem(context, contentView, lastOne, hasTitle);
            item.setText(items[i]);

            final int index = i;
            // The index is copied into a final local so each lambda keeps its own position.
            // callback is called without a null check, so this method needs a non-null callback.
            item.setOnClickListener(v -> {
                dialog.dismiss();
                callback.onItemSelect(index);
            });
        }

        // Items have click listeners of their own and take their taps. Taps on the title or on
        // divider lines have no listener, so they reach this container and close the dialog,
        // matching the outside-touch rule.
        if (cancelFlag) {
            contentView.setOnClickListener(v -> dialog.dismiss());
        }

        SystemUiUtil.showDialog(dialog);
        dialog.setOnDismissListener(dialog1 -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnCancelListener(cancelled -> SystemUiUtil.dialogOnCancel(dialog));

    }


    /**
     * Adds a white 16dp title row with a red drawable rounded at the top corners, then a 0.5dp
     * grey line under it. Returns the TextView so the caller can set the text.
     */
    private static TextView addTitle(Context context, LinearLayout view) {
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setPadding(ScreenUtil.dpToPx(15), ScreenUtil.dpToPx(12), 0, ScreenUtil.dpToPx(12));
        titleView.setBackgroundResource(R.drawable.shape_ff5758_corners_tl4_tr4);

        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.addView(titleView, params0);

        // Divider colour rgb(221, 220, 224), the same as the item dividers in addItem, so the
        // title line matches the list lines.
        ImageView lineView = new ImageView(context);
        lineView.setBackgroundColor(Color.rgb(221, 220, 224));

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(0.5f));
        view.addView(lineView, params1);

        return titleView;
    }


    /**
     * Adds one 60dp-high, full-width row with left-aligned 17dp dark text, and a 0.5dp divider
     * after it unless lastOne is true.
     */
    private static TextView addItem(Context context, LinearLayout view, boolean lastOne, boolean hasTitle) {
        TextView item = new TextView(context);
        item.setTextColor(Color.rgb(51, 51, 51));
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        item.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        item.setPadding(ScreenUtil.dpToPx(15), 0, 0, 0);
        // The row drawable rounded at the bottom corners is used only for the last row when a
        // title exists. Without a title, every row, the last included, uses the plain selector.
        item.setBackgroundResource(hasTitle && lastOne ? R.drawable.sel_f0f0f0_corners_bl4_br4 : R.drawable.sel_f0f0f0);

        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(60));
        view.addView(item, params0);

        // Leaving out the line after the last row keeps a divider from showing under the bottom of
        // the list.
        if (!lastOne) {
            ImageView line = new ImageView(context);
            line.setBackgroundColor(Color.rgb(221, 220, 224));

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPx(0.5f));
            view.addView(line, params1);
        }
        return item;
    }


    /**
     * Two-button tip where both labels can be replaced. An empty or null sureBtTx falls back to
     * R.string.Confirm, not the R.string.Yes used by the five-argument overload. An empty or null
     * cancleText falls back to R.string.Cancel.
     */
    public static void showDoubleBtTip(final Context context, String tl, String tip, String sureBtTx, String cancleText, final DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_double_bt, null);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.init();

        TextView tlView = (TextView) contentView.findViewById(R.id.id_tip_double_bt_tl);
        TextView tipView = (TextView) contentView.findViewById(R.id.id_tip_double_bt_content_tx);
        tlView.setText(tl == null || "".equals(tl) ? context.getString(R.string.Reminder) : tl);
        tipView.setText(tip);

        TextView cancelBt = (TextView) contentView.findViewById(R.id.id_tip_double_bt_cancel_bt);
        TextView sureBt = (TextView) contentView.findViewById(R.id.id_tip_double_bt_sure_bt);
        sureBt.setText(sureBtTx == null || "".equals(sureBtTx) ? context.getString(R.string.Confirm) : sureBtTx);
        cancelBt.setText(cancleText == null || "".equals(cancleText) ? context.getString(R.string.Cancel) : cancleText);

        cancelBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickCancel();
            }
        });

        sureBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickSure();
            }
        });
        SystemUiUtil.showDialog(dialog);
        dialog.setOnDismissListener(dialog1 -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnCancelListener(cancelled -> SystemUiUtil.dialogOnCancel(dialog));
    }


    /**
     * One-button tip with no title that the user can close only through the sure button.
     * setCancelable(false), no outside-touch close and a key listener that swallows BACK together
     * block every other way out.
     */
    public static void showSingleBtTipNoTitleUnClose(Context context, String tip, final DialogCallback callback) {

        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the first BACK press, with repeat count 0, marks the event as
                // handled, so the dialog's default BACK handling never runs for it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // 这里由于BACK键被拦截,所以如果要隐藏可返回true,或者直接调用dialog.dismiss();
                    // 这里如果return false的话,BACK按键事件会继续向上冒或者被别的响应,所以直接return true来拦截
                    return true;
                }
                // Other keys, and repeats of a held BACK key, go on to the dialog's normal
                // handling, which setCancelable(false) keeps from closing it.
                return false;
            }
        };

        View contentView = LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_single_bt, null);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        // setCancelable(false) already stops BACK and outside touches from cancelling; the
        // explicit setCanceledOnTouchOutside(false) below states the same rule for touches.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keylistener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.init();

        TextView tlView = (TextView) contentView.findViewById(R.id.id_single_bt_tl);
        TextView tipView = (TextView) contentView.findViewById(R.id.id_single_bt_content_tx);
        // The title view is hidden with GONE, so the shared single-button layout draws no title
        // space.
        tlView.setVisibility(View.GONE);
        tipView.setText(tip);

        TextView sureBt = (TextView) contentView.findViewById(R.id.id_single_bt_sure_bt);

        sureBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickSure();
            }
        });

        dialog.setOnDismissListener(dialog1 -> {
            if (callback != null) {
                callback.onClickCancel();
            }
        });
        SystemUiUtil.showDialog(dialog);
        dialog.setOnDismissListener(dialog1 -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnCancelListener(cancelled -> SystemUiUtil.dialogOnCancel(dialog));
    }

    /**
     * One-button tip with no title that closes on an outside touch, unlike
     * showSingleBtTipNoTitleUnClose. It uses the same layout and hides the title view.
     */
    public static void showSingleBtTipNoTitle(Context context, String tip, final DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_single_bt, null);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.init();

        TextView tlView = (TextView) contentView.findViewById(R.id.id_single_bt_tl);
        TextView tipView = (TextView) contentView.findViewById(R.id.id_single_bt_content_tx);
        tlView.setVisibility(View.GONE);
        tipView.setText(tip);

        TextView sureBt = (TextView) contentView.findViewById(R.id.id_single_bt_sure_bt);

        sureBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickSure();
            }
        });

        dialog.setOnDismissListener(dialog1 -> {
            if (callback != null) {
                callback.onClickCancel();
            }
        });

        SystemUiUtil.showDialog(dialog);
        dialog.setOnDismissListener(dialog1 -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnCancelListener(cancelled -> SystemUiUtil.dialogOnCancel(dialog));
    }

    /**
     * Two-button tip with no title. text1 labels the confirm button and text2 the cancel button,
     * each set as given with no fallback, so a null shows an empty button.
     */
    public static void showDoubleBtTipNoTitle(final Context context, String tip, String text1, String text2, final DialogCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_double_bt, null);
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.init();

        TextView tlView = (TextView) contentView.findViewById(R.id.id_tip_double_bt_tl);
        TextView tipView = (TextView) contentView.findViewById(R.id.id_tip_double_bt_content_tx);
        TextView cancleBt = (TextView) contentView.findViewById(R.id.id_tip_double_bt_cancel_bt);
        tlView.setVisibility(View.GONE);
        tipView.setText(tip);

        TextView sureBt = (TextView) contentView.findViewById(R.id.id_tip_double_bt_sure_bt);
        // text1 and text2 map to sure and cancel in that order, and the click handlers below use
        // the same pairing.
        sureBt.setText(text1);
        cancleBt.setText(text2);
        sureBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickSure();
            }
        });
        cancleBt.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onClickCancel();
            }
        });

        SystemUiUtil.showDialog(dialog);
        dialog.setOnDismissListener(dialog1 -> SystemUiUtil.dialogOnCancel(dialog));
        dialog.setOnCancelListener(cancelled -> SystemUiUtil.dialogOnCancel(dialog));
    }


}
