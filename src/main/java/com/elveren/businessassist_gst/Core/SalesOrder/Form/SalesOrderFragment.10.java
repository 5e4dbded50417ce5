/*
 * Runs a sales order screen: it inflates the product listing layout, sets up services and views in
 * a fixed sequence, then reacts to barcode scans, search text, customer selection, setting
 * switches and button clicks. Cart lines are stored in CartPreferences as JSON records with keys
 * such as product_ShortName, product_code, product_qty and product_rate. getOrderItems turns those
 * records into LineItem rows, and buildSalesOrder fills an InvoiceDetails header from the customer
 * spinner, the stored total, the comment box and the delivery date. Picking a customer copies
 * stored quantities and prices onto the in-memory ProductRecord list and rebuilds the RecyclerView
 * adapter. The public static views and flags live on the class, so they are shared by every
 * instance in the process.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.sync.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.CartProductAdapter;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.manager.InvoiceManager;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Sales order form: cart saving, order building, barcode results and customer selection.
public class SalesOrderFragment extends Fragment implements SearchView.b_2, SearchView.c, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Subscription container passed to each ProductSyncManager created in onActivityResult.
     */
    private rx.g.b_2 subscriptions;
    /**
     * Replaced by a new instance on every fetchCustomer call and handed to the CustomerPresenter
     * built there.
     */
    private rx.g.b_2 customerSubscriptions;
    private UomManager companyStore;
    private CartPreferences cartStore;
    private BusinessDatabaseHelper sessionManager;
    private LanguagePreferences dataStore;

    /**
     * Word tables for appendNumberWords: onesWords is indexed by values below ten, stringsThree by
     * value minus ten for 10 to 19, and discountTypes by the tens digit minus two for 20 and
     * above.
     */
    private String[] onesWords;
    private String[] discountTypes;
    private String[] stringsThree;
    /**
     * Text assembled by appendWord; each new word is placed in front of what is already here.
     */
    private String amountInWords;

    /**
     * Read only while hasCustomOrderId is true; it then becomes the due days in buildSalesOrder
     * and the per-line quantity value in getOrderItems.
     */
    private Integer customOrderId;

    public static LinearLayout amountLayout;
    public static TextView summaryText;
    public static LinearLayout amountLayout2;
    /**
     * Static, so a value set by one fragment instance is still seen by later instances in the same
     * process.
     */
    public static Boolean hasCustomOrderId = false;

    private CustomerPresenter customerRepository;
    private SpreadsheetExporter orderFormPresenter;

    // UI references.
    private RecyclerView recyclerView;
    private Button confirmButton;
    private CartProductAdapter orderAdapter;
    private EditText commentInput;
    private CustomerSearchableSpinner customerSpinner;

    /**
     * Starts null, and onCreateOptionsMenu calls getShowGst on it, so it must be assigned before
     * the options menu is built.
     */
    private PrintSettings settings = null;

    private LinearLayout orderPanel, itemsPanel, commentFabLayout, resetFabLayout, summaryLayout;
    private TextView amountView, countView, customerNameView, deliveryDateText, codeLabel, dueLabel, totalView, billingText, taxView;

    private ProductSyncManager productRepository;
    private AppUtils analyticsTracker;

    private String currency;

    private String currencySymbol;
    /**
     * Starts as an empty CustomerDetails and is replaced whenever onItemSelected finds a
     * CustomerDetails in the spinner.
     */
    private CustomerDetails selectedCustomer2 = new CustomerDetails();
    /**
     * An empty string means no delivery date has been chosen.
     */
    private String deliveryDate = "";
    private String commType;
    /**
     * Selects the branch in getCartState. It must be non-null there because equals is called on
     * it.
     */
    private String orderDate;
    /**
     * The records the adapter shows; onItemSelected overwrites their volume and margin from the
     * stored cart JSON.
     */
    private ArrayList<ProductRecord> cartItems = new ArrayList<>();
    private LinearLayout commentLayout;
    /**
     * Set true by the comment action in onClick and reset to false by hideOrderPanels.
     */
    private boolean commentVisible = false;
    private View fabLabelsView;
    private CartManager analytics;
    public View headerView;
    public View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because setupViews runs against it, and the same view is
        // returned once setup is done.
        headerView = inflater.inflate(R.layout.product_listing, container, false);
        setupViews();
        return headerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that do not come from a scan request, so
        // other activity results pass through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        ProductSyncManager productSyncManager = new ProductSyncManager(subscriptions, getActivity());
        if (result != null) {
            // Null contents means the scan was cancelled, and only a message string is kept.
            if (result.getContents() == null) {
                currency = "Cancelled from fragment";
            } else {
                currency = " " + result.getContents();
                // The scanned text is resolved to a product code. An empty result means no product
                // matches, and a toast is shown. Otherwise the code is added to the cart through
                // the adapter.
                String barcode = productSyncManager.getBaseProductField(result.getContents());
                Log.d("productCode", "" + barcode);
                if (barcode.equals("")) {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();
                } else{
                    orderAdapter.addByCode(barcode);
                    showPendingMessage();
                }

            }
        }
    }

    @Override
    public boolean b(String newText) {
        // Every change to the query text goes straight to the adapter filter, with no delay or
        // minimum length.
        Log.d("", "onQueryTextChange: "+newText);
        orderAdapter.filter(newText);
        return false;
    }

    /**
     * Called from onCreateView, so every step runs again each time the fragment's view is
     * recreated.
     */
    public void setupViews() {
        resetSummary();
        initServices();
        initViews();
        updateOrderNumber();
        setupRecyclerView();
        setClickListeners();
        resetItemsView();
        clearOrderForm();
    }

    public void fetchCustomer(String customerId) {
        // get the customer information by making an interactor call
        customerSubscriptions = new rx.g.b_2();
        customerRepository = new CustomerPresenter(customerSubscriptions, MainActivity.instance);
        customerRepository.setFragment(this);
        customerRepository.setAccountId(customerId);
        customerRepository.setPageNumber(1);
        customerRepository.setOffset(0);
        customerRepository.setSpreadsheetId("");
        customerRepository.updateCustomer();

    }

    // Returns the cart items for the current order together with the action ("add" or "update").
    public Pair<ArrayList<ProductAttributes>, String> getCartState(int ensId) {
        String action = "";
        ArrayList<ProductAttributes> result = new ArrayList<>();

        // "Manual" returns an empty list with an empty action. An empty commType means a new
        // order, so ensId 5 yields ("add", buildOrderItem(5)). Any other value yields "update"
        // with buildProductDetails.
        if (commType.equals("Manual")) {
        } else if (commType.equals("")) {
            action = "add";
            result = buildOrderItem(Integer.valueOf(ensId));
        } else {
            action = "update";
            result = buildProductDetails();
        }
        return new Pair<ArrayList<ProductAttributes>, String>(result, action);

    }

  /**
   * Writes each record from getCartItems back as its own one-element JSON array string, so {"a":1}
   * is stored as [{"a":1}]. A record that fails is printed and skipped, and the loop goes on.
   */
  public void saveCartItems() {
            cartStore.clearCartItems();
            JSONArray products = cartStore.getCartItems();

            if (products.length() > 0) {
                for (int i = 0; i < products.length(); ++i) {
                    try {
                        JSONArray currentProduct = new JSONArray();
                        currentProduct.put(products.getJSONObject(i));
                        String productString = currentProduct.toString();
                        cartStore.addCartItem(productString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        // Runs whether or not any records were copied, so the temporary cart is always emptied.
        cartStore.clearTempCartItems();
    }

    /**
     * The number must be non-negative, because a negative value reaches onesWords with a negative
     * index and throws. For 47, the unit word onesWords[7] is added, then a space, then
     * discountTypes[47/10-2] = discountTypes[2]. Since appendWord prepends, the text reads tens
     * word, space, unit word. For 15, stringsThree[5] is used.
     */
    public void appendNumberWords(int number) {
        if (number < 10) { appendWord(onesWords[number]); }
        if (number > 9 && number < 20) { appendWord(stringsThree[number - 10]);}
        if (number > 19) {
            int unit = number % 10;
            if (unit == 0) { appendWord(discountTypes[number/10-2]); }
            else { appendWord(onesWords[unit]); appendWord(" "); appendWord(discountTypes[number/10-2]);}
        }
    }

    // Puts the given word in front of the text built so far.
    public void appendWord(String appendedWord) {
        String originalWord = amountInWords;
        // Because words go in front, callers must add the lowest-order word first, as
        // appendNumberWords does.
        amountInWords = appendedWord;
        amountInWords += originalWord;
    }

    public InvoiceDetails buildSalesOrder() {
        InvoiceDetails invoiceDetails1 = new InvoiceDetails();
        // Due days are set only when a custom order id is active; otherwise the field keeps its
        // default.
        if (hasCustomOrderId) {
            invoiceDetails1.setDueDays(customOrderId);
        }
        // The selected spinner item is cast directly, so the spinner must hold CustomerDetails
        // entries, including the hint entry.
        CustomerDetails currentCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        // A null name or the hint text counts as no customer, and the buyer state is then cleared
        // to an empty string.
        if (!(currentCustomer.getName() == null) && !currentCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            invoiceDetails1.setBuyerName(currentCustomer.getCode());
            invoiceDetails1.setBuyerState(currentCustomer.getName());
        } else
            invoiceDetails1.setBuyerState("");
        Log.d("ab_custName", currentCustomer.getName() + "");
        // A null or empty stored total becomes an empty string, so the invoice never carries null
        // here.
        if (cartStore.getTotalAmount() != null && !cartStore.getTotalAmount().equals("")) {
            invoiceDetails1.setShipToState(cartStore.getTotalAmount());
            Log.d("ab_amt", "else." + invoiceDetails1.getShipToState());
        } else {
            invoiceDetails1.setShipToState("");
            Log.d("ab_amt", "if." + invoiceDetails1.getShipToState());
        }
        invoiceDetails1.setBuyerName(orderDate);
        // Comment text is trimmed, so a comment made only of spaces is saved as empty.
        invoiceDetails1.setDispatchPlace(commentInput.getText().toString().trim());
        invoiceDetails1.setAckNumber(currencySymbol);
        invoiceDetails1.setBuyerAddress(deliveryDate.equals("") ? "" : deliveryDate);
        invoiceDetails1.setExportCurrency("");

        return invoiceDetails1;
    }

    /**
     * Builds one LineItem per stored cart record. Any exception, such as a missing key or a
     * quantity that will not parse, ends the loop and returns the lines built so far.
     */
    public ArrayList<LineItem> getOrderItems() {
        ArrayList<LineItem> orders = new ArrayList<>();
        try {
            // The stored row count serves as the order id. For example, with 12 rows and no custom
            // id, every line in this order gets quantity value 12.
            int orderId = orderFormPresenter.countStoredRows();
            Log.d("ab_orderId", orderId + "");
            Double totalAmount = 0.0;
            JSONArray array = cartStore.loadCartItems();
            if (array != null && array.length() > 0) {
                for (int j = 0; j < array.length(); ++j) {
                    LineItem currentOrder = new LineItem();
                    JSONObject jsonObject = array.getJSONObject(j);
                    String fName = jsonObject.getString("product_ShortName");
                    String unUsed1 = jsonObject.getString("product_code");
                    String unUsed2 = jsonObject.getString("product_amount");
                    // product_qty must parse as a number, unlike product_rate, which maps an empty
                    // string to 0.0.
                    Double productQty = Double.parseDouble(jsonObject.getString("product_qty"));
                    Double productPrice = jsonObject.getString("product_rate").equals("") ?0.0 : Double.parseDouble(jsonObject.getString("product_rate"));
                    Double discount = Double.parseDouble(jsonObject.getString("total_weight"));
                    Double rate = Double.parseDouble(jsonObject.getString("total_volume"));
                    String moq = jsonObject.getString("unit_of_measurement");
                    String PID = jsonObject.getString("product_id");

                    currentOrder.setQuantity(hasCustomOrderId ? customOrderId : Integer.valueOf(orderId));
                    currentOrder.setUnit(fName);
                    currentOrder.setRemark(unUsed1);
                    currentOrder.setPrice(productPrice);
                    currentOrder.setCategory(unUsed2);
                    currentOrder.setDiscount(productQty);
                    currentOrder.setRate(discount);
                    currentOrder.setWeight(rate);
                    // product_id must be an integer string; otherwise the remaining records are
                    // dropped through the catch below.
                    currentOrder.setCount(Integer.parseInt(PID));
                    currentOrder.setLabel(moq);
                    orders.add(currentOrder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orders;
    }

    /**
     * Collapses the order panels, the item panels, the reset and comment actions and the labels
     * together, and marks the comment as hidden. The floating-menu handlers in onClick call it
     * after their action.
     */
    public void hideOrderPanels(){
        orderPanel.setVisibility(View.GONE);
        itemsPanel.setVisibility(View.GONE);
        resetFabLayout.setVisibility(View.GONE);
        fabLabelsView.setVisibility(View.GONE);
        commentFabLayout.setVisibility(View.GONE);
        commentVisible = false;

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        // Each switch writes its own config key with booleanToFlag of the new state. Ids not
        // listed here are ignored.
        switch (compoundButton.getId()) {
            case R.id.Switch_total_amount:
                sessionManager.updateConfig("is_total_amount_visible", analyticsTracker.booleanToFlag(state));
                break;
            case R.id.Switch_total_Qty:
                sessionManager.updateConfig("is_total_qty_visible",analyticsTracker.booleanToFlag(state));
                break;
            case R.id.Switch_total_weight:
                sessionManager.updateConfig("is_total_weight_visible",analyticsTracker.booleanToFlag(state));
                break;
            case R.id.Switch_total_volume:
                sessionManager.updateConfig("is_volume_visible",analyticsTracker.booleanToFlag(state));
                break;
            case R.id.Switch_indivisual_amount:
                if (!state) {
                    sessionManager.updateConfig("is_row_amount_visible", analyticsTracker.booleanToFlag(false));
                } else {
                    sessionManager.updateConfig("is_row_amount_visible", analyticsTracker.booleanToFlag(true));
                }
                break;
            case R.id.Switch_Unit_of_measurement:
                if (!state){
                    sessionManager.updateConfig("is_unit_of_measurement",analyticsTracker.booleanToFlag(false));
                }else {
                    sessionManager.updateConfig("is_unit_of_measurement",analyticsTracker.booleanToFlag(true));
                }
                break;
            case R.id.Switch_sales_order_id:
                // The sales order id switch alone is stored through a new InvoiceManager per
                // toggle, not through sessionManager.
                InvoiceManager currentSettings = new InvoiceManager(getActivity());
                currentSettings.setSettingKey("is_sales_orde_id");
                currentSettings.setSettingValue(analyticsTracker.booleanToFlag(state));
                currentSettings.insertInvoice();
                break;

            }
    }

    @Override
    public void onClick(View view) {
        // The floating-menu entries for reset, preview and save also call hideOrderPanels, while
        // the plain reset, submit and preview buttons leave the panels as they are.
        switch (view.getId()) {
            case R.id.fab_1:
                toggleFabMenu();
                break;
            case R.id.ll_fab_comment:
                // Toggles the comment box, but commentVisible is set true even when the toggle
                // hides it.
                commentLayout.setVisibility( commentLayout.getVisibility()==View.GONE ? View.VISIBLE : View.GONE);
                commentVisible = true;
                toggleFabMenu();
                break;
            case R.id.img_edit:
                showDeliveryDateDialog();
                break;
            case R.id.reset:
                buildResetDialog().show();
                break;
            case R.id.ll_fab_reset:
                buildResetDialog().show();
                hideOrderPanels();
                break;
            case R.id.ll_fab_preview:
                showPreviewDialog();
                hideOrderPanels();
                break;
            case R.id.iv_customer_detail:
                showCustomerDetails();
                break;
            case R.id.ll_fab_save:
                previewOrSave();
                hideOrderPanels();
                break;
            case R.id.submit:
                previewOrSave();
                break;
            case R.id.preview:
                showPreviewDialog();
                break;

            case R.id.iv_order_history:
                openCustomerHistory();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The scanner item is shown on every menu build, whatever the customer or product counts.
        menu.findItem(R.id.scanner).setVisible(true);
        // customerRepository is used before any null check, so it must already exist when the menu
        // is created.
        int customerCount = customerRepository.countAllCustomers();

        if (sessionManager!=null && customerCount!=0) {
            ArrayList<ProductRecord> orderProducts = new ArrayList<>();
            // With GST display on, the product list comes from the cached base products; otherwise
            // it comes from sessionManager. Any product at all hides the setting and
            // update_woo_list items.
            orderProducts = settings.getShowGst()? productRepository.getCachedBaseProducts() : sessionManager.getAllProducts();
            if (orderProducts.size() > 0){
                menu.findItem(R.id.setting).setVisible(false);
                menu.findItem(R.id.update_woo_list).setVisible(false);
            }

            // The lookup is posted so it runs after the current menu pass; if the scanner view
            // still cannot be found, nothing is attached.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    View iv = MainActivity.instance.findViewById(R.id.scanner);
                    if (iv != null) {
                        iv.setOnLongClickListener(new View.OnLongClickListener() {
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

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.scanner:
                scanBarcode();
                break;
            case R.id.update_woo_list:
                syncData();
                analytics.resaveCartItems();

            default:
                break;
        }
        // Returns true for every item, so all selections are reported as handled here.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The position argument is not used; the spinner's current item is read directly, and
        // nothing happens unless it is a CustomerDetails.
        if (customerSpinner != null && customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof CustomerDetails) {
            CustomerDetails selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            selectedCustomer2 = selectedCustomer ;
            // With a customer group, each cart line's margin comes from buildProductKey using the
            // group, the stored quantity, the code, the line weight and the customer id. Without a
            // group, the margin is the stored product_rate.
            if (selectedCustomer.getGroupName() != null){
                for (int tempIndex = 0;tempIndex < cartItems.size(); tempIndex ++) {
                    String productName = cartItems.get(tempIndex).getDescription();
                    String productRef = cartItems.get(tempIndex).getReference();
                    // The stored cart is reloaded for every in-memory line. A line matches a
                    // record when description equals product_ShortName and reference equals
                    // product_code, ignoring case, and only the first match is used.
                    JSONArray array = cartStore.loadCartItems();
                    for (int pIndex = 0; pIndex < array.length(); ++pIndex) {
                        try {
                            JSONObject jsonObject = array.getJSONObject(pIndex);
                            String fName = jsonObject.getString("product_ShortName");
                            String qtyInRetail = jsonObject.getString("product_qty");
                            String prodCode = jsonObject.getString("product_code");
                            if (productName.equalsIgnoreCase(fName) && productRef.equalsIgnoreCase(prodCode)) {
                                String value = productRepository.buildProductKey(selectedCustomer.getGroupName(), qtyInRetail, prodCode, String.valueOf(cartItems.get(tempIndex).getWeight()), selectedCustomer.getId());
                        // Volume changes only for a non-empty quantity other than "0". A stored
                        // "3" sets volume to 3.0, while "0" keeps the previous volume.
                        if (qtyInRetail != null && !qtyInRetail.equals("") && !qtyInRetail.equals("0")) {
                            cartItems.get(tempIndex).setVolume(Float.parseFloat(qtyInRetail));
                        }if (value!=null) {
                            cartItems.get(tempIndex).setMargin(Float.valueOf(value));
                        }
                        break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // A new layout manager and adapter are built on every selection, replacing
                // orderAdapter, so any filter applied to the old adapter no longer applies.
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
                mLinearLayoutManager.c(true);
                mLinearLayoutManager.d(true);
                recyclerView.setLayoutManager(mLinearLayoutManager);
                CartProductAdapter adapter = new CartProductAdapter(getContext(), cartItems, false, currencySymbol, "std_order_form", "", null);
                orderAdapter = adapter;

            }else {

                for (int tempIndex = 0; tempIndex < cartItems.size(); tempIndex++) {
                    String productName = cartItems.get(tempIndex).getDescription();
                    String productRef = cartItems.get(tempIndex).getReference();
                    JSONArray array = cartStore.loadCartItems();
                    for (int pIndex = 0; pIndex < array.length(); ++pIndex) {
                        try {
                            JSONObject jsonObject = array.getJSONObject(pIndex);

                            String fName = jsonObject.getString("product_ShortName");
                            String qtyInRetail = jsonObject.getString("product_qty");
                            String prodCode = jsonObject.getString("product_code");
                            String rate = String.valueOf(jsonObject.getString("product_rate"));
                            Log.d("aa_productRate", "tier" + rate);
                            if (productName.equalsIgnoreCase(fName) && productRef.equalsIgnoreCase(prodCode)) {
                                if (qtyInRetail != null && !qtyInRetail.equals("") && !qtyInRetail.equals("0")) {
                                    cartItems.get(tempIndex).setVolume(Float.parseFloat(qtyInRetail));
                                }cartItems.get(tempIndex).setMargin(Float.valueOf(rate));
                                break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
                mLinearLayoutManager.c(true);
                mLinearLayoutManager.d(true);

                recyclerView.setLayoutManager(mLinearLayoutManager);

                CartProductAdapter adapter = new CartProductAdapter(getContext(), cartItems, false, currencySymbol, "std_order_form", "", null);
                orderAdapter = adapter;
            }
            // The spinner is given to the new adapter before it is attached to the list.
            orderAdapter.customerSpinner = customerSpinner;
            recyclerView.setAdapter(orderAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs a "Products" screen view and unlocks the navigation drawer through the
        // static MainActivity instance.
        Analytics.getInstance().trackScreen("Products");
        MainActivity activity = MainActivity.instance;
        DrawerLayout drawerLayout = MainActivity.drawerLayout;
        activity.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }
}
