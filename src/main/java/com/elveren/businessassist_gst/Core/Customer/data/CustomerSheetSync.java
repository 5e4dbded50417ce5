/*
 * Moves customer data between two local database helpers, a CSV input stream and remote
 * spreadsheet calls, and reports the asynchronous results to presenter subscribers. Callers first
 * fill shared fields through setters (stream, ids, row bounds, JSON payload, subscriber) and then
 * call a sync method. Each sync method builds a deferred Observable, runs it on the IO scheduler,
 * delivers the result on the Android main thread, and adds the subscription to the shared
 * CompositeSubscription. The synchronous lookup and insert methods call the database helpers only
 * when the resource flag isDataBringFromWeb is false; otherwise they return a default such as 0,
 * an empty list or a blank object. Many setters and sync methods have a second name that writes
 * the same field or calls the same method.
 */
package com.elveren.businessassist_gst.Core.Customer.data;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.network.auth.AuthException;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductStockInfo;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerTaskRunner;
import com.elveren.businessassist_gst.Core.Customer.data.remote.CustomerSheetsClient;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.data.model.CustomerPage;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Request state lives in plain fields, and a deferred body reads some of them on an IO thread when
 * it starts, so a setter called between a sync call and that start can change what the request
 * sends.
 */
public class CustomerSheetSync {

    /**
     * sheetId scopes counts through setLimit; startRow and endRow become the start and end of
     * fetchCustomers, and querySheetRange unboxes them when it builds its Observable, so both must
     * be set first.
     */
    private Integer sheetId, startRow, endRow;

    /**
     * Third argument of both row writes; setPageSize and setLastCount both write it.
     */
    private int lastCount;

    /**
     * Used on every call to read the isDataBringFromWeb flag, and once per constructor to build
     * both database helpers.
     */
    private Context context;

    /**
     * CSV source that readCsvFile reads when subscribed; importCustomers and readImportRows both
     * read from this same stream.
     */
    private InputStream inputStream;

    /**
     * writeJson is set by setWriteJson or setAccountName, spreadsheetId by setSpreadsheetId or
     * setWriteRange, tableName by setTableName or setAccountId and also used as the handler
     * filter, and range by setRange, which loadCustomerPage overwrites.
     */
    private String spreadsheetId, tableName, writeJson, range;

    /**
     * setEntries and setCustomers store the caller's list itself, so later changes to that list
     * before a save subscription starts are seen by the save.
     */
    private ArrayList<CustomerDetails> pendingEntries, entries;

    /**
     * Handed to a new CustomerTaskRunner through setResults before each of the four save calls.
     */
    private ArrayList<FailedEntry> records;

    /**
     * Source list for saveCustomerAttributes in mergeTags and for saveAttributes in
     * saveTagAttributes.
     */
    private ArrayList<Address2> tags;

    /**
     * Receives the parsed CSV rows from importCustomers; like every subscriber field, it must be
     * set before the sync method that uses it runs.
     */
    private CustomerPresenter.ImportSheetSubscriber importSubscriber;

    /**
     * Receives the parsed CSV rows from readImportRows, also reached through syncCustomerSheet.
     */
    private CustomerPresenter.ImportRowsSubscriber readSubscriber;

    /**
     * Also reached through syncCustomers, which only delegates to syncEntries.
     */
    private CustomerPresenter.CustomerRowsSubscriber groupSubscriber;

    /**
     * Also reached through syncCustomerDetails, which only delegates to syncTags.
     */
    private CustomerPresenter.CustomerDetailsSubscriber tagSubscriber;

    /**
     * Receives the FailedEntry list from mergeEntries through syncEntryList or refreshCustomers.
     */
    private CustomerPresenter.CustomerRefreshSubscriber entrySubscriber;

    /**
     * Receives the FailedEntry list from mergeTags through syncTagList or syncCustomerSummaries.
     */
    private CustomerPresenter.CustomerSummarySubscriber mergeSubscriber;

    /**
     * Receives the Spreadsheet from createCustomerSpreadsheet through syncDefaultSpreadsheet or
     * loadCustomerSpreadsheet.
     */
    private CustomerPresenter.CustomerSheetSubscriber rangeSubscriber;

    /**
     * Receives the Spreadsheet from createAttributeSpreadsheet through syncSpreadsheet or
     * createAdditionalSheet.
     */
    private CustomerPresenter.AdditionalSheetSubscriber spreadsheetSubscriber;

    /**
     * Receives the Integer from updateCustomerRows through syncCustomerRows or writeCustomers.
     */
    private CustomerPresenter.CustomerIdSubscriber rowCountSubscriber;

    /**
     * Receives the Integer from updateAttributeRows through syncAttributeRows or writeAttributes.
     */
    private CustomerPresenter.CustomerDeleteSubscriber columnCountSubscriber;

    /**
     * Receives the CustomerPage from fetchCustomers through querySheetRange or loadCustomerPage.
     */
    private CustomerPresenter.CustomerUpdateSubscriber querySubscriber;

    /**
     * Every async method adds its subscription here; only the two-argument constructor sets it, so
     * the async methods need that constructor, and unsubscribing the caller's group stops pending
     * deliveries.
     */
    private CompositeSubscription subscriptions;

    private org.json.JSONArray jsonData;

    /**
     * Serves single-record reads, writes and counts, and holds the filter and limit state set by
     * setFilterBy and setLimit, which later queries on the same handler depend on.
     */
    private CustomerDbHandler localStore;

    /**
     * Serves list reads, the bulk insert in insertRows and the party count.
     */
    private CustomerDb listStore;

    /**
     * Builds only the database helpers; subscriptions stays null, so this form suits the
     * synchronous lookup and insert methods.
     */
    public CustomerSheetSync(Context mActivity) {
        context = mActivity;
        pendingEntries = new ArrayList<>();
        entries = new ArrayList<>();
        localStore = new CustomerDbHandler(context);
        listStore = new CustomerDb(context);
    }

    /**
     * Takes the caller's CompositeSubscription so the async methods can register their
     * subscriptions in it.
     */
    public CustomerSheetSync(CompositeSubscription mGroup, Context mActivity) {

        subscriptions = mGroup;

        context = mActivity;

        pendingEntries = new ArrayList<>();
        entries = new ArrayList<>();
        localStore = new CustomerDbHandler(context);
        listStore = new CustomerDb(context);
    }

    /**
     * defer delays the client call until subscription, so writeJson, spreadsheetId and lastCount
     * are read then, not when this Observable is built. That is why setters may run after this
     * method but before syncCustomerRows subscribes.
     */
    private Observable<Integer> writeCustomerRows () {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    // Each subscription makes a new client and one blocking call on the IO thread;
                    // the four checked exceptions become onError, so they reach rowCountSubscriber
                    // on the main thread instead of escaping call().
                    return Observable.just(new CustomerSheetsClient()
                            .updateCustomerRows(writeJson, spreadsheetId, lastCount));
                } catch (InterruptedException | ExecutionException | org.json.JSONException |
                        AuthException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates the attribute spreadsheet when subscribed; unlike the row methods it also turns
     * UserRecoverableAuthIOException into onError, so the subscriber receives that recoverable
     * auth error.
     */
    private Observable<Spreadsheet> loadSpreadsheet () {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    return Observable.just(new CustomerSheetsClient()
                            .createAttributeSpreadsheet());
                } catch (InterruptedException | ExecutionException | org.json.JSONException |
                        AuthException |
                        UserRecoverableAuthIOException e) {
                    return Observable.error(e);
                }
            }
        });
    }


    /**
     * Same shape as loadSpreadsheet but calls createCustomerSpreadsheet; syncDefaultSpreadsheet
     * sends its result to rangeSubscriber.
     */
    private Observable<Spreadsheet> loadDefaultSpreadsheet () {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    return Observable.just(new CustomerSheetsClient()
                            .createCustomerSpreadsheet());
                } catch (InterruptedException | ExecutionException | org.json.JSONException |
                        AuthException |
                        UserRecoverableAuthIOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Unlike the field-reading deferrals, start, end, tableName and range are captured as final
     * parameters when this method is called, so setters run after querySheetRange do not change
     * the request.
     */
    private Observable<CustomerPage> loadRange (final int start, final int end, final String tableName, final String range) {
        return Observable.defer(new Func0<Observable<CustomerPage>>() {
            @Override
            public Observable<CustomerPage> call() {
                try {
                    return Observable.just(new CustomerSheetsClient()
                            .fetchCustomers(start, end, tableName, range));
                } catch (InterruptedException | ExecutionException | org.json.JSONException |
                        AuthException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    private Observable<ArrayList<String[]>> readCsvFile () {
        return Observable.defer(new Func0<Observable<ArrayList<String[]>>>() {
            @Override
            public Observable<ArrayList<String[]>> call() {
                try {
                    // The stream is read on the IO thread at subscription; any exception, checked
                    // or not, becomes onError for the subscriber.
                    return Observable.just(new CustomerTaskRunner().readCsv(inputStream));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    private Observable<ArrayList<FailedEntry>> mergeEntries () {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    // A new runner per subscription gets records through setResults before
                    // saveCustomers; this differs from saveEntryDetails only in the runner method
                    // and in the subscriber that gets the result.
                    CustomerTaskRunner mRunner = new CustomerTaskRunner();
                    mRunner.setResults(records);
                    return Observable.just(mRunner.saveCustomers(entries));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    private Observable<ArrayList<FailedEntry>> mergeTags () {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    // Same pattern for tags with saveCustomerAttributes, whereas saveTagAttributes
                    // calls saveAttributes on the same list.
                    CustomerTaskRunner mRunner = new CustomerTaskRunner();
                    mRunner.setResults(records);
                    return Observable.just(mRunner.saveCustomerAttributes(tags));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * This saves customer details from entries. Its result goes to
     * groupSubscriber through syncEntries.
     */
    private Observable<ArrayList<FailedEntry>> saveEntryDetails () {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CustomerTaskRunner mRunner = new CustomerTaskRunner();
                    mRunner.setResults(records);
                    return Observable.just(mRunner.saveCustomerDetails(entries));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * This saves tags through saveAttributes. Its result goes to tagSubscriber
     * through syncTags.
     */
    private Observable<ArrayList<FailedEntry>> saveTagAttributes () {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CustomerTaskRunner mRunner = new CustomerTaskRunner();
                    mRunner.setResults(records);
                    return Observable.just(mRunner.saveAttributes(tags));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Like writeCustomerRows, this reads writeJson, spreadsheetId and lastCount when subscribed, not
     * when built.
     */
    private Observable<Integer> writeAttributeRows () {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    // Shares writeJson, spreadsheetId and lastCount with writeCustomerRows; if
                    // writeCustomers and writeAttributes are called back to back with setters in
                    // between, the first body may not have started yet and can read the second
                    // payload.
                    return Observable.just(new CustomerSheetsClient()
                            .updateAttributeRows(writeJson, spreadsheetId, lastCount));

                } catch (InterruptedException | ExecutionException | org.json.JSONException |
                        AuthException e) {
                    return Observable.error(e);
                }
            }
        });
    }


    /**
     * setLimit(sheetId) runs whether or not the flag is set; with the flag true this returns 0,
     * yet the handler still keeps the new limit.
     */
    public int countCustomers () {
        int status = 0;
        localStore.setLimit(sheetId);
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.getCustomerCount();
        }
        return status;
    }

    /**
     * index goes to addCustomerDetailsAt as the position argument; 0 comes back both when the flag
     * skips the insert and when the call itself returns 0.
     */
    public int addEntry (CustomerDetails entry, int index) {
        int status = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.addCustomerDetailsAt(entry, index);
        }
        return status;
    }

    /**
     * Returns the long from addCustomer, or 0 when the flag skips the insert, so a 0 alone does
     * not show whether the insert ran.
     */
    public long addRow (Customer Entry) {
        long row = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            row = localStore.addCustomer(Entry);
        }
        return row;
    }

    public long addTag (Address2 tag) {
        long row = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            row = localStore.addAddress(tag);
        }
        return row;
    }

    /**
     * The status argument is passed unchanged as the second argument of addAddressAt.
     */
    public long addTagAt (Address2 tag, int status) {
        long row = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            row = localStore.addAddressAt(tag, status);
        }
        return row;
    }

    public long addCategory (TaxDetails category) {
        long row = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            row = localStore.addMasterAttribute(category);
        }
        return row;
    }

    /**
     * The status argument is passed unchanged as the second argument of updateMasterAttribute.
     */
    public long updateCategory (TaxDetails category, int status) {
        long row = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            row = localStore.updateMasterAttribute(category, status);
        }
        return row;
    }

    public long addEntryRow (CustomerDetails entry) {
        long row = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            row = localStore.addCustomerDetails(entry);
        }
        return row;
    }

    /**
     * index is passed unchanged as the second argument of addCustomerGroup.
     */
    public long addLabel (String label, int index) {
        long status = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.addCustomerGroup(label, index);
        }
        return status;
    }

    public long updateValue (String reference, String key) {
        long status = 0;
        // setFilterBy(tableName) runs before the flag check, so the handler filter changes even
        // when replaceCode is skipped.
        localStore.setFilterBy(tableName);
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.replaceCode(reference, key );
        }
        return status;
    }

    /**
     * Writes lastCount, the same field as setLastCount, so it sets the count passed to both row
     * writes, not the bounds used by querySheetRange.
     */
    public void setPageSize (int size) {
        lastCount = size;
    }

    public void setSpreadsheetSubscriber (CustomerPresenter.AdditionalSheetSubscriber mSubscriber) {
        spreadsheetSubscriber = mSubscriber;
    }

    public void setRangeSubscriber (CustomerPresenter.CustomerSheetSubscriber mSubscriber) {
        rangeSubscriber = mSubscriber;
    }

    public void setReadSubscriber (CustomerPresenter.ImportRowsSubscriber mSubscriber) {
        readSubscriber = mSubscriber;
    }

    public void setImportSubscriber (CustomerPresenter.ImportSheetSubscriber mSubscriber) {
        importSubscriber = mSubscriber;
    }

    public void setQuerySubscriber (CustomerPresenter.CustomerUpdateSubscriber mSubscriber) {
        querySubscriber = mSubscriber;
    }


    public void setColumnCountSubscriber (CustomerPresenter.CustomerDeleteSubscriber mSubscriber) {
        columnCountSubscriber = mSubscriber;
    }


    public void setRowCountSubscriber (CustomerPresenter.CustomerIdSubscriber mSubscriber) {
        rowCountSubscriber = mSubscriber;
    }

    public void setTagSubscriber (CustomerPresenter.CustomerDetailsSubscriber mSubscriber) {
        tagSubscriber = mSubscriber;
    }

    public void setGroupSubscriber (CustomerPresenter.CustomerRowsSubscriber mSubscriber) {
        groupSubscriber = mSubscriber;
    }


    public void setMergeSubscriber (CustomerPresenter.CustomerSummarySubscriber mSubscriber) {
        mergeSubscriber = mSubscriber;
    }


    public void setEntrySubscriber (CustomerPresenter.CustomerRefreshSubscriber mSubscriber) {
        entrySubscriber = mSubscriber;
    }


    public void setInputStream (InputStream mStream) {
        inputStream = mStream;
    }

    /**
     * Read by countCustomers and countEntries, which pass it to setLimit before counting.
     */
    public void setSheetId (Integer id) {
        sheetId = id;
    }

    public void setSpreadsheetId (String id) {
        spreadsheetId = id;
    }

    public void setEntries (ArrayList<CustomerDetails> list) {
        entries = list;
    }

    public void setJsonData (org.json.JSONArray jsonData) {
        this.jsonData = jsonData;
    }


    /**
     * id goes to deleteCustomerAddress; the result is 0 when the flag skips the delete.
     */
    public int deleteRow (Integer id) {
        int row = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            row = localStore.deleteCustomerAddress(id);
        }
        return row;
    }



    public CustomerDetails findEntry (int index) {
        // With the flag true this returns the new blank CustomerDetails, not null; otherwise it
        // returns whatever getCustomerByAssociationId returns.
        CustomerDetails line = new CustomerDetails();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            line = localStore.getCustomerByAssociationId(index);
        }
        return line;
    }


    public void importCustomers () {
        // Needs setInputStream and importSubscriber first; parsed rows arrive on the main thread.
        subscriptions.add(readCsvFile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(importSubscriber));
    }


    public void setAccountName (String name) {
        // Writes writeJson, the same field as setWriteJson, so the last call to either sets the
        // payload of the next row write.
        writeJson = name;
    }


    public void setRecords (ArrayList<FailedEntry> mList) {
        records = mList;
    }


    /**
     * index goes to deleteMasterAttribute; 0 is returned when the flag skips the delete.
     */
    public int deleteEntryAt (int index) {
        int status = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.deleteMasterAttribute(index);
        }
        return status;
    }

    public void querySheetRange () {
        // loadRange is called here, so startRow and endRow are unboxed now; if either is still
        // null, a NullPointerException is thrown on this calling thread and never reaches
        // querySubscriber.
        subscriptions.add(loadRange(startRow, endRow, tableName, range)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(querySubscriber));
    }

    public void setStartRow (Integer start) {
        startRow = start;
    }

    public void setTableName (String name) {
        tableName = name;
    }

    public void setTags (ArrayList<Address2> mList) {
        tags = mList;
    }

    public int removeTagAt (int index) {
        int status = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.deleteCustomerAttribute(index);
        }
        return status;
    }

    /**
     * The bulk insert goes to listStore.addAddresses, not to localStore.
     */
    public long insertRows(ArrayList<Customer> lines) {
        long status = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = listStore.addAddresses(lines);
        }
        return status;
    }

    public void setEndRow (Integer end) {
        endRow = end;
    }

    public CustomerDetails findEntryByName (String name ) {
        // With the flag true this returns the new blank CustomerDetails instead of querying by
        // name.
        CustomerDetails line = new CustomerDetails();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            line = localStore.getCustomerDetailsByName(name);
        }
        return line;
    }

    public void readImportRows () {
        // Reads the same inputStream as importCustomers; only the subscriber differs.
        subscriptions.add(readCsvFile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(readSubscriber));
    }

    public void syncEntries () {
        subscriptions.add(saveEntryDetails().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupSubscriber));
    }

    public ArrayList<Integer> findEntryIds (String code) {
        // With the flag true the empty list is returned, so callers get no ids rather than null.
        ArrayList<Integer> lines = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            lines = localStore.getAddressIdsByCode(code);
        }
        return lines;
    }

    public TaxDetails findCategory (int index) {
        TaxDetails category = new TaxDetails();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            category = localStore.getMasterAttribute(index);
        }
        return category;
    }

    public void syncTags () {
        subscriptions.add(saveTagAttributes().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tagSubscriber));
    }

    /**
     * Here the filter is set inside the flag check, so with the flag true the handler filter is
     * left unchanged.
     */
    public ArrayList<Integer> findTagIds(String name) {
        ArrayList<Integer> lines = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            localStore.setFilterBy(tableName);
            lines = localStore.getCustomerIds(name);
        }
        return lines;
    }


    public Address2 findTag (int index) {
        Address2 attribute = new Address2();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            attribute = localStore.getCustomerAttribute(index);
        }
        return attribute;
    }

    /**
     * Sets the handler filter to tableName before checkIfCustomerExists, so the check runs under
     * the tableName set last.
     */
    public Boolean hasEntry(String name) {
        Boolean status = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            localStore.setFilterBy(tableName);
            status = localStore.checkIfCustomerExists(name);

        }
        return status;
    }

    public void syncEntryList () {
        subscriptions.add(mergeEntries().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entrySubscriber));
    }

    /**
     * Same filter-then-check order as hasEntry, using checkIfAttributeExists.
     */
    public Boolean hasCategory(String category) {
        Boolean status = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            localStore.setFilterBy(tableName);
            status = localStore.checkIfAttributeExists(category);
        }
        return status;
    }

    public void syncTagList () {
        subscriptions.add(mergeTags().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mergeSubscriber));
    }


    /**
     * No filter is set here, unlike hasEntry and hasCategory, so isAddressPresent runs under
     * whatever filter the handler last received.
     */
    public Boolean hasDuplicate(String code) {
        Boolean status = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.isAddressPresent(code);

        }
        return status;
    }


    public void syncDefaultSpreadsheet () {
        subscriptions.add(loadDefaultSpreadsheet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rangeSubscriber));
    }

    /**
     * The lookup goes to listStore.getAddressesByCode; with the flag true the empty list is
     * returned.
     */
    public ArrayList<Customer> findRows(String name) {
        ArrayList<Customer> lines = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            lines = listStore.getAddressesByCode(name);
        }
        return lines;
    }

    public void syncSpreadsheet () {

        subscriptions.add(loadSpreadsheet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spreadsheetSubscriber));
    }

    /**
     * Returns checkIfKeyExists unchanged, so true here means that check returned true.
     */
    public Boolean isUnique (String name) {
        Boolean status = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.checkIfKeyExists(name);
        }
        return status;
    }

    /**
     * Needs setWriteJson or setAccountName, setWriteRange or setSpreadsheetId, setLastCount or
     * setPageSize, and rowCountSubscriber before the call.
     */
    public void syncCustomerRows () {
        subscriptions.add(writeCustomerRows().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rowCountSubscriber));
    }


    public int findCategoryId (String label) {

        int status = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // With the flag true this returns 0 without looking up the label.
            status = localStore.getMasterAttributeId(label);
        }
        return status;
    }


    public void syncAttributeRows () {

        // Needs the same three fields as syncCustomerRows plus columnCountSubscriber before the
        // call.
        subscriptions.add(writeAttributeRows()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(columnCountSubscriber));
    }


    /**
     * With the flag true this returns 0 instead of the highest party id.
     */
    public int getLastPartyId () {
        int status = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.getHighestPartyId();
        }
        return status;
    }

    public ArrayList<Address2> findTags (String label) {
        ArrayList<Address2> list = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            list = listStore.getCustomerAttributesByKey(label);
        }
        return list;
    }

    public Boolean isMatched(String label) {
        // Starts at null, not false, so with the flag true the result is null and unboxing it into
        // a boolean throws a NullPointerException.
        Boolean status = null;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            status = localStore.isCustomerGroupPresent(label);
        }
        return status;
    }

    public ArrayList<TaxDetails> loadCategories() {
        ArrayList<TaxDetails> list = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            list = listStore.getMasterAttributes();
        }
        return list;
    }

    public int getGroupIdByName(String key) {
        Integer id = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // The Integer from the handler is unboxed on return to int.
            id = localStore.getGroupIdByName(key);
        }
        return  id;
    }


    public ArrayList<Address2> loadTags() {
        ArrayList<Address2> list = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            list = listStore.getAdditionalAttributes();
        }
        return list;
    }

    public  ArrayList<CustomerDetails> loadEntries() {
        ArrayList<CustomerDetails> list = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            list = listStore.getCustomers();
        }
        return list;
    }


    public void setRange (String value) {
        range  = value;
    }


    public ArrayList<String> loadNames() {
        ArrayList<String> list = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            list = listStore.getAllGroups();
        }
        return list;
    }

    /**
     * setLimit(sheetId) scopes this count, and it is applied only when the flag is false, unlike
     * countCustomers.
     */
    public int countEntries() {
        int count = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            localStore.setLimit(sheetId);
            count = localStore.getCustomerAttributeCount();
        }
        return count;
    }

    /**
     * With the flag true this returns the empty list without querying groups.
     */
    public ArrayList<ProductStockInfo> loadCustomerGroups() {
        ArrayList<ProductStockInfo> list = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            list = listStore.getAllCustomerGroups();
        }
        return list;
    }

    /**
     * listStore supplies this count, not localStore, so it may differ from the
     * customer count of countCustomers.
     */
    public int countListEntries() {
        // The Integer from getPartyCount is unboxed on return to int.
        Integer count = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            count = listStore.getPartyCount();
        }
        return count;
    }

    // Names used by CustomerPresenter for the setters and sync methods above.
    public void setSubscriber (CustomerPresenter.ImportSheetSubscriber mSubscriber) {
        // The overload is chosen by the argument's static type; for example, passing a
        // CustomerUpdateSubscriber selects the last overload and sets querySubscriber.
        importSubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.ImportRowsSubscriber mSubscriber) {
        readSubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.CustomerRowsSubscriber mSubscriber) {
        groupSubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.CustomerDetailsSubscriber mSubscriber) {
        tagSubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.CustomerRefreshSubscriber mSubscriber) {
        entrySubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.CustomerSummarySubscriber mSubscriber) {
        mergeSubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.CustomerSheetSubscriber mSubscriber) {
        rangeSubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.AdditionalSheetSubscriber mSubscriber) {
        spreadsheetSubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.CustomerIdSubscriber mSubscriber) {
        rowCountSubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.CustomerDeleteSubscriber mSubscriber) {
        columnCountSubscriber = mSubscriber;
    }

    public void setSubscriber (CustomerPresenter.CustomerUpdateSubscriber mSubscriber) {
        querySubscriber = mSubscriber;
    }

    /**
     * Writes records, the list handed to each CustomerTaskRunner through setResults, like
     * setRecords.
     */
    public void setSheetRows (ArrayList<FailedEntry> mList) {
        records = mList;
    }

    public void setCustomers (ArrayList<CustomerDetails> list) {
        entries = list;
    }

    public void setCustomerSummaries (ArrayList<Address2> mList) {
        tags = mList;
    }

    /**
     * Writes startRow, like setStartRow; for example, setPageNumber(3) and setOffset(20) make
     * querySheetRange call fetchCustomers(3, 20, tableName, range).
     */
    public void setPageNumber (Integer page) {
        startRow = page;
    }

    public void setOffset (int offset) {
        endRow = offset;
    }

    /**
     * Writes tableName, like setTableName, which also changes the filter used by hasEntry,
     * hasCategory, findTagIds and updateValue.
     */
    public void setAccountId (String id) {
        tableName = id;
    }

    public void setWriteJson (String json) {
        writeJson = json;
    }

    /**
     * Writes spreadsheetId, the second argument of both row writes and, through loadCustomerPage,
     * the range sent to fetchCustomers.
     */
    public void setWriteRange (String writeRange) {
        spreadsheetId = writeRange;
    }

    public void setLastCount (int count) {
        lastCount = count;
    }

    public void syncCustomerSheet () {
        // These alias methods only delegate, so each pair of names produces the same subscription
        // and the same subscriber.
        readImportRows();
    }

    public void syncCustomers () {
        syncEntries();
    }

    public void syncCustomerDetails () {
        syncTags();
    }

    public void refreshCustomers () {
        syncEntryList();
    }

    public void syncCustomerSummaries () {
        syncTagList();
    }

    public void loadCustomerSpreadsheet () {
        syncDefaultSpreadsheet();
    }

    public void createAdditionalSheet () {
        syncSpreadsheet();
    }

    /**
     * Loads one page of store customers: page from setPageNumber, offset from setOffset, action
     * from setAccountId and the calling screen from setSpreadsheetId. Results go to querySubscriber.
     */
    public void loadCustomerPage () {
        // Overwrites range with spreadsheetId, so a value from setRange is discarded; for example,
        // setWriteRange("A") followed by this call sends "A" as the range.
        range = spreadsheetId;
        querySheetRange();
    }

    public void writeCustomers () {
        // Delegates to syncCustomerRows, so the result goes to rowCountSubscriber.
        syncCustomerRows();
    }

    public void writeAttributes () {
        // Delegates to syncAttributeRows, so the result goes to columnCountSubscriber.
        syncAttributeRows();
    }
}
