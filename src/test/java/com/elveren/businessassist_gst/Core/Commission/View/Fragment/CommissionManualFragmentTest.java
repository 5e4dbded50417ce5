package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Product commission rates ("commission_manual"): the list shows each rate; search, multi-select delete, edit. */
@RunWith(RobolectricTestRunner.class)
public class CommissionManualFragmentTest {

    private MainActivity main;

    /** Two products, each with a fixed rate saved as the rate form saves it (rates in the other order, so rate ids differ from product ids); then the list opened. */
    private Fragment openListOfTwoRates() {
        main = AppTestSupport.startMain();
        ArrayList<ProductCategory> rates = new ArrayList<>();
        for (String[] p : new String[][]{{"Basmati Rice", "BR-1", "2.5"}, {"Toor Dal", "TD-1", "4"}}) {
            ProductRecord product = new ProductRecord();
            product.setCategoryName("Grains");
            product.setName(p[0]);
            product.setReference(p[1]);
            product.setSecondaryName("");
            new ProductDbHandler(main).insertProduct(product);
            ProductCategory rate = new ProductCategory();
            rate.setCode(p[0]);
            rate.setName(p[1]);
            rate.setLevel(1);
            rate.setDescription("Fixed");
            rate.setWeight(Float.valueOf(p[2]));
            rates.add(0, rate);
        }
        assertEquals(0, new BusinessDatabaseHelper(main).saveProductCommissions(rates, new ArrayList<>()).size());
        Fragment fragment = AppTestSupport.open(main, "commission_manual", null);
        assertTrue(fragment instanceof CommissionManualFragment);
        return fragment;
    }

    private static RecyclerView rows(Fragment fragment) {
        RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(R.id.rv_commission_list);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    private static View row(RecyclerView recycler, String name) {
        for (int i = 0; i < recycler.getChildCount(); i++)
            if (((TextView) recycler.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name))
                return recycler.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private List<String> savedRates() {
        List<String> saved = new ArrayList<>();
        for (ProductCategory rate : new BusinessDatabaseHelper(main).getProductCommissions())
            saved.add(rate.getProductName() + "/" + rate.getCommissionRate());
        Collections.sort(saved);
        return saved;
    }

    @Test
    public void eachRowShowsItsRateAndSearchNarrowsTheList() throws Exception {
        Fragment fragment = openListOfTwoRates();
        View rice = row(rows(fragment), "Basmati Rice");
        assertEquals("Fixed", ((TextView) rice.findViewById(R.id.type)).getText().toString());
        assertEquals("2.50", ((TextView) rice.findViewById(R.id.value)).getText().toString().replaceAll("[^0-9.]", ""));

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch)).setText("toor");
        final RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(R.id.rv_commission_list);
        AppTestSupport.waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals(1, recycler.getAdapter().getItemCount());
        row(rows(fragment), "Toor Dal");
    }

    @Test
    public void longPressTickAndDeleteRemovesThatRate() {
        Fragment fragment = openListOfTwoRates();
        RecyclerView recycler = rows(fragment);
        row(recycler, "Basmati Rice").findViewById(R.id.ll_commission_layout).performLongClick();
        recycler = rows(fragment);
        ((CheckBox) row(recycler, "Basmati Rice").findViewById(R.id.checkbox_delete_commissionList)).setChecked(true);
        AppTestSupport.tap(fragment.getView(), R.id.deleteImage_commissionList);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertEquals(Arrays.asList("Toor Dal/4.0"), savedRates());
    }

    @Test
    public void editFromTheRowUpdatesTheRate() {
        Fragment fragment = openListOfTwoRates();
        AppTestSupport.tap(row(rows(fragment), "Basmati Rice"), R.id.iv_comm_detail_manual);
        Fragment form = AppTestSupport.shown(main);
        assertTrue(form instanceof CommissionFormFragment);
        assertEquals("2.5", ((TextView) form.getView().findViewById(R.id.et_comm_value)).getText().toString());
        AppTestSupport.type(form.getView(), R.id.et_comm_value, "3.5");
        AppTestSupport.tap(form.getView(), R.id.update_comm_product);

        assertEquals(Arrays.asList("Basmati Rice/3.5", "Toor Dal/4.0"), savedRates());
        assertTrue(AppTestSupport.shown(main) instanceof CommissionManualFragment);
    }
}
