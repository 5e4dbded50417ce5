package com.elveren.businessassist_gst.Core.Customer;

import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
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

    @Test
    public void updateButtonSavesTheStoresCustomersButNotItsSubscribers() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");
        // The store gives no customer codes: the app makes them when the auto customer code setting is on.
        new BusinessDatabaseHelper(main).updateConfig("auto_populate_customer_code", new AppUtils(main).booleanToFlag(true));
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        AppTestSupport.waitFor(() -> AppUtils.isOnline);
        assertTrue(AppUtils.isOnline);

        main.findViewById(R.id.update_woo_list).performClick();
        CustomerDb customers = new CustomerDb(main);
        AppTestSupport.waitFor(() -> customers.getCustomers().size() >= 3);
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
