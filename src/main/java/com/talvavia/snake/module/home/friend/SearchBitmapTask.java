/*
 * Runnable that hands one avatar bitmap to an AvatarLoadCallback when run, so the delivery can be
 * passed to anything that executes Runnables.
 */
package com.talvavia.snake.module.home.friend;

import android.graphics.Bitmap;

final class SearchBitmapTask implements Runnable {
    private final FriendSearchView.AvatarLoadCallback listener;
    private final Bitmap bitmap;

    private SearchBitmapTask(FriendSearchView.AvatarLoadCallback listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    public static Runnable create(FriendSearchView.AvatarLoadCallback listener, Bitmap bitmap) {
        return new SearchBitmapTask(listener, bitmap);
    }

    @Override public void run() {
        // The bitmap is passed as given, null included.
        listener.onAvatarLoaded(bitmap); }
}
