/*
 * Shows an activity notice in a dialog panel with a title, an image and one action button.
 * Building the view inflates the layout, sets the static shown flag and shows a "loading picture"
 * drawable. update() then fills the panel from a NoticeInfo, and the notice type decides what the
 * button does: type 2 claims a coin reward over HTTP, and any other type just closes. After the
 * panel closes, the endless rank dialog follows only when the view was opened from home.
 */
package com.talvavia.snake.module.home.activityplanning;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.imageloader.ImageLoaderUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.helper.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.rank.RankManageNew;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.manager.NoticeManager;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.ActivityCoinHandler;
import com.talvavia.snake.module.net.handler.ActivityPlanningHandler;
import com.talvavia.snake.widget.TextDrawable;
import com.talvavia.snakeoff.R;

public class ActivityPlanningView extends DialogContainerView implements View.OnClickListener {
    private TextView title;
    private ImageView content;
    private TextView actionBt;
    private Drawable placeHolderDrawable;
    private Drawable errorDrawable;

    private ActivityPlanningHandler.NoticeInfo noticeInfo;
    /**
     * Copied from noticeInfo.type in update(). Value 2 makes the button claim a reward, and
     * success changes it to 3.
     */
    private int actionType;
    private int activityId;

    /**
     * Set to true by every constructor through init() and never reset in this class, so it stays
     * true for the rest of the process.
     */
    public static boolean shown = false;

    /**
     * Only the two-argument constructor can set this. It decides whether showRankDialog() does
     * anything.
     */
    private boolean isFromHome = false;

    public ActivityPlanningView(Context context) {
        super(context);
        init();
    }

    public ActivityPlanningView(Context context, boolean isFromHome) {
        super(context);
        this.isFromHome = isFromHome;
        init();
    }

    /**
     * The layout must be inflated before any findViewById call. The placeholder stays in place
     * until update() or setFail() replaces it.
     */
    private void init() {
        shown = true;
        LayoutInflater.from(getContext()).inflate(R.layout.home_activity_planning, this);
        findViewById(R.id.home_activity_planning_dismiss).setOnClickListener(this);
        findViewById(R.id.home_activity_planning_action_bt).setOnClickListener(this);
        initDrawable();
        title = (TextView) findViewById(R.id.home_activity_planning_title);
        content = (ImageView) findViewById(R.id.home_activity_planning_content);
        actionBt = (TextView) findViewById(R.id.home_activity_planning_action_bt);

        content.setImageDrawable(placeHolderDrawable);
    }

    /**
     * Both drawables are 417x198 dp with 14 dp text and 5 dp corners. Only their string resource
     * differs.
     */
    private void initDrawable() {
        placeHolderDrawable = TextDrawable.builder().beginConfig()
                .width(ScreenUtil.dpToPx(getContext(), 417))
                .height(ScreenUtil.dpToPx(getContext(), 198))
                .fontSize(ScreenUtil.dpToPx(getContext(), 14))
                .endConfig()
                .buildRoundRect(getContext().getString(R.string.Loading_picture), getContext().getResources().getColor(R.color.text_color), ScreenUtil.dpToPx(getContext(), 5));

        errorDrawable = TextDrawable.builder().beginConfig()
                .width(ScreenUtil.dpToPx(getContext(), 417))
                .height(ScreenUtil.dpToPx(getContext(), 198))
                .fontSize(ScreenUtil.dpToPx(getContext(), 14))
                .endConfig()
                .buildRoundRect(getContext().getString(R.string.Loading_picture_failed), getContext().getResources().getColor(R.color.text_color), ScreenUtil.dpToPx(getContext(), 5));
    }

    @Override
    public void onClick(View v) {
        // Dismiss closes the panel and then moves on to the rank dialog.
        switch (v.getId()) {
            case R.id.home_activity_planning_dismiss:
                doNext(true);

                break;
            case R.id.home_activity_planning_action_bt:
                actionBtClicked();

                break;
        }
    }

    private void actionBtClicked() {
        // For type 2 the panel closes without moving on yet. The rank dialog comes after the
        // request ends: on success when the result dialog is cancelled, and on failure straight
        // away.
        switch (actionType) {
            case 2:
                // 领礼包
                doNext(false);
                final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
                progressDialogUtil.showLoading(getContext(), null, true);
                HttpUtil.getActivityCoin(activityId, new ActivityCoinHandler.Callback() {
                    @Override
                    public void onSuccess(@NonNull String text) {
                        progressDialogUtil.hideLoading();
                        // Clears the notice manager's cache time before the notice state is marked
                        // as gained.
                        NoticeManager.getInstance().clearCacheTime();

                        if (noticeInfo != null) {
                            // Adds the notice's coin amount to the local login state, in addition
                            // to the server-side claim.
                            LoginHelper.addCoin(noticeInfo.coin);
                        }

                        NoticeManager.getInstance().setGainSuccess();
                        // 变成领取成功
                        actionType = 3;
                        // Marks the shared notice object as claimed, so a later update() with it
                        // gets the grey button and a click only closes.
                        noticeInfo.type = 3;
                        // Shows the server's text with one Confirm button. Cancelling that dialog
                        // leads on to the rank dialog.
                        DialogUtil.showDialogSingleButton(getContext(), text, getContext().getString(R.string.Confirm), null, new DialogUtil.CancelListener() {
                            @Override
                            public void onCancel() {
                                showRankDialog();
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NonNull String msg) {
                        progressDialogUtil.hideLoading();
                        ToastUtil.show(msg);
                        showRankDialog();
                    }
                });

                break;
            default:
                doNext(true);

                break;
        }
    }

    /**
     * A null notice only shows the error image and leaves the earlier fields unchanged. A null
     * btnText keeps the layout's button label. Types 1 and 2 get the ff5758 background and the
     * rest get 95a5a6, so for example type 3 after a claim turns grey.
     */
    public void update(ActivityPlanningHandler.NoticeInfo noticeInfo) {
        if (noticeInfo == null) {
            setFail("");

            return;
        }

        this.noticeInfo = noticeInfo;
        this.actionType = noticeInfo.type;
        this.activityId = noticeInfo.activityId;

        title.setText(noticeInfo.title);

        if (noticeInfo.btnText != null) {
            actionBt.setText(noticeInfo.btnText);
        }

        // With no URL nothing is loaded; otherwise the image loader shows the placeholder while
        // loading and the error drawable if loading fails.
        if (noticeInfo.imageUrl == null) {
            content.setImageDrawable(errorDrawable);
        } else {
            ImageLoaderUtil.loadNormalImage(noticeInfo.imageUrl, content, placeHolderDrawable, errorDrawable);
        }

        switch (noticeInfo.type) {
            case 1:
            case 2:
                actionBt.setBackgroundResource(R.drawable.sel_ff5758_corners4);

                break;
            default:
                actionBt.setBackgroundResource(R.drawable.sel_95a5a6_corners4);

                break;
        }
    }

    /**
     * msg is not used; only the error image is shown.
     */
    public void setFail(String msg) {
        content.setImageDrawable(errorDrawable);
    }

    /**
     * close() always runs. showNext only adds the rank dialog, which itself also depends on
     * isFromHome.
     */
    private void doNext(boolean showNext) {
        close();

        if (showNext) {
            showRankDialog();
        }
    }

    private void showRankDialog() {
        if (isFromHome) {
            RankManageNew.getInstance().showLastEndlessRankDialog(getContext());
        }
    }
}
