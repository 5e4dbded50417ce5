/*
 * Puts the app in a logged-in state in two steps. It saves one Store built from the stub servers'
 * system properties and marks its row as the active one. It then posts the email and password as
 * JSON to the store's validate-login endpoint and saves a UserProfile session built from the
 * reply. The stub servers must be running, with their properties set, before save is called.
 */
package com.elveren.businessassist_gst.Core.UserManagement.View.login;

import android.content.Context;

import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

/** The store stand-in saved and active, and the session the store hands out at login, as the connector and LoginFragment.Save leave them. */
public final class LoggedInStore {

    private LoggedInStore() {
    }

    public static void save(Context context, String email, String password) throws Exception {
        String url = System.getProperty(StubServers.STORE_URL);
        String key = System.getProperty(StubServers.STORE_CONSUMER_KEY);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(context);
        Store store = new Store();
        store.setStoreUrl(url);
        store.setConsumerKey(key);
        store.setConsumerSecret(System.getProperty(StubServers.STORE_CONSUMER_SECRET));
        store.setStoreName("Shop");
        ArrayList<Store> stores = new ArrayList<>();
        stores.add(store);
        // Status is reset first, then set on the new row's id, cast to int.
        db.resetStoreStatus();
        db.setStoreStatus((int) db.insertStores(stores));

        // Only the consumer key goes in the query string; the secret is not sent.
        HttpURLConnection login = (HttpURLConnection) new URL(url + "/wp-json/wc/v2/validate-login?oauth_consumer_key=" + key).openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = login.getOutputStream()) {
            out.write(new JSONObject().put("app_owner_email", email).put("app_owner_password", password).toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply;
        // The \\A delimiter makes next() return the whole body as one token. An error status makes
        // getInputStream throw an IOException.
        try (InputStream in = login.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            reply = new JSONObject(scanner.useDelimiter("\\A").next());
        }
        UserProfile user = new UserProfile();
        user.setEmail(reply.getString("email"));
        user.setNickName(reply.getString("username"));
        // The password comes from the argument, not the reply, and the session time is a fixed
        // value.
        user.setPassword(password);
        user.setSessionTime("2026/12/18 10:00:00");
        user.setAccessToken(reply.getString("session_token"));
        user.setStoreUrl(url);
        user.setMainLocality(reply.getString("app_owner_main_locality"));
        db.insertSession(user);
    }
}
