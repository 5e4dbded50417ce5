/*
 * Checks both customer export paths against one customer that the @Before method types into the
 * Add New Customer form, with a billing address. One path is the Import/Export hub writing a
 * Customers CSV file to external storage. The other is the Manage Customers list writing to a
 * spreadsheet on the SheetsServer from StubServers once an account is picked. A third test saves a
 * second customer whose name holds double quotes and parses its exported line back with
 * CustomerTaskRunner.parseCsvLine. StubServers is started before each test and stopped after it,
 * and the activity is shared through the main field.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerTaskRunner;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoggedInStore;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.SheetsServer;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Export customers: a customer typed on the form, exported to a CSV on the phone and to a Google Sheet. */
@RunWith(RobolectricTestRunner.class)
public class CustomerExportTest {

    private MainActivity main;

    @Before
    public void storeAndACustomerWithAnAddress() throws Exception {
        StubServers.start();
        main = AppTestSupport.startMain();
        // Write permission is granted before anything runs, so the export can write under
        // Environment.getExternalStorageDirectory.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoggedInStore.save(main, "owner@shop.example.com", "Owner#2026");

        View form = AppTestSupport.open(main, "Add New Customer", null).getView();
        AppTestSupport.type(form, R.id.party_name, "Ramesh Traders");
        AppTestSupport.type(form, R.id.customer_Code, "RAM1");
        AppTestSupport.type(form, R.id.company_name, "Ramesh Shah");
        AppTestSupport.type(form, R.id.city, "Pune");
        AppTestSupport.type(form, R.id.contactNo, "9876543210");
        AppTestSupport.type(form, R.id.email, "ramesh@traders.example");
        // The billing section has to be opened by its add button before billing_address,
        // billing_city and billing_state can take text.
        AppTestSupport.tap(form, R.id.add_billing_address);
        AppTestSupport.type(form, R.id.billing_address, "12 MG Road");
        AppTestSupport.type(form, R.id.billing_city, "Pune");
        AppTestSupport.type(form, R.id.billing_state, "MH");
        AppTestSupport.tap(form, R.id.add_party);
    }

    @After
    public void stop() {
        StubServers.stop();
    }

    @Test
    public void theHubWritesTheTypedValuesToACsvFile() throws Exception {
        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), R.id.export_customer);
        // Export first shows a dialog whose export_to_mobile choice writes the file, and idle lets
        // that run before the directory is listed.
        ShadowDialog.getLatestDialog().findViewById(R.id.export_to_mobile).performClick();
        AppTestSupport.idle();

        // Files are matched by the Customers name prefix. Exactly one is expected, holding a
        // header line plus the one customer.
        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Customers"));
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // In the columns the customer import reads.
        assertTrue(lines.get(0).startsWith("Customer Name,Customer City,Contact No,Code,Contact Name,Job Title,"));
        assertTrue(lines.get(1), lines.get(1).startsWith("\"Ramesh Traders\",\"Pune\",\"9876543210\",\"RAM1\",\"Ramesh Shah\","));
        // The line ends with the billing street, an empty field, the city, another empty field and
        // the flags 1 and 0. That is the same pair CustomerImportTest's Gupta row uses for a
        // billing-only address.
        assertTrue(lines.get(1), lines.get(1).endsWith(",\"12 MG Road\",\"\",\"Pune\",\"\",\"1\",\"0\""));
    }

    @Test
    public void theListWritesTheTypedValuesToASheetAfterTheAccountIsChosen() throws Exception {
        Fragment list = AppTestSupport.open(main, "Manage Customers", null);
        AppTestSupport.tap(list.getView(), R.id.export_party);
        // The drive choice is tapped only after AppUtils.isOnline has turned true.
        AppTestSupport.waitFor(() -> AppUtils.isOnline);
        ShadowDialog.getLatestDialog().findViewById(R.id.export_to_drive).performClick();
        AppTestSupport.idle();

        // No account yet: the account chooser opens; the owner picks theirs.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The intent started for a result is answered with RESULT_OK and the account name, in the
        // form an account chooser returns it.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@shop.example.com"));

        SheetsServer sheets = StubServers.getSheets();
        // The wait needs one spreadsheet and more than one row in Sheet1, a header plus data, not
        // just the spreadsheet's creation.
        AppTestSupport.waitFor(() -> sheets.getSpreadsheetIds().size() == 1
                && sheets.getValues(sheets.getSpreadsheetIds().get(0), "Sheet1").size() > 1);
        String id = sheets.getSpreadsheetIds().get(0);
        assertEquals("BusinessAssistCustomer", sheets.getTitle(id));
        List<List<String>> rows = sheets.getValues(id, "Sheet1");
        assertEquals(2, rows.size());
        List<String> header = rows.get(0);
        List<String> customer = rows.get(1);
        // Cells are looked up by header name, so this test does not fix the column order. A
        // missing header gives indexOf -1, and get then throws.
        assertEquals("RAM1", customer.get(header.indexOf("Customer Code")));
        assertEquals("Ramesh Traders", customer.get(header.indexOf("Customer Name")));
        assertEquals("Ramesh Shah", customer.get(header.indexOf("Contact Name")));
        assertEquals("9876543210", customer.get(header.indexOf("Contact No")));
        assertEquals("ramesh@traders.example", customer.get(header.indexOf("Email id")));
        assertEquals("12 MG Road", customer.get(header.indexOf("Billing/Shipping Address")));
        assertEquals("Pune", customer.get(header.indexOf("Billing/Shipping City")));
    }

    @Test
    public void aQuoteInAValueStaysInItsColumnForTheImport() throws Exception {
        View form = AppTestSupport.open(main, "Add New Customer", null).getView();
        // The name carries literal double quotes, which the CSV writer must keep inside one field.
        AppTestSupport.type(form, R.id.party_name, "Shah \"Bombay\" Stores");
        AppTestSupport.type(form, R.id.customer_Code, "SHA1");
        AppTestSupport.type(form, R.id.company_name, "Nitin Shah");
        AppTestSupport.type(form, R.id.city, "Pune");
        AppTestSupport.type(form, R.id.contactNo, "9876500000");
        AppTestSupport.tap(form, R.id.add_party);
        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), R.id.export_customer);
        ShadowDialog.getLatestDialog().findViewById(R.id.export_to_mobile).performClick();
        AppTestSupport.idle();

        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Customers"));
        String shah = null;
        // The last line containing SHA1 is kept. The setup customer RAM1 sits on another line.
        for (String line : Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8)) {
            if (line.contains("SHA1")) {
                shah = line;
            }
        }
        // Parsing with a comma delimiter and the double-quote character must give 17 fields. That
        // matches the column count of the import header in CustomerImportTest, with the quotes
        // kept inside field 0 and the code at index 3.
        List<String> fields = CustomerTaskRunner.parseCsvLine(shah, ',', '"');
        assertEquals(17, fields.size());
        assertEquals("Shah \"Bombay\" Stores", fields.get(0));
        assertEquals("SHA1", fields.get(3));
    }
}
