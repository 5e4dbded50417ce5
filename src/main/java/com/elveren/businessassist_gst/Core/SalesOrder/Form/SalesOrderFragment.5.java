/*
 * Drives a sales-order screen. It reads the cart, which is stored as a JSON array through
 * CartPreferences, and turns it into report rows and a preview dialog. It assembles an
 * InvoiceDetails record from the cart totals, the chosen customer and the print settings, and
 * works out new stock figures for the products in the cart. Several methods read the customer
 * spinner's current selection and the settings object, so both must be ready before a preview or
 * an order is built. The fields orderDate, deliveryDate, itemCount, orderMode and isNewOrder are
 * shared by the text builders and the stock calculation.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.google.zxing.integration.android.IntentIntegrator;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.CartProductAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.R;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-selection and checked-change listener, so every such callback for
 * the registered views arrives on this one instance.
 */
public class SalesOrderFragment extends Fragment implements SearchView.b_2, SearchView.c, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Stays null until assigned. buildOrderText, buildOrder, buildProductDetails, buildPreviewText
     * and buildOrderSummary all dereference it, so it must be set before any of them run.
     */
    private PrintSettings settings = null;
    public View headerView;
    public View footerView;

    private CustomerSearchableSpinner customerSpinner;
    private CartProductAdapter orderAdapter;
    private SpreadsheetExporter orderFormPresenter;
    private InvoiceDetails currentOrder;
    private BusinessDatabaseHelper sessionManager;
    private AppUtils analyticsTracker;
    private LanguagePreferences dataStore;
    private CartPreferences cartStore;
    
    private LinearLayout discountLayout;
    private LinearLayout contactLayout, addressLayout, itemsLayout;
    private RelativeLayout contentLayout;
    private CustomerDetails selectedCustomer;
    /**
     * Starts as an empty CustomerDetails. syncData replaces it with whatever row the spinner
     * shows, including the hint row.
     */
    private CustomerDetails selectedCustomer2 = new CustomerDetails();

    private ImageView clearIcon, closeIcon;
    private Button previewButton, submitButton, resetButton;
    private TextView codeLabel, countView;
    private EditText commentInput;

    /**
     * An empty deliveryDate means no delivery-date line in the generated texts. currency holds a
     * one-shot toast message that showPendingMessage clears. buildProductList overwrites
     * searchQuery with each item's unit. stockAction is compared with "stock_deduct" during
     * updates, so it must not be null there.
     */
    private String orderDate, deliveryDate = "", searchQuery, currency, stockAction, currencySymbol;
    /**
     * Only the value "update", together with isNewOrder being false, selects the update
     * confirmation and stops buildOrderSummary from assigning a fresh customOrderId.
     */
    private String orderMode = "";
    /**
     * buildUpdatedStockList matches cart items against this list by both product code and product
     * name, so it must be loaded and non-null before that call.
     */
    private ArrayList<ProductItem> productList;
    private int itemCount;
    /**
     * For a new order, buildOrderSummary sets it to the latest record's due days plus one. For an
     * update it stays as it is and is the key used to load the old order lines.
     */
    private Integer customOrderId;
    private Boolean isNewOrder = true;

    private ImageButton cameraButton;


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
                            SharedPreferences selCustData = getActivity().getSharedPreferences("CUSTOMER", 0);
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
        displayStatus(orderDescription);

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
        contactLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        itemsLayout.setVisibility(View.GONE);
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
                        DecimalFormat dft = new DecimalFormat("0.00");
                        rate = dft.format(dblrate);
                        item.setGrade(rate);

                        // This runs only when a rate is present. A non-numeric or empty
                        // product_amount throws here, and the whole item is then skipped.
                        Double dblAmt = Double.parseDouble(obj.getString("product_amount"));
                        DecimalFormat dft1 = new DecimalFormat("0.00");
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
        invoice.setShipPort(selectedCustomer.getShipPort());
        invoice.setBankName(selectedCustomer.getBankName());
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
        invoice.setDispatchPlace(customerDetails.getDispatchPlace());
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
    private int addThankYouRow(org.apache.a.d.c.k worksheet, org.apache.a.d.c.b_2 cellStyle, int rowCounter) {
        org.apache.a.d.c.i row;
        org.apache.a.d.c.a_2 cell;
        row = worksheet.a(rowCounter);
        cell = row.a(2);
        cell.a(getString(R.string.thank_you));
        cell.a(cellStyle);
        worksheet.a(new org.apache.a.f.c.b_2(rowCounter, rowCounter, 2, 6));
        return rowCounter;
    }

    /**
     * Puts the comment label with boldStyle in column 0 and currentOrder's dispatch place with
     * leftAlignStyle in column 2 of the same row. It then passes regions for columns 0–1 and 2–8
     * on that row. currentOrder must be set first. rowCounter is returned unchanged.
     */
    private int addCommentRow(org.apache.a.d.c.k worksheet, org.apache.a.d.c.b_2 leftAlignStyle, org.apache.a.d.c.b_2
            boldStyle, org.apache.a.d.c.b_2 rightAlignStyle, int rowCounter) {
        org.apache.a.d.c.i row;
        org.apache.a.d.c.a_2 cell;
        row = worksheet.a(rowCounter);
        cell = row.a(0);
        cell.a(boldStyle);
        cell.a(getString(R.string.comment));
        cell = row.a(2);
        cell.a(leftAlignStyle);
        cell.a(currentOrder.getDispatchPlace());

        applyCellStyle(leftAlignStyle, row);

        worksheet.a(new org.apache.a.f.c.b_2(rowCounter, rowCounter, 0, 1));
        worksheet.a(new org.apache.a.f.c.b_2(rowCounter, rowCounter, 2, 8));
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
                orderList = sessionManager.getOrderItems2(customOrderId);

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

}
