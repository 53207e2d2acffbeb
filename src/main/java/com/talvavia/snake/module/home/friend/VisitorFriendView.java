/*
 * Frame view for visitors that inflates its layout into itself and wires two clicks, both going
 * through SafeClickListener. The delete icon just refreshes the view, while the login area first
 * starts a guest login through HomeActivity and then refreshes.
 */
package com.talvavia.snake.module.home.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snakeoff.R;

public class VisitorFriendView extends BaseFrameView {
    private TextView titleText;
    private ImageView deleteButton;
    private LinearLayout loginLayout;
    private Context context;

    public VisitorFriendView(Context context) {
        super(context);
        // Kept because inflation needs it and the login click casts it to HomeActivity.
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children, so the findViewById calls below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.activity_visitor_friend, this);

        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        titleText = (TextView) findViewById(R.id.visitor_title_tv);
        loginLayout = (LinearLayout) findViewById(R.id.third_login_lay);

        deleteButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                refresh();
            }
        });

        // 第三方登录
        loginLayout.setOnClickListener(new SafeClickListener() {
            // Only works when the constructor received a HomeActivity; any other context throws
            // ClassCastException on click. Login runs before the refresh.
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) context).loginAsGuest();
                refresh();
            }
        });
    }
}
