/*
 * Defers a friend-list update as a Runnable: create captures the adapter and list, and run hands
 * that same list to the adapter's setItems.
 */
package com.talvavia.snake.module.home.friend;

import java.util.List;

/**
 * Runs owner.setItems(users) later, with the list reference captured at create time.
 */
final class FriendListRefresher implements Runnable {
    private FriendListView.FriendListAdapter owner;
    private List users;

    private FriendListRefresher(FriendListView.FriendListAdapter owner, List users) {
        this.owner = owner;
        this.users = users;
    }

    public static Runnable create(FriendListView.FriendListAdapter owner, List users) {
        return new FriendListRefresher(owner, users);
    }

    @Override
    public void run() {
        // The list is not copied, so changes made to it after create are what setItems receives.
        owner.setItems(users);
    }
}
