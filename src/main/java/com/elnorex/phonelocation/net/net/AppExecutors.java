package com.elnorex.phonelocation.net.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared threads: network requests off the main thread, results back on it.
 */
public class AppExecutors {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService NETWORK_IO = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "network-io-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Handler mainHandler;

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        mainHandler().post(runnable);
    }

    private static synchronized Handler mainHandler() {
        // Bound to the current main looper each time it changes (a new app process under a test
        // host has a new one).
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
