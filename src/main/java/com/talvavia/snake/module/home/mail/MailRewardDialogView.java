/*
 * Shows the outcome of claiming a mail's attachments. On success the title reads as received and
 * the attachments are listed in a horizontal strip; on failure the list is hidden and the given
 * failure text is shown instead. The views are looked up once in the constructor before either
 * branch runs, since both init methods write through these fields. An optional callback is kept
 * until the dialog is left through the action button or through onCancel, and whichever path comes
 * first runs it and clears it, so it fires at most once. The inner adapter renders each attachment
 * by its numeric type.
 */
package com.talvavia.snake.module.home.mail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.helper.imageloader.ImageLoaderUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.helper.ui.SingleClickListener;
import com.talvavia.snake.module.net.entity.MailInfo;
import com.talvavia.snake.widget.TextDrawable;
import com.talvavia.snakeoff.R;

import java.util.List;

@SuppressLint("ViewConstructor")
public class MailRewardDialogView extends DialogContainerView {
    private TextView title;
    private TextView text;
    private RecyclerView recyclerView;
    /**
     * Nullable; set to null after its single run.
     */
    private Runnable afterClose;

    public MailRewardDialogView(Context context, MailInfo mailInfo, boolean isSuccessful, String failureDesp, @Nullable Runnable afterClose) {
        super(context);

        LayoutInflater.from(context)
                .inflate(R.layout.view_mail_reward_dialog, this);

        title = (TextView) findViewById(R.id.mail_dialog_title);
        text = (TextView) findViewById(R.id.mail_dialog_text);
        recyclerView = (RecyclerView) findViewById(R.id.mail_dialog_recycler);
        this.afterClose = afterClose;

        // failureDesp is used only on the failure branch and mailInfo only on the success branch.
        if (isSuccessful) {
            initSuccessful(mailInfo);
        } else {
            initFailure(failureDesp);
        }

        findViewById(R.id.mail_dialog_action_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                actionBt();
            }
        });
    }

    public void actionBt() {
        // Closes first, then runs the callback, so the close has already been requested when the
        // callback runs.
        close();

        if (afterClose != null) {
            afterClose.run();
            // Clearing it keeps a later onCancel from running the callback a second time.
            afterClose = null;
        }
    }

    /**
     * The cancel path runs the callback without calling close and shares the same run-once guard
     * as actionBt.
     */
    public void onCancel() {
        if (afterClose != null) {
            afterClose.run();
            afterClose = null;
        }
    }

    private void initSuccessful(final MailInfo mailInfo) {
        title.setText(R.string.Received_successful);
        // Success hides the message text; the list's visibility is left as the layout sets it.
        text.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = ScreenUtil.dpToPx(getContext(), 20);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A 20dp right gap on all but the last item, so with 2 attachments only position 0
                // gets it.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = space;
                }
            }
        });
        recyclerView.setAdapter(new RecyclerAdapter(mailInfo.annexs));
    }

    /**
     * The parameter shadows the text field, hence this.text for the view.
     */
    private void initFailure(String text) {
        title.setText(R.string.Received_failure);
        recyclerView.setVisibility(View.GONE);
        this.text.setText(text);
    }

    private class RecyclerAdapter extends BaseQuickAdapter<MailInfo.Annex> {
        public RecyclerAdapter(List<MailInfo.Annex> data) {
            super(R.layout.item_mail_reward_dialog_recycler, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MailInfo.Annex item) {
            // Same mapping as the detail dialog: 1 is coins, 3 is a remote image with a
            // description that falls back to the skins string, and anything else gets the error
            // tile and the unknown-type label.
            switch (item.type) {
                case 1: {
                    helper.setImageResource(R.id.item_mail_dialog_recycler_image, R.drawable.mail_default_coin_annex_image);
                    helper.setText(R.id.item_mail_dialog_recycler_image_text, String.valueOf(item.coin));
                    // Passes the int coin straight to the format string, where the detail dialog
                    // passes it as a string.
                    helper.setText(R.id.item_mail_dialog_recycler_description, String.format(getContext().getString(R.string.XX_gold), item.coin));
                }
                break;
                case 3: {
                    if (TextUtils.isEmpty(item.imageUrl)) {
                        ((ImageView) helper.getView(R.id.item_mail_dialog_recycler_image)).setImageDrawable(createErrorDrawable());
                    } else {
                        ImageLoaderUtil.loadNormalImage(item.imageUrl,
                                (ImageView) helper.getView(R.id.item_mail_dialog_recycler_image),
                                createPlaceHolderDrawable(),
                                createErrorDrawable());
                    }
                    String desp = getContext().getString(R.string.skins);
                    if (!TextUtils.isEmpty(item.description)) {
                        desp = item.description;
                    }
                    // Cleared so a recycled holder drops any coin count from an earlier binding.
                    helper.setText(R.id.item_mail_dialog_recycler_image_text, "");
                    helper.setText(R.id.item_mail_dialog_recycler_description, desp);
                }
                break;
                default: {
                    helper.setImageDrawable(R.id.item_mail_dialog_recycler_image, createErrorDrawable());
                    helper.setText(R.id.item_mail_dialog_recycler_image_text, "");
                    helper.setText(R.id.item_mail_dialog_recycler_description, getContext().getString(R.string.Unknown_Attachment_Type));
                }
            }
        }

        /**
         * A fresh 70dp rounded tile per call, with the sk_white background, 10dp text and the
         * loading label; the error variant below differs only in its label.
         */
        private Drawable createPlaceHolderDrawable() {
            return TextDrawable.builder()
                    .beginConfig()
                    .width(ScreenUtil.dpToPx(getContext(), 70))
                    .height(ScreenUtil.dpToPx(getContext(), 70))
                    .fontSize(ScreenUtil.dpToPx(getContext(), 10))
                    .textColor(getResources().getColor(R.color.text_color))
                    .endConfig()
                    .buildRoundRect(getContext().getString(R.string.Loading_picture), getContext().getResources().getColor(R.color.sk_white)
                            , ScreenUtil.dpToPx(getContext(), 5));
        }

        private Drawable createErrorDrawable() {
            return TextDrawable.builder()
                    .beginConfig()
                    .width(ScreenUtil.dpToPx(getContext(), 70))
                    .height(ScreenUtil.dpToPx(getContext(), 70))
                    .fontSize(ScreenUtil.dpToPx(getContext(), 10))
                    .textColor(getResources().getColor(R.color.text_color))
                    .endConfig()
                    .buildRoundRect(getContext().getString(R.string.Loading_picture_failed), getContext().getResources().getColor(R.color.sk_white)
                            , ScreenUtil.dpToPx(getContext(), 5));
        }
    }
}
