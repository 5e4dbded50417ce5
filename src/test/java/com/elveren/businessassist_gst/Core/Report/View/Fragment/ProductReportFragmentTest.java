/*
 * Robolectric tests of the product-wise report. The first test saves two orders, inserts their
 * line items directly through insertOrderItems using orderItem, then reads every text in the
 * single row. The other two build orders on the standard order form through twoOrdersOnTheForm and
 * compare the rows as text from rows(). Those tests switch between one product and All Products,
 * and between a period and a custom range, and check the "Date" / "Name / Date" header. choose and
 * pickDate are public; pickDate is also used by CustomerReportFragmentTest.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderTestData;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Reports, product-wise: the sales of the chosen product, or of all products, in a period or a custom range. */
@RunWith(RobolectricTestRunner.class)
public class ProductReportFragmentTest {

    @Test
    public void todaysSalesOfTheChosenProduct() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        Calendar today = Calendar.getInstance();
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Patel Kirana Stores");
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Fresh Mart");
        // The line items are written straight to the database, and the connection is closed once
        // they are inserted.
        BusinessDatabaseHelper helper = new BusinessDatabaseHelper(main);
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<LineItem> items = new ArrayList<>();
        // Order ids 1 and 2 are passed; only the first product was added through the product form.
        items.add(orderItem(1, "Basmati Rice 5 kg", "RICE-BAS-5", 3.0));
        items.add(orderItem(2, "Jasmine Rice 1 kg", "RICE-JAS-1", 4.0));
        helper.insertOrderItems(items, db);
        db.close();

        // Opened by its menu title.
        View root = AppTestSupport.open(main, "Product wise Report", null).getView();
        // A finger taps the product chooser and the product's row in its search dialog.
        AppTestSupport.pick(root.findViewById(R.id.productSpinner_report), "Basmati Rice 5 kg");
        ((Spinner) root.findViewById(R.id.spinner_report_product)).setSelection(1); // Today
        // Only the chosen product's single item is listed.
        AppTestSupport.tap(root, R.id.buttonShow);

        RecyclerView list = root.findViewById(R.id.rv_report_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        // Laid out so that position 0 has a view holder whose texts can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        StringBuilder shown = new StringBuilder();
        collectText(row, shown);
        // collectText wraps each text in bars, so "|3|" matches a text that is exactly 3 and not
        // the digit inside "361.5".
        assertEquals(true, shown.toString().contains("|3|"));
        // The line amount orderItem stores is 3 x 120.5 = 361.5.
        assertEquals("row shows: " + shown, true, shown.toString().contains("361.5"));
    }

    @Test
    public void allProductsListsEveryItemOfTodaysOrders() {
        MainActivity main = twoOrdersOnTheForm();
        View root = AppTestSupport.open(main, "Product wise Report", null).getView();
        choose(root, main.getString(R.string.all_products));
        ((Spinner) root.findViewById(R.id.spinner_report_product)).setSelection(1); // Today
        AppTestSupport.tap(root, R.id.buttonShow);

        // Each row is name, quantity and amount: 3 x 90 = 270.00, 2 x 95 = 190.00 and 1 x 210 =
        // 210.00, in the rupee symbol of the inserted currency.
        assertEquals("[Toor Dal 3 \u20b9270.00, Toor Dal 2 \u20b9190.00, Sugar 1 \u20b9210.00]", rows(root).toString());
        // Each product name heads its own row, above the divider that closes the row.
        View row = ((RecyclerView) root.findViewById(R.id.rv_report_list)).findViewHolderForAdapterPosition(1).itemView;
        // rows() has already laid the list out, so the bounds are real: the name ends above the
        // date, and the date ends above the divider.
        assertEquals(true, row.findViewById(R.id.tv_product_name).getBottom() <= row.findViewById(R.id.tvDate).getTop());
        assertEquals(true, row.findViewById(R.id.tvDate).getBottom() <= row.findViewById(R.id.horz_line).getTop());
    }

    /** After a period's Show for all products, a custom range lists one product's items under "Date", all items under "Name / Date". */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aCustomRangeListsThatProductsItemsOrAllItems() {
        MainActivity main = twoOrdersOnTheForm();
        View root = AppTestSupport.open(main, "Product wise Report", null).getView();
        TextView header = root.findViewById(R.id.tv_product_name);
        choose(root, main.getString(R.string.all_products));
        // The period is chosen by its shown text here, not by index.
        AppTestSupport.choose((Spinner) root.findViewById(R.id.spinner_report_product), "Today");
        AppTestSupport.tap(root, R.id.buttonShow);
        assertEquals("Name / Date", header.getText().toString());

        AppTestSupport.choose((Spinner) root.findViewById(R.id.spinner_report_product), "Custom Date");
        // Yesterday to today, a range that holds the orders saved today.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDate(root, R.id.product_from_date, yesterday);
        pickDate(root, R.id.product_to_Date, Calendar.getInstance());

        // With one product chosen, its rows hide the name, so they read only quantity and amount.
        choose(root, "Toor Dal");
        AppTestSupport.tap(root, R.id.buttonShow);
        assertEquals("[3 \u20b9270.00, 2 \u20b9190.00]", rows(root).toString());
        assertEquals("Date", header.getText().toString());

        choose(root, main.getString(R.string.all_products));
        AppTestSupport.tap(root, R.id.buttonShow);
        assertEquals("[Toor Dal 3 \u20b9270.00, Toor Dal 2 \u20b9190.00, Sugar 1 \u20b9210.00]", rows(root).toString());
        assertEquals("Name / Date", header.getText().toString());
    }

    /** Meera buys Toor Dal 3 x 90; Kiran Toor Dal 2 x 95 and Sugar 1 x 210, both on the standard order form today. */
    private static MainActivity twoOrdersOnTheForm() {
        MainActivity main = AppTestSupport.startMainInTouchMode();
        // The currency supplies the symbol that the amounts are shown with.
        new BusinessDatabaseHelper(main).insertCurrency(new Currency("India Rupee", "\u20b9", 1));
        OrderTestData.addCustomer(main, "Meera", "MEE1");
        OrderTestData.addCustomer(main, "Kiran", "KIR1");
        NewProductFragmentTest.addThroughForm(main, "Pulses", "Toor Dal", "DAL-1");
        NewProductFragmentTest.addThroughForm(main, "Sweeteners", "Sugar", "SUG-1");
        // The connectivity manager reports no active network while the orders below are saved.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OrderTestData.saveStandardOrder(main, "Meera", "Toor Dal", 3, "90");
        // Each product is followed by its quantity and unit price; one order holds two items.
        OrderTestData.saveStandardOrder(main, "Kiran", "Toor Dal", 2, "95", "Sugar", 1, "210");
        return main;
    }

    /**
     * Matches on ProductRecord.getDescription and selects the last match; with no match the
     * selection is left unchanged. idle lets the selection take effect.
     */
    public static void choose(View root, String product) {
        Spinner products = root.findViewById(R.id.productSpinner_report);
        for (int i = 0; i < products.getCount(); i++) {
            if (product.equals(((ProductRecord) products.getItemAtPosition(i)).getDescription())) {
                products.setSelection(i);
            }
        }
        AppTestSupport.idle();
    }

    /** Taps the date field and sets the day in the date picker it opens. */
    public static void pickDate(View root, int field, Calendar day) {
        // The tap opens a DatePickerDialog; it must be the latest dialog for the cast to succeed.
        AppTestSupport.tap(root, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months and updateDate both count from zero, so the month goes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /** Each shown row as "name qty amount" (the name only where the screen shows it). */
    private static List<String> rows(View root) {
        // A 4000 px exact height lays out every row here, three at most, so none is left without a
        // view holder.
        RecyclerView list = root.findViewById(R.id.rv_report_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.tv_product_name);
            // The name prefix is added only when the row shows the name, which is the difference
            // between the one-product and all-products expectations.
            rows.add((name.getVisibility() == View.VISIBLE ? name.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.tv_qty)).getText() + " " + ((TextView) row.findViewById(R.id.tv_amt)).getText());
        }
        return rows;
    }

    /**
     * Fills each LineItem setter with the value shown: the order id goes through setQuantity, the
     * quantity through setDiscount, and the line amount qty x 120.5 as text through setCategory
     * (3.0 gives "361.5").
     */
    public static LineItem orderItem(int orderId, String name, String code, double qty) {
        LineItem item = new LineItem();
        item.setQuantity(orderId);
        item.setUnit(name);
        item.setDiscount(qty);
        item.setPrice(120.5);
        item.setCategory(String.valueOf(qty * 120.5));
        item.setRate(1.0);
        item.setRemark(code);
        item.setLabel("kg");
        item.setWeight(1.0);
        item.setTotal(0.0);
        item.setNotes("stock_not_deduct");
        item.setCount(0);
        item.setDiscountType("");
        return item;
    }

    /**
     * Walks the view tree depth-first and adds the text of each TextView, including subclasses
     * such as buttons, between bars; views that are neither a TextView nor a group add nothing.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append('|').append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectText(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
