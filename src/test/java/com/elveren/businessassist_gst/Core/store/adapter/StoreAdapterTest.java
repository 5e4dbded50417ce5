/*
 * Tests cover the store dialog opened from MainActivity. Before each test the stub servers start,
 * a login is saved, which makes one stored store, and MainActivity starts. row reopens the dialog
 * and lays out its list before returning a row. The tests edit that store's key, delete it after
 * confirming, switch to a second store that has its own session and capabilities, and scroll a
 * long list to check that only the active store's radio button stays checked.
 */
package com.elveren.businessassist_gst.Core.store.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.session.cart.item.Capability;
import com.elveren.businessassist_gst.Core.session.store.loader.UserDatabase;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The store dialog (drawer "WooCommerce Connector"): switch to another store, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class StoreAdapterTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The stub servers must be up before the login is saved, and the stub store URL is read
        // from the StubServers.STORE_URL system property.
        StubServers.start();
        // The saved login leaves exactly one store, which is row 0 in every test.
        LoggedInStore.save(RuntimeEnvironment.getApplication(), "sales@shop.example.com", "Sales#2026");
        main = AppTestSupport.startMain();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    @Test
    public void editSavesTheChangedKeyOnTheSameStore() {
        firstRow().findViewById(R.id.editButton).performClick();
        AppTestSupport.idle();
        View form = AppTestSupport.shown(main).getView();
        // The edit form opens filled with the stored store URL.
        assertEquals(System.getProperty(StubServers.STORE_URL), ((android.widget.TextView) form.findViewById(R.id.etStoreUrl)).getText().toString());
        AppTestSupport.type(form, R.id.et_ck, "ck_changed");
        AppTestSupport.tap(form, R.id.save);

        // There is still one store with the same URL and the new key, so edit updated the store
        // instead of adding another.
        ArrayList<Store> stores = new BusinessDatabaseHelper(main).getAllStores();
        assertEquals(1, stores.size());
        assertEquals("ck_changed", stores.get(0).getConsumerKey());
        assertEquals(System.getProperty(StubServers.STORE_URL), stores.get(0).getUrl());
    }

    @Test
    public void deleteRemovesTheStoreAfterConfirming() {
        firstRow().findViewById(R.id.deleteButton).performClick();
        AppTestSupport.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertEquals(0, new BusinessDatabaseHelper(main).getAllStores().size());
    }

    @Test
    public void switchingToAStoreWithASessionKeepsTheDashboardAndWipesTheOldStoresData() {
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // The second store's URL is the stub URL plus "/second", and the session below is stored
        // under the same URL.
        String otherUrl = System.getProperty(StubServers.STORE_URL) + "/second";
        Store other = new Store();
        other.setStoreUrl(otherUrl);
        other.setConsumerKey("ck_second");
        other.setConsumerSecret("cs_second");
        ArrayList<Store> stores = new ArrayList<>();
        stores.add(other);
        db.insertStores(stores);
        UserProfile session = new UserProfile();
        session.setEmail("owner@shop.example.com");
        session.setNickName("owner");
        session.setPassword("Owner#2026");
        session.setSessionTime("2026/12/18 10:00:00");
        session.setAccessToken("token2");
        session.setStoreUrl(otherUrl);
        session.setMainLocality("Dadar");
        db.insertSession(session);
        Capability capability = new Capability();
        capability.setModule("Product");
        capability.setCapability("read_product");
        ArrayList<Capability> capabilities = new ArrayList<>();
        capabilities.add(capability);
        new UserDatabase(main).insertCapabilities("2026/12/18 10:00:00", 1, capabilities);
        // One capability is stored before the switch, so the count of 0 afterwards shows the
        // switch deleted it.
        assertEquals(1, new UserDatabase(main).countCapabilities());

        View secondRow = row(1).findViewById(R.id.store_item);
        secondRow.setPressed(true);
        secondRow.performClick();
        AppTestSupport.idle();

        // After the switch the second store is active, the capabilities are gone and the user is
        // marked logged out. No activity was started and main is not finishing, so the dashboard
        // stays open.
        assertEquals(otherUrl, db.getActiveStore().getUrl());
        assertEquals(0, new UserDatabase(main).countCapabilities());
        assertTrue(new UserPreferences(main).isLoggedOut());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /** Scrolling a long store list rebinds the active row's view to other stores: only the active one stays checked. */
    @Test
    public void onlyTheActiveStoresRowIsCheckedAsTheListScrolls() {
        ArrayList<Store> stores = new ArrayList<>();
        // Twenty more stores plus the logged-in one make 21 rows, far more than fit.
        for (int i = 1; i <= 20; i++) {
            Store other = new Store();
            other.setStoreUrl(System.getProperty(StubServers.STORE_URL) + "/shop" + i);
            other.setConsumerKey("ck_" + i);
            other.setConsumerSecret("cs_" + i);
            stores.add(other);
        }
        new BusinessDatabaseHelper(main).insertStores(stores);

        RecyclerView list = (RecyclerView) row(0).getParent();
        // A 200-pixel-high list shows only a few rows, so scrolling forces row views to be rebound
        // to other stores.
        list.layout(0, 0, 480, 200);
        // Forty steps of 40 pixels scroll 1600 pixels in all, checking every visible row after
        // each step.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 40);
            for (int i = 0; i < list.getChildCount(); i++) {
                View shown = list.getChildAt(i);
                // Adapter position 0 is the active store, so a row must be checked exactly when
                // its position is 0.
                assertEquals("row " + list.getChildAdapterPosition(shown), list.getChildAdapterPosition(shown) == 0,
                        ((RadioButton) shown.findViewById(R.id.store_item)).isChecked());
            }
        }
    }

    private View firstRow() {
        return row(0);
    }

    private View row(int position) {
        // Each call opens the dialog again and takes the latest one, so the returned row comes
        // from a freshly built list.
        main.showStoreSelectionDialog();
        AppTestSupport.idle();
        Dialog stores = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) stores.findViewById(R.id.store_selection_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }
}
