package com.elveren.businessassist_gst.Core.Customer;

import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.PartyListFragmentTest;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
        // The store gives no customer codes: the app makes them when the auto customer code switch is on.
        View settings = AppTestSupport.open(main, "Settings", null).getView();
        AppTestSupport.tap(settings, R.id.auto_customer_code);
        AppTestSupport.open(main, "Manage Customers", null);
        AppTestSupport.waitFor(() -> AppUtils.isOnline);

        main.findViewById(R.id.update_woo_list).performClick();
        CustomerDb customers = new CustomerDb(main);
        AppTestSupport.waitFor(() -> customers.getCustomers().size() >= 3);
        AppTestSupport.idle();

        Map<String, CustomerDetails> byName = new HashMap<>();
        for (CustomerDetails details : customers.getCustomers()) {
            byName.put(details.getPartyName(), details);
        }
        // Suresh, Lata and Prakash are customers; Neha is a subscriber and stays out.
        assertEquals(3, customers.getCustomers().size());
        assertTrue(byName.keySet().toString(), byName.keySet().containsAll(java.util.Arrays.asList("Suresh Patel", "Lata Deshmukh", "Prakash Naik")));
        CustomerDetails suresh = byName.get("Suresh Patel");
        assertEquals("9820012345", suresh.getContactNo());
        assertEquals("Mumbai", suresh.getCity());
        assertTrue(suresh.getCustomerCode(), suresh.getCustomerCode().startsWith("Sur"));
        // Billing address_1 and address_2 joined; the shipping address differs, so two rows.
        ArrayList<Customer> addresses = new CustomerDbHandler(main).getAddresses(suresh.getCustomerCode());
        assertEquals(2, addresses.size());
        assertEquals("billing", addresses.get(0).getAddressType());
        assertEquals("12 Station Road,Near Bus Depot", addresses.get(0).getAddress());
        assertEquals("shipping", addresses.get(1).getAddressType());
        assertEquals("12 Station Road", addresses.get(1).getAddress());
        // A synced customer (no alternate number) opens from the list with its phone.
        PartyListFragmentTest.row(PartyListFragmentTest.rows(AppTestSupport.open(main, "Manage Customers", null)), "Suresh Patel")
                .findViewById(R.id.party_list_layout).performClick();
        AppTestSupport.idle();
        assertEquals("9820012345", ((TextView) AppTestSupport.shown(main).getView().findViewById(R.id.tv_phone_no)).getText().toString());
        // Opened again, Settings shows the switch on.
        assertTrue(((SwitchCompat) AppTestSupport.open(main, "Settings", null).getView().findViewById(R.id.auto_customer_code)).isChecked());
    }
}
