/*
 * Shows the stored category names in a list and lets the user filter them from a search field
 * placed in the action bar, open the add-product screen, or start a sync of taxes and products.
 * onCreateView inflates the layout and sets up the action bar of MainActivity.instance. It then
 * runs initialize, which binds the views and creates the lookup, settings and fetchers, before
 * showCategories, which needs both the bound views and categoryRepo. The menu saved in
 * onCreateOptionsMenu is used later by showSearchBar and its cancel handler to hide and restore
 * items. Sync requests go through two composite subscriptions that are recreated when missing or
 * closed and are released in onDestroy.
 */
package com.elveren.businessassist_gst.Core.Catalog.category.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.facade.CatalogLookup;
import com.elveren.businessassist_gst.Core.Catalog.ui.adapter.CategoryListAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CategoryListFragment extends Fragment{

    /**
     * Shown only when the stored name list is empty at the time showCategories runs.
     */
    private TextView noCategoryText;
    /**
     * Toggled by the search watcher; visible only while a filter leaves the adapter with no
     * categories.
     */
    private TextView noCategoryFoundText;
    /**
     * Created in onCreateView and again in initDependencies; used for the network check, the
     * add-product screen and the isOnline flag.
     */
    AppUtils connectivityHelper;
    RecyclerView categoryList;
    /**
     * Stays null until showCategories finds at least one name, so every search handler checks it
     * before filtering.
     */
    CategoryListAdapter listAdapter;
    View rootView;
    CatalogLookup categoryRepo;

    /**
     * Shared by each ProductSyncManager that fetchProducts builds; recreated when null or already
     * unsubscribed, and unsubscribed in onDestroy.
     */
    private rx.subscriptions.CompositeSubscription productSubscription;
    private ProductSyncManager productFetcher;
    /**
     * Shared by the tax requests started in syncCategories, with the same recreate and release
     * rules as productSubscription.
     */
    private rx.subscriptions.CompositeSubscription taxSubscription;
    private SpreadsheetExporter taxFetcher;
    private BusinessDatabaseHelper settings;

    /**
     * Set in onCreateOptionsMenu; showSearchBar and its cancel handler read items from it, so the
     * options menu must exist before the search bar opens.
     */
    private Menu menu;


    /**
     * Builds a new layout manager and adapter from categoryRepo.listNames on each call; with no
     * names only the empty-state text changes and listAdapter keeps its earlier value.
     */
    private void showCategories(){
        ArrayList<String> categoryNameList=new ArrayList<>();
        categoryNameList = categoryRepo.listNames();
        if (categoryNameList.size() > 0 && categoryNameList != null) {

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            // manager.setStackFromEnd(true) is set on the layout manager before it is attached to the list.
            manager.setStackFromEnd(true);
            categoryList.setLayoutManager(manager);
            categoryList.setHasFixedSize(true);
            listAdapter = new CategoryListAdapter(getActivity(), categoryNameList);
            categoryList.setAdapter(listAdapter);
            // The empty-state text is hidden only on this branch, so a later call with names
            // clears a message shown by an earlier empty call.
            noCategoryText.setVisibility(View.GONE);

        } else {
            noCategoryText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
        // ADJUST_RESIZE makes the window shrink for the keyboard, keeping the list in view while
        // the search field has focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        connectivityHelper = new AppUtils(getActivity());
        connectivityHelper.isNetworkAvailable(getActivity());

        // This action bar belongs to the host activity and is shared with other screens, so the
        // custom view flag, up button and title are reset each time this view is created.
        android.support.v7.app.ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getString(R.string.category_heading));
        // Without this, onCreateOptionsMenu is not called for this fragment and menu stays null.
        setHasOptionsMenu(true);
        initialize();
        // Displays the category list
        showCategories();
        return rootView;
    }

    /**
     * Views are bound and categoryRepo created here, both before showCategories reads them.
     */
    private void initialize() {
        initLayout();
        bindViews();
        initDependencies();
        initExtra();
    }

    private void initExtra() {

    }

    /**
     * The fetchers built here are replaced by new ones on each sync request.
     */
    private void initDependencies() {
        categoryRepo=new CatalogLookup(getActivity());
        connectivityHelper = new AppUtils(getActivity());
        settings = new BusinessDatabaseHelper(getActivity());
        productFetcher=new ProductSyncManager(getActivity());
        taxFetcher=new SpreadsheetExporter(getActivity());
    }

    private void bindViews() {
        categoryList=(RecyclerView)rootView.findViewById(R.id.category_name_list);
        noCategoryText=(TextView)rootView.findViewById(R.id.noCategory);
        noCategoryFoundText=(TextView)rootView.findViewById(R.id.noCategoryfound);
    }

    private void initLayout() {
    }



    /**
     * Returns true for every item, including ids not matched below, so each selection is reported
     * as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.search: {
                showSearchBar();
                break;
            }

            // Opens the add-product screen with a flag bundle, then also switches the action bar
            // to the search field.
            case R.id.add_payment: {
                Bundle bundle = new Bundle();
                bundle.putString("flag_category", "isCategoryName");
                connectivityHelper.openScreen("Add New Product", bundle);
                showSearchBar();
                break;
            }
            case R.id.update_woo_list: {
                syncCategories();
                break;
            }
        }

        return true;
    }

    /**
     * Checks in order: at least one store, a non-empty base URL on the active store, then the
     * isOnline flag. The last two checks show a toast when they fail; with no stores nothing
     * happens at all.
     */
    private void syncCategories() {


        connectivityHelper.new NetworkCheckTask().execute(new Void[0]);

        if (settings.getAllStores().size() > 0) {
            if (settings.getActiveStore().getBaseUrl() == null || settings.getActiveStore().getBaseUrl().equals("")) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.select_base_url), Toast.LENGTH_SHORT).show();
            } else {
                if (!AppUtils.isOnline)
                {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    // Tax classes and taxes are requested before products; the tax requests share
                    // one subscription.
                    fetchTaxData("taxes/classes");
                    fetchTaxData("taxes");
                    // Product sync starts at page 1; the mode string is also passed on as the row
                    // tag.
                    fetchProducts(1, "getAllProducts");
                }
            }
        }
    }
    /**
     * Each call replaces taxFetcher, so only the latest request can be reached through it; all
     * requests share taxSubscription.
     */
    private void fetchTaxData(String rowTag) {
        // A closed composite is replaced, because an RxJava CompositeSubscription unsubscribes
        // anything added after it has been unsubscribed.
        if (taxSubscription == null || taxSubscription.isUnsubscribed()) {
            taxSubscription = new rx.subscriptions.CompositeSubscription();
        }
        taxFetcher = new SpreadsheetExporter(MainActivity.instance, taxSubscription);
        taxFetcher.setCatalogPresenter(this);
        taxFetcher.setCategory(rowTag);
        taxFetcher.setItemId(0);
        taxFetcher.loadLookup();
    }

    /**
     * Each call builds a new ProductSyncManager on the shared subscription with page startPage, an
     * empty search key, a zero row count and the fixed sheet name, then starts the full sync.
     */
    public void fetchProducts(int startPage, String mode) {
        if (productSubscription == null || productSubscription.isUnsubscribed()) {
            productSubscription = new rx.subscriptions.CompositeSubscription();
        }
        productFetcher = new ProductSyncManager(productSubscription, MainActivity.instance);
        productFetcher.setSelectionListener(this);
        productFetcher.setSheetStart(startPage);
        productFetcher.setMode(mode);
        productFetcher.setSearchKey("");
        productFetcher.setRowCount(0);
        productFetcher.setSheetName("categoryPage");
        productFetcher.setRowTag(mode);
        productFetcher.startFullSync();
    }

    /**
     * Unsubscribing ends requests still running when the fragment goes; the fields stay set, so a
     * later request creates new composites through the isUnsubscribed check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taxSubscription != null) {
            taxSubscription.unsubscribe();
        }
        if (productSubscription != null) {
            productSubscription.unsubscribe();
        }
    }





    /**
     * Hides all three menu items and shows the search layout as the action bar's custom view.
     */
    private void showSearchBar() {
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.update_woo_list).setVisible(false);
        menu.findItem(R.id.add_payment).setVisible(false);
        final android.support.v7.app.ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(R.layout.search_layout);
        mActionBar.setDisplayShowTitleEnabled(false);
        View customNav = mActionBar.getCustomView();
        final EditText searchEdit = (EditText) customNav.findViewById(R.id.edtSearch);
        searchEdit.setHint(getActivity().getString(R.string.search_category));
        LinearLayout llsearch=(LinearLayout)mActionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) customNav.findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = MainActivity.instance.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        Log.d("windowWidth",""+windowWidth);
        // The search bar takes 345/444 of the screen width; for a 1080-pixel screen that is
        // 1080*345/444 = 839 pixels, as integer division drops the fraction.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(windowWidth*345/444, Toolbar.LayoutParams.WRAP_CONTENT);


        LinearLayout.LayoutParams editseearch=new LinearLayout.LayoutParams(windowWidth*345/444-48,Toolbar.LayoutParams.WRAP_CONTENT);

        llsearch.setLayoutParams(layoutParams);
        Log.d("Width",""+layoutParams.width);
        // Focus goes to the search field at once, with the cursor shown.
        searchEdit.requestFocus();

        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.setCursorVisible(true);


        // beforeTextChanged filters with the text before the edit and the other two with the text
        // after it; afterTextChanged runs last, so its result is what stays shown.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                Log.d("onTextChanged",""+cs.toString());
                // listAdapter is null when no categories existed, so filtering is skipped then.
                if (listAdapter == null) return;
                listAdapter.filter(cs.toString());
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                Log.d("onTextChanged",""+cs.toString());
                if (listAdapter == null) return;
                listAdapter.filter(cs.toString());
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                Log.d("onTextChanged",""+arg0.toString());
                if (listAdapter == null) return;
                listAdapter.filter(arg0.toString());

                // For example, typing a letter that no name contains leaves categories empty and
                // shows the not-found text.
                if (listAdapter.categories.size() == 0)
                    noCategoryFoundText.setVisibility(View.VISIBLE);
                else
                    noCategoryFoundText.setVisibility(View.GONE);
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mActionBar.setDisplayShowCustomEnabled(false);
                mActionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);

                // Restores the search and sync items but keeps add_payment hidden, as
                // onCreateOptionsMenu does.
                menu.findItem(R.id.add_payment).setVisible(false);
                menu.findItem(R.id.search).setVisible(true);
                menu.findItem(R.id.update_woo_list).setVisible(true);
                searchEdit.setVisibility(View.GONE);
                // setText also fires the watcher, which filters with the empty text before the
                // explicit call below.
                searchEdit.setText("");
                if (listAdapter != null) listAdapter.filter("");
            }
        });


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard; returning false lets the default
                // editor handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }



    /**
     * The search item is shown only while the database holds at least one product; add_payment
     * starts hidden and the sync item shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        menu.findItem(R.id.add_payment).setVisible(false);
        menu.findItem(R.id.update_woo_list).setVisible(true);
        BusinessDatabaseHelper da = new BusinessDatabaseHelper(getActivity());
        if (da.getProductCount() > 0) {
            menu.findItem(R.id.search).setVisible(true);
        }
        this.menu = menu;
        // Replaces the default long-click handling of the menu items.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // findViewById gives null when the item has no view in the activity's layout, and
                // that item then keeps its default handling.
                View searchMenuItem = MainActivity.instance.findViewById(R.id.search);

                if (searchMenuItem != null) {
                    searchMenuItem.setOnLongClickListener(
                            new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // Returning false reports the long click as not consumed.
                                    return false;
                                }
                            });
                }

                View addPaymentMenuItem = MainActivity.instance.findViewById(R.id.add_payment);

                if (addPaymentMenuItem != null) {
                    addPaymentMenuItem.setOnLongClickListener(
                            new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    return false;
                                }
                            });
                }

            }
        });


    }







}
