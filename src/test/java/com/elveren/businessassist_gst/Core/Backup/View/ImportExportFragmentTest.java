package com.elveren.businessassist_gst.Core.Backup.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.ContentValues;
import android.os.Environment;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.ConnectionHelper;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** The Import/Export hub: exports to a Google Sheet through the Sheets stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportFragmentTest {

    private MainActivity main;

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
        db.setStoreStatus((int) db.insertStores(stores));
        // What the account chooser (request 1000) hands back.
        Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@shop.example.com");
        new ConnectionHelper(main, MainActivity.sheetsCredential)
                .handleActivityResult(ConnectionHelper.REQUEST_ACCOUNT_PICKER, Activity.RESULT_OK, chosen);
    }

    @After
    public void stopStubs() {
        StubServers.stop();
    }

    private String sheetTitled(String title) {
        SheetsServer sheets = StubServers.getSheets();
        for (String id : sheets.getSpreadsheetIds()) {
            if (title.equals(sheets.getTitle(id))) {
                return id;
            }
        }
        return null;
    }

    private void exportToDrive(int exportButton) throws Exception {
        Fragment hub = AppTestSupport.open(main, "Import/Export", null);
        AppTestSupport.tap(hub.getView(), exportButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(() -> com.elveren.businessassist_gst.Core.Util.AppUtils.isOnline);
        dialog.findViewById(R.id.export_to_drive).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void customersAreWrittenToTheirSheet() throws Exception {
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

        AppTestSupport.waitFor(() -> sheetTitled("BusinessAssistCustomer") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistCustomer"), "Sheet1").toString().contains("Suresh Patel"));
        List<List<String>> rows = StubServers.getSheets().getValues(sheetTitled("BusinessAssistCustomer"), "Sheet1");
        assertEquals("Sur1", rows.get(1).get(0));
        assertEquals("Suresh Patel", rows.get(1).get(1));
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
        assertEquals("Basmati Rice", rows.get(1).get(0));
        assertEquals("Grains", rows.get(1).get(1));
    }

    @Test
    public void ordersAreBackedUpToTheirSheet() throws Exception {
        // A sales order as the order form saves it.
        InvoiceDetails order = new InvoiceDetails();
        order.setDispatchPlace("");
        order.setShipPort("Andheri East");
        order.setBankName("9820012345");
        order.setBankAccount("");
        order.setBuyerName(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        order.setItemCount(0);
        order.setAckNumber("\u20b9");
        order.setShipToAddress("5");
        order.setExportPort("0");
        order.setVehicleNo("sales_order");
        order.setDispatchState("stock_not_deduct");
        order.setShipToState("545");
        order.setNotesText("Open");
        order.setShipToPin("1");
        order.setBuyerState("Patel Kirana Stores");
        order.setCustomerId(1);
        order.setIrn("0");
        order.setAckDate("0");
        order.setQrCode("0");
        order.setDistance("0");
        order.setTransporter("0");
        order.setTransDocNo("0");
        order.setTransporterId("0");
        order.setShipToName("0");
        new BusinessDatabaseHelper(main).insertOrder(order);

        exportToDrive(R.id.export_order);

        AppTestSupport.waitFor(() -> sheetTitled("BusinessAssistOrder") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistOrder"), "Sheet1").toString().contains("Patel Kirana Stores"));
        List<List<String>> rows = StubServers.getSheets().getValues(sheetTitled("BusinessAssistOrder"), "Sheet1");
        assertEquals("#1", rows.get(1).get(0));
        assertEquals("Patel Kirana Stores", rows.get(1).get(2));
    }

    @Test
    public void inventoryIsWrittenToItsSheet() throws Exception {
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
        assertEquals("40.0", row.get(2));
    }

    @Test
    public void commissionIsWrittenToItsSheet() throws Exception {
        insertCommission();

        exportToDrive(R.id.export_commission);

        List<String> row = firstRowOf("BusinessAssistCommission", "Basmati Rice");
        assertTrue(row.contains("BR-1"));
        assertTrue(row.contains("5.0"));
        assertTrue(row.contains("Percent"));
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

        List<String> row = firstRowOf("BusinessAssistSecondaryLanguageProduct", "Basmati Chawal");
        assertEquals("Basmati Rice", row.get(0));
        assertEquals("BR-1", row.get(1));
        assertEquals("Basmati Chawal", row.get(2));
        assertEquals("Hindi", row.get(3));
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
        assertEquals("Customer Code,Customer Name,Attribute Key,Attribute Value,Attribute Key Group", lines.get(0));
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
        assertEquals("Product Code, Product Name, Commission Amount, Commission Type, Status", lines.get(0));
        assertEquals("\"BR-1\", \"Basmati Rice\", \"5\", \"Percent\", \"1\"", lines.get(1));
    }

    /** A 5 % commission rate for Basmati Rice, as the commission form stores it. */
    private void insertCommission() {
        ContentValues commission = new ContentValues();
        commission.put("product_name", "Basmati Rice");
        commission.put("product_code", "BR-1");
        commission.put("comm_product_value", 5f);
        commission.put("comm_cal_type", "Percent");
        commission.put("status", 1);
        new BusinessDatabaseHelper(main).getWritableDatabase().insert("osc_product_commission", null, commission);
    }

    /** The first data row of the sheet with this title, once the stand-in holds the expected text. */
    private List<String> firstRowOf(String title, String expected) throws Exception {
        AppTestSupport.waitFor(() -> sheetTitled(title) != null
                && StubServers.getSheets().getValues(sheetTitled(title), "Sheet1").toString().contains(expected));
        return StubServers.getSheets().getValues(sheetTitled(title), "Sheet1").get(1);
    }

}
