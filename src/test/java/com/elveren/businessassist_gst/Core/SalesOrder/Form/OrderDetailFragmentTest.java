/*
 * Drives the order detail fragment reached from the offline order list and checks each of its
 * actions: share as PDF, text or .xls workbook, edit through the standard order form, and delete.
 * Each output is checked where it lands: files found by walking external storage, intents captured
 * by Robolectric's shadow of the activity, and order rows read back through OrderDbHandler.
 * openDetail and shareAsPdf are shared steps: openDetail takes the row from
 * OrderTestData.offlineOrderRow, and shareAsPdf returns the first .pdf found after checking its
 * header.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Stream;

/** Order detail ("Order Detail"), opened from the order list: shared as a PDF, a real file is written. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest {

    @Test
    public void orderIsSharedAsAPdfFile() throws IOException {
        MainActivity main = AppTestSupport.startMain();
        shareAsPdf(openDetail(main));
    }

    /** An inventory order for a customer added on the customer form with no address and no phone: its PDF is written and shared. */
    @Test
    public void inventoryOrderOfACustomerWithNoAddressIsSharedAsAPdf() throws IOException {
        MainActivity main = AppTestSupport.startMain();
        OrderTestData.addCustomerAndProduct(main);
        View root = AppTestSupport.open(main, "Manage Customers", null).getView();
        // The add-customer form is whatever fragment is shown after the add button is tapped.
        AppTestSupport.tap(root, R.id.add_new_party_name);
        View form = AppTestSupport.shown(main).getView();
        ((android.widget.CompoundButton) form.findViewById(R.id.generate_customer_code)).setChecked(true);
        AppTestSupport.type(form, R.id.party_name, "Mehta Stores");
        AppTestSupport.type(form, R.id.company_name, "Mehta Stores");
        AppTestSupport.type(form, R.id.city, "Pune");
        AppTestSupport.tap(form, R.id.add_party);
        // The inventory order is saved for the new customer, with 2 passed as the helper's count.
        OrderTestData.saveInventoryOrder(main, "Mehta Stores", 2);
        AppTestSupport.tap(OrderTestData.firstOfflineRow(main), R.id.detail_order);

        shareAsPdf(AppTestSupport.shown(main));

        // After the PDF is written, sharing starts a chooser whose wrapped intent carries the
        // application/pdf type.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** A tax order with a line discount, saved offline: Share as PDF on its detail writes the PDF with the line and its discount. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void taxOrderIsSharedAsAPdf() throws IOException {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        OrderTestData.addCustomerAndProduct(main);
        // With no active network info the app sees no connection, so the order goes to the offline
        // list that firstOfflineRow reads.
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View form = OrderTestData.fillTaxForm(main, OrderTestData.CUSTOMER);
        // The line's "Add tax" dialog gives it a 10 % discount.
        android.support.v7.widget.RecyclerView lines = (android.support.v7.widget.RecyclerView) form.findViewById(R.id.order_products);
        AppTestSupport.tap(OrderFormFragmentTest.row(lines, R.id.product_name, OrderTestData.PRODUCT), R.id.add_tax);
        Dialog taxes = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) taxes.findViewById(R.id.spinner_discount_type)).setSelection(2);
        AppTestSupport.type(taxes.getWindow().getDecorView(), R.id.edit_discount, "10");
        taxes.findViewById(R.id.btn_OK).performClick();
        AppTestSupport.tap(form, R.id.ll_fab_save);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.tap(OrderTestData.firstOfflineRow(main), R.id.detail_order);

        File pdf = shareAsPdf(AppTestSupport.shown(main));

        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains(OrderTestData.PRODUCT));
        // Its tax cell shows the line's discount, its type and amount.
        assertTrue(text, text.replaceAll("\\s", "").contains("Discount[Percent(10%)]:5"));
    }

    /** Share, then "Share as PDF", on the detail: a PDF file is written. */
    private static File shareAsPdf(Fragment detail) throws IOException {
        // Share opens a dialog whose share_as_pdf choice writes the file; the idle lets posted
        // work finish before the storage search.
        AppTestSupport.tap(detail.getView(), R.id.share_orders);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_as_pdf).performClick();
        AppTestSupport.idle();

        File pdf;
        try (Stream<java.nio.file.Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            // The first .pdf anywhere under external storage is taken.
            pdf = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().endsWith(".pdf")).findFirst().orElse(null);
        }
        assertTrue("no PDF written", pdf != null);
        // A PDF file starts with the four bytes "%PDF", so reading all four and matching them
        // shows a real PDF was written, not an empty or text file.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(pdf)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head, StandardCharsets.US_ASCII));
        return pdf;
    }

    /** Saves today's order offline and opens its detail from the offline order list. */
    private static Fragment openDetail(MainActivity main) {
        // The row's detail icon opens the detail, which must be an OrderDetailFragment.
        AppTestSupport.tap(OrderTestData.offlineOrderRow(main), R.id.detail_order);
        Fragment detail = AppTestSupport.shown(main);
        assertTrue(detail instanceof OrderDetailFragment);
        return detail;
    }

    @Test
    public void orderIsSharedAsText() {
        MainActivity main = AppTestSupport.startMain();
        Fragment detail = openDetail(main);

        AppTestSupport.tap(detail.getView(), R.id.share_orders);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_as_text).performClick();
        AppTestSupport.idle();

        Intent share = shadowOf(main).getNextStartedActivity();
        // The share may arrive wrapped in a chooser or as a bare ACTION_SEND, so the inner intent
        // is taken out when present.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) {
            share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(OrderTestData.CUSTOMER));
        // The product name is expected directly followed by "-2" in the shared text.
        assertTrue(text, text.contains(OrderTestData.PRODUCT + "-2"));
    }

    @Test
    public void orderIsSharedAsAnXlsWorkbook() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        Fragment detail = openDetail(main);

        AppTestSupport.tap(detail.getView(), R.id.share_orders);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_as_excel).performClick();
        AppTestSupport.idle();

        File xls;
        try (Stream<java.nio.file.Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            // The first .xls file found under external storage is taken.
            xls = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().endsWith(".xls")).findFirst().orElse(null);
        }
        assertTrue("no .xls written", xls != null);
        try (FileInputStream in = new FileInputStream(xls)) {
            // HSSFWorkbook reads the binary .xls format; every cell of the first sheet is joined
            // with "|" and the product name looked for in the result.
            org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(in);
            StringBuilder cells = new StringBuilder();
            for (org.apache.poi.ss.usermodel.Row row : book.getSheetAt(0)) {
                for (org.apache.poi.ss.usermodel.Cell cell : row) {
                    cells.append(cell.toString()).append('|');
                }
            }
            assertTrue(cells.toString(), cells.toString().contains(OrderTestData.PRODUCT));
        }
    }

    /** Edit from the detail opens the standard form on the order; one more is added and the edit saved (the customer has no mobile). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void editedOrderIsSaved() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        // An order of two lines, saved offline: on a small screen the detail's buttons are scrolled to.
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Toor Dal", "DAL-1");
        OrderTestData.addCustomerAndProduct(main);
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The order is saved with two lines, one per product, with the counts and rates passed
        // here.
        OrderTestData.saveStandardOrder(main, OrderTestData.CUSTOMER, OrderTestData.PRODUCT, 2, "25", "Toor Dal", 1, "90");
        AppTestSupport.tap(OrderTestData.firstOfflineRow(main), R.id.detail_order);
        Fragment detail = AppTestSupport.shown(main);
        com.elveren.businessassist_gst.Core.order.db.OrderDbHandler orders = new com.elveren.businessassist_gst.Core.order.db.OrderDbHandler(main);
        // The value from getDueDays is used below as the order's id when its line items are
        // queried.
        int id = orders.getAllOrders().get(0).getDueDays();

        AppTestSupport.scrollIntoWindow(detail.getView().findViewById(R.id.Edit_order));
        AppTestSupport.tap(detail.getView(), R.id.Edit_order);
        Fragment form = AppTestSupport.shown(main);
        assertTrue(form instanceof SalesOrderFragment);
        android.support.v7.widget.RecyclerView products = (android.support.v7.widget.RecyclerView) form.getView().findViewById(R.id.card_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        // Row 0 gets a rate of 25 and one more unit through plus.
        android.view.View row = products.getChildAt(0);
        AppTestSupport.type(row, R.id.rate, "25");
        AppTestSupport.tap(row, R.id.plus);
        AppTestSupport.scrollIntoWindow(form.getView().findViewById(R.id.submit));
        AppTestSupport.tap(form.getView(), R.id.submit);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // The toast text marks an update rather than a new save, and the count of 1 shows no
        // second order was added.
        assertEquals(main.getString(R.string.order_updated), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders.getAllOrders().size());
        assertEquals(OrderTestData.CUSTOMER, orders.getAllOrders().get(0).getBuyerState());
        assertEquals(3.0, orders.getOrderLineItems(id).get(0).getQuantity(), 0.001);
    }

    @Test
    public void deletingTheOrderRemovesItAndItsItems() {
        MainActivity main = AppTestSupport.startMain();
        Fragment detail = openDetail(main);
        com.elveren.businessassist_gst.Core.order.db.OrderDbHandler orders = new com.elveren.businessassist_gst.Core.order.db.OrderDbHandler(main);
        // The id is read before the delete so the order's line items can still be queried
        // afterwards.
        int id = orders.getAllOrders().get(0).getDueDays();

        AppTestSupport.tap(detail.getView(), R.id.delete_orders);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertEquals(0, orders.getAllOrders().size());
        // Removing the order must also remove its line items, not only the order row.
        assertEquals(0, orders.getOrderLineItems(id).size());
    }
}
