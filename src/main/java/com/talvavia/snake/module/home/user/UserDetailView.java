/*
 * Shows a user's profile card with avatar, nickname, age, gender icon, region name and flag, plus
 * an edit button. bindScoreInfo fills the card from a UserScoreInfo and shows the edit button only
 * when that record's uid equals the uid from UserDataManager. refreshUserInfo rereads
 * UserDataManager after the edit dialog reports a change and updates only the avatar, name, age
 * and gender. The edit dialog is created on the first tap and reused afterwards. Long-pressing the
 * name copies it to the clipboard.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import popup.PopupHelper;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

import toast.ToastUtil;

import flag.FlagLoader;

import clipboard.ClipboardUtil;

import click.ClickListener;

import base.BaseLayoutView;

import account.UserDataManager;

import channel.ChannelUtil;

public class UserDetailView extends BaseLayoutView {

    private HeadIconView avatarView;
    private TextView nameText;
    private ImageView genderIcon;
    private TextView ageText;
    private TextView alterButton;
    private ImageView countryFlag;
    private TextView countryText;
    private PersonageDialog personageDialog;

    public UserDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.user_detail_view, this);

        avatarView = findViewById(R.id.user_head_img);
        nameText = findViewById(R.id.user_name_tx);
        genderIcon = findViewById(R.id.user_gender_img);
        ageText = findViewById(R.id.user_age_tx);
        alterButton = findViewById(R.id.user_info_alter);
        countryFlag = findViewById(R.id.country_flag);
        countryText = findViewById(R.id.country_tv);

        alterButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Creating the dialog once attaches its change listener once; the listener calls
                // refreshUserInfo to redraw this card from the stored profile.
                if (personageDialog == null) {
                    personageDialog = new PersonageDialog(getContext());
                    personageDialog.setOnPersonageListener(new PersonageDialog.OnPersonageListener() {
                        @Override
                        public void onPersonageChanged() {
                            refreshUserInfo();
                        }
                    });
                }
                PopupHelper.show(getContext(), personageDialog, 1);
            }
        });

        nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Trimmed so whitespace around the shown name is not copied.
                String nickname = nameText.getText().toString().trim();
                ClipboardUtil.copy(getContext(), nickname);
                ToastUtil.show(getContext().getString(R.string.user_name_copied_clipboard));
                // Returning true consumes the long press, so Android does not also perform a click
                // on the name.
                return true;
            }
        });
    }

    /**
     * Also tells the dialog to refresh. Region, flag and edit-button visibility keep whatever the
     * last bindScoreInfo set.
     */
    private void refreshUserInfo() {
        if (personageDialog != null) {
            personageDialog.refresh();
        }

        UserInfo userInfo = UserDataManager.getUserInfo();
        avatarView.setAvatar(userInfo.avatar);

        // Age 0 counts as unset and hides the label; for example, age 25 substitutes "25" into the
        // XX_old string.
        if (userInfo.age == 0) {
            ageText.setVisibility(GONE);
        } else {
            ageText.setVisibility(VISIBLE);
            ageText.setText(String.format(getContext().getString(R.string.XX_old), String.valueOf(userInfo.age)));
        }

        nameText.setText(userInfo.nickname);

        // Made visible first so an icon hidden for an earlier unknown gender can reappear. Gender
        // 1 and 2 pick the man and woman drawables; any other value hides the icon.
        genderIcon.setVisibility(VISIBLE);
        if (userInfo.gender == 1) {
            genderIcon.setImageResource(R.drawable.details_man);
        } else if (userInfo.gender == 2) {
            genderIcon.setImageResource(R.drawable.details_woman);
        } else {
            genderIcon.setVisibility(GONE);
        }
    }

    public void bindScoreInfo(UserScoreInfo userScoreInfo) {
        avatarView.setAvatar(userScoreInfo.avatar);

        if (userScoreInfo.age == 0) {
            ageText.setVisibility(GONE);
        } else {
            ageText.setVisibility(VISIBLE);
            ageText.setText(String.format(getContext().getString(R.string.XX_old), String.valueOf(userScoreInfo.age)));
        }

        nameText.setText(userScoreInfo.nickname);

        genderIcon.setVisibility(VISIBLE);
        if (userScoreInfo.gender == 1) {
            genderIcon.setImageResource(R.drawable.details_man);
        } else if (userScoreInfo.gender == 2) {
            genderIcon.setImageResource(R.drawable.details_woman);
        } else {
            genderIcon.setVisibility(GONE);
        }

        // Hidden by default and shown only when the record's uid matches UserDataManager's uid, so
        // other users' cards never offer the edit action.
        alterButton.setVisibility(GONE);
        if (UserDataManager.getUid().equals(userScoreInfo.uid)) {
            alterButton.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(userScoreInfo.region)) {
            countryText.setVisibility(VISIBLE);
            countryText.setText(userScoreInfo.region);
        } else {
            countryText.setVisibility(GONE);
        }

        // Cleared before any loading so a rebind never shows the previous record's flag.
        countryFlag.setImageDrawable(null);
        if (!TextUtils.isEmpty(userScoreInfo.regionCode)) {
            //tw 旗帜在此条件下隐藏
            if (ChannelUtil.shouldHideTwFlag() && userScoreInfo.regionCode.toLowerCase().equals("tw")) {
                countryFlag.setVisibility(GONE);
            } else {
                countryFlag.setVisibility(VISIBLE);
                // hideCountryFlag is handed to FlagLoader as its callback, which lets the loader
                // hide the image view.
                FlagLoader.load(userScoreInfo.regionCode.toLowerCase(), countryFlag, () -> hideCountryFlag());
            }
        } else {
            countryFlag.setVisibility(GONE);
        }
    }

    private void hideCountryFlag() {
        countryFlag.setVisibility(GONE);
    }
}
