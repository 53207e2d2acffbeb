/*
 * Switches a personal-center panel between a visitor view and a logged-in info view, depending on
 * whether the stored account is the default login. Its back button is routed through
 * BackClickListener to onBackClick, which calls applyImmersiveMode on the hosting HomeActivity.
 * Construction inflates the layout and calls refresh once; callers call refresh again to re-check
 * the account.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snakeoff.R;

/********************************************************************
 * 个人中心
 *******************************************************************/
public class UserMainView extends LinearLayout {

    // 返回按钮
    private ImageView backButton;
    // 登录信息显示区域
    private PersonageUserInfo loginInfoView;
    // 游客信息显示区域
    private VisitorInfoView visitorView;

    private Context context;

    /**
     * Delegates to the two-argument constructor, which already inflates the layout and refreshes;
     * the context assignment after it repeats what that constructor set.
     */
    public UserMainView(Context context) {
        this(context, null);
        this.context = context;
    }

    public UserMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_user_main_view, this);

        backButton = (ImageView) findViewById(R.id.user_main_back_bt);
        visitorView = (VisitorInfoView) findViewById(R.id.user_main_visitor_view);
        loginInfoView = (PersonageUserInfo) findViewById(R.id.user_main_login_info_view);

        // 返回按钮
        backButton.setOnClickListener(BackClickListener.create(UserMainView.this));

        refresh();
    }

    /**
     * 返回
     */
    final void onBackClick(View v) {
        ((HomeActivity) context).applyImmersiveMode();
    }

    public void refresh() {
        // Each branch shows one child, hides the other and refreshes only the one shown.
        if (UserStore.isDefaultLogin()) {
            // 是否为默认账号登陆
            showVisitorView();
        } else {
            showLoginInfoView();
        }
    }

    private void showVisitorView() {
        visitorView.setVisibility(VISIBLE);
        // INVISIBLE keeps the hidden panel's layout space, unlike GONE.
        loginInfoView.setVisibility(INVISIBLE);
        visitorView.refresh();
    }

    private void showLoginInfoView() {
        visitorView.setVisibility(INVISIBLE);
        loginInfoView.setVisibility(VISIBLE);
        loginInfoView.refresh();
    }


}
