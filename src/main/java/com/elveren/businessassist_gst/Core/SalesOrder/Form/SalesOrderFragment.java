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
import java.util.Locale;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONObject;

import android.app.ActionBar;
import android.app.Dialog;
import android.view.Window;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.SalesOrder.Order.View.Util.FormatUtils;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import org.json.JSONArray;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import org.json.JSONException;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.order.adapter.ProductDialogAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import android.view.ViewGroup;
import com.google.zxing.integration.android.IntentIntegrator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import android.os.Environment;
import android.view.WindowManager;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.businessassist_gst.Core.Util.CodeNamePair;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.Util.LayoutAnimator;
import com.elveren.businessassist_gst.Core.Util.CurrencyHelper;
import java.io.FileNotFoundException;
import android.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import android.media.MediaScannerConnection;
import android.view.animation.AnimationUtils;
import java.io.BufferedWriter;
import java.io.FileWriter;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.ss.util.CellRangeAddress;
import rx.subscriptions.CompositeSubscription;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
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
    private LinearLayout taxLayout;
    private LinearLayout weightLayout;
    private LinearLayout discountLayout;
    private LinearLayout productListLayout;
    private LinearLayout volumeLayout;
    private LinearLayout grandTotalLayout;
    private LinearLayout shippingLayout;
    private LinearLayout amountLayout3;
    private TextView customerNameView;
    private TextView noteText;
    private TextView codeLabel;
    private TextView qtyLabel;
    private TextView weightLabel;
    private TextView productHeader;
    private TextView remarkText;
    private TextView subTotalLabel;
    private TextView totalVolumeText;
    private TextView dueLabel;
    private TextView totalAmountText;
    private TextView orderNoLabel;
    public View headerView;
    private String orderShippingAddress;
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
    private String[] tenMultipleWords;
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
    private TextView litreLabel;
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
    private CompositeSubscription orderSubscriptions;
    private int lastSelectedPosition;
    private FloatingActionButton fabComment;
    private FloatingActionButton fabSubmit;
    private FloatingActionButton fabPrint;
    private FloatingActionButton fabPreview;
    private FloatingActionButton fabReset;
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
    private CompositeSubscription subscriptions;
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
     * Replaced in initServices by settingsStore.loadSettings(); loadProducts calls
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
      * This layout is static, so every instance of the fragment shares the same reference.
      */
     public static LinearLayout containerLayout;
     private TextView titleLabel;
     private TextView deliveryDateText;
     private TextView taxLabel;
     private TextView discountLabel;

     private String currentDate;
    /**
     * Only the value "stock_deduct" makes buildStockMovements compare an edited order with its
     * saved quantities.
     */
    private String stockAction;
    private TextView secondaryText;
    public View rootView;
    public View dialogView;

    /**
     * Option value that makes handleFileAction open the file; any other value shares it instead.
     */
    private static final String OPEN_PDF = "open_pdf";
    public View dividerView;

    private TextView labelText;
    /**
     * Set from the billing and shipping labels in setAddressFields only when those labels are
     * non-blank; otherwise earlier values stay.
     */
    private String billingAddress, shippingAddressText;
    private RelativeLayout contentLayout;

    /**
     * An empty deliveryDate means no delivery-date line in the generated texts. currency holds a
     * one-shot toast message that showPendingMessage clears. buildProductList overwrites
     * searchQuery with each item's unit. stockAction is compared with "stock_deduct" during
     * updates, so it must not be null there.
     */
    private String searchQuery;
    private int itemCount;


	private LinearLayout amountLayout;
	/**
	 * Static like amountLayout2, so the last assignment wins across instances.
	 */
	public static TextView qtySummaryText;
	/**
	 * billingAddress collects billing-side text and shippingAddressText shipping-side text; each
	 * builder replaces the value when its part is non-blank. billingAddress3 is built from a
	 * CustomField. appendAddresses calls trim() on the first two, so they must be non-null by
	 * then.
	 */
	private String billingAddress3;
    private TextView detailText, totalQtyText, totalWeightText, orderCommentText;
    private TextView remarkLabel;


    /**
     * These static views belong to the class, not to one instance, so they keep whatever the last
     * instance assigned to them.
     */
    public static LinearLayout topLayout;
    public static TextView headerText;
    public static LinearLayout bottomLayout;
    private String[] teenWords;
    private TextView orderDateText;
    private LinearLayout orderPaymentDetailLayout;
    private String deliveryDate2;
    private TextView noteText2;
    private CustomerSearchableSpinner customerSpinner_;
    /**
     * Replaced by a new instance on every fetchCustomer call and handed to the CustomerPresenter
     * built there.
     */
    private CompositeSubscription customerSubscriptions;
    private Button confirmButton;
    private TextView totalView;
    public View contentView;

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
        // The PrintSettings built on the line above is discarded; loadSettings supplies the
        // settings actually used.
        settings=settingsStore.loadSettings();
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
            showNoteView("product");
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
        currencySymbol = companyStore.getCurrency().getCurrencySymbol();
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
        refreshAmountSummary();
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
            productRepository.setSearchKey(orderMode);
            productRepository.setSheetId(customOrderId);
            productRepository.setIncludeHidden(isNewOrder);
            productRepository.setImportFlag(hasCustomOrderId);
            result = productRepository.loadPagedProducts("", "from sales order forms", "");
        } else {
            productRepository.setSearchKey(orderMode);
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
            showNoteView("party");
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
            fabSubmit.startAnimation(fabCloseAnim);
            fabPrint.startAnimation(fabCloseAnim);
            fabPreview.startAnimation(fabCloseAnim);
            fabReset.startAnimation(fabCloseAnim);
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
            fabSubmit.startAnimation(fabOpenAnim);
            fabReset.startAnimation(fabOpenAnim);
            fabPreview.startAnimation(fabOpenAnim);
            fabComment.startAnimation(fabOpenAnim);
            commentVisible = true;
        }
    }

    /**
     * Reads the spinner's current item; a null item or the placeholder name shows a toast.
     * Otherwise the cart items are resaved, as openCustomerHistory does, and the customer's id is
     * passed under the key "id" to the "Customer Detail" screen.
     */
    private void openCustomerDetail() {
        selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (selectedCustomer == null || selectedCustomer.getName().equals("Please Select Customer Name")) {
            Toast.makeText(getActivity(), R.string.please_select_customer, Toast.LENGTH_SHORT).show();
        } else {
            analytics.resaveCartItems();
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

    /*
     * Builds a sales order from the fragment's state in three output forms. The first is a
     * delivery-date dialog that writes into the shared deliveryDate field. The second is a
     * hand-concatenated JSON order request made from session data, the customer spinner selection and
     * the cart rows stored in CartPreferences. The third is a set of report rows and PDF tables for
     * the same order. The JSON builders chain as buildInventoryRequest, then buildCustomerJson, then
     * buildLineItemsJson, and each one returns a fragment of the text rather than a parsed object. The
     * sheet helpers take a row index and return the next one, so callers must thread currentRow
     * through them in order.
     */

    /**
     * The dialog cannot be dismissed by touching outside it or by pressing back, so only the cross
     * and OK buttons can close it, and both apply the same date check.
     */
    private void showDeliveryDateDialog() { final Dialog deliveryDialog=new Dialog(getActivity());

        deliveryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deliveryDialog.setContentView(R.layout.dialog_select_date);
        deliveryDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        deliveryDialog.setCanceledOnTouchOutside(false);
        deliveryDialog.setCancelable(false);
        final ImageView img_calender = deliveryDialog.findViewById(R.id.delivery_img_calender);
        final ImageView ib_deleteDate=deliveryDialog.findViewById(R.id.ib_delete_delivery_date);
        ImageView crossDialog = deliveryDialog.findViewById(R.id.cross_dialog);
        Button okButton=deliveryDialog.findViewById(R.id.ok);
        final TextView date=deliveryDialog.findViewById(R.id.date_value);
        // This local TextView shadows the deliveryDate String field, which is why the listeners
        // below reach the field through SalesOrderFragment.this.
        final TextView deliveryDate=deliveryDialog.findViewById(R.id.delivery_date_value);
        date.setText(FormatUtils.toDisplayDate(orderDate));
        bindDatePicker(img_calender,ib_deleteDate,deliveryDate);

        updateDateVisibility(ib_deleteDate,deliveryDate);

        // This sets the delete icon's visibility a second time, from whether the dialog's date
        // text is empty, after updateDateVisibility has run.
        ib_deleteDate.setVisibility(deliveryDate.getText().toString().equals("")?View.GONE:View.VISIBLE);
        ib_deleteDate.getRootView().findViewById(R.id.tv_clear_delivery_date).setVisibility(ib_deleteDate.getVisibility());
        ib_deleteDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { deliveryDate.setText("");
                ib_deleteDate.setVisibility(View.GONE);
                ib_deleteDate.getRootView().findViewById(R.id.tv_clear_delivery_date).setVisibility(View.GONE);
                deliveryDateLayout.setVisibility(View.GONE);
                SalesOrderFragment.this.deliveryDate="";
                deliveryDateText.setText("");
                deliveryDateText.setVisibility(View.GONE);
            }
        });
        crossDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SalesOrderFragment.this.deliveryDate.equals("")) {

                    try {
                        // Both dates are parsed with the display pattern they are written in.
                        // before() is strict, so a delivery date equal to currentDate is accepted
                        // and closes the dialog.
                        Date delDate = new SimpleDateFormat(AppConstants.displayDateFormat).parse(SalesOrderFragment.this.deliveryDate);
                        Date currentDate = new SimpleDateFormat(AppConstants.displayDateFormat).parse(SalesOrderFragment.this.currentDate);
                        // A delivery date one day earlier than currentDate shows the toast and
                        // keeps the dialog open. If parsing fails, the stack trace is printed and
                        // the dialog also stays open.
                        if (delDate.before(currentDate)) {
                            Toast.makeText(getActivity(), "Please select valid date", Toast.LENGTH_SHORT).show();
                        } else {
                            deliveryDialog.dismiss();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    deliveryDialog.dismiss();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check is the same as the cross button's. With no delivery date chosen, the
                // dialog closes at once.
                if (!SalesOrderFragment.this.deliveryDate.equals("")) {
                    try {
                        Date delDate = new SimpleDateFormat(AppConstants.displayDateFormat).parse(SalesOrderFragment.this.deliveryDate);
                        Date currentDate = new SimpleDateFormat(AppConstants.displayDateFormat).parse(SalesOrderFragment.this.currentDate);
                        if (delDate.before(currentDate)) {
                            Toast.makeText(getActivity(), "Please select valid date", Toast.LENGTH_SHORT).show();
                        } else {
                            deliveryDialog.dismiss();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {
                    deliveryDialog.dismiss();
                }
            }
        });
        deliveryDialog.show();
    }
    /**
     * The array opens here. The last row, or for an empty cart the empty array, writes "]}", which
     * closes both the array and the outer object that buildInventoryRequest opened.
     */
    private String buildLineItemsJson() {
        String lineItemsJson= "\"line_items\":[";
        JSONArray rows=cartStore.loadCartItems();
        if( rows.length()>0) {
            for (int i = 0; i < rows.length(); i++) {
                try {
                    JSONObject row = rows.getJSONObject(i);
                    String quantity = row.getString("product_qty");
                    row.getString("product_code");
                    // The rate is copied into the text unquoted, as are the quantity and the
                    // product id. This makes price and quantity JSON numbers, while the product id
                    // is wrapped in quotes.
                    String unitRate = (row.getString("product_rate").equals("")) ? "0" : row.getString("product_rate");
                    Integer id = row.has("product_id") ? row.getInt("product_id") : row.getInt("web_id");

                    // With two rows, the output is "line_items":[{...},{...}]}. Only the row at
                    // index length-1 adds the closing brackets.
                    if (i == rows.length() - 1) {
                        lineItemsJson+= "{\"product_id\":\"" + id + "\",\"quantity\":" + quantity + ",\"price\":" + unitRate + "}]}";
                    } else {
                        lineItemsJson+= "{\"product_id\":\"" + id + "\",\"quantity\":" + quantity + ",\"price\":" + unitRate + "},";
                    }
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }else {
            lineItemsJson+= "]}";
                 }

        return lineItemsJson;
    }
    private String buildInventoryRequest() {
        if(deliveryDate==null||deliveryDate.trim().equals("")){
        }else {
            FormatUtils.toAltDate(deliveryDate);
        }
        String zappOwnerEmail;
        ArrayList<UserProfile> userSessions = new ArrayList<>();
        userSessions = sessionManager.getSessions();
        // When the active store URL matches one fixed address, a preset owner email is sent with
        // no session token and no standard_order flag.
        if (sessionManager.getActiveStore().getUrl().equalsIgnoreCase("http://test-store.example")) {
            zappOwnerEmail= "{\"zapp_owner_email\":\"sales.tester@test-store.example" + "\",\"set_paid\":\"true\",\"status\":\"pending\",";
            Log.d("inventory_request","" + zappOwnerEmail);
        } else {
            // Any other store takes the owner email and the user_session_token from the first
            // stored session. This needs getSessions() to return at least one profile, or get(0)
            // throws.
            zappOwnerEmail= "{ \"zapp_owner_email\":\"" + userSessions.get(0).getEmail().trim() + "\", \"user_session_token\":\"" + userSessions.get(0).getCompanyName().trim() + "\",";
            zappOwnerEmail+="\"set_paid\":\"true\",";
            zappOwnerEmail+="\"standard_order\":\"1\",";
            zappOwnerEmail+="\"status\":\"pending\",";
            Log.d("inventory_request","" + zappOwnerEmail);
        }
        // The pieces must be joined in this order. The header opens the object with "{" and ends
        // with a comma, and the customer text also ends with a comma, so the line items can end
        // the object.
        return zappOwnerEmail+buildCustomerJson()+buildLineItemsJson();
          }

    private String buildCustomerJson() {
        ArrayList<UserProfile> userSessions = new ArrayList<>();
        userSessions = sessionManager.getSessions();
        // Addresses come from the spinner's current selection, but the name, email and phone
        // further down come from selectedCustomer2.
        CustomerDetails customerDetails = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        String custId,firstName,email,contact, shippingJson = "",billingJson = "";

        Customer billingAddress=null,shippingAddress=null;
        if(customerDetails.getAddresses().size()>0){
            for (int i = 0; i < customerDetails.getAddresses().size(); i++) {
                // Later addresses overwrite earlier ones of the same kind. A "billingShippingSame"
                // entry sets both slots, and any other type is ignored.
                switch (customerDetails.getAddresses().get(i).getAddressType()){
                    case "billing":billingAddress=customerDetails.getAddresses().get(i);
                        break;
                    case "shipping":shippingAddress=customerDetails.getAddresses().get(i);
                        break;
                    case "billingShippingSame":billingAddress=customerDetails.getAddresses().get(i);
                        shippingAddress=customerDetails.getAddresses().get(i);
                        break;
                }
            }
        }
        sessionManager.getActiveStore().getUrl();
        // The closing quote and the comma are added to the id here. With an id of 7,
        // customerIdJson becomes "customer_id":"7",.
        custId = selectedCustomer2.getCustomerId()+ "\",";
        firstName=selectedCustomer2.getName();
        email=selectedCustomer2.getEmail();
        contact=selectedCustomer2.getContactNo();
        if(firstName==null){firstName="";}
        if(email==null){email="";}
        // A mobile number of 0 is sent as an empty phone, in the same way as a missing one.
        if(contact==null||contact.equals("0")){contact="";}
        String customerIdJson = "\"customer_id\":\"" + custId;
        // Without a billing address, a block with every field empty is still sent, so the billing
        // key is always present. The shipping block below follows the same rule.
        if(!(billingAddress==null)) {
            billingJson = "\"billing\":{\"first_name\":\"" + firstName + "\","
                    + "\"address_1\":\"" + billingAddress.getAddress() + "\",\"city\":\"" + billingAddress.getCity() + "\"," +
                    "\"state\":\"" + billingAddress.getState() + "\",\"postcode\":\"" + billingAddress.getPostcode() + "\"," +
                    "\"country\":\"" + billingAddress.getCountry() + "\",\"email\":\"" + email + "\",\"phone\":\"" + contact + "\"},";
        }else{billingJson = "\"billing\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\"," +
                "\"state\":\"\",\"postcode\":\"\"," +
                "\"country\":\"\",\"email\":\"\",\"phone\":\"\"},";
        }
        if(!(shippingAddress==null)) {
            shippingJson = "\"shipping\":{\"first_name\":\"" + firstName + "\",\"address_1\":\"" +
                    shippingAddress.getAddress() + "\",\"city\":\""
                    + shippingAddress.getCity() + "\",\"state\":\"" +
                    shippingAddress.getState() + "\",\"postcode\":\"" +
                    shippingAddress.getPostcode() + "\",\"country\":\"" +
                    shippingAddress.getCountry() + "\"},";
        }else{shippingJson = "\"shipping\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\"," +
                "\"state\":\"\",\"postcode\":\"\",\"country\":\"\"},";
        }
        return customerIdJson+billingJson+shippingJson;
    }
    /**
     * The method returns the first row index after the products, so callers can place the rows
     * that follow it.
     */
    private int addProductRows(HSSFSheet sheet, HSSFCellStyle labelStyle, HSSFCellStyle valueStyle, HSSFCellStyle numericStyle) {

        ArrayList<ReportRow> productsData = buildProductList();
        // product rows start below the sheet header
        int currentRow = 14;
        String productDetails="";
        for (int j = 0; j < productsData.size(); j++){
            // Row indexes start at 14 and increase by one per product. With three products, rows
            // 14, 15 and 16 are written and 17 is returned.
            HSSFRow rowx = sheet.createRow(currentRow);

            HSSFCell cell0 = rowx.createCell(0);
            cell0.setCellValue(String.valueOf(j + 1));
            cell0.setCellStyle(labelStyle);

            HSSFCell cell1 = rowx.createCell(1);
            // productDetails is passed back into extractShortDescription on every iteration. It
            // carries the previous product's value into the call for the next one.
            productDetails = extractShortDescription(productsData, productDetails, j);
            // The product name is followed by the details on a new line only when the details are
            // non-null and non-empty. Otherwise only the name is written.
            cell1.setCellValue((productDetails != null && !productDetails.equals("")) ? productsData.get(j).getName() + "\n" + productDetails : productsData.get(j).getName());
            cell1.setCellStyle(valueStyle);

            // Cells 2, 3 and 8 get only a style and no value. They fall inside the spans over
            // columns 1–3 and 7–8 that are registered for this row below.
            rowx.createCell(2).setCellStyle(valueStyle);
            rowx.createCell(3).setCellStyle(valueStyle);

            HSSFCell cell4 = rowx.createCell(4);
            cell4.setCellValue(productsData.get(j).getCode());
            cell4.setCellStyle(numericStyle);

            HSSFCell cell5 = rowx.createCell(5);
            cell5.setCellValue(productsData.get(j).getQuantity());
            cell5.setCellStyle(numericStyle);

            HSSFCell cell6 = rowx.createCell(6);
            cell6.setCellValue(FormatUtils.formatPrice(String.valueOf(productsData.get(j).getPrice())));
            cell6.setCellStyle(numericStyle);

            HSSFCell cell7 = rowx.createCell(7);
            cell7.setCellValue(FormatUtils.formatPrice(productsData.get(j).getAmount()));
            cell7.setCellStyle(numericStyle);

            rowx.createCell(8).setCellStyle(valueStyle);

            // Each product row adds two spans built from (row, row, 1, 3) and (row, row, 7, 8).
            sheet.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 1, 3));
            sheet.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 7, 8));
            currentRow++;
        }

        return currentRow;

    }
    private int addOptionalRow(HSSFSheet sheet, HSSFCellStyle labelStyle, HSSFCellStyle valueStyle, HSSFCellStyle numericStyle, int currentRow) {
        // When no comment is written, the returned row is currentRow+1, which leaves one gap row.
        // When a comment exists, addCommentRow starts at currentRow+2 and its result is returned.
        int commentRow=currentRow+1;
        // A comment that is empty after trimming, or that is the literal text "null", is treated
        // as absent.
        if(!commentInput.getText().toString().trim().equals("")&&!commentInput.getText().toString().trim().equals("null")){
            commentRow= addCommentRow(sheet,valueStyle,labelStyle,numericStyle,commentRow+1);
        }


        return commentRow;
    }

    /**
     * The label text in column 0 is given valueStyle, and the words cell in column 2 is given
     * labelStyle.
     */
    private int addAmountInWordsRow(HSSFSheet sheet, HSSFCellStyle labelStyle, HSSFCellStyle valueStyle, HSSFCellStyle numericStyle, int currentRow, String grandTotalStr) {
        HSSFRow rowx4 = sheet.createRow(currentRow);
        HSSFCell cell0 = rowx4.createCell(0);

        String cs_1=getString(R.string.amount_in_words)+"("+getString(R.string.Rs)+") : ";
        cell0.setCellValue(cs_1);
        cell0.setCellStyle(valueStyle);
        HSSFCell cell2 = rowx4.createCell(2);
        cell2.setCellStyle(labelStyle);
        applyCellStyle(labelStyle, rowx4);
        // Thousands separators are removed before the total is turned into words. For example,
        // "1,250.00" becomes "1250.00".
        setWordsText(cell2, grandTotalStr.contains(",") ? grandTotalStr.replace(",", "") : grandTotalStr);
        sheet.addMergedRegion(new CellRangeAddress(currentRow, currentRow, 2, 8));
        // The same row index is returned without being advanced, so the caller must move past this
        // row itself.
        return currentRow;
    }

    private int addTotalsRow(HSSFSheet sheet, HSSFCellStyle labelStyle, HSSFCellStyle valueStyle, HSSFCellStyle numericStyle, int currentRow, String grandTotalvalueStr, HSSFCellStyle footerStyle) {

        // Only the exact string "0" takes the zero branch. "0.00" still reaches addTotalAmountRow
        // if a currency symbol is set.
        if (!grandTotalvalueStr.equals("0")) {

            if (currencySymbol != null && !currencySymbol.equals("")) {
                addTotalAmountRow(sheet,valueStyle,numericStyle,currentRow,grandTotalvalueStr,labelStyle);
            }
        } else {
            // A zero total writes through fillTotalRow at row 0 and makes the method return 0,
            // whatever row was passed in.
            fillTotalRow(sheet,valueStyle,numericStyle,0,grandTotalvalueStr,labelStyle);
            currentRow = 0;
        }
        Log.d("totalCounter", "" +currentRow);
        return currentRow;
    }


    /**
     * The cell has no border and uses the phrase's own font, so callers control the styling.
     */
    private PdfPCell phraseCell(Phrase phrase, int alignment) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Unlike the other cell builders, this one uses the built-in Times Roman font at 12pt in dark
     * gray and does not load the font asset.
     */
    private PdfPCell textCell(String text, int alignment) {
        Font customFont = new Font
                (Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text, customFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private PdfPCell headerCell(String text, int colspan, float paddingBotom, float paddingRight, int alignment, BaseColor bgColour) {
        // The font is loaded from getFontAssetPath() with the Identity-H encoding and embedded in
        // the PDF. This lets non-Latin header text render.
        com.itextpdf.text.Font font = com.itextpdf.text.FontFactory.getFont(getFontAssetPath(), "Identity-H",
                BaseFont.EMBEDDED, 13, com.itextpdf.text.Font.BOLD, BaseColor.BLACK);
        PdfPCell headerCell = new PdfPCell(new Phrase(text, font));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setColspan(colspan);
        headerCell.setHorizontalAlignment(alignment);
        headerCell.setPaddingBottom(paddingBotom);
        headerCell.setPaddingRight(paddingRight);
        // Variable borders let the bottom border be drawn at width 1 while the other sides stay
        // off under NO_BORDER.
        headerCell.setUseVariableBorders(true);
        headerCell.setBorderWidthBottom(1);
        headerCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        headerCell.setBackgroundColor(bgColour);
        return headerCell;
    }

    private PdfPCell paddedCell(String text, int alignment, int paddingBotom) {
        // The font is the same embedded asset font as headerCell's, in bold at 13pt but dark gray,
        // and the cell has bottom padding only.
        com.itextpdf.text.Font font = com.itextpdf.text.FontFactory.getFont(getFontAssetPath(), "Identity-H",
                BaseFont.EMBEDDED, 13, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell paddedCell = new PdfPCell(new Phrase(text, font));
        paddedCell.setPaddingBottom(paddingBotom);
        paddedCell.setBorder(Rectangle.NO_BORDER);
        paddedCell.setHorizontalAlignment(alignment);
        return paddedCell;
    }

    /**
     * The caller supplies the font, and only the left and right padding are set here.
     */
    private PdfPCell fontCell(String text, int alignment, int paddingLeft, int paddingRight, com.itextpdf.text.Font customFont) {

        PdfPCell rightFloatTable = new PdfPCell(new Phrase(text, customFont));
        rightFloatTable.setBorder(Rectangle.NO_BORDER);
        rightFloatTable.setPaddingLeft(paddingLeft);
        rightFloatTable.setPaddingRight(paddingRight);
        rightFloatTable.setHorizontalAlignment(alignment);
        return rightFloatTable;
    }

    /**
     * If setWidths throws, the table is still returned, possibly with only some of its cells
     * added.
     */
    private PdfPTable buildPartyTable(Font font) {
        PdfPTable partyTable = new PdfPTable(3);
        try {
            partyTable.setWidthPercentage(100);
            // The three columns have equal widths: customer, billing and shipping.
            partyTable.setWidths(new int[]{2, 2, 2});


            partyTable.addCell(headerCell(getString(R.string.customerDetails_table_pdf), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            partyTable.addCell(headerCell(getString(R.string.billingDetails_table_pdf), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            partyTable.addCell(headerCell(getString(R.string.shippingDetails_table_pdf), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            // The current spinner selection is stored in the selectedCustomer field, so the
            // fragment state is changed while the PDF is built.
            selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            partyTable.addCell(fontCell(selectedCustomer.getName(), PdfPCell.ALIGN_LEFT, 0, 0,font));
            // The customer name is repeated under all three headers as the first line of each
            // column.
            partyTable.addCell(fontCell(selectedCustomer.getName(), PdfPCell.ALIGN_LEFT, 0, 0,font));
            partyTable.addCell(fontCell(selectedCustomer.getName(), PdfPCell.ALIGN_LEFT, 0, 0,font));


            String custMobile = formatCustomerInfo(String.valueOf(selectedCustomer.getMobile()));
            assignAddresses(selectedCustomer);

            // assignAddresses has already received the selected customer. buildAddressPair is
            // called twice, once to get first and once to get second.
            addAddressRow(partyTable, custMobile, buildAddressPair().first, buildAddressPair().second);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        return partyTable;
    }

    private PdfPTable buildItemsTable(Font boldFont, Font font) {
        PdfPTable itemTable = new PdfPTable(6);
        try {
            itemTable.setWidthPercentage(100);
            // The six widths total 11 units. The product name column gets 3/11 of the table width,
            // and the # and quantity columns get 1/11 each.
            itemTable.setWidths(new int[]{1, 3, 2, 1, 2, 2});
            itemTable.addCell(headerCell("#", 1, 6, 0, Element.ALIGN_CENTER,new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(headerCell(getString(R.string.product_name_head), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(headerCell(getString(R.string.code), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(headerCell(getString(R.string.qty_hint), 1, 6, 0, Element.ALIGN_RIGHT,new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(headerCell(getString(R.string.price), 1, 6, 0, Element.ALIGN_RIGHT,new CMYKColor(0, 13, 87, 3)));
            // The amount header has 10 points of right padding, which keeps the right-aligned text
            // off the table edge.
            itemTable.addCell(headerCell(getString(R.string.amount), 1, 6, 10, Element.ALIGN_RIGHT,new CMYKColor(0, 13, 87, 3)));

            addItemRows(itemTable, boldFont, font);
            // A blank white cell spanning all six columns closes the table. Any DocumentException
            // is swallowed and the table built so far is returned.
            itemTable.addCell(headerCell(" ", 6, 0, 0, Element.ALIGN_CENTER,BaseColor.WHITE));

        } catch (DocumentException e) { }

        return itemTable;
    }

    /*
     * Builds the data behind a sales order form: it turns the cart, held as a JSON array of product
     * entries, into order line items, one order summary entry and stock movements, and fills in the
     * text and visibility of the order preview. Line items and stock movements both compare each cart
     * entry with the saved order's items, matched by product code and short name, so an edit records
     * only the change in quantity. The order number comes from the last order id plus one and is kept
     * in customOrderId. buildStockMovements loads the saved items by that field, so it must hold the
     * edited order's number before an edit's movements are built. The date picker, the preview
     * sections and the spreadsheet cell helpers share the settings, currency symbol and date fields.
     */

    /**
     * Sets the stock deduction note on the order item from the change in ordered quantity.
     */
    private LineItem applyQuantityChange(Boolean stock_deduct, ArrayList<LineItem> CurrentOrderItemList,
            LineItem addToCurrentOrder, String shortName, String productCode, Double qty) {
        // Finds the catalog product with the same catalog code and name. Once it is found, the
        // notes are set and the outer loop ends, so a product missing from the catalog leaves the
        // notes untouched.
        for (int i = 0; i < productList.size(); i++) {
            String productCodeDb = productList.get(i).getCatalogCode();
            String shortNameDb = productList.get(i).getProductName();
            Double stockDb = productList.get(i).getStock();

            if (productCodeDb.equals(productCode) && shortNameDb.equals(shortName)) {

                // stock_deduct is the isEdit flag passed in from loadOrderItems: for an edit, the
                // entry is compared with the saved order's items.
                if (stock_deduct) {
                    // When the saved list is empty this loop never runs and the notes stay as they
                    // were.
                    for (int j = 0; j < CurrentOrderItemList.size(); j++) {
                        LineItem currentOrderItem = CurrentOrderItemList.get(j);
                        Double currentQty = currentOrderItem.getQuantity();

                        String currentOrderItem_code = currentOrderItem.getProductCode();
                        String currentOrderItem_shortName = currentOrderItem.getShortName();

                        if (productCodeDb.equals(currentOrderItem_code) &&
                                shortNameDb.equals(currentOrderItem_shortName)) {

                            // Unchanged quantity: the note carries the full quantity, e.g. qty 4.0
                            // gives "-4.0", or "-0" when stock deduction is off.
                            if (qty.equals(currentQty)) {
                                if (settings.isStockDeductDisabled()) {
                                    addToCurrentOrder.setNotes("-0");
                                } else {
                                    addToCurrentOrder.setNotes("-" + qty);
                                }
                                break;
                            } else if (!qty.equals(currentQty) && qty > currentQty) {
                                // when new qty > current qty
                                Double diffQty = (qty - currentQty);
                                Double stockDeductQty = (stockDb - diffQty);
                                // Raised quantity: only the extra amount is noted as a deduction,
                                // e.g. saved 5.0 and new 8.0 give "-3.0".
                                addToCurrentOrder.setNotes("-" + diffQty);
                                break;

                            } else if (!qty.equals(currentQty) && currentQty > qty) {
                                // when new qty < current qty the difference goes back to stock
                                Double diffQty = (currentQty - qty);
                                Double stockDeductQty = (stockDb + diffQty);
                                // Lowered quantity: the difference is noted with a plus sign, e.g.
                                // saved 5.0 and new 2.0 give "+3.0".
                                addToCurrentOrder.setNotes("+" + diffQty);
                                break;

                            }
                        } else {
                            // product was not in the saved order

                            Boolean existing = containsProduct(
                                CurrentOrderItemList,
                                productCodeDb,
                                shortNameDb
                            );

                            // For a saved item that doesn't match, the notes are set only when no
                            // saved item has this product at all. A newly added product then gets
                            // "+0" with deduction off, or "-qty" otherwise, and the same value is
                            // written again for each non-matching item.
                            if (!existing) {
                                if (settings.isStockDeductDisabled()) {
                                    addToCurrentOrder.setNotes("+0");
                                } else {
                                    addToCurrentOrder.setNotes("-" + qty);
                                }
                            }
                        }
                    }
                } else {
                    // A new order always notes the full quantity, or "+0" when stock deduction is
                    // off.
                    if (settings.isStockDeductDisabled()) {
                        addToCurrentOrder.setNotes("+0");
                    } else {
                        addToCurrentOrder.setNotes("-" + qty);
                    }
                }

                break;
            }

        }

        // Returns the same object that was passed in, now carrying the notes; the caller fills in
        // the other fields.
        return addToCurrentOrder;
    }

    /**
     * Reports whether any item has both the code and the short name. The scan runs to the end
     * instead of stopping at the first match, and an empty list gives false.
     */
    private Boolean containsProduct(ArrayList<LineItem> items,
                                    String productCode,
                                    String shortName) {
        Boolean result = false;

        for (int i = 0; i < items.size(); i++) {
            LineItem currentOrderItem = items.get(i);
            String currentOrderItem_code = currentOrderItem.getProductCode();
            String currentOrderItem_shortName = currentOrderItem.getShortName();

            if (currentOrderItem_code.equals(productCode) &&
                        currentOrderItem_shortName.equals(shortName)) {

                result = true;
            }

        }

        return result;
    }

    private String formatCustomer(CustomerDetails customerDetails, String entryDetails) {
        // The result depends only on the customer, through buildPreviewText.
        return buildPreviewText(customerDetails);
    }

    private String composeEntryText(InvoiceDetails invoiceDetails,
                                       String entryDetails, CustomerDetails customerDetails) {
        // With a last order id, the text gets the order number, date and customer through
        // composeEntryTextWithPrefix with an empty separator; without one, only the customer text
        // is built.
        if (invoiceDetails.getLastOrderId() != null) {
            return composeEntryTextWithPrefix(
                invoiceDetails,
                entryDetails,
                customerDetails,
                ""
            );
        }

        return buildCustomerText(entryDetails, customerDetails);
    }

    /**
     * Adds the order number, order date and customer to the entry text. A new order takes the next
     * order number.
     */
    private String composeEntryTextWithPrefix(InvoiceDetails invoiceDetails, String entryDetails,
            CustomerDetails customerDetails, String separator) {
        String result;
        // Every case except editing a saved order (mode "update" and not new) takes the next
        // number, e.g. last id 41 gives 42; that edit keeps customOrderId as it was already set.
        if (!orderMode.equals("update") ||
                isNewOrder) {
            int counter = invoiceDetails.getLastOrderId().intValue();
            Integer nextNumber = counter + 1;
            customOrderId = nextNumber;
        }

        // Empty text is replaced by the customer's preview text. Otherwise the order number as
        // "#42", the display date and the customer id are each appended on their own line after
        // the existing text.
        if (entryDetails.equals("")) {
            entryDetails = formatCustomer(customerDetails, separator);
        } else {
            entryDetails = entryDetails
                    + "\n" +
                    "#" + customOrderId
                    + "\n" +
                    analyticsTracker.toDisplayDate(orderDate)
                    + "\n" +
                    customerDetails.getCustomerId().toString();
        }
        result = formatDescription(entryDetails, customerDetails);
        return result;
    }

    private String formatDescription(String entryDetails, CustomerDetails customerDetails) {
        // Editing a saved order appends the saved addresses using the text alone; every other case
        // appends the selected customer's addresses.
        return orderMode.equals("update") && !isNewOrder
                ? appendAddresses(entryDetails)
                : appendAddresses(entryDetails, customerDetails);
    }

    private String formatItemText(String entryDetails, InvoiceDetails invoiceDetails, String separator) {
        // Chooses the order summary when a last order id exists and the preview header otherwise,
        // passing the separator through to either.
        if (invoiceDetails.getLastOrderId() != null) {
            entryDetails = buildOrderSummary(entryDetails, invoiceDetails, separator);
        } else {
            entryDetails = buildPreviewHeader(entryDetails, separator);
        }
        return entryDetails;
    }

    /**
     * Puts the second value before the first, separated by " , ", when both are set.
     */
    private String joinNonEmpty(String firstValue, String secondValue) {
        String primaryValue = firstValue;
        String secondaryValue = secondValue;

        // Example: first "Main Road" and second "Block A" give "Block A , Main Road". A null or
        // blank first value returns the second unchanged, even if it is blank. When the first has
        // text the second is trimmed, so it must not be null then.
        if (primaryValue != null && !primaryValue.trim().equals("")) {
            if (!secondaryValue.trim().equals("")) {
                primaryValue = secondaryValue + " , " + primaryValue;
            }
        } else {
            primaryValue = secondaryValue;
        }
        return primaryValue;
    }

    /**
     * Returns the product's short description in parentheses, or the given text when the product
     * has no such attribute.
     */
    private String extractShortDescription(ArrayList<ReportRow> reportList,
                                              String shortDesc, int position) {
        // Also replaces the shared productAttributes field with this product's attributes;
        // position must be a valid index of reportList.
        productAttributes = itemAdapter
                .getAttributes(
                        Integer.parseInt(reportList
                                .get(position)
                                .getProductId())
                );

        // Every attribute named "Short Description" is checked and the last one wins. A value
        // "Red" gives "(Red)", an empty or null value gives "", and with no such attribute the
        // incoming text is returned.
        for (int index = 0; index < productAttributes.size(); index++) {
            if (productAttributes.get(index).getName().equals("Short Description")) {
                if (productAttributes.get(index).getValue() != null && !productAttributes.get(index).getValue().equals("")) {
                    shortDesc = "(" + productAttributes.get(index).getValue() + ")";
                } else {
                    shortDesc = "";
                }
            }
        }
        return shortDesc;
    }

    /**
     * Builds the stock movements for the cart items and, when editing, for the saved order items.
     */
    private ArrayList<ProductInfo> buildStockMovements(Boolean isEdit) {
        ArrayList<ProductInfo> stockMovements = new ArrayList<>();
        ArrayList<LineItem> CurrentOrderItemList = new ArrayList<>();
        JSONArray dataArray;

        // Everything runs inside one try. Any exception, such as a cart entry missing a key or a
        // quantity that isn't a number, ends the build and returns the movements gathered so far.
        try {
            if (isEdit) {
                // The saved items are loaded only for an edit, keyed by customOrderId, which must
                // already hold the edited order's number.
                CurrentOrderItemList = sessionManager.getOrderItemDetails(customOrderId);
            }
            dataArray = cartStore.loadCartItems();

            for (int i = 0; i < dataArray.length(); i++) {
                ProductInfo info = new ProductInfo();
                JSONObject jsonObject = dataArray.getJSONObject(i);
                String productCode = jsonObject.getString("product_code");
                String shortName = jsonObject.getString("product_ShortName");
                String qty = jsonObject.getString("product_qty");

                // Thousands separators are dropped before parsing, e.g. "1,250" becomes 1250.0.
                if (qty.contains(",")) {
                    qty = qty.replace(",", "");
                }

                Double qtyDouble = Double.parseDouble(qty);

                // Every catalog product with the same code and short name yields one movement
                // built from this cart entry.
                for (int j = 0; j < productList.size(); j++) {
                    ProductItem product = productList.get(j);

                    if (product.getProductCode().equals(productCode)
                            && product.getShortName().equals(shortName)) {

                        // Only an edit with stockAction "stock_deduct" compares against saved
                        // quantities; every other case deducts the full cart quantity from stock.
                        if (isEdit && stockAction.equals("stock_deduct")) {
                            boolean movementSet = false;

                            for (int k = 0; k < CurrentOrderItemList.size(); k++) {
                                Double currentQty = CurrentOrderItemList.get(k).getQuantity();

                                if (product.getProductCode().equals(CurrentOrderItemList.get(k).getProductCode()) &&
                                        product.getShortName().equals(CurrentOrderItemList.get(k).getShortName())) {

                                    // Raised quantity: stock 20.0, saved 5.0 and new 8.0 record
                                    // quantity 3.0 and new stock 17.0.
                                    if (qtyDouble > currentQty) {
                                        // when new qty > current qty
                                        Double diffQty = (qtyDouble - currentQty);
                                        Double stockDeductQty = (product.getStock() - diffQty);

                                        info.setProductCode(product.getProductCode());
                                        info.setShortName(product.getShortName());
                                        info.setDateTime(analyticsTracker.getCurrentDateTime());
                                        info.setDescription("Product Ordered");
                                        info.setStockQuantity(String.valueOf(stockDeductQty));
                                        info.setQuantity(String.valueOf(diffQty));
                                        movementSet = true;

                                    } else if (qtyDouble.equals(currentQty)) {
                                        // orderItem qty is equal to current qty

                                    } else {
                                        // when new qty < current qty the difference goes back to stock
                                        Double diffQty = (currentQty - qtyDouble);
                                        // Lowered quantity: stock 20.0, saved 5.0 and new 2.0
                                        // record 3.0 going back and new stock 23.0; an equal
                                        // quantity sets nothing.
                                        Double stockDeductQty = (product.getStock() + diffQty);

                                        info.setProductCode(product.getProductCode());
                                        info.setShortName(product.getShortName());
                                        info.setDateTime(analyticsTracker.getCurrentDateTime());
                                        info.setDescription("Product Ordered");
                                        info.setStockQuantity(String.valueOf(stockDeductQty));
                                        info.setQuantity(String.valueOf(diffQty));
                                        movementSet = true;

                                    }

                                    // The first saved item with this product decides the movement,
                                    // so later saved entries for it are not looked at.
                                    break;

                                } else {
                                    // product was not in the saved order

                                    Boolean isExists = containsProduct(
                                        CurrentOrderItemList,
                                        product.getProductCode(),
                                        product.getShortName()
                                    );

                                    // A product absent from the whole saved order counts as newly
                                    // added and its full quantity is deducted, e.g. stock 20.0 and
                                    // qty 8.0 give 12.0.
                                    if (!isExists) {
                                        Double diffQty = product.getStock() - qtyDouble;

                                        info.setProductCode(product.getProductCode());
                                        info.setShortName(product.getShortName());
                                        info.setDateTime(analyticsTracker.getCurrentDateTime());
                                        info.setDescription("Product Ordered");
                                        info.setStockQuantity(String.valueOf(diffQty));
                                        info.setQuantity(String.valueOf(qtyDouble));
                                        movementSet = true;

                                        break;
                                    }
                                }
                            }

                            // nothing changed for this product
                            if (!movementSet) {
                                // An unchanged quantity, or an empty saved list, leaves
                                // movementSet false and adds no movement for this product.
                                continue;
                            }
                        } else {

                            // New order, or no stock comparison: stock 20.0 and qty 8.0 record
                            // quantity 8.0 and new stock 12.0.
                            Double stockDeductQty = product.getStock() - qtyDouble;

                            info.setProductCode(product.getProductCode());
                            info.setShortName(product.getShortName());
                            info.setDateTime(analyticsTracker.getCurrentDateTime());
                            info.setDescription("Product Ordered");
                            info.setStockQuantity(String.valueOf(stockDeductQty));
                            info.setQuantity(String.valueOf(qtyDouble));

                        }

                        stockMovements.add(info);
                    }
                }
            }

            // For an edit, a second pass adds movements for saved items, reading the current stock
            // from the database instead of the catalog list.
            if (isEdit) {

                try {
                    for (int i = 0; i < CurrentOrderItemList.size(); i++) {
                        String updatedCatCode = CurrentOrderItemList.get(i).getProductCode();
                        String productName = CurrentOrderItemList.get(i).getShortName();
                        double stockValue = CurrentOrderItemList.get(i).getQuantity();
                        String orderStockDeductQty = CurrentOrderItemList.get(i).getStockDeductQty();
                        Log.d("orderStockDeductQty", "" + orderStockDeductQty);

                        JSONArray cart = cartStore.loadCartItems();
                        // The cart is reloaded for each saved item. A movement is added at the
                        // first cart entry whose code or name differs, and the loop then stops;
                        // only matching entries before it are skipped, and an empty cart adds
                        // nothing.
                        for (int j = 0; j < cart.length(); j++) {
                            JSONObject jsonObject = cart.getJSONObject(j);
                            String cartCatCode = jsonObject.getString("product_code");
                            String cartProductName = jsonObject.getString("product_ShortName");

                            if (updatedCatCode.equals(cartCatCode) && productName.equals(cartProductName)) {
                                continue;
                            } else {
                                Double inventoryValue = sessionManager
                                        .getInventoryQuantity(updatedCatCode, productName);

                                Log.d("stockValue", "" + inventoryValue);

                                ProductInfo info = new ProductInfo();

                                info.setProductCode(updatedCatCode);
                                info.setShortName(productName);

                                Double stockDeductQty = 0.0;

                                // The saved deduction note decides the stock. A note containing
                                // "+" records the saved quantity and adds it to stock, e.g. stock
                                // 10.0 and saved 3.0 give 13.0. A note containing "-" records
                                // quantity 0 and keeps the stock. An empty note sets the stock to
                                // 0.0.
                                if (!orderStockDeductQty.equals("") && orderStockDeductQty.contains("+")) {

                                    // The first character is dropped and the rest must parse as a
                                    // number; otherwise a NumberFormatException escapes this inner
                                    // catch and ends the whole build at the outer one.
                                    String digitOnly = orderStockDeductQty.substring(1, orderStockDeductQty.length());

                                    info.setQuantity(String.valueOf(stockValue));
                                    Double.valueOf(digitOnly);
                                    inventoryValue = inventoryValue + stockValue;


                                } else if (!orderStockDeductQty.equals("") && orderStockDeductQty.contains("-")) {
                                    String digitOnly = orderStockDeductQty.substring(1, orderStockDeductQty.length());

                                    info.setQuantity("0");
                                    Double.valueOf(digitOnly);
                                } else {
                                    inventoryValue = stockDeductQty;
                                }

                                info.setDateTime(analyticsTracker.getCurrentDateTime());
                                info.setDescription("Product Ordered");
                                info.setStockQuantity(String.valueOf(inventoryValue));

                                stockMovements.add(info);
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

        Log.d("stockMovementListSizeSS", "" + stockMovements.size());
        return stockMovements;
    }

    /**
     * Builds the order entry with the cart totals and the selected customer.
     */
    private ArrayList<ProductAttributes> buildOrderItem(Integer orderId) {
        // Empty cart notes and an empty total are stored as "0", so the entry never holds empty
        // text.
        String notes = cartStore.getTotalComments();

        if (notes.equals("")) {
            notes = "0";
        }

        String totalAmount = cartStore.getTotalAmount();

        if (totalAmount.equals("")) {
            totalAmount = "0";
        }

        // Always returns a list holding exactly one entry.
        ArrayList<ProductAttributes> orderItemList = new ArrayList<>();
        ProductAttributes attribute = new ProductAttributes();

        // The commission total is read back as the size (comm_total_amount), as the inventory form stores it.
        attribute.setSize(notes);
        attribute.setOrderId(orderId);
        attribute.setCreatedDate(analyticsTracker.getCurrentDateTime());//date + current time
        // The customer name is the name of the spinner's selected customer, so a customer must be
        // selected.
        attribute.setCustomerName(((CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition())).getName());
        attribute.setModifiedDate(analyticsTracker.getCurrentDateTime());


        attribute.setAmount(totalAmount);
        attribute.setEntryType("Auto");
        // The unit is the company's default, not the units of the cart entries.
        attribute.setUom(companyStore.getDefaultCurrency().getDefaultValue());
        orderItemList.add(attribute);
        return orderItemList;
    }

    /**
     * Builds the per-line order item rows for the current cart or order.
     */
    private ArrayList<LineItem> loadOrderItems(Integer orderId, Boolean isEdit) {
        // isEdit false: new order created
        // isEdit true: order is updated
        String amount;
        String qty;
        String shortName;
        String productCode;

        Integer product_id;
        Double old_qty;
        Double rate;
        Double commission;
        ArrayList<LineItem> orderItemList = new ArrayList<>();
        ArrayList<LineItem> CurrentOrderItemList = new ArrayList<>();
        // Each cart entry must have product_ShortName, product_code, product_amount, product_qty,
        // product_id (or web_id, as the cart adapter writes it), product_rate, total_weight, total_volume and unit_of_measurement;
        // product_comm is optional.
        JSONArray dataArray = cartStore.loadCartItems();//cartjson array

        if (isEdit) {
            // For an edit, the saved items come from the presenter by orderId and are handed to
            // applyQuantityChange.
            CurrentOrderItemList = orderFormPresenter.loadItemsById(orderId);
        }

        // A null or empty cart returns an empty list.
        if (dataArray != null && dataArray.length() > 0) {
            try {
                old_qty = 0.0;
                // commission starts at 0.0 and changes only when an entry has product_comm, so an
                // entry without that key keeps the value from the entry before it.
                commission = 0.0;

                for (int i = 0; i < dataArray.length(); i++) {
                    LineItem addToCurrentOrder = new LineItem();
                    JSONObject order = dataArray.getJSONObject(i);
                    shortName = order.getString("product_ShortName");
                    productCode = order.getString("product_code");
                    amount = order.getString("product_amount");
                    qty = order.getString("product_qty");

                    Double quantity = Double.parseDouble(qty);

                    if (order.has("product_comm")) {
                        commission = Double.parseDouble(order.getString("product_comm"));
                    }

                    product_id = order.has("product_id") ? order.getInt("product_id") : order.getInt("web_id");

                    // An empty rate is stored as 0.0 instead of being parsed.
                    if (order.getString("product_rate").equals("")) {
                        rate = 0.0;
                    } else {
                        rate = Double.parseDouble(order.getString("product_rate"));
                    }

                    Double weight = Double.parseDouble(order.getString("total_weight"));

                    Double capcity = Double.parseDouble(order.getString("total_volume"));


                    String uom = order.getString("unit_of_measurement");

                    // Notes are set first on the fresh item; the fields below are filled in
                    // afterwards on the same object.
                    LineItem lineItem = applyQuantityChange(
                        isEdit, CurrentOrderItemList, addToCurrentOrder, shortName, productCode, quantity
                    );

                    lineItem.setCategory(amount);
                    lineItem.setQuantity(orderId);
                    lineItem.setUnit(shortName);
                    lineItem.setPrice(rate);
                    lineItem.setRemark(productCode);
                    lineItem.setDiscount(quantity);
                    lineItem.setRate(weight);
                    lineItem.setWeight(capcity);
                    lineItem.setLabel(uom);
                    lineItem.setCount(product_id);

                    // Commission is stored only when the settings enable it; otherwise every line
                    // gets 0.0.
                    if (settings.isCommissionEnabled()) {
                        lineItem.setTotal(commission);
                    } else {
                        lineItem.setTotal(0.0);
                    }

                    orderItemList.add(lineItem);
                }
            } catch (Exception e) {
                // A missing key or an unparsable number stops the loop, and the items built before
                // it are still returned.
                Log.d("JSONException", "" + e);
            }

        }
        return orderItemList;
    }

    /**
     * Creates a bordered cell style with the given font.
     */
    private HSSFCellStyle createStyledCell(HSSFWorkbook workbook, HSSFFont font) {
        HSSFCellStyle cs = workbook.createCellStyle();
        cs.setBorderTop(BorderStyle.valueOf((short) 7));
        cs.setBorderBottom(BorderStyle.valueOf((short) 7));
        cs.setBorderLeft(BorderStyle.valueOf((short) 7));
        cs.setBorderRight(BorderStyle.valueOf((short) 7));
        cs.setFont(font);
        return cs;
    }

    /**
     * Creates a bordered cell style with the supplied alignment.
     */
    private HSSFCellStyle createAlignedCell(HSSFWorkbook workbook, short alignment) {
        HSSFCellStyle cs = workbook.createCellStyle();
        cs.setBorderTop(BorderStyle.valueOf((short) 7));
        cs.setBorderBottom(BorderStyle.valueOf((short) 7));
        cs.setBorderLeft(BorderStyle.valueOf((short) 7));
        cs.setBorderRight(BorderStyle.valueOf((short) 7));
        // This is the only difference from createStyledCell: the alignment is applied instead of a
        // font.
        cs.setAlignment(HorizontalAlignment.forInt(alignment));
        return cs;
    }

    /**
     * Creates a 10-point IMPACT font for spreadsheet headers.
     */
    private HSSFFont createHeaderFont(HSSFWorkbook workbook) {
        HSSFFont headerFont = workbook.createFont();
        headerFont.setFontHeightInPoints((short) 10);
        headerFont.setFontName("IMPACT");
        headerFont.setColor((short) 8);
        return headerFont;
    }

    private void setupDialog(Dialog dialog) {
        bindPreviewViews(dialog);
        bindLayouts(dialog);
        bindDividers(dialog);
        hideSections();
    }

    /**
     * Opens a date picker from the icon and shows the picked delivery date.
     */
    private void bindDatePicker(ImageView calendarIcon, ImageView resetDateIcon,
                                      TextView dateTextView) {
        calendarIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens at the last picked date held in pickedYear, pickedMonth
                        // and pickedDay.
                        DatePickerDialog dateDialog = new DatePickerDialog(
                                getContext(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int day) {
                                        String str;

                                        // DatePicker months are zero-based, hence month + 1. The
                                        // datetime_1 format puts the day first and any other puts
                                        // the month first, e.g. day 5 and month index 2 give "5/3"
                                        // or "3/5" before the year is appended.
                                        if (settings.getDateFormat().equals(
                                                getActivity().getString(com.elveren.businessassist_gst.R.string.datetime_1))
                                        ) {
                                            str = day + "/" + (month + 1);
                                        } else {
                                            str = (month + 1) + "/" + day;
                                        }

                                        str = str + "/" + year;

                                        dateTextView.setText(analyticsTracker.toPlainDate(str));
                                        // deliveryDate is read back from the view after
                                        // toPlainDate formats it, so it holds the shown text and
                                        // can be compared with currentDate.
                                        deliveryDate = dateTextView.getText().toString().trim();

                                        deliveryDateText.setText(deliveryDate);
                                        deliveryDateText.setVisibility(View.VISIBLE);
                                        deliveryDateLayout.setVisibility(View.VISIBLE);
                                        resetDateIcon.setVisibility(View.VISIBLE);
                                        resetDateIcon.getRootView().findViewById(R.id.tv_clear_delivery_date).setVisibility(View.VISIBLE);

                                        // Saving the picked values makes the next opening of the
                                        // picker start at this date.
                                        pickedYear = year;
                                        pickedMonth = month;
                                        pickedDay = day;
                                    }
                                },
                                pickedYear,
                                pickedMonth,
                                pickedDay
                        );
                        dateDialog.show();
                    }
                }
        );
    }

    /**
     * Shows the delivery date and shows the icon only when it differs from the current date.
     */
    private void updateDateVisibility(ImageView resetDateIcon, TextView dateTextView) {
        int visibility;

        // Both branches show the same text; only the reset icon depends on whether the delivery
        // date equals currentDate, compared as plain text.
        if (!deliveryDate.equals(currentDate)) {
            dateTextView.setText(analyticsTracker.toPlainDate(deliveryDate));
            visibility = View.VISIBLE;
        } else {
            dateTextView.setText(analyticsTracker.toPlainDate(deliveryDate));
            visibility = View.GONE;
        }
        resetDateIcon.setVisibility(visibility);
        resetDateIcon.getRootView().findViewById(R.id.tv_clear_delivery_date).setVisibility(visibility);
    }

    /**
     * Shows the cart total when enabled and sets the divider's visibility.
     */
    private void updateSubTotalVisibility(TextView amountText, TextView amountLabel,
                                           LinearLayout amountLayout, View divider) {

        // The total shows only when the tax-breakup setting is on and the cart total is neither
        // empty nor "0"; a total such as "0.00" still shows.
        if (settings.isShowTaxBreakup()) {

            String total = cartStore.getTotalAmount();

            if (total != null &&
                    !total.equals("") &&
                    !total.equals("0")) {

                amountText.setVisibility(View.VISIBLE);
                amountText.setText(
                        currencySymbol + " " + analyticsTracker.formatPrice(total)
                );

                amountLayout.setVisibility(View.VISIBLE);
                amountLabel.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

            } else {
                hideSummaryViews(
                    amountText, amountLabel, amountLayout, divider);
            }
        } else {
            hideSummaryViews(
                amountText, amountLabel, amountLayout, divider);
        }

        // This block runs last and overrides the divider visibility set above: the divider shows
        // whenever any of the four sections is enabled, whatever the total.
        if (settings.isShowItemCode() ||
                settings.isCurrencySymbolShown() ||
                settings.isShowRemarks() ||
                settings.isShowTaxBreakup()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the entered comment, or hides the comment views when there is none.
     */
    private void updateCommentVisibility(TextView commentText, TextView commentLabel, RelativeLayout commentLayout, View divider) {
        // The check uses the untrimmed text, so a comment made only of spaces still shows its
        // views, with empty text.
        if (!commentInput.getText().toString().equals("")) {
            String comments = commentInput.getText().toString().trim();
            divider.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(comments);
            commentLabel.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            commentLabel.setVisibility(View.GONE);
        }
    }

    /*
     * Turns a customer, its addresses, company fields and cart rows into an invoice, both as an iText
     * PDF and as a spreadsheet, and then opens or shares the written file. PDF assembly runs top-down
     * from addInvoiceBody: order header, spacer, item table, amount in words, optional comment, then a
     * thank-you line that also closes the document, so it has to come last. Spreadsheet helpers write
     * to fixed row indices (5 for section titles, 13 for the product header, a caller-given total row)
     * and group cells to match. assignAddresses, setAddressFields and loadShippingAddress gather
     * address and company text into fields before rendering reads them. A confirmation dialog resets
     * the cart storage and the adapter together.
     */

    private void addCommentSection(Document document) throws DocumentException {
        // The whole table is skipped when the text is blank or the literal string "null", so no
        // empty label row appears.
        if (!commentInput.getText().toString().trim().equals("") && !commentInput.getText().toString().trim().equals("null")) {
            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(100);
            // Widths 2:11 give the label about 15% (2/13) of the page width and the comment text
            // about 85%.
            table.setWidths(new int[]{2, 11});
            table.addCell(paddedCell(getString(R.string.comment), 2, 5));
            table.addCell(textCell(commentInput.getText().toString().trim().trim(), 0));
            table.setSpacingAfter(10);
            document.add(table);
        }
    }

    private void addThankYouSection(Document document, Font font) throws DocumentException {
        Paragraph paragraph = new Paragraph(getString(R.string.thank_you), font);
        // Alignment 1 is iText's centre alignment.
        paragraph.setAlignment(1);
        document.add(paragraph);
        // Closing here means nothing more can be added to the document, since iText rejects adds
        // after close; this is why addInvoiceBody calls this step last.
        document.close();
    }

    private void addHeaderTable(Document document, Font font, Font font1) throws DocumentException {
        new PdfPTable(3);
        // The fonts cross over: addInvoiceBody passes (font1, font2), which arrive here as font
        // and font1 and reach buildItemsTable as (font2, font1).
        PdfPTable table = buildItemsTable(font1, font);
        table.setSpacingAfter(2);
        document.add(table);
    }

    /**
     * Each section is appended below the previous one, and addThankYouSection closes the document,
     * so it must stay last.
     */
    private void addInvoiceBody(Document document, Font font, Font font1, Font font2, Font font3, String amountText) throws DocumentException {
        addOrderHeaderTable(document, font, font2);
        addSpacerTable(document, font2);
        addHeaderTable(document, font1, font2);
        addAmountInWordsTable(document, font, font2, amountText);
        addCommentSection(document);
        addThankYouSection(document, font3);
    }

    private void addAmountInWordsTable(Document document, Font font, Font font1, String amountText) throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(new int[]{3, 8});
        // The fonts are swapped on the way in: addAmountRow's font parameter receives font1 and
        // its font1 receives font, while amountText becomes the amount to spell out.
        addAmountRow(amountText, table, font1, font);
        table.setSpacingAfter(10);
        document.add(table);
    }

    private void addItemRows(PdfPTable table, Font font, Font font1) {
        // Six cells are added per row in this order: number, name block, getHsnCode, product, unit
        // rate, and formatted getColor. The target table's column count must match this for the
        // rows to line up.
        ArrayList<ReportRow> rows = buildProductList();
        String shortDescription = "";
        int index = 0;
        while (index < rows.size()) {
            // The previous shortDescription is passed back in, so its value can carry over from
            // one row to the next, depending on extractShortDescription.
            shortDescription = extractShortDescription(rows, shortDescription, index);
            // Row numbers are 1-based for display, and rowNum also becomes the next index, so 3
            // rows give labels 1, 2 and 3 and the loop then ends.
            int rowNum = index + 1;
            table.addCell(textCell(String.valueOf(rowNum), 1));
            addItemDescription(table, font, font1, rows, shortDescription, index);
            table.addCell(textCell(rows.get(index).getHsnCode(), 0));
            addProductCell(table, rows, index);
            addUnitRateCell(table, rows, index);
            addHsnCell(table, rows, index);
            index = rowNum;
        }
    }

    private void addAmountInWordsRow(PdfPTable table, Font font, Font font1, String amountText) {
        // The label is followed, in font1, by the bracketed text. For example, amountText "Rs"
        // yields the amount_in_words string plus "(Rs) :". addAmountRow passes currencySymbol
        // here.
        Phrase phrase = new Phrase(getString(R.string.amount_in_words), font);
        phrase.add(new Chunk("(" + amountText + ") :", font1));
        table.addCell(phraseCell(phrase, 2));
    }

    private void addItemDescription(PdfPTable table, Font font, Font font1, ArrayList<ReportRow> rows, String shortDescription, int index) {
        // A null name or the literal text "null" produces a blank placeholder cell, so the row
        // still has its full cell count.
        if (rows.get(index).getProductName() == null || rows.get(index).getProductName().equals("null")) {
            table.addCell(textCell("  ", 1));
            return;
        }
        // Otherwise the name and the short description share one cell, with the name first and the
        // description on the next line.
        addTwoLineCell(table, rows.get(index).getProductName(), shortDescription, font, font1);
    }

    private void addTwoLineCell(PdfPTable table, String boldText, String normalText, Font font, Font font1) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(boldText, font));
        phrase.add(new Chunk("\n" + normalText, font1));
        table.addCell(phraseCell(phrase, 0));
    }

    /**
     * Label and value share one cell, separated by a single space and each in its own font; label
     * "Phone" and value "123" give "Phone 123".
     */
    private void addLabelledCell(PdfPTable table, String label, String value, Font font, Font font1, int alignment) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(label, font));
        phrase.add(new Chunk(" " + value, font1));
        table.addCell(phraseCell(phrase, alignment));
    }

    private void addAddressRow(PdfPTable table, String primaryLabel, String firstAddress, String secondAddress) {
        // selectedCustomer and its address list are both dereferenced before delegating, so
        // neither may be null when this is called.
        selectedCustomer.getAddresses().size();
        addRowCells(table, primaryLabel, firstAddress, secondAddress);
    }

    private void addHsnCell(PdfPTable table, ArrayList<ReportRow> rows, int index) {
        // The value written is getColor passed through formatValue; a null value or the literal
        // "null" gives a blank placeholder instead.
        if (rows.get(index).getColor() != null && !rows.get(index).getColor().equals("null")) {
            table.addCell(textCell(analyticsTracker.formatValue(rows.get(index).getColor()), 2));
            return;
        }
        table.addCell(textCell("  ", 1));
    }

    private void setAddressFields(Customer billingCustomer, Customer shippingCustomer) {
        // Each side is optional, and a null customer leaves its fields as they were. Line1, line2,
        // normalised state and pin go to the append helper in that order: appendBillingText for
        // billing, appendShippingText for shipping.
        if (billingCustomer != null) {
            if (billingCustomer.getLabel() != null && !billingCustomer.getLabel().trim().equals("")) {
                billingAddress = billingCustomer.getLabel();
            }
            appendBillingText(billingCustomer.getLine1());
            appendBillingText(billingCustomer.getLine2());
            appendBillingText(normalizeText(billingCustomer.getState()));
            appendBillingText(billingCustomer.getPin());
        }

        if (shippingCustomer != null) {
            if (shippingCustomer.getLabel() != null && !shippingCustomer.getLabel().trim().equals("")) {
                shippingAddressText = shippingCustomer.getLabel();
            }
            appendShippingText(shippingCustomer.getLine1());
            appendShippingText(shippingCustomer.getLine2());
            appendShippingText(normalizeText(shippingCustomer.getState()));
            appendShippingText(shippingCustomer.getPin());
        }
    }

    private void assignAddresses(CustomerDetails customerDetails) {
        // Both fields are reset to fresh empty objects first, so a customer with no addresses, or
        // without one of the types, never keeps the previous customer's address.
        billingAddress4 = new Customer();
        shippingAddress = new Customer();
        if (customerDetails.getAddresses() == null || customerDetails.getAddresses().size() <= 0) {
            return;
        }

        for (int index = 0; index < customerDetails.getAddresses().size(); ++index) {
            // Later entries overwrite earlier ones of the same type, and unknown types are
            // ignored. A null type throws NullPointerException, because switching on a null String
            // does.
            String type = ((Customer) customerDetails.getAddresses().get(index)).getType();
            switch (type) {
                case "shipping":
                    shippingAddress = (Customer) customerDetails.getAddresses().get(index);
                    break;
                case "billing":
                    billingAddress4 = (Customer) customerDetails.getAddresses().get(index);
                    break;
                case "billingShippingSame":
                    // One address serves as both billing and shipping.
                    billingAddress4 = (Customer) customerDetails.getAddresses().get(index);
                    // Both fields then refer to the same Customer instance, so a change made
                    // through one is seen through the other.
                    shippingAddress = (Customer) customerDetails.getAddresses().get(index);
                    break;
            }
        }
    }

    private void loadShippingAddress(CustomField customField) {
        if (customField != null) {
            // extra1 becomes the base only when it is non-blank; otherwise the previous
            // orderShippingAddress is kept as the starting value.
            if (customField.getExtra1() != null && !customField.getExtra1().trim().equals("")) {
                orderShippingAddress = customField.getExtra1();
            }
            // The remaining fields fold in through joinNonEmpty in the order extra2, extra4,
            // extra3, extra5, and that call order decides their order in the result.
            orderShippingAddress = joinNonEmpty(customField.getExtra2(), orderShippingAddress);
            orderShippingAddress = joinNonEmpty(customField.getExtra4(), orderShippingAddress);
            orderShippingAddress = joinNonEmpty(customField.getExtra3(), orderShippingAddress);
            orderShippingAddress = joinNonEmpty(customField.getExtra5(), orderShippingAddress);
        }
    }

    private void loadOrderAddresses(CustomField billingField, CustomField shippingField) {
        // The billing fields are loaded before the shipping fields.
        loadAddressFields(billingField);
        loadShippingAddress(shippingField);
    }

    private void shareFile(File file) {
        Intent intent = new Intent("android.intent.action.SEND");
        // The authority passed to FileProvider must match the provider declared for the app, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", file);
        intent.setType(getString(R.string.application_pdf));
        intent.putExtra("android.intent.extra.STREAM", uri);
        // The chooser lets the user pick the receiving app, which gets the file through the
        // EXTRA_STREAM content URI.
        startActivity(Intent.createChooser(intent, getString(R.string.sharePdfusing_pdf)));
    }

    private void openOrShareFile(File file, String option) {
        Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", file);
        Intent intent;
        // Only the exact option "share_excel" sends the file; any other value opens it for
        // viewing.
        if (option.equals("share_excel")) {
            intent = new Intent("android.intent.action.SEND", uri);
        } else {
            intent = new Intent("android.intent.action.VIEW", uri);
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setDataAndType replaces the data set by the constructor and adds the spreadsheet MIME
        // type. Without ".excel" in excelShareResult, the intent carries the URI with no type.
        if (excelShareResult.toString().contains(".excel")) {
            intent.setDataAndType(uri, "application/excel");
        }
        // The read grant lets the receiving app open the content URI, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " excel", Toast.LENGTH_SHORT).show();
        }
    }

    // Spells the amount out in words; the part after the point is read as a whole number, unless
    // it has a leading zero, whose digits are kept ("120.05" gives " point 05").
    private void addAmountRow(String incomingAmount, PdfPTable table, Font font, Font font1) {
        String numberText;
        // This font, not either passed one, styles the bracketed currency text.
        Font font2 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13.0f, 1, BaseColor.DARK_GRAY);
        // "120.50" gives numberToWords(120) + " point " + numberToWords(50). "120.00" gives
        // numberToWords(120) alone, because the fraction parses to 0, and "120" takes the else
        // branch. Digits must appear on both sides of a point; a non-numeric part, or one beyond
        // int range, throws NumberFormatException, which is not caught here.
        if (incomingAmount.contains(".")) {
            String[] numberParts = incomingAmount.split("\\.");
            int[] values = new int[2];
            values[0] = Integer.parseInt(numberParts[0]);
            int intValue = values[0];
            values[1] = Integer.parseInt(numberParts[1]);
            if (values[1] == 0) {
                numberText = numberToWords(intValue);
            } else if (numberParts[1].startsWith("0")) {
                numberText = numberToWords(intValue) + " point " + numberParts[1];
            } else {
                int[] values2 = new int[2];
                values2[0] = Integer.parseInt(numberParts[0]);
                int result = values2[0];
                values2[1] = Integer.parseInt(numberParts[1]);
                numberText = numberToWords(result) + " point " + numberToWords(values2[1]);
            }
        } else {
            numberText = numberToWords(Integer.parseInt(incomingAmount));
        }
        // The bracket in the words row shows currencySymbol, and the spelled-out number goes in
        // the following cell in font1.
        addAmountInWordsRow(table, font, font2, currencySymbol);
        table.addCell(fontCell(numberText, 0, 0, 0, font1));
    }

    private void handleFileAction(String option, File file) {
        // Only the exact OPEN_PDF value opens the file; everything else shares it through a
        // chooser.
        if (option.equals(OPEN_PDF)) {
            openPdfFile(file);
        } else {
            shareFile(file);
        }
    }

    private void showProducts(ArrayList<ReportRow> arrayList) {
        // An empty list hides the billing label, the footer and the product container.
        if (arrayList.size() == 0) {
            productHeader.setVisibility(View.GONE);
            footerView2.setVisibility(View.GONE);
            productListLayout.setVisibility(View.GONE);
        } else {

            productHeader.setVisibility(View.VISIBLE);
            productListLayout.setVisibility(View.VISIBLE);
            footerView2.setVisibility(View.VISIBLE);
            ProductDialogAdapter adapter = new
                    ProductDialogAdapter(getActivity(), R.layout.adapter_product_dialog,
                    arrayList, false, currencySymbol);
            // Each row comes from calling getView for every position and is added straight to
            // productListLayout instead of binding the adapter to a list. Existing children are not
            // removed here.
            for (int i = 0; i < adapter.getCount(); i++) {
                productListLayout.addView(adapter.getView(i, null, productListLayout));
            }
        }

    }

    private void writeWorkbook(HSSFWorkbook workbook, FileOutputStream output) throws IOException {
        // The stream is closed here, so the caller hands over ownership of it. The toast appears
        // only when writing, flushing and closing all return without an exception.
        Log.d("writeToFile", "writeToFile");
        workbook.write(output);
        output.flush();
        Log.d("Check", "Check");
        output.close();
        Toast.makeText(getActivity().getApplicationContext(), "Excel  Generated", Toast.LENGTH_SHORT).show();
    }

    private void clearCart() {
        // Storage is cleared before the adapter re-reads quantities, so refreshView shows the
        // emptied cart.
        cartStore.clearAll();
        orderAdapter.initQuantities();
        orderAdapter.refreshView();
    }

    private void resetCartRates() {
        // Every stored item gets an empty product_rate and a product_amount of "0". A failure on
        // one item is logged and the loop moves on to the next.
        JSONArray array = cartStore.loadCartItems();
        if (array.length() > 0) {
            for (int index = 0; index < array.length(); ++index) {
                try {
                    JSONObject object = array.getJSONObject(index);
                    object.put("product_rate", "");
                    object.put("product_amount", "0");
                } catch (Exception exception) {
                    Log.d("JSONException", "" + exception);
                }
            }
        }
        // The adapter re-initialises its rates and redraws once, after all items are processed.
        orderAdapter.initRates();
        orderAdapter.refreshView();
    }

    private android.support.v7.app.AlertDialog buildResetDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.reset_products))
                .setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Steps run in this order: cart storage and quantities first, then rates,
                        // then the panels are hidden and the Products screen is opened with
                        // savedState.
                        clearCart();
                        resetCartRates();
                        hideOrderPanels();
                        analyticsTracker.openScreen("Products", savedState);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        hideOrderPanels();
                    }
                })
                .create();
        // Back presses and outside taps are disabled, so the dialog ends only through one of its
        // two buttons, and both buttons hide the order panels.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void applySheetLayout(HSSFSheet sheet) {
        // The groups line up with rows written elsewhere. Row 5's index ranges 0–2, 3–5 and 6–8
        // match the three titles fillCustomerSheet places at 0, 3 and 6, and row 6 repeats the
        // same three ranges.
        addMergeRegions(sheet,
                new CellRangeAddress(0, 0, 0, 8),
                new CellRangeAddress(1, 1, 0, 1),
                new CellRangeAddress(2, 2, 6, 8));
        addMergeRegions(sheet,
                new CellRangeAddress(5, 5, 6, 8),
                new CellRangeAddress(5, 5, 0, 2),
                new CellRangeAddress(5, 5, 3, 5));
        addMergeRegions(sheet,
                new CellRangeAddress(6, 6, 0, 2),
                new CellRangeAddress(6, 6, 3, 5),
                new CellRangeAddress(6, 6, 6, 8));
    }

    private void applyRowStyles(HSSFSheet sheet, HSSFCellStyle value) {
        // The sections are filled in this order, all with the same style object.
        buildItemsSheet(sheet, value);
        addCustomerRows(sheet, value);
        addAddressRows(sheet, value);
        buildBillingSection(sheet, value);
        buildShippingSection(sheet, value);
    }

    private void applyRowStyle(HSSFSheet sheet, HSSFCellStyle style, int baseIndex) {
        // The thank-you row sits two below the given index, leaving one row between; baseIndex 20
        // puts it at 22.
        addThankYouRow(sheet, style, baseIndex + 2);
    }

    private void fillCustomerSheet(HSSFSheet sheet, HSSFCellStyle defaultStyle, HSSFCellStyle memoPadStyle) {
        // Row 5 holds three section titles, at indices 0, 3 and 6. The indices between them get
        // memoPadStyle only, matching the 0–2, 3–5 and 6–8 groups set in applySheetLayout.
        HSSFRow row = sheet.createRow(5);
        row.setHeight((short) 400);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(getString(R.string.customerDetails_table_pdf));
        cell.setCellStyle(defaultStyle);
        row.createCell(1).setCellStyle(memoPadStyle);
        row.createCell(2).setCellStyle(memoPadStyle);
        HSSFCell cell2 = row.createCell(3);
        cell2.setCellValue(getString(R.string.billingDetails_table_pdf));
        cell2.setCellStyle(defaultStyle);
        row.createCell(4).setCellStyle(memoPadStyle);
        row.createCell(5).setCellStyle(memoPadStyle);
        HSSFCell cell3 = row.createCell(6);
        cell3.setCellValue(getString(R.string.shippingDetails_table_pdf));
        cell3.setCellStyle(defaultStyle);
        row.createCell(7).setCellStyle(memoPadStyle);
        row.createCell(8).setCellStyle(memoPadStyle);
    }

    private void fillTotalRow(HSSFSheet sheet, HSSFCellStyle style, HSSFCellStyle headingStyle, int rowIndex, String totalAmount, HSSFCellStyle totalStyle) {
        HSSFRow row = sheet.createRow(rowIndex);
        // The label sits at index 6 and the amount at 8, prefixed by currencySymbol and a space;
        // symbol "Rs" and "150" give "Rs " followed by formatValue("150"). The region added last
        // pairs indices 6 and 7 of this row, so index 7 gets only the plain style.
        HSSFCell cell = row.createCell(6);
        cell.setCellValue(getString(R.string.total_amount));
        cell.setCellStyle(totalStyle);
        row.createCell(7).setCellStyle(style);
        HSSFCell cell2 = row.createCell(8);
        cell2.setCellStyle(headingStyle);
        cell2.setCellValue(currencySymbol + " " + analyticsTracker.formatValue(totalAmount));
        sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex, 6, 7));
    }

    private void fillProductHeader(HSSFSheet sheet, HSSFCellStyle upperHeadingStyle, HSSFCellStyle lowerHeadingStyle, HSSFCellStyle headingStyle, HSSFCellStyle borderedStyle) {
        // Row 13 is the product header, with headings at 0, 1 and 4 to 7. Indices 2, 3 and 8 get
        // lowerHeadingStyle with no text, and the regions (13,13,1,3) and (13,13,7,8) pair them
        // with the name and amount headings.
        HSSFRow row = sheet.createRow(13);
        row.setHeight((short) 400);
        HSSFCell firstCell = row.createCell(0);
        firstCell.setCellValue("#");
        firstCell.setCellStyle(borderedStyle);
        HSSFCell nameCell = row.createCell(1);
        nameCell.setCellValue(getString(R.string.product_name_head));
        nameCell.setCellStyle(upperHeadingStyle);
        HSSFCell codeCell = row.createCell(4);
        codeCell.setCellValue(getString(R.string.code));
        codeCell.setCellStyle(headingStyle);
        HSSFCell qtyCell = row.createCell(5);
        qtyCell.setCellValue(getString(R.string.qty_hint));
        qtyCell.setCellStyle(headingStyle);
        HSSFCell priceCell = row.createCell(6);
        priceCell.setCellValue(getString(R.string.price));
        priceCell.setCellStyle(headingStyle);
        HSSFCell amountCell = row.createCell(7);
        amountCell.setCellValue(getString(R.string.amount));
        amountCell.setCellStyle(headingStyle);
        row.createCell(2).setCellStyle(lowerHeadingStyle);
        row.createCell(3).setCellStyle(lowerHeadingStyle);
        row.createCell(8).setCellStyle(lowerHeadingStyle);
        sheet.addMergedRegion(new CellRangeAddress(13, 13, 1, 3));
        sheet.addMergedRegion(new CellRangeAddress(13, 13, 7, 8));
    }


    private void addMergeRegions(HSSFSheet sheet, CellRangeAddress startRegion, CellRangeAddress middleRegion,
                                 CellRangeAddress endRegion) {
        // The regions are passed on in argument order, and nothing here checks them for overlap.
        sheet.addMergedRegion(startRegion);
        sheet.addMergedRegion(middleRegion);
        sheet.addMergedRegion(endRegion);
    }

    private void applyCellStyle(HSSFCellStyle value, HSSFRow row) {
        // Indices 0 and 2 are skipped, so the style reaches indices 1 and 3 to 8 of the row.
        row.createCell(1).setCellStyle(value);
        row.createCell(3).setCellStyle(value);
        row.createCell(4).setCellStyle(value);
        row.createCell(5).setCellStyle(value);
        row.createCell(6).setCellStyle(value);
        row.createCell(7).setCellStyle(value);
        row.createCell(8).setCellStyle(value);
    }

    private void setWordsText(HSSFCell cell, String amountValue) {
        String numberText;
        // Parsing matches addAmountRow: "250.75" becomes numberToWords(250) + " point " +
        // numberToWords(75), and "250.0" becomes numberToWords(250). The result goes to the given
        // cell instead of a PDF table.
        if (amountValue.contains(".")) {
            String[] numberParts = amountValue.split("\\.");
            int[] numberInts = new int[2];
            numberInts[0] = Integer.parseInt(numberParts[0]);
            int whole = numberInts[0];
            numberInts[1] = Integer.parseInt(numberParts[1]);
            if (numberInts[1] == 0) {
                numberText = numberToWords(whole);
            } else if (numberParts[1].startsWith("0")) {
                numberText = numberToWords(whole) + " point " + numberParts[1];
            } else {
                numberInts[0] = Integer.parseInt(numberParts[0]);
                int whole2 = numberInts[0];
                numberInts[1] = Integer.parseInt(numberParts[1]);
                numberText = numberToWords(whole2) + " point " + numberToWords(numberInts[1]);
            }
        } else {
            numberText = numberToWords(Integer.parseInt(amountValue));
        }
        cell.setCellValue(numberText);
    }

    /*
     * Drives a sales-order screen. It reads the cart, which is stored as a JSON array through
     * CartPreferences, and turns it into report rows and a preview dialog. It assembles an
     * InvoiceDetails record from the cart totals, the chosen customer and the print settings, and
     * works out new stock figures for the products in the cart. Several methods read the customer
     * spinner's current selection and the settings object, so both must be ready before a preview or
     * an order is built. The fields orderDate, deliveryDate, itemCount, orderMode and isNewOrder are
     * shared by the text builders and the stock calculation.
     */


    /**
     * Starts the SyncTask every time, before any checks. The store, base-URL and connectivity
     * checks only decide what else happens. With no stores configured, nothing more is done and no
     * message is shown.
     */
    private void syncData() {
        analyticsTracker.new SyncTask().execute();
        if (sessionManager.getAllStores().size() > 0) {
            // A null or empty base URL blocks the customer refresh and shows a toast instead.
            if (sessionManager.getActiveStore().getBaseUrl() == null || sessionManager.getActiveStore().getBaseUrl().equals("")) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.select_base_url), Toast.LENGTH_SHORT).show();
            } else {
                if (AppUtils.isOnline) {

                    if (customerSpinner != null) {
                        // This local hides the field of the same name, so the field
                        // selectedCustomer is left untouched here.
                        CustomerDetails selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                        selectedCustomer2 = selectedCustomer;
                        // The spinner's placeholder row carries the hint string as its name. Only
                        // a real customer's id is stored, so the preference keeps the last real
                        // choice.
                        if (!selectedCustomer.getName().equals(getString(R.string.hint_customer_spinner))) {
                            // Mode 0 is Context.MODE_PRIVATE. The id is saved under the key
                            // "selectedCustomer" in the "CUSTOMER" file, and apply writes it
                            // asynchronously.
                            SharedPreferences selCustData = getActivity().getSharedPreferences("CUSTOMER", Context.MODE_PRIVATE);
                            SharedPreferences.Editor selCust = selCustData.edit();
                            selCust.putInt("selectedCustomer", selectedCustomer.getId()).apply();
                        }
                    }
                    // Runs whenever the device is online, even when the spinner is null and
                    // nothing was saved.
                    fetchCustomer("getAllCustomers");
                } else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private void scanBarcode() {
        // ZXing's integrator starts the scan from this support fragment, so the result comes back
        // to the fragment's onActivityResult rather than the activity's.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * If the fragment is detached, the message is kept and shown on a later call. Clearing it
     * after display stops the same toast from repeating.
     */
    private void showPendingMessage() {
        if (getActivity() != null && currency != null)
        {
            Toast.makeText(getActivity(), currency, Toast.LENGTH_LONG).show();
            currency = null;
        }
    }


    /**
     * The text and rows are built before the dialog exists, so any failure in those builders
     * happens before anything is shown.
     */
    private void showPreviewDialog() {
        String orderDescription = buildOrderText();
        ArrayList<ReportRow> lineItems = buildProductList();

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preview_layout);
        // The window size is set after the content view, which makes the dialog full width and as
        // tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setupDialog(dialog);

        // This field is reassigned to the new dialog's layout each time a preview opens.
        contentLayout = (RelativeLayout) dialog.findViewById(R.id.order_Comment_layout);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_close);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose_std);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        showProducts(lineItems);
        displayOrderPreview(orderDescription);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // With cancelling and outside touches turned off, only the close icon and the close button
        // dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * GONE, unlike INVISIBLE, also frees the space these sections take in the layout.
     */
    private void hideSections() {
        discountLayout.setVisibility(View.GONE);
        shippingLayout.setVisibility(View.GONE);
        taxLayout.setVisibility(View.GONE);
        grandTotalLayout.setVisibility(View.GONE);
    }

    /**
     * Maps each cart object onto a ReportRow. product_ShortName becomes the product name,
     * product_qty the material, product_code the HSN code, and unit_of_measurement the warranty.
     * The formatted rate goes into grade and the formatted amount into color. An item that throws
     * is logged and skipped, and the rest are still converted. An empty cart gives an empty list.
     */
    private ArrayList<ReportRow> buildProductList() {
        ArrayList<ReportRow> lineItems = new ArrayList<>();
        JSONArray cartItems = cartStore.loadCartItems();
        if (cartItems.length() > 0) {
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONObject obj = cartItems.getJSONObject(i);
                    ReportRow item = new ReportRow();

                    String productName = obj.getString("product_ShortName");
                    String productDesc = obj.getString("product_qty");
                    String productHsn = obj.getString("product_code");
                    // This changes the searchQuery field as a side effect, leaving it holding the
                    // last item's unit.
                    searchQuery = obj.getString("unit_of_measurement");


                    item.setProductName(productName);
                    item.setMaterial(productDesc);
                    item.setHsnCode(productHsn);
                    item.setWarranty(searchQuery);
                    String rate = "0", amount = "0";

                    // When the rate is an empty string, both rate and amount become "0" and
                    // product_amount is never read.
                    if (obj.getString("product_rate").equals("")) {
                        rate = "0";
                        item.setGrade(rate);
                        amount = "0";
                    } else {
                        Double dblrate = Double.parseDouble(obj.getString("product_rate"));
                        // The "0.00" pattern gives two decimals, so a rate of "12.5" becomes
                        // "12.50". DecimalFormat uses the default locale's symbols, so the
                        // separator can differ between devices.
                        DecimalFormat dft = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        rate = dft.format(dblrate);
                        item.setGrade(rate);

                        // This runs only when a rate is present. A non-numeric or empty
                        // product_amount throws here, and the whole item is then skipped.
                        Double dblAmt = Double.parseDouble(obj.getString("product_amount"));
                        DecimalFormat dft1 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        amount = dft1.format(dblAmt);

                    }
                    item.setColor(amount);
                    item.setWarranty(obj.getString("unit_of_measurement"));
                    lineItems.add(item);
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }
        return lineItems;
    }

    /**
     * Uses the latest stored record and the thermal size. composeEntryText is chosen only when the
     * selected customer has a name that is not the hint text; otherwise formatItemText is called
     * with an empty first argument.
     */
    private String buildOrderText() {
        String orderDescription = "";
        InvoiceDetails orderDetails = orderFormPresenter.findLatestRecord();
        String thermalSize = settings.getThermalSize();
        CustomerDetails customerDetails = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (customerDetails.getName() != null && !customerDetails.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            orderDescription = composeEntryText(orderDetails, thermalSize, customerDetails);
        } else {
            orderDescription = formatItemText("", orderDetails, thermalSize);
        }
        return orderDescription;
    }

    /**
     * Every case except an existing order in "update" mode gets the default confirmation text.
     */
    private String getConfirmationMessage() {
        String confirm = getActivity().getString(R.string.Confirmation_msg);
        if (orderMode.equals("update") && (!isNewOrder)) {
            confirm = getActivity().getString(R.string.Confirmation_order_update);
        }
        return confirm;
    }

    /**
     * Fills an InvoiceDetails from several sources. orderDate goes into buyerName and deliveryDate
     * into buyerAddress. The current date-time goes into eWayBill and currencySymbol into
     * ackNumber. The cart weight and volume go into shipToAddress and exportPort. The field
     * selectedCustomer and the spinner selection must both be non-null, and the spinner row's name
     * must be non-null.
     */
    private InvoiceDetails buildOrder() {
        InvoiceDetails invoice = new InvoiceDetails();
        invoice.setDispatchPlace(commentInput.getText().toString().trim());
        invoice.setShipPort(selectedCustomer.getContactNo());
        invoice.setBankName(selectedCustomer.getEmail());
        invoice.setBankAccount(selectedCustomer.getBankAccount());
        invoice.setBuyerName(orderDate);
        invoice.setBuyerAddress(deliveryDate);
        invoice.setEWayBill(analyticsTracker.getCurrentDateTime());
        invoice.setItemCount(0);
        invoice.setAckNumber(currencySymbol);
        invoice.setShipToAddress(cartStore.getTotalWeight());
        invoice.setExportPort(cartStore.getTotalVolume());
        invoice.setVehicleNo("");
        invoice.setTransportMode("From Mobile");
        // Gives "stock_deduct" only when showUnit and showItemCode are both true. These are the
        // same strings that buildUpdatedStockList compares stockAction against.
        invoice.setDispatchState(settings.getShowUnit() && settings.getShowItemCode() ? "stock_deduct" : "stock_not_deduct");
        String totprice = "0";
        // An empty cart total is stored as "0" in shipToState, never as an empty string.
        if (cartStore.getTotalAmount().equals("")) {
            totprice = "0";
        } else {
            totprice = cartStore.getTotalAmount();
        }

        CustomerDetails customerDetails = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        invoice.setShipToState(totprice);
        invoice.setNotesText("Open");
        invoice.setShipToPin(cartStore.getTotalQuantity());
        invoice.setBuyerState(customerDetails.getName().toString());
        invoice.setLineCount(customerDetails.getId());
        // The IRN, acknowledgement date, QR code and transport fields are always set to the fixed
        // string "0".
        invoice.setIrn("0");
        invoice.setAckDate("0");
        invoice.setQrCode("0");
        invoice.setDistance("0");
        invoice.setTransporter("0");
        invoice.setTransDocNo("0");
        invoice.setTransporterId("0");
        String shipToName = "0";
        // The comments total is written only when showQrCode is on; otherwise shipToName is "0".
        // An empty total also becomes "0".
        if (settings.getShowQrCode()) {
            String getTotalComments = "0";
            if (cartStore.getTotalComments().equals("")) {
                getTotalComments = "0";
            } else {
                getTotalComments = cartStore.getTotalComments();
            }
            shipToName = String.valueOf(getTotalComments);
        }
        invoice.setShipToName(shipToName);
        return invoice;
    }

    /**
     * Always returns a list with exactly one element. Its size holds the cart comments total and
     * its model holds the cart amount total, each replaced by "0" when empty.
     */
    private ArrayList<ProductAttributes> buildProductDetails() {
        String getTotalComments = "0";
        if (cartStore.getTotalComments().equals("")) {
            getTotalComments = "0";
        } else {
            getTotalComments = cartStore.getTotalComments();
        }

        String totprice = "0";
        if (cartStore.getTotalAmount().equals("")) {
            totprice = "0";
        } else {
            totprice = cartStore.getTotalAmount();
        }
        ArrayList<ProductAttributes> productAttributes = new ArrayList<>();
        ProductAttributes productDetails = new ProductAttributes();
        productDetails.setSize(getTotalComments);
        productDetails.setModel(totprice);
        productAttributes.add(productDetails);
        return productAttributes;
    }

    /**
     * Passes row index rowCounter, column 2, the thank_you text and the given style to the
     * worksheet calls. It also passes a region built from rowCounter twice and columns 2 to 6. It
     * returns rowCounter unchanged, so the caller must advance the row itself.
     */
    private int addThankYouRow(HSSFSheet worksheet, HSSFCellStyle cellStyle, int rowCounter) {
        HSSFRow row;
        HSSFCell cell;
        row = worksheet.createRow(rowCounter);
        cell = row.createCell(2);
        cell.setCellValue(getString(R.string.thank_you));
        cell.setCellStyle(cellStyle);
        worksheet.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, 2, 6));
        return rowCounter;
    }

    /**
     * Puts the comment label with boldStyle in column 0 and the typed comment with leftAlignStyle
     * in column 2 of the same row. It then passes regions for columns 0–1 and 2–8 on that row.
     * rowCounter is returned unchanged.
     */
    private int addCommentRow(HSSFSheet worksheet, HSSFCellStyle leftAlignStyle, HSSFCellStyle
            boldStyle, HSSFCellStyle rightAlignStyle, int rowCounter) {
        HSSFRow row;
        HSSFCell cell;
        row = worksheet.createRow(rowCounter);
        cell = row.createCell(0);
        cell.setCellStyle(boldStyle);
        cell.setCellValue(getString(R.string.comment));
        cell = row.createCell(2);
        cell.setCellStyle(leftAlignStyle);
        cell.setCellValue(commentInput.getText().toString().trim());

        applyCellStyle(leftAlignStyle, row);

        worksheet.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, 0, 1));
        worksheet.addMergedRegion(new CellRangeAddress(rowCounter, rowCounter, 2, 8));
        return rowCounter;
    }

    /**
     * Both branches of the settings test build identical strings, so only deliveryDate changes the
     * result. For example, itemCount 7 with an empty deliveryDate gives "#7", then the order-date
     * label and date, then the customer label and name, each on its own line. A non-empty
     * deliveryDate adds its line before the customer line.
     */
    private String buildPreviewText(CustomerDetails customerDetails) {
        return settings.getShowBalance() ?
                this.deliveryDate.equals("") ? (

                        "#" + itemCount + "\n" + getActivity().getString(R.string.order_date_collon) + " " +
                                analyticsTracker.toDisplayDate(orderDate) + "\n"
                                + getActivity().getString(R.string.customer_name_preview) + " " + customerDetails.getName().toString()) :
                        ("#" + itemCount + "\n" + getActivity().getString(R.string.order_date_collon) + " " +
                                analyticsTracker.toDisplayDate(orderDate) + "\n"
                                + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n"
                                + getActivity().getString(R.string.customer_name_preview) + " " + customerDetails.getName().toString()
                        ) :
                this.deliveryDate.equals("") ?

                        ("#" + itemCount + "\n"
                                + getActivity().getString(R.string.order_date_collon) + " " + analyticsTracker.toDisplayDate(orderDate) + "\n"
                                + getActivity().getString(R.string.customer_name_preview) + " " + customerDetails.getName().toString()) :

                        ("#" + itemCount + "\n"
                                + getActivity().getString(R.string.order_date_collon) + " " + analyticsTracker.toDisplayDate(orderDate)
                                + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n"
                                + getActivity().getString(R.string.customer_name_preview) + " " + customerDetails.getName().toString());

    }

    /**
     * Non-empty singleOrderText is routed to buildAddressText and an empty one to
     * buildPreviewText. Either way, the result then passes through formatDescription.
     */
    private String buildCustomerText(String singleOrderText, CustomerDetails customerDetails) {
        String orderText;
        if (!singleOrderText.equals("")) {
            orderText = buildAddressText(singleOrderText, customerDetails);
        } else {
            orderText = buildPreviewText(customerDetails);
        }
        orderText = formatDescription(orderText, customerDetails);
        return orderText;
    }

    /**
     * Has a side effect: for anything other than an update of an existing order, it sets
     * customOrderId to the latest record's due days plus one. The text itself always uses
     * itemCount, not customOrderId.
     */
    private String buildOrderSummary(String summary, InvoiceDetails orderDetails, String customerComment) {
        if (!orderMode.equals("update") || isNewOrder) {
            customOrderId = orderDetails.getDueDays() + 1;
        }

        // A non-empty comment discards the incoming summary. With showBalance on, it gives the
        // customer label, the comment, "#" and itemCount, then the date on the next line, with no
        // order-date label. With showBalance off, it gives just the comment and the date.
        if (!customerComment.equals("")) {
            summary = settings.getShowBalance() ?
                    (getActivity().getString(R.string.customer_name_preview) + " "
                            + customerComment + "#" + this.itemCount + "\n" + analyticsTracker.toDisplayDate(orderDate)) :
                    (customerComment + "\n" + analyticsTracker.toDisplayDate(orderDate));
        } else {
            // With no comment and showBalance off, the number and dated line are appended to the
            // given summary. For example, "abc\n" with itemCount 12 becomes "abc\n#12\n" followed
            // by the order-date label and date. With showBalance on, the incoming summary is
            // dropped.
            if (!settings.getShowBalance()) {
                summary = summary + "#" + itemCount + "\n"
                        + getActivity().getString(R.string.order_date_collon) + " " + analyticsTracker.toDisplayDate(orderDate)
                ;
            } else
                summary = ("#" + itemCount + "\n" + getActivity().getString(R.string.order_date_collon) + " " +
                        analyticsTracker.toDisplayDate(orderDate))
                ;
        }
        // Whichever branch ran, a non-empty deliveryDate adds the delivery line at the end.
        summary = !deliveryDate.equals("") ?
                (summary + "\n" +
                        getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate
                ) : summary;
        return summary;
    }

    /**
     * A null or blank base returns newLine as it is. Otherwise newLine goes on top, as in "A" over
     * "B" giving "A\nB", unless newLine is blank. newLine must not be null when baseText has text,
     * because it is trimmed.
     */
    private String prependLine(String baseText, String newLine) {
        if ((baseText != null) && (!baseText.trim().equals(""))) {
            if (!newLine.trim().equals("")) {
                baseText = newLine + "\n" + baseText;
            }
        } else {
            baseText = newLine;
        }
        return baseText;
    }

    /**
     * Returns ProductItem entries carrying new stock figures, worked out from the stock in
     * productList and the cart quantities. Without isUpdate, each matched product gets stock minus
     * cart quantity: stock 10 and quantity 3 give 7. Any exception stops the work and returns the
     * entries built so far.
     */
    private ArrayList<ProductItem> buildUpdatedStockList(Boolean isUpdate) {
        ArrayList<ProductItem> stockList = new ArrayList<>();
        ArrayList<LineItem> orderList = new ArrayList<>();
        try {
            if (isUpdate) {
                // Loads the order's previous lines by customOrderId, so that id must already
                // belong to the order being edited.
                orderList = sessionManager.getOrderItemDetails(customOrderId);

            }
            JSONArray cartProductList = cartStore.loadCartItems();

            for (int i = 0; i < cartProductList.length(); i++) {
                ProductItem stockValue = new ProductItem();
                JSONObject obj = cartProductList.getJSONObject(i);
                String productId = obj.getString("product_code");
                String productName = obj.getString("product_ShortName");
                String productQuantity = obj.getString("product_qty");
                // Thousands separators are stripped before parsing, so "1,250" becomes 1250.0. Any
                // other non-numeric text throws and ends the whole calculation.
                if (productQuantity.contains(","))
                    productQuantity = productQuantity.replace(",", "");

                Double newQuantity = Double.parseDouble(productQuantity);
                for (int k = 0; k < productList.size(); k++) {
                    ProductItem newProductItem = productList.get(k);
                    if (newProductItem.getProductCode().equals(productId)
                            && newProductItem.getProductName().equals(productName)) {
                        double productValue = newProductItem.getStock();
                        if (isUpdate) {
                            // When deducting on an update, only the change from the old line
                            // counts. For stock 10 and old quantity 3, a new quantity of 5 gives 8
                            // and a new quantity of 2 gives 11. An equal quantity produces no
                            // entry.
                            if (stockAction.equals("stock_deduct")) {
                                boolean quantityChanged = false;
                                for (int j = 0; j < orderList.size(); j++) {
                                    LineItem lineItem = orderList.get(j);
                                    Double oldQuantity = lineItem.getQuantity();
                                    if (newProductItem.getProductCode().equals(lineItem.getProductCode())
                                            && newProductItem.getProductName().equals(lineItem.getProductName())) {
                                        if (newQuantity.equals(oldQuantity)) {
                                            Log.d("newQuantity", "" + newQuantity);
                                            Log.d("oldQuantity", "" + oldQuantity);
                                            break;
                                        } else if (!newQuantity.equals(oldQuantity) && newQuantity > oldQuantity) {
                                            Double value = newQuantity - oldQuantity;
                                            stockValue.setProductCode(newProductItem.getProductCode());
                                            stockValue.setProductName(newProductItem.getProductName());
                                            stockValue.setStock(productValue - value);
                                            quantityChanged = true;
                                            break;
                                        } else if (!newQuantity.equals(oldQuantity) && oldQuantity > newQuantity) {
                                            Double value = oldQuantity - newQuantity;
                                            stockValue.setProductCode(newProductItem.getProductCode());
                                            stockValue.setProductName(newProductItem.getProductName());
                                            stockValue.setStock(productValue + value);
                                            quantityChanged = true;
                                            break;
                                        }
                                    } else if (!containsProduct(orderList, newProductItem.getProductCode(), newProductItem.getProductName())) {
                                        stockValue.setProductCode(newProductItem.getProductCode());
                                        stockValue.setProductName(newProductItem.getProductName());
                                        stockValue.setStock(productValue - newQuantity);
                                        stockList.add(stockValue);
                                    }
                                }
                                // Skips the add below, so unchanged quantities and items already
                                // added inside the scan are not added by it again.
                                if (!quantityChanged) {
                                    continue;
                                }
                            } else {
                                // An update without "stock_deduct" takes the full new quantity off
                                // the stock, the same as a new order.
                                stockValue.setProductCode(newProductItem.getProductCode());
                                stockValue.setProductName(newProductItem.getProductName());
                                stockValue.setStock(productValue - newQuantity);
                            }
                        } else {
                            stockValue.setProductCode(newProductItem.getProductCode());
                            stockValue.setProductName(newProductItem.getProductName());
                            stockValue.setStock(productValue - newQuantity);
                        }
                        stockList.add(stockValue);
                    }
                }
            }

            // The second pass looks at old lines against the current cart, which is reloaded for
            // each old line. An empty cart produces no entries here at all.
            if (isUpdate) {
                try {
                    for (int k = 0; k < orderList.size(); k++) {
                        String oldProductId = orderList.get(k).getProductCode();
                        String oldProductName = orderList.get(k).getProductName();
                        double oldQuantity = orderList.get(k).getQuantity();
                        String orderStockValue = orderList.get(k).getStockDeductQty();
                        Log.d("orderStockDeductQty", "" + orderStockValue);
                        int j = 0;
                        JSONArray currentCartItems = cartStore.loadCartItems();
                        while (j < currentCartItems.length()) {
                            JSONObject obj = currentCartItems.getJSONObject(j);
                            String productId = obj.getString("product_code");
                            String productName = obj.getString("product_ShortName");
                            // Cart entries with the same code and name are stepped over. The entry
                            // is built at the first cart entry that differs, and the loop then
                            // stops.
                            if (oldProductId.equals(productId) && oldProductName.equals(productName)) {
                                j++;
                                continue;
                            } else {
                                // Starts from the stock stored in the database rather than from
                                // productList.
                                Double oldStockValue = sessionManager.getInventoryQuantity(oldProductId, oldProductName);
                                Log.d("stockValue", "" + oldStockValue);
                                ProductItem stockValue = new ProductItem();
                                stockValue.setProductCode(oldProductId);
                                stockValue.setProductName(oldProductName);
                                Double updateStockValue = 0.0;
                                // A stored deduct value containing "+" returns the old quantity to
                                // the stock: stock 4 and old quantity 2 give 6. A value containing
                                // "-" keeps the stored stock. Empty or other values give 0.0. "+"
                                // is checked first.
                                if ((!orderStockValue.equals("")) && orderStockValue.contains("+")) {
                                    Double value = Double.valueOf(orderStockValue.substring(1, orderStockValue.length()));
                                    updateStockValue = oldStockValue + oldQuantity;
                                } else if ((!orderStockValue.equals("")) && orderStockValue.contains("-")) {
                                    Double value = Double.valueOf(orderStockValue.substring(1, orderStockValue.length()));
                                    updateStockValue = oldStockValue;
                                }
                                Log.d("orderStockDeductQty", "" + orderStockValue);
                                Log.d("updateStockValue", "" + updateStockValue);
                                stockValue.setStock(updateStockValue);
                                stockList.add(stockValue);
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
        Log.d("UpdatedStockList", "" + stockList.size());
        return stockList;
    }

    /*
     * Prepares a sales order for preview, export and submission: it fills dialog views with cart
     * totals, builds iText tables for a PDF, writes customer and address rows into a spreadsheet, and
     * assembles an InvoiceDetails request from the cart preferences and the selected customer. The
     * sheet builders share fields. They read the billing and shipping Customer objects that
     * assignAddresses sets, and they overwrite the billingAddress and shippingAddressText strings, which
     * appendAddresses later reads. The order in which the builders run therefore decides which address
     * text is left. The fields orderDate, deliveryDate, orderStatus, orderId and customOrderId feed
     * both the PDF header and the request.
     */

	/**
	 * Gets a new object from workbook.createCellStyle(), then passes the same short value 7 to its four border
	 * setters. createBoldHeaderStyle repeats those four calls on an aligned base.
	 */
	private HSSFCellStyle createHeaderCellStyle(HSSFWorkbook workbook) {
		HSSFCellStyle style = workbook.createCellStyle();
		style.setBorderTop(BorderStyle.valueOf((short) 7));
		style.setBorderBottom(BorderStyle.valueOf((short) 7));
		style.setBorderLeft(BorderStyle.valueOf((short) 7));
		style.setBorderRight(BorderStyle.valueOf((short) 7));
		return style;
	}

	/**
	 * Delegates entirely to createStyledCell, so header cells and styled body cells share one
	 * setup.
	 */
	private HSSFCellStyle createStyledHeaderCell(HSSFWorkbook workbook, HSSFFont font) {
		return createStyledCell(workbook, font);
	}

	// Row 7 holds the customer name and the first billing and shipping lines; rows 8 to 12 get merged columns.
	private HSSFRow buildItemsSheet(HSSFSheet sheet, HSSFCellStyle style) {
		// Reads the spinner's current selection and caches it in selectedCustomer. The cast
		// assumes the spinner's adapter holds CustomerDetails items.
		selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
		String customerName = String.valueOf(selectedCustomer.getCustomerName());
		// Empty names and the value "0" both become an empty cell text. For example, "0" gives ""
		// and "Asha" stays "Asha".
		if (customerName != null && !customerName.equals("") && !customerName.equals("0")) {
			customerName = String.valueOf(customerName);
		} else {
			customerName = "";
		}
		HSSFRow row9 = sheet.createRow(7);
		HSSFCell c0_r8 = row9.createCell(0);
		c0_r8.setCellValue(customerName);
		c0_r8.setCellStyle(style);
		// Columns 0, 3 and 6 get the style here, and applyBorderToRows styles 1, 2, 4, 5, 7 and 8,
		// so all nine columns 0 to 8 of the row share it.
		applyBorderToRows(style, row9);
		HSSFCell c6_r12 = row9.createCell(6);
		// This must run before the two blocks below, which read shippingAddress and
		// billingAddress4.
		assignAddresses(selectedCustomer);
		if (shippingAddress != null) {
			if (shippingAddress.getAddressLine1() != null && !shippingAddress.getAddressLine1().trim().equals("")) {
				shippingAddressText = shippingAddress.getAddressLine1();
				c6_r12.setCellValue(shippingAddress.getAddressLine1());
			}
		}
		c6_r12.setCellStyle(style);
		HSSFCell c3_r9 = row9.createCell(3);
		if (billingAddress4 != null && billingAddress4.getAddressLine1() != null && !billingAddress4.getAddressLine1().trim().equals("")) {
			billingAddress = billingAddress4.getAddressLine1();
			c3_r9.setCellValue(billingAddress4.getAddressLine1());
		}
		c3_r9.setCellStyle(style);
		// Each row gets three spans, covering columns 0 to 2, 3 to 5 and 6 to 8. These line up
		// with the cells the section builders write at 0, 3 and 6.
		addMergeRegions(sheet, new CellRangeAddress(8, 8, 0, 2), new CellRangeAddress(8, 8, 3, 5),
				new CellRangeAddress(8, 8, 6, 8));
		addMergeRegions(sheet, new CellRangeAddress(9, 9, 0, 2), new CellRangeAddress(9, 9, 3, 5),
				new CellRangeAddress(9, 9, 6, 8));
		addMergeRegions(sheet, new CellRangeAddress(10, 10, 0, 2), new CellRangeAddress(10, 10, 3, 5),
				new CellRangeAddress(10, 10, 6, 8));
		addMergeRegions(sheet, new CellRangeAddress(11, 11, 0, 2), new CellRangeAddress(11, 11, 3, 5),
				new CellRangeAddress(11, 11, 6, 8));
		addMergeRegions(sheet, new CellRangeAddress(12, 12, 0, 2), new CellRangeAddress(12, 12, 3, 5),
				new CellRangeAddress(12, 12, 6, 8));
		return row9;
	}

	private void bindDividers(Dialog dialog) {
		footerView = dialog.findViewById(com.elveren.businessassist_gst.R.id.horz_line3);
		footerView2 = dialog.findViewById(com.elveren.businessassist_gst.R.id.line1_divider);
	}

	private void hideSummaryViews(TextView label, TextView value, LinearLayout container, View divider) {
		// GONE, so the views stop taking layout space as well as becoming invisible.
		label.setVisibility(View.GONE);
		container.setVisibility(View.GONE);
		value.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
	}

	/**
	 * The block built by buildPartyTable is added with 20 points of spacing after it, separating
	 * it from whatever the document adds next.
	 */
	private void addSpacerTable(Document document, Font font) throws DocumentException {
		PdfPTable spacerTable = new PdfPTable(3);
		PdfPTable block = buildPartyTable(font);
		block.setSpacingAfter(20.0F);
		document.add(block);
	}

	private void addOrderHeaderTable(Document document, Font smallFont, Font infoFont) throws DocumentException {
		PdfPTable HeaderTable = new PdfPTable(2);
		// Full page width, and the widths 2:2 give each of the two columns half of it.
		HeaderTable.setWidthPercentage(100.0F);
		HeaderTable.setWidths(new float[]{2.0F, 2.0F});
		HeaderTable.addCell(
				mPDFTitle(getString(com.elveren.businessassist_gst.R.string.Sales_order)));
		String idLabel;
		String idValue;
		// A missing or zero orderId falls back to customOrderId. For example, orderId 0 and
		// customOrderId 15 give "#15", while orderId 42 gives "#42".
		if (orderId != null && !orderId.equals("") && orderId != 0) {
			idLabel = getString(com.elveren.businessassist_gst.R.string.order_id);
			idValue = "#" + orderId;
		} else {
			idLabel = getString(com.elveren.businessassist_gst.R.string.order_id);
			idValue = "#" + customOrderId;
		}
		addLabelledCell(HeaderTable, idLabel, idValue, infoFont, smallFont, 0);


		String dateFormated = FormatUtils.toDisplayDate(orderDate);

		// When the formatted date is blank, an empty label and value are still added, so the cells
		// after it keep their place in the two-column grid.
		String dateLabel;
		String dateValue;
		if (dateFormated != null && dateFormated != "") {
			dateLabel = getString(com.elveren.businessassist_gst.R.string.order_date_collon);
			dateValue = dateFormated;
		} else {
			dateLabel = "";
			dateValue = "";
		}

		addLabelledCell(HeaderTable, dateLabel, dateValue, infoFont, smallFont, 2);


		// The delivery date is written only when it is non-empty, after a blank entry.
		if (deliveryDate != null && !deliveryDate.equals("")) {
			addLabelledCell(HeaderTable, "", "", infoFont, smallFont, 2);
			addLabelledCell(HeaderTable, getString(com.elveren.businessassist_gst.R.string.delivery_date_collon),
					deliveryDate, infoFont, smallFont, 2);
			Log.d("FOD", "DeliveryDate" + deliveryDate);
		}

		// A blank entry is always added. The status follows only when orderStatus is non-empty.
		addLabelledCell(HeaderTable, "", "", infoFont, smallFont, 2);
		if (orderStatus != null && !orderStatus.equals("")) {
			addLabelledCell(HeaderTable, getString(com.elveren.businessassist_gst.R.string.status), orderStatus,
					infoFont, smallFont, 2);
		}


		HeaderTable.setSpacingBefore(10.0F);
		HeaderTable.setSpacingAfter(20.0F);
		document.add(HeaderTable);
	}

	private void addRowCells(PdfPTable table, String description, String column8, String column9) {

		// A null value and the literal text "null" are both treated as missing and printed as a
		// single space. Only the description blank uses alignment 0; the other two blanks use 1.
		if (!((description == null) || description.equals("null"))) {
			table.addCell(textCell(description, 0));
		} else {
			table.addCell(textCell(" ", 0));
		}
		if (!((column8 == null) || column8.equals("null"))) {
			PdfPCell column8Cell = textCell(column8, 0);
			table.addCell(column8Cell);
		} else {
			PdfPCell column8Cell = textCell(" ", 1);
			table.addCell(column8Cell);
		}
		if (!((column9 == null) || column9.equals("null"))) {
			PdfPCell column9Cell = textCell(column9, 0);
			table.addCell(column9Cell);
		} else {
			PdfPCell column9Cell = textCell(" ", 1);
			table.addCell(column9Cell);
		}
	}

	private void addUnitRateCell(PdfPTable table, ArrayList<ReportRow> items, int index) {
		String rateText;
		int alignment;
		// The rate goes through Double.valueOf, so non-numeric text throws NumberFormatException.
		// For example, "12" becomes 12.0, and formatPrice receives "12.0". Missing rates print two
		// spaces with alignment 1 instead of 2.
		if (!((items.get(index).getUnitRate() == null) || items.get(index).getUnitRate().equals("null"))) {
			Double rate = Double.valueOf(items.get(index).getUnitRate());
			Log.d("unitRate", "" + items.get(index).getUnitRate());
			rateText = CartProductAdapter.formatPrice(String.valueOf(rate));
			alignment = 2;
		} else {
			rateText = "  ";
			alignment = 1;
		}
		table.addCell(textCell(rateText, alignment));
	}

	private void loadAddressFields(CustomField field) {
		// A null field leaves billingAddress3 unchanged. A blank street also keeps its previous
		// value before area, city, state and pin code are joined onto it in that order.
		if (field != null) {
			if (field.getStreet() != null && !field.getStreet().trim().equals("")) {
				billingAddress3 = field.getStreet();
			}
			billingAddress3 = joinNonEmpty(field.getArea(), billingAddress3);
			billingAddress3 = joinNonEmpty(field.getCity(), billingAddress3);
			billingAddress3 = joinNonEmpty(field.getState(), billingAddress3);
			billingAddress3 = joinNonEmpty(field.getPinCode(), billingAddress3);
		}
	}

	private void openPdfFile(File file) {
		// FileProvider turns the file into a content URI under this authority. The authority has
		// to match a provider declared in the app manifest, or getUriForFile throws.
		Uri path = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", file);
		Intent intent = new Intent(Intent.ACTION_VIEW, path);
		intent.putExtra(Intent.EXTRA_STREAM, path);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The check looks at pdfPath, not at the file argument. Without ".pdf" the intent carries
		// only the URI and no MIME type.
		if (pdfPath.toString().contains(".pdf")) {
			intent.setDataAndType(path, "application/pdf");
		}
		// Grants the receiving viewer temporary read access to the content URI. Without it, the
		// viewer could not open the file.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(),
					getString(com.elveren.businessassist_gst.R.string.noApplicationFound) + " Pdf",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void sendOrderByStatus(String str, String str2, String str3) {
		// With no stores configured, the order is kept on the phone as when offline.
		if (sessionManager.getAllStores().size() > 0) {
			if (sessionManager.getActiveStore().getBaseUrl() == null || sessionManager.getActiveStore().getBaseUrl()
					.equals("")) {
				Toast.makeText(MainActivity.instance, "Please select your Base Url.", Toast.LENGTH_SHORT).show();
				return;
			}
			// The network is checked live here. When offline, the "update" mode goes to
			// updateOrderLocally and every other mode is saved locally. str2 must be non-null for
			// equals.
			if (AppUtils.isNetworkAvailable((Context) getActivity())) {
				submitOrder(str, str2, str3);
			} else if (str2.equals("update")) {
				updateOrderLocally(str, str3);
			} else {
				saveOrderLocally(str, str3);
			}
		} else if (str2.equals("update")) {
			updateOrderLocally(str, str3);
		} else {
			saveOrderLocally(str, str3);
		}
	}

	/**
	 * The style is passed to columns 1, 2, 4, 5, 7 and 8, which callers leave without text, so
	 * every cell in the merged spans matches.
	 */
	private void applyBorderToRows(HSSFCellStyle style, HSSFRow row9) {
		HSSFCell c0_r5 = row9.createCell(1);
		c0_r5.setCellStyle(style);
		HSSFCell c0_r5_2 = row9.createCell(2);
		c0_r5_2.setCellStyle(style);
		HSSFCell c0_r5_3 = row9.createCell(4);
		c0_r5_3.setCellStyle(style);
		HSSFCell c0_r5_4 = row9.createCell(5);
		c0_r5_4.setCellStyle(style);
		HSSFCell c0_r5_5 = row9.createCell(7);
		c0_r5_5.setCellStyle(style);
		HSSFCell c0_r5_6 = row9.createCell(8);
		c0_r5_6.setCellStyle(style);
	}

	/**
	 * The label goes in column 6, column 7 takes only style8, and the value in column 8 is the
	 * currency symbol, a space, then formatPrice(strtotalValue). The closing span joins columns 6
	 * and 7 under the label.
	 */
	private void addTotalAmountRow(HSSFSheet sheet, HSSFCellStyle style8,
								   HSSFCellStyle style9, int rowtotalAmount, String strtotalValue, HSSFCellStyle style) {
		HSSFRow rowtotalAmount2 = sheet.createRow(rowtotalAmount);
		HSSFCell c6_r10 = rowtotalAmount2.createCell(6);
		c6_r10.setCellStyle(style);
		c6_r10.setCellValue(getString(com.elveren.businessassist_gst.R.string.total_amount));

		HSSFCell c0_r5_6 = rowtotalAmount2.createCell(7);
		c0_r5_6.setCellStyle(style8);

		HSSFCell c0_r5_6_2 = rowtotalAmount2.createCell(8);
		c0_r5_6_2.setCellStyle(style9);
		c0_r5_6_2.setCellValue(currencySymbol + " " + CartProductAdapter.formatPrice(strtotalValue));

		CellRangeAddress totalamountcell = new CellRangeAddress(rowtotalAmount, rowtotalAmount, 6, 7);
		sheet.addMergedRegion(totalamountcell);
	}

	/**
	 * Writes the title, the order header rows, the customer block and the grand total in that
	 * order. Each step gets its own style: style5, style8, style6 with style7, then style7.
	 */
	private void addSummaryRows(HSSFSheet sheet, HSSFCellStyle style5, HSSFCellStyle style6, HSSFCellStyle style7, HSSFCellStyle style8) {
		addTitleRow(sheet, style5);
		addOrderHeaderRows(sheet, style8);
		fillCustomerSheet(sheet, style6, style7);
		buildGrandTotalSection(sheet, style7);
	}

	private String buildAddressText(String dbAddress, CustomerDetails customer) {
		String addressText;
		// When order numbers are shown, "\n#1" is appended; the index is always 1. For example,
		// "Main St" gives "Main St\n#1\n<date>\n<mobile>". getMobileNumber() must be non-null.
		if (!(settings.isShowOrderNumber())) {
			addressText = dbAddress;
		} else {
			StringBuilder bld = new StringBuilder();
			bld.append(dbAddress);
			int index = 1;
			bld.append("\n#").append(index);
			addressText = bld.toString();
		}
		return addressText + "\n" + FormatUtils.toDisplayDate(orderDate) + "\n" + customer.getMobileNumber().toString();
	}

	private String prependText(String formatList, String prefix) {
		// The prefix goes on its own line above the list. For example, prefix "Ravi" with list
		// "Pen" gives "Ravi\nPen". A blank list returns the prefix alone, and a blank prefix
		// returns the list. A non-blank list needs a non-null prefix.
		if (formatList != null && !formatList.trim().equals("")) {
			if (!prefix.trim().equals("")) {
				return prefix + "\n" + formatList;
			} else {
				return formatList;
			}
		} else {
			return prefix;
		}
	}

	/**
	 * Starts from createAlignedCell with 2, then applies the same four calls with 7 as
	 * createHeaderCellStyle.
	 */
	private HSSFCellStyle createBoldHeaderStyle(HSSFWorkbook workbook) {
		HSSFCellStyle style = createAlignedCell(workbook, (short) 2);
		style.setBorderTop(BorderStyle.valueOf((short) 7));
		style.setBorderBottom(BorderStyle.valueOf((short) 7));
		style.setBorderLeft(BorderStyle.valueOf((short) 7));
		style.setBorderRight(BorderStyle.valueOf((short) 7));
		return style;
	}

	private HSSFCellStyle createAlignedCellStyle(HSSFWorkbook workbook, HSSFFont font) {
		// The font argument is never applied. The result is a new object with only setAlignment((short) 3)
		// set.
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HorizontalAlignment.forInt((short) 3));
		return style;
	}

	private HSSFRow buildBillingSection(HSSFSheet sheet, HSSFCellStyle style) {
		// Fills row 11 with pin codes: shipping in column 6, billing in column 3, with borders
		// across the rest of the row.
		HSSFRow row5 = sheet.createRow(11);

		HSSFCell c0_r5 = row5.createCell(0);
		c0_r5.setCellStyle(style);
		applyBorderToRows(style, row5);
		HSSFCell c6_r10 = row5.createCell(6);
		if (shippingAddress != null) {
			// A non-blank shipping pin code replaces shippingAddressText and fills column 6.
			if (shippingAddress.getPincode() != null && !shippingAddress.getPincode().trim().equals("")) {
				shippingAddressText = shippingAddress.getPincode();
				c6_r10.setCellValue(shippingAddress.getPincode());
			} else {
				shippingAddressText = shippingAddressText + "\n" + shippingAddress.getPincode();
			}
		}
		c6_r10.setCellStyle(style);
		HSSFCell c3_r11 = row5.createCell(3);
		if (billingAddress4 != null) {
			// A non-blank billing pin code replaces billingAddress and fills column 3.
			if (billingAddress4.getPincode() != null && !billingAddress4.getPincode().trim().equals("")) {
				billingAddress = billingAddress4.getPincode();
				c3_r11.setCellValue(billingAddress4.getPincode());
			} else {
				billingAddress = billingAddress + "\n" + billingAddress4.getPincode();
			}
		}
		c3_r11.setCellStyle(style);
		return row5;
	}

	/**
	 * Must run before any code touches these layout fields, which stay null until it does.
	 */
	private void bindLayouts(Dialog dialog) {
		discountLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.discount_layout);
		productListLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.product_listview);

		shippingLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.shipping_layout);
		taxLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.tax_layout);
		grandTotalLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.tax_grandTotal_amount);
		volumeLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.total_volume);
		amountLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.amount_layout);
		qtyLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.Qty_layout);
		weightLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.total_weight);
	}

	private void updateVolumeVisibility(TextView volumeText, TextView volumeLabel, LinearLayout volumeRowLayout, View line3) {
		String volume;
		// Volume is shown, with " Ltr" appended, only when it is non-empty and not "0". For
		// example, "2.5" shows "2.5 Ltr". When the flag is on but the volume is "0", the views
		// keep whatever visibility they had.
		if (settings.isShowVolume()) {
			volume = cartStore.getTotalVolume();
			if (volume != null && !volume.equals("") && !volume.equals("0")) {
				volumeText.setVisibility(View.VISIBLE);
				volumeText.setText(volume + " Ltr");
				volumeLabel.setVisibility(View.VISIBLE);
				volumeRowLayout.setVisibility(View.VISIBLE);
				line3.setVisibility(View.VISIBLE);
			}
		} else {
			hideSummaryViews(volumeText, volumeLabel, volumeRowLayout, line3);
		}
		// This runs after the branch above, so it can bring line3 back. For example, with volume
		// off and weight on, the volume views stay hidden but line3 is visible again.
		if (settings.isShowWeight() || settings.isShowVolume() || settings.isShowQuantity() || settings.isShowAmount()) {
			line3.setVisibility(View.VISIBLE);
		} else {
			line3.setVisibility(View.GONE);
		}
	}

	private void addProductCell(PdfPTable table, ArrayList<ReportRow> items, int index) {
		String rowDescription;
		rowDescription = items.get(index).getDescription();
		// A null description and the literal text "null" both print as two spaces, with alignment
		// 2.
		if (rowDescription == null || rowDescription.equals("null")) {
			rowDescription = "  ";
		}
		PdfPCell column2Cell = textCell(rowDescription, 2);
		table.addCell(column2Cell);

	}

	private void sendOrderOrCache(String arg3, String arg4, String arg5) {
		// Relies on the static AppUtils.isOnline flag. When it is false, the store and base-URL
		// checks in sendOrderByStatus are skipped, and the first and third arguments go straight
		// to updateOrderLocally.
		if (AppUtils.isOnline) {
			sendOrderByStatus(arg3, arg4, arg5);
		} else {
			updateOrderLocally(arg3, arg5);
		}
	}

	private InvoiceDetails buildOrderRequest(int orderId) {
		// Starts from buildOrder's fields, the ones the order row is updated from, under this
		// order's number. Then marks it unsynced: sync status 0, status "Open", source "From
		// Mobile", an empty invoice number, and "0" for paid, due, round-off and each GST part.
		InvoiceDetails req = buildOrder();
		req.setDueDays(orderId);
		req.setComment(this.commentInput.getText().toString().trim());
		req.setOrderId(Integer.valueOf(orderId));

		req.setOrderDate(orderDate);

		req.setCreatedDate(CartProductAdapter.currentDate());
		req.setSyncStatus(Integer.valueOf(0));
		req.setCurrencySymbol(currencySymbol);
		req.setTotalWeight(cartStore.getTotalWeight());
		req.setTotalVolume(cartStore.getTotalVolume());
		req.setInvoiceNumber("");
		req.setOrderStatus("Open");
		req.setOrderSource("From Mobile");
		req.setDeliveryDate(!deliveryDate.equals("") ? deliveryDate : "");
		String stockStatus = "stock_not_deduct";

		String discountAmount;
		CustomerDetails customer;
		// Stock is deducted only when both inventory and stock deduction are enabled.
		// booleanValue() throws NullPointerException if either flag is null.
		if (settings.isInventoryEnabled() && settings.isStockDeductEnabled()) {
			stockStatus = "stock_deduct";
		}
		// An empty cart discount is stored as "0". For example, "" gives "0" and "15" gives "15".
		if (cartStore.getDiscount().equals("")) {
			discountAmount = "0";
		} else {
			discountAmount = cartStore.getDiscount();
		}
		req.setStockStatus(stockStatus);
		// The customer comes from the spinner's current selection, so mobile, id and group id all
		// reflect what is selected at this moment.
		Object selectedItem = this.customerSpinner.getItemAtPosition(this.customerSpinner.getSelectedItemPosition());
		customer = (CustomerDetails) selectedItem;
		req.setDiscount(discountAmount);

		req.setShippingCharge(cartStore.getShippingCharge());
		req.setCustomerMobile(customer.getContactNo());
		req.setCustomerId(Integer.valueOf(customer.getCustomerId()));
		req.setCustomerGroupId(String.valueOf(customer.getCustomerGroupId()));
		req.setPaidAmount("0");
		req.setDueAmount("0");
		req.setRoundOff(0);
		req.setCgstAmount("0");
		req.setSgstAmount("0");
		req.setIgstAmount("0");
		req.setCessAmount("0");
		// The tax amount is copied from the cart only when tax is enabled and the cart value is
		// non-empty. In every other case it is "0".
		if (settings.isTaxEnabled()) {
			String qty = "0";
			if (!cartStore.getTaxAmount().equals("")) {
				qty = cartStore.getTaxAmount();
			}
			qty = String.valueOf(qty);
			req.setTaxAmount(qty);
		} else {
			req.setTaxAmount("0");
		}
		return req;
	}

	private String appendAddresses(String list, CustomerDetails ar) {
		// This runs before billingAddress and shippingAddressText are read below, and both must be
		// non-null for trim().
		applyCustomerAddresses(ar.getCustomerCode());
		// Each non-blank address adds a new line: its localized label, a space, then the text. For
		// example, "Order" with billing "X" gives "Order\n<billing label> X".
		if (!billingAddress.trim().equals("")) {
			list = list + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.billing_address_order_detail) + " " + billingAddress;
		}
		if (!shippingAddressText.trim().equals("")) {
			list = list + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.shipping_address_order_detail) + " " + shippingAddressText;
		}
		return list;
	}

	private String buildPreviewHeader(String formatList, String customerName) {
		String previewHeader;
		// With a customer name and order numbers shown, the header is the name label, the name,
		// "#1" and the formatted date, each on its own line. With a name but no number, it is the
		// raw orderDate, unformatted.
		if (!customerName.equals("")) {
			if (settings.isShowOrderNumber()) {
				previewHeader = getActivity().getString(com.elveren.businessassist_gst.R.string.customer_name_preview) + " " + customerName + "\n#" + 1 + "\n" + FormatUtils.toDisplayDate(orderDate) + "\n";
			} else {
				previewHeader = orderDate;
			}
		} else {
			// Without a name, the header is "#", itemCount and the date line; the formatList is
			// put in front when numbers are hidden. For example, itemCount 3 gives "#3\n<date
			// label> <date>". Only this branch adds the delivery date.
			if (settings.isShowOrderNumber()) {
				previewHeader = "#" + itemCount + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.order_date_collon) + " " + FormatUtils.toDisplayDate(orderDate);
			} else {
				previewHeader = formatList + "#" + itemCount + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.order_date_collon) + " " + FormatUtils.toDisplayDate(orderDate);
			}
			if (!deliveryDate.equals("")) {
				previewHeader = previewHeader + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.delivery_date_collon) + " " + deliveryDate;
			}
		}
		return previewHeader;
	}

	private HSSFCellStyle createTotalStyle(HSSFWorkbook workbook, HSSFFont font) {
		// A new object with setAlignment((short) 2), setVerticalAlignment((short) 1) and the given font. addTotalAmountRow can
		// pass the result as its style arguments.
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HorizontalAlignment.forInt((short) 2));
		style.setVerticalAlignment(VerticalAlignment.forInt((short) 1));
		style.setFont(font);
		return style;
	}

	private HSSFRow buildShippingSection(HSSFSheet sheet, HSSFCellStyle style) {
		// Fills row 10 with cities: shipping in column 6, billing in column 3. Each city goes
		// through normalizeText before it is written or stored.
		HSSFRow row4 = sheet.createRow(10);

		HSSFCell c0_r5 = row4.createCell(0);
		c0_r5.setCellStyle(style);
		applyBorderToRows(style, row4);
		HSSFCell c6_r10 = row4.createCell(6);
		if (shippingAddress != null) {
			String s6 = normalizeText(shippingAddress.getCity());
			// A non-blank shipping city replaces shippingAddressText with its normalized form and
			// fills column 6.
			if (shippingAddress.getCity() != null && !shippingAddress.getCity().trim().equals("")) {
				shippingAddressText = s6;
				c6_r10.setCellValue(s6);
			} else {
				shippingAddressText = shippingAddressText + "\n" + s6;
			}
		}
		c6_r10.setCellStyle(style);
		HSSFCell c3_r11 = row4.createCell(3);
		if (billingAddress4 != null) {
			String s11 = normalizeText(billingAddress4.getCity());
			// A non-blank billing city replaces billingAddress with its normalized form and fills
			// column 3.
			if (billingAddress4.getCity() != null && !billingAddress4.getCity().trim().equals("")) {
				billingAddress = s11;
				c3_r11.setCellValue(s11);
			} else {
				billingAddress = billingAddress + "\n" + s11;
			}
		}
		c3_r11.setCellStyle(style);
		return row4;
	}

    /*
     * Builds and handles a sales order form: it shows the cart total and quantity, fills a preview
     * dialog, and submits the order either online or to local storage. It can also write the order as
     * a PDF file and as sheet rows. Most methods share the fragment's fields rather than taking
     * arguments: selectedCustomer, orderDate, deliveryDate, orderId or customOrderId, settings and
     * cartStore are read by the preview, sheet and PDF builders, so they must be set first. Row
     * building has a required order: addCustomerRows calls assignAddresses, which sets shippingAddress
     * and billingAddress4, and addAddressRows then reads those two fields. The static views and
     * refreshAmountSummary let the cart bar be refreshed without a fragment instance.
     */

    /**
     * Caches the preview dialog's views in fields, so it must run before any code writes to those
     * fields.
     */
    private void bindPreviewViews(Dialog dialog) {
        orderNoLabel = dialog.findViewById(R.id.preview_text_data);
        productHeader = dialog.findViewById(R.id.product_header);
        totalAmountText = dialog.findViewById(R.id.total_amount_value);
        totalQtyText = dialog.findViewById(R.id.total_qty_value);
        totalWeightText = dialog.findViewById(R.id.total_weight_value);
        orderCommentText = dialog.findViewById(R.id.order_comment_value);
        remarkLabel = dialog.findViewById(R.id.text3);
        subTotalLabel = dialog.findViewById(R.id.text);
        qtyLabel = dialog.findViewById(R.id.text1);
        weightLabel = dialog.findViewById(R.id.text2);
        totalVolumeText = dialog.findViewById(R.id.total_volume_value);
        litreLabel = dialog.findViewById(R.id.text4);
    }

    /**
     * The quantity has its thousands commas removed before display, so "1,250" is shown as "1250".
     * If the summary is enabled but the quantity is null or empty, the views keep their current
     * visibility. The divider is shown if any one of the summary, tax, total or discount options
     * is on, even when the summary row is hidden.
     */
    private void updateQuantityVisibility(TextView quantityText, TextView quantityLabel, LinearLayout quantityLayout, View amountDivider1) {
        if(settings.isSummaryVisible()) {
            String tQty = cartStore.getTotalQuantity();
            if (tQty != null && !tQty.equals("")) {
                if (tQty.contains(","))
                    tQty = tQty.replace(",", "");
                quantityLayout.setVisibility(View.VISIBLE);
                quantityText.setVisibility(View.VISIBLE);
                quantityText.setText(tQty);
                quantityLabel.setVisibility(View.VISIBLE);
                amountDivider1.setVisibility(View.VISIBLE);
            }
        }
        else
            hideSummaryViews(quantityText, quantityLabel, quantityLayout, amountDivider1);
        if(settings.isSummaryVisible() ||  settings.isTaxVisible() || settings.getShowTotal() || settings.isDiscountVisible())
            amountDivider1.setVisibility(View.VISIBLE);
        else
            amountDivider1.setVisibility(View.GONE);
    }

    /**
     * Identical to createAmountStyle except for the first short value (3 here, 2 there); both use
     * the same four 7 values and the given font.
     */
    private HSSFCellStyle createLabelStyle(HSSFWorkbook workBook, HSSFFont font) {
        HSSFCellStyle cellSt = workBook.createCellStyle();
        cellSt.setAlignment(HorizontalAlignment.forInt((short) 3));
        cellSt.setBorderTop(BorderStyle.valueOf((short) 7));
        cellSt.setBorderBottom(BorderStyle.valueOf((short) 7));
        cellSt.setBorderLeft(BorderStyle.valueOf((short) 7));
        cellSt.setBorderRight(BorderStyle.valueOf((short) 7));
        cellSt.setFont(font);
        return cellSt;
    }

    /**
     * Fills the row obtained with 9, the one after the customer row from addCustomerRows: cell 6
     * gets the shipping second line and cell 3 the billing second line. Because it reads
     * shippingAddress and billingAddress4, addCustomerRows must run first. A null address leaves
     * its cell without text, but the cell is still styled.
     */
    private HSSFRow addAddressRows(HSSFSheet mySheet, HSSFCellStyle cellStyle) {
        HSSFRow addressRow = mySheet.createRow(9);
        addressRow.createCell(0).setCellStyle(cellStyle);
        applyBorderToRows(cellStyle, addressRow);
        HSSFCell shippingAddrCell = addressRow.createCell(6);
        if(shippingAddress != null) {
            if (shippingAddress.getAddressLine2() != null && !shippingAddress.getAddressLine2().trim().equals("")) {
                shippingAddressText = shippingAddress.getAddressLine2();
                shippingAddrCell.setCellValue(shippingAddress.getAddressLine2());
            } else {
                shippingAddressText = shippingAddressText + "\n" + shippingAddress.getAddressLine2();
            }
        }
        shippingAddrCell.setCellStyle(cellStyle);

        HSSFCell billingAddrCell = addressRow.createCell(3);
        if(billingAddress4 != null) {
            if (billingAddress4.getAddressLine2() != null && !billingAddress4.getAddressLine2().trim().equals("")) {
                billingAddress = billingAddress4.getAddressLine2();
                billingAddrCell.setCellValue(billingAddress4.getAddressLine2());
            } else
                billingAddress = billingAddress + "\n" + billingAddress4.getAddressLine2();
        }
        billingAddrCell.setCellStyle(cellStyle);

        return addressRow;
    }

    /**
     * A null or empty date hides the delivery row but keeps the earlier value in the field, so
     * later text built from deliveryDate still shows the old date.
     */
    private void setDeliveryDate(String deliveryDate) {
        if(deliveryDate != null && !deliveryDate.equals("")) {
            this.deliveryDate = deliveryDate;
            deliveryDateText.setText(this.deliveryDate);
            deliveryDateLayout.setVisibility(View.VISIBLE);
        }
        else
            deliveryDateLayout.setVisibility(View.GONE);
    }

    /**
     * The update path is taken only when orderMode is "update", isNewOrder is false and
     * hasCustomOrderId is false; for example, an update with a custom id still goes to
     * dispatchOrder. The arguments are passed on in the order (share, type).
     */
    private void submitOrder(String type, String share) {
        if(orderMode.equals("update") && !isNewOrder && !hasCustomOrderId)
            sendOrderOrCache(share, "update", type);
        else
            dispatchOrder(share, type);
    }

    /**
     * Scans CurrencyHelper's pairs and replaces a matching code with its name. The first match
     * wins, and text that matches no code (or null, a missing address part) is returned unchanged.
     */
    private String normalizeText(String comments) {
        CurrencyHelper currencyHelper = new CurrencyHelper();
        ArrayList<CodeNamePair> codeNamePairs = currencyHelper.getCodeNamePairs();
        for(int i =0; i< codeNamePairs.size(); i++){
            if(codeNamePairs.get(i).getCode().equals(comments)){
                comments = codeNamePairs.get(i).getName();
                break;}
        }
        return comments;
    }

    /**
     * str must be non-null and selectedCustomer must be set. For example, with str "Urgent" the
     * result is type, then "Urgent", the display date, the delivery-date line and the customer
     * line, each on its own line; the text is then passed to formatDescription.
     */
    private String buildOrderSummary(String type, String str) {
        boolean hasText = !str.equals("");
        str= str.equals("")? "":str+"\n";
        // A trailing line break is added only when extra text was given
        str =  type +str+analyticsTracker.toDisplayDate(orderDate)+"\n"+getActivity().getString(R.string.delivery_date_collon)+" "+deliveryDate+"\n"+ getActivity().getString(R.string.customer_field)+ " "+ selectedCustomer.getDisplayName().toString()+(hasText ? "\n" : "");
        return formatDescription(str, selectedCustomer);
    }

    private HSSFCellStyle createAmountStyle(HSSFWorkbook workBook, HSSFFont font) {
        HSSFCellStyle cellStyle = workBook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.forInt((short) 2));
        cellStyle.setBorderTop(BorderStyle.valueOf((short) 7));
        cellStyle.setBorderBottom(BorderStyle.valueOf((short) 7));
        cellStyle.setBorderLeft(BorderStyle.valueOf((short) 7));
        cellStyle.setBorderRight(BorderStyle.valueOf((short) 7));
        cellStyle.setFont(font);
        return cellStyle;
    }

    /**
     * Writes the customer's address text into cell 0 of the row obtained with 8. It then calls
     * assignAddresses, which sets the fields that this method and addAddressRows read. The billing
     * and shipping fields are changed only when the matching first line is non-blank.
     */
    private HSSFRow addCustomerRows(HSSFSheet mySheet, HSSFCellStyle cellStyle) {
        String customerName = "";
        if((selectedCustomer.getAddress() != null && !selectedCustomer.getAddress().equals("")) || (selectedCustomer.getAddress() != null && !selectedCustomer.getAddress().equals(""))) {
            customerName = selectedCustomer.getAddress();
        }

        HSSFRow customerNameRow = mySheet.createRow(8);
        HSSFCell custNameCell = customerNameRow.createCell(0);
        custNameCell.setCellValue(customerName);
        custNameCell.setCellStyle(cellStyle);
        applyBorderToRows(cellStyle, customerNameRow);

        HSSFCell shippingAddrCell = customerNameRow.createCell(6);

        assignAddresses(selectedCustomer);
        if(shippingAddress != null && shippingAddress.getAddressLine() != null && !shippingAddress.getAddressLine().trim().equals("")) {
            shippingAddressText = shippingAddress.getAddressLine();
            shippingAddrCell.setCellValue(shippingAddress.getAddressLine());
        }
        shippingAddrCell.setCellStyle(cellStyle);

        HSSFCell billingAddrCell = customerNameRow.createCell(3);
        if(billingAddress4 != null && billingAddress4.getAddressLine() != null && !billingAddress4.getAddressLine().trim().equals("")) {
            billingAddress = billingAddress4.getAddressLine();
            billingAddrCell.setCellValue(billingAddress4.getAddressLine());
        }
        billingAddrCell.setCellStyle(cellStyle);
        return customerNameRow;
    }

    // Shows the cart total bar when the cart has items, otherwise hides it
    public static void refreshAmountSummary() {
        // Built from MainActivity.instance because a static method has no fragment context, so
        // that activity must already exist.
        CartPreferences cartStore = new CartPreferences(MainActivity.instance);
        AppUtils analyticsTracker = new AppUtils(MainActivity.instance);

        JSONArray totalitems = cartStore.loadCartItems();
        UomManager uomManager = new UomManager(MainActivity.instance);
        Currency currency = uomManager.getCurrency();

        // An empty cart falls through to the collapse code below.
        if(totalitems.length()>0) {
            String amountvalue = cartStore.getTotalAmount();
            Log.d("AmountValue", "" + amountvalue);

            if (!amountvalue.equals("") || !amountvalue.equals("0")) {
                summaryText.setText(currency.getSymbol() + " " + analyticsTracker.formatPrice(amountvalue));
                String tQty = cartStore.getTotalQuantity();
                // Commas are removed so "1,250" is shown as "1250".
                if(tQty.contains(","))
                    tQty = tQty.replace(",","");
                qtySummaryText.setText(tQty.trim());
                amountDivider.setVisibility(View.VISIBLE);
                LayoutAnimator.expand(MainActivity.instance);
                amountLayout2.setVisibility(View.VISIBLE);
                // Returning here skips the collapse and hide steps that follow.
                return;
            }
        }
        LayoutAnimator.collapse(MainActivity.instance);
        amountLayout2.setVisibility(View.GONE);
        amountDivider.setVisibility(View.GONE);
    }

    /**
     * Switches the screen to a note view: the search, spinner, amount and date controls are
     * hidden, and the note and customer name are shown. Only "product" selects the product note;
     * any other type gets the party-name note.
     */
    private void showNoteView(String type) {
        contentLayout2.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        customerSpinner.setVisibility(View.GONE);
        amountLayout2.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        contentLayout3.setVisibility(View.GONE);
        noteText.setVisibility(View.VISIBLE);
        customerNameView.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.GONE);
        if(type.equals("product"))
            noteText.setText(getResources().getString(R.string.note));
        else
            noteText.setText(getResources().getString(R.string.note_party_name));
    }

    /**
     * When online, the order is sent with an empty middle argument; when offline, it is saved
     * locally with the same share and mode values.
     */
    private void dispatchOrder(String share, String str) {
        if (AppUtils.isNetworkAvailable(getActivity()))
            sendOrderByStatus(share, "", str);
        else
            saveOrderLocally(share, str);
    }

    /**
     * The order number falls back to customOrderId when orderId is null or 0, so orderId 0 with
     * customOrderId 17 writes "# 17". When a delivery date exists it takes the row obtained with
     * 2, and the status moves down to the row obtained with 3; otherwise the status uses 2.
     */
    private void addOrderHeaderRows(HSSFSheet mySheet, HSSFCellStyle cellStyle) {
        HSSFRow orderNoRow = mySheet.createRow(1);
        HSSFCell invoiceNoCell = orderNoRow.createCell(0);
        if(orderId != null && orderId != 0)
            invoiceNoCell.setCellValue(getString(R.string.order_id) + " # " +orderId);
        else
            invoiceNoCell.setCellValue(getString(R.string.order_id) + " # " +customOrderId);
        HSSFCell salesDateCell = orderNoRow.createCell(6);
        salesDateCell.setCellValue(getString(R.string.order_date_collon) + " " + analyticsTracker.toDisplayDate(orderDate));
        salesDateCell.setCellStyle(cellStyle);
        mySheet.addMergedRegion(new CellRangeAddress(1, 1, 6, 8));

        HSSFRow shippingMethodRow;
        if(deliveryDate != null && !deliveryDate.equals("")) {
            shippingMethodRow = mySheet.createRow(2);
            HSSFCell shippingMethodCell = shippingMethodRow.createCell(6);
            shippingMethodCell.setCellValue(getString(R.string.delivery_date_collon) + " " + deliveryDate);
            shippingMethodCell.setCellStyle(cellStyle);
            shippingMethodRow = mySheet.createRow(3);
        }
        else
            shippingMethodRow = mySheet.createRow(2);
        HSSFCell paymentTermCell = shippingMethodRow.createCell(6);
        paymentTermCell.setCellValue(getString(R.string.status) + " "+ orderStatus);
        paymentTermCell.setCellStyle(cellStyle);
    }

    /**
     * Writes the order to a PDF in the sales-order folder under external storage and returns the
     * chosen file name. The name is "SalesOrder", the current long date, "#" and the order number,
     * with the same orderId-then-customOrderId fallback. If that file exists, a counter starting
     * at 1 is added in parentheses until a free name is found. The return value is empty only if a
     * failure happens before the name is chosen.
     */
    private String exportSalesOrderToPdf(String shareType) {
        String fileName= "";
        try {
            final Document documentPdf = new Document();
            String pdfFontPath = getFontAssetPath();
            // The three text fonts come from the same font asset with Identity-H encoding and
            // embedding on, so non-Latin text can be drawn; they differ only in size and weight.
            Font fontTime = FontFactory.getFont(pdfFontPath, "Identity-H", true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font regularFont = FontFactory.getFont(pdfFontPath, "Identity-H", true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font fontTimeBold = FontFactory.getFont(pdfFontPath, "Identity-H", true, 13, Font.BOLD, BaseColor.DARK_GRAY);

            File path = Environment.getExternalStorageDirectory();
            String appDirectoryName = sessionManager.ensureAppFolder();
            File folder = new File(path, appDirectoryName);
            String salesOrderFormPdfName = sessionManager.getSalesOrderPdfDirName();
            File pdfFolder = new File(folder, salesOrderFormPdfName);
            AppUtils analyticsTracker = new AppUtils(MainActivity.instance);
            String currentDate = analyticsTracker.getCurrentLongDate();
            if (orderId != null && orderId != 0)
                fileName = "SalesOrder" + currentDate + "#" + orderId + ".pdf";
            else
                fileName = "SalesOrder" + currentDate + "#" + customOrderId + ".pdf";

            File file = new File(pdfFolder, fileName);
            int count = 1;
            while (file.exists()) {
                if (orderId != null && orderId != 0)
                    fileName = "SalesOrder " + currentDate + "#" + orderId + "(" + count++ + ")" + fileSuffix;
                else
                    fileName = "SalesOrder " + currentDate + "#" + customOrderId + "(" + count++ + ")" + fileSuffix;
                file = new File(pdfFolder, fileName);
            }
            Font headFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
            // The writer must be attached to the document before open, or iText cannot record any
            // content.
            PdfWriter.getInstance(documentPdf, new FileOutputStream(file));
            documentPdf.open();
            Font subHeadFont = FontFactory.getFont(pdfFontPath, "Identity-H", true, 12, Font.BOLD, BaseColor.BLACK);
            // The heading paragraph is added only when the settings give a non-empty heading, and
            // it uses the fixed Times Roman bold font rather than the asset font.
            if(settings.getHeading() !=null && !settings.getHeading().equals("")) {
                Paragraph preface = new Paragraph(settings.getHeading(), headFont);
                preface.setAlignment(Element.ALIGN_CENTER);
                documentPdf.add(preface);
            }
            // Commas are removed so a total such as "2,400.50" reaches addInvoiceBody as
            // "2400.50".
            String totalAmount = cartStore.getTotalAmount();
            if (totalAmount.contains(",")) {
                totalAmount = totalAmount.replace(",", "");
            }
            addInvoiceBody(documentPdf, fontTime, regularFont, fontTimeBold, subHeadFont, totalAmount);
            Toast.makeText(getActivity().getApplicationContext(), fileName + getString(R.string.pdfGenerated), Toast.LENGTH_SHORT).show();
            Log.d("document", "document");
            handleFileAction(shareType, file);
        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.storage_permission), Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Sets the window to pan for the soft keyboard, sets the action bar title to the standard
     * order form, and turns on the options menu.
     */
    private void setupActionBar() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.std_order_form));
        setHasOptionsMenu(true);
    }

    /**
     * insertRecord returns -1 on failure, which goes straight to the failure toast. On success,
     * the id is read back from the latest record, so the new row must be that latest record. Stock
     * lists are built only when both item code and unit are visible; otherwise they are passed as
     * null.
     */
    private void saveOrderLocally(String shareType, String mode) {
        InvoiceDetails orderObj = buildOrder();
        long orderId = orderFormPresenter.insertRecord(orderObj);
        if (orderId != -1) {
            int orderingId =   orderFormPresenter.findLatestRecord().getDueDays();
            ArrayList<LineItem> orderItem = loadOrderItems(orderingId, false);
            ArrayList<ProductAttributes> itemAttributes = buildOrderItem(orderingId);
            ArrayList<ProductItem> updatedStock = null;
            ArrayList<ProductInfo> stockTransactions = null;
            if(settings.isItemCodeVisible() && settings.isUnitVisible()){
                updatedStock = buildUpdatedStockList(false);
                stockTransactions = buildStockMovements(false);
            }

            // An empty string from buildCustomerSheet means success. Any other result leads to
            // deleteOrderById for that id and the failure toast.
            if (orderFormPresenter.buildCustomerSheet(orderItem, selectedCustomer, orderingId, itemAttributes, updatedStock, stockTransactions, null, null, null).equals("")) {
                if (hasCustomOrderId) {
                    SpreadsheetExporter spexcel = new SpreadsheetExporter(getActivity());
                    spexcel.deleteDraftOrder(customOrderId);
                    spexcel.deleteDraftOrderItems(customOrderId);
                }
                // The saved row's id, which an upload's reply marks as uploaded.
                customOrderId = orderingId;

                if(!AppUtils.isOnline)
                    analyticsTracker.openScreen("Products", (Bundle) null);
                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_SHORT).show();
                // Runs while the cart still holds the order's items, because the cart is cleared
                // only after it.
                handleShareAction(shareType, mode);
                customerSpinner.setSelection(0);
                cartStore.clearCartItems();
                cartStore.clearTempCartItems();
                String tabName;
                // After a "save" the user goes to the Orders tab; any other mode goes to Products.
                if(mode.equals("save"))
                    tabName = "Orders";
                else tabName = "Products";
                analyticsTracker.openScreen(tabName, (Bundle) null);
                return;
            }
            else orderFormPresenter.deleteOrderById(orderingId);
        }
        Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the sales-order title into cell 0 of the row obtained with 0, after passing 400 to
     * the row.
     */
    private void addTitleRow(HSSFSheet mySheet, HSSFCellStyle cellStyle) {
        HSSFRow firstRow = mySheet.createRow(0);
        firstRow.setHeight((short) 400);
        HSSFCell titleCell = firstRow.createCell(0);
        titleCell.setCellValue(getString(R.string.Sales_order));
        titleCell.setCellStyle(cellStyle);
    }

    /*
     * Builds and edits a sales order on one screen: customer choice, order and delivery dates, a
     * comment, and cart contents read from CartPreferences. When the screen is opened to edit an
     * order, readArguments fills the form fields from the fragment's Bundle. A save goes through
     * confirmSaveOrder, which checks the cart and customer, then saveOrder, which chains the append
     * helpers into a plain-text summary before submitOrder. updateOrderLocally saves an edited order
     * through SpreadsheetExporter.updateOrder and, when the response is empty, shares it and empties
     * the cart. Shared fields such as customOrderId, selectedCustomer, settings, isNewOrder and
     * orderMode carry state from one method to the next.
     */

    /**
     * Acts only when a Bundle with a "flag" key exists. loadOrderArguments must run first, because
     * updateSubmitState reads isNewOrder and hasCustomOrderId, and setDeliveryDate uses the
     * already corrected deliveryDate2. loadSelectedCustomer runs last, so its re-enabling of the
     * spinner can override the lock that updateSubmitState may have set.
     */
    private void readArguments() {
        if(getArguments()!=null){
            this.savedState = getArguments();
            if(savedState.containsKey("flag")){
                loadOrderArguments();
                updateSubmitState();
                setDeliveryDate(deliveryDate2);
                loadSelectedCustomer();
            }
        }
    }

    /**
     * Besides preparing the list, this resets the shared draft flag, loads four string arrays from
     * resources and, at the end, calls loadCustomerData.
     */
    private void setupRecyclerView() {
        // The flag is static, so without this reset a draft opened earlier would affect a fresh
        // order form.
        hasCustomOrderId = false;
        productList = new ArrayList<>();
        onesWords = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);     //load string array
        numberWords = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);     //load string array
        teenWords = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);     //load string array
        tenMultipleWords = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);     //load string array

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        loadCustomerData();
    }

    // Hides the floating button while scrolling down and shows it again while scrolling up
    private void resetItemsView() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy means the list scrolled toward later items. The visibility checks
                // make the button change only when its state actually differs, so a stream of
                // scroll events does not call the button again and again.
                if (dy > 0 && fabCustomer.getVisibility() == View.VISIBLE) {
                    fabCustomer.hide();
                    headerView.findViewById(R.id.tv_fab_more).setVisibility(View.GONE);
                } else if (dy < 0 && fabCustomer.getVisibility() != View.VISIBLE) {
                    fabCustomer.show();
                    headerView.findViewById(R.id.tv_fab_more).setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Combines the given number and the selected customer's contact info. A value of "0" or ""
     * counts as absent. For example, "123" with contact "x" gives "123\nx", "0" with contact "x"
     * gives "x", and both absent give "". selectedCustomer must already be set.
     */
    private String formatCustomerInfo(String paytmNoOld) {
        String billingDetail = "";
        if(paytmNoOld!=null && !paytmNoOld.equals("") && !paytmNoOld.equals("0")) {
            billingDetail = String.valueOf(paytmNoOld);
            if(selectedCustomer.getContactInfo()!=null && !selectedCustomer.getContactInfo().equals("")){
                billingDetail = billingDetail + "\n" + selectedCustomer.getContactInfo();
            }
        }else{
            if(selectedCustomer.getContactInfo()!=null && !selectedCustomer.getContactInfo().equals(""))
            {
                billingDetail = selectedCustomer.getContactInfo();
            }
        }
        return billingDetail;
    }

    /**
     * Chooses the output by action: "save_share" and "open_pdf" both store exportSalesOrderToPdf's
     * result in pdfPath, while "share_excel" and "saveOpen_excel" store exportSalesOrderToXls's
     * result in excelShareResult. Any other value changes nothing.
     */
    private void handleShareAction(String chooser, String action) {
        if (action.equals("share_text")) {
        }
        if (action.equals("save_share")) {
            pdfPath = exportSalesOrderToPdf(action);
        }
        if (action.equals("open_pdf")) {
            pdfPath = exportSalesOrderToPdf(action);
        }
        if (action.equals("share_excel")) {
            excelShareResult = exportSalesOrderToXls(action);
        }
        if (action.equals("saveOpen_excel")) {
            excelShareResult = exportSalesOrderToXls(action);
        }
    }

    //setDate Informaions--------------------------------------------------------------------------------------------
    private void setCurrentDate() {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        // Setting the hour does not change the year, month or day read below; only the date parts
        // are kept.
        cal.set(Calendar.HOUR_OF_DAY, 11);
        pickedYear = cal.get(Calendar.YEAR);
        pickedMonth = cal.get(Calendar.MONTH);
        pickedDay = cal.get(Calendar.DAY_OF_MONTH);

        date = new Date();
        // The same formatted string becomes both currentDate and the initial orderDate.
        // validateDeliveryDate later uses currentDate as "today".
        SimpleDateFormat _sdf = new SimpleDateFormat(AppConstants.displayDateFormat);
        currentDate = _sdf.format(date);

        orderDate = currentDate;
        orderDateText.setText(orderDate);
    }

    //Display Order information----------------------------------------------------------------------------------------------------------------------------
    private void displayOrderPreview(String orderText) {
        // Sets the order number text, then runs four visibility updates. Each takes a pair of
        // labels, a layout and one of the footers.
        orderNoLabel.setText(orderText);
        updateCommentVisibility(orderCommentText, remarkLabel, contentLayout, footerView);
        updateQuantityVisibility(totalQtyText, qtyLabel, qtyLayout, footerView2);
        updateSubTotalVisibility(totalAmountText, subTotalLabel, amountLayout, footerView2);
        updateVolumeVisibility(totalVolumeText, litreLabel, volumeLayout, footerView2);
    }

    /**
     * Treats the latest record's getDueDays as the last order number. For example, a latest value
     * of 41 shows "#42" and no value shows "#1". When an existing order is being updated,
     * itemCount keeps its previous value.
     */
    private void updateOrderNumber() {
        InvoiceDetails ledger = orderFormPresenter.findLatestRecord();
        if (ledger.getDueDays()!=null) {
            if (!orderMode.equals("update") || isNewOrder) {
                itemCount = ledger.getDueDays() + 1;
            }
        } else {
            itemCount = 1;
        }
        balanceLabel.setText("#" + itemCount);
    }


    /**
     * Builds a dialog that can't be dismissed without pressing OK. OK marks the user as logged
     * out, opens LoginActivty and finishes MainActivity. MainActivity.instance is cleared only
     * after the steps that still use it.
     */
    private void showLogoutDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MainActivity.instance);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                UserPreferences sessionManager = new UserPreferences(MainActivity.instance);
                                sessionManager.setLoggedOut(true);
                                Intent loginMain = new Intent(MainActivity.instance, LoginActivty.class);
                                MainActivity.instance.startActivity(loginMain);
                                MainActivity.instance.finish();
                                MainActivity.instance = null;
                            }
                        }
                );

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // show it
        alertDialog.show();
        Log.d("message", "" + message);
    }

    /**
     * Only attaches a click listener to fabLabelsView; the form fields themselves are not touched
     * here.
     */
    private void clearOrderForm() {

        fabLabelsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before toggleFabMenu runs, so that method already sees the
                // comment box as visible.
                commentVisible = true;
                toggleFabMenu();
            }
        });
    }

    /**
     * The save needs at least one cart item and a selected spinner entry whose name is neither
     * null nor the hint text. Each failed check shows a toast instead of the dialog. Answering Yes
     * calls saveOrder with the given status; No only closes the dialog.
     */
    private void confirmSaveOrder(final String status) {
        String message = getConfirmationMessage();

        if (cartStore.getCartCount() > 0) {
            // The cast assumes every spinner entry is a CustomerDetails, including the hint entry
            // the user has not replaced.
            CustomerDetails details = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (details.getName()!=null) {
                if(!details.getName().equals(getActivity().getString(R.string.hint_customer_spinner)))
                {
                    final android.support.v7.app.AlertDialog alertDialog;
                    alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle(getActivity().getString(R.string.Confirmation)).setMessage(message)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    saveOrder(status);
                                    dialogInterface.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    // Both calls keep the dialog open until the user answers Yes or No.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }else{
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * loadAddresses runs first and resets both addresses to "" before filling them, so a blank
     * address is simply skipped. For example, "A" with billing "X" becomes "A\n" plus the billing
     * label, a space and "X".
     */
    private String appendAddresses(String txt) {
        loadAddresses();
        if (!billingAddress3.trim().equals("")) {
            txt = txt + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " " + billingAddress3;
        }
        if (!orderShippingAddress.trim().equals("")) {
            txt = txt + "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + orderShippingAddress;
        }
        return txt;
    }

    /**
     * Changes nothing for a new order. For an existing draft, the labels show the save-rate text
     * and the customer can still be changed. For any other existing order, the labels show update
     * text and the customer spinner is locked.
     */
    private void updateSubmitState() {
        if (!isNewOrder) {
            if (hasCustomOrderId) {
                submitButton.setText(getActivity().getString(R.string.save_rate));
                codeLabel.setText(getActivity().getString(R.string.save_rate));
                customerSpinner.setEnabled(true);
            } else {
                submitButton.setText(getActivity().getString(R.string.update));
                codeLabel.setText(getActivity().getString(R.string.update_order));
                customerSpinner.setEnabled(false);
            }
        }
    }

    /**
     * Builds a probe customer from the party name and association id in the arguments and asks the
     * spinner to select it. If the selection ends on the hint entry or on an entry without a name,
     * the spinner is enabled again so a customer can be picked.
     */
    private void loadSelectedCustomer() {
        CustomerDetails cd = new CustomerDetails();
        cd.setPartyName(dueDate);
        cd.setAssociationId(customerAssociationId);
        customerSpinner.selectCustomer(cd);
        CustomerDetails details = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (details.getName()!=null) {
            if(details.getName().equals(getActivity().getString(R.string.hint_customer_spinner)))
            {
                customerSpinner.setEnabled(true);
            }
        }else{
            customerSpinner.setEnabled(true);
        }
    }

    /**
     * Reads the customer from the spinner again, so later helpers that use selectedCustomer see
     * the current choice. The order number follows the same rule as updateOrderNumber: latest 41
     * becomes 42 and no record gives 1. The order of the append calls sets the line order of the
     * summary text.
     */
    private void saveOrder(String status) {
        String txt = "";
        String s = settings.getOrderHeading();
        selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        InvoiceDetails ledger = orderFormPresenter.findLatestRecord();
        if (ledger.getDueDays()!=null) {
            if (!orderMode.equals("update") || isNewOrder) {
                customOrderId = ledger.getDueDays() + 1;
            }
        } else {
            customOrderId = 1;
        }
        // When balance display is off, the text stays "" until buildOrderSummary adds the heading.
        if (settings.getShowBalance()) {
            txt = "#" + customOrderId;
        }

        txt = buildOrderSummary(txt, s);
        txt = buildOrderMessage(txt);
        txt = appendAmount(txt);
        txt = appendQuantity(txt);
        txt = appendWeight(txt);
        txt = appendVolume(txt);
        txt = appendComment(txt);
        submitOrder(status, txt);
    }

    /**
     * The emptiness check uses the untrimmed text, so text made only of spaces still adds the
     * comment label followed by a space and an empty value.
     */
    private String appendComment(String txt) {
        if (!commentInput.getText().toString().equals("")) {
            String comments = commentInput.getText().toString().trim();
            txt = txt + "\n" + getActivity().getString(R.string.comment);
            txt = txt + " " + comments;
        }
        return txt;
    }

    /**
     * Reads the edit-mode values. Bundle returns 0 for a missing int and false for a missing
     * boolean, so a Bundle without "isNewOrder" makes isNewOrder false. validateDeliveryDate runs
     * last because it needs deliveryDate2 to be filled.
     */
    private void loadOrderArguments() {
        commType = savedState.getString("comm_type");
        orderMode = savedState.getString("flag");
        customOrderId = savedState.getInt("order_id");
        stockAction = savedState.getString("order_stock_status");
        orderDate = this.savedState.getString("order_date");
        orderDateText.setText(FormatUtils.toDisplayDate(orderDate));
        note = savedState.getString("note");
        currencySymbol = this.savedState.getString("currency_symbol");
        dueDate = this.savedState.getString("order_party_name");
        customerAssociationId = savedState.getInt("customer_association_id");
        isNewOrder = savedState.getBoolean("isNewOrder");
        deliveryDate2 = savedState.getString("order_delivery_date");
        hasCustomOrderId = savedState.getBoolean("isDraft");
        balanceLabel.setText("#"+customOrderId);
        validateDeliveryDate();
    }

    // A delivery date before today is moved to today
    private void validateDeliveryDate() {
        SimpleDateFormat sd = new SimpleDateFormat(AppConstants.displayDateFormat);
        SimpleDateFormat sd2 = new SimpleDateFormat(AppConstants.displayDateFormat);

        try {
            Date salesDateBefore = sd.parse(deliveryDate2);
            Date enteredDate = sd2.parse(currentDate);
            if (salesDateBefore.before(enteredDate)) {
                deliveryDate2 = currentDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when total weight display is on and the cart weight is neither empty nor "0". The
     * label and the value are joined with no space between them. When the setting is off, only the
     * flag is logged.
     */
    private String appendWeight(String txt) {
        if (settings.isShowTotalWeight()) {
            String to = cartStore.getTotalWeight();
            if (to != null && !to.equals("") && !to.equals("0")) {
                txt = txt + "\n" + getActivity().getString(R.string.total_weight);
                txt = txt + to + searchQuery;
            }
        }else {
            Log.d("TotalWeight", "" + settings.isShowTotalWeight());
        }
        return txt;
    }

    /**
     * Starts from a new InvoiceDetails and empty address strings on every call. Each stored line
     * is sorted by getExtra6: "billing" fills the billing field, "shipping" fills the shipping
     * field, and "billingShippingSame" fills both. A later line of the same kind replaces an
     * earlier one, and other values are ignored. loadOrderAddresses is called only when the order
     * has lines, so with no lines both addresses stay "".
     */
    private void loadAddresses() {
        currentOrder = new InvoiceDetails();
        billingAddress3 = "";
        orderShippingAddress = "";
        CustomField customField22 = new CustomField();
        CustomField customField33 = new CustomField();

        Log.d("setAddressForUpdate", "" + customOrderId);
        if (orderFormPresenter.getOrderAddresses(customOrderId)!=null)
            currentOrder.setItems(orderFormPresenter.getOrderAddresses(customOrderId));
        if (currentOrder.getItems() != null && currentOrder.getItems().size() > 0) {
            for (int i = 0; i < currentOrder.getItems().size(); i++) {
                switch (currentOrder.getItems().get(i).getExtra6()) {
                    case "billing":
                        customField22 = currentOrder.getItems().get(i);
                        break;
                    case "billingShippingSame":
                        customField22 = currentOrder.getItems().get(i);
                        // falls through: the same address is also the shipping address
                    case "shipping":
                        customField33 = currentOrder.getItems().get(i);
                        break;
                }
            }
            loadOrderAddresses(customField22, customField33);
        }
    }

    /**
     * Unlike the amount, weight and volume helpers, this one does not skip "0", so a zero quantity
     * is still printed, after a space.
     */
    private String appendQuantity(String txt) {
        if (settings.isShowTotalQuantity()) {
            String data = cartStore.getTotalQuantity();
            if (data!=null && !data.equals("")) {
                txt = txt + "\n" + getActivity().getString(R.string.total_qty);
                txt = txt + " " + data;
            }
        }
        return txt;
    }

    /**
     * Appends the label, the currency symbol, a space and the amount formatted by
     * CartProductAdapter.formatAmount. It is skipped when the cart total is "", null or "0".
     */
    private String appendAmount(String txt) {
        if (settings.isShowTotalAmount()) {
            String price = (cartStore.getTotalAmount());
            if (price!=null && !price.equals("") && !price.equals("0")) {
                txt = txt + "\n" + getActivity().getString(R.string.total_amount);
                txt = txt + currencySymbol + " " + CartProductAdapter.formatAmount(price);
            }
        }
        return txt;
    }

    /**
     * Runs only when getShowTotal is on; the volume goes right after the label, followed by "Ltr".
     */
    private String appendVolume(String txt) {
        if (settings.getShowTotal()) {
            String to = cartStore.getTotalVolume();
            if (to != null && !to.equals("") && !to.equals("0")) {
                txt = txt + "\n" + getActivity().getString(R.string.total_volume);
                txt = txt + to + "Ltr";
            }
        }
        return txt;
    }

    /**
     * Relies on selectedCustomer having been set, for example by saveOrder. The customer's name is
     * used at indexes 0, 3 and 6, and the same style object is passed for indexes 0 through 8, all
     * under index 6 of the sheet parameter.
     */
    private void buildGrandTotalSection(HSSFSheet sheet, HSSFCellStyle style) {
        HSSFRow row = sheet.createRow(6);

        HSSFCell cell = row.createCell(0);
        cell.setCellValue(selectedCustomer.getName());
        cell.setCellStyle(style);

        HSSFCell cell1 = row.createCell(3);
        cell1.setCellValue(selectedCustomer.getName());
        cell1.setCellStyle(style);

        HSSFCell cell2 = row.createCell(6);
        cell2.setCellValue(selectedCustomer.getName());
        cell2.setCellStyle(style);

        row.createCell(1).setCellStyle(style);
        row.createCell(2).setCellStyle(style);
        row.createCell(4).setCellStyle(style);
        row.createCell(5).setCellStyle(style);
        row.createCell(7).setCellStyle(style);
        row.createCell(8).setCellStyle(style);
    }

    /**
     * Builds a bold 14-point black title cell that spans two columns and is centered. The font
     * comes from getFontAssetPath with iText's Identity-H encoding and embedding turned on. All
     * borders are cleared first, then variable borders bring back only the top and bottom lines at
     * width 1.
     */
    private PdfPCell mPDFTitle(String s) {
        Font f = FontFactory.getFont(getFontAssetPath(), "Identity-H", true, 14, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(s, f));
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(6);
        cell.setBorder(0);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1);
        cell.setBorderWidthTop(1);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    /**
     * Collects the order, its line items and the cart state for customOrderId. The stock lists are
     * built only when both stock management and stock update are on; otherwise they are passed as
     * null. An empty response means success. In that case the share action runs before the cart is
     * cleared, the spinner returns to its first entry, and the user is told the order was updated.
     * Any other response shows a long failure toast and leaves the cart as it is.
     */
    private void updateOrderLocally(String status, String txt) {
        InvoiceDetails order = buildOrderRequest(customOrderId);
        ArrayList<LineItem> cartProducts = loadOrderItems(customOrderId, true);
        Pair<ArrayList<ProductAttributes>, String> cartData = getCartState(customOrderId);
        ArrayList<ProductItem> updatedProductList = null;
        ArrayList<ProductInfo> stockMovementsList = null;
        if(settings.isStockManagementEnabled() && settings.isStockUpdateEnabled()) {
            updatedProductList = buildUpdatedStockList(true);
            stockMovementsList = buildStockMovements(true);
        }
        String response = orderFormPresenter.updateOrder(order, cartProducts, cartData, updatedProductList, stockMovementsList, null, null, null);
        if (response.equals("")) {
            // This must run before the cart is cleared, so any export it makes still sees the cart
            // contents.
            handleShareAction(status, txt);
            customerSpinner.setSelection(0);
            cartStore.clearAll();
            cartStore.clearTempCartItems();
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Builds and shares sales orders from cart contents and handles the server's reply to an order
     * upload. submitOrder hands the order's URL, JSON body and operation to a SpreadsheetExporter.
     * handleOrderResponse then either records the returned id and status in an InvoiceDetails or shows
     * the server's error message. buildOrderMessage turns the saved cart items into a text summary,
     * and exportSalesOrderToXls writes the same cart into a new spreadsheet file under the app's
     * sales-order folder. All view lookups read from headerView, so it must be inflated before
     * initViews runs.
     */


    /**
     * The groups run in this order and every helper looks up ids under headerView; initSearchViews
     * also calls setupSearchView, which needs searchView to be found first.
     */
    private void initViews() {

        findImageViews();
        initButtons();
        findLayouts();

        initLayouts();
        initNoteViews();
        initCommentField();

        initSearchViews();
        initFabs();
    }

    /**
     * Splits the number into digit groups from the right: the last two digits, then one digit,
     * then pairs of two, calling appendNumberWords on each non-zero group with a word from
     * numberWords before it. The result is whatever these helpers gather in amountInWords, which
     * is cleared first, so 0 yields an empty string.
     */
    public String numberToWords(int number) {
        amountInWords = "";
        int unit = 0;
        int digits = 1;
        // Trace for 1234567: step 1 takes 67 (and adds "and " since the number is over 100),
        // leaving 12345; step 2 takes the digit 5, leaving 1234; step 3 takes 34, leaving 12; step
        // 4 takes 12, leaving 0 and ending the loop.
        while (number != 0) {
            switch (digits) {
                case 1:
                    unit = number%100;
                    appendNumberWords(unit);
                    // The "and " is added only when a higher group follows and the last two digits
                    // are non-zero, so 150 gets it but 200 does not.
                    if(number > 100 && unit != 0) {
                        appendWord("and ");
                    }
                    number /=100;
                    break;
                case 2:
                    // A single digit here, so this step divides by 10 rather than 100; a zero
                    // digit adds no words.
                    int tens = number %10;
                    if(tens == 0) {
                    } else {
                        appendWord(" ");
                        appendWord(numberWords[0]);
                        appendWord(" ");
                        appendNumberWords(tens);
                    }
                    number /=10;
                    break;
                case 3:
                    // From this step on each group is two digits wide; a zero group adds nothing
                    // but is still divided away so the next group lines up.
                    int cr = number %100;
                    if(cr != 0) {
                        appendWord(" ");
                        appendWord(numberWords[1]);
                        appendWord(" ");
                        appendNumberWords(cr);
                        number /=100;
                    }
                    else {
                        number /=100;
                    }
                    break;
                case 4:
                    int lakh = number %100;
                    if(lakh != 0) {
                        appendWord(" ");
                        appendWord(numberWords[2]);
                        appendWord(" ");
                        appendNumberWords(lakh);
                        number /=100;
                    }
                    else {
                        number /=100;
                    }
                    break;
                case 5:
                    int thousand = number %100;
                    if(thousand != 0) {
                        appendWord(" ");
                        appendWord(numberWords[3]);
                        appendWord(" ");
                        appendNumberWords(thousand);
                        number /=100;
                    }
                    else {
                        number /=100;
                    }
                    break;
            }
            digits +=1;
        }
        return amountInWords;
    }

    /**
     * The reply's status value is compared as text, and only "201" or "200" count as success. On
     * success the body's id, status and any delivery date from meta_data go into an InvoiceDetails
     * that a new SpreadsheetExporter records. On failure the body's message is shown either
     * through showLogoutDialog or in a plain dialog.
     */
    public void handleOrderResponse(android.support.v4.util.Pair<String, Integer> responseMap, Integer dueDays,
                                    String postUrl, String operation, String jsonData) {
        if (responseMap.second != null) {
            boolean created = responseMap.second.toString().equals("201");
            if (created || responseMap.second.toString().equals("200")) {
                try {
                    // A missing body skips parsing, so the code below works on jsonPayload as left
                    // by an earlier call.
                    if (responseMap.first != null) {
                        String customersArray=responseMap.first;
                        Log.d("Response", "" + customersArray);

                        jsonPayload = new JSONObject(customersArray);
                        Log.d("firstObj","" + jsonPayload);

                    }

                } catch (final JSONException e) {
                    e.printStackTrace();

                }

                // Cleared before reading so a reply without "id" or "status" stores null and an
                // empty status rather than the previous order's values.
                orderStatus="";
                orderId=null;
                final InvoiceDetails invoice=new InvoiceDetails();

                try{
                    if(jsonPayload.has("id")){
                        orderId=jsonPayload.getInt("id");
                    }
                    if(jsonPayload.has("status")){
                        orderStatus=jsonPayload.getString("status");
                    }
                    // Only the exact text "update" takes the updateOrderLocally path; every other
                    // operation value goes to saveOrderLocally.
                    if(operation.equals("update")){
                        updateOrderLocally(postUrl,jsonData);
                    }else {
                        saveOrderLocally(postUrl,jsonData);
                    }

                    // meta_data is read as a string and parsed again as an array; every entry
                    // whose key contains "delivery_date" overwrites the value, so the last such
                    // entry wins.
                    if(jsonPayload.has("meta_data")){
                        String metaDataString=jsonPayload.getString("meta_data");

                        if(metaDataString!=null && !metaDataString.equals("")){
                            JSONArray metaDataArray= new JSONArray(metaDataString);
                            for(int i=0;i<metaDataArray.length();i++){

                                String metaDataKey=metaDataArray.getJSONObject(i).getString("key");
                                if(metaDataKey.contains("delivery_date")){
                                    String deliveryDate=metaDataArray.getJSONObject(i).getString("value");
                                    invoice.setBuyerAddress(deliveryDate);
                                }
                            }
                        }
                    }

                    // The server id, the saved order's id and the status are stored in these
                    // InvoiceDetails fields before updateRecord receives the object.
                    invoice.setAdvance(orderId);
                    invoice.setDueDays(customOrderId);
                    invoice.setNotesText(orderStatus);

                    orderFormPresenter=new SpreadsheetExporter(getActivity());
                    orderFormPresenter.updateRecord(invoice);
                }catch (final JSONException e) {

                    e.printStackTrace();

                }
                // Sits outside the try blocks, so the upload toast appears for any 200 or 201
                // reply even if the body could not be parsed.
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.order_uploaded),
                        Toast.LENGTH_SHORT).show();

            }else{
                // Error replies are parsed the same way; message stays null and code stays empty
                // when the body lacks those keys.
                try {
                    if (responseMap.first != null) {
                        String customersArray=responseMap.first;
                        Log.d("Response", "" + customersArray);

                        jsonPayload = new JSONObject(customersArray);
                        Log.d("customersArray","" + customersArray);

                        String message=null;
                        String code="";

                        if(jsonPayload.has("message")){
                            message=jsonPayload.getString("message");
                        }

                        if(jsonPayload.has("code")){
                            code=jsonPayload.getString("code");
                        }

                        String finalCode = code;
                        // A session or authentication error code routes to showLogoutDialog
                        // instead of the generic message dialog.
                        if(finalCode.equals(AppConstants.noSessionErrorCode)||finalCode.equals(AppConstants.authenticationErrorCode)){
                            showLogoutDialog(message);

                        }else {
                            // The dialog can be closed only with its OK button: both back-press
                            // cancelling and touches outside are switched off.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                            builder.setMessage(message);
                            builder.setCancelable(false);

                            String finalCode1 = code;
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            finalCode1.equals(AppConstants.outOfStockErrorCode);

                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                            Log.d("message","" + message);
                        }

                    }

                } catch (final JSONException e) {
                    e.printStackTrace();

                }
            }
        }
    }


    /**
     * Clears the search box's focus and returns false; the query text itself is not used here.
     */
    @Override
    public boolean onQueryTextSubmit(final String query) {
        searchView.clearFocus();
        return false;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Does no network work itself: it configures a SpreadsheetExporter on the "Products" tab with
     * this fragment, the tab name from buildInventoryRequest and customOrderId. The URL, JSON body
     * and operation are stored through setStartDate, setEndDate and setCategory before
     * exportSheetWithTab starts the export.
     */
    public void submitOrder(String postUrl, String jsonData, String operation) {

       String  tabName = buildInventoryRequest();
            subscriptions = new CompositeSubscription();
            orderFormPresenter = new SpreadsheetExporter(MainActivity.instance, subscriptions,"Products");
            orderFormPresenter.setProductExporter(this);
            orderFormPresenter.setTabName(tabName);
            orderFormPresenter.setItemId(customOrderId);
            orderFormPresenter.setStartDate(postUrl);
            orderFormPresenter.setEndDate(jsonData);
            orderFormPresenter.setCategory(operation);
            orderFormPresenter.exportSheetWithTab();

    }

    /**
     * Both fab animation pairs are loaded from MainActivity.instance, so that activity must exist
     * when this runs.
     */
    private void initFabs() {

        fabComment=(FloatingActionButton) headerView.findViewById(R.id.fab_comment);
        fabSubmit=(FloatingActionButton) headerView.findViewById(R.id.tax_order_submit);

        fabPrint = (FloatingActionButton) headerView.findViewById(R.id.fab_print_save);
        fabPreview=(FloatingActionButton) headerView.findViewById(R.id.tax_order_preview);
        fabReset=(FloatingActionButton) headerView.findViewById(R.id.tax_order_reset);
        fabCustomer=(FloatingActionButton) headerView.findViewById(R.id.fab_1);

        fabLabelsView = headerView.findViewById(R.id.shadowView);

        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);

        fabMenuShowAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        fabMenuHideAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);

    }

    private String buildOrderMessage(String to) {
        JSONArray cartItems = cartStore.loadCartItems();
        if (cartItems.length() > 0) {
            to += "\n" + getActivity().getString(R.string.order_products);
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONObject cartItemObject = cartItems.getJSONObject(i);
                    String productQty = cartItemObject.getString("product_qty");
                    final String productShortName = cartItemObject.getString("product_ShortName");
                    String unitOfMeasurement = cartItemObject.getString("unit_of_measurement");
                    // An empty product_rate marks an unpriced item, and the rate and amount are
                    // then never read.
                    if (cartItemObject.getString("product_rate").equals("")) {
                        to += "\n" + productShortName + "-" + productQty + unitOfMeasurement;
                    } else {
                        String productRate = (cartItemObject.getString("product_rate"));
                        String productAmount = (cartItemObject.getString("product_amount"));
                        // The rate is reformatted to two decimals, while productAmount is appended
                        // exactly as stored.
                        Double rate = Double.parseDouble(productRate);
                        DecimalFormat formatter = new DecimalFormat("0.00");
                        String rateString = formatter.format(rate);
                        if (settings.getShowUnit()) {
                            to += "\n" + productShortName + "-" + productQty + unitOfMeasurement + "@" +
                                    rateString + "=" + currencySymbol + " " +
                                    productAmount + "\n";
                        } else {
                            to += "\n" + productShortName + "-" + productQty + unitOfMeasurement + "@" +
                                    rateString + "\n";
                        }

                    }
                } catch (final Exception e) {
                    Log.d("JSONException", "" + e);
                }


            }


        }

        return to;
    }

    /**
     * Writes the cart into a new spreadsheet file under the app folder and its sales-order
     * subfolder, then opens or shares it with shareText. Returns the chosen file name, which is
     * empty only if an IOException happens before the name is built.
     */
    private String exportSalesOrderToXls(String shareText) {

        String fileName = "";

        try {

            File root = Environment.getExternalStorageDirectory();
            String folderName = sessionManager.ensureAppFolder();
            File dir = new File(root, folderName);

            folderName = sessionManager.ensureSalesOrderFolder();
            File subDir = new File(dir, folderName);

            AppUtils appUtils = new AppUtils(MainActivity.instance);
            String currentDateTimeString = appUtils.getCurrentLongDate();

            // The server id is preferred in the name; with no id yet, or an id of 0, customOrderId
            // is used.
            if (orderId != null && orderId!= 0) {
                fileName = "SalesOrder" + currentDateTimeString + "#" + orderId + ".xls";
            }else {
                fileName = "SalesOrder" + currentDateTimeString + "#" + customOrderId + ".xls";

            }

            File file = new File(subDir, fileName);

            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);

            // On a name clash the pattern changes to "SalesOrder " plus a counter, for example
            // "SalesOrder<date>#45.xls" becomes "SalesOrder <date>#45(1).xls" and then "(2)" until
            // an unused name is found.
            int counter = 1;
            while (file.exists()) {
                if (orderId != null && orderId != 0) {
                    fileName = "SalesOrder " + currentDateTimeString + "#" + orderId + "(" + counter + ").xls";
                }else {
                    fileName = "SalesOrder " + currentDateTimeString + "#" + customOrderId + "(" + counter + ").xls";

                }
                file = new File(subDir, fileName);
                counter++;
            }

            FileWriter fw = new FileWriter(file);
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);
            new BufferedWriter(fw);
            final FileOutputStream outputStream = new FileOutputStream(file);
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet = workbook.createSheet("new Sheet");
            HSSFFont font = createHeaderFont(workbook);
            HSSFCellStyle style_total=createTotalStyle(workbook, font);

            HSSFCellStyle style_for_header=createStyledHeaderCell(workbook, font);
            HSSFCellStyle style_for_header_2=createBoldHeaderStyle(workbook);
            HSSFCellStyle style_for_amount=createAmountStyle(workbook, font);
            HSSFCellStyle style_for_company=createStyledCell(workbook, font);
            HSSFCellStyle style_for_top=createLabelStyle(workbook, font);
            HSSFCellStyle style_for_company_value=createAlignedCellStyle(workbook, font);
            HSSFCellStyle style_for_top_value=createHeaderCellStyle(workbook);
            HSSFCellStyle style_for_bottom_value=createAlignedCell(workbook, (short) 3);

            // The sheet is filled top to bottom; each helper that returns a row index feeds the
            // next one, so these calls must stay in this order.
            addSummaryRows(sheet, style_total, style_for_header, style_for_top_value, style_for_company_value);
            addMergeRegions(sheet,
                    new CellRangeAddress(7, 7, 0, 2),
                    new CellRangeAddress(7, 7, 3, 5),
                    new CellRangeAddress(7, 7, 6, 8));
            applyRowStyles(sheet, style_for_top_value);
            fillProductHeader(sheet, style_for_company, style_for_top_value, style_for_top, style_for_amount);
            int productRowIndex = addProductRows(sheet, style_for_header_2, style_for_top_value, style_for_bottom_value);
            // The totals row starts one row below the last product row, and the amount-in-words
            // row is placed two rows below the index addTotalsRow returns.
            int totalsRowIndex = productRowIndex + 1;
            String totalAmount = cartStore.getTotalAmount();
            totalsRowIndex = addTotalsRow(sheet, style_for_header, style_for_top_value, style_for_bottom_value, totalsRowIndex, totalAmount, style_for_top);
            // Stays 0 when the cart total is null or empty, so addOptionalRow and the last
            // addMergeRegions call then receive row 0.
            int amountInWordsRowIndex = 0;
            if (totalAmount != null && !totalAmount.equals("")) {
                amountInWordsRowIndex = addAmountInWordsRow(sheet, style_for_top_value, style_for_company, style_for_bottom_value, totalsRowIndex + 2, totalAmount);
            }
            int optionalRowIndex = addOptionalRow(sheet, style_for_company, style_for_top_value, style_for_bottom_value, amountInWordsRowIndex);
            applyRowStyle(sheet, style_total, optionalRowIndex);
            addMergeRegions(sheet,
                    new CellRangeAddress(3, 3, 6, 8),
                    new CellRangeAddress(2, 2, 0, 1),
                    new CellRangeAddress(amountInWordsRowIndex, amountInWordsRowIndex, 0, 1));
            applySheetLayout(sheet);
            Log.d("Check64", "Check");
            writeWorkbook(workbook, outputStream);
            openOrShareFile(file, shareText);
            Log.d("Check654", "Check");


        } catch (IOException e) {
            Log.d("file is created", "" + e);
            e.printStackTrace();

            Toast.makeText(getActivity(), getActivity().getString(R.string.storage_permission), Toast.LENGTH_LONG).show();
        }
        return fileName;
    }

    /**
     * Also binds the static amountDivider, then calls setupSearchView once searchView has been
     * found.
     */
    private void initSearchViews() {

        searchView=(SearchView) headerView.findViewById(R.id.search_product);
        recyclerView=(RecyclerView) headerView.findViewById(R.id.card_recycler_view);
        customerSpinner=(CustomerSearchableSpinner) headerView.findViewById(R.id.nameSpinner);

        amountDivider=headerView.findViewById(R.id.line2);
        setupSearchView();
    }

    private void initButtons() {


        submitButton=(Button) headerView.findViewById(R.id.submit);
        previewButton=(Button) headerView.findViewById(R.id.preview);
        resetButton=(Button) headerView.findViewById(R.id.reset);

    }

    /**
     * Clears both address strings, then loads addresses only for a non-empty customer id. Entries
     * are sorted by type, and a later entry of the same type replaces an earlier one.
     * "billingShippingSame" fills both sides, and unknown types are ignored.
     */
    private void applyCustomerAddresses(String customerIdUrl) {
        Customer billingDetails=new Customer();
        Customer shippingDetails=new Customer();
        billingAddress = "";
        shippingAddressText = "";
        ArrayList<Customer> addressArrayList = new ArrayList<>();
        if(customerIdUrl!=null && !customerIdUrl.equals("")){
            addressArrayList= customerRepository.findCustomerAddresses(customerIdUrl);
        }
        if(addressArrayList!=null) {
            if (addressArrayList.size() > 0) {
                for (int k = 0; k < addressArrayList.size(); k++) {

                    // A type of "shipping" alone leaves billingDetails as the empty Customer
                    // created above, and "billing" alone does the same for shippingDetails.
                    switch (addressArrayList.get(k).getAddressType()) {


                        case "billing":

                            billingDetails = addressArrayList.get(k);

                            break;

                        case "shipping":

                            shippingDetails = addressArrayList.get(k);


                            break;

                        case "billingShippingSame":
                            billingDetails = addressArrayList.get(k);
                            shippingDetails = addressArrayList.get(k);

                            break;

                        default:


                    }
                }

                // Runs only when at least one address came back, so a customer without addresses
                // leaves the fields untouched and both strings empty.
                setAddressFields(billingDetails, shippingDetails);

            }
        }
    }


    private void initCommentField() {

        commentInput=(EditText) headerView.findViewById(R.id.comment);
    }

    /**
     * Adds a non-blank part to billingAddress, using ", " only when something is already there:
     * "A" then "B" gives "A, B". billingAddress must not be null, which applyCustomerAddresses
     * ensures by resetting it to "".
     */
    private void appendBillingText(String text) {
        if(text!=null && !text.trim().equals(""))
            billingAddress = (billingAddress.trim().equals("")) ? text : (billingAddress + ", " + text);
    }

    /**
     * Also binds the static summaryText and qtySummaryText, so these always point at the views of
     * the most recently set up instance.
     */
    private void initNoteViews() {

        customerNameView = (TextView) headerView.findViewById(R.id.import_note);
        noteText = (TextView) headerView.findViewById(R.id.note_text);
        summaryText = (TextView) headerView.findViewById(R.id.amount_text_value);
        qtySummaryText = (TextView) headerView.findViewById(R.id.qty_text_value);
        orderDateText = (TextView) headerView.findViewById(R.id.tv_od);
        deliveryDateText = (TextView) headerView.findViewById(R.id.tv_dd);
        balanceLabel = (TextView) headerView.findViewById(R.id.order_no);
        codeLabel=(TextView) headerView.findViewById(R.id.tv_fab_save);


    }

    /**
     * Same joining rule as appendBillingText, but it builds shippingAddressText, so the two strings grow
     * separately and can be sent to different fields.
     */
    private void appendShippingText(String text) {
        if(text!=null && !text.trim().equals(""))
            shippingAddressText = (shippingAddressText.trim().equals("")) ? text : (shippingAddressText + ", " + text);
    }


    /**
     * Binds the coordinator and the two content layouts from headerView; like the other lookups
     * this needs headerView to be inflated first.
     */
    private void initLayouts() {

        coordinatorLayout=(CoordinatorLayout) headerView.findViewById(R.id.mainRelativeLayout);
        contentLayout2=(RelativeLayout) headerView.findViewById(R.id.import_note_layout);
        contentLayout3=(RelativeLayout) headerView.findViewById(R.id.layout_btn);

    }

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because setupViews runs against it, and the same view is
        // returned once setup is done.
        headerView = inflater.inflate(R.layout.product_listing, container, false);
        // A view rebuilt after the phone turns keeps its cart, as the customer links keep it.
        if (savedInstanceState != null) new CartManager(getActivity()).resaveCartItems();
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
    public boolean onQueryTextChange(String newText) {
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
        setupActionBar();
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
        customerSubscriptions = new CompositeSubscription();
        customerRepository = new CustomerPresenter(customerSubscriptions, MainActivity.instance);
        customerRepository.setFragment(this);
        customerRepository.setAccountId(customerId);
        customerRepository.setPageNumber(1);
        customerRepository.setOffset(0);
        customerRepository.setSpreadsheetId("");
        customerRepository.loadCustomerPage();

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
     * tenMultipleWords[47/10-2] = tenMultipleWords[2]. Since appendWord prepends, the text reads tens
     * word, space, unit word. For 15, teenWords[5] is used.
     */
    public void appendNumberWords(int number) {
        if (number < 10) { appendWord(onesWords[number]); }
        if (number > 9 && number < 20) { appendWord(teenWords[number - 10]);}
        if (number > 19) {
            int unit = number % 10;
            if (unit == 0) { appendWord(tenMultipleWords[number/10-2]); }
            else { appendWord(onesWords[unit]); appendWord(" "); appendWord(tenMultipleWords[number/10-2]);}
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
            int orderId = orderFormPresenter.getLastDraftId();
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
                currentSettings.saveSingleConfig();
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
                openCustomerDetail();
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
            // With a customer group, each cart line's margin comes from getTierRateByGroup using the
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
                                String value = productRepository.getTierRateByGroup(selectedCustomer.getGroupName(), qtyInRetail, prodCode, String.valueOf(cartItems.get(tempIndex).getWeight()), selectedCustomer.getId());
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
                mLinearLayoutManager.setReverseLayout(true);
                mLinearLayoutManager.setStackFromEnd(true);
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
                mLinearLayoutManager.setReverseLayout(true);
                mLinearLayoutManager.setStackFromEnd(true);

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
