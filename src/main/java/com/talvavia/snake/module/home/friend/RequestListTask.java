package com.talvavia.snake.module.home.friend;

import java.util.List;

/**
 * Holds the adapter and the list reference, with no copy made. run() hands that same list to
 * setItems.
 */
final class RequestListTask implements Runnable {
    private final FriendRequestView.FriendRequestAdapter listener;
    private final List items;

    private RequestListTask(FriendRequestView.FriendRequestAdapter listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    public static Runnable create(FriendRequestView.FriendRequestAdapter listener, List items) {
        return new RequestListTask(listener, items);
    }

    @Override public void run() {
        listener.setItems(items); }
}
