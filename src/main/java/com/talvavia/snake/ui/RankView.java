/*
 * Shows the online leaderboard on the home screen. It can be switched between two game types and
 * between a length ranking and a kill ranking. On creation it fills the list from the locally
 * stored ranking and then requests the server ranking, which replaces mRankInfo and refreshes the
 * list when it arrives. Each selection click updates gameType or rankType, redraws the matching
 * controls, and rebuilds scoreInfos from the one of four arrays in mRankInfo that those two values
 * pick. The back control calls the hosting HomeActivity, so the view must be created with that
 * activity as its context.
 */
package com.talvavia.snake.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.manager.RankManager;
import com.talvavia.snake.module.net.entity.ScoreInfo;
import com.talvavia.snake.module.net.handler.RankInfoHandler;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class RankView extends LinearLayout implements View.OnClickListener {

    /**
     * Ranking types; any value other than RANK_TYPE_LENGTH is treated as the kill ranking.
     */
    private static final int RANK_TYPE_LENGTH = 1;
    private static final int RANK_TYPE_KILL = 2;

    // 控件
    private TextView lengthRankBt;
    private TextView killRankBt;
    /**
     * Column header above the score; showIndicate switches its text between length and kills.
     */
    private TextView killTile;
    private ListView rankList;
    private ImageView backIv;

    /**
     * Selecting limitBt sets gameType 2, and selecting endlessBt sets gameType 1.
     */
    private LinearLayout limitBt;
    private LinearLayout endlessBt;
    private ImageView limitIcon;
    private ImageView endlessIcon;

    // 排行榜 Adapter
    private RankAdapter rankAdapter;

    // 用于排行列表展示的排行榜
    private ArrayList<ScoreInfo> scoreInfos = new ArrayList<>();

    // 游戏类型
    private int gameType = 2;
    // 排行榜类型
    private int rankType = RANK_TYPE_LENGTH;

    /**
     * Replaced first by local and then by server data; updateAdepter reads all four of its arrays,
     * so none of them may be null.
     */
    private RankInfoHandler.RankInfo mRankInfo = new RankInfoHandler.RankInfo();

    private Context mContext;

    public RankView(Context context) {
        super(context);

        mContext = context;

        init();
    }

    public RankView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        mContext = context;

        init();
    }

    private void init() {

        LayoutInflater.from(mContext).inflate(R.layout.rank_view, this);

        lengthRankBt = (TextView) findViewById(R.id.rank_view_length_rank);
        killRankBt = (TextView) findViewById(R.id.rank_view_kill_rank);
        rankList = (ListView) findViewById(R.id.rank_view_listview);
        backIv = (ImageView) findViewById(R.id.rank_view_back);

        killTile = (TextView) findViewById(R.id.rank_view_title_kill);
        limitBt = (LinearLayout) findViewById(R.id.rank_type_limit_lay);
        endlessBt = (LinearLayout) findViewById(R.id.rank_type_endless_lay);

        limitIcon = (ImageView) findViewById(R.id.rank_type_limit_icon);
        endlessIcon = (ImageView) findViewById(R.id.rank_type_endless_icon);


        backIv.setOnClickListener(this);
        lengthRankBt.setOnClickListener(this);
        killRankBt.setOnClickListener(this);
        limitBt.setOnClickListener(this);
        endlessBt.setOnClickListener(this);

        // Must run before initLocalData, because updateAdepter notifies rankAdapter and would fail
        // if the adapter did not exist yet.
        initList();

        // 初始化本地排行榜数据
        initLocalData();

        // Runs after the local data is loaded, so a successful server reply overwrites the local
        // ranking.
        refresh();

        refreshGameTypeIcon();
    }

    private void initLocalData() {
        mRankInfo = RankManager.getInstance().getLocalRank();
        updateAdepter();
    }

    /**
     * On error the list keeps showing whatever ranking it already had.
     */
    public void refresh() {
        RankManager.getInstance().getServerRank(new RankInfoHandler.RankInfoCallback() {
            @Override
            public void onSuccess(RankInfoHandler.RankInfo rankInfo, String result) {
                mRankInfo = rankInfo;
                updateAdepter();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void initList() {
        rankAdapter = new RankAdapter();
        rankList.setAdapter(rankAdapter);
    }

    /**
     * The selected tab gets the filled background and white text, the other tab loses its
     * background and takes the accent colour, and the column header follows the chosen ranking.
     */
    private void showIndicate() {
        if (rankType == RANK_TYPE_LENGTH) {
            lengthRankBt.setBackgroundResource(R.drawable.shape_ff5758_corners_tl4_bl4);
            lengthRankBt.setTextColor(Color.parseColor("#ffffff"));
            killRankBt.setBackgroundDrawable(null);
            killRankBt.setTextColor(Color.parseColor("#ff5758"));
            killTile.setText(R.string.length);
        } else {
            killRankBt.setBackgroundResource(R.drawable.shape_ff5758_corners_tr4_br4);
            killRankBt.setTextColor(Color.parseColor("#ffffff"));
            lengthRankBt.setBackgroundDrawable(null);
            lengthRankBt.setTextColor(Color.parseColor("#ff5758"));
            killTile.setText(R.string.kills);
        }
    }


    /**
     * 刷新 游戏类型图标
     */
    private void refreshGameTypeIcon() {

        if (gameType == 2) {
            limitIcon.setBackgroundResource(R.drawable.game_type_icon_limit_normal);
            endlessIcon.setBackgroundResource(R.drawable.game_type_icon_endless_press);
        } else {
            limitIcon.setBackgroundResource(R.drawable.game_type_icon_limit_press);
            endlessIcon.setBackgroundResource(R.drawable.game_type_icon_endless_normal);
        }

    }

    @Override
    public void onClick(View v) {
        // Compares view references rather than ids. Back changes nothing else, and every other
        // click falls through to updateAdepter, including clicks that changed no state.
        if (v == backIv) {
            ((HomeActivity) mContext).showHomeView();
        } else {
            if (v == limitBt) {
                gameType = 2;
                refreshGameTypeIcon();
            } else if (v == endlessBt) {
                gameType = 1;
                refreshGameTypeIcon();
            } else if (v == lengthRankBt) {
                rankType = RANK_TYPE_LENGTH;
                showIndicate();
            } else if (v == killRankBt) {
                rankType = RANK_TYPE_KILL;
                showIndicate();
            }

            updateAdepter();
        }
    }

    /**
     * Copies the chosen array into scoreInfos, so clearing and refilling the adapter's list never
     * touches mRankInfo. For example, gameType 1 with RANK_TYPE_KILL selects endlessKillArray.
     */
    private void updateAdepter() {
        scoreInfos.clear();

        if (gameType == 2) {

            if (rankType == RANK_TYPE_LENGTH) {
                scoreInfos.addAll(mRankInfo.challengeLengthArray);
            } else {
                scoreInfos.addAll(mRankInfo.challengeKillArray);
            }

        } else {

            if (rankType == RANK_TYPE_LENGTH) {
                scoreInfos.addAll(mRankInfo.endlessLengthArray);
            } else {
                scoreInfos.addAll(mRankInfo.endlessKillArray);
            }
        }

        rankAdapter.notifyDataSetChanged();
    }

    // 排行榜 Adapter
    private class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scoreInfos.size();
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

            Holder holder;

            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_list_item, null);
                holder.numIcon = (ImageView) convertView.findViewById(R.id.rank_list_num_icon);
                holder.headIconView = (HeadIconView) convertView.findViewById(R.id.rank_list_head_icon);
                holder.rank_numb = (TextView) convertView.findViewById(R.id.rank_list_item_numb);
                holder.name = (TextView) convertView.findViewById(R.id.rank_list_item_name);
                holder.number = (TextView) convertView.findViewById(R.id.rank_list_item_kill);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Each branch sets visibility, colour and padding, because recycled rows would
            // otherwise keep the previous row's styling. The first three rows show a medal icon
            // behind a white number, and only the first row gets a 3dp top padding.
            if (position == 0) {
                holder.numIcon.setVisibility(VISIBLE);
                holder.numIcon.setImageResource(R.drawable.rank_icon_winner);
                holder.rank_numb.setTextColor(Color.WHITE);
                holder.rank_numb.setPadding(0, ScreenUtil.dpToPx(3f), 0, 0);
            } else if (position == 1) {
                holder.numIcon.setVisibility(VISIBLE);
                holder.numIcon.setImageResource(R.drawable.rank_icon_second);
                holder.rank_numb.setTextColor(Color.WHITE);
                holder.rank_numb.setPadding(0, 0, 0, 0);
            } else if (position == 2) {
                holder.numIcon.setVisibility(VISIBLE);
                holder.numIcon.setImageResource(R.drawable.rank_icon_third);
                holder.rank_numb.setTextColor(Color.WHITE);
                holder.rank_numb.setPadding(0, 0, 0, 0);
            } else {
                // INVISIBLE keeps the icon's space, so rank numbers and names stay aligned with
                // the medal rows.
                holder.numIcon.setVisibility(INVISIBLE);
                holder.rank_numb.setTextColor(Color.parseColor("#999999"));
                holder.rank_numb.setPadding(0, 0, 0, 0);
            }

            int number = position + 1;
            ScoreInfo scoreInfo = scoreInfos.get(position);
            holder.rank_numb.setText("" + number);
            holder.name.setText(scoreInfo.nickname);
            holder.number.setText("" + scoreInfo.score);

            HeadIconView headIconView = holder.headIconView;
            headIconView.setSmallMask();
            // Loads this entry's avatar into the reused head icon on every bind, so a recycled row
            // does not keep another player's picture.
            headIconView.update(scoreInfo.avatar);

            return convertView;
        }

        private class Holder {
            TextView rank_numb;
            TextView name;
            TextView number;
            ImageView numIcon;
            HeadIconView headIconView;
        }
    }


}
