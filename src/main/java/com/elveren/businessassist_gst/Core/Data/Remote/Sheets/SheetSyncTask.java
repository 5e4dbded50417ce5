/*
 * Runs Google Sheets work through SheetSyncManager on the RxJava io scheduler and hands each
 * result to a caller-supplied subscriber on the Android main thread. Callers first fill fields
 * through the setters, then start one of loadSpreadsheet, loadAppend, loadLookup or writeValues.
 * Each builder wraps its call in Observable.defer, so a new SheetSyncManager is made and the
 * fields are read only when the subscription runs. Every subscription is added to the
 * CompositeSubscription given to the constructor, so unsubscribing that composite stops pending
 * deliveries.
 */
package com.elveren.businessassist_gst.Core.Data.Remote.Sheets;

import android.content.Context;
import android.support.v4.util.Pair;

import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.businessassist_gst.Core.sheetsync.SheetSyncManager;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SheetSyncTask {

    /**
     * dateFormat, startDate and endDate are read only by buildAppendSingle, and filter is read by
     * both buildAppendSingle and buildLookupSingle.
     */
    private String dateFormat;
    private String startDate;
    private String endDate;
    private String filter;
    private String spreadsheetId;
    private Context context;
    /**
     * Set by setSheetName and read only by buildWriteSingle; it is separate from sheetName, which
     * setSheetRange fills for appends.
     */
    private String sheetName2;
    String sheetName;
    /**
     * This header list is given to SheetSyncManager.setRows before the spreadsheet is created.
     */
    private ArrayList<String> headers;
    private SpreadsheetExporter.SpreadsheetSubscriber loadCallback;
    private SpreadsheetExporter.TaxesSubscriber totalCallback;
    private JSONArray values;
    private SpreadsheetExporter.ResponseSubscriber errorCallback;
    /**
     * Passed to writeSheetValues together with spreadsheetId and sheetName2.
     */
    private int pageSize;
    /**
     * Sheet position shared by the append and lookup calls.
     */
    private int sheetIndex;
    private SpreadsheetExporter.ProductListSubscriber countCallback;
    /**
     * Owned by the caller; each started operation adds its subscription here.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;

    public SheetSyncTask(rx.subscriptions.CompositeSubscription compositeSubscription, Context context) {
        this.subscriptions = compositeSubscription;
        this.context = context;
    }

    /**
     * Wraps writeSheetValues; InterruptedException and ExecutionException become onError on the
     * stream instead of being thrown.
     */
    private Observable<Integer> buildWriteSingle() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    SheetSyncManager sheetSyncManager = new SheetSyncManager();
                    Integer result = sheetSyncManager.writeSheetValues(spreadsheetId, sheetName2, pageSize);
                    return Observable.just(result);
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates a spreadsheet using the headers from setHeaders; a recoverable auth failure comes
     * back as a null spreadsheet, with the cause in SheetSyncManager.mLastError.
     */
    private Observable<Spreadsheet> buildSpreadsheetSingle() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    SheetSyncManager sheetSyncManager = new SheetSyncManager();
                    sheetSyncManager.setRows(headers);

                    Spreadsheet doc = sheetSyncManager.createBackupSpreadsheet();
                    return Observable.just(doc);
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }

            }
        });
    }

    /**
     * Calls postOrder with sheetName, sheetIndex, dateFormat, startDate, endDate and filter in
     * that order, and emits the Pair it returns.
     */
    private Observable<Pair<String, Integer>> buildAppendSingle() {
        return Observable.defer(new Func0<Observable<Pair<String, Integer>>>() {
            @Override
            public Observable<Pair<String, Integer>> call() {
                try {
                    SheetSyncManager sheetSyncManager = new SheetSyncManager();
                    Pair<String, Integer> pair = sheetSyncManager.postOrder(sheetName, sheetIndex, dateFormat, startDate, endDate, filter);
                    return Observable.just(pair);
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Calls fetchOrder with only sheetIndex and filter, and emits the Pair it returns.
     */
    private Observable<Pair<String, Integer>> buildLookupSingle() {
        return Observable.defer(new Func0<Observable<Pair<String, Integer>>>() {
            @Override
            public Observable<Pair<String, Integer>> call() {
                try {
                    SheetSyncManager sheetSyncManager = new SheetSyncManager();
                    Pair<String, Integer> pair = sheetSyncManager.fetchOrder(sheetIndex, filter);
                    return Observable.just(pair);
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Runs on the io scheduler and delivers results on the scheduler from rx.android.schedulers.AndroidSchedulers.mainThread(), to
     * loadCallback.
     */
    public void loadSpreadsheet() {
        subscriptions.add(
                buildSpreadsheetSingle()
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(loadCallback));
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }

    public void setLoadCallback(SpreadsheetExporter.SpreadsheetSubscriber callback) {
        this.loadCallback = callback;
    }

    public void setTotalCallback(SpreadsheetExporter.TaxesSubscriber callback) {
        this.totalCallback = callback;
    }

    public void setCountCallback(SpreadsheetExporter.ProductListSubscriber subscriber) {
        this.countCallback = subscriber;
    }

    public void setErrorCallback(SpreadsheetExporter.ResponseSubscriber callback) {
        this.errorCallback = callback;
    }

    /**
     * The boxed Integer is unboxed into the int field, so passing null throws a
     * NullPointerException here.
     */
    public void setSheetIndex(Integer integer) {
        this.sheetIndex = integer;
    }

    /**
     * Fills sheetName2, the name used by writeValues, not the sheetName field used by loadAppend.
     */
    public void setSheetName(String sheetName) {
        this.sheetName2 = sheetName;
    }

    public void setHeaders(ArrayList<String> headers) {
        this.headers = headers;
    }

    public void setValues(JSONArray list) {
        this.values = list;
    }

    /**
     * setSheetRange, setSheetIndex, setDateFormat, setStartDate, setEndDate and setFilter should
     * run first, because unset fields reach postOrder as null or 0; the Pair goes to
     * countCallback.
     */
    public void loadAppend() {
        subscriptions.add(
                buildAppendSingle()
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(countCallback));
    }

    public void setSpreadsheetId(String spreadsheetId) {
        this.spreadsheetId = spreadsheetId;
    }

    /**
     * Needs setSheetIndex and setFilter beforehand, and delivers the fetchOrder Pair to
     * totalCallback.
     */
    public void loadLookup() {
        subscriptions.add(
                buildLookupSingle()
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(totalCallback));
    }

    /**
     * The range string is stored in sheetName, which buildAppendSingle passes to postOrder as its
     * first argument.
     */
    public void setSheetRange(String sheetRange) {
        this.sheetName = sheetRange;
    }

    /**
     * Delivers the Integer from writeSheetValues, or its error, to errorCallback;
     * setSpreadsheetId, setSheetName and setPageSize supply the call's inputs.
     */
    public void writeValues() {
        subscriptions.add(
                buildWriteSingle()
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(errorCallback));
    }

    /**
     * These setters feed the append query; their values are read when the deferred call runs, not
     * when they are set.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public void setFilter(String filter) {
        this.filter = filter;
    }

}
