package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Product list: the store sync behind the list's update button, and the list itself. */
@RunWith(RobolectricTestRunner.class)
public class ProductFragmentTest {

    @Before
    public void start() throws Exception {
        StubServers.start();
    }

    @After
    public void stop() {
        StubServers.stop();
    }

    @Test
    public void updateButtonSavesTheStoresSimpleProductsWithSku() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        assertTrue(list instanceof ProductFragment);
        for (int i = 0; i < 100 && !AppUtils.isOnline; i++) {
            AppTestSupport.idle();
            Thread.sleep(50);
        }
        assertTrue(AppUtils.isOnline);

        main.findViewById(R.id.update_woo_list).performClick();
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        for (int i = 0; i < 100 && db.getAllProducts().size() < 5; i++) {
            AppTestSupport.idle();
            Thread.sleep(50);
        }
        AppTestSupport.idle();

        Set<String> codes = new HashSet<>();
        for (ProductRecord product : db.getAllProducts()) {
            codes.add(product.getReference());
        }
        // The variable hamper is left out; the five simple products with a SKU are saved.
        assertEquals(new HashSet<>(Arrays.asList("RICE-BAS-5", "OIL-SUN-1", "DAL-TOOR-1", "DET-PWD-2", "BTL-STL-1")), codes);

        // The sync's "added" message; its OK lists the products left out.
        AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.product_data_added), shadowOf(added).getMessage().toString());
        added.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        LinearLayout failed = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llduplicate);
        assertEquals(1, failed.getChildCount());
        assertEquals("Gift Hamper (Festive)", ((TextView) failed.getChildAt(0).findViewById(R.id.failed_entry_name)).getText().toString());
    }
}
