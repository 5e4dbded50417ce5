/*
 * Connects the customer screens, the local customer store and the spreadsheet sync tasks. Most
 * lookup and save methods hand their arguments straight to a CustomerImporter or
 * CustomerDbHandler. Each sync method builds a fresh CustomerSheetSync, hands it the presenter's
 * current fields and attaches one of the inner Subscriber classes, whose callbacks route the reply
 * to the ImportDataFragment held as syncManager, the ImportExportFragment held as sheetWriter, or
 * the CustomerSyncManager held as service. Callers set the inputs and the receiving fragment
 * before starting a task, and several reply handlers read fields such as index, customers and
 * csvLines again when the reply arrives. exportCustomersToCsv writes every stored customer to a
 * quoted CSV file in external storage, using the column layout of writeCsvHeader.
 */
package com.elveren.businessassist_gst.Core.Customer.presenter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductStockInfo;
import com.elveren.businessassist_gst.Core.Customer.CustomerSyncManager;
import com.elveren.businessassist_gst.Core.Customer.data.CustomerSheetSync;
import com.elveren.businessassist_gst.Core.Customer.sync.remote.CustomerSheetRemoteSource;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.PartyListFragment;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.importer.CustomerImporter;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.data.model.CustomerPage;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.SalesOrderFragment;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.store.help.StoreConnectionFragment;
import com.elveren.businessassist_gst.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class CustomerPresenter {
    private MainActivity activity;
    private PartyListFragment fragment;
    /**
     * Receives page results in handleCustomerResult. It is set only by the two-argument
     * constructor or setService, so page loads need one of those first.
     */
    private CustomerSyncManager service;
    /**
     * Receives every parsed-row and saved-row reply from the import tasks. Set it with
     * setSyncManager or setFragment(ImportDataFragment) before starting them.
     */
    private ImportDataFragment syncManager;
    /**
     * Receives created spreadsheets and write replies. Set it with setSheetWriter or
     * setFragment(ImportExportFragment) before creating or writing sheets.
     */
    private ImportExportFragment sheetWriter;
    /**
     * Source handed unchanged to the task by importCustomers and syncCustomerSheet. The task gets
     * whatever stream is held when the method is called.
     */
    private InputStream inputStream;
    /**
     * User id applied to the importer by countCustomersById and countAttributeGroups just before
     * they count. It is set by setCustomerId or loadCustomerAttributes.
     */
    private Integer customerId;
    private Context context;
    /**
     * Applied as the importer's user name before updateCustomerCode and findCustomerIdsFor, and
     * passed to the task by loadCustomerPage.
     */
    private String accountId;
    /**
     * Shared CompositeSubscription handed to every CustomerSheetSync this class builds. Only the
     * two-argument constructor assigns it.
     */
    private CompositeSubscription subscriptions;
    /**
     * Importer behind the database pass-through methods. Only the one-argument constructor assigns
     * it, so those methods need an instance built that way.
     */
    private CustomerImporter database;
    private StoreConnectionFragment modelLoader;
    /**
     * Created empty by both constructors, so it is not null unless setCustomers passes null. The
     * sync tasks and the merge reply both read it.
     */
    private ArrayList<CustomerDetails> customers;
    private SalesOrderFragment dataSource;

    /**
     * Builds a presenter for the local-store methods. It creates the importer and empty customer
     * and CSV line lists but leaves subscriptions and service unset.
     */
    public CustomerPresenter(Context context){
        this.context = context;
        csvLines = new ArrayList<String[]>();
        customers = new ArrayList<CustomerDetails>();
        database = new CustomerImporter(context);
    }

    /**
     * Builds a presenter for the sheet tasks. It keeps the caller's CompositeSubscription and
     * creates a CustomerSyncManager for page replies, but does not create the importer used by the
     * database pass-through methods.
     */
    public CustomerPresenter(CompositeSubscription subscriptions, Context context){
        this.subscriptions = subscriptions;
        this.context = context;
        csvLines = new ArrayList<String[]>();
        customers = new ArrayList<CustomerDetails>();
        modelLoader = new StoreConnectionFragment();
        this.service = new CustomerSyncManager();
    }

    /**
     * Writes the 17 header names, comma separated, and ends the line. An IOException is printed
     * and swallowed, and the same writer is returned either way, so the caller goes on writing
     * rows after a partial header.
     */
    private BufferedWriter writeCsvHeader(BufferedWriter bufferedWriter) {
        try {
            bufferedWriter.write("Customer Name" + ",");
            bufferedWriter.write("Customer City" + ",");
            bufferedWriter.write("Contact No" + ",");
            bufferedWriter.write("Code" + ",");
            bufferedWriter.write("Contact Name" + ",");
            bufferedWriter.write("Job Title" + ",");
            bufferedWriter.write("Alternative Contact No" + ",");
            bufferedWriter.write("Area" + ",");
            bufferedWriter.write("Street" + ",");
            bufferedWriter.write("Address" + ",");
            bufferedWriter.write("Zip Code" + ",");
            bufferedWriter.write("Billing/Shipping Address" + ",");
            bufferedWriter.write("Street Name" + ",");
            bufferedWriter.write("Billing/Shipping City" + ",");
            bufferedWriter.write("Billing/Shipping Country" + ",");
            bufferedWriter.write("Is Billing Address" + ",");
            // The last name has no trailing comma, so the header line has exactly 17 fields and
            // not an empty 18th.
            bufferedWriter.write("Is Shipping Address");
            bufferedWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bufferedWriter;
    }

    //Handle the additional customer spreadsheet
    private void handleAdditionalSheet(Spreadsheet  response){
        // Any non-null, non-empty Spreadsheet counts as success. The remote source's stored error
        // is examined only when that test fails.
        if(response != null && response.size() > 0) {
            sheetWriter.onAttributesSpreadsheetCreated(response);
        }
        else if(CustomerSheetRemoteSource.lastSheetError instanceof UserRecoverableAuthIOException){
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_SHORT).show();
        } else if(CustomerSheetRemoteSource.lastSheetError instanceof GooglePlayServicesAvailabilityIOException){
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the pageNumber field set by setPageNumber, the offset it is given and the
     * spreadsheetId field to the CustomerSyncManager. It therefore needs service to be set, by the
     * two-argument constructor or setService.
     */
    private void handleCustomerResult(CustomerPage result, int pageNumber, int offset){
        PartyListFragment partyListFragment = new PartyListFragment();
        service.handleCustomerResponse(result, this.pageNumber, offset, spreadsheetId);
    }

    /**
     * Same checks as handleAdditionalSheet, but a created sheet goes to
     * onCustomerSpreadsheetCreated instead of the attributes callback.
     */
    private void handleCustomerSheet(Spreadsheet response){
        if(response != null && response.size() > 0){
            sheetWriter.onCustomerSpreadsheetCreated(response);
        } else if(CustomerSheetRemoteSource.lastSheetError instanceof UserRecoverableAuthIOException){
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_SHORT).show();
        } else if(CustomerSheetRemoteSource.lastSheetError instanceof GooglePlayServicesAvailabilityIOException){
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * index is read when the reply arrives, not when the write started. Calling setIndex or
     * setNextRow in between changes the row number reported with the count.
     */
    private void handleCustomersWritten(Integer response){
        sheetWriter.onCustomersWritten(response, index);
    }

    /**
     * Only the index field goes on to the fragment; the Integer reply is not passed.
     */
    private void handleAttributesWritten(Integer response){

        sheetWriter.onAttributesWritten(index);
    }

    private void handleImportedRows(ArrayList<String[]> response){
        syncManager.onCustomerRowsParsed(response);
    }

    private void handleCustomerSummariesParsed(ArrayList<String[]> response){
        syncManager.onCustomerSummariesParsed(response);
    }

    /**
     * importRows is read at reply time, so setImportRows must be called before the save task
     * finishes.
     */
    private void handleAttributeRowsSaved(ArrayList<FailedEntry> response){
        syncManager.onAttributeRowsSaved(response, importRows);
    }

    /**
     * Sends the presenter's current customers and csvLines lists along with the failed entries,
     * for the fragment to match results against.
     */
    private void handleMergedCustomers(ArrayList<FailedEntry> response){
        syncManager.onCustomerSampleLoaded(response, customers, csvLines);
    }

    /**
     * Shared by the refresh and summary subscribers, so the fragment gets the same callback for
     * both tasks and cannot tell them apart by the call alone.
     */
    private void handleCustomerUpdate(ArrayList<FailedEntry> response){
        syncManager.onCustomerRowsSaved(response, csvLines);
    }


    /**
     * The user id is set on the importer before counting, so the count depends on the last
     * setCustomerId or loadCustomerAttributes call.
     */
    public int countCustomersById(){
        database.setUserId(customerId);
        return database.getCustomerCount();
    }

    /**
     * Returns the importer's long result for the update, with the user id passed as given.
     */
    public long saveCustomerSummary(Address2 product, int userId){
        return database.updateCustomerAttribute(product, userId);
    }

    public long updateCustomerCode(String code, String name){
        // The account id is set as the user name just before the update, so the row goes to the
        // current account.
        database.setUserName(accountId);
        return database.updateCode(code, name);
    }

    public Pair<String, Long> saveAttributeValue(TaxDetails reference){
        return database.saveAttributeValue(reference);
    }

    public Pair<String, Long> saveAttributeValueForRow(TaxDetails reference, int index){
        return database.saveAttributeValueForRow(reference, index);
    }

    public Pair<ArrayList<CustomerDetails>, ArrayList<FailedEntry>> parseCustomerRows(
            ArrayList<String[]> rows, ArrayList<FailedEntry> failedEntries){
        return database.verifyCustomerRecords(rows,failedEntries);
    }

    public ArrayList<FailedEntry> buildRowsForCustomer(CustomerDetails customer,
                                                       ArrayList<FailedEntry> failedEntries, Boolean addToDb){
        return database.saveCustomer(customer, failedEntries, addToDb);
    }

    public ArrayList<FailedEntry> buildRowsForCustomers(ArrayList<CustomerDetails> customers,
                                                        ArrayList<FailedEntry> failedEntries, Boolean addToDb){
        return database.saveCustomerGroups(customers, failedEntries, addToDb);
    }

    /**
     * Row index handed to both write tasks as their last count, and read again by both write reply
     * handlers. setNextRow sets the same field.
     */
    public void setIndex(int index){
        this.index = index;
    }

    /**
     * One of four setFragment overloads. Java picks one by the argument's static type, and a bare
     * null argument will not compile because it matches all four.
     */
    public void setFragment(PartyListFragment fragment){
        this.fragment = fragment;
    }

    public void setService(CustomerSyncManager service){
        this.service = service;
    }

    public void setActivity(MainActivity activity){
        this.activity = activity;
    }

    public void setSyncManager(ImportDataFragment syncManager){
        this.syncManager = syncManager;
    }

    public void setSheetWriter(ImportExportFragment sheetWriter){
        this.sheetWriter = sheetWriter;
    }

    public void setInputStream(InputStream inputStream){
        this.inputStream = inputStream;
    }

    public void setCustomerId(Integer customerId){
        this.customerId = customerId;
    }

    public void setAccountId(String accountId){
        this.accountId = accountId;
    }

    /**
     * Keeps the caller's list object. Later changes made through either reference are seen by
     * syncCustomers, refreshCustomers and the merge reply.
     */
    public void setCustomers(ArrayList<CustomerDetails> customers){
        this.customers = customers;
    }

    public void setDataSource(SalesOrderFragment dataSource){
        this.dataSource = dataSource;
    }

    /**
     * Starts the import with the stream held now. Rows arrive in ImportSheetSubscriber.onNext and
     * go on to onCustomerRowsParsed.
     */
    public void importCustomers(){
        // This local named subscriptions is the sync task; this.subscriptions is the shared
        // CompositeSubscription it is built with.
        CustomerSheetSync subscriptions = new CustomerSheetSync(this.subscriptions, context);
        subscriptions.setSubscriber(new ImportSheetSubscriber());
        subscriptions.setInputStream(inputStream);
        subscriptions.importCustomers();
    }
    /**
     * Each of the three callbacks hides the fragment's static progress dialog, so it closes
     * however the task ends. On error the message is only logged and syncManager hears nothing.
     */
    public final class ImportSheetSubscriber extends Subscriber<ArrayList<String[]>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable e) {
            // Log.d is given the text of e.getMessage(), so the message text is the only detail
            // logged here.
            Log.d("Error", "" + e.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<String[]> response) {
            // Joining with an empty string turns a null list into the text "null", so Log.d gets a
            // string either way.
            Log.d("Response", ""+response);
            ImportDataFragment.progressDialog.hide();
            handleImportedRows(response);
        }
    }

    /**
     * Handed to the task by loadCustomerPage, and read again by handleCustomerResult when the page
     * arrives.
     */
    public void setPageNumber(Integer pageNumber){
        this.pageNumber = pageNumber;
    }

    /**
     * Holds the sheet range for both write tasks; setWriteRange sets the same field.
     */
    public void setFilterField(String filterField){
        this.filterField = filterField;
    }

    /**
     * These lines are sent with the merge reply and with both save replies, so set them before
     * those tasks finish.
     */
    public void setCsvLines(ArrayList<String[]> csvLines){
        this.csvLines = csvLines;
    }

    public Pair<ArrayList<Address2>, ArrayList<FailedEntry>> parseCustomerSummaries(
            ArrayList<String[]> rows, ArrayList<FailedEntry> failedEntries){
        return database.verifyCustomerAttributes(rows, failedEntries);
    }

    /**
     * Makes the same importer call as getCustomer; the argument is handed on as is.
     */
    public CustomerDetails getCustomerAt(int index){
        return database.getCustomerRecord(index);
    }

    public int deleteMasterAttribute(int index){
        return database.deleteMasterAttribute(index);
    }

    public ArrayList<FailedEntry> buildSheetRows(ArrayList<Address2> customers,
                                                 ArrayList<FailedEntry> failedEntries){
        return database.verifyAttributes(customers, failedEntries);
    }

    /**
     * Starts a task from the same held stream as importCustomers, but its rows go to
     * onCustomerSummariesParsed instead.
     */
    public void syncCustomerSheet(){
        CustomerSheetSync subscriptions = new CustomerSheetSync(this.subscriptions, context);
        subscriptions.setSubscriber(new ImportRowsSubscriber());
        subscriptions.setInputStream(inputStream);
        subscriptions.syncCustomerSheet();
    }

    /**
     * Same dialog handling as ImportSheetSubscriber; only the fragment callback in onNext differs.
     */
    public final class ImportRowsSubscriber extends Subscriber<ArrayList<String[]>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", "" + e.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<String[]> response) {
            Log.d("Response", ""+response);
            ImportDataFragment.progressDialog.hide();
            handleCustomerSummariesParsed(response);
        }
    }

    /**
     * Holds the body that both write methods hand to setWriteJson; setWriteBody sets the same
     * field.
     */
    private String searchQuery;
    public void setSearchQuery(String query){
        this.searchQuery = query;
    }

    /**
     * Summary list handed to the task by syncCustomerDetails and syncCustomerSummaries.
     */
    private ArrayList<Address2> customerSummaries;
    public void setCustomerSummaries(ArrayList<Address2> summaries){
        this.customerSummaries = summaries;
    }

    /**
     * Each call goes through the importer field, so deleteCustomerAttributes needs the
     * one-argument constructor too.
     */
    public int deleteCustomerAttribute(int id){
        return database.deleteCustomerAttribute(id);
    }

    public ArrayList<Customer> findCustomerAddresses(String name){
        return database.getAddresses(name);
    }

    /**
     * Hands the current customers and sheetRows to a fresh task. Failed entries come back through
     * CustomerRowsSubscriber to onCustomerSampleLoaded.
     */
    public void syncCustomers(){
        CustomerSheetSync subscriptions = new CustomerSheetSync(this.subscriptions, context);
        subscriptions.setSubscriber(new CustomerRowsSubscriber());
        subscriptions.setCustomers(customers);
        subscriptions.setSheetRows(sheetRows);
        subscriptions.syncCustomers();
    }

    /**
     * Hides the dialog on every outcome. Failed entries reach syncManager only through onNext.
     */
    public final class CustomerRowsSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", e.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> response) {
            Log.d("Response", ""+response);
            ImportDataFragment.progressDialog.hide();
            handleMergedCustomers(response);
        }
    }

    /**
     * Read only when the CustomerDetailsSubscriber reply arrives, where it is passed to
     * onAttributeRowsSaved.
     */
    private ArrayList<String[]> importRows;
    public void setImportRows(ArrayList<String[]> importRows){
        this.importRows = importRows;
    }

    public TaxDetails getCustomerRef(int index){
        return database.getAttributeValue(index);
    }

    public ArrayList<Integer> findCustomerIds(String name){
        return database.getCustomerIds(name);
    }

    /**
     * Hands customerSummaries and sheetRows to a fresh task. The reply goes to
     * handleAttributeRowsSaved with the importRows field.
     */
    public void syncCustomerDetails(){
        CustomerSheetSync subscriptions = new CustomerSheetSync(this.subscriptions, context);
        subscriptions.setSubscriber(new CustomerDetailsSubscriber());
        subscriptions.setCustomerSummaries(customerSummaries);
        subscriptions.setSheetRows(sheetRows);
        subscriptions.syncCustomerDetails();
    }

    /**
     * Shared by all four list sync methods, so one setSheetRows call affects whichever of them
     * runs next.
     */
    private ArrayList<FailedEntry> sheetRows;
    public void setSheetRows(ArrayList<FailedEntry> rows){
        this.sheetRows = rows;
    }

    /**
     * Returns the int that deleteAddresses gives for the id list.
     */
    public int deleteAddressesById(ArrayList<Integer> attributes){
        return database.deleteAddresses(attributes);
    }

    /**
     * Hides the dialog on every outcome, and on success forwards the failed entries together with
     * the current importRows.
     */
    public final class CustomerDetailsSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", e.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> response) {
            Log.d("Response", ""+response);
            ImportDataFragment.progressDialog.hide();
            handleAttributeRowsSaved(response);
        }
    }

    public Address2 getCustomerSummary(int index){
        return database.getAttribute(index);
    }

    /**
     * The account id is applied as the user name first, so the ids returned are the ones the
     * importer finds for the current account.
     */
    public ArrayList<Integer> findCustomerIdsFor(String name){
        database.setUserName(accountId);
        return database.getAttributeIds(name);
    }

    /**
     * Same inputs as syncCustomers, but the task runs refreshCustomers and the reply goes to
     * onCustomerRowsSaved.
     */
    public void refreshCustomers(){
        CustomerSheetSync subscriptions = new CustomerSheetSync(this.subscriptions, context);
        subscriptions.setSubscriber(new CustomerRefreshSubscriber());
        subscriptions.setCustomers(customers);
        subscriptions.setSheetRows(sheetRows);
        subscriptions.refreshCustomers();
    }

    /**
     * Hides the dialog on every outcome. The reply is handled exactly like
     * CustomerSummarySubscriber's.
     */
    public final class CustomerRefreshSubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", e.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> response) {
            Log.d("Response", ""+response);
            ImportDataFragment.progressDialog.hide();
            handleCustomerUpdate(response);
        }
    }

    /**
     * Each pass assigns rather than adds, so the result is the delete result of the last item
     * only. For example, if the deletes return 1 and 0, the result is 0. An empty list returns
     * 0.
     */
    public int deleteCustomerAttributes(ArrayList<Address2> products){
        int count = 0;
        for(int i = 0; i < products.size(); ++i){
            count = deleteCustomerAttribute(products.get(i).getId());
        }
        return count;
    }

    public ArrayList<Address2> findCustomerSummaries(String code){
        return database.getAttributesByCode(code);
    }

    /**
     * Same inputs as syncCustomerDetails, but the task runs syncCustomerSummaries and the reply
     * goes to onCustomerRowsSaved with csvLines.
     */
    public void syncCustomerSummaries(){
        CustomerSheetSync subscriptions = new CustomerSheetSync(this.subscriptions, context);
        subscriptions.setSubscriber(new CustomerSummarySubscriber());
        subscriptions.setCustomerSummaries(customerSummaries);
        subscriptions.setSheetRows(sheetRows);
        subscriptions.syncCustomerSummaries();
    }

    /**
     * Same callbacks and routing as CustomerRefreshSubscriber.
     */
    public final class CustomerSummarySubscriber extends Subscriber<ArrayList<FailedEntry>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", e.getMessage());
            ImportDataFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<FailedEntry> response) {
            Log.d("Response", ""+response);
            ImportDataFragment.progressDialog.hide();
            handleCustomerUpdate(response);
        }
    }

    /**
     * Sheet range for both write tasks, set through setFilterField or setWriteRange.
     */
    private String filterField;
    /**
     * Paging offset handed to the task by loadCustomerPage and passed again with each page result.
     */
    private int offset;
    public void setOffset(int offset){
        this.offset = offset;
    }

    /**
     * Unlike countCustomersById, this sets no user id on the importer before counting.
     */
    public int countAllCustomers(){
        return database.countAllCustomers();
    }

    /**
     * Looks up by name through the importer's getGroupId; findGroupIdByName and getGroupIdByName
     * route here.
     */
    public Integer findCustomerId(String name){
        return database.getGroupId(name);
    }

    /**
     * Hands no presenter fields to the task, only the subscriber. A created sheet reaches
     * sheetWriter through handleCustomerSheet.
     */
    public void loadCustomerSpreadsheet(){
        CustomerSheetSync service = new CustomerSheetSync(this.subscriptions, context);
        service.setSubscriber(new CustomerSheetSubscriber());
        service.loadCustomerSpreadsheet();
    }

    /**
     * Handed to the task by loadCustomerPage, and read again by handleCustomerResult when the page
     * arrives.
     */
    private String spreadsheetId;
    public void setSpreadsheetId(String spreadsheetId){
        this.spreadsheetId = spreadsheetId;
    }

    /**
     * Like loadCustomerSpreadsheet, hands only the subscriber. The reply goes to
     * handleAdditionalSheet.
     */
    public void createAdditionalSheet(){
        CustomerSheetSync service = new CustomerSheetSync(this.subscriptions, context);
        service.setSubscriber(new AdditionalSheetSubscriber());
        service.createAdditionalSheet();
    }

    /**
     * Assigned in both constructors despite being declared here. Sent to syncManager with the
     * merge reply and both save replies.
     */
    private ArrayList<String[]> csvLines;
    /**
     * Never touches the progress dialog. An onError call only logs, so the auth and Play services
     * messages appear only when onNext delivers an empty or null sheet.
     */
    public final class AdditionalSheetSubscriber extends Subscriber<Spreadsheet> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "CreateCustomerAdditionalSpreadSheetDataCloudSubscriber");
        }

        @Override
        public void onError(Throwable e) {
            Log.d("onError", "CreateCustomerAdditionalSpreadSheetDataCloudSubscriber"+e.getMessage());
            // The cause is logged when there is one, otherwise the error itself.
            Throwable cloudEx = e.getCause() != null ? e.getCause() : e;
            cloudEx.printStackTrace();
            // When there is no cause, cloudEx is e itself, so the same trace prints twice.
            e.printStackTrace();
            Log.d("Cause", ""+cloudEx.getMessage());
        }

        @Override
        public void onNext(Spreadsheet response) {
            Log.d("OnNext", ""+response);
            handleAdditionalSheet(response);
        }
    }

    /**
     * Same pattern as AdditionalSheetSubscriber, but onNext routes through handleCustomerSheet.
     */
    public final class CustomerSheetSubscriber extends Subscriber<Spreadsheet> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", e.getMessage());
            Throwable cloudEx = e.getCause() != null ? e.getCause() : e;
            cloudEx.printStackTrace();
            e.printStackTrace();
            Log.d("Cause", ""+cloudEx.getMessage());
        }

        @Override
        public void onNext(Spreadsheet response) {
            Log.d("customerSpreadsheet", ""+response);
            handleCustomerSheet(response);
        }
    }

    /**
     * Boxed so it can be handed to the task as set by setPageNumber; it is read again when the
     * page result arrives.
     */
    private Integer pageNumber;
    /**
     * Hands jsonData, pageNumber, accountId, offset and spreadsheetId to a fresh task. Set them
     * all before calling.
     */
    public void loadCustomerPage(){
        CustomerSheetSync service = new CustomerSheetSync(this.subscriptions, context);
        service.setSubscriber(new CustomerUpdateSubscriber());
        service.setJsonData(jsonData);
        service.setPageNumber(pageNumber);
        service.setAccountId(accountId);
        service.setOffset(offset);
        service.setSpreadsheetId(spreadsheetId);
        service.loadCustomerPage();
    }

    private JSONArray jsonData;
    /**
     * Leaves the progress dialog alone and logs errors only. Each page goes to
     * handleCustomerResult.
     */
    public final class CustomerUpdateSubscriber extends Subscriber<CustomerPage> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", e.getMessage());
            Throwable cloudEx = e.getCause() != null ? e.getCause() : e;
            cloudEx.printStackTrace();
            e.printStackTrace();
            Log.d("Cause", ""+cloudEx.getMessage());
        }

        @Override
        public void onNext(CustomerPage response) {
            // pageNumber and offset here are the presenter's fields as they are when the page
            // arrives, not when the load started.
            handleCustomerResult(response, pageNumber, offset);
        }
    }

    /**
     * Row counter shared by both write methods and both write replies.
     */
    private int index;
    /**
     * Sends searchQuery, filterField and index, so setSearchQuery, setFilterField and setIndex
     * decide what is written and where.
     */
    public void writeCustomerRows(){
        CustomerSheetSync service = new CustomerSheetSync(this.subscriptions, context);
        service.setSubscriber(new CustomerIdSubscriber());
        service.setWriteJson(searchQuery);
        service.setWriteRange(filterField);
        service.setLastCount(index);
        service.writeCustomers();
    }

    /**
     * onCompleted does nothing, and an error is only logged, so a failed write gives no notice to
     * sheetWriter.
     */
    public final class CustomerIdSubscriber extends Subscriber<Integer> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", e.getMessage());
            Throwable cloudEx = e.getCause() != null ? e.getCause() : e;
            cloudEx.printStackTrace();
            Log.d("cause", ""+cloudEx);
        }

        @Override
        public void onNext(Integer response) {
            Log.d("Response1",""+response);
            handleCustomersWritten(response);
        }
    }

    /**
     * Takes the same three inputs as writeCustomerRows. The reply goes to handleAttributesWritten.
     */
    public void writeAttributeRows(){
        CustomerSheetSync service = new CustomerSheetSync(this.subscriptions, context);
        service.setSubscriber(new CustomerDeleteSubscriber());
        service.setWriteJson(searchQuery);
        service.setWriteRange(filterField);
        service.setLastCount(index);
        service.writeAttributes();
    }

    /**
     * Despite its name this handles attribute writes. Only the index field reaches sheetWriter;
     * the Integer reply is dropped.
     */
    public final class CustomerDeleteSubscriber extends Subscriber<Integer> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", e.getMessage());
            Throwable cloudEx = e.getCause() != null ? e.getCause() : e;
            cloudEx.printStackTrace();
            Log.d("Cause", ""+cloudEx);
        }

        @Override
        public void onNext(Integer response) {
            handleAttributesWritten(response);
        }
    }

    /**
     * Returns the importer's last customer id as an int.
     */
    public int getLastCustomerId(){
        return database.getLastCustomerId();
    }

    public ArrayList<TaxDetails> getCustomerRefs(){
        return database.getAttributeValues();
    }

    public ArrayList<Address2> getCustomerSummaries(){
        return database.getAttributes();
    }

    public ArrayList<CustomerDetails> getCustomers(){
        return database.getCustomers();
    }

    public ArrayList<String> getCustomerNames(){
        return database.getGroupNames();
    }

    /**
     * Builds a new importer from MainActivity.instance on each call, so it does not depend on the
     * constructor used and does not see the user id set on the database field.
     */
    public ArrayList<Address2> loadCustomerSummaries(){
        CustomerImporter database = new CustomerImporter(MainActivity.instance);
        return database.getAttributesWithValues();
    }

    /**
     * Like loadCustomerSummaries, uses a fresh importer from MainActivity.instance and returns its
     * expanded customer list.
     */
    public ArrayList<CustomerDetails> loadCustomers(){
        CustomerImporter database = new CustomerImporter(MainActivity.instance);
        return database.getExpandedCustomers();
    }

    /**
     * Applies customerId to the importer before counting, in the same way as countCustomersById.
     */
    public int countAttributeGroups(){
        database.setUserId(customerId);
        return database.countAttributeGroups();
    }

    /**
     * Writes one CSV row per stored customer, and a header alone when there are none. It shows a
     * toast naming the file, then makes the file readable and asks the media scanner to index it.
     */
    public void exportCustomersToCsv() {

        /************** Exporting Customer Details to CSV File **********************/
        CustomerPresenter presenter = new CustomerPresenter(MainActivity.instance);
        // Set from the list size before the file is opened, and used to pick between the rows
        // branch and the header-only branch.
        int totalRows = 0;
        BufferedWriter bufferedWriter = null;
        try {
            File exportFile = null;
            ArrayList<CustomerDetails> customerDetailsList = presenter.loadCustomers();
            totalRows = customerDetailsList.size();
            // The file goes in the root of shared external storage, so writing fails without
            // storage access.
            File exportDir = Environment.getExternalStorageDirectory();

            // The current time from AppUtils goes into the name, so exports made at different
            // times get different files.
            String fileName=  "Customers" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
            exportFile = new File(exportDir, fileName);

            // FileWriter creates the file or empties an existing one, and throws
            // FileNotFoundException when it cannot be opened.
            FileWriter fw = new FileWriter(exportFile);
            bufferedWriter = new BufferedWriter(fw);
            // Both branches write the header. With zero customers the file holds just that one
            // line and the same toast is shown.
            if (totalRows > 0) {
                //write the headers to the .csv file
                bufferedWriter = writeCsvHeader(bufferedWriter);
                //write all the customer details from database into the .csv file
                for (int i = 0; i < totalRows; i++) {
                    String fullNameString = "";
                    String customerCityString = "";
                    String contactNo1 ="";
                    String Code = "";
                    String ContactPerson ="";
                    String EmailId ="";
                    String AltPhone ="";
                    String JobTitle ="";
                    String customerZipCodeString = "";
                    String Description ="";
                    String addressString = "";
                    String cityString = "";
                    String stateString = "";
                    String zipCodeString = "";
                    String countryString ="";
                    String isBillingAddress ="";
                    String isShippingAddress = "";
                    // Each field starts as an empty string and is copied only when the stored
                    // value is neither null nor empty, so a null and a blank value both export as
                    // an empty field.
                    if (customerDetailsList.get(i).getName() != null && !customerDetailsList.get(i).getName().equals(""))
                        fullNameString = customerDetailsList.get(i).getName();
                    if (customerDetailsList.get(i).getCity() !=null && !customerDetailsList.get(i).getCity().equals(""))
                        customerCityString = customerDetailsList.get(i).getCity();
                    // A missing contact number (a customer synced from the store without a phone)
                    // or "0" means no number and is written as an empty field.
                    if(customerDetailsList.get(i).getContactNo() != null && !customerDetailsList.get(i).getContactNo().equals("0"))
                        contactNo1 = String.valueOf(customerDetailsList.get(i).getContactNo());
                    if (customerDetailsList.get(i).getCode() != null && !customerDetailsList.get(i).getCode().equals(""))
                        Code = customerDetailsList.get(i).getCode();
                    if (customerDetailsList.get(i).getContactName() != null && !customerDetailsList.get(i).getContactName().equals(""))
                        ContactPerson = customerDetailsList.get(i).getContactName();
                    if (customerDetailsList.get(i).getEmail() != null && !customerDetailsList.get(i).getEmail().equals(""))
                        EmailId = customerDetailsList.get(i).getEmail();
                    if(customerDetailsList.get(i).getAltContactNo() != null && !customerDetailsList.get(i).getAltContactNo().equals("0"))
                        AltPhone = String.valueOf(customerDetailsList.get(i).getAltContactNo());
                    if (customerDetailsList.get(i).getJobTitle() != null && !customerDetailsList.get(i).getJobTitle().equals(""))
                        JobTitle = customerDetailsList.get(i).getJobTitle();
                    if (customerDetailsList.get(i).getZipCode() != null && !customerDetailsList.get(i).getZipCode().equals(""))
                        customerZipCodeString = customerDetailsList.get(i).getZipCode();
                    if (customerDetailsList.get(i).getDescription() != null && !customerDetailsList.get(i).getDescription().equals(""))
                        Description = customerDetailsList.get(i).getDescription();
                    // Only the first address is exported. With two addresses, a billing one first
                    // and then a shipping one, the row carries the billing address and flags 1 and
                    // 0.
                    if ((customerDetailsList.get(i).getAddresses() != null) && (customerDetailsList.get(i).getAddresses().size() > 0)) {
                        if (customerDetailsList.get(i).getAddresses().get(0).getAddress() != null && !customerDetailsList.get(i).getAddresses().get(0).getAddress().equals(""))
                            addressString = customerDetailsList.get(i).getAddresses().get(0).getAddress();
                        if (customerDetailsList.get(i).getAddresses().get(0).getCity() != null && !customerDetailsList.get(i).getAddresses().get(0).getCity().equals(""))
                            cityString = customerDetailsList.get(i).getAddresses().get(0).getCity();
                        if (customerDetailsList.get(i).getAddresses().get(0).getState() != null && !customerDetailsList.get(i).getAddresses().get(0).getState().equals(""))
                            stateString = customerDetailsList.get(i).getAddresses().get(0).getState();
                        if (customerDetailsList.get(i).getAddresses().get(0).getZipCode() != null && !customerDetailsList.get(i).getAddresses().get(0).getZipCode().equals(""))
                            zipCodeString = customerDetailsList.get(i).getAddresses().get(0).getZipCode();
                        if (customerDetailsList.get(i).getAddresses().get(0).getCountry() != null && !customerDetailsList.get(i).getAddresses().get(0).getCountry().equals(""))
                            countryString = customerDetailsList.get(i).getAddresses().get(0).getCountry();
                        // The three types are matched exactly. A type such as Billing or any other
                        // text matches none of them, leaves both flags empty, and they export as
                        // empty quoted fields.
                        if (customerDetailsList.get(i).getAddresses().get(0).getAddressType().equals("billingShippingSame")){
                            isBillingAddress = "1";
                            isShippingAddress = "1";
                        }
                        if (customerDetailsList.get(i).getAddresses().get(0).getAddressType().equals("billing")){
                            isBillingAddress = "1";
                            isShippingAddress = "0";
                        }
                        if (customerDetailsList.get(i).getAddresses().get(0).getAddressType().equals("shipping")){
                            isBillingAddress = "0";
                            isShippingAddress = "1";
                        }
                    }else {
                        isBillingAddress = "0";
                        isShippingAddress = "0";
                    }
                    // Every text field is wrapped in quotes with inner quotes doubled, so commas
                    // and quotes survive. For example, Ann "A", Co becomes "Ann ""A"", Co".
                    fullNameString    = "\"" + fullNameString.replace("\"", "\"\"")    + "\"";
                    customerCityString = "\"" + customerCityString.replace("\"", "\"\"") + "\"";
                    contactNo1         = "\"" + contactNo1.replace("\"", "\"\"")          + "\"";
                    Code          = "\"" + Code.replace("\"", "\"\"")           + "\"";
                    ContactPerson     = "\"" + ContactPerson.replace("\"", "\"\"")          + "\"";
                    EmailId    = "\"" + EmailId.replace("\"", "\"\"") + "\"";
                    AltPhone      = "\"" + AltPhone.replace("\"", "\"\"")     + "\"";
                    JobTitle         = "\"" + JobTitle.replace("\"", "\"\"")        + "\"";
                    customerZipCodeString = "\"" + customerZipCodeString.replace("\"", "\"\"") + "\"";
                    Description    = "\"" + Description.replace("\"", "\"\"")   + "\"";
                    addressString     = "\"" + addressString.replace("\"", "\"\"")    + "\"";
                    cityString        = "\"" + cityString.replace("\"", "\"\"")        + "\"";
                    stateString       = "\"" + stateString.replace("\"", "\"\"")      + "\"";
                    zipCodeString     = "\"" + zipCodeString.replace("\"", "\"\"")    + "\"";
                    countryString     = "\"" + countryString.replace("\"", "\"\"")    + "\"";
                    // The flags hold only "", "0" or "1", so they are quoted without doubling
                    // inner quotes.
                    isBillingAddress = "\"" + isBillingAddress + "\"";
                    isShippingAddress  = "\"" + isShippingAddress   + "\"";
                    // Field order must match writeCsvHeader, 17 fields in all, in the columns the
                    // customer import reads (CustomerImporter.verifyCustomerRecords), so the file
                    // restores. The import has no column for the email, description or state, and
                    // one pincode column for the customer and its address: the address's, else the
                    // customer's.
                    String row = fullNameString + "," + customerCityString + "," + contactNo1 + "," + Code + "," +
                            ContactPerson + "," + JobTitle + "," + AltPhone + ",\"\",\"\",\"\","
                            + (zipCodeString.equals("\"\"") ? customerZipCodeString : zipCodeString) + "," + addressString
                            + ",\"\"," + cityString + "," + countryString + "," + isBillingAddress + "," + isShippingAddress;
                    // The zip column compares the already quoted address zip with the
                    // two-character text "", so an empty address zip falls back to the customer's.
                    // For example, an address zip of empty and a customer zip of 560001 gives
                    // "560001".
                    bufferedWriter.write(row);
                    bufferedWriter.newLine();
                }
                // Flushed before the toast, so the message appears only after every row has been
                // handed to the file writer.
                bufferedWriter.flush();
                Toast.makeText(MainActivity.instance, fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            } else {
                bufferedWriter = writeCsvHeader(bufferedWriter);
                bufferedWriter.flush();
                Toast.makeText(MainActivity.instance,fileName + " "+ MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            }
            // The one-argument forms of these File calls set the flag for the owner only, and
            // their boolean results are ignored.
            exportFile.setReadable(true);
            exportFile.setExecutable(true);
            exportFile.setWritable(true);
            // Asks the media scanner to index the new file so other apps can see it.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{exportFile.toString()}, null, null);
        }
            catch(Exception exception){
                    // A FileNotFoundException means the writer could not be opened and shows the
                    // storage-access message. Any other exception is only printed, with no message
                    // to the user.
                    if(exception instanceof FileNotFoundException){
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
                    }
                exception.printStackTrace();
            }
            finally {
                // The writer is null when opening the file failed, so there is nothing to close;
                // otherwise closing it also closes the underlying FileWriter.
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
      }

    /**
     * Returns the importer's list of ProductStockInfo entries as is.
     */
    public ArrayList<ProductStockInfo> getCustomerGroups(){
        return database.getCustomerGroups();
    }

    // Names used by the customer screens, ImportExportFragment and the sheet tasks.
    public void setFragment(ImportExportFragment sheetWriter){
        this.sheetWriter = sheetWriter;
    }

    /**
     * Same field as setSyncManager; it is chosen when the argument's static type is
     * ImportDataFragment.
     */
    public void setFragment(ImportDataFragment syncManager){
        this.syncManager = syncManager;
    }

    /**
     * Same field as setDataSource; it is chosen when the argument's static type is
     * SalesOrderFragment.
     */
    public void setFragment(SalesOrderFragment dataSource){
        this.dataSource = dataSource;
    }

    /**
     * Makes the same importer call as getCustomerAt.
     */
    public CustomerDetails getCustomer(int id){
        return database.getCustomerRecord(id);
    }

    /**
     * Uses a new CustomerDbHandler on the context instead of the importer, so it works after
     * either constructor.
     */
    public ArrayList<Address2> getAttributes(String code){
        return new CustomerDbHandler(context).getAttributesByCustomerCode(code);
    }

    /**
     * Goes through findCustomerIdsFor, so it also applies accountId as the user name before the
     * lookup.
     */
    public ArrayList<Integer> getAttributeIds(String code){
        return findCustomerIdsFor(code);
    }

    /**
     * Same result as getGroupIdByName; both call findCustomerId.
     */
    public Integer findGroupIdByName(String name){
        return findCustomerId(name);
    }

    public Integer getGroupIdByName(String name){
        return findCustomerId(name);
    }

    /**
     * Ids of the orders whose address rows carry this customer code.
     */
    public ArrayList<Integer> getInvoiceIds(String code){
        return new CustomerDbHandler(context).getOrderIds(code);
    }

    /**
     * Deletes the orders with their items and address rows. Returns 1 when every order row was
     * deleted, 0 otherwise.
     */
    public int deleteInvoices(ArrayList<Integer> orderIds){
        return new CustomerDbHandler(context).deleteOrders(orderIds);
    }

    /**
     * Deletes through one handler, one id at a time, and ignores each result. An empty list
     * deletes nothing.
     */
    public void deleteAddresses(ArrayList<Customer> addresses){
        CustomerDbHandler store = new CustomerDbHandler(context);
        for (int i = 0; i < addresses.size(); i++) {
            store.deleteAddress(addresses.get(i).getId());
        }
    }

    /**
     * Alias for exportCustomersToCsv.
     */
    public void exportCustomersCsv(){
        exportCustomersToCsv();
    }

    /**
     * Alias for loadCustomerSpreadsheet; the result reaches
     * sheetWriter.onCustomerSpreadsheetCreated.
     */
    public void createCustomerSpreadsheet(){
        loadCustomerSpreadsheet();
    }

    /**
     * Alias for createAdditionalSheet; the result reaches
     * sheetWriter.onAttributesSpreadsheetCreated.
     */
    public void createAttributesSpreadsheet(){
        createAdditionalSheet();
    }

    /**
     * Reloads from a fresh importer on every call through loadCustomers.
     */
    public ArrayList<CustomerDetails> getCustomerDetails(){
        return loadCustomers();
    }

    /**
     * Cache filled by loadCustomerAttributes, or on the first getCustomerAttributeCount call, and
     * read only by that count.
     */
    private ArrayList<Address2> customerAttributes;
    /**
     * Loads the customer attributes with their groups, as written to the attribute sheet, for the
     * user id given.
     */
    public void loadCustomerAttributes(Integer userId){
        // Stores the id for the two count methods, then replaces the cache with a fresh load.
        this.customerId = userId;
        customerAttributes = loadCustomerSummaries();
    }

    /**
     * Same as loadCustomerAttributes.
     */
    public void setPage(Integer userId){
        loadCustomerAttributes(userId);
    }

    /**
     * Loads only when the cache is empty, so later calls return the same size until
     * loadCustomerAttributes reloads it. For example, a first call that loads 5 summaries returns
     * 5 on every later call, even if rows are added meanwhile.
     */
    public int getCustomerAttributeCount(){
        if (customerAttributes == null)
            customerAttributes = loadCustomerSummaries();
        return customerAttributes.size();
    }

    /**
     * Same as getCustomerAttributeCount, including its cache.
     */
    public int getAttributeCount(){
        return getCustomerAttributeCount();
    }

    /**
     * Always reloads and leaves the cache used by the count methods unchanged.
     */
    public ArrayList<Address2> getCustomerAttributes(){
        return loadCustomerSummaries();
    }

    /**
     * Sets searchQuery, the body both write tasks send.
     */
    public void setWriteBody(String writeBody){
        setSearchQuery(writeBody);
    }

    /**
     * Sets filterField, the range both write tasks use.
     */
    public void setWriteRange(String writeRange){
        setFilterField(writeRange);
    }

    /**
     * Sets index, the last count both write tasks send and their replies report.
     */
    public void setNextRow(int nextRow){
        setIndex(nextRow);
    }

    /**
     * Writes the body set by setWriteBody to the customer sheet range set by setWriteRange.
     */
    public void writeCustomers(){
        writeCustomerRows();
    }

    /**
     * Writes the body set by setWriteBody to the attribute sheet range set by setWriteRange.
     */
    public void writeAttributes(){
        writeAttributeRows();
    }
}
