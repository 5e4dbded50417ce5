package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.order.adapter.ProductListAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add a product: the form's fields reach osc_productList, and the product list shows the new row. */
@RunWith(RobolectricTestRunner.class)
public class NewProductFragmentTest {

    /** Fills the "Add New Product" form (new category, name, code, weight 1, rate 120.50) and taps add. */
    public static void addThroughForm(MainActivity main, String category, String shortName, String code) {
        Fragment form = AppTestSupport.open(main, "Add New Product", null);
        assertTrue(form instanceof NewProductFragment);
        View root = form.getView();

        // "Add new category" sits at index 1 of the category spinner; picking it shows the name field.
        ((Spinner) root.findViewById(R.id.categorySpinner)).setSelection(1);
        AppTestSupport.idle();
        AppTestSupport.type(root, R.id.categoryName, category);
        AppTestSupport.type(root, R.id.shortName, shortName);
        AppTestSupport.type(root, R.id.product_Code, code);
        AppTestSupport.type(root, R.id.weight_product, "1");
        AppTestSupport.type(root, R.id.rate_default, "120.50");
        AppTestSupport.tap(root, R.id.add_product_name);
    }

    @Test
    public void addedProductIsSavedAndListed() {
        MainActivity main = AppTestSupport.startMain();
        addThroughForm(main, "Grains", "Jasmine Rice 1 kg", "RICE-JAS-1");

        ProductRecord saved = null;
        for (ProductRecord product : new BusinessDatabaseHelper(main).getAllProducts()) {
            if ("Jasmine Rice 1 kg".equals(product.getShortName())) {
                saved = product;
            }
        }
        assertNotNull("the product row was not saved: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), saved);
        assertEquals("Grains", saved.getCategoryName());
        assertEquals("RICE-JAS-1", saved.getCode());
        assertEquals(120.5f, saved.getDefaultRate(), 0.001f);
        assertEquals(1f, saved.getWeight(), 0.001f);

        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        assertTrue(list instanceof ProductFragment);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.product_name_list);
        assertNotNull("the product list has no rows", rows.getAdapter());
        StringBuilder shown = new StringBuilder();
        for (ProductRecord row : ((ProductListAdapter) rows.getAdapter()).displayedProducts) {
            shown.append(row.getShortName()).append(';');
        }
        assertTrue("the new product is not in the product list: " + shown, shown.toString().contains("Jasmine Rice 1 kg;"));
    }
}
