/*
 * Runs submitted tasks on one shared worker thread created when the class loads, one at a time in
 * submission order; null tasks are ignored.
 */
package com.talvavia.snake.helper.background;

import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTaskRunner {
    private static ExecutorService executor;

    static {
        BackgroundTaskRunner.executor = Executors.newSingleThreadExecutor();
    }

    public static void execute(@Nullable Runnable runnable) {
        if (runnable != null) BackgroundTaskRunner.executor.execute(runnable);
    }
}
