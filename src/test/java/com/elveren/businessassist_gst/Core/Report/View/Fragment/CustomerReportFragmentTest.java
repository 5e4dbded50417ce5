package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Reports, customer-wise: today's orders of the chosen customer are listed, another customer's are not. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReportFragmentTest {

    @Test
    public void todaysOrdersOfTheChosenCustomer() {
        MainActivity main = AppTestSupport.startMain();
        saveCustomer(main, "Patel Kirana Stores", "CUST-201");
        saveCustomer(main, "Fresh Mart", "CUST-202");
        Calendar today = Calendar.getInstance();
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Patel Kirana Stores");
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Patel Kirana Stores");
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Fresh Mart");

        View root = AppTestSupport.open(main, "Customer wise Report", null).getView();
        CustomerSpinner customers = root.findViewById(R.id.nameSpinner_sales_report);
        for (int i = 0; i < customers.getCount(); i++) {
            if (((CustomerDetails) customers.getItemAtPosition(i)).getName().equals("Patel Kirana Stores")) {
                customers.setSelection(i);
            }
        }
        ((Spinner) root.findViewById(R.id.spinner_report)).setSelection(1); // Today
        AppTestSupport.tap(root, R.id.buttonShow);

        RecyclerView list = root.findViewById(R.id.rv_report_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private static void saveCustomer(MainActivity main, String name, String code) {
        CustomerDetails customer = new CustomerDetails();
        customer.setPartyName(name);
        customer.setCity("Mumbai");
        customer.setCode(code);
        new CustomerDbHandler(main).addCustomerDetails(customer);
    }
}
