/*
 * Drives the app from a saved offline order to the product history screen. The order form's
 * customer spinner is set and the product list is laid out, and then the name on the first row is
 * tapped. ProductHistoryFragment must then show that customer and exactly one earlier line, of
 * quantity 2 at a price whose text contains 25.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product's price history for the chosen customer, opened from the product's name on the standard order form. */
@RunWith(RobolectricTestRunner.class)
public class ProductHistoryFragmentTest {

    @Test
    public void historyListsTheCustomersEarlierOrderOfTheProduct() {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.saveOfflineOrder(main);

        View form = AppTestSupport.open(main, "Products", null).getView();
        ((Spinner) form.findViewById(R.id.nameSpinner)).setSelection(1);
        // Spinner index 1 is chosen in place of the entry at index 0, and the queued work settles
        // before the product rows are read.
        AppTestSupport.idle();
        RecyclerView products = (RecyclerView) form.findViewById(R.id.card_recycler_view);
        // RecyclerView creates its child views only during layout, so without measure and layout
        // getChildAt(0) would return null; 1080×1920 gives room for the first rows.
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        AppTestSupport.tap(products.getChildAt(0), R.id.tv_name);

        Fragment history = AppTestSupport.shown(main);
        assertTrue(history instanceof ProductHistoryFragment);
        View root = history.getView();
        assertEquals(OrderTestData.CUSTOMER, ((TextView) root.findViewById(R.id.tv_customer_name)).getText().toString());
        RecyclerView rows = (RecyclerView) root.findViewById(R.id.product_name_list);
        // The count comes from the adapter, so it needs no layout; one item means only the single
        // saved line of this customer and product is listed.
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getChildAt(0);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_value_qty)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_value_price)).getText().toString().contains("25"));
    }
}
