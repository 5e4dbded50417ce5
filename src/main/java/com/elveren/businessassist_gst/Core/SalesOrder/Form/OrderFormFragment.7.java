/*
 * Builds and saves a tax order form, both for new orders and for updates to existing ones. Setup
 * runs in one order: action bar, empty lists, views, listeners, default date, then the scroll
 * listener. Saving starts in submitOrderRemote, which checks for selected taxes and asks the user
 * to confirm; saveOrderDispatch and saveOrderByMode then pick a path by connectivity, store URL
 * and mode. saveNewOrder inserts a fresh invoice, and saveOrderLocal rebuilds an existing one;
 * both write through orderRepository and can release the printer streams. The static cartItems
 * list holds the selected taxes and is shared with the tax dialogs and visibility helpers.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.StringValue;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.order.adapter.OrderTotalDetailAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.TaxDetailAdapter;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderFormFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * selectedIndex, itemCount and dayValue hold the year, the zero-based Calendar month and the
     * day of month taken in setDefaultDate.
     */
    int selectedIndex;
    int itemCount;
    int dayValue;
    private String minDeliveryDate, notes, orderDateLimit, shipNote, billTo, billingAddressText;
    /**
     * formMode "update", together with a false isNewOrder, switches the confirmation text to the
     * update message.
     */
    private String formMode = "", addressText, currency, amountText;
    private RecyclerView itemsRecycler;
    private OrderTotalDetailAdapter itemsAdapter;
    private TextView orderDateView, deliveryDateView;
    private ImageView logoView;
    private String orderDate;
    private ArrayList<ContactDetail> discountRates, orderTotalItems;
    private ArrayList<StringValue> taxList;
    private ArrayList<TextBlock> selectedItems, filteredItems;
    private AppUtils amountFormatter;
    private BusinessDatabaseHelper preferenceHelper;
    private Integer orderNumber;
    private SpreadsheetExporter orderRepository;
    private CustomerDetails selectedCustomer;
    public static TextView headerView;
    private FloatingActionButton addDiscountButton;
    private LinearLayout orderTotalDetailLayout;
    private String discountType = "";
    private Boolean isNewOrder = true;
    private View fabBackdrop;
    private Spinner taxSpinner;
    private BluetoothAdapter bluetoothAdapter;
    private CartPreferences cartStore;
    private TextView grandTotalView, grandTotalView2, grandTotalKeyView;
    private TextView balanceText;
    /**
     * Static, so this value is shared by every instance of the fragment and outlives any one of
     * them.
     */
    public static String customerFilter = "", customerEmail2 = "";
    /**
     * Static list of selected tax entries; an empty list blocks saving in validateTaxSelection and
     * changes what updateTaxVisibility2 shows.
     */
    public static ArrayList<TextBlock> cartItems;
    private PrintSettings settings = null;
    /**
     * Printer streams; saveNewOrder reports a missing print device when either one is null during
     * a connect_print save.
     */
    public OutputStream outputStream = null;
    public InputStream inStream = null;
    private ArrayList<ReportRow> cartProductList;
    private ArrayList<BusinessProfile> extraCharges;
    private ArrayList<TaxLine> discountLines;
    private boolean fabExpanded = false;

    private NestedScrollView scrollView;


    /**
     * The lists are created before initSections runs, so every later setup step and listener finds
     * non-null, empty collections.
     */
    private void initViews2() {
        setupActionBar();
        selectedItems = new ArrayList<>();
        cartProductList = new ArrayList<>();
        cartItems = new ArrayList<>();
        orderTotalItems = new ArrayList<>();
        discountRates = new ArrayList<>();// Initializing
        extraCharges = new ArrayList<>();// Initializing
        discountLines = new ArrayList<>();// Initializing
        taxList = new ArrayList<>();// Initializing
        filteredItems = new ArrayList<>();// Initializing
        initSections();
        setPrintClickListener();
        setScrollListener();
    }

    /**
     * setDefaultDate writes into orderDateView, so it has to run after bindViews.
     */
    private void initSections() {
        bindViews();
        bindClickListeners();
        initHelpers();
        setDefaultDate();
        initView();
    }

    /**
     * Runs after initSections, so scrollView and addDiscountButton are already bound when the
     * listener is attached.
     */
    private void setScrollListener() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll direction picks the call: a larger scrollY than before means the content
                // moved down and b() is called; otherwise, including no movement, a() is called.
                if (scrollY > oldScrollY) {
                    addDiscountButton.b();
                } else {
                    addDiscountButton.a();
                }
            }
        });
    }


    /**
     * Shows the total detail section and binds a fresh OrderTotalDetailAdapter over discountRates
     * each time it is called.
     */
    private void setupRecyclerView() {
        if (discountRates.size() < 0) {
            orderTotalDetailLayout.setVisibility(View.GONE);
            itemsRecycler.setVisibility(View.GONE);
        } else {
            orderTotalDetailLayout.setVisibility(View.VISIBLE);
            itemsRecycler.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.d(true);
            itemsRecycler.setLayoutManager(layoutManager);
            itemsRecycler.setHasFixedSize(true);
            itemsAdapter = new OrderTotalDetailAdapter(getActivity(), discountRates);
            itemsRecycler.setAdapter(itemsAdapter);
        }
    }

    /**
     * The hour set on the calendar does not change the year, month and day read from it; for a
     * date in March, itemCount gets 2 because Calendar months start at 0.
     */
    private void setDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        selectedIndex = calendar.get(Calendar.YEAR);
        itemCount = calendar.get(Calendar.MONTH);
        dayValue = calendar.get(Calendar.DAY_OF_MONTH);

        Date currentDate = new Date();
        // Today's date is formatted with AppConstants.displayDateFormat and used both as the
        // earliest delivery date and as the order date shown on screen.
        minDeliveryDate = new SimpleDateFormat(AppConstants.displayDateFormat).format(currentDate);
        orderDate = minDeliveryDate;
        orderDateView.setText(orderDate);
    }


    /**
     * Joins the customer's address, city, state, country and pincode with ", ", skipping null or
     * blank parts. A non-blank address replaces addressText instead of being appended to it. The
     * later steps trim addressText, so it must already hold a string, possibly empty, whenever the
     * address itself is blank. Example: street S, city C and pincode P give "S, C, P".
     */
    private void appendCustomerAddress(Customer customer) {
        if (customer != null) {
            if (customer.getAddress() != null && !customer.getAddress().trim().equals(""))
                addressText = customer.getAddress();
            if (customer.getCity() != null && !customer.getCity().trim().equals("")) {
                if (addressText.trim().equals(""))
                    addressText = customer.getCity();
                else
                    addressText = addressText + ", " + customer.getCity();
            }
            if (customer.getState() != null && !customer.getState().trim().equals("")) {
                if (addressText.trim().equals(""))
                    addressText = customer.getState();
                else
                    addressText = addressText + ", " + customer.getState();
            }
            if (customer.getCountry() != null && !customer.getCountry().trim().equals("")) {
                if (addressText.trim().equals(""))
                    addressText = customer.getCountry();
                else
                    addressText = addressText + ", " + customer.getCountry();
            }
            if (customer.getPincode() != null && !customer.getPincode().trim().equals("")) {
                if (addressText.trim().equals(""))
                    addressText = customer.getPincode();
                else
                    addressText = addressText + ", " + customer.getPincode();
            }
        }
    }

    /**
     * Builds billingAddressText from the extra fields in the order 1, 2, 4, 3, 5, joined with ","
     * and no space, skipping null or blank values. As in appendCustomerAddress, a non-blank first
     * field replaces the text; otherwise billingAddressText must already be non-null before the
     * call. Example: extra1 A, extra4 B and extra5 C give "A,B,C".
     */
    private void appendTaxAddress(CustomField customer) {
        if (customer != null) {
            if (customer.getExtra1() != null && !customer.getExtra1().trim().equals(""))
                billingAddressText = customer.getExtra1();
            if (customer.getExtra2() != null && !customer.getExtra2().trim().equals("")) {
                if (billingAddressText.trim().equals(""))
                    billingAddressText = customer.getExtra2();
                else
                    billingAddressText = billingAddressText + "," + customer.getExtra2();
            }
            if (customer.getExtra4() != null && !customer.getExtra4().trim().equals("")) {
                if (billingAddressText.trim().equals(""))
                    billingAddressText = customer.getExtra4();
                else
                    billingAddressText = billingAddressText + "," + customer.getExtra4();
            }
            if (customer.getExtra3() != null && !customer.getExtra3().trim().equals("")) {
                if (billingAddressText.trim().equals(""))
                    billingAddressText = customer.getExtra3();
                else
                    billingAddressText = billingAddressText + "," + customer.getExtra3();
            }
            if (customer.getExtra5() != null && !customer.getExtra5().trim().equals("")) {
                if (billingAddressText.trim().equals(""))
                    billingAddressText = customer.getExtra5();
                else
                    billingAddressText = billingAddressText + "," + customer.getExtra5();
            }
        }
    }


    /**
     * Needs MainActivity.instance to exist and to have a support action bar; it turns on the
     * options menu and sets the tax order form title.
     */
    private void setupActionBar() {
        ActionBar ab = MainActivity.instance.getSupportActionBar();
        ab.d(false);
        ab.b(true);
        ab.c(true);
        this.setHasOptionsMenu(true);
        ab.a(getString(R.string.tax_order_form));
        MainActivity.instance.getSupportActionBar().a(getActivity().getString(R.string.tax_order_form));
    }

    /**
     * Shows a dialog that cannot be cancelled, so only Yes or No closes it; both buttons then call
     * hideFabMenu. Only Yes passes orderData on to shareOrder.
     */
    private void showConfirmDialog(final String orderData) {
        String confMessage = getActivity().getString(R.string.Confirmation_msg);
        if (formMode.equals("update") && !isNewOrder.booleanValue())
            confMessage = getActivity().getString(R.string.Confirmation_order_update);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.Confirmation))
                .setMessage(confMessage)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                shareOrder(orderData);
                                dialog.dismiss();
                                hideFabMenu();
                            }

                        }).setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                hideFabMenu();
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Entry point of the save flow: it checks the tax selection, then asks for confirmation.
     */
    private void submitOrderRemote(final String pdfpath) {
        validateTaxSelection(pdfpath);
    }

    private void validateTaxSelection(String pdfpath) {
        // At least one tax must be selected; with none, a validation toast is shown and the flow
        // stops there.
        if (cartItems.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.select_tax_validation), Toast.LENGTH_SHORT).show();
        } else {
            submitOrderLocal(pdfpath);
        }
    }

    private void submitOrderLocal(String pdfpath) {
        showConfirmDialog(pdfpath);
    }

    /**
     * When online, the call goes through saveOrderByMode with an empty printer mode, which never
     * equals "update". So if that method then finds the device offline, it also ends in
     * saveNewOrder.
     */
    private void saveOrderDispatch(String pdfpath, String orderprint) {
        if (AppUtils.isOnline) {
            saveOrderByMode(pdfpath, "", orderprint);
        } else {
            saveNewOrder(pdfpath, orderprint);
        }
    }

    /**
     * Inserts the invoice first; insertRecord returning -1 counts as failure, and the line items
     * and sheet are then never built.
     */
    private void saveNewOrder(String pdfpath, String orderprint) {
        InvoiceDetails invoice = buildInvoiceForCustomer();
        long returnId = orderRepository.insertRecord(invoice);
        if (returnId != -1) {

            ArrayList<LineItem> lineItemsAttr = buildSaleItems(orderNumber, false);
            if (isNewOrder.equals(true)) {
                extraCharges = new ArrayList<>();
                for (int i = 0; i < discountRates.size(); i++) {
                    BusinessProfile bizProfile = new BusinessProfile();
                    bizProfile.setGstin(discountRates.get(i).getPhone());
                    bizProfile.setPan(discountRates.get(i).getWebsite());
                    bizProfile.setState(discountRates.get(i).getWebsite());
                    bizProfile.setPincode(discountRates.get(i).getFax());
                    bizProfile.setName("1");
                    bizProfile.setAddress(String.valueOf(orderNumber));
                    bizProfile.setPhone(orderDateLimit);
                    extraCharges.add(bizProfile);
                }
            }

            extraCharges = addProductToCart(invoice);
            if (cartItems.size() > 0) {
                discountLines = buildTaxLines();
            }

            discountLines = buildDiscountLines();

            if (settings.getShowItemCode()) {
                settings.getShowUnit().booleanValue();
            }

            // The sheet is built from the line items, customer, order number, discount rates,
            // extra charges and discount lines; an empty returned string is taken as success.
            String strResult = orderRepository.buildCustomerSheet(lineItemsAttr, selectedCustomer, orderNumber, null, null, null, discountRates, extraCharges, discountLines);
            if (strResult.equals("")) {
                //Print order immediatly
                if (orderprint.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_SHORT).show();
                    } else if (outputStream == null || inStream == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_SHORT).show();
                    } else
                        releaseStreams();
                }
                resetForm2();
                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_SHORT).show();
                // After a successful save, the screen named "Tax Order Form" is opened again with
                // no arguments.
                amountFormatter.openScreen("Tax Order Form", (Bundle) null);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no stores exist. When there are stores, the active store's base URL must
     * be non-empty. Online, the work goes to fetchProducts; offline, the printer value "update"
     * chooses saveOrderLocal and anything else chooses saveNewOrder.
     */
    private void saveOrderByMode(final String pdfpath, final String printer, String orderData) {
        if (preferenceHelper.getAllStores().size() > 0) {
            final String url = preferenceHelper.getActiveStore().getBaseUrl();
            if (url != null && !url.equals("")) {
                if (AppUtils.isOnline) {
                    fetchProducts(pdfpath, printer, orderData);
                } else {
                    if (printer.equals("update"))
                        saveOrderLocal(pdfpath, orderData);
                    else
                        saveNewOrder(pdfpath, orderData);
                }
            } else {
                Toast.makeText(MainActivity.instance, "Please select your Base Url.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Update path: rebuilds the invoice, its line items (built with the update flag) and the
     * product rows for orderNumber, then writes them all in one call to buildSheetContent.
     */
    private void saveOrderLocal(String orderSuccess, String orderprint) {
        InvoiceDetails invoice = buildInvoiceForUpdate();
        ArrayList<LineItem> lineItemsAttr = buildSaleItems(orderNumber, true);

        Pair<ArrayList<ProductAttributes>, String> pair = buildProductRows(orderNumber.intValue());

        extraCharges = new ArrayList<>();
        extraCharges = addProductToCart(invoice);
        if (cartItems.size() > 0) {
            discountLines = buildTaxLines();
        }
        discountLines = buildDiscountLines();
        // These two logs only report the counts returned by countByRange and countByTab for this
        // order number; they change nothing.
        Log.d("row", "deleteOrderTotalDetail" + orderRepository.countByRange(String.valueOf(orderNumber)));
        Log.d("rowId", "deleteOrderTotalItemDetail" + orderRepository.countByTab(String.valueOf(orderNumber)));

        ArrayList<ProductItem> adjustedStock = null;
        ArrayList<ProductInfo> stockByModel = null;
        // Stock lists are computed only when both showItemCode and showUnit are set; otherwise
        // null is passed for both.
        if (settings.getShowItemCode() && (settings.getShowUnit())) {
            adjustedStock = computeUpdatedStock(true);
            stockByModel = buildStockMovementList(true);
        }


        String strResult = orderRepository.buildSheetContent(invoice, lineItemsAttr, pair, adjustedStock, stockByModel, discountRates, extraCharges, discountLines);
        // An empty result means success: the form and cartStore are cleared before the fragment
        // manager's b() is called. Any other result gives a long failure toast.
        if (strResult.equals("")) {
            //Print order immediatly
            if (orderprint.equals("connect_print")) {
                if (bluetoothAdapter == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_SHORT).show();
                } else {
                    releaseStreams();
                }
            }

            resetForm2();
            cartStore.clearCartItems();
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().b();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Arguments move along by position: online, orderData, orderprint and id fill
     * saveOrderByMode's pdfpath, printer and orderData. Offline, only orderData and id reach
     * saveOrderLocal.
     */
    private void saveOrderOnline(String orderData, String orderprint, String id) {
        if (AppUtils.isOnline)
            saveOrderByMode(orderData, orderprint, id);
        else
            saveOrderLocal(orderData, id);
    }





    /**
     * Removes cartItems entries whose detail equals indexType and whose title equals detail, then
     * sets the counter back to 0 so the scan starts again after each removal.
     */
    private void removeSelectedTax(String indexType, String detail) {
        for (int finalCount = 0; finalCount < OrderFormFragment.cartItems.size(); finalCount++) {
            if (cartItems.get(finalCount).getDetail().equals(indexType)) {
                if (detail.equals(cartItems.get(finalCount).getTitle())) {
                    cartItems.remove(finalCount);
                    finalCount = 0;
                }
            }
        }
    }

    /**
     * Removes entries whose detail equals indexType. When a removal leaves exactly one entry and
     * it has the same detail, that entry is removed too.
     */
    private void removeTaxByName(String indexType) {
        for (int i = 0; i < OrderFormFragment.cartItems.size(); i++) {
            if (cartItems.get(i).getDetail().equals(indexType)) {
                cartItems.remove(i);
                if (cartItems.size() > 0 && (cartItems.size() == 1) && cartItems.get(0).getDetail().equals(indexType))
                    cartItems.remove(0);
                i = 0;
            }
        }
    }

    /**
     * Clicking the backdrop sets fabExpanded to true before animateFabMenu runs.
     */
    private void setPrintClickListener() {
        fabBackdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabExpanded = true;
                animateFabMenu();
            }
        });
    }

    /**
     * pos must be a valid index into report. The dialog lists cartItems against the chosen row,
     * and only its OK button closes it, because cancelling is turned off after show.
     */
    private void showTaxDetail(final int pos, ArrayList<ReportRow> report) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tax_detail);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_tax_detail);
        Button btnok = (Button) dialog.findViewById(R.id.btn_ok);

        ReportRow reports = report.get(pos);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        TaxDetailAdapter taxDetailAdapter = new TaxDetailAdapter(getActivity(), cartItems, reports);
        recyclerView.setAdapter(taxDetailAdapter);

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The chosen row's barcode is passed to countByName, and the count that comes back selects
     * which tax items loadTaxItems returns. Those items are then checked against the row with
     * containsProductAt.
     */
    private void deleteTaxDetail(int pos, ArrayList<ReportRow> report) {

        ReportRow reports = report.get(pos);
        String productName = reports.getBarcode();
        int count = orderRepository.countByName(productName);
        ArrayList<ProductAttributes> productItems = orderRepository.loadTaxItems(count);
        containsProductAt(productItems, reports);
    }

    /**
     * A null, empty or "0" cart total hides the tax amount views. Otherwise the amount shown is
     * amountText when taxes are selected, or else the first filtered item's footnote; with
     * neither, the views are hidden.
     */
    private void updateTaxVisibility2(TextView litre, TextView amount, View order_total_line, TextView litre_text) {
        String totalAmount = cartStore.getTotalAmount();
        if (totalAmount == null || totalAmount.equals("") || totalAmount.equals("0")) {
            litre.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
            litre_text.setVisibility(View.GONE);
        } else {
            if (cartItems.size() > 0) {
                litre.setVisibility(View.VISIBLE);
                litre_text.setVisibility(View.VISIBLE);
                amount.setVisibility(View.VISIBLE);
                amount.setText(amountFormatter.formatPrice(amountText));
            } else if (filteredItems.size() > 0) {
                litre.setVisibility(View.VISIBLE);
                litre_text.setVisibility(View.VISIBLE);
                amount.setVisibility(View.VISIBLE);
                amount.setText(amountFormatter.formatPrice(filteredItems.get(0).getFootnote()));
            } else {
                litre_text.setVisibility(View.GONE);
                litre.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
            }

        }
    }

    /**
     * With showTotal on, the volume is shown with a " Ltr" suffix, for example "12 Ltr". A null,
     * empty or "0" volume leaves visibility as it was.
     */
    private void updateLitreVisibility(TextView litre, TextView amount, LinearLayout lineLitre, View order_total_line) {
        if (settings.getShowTotal()) {
            String totalQuantity = cartStore.getTotalVolume();
            if (totalQuantity == null || totalQuantity.equals("") || totalQuantity.equals("0")) {
            } else {
                litre.setVisibility(View.VISIBLE);
                litre.setText(totalQuantity + " Ltr");
                amount.setVisibility(View.VISIBLE);
                lineLitre.setVisibility(View.VISIBLE);
                order_total_line.setVisibility(View.VISIBLE);
            }
        } else {
            litre.setVisibility(View.GONE);
            lineLitre.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
            order_total_line.setVisibility(View.GONE);
        }
        // The last check decides the total line: it stays visible if any of the four display flags
        // is on, even when showTotal is off and hid it above.
        if (settings.getShowTaxName() || settings.getShowTaxAmount() || settings.getShowTotal() || settings.getShowTaxDetails()) {
            order_total_line.setVisibility(View.VISIBLE);
        } else {
            order_total_line.setVisibility(View.GONE);
        }
    }

    /**
     * With showTaxName on, the cart's total quantity is shown with its commas removed, so "1,250"
     * becomes "1250". A null or empty value leaves visibility as it was.
     */
    private void updateCompanyVisibility(TextView company, TextView quantity, LinearLayout lineCompany, View order_total_line) {
        if (settings.getShowTaxName()) {
            String totalTax = cartStore.getTotalQuantity();
            if (totalTax == null || totalTax.equals("")) {
            } else {
                if (totalTax.contains(",")) {
                    totalTax = totalTax.replace(",", "");
                }
                lineCompany.setVisibility(View.VISIBLE);
                company.setVisibility(View.VISIBLE);
                company.setText(totalTax);
                quantity.setVisibility(View.VISIBLE);
                order_total_line.setVisibility(View.VISIBLE);
            }
        } else {
            company.setVisibility(View.GONE);
            lineCompany.setVisibility(View.GONE);
            quantity.setVisibility(View.GONE);
            order_total_line.setVisibility(View.GONE);
        }
        // As in updateLitreVisibility, any of the four flags being on makes the total line
        // visible, overriding the hide done in the else branch.
        if (settings.getShowTaxName() || settings.getShowTaxAmount() || settings.getShowTotal() || settings.getShowTaxDetails()) {
            order_total_line.setVisibility(View.VISIBLE);
        } else {
            order_total_line.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true if any discount line has igstText equal to igstValue and the part of its tax
     * type after the first ":" equal to taxPercent. Example: "IGST:18" gives "18". With no ":",
     * indexOf gives -1, so the whole string is compared.
     */
    private Boolean hasTaxDetail(String igstValue, String taxPercent) {
        Boolean hastax = false;
        for (int itemCount = 0; itemCount < discountLines.size(); itemCount++) {
            String taxType = discountLines.get(itemCount).getTaxType();
            String taxTypeName = taxType.substring(discountLines.get(itemCount).getTaxType().indexOf(":") + 1, taxType.length());

            if (discountLines.get(itemCount).getIgstText().equals(igstValue)) {
                if (taxTypeName.equals(taxPercent))
                    hastax = true;
            }
        }
        return hastax;
    }

    /**
     * Counts '.' characters; "1.2.3" gives 2, an empty string gives 0, and a null value throws.
     */
    private int countDots(String value) {
        int dotCount = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '.') {
                dotCount++;
            }
        }
        return dotCount;
    }
}
