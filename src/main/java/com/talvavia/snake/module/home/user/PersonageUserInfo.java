/*
 * Home-screen profile card that shows the signed-in user's avatar, name, age, gender and score
 * figures for accumulated, endless and limit play. refresh reads the stored user, requests that
 * user's scores by uid and fills every text field when the reply arrives. The edit button opens an
 * AmendInfoView dialog whose back callback calls refresh again. A long press on the name copies it
 * to the clipboard.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.utility.ClipboardUtil;
import com.talvavia.snake.module.api.response.rank.UserScoreHandler;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

/****************************************************************************************************************************
 * 首页 个人信息
 ****************************************************************************************************************************/
public class PersonageUserInfo extends LinearLayout {

    private Context context;
    private HeadIconView headIcon;
    private ImageView sexIcon;

    private TextView nameText;
    private TextView ageText;
    private TextView alterButton;

    private TextView addUpLengthText, addUpKillText;

    private TextView endlessMaxLengthText, endlessLengthRankText;
    private TextView endlessKillText, endlessKillRankText;

    private TextView limitMaxLengthText, limitLengthRankText;
    private TextView limitKillText, limitKillRankText;

    /**
     * The last edit dialog created, kept so that each refresh can ask it to redraw as well. It
     * stays null until the edit button is first tapped.
     */
    private AmendInfoView personageDialog;

    /**
     * Both constructors store the context and inflate the same layout, so the card works when
     * built from code or from XML.
     */
    public PersonageUserInfo(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public PersonageUserInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_user_info, this);
        alterButton = (TextView) findViewById(R.id.user_info_alter);
        headIcon = (HeadIconView) findViewById(R.id.user_icon);
        sexIcon = (ImageView) findViewById(R.id.friend_sex);
        ageText = (TextView) findViewById(R.id.friend_age);
        nameText = (TextView) findViewById(R.id.friend_name);

        addUpLengthText = (TextView) findViewById(R.id.friend_add_up_length);
        addUpKillText = (TextView) findViewById(R.id.friend_add_up_kill);

        endlessMaxLengthText = (TextView) findViewById(R.id.friend_endless_max_length);
        endlessLengthRankText = (TextView) findViewById(R.id.friend_endless_all_length_ranking);
        endlessKillText = (TextView) findViewById(R.id.friend_endless_all_kill);
        endlessKillRankText = (TextView) findViewById(R.id.friend_endless_all_kill_ranking);

        limitMaxLengthText = (TextView) findViewById(R.id.friend_limit_max_length);
        limitLengthRankText = (TextView) findViewById(R.id.friend_limit_all_length_ranking);
        limitKillText = (TextView) findViewById(R.id.friend_limit_all_kill);
        limitKillRankText = (TextView) findViewById(R.id.friend_limit_all_kill_ranking);

        // 修改信息
        alterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and replaces the stored one. Its back callback
                // reloads this card so that edits appear here.
                personageDialog = new AmendInfoView(context);
                personageDialog.setOnPersonageListener(new AmendInfoView.PersonageListener() {
                    @Override
                    public void onBack() {
                        refresh();
                    }
                });
                Dialogs.showView(getContext(), personageDialog, 1);
            }
        });

        //长按复制名字到剪切板
        nameText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the trimmed text currently shown, which refresh sets from the nickname in
                // the score reply.
                String userName = nameText.getText().toString().trim();
                ClipboardUtil.copyToClipboard(getContext(), userName);
                ToastUtil.showToast(getContext().getString(R.string.user_name_copied_clipboard));
                // Returning true consumes the long press, so no ordinary click follows.
                return true;
            }
        });

    }

    /**
     * Needs a stored user, because its uid keys the score request. The results arrive later
     * through the listener, and this method does not wait for them.
     */
    public void refresh() {
        final UserInfo user = UserStore.loadUser();

        FriendRankManager.getInstance().fetchUserScore(user.uid, new UserScoreHandler.UserScoreListener() {
            @Override
            public void onUserScoreLoaded(@Nullable final UserScoreInfo info, JsonObject ret) {
                // The edit dialog, if one was ever created, is refreshed on every reply, including
                // a null one.
                if (personageDialog != null) {
                    personageDialog.refreshView();
                }
                // A null result (the cache can replay one) leaves the fields as they are.
                if (info == null) {
                    return;
                }
                headIcon.showAvatar(info.avatar);
                // An age of 0 hides the age line instead of printing zero.
                if (info.age == 0) {
                    ageText.setVisibility(GONE);
                } else {
                    ageText.setVisibility(VISIBLE);
                    ageText.setText(String.format(getContext().getString(R.string.XX_old), String.valueOf(info.age)));
                }

                nameText.setText(info.nickname);
                sexIcon.setVisibility(VISIBLE);
                // Gender comes from the stored user, not from the score reply: 1 shows the male
                // icon, 2 the female one, and any other value hides the icon.
                if (user.gender == 1) {
                    sexIcon.setImageResource(R.drawable.details_man);
                } else if (user.gender == 2) {
                    sexIcon.setImageResource(R.drawable.details_woman);
                } else {
                    sexIcon.setVisibility(GONE);
                }

                // 累计 add up
                addUpLengthText.setText(String.format(getContext().getString(R.string.total_length_XX), String.valueOf(info.len)));
                addUpKillText.setText(String.format(getContext().getString(R.string.total_struck_XX), String.valueOf(info.kill)));

                // endless
                endlessMaxLengthText.setText(String.format(getContext().getString(R.string.longest_length_XX), String.valueOf(info.end_len)));
                // Rank values are passed to the format as they are, while lengths and kills are
                // first turned into strings.
                endlessLengthRankText.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), info.end_len_rank));
                endlessKillText.setText(String.format(getContext().getString(R.string.most_struck_XX), String.valueOf(info.end_kill)));
                endlessKillRankText.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), info.end_kill_rank));

                // limit
                limitMaxLengthText.setText(String.format(getContext().getString(R.string.longest_length_XX), String.valueOf(info.limit_len)));
                limitLengthRankText.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), info.limit_len_rank));
                limitKillText.setText(String.format(getContext().getString(R.string.most_struck_XX), String.valueOf(info.limit_kill)));
                limitKillRankText.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), info.limit_kill_rank));

            }

            @Override
            public void onFailed(String message) {
                // On failure only a toast appears; the fields keep whatever the last successful
                // reply set.
                ToastUtil.showToast(message);
            }
        });

    }

}
