/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The launcher's threads: the model thread, the main thread and a pool for other work.
 */
public final class Executors {
    public static final ExecutorService MODEL_EXECUTOR =
            java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Always posts; Launcher3 runs on-main calls inline.
     */
    public static final Executor MAIN_EXECUTOR =
            command -> new Handler(Looper.getMainLooper()).post(command);
    public static final ExecutorService THREAD_POOL_EXECUTOR =
            java.util.concurrent.Executors.newCachedThreadPool();
}
