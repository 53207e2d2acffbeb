/*
 * Inflates the user screen, then shows one of its two child panels and hides the other according
 * to UserStore.isDefaultLogin(). It then asks the shown panel to refresh its content. The back
 * button calls HomeActivity.applyImmersiveMode(), so the context must be a HomeActivity.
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

/**
 * Shows either the visitor panel or the logged-in panel, depending on UserStore's login state.
 */
public class UserInfoView extends LinearLayout {

    private ImageView backBt;
    private VisitorInfoView visitorInfoView;
    private PersonageUserInfo loginInfoView;

    private Context mContext;

    public UserInfoView(Context context) {
        // This delegates to the two-argument constructor, which already runs init(), so inflation
        // happens only once.
        this(context, null);

        mContext = context;
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_user_main_view, this);

        backBt = (ImageView) findViewById(R.id.user_main_back_bt);
        visitorInfoView = (VisitorInfoView) findViewById(R.id.user_main_visitor_view);
        loginInfoView = (PersonageUserInfo) findViewById(R.id.user_main_login_info_view);

        backBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mContext).applyImmersiveMode();
            }
        });

        doRefresh();
    }

    /**
     * Runs at the end of init() and can be called again to pick the panel for the current login
     * state.
     */
    public void doRefresh() {
        if (UserStore.isDefaultLogin()) {
            //游客信息
            showVisitorView();
        } else {
            //登录之后，展示真实的用户信息
            showLoginInfoView();
        }
    }

    private void showVisitorView() {
        visitorInfoView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
        loginInfoView.setVisibility(INVISIBLE);

        visitorInfoView.refresh();
    }

    private void showLoginInfoView() {
        visitorInfoView.setVisibility(INVISIBLE);
        loginInfoView.setVisibility(VISIBLE);

        loginInfoView.refresh();
    }

}
