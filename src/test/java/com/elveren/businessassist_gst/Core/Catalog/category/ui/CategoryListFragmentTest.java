package com.elveren.businessassist_gst.Core.Catalog.category.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** Categories: renaming a category in the list renames it on its products (osc_productList.category_name). */
@RunWith(RobolectricTestRunner.class)
public class CategoryListFragmentTest {

    @Test
    public void renamedCategoryMovesItsProducts() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");

        Fragment screen = AppTestSupport.open(main, "category_list", null);
        assertTrue(screen instanceof CategoryListFragment);
        RecyclerView rows = (RecyclerView) screen.getView().findViewById(R.id.category_name_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.edit_category_name).performClick();
        AppTestSupport.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_Category)).setText("Rice");
        dialog.findViewById(R.id.btn_submit_category).performClick();
        AppTestSupport.idle();

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        assertEquals(Collections.singletonList("Rice"), db.getCategoryNames());
        ArrayList<ProductRecord> products = db.getAllProducts();
        assertEquals(1, products.size());
        assertEquals("Rice", products.get(0).getCategoryName());
    }
}
