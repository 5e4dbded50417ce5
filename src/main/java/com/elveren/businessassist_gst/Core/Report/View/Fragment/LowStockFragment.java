/*
 * Shows the products returned by the database helper's low-stock query as a list, or a no-stock
 * message when the query comes back empty. It also lets the user filter that list from a search
 * field placed in the action bar. onCreateView sets the action bar title, binds the views, creates
 * the helpers and loads the list once. onCreateOptionsMenu keeps the menu so the search handlers
 * can later hide and restore the search and add items. The adapter built by loadLowStock is the
 * shared state the search listeners filter, so every filter call first checks it is not null, as
 * it is when the list was empty.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Report.View.adapter.LowStockAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class LowStockFragment extends Fragment {

    /**
     * Inflated layout from onCreateView; findViews reads every child view from it, so it must be
     * set before findViews runs.
     */
    private View rootView;
    private View lowStockHeader;
    private TextView noStockText;
    private RecyclerView lowStockList;
    /**
     * Stored by onCreateOptionsMenu so showSearchBar and the cancel handler can toggle the search
     * and add_payment items; it is null until the menu has been built.
     */
    private Menu optionsMenu;
    private ArrayList<ProductItem> stockItems;
    /**
     * Created only when the query returns at least one product, so it stays null for an empty list
     * and every filter call checks for that.
     */
    private LowStockAdapter stockAdapter;
    private BusinessDatabaseHelper stockStore;
    private AppUtils helper;

    /**
     * Binds the three views whose visibility loadLowStock switches; rootView must already be
     * inflated.
     */
    private void findViews() {
        noStockText = (TextView) rootView.findViewById(R.id.no_low_stock_available);
        lowStockList = (RecyclerView) rootView.findViewById(R.id.low_stock_list_view);
        lowStockHeader = rootView.findViewById(R.id.low_stock_header);
    }

    /**
     * Both helpers are built on the hosting activity, so this must run after the fragment is
     * attached; loadLowStock needs stockStore and onOptionsItemSelected needs helper.
     */
    private void initHelpers() {
        helper = new AppUtils(getActivity());
        stockStore = new BusinessDatabaseHelper(getActivity());
    }

    /**
     * Runs the low-stock query and shows either the list with its header or the empty-state text,
     * never both at once. A new layout manager, animator and adapter are set on each call, so
     * calling it again replaces the previous adapter.
     */
    private void loadLowStock() {
        stockItems = new ArrayList<>();
        stockItems = stockStore.getLowStockProducts();
        Log.d("STOCK LIST", "" + stockItems.size());
        // An empty result hides the list and the header so that only the message is visible.
        if (!(stockItems.size() > 0)) {
            noStockText.setVisibility(TextView.VISIBLE);
            lowStockList.setVisibility(RecyclerView.GONE);
            lowStockHeader.setVisibility(LinearLayout.GONE);
        } else {
            lowStockHeader.setVisibility(LinearLayout.VISIBLE);
            lowStockList.setVisibility(RecyclerView.VISIBLE);
            noStockText.setVisibility(TextView.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            lowStockList.setLayoutManager(layoutManager);
            lowStockList.setItemAnimator(new DefaultItemAnimator());
            stockAdapter = new LowStockAdapter(getActivity(), stockItems);
            lowStockList.setAdapter(stockAdapter);
        }
    }

    /**
     * Swaps the action bar to the search layout and hides the search and add menu items until the
     * cancel button brings them back.
     */
    private void showSearchBar() {
        optionsMenu.findItem(R.id.search).setVisible(false);
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);

        // These views belong to R.layout.search_layout, which was just set on the action bar, so
        // these lookups must come after that call.
        final EditText edtSeach = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout layoutSearch = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelbtn = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);

        cancelbtn.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int windowWidth = displaymetrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);
        // The search box gets 345/444 of the screen width and the text field inside it is 48
        // pixels narrower; for example, a 1080-pixel display gives 1080*345/444 = 839 pixels
        // (integer division) for the box and 791 for the field.
        Toolbar.LayoutParams layoutParam = new Toolbar.LayoutParams(windowWidth * 345 / 444, ViewGroup.LayoutParams.WRAP_CONTENT);
        edtSeach.setLayoutParams(new LinearLayout.LayoutParams(layoutParam.width - 48, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutSearch.setLayoutParams(layoutParam);
        // Focus plus an explicit showSoftInput opens the keyboard on the field straight away, so
        // the user can type at once.
        edtSeach.requestFocus();
        InputMethodManager keyboard = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(edtSeach, 1);
        edtSeach.setCursorVisible(true);
        edtSeach.setHint(getActivity().getString(R.string.search_for_product_name));

        // Each edit filters the adapter with the field's current text; all three callbacks call
        // filter, so a single keystroke reaches it more than once.
        edtSeach.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.d("after", "" + s.toString());
                if (stockAdapter != null) {
                    stockAdapter.filter(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                Log.d("before", "" + s.toString());
                if (stockAdapter != null) {
                    stockAdapter.filter(s.toString());
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChange", "" + s.toString());
                if (stockAdapter != null) {
                    stockAdapter.filter(s.toString());
                }
            }
        });

        // Cancel reverses showSearchBar: it resets the action bar flags, shows both menu items
        // again, clears and hides the field, and filters with an empty string to restore the full
        // list.
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelbtn.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.add_payment).setVisible(true);
                optionsMenu.findItem(R.id.search).setVisible(true);
                edtSeach.setText("");
                edtSeach.setVisibility(View.GONE);
                if (stockAdapter != null) {
                    stockAdapter.filter("");
                }
            }
        });

        // On the keyboard's search action the keyboard is hidden using the window token of the
        // view that currently has focus; returning false leaves the event to default handling.
        edtSeach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager keyboard = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });

    }

    /**
     * Makes both items visible whenever the menu is built and keeps the menu for the search
     * handlers, which hide these same items later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.add_payment).setVisible(true);
        optionsMenu = menu;
    }

    /**
     * Order matters here: the views must be found and the database helper created before
     * loadLowStock uses them. SOFT_INPUT_ADJUST_PAN pans the window instead of resizing it when
     * the keyboard opens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_low_stock, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.lowStockReport));
        findViews();
        initHelpers();
        setHasOptionsMenu(true);
        loadLowStock();
        return rootView;
    }

    /**
     * Search opens the action-bar search field, and add_payment opens the screen
     * AppUtils.openScreen registers under "Add New Product". The method returns true for every
     * item, including ones it does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.search:
                showSearchBar();
                break;

            case R.id.add_payment:
                helper.openScreen("Add New Product", null);
                break;
        }
        return true;
    }
}
