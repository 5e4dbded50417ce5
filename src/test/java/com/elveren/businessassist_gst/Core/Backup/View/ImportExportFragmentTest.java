package com.elveren.businessassist_gst.Core.Backup.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDbHandler;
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
        waitFor(() -> com.elveren.businessassist_gst.Core.Util.AppUtils.isOnline);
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

        waitFor(() -> sheetTitled("BusinessAssistCustomer") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistCustomer"), "Sheet1").toString().contains("Suresh Patel"));
        List<List<String>> rows = StubServers.getSheets().getValues(sheetTitled("BusinessAssistCustomer"), "Sheet1");
        assertEquals("Sur1", rows.get(1).get(0));
        assertEquals("Suresh Patel", rows.get(1).get(1));
    }

    @Test
    public void productsAreWrittenToTheirSheet() throws Exception {
        ProductRecord product = new ProductRecord();
        product.setCategoryName("Grains");
        product.setName("Basmati Rice");
        product.setReference("BR-1");
        product.setSecondaryName("");
        new ProductDbHandler(main).insertProduct(product);

        exportToDrive(R.id.export_product);

        waitFor(() -> sheetTitled("BusinessAssistProduct") != null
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

        waitFor(() -> sheetTitled("BusinessAssistOrder") != null
                && StubServers.getSheets().getValues(sheetTitled("BusinessAssistOrder"), "Sheet1").toString().contains("Patel Kirana Stores"));
        List<List<String>> rows = StubServers.getSheets().getValues(sheetTitled("BusinessAssistOrder"), "Sheet1");
        assertEquals("#1", rows.get(1).get(0));
        assertEquals("Patel Kirana Stores", rows.get(1).get(2));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            AppTestSupport.idle();
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
