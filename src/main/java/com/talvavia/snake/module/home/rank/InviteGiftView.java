/*
 * Invite-by-name panel. The player types a friend's name and the invite button sends it through
 * InviteFriendHelper while a loading dialog is shown. On success the loading dialog is dismissed
 * and refresh is called. On failure the error is shown as a toast. Other buttons close the panel
 * or open the share flow, and a header shows the player's own nickname.
 */
package com.talvavia.snake.module.home.rank;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.share.ShareHelper;
import com.talvavia.snake.module.api.response.GameStateHandler.GameStateCallback;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snakeoff.R;

public class InviteGiftView extends BaseFrameView {

    private EditText inviteNameInput;
    private TextView inviteNameView;

    public InviteGiftView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_invite_gift, this);

        inviteNameInput = (EditText) findViewById(R.id.invite_friend_edit);
        inviteNameView = (TextView) findViewById(R.id.invite_name);

        View inviteButton = findViewById(R.id.invite_friend_reward);
        inviteButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                sendInvite();
            }
        });

        View closeButton = findViewById(R.id.invite_close);
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                refresh();
            }
        });

        //邀请好友领取礼物
        View invitePlayButton = findViewById(R.id.invite_friend_invite);
        invitePlayButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ShareHelper.inviteFriends((Activity) getContext());
            }
        });

        // The player's own nickname from UserStore is placed into the invite_gift_step2 format
        // string.
        String nickname = String.format(getContext().getString(R.string.invite_gift_step2), UserStore.getNickname());
        inviteNameView.setText(nickname);
    }

    private void sendInvite() {
        // Spaces are removed from inside the name after trimming, so "a b" becomes "ab" before it
        // is sent.
        String name = inviteNameInput.getText().toString().trim().replaceAll(" ","").replaceAll("   ","");

        // Input made only of spaces becomes empty and is rejected here, before any loading dialog
        // appears.
        if (name.isEmpty()) {
            ToastUtil.showToast(getContext().getString(R.string.friend_name_not_null));
            return;
        }
        final LoadingDialogHelper dialog = new LoadingDialogHelper();
        // The dialog is dismissed in both callback branches, so it never stays up after the
        // request finishes.
        dialog.show(getContext(), null, true);


        InviteFriendHelper.inviteByName(name, getContext(), new GameStateCallback() {
            @Override
            public void onSuccess(int coin, int type) {
                dialog.dismiss();
                // InviteFriendHelper has already shown any reward popup before this success
                // callback runs.
                refresh();
            }

            @Override
            public void onFailure(String error) {
                dialog.dismiss();
                ToastUtil.showToast(error);
            }
        });
    }

}
