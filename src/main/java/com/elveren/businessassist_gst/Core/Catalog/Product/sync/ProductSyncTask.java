package com.elveren.businessassist_gst.Core.Catalog.Product.sync;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.CsvProductLoader;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.sheetsync.ProductSheetSync;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * One background job of manager.ProductSyncManager. The setters take the inputs, setSubscriber the
 * listener, and one start method runs the CSV loader or sheet call on the io scheduler and hands
 * its result to the listener on the main thread. The subscription joins the shared subscriptions.
 */
public class ProductSyncTask {
    private CompositeSubscription subscriptions;
    private Context context;
    private Subscriber subscriber;
    private InputStream inputStream;
    private ArrayList<ProductCategory> categories;
    private ArrayList<FailedEntry> rows;
    private ArrayList<String[]> stringRows;
    private ArrayList<ProductRecord> productRecords;
    private ArrayList<ProductLanguage> languageRows;
    private ArrayList<ProductItem> stockRows;
    private String primaryKey;
    private String secondaryKey;
    private int sheetIndex;
    private JSONArray jsonArray;
    private Integer sheetStart;
    private String mode;
    private String senderId;
    private String sheetName;
    private Integer rowCount;
    private String rowTag;
    private Integer updateCount;
    private String category;
    private Boolean isSync;

    public ProductSyncTask(CompositeSubscription subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private <T> void run(Callable<T> job) {
        subscriptions.add(Observable.fromCallable(job)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Subscriber<T>) subscriber));
    }

    private CsvProductLoader loader() {
        CsvProductLoader csvProductLoader = new CsvProductLoader();
        csvProductLoader.setProducts(rows);
        return csvProductLoader;
    }

    private void readRows() {
        run(new Callable<ArrayList<String[]>>() {
            @Override
            public ArrayList<String[]> call() throws Exception {
                return new CsvProductLoader().loadFromStream(inputStream);
            }
        });
    }

    public void startExport() {
        readRows();
    }

    public void startUpdate() {
        readRows();
    }

    public void startSave() {
        readRows();
    }

    public void startCloudRead() {
        readRows();
    }

    public void startImport() {
        run(new Callable<ArrayList<FailedEntry>>() {
            @Override
            public ArrayList<FailedEntry> call() throws Exception {
                return loader().saveCommissionRows(categories);
            }
        });
    }

    public void insertCommissionRows() {
        run(new Callable<ArrayList<FailedEntry>>() {
            @Override
            public ArrayList<FailedEntry> call() throws Exception {
                return loader().insertCommissionRows(categories);
            }
        });
    }

    public void saveProductRecords() {
        run(new Callable<ArrayList<FailedEntry>>() {
            @Override
            public ArrayList<FailedEntry> call() throws Exception {
                return loader().saveProductRecords(productRecords);
            }
        });
    }

    public void insertProductRecords() {
        run(new Callable<ArrayList<FailedEntry>>() {
            @Override
            public ArrayList<FailedEntry> call() throws Exception {
                return loader().insertProductRecords(productRecords);
            }
        });
    }

    public void saveLanguageRows() {
        run(new Callable<ArrayList<FailedEntry>>() {
            @Override
            public ArrayList<FailedEntry> call() throws Exception {
                return loader().saveLanguageRows(languageRows);
            }
        });
    }

    public void insertLanguageRows() {
        run(new Callable<ArrayList<FailedEntry>>() {
            @Override
            public ArrayList<FailedEntry> call() throws Exception {
                return loader().insertLanguageRows(languageRows);
            }
        });
    }

    public void saveStockRows() {
        run(new Callable<ArrayList<FailedEntry>>() {
            @Override
            public ArrayList<FailedEntry> call() throws Exception {
                return loader().saveStockRows(stockRows);
            }
        });
    }

    public void updateStockRows() {
        run(new Callable<ArrayList<FailedEntry>>() {
            @Override
            public ArrayList<FailedEntry> call() throws Exception {
                return loader().updateStockRows(stockRows);
            }
        });
    }

    public void updateProductRows() {
        run(new Callable<ArrayList<FailedEntry>>() {
            @Override
            public ArrayList<FailedEntry> call() throws Exception {
                return loader().updateProductRows(stockRows);
            }
        });
    }

    public void startSheetWrite() {
        run(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return new ProductSheetSync().createProductSheet();
            }
        });
    }

    public void createCommissionSheet() {
        run(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return new ProductSheetSync().createCommissionSheet();
            }
        });
    }

    public void createLanguageSheet() {
        run(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return new ProductSheetSync().createSecondaryLanguageSheet();
            }
        });
    }

    public void createInventorySheet() {
        run(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return new ProductSheetSync().createInventorySheet();
            }
        });
    }

    public void writeProductSheet() {
        run(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return new ProductSheetSync().writeProductSheet(secondaryKey, primaryKey, sheetIndex);
            }
        });
    }

    public void writeInventorySheet() {
        run(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return new ProductSheetSync().writeInventorySheet(secondaryKey, primaryKey, sheetIndex);
            }
        });
    }

    public void writeCommissionSheet() {
        run(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return new ProductSheetSync().writeCommissionSheet(secondaryKey, primaryKey, sheetIndex);
            }
        });
    }

    public void writeLanguageSheet() {
        run(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return new ProductSheetSync().writeSecondarySheet(secondaryKey, primaryKey, sheetIndex);
            }
        });
    }

    public void loadProductSnapshot() {
        run(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return new ProductSheetSync().fetchProductPage(sheetStart, mode, senderId, sheetName, rowCount, rowTag);
            }
        });
    }

    public void loadProductPairs() {
        run(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return new ProductSheetSync().fetchProductById(updateCount, category, isSync);
            }
        });
    }

    public void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setCategories(ArrayList<ProductCategory> categories) {
        this.categories = categories;
    }

    public void setRows(ArrayList<FailedEntry> rows) {
        this.rows = rows;
    }

    public void setStringRows(ArrayList<String[]> stringRows) {
        this.stringRows = stringRows;
    }

    public void setProductRecords(ArrayList<ProductRecord> productRecords) {
        this.productRecords = productRecords;
    }

    public void setLanguageRows(ArrayList<ProductLanguage> languageRows) {
        this.languageRows = languageRows;
    }

    public void setStockRows(ArrayList<ProductItem> stockRows) {
        this.stockRows = stockRows;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setSecondaryKey(String secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public void setSheetStart(Integer sheetStart) {
        this.sheetStart = sheetStart;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }

    public void setRowTag(String rowTag) {
        this.rowTag = rowTag;
    }

    public void setUpdateCount(Integer updateCount) {
        this.updateCount = updateCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIsSync(Boolean isSync) {
        this.isSync = isSync;
    }
}
