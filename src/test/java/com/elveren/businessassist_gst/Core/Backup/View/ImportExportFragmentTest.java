/*
 * Exercises the Import/Export hub against in-process servers from StubServers. The @Before method
 * starts the servers, launches MainActivity, registers a store pointed at the server's URL and
 * gives ConnectionHelper a chosen account; the @After method stops the servers. Each export test
 * fills a local table, opens the hub, taps that section's export button and picks Drive or mobile
 * in the dialog that appears. Drive results are read back from SheetsServer by spreadsheet title,
 * polling until the expected text lands, and file results are read from external storage. Two
 * tests check the hub's layout at a fixed phone size.
 */
package com.elveren.businessassist_gst.Core.Backup.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.Spinner;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.os.Environment;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderTestData;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.ConnectionHelper;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.stubs.SheetsServer;
import com.elveren.businessassist_gst.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The Import/Export hub: exports to a Google Sheet through the Sheets stand-in, and to files; its section buttons. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportFragmentTest {

    private MainActivity main;

    /**
     * Starting the servers comes first; the store fields below are then read from system
     * properties named by StubServers constants.
     */
    @Before
    public void signedInWithAGoogleAccount() throws Exception {
        StubServers.start();
        main = AppTestSupport.startMain();
        // A connected store: the app counts itself online only when the store answers.
        Store store = new Store();
        store.setStoreUrl(System.getProperty(StubServers.STORE_URL));
        store.setConsumerKey(System.getProperty(StubServers.STORE_CONSUMER_KEY));
        store.setConsumerSecret(System.getProperty(StubServers.STORE_CONSUMER_SECRET));
        store.setStoreName("Shop");
        store.setActive(0);
        ArrayList<Store> stores = new ArrayList<>();
        stores.add(store);
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // The id returned by insertStores, narrowed from long to int, is passed to setStoreStatus.
        db.setStoreStatus((int) db.insertStores(stores));
        // What the account chooser (request 1000) hands back.
        Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@shop.example.com");
        // ConnectionHelper is built over the shared MainActivity.sheetsCredential and given the
        // pick directly, so no chooser screen runs.
        new ConnectionHelper(main, MainActivity.sheetsCredential)
                .handleActivityResult(ConnectionHelper.REQUEST_ACCOUNT_PICKER, Activity.RESULT_OK, chosen);
    }

    /**
     * Stopping after each test lets the next test's start begin with fresh servers.
     */
    @After
    public void stopStubs() {
        StubServers.stop();
    }

    /**
     * Scans every spreadsheet id and returns the first whose title matches, or null when none
     * does; callers test for null inside their wait conditions.
     */
    private String sheetTitled(String title) {
        SheetsServer sheets = StubServers.getSheets();
        for (String id : sheets.getSpreadsheetIds()) {
            if (title.equals(sheets.getTitle(id))) {
                return id;
            }
        }
        return null;
    }

    /**
     * Opens the hub, taps the given section's export button, then clicks Drive in that dialog only
     * once AppUtils.isOnline turns true. Callers still have to wait for the sheet content, since
     * the helper returns after a single idle.
     */
    private void exportToDrive(int exportButton) throws Exception {
        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), exportButton);
        // The dialog is taken right after the tap, before the wait, so it is the one the export
        // button opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(() -> com.elveren.businessassist_gst.Core.Util.AppUtils.isOnline);
        dialog.findViewById(R.id.export_to_drive).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void customersAreWrittenToTheirSheet() throws Exception {
        // The optional text fields are set to empty strings rather than left unset.
        CustomerDetails details = new CustomerDetails();
        details.setPartyName("Suresh Patel");
        details.setCustomerCode("Sur1");
        details.setCity("Mumbai");
        details.setContactNo("9820012345");
        details.setContactName("Suresh Patel");
        details.setJobTitle("");
        details.setZipCode("");
        details.setDescription("");
        details.setAltContact("");
        details.setEmail("");
        new CustomerDbHandler(main).insertCustomer(details);

        exportToDrive(R.id.export_customer);

        // Both the sheet and the customer's name must be present, because the sheet can exist
        // before its rows are written.
        AppTestSupport.waitFor(() -> sheetTitled("BusinessAssistCustomer") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistCustomer"), "Sheet1").toString().contains("Suresh Patel"));
        List<List<String>> rows = StubServers.getSheets().getValues(sheetTitled("BusinessAssistCustomer"), "Sheet1");
        assertEquals(Arrays.asList("Customer Code", "Customer Name", "Contact Name", "Contact No"), rows.get(0).subList(0, 4));
        // The header row has 17 columns in all; only its first four names are checked.
        assertEquals(17, rows.get(0).size());
        assertEquals(Arrays.asList("Sur1", "Suresh Patel", "Suresh Patel", "9820012345"), rows.get(1).subList(0, 4));
        // No GST, PAN, credit limit, opening balance or group: empty cells.
        assertEquals(Arrays.asList("", "", "", "", ""), rows.get(1).subList(5, 10));
    }

    @Test
    public void productsAreWrittenToTheirSheet() throws Exception {
        ProductRecord product = new ProductRecord();
        product.setName("Grains");
        product.setDescription("Basmati Rice");
        product.setReference("BR-1");
        product.setSecondaryName("");
        new ProductDbHandler(main).insertProduct(product);

        exportToDrive(R.id.export_product);

        AppTestSupport.waitFor(() -> sheetTitled("BusinessAssistProduct") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistProduct"), "Sheet1").toString().contains("Basmati Rice"));
        List<List<String>> rows = StubServers.getSheets().getValues(sheetTitled("BusinessAssistProduct"), "Sheet1");
        // The expected string lists the three cells in header order, separated by "|", so the
        // record's name lands under "category Name", its description under "Short Name" and its
        // reference under "Product Code".
        assertEquals("Grains|Basmati Rice|BR-1", ProductFragmentTest.underHeader(rows, "category Name", "Short Name", "Product Code"));
    }

    /** 27 products go out in two batches; the second starts under the first, so every product is on the sheet. */
    @Test
    public void moreThan25ProductsAreAllWrittenToTheirSheet() throws Exception {
        for (int i = 1; i <= 27; i++) {
            ProductRecord product = new ProductRecord();
            product.setName("Grains");
            product.setDescription("Rice " + i);
            product.setReference("R-" + i);
            product.setSecondaryName("");
            new ProductDbHandler(main).insertProduct(product);
        }

        exportToDrive(R.id.export_product);

        // The wait is keyed on "Rice 27", the last product inserted.
        AppTestSupport.waitFor(() -> sheetTitled("BusinessAssistProduct") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistProduct"), "Sheet1").toString().contains("Rice 27"));
        List<List<String>> rows = StubServers.getSheets().getValues(sheetTitled("BusinessAssistProduct"), "Sheet1");
        // The name column is found through the header, so the check holds whatever position the
        // sheet gives it.
        int name = rows.get(0).indexOf("Short Name");
        List<String> names = new ArrayList<>();
        // The header row is skipped; each data row adds its short name.
        for (List<String> row : rows.subList(1, rows.size())) {
            names.add(row.get(name));
        }
        for (int i = 1; i <= 27; i++) {
            // Only presence is checked, not order; on failure the message prints every name found.
            assertTrue(names.toString(), names.contains("Rice " + i));
        }
    }

    /** Today's standard order saved on the form with no network (Asha Traders, 2 x 25, billing and shipping addresses), then the network back. */
    private void standardOrder() {
        OrderTestData.addCustomerAndProduct(main);
        ArrayList<Customer> addresses = new ArrayList<>();
        // Each triple is street, city and address type; both addresses go under customer code ASH1
        // through setName.
        for (String[] a : new String[][]{{"12 MG Road", "Pune", "billing"}, {"7 Dock Lane", "Mumbai", "shipping"}}) {
            Customer address = new Customer();
            address.setName("ASH1");
            address.setAddress(a[0]);
            address.setCity(a[1]);
            address.setState("MH");
            address.setZipCode("");
            address.setCountry("India");
            address.setAddressType(a[2]);
            addresses.add(address);
        }
        new CustomerDbHandler(main).insertAddresses(addresses);
        // Clearing the active network leaves ConnectivityManager with nothing connected while
        // saveStandardOrder runs.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OrderTestData.saveStandardOrder(main);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void ordersAreBackedUpToTheirSheetUnderTheirHeader() throws Exception {
        standardOrder();

        exportToDrive(R.id.export_order);

        // The wait is keyed on the customer's name, which appears only once the order row is
        // written.
        AppTestSupport.waitFor(() -> sheetTitled("BusinessAssistOrder") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistOrder"), "Sheet1").toString().contains(OrderTestData.CUSTOMER));
        List<List<String>> rows = StubServers.getSheets().getValues(sheetTitled("BusinessAssistOrder"), "Sheet1");
        List<String> header = rows.get(0);
        List<String> order = rows.get(1);
        // Columns are looked up by header name. The order is the first one, "#1", and its totals
        // follow from 2 x 25: quantity 2, amount 50.
        assertEquals("#1", order.get(header.indexOf("orderId")));
        assertEquals(OrderTestData.CUSTOMER, order.get(header.indexOf("orderPartyName")));
        assertEquals("9800000001", order.get(header.indexOf("PhoneNo")));
        assertEquals("2", order.get(header.indexOf("TotalQty")));
        assertEquals("50", order.get(header.indexOf("TotalAmount")));
        // startsWith is used because the stored value may carry more after the street; on failure
        // the message shows the whole value.
        assertTrue(order.get(header.indexOf("BillingAddress")), order.get(header.indexOf("BillingAddress")).startsWith("12 MG Road"));
        assertTrue(order.get(header.indexOf("ShippingAddress")), order.get(header.indexOf("ShippingAddress")).startsWith("7 Dock Lane"));
    }

    @Test
    public void aSecondOrderBackupKeepsTheFirstAsTheBackupSheet() throws Exception {
        standardOrder();
        exportToDrive(R.id.export_order);
        // The first export must finish with a header and one order row before its id is
        // remembered.
        AppTestSupport.waitFor(() -> sheetTitled("BusinessAssistOrder") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistOrder"), "Sheet1").size() == 2);
        String first = sheetTitled("BusinessAssistOrder");

        exportToDrive(R.id.export_order);

        // Two spreadsheets must exist and a sheet titled BusinessAssistOrder must hold two rows.
        // sheetTitled can then only find the new sheet, because the old one has been renamed.
        AppTestSupport.waitFor(() -> StubServers.getSheets().getSpreadsheetIds().size() == 2
                && sheetTitled("BusinessAssistOrder") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistOrder"), "Sheet1").size() == 2);
        assertEquals("BusinessAssistOrder_backup", StubServers.getSheets().getTitle(first));
        assertTrue(!first.equals(sheetTitled("BusinessAssistOrder")));
    }

    @Test
    public void ordersOfACustomRangeAreWrittenToACsvFile() throws Exception {
        // Writing the CSV to external storage needs this permission granted in the shadow
        // application.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        standardOrder();

        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), R.id.export_order);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_importExport)).setSelection(3);
        AppTestSupport.idle();
        // From today to today, each picked in the date picker (it opens on today).
        for (int field : new int[]{R.id.from_cusomer_dateimportExport, R.id.to_customer_dateimportExport}) {
            dialog.findViewById(field).performClick();
            AppTestSupport.idle();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();
        }
        dialog.findViewById(R.id.export_to_mobile).performClick();
        AppTestSupport.idle();

        // Files are matched by the "Orders" prefix; exactly one must exist, holding a header line
        // and one order line.
        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("Orders"));
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        List<String> header = Arrays.asList(lines.get(0).split(","));
        // Quotes are stripped from the data line before splitting on commas, so its values compare
        // with plain strings; the header is split as it stands.
        List<String> order = Arrays.asList(lines.get(1).replace("\"", "").split(","));
        assertEquals(OrderTestData.CUSTOMER, order.get(header.indexOf("Customer")));
        assertEquals("50", order.get(header.indexOf("Total Amount")));
        assertTrue(order.get(header.indexOf("Billing Address")), order.get(header.indexOf("Billing Address")).startsWith("12 MG Road"));
        assertTrue(order.get(header.indexOf("Shipping Address")), order.get(header.indexOf("Shipping Address")).startsWith("7 Dock Lane"));
    }

    @Test
    public void inventoryIsWrittenToItsSheet() throws Exception {
        // The stock row goes straight into osc_inventory through ContentValues, with qty stored as
        // the double 40.0.
        ContentValues stock = new ContentValues();
        stock.put("product_name", "Basmati Rice");
        stock.put("product_code", "BR-1");
        stock.put("qty", 40.0);
        new BusinessDatabaseHelper(main).getWritableDatabase().insert("osc_inventory", null, stock);

        exportToDrive(R.id.export_inventory_table);

        List<String> row = firstRowOf("BusinessAssistInventoryProduct", "Basmati Rice");
        // The header names the columns in the order of the values under it.
        assertEquals(java.util.Arrays.asList("Product Name", "Product Code", "Qty"),
                StubServers.getSheets().getValues(sheetTitled("BusinessAssistInventoryProduct"), "Sheet1").get(0));
        assertEquals("Basmati Rice", row.get(0));
        assertEquals("BR-1", row.get(1));
        // The sheet shows the quantity as "40.0", while the CSV test below expects "40".
        assertEquals("40.0", row.get(2));
    }

    @Test
    public void inventoryIsWrittenToTheCsvFileItReports() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues stock = new ContentValues();
        stock.put("product_name", "Basmati Rice");
        stock.put("product_code", "BR-1");
        stock.put("qty", 40.0);
        new BusinessDatabaseHelper(main).getWritableDatabase().insert("osc_inventory", null, stock);

        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), R.id.export_inventory_table);
        ShadowDialog.getLatestDialog().findViewById(R.id.export_to_mobile).performClick();
        AppTestSupport.idle();

        // The file name is cut from the toast text. If the toast read "Stock.csv saved",
        // indexOf(".csv") would return 5, and 5 + 4 keeps "Stock.csv", including the extension's
        // four characters.
        String reported = ShadowToast.getTextOfLatestToast();
        File file = new File(Environment.getExternalStorageDirectory(), reported.substring(0, reported.indexOf(".csv") + 4));
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // The fourth column, Low Stock, has no value here, so the data line ends in a bare comma.
        assertEquals("Product Name,Product Code,Qty,Low Stock", lines.get(0));
        assertEquals("Basmati Rice,BR-1,40,", lines.get(1));
    }

    @Test
    public void commissionIsWrittenToItsSheet() throws Exception {
        insertCommission();

        exportToDrive(R.id.export_commission);

        List<String> row = firstRowOf("BusinessAssistCommission", "Basmati Rice");
        // The whole row is compared: the 5f rate shows as "5.0", and status as "1".
        assertEquals(Arrays.asList("Product Code", "Product Name", "Comm Value", "Comm Type", "Status"), headerOf("BusinessAssistCommission"));
        assertEquals(Arrays.asList("BR-1", "Basmati Rice", "5.0", "Percent", "1"), row);
        // The write's progress dialog, which can't be cancelled, closes after the last commission.
        AppTestSupport.waitFor(() -> !com.elveren.businessassist_gst.Core.sync.view.dialog.SheetProgressDialog.dialog.isShowing());
    }

    @Test
    public void secondLanguageNamesAreWrittenToTheirSheet() throws Exception {
        ContentValues name = new ContentValues();
        name.put("product_name", "Basmati Rice");
        name.put("product_code", "BR-1");
        name.put("language", "Hindi");
        name.put("defined", "Basmati Chawal");
        new BusinessDatabaseHelper(main).getWritableDatabase().insert("osc_product_language", null, name);

        exportToDrive(R.id.export_language_table);

        // The wait is keyed on the second-language name, which sits in the last column.
        List<String> row = firstRowOf("BusinessAssistSecondaryLanguageProduct", "Basmati Chawal");
        assertEquals(Arrays.asList("Product Name", "Product Code", "Language", "Defined"), headerOf("BusinessAssistSecondaryLanguageProduct"));
        assertEquals(Arrays.asList("Basmati Rice", "BR-1", "Hindi", "Basmati Chawal"), row);
    }

    @Test
    public void customerAttributesAreWrittenToTheirSheet() throws Exception {
        Address2 attribute = new Address2();
        attribute.setCustomerCode("Sur1");
        attribute.setCustomerName("Suresh Patel");
        attribute.setAttributeKey("GST No");
        attribute.setAttributeValue("27ABCDE1234F1Z5");
        attribute.setKeyGroup("Tax");
        new CustomerDbHandler(main).insertCustomerAttribute(attribute);

        exportToDrive(R.id.export_attributes);

        // On the sheet only the first four cells are checked; the key group is not.
        List<String> row = firstRowOf("BusinessAssistCustomerAdditionalAttributes", "27ABCDE1234F1Z5");
        assertEquals("Sur1", row.get(0));
        assertEquals("Suresh Patel", row.get(1));
        assertEquals("GST No", row.get(2));
        assertEquals("27ABCDE1234F1Z5", row.get(3));
    }

    @Test
    public void customerAttributesAreWrittenToACsvFileOnTheDevice() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Address2 attribute = new Address2();
        attribute.setCustomerCode("Sur1");
        attribute.setCustomerName("Suresh Patel");
        attribute.setAttributeKey("GST No");
        attribute.setAttributeValue("27ABCDE1234F1Z5");
        attribute.setKeyGroup("Tax");
        new CustomerDbHandler(main).insertCustomerAttribute(attribute);
        // Its key in the master attribute list, which holds the key group.
        TaxDetails key = new TaxDetails();
        key.setAttributeKey("GST No");
        key.setAttributeGroup("Tax");
        key.setType("user");
        new CustomerDbHandler(main).insertAttribute(key);

        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), R.id.export_attributes);
        ShadowDialog.getLatestDialog().findViewById(R.id.export_to_mobile).performClick();
        AppTestSupport.idle();

        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("CustomerAttributes"));
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        // The file has a fifth column holding the key group, which comes from the master attribute
        // row inserted above.
        assertEquals("Customer Code,Customer Name,Attribute Key,Attribute Value,Attribute Key Group", lines.get(0));
        // Every data value is wrapped in double quotes, while the header line is not.
        assertEquals("\"Sur1\",\"Suresh Patel\",\"GST No\",\"27ABCDE1234F1Z5\",\"Tax\"", lines.get(1));
    }

    @Test
    public void commissionIsWrittenToACsvFileOnTheDevice() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        insertCommission();

        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), R.id.export_commission);
        ShadowDialog.getLatestDialog().findViewById(R.id.export_to_mobile).performClick();
        AppTestSupport.idle();

        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("CommissionProduct"));
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        // Both the header and the values are separated by a comma and a space, and the 5f rate is
        // written as "5".
        assertEquals("Product Code, Product Name, Commission Amount, Commission Type, Status", lines.get(0));
        assertEquals("\"BR-1\", \"Basmati Rice\", \"5\", \"Percent\", \"1\"", lines.get(1));
    }

    /** A 5 % commission rate for Basmati Rice, as the commission form stores it. */
    private void insertCommission() {
        ContentValues commission = new ContentValues();
        commission.put("product_name", "Basmati Rice");
        commission.put("product_code", "BR-1");
        // The rate is stored as the float 5f; it is written as "5.0" on the sheet and as "5" in
        // the CSV.
        commission.put("comm_product_value", 5f);
        commission.put("comm_cal_type", "Percent");
        commission.put("status", 1);
        new BusinessDatabaseHelper(main).getWritableDatabase().insert("osc_product_commission", null, commission);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aClosedSectionButtonIsReadableAndItsSignClearOfTheText() {
        // NATIVE graphics and the fixed phone size give real text measurement for the layout
        // checks below.
        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), R.id.customer_layout);
        // After the tap the test idles for one second of clock time before checking that the
        // customer section is hidden.
        AppTestSupport.idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(android.view.View.GONE, hub.getView().findViewById(R.id.ll_customers).getVisibility());
        Button section = (Button) hub.getView().findViewById(R.id.customer_layout);
        int background = ((GradientDrawable) section.getBackground()).getColor().getDefaultColor();
        // The button's text color against the fill of its GradientDrawable must reach a contrast
        // ratio of at least 4.5 to 1.
        assertTrue(ColorUtils.calculateContrast(section.getCurrentTextColor(), background) >= 4.5);
        // The plus sign starts right of where the text ends.
        float textRight = section.getCompoundPaddingLeft() + section.getLayout().getLineRight(0);
        // Index 2 of getCompoundDrawables is the right drawable; its left edge is the width less
        // the right padding and the drawable's own width.
        int signLeft = section.getWidth() - section.getPaddingRight() - section.getCompoundDrawables()[2].getBounds().width();
        assertTrue(textRight + " / " + signLeft, textRight < signLeft);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theStockImportButtonIsReachedByScrolling() {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        // At 640dp height the button starts outside the window, so it is scrolled in before the
        // tap.
        AppTestSupport.scrollIntoWindow(hub.getView().findViewById(R.id.import_inventory_table));
        AppTestSupport.tap(hub.getView(), R.id.import_inventory_table);
        assertTrue(AppTestSupport.shown(main) instanceof ImportDataFragment);
    }

    /**
     * Reads the sheet's first row without waiting, so it is called only after firstRowOf has seen
     * the sheet filled.
     */
    private List<String> headerOf(String title) {
        return StubServers.getSheets().getValues(sheetTitled(title), "Sheet1").get(0);
    }

    /** The first data row of the sheet with this title, once the stand-in holds the expected text. */
    private List<String> firstRowOf(String title, String expected) throws Exception {
        // Only row 1 is returned, even when the sheet holds more rows.
        AppTestSupport.waitFor(() -> sheetTitled(title) != null
                && StubServers.getSheets().getValues(sheetTitled(title), "Sheet1").toString().contains(expected));
        return StubServers.getSheets().getValues(sheetTitled(title), "Sheet1").get(1);
    }

}
