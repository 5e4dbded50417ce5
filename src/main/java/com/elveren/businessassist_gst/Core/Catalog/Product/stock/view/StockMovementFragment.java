/*
 * Shows the stock movements read from BusinessDatabaseHelper in a RecyclerView, or an empty-state
 * message when there are none. onCreateView inflates the layout, looks up the views, creates the
 * database helper and AppUtils, sets the action bar title, and then loads the list. That order
 * matters because updateListVisibility reads both the views and the helper. onResume records the
 * screen view and unlocks the main activity's navigation drawer.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.stock.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.adapter.StockMovementAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class StockMovementFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private StockMovementAdapter adapter;
    private BusinessDatabaseHelper session;
    private TextView emptyMessage;
    private AppUtils util;
    /**
     * Starts empty and is replaced by the list returned from the database each time
     * updateListVisibility runs.
     */
    private ArrayList<ProductInfo> movements = new ArrayList<>();

    public StockMovementFragment() {
        //empty constructor
    }



    /**
     * Replaces movements with a fresh query. A non-empty result builds a new adapter and shows the
     * list, while an empty one hides the list and shows the not-stock-movement text, so exactly
     * one of the two views is visible.
     */
    private void updateListVisibility() {
        movements=session.getStockMovements();
        if(movements.size()>0) {
            setupRecyclerView();
            recyclerView.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);


        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }
    private void findViews() {
        emptyMessage = (TextView) rootView.findViewById(R.id.not_stock_movement);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fs_recyclerView);
    }

    /**
     * Builds a new layout manager and adapter on every call, so the adapter always wraps the
     * current movements list.
     */
    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new StockMovementAdapter(getActivity(), movements);
        recyclerView.setAdapter(adapter);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stock_movement, container, false);
        findViews();
        session = new BusinessDatabaseHelper(getActivity());
        util = new AppUtils(getActivity());
        util.isNetworkAvailable(getActivity());
        ActionBar actionBar = MainActivity.instance.getSupportBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.stock_movement));
        // Must run after findViews and the helper creation above, otherwise the views or session
        // would still be null.
        updateListVisibility();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register analytics
        Analytics.getInstance().trackScreenView("stock_movement");

        // Unlocked on every resume so the drawer can be opened from this screen.
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }
}
