package com.elveren.businessassist_gst.Core.store.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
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

/** The store dialog's edit and delete icons (drawer "WooCommerce Connector"). */
@RunWith(RobolectricTestRunner.class)
public class StoreAdapterTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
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
        assertEquals(System.getProperty(StubServers.STORE_URL), ((android.widget.TextView) form.findViewById(R.id.etStoreUrl)).getText().toString());
        AppTestSupport.type(form, R.id.et_ck, "ck_changed");
        AppTestSupport.tap(form, R.id.save);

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

    private View firstRow() {
        main.showStoreSelectionDialog();
        AppTestSupport.idle();
        Dialog stores = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) stores.findViewById(R.id.store_selection_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }
}
