/*
 * Shows a fixed table of weekly rank coin rewards, with one row per friend-count tier.
 * buildHelpItems fills helpItems with four hard-coded rows before the layout is inflated.
 * CoinHelpAdapter then reads helpItems by position, and bindCoin renders each of the four reward
 * cells. The title text comes from TimeZoneHelper.getSundayRewardTime(). The close button calls
 * the inherited refresh().
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.helper.utility.TimeZoneHelper;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜奖励 规则帮助
 */
public class RankCoinHelpDialog extends BaseFrameView {
    private TextView titleView;
    private ListView helpList;
    private ImageView closeButton;
    private CoinHelpAdapter adapter;
    /**
     * The constructor's context is kept here so the adapter can inflate item rows with it.
     */
    private Context context;

    public RankCoinHelpDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Field initializers run after super(context) returns and before the rest of the constructor
     * body, so this list exists when initViews fills it.
     */
    private List<CoinHelpItem> helpItems = new ArrayList<>();

    private void initViews() {
        // The rows are built before the adapter is attached, so getCount already reports four rows
        // at the first layout pass.
        buildHelpItems();
        LayoutInflater.from(getContext()).inflate(R.layout.rank_coin_help_view, this);
        closeButton = (ImageView) findViewById(R.id.clearing_form_delete);
        helpList = (ListView) findViewById(R.id.rank_help_lv);
        titleView = (TextView) findViewById(R.id.coin_title_tv);
        titleView.setText(TimeZoneHelper.getSundayRewardTime());

        adapter = new CoinHelpAdapter();
        helpList.setAdapter(adapter);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }

    private class CoinHelpAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return helpItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup viewGroup) {
            // A holder is created and tagged only on a fresh inflate. Both the fresh path and the
            // reuse path then read the holder back from the tag.
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.rank_coin_help_item, null);
                CoinHelpViewHolder holder = new CoinHelpViewHolder();
                holder.people = (TextView) itemView.findViewById(R.id.rank_help_people);
                holder.firstCoin = (TextView) itemView.findViewById(R.id.rank_help_first_coin);
                holder.firstIcon = (ImageView) itemView.findViewById(R.id.rank_help_first_icon);
                holder.secondCoin = (TextView) itemView.findViewById(R.id.rank_help_second_coin);
                holder.secondIcon = (ImageView) itemView.findViewById(R.id.rank_help_second_icon);
                holder.thirdCoin = (TextView) itemView.findViewById(R.id.rank_help_third_coin);
                holder.thirdIcon = (ImageView) itemView.findViewById(R.id.rank_help_third_icon);
                holder.extraCoin = (TextView) itemView.findViewById(R.id.rank_help_extar_coin);
                holder.extraIcon = (ImageView) itemView.findViewById(R.id.rank_help_extra_icon);

                itemView.setTag(holder);
            }

            CoinHelpViewHolder holder = (CoinHelpViewHolder) itemView.getTag();
            // Each row binds the tier title plus four reward cells, in the order first, second,
            // third, extra.
            CoinHelpItem item = helpItems.get(position);
            holder.people.setText(item.title);
            bindCoin(item.firstCoin, holder.firstCoin, holder.firstIcon);
            bindCoin(item.secondCoin, holder.secondCoin, holder.secondIcon);
            bindCoin(item.thirdCoin, holder.thirdCoin, holder.thirdIcon);
            bindCoin(item.extraCoin, holder.extraCoin, holder.extraIcon);

            return itemView;
        }

        /**
         * A positive amount is formatted through the XX_gold string with its number and shows the
         * coin icon. Zero or less shows a placeholder character and hides the icon. For example,
         * tier one's third reward of 0 shows the placeholder. INVISIBLE rather than GONE keeps the
         * icon's space in the layout.
         */
        private void bindCoin(int coinNum, TextView coin, ImageView icon) {
            if (coinNum > 0) {
                coin.setText(String.format(getContext().getString(R.string.XX_gold), String.valueOf(coinNum)));
                icon.setVisibility(View.VISIBLE);
            } else {
                coin.setText("\u2014");
                icon.setVisibility(View.INVISIBLE);
            }
        }

        private class CoinHelpViewHolder {
            public TextView people, firstCoin, secondCoin, thirdCoin, extraCoin;
            public ImageView firstIcon, secondIcon, thirdIcon, extraIcon;
        }
    }

    /**
     * Holds one table row: a tier title and four coin amounts, where 0 means that cell shows no
     * reward.
     */
    private class CoinHelpItem {
        public String title;
        private int firstCoin, secondCoin, thirdCoin, extraCoin;
    }

    /**
     * The four tiers are added in ascending friend-count order, which becomes the row order.
     * Amounts grow with the tier; for example, the first-place reward is 10, 30, 40 and 50.
     */
    private void buildHelpItems() {
        CoinHelpItem item1 = new CoinHelpItem();
        item1.title = getContext().getString(R.string.n1_2_Friends);
        item1.firstCoin = 10;
        item1.secondCoin = 5;
        item1.thirdCoin = 0;
        item1.extraCoin = 0;

        CoinHelpItem item2 = new CoinHelpItem();
        item2.title = getContext().getString(R.string.n3_6_Friends);
        item2.firstCoin = 30;
        item2.secondCoin = 20;
        item2.thirdCoin = 10;
        item2.extraCoin = 5;

        CoinHelpItem item3 = new CoinHelpItem();
        item3.title = getContext().getString(R.string.n7_14_Friends);
        item3.firstCoin = 40;
        item3.secondCoin = 30;
        item3.thirdCoin = 20;
        item3.extraCoin = 10;

        CoinHelpItem item4 = new CoinHelpItem();
        item4.title = getContext().getString(R.string.n15_or_more_Friends);
        item4.firstCoin = 50;
        item4.secondCoin = 40;
        item4.thirdCoin = 30;
        item4.extraCoin = 20;

        helpItems.add(item1);
        helpItems.add(item2);
        helpItems.add(item3);
        helpItems.add(item4);
    }
}
