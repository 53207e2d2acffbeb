/*
 * Static helpers around GameInfoPrefs that store the game type and the countdown's remaining
 * seconds, plus a mm:ss formatter for the countdown display.
 */
package com.talvavia.snake.module.game;

import com.talvavia.snake.helper.prefs.GameInfoPrefs;

public class GameSettings {

    public static void setGameType(int type){
        GameInfoPrefs.getInstance().putInt2("game_type", type);
    }

    public static int getGameType(){
        return GameInfoPrefs.getInstance().getInt("game_type", 2);
    }

    /**
     * Pads each part to two digits, so 125 gives "02:05"; minutes are not capped, so 6000 gives
     * "100:00".
     */
    public static String formatTime(int seconds){
        int min = seconds / 60;
        int sec = seconds % 60;
        return (min < 10 ? ("0" + min) : min) + ":" + (sec < 10 ? ("0" + sec) : sec);
    }

    public static void saveRemainTime(int time){
        GameInfoPrefs.getInstance().putInt2("REMAIN_TIME", time);
    }

    public static int getRemainTime(){
        return GameInfoPrefs.getInstance().getInt("REMAIN_TIME", 5 * 60 + 1);
    }
}
