/*
 * Builds a list dialog in code: a vertical LinearLayout with an optional title and divider, then
 * one fixed-height text row per item with dividers between rows. showList creates the SizedDialog
 * first and fills the layout already set as its content. It binds each row to its index through
 * ItemClickBinder and hands the dialog to ImmersiveUtil. The package-level static methods do the
 * work for the small binder classes, dismissing on clicks and undoing the immersive state on
 * dismiss or cancel.
 */
package com.talvavia.snake.helper.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.helper.utility.ImmersiveUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snakeoff.R;

public class ListDialog {


    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 显示列表弹窗
     *
     * @param itemTitles              条目
     * @param hasTitle                是否有标题
     * @param title                   标题
     * @param cancelOnTouchOutside    是否点击周围可以关闭弹窗
     */
    public static void showList(Context context, String[] itemTitles, boolean hasTitle,
                                String title, boolean cancelOnTouchOutside, ItemClickListener onItemClickListener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        SizedDialog dialog = new SizedDialog(context, R.style.dialog_style);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // setFullWidth sets the window width to half the screen, e.g. 540 px on a 1080 px wide
        // screen.
        dialog.setFullWidth();

        if (hasTitle) {
            TextView titleTextView = addTitle(context, layout);
            // A null title shows as an empty bar instead of hiding the title row.
            titleTextView.setText(title != null ? title : "");
        }

        int length = itemTitles.length;
        // Each row keeps its own index: itemTitles {"A","B","C"} gives rows 0, 1 and 2, and only
        // row 2 is passed isLast, so it has no divider below it; an empty array adds no rows.
        for (int i = 0; i < length; i++) {
            TextView txtView = addItem(context, layout, i == length - 1, hasTitle);
            txtView.setText(itemTitles[i]);
            txtView.setOnClickListener(
                    ItemClickBinder.create(dialog, onItemClickListener, i)
            );
        }
        // Clicks on the layout itself dismiss only when cancelOnTouchOutside is set; row clicks go
        // to the rows' own listeners.
        if (cancelOnTouchOutside) {
            layout.setOnClickListener(
                    LayoutClickBinder.create(dialog)
            );

        }
        ImmersiveUtil.showImmersiveDialog(dialog);
        dialog.setOnDismissListener(ListDismissBinder.create(dialog));

        dialog.setOnCancelListener(
                ListCancelBinder.create(dialog)
        );
    }

    // 列表项点击  关闭dialog
    static void onItemClicked(SizedDialog dialog, ItemClickListener onItemClickListener, int i, View view) {
        // The dialog is dismissed before the listener gets the row index, so any row click both
        // closes the dialog and reports i.
        dialog.dismiss();

        onItemClickListener.onItemClick(i);
    }

    // 点击透明区域 -> dialog取消
    static void onLayoutClicked(SizedDialog dialog, View view) {
        dialog.dismiss();
    }

    // 移除沉浸式状态
    static void onListDismissed(SizedDialog dialog, DialogInterface dialog1) {
        ImmersiveUtil.dismissImmersiveDialog(dialog);
    }

    static void onListCancelled(SizedDialog dialog, DialogInterface dialog1) {
        ImmersiveUtil.dismissImmersiveDialog(dialog);
    }

    private static TextView addTitle(Context context, LinearLayout root) {
        // Title: white 16dp text, left-aligned and vertically centred, with 15dp left and 12dp top
        // and bottom padding, followed by a 0.5dp grey divider drawn as an ImageView with only a
        // background colour.
        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleTextView.setPadding(ScreenUtil.dpToPx(15f), ScreenUtil.dpToPx(12f), 0, ScreenUtil.dpToPx(12f));
        titleTextView.setBackgroundResource(R.drawable.shape_ff5758_corners_tl4_tr4);

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(titleTextView, titleLayoutParams);

        ImageView titleImageView = new ImageView(context);
        titleImageView.setBackgroundColor(Color.rgb(221, 220, 224));
        root.addView(titleImageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(0.5f)));

        return titleTextView;
    }

    private static TextView addItem(Context context, LinearLayout root,
                                    boolean isLast, boolean hasTitle) {
        TextView textView = new TextView(context);
        // Rows are 60dp tall, with 17dp dark grey text and 15dp left padding.
        textView.setTextColor(Color.rgb(51, 51, 51));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(ScreenUtil.dpToPx(15f), 0, 0, 0);

        // Only the last row of a titled list takes the alternative background; every other row,
        // and every row of an untitled list, uses sel_f0f0f0.
        if (hasTitle && isLast) {
            textView.setBackgroundResource(R.drawable.sel_f0f0f0_corners_bl4_br4);
        } else {
            textView.setBackgroundResource(R.drawable.sel_f0f0f0);
        }
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(60));
        root.addView(textView, textLayoutParams);

        // Dividers go between rows only, so n items add n-1 dividers.
        if (!isLast) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.rgb(221, 220, 224));

            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPx(0.5f));
            root.addView(imageView, imageLayoutParams);
        }
        return textView;
    }
}
