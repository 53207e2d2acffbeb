/*
 * Stores the chosen game mode and the remaining seconds of a time-limited game in GameInfoPrefs,
 * and formats modes and times for display. When nothing has been saved, the mode defaults to time
 * limit and the remaining time to TIME_LIMIT.
 */
package com.talvavia.snake.module.game;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snakeoff.R;

/**
 * 游戏模式工具
 */
public class GameTypeUtil {

    public static final int GAME_TYPE_TIME_LIMIT = 2;
    public static final int GAME_TYPE_ENDLESS = 1;
    private static final String PREF_KEY = "game_type";

    public static void setGameType(int gameType){
        GameInfoPrefs.getInstance().putInt2(PREF_KEY,gameType);
    }


    public static int getGameType(){

      return   GameInfoPrefs.getInstance().getInt(PREF_KEY, GAME_TYPE_TIME_LIMIT);

    }


    public static String getGameTypeName(int gameType){
        // Any value other than GAME_TYPE_TIME_LIMIT, including unknown ones, is named endless
        // mode.
        if( gameType == GAME_TYPE_TIME_LIMIT) return  SkApplication.getInstance().getString(R.string.time_mode);
        else return  SkApplication.getInstance().getString(R.string.endless_mode);

    }


    /**
     * Minutes and seconds are each zero-padded to two digits: 305 gives "05:05" and 59 gives
     * "00:59". Minutes above 99 keep all their digits, so 6000 gives "100:00".
     */
    public static String getTimeString(int timeSecond){
        int minute = timeSecond / 60;
        int second = timeSecond % 60;
        String minuteString = (minute < 10) ? ("0" + minute) : minute + "";
        String secondString = (second < 10) ? ("0" + second) : second + "";
        return minuteString+":" +secondString;
    }

    /**
     * Five minutes in seconds (300), the default remaining time for a time-limited game.
     */
    public static final int TIME_LIMIT = (60 * 5);


    private static final String REMAIN_TIME = "REMAIN_TIME";

    public static void saveRemainTime(int timeSecond){
        GameInfoPrefs.getInstance().putInt2(REMAIN_TIME,timeSecond);
    }

    public static int getRemainTime(){
      return   GameInfoPrefs.getInstance().getInt(REMAIN_TIME, TIME_LIMIT);
    }

}
