/*
 * Lists stored sales orders of one mode and lets the user search, date-filter, multi-select,
 * delete and export them. The mode comes from the fragment arguments and splits orders by whether
 * their advance is 0. onCreateView runs setupView, which binds the views and fills a RecyclerView
 * adapter; the menu items lead to the sync, date filter, search and add-order paths. The PDF path
 * loops over the adapter's selected ids, sets currentOrder, and lets the section helpers read it
 * to write each order. The sync path fills the customer fields for each order with advance 0,
 * builds a JSON request as text and hands it to a fresh SpreadsheetExporter. The select-all row
 * and checkbox are static, so all instances of this fragment share them.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.manager.InvoiceManager;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.SalesOrderAdapter;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Listens to the select-all checkbox through onCheckedChanged; bindSelectAll registers this
 * fragment as that listener.
 */
public class OrderListFragment extends Fragment implements CompoundButton.OnCheckedChangeListener   {
    private View rootView;
    private SalesOrderAdapter orderAdapter;
    private RecyclerView orderList;
    private TextView noOrderText;
    private Button refreshButton;
    private ImageView deleteImage,pdfImage;
    private LinearLayout errorLayout;
    /**
     * Static, so every instance of this fragment shares the one row and box that bindSelectAll
     * bound last.
     */
    public static LinearLayout selectAllLayout;
    public static CheckBox selectAllCheckBox;
    public static int pageNumber, selectionLimit;
    /**
     * The order being written into the PDF. generatePdf sets it before each addOrderSections call,
     * and every section and table helper of the PDF reads it instead of taking it as a parameter.
     */
    private InvoiceDetails currentOrder;
    public InvoiceDetails order;
    private SpreadsheetExporter orderRepository;
    /**
     * filteredOrders is the list on screen, allOrders the copy that the All date filter restores,
     * and sourceOrders the fresh load after a delete, from which the other lists and the adapter's
     * two lists are refilled.
     */
    private ArrayList<InvoiceDetails> filteredOrders, allOrders, sourceOrders;
    public static boolean enabledFlag = true;
    /**
     * Word tables for numberToWords, loaded from string arrays in loadStringArrays; twoDigits
     * indexes them by digit value, and numberToWords indexes magnitudeNames by digit group.
     */
    private String[] tensNames,teenNames,unitNames,magnitudeNames;
    /**
     * numWords collects the words while numberToWords runs. fromDate and toDate hold the
     * toLongDate results of the picked dates and are reset to empty each time the date dialog
     * opens.
     */
    private String numWords,selectedDateFilter,toDate,fromDate;
    private BusinessDatabaseHelper settings;
    /**
     * billingInfo and shippingInfo are filled by buildCustomerJson for the sync request;
     * billingAddress and shippingAddress are filled by assignAddresses for the PDF.
     */
    private CustomField billingInfo,shippingInfo,billingAddress,shippingAddress;
    /**
     * Start date for both date pickers. setTodayDate sets today, and each pick stores its own date
     * here, so the next picker, from or to, opens on the day picked last. pickerMonth is
     * zero-based, as DatePicker reports it.
     */
    private int pickerYear,pickerMonth,pickerDay;
    ArrayList<ProductAttribute> productAttributes = new ArrayList<>();
    private ProductAttributeManager productRepository;
    private InvoiceManager dateHelper;
    /**
     * Per-order customer values for the sync request. syncOfflineOrders resets and fills them for
     * each order before sending, and buildCustomerJson reads them while it builds the billing and
     * shipping parts.
     */
    private String customerName,customerEmail,customerPhone,customerId,deliveryDate;
    /**
     * Name of the last PDF from generatePdf, or empty when it failed; the snackbar's View action
     * reads it when tapped.
     */
    private String pdfFileName = "";
    /**
     * Saved in onCreateOptionsMenu. The search bar and the delete dialog show and hide items
     * through it, so they rely on the menu having been created first.
     */
    private Menu optionsMenu;
    private AppUtils appUtils;
    /**
     * Holds the request subscriptions created in sendOrderRequest; onDestroy unsubscribes them
     * all.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * false lists orders whose advance is 0, true lists those whose advance is not 0;
     * keepModeOrders applies the same split.
     */
    private boolean onlineMode = false;
    private CoordinatorLayout coordinatorLayout;
    private LanguagePreferences languageHelper;

    /**
     * Chooses the list mode from the arguments. An "offline" value of offlineOrder gives the
     * offline mode; otherwise an "online" value of onlineOrder gives the online mode. The offline
     * check wins when both are present, and with neither the field keeps its initial false.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null && !bundle2.equals("")) {
            String extras = bundle2.getString("offline");
            String ext = bundle2.getString("online");
            if (extras != null && extras.equals("offlineOrder")) {
                onlineMode = false;

            } else if (ext != null && ext.equals("onlineOrder")) {
                onlineMode = true;

            }
        }
    }

    /**
     * The steps run in this order because loadOrderList needs the repository from initServices and
     * the views from bindViews; loadStringArrays also creates sourceOrders and order before
     * anything reads them.
     */
    private void setupView(){
        setupActionBar();
        loadStringArrays();
        initServices();
        bindViews();
        loadOrderList();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // rootView must be set before setupView, since every bind method looks its views up in it.
        rootView = layoutInflater.inflate(R.layout.fragment_order, viewGroup, false);
        setupView();
        return rootView;
    }

    /**
     * Builds the toolbar items. Add order is always shown, and so is the date filter. Sync, search
     * and overflow show only once loadOrderList has created an adapter. The adapter check runs
     * after the due-days check, so it decides the overflow item's final visibility.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setupActionBar();
        menu.findItem(R.id.add_payment).setVisible(true);
        SpreadsheetExporter repository = new SpreadsheetExporter(getActivity());
        if (repository.findLatestRecord().getDueDays() != null && repository.findLatestRecord().getDueDays() > 0) {
            menu.findItem(R.id.overflow).setVisible(true);
        } else {
            menu.findItem(R.id.overflow).setVisible(false);
        }
        if (orderAdapter != null) {
            menu.findItem(R.id.overflow_search).setVisible(true);
            menu.findItem(R.id.overflow_filter).setVisible(true);
            menu.findItem(R.id.overflow).setVisible(true);
        } else {
            menu.findItem(R.id.overflow_search).setVisible(false);
            menu.findItem(R.id.overflow_filter).setVisible(false);
            menu.findItem(R.id.overflow).setVisible(false);
        }
        // overflow_filter serves as the Sync action: onOptionsItemSelected sends it to
        // reloadOrders.
        menu.findItem(R.id.overflow_filter).setTitle("Sync");
        MenuItem filterByDate = menu.findItem(R.id.overflow_filter2);
        filterByDate.setVisible(true);
        filterByDate.setTitle(getActivity().getString(R.string.filter_by_date));
        optionsMenu = menu;
        // Long clicks on these toolbar actions are not consumed
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted, so it runs after onCreateOptionsMenu has returned; a view that
                // findViewById cannot find in the activity is skipped.
                View addPayment = MainActivity.instance.findViewById(R.id.add_payment);
                if (addPayment != null) {
                    addPayment.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
                View overflow = MainActivity.instance.findViewById(R.id.overflow);
                if (overflow != null) {
                    overflow.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Every item is reported handled by returning true. Add order opens the Sub Order Form
     * fragment with key orderForms. Sync pushes the orders with advance 0, the second filter item
     * opens the date dialog, and search clears the selection and opens the search bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.add_payment) {
            switch (itemId) {
                case R.id.overflow_filter:
                    reloadOrders();
                    break;
                case R.id.overflow_filter2:
                    showDateFilterDialog();
                    break;
                case R.id.overflow_search:
                    resetSelection();
                    break;
                default:
                    break;
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("key", "orderForms");
            appUtils.openFragment("Sub Order Form", bundle);
        }
        return true;
    }

    /**
     * twoDigits reads unitNames by a digit from 0 to 9, teenNames by n minus 10 and tensNames by
     * the tens digit minus 2; numberToWords reads magnitudeNames by digit group. The empty
     * sourceOrders list and the order object are created here too.
     */
    private void loadStringArrays(){
        unitNames = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        magnitudeNames = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        teenNames = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        tensNames = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        sourceOrders = new ArrayList<>();
        order = new InvoiceDetails();
    }

    /**
     * Called from setupView and again from onCreateOptionsMenu; turning custom display off hides
     * any search view left in the shared action bar and brings back the title.
     */
    private void setupActionBar(){
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(this.getString(R.string.order_list));
        MainActivity.instance.getSupportActionBar().setTitle(this.getString(R.string.order_list));
        this.setHasOptionsMenu(true);
    }

    /**
     * Creates the helpers from the current activity. sendOrderRequest and reloadOrders later
     * replace orderRepository, so code that reads it may get a different instance than the one
     * made here.
     */
    private void initServices() {
        dateHelper = new InvoiceManager(getActivity());
        orderRepository = new SpreadsheetExporter(getActivity());
        productRepository = new ProductAttributeManager(getActivity());
        settings = new BusinessDatabaseHelper(getActivity());
        appUtils = new AppUtils(getActivity());
        appUtils.init(getActivity());
        languageHelper = new LanguagePreferences(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view named Orders each time the fragment resumes.
        Analytics.getInstance().trackScreen("Orders");
    }

    @Override
    public void onDestroy() {
        // Stops the requests that sendOrderRequest subscribed; subscriptions stays null when no
        // sync ran.
        if (subscriptions != null) subscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * coordinatorLayout is the snackbar anchor for showSavedSnackbar. The delete and PDF buttons
     * get their listeners here, before loadOrderList decides whether an adapter exists.
     */
    private void bindViews(){
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coodinatorLayout);
        bindLayouts();
        bindRefreshButton();
        bindRecyclerView();
        bindEmptyText();
        bindActionButtons();
        bindSelectAll();
        bindDeleteButton();
        bindPdfButton();
    }

    /**
     * A new exporter replaces the syncing instance that a previous sync may have left in
     * orderRepository. The sync runs only while MainActivity.instance is set, because
     * sendOrderRequest builds its exporter from it.
     */
    private void reloadOrders() {
        if (MainActivity.instance != null) {
            orderRepository = new SpreadsheetExporter(getActivity());
            syncOfflineOrders();
        }
    }

    private void bindLayouts(){
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
    }

    private void bindRefreshButton(){
        refreshButton = (Button) rootView.findViewById(R.id.btn_refresh);
    }

    private void bindRecyclerView(){
        orderList = (RecyclerView) rootView.findViewById(R.id.order_list);
    }

    private void bindEmptyText(){
        noOrderText = (TextView) rootView.findViewById(R.id.no_order);
    }

    private void bindActionButtons(){
        deleteImage = (ImageView) rootView.findViewById(R.id.deleteImage_order);
        pdfImage = (ImageView) rootView.findViewById(R.id.pdf_order);
    }

    /**
     * The static select-all row and box, which the rows' long press shows, are the shown tab's: a
     * tab the pager keeps hidden takes them only once it is shown (setUserVisibleHint).
     */
    private void bindSelectAll(){
        if (!getUserVisibleHint()) return;
        selectAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_delete_selectAll_order);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_selectAll_order);
        // The checkbox reports to onCheckedChanged, which ticks or clears every listed order.
        selectAllCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is null until onCreateView, and the pager may call this before that; in that
        // case bindSelectAll runs from setupView instead, once the view exists.
        if (isVisibleToUser && rootView != null) bindSelectAll();
    }

    /**
     * Pushes every stored offline order (advance 0) to the active store. Customer fields and status
     * are reset for each order, so a blank field on one order is sent blank, not with the value of
     * the previous order.
     */
    private void syncOfflineOrders() {
        ArrayList<InvoiceDetails> totalOrderList = new ArrayList<InvoiceDetails>();
        totalOrderList = orderRepository.loadAllStored();
        ArrayList<LineItem> productList = new ArrayList<LineItem>();
        if (totalOrderList.size() > 0) {
            for (int i = 0; i < totalOrderList.size(); i++) {
                // An advance of 0 marks the orders this sync sends, the same test loadOrderList
                // uses for the offline mode.
                if (totalOrderList.get(i).getAdvance() == 0) {
                    customerName = "";
                    customerEmail = "";
                    customerPhone = "";
                    customerId = "0";
                    deliveryDate = "";
                    String status = "";
                    // getDueDays is the local order id: it keys the line items here and the
                    // request in sendOrderRequest.
                    int orderId = totalOrderList.get(i).getDueDays();
                    // This uses whatever orderRepository holds now. Once an earlier iteration has
                    // sent its order, that is the syncing instance created by sendOrderRequest.
                    productList = orderRepository.getLineItems(orderId);
                    if (totalOrderList.get(i).getBuyerState() != null && !totalOrderList.get(i).getBuyerState().equals("")) {
                        customerName = totalOrderList.get(i).getBuyerState();
                    }
                    if (totalOrderList.get(i).getBankName() != null && !totalOrderList.get(i).getBankName().equals("")) {
                        customerEmail = totalOrderList.get(i).getBankName();
                    }
                    // A customer without a phone (null, as store customers come) or "0" sends none.
                    if (totalOrderList.get(i).getShipPort() != null && !totalOrderList.get(i).getShipPort().equals("0")) {
                        customerPhone = String.valueOf(totalOrderList.get(i).getShipPort());
                    }
                    if (totalOrderList.get(i).getDocNumber() != null && !totalOrderList.get(i).getDocNumber().equals("")) {
                        customerId = String.valueOf(totalOrderList.get(i).getDocNumber());
                    }
                    // The status is StandardOrder only when the ack date is the text "null", and
                    // buildOrderJson then adds standard_order 1. Any other value, including a real
                    // null, leaves the status empty.
                    if (totalOrderList.get(i).getAckDate() != null) {
                        if (totalOrderList.get(i).getAckDate().equals("null")) {
                            status = "StandardOrder";
                        }
                    }
                    if (totalOrderList.get(i).getBuyerAddress() != null && !totalOrderList.get(i).getBuyerAddress().equals("")) {
                        deliveryDate = totalOrderList.get(i).getBuyerAddress();
                    }
                    // The customer fields must be filled before this call, since buildCustomerJson
                    // reads them while it builds the request.
                    syncOrderIfReady(orderId, productList, status, deliveryDate);
                }
            }
        }
    }

    /**
     * A send happens only when a store is configured, its URL is set and AppUtils.isOnline is
     * true. Otherwise the order is skipped with no message.
     */
    private void syncOrderIfReady(int orderId, ArrayList<LineItem> productList, String status, String deliveryDate) {
        if (settings.getAllStores().size() > 0) {
            if (settings.getActiveStore().getStoreUrl() != null && !settings.getActiveStore().getStoreUrl().equals("") && AppUtils.isOnline) {
                sendOrderRequest(orderId, productList, status, deliveryDate);
            }
        }
    }

    /**
     * Loads every stored order and keeps those of the current mode. With none kept, no adapter is
     * created, orderAdapter stays null and only the empty-list text shows; onCreateOptionsMenu
     * then hides search, Sync and overflow.
     */
    private void loadOrderList() {
        filteredOrders = new ArrayList<>();
        allOrders = new ArrayList<>();
        ArrayList<InvoiceDetails> totalOrderList = new ArrayList<>();
        totalOrderList = orderRepository.loadAllStored();
        if (totalOrderList.size() > 0) {
            if (onlineMode){
                for (int i = 0; i < totalOrderList.size(); i++) {
                    if (!totalOrderList.get(i).getAdvance().equals(0)) {
                        filteredOrders.add(totalOrderList.get(i));
                    }
                }
            }else {
                for (int i = 0; i < totalOrderList.size(); i++) {
                    if (totalOrderList.get(i).getAdvance().equals(0)) {
                        filteredOrders.add(totalOrderList.get(i));
                    }
                }
            }


            // allOrders keeps this first load so the All date filter can restore it later.
            allOrders.addAll(filteredOrders);
            if (filteredOrders.size()>0){
                noOrderText.setVisibility(View.GONE);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                orderList.setLayoutManager(layoutManager);
                orderList.setHasFixedSize(true);
                orderAdapter = new SalesOrderAdapter(getActivity(), filteredOrders);
                orderList.setAdapter(orderAdapter);
                // The swipe helper gets the same adapter, whose confirmDelete handles the swiped
                // row.
                attachSwipeToDelete(orderList,orderAdapter);
                // Returning here skips the empty-list text below.
                return;
            }


        }
        noOrderText.setVisibility(View.VISIBLE);
    }

    /**
     * Enables left swipes only. In the support library 4 is ItemTouchHelper.LEFT; it is passed as
     * the swipe flags, with 0 as the drag flags.
     */
    private void attachSwipeToDelete(RecyclerView orderList, final SalesOrderAdapter adapter) {
        android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback swipeCallback = new android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback(0, 4) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moves are refused, so rows cannot be dragged to reorder.
                return false;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // confirmDelete receives the row's adapter position as it stands at swipe time.
                int position = viewHolder.getAdapterPosition();
                if (direction == 4) {
                    adapter.confirmDelete(position);
                }
            }
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                // Paints only while dX is zero or negative, that is while the row moves left; the
                // painted area runs from the right edge plus dX to the right edge.
                if (!(dX > 0)) {
                    Drawable background = new ColorDrawable(Color.parseColor("#FF0000"));
                    Drawable icon = ContextCompat.getDrawable(MainActivity.instance, R.drawable.delete_icon_32);

                    icon.setColorFilter(android.graphics.Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);

                    // The icon sits 12 px from the right edge, centred vertically, in a square the
                    // size of its intrinsic width. Example: row top 100, bottom 260, right 1080
                    // and a 48 px icon give left 1020, right 1068, top 156 and bottom 204.
                    int iconMargin = 12;
                    int iconSize = icon.getIntrinsicWidth();
                    int itemHeight = itemView.getBottom() - itemView.getTop();

                    int iconLeft = itemView.getRight() - iconMargin - iconSize;
                    int iconRight = itemView.getRight() - iconMargin;
                    int iconHeight = icon.getIntrinsicWidth();
                    int iconWidth = icon.getIntrinsicWidth();
                    int iconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
                    int iconBottom = iconTop + iconWidth;

                    icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                    icon.draw(c);
                }

                // The base call moves the row by dX; the background painted above shows in the
                // space the row leaves.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        new android.support.v7.widget.helper.ItemTouchHelper(swipeCallback).attachToRecyclerView(orderList);

    }

    /**
     * Tapping the cancel icon closes the search bar through resetSearchBar.
     */
    private void setupSearchClose(final ActionBar bar, final EditText edtSearch, final ImageView cancelbtn) {
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSearchBar(bar,cancelbtn,edtSearch);
            }
        });
    }

    /**
     * Undoes showSearchBar: restores the title and the add and overflow items, and refilters the
     * list with empty text.
     */
    private void resetSearchBar(ActionBar bar,ImageView cancelbtn, EditText edtSearch) {
        bar.setDisplayShowCustomEnabled(false);
        bar.setDisplayShowTitleEnabled(true);
        cancelbtn.setVisibility(View.GONE);
        optionsMenu.findItem(R.id.add_payment).setVisible(true);
        optionsMenu.findItem(R.id.overflow).setVisible(true);
        // setText fires the search watcher at once, and the watcher can set selectionDisabled to
        // true; the next line clears it after that.
        edtSearch.setText("");
        orderAdapter.selectionDisabled = false;
        edtSearch.setVisibility(View.GONE);
        // The list is refiltered with empty text only under the same latest-record condition the
        // watcher checks.
        if (orderRepository.findLatestRecord().getDueDays() != null && orderRepository.findLatestRecord().getDueDays() > 0) {
            orderAdapter.filterOrders("");
            orderAdapter.selectionDisabled = false;
        }
    }

    /**
     * Hides the overflow and add items while the search bar is shown; resetSearchBar shows them
     * again.
     */
    private void hideOverflowItems(){
        optionsMenu.findItem(R.id.overflow).setVisible(false);
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
    }

    private ActionBar enableSearchActionBar(){
        // Enable search action bar
        ActionBar bar = MainActivity.instance.getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.search_layout);
        bar.setDisplayShowTitleEnabled(false);
        return bar;
    }

    /**
     * Order matters here: enableSearchActionBar must set the custom view before its fields are
     * looked up, and the watcher and cancel listener are then attached to that view's fields.
     */
    private void showSearchBar(){
        hideOverflowItems();
        ActionBar bar = enableSearchActionBar();
        EditText txtSearch = (EditText) bar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout layout = (LinearLayout) bar.getCustomView().findViewById(R.id.searchlayout);
        ImageView cancelbtn = (ImageView) bar.getCustomView().findViewById(R.id.cancelbtn);
        cancelbtn.setVisibility(View.VISIBLE);
        setupSearchLayout(txtSearch,layout);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard; setupSearchLayout has just given the search field focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        txtSearch.setCursorVisible(true);
        addSearchTextWatcher(txtSearch);
        setupSearchClose(bar,txtSearch ,cancelbtn);
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because filtering already follows each
                // text change. Returning false leaves the action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Every callback refilters the adapter with the trimmed text, but only when the latest stored
     * record has a positive getDueDays. beforeTextChanged passes the text as it was before the
     * change, while onTextChanged and afterTextChanged pass the new text, so the last filter
     * applied uses the new text.
     */
    private void addSearchTextWatcher(EditText edtSearch){
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int startPos, int count, int i2) {
            	Log.d("onTextChange",""+charSequence.toString());
                if (orderRepository.findLatestRecord().getDueDays() == null || !(orderRepository.findLatestRecord().getDueDays() > 0)) return;
                orderAdapter.selectionDisabled = true;
                orderAdapter.filterOrders(charSequence.toString().trim());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            	Log.d("onTextChange",""+charSequence.toString());
                if (orderRepository.findLatestRecord().getDueDays() == null || !(orderRepository.findLatestRecord().getDueDays() > 0)) return;
                orderAdapter.selectionDisabled = true;
                orderAdapter.filterOrders(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            	Log.d("onTextChange",""+s.toString());
                if (orderRepository.findLatestRecord().getDueDays() == null || !(orderRepository.findLatestRecord().getDueDays() > 0)) return;
                // Empty text also unticks select-all, hides its row and leaves selection mode.
                if (s.toString().trim().equals("")) {
                    selectAllCheckBox.setChecked(false);
                    selectAllLayout.setVisibility(View.GONE);
                    orderAdapter.selectionMode = false;
                }
                // selectionDisabled stays true while searching; resetSearchBar clears it.
                orderAdapter.selectionDisabled = true;
                orderAdapter.filterOrders(s.toString().trim());
            }
        });
    }

    /**
     * Sizes the search bar from the screen width: the layout gets width × 345 / 444 and the field
     * 48 px less. Example: a 1080 px wide screen gives 839 for the layout and 791 for the field,
     * by integer division.
     */
    private void setupSearchLayout(EditText txtSearch,LinearLayout layout){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int windowWidth;
        (MainActivity.instance).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        windowWidth = displayMetrics.widthPixels;
        Log.d("windowWidth",""+windowWidth);
        // Provide width of the search and cancel button according to the screen width
        windowWidth = windowWidth * 345 / 444;
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(windowWidth, Toolbar.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(windowWidth - 48, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtSearch.setLayoutParams(params2);
        layout.setLayoutParams(params);
        Log.d("Width",""+params.width);
        // Focus goes to the field here, before showSearchBar toggles the keyboard.
        txtSearch.requestFocus();
        txtSearch.setHint(getActivity().getString(R.string.search_for_order_customer_name));
    }

    /**
     * Needs at least one selected order, otherwise only the delete_toast message is shown. The
     * snackbar then reports the result of generatePdf.
     */
    private void bindPdfButton(){
        pdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (orderAdapter.selectedOrderIds != null && orderAdapter.selectedOrderIds.size() > 0) {
                    pdfFileName = generatePdf();
                    showSavedSnackbar();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * An empty file name means generatePdf failed to create or write the output file, so the
     * storage-permission message is shown instead.
     */
    private void showSavedSnackbar() {
        if (pdfFileName != null && !pdfFileName.equals("")) {
            Snackbar snackBar = Snackbar.make(coordinatorLayout, pdfFileName+" is Saved",
                    Snackbar.LENGTH_INDEFINITE).setAction("View", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the file path from the folder names in settings, so the file opens
                    // only when these are the folders generatePdf wrote into through
                    // orderRepository.
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard, settings.ensureAppFolder());
                    dir = new File(dir, settings.getSalesOrderPdfDirName());
                    File file = new File(dir, pdfFileName);
                    // The authority string must match a FileProvider declared in the app manifest,
                    // or getUriForFile throws.
                    Uri path = FileProvider.getUriForFile(MainActivity.instance,
                            "com.elveren.businessassist_gst",
                            file);
                    Intent intent = new Intent(Intent.ACTION_VIEW,path);
                    intent.putExtra(Intent.EXTRA_STREAM, path);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Names from generatePdf always end in .pdf, so the PDF type is set for them.
                    if (pdfFileName.toString().contains(".pdf")) {
                        // PDF file
                        intent.setDataAndType(path, "application/pdf");
                    }
                    // The read grant lets the viewing app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " Pdf", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            View snackBarView = snackBar.getView();
            snackBarView.setBackgroundColor(Color.BLACK);
            snackBar.show();
        } else {
            Toast.makeText(getActivity(),getActivity().getString(R.string.storage_permission),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * As with the PDF button, deleting needs at least one selected order; the confirmation dialog
     * does the actual deletion.
     */
    private void bindDeleteButton(){
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (orderAdapter.selectedOrderIds != null
                        && orderAdapter.selectedOrderIds.size() > 0) {
                    buildDeleteDialog().show();
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Deletes each selected order's items before the order itself, then reloads the stored orders
     * of the current mode into the adapter and local lists. Touching outside cannot dismiss it.
     */
    private AlertDialog buildDeleteDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.delete_order))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The ids here are getDueDays values, the local ids that onCheckedChanged
                        // collects.
                        for (int j = 0; j < orderAdapter.selectedOrderIds.size(); j++) {
                            settings.deleteOrderItems(orderAdapter.selectedOrderIds.get(j));
                            settings.deleteOrder(orderAdapter.selectedOrderIds.get(j));
                        }
                        // A new empty list clears the selection, so the next delete or PDF starts
                        // from nothing.
                        orderAdapter.selectedOrderIds = new ArrayList<Integer>();
                        // This reload keeps only the orders of the current online or offline mode.
                        sourceOrders = keepModeOrders(orderRepository.loadAllStored());
                        orderAdapter.selectionMode = false;
                        selectAllLayout.setVisibility(View.GONE);
                        // The adapter's orders and allOrders, and this fragment's filteredOrders
                        // and allOrders, each get their own copy of the reload. A later All filter
                        // or search therefore starts from the data after the delete.
                        orderAdapter.orders = new ArrayList<>();
                        orderAdapter.orders.addAll(sourceOrders);
                        orderAdapter.allOrders = new ArrayList<>();
                        orderAdapter.allOrders.addAll(sourceOrders);
                        filteredOrders = new ArrayList<>();
                        filteredOrders.addAll(sourceOrders);
                        allOrders = new ArrayList<>();
                        allOrders.addAll(sourceOrders);
                        // The bar is reset because the search bar may have been open when the
                        // delete ran.
                        ActionBar bar = MainActivity.instance.getSupportActionBar();
                        bar.setDisplayShowCustomEnabled(false);
                        bar.setDisplayHomeAsUpEnabled(true);
                        bar.setDisplayShowTitleEnabled(true);
                        bar.setTitle(getString(R.string.order_list));
                        optionsMenu.findItem(R.id.add_payment).setVisible(true);
                        optionsMenu.findItem(R.id.overflow).setVisible(true);
                        if (orderAdapter.orders.size() == 0) {
                            noOrderText.setVisibility(View.VISIBLE);
                        } else {
                            noOrderText.setVisibility(View.GONE);
                        }
                        orderAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.order_deleted),
                                Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                }) .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Back cannot dismiss it either, so only its two buttons close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Each opening clears the chosen filter and both dates and moves the pickers to today, so
     * nothing from an earlier opening carries over.
     */
    private void showDateFilterDialog(){
        PrintSettings invoice = dateHelper.loadSettings();
        selectedDateFilter = "";
        fromDate = "";
        toDate = "";
        setTodayDate();
        AppUtils.ConnectivityTask task = appUtils.new ConnectivityTask();
        task.execute();
        final Dialog dialog = new Dialog(MainActivity.instance);
        //set layout for dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_filter);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Spinner dateSpinner = (Spinner) dialog.findViewById(R.id.date_spinner);
        LinearLayout ll_spinner = (LinearLayout) dialog.findViewById(R.id.ll_spinner);
        ll_spinner.setVisibility(View.VISIBLE);
        final LinearLayout custom_date = (LinearLayout) dialog.findViewById(R.id.custom_Date);
        final TextView fromDateView = (TextView) dialog.findViewById(R.id.from_date);
        final TextView toDateView = (TextView) dialog.findViewById(R.id.to_date);
        TextView btnClose = (TextView) dialog.findViewById(R.id.btn_close);
        TextView btnSubmit = (TextView) dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner label is passed as shown; filterOrdersByDate maps it to its English
                // key.
                selectedDateFilter = String.valueOf(dateSpinner.getItemAtPosition(dateSpinner.getSelectedItemPosition()));
                filterOrdersByDate(selectedDateFilter, fromDate, toDate);
                dialog.dismiss();

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ll_spinner.setVisibility(View.VISIBLE);
        List<String> spinnerArray =  new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.order_date_filter)));
        // Selecting the custom_date label shows the from and to fields; any other label hides
        // them.
        setupDateSpinner(dateSpinner,custom_date);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(adapter);
        // Both pickers read the date format from the PrintSettings loaded at the start of this
        // method.
        setupFromDatePicker(invoice, fromDateView);
        setupToDatePicker(invoice, toDateView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the picked date in the PrintSettings format: dd/mm/yyyy when it equals datetime_1,
     * mm/dd/yyyy otherwise. Both branches pass day/month/year to toLongDate, so toDate does not
     * depend on the format. Example: day 5 with month index 2 shows 5/3/ or 3/5/ followed by the
     * year, and both convert 5/3/ followed by the year.
     */
    private void setupToDatePicker(final PrintSettings invoice, final TextView toDateView) {
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog;
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (invoice.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            // dd/mm/yyyy
                            toDateView.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                            String productId = "";
                            String productDate = dayOfMonth+"/"+ (month +1) +"/"+ year;
                            String modifiedDate = appUtils.toLongDate(productDate);
                            productId = modifiedDate;
                            toDate = productId;
                            Log.d("mConvertedToDate",""+toDate);
                        } else {
                            // mm/dd/yyyy
                            toDateView.setText(month + 1 + "/" + dayOfMonth + "/" + year);
                            String productId = "";
                            String productDate = dayOfMonth+"/"+ (month +1) +"/"+ year;
                            String type = appUtils.toLongDate(productDate);
                            productId = type;
                            toDate = productId;
                            Log.d("mConvertedToDate",""+toDate);
                        }
                        // The pick becomes the start date of the next picker opened, from or to.
                        pickerYear = year;
                        pickerMonth = month;
                        pickerDay = dayOfMonth;
                    }
                }, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Works like setupToDatePicker but fills fromDate; both share the picker start fields.
     */
    private void setupFromDatePicker(final PrintSettings invoice, final TextView fromDateView) {
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog1;
                datePickerDialog1 = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (invoice.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            // dd/mm/yyyy
                            fromDateView.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                            String productId = "";
                            String productDate = dayOfMonth+"/"+ (month +1) +"/"+ year;
                            String modifiedDate = appUtils.toLongDate(productDate);
                            productId = modifiedDate;
                            fromDate = productId;
                            Log.d("mConvertedFromDate",""+fromDate);
                        } else {
                            // mm/dd/yyyy
                            fromDateView.setText(month + 1 + "/" + dayOfMonth + "/" + year);
                            String productId = "";
                            String productDate = dayOfMonth+"/"+ (month +1) +"/"+ year;
                            String modifiedDate = appUtils.toLongDate(productDate);
                            productId = modifiedDate;
                            fromDate = productId;
                            Log.d("mConvertedFromDate",""+fromDate);
                        }
                        pickerYear = year;
                        pickerMonth = month;
                        pickerDay = dayOfMonth;
                    }
                }, pickerYear, pickerMonth, pickerDay);
                datePickerDialog1.show();
            }
        });
    }

    /**
     * Shows the custom date fields only while the selected label equals the custom_date string.
     */
    private void setupDateSpinner(final Spinner dateSpinner,final LinearLayout custom_date) {
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (dateSpinner.getSelectedItem().toString().equals(getActivity().getString(R.string.custom_date))){
                    custom_date.setVisibility(View.VISIBLE);
                }else {
                    custom_date.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Maps the shown label to its English key by index, label i becoming key i, so the
     * order_date_filter array must list its labels in the same order as listKey. A label found
     * nowhere is passed on unchanged.
     */
    private void filterOrdersByDate(String filter,String fromDate,String toDate){
        String[] listKey = {"All","Today","Yesterday","Last 7 Days","Last 30 Days","This Month","Custom Date"};
        List<String> list = Arrays.asList(listKey);
        ArrayList<String> keyList = new ArrayList<String>(list);

        String[] listVal = getActivity().getResources().getStringArray(R.array.order_date_filter);
        List<String> list2 = Arrays.asList(listVal);
        ArrayList<String> valList = new ArrayList<String>(list2);

        for (int i = 0; i<valList.size(); i++){
            if (valList.get(i).equals(filter)){
                filter = keyList.get(i);
                // "All" restores the list loaded at start-up and skips the lookup below.
                if (filter.equals("All")){
                    filteredOrders = new ArrayList<>();
                    filteredOrders.addAll(allOrders);
                    refreshOrderList();
                    return;
                }
                break;
            }}
        // After the mapping, the key is compared with the custom_date string. A match needs both
        // dates, otherwise a message asks for them.
        if (filter.equals(getActivity().getString(R.string.custom_date))) {
            // fromDate and toDate are reset to "" on each opening, so an empty date was not picked.
            if (fromDate != null && !fromDate.equals("") && toDate != null && !toDate.equals("")) {
                filteredOrders = new ArrayList<>();
                filteredOrders = new ArrayList<>();
                // keepModeOrders drops records of the other mode from the lookup result, as for
                // every key below.
                filteredOrders = keepModeOrders(orderRepository.loadRecordsByTab(filter,(toDate),(fromDate)));
                refreshOrderList();
            }else {
                Toast.makeText(getActivity(),getActivity().getString(R.string.select_both_dates),Toast.LENGTH_LONG).show();
            }
        }else {
            // The other keys, Today to This Month, go to the same lookup. The dates are passed
            // too, and they are empty unless the user picked them in this opening.
            filteredOrders = new ArrayList<>();
            filteredOrders = keepModeOrders(orderRepository.loadRecordsByTab(filter, (toDate), (fromDate)));
            refreshOrderList();
        }
    }

    /**
     * Ticking selects every order now in the adapter's list by setting its cancelled flag and
     * collecting its getDueDays id. Unticking clears the flag on all of them and empties the id
     * list. Both replace selectedOrderIds, so an earlier partial selection is dropped.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {	// Select every listed order
            // With no orders there is nothing to select, and selectedOrderIds keeps its old value.
            if (orderAdapter.orders == null	|| orderAdapter.orders.size() <= 0) {
                return;
            }
            orderAdapter.selectedOrderIds = new ArrayList<Integer>();
            for (int i = 0; i < orderAdapter.orders.size(); i++) {
                orderAdapter.orders.get(i).setCancelled(true);
                orderAdapter.selectedOrderIds.add(orderAdapter.orders.get(i).getDueDays());
            }
        } else {
            orderAdapter.selectedOrderIds = new ArrayList<Integer>();
            for (int i = 0; i < orderAdapter.orders.size(); i++) {
                orderAdapter.orders.get(i).setCancelled(false);
            }
        }
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Entering search unticks select-all, leaves selection mode and disables selection until
     * resetSearchBar. Unticking fires onCheckedChanged when the box was ticked, and that clears
     * the ids.
     */
    private void resetSelection() {
        selectAllCheckBox.setChecked(false);
        selectAllLayout.setVisibility(View.GONE);
        orderAdapter.selectionMode = false;
        orderAdapter.selectionDisabled = true;
        orderAdapter.notifyDataSetChanged();
        showSearchBar();

    }

    private void refreshOrderList() {
        // The rows are new records, shown unticked, so no earlier tick stays selected.
        if (orderAdapter != null) orderAdapter.selectedOrderIds = new ArrayList<Integer>();
        // A non-empty result replaces the adapter's list with filteredOrders. An empty one hides
        // the list and shows the empty-list text, leaving the adapter's list as it was.
        if (filteredOrders.size() > 0) {
            selectAllLayout.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);
            noOrderText.setVisibility(View.GONE);
            orderAdapter.selectionMode = false;
            orderAdapter.orders = filteredOrders;
            orderAdapter.notifyDataSetChanged();
        } else {
            selectAllLayout.setVisibility(View.GONE);
            if (orderAdapter != null) orderAdapter.selectionMode = false;
            orderList.setVisibility(View.GONE);
            noOrderText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * equals(0) is true for an order with advance 0, so the test keeps such an order when
     * onlineMode is false. Example: with advances 0 and 15, the offline mode keeps only the 0
     * order and the online mode only the 15 order.
     */
    private ArrayList<InvoiceDetails> keepModeOrders(ArrayList<InvoiceDetails> orders) {
        ArrayList<InvoiceDetails> kept = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getAdvance().equals(0) != onlineMode) kept.add(orders.get(i));
        }
        return kept;
    }

    /**
     * Writes one section per selected order into a single PDF and then opens the share chooser. It
     * returns the file name, or "" when the file cannot be created or written.
     */
    private String generatePdf() {
        Document document = null;
        String PDF_FileName = "";
        try {
            document = new Document();

            File sdCard = Environment.getExternalStorageDirectory();
            String fontPath = getFontPath();
            Font smallWhite,normal,headFont;

            // Three fonts from the language's font file with IDENTITY_H encoding and embedding;
            // addOrderSections receives them as small, normal and heading.
            smallWhite = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            normal = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            headFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            File dir = new File(sdCard, orderRepository.ensureAppFolder());
            dir = new File(dir, orderRepository.getPdfFolderName());
            AppUtils systemUtils = new AppUtils(MainActivity.instance);
            String timeStamp = systemUtils.getCurrentLongDate();
            // The first name has no space and ends in #.pdf. If it is taken, the loop tries names
            // with a space after the prefix and (1), (2) and so on until one is free. Example:
            // when the first name exists, the next try is the prefix, a space, the time stamp,
            // then #(1).pdf.
            PDF_FileName = "SalesOrdersWithProductDetail"+timeStamp + "#.pdf";
            File filename = new File(dir, PDF_FileName);

            int i = 1;
            while (filename.exists()) {
                PDF_FileName = "SalesOrdersWithProductDetail "+timeStamp
                        + "#" + "(" + i + ")" + ".pdf";
                filename = new File(dir, PDF_FileName);
                i++;
            }

            Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                    Font.BOLD, BaseColor.BLACK);

            // Opening the stream creates the file; a folder that does not exist or cannot be
            // written raises FileNotFoundException, caught below with an empty result.
            PdfWriter.getInstance(document, new FileOutputStream(filename));
            document.open();

            Font small = FontFactory.getFont(
                    fontPath, BaseFont.IDENTITY_H, true, 12, Font.BOLD, BaseColor.BLACK);

            // Each selected id is loaded into currentOrder, and its address entries are attached
            // as items when there are any, before the section helpers read it.
            for (int j = 0; j < orderAdapter.selectedOrderIds.size(); j++) {
                // Adding order no
                currentOrder = orderRepository
                        .findRecord(orderAdapter.selectedOrderIds.get(j).intValue());
                ArrayList<CustomField> itemsList = orderRepository.getOrderAddresses(orderAdapter.selectedOrderIds.get(j).intValue());
                if (itemsList != null && itemsList.size() > 0) {
                    currentOrder.setItems(itemsList);
                }
                addOrderSections(document, smallWhite, normal, headFont);
            }

            // One thank-you line closes the whole document, after all the orders.
            Paragraph paragraph = new Paragraph(
                    getString(R.string.thank_you), small);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph);
            document.close();
            String message = PDF_FileName
                    + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(),
                    message, Toast.LENGTH_SHORT).show();
            Log.d("document","document");
            // The share chooser opens right after writing, before the caller shows its snackbar.
            shareFile(filename);
        } catch (DocumentException de) {
            de.printStackTrace();
            Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
            return "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return PDF_FileName;
    }

    /**
     * Writes one order: header, customer table, item table, totals with the amount in words,
     * comment, then a spacer line. The fonts are passed on under other names; for example
     * addTotalsSection receives small as blueFont and heading as smallFont.
     */
    private void addOrderSections(Document document, Font small,Font normal, Font heading) throws DocumentException {
        // Add sections in order
        addOrderHeader(document, small,heading);
        addItemsSection(document, heading);
        addItemsTableSection(document,normal,heading);
        addTotalsSection(document, small, heading);
        addCommentSection(document, small);
        addSpacer(document);
    }

    /**
     * A one-column table whose single empty cell draws a 1 pt gray line below it, with 15 pt
     * before and 25 pt after, to separate one order from the next.
     */
    private void addSpacer(Document document) throws DocumentException {
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100.0f);
        Phrase oldPhra = new Phrase("");
        addColoredPhraseCell(table, oldPhra, 1.0f,BaseColor.GRAY);
        table.setSpacingBefore(15.0f);
        table.setSpacingAfter(25.0f);
        document.add(table);
    }

    /**
     * Two equal columns below a title cell that spans both. Cells fill left to right, so the empty
     * cells added before the delivery and status rows keep those values in the right column.
     */
    private void addOrderHeader(Document document,Font small,Font heading) throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100.0f);
        table.setWidths(new float[] { 2, 2 });

        table.addCell(createSectionHeaderCell(getString(R.string.Sales_order)));
        // The order number is the advance when it is set and not zero, the value the online mode
        // lists by; otherwise it is the local id from getDueDays.
        if (currentOrder.getAdvance() != null && !currentOrder.getAdvance().equals("") &&currentOrder.getAdvance()!=0){
            addLabelValueRow(table,getString(R.string.order_id), "#"+String.valueOf(currentOrder.getAdvance()),heading,small,Element.ALIGN_LEFT);
        }else {
            addLabelValueRow(table,getString(R.string.order_id), "#"+String.valueOf(currentOrder.getDueDays()),heading,small,Element.ALIGN_LEFT);
        }
        // The order date comes from getBuyerName through toMonthDate; an empty result prints a
        // cell with no label and no value.
        String orderDate = appUtils.toMonthDate(currentOrder.getBuyerName());
        String returnDate = "";
        if (orderDate != null && orderDate != "") {
            returnDate = getString(R.string.order_date_collon);
        }else {
            orderDate = "";
        }
        addLabelValueRow(table,returnDate, orderDate,heading,small,Element.ALIGN_RIGHT);

        if (currentOrder.getBuyerAddress() != null && !currentOrder.getBuyerAddress().equals("")) {
            String deliveryAt = currentOrder.getBuyerAddress();
            addLabelValueRow(table,"", "",heading,small,Element.ALIGN_RIGHT);
            addLabelValueRow(table,getString(R.string.delivery_date_collon), deliveryAt,heading,small,Element.ALIGN_RIGHT);

            Log.d("FOD","DeliveryDate"+currentOrder.getBuyerAddress());
        }

        addLabelValueRow(table,"", "",heading,small, Element.ALIGN_RIGHT);
        if (currentOrder.getNotesText() != null && !currentOrder.getNotesText().equals("")) {
            addLabelValueRow(table,getString(R.string.status), currentOrder.getNotesText(),heading,small,Element.ALIGN_RIGHT);}

        table.setSpacingBefore(10.0f);
        table.setSpacingAfter(20.0f);
        document.add(table);

    }

    /**
     * Adds the three-column customer table from buildCustomerTable, with 20 pt before the items.
     * The font passed in as small is the heading font from addOrderSections.
     */
    private void addItemsSection(Document document,Font small) throws DocumentException {
        PdfPTable table = new PdfPTable(3);
        table = buildCustomerTable(small);
        table.setSpacingAfter(20.0f);
        document.add(table);
        PdfPTable table2 = new PdfPTable(3);
    }

    /**
     * The items table is followed by 2 pt of spacing before the totals.
     */
    private void addItemsTableSection(Document document,Font normal,Font heading) throws DocumentException {
        PdfPTable table = buildItemsTable(heading,normal);
        table.setSpacingAfter(2.0f);
        document.add(table);
    }

    /**
     * Six columns in relative widths 1:3:2:1:2:2, so the product column takes 3/11 of the width. A
     * header row comes first, then one row per item, then a blank white cell spanning all six
     * columns. setWidths throws DocumentException only when the count of widths differs from the
     * column count; the catch keeps the table as built so far.
     */
    private PdfPTable buildItemsTable(Font heading, Font normal) {
        PdfPTable table = new PdfPTable(6);
        try {
            table.setWidthPercentage(100.0f);
            table.setWidths(new int[] { 1, 3, 2, 1, 2, 2 });
            table.addCell(createHeaderCell("#", 1, 6.0f, 0.0f, PdfPCell.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6.0f, 0.0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.code), 1, 6.0f, 0.0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6.0f, 0.0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.price), 1, 6.0f, 0.0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.amount), 1, 6.0f, 10.0f, PdfPCell.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));
            addItemRows(table, heading, normal);
            table.addCell(createHeaderCell(" ", 6, 0.0f, 0.0f, PdfPCell.ALIGN_CENTER, BaseColor.WHITE));
        } catch (DocumentException e) {
        }
        return table;
    }

    /**
     * Rows come from settings.getOrderItemsByRateDesc for the local id. Each row fills the six
     * columns in order: number, product with description, remark, quantity, price and amount. A
     * value that is null or the text "null" prints a blank cell instead.
     */
    private void addItemRows(PdfPTable table, Font heading, Font normal) {
        ArrayList<LineItem> itemList = new ArrayList<>();
        itemList = settings.getOrderItemsByRateDesc(currentOrder.getDueDays());
        String description = "";
        for (int i = 0; i < itemList.size(); i++) {
            description = getItemDescription(itemList, "", i);
            table.addCell(createTextCell(String.valueOf(i + 1), PdfPCell.ALIGN_CENTER));
            // getUnit is printed as the product name in the heading font, with the description on
            // the next line.
            if (itemList.get(i).getUnit() != null && !itemList.get(i).getUnit().equals("null")) {
                addLabelCell(table, itemList.get(i).getUnit(), description, heading, normal);
            } else {
                table.addCell(createTextCell("  ", PdfPCell.ALIGN_CENTER));
            }
            table.addCell(createTextCell(itemList.get(i).getRemark(), PdfPCell.ALIGN_LEFT));
            String quantity;
            // The quantity comes from getDiscount. DecimalFormat drops the decimal point for whole
            // values, so 2.0 prints as 2 and 2.5 as 2.5, and it groups thousands as the locale
            // does.
            if (itemList.get(i).getDiscount() != null && !itemList.get(i).getDiscount().equals("null")) {
                DecimalFormat format = new DecimalFormat();
                format.setDecimalSeparatorAlwaysShown(false);
                quantity = format.format(itemList.get(i).getDiscount());
            } else {
                quantity = "  ";
            }
            table.addCell(createTextCell(quantity, PdfPCell.ALIGN_RIGHT));
            PdfPCell priceCell;
            if (itemList.get(i).getPrice() != null && !itemList.get(i).getPrice().equals("null")) {
                Double unitRate = itemList.get(i).getPrice();
                Log.d("unitRate", "" + itemList.get(i).getPrice());
                priceCell = createTextCell(appUtils.formatPrice(String.valueOf(unitRate)), PdfPCell.ALIGN_RIGHT);
            } else {
                priceCell = createTextCell("  ", PdfPCell.ALIGN_CENTER);
            }
            table.addCell(priceCell);
            PdfPCell amountCell;
            // The line amount is the stored getCategory text, formatted by formatPrice.
            if (itemList.get(i).getCategory() != null && !itemList.get(i).getCategory().equals("null")) {
                String amount = itemList.get(i).getCategory();
                amountCell = createTextCell(appUtils.formatPrice(amount), PdfPCell.ALIGN_RIGHT);
            } else {
                amountCell = createTextCell("  ", PdfPCell.ALIGN_CENTER);
            }
            table.addCell(amountCell);
        }
    }

    /**
     * The description is passed in and returned. addItemRows passes "", so an item without a
     * "Description" attribute gets no description.
     */
    private String getItemDescription(ArrayList<LineItem> itemList, String description, int position) {
        // Attributes are looked up by getCount, the product id that buildLineItemsJson sends as
        // product_id.
        productAttributes = productRepository.getAttributes(itemList.get(position).getCount());
        for (int i = 0; i < productAttributes.size(); i++) {
            // A later Description attribute overrides an earlier one. HTML is stripped and the
            // text wrapped in parentheses, so <b>Red</b> becomes (Red).
            if (productAttributes.get(i).getLabel().equals("Description")) {
                if (productAttributes.get(i).getValue() != null && !productAttributes.get(i).getValue().equals("")) {
                    description = "(" + Html.fromHtml(productAttributes.get(i).getValue()).toString().trim() + ")";
                } else {
                    description = "";
                }
            }
        }
        return description;
    }

    /**
     * Adds the amount-in-words row, a label cell and a words cell in columns 3:8. When the grand
     * total is not "0", words are written if the ack date is "0" and getTransDocNo or getDistance
     * is non-empty and not "0", or if the ack date is not "0" and the total holds a decimal point.
     * When the grand total is "0", the subtotal is used with its commas removed.
     */
    private void addTaxSection(Document document,Font normal,Font headFont) throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100.0f);
        table.setWidths(new int[] { 3, 8 });
        String sub_tota = currentOrder.getShipToState();
        String grand_tota = currentOrder.getQrCode();
        String invoice_basic_date = currentOrder.getAckDate();
        Log.d("order.getCurrenc",""+currentOrder.getAckNumber());
        String grnNumber = currentOrder.getTransDocNo();
        String grnDate = currentOrder.getDistance();
        // Example: a grand total of "1,180.50" with ack date "5" is written because it holds a
        // point; with ack date "0" it is written only when getTransDocNo or getDistance is set.
        if (!grand_tota.equals("0")){
            if (invoice_basic_date.equals("0")){
                if ((grnNumber != null && !grnNumber.equals("")&& !grnNumber.equals("0"))||(grnDate != null && !grnDate.equals("")&& !grnDate.equals("0"))){
                    addNumericAmount(grand_tota, table, normal, headFont);
                }
            }else {
                if (grand_tota.contains(".")){
                    addNumericAmount(grand_tota, table, normal, headFont);
                }
            }
        }else {
            // Example: a subtotal of "1,000" becomes "1000" before it is turned into words.
            grand_tota = sub_tota;
            if (grand_tota.contains(",")){
                grand_tota = grand_tota.replace(",","");
            }
            addNumericAmount(grand_tota, table, normal, headFont);
        }
        table.setSpacingAfter(10);
        document.add(table);
    }

    /**
     * Turns a stored total string into words for the amount-in-words row. The fractional digits
     * are read as a whole integer, so "12.50" becomes 12 point 50, while a fraction with a leading
     * zero keeps its digits, so "12.05" becomes 12 point 05.
     * A zero fraction such as "12.00" prints only the whole part. Thousands separators are
     * removed before Integer.parseInt reads the total.
     */
    private void addNumericAmount(String grand_tota, PdfPTable table,Font normal,Font headFont) {
        PdfPCell cell;
        Font blueFont = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 13,
                Font.BOLD, BaseColor.DARK_GRAY);
        String grandNumberVal = null;
        String currencyId = currentOrder.getAckNumber();
        // Commas are removed here as well, since only one of the callers' branches removes them.
        // Example: "1,250" becomes 1250 and goes to numberToWords whole.
        grand_tota = grand_tota.replace(",", "");
        if(grand_tota.contains(".")){
            String strgrandValSplit[] = grand_tota.split("\\.");
            int val1 = Integer.parseInt(strgrandValSplit[0]);
            int val2 = Integer.parseInt(strgrandValSplit[1]);
            if (val2 == 0){
                grandNumberVal = numberToWords(val1);
            }else if (strgrandValSplit[1].startsWith("0")){
                grandNumberVal = numberToWords(val1) + " point " + strgrandValSplit[1];
            }else {
                grandNumberVal = numberToWords (Integer.parseInt(strgrandValSplit[0]))+ " point "
                        +  numberToWords (Integer.parseInt(strgrandValSplit[1]));
            }
        }else {
            grandNumberVal = numberToWords (Integer.valueOf(grand_tota));
        }
        // The label cell goes in first, so label and words share one row of the two-column table.
        addAmountInWords(table,headFont,blueFont, currencyId);
        cell = createPaddedCell(grandNumberVal, Element.ALIGN_LEFT, 0, 0,normal);
        table.addCell(cell);
    }

    /**
     * Skipped when the dispatch place, printed as the comment, is blank or the text "null";
     * otherwise a right-aligned label and the text go in columns 2:11.
     */
    private void addCommentSection(Document document,Font smallWhite) throws DocumentException {
        if (currentOrder.getDispatchPlace().trim().equals("")
                || currentOrder.getDispatchPlace().trim().equals("null")) return;
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100.0f);
        table.setWidths(new int[]{2, 11});
        table.addCell(createBoldCell(getString(R.string.comment),Element.ALIGN_RIGHT));
        table.addCell(createPaddedCell(currentOrder.getDispatchPlace().trim(),
                0, 0, 0, smallWhite));
        table.setSpacingAfter(10.0f);
        document.add(table);
    }

    /**
     * Totals and the amount in words appear only when the subtotal from getShipToState is set and
     * is neither "0.00" nor "0".
     */
    private void addTotalsSection(Document document,Font blueFont,Font smallFont) throws DocumentException {
        if (currentOrder.getShipToState() != null && !currentOrder.getShipToState().equals("0.00")&& !currentOrder.getShipToState().equals("0")){
            addTotalsTable(document);
            addTaxSection(document,blueFont,smallFont);
        }
    }

    private void addTotalsTable(Document document) throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        table = buildTotalsTable();
        table.setSpacingAfter(10.0f);
        document.add(table);
    }

    /**
     * Label and value share one cell, with the value after a space, in the given alignment.
     */
    private void addLabelValueRow(PdfPTable table,String key, String value,Font small,Font smallWhite,int posi) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(key, small));
        Chunk chunk;
        chunk = new Chunk(" "+value, smallWhite);
        phrase.add(chunk);
        PdfPCell cell = createPhraseCell(phrase, posi);
        table.addCell(cell);
    }

    /**
     * Bold 14 pt title spanning two columns, with 1 pt rules above and below in the header color.
     */
    private PdfPCell createSectionHeaderCell(String title) {
        Font small = FontFactory.getFont(
                getFontPath(), BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell;
        Phrase phrase = new Phrase(title, small);
        cell = new PdfPCell(phrase);
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(6.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1.0f);
        cell.setBorderWidthTop(1.0f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    /**
     * The label, then the currency in parentheses and a colon, right-aligned in one cell.
     */
    private void addAmountInWords(PdfPTable table,Font phrase1,Font phrase2, String currency) {
        Phrase phrase = new Phrase(getString(R.string.amount_in_words), phrase1);
        Chunk chunk;
        chunk = new Chunk("("+currency+") :", phrase2);
        phrase.add(chunk);
        PdfPCell cell = createPhraseCell(phrase, Element.ALIGN_RIGHT);
        table.addCell(cell);

    }

    private PdfPCell createPhraseCell(Phrase phrase,int alignment) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private PdfPCell createBoldCell(String text, int horizontalAlignment) {
        Font small = FontFactory.getFont(
                getFontPath(), BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cell;
        Phrase phrase = new Phrase(text, small);
        cell = new PdfPCell(phrase);
        cell.setPaddingBottom(5.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    /**
     * Chooses the PDF font file by language code: FreeSans for bn and hi, a Noto CJK font for ko,
     * Arial for any other code.
     */
    private String getFontPath() {
        String language = languageHelper.getLanguage();
        String fontPath = null;
        Log.d("selected",""+language);
        if (language.equals("bn") || language.equals("hi")) {
            fontPath = "assets/FreeSans.ttf";
        } else if (language.equals("ko")){
            fontPath = "assets/NotoSansCJKsc-Regular.otf";
        } else {
            fontPath = "assets/arial.ttf";
        }
        return fontPath;
    }

    /**
     * Offers the written file to other apps through a chooser, using a content URI from the same
     * FileProvider authority as the snackbar's View action.
     */
    private void shareFile(File file) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        Uri path = FileProvider.getUriForFile(MainActivity.instance,
                "com.elveren.businessassist_gst", file);
        intentShareFile.setType(getString(R.string.application_pdf));
        intentShareFile.putExtra(Intent.EXTRA_STREAM, path);

        startActivity(Intent.createChooser(intentShareFile, getString(R.string.sharePdfusing_pdf)));

    }

    /**
     * Right-aligned, 45% wide, with columns 6:4. The tax is the sum of every summary entry whose
     * getGstin contains TAX, and the discount is the last entry containing Discount. Example: tax
     * entries 18.0 and 9.5 give 27.5. String.valueOf of a Double never yields "0", so a tax of
     * zero reads "0.0".
     */
    private PdfPTable buildTotalsTable() {
        PdfPTable table = new PdfPTable(2);
        try {
            table.setWidthPercentage(45f);
            table.setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.setWidths(new int[] { 6, 4 });
            ArrayList<BusinessProfile> discountList = orderRepository.loadSummaries(currentOrder.getDueDays());
            String sub_tota = currentOrder.getShipToState();

            // A subtotal of "0" returns the table with no rows.
            if (sub_tota.equals("0")) return table;

            Double taxValue = 0.0;
            String discountValue = "";
            if (discountList.size()>0){
                for (int i = 0; i<discountList.size(); i++){
                    if (discountList.get(i).getGstin().contains("TAX")){
                        taxValue = taxValue+Double.valueOf(discountList.get(i).getState());
                    }else if(discountList.get(i).getGstin().contains("Discount")){
                        discountValue =  discountList.get(i).getState();
                    }}}
            PdfPCell cell;
            Font normal = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font blueFont = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf",BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font small = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font headFont = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            String currency = currentOrder.getAckNumber();
            String allTaxVal = String.valueOf(taxValue);
            // Three layouts follow. With a currency and a non-zero tax: subtotal, discount if any,
            // tax, then grand total. With a currency and no tax: discount if any, then the grand
            // total when getQrCode is not "0", otherwise a total row showing the subtotal. Without
            // a currency: only the total row with the subtotal.
            if (currency != null && !currency.equals("")){
                if (!allTaxVal.equals("0")&&!allTaxVal.equals("0")&&!allTaxVal.equals("0.0")){
                    if (sub_tota != null && !sub_tota.equals("0")) {
                        table.addCell(createBoldCell(getString(R.string.sub_total_share),Element.ALIGN_LEFT));
                        addAmountCell(table,sub_tota,normal,blueFont);
                    }
                    if (discountValue != null && !discountValue.equals("")&&!discountValue.equals("0")) {
                        table.addCell(createBoldCell(getString(R.string.discount_share),Element.ALIGN_LEFT));
                        addAmountCell(table,discountValue,normal,blueFont);
                    }
                    if (allTaxVal != null && !allTaxVal.equals("0")&&!allTaxVal.equals("0.0")) {
                        table.addCell(createBoldCell(getString(R.string.tax_share),Element.ALIGN_LEFT));
                        addAmountCell(table,allTaxVal,normal,blueFont);
                    }
                    cell = createGrandTotalCell(getString(R.string.grand_amount_share), 1.0f, 1.0f);
                    table.addCell(cell);
                    addGrandTotalRow(table,small,headFont);
                }else {
                    if (discountValue != null && !discountValue.equals("")&& !discountValue.equals("0")) {
                        table.addCell(createBoldCell(getString(R.string.discount_share),Element.ALIGN_LEFT));
                        addAmountCell(table,discountValue,normal,blueFont);
                    }
                    String invoice_dueDate = currentOrder.getQrCode();
                    if (invoice_dueDate != null && !invoice_dueDate.equals("0")&& !invoice_dueDate.equals("0")) {
                        cell = createGrandTotalCell(getString(R.string.grand_amount_share), 1.0f, 1.0f);
                        table.addCell(cell);
                        addGrandTotalRow(table,small,headFont);
                    }else {
                        cell = createGrandTotalCell(getString(R.string.total_amount), 0.0f, 1.0f);
                        table.addCell(cell);
                        addTotalRow(table, small, headFont, sub_tota);
                    }
                }
            }else {
                // No currency set
                cell = createGrandTotalCell(getString(R.string.total_amount), 0.0f, 1.0f);
                table.addCell(cell);

                addTotalRow(table, small, headFont, sub_tota);
            }
        } catch (DocumentException e) {
        }
        return table;
    }

    /**
     * Adds the currency and the formatted amount, right-aligned, to the table itself; the returned
     * cell is not used by the callers here.
     */
    private PdfPCell addAmountCell(PdfPTable table,String sub_tota,Font normal,Font blueFont) {
        PdfPCell cell;
        Phrase phrase = new Phrase(currentOrder.getAckNumber(), blueFont);
        Chunk chunk;
        chunk = new Chunk(appUtils.formatPrice(sub_tota), normal);
        phrase.add(chunk);
        cell = new PdfPCell(phrase);
        cell.setPaddingBottom(5.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell);
        return cell;
    }

    /**
     * The subtotal, through formatPrice, after the currency, with a bottom rule only.
     */
    private void addTotalRow(PdfPTable table,Font small,Font blueFont,String sub_tota) {
        Phrase phrase = new Phrase(currentOrder.getAckNumber(), blueFont);
        Chunk chunk;
        chunk = new Chunk(appUtils.formatPrice(sub_tota), small);
        phrase.add(chunk);
        addBorderedPhraseCell(table,phrase,0.0f,1.0f);
    }

    /**
     * A header row of three titles, then the customer name from getBuyerState in each of the three
     * columns. When the order has address entries, a row follows with the contact note, the
     * billing text and the shipping text.
     */
    private PdfPTable buildCustomerTable(Font normal) {
        PdfPTable table;
        table = new PdfPTable(3);
        try {
            table.setWidthPercentage(100.0f);
            table.setWidths(new int[] { 2, 2, 2 });
            table.addCell(createHeaderCell(getString(R.string.customerDetails_table_pdf), 1, 6.0f, 0.0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.billingDetails_table_pdf), 1, 6.0f, 0.0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.shippingDetails_table_pdf), 1, 6.0f, 0.0f, PdfPCell.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            PdfPCell cell;
            cell = createPaddedCell(currentOrder.getBuyerState(), PdfPCell.ALIGN_LEFT, 0, 0, normal);
            table.addCell(cell);
            cell = createPaddedCell(currentOrder.getBuyerState(), PdfPCell.ALIGN_LEFT, 0, 0, normal);
            table.addCell(cell);
            cell = createPaddedCell(currentOrder.getBuyerState(), PdfPCell.ALIGN_LEFT, 0, 0, normal);
            table.addCell(cell);
            String contactNote = buildContactNote("");
            String billingDetails = "";
            String shippingDetails = "";
            // Fresh objects before assignAddresses, so an order without a billing or shipping
            // entry does not print the previous order's address.
            billingAddress = new CustomField();
            shippingAddress = new CustomField();
            assignAddresses();
            billingDetails = buildBillingText();
            shippingDetails = buildShippingText();
            if (currentOrder.getItems() != null && currentOrder
                    .getItems().size() > 0) {
                addLabelValueRowAddress(table,contactNote,
                        billingDetails, shippingDetails);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return table;
    }

    /**
     * A key that is null or the text "null" prints as a single space; a billing or shipping text
     * that is null or "null" prints as a centred space.
     */
    private void addLabelValueRowAddress(PdfPTable table,String key, String billingDetails,
                                         String shippingDetails) {
        PdfPCell cell;
        if (key == null || key.equals("null"))
            key = " ";
        cell = createTextCell(key, PdfPCell.ALIGN_LEFT);
        table.addCell(cell);
        if (billingDetails != null && !billingDetails.equals("null")) {
            cell = createTextCell(billingDetails, PdfPCell.ALIGN_LEFT);
        } else {
            cell = createTextCell(" ", PdfPCell.ALIGN_CENTER);
        }
        table.addCell(cell);
        if (shippingDetails != null && !shippingDetails.equals("null")) {
            cell = createTextCell(shippingDetails, PdfPCell.ALIGN_LEFT);
        } else {
            cell = createTextCell(" ", PdfPCell.ALIGN_CENTER);
        }
        table.addCell(cell);
    }

    /**
     * Uses the built-in Times Roman at 12 pt, not the language font from getFontPath.
     */
    private PdfPCell createTextCell(String text, int horizontalAlignment) {
        Font smallWhite = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell;
        Phrase phrase = new Phrase(text, smallWhite);
        cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    /**
     * Later entries overwrite earlier ones of the same kind; tags other than the three cases are
     * ignored.
     */
    private void assignAddresses() {
        if (currentOrder.getItems() != null && currentOrder
                .getItems().size() > 0) {
            for (int i = 0; i < currentOrder.getItems().size(); i++) {
                String addressType = ((CustomField) currentOrder.getItems().get(i)).getExtra6();
                switch (addressType) {
                    case "billing":
                        billingAddress = (CustomField) currentOrder.getItems().get(i);
                        break;
                    case "billingShippingSame":
                        billingAddress = (CustomField) currentOrder.getItems().get(i);
                        // the same address is used for shipping as well
                    case "shipping":
                        shippingAddress = (CustomField) currentOrder.getItems().get(i);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Lines are joined from extra1, extra2, extra4, extra3 and extra5, the extras that
     * buildCustomerJson sends as address_1, city, postcode, state and country, so the PDF prints
     * postcode before state. Blank parts are skipped without leaving an empty line.
     */
    private String buildShippingText() {
        String shippingDetails = "";
        if (shippingAddress != null) {
            String shippingAdd1 = shippingAddress.getExtra1();
            String shippingAdd2 = shippingAddress.getExtra2();
            String shippingAdd3 = shippingAddress.getExtra4();
            String shippingAdd4 = shippingAddress.getExtra3();
            String shippingAdd5 = shippingAddress.getExtra5();
            shippingDetails = joinAddressPart(shippingAdd1, "");
            shippingDetails = joinAddressPart(shippingAdd2, shippingDetails);
            shippingDetails = joinAddressPart(shippingAdd3, shippingDetails);
            shippingDetails = joinAddressPart(shippingAdd4, shippingDetails);
            shippingDetails = joinAddressPart(shippingAdd5, shippingDetails);
        }
        return shippingDetails;
    }

    /**
     * Joins the billing entry's parts the same way and in the same order as buildShippingText.
     */
    private String buildBillingText() {
        String billingDetails = "";
        if (billingAddress != null) {
            String billingAdd1 = billingAddress.getExtra1();
            String billingAdd2 = billingAddress.getExtra2();
            String billingAdd3 = billingAddress.getExtra4();
            String billingAdd4 = billingAddress.getExtra3();
            String billingAdd5 = billingAddress.getExtra5();
            billingDetails = joinAddressPart(billingAdd1, "");
            billingDetails = joinAddressPart(billingAdd2, billingDetails);
            billingDetails = joinAddressPart(billingAdd3, billingDetails);
            billingDetails = joinAddressPart(billingAdd4, billingDetails);
            billingDetails = joinAddressPart(billingAdd5, billingDetails);
        }
        return billingDetails;
    }

    /**
     * Bold 13 pt in the language font, with a 1 pt bottom rule in the header color and the given
     * background.
     */
    private PdfPCell createHeaderCell(String text, int colSpan,float paddingBotom, float paddingRight, int alignment,
                                      BaseColor color) {
        Font small = FontFactory.getFont(
                getFontPath(), BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell;
        Phrase phrase = new Phrase(text, small);
        cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(colSpan);
        cell.setHorizontalAlignment(alignment);
        cell.setPaddingBottom(paddingBotom);
        cell.setPaddingRight(paddingRight);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1.0f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(color);
        return cell;
    }

    private PdfPCell createPaddedCell(String text, int horizontalAlignment, int paddingLeft,
                                      int paddingRight, Font font) {
        PdfPCell cell;
        Phrase phrase = new Phrase(text, font);
        cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    // Appends part1 on a new line after the text collected so far (part2)
    private String joinAddressPart(String part1, String part2) {
        // part2 must not be null, as it is trimmed; the builders start with "". Example: part1
        // Main Road with part2 "" gives Main Road, then part1 City with part2 Main Road gives Main
        // Road, a newline, City. A blank part1 returns part2 as it is.
        String delimiter = "";
        if (part1 != null && !part1.trim().equals("")) {
            if (!part2.trim().equals("")) {
                delimiter = "\n";
                part1 = part2 + delimiter + part1;
            }
        } else {
            // if this part is not available keep what was collected
            part1 = part2;
        }
        return part1;
    }

    /**
     * Bold 14 pt label with top and bottom rules of the given widths; callers pass 1 and 1 for the
     * grand total and 0 and 1 for the total.
     */
    private PdfPCell createGrandTotalCell(String text, float widthTop, float widthBottom) {

        Font blueSmall = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cell;
        Phrase phrase = new Phrase(text, blueSmall);
        cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(6.0f);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(widthTop);
        cell.setBorderWidthBottom(widthBottom);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    /**
     * Right-aligned value cell whose rules match the widths of its label from
     * createGrandTotalCell.
     */
    private void addBorderedPhraseCell(PdfPTable table,Phrase phrase, float widthTop,float widthBottom) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setPaddingBottom(6.0f);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(widthTop);
        cell.setBorderWidthBottom(widthBottom);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        table.addCell(cell);
    }

    /**
     * The grand total from getQrCode is printed after the currency as stored, without formatPrice.
     */
    private void addGrandTotalRow(PdfPTable table,Font small,Font blueFont) {
        String currency = currentOrder.getAckNumber();
        String grand_total = currentOrder.getQrCode();
        Phrase phrase = new Phrase(currency, blueFont);
        Chunk chunk;
        chunk = new Chunk(grand_total, small);
        phrase.add(chunk);
        addBorderedPhraseCell(table,phrase,1.0f,1.0f);
    }

    private void addColoredPhraseCell(PdfPTable table,Phrase phrase, float widthBottom, BaseColor color) {

        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(6.0f);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(widthBottom);
        cell.setBorderColor(color);
        table.addCell(cell);

    }

    /**
     * The key goes on the first line in the first font, the value on the next line in the second.
     */
    private void addLabelCell(PdfPTable table,String key, String value,Font small,Font smallWhite) {
        PdfPCell cell;
        Phrase phrase = new Phrase();
        Chunk chunk;
        chunk = new Chunk(key, small);
        phrase.add(chunk);
        chunk = new Chunk("\n" + value, smallWhite);
        phrase.add(chunk);
        cell = createPhraseCell(phrase, Element.ALIGN_LEFT);
        table.addCell(cell);
    }

    /**
     * Lists the phone, then the email on the next line. A phone of "0" or none counts as none.
     */
    private String buildContactNote(String displayNote){
        if (currentOrder.getShipPort() != null && !currentOrder.getShipPort().equals("0")){
            displayNote = String.valueOf(currentOrder.getShipPort());
            if (currentOrder.getBankName() != null&& !currentOrder.getBankName().equals("")){
                displayNote = displayNote+"\n"+currentOrder.getBankName();
            }
        }else {
            if (currentOrder.getBankName() != null&& !currentOrder.getBankName().equals("")){
                displayNote = currentOrder.getBankName();
            }
        }
        return displayNote;
    }

    /**
     * Reuses one subscription holder, released at destroy, and creates a fresh repository for
     * every request. After this,
     * orderRepository is the syncing instance and no longer the one created in initServices.
     */
    public void sendOrderRequest(int orderId,ArrayList<LineItem> productList,String status,String deliveryDate){
        // A null request, which comes from an item that could not be read, sends nothing.
        String request = buildOrderJson(orderId,productList,status,deliveryDate);
        if (request == null) return;
        Log.d("initViewModelForOrders", "request for order "+orderId);
        // A holder that onDestroy has unsubscribed cannot keep new subscriptions, so a new one
        // replaces it.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        orderRepository = new SpreadsheetExporter(MainActivity.instance, subscriptions, "MainActivity");
        // The fragment itself is passed as the callback.
        orderRepository.setCallback(this);
        orderRepository.setRequestBody(request);
        orderRepository.setOrderId(Integer.valueOf(orderId));
        orderRepository.setSortBy("");
        orderRepository.setSortOrder("");
        orderRepository.setSearchQuery("");
        orderRepository.setEntityType("Order");
        orderRepository.sync();
    }

    /**
     * The request is one JSON object written as text in three parts: the head ending with a comma,
     * the customer parts from buildCustomerJson each ending with a comma, and the line items from
     * buildLineItemsJson, which close the object. Example shape:
     * {"zapp_owner_email":"…","user_session_token":"…","status":"pending","customer_id":"0","billing":{…},"shipping":{…},"line_items":[…]}.
     */
    private String buildOrderJson(int orderId,ArrayList<LineItem> itemList,String status,String deliveryDate) {
        String txtJson = "";
        if (!deliveryDate.equals("")){
            deliveryDate = appUtils.toAltDate(deliveryDate);
        }
        // The first session's email and company name supply the owner email and the session token.
        ArrayList<UserProfile> profiles = settings.getSessions();
        // For the one store URL fixed here, the head carries a fixed owner email and no session
        // token.
        if (settings.getActiveStore().getStoreUrl().equalsIgnoreCase("http://demo-store.example")) {
            // standard_order 1 is added only for the StandardOrder status set by
            // syncOfflineOrders; every request has status pending.
            if (status.equals("StandardOrder")){
                txtJson = "{" +
                        "\"zapp_owner_email\":\"" + "demo.user@shop.example" + "\"" +
                        "," + "\"status\":\"" + "pending" + "\"" +","
                        +"\"standard_order\":\""+"1"+"\""+",";
            }else {
                txtJson = "{" +
                        "\"zapp_owner_email\":\"" + "demo.user@shop.example" + "\"" +
                        "," + "\"status\":\"" + "pending" + "\"" +",";
            }
        } else {
            if (status.equals("StandardOrder")){
                txtJson = "{ " +
                        "\"zapp_owner_email\":\"" + jsonEscape(profiles.get(0).getEmail().trim()) + "\"" +
                        ", " + "\"user_session_token\":\"" + jsonEscape(profiles.get(0).getCompanyName().trim()) + "\"" +
                        "," + "\"status\":\"" + "pending" + "\"" +","
                        +"\"standard_order\":\""+"1"+"\""+",";
            }else {
                txtJson = "{ " +
                        "\"zapp_owner_email\":\"" + jsonEscape(profiles.get(0).getEmail().trim()) + "\"" +
                        ", " + "\"user_session_token\":\"" + jsonEscape(profiles.get(0).getCompanyName().trim()) + "\"" +
                        "," + "\"status\":\"" + "pending" + "\"" +",";
            }
        }
        String customerJson = buildCustomerJson(orderId);
        String lineItemsJson = buildLineItemsJson(itemList);
        // No request is built when any line item fails.
        if (lineItemsJson == null) return null;
        txtJson = txtJson + customerJson + lineItemsJson;
        return txtJson;
    }

    /**
     * Builds customer_id, billing and shipping, in that order, each ending with a comma. Address
     * values come from the entry's extras: extra1 address_1, extra2 city, extra3 state, extra4
     * postcode and extra5 country; a billingShippingSame entry fills both objects.
     */
    private String buildCustomerJson(int orderId){
        String txtJson = "";
        billingInfo = new CustomField();
        shippingInfo = new CustomField();
        // Any getOrderAddresses entry whose tag matches none of the cases leaves both infos at their empty
        // CustomField defaults.
        if (orderRepository.getOrderAddresses(orderId) != null && orderRepository.getOrderAddresses(orderId).size()>0){
            for (int i = 0; i<orderRepository.getOrderAddresses(orderId).size(); i++){
                String addressType = orderRepository.getOrderAddresses(orderId).get(i).getExtra6();
                switch (addressType){
                    case "billing":
                        billingInfo = ((orderRepository.getOrderAddresses(orderId)).get(i));
                        break;
                    case "shipping":
                        shippingInfo = ((orderRepository.getOrderAddresses(orderId)).get(i));
                        break;
                    case "billingShippingSame":
                        billingInfo = ((orderRepository.getOrderAddresses(orderId)).get(i));
                        shippingInfo = ((orderRepository.getOrderAddresses(orderId)).get(i));
                        break;
                }
            }
        }
        if (billingInfo != null){
            // Name, email and phone come from the fields that syncOfflineOrders filled, not from
            // the address entry.
            String billing = "\"billing\":"
                    + "{"
                    +"\"first_name\":"
                    + "\"" + jsonEscape(customerName) + "\""
                    + ","
                    + "\"address_1\":"
                    + "\"" + jsonEscape(billingInfo.getExtra1())+ "\""
                    + ","
                    + "\"city\":"
                    + "\"" + jsonEscape(billingInfo.getExtra2())+ "\""
                    + ","
                    + "\"state\":"
                    + "\"" + jsonEscape(billingInfo.getExtra3())+ "\""
                    + ","
                    + "\"postcode\":"
                    + "\"" + jsonEscape(billingInfo.getExtra4())+ "\""
                    + ","
                    + "\"country\":"
                    + "\"" + jsonEscape(billingInfo.getExtra5())+ "\""
                    + ","
                    + "\"email\":"
                    + "\"" + jsonEscape(customerEmail)+ "\""
                    + ","
                    + "\"phone\":"
                    + "\"" + jsonEscape(customerPhone)+ "\""
                    + "},"
                    ;
            // customer_id comes first, and bindValue adds its trailing comma. Example: an id of
            // "0" gives "customer_id":"0", followed by the billing object.
            txtJson = txtJson + bindValue("customer_id",customerId)+billing;
        }else {
            // The same billing keys, all with empty values.
            String billing = "\"billing\":"
                    + "{"
                    +"\"first_name\":"
                    + "\"" + "" + "\""
                    + ","
                    + "\"address_1\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"city\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"state\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"postcode\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"country\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"email\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"phone\":"
                    + "\"" + ""+ "\""
                    + "},"
                    ;
            txtJson = txtJson + bindValue("customer_id",customerId)+billing;
        }

        // Shipping carries the name and address only, with no email or phone.
        if (shippingInfo != null){
            String shipping = "\"shipping\":"
                    + "{"
                    +"\"first_name\":"
                    + "\"" + jsonEscape(customerName) + "\""
                    + ","
                    + "\"address_1\":"
                    + "\"" + jsonEscape(shippingInfo.getExtra1())+ "\""
                    + ","
                    + "\"city\":"
                    + "\"" + jsonEscape(shippingInfo.getExtra2())+ "\""
                    + ","
                    + "\"state\":"
                    + "\"" + jsonEscape(shippingInfo.getExtra3())+ "\""
                    + ","
                    + "\"postcode\":"
                    + "\"" + jsonEscape(shippingInfo.getExtra4())+ "\""
                    + ","
                    + "\"country\":"
                    + "\"" + jsonEscape(shippingInfo.getExtra5())+ "\""
                    + "},"
                    ;
            txtJson = txtJson + shipping;
        }else {
            String shipping = "\"shipping\":"
                    + "{"
                    +"\"first_name\":"
                    + "\"" + "" + "\""
                    + ","
                    + "\"address_1\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"city\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"state\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"postcode\":"
                    + "\"" + ""+ "\""
                    + ","
                    + "\"country\":"
                    + "\"" + ""+ "\""
                    + "},"
                    ;
            txtJson = txtJson + shipping;
        }

        return txtJson;
    }

    /**
     * Writes the line_items array. The closing "]" and the closing "}" of the whole request are
     * added with the last item only. With an empty list "]" and "}" are written directly. An item
     * that cannot be read makes it return null, so the order is not sent.
     */
    private String buildLineItemsJson(ArrayList<LineItem> itemList){
        String txtJson = "";
        String lineItemJson = "";
        lineItemJson = lineItemJson+"\"line_items\":"+"[";
        if (itemList.size() > 0)
            for (int i = 0; i < itemList.size(); i++) {
                try {
                    // Quantity is parsed with Double.valueOf, so "2" is sent as 2.0; text that is
                    // not a number throws, and the method returns null.
                    Double productQty = Double.valueOf(itemList.get(i).getQuantity());
                    String unbroken = itemList.get(i).getRemark();
                    Double buyPrice = itemList.get(i).getPrice();
                    String uom = itemList.get(i).getUnit();
                    Integer productId = itemList.get(i).getCount();
                    String value = itemList.get(i).getTitle();
                    String metaValue = itemList.get(i).getCode();
                    String discountId = "";
                    // A Percent code sends the getTitle value under percentage, and any other
                    // code, null included, under fixed. The value is written without quotes, so it
                    // must be numeric text for the JSON to parse. Example: product 7, quantity
                    // "2", title "10", price 50.0 and code Percent give
                    // {"product_id":7,"quantity":2.0,"percentage":10,"price":50.0}.
                    if (metaValue != null&& metaValue.equals("Percent")) {
                        discountId = "percentage";
                    }else {
                        discountId = "fixed";
                    }
                    if (!discountId.equals("")){
                        // Only the last item closes the array and the request object; every other
                        // item ends with a comma.
                        if (i == (itemList.size() - 1)) {
                            lineItemJson = lineItemJson + "{"
                                    + "\"product_id\":"
                                    + productId
                                    + ","
                                    + "\"quantity\":"
                                    + productQty
                                    + ","
                                    + "\"" + discountId + "\":"
                                    + value
                                    + ","
                                    + "\"price\":"
                                    + buyPrice
                                    + "}"
                                    + "]" + "}";

                        } else {
                            lineItemJson = lineItemJson + "{"
                                    + "\"product_id\":"
                                    + productId
                                    + ","
                                    + "\"quantity\":"
                                    + productQty
                                    + ","
                                    + "\"" + discountId + "\":"
                                    + value
                                    + ","
                                    + "\"price\":"
                                    + buyPrice
                                    + "},";
                        }}else {
                        if (i == (itemList.size() - 1)) {
                            lineItemJson = lineItemJson + "{"
                                    + "\"product_id\":"
                                    + "\"" + productId + "\""
                                    + ","
                                    + "\"price\":"
                                    + buyPrice
                                    + ","
                                    + "\"quantity\":"
                                    + productQty
                                    + "}"
                                    + "]" + "}";

                        } else {
                            lineItemJson = lineItemJson + "{"
                                    + "\"product_id\":"
                                    + "\"" + productId + "\""
                                    + ","
                                    + "\"price\":"
                                    + buyPrice
                                    + ","
                                    + "\"quantity\":"
                                    + productQty
                                    + "},";
                        }
                    }

                } catch (Exception e) {
                    Log.d("JSONException",""+e);
                    return null;
                }
            }
        else {
            lineItemJson = lineItemJson + "]" + "}";
        }
        txtJson = txtJson + lineItemJson;
        return txtJson;
    }

    /**
     * Writes a quoted key and an escaped, quoted value followed by a comma, so the value is always
     * sent as a JSON string. Example: a value containing a"b is sent as a\"b.
     */
    private String bindValue(String key, Object value)
    {
        return "\""+key + "\":"
                +"\"" + jsonEscape(value) + "\"" + ","
                ;
    }

    // Escapes characters that would otherwise break out of a JSON string value
    private String jsonEscape(Object value) {
        // A missing field (null) is sent empty, not as the text "null".
        return String.valueOf(value == null ? "" : value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Spells a non-negative int by digit groups taken from the right: the last two digits, then
     * one digit with magnitudeNames[0], then pairs with magnitudeNames[1], [2] and [3]. Because
     * append prepends, higher groups end up in front. Example: 123456 gives unitNames[1]
     * magnitudeNames[2] tensNames[0] unitNames[3] magnitudeNames[1] unitNames[4] magnitudeNames[0]
     * and tensNames[3] unitNames[6]. An input of 0 skips the loop and returns empty text.
     */
    public String numberToWords(int input){
        //String var to collect the resultant string
        numWords = "";
        //current digit place
        int place = 1;
        // pivot is used only for the first group, the last two digits.
        int pivot = 100;
        int current = input;
        int n; //remainder
        while(current != 0){
            switch(place){
                case 1:
                    n = current%pivot;
                    twoDigits(n);
                    // The and joins the last two digits to the higher groups only when there are
                    // higher digits and the pair is not 00. Example: 105 gets and before the words
                    // for 5, while 100 has the pair 00 and gets none.
                    if(current > 100 && n != 0){
                        append("and ");
                    }
                    current = current/100;
                    break;

                case 2:
                    n = current%10;
                    if(n != 0){
                        append(" ");
                        append(magnitudeNames[0]);
                        append(" ");
                        twoDigits(n);
                    }
                    current = current/10;
                    break;

                case 3:
                    n = current%100;
                    if(n != 0){
                        append(" ");
                        append(magnitudeNames[1]);
                        append(" ");
                        twoDigits(n);
                    }
                    current = current/100;
                    break;

                case 4:
                    n = current%100;
                    if(n != 0){
                        append(" ");
                        append(magnitudeNames[2]);
                        append(" ");
                        twoDigits(n);
                    }
                    current = current/100;
                    break;

                case 5:
                    n = current%100;
                    if(n != 0){
                        append(" ");
                        append(magnitudeNames[3]);
                        append(" ");
                        twoDigits(n);
                    }
                    current = current/100;
                    break;
            }
            place++;
        }//end while
        return numWords;
    }//end numberToWords

    /**
     * Puts s in front of numWords, not after it, which lets numberToWords work from the lowest
     * group upward.
     */
    public void append(String s){
        String tmp = s;
        tmp += numWords;
        numWords = tmp;
    }

    /**
     * Adds the words for 0 to 99. Since append prepends, the unit word is added before the tens
     * word so that it comes out after it. Example: 47 gives tensNames[2], a space, unitNames[7];
     * 40 gives tensNames[2] alone; 13 gives teenNames[3].
     */
    public void twoDigits(int n){

        if(n < 10){
            append(unitNames[n]);
        }

        if(n > 9 && n < 20){
            append(teenNames[n-10]);
        }

        if(n > 19){
            int digit = n%10;
            if(digit == 0){
                append(tensNames[(n/10)-2]);
            }
            else{
                append(unitNames[digit]);
                append(" ");
                append(tensNames[(n/10)-2]);
            }
        }
    }

    /**
     * Seeds both pickers with today's date; the month is zero-based, as DatePickerDialog takes it.
     */
    private void setTodayDate() {
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        // Current date
        pickerYear = calendar
                .get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
}
