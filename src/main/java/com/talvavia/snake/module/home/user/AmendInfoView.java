/*
 * Shows and edits the stored user's avatar, nickname, age and gender, reading values through
 * UserStore and sending changes through UserInfoApi. Nickname and age are submitted when the
 * keyboard's Done action fires. Gender is sent from two toggle icons, at most once per 5 seconds,
 * and the alter button opens nickname editing only once 30 days have passed since the last rename.
 * Each server call writes the new value to UserStore on success; on failure it shows the error and
 * calls refreshView, which reloads every field from the store. The hosting context must be a
 * HomeActivity for the avatar click to work.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.keyboard.KeyboardUtil;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.api.response.ProfileUpdateHandler;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.game.filter.WordFilter;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

/********************************************************************
 * 个人信息页面View
 *******************************************************************/
public class AmendInfoView extends BaseFrameView {
    // 上一次修改性别的时间
    private long lastGenderChangeTime;
    private ImageView deleteButton, manButton, womanButton;
    private EditText nickEdit, ageEdit;
    private TextView alterButton;
    private Context context;
    // 头像
    private HeadIconView iconView;

    /**
     * Keeps the context for the HomeActivity cast and the keyboard call, then builds the view
     * tree.
     */
    public AmendInfoView(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout into this view, so each findViewById below searches this view's own
     * children.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.amend_info, this);
        deleteButton = (ImageView) findViewById(R.id.amend_info_delete);
        iconView = (HeadIconView) findViewById(R.id.amend_info_icon);

        nickEdit = (EditText) findViewById(R.id.login_user_name_edit_tx);
        ageEdit = (EditText) findViewById(R.id.login_user_age_edit_tx);

        alterButton = (TextView) findViewById(R.id.amend_info_alter);
        manButton = (ImageView) findViewById(R.id.amend_info_man);
        womanButton = (ImageView) findViewById(R.id.amend_info_woman);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back listener is optional; refresh still runs when none is set.
                if (personageListener != null)
                    personageListener.onBack();
                refresh();
            }
        });

        // One shared listener serves four views and tells them apart by identity comparison.
        iconView.setOnClickListener(clickListener);
        alterButton.setOnClickListener(clickListener);
        manButton.setOnClickListener(clickListener);
        womanButton.setOnClickListener(clickListener);

        initEditListeners();
    }

    private void initEditListeners() {

        // 修改昵称
        nickEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions fall through and return false, so the editor handles them
                // normally.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    String nick = nickEdit.getText().toString().trim();
                    // The trimmed text is checked, so a nickname of only spaces counts as empty.
                    if (TextUtils.isEmpty(nick)) {
                        ToastUtil.showToast(getContext().getString(R.string.Nickname_cannot_be_empty));
                        // Returning true marks the action handled and leaves the invalid text in
                        // the field.
                        return true;
                    }

                    boolean allow = WordFilter.getInstance().isAllowed(nick);
                    if (!allow) {
                        ToastUtil.showToast(getContext().getString(R.string.Nickname_contains_prohibited_characters));
                        return true;
                    }

                    // 更新昵称
                    updateNickname();
                }
                return false;
            }
        });


        // 修改年龄
        ageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // Compares against the stored age as text: a stored 18 and a typed " 18 "
                    // match after trim, so only a toast is shown and no request is sent.
                    UserInfo info = UserStore.loadUser();

                    String age = ageEdit.getText().toString().trim();

                    if (String.valueOf(info.age).equals(age)) {
                        ToastUtil.showToast(getContext().getString(R.string.double_same_age));
                    } else {
                        // 更新年龄
                        updateAge();
                    }
                }
                return false;
            }
        });

        refreshView();
    }


    /**
     * As a field initializer it is assigned after super() and before the constructor body, so it
     * already exists when initViews attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Scratch timestamp shared by both gender branches; only lastGenderChangeTime carries
        // state between clicks.
        private long now;

        @Override
        public void onClick(View v) {
            // Throws ClassCastException unless the context given to the constructor is a
            // HomeActivity.
            if (v == iconView) {
                ((HomeActivity) context).showPhotoView();
            } else if (v == manButton) {
                // 男按钮
                now = System.currentTimeMillis();
                // lastGenderChangeTime starts at 0, so the first click always passes. It is
                // updated only when a request is actually sent, so tapping the already selected
                // gender does not start the 5-second wait.
                if (now - lastGenderChangeTime > 5000) {
                    manButton.setImageResource(R.drawable.choose_icon);
                    womanButton.setImageResource(R.drawable.unchoose_icon);

                    UserInfo userInfo = UserStore.loadUser();
                    // The icons switch at once, but a request goes out only when the stored gender
                    // differs; the man button sends 1 and the woman button sends 2.
                    if (!userInfo.isMale()) {
                        lastGenderChangeTime = now;
                        updateGender(1);
                    }
                } else {
                    ToastUtil.showToast(getContext().getString(R.string.change_gander_too_more_time));
                }
            } else if (v == womanButton) {
                // 女按钮
                now = System.currentTimeMillis();
                if (now - lastGenderChangeTime > 5000) {
                    now = System.currentTimeMillis();
                    manButton.setImageResource(R.drawable.unchoose_icon);
                    womanButton.setImageResource(R.drawable.choose_icon);

                    UserInfo userInfo = UserStore.loadUser();
                    if (!userInfo.isFemale()) {
                        lastGenderChangeTime = now;
                        updateGender(2);
                    }
                } else {
                    ToastUtil.showToast(getContext().getString(R.string.change_gander_too_more_time));
                }
            } else if (v == alterButton) {
                // 修改昵称
                long nick_update_time = UserStore.loadUser().nickname_update_time;

                long current = System.currentTimeMillis() / 1000;
                long des_day = current - nick_update_time;
                // Integer division gives whole days elapsed: 10.9 days counts as 10, which leaves
                // 30 - 10 = 20 days in the dialog.
                des_day = des_day / 24 / 60 / 60;
                long surplus_day = 30 - des_day;

                // Editing opens when 30 or more days have passed, so the remainder is at most 0.
                // It also opens when the stored time is at least a full day ahead of the clock,
                // which pushes the remainder above 30.
                if (surplus_day > 0 && surplus_day < 31) {
                    Dialogs.showMessage(getContext(), String.format(getContext().getString(R.string.You_can_change_your_nickname_in_XX_days),
                            String.valueOf(surplus_day)), getContext().getString(R.string.Yes), null);
                } else {
                    // Enabling, focusing and opening the keyboard let the Done action in the
                    // nickname listener submit the change.
                    nickEdit.setEnabled(true);
                    nickEdit.requestFocus();
                    KeyboardUtil.showKeyboard(nickEdit, context);
                }
            }
        }
    };

    // 更改昵称
    private void updateNickname() {
        final String nickname = nickEdit.getText().toString().trim();
        UserInfoApi.updateNickname(nickname, new ProfileUpdateHandler.ProfileUpdateCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast(getContext().getString(R.string.update_succ));
                // The local nickname is set at once, then a fresh user fetch is requested with no
                // callback.
                UserStore.setNickname(nickname);
                // 请求用户
                UserInfoApi.requestUserInfo(null);
                // Locks the field again, so the next rename must pass the 30-day check on the
                // alter button.
                nickEdit.setEnabled(false);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.showToast(errMsg);
                // Reloads the fields from the store, so the rejected text is replaced by the
                // stored nickname.
                refreshView();
            }
        });
    }

    private void updateAge() {
        try {
            // The untrimmed text is parsed. Blank input, surrounding spaces, non-digits or a
            // number too large for int throw, and end in the catch's toast without any request.
            final int age = Integer.valueOf(ageEdit.getText().toString());
            UserInfoApi.updateAge(ageEdit.getText().toString(), new ProfileUpdateHandler.ProfileUpdateCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showToast(getContext().getString(R.string.update_succ));
                    // The store is updated only after the server accepts, using the value parsed
                    // before the call.
                    UserStore.setAge(age);
                }

                @Override
                public void onFailure(String errMsg) {
                    ToastUtil.showToast(errMsg);
                    refreshView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getContext().getString(R.string.input_right_age));
        }
    }

    /**
     * Overwrites all inputs from UserStore and discards unsent edits; it runs at setup and after
     * each failed update.
     */
    public void refreshView() {
        UserInfo info = UserStore.loadUser();
        iconView.showAvatar(info.avatar);
        nickEdit.setText(info.nickname);
        ageEdit.setText(String.valueOf(info.age));

        // Puts each cursor at the end of the restored text.
        ageEdit.setSelection(ageEdit.getText().toString().length());
        nickEdit.setSelection(nickEdit.getText().toString().length());

        // A gender that is neither male nor female leaves both icons unselected.
        if (info.isMale()) {
            manButton.setImageResource(R.drawable.choose_icon);
            womanButton.setImageResource(R.drawable.unchoose_icon);
        } else if (info.isFemale()) {
            manButton.setImageResource(R.drawable.unchoose_icon);
            womanButton.setImageResource(R.drawable.choose_icon);
        } else {
            manButton.setImageResource(R.drawable.unchoose_icon);
            womanButton.setImageResource(R.drawable.unchoose_icon);
        }
    }

    /**
     * Null until set; only the delete button's listener reads it.
     */
    private PersonageListener personageListener;

    public void setOnPersonageListener(PersonageListener personageListener) {
        this.personageListener = personageListener;
    }

    /**
     * On success only the store changes, because the icons were switched before the call; on
     * failure refreshView resets the icons to the stored gender.
     */
    private void updateGender(final int gender) {
        UserInfoApi.updateGender(gender, new ProfileUpdateHandler.ProfileUpdateCallback() {
            @Override
            public void onSuccess() {
                UserStore.setGender(gender);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.showToast(errMsg);
                refreshView();
            }
        });
    }

    /**
     * Implemented by the host to leave this page when the delete button is clicked.
     */
    public interface PersonageListener {
        public void onBack();
    }
}
