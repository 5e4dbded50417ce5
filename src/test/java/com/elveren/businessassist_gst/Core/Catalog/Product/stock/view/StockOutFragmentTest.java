package com.elveren.businessassist_gst.Core.Catalog.Product.stock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stock out: the quantity taken out lowers the product's osc_inventory quantity and adds a movement row dated as picked. */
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

        // The stock out is dated 5 March 2025 in the screen's date picker.
        View stockOut = AppTestSupport.open(main, "stock_out", null).getView();
        assertTrue(AppTestSupport.shown(main) instanceof StockOutFragment);
        ((Spinner) stockOut.findViewById(R.id.productSpinner_inventory)).setSelection(1);
        AppTestSupport.idle();
        StockInFragmentTest.pickDate(stockOut, 2025, 2, 5);
        AppTestSupport.type(stockOut, R.id.qty, "2");
        AppTestSupport.tap(stockOut, R.id.buttonSave);

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 3.0, db.getInventoryQuantity("RICE-BAS-5", "Basmati Rice 5 kg"), 0.001);
        assertEquals(2, db.getStockMovements().size());

        // The movements screen, newest date first: the stock in shows today, the stock out its picked date.
        RecyclerView rows = (RecyclerView) AppTestSupport.open(main, "stock_movement", null).getView().findViewById(R.id.fs_recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getChildCount());
        String today = new SimpleDateFormat(AppConstants.displayDateFormat).format(new Date());
        String stockIn = ((TextView) rows.getChildAt(0).findViewById(R.id.date_stock)).getText().toString();
        assertTrue(stockIn, stockIn.startsWith(today + " "));
        String stockOutDate = ((TextView) rows.getChildAt(1).findViewById(R.id.date_stock)).getText().toString();
        assertTrue(stockOutDate, stockOutDate.startsWith("05/03/2025 "));
    }

    /** A lone dot as the quantity is refused with the quantity message; the stock stays as it was. */
    @Test
    public void aLoneDotQuantityIsRefused() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        enter(main, "stock_in", "5");

        enter(main, "stock_out", ".");

        assertTrue(AppTestSupport.shown(main) instanceof StockOutFragment);
        assertEquals(main.getString(R.string.insert_qty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(5.0, new BusinessDatabaseHelper(main).getInventoryQuantity("RICE-BAS-5", "Basmati Rice 5 kg"), 0.001);
    }
}
