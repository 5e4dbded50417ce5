/*
 * Exercises the commission rate form opened from the add menu item of the manual commission list.
 * One product is inserted with ProductDbHandler, picked in the product spinner, given a type and a
 * value, and submitted. The first test expects the rate in getProductCommissions and a return to
 * the list holding it. The second expects toast refusals, an empty rate table and the form still
 * on screen.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Product commission rates: from the manual commission list, add a fixed rate for a product; it is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class CommissionFormFragmentTest {

    @Test
    public void addingARateStoresItAndTheListShowsIt() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        ProductRecord product = new ProductRecord();
        product.setName("Grains");
        product.setDescription("Basmati Rice");
        product.setReference("BR-1");
        // The product is picked later by its description "Basmati Rice", not by its name "Grains".
        product.setSecondaryName("");
        new ProductDbHandler(main).insertProduct(product);

        AppTestSupport.open(main, "commission_manual", null);
        // The add item is clicked through the activity's shadow, as a menu tap would be; idle lets
        // the form fragment appear before it is checked.
        shadowOf(main).clickMenuItem(R.id.add_payment);
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(main) instanceof CommissionFormFragment);
        View form = AppTestSupport.shown(main).getView();

        AppTestSupport.pick(form.findViewById(R.id.spinner_comm_product), "Basmati Rice");
        ((Spinner) form.findViewById(R.id.spinner_comm_type)).setSelection(1);
        // Position 1 of the type spinner, chosen just above, is the one stored as "fixed", as the
        // lowercase check below expects.
        AppTestSupport.type(form, R.id.et_comm_value, "2.5");
        AppTestSupport.tap(form, R.id.add_comm_product);

        ArrayList<ProductCategory> rates = new BusinessDatabaseHelper(main).getProductCommissions();
        assertEquals(1, rates.size());
        assertEquals("Basmati Rice", rates.get(0).getProductName());
        // Lowercased before comparing, so either case of the stored type passes.
        assertEquals("fixed", rates.get(0).getCommissionType().toLowerCase());
        // The rate is compared as a float within 0.001, so the typed "2.5" matches 2.5f.
        assertEquals(2.5f, rates.get(0).getCommissionRate(), 0.001f);

        // A successful add leaves the form and shows the manual list again, holding the one rate.
        assertTrue(AppTestSupport.shown(main) instanceof CommissionManualFragment);
        RecyclerView list = (RecyclerView) AppTestSupport.shown(main).getView().findViewById(R.id.rv_commission_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
    @Test
    public void aRateWithoutATypeOrWithTwoDotsIsRefused() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        ProductRecord product = new ProductRecord();
        product.setName("Grains");
        product.setDescription("Basmati Rice");
        product.setReference("BR-1");
        product.setSecondaryName("");
        new ProductDbHandler(main).insertProduct(product);
        AppTestSupport.open(main, "commission_manual", null);
        shadowOf(main).clickMenuItem(R.id.add_payment);
        AppTestSupport.idle();
        View form = AppTestSupport.shown(main).getView();
        AppTestSupport.pick(form.findViewById(R.id.spinner_comm_product), "Basmati Rice");

        // The type is still the placeholder.
        AppTestSupport.type(form, R.id.et_comm_value, "2.5");
        AppTestSupport.tap(form, R.id.add_comm_product);
        // The expected toast is read from the string resource, so the check follows the app's text
        // for that key.
        assertEquals(main.getString(R.string.select_comm_type), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A value with two dots.
        ((Spinner) form.findViewById(R.id.spinner_comm_type)).setSelection(2);
        // A real type is set just above, so the only fault left is the value, "2.5.1" with two
        // dots.
        AppTestSupport.type(form, R.id.et_comm_value, "2.5.1");
        AppTestSupport.tap(form, R.id.add_comm_product);
        assertEquals(main.getString(R.string.wrong_input_value), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Neither refused submit stored anything, and the form stays open.
        assertEquals(0, new BusinessDatabaseHelper(main).getProductCommissions().size());
        assertTrue(AppTestSupport.shown(main) instanceof CommissionFormFragment);
    }
}
