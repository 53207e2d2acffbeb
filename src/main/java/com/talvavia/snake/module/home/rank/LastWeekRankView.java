/*
 * Shows last week's friend ranking for either the endless or the limit mode in a dialog. On
 * construction it inflates its layout, sets the title from the mode, attaches the inner adapter
 * and at once asks RankManageNew for friend rank data. A success passes the list to doRefreshRank;
 * a failure shows the message and closes the dialog. doRefreshRank copies the list, drops entries
 * whose last-week value for the mode is negative, sorts the rest and hands them to the adapter,
 * which shows at most 50 rows. The mode is fixed at construction and read by the title, the filter
 * and row rendering.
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
import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.net.entity.RankFriendInfo;
import com.talvavia.snake.module.net.entity.RankRewardInfo;
import com.talvavia.snake.module.net.handler.score_api.FriendRankHandler;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snake.widget.StrokeTextView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

public class LastWeekRankView extends DialogContainerView {
    public enum RankType {
        ENDLESS, LIMIT
    };
    private StrokeTextView mRankTitleIv;

    private ListView mRankListLv;
    private LastWeekRankAdapter mLastWeekRankAdapter;

    private TextView mSureTv;
    /**
     * Set once in the constructor; the filter in doRefreshRank and the length column in
     * setFriendRank both pick pw_end or pw_limit from it.
     */
    private RankType mRankType;

    public LastWeekRankView(Context context, RankType type) {
        super(context);
        // Assigned before init() because init reads it to choose the title string.
        mRankType = type;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_last_week_rank, this);

        mRankListLv = (ListView) findViewById(R.id.last_week_rank_lv);
        mSureTv = (TextView) findViewById(R.id.last_week_sure_tv);
        mRankTitleIv=(StrokeTextView) findViewById(R.id.last_week_rank_title_iv);
        mRankTitleIv.setText(mRankType == RankType.ENDLESS ? R.string.last_week_endless_reward : R.string.last_week_limit_reward);

        mLastWeekRankAdapter = new LastWeekRankAdapter();
        mRankListLv.setAdapter(mLastWeekRankAdapter);

        mSureTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // The request starts as soon as the view is built, so the list stays empty until the
        // callback arrives.
        getFriendRank();
    }

    private void getFriendRank() {
        RankManageNew.getInstance().udpateFriendRank(new FriendRankHandler.Callback() {
            @Override
            public void onSuccess(List<RankFriendInfo> scoreInfos, RankRewardInfo rewardInfo, @Nullable JsonObject json) {
                // Only the list is used; rewardInfo and json are ignored here.
                doRefreshRank(scoreInfos);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                // Closing on failure means an empty dialog is not left open after the error toast.
                close();
            }
        });
    }

    public void doRefreshRank(List<RankFriendInfo> rankFriendInfos) {
        // A null or empty list leaves the adapter's current rows as they are instead of clearing
        // them.
        if (mLastWeekRankAdapter != null && rankFriendInfos != null && rankFriendInfos.size() > 0) {

            // Works on a copy so the filtering below does not change the caller's list.
            List<RankFriendInfo> infoList=new ArrayList<>();
            infoList.addAll(rankFriendInfos);

            // Entries are collected first and removed afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException. Example for ENDLESS with
            // pw_end values 12, -1 and 0: only -1 is removed, and 0 stays and is later shown as no
            // grade.
            List<RankFriendInfo> tempList=new ArrayList<>();
            for (RankFriendInfo info:infoList){
                if(mRankType==RankType.ENDLESS&&info.pw_end<0)
                    tempList.add(info);
                if(mRankType==RankType.LIMIT&&info.pw_limit<0)
                    tempList.add(info);
            }
            infoList.removeAll(tempList);

            if(mRankType==RankType.ENDLESS){
                // The second argument selects the sort inside RankManageNew.sortScore: endless
                // passes 3, limit passes 2.
                RankManageNew.sortScore(infoList,3);
            }else {
                RankManageNew.sortScore(infoList,2);
            }

            mLastWeekRankAdapter.doRefreshFriendRank(infoList);
        }
    }

    private class LastWeekRankAdapter extends BaseAdapter {
        /**
         * Icons for the first three places; getView indexes this array only when position is below
         * 3.
         */
        private final int[] mRankingIcons = new int[] {
                R.drawable.home_rank1,
                R.drawable.home_rank2,
                R.drawable.home_rank3
        };

        /**
         * Owned by the adapter; refreshes copy into it instead of replacing the reference.
         */
        private List<RankFriendInfo> rankFriendInfos = new ArrayList<RankFriendInfo>();

        public void doRefreshFriendRank(List<RankFriendInfo> rankFriendInfos) {
                this.rankFriendInfos.clear();
                this.rankFriendInfos.addAll(rankFriendInfos);
                notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // Caps the rows at 50: with 80 entries the list shows 50, with 12 it shows 12.
            return rankFriendInfos.size() <= 50 ? rankFriendInfos.size() : 50;
        }

        @Override
        public Object getItem(int position) {
            return rankFriendInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the root layout's own layout params are not
                // applied.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_last_week_rank, null);
                viewHolder.vRankingIcon = (ImageView) convertView.findViewById(R.id.last_week_ranking_icon_iv);
                viewHolder.vRankingNum = (TextView) convertView.findViewById(R.id.last_week_ranking_num_tv);
                viewHolder.vHeadIconView = (HeadIconView) convertView.findViewById(R.id.last_week_ranking_head);
                viewHolder.vNickName = (TextView) convertView.findViewById(R.id.last_week_nick_name);
                viewHolder.vSnakeLen = (TextView) convertView.findViewById(R.id.last_week_snake_len_tv);
                viewHolder.vRankingReward = (ImageView) convertView.findViewById(R.id.last_week_reward_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder =  (ViewHolder) convertView.getTag();
            }

            // Only the top three rows get a medal image; for lower rows setFriendRank hides the
            // icon, so a stale image from a recycled row stays invisible.
            if(position < 3) {
                viewHolder.vRankingIcon.setImageResource(mRankingIcons[position]);
            }
            setFriendRank(viewHolder, position);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }

        private void setFriendRank(ViewHolder holder, int position) {
            //设置排名
            holder.vRankingNum.setText(String.valueOf(position +1));

            // position is always below getCount, so the lookup stays inside the list.
            RankFriendInfo friendInfo = rankFriendInfos.get(position);
            //设置用户名
            holder.vNickName.setText(friendInfo.nickname);

            int snakeLen;
            if(mRankType==RankType.ENDLESS) {
                snakeLen = friendInfo.pw_end;
            }
            else {
                snakeLen=friendInfo.pw_limit;
            }
            // A medal shows only for the top three with a positive value. Example: position 1 with
            // pw_end 0 hides the icon and shows the number 2 instead.
            holder.vRankingIcon.setVisibility(position < 3 && snakeLen > 0 ? View.VISIBLE : View.INVISIBLE);
            // Derived from the icon so that exactly one of the medal and the number is visible in
            // each row.
            holder.vRankingNum.setVisibility(holder.vRankingIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

            //设置长度
            holder.vSnakeLen.setText(snakeLen > 0 ?
                    String.valueOf(snakeLen) : getContext().getString(R.string.temporary_no_grade));

            //设置奖励
            holder.vRankingReward.setVisibility(position < 6 && snakeLen > 0 ? View.VISIBLE : View.INVISIBLE);
            //设置头像
            HeadIconView headIconView = holder.vHeadIconView;
            // Reapplied on every bind because the row view may be recycled.
            headIconView.setSmallMask();
            headIconView.update(friendInfo.avatar);
        }

        /**
         * Cached in the row's tag so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            ImageView vRankingIcon;
            TextView vRankingNum;
            HeadIconView vHeadIconView;
            TextView vNickName;
            TextView vSnakeLen;
            ImageView vRankingReward;
        }
    }
}
