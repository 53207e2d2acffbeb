package com.talvavia.snake.entity;

/**
 * 分享信息: 分享码, 分享链接和分享收益.
 */
public class UserShareInfo {

    public String share_code;   //分享码, 下次请求时带上
    public String share_link;   //分享链接
    public int today_reward;    //今日收益
    public int total_reward;    //累计收益
}
