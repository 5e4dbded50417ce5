/*
 * Android screen for building a sales order from stocked products. It loads each product with its
 * on-hand quantity, lets the user pick a customer and fill a JSON cart kept by CartPreferences,
 * then previews, shares and saves the order. onCreateView runs initServices, then setupList binds
 * the views and, through loadCustomers and loadProducts, reads the fragment arguments that choose
 * between a new order, an existing order being updated, and a reopened draft. Submitting builds a
 * plain-text summary for an ACTION_SEND intent and may check stock against the productList
 * snapshot. It then writes the order header, line items, commission row and optional stock
 * changes, and shares only after a successful write. Line items store their stock change as a
 * signed quantity in their notes, which later updates read back.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Commission.presenter.CommissionPresenter;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.Util.LayoutAnimator;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.ProductDialogAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.SalesOrderAdapter2;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderInventoryFragment extends Fragment implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener, View.OnClickListener {
    private View rootView;
    /**
     * Supplies the company currency; its symbol is used for new orders and written into the
     * commission row.
     */
    private UomManager companyInfo;
    /**
     * Main data source: products with codes, inventory quantities, commissions, the last order
     * number and new order inserts.
     */
    private BusinessDatabaseHelper orderHelper;
    /**
     * JSON cart that preview, share text, line items and stock checks all read. Its entries carry
     * keys such as product_code, product_ShortName, product_qty, product_rate, product_amount,
     * product_comm, total_weight, total_volume and unit_of_measurement.
     */
    private CartPreferences cart;
    /**
     * One entry per product, filled in loadProducts with the on-hand quantity stored in its price.
     * Stock checks and stock updates read quantities from here, so they see stock as it stood when
     * the form loaded, not live values.
     */
    private ArrayList<ProductItem> productList;
    private ArrayList<CustomerDetails> customers;
    private ArrayList<String> customerNames;
    /**
     * actionFlag starts as "" so the many actionFlag.equals("update") checks work when the screen
     * opens without arguments; commType and stockStatus are set only by readArguments.
     */
    private String commType, actionFlag = "", orderDate, note, currencySymbol, partyName, stockStatus;
    private Bundle arguments;
    /**
     * Overwritten by fillAddresses, which uses it only to hold the address rows saved on an order.
     */
    private InvoiceDetails orderItem;
    private CustomerPresenter customerDb;
    private SpreadsheetExporter orderDb;
    private ProductSyncManager productDb;
    private CommissionPresenter commissionDb;
    AppUtils formatter;
    EditText commentEdit;
    /**
     * Stays null until loadProducts builds it; onCreateOptionsMenu hides the scanner while it is
     * null.
     */
    SalesOrderAdapter2 salesAdapter;
    private Button submitButton, resetButton, detailAmountButton, previewButton;
    private RecyclerView productRecycler;
    TextView importNoteText,noteText;
    ProgressDialog progressDialog;
    private CartManager calculator;
    /**
     * Loaded once in initServices. Its flags decide which totals show, whether stock is checked or
     * deducted, and whether commission rates apply.
     */
    private PrintSettings settings = null;
    RelativeLayout salesRelativeLayout, importNoteLayout,salesRelative,buttonBarLayout;
    LinearLayout commentLayout;
    ImportDataFragment settingsHelper;
    private SearchView searchView;
    /**
     * orderId comes from the arguments when an order or draft is reopened; buildPreviewHeader can
     * replace it with the next order number, and drafts use it as the draft's id.
     */
    private Integer orderId, customerId;
    /**
     * Defaults to true, but readArguments replaces it with the Bundle value, which is false when
     * the flag key is present and this key is not.
     */
    private Boolean isNewOrder = true;
    /**
     * Set by submitOrder; buildOrderItem and buildOrderFromForm read its phone, email and GSTIN,
     * so they must run after submitOrder has set it.
     */
    private CustomerDetails selectedCustomer;
    private CustomerSearchableSpinner customerSpinner;
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * scanMessage holds a pending toast for showScanResult; the four address strings are outputs
     * of loadCustomerAddresses and fillAddresses, reset at the start of each call.
     */
    private String scanMessage, billingAddress, shippingAddress, billingAddressText, shippingAddressText;
    /**
     * Static, so it outlives a single fragment instance; initServices resets it to false and
     * readArguments sets it from the arguments.
     */
    public static Boolean isDraft = false;
    /**
     * Static views assigned in bindViews so the static refreshAmountSummary can update the amount
     * bar; they hold the views of the most recently bound instance.
     */
    public static LinearLayout buttonLayout, amountLayout;
    public static TextView amountText, qtyText;
    public static View amountDivider;


    /**
     * Must run after bindViews because it changes submitButton and customerSpinner; loadProducts
     * calls it. Arguments are read only when a "flag" key is present, and absent keys then yield
     * Bundle defaults: 0 for ints, false for booleans and null for strings.
     */
    private void readArguments() {
        if (getArguments() != null) {
            arguments = getArguments();
            if (arguments.containsKey("flag")) {
                stockStatus = arguments.getString("order_stock_status");
                commType = arguments.getString("comm_type");
                actionFlag = arguments.getString("flag");
                orderId = arguments.getInt("order_id");
                orderDate = arguments.getString("order_date");
                note = arguments.getString("note");
                currencySymbol = arguments.getString("currency_symbol");
                partyName = arguments.getString("order_party_name");
                customerId = arguments.getInt("customer_id");
                isNewOrder = arguments.getBoolean("isNewOrder");
                arguments.getString("active_url");
                isDraft = arguments.getBoolean("isDraft");

                // A reopened draft keeps the customer editable and shows the save label; a saved
                // order shows the update label and locks the customer.
                if (!isNewOrder) {
                    if (isDraft) {
                        submitButton.setText(getActivity().getString(R.string.save_rate));
                        customerSpinner.setEnabled(true);
                    } else {
                        submitButton.setText(getActivity().getString(R.string.update));
                        customerSpinner.setEnabled(false);
                    }
                }

                // The spinner selects by a model built from the saved party name and customer id,
                // since only these two come with the arguments.
                CustomerDetails model = new CustomerDetails();
                model.setName(partyName);
                model.setId(customerId);

                customerSpinner.selectCustomer(model);
                CustomerDetails customer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner
                        .getSelectedItemPosition());
                // If selection left the spinner on a nameless entry or the hint placeholder, it is
                // unlocked again so the user can still choose a customer.
                if (customer.getName() == null || customer.getName()
                        .equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    customerSpinner.setEnabled(true);
                }
            }
        }
    }

    /**
     * Creates the helpers and loads settings; every later step depends on these objects. isDraft
     * is reset here because it is static and could still hold the previous screen's value.
     */
    private void initServices() {
        isDraft = false;
        productList = new ArrayList<>();
        orderDb = new SpreadsheetExporter(getActivity());
        cart = new CartPreferences(getActivity());
        settingsHelper = new ImportDataFragment();
        // A tap outside does not dismiss the progress dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getActivity().getString(R.string.please_wait));
        formatter = new AppUtils(getActivity());
        formatter.isNetworkAvailable(getActivity());
        orderHelper = new BusinessDatabaseHelper(getActivity());
        companyInfo = new UomManager(getActivity());
        calculator = new CartManager(getActivity());
        productDb = new ProductSyncManager(subscriptions, getActivity());
        commissionDb = new CommissionPresenter(getActivity());
        settings = new PrintSettings();
        // Settings are read once here, so changes made elsewhere take effect only when the form is
        // created again.
        settings = formatter.loadSettingsFromDb();
    }

    /**
     * bindViews must come first, since the listeners, layout manager and loadCustomers all use the
     * bound views.
     */
    private void setupList() {
        bindViews();
        setupClickListeners();

        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        // With reverse layout and stack-from-end, item 0 sits at the bottom and the list fills
        // upward from the end of the screen.
        layout.setReverseLayout(true);
        layout.setStackFromEnd(true);
        productRecycler.setLayoutManager(layout);
        loadCustomers();
    }

    /**
     * Entry point for the form's content: it gates everything on the customer count, then loads
     * products.
     */
    private void loadCustomers() {
        customerDb.setCustomerId(1);
        // With a zero count, the "party" empty state is shown and products are never loaded, so
        // salesAdapter stays null and the scanner menu item stays hidden.
        if (customerDb.countCustomersById() == 0) {
            showEmptyState("party");
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.show();
                }
            });

            // The form is made visible before loadProducts, which can still switch to the product
            // empty state when there are no products.
            showProductList();
            salesRelativeLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            buttonBarLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            setupCustomerTitle();
            loadProducts();
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Title shown on the searchable customer picker.
     */
    private void setupCustomerTitle() {
        customerSpinner.setTitle(getActivity().getString(R.string.customer_names));
    }

    /**
     * Hides the order form and shows the import note. The "product" state shows the product note;
     * any other value shows the party-name note.
     */
    private void showEmptyState(String currentState) {
        searchView.setVisibility(View.GONE);
        importNoteLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.GONE);
        customerSpinner.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        buttonBarLayout.setVisibility(View.GONE);
        noteText.setVisibility(View.VISIBLE);
        importNoteText.setVisibility(View.VISIBLE);

        if (currentState.equals("product")) {
            noteText.setText(getResources().getString(R.string.note));
        } else {
            noteText.setText(getResources().getString(R.string.note_party_name));
        }
    }

    /**
     * Reads the arguments, snapshots every product with its stock into productList, and builds the
     * adapter for either an update or a new order.
     */
    private void loadProducts() {
        Boolean isGrouped = false;
        // Arguments are read here, so the action flag, order id and draft state are known before
        // the branch below is chosen.
        readArguments();
        ArrayList<ProductRecord> createOrderProduct = orderHelper.getProductsWithCode();
        ArrayList<ProductRecord> draftProducts = new ArrayList<>();

        ArrayList<ProductRecord> totalList = new ArrayList<>();

        // With no products, loading ends in the empty state. The product and update branches
        // below run only with a filled list.
        if (createOrderProduct.size() > 0) {
            searchView.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            salesRelativeLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            buttonBarLayout.setVisibility(View.VISIBLE);

            showProductList();
            // Products are grouped with isGrouped false, and only the first element of the
            // returned pair, the product list, is used.
            draftProducts = (ArrayList<ProductRecord>) calculator.groupProductsByName(createOrderProduct, isGrouped).first;

            for (int i = 0; i < draftProducts.size(); i++) {
                // unit holds the product reference and code holds its description; the stock
                // checks match cart entries against these.
                ProductItem newModel = new ProductItem();
                newModel.setUnit(draftProducts.get(i).getReference());
                newModel.setCode(draftProducts.get(i).getDescription());
                newModel.setReorderLevel(draftProducts.get(i).getReorderQty());
                // On-hand quantity for this reference and description; it is kept in the
                // ProductItem's price and also in the record's tax rate field.
                Double qty = orderHelper.getInventoryQuantity(draftProducts.get(i).getReference(),
                        draftProducts.get(i).getDescription());
                newModel.setPrice(qty);
                draftProducts.get(i).setTaxRate(qty);

                productList.add(newModel);
            }

            totalList = draftProducts;
            ArrayList<ProductRecord> updatedList = new ArrayList<>();

            // Update branch: the saved order's lines are merged into the product list before the
            // adapter is built.
            if (actionFlag.equals("update")) {

                // The split-mode setting chooses which calculator merges the saved order into the
                // list; both get the order id and the new and draft states.
                if (settings.getSplitMode()) {
                    updatedList = calculator.applyOrderItems(totalList, orderId, isNewOrder, isDraft);
                } else {
                    updatedList = calculator.applyOrderAmounts(totalList, orderId, isNewOrder, isDraft);
                }
                // Restores the saved note and refreshes the amount bar from the cart's current
                // totals.
                commentEdit.setText(note);
                refreshAmountSummary();
                amountLayout.setVisibility(View.VISIBLE);
                productRecycler.setHasFixedSize(true);

                // With the showQrCode setting on, commission rates are attached to the merged
                // list.
                if (settings.getShowQrCode()) {
                    updatedList = applyProductRates(updatedList);
                }

                // stockStatus is passed only for an existing order; a new order gets null.
                if (isNewOrder) {
                    salesAdapter = new SalesOrderAdapter2(this.getContext(), updatedList, false, currencySymbol, null);

                } else {
                    salesAdapter = new SalesOrderAdapter2(this.getContext(), updatedList, false, currencySymbol, stockStatus);

                }
            } else {
                // New order: the currency comes from company settings and the order date is taken
                // as now.
                currencySymbol = companyInfo.getCurrency().getSymbol();
                orderDate = formatter.getCurrentDateTime();
                productRecycler.setHasFixedSize(true);

                if (settings.getShowQrCode()) {
                    draftProducts = applyProductRates(draftProducts);
                }

                // The same adapter type is built with true in the third argument here and false in
                // the update branch.
                salesAdapter = new SalesOrderAdapter2(this.getContext(), draftProducts, true, currencySymbol, null);

            }

            productRecycler.setAdapter(salesAdapter);

        } else {
            showEmptyState("product");
        }

    }

    /**
     * Attaches commission data to records in place and returns the same list. Nothing happens when
     * no product commissions exist.
     */
    private ArrayList<ProductRecord> applyProductRates(ArrayList<ProductRecord> list) {
        if (orderHelper.getProductCommissionCount() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ProductRecord object = new ProductRecord();
                object = list.get(i);
                // Records without a reference are skipped, because commissions are looked up by
                // description and reference.
                if (object.getReference() != null && !object.getReference().equals("")) {
                    ArrayList<ProductCategory> tempProducts = orderHelper.getCommissions(object.getDescription(),
                            object.getReference());
                    if (tempProducts.size() > 0) {
                        // Only the first matching commission record is used; its weight, level and
                        // description go into mrp, unitCode and tag.
                        list.get(i).setMrp(tempProducts.get(0).getWeight());
                        list.get(i).setUnitCode(tempProducts.get(0).getLevel());
                        list.get(i).setTag(tempProducts.get(0).getDescription());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Confirmation dialog for the reset button; it can be closed only through its buttons.
     */
    private AlertDialog buildResetDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getActivity()
                .getResources().getString(R.string.reset_products))
                .setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the cart and the adapter's quantities, then resets the rates and
                        // comment.
                        clearProducts();
                        resetRates();
                        commentEdit.setText("");

                        // When editing an order, the reset restores the saved note instead of
                        // leaving the comment empty.
                        if (actionFlag.equals("update")) {
                            commentEdit.setText(note);
                        }

                        // Reopens the form screen with the same arguments, so an order being
                        // edited loads again from its saved state.
                        formatter.openScreen("Order Form(Inventory)", arguments);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Switches from the empty-state note to the customer picker; the caller controls the other
     * form parts.
     */
    private void showProductList() {
        importNoteLayout.setVisibility(View.GONE);
        customerSpinner.setVisibility(View.VISIBLE);
        noteText.setVisibility(View.GONE);
        importNoteText.setVisibility(View.GONE);
    }

    /**
     * Looks up every view from rootView, including the static views used by refreshAmountSummary.
     */
    private void bindViews() {
        searchView = (SearchView) rootView.findViewById(R.id.sales_search_product);
        productRecycler = (RecyclerView) rootView
                .findViewById(R.id.sales_card_recycler_view);
        submitButton = (Button) rootView.findViewById(R.id.sales_submit);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.sales_btnLayout);
        customerSpinner = (CustomerSearchableSpinner) rootView.findViewById(R.id.nameSpinner_sales);
        previewButton = (Button) rootView.findViewById(R.id.sales_preview);
        commentEdit = (EditText) rootView.findViewById(R.id.sales_comment);
        salesRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.salesRelativeLayout);

        importNoteLayout = (RelativeLayout) rootView.findViewById(R.id.sales_import_note_layout);
        importNoteText = (TextView) rootView.findViewById(R.id.sales_import_note);
        noteText = (TextView) rootView.findViewById(R.id.sales_note_text);
        resetButton = (Button) rootView.findViewById(R.id.sales_reset);
        detailAmountButton = (Button) rootView.findViewById(R.id.sales_detail_amount);
        salesRelative = (RelativeLayout) rootView.findViewById(R.id.sales_relative);
        amountLayout = (LinearLayout) rootView.findViewById(R.id.sales_amount_layout);
        amountText = (TextView) rootView.findViewById(R.id.sales_amount_text_value);
        qtyText = (TextView) rootView.findViewById(R.id.sales_qty_text_value);
        amountDivider = (View) rootView.findViewById(R.id.sales_line2);
        buttonBarLayout = (RelativeLayout) rootView.findViewById(R.id.sales_layout_btn);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);

        // The search view is set up here because it must be bound first.
        setupSearchView();
    }

    /**
     * Makes the search field always expanded and transparent, routes typing to the adapter filter,
     * and keeps the keyboard hidden when the screen opens.
     */
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);

        // The platform search plate id is looked up by name at runtime; the lookup can find no
        // view, hence the null check before styling it.
        int searchPlateId = searchView.getContext().getResources().getIdentifier(
                "android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);

        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }

        // Search configuration comes from the host activity's searchable info.
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        // Typing reaches onQueryTextChange, which filters the adapter, and closing reaches
        // onClose.
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Focus is cleared and the keyboard hidden so the search field does not grab input when
        // the form opens.
        searchView.setFocusable(false);
        searchView.clearFocus();

        InputMethodManager mgr = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * forSupportFragment routes the scanner's result to this fragment's onActivityResult rather
     * than the activity's.
     */
    private void scanBarcode() {
        IntentIntegrator.forSupportFragment(SalesOrderInventoryFragment.this).initiateScan();
    }

    /**
     * All four buttons share the onClick switch.
     */
    private void setupClickListeners() {
        submitButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        detailAmountButton.setOnClickListener(this);
    }

    /**
     * Shows sub-total, tax and grand total for the cart. Tax is shown as 0.00 and taxTotal stays
     * 0.0, so the grand total equals the sub-total.
     */
    private void showAmountDetail() {
        Double grandTotal = 0.0;
        Double subTotal = 0.0;
        Double taxTotal = 0.0;
        // The symbol here comes from the active currency in the database, while the preview uses
        // the currencySymbol field.
        Currency info = orderHelper.getActiveCurrency();

        final Dialog dialog = new Dialog(getActivity());

        // hide the default title for Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.amount_detail_layout); //load layout for Dialog

        // stretch the dialog to the full width
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);

        // The dialog closes only through its close icon.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        //get view items from the dialog layout
        final ImageView closeButton = (ImageView) dialog.findViewById(R.id.cross_dialog);
        final TextView taxValue = (TextView) dialog.findViewById(R.id.tax_value);
        final TextView subTotalValue = (TextView) dialog.findViewById(R.id.sub_total_value);
        final TextView grandTotalValue = (TextView) dialog.findViewById(R.id.grand_total_amount_value);

        // Set Values to views
        taxValue.setText(info.getSymbol() + " " + "0.00");
        String amountString = cart.getTotalAmount();
        subTotalValue.setText(info.getSymbol() + " " + formatter.formatPrice(amountString));

        // Commas are removed before parsing, so "1,250.50" becomes 1250.5 and the grand total is
        // 1250.5. If parsing fails, the grand total stays 0.0.
        try {
            if (amountString.contains(",")) {
                amountString = amountString.replace(",", "");
            }
            subTotal = Double.parseDouble(amountString);
            grandTotal = taxTotal + subTotal;

        } catch (Exception e) {
            e.printStackTrace();
        }
        grandTotalValue.setText(info.getSymbol() + " " + formatter.formatPrice(String.valueOf(grandTotal)));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Empties the stored cart and has the adapter reset its quantity strings and redraw.
     */
    private void clearProducts() {
        cart.clearCartItems();
        salesAdapter.initQuantityStrings();
        salesAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the stored cart entries, then has the adapter reset its per-item values and redraw.
     */
    private void resetRates() {
        JSONArray cartItems = cart.loadCartItems();
        if (cartItems.length() > 0) {
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONObject productObject = cartItems.getJSONObject(i);
                    productObject.put("", "product_rate");
                    productObject.put("product_amount", "0");
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }
        salesAdapter.resetItemValues();
        salesAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the header and rows first; buildPreviewHeader can replace the orderId field with the
     * next order number.
     */
    private void showPreview() {
        String headerText = buildPreviewHeader();
        ArrayList<ReportRow> rowItems = buildPreviewItems();

        FragmentActivity activity = getActivity();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preview_layout);
        dialog.getWindow().setLayout(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView text = (TextView) dialog.findViewById(R.id.preview_text_data);
        LinearLayout textListView = (LinearLayout) dialog.findViewById(R.id.product_listview);
        TextView headerTitle = (TextView) dialog.findViewById(R.id.product_header);
        TextView amountText = (TextView) dialog.findViewById(R.id.total_amount_value);
        TextView qtyText = (TextView) dialog.findViewById(R.id.total_qty_value);
        TextView weightText = (TextView) dialog.findViewById(R.id.total_weight_value);
        TextView commentText = (TextView) dialog.findViewById(R.id.order_comment_value);
        TextView commentHeader = (TextView) dialog.findViewById(R.id.text3);
        TextView amountHeader = (TextView) dialog.findViewById(R.id.text);
        TextView qtyHeader = (TextView) dialog.findViewById(R.id.text1);
        TextView weightHeader = (TextView) dialog.findViewById(R.id.text2);
        TextView volumeText = (TextView) dialog.findViewById(R.id.total_volume_value);
        TextView volumeHeader = (TextView) dialog.findViewById(R.id.text4);
        View horizontal1 = (View) dialog.findViewById(R.id.horz_line3);
        View horizontal2 = (View) dialog.findViewById(R.id.line1_divider);
        LinearLayout amountLayout = (LinearLayout) dialog.findViewById(R.id.amount_layout);
        LinearLayout qtyLayout = (LinearLayout) dialog.findViewById(R.id.Qty_layout);
        LinearLayout weightLayout = (LinearLayout) dialog.findViewById(R.id.total_weight);
        RelativeLayout commentLayout = (RelativeLayout) dialog.findViewById(R.id.order_Comment_layout);
        LinearLayout volumeLayout = (LinearLayout) dialog.findViewById(R.id.total_volume);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_close);
        ImageView btnClose_std = (ImageView) dialog.findViewById(R.id.btnClose_std);
        btnClose_std.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With an empty cart, the product header, list and its divider are hidden.
        if (rowItems.size() == 0) {
            headerTitle.setVisibility(View.GONE);
            horizontal2.setVisibility(View.GONE);
            textListView.setVisibility(View.GONE);
        } else {
            headerTitle.setVisibility(View.VISIBLE);
            textListView.setVisibility(View.VISIBLE);
            horizontal2.setVisibility(View.VISIBLE);
            // Rows are added straight into a LinearLayout, each made by the adapter's getView with
            // no recycled view, so every row is drawn inside the dialog.
            ProductDialogAdapter assetsAdapter =
                    new ProductDialogAdapter(getActivity(),
                            R.layout.adapter_product_dialog, rowItems, false, currencySymbol);
            for (int i = 0; i < assetsAdapter.getCount(); i++) {
                View v = assetsAdapter.getView(i, null, textListView);
                textListView.addView(v);
            }
        }

        text.setText(headerText);

        // The comment row uses its own divider; the quantity, weight, volume and amount rows share
        // horizontal2.
        setupCommentRow(commentText, commentHeader, commentLayout, horizontal1);

        // Each of the following setters ends by applying the same rule to the shared divider, so
        // it ends up visible when any of the quantity, weight, total or amount settings is on.
        setupQtyRow(qtyText, qtyHeader, qtyLayout, horizontal2);

        setupWeightRow(weightText, weightHeader, weightLayout, horizontal2);

        setupVolumeRow(volumeText,volumeHeader,volumeLayout,horizontal2);


        setupAmountRow(amountText, amountHeader, amountLayout, horizontal2);

        //if button is clicked, close the custom dialog
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The preview closes only through its two close controls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the total quantity when its setting is on and the cart has one; commas are removed, so
     * "1,200" shows as 1200. With the setting on but no quantity, the row keeps its layout
     * default.
     */
    private void setupQtyRow(TextView qtyText, TextView qtyHeader, LinearLayout
            qtyLayout, View horizontal) {
        if (settings.getShowQuantity()) {
            String totalQty = cart.getTotalQuantity();
            if (totalQty != null && !totalQty.equals("")) {
                if (totalQty.contains(",")) {
                    totalQty = totalQty.replace(",", "");
                }
                qtyLayout.setVisibility(View.VISIBLE);
                qtyText.setVisibility(View.VISIBLE);
                qtyText.setText(totalQty);
                qtyHeader.setVisibility(View.VISIBLE);
                horizontal.setVisibility(View.VISIBLE);
            }
        } else {
            qtyText.setVisibility(View.GONE);
            qtyLayout.setVisibility(View.GONE);
            qtyHeader.setVisibility(View.GONE);
            horizontal.setVisibility(View.GONE);
        }

        // Shared-divider rule, repeated in each row setter so the last call decides.
        if (settings.getShowQuantity() || settings.getShowWeight() || settings.getShowTotal()
                || settings.getShowAmount()) {
            horizontal.setVisibility(View.VISIBLE);
        } else {
            horizontal.setVisibility(View.GONE);
        }
    }

    /**
     * Shows total weight with " Kg" when its setting is on and the weight is neither empty nor
     * "0"; "2.5" shows as "2.5 Kg".
     */
    private void setupWeightRow(TextView weightText, TextView weightHeader, LinearLayout
            weightLayout, View horizontal) {
        if (settings.getShowWeight()) {
            String totalWeight = cart.getTotalWeight();
            if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                weightText.setVisibility(View.VISIBLE);
                weightText.setText(totalWeight + " Kg");
                weightHeader.setVisibility(View.VISIBLE);
                weightLayout.setVisibility(View.VISIBLE);
                horizontal.setVisibility(View.VISIBLE);
            }

        } else {
            weightText.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
            weightHeader.setVisibility(View.GONE);
            horizontal.setVisibility(View.GONE);
        }

        if (settings.getShowQuantity() || settings.getShowWeight() || settings.getShowTotal()
                || settings.getShowAmount()) {
            horizontal.setVisibility(View.VISIBLE);
        } else {
            horizontal.setVisibility(View.GONE);
        }
    }

    /**
     * The volume row follows the getShowTotal setting and appends " Ltr"; an empty or "0" volume
     * keeps the row's layout default.
     */
    private void setupVolumeRow(TextView volumeText, TextView volumeHeader, LinearLayout
            volumeLayout, View horizontal) {
        if (settings.getShowTotal()) {
            String totalVolume = cart.getTotalVolume();
            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                volumeText.setVisibility(View.VISIBLE);
                volumeText.setText(totalVolume + " Ltr");
                volumeHeader.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.VISIBLE);
                horizontal.setVisibility(View.VISIBLE);
            }
        } else {
            volumeText.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.GONE);
            volumeHeader.setVisibility(View.GONE);
            horizontal.setVisibility(View.GONE);
        }

        if (settings.getShowQuantity() || settings.getShowWeight() || settings.getShowTotal()
                || settings.getShowAmount()) {
            horizontal.setVisibility(View.VISIBLE);
        } else {
            horizontal.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the trimmed comment with its own divider when the comment box is not empty, and hides
     * all four otherwise.
     */
    private void setupCommentRow(TextView commentText, TextView commentHeader, RelativeLayout
            commentLayout, View horizontal) {
        if (!commentEdit.getText().toString().equals("")) {
            String comment = commentEdit.getText().toString().trim();
            horizontal.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(comment);
            commentHeader.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
            horizontal.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            commentHeader.setVisibility(View.GONE);
        }
    }

    /**
     * The total is read only when the amount setting is on, because the assignment sits after the
     * && check; an empty, null or "0" total hides the row.
     */
    private void setupAmountRow(TextView amountText, TextView amountHeader, LinearLayout
            amountLayout, View horizontal) {
        String totalAmount;
        if (settings.getShowAmount() && (totalAmount = cart.getTotalAmount()) != null
                && !totalAmount.equals("") && !totalAmount.equals("0")) {
            amountText.setVisibility(View.VISIBLE);
            amountText.setText(currencySymbol + " " + formatter.formatPrice(totalAmount));
            amountLayout.setVisibility(View.VISIBLE);
            amountHeader.setVisibility(View.VISIBLE);
            horizontal.setVisibility(View.VISIBLE);
        } else {
            amountText.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);
            amountHeader.setVisibility(View.GONE);
            horizontal.setVisibility(View.GONE);
        }

        if (settings.getShowQuantity() || settings.getShowWeight() || settings.getShowTotal()
                || settings.getShowAmount()) {
            horizontal.setVisibility(View.VISIBLE);
        } else {
            horizontal.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each cart entry into a preview row. Each entry has its own try, so a bad entry is
     * logged and skipped while the rest still show.
     */
    private ArrayList<ReportRow> buildPreviewItems() {
        ArrayList<ReportRow> list = new ArrayList<ReportRow>();
        JSONArray cartItems = cart.loadCartItems();

        if (cartItems.length() > 0) {
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONObject productObject = cartItems.getJSONObject(i);
                    ReportRow model = new ReportRow();

                    String text = productObject.getString("product_ShortName");
                    String value = productObject.getString("product_qty");

                    model.setProductName(text);
                    model.setMaterial(value);
                    model.setWarranty(productObject.getString("unit_of_measurement"));

                    // Entries without a rate show "0" for both rate and amount.
                    if (productObject.getString("product_rate").equals("")) {
                        model.setGrade("0");
                        model.setColor("0");
                    } else {
                        Double rate = Double.parseDouble(productObject.getString("product_rate"));
                        // US symbols keep a dot as the decimal sign in any locale; a rate of 12.5
                        // shows as "12.50".
                        String rateValue = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(rate);
                        model.setGrade(rateValue);

                        // The amount is parsed only when a rate is present.
                        Double amount = Double.parseDouble(productObject.getString("product_amount"));
                        String amountValue = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
                        model.setColor(amountValue);
                    }
                    list.add(model);
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }
        return list;
    }

    /**
     * Builds the preview heading from the prefix, the order number, the date and, for a chosen
     * customer, the name and addresses. A null last-order number means no order exists yet, so #1
     * is shown.
     */
    private String buildPreviewHeader() {
        String headerText;
        InvoiceDetails orderItem = orderHelper.getLastOrder();
        String prefix = settings.getPrefix();
        CustomerDetails customer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner
                .getSelectedItemPosition());

        // A chosen customer, not the hint placeholder, gets the name and address lines.
        if (customer.getName() != null && !customer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            Log.d("orderId", "" + orderItem.getDueDays());
            if (orderItem.getDueDays() != null) {
                // New orders, and forms not opened for update, take the last order's number plus
                // one and store it in the orderId field; a reopened existing order keeps its own
                // id.
                if (!actionFlag.equals("update") || isNewOrder) {
                    orderId = orderItem.getDueDays() + 1;
                }
                // The number line appears only when getShowBalance is on. With prefix "SO" and
                // last order 41 this gives "SO\n#42\n"; with no prefix and the setting off, the
                // heading starts empty.
                if (!prefix.equals("")) {
                    headerText = settings.getShowBalance() ? prefix + "\n#" + orderId + "\n" :
                            prefix + "\n";
                } else {
                    headerText = settings.getShowBalance() ? "#" + orderId + "\n" : "";
                }
            } else {
                // No earlier order, so the first number shown is #1.
                if (!prefix.equals("")) {
                    headerText = settings.getShowBalance() ? prefix + "\n#" + 1 + "\n" :
                            prefix + "\n";
                } else {
                    headerText = settings.getShowBalance() ? "#1\n" : "";
                }
            }
            // Date, then the customer line, then addresses through buildPreviewText.
            headerText += formatter.toDisplayDate(orderDate) + "\n";
            headerText += getActivity().getString(R.string.customer_name_preview) + " " + customer
                    .getName();
            headerText = buildPreviewText(headerText, customer);
        } else {
            // Without a chosen customer, the heading ends with the date and no trailing newline.
            if (orderItem.getDueDays() != null) {
                if (!actionFlag.equals("update") || isNewOrder) {
                    orderId = orderItem.getDueDays() + 1;
                }

                if (!prefix.equals("")) {
                    headerText = settings.getShowBalance() ? prefix + "\n#" + orderId + "\n" :
                            prefix + "\n";
                } else {
                    headerText = settings.getShowBalance() ? "#" + orderId + "\n" : "";
                }
                headerText += formatter.toDisplayDate(orderDate);
            } else {
                if (!prefix.equals("")) {
                    headerText = settings.getShowBalance() ? prefix + "\n#" + 1 + "\n" :
                            prefix + "\n";
                } else {
                    headerText = settings.getShowBalance() ? "#1\n" : "";
                }
                headerText += formatter.toDisplayDate(orderDate);
            }
        }
        return headerText;
    }

    /**
     * An existing order being updated shows the addresses saved on that order; anything else shows
     * the customer's current addresses.
     */
    private String buildPreviewText(String previewText, CustomerDetails customer) {
        if (actionFlag.equals("update") && !isNewOrder) {
            previewText = appendFilledAddresses(previewText);
        } else {
            previewText = appendAddressText(previewText, customer);
        }
        return previewText;
    }

    /**
     * Appends non-blank billing and shipping lines, each on a new line after its label.
     */
    private String appendAddressText(String previewText, CustomerDetails customer) {
        loadCustomerAddresses(customer.getCustomerId());
        if (!billingAddress.trim().equals("")) {
            previewText = previewText + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " "
                    + billingAddress;
        }
        if (!shippingAddress.trim().equals("")) {
            previewText = previewText + "\n" + getActivity().getString(R.string.shipping_address_order_detail)
                    + " " + shippingAddress;
        }

        return previewText;
    }

    /**
     * Both address fields are reset first, so a customer with no addresses does not inherit the
     * last customer's text.
     */
    private void loadCustomerAddresses(String customerId) {
        Customer billingCustomer = new Customer();
        Customer shippingCustomer = new Customer();
        billingAddress = "";
        shippingAddress = "";

        ArrayList<Customer> customerAddresses = new ArrayList<Customer>();
        // A null or empty id skips the lookup and leaves both addresses empty.
        if (customerId != null && !customerId.equals("")) {
            customerAddresses = customerDb.findCustomerAddresses(customerId);
        }

        if (customerAddresses != null && customerAddresses.size() > 0) {
            for (int i = 0; i < customerAddresses.size(); i++) {
                // Later rows of the same type replace earlier ones, and unknown types are ignored.
                switch (customerAddresses.get(i).getAddressType()) {
                    case "billing":
                        billingCustomer = customerAddresses.get(i);
                        break;
                    // Falls through to the shipping case, so one billingShippingSame row fills
                    // both addresses.
                    case "billingShippingSame":
                        billingCustomer = customerAddresses.get(i);
                    case "shipping":
                        shippingCustomer = customerAddresses.get(i);
                        break;
                }
            }

            // Runs only when at least one address row exists.
            setAddresses(billingCustomer, shippingCustomer);
        }
    }

    /**
     * Joins street, area, landmark, city and pincode with " , " and skips blank parts; street "A",
     * no area or landmark, city "B" and pincode "1" give "A , B , 1".
     */
    private void setAddresses(Customer billingCustomer, Customer shippingCustomer) {
        if (billingCustomer != null) {

            // Street starts the text; later parts either start it, when it is still blank, or are
            // appended.
            if (billingCustomer.getStreet() != null && !billingCustomer.getStreet().trim().equals("")) {
                billingAddress = billingCustomer.getStreet();
            }

            if (billingCustomer.getArea() != null && !billingCustomer.getArea().trim().equals("")) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingCustomer.getArea();
                } else {
                    billingAddress += " , " + billingCustomer.getArea();
                }
            }

            if (billingCustomer.getLandmark() != null && !billingCustomer.getLandmark().trim().equals
                    ("")) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingCustomer.getLandmark();
                } else {
                    billingAddress += " , " + billingCustomer.getLandmark();
                }
            }

            if (billingCustomer.getCity() != null && !billingCustomer.getCity().trim().equals("")) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingCustomer.getCity();
                } else {
                    billingAddress += " , " + billingCustomer.getCity();
                }
            }

            if (billingCustomer.getPincode() != null && !billingCustomer.getPincode().trim().equals
                    ("")) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingCustomer.getPincode();
                } else {
                    billingAddress += " , " + billingCustomer.getPincode();
                }
            }
        }

        // Shipping text is built from the same parts in the same order.
        if (shippingCustomer != null) {
            if (shippingCustomer.getStreet() != null && !shippingCustomer.getStreet().trim().equals("")) {
                shippingAddress = shippingCustomer.getStreet();
            }

            if (shippingCustomer.getArea() != null && !shippingCustomer.getArea().trim().equals("")) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = shippingCustomer.getArea();
                } else {
                    shippingAddress += " , " + shippingCustomer.getArea();
                }
            }

            if (shippingCustomer.getLandmark() != null && !shippingCustomer.getLandmark().trim()
                    .equals("")) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = shippingCustomer.getLandmark();
                } else {
                    shippingAddress += " , " + shippingCustomer.getLandmark();
                }
            }

            if (shippingCustomer.getCity() != null && !shippingCustomer.getCity().trim().equals("")) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = shippingCustomer.getCity();
                } else {
                    shippingAddress += " , " + shippingCustomer.getCity();
                }
            }

            if (shippingCustomer.getPincode() != null && !shippingCustomer.getPincode().trim().equals
                    ("")) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = shippingCustomer.getPincode();
                } else {
                    shippingAddress += " , " + shippingCustomer.getPincode();
                }
            }
        }
    }

    /**
     * Loads the order's saved addresses, then appends non-blank billing and shipping lines after
     * their labels.
     */
    private String appendFilledAddresses(String previewText) {
        fillAddresses();
        if (!billingAddressText.trim().equals("")) {
            previewText = previewText + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " "
                    + billingAddressText;
        }

        if (!shippingAddressText.trim().equals("")) {
            previewText = previewText + "\n" + getActivity().getString(R.string.shipping_address_order_detail)
                    + " " + shippingAddressText;
        }

        return previewText;
    }

    /**
     * Reads the address rows saved with the order by orderId; each row's extra6 holds its address
     * type.
     */
    private void fillAddresses() {
        orderItem = new InvoiceDetails();
        billingAddressText = "";
        shippingAddressText = "";
        CustomField billingCustomer = new CustomField();
        CustomField shippingCustomer = new CustomField();

        if (orderDb.getOrderAddresses(orderId) != null) {
            orderItem.setItems(orderDb.getOrderAddresses(orderId));
        }

        if (orderItem.getItems() != null && orderItem.getItems().size() > 0) {
            for (int i = 0; i < orderItem.getItems().size(); i++) {
                switch (orderItem.getItems().get(i).getExtra6()) {
                    case "billing":
                        billingCustomer = orderItem.getItems().get(i);
                        break;

                    // Falls through, so a billingShippingSame row fills both billing and shipping.
                    case "billingShippingSame":
                        billingCustomer = orderItem.getItems().get(i);
                    case "shipping":
                        shippingCustomer = orderItem.getItems().get(i);
                        break;
                }
            }
            // Runs only when the order has address rows; otherwise both texts stay empty.
            applyCustomFields(billingCustomer, shippingCustomer);
        }
    }

    /**
     * Joins extra1, extra2, extra4, extra3 and extra5, in that order, with " , " and skips blank
     * values.
     */
    private void applyCustomFields(CustomField billingCustomer, CustomField shippingCustomer) {
        if (billingCustomer != null) {
            if (billingCustomer.getExtra1() != null && !billingCustomer.getExtra1().trim().equals
                    ("")) {
                billingAddressText = billingCustomer.getExtra1();
            }

            if (billingCustomer.getExtra2() != null && !billingCustomer.getExtra2().trim().equals
                    ("")) {
                if (billingAddressText.trim().equals("")) {
                    billingAddressText = billingCustomer.getExtra2();
                } else {
                    billingAddressText += " , " + billingCustomer.getExtra2();
                }
            }

            if (billingCustomer.getExtra4() != null && !billingCustomer.getExtra4().trim().equals
                    ("")) {
                if (billingAddressText.trim().equals("")) {
                    billingAddressText = billingCustomer.getExtra4();
                } else {
                    billingAddressText += " , " + billingCustomer.getExtra4();
                }
            }

            if (billingCustomer.getExtra3() != null && !billingCustomer.getExtra3().trim().equals
                    ("")) {
                if (billingAddressText.trim().equals("")) {
                    billingAddressText = billingCustomer.getExtra3();
                } else {
                    billingAddressText += " , " + billingCustomer.getExtra3();
                }
            }

            if (billingCustomer.getExtra5() != null && !billingCustomer.getExtra5().trim().equals
                    ("")) {
                if (billingAddressText.trim().equals("")) {
                    billingAddressText = billingCustomer.getExtra5();
                } else {
                    billingAddressText += " , " + billingCustomer.getExtra5();
                }
            }
        }

        // Shipping text uses the same field order.
        if (shippingCustomer != null) {
            if (shippingCustomer.getExtra1() != null && !shippingCustomer.getExtra1().trim()
                    .equals("")) {
                shippingAddressText = shippingCustomer.getExtra1();
            }

            if (shippingCustomer.getExtra2() != null && !shippingCustomer.getExtra2().trim().equals
                    ("")) {
                if (shippingAddressText.trim().equals("")) {
                    shippingAddressText = shippingCustomer.getExtra2();
                } else {
                    shippingAddressText += " , " + shippingCustomer.getExtra2();
                }
            }

            if (shippingCustomer.getExtra4() != null && !shippingCustomer.getExtra4().trim().equals
                    ("")) {
                if (shippingAddressText.trim().equals("")) {
                    shippingAddressText = shippingCustomer.getExtra4();
                } else {
                    shippingAddressText += " , " + shippingCustomer.getExtra4();
                }
            }

            if (shippingCustomer.getExtra3() != null && !shippingCustomer.getExtra3().trim().equals
                    ("")) {
                if (shippingAddressText.trim().equals("")) {
                    shippingAddressText = shippingCustomer.getExtra3();
                } else {
                    shippingAddressText += " , " + shippingCustomer.getExtra3();
                }
            }

            if (shippingCustomer.getExtra5() != null && !shippingCustomer.getExtra5().trim().equals
                    ("")) {
                if (shippingAddressText.trim().equals("")) {
                    shippingAddressText = shippingCustomer.getExtra5();
                } else {
                    shippingAddressText += " , " + shippingCustomer.getExtra5();
                }
            }
        }
    }

    /**
     * Asks for confirmation before submitting. The cart must hold at least one entry and a real
     * customer must be chosen; otherwise a toast names what is missing.
     */
    private void confirmSubmit() {
        String messageText = getActivity().getString(R.string.Confirmation_msg);
        // An existing order being updated gets the update wording.
        if (actionFlag.equals("update") && !isNewOrder) {
            messageText = getActivity().getString(R.string.Confirmation_order_update);
        }
        CustomerDetails selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner
                .getSelectedItemPosition());
        if (cart.getCartCount() > 0) {
            if (selectedCustomer.getName() != null && !selectedCustomer.getName()
                    .equals(getActivity().getString(R.string.hint_customer_spinner))) {
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.Confirmation)).setMessage(messageText)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface
                                .OnClickListener() {
                            // The order is built, checked and saved only after the user confirms.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                submitOrder();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface
                                .OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string
                        .please_select_customer_toast), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the shareable order text, then routes to the update path or the new-order path, both
     * of which save before sharing.
     */
    private void submitOrder() {
        String orderText;
        String prefix = settings.getPrefix();
        // Stores the chosen customer for buildOrderItem and buildOrderFromForm, which run later in
        // this flow.
        selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition
                (customerSpinner.getSelectedItemPosition());

        if (!prefix.equals("")) {
            orderText = prefix + "\n"
                        + formatter.toDisplayDate(orderDate) + "\n"
                        + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName() + "\n";

        } else {
            orderText = formatter.toDisplayDate(orderDate) + "\n"
                        + getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getName() + "\n";
        }

        // Adds address lines the same way the preview does.
        orderText = buildPreviewText(orderText, selectedCustomer);

        JSONArray cartItems = cart.loadCartItems();
        if (cartItems.length() > 0) {
            orderText = orderText + "\n" + getActivity().getString(R.string.order_products);
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONObject productObject = cartItems.getJSONObject(i);
                    String qty = productObject.getString("product_qty");
                    String shortName = productObject.getString("product_ShortName");
                    String unit = "";

                    // The unit of measure appears only with getShowSignature on; otherwise a blank
                    // unit stays in the line.
                    if (settings.getShowSignature()) {
                        unit = productObject.getString("unit_of_measurement");
                    }

                    // Lines without a rate read as "name-qty unit".
                    if (productObject.getString("product_rate").equals("")) {
                        orderText += "\n" + shortName + "-" + qty + " " + unit;
                    } else {
                        String rate = productObject.getString("product_rate");
                        String amount = productObject.getString("product_amount");
                        Double rateValue = Double.parseDouble(rate);
                        // This DecimalFormat uses the default locale, so a rate of 12.5 gives
                        // "12.50", or "12,50" where a comma is the decimal sign.
                        String newRate = new DecimalFormat("0.00").format(rateValue);

                        if (settings.getShowRate()) {
                            orderText = orderText + "\n" + shortName + "-" + qty + " " + unit +
                                        "@" + newRate + "=" + currencySymbol + " " + amount + "\n";
                        } else {
                            orderText += "\n" + shortName + "-" + qty + " " + unit + "@" + newRate
                                         + "\n";
                        }
                    }
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }

        // Each total is added only when its setting is on and the cart value is present and, for
        // amount, weight and volume, not "0".
        if (settings.getShowAmount()) {
            String totalAmount = cart.getTotalAmount();
            if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                orderText = orderText + "\n" + getActivity().getString(R.string.total_amount);
                orderText = orderText + currencySymbol + " " + formatter.formatPrice(totalAmount);
            }
        }

        if (settings.getShowQuantity()) {
            String totalQty = cart.getTotalQuantity();
            if (totalQty != null && !totalQty.equals("")) {
                orderText = orderText + "\n" + getActivity().getString(R.string.total_qty);
                orderText = orderText + " " + totalQty;
            }
        }

        if (settings.getShowWeight()) {
            String totalWeight = cart.getTotalWeight();
            if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                orderText = orderText + "\n" + getActivity().getString(R.string.total_weight)
                            + " " + totalWeight + "Kg";
            }
        } else {
            Log.d("TotalWeight", "" + settings.getShowWeight());
        }

        if (settings.getShowTotal()) {
            String totalVolume = cart.getTotalVolume();
            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                orderText = orderText + "\n" + getActivity().getString(R.string.total_volume)
                            + " " + totalVolume + "Ltr";
            }
        }

        // A non-empty comment is appended trimmed.
        if (!commentEdit.getText().toString().equals("")) {
            String comment = commentEdit.getText().toString().trim();
            orderText = orderText + "\n" + getActivity().getString(R.string.comment);
            orderText = orderText + " " + comment;
        }

        // The text goes out as plain text through the system share sheet, started only after the
        // order is saved.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, orderText);

        // Only an existing, non-draft order takes the update path; new orders and drafts are
        // inserted as new orders.
        if (actionFlag.equals("update") && !isNewOrder && !isDraft) {
            checkStockAndShare(intent);
        } else {
            validateAndShare(intent);
        }
    }

    /**
     * Passing false runs the check that compares against the saved order's lines. A shortage
     * blocks the update only with getShowItemCode on and getShowTaxBreakup off; otherwise the
     * update goes ahead.
     */
    private void checkStockAndShare(Intent intent) {
        Boolean isStockAvailable = checkStockAvailable(false);
        if (settings.getShowItemCode() && !isStockAvailable && !settings.getShowTaxBreakup()) {
            Toast.makeText(getActivity(), "your order can not be created as  Stock is low. If you" +
                                          " want create order Please On your  setting Config", Toast.LENGTH_SHORT).show();
        } else {
            updateOrder(intent);
        }
    }

    /**
     * Rewrites an existing order: header, lines with signed stock changes, commission data and,
     * when enabled, stock levels and movements. It shares only on success.
     */
    private void updateOrder(Intent intent) {
        InvoiceDetails orderItem = buildOrderItem(orderId);
        // True makes each line's notes the difference from the saved order rather than the full
        // quantity.
        ArrayList<LineItem> orderItems = buildStockItems(orderId, true);
        ArrayList<ProductInfo> stockMovementsList = null;
        Pair<ArrayList<ProductAttributes>, String> dataList = resolveProductMode(orderId);

        ArrayList<ProductItem> stockUpdateList = null;

        // Stock levels and movements are built only when getShowItemCode and getShowUnit are both
        // on; otherwise null is passed.
        if (settings.getShowItemCode() && settings.getShowUnit()) {
            stockUpdateList = buildStockUpdateList(true);
            stockMovementsList = buildStockMovements(true);
        }

        // An empty result means success; any other string counts as failure, and the cart and
        // screen stay as they are.
        String isUpdated = orderDb.buildSheetContent(orderItem, orderItems, dataList, stockUpdateList, stockMovementsList, null, null, null);
        if (isUpdated.equals("")) {
            // The share is started with request code 0. IntentIntegrator.parseActivityResult
            // returns null for codes other than the scanner's, so its result is ignored in
            // onActivityResult.
            startActivityForResult(intent, 0);
            cart.clearCartItems();
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated),
                    Toast.LENGTH_SHORT).show();
            // After a successful update the cart is emptied and the form is popped off the back
            // stack.
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the order header for an update from the form, cart totals, settings and the order id.
     */
    private InvoiceDetails buildOrderItem(Integer orderId) {
        InvoiceDetails orderItem = new InvoiceDetails();
        orderItem.setDispatchPlace(commentEdit.getText().toString().trim());
        orderItem.setDueDays(orderId);
        orderItem.setBankName(selectedCustomer.getEmail());
        orderItem.setBankAccount(selectedCustomer.getGstin());
        orderItem.setShipPort(selectedCustomer.getPhone());
        orderItem.setBuyerName(orderDate);
        orderItem.setEWayBill(formatter.getCurrentDateTime());
        orderItem.setItemCount(0);
        orderItem.setAckNumber(currencySymbol);
        orderItem.setShipToAddress(cart.getTotalWeight());
        orderItem.setExportPort(cart.getTotalVolume());
        orderItem.setVehicleNo("sales_order");
        String stockState = "";
        // The saved stock state is "stock_deduct" only when getShowUnit and getShowItemCode are
        // both on. These are the values stockStatus is compared with in the stock builders.
        if (settings.getShowUnit() && settings.getShowItemCode()) {
            stockState = "stock_deduct";
        } else {
            stockState = "stock_not_deduct";
        }
        orderItem.setDispatchState(stockState);


        // An empty cart total is saved as "0".
        String totalAmount = cart.getTotalAmount();
        if (totalAmount.equals("")) {
            totalAmount = "0";
        }

        // Name and id come from the spinner's current item, while phone, email and GSTIN came from
        // the selectedCustomer field set in submitOrder.
        CustomerDetails selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition
                (customerSpinner
                        .getSelectedItemPosition());
        orderItem.setShipToState(totalAmount);
        orderItem.setNotesText("Open");
        orderItem.setShipToPin(cart.getTotalQuantity());
        orderItem.setBuyerState(selectedCustomer.getName().toString());
        orderItem.setCustomerId(selectedCustomer.getId());
        orderItem.setIrn("0");
        orderItem.setAckDate("0");
        orderItem.setQrCode("0");
        orderItem.setDistance("0");
        orderItem.setTransporter("0");
        orderItem.setTransDocNo("0");
        orderItem.setTransporterId("0");
        // The commission total is saved only with showQrCode on, and "0" replaces an empty value.
        orderItem.setShipToName(settings.getShowQrCode() ? cart.getTotalComments().equals("") ? "0" : cart.getTotalComments() : "0");

        return orderItem;
    }

    /**
     * Maps each cart entry to a line item tied to orderId. One try wraps the loop, so a missing
     * key or unparsable number stops the build and returns the lines made so far.
     */
    private ArrayList<LineItem> buildStockItems(Integer orderId, Boolean isOrderUpdate) {
        ArrayList<LineItem> orderItems = new ArrayList<LineItem>();
        ArrayList<LineItem> orderStockList = new ArrayList<LineItem>();
        JSONArray cartItems = cart.loadCartItems();
        if (isOrderUpdate) {
            // Only updates load the saved lines, which applyStockChange compares against.
            orderStockList = orderDb.loadItemsById(orderId);
        }
        if (cartItems != null && cartItems.length() > 0) {
            try {
                Double amount = 0.0;
                for (int i = 0; i < cartItems.length(); i++) {
                    LineItem model = new LineItem();
                    JSONObject productObject = cartItems.getJSONObject(i);
                    String unit = productObject.getString("product_ShortName");
                    String remark = productObject.getString("product_code");
                    String category = productObject.getString("product_amount");
                    Double discount = Double.parseDouble(productObject.getString("product_qty"));
                    // product_comm must parse as a number even when commissions are off.
                    Double comm = Double.parseDouble(productObject.getString("product_comm"));

                    Double price = 0.0;

                    // An empty rate gives a price of 0.0.
                    if (!productObject.getString("product_rate").equals("")) {
                        price = Double.parseDouble(productObject.getString("product_rate"));
                    }
                    // Sets the line's count and its signed stock-change note before the other
                    // fields are filled.
                    model = applyStockChange(isOrderUpdate, orderStockList, model, unit, remark, discount);
                    Double rate = Double.parseDouble(productObject.getString("total_weight"));
                    Double weight = Double.parseDouble(productObject.getString("total_volume"));
                    String mrp = productObject.getString("unit_of_measurement");
                    model.setCategory(category);
                    // The quantity field holds the order id, which links the line to its order.
                    model.setQuantity(orderId);
                    model.setUnit(unit);
                    model.setPrice(price);
                    model.setRemark(remark);
                    model.setDiscount(discount);
                    model.setRate(rate);
                    model.setWeight(weight);
                    model.setLabel(mrp);
                    // The line total holds the commission only with showQrCode on; otherwise it is
                    // 0.0.
                    if (settings.getShowQrCode()) {
                        model.setTotal(comm);
                    } else {
                        model.setTotal(0.0);
                    }

                    orderItems.add(model);
                }
            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }
        return orderItems;
    }

    // Stores the product's store id on the line, and the stock change of the line as a signed
    // quantity in its notes.
    private LineItem applyStockChange(Boolean isOrderUpdate, ArrayList<LineItem> orderStockList,
                                      LineItem model, String unit, String remark, Double discount) {
        // The cart quantity arrives as discount and is matched on productList by the cart entry's
        // product_code and product_ShortName.
        Double newQuantity = 0.0;
        for (int i = 0; i < productList.size(); i++) {
            String productName = productList.get(i).getDescription();
            String productCategory = productList.get(i).getCategory();
            Double productPrice = productList.get(i).getPrice();

            if (productName.equals(remark) && productCategory.equals(unit)) {
                // The count is the product's reorder level.
                model.setCount(productList.get(i).getReorderLevel());
                if (isOrderUpdate) {

                    for (int k = 0; k < orderStockList.size(); k++) {

                        Double oldQuantity = orderStockList.get(k).getDiscount();

                        if (productName.equals(orderStockList.get(k).getRemark()) && productCategory.equals(orderStockList.get(k).getUnit())) {
                            // Unchanged quantity: with getShowUnit on the note is "-0"; otherwise
                            // it repeats the full quantity, e.g. "-4.0".
                            if (discount.equals(oldQuantity)) {
                                if (settings.getShowUnit()) {
                                    model.setNotes("-0");
                                } else {
                                    model.setNotes("-" + discount);
                                }
                                return model;
                            } else if (!discount.equals(oldQuantity) && discount > oldQuantity) {
                                newQuantity = discount - oldQuantity;
                                Double updatedStockValue = productPrice - newQuantity;
                                model.setNotes("-" + newQuantity);
                                return model;
                            } else if (!discount.equals(oldQuantity) && oldQuantity > discount) {
                                newQuantity = oldQuantity - discount;
                                Double updatedStockValue = productPrice + newQuantity;
                                model.setNotes("+" + newQuantity);
                                return model;
                            }

                        } else {
                            // A product that the saved order does not hold is treated like a new
                            // line: "+0" with getShowUnit on, otherwise "-" and the full quantity.
                            if (!containsProduct(orderStockList, productName, productCategory)) {
                                if (settings.getShowUnit()) {
                                    model.setNotes("+0");
                                } else {
                                    model.setNotes("-" + discount);
                                }
                            }
                        }
                    }
                } else {

                    // New order: "+0" with getShowUnit on, otherwise "-" and the full quantity.
                    if (settings.getShowUnit()) {
                        model.setNotes("+0");
                    } else {
                        model.setNotes("-" + discount);
                    }
                }
                // Only the first product that matches is used.
                break;
            }

        }

        // With no matching product, the line's notes and count stay unset.
        return model;
    }

    /**
     * True when any saved line has this product_code as remark and this short name as unit.
     */
    private Boolean containsProduct(ArrayList<LineItem> orderStockList, String productName, String productCategory) {
        Boolean contains = false;
        for (int i = 0; i < orderStockList.size(); i++) {
            LineItem model = orderStockList.get(i);
            String remark = model.getRemark();
            String unit = model.getUnit();
            if (remark.equals(productName) && unit.equals(productCategory)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    // A false argument means an existing order is being updated.
    private Boolean checkStockAvailable(Boolean isOrderUpdate) {
        // Starts true, and turns false only when some cart quantity would take more than the
        // snapshot stock in productList.
        Boolean isStockAvailable = true;
        ArrayList<LineItem> orderStockList = new ArrayList<LineItem>();

        try {
            if (!isOrderUpdate) {
                // Only the update check, with false passed, needs the saved order's lines.
                orderStockList = orderDb.loadItemsById(orderId);
            }
            JSONArray cartItems = cart.loadCartItems();

            for (int i = 0; i < cartItems.length(); i++) {
                JSONObject productObject = cartItems.getJSONObject(i);
                String productName = productObject.getString("product_code");
                String productCategory = productObject.getString("product_ShortName");
                String oldQty = productObject.getString("product_qty");
                // Commas are removed so "1,200" parses as 1200.
                if (oldQty.contains(",")) {
                    oldQty = oldQty.replace(",", "");
                }

                Double newQuantity = Double.parseDouble(oldQty);

                for (int j = 0; j < productList.size(); j++) {
                    ProductItem object = productList.get(j);
                    if (object.getDescription().equals(productName) && object.getCategory().equals
                            (productCategory)) {
                        // Snapshot stock taken from productList when the form loaded.
                        Double productQty = object.getPrice();
                        if (!isOrderUpdate) {
                            Double oldQuantity = 0.0;
                            Log.d("isOrderUpdate", "" + isOrderUpdate);
                            for (int k = 0; k < orderStockList.size(); k++) {
                                String remark = orderStockList.get(k).getRemark();
                                String unit = orderStockList.get(k).getUnit();

                                if (remark.equals(productName) && unit.equals(productCategory)) {
                                    oldQuantity = orderStockList.get(k).getDiscount();

                                    String notes = orderStockList.get(k).getNotes();
                                    Log.d("Oldquantity", "" + oldQuantity);
                                    Log.d("Newquantity", "" + newQuantity);

                                    // Unchanged quantity: the note is rebuilt from the saved note,
                                    // whose text after its sign must parse as a number. Under
                                    // "stock_not_deduct" it becomes "-" and the quantity when the
                                    // saved value matches; otherwise it is "-0".
                                    if (newQuantity.equals(oldQuantity)) {

                                        Double stockValue1 = Double.valueOf(notes.substring(1, notes.length()));
                                        if (stockStatus.equals("stock_not_deduct")) {
                                            if (stockValue1.equals(newQuantity)) {
                                                notes = "-" + newQuantity;
                                            }
                                        } else {
                                            notes = "-0";
                                        }
                                    } else if (!newQuantity.equals(oldQuantity) && newQuantity > oldQuantity) {

                                        Double updatedAmount = newQuantity - oldQuantity;
                                        notes = "-" + updatedAmount;
                                    } else if (!newQuantity.equals(oldQuantity) && oldQuantity > newQuantity) {
                                        Double updatedAmount = oldQuantity - newQuantity;
                                        notes = "+" + updatedAmount;
                                    }

                                    Log.d("stockDeductQty", "" + notes);

                                    Double deductAmount = 0.0;
                                    // A "+" note returns stock and cannot fail; only "-" amounts
                                    // are compared with the stock.
                                    if (!notes.equals("") && notes.contains("+")) {
                                        deductAmount = Double.valueOf(notes.substring(1, notes.length()));
                                        Log.d("deductAmount", "" + deductAmount);
                                    } else if (!notes.equals("") && notes.contains("-")) {
                                        deductAmount = Double.valueOf(notes.substring(1, notes.length()));
                                        Log.d("deductAmount", "" + deductAmount);
                                        // The break ends only the scan of saved lines; the flag
                                        // stays false for the rest of the check.
                                        if (deductAmount > productQty) {
                                            isStockAvailable = false;
                                            break;
                                        }
                                    }

                                } else {
                                    // A cart product absent from the saved order must fit entirely
                                    // in stock.
                                    if (!containsProduct(orderStockList, productName, productCategory)) {
                                        if (newQuantity > productQty) {
                                            isStockAvailable = false;
                                            break;
                                        }
                                    }
                                }
                            }

                        } else {

                            // New order: the full quantity must fit; a quantity of 7 against stock
                            // 5 fails.
                            if (newQuantity > productQty) {
                                isStockAvailable = false;
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStockAvailable;
    }

    /**
     * Chooses the commission write for an update: "Manual" gives an empty list and an empty mode,
     * "" gives a full new row with mode "add", and any other type gives a totals-only row with
     * mode "update".
     */
    public Pair<ArrayList<ProductAttributes>, String> resolveProductMode(int orderId) {
        ArrayList<ProductAttributes> orderList = new ArrayList<>();

        String insertType = "";
        // commissions are only recorded when the commission type is not manual
        if (!commType.equals("Manual")) {
            if (commType.equals("")) {
                insertType = "add";
                orderList = buildProductList(orderId);
            } else {
                insertType = "update";
                orderList = buildBaseProductList();
            }
        }
        return new Pair<ArrayList<ProductAttributes>, String>(orderList, insertType);
    }

    /**
     * Builds the single commission row for an order: total commission and total amount, each "0"
     * when empty, plus the order id, current time, customer name, "Auto" and the currency symbol.
     */
    private ArrayList<ProductAttributes> buildProductList(Integer orderId) {
        ArrayList<ProductAttributes> orderList = new ArrayList<ProductAttributes>();

        String totalComm = cart.getTotalComments().equals("") ? "0" : cart.getTotalComments();
        String totalAmount = cart.getTotalAmount().equals("") ? "0" : cart.getTotalAmount();

        ProductAttributes item = new ProductAttributes();
        item.setSize(totalComm);
        item.setPackCount(orderId);
        item.setMaterial(formatter.getCurrentDateTime());
        // The colour is set twice with the same value: the selected customer's name.
        item.setColour(((CustomerDetails) customerSpinner
                .getItemAtPosition(customerSpinner.getSelectedItemPosition())).getName());
        item.setOrigin(formatter.getCurrentDateTime());
        item.setColour(((CustomerDetails) customerSpinner
                .getItemAtPosition(customerSpinner.getSelectedItemPosition())).getName());
        item.setModel(totalAmount);
        item.setBrand("Auto");
        item.setHsnCode(companyInfo.getCurrency().getSymbol());
        orderList.add(item);
        return orderList;
    }

    /**
     * Builds stock movement records, one per cart product whose stock changes, plus, on updates,
     * one per saved line that was removed. Each record holds the product code, short name, time,
     * "Product Ordered", the resulting stock and the moved quantity.
     */
    private ArrayList<ProductInfo> buildStockMovements(Boolean isOrderUpdate) {

        ArrayList<ProductInfo> stockMovementsList = new ArrayList<>();
        ArrayList<LineItem> orderStockList = new ArrayList<LineItem>();

        try {
            if (isOrderUpdate) {
                orderStockList = orderDb.loadItemsById(orderId);
            }

            JSONArray cartItems = cart.loadCartItems();

            for (int i = 0; i < cartItems.length(); i++) {
                ProductInfo stockObject = new ProductInfo();
                JSONObject productObject = cartItems.getJSONObject(i);
                String productName = productObject.getString("product_code");
                String productCategory = productObject.getString("product_ShortName");
                String oldQty = productObject.getString("product_qty");
                if (oldQty.contains(",")) {
                    oldQty = oldQty.replace(",", "");
                }

                Double newQuantity = Double.parseDouble(oldQty);

                for (int j = 0; j < productList.size(); j++) {
                    ProductItem object = productList.get(j);
                    if (object.getDescription().equals(productName) && object.getCategory().equals
                            (productCategory)) {
                        Double productQty = object.getPrice();

                        if (isOrderUpdate) {
                            // Only when the saved order had deducted stock are quantities compared
                            // with its lines; otherwise the whole quantity counts.
                            if (stockStatus.equals("stock_deduct")) {

                                for (int k = 0; k < orderStockList.size(); k++) {
                                    Double oldQuantity = orderStockList.get(k).getDiscount();

                                    if (object.getUnit().equals(orderStockList.get(k).getRemark()) &&
                                            object.getCode().equals(orderStockList.get(k).getUnit())) {
                                        // A larger quantity moves only the increase; stock 10, old
                                        // 4 and new 6 give resulting stock "8.0" and quantity
                                        // "2.0".
                                        if (newQuantity > oldQuantity) {

                                            Double updatedAmount = newQuantity - oldQuantity;
                                            Double currentStockValue = object.getPrice() - updatedAmount;

                                            stockObject.setName(object.getUnit());
                                            stockObject.setHsn(object.getCode());
                                            stockObject.setSku(formatter.getCurrentDateTime());
                                            stockObject.setSupplier("Product Ordered");
                                            stockObject.setBrand(String.valueOf(currentStockValue));
                                            stockObject.setCategory(String.valueOf(updatedAmount));
                                            stockMovementsList.add(stockObject);
                                            break;

                                        } else if (newQuantity.equals(oldQuantity)) {
                                            break;

                                        } else if (!newQuantity.equals(oldQuantity) && oldQuantity >
                                                newQuantity) {

                                            // A smaller quantity puts the difference back; stock
                                            // 10, old 6 and new 4 give "12.0" and "2.0".
                                            Double updatedAmount = oldQuantity - newQuantity;
                                            Double currentStockValue = object.getPrice() + updatedAmount;

                                            stockObject.setName(object.getUnit());
                                            stockObject.setHsn(object.getCode());
                                            stockObject.setSku(formatter.getCurrentDateTime());
                                            stockObject.setSupplier("Product Ordered");
                                            stockObject.setBrand(String.valueOf(currentStockValue));
                                            stockObject.setCategory(String.valueOf(updatedAmount));
                                            stockMovementsList.add(stockObject);
                                            break;
                                        }

                                    } else {
                                        // A product new to the order moves its full quantity out
                                        // of stock.
                                        if (!containsProduct(orderStockList, object.getUnit(), object
                                                .getCode())) {
                                            Double currentStockValue = object.getPrice() - newQuantity;

                                            stockObject.setName(object.getUnit());
                                            stockObject.setHsn(object.getCode());
                                            stockObject.setSku(formatter.getCurrentDateTime());
                                            stockObject.setSupplier("Product Ordered");
                                            stockObject.setBrand(String.valueOf(currentStockValue));
                                            stockObject.setCategory(String.valueOf(newQuantity));
                                            stockMovementsList.add(stockObject);
                                            break;
                                        }
                                    }
                                }
                                // Skips the add below, since this branch has already added its
                                // record or chosen to add none.
                                continue;
                            }

                            // The saved order did not deduct stock, so the full new quantity is
                            // taken from the snapshot stock.
                            Double currentStockValue = object.getPrice() - newQuantity;
                            stockObject.setName(object.getUnit());
                            stockObject.setHsn(object.getCode());
                            stockObject.setSku(formatter.getCurrentDateTime());
                            stockObject.setSupplier("Product Ordered");
                            stockObject.setBrand(String.valueOf(currentStockValue));
                            stockObject.setCategory(String.valueOf(newQuantity));
                        } else {

                            // New order: the full quantity is taken from stock.
                            Double currentStockValue = object.getPrice() - newQuantity;

                            stockObject.setName(object.getUnit());
                            stockObject.setHsn(object.getCode());
                            stockObject.setSku(formatter.getCurrentDateTime());
                            stockObject.setSupplier("Product Ordered");
                            stockObject.setBrand(String.valueOf(currentStockValue));
                            stockObject.setCategory(String.valueOf(newQuantity));
                        }

                        stockMovementsList.add(stockObject);
                    }
                }
            }

            // Second pass for updates: one movement per old order line that the cart no longer
            // holds.
            if (isOrderUpdate) {
                try {
                    for (int i = 0; i < orderStockList.size(); i++) {
                        String oldProductName = orderStockList.get(i).getRemark();

                        String oldProductCategory = orderStockList.get(i).getUnit();
                        Double oldQuantity = orderStockList.get(i).getDiscount();

                        // The saved line's note decides whether removing it puts stock back.
                        String stockDeductQty = orderStockList.get(i).getNotes();
                        Log.d("orderStockDeductQty", "" + stockDeductQty);
                        JSONArray cartItemsUpdate = cart.loadCartItems();

                        for (int k = 0; k < cartItemsUpdate.length(); k++) {
                            JSONObject productObject = cartItemsUpdate.getJSONObject(k);
                            if (oldProductName.equals(productObject.getString("product_code"))
                                    && oldProductCategory.equals(productObject.getString("product_ShortName"))) {
                                break;
                            }
                            // Only an old line that no cart entry holds any more is put back.
                            if (k == cartItemsUpdate.length() - 1) {

                                // Uses the current stored stock rather than the productList
                                // snapshot, because removed lines may not match the form's
                                // products.
                                Double stockValue = productDb.getStockAmount(oldProductName, oldProductCategory);

                                Log.d("stockValue", "" + stockValue);

                                ProductInfo stockObject = new ProductInfo();

                                stockObject.setName(oldProductName);
                                stockObject.setHsn(oldProductCategory);


                                Double updatedStockValue = 0.0;
                                // A "+" note puts the old quantity back and records it as the
                                // moved amount.
                                if (!stockDeductQty.equals("") && stockDeductQty.contains("+")) {
                                    String value = stockDeductQty.substring(1, stockDeductQty.length());
                                    stockObject.setCategory(String.valueOf(oldQuantity));
                                    Double.valueOf(value);
                                    updatedStockValue = stockValue + oldQuantity;
                                } else if (!stockDeductQty.equals("") && stockDeductQty.contains("-")) {
                                    String value = stockDeductQty.substring(1, stockDeductQty.length());
                                    stockObject.setCategory("0");
                                    Double.valueOf(value);
                                    updatedStockValue = stockValue;
                                }

                                stockObject.setSku(formatter.getCurrentDateTime());
                                stockObject.setSupplier("Product Ordered");
                                stockObject.setBrand(String.valueOf(updatedStockValue));


                                stockMovementsList.add(stockObject);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("stockMovementListSizeSS", "" + stockMovementsList.size());
        return stockMovementsList;
    }

    /**
     * Builds the new stock level for each affected product, matching buildStockMovements case by
     * case. The local list shadows the field, so the snapshot is read through this.productList.
     */
    private ArrayList<ProductItem> buildStockUpdateList(Boolean isOrderUpdate) {
        ArrayList<ProductItem> productList = new ArrayList<>();
        ArrayList<LineItem> orderStockList = new ArrayList<LineItem>();

        try {

            if (isOrderUpdate) {
                orderStockList = orderDb.loadItemsById(orderId);
            }
            JSONArray cartItems = cart.loadCartItems();

            for (int i = 0; i < cartItems.length(); i++) {
                ProductItem stockObject = new ProductItem();
                JSONObject productObject = cartItems.getJSONObject(i);
                String productName = productObject.getString("product_code");
                String productCategory = productObject.getString("product_ShortName");
                String oldQty = productObject.getString("product_qty");
                if (oldQty.contains(",")) {
                    oldQty = oldQty.replace(",", "");
                }

                Double newQuantity = Double.parseDouble(oldQty);

                for (int j = 0; j < this.productList.size(); j++) {
                    ProductItem object = this.productList.get(j);
                    if (object.getDescription().equals(productName) && object.getCategory().equals(productCategory)) {
                        Double productQty = object.getPrice();

                        if (isOrderUpdate) {
                            // The saved order deducted stock, so only changes against its lines
                            // count.
                            if (stockStatus.equals("stock_deduct")) {

                                for (int k = 0; k < orderStockList.size(); k++) {
                                    Double oldQuantity = orderStockList.get(k).getDiscount();

                                    if (object.getUnit().equals(orderStockList.get(k).getRemark()) &&
                                            object.getCode().equals(orderStockList.get(k).getUnit())) {
                                        // A larger quantity lowers the snapshot stock by the
                                        // increase; stock 10, old 4 and new 6 give 8.0.
                                        if (newQuantity > oldQuantity) {

                                            Double updatedAmount = newQuantity - oldQuantity;
                                            Double currentStockValue = object.getPrice() - updatedAmount;
                                            stockObject.setUnit(object.getUnit());
                                            stockObject.setCode(object.getCode());
                                            stockObject.setPrice(currentStockValue);

                                            productList.add(stockObject);
                                            break;
                                        } else if (newQuantity.equals(oldQuantity)) {
                                            Log.d("newQuantity", "" + newQuantity);
                                            Log.d("oldQuantity", "" + oldQuantity);
                                            break;

                                        } else if (!newQuantity.equals(oldQuantity) && oldQuantity > newQuantity) {
                                            // A smaller quantity raises the stock by the
                                            // difference; stock 10, old 6 and new 4 give 12.0.
                                            Double updatedAmount = oldQuantity - newQuantity;
                                            Double currentStockValue = object.getPrice() + updatedAmount;
                                            stockObject.setUnit(object.getUnit());
                                            stockObject.setCode(object.getCode());
                                            stockObject.setPrice(currentStockValue);

                                            productList.add(stockObject);
                                            break;
                                        }

                                    } else {
                                        // A product new to the order lowers stock by its full
                                        // quantity.
                                        if (!containsProduct(orderStockList, object.getUnit(), object
                                                .getCode())) {
                                            Double currentStockValue = object.getPrice() - newQuantity;
                                            stockObject.setUnit(object.getUnit());
                                            stockObject.setCode(object.getCode());
                                            stockObject.setPrice(currentStockValue);

                                            productList.add(stockObject);
                                        }
                                    }
                                }
                            } else {

                                // The saved order did not deduct stock, so the full quantity is
                                // taken off.
                                Double currentStockValue = object.getPrice() - newQuantity;

                                stockObject.setUnit(object.getUnit());
                                stockObject.setCode(object.getCode());
                                stockObject.setPrice(currentStockValue);

                                productList.add(stockObject);
                            }
                        } else {

                            // New order: stock minus the full quantity.
                            Double currentStockValue = object.getPrice() - newQuantity;

                            stockObject.setUnit(object.getUnit());
                            stockObject.setCode(object.getCode());
                            stockObject.setPrice(currentStockValue);

                            productList.add(stockObject);
                        }
                    }
                }

            }

            // Removed lines: products in the saved order but no longer in the cart get a new level
            // from the current stored stock.
            if (isOrderUpdate) {
                try {
                    for (int i = 0; i < orderStockList.size(); i++) {
                        String oldProductName = orderStockList.get(i).getRemark();

                        String oldProductCategory = orderStockList.get(i).getUnit();
                        Double oldQuantity = orderStockList.get(i).getDiscount();

                        String stockDeductQty = orderStockList.get(i).getNotes();
                        Log.d("orderStockDeductQty", "" + stockDeductQty);
                        JSONArray cartItemsUpdate = cart.loadCartItems();

                        for (int k = 0; k < cartItemsUpdate.length(); k++) {
                            JSONObject productObject = cartItemsUpdate.getJSONObject(k);
                            if (oldProductName.equals(productObject.getString("product_code"))
                                    && oldProductCategory.equals(productObject.getString("product_ShortName"))) {
                                break;
                            }
                            // Only an old line that no cart entry holds any more is put back.
                            if (k == cartItemsUpdate.length() - 1) {

                                Double stockValue = productDb.getStockAmount(oldProductName, oldProductCategory);

                                Log.d("stockValue", "" + stockValue);

                                ProductItem stockObject = new ProductItem();

                                stockObject.setUnit(oldProductName);
                                stockObject.setCode(oldProductCategory);

                                Double updatedStockValue = 0.0;
                                // A "+" note adds the old quantity back; a "-" note keeps the
                                // stored stock.
                                if (!stockDeductQty.equals("") && stockDeductQty.contains("+")) {
                                    stockDeductQty.substring(1, stockDeductQty.length());
                                    updatedStockValue = stockValue + oldQuantity;
                                } else if (!stockDeductQty.equals("") && stockDeductQty.contains("-")) {
                                    stockDeductQty.substring(1, stockDeductQty.length());
                                    updatedStockValue = stockValue;
                                }

                                Log.d("orderStockDeductQty", "" + stockDeductQty);
                                Log.d("updateStockValue", "" + updatedStockValue);

                                stockObject.setPrice(updatedStockValue);


                                productList.add(stockObject);

                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("UpdatedStockList", "" + productList.size());
        return productList;
    }

    /**
     * Commission row for updates with a non-manual type: only total commission and total amount,
     * each "0" when empty.
     */
    private ArrayList<ProductAttributes> buildBaseProductList() {
        ArrayList<ProductAttributes> orderList = new ArrayList<>();

        String totalComm = cart.getTotalComments().equals("") ? "0" : cart.getTotalComments();
        String totalAmount = cart.getTotalAmount().equals("") ? "0" : cart.getTotalAmount();
        ProductAttributes item = new ProductAttributes();
        item.setSize(totalComm);
        item.setModel(totalAmount);
        orderList.add(item);
        return orderList;
    }

    /**
     * Passing true checks each cart quantity against the full snapshot stock. Drafts being
     * finalised are checked this way as well.
     */
    private void validateAndShare(Intent intent) {
        if (settings.getShowItemCode() && !checkStockAvailable(true) && !settings.getShowTaxBreakup()) {
            Toast.makeText(getActivity(), "your order can not be created as  Stock is low. If you" +
                                          " want create order Please On your  setting Config", Toast.LENGTH_SHORT).show();
        } else {
            saveOrderAndShare(intent);
        }
    }

    /**
     * Inserts a new order and then its lines, commission and optional stock changes; it shares
     * only when both writes succeed.
     */
    private void saveOrderAndShare(Intent intent) {
        int orderId;
        InvoiceDetails orderItem = buildOrderFromForm();
        // An insert result of -1 means the header was not saved, so nothing else is written.
        long rowId = orderHelper.insertOrder(orderItem);
        if (rowId != -1) {
            // The new order's number is read back from the latest record; this local shadows the
            // orderId field.
            orderId = orderDb.findLatestRecord().getDueDays();
            // False gives new-order notes: "+0" with getShowUnit on, otherwise "-" and the full
            // quantity.
            ArrayList<LineItem> orderItems = buildStockItems(orderId, false);
            ArrayList<ProductInfo> stockMovementsList = null;
            ArrayList<ProductAttributes> dataList = buildProductList(orderId);

            ArrayList<ProductItem> productList = null;

            if (settings.getShowItemCode() && settings.getShowUnit()) {
                productList = buildStockUpdateList(false);
                stockMovementsList = buildStockMovements(false);
            }
            // An empty message means the lines and related data were saved.
            String message = orderHelper.saveFullInvoice(orderItems, selectedCustomer, orderId, dataList, productList, stockMovementsList);
            if (message.equals("")) {
                cart.clearCartItems();
                // A finalised draft is removed with its items, using the field orderId, which
                // holds the draft's id.
                if (isDraft) {
                    SpreadsheetExporter spreadsheetExporter = new SpreadsheetExporter(getActivity());
                    spreadsheetExporter.deleteDraftOrder(this.orderId);
                    spreadsheetExporter.deleteDraftOrderItems(this.orderId);
                }
                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved),
                        Toast.LENGTH_SHORT).show();
                // Opens a fresh form screen with no arguments, then starts the share sheet.
                formatter.openScreen("Order Form(Inventory)", null);
                startActivityForResult(intent, 0);
            } else {
                // If the second write fails, the just-inserted header is deleted so no order is
                // left without lines.
                orderDb.deleteOrderById(orderId);
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Header for a new order; it matches buildOrderItem except that no order id is set, since the
     * insert assigns one.
     */
    private InvoiceDetails buildOrderFromForm() {
        InvoiceDetails orderItem = new InvoiceDetails();
        orderItem.setDispatchPlace(commentEdit.getText().toString().trim());
        orderItem.setShipPort(selectedCustomer.getPhone());
        orderItem.setBankName(selectedCustomer.getEmail());
        orderItem.setBankAccount(selectedCustomer.getGstin());
        orderItem.setBuyerName(orderDate);
        orderItem.setEWayBill(formatter.getCurrentDateTime());
        orderItem.setItemCount(0);
        orderItem.setAckNumber(currencySymbol);
        orderItem.setShipToAddress(cart.getTotalWeight());
        orderItem.setExportPort(cart.getTotalVolume());
        orderItem.setVehicleNo("sales_order");
        String stockState = "";
        if (settings.getShowUnit() && settings.getShowItemCode()) {
            stockState = "stock_deduct";
        } else {
            stockState = "stock_not_deduct";
        }
        orderItem.setDispatchState(stockState);

        String totalAmount = cart.getTotalAmount();
        if (totalAmount.equals("")) {
            totalAmount = "0";
        }

        CustomerDetails model = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner
                .getSelectedItemPosition());
        orderItem.setShipToState(totalAmount);
        orderItem.setNotesText("Open");
        orderItem.setShipToPin(cart.getTotalQuantity());
        orderItem.setBuyerState(model.getName().toString());
        orderItem.setCustomerId(model.getId());
        orderItem.setIrn("0");
        orderItem.setAckDate("0");
        orderItem.setQrCode("0");
        orderItem.setDistance("0");
        orderItem.setTransporter("0");
        orderItem.setTransDocNo("0");
        orderItem.setTransporterId("0");
        orderItem.setShipToName(settings.getShowQrCode() ? cart.getTotalComments().equals("") ? "0" : cart.getTotalComments() : "0");
        return orderItem;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return false;
    }

    /**
     * Header for saving a draft. The draft id is set only when a draft is being edited, so a new
     * draft gets a fresh id. The customer is stored only when a real one is chosen, and the amount
     * is "" when the cart has none.
     */
    public InvoiceDetails buildOrderDraft() {
        InvoiceDetails checkOutDetails = new InvoiceDetails();

        if (isDraft) {
            checkOutDetails.setDueDays(orderId);
        }

        CustomerDetails customer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner
                .getSelectedItemPosition());
        if (customer.getName() != null && !customer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            checkOutDetails.setCustomerId(customer.getId());
            checkOutDetails.setBuyerState(customer.getName());
        } else {
            checkOutDetails.setBuyerState("");
        }
        Log.d("ab_custName", "" + customer.getName());

        if (cart.getTotalAmount() != null && !cart.getTotalAmount().equals("")) {

            checkOutDetails.setShipToState(cart.getTotalAmount());
            Log.d("ab_amt", "else." + checkOutDetails.getShipToState());
        } else {
            checkOutDetails.setShipToState("");
            Log.d("ab_amt", "if." + checkOutDetails.getShipToState());
        }

        checkOutDetails.setBuyerName(orderDate);
        checkOutDetails.setDispatchPlace(commentEdit.getText().toString().trim());

        checkOutDetails.setAckNumber(currencySymbol);
        checkOutDetails.setExportCurrency("sales_order");
        return checkOutDetails;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        salesAdapter.filterProducts(query);
        return false;
    }

    /**
     * Builds the draft's item rows from the cart. Rows are tied to the edited draft's id, or else
     * to the last draft id, which is the record saveDraft has just saved. One try wraps the loop,
     * so a parse failure returns the rows built so far.
     */
    public ArrayList<LineItem> buildCartItems() {
        ArrayList<LineItem> orderItems = new ArrayList<LineItem>();
        try {
            int orderId = new SpreadsheetExporter(getActivity()).getLastDraftId();
            Log.d("ab_orderId", "" + orderId);
            Double price = 0.0;

            JSONArray cartItems = cart.loadCartItems();
            if (cartItems != null && cartItems.length() > 0) {
                for (int i = 0; i < cartItems.length(); i++) {
                    LineItem model = new LineItem();
                    JSONObject productObject = cartItems.getJSONObject(i);
                    String unit = productObject.getString("product_ShortName");
                    String remark = productObject.getString("product_code");
                    String category = productObject.getString("product_amount");
                    Double discount = Double.parseDouble(productObject.getString("product_qty"));
                    if (productObject.getString("product_rate").equals("")) {
                        price = 0.0;
                    } else {
                        price = Double.parseDouble(productObject.getString("product_rate"));
                    }
                    Double weight = Double.parseDouble(productObject.getString("total_weight"));
                    Double volume = Double.parseDouble(productObject.getString("total_volume"));
                    String mrp = productObject.getString("unit_of_measurement");
                    model.setCategory(category);
                    // isDraft picks the existing draft's id over the latest one.
                    model.setQuantity(isDraft ? this.orderId : Integer.valueOf(orderId));
                    model.setUnit(unit);
                    model.setPrice(price);
                    model.setRemark(remark);
                    model.setDiscount(discount);
                    model.setRate(weight);
                    model.setWeight(volume);
                    model.setLabel(mrp);

                    orderItems.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        ProductSyncManager syncManager =
                new ProductSyncManager(subscriptions,
                        getActivity());
        if (result != null) {
            if (result.getContents() == null) {
                scanMessage = "Cancelled from fragment";
                showScanResult();
            } else {
                scanMessage = " " + result.getContents();
                // Looks up the product name for the scanned code; an empty result means no product
                // has this code.
                String productName = syncManager.getBaseProductField(result.getContents());

                if (productName.equals("")) {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner,
                            Toast.LENGTH_LONG).show();
                } else {
                    salesAdapter.addProductToCart(productName);
                    showScanResult();
                }
            }
        }
    }

    /**
     * Shows and then clears the pending scan message, so it appears once; nothing is shown when
     * the fragment has no activity.
     */
    private void showScanResult() {
        if (getActivity() != null && scanMessage != null) {
            Toast.makeText(getActivity(), scanMessage, Toast.LENGTH_LONG).show();
            scanMessage = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sales_preview:
                showPreview();
                break;

            case R.id.sales_submit:
                confirmSubmit();
                break;

            case R.id.sales_reset:
                AlertDialog resetDialog = buildResetDialog();
                resetDialog.show();
                break;
            case R.id.sales_detail_amount:
                showAmountDetail();
                break;
        }
    }

    /**
     * Static, so the adapter side can refresh the amount bar without a fragment reference. It
     * relies on MainActivity.instance and on views bound by bindViews. The bar shows only when the
     * cart has entries and a total that is neither "" nor "0"; commas are removed from the
     * quantity.
     */
    public static void refreshAmountSummary() {
        CartPreferences cartPreferences = new CartPreferences(MainActivity.instance);
        AppUtils formatter = new AppUtils(MainActivity.instance);
        JSONArray cartItems = cartPreferences.loadCartItems();
        UomManager companyCurrency = new UomManager(MainActivity.instance);
        Currency object = companyCurrency.getCurrency();
        if (cartItems.length() > 0) {
            String amount = cartPreferences.getTotalAmount();
            if (amount.equals("") || amount.equals("0")) {
                LayoutAnimator.hide(MainActivity.instance);
                amountLayout.setVisibility(View.GONE);
                amountDivider.setVisibility(View.GONE);
            } else {
                amountText.setText(object.getSymbol() + " " + formatter.formatPrice(amount));
                String qty = cartPreferences.getTotalQuantity();
                if (qty.contains(",")) {
                    qty = qty.replace(",", "");
                }
                qtyText.setText(qty.trim());

                amountDivider.setVisibility(View.VISIBLE);
                LayoutAnimator.show(MainActivity.instance);
                amountLayout.setVisibility(View.VISIBLE);
            }
        } else {
            LayoutAnimator.hide(MainActivity.instance);
            amountLayout.setVisibility(View.GONE);
            amountDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        customerDb.setCustomerId(1);
        // The scanner icon is shown only when there are customers and the product list is
        // loaded, matching the form's visibility.
        if (customerDb.countCustomersById() == 0 || salesAdapter == null) {
            menu.findItem(R.id.scanner).setVisible(false);
        } else {
            menu.findItem(R.id.scanner).setVisible(true);
        }
        menu.findItem(R.id.save_draft).setVisible(true);
        // Scanner Icon Long press code Start From Here
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final View topLeftcorner = (View) MainActivity.instance.findViewById(R.id.scanner);
                if (topLeftcorner != null) {
                    topLeftcorner.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override public boolean onLongClick(View arg0) {
                            return false;
                        }
                    });
                }
            }
        });
        // Scanner Icon Long press code End From Here
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sales_order_form_inventory, container, false);
        // Pan mode moves the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        subscriptions = subscriptions;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        setHasOptionsMenu(true);
        actionBar.setTitle(getString(R.string.sales_order_form));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.sales_order_form));
        // Must run before the cart reset, which uses the cart created here.
        initServices();
        // The cart starts empty every time the screen is opened, so items from earlier sessions
        // never carry over; a view rebuilt after the phone turns keeps it.
        if (savedInstanceState == null) cart.clearCartItems();
        customers = new ArrayList<>();
        customerNames = new ArrayList<>();
        // customerDb must exist before setupList, whose loadCustomers counts customers.
        customerDb = new CustomerPresenter(getActivity());
        setupList();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.scanner) {
            scanBarcode();
        } else if (itemId == R.id.save_draft) {
            saveDraft();
        }
        return true;
    }

    /**
     * Saves the form as a draft through buildOrderDraft and buildCartItems. A reopened draft is
     * updated and its items replaced; any other form becomes a new draft.
     */
    private void saveDraft() {
        SpreadsheetExporter drafts = new SpreadsheetExporter(getActivity());
        drafts.setRecord(buildOrderDraft());
        if (isDraft) {
            drafts.updateCurrentEntry();
            drafts.deleteDraftOrderItems(orderId);
        } else {
            drafts.saveRecordDetails();
        }
        // Items are built after the record is saved, so buildCartItems sees the new draft as the
        // last draft id.
        drafts.setItems(buildCartItems());
        drafts.saveItems();
        Toast.makeText(getActivity(), getString(R.string.draft_saved), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("Order Form(Inventory)");
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
