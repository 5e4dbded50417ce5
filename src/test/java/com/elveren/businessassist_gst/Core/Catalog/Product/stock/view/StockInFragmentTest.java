package com.elveren.businessassist_gst.Core.Catalog.Product.stock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Stock in: a quantity entered for a product raises its osc_inventory quantity and adds a movement row. */
@RunWith(RobolectricTestRunner.class)
public class StockInFragmentTest {

    @Test
    public void stockInRaisesTheQuantityAndRecordsAMovement() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");

        Fragment screen = AppTestSupport.open(main, "stock_in", null);
        assertTrue(screen instanceof StockInFragment);
        View root = screen.getView();
        // Row 0 is the search hint; the product follows.
        Spinner products = (Spinner) root.findViewById(R.id.productSpinner_inventory);
        products.setSelection(1);
        AppTestSupport.idle();
        AppTestSupport.type(root, R.id.qty, "5");
        AppTestSupport.tap(root, R.id.buttonSave);

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        assertEquals(5.0, db.getInventoryQuantity("RICE-BAS-5", "Basmati Rice 5 kg"), 0.001);
        ArrayList<ProductInfo> movements = db.getStockMovements();
        assertEquals(1, movements.size());
        assertEquals("Basmati Rice 5 kg", movements.get(0).getHsn());
    }
}
