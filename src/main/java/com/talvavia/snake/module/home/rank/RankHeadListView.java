/*
 * Shows a vertical list of ranked friends' avatars, with medal icons on the first three entries.
 * setRankList replaces the adapter's data. A touch listener on the list spots short, stationary
 * taps and treats them like a click on the container, which calls HomeActivity.hideSystemUi. The
 * context must be a HomeActivity for both tap paths, because it is cast to one.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

public class RankHeadListView extends LinearLayout {

    private ListView listView;
    private HeadAdapter adapter;
    /**
     * These fields carry one gesture's state from ACTION_DOWN to the later ACTION_MOVE and
     * ACTION_UP events.
     */
    private long downTime = 0;
    private float downX;
    private float downY;
    private int touchSlop;
    private boolean moved = false;
    private Context context;


    public RankHeadListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RankHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.rank_head_list_view, this);
        listView = (ListView) findViewById(R.id.rank_head_lv);
        adapter = new HeadAdapter(context);
        listView.setAdapter(adapter);

        // Uses the scaled paging touch slop as the movement limit for what still counts as a tap.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));

        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) context).hideSystemUi();
            }
        });

        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each ACTION_DOWN resets the gesture, clearing moved and recording the start time
                // and position.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    moved = false;

                    downX = motionEvent.getX();
                    downY = motionEvent.getY();

                } else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveX = motionEvent.getX();
                    float moveY = motionEvent.getY();
                    // Compares squared distances to avoid a square root. With a slop of 16px, a
                    // move of dx=10 and dy=12 gives 244, which is below 256, so it still counts as
                    // a tap.
                    if((moveX - downX) * (moveX -downX) + (moveY - downY) * (moveY - downY)  >= touchSlop * touchSlop) {
                        moved = true;
                    }

                } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    long now = System.currentTimeMillis();
                    // A tap is an up event within 300ms of the down event with no move past the
                    // slop. Longer presses and scrolls are ignored.
                    if(now - downTime < 300 && !moved) {
                        ((HomeActivity) context).hideSystemUi();
                    }
                }
                // Returning false lets the ListView still handle the event, so scrolling keeps
                // working.
                return false;
            }
        });

    }

    public void setRankList(List<RankFriendInfo> rank) {
        // The adapter is created in initView, so after construction this always forwards the list.
        // The list must not be null, because setFriends copies it with addAll.
        if(adapter != null) {
            adapter.setFriends(rank);
        }
    }

    private static class HeadAdapter extends BaseAdapter {

        private Context context;

        public HeadAdapter(Context context) {
            this.context = context;
        }

        /**
         * Medal images for ranks 1 to 3, indexed by list position 0 to 2.
         */
        private static final int RANK_ICONS[] = new int[] {R.drawable.home_rank1, R.drawable.home_rank2, R.drawable.home_rank3};

        private List<RankFriendInfo> friends = new ArrayList<>();

        /**
         * Copies the given list into the adapter's own list and redraws, so later edits to the
         * caller's list are not seen.
         */
        public void setFriends(List<RankFriendInfo> friends) {
            this.friends.clear();
            this.friends.addAll(friends);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder ;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.rank_head_item_view, null);
                holder = new ItemHolder();
                holder.headIcon = (HeadIconView) convertView.findViewById(R.id.home_rank_head1);
                holder.rankIcon = (ImageView) convertView.findViewById(R.id.home_rank_head1_icon);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            RankFriendInfo friendInfo = friends.get(position);
            // Positions 0 to 2 get a medal, hidden when tw_end is 0. Later positions always hide
            // the icon, so a recycled row never keeps a medal.
            if (position <= 2) {
                holder.rankIcon.setImageResource(RANK_ICONS[position]);
                if (friendInfo.tw_end == 0) {
                    holder.rankIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.rankIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rankIcon.setVisibility(View.INVISIBLE);
            }

            // Border and avatar are set on every bind, so a recycled row shows the new friend's
            // avatar.
            holder.headIcon.setBorder(20, 1, Color.parseColor("#ffffff"));
            holder.headIcon.showAvatar(friendInfo.avatar);
            return convertView;
        }


        class ItemHolder {
            HeadIconView headIcon;
            ImageView rankIcon;
        }
    }
}
