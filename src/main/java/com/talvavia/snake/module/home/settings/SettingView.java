/*
 * Builds the home settings panel from a layout, shows the stored sound, control-side, login and
 * rating state, and writes each change back when its control is tapped. Preferences in
 * GameInfoPrefs are read once, in refreshState at construction. After that each click handler
 * updates its own preference and icons directly, so screen and storage stay in step without
 * re-reading. The login button either opens the user view or runs the account call in startLogin,
 * and the close button and a finished account call both end with the inherited refresh(). The
 * casts to HomeActivity require the view to be built with that activity as its context.
 */
package com.talvavia.snake.module.home.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.helper.sdk.LongtuUtil;
import com.talvavia.snake.helper.utility.AppRater;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snakeoff.R;

public class SettingView extends BaseFrameView {
    /**
     * The same object handed to super; kept for inflating the layout and for the HomeActivity cast
     * after the account call.
     */
    private Context context;

    private ImageView bgVoiceButton, gameVoiceButton;
    private ImageView leftOperateButton, rightOperateButton, operateShowImage;
    private TextView loginStatusText;
    private TextView logoutButton;
    private ImageView closeButton;
    private TextView evaluateButton;
    /**
     * Visible only while UserStore.getCommentState() returns 0; it gets no click listener here.
     */
    private View giftGoldView;

    public SettingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with this view as parent so the ids below resolve inside the inflated layout; every
     * listener is the shared clickListener, which dispatches by view identity.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.home_setting_view, this);
        bgVoiceButton = (ImageView) findViewById(R.id.setting_bg_voice_bt);
        gameVoiceButton = (ImageView) findViewById(R.id.setting_game_voice_bt);
        leftOperateButton = (ImageView) findViewById(R.id.operate_pref_left_image);
        rightOperateButton = (ImageView) findViewById(R.id.operate_pref_right_image);
        operateShowImage = (ImageView) findViewById(R.id.operate_show_iamge);

        loginStatusText = (TextView) findViewById(R.id.setting_login_status_tx);
        logoutButton = (TextView) findViewById(R.id.setting_logout_bt);
        closeButton = (ImageView) findViewById(R.id.setting_close_bt);
        evaluateButton = (TextView) findViewById(R.id.setting_evaluate);
        giftGoldView = findViewById(R.id.gave_gold);

        bgVoiceButton.setOnClickListener(clickListener);
        gameVoiceButton.setOnClickListener(clickListener);
        leftOperateButton.setOnClickListener(clickListener);
        rightOperateButton.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        evaluateButton.setOnClickListener(clickListener);

        // Must run after the lookups above, since it writes to every one of these views.
        refreshState();
    }

    /**
     * All three GameInfoPrefs flags default to true, so with nothing stored both sounds show as
     * chosen and the left-hand control layout is selected.
     */
    private void refreshState() {
        boolean isBgVoc = GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true);
        bgVoiceButton.setImageResource(isBgVoc ? R.drawable.choose_icon : R.drawable.unchoose_icon);

        boolean isVoc = GameInfoPrefs.getInstance().getBoolean("game_voc", true);
        gameVoiceButton.setImageResource(isVoc ? R.drawable.choose_icon : R.drawable.unchoose_icon);

        boolean isOperateLeft = GameInfoPrefs.getInstance().getBoolean("is_operate_left", true);
        leftOperateButton.setImageResource(isOperateLeft ? R.drawable.choose_icon : R.drawable.unchoose_icon);
        // One flag drives both icons and the preview, so exactly one of left and right shows as
        // chosen.
        rightOperateButton.setImageResource(isOperateLeft ? R.drawable.unchoose_icon : R.drawable.choose_icon);
        operateShowImage.setBackgroundResource(isOperateLeft ? R.drawable.operate_left_show_image : R.drawable.operate_right_show_image);
        String loginStatusString;
        // A default login counts as visitor; any other login is labelled with a fixed provider
        // name inserted into the format string.
        if (UserStore.isDefaultLogin()) {
            loginStatusString = getContext().getString(R.string.visitor_status);
        } else {
            loginStatusString = String.format(getContext().getString(R.string.logged_in_with_XX), "Facebook");
        }
        loginStatusText.setText(loginStatusString);

        // The same button reads as log-in for a visitor and log-out otherwise; the click handler
        // branches on the same check.
        logoutButton.setText(UserStore.isDefaultLogin() ? getContext().getString(R.string.please_log_in) : getContext().getString(R.string.logout));

        if (UserStore.getCommentState() != 0) {
            giftGoldView.setVisibility(GONE);
        } else {
            giftGoldView.setVisibility(VISIBLE);
        }
    }

    /**
     * Compares the clicked view by reference and returns after the first match, so each tap
     * triggers one action.
     */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                refresh();
                return;
            }

            if (v == bgVoiceButton) {
                boolean isBgVoc = GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true);
                GameInfoPrefs.getInstance().putBoolean("game_bg_voc", !isBgVoc);
                // The icon is chosen from the value read before the write: if sound was on (true),
                // it is now off and shows unchoose_icon.
                bgVoiceButton.setImageResource(isBgVoc ? R.drawable.unchoose_icon : R.drawable.choose_icon);
                return;
            }

            if (v == gameVoiceButton) {
                boolean isVoc = GameInfoPrefs.getInstance().getBoolean("game_voc", true);
                GameInfoPrefs.getInstance().putBoolean("game_voc", !isVoc);
                gameVoiceButton.setImageResource(isVoc ? R.drawable.unchoose_icon : R.drawable.choose_icon);
                return;
            }

            // Tapping the side that is already selected rewrites the same state, so repeating it
            // changes nothing.
            if (v == leftOperateButton) {
                leftOperateButton.setImageResource(R.drawable.choose_icon);
                rightOperateButton.setImageResource(R.drawable.unchoose_icon);
                operateShowImage.setBackgroundResource(R.drawable.operate_left_show_image);
                GameInfoPrefs.getInstance().putBoolean("is_operate_left", true);
                return;
            }

            if (v == rightOperateButton) {
                leftOperateButton.setImageResource(R.drawable.unchoose_icon);
                rightOperateButton.setImageResource(R.drawable.choose_icon);
                operateShowImage.setBackgroundResource(R.drawable.operate_right_show_image);
                GameInfoPrefs.getInstance().putBoolean("is_operate_left", false);
                return;
            }

            if (v == logoutButton) {
                // Visitor: open the user view through HomeActivity, then refresh this panel;
                // otherwise run startLogin.
                if (UserStore.isDefaultLogin()) {
                    ((HomeActivity) getContext()).showUserView();
                    refresh();
                } else {
                    startLogin();
                }
                return;
            }

            if (v == evaluateButton) {
                rateApp();
            }
        }
    };

    private void startLogin() {

        // Shown before the request and dismissed in both callbacks, so it does not stay up after
        // the request finishes.
        final LoadingDialogHelper loadingDialog = new LoadingDialogHelper();
        loadingDialog.show(getContext(), null, true);

        AccountApi.logout(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // On success the activity receives the new user info, this panel runs refresh(),
                // and LongtuUtil is initialised again with the context.
                loadingDialog.dismiss();
                ((HomeActivity) context).onLoginSuccess(userInfo);
                refresh();
                LongtuUtil.initAsync(getContext());
            }

            @Override
            public void onLoginFailed(String errorInfo) {
                loadingDialog.dismiss();
                // Failure leaves the panel as it was and only shows the returned error text.
                ToastUtil.showToast(errorInfo);
            }
        });
    }

    private void rateApp() {
        AppRater.openRatePage(context);
        // Stored in UserPrefs, not GameInfoPrefs, and set as soon as the rate page is opened,
        // whatever the user does there.
        UserPrefs.getInstance().putBoolean("evaluate_pressed", true);
    }
}
