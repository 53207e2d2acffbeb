/*
 * Success panel that shows "x N" from an item's diamond value, with a confirm button that
 * refreshes the view and then forwards the close to an optional listener. show must be called
 * before the button does anything, because show is what installs the click handler.
 */
package com.talvavia.snake.module.applebuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.helper.dialog.Dismissable;
import com.talvavia.snakeoff.R;

public class BuySuccessView extends BaseFrameView {

    private Context context;


    private TextView countText;
    private TextView confirmButton;

    private Dismissable closeListener;

    public BuySuccessView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.buy_success_view,this);
        countText = (TextView) findViewById(R.id.buy_success_count_tx);
        confirmButton = (TextView) findViewById(R.id.buy_success_sure_bt);
    }

    public void show(AppleInfo info) {
        // %s formats the value in its plain string form; for example, a diamond value of 50 gives
        // "x 50".
        countText.setText(String.format("x %s" ,info.diamond));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuySuccessView.this.refresh();
                if (closeListener != null) {
                    closeListener.dismiss();
                }
            }
        });
    }

    /**
     * Can be set before or after show, since the listener is read only when confirm is tapped.
     */
    public void setCloseListener(Dismissable listener) {
        this.closeListener = listener;
    }
}
