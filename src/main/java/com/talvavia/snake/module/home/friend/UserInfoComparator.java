/*
 * Singleton Comparator that casts both arguments to UserInfo and delegates ordering to
 * FriendListAdapter.compare, so any non-UserInfo element makes compare throw ClassCastException.
 */
package com.talvavia.snake.module.home.friend;

import com.talvavia.snake.entity.UserInfo;

import java.util.Comparator;

final class UserInfoComparator implements Comparator{
    private UserInfoComparator(){}

    private static final UserInfoComparator INSTANCE=new UserInfoComparator();
    public static Comparator getInstance(){
        return INSTANCE;
    }
    @Override
    public int compare(Object obj1, Object obj2) {
        return FriendListView.FriendListAdapter.compare((UserInfo)obj1,(UserInfo)obj2);
    }
}
