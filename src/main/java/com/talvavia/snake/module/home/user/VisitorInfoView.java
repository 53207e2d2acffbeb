/*
 * Home-screen card for a guest that shows the stored user's avatar and nickname. Its login button
 * and avatar tap both hand off to the hosting HomeActivity.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

/****************************************************************************************************************************
 * 首页 游客信息
 ****************************************************************************************************************************/
public class VisitorInfoView extends LinearLayout {
    private Context context;

    private HeadIconView headIcon;
    private TextView nickText;

    public VisitorInfoView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public VisitorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.home_visitor_info_view, this);
        headIcon = (HeadIconView) findViewById(R.id.visitor_head_image);
        nickText = (TextView) findViewById(R.id.visitor_nick_tx);

        // Both click handlers cast the context to HomeActivity, so this view must live inside that
        // activity.
        findViewById(R.id.visitor_login_longtu).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity)getContext()).loginAsGuest();
            }
        });

        headIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 展示头像 大图
                ((HomeActivity) context).showPhotoView();
            }
        });
    }

    /**
     * Reads the stored user on each call, so call it after the user data changes to update the
     * card.
     */
    public void refresh() {
        UserInfo user = UserStore.loadUser();
        headIcon.showAvatar(user.avatar);
        nickText.setText(user.nickname);
    }
}
