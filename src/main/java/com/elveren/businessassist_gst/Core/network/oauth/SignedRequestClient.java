/*
 * Fetches locality, zone, customer and beat-manager lists with signed GET requests, and posts a
 * JSON transaction to one beat manager. Each public fetch or post method starts a new AsyncTask
 * and waits on it with get(), so the caller blocks until the task returns a pair of response body
 * and HTTP status. Every task reads the base site, the consumer key and secret, and the first
 * stored user profile from the local database. It then builds an OAuth 1.0 style base string,
 * signs it with signRequest and sends the signature in the query string. Three GET tasks show a
 * progress dialog through a static holder and all four GET tasks dismiss it when done; the post
 * task touches no dialog.
 */
package com.elveren.businessassist_gst.Core.network.oauth;

import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.auth.BasicScheme;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.HttpResponse;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.util.Pair;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.HttpGet;
import com.github.scribejava.core.services.HMACSha1SignatureService;
import com.github.scribejava.core.services.TimestampServiceImpl;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.NetworkUtil;
import com.elveren.businessassist_gst.Core.Util.dbHelper;
import com.elveren.businessassist_gst.Core.Util.CachedItem;
import com.elveren.businessassist_gst.Core.Util.ProgressDialogHolder;
import com.elveren.businessassist_gst.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The fields below belong to the instance and are shared by all of its inner tasks. Each task
 * overwrites them when it runs, so tasks started on the same instance see the values the last run
 * left.
 */
public class SignedRequestClient {
    /**
     * Built from MainActivity.instance at construction. LocalityTask, ZoneTask and BeatManagerTask
     * read their settings and profiles through it, while CustomerListTask and PostRequestTask each
     * open their own helper per run.
     */
    private dbHelper sessionStore;
    /**
     * Replaced by the list the database returns each time CustomerListTask or PostRequestTask
     * runs.
     */
    private ArrayList<CachedItem> cachedItems = new ArrayList<>();
    /**
     * Email of the first stored profile, trimmed. It is left unchanged when the store has no
     * profile, so it may still hold a value from an earlier task, or null on the first run.
     */
    private String userEmail;
    private String sessionToken;
    /**
     * Last endpoint URL built by a GET task, without its query string; it must equal the URL
     * encoded into that task's base string.
     */
    private String endpointUrl;
    /**
     * Written only by PostRequestTask. A failed post clears it, so that post returns a null body.
     */
    private String responseBody;

    /**
     * The helper takes whatever MainActivity.instance holds at this moment, so the activity
     * reference should be set before this client is created.
     */
    public SignedRequestClient() {
        sessionStore = new dbHelper(MainActivity.instance);
    }

    /**
     * get() blocks until doInBackground returns and yields its pair. The body is empty and the
     * status null when the request fails before any line is read. Interruption or a task failure
     * surfaces as the declared exceptions.
     */
    public Pair<String, Integer> fetchLocalities() throws InterruptedException, ExecutionException {
        return new LocalityTask().execute().get();
    }

    /**
     * Uses the same blocking pattern as fetchLocalities, but targets the beat customers endpoint.
     */
    public Pair<String,Integer> fetchCustomers(String searchText) throws InterruptedException, ExecutionException {
        return new CustomerListTask(searchText).execute().get();
    }

    /**
     * Signed GET for the locality path. It runs without a connectivity check, shows a dialog
     * around the call and toasts any failure message.
     */
    public class LocalityTask extends AsyncTask<Void, Void, Pair<String, Integer>> {
        String queryString, authHeader, resultBody;
        Integer statusCode;

        /**
         * Builds the base string, signs it, sends the GET with the signed query and reads the body
         * line by line. Every exception is caught here, so the pair is always returned with
         * whatever was read and a status that stays null if no status line was reached.
         */
        @Override
        protected Pair<String, Integer> doInBackground(Void... voids) {
            URI tokenUrl;
           InputStream inputStream;

            StringBuffer sb= new StringBuffer("");
            BufferedReader bufferedReader=null;

            // Only the first profile counts. With none stored, the email and token fields keep
            // their earlier values; if those are still null, URLEncoder.encode below throws and
            // the catch handles it.
            ArrayList<UserProfile> userProfileList = sessionStore.getUserProfiles();
            if (userProfileList.size() > 0) {
                userEmail = userProfileList.get(0).getEmail().trim();
                Log.d("email", "" + userEmail);
                sessionToken = userProfileList.get(0).getSessionToken().trim();
            }


            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                // A fresh random UUID is used per request as the nonce. Its hex digits and hyphens
                // are unreserved URL characters, so it is appended to the base string without
                // encoding.
                String nonce = UUID.randomUUID().toString();
                // Current Unix time in whole seconds as a decimal string. Digits need no encoding,
                // so it is also appended raw.
                String timeString = new TimestampServiceImpl().getTimestampInSeconds();

                String sessionHeaderUrl = sessionStore.getApiSettings().getBaseSite();
                // First two parts of the base string: the method, '&', then the percent-encoded
                // endpoint URL without the query. The signature covers this exact URL, so
                // endpointUrl below must use the same base site and path.
                String sign = "GET&" + URLEncoder.encode(sessionHeaderUrl + "/wp-json/wc/v2/locality", "UTF-8");

                String WooCommerceKey = sessionStore.getApiSettings().getConsumerKey();
                String WooCommerceSecret = sessionStore.getApiSettings().getConsumerSecret();


                String encodeduserEmail = URLEncoder.encode(userEmail, "UTF-8");
                // Parameter part of the base string, after the '&' separator, with its separators
                // encoded once more. Names appear in sorted order (oauth_consumer_key,
                // oauth_nonce, oauth_signature_method, oauth_timestamp, user_session_token,
                // zapp_owner_email), as OAuth 1.0 signing requires, so a new parameter must go in
                // at its sorted place here and in queryString. oauth_signature is left out because
                // it is the result. The email enters already encoded and is encoded again, so an
                // '@' is %40 in the query but %2540 here.
                authHeader =
                        "&" + URLEncoder.encode("oauth_consumer_key=" + WooCommerceKey + "&oauth_nonce=", "UTF-8")
                                + nonce + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=", "UTF-8")
                                + timeString + URLEncoder.encode("&user_session_token=" + sessionToken, "UTF-8")
                                + URLEncoder.encode("&zapp_owner_email=", "UTF-8")
                                + URLEncoder.encode(encodeduserEmail, "UTF-8");
                String url = sign + authHeader;

                // signature
                String signature = signRequest(WooCommerceSecret, url);
                Log.d("sessionHeaderUrl", "" + (sessionStore.getApiSettings().getBaseSite()));
                // Same URL that was encoded into sign above; changing one without the other
                // changes what the signature covers.
                endpointUrl = sessionHeaderUrl + "/wp-json/wc/v2/locality";

                // Final Url
                queryString = "?oauth_consumer_key="
                        + WooCommerceKey + "&oauth_nonce=" + nonce + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + timeString + "&oauth_signature=" + signature
                        + "&user_session_token=" + URLEncoder.encode(sessionToken, "UTF-8") + "&zapp_owner_email=" + encodeduserEmail;

                // The query repeats the signed parameters and adds oauth_signature, which
                // signRequest has already percent-encoded. new URI() throws URISyntaxException if
                // a value still holds an illegal character, and the catch below handles it.
                String finalUrl = endpointUrl + queryString;


                String GEt_BASE_URL = finalUrl;
                tokenUrl = new URI( GEt_BASE_URL);

                request.setURI(tokenUrl);
                // Over https, adds a credentials header built from the same key and secret, in
                // addition to the signature in the query.
                if ("https".equalsIgnoreCase(tokenUrl.getScheme())) {
                    // The header is "Authorization: Basic" followed by Base64 of key:secret; the
                    // false argument marks it as a server header rather than a proxy one.
                    request.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(WooCommerceKey, WooCommerceSecret), "UTF-8", false));
                }

                // Blocking network call, allowed here because doInBackground runs off the UI
                // thread.
                HttpResponse response = httpClient.execute(request);

                inputStream = response.getEntity().getContent();
                String line="";
                // Without a charset argument, InputStreamReader decodes with the platform default,
                // which is UTF-8 on Android.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                line=bufferedReader.readLine();
                // The status is taken after the first line is read, so an IOException on that read
                // leaves statusCode null.
                statusCode = response.getStatusLine().getStatusCode();
                Header[] headers = response.getAllHeaders();
                Log.d("GetResponseheaders", "" + headers);
                HashMap<String, String> result = new HashMap<String, String>(headers.length);
                for (Header header : headers) {
                    Log.d("header", "" + header);
                    result.put(header.getName(), header.getValue());
                    Log.d("headeerresult", "" + result);
                }

                // readLine strips line endings, so each line gets '\n' back. Lines A and B become
                // A, newline, B, newline; any non-empty body ends with a newline.
                while (line != null) {
                    sb.append(line);
                    sb.append("\n");
                    line = bufferedReader.readLine();
                    Log.d("httpResponse", "" + response);
                    Log.d("readLine", "" + line);
                    Log.d("bufferedReader", "" + bufferedReader);
                }
            }
            catch (Exception e) {
                // Logging only; the method still returns a pair after the finally block.
                e.printStackTrace();
                Log.d("ErrorMessage", "" + e.getMessage());
                // doInBackground runs off the UI thread, so the toast is posted to it
                final String message = e.getMessage();
                // The toast needs the activity as its context, so nothing is shown once that
                // reference is null.
                if (MainActivity.instance != null) {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.instance, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } finally {
                // Closing the BufferedReader also closes the InputStreamReader and the response
                // stream beneath it.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (final IOException ioe) {
                    //ignore
                }
            }

            Log.d("TestLog", "" + sb.toString());
            // An empty string, never null, when nothing was read.
            resultBody = sb.toString();

            return new Pair<String,Integer>(resultBody,statusCode);

        }

        @Override
        protected void onPostExecute(Pair<String, Integer> result) {
           // Runs on the main thread after doInBackground. The caller already receives the pair
           // through get(), so this only dismisses the dialog.
           hideProgressDialog();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the thread that called execute(), before doInBackground starts.
            showProgressDialog();
            super.onPreExecute();
        }
    }

    /**
     * Signed GET for the beat customers path. Unlike LocalityTask it reloads cachedItems, opens
     * its own database helper, sends only when NetworkUtil.isConnected is true, shows no dialog
     * and toasts nothing on failure.
     */
    public class CustomerListTask extends AsyncTask<Void, Void, Pair<String, Integer>> {
        String filter, queryString, authHeader, resultBody;
        Integer statusCode;

        public CustomerListTask(String filter) {
            this.filter = filter;
            Log.d("postRequest", "" + filter);
        }

        @Override
        protected Pair<String, Integer> doInBackground(Void... voids) {
            // A helper built per run from the current MainActivity.instance, separate from
            // sessionStore.
            dbHelper ds = new dbHelper(MainActivity.instance);
            // Overwrites the enclosing instance's cachedItems with the stored list.
            cachedItems = ds.getCachedItems();
            UUID.randomUUID().toString();
            new TimestampServiceImpl().getTimestampInSeconds();
            Log.d("baseSite", "" + ds.getApiSettings().getBaseSite());

            URI tokenUrl;
            InputStream inputStream;

            StringBuffer sb= new StringBuffer("");
            BufferedReader bufferedReader=null;

            // Same first-profile lookup as LocalityTask, but through this run's helper.
            ArrayList<UserProfile> userProfileList = ds.getUserProfiles();
            if (userProfileList.size() > 0) {
                userEmail = userProfileList.get(0).getEmail().trim();
                Log.d("email", "" + userEmail);
                sessionToken = userProfileList.get(0).getSessionToken().trim();
            }


            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                String nonce = UUID.randomUUID().toString();
                String timeString = new TimestampServiceImpl().getTimestampInSeconds();

                String sessionHeaderUrl = ds.getApiSettings().getBaseSite();
                // Base string for the beat customers path; the encoding rules match LocalityTask.
                String sign = "GET&" + URLEncoder.encode(sessionHeaderUrl + "/wp-json/wc/v2/beat/customers", "UTF-8");

                String WooCommerceKey = ds.getApiSettings().getConsumerKey();
                String WooCommerceSecret = ds.getApiSettings().getConsumerSecret();


                String encodeduserEmail = URLEncoder.encode(userEmail, "UTF-8");
                // The parameters stay in the same sorted order as in LocalityTask, with the email
                // encoded twice.
                authHeader =
                        "&" + URLEncoder.encode("oauth_consumer_key=" + WooCommerceKey + "&oauth_nonce=", "UTF-8")
                                + nonce + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=", "UTF-8")
                                + timeString + URLEncoder.encode("&user_session_token=" + sessionToken, "UTF-8")
                                + URLEncoder.encode("&zapp_owner_email=", "UTF-8")
                                + URLEncoder.encode(encodeduserEmail, "UTF-8");
                String url = sign + authHeader;

                // signature
                String signature = signRequest(WooCommerceSecret, url);
                Log.d("sessionHeaderUrl", "" + (ds.getApiSettings().getBaseSite()));
                // Must equal the URL encoded into sign above.
                endpointUrl = sessionHeaderUrl + "/wp-json/wc/v2/beat/customers";

                // Final Url
                queryString = "?oauth_consumer_key="
                        + WooCommerceKey + "&oauth_nonce=" + nonce + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + timeString + "&oauth_signature=" + signature
                        + "&user_session_token=" + URLEncoder.encode(sessionToken, "UTF-8") + "&zapp_owner_email=" + encodeduserEmail;

                String finalUrl = endpointUrl + queryString;


                // When offline, nothing is sent and no exception is raised. The status stays null
                // and the body empty, so the caller gets an empty body with a null status.
                if (NetworkUtil.isConnected) {
                    String GEt_BASE_URL = finalUrl;
                    tokenUrl = new URI( GEt_BASE_URL);

                    request.setURI(tokenUrl);
                    if ("https".equalsIgnoreCase(tokenUrl.getScheme())) {
                        request.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(WooCommerceKey, WooCommerceSecret), "UTF-8", false));
                    }

                    HttpResponse response = httpClient.execute(request);

                    inputStream = response.getEntity().getContent();
                    String line="";
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    line=bufferedReader.readLine();
                    // Read after the first body line, so a failing first read leaves the status
                    // null.
                    statusCode = response.getStatusLine().getStatusCode();
                    Header[] headers = response.getAllHeaders();
                    Log.d("GetResponseheaders", "" + headers);
                    HashMap<String, String> result = new HashMap<String, String>(headers.length);
                    for (Header header : headers) {
                        Log.d("header", "" + header);
                        result.put(header.getName(), header.getValue());
                        Log.d("headeerresult", "" + result);
                    }

                    // Rebuilds the body with a newline after every line, as in LocalityTask.
                    while (line != null) {
                        sb.append(line);
                        sb.append("\n");
                        line = bufferedReader.readLine();
                        Log.d("httpResponse", "" + response);
                        Log.d("readLine", "" + line);
                        Log.d("bufferedReader", "" + bufferedReader);
                    }
                }
            }
            catch (Exception e) {
                // Failures here are only logged; there is no toast, unlike LocalityTask and
                // ZoneTask.
                e.printStackTrace();
                Log.d("ErrorMessage", "" + e.getMessage());
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (final IOException ioe) {
                    //ignore
                }
            }

            Log.d("TestLog", "" + sb.toString());
            resultBody = sb.toString();

            // Same result shape as LocalityTask: body text, possibly empty, and a status that may
            // be null.
            return new Pair<String,Integer>(resultBody,statusCode);
        }

        @Override
        protected void onPostExecute(Pair<String, Integer> result) {
            // Dismisses whatever dialog the shared holder is showing, even though this task did
            // not open one.
            hideProgressDialog();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // No progress dialog is shown for this task.
            super.onPreExecute();
        }
    }

    /**
     * Blocks like fetchLocalities and returns the zone endpoint's body and status.
     */
    public Pair<String, Integer> fetchZones() throws InterruptedException, ExecutionException {
        return new ZoneTask().execute().get();
    }

    /**
     * Same flow as LocalityTask for the zone path: no connectivity check, a dialog around the call
     * and a toast on failure.
     */
    public class ZoneTask extends AsyncTask<Void, Void, Pair<String, Integer>> {
        String queryString, authHeader, resultBody;
        Integer statusCode;

        @Override
        protected void onPreExecute() {
            // Posts the dialog creation before doInBackground begins.
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Pair<String, Integer> doInBackground(Void... voids) {
            URI tokenUrl;
            InputStream inputStream;

            StringBuffer sb= new StringBuffer("");
            BufferedReader bufferedReader=null;

            // Same first-profile lookup as the other GET tasks, through sessionStore.
            ArrayList<UserProfile> userProfileList = sessionStore.getUserProfiles();
            if (userProfileList.size() > 0) {
                userEmail = userProfileList.get(0).getEmail().trim();
                Log.d("email", "" + userEmail);
                sessionToken = userProfileList.get(0).getSessionToken().trim();
            }


            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                String nonce = UUID.randomUUID().toString();
                String timeString = new TimestampServiceImpl().getTimestampInSeconds();

                String sessionHeaderUrl = sessionStore.getApiSettings().getBaseSite();
                // Base string for the zone path, built by the same rules as LocalityTask.
                String sign = "GET&" + URLEncoder.encode(sessionHeaderUrl + "/wp-json/wc/v2/zone", "UTF-8");

                String WooCommerceKey = sessionStore.getApiSettings().getConsumerKey();
                String WooCommerceSecret = sessionStore.getApiSettings().getConsumerSecret();


                String encodeduserEmail = URLEncoder.encode(userEmail, "UTF-8");
                // Sorted parameter list as in LocalityTask; any new parameter must be inserted in
                // order here and in queryString.
                authHeader =
                        "&" + URLEncoder.encode("oauth_consumer_key=" + WooCommerceKey + "&oauth_nonce=", "UTF-8")
                                + nonce + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=", "UTF-8")
                                + timeString + URLEncoder.encode("&user_session_token=" + sessionToken, "UTF-8")
                                + URLEncoder.encode("&zapp_owner_email=", "UTF-8")
                                + URLEncoder.encode(encodeduserEmail, "UTF-8");
                String url = sign + authHeader;

                // signature
                String signature = signRequest(WooCommerceSecret, url);
                Log.d("sessionHeaderUrl", "" + (sessionStore.getApiSettings().getBaseSite()));
                // Must match the URL inside sign, or the signature covers a different request.
                endpointUrl = sessionHeaderUrl + "/wp-json/wc/v2/zone";

                // Final Url
                queryString = "?oauth_consumer_key="
                        + WooCommerceKey + "&oauth_nonce=" + nonce + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + timeString + "&oauth_signature=" + signature
                        + "&user_session_token=" + URLEncoder.encode(sessionToken, "UTF-8") + "&zapp_owner_email=" + encodeduserEmail;

                String finalUrl = endpointUrl + queryString;


                String GEt_BASE_URL = finalUrl;
                tokenUrl = new URI( GEt_BASE_URL);

                request.setURI(tokenUrl);
                if ("https".equalsIgnoreCase(tokenUrl.getScheme())) {
                    request.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(WooCommerceKey, WooCommerceSecret), "UTF-8", false));
                }

                // Sent whatever the connection state is; a network failure lands in the catch
                // below.
                HttpResponse response = httpClient.execute(request);

                inputStream = response.getEntity().getContent();
                String line="";
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                line=bufferedReader.readLine();
                // Status taken after the first line, as in the other GET tasks.
                statusCode = response.getStatusLine().getStatusCode();
                Header[] headers = response.getAllHeaders();
                Log.d("GetResponseheaders", "" + headers);
                HashMap<String, String> result = new HashMap<String, String>(headers.length);
                for (Header header : headers) {
                    Log.d("header", "" + header);
                    result.put(header.getName(), header.getValue());
                    Log.d("headeerresult", "" + result);
                }

                // Accumulates the body line by line, appending a newline to each.
                while (line != null) {

                    sb.append(line);
                    sb.append("\n");
                    line = bufferedReader.readLine();
                    Log.d("httpResponse", "" + response);
                    Log.d("readLine", "" + line);
                    Log.d("bufferedReader", "" + bufferedReader);

                }

            }
            catch (Exception e) {
                // Logs the failure and then posts the message as a toast, as in LocalityTask.
                e.printStackTrace();
                Log.d("ErrorMessage", "" + e.getMessage());
                // doInBackground runs off the UI thread, so the toast is posted to it
                final String message = e.getMessage();
                if (MainActivity.instance != null) {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.instance, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (final IOException ioe) {
                    //ignore
                }
            }

            Log.d("TestLog", "" + sb.toString());
            resultBody = sb.toString();

            // The body may be empty and the status null when the request failed early.
            return new Pair<String,Integer>(resultBody,statusCode);
        }

        @Override
        protected void onPostExecute(Pair<String, Integer> result) {
           // Dismisses the dialog that onPreExecute opened.
           hideProgressDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * Blocks until the post finishes and returns the response body and status. On failure the body
     * is null, and so is the status when the failure comes before the status line is read.
     */
    public Pair<String,Integer> postRequest(String jsonTransaction, String beatId) throws InterruptedException, ExecutionException {
        return new PostRequestTask(jsonTransaction, beatId).execute().get();
    }

    /**
     * Signs a POST to the beat-manager path for one beat id and sends the JSON body. It signs only
     * the four oauth parameters, sends no session token or email in the query, and shows no
     * progress dialog.
     */
    public class PostRequestTask extends AsyncTask<Void, Void, Pair<String, Integer>> {
        String jsonBody, beatId;
        Integer statusCode;

        public PostRequestTask(String jsonBody, String beatId) {
            this.jsonBody = jsonBody;
            this.beatId = beatId;
            Log.d("postRequest", "" + jsonBody);
        }

        @Override
        protected Pair<String, Integer> doInBackground(Void... voids) {
            // A per-run helper, as in CustomerListTask.
            dbHelper ds = new dbHelper(MainActivity.instance);
            cachedItems = ds.getCachedItems();

            // The nonce and timestamp are made once and used in both the base string and the
            // query, so the two must not be regenerated separately.
            String nonce = UUID.randomUUID().toString();
            String timeString = new TimestampServiceImpl().getTimestampInSeconds();

            String baseSite = ds.getApiSettings().getBaseSite();
            Log.d("baseSite", "" + baseSite);

            String sign = null;
            ArrayList<UserProfile> userProfileList = ds.getUserProfiles();
            if (userProfileList.size() > 0) {
                userEmail = userProfileList.get(0).getEmail().trim();
                Log.d("email", "" + userEmail);
                sessionToken = userProfileList.get(0).getSessionToken().trim();
            }
            try {
                // beatId is placed into the path as given and is encoded only inside the base
                // string. endPointUrl below must use the same text.
                sign = "POST&" + URLEncoder.encode(baseSite + "/wp-json/wc/v2/beat-manager/" + beatId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String consumerKey = ds.getApiSettings().getConsumerKey();
            String consumerSecret = ds.getApiSettings().getConsumerSecret();


            Log.d("nonce", "" + nonce);
            Log.d("timestamp", "" + timeString);
            String additionPrvPreviousTransUrl = null;
            try {
                // Only the four oauth parameters, already in sorted order. The JSON body is not
                // part of the base string because OAuth 1.0 includes a body only when it is
                // form-encoded.
                additionPrvPreviousTransUrl =
                        "&" + URLEncoder.encode("oauth_consumer_key=" + consumerKey + "&oauth_nonce=", "UTF-8") +
                                "" + nonce +
                                "" + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=", "UTF-8") +
                                "" + timeString;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Completes the POST base string: method, encoded URL and encoded parameters.
            sign = sign + additionPrvPreviousTransUrl;


            String signature = null;
            String endPointUrl;
            String finalUrl;
            String signatureUrl;
            try {
                // A signing failure is printed and leaves signature null, and the request is still
                // sent.
                signature = signRequest(consumerSecret, sign);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            // Same path that was encoded into sign.
            endPointUrl = baseSite + "/wp-json/wc/v2/beat-manager/" + beatId;

            // Final Url
            signatureUrl = "?" + "oauth_consumer_key="
                    + consumerKey + "&" + "oauth_nonce=" + nonce + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + timeString + "&oauth_signature=" + signature;

            // Endpoint plus a query holding the same oauth values and the already encoded
            // signature.
            finalUrl = endPointUrl + signatureUrl;

            // Http post Request
            try {
                new JSONObject();
                // A new client per request, as in the GET tasks.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(finalUrl);
                // The JSON text is sent as UTF-8 bytes; the headers set next declare it as JSON
                // and ask for a JSON reply.
                httpPost.setEntity(new cz.msebera.android.httpclient.entity.StringEntity(jsonBody, "UTF-8"));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Accept-Language", "en-US");
                // Blocking call, run off the UI thread inside doInBackground.
                HttpResponse response = httpClient.execute(httpPost);

                // Reads the whole entity into one string, with none of the per-line newline
                // handling the GET tasks use.
                responseBody = cz.msebera.android.httpclient.util.EntityUtils.toString(response.getEntity());

                // Read after the body, so a failure while reading the body leaves the status null.
                statusCode = response.getStatusLine().getStatusCode();
                Log.w("QueingSystem1233", responseBody);
            } catch (Exception ex) {
                // Failures are only logged. The returned status is null and so is the body.
                responseBody = null;
                Log.d("InputStream", "" + ex.getLocalizedMessage());
            }
            // Returns the shared responseBody field rather than a local value.
            return new Pair<String,Integer>(responseBody,statusCode);
        }

        @Override
        protected void onPostExecute(Pair<String, Integer> result) {
            // There is no dialog to dismiss because onPreExecute is not overridden.
            super.onPostExecute(result);
        }
    }

    /**
     * Blocks like fetchLocalities and returns the beat-manager list's body and status.
     */
    public Pair<String,Integer> fetchBeatManagers() throws InterruptedException, ExecutionException {
        return new BeatManagerTask().execute().get();
    }

    /**
     * GET for the beat-manager list. It shows the dialog like ZoneTask, but like CustomerListTask
     * it sends only when connected and shows no toast on failure.
     */
    public class BeatManagerTask extends AsyncTask<Void, Void, Pair<String, Integer>> {
        String queryString, authHeader, resultBody;
        Integer statusCode;

        @Override
        protected void onPreExecute() {
            // Opens the shared dialog before the background work starts.
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Pair<String, Integer> doInBackground(Void... voids) {
            URI tokenUrl;
            InputStream inputStream;

            StringBuffer sb= new StringBuffer("");
            BufferedReader bufferedReader=null;

            // Same first-profile lookup as the other GET tasks, through sessionStore.
            ArrayList<UserProfile> userProfileList = sessionStore.getUserProfiles();
            if (userProfileList.size() > 0) {
                userEmail = userProfileList.get(0).getEmail().trim();
                Log.d("email", "" + userEmail);
                sessionToken = userProfileList.get(0).getSessionToken().trim();
            }


            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                String nonce = UUID.randomUUID().toString();
                String timeString = new TimestampServiceImpl().getTimestampInSeconds();

                String sessionHeaderUrl = sessionStore.getApiSettings().getBaseSite();
                // Base string for the beat-manager list path, with no beat id, unlike the POST
                // path.
                String sign = "GET&" + URLEncoder.encode(sessionHeaderUrl + "/wp-json/wc/v2/beat-manager", "UTF-8");

                String WooCommerceKey = sessionStore.getApiSettings().getConsumerKey();
                String WooCommerceSecret = sessionStore.getApiSettings().getConsumerSecret();


                String encodeduserEmail = URLEncoder.encode(userEmail, "UTF-8");
                // Same sorted parameter list as the other GET tasks, with the email encoded twice.
                authHeader =
                        "&" + URLEncoder.encode("oauth_consumer_key=" + WooCommerceKey + "&oauth_nonce=", "UTF-8")
                                + nonce + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=", "UTF-8")
                                + timeString + URLEncoder.encode("&user_session_token=" + sessionToken, "UTF-8")
                                + URLEncoder.encode("&zapp_owner_email=", "UTF-8")
                                + URLEncoder.encode(encodeduserEmail, "UTF-8");
                String url = sign + authHeader;

                // signature
                String signature = signRequest(WooCommerceSecret, url);
                Log.d("sessionHeaderUrl", "" + (sessionStore.getApiSettings().getBaseSite()));
                // Must equal the URL encoded into sign.
                endpointUrl = sessionHeaderUrl + "/wp-json/wc/v2/beat-manager";

                // Final Url
                queryString = "?oauth_consumer_key="
                        + WooCommerceKey + "&oauth_nonce=" + nonce + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + timeString + "&oauth_signature=" + signature
                        + "&user_session_token=" + URLEncoder.encode(sessionToken, "UTF-8") + "&zapp_owner_email=" + encodeduserEmail;

                String finalUrl = endpointUrl + queryString;


                // When offline nothing is sent, so the caller receives an empty body with a null
                // status.
                if (NetworkUtil.isConnected) {
                    String GEt_BASE_URL = finalUrl;
                    tokenUrl = new URI( GEt_BASE_URL);

                    request.setURI(tokenUrl);
                    if ("https".equalsIgnoreCase(tokenUrl.getScheme())) {
                        request.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(WooCommerceKey, WooCommerceSecret), "UTF-8", false));
                    }

                    // Blocking request, off the UI thread.
                    HttpResponse response = httpClient.execute(request);

                    inputStream = response.getEntity().getContent();
                    String line="";
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    line=bufferedReader.readLine();
                    // Status read after the first body line, as in the other GET tasks.
                    statusCode = response.getStatusLine().getStatusCode();
                    Header[] headers = response.getAllHeaders();
                    Log.d("GetResponseheaders", "" + headers);
                    HashMap<String, String> result = new HashMap<String, String>(headers.length);
                    for (Header header : headers) {
                        Log.d("header", "" + header);
                        result.put(header.getName(), header.getValue());
                        Log.d("headeerresult", "" + result);
                    }

                    // Appends each line with a trailing newline.
                    while (line != null) {

                        sb.append(line);
                        sb.append("\n");
                        line = bufferedReader.readLine();
                        Log.d("httpResponse", "" + response);
                        Log.d("readLine", "" + line);
                        Log.d("bufferedReader", "" + bufferedReader);

                    }
                }
            }
            catch (Exception e) {
                // Failures are logged only; no toast is shown.
                e.printStackTrace();
                Log.d("ErrorMessage", "" + e.getMessage());
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (final IOException ioe) {
                    //ignore
                }
            }

            Log.d("TestLog", "" + sb.toString());
            resultBody = sb.toString();

            // Body text, possibly empty, with a status that may be null.
            return new Pair<String,Integer>(resultBody,statusCode);
        }

        @Override
        protected void onPostExecute(Pair<String, Integer> result) {
            // Dismisses the dialog opened in onPreExecute.
            hideProgressDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * The argument named signature is the base string built by the callers.
     * HMACSha1SignatureService computes its HMAC-SHA1 with the consumer secret as key and returns
     * Base64, which is then percent-encoded so it can sit in a query: '+', '/' and '=' become %2B,
     * %2F and %3D.
     */
    public String signRequest(String consumerSecretKey, String signature) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HMAC-SHA1");
        SecretKeySpec secret = new SecretKeySpec(consumerSecretKey.getBytes("UTF-8"), mac.getAlgorithm());
        mac.init(secret);
        mac.doFinal(signature.getBytes("UTF-8"));

        HMACSha1SignatureService encoded = new HMACSha1SignatureService();
        // The third argument is the token secret; none is used by these requests.
        String encodedString  = encoded.getSignature(signature, consumerSecretKey, "");

        Log.d("SignatureAfter ENCODING",encodedString);
        Log.d("encodedString",""+encodedString);
        // The returned value is already URL-encoded, so callers append it to the query unchanged.
        String encodedSigniture = URLEncoder.encode(encodedString, "UTF-8");
        Log.d("encodedSigniture ",""+encodedSigniture);
        return encodedSigniture;
    }


    /**
     * The dialog is created on the UI thread through a post, so it may appear after execute() has
     * already returned. Each call dismisses a dialog still showing in the shared holder, then
     * creates a new one there.
     */
    private void showProgressDialog() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ProgressDialogHolder.progressDialog != null && ProgressDialogHolder.progressDialog.isShowing())
                        ProgressDialogHolder.progressDialog.dismiss();
                    // The activity serves as the dialog's context, so the dialog is attached to
                    // that activity's window.
                    ProgressDialogHolder.progressDialog = new ProgressDialog(MainActivity.instance);
                    // The text comes from string resources through the same activity.
                    ProgressDialogHolder.progressDialog.setMessage(MainActivity.instance.getString(R.string.please_wait));
                    ProgressDialogHolder.progressDialog.show();
                }
            });
        }
    }

    /**
     * Dismisses the holder's dialog on the UI thread, whichever task created it.
     */
    private void hideProgressDialog() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a showing dialog is dismissed, so a repeated hide does nothing.
                    if (ProgressDialogHolder.progressDialog.isShowing())
                        ProgressDialogHolder.progressDialog.dismiss();
                }
            });
        }
    }

}
