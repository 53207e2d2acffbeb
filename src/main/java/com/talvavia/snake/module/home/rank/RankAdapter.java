/*
 * Feeds a ranking list with one of four boards: friend or world, each in limit or unlimited mode,
 * picked by the type integer. Friend rows come from rankFriendInfos and world rows from
 * scoreInfos; each refresh method replaces its own list and sets the type, and getCount and
 * getView read whichever list matches the current type. It also listens to scrolling: while the
 * list moves, rows show a default avatar, and when scrolling stops it redraws every row so real
 * avatars load. Tapping a row opens the friend info dialog for that entry's uid.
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

import com.talvavia.snake.helper.imageloader.ImageLoaderUtil;
import com.talvavia.snake.helper.ui.SingleClickListener;
import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.entity.RankFriendInfo;
import com.talvavia.snake.module.net.entity.ScoreInfo;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Friend boards use 0 and 1 and world boards use 2 and 3; any other type makes getCount return
     * 0.
     */
    public static final int TYPE_LIMMIT_FRIEND = 1;
    public  static final int TYPE_UNLIMMIT_FRIEND=0;

    public  static final int TYPE_LIMIT_WORLD = 3;
    public  static final int TYPE_UNLIMIT_WORLD=2;

    /**
     * Both lists are kept; only the one matching type is read, and the other keeps whatever it
     * last received.
     */
    private List<RankFriendInfo> rankFriendInfos = new ArrayList<RankFriendInfo>();
    private List<ScoreInfo>  scoreInfos=new ArrayList<>();

    private int type;
    private Context mContext;
    /**
     * True while the list is scrolling, set by onScrollStateChanged.
     */
    private boolean delayLoadImage;

    public RankAdapter(Context context) {
        this.mContext=context;
        // Until a refresh arrives the adapter reads the friend list for the unlimited board, which
        // starts empty.
        type=TYPE_UNLIMMIT_FRIEND;
        delayLoadImage=false;
    }

    /**
     * The type is taken as given, so passing a world type here makes getCount and getView read
     * scoreInfos instead of the list just stored.
     */
    public void doRefreshFriendRank(List<RankFriendInfo> rankFriendInfos,int type) {
        this.rankFriendInfos.clear();
        this.rankFriendInfos.addAll(rankFriendInfos);
        this.type=type;
        notifyDataSetChanged();
    }

    public void doRefreshWorldRank(List<ScoreInfo> scoreInfos,int type){
        this.scoreInfos.clear();
        this.scoreInfos.addAll(scoreInfos);
        this.type=type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: type 3 with 20 score entries gives 20 rows, whatever the friend list holds.
        if(type==TYPE_UNLIMMIT_FRIEND || type==TYPE_LIMMIT_FRIEND){
            return rankFriendInfos.size();
        }else if(type==TYPE_LIMIT_WORLD || type==TYPE_UNLIMIT_WORLD){
            return scoreInfos.size();
        }
        return 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_list_item, null);
            holder.rootLay=(RelativeLayout)convertView.findViewById(R.id.rank_list_root_lay);
            holder.numIcon = (ImageView) convertView.findViewById(R.id.rank_list_num_icon);
            holder.headIconView=(HeadIconView)convertView.findViewById(R.id.rank_list_head_icon);
            holder.rank_numb = (TextView) convertView.findViewById(R.id.rank_list_item_numb);
            holder.name = (TextView) convertView.findViewById(R.id.rank_list_item_name);
            holder.number = (TextView) convertView.findViewById(R.id.rank_list_item_kill);
            holder.mCountry = (TextView) convertView.findViewById(R.id.tv_rank_list_country);
            holder.mCountryFlag = (ImageView) convertView.findViewById(R.id.tv_rank_list_country_flag);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Top three positions get a medal instead of a number; for friends with no score
        // setFriendRank switches back to the number.
        if(position==0){
            holder.numIcon.setVisibility(View.VISIBLE);
            holder.numIcon.setImageResource(R.drawable.rank_winner_icon);
            holder.rank_numb.setVisibility(View.INVISIBLE);
        }else if(position==1){
            holder.numIcon.setVisibility(View.VISIBLE);
            holder.numIcon.setImageResource(R.drawable.rank_second_icon);
            holder.rank_numb.setVisibility(View.INVISIBLE);
        }else if(position==2){
            holder.numIcon.setVisibility(View.VISIBLE);
            holder.numIcon.setImageResource(R.drawable.rank_third_icon);
            holder.rank_numb.setVisibility(View.INVISIBLE);
        }else {
            holder.numIcon.setVisibility(View.INVISIBLE);
            holder.rank_numb.setVisibility(View.VISIBLE);
        }

        int rankNumber=position+1;

        // Country views are shown for world rows and set GONE for friend rows on every bind,
        // because recycled holders may come from the other kind of board.
        if(type==TYPE_UNLIMIT_WORLD || type==TYPE_LIMIT_WORLD){
            holder.mCountry.setVisibility(View.VISIBLE);
            holder.mCountryFlag.setVisibility(View.VISIBLE);
            setWorldRank(holder,scoreInfos.get(position),rankNumber);
            holder.rootLay.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // The list is read at click time with the captured position, so the click uses
                    // the list content current then.
                    RankManageNew.getInstance().showFriendInfoDialog(mContext,scoreInfos.get(position).uid);
                }
            });
        }else {
            if(type==TYPE_LIMMIT_FRIEND || type==TYPE_UNLIMMIT_FRIEND) {
            holder.mCountry.setVisibility(View.GONE);
            holder.mCountryFlag.setVisibility(View.GONE);
            setFriendRank(holder, rankFriendInfos.get(position), rankNumber,type);
            holder.rootLay.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    RankManageNew.getInstance().showFriendInfoDialog(mContext,rankFriendInfos.get(position).uid);
                }
            });
            }
        }

        return convertView;
    }



    /**
     * The type parameter carries the same value as the field; limit boards read tw_limit and
     * unlimited boards read tw_end.
     */
    private void setFriendRank(Holder holder,RankFriendInfo rankFriendInfo,int rankNumber,int type) {
        holder.rank_numb.setText(String.valueOf(rankNumber));
        holder.name.setText(rankFriendInfo.nickname);

        if(type==TYPE_LIMMIT_FRIEND) {
            // A value of zero or less shows the no-grade text and replaces the medal with the
            // number. Example: position 0 with tw_limit 0 shows 1 as text and no medal.
            if (rankFriendInfo.tw_limit > 0) {
                holder.number.setText(String.valueOf(rankFriendInfo.tw_limit));
            } else {
                holder.number.setText(mContext.getText(R.string.temporary_no_grade));
                holder.numIcon.setVisibility(View.INVISIBLE);
                holder.rank_numb.setVisibility(View.VISIBLE);
            }
        }
        if(type==TYPE_UNLIMMIT_FRIEND){
            if (rankFriendInfo.tw_end > 0) {
                holder.number.setText(String.valueOf(rankFriendInfo.tw_end));
            } else {
                holder.number.setText(mContext.getText(R.string.temporary_no_grade));
                holder.numIcon.setVisibility(View.INVISIBLE);
                holder.rank_numb.setVisibility(View.VISIBLE);
            }
        }


        HeadIconView headIconView=holder.headIconView;
        headIconView.setSmallMask();
        // While scrolling, only the default avatar is set; the redraw after scrolling stops loads
        // the real one.
        if(delayLoadImage){
            headIconView.resetDefault();
        }else {
            headIconView.update(rankFriendInfo.avatar);
        }

    }

    //设置世界排行榜的信息
    public void setWorldRank(final Holder holder,ScoreInfo scoreInfo,int rankNumber){
        // Fills a world row with rank, name, score, region text, flag and avatar.
        holder.rank_numb.setText(String.valueOf(rankNumber));
        holder.name.setText(scoreInfo.nickname);
        holder.number.setText(String.valueOf(scoreInfo.score));
        //判断country是否为空
        if(!TextUtils.isEmpty(scoreInfo.region)){
            holder.mCountry.setText(scoreInfo.region);
        }else {
            // Set to empty explicitly so a recycled row does not keep the previous player's
            // region.
            holder.mCountry.setText("");
        }
        //判断country的国旗代码是否为空
        holder.mCountryFlag.setImageDrawable(null);
        // The flag was cleared just above so a recycled row shows no stale flag while a new one
        // loads; an empty code hides the flag view.
        if(!TextUtils.isEmpty(scoreInfo.regionCode)) {
            // When SkHttpClient.isInChina() is true and the code is tw in any letter case, the
            // flag view is hidden instead of loaded.
            if(SkHttpClient.isInChina() && scoreInfo.regionCode.toLowerCase().equals("tw")){
                holder.mCountryFlag.setVisibility(View.GONE);
            }else{
                // The code is lowercased before loading; the Runnable hides the flag view whenever
                // the loader calls it.
                ImageLoaderUtil.loadFlagBitmapAsync(scoreInfo.regionCode.toLowerCase(), holder.mCountryFlag, new Runnable() {
                    @Override
                    public void run() {
                        holder.mCountryFlag.setVisibility(View.GONE);
                    }
                });
            }
        }else {
            holder.mCountryFlag.setVisibility(View.GONE);
        }

        HeadIconView headIconView=holder.headIconView;
        headIconView.setSmallMask();
        if(delayLoadImage){
            headIconView.resetDefault();
        }else {
            headIconView.update(scoreInfo.avatar);
        }

    }

    class Holder {
        RelativeLayout rootLay;
        ImageView numIcon;
        TextView rank_numb;
        HeadIconView headIconView;
        TextView name;
        TextView number;
        TextView mCountry;
        ImageView mCountryFlag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle, such as touch scrolling or flinging, delays avatar loading.
        delayLoadImage = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        if(!delayLoadImage){
            // Redraws the rows so those bound with default avatars during the scroll now load
            // their real avatars.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
