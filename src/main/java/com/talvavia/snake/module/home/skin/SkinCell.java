/*
 * Shows one skin as a card: name, price and icon come from a SkinConfig, and purchase and in-use
 * state pick which labels are visible and which backgrounds are used. The constructors inflate the
 * layout and look up the child views, so update can be called as soon as the cell exists.
 */
package com.talvavia.snake.module.home.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.helper.imageloader.ImageLoaderUtil;
import com.talvavia.snakeoff.R;

public class SkinCell extends LinearLayout {

    private Context mContext;
    private TextView nameTx;
    private ImageView iconImage;
    private TextView priceTx;
    private TextView skinOwnOrShowTx;
    private LinearLayout skinPriceLay;
    private View skinBottomLay;
    private View cellContainer;

    public SkinCell(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SkinCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Inflates into this LinearLayout itself and caches the children; update relies on every one
     * of these lookups having found a view.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.skin_cell_view, this);
        nameTx = (TextView) findViewById(R.id.skin_name_tx);
        iconImage = (ImageView) findViewById(R.id.skin_icon_image);
        priceTx = (TextView) findViewById(R.id.skin_price_tx);
        skinOwnOrShowTx = (TextView) findViewById(R.id.skin_own_or_deply_tx);
        skinPriceLay = (LinearLayout) findViewById(R.id.skin_price_lay);
        skinBottomLay = findViewById(R.id.skin_bottom_lay);
        cellContainer = findViewById(R.id.skin_cell_container);
    }

    /**
     * Can be called again for another skin, because each branch sets both views of its pair and
     * leaves nothing over from the previous call.
     */
    public void update(SkinConfig skinConfig, boolean haveBuy){
        nameTx.setText(skinConfig.name);
        priceTx.setText(String.valueOf(skinConfig.cost));
        ImageLoaderUtil.loadNormalImage(skinConfig.imgurl, iconImage);

        // INVISIBLE rather than GONE keeps the space of the hidden view, so owned and unowned
        // cells keep the same size.
        if(haveBuy){
            skinOwnOrShowTx.setVisibility(VISIBLE);
            skinPriceLay.setVisibility(INVISIBLE);
        }else{
            skinOwnOrShowTx.setVisibility(INVISIBLE);
            skinPriceLay.setVisibility(VISIBLE);
        }

        // The label text is set even when haveBuy is false and the label is hidden, so it is
        // already correct if the cell is later updated as bought.
        if(skinConfig.isSkinInUse()){
            cellContainer.setBackgroundResource(R.drawable.shape_ebecf4_corner4_stroke2_69c66d);
            skinBottomLay.setBackgroundResource(R.drawable.shape_69c66d_corners12_h24);
            skinOwnOrShowTx.setText(R.string.Deploy);
        }else {
            cellContainer.setBackgroundResource(R.drawable.shape_ebecf4_corner4_stroke2_ff5758);
            skinBottomLay.setBackgroundResource(R.drawable.shape_ff5758_corners12_h24);
            skinOwnOrShowTx.setText(R.string.Owned);
        }
    }

}
