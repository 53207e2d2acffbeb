/*
 * Shows a player's game stats under two tabs, endless and limited-time. bindScoreInfo stores the
 * UserScoreInfo, fills in the avatar, name and overall length and kill totals, and opens the
 * endless tab. Each tab click restyles both tab bars and the snake icon. It then rewrites the same
 * four stat lines from the stored record's endless or limit fields. Until bindScoreInfo has run,
 * the stored record is null, so tab clicks change only the styling.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

import click.ViewHelper;

import base.BaseLayoutView;

public class UserGameView extends BaseLayoutView {
    private TextView endlessBar;
    private TextView limitBar;

    private HeadIconView avatarView;
    private TextView nameText;
    private TextView totalLengthText;
    private TextView totalStruckText;

    private TextView longestLengthText;
    private TextView longestRankingText;
    private TextView mostStruckText;
    private TextView mostStruckRankingText;
    private ImageView snakeIcon;

    /**
     * Last record passed to bindScoreInfo; the tab handlers reread it, so switching tabs needs no
     * new data.
     */
    private UserScoreInfo scoreInfo;

    public UserGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView() {
        inflate(getContext(), R.layout.user_game_view, this);

        endlessBar = findViewById(R.id.end_less_bar);
        limitBar = findViewById(R.id.limit_time_bar);

        avatarView = findViewById(R.id.user_head_img);
        nameText = findViewById(R.id.user_name_tx);
        totalLengthText = findViewById(R.id.total_length_tv);
        totalStruckText = findViewById(R.id.total_struck_tv);

        longestLengthText = findViewById(R.id.longest_length_tv);
        longestRankingText = findViewById(R.id.longest_length_ranking_tv);
        mostStruckText = findViewById(R.id.most_struck_tv);
        mostStruckRankingText = findViewById(R.id.most_struck_ranking_tv);
        snakeIcon = findViewById(R.id.snake_icon);

        ViewHelper.applyClickEffect(endlessBar);
        ViewHelper.applyClickEffect(limitBar);

        endlessBar.setOnClickListener(this::onEndlessClick);
        limitBar.setOnClickListener(this::onLimitClick);
    }

    private void onEndlessClick(View v) {
        switchTabStyle(true);
        showEndlessScore(scoreInfo);
    }

    private void onLimitClick(View v) {
        switchTabStyle(false);
        showLimitScore(scoreInfo);
    }

    /**
     * info must not be null, because its fields are read at once, unlike in the null-guarded show
     * methods.
     */
    public void bindScoreInfo(UserScoreInfo info) {
        this.scoreInfo = info;
        avatarView.setBorder(57.0F, 1, Color.parseColor("#FF5758"));
        avatarView.setAvatar(info.avatar);
        nameText.setText(info.nickname);

        // Counts pass through String.valueOf before substitution; for example, len 350 puts "350"
        // into the total_length_XX string.
        totalLengthText.setText(String.format(getContext().getString(R.string.total_length_XX), String.valueOf(info.len)));
        totalStruckText.setText(String.format(getContext().getString(R.string.total_struck_XX), String.valueOf(info.kill)));
        // Every bind resets to the endless tab, whichever tab was selected before.
        switchTabStyle(true);
        showEndlessScore(scoreInfo);
    }

    /**
     * Writes the endless-mode fields into the four shared stat lines. showLimitScore writes the
     * limit-mode fields into the same lines, so only one mode shows at a time.
     */
    private void showEndlessScore(UserScoreInfo info) {
        if (info == null) {
            return;
        }
        longestLengthText.setText(String.format(getContext().getString(R.string.longest_length_XX), String.valueOf(info.end_len)));
        // Rank values go to String.format as they are, unlike the lengths and kills, which are
        // converted to strings first.
        longestRankingText.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), info.end_len_rank));
        mostStruckText.setText(String.format(getContext().getString(R.string.most_struck_XX), String.valueOf(info.end_kill)));
        mostStruckRankingText.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), info.end_kill_rank));
    }

    private void showLimitScore(UserScoreInfo info) {
        if (info == null) {
            return;
        }
        longestLengthText.setText(String.format(getContext().getString(R.string.longest_length_XX), String.valueOf(info.limit_len)));
        longestRankingText.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), info.limit_len_rank));
        mostStruckText.setText(String.format(getContext().getString(R.string.most_struck_XX), String.valueOf(info.limit_kill)));
        mostStruckRankingText.setText(String.format(getContext().getString(R.string.full_scale_ranking_XX), info.limit_kill_rank));
    }


    /**
     * true gives the endless bar the filled background and the limit bar the plain one, with the
     * text colors swapped to match; false reverses this. The snake icon switches to the image for
     * the chosen mode.
     */
    private void switchTabStyle(boolean isEndless) {
        endlessBar.setBackgroundResource(isEndless ? R.drawable.shape_ff5758_corner_tl4_bl4 : R.drawable.shape_ebecf4_corner_tl4_bl4);
        endlessBar.setTextColor(isEndless ? Color.parseColor("#ffffff") : Color.parseColor("#ff5758"));
        limitBar.setBackgroundResource(isEndless ? R.drawable.shape_ebecf4_corner_tr4_br4 :
                R.drawable.shape_ff5758_corner_tr4_br4);
        limitBar.setTextColor(isEndless ? Color.parseColor("#ff5758") : Color.parseColor("#ffffff"));
        snakeIcon.setImageResource(isEndless ? R.drawable.user_info_endless_ic : R.drawable.user_info_limit_ic);
    }
}
