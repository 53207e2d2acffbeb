/*
 * Shows the skins and kill styles a player owns in a grid of three per row, under two tabs.
 * bindScoreInfo takes both lists from a UserScoreInfo and opens the skin tab. Each tab click
 * restyles the bars and loads the matching list into its adapter, or shows the empty text when
 * that list is null or empty. Both adapters are built once in initView and share one grid, which
 * is switched between them with setAdapter. Tapping an item opens a preview dialog for that skin
 * or kill style.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import popup.PopupHelper;

import com.talvavia.snake.config.KillStyleConfig;
import com.talvavia.snake.config.skin.SkinConfig;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.widget.RecyclerGridView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

import click.ClickListener;
import click.ViewHelper;

import adapter.BaseRecyclerAdapter;

import goods.GoodsPreviewDialog;

import killstyle.KillStyleItemView;

import skin.SkinItemView;

import base.BaseLayoutView;

public class UserGoodsView extends BaseLayoutView {
    private TextView skinBar;
    private TextView killEffectBar;
    private RecyclerGridView goodsListView;
    private TextView emptyText;

    /**
     * Null until bindScoreInfo, so a tab click before then shows the empty text.
     */
    private ArrayList<SkinConfig> skinList;
    private ArrayList<KillStyleConfig> killStyleList;

    private GoodsListAdapter<SkinConfig> skinAdapter;
    private GoodsListAdapter<KillStyleConfig> killStyleAdapter;


    public UserGoodsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.user_goods_view, this);
        skinBar = findViewById(R.id.skin_bar);
        killEffectBar = findViewById(R.id.kill_effect_bar);
        goodsListView = findViewById(R.id.goods_list_view);
        emptyText = findViewById(R.id.empty_tv);

        goodsListView.setGridRowCount(3);
        initAdapters();

        ViewHelper.applyClickEffect(skinBar);
        ViewHelper.applyClickEffect(killEffectBar);

        skinBar.setOnClickListener(this::onSkinTabClick);
        killEffectBar.setOnClickListener(this::onKillStyleTabClick);
    }

    private void initAdapters() {
        // Type 0 makes this adapter create SkinItemView rows. The bind acts only when the row view
        // is that class.
        skinAdapter = new GoodsListAdapter<SkinConfig>(getContext(), 0) {
            @Override
            protected void bindItem(View itemView, SkinConfig skinConfig) {
                if (itemView instanceof SkinItemView) {
                    ((SkinItemView) itemView).bind(skinConfig);
                    // The listener is set again on every bind, so a recycled row always previews
                    // the item now bound to it, not the one it first showed.
                    itemView.setOnClickListener(new ClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            // Each tap makes a new dialog holding the tapped item. Its onClose is
                            // passed to PopupHelper as the close listener.
                            GoodsPreviewDialog goodsPreviewDialog = new GoodsPreviewDialog(getContext(), false);
                            goodsPreviewDialog.setSkin(skinConfig);
                            PopupHelper.showWithListener(getContext(), goodsPreviewDialog, 1, goodsPreviewDialog::onClose, null);
                        }
                    });
                }
            }
        };
        // Type 1 selects KillStyleItemView rows. This mirrors the skin adapter but puts a kill
        // style into the preview.
        killStyleAdapter = new GoodsListAdapter<KillStyleConfig>(getContext(), 1) {
            @Override
            protected void bindItem(View itemView, KillStyleConfig killStyleConfig) {
                if (itemView instanceof KillStyleItemView) {
                    ((KillStyleItemView) itemView).bind(killStyleConfig);
                    itemView.setOnClickListener(new ClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            GoodsPreviewDialog goodsPreviewDialog = new GoodsPreviewDialog(getContext(), false);
                            goodsPreviewDialog.setKillStyle(killStyleConfig);
                            PopupHelper.showWithListener(getContext(), goodsPreviewDialog, 1, goodsPreviewDialog::onClose, null);
                        }
                    });
                }
            }
        };
    }

    private void onSkinTabClick(View v) {
        switchTabStyle(true);
        showSkins(skinList);
    }

    private void onKillStyleTabClick(View v) {
        switchTabStyle(false);
        showKillStyles(killStyleList);
    }

    public void bindScoreInfo(UserScoreInfo info) {
        // Both lists are kept so either tab can be shown later without another bind. info must not
        // be null.
        skinList = info.getUserSkinList();
        killStyleList = info.getUserKillStyleList();
        switchTabStyle(true);
        showSkins(skinList);
    }

    /**
     * true styles the skin bar as selected with the filled background and swapped text colors;
     * false styles the kill-effect bar that way instead.
     */
    private void switchTabStyle(boolean isSkin) {
        skinBar.setBackgroundResource(isSkin ? R.drawable.shape_ff5758_corner_tl4_bl4 : R.drawable.shape_ebecf4_corner_tl4_bl4);
        skinBar.setTextColor(isSkin ? Color.parseColor("#ffffff") : Color.parseColor("#ff5758"));
        killEffectBar.setBackgroundResource(isSkin ? R.drawable.shape_ebecf4_corner_tr4_br4 :
                R.drawable.shape_ff5758_corner_tr4_br4);
        killEffectBar.setTextColor(isSkin ? Color.parseColor("#ff5758") : Color.parseColor("#ffffff"));

    }

    private void showKillStyles(ArrayList<KillStyleConfig> killStyleList) {
        // Resets to the list-visible state first and lets the empty case flip it, so the result
        // depends only on the list passed in.
        emptyText.setVisibility(GONE);
        goodsListView.setVisibility(VISIBLE);
        if (killStyleList == null || killStyleList.size() == 0) {
            goodsListView.setVisibility(GONE);
            emptyText.setVisibility(VISIBLE);
        } else {
            killStyleAdapter.setItems(killStyleList);
            // setAdapter runs every time because the grid is shared with the skin adapter.
            goodsListView.setAdapter(killStyleAdapter);
        }
    }

    private void showSkins(ArrayList<SkinConfig> skinList) {
        emptyText.setVisibility(GONE);
        goodsListView.setVisibility(VISIBLE);
        if (skinList == null || skinList.size() == 0) {
            goodsListView.setVisibility(GONE);
            emptyText.setVisibility(VISIBLE);
        } else {
            skinAdapter.setItems(skinList);
            goodsListView.setAdapter(skinAdapter);
        }
    }


    /**
     * Generic adapter that keeps its own copy of the items. Each subclass decides how an item is
     * bound to its row view.
     */
    private static abstract class GoodsListAdapter<T> extends BaseRecyclerAdapter {
        private Context context;
        private int type;
        private ArrayList<T> items = new ArrayList<>();

        public GoodsListAdapter(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        // type 0 shows skins, any other value kill styles
        @Override
        protected View createItemView() {
            if (type == 0) {
                return new SkinItemView(context);
            } else {
                return new KillStyleItemView(context);
            }
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list appear only
         * after another setItems. A null argument leaves the current items in place.
         */
        public void setItems(List<T> items) {
            if (items == null) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }


        protected abstract void bindItem(View itemView, T t);

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes when items shift.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Looks up the item by position and passes the holder's row view to the subclass's
            // bindItem.
            T t = items.get(position);
            bindItem(viewHolder.itemView, t);
        }

    }
}
