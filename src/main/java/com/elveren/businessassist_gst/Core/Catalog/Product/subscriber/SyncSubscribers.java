package com.elveren.businessassist_gst.Core.Catalog.Product.subscriber;

import android.support.v4.util.Pair;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductSnapshot;
import com.google.api.services.sheets.v4.model.Spreadsheet;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * Listener types held by Catalog.Product.sync.ProductSyncManager. Each one is handed to
 * Observable.subscribe for the job it is set on; the screen that starts the job supplies the
 * onNext/onError/onCompleted bodies.
 */
public final class SyncSubscribers {

    private SyncSubscribers() {
    }

    public static abstract class CatalogRowsSubscriber extends Subscriber<ArrayList<String[]>> {
    }
    public static abstract class CloudRowsSubscriber extends Subscriber<ArrayList<String[]>> {
    }
    public static abstract class PriceRowsSubscriber extends Subscriber<ArrayList<String[]>> {
    }
    public static abstract class StockRowsSubscriber extends Subscriber<ArrayList<String[]>> {
    }

    public static abstract class ProductRefreshSubscriber extends Subscriber<ArrayList<FailedEntry>> {
    }
    public static abstract class CommProductSubscriber extends Subscriber<ArrayList<FailedEntry>> {
    }
    public static abstract class CommInsertSubscriber extends Subscriber<ArrayList<FailedEntry>> {
    }
    public static abstract class FailedEntriesSubscriber extends Subscriber<ArrayList<FailedEntry>> {
    }
    public static abstract class ProductDataSubscriber extends Subscriber<ArrayList<FailedEntry>> {
    }
    public static abstract class InsertProductSubscriber extends Subscriber<ArrayList<FailedEntry>> {
    }
    public static abstract class LanguageDataSubscriber extends Subscriber<ArrayList<FailedEntry>> {
    }
    public static abstract class LanguageInsertSubscriber extends Subscriber<ArrayList<FailedEntry>> {
    }
    public static abstract class ProductUpdateSubscriber extends Subscriber<ArrayList<FailedEntry>> {
    }

    public static abstract class ProductResultSubscriber extends Subscriber<ProductSnapshot> {
    }

    public static abstract class StockPairSubscriber extends Subscriber<Pair<String, Integer>> {
    }

    public static abstract class SpreadsheetWriteSubscriber extends Subscriber<Spreadsheet> {
    }
    public static abstract class SpreadsheetUpdateSubscriber extends Subscriber<Spreadsheet> {
    }
    public static abstract class SpreadsheetReadSubscriber extends Subscriber<Spreadsheet> {
    }
    public static abstract class SpreadsheetLoadSubscriber extends Subscriber<Spreadsheet> {
    }

    public static abstract class StockWriteSubscriber extends Subscriber<Integer> {
    }
    public static abstract class PriceWriteSubscriber extends Subscriber<Integer> {
    }
    public static abstract class ProductWriteSubscriber extends Subscriber<Integer> {
    }
    public static abstract class LanguageWriteSubscriber extends Subscriber<Integer> {
    }
}
