/*
 * Shows the product catalogue alongside each product's translation in a chosen language, and lets
 * the user switch language, sort, filter and search that list. onCreateView binds views and
 * helpers, then builds two lists from the same paged product records: the sorted and filtered
 * list, and an unfiltered list kept next to it. Both lists go into one ProductLanguageAdapter.
 * Language, sort order and filter live in public static fields, so the dialogs, the rebuild
 * methods and other screens all read the same state. Any change rebuilds both lists and pushes
 * them back into the adapter with updated empty-state visibility.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatRadioButton;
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
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter.LanguageListAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter.ProductLanguageAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;

import rx.subscriptions.CompositeSubscription;

public class LanguageProductFragment extends Fragment implements View.OnClickListener {

    private TextView languageSelectionLabel;
    private TextView noProductsLabel;
    private RecyclerView productRecyclerView;
    /**
     * Sorted and filtered rows that the adapter shows; replaced wholesale on every rebuild rather
     * than edited in place.
     */
    private ArrayList<ProductLanguage> products;
    /**
     * English language names from populateLanguages, in the same order as the entries built from
     * the language resource arrays.
     */
    private ArrayList<String> languageNames;
    private ArrayList<Language> languages;
    private LinearLayout recycleLayout;
    private ProductLanguageAdapter productAdapter;
    private CompositeSubscription subscriptions;
    private ImageButton selectLanguageButton;
    private ImageButton filterButton;
    private AppUtils appUtils;
    private Menu optionsMenu;
    /**
     * Unfiltered rows built with the current sort order, handed to the adapter next to the
     * filtered list.
     */
    private ArrayList<ProductLanguage> pageProducts;
    private ProductSyncManager productManager;
    private View horizontalLine;
    private ImageButton sortButton;
    /**
     * Shared language whose name and code drive every translation lookup; it must be non-null
     * before any list is built, because its getters are called unguarded.
     */
    public static Language selectedLanguage;
    /**
     * Sort key passed to loadPagedProducts; the dialog here sets it to "short_name" or "code". It
     * must be non-null when the sort dialog opens, because a string switch is run on it.
     */
    public static String sortOrder;
    /**
     * Filter mode: "" shows every product, "defined" and "undefined" narrow the list; it must be
     * non-null, since equals and a string switch are called on it.
     */
    public static String filterOption;
    private View rootView;

    /**
     * Entry point after a sort or filter choice: rebuilds the filtered list, then
     * updateProductList rebuilds the unfiltered list and refreshes the adapter. productAdapter
     * must already exist, which setupRecyclerView guarantees.
     */
    private void refreshProducts(String sortBy, String filterBy) {
        products = new ArrayList<>();
        products = buildFilteredProducts(sortBy, filterBy);
        updateProductList();
    }

    /**
     * Loads one page of product records in sortBy order and drops records with a null or empty
     * reference. For each remaining record it looks up the translation row by description,
     * reference and the selected language. With filterBy "" every product is kept. With "defined"
     * only rows with non-empty translated text are kept. With any other value only rows that exist
     * but have empty text are kept, so products with no row at all appear only in the unfiltered
     * case.
     */
    private ArrayList<ProductLanguage> buildFilteredProducts(String sortBy, String filterBy) {
        ArrayList<ProductLanguage> productsList = new ArrayList<>();
        ArrayList<ProductRecord> list = new ArrayList<>();
        ArrayList<ProductRecord> otherList = new ArrayList<>();
        new Pair<>(list, otherList);
        // Only the first element of the returned pair is used; the records come back already
        // ordered by sortBy.
        list = (ArrayList<ProductRecord>) productManager.loadPagedProducts(sortBy, "from other pages", "").first;
        for (int i = 0; i < list.size(); i++) {
            ProductRecord productRecord = new ProductRecord();
            productRecord = list.get(i);
            if (productRecord.getReference() != null && !productRecord.getReference().equals("")) {
                // A null result means no translation row exists for this product and language;
                // each branch below treats that case differently.
                ProductLanguage productDescription = productManager.getLanguageProduct(productRecord.getDescription(), productRecord.getReference(), selectedLanguage.getName(),selectedLanguage.getCode());
                ProductLanguage productLanguage;
                //Filter Case
                if (!filterBy.equals("")) {
                    //Defined
                    if (filterBy.equals("defined")) {
                        // Example: records P1 with text "x", P2 with text "" and P3 with no row
                        // give [P1] here, [P2] under "undefined", and [P1, P2, P3] with no filter.
                        if (productDescription != null) {
                            if (productDescription.getDefined() != null && !productDescription.getDefined().equals("")) {
                                productLanguage = new ProductLanguage();
                                productLanguage.setProductId(productDescription.getProductId());
                                productLanguage.setLanguageInEnglish(productRecord.getDescription());
                                productLanguage.setName(productRecord.getDescription());
                                productLanguage.setCode(productRecord.getReference());
                                productLanguage.setDescription(selectedLanguage.getName());
                                productLanguage.setDefined(productDescription.getDefined());
                                productsList.add(productLanguage);
                            }
                        }
                        //Undefined
                    } else {

                        if (productDescription != null) {
                            if (productDescription.getDefined() == null || productDescription.getDefined().equals("")) {
                                productLanguage = new ProductLanguage();
                                // The productId falls back to 0 when the row carries none, so
                                // undefined entries always have an id.
                                productLanguage.setProductId((productDescription.getProductId() != null) ? productDescription.getProductId() : 0);
                                productLanguage.setLanguageInEnglish(list.get(i).getDescription());
                                productLanguage.setName(list.get(i).getDescription());
                                productLanguage.setCode(productRecord.getReference());
                                productLanguage.setDescription(selectedLanguage.getName());
                                productLanguage.setDefined("");
                                productsList.add(productLanguage);
                            }
                        }
                    }

                    //When filter is not Selected
                } else {
                    // In the unfiltered case productId and defined stay unset when no translation
                    // row exists, so the adapter gets an entry with only English name, code and
                    // language.
                    productLanguage = new ProductLanguage();
                    if (productDescription != null) {
                        if (productDescription.getProductId() != null) {
                            productLanguage.setProductId(productDescription.getProductId());
                        }
                    }
                    Log.d("ShortName2", "" + productRecord.getDescription());
                    Log.d("ShortName", "" + list.get(i).getDescription());
                    productLanguage.setLanguageInEnglish(list.get(i).getDescription());
                    productLanguage.setName(list.get(i).getDescription());
                    productLanguage.setCode(productRecord.getReference());
                    productLanguage.setDescription(selectedLanguage.getName());

                    if (productDescription != null) {
                        if (productDescription.getDefined() != null) {
                            productLanguage.setDefined(productDescription.getDefined());
                        }
                    }

                    productsList.add(productLanguage);
                }
            }
        }
        return productsList;
    }

    private void setupToolbar() {
        // Shows the product language title in the support action bar; this needs
        // MainActivity.instance to be the hosting activity.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.product_language));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.product_language));
    }

    /**
     * Turns the action bar into a search field: it hides the add and search menu items, shows the
     * cancel button and focuses the input with the keyboard open. It then filters the adapter as
     * the user types. optionsMenu must already be stored by onCreateOptionsMenu, and
     * productAdapter must exist.
     */
    private void showSearchBar() {
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
        optionsMenu.findItem(R.id.search).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchInput = actionBar.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout linearLayoutSearch = actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);

        //Get window manager to calculate width of search bar
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowWidth = metrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);
        // The search bar width is windowWidth * 345 / 444 in integer arithmetic, and the text
        // field is 48 px narrower. For example, 1080 px gives 839 px for the bar and 791 px for
        // the field.
        Toolbar.LayoutParams toolbarLp =
                new Toolbar.LayoutParams(windowWidth * 345 / 444, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toolbarLp.width - 48, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        searchInput.setLayoutParams(layoutParams);
        linearLayoutSearch.setLayoutParams(toolbarLp);
        Log.d("Width", "" + toolbarLp.width);

        //focus on search text
        searchInput.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        searchInput.setCursorVisible(true);

        //Filter the product list by the search text
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("before", "" + s.toString());
                productAdapter.filter(s.toString());

            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                Log.d("onTextChanged", "" + chars.toString());
                productAdapter.filter(chars.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("afterTextChanged", "" + editable.toString());
                productAdapter.filter(editable.toString());
            }
        });

        // Cancelling restores the menu items and clears the input. filter("") then brings the
        // adapter back to its full list.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.add_payment).setVisible(true);
                optionsMenu.findItem(R.id.search).setVisible(true);
                searchInput.setText("");
                searchInput.setVisibility(View.GONE);
                productAdapter.filter("");
            }
        });

        //hide keyboard on search action
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(MainActivity.instance.
                            getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * With a "flag" argument the existing static language, sort and filter are kept and the list
     * is built straight away. Without it Hindi is picked as the default and the row count is
     * checked first. Either way the language choices are loaded and the label is set afterwards,
     * so the label always shows the final selectedLanguage.
     */
    private void setupLanguageView() {
        if (getArguments() != null && getArguments().containsKey("flag")) {
            buildPageProducts();
            setupRecyclerView();
        } else {
            selectDefaultLanguage();
            buildPageProducts();
            showDefaultLanguageLabel();
            loadProductsAndUpdateVisibility();

        }
        populateLanguages();
        updateLanguageSelectionLabel();
    }

    /**
     * Hides the label when the selected language has an empty name; otherwise it shows that name.
     */
    private void updateLanguageSelectionLabel() {
        if (!selectedLanguage.getName().equals("")) {
            languageSelectionLabel.setVisibility(View.VISIBLE);
            languageSelectionLabel.setText(selectedLanguage.getName());
        } else {
            languageSelectionLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the filtered list with the shared sort and filter, and creates the one adapter that
     * later refreshes reuse through initData. pageProducts must already be built, because it is
     * passed in here.
     */
    private void setupRecyclerView() {
        products = new ArrayList<>();
        products = buildFilteredProducts(sortOrder, filterOption);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        productRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setStackFromEnd(true);
        productRecyclerView.setHasFixedSize(true);
        productAdapter = new ProductLanguageAdapter(getActivity(), products, selectedLanguage, pageProducts);
        productRecyclerView.setAdapter(productAdapter);
        //Show Labels
        if (products.size() > 0) {
            recycleLayout.setVisibility(View.VISIBLE);
            noProductsLabel.setVisibility(View.GONE);
        } else {
            recycleLayout.setVisibility(View.GONE);
            noProductsLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call order matters: views, helpers and empty lists must exist before setupContent reads
     * them.
     */
    private void setupViews() {
        initialize();
        setupContent();
    }

    private void initialize() {
        bindViews();
        initHelpers();
        initLists();
    }

    private void setupContent() {
        setupLanguageView();
    }

    /**
     * All three image buttons route to this fragment's onClick, which switches on their ids.
     */
    private void bindViews() {
        recycleLayout = rootView.findViewById(R.id.recycle_layout);
        languageSelectionLabel = rootView.findViewById(R.id.language_selection);
        noProductsLabel = rootView.findViewById(R.id.no_products_available);
        productRecyclerView = rootView.findViewById(R.id.language_product_recycler);
        horizontalLine = rootView.findViewById(R.id.horz_line);
        filterButton = rootView.findViewById(R.id.filter_by);
        sortButton = rootView.findViewById(R.id.sort_by);
        selectLanguageButton = rootView.findViewById(R.id.select_language);
        selectLanguageButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
    }

    /**
     * The literal text is only temporary: updateLanguageSelectionLabel later replaces it with the
     * localized name from the resource array.
     */
    private void showDefaultLanguageLabel() {
        languageSelectionLabel.setText("Hindi");
        selectDefaultLanguage();
    }

    private void initHelpers() {
        // ProductSyncManager gets the subscriptions field as it stands; it is never assigned here.
        productManager = new ProductSyncManager(subscriptions, getActivity());
        appUtils = new AppUtils(getActivity());
    }

    private void initLists() {
        products = new ArrayList<>();
        languageNames = new ArrayList<>();
        pageProducts = new ArrayList<>();
    }

    /**
     * Resets the manager to row 1 before counting translation rows. A count of zero shows the
     * empty label, but setupRecyclerView then runs anyway and sets visibility again from the size
     * of the filtered list.
     */
    private void loadProductsAndUpdateVisibility() {
        productManager.setStartRow(1);

        if (productManager.countProductLanguages() > 0) {
            reloadProducts();
            recycleLayout.setVisibility(View.VISIBLE);
            noProductsLabel.setVisibility(View.GONE);
        } else {
            recycleLayout.setVisibility(View.GONE);
            noProductsLabel.setVisibility(View.VISIBLE);
        }
        setupRecyclerView();
    }

    private void reloadProducts() {
        products = new ArrayList<>();
        products = buildFilteredProducts(sortOrder, filterOption);
    }

    /**
     * Builds the unfiltered list using the shared sortOrder. The per-record mapping matches the
     * no-filter branch of buildFilteredProducts, including skipping empty references and leaving
     * id and text unset when no translation row exists.
     */
    private void buildPageProducts() {
        pageProducts = new ArrayList<>();
        ArrayList<ProductRecord> list = new ArrayList<>();
        ArrayList<ProductRecord> otherList = new ArrayList<>();
        new Pair<>(list, otherList);

        list = (ArrayList<ProductRecord>) productManager.loadPagedProducts(sortOrder, "from other pages", "").first;
        for (int i = 0; i < list.size(); i++) {
            ProductRecord productRecord = new ProductRecord();
            productRecord = list.get(i);
            if (productRecord.getReference() != null && !productRecord.getReference().equals("")) {
                ProductLanguage productDescription = productManager.getLanguageProduct(productRecord.getDescription(), productRecord.getReference(), selectedLanguage.getName(),selectedLanguage.getCode());
                ProductLanguage productLanguage = new ProductLanguage();
                if (productDescription != null) {
                    if (productDescription.getProductId() != null) {
                        productLanguage.setProductId(productDescription.getProductId());
                    }
                }
                productLanguage.setLanguageInEnglish(productRecord.getDescription());
                productLanguage.setName(productRecord.getDescription());
                productLanguage.setCode(productRecord.getReference());
                productLanguage.setDescription(selectedLanguage.getName());

                if (productDescription != null) {
                    if (productDescription.getDefined() != null) {
                        productLanguage.setDefined(productDescription.getDefined());
                    }
                }

                pageProducts.add(productLanguage);
            }
        }

    }

    /**
     * Rebuilds the unfiltered list, then hands both lists and the language to the existing
     * adapter. The horizontal line is toggled only on this path, not in setupRecyclerView.
     */
    private void updateProductList() {
        buildPageProducts();
        productAdapter.initData(products, selectedLanguage, pageProducts);
        productAdapter.notifyDataSetChanged();
        if (products.size() > 0) {
            recycleLayout.setVisibility(View.VISIBLE);
            horizontalLine.setVisibility(View.VISIBLE);
            noProductsLabel.setVisibility(View.GONE);
        } else {
            recycleLayout.setVisibility(View.GONE);
            horizontalLine.setVisibility(View.GONE);
            noProductsLabel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The local array shadows the field of the same name; this.languages is the list being filled.
     * Each Language takes its code from the English list, and its name and English name from the
     * two resource arrays at the same index. Both arrays must therefore follow this order and hold
     * at least 13 entries.
     */
    private void populateLanguages() {
        languages = new ArrayList<>();
        String[] languages = new String[]{
                "Arabic",
                "Bengali",
                "Dutch",
                "English",
                "French",
                "Hindi",
                "Indonesian",
                "Korean",
                "Portuguese",
                "Russian",
                "Spanish",
                "Turkish",
                "Urdu"
        };

        languageNames = new ArrayList<>(Arrays.asList(languages));
        for (int i = 0; i < languageNames.size(); i++) {
            Language language = new Language();
            language.setCode(languageNames.get(i));
            language.setName(getActivity().getResources().getStringArray(R.array.language_array)[i]);
            language.setEnglishName(getActivity().getResources().getStringArray(R.array.locale_array)[i]);
            this.languages.add(language);
        }
    }

    /**
     * Index 5 matches the position of "Hindi" in the English list in populateLanguages, so the
     * default lines up with the entry the language dialog builds for Hindi.
     */
    private void selectDefaultLanguage() {
        //Hindi Assigned as DefaultLanguage
        selectedLanguage = new Language();
        selectedLanguage.setCode("Hindi");
        selectedLanguage.setName(getActivity().getResources().getStringArray(R.array.language_array)[5]);
        selectedLanguage.setEnglishName(getActivity().getResources().getStringArray(R.array.locale_array)[5]);
    }

    /**
     * Lists the languages built by populateLanguages, so that must have run first. The current
     * sort and filter go to the adapter in a Bundle, along with the dialog itself. Back press and
     * outside touches do not dismiss the dialog; the close button does.
     */
    public void showLanguageDialog() {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_language_selector);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView languageRecyclerView = (RecyclerView) dialog.findViewById(R.id.language_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        languageRecyclerView.setLayoutManager(layoutManager);

        Bundle args = new Bundle();
        args.putString("selectedSortOrder", sortOrder);
        args.putString("selectedFilter", filterOption);


        languageRecyclerView.setAdapter(new LanguageListAdapter(getActivity(), R.layout.adapter_language_list, languages, dialog, args));

        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * One dialog layout serves both modes: type "filter" fills the radio buttons with defined and
     * undefined, and type "sort" with name and code. The button matching the current value is
     * pre-checked. Any other type leaves the dialog untitled, and its buttons trigger a refresh
     * without changing anything.
     */
    public void showSortFilterDialog(final String type) {
        appUtils.new BackgroundTask().execute();
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialg_title);
        AppCompatRadioButton firstFilterSelected = (AppCompatRadioButton) dialog.findViewById(R.id.first_filter_selected);
        AppCompatRadioButton secondFilterSelected = (AppCompatRadioButton) dialog.findViewById(R.id.second_filter_selected);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_close);

        switch (type) {
            //Filter Options
            case "filter":
                dialogTitle.setText(getActivity().getString(R.string.filter_by));
                firstFilterSelected.setText(getActivity().getString(R.string.defined));
                secondFilterSelected.setText(getActivity().getString(R.string.undefined));
                switch (filterOption) {
                    case "defined":
                        firstFilterSelected.setChecked(true);
                        break;
                    case "undefined":
                        secondFilterSelected.setChecked(true);
                        break;
                }
                break;
            case "sort":
                dialogTitle.setText(getActivity().getString(R.string.sort_by));
                firstFilterSelected.setText(getActivity().getString(R.string.product_name_head));
                secondFilterSelected.setText(getActivity().getString(R.string.pro_code));
                switch (sortOrder) {
                    case "short_name":
                        firstFilterSelected.setChecked(true);
                        break;
                    case "code":
                        secondFilterSelected.setChecked(true);
                        break;
                }
                break;
        }


        // Only the setting for this dialog's type changes. refreshProducts receives both shared
        // values, so choosing a sort keeps the active filter and the reverse.
        firstFilterSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    //Filter Options
                    case "filter":
                        filterOption = "defined";
                        break;

                    //Sort Options
                    case "sort":
                        sortOrder = "short_name";
                        break;
                }
                refreshProducts(sortOrder, filterOption);
                dialog.dismiss();
            }
        });

        // Mirrors the first button: "undefined" for filter, "code" for sort, then the same rebuild
        // and dismiss.
        secondFilterSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    //Filter Options
                    case "filter":
                        filterOption = "undefined";
                        break;
                    //Sort Options
                    case "sort":
                        sortOrder = "code";
                        break;
                }
                refreshProducts(sortOrder, filterOption);
                dialog.dismiss();
            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // Routes the language, filter and sort buttons bound in bindViews to their dialogs.
        switch (v.getId()) {
            case R.id.select_language:
                showLanguageDialog();
                break;

            case R.id.filter_by:
                showSortFilterDialog("filter");
                break;

            case R.id.sort_by:
                showSortFilterDialog("sort");
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.search).setVisible(true);
        optionsMenu = menu;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View item = MainActivity.instance.findViewById(R.id.add_payment);
                if (item != null) {
                    item.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupToolbar runs before setupViews, and the options menu is requested before any list
        // is built.
        rootView = inflater.inflate(R.layout.fragment_product_language, container, false);
        setupToolbar();
        setHasOptionsMenu(true);

        new AppUtils(getActivity()).isNetworkAvailable(getActivity());
        setupViews();

        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_payment:
                Bundle args1 = new Bundle();
                args1.putString("flag", "add");
                AddLanguageProduct.codeSelected = false;
                AddLanguageProduct.language = selectedLanguage.getName();
                AddLanguageProduct.languageInEnglish = selectedLanguage.getCode();
                args1.putString("language", selectedLanguage.getName());
                args1.putString("languageInEnglish", selectedLanguage.getCode());
                appUtils.openScreen("Add Language Product", args1);
                break;
            case R.id.search:
                showSearchBar();

                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("Language Product");
    }
}
