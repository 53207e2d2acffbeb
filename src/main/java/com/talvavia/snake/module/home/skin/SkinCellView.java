/*
 * Draws one skin tile in the shop grid: name, icon, gold and apple prices, and an owned or in-use
 * label. bind is called again each time a tile is reused, so every visible part is set on every
 * call. The caller passes ownership as the flag; the in-use state comes from the SkinConfig itself
 * and picks the border color and label text.
 */
package com.talvavia.snake.module.home.skin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snakeoff.R;

public class SkinCellView extends LinearLayout {

    private Context context;
    private TextView nameTx;
    private ImageView iconImage;
    private TextView priceTx;
    private TextView applePriceTx;
    private TextView driverTx;
    private TextView ownedTx;
    private View priceLayout;
    private View container;

    public SkinCellView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {

        LayoutInflater.from(context).inflate(R.layout.skin_cell_view,this);
        nameTx = (TextView)findViewById(R.id.skin_name_tx);
        iconImage = (ImageView)findViewById(R.id.skin_icon_image);
        priceTx = (TextView)findViewById(R.id.skin_price_tx);
        applePriceTx = (TextView)findViewById(R.id.skin_price_apple_tx);
        driverTx = (TextView)findViewById(R.id.tv_driver);
        ownedTx = (TextView)findViewById(R.id.skin_own_or_deply_tx);
        priceLayout = findViewById(R.id.skin_price_lay);
        container = findViewById(R.id.skin_cell_container);
    }

    /**
     * tag is true when the skin is owned; it swaps the price area for the owned label.
     */
    public void bind(SkinConfig item, boolean tag) {
        this.nameTx.setText(item.name);
        int cost = item.cost;
        // A zero price hides its text; a skin with both prices zero shows no price at all.
        if (item.cost != 0) {
            this.priceTx.setVisibility(View.VISIBLE);
            this.priceTx.setText(String.valueOf(item.cost));
        }else {
            this.priceTx.setVisibility(View.GONE);
        }
        if (item.cost_diamond != 0) {
            this.applePriceTx.setVisibility(View.VISIBLE);
            this.applePriceTx.setText(String.valueOf(item.cost_diamond));
        }else {
            this.applePriceTx.setVisibility(View.GONE);
        }
        // The divider shows only when both prices are nonzero, since the product is zero if either
        // is; for example cost 500 and cost_diamond 0 hides it.
        this.driverTx.setVisibility(cost * item.cost_diamond != 0 ? View.VISIBLE : View.GONE);
        ImageLoader.displayImage(item.imgurl, this.iconImage);
        if (tag) {
            this.ownedTx.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the tile the same size whether or not it is owned.
            this.priceLayout.setVisibility(View.INVISIBLE);
        } else {
            this.ownedTx.setVisibility(View.INVISIBLE);
            this.priceLayout.setVisibility(View.VISIBLE);
        }
        // Color and label are set even when the label is hidden, so the border still marks a skin
        // in use.
        if (item.isSkinInUse()) {
            this.container.setBackgroundResource(R.drawable.shape_ebecf4_corner4_stroke2_69c66d);
            this.ownedTx.setTextColor(Color.parseColor("#69c66d"));
            this.ownedTx.setText(R.string.Deploy);
            // Returns early so the red "Owned" style below applies only to skins not in use.
            return;
        }
        this.container.setBackgroundResource(R.drawable.shape_ebecf4_corner4_stroke2_ff5758);
        this.ownedTx.setTextColor(Color.parseColor("#ff5757"));
        this.ownedTx.setText(R.string.Owned);
    }
}
