/*
 * Runs the product import and export work of the backup screens and answers catalog lookups.
 * Callers first store settings and row lists through setters, then call a start, write or create
 * method. That method builds a new ProductSyncTask on the shared CompositeSubscription, copies the
 * needed fields into it and attaches one of the inner Subscriber classes. Each subscriber's onNext
 * sends the result to sheetWriter (the import screen), sheetData (the export screen), a stock
 * adapter or the paging listener, reading several fields again when the result arrives. The lookup
 * and save methods delegate directly to PriceManager, ProductRepository or ProductSearcher.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.pricing.PriceManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductSnapshot;
import com.elveren.businessassist_gst.Core.Catalog.Product.ProductManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.data.ProductRepository;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.ProductSearcher;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.adapter.StockAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockListFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.sync.ProductSyncTask;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDatabase;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Catalog.Product.sheetsync.ProductSheetSync;
import com.elveren.businessassist_gst.Core.Catalog.category.ui.CategoryListFragment;
import com.elveren.businessassist_gst.Core.Customer.CustomerSyncManager;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.order.adapter.ProductListAdapter;
import com.elveren.businessassist_gst.Core.store.help.StoreConnectionFragment;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

import rx.Subscriber;

/**
 * Holds both the per-run settings of the sheet and file tasks and the repositories behind the
 * direct lookups. The subscribers read its fields when their results arrive, not when the task
 * starts.
 */
public class ProductSyncManager {
    private ProductManager productManager;
    /**
     * Export screen that gets spreadsheet-created and rows-written callbacks. The handleSheet
     * methods create one when it is null, but the report*Written methods do not, so it must be set
     * before a write*Page call returns.
     */
    private ImportExportFragment sheetData;
    private Context context;
    /**
     * Used twice as a selector: as the group id in getProductCount and as the selected id in
     * countProductLanguages.
     */
    private int startRow;
    /**
     * Passed to the pairs task and to ProductListAdapter.handleProductResponse when the category
     * is not "stock".
     */
    private Boolean isSync;
    private CategoryListFragment selectionListener;

    /**
     * Index passed to the page-write tasks. The same field is echoed back to sheetData with each
     * written count.
     */
    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    private int sheetIndex;

    public void setProductFragment(ProductFragment productFragment) {
        this.productFragment = productFragment;
    }

    /**
     * The import screen gets the row results through the sheetWriter callbacks.
     */
    public void setProductFragment(ImportDataFragment importFragment) {
        setSheetWriter(importFragment);
    }

    private ProductFragment productFragment;
    /**
     * Assigned twice. The two-argument constructor builds it on MainActivity.instance, and the
     * one-argument constructor builds it on the given context through initRepository. Several
     * setters push values into it immediately as well as storing them.
     */
    PriceManager repository;
    private StoreConnectionFragment cacheStore;
    private JSONArray jsonArray;

    /**
     * Static, so one value is shared by every instance. setImportFlag passes it only to this
     * instance's repository, and loadPagedProducts passes it again before each query.
     */
    public static Boolean importFlag=false;

    public void setProductManager(ProductManager productManager) {
        this.productManager = productManager;
    }

    public void setSelectionListener(CategoryListFragment selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Passed to repository.setMaxQuantity both by setSheetId and again by loadPagedProducts.
     */
    private Integer sheetId;

    private MainActivity mainActivity;
    public void setCustomerManager(CustomerSyncManager customerManager) {
        this.customerManager = customerManager;
    }

    private CustomerSyncManager customerManager;

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Starts as true. It reaches the repository through setUseDefault, either at once in
     * setIncludeHidden or before each loadPagedProducts query.
     */
    private Boolean includeHidden = true;
    /**
     * Import screen that receives every parsed-row and saved-row result. It is not null-checked,
     * so it must be set (or set through setProductFragment(ImportDataFragment)) before any import
     * task reports back.
     */
    private ImportDataFragment sheetWriter;

    public void setSheetWriter(ImportDataFragment sheetWriter) {
        this.sheetWriter = sheetWriter;
    }


    /**
     * Passed to every ProductSyncTask. Only the two-argument constructor assigns it.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;


    public void setSheetData(ImportExportFragment sheetData) {
        this.sheetData = sheetData;
    }

    /**
     * Raw rows that the save tasks receive. The report methods send the field as it is at callback
     * time, not the list handed to the task, so replacing it between start and result changes what
     * the screen gets.
     */
    private ArrayList<String[]> stringRows;
    private ArrayList<ProductRecord> productItems;
    private ArrayList<ProductLanguage> priceRows;
    private ArrayList<ProductItem> stockRows;
    /**
     * Not created by either constructor, so it stays null until setProductRows. It goes to the
     * save, insert and update tasks as their rows.
     */
    private ArrayList<FailedEntry> productRows;
    private ProductSearcher stockRepository;


    private  ProductRepository priceRepository;
    /**
     * Stream that the load tasks read. It is handed over as is; each load method passes the
     * current field.
     */
    private InputStream inputStream;

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    private int sheetStart;
    /**
     * Written by both setRowCount and setSheetRowCount. Being an Integer, it can reach the
     * snapshot task as null if neither was called.
     */
    private  Integer rowCount;
    private  int updateCount;
    /**
     * Starts as "". setQuery and setSearchKey both write it. startFullSync copies it into
     * senderId, and loadPagedProducts passes it to repository.setMode.
     */
    private  String query = "";
    private String sheetName;
    public void setIsSync(Boolean isSync) {
        this.isSync = isSync;
    }


    /**
     * The Integer parameter is unboxed into an int field, so passing null throws a
     * NullPointerException here.
     */
    public void setSheetStart(Integer sheetStart) {
        this.sheetStart = sheetStart;
    }



    public void setProductRows(ArrayList<FailedEntry> productRows) {
        this.productRows = productRows;
    }



    /**
     * Delegates to priceRepository, which only the two-argument constructor creates. The same
     * holds for every method that uses priceRepository or stockRepository.
     */
    public int getLanguageProductId(String productName, String category, String scriptName, String price) {
        return priceRepository.getLanguageProductId(productName, category, scriptName, price);
    }
    public Double getStockAmount(String itemName, String warehouse) {
        return stockRepository.getInventoryQuantity(itemName, warehouse);
    }
    public Double getLowStockQty(String itemName, String groupName) {
        return stockRepository.getLowStockQty(itemName, groupName);
    }
    public ArrayList<String> listStockNames(String firstLetter) {
        return stockRepository.findCodes(firstLetter);
    }
    public ProductLanguage getLanguageProduct(String productName, String category, String scriptName, String price) {
        return priceRepository.getLanguageProduct(productName, category, scriptName, price);
    }



    /**
     * Sets only the context and the PriceManager. The lists, the other two repositories and
     * subscriptions stay null, so methods that use them need the two-argument constructor.
     */
    public ProductSyncManager(Context context) {
        this.context = context;
        initRepository();
    }

    /**
     * Opens a new ProductDbHandler on each call instead of keeping one.
     */
    public String getBarcodeByProductCode(String productCode) {
        return new ProductDbHandler(context).getBarcodeCodeByProductCode(productCode);
    }

    public ArrayList<ProductDetails> getTierListByCode(String productCode) {
        return new ProductDatabase(context).getTierListByCode(productCode);
    }

    /**
     * Returns the Long from the stock repository's insert for this product and quantity.
     */
    public Long insertUnitOfMeasurement(String productName, int quantity) {
        return stockRepository.insertUnitOfMeasurement(productName, quantity);
    }




    /**
     * Filter type sent to the snapshot task. It is written by setSenderId and setFilter, and
     * overwritten with query by startFullSync.
     */
    private String senderId;
    private ArrayList<ProductCategory> baseProducts;
    /**
     * Sent to the snapshot task and compared with equals in saveProductResult when the snapshot
     * arrives, so it must be non-null by then.
     */
    private String mode;
    private String primaryKey;
    private String secondaryKey;
    /**
     * Compared with "stock" in applyStockPairs when each pair arrives, so it must be non-null
     * before startPairsLoad results come back.
     */
    private String category;
    private String rowTag;

    /**
     * Creates empty stringRows, productItems, priceRows and stockRows, plus all three
     * repositories. The PriceManager is built on MainActivity.instance rather than on the context
     * argument, so that instance must already exist.
     */
    public ProductSyncManager(rx.subscriptions.CompositeSubscription subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;

        stringRows = new ArrayList<>();
        productItems = new ArrayList<>();
        priceRows = new ArrayList<>();
        stockRows = new ArrayList<>();

        stockRepository=new ProductSearcher(context);
        priceRepository=new ProductRepository(context);
        customerManager= new CustomerSyncManager();
        productManager= new ProductManager();
        repository=new PriceManager(MainActivity.instance);
        cacheStore=new StoreConnectionFragment();



    }
    /**
     * Parses inputStream through startExport. CatalogRowsSubscriber hides the import dialog and
     * passes the rows to sheetWriter.parseCustomerCsv.
     */
    public void startCatalogLoad() {
        ProductSyncTask sheetSync=
                new ProductSyncTask(subscriptions,this.context);


        // The subscriber is attached before the task starts, because the start call is what
        // produces the result it will receive.
        sheetSync.setSubscriber(new CatalogRowsSubscriber());
        sheetSync.setInputStream(inputStream);
        sheetSync.startExport();

    }
    /**
     * Sends the current baseProducts, productRows and stringRows. The result comes back through
     * reportCommRowsSaved with the stringRows present at that time.
     */
    public void startProductSave() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new CommissionSaveSubscriber());
        sheetSync.setCategories(baseProducts);
        sheetSync.setRows(productRows);
        sheetSync.setStringRows(stringRows);
        sheetSync.startImport();
    }
    /**
     * Parses inputStream through startUpdate. CloudRowsSubscriber passes the rows to
     * sheetWriter.onLanguageRowsRead.
     */
    public void startLanguageLoad() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);

        sheetSync.setSubscriber(new CloudRowsSubscriber());
        sheetSync.setInputStream(inputStream);
        sheetSync.startUpdate();
    }
    /**
     * Uses the same inputs as startProductSave. Only the task method called differs, and the
     * result goes to the same reportCommRowsSaved.
     */
    public void startCommSave() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new CommissionInsertSubscriber());
        sheetSync.setCategories(baseProducts);
        sheetSync.setRows(productRows);
        sheetSync.setStringRows(stringRows);
        sheetSync.insertCommissionRows();
    }
    /**
     * Creates the product spreadsheet. ProductSpreadsheetSubscriber passes the result to
     * handleSheetWrite, which calls sheetData.onProductSpreadsheetCreated or shows an error toast.
     */
    public void startSpreadsheetLoad() {

        ProductSyncTask sheetSync=
                new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new ProductSpreadsheetSubscriber());
        sheetSync.startSheetWrite();

    }
    /**
     * Retry of the base product import: same inputs as startProductSave.
     */
    public void startFailedRetry() {
        startCommSave();
    }

    /**
     * Stock import of new rows: saves stockRows, failures come back with stringRows.
     */
    public void startCommRetry() {
        // The task gets stockRows and productRows but not stringRows. StockSaveSubscriber attaches
        // the current stringRows field when it reports.
        startStockSave();
    }

    /**
     * Stock import over existing rows: updates the products from stockRows.
     */
    public void startStockRetry() {
        // ProductUpdateSubscriber reports through sendUpdatedEntries to
        // sheetWriter.onInventoryRowsSaved.
        startProductUpdate();
    }

    /**
     * Second-language import of new rows (priceRows).
     */
    public void startPriceSave() {
        startLanguageSave();
    }

    /**
     * Second-language import over existing rows (priceRows).
     */
    public void startPriceRetry() {
        startLanguageInsert();
    }

    /**
     * Reads the inventory CSV set by setInputStream.
     */
    public void startCatalogSave() {
        startCloudLoad();
    }

    /**
     * Parses inputStream through startSave. StringRowsSubscriber passes the rows to
     * sheetWriter.parseProductCsv.
     */
    public void startStockLoad() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new StringRowsSubscriber());

        sheetSync.setInputStream(inputStream);
        sheetSync.startSave();
    }

    /**
     * Replaces any existing PriceManager with one built on this instance's context.
     */
    private void initRepository() {
        repository = new PriceManager(context);
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }
    /**
     * Stores the value and pushes it to the repository at once. loadPagedProducts pushes the
     * stored value again before querying.
     */
    public void setIncludeHidden(Boolean includeHidden) {
        this.includeHidden = includeHidden;
        repository.setUseDefault(includeHidden);
    }
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
    /**
     * Unboxed into an int field, so a null argument throws a NullPointerException.
     */
    public void setUpdateCount(Integer updateCount) {
        this.updateCount = updateCount;
    }
    public void setSecondaryKey(String secondaryKey) {
        this.secondaryKey = secondaryKey;
    }
    public void setProductItems(ArrayList<ProductRecord> productItems) {
        this.productItems = productItems;
    }
    /**
     * Writes the static field shared by all instances, but only this instance's repository is
     * updated.
     */
    public void setImportFlag(Boolean importFlag) {
        ProductSyncManager.importFlag = importFlag;
        repository.setUpdating(importFlag);
    }
    public void setMode(String mode) {
        this.mode = mode;
    }
    public void setSheetRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
    /**
     * Unlike setSearchKey, this only stores the value. The repository gets it at the next
     * loadPagedProducts call.
     */
    public void setQuery(String query) {
        this.query = query;
    }
    public void setStringRows(ArrayList<String[]> stringRows) {
        this.stringRows = stringRows;
    }
    public void setSearchKey(String searchKey) {
        this.query = searchKey;
        repository.setMode(searchKey);
    }
    public void setPriceRows(ArrayList<ProductLanguage> priceRows) {
        this.priceRows = priceRows;
    }
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
    public void setRowTag(String rowTag) {
        this.rowTag = rowTag;
    }


    public String getBaseProductField(String key) {
        return repository.getProductCodeIfExists(key);
    }
    /**
     * The Integer is passed to repository.setMaxQuantity as is, and stored for loadPagedProducts
     * to pass again.
     */
    public void setSheetId(Integer sheetId) {
        this.sheetId = sheetId;
        repository.setMaxQuantity(sheetId);
    }

    public ArrayList<ProductRecord> getBaseItemsByKey(String category) {
        return repository.getProductsByGroup(category);
    }

    /**
     * Loads a page of store products like startSnapshotLoad, with the search key as the filter
     * type.
     */
    public void startFullSync() {
        // Overwrites senderId with query, so a filter set earlier with setFilter or setSenderId is
        // lost for this load.
        this.senderId = query;
        startSnapshotLoad();
    }

    public ArrayList<ProductRecord> getCachedBaseProducts() {
        return repository.getAllProducts();
    }

    /**
     * How many saved products stand in the category; the store sync asks once per saved product.
     */
    public int countProductsByCategory(String categoryName) {
        // Builds the full list through a new BusinessDatabaseHelper, passing false as the second
        // argument, and returns its size. An empty category gives 0.
        return new BusinessDatabaseHelper(context).getProductsByCategory(categoryName, false).size();
    }

    public void setBaseProducts(ArrayList<ProductCategory> baseProducts) {
        this.baseProducts = baseProducts;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setStockRows(ArrayList<ProductItem> stockRows) {
        this.stockRows = stockRows;
    }
    /**
     * Writes the same stockRows field as setStockRows.
     */
    public void setPendingStockRows(ArrayList<ProductItem> stockRows) {
        this.stockRows = stockRows;
    }


    /**
     * Receives the parsed catalog rows of the imported file.
     */
    public final class CatalogRowsSubscriber extends Subscriber<ArrayList<String[]>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            // The static import dialog is hidden in all three callbacks, so it closes whether the
            // stream completes, fails or delivers rows.
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            // The string concatenation turns a null message into the text "null" before it reaches
            // Log.d.
            Log.d("GetProductDataCloud", "" + error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<String[]> categoryRows) {
            Log.d("Response", "" + categoryRows);
            // The dialog is hidden before the rows are handed on.
            ImportDataFragment.progressDialog.hide();
            passCatalogRows(categoryRows);
        }
    }

    /**
     * Receives the parsed cloud rows of the imported file.
     */
    public final class CloudRowsSubscriber extends Subscriber<ArrayList<String[]>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("GetProductDataCloud", "" + error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<String[]> cloudRows) {
            Log.d("Response", "" + cloudRows);
            ImportDataFragment.progressDialog.hide();
            passCloudRows(cloudRows);
        }
    }

    /**
     * Receives the product snapshot built from the sheet rows.
     */
    public final class ProductSnapshotSubscriber extends Subscriber<ProductSnapshot> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(ProductSnapshot productSnapshot) {
            // mode, sheetStart, sheetName, rowCount and rowTag are read now, at delivery, not when
            // the task was started.
            saveProductResult(productSnapshot);
        }

        /**
         * The error's cause, of any type, is logged when there is one.
         */
        @Override
        public void onError(Throwable error) {
            Log.d("Error", "" + error.getMessage());
            // Any cause is printed and its message logged; without a cause, "null" is logged.
            Throwable cause = error.getCause();
            if (cause != null) cause.printStackTrace();
            error.printStackTrace();
            Log.d("Cause", "" + (cause != null ? cause.getMessage() : null));
        }
    }
    /**
     * mode must be non-null here, because it is compared with equals. "update" saves the snapshot
     * with zero start and count, an empty tag and "MultipleProduct". Any other value, "import"
     * among them, uses the stored sheetStart, sheetName, rowCount and rowTag.
     */
    private void saveProductResult(ProductSnapshot productSnapshot) {
        // A new ProductManager is made for each snapshot; the productManager field is not used
        // here.
        ProductManager productSaver = new ProductManager();
        Log.d("key",""+mode);
        if ((mode.equals("update"))) {
            // With mode "update", start 0, count 0 and an empty tag are passed whatever was set,
            // and only sheetName comes from the fields.
            productSaver.saveProductSnapshot(productSnapshot, 0, sheetName, 0, "", "MultipleProduct");
        } else {
            // With mode "import", page 2, rowCount 0 and tag "ImportExportFragment" (as set by
            // importProducts), the call becomes saveProductSnapshot(snapshot, 2, sheetName, 0,
            // "ImportExportFragment", "").
            productSaver.saveProductSnapshot(productSnapshot,sheetStart,sheetName,rowCount,rowTag,"");
        }
    }

    /**
     * Receives the newly created product spreadsheet.
     */
    public final class ProductSpreadsheetSubscriber extends Subscriber<Spreadsheet> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(Spreadsheet spreadsheet) {
            Log.d("CreateSpreadSheonNext", "" + spreadsheet);
            handleSheetWrite(spreadsheet);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("CreateSpreadSheetData", "" + error.getMessage());
            // The cause is kept only when it is a Volley VolleyError. A cause of any other type is
            // neither printed nor logged here.
            com.android.volley.VolleyError cause = error.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) error.getCause() : null;
            if (cause != null) cause.printStackTrace();
            error.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + (cause != null ? cause.getMessage() : null));
        }
    }
    /**
     * Spreadsheet is a Map-based JSON model, so size() counts the fields it holds. A null or
     * field-less result counts as a failure.
     */
    private void handleSheetWrite(Spreadsheet spreadsheet) {
        if (sheetData == null) {
            sheetData = new ImportExportFragment();
        }
        if ((spreadsheet != null) && (spreadsheet.size() > 0)) {
            sheetData.onProductSpreadsheetCreated(spreadsheet);
        } else {
            // Reads the static last exception stored by ProductSheetSync. An auth-recovery error
            // and a Play Services availability error each show their own toast on
            // MainActivity.instance.
            if (ProductSheetSync.lastSheetsException instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_SHORT).show();
            } else if (ProductSheetSync.lastSheetsException instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_SHORT).show();
            } else {
                // Any other or absent exception ends the call without a message.
                return;
            }
        }
    }
    /**
     * Receives the newly created commission spreadsheet.
     */
    public final class CommissionSpreadsheetSubscriber extends Subscriber<Spreadsheet> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(Spreadsheet spreadsheet) {
            Log.d("CreateSpreadSheonNext", "" + spreadsheet);
            handleSheetAppend(spreadsheet);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("CreateSpreadSheetData", "" + error.getMessage());
            com.android.volley.VolleyError cause = error.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) error.getCause() : null;
            if (cause != null) cause.printStackTrace();
            error.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + (cause != null ? cause.getMessage() : null));
        }
    }
    /**
     * Same checks and toasts as handleSheetWrite. A filled spreadsheet goes to
     * onCommissionSpreadsheetCreated.
     */
    private void handleSheetAppend(Spreadsheet spreadsheet) {
        if (sheetData == null) {
            sheetData = new ImportExportFragment();
        }
        if ((spreadsheet != null) && (spreadsheet.size() > 0)) {
            sheetData.onCommissionSpreadsheetCreated(spreadsheet);
        } else {
            if (ProductSheetSync.lastSheetsException instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_SHORT).show();
            } else if (ProductSheetSync.lastSheetsException instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_SHORT).show();
            } else {
                return;
            }
        }
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    /**
     * Same checks and toasts as handleSheetWrite. A filled spreadsheet goes to
     * onInventorySpreadsheetCreated.
     */
    private void handleSheetUpdate(Spreadsheet spreadsheet) {
        if (sheetData == null) {
            sheetData = new ImportExportFragment();
        }
        if ((spreadsheet != null) && (spreadsheet.size() > 0)) {
            sheetData.onInventorySpreadsheetCreated(spreadsheet);
        } else {
            if (ProductSheetSync.lastSheetsException instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_SHORT).show();
            } else if (ProductSheetSync.lastSheetsException instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_SHORT).show();
            } else {
                return;
            }
        }
    }
    /**
     * Receives the newly created inventory spreadsheet.
     */
    public final class InventorySpreadsheetSubscriber extends Subscriber<Spreadsheet> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(Spreadsheet spreadsheet) {
            Log.d("CreateSpreadSheonNext", "" + spreadsheet);
            handleSheetUpdate(spreadsheet);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("CreateSpreadSheetData", "" + error.getMessage());
            com.android.volley.VolleyError cause = error.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) error.getCause() : null;
            if (cause != null) cause.printStackTrace();
            error.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + (cause != null ? cause.getMessage() : null));
        }
    }
    /**
     * Receives the newly created language spreadsheet.
     */
    public final class LanguageSpreadsheetSubscriber extends Subscriber<Spreadsheet> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(Spreadsheet spreadsheet) {
            Log.d("CreateSpreadSheonNext", "" + spreadsheet);
            handleSheetRead(spreadsheet);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("CreateSpreadSheetData", "" + error.getMessage());
            com.android.volley.VolleyError cause = error.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) error.getCause() : null;
            if (cause != null) cause.printStackTrace();
            error.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + (cause != null ? cause.getMessage() : null));
        }
    }
    /**
     * Same checks and toasts as handleSheetWrite. A filled spreadsheet goes to
     * onLanguageSpreadsheetCreated.
     */
    private void handleSheetRead(Spreadsheet spreadsheet) {
        if (sheetData == null) {
            sheetData = new ImportExportFragment();
        }
        if ((spreadsheet != null) && (spreadsheet.size() > 0)) {
            sheetData.onLanguageSpreadsheetCreated(spreadsheet);
        } else {
            if (ProductSheetSync.lastSheetsException instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_SHORT).show();
            } else if (ProductSheetSync.lastSheetsException instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_SHORT).show();
            } else {
                return;
            }
        }
    }

    /**
     * Uses sheetData without a null check and sends the sheetIndex current at callback time.
     */
    private void reportLanguageProductsWritten(Integer integer){
        sheetData.onLanguageProductsWritten(integer,sheetIndex);
    }
    private void reportCommissionsWritten(Integer data){
        sheetData.onCommissionsWritten(data,sheetIndex);
    }

    /**
     * The ProductListAdapter is built on every call, even in the "stock" branch, where a
     * StockAdapter over the current stockRows handles the pair instead.
     */
    private void applyStockPairs(android.support.v4.util.Pair<String, Integer> response) {
        ProductListAdapter adapter = new ProductListAdapter(MainActivity.instance);
        if (category.equals("stock")) {
            StockAdapter adapter2 = new StockAdapter(MainActivity.instance, stockRows);
            adapter2.handleProductResponse(response);
        } else {
            adapter.handleProductResponse(response, isSync);
        }
    }

    /**
     * The group id must be set before counting, because the count is taken for that group. With
     * startRow 3, products of group 3 are counted.
     */
    public int getProductCount() {
        repository.setGroupId(startRow);
        return repository.countProducts();
    }
    public int saveLanguage(ProductLanguage language) {
        return priceRepository.insert(language);
    }
    /**
     * Same contract as the other written-count reports: sheetData must be set, and the current
     * sheetIndex is sent.
     */
    private void reportInventoryWritten(Integer integer){
        sheetData.onInventoryWritten(integer,sheetIndex);
    }
    private void passProductCsvRows(ArrayList<String[]> rows){
        sheetWriter.parseProductCsv(rows);
    }
    private void reportProductsWritten(Integer integer){
        sheetData.onProductsWritten(integer,sheetIndex);
    }
    /**
     * Shares its target with sendUpdatedEntries. Both the stock save and the product update end in
     * onInventoryRowsSaved with the current stringRows.
     */
    private void sendFailedEntries(ArrayList<FailedEntry> entries){
        sheetWriter.onInventoryRowsSaved(entries,stringRows);
    }
    private void sendUpdatedEntries(ArrayList<FailedEntry> entries){
        sheetWriter.onInventoryRowsSaved(entries,stringRows);
    }

    private void passInventoryCsvRows(ArrayList<String[]> rows){
        sheetWriter.parseInventoryCsv(rows);
    }
    /**
     * Pushes query, sheetId, includeHidden and importFlag into the repository before querying. The
     * result therefore follows this instance's fields even if another path changed the
     * repository's settings.
     */
    public android.support.v4.util.Pair<ArrayList<ProductRecord>, ArrayList<ProductItem>> loadPagedProducts(String groupId, String itemName, String status) {
        repository.setMode(query);
        repository.setMaxQuantity(sheetId);
        repository.setUseDefault(includeHidden);
        repository.setUpdating(importFlag);
        return repository.getProductsAndTiers(groupId, itemName, status);
    }
    public Boolean isLanguageProductExist(String productName, String category, String scriptName, String price) {
        return priceRepository.exists(productName, category, scriptName, price);
    }

    public String findBaseProduct(String productName) {
        return repository.findProduct(productName).getCode();
    }


    public String getTierRateByGroup(String productName, String itemNumber, String batchNumber, String price, Integer quantity) {
        return repository.getTierRateByGroup(productName, itemNumber, batchNumber,price,quantity);
    }
    /**
     * Passes the caller's list of failed entries along and returns the list the repository gives
     * back.
     */
    public ArrayList<FailedEntry> saveProductLanguage(ProductLanguage entry, ArrayList<FailedEntry> rows) {
        return priceRepository.saveProductLanguage(entry, rows);
    }

    public ArrayList<FailedEntry> saveCustomerGroupPrices(ArrayList<ProductDetails> products, ArrayList<FailedEntry> entries) {
        return repository.saveCustomerGroupPrices(products, entries);
    }
    /**
     * adjustQuantity is passed straight to the stock repository, which decides how existing
     * quantities are treated.
     */
    public ArrayList<FailedEntry> saveStockList(ArrayList<ProductItem> rows, ArrayList<FailedEntry> entries, Boolean adjustQuantity) {
        return stockRepository.saveStockList(rows, entries, adjustQuantity);
    }
    public int deleteProductLanguage(Integer id) {
        return priceRepository.deleteById(id);
    }

    public ProductRecord getProductRecord(String productName) {
        return repository.getProductByName(productName);
    }

    public ArrayList<ProductDetails> getProductDetails(String productName) {
        return repository.getGroupPricesByCode(productName);
    }

    public int getProductId(String productName) {
        return repository.getProductIdByName(productName);
    }

    public ArrayList<ProductRecord> searchProducts(String searchText) {
        return repository.searchProducts(searchText);
    }

    public ArrayList<ProductRecord> getBaseProducts() {
        return repository.getProductList();
    }

    /**
     * Selects startRow before counting, so the count covers that id only.
     */
    public int countProductLanguages() {
        priceRepository.setSelectedId(Integer.valueOf(startRow));
        return priceRepository.count();
    }




    /**
     * Cloud rows from startLanguageLoad end up at the import screen's language-row reader.
     */
    private void passCloudRows(ArrayList<String[]> rowData) {

        sheetWriter.onLanguageRowsRead(rowData);
    }
    /**
     * The catalog rows from startCatalogLoad go to the import screen's customer CSV parser.
     */
    private void passCatalogRows(ArrayList<String[]> categoryRows) {
        sheetWriter.parseCustomerCsv(categoryRows);
    }


    /**
     * Each report method below pairs the failed entries with the stringRows field as it stands
     * when the result arrives.
     */
    private void reportLanguageRowsSaved(ArrayList<FailedEntry> rowData) {
        sheetWriter.onLanguageSampleLoaded(rowData,stringRows);
    }
    private void reportCommRowsSaved(ArrayList<FailedEntry> rowData) {
        sheetWriter.onCommissionSampleLoaded(rowData,stringRows);
    }




    private void reportProductRowsSaved(ArrayList<FailedEntry> rows) {
        sheetWriter.onProductRowsSaved(rows,stringRows);
    }




    private void reportLanguageProductsSaved(ArrayList<FailedEntry> rows) {
        sheetWriter.onLanguageProductsSaved(rows,stringRows);
    }



    private void reportInsertedRowsSaved(ArrayList<FailedEntry> rows) {
        sheetWriter.onProductSheetSaved(rows,stringRows);
    }




    /**
     * Creates a new StockListFragment just to show the result toast for these entries.
     */
    private void showStockResultToast(ArrayList<FailedEntry> rows) {
        StockListFragment listFragment = new StockListFragment();

        listFragment.showResultToast(rows);

    }

    /**
     * Sends productItems, productRows and stringRows. ProductSaveSubscriber reports to
     * sheetWriter.onProductRowsSaved.
     */
    public void startProductRecordSave() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new ProductSaveSubscriber());
        sheetSync.setProductRecords(productItems);
        sheetSync.setRows(productRows);
        sheetSync.setStringRows(stringRows);
        sheetSync.saveProductRecords();
    }

    /**
     * Same inputs as startProductRecordSave. ProductInsertSubscriber reports to
     * sheetWriter.onProductSheetSaved instead.
     */
    public void startProductInsert() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new ProductInsertSubscriber());
        sheetSync.setProductRecords(productItems);
        sheetSync.setRows(productRows);
        sheetSync.setStringRows(stringRows);
        sheetSync.insertProductRecords();
    }

    /**
     * Sends priceRows with productRows and stringRows. LanguageSaveSubscriber reports to
     * sheetWriter.onLanguageSampleLoaded.
     */
    public void startLanguageSave() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new LanguageSaveSubscriber());
        sheetSync.setLanguageRows(priceRows);
        sheetSync.setRows(productRows);
        sheetSync.setStringRows(stringRows);
        sheetSync.saveLanguageRows();
    }

    /**
     * stringRows is not passed to this task, although the result is reported together with it.
     */
    public void startStockSave() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new StockSaveSubscriber());
        sheetSync.setStockRows(stockRows);
        sheetSync.setRows(productRows);
        sheetSync.saveStockRows();
    }

    /**
     * Parses inputStream through startCloudRead. CloudRowsWriteSubscriber passes the rows to
     * sheetWriter.parseInventoryCsv.
     */
    public void startCloudLoad() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new CloudRowsWriteSubscriber());
        sheetSync.setInputStream(inputStream);
        sheetSync.startCloudRead();
    }

    /**
     * Same inputs as startLanguageSave. LanguageInsertSubscriber reports to
     * sheetWriter.onLanguageProductsSaved.
     */
    public void startLanguageInsert() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new LanguageInsertSubscriber());
        sheetSync.setLanguageRows(priceRows);
        sheetSync.setRows(productRows);
        sheetSync.setStringRows(stringRows);
        sheetSync.insertLanguageRows();
    }

    /**
     * Only stockRows is sent. StockUpdateSubscriber hides StockListFragment's dialog, not the
     * import dialog, and shows the result as a toast.
     */
    public void startStockUpdate() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new StockUpdateSubscriber());
        sheetSync.setStockRows(stockRows);
        sheetSync.updateStockRows();
    }

    /**
     * Sends productRows and stockRows. The result reaches sheetWriter.onInventoryRowsSaved through
     * sendUpdatedEntries.
     */
    public void startProductUpdate() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new ProductUpdateSubscriber());
        sheetSync.setRows(productRows);
        sheetSync.setStockRows(stockRows);
        sheetSync.updateProductRows();
    }

    /**
     * primaryKey carries the values to write and secondaryKey the range, as set through
     * setWriteBody and setWriteRange. The written count returns to sheetData.onInventoryWritten.
     */
    public void writeInventoryPage() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new InventoryPageSubscriber());
        sheetSync.setPrimaryKey(primaryKey);
        sheetSync.setSecondaryKey(secondaryKey);
        sheetSync.setSheetIndex(sheetIndex);
        sheetSync.writeInventorySheet();
    }

    public void writeCommissionPage() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new CommissionPageSubscriber());
        sheetSync.setPrimaryKey(primaryKey);
        sheetSync.setSecondaryKey(secondaryKey);
        sheetSync.setSheetIndex(sheetIndex);
        sheetSync.writeCommissionSheet();
    }

    public void createCommissionSpreadsheet() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new CommissionSpreadsheetSubscriber());
        sheetSync.createCommissionSheet();
    }

    /**
     * Copies eight fields into the task. sheetStart is boxed, while rowCount goes in as it is and
     * may be null. The snapshot comes back to saveProductResult.
     */
    public void startSnapshotLoad() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new ProductSnapshotSubscriber());
        sheetSync.setJsonArray(jsonArray);
        sheetSync.setSheetStart(Integer.valueOf(sheetStart));
        sheetSync.setMode(mode);
        sheetSync.setSenderId(senderId);
        sheetSync.setSheetName(sheetName);
        sheetSync.setRowCount(rowCount);
        sheetSync.setRowTag(rowTag);
        sheetSync.loadProductSnapshot();
    }

    /**
     * updateCount is boxed. category and isSync are sent now, but applyStockPairs reads category
     * again when each pair arrives.
     */
    public void startPairsLoad() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new ProductPairsSubscriber());
        sheetSync.setJsonArray(jsonArray);
        sheetSync.setUpdateCount(Integer.valueOf(updateCount));
        sheetSync.setCategory(category);
        sheetSync.setIsSync(isSync);
        sheetSync.loadProductPairs();
    }

    public void createLanguageSpreadsheet() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new LanguageSpreadsheetSubscriber());
        sheetSync.createLanguageSheet();
    }

    public void createInventorySpreadsheet() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new InventorySpreadsheetSubscriber());
        sheetSync.createInventorySheet();
    }

    public void writeProductPage() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new ProductPageSubscriber());
        sheetSync.setPrimaryKey(primaryKey);
        sheetSync.setSecondaryKey(secondaryKey);
        sheetSync.setSheetIndex(sheetIndex);
        sheetSync.writeProductSheet();
    }

    public void writeLanguagePage() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        sheetSync.setSubscriber(new LanguagePageSubscriber());
        sheetSync.setPrimaryKey(primaryKey);
        sheetSync.setSecondaryKey(secondaryKey);
        sheetSync.setSheetIndex(sheetIndex);
        sheetSync.writeLanguageSheet();
    }

    /**
     * Receives the stock response pairs and hands them to the matching adapter.
     */
    public final class ProductPairsSubscriber extends Subscriber<android.support.v4.util.Pair<String, Integer>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onNext(android.support.v4.util.Pair<String, Integer> response) {
            applyStockPairs(response);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("Error", "" + error.getMessage());
            com.android.volley.VolleyError cause = error.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) error.getCause() : null;
            if (cause != null) cause.printStackTrace();
            error.printStackTrace();
            Log.d("Cause", "" + (cause != null ? cause.getMessage() : null));
        }
    }

    /**
     * Receives the row count written to the product sheet.
     */
    public final class ProductPageSubscriber extends Subscriber<Integer> {
        /**
         * Only the cause's stack trace is printed; the error's own trace is not.
         */
        @Override
        public void onCompleted() {}

        @Override
        public void onNext(Integer integer) {
            Log.d("Response1", "" + integer);
            reportProductsWritten(integer);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("WriteDataError", "" + error.getMessage());
            Throwable cause = error.getCause();
            if (cause != null) cause.printStackTrace();
            Log.d("WriteDataProductSheet", "" + cause);
        }
    }

    /**
     * Receives the row count written to the language sheet.
     */
    public final class LanguagePageSubscriber extends Subscriber<Integer> {
        @Override
        public void onCompleted() {}

        @Override
        public void onNext(Integer integer) {
            reportLanguageProductsWritten(integer);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("WriteLanguageProduct", "" + error.getMessage());
            com.android.volley.VolleyError cause = error.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) error.getCause() : null;
            if (cause != null) cause.printStackTrace();
            Log.d("cause", "" + cause);
        }
    }

    /**
     * Receives the row count written to the commission sheet.
     */
    public final class CommissionPageSubscriber extends Subscriber<Integer> {
        @Override
        public void onCompleted() {}

        @Override
        public void onNext(Integer integer) {
            Log.d("aa_Response_write", "" + integer);
            reportCommissionsWritten(integer);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("aa_WriteDataError", "" + error.getMessage());
            com.android.volley.VolleyError cause = error.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) error.getCause() : null;
            if (cause != null) cause.printStackTrace();
            Log.d("aa_WriteDataProdSheet", "" + cause);
        }
    }

    /**
     * Receives the row count written to the inventory sheet.
     */
    public final class InventoryPageSubscriber extends Subscriber<Integer> {
        @Override
        public void onCompleted() {}

        @Override
        public void onNext(Integer integer) {
            Log.d("aa_Response_write", "" + integer);
            reportInventoryWritten(integer);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("aa_WriteDataError", "" + error.getMessage());
            com.android.volley.VolleyError cause = error.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) error.getCause() : null;
            if (cause != null) cause.printStackTrace();
            Log.d("aa_WriteDataProdSheet", "" + cause);
        }
    }

    /**
     * Receives the result of updating the stock rows.
     */
    public final class StockUpdateSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            StockListFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            // getMessage() is passed without concatenation here, unlike the catalog subscribers.
            Log.d("updateProductToDb", error.getMessage());
            StockListFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> entries) {
            Log.d("Response", "" + entries);
            StockListFragment.progressDialog.hide();
            showStockResultToast(entries);
        }
    }

    /**
     * Receives the result of inserting the product records.
     */
    public final class ProductInsertSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("insertProductToDb", error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> entries) {
            Log.d("Response", "" + entries);
            ImportDataFragment.progressDialog.hide();
            reportInsertedRowsSaved(entries);
        }
    }

    /**
     * Receives the result of inserting the commission products.
     */
    public final class CommissionInsertSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("aa_OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("aa_insertCOMMProdToDb", error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> entries) {
            Log.d("aa_insertCommProducts", "" + entries);
            ImportDataFragment.progressDialog.hide();
            reportCommRowsSaved(entries);
        }
    }

    /**
     * Receives the result of inserting the language rows.
     */
    public final class LanguageInsertSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            ImportDataFragment.progressDialog.hide();
            Log.d("Completed", "success");
        }

        @Override
        public void onError(Throwable error) {
            ImportDataFragment.progressDialog.hide();
            Log.d("insertLanguageProductTo", "failed");
        }

        @Override
        public void onNext(ArrayList<FailedEntry> entries) {
            Log.d("insertLanguageProduct", "" + entries);
            ImportDataFragment.progressDialog.hide();
            reportLanguageProductsSaved(entries);
        }
    }

    /**
     * Receives the result of saving the commission product data.
     */
    public final class CommissionSaveSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("aa_OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("aa_addProductDataToDb", error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> entries) {
            Log.d("aa_Response_comm", "" + entries);
            ImportDataFragment.progressDialog.hide();
            reportCommRowsSaved(entries);
        }
    }

    /**
     * Receives the result of saving the product records.
     */
    public final class ProductSaveSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("addProductDataToDb", error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> entries) {
            Log.d("Response", "" + entries);
            ImportDataFragment.progressDialog.hide();
            reportProductRowsSaved(entries);
        }
    }

    /**
     * Receives the result of saving the language rows.
     */
    public final class LanguageSaveSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("addLanguageProductData", error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> entries) {
            Log.d("Response", "" + entries);
            ImportDataFragment.progressDialog.hide();
            reportLanguageRowsSaved(entries);
        }
    }

    /**
     * Receives the parsed string rows of the imported file.
     */
    public final class StringRowsSubscriber extends Subscriber<ArrayList<String[]>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("GetProductDataCloud", error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<String[]> rows) {
            Log.d("Response", "" + rows);
            ImportDataFragment.progressDialog.hide();
            passProductCsvRows(rows);
        }
    }

    /**
     * Receives the result of updating the product rows.
     */
    public final class ProductUpdateSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("updateProductToDb", error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> entries) {
            Log.d("Response", "" + entries);
            ImportDataFragment.progressDialog.hide();
            sendUpdatedEntries(entries);
        }
    }

    /**
     * Receives the entries that failed while saving the stock rows.
     */
    public final class StockSaveSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("aa_OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("aa_insertCOMMProdToDb", error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> entries) {
            Log.d("failedEntries", "" + entries);
            ImportDataFragment.progressDialog.hide();
            sendFailedEntries(entries);
        }
    }

    /**
     * Receives the parsed cloud rows to be written back.
     */
    public final class CloudRowsWriteSubscriber extends Subscriber<ArrayList<String[]>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable error) {
            Log.d("GetProductDataCloud", error.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<String[]> rows) {
            Log.d("Response", "" + rows);
            ImportDataFragment.progressDialog.hide();
            passInventoryCsvRows(rows);
        }
    }

    // Names used by ImportExportFragment for its sheet export and product import.
    public void setFragment(ImportExportFragment sheetData) {
        setSheetData(sheetData);
    }

    /**
     * The values JSON of the next page write; it goes to the task as the primary key.
     */
    public void setWriteBody(String writeBody) {
        setPrimaryKey(writeBody);
    }

    /**
     * The sheet range of the next page write; it goes to the task as the secondary key.
     */
    public void setWriteRange(String writeRange) {
        setSecondaryKey(writeRange);
    }

    /**
     * The next row becomes sheetIndex, which the next page write sends and the written-count
     * callback echoes back.
     */
    public void setNextRow(int nextRow) {
        setSheetIndex(nextRow);
    }

    public void writeProducts() {
        writeProductPage();
    }

    public void writeInventory() {
        writeInventoryPage();
    }

    public void writeCommissions() {
        writeCommissionPage();
    }

    public void writeLanguageProducts() {
        writeLanguagePage();
    }

    public void createProductSpreadsheet() {
        startSpreadsheetLoad();
    }

    public ArrayList<ProductRecord> getProductList() {
        return repository.getProductList();
    }

    /**
     * The page goes into sheetStart through an Integer-to-int unboxing, so null throws a
     * NullPointerException.
     */
    public void setPage(Integer page) {
        setSheetStart(page);
    }

    /**
     * The filter type of the next import: "filter" asks for the products changed since the last
     * import, any other value for all of them.
     */
    public void setFilter(String filter) {
        setSenderId(filter);
    }

    /**
     * Fetches the store product page set by setPage, with the mode and filter set before. The row
     * count starts at 0, and the fragment is named as the caller.
     */
    public void importProducts() {
        // Resets the row count for every import call, so a value left by setRowCount is not used.
        setSheetRowCount(0);
        setRowTag("ImportExportFragment");
        // mode must be set, non-null, before the snapshot arrives, because saveProductResult
        // compares it then.
        startSnapshotLoad();
    }

    // Names used by the outer Catalog.Product.ProductSyncManager for its paged product download.
    private com.elveren.businessassist_gst.Core.Catalog.Product.ProductSyncManager listener;
    /**
     * This field and the five below are stored only to be sent to the task and echoed back to the
     * listener with the page.
     */
    private int pageNumber;
    private String requestType;
    private String searchText;
    private int productCount;
    private String currentPageStatus;
    private String modifiedIds;

    public void setListener(com.elveren.businessassist_gst.Core.Catalog.Product.ProductSyncManager listener) {
        this.listener = listener;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setCurrentPageStatus(String currentPageStatus) {
        this.currentPageStatus = currentPageStatus;
    }

    public void setModifiedIds(String modifiedIds) {
        this.modifiedIds = modifiedIds;
    }

    /**
     * Fetches page pageNumber of the store's products (requestType is the source, searchText the
     * filter type, modifiedIds the caller name) and hands the reply to the listener's
     * onProductsResponse together with the page state set before.
     */
    public void requestProducts() {
        ProductSyncTask sheetSync
                =new ProductSyncTask(subscriptions,this.context);
        // The anonymous subscriber reads the page fields at delivery. Changing pageNumber or the
        // others before the reply arrives changes what the listener is told.
        sheetSync.setSubscriber(new Subscriber<ProductSnapshot>() {
            @Override
            public void onCompleted() {
                Log.d("OnComplete", "TestComplete");
            }

            @Override
            public void onNext(ProductSnapshot productSnapshot) {
                listener.onProductsResponse(productSnapshot, pageNumber, currentPageStatus, productCount, modifiedIds, requestType);
            }

            @Override
            public void onError(Throwable error) {
                Log.d("Error", "" + error.getMessage());
                error.printStackTrace();
            }
        });
        // pageNumber and productCount are boxed. The sheet name is always empty for this request.
        sheetSync.setSheetStart(Integer.valueOf(pageNumber));
        sheetSync.setMode(requestType);
        sheetSync.setSenderId(searchText);
        sheetSync.setSheetName("");
        sheetSync.setRowCount(Integer.valueOf(productCount));
        sheetSync.setRowTag(modifiedIds);
        sheetSync.loadProductSnapshot();
    }
}
