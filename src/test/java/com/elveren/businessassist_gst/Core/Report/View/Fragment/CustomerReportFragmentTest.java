/*
 * Robolectric tests of the customer-wise report. Customers are saved with saveCustomer, and orders
 * for today through SalesPurchaseGraphFragmentTest.saveOrder. The report is opened by its title, a
 * customer and a period are chosen, and Show is tapped. The first test counts the rows of one
 * customer. The second switches between one customer and All Customers, with a period and with a
 * custom range that uses ProductReportFragmentTest.pickDate. It checks the column header and,
 * through names, which customers the rows carry.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Reports, customer-wise: today's orders of the chosen customer are listed, another customer's are not; All Customers lists everyone's. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReportFragmentTest {

    @Test
    public void todaysOrdersOfTheChosenCustomer() {
        // Not in touch mode: this test sets the spinners by index and never taps them.
        MainActivity main = AppTestSupport.startMain();
        saveCustomer(main, "Patel Kirana Stores", "CUST-201");
        saveCustomer(main, "Fresh Mart", "CUST-202");
        Calendar today = Calendar.getInstance();
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Patel Kirana Stores");
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Patel Kirana Stores");
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Fresh Mart");

        View root = AppTestSupport.open(main, "Customer wise Report", null).getView();
        CustomerSpinner customers = root.findViewById(R.id.nameSpinner_sales_report);
        // Scans every spinner entry and selects the one named; with no match the selection stays
        // as it was.
        for (int i = 0; i < customers.getCount(); i++) {
            if (((CustomerDetails) customers.getItemAtPosition(i)).getName().equals("Patel Kirana Stores")) {
                customers.setSelection(i);
            }
        }
        ((Spinner) root.findViewById(R.id.spinner_report)).setSelection(1); // Today
        AppTestSupport.tap(root, R.id.buttonShow);

        RecyclerView list = root.findViewById(R.id.rv_report_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The chosen customer's two orders are listed, and the third order, from the other
        // customer, is not.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * "All Customers" lists the orders of every customer, each row with its customer's name, for a period and for a
     * custom range, under the header "Name / Date"; one customer's dates show under "Date", whatever the last Show left.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void allCustomersListsTheOrdersOfEveryCustomer() {
        // Touch mode here, since pick and choose work by tapping the spinners and their dialogs.
        MainActivity main = AppTestSupport.startMainInTouchMode();
        saveCustomer(main, "Patel Kirana Stores", "CUST-201");
        saveCustomer(main, "Fresh Mart", "CUST-202");
        Calendar today = Calendar.getInstance();
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Patel Kirana Stores");
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Fresh Mart");

        View root = AppTestSupport.open(main, "Customer wise Report", null).getView();
        TextView header = root.findViewById(R.id.tv_customer_name_report);
        AppTestSupport.pick(root.findViewById(R.id.nameSpinner_sales_report), "Patel Kirana Stores");
        Spinner period = root.findViewById(R.id.spinner_report);
        AppTestSupport.choose(period, "Today");
        AppTestSupport.tap(root, R.id.buttonShow);
        // For a single customer the first column shows dates only.
        assertEquals("Date", header.getText().toString());

        // All Customers is an entry in the same spinner, found by its string resource.
        AppTestSupport.pick(root.findViewById(R.id.nameSpinner_sales_report), main.getString(R.string.all_customers));
        AppTestSupport.choose(period, "Custom Date");
        // From and to are both today, a one-day custom range that holds the orders saved above.
        ProductReportFragmentTest.pickDate(root, R.id.from_customer_date, today);
        ProductReportFragmentTest.pickDate(root, R.id.to_customer_date, today);
        AppTestSupport.tap(root, R.id.buttonShow);
        // names sorts the result, so the order of the rows is not part of the check.
        assertEquals("[Fresh Mart, Patel Kirana Stores]", names(root).toString());
        assertEquals("Name / Date", header.getText().toString());

        // Back to one customer with the custom range still set: the header returns to "Date".
        AppTestSupport.pick(root.findViewById(R.id.nameSpinner_sales_report), "Patel Kirana Stores");
        AppTestSupport.tap(root, R.id.buttonShow);
        assertEquals("Date", header.getText().toString());

        // All Customers with a period instead of a range lists the same two customers.
        AppTestSupport.pick(root.findViewById(R.id.nameSpinner_sales_report), main.getString(R.string.all_customers));
        AppTestSupport.choose(period, "Today");
        AppTestSupport.tap(root, R.id.buttonShow);
        assertEquals("[Fresh Mart, Patel Kirana Stores]", names(root).toString());
    }

    /** The customer names the shown rows carry, sorted. */
    private static List<String> names(View root) {
        // Laid out exactly at 1080x1920 px so each row has a view holder; positions past that
        // height would have none, and the loop would fail on null.
        RecyclerView list = root.findViewById(R.id.rv_report_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        // Returns an empty list when the list is hidden, without touching the adapter.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_product_name);
            // Each row must show its name, not merely hold it.
            assertEquals(View.VISIBLE, name.getVisibility());
            names.add(name.getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Only name, city and code are set; the city is the same for every customer.
     */
    private static void saveCustomer(MainActivity main, String name, String code) {
        CustomerDetails customer = new CustomerDetails();
        customer.setPartyName(name);
        customer.setCity("Mumbai");
        customer.setCode(code);
        new CustomerDbHandler(main).addCustomerDetails(customer);
    }
}
