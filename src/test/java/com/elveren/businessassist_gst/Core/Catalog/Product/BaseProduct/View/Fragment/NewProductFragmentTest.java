/*
 * Tests adding a product through the "Add New Product" form opened from the product list's add
 * button. openForm opens the list and asserts the form and its category chooser; fillAndAdd types
 * the name, code, weight and rate, then scrolls to the add button and taps it; saved finds the
 * stored record by short name. The three tests cover a new category typed into the form, a
 * category picked from the chooser, a weight of "." that is refused, and the new row shown in the
 * list. addThroughForm is public and static, so it can be called from outside this class.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.order.adapter.ProductListAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Add a product: the form's fields reach osc_productList, and the product list shows the new row. */
@RunWith(RobolectricTestRunner.class)
public class NewProductFragmentTest {

    /** Fills the "Add New Product" form (new category, name, code, weight 1, rate 120.50) and taps add. */
    public static void addThroughForm(MainActivity main, String category, String shortName, String code) {
        View root = openForm(main);
        // "Add New Category" is a row of the category chooser; picking it shows the name field.
        AppTestSupport.choose((Spinner) root.findViewById(R.id.categorySpinner), main.getString(R.string.add_new_category));
        assertEquals(View.VISIBLE, root.findViewById(R.id.categoryName).getVisibility());
        AppTestSupport.type(root, R.id.categoryName, category);
        fillAndAdd(root, shortName, code, "1");
    }

    /** The "Add New Product" form from the product list's add button; its category chooser is shown. */
    private static View openForm(MainActivity main) {
        // The fragment tag "Manage Products " includes its trailing space.
        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        AppTestSupport.tap(list.getView(), R.id.add_new_product_name);
        Fragment form = AppTestSupport.shown(main);
        assertTrue(form instanceof NewProductFragment);
        View root = form.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.categorySpinner).getVisibility());
        return root;
    }

    private static void fillAndAdd(View root, String shortName, String code, String weight) {
        AppTestSupport.type(root, R.id.shortName, shortName);
        AppTestSupport.type(root, R.id.product_Code, code);
        AppTestSupport.type(root, R.id.weight_product, weight);
        AppTestSupport.type(root, R.id.rate_default, "120.50");
        // The add button is scrolled into the window first, so the tap lands on it.
        AppTestSupport.scrollIntoWindow(root.findViewById(R.id.add_product_name));
        AppTestSupport.tap(root, R.id.add_product_name);
    }

    /**
     * Returns the first product whose short name matches, or null; the tests turn null into a
     * failure message carrying the latest toast.
     */
    private static ProductRecord saved(MainActivity main, String shortName) {
        for (ProductRecord product : new BusinessDatabaseHelper(main).getAllProducts()) {
            if (shortName.equals(product.getShortName())) {
                return product;
            }
        }
        return null;
    }

    @Test
    public void aCategoryChosenInTheChooserIsSaved() {
        MainActivity main = AppTestSupport.startMain();
        // This first product creates the "Grains" category, so the second form can pick it from
        // the chooser.
        addThroughForm(main, "Grains", "Jasmine Rice 1 kg", "RICE-JAS-1");

        View root = openForm(main);
        AppTestSupport.choose((Spinner) root.findViewById(R.id.categorySpinner), "Grains");
        // Picking an existing category keeps the name field hidden.
        assertEquals(View.GONE, root.findViewById(R.id.categoryName).getVisibility());
        fillAndAdd(root, "Basmati Rice 5 kg", "RICE-BAS-5", "5");

        ProductRecord basmati = saved(main, "Basmati Rice 5 kg");
        assertNotNull("the product row was not saved: " + ShadowToast.getTextOfLatestToast(), basmati);
        assertEquals("Grains", basmati.getCategoryName());
        assertEquals(5f, basmati.getWeight(), 0.001f);
    }

    @Test
    public void aWeightOfADotIsRefusedWithItsMessage() {
        MainActivity main = AppTestSupport.startMain();
        View root = openForm(main);
        AppTestSupport.choose((Spinner) root.findViewById(R.id.categorySpinner), main.getString(R.string.add_new_category));
        AppTestSupport.type(root, R.id.categoryName, "Grains");
        // A lone "." fills the weight field but does not pass the weight check.
        fillAndAdd(root, "Jasmine Rice 1 kg", "RICE-JAS-1", ".");

        assertEquals(main.getString(R.string.please_enter_valid_weight), ShadowToast.getTextOfLatestToast());
        // After the refusal no product row may have been saved.
        assertEquals(0, new BusinessDatabaseHelper(main).getAllProducts().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone
    public void addedProductIsSavedAndListed() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        addThroughForm(main, "Grains", "Jasmine Rice 1 kg", "RICE-JAS-1");

        ProductRecord saved = saved(main, "Jasmine Rice 1 kg");
        assertNotNull("the product row was not saved: " + ShadowToast.getTextOfLatestToast(), saved);
        assertEquals("Grains", saved.getCategoryName());
        assertEquals("RICE-JAS-1", saved.getCode());
        assertEquals(120.5f, saved.getDefaultRate(), 0.001f);
        assertEquals(1f, saved.getWeight(), 0.001f);

        Fragment list = AppTestSupport.open(main, "Manage Products ", null);
        assertTrue(list instanceof ProductFragment);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.product_name_list);
        assertNotNull("the product list has no rows", rows.getAdapter());
        StringBuilder shown = new StringBuilder();
        // Each shown name is followed by ";", so a longer name that merely starts with the new one
        // cannot match.
        for (ProductRecord row : ((ProductListAdapter) rows.getAdapter()).displayedProducts) {
            shown.append(row.getShortName()).append(';');
        }
        assertTrue("the new product is not in the product list: " + shown, shown.toString().contains("Jasmine Rice 1 kg;"));
        // The product has no unit: the row shows its weight alone.
        View row = ProductDetailFragmentTest.rowNamed(list, "Jasmine Rice 1 kg");
        // A weight of 1 is displayed as the float "1.0".
        assertEquals("1.0", ((TextView) row.findViewById(R.id.net_wt)).getText().toString());
    }
}
