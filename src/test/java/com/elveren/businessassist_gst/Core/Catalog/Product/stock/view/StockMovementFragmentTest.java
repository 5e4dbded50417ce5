/*
 * Checks that a single stock in appears on the stock movement screen. A product is added through
 * the product form, and five units are taken in with the spinner set straight to position 1. The
 * movement list is then measured and laid out by hand so that its only row can be read. text
 * returns the string of the TextView with the given id in that row.
 */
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
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock movements: a stock in shows on the movements screen with its code, name, quantity and message. */
@RunWith(RobolectricTestRunner.class)
public class StockMovementFragmentTest {

    @Test
    public void stockInShowsAsAMovement() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        View stockIn = AppTestSupport.open(main, "stock_in", null).getView();
        ((Spinner) stockIn.findViewById(R.id.productSpinner_inventory)).setSelection(1);
        AppTestSupport.idle();
        AppTestSupport.type(stockIn, R.id.qty, "5");
        AppTestSupport.tap(stockIn, R.id.buttonSave);

        Fragment screen = AppTestSupport.open(main, "stock_movement", null);
        assertTrue(screen instanceof StockMovementFragment);
        RecyclerView rows = (RecyclerView) screen.getView().findViewById(R.id.fs_recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // One stock in must give exactly one laid-out row.
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("RICE-BAS-5", text(row, R.id.tvCode_value));
        assertEquals("Basmati Rice 5 kg", text(row, R.id.product_name_stock));
        // The quantity 5 shows in both qty_stock and tvValue_movement.
        assertEquals("5", text(row, R.id.qty_stock));
        assertEquals("5", text(row, R.id.tvValue_movement));
        // The message is compared with the exact text the save writes.
        assertEquals("Stock Added Sucessfully", text(row, R.id.tvMessage_value));
    }

    private static String text(View row, int id) {
        // The cast assumes each id names a TextView in the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
