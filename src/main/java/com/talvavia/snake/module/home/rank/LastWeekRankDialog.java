/*
 * Shows friends' last-week results for one mode, ENDLESS or LIMIT, fixed when the view is built.
 * Construction inflates the layout, sets the title from the mode, attaches the inner adapter and
 * then asks FriendRankManager for friend ranks. On success, showFriendRank filters and sorts a
 * copy of the list and hands it to the adapter. On failure, a toast shows the error and refresh()
 * is called. The adapter shows at most 50 rows, and it shows medal and reward icons only for rows
 * whose value for the current mode is positive.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.RankRewardInfo;
import com.talvavia.snake.module.api.response.rank.RankHandler;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snake.widget.StrokeTextView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

public class LastWeekRankDialog extends BaseFrameView {
    private ListView rankList;
    private TextView sureButton;
    private StrokeTextView titleView;
    private LastWeekRankAdapter adapter;

    public enum RankType {
        ENDLESS, LIMIT
    }

    private RankType rankType;

    /**
     * rankType must be assigned before initViews, because the title, the filtering and every row
     * binding read it.
     */
    public LastWeekRankDialog(Context context, RankType rankType) {
        super(context);
        this.rankType = rankType;
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_last_week_rank,this);
        rankList = (ListView) findViewById(R.id.last_week_rank_lv);
        sureButton = (TextView) findViewById(R.id.last_week_sure_tv);
        titleView = (StrokeTextView) findViewById(R.id.last_week_rank_title_iv);
        // ENDLESS picks the endless reward title; any other mode, including LIMIT, picks the limit
        // one.
        titleView.setText(rankType == RankType.ENDLESS ? R.string.last_week_endless_reward : R.string.last_week_limit_reward);


        adapter = new LastWeekRankAdapter();
        rankList.setAdapter(adapter);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });

        // The fetch starts last, so the adapter already exists when the listener delivers results
        // to showFriendRank.
        getFriendRank();
    }

    private void getFriendRank() {
        FriendRankManager.getInstance().fetchFriendRanks(new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> rankInfos, RankRewardInfo rewardInfo, @Nullable JsonObject rankRewardjson) {
                showFriendRank(rankInfos);
            }

            @Override
            public void onFailed(String errMsg) {
                ToastUtil.showToast(errMsg);
                // A failed fetch toasts the server's message and then calls refresh(), the same
                // call the confirm button makes.
                refresh();
            }
        });
    }

    /**
     * 显示好友排行榜信息
     */
    public void showFriendRank(List<RankFriendInfo> rankInfos) {

        // A null or empty result is ignored, so the adapter keeps whatever rows it already had.
        if (adapter != null && rankInfos != null && rankInfos.size() > 0) {
            // The incoming list is copied so that the removeAll and sort below never change the
            // caller's list.
            List<RankFriendInfo> list = new ArrayList<RankFriendInfo>();
            list.addAll(rankInfos);

            // Removals are collected in a separate list, because removing from the list during the
            // for-each loop would throw ConcurrentModificationException.
            List<RankFriendInfo> removeList = new ArrayList<RankFriendInfo>();
            for (RankFriendInfo info : list) {

                // An entry is dropped when its value for the current mode is negative. Zero is
                // kept and later shows the no-grade text.
                if (rankType == RankType.ENDLESS && info.pw_end < 0) {
                    removeList.add(info);
                }

                if (rankType == RankType.LIMIT && info.pw_limit < 0) {
                    removeList.add(info);
                }
            }

            list.removeAll(removeList);

            // Sort key 3 is passed for ENDLESS and 2 for LIMIT; the ordering itself is defined in
            // FriendRankManager.sortRanks.
            if (rankType == RankType.ENDLESS) {
                FriendRankManager.sortRanks(list, 3);
            } else {
                FriendRankManager.sortRanks(list, 2);
            }

            adapter.setRanks(list);
        }
    }


    /**
     * Keeps its own copy of the ranking in ranksLit and renders one row per entry, reading the
     * enclosing dialog's rankType for each row.
     */
    private class LastWeekRankAdapter extends BaseAdapter {
        /**
         * Indexed by list position, so only positions 0 to 2 may read it.
         */
        private final int[] maxRankIcon = {R.drawable.home_rank1, R.drawable.home_rank2, R.drawable.home_rank3};
        private List<RankFriendInfo> ranksLit = new ArrayList<RankFriendInfo>();

        /**
         * Replaces the contents in place rather than keeping the caller's list, then notifies the
         * ListView to rebind.
         */
        public void setRanks(List<RankFriendInfo> ranksLit) {
            this.ranksLit.clear();
            this.ranksLit.addAll(ranksLit);

            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Caps the row count at 50. With 73 entries, 50 rows appear; with 12 entries, all 12
            // appear.
            return ranksLit.size() <= 50 ? ranksLit.size() : 50;
        }

        @Override
        public Object getItem(int i) {
            return ranksLit.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup viewGroup) {
            LastWeekViewHolder holder;
            // A new row is inflated and its views are cached in a holder tag only when the
            // ListView offers no view to reuse.
            if (itemView == null) {
                holder = new LastWeekViewHolder();
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_last_week_rank, null);
                holder.rankIcon = (ImageView) itemView.findViewById(R.id.last_week_ranking_icon_iv);
                holder.rankNum = (TextView) itemView.findViewById(R.id.last_week_ranking_num_tv);
                holder.head = (HeadIconView) itemView.findViewById(R.id.last_week_ranking_head);
                holder.nickName = (TextView) itemView.findViewById(R.id.last_week_nick_name);
                holder.snakeLen = (TextView) itemView.findViewById(R.id.last_week_snake_len_tv);
                holder.rewardIcon = (ImageView) itemView.findViewById(R.id.last_week_reward_iv);
                itemView.setTag(holder);
            } else {
                holder = (LastWeekViewHolder) itemView.getTag();
            }


            // The guard keeps the index inside the three-entry icon array. Whether the icon is
            // shown is decided in bindItem.
            if (position < 3) {
                holder.rankIcon.setImageResource(maxRankIcon[position]);
            }

            bindItem(holder, position);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return itemView;
        }

        private void bindItem(LastWeekViewHolder holder, int position) {
            // The displayed rank is position + 1, so the first row reads "1".
            holder.rankNum.setText(String.valueOf(position + 1));
            RankFriendInfo rankMsgInfo = ranksLit.get(position);
            holder.nickName.setText(rankMsgInfo.nickname);

            int rank;
            if (rankType == RankType.ENDLESS) {
                rank = rankMsgInfo.pw_end;
            } else {
                rank = rankMsgInfo.pw_limit;
            }

            // The medal is visible only in the top three with a positive value, and the number is
            // visible exactly when the medal is not. For example, position 1 with value 0 shows
            // the number "2".
            holder.rankIcon.setVisibility(position < 3 && rank > 0
                    ? View.VISIBLE : View.INVISIBLE);
            holder.rankNum.setVisibility(holder.rankIcon.getVisibility() == View.VISIBLE
                    ? View.INVISIBLE : View.VISIBLE);

            // A positive value is shown as the score; zero shows the no-grade string. Negative
            // values never reach this line because they were filtered out earlier.
            holder.snakeLen.setText(rank > 0 ? String.valueOf(rank) : getContext().getString(R.string.temporary_no_grade));
            // The reward icon appears for the first six rows, and only when their value is
            // positive.
            holder.rewardIcon.setVisibility(position < 6 && rank > 0 ? View.VISIBLE : View.INVISIBLE);
            HeadIconView head = holder.head;
            // The head is reset before the new avatar is requested, because this row view may be
            // reused from another position.
            head.resetDefault();
            head.showAvatar(rankMsgInfo.avatar);

        }

        private class LastWeekViewHolder {
            public ImageView rankIcon;
            public TextView rankNum;
            public HeadIconView head;
            public TextView nickName;
            public TextView snakeLen;
            public ImageView rewardIcon;
        }
    }
}
