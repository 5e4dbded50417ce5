package com.elveren.businessassist_gst.Core.Fragments2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.model.Rate;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Price History records a customer's rate for a product; Search Rate finds it. */
@RunWith(RobolectricTestRunner.class)
public class AddRateFragmentTest {

    private static void addCustomerAndProduct(Context context) {
        CustomerDetails customer = new CustomerDetails();
        customer.setPartyName("Asha Traders");
        customer.setCustomerName("Asha Traders");
        customer.setCustomerCode("ASH1");
        customer.setCode("ASH1");
        customer.setCity("Pune");
        new CustomerPresenter(context).buildRowsForCustomer(customer, new ArrayList<>(), true);

        ProductRecord product = new ProductRecord();
        product.setCategoryName("Grocery");
        product.setName("Basmati Rice");
        product.setSecondaryName("");
        product.setReference("RICE1");
        product.setNote("");
        product.setMinQty(1);
        product.setMargin(25f);
        product.setCost(1f);
        new ProductDbHandler(context).insertProduct(product);
    }

    private static void choose(View root, int spinnerId, String item) {
        Spinner spinner = (Spinner) root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
            }
        }
        AppTestSupport.idle();
    }

    @Test
    public void aRecordedRateIsFoundBySearch() {
        MainActivity main = AppTestSupport.startMain();
        addCustomerAndProduct(main);
        View root = AppTestSupport.open(main, "Price History", null).getView();
        choose(root, R.id.customer_spinner, "Asha Traders");
        choose(root, R.id.product_spinner, "Basmati Rice");
        AppTestSupport.type(root, R.id.price_value, "120.50");
        AppTestSupport.tap(root, R.id.add_rate_btn);

        List<Rate> rates = new BusinessDatabaseHelper(main).getRates("Basmati Rice", "Asha Traders");
        assertEquals(1, rates.size());
        assertEquals("120.50", rates.get(0).getUnit());
        assertEquals("Kg", rates.get(0).getUnitName());

        View search = AppTestSupport.open(main, "Search Rate", null).getView();
        choose(search, R.id.rate_customer_spinner, "Asha Traders");
        choose(search, R.id.rate_product_spinner, "Basmati Rice");
        AppTestSupport.tap(search, R.id.btn_search);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.rate_recycler_view);
        assertEquals(1, found.getAdapter().getItemCount());
    }
}
