package com.elveren.businessassist_gst.Core.Util;

import android.util.Log;

/**
 * Screen and event tracking for the whole app. Each screen or event is written as one log line
 * under the "Analytics" tag; the several screen names callers use all end in trackScreen.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static Analytics instance;

    private Analytics() {
    }

    /**
     * One shared tracker, made on first use.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void trackScreen(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void trackScreenView(String screenName) {
        trackScreen(screenName);
    }

    public void MakeAnalytics(String screenName) {
        trackScreen(screenName);
    }

    public void logScreen(String screenName) {
        trackScreen(screenName);
    }

    public void trackEvent(String eventName) {
        Log.i(TAG, "event: " + eventName);
    }

    public void logEvent(String eventName) {
        trackEvent(eventName);
    }
}
