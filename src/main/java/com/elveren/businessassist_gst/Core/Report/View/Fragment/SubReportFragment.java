/*
 * Lists the report choices for the type passed in by ReportFragment. "general" shows product-wise,
 * customer-wise and low-stock entries; any other value shows sales and purchase graph entries and
 * hides the low-stock row. applyReportType reads the "key" argument once in onCreateView and
 * stores it in reportType. onClick then uses reportType to choose which screen each row opens.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

public class SubReportFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only when the arguments contain "key"; onClick compares it with "general", so a null
     * value selects the graphical screens.
     */
    private String reportType;
    private TextView productReportText, customerReportText;
    private RelativeLayout generalArrow, graphicalArrow, lowStockLayout;
    private View rootView, dividerLine;
    private AppUtils helper;

    private void findViews() {
        dividerLine = (View) rootView.findViewById(R.id.divider_line);
        productReportText = (TextView) rootView.findViewById(R.id.product_report);
        customerReportText = (TextView) rootView.findViewById(R.id.customer_report);
        generalArrow = (RelativeLayout) rootView.findViewById(R.id.arrow_right_general);
        graphicalArrow = (RelativeLayout) rootView.findViewById(R.id.arrow_right_graphical);
        lowStockLayout = (RelativeLayout) rootView.findViewById(R.id.low_stock_layout);
    }

    private void setListeners() {
        generalArrow.setOnClickListener(this);
        graphicalArrow.setOnClickListener(this);
        lowStockLayout.setOnClickListener(this);
    }

    /**
     * Needs fragment arguments to be present. With "general" the rows are labelled product- and
     * customer-wise reports; any other value, including null, selects the graphical labels and
     * hides the low-stock row and its divider.
     */
    private void applyReportType() {
        final Bundle bundle = getArguments();
        if (bundle.containsKey("key")) {
            reportType = bundle.getString("key");

            if (reportType != null && reportType.equals("general")) {
                final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.general_report));
                productReportText.setText(getString(R.string.product_wise_report));
                customerReportText.setText(getString(R.string.customer_wise_report));
                lowStockLayout.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.graphical_report_header));
                productReportText.setText(getString(R.string.graph_sales));
                customerReportText.setText(getString(R.string.graph_purchase));
                lowStockLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * findViews must come before applyReportType, which sets the row texts and visibility on the
     * bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sub_report, container, false);
        setHasOptionsMenu(true);
        findViews();
        setListeners();
        helper = new AppUtils(getActivity());
        helper.isNetworkAvailable(getActivity());
        applyReportType();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The same two rows open different screens by type: the first opens the product-wise
        // report or the sales graph, the second the customer-wise report or the purchase graph.
        // Each graph opens through "graph_report" with a "Graph" extra naming the series.
        switch (v.getId()) {
            case R.id.arrow_right_general:
                if ("general".equals(reportType)) {
                    helper.openScreen("Product wise Report", null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Graph", "sales");
                    helper.openScreen("graph_report", bundle);
                }
                break;

            case R.id.arrow_right_graphical:
                if ("general".equals(reportType)) {
                    helper.openScreen("Customer wise Report", null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Graph", "purchase");
                    helper.openScreen("graph_report", bundle);
                }
                break;

            case R.id.low_stock_layout:
                // The low-stock row is hidden in graphical mode, and this check also ignores
                // clicks on it there.
                if ("general".equals(reportType)) {
                    helper.openScreen("LowStock", null);
                }
                break;
        }
    }
}
