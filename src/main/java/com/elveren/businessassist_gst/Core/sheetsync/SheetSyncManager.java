/*
 * Connects the app's local order data to two remote services: a store's REST endpoints under
 * /wp-json/wc/v2, authenticated with OAuth 1.0 HMAC-SHA1 query parameters, and the Google Sheets
 * API for a spreadsheet backup. fetchOrder, postOrder, createBackupSpreadsheet and
 * writeSheetValues each start an AsyncTask and block on get(), so the caller receives the
 * background result directly. Meanwhile the task callbacks post progress dialogs and error toasts
 * through MainActivity.instance. Store calls read the active store's URL, consumer key and secret
 * from BusinessDatabaseHelper, and sheet calls read the spreadsheet id from the PrintSettings
 * loaded at construction. writeSheetValues hands its range, JSON payload and expected count to
 * SheetValuesTask through instance fields, and sheet errors are kept in shared exception fields
 * that UI-thread runnables read later.
 */
package com.elveren.businessassist_gst.Core.sheetsync;

import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.HttpResponse;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.util.Pair;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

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
import com.google.api.services.sheets.v4.model.Sheet;
import com.google.api.services.sheets.v4.model.SheetProperties;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.google.api.services.sheets.v4.model.SpreadsheetProperties;
import com.google.api.services.sheets.v4.model.UpdateSpreadsheetPropertiesRequest;
import com.google.api.services.sheets.v4.model.ValueRange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.ConnectionHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.store.model.Store;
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
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SheetSyncManager {
    public static Exception requestError;
    /**
     * Set by SheetValuesTask just before showError runs. The posted runnables read this field when
     * they execute, not when they are posted, so a later assignment could change what they see.
     */
    private Exception taskError = null;
    /**
     * The A1-style range, JSON payload and expected order count handed from writeSheetValues to
     * SheetValuesTask. They must be set before the task is executed, and a second write started
     * before the first finishes would replace them.
     */
    private String range;
    private int expectedCount;
    private String payload;
    private String statusText = "";
    private String detailText = "";
    /**
     * Holds the spreadsheet most recently returned by the create call in SheetCreateTask. It is
     * static, so every instance of this manager sees the same value.
     */
    public static Spreadsheet spreadsheet;
    /**
     * Loaded once in the constructor. Both sheet tasks take the spreadsheet id from this object,
     * and an empty id makes them skip the remote calls.
     */
    private PrintSettings printSettings = null;
    private AppUtils appUtils = null;
    ArrayList<Store> stores = new ArrayList<>();
    /**
     * Field initializers run before the constructor body, so MainActivity.instance must already be
     * set when this class is constructed.
     */
    private ConnectionHelper connectionHelper = new ConnectionHelper(MainActivity.instance);
    String responseBody;
    public static Integer statusCode;

    /**
     * Written by each OrderFetchTask run with the URL it is about to call, so concurrent fetches
     * share this one field.
     */
    private String endpointUrl;
    private BusinessDatabaseHelper databaseHelper;

    /**
     * Needs MainActivity.instance to be non-null, because the helpers and the settings load all
     * take it as their context.
     */
    public SheetSyncManager() {
        appUtils = new AppUtils(MainActivity.instance);
        printSettings = new PrintSettings();
        printSettings = appUtils.loadSettingsFromDb();
        databaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
    }


    /**
     * Turns taskError into user feedback on the UI thread. A Play Services availability problem
     * opens the status dialog, and a recoverable auth error launches the consent intent with
     * REQUEST_AUTHORIZATION. Any other exception shows the generic failure toast.
     */
    private void showError() {
        if (taskError != null) {
            if (taskError instanceof GooglePlayServicesAvailabilityIOException) {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectionHelper.showGooglePlayServicesAvailabilityErrorDialog(((GooglePlayServicesAvailabilityIOException) taskError).getConnectionStatusCode());
                    }
                });

            } else if (taskError instanceof UserRecoverableAuthIOException) {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MainActivity.instance.startActivityForResult(((UserRecoverableAuthIOException) taskError).getIntent(), ConnectionHelper.REQUEST_AUTHORIZATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } else {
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
            Log.d("mError", "" + taskError.getMessage());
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
     * Creates a new ProgressDialog on every call and stores it in ImportDataFragment's static
     * field, which hideProgress later hides. It does nothing when MainActivity.instance is null.
     */
    private void showProgress() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImportDataFragment.progressDialog = new ProgressDialog(MainActivity.instance);
                    ImportDataFragment.progressDialog.setMessage(MainActivity.instance.getString(R.string.please_wait));
                    ImportDataFragment.progressDialog.show();
                }
            });

        }
    }

    private void hideProgress() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Acts only on the dialog currently held in the static field, so it assumes
                    // showProgress has already run at least once.
                    if (ImportDataFragment.progressDialog.isShowing())
                        ImportDataFragment.progressDialog.hide();
                }
            });

        }
    }


    /**
     * The create-sheet and write phases share the single static dialog in ImportExportFragment. A
     * throwaway fragment is built only to call initProgressDialog when that dialog does not exist
     * yet, and then just the message is switched.
     */
    private void showCreateSheetProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                if(ImportExportFragment.progressDialog==null)
                    importExportFragment.initProgressDialog();

                ImportExportFragment.progressDialog.setMessage(MainActivity.instance.getString(R.string.create_sheet_progress));
                ImportExportFragment.progressDialog.show();
            }
        });

    }

    /**
     * Runs the same lazy initialisation as the show method, so hiding never meets a null dialog
     * even if nothing was shown before.
     */
    private void hideCreateSheetProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                if(ImportExportFragment.progressDialog==null)
                    importExportFragment.initProgressDialog();

                ImportExportFragment.progressDialog.hide();
            }
        });

    }

    /**
     * Reuses the shared ImportExportFragment dialog and swaps in the write-progress message, so a
     * dialog still open from sheet creation simply changes its text.
     */
    private void showWriteProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                if(ImportExportFragment.progressDialog==null)
                    importExportFragment.initProgressDialog();

                ImportExportFragment.progressDialog.setMessage(MainActivity.instance.getString(R.string.create_sheet_write_progress));
                ImportExportFragment.progressDialog.show();

            }
        });

    }

    private void hideWriteProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                if(ImportExportFragment.progressDialog==null)
                    importExportFragment.initProgressDialog();


                ImportExportFragment.progressDialog.hide();
            }
        });

    }

    /**
     * Blocks the calling thread until the background request finishes and returns its pair of
     * response body and HTTP status. The source value picks the endpoint: "taxes/classes",
     * "taxes", or any other value for a single order.
     */
    public Pair<String, Integer> fetchOrder(Integer orderIdString, String source) throws InterruptedException, java.util.concurrent.ExecutionException {
        return new OrderFetchTask(orderIdString, source).execute().get();
    }

    /**
     * Signs an OAuth base string with scribejava's HMAC-SHA1 signer, passing the consumer secret
     * and an empty token secret. The Base64 result is then URL-encoded, because it is placed
     * directly into a query string where characters such as '+', '/' and '=' would otherwise be
     * misread.
     */
    public String computeOauthSignature(String secret, String url) throws UnsupportedEncodingException, InvalidKeyException, java.security.NoSuchAlgorithmException {


        Mac mac = Mac.getInstance("HMAC-SHA1");
        // get an hmac key from the raw key bytes
        byte[] bytes = secret.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(bytes, "HMAC-SHA256");

        // initialize with the signing key
        mac.init(signingKey);
        // this digest is not used; the returned signature comes from the signer below
        String oauth_signature = Base64.encodeToString(mac.doFinal(url.getBytes("UTF-8")), Base64.DEFAULT).trim();

        String encodedString = new com.github.scribejava.core.services.HMACSha1SignatureService().getSignature(url, secret, "");

        Log.d("SignatureAfter ENCODING", encodedString);
        Log.d("encodedString", "" + encodedString);
        // For example, a Base64 signature ending in "=" comes out ending in "%3D", and any '+'
        // becomes "%2B".
        String encodedSigniture = java.net.URLEncoder.encode(encodedString, "UTF-8");
        Log.d("encodedSigniture ", encodedSigniture);

        return encodedSigniture;


    }

    /**
     * Performs a signed GET against the active store and returns the body text together with the
     * status code. The status stays null when the request throws before a response arrives.
     */
    public class OrderFetchTask extends AsyncTask<Object, Void, Pair<String, Integer>> {
        String result;
        String requestUrl;
        String queryUrl;
        Integer responceCode;
        Integer orderId;
        String orderType;

        public OrderFetchTask(Integer orderIdString, String source) {
            this.orderId = orderIdString;
            this.orderType = source;
            Log.d("orderId", "" + orderIdString);
        }


        @Override
        protected void onPreExecute() {
            // The progress dialog is shown only for order fetches; the two tax lookups run
            // silently, and onPostExecute applies the same test so that show and hide stay paired.
            if (!orderType.equals("taxes/classes") && !orderType.equals("taxes"))
                showProgress();
            super.onPreExecute();
        }

        @Override
        public Pair<String, Integer> doInBackground(Object... params) {
            StringBuffer buf = new StringBuffer("");
            databaseHelper.getSessions();
            InvoiceDetails orderDetails = new InvoiceDetails();
            Log.d("orderStatusId", "orderStatusId" + orderId);
            // The local order is loaded by its local id, and its advance value, which must be a
            // whole number, becomes the remote order id. When that value is null the request
            // targets order 0.
            orderDetails = databaseHelper.getOrder(orderId);
            Integer orderIdNew = 0;
            if (orderDetails.getAdvance() != null)
                orderIdNew = Integer.valueOf(String.valueOf(orderDetails.getAdvance()));
            Log.d("orderIdnew", "" + orderIdNew);

            BufferedReader bufferedReader = null;
            try {
                String signature = null;
                cz.msebera.android.httpclient.client.HttpClient client = new DefaultHttpClient();
                com.loopj.android.http.HttpGet httpRequestBuilder = new com.loopj.android.http.HttpGet();
                String nonce = UUID.randomUUID().toString();
                String timestamp = new com.github.scribejava.core.services.TimestampServiceImpl().getTimestampInSeconds();
                String baseSiteUrl = databaseHelper.getActiveStore().getUrl();
                String baseUrl;
                // The signature base string is "GET&" followed by the percent-encoded endpoint
                // URL. For a site URL B and the "taxes" source this gives
                // "GET&B%2Fwp-json%2Fwc%2Fv2%2Ftaxes".
                if (orderType.equals("taxes/classes")) {
                    baseUrl = "GET&" + (URLEncoder.encode(baseSiteUrl + "/wp-json/wc/v2/taxes/classes", "UTF-8"));
                } else if (orderType.equals("taxes")) {
                    baseUrl = "GET&" + (URLEncoder.encode(baseSiteUrl + "/wp-json/wc/v2/taxes", "UTF-8"));
                } else {
                    baseUrl = "GET&" + (URLEncoder.encode(baseSiteUrl + "/wp-json/wc/v2/orders/" + orderIdNew, "UTF-8"));
                }


                String consumerKey = databaseHelper.getActiveStore().getConsumerKey();
                String consumerSecret = databaseHelper.getActiveStore().getConsumerSecret();
                Log.d("nonce", "" + nonce);
                Log.d("timestamp", "" + timestamp);
                Log.d("baseSite", "" + baseSiteUrl);
                Log.d("consumerKey", "" + consumerKey);
                // OAuth parameters, percent-encoded for the signature base string
                requestUrl = "&" + URLEncoder.encode("oauth_consumer_key=" + consumerKey + "&oauth_nonce=", "UTF-8") + nonce
                        + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=", "UTF-8") + timestamp + URLEncoder.encode("&per_page=99", "UTF-8");


                String urlAfter = baseUrl + requestUrl;

                Log.d("url", "" + urlAfter);
                signature = computeOauthSignature(consumerSecret, urlAfter);

                Log.d("sessionHeaderUrl", "" + databaseHelper.getActiveStore().getUrl());

                // The endpoint must be the same URL that was encoded into the signature base
                // string above, or the server's recomputed signature will not match.
                if (orderType.equals("taxes/classes")) {
                    endpointUrl = baseSiteUrl + "/wp-json/wc/v2/taxes/classes";
                } else if (orderType.equals("taxes")) {
                    endpointUrl = baseSiteUrl + "/wp-json/wc/v2/taxes";
                } else {
                    endpointUrl = baseSiteUrl + "/wp-json/wc/v2/orders/" + orderIdNew;
                }

                // These carry the same parameters as the base string with oauth_signature added.
                // per_page=99 is included here because it was also part of what was signed.
                queryUrl = "?oauth_consumer_key=" + consumerKey + "&oauth_nonce=" + nonce + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + timestamp + "&oauth_signature=" + signature + "&per_page=99";

                String finalUrl = endpointUrl + queryUrl;
                Log.d("finalUrl", "" + finalUrl);
                Log.d("signatureUrl", "" + queryUrl);


                URI tokenUrl = new URI(finalUrl);
                Log.d("tokenUrl", "" + tokenUrl);

                httpRequestBuilder.setURI(tokenUrl);

                // A Basic authorization header with the consumer key and secret is added only for
                // https URLs, so over plain http the request carries just the OAuth query
                // parameters.
                if ("https".equalsIgnoreCase(tokenUrl.getScheme())) {
                    httpRequestBuilder.addHeader(cz.msebera.android.httpclient.impl.auth.BasicScheme.authenticate(new UsernamePasswordCredentials(consumerKey, consumerSecret), "UTF-8", false));
                }

                HttpResponse httpResponse = client.execute(httpRequestBuilder);

                // The status code is read after the first line has been fetched. Every line,
                // including the last, is followed by "\n", so a non-empty body always ends in a
                // newline and an empty body gives "".
                InputStream isResponse = httpResponse.getEntity().getContent();

                bufferedReader = new BufferedReader(new InputStreamReader(isResponse));
                String readLine = bufferedReader.readLine();
                responceCode = httpResponse.getStatusLine().getStatusCode();
                while (readLine != null) {
                    buf.append(readLine);
                    buf.append("\n");
                    readLine = bufferedReader.readLine();
                    Log.d("httpResponse", "" + httpResponse);
                    Log.d("readLine", "" + readLine);
                    Log.d("bufferedReader", "" + bufferedReader);
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("ErrorMessage", "" + ex.getMessage());
                final String message = ex.getMessage();
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.instance, message, Toast.LENGTH_SHORT).show();
                    }
                });

            } finally {
                // Closing in finally releases the response stream on both the success and the
                // failure path. An error while closing is ignored, so it cannot hide the result.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }
            }

            Log.d("TestLog", "" + buf.toString());
            result = buf.toString();

            return new Pair<String, Integer>(result, responceCode);

        }

        @Override
        protected void onPostExecute(Pair<String, Integer> response) {
            if (!orderType.equals("taxes") && !orderType.equals("taxes/classes"))
                hideProgress();
            super.onPostExecute(response);
        }
    }

    /**
     * Blocks until the POST finishes and returns its body and status; on failure both parts of the
     * pair are null.
     */
    public Pair<String, Integer> postOrder(String content, Integer userId, String source, String id, String type, String status) throws InterruptedException, java.util.concurrent.ExecutionException {
        return new OrderPostTask(content, userId, source, id, type, status).execute().get();
    }

    /**
     * Sends a JSON body to the store's orders endpoint, signed with the same OAuth scheme as the
     * fetch. The base string starts with "POST&" and carries no per_page parameter.
     */
    public class OrderPostTask extends AsyncTask<Void, Void, Pair<String, Integer>> {
        String body;
        Integer orderCount;
        String source;
        String id;
        String type;
        String status;

        public OrderPostTask(String content, Integer count, String activitySource, String id, String type, String status) {
            this.body = content;
            this.orderCount = count;
            this.source = activitySource;
            this.id = id;
            this.type = type;
            this.status = status;
            Log.d("postRequest", "" + content);
        }

        @Override
        protected void onPreExecute() {
            if (!source.equals("MainActivity"))
                super.onPreExecute();
        }

        @Override
        public Pair<String, Integer> doInBackground(Void... params) {
            // This runs on the worker thread, but showProgress posts the dialog work to the UI
            // thread through runOnUiThread.
            showProgress();
            stores = databaseHelper.getAllStores();
            String nonce = UUID.randomUUID().toString();
            String timestamp = new com.github.scribejava.core.services.TimestampServiceImpl().getTimestampInSeconds();
            String baseSiteUrl = databaseHelper.getActiveStore().getUrl();
            Log.d("baseSite", "" + baseSiteUrl);
            String signature = null;
            String url;
            try {
                // If encoding fails, url is set to null and string concatenation below turns it
                // into the text "null".
                url = "POST&" + URLEncoder.encode(baseSiteUrl + "/wp-json/wc/v2/orders", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = null;
            }

            String consumerKey = databaseHelper.getActiveStore().getConsumerKey();
            String consumerSecret = databaseHelper.getActiveStore().getConsumerSecret();
            Log.d("nonce", "" + nonce);
            Log.d("timestamp", "" + timestamp);
            Log.d("consumerKey", "" + consumerKey);
            String urlAfterEncoding = null;
            try {
                // The parameter set here is the same one placed in queryUrl below, without
                // per_page, so what is signed matches what is sent.
                urlAfterEncoding = "&" + URLEncoder.encode("oauth_consumer_key=" + consumerKey + "&oauth_nonce=", "UTF-8") + nonce
                        + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=", "UTF-8") + timestamp;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url1 = url + urlAfterEncoding;
            Log.d("url", "" + url1);
            try {
                signature = computeOauthSignature(consumerSecret, url1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            String ordersUrl = baseSiteUrl + "/wp-json/wc/v2/orders";

            String queryUrl = "?oauth_consumer_key=" + consumerKey + "&oauth_nonce=" + nonce + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + timestamp + "&oauth_signature=" + signature;

            String finalUrl = ordersUrl + queryUrl;
            Log.d("finalUrl", "" + finalUrl);
            Log.d("signatureUrl", "" + queryUrl);
            String resultBody = null;
            Integer resultCode = null;
            try {

                JSONObject jsonObject = new JSONObject();
                cz.msebera.android.httpclient.client.HttpClient client = new DefaultHttpClient();
                HttpPost httpRequestBuilder = new HttpPost(finalUrl);
                // The body goes out as UTF-8 JSON, and the OAuth credentials travel only in the
                // query string; no Basic header is added on this path.
                httpRequestBuilder.setEntity(new cz.msebera.android.httpclient.entity.StringEntity(body, "UTF-8"));

                httpRequestBuilder.setHeader("Content-Type", "application/json");
                httpRequestBuilder.setHeader("Accept", "application/json");
                httpRequestBuilder.setHeader("Accept-Language", "en-US");

                HttpResponse httpResponse = client.execute(httpRequestBuilder);


                // EntityUtils reads the whole response entity into a string before the status is
                // taken, so the body is available even for error statuses.
                resultBody = cz.msebera.android.httpclient.util.EntityUtils.toString(httpResponse.getEntity());
                resultCode = httpResponse.getStatusLine().getStatusCode();
                // responseBody and statusCode are instance and static fields, kept in step here.
                // After a failed request they still hold the values from the previous call.
                responseBody = resultBody;
                statusCode = resultCode;

                Log.w("QueingSystem1233", responseBody);

            } catch (Exception e) {
                Log.d("exception", "" + e.getMessage());
                final String message = e.getMessage();
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.instance, message, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            // The pair is built from this call's own values, so a failure returns nulls rather
            // than an earlier response.
            Pair<String, Integer> responseString = new Pair<String, Integer>(resultBody, resultCode);
            hideProgress();

            return responseString;

        }

        @Override
        protected void onPostExecute(Pair<String, Integer> response) {
            if (!source.equals("MainActivity"))

                super.onPostExecute(response);
        }
    }


    /**
     * Builds a Sheets client from the given account credential and creates the backup spreadsheet.
     * Any earlier spreadsheet whose id is stored in the settings is renamed first.
     */
    private class SheetCreateTask extends AsyncTask<Void, Void, Spreadsheet> {
        private Sheets mService = null;

        public SheetCreateTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService =
                    new Sheets.Builder(transport, jsonFactory, credential)
                            .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                            .build();
            Log.d("mService", "" + mService);
        }

        /**
         * When a spreadsheet id is stored, the existing sheet is renamed to the backup title with
         * a batchUpdate. A new spreadsheet is then always created with a one-row header, and it is
         * stored in the static field and returned.
         */
        private Spreadsheet createSpreadsheet() throws IOException {

            String title = "BusinessAssistOrder_backup";

            SpreadsheetProperties spreadsheetProp = new SpreadsheetProperties();

            Type spreadsheet1 = new TypeToken<ValueRange>() {
            }.getType();
            ValueRange valueRange1 =
                    new Gson().fromJson(payload, spreadsheet1);

            String id = printSettings.getSpreadsheetId();
            Log.d("Id", "" + id);
            // An empty id means no earlier spreadsheet exists, so the rename step is skipped. The
            // id itself must not be null.
            if (!id.equals("")) {

                spreadsheetProp.setTitle(title);

                // This round trip fetches the existing spreadsheet and throws an IOException if
                // the id cannot be read, which stops the method before the rename and before the
                // new sheet is created.
                mService.spreadsheets().get(id).execute()

                        .setProperties(spreadsheetProp);

                UpdateSpreadsheetPropertiesRequest
                        updateSpreadsheetPropertiesRequest = new
                        UpdateSpreadsheetPropertiesRequest().setProperties(spreadsheetProp);
                // The field mask limits the update to the title, so other spreadsheet properties
                // are kept.
                updateSpreadsheetPropertiesRequest.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateRequest = new
                        BatchUpdateSpreadsheetRequest();
                Request updateRequest = new Request();
                updateRequest.setUpdateSpreadsheetProperties(updateSpreadsheetPropertiesRequest);
                List<Request> requests = new ArrayList<Request>();


                requests.add(0, updateRequest);

                batchUpdateRequest.setRequests(requests);

                Log.d("OrderSheetUpdated", "OrderSheetUpdated");


                mService.spreadsheets()
                        .batchUpdate(id, batchUpdateRequest).execute();
            }


            Spreadsheet spreadsheet = new Spreadsheet();
            String title1 = "BusinessAssistOrder";

            spreadsheetProp = new SpreadsheetProperties();
            spreadsheetProp.setTitle(title1);
            // String.valueOf(Locale.UK) yields "en_GB", the locale form the Sheets API accepts.
            spreadsheetProp.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheets = new ArrayList<>();
            Sheet sheet = new Sheet();
            List<CellData> cellData;
            List<RowData> rowData = new ArrayList<>();
            CellData cellData1;
            RowData row;
            cellData = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData data = new GridData();

            // The header row receives one cell per exported field, sixteen in total, in the column
            // order that later value writes must follow.
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("orderId"));
            cellData.add(cellData1);
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("orderDate"));
            cellData.add(cellData1);
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("orderPartyName"));
            cellData.add(cellData1);
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("PhoneNo"));
            cellData.add(cellData1);
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("CustomerEmail"));
            cellData.add(cellData1);
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("BillingAddress"));
            cellData.add(cellData1);
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("ShippingAddress"));
            cellData.add(cellData1);
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("TotalWeight"));
            cellData.add(cellData1);
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("TotalVolume"));
            cellData.add(cellData1);
            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("TotalQty"));
            cellData.add(cellData1);

            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("TaxPercent"));
            cellData.add(cellData1);

            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("TaxAmount"));
            cellData.add(cellData1);

            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("ShippingAmount"));
            cellData.add(cellData1);

            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("DiscountAmount"));
            cellData.add(cellData1);

            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("TotalAmount"));
            cellData.add(cellData1);

            cellData1 = new CellData();
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Comment"));
            cellData.add(cellData1);

            row = new RowData().setValues(cellData);
            rowData.add(row);

            data.setRowData(rowData);
            gridDataList.add(data);
            sheet.setData(gridDataList);

            SheetProperties sheetProperties = new SheetProperties();
            GridProperties gridProperties = new GridProperties();
            // The grid is sized at 17 columns and 4000 rows, and the header fills the first 16
            // cells of row one.
            gridProperties.setColumnCount(17);
            gridProperties.setRowCount(4000);
            sheetProperties.setGridProperties(gridProperties);
            sheet.setProperties(sheetProperties);
            sheets.add(sheet);
            spreadsheet.setSheets(sheets);
            spreadsheet.setProperties(spreadsheetProp);

            // The returned object is the server's copy, including its new spreadsheet id. It
            // replaces the static field, and the same value becomes the task result.
            SheetSyncManager.spreadsheet = mService.spreadsheets().create(spreadsheet).execute();


            Log.d("spreadSheetInstances", "" + SheetSyncManager.spreadsheet);
            return SheetSyncManager.spreadsheet;
        }

        @Override
        protected void onPreExecute() {
            showCreateSheetProgress();
        }


        @Override
        protected Spreadsheet doInBackground(Void... voids) {
            try {
                // Every failure returns null. A Play Services problem shows the availability
                // dialog, and a recoverable auth error starts the consent screen with
                // REQUEST_AUTHORIZATION; both are posted to the UI thread and read the static
                // mLastError when they run.
                return createSpreadsheet();
            } catch (Exception e) {
                Log.d("Exception", "" + e);
                mLastError = e;
                if (mLastError != null) {
                    if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    connectionHelper.showGooglePlayServicesAvailabilityErrorDialog(((GooglePlayServicesAvailabilityIOException) mLastError).getConnectionStatusCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        return null;

                    } else if (mLastError instanceof UserRecoverableAuthIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) mLastError).getIntent(),
                                        ConnectionHelper.REQUEST_AUTHORIZATION);
                            }
                        });
                        return null;

                    }
                }
                Log.d("mLastError", "" + mLastError.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Spreadsheet spreadSheet) {

            // Runs on success and failure alike, so the create-sheet dialog is always hidden once
            // the task ends.
            hideCreateSheetProgress();

        }
    }

    /**
     * Blocks until the spreadsheet is created and returns it, or null on any failure. It uses the
     * shared MainActivity.sheetsCredential.
     */
    public Spreadsheet createBackupSpreadsheet() throws InterruptedException, java.util.concurrent.ExecutionException {
        return new SheetCreateTask(MainActivity.sheetsCredential).execute().get();
    }

    /**
     * Last exception from SheetCreateTask. It is static, so every instance shares it, and the UI
     * runnables read it after it is assigned.
     */
    public static Exception mLastError;

    /**
     * Stores the arguments in fields for SheetValuesTask, then blocks and returns the number of
     * rows updated. The result is 0 when no spreadsheet id is stored and null when the write
     * fails.
     */
    public Integer writeSheetValues(String toWrite, String range, int orderCount) throws InterruptedException, java.util.concurrent.ExecutionException {
        this.range = range;
        this.payload = toWrite;
        this.expectedCount = orderCount;
        return new SheetValuesTask(MainActivity.sheetsCredential).execute().get();
    }

    private class SheetValuesTask extends AsyncTask<Void, Void, Integer> {
        private Sheets mService = null;

        public SheetValuesTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService =
                    new Sheets.Builder(transport, jsonFactory, credential)
                            .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                            .build();
        }

        /**
         * Parses the JSON payload into a ValueRange and overwrites the stored range of the stored
         * spreadsheet. For example, payload {"values":[["1","x"]]} with range "A2" updates one row
         * and returns 1.
         */
        private Integer write() throws IOException {
            int updateRows = 0;

            Type spreadsheet = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("valueRangeType", "" + spreadsheet);


            Log.d("valueRange", "" + range);
            Log.d("write", "" + payload);
            ValueRange valueRange1 =
                    new Gson().fromJson(payload, spreadsheet);

            String spreadsheetId = printSettings.getSpreadsheetId();

            if (!spreadsheetId.equals("")) {


                // USER_ENTERED makes the Sheets API interpret each value as if typed into the
                // sheet, so numbers, dates and formulas are parsed rather than stored as literal
                // text.
                updateRows =
                        mService.spreadsheets().values().update(spreadsheetId,
                                range, valueRange1).setValueInputOption("USER_ENTERED")

                                .execute().getUpdatedRows();

                Log.d("updatedRow", "" + updateRows);

            }

            return updateRows;

        }

        @Override
        protected void onPreExecute() {
            showWriteProgress();
        }


        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                return write();
            } catch (Exception e) {
                Log.d("Exception", "" + e);
                // The exception is saved before showError is called, because showError and its
                // runnables read it from the field rather than receiving it as a parameter.
                taskError = e;
                showError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The write dialog is hidden only when the expected count equals the number of stored
            // orders plus one. With 5 orders stored, an expected count of 6 hides it; any other
            // count leaves the dialog on screen.
            BusinessDatabaseHelper databaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
            ArrayList<InvoiceDetails> orders = new ArrayList<>();
            orders = databaseHelper.getAllOrders();

            if (expectedCount == orders.size() + 1) {
                hideWriteProgress();

            }
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list are visible here.
     */
    public void setRows(ArrayList<String> rows) {
        this.rows = rows;
    }

    private ArrayList<String> rows;
}
