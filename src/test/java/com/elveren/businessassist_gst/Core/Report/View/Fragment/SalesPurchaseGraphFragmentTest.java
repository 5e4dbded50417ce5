/*
 * Saves sales orders straight into the database, or a purchase order through the purchase order
 * form, then opens the graph_report fragment with a Graph argument of "sales" or "purchase" and
 * reads the BarChart's data. Each bar's x index is its day's place in a 31-slot window that ends
 * today, and its value is that day's order count; days with no orders get no bar. The
 * three-argument saveOrder is public, and the two-argument form fills in a default customer.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.purchase.order.detail.PurchaseOrderFragmentTest;
import com.elveren.businessassist_gst.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Reports, graph: the sales and purchase graphs hold one bar per day with orders over the last 30 days, as high as that day's order count. */
@RunWith(RobolectricTestRunner.class)
public class SalesPurchaseGraphFragmentTest {

    @Test
    public void salesGraphCountsTheOrdersOfEachDay() {
        MainActivity main = AppTestSupport.startMain();
        // One Calendar is shared by all three saves, so the order of steps matters: after the add
        // of -3 days it no longer points at today.
        Calendar day = Calendar.getInstance();
        saveOrder(main, day);
        saveOrder(main, day);
        day.add(Calendar.DATE, -3);
        saveOrder(main, day);

        Bundle graph = new Bundle();
        graph.putString("Graph", "sales");
        SalesPurchaseGraphFragment shown = (SalesPurchaseGraphFragment) AppTestSupport.open(main, "graph_report", graph);

        BarData data = ((BarChart) shown.getView().findViewById(R.id.barChart)).getData();
        // 31 labels: the 30 days before today plus today, so today's index is 30.
        assertEquals(31, data.getXValCount());
        // Only days that have orders yield entries, listed here in ascending x index.
        List<BarEntry> bars = data.getDataSet().getYVals();
        assertEquals(2, bars.size());
        // The order saved 3 days back lands at 30 - 3 = 27 with a height of 1.
        assertEquals(27, bars.get(0).getXIndex());
        assertEquals(1f, bars.get(0).getVal(), 0f);
        // The two orders saved today share index 30, so that bar's height is 2.
        assertEquals(30, bars.get(1).getXIndex());
        assertEquals(2f, bars.get(1).getVal(), 0f);
    }

    @Test
    public void purchaseGraphShowsTodaysPurchaseOrder() {
        MainActivity main = AppTestSupport.startMain();
        // seed then submitOnTheForm with "5" saves one purchase order dated today, so a single bar
        // of height 1 is expected at index 30.
        PurchaseOrderFragmentTest.seed(main);
        PurchaseOrderFragmentTest.submitOnTheForm(main, "5");

        Bundle graph = new Bundle();
        graph.putString("Graph", "purchase");
        SalesPurchaseGraphFragment shown = (SalesPurchaseGraphFragment) AppTestSupport.open(main, "graph_report", graph);

        List<BarEntry> bars = ((BarChart) shown.getView().findViewById(R.id.barChart)).getData().getDataSet().getYVals();
        assertEquals(1, bars.size());
        assertEquals(30, bars.get(0).getXIndex());
        assertEquals(1f, bars.get(0).getVal(), 0f);
    }

    /**
     * Default customer for callers that do not check who bought.
     */
    private static void saveOrder(MainActivity main, Calendar day) {
        saveOrder(main, day, "Patel Kirana Stores");
    }

    /** A sales order as the order form saves it: date, customer, totals. */
    public static void saveOrder(MainActivity main, Calendar day, String customer) {
        // Every field is set explicitly before insertOrder; the values go into the setters named
        // here as they stand.
        InvoiceDetails order = new InvoiceDetails();
        order.setDispatchPlace("");
        order.setShipPort("Andheri East");
        order.setBankName("9820012345");
        order.setBankAccount("");
        // The day passed in reaches the order only through this field, formatted as yyyy/MM/dd
        // HH:mm:ss in the device's default locale.
        order.setBuyerName(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(day.getTime()));
        order.setItemCount(0);
        order.setAckNumber("₹");
        order.setShipToAddress("5");
        order.setExportPort("0");
        order.setVehicleNo("sales_order");
        order.setDispatchState("stock_not_deduct");
        order.setShipToState("545");
        order.setNotesText("Open");
        order.setShipToPin("1");
        // The customer argument is stored through the buyer-state setter.
        order.setBuyerState(customer);
        order.setCustomerId(1);
        order.setIrn("0");
        order.setAckDate("0");
        order.setQrCode("0");
        order.setDistance("0");
        order.setTransporter("0");
        order.setTransDocNo("0");
        order.setTransporterId("0");
        order.setShipToName("0");
        // Inserted directly through BusinessDatabaseHelper, without the order form or its views.
        new BusinessDatabaseHelper(main).insertOrder(order);
    }
}
