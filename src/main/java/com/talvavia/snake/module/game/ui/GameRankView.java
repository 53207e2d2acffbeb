/*
 * Live leaderboard for the current match, plus a header with a top player's name and score.
 * updateRanks copies each snake's name, score and player flag into reused RankItem objects, sorts
 * them by score from highest to lowest and refreshes the adapter, which shows at most ten rows.
 * loadRank fills the header from TopListCache, choosing either the daily or the all-time entry.
 */
package com.talvavia.snake.module.game.ui;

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

import com.talvavia.snake.module.api.response.EndlessRankHandler;
import com.talvavia.snake.module.game.world.SnakeActor;
import com.talvavia.snake.module.manager.TopListCache;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GameRankView extends LinearLayout {
    private Context context;

    private ListView listView;
    private TextView nickText, scoreText;

    /**
     * Row data reused across updateRanks calls; the adapter reads it directly by position.
     */
    private ArrayList<RankItem> items = new ArrayList<>();
    private RankAdapter adapter;

    public GameRankView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GameRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.game_rank, this);
        listView = (ListView) findViewById(R.id.game_rank_listview);
        nickText = (TextView) findViewById(R.id.game_rank_today_nick_tx);
        scoreText = (TextView) findViewById(R.id.game_rank_today_score_tx);

        adapter = new RankAdapter();
        listView.setAdapter(adapter);
    }

    private RankComparator comparator = new RankComparator();

    public void updateRanks(ArrayList<SnakeActor> snakeArr) {
        // Any exception, including one from a null list, is printed and swallowed, and the rows
        // stay as far as they had been updated.
        try {
            int count = snakeArr.size();
            // Items are created again only when the list has fewer items than snakes. Otherwise
            // calls overwrite the same objects by index, so the number of rows never shrinks.
            if (items.size() < count) {
                // 初始化要显示的条目
                resetItems(count);
            }
            for (int i = 0; i < count; i++) {
                SnakeActor snake = snakeArr.get(i);
                RankItem item = items.get(i);
                // Rows for snakes that are not AI are marked mine and drawn in the highlight
                // colour.
                item.mine = !snake.isAi;
                item.name = snake.name;
                item.score = snake.getScore();
            }
            // 排序
            Collections.sort(items, comparator);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * endless 1 selects today's top entry, and any other value selects the all-time entry. A score
     * of zero or below shows empty text, and a null name shows as "null" through the string
     * concatenation. On failure the header keeps its earlier text.
     */
    public void loadRank(final int endless) {
        // 获取排行榜
        TopListCache.getInstance().fetchEndlessRank(new EndlessRankHandler.EndlessRankCallback() {
            @Override
            public void onSuccess(String todayTopName, int todayTopScore, String allTopName, int allTopScore) {
                String nickName;
                int score;
                if (endless == 1) {
                    nickName = todayTopName;
                    score = todayTopScore;
                } else {
                    nickName = allTopName;
                    score = allTopScore;
                }

                nickText.setText("" + nickName);
                scoreText.setText(score <= 0 ? "" : "" + score);
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    /**
     * Replaces all rows with count blank items: empty name, score 0, not mine.
     */
    private void resetItems(int count) {
        items.clear();
        for (int i = 0; i < count; i++) {
            RankItem item = new RankItem();
            items.add(item);
        }
    }

    /**
     * 排序  - 分数降序
     */
    class RankComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((RankItem) o1, (RankItem) o2);
        }

        public int compareItems(RankItem item1, RankItem item2) {
            int len1 = item1.score;
            int len2 = item2.score;

            if (len1 == len2) {
                return 0;
            } else if (len1 > len2) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    class RankItem {
        public boolean mine;
        public String name = "";
        public int score;
    }

    private class RankAdapter extends BaseAdapter {
        /**
         * The highlight colour marks the player's rows; the normal colour is used for every other
         * row.
         */
        int highlightColor = Color.parseColor("#ff5758");
        int normalColor = Color.parseColor("#566069");

        @Override
        public int getCount() {
            // Caps the list at ten rows: 7 items give 7 rows, and 15 give 10.
            return items.size() < 10 ? items.size() : 10;
        }

        /**
         * getView does not use getItem or getItemId; it reads items directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the holder stored in the view tag, and inflates a new row
         * only when none is given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.game_rank_item, null);

                holder = new RankViewHolder();
                holder.numberText = (TextView) convertView.findViewById(R.id.game_rank_item_numb);
                holder.nameText = (TextView) convertView.findViewById(R.id.game_rank_item_name);
                holder.scoreText = (TextView) convertView.findViewById(R.id.game_rank_item_score);

                convertView.setTag(holder);

            } else {
                holder = (RankViewHolder) convertView.getTag();
            }

            // Rows 0 to 2 get the winner, second and third icons. Later rows clear their
            // background because a recycled row may still carry one. The number shown is position
            // + 1.
            int realPosition = position + 1;
            if (position == 0) {
                holder.numberText.setBackgroundResource(R.drawable.rank_icon_winner);
            } else if (position == 1) {
                holder.numberText.setBackgroundResource(R.drawable.rank_icon_second);
            } else if (position == 2) {
                holder.numberText.setBackgroundResource(R.drawable.rank_icon_third);
            } else {
                holder.numberText.setBackgroundDrawable(null);
            }
            holder.numberText.setText("" + realPosition);

            RankItem item = items.get(position);
            // Colours are set on every bind for the same reason: a recycled row may have been the
            // player's.
            holder.numberText.setTextColor(item.mine ? highlightColor : normalColor);
            holder.nameText.setTextColor(item.mine ? highlightColor : normalColor);
            holder.scoreText.setTextColor(item.mine ? highlightColor : normalColor);
            holder.nameText.setText(item.name);
            holder.scoreText.setText("" + item.score);
            return convertView;
        }

        class RankViewHolder {
            TextView numberText;
            TextView nameText;
            TextView scoreText;
        }
    }
}
