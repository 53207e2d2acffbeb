/*
 * A profile card for one user, built from the activity_friend_info layout. initViews inflates the
 * layout, looks up each field view and wires the close button and a long-press copy on the name.
 * It then asks FriendRankManager for the user's scores, and the returned UserScoreInfo fills every
 * label. A null result leaves the layout as inflated, and a failure shows the error text as a
 * toast. The user id is kept in a static field, so all instances share whichever id was set last.
 */
package com.talvavia.snake.module.home.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.helper.utility.ClipboardUtil;
import com.talvavia.snake.module.api.response.rank.UserScoreHandler.UserScoreListener;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

/**
 * Profile card for one user, filled asynchronously from FriendRankManager. The close button's click
 * runs refresh.
 */
public class FriendInfoView extends BaseFrameView implements View.OnClickListener{

    /**
     * Static, so every FriendInfoView shares this one value, and each constructor overwrites it.
     */
    private static String userId;

    private ImageView sexView;
    private HeadIconView avatarView;
    private TextView nameView;
    private TextView ageView;
    private TextView addUpLengthView;
    private TextView addUpKillView;
    private TextView endlessMaxLengthView;
    private TextView endlessLengthRankingView;
    private TextView endlessKillView;
    private TextView endlessKillRankingView;
    private TextView limitMaxLengthView;
    private TextView limitLengthRankingView;
    private TextView limitKillView;
    private TextView limitKillRankingView;

    private ImageView deleteButton;

    public FriendInfoView(String userId, Context context) {
        super(context);
        // This must be assigned before initViews runs, because the score request at the end of
        // initViews reads this field.
        FriendInfoView.userId = userId;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_friend_info, this);

        //头像
        avatarView = (HeadIconView) findViewById(R.id.friend_icon);
        //性别
        sexView = (ImageView) findViewById(R.id.friend_sex);
        //昵称
        nameView = (TextView) findViewById(R.id.friend_name);
        //年龄
        ageView = (TextView) findViewById(R.id.friend_age);

        //累计长度
        addUpLengthView = (TextView) findViewById(R.id.friend_add_up_length);
        //总斩杀
        addUpKillView = (TextView) findViewById(R.id.friend_add_up_kill);

        //无尽模式最大长度
        endlessMaxLengthView = (TextView) findViewById(R.id.friend_endless_max_length);
        //无尽模式排名
        endlessLengthRankingView = (TextView) findViewById(R.id.friend_endless_all_length_ranking);
        //无尽模式斩杀
        endlessKillView = (TextView) findViewById(R.id.friend_endless_all_kill);
        //无尽模式斩杀排名
        endlessKillRankingView = (TextView) findViewById(R.id.friend_endless_all_kill_ranking);

        //限时模式最大长度
        limitMaxLengthView = (TextView) findViewById(R.id.friend_limit_max_length);
        //限时模式排名
        limitLengthRankingView = (TextView) findViewById(R.id.friend_limit_all_length_ranking);
        //限时模式斩杀
        limitKillView = (TextView) findViewById(R.id.friend_limit_all_kill);
        //限时模式斩杀排名
        limitKillRankingView = (TextView) findViewById(R.id.friend_limit_all_kill_ranking);

        //关闭按钮
        deleteButton = (ImageView) findViewById(R.id.friend_info_delete);
        deleteButton.setOnClickListener(this);

        // A long press copies the displayed nickname, trimmed, to the clipboard and shows a
        // confirmation toast. Returning true consumes the press, so no click follows it.
        nameView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                String name = nameView.getText().toString().trim();
                ClipboardUtil.copyToClipboard(getContext(), name);
                ToastUtil.showToast(getContext().getString(R.string.user_name_copied_clipboard));
                return true;
            }
        });

        // The request comes after every findViewById call, because the listener writes straight
        // into those views.
        FriendRankManager.getInstance().fetchUserScore(userId, new UserScoreListener() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onUserScoreLoaded(@Nullable UserScoreInfo userScoreInfo, JsonObject jsonObject) {
                // A null result returns without touching the views and without a toast, so the
                // card keeps the inflated layout's contents.
                if (userScoreInfo == null) {
                    return;
                }
                avatarView.showAvatar(userScoreInfo.avatar);               //设置头像
                // An age of 0 hides the label. The formatted text is still set below, so a later
                // visible state would show "0".
                if (userScoreInfo.age == 0) {
                    ageView.setVisibility(GONE);
                } else {
                    ageView.setVisibility(VISIBLE);
                }
                ageView.setText(String.format(getContext().getString(R.string.XX_old), String.valueOf(userScoreInfo.age)));              //年龄
                nameView.setText(userScoreInfo.nickname);         //昵称
                sexView.setVisibility(VISIBLE);
                // Gender 1 shows the man icon and 2 shows the woman icon. Any other value hides
                // the icon, though the man image is still assigned.
                if (userScoreInfo.gender == 1) {
                    sexView.setImageResource(R.drawable.details_man);         //性别
                } else if (userScoreInfo.gender == 2) {
                    sexView.setImageResource(R.drawable.details_woman);
                } else {
                    sexView.setVisibility(GONE);
                    sexView.setImageResource(R.drawable.details_man);
                }

                // The count fields are turned into strings with String.valueOf before formatting.
                // The ranking fields further down are passed to String.format as they are.
                addUpLengthView.setText(String.format(getContext().getString(R.string.total_length_XX), String.valueOf(userScoreInfo.len)));                  //累计长度
                addUpKillView.setText(String.format(getContext().getString(R.string.total_struck_XX), String.valueOf(userScoreInfo.kill)));                    //总斩杀

                // Endless mode reads the end_* fields and limited-time mode reads the limit_*
                // fields. Both sections share the same resource format strings.
                endlessMaxLengthView.setText(String.format(getContext().getString(R.string.longest_length_XX), String.valueOf(userScoreInfo.end_len)));    //无尽模式最大长度
                endlessLengthRankingView.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), userScoreInfo.end_len_rank));                     //无尽模式排名
                endlessKillView.setText(String.format(getContext().getString(R.string.most_struck_XX), String.valueOf(userScoreInfo.end_kill)));                   //无尽模式斩杀
                endlessKillRankingView.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), userScoreInfo.end_kill_rank));                     //无尽模式斩杀排名

                limitMaxLengthView.setText(String.format(getContext().getString(R.string.longest_length_XX), String.valueOf(userScoreInfo.limit_len)));     //限时模式最大长度
                limitLengthRankingView.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), userScoreInfo.limit_len_rank));                      //限时模式排名
                limitKillView.setText(String.format(getContext().getString(R.string.most_struck_XX), String.valueOf(userScoreInfo.limit_kill)));                    //限时模式斩杀
                limitKillRankingView.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), userScoreInfo.limit_kill_rank));                      //限时模式斩杀排名
            }

            @Override
            public void onFailed(String err) {
                // The failure message is shown exactly as the manager passes it.
                ToastUtil.showToast(err);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // deleteButton is the only view that registers this listener, so every click here comes
        // from the close button.
        refresh();
    }

}
