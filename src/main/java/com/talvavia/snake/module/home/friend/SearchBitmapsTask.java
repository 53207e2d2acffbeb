/*
 * Runnable that delivers a bitmap and its thumbnail together to an AvatarLoadCallback when run,
 * keeping both results in one call rather than two separate deliveries.
 */
package com.talvavia.snake.module.home.friend;

import android.graphics.Bitmap;

final class SearchBitmapsTask implements Runnable {
    private final FriendSearchView.AvatarLoadCallback listener;
    private final Bitmap bitmap;
    private final Bitmap thumbnail;

    private SearchBitmapsTask(FriendSearchView.AvatarLoadCallback listener, Bitmap bitmap, Bitmap thumbnail) {
        this.listener = listener;
        this.bitmap = bitmap;
        this.thumbnail = thumbnail;
    }

    public static Runnable create(FriendSearchView.AvatarLoadCallback listener, Bitmap bitmap, Bitmap thumbnail) {
        return new SearchBitmapsTask(listener, bitmap, thumbnail);
    }

    @Override public void run() {
        // The arguments keep the order they had in create.
        listener.onAvatarsLoaded(bitmap, thumbnail); }
}
