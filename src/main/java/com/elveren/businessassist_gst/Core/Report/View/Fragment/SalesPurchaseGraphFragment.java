/*
 * Draws a bar chart of daily order counts over roughly the last thirty days, choosing sales or
 * purchase data from the "Graph" fragment argument. Both kinds follow the same path: load order
 * rows, replace each row's status with the number of records found for its day, reformat its date
 * to a day string, and walk the day range to make one bar per day that has a matching row. Each
 * bar's x index is then remapped from day of month to its position in the label list, and the data
 * is set and the axes are styled. The row lists are fields changed in place, so the count step
 * must run before the date reformat, which overwrites the timestamp that the count step parses.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.Data.Local.Facade.CacheFacade;
import com.elveren.businessassist_gst.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SalesPurchaseGraphFragment extends Fragment {
    /**
     * Rows from getPurchaseDates; after computePurchaseCounts and formatPurchaseDates, each row's
     * status holds a record count and its date holds a day string.
     */
    private ArrayList<InvoiceDetails> purchaseOrders;
    private BarChart chart;
    /**
     * Rows from loadRecentOrderDates, changed in place the same way by computeSalesCounts and
     * formatSalesDates.
     */
    private ArrayList<InvoiceDetails> salesOrders;
    private com.github.mikephil.charting.data.BarData chartData;
    private Bundle arguments;
    private View rootView;
    /**
     * Value of the "Graph" argument; only "sales" and "purchase" draw anything, and any other
     * value leaves the chart empty.
     */
    private String graphType;
    private AppUtils dateUtils;
    private SpreadsheetExporter salesOrderRepository;
    private CacheFacade purchaseOrderRepository;

    /**
     * Must run before readArguments, because the setup methods use the chart, both data sources
     * and the date helper created here.
     */
    private void initViews() {
        chart = (BarChart) rootView.findViewById(R.id.barChart);
        salesOrderRepository = new SpreadsheetExporter(getActivity());
        purchaseOrderRepository = new CacheFacade(getActivity());
        dateUtils = new AppUtils(getActivity());
    }

    /**
     * Entries arrive with the day of month as x index. Each is moved to the position of the label
     * with that number, so a bar whose x index is 7 goes to the index of the label "07". The inner
     * loop does not stop at a match, so when a day number appears twice in the range the later
     * position wins.
     */
    private void assignXIndices(ArrayList<String> datesToPostion, ArrayList<com.github.mikephil.charting.data.BarEntry> yVal) {
        for (int i = 0; i < yVal.size(); i++) {
            com.github.mikephil.charting.data.BarEntry val = yVal.get(i);
            int xAx = val.getXIndex();
            for (int j = 0; j < datesToPostion.size(); j++) {

                if (xAx == Integer.parseInt(datesToPostion.get(j))) {
                    val.setXIndex(j);
                }
            }
        }
    }

    /**
     * For each day string in the range, takes the first sales row with the same date, makes one
     * bar from its count, and adds the day part as a label. Days without a row get a label but no
     * bar.
     */
    private void buildSalesEntries(ArrayList<String> daysNo, ArrayList<String> datesToDraw, ArrayList<com.github.mikephil.charting.data.BarEntry> yVal) {
        if (datesToDraw.size() > 0) {
            for (int i = 0; i < datesToDraw.size(); i++) {
                Boolean contained = false;
                String[] separated = datesToDraw.get(i).split("/");
                int j;
                for (j = 0; j < salesOrders.size(); j++) {
                    Log.d("OrderListDate", "" + salesOrders.get(j).getDate());
                    Log.d("inBetweenDated", "" + datesToDraw.get(i));
                    // A match needs the row's reformatted date to be exactly equal to the range's
                    // yyyy/MM/dd string, so the slashIsoDateFormat output must produce that same
                    // form.
                    if (datesToDraw.get(i).equals(salesOrders.get(j).getDate())) {
                        contained = true;
                        if (separated.length == 3) {
                            Log.d("ResultOrderData", "" + Integer.parseInt(separated[2].toString()));
                            Log.d("OrderListId", "" + salesOrders.get(j).getStatus().toString());
                            // The bar height is the count stored in the status field, and the x
                            // index is the day of month from the third slash-separated part, to be
                            // remapped later by assignXIndices.
                            yVal.add(new com.github.mikephil.charting.data.BarEntry(Float.parseFloat(salesOrders.get(j).getStatus().toString()), Integer.parseInt(separated[2])));
                        }
                        break;
                    }

                }
                // Days with no matching row only start a short chart animation; no bar is added.
                if (!contained) {
                    int k = separated.length;
                    chart.animateXY(100, 100);
                }

                // A label is added for every day in the range, so labels outnumber bars whenever
                // some days have no orders.
                daysNo.add(separated[2]);
            }
        }
    }

    /**
     * Draws only when arguments exist and contain "Graph"; without it the chart stays empty.
     */
    private void readArguments() {
        if (getArguments() != null) {
            arguments = getArguments();
            if (arguments != null) {
                if (arguments.containsKey("Graph")) {
                    graphType = arguments.getString("Graph");
                    selectGraph();
                }
            }
        }

    }

    /**
     * The labels become the chart's x values and the bars a single data set; the 50 percent bar
     * space leaves half of each slot empty.
     */
    private void drawSalesChart(ArrayList<String> daysNo, ArrayList<com.github.mikephil.charting.data.BarEntry> yVal) {
        com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(yVal, "Sales Order");
        chartData = new com.github.mikephil.charting.data.BarData(daysNo, set);
        set.setColors(com.github.mikephil.charting.utils.ColorTemplate.JOYFUL_COLORS);
        set.setBarSpacePercent(50f);
        chart.setData(chartData);
        chart.animateY(3000);
    }

    /**
     * Same matching as buildSalesEntries, using purchase rows, but its parameters are ordered
     * dates, entries, labels; the label list receives one entry per day.
     */
    private void buildPurchaseEntries(ArrayList<String> datesToDraw, ArrayList<com.github.mikephil.charting.data.BarEntry> yVal, ArrayList<String> daysNo) {
        if (datesToDraw.size() > 0) {
            for (int i = 0; i < datesToDraw.size(); i++) {
                Boolean contained = false;
                String[] separated = datesToDraw.get(i).split("/");
                int j;
                for (j = 0; j < purchaseOrders.size(); j++) {
                    if (datesToDraw.get(i).equals(purchaseOrders.get(j).getDate())) {
                        contained = true;
                        if (separated.length == 3) {
                            yVal.add(new com.github.mikephil.charting.data.BarEntry(Float.parseFloat(purchaseOrders.get(j).getStatus().toString()), Integer.parseInt(separated[2])));
                        }
                        break;
                    }
                }
                if (!contained) {
                    int k = separated.length;
                }

                daysNo.add(separated[2]);
            }
        }
    }

    /**
     * Dispatches on the exact lowercase strings; no other value has a chart.
     */
    private void selectGraph() {
        switch (graphType) {
            case "sales":
                setupSalesChart();
                break;
            case "purchase":
                setupPurchaseChart();
                break;
            default:
                break;
        }
    }

    /**
     * Same chart setup as drawSalesChart, with the data set labelled for purchase orders.
     */
    private void drawPurchaseChart(ArrayList<com.github.mikephil.charting.data.BarEntry> yVal, ArrayList<String> daysNo) {
        com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(yVal, "Purchase Order");
        chartData = new com.github.mikephil.charting.data.BarData(daysNo, set);
        set.setColors(com.github.mikephil.charting.utils.ColorTemplate.JOYFUL_COLORS);
        set.setBarSpacePercent(50f);
        chart.setData(chartData);
        chart.animateY(3000);
    }

    /**
     * The order of calls matters: rows are loaded, counted, then reformatted, and only then
     * matched against the date range, remapped and drawn; the axes are styled after the data is
     * set.
     */
    private void setupSalesChart() {
        ArrayList<String> daysNo = new ArrayList<>();
        ArrayList<com.github.mikephil.charting.data.BarEntry> yVal = new ArrayList<>();
        salesOrders = new ArrayList<>();
        salesOrders = salesOrderRepository.loadRecentOrderDates();
        ArrayList<String> datesToDraw = getDateRange();
        ArrayList<String> datesToDrawMonth = new ArrayList<>();
        prepareSalesData();
        buildSalesEntries(daysNo, datesToDraw, yVal);
        assignXIndices(daysNo, yVal);
        drawSalesChart(daysNo, yVal);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(true);
        xAxis.setEnabled(true);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.RED);
        // getAxis with LEFT returns the same axis as getAxisLeft, so these lines place the left
        // labels outside the chart; the later RIGHT lookup does the same for the right axis.
        YAxis rightAxis = chart.getAxis(YAxis.AxisDependency.LEFT);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setTextSize(10f);
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setTextColor(Color.RED);
        rightAxis = chart.getAxis(YAxis.AxisDependency.RIGHT);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setTextSize(10f);
    }

    /**
     * Counting must come before formatting, because formatting replaces the date-time string that
     * counting parses.
     */
    private void prepareSalesData() {
        computeSalesCounts();
        formatSalesDates();
    }

    /**
     * Rewrites each row's date from the date-time format to the slashed day format; a row that
     * fails to parse gets an empty date and so never matches a day in the range.
     */
    private void formatSalesDates() {
        for (int i = 0; i < salesOrders.size(); i++) {
            String date = salesOrders.get(i).getDate();
            Log.d("orderDate", "" + date);
            String startDate = "";
            SimpleDateFormat output = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.dateTimeSecondsFormat);
                Date d = sdf.parse(date);
                output = new SimpleDateFormat(AppConstants.slashIsoDateFormat);
                startDate = output.format(d);
                Log.d("finalDate", "" + startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            salesOrders.get(i).setDate(startDate);
        }
    }

    /**
     * Turns each row's date-time into a day string and stores in status the number of records that
     * loadRecordsByName returns for that day. The two lookups with the raw date only feed the
     * logs.
     */
    private void computeSalesCounts() {
        if (salesOrders.size() > 0) {
            for (int i = 0; i < salesOrders.size(); i++) {
                Log.d("orderDate", "" + salesOrders.get(i).getDate());
                String startDate = "";
                SimpleDateFormat output = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.dateTimeSecondsFormat);
                    Date d = sdf.parse(salesOrders.get(i).getDate());
                    output = new SimpleDateFormat(AppConstants.slashIsoDateFormat);
                    startDate = output.format(d);
                    Log.d("finalDate", "" + startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("OrderSizeId", "" + salesOrderRepository.loadRecordsByName(salesOrders.get(i).getDate()).size());
                // On a parse failure the lookup uses an empty string.
                salesOrders.get(i).setStatus(salesOrderRepository.loadRecordsByName(startDate).size());
                Log.d("orderDates::", "" + salesOrderRepository.loadRecordsByName(salesOrders.get(i).getDate()));
            }
        }
    }

    /**
     * Builds one yyyy/MM/dd string per day from the helper's thirty-days-ago value through today,
     * inclusive at both ends.
     */
    private ArrayList<String> getDateRange() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 11);
        String stringEndDate = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE);
        String stringStartDate = dateUtils.getThirtyDaysAgo();
        ArrayList<String> stringDates = new ArrayList<>();
        ArrayList<Date> dates = new ArrayList<>();
        // Both end strings are parsed at midnight, so the hour set on the calendar above does not
        // affect which days are listed.
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = formatter.parse(stringStartDate);
            endDate = formatter.parse(stringEndDate);
        } catch (ParseException e) {
            Log.d("xceptiongetDates", "" + e.getMessage());
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance(); // creates calendar
        calendar.setTime(startDate);
        Calendar calendar2 = Calendar.getInstance(); // creates calendar
        calendar2.setTime(endDate);
        // Adds one day at a time until the cursor passes the end date; equal dates still enter the
        // loop, which puts today in the range.
        while (!calendar.after(calendar2)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            stringDates.add(sdf.format(calendar.getTime()));
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return stringDates;
    }

    /**
     * Same pipeline as setupSalesChart for purchase rows: load, count, reformat, match, remap and
     * draw, then style the axes.
     */
    private void setupPurchaseChart() {
        ArrayList<com.github.mikephil.charting.data.BarEntry> yVal = new ArrayList<>();
        ArrayList<String> daysNo = new ArrayList<>();
        ArrayList<String> datesToDraw = new ArrayList<>();
        purchaseOrders = new ArrayList<>();
        purchaseOrders = purchaseOrderRepository.getPurchaseDates();
        datesToDraw = getDateRange();
        computePurchaseCounts();
        formatPurchaseDates();
        buildPurchaseEntries(datesToDraw, yVal, daysNo);
        assignXIndices(daysNo, yVal);
        drawPurchaseChart(yVal, daysNo);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.RED);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.RED);
        YAxis rightAxis = chart.getAxis(YAxis.AxisDependency.LEFT);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setTextSize(10f);
        // The right axis and its labels are hidden on the purchase chart, while the sales chart
        // keeps both axes.
        rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(false);
    }

    private void formatPurchaseDates() {
        for (int i = 0; i < purchaseOrders.size(); i++) {
            String date = purchaseOrders.get(i).getDate();
            Log.d("orderDate", "" + date);
            String startDate = "";
            SimpleDateFormat output = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.dateTimeSecondsFormat);
                Date d = sdf.parse(date);
                output = new SimpleDateFormat(AppConstants.slashIsoDateFormat);
                startDate = output.format(d);
                Log.d("finalDate", "" + startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            purchaseOrders.get(i).setDate(startDate);
        }
    }

    /**
     * Stores in each purchase row's status the number of orders getOrdersByDate returns for the
     * row's day string; it must run before formatPurchaseDates replaces that date.
     */
    private void computePurchaseCounts() {
        if (purchaseOrders.size() > 0) {
            for (int i = 0; i < purchaseOrders.size(); i++) {
                String date = purchaseOrders.get(i).getDate();
                Log.d("orderDate", "" + date);
                String startDate = "";
                SimpleDateFormat output = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.dateTimeSecondsFormat);
                    Date d = sdf.parse(date);
                    output = new SimpleDateFormat(AppConstants.slashIsoDateFormat);
                    startDate = output.format(d);
                    Log.d("finalDate", "" + startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                purchaseOrders.get(i).setStatus(purchaseOrderRepository.getOrdersByDate(startDate).size());
                Log.d("dates", "" + purchaseOrders);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The action bar is taken from the shared MainActivity instance, and the title is set to
        // the graph string with the back arrow shown.
        rootView = inflater.inflate(R.layout.fragment_bar_chart, container, false);
        // setup custom toolbar
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivity().getString(R.string.graph));
        actionBar.setDisplayHomeAsUpEnabled(true);

        initViews();
        dateUtils.isNetworkAvailable(getActivity());

        // The chart is built here during view creation, so the argument decides the graph before
        // the view is returned.
        readArguments();
        return rootView;
    }
}
