/*
 * One global leaderboard entry, filled by Gson, with the "region_code" key mapped to regionCode.
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

// 排行榜全球排名
public class ScoreInfo {

    public String uid;
    public String flag; // 地球仪标识

    public String avatar;
    public String nickname;
    public int score;

    @SerializedName("region_code")
    public String regionCode;

    public String region; // 国家
    
}
