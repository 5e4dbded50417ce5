/*
 * Builds and handles a sales order form: it shows the cart total and quantity, fills a preview
 * dialog, and submits the order either online or to local storage. It can also write the order as
 * a PDF file and as sheet rows. Most methods share the fragment's fields rather than taking
 * arguments: selectedCustomer, orderDate, deliveryDate, orderId or customOrderId, settings and
 * cartStore are read by the preview, sheet and PDF builders, so they must be set first. Row
 * building has a required order: addCustomerRows calls assignAddresses, which sets shippingAddress
 * and billingAddress4, and addAddressRows then reads those two fields. The static views and
 * clearFormCache let the cart bar be refreshed without a fragment instance.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.Data.Model.CodeNamePair;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.LayoutAnimator;
import com.elveren.businessassist_gst.Core.Util.CurrencyHelper;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The fragment is its own listener for search text, clicks, spinner selection and checkbox
 * changes; SearchView.b_2 and SearchView.c are used as they stand.
 */
public class SalesOrderFragment extends Fragment implements SearchView.b_2, SearchView.c, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Shared across instances: when true, submitOrder never takes the update path, and a locally
     * saved order passes customOrderId to countRows and countColumns.
     */
    public static Boolean hasCustomOrderId = false;
    /**
     * These static views are used by clearFormCache with no instance, so they must be assigned
     * before it runs or it fails with a NullPointerException.
     */
    public static View amountDivider;

    public static TextView summaryText;
    public static TextView previewSubtitle;
    public static LinearLayout amountLayout2;
    public static LinearLayout amountLayout;
    public View headerView;
    public View footerView;
    /**
     * Starts as null, so updateSummaryRow, formatShippingText and saveOrderLocally all need it set
     * before they are called.
     */
    private PrintSettings settings = null;
    private SearchView searchView;
    private ImageView clearIcon;
    private CustomerSearchableSpinner customerSpinner;
    private ImageView closeIcon;
    private TextView noteText;
    private TextView customerNameView;
    private LinearLayout dateLayout;
    private RelativeLayout contentLayout2;
    private RelativeLayout contentLayout3;
    private CustomerDetails selectedCustomer;

    private String orderDate;
    /**
     * Defaults to empty; setDeliveryDate overwrites it only with a non-empty value, and
     * addOrderHeaderRows writes no delivery row while it stays empty.
     */
    private String deliveryDate = "";

    /**
     * Fallback order number, used in the sheet header and PDF file name whenever orderId is null
     * or 0.
     */
    private Integer customOrderId;
    private String orderStatus;

    private BusinessDatabaseHelper sessionManager;
    private AppUtils analyticsTracker;
    private LanguagePreferences dataStore;
    private CartPreferences cartStore;

    private String fileSuffix;
    /**
     * Text filled in as rows are built: addCustomerRows stores the first address lines and
     * addAddressRows then replaces or extends them.
     */
    private String billingAddress, billingAddress2;
    /**
     * Billing and shipping Customer records are set by assignAddresses, which addCustomerRows
     * calls, so they are null until that method has run.
     */
    private Customer billingAddress4;
    private TextView billingText, detailText, taxView, totalQtyText, totalWeightText, orderCommentText, orderNoLabel, deliveryDateText;
    private TextView labelTitle, countView;
    private LinearLayout discountLayout, commentLayout, deliveryDateLayout;
    private TextView amountView, gstinLabel,  phoneLabel, emailLabel;
    private Customer shippingAddress;
    /**
     * Only the value "update" is tested, in submitOrder; the default empty string always leads to
     * dispatchOrder.
     */
    private String orderMode = "";
    private SpreadsheetExporter orderFormPresenter;
    private Boolean isNewOrder = true;
    private Integer orderId = null;

    /**
     * Caches the preview dialog's views in fields, so it must run before any code writes to those
     * fields.
     */
    private void bindPreviewViews(Dialog dialog) {
        orderNoLabel = dialog.findViewById(R.id.preview_text_data);
        billingText = dialog.findViewById(R.id.product_header);
        taxView = dialog.findViewById(R.id.total_amount_value);
        totalQtyText = dialog.findViewById(R.id.total_qty_value);
        totalWeightText = dialog.findViewById(R.id.total_weight_value);
        orderCommentText = dialog.findViewById(R.id.order_comment_value);
        labelTitle = dialog.findViewById(R.id.text3);
        gstinLabel = dialog.findViewById(R.id.text);
        phoneLabel = dialog.findViewById(R.id.text1);
        emailLabel = dialog.findViewById(R.id.text2);
        amountView = dialog.findViewById(R.id.total_volume_value);
        countView = dialog.findViewById(R.id.text4);
    }

    /**
     * The quantity has its thousands commas removed before display, so "1,250" is shown as "1250".
     * If the summary is enabled but the quantity is null or empty, the views keep their current
     * visibility. The divider is shown if any one of the summary, tax, total or discount options
     * is on, even when the summary row is hidden.
     */
    private void updateSummaryRow(TextView productnameTextV1, TextView amountlbl2, LinearLayout summaryLayout1, View amountDivider1) {
        if(settings.isSummaryVisible()) {
            String tQty = cartStore.getTotalQuantity();
            if (tQty != null && !tQty.equals("")) {
                if (tQty.contains(","))
                    tQty = tQty.replace(",", "");
                summaryLayout1.setVisibility(View.VISIBLE);
                productnameTextV1.setVisibility(View.VISIBLE);
                productnameTextV1.setText(tQty);
                amountlbl2.setVisibility(View.VISIBLE);
                amountDivider1.setVisibility(View.VISIBLE);
            }
        }
        else
            hideSummaryViews(productnameTextV1, amountlbl2, summaryLayout1, amountDivider1);
        if(settings.isSummaryVisible() ||  settings.isTaxVisible() || settings.getShowTotal() || settings.isDiscountVisible())
            amountDivider1.setVisibility(View.VISIBLE);
        else
            amountDivider1.setVisibility(View.GONE);
    }

    /**
     * Identical to createAmountStyle except for the first short value (3 here, 2 there); both use
     * the same four 7 values and the given font.
     */
    private org.apache.a.d.c.b_2 createLabelStyle(org.apache.a.d.c.l workBook, org.apache.a.d.c.f font) {
        org.apache.a.d.c.b_2 cellSt = workBook.h();
        cellSt.a((short) 3);
        cellSt.f((short) 7);
        cellSt.c((short) 7);
        cellSt.d((short) 7);
        cellSt.e((short) 7);
        cellSt.a(font);
        return cellSt;
    }

    /**
     * Fills the row obtained with 9, the one after the customer row from addCustomerRows: cell 6
     * gets the shipping second line and cell 3 the billing second line. Because it reads
     * shippingAddress and billingAddress4, addCustomerRows must run first. A null address leaves
     * its cell without text, but the cell is still styled.
     */
    private org.apache.a.d.c.i addAddressRows(org.apache.a.d.c.k mySheet, org.apache.a.d.c.b_2 cellStyle) {
        org.apache.a.d.c.i addressRow = mySheet.a(9);
        addressRow.a(0).a(cellStyle);
        applyBorderToRows(cellStyle, addressRow);
        org.apache.a.d.c.a_2 shippingAddrCell = addressRow.a(6);
        if(shippingAddress != null) {
            if (shippingAddress.getAddressLine2() != null && !shippingAddress.getAddressLine2().trim().equals("")) {
                billingAddress2 = shippingAddress.getAddressLine2();
                shippingAddrCell.a(shippingAddress.getAddressLine2());
            } else {
                billingAddress2 = billingAddress2 + "\n" + shippingAddress.getAddressLine2();
            }
        }
        shippingAddrCell.a(cellStyle);

        org.apache.a.d.c.a_2 billingAddrCell = addressRow.a(3);
        if(billingAddress4 != null) {
            if (billingAddress4.getAddressLine2() != null && !billingAddress4.getAddressLine2().trim().equals("")) {
                billingAddress = billingAddress4.getAddressLine2();
                billingAddrCell.a(billingAddress4.getAddressLine2());
            } else
                billingAddress = billingAddress + "\n" + billingAddress4.getAddressLine2();
        }
        billingAddrCell.a(cellStyle);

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
     * wins, and text that matches no code is returned unchanged. The input must not be null,
     * because equals is called on it.
     */
    private String normalizeText(String comments) {
        CurrencyHelper currencyHelper = new CurrencyHelper();
        ArrayList<CodeNamePair> codeNamePairs = currencyHelper.getCodeNamePairs();
        for(int i =0; i< codeNamePairs.size(); i++){
            if(comments.equals(codeNamePairs.get(i).getCode())){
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

    private org.apache.a.d.c.b_2 createAmountStyle(org.apache.a.d.c.l workBook, org.apache.a.d.c.f font) {
        org.apache.a.d.c.b_2 cellStyle = workBook.h();
        cellStyle.a((short) 2);
        cellStyle.f((short) 7);
        cellStyle.c((short) 7);
        cellStyle.d((short) 7);
        cellStyle.e((short) 7);
        cellStyle.a(font);
        return cellStyle;
    }

    /**
     * Writes the customer's address text into cell 0 of the row obtained with 8. It then calls
     * assignAddresses, which sets the fields that this method and addAddressRows read. The billing
     * and shipping fields are changed only when the matching first line is non-blank.
     */
    private org.apache.a.d.c.i addCustomerRows(org.apache.a.d.c.k mySheet, org.apache.a.d.c.b_2 cellStyle) {
        String customerName = "";
        if((selectedCustomer.getAddress() != null && !selectedCustomer.getAddress().equals("")) || (selectedCustomer.getAddress() != null && !selectedCustomer.getAddress().equals(""))) {
            customerName = selectedCustomer.getAddress();
        }

        org.apache.a.d.c.i customerNameRow = mySheet.a(8);
        org.apache.a.d.c.a_2 custNameCell = customerNameRow.a(0);
        custNameCell.a(customerName);
        custNameCell.a(cellStyle);
        applyBorderToRows(cellStyle, customerNameRow);

        org.apache.a.d.c.a_2 shippingAddrCell = customerNameRow.a(6);

        assignAddresses(selectedCustomer);
        if(shippingAddress != null && shippingAddress.getAddressLine() != null && !shippingAddress.getAddressLine().trim().equals("")) {
            billingAddress2 = shippingAddress.getAddressLine();
            shippingAddrCell.a(shippingAddress.getAddressLine());
        }
        shippingAddrCell.a(cellStyle);

        org.apache.a.d.c.a_2 billingAddrCell = customerNameRow.a(3);
        if(billingAddress4 != null && billingAddress4.getAddressLine() != null && !billingAddress4.getAddressLine().trim().equals("")) {
            billingAddress = billingAddress4.getAddressLine();
            billingAddrCell.a(billingAddress4.getAddressLine());
        }
        billingAddrCell.a(cellStyle);
        return customerNameRow;
    }

    // Shows the cart total bar when the cart has items, otherwise hides it
    public static void clearFormCache() {
        // Built from MainActivity.instance because a static method has no fragment context, so
        // that activity must already exist.
        CartPreferences cartStore = new CartPreferences(MainActivity.instance);
        AppUtils analyticsTracker = new AppUtils(MainActivity.instance);

        JSONArray totalitems = cartStore.loadCartItems();
        UomManager uomManager = new UomManager(MainActivity.instance);
        Currency currency = uomManager.getUomStore();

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
                previewSubtitle.setText(tQty.trim());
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
    private void setOrderStatus(String type) {
        contentLayout2.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        customerSpinner.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);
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
    private void addOrderHeaderRows(org.apache.a.d.c.k mySheet, org.apache.a.d.c.b_2 cellStyle) {
        org.apache.a.d.c.i orderNoRow = mySheet.a(1);
        org.apache.a.d.c.a_2 invoiceNoCell = orderNoRow.a(0);
        if(orderId != null && orderId != 0)
            invoiceNoCell.a(getString(R.string.order_id) + " # " +orderId);
        else
            invoiceNoCell.a(getString(R.string.order_id) + " # " +customOrderId);
        org.apache.a.d.c.a_2 salesDateCell = orderNoRow.a(6);
        salesDateCell.a(getString(R.string.order_date_collon) + " " + analyticsTracker.toDisplayDate(orderDate));
        salesDateCell.a(cellStyle);
        mySheet.a(new org.apache.a.f.c.b_2(1, 1, 6, 8));

        org.apache.a.d.c.i shippingMethodRow;
        if(deliveryDate != null && !deliveryDate.equals("")) {
            shippingMethodRow = mySheet.a(2);
            org.apache.a.d.c.a_2 shippingMethodCell = shippingMethodRow.a(6);
            shippingMethodCell.a(getString(R.string.delivery_date_collon) + " " + deliveryDate);
            shippingMethodCell.a(cellStyle);
            shippingMethodRow = mySheet.a(3);
        }
        else
            shippingMethodRow = mySheet.a(2);
        org.apache.a.d.c.a_2 paymentTermCell = shippingMethodRow.a(6);
        paymentTermCell.a(getString(R.string.status) + " "+ orderStatus);
        paymentTermCell.a(cellStyle);
    }

    /**
     * Writes the order to a PDF in the sales-order folder under external storage and returns the
     * chosen file name. The name is "SalesOrder", the current long date, "#" and the order number,
     * with the same orderId-then-customOrderId fallback. If that file exists, a counter starting
     * at 1 is added in parentheses until a free name is found. The return value is empty only if a
     * failure happens before the name is chosen.
     */
    private String formatShippingText(String shareType) {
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
            String currency = cartStore.getTotalAmount();
            if (currency.contains(",")) {
                currency = currency.replace(",", "");
            }
            addInvoiceBody(documentPdf, fontTime, regularFont, fontTimeBold, subHeadFont, currency);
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
    private void resetSummary() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        android.support.v7.app.a_2 actionBar = MainActivity.instance.c();
        actionBar.d(false);
        actionBar.b(true);
        actionBar.c(true);
        actionBar.a(getString(R.string.std_order_form));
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
            int orderingId =   orderFormPresenter.findLatestRecord().getId();
            ArrayList<LineItem> orderItem = loadOrderItems(orderingId, false);
            ArrayList<ProductAttributes> itemAttributes = buildOrderItem(orderingId);
            ArrayList<ProductItem> updatedStock = null;
            ArrayList<ProductInfo> stockTransactions = null;
            if(settings.isItemCodeVisible() && settings.isUnitVisible()){
                updatedStock = buildUpdatedStockList(false);
                stockTransactions = buildStockMovements(false);
            }

            // An empty string from buildCustomerSheet means success. Any other result leads to
            // countItemsById for that id and the failure toast.
            if (orderFormPresenter.buildCustomerSheet(orderItem, selectedCustomer, orderingId, itemAttributes, updatedStock, stockTransactions, null, null, null).equals("")) {
                if (hasCustomOrderId) {
                    SpreadsheetExporter spexcel = new SpreadsheetExporter(getActivity());
                    spexcel.countRows(customOrderId);
                    spexcel.countColumns(customOrderId);
                }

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
            else orderFormPresenter.countItemsById(orderingId);
        }
        Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the sales-order title into cell 0 of the row obtained with 0, after passing 400 to
     * the row.
     */
    private void addTitleRow(org.apache.a.d.c.k mySheet, org.apache.a.d.c.b_2 cellStyle) {
        org.apache.a.d.c.i firstRow = mySheet.a(0);
        firstRow.a((short) 400);
        org.apache.a.d.c.a_2 titleCell = firstRow.a(0);
        titleCell.a(getString(R.string.Sales_order));
        titleCell.a(cellStyle);
    }
}
