/*
 * Lets the logged-in player view and edit their avatar, nickname, age and gender. refresh() copies
 * the current user from LoginHelper into the widgets. Taps go through the shared click listener
 * and keyboard Done actions go through the editor listeners; each sends the change through
 * UserApi. On success the new value is written into LoginHelper; on failure the server message is
 * shown and refresh() puts the widgets back to the stored values. Nickname edits are gated by a
 * 30-day cooldown and are checked for emptiness and by WordFilter before sending.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.other.SystemUiUtil;
import com.talvavia.snake.helper.softInput.IMMHelper;
import com.talvavia.snake.module.game.filter.WordFilter;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.api.UserApi;
import com.talvavia.snake.module.net.handler.UpdateUserInfoHandler;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

public class LoginInfoView extends LinearLayout {
    private Context mContext;

    private HeadIconView headIconView;
    private TextView nickTx;
    private EditText nickEditTx;
    private EditText ageEditTx;
    private TextView nickModifyBt;
    private ImageView maleBt;
    private ImageView femaleBt;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One listener serves the avatar, gender and nickname-modify views and dispatches on which
     * view was clicked; init() registers it on all four.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == headIconView) {
                ((HomeActivity) mContext).showAvatarModifyDialog();
            } else if (v == maleBt) {
                // The checkmarks change before the server answers; if the update fails, refresh()
                // in the callback restores them from the stored user.
                maleBt.setImageResource(R.drawable.choose_icon);
                femaleBt.setImageResource(R.drawable.unchoose_icon);

                // A request is sent only when the gender actually changes, so re-tapping the
                // already selected option does nothing on the server.
                if (!LoginHelper.getLoginUser().isMale()) {
                    doUpdateGender(1);
                }
            } else if (v == femaleBt) {
                maleBt.setImageResource(R.drawable.unchoose_icon);
                femaleBt.setImageResource(R.drawable.choose_icon);

                if (!LoginHelper.getLoginUser().isFemale()) {
                    doUpdateGender(2);
                }
            } else if (v == nickModifyBt) {
                long lastModifyTime = LoginHelper.getLoginUser().nickname_update_time;
                // nickname_update_time is compared in seconds, so the current time is divided down
                // to seconds; integer division drops partial days.
                long day = (System.currentTimeMillis() / 1000 - lastModifyTime) / 86400;
                // This gives the remaining cooldown days: a change 10 days ago gives 30 - 10 = 20,
                // and a change 30 or more days ago gives zero or less.
                day = 30 - day;

                // A value from 1 to 30 blocks editing and reports the wait. Anything else falls
                // through to editing, including a future timestamp that pushes day above 30.
                if ((day > 0) && (day < 31)) {
                    DialogUtil.showDialogSingleButton(getContext(),
                            String.format(getContext().getString(R.string.You_can_change_your_nickname_in_XX_days), String.valueOf(day)),
                            getContext().getString(R.string.Yes), null);
                } else {
                    // Focusing the field and opening the soft keyboard only lets the user type;
                    // the save happens later on the Done action.
                    nickEditTx.setFocusable(true);
                    nickEditTx.requestFocus();

                    IMMHelper.showSoftInput(nickEditTx, mContext);
                }
            }
        }
    };



    public LoginInfoView(Context context) {
        super(context);
        mContext = context;

        init();
    }

    public LoginInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init();
    }

    /**
     * Both constructors run this once. A layout missing any of these ids leaves a null field, and
     * setting its listener then throws.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_login_info_view, this);

        headIconView = (HeadIconView) findViewById(R.id.login_head_icon_view);
        nickTx = (TextView) findViewById(R.id.login_nick_tx);
        nickEditTx = (EditText) findViewById(R.id.login_user_name_edit_tx);
        ageEditTx = (EditText) findViewById(R.id.login_user_age_edit_tx);
        nickModifyBt = (TextView) findViewById(R.id.login_modify_nick_bt);
        maleBt = (ImageView) findViewById(R.id.login_user_male_bt_image);
        femaleBt = (ImageView) findViewById(R.id.login_user_female_bt_image);

        headIconView.setOnClickListener(listener);
        nickModifyBt.setOnClickListener(listener);
        maleBt.setOnClickListener(listener);
        femaleBt.setOnClickListener(listener);

        addEditTextWatcher();
    }

    private void addEditTextWatcher() {
        nickEditTx.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action saves; other IME actions fall through to return false and
                // keep their default handling.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    //输入完成
                    String nick = nickEditTx.getText().toString().trim();

                    if (TextUtils.isEmpty(nick)) {
                        //提醒修改昵称
                        ToastUtil.show(R.string.Nickname_cannot_be_empty);
                        // Returning true marks the action handled, so the keyboard's default Done
                        // handling is skipped and the user stays in the field to correct the
                        // nickname.
                        return true;
                    }

                    if (!WordFilter.getInstance().isAllowed(nick)) {
                        //昵称不规范，不能保存
                        ToastUtil.show(R.string.Nickname_contains_prohibited_characters);
                        return true;
                    }

                    //保存昵称
                    doUpdateNick();
                }

                // After a valid save request, false lets the default Done handling proceed.
                return false;
            }
        });

        nickEditTx.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // This ignores hasFocus and calls SystemUiUtil on both gaining and losing focus.
                SystemUiUtil.editTextOnFocusChanged(mContext);
            }
        });

        ageEditTx.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // Age is not checked here; doUpdateAge deals with text that is not a number.
                    doUpdateAge();
                }

                return false;
            }
        });

        ageEditTx.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                SystemUiUtil.editTextOnFocusChanged(mContext);
            }
        });
    }

    /**
     * 修改昵称
     */
    private void doUpdateNick() {
        // The field is read again instead of receiving the checked value; the same trim keeps it
        // equal to what the editor listener validated.
        final String nick = nickEditTx.getText().toString().trim();
        UserApi.updateNick(nick, new UpdateUserInfoHandler.UpdateUserInfoCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show(R.string.Changed);
                LoginHelper.updateNick(nick);

                //拉取最新数据
                UserApi.getUserInfo(null);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                // Resets the fields to the stored nickname so the rejected text does not stay on
                // screen.
                refresh();
            }
        });
    }

    /**
     * 修改年龄
     */
    private void doUpdateAge() {
        try {
            // Parsing first means empty or non-numeric text, such as "abc", throws before any
            // request and reaches the catch below. The raw text is what gets sent; the parsed int
            // is only used for the local update.
            final int age = Integer.valueOf(ageEditTx.getText().toString());
            UserApi.updatAge(ageEditTx.getText().toString(), new UpdateUserInfoHandler.UpdateUserInfoCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(R.string.Changed);
                    LoginHelper.updateAge(age);
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.show(msg);
                    refresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("number only");
        }
    }

    /**
     * 修改性别
     */
    private void doUpdateGender(final int gender) {
        UserApi.updatGender(gender, new UpdateUserInfoHandler.UpdateUserInfoCallback() {
            @Override
            public void onSuccess() {
                // Only the stored value changes here; the click handler already set the
                // checkmarks.
                LoginHelper.updateGender(gender);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                refresh();
            }
        });
    }

    /**
     * Reads LoginHelper's current user on every call; the failure callbacks use it to undo
     * optimistic or rejected edits.
     */
    public void refresh() {
        UserInfo userInfo = LoginHelper.getLoginUser();

        headIconView.update(userInfo.avatar);
        nickTx.setText(userInfo.nickname);
        nickEditTx.setText(userInfo.nickname);
        ageEditTx.setText(String.valueOf(userInfo.age));
        // Moves the cursor to the end of each field's text.
        ageEditTx.setSelection(ageEditTx.getText().toString().length());
        nickEditTx.setSelection(nickEditTx.getText().toString().length());

        if (userInfo.isMale()) {
            maleBt.setImageResource(R.drawable.choose_icon);
            femaleBt.setImageResource(R.drawable.unchoose_icon);
        } else if (userInfo.isFemale()) {
            maleBt.setImageResource(R.drawable.unchoose_icon);
            femaleBt.setImageResource(R.drawable.choose_icon);
        } else {
            maleBt.setImageResource(R.drawable.unchoose_icon);
            femaleBt.setImageResource(R.drawable.unchoose_icon);
        }
    }

}
