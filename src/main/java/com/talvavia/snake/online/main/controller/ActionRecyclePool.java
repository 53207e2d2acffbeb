/*
 * Keeps a static pool of ActionInfo objects for reuse: push recycles an object and queues it, and
 * pop hands out the oldest queued one, or a new ActionInfo when the pool is empty.
 */
package com.talvavia.snake.online.main.controller;

import com.talvavia.snake.online.eventbus.ActionInfo;

import java.util.ArrayList;

public class ActionRecyclePool {
    public static ArrayList<ActionInfo> recycleActions = new ArrayList<ActionInfo>();

    public static void push(ActionInfo actionEvent) {
        recycleActions.add(actionEvent);
        actionEvent.recycle();
    }

    public static ActionInfo pop() {
        ActionInfo actionEvent;
        if (recycleActions.size() > 0) {
            actionEvent = recycleActions.get(0);
            recycleActions.remove(0);
        } else {
            actionEvent = new ActionInfo();
        }
        return actionEvent;
    }
}
