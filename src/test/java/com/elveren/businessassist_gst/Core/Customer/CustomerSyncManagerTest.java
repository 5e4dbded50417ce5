package com.elveren.businessassist_gst.Core.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/** Sync customers from the store: the list's update button pages through GET customers and keeps only role "customer". */
@RunWith(RobolectricTestRunner.class)
public class CustomerSyncManagerTest {

    @Before
    public void storeAndSession() throws Exception {
        StubServers.start();
    }

    @After
    public void stop() {
        StubServers.stop();
    }

    /** The store row as the connection screen saves it, and the session row as the login saves it. */
    private static void connectAndLogIn(MainActivity main) throws Exception {
        String url = System.getProperty(StubServers.STORE_URL);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        Store store = new Store();
        store.setStoreUrl(url);
        store.setConsumerKey(System.getProperty(StubServers.STORE_CONSUMER_KEY));
        store.setConsumerSecret(System.getProperty(StubServers.STORE_CONSUMER_SECRET));
        ArrayList<Store> stores = new ArrayList<>();
        stores.add(store);
        db.setStoreStatus((int) db.insertStores(stores));

        HttpURLConnection login = (HttpURLConnection) new URL(url + "/wp-json/wc/v2/validate-login?oauth_consumer_key=" + store.getConsumerKey()).openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = login.getOutputStream()) {
            out.write("{\"app_owner_email\":\"owner@shop.example.com\",\"app_owner_password\":\"Owner#2026\"}".getBytes(StandardCharsets.UTF_8));
        }
        String reply;
        try (InputStream in = login.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            reply = scanner.useDelimiter("\\A").next();
        }
        UserProfile user = new UserProfile();
        user.setEmail("owner@shop.example.com");
        user.setPassword("Owner#2026");
        user.setNickName("owner");
        user.setSessionTime("2026-12-18 09:00:00");
        user.setAccessToken(new JSONObject(reply).getString("session_token"));
        user.setStoreUrl(url);
        user.setMainLocality("Andheri East");
        db.insertSession(user);
    }

    @Test
    public void updateButtonSavesTheStoresCustomersButNotItsSubscribers() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        connectAndLogIn(main);
        // The store gives no customer codes: the app makes them when the auto customer code setting is on.
        new BusinessDatabaseHelper(main).updateConfig("auto_populate_customer_code", new AppUtils(main).booleanToFlag(true));
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        for (int i = 0; i < 100 && !AppUtils.isOnline; i++) {
            AppTestSupport.idle();
            Thread.sleep(50);
        }
        assertTrue(AppUtils.isOnline);

        main.findViewById(R.id.update_woo_list).performClick();
        CustomerDb customers = new CustomerDb(main);
        for (int i = 0; i < 100 && customers.getCustomers().size() < 3; i++) {
            AppTestSupport.idle();
            Thread.sleep(50);
        }
        AppTestSupport.idle();

        Set<String> names = new HashSet<>();
        for (CustomerDetails details : customers.getCustomers()) {
            names.add(details.getPartyName().substring(0, 4));
        }
        // Suresh, Lata and Prakash are customers; Neha is a subscriber and stays out.
        assertEquals(3, customers.getCustomers().size());
        assertEquals(new HashSet<>(java.util.Arrays.asList("Sure", "Lata", "Prak")), names);
        assertTrue(new CustomerDbHandler(main).getAddresses(customers.getCustomers().get(0).getCustomerCode()).size() > 0);
    }
}
