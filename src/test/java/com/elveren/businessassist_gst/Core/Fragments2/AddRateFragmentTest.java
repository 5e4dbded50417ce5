/*
 * Robolectric tests for recording and searching customer rates. addCustomerAndProduct stores one
 * customer through CustomerPresenter and one product through ProductDbHandler. choose selects a
 * spinner entry by its label, and recordRate uses both to enter a price on the Price History
 * screen. One test checks the stored rate through BusinessDatabaseHelper.getRates and then runs a
 * search by customer and product. The other searches by customer only and reads the date, unit
 * name and price from the first laid-out result row.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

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

    /**
     * The customer's name fields and the product's description are the labels that choose later
     * matches in the spinners, so changing them here breaks the selections.
     */
    private static void addCustomerAndProduct(Context context) {
        CustomerDetails customer = new CustomerDetails();
        customer.setPartyName("Asha Traders");
        customer.setCustomerName("Asha Traders");
        customer.setCustomerCode("ASH1");
        customer.setCode("ASH1");
        customer.setCity("Pune");
        new CustomerPresenter(context).buildRowsForCustomer(customer, new ArrayList<>(), true);

        ProductRecord product = new ProductRecord();
        product.setName("Grocery");
        product.setDescription("Basmati Rice");
        product.setSecondaryName("");
        product.setReference("RICE1");
        product.setNote("");
        product.setMinQty(1);
        product.setMargin(25f);
        product.setCost(1f);
        new ProductDbHandler(context).insertProduct(product);
    }

    /**
     * Every entry is compared by its toString. If more than one matches, the last match is
     * selected. If none matches, the selection stays as it was and the test carries on with that
     * entry.
     */
    private static void choose(View root, int spinnerId, String item) {
        Spinner spinner = (Spinner) root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
            }
        }
        // Idling lets the spinner's selection listeners run before the next step reads or taps the
        // form.
        AppTestSupport.idle();
    }

    /** On Price History: Asha Traders' rate for Basmati Rice, 120.50 per Kg. */
    private static MainActivity recordRate() {
        MainActivity main = AppTestSupport.startMain();
        addCustomerAndProduct(main);
        View root = AppTestSupport.open(main, "Price History", null).getView();
        choose(root, R.id.customer_spinner, "Asha Traders");
        choose(root, R.id.product_spinner, "Basmati Rice");
        // The price is typed as text. The assertions below expect the same text back, trailing
        // zero included.
        AppTestSupport.type(root, R.id.price_value, "120.50");
        AppTestSupport.tap(root, R.id.add_rate_btn);
        return main;
    }

    @Test
    public void aRecordedRateIsFoundBySearch() {
        MainActivity main = recordRate();

        // The query takes the product label first and then the customer label. Exactly one row is
        // expected after a single add.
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

    @Test
    public void searchByCustomerOnlyShowsTheRatesDateUnitAndPrice() {
        MainActivity main = recordRate();
        View search = AppTestSupport.open(main, "Search Rate", null).getView();
        choose(search, R.id.rate_customer_spinner, "Asha Traders");
        AppTestSupport.tap(search, R.id.btn_search);

        RecyclerView found = (RecyclerView) search.findViewById(R.id.rate_recycler_view);
        // A RecyclerView creates child rows only after measure and layout. Without these calls
        // getChildAt(0) would return null. Both measure specs are 0, which means unspecified, and
        // the layout gives the list a 1080 by 1920 pixel area.
        found.measure(0, 0);
        found.layout(0, 0, 1080, 1920);
        View row = found.getChildAt(0);
        // The expected date is today in dd/MM/yyyy form, with day and month padded to two digits.
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        assertEquals(today, ((TextView) row.findViewById(R.id.date_rate)).getText().toString());
        assertEquals("Kg", ((TextView) row.findViewById(R.id.per_unit_name)).getText().toString());
        // The shown price is the rupee sign, a space, and then the stored price text.
        assertEquals("\u20b9 120.50", ((TextView) row.findViewById(R.id.unit_price_rate)).getText().toString());
    }
}
