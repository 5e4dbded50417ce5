/*
 * Sends a JSON body as an OAuth 1.0-style signed POST to the active store's REST endpoint. The
 * endpoint and the context used for the database are chosen by an action string. For the "login"
 * action, a progress dialog is shown on the login screen while the request runs. request() runs a
 * PostRequestTask and blocks until it returns the response body and HTTP status. The base string
 * is built from the store's consumer key, a fresh nonce and a timestamp, signed with the consumer
 * secret, and the same parameters are repeated in the query string. The last status code is also
 * kept in a static field shared by every instance.
 */
package com.elveren.businessassist_gst.Core.UserManagement.Data.Remote;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.HttpResponse;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.util.Pair;
import android.util.Log;

import com.github.scribejava.core.services.HMACSha1SignatureService;
import com.github.scribejava.core.services.TimestampServiceImpl;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class OAuthRequest {


    /**
     * Written by the background task and returned in the result pair; it is set to null when the
     * request fails.
     */
    private String responseBody;
    private ArrayList<Store> sessionItems = new ArrayList<Store>();

    /**
     * Created when the object is built from MainActivity.instance, then replaced in doInBackground
     * with a helper bound to the screen that matches the action.
     */
    private BusinessDatabaseHelper settings = new BusinessDatabaseHelper(MainActivity.instance);
    /**
     * Static, so it holds the status of whichever request finished last across all instances; it
     * is null after a failed request.
     */
    public static Integer statusCode;


    /**
     * Only "login" shows a dialog, and it is posted to the login activity's UI thread; any other
     * action shows nothing. The dialog is stored in ImportDataFragment's static field, which
     * dismissProgress later reads.
     */
    private void showProgress(String action) {
        switch (action) {
            case "login":
                LoginActivty.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImportDataFragment.progressDialog = new ProgressDialog(LoginActivty.instance);
                        ImportDataFragment.progressDialog.setMessage(LoginActivty.instance.getString(R.string.please_wait));
                        ImportDataFragment.progressDialog.show();
                    }
                });

                break;

        }

    }

    private void dismissProgress(String action) {
        switch (action) {
            case "login":
                LoginActivty.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This relies on showProgress having created the dialog for the same
                        // "login" action; the isShowing check skips the dismiss when the dialog is
                        // already gone.
                        if (ImportDataFragment.progressDialog.isShowing()) {
                            ImportDataFragment.progressDialog.dismiss();
                        }
                    }
                });

                break;

        }


    }

    public String sign(String sharedSecret, String url)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HMAC-SHA1");
        SecretKeySpec secret =
                new SecretKeySpec(sharedSecret.getBytes("UTF-8"), "HMAC-SHA1");


        mac.init(secret);
        mac.doFinal(url.getBytes("UTF-8"));


        HMACSha1SignatureService oAuthSigner = new HMACSha1SignatureService();

        // The library signs the base string with HMAC-SHA1, keyed by the consumer secret and an
        // empty token secret, and returns the result as Base64.
        String signature = oAuthSigner.getSignature(url, sharedSecret, "");
        Log.d("SignatureAfter ENCODING", signature);

        String encodedString = signature;
        Log.d("encodedString", "" + encodedString);

        // Base64 output can contain '+', '/' and '=', so it is URL-encoded before it is placed in
        // the query string.
        String encodedSigniture = URLEncoder.encode(encodedString, "UTF-8");
        Log.d("encodedSigniture ", encodedSigniture);
        return encodedSigniture;
    }

    /**
     * get() blocks the calling thread until doInBackground finishes. Interruption or a failure
     * inside the task surfaces as the declared exceptions, while HTTP or network errors come back
     * as a (null, null) pair.
     */
    public Pair<String, Integer> request(String body, String action) throws InterruptedException, ExecutionException {
        return new PostRequestTask(body, action).execute().get();
    }

    public class PostRequestTask extends AsyncTask<Void, Void, Pair<String, Integer>> {
        String body, action;

        public PostRequestTask(String body, String action) {
            this.body = body;
            this.action = action;
            Log.d("postRequest", "" + body);
        }

        @Override
        protected void onPreExecute() {
            showProgress(action);
            super.onPreExecute();
        }

        @Override
        protected Pair<String, Integer> doInBackground(Void... voids) {
            // "login" binds the database helper to the login activity and any other action to the
            // main activity; the active store's URL and credentials are then read through it.
            if (action.equals("login")) {
                settings = new BusinessDatabaseHelper(LoginActivty.instance);
            } else {
                settings = new BusinessDatabaseHelper(MainActivity.instance);
            }
            sessionItems = settings.getAllStores();
            // A random UUID nonce and a timestamp in seconds are generated for each request. The
            // nonce contains only hex digits and hyphens and the timestamp only digits, so both
            // are left unchanged by the URL encoding below.
            String nonce = UUID.randomUUID().toString();
            TimestampServiceImpl timestampGenerator = new TimestampServiceImpl();
            String timestamp = timestampGenerator.getTimestampInSeconds();

            // Setup the URLs for easier reading
            String baseUrl = settings.getActiveStore().getUrl();
            String baseSite = baseUrl;
            Log.d("baseSite", "" + baseSite);

            // Setup the URL
            String url = null;
            try {
                if (action.equals("login")) {
                    url = "POST&" + URLEncoder.encode(
                            baseSite + "/wp-json/wc/v2/validate-login", "UTF-8");
                } else {
                    url = "POST&" + URLEncoder.encode(
                            baseSite + "/wp-json/wc/v2/location-manager", "UTF-8");
                }
            } catch (UnsupportedEncodingException ex) {
                // UTF-8 is always supported in Java, so this catch and the later ones for encoding
                // are not expected to run.
                ex.printStackTrace();
            }
            String consumerKey = settings.getActiveStore().getConsumerKey();
            String consumerSecret = settings.getActiveStore().getConsumerSecret();
            Log.d("nonce", "" + nonce);
            Log.d("timestamp", "" + timestamp);
            Log.d("consumerKey", "" + consumerKey);
            String urlParams = null;
            try {
                // The parameters are appended in alphabetical order with their separators encoded,
                // so a key "ck" gives "&oauth_consumer_key%3Dck%26oauth_nonce%3D" plus the nonce,
                // then "%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D" plus the
                // timestamp.
                urlParams = "&" + URLEncoder.encode("oauth_consumer_key=" + consumerKey
                        + "&oauth_nonce=", "UTF-8") + nonce
                        + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1"
                        + "&oauth_timestamp=", "UTF-8") + timestamp;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String urlEncode = url + urlParams;

            Log.d("url", "" + urlEncode);


            String signature = null;
            try {
                // If signing throws, the signature stays null and the literal "null" ends up in
                // the query string.
                signature = sign(consumerSecret, urlEncode);

            } catch (java.io.UnsupportedEncodingException ex) {
                ex.printStackTrace();
            } catch (java.security.NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (java.security.InvalidKeyException ex) {
                ex.printStackTrace();
            }

            String finalUrl;
            if (action.equals("login")) {
                // The query repeats the exact key, nonce, method and timestamp that were signed,
                // because the server rebuilds the base string from them; any change on one side
                // must be mirrored on the other.
                finalUrl = baseUrl + "/wp-json/wc/v2/"
                        + "validate-login" + "?"
                        + "oauth_consumer_key=" + consumerKey
                        + "&oauth_nonce=" + nonce
                        + "&oauth_signature_method=HMAC-SHA1"
                        + "&oauth_timestamp=" + timestamp
                        + "&oauth_signature=" + signature;
            } else {
                finalUrl = baseUrl + "/wp-json/wc/v2/"
                        + "location-manager" + "?"
                        + "oauth_consumer_key=" + consumerKey
                        + "&oauth_nonce=" + nonce
                        + "&oauth_signature_method=HMAC-SHA1"
                        + "&oauth_timestamp=" + timestamp
                        + "&oauth_signature=" + signature;
            }


            Log.d("finalUrl", "" + finalUrl);
            String signatureUrl = "?oauth_consumer_key=" + consumerKey
                    + "&oauth_nonce=" + nonce
                    + "&oauth_signature_method=HMAC-SHA1"
                    + "&oauth_timestamp=" + timestamp
                    + "&oauth_signature=" + signature;

            Log.d("signatureUrl", "" + signatureUrl);


            // A new client is created for each call, and its connection manager is shut down in
            // finally.
            cz.msebera.android.httpclient.client.HttpClient httpClient =
                    new DefaultHttpClient();
            try {
                JSONObject data = new JSONObject();

                HttpPost request;
                HttpResponse response;

                request = new HttpPost(finalUrl);
                // The caller's body is sent as UTF-8 JSON.
                cz.msebera.android.httpclient.entity.StringEntity se = new cz.msebera.android.httpclient.entity.StringEntity(body, "UTF-8");
                request.setEntity(se);
                request.setHeader("Content-Type", "application/json");
                request.setHeader("Accept", "application/json");
                request.setHeader("Accept-Language", "en-US");
                response = httpClient.execute(request);
                responseBody = cz.msebera.android.httpclient.util.EntityUtils.toString(response.getEntity());
                // The status is read after the whole body has been consumed, and any HTTP status,
                // including errors, is returned as is.
                statusCode = response.getStatusLine().getStatusCode();
                Log.w("QueingSystem1233", responseBody);

            } catch (Exception e) {

                // Any failure, including network errors, resets both values, so the caller gets a
                // pair of two nulls.
                responseBody = null;
                statusCode = null;
                Log.d("InputStream", "" + e.getLocalizedMessage());

            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return new Pair<>(responseBody, statusCode);
        }


        @Override
        protected void onPostExecute(Pair<String, Integer> s) {
            // The dialog is dismissed on the UI thread once the background work has finished,
            // whatever the outcome.
            dismissProgress(action);
            super.onPostExecute(s);


        }
    }


}
