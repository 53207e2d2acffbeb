/*
 * Runs submitted tasks one at a time, in submission order, on a single background executor created
 * when the class loads. Null tasks are silently ignored.
 */
package com.talvavia.snake.helper.thread;

import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程执行计算任务
 */
public class CalculateThread {
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void execute(@Nullable Runnable runnable) {
        if (runnable != null) {
            executorService.execute(runnable);
        }
    }
}
