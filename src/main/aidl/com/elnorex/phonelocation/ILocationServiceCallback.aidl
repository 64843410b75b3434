package com.elnorex.phonelocation;

/**
 * Implemented by the screen that owns the location client; the service asks it for a fresh fix.
 */
interface ILocationServiceCallback {
    void requestLocation();
}
