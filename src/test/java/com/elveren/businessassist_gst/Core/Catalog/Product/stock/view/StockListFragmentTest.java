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
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock list: each product is listed with the quantity it has in osc_inventory. */
@RunWith(RobolectricTestRunner.class)
public class StockListFragmentTest {

    @Test
    public void listShowsEachProductWithItsQuantity() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        NewProductFragmentTest.addThroughForm(main, "Edible Oil", "Sunflower Oil 1 L", "OIL-SUN-1");
        View stockIn = AppTestSupport.open(main, "stock_in", null).getView();
        Spinner products = (Spinner) stockIn.findViewById(R.id.productSpinner_inventory);
        for (int i = 1; i < products.getCount(); i++) {
            if (((ProductRecord) products.getItemAtPosition(i)).getDescription().contains("Sunflower")) {
                products.setSelection(i);
            }
        }
        AppTestSupport.idle();
        AppTestSupport.type(stockIn, R.id.qty, "12");
        AppTestSupport.tap(stockIn, R.id.buttonSave);

        Fragment screen = AppTestSupport.open(main, "Stock Management", null);
        assertTrue(screen instanceof StockListFragment);
        RecyclerView rows = (RecyclerView) screen.getView().findViewById(R.id.stock_list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown.append(((TextView) row.findViewById(R.id.product_name_stock)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.stock_qty)).getText()).append(';');
        }
        assertTrue(shown.toString(), shown.toString().contains("Sunflower Oil 1 L=12;"));
        assertEquals(2, rows.getChildCount());
    }
}
