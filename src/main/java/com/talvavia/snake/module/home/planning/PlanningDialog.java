/*
 * Shows one in-app activity as a view with a title, a banner image and an action button, and
 * handles taps on the close control, the button and the image. setInfo() copies the activity's
 * state and id into fields and picks the button background. performAction() then acts on that
 * state: state 2 claims through GameApi, state 4 opens the activity URL, and other states close.
 * The close control and the default action call refresh() and then the cancel listener when one is
 * set. A successful claim adds the activity's coins to the user, marks the notice read and moves
 * the state to 3.
 */
package com.talvavia.snake.module.home.planning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.response.TextResponseHandler;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.NoticeManager;
import com.talvavia.snake.module.api.response.ActivityHandler;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.widget.PlaceholderDrawable;
import com.talvavia.snakeoff.R;

public class PlanningDialog extends BaseFrameView implements View.OnClickListener {

    private ImageView contentImage;
    private TextView actionButton;
    private TextView title;

    /**
     * The last activity passed to setInfo(). It is null until then, and while it is null, taps on
     * the image do nothing.
     */
    private ActivityHandler.ActivityInfo info;
    private Dialogs.DialogCallback cancelListener;
    /**
     * Copied from info.state in setInfo() and set to 3 after a successful claim; performAction()
     * acts on it. Before setInfo() it is 0, which falls to the default close branch.
     */
    private int status;
    private int activityId;

    /**
     * Built once per view in createPlaceholders() and shared by the first display, the loader and
     * setFail().
     */
    private Drawable loadingDrawable;
    private Drawable failedDrawable;

    /**
     * Static, so every instance shares it. It is set to true whenever a PlanningDialog is built,
     * and this class never resets it.
     */
    public static boolean initialized = false;

    public PlanningDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        initialized = true;
        LayoutInflater.from(getContext()).inflate(R.layout.home_activity_planning, this);
        findViewById(R.id.home_activity_planning_dismiss).setOnClickListener(this);
        findViewById(R.id.home_activity_planning_action_bt).setOnClickListener(this);

        // The placeholders must exist before the image is given the loading drawable below.
        createPlaceholders();
        title = (TextView) findViewById(R.id.home_activity_planning_title);
        contentImage = (ImageView) findViewById(R.id.home_activity_planning_content);
        actionButton = (TextView) findViewById(R.id.home_activity_planning_action_bt);
        // The banner shows the loading placeholder until setInfo() either starts a load or shows
        // the failure placeholder.
        contentImage.setImageDrawable(loadingDrawable);
        contentImage.setOnClickListener(this);
    }


    private void createPlaceholders() {
        // 417x198dp with 14dp corners and the loading text; no background color is set. The failed
        // version differs only in its text.
        loadingDrawable = PlaceholderDrawable.getInstance().newBuilder()
                .width(ScreenUtil.dpToPx(getContext(), 417.0F))
                .height(ScreenUtil.dpToPx(getContext(), 198.0F))
                .radius(ScreenUtil.dpToPx(getContext(), 14.0F))
                .build()
                .text(getContext().getString(R.string.Loading_picture), getContext().getResources().getColor(R.color.text_color), ScreenUtil.dpToPx(getContext(), 5.0F));

        failedDrawable = PlaceholderDrawable.getInstance().newBuilder()
                .width(ScreenUtil.dpToPx(getContext(), 417.0F))
                .height(ScreenUtil.dpToPx(getContext(), 198.0F))
                .radius(ScreenUtil.dpToPx(getContext(), 14.0F))
                .build()
                .text(getContext().getString(R.string.Loading_picture_failed), getContext().getResources().getColor(R.color.text_color), ScreenUtil.dpToPx(getContext(), 5.0F));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_activity_planning_dismiss:
                refresh();
                // Close path: refresh() runs first, then the listener if one was set.
                if (cancelListener != null) {
                    cancelListener.onClose();
                }
                break;
            case R.id.home_activity_planning_action_bt:
                performAction();
                break;
            case R.id.home_activity_planning_content:
                // The image is tappable only after setInfo() supplies an activity; openUrl()
                // ignores an empty URL.
                if (info != null) {
                    openUrl(info.url);
                }
                break;
            default:
                break;
        }
    }

    private void performAction() {
        switch (status) {
            case 2:
                // refresh() runs before the request starts, and the loading dialog stays on the
                // same context while fetchActivity runs.
                refresh();
                final LoadingDialogHelper loading = new LoadingDialogHelper();
                loading.show(getContext(), null, true);
                GameApi.fetchActivity(activityId, new TextResponseHandler.TextCallback() {
                    @Override
                    public void onSuccess(@NonNull String msg) {
                        loading.dismiss();
                        NoticeManager.getInstance().resetFetchTime();
                        if (info != null) {
                            UserStore.addCoin(info.coin);
                        }
                        NoticeManager.getInstance().markNoticeRead();
                        // Both the field and info.state become 3, so another tap on the button
                        // takes the default close branch instead of claiming again.
                        status = 3;
                        info.state = 3;
                        //bi
                        BiReport.reportReserved((Activity) getContext(), info.coin, 6);

                        // The server's message is shown with a confirm button, and the cancel
                        // listener is passed to that message dialog rather than called here.
                        Dialogs.showMessageWithCallback(getContext(), msg, getContext().getString(R.string.Confirm), null, cancelListener);
                    }

                    @Override
                    public void onFailure(@NonNull String statusStr) {
                        // On failure the state is left unchanged and the listener is called
                        // directly, with no message dialog.
                        loading.dismiss();
                        ToastUtil.showToast(statusStr);
                        if (cancelListener != null) {
                            cancelListener.onClose();
                        }
                    }
                });

                break;
            case 4:
                // State 4 opens the activity URL and neither calls refresh() nor the listener.
                openUrl(info.url);
                break;
            default:
                refresh();
                if (cancelListener != null) {
                    cancelListener.onClose();
                }
                break;
        }
    }

    private void openUrl(String url) {
        // A null or empty URL does nothing. Otherwise an ACTION_VIEW intent is started, and any
        // exception, such as no app handling the URI, is caught and printed.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setInfo(ActivityHandler.ActivityInfo info) {
        // A null info only shows the failure image; status, id and the other fields keep their
        // earlier values.
        if (info == null) {
            setFail("");
        } else {
            //活动信息初始化
            this.info = info;
            this.status = info.state;
            this.activityId = info.id;

            title.setText(info.title);

            // A null button text keeps whatever text the layout or an earlier call set.
            if (info.buttonText != null) {
                actionButton.setText(info.buttonText);
            }

            // Only null counts as missing here; an empty URL is still handed to the loader.
            if (info.imgUrl == null) {
                contentImage.setImageDrawable(failedDrawable);
            } else {
                ImageLoader.displayImageWithDrawables(info.imgUrl, contentImage, loadingDrawable, failedDrawable);
            }

            // States 1, 2 and 4 use one button background and every other state uses another;
            // performAction() chooses the action separately.
            switch (info.state) {
                case 1:
                case 2:
                case 4:
                    actionButton.setBackgroundResource(R.drawable.sel_ff5758_corners4);
                    break;

                default:
                    actionButton.setBackgroundResource(R.drawable.sel_95a5a6_corners4);
                    break;
            }
        }
    }

    /**
     * Only swaps in the failure placeholder; the status text is not displayed.
     */
    public void setFail(String statusStr) {
        contentImage.setImageDrawable(failedDrawable);
    }

    /**
     * The close paths and claim failures call this listener, and a successful claim passes it to
     * the message dialog. It may be left null.
     */
    public void setOnCancelListener(Dialogs.DialogCallback cancelListener) {
        this.cancelListener = cancelListener;
    }

}
