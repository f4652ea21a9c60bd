package com.miroto.utillibrary.net;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** One background thread for small network chores. */
public class TaskExecutor {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
