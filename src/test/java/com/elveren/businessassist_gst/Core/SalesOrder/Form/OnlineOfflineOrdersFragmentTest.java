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
    private Fragment offline;
    private RecyclerView list;

    @Before
    public void listTodaysOfflineOrder() {
        main = AppTestSupport.startMainInTouchMode();
        OrderTestData.saveOfflineOrder(main);
        Fragment tabs = AppTestSupport.open(main, "tab order", null);
        offline = tabs.getChildFragmentManager().getFragments().get(0);
        list = (RecyclerView) offline.getView().findViewById(R.id.order_list);
        layOut();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private void layOut() {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void searchKeepsOnlyOrdersOfTheTypedParty() throws Exception {
        offline.onOptionsItemSelected(new RoboMenuItem(R.id.overflow_search));
        TextView search = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);

        search.setText("zeal");
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());

        search.setText("asha");
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void dateFilterListsTodaysOrderButNotYesterdays() {
        filterBy(2);
        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.no_order).getVisibility());

        filterBy(1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Picks the filter (0 All, 1 Today, 2 Yesterday...) in the date filter dialog and submits it. */
    private void filterBy(int position) {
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
        AppTestSupport.longPressRow(list, list.getChildAt(0));
        layOut();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkbox_deleteAll_order).getVisibility());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_deleteAll_order)).setChecked(true);

        AppTestSupport.tap(offline.getView(), R.id.pdf_order);
        File pdf;
        try (Stream<java.nio.file.Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            pdf = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().startsWith("SalesOrdersWithProductDetail")).findFirst().orElse(null);
        }
        assertTrue("no combined PDF written", pdf != null && pdf.length() > 0);
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.getPath());
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        // The product row: code, quantity 2, price 25.00 and amount 50.00.
        assertTrue(text, text.replaceAll("\\s", "").contains("BasmatiRiceRICE1225.0050.00"));

        AppTestSupport.tap(offline.getView(), R.id.deleteImage_order);
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        OrderDbHandler orders = new OrderDbHandler(main);
        assertEquals(0, orders.getAllOrders().size());
        assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.no_order).getVisibility());
    }
}
