/*
 * Runnable that calls generateQrCode on the held FriendSearchView when run, keeping the view
 * referenced until then.
 */
package com.talvavia.snake.module.home.friend;

final class SearchViewTask implements Runnable {
    private final FriendSearchView view;

    private SearchViewTask(FriendSearchView view) {
        this.view = view;
    }

    public static Runnable create(FriendSearchView view) {
        return new SearchViewTask(view);
    }

    @Override public void run() {
        view.generateQrCode(); }
}
