/*
 * Connects beat screens to beat data in two ways. Synchronous queries and saves each build a fresh
 * BeatService and return its result directly. Asynchronous loads build a BeatSyncManager on the
 * shared subscription and register one of five inner observers as its callback. Each observer logs
 * completion and errors and forwards every Pair result to a fragment: localities go to
 * primaryHandler, zones to secondaryHandler, details and customers to tertiaryHandler, and beats
 * to a new BeatListFragment. The filter and item setters store state that later calls read, so
 * they must run before the load, query or save that uses them.
 */
package com.elveren.businessassist_gst.Core.sync;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.beat.service.BeatService;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.beat.model.BeatCoordinate;
import com.elveren.businessassist_gst.Core.beat.manager.BeatSyncManager;
import com.elveren.businessassist_gst.Core.beat.observer.BeatObservers;
import com.elveren.businessassist_gst.Core.Fragments.BeatListFragment;
import com.elveren.businessassist_gst.Core.Fragments.BeatLocalityListFragment;
import com.elveren.businessassist_gst.Core.Fragments.BeatZoneListFragment;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

import rx.Subscriber;

public class BrokerSync {
    private BeatLocalityListFragment primaryHandler;
    private BeatZoneListFragment secondaryHandler;
    private BeatListFragment tertiaryHandler;
    /**
     * filterKey is sent as the customer id by loadBeats and loadCustomers; filterCity and
     * filterArea go to queryFiltered as its from and to dates. Each is null until its setter runs.
     */
    private String filterKey, filterCity, filterArea;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private Context context;
    private ArrayList<Beat> primaryItems;
    private ArrayList<BeatCoordinate> secondaryItems;

    /**
     * This constructor leaves subscriptions null, and the loaders then pass that null to every
     * BeatSyncManager.
     */
    public BrokerSync(Context context) {
        this.context = context;
        primaryHandler = new BeatLocalityListFragment();
        secondaryHandler = new BeatZoneListFragment();
        tertiaryHandler = new BeatListFragment();
    }

    public BrokerSync(rx.subscriptions.CompositeSubscription subscription, Context context) {
        this.subscriptions = subscription;
        this.context = context;
        primaryHandler = new BeatLocalityListFragment();
        secondaryHandler = new BeatZoneListFragment();
        tertiaryHandler = new BeatListFragment();
    }


    /**
     * Unlike hasRecord, this does not check the web-data flag before delegating.
     */
    public long deleteByTable(String value, int cityID) {
        BeatService service = new BeatService(context);
        return service.deleteByTable(value, cityID);
    }

    /**
     * Synchronous: the customer list comes straight from the service rather than through an
     * observer.
     */
    public ArrayList<CustomerDetails> loadByType(int beatType) {
        BeatService service = new BeatService(context);
        return service.getCustomersForBeat(beatType);
    }

    /**
     * Loads localities; results arrive in SaveObserver and go to primaryHandler, the locality list
     * fragment.
     */
    public void loadLocalities() {
        BeatSyncManager beatSyncManager = new BeatSyncManager(subscriptions, context);
        beatSyncManager.setCallback(new BrokerSync.SaveObserver());
        beatSyncManager.loadLocalities();
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public void setPrimaryItems(ArrayList<Beat> primaryItems) {
        this.primaryItems = primaryItems;
    }

    public boolean hasRecord(String value, String table) {
        // the local database is not used when data comes from the web
        boolean isDataFromWeb = context.getResources().getBoolean(R.bool.isDataBringFromWeb);
        if (isDataFromWeb) return false;

        BeatService service = new BeatService(context);
        return service.hasRecord(value, table);
    }

    /**
     * Loads zones; results arrive in AddObserver and go to secondaryHandler, the zone list
     * fragment.
     */
    public void loadZones() {
        BeatSyncManager beatSyncManager = new BeatSyncManager(subscriptions, context);
        beatSyncManager.setCallback(new BrokerSync.AddObserver());
        beatSyncManager.loadZones();
    }

    /**
     * setFilterKey must run first for a non-null customer id; the argument here is passed on as
     * the beat filter.
     */
    public void loadBeats(String filter) {
        BeatSyncManager beatSyncManager = new BeatSyncManager(subscriptions, context);
        beatSyncManager.setCallback(new BrokerSync.KeyImportObserver());
        beatSyncManager.setCustomerId(filterKey);
        beatSyncManager.loadBeats(filter);
    }

    /**
     * Results reach tertiaryHandler.handleBeatsResponse with true as its second argument.
     */
    public void loadDetails() {
        BeatSyncManager beatSyncManager = new BeatSyncManager(subscriptions, context);
        beatSyncManager.setCallback(new BrokerSync.ClearObserver());
        beatSyncManager.loadDetails();
    }

    /**
     * A new service is built on each call, so these dates apply only to this query.
     */
    public ArrayList<Beat> queryFiltered(String table) {
        BeatService service = new BeatService(context);
        service.setFromDate(filterCity);
        service.setToDate(filterArea);
        return service.queryBeats(table);
    }

    /**
     * Uses filterKey as the customer id, as loadBeats does; results go to tertiaryHandler through
     * DeleteObserver.
     */
    public void loadCustomers() {
        BeatSyncManager beatSyncManager = new BeatSyncManager(subscriptions, context);
        beatSyncManager.setCallback(new BrokerSync.DeleteObserver());
        beatSyncManager.setCustomerId(filterKey);
        beatSyncManager.loadCustomers();
    }

    public void setFilterCity(String filterCity) {
        this.filterCity = filterCity;
    }

    public void setFilterArea(String filterArea) {
        this.filterArea = filterArea;
    }

    /**
     * The table name selects the list: "beat_location" saves secondaryItems as coordinates, and
     * any other name saves the primaryItems from setPrimaryItems as beats; a null table name
     * throws.
     */
    public long saveBeats(String table) {
        BeatService service;
        if (table.equals("beat_location")) {
            service = new BeatService(context);
            service.setCoordinates(this.secondaryItems);
        } else {
            service = new BeatService(context);
            service.setBeats(this.primaryItems);
        }
        return service.saveBeats(table);
    }

    /**
     * Handles loadDetails results; onCompleted only logs, and each value is forwarded as it
     * arrives.
     */
    public final class ClearObserver extends BeatObservers.ClearObserver {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(Pair<String, Integer> value) {

            Log.d("Cause", "" + value);
            if (tertiaryHandler != null) {
                tertiaryHandler.handleBeatsResponse(value, true);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            Log.d("Error", "" + throwable.getMessage());
            // Reads the cause as any Throwable, so a null or non-network cause is only logged.
            Throwable cause = throwable.getCause();
            if (cause != null) cause.printStackTrace();
            // Prints the cause first and then the wrapping throwable; nothing is rethrown and no
            // fragment is told, so an error ends here.
            throwable.printStackTrace();
            Log.d("Cause", "" + (cause != null ? cause.getMessage() : null));
        }
    }

    /**
     * Handles loadZones results by passing each value to secondaryHandler.handleResponse.
     */
    public final class AddObserver extends BeatObservers.AddObserver {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(Pair<String, Integer> value) {

            Log.d("Cause", "" + value);
            if (secondaryHandler != null) {
                secondaryHandler.handleResponse(value);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            Log.d("Error", "" + throwable.getMessage());
            Throwable cause = throwable.getCause();
            if (cause != null) cause.printStackTrace();
            throwable.printStackTrace();
            Log.d("Cause", "" + (cause != null ? cause.getMessage() : null));
        }
    }

    public final class SaveObserver extends BeatObservers.SaveObserver {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(Pair<String, Integer> value) {

            Log.d("Cause", "" + value);
            if (primaryHandler != null) {
                primaryHandler.handleResponse(value);
            }
        }

        /**
         * As in every observer here, a failure is only logged; the locality list receives nothing.
         */
        @Override
        public void onError(Throwable throwable) {
            Log.d("Error", "" + throwable.getMessage());
            Throwable cause = throwable.getCause();
            if (cause != null) cause.printStackTrace();
            throwable.printStackTrace();
            Log.d("Cause", "" + (cause != null ? cause.getMessage() : null));
        }
    }

    /**
     * Handles loadCustomers results, sending them to tertiaryHandler.onBeatCustomersResponse.
     */
    public final class DeleteObserver extends BeatObservers.DeleteObserver {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(Pair<String, Integer> value) {

            Log.d("Cause", "" + value);
            if (tertiaryHandler != null) {
                tertiaryHandler.onBeatCustomersResponse(value);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            Log.d("Error", "" + throwable.getMessage());
            Throwable cause = throwable.getCause();
            if (cause != null) cause.printStackTrace();
            throwable.printStackTrace();
            Log.d("Cause", "" + (cause != null ? cause.getMessage() : null));
        }
    }

    /**
     * Handles loadBeats results.
     */
    public final class KeyImportObserver extends BeatObservers.KeyImportObserver {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(Pair<String, Integer> value) {

            Log.d("Cause", "" + value);
            // Each value goes to a newly constructed BeatListFragment rather than to
            // tertiaryHandler, so tertiaryHandler's state is not changed.
            BeatListFragment dialog = new BeatListFragment();
            dialog.onBeatsResponse(value);
        }

        @Override
        public void onError(Throwable throwable) {
            Log.d("Error", "" + throwable.getMessage());
            Throwable cause = throwable.getCause();
            if (cause != null) cause.printStackTrace();
            throwable.printStackTrace();
            Log.d("Cause", "" + (cause != null ? cause.getMessage() : null));
        }
    }
}
