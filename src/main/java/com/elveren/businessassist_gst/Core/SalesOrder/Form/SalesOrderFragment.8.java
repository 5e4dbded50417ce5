/*
 * Builds and edits a sales order on one screen: customer choice, order and delivery dates, a
 * comment, and cart contents read from CartPreferences. When the screen is opened to edit an
 * order, readArguments fills the form fields from the fragment's Bundle. A save goes through
 * confirmSaveOrder, which checks the cart and customer, then saveOrder, which chains the append
 * helpers into a plain-text summary before submitOrder. sendOrderRemote sends an edited order
 * through SpreadsheetExporter.updateOrder and, when the response is empty, shares it and empties
 * the cart. Shared fields such as customOrderId, selectedCustomer, settings, isNewOrder and
 * orderMode carry state from one method to the next.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.sync.ProductSyncManager;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.order.adapter.CartProductAdapter;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The listener interfaces let the fragment handle clicks, search input, spinner selection and
 * check changes itself, so the fields below hold all form state between those callbacks.
 */
public class SalesOrderFragment extends Fragment implements View.OnClickListener, SearchView.b_2, SearchView.c, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These static views belong to the class, not to one instance, so they keep whatever the last
     * instance assigned to them.
     */
    public static LinearLayout topLayout;
    public static TextView headerText;
    public static LinearLayout bottomLayout;
    /**
     * This is static, so setupRecyclerView resets it to false for each new screen, and
     * loadOrderArguments may then set it from the "isDraft" argument.
     */
    public static Boolean hasCustomOrderId = false;

    public View headerView;
    public View footerView;
    public View footerView2;

    private View fabLabelsView;

    private FloatingActionButton fabCustomer;

    private rx.g.b_2 subscriptions;
    private String note;
    private String pdfPath = "";
    private ArrayList<ProductItem> productList;
    /**
     * These are filled from today's date by setCurrentDate; pickedMonth follows Calendar and is
     * zero-based, so January is 0.
     */
    private int pickedYear, pickedMonth, pickedDay;
    private String orderDate;
    private String[] onesWords;
    private String[] numberWords;
    private String[] stringsThree;
    private String[] discountTypes;
    private SpreadsheetExporter orderFormPresenter;
    private CustomerPresenter customerRepository;
    private CustomerDetails selectedCustomer;
    private Bundle savedState;
    private CartManager exportHelper;
    private UomManager companyStore;
    private Integer customerAssociationId;
    private LanguagePreferences dataStore;
    private CartPreferences cartStore;
    private InvoiceDetails currentOrder;
    private ProductSyncManager productRepository;
    private String excelShareResult = "";
    private ProductAttributeManager itemAdapter;
    private RecyclerView recyclerView;
    private AppUtils analyticsTracker;
    private CustomerSearchableSpinner customerSpinner;
    private TextView noteText, billingText, balanceLabel, orderDateText;
    private Button submitButton;
    private LinearLayout qtyLayout, taxRow;
    private LinearLayout orderPaymentDetailLayout;
    private RelativeLayout contentLayout, contentLayout3;
    private LinearLayout deliveryDateLayout;
    private LinearLayout amountLayout;
    private BusinessDatabaseHelper sessionManager;
    private boolean commentVisible = false;
    private EditText commentInput;
    private ImageView closeIcon;
    private String orderMode = "";
    /**
     * When editing, this holds the id passed in the arguments; for a new order, saveOrder replaces
     * it with the latest stored number plus one.
     */
    private Integer customOrderId;
    /**
     * This starts as true and only loadOrderArguments can make it false.
     */
    private Boolean isNewOrder = true;
    private TextView labelV, labelX, amountLabel, gstinLabel, taxView, amountView, countView, codeLabel, phoneLabel, orderNoLabel;
    private int itemCount;
    private String stockAction, deliveryDate2, billingAddress3, companyAddress, commType;
    private String currentDate;
    private String currencySymbol;
    private String dueDate;
    /**
     * This stays null until it is assigned, yet saveOrder and every append helper read it, so it
     * must be set before a save starts.
     */
    private PrintSettings settings = null;
    private String searchQuery;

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
        stringsThree = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);     //load string array
        discountTypes = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);     //load string array

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.c(true);
        layoutManager.d(true);
        recyclerView.setLayoutManager(layoutManager);

        loadCustomerData();
    }

    // Hides the floating button while scrolling down and shows it again while scrolling up
    private void resetItemsView() {
        recyclerView.a(new RecyclerView.n() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);

                // A positive dy means the list scrolled toward later items. The visibility checks
                // make the button change only when its state actually differs, so a stream of
                // scroll events does not call the button again and again.
                if (dy > 0 && fabCustomer.getVisibility() == View.VISIBLE) {
                    fabCustomer.b();
                } else if (dy < 0 && fabCustomer.getVisibility() != View.VISIBLE) {
                    fabCustomer.a();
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
     * Chooses the output by action: "save_share" and "open_pdf" both store formatShippingText's
     * result in pdfPath, while "share_excel" and "saveOpen_excel" store exportSalesOrderToXls's
     * result in excelShareResult. Any other value changes nothing.
     */
    private void handleShareAction(String chooser, String action) {
        if (action.equals("share_text")) {
        }
        if (action.equals("save_share")) {
            pdfPath = formatShippingText(action);
        }
        if (action.equals("open_pdf")) {
            pdfPath = formatShippingText(action);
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
    private void displayStatus(String x) {
        // Sets the order number text, then runs four visibility updates. Each takes a pair of
        // labels, a layout and one of the footers.
        orderNoLabel.setText(x);
        updateSearchVisibility(labelX, amountLabel, contentLayout, footerView);
        updateSummaryRow(labelV, phoneLabel, qtyLayout, footerView2);
        updateSectionVisibility(taxView, gstinLabel, amountLayout, footerView2);
        updateSummaryVisibility(amountView, countView, taxRow, footerView2);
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
                            .a(getActivity().getString(R.string.Confirmation)).b(message)
                            .a(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    saveOrder(status);
                                    dialogInterface.dismiss();
                                }
                            })
                            .b(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).b();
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
        if (!companyAddress.trim().equals("")) {
            txt = txt + "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + companyAddress;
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
        orderDateText.setText(CartProductAdapter.filter(orderDate));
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
        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sd2 = new SimpleDateFormat("dd/MM/yyyy");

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
     * earlier one, and other values are ignored. loadCompanyDetails is called only when the order
     * has lines, so with no lines both addresses stay "".
     */
    private void loadAddresses() {
        currentOrder = new InvoiceDetails();
        billingAddress3 = "";
        companyAddress = "";
        CustomField customField22 = new CustomField();
        CustomField customField33 = new CustomField();

        Log.d("setAddressForUpdate", "" + customOrderId);
        if (orderFormPresenter.loadLines(customOrderId)!=null)
            currentOrder.setItems(orderFormPresenter.loadLines(customOrderId));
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
            loadCompanyDetails(customField22, customField33);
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
    private void buildGrandTotalSection(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 style) {
        org.apache.a.d.c.i row = sheet.a(6);

        org.apache.a.d.c.a_2 cell = row.a(0);
        cell.a(selectedCustomer.getName());
        cell.a(style);

        org.apache.a.d.c.a_2 cell1 = row.a(3);
        cell1.a(selectedCustomer.getName());
        cell1.a(style);

        org.apache.a.d.c.a_2 cell2 = row.a(6);
        cell2.a(selectedCustomer.getName());
        cell2.a(style);

        row.a(1).a(style);
        row.a(2).a(style);
        row.a(4).a(style);
        row.a(5).a(style);
        row.a(7).a(style);
        row.a(8).a(style);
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
    private void sendOrderRemote(String status, String txt) {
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
            getActivity().getSupportFragmentManager().b();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }
}
