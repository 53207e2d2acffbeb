/*
 * Builds the skin purchase dialog that offers gold, apples or both as payment. Callers use the
 * static show, which builds the view, binds the skin's prices and text, displays it through
 * Dialogs.showView, and only then attaches the payment listeners. Each payment listener calls the
 * dialog's refresh() first and then the caller's listener, so the dialog's own refresh runs before
 * the purchase logic. The close button calls refresh() as well.
 */
package com.talvavia.snake.module.home.skin;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snakeoff.R;

public class SkinPurchaseDialog extends BaseFrameView {
    private RelativeLayout buyLayout;
    private TextView descTx;
    private FrameLayout coinLayout;
    private FrameLayout appleLayout;
    private TextView coinButton;
    private TextView appleButton;
    private View driverView;
    private ImageView closeButton;


    public SkinPurchaseDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.inflate(getContext(), R.layout.skin_dialog, this);
        buyLayout = (RelativeLayout)findViewById(R.id.buy_skin_lay);
        descTx = (TextView)findViewById(R.id.skin_desc);
        coinLayout = (FrameLayout)findViewById(R.id.skin_coin_lay);
        appleLayout = (FrameLayout)findViewById(R.id.skin_apple_lay);
        coinButton = (TextView)findViewById(R.id.skin_coin_bt);
        appleButton = (TextView)findViewById(R.id.skin_apple_bt);
        driverView = findViewById(R.id.driver);
        closeButton = (ImageView)findViewById(R.id.skin_dialog_close_bt);
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Either listener may be null; a click then only runs the dialog's refresh().
     */
    public static void show(Context context,SkinConfig skinInfo,final SafeClickListener coinClickListener,final SafeClickListener appleClickListener){
        final SkinPurchaseDialog dialog = new SkinPurchaseDialog(context);
        dialog.bind(skinInfo);
        Dialogs.showView(context,dialog, 1);
        // Listeners are attached after showView, so taps that land between display and these calls
        // do nothing.
        dialog.setOnCoinClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.refresh();
                if(coinClickListener != null) {
                    coinClickListener.onSafeClick(v);
                }
            }
        });
        dialog.setOnAppleClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.refresh();
                if(appleClickListener != null) {
                    appleClickListener.onSafeClick(v);
                }
            }
        });
    }

    /**
     * The whole gold frame takes the click, not just the gold text.
     */
    private void setOnCoinClickListener(SafeClickListener listener) {
        coinLayout.setOnClickListener(listener);
    }
    /**
     * Only the apple text takes the click, not the whole apple frame.
     */
    private void setOnAppleClickListener(SafeClickListener listener) {
        appleButton.setOnClickListener(listener);
    }

    /**
     * Costs of zero or below count as not offered, so they hide their frame, skip their text and
     * drop out of the description.
     */
    private void bind(SkinConfig skinInfo) {
        int coinCost = skinInfo.cost;
        int appleCost = skinInfo.cost_diamond;
        coinLayout.setVisibility(coinCost > 0 ? View.VISIBLE : View.GONE);
        appleLayout.setVisibility(appleCost > 0 ? View.VISIBLE : View.GONE);
        // The divider needs both frames; the product is positive only when both costs are positive
        // here, because each side was already checked to be above zero.
        driverView.setVisibility(coinCost*appleCost > 0 ? VISIBLE : GONE);

        // Text is set only for offered prices, so a hidden frame keeps whatever text the layout
        // gave it.
        if (coinCost > 0) {
            coinButton.setText(String.valueOf(coinCost));
        }
        if (appleCost > 0){
            appleButton.setText(String.valueOf(appleCost));
        }

        String desc = "";
        // Picks the message by which costs are positive; for example cost 300 and cost_diamond 0
        // uses the gold-only string with "300" and the skin name.
        if (coinCost > 0 && appleCost > 0) {
            desc = String.format(getResources().getString(R.string.Spend_N_Gold_or_R_Apples_to_purchase_S_skin),String.valueOf(coinCost),String.valueOf(appleCost),skinInfo.name);
        }else if (coinCost > 0 && appleCost <= 0) {
            desc = String.format(getResources().getString(R.string.Spend_N_Gold_to_purchase_S_skin),String.valueOf(coinCost),skinInfo.name);
        }else if (coinCost <= 0 && appleCost > 0) {
            desc = String.format(getResources().getString(R.string.Spend_N_Apples_to_purchase_S_skin),String.valueOf(appleCost),skinInfo.name);
        }
        // With both costs at zero or below, no branch matches and the description is left empty.
        descTx.setText(desc);

    }

}
