/*
 * A user's score summary: current best length and kills, rank strings and values for the limit and
 * end categories, and basic profile fields.
 */
package com.talvavia.snake.entity;

public class UserScoreInfo {

    public int len; // 当前最长身长
    public int kill; // 当前最高条杀
    public String limit_len_rank;
    public String limit_kill_rank;
    public int limit_len;
    public int limit_kill;
    public String end_len_rank;
    public String end_kill_rank;
    public int end_len;
    public int end_kill;

    public String nickname;
    public String avatar;
    public int age;
    public int gender;
}
