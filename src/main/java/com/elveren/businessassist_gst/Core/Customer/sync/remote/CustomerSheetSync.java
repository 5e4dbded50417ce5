/*
 * Backs up customer data to Google Sheets and fetches pages of customers from the active store's
 * REST endpoint. Each network job runs in an AsyncTask, and the public methods wait for its result
 * with get(). Creating a spreadsheet builds a titled sheet with a fixed header row. Row updates
 * parse caller-supplied JSON into a ValueRange and write it into the spreadsheet id taken from the
 * settings loaded at construction. Customer fetches sign each request with OAuth 1.0 HMAC-SHA1 and
 * keep the totals from the response headers in static fields, while progress dialogs and error
 * reactions are posted to MainActivity's UI thread.
 */
package com.elveren.businessassist_gst.Core.Customer.sync.remote;

import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.auth.BasicScheme;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.HttpResponse;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.HttpGet;
import com.github.scribejava.core.services.HMACSha1SignatureService;
import com.github.scribejava.core.services.TimestampServiceImpl;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.BatchUpdateSpreadsheetRequest;
import com.google.api.services.sheets.v4.model.CellData;
import com.google.api.services.sheets.v4.model.ExtendedValue;
import com.google.api.services.sheets.v4.model.GridData;
import com.google.api.services.sheets.v4.model.GridProperties;
import com.google.api.services.sheets.v4.model.Request;
import com.google.api.services.sheets.v4.model.RowData;
import com.google.api.services.sheets.v4.model.Sheet;
import com.google.api.services.sheets.v4.model.SheetProperties;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.google.api.services.sheets.v4.model.SpreadsheetProperties;
import com.google.api.services.sheets.v4.model.UpdateSpreadsheetPropertiesRequest;
import com.google.api.services.sheets.v4.model.UpdateValuesResponse;
import com.google.api.services.sheets.v4.model.ValueRange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.Customer.importer.CustomerImporter;
import com.elveren.businessassist_gst.Core.Customer.data.model.CustomerPage;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.ConnectionHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

/**
 * Uses MainActivity.instance as the context for its helpers, dialogs, string resources and
 * authorisation intents. The progress helpers do nothing when that instance is null.
 */
public class CustomerSheetSync {

    /**
     * Static, so both create tasks share it. Only their catch blocks write it, so it keeps the
     * last creation error even after a later creation succeeds.
     */
    public static Exception lastSheetError;
    public static Exception syncError;
    /**
     * Holds the spreadsheet returned by the most recent successful create call of either kind;
     * each success replaces it.
     */
    public static Spreadsheet createdSpreadsheet;
    /**
     * Set from the response headers of the latest customer fetch. Because they are static, they
     * keep their values across fetches and across instances.
     */
    public static Integer customersCount;
    public static Integer customerPageCount;
    private String sheetKey = "";
    private String sheetName = "";
    /**
     * Settings snapshot whose customer and attribute spreadsheet ids decide where rows are written
     * and whether an existing customer sheet is retitled before a new one is created.
     */
    private PrintSettings sheetConfig = null;
    private AppUtils dbHelper = null;
    private BusinessDatabaseHelper userStore = null;
    private ConnectionHelper playServicesHelper;
    /**
     * Created by showProgressDialog on the UI thread and read by hideProgressDialog, so a hide on
     * this instance must follow a show.
     */
    ProgressDialog progressDialog;
    /**
     * Written during a customer fetch: the first stored user profile supplies userEmail and
     * sessionToken, and the remaining fields hold the signed parameter string and URLs of the
     * latest request.
     */
    String oauthParams, signatureUrl, sessionToken, customersUrl, userEmail;
    JSONArray customerCache;
    /**
     * Per-instance error slot, set by the write tasks just before showSyncError reads it; creation
     * errors go to the static lastSheetError instead.
     */
    private Exception lastError = null;
    /**
     * Inputs passed from updateCustomerRows and updateAttributeRows to the write tasks. Each call
     * overwrites them before starting its task, and the task reads them in doInBackground.
     */
    private String writeRange, writeJson;
    private int lastCount;

    public CustomerSheetSync() {
        playServicesHelper = new ConnectionHelper(MainActivity.instance);
        dbHelper = new AppUtils(MainActivity.instance);
        userStore = new BusinessDatabaseHelper(MainActivity.instance);
        sheetConfig = new PrintSettings();
        customerCache = new JSONArray();
        // Replaces the default PrintSettings with the stored ones. Spreadsheet ids saved after
        // this point are not seen by this instance.
        sheetConfig = dbHelper.loadSettingsFromDb();
    }

    /**
     * Uses hide() rather than dismiss(), so the dialog is only made invisible; the work is posted
     * because dialogs must be touched on the UI thread.
     */
    private void hideProgressDialog() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing())
                        progressDialog.hide();

                }
            });
        }
    }

    /**
     * Called from background threads, so every reaction is posted to the UI thread. The exception
     * type picks the reaction: the Play Services availability dialog, the authorisation intent, or
     * a generic failure toast.
     */
    private void showSyncError() {
        if (lastError != null) {
            if (lastError instanceof GooglePlayServicesAvailabilityIOException) {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The connection status code carried by the exception tells the helper
                        // which availability dialog to show.
                        int errorCode = ((GooglePlayServicesAvailabilityIOException) lastError).getConnectionStatusCode();
                        playServicesHelper.showPlayServicesErrorDialog(errorCode);
                    }
                });
            } else if (lastError instanceof UserRecoverableAuthIOException) {
                // Starting the exception's intent lets the user grant the account access. The
                // answer returns to MainActivity under REQUEST_AUTHORIZATION.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MainActivity.instance.startActivityForResult(
                                    ((UserRecoverableAuthIOException) lastError).getIntent(),
                                    ConnectionHelper.REQUEST_AUTHORIZATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Any other exception only produces the generic failed_msg toast.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            Log.d("mError",""+lastError.getMessage());
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Creation and writing share ImportExportFragment's static dialog and differ only in its
     * message. A throwaway fragment is created only so that initProgressDialog can set up that
     * static dialog when none exists yet.
     */
    private void showCreateProgress() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImportExportFragment importExportFragment = new ImportExportFragment();
                        if (ImportExportFragment.progressDialog == null) {
                            importExportFragment.initProgressDialog();
                           ImportExportFragment.progressDialog.setMessage(MainActivity.instance.getString(R.string.create_sheet_progress));
                            ImportExportFragment.progressDialog.show();
                        } else {
                            ImportExportFragment.progressDialog.setMessage(MainActivity.instance.getString(R.string.create_sheet_progress));
                            ImportExportFragment.progressDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        }
    }


    /**
     * Hides the shared static dialog, first setting it up if it is still null, so the hide call
     * always has a dialog to act on.
     */
    private void hideCreateProgress() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImportExportFragment importExportFragment = new ImportExportFragment();
                    if (ImportExportFragment.progressDialog == null) importExportFragment.initProgressDialog();
                    ImportExportFragment.progressDialog.hide();

                }
            });

        }
    }


    /**
     * Shows the same static dialog used for creation, now with the write message. If the dialog is
     * already visible, its text is simply replaced.
     */
    private void showWriteProgress() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImportExportFragment importExportFragment = new ImportExportFragment();
                    if (ImportExportFragment.progressDialog == null) importExportFragment.initProgressDialog();
                    ImportExportFragment.progressDialog.setMessage(MainActivity.instance.getString(R.string.create_sheet_write_progress));
                    ImportExportFragment.progressDialog.show();
                }
            });

        }
    }


    private void hideWriteProgress() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImportExportFragment importExportFragment = new ImportExportFragment();
                    if (ImportExportFragment.progressDialog == null) importExportFragment.initProgressDialog();
                    ImportExportFragment.progressDialog.hide();
                }
            });

        }
    }


    /**
     * Builds a new dialog on each call and stores it in progressDialog, so a dialog from an
     * earlier call that was not hidden loses its only reference here.
     */
    private void showProgressDialog() {

        if (MainActivity.instance != null) {

            MainActivity.instance.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            progressDialog = new ProgressDialog(MainActivity.instance);
                            progressDialog.setMessage(MainActivity.instance.getString(R.string.please_wait));
                            progressDialog.show();
                        }
                    });
        }
    }


    /**
     * execute() starts the task and get() blocks until doInBackground returns, so the caller
     * receives the new spreadsheet directly. A null result means creation failed, and the
     * exception is in lastSheetError.
     */
    public Spreadsheet createCustomerSpreadsheet() throws InterruptedException,
            ExecutionException {
        return new CustomerSheetCreateTask(MainActivity.sheetsCredential)
                .execute()
                .get();

    }


    /**
     * Same blocking pattern, for the five-column attribute spreadsheet; unlike the customer
     * version, no earlier spreadsheet is retitled.
     */
    public Spreadsheet createAttributeSpreadsheet() throws InterruptedException,
            ExecutionException {
        return new AttributeSheetCreateTask(MainActivity.sheetsCredential)
                .execute()
                .get();

    }


    /**
     * The task takes no parameters and reads these shared fields, so they must be set before
     * execute(). The result is the updated row count, 0 when no customer spreadsheet id is saved,
     * or null when the write threw.
     */
    public Integer updateCustomerRows(String writeJson, String range, int lastCount) throws InterruptedException,
            ExecutionException {

        this.writeRange = range;
        this.writeJson = writeJson;
        this.lastCount = lastCount;
        return new CustomerSheetWriteTask(MainActivity.sheetsCredential)
                .execute()
                .get();

    }

    /**
     * Same hand-off through the shared fields, but the rows go to the saved attribute spreadsheet
     * id.
     */
    public Integer updateAttributeRows(String writeJson, String range, int lastCount) throws InterruptedException,
            ExecutionException {

        this.writeRange = range;
        this.writeJson = writeJson;
        this.lastCount = lastCount;
        return new AttributeSheetWriteTask(MainActivity.sheetsCredential)
                .execute()
                .get();

    }


    /**
     * Blocks until one page of customers has been requested and read. action and calledFrom only
     * decide whether the progress dialog is shown.
     */
    public CustomerPage fetchCustomers(int page, int perPage, String action, String calledFrom) throws InterruptedException,
            ExecutionException {
        return new CustomerFetchTask(page, perPage, action, calledFrom)
                .execute()
                .get();

    }

    /**
     * Produces the OAuth 1.0 signature for a signature base string such as "GET&<encoded
     * endpoint>&<encoded params>".
     */
    public String hmacSignature(String consumerSecret, String url) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {

        Mac mac = Mac.getInstance("HMAC-SHA1");
        byte[] secretByte = consumerSecret.getBytes("UTF-8");
        SecretKeySpec secret = new SecretKeySpec(secretByte, "HMAC-SHA1");
        mac.init(secret);
//Create signature ...
        HMACSha1SignatureService signatureService = new HMACSha1SignatureService();
        // The signature service computes HMAC-SHA1 keyed by the consumer secret with an empty
        // token secret, since no OAuth token takes part in these requests.
        String mData = signatureService.getSignature(url, consumerSecret, "");

        // Encoded here so the fetch task can append the signature to its query string without
        // encoding it again.
        String encodedSigniture = URLEncoder.encode(mData, "UTF-8");

        return encodedSigniture;
    }

    /**
     * Writes one batch of customer rows to the saved customer spreadsheet and hides the shared
     * write dialog once the last batch has been written.
     */
    private class CustomerSheetWriteTask extends AsyncTask<Void, Void, Integer> {
        private Sheets sheetsService = null;

        public CustomerSheetWriteTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

            // Each task builds its own Sheets client, authorised with the account credential
            // passed by the caller.
            sheetsService = new Sheets.Builder(
                    transport,
                    jsonFactory,
                    credential
            ).setApplicationName(MainActivity.instance.getString(R.string.app_name)).build();

        }

        @Override
        protected void onPreExecute() {
            showWriteProgress();
        }

        @Override
        protected void onPostExecute(Integer output) {
            onWriteFinished(output);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                // On any exception, doInBackground records it in lastError, triggers showSyncError
                // and returns null, so both get() and onPostExecute receive null.
                return updateRows();
            } catch (Exception e) {
                Log.d("ExceptionWrite","" + e);
                lastError = e;
                showSyncError();
            }

            return null;
        }

        private Integer updateRows() throws IOException {
            Type collectionType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("valueRangeType", "" + collectionType);
            Log.d("valueRange", "" + writeRange);
            Log.d("write", "" + writeJson);
            Gson gson = new Gson();

            // Gson fills ValueRange by field name, so writeJson must use ValueRange's property
            // names, such as values, for the cells to be picked up.
            ValueRange valueRange = gson.fromJson(writeJson, collectionType);
            String spreadSheetId = sheetConfig.getCustomerSpreadsheetId();
            int updatedRow = 0;
            // An empty id means no customer spreadsheet is configured. The write is skipped and 0
            // is returned, the same value as a write that changed no rows.
            if (!spreadSheetId.equals("")) {

                // With USER_ENTERED, Sheets parses each value as if it had been typed, so numeric
                // text becomes a number and text starting with "=" becomes a formula. writeRange
                // selects the target cells.
                UpdateValuesResponse response = sheetsService.spreadsheets().values().update(spreadSheetId, writeRange, valueRange)
                        .setValueInputOption("USER_ENTERED")
                        .execute();


                updatedRow = response.getUpdatedRows();
                Log.d("updatedRow", "" + updatedRow);
            }

            return updatedRow;
        }

        /**
         * Runs on the UI thread after each batch. The dialog is hidden only when lastCount is one
         * more than the number of expanded customers. For example, with 40 expanded customers, the
         * batch called with lastCount 41 hides it and earlier batches leave it showing.
         */
        protected void onWriteFinished(Integer count) {

            new BusinessDatabaseHelper(MainActivity.instance);
            CustomerImporter customerImporter = new CustomerImporter(MainActivity.instance);
            int productCount = customerImporter.getExpandedCustomers().size();
            Log.d("lastCount", "" + lastCount);

            if (lastCount == productCount + 1) {

                hideWriteProgress();

            }

        }
    }


    /**
     * Retitles any existing customer spreadsheet and creates a fresh one with the 17-column header
     * row, reporting failures through lastSheetError.
     */
    private class CustomerSheetCreateTask extends AsyncTask<Void, Void, Spreadsheet> {
        private Sheets sheetsService = null;
        private Drive driveService = null;

        public CustomerSheetCreateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();


            sheetsService = new Sheets.Builder(
                    transport,
                    jsonFactory,
                    credential
            ).setApplicationName(MainActivity.instance.getString(R.string.app_name)).build();

            driveService = new Drive.Builder(
                    transport,
                    jsonFactory,
                    MainActivity.driveCredential
            ).setApplicationName(MainActivity.instance.getString(R.string.app_name)).build();


            Log.d("mService", "" + sheetsService);

        }

        @Override
        protected void onPreExecute() {
            showCreateProgress();
        }

        @Override
        protected void onPostExecute(Spreadsheet output) {
            onCreated(output);
        }

        /**
         * Failures are stored in the static lastSheetError. Play Services errors show the
         * availability dialog and recoverable authorisation errors launch the consent intent, and
         * each of those two returns null at once; any other exception is only logged and ends in
         * null below.
         */
        @Override
        protected Spreadsheet doInBackground(Void... params) {

            try {


                return createSpreadsheet();


            } catch (Exception e) {
                Log.d("Exception", "" + e);
                lastSheetError = e;

                if (lastSheetError != null) {
                    if (lastSheetError instanceof GooglePlayServicesAvailabilityIOException) {

                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int errorCode = ((GooglePlayServicesAvailabilityIOException) lastSheetError)
                                            .getConnectionStatusCode();
                                    playServicesHelper.showPlayServicesErrorDialog(errorCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Returns while the dialog is still only queued on the UI thread, so the
                        // caller of get() may already hold its null result when the dialog
                        // appears.
                        return null;


                    } else if (lastSheetError instanceof UserRecoverableAuthIOException) {


                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastSheetError)
                                                .getIntent(),
                                        ConnectionHelper.REQUEST_AUTHORIZATION);
                            }
                        });
                        return null;

                    }
                }

                // Reached only for exceptions of neither type above; they are logged and the
                // method returns null.
                Log.d("mLastError", "" + lastSheetError.getMessage());


            }


            return null;

        }

        /**
         * Builds and creates the new customer spreadsheet. When a spreadsheet id is already saved,
         * that spreadsheet is retitled first, so its data stays in the account under the backup
         * title while a new one is made.
         */
        private Spreadsheet createSpreadsheet() throws IOException {
            SpreadsheetProperties oldProperties = new SpreadsheetProperties();
            String spreadSheetId = sheetConfig.getCustomerSpreadsheetId();
            if (!spreadSheetId.equals("")) {
                String newTitle = "BusinessAssistCustomer_backup";
                oldProperties.setTitle(newTitle);
                // The field mask "title" limits the batch update to the title, leaving the old
                // spreadsheet's other properties unchanged.
                String oldFields = "title";
                Spreadsheet oldSp = sheetsService.spreadsheets().get(spreadSheetId).execute();
                oldSp.setProperties(oldProperties);
                UpdateSpreadsheetPropertiesRequest rq = new UpdateSpreadsheetPropertiesRequest();
                rq.setProperties(oldProperties);
                rq.setFields(oldFields);
                BatchUpdateSpreadsheetRequest req = new BatchUpdateSpreadsheetRequest();
                Request reqg = new Request();
                reqg.setUpdateSpreadsheetProperties(rq);
                List<Request> reqrls = new ArrayList<>();
                reqrls.add(0, reqg);
                req.setRequests(reqrls);
                // The rename runs before the create call; if it throws, no new spreadsheet is
                // created and doInBackground handles the error. The saved id is not changed here.
                sheetsService.spreadsheets().batchUpdate(spreadSheetId, req).execute();
            }

            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties properties = new SpreadsheetProperties();

            String title = "BusinessAssistCustomer";
            // String.valueOf(Locale.UK) gives "en_GB", which becomes the spreadsheet's locale and
            // so governs how Sheets formats and parses dates and numbers.
            String locale = String.valueOf(Locale.UK);

            properties.setTitle(title);

            properties.setLocale(locale);

            List<Sheet> sheets = new ArrayList<>();

            Sheet sheet = new Sheet();

            List<RowData> data = new ArrayList<>();

            List<CellData> rowData = new ArrayList<>();

            List<GridData> sheetData = new ArrayList<>();
            GridData sheetDatas = new GridData();


            // Header cells are added in column order. The first four are built one by one, and the
            // loop below appends the remaining thirteen.
            CellData cell1 = new CellData();
            ExtendedValue value1 = new ExtendedValue();

            value1.setStringValue("Customer Code");
            cell1.setUserEnteredValue(value1);

            rowData.add(cell1);

            CellData cell2 = new CellData();
            ExtendedValue value2 = new ExtendedValue();

            value2.setStringValue("Customer Name");
            cell2.setUserEnteredValue(value2);

            rowData.add(cell2);

            CellData cell3 = new CellData();
            ExtendedValue value3 = new ExtendedValue();

            value3.setStringValue("Contact Name");
            cell3.setUserEnteredValue(value3);

            rowData.add(cell3);

            CellData cell4 = new CellData();
            ExtendedValue value4 = new ExtendedValue();

            value4.setStringValue("Contact No");
            cell4.setUserEnteredValue(value4);

            rowData.add(cell4);

            // The other columns ImportExportFragment.toCustomerRows writes, A to Q in all.
            for (String name : new String[]{"Email id", "GST No", "PAN No", "Credit Limit", "Opening Balance",
                    "Customer Group", "Billing/Shipping Name", "Billing/Shipping Address", "Billing/Shipping Address 2",
                    "Billing/Shipping City", "Billing/Shipping State", "Is Billing Address", "Is Shipping Address"}) {
                CellData cell = new CellData();
                cell.setUserEnteredValue(new ExtendedValue().setStringValue(name));
                rowData.add(cell);
            }

            // All 17 header cells go into one RowData, which becomes the first row of the sheet's
            // grid data.
            RowData row1 = new RowData();

            row1.setValues(rowData);

            data.add(row1);


            sheetDatas.setRowData(data);
            sheetData.add(sheetDatas);
            sheet.setData(sheetData);

            SheetProperties sp = new SheetProperties();

            GridProperties gd = new GridProperties();

            // 17 columns matches the 4 + 13 header cells, A to Q. 4000 rows sets the initial grid
            // size of the new sheet.
            gd.setColumnCount(17);
            gd.setRowCount(4000);
            sp.setGridProperties(gd);
            sheet.setProperties(sp);


            sheets.add(sheet);
            spreadsheet.setSheets(sheets);


            spreadsheet.setProperties(properties);
            // The server's reply carries the new spreadsheet's id. It is stored in the static
            // createdSpreadsheet as well as returned through get().
            createdSpreadsheet = sheetsService.spreadsheets().create(spreadsheet).execute();
            Log.d("spreadSheetInstances", "" + createdSpreadsheet);
            return createdSpreadsheet;

        }

        /**
         * onPostExecute also runs with null after a failure, so the shared dialog is hidden
         * whether or not creation succeeded.
         */
        protected void onCreated(Spreadsheet spreadsheet) {

            hideCreateProgress();

        }

    }


    /**
     * Follows the customer create flow but builds no Drive client and does not retitle any earlier
     * attribute spreadsheet.
     */
    private class AttributeSheetCreateTask extends AsyncTask<Void, Void, Spreadsheet> {
        private Sheets sheetsService = null;

        public AttributeSheetCreateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();


            sheetsService = new Sheets.Builder(
                    transport,
                    jsonFactory,
                    credential
            ).setApplicationName(MainActivity.instance.getString(R.string.app_name)).build();


            Log.d("mService", "" + sheetsService);

        }

        @Override
        protected void onPreExecute() {
            showCreateProgress();
        }

        @Override
        protected void onPostExecute(Spreadsheet output) {
            onCreated(output);
        }

        /**
         * Same error handling as the customer create task. The shared lastSheetError is
         * overwritten by whichever create task failed last.
         */
        @Override
        protected Spreadsheet doInBackground(Void... params) {

            try {


                return createSpreadsheet();


            } catch (Exception e) {
                Log.d("Exception", "" + e);
                lastSheetError = e;

                if (lastSheetError != null) {
                    if (lastSheetError instanceof GooglePlayServicesAvailabilityIOException) {

                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int errorCode = ((GooglePlayServicesAvailabilityIOException) lastSheetError)
                                            .getConnectionStatusCode();
                                    playServicesHelper.showPlayServicesErrorDialog(errorCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return null;


                    } else if (lastSheetError instanceof UserRecoverableAuthIOException) {


                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastSheetError)
                                                .getIntent(),
                                        ConnectionHelper.REQUEST_AUTHORIZATION);
                            }
                        });
                        return null;

                    }
                }

                Log.d("mLastError", "" + lastSheetError.getMessage());


            }


            return null;

        }

        /**
         * Builds a single sheet whose first row holds the five attribute headers, then creates it
         * with the same title on every call.
         */
        private Spreadsheet createSpreadsheet() throws IOException {
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties properties = new SpreadsheetProperties();

            String title = "BusinessAssistCustomerAdditionalAttributes";
            String locale = String.valueOf(Locale.UK);

            properties.setTitle(title);

            properties.setLocale(locale);

            List<Sheet> sheets = new ArrayList<>();

            Sheet sheet = new Sheet();

            List<RowData> data = new ArrayList<>();

            List<CellData> rowData = new ArrayList<>();

            List<GridData> sheetData = new ArrayList<>();
            GridData sheetDatas = new GridData();


            CellData cell0 = new CellData();
            ExtendedValue value0 = new ExtendedValue();

            value0.setStringValue("Customer Code");
            cell0.setUserEnteredValue(value0);

            rowData.add(cell0);

            CellData cell1 = new CellData();
            ExtendedValue value1 = new ExtendedValue();

            value1.setStringValue("Customer Name");
            cell1.setUserEnteredValue(value1);

            rowData.add(cell1);

            CellData cell2 = new CellData();
            ExtendedValue value2 = new ExtendedValue();

            value2.setStringValue("Attribute Key");
            cell2.setUserEnteredValue(value2);

            rowData.add(cell2);

            CellData cell3 = new CellData();
            ExtendedValue value3 = new ExtendedValue();

            value3.setStringValue("Attribute Value");
            cell3.setUserEnteredValue(value3);

            rowData.add(cell3);

            CellData cell4 = new CellData();
            ExtendedValue value4 = new ExtendedValue();

            value4.setStringValue("Attribute Key Group");
            cell4.setUserEnteredValue(value4);

            rowData.add(cell4);

            RowData row1 = new RowData();

            row1.setValues(rowData);

            data.add(row1);


            sheetDatas.setRowData(data);
            sheetData.add(sheetDatas);
            sheet.setData(sheetData);

            SheetProperties sp = new SheetProperties();

            GridProperties gd = new GridProperties();

            // Five columns, one for each header cell added above; the row count matches the
            // customer sheet.
            gd.setColumnCount(5);
            gd.setRowCount(4000);
            sp.setGridProperties(gd);
            sheet.setProperties(sp);


            sheets.add(sheet);
            spreadsheet.setSheets(sheets);


            spreadsheet.setProperties(properties);
            // Overwrites the same static createdSpreadsheet that the customer create task uses.
            createdSpreadsheet = sheetsService.spreadsheets().create(spreadsheet).execute();
            Log.d("productInstances", "" + createdSpreadsheet);
            return createdSpreadsheet;
        }


        protected void onCreated(Spreadsheet spreadsheet) {

            hideCreateProgress();

        }

    }


    /**
     * Requests one page of customers, signed with OAuth 1.0, and returns the raw body together
     * with the status code and the total taken from the headers.
     */
    public class CustomerFetchTask extends AsyncTask<Object, Void, CustomerPage> {
        Integer page, perPage;
        String callingClass, actionName, responseBody;
        Integer totalPages;

        public CustomerFetchTask(int page, int perPage, String actionName, String callingClass) {
            this.page = page;
            this.perPage = perPage;
            this.actionName = actionName;
            this.callingClass = callingClass;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown unless the call came from MainActivity; for getAllCustomers, it
            // is shown only on page 1. For example, getAllCustomers on page 3 shows nothing, while
            // any other action on page 3 shows the dialog.
            if (!callingClass.equals("MainActivity") && (!actionName.equals("getAllCustomers") || page == 1))
                showProgressDialog();
            super.onPreExecute();
        }

        @Override
        public CustomerPage doInBackground(Object... params) {
            String url = "";

            InputStream in = null;
            BufferedReader bufferedReader = null;

            StringBuffer sb = new StringBuffer("");
            HttpClient httpClient = null;
            // The first stored profile supplies the email and session token. With no profiles,
            // these shared fields keep whatever earlier fetches set.
            ArrayList<UserProfile> settingsFromDb = userStore.getUserProfiles();
            //Retrieve the signed-in user's email and session token
            if (settingsFromDb.size() > 0) {
                userEmail = settingsFromDb.get(0).getEmail();
                Log.d("email", "" + userEmail);
                sessionToken = settingsFromDb.get(0).getSessionToken();

            }
            try {
                httpClient = new DefaultHttpClient();


                HttpGet request = new HttpGet();

                // A fresh nonce and timestamp for each request make every signature distinct; the
                // same two values must appear in both the base string and the query string.
                String nonce = UUID.randomUUID().toString();

                String timestamp = new TimestampServiceImpl().getTimestampInSeconds();
                String baseSite = userStore.getActiveStore().getUrl();


                // The signature base string starts with the HTTP method and the percent-encoded
                // endpoint. The encoded parameter string is appended after the next "&".
                url = "GET&" + URLEncoder.encode(baseSite + "/wp-json/wc/v2/customers", "UTF-8");
                String consumerKey = userStore.getActiveStore().getConsumerKey();
                String consumerSecret = userStore.getActiveStore().getConsumerSecret();

                Log.d("nonce", "" + nonce);
                Log.d("timestamp", "" + timestamp);
                Log.d("baseSite", "" + baseSite);
                String encodedEmail = "";
                // The demo store is always queried with a fixed owner email and no session token
                if (userStore.getActiveStore().getUrl().equals("http://demo-store.example")) {
                    encodedEmail = URLEncoder.encode("test-sales@demo-store.example", "UTF-8");
                    // Parameters are listed in alphabetical order by name, as the base string
                    // requires, and the joined string is encoded once more. page comes from the
                    // task, while per_page is fixed at 100 in both the signed string and the
                    // query.
                    oauthParams = "&" + URLEncoder.encode("oauth_consumer_key=" + consumerKey + "&oauth_nonce=", "UTF-8")
                            + nonce + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=",
                                    "UTF-8") + timestamp
                            + URLEncoder.encode("&page=" + page, "UTF-8") + URLEncoder.encode("&per_page=100", "UTF-8") +
                            URLEncoder.encode("&zapp_owner_email=", "UTF-8") + URLEncoder.encode(encodedEmail, "UTF-8");
                } else {

                    // URLEncoder.encode throws on a null email, so a fetch with no stored email
                    // ends in the catch below.
                    encodedEmail = URLEncoder.encode(userEmail, "UTF-8");
                    // user_session_token sits between per_page and zapp_owner_email, which keeps
                    // the alphabetical order. The query string built later must carry the same
                    // names and values, or the signature will not match.
                    oauthParams = "&" + URLEncoder.encode("oauth_consumer_key=" + consumerKey + "&oauth_nonce=", "UTF-8")
                            + nonce + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=",
                                    "UTF-8") + timestamp
                            + URLEncoder.encode("&page=" + page, "UTF-8") + URLEncoder.encode("&per_page=100", "UTF-8")
                            + URLEncoder.encode("&user_session_token=" + sessionToken, "UTF-8") +
                            URLEncoder.encode("&zapp_owner_email=", "UTF-8") + URLEncoder.encode(encodedEmail, "UTF-8");
                }


                url = url + oauthParams;
                // Signs the full base string with the consumer secret; the signature comes back
                // already URL-encoded.
                String signature = hmacSignature(consumerSecret, url);

                String sessionHeader = userStore.getActiveStore().getUrl();

                Log.d("sessionHeaderUrl", "" + sessionHeader);
                String baseUrl = baseSite;
                customersUrl = baseUrl + "/wp-json/wc/v2/customers";

                if (userStore.getActiveStore().getUrl().equals("http://demo-store.example")) {
                    // The query string repeats the signed parameters and adds oauth_signature.
                    // Changing any value here without changing the base string above breaks
                    // verification.
                    signatureUrl = "?oauth_consumer_key=" + consumerKey + "&oauth_nonce="
                            + nonce + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp="
                            + timestamp + "&oauth_signature="+signature+"&page=" + page + "&per_page=100&zapp_owner_email=" + "test-sales@demo-store.example";
                } else {

                    signatureUrl = "?oauth_consumer_key=" + consumerKey + "&oauth_nonce="
                            + nonce + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp="
                            + timestamp + "&oauth_signature="+signature+"&page=" + page + "&per_page=100&user_session_token=" + sessionToken + "&zapp_owner_email=" + encodedEmail;

                }
                String finalUrl = customersUrl + signatureUrl;
                // new URI throws on illegal characters in the built string; that exception is
                // handled by the catch below.
                request.setURI(new URI(finalUrl));
                UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(consumerKey, consumerSecret);

                // Basic credentials made from the consumer key and secret are added only for https
                // URLs. Over plain http, the request relies on the query-string signature alone.
                if ("https".equalsIgnoreCase(request.getURI().getScheme())) {
                    request.addHeader(BasicScheme.authenticate(credentials, "UTF-8", false));
                }

                HttpResponse httpResponse = httpClient.execute(request);

                in = httpResponse.getEntity().getContent();
                bufferedReader = new BufferedReader(new InputStreamReader(in));
                // The first body line is read before the headers are processed and is appended at
                // the start of the loop below, so no line is lost.
                String line = bufferedReader.readLine();
                // totalPages receives the HTTP status code of the response and is passed to
                // CustomerPage unchanged.
                totalPages = httpResponse.getStatusLine().getStatusCode();
                Header[] headers = httpResponse.getAllHeaders();
                Log.d("GetResponseheaders", "" + headers);
                Log.d("httpResponse", "httpResponse" + httpResponse);
                // Headers are keyed by their exact name; if a header name repeats, the last value
                // wins.
                Map<String, String> result1 = new HashMap<>(headers.length);
                for (Header header : headers) {
                    Log.d("header", "" + header);

                    result1.put(header.getName(), header.getValue());
                    Log.d("headeerresult", "" + result1);
                }

                // A reply with no headers sets customerPageCount to 0 but leaves customersCount
                // from the previous fetch. For example, after a fetch reporting 250 customers, a
                // reply without headers still leaves customersCount at 250.
                if (result1.size() == 0) {
                    customerPageCount = 0;
                } else {
                    // X-WP-TotalPages is parsed only when X-WP-Total is present. A missing or
                    // non-numeric value throws NumberFormatException and jumps to the catch while
                    // the body is still empty.
                    if (result1.get("X-WP-Total") != null) {
                        customersCount = Integer.valueOf(result1.get("X-WP-Total"));
                        customerPageCount = Integer.valueOf(result1.get("X-WP-TotalPages"));

                    } else {
                        customersCount = 0;
                        customerPageCount = 0;
                    }
                }
                Log.d("customersCount", "" + customersCount);
                Log.d("customerPageCount", "" + customerPageCount);

                // Each line is rejoined with "\n", so the body string ends with a trailing
                // newline.
                while (line != null) {
                    sb.append(line);
                    sb.append("\n");
                    line = bufferedReader.readLine();
                    Log.d("httpResponse", "" + httpResponse);
                    Log.d("readLine", "" + line);
                    Log.d("bufferedReader", "" + bufferedReader);

                }


            } catch (Exception e) {
                // Failures are only logged. The method still returns a CustomerPage holding
                // whatever body was read (possibly empty) and a null status if no response
                // arrived.
                e.printStackTrace();
                Log.d("ErrorMessage", "" + e.getMessage());

            } finally {
                try {
                    if (bufferedReader != null) {
                        // Closing the reader also closes the response stream it wraps.
                        bufferedReader.close();
                    }

                } catch (IOException e) {
                }
                // A new client is built for every request, so its connection manager is shut down
                // here to release the connection.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            Log.d("TestLog", "" + sb.toString());

            responseBody = sb.toString();
            // Passes the body, the status code, and customersCount as both of the last two
            // arguments.
            CustomerPage customerPage = new CustomerPage(responseBody, totalPages, customersCount, customersCount);
            return customerPage;
        }

        @Override
        protected void onPostExecute(CustomerPage pageInfo) {
            onPageFetched(pageInfo);
        }

        /**
         * Uses the same condition as onPreExecute, so a dialog is hidden only by a fetch that
         * showed one.
         */
        protected void onPageFetched(CustomerPage pageInfo) {

            if (!callingClass.equals("MainActivity") && (!actionName.equals("getAllCustomers") || page == 1))
                hideProgressDialog();


            // The base onPostExecute does nothing with the page; the result reaches callers
            // through get().
            super.onPostExecute(pageInfo);
        }
    }


    /**
     * Same write flow as the customer task, but it targets the saved attribute spreadsheet id and
     * decides completion from the attribute count.
     */
    private class AttributeSheetWriteTask extends AsyncTask<Void, Void, Integer> {
        private Sheets sheetsService = null;

        public AttributeSheetWriteTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

            sheetsService = new Sheets.Builder(
                    transport,
                    jsonFactory,
                    credential
            ).setApplicationName(MainActivity.instance.getString(R.string.app_name)).build();

        }

        @Override
        protected void onPreExecute() {
            showWriteProgress();
        }

        @Override
        protected void onPostExecute(Integer output) {
            onAttributesWritten(output);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                // On failure, the exception is logged, stored in lastError and shown through
                // showSyncError, and null is returned to get().
                return updateAttributes();
            } catch (Exception e) {
                Log.d("ExceptionWrite","" + e);
                e.printStackTrace();
                lastError = e;
                showSyncError();


            }

            return null;
        }

        private Integer updateAttributes() throws IOException {
            Type collectionType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("valueRangeType", "" + collectionType);
            Log.d("valueRange", "" + writeRange);
            Log.d("write", "" + writeJson);
            Gson gson = new Gson();

            ValueRange valueRange = gson.fromJson(writeJson, collectionType);
            // An empty attribute spreadsheet id skips the write and returns 0.
            String spreadSheetId = sheetConfig.getCustomerAttributeSpreadsheetId();
            int updatedRow = 0;
            if (!spreadSheetId.equals("")) {

                UpdateValuesResponse response = sheetsService.spreadsheets().values().update(spreadSheetId, writeRange, valueRange)
                        .setValueInputOption("USER_ENTERED")
                        .execute();

                updatedRow = response.getUpdatedRows();
                Log.d("updatedRow", "" + updatedRow);
            }

            return updatedRow;
        }

        /**
         * Reloads the attributes by calling loadCustomerAttributes with 0, then hides the dialog
         * only when lastCount equals the attribute count plus one. For example, with 120
         * attributes, only the batch called with lastCount 121 hides it.
         */
        protected void onAttributesWritten(Integer count) {
            CustomerPresenter customerPresenter = new CustomerPresenter(MainActivity.instance);
            customerPresenter.loadCustomerAttributes(Integer.valueOf(0));
            int attributeCount = customerPresenter.getCustomerAttributeCount();
            Log.d("lastCount", "" + lastCount);

            if (lastCount == attributeCount + 1) {

                hideWriteProgress();

            }

        }
    }


}
