/*
 * Creates four Google Sheets spreadsheets (product, inventory, commission and secondary language),
 * writes JSON-described value ranges into them, and fetches products from the active store with
 * OAuth 1.0a-signed GET requests. Each public create, write and fetch method builds one AsyncTask,
 * calls execute() and then blocks on get(), so the caller gets the background result directly. The
 * tasks' onPreExecute and onPostExecute show and hide shared progress dialogs. Write methods hand
 * their arguments to the task through instance fields, and sheet IDs come from the settings loaded
 * by the constructor. Static fields hold the last created spreadsheet, the last Sheets error and
 * the product totals read from response headers.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.sheetsync;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.auth.BasicScheme;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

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
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.BatchUpdateSpreadsheetRequest;
import com.google.api.services.sheets.v4.model.CellData;
import com.google.api.services.sheets.v4.model.ExtendedValue;
import com.google.api.services.sheets.v4.model.GridData;
import com.google.api.services.sheets.v4.model.GridProperties;
import com.google.api.services.sheets.v4.model.Request;
import com.google.api.services.sheets.v4.model.RowData;
import com.google.api.services.sheets.v4.model.SheetProperties;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.google.api.services.sheets.v4.model.SpreadsheetProperties;
import com.google.api.services.sheets.v4.model.UpdateSpreadsheetPropertiesRequest;
import com.google.api.services.sheets.v4.model.UpdateValuesResponse;
import com.google.api.services.sheets.v4.model.ValueRange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductSnapshot;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.ConnectionHelper;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.sync.view.dialog.SheetProgressDialog;
import com.elveren.businessassist_gst.Core.sync.view.dialog.SyncProgressDialog;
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
import java.util.concurrent.ExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds sheet and store state for a sync run. Build it only while MainActivity.instance is set,
 * because the settings loader, the database helper and the error helper are built from that
 * activity during construction, and each task later uses it for its Sheets client, its dialogs and
 * its UI-thread posts.
 */
public class ProductSheetSync {

    /**
     * Product total from the X-WP-Total header of the latest page fetch. It is set to 0 when that
     * response has no headers or lacks the header. Because it is static, every instance and every
     * later ProductSnapshot sees the same value.
     */
    public static Integer productCount;
    /**
     * Page total from X-WP-TotalPages. It is reset to 0 together with productCount whenever the
     * total header is missing.
     */
    public static Integer productPageCount=0;
    /**
     * Spreadsheet returned by whichever create task finished last. All four create tasks overwrite
     * it, so read it right after the matching create call returns and before another create
     * starts.
     */
    public static Spreadsheet createdSpreadsheet = null;
    public static Exception lastException;
    /**
     * Set by the create tasks when the backup rename or the create call throws. The UI-thread
     * runnables read it again when they run, to cast it for the status code or the consent intent.
     */
    public static Exception lastSheetsException;

    /**
     * Set by each write method before its task starts. onPostExecute compares it with a database
     * count plus one to decide whether the write dialog should close.
     */
    private int pageNumber;
    /**
     * Taken from the company-name field of the first stored session, trimmed, and sent
     * percent-encoded as user_session_token on stores other than the demo store.
     */
    private String sessionToken;
    /**
     * Taken from the email of the first stored session, trimmed, and sent encoded as
     * zapp_owner_email on stores other than the demo store.
     */
    private String userEmail;
    /**
     * Copied from the unit and brand fields of the first stored web product, and only when both
     * are non-null.
     */
    private String createdTime;
    private String updatedTime;
    /**
     * A1-style range and JSON body passed from a write method to its update task through these
     * fields. They are read in doInBackground, so they must stay unchanged until that write
     * method's get() has returned.
     */
    private String sheetRange;
    private String valuesJson;
    private String extraParams="";
    private String extraHeaders="";
    /**
     * Endpoint of the most recent fetch: the site URL plus the products path, with the product id
     * appended for a single-product fetch. Fetch tasks write it and then build their request URL
     * from it, so concurrent fetches on one instance share it.
     */
    private String baseUrl;

    /**
     * Last exception caught by an update task. notifyError reads it to choose between a Play
     * Services dialog, a consent screen and a failure toast.
     */
    private Exception lastError = null;
    /**
     * Settings holding the four sheet IDs. An empty ID makes the matching write task skip the
     * network call and report 0 updated rows.
     */
    private PrintSettings spreadsheetConfig = null;
    private AppUtils spreadsheetConfigProvider = null;
    private BusinessDatabaseHelper appSettings;
    private ConnectionHelper errorHandler = new ConnectionHelper(MainActivity.instance);

    /**
     * The first PrintSettings is replaced at once by the one loaded from the database. Sheet IDs
     * therefore reflect what was stored when this object was built, not IDs saved afterwards.
     */
    public ProductSheetSync() {
        super();
        spreadsheetConfig = new PrintSettings();
        spreadsheetConfigProvider = new AppUtils(MainActivity.instance);
        spreadsheetConfig = spreadsheetConfigProvider.loadSettingsFromDb();
        appSettings=new BusinessDatabaseHelper(MainActivity.instance);
    }

    /**
     * execute() runs onPreExecute on the calling thread, which posts the create dialog. get() then
     * blocks until doInBackground returns the new spreadsheet, or null when creation threw and the
     * error was routed to the UI. Called from the UI thread, onPostExecute runs only after this
     * method has returned.
     */
    public Spreadsheet createProductSheet()
            throws InterruptedException, ExecutionException {


        AsyncTask<Void, Void, Spreadsheet> createTask = null;
        // The task gets the account credential MainActivity holds at call time. Authorization
        // problems with it surface only when a Sheets request runs in doInBackground.
        createTask = new ProductSheetCreateTask(MainActivity.sheetsCredential).execute();

        return createTask.get();
    }

    /**
     * Creates the product spreadsheet on a background thread. It first renames any spreadsheet
     * whose ID is already stored, so the new one can take the plain product title.
     */
    private class ProductSheetCreateTask extends AsyncTask<Void, Void, Spreadsheet> {
        private Sheets sheetsService = null;

        /**
         * Each task builds its own Sheets client from the credential, named with the app's string
         * resource. Nothing is sent to the network until a request's execute() runs in
         * doInBackground.
         */
        public  ProductSheetCreateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory,
                    credential)
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
            Log.d("mService", "" + sheetsService);
        }

        @Override
        protected Spreadsheet doInBackground(Void... params) {
            try {
                return createSpreadsheet();
            } catch (Exception e) {
                Log.d("Exception",""+e);
                lastSheetsException = e;

                if (lastSheetsException != null) {
                    // Play Services is missing or unusable, so the helper shows its dialog for the
                    // connection status code carried by the exception.
                    if (lastSheetsException instanceof GooglePlayServicesAvailabilityIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    errorHandler.showPlayServicesErrorDialog(((GooglePlayServicesAvailabilityIOException)
                                            lastSheetsException).getConnectionStatusCode());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }



                            }
                        });
                    } else if (lastSheetsException instanceof UserRecoverableAuthIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastSheetsException).getIntent(),
                                        ConnectionHelper.REQUEST_AUTHORIZATION);


                            }
                        });
                    } else {
                        Log.d("mLastError", "" + lastSheetsException.getMessage());
                    }
                } else {
                    Log.d("mLastError", "" + lastSheetsException.getMessage());

                }
            }
            return null;
        }

        /**
         * Makes one spreadsheet holding a single sheet. Its first row holds the eleven product
         * column titles, and the grid is 11 columns by 4000 rows. The server's response, with its
         * assigned spreadsheet ID, is returned and kept in createdSpreadsheet.
         */
        private Spreadsheet createSpreadsheet() throws IOException {

            // keep the existing product sheet under a backup title


            SpreadsheetProperties mSpreadProperties = new SpreadsheetProperties();
            String BUID = spreadsheetConfig.getProductSheetId();
            // The rename runs only when a product sheet ID is stored. If the get or the
            // batchUpdate throws, the create below never runs and the task returns null.
            if (!BUID.equals("")) {
                mSpreadProperties.setTitle("BusinessAssistProduct_backup");
                Spreadsheet responseSpreadsheet = sheetsService.spreadsheets().get(BUID).execute();
                responseSpreadsheet.setProperties(mSpreadProperties);
                UpdateSpreadsheetPropertiesRequest mPopertiesReq = new UpdateSpreadsheetPropertiesRequest();
                mPopertiesReq.setProperties(mSpreadProperties);
                // A field mask of "*" makes the update cover every spreadsheet property, while the
                // title is the only property set on this object.
                mPopertiesReq.setFields("*");
                BatchUpdateSpreadsheetRequest mbatchUpdateReq =
                        new BatchUpdateSpreadsheetRequest();
                Request request = new Request();
                request.setUpdateSpreadsheetProperties(mPopertiesReq);

                List<Request> listRequest = new ArrayList<>();
                listRequest.add(0, request);
                mbatchUpdateReq.setRequests(listRequest);

                // The rename is sent before the create call, so the earlier product data stays in
                // its own spreadsheet, under the backup title and its existing ID.
                sheetsService.spreadsheets().batchUpdate(BUID, mbatchUpdateReq).execute();


            }


            //create new sheet


            Spreadsheet spreadSheet = new Spreadsheet();
            SpreadsheetProperties mSpreadSheetProperties = new SpreadsheetProperties(); //setting properties to spreadsheet
            mSpreadSheetProperties.setTitle("BusinessAssistProduct");
            // String.valueOf(Locale.UK) gives "en_GB". The service uses this spreadsheet locale
            // when it parses USER_ENTERED text, such as dates and decimals, in later writes.
            mSpreadSheetProperties.setLocale(String.valueOf(Locale.UK));
            List<com.google.api.services.sheets.v4.model.Sheet>
                    sheetList = new ArrayList<>(); // adding sheet to spreadsheet
            com.google.api.services.sheets.v4.model.Sheet newSheetProperties = new com.google.api.services.sheets.v4.model.Sheet();
            List<RowData> rowList = new ArrayList<>();
            List<CellData> cellList = new ArrayList<>();


            List<GridData> gridData = new ArrayList<>();
            GridData newGridData = new GridData();

            // 1st row


            CellData mFirstCellValue = new CellData();
            // The header order fixes the column layout. Writers must put product values in these
            // same eleven positions, A to K, in the order listed.
            mFirstCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("category Name"));
            cellList.add(mFirstCellValue);

            CellData mSecondCellValue = new CellData();
            mSecondCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Short Name"));
            cellList.add(mSecondCellValue);

            CellData mThirdCellValue = new CellData();
            mThirdCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Weight"));
            cellList.add(mThirdCellValue);

            CellData mFourthCellValue = new CellData();
            mFourthCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("sort Order"));
            cellList.add(mFourthCellValue);

            CellData mfifthCellValue = new CellData();
            mfifthCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Status"));
            cellList.add(mfifthCellValue);

            CellData msixthCellValue = new CellData();
            msixthCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Default Rate"));
            cellList.add(msixthCellValue);

            CellData mSeventhCellValue = new CellData();
            mSeventhCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Product Alias"));
            cellList.add(mSeventhCellValue);

            CellData mEighthCellValue = new CellData();
            mEighthCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellList.add(mEighthCellValue);

            CellData mNinthCellValue = new CellData();
            mNinthCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Volume"));
            cellList.add(mNinthCellValue);

            CellData mTenthCellValue = new CellData();
            mTenthCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Default_UOM"));
            cellList.add(mTenthCellValue);

            CellData mEleventhCellValue = new CellData();
            mEleventhCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Other_UOM"));
            cellList.add(mEleventhCellValue);






            RowData rowData = new RowData();
            rowData.setValues(cellList);

            rowList.add(rowData);

            newGridData.setRowData(rowList);
            gridData.add(newGridData);

            newSheetProperties.setData(gridData);
            SheetProperties mSheetProperties = new SheetProperties();
            GridProperties mGridProperties = new GridProperties();
            // Keep this equal to the number of header cells above: eleven here, matching columns A
            // to K.
            mGridProperties.setColumnCount(11);
            // 4000 rows are allocated up front, one for the header and the rest for data rows
            // written later.
            mGridProperties.setRowCount(4000);
            mSheetProperties.setGridProperties(mGridProperties);
            newSheetProperties.setProperties(mSheetProperties);

            sheetList.add(newSheetProperties);
            spreadSheet.setSheets(sheetList);
            spreadSheet.setProperties(mSpreadSheetProperties);
            // create returns the server's copy of the spreadsheet, including its new ID, and that
            // copy is what callers receive and store.
            createdSpreadsheet = sheetsService.spreadsheets().create(spreadSheet).execute();
            Log.d("productInstances",""+createdSpreadsheet);

            return createdSpreadsheet;
        }

        @Override
        protected void onPreExecute() {
            // The shared sheet dialog is shown with the create message. This runs before
            // doInBackground starts.
            showCreateProgress();
        }

        @Override
        protected void onPostExecute(Spreadsheet result) {
            // AsyncTask calls this with a null result too, so the dialog is hidden after failed
            // creations as well.
            hideCreateProgress();
        }
    }


    /**
     * Stores the range, JSON and page in fields for the task, then blocks on the update. It
     * returns the updated-row count, 0 when no product sheet ID is stored, or null when the update
     * threw and notifyError reported it.
     */
    public Integer writeProductSheet(String valuesJson,String sheetRange,int pageNumber)throws InterruptedException,ExecutionException{

        this.sheetRange = sheetRange;
        this.valuesJson = valuesJson;
        this.pageNumber=pageNumber;

        AsyncTask<Void, Void, Integer> writeTask = null;
        writeTask = new ProductSheetUpdateTask(MainActivity.sheetsCredential).execute();

        return writeTask.get();
    }

    /**
     * Overwrites one range of the product spreadsheet with the values parsed from valuesJson. It
     * reads the range, body and page from the outer fields set just before execute().
     */
    private class ProductSheetUpdateTask extends AsyncTask<Void, Void, Integer> {
        private Sheets sheetsService = null;
        public  ProductSheetUpdateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory,
                    credential)
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // On failure the exception is kept in lastError and reported through notifyError on
            // the UI thread before null is returned to the blocked caller.
            try {
                return writeValues();
            } catch (Exception e) {

                Log.d("Exception",""+e);

                lastError = e;


                notifyError();
            }
            return null;
        }

        /**
         * Parses valuesJson into a ValueRange and sends a values.update for sheetRange. It returns
         * how many rows the service reports as changed.
         */
        private Integer writeValues() throws IOException {
            int updatedRows = 0;

            Type valueRangeType = new TypeToken<ValueRange>(){}.getType();
            Log.d("valueRangeType",""+valueRangeType);

            Log.d("valueRange",""+sheetRange);
            Log.d("write",""+valuesJson);
            Gson gson = new Gson();


            // Gson fills ValueRange by field name, for example
            // {"range":"A2:K3","majorDimension":"ROWS","values":[[...],[...]]} gives two rows of
            // eleven cells. If the body carries a range, the Sheets API expects it to match
            // sheetRange.
            ValueRange valuesObject = gson.fromJson(valuesJson, valueRangeType);

            String SPREADSHEET_ID = spreadsheetConfig.getProductSheetId();
            Log.d("Id",""+SPREADSHEET_ID);

            // An empty ID means no product sheet is recorded. No request is sent and 0 is
            // returned.
            if(!SPREADSHEET_ID.equals("")){


                // USER_ENTERED makes the service parse each string as if typed into the cell:
                // "12.50" is stored as a number and text starting with = becomes a formula, rather
                // than both being kept as raw strings.
                UpdateValuesResponse response = sheetsService.spreadsheets().values()
                        .update(SPREADSHEET_ID,
                                sheetRange, valuesObject)
                        .setValueInputOption("USER_ENTERED")
                        .execute();

                // This count is what writeProductSheet returns, for example 2 for the two-row body
                // above.
                updatedRows = response.getUpdatedRows();

                Log.d("updatedRow",""+updatedRows);



            }



            return updatedRows;
        }

        @Override
        protected void onPreExecute() {
            showWriteProgress();
        }

        /**
         * The write dialog stays up across a run of write calls. It is hidden only on the call
         * whose pageNumber equals the product count plus one: with 250 products, only the call
         * with pageNumber 251 hides it. A failed write still reaches this check.
         */
        @Override
        protected void onPostExecute(Integer result) {
            BusinessDatabaseHelper businessDatabaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
            // This local productCount hides the static field of the same name, so the header total
            // is neither read nor changed here.
            int productCount=businessDatabaseHelper.getProductCount();
            if(pageNumber==productCount+1){
                hideWriteProgress();
            } } }
    /**
     * Same blocking contract as createProductSheet, but for the inventory spreadsheet. It returns
     * null when creation threw.
     */
    public Spreadsheet createInventorySheet()
            throws InterruptedException, ExecutionException {


        AsyncTask<Void, Void, Spreadsheet> createTask = null;
        createTask = new InventorySheetCreateTask(MainActivity.sheetsCredential).execute();

        return createTask.get();
    }

    /**
     * Follows the product create task, but without any backup rename, so every call creates a
     * further spreadsheet with the inventory title.
     */
    private class InventorySheetCreateTask extends AsyncTask<Void, Void, Spreadsheet> {
        private Sheets sheetsService = null;

        public  InventorySheetCreateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory,
                    credential)
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
            Log.d("mService", "" + sheetsService);
        }

        @Override
        protected Spreadsheet doInBackground(Void... params) {
            try {
                return createSpreadsheet();
            } catch (Exception e) {
                Log.d("Exception",""+e);
                lastSheetsException = e;

                if (lastSheetsException != null) {
                    if (lastSheetsException instanceof GooglePlayServicesAvailabilityIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    errorHandler.showPlayServicesErrorDialog(((GooglePlayServicesAvailabilityIOException)
                                            lastSheetsException).getConnectionStatusCode());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }



                            }
                        });
                    } else if (lastSheetsException instanceof UserRecoverableAuthIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastSheetsException).getIntent(),
                                        ConnectionHelper.REQUEST_AUTHORIZATION);


                            }
                        });
                    } else {
                        Log.d("mLastError", "" + lastSheetsException.getMessage());
                    }
                } else {
                    Log.d("mLastError", "" + lastSheetsException.getMessage());

                }
            }
            return null;
        }

        /**
         * Creates a spreadsheet with three header cells (product name, code and quantity) in a
         * grid of 3 columns by 4000 rows. The server's copy is stored in createdSpreadsheet and
         * returned.
         */
        private Spreadsheet createSpreadsheet() throws IOException {


            Spreadsheet spreadSheet = new Spreadsheet();
            SpreadsheetProperties mSpreadSheetProperties = new SpreadsheetProperties(); //setting properties to spreadsheet
            mSpreadSheetProperties.setTitle("BusinessAssistInventoryProduct");
            mSpreadSheetProperties.setLocale(String.valueOf(Locale.UK));
            List<com.google.api.services.sheets.v4.model.Sheet>
                    sheetList = new ArrayList<>(); // adding sheet to spreadsheet
            com.google.api.services.sheets.v4.model.Sheet newSheetProperties = new com.google.api.services.sheets.v4.model.Sheet();
            List<RowData> rowList = new ArrayList<>();
            List<CellData> cellList = new ArrayList<>();


            List<GridData> gridData = new ArrayList<>();
            GridData newGridData = new GridData();

            // 1st row


            CellData mFirstCellValue = new CellData();
            mFirstCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Product Name"));
            cellList.add(mFirstCellValue);

            CellData mSecondCellValue = new CellData();
            mSecondCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellList.add(mSecondCellValue);

            CellData mThirdCellValue = new CellData();
            mThirdCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Qty"));
            cellList.add(mThirdCellValue);



            RowData rowData = new RowData();
            rowData.setValues(cellList);

            rowList.add(rowData);

            newGridData.setRowData(rowList);
            gridData.add(newGridData);

            newSheetProperties.setData(gridData);
            SheetProperties mSheetProperties = new SheetProperties();
            GridProperties mGridProperties = new GridProperties();
            // Equal to the three header cells, so the columns run from A to C.
            mGridProperties.setColumnCount(3);
            mGridProperties.setRowCount(4000);
            mSheetProperties.setGridProperties(mGridProperties);
            newSheetProperties.setProperties(mSheetProperties);

            sheetList.add(newSheetProperties);
            spreadSheet.setSheets(sheetList);
            spreadSheet.setProperties(mSpreadSheetProperties);
            createdSpreadsheet = sheetsService.spreadsheets().create(spreadSheet).execute();
            Log.d("productInstances",""+createdSpreadsheet);

            return createdSpreadsheet;
        }

        @Override
        protected void onPreExecute() {
            showCreateProgress();
        }

        @Override
        protected void onPostExecute(Spreadsheet result) {
            hideCreateProgress();
        }
    }
    /**
     * Same contract as writeProductSheet, but it writes to the stored inventory sheet ID. The
     * write dialog closes on the call whose pageNumber reaches the inventory item count plus one.
     */
    public Integer writeInventorySheet(String valuesJson,String sheetRange,int pageNumber)throws InterruptedException,ExecutionException{

        this.sheetRange = sheetRange;
        this.valuesJson = valuesJson;
        this.pageNumber=pageNumber;

        AsyncTask<Void, Void, Integer> writeTask = null;
        writeTask = new InventorySheetUpdateTask(MainActivity.sheetsCredential).execute();

        return writeTask.get();
    }

    private class InventorySheetUpdateTask extends AsyncTask<Void, Void, Integer> {
        private Sheets sheetsService = null;
        public  InventorySheetUpdateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory,
                    credential)
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return writeValues();
            } catch (Exception e) {

                Log.d("Exception",""+e);

                lastError = e;


                notifyError();
            }
            return null;
        }

        private Integer writeValues() throws IOException {
            int updatedRows = 0;

            Type valueRangeType = new TypeToken<ValueRange>(){}.getType();
            Log.d("valueRangeType",""+valueRangeType);

            Log.d("valueRange",""+sheetRange);
            Log.d("write",""+valuesJson);
            Gson gson = new Gson();


            ValueRange valuesObject = gson.fromJson(valuesJson, valueRangeType);

            // Inventory writes go only to the inventory ID. When it is empty, 0 is returned
            // without a request.
            String SPREADSHEET_ID = spreadsheetConfig.getInventorySheetId();
            if(!SPREADSHEET_ID.equals("")){


                UpdateValuesResponse response = sheetsService.spreadsheets().values()
                        .update(SPREADSHEET_ID,
                                sheetRange, valuesObject)
                        .setValueInputOption("USER_ENTERED")
                        .execute();

                updatedRows = response.getUpdatedRows();

                Log.d("updatedRow",""+updatedRows);



            }



            return updatedRows;
        }

        @Override
        protected void onPreExecute() {
            showWriteProgress();
        }

        @Override
        protected void onPostExecute(Integer result) {
            BusinessDatabaseHelper businessDatabaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
            // The count comes from loading the whole inventory list and taking its size. For
            // example, 40 items close the dialog at pageNumber 41.
            int productCount=businessDatabaseHelper.getInventoryItems().size();
            if(pageNumber==productCount+1){
                hideWriteProgress();
            } } }
    /**
     * Same blocking contract as the other create methods, but for the commission spreadsheet. It
     * returns null on failure.
     */
    public Spreadsheet createCommissionSheet()
            throws InterruptedException, ExecutionException {


        AsyncTask<Void, Void, Spreadsheet> createTask = null;
        createTask = new CommissionSheetCreateTask(MainActivity.sheetsCredential).execute();

        return createTask.get();
    }

    /**
     * Same create flow and error routing as the inventory task, with the commission title and five
     * columns.
     */
    private class CommissionSheetCreateTask extends AsyncTask<Void, Void, Spreadsheet> {
        private Sheets sheetsService = null;

        public  CommissionSheetCreateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory,
                    credential)
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
            Log.d("mService", "" + sheetsService);
        }

        @Override
        protected Spreadsheet doInBackground(Void... params) {
            try {
                return createSpreadsheet();
            } catch (Exception e) {
                Log.d("Exception",""+e);
                lastSheetsException = e;

                if (lastSheetsException != null) {
                    if (lastSheetsException instanceof GooglePlayServicesAvailabilityIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    errorHandler.showPlayServicesErrorDialog(((GooglePlayServicesAvailabilityIOException)
                                            lastSheetsException).getConnectionStatusCode());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }



                            }
                        });
                    } else if (lastSheetsException instanceof UserRecoverableAuthIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastSheetsException).getIntent(),
                                        ConnectionHelper.REQUEST_AUTHORIZATION);


                            }
                        });
                    } else {
                        Log.d("mLastError", "" + lastSheetsException.getMessage());
                    }
                } else {
                    Log.d("mLastError", "" + lastSheetsException.getMessage());

                }
            }
            return null;
        }

        /**
         * Creates one sheet whose header row holds the product code, product name, commission
         * value, commission type and status, in a 5-column by 4000-row grid.
         */
        private Spreadsheet createSpreadsheet() throws IOException {


            Spreadsheet spreadSheet = new Spreadsheet();
            SpreadsheetProperties mSpreadSheetProperties = new SpreadsheetProperties(); //setting properties to spreadsheet
            mSpreadSheetProperties.setTitle("BusinessAssistCommission");
            mSpreadSheetProperties.setLocale(String.valueOf(Locale.UK));
            List<com.google.api.services.sheets.v4.model.Sheet>
                    sheetList = new ArrayList<>(); // adding sheet to spreadsheet
            com.google.api.services.sheets.v4.model.Sheet newSheetProperties = new com.google.api.services.sheets.v4.model.Sheet();
            List<RowData> rowList = new ArrayList<>();
            List<CellData> cellList = new ArrayList<>();


            List<GridData> gridData = new ArrayList<>();
            GridData newGridData = new GridData();

            // 1st row


            CellData mFirstCellValue = new CellData();
            mFirstCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellList.add(mFirstCellValue);

            CellData mSecondCellValue = new CellData();
            mSecondCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Product Name"));
            cellList.add(mSecondCellValue);

            CellData mThirdCellValue = new CellData();
            mThirdCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Comm Value"));
            cellList.add(mThirdCellValue);

            CellData mFourthCellValue = new CellData();
            mFourthCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Comm Type"));
            cellList.add(mFourthCellValue);

            CellData mfifthCellValue = new CellData();
            mfifthCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Status"));
            cellList.add(mfifthCellValue);





            RowData rowData = new RowData();
            rowData.setValues(cellList);

            rowList.add(rowData);

            newGridData.setRowData(rowList);
            gridData.add(newGridData);

            newSheetProperties.setData(gridData);
            SheetProperties mSheetProperties = new SheetProperties();
            GridProperties mGridProperties = new GridProperties();
            // Equal to the five header cells, so the columns run from A to E.
            mGridProperties.setColumnCount(5);
            mGridProperties.setRowCount(4000);
            mSheetProperties.setGridProperties(mGridProperties);
            newSheetProperties.setProperties(mSheetProperties);

            sheetList.add(newSheetProperties);
            spreadSheet.setSheets(sheetList);
            spreadSheet.setProperties(mSpreadSheetProperties);
            createdSpreadsheet = sheetsService.spreadsheets().create(spreadSheet).execute();
            Log.d("productInstances",""+createdSpreadsheet);

            return createdSpreadsheet;
        }

        @Override
        protected void onPreExecute() {
            showCreateProgress();
        }

        @Override
        protected void onPostExecute(Spreadsheet result) {
            hideCreateProgress();
        }
    }
    /**
     * Same contract as writeProductSheet, but it writes to the stored commission sheet ID and
     * returns null after a reported failure.
     */
    public Integer writeCommissionSheet(String valuesJson,String sheetRange,int pageNumber)throws InterruptedException,ExecutionException{

        this.sheetRange = sheetRange;
        this.valuesJson = valuesJson;
        this.pageNumber=pageNumber;

        AsyncTask<Void, Void, Integer> writeTask = null;
        writeTask = new CommissionSheetUpdateTask(MainActivity.sheetsCredential).execute();

        return writeTask.get();
    }

    private class CommissionSheetUpdateTask extends AsyncTask<Void, Void, Integer> {
        private Sheets sheetsService = null;
        public  CommissionSheetUpdateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory,
                    credential)
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return writeValues();
            } catch (Exception e) {

                Log.d("Exception",""+e);

                lastError = e;


                notifyError();
            }
            return null;
        }

        private Integer writeValues() throws IOException {
            int updatedRows = 0;

            Type valueRangeType = new TypeToken<ValueRange>(){}.getType();
            Log.d("valueRangeType",""+valueRangeType);

            Log.d("valueRange",""+sheetRange);
            Log.d("write",""+valuesJson);
            Gson gson = new Gson();


            ValueRange valuesObject = gson.fromJson(valuesJson, valueRangeType);

            // An empty commission ID gives 0 without a request. Otherwise USER_ENTERED parsing
            // applies, as in the product write.
            String SPREADSHEET_ID = spreadsheetConfig.getCommissionSheetId();
            if(!SPREADSHEET_ID.equals("")){


                UpdateValuesResponse response = sheetsService.spreadsheets().values()
                        .update(SPREADSHEET_ID,
                                sheetRange, valuesObject)
                        .setValueInputOption("USER_ENTERED")
                        .execute();

                updatedRows = response.getUpdatedRows();

                Log.d("updatedRow",""+updatedRows);



            }



            return updatedRows;
        }

        @Override
        protected void onPreExecute() {
            showWriteProgress();
        }

        @Override
        protected void onPostExecute(Integer result) {
            BusinessDatabaseHelper businessDatabaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
            // The commission count detects the final page, as ImportExportFragment ends the export.
            int productCount=businessDatabaseHelper.getProductCommissions().size();
            // For example, 12 commission rows make pageNumber 13 the call that hides the write
            // dialog.
            if(pageNumber==productCount+1){
                hideWriteProgress();
            } } }
    /**
     * Same blocking contract as the other create methods, but for the secondary-language
     * spreadsheet.
     */
    public Spreadsheet createSecondaryLanguageSheet()
            throws InterruptedException, ExecutionException {


        AsyncTask<Void, Void, Spreadsheet> createTask = null;
        createTask = new SecondaryLanguageSheetCreateTask(MainActivity.sheetsCredential).execute();

        return createTask.get();
    }

    /**
     * Same create flow and error routing as the inventory task, with the secondary-language title
     * and four columns.
     */
    private class SecondaryLanguageSheetCreateTask extends AsyncTask<Void, Void, Spreadsheet> {
        private Sheets sheetsService = null;

        public  SecondaryLanguageSheetCreateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory,
                    credential)
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
            Log.d("mService", "" + sheetsService);
        }

        @Override
        protected Spreadsheet doInBackground(Void... params) {
            try {
                return createSpreadsheet();
            } catch (Exception e) {
                Log.d("Exception",""+e);
                lastSheetsException = e;

                if (lastSheetsException != null) {
                    if (lastSheetsException instanceof GooglePlayServicesAvailabilityIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    errorHandler.showPlayServicesErrorDialog(((GooglePlayServicesAvailabilityIOException)
                                            lastSheetsException).getConnectionStatusCode());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }



                            }
                        });
                    } else if (lastSheetsException instanceof UserRecoverableAuthIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastSheetsException).getIntent(),
                                        ConnectionHelper.REQUEST_AUTHORIZATION);


                            }
                        });
                    } else {
                        Log.d("mLastError", "" + lastSheetsException.getMessage());
                    }
                } else {
                    Log.d("mLastError", "" + lastSheetsException.getMessage());

                }
            }
            return null;
        }

        /**
         * Creates one sheet whose header row holds product name, product code, language and the
         * defined value, in a 4-column by 4000-row grid.
         */
        private Spreadsheet createSpreadsheet() throws IOException {


            Spreadsheet spreadSheet = new Spreadsheet();
            SpreadsheetProperties mSpreadSheetProperties = new SpreadsheetProperties(); //setting properties to spreadsheet
            mSpreadSheetProperties.setTitle("BusinessAssistSecondaryLanguageProduct");
            mSpreadSheetProperties.setLocale(String.valueOf(Locale.UK));
            List<com.google.api.services.sheets.v4.model.Sheet>
                    sheetList = new ArrayList<>(); // adding sheet to spreadsheet
            com.google.api.services.sheets.v4.model.Sheet newSheetProperties = new com.google.api.services.sheets.v4.model.Sheet();
            List<RowData> rowList = new ArrayList<>();
            List<CellData> cellList = new ArrayList<>();


            List<GridData> gridData = new ArrayList<>();
            GridData newGridData = new GridData();

            // 1st row


            CellData mFirstCellValue = new CellData();
            mFirstCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Product Name"));
            cellList.add(mFirstCellValue);

            CellData mSecondCellValue = new CellData();
            mSecondCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellList.add(mSecondCellValue);

            CellData mThirdCellValue = new CellData();
            mThirdCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Language"));
            cellList.add(mThirdCellValue);

            CellData mFourthCellValue = new CellData();
            mFourthCellValue.setUserEnteredValue(new ExtendedValue().setStringValue("Defined"));
            cellList.add(mFourthCellValue);







            RowData rowData = new RowData();
            rowData.setValues(cellList);

            rowList.add(rowData);

            newGridData.setRowData(rowList);
            gridData.add(newGridData);

            newSheetProperties.setData(gridData);
            SheetProperties mSheetProperties = new SheetProperties();
            GridProperties mGridProperties = new GridProperties();
            // Equal to the four header cells, so the columns run from A to D.
            mGridProperties.setColumnCount(4);
            mGridProperties.setRowCount(4000);
            mSheetProperties.setGridProperties(mGridProperties);
            newSheetProperties.setProperties(mSheetProperties);

            sheetList.add(newSheetProperties);
            spreadSheet.setSheets(sheetList);
            spreadSheet.setProperties(mSpreadSheetProperties);
            createdSpreadsheet = sheetsService.spreadsheets().create(spreadSheet).execute();
            Log.d("productInstances",""+createdSpreadsheet);

            return createdSpreadsheet;
        }

        @Override
        protected void onPreExecute() {
            showCreateProgress();
        }

        @Override
        protected void onPostExecute(Spreadsheet result) {
            hideCreateProgress();
        }
    }


    /**
     * Same contract as writeProductSheet, but it writes to the stored secondary-language sheet ID.
     */
    public Integer writeSecondarySheet(String valuesJson, String sheetRange, int pageNumber) throws InterruptedException, ExecutionException {

        this.sheetRange = sheetRange;
        this.valuesJson = valuesJson;
        this.pageNumber = pageNumber;

        AsyncTask<Void, Void, Integer> writeTask = null;
        writeTask = new SecondarySheetUpdateTask(MainActivity.sheetsCredential).execute();

        return writeTask.get();
    }

    private class SecondarySheetUpdateTask extends AsyncTask<Void, Void, Integer> {

        private Sheets sheetsService = null;

        public SecondarySheetUpdateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory,
                    credential)
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return writeValues();
            } catch (Exception e) {

                Log.d("Exception", "" + e);

                lastError = e;


                notifyError();
            }
            return null;
        }

        private Integer writeValues() throws IOException {
            int updatedRows = 0;

            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("valueRangeType", "" + valueRangeType);

            Log.d("valueRange", "" + sheetRange);
            Log.d("write", "" + valuesJson);
            Gson gson = new Gson();


            ValueRange valuesObject = gson.fromJson(valuesJson, valueRangeType);

            // The secondary-language ID picks the target. When it is empty, the write is skipped
            // and 0 is returned.
            String SPREADSHEET_ID = spreadsheetConfig.getSecondaryLanguageSheetId();
            if (!SPREADSHEET_ID.equals("")) {

                UpdateValuesResponse response = sheetsService.spreadsheets().values()
                        .update(SPREADSHEET_ID,
                                sheetRange, valuesObject)
                        .setValueInputOption("USER_ENTERED")
                        .execute();

                updatedRows = response.getUpdatedRows();

                Log.d("updatedRow", "" + updatedRows);


            }


            return updatedRows;
        }

        @Override
        protected void onPreExecute() {
            showWriteProgress();
        }

        @Override
        protected void onPostExecute(Integer result) {
            BusinessDatabaseHelper businessDatabaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
            // The dialog closes when pageNumber equals the number of product-language rows plus
            // one, for example 30 rows and pageNumber 31.
            int productCount = businessDatabaseHelper.getAllProductLanguageCount();
            if (pageNumber == productCount + 1) {
                hideWriteProgress();
            }
        }
    }

    /**
     * Configures one paged product fetch and blocks for its ProductSnapshot. callerName and
     * source, together with the page number, only decide whether the wait dialog is shown and
     * dismissed.
     */
    public ProductSnapshot fetchProductPage(int pageNumber, String source, String filterType, String fromDate, int perPage, String callerName) throws InterruptedException, ExecutionException {

        AsyncTask<String, Integer, ProductSnapshot> fetchTask = null;

        ProductPageFetchTask productPageFetchTask=new ProductPageFetchTask();
        productPageFetchTask.setPageNumber(pageNumber);
        productPageFetchTask.setSource(source);
        productPageFetchTask.setFilterType(filterType);
        productPageFetchTask.setDateFilter(fromDate);
        productPageFetchTask.setCallerName(callerName);
        productPageFetchTask.setPerPage(perPage);

        fetchTask=productPageFetchTask.execute();
        return fetchTask.get();
    }
    /**
     * Blocks until the single-product GET finishes. It returns the raw body paired with the HTTP
     * status, which is null when no response arrived.
     */
    public android.support.v4.util.Pair<String, Integer> fetchProductById(int productId, String source,Boolean isViewedProduct) throws InterruptedException, ExecutionException {

        AsyncTask<String, Integer, android.support.v4.util.Pair<String, Integer> > fetchTask = null;

        SingleProductFetchTask singleProductFetchTask =new SingleProductFetchTask();
        singleProductFetchTask.setProductId(productId);
        singleProductFetchTask.setSource(source);

        fetchTask=singleProductFetchTask.execute();
        return fetchTask.get();
    }
    /**
     * Produces the oauth_signature value. The signature service computes HMAC-SHA1 over the base
     * string, keyed as OAuth 1.0a requires with the consumer secret, '&' and an empty token
     * secret, and Base64-encodes the result. The outcome is then URL-encoded so that '+', '/' and
     * '=' survive in a query string: a trailing "=" becomes "%3D".
     */
    public String signRequest(String secret, String baseString) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HMAC-SHA1");
        byte[] secretByte = secret.getBytes("UTF-8");
        SecretKeySpec secretKey = new SecretKeySpec(secretByte,
                "HMAC-SHA1");
        mac.init(secretKey);

        HMACSha1SignatureService mGenerator=new HMACSha1SignatureService();
        String mEncodeString=mGenerator.getSignature(baseString,secret, "");
        Log.d("SignatureAfter ENCODING",mEncodeString);

        String encodedString = mEncodeString;
        Log.d("encodedString", "" + encodedString);
        // The signature is encoded only here. Callers append it to the URL as it is returned, so
        // encoding it a second time would make it fail verification.
        String s = URLEncoder.encode(encodedString,"UTF-8");
        Log.d("encodedSigniture ", s);
        return s;
    }




    /**
     * Fetches one page of up to 100 products in ascending date order. It keeps the response body
     * as text and copies the product and page totals from the response headers into the static
     * fields.
     */
    public class ProductPageFetchTask extends AsyncTask<String, Integer, ProductSnapshot> {
        private int pageNumber;
        String responseBody;
        Integer statusCode;
        String signedUrl;
        String queryString;
        String dateFilter;
        private int perPageCount;
        String source;
        String filterType;
        String callerName;



        public void setPageNumber(int pageNumber){
            this.pageNumber=pageNumber;
        }

        public void setSource(String source){
            this.source=source;
        }

        public void setPerPage(int perPageCount){
            this.perPageCount=perPageCount;
        }

        public void setFilterType(String filterType){
            this.filterType=filterType;
        }
        public void setDateFilter(String dateFilter){
            this.dateFilter=dateFilter;
        }

        public void setCallerName(String callerName){
            this.callerName=callerName;
        }




        @Override
        protected ProductSnapshot doInBackground(String... params) {
            HttpClient httpClient = null;
            StringBuffer finalResult = new StringBuffer("");
            HttpResponse httpResponse = null;


            String nonce = null;
            String timestamp = null;
            String base = null;
            String key = null;
            String secret = null;
            String enc = "UTF-8";
            String baseUrl=null;


            // Only the first stored session and the first stored web product are looked at.
            ArrayList<UserProfile> sessionsList=appSettings.getSessions();
            ArrayList<ProductRecord> allProduts=appSettings.getWebProductDetails();
            String setValue="";
            if(allProduts.size()>0){

                if(allProduts.get(0).getUnit()!=null&&allProduts.get(0).getBrand()!=null){
                    createdTime=allProduts.get(0).getUnit();
                    Log.d("createdTime",""+createdTime);
                    updatedTime=allProduts.get(0).getBrand();
                    Log.d("updatedTime",""+updatedTime);

                }

            }

            if(appSettings.getLastWebCreateTime()!=null){
                if(!appSettings.getLastWebCreateTime().equals("")) {
                    setValue = appSettings.getLastWebCreateTime();
                    Log.d("lastUpdatedDate",""+setValue);

                }


            }




            // The email and token are outer fields, so whatever this fetch sets is also what later
            // fetches and encodings on this object see.
            if(sessionsList.size()>0){


                userEmail=sessionsList.get(0).getEmail().trim();
                Log.d("email",""+userEmail);
                sessionToken=sessionsList.get(0).getCompanyName().trim();
            }

            BufferedReader r = null;
            try {
                httpClient = new DefaultHttpClient();
                HttpGet httpRequestBuilder = new HttpGet();
                // A fresh UUID nonce and a timestamp in seconds for every request, because OAuth
                // 1.0a needs each signed request to carry a unique nonce and time pair.
                nonce = java.util.UUID.randomUUID().toString();
                timestamp = new TimestampServiceImpl().getTimestampInSeconds();




                baseUrl=appSettings.getActiveStore().getSiteUrl();
                // The base string starts with the method and the percent-encoded endpoint, with
                // ':' becoming %3A and '/' becoming %2F. It must describe exactly the URL the
                // request is later sent to, without the query.
                base = "GET&" + URLEncoder.encode(baseUrl+"/wp-json/wc/v2/products", enc);
                key = appSettings.getActiveStore().getConsumerKey();
                secret = appSettings.getActiveStore().getConsumerSecret();

                Log.d("nonce", "" + nonce);
                Log.d("timestamp", "" + timestamp);
                Log.d("baseSite","" + baseUrl);
                Log.d("consumerKey", "" + key);





                // The demo store is recognised by an exact match on its site URL. It is signed and
                // queried with a fixed owner email and no session token.
                if(appSettings.getActiveStore().getSiteUrl().equals("http://demo-shop.example")){
                    String encodedEmail=URLEncoder.encode("demo.sales@shop.example","UTF-8");
                    Log.d("createdDateTime",""+URLEncoder.encode(setValue,"UTF-8"));

                    if(filterType.equals("filter")){
                        // Parameters are joined to the base string with their '&' and '='
                        // percent-encoded. They are listed in name order, from oauth_consumer_key
                        // to zapp_owner_email, as OAuth base strings require, so any new parameter
                        // must go in at its sorted place or the server's signature check fails.
                        queryString = "&" + URLEncoder.encode(
                                "oauth_consumer_key=" + key + "&oauth_nonce=",

                                "UTF-8")
                                + nonce
                                +URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=","UTF-8")
                                + timestamp
                                + URLEncoder.encode("&order=asc", "UTF-8")
                                + URLEncoder.encode("&order_by=date", "UTF-8")
                                + URLEncoder.encode("&page=" + pageNumber, "UTF-8")
                                + URLEncoder.encode("&per_page=100", "UTF-8")
                                +URLEncoder.encode("&zapp_owner_email=","UTF-8")
                                + URLEncoder.encode(encodedEmail, "UTF-8");

                    } else{
                        queryString = "&" + URLEncoder.encode(
                                "oauth_consumer_key=" + key + "&oauth_nonce=",

                                "UTF-8")
                                + nonce
                                +URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=","UTF-8")
                                + timestamp
                                + URLEncoder.encode("&order=asc", "UTF-8")
                                + URLEncoder.encode("&order_by=date", "UTF-8")
                                + URLEncoder.encode("&page=" + pageNumber, "UTF-8")
                                + URLEncoder.encode("&per_page=100", "UTF-8")
                                +URLEncoder.encode("&zapp_owner_email=","UTF-8")
                                + URLEncoder.encode(encodedEmail, "UTF-8");

                    }


                }else {
                    String encodedEmail=URLEncoder.encode(userEmail,"UTF-8");
                    URLEncoder.encode(setValue,"UTF-8");
                    if(filterType.equals("filter")){
                        // URLEncoder writes spaces as '+', so they are replaced with %20 to match
                        // OAuth percent-encoding. A token "North Store" is sent as North%20Store
                        // and signed as North%2520Store.
                        queryString = "&" + URLEncoder.encode(
                                "oauth_consumer_key=" + key + "&oauth_nonce=",

                                "UTF-8")
                                + nonce
                                +URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=","UTF-8")
                                + timestamp
                                + URLEncoder.encode("&order=asc", "UTF-8")
                                + URLEncoder.encode("&order_by=date", "UTF-8")
                                + URLEncoder.encode("&page=" + pageNumber, "UTF-8")
                                + URLEncoder.encode("&per_page=100", "UTF-8")
                                +URLEncoder.encode("&user_session_token="+URLEncoder.encode(sessionToken, "UTF-8").replace("+", "%20"), "UTF-8")
                                +URLEncoder.encode("&zapp_owner_email=","UTF-8")
                                + URLEncoder.encode(encodedEmail, "UTF-8");

                    }else {
                        queryString = "&" + URLEncoder.encode(
                                "oauth_consumer_key=" + key + "&oauth_nonce=",

                                "UTF-8")
                                + nonce
                                +URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=","UTF-8")
                                + timestamp
                                + URLEncoder.encode("&order=asc", "UTF-8")
                                + URLEncoder.encode("&order_by=date", "UTF-8")
                                + URLEncoder.encode("&page=" + pageNumber, "UTF-8")
                                + URLEncoder.encode("&per_page=100", "UTF-8")
                                +URLEncoder.encode("&user_session_token="+URLEncoder.encode(sessionToken, "UTF-8").replace("+", "%20"), "UTF-8")
                                +URLEncoder.encode("&zapp_owner_email=","UTF-8")
                                + URLEncoder.encode(encodedEmail, "UTF-8");
                    }
                }

                // The complete base string is method & encoded URL & encoded parameters, and it is
                // signed with the consumer secret.
                String encodeString = base + queryString;
                Log.d("url", "" + encodeString);
                String signUtl = signRequest(secret, encodeString);
                Log.d("sessionHeaderUrl",""+appSettings.getActiveStore().getSiteUrl());

                // The outer baseUrl now holds the full endpoint. The final URL is this endpoint
                // followed by signedUrl.
                ProductSheetSync.this.baseUrl=baseUrl + "/wp-json/wc/v2/products";


                if (appSettings.getActiveStore().getSiteUrl().equals("http://demo-shop.example")) {

                    if(filterType.equals("filter")){

                        // The URL repeats the signed parameters and adds oauth_signature. Their
                        // order here does not matter, but every value must equal what was signed:
                        // the same nonce, timestamp and pageNumber, and a per_page of 100.
                        signedUrl = "?oauth_consumer_key="
                                + key
                                +"&oauth_nonce="
                                + nonce
                                +"&oauth_signature_method=HMAC-SHA1&oauth_timestamp="
                                +timestamp

                                +"&oauth_signature="
                                + signUtl
                                +"&order=asc&order_by=date&per_page=100&page="
                                +pageNumber
                                +"&zapp_owner_email="+"demo.sales@shop.example";

                    }else {
                        signedUrl = "?oauth_consumer_key="
                                + key
                                + "&oauth_nonce="
                                + nonce
                                + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp="
                                + timestamp

                                + "&oauth_signature="
                                + signUtl
                                + "&order=asc&order_by=date&per_page=100&page="
                                + pageNumber
                                + "&zapp_owner_email=" + "demo.sales@shop.example";


                    }



                }else {

                    if(filterType.equals("filter")){

                        // This branch also sends the session token, with spaces as %20, and the
                        // email encoded once, matching the values signed for this store.
                        signedUrl = "?oauth_consumer_key="
                                + key
                                + "&oauth_nonce="
                                + nonce
                                + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp="
                                + timestamp

                                + "&oauth_signature="
                                + signUtl
                                + "&order=asc&order_by=date&per_page=100&page="
                                + pageNumber
                                + "&user_session_token="
                                +URLEncoder.encode(sessionToken, "UTF-8").replace("+", "%20")
                                + "&zapp_owner_email=" + URLEncoder.encode(userEmail, "UTF-8");

                    }else {
                        signedUrl = "?oauth_consumer_key="
                                + key
                                + "&oauth_nonce="
                                + nonce
                                + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp="
                                + timestamp

                                + "&oauth_signature="
                                + signUtl
                                + "&order=asc&order_by=date&per_page=100&page="
                                + pageNumber
                                + "&user_session_token="
                                +URLEncoder.encode(sessionToken, "UTF-8").replace("+", "%20")
                                + "&zapp_owner_email=" + URLEncoder.encode(userEmail, "UTF-8");
                    }

                }


                String s1 = ProductSheetSync.this.baseUrl + signedUrl;
                Log.d("finalUrl", "" + s1);
                Log.d("signatureUrl", "" + signedUrl);


                // new URI rejects characters that are not legal in a URI, so every value in
                // signedUrl must already be percent-encoded. Such a failure ends in the catch
                // block as a toast.
                URI uri1 = new URI(s1);
                Log.d("tokenUrl", "" + uri1);
                httpRequestBuilder.setURI(uri1);
                // Over https the request builder also gets the consumer key and secret with UTF-8,
                // alongside the signature already in the query string.
                if ("https".equalsIgnoreCase(uri1.getScheme())) {
                    httpRequestBuilder.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(key, secret),
                            enc, false));
                }
                httpResponse = httpClient.execute(httpRequestBuilder);
                final InputStream input =
                        httpResponse.getEntity().getContent();
                r = new BufferedReader(new InputStreamReader(input));

                // The first body line is read before the status and headers are examined. The
                // remaining lines are read in the loop below.
                String sLine = r.readLine();

                statusCode=httpResponse.getStatusLine().getStatusCode();
                Header[] headersStatus = httpResponse.getAllHeaders();
                Log.d("GetResponseheaders",""+headersStatus);
                // Headers are stored in a map by name, so a repeated header keeps only its last
                // value.
                Map<String, String> status = new HashMap<String, String>(headersStatus.length);
                for(Header header: headersStatus){
                    Log.d("header",""+header);
                    status.put(header.getName(), header.getValue());
                    Log.d("headeerresult",""+status);


                }
                // With X-WP-Total 250 and X-WP-TotalPages 3, the fields become 250 and 3 and "250"
                // is saved to cart preferences. With no headers at all, or no X-WP-Total, both
                // totals become 0.
                if(status.size()==0){
                    productCount=0;
                    productPageCount=0;
                }else if(status.get("X-WP-Total")!=null){

                    productCount=Integer.valueOf(status.get("X-WP-Total"));
                    CartPreferences cartPreferences = new CartPreferences(MainActivity.instance);
                    cartPreferences.setProductCount(String.valueOf(productCount));

                    productPageCount=Integer.valueOf(status.get("X-WP-TotalPages"));


                }else {
                    productCount=0;
                    productPageCount=0;
                }
                Log.d("productCount",""+productCount);
                Log.d("productPageCount",""+productPageCount);


                // Each line is appended with a newline, so a non-empty body ends with "\n".
                while (sLine!=null) {

                    finalResult.append(sLine);
                    finalResult.append("\n");
                    sLine = r.readLine();
                    Log.d("httpResponse",""+ httpResponse);
                    Log.d("readLine",""+sLine);
                    Log.d("bufferedReader",""+r);


                }
            } catch (Exception e) {
                // Network, URI, signing and header-parsing failures all land here and are shown as
                // a toast of the exception message. The task still returns a snapshot holding
                // whatever body was read, with a null status if no response arrived.
                e.printStackTrace();
                Log.d("ErrorMessage",""+e.getMessage());
                // a Toast has to be shown from the UI thread
                final String message = e.getMessage();
                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.instance,message,Toast.LENGTH_SHORT).show();
                    }
                });

            } finally {
                // The reader and the client's connection manager are released whether or not the
                // request succeeded. A failure to close the reader is ignored.
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException e) {



                    }
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            Log.d("TestLog",""+finalResult.toString());




            this.responseBody = finalResult.toString();
            // productCount here is the static field, so after a failure before the header step it
            // still holds the total from an earlier fetch.
            ProductSnapshot productResult=new ProductSnapshot(this.responseBody, this.statusCode,productCount,productCount);
            return productResult;
        }

        @Override
        protected void onPreExecute() {

            // The wait dialog is shown unless the caller is MainActivity, and for getAllProducts
            // only on page 1. For example, page 1 shows it while pages 2 and 3 do not.
            // onPostExecute applies the same test, so the task that showed the dialog is the one
            // that dismisses it.
            if(!callerName.equals("MainActivity")&&(!source.equals("getAllProducts")||pageNumber==1)) {
                showProgressDialog();
            }
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(ProductSnapshot result) {

            if(!callerName.equals("MainActivity")&&(!source.equals("getAllProducts")||pageNumber==1)) {
                dismissProgressDialog();
            }
            super.onPostExecute(result);



        }
    }

    /**
     * Fetches one product by id with the same signing scheme, but without paging or ordering
     * parameters. It returns the body together with the status code.
     */
    public class SingleProductFetchTask extends AsyncTask<String, Integer, android.support.v4.util.Pair<String, Integer> > {
        private int productId;
        String responseBody;
        Integer statusCode;
        String requestUrl;
        String signedQuery;
        String source;

        @Override
        protected android.support.v4.util.Pair<String, Integer>  doInBackground(String... params) {
            HttpClient httpClient = null;
            StringBuffer finalResult = new StringBuffer("");
            HttpResponse httpResponse = null;


            String nonce = null;
            String timestamp = null;
            String base = null;
            String key = null;
            String secret = null;
            String enc = "UTF-8";
            String baseUrl;

            ArrayList<UserProfile> sessionsList=appSettings.getSessions();

            if(sessionsList.size()>0){

                userEmail=sessionsList.get(0).getEmail().trim();
                Log.d("email",""+userEmail);
                sessionToken=sessionsList.get(0).getCompanyName().trim();
            }

            BufferedReader r = null;
            try {
                httpClient = new DefaultHttpClient();
                HttpGet httpRequestBuilder = new HttpGet();
                nonce = java.util.UUID.randomUUID().toString();
                timestamp = new TimestampServiceImpl().getTimestampInSeconds();


                baseUrl=appSettings.getActiveStore().getSiteUrl();
                // The product id is part of the signed path: id 42 signs the products path
                // followed by /42. The base string and the request URL must carry the same id.
                base = "GET&" + URLEncoder.encode(baseUrl+"/wp-json/wc/v2/products/"+productId, enc);
                key =appSettings.getActiveStore().getConsumerKey();
                secret = appSettings.getActiveStore().getConsumerSecret();

                Log.d("nonce", "" + nonce);
                Log.d("timestamp", "" + timestamp);
                Log.d("baseSite","" + baseUrl);
                Log.d("consumerKey", "" + key);


                if(appSettings.getActiveStore().getSiteUrl().equals("http://demo-shop.example")){
                    String encodedEmail=URLEncoder.encode("demo.sales@shop.example","UTF-8");

                    // Parameters stay in name order: the four oauth_ entries, then
                    // user_session_token, then zapp_owner_email.
                    signedQuery = "&" + URLEncoder.encode(
                            "oauth_consumer_key=" + key + "&oauth_nonce=",

                            "UTF-8")
                            + nonce
                            +URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=","UTF-8")
                            + timestamp
                            +URLEncoder.encode("&zapp_owner_email=","UTF-8")
                            + URLEncoder.encode(encodedEmail, "UTF-8");

                }else {

                    // Same double encoding as the page fetch: the email is encoded once here and
                    // once more inside the base string, while the URL carries it encoded once.
                    String encodedEmail=URLEncoder.encode(userEmail,"UTF-8");

                    signedQuery = "&" + URLEncoder.encode(
                            "oauth_consumer_key=" + key + "&oauth_nonce=",

                            "UTF-8")
                            + nonce
                            +URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=","UTF-8")
                            + timestamp
                            +URLEncoder.encode("&user_session_token="+URLEncoder.encode(sessionToken, "UTF-8").replace("+", "%20"), "UTF-8")
                            +URLEncoder.encode("&zapp_owner_email=","UTF-8")
                            + URLEncoder.encode(encodedEmail, "UTF-8");

                }

                String encodeString = base + signedQuery;
                Log.d("url", "" + encodeString);
                String signUtl = signRequest(secret, encodeString);
                Log.d("sessionHeaderUrl",""+appSettings.getActiveStore().getSiteUrl());

                // The outer baseUrl is overwritten with this product's endpoint, which the final
                // URL is built from.
                ProductSheetSync.this.baseUrl=baseUrl + "/wp-json/wc/v2/products/"+productId;


                if (appSettings.getActiveStore().getSiteUrl().equals("http://demo-shop.example")) {

                    requestUrl = "?oauth_consumer_key="
                            + key
                            +"&oauth_nonce="
                            + nonce
                            +"&oauth_signature_method=HMAC-SHA1&oauth_timestamp="
                            +timestamp

                            +"&oauth_signature="
                            + signUtl
                            + "&zapp_owner_email="+"demo.sales@shop.example";
                }else {
                    // The values sent here must equal the signed ones, with the token's spaces as
                    // %20 and the email encoded once.
                    requestUrl = "?oauth_consumer_key="
                            + key
                            +"&oauth_nonce="
                            + nonce
                            +"&oauth_signature_method=HMAC-SHA1&oauth_timestamp="
                            +timestamp

                            +"&oauth_signature="
                            + signUtl
                            +"&user_session_token="
                            +URLEncoder.encode(sessionToken, "UTF-8").replace("+", "%20")
                            + "&zapp_owner_email="+URLEncoder.encode(userEmail, "UTF-8");
                }

                String s1 = ProductSheetSync.this.baseUrl + requestUrl;
                Log.d("finalUrl", "" + s1);
                Log.d("signatureUrl", "" + requestUrl);


                URI uri1 = new URI(s1);
                Log.d("tokenUrl", "" + uri1);
                httpRequestBuilder.setURI(uri1);
                if ("https".equalsIgnoreCase(uri1.getScheme())) {
                    httpRequestBuilder.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(key, secret),
                            enc, false));
                }
                httpResponse = httpClient.execute(httpRequestBuilder);
                final InputStream input =
                        httpResponse.getEntity().getContent();
                r = new BufferedReader(new InputStreamReader(input));

                String sLine = r.readLine();

                // The status is read after the first body line. The headers are collected but do
                // not change any totals in this task.
                statusCode=httpResponse.getStatusLine().getStatusCode();
                Header[] headersStatus = httpResponse.getAllHeaders();
                Log.d("GetResponseheaders",""+headersStatus);
                Map<String, String> status = new HashMap<String, String>(headersStatus.length);
                for(Header header: headersStatus){
                    Log.d("header",""+header);
                    status.put(header.getName(), header.getValue());
                    Log.d("headeerresult",""+status);


                }



                while (sLine!=null) {

                    finalResult.append(sLine);
                    finalResult.append("\n");
                    sLine = r.readLine();
                    Log.d("httpResponse",""+ httpResponse);
                    Log.d("readLine",""+sLine);
                    Log.d("bufferedReader",""+r);


                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ErrorMessage",""+e.getMessage());
                // a Toast has to be shown from the UI thread
                final String message = e.getMessage();
                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.instance,message,Toast.LENGTH_SHORT).show();
                    }
                });


            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException e) {



                    }
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            Log.d("TestLog",""+finalResult.toString());

            this.responseBody = finalResult.toString();
            // The pair's status is null when the request failed before any response.
            android.support.v4.util.Pair<String, Integer> productResult=new android.support.v4.util.Pair<String, Integer>(this.responseBody, this.statusCode);

            return productResult;
        }

        public void setProductId(int productId){
            this.productId=productId;
        }
        public void setSource(String source){
            this.source=source;
        }

        @Override
        protected void onPreExecute() {
            // This task shows and dismisses the wait dialog on every call, whatever its source.
            showProgressDialog();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(android.support.v4.util.Pair<String, Integer> result) {


            dismissProgressDialog();
            super.onPostExecute(result);


        }
    }


    /**
     * Posts to the UI thread. The static sheet dialog is created on first use and then reused, and
     * its message is set to the create text each time.
     */
    private void showCreateProgress() {

        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                SheetProgressDialog mProgress = new SheetProgressDialog();
                if(SheetProgressDialog.dialog == null) {
                    mProgress.createDialog();
                }
                SheetProgressDialog.dialog.setMessage(MainActivity.instance.getString(R.string.create_sheet_progress));
                SheetProgressDialog.dialog.show(); } }); }

    /**
     * Hides rather than dismisses, so the same dialog instance can be shown again by the next
     * create or write. The dialog is created first if none exists yet, so hide is never called on
     * null.
     */
    private void hideCreateProgress() {

        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                SheetProgressDialog mProgress = new SheetProgressDialog();
                if(SheetProgressDialog.dialog == null) {
                    mProgress.createDialog();
                }
                SheetProgressDialog.dialog.hide(); } }); }

    /**
     * Same reuse as showCreateProgress, but the message switches to the write text. Consecutive
     * writes keep showing the same dialog.
     */
    private void showWriteProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {

            public void run() {
                SheetProgressDialog mProgress = new SheetProgressDialog();
                if(SheetProgressDialog.dialog == null) {
                    mProgress.createDialog();
                }
                SheetProgressDialog.dialog.setMessage(MainActivity.instance.getString(R.string.create_sheet_write_progress));
                SheetProgressDialog.dialog.show();
            }
        });
    }

    /**
     * Hides the shared sheet dialog, creating it first if none exists, so the next show reuses the
     * same instance.
     */
    private void hideWriteProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {

            public void run() {
                SheetProgressDialog mProgress = new SheetProgressDialog();
                if(SheetProgressDialog.dialog == null) {
                    mProgress.createDialog();
                }
                SheetProgressDialog.dialog.hide();
            }
        });
    }
    /**
     * Does nothing when no activity instance exists. Otherwise each call builds a new
     * ProgressDialog, stores it in the static field and shows it on the UI thread.
     */
    private void showProgressDialog() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {

                public void run() {
                    SyncProgressDialog.progressDialog = new ProgressDialog(MainActivity.instance);
                    SyncProgressDialog.progressDialog
                            .setMessage(MainActivity.instance.getString(R.string.please_wait));
                    SyncProgressDialog.progressDialog.show(); } }); } }

    /**
     * Hides the dialog currently held in the static field when it is on screen. The instance is
     * kept rather than dismissed.
     */
    private void dismissProgressDialog() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {

                public void run() {
                    if (SyncProgressDialog.progressDialog.isShowing()) {
                        SyncProgressDialog.progressDialog.hide();
                    }

                }
            });

        }

    }

    /**
     * Reports lastError on the UI thread. An outdated or missing Play Services shows the helper's
     * dialog with the connection status code, a missing authorization opens the consent screen,
     * and any other exception shows a short failure toast.
     */
    private void notifyError() {
        if (lastError != null) {
            if (lastError instanceof GooglePlayServicesAvailabilityIOException) {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        errorHandler
                                .showPlayServicesErrorDialog(((GooglePlayServicesAvailabilityIOException)
                                        lastError)
                                        .getConnectionStatusCode());
                    }
                });
            } else if (lastError instanceof UserRecoverableAuthIOException) {
                // Starting the consent intent is wrapped, so a failure to start the activity is
                // only printed and does not reach the caller.
                MainActivity.instance
                        .runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    MainActivity.instance
                                            .startActivityForResult(
                                                    ((UserRecoverableAuthIOException) lastError)
                                                            .getIntent(),
                                                    ConnectionHelper.REQUEST_AUTHORIZATION);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // Any other exception type, such as an HTTP or parse error, shows only the generic
                // failure text, not the exception's message.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Toast.makeText(MainActivity.instance,
                                    MainActivity.instance.getString(R.string.failed_msg),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            Log.d("mError", "" + lastError.getMessage());
            MainActivity.instance.runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        Toast.makeText(MainActivity.instance,
                                MainActivity.instance.getString(R.string.failed_msg),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
