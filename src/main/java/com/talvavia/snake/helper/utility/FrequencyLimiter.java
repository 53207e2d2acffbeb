/*
 * Throttles repeated actions per integer id, keeping the last allowed time of each id in a static
 * map shared by all callers; ids come from nextId.
 */
package com.talvavia.snake.helper.utility;

import android.util.SparseArray;

public class FrequencyLimiter {
    private static SparseArray<Long> lastTimeMap = new SparseArray<>();
    private static volatile int idCounter = 1;

    public static int nextId() {
        return idCounter ++;
    }

    public static boolean shouldRun(int id) {
        return checkInterval(id, 500);
    }

    public static boolean checkInterval(int id, long interval) {
        Long lastTime = lastTimeMap.get(id, 0L);
        long now = System.currentTimeMillis();
        // Unseen ids default to 0 and pass. For example, with interval 500 and a last time of
        // 1000, the next call passes only once now exceeds 1500.
        if(lastTime + interval < now) {
            lastTimeMap.put(id, now);
            return true;
        }
        return false;
    }

    public static void clearRecords(){
        lastTimeMap.clear();
    }
}
