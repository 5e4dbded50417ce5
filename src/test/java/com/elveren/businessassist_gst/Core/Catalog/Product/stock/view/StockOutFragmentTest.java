package com.elveren.businessassist_gst.Core.Catalog.Product.stock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock out: the quantity taken out lowers the product's osc_inventory quantity and adds a movement row. */
@RunWith(RobolectricTestRunner.class)
public class StockOutFragmentTest {

    /** Picks the first product on a stock screen, types the quantity and taps save. */
    private static void enter(MainActivity main, String screenName, String quantity) {
        Fragment screen = AppTestSupport.open(main, screenName, null);
        View root = screen.getView();
        ((Spinner) root.findViewById(R.id.productSpinner_inventory)).setSelection(1);
        AppTestSupport.idle();
        AppTestSupport.type(root, R.id.qty, quantity);
        AppTestSupport.tap(root, R.id.buttonSave);
    }

    @Test
    public void stockOutLowersTheQuantityAndRecordsAMovement() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        enter(main, "stock_in", "5");

        enter(main, "stock_out", "2");
        assertTrue(AppTestSupport.shown(main) instanceof StockOutFragment);

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 3.0, db.getInventoryQuantity("RICE-BAS-5", "Basmati Rice 5 kg"), 0.001);
        assertEquals(2, db.getStockMovements().size());
    }
}
