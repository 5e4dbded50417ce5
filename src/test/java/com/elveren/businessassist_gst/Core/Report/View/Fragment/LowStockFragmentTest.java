package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Low-stock report: a product whose stock is below its low-stock level is listed by name, one above it is not; its arrow opens it for editing. */
@RunWith(RobolectricTestRunner.class)
public class LowStockFragmentTest {

    @Test
    public void productsBelowTheirLowStockLevelAreListed() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        NewProductFragmentTest.addThroughForm(main, "Grains", "Jasmine Rice 1 kg", "RICE-JAS-1");
        ArrayList<ProductItem> stock = new ArrayList<>();
        stock.add(inventoryRow("Basmati Rice 5 kg", "RICE-BAS-5", 2.0, 10.0));
        stock.add(inventoryRow("Jasmine Rice 1 kg", "RICE-JAS-1", 50.0, 10.0));
        new BusinessDatabaseHelper(main).collectProductStatuses(stock, new ArrayList<>(), false);

        View root = AppTestSupport.open(main, "LowStock", null).getView();
        RecyclerView list = root.findViewById(R.id.low_stock_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Basmati Rice 5 kg", ((TextView) row.findViewById(R.id.low_screen_name)).getText().toString());

        // The row's arrow opens the product form in its edit mode, filled with that product.
        row.findViewById(R.id.arrow_right_adapter).performClick();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(main) instanceof NewProductFragment);
        View form = AppTestSupport.shown(main).getView();
        assertEquals("RICE-BAS-5", ((TextView) form.findViewById(R.id.product_Code)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.update_layout).getVisibility());
    }

    /** An inventory row as the stock import hands it over: name in code, code in unit, qty in price, low level in tax. */
    private static ProductItem inventoryRow(String name, String code, double qty, double lowStockQty) {
        ProductItem item = new ProductItem();
        item.setCode(name);
        item.setUnit(code);
        item.setPrice(qty);
        item.setTax(lowStockQty);
        return item;
    }
}
