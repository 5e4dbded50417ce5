/*
 * The observer types BeatSyncManager delivers its sync results to, one per load method: zones
 * (SaveObserver), localities (AddObserver), beat details (ClearObserver), beats of a type
 * (KeyImportObserver) and a beat's customers (DeleteObserver). Each receives the response body
 * and status code as a Pair; BrokerSync's observers extend them.
 */
package com.elveren.businessassist_gst.Core.beat.observer;

import android.support.v4.util.Pair;

import rx.Subscriber;

public class BeatObservers {

    public abstract static class SaveObserver extends Subscriber<Pair<String, Integer>> {
    }

    public abstract static class AddObserver extends Subscriber<Pair<String, Integer>> {
    }

    public abstract static class ClearObserver extends Subscriber<Pair<String, Integer>> {
    }

    public abstract static class KeyImportObserver extends Subscriber<Pair<String, Integer>> {
    }

    public abstract static class DeleteObserver extends Subscriber<Pair<String, Integer>> {
    }
}
