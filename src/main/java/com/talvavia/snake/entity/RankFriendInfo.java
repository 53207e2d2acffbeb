package com.talvavia.snake.entity;

public class RankFriendInfo {

    /**
     * All fields start at Java defaults: null strings, zero ranks and zero time.
     */
    public String uid;
    public String nickname;
    public String avatar;       //头像url

    public int week;    //本周排名
    public int pre_week;    //上周排名
    public long time;   //数据刷新时间

    public int tw_limit;  //限时本周排名
    public int tw_end;   //终点本周排名
    public int pw_limit;  //限时上周排名
    public int pw_end;   //终点上周排名

}
