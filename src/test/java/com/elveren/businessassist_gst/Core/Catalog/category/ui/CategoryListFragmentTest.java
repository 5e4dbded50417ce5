/*
 * Drives the category list screen of a started MainActivity with Robolectric. Products are first
 * added through the product form, then a row's edit icon, delete icon or body is used. The outcome
 * is read back from BusinessDatabaseHelper or from the product screen that opens. Each test starts
 * its own activity and adds its own products, so no state passes between tests. The categoryRow
 * helper lays the list out and finds a row by the name it shows.
 */
package com.elveren.businessassist_gst.Core.Catalog.category.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragment;
import com.elveren.businessassist_gst.Core.order.adapter.ProductListAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** Categories: a category renamed or deleted by its row's icons takes its products along (osc_productList.category_name). */
@RunWith(RobolectricTestRunner.class)
public class CategoryListFragmentTest {

    @Test
    public void renamedCategoryMovesItsProducts() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");

        Fragment screen = AppTestSupport.open(main, "category_list", null);
        assertTrue(screen instanceof CategoryListFragment);
        RecyclerView rows = (RecyclerView) screen.getView().findViewById(R.id.category_name_list);
        // A RecyclerView creates its child rows only during layout, so it is measured and laid out
        // at a fixed 1080 by 1920 size before getChildCount and getChildAt are read; without this
        // the count would be 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // One product in one category gives exactly one row.
        assertEquals(1, rows.getChildCount());
        View edit = rows.getChildAt(0).findViewById(R.id.edit_category_name);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        AppTestSupport.idle();

        // The rename dialog is fetched only after idle, so the edit click has had its chance to
        // show it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_Category)).setText("Rice");
        dialog.findViewById(R.id.btn_submit_category).performClick();
        AppTestSupport.idle();

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // The category list must hold only the new name: "Grains" is replaced, not kept beside
        // "Rice".
        assertEquals(Collections.singletonList("Rice"), db.getCategoryNames());
        ArrayList<ProductRecord> products = db.getAllProducts();
        assertEquals(1, products.size());
        // The product added under "Grains" now reports "Rice", so the rename also reached the
        // stored product.
        assertEquals("Rice", products.get(0).getCategoryName());
    }

    @Test
    public void deletedCategoryTakesItsProducts() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        NewProductFragmentTest.addThroughForm(main, "Edible Oil", "Sunflower Oil 1 L", "OIL-SUN-1");

        View delete = categoryRow(AppTestSupport.open(main, "category_list", null), "Grains").findViewById(R.id.delete_category_name);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AppTestSupport.idle();
        // The delete click only opens a confirmation dialog; its delete button is what commits the
        // removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_category_delete).performClick();
        AppTestSupport.idle();

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        assertEquals(Collections.singletonList("Edible Oil"), db.getCategoryNames());
        ArrayList<ProductRecord> products = db.getAllProducts();
        // Of the two products, only the one in the untouched category is left: one row, the oil.
        assertEquals(1, products.size());
        assertEquals("Sunflower Oil 1 L", products.get(0).getShortName());
    }

    /**
     * The qualifiers fix a 360 by 640 dp screen at xxhdpi density, for this test only.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tappedCategoryOpensOnlyItsProducts() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        NewProductFragmentTest.addThroughForm(main, "Edible Oil", "Sunflower Oil 1 L", "OIL-SUN-1");

        View oil = categoryRow(AppTestSupport.open(main, "category_list", null), "Edible Oil");
        // The row is touched through its parent list rather than clicked directly; the screen that
        // follows is then read with shown.
        AppTestSupport.touchRow((RecyclerView) oil.getParent(), oil);

        Fragment list = AppTestSupport.shown(main);
        assertTrue(list instanceof ProductFragment);
        StringBuilder shown = new StringBuilder();
        for (ProductRecord row : ((ProductListAdapter) ((RecyclerView) list.getView().findViewById(R.id.product_name_list)).getAdapter()).displayedProducts) {
            // Header rows are skipped, and a null header flag counts as a product row. Each name
            // gets a trailing ';', so one product gives "Sunflower Oil 1 L;".
            if (row.getIsHeader() == null || !row.getIsHeader()) {
                shown.append(row.getShortName()).append(';');
            }
        }
        // Only the tapped category's product may appear; "Basmati Rice 5 kg" under "Grains" must
        // be absent.
        assertEquals("Sunflower Oil 1 L;", shown.toString());
    }

    private static View categoryRow(Fragment screen, String name) {
        RecyclerView rows = (RecyclerView) screen.getView().findViewById(R.id.category_name_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched on the text of their name view, not on position, so the order of
            // categories does not matter.
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.categoryName_adapter)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        // If no row has that name, the calling test fails with the name in the message.
        throw new AssertionError("no category row " + name);
    }
}
