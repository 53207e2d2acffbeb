/*
 * Settings dialog panel that shows and edits the game preferences (background music, game sound,
 * left- or right-hand controls) and the account state. Each constructor inflates the layout, binds
 * one shared click listener and calls refresh() once, which paints every control from GamePrefUtil
 * and LoginHelper. After that, each click writes its preference and updates only its own widgets.
 * Logout goes through LoginApi and passes the result to the hosting HomeActivity, so the view's
 * context must be that activity.
 */
package com.talvavia.snake.module.home.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.helper.longtu.LongtuUtil;
import com.talvavia.snake.helper.other.MarketStoreUtils;
import com.talvavia.snake.helper.pref.GamePrefUtil;
import com.talvavia.snake.helper.pref.UserPrefUtil;
import com.talvavia.snake.helper.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snakeoff.R;

public class SettingsView extends DialogContainerView {
    private Context mContext;

    private ImageView musicBgBt;
    private ImageView musicGameBt;
    private ImageView operateLeftBt;
    private ImageView operateRightBt;
    private ImageView operateShowImage;
    private TextView loginStatusTx;
    private TextView logoutBt;
    private ImageView closeBt;
    private TextView mEvaluateTv;
    /**
     * Reward marker next to the evaluate entry; refresh() shows it only while
     * LoginHelper.getEvaluateCommentState() returns 0.
     */
    private View gaveGold;

    public SettingsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Both constructors must reach this: the listener and refresh() use these view fields, and
     * calling them before the lookups below would throw NullPointerException.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_setting_view, this);

        musicBgBt = (ImageView) findViewById(R.id.setting_bg_voice_bt);
        musicGameBt = (ImageView) findViewById(R.id.setting_game_voice_bt);
        operateLeftBt = (ImageView) findViewById(R.id.operate_pref_left_image);
        operateRightBt = (ImageView) findViewById(R.id.operate_pref_right_image);
        operateShowImage = (ImageView) findViewById(R.id.operate_show_iamge);
        loginStatusTx = (TextView) findViewById(R.id.setting_login_status_tx);
        logoutBt = (TextView) findViewById(R.id.setting_logout_bt);
        closeBt = (ImageView) findViewById(R.id.setting_close_bt);
        mEvaluateTv = (TextView) findViewById(R.id.setting_evaluate);
        gaveGold = findViewById(R.id.gave_gold);

        musicBgBt.setOnClickListener(listener);
        musicGameBt.setOnClickListener(listener);
        operateLeftBt.setOnClickListener(listener);
        operateRightBt.setOnClickListener(listener);
        logoutBt.setOnClickListener(listener);
        closeBt.setOnClickListener(listener);
        mEvaluateTv.setOnClickListener(listener);

        // Paints the starting state from stored preferences; the toggle handlers set icons from
        // the stored value, so this first paint keeps the screen and storage in step.
        refresh();

    }

    /**
     * Shared by all seven clickable views; it dispatches by comparing identity with the bound
     * fields, so a view not bound in init() falls through and nothing happens.
     */
    View.OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == closeBt) {
                close();
            } else if (v == musicBgBt) {
                // Both sound keys default to true, as in refresh(); e.g. with nothing stored,
                // lastOn is true, the key becomes false and the unchecked icon is shown.
                boolean lastOn = GamePrefUtil.getInstance().getBoolean("game_bg_voc", true);
                GamePrefUtil.getInstance().setBoolean("game_bg_voc", !lastOn);

                musicBgBt.setImageResource(lastOn ? R.drawable.unchoose_icon : R.drawable.choose_icon);
            } else if (v == musicGameBt) {
                boolean lastOn = GamePrefUtil.getInstance().getBoolean("game_voc", true);
                GamePrefUtil.getInstance().setBoolean("game_voc", !lastOn);
                // Same toggle as above, with the ternary written on the new value !lastOn instead
                // of lastOn; the icon chosen is the same.
                musicGameBt.setImageResource(!lastOn ? R.drawable.choose_icon : R.drawable.unchoose_icon);
            } else if (v == operateLeftBt) {
                // The two control options act as a radio pair: each branch checks one icon,
                // unchecks the other, swaps the preview image and stores is_operate_left.
                operateLeftBt.setImageResource(R.drawable.choose_icon);
                operateRightBt.setImageResource(R.drawable.unchoose_icon);
                operateShowImage.setBackgroundResource(R.drawable.operate_left_show_image);
                GamePrefUtil.getInstance().setBoolean("is_operate_left", true);
            } else if (v == operateRightBt) {
                operateLeftBt.setImageResource(R.drawable.unchoose_icon);
                operateRightBt.setImageResource(R.drawable.choose_icon);
                operateShowImage.setBackgroundResource(R.drawable.operate_right_show_image);
                GamePrefUtil.getInstance().setBoolean("is_operate_left", false);
            }else if (v == logoutBt) {
                // For visitors this button reads as a log-in prompt (see refresh()), so it opens
                // the user info view on the hosting HomeActivity instead of logging out.
                if(LoginHelper.isVisitor()) {
                    ((HomeActivity)getContext()).showUserInfoView();
                    close();
                } else {
                    doLogout();
                }
            } else if(v == mEvaluateTv){
                doEvaluate();
            }
        }
    };

    private void refresh() {
        boolean isBgMusicOn = GamePrefUtil.getInstance().getBoolean("game_bg_voc", true);
        musicBgBt.setImageResource(isBgMusicOn ? R.drawable.choose_icon : R.drawable.unchoose_icon);

        boolean isGameMusicOn = GamePrefUtil.getInstance().getBoolean("game_voc", true);
        musicGameBt.setImageResource(isGameMusicOn ? R.drawable.choose_icon : R.drawable.unchoose_icon);

        boolean isOperateLeft = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);
        operateLeftBt.setImageResource(isOperateLeft ? R.drawable.choose_icon : R.drawable.unchoose_icon);
        operateRightBt.setImageResource(!isOperateLeft ? R.drawable.choose_icon : R.drawable.unchoose_icon);
        operateShowImage.setBackgroundResource(isOperateLeft ? R.drawable.operate_left_show_image : R.drawable.operate_right_show_image);

        String loginStatusString;
        if (LoginHelper.isVisitor()) {
            loginStatusString = getContext().getString(R.string.visitor_status);
        } else {
            // Any non-visitor session is labelled as a Facebook login; the provider name is
            // inserted into the logged_in_with_XX format string.
            loginStatusString = String.format(getContext().getString(R.string.logged_in_with_XX), "Facebook");
        }

        loginStatusTx.setText(loginStatusString);

        logoutBt.setText(LoginHelper.isVisitor() ? getContext().getString(R.string.please_log_in) : getContext().getString(R.string.logout));

        if(LoginHelper.getEvaluateCommentState() != 0){
            gaveGold.setVisibility(GONE);
        } else {
            gaveGold.setVisibility(VISIBLE);
        }
    }

    private void doLogout(){
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
        // Shown before the request goes out; both callbacks hide it, so it does not outlive the
        // request.
        progressDialogUtil.showLoading(getContext(), null, true);

        LoginApi.doLogout(new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // The logout response carries a UserInfo that is handed to
                // HomeActivity.doLoginSuccess, so the home screen reloads with the account that
                // results; the panel then closes and the LongtuUtil session is ended.
                progressDialogUtil.hideLoading();
                ((HomeActivity)mContext).doLoginSuccess(userInfo);
                close();

                LongtuUtil.longtuLogout(getContext());
            }

            @Override
            public void onFail(String msg) {
                progressDialogUtil.hideLoading();
                // On failure the panel stays open and the server message is shown as a toast.
                ToastUtil.show(msg);
            }
        });
    }

    private void doEvaluate(){
        MarketStoreUtils.launchStore(mContext);
        // Records in user preferences that the store was opened from here.
        UserPrefUtil.getInstance().setBoolean("evaluate_pressed", true);
    }
}
