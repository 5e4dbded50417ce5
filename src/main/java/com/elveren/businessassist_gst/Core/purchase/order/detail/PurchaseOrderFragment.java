/*
 * Runs the purchase order form. It lists products with their cart quantities, lets the user pick a
 * vendor, a broker and a display template, previews the order, then saves it to the local database
 * and hands its text to a share intent. The cart held in CartPreferences is the shared state that
 * the product list, preview, stock rows and saved lines all read. onCreateView must run its setup
 * in order, because each later step needs the services, settings, arguments or product list that
 * earlier steps set up. mode and newOrder from the arguments choose among a new order, a copy of a
 * stored order, and an edit of one.
 */
package com.elveren.businessassist_gst.Core.purchase.order.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.cart.facade.CartFacade;
import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.Core.vendor.repository.VendorRepository;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.purchase.adapter.DialogProductAdapter;
import com.elveren.businessassist_gst.Core.purchase.adapter.PurchaseProductAdapter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle callbacks build the form, the three spinner listeners react to selection, and onClick
 * routes the preview, reset and submit buttons. Most fields are filled in onCreateView and then
 * read by later callbacks, so their values depend on that setup having run first.
 */
public class PurchaseOrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Key passed to loadStringList. When that lookup returns no rows, onCreateView seeds a single
     * "Kg" unit.
     */
    private static final String LABEL_KEY = "name";
    /**
     * The five template values name how product names are shown. onOptionsItemSelected picks one,
     * the adapters receive it, shareOrderText switches on it, and saveTemplate and the arguments
     * carry it between screens.
     */
    private static final String SECONDARY_ONLY = "only_secondary";
    private static final String PRIMARY_ONLY = "only_primary";
    private static final String BOTH_PRIMARY_SECONDARY = "primary_secondary";
    private static final String SECONDARY_PLUS_ALIAS = "secondary_alias";
    private static final String PRIMARY_PLUS_ALIAS = "primary_alias";
    /**
     * mode holds this value when the arguments carry "flag" set to "update". With newOrder false
     * it means editing a stored order. With newOrder true it means a new order filled from a
     * stored one.
     */
    private static final String MODE_UPDATE = "update";
    private static final String STRING_EMPTY = "";
    private static final String HASH = "#";
    private static final String NEW_LINE = "\n";
    private static final String VENDOR_NAME = "vendor_name";
    private static final String BROKER_NAME = "broker_name";
    private static final String ZERO = "0";
    /**
     * Stored by buildOrder in the dispatch state and read back through the "order_stock_status"
     * argument. STOCK_ADDED on an edit makes the stock builders move stock only by the change from
     * the stored lines.
     */
    private static final String STOCK_NOT_ADDED = "stock_not_added";
    private static final String STOCK_ADDED = "stock_added";
    private static final String TEMPLATE = "template";
    /**
     * Used both as the analytics screen name and as the target passed to openScreen to reopen this
     * form.
     */
    private static final String SCREEN_TILE = "Purchase Order Form";

    /**
     * Order number shown after "#". New orders and copies take the last stored number plus one.
     * Edits keep the id from the arguments, which also keys the stored lines read by the stock
     * builders.
     */
    private int orderId;
    private String orderDate;
    private String note;
    private String currencySymbol;
    private String vendorCity;
    private Long vendorContact;
    /**
     * Set only from the arguments, so it stays null on a fresh form.
     */
    private String stockStatus;
    /**
     * Starts empty so the mode.equals checks hold before the arguments are read, and when there
     * are none.
     */
    private String mode = STRING_EMPTY;
    /**
     * vendorName and brokerName come from the arguments and are used only to preselect the
     * spinners in update mode. The spinner listeners declare local variables with the same names.
     */
    private String vendorName = null;
    private String brokerName = null;
    private LanguagePreferences languagePreferences;
    private Language selectedLanguage;
    private ArrayList<Language> languageList;
    /**
     * template starts empty and is set from the arguments, the stored purchase template, or the
     * menu. onCreateOptionsMenu falls back to PRIMARY_ONLY.
     */
    private String selectedLocale, template = STRING_EMPTY;
    private MenuItem secondaryItem;
    private MenuItem primaryItem;
    private MenuItem primarySecondaryItem;
    private MenuItem secondaryAliasItem;
    private MenuItem primaryAliasItem;
    private BusinessDatabaseHelper productService;
    private PrintSettings settings = null;
    /**
     * Full product list from loadProducts. The all-category branch of the category listener writes
     * cart quantities into these same records.
     */
    private ArrayList<ProductRecord> products;
    /**
     * Stock snapshot taken in loadProducts. Description holds the product reference, category
     * holds its description, and price holds its inventory quantity. buildCatalogItems and
     * buildProductPurchases match cart entries against it and add to the price.
     */
    private ArrayList<ProductItem> catalogItems;
    private TextView importNoteText, noteText, orderNumberText, noProductText;
    private RecyclerView recyclerView;
    private PurchaseProductAdapter productAdapter;
    private RelativeLayout productHeader, noteLayout, resetLayout;
    private Button previewButton, resetButton, submitButton;
    private Spinner categorySpinner, vendorSpinner, brokerSpinner;
    private VendorRepository vendorRepository;
    /**
     * Filled by loadVendors and loadBrokers, then searched by name in the spinner listeners to
     * find the selected id.
     */
    ArrayList<Vendor> vendors = new ArrayList<Vendor>();
    ArrayList<Broker> brokers = new ArrayList<Broker>();
    private ProductSyncManager catalogRepository;
    private CartPreferences cartStore;
    private AppUtils appUtil;
    private UomManager dashboardRepository;
    private LinearLayout frontLayout, commentLayout;
    private View rootView, dividerView;
    private EditText commentEdit;
    /**
     * Set from the arguments, where a missing key reads as 0, or by a spinner listener when the
     * selected name matches a vendor or broker. buildOrder stores both.
     */
    private Integer vendorId;
    private Integer brokerId;
    /**
     * Stays true unless the arguments carry "flag". It then takes "isNewOrder", which reads as
     * false when that key is absent, so a flag alone opens an edit.
     */
    private Boolean newOrder = true;
    private CartManager cartUtil;

    /**
     * Setup order matters. initServices creates appUtil, settings and the repositories that
     * readArguments and loadProducts use. readArguments sets mode before the order number and
     * spinners read it. loadProducts fills products before setupCategories checks its size.
     * Vendors and brokers load after the arguments so update mode can preselect them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_order, container, false);
        languagePreferences = new LanguagePreferences(getActivity());
        vendorRepository = new VendorRepository(getActivity());
        setHasOptionsMenu(true);
        // Pans the window to keep the focused field, such as the comment, in view when the
        // keyboard opens, instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        bindViews();
        initServices();
        if (productService.loadStringList(LABEL_KEY).size() == 0) {
            productService.insertUnitOfMeasurement("Kg", 1);
        }
        readArguments();
        setClickListeners();
        loadProducts();
        setOrderNumber();
        setupCategories();
        loadVendors();
        loadBrokers();
        // Position 1 is the all-category entry added in setupCategories. Selecting it fires the
        // category listener, which builds the product list.
        categorySpinner.setSelection(1);
        return rootView;
    }

    /**
     * Builds the category spinner only when products exist. Position 0 is the prompt, 1 is all
     * categories, and the database category names follow from position 2. With no products the
     * spinner gets no adapter, and loadProducts has already shown the import note instead.
     */
    private void setupCategories() {
        ArrayList<String> categoryList = new ArrayList<String>();
        categoryList = productService.getCategoryNames();
        if (products.size() > 0) {
            categoryList.add(0, getActivity().getString(R.string.select_category));
            categoryList.add(1, getString(R.string.all_category));
            categorySpinner.setVisibility(View.VISIBLE);
            categorySpinner.setEnabled(true);
            if (mode.equals(MODE_UPDATE)) {
                categorySpinner.setSelection(1);
            }
            setupCategorySpinner(categoryList);
        }
    }

    /**
     * Binds each view from the inflated layout. It must run before any method that touches these
     * fields.
     */
    private void bindViews() {
        noProductText = (TextView) rootView.findViewById(R.id.no_product);
        frontLayout = (LinearLayout) rootView.findViewById(R.id.front_linear_layout);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        orderNumberText = (TextView) rootView.findViewById(R.id.tv_order_no);
        commentEdit = (EditText) rootView.findViewById(R.id.purchase_comment);
        categorySpinner = (Spinner) rootView.findViewById(R.id.category_spinner);
        vendorSpinner = (Spinner) rootView.findViewById(R.id.vendor_spinner);
        brokerSpinner = (Spinner) rootView.findViewById(R.id.broker_spinner);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.purchase_recycler_view);
        importNoteText = (TextView) rootView.findViewById(R.id.import_note_purchase);
        noteLayout = (RelativeLayout) rootView.findViewById(R.id.import_note_layout_purchase);
        noteText = (TextView) rootView.findViewById(R.id.note_text_purchase);
        previewButton = (Button) rootView.findViewById(R.id.purchase_order_preview);
        resetButton = (Button) rootView.findViewById(R.id.purchase_order_reset);
        submitButton = (Button) rootView.findViewById(R.id.purchase_order_submit);
        productHeader = (RelativeLayout) rootView.findViewById(R.id.product_header);
        dividerView = rootView.findViewById(R.id.horz_line_divider);
        resetLayout = (RelativeLayout) rootView.findViewById(R.id.layout_reset);
    }

    /**
     * Creates the helpers, restores the cart, configures the action bar and loads the print
     * settings. loadProducts relies on settings and catalogRepository from here.
     */
    private void initServices() {
        catalogItems = new ArrayList<ProductItem>();
        cartUtil = new CartManager(getActivity());
        appUtil = new AppUtils(getActivity());
        dashboardRepository = new UomManager(getActivity());
        cartStore = new CartPreferences(getActivity());
        // restoreCart moves items saved by rebuildCart back into the cart, so a cart survives the
        // trip to the add-vendor or add-broker screen. It uses only cartStore, so it can run
        // before productService exists.
        restoreCart();
        productService = new BusinessDatabaseHelper(getActivity());
        appUtil.isNetworkAvailable(getActivity());
        // The action bar is reached through the static MainActivity.instance, so this fragment
        // expects to be hosted there.
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.purchase_order_form));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.purchase_order_form));
        settings = new PrintSettings();
        // The settings loaded from the database replace the default object created on the line
        // before.
        settings = appUtil.loadSettingsFromDb();
        catalogRepository = new ProductSyncManager(getActivity());
    }

    private void setClickListeners() {
        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    private void loadProducts() {
        // getShowDiscount chooses the source list: cached base products from the sync manager, or
        // all products from the database.
        if (settings.getShowDiscount().equals(true))
            products = catalogRepository.getCachedBaseProducts();
        else
            products = productService.getAllProducts();
        if (products.size() > 0) {
            // Each product yields one catalog entry keyed by reference and description, with the
            // current inventory quantity as its price, so the stock builders can add purchased
            // amounts to it.
            for (int i = 0; i < products.size(); i++) {
                ProductItem productItem = new ProductItem();
                productItem.setDescription(products.get(i).getReference());
                productItem.setCategory(products.get(i).getDescription());
                productItem.setPrice(productService.getInventoryQuantity(products.get(i).getReference(), products.get(i).getDescription()));
                catalogItems.add(productItem);
            }
            // With products, the form sections show and the import note hides.
            dividerView.setVisibility(View.VISIBLE);
            noteLayout.setVisibility(View.GONE);
            resetLayout.setVisibility(View.VISIBLE);
            frontLayout.setVisibility(View.VISIBLE);
            productHeader.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            // With no products, the form hides and only the note and import hint show.
            dividerView.setVisibility(View.GONE);
            frontLayout.setVisibility(View.GONE);
            productHeader.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            resetLayout.setVisibility(View.GONE);
            noteLayout.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            importNoteText.setVisibility(View.VISIBLE);
            noteText.setText(getActivity().getString(R.string.note));
        }
    }

    /**
     * A bundle containing "flag" reopens a stored order and fills mode, ids, vendor and broker
     * details, stock status and template. Without it the order date is the current time. getInt
     * and getLong return 0 for missing keys, and a missing template reads as PRIMARY_ONLY.
     */
    private void readArguments() {
        selectedLanguage = new Language();
        languageList = new ArrayList<Language>();
        languagePreferences = new LanguagePreferences(getActivity());
        // Sets selectedLanguage and selectedLocale to the entry that matches the stored second
        // language, if any.
        populateLanguages(languagePreferences.getSecondLanguage());
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("flag")) {
                newOrder = bundle.getBoolean("isNewOrder");
                mode = bundle.getString("flag");
                orderId = bundle.getInt("order_id");
                orderDate = bundle.getString("order_date");
                note = bundle.getString("note");
                currencySymbol = bundle.getString("currency_symbol");
                vendorName = bundle.getString(VENDOR_NAME);
                vendorId = bundle.getInt("vendor_id");
                vendorCity = bundle.getString("vendor_city");
                vendorContact = bundle.getLong("vendor_contact");
                stockStatus = bundle.getString("order_stock_status");
                brokerName = bundle.getString(BROKER_NAME);
                brokerId = bundle.getInt("broker_id");
                template = bundle.getString(TEMPLATE) != null ? bundle.getString(TEMPLATE) : PRIMARY_ONLY;
                // An edit relabels submit as update. Copies and new orders keep the default label.
                if (!newOrder)
                    submitButton.setText(getActivity().getString(R.string.update));
            } else {
                orderDate = appUtil.getCurrentDateTime();
            }
        } else {
            orderDate = appUtil.getCurrentDateTime();
        }
    }

    /**
     * Spinner entries: 0 is the select prompt, 1 is add new vendor, and vendor names follow from 2
     * in repository order. The listener maps a name back to its vendor, so vendors must be loaded
     * before setupVendorSpinner runs.
     */
    private void loadVendors() {
        ArrayList<String> vendorsList = new ArrayList<String>();
        vendors = vendorRepository.getVendors();
        vendorsList.add(0, getActivity().getString(R.string.please_select_vendor));
        vendorsList.add(1, getActivity().getString(R.string.add_new_vendor));
        if (vendors.size() > 0) {
            for (int i = 0; i < vendors.size(); i++) {
                vendorsList.add(vendors.get(i).getName());
            }
        }
        setupVendorSpinner(vendorsList);
    }

    /**
     * Uses the same layout as loadVendors: the prompt, the add-new entry, then broker names from
     * CartFacade.getCartItems starting at position 2.
     */
    private void loadBrokers() {
        ArrayList<String> brokersList = new ArrayList<String>();
        CartFacade cartFacade = new CartFacade(getActivity());
        brokers = cartFacade.getCartItems();
        brokersList.add(0, getActivity().getString(R.string.please_select_broker_name));
        brokersList.add(1, getActivity().getString(R.string.add_new_broker));
        if (brokers.size() > 0) {
            for (int i = 0; i < brokers.size(); i++) {
                brokersList.add(brokers.get(i).getName());
            }
        }
        setupBrokerSpinner(brokersList);
    }

    /**
     * Selecting a name copies id, city and contact from the first vendor with that name. Choosing
     * add new vendor first saves the cart to the temp store with rebuildCart. It then opens the
     * add screen, returns the spinner to the prompt and stores the template, so that restoreCart
     * and onCreateOptionsMenu can bring both back.
     */
    private void setupVendorSpinner(final ArrayList<String> vendorList) {
        vendorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String vendorName = parent.getItemAtPosition(position).toString();
                for (int i = 0; i < vendors.size(); i++) {
                    if (vendors.get(i).getName().equals(vendorName)) {
                        vendorId = vendors.get(i).getVendorId();
                        vendorCity = vendors.get(i).getCity();
                        vendorContact = vendors.get(i).getContact();
                        break;
                    }
                }
                if (vendorName.equals(getActivity().getString(R.string.add_new_vendor))) {
                    rebuildCart();
                    appUtil.openScreen("Add New Vendor", null);
                    vendorSpinner.setSelection(0);
                    saveTemplate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, vendorList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        vendorSpinner.setAdapter(dataAdapter);
        // In update mode the stored vendor name is preselected by its adapter position. For an
        // edit the spinner is then locked, so the vendor cannot change.
        if (mode.equals(MODE_UPDATE)) {
            if (vendorName != null) {
                int spinnerPosition = dataAdapter.getPosition(vendorName);
                vendorSpinner.setSelection(spinnerPosition);
                if (!newOrder)
                    vendorSpinner.setEnabled(false);
            }
        }
    }

    /**
     * The next number is the last stored order's getDueDays plus one, or 1 when none is stored.
     * For example, a stored 41 gives "#42". An edit keeps its own id and restores its note. A copy
     * takes a new number but keeps the copied note. Any other form clears the comment.
     */
    private void setOrderNumber() {
        if (mode.equals(MODE_UPDATE)) {
            if (newOrder) {
                InvoiceDetails po = productService.getLastPurchaseOrder();
                if (po.getDueDays() == null) {
                    orderId = 1;
                } else {
                    orderId = po.getDueDays() + 1;
                }
                orderNumberText.setText(HASH + orderId);
            } else {
                orderNumberText.setText(HASH + String.valueOf(orderId));
            }
            commentEdit.setText(note);
        } else {
            InvoiceDetails po = productService.getLastPurchaseOrder();
            if (po.getDueDays() == null) {
                orderId = 1;
            } else {
                orderId = po.getDueDays() + 1;
            }
            orderNumberText.setText(HASH + orderId);
            commentEdit.setText(STRING_EMPTY);
        }
    }

    /**
     * Works like setupVendorSpinner for the broker id. In update mode with a stored broker name,
     * an edit locks the spinner only when that name is found. A name absent from the list
     * (position -1) leaves the spinner open so a broker can be chosen. All other cases leave it
     * enabled.
     */
    private void setupBrokerSpinner(final ArrayList<String> brokersList) {
        brokerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String brokerName = parent.getItemAtPosition(position).toString();
                for (int i = 0; i < brokers.size(); i++) {
                    if (brokers.get(i).getName().equals(brokerName)) {
                        brokerId = brokers.get(i).getBrokerId();
                        break;
                    }
                }
                if (brokerName.equals(getActivity().getString(R.string.add_new_broker))) {
                    rebuildCart();
                    appUtil.openScreen("Add New Broker", null);
                    brokerSpinner.setSelection(0);
                    saveTemplate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, brokersList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        brokerSpinner.setAdapter(dataAdapter);
        if (mode.equals(MODE_UPDATE)) {
            if (brokerName != null && !brokerName.equals(STRING_EMPTY)) {
                int spinnerPosition = dataAdapter.getPosition(brokerName);
                brokerSpinner.setSelection(spinnerPosition);
                if (!newOrder) {
                    if (spinnerPosition == -1) {
                        brokerSpinner.setEnabled(true);
                    } else {
                        brokerSpinner.setEnabled(false);
                    }
                } else {
                    brokerSpinner.setEnabled(true);
                }
            } else {
                brokerSpinner.setEnabled(true);
            }
        } else {
            brokerSpinner.setEnabled(true);
        }
    }

    /**
     * Stores the template in CartPreferences before leaving for an add screen. onCreateOptionsMenu
     * reads it back and clears it.
     */
    private void saveTemplate() {
        cartStore.setPurchaseTemplate(template);
    }

    /**
     * The listener has three cases. All categories shows the full product list, the select prompt
     * hides the list, and any other entry shows that category's products. In update mode
     * syncCartQuantities runs first, and cart quantities are written into the records before the
     * adapter is built.
     */
    private void setupCategorySpinner(final ArrayList<String> categoryList) {
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();

                if (item.equals(getActivity().getString(R.string.all_category))) {
                    dividerView.setVisibility(View.VISIBLE);
                    productHeader.setVisibility(View.VISIBLE);
                    noProductText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Boolean addStatus = true;
                    if (mode.equals(MODE_UPDATE)) {
                        syncCartQuantities();
                    }
                    // Quantities are copied only when the cart holds items. An empty cart leaves
                    // the products as loaded.
                    if (cartStore.loadCartItems().length() != 0) {
                        products = attachProductQuantities(products);
                    }
                    setupProductList(products);
                } else if (item.equals(getActivity().getString(R.string.select_category))) {
                    noProductText.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.GONE);
                    productHeader.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                    noProductText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    productHeader.setVisibility(View.VISIBLE);
                    if (mode.equals(MODE_UPDATE)) {
                        syncCartQuantities();
                    }
                    ArrayList<ProductRecord> categoryProducts;
                    // Both branches run the same getShowGst-dependent query. They differ only in
                    // whether cart quantities are attached.
                    if (cartStore.getCartCount() == 0) {
                        if (settings.getShowGst().equals(true)) {
                            categoryProducts = productService.getProductsByCategory(item, true);
                        } else {
                            categoryProducts = productService.getProductsByCategory(item, false);
                        }
                    } else {
                        if (settings.getShowGst().equals(true)) {
                            categoryProducts = productService.getProductsByCategory(item, true);
                        } else {
                            categoryProducts = productService.getProductsByCategory(item, false);
                        }
                        categoryProducts = attachProductQuantities(categoryProducts);
                    }
                    setupProductList(categoryProducts);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, categoryList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        categorySpinner.setAdapter(dataAdapter);
    }

    /**
     * In update mode with a new order (a copy), setOrderNumber has already moved orderId to
     * last + 1, so the copied order's id is read again from the arguments. An existing order uses
     * its own id.
     */
    private void syncCartQuantities() {
        // Every branch passes the full products list, whichever category is shown.
        if (mode.equals(MODE_UPDATE)) {
            if (newOrder) {
                cartUtil.applyOrderDefined(products, getArguments().getInt("order_id"));
            } else if (!newOrder) {
                cartUtil.applyOrderDefined(products, orderId);
            }
        } else {
            cartUtil.applyOrderDefined(products, orderId);
        }
    }

    /**
     * For each product, scans the stored cart for any entry whose product_ShortName equals the
     * product's description. It copies that entry's quantity, parsed as a float, into volume and
     * its unit into barcode, and a later matching entry overwrites an earlier one. The records are
     * changed in place and the same list is returned. A JSONException ends the scan, leaving the
     * products seen so far updated.
     */
    private ArrayList<ProductRecord> attachProductQuantities(ArrayList<ProductRecord> products) {
        try {
            for (int i = 0; i < products.size(); i++) {
                ProductRecord item = products.get(i);
                String name = item.getDescription();
                // The cart is read again for each product, so the cost grows with products times
                // cart entries.
                JSONArray jArray = cartStore.loadCartItems();
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject CartObject = jArray.getJSONObject(j);
                    String productName = CartObject.getString("product_ShortName");
                    if (productName.equals(name)) {
                        item.setVolume(Float.parseFloat(CartObject.getString("product_qty")));
                        item.setBarcode(CartObject.getString("unit_of_measurement"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Applies language aliases, then builds a new adapter with the current template each time,
     * replacing the one that selectTemplate updates.
     */
    private void setupProductList(ArrayList<ProductRecord> products) {
        final ArrayList<ProductRecord> items = applyProductAliases(products);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Stacking from the end lays the items out starting at the bottom of the view.
        layoutManager.setStackFromEnd(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        productAdapter = new PurchaseProductAdapter(getActivity(), items, template);
        recyclerView.setAdapter(productAdapter);
    }

    /**
     * Runs only when the database holds product language rows. For each product with a non-empty
     * reference, the alias for the selected language is written into its product code, changing
     * the records in place.
     */
    private ArrayList<ProductRecord> applyProductAliases(ArrayList<ProductRecord> products) {
        if (productService.getProductLanguageCount() > 0) {
            for (int i = 0; i < products.size(); i++) {
                ProductRecord aProduct = new ProductRecord();
                aProduct = products.get(i);
                if (aProduct.getReference() != null) {
                    if (!aProduct.getReference().equals(STRING_EMPTY)) {
                        String result = productService.getProductLanguageDefined(aProduct.getDescription(), aProduct.getReference(), selectedLanguage.getName(), selectedLanguage.getCode());
                        products.get(i).setProductCode(result);
                    }
                }
            }
        }
        return products;
    }

    /**
     * Routes the three form buttons. Reset asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_order_preview:
                showPreview();
                break;
            case R.id.purchase_order_reset:
                buildResetDialog().show();
                break;
            case R.id.purchase_order_submit:
                confirmAndSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog with the header text, one row per cart entry, and the optional
     * comment, quantity and volume sections. Rows are inflated through the adapter's getView into
     * a LinearLayout, so all of them are built at once.
     */
    private void showPreview() {
        String headerData = buildOrderHeader();
        ArrayList<ReportRow> items = buildPreviewItems();
        final Dialog previewDialog = new Dialog(getActivity());
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        previewDialog.setContentView(R.layout.dialog_preview_layout);
        previewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView dataTextView = (TextView) previewDialog.findViewById(R.id.preview_text_data);
        final LinearLayout productListView = (LinearLayout) previewDialog.findViewById(R.id.product_listview);
        final TextView totalQty = (TextView) previewDialog.findViewById(R.id.total_qty_value);
        final TextView totalWeight = (TextView) previewDialog.findViewById(R.id.total_weight_value);
        final TextView orderCommentValue = (TextView) previewDialog.findViewById(R.id.order_comment_value);
        final TextView orderCommentText = (TextView) previewDialog.findViewById(R.id.text3);
        final TextView totalQtyText = (TextView) previewDialog.findViewById(R.id.text1);
        final TextView totalWeightText = (TextView) previewDialog.findViewById(R.id.text2);
        final TextView totalVolume = (TextView) previewDialog.findViewById(R.id.total_volume_value);
        final TextView totalVolumeText = (TextView) previewDialog.findViewById(R.id.text4);
        final View horzLine3 = previewDialog.findViewById(R.id.horz_line3);
        final View horzLine1 = previewDialog.findViewById(R.id.line1_divider);
        final LinearLayout qtyLayout = (LinearLayout) previewDialog.findViewById(R.id.Qty_layout);
        final LinearLayout tWLayout = (LinearLayout) previewDialog.findViewById(R.id.total_weight);
        final LinearLayout tVolLayout = (LinearLayout) previewDialog.findViewById(R.id.total_volume);
        final RelativeLayout orderCommentLayout = (RelativeLayout) previewDialog.findViewById(R.id.order_Comment_layout);
        Button btnOk = (Button) previewDialog.findViewById(R.id.btn_close);
        ImageView closeBtn_std = (ImageView) previewDialog.findViewById(R.id.btnClose_std);
        closeBtn_std.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewDialog.dismiss();
            }
        });
        // An empty cart hides the product section and its divider, though the total helpers below
        // may show that divider again.
        if ((items.size() == 0)) {
            horzLine1.setVisibility(View.GONE);
            productListView.setVisibility(View.GONE);
        } else {
            productListView.setVisibility(View.VISIBLE);
            horzLine1.setVisibility(View.VISIBLE);
            // The product header line is added to the text only when there are rows under it.
            headerData = headerData + "\n\n" + getActivity().getString(R.string.product_selected_header);
            DialogProductAdapter productAdapter = new DialogProductAdapter(getActivity(),
                    R.layout.dialog_adapter_product, items, template);

            for (int i = 0; i < productAdapter.getCount(); i++) {
                View VItem = productAdapter.getView(i, null, productListView);
                productListView.addView(VItem);
            }
        }
        dataTextView.setText(headerData);
        // Both total helpers receive horzLine1 as their divider, so showTotalVolume, which runs
        // last, decides whether it shows.
        showComment(orderCommentValue, orderCommentText, orderCommentLayout, horzLine3);
        showTotalQuantity(totalQty, totalQtyText, qtyLayout, horzLine1);
        showTotalVolume(totalVolume, totalVolumeText, tVolLayout, horzLine1);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewDialog.dismiss();
            }
        });
        previewDialog.setCancelable(false);
        previewDialog.setCanceledOnTouchOutside(false);
        previewDialog.show();
    }

    /**
     * Shown when getShowDueDate is on and the cart has a total. Commas are removed, so "1,250"
     * shows as "1250". With the setting on but no total, the views keep their layout state.
     * Finally, the divider shows when any of four settings is on.
     */
    private void showTotalQuantity(TextView qtyValue, TextView qtyText, LinearLayout qtyLayout, View qtyDivider) {
        if (settings.getShowDueDate()) {
            String totalQty = cartStore.getTotalQuantity();
            if (totalQty != null && !totalQty.equals(STRING_EMPTY)) {
                String quantity = totalQty.contains(",") ? totalQty.replace(",", "") : totalQty;
                qtyValue.setVisibility(View.VISIBLE);
                qtyValue.setText(quantity);
                qtyText.setVisibility(View.VISIBLE);
                qtyLayout.setVisibility(View.VISIBLE);
                qtyDivider.setVisibility(View.VISIBLE);
            }
        } else {
            qtyValue.setVisibility(View.GONE);
            qtyLayout.setVisibility(View.GONE);
            qtyText.setVisibility(View.GONE);
            qtyDivider.setVisibility(View.GONE);
        }
        if (settings.getShowDueDate() || settings.getShowNotes() || settings.getShowWeight() || settings.getShowTaxSummary()) {
            qtyDivider.setVisibility(View.VISIBLE);
        } else {
            qtyDivider.setVisibility(View.GONE);
        }
    }

    /**
     * A total volume of "0" or an empty one stays hidden. For example, "12.5" shows as "12.5Ltr".
     * The last check decides the divider, as in showTotalQuantity.
     */
    private void showTotalVolume(TextView volumeValue, TextView volumeText, LinearLayout volumeLayout, View volumeDivider) {
        if (settings.getShowNotes()) {
            String volume = cartStore.getTotalVolume();
            if (volume != null && !volume.equals(STRING_EMPTY) && !volume.equals(ZERO)) {
                volumeValue.setVisibility(View.VISIBLE);
                volumeValue.setText(volume + "Ltr");
                volumeText.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.VISIBLE);
                volumeDivider.setVisibility(View.VISIBLE);
            }
        } else {
            volumeValue.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.GONE);
            volumeText.setVisibility(View.GONE);
            volumeDivider.setVisibility(View.GONE);
        }
        // Unlike in showTotalQuantity, getShowWeight takes no part in this divider rule.
        if (settings.getShowDueDate() || settings.getShowNotes() || settings.getShowTaxSummary()) {
            volumeDivider.setVisibility(View.VISIBLE);
        } else {
            volumeDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The comment section shows when the field is not empty, with the text trimmed.
     */
    private void showComment(TextView commentValue, TextView commentText, RelativeLayout orderCommentLayout, View horzLine) {
        if (!commentEdit.getText().toString().equals(STRING_EMPTY)) {
            String comment = commentEdit.getText().toString().trim();
            horzLine.setVisibility(View.VISIBLE);
            orderCommentLayout.setVisibility(View.VISIBLE);
            commentValue.setVisibility(View.VISIBLE);
            commentValue.setText(comment);
            commentText.setVisibility(View.VISIBLE);
        } else {
            commentValue.setVisibility(View.GONE);
            horzLine.setVisibility(View.GONE);
            orderCommentLayout.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the preview header: an optional prefix line, a "#number" line when getShowPaidStatus
     * is on, the display date, then the vendor and broker lines. For example, prefix "PO", paid
     * status on and a stored last number of 41 on a new order give "PO\n#42\n" before the date. It
     * also moves orderId to the next number unless editing. With no stored order it shows #1 and
     * leaves orderId alone.
     */
    private String buildOrderHeader() {
        InvoiceDetails po = productService.getLastPurchaseOrder();
        String prefix = settings.getOrderPrefix();
        String orderString = "";
        // The vendor branch adds a vendor line after the date and the other branch omits it. The
        // numbering logic is the same in both.
        if (vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) != null && !vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_vendor))) {
            Log.d("orderId", "" + po.getDueDays());
            if (po.getDueDays() != null) {
                // An edit keeps its own id here.
                if (mode.equals(MODE_UPDATE) && !newOrder) {
                } else {
                    orderId = po.getDueDays() + 1;
                }
                if (!prefix.equals(STRING_EMPTY)) {
                    if (!settings.getShowPaidStatus()) {
                        orderString += prefix + NEW_LINE;
                    } else {
                        orderString += prefix + NEW_LINE + HASH + orderId + NEW_LINE;
                    }
                } else {
                    if (!settings.getShowPaidStatus()) {
                        orderString += STRING_EMPTY + NEW_LINE;
                    } else {
                        orderString += HASH + orderId + NEW_LINE;
                    }
                }
            } else {
                if (prefix.equals(STRING_EMPTY)) {
                    if (!settings.getShowPaidStatus()) {
                        orderString += STRING_EMPTY + NEW_LINE;
                    } else {
                        orderString += HASH + 1 + NEW_LINE;
                    }
                } else {
                    if (!settings.getShowPaidStatus()) {
                        orderString += prefix + NEW_LINE;
                    } else {
                        orderString += prefix + NEW_LINE + HASH + 1 + NEW_LINE;
                    }
                }
            }
            orderString += appUtil.toDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.vendor_lable) + vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            // The broker line is added unless the broker prompt is selected.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) == null || !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                orderString += "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
        } else {
            if (po.getDueDays() != null) {
                if (mode.equals(MODE_UPDATE) && !newOrder) {
                } else {
                    orderId = po.getDueDays() + 1;
                }
                if (!prefix.equals(STRING_EMPTY)) {
                    if (!settings.getShowPaidStatus()) {
                        orderString += prefix + NEW_LINE;
                    } else {
                        orderString += prefix + NEW_LINE + HASH + orderId + NEW_LINE;
                    }
                } else {
                    if (!settings.getShowPaidStatus()) {
                        orderString += STRING_EMPTY + NEW_LINE;
                    } else {
                        orderString += HASH + orderId + NEW_LINE;
                    }
                }
            } else {
                if (prefix.equals(STRING_EMPTY)) {
                    if (!settings.getShowPaidStatus()) {
                        orderString += STRING_EMPTY + NEW_LINE;
                    } else {
                        orderString += HASH + 1 + NEW_LINE;
                    }
                } else {
                    if (!settings.getShowPaidStatus()) {
                        orderString += prefix + NEW_LINE;
                    } else {
                        orderString += prefix + NEW_LINE + HASH + 1 + NEW_LINE;
                    }
                }
            }
            orderString += appUtil.toDisplayDate(orderDate);
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) == null || !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                orderString += NEW_LINE + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
        }
        return orderString;
    }

    /**
     * Turns each cart entry into a preview row, with the name, the quantity as material, the
     * defined name as origin and the unit as warranty. An entry that lacks any of these keys is
     * logged and skipped, and the rest still appear.
     */
    private ArrayList<ReportRow> buildPreviewItems() {
        ArrayList<ReportRow> reportCartList = new ArrayList<ReportRow>();
        JSONArray jArray = cartStore.loadCartItems();
        String quantity, productName, unit, secondaryName;
        if (jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject CartObject = jArray.getJSONObject(i);
                    ReportRow reportRow = new ReportRow();
                    productName = CartObject.getString("product_ShortName");
                    quantity = CartObject.getString("product_qty");
                    secondaryName = CartObject.getString("defined");
                    unit = CartObject.getString("unit_of_measurement");
                    reportRow.setProductName(productName);
                    reportRow.setMaterial(quantity);
                    reportRow.setOrigin(secondaryName);
                    reportRow.setWarranty(unit);
                    reportCartList.add(reportRow);
                } catch (Exception e) {
                    Log.d("JSONException123", "" + e);
                }
            }
        }
        return reportCartList;
    }

    /**
     * Submission needs at least one cart item and a vendor other than the prompt. Otherwise a
     * toast says what is absent. Yes on the confirm dialog builds and saves the order through
     * shareOrderText.
     */
    private void confirmAndSubmit() {
        String message = getActivity().getString(R.string.Confirmation_msg);
        // Edits get the update wording. New orders and copies use the general confirmation.
        if (mode.equals(MODE_UPDATE) && !newOrder) {
            message = getActivity().getString(R.string.Confirmation_order_update);
        }
        if (cartStore.getCartCount() > 0) {
            if (vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) != null && !vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_vendor))) {
                android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.Confirmation)).setMessage(message).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareOrderText();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor_name), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the plain-text order, saves the order, and starts the share intent only after a
     * successful save. The order date is reset to the current time here, so the saved order
     * carries the submit time. Any exception outside the per-item loop is printed, and then
     * nothing is saved.
     */
    private void shareOrderText() {
        try {
            orderDate = appUtil.getCurrentDateTime();
            String prefix = settings.getOrderPrefix();
            InvoiceDetails po = productService.getLastPurchaseOrder();
            String orderString = STRING_EMPTY;
            // The number line uses the last stored number plus one, or 1, when getShowPaidStatus
            // is on. With it off the line is empty. A stored 41 gives "#42\n".
            if (po.getDueDays() != null) {
                Integer counterID = po.getDueDays() + 1;
                if (settings.getShowPaidStatus()) {
                    orderString += HASH + counterID + NEW_LINE;
                } else {
                    orderString += STRING_EMPTY + NEW_LINE;
                }
            } else {
                if (settings.getShowPaidStatus()) {
                    orderString += STRING_EMPTY + HASH + 1 + NEW_LINE;
                } else {
                    orderString += STRING_EMPTY + NEW_LINE;
                }
            }
            // Here the prefix follows the number line, while buildOrderHeader puts it first.
            if (!prefix.equals(STRING_EMPTY)) {
                orderString += prefix + NEW_LINE + appUtil.toDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.vendor_lable) + vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            } else {
                orderString += appUtil.toDisplayDate(orderDate) + "\n" + getActivity().getString(R.string.vendor_lable) + vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            }
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) == null || !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                orderString += NEW_LINE + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
            orderString += "\n\n" + getActivity().getString(R.string.product_selected_header);
            JSONArray jArray = cartStore.loadCartItems();
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject CartObject = jArray.getJSONObject(i);
                    String quantity = CartObject.getString("product_qty");
                    String label = CartObject.getString("product_ShortName");
                    String hindi = CartObject.getString("defined");
                    String unit = STRING_EMPTY;
                    // The unit is added only when the round-off setting is on. Otherwise unit
                    // stays empty and each line ends in "qty " with a trailing space.
                    if (settings.getShowRoundOff()) {
                        unit = CartObject.getString("unit_of_measurement");
                    }
                    // The template chooses each line's name. PRIMARY_ONLY, PRIMARY_PLUS_ALIAS and
                    // unknown values use the label. SECONDARY_ONLY and SECONDARY_PLUS_ALIAS use
                    // the defined name and fall back to the label when it is empty.
                    // BOTH_PRIMARY_SECONDARY gives "label(defined)". For example, label "Rice",
                    // defined "Chawal", quantity "5" and unit "Kg" give "Rice(Chawal) - 5 Kg".
                    switch (template) {
                        case PRIMARY_ONLY:
                            orderString += NEW_LINE + label + " - " + quantity + " " + unit;
                            break;
                        case SECONDARY_ONLY:
                            if (hindi == null || hindi.equals(STRING_EMPTY)) {
                                orderString += NEW_LINE + label + " - " + quantity + " " + unit;
                            } else {
                                orderString += NEW_LINE + hindi + " - " + quantity + " " + unit;
                            }
                            break;
                        case BOTH_PRIMARY_SECONDARY:
                            if (hindi == null || hindi.equals(STRING_EMPTY)) {
                                orderString += NEW_LINE + label + " - " + quantity + " " + unit;
                            } else {
                                orderString += NEW_LINE + label + "(" + hindi + ") - " + quantity + " " + unit;
                            }
                            break;
                        case SECONDARY_PLUS_ALIAS:
                            if (hindi == null || hindi.equals(STRING_EMPTY)) {
                                orderString += NEW_LINE + label + " - " + quantity + " " + unit;
                            } else {
                                orderString += NEW_LINE + hindi + " - " + quantity + " " + unit;
                            }
                            break;
                        case PRIMARY_PLUS_ALIAS:
                            orderString += NEW_LINE + label + " - " + quantity + " " + unit;
                            break;
                        default:
                            orderString += NEW_LINE + label + " - " + quantity + " " + unit;
                            break;
                    }
                } catch (Exception e) {
                    // A broken entry is logged and left out, and the other lines still follow.
                    Log.d("JSONException", "" + e);
                }
            }
            // Unlike in the preview, the quantity total keeps its commas here.
            if (settings.getShowDueDate()) {
                String totalQty = cartStore.getTotalQuantity();
                if (totalQty != null && !totalQty.equals(STRING_EMPTY)) {
                    orderString += "\n\n" + getActivity().getString(R.string.total_qty) + " " + totalQty;
                }
            } else {
                Log.d("TotalWeight", "" + settings.getShowWeight());
            }
            // Volume is added only when it is non-empty and not "0", as in the preview.
            if (settings.getShowNotes()) {
                String volume = cartStore.getTotalVolume();
                if (volume != null && !volume.equals(STRING_EMPTY) && !volume.equals("0")) {
                    orderString += "\n" + getActivity().getString(R.string.total_volume) + " " + volume + "Ltr";
                }
            }
            if (!commentEdit.getText().toString().equals(STRING_EMPTY)) {
                String comment = commentEdit.getText().toString().trim();
                orderString += "\n\n" + getActivity().getString(R.string.comment) + " " + comment;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, orderString);
            // An edit updates the stored order. New orders and copies insert a new one.
            if (mode.equals(MODE_UPDATE) && !newOrder) {
                updateOrderAndNavigate(intent);
            } else {
                submitNewOrder(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves an edited order under its existing id. saveOrder reports success with an empty string,
     * and any other value shows the failure toast. Stock rows are passed only when both the
     * inventory and add-stock-on-purchase settings are on. Otherwise null is passed for both.
     */
    private void updateOrderAndNavigate(Intent intent) {
        InvoiceDetails order = buildOrder(false);
        // The edited order keeps its own number, and parseCartItems labels each line with it.
        order.setDueDays(orderId);
        ArrayList<LineItem> items = parseCartItems(order);
        int result = 0;
        String isOrderSave;
        if (settings.getShowInventory() && settings.getShowHsn()) {
            // With condition true, the stock rows carry only the change from the stored lines when
            // stock was already added.
            ArrayList<ProductItem> pitems = buildCatalogItems(true);
            ArrayList<ProductInfo> purchaseItems = buildProductPurchases(true);
            isOrderSave = productService.saveOrder(order, items, pitems, purchaseItems);
        } else {
            isOrderSave = productService.saveOrder(order, items, null, null);
        }

        // On success the cart is cleared, this fragment is popped, and the share intent starts
        // with request code 0.
        if (isOrderSave.equals(STRING_EMPTY)) {
            resetForm();
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.order_saved),
                    Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
            startActivityForResult(intent, result);
        } else {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inserts the order header first, and -1 from insertPurchaseOrder counts as failure. The
     * header is then read back as the last purchase order so its number labels every line. The
     * lines and optional stock rows are saved in one saveSalesBatch call. Success clears the form,
     * reopens a fresh form and starts the share intent.
     */
    private void submitNewOrder(Intent intent) {
        InvoiceDetails order = buildOrder(true);
        if (productService.insertPurchaseOrder(order) != -1) {
            InvoiceDetails po = productService.getLastPurchaseOrder();
            ArrayList<LineItem> items = parseCartItems(po);
            String isOrderSave;
            // Stock rows are built with condition false, so each adds the full cart quantity to
            // the current stock.
            if (settings.getShowInventory() && settings.getShowHsn()) {
                ArrayList<ProductItem> pitems = buildCatalogItems(false);
                ArrayList<ProductInfo> purchaseItems = buildProductPurchases(false);
                isOrderSave = productService.saveSalesBatch(items, pitems, purchaseItems);
            } else {
                isOrderSave = productService.saveSalesBatch(items, null, null);
            }

            if (isOrderSave.equals(STRING_EMPTY)) {
                resetForm();
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.order_saved),
                        Toast.LENGTH_SHORT).show();
                appUtil.openScreen(SCREEN_TILE, null);
                startActivityForResult(intent, 0);
            } else {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.failed_msg),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * condition is true for a new order and false for an edit. An edit records the current time in
     * the EWayBill field, and a new order leaves it empty. The stock state depends only on the
     * add-stock setting, because the first part of the test adds nothing to the second. Vendor and broker
     * names come from the spinners. The broker prompt is stored as an empty string.
     */
    private InvoiceDetails buildOrder(Boolean condition) {
        InvoiceDetails order = new InvoiceDetails();
        order.setDispatchPlace(commentEdit.getText().toString().trim());
        if (condition) {
        }
        // The order's fields are reused. The date goes into buyer name, vendor contact into
        // timestamp, vendor city into doc series, and the currency symbol into ack number. The
        // cart's weight, volume and quantity totals go into ship-to address, export port and
        // ship-to pin, and the template into trans doc date.
        order.setBuyerName(orderDate);
        order.setTimestamp(vendorContact);
        order.setDocSeries(vendorCity);
        order.setAckNumber(dashboardRepository.getCurrency().getSymbol());
        order.setShipToAddress(cartStore.getTotalWeight());
        order.setExportPort(cartStore.getTotalVolume());
        order.setShipToPin(cartStore.getTotalQuantity());
        order.setTransDocDate(template);
        if ((condition && settings.getShowHsn()) || (settings.getShowHsn())) {
            order.setDispatchState(STOCK_ADDED);
        } else {
            order.setDispatchState(STOCK_NOT_ADDED);
        }
        if (condition) {
            order.setEWayBill(STRING_EMPTY);
        } else {
            order.setEWayBill(appUtil.getCurrentDateTime());
        }
        order.setBuyerState(vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()).toString());
        // vendorId goes into line count and brokerId into round off. Either is null when neither
        // the arguments nor a spinner match has set it.
        order.setLineCount(vendorId);
        order.setBuyerGstin(brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null
                && brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.please_select_broker_name))
                ? STRING_EMPTY : brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString());
        order.setRoundOff(brokerId);
        return order;
    }

    /**
     * Builds one stock-movement row for each cart entry that matches a catalog item on both code
     * and label. Brand holds the new stock and Category holds the purchased quantity. For example,
     * stock 10 and a cart qty of "1,5" (read as 15) give brand "25.0" and category "15.0". When
     * condition is true (an edit) and the stock was already added, the quantity is the change from
     * the stored line: stored 30 and now 20 give category "-10.0". Cart entries with no catalog
     * match produce no row. Any exception stops the loop, and the rows built up to that point are
     * returned.
     */
    private ArrayList<ProductInfo> buildProductPurchases(Boolean condition) {
        ArrayList<ProductInfo> pItems = new ArrayList<ProductInfo>();
        String productCode, productLabel;
        Double qty=0D;
        ArrayList<LineItem> purchaseOrderItems = new ArrayList<LineItem>();
        try {
            if (condition && stockStatus.equals(STOCK_ADDED)) {
                purchaseOrderItems = productService.getPurchaseOrderItems(orderId);
            }
            JSONArray jArray = cartStore.loadCartItems();
            for (int i = 0; i < jArray.length(); i++) {
                ProductInfo line = new ProductInfo();
                JSONObject CartObject = jArray.getJSONObject(i);
                productCode = CartObject.getString("product_code");
                productLabel = CartObject.getString("product_ShortName");
                String str = CartObject.getString("product_qty");
                if (str.contains(",")) {
                    str = str.replace(",", "");
                }
                // storedQuantity returns 0 when no stored line matches, so a product new to the
                // order adds its full quantity.
                qty = Double.parseDouble(str) - storedQuantity(purchaseOrderItems, productCode, productLabel);
                for (int j = 0; j < catalogItems.size(); j++) {
                    ProductItem item = catalogItems.get(j);
                    if (item.getDescription().equals(productCode) && item.getCategory().equals(productLabel)) {
                        line.setName(item.getDescription());
                        line.setHsn(item.getCategory());
                        // Each row is stamped with the current time and the fixed text "Product
                        // Purchased".
                        line.setSku(appUtil.getCurrentDateTime());
                        line.setSupplier("Product Purchased");
                        double currentPrice = item.getPrice();
                        line.setBrand(String.valueOf(currentPrice + qty));
                        line.setCategory(String.valueOf(qty));
                        pItems.add(line);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pItems;
    }

    /**
     * Maps each cart entry to a stored line. Quantity holds the order number, unit the product
     * name, discount the quantity, rate the total weight, weight the total volume, label the unit,
     * remark the code and description the defined name. storedQuantity reads remark, unit and
     * discount back by this same mapping. A null order falls back to orderId. Any exception ends
     * the loop and returns the lines built so far.
     */
    private ArrayList<LineItem> parseCartItems(InvoiceDetails order) {
        ArrayList<LineItem> items = new ArrayList<LineItem>();
        String productLabel;
        String productCode;
        String productDefined;
        Double productQty;
        Double totalWeight;
        Double totalVolume;
        Integer productOrderId;
        JSONArray jArray = cartStore.loadCartItems();
        if (jArray != null && jArray.length() > 0) {
            try {
                for (int i = 0; i < jArray.length(); i++) {
                    LineItem line = new LineItem();
                    JSONObject CartObject = jArray.getJSONObject(i);
                    productLabel = CartObject.getString("product_ShortName");
                    productCode = CartObject.getString("product_code");
                    productDefined = CartObject.getString("defined");
                    // Unlike in the stock builders, the quantity is parsed here without removing
                    // commas.
                    productQty = Double.parseDouble(CartObject.getString("product_qty"));
                    totalWeight = Double.parseDouble(CartObject.getString("total_weight"));
                    totalVolume = Double.parseDouble(CartObject.getString("total_volume"));
                    String orderMeasurement = CartObject.getString("unit_of_measurement");
                    line.setWeight(totalVolume);
                    line.setLabel(orderMeasurement);
                    if (order == null) {
                        productOrderId = orderId;
                    } else {
                        productOrderId = order.getDueDays();
                    }
                    line.setQuantity(productOrderId);
                    line.setUnit(productLabel);
                    line.setDiscount(productQty);
                    line.setRate(totalWeight);
                    line.setRemark(productCode);
                    line.setDescription(productDefined);
                    items.add(line);
                }
            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }
        return items;
    }

    /**
     * Builds the stock rows for each cart entry that matches a catalog item. When condition is
     * false, price is current stock plus the cart quantity. For example, 10 + 3 gives 13.0. When
     * condition is true and the stock was already added, price is current stock plus the change
     * from the product's stored line. For example, stored 30 and now 20 give current - 10.
     * stockStatus comes from the arguments and must be non-null on the condition-true path.
     */
    private ArrayList<ProductItem> buildCatalogItems(Boolean condition) {
        ArrayList<ProductItem> pItems = new ArrayList<ProductItem>();
        String productCode, productLabel;
        Double qty;
        ArrayList<LineItem> purchaseOrderItems = new ArrayList<LineItem>();
        try {
            if (condition && stockStatus.equals(STOCK_ADDED)) {
                // Stored lines are loaded only when editing an order whose stock was added,
                // because only that path moves stock by the change.
                purchaseOrderItems = productService.getPurchaseOrderItems(orderId);
            }
            JSONArray jArray = cartStore.loadCartItems();
            for (int i = 0; i < jArray.length(); i++) {
                ProductItem line = new ProductItem();
                JSONObject CartObject = jArray.getJSONObject(i);
                productCode = CartObject.getString("product_code");
                productLabel = CartObject.getString("product_ShortName");
                String str = CartObject.getString("product_qty");
                if (str.contains(",")) {
                    str = str.replace(",", "");
                }
                // For example, "1,200" with no stored line gives qty 1200, and a current stock of
                // 50 becomes 1250.0.
                qty = Double.parseDouble(str) - storedQuantity(purchaseOrderItems, productCode, productLabel);
                for (int j = 0; j < catalogItems.size(); j++) {
                    ProductItem item = catalogItems.get(j);
                    // Matching needs both the code and the name. A cart entry with no match adds
                    // nothing.
                    if (item.getDescription().equals(productCode) && item.getCategory().equals(productLabel)) {
                        double currentPrice = item.getPrice();
                        line.setDescription(item.getDescription());
                        line.setCategory(item.getCategory());
                        line.setPrice(currentPrice + qty);
                        pItems.add(line);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pItems;
    }

    /**
     * The quantity of the stored line with this product's code and name, or 0 when there is none.
     */
    private double storedQuantity(ArrayList<LineItem> storedItems, String productCode, String productLabel) {
        for (int k = 0; k < storedItems.size(); k++) {
            LineItem lineItem = storedItems.get(k);
            // Remark holds the code and unit holds the name, as parseCartItems writes them. The
            // first match wins.
            if (productCode.equals(lineItem.getRemark()) && productLabel.equals(lineItem.getUnit())) {
                return lineItem.getDiscount();
            }
        }
        return 0;
    }

    /**
     * Fills in empty defined names in the cart: an empty "defined" is looked up for the selected
     * language and written back with setItemDefined. onOptionsItemSelected calls it only for this
     * write-back, before switching to a secondary-name template, and ignores the returned rows. A
     * broken entry is logged and skipped.
     */
    private ArrayList<ReportRow> buildCartItemList() {
        ArrayList<ReportRow> reportCartList = new ArrayList<ReportRow>();
        JSONArray jArray = cartStore.loadCartItems();
        String productName, productQty, productDefined;
        if (jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject CartObject = jArray.getJSONObject(i);
                    ReportRow reportRow = new ReportRow();
                    Log.d("CartObject", "" + CartObject);
                    productName = CartObject.getString("product_ShortName");
                    productQty = CartObject.getString("product_qty");
                    if (CartObject.getString("defined").equals(STRING_EMPTY)) {
                        productDefined = productService.getProductDefined(productName, selectedLanguage.getName(), selectedLanguage.getCode());
                        cartStore.setItemDefined(productName, productDefined);
                    } else {
                        productDefined = CartObject.getString("defined");
                    }
                    reportRow.setOrigin(productDefined);
                    reportRow.setProductName(productName);
                    reportRow.setMaterial(productQty);
                    reportCartList.add(reportRow);
                } catch (Exception e) {
                    Log.d("JSONException123", "" + e);
                }
            }
        }
        return reportCartList;
    }

    /**
     * Clears the cart and returns the vendor and broker spinners to their prompts. Selecting
     * category 1 again fires the listener, which redraws the full list with the cleared cart.
     */
    private void resetForm() {
        cartStore.clearAll();
        brokerSpinner.setSelection(0);
        vendorSpinner.setSelection(0);
        categorySpinner.setSelection(1);
        commentEdit.setText(STRING_EMPTY);
    }

    /**
     * Yes clears the cart and reopens the form. In update mode the original arguments are passed
     * again and the stored note is restored, so the edit restarts from the stored order. Otherwise
     * a blank form opens.
     */
    private android.support.v7.app.AlertDialog buildResetDialog() {
        android.support.v7.app.AlertDialog deleteDialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(R.string.reset_products)).setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                cartStore.clearAll();
                if (!mode.equals(MODE_UPDATE)) {
                    commentEdit.setText(STRING_EMPTY);
                    appUtil.openScreen(SCREEN_TILE, null);
                } else {
                    commentEdit.setText(note);
                    appUtil.openScreen(SCREEN_TILE, getArguments());
                }
                dia.dismiss();
            }
        }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                dia.dismiss();
            }
        }).create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        return deleteDialog;
    }

    /**
     * Copies the cart into the temp store before the form leaves for an add screen. The temp store
     * is cleared first, then each cart entry is added as a one-element JSON array string.
     * restoreCart reverses this when the form is rebuilt.
     */
    private void rebuildCart() {
        cartStore.clearTempCartItems();
        JSONArray cartItems = cartStore.loadCartItems();
        if (cartItems.length() > 0) {
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONArray jArray = new JSONArray();
                    JSONObject listItem = cartItems.getJSONObject(i);
                    jArray.put(listItem);
                    String cartItem = jArray.toString();
                    Log.d("cartItem", "" + cartItem);
                    cartStore.addTempCartItem(cartItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(STRING_EMPTY, "setShoppingCart: " + cartStore.getCartItems());
    }

    /**
     * Clears the cart, adds each entry from getCartItems back as a one-element JSON array string,
     * and finally clears the temp items. initServices calls it before any product list reads the
     * cart.
     */
    private void restoreCart() {
        cartStore.clearCartItems();
        JSONArray cartItems = cartStore.getCartItems();
        if (cartItems.length() > 0) {
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONArray jArray = new JSONArray();
                    JSONObject listItem = cartItems.getJSONObject(i);
                    jArray.put(listItem);
                    String cartItem = jArray.toString();
                    Log.d("cartItem1234242", "" + cartItem);
                    cartStore.addCartItem(cartItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cartStore.clearTempCartItems();
    }

    /**
     * Shows the overflow only when products exist, and the three secondary-name items only when
     * product language rows exist and a second language is set. Titles combine string resources
     * with selectedLocale. In update mode the template comes from the arguments, defaulting to
     * PRIMARY_ONLY, and its radio icon is set. Otherwise a template stored by saveTemplate is
     * taken once and cleared, or PRIMARY_ONLY is used.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The overflow is made visible here, and the product check below may hide it again.
        MenuItem item = menu.findItem(R.id.menu_overflow).setVisible(true);
        secondaryItem = menu.findItem(R.id.only_secondary);
        primaryItem = menu.findItem(R.id.only_primary);
        primarySecondaryItem = menu.findItem(R.id.primary_secondary);
        secondaryAliasItem = menu.findItem(R.id.secondary_alias);
        primaryAliasItem = menu.findItem(R.id.primary_alias);
        if (productService.hasProducts() == 0) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
            if (productService.getProductLanguageCount() > 0 && languagePreferences.getSecondLanguage() != null && !languagePreferences.getSecondLanguage().equals(STRING_EMPTY)) {
                secondaryItem.setVisible(true);
                secondaryAliasItem.setVisible(true);
                primarySecondaryItem.setVisible(true);
            } else {
                secondaryItem.setVisible(false);
                secondaryAliasItem.setVisible(false);
                primarySecondaryItem.setVisible(false);
            }
        }
        secondaryItem.setTitle(getActivity().getString(R.string.only) + selectedLocale);
        primaryItem.setTitle(getActivity().getString(R.string.only) + "English");
        primarySecondaryItem.setTitle(getActivity().getString(R.string.both) + "English" + getActivity().getString(R.string.and) + selectedLocale);
        secondaryAliasItem.setTitle(selectedLocale + getActivity().getString(R.string.and) + getActivity().getString(R.string.alias));
        primaryAliasItem.setTitle("English" + getActivity().getString(R.string.and) + getActivity().getString(R.string.alias));
        if (mode.equals(MODE_UPDATE)) {
            if (getArguments() != null)
                template = getArguments().containsKey(TEMPLATE) && getArguments().getString(TEMPLATE) != null ? getArguments().getString(TEMPLATE) : PRIMARY_ONLY;
            switch (template) {
                case PRIMARY_ONLY:
                    primaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
                    secondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primarySecondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    break;
                case SECONDARY_ONLY:
                    secondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
                    primaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primarySecondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    break;
                case BOTH_PRIMARY_SECONDARY:
                    primarySecondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
                    secondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    break;
                case SECONDARY_PLUS_ALIAS:
                    secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
                    secondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primarySecondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    break;
                case PRIMARY_PLUS_ALIAS:
                    primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
                    secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    secondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primarySecondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    break;
                default:
                    primaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
                    secondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primarySecondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                    break;
            }
        } else {
            if (cartStore.getPurchaseTemplate() == null || cartStore.getPurchaseTemplate().equals(STRING_EMPTY)) {
                template = PRIMARY_ONLY;
                primaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
                secondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                primarySecondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            } else {
                template = cartStore.getPurchaseTemplate();
                cartStore.clearPurchaseTemplate();
                primaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
                secondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                primarySecondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
                primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            }
        }
        // Posted so it runs after the menu views exist. Returning false leaves the long click
        // unconsumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View menuItemView = MainActivity.instance.findViewById(R.id.menu_overflow);
                if (menuItemView != null)
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
            }
        });
    }

    /**
     * Each template item sets template and passes its value to selectTemplate. In update mode the
     * secondary-name choices first fill empty defined names in the cart with buildCartItemList.
     * The overflow itself and unknown ids return true without changing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String screenName = "";
        switch (item.getItemId()) {
            case R.id.menu_overflow:
                Log.d("", "menu_purcahse");
                return true;
            case R.id.only_secondary:
                if (mode.equals(MODE_UPDATE)) {
                    buildCartItemList();
                }
                template = SECONDARY_ONLY;
                screenName = SECONDARY_ONLY;
                break;
            case R.id.primary_secondary:
                if (mode.equals(MODE_UPDATE)) {
                    buildCartItemList();
                }
                template = BOTH_PRIMARY_SECONDARY;
                screenName = BOTH_PRIMARY_SECONDARY;
                break;
            case R.id.only_primary:
                template = PRIMARY_ONLY;
                screenName = PRIMARY_ONLY;
                break;
            case R.id.secondary_alias:
                if (mode.equals(MODE_UPDATE)) {
                    buildCartItemList();
                }
                template = SECONDARY_PLUS_ALIAS;
                screenName = SECONDARY_PLUS_ALIAS;
                break;
            case R.id.primary_alias:
                template = PRIMARY_PLUS_ALIAS;
                screenName = PRIMARY_PLUS_ALIAS;
                break;
            default:
                return true;
        }
        selectTemplate(screenName, item);
        return true;
    }

    /**
     * Marks only the chosen item's icon as selected, then switches the adapter's display mode and
     * redraws it. productAdapter is created in setupProductList, so the product list must have
     * been built first.
     */
    private void selectTemplate(String screenName, MenuItem item) {
        secondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        primaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        primarySecondaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        item.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
        productAdapter.setDisplayMode(screenName);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one Language per entry of the fixed name list, taking name and English name from
     * language_array and locale_array at the same index. Both resources must have at least
     * thirteen entries in the same order. The entry whose locale_array value equals the given
     * locale becomes selectedLanguage, and its name from the fixed list becomes selectedLocale.
     * With no match, both stay as created.
     */
    private void populateLanguages(String locale) {
        String[] locales = new String[]{"Arabic", "Bengali", "Dutch", "English", "French", "Hindi", "Indonesian", "Korean", "Portuguese", "Russian", "Spanish", "Turkish", "Urdu"};
        List<String> locallist = Arrays.asList(locales);
        ArrayList<String> localelist = new ArrayList<String>(locallist);
        for (int i = 0; i < localelist.size(); i++) {
            String localeString = getActivity().getResources().getStringArray(R.array.locale_array)[i];
            Language language = new Language();
            language.setCode(localelist.get(i));
            language.setName(getActivity().getResources().getStringArray(R.array.language_array)[i]);
            language.setEnglishName(getActivity().getResources().getStringArray(R.array.locale_array)[i]);
            languageList.add(language);
            if (localeString.equals(locale)) {
                selectedLanguage.setCode(localelist.get(i));
                selectedLanguage.setName(getActivity().getResources().getStringArray(R.array.language_array)[i]);
                selectedLanguage.setEnglishName(getActivity().getResources().getStringArray(R.array.locale_array)[i]);
                selectedLocale = localelist.get(i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics each time the fragment resumes.
        Analytics.getInstance().trackScreen(SCREEN_TILE);
    }
}
