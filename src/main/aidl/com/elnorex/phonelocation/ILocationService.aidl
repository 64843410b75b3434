package com.elnorex.phonelocation;

import com.elnorex.phonelocation.ILocationServiceCallback;

/**
 * Binder of PhoneLocationService: while requests are on, the service asks the registered
 * callback for a fix at once and then every 60 seconds.
 */
interface ILocationService {
    void registerCallback(ILocationServiceCallback cb);
    void startRequest();
    void stopRequest();
}
