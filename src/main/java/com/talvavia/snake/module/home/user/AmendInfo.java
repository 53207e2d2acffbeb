/*
 * A dialog view where the logged-in user edits nickname, age, gender and avatar. Each field is
 * filled from the cached login user by refresh. Edits go to the server through UserApi, and only a
 * success callback writes the new value into the LoginHelper cache. A failure shows the server
 * message and calls refresh, which puts the views back to the cached values. Construction wires
 * the listeners and calls refresh through addEditTextWatcher, so the view is filled as soon as it
 * is built.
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
import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.softInput.IMMHelper;
import com.talvavia.snake.module.game.filter.WordFilter;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.api.UserApi;
import com.talvavia.snake.module.net.handler.UpdateUserInfoHandler;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

public class AmendInfo extends DialogContainerView {

    private ImageView amendInfoDelete;
    private EditText nickEditTx;
    private HeadIconView headIconView;
    private TextView amendInfoAlter;
    private EditText ageEditTx;
    private ImageView amendInfoMan;
    private ImageView amendInfoWoman;
    private OnPersonageListener onPersonageListener;
    /**
     * Despite its name, this holds the time in milliseconds of the last gender request that was
     * sent. Its start value of 0 lets the first click through the 5-second throttle.
     */
    private long gender;

    private Context mContext;

    public AmendInfo(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.amend_info, this);
        amendInfoDelete = (ImageView) findViewById(R.id.amend_info_delete);
        headIconView = (HeadIconView) findViewById(R.id.amend_info_icon);
        nickEditTx = (EditText) findViewById(R.id.login_user_name_edit_tx);
        ageEditTx = (EditText) findViewById(R.id.login_user_age_edit_tx);
        amendInfoAlter = (TextView) findViewById(R.id.amend_info_alter);
        amendInfoMan = (ImageView) findViewById(R.id.amend_info_man);
        amendInfoWoman = (ImageView) findViewById(R.id.amend_info_woman);
        // The close button tells the listener first and then closes, so the listener runs while
        // the dialog is still attached.
        amendInfoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPersonageListener != null) {
                    onPersonageListener.onPersonageUserInfoListener();
                }
                close();
            }
        });

        headIconView.setOnClickListener(listener);//头像
        amendInfoAlter.setOnClickListener(listener);//修改昵称
        amendInfoMan.setOnClickListener(listener);//男
        amendInfoWoman.setOnClickListener(listener);//女

        addEditTextWatcher();
    }

    private void addEditTextWatcher() {
        nickEditTx.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for an empty or filtered nickname marks the Done action as
                // handled, and no request is sent. Only valid text reaches doUpdateNick.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    String nick = nickEditTx.getText().toString().trim();
                    if (TextUtils.isEmpty(nick)) {
                        ToastUtil.show(getContext().getString(R.string.Nickname_cannot_be_empty));
                        return true;
                    } else if (!WordFilter.getInstance().isAllowed(nick)) {
                        ToastUtil.show(getContext().getString(R.string.Nickname_contains_prohibited_characters));
                        return true;
                    }

                    doUpdateNick();
                }
                return false;
            }
        });

        ageEditTx.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    UserInfo userInfo = LoginHelper.getLoginUser();
                    String trim = ageEditTx.getText().toString().trim();
                    String age = String.valueOf(userInfo.age);
                    // Compares text with the cached age as strings, so "25" against age 25 counts
                    // as unchanged, but "025" is sent as a change.
                    if (age.equals(trim)) {
                        ToastUtil.show(getContext().getString(R.string.double_same_age));
                        return false;
                    }
                    doUpdateAge();
                }
                return false;
            }
        });
        refresh();    //获取数据
    }


    private View.OnClickListener listener = new View.OnClickListener() {
        private long millis;

        @Override
        public void onClick(View v) {
            // The cast requires the dialog to be built with a HomeActivity context; any other
            // context throws ClassCastException on an avatar click.
            if (v == headIconView) {
                ((HomeActivity) mContext).showAvatarModifyDialog();
            } else if (v == amendInfoMan) {
                millis = System.currentTimeMillis();
                // Throttle example: a request sent at t sets gender to t, and a click at t+3000
                // gives 3000, which is not above 5000, so the toast shows. The icons switch before
                // the server answers, and the timer is reset only when a request is actually sent;
                // clicking the gender already held changes nothing.
                if (millis - gender > 5000L) {
                    amendInfoMan.setImageResource(R.drawable.choose_icon);
                    amendInfoWoman.setImageResource(R.drawable.unchoose_icon);
                    if (!LoginHelper.getLoginUser().isMale()) {
                        gender = millis;
                        doUpdateGender(1);
                    }
                } else {
                    ToastUtil.show(getContext().getString(R.string.change_gander_too_more_time));
                }

            } else if (v == amendInfoWoman) {

                millis = System.currentTimeMillis();
                if (millis - gender > 5000L) {
                    millis = System.currentTimeMillis();
                    amendInfoMan.setImageResource(R.drawable.unchoose_icon);
                    amendInfoWoman.setImageResource(R.drawable.choose_icon);
                    if (!LoginHelper.getLoginUser().isFemale()) {
                        gender = millis;
                        doUpdateGender(2);
                    }
                } else {
                    ToastUtil.show(getContext().getString(R.string.change_gander_too_more_time));
                }

            } else if (v == amendInfoAlter) {
                // nickname_update_time is in seconds, so the current time is divided by 1000
                // before subtracting. Example: 10.5 days elapsed becomes day 10 after integer
                // division, so the remaining count is 20 and the dialog says 20 days. After 30 or
                // more days the count is 0 or less, and the field is unlocked for editing.
                long lastModifyTime = LoginHelper.getLoginUser().nickname_update_time;
                long time = System.currentTimeMillis();
                time = time / 1000;
                time -= lastModifyTime;
                long day = time / (24 * 3600);
                day = 30 - day;
                if (day > 0 && day < 31) {
                    DialogUtil.showDialogSingleButton(getContext(), String.format(getContext().getString(R.string.You_can_change_your_nickname_in_XX_days), String.valueOf(day)),
                            getContext().getString(R.string.Yes), null);
                } else {
                    nickEditTx.setEnabled(true);
                    nickEditTx.requestFocus();
                    IMMHelper.showSoftInput(nickEditTx, mContext);
                }
            }
        }
    };

    /**
     * Reads the trimmed text again rather than taking it from the editor listener. On success it
     * updates the cache, refetches user info with no callback and locks the field again until the
     * next unlock.
     */
    private void doUpdateNick() {
        final String nick = nickEditTx.getText().toString().trim();
        UserApi.updateNick(nick, new UpdateUserInfoHandler.UpdateUserInfoCallback() {

            @Override
            public void onSuccess() {
                ToastUtil.show(getContext().getString(R.string.update_succ));
                LoginHelper.updateNick(nick);
                UserApi.getUserInfo(null);
                nickEditTx.setEnabled(false);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                refresh();
            }
        });
    }

    private void doUpdateAge() {
        try {
            // The untrimmed text is both parsed and sent, so input with surrounding spaces or
            // non-digits throws here. The catch then shows the input_right_age toast, and no
            // request is made.
            final int age = Integer.valueOf(ageEditTx.getText().toString());
            UserApi.updatAge(ageEditTx.getText().toString(), new UpdateUserInfoHandler.UpdateUserInfoCallback() {

                @Override
                public void onSuccess() {
                    ToastUtil.show(getContext().getString(R.string.update_succ));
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
            ToastUtil.show(getContext().getString(R.string.input_right_age));
        }
    }

    /**
     * Moves both cursors to the end of the restored text. A user who is neither male nor female
     * gets both gender icons shown as unchosen.
     */
    public void refresh() {
        UserInfo userInfo = LoginHelper.getLoginUser();
        headIconView.update(userInfo.avatar);
        nickEditTx.setText(userInfo.nickname);
        ageEditTx.setText(String.valueOf(userInfo.age));
        ageEditTx.setSelection(ageEditTx.getText().toString().length());
        nickEditTx.setSelection(nickEditTx.getText().toString().length());
        if (userInfo.isMale()) {
            amendInfoMan.setImageResource(R.drawable.choose_icon);
            amendInfoWoman.setImageResource(R.drawable.unchoose_icon);
        } else if (userInfo.isFemale()) {
            amendInfoMan.setImageResource(R.drawable.unchoose_icon);
            amendInfoWoman.setImageResource(R.drawable.choose_icon);
        } else {
            amendInfoMan.setImageResource(R.drawable.unchoose_icon);
            amendInfoWoman.setImageResource(R.drawable.unchoose_icon);
        }
    }

    public void setOnPersonageListener(OnPersonageListener onPersonageListener) {
        this.onPersonageListener = onPersonageListener;
    }

    public interface OnPersonageListener {

        void onPersonageUserInfoListener();
    }

    /**
     * The parameter hides the timestamp field, so inside this method gender is the code 1 or 2
     * that is sent. On success only the cache changes and no toast is shown. On failure refresh
     * undoes the icon switch made before the request.
     */
    private void doUpdateGender(final int gender) {
        UserApi.updatGender(gender, new UpdateUserInfoHandler.UpdateUserInfoCallback() {

            @Override
            public void onSuccess() {
                LoginHelper.updateGender(gender);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                refresh();
            }

        });
    }
}
