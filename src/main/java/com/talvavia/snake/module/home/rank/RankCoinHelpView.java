/*
 * Shows a help dialog with the coin rewards for the ranking. It first builds a fixed table of four
 * rows, each pairing a friend-count label with coin amounts for first, second and third place and
 * an extra tier, then inflates its layout. The title is set from TimeUtils.getRuleSettleTime(),
 * and the inner adapter shows the table. The close icon dismisses the dialog.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.helper.other.TimeUtils;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

public class RankCoinHelpView extends DialogContainerView {

    private TextView mCoinHelperTv;

    private ImageView clearingFormDelete;

    private ListView gainCoinLv;
    private CoinAdapter coinAdapter;
    /**
     * Filled once by initCoinData during init; both constructors call init, so each instance holds
     * exactly four rows.
     */
    private List<CoinInfo> coinInfos=new ArrayList<>();
    private Context mContext;

    public RankCoinHelpView(Context context) {
        super(context);
        // CoinAdapter inflates its rows with this context.
        mContext=context;
        init();
    }

    public RankCoinHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    private void init() {
        // Runs before the adapter is attached, so the table is complete when the list first asks
        // for rows.
        initCoinData();
        LayoutInflater.from(getContext()).inflate(R.layout.rank_coin_help_view, this);
        clearingFormDelete = (ImageView) findViewById(R.id.clearing_form_delete);
        gainCoinLv = (ListView) findViewById(R.id.rank_help_lv);
        mCoinHelperTv=(TextView)findViewById(R.id.coin_title_tv);

        mCoinHelperTv.setText(TimeUtils.getRuleSettleTime());

        coinAdapter=new CoinAdapter();
        gainCoinLv.setAdapter(coinAdapter);
        clearingFormDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    private void initCoinData() {
        // Amounts of zero mean no reward for that tier and are shown as a dash. Example: the
        // one-to-two-friends row shows 10 and 5 coins, then dashes for third place and the extra
        // tier.
        CoinInfo coinInfo1=new CoinInfo();
        coinInfo1.peopleNumber=getContext().getString(R.string.n1_2_Friends);
        coinInfo1.firstCoin=10;
        coinInfo1.secondCoin=5;
        coinInfo1.thirdCoin=0;
        coinInfo1.extraCoin=0;

        CoinInfo coinInfo2=new CoinInfo();
        coinInfo2.peopleNumber=getContext().getString(R.string.n3_6_Friends);
        coinInfo2.firstCoin=30;
        coinInfo2.secondCoin=20;
        coinInfo2.thirdCoin=10;
        coinInfo2.extraCoin=5;

        CoinInfo coinInfo3=new CoinInfo();
        coinInfo3.peopleNumber=getContext().getString(R.string.n7_14_Friends);
        coinInfo3.firstCoin=40;
        coinInfo3.secondCoin=30;
        coinInfo3.thirdCoin=20;
        coinInfo3.extraCoin=10;

        CoinInfo coinInfo4=new CoinInfo();
        coinInfo4.peopleNumber=getContext().getString(R.string.n15_or_more_Friends);
        coinInfo4.firstCoin=50;
        coinInfo4.secondCoin=40;
        coinInfo4.thirdCoin=30;
        coinInfo4.extraCoin=20;

        coinInfos.add(coinInfo1);
        coinInfos.add(coinInfo2);
        coinInfos.add(coinInfo3);
        coinInfos.add(coinInfo4);

    }

    /**
     * The fields are private, but the enclosing class can read them because the class is nested.
     */
    private class CoinInfo{
        public String peopleNumber;
        private int firstCoin;
        private int secondCoin;
        private int thirdCoin;
        private int extraCoin;
    }


    private class CoinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coinInfos.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // A Holder is made only when a row is inflated; recycled rows already carry one in
            // their tag.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_coin_help_item, null);
                Holder holder=new Holder();

                holder.peopleNumber=(TextView)convertView.findViewById(R.id.rank_help_people);
                holder.firstCoin=(TextView)convertView.findViewById(R.id.rank_help_first_coin);
                holder.firstIcon=(ImageView)convertView.findViewById(R.id.rank_help_first_icon);
                holder.secondCoin=(TextView)convertView.findViewById(R.id.rank_help_second_coin);
                holder.secondIcon=(ImageView)convertView.findViewById(R.id.rank_help_second_icon);
                holder.thirdCoin=(TextView)convertView.findViewById(R.id.rank_help_third_coin);
                holder.thirdIcon=(ImageView)convertView.findViewById(R.id.rank_help_third_icon);
                holder.extraCoin=(TextView)convertView.findViewById(R.id.rank_help_extar_coin);
                holder.extraIcon=(ImageView)convertView.findViewById(R.id.rank_help_extra_icon);
                convertView.setTag(holder);
            }

            Holder holder=(Holder)convertView.getTag();
            CoinInfo coinInfo=coinInfos.get(i);
            holder.peopleNumber.setText(coinInfo.peopleNumber);

            // Each of the four tiers is rendered the same way through setCoin.
            setCoin(coinInfo.firstCoin,holder.firstCoin,holder.firstIcon);
            setCoin(coinInfo.secondCoin,holder.secondCoin,holder.secondIcon);
            setCoin(coinInfo.thirdCoin,holder.thirdCoin,holder.thirdIcon);
            setCoin(coinInfo.extraCoin,holder.extraCoin,holder.extraIcon);

            return convertView;
        }

        /**
         * The parameter named type holds the coin amount. A positive amount is formatted through
         * the XX_gold string with the icon shown, so 30 fills that format with "30"; zero or less
         * shows an em dash.
         */
        private void setCoin(int type,TextView coinText,ImageView imageView){
            if(type>0){
                coinText.setText(String.format
                        (getContext().getString(R.string.XX_gold),String.valueOf(type)));
                imageView.setVisibility(VISIBLE);
            }else {
                coinText.setText("\u2014");
                // INVISIBLE rather than GONE keeps the icon's space in the row.
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        private class Holder{
            TextView peopleNumber;
            TextView firstCoin;
            ImageView firstIcon;
            TextView secondCoin;
            ImageView secondIcon;
            TextView thirdCoin;
            ImageView thirdIcon;
            TextView extraCoin;
            ImageView extraIcon;
        }
    }
}
