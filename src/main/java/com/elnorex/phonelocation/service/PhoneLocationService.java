/*
 * Bound service that drives periodic location updates without fetching them itself. A client
 * registers a callback over the binder, and startRequest calls it at once, then reposts a
 * main-thread task every INTERVAL. stopRequest, unbind and destroy each remove the pending task,
 * and unbind and destroy also drop the callback. Binder calls can arrive on binder threads, so
 * callback is volatile and is read once into a local before use.
 */
package com.elnorex.phonelocation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;

/**
 * Background location: while requests are on (the home screen is away), it asks the registered
 * callback for a fix once at startRequest and then every 60 seconds.
 */
public class PhoneLocationService extends Service {
    private static final long INTERVAL = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ILocationServiceCallback callback;

    private final Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            askForLocation();
            // The task reposts itself after each run, so the chain continues until removeCallbacks
            // stops it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    private final ILocationService.Stub binder = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback cb) {
            callback = cb;
        }

        @Override
        public void startRequest() {
            // Removing the task first keeps repeated startRequest calls from stacking several
            // timers that would fire the callback more often than once a minute.
            handler.removeCallbacks(requestTask);
            askForLocation();
            handler.postDelayed(requestTask, INTERVAL);
        }

        @Override
        public void stopRequest() {
            handler.removeCallbacks(requestTask);
        }
    };

    private void askForLocation() {
        ILocationServiceCallback cb = callback;
        if (cb != null) {
            try {
                cb.requestLocation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The callback belongs to the screen that unbound; nothing is asked any more.
        handler.removeCallbacks(requestTask);
        callback = null;
        return false;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(requestTask);
        callback = null;
        super.onDestroy();
    }
}
