/*
 * Hands out ids and throttles actions per id: isOverInterval answers true at most once per
 * interval for the same id, recording the time whenever it does.
 */
package com.talvavia.snake.helper.other;

import android.util.SparseArray;

public class IntervalUtil {

  private static volatile int unique = 1;

  /**
   * Returns 1, 2, 3 and so on, one value per call.
   */
  public static int getUniqueId() {
    return unique++;
  }

  private static SparseArray<Long> sparseArray = new SparseArray<>();
  public static final long DEFAULT_SINGLE_CLICK_INTERVAL = 500;

  public static boolean isOverInterval(int id) {
    return isOverInterval(id, DEFAULT_SINGLE_CLICK_INTERVAL);
  }

  /**
   * Example with delta 500: a first call at time t returns true since the stored default is 0;
   * calls through t+500 return false without updating, and the next later call returns true and
   * becomes the new start.
   */
  public static boolean isOverInterval(int id, long delta) {
    boolean should = false;
    long lastTimestamp = sparseArray.get(id, 0L);
    long currentTimestamp = System.currentTimeMillis();
    if (lastTimestamp + delta < currentTimestamp) {
      should = true;
      sparseArray.put(id, currentTimestamp);
    }
    return should;
  }

  /**
   * Forgets all recorded times, so each id's next check returns true.
   */
  public static void clearCache() {
    sparseArray.clear();
  }
}
