/*
 * A form for renaming the user's character. The confirm button trims the entered nickname and
 * rejects empty text or anything WordFilter disallows. Otherwise it sends the name with
 * UserInfoApi.updateNickname while a loading dialog is shown. On success the name is stored in
 * UserStore and the HomeActivity switches to the user view; on failure the returned message
 * appears in the error text. Any edit clears that text, and the context must be a HomeActivity.
 */
package com.talvavia.snake.module.home;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.api.response.ProfileUpdateHandler;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.game.filter.WordFilter;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

public class NicknameModifyView extends FrameLayout {
    private HeadIconView avatarView;
    private EditText nickEdit;
    private TextView errorText;
    private View confirmButton;

    public NicknameModifyView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_nickname_modify, this);

        nickEdit = (EditText) findViewById(R.id.modify_nick_edit_tx);
        avatarView = (HeadIconView) findViewById(R.id.modify_nick_avatar_image);
        errorText = (TextView) findViewById(R.id.modify_nick_error_description);
        confirmButton = findViewById(R.id.modify_nick_confirm_bt);

        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears a stale error as soon as the user changes the text.
                errorText.setText("");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and
                // hits the empty check.
                final String nick = nickEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    errorText.setText(R.string.Nickname_cannot_be_empty);
                    return;
                }
                boolean isValid = WordFilter.getInstance().isAllowed(nick);
                if (isValid) {
                    final LoadingDialogHelper dialog = new LoadingDialogHelper();
                    dialog.show(getContext(), null, false);
                    UserInfoApi.updateNickname(nick, new ProfileUpdateHandler.ProfileUpdateCallback() {
                        @Override
                        public void onSuccess() {
                            // The local nickname changes only after the server accepts it, so a
                            // failed request leaves the stored name untouched.
                            UserStore.setNickname(nick);
                            dialog.dismiss();
                            ((HomeActivity) getContext()).showUserView();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            errorText.setText(errorMsg);
                            // The dialog is dismissed on both outcomes so a failure never leaves
                            // it on screen.
                            dialog.dismiss();
                        }
                    });
                } else {
                    errorText.setText(R.string.Nickname_contains_prohibited_characters);
                }
            }
        });

        nickEdit.setHint(R.string.Name_your_character);
        // The avatar is read from the stored user once, at construction.
        avatarView.showAvatar(UserStore.loadUser().avatar);
    }
}
