/*
 * Displays the live in-game leaderboard and today's best player for one game type. refresh copies
 * each snake's name and length into a reused list of RankInfo entries, sorts it so the highest
 * score comes first and notifies the adapter. The adapter shows at most the first ten entries and
 * colours the player's own rows differently from AI rows. updateTodayBestInfo asks the server for
 * today's best entries and shows the name and score that match the requested game type.
 */
package com.talvavia.snake.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.module.game.snake.SnakeInfo;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.TodayRankHandler;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GameRankView extends LinearLayout {

    private ListView listView;
    private TextView todayNickTx;
    private TextView todayScoreTx;
    /**
     * Reused across refresh calls; the list is rebuilt only when a call passes more snakes than it
     * holds.
     */
    private ArrayList<RankInfo> rankInfos = new ArrayList<RankInfo>();
    private RankComparator rankComparator = new RankComparator();
    private GameRankAdapter gameRankAdapter;

    private Context mContext;

    public GameRankView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GameRankView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.game_rank, this);
        listView = (ListView) findViewById(R.id.game_rank_listview);
        todayNickTx = (TextView) findViewById(R.id.game_rank_today_nick_tx);
        todayScoreTx = (TextView) findViewById(R.id.game_rank_today_score_tx);
        gameRankAdapter = new GameRankAdapter();
        listView.setAdapter(gameRankAdapter);
    }

    /**
     * Copies each snake's name and length into reusable RankInfo slots and sorts them by score.
     * Slots are allocated again when a call passes more snakes than there are slots. If a call
     * passes fewer, the extra slots keep their old values and are still sorted and shown.
     */
    public void refresh(ArrayList<SnakeInfo> snakeInfos) {
        // Any exception, for example from a null list, is caught and printed; the list is then not
        // re-sorted and the adapter is not notified.
        try {
            int size = snakeInfos.size();
            if (rankInfos.size() < size) {
                initRankInfos(size);
            }
            for (int i = 0; i < size; i++) {
                SnakeInfo snakeInfo = snakeInfos.get(i);
                RankInfo rankInfo = rankInfos.get(i);
                // Every snake not flagged as AI is marked as the player's own entry, so several
                // rows can be highlighted if several snakes are not AI.
                rankInfo.isSelf = !snakeInfo.isSnakeAi;
                rankInfo.name = snakeInfo.name;
                rankInfo.score = snakeInfo.getLength();
            }
            // Sorting moves the RankInfo objects themselves, so slot i no longer matches
            // snakeInfos index i afterwards; the next call overwrites slots 0 to size-1 by
            // position regardless.
            Collections.sort(rankInfos, rankComparator);
            gameRankAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gameType 1 selects the endless fields from the reply; any other value selects the challenge
     * fields.
     */
    public void updateTodayBestInfo(final int gameType) {
        HttpUtil.getTodayRankInfo(new TodayRankHandler.TodayRankCallback() {
            @Override
            public void onSuccess(String endlessName, int endlessScore, String challengeName, int challengeScore) {

                String name = "";
                int score = 0;

                if (gameType == 1) {
                    name = endlessName;
                    score = endlessScore;
                } else {
                    name = challengeName;
                    score = challengeScore;
                }

                todayNickTx.setText("" + name);
                // A score of zero or below is shown as empty text: 0 gives "" and 42 gives "42".
                todayScoreTx.setText(score <= 0 ? "" : "" + score);

            }

            // On failure the previously shown name and score stay in place.
            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Discards every existing slot and creates size fresh entries with an empty name, a zero score
     * and isSelf false.
     */
    private void initRankInfos(int size) {
        rankInfos.clear();
        for (int i = 0; i < size; i++) {
            RankInfo rankInfo = new RankInfo();
            rankInfos.add(rankInfo);
        }
    }

    /**
     * Puts higher scores first: 30 against 12 returns -1, placing 30 ahead. Equal scores return 0,
     * and because Collections.sort is stable, tied entries keep their relative order. Plain
     * comparisons are used rather than subtraction, so extreme scores cannot overflow.
     */
    class RankComparator implements Comparator<RankInfo> {

        @Override
        public int compare(RankInfo rankLeft, RankInfo rankRight) {
            int scoreLeft = rankLeft.score;
            int scoreRight = rankRight.score;
            return scoreLeft == scoreRight ? 0 : (scoreLeft > scoreRight ? -1 : 1);
        }
    }

    class RankInfo {
        /**
         * 是否为自己的条目
         */
        public boolean isSelf;
        /**
         * Starts empty so that newly created slots show blank names rather than null.
         */
        public String name = "";
        public int score;
    }

    private class GameRankAdapter extends BaseAdapter {

        /**
         * Text colour for the player's own rows and for AI rows, applied to all three columns.
         */
        int colorSelf = Color.parseColor("#ff5758");
        int colorAi = Color.parseColor("#566069");

        @Override
        public int getCount() {
            // Caps the visible rows at ten: 14 entries show 10, and 6 entries show 6.
            return rankInfos.size() < 10 ? rankInfos.size() : 10;
        }

        @Override
        public Object getItem(int position) {
            // getView reads rankInfos directly, so this adapter never needs item objects or ids.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;

            // Inflates only when the list offers no recycled row; recycled rows carry their Holder
            // in the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.game_rank_item, null);
                holder = new Holder();
                holder.numb = (TextView) convertView.findViewById(R.id.game_rank_item_numb);
                holder.name = (TextView) convertView.findViewById(R.id.game_rank_item_name);
                holder.socre = (TextView) convertView.findViewById(R.id.game_rank_item_score);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            int number = position + 1;
            // The first three places get medal backgrounds; from fourth place on the background is
            // cleared, because a recycled row may still carry a medal.
            if (position == 0) {
                holder.numb.setBackgroundResource(R.drawable.rank_icon_winner);
            } else if (position == 1) {
                holder.numb.setBackgroundResource(R.drawable.rank_icon_second);
            } else if (position == 2) {
                holder.numb.setBackgroundResource(R.drawable.rank_icon_third);
            } else {
                holder.numb.setBackgroundDrawable(null);
            }
            holder.numb.setText("" + number);

            RankInfo rankInfo = rankInfos.get(position);
            holder.numb.setTextColor(rankInfo.isSelf ? colorSelf : colorAi);
            holder.name.setTextColor(rankInfo.isSelf ? colorSelf : colorAi);
            holder.socre.setTextColor(rankInfo.isSelf ? colorSelf : colorAi);

            holder.name.setText(rankInfo.name);
            holder.socre.setText("" + rankInfo.score);

            return convertView;
        }

        class Holder {
            TextView numb;
            TextView name;
            TextView socre;
        }
    }


}
