/*
 * Gives the rest of the app one entry point to the local product store and to background import
 * and export jobs. Direct calls go to a ProductDbHandler, ProductDatabase or CustomerDbHandler
 * only when the R.bool.isDataBringFromWeb resource is false; when it is true they skip the
 * database and return a fixed default such as 0, false, an empty string, an empty list or null.
 * Background jobs follow one order: the caller sets input fields and one listener through the
 * setters, then calls the matching start method. That method builds a deferred Observable over
 * CsvProductLoader or ProductSheetSync, runs it on the io scheduler, delivers the result or error
 * to the listener on the Android main thread, and adds the subscription to the shared
 * CompositeSubscription. The deferred jobs read most fields only when they run, so setters must
 * come before the start call.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.sync;

import android.content.Context;
import android.support.v4.util.Pair;

import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductSnapshot;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.CsvProductLoader;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDatabase;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager.CatalogRowsSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager.CloudRowsSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.CommInsertSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.CommProductSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.FailedEntriesSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.InsertProductSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.LanguageDataSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager.LanguageInsertSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.LanguageWriteSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.PriceRowsSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.PriceWriteSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.ProductDataSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.ProductRefreshSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.ProductResultSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager.ProductUpdateSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.ProductWriteSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.SpreadsheetLoadSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.SpreadsheetReadSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.SpreadsheetUpdateSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.SpreadsheetWriteSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.StockPairSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.StockRowsSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.subscriber.SyncSubscribers.StockWriteSubscriber;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.sheetsync.ProductSheetSync;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProductSyncManager {
    /**
     * Each start method adds its subscription here, so unsubscribing this composite stops results
     * from reaching listeners that belong to a screen that has gone.
     */
    private CompositeSubscription subscriptions;
    private Context context;
    /**
     * Input list for saveProductRecords and insertProductRecords. It starts empty, so those jobs
     * get an empty list, not null, until setCachedProducts replaces it.
     */
    private ArrayList<ProductRecord> cachedProducts;
    private ArrayList<String[]> stringRows;
    /**
     * Null until setInputStream. readSheetRows reads it later on an io thread, after the start
     * method has returned.
     */
    private InputStream inputStream;
    private CommProductSubscriber commissionInsertListener;
    private InsertProductSubscriber productInsertListener;
    private StockRowsSubscriber stockRowsListener;
    private PriceRowsSubscriber priceRowsListener;
    private CloudRowsSubscriber cloudRowsListener;
    /**
     * Input for the language save and insert jobs; empty until setPendingItems.
     */
    private ArrayList<ProductLanguage> pendingItems;
    /**
     * Input for the two commission jobs; empty until setPendingFiles.
     */
    private ArrayList<ProductCategory> pendingFiles;
    /**
     * Input for saveStockRows, updateStockRows and updateProductRows; empty until
     * setPendingSheets.
     */
    private ArrayList<ProductItem> pendingSheets;
    private String spreadsheetId;
    private String apiKey;
    /**
     * Passed to each CsvProductLoader through setProducts before its batch call. The constructor
     * never sets it, so it stays null until setRows.
     */
    private ArrayList<FailedEntry> sheetRows;
    /**
     * Row offset that all four sheet write jobs pass on; set through setStartRow.
     */
    private int startRow;
    private SpreadsheetLoadSubscriber inventorySheetListener;
    private StockWriteSubscriber commissionWriteListener;
    private ProductWriteSubscriber productWriteListener;
    private PriceWriteSubscriber inventoryWriteListener;
    private LanguageWriteSubscriber languageWriteListener;

    private CommInsertSubscriber commissionSaveListener;
    private SpreadsheetWriteSubscriber commissionSheetListener;
    private SpreadsheetReadSubscriber languageSheetListener;
    private SpreadsheetUpdateSubscriber productSheetListener;
    private FailedEntriesSubscriber loadListener;
    private ProductUpdateSubscriber productUpdateListener;
    private ProductDataSubscriber productDataListener;
    private LanguageDataSubscriber languageDataListener;
    private LanguageInsertSubscriber languageInsertListener;
    private ProductRefreshSubscriber callbackListener;

    /**
     * Built on MainActivity.instance, not on the given context. Barcode, language, unit and
     * low-stock lookups and the paged counts use this handler.
     */
    private ProductDbHandler mainDbHandler;
    /**
     * Built on the constructor's context. Product insert, update, code lookups, tier price deletes
     * and the queryType limit use this handler.
     */
    private ProductDbHandler contextDbHandler;
    private ProductLanguage productLanguage;
    private ProductDatabase productDatabase;
    private CatalogRowsSubscriber catalogRowsListener;
    /**
     * Passed unchanged, possibly null, as the third argument of the by-id sheet fetch.
     */
    private Boolean replaceExisting;
    private String sheetTitle,rangeStart,rangeEnd,sheetRange,sheetName;
    /**
     * rowCount is the row for the by-id fetch; pageNumber is the limit set on mainDbHandler before
     * its counts; pageIndex is passed as the row count of the page fetch.
     */
    private int rowCount,pageNumber,pageIndex;
    private JSONArray jsonRows;
    private Integer pageSize;
    private ProductResultSubscriber sheetListener;
    private StockPairSubscriber updateListener;
    private int wooProductId;
    private String callerName;
    private ImportExportFragment fragment;
    private Boolean isCategory;
    /**
     * Besides limiting contextDbHandler, its zero or non-zero value picks which list
     * getLanguageList returns.
     */
    private int queryType;


    /**
     * The list fields start empty so the batch jobs never get a null list from this constructor;
     * sheetRows, inputStream and all listeners start null. The handlers and the database helper
     * are built here, so MainActivity.instance is read once, at construction.
     */
    public ProductSyncManager(CompositeSubscription subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
        cachedProducts = new ArrayList<>();
        stringRows = new ArrayList<>();
        pendingItems = new ArrayList<>();
        pendingSheets = new ArrayList<>();
        mainDbHandler = new ProductDbHandler(MainActivity.instance);
        pendingFiles = new ArrayList<>();
        productLanguage = new ProductLanguage();
        productDatabase = new ProductDatabase(MainActivity.instance);
        contextDbHandler = new ProductDbHandler(context);
    }

    /**
     * For the database delegates only; the start methods need the subscriptions of the other
     * constructor.
     */
    public ProductSyncManager(Context context) {
        this(new CompositeSubscription(), context);
    }

    /**
     * Like the other batch jobs, defer postpones building the loader and reading sheetRows and
     * pendingSheets until subscription, which happens on the io thread. Any exception from the
     * loader becomes onError on the listener and is not thrown to the caller.
     * startProductRowsUpdate delivers the returned FailedEntry list to loadListener.
     */
    private Observable<ArrayList<FailedEntry>> updateProductRows() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    csvProductLoader.setProducts(sheetRows);
                    return Observable.just(csvProductLoader.updateProductRows(pendingSheets));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Commission save over pendingFiles, with sheetRows handed to the loader first;
     * startCommissionRowsSave delivers it to commissionSaveListener.
     */
    private Observable<ArrayList<FailedEntry>> saveCommissionRows() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    csvProductLoader.setProducts(sheetRows);
                    return Observable.just(csvProductLoader.saveCommissionRows(pendingFiles));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Reads the stream set through setInputStream into string arrays, one per row. startExport,
     * startSave, startUpdate and startStockRowsRead all share this read and differ only in the listener
     * that gets the rows.
     */
    private Observable<ArrayList<String[]>> readSheetRows() {
        return Observable.defer(new Func0<Observable<ArrayList<String[]>>>() {
            @Override
            public Observable<ArrayList<String[]>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    // The stream is read inside call on the io thread, so the caller should keep
                    // it open until its listener gets the rows or the error.
                    return Observable.just(csvProductLoader.loadFromStream(inputStream));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Stock save over pendingSheets; startStockRowsSave delivers the result to callbackListener,
     * not to a stock-named listener.
     */
    private Observable<ArrayList<FailedEntry>> saveStockRows() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    csvProductLoader.setProducts(sheetRows);
                    return Observable.just(csvProductLoader.saveStockRows(pendingSheets));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Commission insert over pendingFiles; the result goes to commissionInsertListener through
     * startCommissionRowsInsert.
     */
    private Observable<ArrayList<FailedEntry>> insertCommissionRows() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    csvProductLoader.setProducts(sheetRows);
                    return Observable.just(csvProductLoader.insertCommissionRows(pendingFiles));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Product save over cachedProducts; the result goes to productDataListener through
     * startProductRecordsSave.
     */
    private Observable<ArrayList<FailedEntry>> saveProductRecords() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    csvProductLoader.setProducts(sheetRows);
                    return Observable.just(csvProductLoader.saveProductRecords(cachedProducts));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Product insert over cachedProducts; the result goes to productInsertListener through
     * startProductRecordsInsert.
     */
    private Observable<ArrayList<FailedEntry>> insertProductRecords() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    csvProductLoader.setProducts(sheetRows);
                    return Observable.just(csvProductLoader.insertProductRecords(cachedProducts));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Language save over pendingItems; the result goes to languageDataListener through
     * startLanguageRowsSave.
     */
    private Observable<ArrayList<FailedEntry>> saveLanguageRows() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    csvProductLoader.setProducts(sheetRows);
                    return Observable.just(csvProductLoader.saveLanguageRows(pendingItems));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Language insert over pendingItems; the result goes to languageInsertListener through
     * startLanguageRowsInsert.
     */
    private Observable<ArrayList<FailedEntry>> insertLanguageRows() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    csvProductLoader.setProducts(sheetRows);
                    return Observable.just(csvProductLoader.insertLanguageRows(pendingItems));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Stock update over pendingSheets; startStockRowsUpdate delivers the result to
     * productUpdateListener.
     */
    private Observable<ArrayList<FailedEntry>> updateStockRows() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvProductLoader csvProductLoader = new CsvProductLoader();
                    // This variant takes no sheetRows, so setRows has no effect on startStockRowsUpdate.
                    return Observable.just(csvProductLoader.updateStockRows(pendingSheets));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * The four writeXSheet methods write to the sheet named by spreadsheetId, using apiKey and starting
     * at startRow. They emit the Integer the sheet call returns. Checked failures (interrupted or
     * failed waits on the sheet task) go to onError.
     */
    private Observable<Integer> writeCommissionSheet() {
        // spreadsheetId, apiKey and startRow are read when the job runs, so setSpreadsheetId,
        // setApiKey and setStartRow must be called before startCommissionSheetWrite.
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.writeCommissionSheet(spreadsheetId, apiKey, startRow));
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Same pattern for the inventory sheet; the Integer goes to inventoryWriteListener.
     */
    private Observable<Integer> writeInventorySheet() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.writeInventorySheet(spreadsheetId, apiKey, startRow));
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Writes the secondary language sheet; startLanguageSheetWrite delivers the Integer to
     * languageWriteListener.
     */
    private Observable<Integer> writeSecondarySheet() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.writeSecondarySheet(spreadsheetId, apiKey, startRow));
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Writes the product sheet; the Integer goes to productWriteListener.
     */
    private Observable<Integer> writeProductSheet() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.writeProductSheet(spreadsheetId, apiKey, startRow));
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * A UserRecoverableAuthIOException never reaches these: the sheet task itself starts the
     * account consent flow on the main thread and the listener then receives null.
     */
    private Observable<Spreadsheet> createCommissionSpreadsheet() {
        // Takes no fields, so the create jobs need only their listener set before their start
        // method is called.
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.createCommissionSheet());
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates the product sheet; the Spreadsheet goes to productSheetListener.
     */
    private Observable<Spreadsheet> createProductSheet() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.createProductSheet());
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates the secondary language sheet; the result goes to languageSheetListener.
     */
    private Observable<Spreadsheet> createSecondaryLanguageSheet() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.createSecondaryLanguageSheet());
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates the inventory sheet; the result goes to inventorySheetListener.
     */
    private Observable<Spreadsheet> createInventorySheet() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.createInventorySheet());
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * All three inputs are final arguments captured when startProductByIdFetch builds this, so
     * later setter calls do not change a fetch already started. The emitted pair goes to
     * updateListener.
     */
    private Observable<Pair<String,Integer>> fetchProductById(final int row, final String sheetTitle, final Boolean replaceExisting) {
        return Observable.defer(new Func0<Observable<Pair<String,Integer>>>() {
            @Override
            public Observable<Pair<String,Integer>> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.fetchProductById(row,sheetTitle,replaceExisting));
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Unlike the save methods, all inputs are captured as final arguments when startProductPageFetch
     * builds this. Setter calls after that do not affect a request already in flight.
     */
    private Observable<ProductSnapshot> fetchProductPage(final int rowCount, final String rangeStart, final String sheetTitle, final String sheetRange, final int pageSize, final String sheetName) {
        // startProductPageFetch passes pageIndex as the rowCount parameter. For example, after
        // setPageIndex(3) the sheet call receives 3 as its row count.
        return Observable.defer(new Func0<Observable<ProductSnapshot>>() {
            @Override
            public Observable<ProductSnapshot> call() {
                try {
                    ProductSheetSync productSheetSync = new ProductSheetSync();
                    return Observable.just(productSheetSync.fetchProductPage(rowCount, rangeStart, sheetTitle, sheetRange, pageSize, sheetName));
                } catch (InterruptedException | ExecutionException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Gated read: when the resource flag is true the empty list made above is returned and the
     * database is never opened.
     */
    public ArrayList<ProductRecord> getProducts() {
        ArrayList<ProductRecord> products = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            products = productDatabase.getProductList();
        return products;
    }

    /**
     * Counts through contextDbHandler, so any limit set by setQueryType applies to this count; 0
     * when the flag is true.
     */
    public int getProductCount() {
        int products = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            products = contextDbHandler.countProducts();
        return products;
    }

    /**
     * Returns null, not an empty settings object, when the flag is true, so callers must check for
     * null.
     */
    public PrintSettings getPrintSettings() {
        PrintSettings printSettings = null;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            printSettings = productDatabase.getSettings();
        return printSettings;
    }

    /**
     * Returns 0 both when the flag skips the update and when the handler reports no change;
     * isAudit is passed through unchanged.
     */
    public int updateProductById(ProductRecord product, int isAudit) {
        int changes = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            changes = contextDbHandler.updateProductById(product,isAudit);
        return changes;
    }

    /**
     * Goes through mainDbHandler.updateProductLanguage, so the result counts changed rows; 0 when
     * the flag is true.
     */
    public int saveLanguage(ProductLanguage product) {
        int changes = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            changes = mainDbHandler.updateProductLanguage(product);
        return changes;
    }

    /**
     * Row id from mainDbHandler, or 0 when the flag is true.
     */
    public long saveBarcode(ProductRecord product) {
        long id = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            id = mainDbHandler.saveBarcode(product);
        return id;
    }

    /**
     * Uses the same four keys as getLanguageProductId and getLanguageProduct; false when the flag
     * is true.
     */
    public Boolean isLanguageProductExist(String cachedKey, String language, String baseKey, String mainKey) {
        Boolean exists = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            exists = mainDbHandler.isLanguageProductExist(cachedKey,language,baseKey,mainKey);
        return exists;
    }

    /**
     * Returns 0.0 when the flag is true, the same value a stored zero quantity would give.
     */
    public Double getInventoryQuantity(String pending, String category) {
        Double quantity = 0d;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            quantity = mainDbHandler.getInventoryQuantity(pending,category);
        return quantity;
    }

    /**
     * Row id of the new unit, or 0 when the flag is true.
     */
    public Long insertUnitOfMeasurement(String currentCode, int printSettings) {
        Long lastInsertRowId = 0L;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            lastInsertRowId = mainDbHandler.insertUnitOfMeasurement(currentCode,printSettings);
        return lastInsertRowId;
    }

    /**
     * When the flag is true the new empty list is returned and the caller's failedEntries are not
     * passed back. saveCustomerGroupPrices handles this case differently and returns the caller's
     * list.
     */
    public ArrayList<FailedEntry> saveProductLanguage(ProductLanguage product, ArrayList<FailedEntry> failedEntries) {
        ArrayList<FailedEntry> products = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            products = productDatabase.saveProductLanguage(product,failedEntries);
        return products;
    }

    public ArrayList<ProductDetails> getTierListByGroup(String billid, Integer cachedId) {
        // Empty list when the flag is true; otherwise the tier rows productDatabase finds for
        // billid and cachedId.
        ArrayList<ProductDetails> failedEntryList = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            failedEntryList = productDatabase.getTierListByGroup(billid,cachedId);
        return failedEntryList;
    }

    public ArrayList<FailedEntry> saveCustomerGroupPrices(ArrayList<ProductDetails> failedEntryList, ArrayList<FailedEntry> failedEntries) {
        // Reassigns the parameter, so when the flag is true the caller's failedEntries come back
        // as they were passed.
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            failedEntries = productDatabase.saveCustomerGroupPrices(failedEntryList,failedEntries);
        return failedEntries;
    }

    public ArrayList<FailedEntry> saveStockList(ArrayList<ProductItem> sheetRows, ArrayList<FailedEntry> failedEntries, Boolean replaceItems) {
        // As in saveProductLanguage, the flag case returns a new empty list and drops the caller's
        // failedEntries. For example, replaceItems null or true passes true, and only false passes
        // false.
        ArrayList<FailedEntry> entries = new ArrayList<>();
        // The database call gets replaceItems; only an explicit false keeps existing entries
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            entries = productDatabase.saveStockList(sheetRows,failedEntries,!Boolean.FALSE.equals(replaceItems));
        return entries;
    }

    public void startStockRowsSave() {
        // Needs setPendingSheets, setRows and setCallbackListener first, since those fields are
        // read when the job runs.
        subscriptions.add(saveStockRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callbackListener));
    }

    /**
     * Despite the parameter name, this sets startRow for the sheet writes and does not touch
     * rowCount.
     */
    public void setStartRow(int rowCount) {
        this.startRow = rowCount;
    }

    /**
     * This listener setter and those after it only store the subscriber. Each start method passes
     * its field straight to subscribe, so the matching listener must be set before the start call.
     */
    public void setCommissionSheetListener(SpreadsheetWriteSubscriber commissionSheetListener) {
        this.commissionSheetListener = commissionSheetListener;
    }

    public void setInventorySheetListener(SpreadsheetLoadSubscriber inventorySheetListener) {
        this.inventorySheetListener = inventorySheetListener;
    }

    public void setLanguageSheetListener(SpreadsheetReadSubscriber languageSheetListener) {
        this.languageSheetListener = languageSheetListener;
    }

    public void setProductSheetListener(SpreadsheetUpdateSubscriber productSheetListener) {
        this.productSheetListener = productSheetListener;
    }

    public void setCatalogRowsListener(CatalogRowsSubscriber catalogRowsListener) {
        this.catalogRowsListener = catalogRowsListener;
    }

    public void setStockRowsListener(StockRowsSubscriber stockRowsListener) {
        this.stockRowsListener = stockRowsListener;
    }

    public void setPriceRowsListener(PriceRowsSubscriber priceRowsListener) {
        this.priceRowsListener = priceRowsListener;
    }

    public void setCloudRowsListener(CloudRowsSubscriber cloudRowsListener) {
        this.cloudRowsListener = cloudRowsListener;
    }

    public void setSheetListener(ProductResultSubscriber sheetListener) {
        this.sheetListener = sheetListener;
    }

    public void setUpdateListener(StockPairSubscriber updateListener) {
        this.updateListener = updateListener;
    }

    public void setCommissionWriteListener(StockWriteSubscriber commissionWriteListener) {
        this.commissionWriteListener = commissionWriteListener;
    }

    public void setProductWriteListener(ProductWriteSubscriber productWriteListener) {
        this.productWriteListener = productWriteListener;
    }

    public void setInventoryWriteListener(PriceWriteSubscriber inventoryWriteListener) {
        this.inventoryWriteListener = inventoryWriteListener;
    }

    public void setLanguageWriteListener(LanguageWriteSubscriber languageWriteListener) {
        this.languageWriteListener = languageWriteListener;
    }

    public void setLanguageDataListener(LanguageDataSubscriber languageDataListener) {
        this.languageDataListener = languageDataListener;
    }

    public void setCommissionInsertListener(CommProductSubscriber commissionInsertListener) {
        this.commissionInsertListener = commissionInsertListener;
    }

    public void setProductDataListener(ProductDataSubscriber productDataListener) {
        this.productDataListener = productDataListener;
    }

    public void setCallbackListener(ProductRefreshSubscriber callbackListener) {
        this.callbackListener = callbackListener;
    }

    public void setCommissionSaveListener(CommInsertSubscriber commissionSaveListener) {
        this.commissionSaveListener = commissionSaveListener;
    }

    public void setLanguageInsertListener(LanguageInsertSubscriber languageInsertListener) {
        this.languageInsertListener = languageInsertListener;
    }

    public void setProductInsertListener(InsertProductSubscriber productInsertListener) {
        this.productInsertListener = productInsertListener;
    }

    public void setLoadListener(FailedEntriesSubscriber loadListener) {
        this.loadListener = loadListener;
    }

    public void setProductUpdateListener(ProductUpdateSubscriber productUpdateListener) {
        this.productUpdateListener = productUpdateListener;
    }

    /**
     * The stream is read later on an io thread by whichever of the four read jobs is started.
     */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Read only by startProductByIdFetch.
     */
    public void setReplaceExisting(Boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    /**
     * The Integer is unboxed into an int field, so passing null throws NullPointerException here.
     */
    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Sets rangeStart, which startProductPageFetch passes as the range start.
     */
    public void setRangeStart(String rangeStart) {
        this.rangeStart = rangeStart;
    }

    /**
     * Every batch job except updateStockRows hands this list to its loader.
     */
    public void setRows(ArrayList<FailedEntry> sheetRows) {
        this.sheetRows = sheetRows;
    }

    public void setJsonRows(JSONArray jsonRows) {
        this.jsonRows = jsonRows;
    }

    /**
     * 0 when the flag is true.
     */
    public int getLanguageProductId(String cachedKey, String language, String baseKey, String mainKey) {
        int productId = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            productId = mainDbHandler.getLanguageProductId(cachedKey,language,baseKey,mainKey);
        return productId;
    }

    /**
     * Returns 0.0 when the flag is true.
     */
    public Double getLowStockQty(String currentCode, String remarks) {
        Double alertQty = 0d;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            alertQty = mainDbHandler.getLowStockQty(currentCode,remarks);
        return alertQty;
    }

    /**
     * Reads the set stream into string rows for catalogRowsListener; startSave, startUpdate and
     * startStockRowsRead run the same read for other listeners.
     */
    public void startExport() {
        subscriptions.add(readSheetRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(catalogRowsListener));
    }

    /**
     * Does nothing when the flag is true, and the caller gets no result either way.
     */
    public void insertProduct(ProductRecord product) {
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            contextDbHandler.insertProduct(product);
    }

    /**
     * The Integer is unboxed into the int field, so null throws NullPointerException here;
     * startProductByIdFetch reads the value as the row.
     */
    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Only the page fetch reads this title; the by-id fetch takes its title from rangeEnd.
     */
    public void setSheetTitleText(String sheetTitle) {
        this.sheetTitle = sheetTitle;
    }

    /**
     * Replaces the list the commission save and insert jobs will read.
     */
    public void setPendingFiles(ArrayList<ProductCategory> pendingFiles) {
        this.pendingFiles = pendingFiles;
    }

    /**
     * false when the flag is true.
     */
    public boolean isWooCommerceProductExist(int wooCommerceId) {
        boolean isExists = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            isExists = contextDbHandler.isWooCommerceProductExist(wooCommerceId);
        return isExists;
    }

    /**
     * null when the flag is true.
     */
    public ProductRecord getProductByWooCommerceId(int id) {
        ProductRecord product = null;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            product = contextDbHandler.getProductByWooCommerceId(id);
        return product;
    }

    public ProductLanguage getLanguageProduct(String cachedKey, String language, String baseKey, String mainKey) {
        // When the flag is true this empty ProductLanguage is returned, not null.
        ProductLanguage products = new ProductLanguage();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            products = mainDbHandler.getLanguageProduct(cachedKey,language,baseKey,mainKey);
        return products;
    }

    public ArrayList<ProductRecord> getSortedProducts(String typeOfWork, String forSql) {
        // Empty list when the flag is true; otherwise productDatabase sorts by typeOfWork.
        ArrayList<ProductRecord> products = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            products = productDatabase.getProductsSortedBy(typeOfWork);
        return products;
    }

    public void startSave() {
        // Same stream read as startExport, delivered to cloudRowsListener.
        subscriptions.add(readSheetRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cloudRowsListener));
    }

    /**
     * The Integer is unboxed, so null throws NullPointerException. The value becomes the
     * mainDbHandler limit in countProductLanguages, getSavedCount and getRemainingCount.
     */
    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    /**
     * Replaces the list the product save and insert jobs will read.
     */
    public void setCachedProducts(ArrayList<ProductRecord> cachedProducts) {
        this.cachedProducts = cachedProducts;
    }

    public void startUpdate() {
        // Same stream read as startExport, delivered to priceRowsListener.
        subscriptions.add(readSheetRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(priceRowsListener));
    }

    public void setPageSize(Integer pageSize) {
        // Stored as Integer and unboxed only when startProductPageFetch calls fetchProductPage. A
        // null here throws NullPointerException from that start call on the caller's thread, not
        // through onError.
        this.pageSize = pageSize;
    }

    /**
     * Sets rangeEnd. startProductByIdFetch passes rangeEnd as the sheet title
     * argument, not sheetTitle.
     */
    public void setRangeEnd(String rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setStringRows(ArrayList<String[]> stringRows) {
        this.stringRows = stringRows;
    }

    public int deleteProductLanguage(Integer languageId) {
        // 0 when the flag is true.
        int deleteId = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            deleteId = mainDbHandler.deleteProductLanguage(languageId);
        return deleteId;
    }

    public ArrayList<ProductRecord> getProductsHavingCode() {
        // Empty list when the flag is true.
        ArrayList<ProductRecord> products = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            products = productDatabase.getProductsHavingCode();
        return products;
    }

    public void setPendingItems(ArrayList<ProductLanguage> pendingItems) {
        // Replaces the list the language save and insert jobs will read.
        this.pendingItems = pendingItems;
    }

    public boolean isBarcodeExist(String code) {
        // false when the flag is true.
        Boolean barcodeExist = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            barcodeExist = mainDbHandler.isBarcodeExist(code);
        return barcodeExist;
    }

    /**
     * Counts language rows with the limit taken from pageNumber (see getLanguageProductCount).
     */
    public int countProductLanguages() {
        int count = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // The limit stays set on the shared mainDbHandler after this count, so any later query
            // on that handler still sees it until the next setLimit.
            mainDbHandler.setLimit(pageNumber);
            count = mainDbHandler.getLanguageProductCount();
        }
        return count;
    }

    /**
     * Passed to the pair loader's setUpdateCount by fetchSingleProduct.
     */
    public void setWooProductId(int wooProductId) {
        this.wooProductId = wooProductId;
    }

    /**
     * Passed to the pair loader's setCategory by fetchSingleProduct.
     */
    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    /**
     * Passed to the pair loader's setSheetData by fetchSingleProduct.
     */
    public void setFragment(ImportExportFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passed to the pair loader's setIsSync by fetchSingleProduct.
     */
    public void setIsCategory(Boolean isCategory) {
        this.isCategory = isCategory;
    }

    /**
     * Refreshes one product from the store (GET products/{id}). The reply goes, as for the
     * manager's pair load, to the stock list when the caller is "stock" and to the product list
     * otherwise.
     */
    public void fetchSingleProduct() {
        // The loader of the same simple name in the manager package is given this object's
        // subscriptions and context, so unsubscribing the shared composite also cancels its load.
        // The four fields must be set before this call.
        com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager pairLoader =
                new com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager(subscriptions, context);
        pairLoader.setUpdateCount(wooProductId);
        pairLoader.setCategory(callerName);
        pairLoader.setSheetData(fragment);
        pairLoader.setIsSync(isCategory);
        pairLoader.startPairsLoad();
    }

    /**
     * Clears the stored tier prices of this product code, so the ones saved next replace them.
     */
    public int clearTierPrices(String code) {
        // Delegates to deleteCustomerGroupPrice, so it returns 0 when the flag is true.
        return deleteCustomerGroupPrice(code);
    }

    public ArrayList<FailedEntry> saveTierPrices(ArrayList<ProductDetails> tierPrices, ArrayList<FailedEntry> failedEntries) {
        // Same flag handling as saveCustomerGroupPrices: when the flag is true the caller's list
        // comes back unchanged.
        return saveCustomerGroupPrices(tierPrices, failedEntries);
    }

    /**
     * A non-zero query type caps the product count below at that many rows (1 makes it a
     * presence check); 0 counts every product.
     */
    public void setQueryType(int queryType) {
        this.queryType = queryType;
        // The limit is applied to contextDbHandler at once, so it also affects getProductCount and
        // any other limited query on that handler until it is set again.
        contextDbHandler.setLimit(queryType);
    }

    /**
     * Same switch as the handler's language count: a non-zero query type lists the products that
     * can get a second-language name, 0 lists the saved second-language rows.
     */
    public ArrayList getLanguageList() {
        // Raw type because the two branches return different element types; callers must cast
        // according to the queryType they set. Empty when the flag is true.
        ArrayList languages = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            languages = queryType != 0 ? productDatabase.getProductList() : mainDbHandler.getProductLanguages();
        return languages;
    }

    public boolean groupExists(String groupName) {
        // A new CustomerDbHandler is built per call; Boolean.TRUE.equals below turns a null result
        // into false.
        Boolean exists = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            exists = new CustomerDbHandler(context).isCustomerGroupPresent(groupName);
        return Boolean.TRUE.equals(exists);
    }

    public long addGroup(String groupName, int webId) {
        // A new CustomerDbHandler is built per call; returns 0 when the flag is true.
        long rowId = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            rowId = new CustomerDbHandler(context).addCustomerGroup(groupName, webId);
        return rowId;
    }

    public int countByCode(String code) {
        // Counts through contextDbHandler, so a limit set by setQueryType applies here too; 0 when
        // the flag is true.
        int count = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            count = contextDbHandler.countProductsByCode(code);
        return count;
    }

    public int getSavedCount() {
        int count = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Uses the same pageNumber limit as countProductLanguages but counts products, not
            // language rows.
            mainDbHandler.setLimit(pageNumber);
            count = mainDbHandler.countProducts();
        }
        return count;
    }

    public String getProductCodeByBarcode(String barcode) {
        // Empty string, not null, when the flag is true.
        String productCode = "";
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            productCode = mainDbHandler.getProductCodeByBarcode(barcode);
        return productCode;
    }

    public void setPendingSheets(ArrayList<ProductItem> pendingSheets) {
        // Replaces the list read by both stock jobs and by the product rows update.
        this.pendingSheets = pendingSheets;
    }

    public String getBarcodeCodeByProductCode(String currentCode) {
        // Empty string when the flag is true.
        String barcodeCode = "";
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            barcodeCode = mainDbHandler.getBarcodeCodeByProductCode(currentCode);
        return barcodeCode;
    }

    public void startProductPageFetch() {
        // Arguments are read from the fields at this call. For example, setPageIndex(3),
        // setRangeStart("A2"), setSheetTitleText("T"), setSheetRange("R"), setPageSize(50) and
        // setSheetName("S") send 3, "A2", "T", "R", 50 and "S" to the sheet call, and the
        // ProductSnapshot goes to sheetListener.
        subscriptions.add(fetchProductPage(pageIndex, rangeStart, sheetTitle, sheetRange,pageSize, sheetName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(sheetListener));
    }

    public ArrayList<String> loadStringList(String languages_parents_list) {
        // Empty list when the flag is true.
        ArrayList<String> lists = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            lists = productDatabase.loadStringList(languages_parents_list);
        return lists;
    }

    public void startProductByIdFetch() {
        // rowCount, rangeEnd and replaceExisting are captured now; sheetTitle is not used by this
        // fetch.
        subscriptions.add(fetchProductById(rowCount, rangeEnd,replaceExisting).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(updateListener));
    }

    public String getProductNameByBarcode(String currentCode) {
        // Empty string when the flag is true.
        String productNameByBarcode = "";
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            productNameByBarcode = mainDbHandler.getProductNameByBarcode(currentCode);
        return productNameByBarcode;
    }

    public void startStockRowsRead() {
        // Same stream read as startExport, delivered to stockRowsListener.
        subscriptions.add(readSheetRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(stockRowsListener));
    }

    public void startCommissionRowsInsert() {
        // Needs setPendingFiles, setRows and setCommissionInsertListener first.
        subscriptions.add(insertCommissionRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(commissionInsertListener));
    }

    public void setApiKey(String apiKey) {
        // Read by the four sheet write jobs when they run.
        this.apiKey = apiKey;
    }

    public void startCommissionRowsSave() {
        // Needs setPendingFiles, setRows and setCommissionSaveListener first.
        subscriptions.add(saveCommissionRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(commissionSaveListener));
    }

    public void setSpreadsheetId(String spreadsheetId) {
        // Read by the four sheet write jobs when they run.
        this.spreadsheetId = spreadsheetId;
    }

    public ArrayList<ProductDetails> getGroupPricesByCode(String code) {
        // Empty list when the flag is true.
        ArrayList<ProductDetails> groupPrices = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            groupPrices = productDatabase.getGroupPricesByCode(code);
        return groupPrices;
    }


    public void startProductRowsUpdate() {
        // Needs setPendingSheets, setRows and setLoadListener first.
        subscriptions.add(updateProductRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(loadListener));
    }

    public int deleteCustomerGroupPrice(String accountSettings) {
        // clearTierPrices passes a product code here; the count from contextDbHandler, or 0 when
        // the flag is true, is returned.
        int msg = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            msg = contextDbHandler.deleteCustomerGroupPrice(accountSettings);
        return msg;
    }

    public void startProductRecordsSave() {
        // Needs setCachedProducts, setRows and setProductDataListener first.
        subscriptions.add(saveProductRecords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(productDataListener));
    }

    public ArrayList<ProductRecord> getProductsByCategory(String whereQuery) {
        // Passes whereQuery straight to productDatabase; empty list when the flag is true.
        ArrayList<ProductRecord> products = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            products = productDatabase.getProductsByCategory(whereQuery);
        return products;
    }

    public void startProductRecordsInsert() {
        // Needs setCachedProducts, setRows and setProductInsertListener first.
        subscriptions.add(insertProductRecords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(productInsertListener));
    }

    public void startLanguageRowsSave() {
        // Needs setPendingItems, setRows and setLanguageDataListener first.
        subscriptions.add(saveLanguageRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(languageDataListener));
    }

    public void setSheetRange(String remarks) {
        // The value is passed as the sheetRange argument of the page fetch.
        this.sheetRange = remarks;
    }

    public Boolean isProductExists(String code) {
        // Returns null, not false, when the flag is true, so unboxing the result without a check
        // throws NullPointerException.
        Boolean productExists = null;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            productExists = contextDbHandler.productCodeExists(code);
        return productExists;
    }

    public void startLanguageRowsInsert() {
        // Needs setPendingItems, setRows and setLanguageInsertListener first.
        subscriptions.add(insertLanguageRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(languageInsertListener));
    }

    public ProductRecord getProductByCode(String productCode) {
        // null when the flag is true.
        ProductRecord productByCode = null;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            productByCode = productDatabase.getProductByCode(productCode);
        return productByCode;
    }

    public void startStockRowsUpdate() {
        // Needs setPendingSheets and setProductUpdateListener; setRows does not matter for this
        // job.
        subscriptions.add(updateStockRows().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(productUpdateListener));
    }

    public void startCommissionSheetCreate() {
        // The start methods pair each job with one listener: the commission sheet with
        // commissionSheetListener, the product sheet with productSheetListener, the secondary language sheet with
        // languageSheetListener and the inventory sheet with inventorySheetListener. The write jobs go to
        // commissionWriteListener, inventoryWriteListener, productWriteListener and languageWriteListener.
        subscriptions.add(createCommissionSpreadsheet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(commissionSheetListener));
    }

    public void startProductSheetCreate() {
        // Needs only productSheetListener set first.
        subscriptions.add(createProductSheet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(productSheetListener));
    }

    public void startCommissionSheetWrite() {
        // Needs spreadsheetId, apiKey, startRow and commissionWriteListener set first.
        subscriptions.add(writeCommissionSheet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(commissionWriteListener));
    }

    public void startInventorySheetWrite() {
        // Needs spreadsheetId, apiKey, startRow and inventoryWriteListener set first.
        subscriptions.add(writeInventorySheet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(inventoryWriteListener));
    }

    public void startLanguageSheetCreate() {
        // Needs only languageSheetListener set first.
        subscriptions.add(createSecondaryLanguageSheet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(languageSheetListener));
    }

    public void startInventorySheetCreate() {
        // Needs only inventorySheetListener set first.
        subscriptions.add(createInventorySheet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(inventorySheetListener));
    }

    public void startProductSheetWrite() {
        // Needs spreadsheetId, apiKey, startRow and productWriteListener set first.
        subscriptions.add(writeProductSheet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(productWriteListener));
    }

    public void startLanguageSheetWrite() {
        // Runs writeSecondarySheet, not a language-named write, and delivers to
        // languageWriteListener.
        subscriptions.add(writeSecondarySheet().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(languageWriteListener));
    }

    /**
     * Does the same as countProductLanguages: sets the pageNumber limit on mainDbHandler, then
     * counts language rows; 0 when the flag is true.
     */
    public int getRemainingCount() {
        int count = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            mainDbHandler.setLimit(pageNumber);
            count = mainDbHandler.getLanguageProductCount();
        }
        return count;
    }
}
