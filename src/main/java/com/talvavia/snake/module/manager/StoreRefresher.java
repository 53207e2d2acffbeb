/*
 * Refreshing the store means resetting the skin cache through SkinCache.reset.
 */
package com.talvavia.snake.module.manager;

public class StoreRefresher {

    public static void refresh() {
        SkinCache.reset();
    }
}
