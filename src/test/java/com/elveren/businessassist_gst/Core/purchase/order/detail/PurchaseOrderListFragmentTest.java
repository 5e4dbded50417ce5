/*
 * Tests cover the purchase order list and the detail screen it opens, using orders written
 * straight to the database. storeOrder inserts an order header, reads back the new order's id and
 * saves one line under it. openDetailFromTheList then opens the list and taps a row's detail
 * button. The tests check the listed vendor and items, that a given row opens its own order, and
 * that an edit replaces the order's line instead of adding one. They also check that a copy opens
 * a new form with the copied quantities, and that sharing sends text and a PDF through a content
 * URI.
 */
package com.elveren.businessassist_gst.Core.purchase.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Purchase order list and details: a stored order is listed under its vendor, and its detail screen lists its items and shares them (the PDF with the vendor's contact). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderListFragmentTest {

    @Test
    public void aStoredOrderIsListedAndItsDetailShowsItsItems() {
        MainActivity main = AppTestSupport.startMain();
        // No seed is run here, and the row still shows the vendor, so the name comes from the
        // stored order itself.
        storeOrder(main);

        View listScreen = AppTestSupport.open(main, "Purchase Order List", null).getView();
        RecyclerView orders = (RecyclerView) listScreen.findViewById(R.id.purchase_order_list);
        orders.measure(0, 0);
        orders.layout(0, 0, 480, 800);
        // One stored order gives exactly one list entry.
        assertEquals(1, orders.getAdapter().getItemCount());
        View row = orders.getChildAt(0);
        assertEquals("Sharma Traders", ((TextView) row.findViewById(R.id.purchase_party_name_)).getText().toString().trim());
        AppTestSupport.tap(row, R.id.purchase_detail_order);

        assertTrue(AppTestSupport.shown(main) instanceof PurchaseOrderDetailFragment);
        View detail = AppTestSupport.shown(main).getView();
        assertEquals("Sharma Traders", ((TextView) detail.findViewById(R.id.purchase_vendor_Firm_name)).getText().toString());
        RecyclerView items = (RecyclerView) detail.findViewById(R.id.purchase_order_item_view);
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("Basmati Rice", ((TextView) items.getChildAt(0).findViewById(R.id.purchase_item_name)).getText().toString().trim());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aRowsDetailsButtonOpensThatOrdersDetails() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        // Two orders are stored, numbered 1 and 2.
        storeOrder(main, "Basmati Rice", "BR-1", 5.0);
        storeOrder(main, "Toor Dal", "TD-1", 8.0);
        RecyclerView orders = (RecyclerView) AppTestSupport.open(main, "Purchase Order List", null).getView().findViewById(R.id.purchase_order_list);
        // The list shows the newest first: order #1 is the second row.
        View details = orders.getChildAt(1).findViewById(R.id.purchase_order_detail);
        // The details button may lie outside the small window, so it is scrolled in before being
        // tapped.
        AppTestSupport.scrollIntoWindow(details);
        AppTestSupport.tapShown(details);

        assertTrue(AppTestSupport.shown(main) instanceof PurchaseOrderDetailFragment);
        assertEquals("#1", ((TextView) AppTestSupport.shown(main).getView().findViewById(R.id.purchase_order_id_text)).getText().toString());
    }

    @Test
    public void editingAnOrderFromItsDetailReplacesItsItems() {
        MainActivity main = AppTestSupport.startMain();
        // seed is needed because the edit form lists the stored vendors and products.
        PurchaseOrderFragmentTest.seed(main);
        storeOrder(main);
        openDetailFromTheList(main);
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.edit_purchase_order);

        assertTrue(AppTestSupport.shown(main) instanceof PurchaseOrderFragment);
        View form = AppTestSupport.shown(main).getView();
        AppTestSupport.choose((android.widget.Spinner) form.findViewById(R.id.category_spinner), main.getString(R.string.all_category));
        RecyclerView products = (RecyclerView) form.findViewById(R.id.purchase_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        // The form opens with the stored quantity 5 before it is changed to 7.
        assertEquals("5", ((TextView) products.getChildAt(0).findViewById(R.id.qty_purchase)).getText().toString());
        AppTestSupport.type(products.getChildAt(0), R.id.qty_purchase, "7");
        AppTestSupport.tap(form, R.id.purchase_order_submit);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        // After the edit there is still one order and one line, now 7, so the edit replaced the
        // line instead of adding a second one.
        assertEquals(1, db.getPurchaseOrders().size());
        ArrayList<LineItem> items = db.getPurchaseOrderItems(db.getLastPurchaseOrder().getDueDays());
        assertEquals(1, items.size());
        assertEquals(7.0, items.get(0).getDiscount(), 0.001);
    }

    @Test
    public void copyingAnOrderFromItsDetailOpensTheFormWithThatOrdersItems() {
        MainActivity main = AppTestSupport.startMain();
        PurchaseOrderFragmentTest.seed(main);
        // Toor Dal is added so the copy's form lists two products and only one of them should get
        // a quantity.
        PurchaseOrderFragmentTest.addProduct(main, "Pulses", "Toor Dal", "TD-1");
        storeOrder(main, "Basmati Rice", "BR-1", 5.0);
        storeOrder(main, "Toor Dal", "TD-1", 8.0);
        // The list shows the newest first: order #1 is the second row.
        openDetailFromTheList(main, 1);
        AppTestSupport.tap(AppTestSupport.shown(main).getView(), R.id.copy_purchase_orders);

        assertTrue(AppTestSupport.shown(main) instanceof PurchaseOrderFragment);
        View form = AppTestSupport.shown(main).getView();
        // The copy opens as a new order: with orders 1 and 2 stored, the next number is #3, not
        // the copied #1.
        assertEquals("#3", ((TextView) form.findViewById(R.id.tv_order_no)).getText().toString());
        AppTestSupport.choose((android.widget.Spinner) form.findViewById(R.id.category_spinner), main.getString(R.string.all_category));
        RecyclerView products = (RecyclerView) form.findViewById(R.id.purchase_recycler_view);
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        // A TreeMap sorts rows by product name, so the result does not depend on row order. Order
        // #1 held only Basmati Rice at 5, which gives {Basmati Rice=5, Toor Dal=}.
        java.util.Map<String, String> quantities = new java.util.TreeMap<>();
        for (int i = 0; i < products.getChildCount(); i++) {
            quantities.put(((TextView) products.getChildAt(i).findViewById(R.id.tv_name_purchase)).getText().toString(),
                    ((TextView) products.getChildAt(i).findViewById(R.id.qty_purchase)).getText().toString());
        }
        assertEquals("{Basmati Rice=5, Toor Dal=}", quantities.toString());
    }

    @Test
    public void theDetailSharesItsItemsAsTextAndAsAPdf() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        PurchaseOrderFragmentTest.seed(main);
        storeOrder(main);
        openDetailFromTheList(main);
        View detail = AppTestSupport.shown(main).getView();

        // The share button opens a dialog that offers text or PDF, and each choice is checked in
        // turn.
        AppTestSupport.tap(detail, R.id.share_orders);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.purchase_share_as_text).performClick();
        AppTestSupport.idle();
        String text = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getStringExtra(android.content.Intent.EXTRA_TEXT);
        // The text holds the vendor, a newline, then the item as "name-qty" followed by a space.
        assertTrue(text, text.contains("Sharma Traders\nBasmati Rice-5 "));

        AppTestSupport.tap(detail, R.id.share_orders);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.purchase_share_as_pdf).performClick();
        AppTestSupport.idle();
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().endsWith("#1.pdf PDF generated"));
        // The started activity wraps the real send intent in EXTRA_INTENT, and the PDF's URI is
        // read from that inner intent's EXTRA_STREAM.
        android.content.Intent send = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        android.net.Uri pdf = send.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
        // Shared through the app's FileProvider, readable by the app that receives it.
        assertEquals("content", pdf.getScheme());
        assertEquals("com.elveren.businessassist_gst", pdf.getAuthority());
        assertTrue((send.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The page's drawn strings: each item cell is shown as "(text)Tj".
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(main.getContentResolver().openInputStream(pdf));
        // ISO-8859-1 maps each byte to one character, so the raw content stream can be searched
        // for the Tj operators.
        String page = new String(reader.getPageContent(1), java.nio.charset.StandardCharsets.ISO_8859_1);
        // The cells checked are the product name, its code, the unit "Kg" set on the line, and the
        // quantity 5.
        assertTrue(page, page.contains("(Basmati Rice)Tj") && page.contains("(BR-1)Tj") && page.contains("(Kg)Tj") && page.contains("(5)Tj"));
        // The vendor's contact number, as the order stores it.
        String pdfText = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(pdfText, pdfText.contains("9822012345"));
    }

    private static void storeOrder(MainActivity main) {
        storeOrder(main, "Basmati Rice", "BR-1", 5.0);
    }

    /** Stores an order of one product the way the purchase form's submit does: the header, then its line under the new id. */
    private static void storeOrder(MainActivity main, String product, String code, double qty) {
        // The header goes in first; the line is then tied to it by reading back the newest order's
        // id.
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(main);
        InvoiceDetails order = new InvoiceDetails();
        // The current date and time are stored through setBuyerName.
        order.setBuyerName(new com.elveren.businessassist_gst.Core.Util.AppUtils(main).getCurrentDateTime());
        order.setBuyerState("Sharma Traders");
        order.setDispatchPlace("");
        order.setShipToAddress("5.0");
        order.setShipToPin("5");
        order.setAckNumber("Kg");
        order.setTransDocDate("only_primary");
        order.setExportPort("0");
        order.setLineCount(1);
        order.setRoundOff(0);
        order.setBuyerGstin("");
        // The order starts as stock_not_added, unlike the stock_added an inventory-enabled submit
        // sets.
        order.setDispatchState("stock_not_added");
        order.setDocSeries("Pune");
        // This number equals the contact seed gives the vendor, and the PDF test looks for it.
        order.setTimestamp(9822012345L);
        db.insertPurchaseOrder(order);

        LineItem line = new LineItem();
        // The line's setQuantity takes the order id. This relies on getLastPurchaseOrder returning
        // the header just inserted.
        line.setQuantity(db.getLastPurchaseOrder().getDueDays());
        line.setUnit(product);
        // The quantity is set on both discount and rate. The tests read it back through
        // getDiscount.
        line.setDiscount(qty);
        line.setRate(qty);
        line.setWeight(0.0);
        line.setLabel("Kg");
        line.setRemark(code);
        line.setDescription("");
        ArrayList<LineItem> lines = new ArrayList<>();
        lines.add(line);
        db.saveSalesBatch(lines, null, null);
    }

    private static void openDetailFromTheList(MainActivity main) {
        openDetailFromTheList(main, 0);
    }

    /** An order's detail, opened from its row on the purchase order list. */
    static void openDetailFromTheList(MainActivity main, int row) {
        // The list shows the newest order first, so row 0 is the latest order and higher indexes
        // are older ones.
        View listScreen = AppTestSupport.open(main, "Purchase Order List", null).getView();
        RecyclerView orders = (RecyclerView) listScreen.findViewById(R.id.purchase_order_list);
        orders.measure(0, 0);
        orders.layout(0, 0, 480, 800);
        AppTestSupport.tap(orders.getChildAt(row), R.id.purchase_detail_order);
    }
}
