/*
 * Drives the standard sales order form: it binds header views, builds its helper objects, decides
 * from the party and product counts whether the form can be shown, and fills a RecyclerView with
 * cart products through a CartProductAdapter. loadCustomerData is the entry point. When parties
 * exist it shows the spinner and date, then calls refreshOrderForm, which loads products and
 * either resumes an update or sets up a fresh adapter. Saving, opening history and opening
 * customer detail all read the customer spinner's current item first, and its hint text stands for
 * "no customer chosen". Several layout fields are public static, so they can be reached through
 * the class rather than through an instance.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.config.manager.InvoiceManager;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.CartProductAdapter;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONObject;

// Fragment for the standard sales order form: customer selection, the cart product list,
// the floating action menu and the billing and shipping address text.
public class SalesOrderFragment extends Fragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Public static view references that belong to the class, not to an instance; findLayouts
     * reassigns summaryLayout and amountLayout2 on every call, so they hold whatever header was
     * bound most recently.
     */
    public static View amountDivider;
    public static LinearLayout summaryLayout;
    public static TextView summaryText;
    public static TextView totalText;
    public static LinearLayout amountLayout2;
    /**
     * Static flag passed to productRepository.setImportFlag in loadProducts; being static, its
     * value is shared by every instance of this fragment.
     */
    public static Boolean hasCustomOrderId = false;
    private RelativeLayout commentfragment;
    private LinearLayout commentLayout;
    private LinearLayout dateLayout;
    private LinearLayout deliveryDateLayout;
    private LinearLayout qtyLayout;
    private LinearLayout addressLayout;
    private LinearLayout detailLayout;
    private LinearLayout discountLayout;
    private LinearLayout discountLayout2;
    private LinearLayout taxRow;
    private LinearLayout itemsLayout;
    private LinearLayout contactLayout;
    private LinearLayout amountLayout3;
    private TextView customerNameView;
    private TextView noteText;
    private TextView codeLabel;
    private TextView phoneLabel;
    private TextView emailLabel;
    private TextView billingText;
    private TextView remarkText;
    private TextView gstinLabel;
    private TextView amountView;
    private TextView dueLabel;
    private TextView amountLabel;
    private TextView taxView;
    private TextView orderNoLabel;
    public View headerView;
    private String companyAddress;
    private String taxType;
    private String customerAddressLine;
    private String gstin;
    private String email;
    private String dueDate;
    private String discountBefore;
    private String discountAfter;
    private String amountInWords;
    private String currency;
    private String[] numberWords;
    private String[] onesWords;
    private String[] tensWords;
    private String[] discountTypes;
    private String gstinText;
    private String commType;
    private String fileSuffix;
    private String orderStatus;
    /**
     * Passed to productRepository.setSheetId before products are loaded.
     */
    private Integer customOrderId;
    private Integer customerAssociationId;
    private int pickedYear;
    private TextView balanceLabel;
    private TextView countView;
    private TextView customerAddressView;
    private TextView customerContactView;
    private TextView customerEmailView;
    private EditText commentInput;
    private Button submitButton;
    private Button previewButton;
    private Button resetButton;
    private ImageButton cameraButton;
    private ImageView closeIcon;
    private ImageView clearIcon;
    private CartProductAdapter orderAdapter;
    private SearchView searchView;
    private Bundle savedState;
    private ProgressDialog progressDialog;
    private InvoiceDetails currentOrder;
    private CustomerDetails selectedCustomer;
    private InvoiceManager settingsStore;
    private Customer billingAddress4;
    private Customer shippingAddress;
    private String orderDate;
    private String note;
    private String currencySymbol;
    public View footerView;
    private int pickedMonth;
    private int pickedDay;
    private ArrayList<ProductItem> productList;
    private JSONObject jsonPayload;
    private CartManager analytics;
    private rx.g.b_2 orderSubscriptions;
    private int lastSelectedPosition;
    private FloatingActionButton fabComment;
    private FloatingActionButton fabEmail;
    private FloatingActionButton fabPrint;
    private FloatingActionButton fabPreview;
    private FloatingActionButton fabCopy;
    private FloatingActionButton fabCustomer;
    private View fabLabelsView;
    private LinearLayout commentFabLayout;
    private LinearLayout orderPanel;
    private LinearLayout itemsPanel;
    private LinearLayout resetFabLayout;
    private Animation fabOpenAnim;
    private Animation fabCloseAnim;
    private Animation fabMenuShowAnim;
    private Animation fabMenuHideAnim;
    public View footerView2;
    private UomManager companyStore;
    private BusinessDatabaseHelper sessionManager;
    private CustomerSearchableSpinner customerSpinner;
    /**
     * Handed to the first ProductSyncManager built in initServices.
     */
    private rx.g.b_2 subscriptions;
    private AppUtils analyticsTracker;
    private CartManager exportHelper;
    private SpreadsheetExporter orderFormPresenter;
    private CustomerPresenter customerRepository;
    private LanguagePreferences dataStore;
    private ProductSyncManager productRepository;
    private CartPreferences cartStore;
    private ProductAttributeManager itemAdapter;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout contentLayout2;
    private RelativeLayout contentLayout3;
    /**
     * Replaced in initServices by settingsStore.loadInvoice(); loadProducts calls
     * settings.getShowGst(), so initServices must run before refreshOrderForm.
     */
    private PrintSettings settings = null;
    private CustomerDetails selectedCustomer2 = new CustomerDetails();
    /**
     * Starts as an empty string so the equals("update") checks never run on null; "update" sends
     * refreshOrderForm down the resumeUpdate path, and the value is also passed to
     * productRepository.setQuery.
     */
    private String orderMode = "";
    private String deliveryDate = "";
    private String pdfPath = "";
    private String excelShareResult = "";
    private Integer orderId = null;
    /**
     * Defaults to true; initDateIfUpdate only picks a date when this is false in update mode, and
     * loadProducts passes it as setIncludeHidden.
     */
    private Boolean isNewOrder = true;
    private ArrayList<ProductAttribute> productAttributes = new ArrayList<>();
    /**
     * Starts empty but is always replaced by loadProducts; its size after that call decides
     * whether the form is shown or the "product" status is set.
     */
    private ArrayList<ProductRecord> cartItems = new ArrayList<>();
    /**
     * True while the floating action menu is open; toggleFabMenu reads it to pick a direction and
     * flips it at the end.
     */
    private boolean commentVisible = false;

    /**
     * headerView must already be inflated before this runs, because every lookup goes through it;
     * the id lookups for closeIcon and clearIcon rely on findViewById's inferred generic type, so
     * only cameraButton needs a cast.
     */
    private void findImageViews() {
        cameraButton = (ImageButton) headerView.findViewById(R.id.img_edit);
        closeIcon = headerView.findViewById(R.id.iv_order_history);
        clearIcon = headerView.findViewById(R.id.iv_customer_detail);
    }

    /**
     * Binds the header's layout containers, including the four FAB label panels that toggleFabMenu
     * shows and hides and setClickListeners wires.
     */
    private void findLayouts() {
        commentLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment);
        summaryLayout = (LinearLayout) headerView.findViewById(R.id.btnLayout);
        dateLayout = headerView.findViewById(R.id.ll_date_layout);
        amountLayout2 = (LinearLayout) headerView.findViewById(R.id.amount_layout);
        deliveryDateLayout = (LinearLayout) headerView.findViewById(R.id.ll_delivery_date_view);
        dateLayout = headerView.findViewById(R.id.ll_date_layout);
        orderPanel = headerView.findViewById(R.id.ll_fab_save);
        itemsPanel = headerView.findViewById(R.id.ll_fab_preview);
        resetFabLayout = headerView.findViewById(R.id.ll_fab_reset);
        commentFabLayout = headerView.findViewById(R.id.ll_fab_comment);
    }

    /**
     * Every helper is built from getActivity(), so the fragment must be attached when this runs; a
     * null activity here would fail on the first constructor.
     */
    private void initServices() {
        customerRepository = new CustomerPresenter(getActivity());
        orderFormPresenter = new SpreadsheetExporter(getActivity());
        dataStore = new LanguagePreferences(getActivity());
        itemAdapter = new ProductAttributeManager(getActivity());
        companyStore = new UomManager(getActivity());
        cartStore = new CartPreferences(getActivity());
        // The wait dialog cannot be dismissed by a tap outside it, and its message comes from the
        // please_wait resource.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getActivity().getString(R.string.please_wait));
        analyticsTracker = new AppUtils(getActivity());
        analyticsTracker.isNetworkAvailable(getActivity());
        settingsStore = new InvoiceManager(getActivity());
        productRepository = new ProductSyncManager(subscriptions, MainActivity.instance);
        sessionManager = new BusinessDatabaseHelper(getActivity());
        // This second ProductSyncManager, built from the activity alone, replaces the one made two
        // lines above, so it is the instance loadProducts configures.
        productRepository = new ProductSyncManager(getActivity());
        exportHelper = new CartManager(getActivity());
        settings = new PrintSettings();
        // The PrintSettings built on the line above is discarded; loadInvoice supplies the
        // settings actually used.
        settings=settingsStore.loadInvoice();
        analytics = new CartManager(getActivity());
        subscriptions = subscriptions;
    }

    /**
     * Runs before products are loaded; when the stored cart item text has zero length the cart
     * store is cleared, and a non-empty cart is left untouched.
     */
    private void ensureCacheLoaded() {
        if (cartStore.getCartItems().length() <= 0) {
            cartStore.clearCartItems();
        }
    }

    /**
     * The argument read and cache check come first because initDateIfUpdate and loadProducts read
     * orderMode, isNewOrder and customOrderId; loadProducts then replaces cartItems, so the size
     * test below sees the freshly loaded list.
     */
    private void refreshOrderForm() {
        Boolean hasInitialData = false;
        readArguments();
        ensureCacheLoaded();
        initDateIfUpdate();

        loadProducts();

        // With products, the list and spinner views are shown and the adapter is built for either
        // update or new entry; with none, the form switches to the "product" status instead.
        if (cartItems.size() > 0) {
            showListViews();
            showSpinnerLayout();
            if (orderMode.equals("update")) {
                resumeUpdate();
            } else {
                setupOrderAdapter();
            }
        } else {
            setOrderStatus("product");
        }
    }

    /**
     * Clears the temporary cart and restores the saved customer before building the adapter, so
     * the adapter receives a spinner that already has its selection. restoreQuantities rewrites
     * cartItems before it is passed in, and orderDate is stamped with the current date and time.
     */
    private void setupOrderAdapter() {
        cartStore.clearTempCartItems();
        restoreSelectedCustomer();
        currencySymbol = companyStore.getUomStore().getCurrencySymbol();
        cartItems = exportHelper.restoreQuantities(cartItems);
        orderDate = analyticsTracker.getCurrentDateTime();
        recyclerView.setHasFixedSize(true);
        // Third argument true, where resumeUpdate passes false; the adapter is also given the
        // spinner reference directly on the next line.
        orderAdapter = new CartProductAdapter(getContext(), cartItems, true, currencySymbol, "std_order_form", "", null);
        orderAdapter.customerSpinner = customerSpinner;
        recyclerView.setAdapter(orderAdapter);
    }


    /**
     * Reads an int stored under "selectedCustomer" in the "CUSTOMER" preferences, defaulting to 0,
     * then clears that whole file with a synchronous commit, so a saved choice is applied only
     * once. For example, a stored 42 becomes "42", a CustomerDetails with id 42 is selected in the
     * spinner, and a 0 leaves the spinner alone.
     */
    private void restoreSelectedCustomer() {
        SharedPreferences pref = getActivity().getSharedPreferences("CUSTOMER", Context.MODE_PRIVATE);
        String savedCustomerId = String.valueOf(pref.getInt("selectedCustomer", 0));
        pref.edit().clear().commit();

        if (savedCustomerId != null && !savedCustomerId.equals("0")) {
            selectedCustomer = new CustomerDetails();
            selectedCustomer.setId(Integer.valueOf(savedCustomerId));
            customerSpinner.selectCustomer(selectedCustomer);
            CustomerDetails selected = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            // If the selection did not resolve to a named customer, or it resolved to the hint
            // item, the spinner is enabled so the user can pick one.
            if (selected.getName() == null || selected.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                customerSpinner.setEnabled(true);
            }
        }
    }

    /**
     * Used when an existing order is being updated: any stored cart items are saved first, the
     * note is put back into the comment box, and the form cache is cleared. The adapter is then
     * built with false as its third argument. currencySymbol is used as the field already holds
     * it, because unlike setupOrderAdapter this path does not read it from companyStore.
     */
    private void resumeUpdate() {
        if (cartStore.getCartItems().length() > 0) {
            saveCartItems();
        }

        commentInput.setText(note);
        clearFormCache();
        recyclerView.setHasFixedSize(true);

        orderAdapter = new CartProductAdapter(getContext(), cartItems, false, currencySymbol, "std_order_form", "", null);
        orderAdapter.customerSpinner = customerSpinner;
        recyclerView.setAdapter(orderAdapter);

        amountLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * The initial pair only wraps the current lists and is always overwritten; cartItems is
     * emptied before the load. Both branches configure the repository the same way. The only
     * difference is the first argument to loadPagedProducts: "" when settings.getShowGst() is
     * true, and "short_name" otherwise.
     */
    private void loadProducts() {
        android.support.v4.util.Pair<ArrayList<ProductRecord>, ArrayList<ProductItem>> result = new android.support.v4.util.Pair<>(cartItems, productList);
        cartItems = new ArrayList<>();

        if (settings.getShowGst()) {
            productRepository.setQuery(orderMode);
            productRepository.setSheetId(customOrderId);
            productRepository.setIncludeHidden(isNewOrder);
            productRepository.setImportFlag(hasCustomOrderId);
            result = productRepository.loadPagedProducts("", "from sales order forms", "");
        } else {
            productRepository.setQuery(orderMode);
            productRepository.setSheetId(customOrderId);
            productRepository.setIncludeHidden(isNewOrder);
            productRepository.setImportFlag(hasCustomOrderId);
            result = productRepository.loadPagedProducts("short_name", "from sales order forms", "");
        }

        // The pair's first list becomes the cart rows and its second the product list.
        cartItems = result.first;
        productList = result.second;
    }

    /**
     * Only for an update of an existing order; sets the picked date to today. The hour is set to
     * 11 but only the date fields are read, and Calendar.MONTH is zero-based, so 5 March gives
     * pickedMonth 2.
     */
    private void initDateIfUpdate() {
        if (orderMode.equals("update") && !isNewOrder) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.set(Calendar.HOUR_OF_DAY, 11);
            pickedYear = cal.get(Calendar.YEAR);
            pickedMonth = cal.get(Calendar.MONTH);
            pickedDay = cal.get(Calendar.DAY_OF_MONTH);
        }
    }

    private void showListViews() {
        searchView.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.VISIBLE);
        summaryLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.VISIBLE);
    }
    /**
     * Swaps the customer-name text views and contentLayout2 out for the searchable spinner.
     */
    private void showSpinnerLayout() {
        contentLayout2.setVisibility(View.GONE);
        customerSpinner.setVisibility(View.VISIBLE);
        noteText.setVisibility(View.GONE);
        customerNameView.setVisibility(View.GONE);
    }

    /**
     * The search plate has a framework-internal id, so it is looked up by name at runtime;
     * getIdentifier returns 0 when the name is unknown, findViewById then gives null, and the
     * background change is skipped.
     */
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Keeping the view expanded and routing query and close events to this fragment. Focus is
        // cleared and the keyboard hidden so that opening the form does not pop up the keyboard.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setFocusable(false);
        searchView.clearFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * All these views route to this fragment's single onClick, and the spinner routes to its
     * onItemSelected, so each handler has to tell its sources apart.
     */
    private void setClickListeners() {
        customerSpinner.setOnItemSelectedListener(this);
        submitButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        fabCustomer.setOnClickListener(this);
        itemsPanel.setOnClickListener(this);
        orderPanel.setOnClickListener(this);
        resetFabLayout.setOnClickListener(this);
        commentFabLayout.setOnClickListener(this);
    }

    /**
     * A party count of zero sets the "party" status and the form is not built at all. Otherwise
     * the spinner, title and current date are set up and refreshOrderForm runs, and that can still
     * switch to the "product" status if no products load.
     */
    private void loadCustomerData() {
        customerRepository.setCustomerId(Integer.valueOf(1));

        int partyCount = sessionManager.getPartyCount();
        if (sessionManager != null && partyCount == 0) {
            setOrderStatus("party");
        } else {
            showSpinnerLayout();
            coordinatorLayout.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);
            setSpinnerTitle();
            setCurrentDate();
            refreshOrderForm();
        }
    }

    private void setSpinnerTitle() {
        customerSpinner.setTitle(getActivity().getString(R.string.customer_names));
    }

    // Opens or closes the floating action menu with its labels.
    private void toggleFabMenu() {
        // True means the menu is currently open, so this branch hides the four label panels and
        // the label view, plays the close animation on the small buttons, and records the menu as
        // closed.
        if (commentVisible) {
            fabCustomer.startAnimation(fabMenuHideAnim);
            orderPanel.setVisibility(View.GONE);
            itemsPanel.setVisibility(View.GONE);
            resetFabLayout.setVisibility(View.GONE);
            commentFabLayout.setVisibility(View.GONE);
            fabLabelsView.setVisibility(View.GONE);
            fabEmail.startAnimation(fabCloseAnim);
            fabPrint.startAnimation(fabCloseAnim);
            fabPreview.startAnimation(fabCloseAnim);
            fabCopy.startAnimation(fabCloseAnim);
            fabComment.startAnimation(fabCloseAnim);
            commentVisible = false;
        } else {
            // Opening shows the panels and labels and plays the open animation on the small
            // buttons; fabCustomer gets its own show animation.
            fabCustomer.startAnimation(fabMenuShowAnim);
            orderPanel.setVisibility(View.VISIBLE);
            itemsPanel.setVisibility(View.VISIBLE);
            resetFabLayout.setVisibility(View.VISIBLE);
            fabLabelsView.setVisibility(View.VISIBLE);
            commentFabLayout.setVisibility(View.VISIBLE);
            fabEmail.startAnimation(fabOpenAnim);
            fabCopy.startAnimation(fabOpenAnim);
            fabPreview.startAnimation(fabOpenAnim);
            fabComment.startAnimation(fabOpenAnim);
            commentVisible = true;
        }
    }

    /**
     * Reads the spinner's current item; a null item or the placeholder name shows a toast.
     * Otherwise the customer's id is passed under the key "id" to the "Customer Detail" screen.
     */
    private void openCustomerDetail() {
        selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (selectedCustomer == null || selectedCustomer.getName().equals("Please Select Customer Name")) {
            Toast.makeText(getActivity(), R.string.please_select_customer, Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("id", selectedCustomer.getId());
            new AppUtils(getActivity()).openScreen("Customer Detail", bundle);
        }
    }

    /**
     * Two checks must pass in order: the cart must hold at least one item, then the spinner must
     * hold a named customer other than the hint. Only then is confirmSaveOrder called, with an
     * empty string. A missing customer gives a short toast and an empty cart a long one.
     */
    private void previewOrSave() {
        if (cartStore.getCartCount() > 0) {
            CustomerDetails selected = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (selected.getName() != null&& !selected.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                confirmSaveOrder("");
            }else{
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
        }}else{
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same customer check as previewOrSave; the cart items are resaved before leaving so they are
     * still there on return, and the customer's name is passed under "party_name" to the sales
     * history screen.
     */
    private void openCustomerHistory() {
        CustomerDetails selected = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (selected.getName() != null&& !selected.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            analytics.resaveCartItems();
            Bundle bundle = new Bundle();
            bundle.putString("party_name", selected.getName());
            analyticsTracker.openScreen("customer_sales_history", bundle);
        }else{
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
        }
    }

    // Builds the billing and shipping address text from their parts.
    private Pair<String, String> buildAddressPair() {
        String billingAddress = "";
        String shipping = "";

        // Each prependText call takes a part and the text built so far. The address goes first
        // onto an empty base, then the district, then the city, then the normalised country, and
        // the pincode is applied last. A null billing customer leaves the billing text empty.
        if (billingAddress4 != null) {
            String country = normalizeText(billingAddress4.getCountry());
            String address = prependText(billingAddress4.getAddress(), "");
            String district = prependText(billingAddress4.getDistrict(), address);
            String postcode = prependText(country, prependText(billingAddress4.getCity(), district));
            billingAddress = prependText(billingAddress4.getPincode(), postcode);
        }

        // Built in the same nested order as the billing text but with prependLine; a null shipping
        // customer leaves the shipping text empty.
        if (shippingAddress != null) {
            String country = normalizeText(shippingAddress.getCountry());
            String address = prependLine(shippingAddress.getAddress(), "");
            String district = prependLine(shippingAddress.getDistrict(), address);
            String postcode = prependLine(country, prependLine(shippingAddress.getCity(), district));
            shipping = prependLine(shippingAddress.getPincode(), postcode);
        }

        return new Pair<>(billingAddress, shipping);
    }

    /**
     * Picks a font by the stored language code: "bn" and "hi" get FreeSans, "ko" gets Noto Sans
     * CJK, and every other code falls back to Arial.
     */
    private String getFontAssetPath() {
        String lang = dataStore.getLanguage();
        Log.d("selected", "" + lang);
        if (lang.equals("bn") || lang.equals("hi")) {
            return "assets/FreeSans.ttf";
        } else if (lang.equals("ko")) {
            return "assets/NotoSansCJKsc-Regular.otf";
        }
        return "assets/arial.ttf";
    }

}
