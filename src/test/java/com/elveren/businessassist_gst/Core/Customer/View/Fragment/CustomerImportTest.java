/*
 * Writes a CSV file into the cache directory, hands it to the import flow started from the Manage
 * Customers list, and reads back the customers and their addresses. The import button opens
 * ImportDataFragment and a GET_CONTENT picker, and the test supplies the picker's result with the
 * file's Uri. The same file is then rewritten with changed values for GUP1 and imported again
 * through the same steps, and the customer count must stay at two.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** Import customers from CSV: the list's import button, the picker answered with a CSV file, the customers saved with every column the customer row keeps; a customer imported again is updated. */
@RunWith(RobolectricTestRunner.class)
public class CustomerImportTest {

    @Test
    public void customersFromAPickedCsvAreSaved() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file sits in the app's cache directory and reaches the import only through its file
        // Uri.
        File csv = new File(main.getCacheDir(), "customers.csv");
        try (FileWriter out = new FileWriter(csv)) {
            // There are seventeen columns. The last two are the billing and shipping flags that
            // decide the saved address type.
            out.write("Customer Name,City,Phone,Code,Contact Name,Designation,Mobile,Area,Street,Address,Pincode,Building,Street Name,Location,Country,Billing,Shipping\n");
            out.write("Gupta Stores,Nagpur,0712-2540011,GUP1,Anil Gupta,Owner,9890011111,Sitabuldi,Main Road,5 Main Road,440012,Gupta House,Main Road,Nagpur,India,1,0\n");
            out.write("Joshi Traders,Nashik,9890022222,JOS1,Meena Joshi,Partner,9890022222,College Road,Gangapur Road,8 College Road,422005,Joshi Villa,Gangapur Road,Nashik,India,1,1\n");
        }

        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        AppTestSupport.tap(list.getView(), R.id.import_party_name);
        assertTrue(AppTestSupport.shown(main) instanceof ImportDataFragment);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker intent is answered with RESULT_OK and the CSV's file Uri.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));

        CustomerDb db = new CustomerDb(main);
        // Each customer's addresses are saved after its row.
        CustomerDbHandler addresses = new CustomerDbHandler(main);
        // The wait checks each code's addresses, not just the row count, before any assertion
        // runs.
        AppTestSupport.waitFor(() -> db.getCustomers().size() >= 2 && addresses.getAddresses("GUP1").size() > 0 && addresses.getAddresses("JOS1").size() > 0);
        ArrayList<CustomerDetails> saved = db.getCustomers();
        assertEquals(2, saved.size());
        assertEquals("Gupta Stores", saved.get(0).getPartyName());
        assertEquals("GUP1", saved.get(0).getCustomerCode());
        assertEquals("Nagpur", saved.get(0).getCity());
        assertEquals("Anil Gupta", saved.get(0).getContactName());
        // Phone (digits only), mobile, designation and pincode.
        assertEquals("07122540011", saved.get(0).getContactNo());
        assertEquals("9890011111", saved.get(0).getAltContact());
        assertEquals("Owner", saved.get(0).getJobTitle());
        assertEquals("440012", saved.get(0).getZipCode());
        assertEquals("Joshi Traders", saved.get(1).getPartyName());
        ArrayList<Customer> gupta = new CustomerDbHandler(main).getAddresses("GUP1");
        assertEquals(1, gupta.size());
        assertEquals("billing", gupta.get(0).getAddressType());
        // The address is Building and Street Name joined by a space, "Gupta House" + " " + "Main
        // Road". The Address column's "5 Main Road" is not used.
        assertEquals("Gupta House Main Road", gupta.get(0).getAddress());
        assertEquals("Nagpur", gupta.get(0).getCity());
        assertEquals("440012", gupta.get(0).getZipCode());
        ArrayList<Customer> joshi = new CustomerDbHandler(main).getAddresses("JOS1");
        assertEquals(1, joshi.size());
        // Joshi's flags 1,1 give a single row typed billingShippingSame, where Gupta's 1,0 gave
        // one billing row.
        assertEquals("billingShippingSame", joshi.get(0).getAddressType());
        assertEquals("Nashik", joshi.get(0).getCity());

        // Gupta Stores again, with a new phone, mobile and designation.
        try (FileWriter out = new FileWriter(csv)) {
            out.write("Customer Name,City,Phone,Code,Contact Name,Designation,Mobile,Area,Street,Address,Pincode,Building,Street Name,Location,Country,Billing,Shipping\n");
            out.write("Gupta Stores,Nagpur,0712-2540099,GUP1,Anil Gupta,Manager,9890033333,Sitabuldi,Main Road,5 Main Road,440012,Gupta House,Main Road,Nagpur,India,1,0\n");
        }
        // Back from the import screen, then the list again.
        main.onBackPressed();
        AppTestSupport.idle();
        list = AppTestSupport.open(main, "Manage Customers", null);
        AppTestSupport.tap(list.getView(), R.id.import_party_name);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        // The wait keys on the designation changing from Owner to Manager. The count staying at 2
        // shows GUP1 was updated rather than added, and the phone is again stripped to digits,
        // 0712-2540099 to 07122540099.
        AppTestSupport.waitFor(() -> "Manager".equals(db.getCustomers().get(0).getJobTitle()));
        assertEquals(2, db.getCustomers().size());
        assertEquals("07122540099", db.getCustomers().get(0).getContactNo());
        assertEquals("9890033333", db.getCustomers().get(0).getAltContact());
    }
}
