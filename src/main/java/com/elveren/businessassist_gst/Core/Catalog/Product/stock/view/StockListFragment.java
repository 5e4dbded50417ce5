/*
 * Shows the stock level of every cached base product in a RecyclerView and lets the user filter it
 * from a search field placed in the activity's action bar. onCreateView creates the helpers, binds
 * the views, prepares a shared progress dialog and fills the list once, from ProductSyncManager's
 * cached products joined with quantities from BusinessDatabaseHelper. The static stockItems list,
 * progressDialog and loaded flag are shared by every instance, and updateStock hands stockItems to
 * the manager. The search menu item opens the bar through onOptionsItemSelected, and the bar's
 * text drives StockAdapter.filterByText. Reset rebuilds the rows from the cache and replaces the
 * adapter's items.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.stock.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.adapter.StockAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Class is representing Stock List View
 */
public class StockListFragment extends Fragment implements View.OnClickListener {


    /**
     * Static, so every instance sees the same list. onCreateView replaces it with a fresh empty
     * list each time the view is built; updateStock sends it and the update button's size check
     * reads it.
     */
    public static ArrayList<ProductItem> stockItems;
    /**
     * Static dialog, rebuilt by initProgressDialog on every onCreateView; updateStock hides it if
     * it is showing.
     */
    public static ProgressDialog progressDialog;
    /**
     * Static flag that starts true and is set true again at the end of onCreateView.
     */
    public static boolean loaded = true;
    private View rootView;
    private RecyclerView stockListView;
    private Button updateStockButton;
    private Button resetStockButton;
    private TextView stockImportNoteView;
    private TextView stockNoteText;
    private BusinessDatabaseHelper helper;
    private ProductSyncManager stockManager;
    /**
     * Created only in updateStock, and only when stockManager is missing; it is then passed to the
     * replacement manager.
     */
    private rx.subscriptions.CompositeSubscription subscriptions ;
    private AppUtils preferences;
    private View headerView;
    private RelativeLayout importNoteLayout;
    private StockAdapter stockAdapter;
    private LinearLayout stockButtonLayout;
    /**
     * Kept from onCreateOptionsMenu so showSearchBar and the cancel button can toggle the search
     * item; null until the menu is created.
     */
    private Menu menu;
    private ImageButton updateMultipleStockButton;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search item starts visible; showSearchBar hides it while the bar is open and cancel
        // shows it again.
        menu.findItem(R.id.search).setVisible(true);
        this.menu = menu;
        // Posting defers the lookup until after the current message, so the menu views exist in
        // the activity when findViewById runs.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When this code executes, the UI will be ready
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stock, container, false);
        // ADJUST_PAN makes the window pan instead of resize when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);

        preferences = new AppUtils(getActivity());
        helper = new BusinessDatabaseHelper(getActivity());

        stockItems = new ArrayList<>();
        // The return value is ignored.
        preferences.isNetworkAvailable(getActivity());
        stockManager = new ProductSyncManager(getActivity());
        // The action bar comes from the static MainActivity.instance, so that activity must
        // already exist; the title is set to stock_status.
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.stock_status));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.stock_status));


        // Order matters: setListeners and loadStockItems use the views bound here, and the dialog
        // must exist before updateStock can hide it.
        bindViews();
        initProgressDialog();
        setListeners();
        loadStockItems();
        loaded = true;
        return rootView;
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Loads the items from database
     */

    private void loadStockItems() {
        // Each cached ProductRecord becomes one ProductItem. The reference is stored as unit, the
        // description as code and the reorder qty as reorder level. The quantity helper reports
        // for that reference/description pair is stored as price. These rows go only to the
        // adapter, not to the static stockItems.
        ArrayList<ProductItem> items = new ArrayList<>();
        ArrayList<ProductRecord> productRecords = new ArrayList<>();

        productRecords = stockManager.getCachedBaseProducts();

        for (int i = 0; i < productRecords.size(); i++) {
            ProductItem item = new ProductItem();
            item.setUnit(productRecords.get(i).getReference());
            item.setCode(productRecords.get(i).getDescription());
            item.setReorderLevel(productRecords.get(i).getReorderQty());
            item.setPrice(helper.getInventoryQuantity(productRecords.get(i).getReference(), productRecords.get(i).getDescription()));

            items.add(item);
        }
        // With an empty cache the empty state is shown and no adapter is created, so stockAdapter
        // stays null.
        if (items.size() > 0) {
            showStockList();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            stockListView.setLayoutManager(layoutManager);
            stockAdapter = new StockAdapter(getActivity(), items);
            stockListView.setAdapter(stockAdapter);
        } else {
            showEmptyState();
        }
    }

    private void showStockList() {
        // Shows the header and the button row and hides the import note. resetStockButton and
        // updateStockButton are hidden here and in showEmptyState alike.
        resetStockButton.setVisibility(View.GONE);
        importNoteLayout.setVisibility(View.GONE);
        stockImportNoteView.setVisibility(View.GONE);
        stockNoteText.setVisibility(View.GONE);
        updateStockButton.setVisibility(View.GONE);
        stockButtonLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        resetStockButton.setVisibility(View.GONE);
        importNoteLayout.setVisibility(View.VISIBLE);
        stockImportNoteView.setVisibility(View.VISIBLE);
        stockNoteText.setVisibility(View.VISIBLE);
        // The empty state fills the note with R.string.note.
        stockNoteText.setText(getActivity().getString(R.string.note));
        stockButtonLayout.setVisibility(View.GONE);
        updateStockButton.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
    }

    private void setListeners() {
        // All three buttons route to onClick, whose switch has cases only for update_stock_button
        // and reset_stock.
        updateStockButton.setOnClickListener(this);
        resetStockButton.setOnClickListener(this);
        updateMultipleStockButton.setOnClickListener(this);
    }

    private void bindViews() {
        stockListView = (RecyclerView) rootView.findViewById(R.id.stock_list_view);

        updateStockButton = (Button) rootView.findViewById(R.id.update_stock_button);
        headerView = rootView.findViewById(R.id.header_product_stock);
        stockButtonLayout = (LinearLayout) rootView.findViewById(R.id.stock_btn_layout);
        importNoteLayout = (RelativeLayout) rootView.findViewById(R.id.stock_import_note_layout);
        stockImportNoteView = (TextView) rootView.findViewById(R.id.stock_import_note_view);
        stockNoteText = (TextView) rootView.findViewById(R.id.stock_note_text);
        resetStockButton = (Button) rootView.findViewById(R.id.reset_stock);
        updateMultipleStockButton = (ImageButton) rootView.findViewById(R.id.update_multiple_stock);
    }

    /**
     * Hands the edited stock rows to the stock manager
     */
    private void updateStock() {
        // Reuses the manager from onCreateView; only when it is missing is one built with a fresh
        // subscription holder.
        if (stockManager == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
            stockManager = new ProductSyncManager(subscriptions, getActivity());
        }
        // The rows are handed over before startStockUpdate is called.
        stockManager.setPendingStockRows(stockItems);
        stockManager.startStockUpdate();

        preferences.openScreen("Stock Management", null);

        // hide() keeps the dialog object for a later show().
        if (progressDialog.isShowing()) progressDialog.hide();
    }

    private void showSearchBar() {
        // menu is set in onCreateOptionsMenu, which runs before any item can be selected to reach
        // here.
        menu.findItem(R.id.search).setVisible(false);
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();

        assert actionBar != null;
        actionBar.setDisplayShowCustomEnabled(true);
        // Inflates search_layout as the action bar's custom view; the edit text, layout and cancel
        // button are then looked up inside that view.
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchEdit = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout searchLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelBtn = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelBtn.setVisibility(View.VISIBLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int windowWidth = displaymetrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);

        // The layout gets 340/440 of the screen width in integer arithmetic. A 1080-pixel screen
        // gives 1080*340/440 = 834, and the edit text gets 30 fewer, 804. Height -2 is the
        // platform's WRAP_CONTENT.
        int width = windowWidth * 340 / 440;

        Toolbar.LayoutParams layout = new Toolbar.LayoutParams
                (width, -2);
        searchEdit.setLayoutParams(new LinearLayout.LayoutParams(width - 30, -2));
        searchLayout.setLayoutParams(layout);
        searchEdit.requestFocus();


        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        mgr.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        searchEdit.setCursorVisible(true);

        searchEdit.setHint(getActivity().getString(R.string.search_for_product_name));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "" + s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("", "" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "" + s.toString());


                // Filters by the trimmed text, so "  soap " filters by "soap"; nothing is filtered
                // when loadStockItems created no stockAdapter.
                if (stockAdapter != null) stockAdapter.filterByText(s.toString().trim());
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the action bar and shows the search item again. Clearing the
                // field fires afterTextChanged with "", and the explicit filterByText("") also
                // restores the full list.
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelBtn.setVisibility(View.GONE);
                menu.findItem(R.id.search).setVisible(true);
                searchEdit.setText("");
                searchEdit.setVisibility(View.GONE);
                if (stockAdapter != null) stockAdapter.filterByText("");
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action hides the keyboard. Returning false leaves the
                // event to default handling. getCurrentFocus must return a view for the token.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });


    }

    /**
     * Shows a toast depending on the given failed entries
     *
     * @param arrayList
     */


    public void showResultToast(ArrayList<FailedEntry> arrayList) {
        // A null list and a non-empty list both show product_code_model; only an empty list,
        // meaning no failed entries, shows the success text stock_toast.
        if (arrayList != null) {
            if (arrayList.size() == 0) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.stock_toast), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.product_code_model), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.product_code_model), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.update_stock_button:
                // Updates only when the shared stockItems has rows; otherwise the stocks_tag toast
                // is shown.
                if (stockItems.size() > 0)
                    updateStock();
                else
                    Toast.makeText(getActivity(), getActivity().getString(R.string.stocks_tag), Toast.LENGTH_SHORT).show();
                break;
            case R.id.reset_stock:
                // Rebuilds the rows as loadStockItems does but without the reorder level, then
                // replaces the adapter's items and refreshes its display list.
                ArrayList<ProductRecord> productRecords = new ArrayList<>();
                productRecords = stockManager.getCachedBaseProducts();
                ArrayList<ProductItem> list = new ArrayList<>();
                for (int i = 0; i < productRecords.size(); i++) {
                    ProductItem item = new ProductItem();
                    item.setUnit(productRecords.get(i).getReference());
                    item.setCode(productRecords.get(i).getDescription());
                    item.setPrice(helper.getInventoryQuantity(productRecords.get(i).getReference(), productRecords.get(i).getDescription()));

                    list.add(item);
                }
                stockAdapter.setItems(list);
                stockAdapter.refreshDisplayList();
                break;

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true for every item marks all selections as handled here.
        if (id == R.id.search) {
            showSearchBar();
        }
        return true;

    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Stock Management");
        // Every resume unlocks the activity's drawer.
        MainActivity.instance
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
