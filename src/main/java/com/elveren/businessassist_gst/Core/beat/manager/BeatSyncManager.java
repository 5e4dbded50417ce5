/*
 * Coordinates beat data between a remote API and local SQLite stores. Each load method builds a
 * deferred Observable that creates a SignedRequestClient on an IO thread and delivers the
 * resulting Pair to its matching observer on the Android main thread, adding the subscription to
 * the shared CompositeSubscription. The observer must be set first, and for beats and customers so
 * must customerId. The local methods use BeatDatabase or BeatDatabase2 only when the
 * isDataBringFromWeb resource is false and otherwise return empty, zero or false. Filters, zones
 * and beat entries are held in fields set by setters and read later by queryBeats and saveBeats.
 */
package com.elveren.businessassist_gst.Core.beat.manager;

import android.content.Context;
import android.support.v4.util.Pair;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.beat.model.BeatCoordinate;
import com.elveren.businessassist_gst.Core.network.oauth.SignedRequestClient;
import com.elveren.businessassist_gst.Core.beat.database.BeatDatabase;
import com.elveren.businessassist_gst.Core.beat.database.BeatDatabase2;
import com.elveren.businessassist_gst.Core.beat.observer.BeatObservers;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BeatSyncManager {
    private Context context;
    private BeatDatabase beatDatabase;
    private BeatDatabase2 syncStore;
    /**
     * Passed to BeatDatabase as its scope, so it takes "zone" or "all" for locality queries.
     */
    private String zoneFilter;
    /**
     * Passed to BeatDatabase as its zoneId, the value bound when the scope is "zone".
     */
    private String localityFilter;
    /**
     * Read from the field when a deferred fetch actually runs on the IO thread, not when loadBeats
     * or loadCustomers is called.
     */
    private String customerId;
    /**
     * Staged into BeatDatabase2 by saveBeats for every type except "beat_location".
     */
    private ArrayList<Beat> beatEntries;
    /**
     * Staged into BeatDatabase2 by saveBeats only for the "beat_location" type.
     */
    private ArrayList<BeatCoordinate> zones;

    private BeatObservers.SaveObserver localityCallback;
    private BeatObservers.AddObserver zoneCallback;
    private BeatObservers.ClearObserver detailsCallback;
    private BeatObservers.KeyImportObserver beatCallback;
    private BeatObservers.DeleteObserver customerCallback;
    private CompositeSubscription subscriptions;
    public BeatSyncManager(CompositeSubscription subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
        beatDatabase = new BeatDatabase(context);
        syncStore = new BeatDatabase2(context);
    }

    /**
     * Leaves subscriptions null, so every load method throws NullPointerException at
     * subscriptions.add on such an instance; only the local database methods work.
     */
    public BeatSyncManager( Context context) {

        this.context = context;
        beatDatabase = new BeatDatabase(context);
        syncStore = new BeatDatabase2(context);
    }

    public void setBeatCallback(BeatObservers.KeyImportObserver beatCallback) {
        this.beatCallback = beatCallback;
    }

    public void setLocalityCallback(BeatObservers.SaveObserver localityCallback) {
        this.localityCallback = localityCallback;
    }

    public void setDetailsCallback(BeatObservers.ClearObserver detailsCallback) {
        this.detailsCallback = detailsCallback;
    }

    public void setCustomerCallback(BeatObservers.DeleteObserver customerCallback) {
        this.customerCallback = customerCallback;
    }

    public void setZoneCallback(BeatObservers.AddObserver zoneCallback) {
        this.zoneCallback = zoneCallback;
    }

    /**
     * Each overload sets the callback of the load method its observer type belongs to.
     */
    public void setCallback(BeatObservers.SaveObserver callback) {
        setLocalityCallback(callback);
    }

    public void setCallback(BeatObservers.AddObserver callback) {
        setZoneCallback(callback);
    }

    public void setCallback(BeatObservers.ClearObserver callback) {
        setDetailsCallback(callback);
    }

    public void setCallback(BeatObservers.KeyImportObserver callback) {
        setBeatCallback(callback);
    }

    public void setCallback(BeatObservers.DeleteObserver callback) {
        setCustomerCallback(callback);
    }

    /**
     * Fetch Data from web api address
     *
     */
    private Observable<Pair<String, Integer>> fetchLocalities(){

        // defer postpones creating the client and making the request until subscription, so with
        // subscribeOn(io) the blocking call runs off the main thread. The raw Func0 makes call()
        // return Object, which just delegates to the typed fetch().
        return Observable.defer(new Func0() {
            public Observable<Pair<String,Integer>> fetch() {
                try{
                    SignedRequestClient client = new SignedRequestClient();

                    // just emits the single Pair and then completes.
                    return Observable.just(client.fetchLocalities());
                }catch (InterruptedException | ExecutionException e){
                    // The client's checked exceptions become an onError signal instead of escaping
                    // the defer factory.
                    return Observable.error(e);
                }
            }

            @Override
            public Object call() {
                return fetch();
            }
        });
    }

    private Observable<Pair<String, Integer>> fetchZones(){
        // Same deferred pattern as fetchLocalities: one client per subscription, with failures
        // delivered as onError.
        return Observable.defer(new Func0() {
            public Observable<Pair<String,Integer>> fetch() {
                try{
                    SignedRequestClient client = new SignedRequestClient();

                    return Observable.just(client.fetchZones());
                }catch (InterruptedException | ExecutionException e){
                    return Observable.error(e);
                }
            }

            @Override
            public Object call() {
                return fetch();
            }
        });
    }

    /**
     * fetch avail beat managers
     *
     */
    private Observable<Pair<String,Integer>> fetchDetails(){

        return Observable.defer(new Func0() {
            public Observable<Pair<String,Integer>> fetch() {
                try{
                    SignedRequestClient client = new SignedRequestClient();

                    // Requests the beat managers list rather than beat rows.
                    return Observable.just(client.fetchBeatManagers());
                }catch (InterruptedException | ExecutionException e){
                    return Observable.error(e);
                }
            }

            @Override
            public Object call() {
                return fetch();
            }
        });
    }

    /**
     * fetch beats through api
     *
     */
    private Observable<Pair<String,Integer>> fetchBeatsFor(final String type){

        return Observable.defer(new Func0() {
            public Observable<Pair<String,Integer>> fetch() {
                try{
                    SignedRequestClient client = new SignedRequestClient();

                    // Sends the customerId field together with the type captured from the
                    // loadBeats argument.
                    return Observable.just(client.postRequest(customerId,type));
                }catch (InterruptedException | ExecutionException e){
                    return Observable.error(e);
                }
            }

            @Override
            public Object call() {
                return fetch();
            }
        });
    }

    /**
     * fetch customers through api
     *
     */
    private Observable<Pair<String,Integer>> fetchCustomers(){

        return Observable.defer(new Func0() {
            public Observable<Pair<String,Integer>> fetch() {
                try{
                    SignedRequestClient client = new SignedRequestClient();

                    // Uses customerId, so setCustomerId must have been called before loadCustomers
                    // subscribes.
                    return Observable.just(client.fetchCustomers(customerId));
                }catch (InterruptedException | ExecutionException e){
                    return Observable.error(e);
                }
            }

            @Override
            public Object call() {
                return fetch();
            }
        });
    }

    public long deleteByTable(String query, int id){
        long total = 0;

        // When the app is configured to bring data from the web, nothing is deleted locally and 0
        // is returned.
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            total = syncStore.deleteByTable(query, id);
        }

        return total;
    }
    /**
     * fetch beat customers
     *
     */
    public ArrayList<CustomerDetails> getCustomers(int id){
        ArrayList<CustomerDetails> details = new ArrayList<>();
        // In web mode this returns an empty list without touching BeatDatabase2.
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            details = syncStore.getBeatCustomers(id);
        }

        return details;
    }

    /**
     * The result is delivered on the main thread to localityCallback, which must be set first; a null
     * observer makes subscribe fail.
     */
    public void loadLocalities(){
        subscriptions.add(
                fetchLocalities()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(localityCallback)
        );
    }
    /**
     * Delivers to beatCallback on the main thread; beatCallback and customerId must be set
     * beforehand.
     */
    public void loadBeats(final String type){
        subscriptions.add(
                fetchBeatsFor(type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(beatCallback)
        );
    }
    public void setBeatEntries(ArrayList<Beat> beatEntries) {
        this.beatEntries = beatEntries;
    }
    /**
     * query the sqlite database
     *
     */
    public boolean hasRecord(String query, String id){
        boolean exists = false;

        // In web mode this reports false without querying.
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            exists = syncStore.nameExists(query, id);
        }

        return exists;
    }

    /**
     * Delivers to zoneCallback on the main thread; the callback must be set beforehand.
     */
    public void loadZones(){
        subscriptions.add(
                fetchZones()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(zoneCallback)
        );
    }

    public void setZones(ArrayList<BeatCoordinate> zones) {
        this.zones = zones;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Delivers the beat managers response to detailsCallback on the main thread; set it
     * beforehand.
     */
    public void loadDetails(){
        subscriptions.add(
                fetchDetails()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(detailsCallback)
        );
    }

    public void setZoneFilter(String zoneFilter) {
        this.zoneFilter = zoneFilter;
    }

    /**
     * Delivers to customerCallback on the main thread; both it and customerId must be set first.
     */
    public void loadCustomers(){
        subscriptions.add(
                fetchCustomers()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(customerCallback)
        );
    }

    public void setLocalityFilter(String localityFilter) {
        this.localityFilter = localityFilter;
    }

    /**
     * get beats from database based on type
     *
     */
    public ArrayList<Beat> queryBeats(String type){
        ArrayList<Beat> beats = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            // The filters are pushed into BeatDatabase on each call. For example,
            // setZoneFilter("zone") and setLocalityFilter("5") followed by
            // queryBeats("beat_locality") return the localities linked to zone 5.
            beatDatabase.setScope(zoneFilter);
            beatDatabase.setZoneId(localityFilter);
            beats = beatDatabase.queryBeats(type);
        }

        return beats;
    }
    /**
     * store the beats in database
     *
     */
    public long saveBeats(String type){
        long rowsAdded = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            // "beat_location" stages the zones list; every other type, including "beat_details",
            // stages beatEntries, so the matching setter must run before saveBeats.
            if (type.equals("beat_location")) {
                syncStore.setBeatLocations(zones);
            }
            else {
                syncStore.setBeatDetails(beatEntries);
            }
            // addByTable writes whichever list was staged just above, so staging must come first.
            // In web mode the method returns 0 and nothing is written.
            rowsAdded = syncStore.addByTable(type);
        }

        return rowsAdded;
    }
}
