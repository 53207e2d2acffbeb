package com.talvavia.snake.entity;

/**
 * 好友周排名奖励 (reply "reward" of the friend rank request).
 */
public class RankRewardInfo {

    public int week;        //奖励所属的周
    public int limit_rank;  //限时模式上周排名
    public int end_rank;    //终点模式上周排名
    public int limit_coin;  //限时模式奖励金币
    public int end_coin;    //终点模式奖励金币
}
