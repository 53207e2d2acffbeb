/*
 * Forwards each click, with the clicked view, to the owning UserMainView's onBackClick; instances
 * are made only through the static create method.
 */
package com.talvavia.snake.module.home.user;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private final UserMainView owner;

    private BackClickListener(UserMainView owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(UserMainView owner) {
        return new BackClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onBackClick(v);
    }
}
