/*
 * Drives the import screen opened under the "setting" tag in two ways, each on a freshly started
 * MainActivity. The first test writes a small product CSV, opens the screen with flag "product",
 * answers the content-picker Intent with that file's Uri, and then reads the product names back
 * from the database. The second opens it with flag "customerProduct" and checks that the sample
 * data load filled every chained table. Both tests poll with AppTestSupport.waitFor instead of
 * asserting at once, so rows saved after the open call returns are still seen.
 */
package com.elveren.businessassist_gst.Core.Backup.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.broker.data.BrokerRepository;
import com.elveren.businessassist_gst.Core.vendor.repository.VendorRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;

/** The import runner ("setting"): products from a picked CSV file, and the sample data load. */
@RunWith(RobolectricTestRunner.class)
public class ImportDataFragmentTest {

    /** The file's name has a space, as the app's blank inventory file has ("Inventory <date>.csv"). */
    @Test
    public void productsAreImportedFromAPickedCsvFile() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The file goes in the activity's own cache directory, so the test needs no storage
        // permission to write it.
        File csv = new File(main.getCacheDir(), "Products 201226.csv");
        try (FileWriter writer = new FileWriter(csv)) {
            // The header names eleven columns and each data line gives eleven values in the same
            // order, so "Turmeric 100g" sits under Product Name with rate 45.
            writer.write("Category,Product Name,Weight,Sort Order,Status,Rate,Alias,Code,Net Volume,Unit,Other Unit\n");
            writer.write("Spices,Turmeric 100g,100,1,1,45,Haldi,SP-1,1,Pack,Box\n");
            writer.write("Spices,Cumin 200g,200,2,1,90,Jeera,SP-2,1,Pack,Box\n");
        }
        Bundle args = new Bundle();
        args.putString("flag", "product");
        AppTestSupport.open(main, "setting", args);

        // Opening the screen must already have started an activity; its Intent is taken here and
        // must be a GET_CONTENT pick before the test answers it.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult hands RESULT_OK and the file Uri back to the activity, as if the user had
        // picked the CSV.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));

        final BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // The wait looks for exactly two names, one per data line, so a header line saved as a
        // product would keep the condition false.
        AppTestSupport.waitFor(() -> db.getProductNames().size() == 2);
        assertTrue(db.getProductNames().contains("Turmeric 100g"));
        assertTrue(db.getProductNames().contains("Cumin 200g"));
    }

    @Test
    public void sampleDataBringsProductsAndCustomers() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        Bundle args = new Bundle();
        // With "customerProduct" no picker is expected; the screen loads its bundled sample data.
        args.putString("flag", "customerProduct");
        AppTestSupport.open(main, "setting", args);

        final BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        final CustomerPresenter customers = new CustomerPresenter(main);
        // Each stage starts the next one when its rows are saved: products, customers, their
        // attributes, second-language names, commissions, stock; vendors, brokers and FAQs come along
        // on the first pass.
        AppTestSupport.waitFor(() -> db.hasProducts() > 0 && db.getPartyCount() > 0 && customers.getCustomerAttributes().size() > 0
                && db.getLanguageProductList().size() > 0 && db.getProductCommissions().size() > 0
                && db.getInventoryList().size() > 0);
        assertTrue(db.getProductNames().contains("Basmati Rice 5 kg"));
        assertTrue(new VendorRepository(main).getVendors().size() > 0);
        assertTrue(new BrokerRepository(main).getBrokers().size() > 0);
        assertTrue(db.countFaqQuestions() > 0);
        // The first sample customer's address is stored under its code.
        java.util.ArrayList<com.elveren.businessassist_gst.Core.Customer.model.Customer> addresses =
                new com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler(main).getAddresses("C001");
        // Exactly one address row must exist for code C001.
        assertEquals(1, addresses.size());
        assertEquals("Pune", addresses.get(0).getCity());
    }

}
