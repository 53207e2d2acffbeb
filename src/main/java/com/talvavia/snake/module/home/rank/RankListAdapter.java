/*
 * Feeds a ranking ListView from one of two lists, chosen by mode. friendList is used for modes 0
 * and 1, and scoreList for modes 2 and 3, which also show a country name and flag. Each setter
 * replaces one list together with the mode and then rebinds. getView places the medal or number
 * for the top three, binds the row according to mode, and makes a tap open FriendRankManager's
 * share view for that row's uid. As a scroll listener, the adapter skips avatar loading while the
 * list moves and rebinds every row once scrolling stops. The scrolling flag only changes if the
 * adapter is registered as the list's OnScrollListener.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.ScoreInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.module.api.ApiClient;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private List<RankFriendInfo> friendList = new ArrayList<RankFriendInfo>();
    private List<ScoreInfo> scoreList = new ArrayList<ScoreInfo>();
    private Context context;
    /**
     * Any mode value other than 0 to 3 makes getCount return 0, so nothing is shown.
     */
    private int mode = 0;// 0 无尽好友，1 限时好友，2、3 分数排行

    public RankListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied, and the mode switches which list getCount reads. The other list keeps
     * its old contents.
     */
    public void setFriendData(List<RankFriendInfo> friendList, int mode) {
        this.friendList.clear();
        this.friendList.addAll(friendList);
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setScoreData(final List<ScoreInfo> scoreList, int mode) {
        this.scoreList.clear();
        this.scoreList.addAll(scoreList);
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, mode 2 with 30 scores and 10 friends reports 30 rows.
        if (mode == 0 || mode == 1) {
            return friendList.size();
        } else if (mode == 3 || mode == 2) {
            return scoreList.size();
        } else {
            return 0;
        }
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
    public View getView(final int position, View itemView, ViewGroup viewGroup) {
        RankItemViewHolder holder;
        if (itemView == null) {
            holder = new RankItemViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.rank_list_item, null);
            holder.rootLayout = (RelativeLayout) itemView.findViewById(R.id.rank_list_root_lay);
            holder.rankIcon = (ImageView) itemView.findViewById(R.id.rank_list_num_icon);
            holder.head = (HeadIconView) itemView.findViewById(R.id.rank_list_head_icon);
            holder.rankNum = (TextView) itemView.findViewById(R.id.rank_list_item_numb);
            holder.nickname = (TextView) itemView.findViewById(R.id.rank_list_item_name);
            holder.killScore = (TextView) itemView.findViewById(R.id.rank_list_item_kill);
            holder.country = (TextView) itemView.findViewById(R.id.tv_rank_list_country);
            holder.flag = (ImageView) itemView.findViewById(R.id.tv_rank_list_country_flag);

            itemView.setTag(holder);
        } else {
            holder = (RankItemViewHolder) itemView.getTag();
        }

        // Positions 0 to 2 get the winner, second and third icons in place of the number.
        // bindFriendItem may undo this for a friend with no score.
        if (position == 0) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.rank_winner_icon);
            holder.rankNum.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.rank_second_icon);
            holder.rankNum.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.rank_third_icon);
            holder.rankNum.setVisibility(View.INVISIBLE);
        } else {
            holder.rankIcon.setVisibility(View.INVISIBLE);
            holder.rankNum.setVisibility(View.VISIBLE);
        }
        final int rankIndex = position + 1;
        if (mode == 2 || mode == 3) {
            holder.country.setVisibility(View.VISIBLE);
            holder.flag.setVisibility(View.VISIBLE);
            bindScoreItem(holder, scoreList.get(position), rankIndex);
            // The click reads the list again at tap time using the captured position, so it uses
            // whatever entry sits there when the row is tapped.
            holder.rootLayout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    FriendRankManager.getInstance().showRankShare(context, scoreList.get(position).uid);
                }
            });
        } else if (mode == 1 || mode == 0) {
            // Friend rows hide country and flag with GONE. Score rows set both back to VISIBLE
            // first, because a recycled row may still carry GONE.
            holder.country.setVisibility(View.GONE);
            holder.flag.setVisibility(View.GONE);
            bindFriendItem(holder, friendList.get(position), rankIndex, mode);
            holder.rootLayout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    FriendRankManager.getInstance().showRankShare(context, friendList.get(position).uid);
                }
            });
        }

        return itemView;
    }

    private void bindFriendItem(RankItemViewHolder holder, RankFriendInfo friendInfo, int rankIndex, int mode) {
        holder.rankNum.setText(String.valueOf(rankIndex));
        holder.nickname.setText(friendInfo.nickname);
        // Mode 1 shows tw_limit and mode 0 shows tw_end. A value of zero or less shows the
        // no-grade text and forces the number instead of a medal, so position 0 with tw_end 0
        // shows "1".
        if (mode == 1) {
            if (friendInfo.tw_limit > 0) {
                holder.killScore.setText(String.valueOf(friendInfo.tw_limit));
            } else {
                holder.killScore.setText(context.getText(R.string.temporary_no_grade));
                holder.rankIcon.setVisibility(View.INVISIBLE);
                holder.rankNum.setVisibility(View.VISIBLE);
            }
        }
        if (mode == 0) {
            if (friendInfo.tw_end > 0) {
                holder.killScore.setText(String.valueOf(friendInfo.tw_end));
            } else {
                holder.killScore.setText(context.getText(R.string.temporary_no_grade));
                holder.rankIcon.setVisibility(View.INVISIBLE);
                holder.rankNum.setVisibility(View.VISIBLE);
            }
        }

        HeadIconView head = holder.head;
        head.resetDefault();
        // While the list is scrolling, the default head stays. The idle rebind in
        // onScrollStateChanged later loads the real avatar.
        if (scrolling) {
            head.resetDefault();
        } else {
            head.showAvatar(friendInfo.avatar);
        }

    }

    public void bindScoreItem(final RankItemViewHolder holder, ScoreInfo rankInfo, int rankIndex) {
        holder.rankNum.setText(String.valueOf(rankIndex));
        holder.nickname.setText(rankInfo.nickname);
        holder.killScore.setText(String.valueOf(rankInfo.score));
        // An empty region still sets empty text, so a recycled row doesn't keep the previous row's
        // country.
        if (!TextUtils.isEmpty(rankInfo.region)) {
            holder.country.setText(rankInfo.region);
        } else {
            holder.country.setText("");

        }
        // The old drawable is cleared first, so a reused row shows no stale flag while the new one
        // loads.
        holder.flag.setImageDrawable(null);
        if (!TextUtils.isEmpty(rankInfo.regionCode)) {
            boolean isChina = ApiClient.isChinaMainland();
            // The comparison lowercases the code, so both "TW" and "tw" hide the flag when
            // ApiClient.isChinaMainland() is true.
            if (isChina && rankInfo.regionCode.toLowerCase().equals("tw")) {
                holder.flag.setVisibility(View.GONE);
            } else {
                // A RankItemHideTask for this holder is passed to ImageLoader so that it can hide
                // the flag through hideFlag.
                ImageLoader.displayFlag(rankInfo.regionCode.toLowerCase(), holder.flag, RankItemHideTask.create(holder));
            }
        } else {
            holder.flag.setVisibility(View.GONE);
        }
        HeadIconView head = holder.head;
        head.resetDefault();
        if (scrolling) {
            head.resetDefault();
        } else {
            head.showAvatar(rankInfo.avatar);
        }
    }

    /**
     * Static and package-private so that RankItemHideTask, in the same package, can call it
     * without an adapter instance.
     */
    static void hideFlag(RankItemViewHolder holder) {
        holder.flag.setVisibility(View.GONE);
    }

    private boolean scrolling = false;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Every non-idle state counts as scrolling. Returning to idle calls notifyDataSetChanged,
        // so visible rows rebind and load their avatars.
        scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        if (!scrolling) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    class RankItemViewHolder {
        public RelativeLayout rootLayout;
        public ImageView rankIcon;
        public HeadIconView head;
        public TextView rankNum;
        public TextView nickname;
        public TextView killScore;
        public TextView country;
        public ImageView flag;
    }
}
