/*
 * Each test starts in touch mode with one offline order saved today, opens the "tab order"
 * fragment and takes its first child fragment as the offline tab, whose RecyclerView must list
 * exactly that order. Tests then drive the tab's action bar search, the date filter dialog,
 * long-press selection with row checkboxes, the combined PDF button and the delete button. Results
 * are read from the order table through OrderDbHandler or from a SalesOrdersWithProductDetail PDF
 * found under external storage. The fields main, offline and list are set up before each test and
 * reassigned by listTodaysOrders, and layOut has to run after any change that adds rows or shows
 * checkboxes before rows are read.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.order.db.OrderDbHandler;
import com.elveren.businessassist_gst.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

/** The offline tab of the order list ("tab order"): search by party, the date filter, the combined PDF and delete of selected orders. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOfflineOrdersFragmentTest {

    private MainActivity main;
    /**
     * The offline tab fragment; it is replaced whenever the tabs are opened again.
     */
    private Fragment offline;
    /**
     * The offline tab's order list; its rows exist as views only after layOut.
     */
    private RecyclerView list;

    @Before
    public void listTodaysOfflineOrder() {
        main = AppTestSupport.startMainInTouchMode();
        OrderTestData.saveOfflineOrder(main);
        Fragment tabs = AppTestSupport.open(main, "tab order", null);
        // Index 0 of the tabs fragment's children is taken as the offline tab.
        offline = tabs.getChildFragmentManager().getFragments().get(0);
        list = (RecyclerView) offline.getView().findViewById(R.id.order_list);
        // Measure and layout create the row views that later steps reach through list.getChildAt.
        layOut();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private void layOut() {
        // A measure spec of 0 is UNSPECIFIED mode with size 0, so the list sizes itself freely;
        // the layout then places it in a 1080 by 1920 pixel box.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void searchKeepsOnlyOrdersOfTheTypedParty() throws Exception {
        offline.onOptionsItemSelected(new RoboMenuItem(R.id.overflow_search));
        TextView search = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);

        // "zeal" matches no party, so the list empties; "asha" then brings the saved order back,
        // which shows each change filters the full list again rather than the previous result.
        search.setText("zeal");
        // The adapter may update after the text change, so the count is awaited before the assert.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());

        search.setText("asha");
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void dateFilterListsTodaysOrderButNotYesterdays() {
        // Position 2 is Yesterday: today's order falls outside it, so the empty-state view is
        // shown.
        filterBy(2);
        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.no_order).getVisibility());

        // Position 1 is Today: the list is visible again with the single order.
        filterBy(1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Picks the filter (0 All, 1 Today, 2 Yesterday...) in the date filter dialog and submits it. */
    private void filterBy(int position) {
        // The filter dialog is taken as the latest dialog after the menu item fires; the idle
        // after the selection lets the spinner's listener run before submit.
        offline.onOptionsItemSelected(new RoboMenuItem(R.id.overflow_filter2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.date_spinner)).setSelection(position);
        AppTestSupport.idle();
        dialog.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void selectedOrdersGoIntoOnePdfAndAreDeleted() throws Exception {
        // A long press starts selection mode, which makes each row's checkbox visible; layOut runs
        // again so the row reflects the new mode before it is read.
        AppTestSupport.longPressRow(list, list.getChildAt(0));
        layOut();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkbox_deleteAll_order).getVisibility());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_deleteAll_order)).setChecked(true);

        // Only the ticked order is expected in the combined PDF.
        AppTestSupport.tap(offline.getView(), R.id.pdf_order);
        File pdf;
        // Files.walk sits in try-with-resources so its directory stream is closed; the first file
        // whose name starts with SalesOrdersWithProductDetail is taken.
        try (Stream<java.nio.file.Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            pdf = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().startsWith("SalesOrdersWithProductDetail")).findFirst().orElse(null);
        }
        assertTrue("no combined PDF written", pdf != null && pdf.length() > 0);
        // Page 1's text is pulled with the com.lowagie PDF classes, and whitespace is stripped
        // before matching so line and cell breaks do not matter.
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.getPath());
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        // The product row: code, quantity 2, price 25.00 and amount 50.00.
        assertTrue(text, text.replaceAll("\\s", "").contains("BasmatiRiceRICE1225.0050.00"));

        // Delete acts on the ticked orders once the confirm dialog's positive button is clicked;
        // afterwards the table holds no orders and the empty-state view shows.
        AppTestSupport.tap(offline.getView(), R.id.deleteImage_order);
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        OrderDbHandler orders = new OrderDbHandler(main);
        assertEquals(0, orders.getAllOrders().size());
        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.no_order).getVisibility());

        // With no order left, a search still runs and finds nothing.
        offline.onOptionsItemSelected(new RoboMenuItem(R.id.overflow_search));
        ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch)).setText("a");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Yesterday's order is ticked and the Today filter hides it; a delete of today's order alone keeps it, and a PDF then holds it only. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTickTheDateFilterHidIsNotDeleted() throws Exception {
        // A second order is saved today, then the order with the smallest order_id is moved to
        // yesterday by SQL, giving one order today and one yesterday.
        OrderTestData.saveStandardOrder(main);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -1);
        // The date is written in the yyyy/MM/dd HH:mm:ss pattern with Locale.US so its digits
        // follow that pattern whatever the device locale is.
        new com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper(main).getWritableDatabase().execSQL(
                "UPDATE osc_orders SET date = ? WHERE order_id = (SELECT MIN(order_id) FROM osc_orders)",
                new Object[]{new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.US).format(day.getTime())});
        // Reopening the tabs rebuilds the list from the database with both orders.
        listTodaysOrders(2);
        // Row 1 is ticked while both orders are listed, before the Today filter hides one of them.
        AppTestSupport.longPressRow(list, list.getChildAt(1));
        layOut();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox_deleteAll_order)).setChecked(true);
        // With the Today filter on, one order stays in the adapter.
        filterBy(1);
        layOut();
        assertEquals(1, list.getAdapter().getItemCount());
        // Selection is started again on the filtered list and its one row ticked; after the delete
        // exactly one order must remain in the table, so the tick on the row hidden by the filter
        // did not count.
        AppTestSupport.longPressRow(list, list.getChildAt(0));
        layOut();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_deleteAll_order)).setChecked(true);
        AppTestSupport.tap(offline.getView(), R.id.deleteImage_order);
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(1, new OrderDbHandler(main).getAllOrders().size());

        // The remaining row is laid out, selected and ticked, then a combined PDF is made from it.
        layOut();
        AppTestSupport.longPressRow(list, list.getChildAt(0));
        layOut();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_deleteAll_order)).setChecked(true);
        AppTestSupport.tap(offline.getView(), R.id.pdf_order);
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts the "Order
        // Date" matches even when the text ends with one: "aXbX" split on "X" gives 3 pieces, 2
        // matches. A count of 1 means the PDF holds one order.
        assertEquals(1, pdfText().split("Order Date", -1).length - 1);
    }

    /** An order saved with a delivery date (Dates > calendar) prints that date, as the row shows it, in its PDF. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void thePdfPrintsTheOrdersDeliveryDate() throws Exception {
        View form = AppTestSupport.open(main, "Products", null).getView();
        // The edit icon opens the delivery date dialog, where a day 3 days ahead is picked.
        AppTestSupport.tapShown(form.findViewById(R.id.img_edit));
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 3);
        SalesOrderFragmentTest.pickDeliveryDate(ShadowDialog.getLatestDialog(), day);
        OrderTestData.pickCustomer((Spinner) form.findViewById(R.id.nameSpinner), OrderTestData.CUSTOMER);
        // The product row is found by its name, given a rate of 25 and one unit through plus.
        View rice = OrderFormFragmentTest.row((RecyclerView) form.findViewById(R.id.card_recycler_view), R.id.tv_name, OrderTestData.PRODUCT);
        AppTestSupport.type(rice, R.id.rate, "25");
        AppTestSupport.tapShown(rice.findViewById(R.id.plus));
        // Submit may lie outside the visible window on this small screen, so it is scrolled in
        // before a tap that needs the view shown.
        AppTestSupport.scrollIntoWindow(form.findViewById(R.id.submit));
        AppTestSupport.tapShown(form.findViewById(R.id.submit));
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // Two orders are expected today: the one saved before the test and the one just submitted.
        listTodaysOrders(2);

        // Only row 0 is ticked before the PDF is made.
        AppTestSupport.longPressRow(list, list.getChildAt(0));
        layOut();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_deleteAll_order)).setChecked(true);
        AppTestSupport.tap(offline.getView(), R.id.pdf_order);
        // The PDF is expected to print the delivery day as dd/MM/yyyy, formatted here in the
        // default locale.
        String shown = new java.text.SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        assertTrue(pdfText(), pdfText().contains(shown));
    }

    /**
     * Reopens the tabs fragment and points offline and list at the new instances, so later steps
     * do not act on the views of the tab it replaced, then checks the row count.
     */
    private void listTodaysOrders(int count) {
        Fragment tabs = AppTestSupport.open(main, "tab order", null);
        offline = tabs.getChildFragmentManager().getFragments().get(0);
        list = (RecyclerView) offline.getView().findViewById(R.id.order_list);
        layOut();
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** The first page's text of the combined PDF last written. */
    private static String pdfText() throws Exception {
        // The most recently modified SalesOrdersWithProductDetail file is taken, so an older PDF
        // written earlier in the same test is not read; only page 1's text is returned, and the
        // reader is closed first.
        File pdf;
        try (Stream<java.nio.file.Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            pdf = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().startsWith("SalesOrdersWithProductDetail"))
                    .max(java.util.Comparator.comparingLong(File::lastModified)).orElse(null);
        }
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.getPath());
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        return text;
    }
}
