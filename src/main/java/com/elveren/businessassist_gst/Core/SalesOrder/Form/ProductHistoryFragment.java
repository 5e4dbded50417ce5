/*
 * Shows past line items for one product, optionally narrowed to a party name passed in the
 * arguments. setupView runs its steps in a fixed order: title, empty list, screen tracking and the
 * SpreadsheetExporter store, view lookup, argument reading that preselects the spinner and shows
 * the party name, and then a first load. loadHistory reads the spinner's current ProductRecord and
 * queries the store with "Product History", the record's description and the party name. It runs
 * again each time the Show button is clicked. The static buttonShow is set from each new view and
 * cleared in onDestroyView by the instance that owns it.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.ProductSpinner;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.order.adapter.ProductHistoryAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class ProductHistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it holds the button of the last created instance; cleared when that view is
     * destroyed.
     */
    public static Button buttonShow;
    private String productName;
    private Bundle arguments;
    private ProductHistoryAdapter adapter;
    private View rootView;
    private ArrayList<LineItem> historyList;
    private ProductSpinner productSpinner;
    private SpreadsheetExporter orderStore;
    private RecyclerView recyclerView;
    private TextView customerNameText;
    private String partyName;
    private TextView noHistoryText;
    private AppUtils screenTracker;

    /**
     * findViews must come before readArguments and loadHistory, which use the spinner and text
     * views, and initTrackingAndStore must come before loadHistory, which uses orderStore.
     */
    private void setupView() {
        setActionBarTitle();
        initList();
        initTrackingAndStore();
        findViews();
        readArguments();
        loadHistory();
    }

    private void initTrackingAndStore() {
        this.screenTracker = new AppUtils(getContext());
        this.screenTracker.openScreen(getActivity());
        this.orderStore = new SpreadsheetExporter(getContext());
    }

    private void initList() {
        this.historyList = new ArrayList();
    }

    private void setActionBarTitle() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.product_history));
    }

    private void readArguments() {
        if (getArguments() != null) {
            this.arguments = getArguments();
            if (this.arguments.containsKey("product_name")) {
                this.productName = this.arguments.getString("product_name");
                this.partyName = this.arguments.getString("party_name");
            }
            // applySelection runs whenever arguments exist, even without "product_name". In that
            // case both names are still null, so the spinner gets a null name and the customer
            // text is set to null.
            applySelection();
        }
    }

    private void applySelection() {
        this.productSpinner.setSelectedPosition(this.productName);
        this.customerNameText.setText(this.partyName);
    }

    private void loadHistory() {
        // The product always comes from the current spinner selection, replacing any name from the
        // arguments. Without a selected ProductRecord no history is shown.
        ProductRecord selected = (ProductRecord) this.productSpinner.getItemAtPosition(this.productSpinner.getSelectedItemPosition());
        if (selected == null) {
            this.noHistoryText.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            return;
        }
        this.productName = selected.getDescription();
        // The store's result replaces historyList; the party name is passed as read from the
        // arguments and may be null.
        this.historyList = this.orderStore.loadItemsByRange("Product History", this.productName, this.partyName);
        // An empty result hides the list, and an adapter from an earlier click stays attached but
        // out of sight.
        if (this.historyList.size() == 0) {
            this.noHistoryText.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            return;
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.noHistoryText.setVisibility(View.GONE);
        setupRecyclerView();
    }

    /**
     * Each successful load builds a new adapter instead of updating the old one; stacking from the
     * end shows the last rows first when the list overflows.
     */
    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setStackFromEnd(true);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new ProductHistoryAdapter(getActivity(), this.historyList, this.productName);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void findViews() {
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.product_name_list);
        this.customerNameText = (TextView) this.rootView.findViewById(R.id.tv_customer_name);
        this.productSpinner = (ProductSpinner) this.rootView.findViewById(R.id.productSpinner_report);
        this.noHistoryText = (TextView) this.rootView.findViewById(R.id.tv_no_history);
        buttonShow = (Button) this.rootView.findViewById(R.id.buttonShow);
        buttonShow.setOnClickListener(this);
    }

    public void onClick(View view) {
        loadHistory();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_product_history, container, false);
        setupView();
        return this.rootView;
    }

    public void onDestroyView() {
        // Comparing identity with this view's button leaves the field alone when a newer instance
        // has already taken it over.
        if (this.rootView != null && buttonShow == this.rootView.findViewById(R.id.buttonShow)) {
            buttonShow = null;
        }
        super.onDestroyView();
    }

    public void onResume() {
        super.onResume();
        // Screen tracking runs on every resume, while openScreen in setupView runs once per view
        // creation.
        Analytics.getInstance().trackScreen("product_history");
    }
}
