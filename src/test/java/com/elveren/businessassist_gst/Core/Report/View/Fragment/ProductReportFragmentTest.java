package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragmentTest;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/** Reports, product-wise: today's sales of the chosen product are listed with their quantity and amount. */
@RunWith(RobolectricTestRunner.class)
public class ProductReportFragmentTest {

    @Test
    public void todaysSalesOfTheChosenProduct() {
        MainActivity main = AppTestSupport.startMain();
        NewProductFragmentTest.addThroughForm(main, "Grains", "Basmati Rice 5 kg", "RICE-BAS-5");
        Calendar today = Calendar.getInstance();
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Patel Kirana Stores");
        SalesPurchaseGraphFragmentTest.saveOrder(main, today, "Fresh Mart");
        BusinessDatabaseHelper helper = new BusinessDatabaseHelper(main);
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<LineItem> items = new ArrayList<>();
        items.add(orderItem(1, "Basmati Rice 5 kg", "RICE-BAS-5", 3.0));
        items.add(orderItem(2, "Jasmine Rice 1 kg", "RICE-JAS-1", 4.0));
        helper.insertOrderItems(items, db);
        db.close();

        View root = AppTestSupport.open(main, "Product wise Report", null).getView();
        Spinner products = root.findViewById(R.id.productSpinner_report);
        for (int i = 0; i < products.getCount(); i++) {
            if ("Basmati Rice 5 kg".equals(((ProductRecord) products.getItemAtPosition(i)).getDescription())) {
                products.setSelection(i);
            }
        }
        ((Spinner) root.findViewById(R.id.spinner_report_product)).setSelection(1); // Today
        AppTestSupport.tap(root, R.id.buttonShow);

        RecyclerView list = root.findViewById(R.id.rv_report_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        StringBuilder shown = new StringBuilder();
        collectText(row, shown);
        assertEquals(true, shown.toString().contains("|3|"));
        assertEquals("row shows: " + shown, true, shown.toString().contains("361.5"));
    }

    private static LineItem orderItem(int orderId, String name, String code, double qty) {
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
