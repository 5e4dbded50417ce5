/*
 * Wraps a BillingRepository for local reads and writes of orders, line items, tax data and
 * ledgers, and starts SheetSyncTask runs whose results come back through the inner rx Subscribers.
 * Each sync method builds a fresh SheetSyncTask from fields filled earlier by setters, so those
 * setters must run before the call. Several setters write the same field (category, itemId,
 * startDate, endDate, tabName, sheetType), so the last one called wins. Results are routed to
 * whatever receiver was set: exportByType chooses by sheetType, handleLookupResponse by category,
 * and handleSpreadsheet and writeRows go to spreadsheetWriter. Most data methods pass straight to
 * dataStore, while a few build a new BillingRepository for each call.
 */
package com.elveren.businessassist_gst.Core.sheets.export;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.billing.BillingRepository;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.category.ui.CategoryListFragment;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Data.Remote.Sheets.SheetSyncTask;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.StringValue;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderFormFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderListFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderResponseHandler;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.SalesOrderFragment;
import com.elveren.businessassist_gst.Core.sheetsync.SheetSyncManager;
import com.elveren.businessassist_gst.Core.store.help.StoreConnectionFragment;
import com.elveren.businessassist_gst.Core.Util.TaxUtil;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

import org.json.JSONArray;

import rx.Subscriber;

/**
 * Thin facade over BillingRepository plus three sheet sync flows (createSpreadsheet,
 * exportSheetRows, exportSheetWithTab/loadLookup); each flow reads fields set through the
 * setters, so those must be set before the call that uses them.
 */
public class SpreadsheetExporter {
    /**
     * Sent as the spreadsheet id, not a title, when exportSheetRows builds its task.
     */
    private String sheetName;
    /**
     * These fields are reused across flows: startDate is written by setSortBy and setStartDate,
     * category by setSearchQuery, setOrderKey, setSecondaryKey and setCategory, and tabName by
     * setRequestBody and setTabName.
     */
    private String sheetType, category, range,startDate,endDate,tabName;
    private BillingRepository dataStore;
    private Context context;
    /**
     * Written by setOrderId, setUpdateCount and setItemId; it is sent as the sheet index and
     * handed to every response handler, so it must hold the value for the current request.
     */
    private int itemId;
    private ArrayList<String> headers;
    private rx.subscriptions.CompositeSubscription compositeSubscription;
    private OrderListFragment sheetBuilder;
    private CategoryListFragment catalogPresenter;
    private ArrayList<LineItem> items;
    private JSONArray sheetData;
    private ProductFragment productView;
    private MainActivity activity;
    private StoreConnectionFragment defaultExporter;
    private ImportExportFragment spreadsheetWriter;
    /**
     * Used twice: as the page size in exportSheetRows and as the first argument to
     * spreadsheetWriter.onOrdersWritten.
     */
    private int pageIndex;
    private OrderFormFragment taxExporter;
    private InvoiceDetails record;
    private SalesOrderFragment productExporter;
    /**
     * Built from MainActivity.instance when the object is created, so MainActivity.instance must
     * already be set; only getOrderAddresses reads it, while the other queries go through dataStore.
     */
    BillingRepository store =new BillingRepository(MainActivity.instance);

    /**
     * Sets only context and dataStore; compositeSubscription and sheetType stay null and are
     * passed to SheetSyncTask and exportByType as they are.
     */
    public SpreadsheetExporter(Context context) {
        this.context = context;
        this.dataStore = new BillingRepository(context);
    }

    public SpreadsheetExporter(Context context, rx.subscriptions.CompositeSubscription compositeSubscription) {
        this.compositeSubscription = compositeSubscription;
        this.context = context;
        this.dataStore = new BillingRepository(context);
        this.sheetBuilder = new OrderListFragment();
    }

    /**
     * Same as the two-argument form plus sheetType, which exportByType reads to choose where an
     * upload response goes.
     */
    public SpreadsheetExporter(Context context, rx.subscriptions.CompositeSubscription compositeSubscription,String sheetType) {
        this.compositeSubscription = compositeSubscription;
        this.context = context;
        this.sheetType=sheetType;
        this.dataStore = new BillingRepository(context);
        this.sheetBuilder = new OrderListFragment();
    }
    public int deleteOrderById(Integer id) {
        return dataStore.deleteOrderById(id);
    }

    public long insertRecord(InvoiceDetails record) {
        return dataStore.insertEntry(record);

    }
    /**
     * Passes all eight arguments unchanged to exportDocument and returns its string.
     */
    public String buildSheetContent(InvoiceDetails record, ArrayList<LineItem> invoiceItems,
            Pair<ArrayList<ProductAttributes>, String> pair,
            ArrayList<ProductItem> products,
            ArrayList<ProductInfo> productInfoList,
                                    ArrayList<ContactDetail> customers, ArrayList<BusinessProfile> customerDetails, ArrayList<TaxLine> taxDetails) {
        return dataStore.exportDocument(record,invoiceItems, pair, products,productInfoList, customers,customerDetails,taxDetails);
    }
    /**
     * Writes an edited order back with the same call as buildSheetContent; "" means the update
     * went through.
     */
    public String updateOrder(InvoiceDetails record, ArrayList<LineItem> invoiceItems,
            Pair<ArrayList<ProductAttributes>, String> pair,
            ArrayList<ProductItem> products,
            ArrayList<ProductInfo> productInfoList,
                                    ArrayList<ContactDetail> customers, ArrayList<BusinessProfile> customerDetails, ArrayList<TaxLine> taxDetails) {
        // Makes the same repository call as buildSheetContent with the same arguments, so the two
        // methods give the same result for the same input.
        return dataStore.exportDocument(record,invoiceItems, pair, products,productInfoList, customers,customerDetails,taxDetails);
    }
    public String buildCustomerSheet(ArrayList<LineItem> invoiceItems, CustomerDetails customerDetails,
            int key,ArrayList<ProductAttributes> attributesList,
            ArrayList<ProductItem> products,
            ArrayList<ProductInfo> productInfoList,
                                     ArrayList<ContactDetail> customers, ArrayList<BusinessProfile> customerInfo, ArrayList<TaxLine> taxDetails) {
        // key and attributesList go straight to exportCustomerDocument; no lookup happens here.
        return dataStore.exportCustomerDocument(invoiceItems, customerDetails, key,attributesList,products,productInfoList, customers,customerInfo,taxDetails);
    }

    public ArrayList<TaxLine> loadItems(int id, String name) {
            return dataStore.getDetails(id, name);
    }
    public ArrayList<TextBlock> getTaxRatesForAddress(Customer customer) {
        return dataStore.getTaxRatesForAddress(customer);
    }
    public ArrayList<TextBlock> loadItemsBetween(String beginDate, String endDate) {
        ArrayList<TextBlock> records = new ArrayList<>();
        // The result comes straight from getLedgerByRange for the two date strings as given.
        return dataStore.getLedgerByRange(beginDate, endDate);
    }


    public ArrayList<InvoiceDetails> loadRecords(String name, String startDate, String endDate) {
        return dataStore.getEntriesWithItems(name, startDate, endDate);
    }

    /**
     * headers must be set first; a non-empty Spreadsheet then reaches spreadsheetWriter together
     * with those same headers, so setSpreadsheetWriter must also run before the answer arrives.
     */
    public void createSpreadsheet() {
        SheetSyncTask sheetSyncTask = new SheetSyncTask(compositeSubscription, context);
        sheetSyncTask.setLoadCallback(new SpreadsheetSubscriber());
        sheetSyncTask.setHeaders(headers);
        sheetSyncTask.loadSpreadsheet();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setProductView(ProductFragment productView) {
        this.productView = productView;
    }

    /**
     * Reports this object's pageIndex and headers, not totalCount, and needs spreadsheetWriter to
     * be set or the call throws NullPointerException.
     */
    private void writeRows(Integer totalCount) {
        spreadsheetWriter.onOrdersWritten(pageIndex, headers);
    }

    public void setCatalogPresenter(CategoryListFragment catalogPresenter) {
        this.catalogPresenter = catalogPresenter;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    public void setDefaultExporter(StoreConnectionFragment defaultExporter) {
        this.defaultExporter = defaultExporter;
    }

    public void setSpreadsheetWriter(ImportExportFragment spreadsheetWriter) {
        this.spreadsheetWriter = spreadsheetWriter;
    }

    public void setProductExporter(SalesOrderFragment productExporter) {
        this.productExporter = productExporter;
    }

    public void setSheetBuilder(OrderListFragment sheetBuilder) {
        this.sheetBuilder = sheetBuilder;
    }

    /**
     * Java picks this overload or the StoreConnectionFragment one by the argument's static type;
     * this one does the same as setSheetBuilder.
     */
    public void setCallback(OrderListFragment sheetBuilder) {
        this.sheetBuilder = sheetBuilder;
    }

    /**
     * Sets the receiver that handleLookupResponse uses for any category other than the two tax
     * keys.
     */
    public void setCallback(StoreConnectionFragment defaultExporter) {
        this.defaultExporter = defaultExporter;
    }

    /**
     * The order upload rides on exportSheetWithTab: tabName carries the JSON body, itemId the
     * local order id, startDate/endDate/category the id, type and status, and sheetType the
     * entity that picks the response handler in exportByType.
     */
    public void setRequestBody(String requestBody) {
        this.tabName = requestBody;
    }

    public void setOrderId(Integer orderId) {
        this.itemId = orderId;
    }

    public void setSortBy(String sortBy) {
        this.startDate = sortBy;
    }

    public void setSortOrder(String sortOrder) {
        this.endDate = sortOrder;
    }

    public void setSearchQuery(String searchQuery) {
        this.category = searchQuery;
    }

    public void setEntityType(String entityType) {
        this.sheetType = entityType;
    }

    /**
     * Runs exportSheetWithTab with the fields as they stand; nothing is reset afterwards, so a
     * second call sends the same request again.
     */
    public void sync() {
        exportSheetWithTab();
    }

    /**
     * An empty key fetches the single order itemId from the store; the answer goes to the
     * StoreConnectionFragment given to setCallback.
     */
    public void setOrderKey(String orderKey) {
        this.category = orderKey;
    }

    /**
     * Only runs loadLookup; where the answer goes depends on category and itemId when the response
     * arrives.
     */
    public void execute() {
        loadLookup();
    }

    public void setProductFragment(ProductFragment productView) {
        this.productView = productView;
    }

    /**
     * "taxes/classes" or "taxes": the store lookup that loadLookup hands to TaxUtil.
     */
    public void setSecondaryKey(String secondaryKey) {
        // Any other non-null value sends the answer to defaultExporter.handleOrderStatusResponse
        // together with itemId.
        this.category = secondaryKey;
    }

    /**
     * itemId is shared with setOrderId and setItemId, so this count becomes the sheet index that
     * loadLookup sends.
     */
    public void setUpdateCount(int updateCount) {
        this.itemId = updateCount;
    }

    /**
     * Same as execute: a lookup built from the current category, itemId and sheetData.
     */
    public void startStockLoad() {
        loadLookup();
    }

    /**
     * The order's note, read from its stored row.
     */
    public String findByOrderId(int orderId) {
        // Returns the getDispatchPlace value of the row that getEntry finds for the id.
        return dataStore.getEntry(orderId).getDispatchPlace();
    }

    public void setTaxExporter(OrderFormFragment taxExporter) {
        this.taxExporter = taxExporter;
    }

    public void setSheetName(String text) {
        sheetName = text;
    }
    public void setHeaders(ArrayList<String> headerLabels) {
        this.headers = headerLabels;
    }
    public ArrayList<CustomField> getOrderAddresses( int id) {
        return store.getOrderAddresses(id);
    }
    public ArrayList<InvoiceDetails> loadRecordsByTab(String tabName, String id, String selectedRow) {
        return dataStore.getEntriesInRange(tabName, id, selectedRow);
    }

    /**
     * Copies seven fields into a new task and starts loadAppend, for example tabName as the range,
     * itemId as the index and sheetType as the date format. The answer reaches
     * ProductListSubscriber.onNext, which routes it through exportByType.
     */
    public void exportSheetWithTab() {
        SheetSyncTask sheetSyncTask = new SheetSyncTask(compositeSubscription, this.context);
        sheetSyncTask.setCountCallback( new ProductListSubscriber());
        sheetSyncTask.setSheetRange(tabName);
        sheetSyncTask.setSheetIndex(itemId);
        sheetSyncTask.setDateFormat(sheetType);
        sheetSyncTask.setStartDate(startDate);
        sheetSyncTask.setEndDate(endDate);
        sheetSyncTask.setFilter(category);
        sheetSyncTask.loadAppend();

    }
    /**
     * As an inner class it reads the outer fields when the response arrives, not when the request
     * started, so a setter called in between changes the routing.
     */
    public final class ProductListSubscriber extends Subscriber<android.support.v4.util.Pair<String, Integer>> {
        @Override
        public void onError(Throwable e) {
            Log.d("Error", "" + e.getMessage());
            // Only a VolleyError cause is logged on its own; errors are logged and not passed on,
            // so callers get no failure signal.
            com.android.volley.VolleyError errors = e.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) e.getCause() : null;
            if (errors != null) errors.printStackTrace();
            e.printStackTrace();
            Log.d("Cause", "" + (errors != null ? errors.getMessage() : null));
        }

        @Override
        public void onNext(android.support.v4.util.Pair<String, Integer> jsonMessage) {
            // Passes the outer fields as they are at this moment, not the values the request was
            // sent with.
            exportByType(jsonMessage, sheetType, startDate,endDate,category);
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }
    // Hands the sheet response to the screen matching the sheet type.
    private void exportByType( android.support.v4.util.Pair<String, Integer> jsonMessage,String sheetType ,String startDate,String endDate,String category){
        // Checked first so the equals calls below never run on null. For example, "tax" matches
        // the equalsIgnoreCase TAX branch, but "products" matches no branch because that test is
        // case sensitive, and a type that matches nothing drops the response.
        if (sheetType==null) {
            // Uses a new StoreConnectionFragment for every response instead of the defaultExporter
            // field.
            new StoreConnectionFragment().handleUploadResponse(jsonMessage, itemId);
        } else if (sheetType.equals("MainActivity")) {
            // activity must have been set through setActivity before the response arrives.
            activity.handleOrderResponse(jsonMessage, itemId);
        } else if (sheetType.equals("Products")) {
            // productExporter comes from setProductExporter and also receives the id, type and
            // status carried in startDate, endDate and category.
            productExporter.handleOrderResponse(jsonMessage, itemId,startDate,endDate,category);

        } else if (sheetType.equalsIgnoreCase("TAX")) {
            // taxExporter comes from setTaxExporter and gets the same five values as the Products
            // branch.
            taxExporter.handleOrderResponse(jsonMessage, itemId,startDate,endDate,category);

        } else if (sheetType.equalsIgnoreCase("Order")) {
            // A new handler for each response, so no handler state carries over from one response
            // to the next.
            OrderResponseHandler premiumExporter =new OrderResponseHandler();
            premiumExporter.handleResponse(jsonMessage, itemId,startDate,endDate,category);
        }
    }
    public void setRecord(InvoiceDetails record) {
        this.record=record;
    }

    public void setItemId(Integer itemId) {
        this.itemId=itemId;
    }

    public void setTabName(String tab) {
        this.tabName=tab;
    }

    public void setItems(ArrayList<LineItem> import_list) {
        this.items=import_list;
    }

    /**
     * Sends headers as the row values, range as the sheet name, sheetName as the spreadsheet id
     * and pageIndex as the page size. Success reaches ResponseSubscriber.onNext and then
     * writeRows.
     */
    public void exportSheetRows() {
        SheetSyncTask sheetSyncTask = new SheetSyncTask(compositeSubscription, context);
        sheetSyncTask.setErrorCallback(new ResponseSubscriber());
        sheetSyncTask.setHeaders(headers);
        sheetSyncTask.setSheetName(range);
        sheetSyncTask.setSpreadsheetId(sheetName);
        sheetSyncTask.setPageSize(pageIndex);
        sheetSyncTask.writeValues();
    }

    public int updateRecord(InvoiceDetails details) {
        return dataStore.updateEntry( details);
    }
    public long insertTaxClasses(ArrayList<StringValue> details) {
        return dataStore.insertTaxClasses(details);
    }

    public InvoiceDetails findRecord(int id) {
        return dataStore.getEntry(id);
    }


    public ArrayList<LineItem> loadItemsById(Integer entryId) {
        return dataStore.getLines(entryId);
    }
    public ArrayList<LineItem> loadItemsByRange(String tabName,String startdate ,String enddate) {
        return dataStore.getLinesInRange(tabName,startdate,enddate);
    }


    /**
     * category must be non-null before this runs, because handleLookupResponse calls category.equals on
     * the answer.
     */
    public void loadLookup() {
        // category serves twice, as the task filter here and as the selector in
        // handleLookupResponse, so one value controls both the request and where its answer goes.
        SheetSyncTask sheetSyncTask = new SheetSyncTask(compositeSubscription, context);
        sheetSyncTask.setTotalCallback( new TaxesSubscriber());
        sheetSyncTask.setValues(sheetData);
        sheetSyncTask.setSheetIndex(itemId);
        sheetSyncTask.setFilter(category);
        sheetSyncTask.loadLookup();
    }

    public void setRange(String range) {
        this.range=range;
    }
    /**
     * Routes every lookup answer to handleLookupResponse and only logs failures, so a failed
     * lookup leaves the tax tables as they were.
     */
    public final class TaxesSubscriber extends Subscriber<android.support.v4.util.Pair<String, Integer>> {
        @Override
        public void onError(Throwable e) {

            Log.d("Error", "" + e.getMessage());
            com.android.volley.VolleyError errors = e.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) e.getCause() : null;
            if (errors != null) errors.printStackTrace();
            e.printStackTrace();
            Log.d("Cause", "" + (errors != null ? errors.getMessage() : null));
        }

        @Override
        public void onNext(android.support.v4.util.Pair<String, Integer> jsonMessages) {
            handleLookupResponse(jsonMessages);
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }
    private void handleLookupResponse(android.support.v4.util.Pair<String, Integer> jsonMessages){
        // A new TaxUtil for each answer; it is not kept between lookups.
        TaxUtil taxUtil= new TaxUtil();
        // The match is exact and case sensitive, so "Taxes" falls through to defaultExporter,
        // which then must have been set through setDefaultExporter or
        // setCallback(StoreConnectionFragment).
        if (category.equals("taxes/classes"))
            taxUtil.handleTaxClassesResponse(jsonMessages);
        else if (category.equals("taxes"))
            taxUtil.handleTaxesResponse(jsonMessages);
        else  defaultExporter.handleOrderStatusResponse(jsonMessages,itemId);
    }

    /**
     * Unlike the other subscribers, its error path logs the VolleyError object rather than its
     * message and does not print e's stack trace; onCompleted does nothing.
     */
    public final class ResponseSubscriber extends Subscriber<Integer> {

        @Override
        public void onNext(Integer responseCount) {
            Log.d("Response1", "" + responseCount);
            // Forwards the count, but writeRows reports pageIndex and headers instead.
            writeRows(responseCount);
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", "" + e.getMessage());
            com.android.volley.VolleyError errors = e.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) e.getCause() : null;
            if (errors != null) errors.printStackTrace();
            Log.d("cause", "" + errors);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * This returns the result of removeEntry on a new repository.
     */
    public long deleteDraftOrder(int offset) {
        return new BillingRepository(context).removeEntry(offset);
    }

    public long insertTaxRates(ArrayList<TextBlock> taxRates) {
        return dataStore.insertTaxRates(taxRates);
    }
    
    public Boolean isItemValid(Integer id) {
        return dataStore.isEntryActive(id);
    }
    public String ensureAppFolder() {
        return dataStore.ensureAppFolder();
    }

    public void setSheetType(String sheetType) {
        this.sheetType=sheetType;
    }
    /**
     * Returns the result of deleteEntry on a new repository.
     */
    public long deleteDraftOrderItems(int offset ) {
        // Each call opens its own repository, so it does not touch any state held by dataStore.
        return new BillingRepository(context).deleteEntry(offset);
    }
    public String ensureSalesOrderFolder() {
        return dataStore.ensureSalesOrderFolder();
    }

    public ArrayList<InvoiceDetails> loadRecordsByName(String name) {
        return dataStore.getEntriesByName(name);
    }

    public String getPdfFolderName() {
        return dataStore.getPdfFolderName();
    }
    public ArrayList<LineItem> getDraftItems(int id) {
        return dataStore.getDraftItems(id);
    }

    public void setStartDate(String beginDate) {
        this.startDate=beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate=endDate;
    }

    public ArrayList<LineItem> getLineItems(int id) {
        return dataStore.getLineItems(id);
    }

    public final class SpreadsheetSubscriber extends Subscriber<Spreadsheet> {
        @Override
        public void onError(Throwable e) {
            Log.d("Error", "" + e.getMessage());
            com.android.volley.VolleyError errors = e.getCause() instanceof com.android.volley.VolleyError ? (com.android.volley.VolleyError) e.getCause() : null;
            if (errors != null) errors.printStackTrace();
            e.printStackTrace();
            Log.d("Cause", "" + (errors != null ? errors.getMessage() : null));
        }

        @Override
        public void onNext(Spreadsheet response) {
            Log.d("orderSpreadsheet", "" + response);
            handleSpreadsheet(response);
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }

    private void handleSpreadsheet(Spreadsheet spreadsheet) {
        // Anything but a non-empty result counts as failure; the message then depends on
        // SheetSyncManager.mLastError, and any other error type shows nothing.
        if (spreadsheet!=null && spreadsheet.size() > 0) {
            // Needs spreadsheetWriter to be set; the headers passed are the same list the request
            // was built with.
            spreadsheetWriter.onOrderSpreadsheetCreated(spreadsheet, headers);
        } else if (SheetSyncManager.mLastError instanceof UserRecoverableAuthIOException) {
            // Both the toast and its string lookup use MainActivity.instance rather than this
            // object's context, so they need that static to be set.
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.error_drive),Toast.LENGTH_SHORT).show();
        } else if (SheetSyncManager.mLastError instanceof GooglePlayServicesAvailabilityIOException) {
            Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.try_after),Toast.LENGTH_SHORT).show();
        }
    }

    public ArrayList<InvoiceDetails> loadRecentOrderDates() {
        return dataStore.getRecentOrderDates();
    }

    public ArrayList<BusinessProfile> loadSummaries(int id) {
        return dataStore.getTotalDetails(id);
    }

    public void setCategory(String category) {
        this.category=category;
    }

    public int getTaxClassId(String name) {
        return dataStore.getTaxClassId(name);
    }

    public InvoiceDetails findLatestRecord() {
        return dataStore.getCurrentEntry();
    }

    public ArrayList<TextBlock> getTaxRatesByClass(int taxClassId) {
        ArrayList<TextBlock> itemList = new ArrayList<>();
        return dataStore.getTaxRatesByClass(taxClassId);
    }
    public long saveRecordDetails() {
        // The local repository hides the dataStore field, so setSelected here does not change the
        // shared repository; record must be set through setRecord first.
        BillingRepository dataStore = new BillingRepository(context);
        dataStore.setSelected( record);
        return dataStore.saveCurrentEntry();
    }
    /**
     * Returns the result of deleteByName for the tab.
     */
    public long deleteOrderTotalItemDetails(String tab) {
        return dataStore.deleteByName(tab);
    }
    public ArrayList<TaxLine> getTaxLines(int orderId) {
        return dataStore.getTaxLines(orderId);
    }

    public long saveItems() {
        BillingRepository dataStore = new BillingRepository(context);
        // Saves the list given to setItems on a fresh repository; without that call the repository
        // receives null.
        dataStore.setItems(items);
        return dataStore.saveLines();
    }

    public long deleteOrderTotalDetails(String string) {
        return dataStore.deleteOrderTotalDetails(string);
    }

    public long updateCurrentEntry() {
        // Same pattern as saveRecordDetails: a new repository is given record and then told to
        // update its current entry.
        BillingRepository dataStore = new BillingRepository(context);
        dataStore.setSelected( record);
        return dataStore.updateCurrentEntry();
    }

    public int getLastDraftId() {
        // A new repository on each call, so the answer does not depend on dataStore's state.
        return new BillingRepository(context).getLastDraftId();
    }

    public ArrayList<InvoiceDetails> loadStoredRecords() {
        return new BillingRepository(context).loadAllEntries();
    }

    public ArrayList<InvoiceDetails> loadAllStored() {
        return dataStore.getAllOrders();
    }
    /**
     * Deletes every stored tax rate through a throwaway repository; the shared dataStore is not
     * closed, and later dataStore queries need nothing before they run.
     */
    public void deleteAllTaxRates() {
       // Runs on the shared dataStore field itself, not on a new repository.
       dataStore.deleteAllTaxRates();
    }

    public void clearTaxRates() {
        dataStore.clearTaxRates();
    }

    public ArrayList<ContactDetail> getOrderTotals() {
        return dataStore.getOrderTotals();
    }

}
