package com.elveren.businessassist_gst.Core.Fragments;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.json.JSONObject;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** A connected store stand-in and the owner's session, saved as the connector and login screens save them. */
final class BeatStoreSession {

    private BeatStoreSession() {
    }

    static void connectAndLogIn(Context context) throws Exception {
        String url = System.getProperty(StubServers.STORE_URL);
        String key = System.getProperty(StubServers.STORE_CONSUMER_KEY);
        Store store = new Store();
        store.setStoreUrl(url);
        store.setConsumerKey(key);
        store.setConsumerSecret(System.getProperty(StubServers.STORE_CONSUMER_SECRET));
        store.setStoreName("Shop");
        store.setActive(0);
        ArrayList<Store> stores = new ArrayList<>();
        stores.add(store);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(context);
        int storeId = (int) db.insertStores(stores);
        db.setStoreStatus(storeId);

        // The session token the store hands out at login.
        HttpURLConnection login = (HttpURLConnection) new URL(url + "/wp-json/wc/v2/validate-login?oauth_consumer_key=" + key).openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        try (OutputStream out = login.getOutputStream()) {
            out.write("{\"app_owner_email\":\"owner@shop.example.com\",\"app_owner_password\":\"Owner#2026\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, login.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = login.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        JSONObject reply = new JSONObject(body.toString("UTF-8"));

        UserProfile user = new UserProfile();
        user.setEmail(reply.getString("email"));
        user.setNickName(reply.getString("username"));
        user.setPassword("Owner#2026");
        user.setSessionTime("2026-12-18 10:00:00");
        user.setAccessToken(reply.getString("session_token"));
        user.setStoreUrl(url);
        user.setMainLocality(reply.getString("app_owner_main_locality"));
        db.insertSession(user);
    }

    /** The list screen's sync menu item: the first tap checks the store is reachable, the next one syncs. */
    static void syncFromMenu(MainActivity activity) throws Exception {
        AppTestSupport.shown(activity).onOptionsItemSelected(new RoboMenuItem(com.elveren.businessassist_gst.R.id.update_woo_list));
        waitFor(() -> AppUtils.isOnline);
        AppTestSupport.shown(activity).onOptionsItemSelected(new RoboMenuItem(com.elveren.businessassist_gst.R.id.update_woo_list));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            AppTestSupport.idle();
            Thread.sleep(50);
        }
        AppTestSupport.idle();
    }
}
