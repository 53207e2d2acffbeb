/*
 * A Runnable that hides one rank row's country flag through RankListAdapter.hideFlag.
 * RankListAdapter passes it to ImageLoader.displayFlag as a callback.
 */
package com.talvavia.snake.module.home.rank;

final class RankItemHideTask implements Runnable {
    private final RankListAdapter.RankItemViewHolder holder;

    private RankItemHideTask(RankListAdapter.RankItemViewHolder holder) {
        this.holder = holder;
    }

    public static Runnable create(RankListAdapter.RankItemViewHolder holder) {
        return new RankItemHideTask(holder);
    }

    @Override
    public void run() {
        RankListAdapter.hideFlag(this.holder);
    }
}
