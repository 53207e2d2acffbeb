/*
 * Keeps a process-wide stack of open activities so they can all be finished together; callers push
 * an activity when it starts and pop it when it goes away.
 */
package com.talvavia.snake.base;

import android.app.Activity;

import java.util.Stack;

public class ActivityTaskManager
{
  private static ActivityTaskManager sInstance = new ActivityTaskManager();
  private Stack<Activity> activityStack = new Stack<>();

  private ActivityTaskManager()
  {
  }

  public static ActivityTaskManager getInstance()
  {
    return sInstance;
  }

  public void pushActivity(Activity activity)
  {
    this.activityStack.add(activity);
  }

  public void popActivity(Activity activity)
  {
    this.activityStack.remove(activity);
  }

  public void finishAllActivitys()
  {
    // Finishes newest first, emptying the stack, so a second call does nothing.
    while (!this.activityStack.empty())
      this.activityStack.pop().finish();
  }
}
