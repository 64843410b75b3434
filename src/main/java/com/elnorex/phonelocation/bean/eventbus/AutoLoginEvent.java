package com.elnorex.phonelocation.bean.eventbus;

/**
 * End of the splash screen's start-up request (auto-login, or the config fetch without stored
 * credentials); success is true only for a successful login.
 */
public class AutoLoginEvent {
    private boolean success;

    public AutoLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
