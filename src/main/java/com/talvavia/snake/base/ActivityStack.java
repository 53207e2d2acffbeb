/*
 * Process-wide list of live activities, filled and emptied by BaseActivity lifecycle calls, which
 * can finish them all at once.
 */
package com.talvavia.snake.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理类
 *
 */
public class ActivityStack {
    private static ActivityStack activityStack = new ActivityStack();

    public static ActivityStack getInstance() {
        return activityStack;
    }

    private Stack<Activity> activities = new Stack<>();

    private ActivityStack() {

    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        while (!activities.empty()) {
            // Pops from the top, so the newest activity finishes first and the stack is empty
            // afterwards. Their later onDestroy removals then find nothing to remove.
            Activity activity = activities.pop();
            activity.finish();
        }
    }

    public int size() {
        return activities.size();
    }
}
