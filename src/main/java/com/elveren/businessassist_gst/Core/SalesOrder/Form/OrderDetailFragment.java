package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.Util.CodeNamePair;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CurrencyHelper;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.order.adapter.OrderDetailAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.OrderTotalRecyclerAdapter;
import com.elveren.businessassist_gst.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the click listener for all seven action buttons; onClick sorts them by view id into
 * edit, copy, delete and share. The order record and every value derived from it live in instance
 * fields, so a view or export method only has data to work with after loadOrderFromArguments has
 * run.
 */
public class OrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so each new instance overwrites these in initButtons; onDestroyView clears them only
     * while they still belong to this instance's view.
     */
    public static Button deleteOrdersButton;
    public static Button shareOrdersButton;
    public static Button editOrderButton;
    public static Button deleteOrdersEditButton;
    public static Button shareOrdersEditButton;
    /**
     * Layout inflated in onCreateView; every init method looks its views up through it, so none of
     * them may run before inflation.
     */
    View rootView;
    private TextView salesCustomerCityText;
    private TextView orderStatusText, orderIdText, orderDateText, customerNameLabel,
            orderItemQtyText, orderItemRateText, totalText, commentText, noteText, discountText, shippingText,
            taxText, grandTotalText, weightText, volumeText, billingAddressView, shippingAddressView, dueDateText,
            billingAddressLabel, shippingAddressLabel, phoneNumberText;
    private LinearLayout discountLayout, shippingLayout, taxLayout, grandTotalLayout, totalWeightLayout, totalVolumeLayout,
            phoneNumberLayout, salesCustomerCityLayout, orderCommentLayout, deliveryDateLayout;
    private RecyclerView orderItemsView;
    private RecyclerView orderTaxesView;
    private CardView billingAddressCard, shippingAddressCard, billingAddressCardView,
            shippingAddressCardView, orderTotalCard;
    private RelativeLayout qtyLayout, buttonLayout, editButtonLayout;
    private Button copyOrdersOnButton, copyOrderButton;
    private BusinessDatabaseHelper orderHelper;
    private CartPreferences salesOrderDatabase;
    private AppUtils formatter;
    private ProductAttributeManager productAttributeStore;
    /**
     * Replaced on every getDescriptionAttribute call with the attributes of the item being
     * rendered; it carries nothing from one item to the next.
     */
    private ArrayList<ProductAttribute> itemAttributes = new ArrayList<>();
    private CoordinatorLayout coordinatorLayout;
    private String orderDate;
    /**
     * Filled from getAdvance. A value of 0 means the order has no number of its own: labels and
     * file names then fall back to orderId, and updateButtonVisibility shows the edit-layout
     * buttons. It is unboxed in several comparisons, so it must be set before they run.
     */
    private Integer orderNumber;
    private InvoiceDetails order;
    private CustomField billingAddressDetails;
    private CustomField shippingAddressDetails;
    /**
     * Filled from getDueDays and used as the key for the item, tax-summary, label and delete
     * queries, and as the fallback display number.
     */
    private Integer orderId;
    private String deliveryDate;
    private String orderNote;
    private String customerNameText;
    /**
     * The two file names start empty and are set by the share listeners from the export return
     * values; the snackbar actions read them later, at click time, to rebuild the file path.
     */
    private String currencySymbol, pdfFileName = "", totalQuantity,
            grandTotal, excelFileName = "", totalVolume, stockStatus, orderStatus;
    /**
     * Word tables for numberToWords, loaded from string array resources in loadStringArrays.
     * appendTwoDigitWords and numberToWords index them directly: onesNames and teensNames with 0
     * to 9, tensNames with 0 to 7 and scaleNames with 0 to 3, so each array must hold at least
     * that many entries.
     */
    private String[] onesNames;
    private String[] teensNames;
    private String[] tensNames;
    private String[] scaleNames;
    /**
     * Buffer that numberToWords clears and appendWord prepends into; each numberToWords call
     * replaces its previous content, so a caller must take the returned string before the next
     * call.
     */
    private String amountInWords;
    private String customerName, totalWeight, totalAmount;
    /**
     * Address lines built by showBillingAddress and showShippingAddress for the screen. The
     * spreadsheet row builders, addContactRow through addBillingDetailRow, assign these same
     * fields while they fill cells, so shareAsText sends whatever the most recent of these writers
     * left.
     */
    private String billingAddressText = "", shippingAddressText = "";
    private String taxAmount, taxValue, shippingAmount, shippingValue, discountAmount, discountValue;
    /**
     * Tax and discount summaries loaded once with the order; the on-screen totals list and
     * shareAsText read this list, while buildTaxTable and addSubtotalRowHelper query the summaries
     * again.
     */
    private ArrayList<BusinessProfile> orderTaxes;
    private SpreadsheetExporter orderDatabase;
    /**
     * Replaced in initServices by the settings loaded from the database; its flags decide whether
     * prices, amounts, quantity and volume are shown or shared, and its header text heads the PDF.
     */
    private PrintSettings printSettings = null;
    /**
     * Supplies the language code that getFontPath maps to a font file.
     */
    private LanguagePreferences languageSettings;

    /**
     * Builds the on-screen shipping address from the parts in the order extra1, extra2, extra4,
     * the looked-up name of extra3, extra5, joined with ", " by joinAddressPart. A null
     * shippingAddressDetails hides the card; otherwise updateShippingAddressVisibility hides it
     * again when the joined text is blank.
     */
    private void showShippingAddress() {
        // Cleared first so a repeated call starts fresh instead of appending to earlier text.
        shippingAddressText = "";

        if (shippingAddressDetails != null) {
            shippingAddressText = joinAddressPart(shippingAddressDetails.getExtra1(), shippingAddressText);
            shippingAddressText = joinAddressPart(shippingAddressDetails.getExtra2(), shippingAddressText);
            shippingAddressText = joinAddressPart(shippingAddressDetails.getExtra4(), shippingAddressText);
            // extra3 goes through lookupCodeName, so a matching code is shown by its paired name
            // and any other value is shown as stored.
            shippingAddressText = joinAddressPart(lookupCodeName(shippingAddressDetails.getExtra3()), shippingAddressText);
            shippingAddressText = joinAddressPart(shippingAddressDetails.getExtra5(), shippingAddressText);

            // The card label shows getBuyerState, the same value used as the customer name.
            shippingAddressLabel.setText(order.getBuyerState());
            updateShippingAddressVisibility();
        } else {
            shippingAddressCard.setVisibility(View.GONE);
        }
    }

    /**
     * Text that trims to nothing hides the card; otherwise the card is shown with the joined text.
     */
    private void updateShippingAddressVisibility() {
        if (shippingAddressText.trim().equals("")) {
            shippingAddressCard.setVisibility(View.GONE);
        } else {
            shippingAddressCard.setVisibility(View.VISIBLE);
            shippingAddressView.setText(shippingAddressText);
        }
    }

    /**
     * Billing twin of showShippingAddress: same part order, same ", " joining, same label and
     * hiding rules, writing billingAddressText and the billing card.
     */
    private void showBillingAddress() {
        billingAddressText = "";

        if (billingAddressDetails != null) {
            billingAddressText = joinAddressPart(billingAddressDetails.getExtra1(), billingAddressText);
            billingAddressText = joinAddressPart(billingAddressDetails.getExtra2(), billingAddressText);
            billingAddressText = joinAddressPart(billingAddressDetails.getExtra4(), billingAddressText);
            billingAddressText = joinAddressPart(lookupCodeName(billingAddressDetails.getExtra3()), billingAddressText);
            billingAddressText = joinAddressPart(billingAddressDetails.getExtra5(), billingAddressText);

            billingAddressLabel.setText(order.getBuyerState());
            updateBillingAddressVisibility();
        } else {
            billingAddressCard.setVisibility(View.GONE);
        }
    }

    /**
     * Same blank test as the shipping card: text that is only spaces hides the card.
     */
    private void updateBillingAddressVisibility() {
        if (billingAddressText.trim().equals("")) {
            billingAddressCard.setVisibility(View.GONE);
        } else {
            billingAddressCard.setVisibility(View.VISIBLE);
            billingAddressView.setText(billingAddressText);
        }
    }

    /**
     * The ship-port value holds the phone number here. Null, "0" and an empty string count as no
     * phone and hide the row.
     */
    private void showPhoneNumber() {
        if (order.getShipPort() != null && !order.getShipPort().equals("0") && !order.getShipPort().equals("")) {
            phoneNumberText.setText(String.valueOf(order.getShipPort()));
            phoneNumberLayout.setVisibility(View.VISIBLE);
        } else {
            phoneNumberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The getBankAccount value is shown in the city row; null or an empty string hides the row.
     */
    private void showSalesCustomerCity() {
        if (order.getBankAccount() != null && !order.getBankAccount().equals("")) {
            salesCustomerCityText.setText(order.getBankAccount());
            salesCustomerCityLayout.setVisibility(View.VISIBLE);
        } else {
            salesCustomerCityLayout.setVisibility(View.GONE);
        }
    }

    private void showStatus() {
        // The test groups as (not null and empty) or null, so a null status and an empty status
        // both display as "Open"; any other text is shown as stored.
        if (orderStatus != null && orderStatus.equals("") || orderStatus == null) {
            orderStatusText.setText("Open");
        } else {
            orderStatusText.setText(orderStatus);
        }
    }

    /**
     * Does nothing unless the arguments carry "order_id". The record and its tax summaries are
     * loaded by that id, loadOrderFields copies the record into fields, the address rows keyed by
     * getDueDays replace the record's items, and only then does loadAddresses read those items and
     * populateViews fill the screen. Running loadAddresses before setItems would make it read the
     * items as first loaded instead of the address rows.
     */
    private void loadOrderFromArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("order_id")) {
                order = new InvoiceDetails();
                order = orderDatabase.findRecord(bundle.getInt("order_id"));
                orderTaxes = orderDatabase.loadSummaries(bundle.getInt("order_id"));

                loadOrderFields();
                // When the address query returns null the items loaded with the record are kept;
                // the query runs a second time to fetch the list it stores.
                if (orderDatabase.getOrderAddresses(order.getDueDays().intValue()) != null) {
                    order.setItems(orderDatabase.getOrderAddresses(order.getDueDays().intValue()));
                }

                loadAddresses();
                populateViews();
            }
        }
    }

    /**
     * Each field takes exactly one getter of the record; this pairing is what the view methods
     * read, for example totalAmount from getShipToState, grandTotal from getQrCode and
     * currencySymbol from getAckNumber. The export and share methods call the same getters
     * directly rather than reading these fields, so a change to the pairing has to be made in both
     * places.
     */
    private void loadOrderFields() {
        orderId = order.getDueDays();
        orderNumber = order.getAdvance();
        deliveryDate = order.getBuyerAddress();
        orderDate = order.getBuyerName();
        customerName = order.getBuyerState();
        totalWeight = order.getShipToAddress();
        orderNote = order.getDispatchPlace();
        currencySymbol = order.getAckNumber();
        customerNameText = order.getBuyerState();
        totalQuantity = order.getShipToPin();
        totalAmount = order.getShipToState();
        taxAmount = order.getAckDate();
        taxValue = order.getIrn();
        grandTotal = order.getQrCode();
        shippingAmount = order.getDistance();
        shippingValue = order.getTransporter();
        discountAmount = order.getTransporterId();
        discountValue = order.getTransDocNo();
        totalVolume = order.getExportPort();
        orderStatus = order.getNotesText();
        stockStatus = order.getDispatchState();
    }

    /**
     * Picks the billing and shipping rows out of the order's items by the tag in getExtra6:
     * "billing" and "shipping" set one side, "billingShippingSame" sets both to the same row, and
     * other tags are skipped. Both sides start as fresh CustomField objects, so they are non-null
     * afterwards even when no row matches, and a later matching row replaces an earlier one. A
     * null tag throws NullPointerException from the string switch.
     */
    private void loadAddresses() {
        billingAddressDetails = new CustomField();
        shippingAddressDetails = new CustomField();

        ArrayList<CustomField> lineItems = order.getItems();
        // A null or empty item list returns here with both sides left as the fresh objects created
        // above.
        if (lineItems == null || lineItems.size() <= 0) {
            return;
        }

        for (int i = 0; i < lineItems.size(); i++) {
            String addressType = lineItems.get(i).getExtra6();

            switch (addressType) {
                case "billing":
                    billingAddressDetails = lineItems.get(i);
                    break;
                case "shipping":
                    shippingAddressDetails = lineItems.get(i);
                    break;
                case "billingShippingSame":
                    billingAddressDetails = lineItems.get(i);
                    shippingAddressDetails = lineItems.get(i);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs an attached activity. STRINGS_ONE fills onesNames, STRINGS_TWO fills scaleNames,
     * STRINGS_THREE fills teensNames and STRINGS_FOUR fills tensNames; numberToWords depends on
     * exactly this pairing.
     */
    private void loadStringArrays() {
        onesNames = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        scaleNames = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        teensNames = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        tensNames = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
    }

    /**
     * Must run after initButtons has found the buttons; every button is routed to this fragment's
     * onClick.
     */
    private void registerClickListeners() {
        shareOrdersButton.setOnClickListener(this);
        deleteOrdersButton.setOnClickListener(this);
        shareOrdersEditButton.setOnClickListener(this);
        deleteOrdersEditButton.setOnClickListener(this);
        editOrderButton.setOnClickListener(this);
        copyOrdersOnButton.setOnClickListener(this);
        copyOrderButton.setOnClickListener(this);
    }

    /**
     * Fills the screen from the fields copied in loadOrderFields, and rebuilds billingAddressText
     * and shippingAddressText through the address methods. showUnitPrice and showTotalQuantity
     * both set qtyLayout, and showTotalQuantity runs later, so its rule decides the quantity row's
     * final visibility.
     */
    private void populateViews() {
        showStatus();
        showSalesCustomerCity();
        showPhoneNumber();
        showBillingAddress();
        showShippingAddress();
        showTotalLabel();
        showWeight();
        showVolume();
        showUnitPrice();
        showGrandTotal();
        showTotalQuantity();
        // The customer name comes from getBuyerState through customerNameText.
        customerNameLabel.setText(customerNameText);
        showOrderNumber();
        showOrderDate();
        showDeliveryDate();
        showNote();
        loadProductItems();
        showOrderTaxes();
    }

    /**
     * Asks for confirmation before deleting; the id passed is getDueDays, the same key the item
     * queries use.
     */
    private void showDeleteDialog() {
        AlertDialog dialog = buildDeleteDialog(order.getDueDays());
        dialog.show();
    }

    /**
     * Writes the order into a new .xls file under the app's sales-order folder, then offers it
     * through a share chooser. Rows are fixed: title at 0, order id, date, delivery and status at
     * 1 to 3, section titles at 5, customer name at 6, contact, GSTIN and address parts at 7 to
     * 11, column headers at 13, products from 14, then totals, amount in words, comment and
     * thank-you below. It returns the chosen file name; on IOException the name chosen so far is
     * still returned after the failure toast.
     */
    private String exportExcel() {
        String fileName = "";
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            File sheetFolder = new File(sdcard, orderDatabase.ensureAppFolder());
            File itemsFolder = new File(sheetFolder, orderDatabase.ensureSalesOrderFolder());

            // The file name is "SalesOrder", the current long date, "#", then orderNumber, or
            // orderId when orderNumber is 0.
            String currentDate = new AppUtils(MainActivity.instance).getCurrentLongDate();
            if (orderNumber == 0) {
                fileName = "SalesOrder" + currentDate + "#" + orderId + ".xls";
            } else {
                fileName = "SalesOrder" + currentDate + "#" + orderNumber + ".xls";
            }

            File file = new File(itemsFolder, fileName);
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);

            int counter = 1;
            // Picks the first unused name by appending a counter. These retry names put a space
            // after "SalesOrder" while the first name has none, so with order 12 already saved the
            // next try is "SalesOrder <date>#12(1).xls", then "(2)", and so on.
            while (file.exists()) {
                if (orderNumber == 0) {
                    fileName = "SalesOrder " + currentDate + "#" + orderId + "(" + counter + ").xls";
                } else {
                    fileName = "SalesOrder " + currentDate + "#" + orderNumber + "(" + counter + ").xls";
                }
                file = new File(itemsFolder, fileName);
                counter++;
            }

            // Opening and closing a writer creates the file empty; the stream opened next writes
            // the workbook over it.
            FileWriter fileWriter = new FileWriter(file);

            BufferedWriter writer = new BufferedWriter(fileWriter);
            writer.close();

            Log.d("Check1", "Check");
            FileOutputStream exportStream = new FileOutputStream(file);

            Log.d("Check2", "Check");
            // HSSFWorkbook writes the binary .xls format, matching the extension and the MIME type
            // that openExcel sets.
            org.apache.poi.hssf.usermodel.HSSFWorkbook workbook = new org.apache.poi.hssf.usermodel.HSSFWorkbook();

            Log.d("Check3", "Check");
            org.apache.poi.hssf.usermodel.HSSFSheet sheet = workbook.createSheet("new Sheet");

            Log.d("Check4", "Check");
            // One font object is passed to most of the styles below, so changing it changes every
            // cell styled with them.
            org.apache.poi.hssf.usermodel.HSSFFont boldFont = createFontStyle(workbook);
            Log.d("Check5", "Check");
            org.apache.poi.hssf.usermodel.HSSFCellStyle style1 = createAlignStyle(workbook, boldFont);
            Log.d("Check6", "Check");
            org.apache.poi.hssf.usermodel.HSSFCellStyle style2 = createStyleWithFont(workbook, boldFont);
            Log.d("Check7", "Check");
            org.apache.poi.hssf.usermodel.HSSFCellStyle style9 = createTotalStyle(workbook);
            Log.d("Check9", "Check");
            org.apache.poi.hssf.usermodel.HSSFCellStyle style8 = createCenteredBorderedStyle(workbook, boldFont);
            org.apache.poi.hssf.usermodel.HSSFCellStyle style5 = createBoldStyle(workbook, boldFont);
            Log.d("Check12", "Check");
            org.apache.poi.hssf.usermodel.HSSFCellStyle style7 = createCellStyle(workbook, boldFont);
            Log.d("Check11", "Check");
            org.apache.poi.hssf.usermodel.HSSFCellStyle style6 = createSmallStyle(workbook, boldFont);
            Log.d("Check10", "Check");
            org.apache.poi.hssf.usermodel.HSSFCellStyle style10 = createTaxStyle(workbook);
            Log.d("Check123", "Check");
            org.apache.poi.hssf.usermodel.HSSFCellStyle style11 = createStyle(workbook, (short) 3);
            Log.d("Check45", "Check");

            // Arguments are positional: the caller's style10 lands in the parameter named style6
            // and the caller's style6 in the one named style10.
            addTotalsHeaderRows(sheet, style1, style2, style10, style6);
            Log.d("Check48", "Check");
            // Row 7 is split into three blocks, columns 0 to 2, 3 to 5 and 6 to 8, so the
            // customer, billing and shipping values written at columns 0, 3 and 6 each span three
            // columns; addContactRow merges rows 8 to 12 the same way.
            addMergeRegions(sheet,
                    new org.apache.poi.ss.util.CellRangeAddress(7, 7, 0, 2),
                    new org.apache.poi.ss.util.CellRangeAddress(7, 7, 3, 5),
                    new org.apache.poi.ss.util.CellRangeAddress(7, 7, 6, 8));
            Log.d("Check67", "Check");
            // Rows 7 to 11 hold the address parts in the same order as the screen text, extra1,
            // extra2, extra4, the looked-up extra3 and extra5, in columns 3 for billing and 6 for
            // shipping, with the phone and GSTIN in column 0 of rows 7 and 8.
            addContactRow(sheet, style10);
            Log.d("Check89", "Check");
            addGstinRow(sheet, style10);
            Log.d("Check65", "Check");
            addShippingDetailRow(sheet, style10);
            Log.d("Check78", "Check");
            addBillingAddressRow(sheet, style10);
            Log.d("Check75", "Check");
            addBillingDetailRow(sheet, style10);
            Log.d("Check56", "Check");
            // Header row 13, whose columns match what addProductRows writes; the product-name
            // header spans columns 1 to 3.
            addItemsHeaderRow(sheet, style5, style10, style7, style8);
            Log.d("Check", "Check");
            // Returns the index after the last product row: three items fill rows 14, 15 and 16
            // and the call returns 17.
            int productRowEnd = addProductRows(sheet, style9, style10, style11);
            Log.d("Check", "Check");
            // Leaves one blank row under the products; with three items the totals start at row
            // 18.
            int rowCounter = productRowEnd + 1;
            Log.d("Check", "Check");
            String totalPrice = order.getShipToState();
            // A subtotal of "0" or "0.00" means no priced lines, so only the comment and thank-you
            // rows are written.
            if (!totalPrice.equals("0.00") && !totalPrice.equals("0")) {
                addTotalsSection(sheet, style1, style2, style5, style7, style10, style11, rowCounter, totalPrice);
            } else {
                int commentRowEnd;
                // A comment counts only when its trimmed text is neither empty nor the literal
                // "null"; it goes one row below rowCounter.
                if (!order.getDispatchPlace().trim().equals("") && !order.getDispatchPlace().trim().equals("null")) {
                    commentRowEnd = addCommentRow(sheet, style10, style5, style11, rowCounter + 1);
                } else {
                    commentRowEnd = rowCounter + 1;
                }
                // The thank-you row sits two rows below the comment row, or below the row the
                // comment would have taken.
                addThankYouRow(sheet, style1, commentRowEnd + 2);
            }

            // Row 3 columns 6 to 8 hold the status when a delivery date has pushed it down a row;
            // see addOrderIdRow.
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(3, 3, 6, 8));
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(2, 2, 0, 1));

            // Remaining merges for the title, the order rows, the section-title row and the
            // customer-name row.
            addHeaderRows(sheet);

            Log.d("Check64", "Check");
            // writeWorkbook also closes the stream, which must happen before the file is scanned
            // and shared.
            writeWorkbook(workbook, exportStream);
            // The media scan makes the new file visible to other apps browsing shared storage.
            MediaScannerConnection.scanFile(MainActivity.instance,
                    new String[]{file.toString()}, null, null);

            // Sharing goes through a FileProvider content URI, since current Android throws
            // FileUriExposedException when a raw file URI leaves the app in an intent.
            Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(getString(R.string.application_excel));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.shareExcelusing_excel)));
            Log.d("Check654", "Check");
        } catch (IOException e) {
            Log.d("file is created", "" + e);
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
        return fileName;
    }

    /**
     * The snackbar stays until dismissed. Its View action rebuilds the path from the app folder,
     * the PDF folder and pdfFileName at click time, so it opens whatever file name the field holds
     * then.
     */
    private void showPdfSavedSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                pdfFileName + " is Saved",
                Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File pdfFile;
                        File sdcard = Environment.getExternalStorageDirectory();

                        File FolderSheet = new File(sdcard, orderDatabase.ensureAppFolder());
                        File FolderTotal = new File(FolderSheet, orderDatabase.getPdfFolderName());

                        pdfFile = new File(FolderTotal, pdfFileName);
                        Uri myUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", pdfFile);
                        openPdf(myUri);
                    }
                });
        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();
    }

    /**
     * Same as the PDF snackbar but for the spreadsheet: the path is rebuilt from the sales-order
     * folder used by exportExcel and from excelFileName at click time.
     */
    private void showExcelSavedSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                excelFileName + " is Saved",
                Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File sheet;
                        File partyOrder;
                        File user = Environment.getExternalStorageDirectory();

                        sheet = new File(user, orderDatabase.ensureAppFolder());
                        partyOrder = new File(sheet, orderDatabase.ensureSalesOrderFolder());

                        partyOrder = new File(partyOrder, excelFileName);
                        Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", partyOrder);
                        openExcel(uri);
                    }
                });
        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();
    }

    /**
     * Adds the separator ", " only when text already exists, so the first part has no leading
     * comma. Example: "" plus "A" gives "A", then "A" plus "B" gives "A, B". A part the empty
     * address never had (null) leaves the text as it is.
     */
    private String joinAddressPart(String addressPart, String existingText) {
        if (addressPart == null) return existingText;
        // The trim means text holding only spaces counts as empty and is replaced rather than
        // extended. An empty but non-null part is still joined, so "A" followed by "" gives "A, ".
        return !existingText.trim().equals("") ? existingText + ", " + addressPart : addressPart;
    }

    /**
     * Newline-joined addresses for the PDF customer table, built from the same parts in the same
     * order as the screen text. Unlike the screen text, combineAddressLines skips null and blank
     * parts: extra1 "12 Main St", extra2 "" and extra4 "Pune" give "12 Main St\nPune". A null
     * details object leaves that side empty.
     */
    private Pair<String, String> buildAddressPair() {
        String billing = "";
        String shipping = "";

        if (billingAddressDetails != null) {
            billing = combineAddressLines(billingAddressDetails.getExtra1(), "");
            billing = combineAddressLines(billingAddressDetails.getExtra2(), billing);
            billing = combineAddressLines(billingAddressDetails.getExtra4(), billing);
            // lookupCodeName returns null for a null extra3, and combineAddressLines then skips
            // it.
            billing = combineAddressLines(lookupCodeName(billingAddressDetails.getExtra3()), billing);
            billing = combineAddressLines(billingAddressDetails.getExtra5(), billing);
        }

        if (shippingAddressDetails != null) {
            shipping = combineAddressLines(shippingAddressDetails.getExtra1(), "");
            shipping = combineAddressLines(shippingAddressDetails.getExtra2(), shipping);
            shipping = combineAddressLines(shippingAddressDetails.getExtra4(), shipping);
            shipping = combineAddressLines(lookupCodeName(shippingAddressDetails.getExtra3()), shipping);
            shipping = combineAddressLines(shippingAddressDetails.getExtra5(), shipping);
        }

        return new Pair<>(billing, shipping);
    }

    /**
     * Writes the order as a PDF into the totals folder and opens a share chooser. It returns the
     * file name chosen, or an empty string when writing fails.
     */
    private String exportPdf() {
        String fileName = "";

        try {
            Document document = new Document();

            File sdcard = Environment.getExternalStorageDirectory();

            // The font file follows the app language; fonts are embedded with the Identity-H
            // encoding so the characters of that language can be drawn.
            String fontPath = getFontPath();
            // The weights do not follow the names: boldFont is Font.NORMAL at 13 pt, normalFont is
            // Font.BOLD at 13 pt, and itemFont is Font.NORMAL at 12 pt.
            Font boldFont = FontFactory.getFont(fontPath, "Identity-H", true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font itemFont = FontFactory.getFont(fontPath, "Identity-H", true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font normalFont = FontFactory.getFont(fontPath, "Identity-H", true, 13, Font.BOLD, BaseColor.DARK_GRAY);

            File sheetFolder = new File(sdcard, orderDatabase.ensureAppFolder());
            File totalsFolder = new File(sheetFolder, orderDatabase.getPdfFolderName());

            String currentDate = new AppUtils(MainActivity.instance).getCurrentLongDate();
            // Same naming and collision scheme as exportExcel, but with the .pdf extension and the
            // PDF folder.
            if (orderNumber == 0) {
                fileName = "SalesOrder" + currentDate + "#" + orderId + ".pdf";
            } else {
                fileName = "SalesOrder" + currentDate + "#" + orderNumber + ".pdf";
            }

            File file = new File(totalsFolder, fileName);

            int counter = 1;
            while (file.exists()) {
                if (orderNumber == 0) {
                    fileName = "SalesOrder " + currentDate + "#" + orderId + "(" + counter + ").pdf";
                } else {
                    fileName = "SalesOrder " + currentDate + "#" + orderNumber + "(" + counter + ").pdf";
                }
                file = new File(totalsFolder, fileName);
                counter++;
            }

            // Built-in Times Roman rather than the language font; it is used only for the optional
            // header text.
            Font partyFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);

            // The writer must be attached before open(). A FileNotFoundException raised here when
            // the file cannot be created reaches the storage-permission toast below.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            Font headingFont = FontFactory.getFont(fontPath, "Identity-H", true, 12, Font.BOLD, BaseColor.BLACK);

            // The header paragraph is added only when the print settings carry non-empty header
            // text, which needs printSettings already loaded by initServices.
            if (printSettings.getHeaderText() != null && !printSettings.getHeaderText().equals("")) {
                Paragraph partyParagraph = new Paragraph(printSettings.getHeaderText(), partyFont);
                partyParagraph.setAlignment(Element.ALIGN_CENTER);
                document.add(partyParagraph);
            }

            // Arguments are positional: itemFont lands in the parameter named normalFont, and
            // normalFont in the one named normalFont1.
            addPdfSections(document, boldFont, itemFont, normalFont, headingFont);

            // Closing finishes and flushes the PDF; the file is shared only after that.
            document.close();

            String successMessage = fileName + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), successMessage, Toast.LENGTH_SHORT).show();
            Log.d("document", "document");

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", file);
            shareIntent.setType(getString(R.string.application_pdf));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.sharePdfusing_pdf)));
        } catch (DocumentException e) {
            e.printStackTrace();
            fileName = "";
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileName = "";
            Toast.makeText(getActivity(), getActivity().getString(R.string.storage_permission), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            fileName = "";
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
        return fileName;
    }

    /**
     * Builds the right-aligned totals block of the PDF, two columns at 45 % width with 6:4 widths.
     * It sums the values of "TAX" summaries and keeps the last "Discount" value, then picks rows:
     * with a currency symbol and non-zero tax it lists subtotal, discount, each tax and the grand
     * amount; with a symbol and zero tax it lists the discount and then the grand amount, or the
     * total when getQrCode is "0"; without a symbol only the total. A subtotal of "0" leaves the
     * table empty.
     */
    private PdfPTable buildTaxTable() {
        PdfPTable taxTable = new PdfPTable(2);
        try {
            taxTable.setWidthPercentage(45);
            taxTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

            int[] width1 = {6, 4};
            taxTable.setWidths(width1);

            ArrayList<BusinessProfile> tax = orderDatabase.loadSummaries(orderId.intValue());
            String totalPrice = order.getShipToState();
            if (!totalPrice.equals("0")) {

                Double finalTax = 0.0;
                String finalDiscountValue = "";
                if (tax.size() > 0) {
                    for (int i = 0; i < tax.size(); i++) {
                        // Summary keys come from getGstin and values from getState. Example:
                        // "TAX:CGST" 9, "TAX:SGST" 9 and a discount key with 5 give finalTax 18
                        // and finalDiscountValue "5", so the rows are subtotal, discount 5, CGST
                        // 9, SGST 9 and the grand amount. A value that is not a number makes
                        // Double.valueOf throw NumberFormatException, which the DocumentException
                        // catch does not handle.
                        if (tax.get(i).getGstin().contains("TAX")) {
                            String res = tax.get(i).getState();
                            finalTax = finalTax + Double.valueOf(res);
                        } else if (tax.get(i).getGstin().contains("Discount")) {
                            // When several discount summaries exist only the last one is kept.
                            finalDiscountValue = tax.get(i).getState();
                        }
                    }
                }
                String fontPath = getFontPath();
                Font boldFont = FontFactory.getFont(fontPath, "Identity-H", true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
                // This fixed font asset, independent of language, is used for the currency-symbol
                // part of each amount cell, while the language font draws the digits.
                Font normalFont = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
                Font boldFont1 = FontFactory.getFont(fontPath, "Identity-H", true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
                Font normalFont1 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 14, Font.NORMAL, BaseColor.DARK_GRAY);

                PdfPCell totalCell;
                if (order.getAckNumber() != null && !order.getAckNumber().equals("")) {
                    // finalTax exactly 0.0 means no tax summaries, so the subtotal and per-tax
                    // rows are skipped.
                    if (!finalTax.equals(0.0)) {
                        if (totalPrice != null && !totalPrice.equals("0")) {
                            taxTable.addCell(createBoldCell(getString(R.string.sub_total_share), Element.ALIGN_LEFT));
                            addAmountCell(taxTable, totalPrice, boldFont, normalFont);
                        }
                        if (finalDiscountValue != null && !finalDiscountValue.equals("") && !finalDiscountValue.equals("0")) {
                            taxTable.addCell(createBoldCell(getString(R.string.discount_share), Element.ALIGN_LEFT));
                            addAmountCell(taxTable, finalDiscountValue, boldFont, normalFont);
                        }
                        for (int i = 0; i < tax.size(); i++) {
                            if (tax.get(i).getGstin().contains("TAX")) {
                                String key = tax.get(i).getGstin();
                                // The label is the text after the first ":": "TAX:CGST 9%" gives
                                // "CGST 9%", and a key without ":" is kept whole because indexOf
                                // returns -1.
                                String finalKey = key.substring(tax.get(i).getGstin().indexOf(":") + 1, key.length());
                                Log.d("finalKey", "::" + finalKey);
                                if (finalTax != null && !finalTax.equals("0")) {
                                    finalTax = finalTax + Double.valueOf(tax.get(i).getState());
                                    taxTable.addCell(createBoldCell(finalKey, Element.ALIGN_LEFT));
                                    addAmountCell(taxTable, tax.get(i).getState(), boldFont, normalFont);
                                }
                            }
                        }
                        // The grand-amount label carries both top and bottom rules, and
                        // addGrandAmountRow prints getQrCode as stored, without formatPrice.
                        taxTable.addCell(createGrandAmountCell(getString(R.string.grand_amount_share), 1.0f, 1.0f));
                        addGrandAmountRow(taxTable, boldFont1, normalFont1);
                        return taxTable;
                    }
                    if (finalDiscountValue != null && !finalDiscountValue.equals("") && !finalDiscountValue.equals("0")) {
                        taxTable.addCell(createBoldCell(getString(R.string.discount_share), Element.ALIGN_LEFT));
                        addAmountCell(taxTable, finalDiscountValue, boldFont, normalFont);
                    }
                    if (order.getQrCode() != null && !order.getQrCode().equals("0")) {
                        taxTable.addCell(createGrandAmountCell(getString(R.string.grand_amount_share), 1.0f, 1.0f));
                        addGrandAmountRow(taxTable, boldFont1, normalFont1);
                        return taxTable;
                    }
                    // A plain total label gets only a bottom rule.
                    totalCell = createGrandAmountCell(getString(R.string.total_amount), 0.0f, 1.0f);
                } else {
                    totalCell = createGrandAmountCell(getString(R.string.total_amount), 0.0f, 1.0f);
                }
                taxTable.addCell(totalCell);
                addTotalCell(taxTable, boldFont1, normalFont1, totalPrice);
            }
        } catch (DocumentException e) {
        }
        return taxTable;
    }

    /**
     * Maps the language code to a font file read from the assets path: "hi" and "bn" share one
     * file, "ko" gets a CJK font file, and every other code gets a third file. Every PDF font
     * built from this path follows the app language.
     */
    private String getFontPath() {
        String selected = languageSettings.getLanguage();
        Log.d("selected", "" + selected);
        if (selected.equals("hi") || selected.equals("bn")) {
            return "assets/FreeSans.ttf";
        } else if (selected.equals("ko")) {
            return "assets/NotoSansCJKsc-Regular.otf";
        } else {
            return "assets/arial.ttf";
        }
    }

    /**
     * Builds the plain-text version of the order and hands it to the share chooser. The text runs:
     * "#" plus the number, order date, optional delivery date, customer, phone unless "0", the two
     * address texts, one line per product, the totals block when showAmounts is on, total
     * quantity, optional volume and the comment. Product lines come from getOrderItemDetails,
     * while the exports use getOrderItemsByRateDesc.
     */
    private void shareAsText() {
        String orderString;
        // orderNumber 0 falls back to orderId, so an unnumbered order with id 42 starts with
        // "#42".
        if (orderNumber == 0) {
            orderString = "" + "#";
            orderString = orderString + orderId;
        } else {
            orderString = "" + "#";
            orderString = orderString + orderNumber;
        }

        Log.d("", "" + order.getAckNumber());

        String output = orderString + "\n";
        String orderDate = order.getBuyerName();
        output = output + getActivity().getString(R.string.order_date_collon) + formatter.toMonthDate(orderDate);

        if (order.getBuyerAddress() != null && !order.getBuyerAddress().equals("")) {
            String deliveryDate = order.getBuyerAddress();
            output = output + "\n" + getActivity().getString(R.string.delivery_date_collon) + deliveryDate + "\n";
        }

        String customerName = order.getBuyerState();
        output = output + "\n" + getActivity().getString(R.string.customer_field) + customerName + "\n";

        if (!order.getShipPort().equals("0")) {
            String phoneNumber = String.valueOf(order.getShipPort());
            output = output + "\n" + getActivity().getString(R.string.contact_no) + phoneNumber + "\n";
        }

        // These address texts are the fields, not rebuilt here; after a spreadsheet export they
        // hold what the row builders last assigned.
        if (!billingAddressText.trim().equals("")) {
            output = output + "\n"
                    + getActivity().getString(R.string.billing_address_order_detail)
                    + " " + billingAddressText + "\n";
        }

        if (!shippingAddressText.trim().equals("")) {
            output = output + "\n"
                    + getActivity().getString(R.string.shipping_address_order_detail)
                    + " " + shippingAddressText + "\n";
        }

        ArrayList<LineItem> items = new ArrayList<LineItem>();
        items = orderHelper.getOrderItemDetails(orderId);

        if (items.size() > 0) {
            output = output + "\n" + getString(R.string.order_products) + "\n";
            output = output + "\n";
            for (int i = 0; i < items.size(); i++) {
                // Each line reads the name from getUnit, quantity from getDiscount, price from
                // getPrice, line amount from getCategory and unit name from getLabel, the same
                // pairing the exports use.
                String productName = items.get(i).getUnit();
                Double quantity = items.get(i).getDiscount();
                Double price = items.get(i).getPrice();
                String amount = items.get(i).getCategory();
                String unitName = items.get(i).getLabel();

                // With the US-locale DecimalFormat, whole numbers have no decimal point but
                // thousands are grouped. The commas are stripped below, so 1234.5 is printed as
                // "1234.5" and not "1,234.5".
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                df.setDecimalSeparatorAlwaysShown(false);

                // A line with no stored amount gets quantity times price: 3 at 12.5 gives "37.5".
                if (amount == null) {
                    amount = df.format(Double.valueOf(quantity.doubleValue() * price.doubleValue()));
                }

                String qty = df.format(quantity);
                String unit = df.format(price);

                if (qty.contains(",")) {
                    qty = qty.replace(",", "");
                }

                if (unit.contains(",")) {
                    unit = unit.replace(",", "");
                }
                // A unit price of "0" leaves out the price part, giving "name-qty unit".
                if (!unit.equals("0")) {
                    // With showPrice on, a line reads "name-qty unit@symbol price=symbol amount",
                    // using the order's currency symbol or R.string.Rs when that is empty; with it
                    // off only the raw unit price follows "@".
                    if (printSettings.getShowPrice()) {
                        String currency = order.getAckNumber();
                        if (currency != null && !currency.equals("")) {
                            output = output + productName + "-" + qty + " " + unitName + "@" + currency + " " + formatter.formatPrice(unit) + "=" + currency + " " + formatter.formatPrice(amount) + "\n";
                        } else {
                            output = output + productName + "-" + qty + " " + unitName + "@" + getActivity().getString(R.string.Rs) + " " + formatter.formatPrice(unit) + "=" + getActivity().getString(R.string.Rs) + " " + formatter.formatPrice(amount) + "\n";
                        }
                    } else {
                        output = output + productName + "-" + qty + " " + unitName + "@" + unit + "\n";
                    }
                } else {
                    output = output + productName + "-" + qty + " " + unitName + "\n";
                }
            }
        }

        String totalPrice = order.getShipToState();
        if (totalPrice == null || totalPrice.equals("")) {
            Integer orderId = order.getDueDays();
            orderHelper.getOrderItemDetails(orderId);
        }

        // The totals block is shared only when showAmounts is on, and is skipped for a subtotal of
        // "0".
        if (printSettings.getShowAmounts()) {
            output = output + "\n";

            if (!totalPrice.equals("0")) {
                String tax = order.getAckDate();
                order.getDistance();
                String discountAmountValue = order.getTransporterId();

                // With a currency symbol and non-zero tax the block lists subtotal, discount,
                // every summary in orderTaxes and the grand amount; with zero tax it lists the
                // discount and then the total when getQrCode is null or "0", else the grand
                // amount. Without a symbol only the total is given, prefixed by R.string.Rs.
                if (order.getAckNumber() != null && !order.getAckNumber().equals("")) {
                    if (!tax.equals("0")) {

                        if (totalPrice != null && !totalPrice.equals("0")) {
                            output = output + getActivity().getString(R.string.sub_total_share) + order.getAckNumber() + " " + formatter.formatPrice(totalPrice) + "\n";
                        }
                        if (discountAmountValue != null && !discountAmountValue.equals("") && !discountAmountValue.equals("0")) {
                            output = output + getActivity().getString(R.string.discount_share) + order.getAckNumber() + " " + formatter.formatPrice(discountAmountValue) + "\n";
                        }

                        // Every entry in orderTaxes is printed, with no "TAX" filter as in
                        // buildTaxTable; the label is the text after the first ":".
                        for (int i = 0; i < orderTaxes.size(); i++) {
                            String key = orderTaxes.get(i).getGstin();
                            String finalKey = key.substring(orderTaxes.get(i).getGstin().indexOf(":") + 1, key.length());
                            Log.d("finalKey", "::" + finalKey);

                            if (tax != null && !tax.equals("0")) {
                                tax = tax + Double.valueOf(orderTaxes.get(i).getState());
                                output = output + finalKey + " :" + order.getAckNumber() + " " + formatter.formatPrice(orderTaxes.get(i).getState()) + "\n";
                            }
                        }
                        // The grand amount is printed as stored, without formatPrice.
                        output = output + getActivity().getString(R.string.grand_amount_share) + order.getAckNumber() + " " + order.getQrCode() + "\n";

                    } else {
                        if (discountAmountValue != null && !discountAmountValue.equals("") && !discountAmountValue.equals("0")) {
                            output = output + getActivity().getString(R.string.discount_share) + order.getAckNumber() + " " + formatter.formatPrice(discountAmountValue) + "\n";
                        }

                        if (order.getQrCode() == null || order.getQrCode().equals("0")) {
                            output = output + getActivity().getString(R.string.total_amount) + order.getAckNumber() + " " + formatter.formatPrice(totalPrice) + "\n";
                        } else {
                            output = output + getActivity().getString(R.string.grand_amount_share) + order.getAckNumber() + " " + formatter.formatPrice(order.getQrCode()) + "\n";
                        }
                    }

                } else {
                    output = output + getActivity().getString(R.string.total_amount) + getActivity().getString(R.string.Rs) + " " + formatter.formatPrice(totalPrice) + "\n";
                }
            }
        }
        // Commas are stripped from the total quantity, which is appended only when showQuantity is
        // on.
        String Quantity = order.getShipToPin();
        if (Quantity != null && !Quantity.equals("")) {
            if (Quantity.contains(",")) {
                Quantity = Quantity.replace(",", "");
            }
        } else {
            Integer orderId = order.getDueDays();
            orderHelper.getOrderItemDetails(orderId);
        }

        if (printSettings.getShowQuantity()) {
            output = output + getActivity().getString(R.string.total_qty) + Quantity;
        }

        String Totalweight = order.getShipToAddress();
        if (Totalweight.contains(",")) {
            Totalweight.replace(",", "");
        }

        // Volume is shared with a "Ltr" suffix when showTotal is on and the value is neither empty
        // nor "0".
        String TotalVolume = order.getExportPort();
        if (TotalVolume.contains(",")) {
            TotalVolume = TotalVolume.replace(",", "");
        }

        if (printSettings.getShowTotal() && TotalVolume != null && !TotalVolume.equals("") && !TotalVolume.equals("0")) {
            output = output + "\n" + getActivity().getString(R.string.total_volume) + TotalVolume + "Ltr";
        }

        // The comment is added only when its trimmed text is neither empty nor the literal "null".
        if (!order.getDispatchPlace().trim().equals("") && !order.getDispatchPlace().trim().equals("null")) {
            output = output + "\n" + getActivity().getString(R.string.order_comment) + order.getDispatchPlace().trim() + "\n\n";
        } else {
            output = output + "\n";
        }

        shareOrderText(output);
    }

    /**
     * Writes the thank-you text in column 2 and merges columns 2 to 6 of that row; returns the row
     * it used.
     */
    private int addThankYouRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style4, int rowStart) {
        org.apache.poi.hssf.usermodel.HSSFCell cell6 = sheet.createRow(rowStart).createCell(2);
        cell6.setCellValue(getString(R.string.thank_you));
        cell6.setCellStyle(style4);
        sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowStart, rowStart, 2, 6));

        return rowStart;
    }

    /**
     * Writes one row per item from row 14 in getOrderItemsByRateDesc order: serial number in
     * column 0, name plus description in columns 1 to 3, getRemark in 4, quantity in 5, formatted
     * price in 6, unit label in 7 and formatted amount in 8. The parameters receive the caller's
     * style9, style10 and style11 in that order. Returns the first row after the products, which
     * is 14 for an order with no items.
     */
    private int addProductRows(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style8, org.apache.poi.hssf.usermodel.HSSFCellStyle style11,
                               org.apache.poi.hssf.usermodel.HSSFCellStyle style5) {
        ArrayList<LineItem> items;
        items = new ArrayList<LineItem>();
        items = orderHelper.getOrderItemsByRateDesc(orderId);

        // Product rows start below the header row 13
        int i = 14;
        // Serial numbers start at 1 and are written as text.
        int front = 1;
        String Attributes = "";
        for (int j = 0; j < items.size(); j++) {
            org.apache.poi.hssf.usermodel.HSSFRow row4 = sheet.createRow(i);

            org.apache.poi.hssf.usermodel.HSSFCell cellRow4 = row4.createCell(0);
            cellRow4.setCellValue(String.valueOf(front++));
            cellRow4.setCellStyle(style8);

            org.apache.poi.hssf.usermodel.HSSFCell cellRow4a = row4.createCell(1);
            // An empty description is passed in, so an item with no "Description" attribute gets
            // no description text.
            Attributes = getDescriptionAttribute(items, "", j);
            // When the item has a description it goes on a second line of the same cell.
            if (Attributes != null && !Attributes.equals(""))
                cellRow4a.setCellValue(items.get(j).getUnit() + "\n" + Attributes);
            else
                cellRow4a.setCellValue(items.get(j).getUnit());

            cellRow4a.setCellStyle(style11);
            org.apache.poi.hssf.usermodel.HSSFCell cellRow4b = row4.createCell(4);

            cellRow4b.setCellValue(items.get(j).getRemark());
            cellRow4b.setCellStyle(style5);

            org.apache.poi.hssf.usermodel.HSSFCell cellRow4c = row4.createCell(5);
            // Quantity is written as a number, while price and amount are written as formatted
            // text, so only quantity can be summed in the sheet.
            cellRow4c.setCellValue(items.get(j).getDiscount().doubleValue());
            cellRow4c.setCellStyle(style5);

            org.apache.poi.hssf.usermodel.HSSFCell cellRow4c1 = row4.createCell(6);
            cellRow4c1.setCellValue(formatter.formatPrice(String.valueOf(items.get(j).getPrice())));
            cellRow4c1.setCellStyle(style5);

            String labelName = items.get(j).getLabel();
            // A null unit label becomes an empty string so the cell still gets a value.
            if (labelName == null) {
                labelName = "";
            }
            org.apache.poi.hssf.usermodel.HSSFCell cellRow4c2 = row4.createCell(7);
            cellRow4c2.setCellValue(labelName);
            cellRow4c2.setCellStyle(style5);

            org.apache.poi.hssf.usermodel.HSSFCell cellRow4c3 = row4.createCell(8);
            String amountValue = items.get(j).getCategory();
            cellRow4c3.setCellValue(formatter.formatPrice(amountValue));
            cellRow4c3.setCellStyle(style5);

            // Cells 2 and 3 are created only to carry the style across the merged name range, so
            // every cell the merge covers has the same style.
            row4.createCell(2).setCellStyle(style11);
            row4.createCell(3).setCellStyle(style11);
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(i, i, 1, 3));

            i++;
        }

        return i;
    }

    /**
     * Label in columns 0 to 1 and the comment text in columns 2 to 8 of one row;
     * applyStyleToWideRow styles the cells in between. Returns the row index it was given.
     */
    private int addCommentRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style4, org.apache.poi.hssf.usermodel.HSSFCellStyle style8,
                              org.apache.poi.hssf.usermodel.HSSFCellStyle style5, int rowStart) {
        org.apache.poi.hssf.usermodel.HSSFRow commentRow = sheet.createRow(rowStart);
        org.apache.poi.hssf.usermodel.HSSFCell commentLabelCell = commentRow.createCell(0);
        commentLabelCell.setCellStyle(style8);
        commentLabelCell.setCellValue(getString(R.string.comment));

        org.apache.poi.hssf.usermodel.HSSFCell commentValueCell = commentRow.createCell(2);
        commentValueCell.setCellStyle(style4);
        commentValueCell.setCellValue(order.getDispatchPlace());

        applyStyleToWideRow(style4, commentRow);
        sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowStart, rowStart, 0, 1));
        sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowStart, rowStart, 2, 8));

        return rowStart;
    }

    /**
     * Writes the amount-in-words label in column 0 and the words in columns 2 to 8. With a grand
     * total other than "0": if taxAmount is "0" the words appear only when a discount or shipping
     * amount is present, otherwise only when the grand total contains "."; a grand total of "0"
     * spells the subtotal instead. Example: grand "118.00" with tax present contains "." and gives
     * the words for 118.
     */
    private int addAmountInWordsRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style4, org.apache.poi.hssf.usermodel.HSSFCellStyle style8,
                                    org.apache.poi.hssf.usermodel.HSSFCellStyle style5, int rowStart, String itemPrice, String discount) {
        org.apache.poi.hssf.usermodel.HSSFRow amountRow = sheet.createRow(rowStart);
        org.apache.poi.hssf.usermodel.HSSFCell amountLabelCell = amountRow.createCell(0);
        amountLabelCell.setCellValue(getString(R.string.amount_in_words)
                + "(" + getString(R.string.Rs) + ") : ");

        amountLabelCell.setCellStyle(style8);
        org.apache.poi.hssf.usermodel.HSSFCell amountValueCell = amountRow.createCell(2);
        amountValueCell.setCellStyle(style4);

        applyStyleToWideRow(style4, amountRow);

        String itemPrice2 = order.getQrCode();
        Log.d("order.getCurrenc", "" + order.getAckNumber());
        String shippingValue = order.getDistance();
        if (!itemPrice2.equals("0")) {
            if (taxAmount.equals("0")) {
                if ((discount != null && !discount.equals("") && !discount.equals("0")) || (shippingValue != null && !shippingValue.equals("") && !shippingValue.equals("0"))) {
                    setAmountInWords(amountValueCell, itemPrice2);
                }
            } else {
                if (itemPrice2.contains(".")) {
                    setAmountInWords(amountValueCell, itemPrice2);
                }
            }
        } else {
            // Commas are removed before spelling; setAmountInWords removes them again.
            if (itemPrice.contains(",")) {
                itemPrice = itemPrice.replace(",", "");
            }
            setAmountInWords(amountValueCell, itemPrice);
        }

        sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowStart, rowStart, 2, 8));

        return rowStart;
    }

    private void shareOrderText(String output) {
        shareAsPlainText(output);
    }

    /**
     * Writes the discount, tax and grand-total rows, or a single total row. With a currency
     * symbol, a grand total and non-zero tax, the discount goes at rowStart+1 and each tax at
     * rowStart+2 or +3, advancing rowStart once per tax. Example: rowStart 18, a discount and two
     * taxes give the discount at 19, taxes at 21 and 22, rowStart ending at 20, and, with
     * getTransporterId and getAckDate both set, the grand row at 24. Returns that final rowStart,
     * or 0 when itemPrice is "0".
     */
    private int addSubtotalRowHelper(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style4, org.apache.poi.hssf.usermodel.HSSFCellStyle style8,
                                     org.apache.poi.hssf.usermodel.HSSFCellStyle style5, int rowStart, String itemPrice, org.apache.poi.hssf.usermodel.HSSFCellStyle style9) {
        int totalCounter = 0;
        if (!itemPrice.equals("0")) {

            Double finalTax = 0.0;
            Integer finalKey = 0;
            String finalDiscountValue = "";
            ArrayList<BusinessProfile> tax = orderDatabase.loadSummaries(orderId.intValue());
            if (tax.size() > 0) {
                for (int i = 0; i < tax.size(); i++) {
                    if (tax.get(i).getGstin().contains("TAX")) {
                        String res = tax.get(i).getState();
                        finalTax = finalTax + Double.valueOf(res);
                    } else if (tax.get(i).getGstin().contains("Discount")) {
                        finalDiscountValue = tax.get(i).getState();
                    }
                }
            }

            // Without a currency symbol the plain total row is written instead.
            if (order.getAckNumber() != null && !order.getAckNumber().equals("")) {
                if (order.getQrCode() != null && !order.getQrCode().equals("0")) {

                    if (!finalTax.equals(0.0)) {

                        if (finalDiscountValue != null && !finalDiscountValue.equals("") && !finalDiscountValue.equals("0")) {
                            addDiscountRow(sheet, style8, style5, rowStart, finalDiscountValue, style4);
                        }

                        if (tax.size() > 0) {
                            for (int i = 0; i < tax.size(); i++) {
                                if (tax.get(i).getGstin().contains("TAX")) {
                                    String key = tax.get(i).getGstin();
                                    String finalKey1 = key.substring(tax.get(i).getGstin().indexOf(":") + 1, key.length());
                                    Log.d("finalKey", "::" + finalKey1);

                                    addTaxRow(sheet, style8, style4, style5, rowStart, finalDiscountValue,
                                            finalKey1, order.getAckNumber() + " " + tax.get(i).getState());
                                    rowStart++;
                                }
                            }
                        }
                    }

                    // addGrandTotalRow chooses its own offset from getTransporterId and
                    // getAckDate, not from the summaries read here.
                    addGrandTotalRow(sheet, style4, style8, style5, rowStart);
                    totalCounter = rowStart;
                } else {
                    // Currency symbol but no grand total: a single total row at rowStart.
                    addDiscountTotalRow(sheet, style8, style5, rowStart, itemPrice, style4);
                    totalCounter = rowStart;
                }
            } else {
                addTotalRow(sheet, style8, style5, rowStart, itemPrice, style4);
                totalCounter = rowStart;
            }
            Log.d("totalCounter", "" + totalCounter);
        }

        return totalCounter;
    }

    /**
     * The confirm button deletes the order and then its items by the same id. Only deleteOrder's
     * result decides the outcome: 1 shows the deleted toast and pops this screen off the back
     * stack, anything else shows the failure toast. The dialog ignores back and outside taps, so
     * one of its two buttons must be pressed.
     */
    private AlertDialog buildDeleteDialog(final Integer orderId) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.delete_order))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        int success = orderHelper.deleteOrder(orderId);
                        // Item rows are deleted whatever the order delete returned.
                        orderHelper.deleteOrderItems(orderId);

                        if (success == 1) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.order_deleted), Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Borderless cell for a prepared phrase with the given alignment.
     */
    private PdfPCell createCell(Phrase labelPhrase, int valueAlignment) {
        PdfPCell valueCell = new PdfPCell(labelPhrase);
        valueCell.setBorder(Rectangle.NO_BORDER);
        valueCell.setHorizontalAlignment(valueAlignment);
        return valueCell;
    }

    /**
     * Adds a right-aligned borderless cell holding the currency symbol in labelFont followed by
     * the formatted amount in amountFont; the cell is added to the table here and also returned.
     */
    private PdfPCell addAmountCell(PdfPTable formatTable, String amount, Font amountFont, Font labelFont) {
        Phrase amountLabel = new Phrase(order.getAckNumber(), labelFont);
        amountLabel.add(new Chunk(formatter.formatPrice(amount), amountFont));
        PdfPCell cellValren = new PdfPCell(amountLabel);
        cellValren.setPaddingBottom(5.0f);
        cellValren.setBorder(Rectangle.NO_BORDER);
        cellValren.setHorizontalAlignment(Element.ALIGN_RIGHT);
        formatTable.addCell(cellValren);

        return cellValren;
    }

    /**
     * Bold 14 pt label cell. With variable borders on, the widths set after NO_BORDER draw only
     * the top and bottom rules given, and a width of 0 leaves that side blank.
     */
    private PdfPCell createGrandAmountCell(String title, float topBorder, float bottomBorder) {
        Font normalFont1 = FontFactory.getFont(getFontPath(), "Identity-H", true, 14, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cellamountwordsText = new PdfPCell(new Phrase(title, normalFont1));
        cellamountwordsText.setBorder(Rectangle.NO_BORDER);
        cellamountwordsText.setPaddingBottom(6.0f);
        cellamountwordsText.setUseVariableBorders(true);
        cellamountwordsText.setBorderWidthTop(topBorder);
        cellamountwordsText.setBorderWidthBottom(bottomBorder);
        cellamountwordsText.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cellamountwordsText;
    }

    /**
     * Uses the built-in Times Roman font at 12 pt instead of the language font from getFontPath.
     */
    private PdfPCell createLabelCell(String label, int alignment) {
        Font itemNameTitle = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell labelCell = new PdfPCell(new Phrase(label, itemNameTitle));
        labelCell.setBorder(Rectangle.NO_BORDER);
        labelCell.setHorizontalAlignment(alignment);
        return labelCell;
    }

    /**
     * Header cell with a 1-point bottom rule, the given background, padding and colspan; its font
     * follows getFontPath.
     */
    private PdfPCell createHeaderCell(String label, int colspan, float paddingBottom, float paddingRight, int alignment, BaseColor bg) {
        Font fontb = FontFactory.getFont(getFontPath(), "Identity-H", true, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell headerCell = new PdfPCell(new Phrase(label, fontb));
        headerCell.setBorder(PdfPCell.NO_BORDER);
        headerCell.setColspan(colspan);
        headerCell.setHorizontalAlignment(alignment);
        headerCell.setPaddingBottom(paddingBottom);
        headerCell.setPaddingRight(paddingRight);
        headerCell.setUseVariableBorders(true);
        headerCell.setBorderWidthBottom(1f);
        headerCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        headerCell.setBackgroundColor(bg);
        return headerCell;
    }

    private PdfPCell createPaddedCell(String text, int alignment, int padLeft, int padRight, Font font) {
        PdfPCell valueCell = new PdfPCell(new Phrase(text, font));
        valueCell.setBorder(PdfPCell.NO_BORDER);
        valueCell.setPaddingLeft(padLeft);
        valueCell.setPaddingRight(padRight);
        valueCell.setHorizontalAlignment(alignment);
        return valueCell;
    }

    /**
     * Three equal columns: customer, billing and shipping titles, then getBuyerState under each,
     * then the contact, billing address and shipping address. The contact is the phone when it is
     * not "0", with the GSTIN on a second line when present; without a phone it is the GSTIN
     * alone, and otherwise empty.
     */
    private PdfPTable buildCustomerTable(Font boldFont) {
        PdfPTable table = new PdfPTable(3);
        try {
            table.setWidthPercentage(100);
            int[] width = {2, 2, 2};
            table.setWidths(width);

            table.addCell(createHeaderCell(getString(R.string.customerDetails_table_pdf), 1, 6, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.billingDetails_table_pdf), 1, 6, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.shippingDetails_table_pdf), 1, 6, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));

            table.addCell(createPaddedCell(order.getBuyerState(), Element.ALIGN_LEFT, 0, 0, boldFont));
            table.addCell(createPaddedCell(order.getBuyerState(), Element.ALIGN_LEFT, 0, 0, boldFont));
            table.addCell(createPaddedCell(order.getBuyerState(), Element.ALIGN_LEFT, 0, 0, boldFont));

            String customerContact = "";
            if (order.getShipPort() != null && !order.getShipPort().equals("0")) {
                customerContact = String.valueOf(order.getShipPort());
                if (order.getBuyerGstin() != null && !order.getBuyerGstin().equals("")) {
                    customerContact = customerContact + "\n" + order.getBuyerGstin();
                }
            } else {
                if (order.getBuyerGstin() != null && !order.getBuyerGstin().equals("")) {
                    customerContact = order.getBuyerGstin();
                }
            }
            // buildAddressPair builds both addresses on each call, so the pair is built twice
            // here, once for each side.
            String billingAddress = buildAddressPair().first;
            String shippingAddress = buildAddressPair().second;
            order.getItems().size();

            addAddressCells(table, customerContact, billingAddress, shippingAddress);

        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return table;
    }

    /**
     * Seven columns at 1:3:2:1:2:2:2 for an order without item taxes. The third argument reaches
     * addItemRows as taxMode, and "isNoTax" makes it skip the tax cell so each row has seven
     * cells. The last cell spans all seven columns as a blank white spacer.
     */
    private PdfPTable buildItemsTable(Font tableHeaderFont, Font itemFont, String currency) {
        PdfPTable itemTable = new PdfPTable(7);
        try {
            itemTable.setWidthPercentage(100);

            int[] width = {1, 3, 2, 1, 2, 2, 2};
            itemTable.setWidths(width);

            itemTable.addCell(createHeaderCell("#", 1, 6, 0f, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(createHeaderCell(getString(R.string.code), 1, 6, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));

            itemTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(createHeaderCell(getString(R.string.price), 1, 6, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6, 10f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));

            addItemRows(itemTable, tableHeaderFont, itemFont, currency);

            itemTable.addCell(createHeaderCell(" ", 7, 0f, 0f, Element.ALIGN_CENTER, BaseColor.WHITE));

        } catch (DocumentException e) {
        }
        return itemTable;
    }

    /**
     * Writes one tax row: the label merged over columns 5 to 7 and the value in column 8. The row
     * is rowStart+2 with no discount and rowStart+3 with one, so rowStart 18 gives row 20 or 21.
     * Returns the row used.
     */
    private Integer addTaxRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style10, org.apache.poi.hssf.usermodel.HSSFCellStyle style11,
                              org.apache.poi.hssf.usermodel.HSSFCellStyle style5, int rowStart, String discount, String taxName, String taxValue) {
        int taxRowIndex;
        org.apache.poi.hssf.usermodel.HSSFRow taxRow;
        org.apache.poi.ss.util.CellRangeAddress taxRegion;
        // Leaves one extra row free when a discount row was written
        if (discount.equals("")) {
            taxRowIndex = rowStart + 2;
            taxRow = sheet.createRow(taxRowIndex);
            taxRegion = new org.apache.poi.ss.util.CellRangeAddress(taxRowIndex, taxRowIndex, 5, 7);
        } else {
            taxRowIndex = rowStart + 3;
            taxRow = sheet.createRow(taxRowIndex);
            taxRegion = new org.apache.poi.ss.util.CellRangeAddress(taxRowIndex, taxRowIndex, 5, 7);
        }
        sheet.addMergedRegion(taxRegion);
        org.apache.poi.hssf.usermodel.HSSFCell taxLabelCell = taxRow.createCell(5);
        taxLabelCell.setCellStyle(style11);
        taxLabelCell.setCellValue(taxName);
        taxRow.createCell(6).setCellStyle(style10);
        taxRow.createCell(7).setCellStyle(style10);
        org.apache.poi.hssf.usermodel.HSSFCell taxValueCell = taxRow.createCell(8);
        taxValueCell.setCellStyle(style5);
        taxValueCell.setCellValue(taxValue);
        return taxRowIndex;
    }

    /**
     * Fetches the item's attributes by getCount and returns the value of the "Description"
     * attribute, stripped of HTML, trimmed and wrapped in parentheses: "<b>Red</b>" gives "(Red)".
     * An empty value gives "", an item with no such attribute gets the description argument back,
     * and when several match the last one wins.
     */
    private String getDescriptionAttribute(ArrayList<LineItem> items, String description, int position) {
        itemAttributes = productAttributeStore.getAttributes(items.get(position).getCount());
        for (int i = 0; i < itemAttributes.size(); i++) {
            if (itemAttributes.get(i).getCode().equals("Description")) {
                if (itemAttributes.get(i).getValue() != null && !itemAttributes.get(i).getValue().equals("")) {
                    description = "(" + Html.fromHtml(itemAttributes.get(i).getValue()).toString().trim() + ")";
                } else {
                    description = "";
                }
            }
        }
        return description;
    }

    /**
     * Cell style with the same border value on all four sides and the given font. Each call adds a
     * new style to the workbook.
     */
    private org.apache.poi.hssf.usermodel.HSSFCellStyle createBoldStyle(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook, org.apache.poi.hssf.usermodel.HSSFFont f) {
        org.apache.poi.hssf.usermodel.HSSFCellStyle style = workbook.createCellStyle();
        style.setBorderRight(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style.setBorderTop(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style.setBorderLeft(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style.setFont(f);
        return style;
    }

    /**
     * Bordered like createBoldStyle but with a horizontal alignment from the given code and no
     * font.
     */
    private org.apache.poi.hssf.usermodel.HSSFCellStyle createStyle(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook, short alignment) {
        org.apache.poi.hssf.usermodel.HSSFCellStyle style = workbook.createCellStyle();
        style.setBorderRight(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style.setBorderTop(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style.setBorderLeft(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.forInt(alignment));
        return style;
    }

    /**
     * Font shared by most styles: 10 pt, a named font face and colour index 8.
     */
    private org.apache.poi.hssf.usermodel.HSSFFont createFontStyle(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook) {
        org.apache.poi.hssf.usermodel.HSSFFont font = workbook.createFont();
        font.setFontHeightInPoints((short) 10);
        font.setFontName("IMPACT");
        font.setColor((short) 8);
        return font;
    }

    /**
     * Borders only, with no font or alignment.
     */
    private org.apache.poi.hssf.usermodel.HSSFCellStyle createTaxStyle(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook) {
        org.apache.poi.hssf.usermodel.HSSFCellStyle style3 = workbook.createCellStyle();
        style3.setBorderRight(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style3.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style3.setBorderTop(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style3.setBorderLeft(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        return style3;
    }

    /**
     * A separate style object with the same settings as createBoldStyle.
     */
    private org.apache.poi.hssf.usermodel.HSSFCellStyle createStyleWithFont(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook, org.apache.poi.hssf.usermodel.HSSFFont f) {
        return createBoldStyle(workbook, f);
    }

    /**
     * Row 10 holds the looked-up name of extra3, at column 3 for billing and column 6 for
     * shipping. When extra3 is set the cell gets the name and the address text field is replaced
     * by it; otherwise the cell stays empty and a newline plus the looked-up value is appended to
     * that field.
     */
    private org.apache.poi.hssf.usermodel.HSSFRow addBillingAddressRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style2) {
        org.apache.poi.hssf.usermodel.HSSFRow row1 = sheet.createRow(10);
        row1.createCell(0).setCellStyle(style2);
        applyStyleToRow(style2, row1);
        org.apache.poi.hssf.usermodel.HSSFCell cell11 = row1.createCell(6);

        if (shippingAddressDetails != null) {
            String shippingName = lookupCodeName(shippingAddressDetails.getExtra3());
            if (shippingAddressDetails.getExtra3() != null && !shippingAddressDetails.getExtra3().trim().equals("")) {
                shippingAddressText = shippingName;
                cell11.setCellValue(shippingName);
            } else {
                shippingAddressText = shippingAddressText + "\n" + shippingName;
            }
        }
        cell11.setCellStyle(style2);

        org.apache.poi.hssf.usermodel.HSSFCell cell31 = row1.createCell(3);
        if (billingAddressDetails != null) {
            String billingName = lookupCodeName(billingAddressDetails.getExtra3());
            if (billingAddressDetails.getExtra3() != null && !billingAddressDetails.getExtra3().trim().equals("")) {
                billingAddressText = billingName;
                cell31.setCellValue(billingName);
            } else {
                billingAddressText = billingAddressText + "\n" + billingName;
            }
        }
        cell31.setCellStyle(style2);
        return row1;
    }

    /**
     * Writes the title at row 0, the order rows 1 to 3, the section titles at row 5 and the
     * customer names at row 6.
     */
    private void addTotalsHeaderRows(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style1, org.apache.poi.hssf.usermodel.HSSFCellStyle style2,
                                     org.apache.poi.hssf.usermodel.HSSFCellStyle style6, org.apache.poi.hssf.usermodel.HSSFCellStyle style10) {
        addTitleRow(sheet, style1);
        addOrderIdRow(sheet, style10);
        addBillingHeaderRow(sheet, style2, style6);
        addCustomerNameRow(sheet, style6);
    }

    /**
     * The grand-total row sits 2 below rowStart when getTransporterId is empty and getAckDate is
     * "0", 4 below when both are set, and 3 below otherwise, leaving room for the discount and tax
     * rows above it. The label spans columns 5 to 7, and column 8 holds the currency symbol plus
     * getQrCode as stored.
     */
    private void addGrandTotalRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style10, org.apache.poi.hssf.usermodel.HSSFCellStyle style5,
                                  org.apache.poi.hssf.usermodel.HSSFCellStyle style7, int rowStart) {
        org.apache.poi.hssf.usermodel.HSSFRow totalsEndRow;
        org.apache.poi.ss.util.CellRangeAddress finalTotalLabelRegion;
        if (order.getTransporterId().equals("") && order.getAckDate().equals("0")) {
            totalsEndRow = sheet.createRow(rowStart + 2);
            finalTotalLabelRegion = new org.apache.poi.ss.util.CellRangeAddress(rowStart + 2,
                    rowStart + 2, 5, 7);
        } else if (!order.getTransporterId().equals("") && !order.getAckDate().equals("0")) {
            totalsEndRow = sheet.createRow(rowStart + 4);
            finalTotalLabelRegion = new org.apache.poi.ss.util.CellRangeAddress(rowStart + 4,
                    rowStart + 4, 5, 7);
        } else {
            totalsEndRow = sheet.createRow(rowStart + 3);
            finalTotalLabelRegion = new org.apache.poi.ss.util.CellRangeAddress(rowStart + 3,
                    rowStart + 3, 5, 7);
        }
        sheet.addMergedRegion(finalTotalLabelRegion);
        org.apache.poi.hssf.usermodel.HSSFCell finalTotalLabelCell = totalsEndRow.createCell(5);
        finalTotalLabelCell.setCellStyle(style10);
        finalTotalLabelCell.setCellValue(getString(R.string.grand_amount_share));
        totalsEndRow.createCell(6).setCellStyle(style5);
        totalsEndRow.createCell(7).setCellStyle(style5);
        org.apache.poi.hssf.usermodel.HSSFCell finalTotalValueCell = totalsEndRow.createCell(8);
        finalTotalValueCell.setCellStyle(style7);
        finalTotalValueCell.setCellValue(order.getAckNumber() + " " + order.getQrCode());
    }

    /**
     * Total row for an order with a currency symbol but no grand total: the total_amount label
     * spans columns 6 to 7 and column 8 holds the symbol and the formatted subtotal.
     */
    private void addDiscountTotalRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style10, org.apache.poi.hssf.usermodel.HSSFCellStyle style5,
                                     int rowStart, String itemPrice, org.apache.poi.hssf.usermodel.HSSFCellStyle style11) {
        org.apache.poi.hssf.usermodel.HSSFRow finalTotalRow = sheet.createRow(rowStart);
        org.apache.poi.hssf.usermodel.HSSFCell finalTotalCell = finalTotalRow.createCell(6);
        finalTotalCell.setCellStyle(style11);
        finalTotalCell.setCellValue(getString(R.string.total_amount));
        finalTotalRow.createCell(7).setCellStyle(style10);
        org.apache.poi.hssf.usermodel.HSSFCell finalTotalValueCell = finalTotalRow.createCell(8);
        finalTotalValueCell.setCellStyle(style5);
        finalTotalValueCell.setCellValue(order.getAckNumber() + " " + formatter.formatPrice(itemPrice));
        sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowStart, rowStart, 6, 7));
    }

    /**
     * Replaces a code with its name from CurrencyHelper's pairs, stopping at the first match. A
     * code with no match, null among them, is returned as given.
     */
    private String lookupCodeName(String code) {
        // The pairs list is rebuilt on every call and scanned in order.
        CurrencyHelper helper = new CurrencyHelper();
        ArrayList<CodeNamePair> pairs = helper.getCodeNamePairs();
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).getCode().equals(code)) {
                code = pairs.get(i).getName();
                break;
            }
        }
        return code;
    }

    /**
     * createStyle with alignment code 2; the border calls set the same value createStyle already
     * set.
     */
    private org.apache.poi.hssf.usermodel.HSSFCellStyle createTotalStyle(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook) {
        org.apache.poi.hssf.usermodel.HSSFCellStyle style5 = createStyle(workbook, (short) 2);
        style5.setBorderRight(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style5.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style5.setBorderTop(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style5.setBorderLeft(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        return style5;
    }

    /**
     * Sets only a horizontal alignment from code 3, with no borders.
     */
    private org.apache.poi.hssf.usermodel.HSSFCellStyle createSmallStyle(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook, org.apache.poi.hssf.usermodel.HSSFFont f) {
        org.apache.poi.hssf.usermodel.HSSFCellStyle style3 = workbook.createCellStyle();
        style3.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.forInt((short) 3));
        return style3;
    }

    /**
     * Row 11 holds extra5, at column 3 for billing and 6 for shipping, with the same set-or-append
     * rule for the address text fields as addBillingAddressRow.
     */
    private org.apache.poi.hssf.usermodel.HSSFRow addBillingDetailRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style2) {
        org.apache.poi.hssf.usermodel.HSSFRow row2 = sheet.createRow(11);
        row2.createCell(0).setCellStyle(style2);
        applyStyleToRow(style2, row2);
        org.apache.poi.hssf.usermodel.HSSFCell cell32 = row2.createCell(6);

        if (shippingAddressDetails != null) {
            if (shippingAddressDetails.getExtra5() != null && !shippingAddressDetails.getExtra5().trim().equals("")) {
                shippingAddressText = shippingAddressDetails.getExtra5();
                cell32.setCellValue(shippingAddressDetails.getExtra5());
            } else {
                shippingAddressText = shippingAddressText + "\n" + shippingAddressDetails.getExtra5();
            }
        }
        cell32.setCellStyle(style2);
        org.apache.poi.hssf.usermodel.HSSFCell cell41 = row2.createCell(3);
        if (billingAddressDetails != null) {
            if (billingAddressDetails.getExtra5() != null && !billingAddressDetails.getExtra5().trim().equals("")) {
                billingAddressText = billingAddressDetails.getExtra5();
                cell41.setCellValue(billingAddressDetails.getExtra5());
            } else {
                billingAddressText = billingAddressText + "\n" + billingAddressDetails.getExtra5();
            }
        }

        cell41.setCellStyle(style2);
        return row2;
    }

    /**
     * Row 8 holds the buyer GSTIN in column 0, or an empty string, and extra2 in columns 3 and 6.
     * The address text fields are replaced only when extra2 is non-blank.
     */
    private org.apache.poi.hssf.usermodel.HSSFRow addGstinRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style2) {
        String buyerGstin = (order.getBuyerGstin() != null && !order.getBuyerGstin().equals("")) ||
                (order.getBuyerGstin() != null && !order.getBuyerGstin().equals("")) ? order.getBuyerGstin() : "";
        org.apache.poi.hssf.usermodel.HSSFRow row = sheet.createRow(8);
        org.apache.poi.hssf.usermodel.HSSFCell cell0 = row.createCell(0);
        cell0.setCellValue(buyerGstin);
        cell0.setCellStyle(style2);
        applyStyleToRow(style2, row);

        org.apache.poi.hssf.usermodel.HSSFCell cell3 = row.createCell(6);
        if (shippingAddressDetails != null && shippingAddressDetails.getExtra2() != null && !shippingAddressDetails.getExtra2().trim().equals("")) {
            shippingAddressText = shippingAddressDetails.getExtra2();
            cell3.setCellValue(shippingAddressDetails.getExtra2());
        }
        cell3.setCellStyle(style2);

        org.apache.poi.hssf.usermodel.HSSFCell cell31 = row.createCell(3);
        if (billingAddressDetails != null && billingAddressDetails.getExtra2() != null && !billingAddressDetails.getExtra2().trim().equals("")) {
            billingAddressText = billingAddressDetails.getExtra2();
            cell31.setCellValue(billingAddressDetails.getExtra2());
        }
        cell31.setCellStyle(style2);
        return row;
    }

    /**
     * Row 7 holds the phone in column 0, empty when it is "0", and extra1 in columns 3 and 6. It
     * also merges rows 8 to 12 into the three three-column blocks used by the rows written next.
     */
    private org.apache.poi.hssf.usermodel.HSSFRow addContactRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style2) {
        String phone = !order.getShipPort().equals("0") ? String.valueOf(order.getShipPort()) : "";
        org.apache.poi.hssf.usermodel.HSSFRow row = sheet.createRow(7);
        org.apache.poi.hssf.usermodel.HSSFCell cell0 = row.createCell(0);
        cell0.setCellValue(phone);
        cell0.setCellStyle(style2);
        applyStyleToRow(style2, row);

        org.apache.poi.hssf.usermodel.HSSFCell cell6 = row.createCell(6);
        if (shippingAddressDetails != null && shippingAddressDetails.getExtra1() != null && !shippingAddressDetails.getExtra1().trim().equals("")) {
            shippingAddressText = shippingAddressDetails.getExtra1();
            cell6.setCellValue(shippingAddressDetails.getExtra1());
        }
        cell6.setCellStyle(style2);

        org.apache.poi.hssf.usermodel.HSSFCell cell3 = row.createCell(3);
        if (billingAddressDetails != null && billingAddressDetails.getExtra1() != null && !billingAddressDetails.getExtra1().trim().equals("")) {
            billingAddressText = billingAddressDetails.getExtra1();
            cell3.setCellValue(billingAddressDetails.getExtra1());
        }
        cell3.setCellStyle(style2);

        addMergeRegions(sheet, new org.apache.poi.ss.util.CellRangeAddress(8, 8, 0, 2), new org.apache.poi.ss.util.CellRangeAddress(8, 8, 3, 5),
                new org.apache.poi.ss.util.CellRangeAddress(8, 8, 6, 8));
        addMergeRegions(sheet, new org.apache.poi.ss.util.CellRangeAddress(9, 9, 0, 2), new org.apache.poi.ss.util.CellRangeAddress(9, 9, 3, 5),
                new org.apache.poi.ss.util.CellRangeAddress(9, 9, 6, 8));
        addMergeRegions(sheet, new org.apache.poi.ss.util.CellRangeAddress(10, 10, 0, 2), new org.apache.poi.ss.util.CellRangeAddress(10, 10, 3, 5),
                new org.apache.poi.ss.util.CellRangeAddress(10, 10, 6, 8));
        addMergeRegions(sheet, new org.apache.poi.ss.util.CellRangeAddress(11, 11, 0, 2), new org.apache.poi.ss.util.CellRangeAddress(11, 11, 3, 5),
                new org.apache.poi.ss.util.CellRangeAddress(11, 11, 6, 8));
        addMergeRegions(sheet, new org.apache.poi.ss.util.CellRangeAddress(12, 12, 0, 2), new org.apache.poi.ss.util.CellRangeAddress(12, 12, 3, 5),
                new org.apache.poi.ss.util.CellRangeAddress(12, 12, 6, 8));
        return row;
    }

    /**
     * Horizontal and vertical alignment from codes, plus the font, without borders.
     */
    private org.apache.poi.hssf.usermodel.HSSFCellStyle createAlignStyle(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook, org.apache.poi.hssf.usermodel.HSSFFont f) {
        org.apache.poi.hssf.usermodel.HSSFCellStyle labelStyle = workbook.createCellStyle();
        labelStyle.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.forInt((short) 2));
        labelStyle.setVerticalAlignment(org.apache.poi.ss.usermodel.VerticalAlignment.forInt((short) 1));
        labelStyle.setFont(f);
        return labelStyle;
    }

    /**
     * Row 9 holds extra4, at column 3 for billing and 6 for shipping, with the same set-or-append
     * rule for the address text fields as addBillingAddressRow.
     */
    private org.apache.poi.hssf.usermodel.HSSFRow addShippingDetailRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style2) {
        org.apache.poi.hssf.usermodel.HSSFRow row1 = sheet.createRow(9);
        row1.createCell(0).setCellStyle(style2);
        applyStyleToRow(style2, row1);
        org.apache.poi.hssf.usermodel.HSSFCell cell30 = row1.createCell(6);

        if (shippingAddressDetails != null) {
            if (shippingAddressDetails.getExtra4() != null && !shippingAddressDetails.getExtra4().trim().equals("")) {
                shippingAddressText = shippingAddressDetails.getExtra4();
                cell30.setCellValue(shippingAddressDetails.getExtra4());
            } else {
                shippingAddressText = shippingAddressText + "\n" + shippingAddressDetails.getExtra4();
            }
        }
        cell30.setCellStyle(style2);
        org.apache.poi.hssf.usermodel.HSSFCell cell31 = row1.createCell(3);
        if (billingAddressDetails != null) {
            if (billingAddressDetails.getExtra4() != null && !billingAddressDetails.getExtra4().trim().equals("")) {
                billingAddressText = billingAddressDetails.getExtra4();
                cell31.setCellValue(billingAddressDetails.getExtra4());
            } else {
                billingAddressText = billingAddressText + "\n" + billingAddressDetails.getExtra4();
            }
        }
        cell31.setCellStyle(style2);
        return row1;
    }

    /**
     * Alignment code 3, the same border value on all four sides, and the font.
     */
    private org.apache.poi.hssf.usermodel.HSSFCellStyle createCellStyle(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook, org.apache.poi.hssf.usermodel.HSSFFont f) {
        org.apache.poi.hssf.usermodel.HSSFCellStyle style22 = workbook.createCellStyle();
        style22.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.forInt((short) 3));
        style22.setBorderRight(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style22.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style22.setBorderTop(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style22.setBorderLeft(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style22.setFont(f);
        return style22;
    }

    /**
     * Alignment code 2, the same border value on all four sides, and the font.
     */
    private org.apache.poi.hssf.usermodel.HSSFCellStyle createCenteredBorderedStyle(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook, org.apache.poi.hssf.usermodel.HSSFFont f) {
        org.apache.poi.hssf.usermodel.HSSFCellStyle style8 = workbook.createCellStyle();
        style8.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.forInt((short) 2));
        style8.setBorderRight(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style8.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style8.setBorderTop(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style8.setBorderLeft(org.apache.poi.ss.usermodel.BorderStyle.valueOf((short) 7));
        style8.setFont(f);
        return style8;
    }

    /**
     * Row 6 repeats getBuyerState at columns 0, 3 and 6 and styles all nine cells, so the
     * three-column blocks merged in addHeaderRows share one style.
     */
    private org.apache.poi.hssf.usermodel.HSSFRow addCustomerNameRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style2) {
        org.apache.poi.hssf.usermodel.HSSFRow row5 = sheet.createRow(6);

        org.apache.poi.hssf.usermodel.HSSFCell cell5a = row5.createCell(0);
        cell5a.setCellValue(order.getBuyerState());
        cell5a.setCellStyle(style2);

        org.apache.poi.hssf.usermodel.HSSFCell cell5b = row5.createCell(3);
        cell5b.setCellValue(order.getBuyerState());
        cell5b.setCellStyle(style2);

        org.apache.poi.hssf.usermodel.HSSFCell cell5c = row5.createCell(6);
        cell5c.setCellValue(order.getBuyerState());
        cell5c.setCellStyle(style2);

        row5.createCell(1).setCellStyle(style2);
        row5.createCell(2).setCellStyle(style2);
        row5.createCell(4).setCellStyle(style2);
        row5.createCell(5).setCellStyle(style2);
        row5.createCell(7).setCellStyle(style2);
        row5.createCell(8).setCellStyle(style2);

        return row5;
    }

    /**
     * Row 1 gets the order label with getAdvance, or getDueDays when orderNumber is null or 0, and
     * the order date at column 6 merged to column 8. A delivery date, when set, takes row 2 column
     * 6 and pushes the status down to row 3; without one the status takes row 2. exportExcel
     * merges row 3 and addHeaderRows merges row 2 over columns 6 to 8 to match.
     */
    private void addOrderIdRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style3) {
        org.apache.poi.hssf.usermodel.HSSFRow row1 = sheet.createRow(1);
        org.apache.poi.hssf.usermodel.HSSFCell orderIdLabelCell = row1.createCell(0);
        if (orderNumber != null && orderNumber != 0) {
            orderIdLabelCell.setCellValue(getString(R.string.order_id) + " # " + order.getAdvance());
        } else {
            orderIdLabelCell.setCellValue(getString(R.string.order_id) + " # " + order.getDueDays());
        }

        org.apache.poi.hssf.usermodel.HSSFCell orderIdValueCell = row1.createCell(6);
        // The spreadsheet formats the order date with toDisplayDate, while the screen, the text
        // share and the PDF use toMonthDate.
        orderIdValueCell.setCellValue(getString(R.string.order_date_collon) + " " + formatter.toDisplayDate(orderDate));
        orderIdValueCell.setCellStyle(style3);

        sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(1, 1, 6, 8));
        org.apache.poi.hssf.usermodel.HSSFRow nextRow;
        if (deliveryDate != null && !deliveryDate.equals("")) {
            org.apache.poi.hssf.usermodel.HSSFCell deliveryLabelCell = sheet.createRow(2).createCell(6);
            deliveryLabelCell.setCellValue(getString(R.string.delivery_date_collon) + " " + order.getBuyerAddress());
            deliveryLabelCell.setCellStyle(style3);

            nextRow = sheet.createRow(3);
        } else {
            nextRow = sheet.createRow(2);
        }

        org.apache.poi.hssf.usermodel.HSSFCell statusLabelCell = nextRow.createCell(6);
        statusLabelCell.setCellValue(getString(R.string.status) + " " + order.getNotesText());
        statusLabelCell.setCellStyle(style3);
    }

    /**
     * Row 0 is 400 twips (20 points) tall and holds the title; addHeaderRows merges it across
     * columns 0 to 8.
     */
    private void addTitleRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style2) {
        org.apache.poi.hssf.usermodel.HSSFRow row = sheet.createRow(0);
        row.setHeight((short) 400);
        org.apache.poi.hssf.usermodel.HSSFCell headerCell = row.createCell(0);
        headerCell.setCellValue(getString(R.string.Sales_order));
        headerCell.setCellStyle(style2);
    }

    /**
     * Order matters: views are found and services created before loadOrderFromArguments reads
     * them, and updateButtonVisibility runs last because it unboxes orderNumber, which only that
     * load sets; without an "order_id" argument the unboxing throws NullPointerException.
     */
    private void initViews() {
        setupActionBar();
        initAllViews();
        loadStringArrays();
        initServices();
        registerClickListeners();
        loadOrderFromArguments();
        updateButtonVisibility();
    }

    /**
     * coordinatorLayout is the anchor for the saved-file snackbars.
     */
    private void initAllViews() {
        initRelativeLayouts();
        initTextViews();
        initButtons();
        initLayouts();
        initCardViews();
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coodinatorLayout);
        initRecyclerViews();
    }

    /**
     * Text sharing writes no file, so the dialog is dismissed right after the share intent is
     * sent.
     */
    private void setShareAsTextListener(final Dialog dialog, final AppCompatRadioButton mShareAsText) {
        mShareAsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAsText();
                dialog.dismiss();
            }
        });
    }

    /**
     * An empty name from exportPdf means the write failed, so the saved snackbar is skipped; the
     * dialog closes either way.
     */
    private void setShareAsPdfListener(final Dialog dialog, final AppCompatRadioButton shareAsPdf) {

        shareAsPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfFileName = exportPdf();
                if (!pdfFileName.equals("")) {
                    showPdfSavedSnackbar();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds the customer, billing and shipping table with 20 points of space after it.
     */
    private void addCustomerSection(Document document, Font boldFont) throws DocumentException {
        PdfPTable infoTable = new PdfPTable(3);
        PdfPTable table = buildCustomerTable(boldFont);
        table.setSpacingAfter(20f);

        document.add(table);

        PdfPTable customerTable = new PdfPTable(3);
    }

    /**
     * Two-column header block: the title spans both columns, then order id on the left and order
     * date on the right. Cells fill left to right, so an empty label-value pair is added before
     * the delivery date and before the status to push each into the right-hand column. Labels use
     * the second font argument and values the first.
     */
    private void addOrderInfoSection(Document document, Font normalFont, Font boldFont) throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        float[] columnWidth = new float[]{2f, 2f};
        table.setWidths(columnWidth);

        table.addCell(createTitleCell(getString(R.string.Sales_order)));

        String oderIdLabel = "";
        String orderIdValue;
        // A getAdvance other than null and 0 is shown as the order number; otherwise getDueDays is
        // shown.
        if (order.getAdvance() != null && !order.getAdvance().equals("") && order.getAdvance() != 0) {
            oderIdLabel = getString(R.string.order_id);
            orderIdValue = "#" + String.valueOf(order.getAdvance());
        } else {
            oderIdLabel = getString(R.string.order_id);
            orderIdValue = "#" + String.valueOf(order.getDueDays());
        }
        addAlignedLabelValueRow(table, oderIdLabel, orderIdValue, boldFont, normalFont, Element.ALIGN_LEFT);

        String orderDate = formatter.toMonthDate(this.orderDate);
        String orderDateLabel;
        if (orderDate != null && orderDate != "") {
            orderDateLabel = getString(R.string.order_date_collon);
        } else {
            orderDateLabel = "";
            orderDate = "";
        }
        addAlignedLabelValueRow(table, orderDateLabel, orderDate, boldFont, normalFont, Element.ALIGN_RIGHT);

        // A blank left cell first, so the delivery date lines up under the order date.
        if (order.getBuyerAddress() != null && !order.getBuyerAddress().equals("")) {
            String deliveryDateValue = this.deliveryDate;
            addAlignedLabelValueRow(table, "", "", boldFont, normalFont, Element.ALIGN_RIGHT);
            addAlignedLabelValueRow(table, getString(R.string.delivery_date_collon), deliveryDateValue, boldFont, normalFont, Element.ALIGN_RIGHT);
            Log.d("FOD", "DeliveryDate" + order.getBuyerAddress());
        }

        addAlignedLabelValueRow(table, "", "", boldFont, normalFont, Element.ALIGN_RIGHT);

        if (order.getNotesText() != null && !order.getNotesText().equals("")) {
            String orderStatusLabel = getString(R.string.status);
            String orderStatusValue = order.getNotesText();
            addAlignedLabelValueRow(table, orderStatusLabel, orderStatusValue, boldFont, normalFont, Element.ALIGN_RIGHT);
        }

        table.setSpacingBefore(10f);
        table.setSpacingAfter(20f);
        document.add(table);
    }

    /**
     * Total amount cell: symbol in the second font, formatted amount in the first, with only a
     * bottom rule.
     */
    private void addTotalCell(PdfPTable formatTable, Font rupeeFont, Font rupeeFont1, String itemPrice) {
        Phrase totalPhrase = new Phrase(order.getAckNumber(), rupeeFont1);
        totalPhrase.add(new Chunk(formatter.formatPrice(itemPrice), rupeeFont));
        addPhraseCell(formatTable, totalPhrase, 0, 1.0f);
    }

    /**
     * Discount row one below rowStart: the label merged over columns 5 to 7, and the symbol with
     * the formatted amount in column 8.
     */
    private void addDiscountRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style10, org.apache.poi.hssf.usermodel.HSSFCellStyle style5,
                                int rowStart, String itemPrice, org.apache.poi.hssf.usermodel.HSSFCellStyle style11) {
        org.apache.poi.hssf.usermodel.HSSFRow discountRow = sheet.createRow(rowStart + 1);
        org.apache.poi.hssf.usermodel.HSSFCell discountLabelCell = discountRow.createCell(5);
        discountLabelCell.setCellStyle(style11);
        discountLabelCell.setCellValue(getString(R.string.discount_share));
        discountRow.createCell(6).setCellStyle(style10);
        discountRow.createCell(7).setCellStyle(style10);
        org.apache.poi.hssf.usermodel.HSSFCell discountValueCell = discountRow.createCell(8);
        discountValueCell.setCellStyle(style5);
        discountValueCell.setCellValue(order.getAckNumber() + " " + formatter.formatPrice(itemPrice));
        sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowStart + 1, rowStart + 1, 5, 7));
    }

    /**
     * Title cell spanning both columns, centred, with top and bottom rules, in the bold 14 pt
     * language font.
     */
    private PdfPCell createTitleCell(String title) {
        Font fontb = FontFactory.getFont(getFontPath(), "Identity-H", true, 14, Font.BOLD, BaseColor.BLACK);
        PdfPCell titleCell = new PdfPCell(new Phrase(title, fontb));
        titleCell.setColspan(2);
        titleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleCell.setPaddingBottom(6.0f);
        titleCell.setBorder(PdfPCell.NO_BORDER);
        titleCell.setUseVariableBorders(true);
        titleCell.setBorderWidthBottom(1f);
        titleCell.setBorderWidthTop(1f);
        titleCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return titleCell;
    }

    private void initRecyclerViews() {
        orderItemsView = (RecyclerView) rootView.findViewById(R.id.order_item_view);
        orderTaxesView = (RecyclerView) rootView.findViewById(R.id.rv_order_total_tax);
    }

    /**
     * Each card id is looked up twice, so the CardView-suffixed field and the Card-suffixed field
     * of one side point at the same view; the show methods use the Card-suffixed fields.
     */
    private void initCardViews() {
        billingAddressCardView = (CardView) rootView.findViewById(R.id.cv_order_bill_adress_details);
        shippingAddressCardView = (CardView) rootView.findViewById(R.id.cv_order_ship_adress_details);
        billingAddressCard = (CardView) rootView.findViewById(R.id.cv_order_bill_adress_details);
        shippingAddressCard = (CardView) rootView.findViewById(R.id.cv_order_ship_adress_details);
        orderTotalCard = (CardView) rootView.findViewById(R.id.cv_order_total);
    }

    private void initLayouts() {
        discountLayout = (LinearLayout) rootView.findViewById(R.id.discount_layout);
        shippingLayout = (LinearLayout) rootView.findViewById(R.id.shipping_layout);
        taxLayout = (LinearLayout) rootView.findViewById(R.id.tax_layout);
        grandTotalLayout = (LinearLayout) rootView.findViewById(R.id.grand_total_layout);
        totalWeightLayout = (LinearLayout) rootView.findViewById(R.id.total_wt);
        salesCustomerCityLayout = (LinearLayout) rootView.findViewById(R.id.ll_sales_customer_city);
        orderCommentLayout = (LinearLayout) rootView.findViewById(R.id.sale_order_comment);
        totalVolumeLayout = (LinearLayout) rootView.findViewById(R.id.total_volume);
        phoneNumberLayout = (LinearLayout) rootView.findViewById(R.id.ll_phoneNumberlayout);
        deliveryDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_Delivery_date);
    }

    /**
     * Assigning the static fields means the last fragment to create its view holds them.
     */
    private void initButtons() {
        deleteOrdersButton = (Button) rootView.findViewById(R.id.delete_orders);
        shareOrdersButton = (Button) rootView.findViewById(R.id.share_orders);
        editOrderButton = (Button) rootView.findViewById(R.id.Edit_order);

        deleteOrdersEditButton = (Button) rootView.findViewById(R.id.delete_orders_edit);
        shareOrdersEditButton = (Button) rootView.findViewById(R.id.share_orders_edit);
        copyOrdersOnButton = (Button) rootView.findViewById(R.id.copy_orders_on);
        copyOrderButton = (Button) rootView.findViewById(R.id.copy_order);
    }

    private void initTextViews() {
        orderStatusText = (TextView) rootView.findViewById(R.id.order_Status_value);
        customerNameLabel = (TextView) rootView.findViewById(R.id.customer_name_text);
        orderIdText = (TextView) rootView.findViewById(R.id.order_id_text);
        orderDateText = (TextView) rootView.findViewById(R.id.order_date_text);
        orderItemQtyText = (TextView) rootView.findViewById(R.id.order_item_qty);
        orderItemRateText = (TextView) rootView.findViewById(R.id.order_item_rate);
        commentText = (TextView) rootView.findViewById(R.id.comment_order);
        noteText = (TextView) rootView.findViewById(R.id.note);
        totalText = (TextView) rootView.findViewById(R.id.total);
        salesCustomerCityText = (TextView) rootView.findViewById(R.id.sales_customer_city);
        billingAddressView = (TextView) rootView.findViewById(R.id.billing_address);
        shippingAddressView = (TextView) rootView.findViewById(R.id.shipping_address);
        dueDateText = (TextView) rootView.findViewById(R.id.dd_date_text);

        discountText = (TextView) rootView.findViewById(R.id.discount_text);
        shippingText = (TextView) rootView.findViewById(R.id.shipping_text);
        taxText = (TextView) rootView.findViewById(R.id.tax_text);
        grandTotalText = (TextView) rootView.findViewById(R.id.grand_total_text);
        weightText = (TextView) rootView.findViewById(R.id.wt_text);
        volumeText = (TextView) rootView.findViewById(R.id.volume_text);
        billingAddressLabel = (TextView) rootView.findViewById(R.id.billingAddressText);
        shippingAddressLabel = (TextView) rootView.findViewById(R.id.shippingAddressText);
        phoneNumberText = (TextView) rootView.findViewById(R.id.phone_number_text);
    }

    private void initRelativeLayouts() {
        buttonLayout = (RelativeLayout) rootView.findViewById(R.id.layout_btn);
        editButtonLayout = (RelativeLayout) rootView.findViewById(R.id.layout_btn_edit);
        qtyLayout = (RelativeLayout) rootView.findViewById(R.id.qty_layout);
    }

    /**
     * Creates the helpers with the current activity. printSettings is assigned twice and ends as
     * the settings loaded from the database.
     */
    private void initServices() {
        orderHelper = new BusinessDatabaseHelper(getActivity());
        new AppUtils(getActivity()).isNetworkAvailable(getActivity());
        salesOrderDatabase = new CartPreferences(getActivity());
        formatter = new AppUtils(getActivity());
        productAttributeStore = new ProductAttributeManager(getActivity());
        printSettings = new PrintSettings();
        orderDatabase = new SpreadsheetExporter(getActivity());
        printSettings = formatter.loadSettingsFromDb();
        languageSettings = new LanguagePreferences(getActivity());
    }

    /**
     * Relies on the static MainActivity.instance having an action bar. setHasOptionsMenu makes the
     * framework call onCreateOptionsMenu for this fragment.
     */
    private void setupActionBar() {
        ActionBar ab = MainActivity.instance.getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.order_detail));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.order_detail));
        setHasOptionsMenu(true);
    }

    /**
     * orderNumber 0 shows the layout with the edit-layout delete and share buttons and hides the
     * normal row; any other number shows the normal row instead.
     */
    private void updateButtonVisibility() {
        if (orderNumber == 0) {
            buttonLayout.setVisibility(View.GONE);
            editButtonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            editButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The grand total row appears only for a value other than null, "" and "0", shown as the
     * symbol and the stored value without formatPrice.
     */
    private void showGrandTotal() {
        if (order.getQrCode() != null && (!order.getQrCode().equals("") && !order.getQrCode().equals("0"))) {
            grandTotalLayout.setVisibility(View.VISIBLE);
            grandTotalText.setText(currencySymbol + " " + order.getQrCode());
        } else {
            grandTotalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the totals card when the order has no tax summaries.
     */
    private void showOrderTaxes() {
        if (orderTaxes.size() > 0) {
            setupTaxList(orderTaxes);
        } else {
            orderTotalCard.setVisibility(View.GONE);
        }
    }

    /**
     * Loads items in getOrderItemsByRateDesc order, attaches each item's tax lines fetched by
     * orderId and getRemark, and shows them with the currency symbol and subtotal passed to the
     * adapter. With no items the adapter is never set and the list stays empty.
     */
    private void loadProductItems() {
        ArrayList<LineItem> items = new ArrayList<>();
        items = orderHelper.getOrderItemsByRateDesc(orderId);

        for (int i = 0; i < items.size(); i++) {
            ArrayList<TaxLine> productItem = orderDatabase.loadItems(orderId.intValue(), items.get(i).getRemark());
            if (productItem.size() > 0) {
                items.get(i).setTaxes(productItem);
            }
        }

        if (items.size() > 0) {
            // canScrollVertically returns false, so the list never scrolls by itself.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            orderItemsView.setLayoutManager(layoutManager);
            orderItemsView.setHasFixedSize(true);
            OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(getActivity(), items, currencySymbol, totalAmount);
            orderItemsView.setAdapter(orderDetailAdapter);
        }
    }

    /**
     * A non-empty note shows both the note label and the comment row; orderNote must be non-null
     * because equals is called on it.
     */
    private void showNote() {
        if (!orderNote.equals("")) {
            noteText.setVisibility(View.VISIBLE);

            commentText.setText(orderNote);
            orderCommentLayout.setVisibility(View.VISIBLE);
        } else {
            noteText.setVisibility(View.GONE);
            orderCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty delivery date hides the row; otherwise the stored text is shown unchanged.
     */
    private void showDeliveryDate() {
        String deliveryDate = this.deliveryDate;
        if (this.deliveryDate != null && !this.deliveryDate.equals("")) {
            if (deliveryDate != null && deliveryDate != "") {
                dueDateText.setText(deliveryDate);
            } else {
                dueDateText.setText(this.deliveryDate);
            }
        } else {
            deliveryDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The order date is reformatted with toMonthDate before display.
     */
    private void showOrderDate() {
        String orderDate = this.orderDate;
        if (this.orderDate != null) {
        }
        String date2 = formatter.toMonthDate(orderDate);
        orderDateText.setText(date2);
    }

    /**
     * Shows "#" plus orderNumber, or orderId when the number is null or 0: number 0 with id 42
     * shows "#42".
     */
    private void showOrderNumber() {
        if (orderNumber != null && orderNumber != 0) {
            orderIdText.setText("#" + String.valueOf(orderNumber));
        } else {
            orderIdText.setText("#" + String.valueOf(orderId));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space in the layout. The quantity shows only when
     * the subtotal is not "0" and showQuantity is on.
     */
    private void showTotalQuantity() {
        if (!totalAmount.equals("0") && printSettings.getShowQuantity()) {
            qtyLayout.setVisibility(View.VISIBLE);
            orderItemQtyText.setText(totalQuantity);
        } else {
            qtyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A subtotal other than "0" shows the total label and the symbol plus the formatted subtotal.
     * A subtotal of "0" hides both labels and puts the quantity text in the amount slot: quantity
     * "5" shows R.string.qty followed by " 5". A null subtotal clears both texts.
     */
    private void showUnitPrice() {
        String itemPrice = totalAmount;
        if (itemPrice != null) {
            if (!itemPrice.equals("0")) {
                totalText.setVisibility(View.VISIBLE);
                orderItemRateText.setText(currencySymbol + " " + formatter.formatPrice(itemPrice));
            } else {
                qtyLayout.setVisibility(View.INVISIBLE);
                totalText.setVisibility(View.INVISIBLE);
                orderItemRateText.setText(getActivity().getString(R.string.qty) + " " + totalQuantity);
            }
        } else {
            totalText.setText("");
            orderItemRateText.setText("");
        }
    }

    /**
     * Volume shows with a " Ltr" suffix when showTotal is on and the value is neither "0" nor
     * empty.
     */
    private void showVolume() {
        boolean volumeFlag = printSettings.getShowTotal();
        String volume = totalVolume;
        if (volumeFlag && !volume.equals(null) && (!volume.equals("0") && !volume.equals(""))) {
            totalVolumeLayout.setVisibility(View.VISIBLE);
            volumeText.setText(totalVolume + " Ltr");
        } else {
            totalVolumeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The weight row is hidden in every case, whatever showWeight and the stored weight are.
     */
    private void showWeight() {
        boolean weightFlag = printSettings.getShowWeight();
        String weight = totalWeight;
        if (weightFlag && weight != null) {
            weight.equals("0");
        }
        totalWeightLayout.setVisibility(View.GONE);
    }

    /**
     * A grand total other than null and "0" labels the first amount as a subtotal; otherwise it is
     * labelled as the total.
     */
    private void showTotalLabel() {
        if (grandTotal != null && !grandTotal.equals("0")) {
            totalText.setText(getActivity().getString(R.string.sub_total));
        } else {
            totalText.setText(getActivity().getString(R.string.total));
        }
    }

    /**
     * Spells a non-negative int using the four word tables. Digits are taken from the right in
     * groups of two, one, two, two and two; each group is spelled by appendTwoDigitWords and, from
     * the second group on, followed by scaleNames[0] to [3]. Example: 1234567 splits into 12, 34,
     * 5 and 67 and reads as words for 12, scaleNames[2], words for 34, scaleNames[1], words for 5,
     * scaleNames[0], "and", words for 67. The five cases cover nine digits, and 0 returns "".
     */
    public String numberToWords(int number) {

        amountInWords = "";
        // Reads the number in groups: the last two digits, the hundreds digit, then two-digit groups for the larger place names
        for (int i = 1; number != 0; i++) {
            switch (i) {
                case 1:
                    int three_digits = number % 100;
                    appendTwoDigitWords(three_digits);
                    // "and " is added only when a higher part exists and the last two digits are
                    // not zero: 105 gets it, while 100 and 99 do not.
                    if (number > 100 && three_digits != 0) {
                        appendWord("and ");
                    }
                    number /= 100;
                    break;
                case 2:
                    int two_digits = number % 10;
                    if (two_digits != 0) {
                        appendWord(" ");
                        appendWord(scaleNames[0]);
                        appendWord(" ");
                        appendTwoDigitWords(two_digits);
                    }
                    number /= 10;
                    break;
                case 3:
                    int four_digits = number % 100;
                    if (four_digits != 0) {
                        appendWord(" ");
                        appendWord(scaleNames[1]);
                        appendWord(" ");
                        appendTwoDigitWords(four_digits);
                    }
                    number /= 100;
                    break;
                case 4:
                    int five_digits = number % 100;
                    if (five_digits != 0) {
                        appendWord(" ");
                        appendWord(scaleNames[2]);
                        appendWord(" ");
                        appendTwoDigitWords(five_digits);
                    }
                    number /= 100;
                    break;
                case 5:
                    int six_digits = number % 100;
                    if (six_digits != 0) {
                        appendWord(" ");
                        appendWord(scaleNames[3]);
                        appendWord(" ");
                        appendTwoDigitWords(six_digits);
                    }
                    number /= 100;
                    break;
                default:
                    break;
            }
        }

        return amountInWords;
    }

    /**
     * Starts formatter's ShareTask, then opens a share dialog with text, PDF and spreadsheet
     * options and a close button. The dialog ignores back and outside taps, so it closes only
     * through one of those controls.
     */
    public void showShareDialog() {

        formatter.new ShareTask().execute(new Void[0]);

        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AppCompatRadioButton shareAsText = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_text);
        AppCompatRadioButton shareAsPdf = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_pdf);
        AppCompatRadioButton shareAsExcel = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_excel);

        Button closeShare = (Button) dialog.findViewById(R.id.close_share);

        setShareAsTextListener(dialog, shareAsText);

        setShareAsPdfListener(dialog, shareAsPdf);
        setShareAsExcelListener(dialog, shareAsExcel);
        closeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Words are prepended, as the number is read from its lowest digits up
    public void appendWord(String valu) {
        String l;
        l = amountInWords;
        amountInWords = valu;
        amountInWords = amountInWords + l;
    }

    /**
     * Prepends the words for 0 to 99: below 10 onesNames[n], 10 to 19 teensNames[n-10], 20 and up
     * tensNames[n/10-2] followed by onesNames[n%10] when that digit is non-zero. Because words are
     * prepended, the ones word goes in first, so 47 reads tensNames[2], " ", onesNames[7]. A value
     * of 0 still prepends onesNames[0].
     */
    public void appendTwoDigitWords(int number) {
        if (number < 10)
            appendWord(onesNames[number]);
        if (number > 9 && number < 20)
            appendWord(teensNames[number - 10]);
        if (number > 19) {
            int ones = number % 10;
            String tens_name1;
            if (ones == 0) {
                int tens = number / 10;
                tens_name1 = tensNames[tens - 2];
            } else {
                int tens = number / 10;

                appendWord(onesNames[ones]);
                appendWord(" ");

                tens_name1 = tensNames[tens - 2];
            }
            appendWord(tens_name1);
        }
    }

    /**
     * Sends the text with ACTION_SEND as text/plain through MainActivity.instance with request
     * code 1, without a chooser.
     */
    public void shareAsPlainText(String message) {

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        MainActivity.instance.startActivityForResult(sharingIntent, 1);
    }

    /**
     * The saved snackbar is shown whatever exportExcel returned.
     */
    private void setShareAsExcelListener(final Dialog dialog, final AppCompatRadioButton shareAsExcel) {

        shareAsExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excelFileName = exportExcel();
                showExcelSavedSnackbar();
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the PDF with ACTION_VIEW and a read grant on the content URI. The PDF MIME type is set
     * only when pdfFileName contains ".pdf", and setDataAndType then replaces the bare data set by
     * the constructor. When no app can handle it, ActivityNotFoundException is caught and a toast
     * is shown.
     */
    private void openPdf(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (pdfFileName.toString().contains(".pdf")) {

            intent.setDataAndType(uri, "application/pdf");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText
                    (getActivity(), getString(R.string.noApplicationFound) + " Pdf", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Spreadsheet counterpart of openPdf, with the ms-excel MIME type and FLAG_ACTIVITY_NEW_TASK.
     * The intent is built without data, so when excelFileName lacks ".xls" the URI travels only as
     * the EXTRA_STREAM extra.
     */
    private void openExcel(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (excelFileName.toString().contains(".xls")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.noApplicationFound), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the totals block from buildTaxTable with 10 points of space after it.
     */
    private void addItemsTable(Document document) throws DocumentException {
        PdfPTable tableTaxLabel = new PdfPTable(2);
        PdfPTable itemTable = buildTaxTable();
        itemTable.setSpacingAfter(10f);
        document.add(itemTable);
    }

    private void addThankYouSection(Document document, Font headingFont) throws DocumentException {
        Paragraph thankYouParagraph = new Paragraph(getString(R.string.thank_you), headingFont);
        thankYouParagraph.setAlignment(Element.ALIGN_CENTER);
        document.add(thankYouParagraph);
    }

    /**
     * Amount-in-words row of the PDF in two columns at 3:8. The variable named currency holds the
     * subtotal from getShipToState and itemPrice the grand total from getQrCode. Same choice as
     * addAmountInWordsRow: with a grand total, words appear when tax is "0" and a discount or
     * shipping value is set, or when tax is set and the grand total contains "."; a grand total of
     * "0" spells the subtotal without commas.
     */
    private void addAmountsSection(Document document, Font itemFont, Font normalFont1) throws DocumentException {

        PdfPTable table1 = new PdfPTable(2);
        table1.setWidthPercentage(100);

        int[] amountwords = {3, 8};
        table1.setWidths(amountwords);

        String currency = order.getShipToState();
        String itemPrice = order.getQrCode();
        String tax = order.getAckDate();
        Log.d("order.getCurrenc", "" + order.getAckNumber());
        String discount = order.getTransporterId();
        String discountValue = order.getDistance();
        if (!itemPrice.equals("0")) {
            if (tax.equals("0")) {

                if ((discount != null && !discount.equals("") && !discount.equals("0")) || (discountValue != null && !discountValue.equals("") && !discountValue.equals("0"))) {
                    addAmountInWordsLine(itemPrice, table1, normalFont1, itemFont);
                }
            } else {
                if (itemPrice.contains(".")) {
                    addAmountInWordsLine(itemPrice, table1, normalFont1, itemFont);
                }
            }

        } else {
            if (currency.contains(",")) {
                currency = currency.replace(",", "");
            }
            addAmountInWordsLine(currency, table1, normalFont1, itemFont);
        }

        table1.setSpacingAfter(10f);
        document.add(table1);
    }

    /**
     * Adds the sections top to bottom: order info, customer table, items, totals, amount in words,
     * comment and thank-you. Arguments are positional, so addOrderInfoSection, for one, receives
     * boldFont in its parameter named normalFont.
     */
    private void addPdfSections(Document document, Font boldFont, Font normalFont, Font normalFont1, Font headingFont) throws DocumentException {

        addOrderInfoSection(document, boldFont, normalFont1);
        addCustomerSection(document, normalFont1);
        addProductTableSection(document, normalFont, normalFont1);
        addItemsTable(document);
        addAmountsSection(document, boldFont, normalFont1);
        addCommentSection(document, boldFont);
        addThankYouSection(document, headingFont);
    }

    /**
     * The comment label sits right-aligned in a narrow column, at widths 2:11, beside the trimmed
     * comment text.
     */
    private void addCommentSection(Document document, Font font) throws DocumentException {
        if (!order.getDispatchPlace().trim().equals("") && !order.getDispatchPlace().trim().equals("null")) {
            PdfPTable commentTable = new PdfPTable(2);
            commentTable.setWidthPercentage(100);
            commentTable.setWidths(new int[]{2, 11});
            commentTable.addCell(createBoldCell(getString(R.string.comment), Element.ALIGN_RIGHT));
            commentTable.addCell(createPaddedCell(order.getDispatchPlace().trim(), Element.ALIGN_LEFT, 0, 0, font));
            commentTable.setSpacingAfter(10f);
            document.add(commentTable);
        }
    }

    /**
     * isItemValid(orderId) picks the eight-column table with a tax column; otherwise the
     * seven-column table is used.
     */
    private void addProductTableSection(Document document, Font itemFont, Font headerFont) throws DocumentException {
        PdfPTable productTable;
        if (orderDatabase.isItemValid(orderId)) {
            productTable = buildItemsTableWithTax(headerFont, itemFont, "isTax");
        } else {
            productTable = buildItemsTable(headerFont, itemFont, "isNoTax");
        }
        productTable.setSpacingAfter(2f);
        document.add(productTable);
    }

    /**
     * Adds one cell per column for each item, in getOrderItemsByRateDesc order: serial number,
     * name with description, the tax cell when taxMode is "isTax", getRemark, quantity, price,
     * unit label and amount. The cells per row must match the table's column count, eight with tax
     * and seven without, or later cells shift into the next row. A null name, quantity, price or
     * amount, or a name or amount reading "null", becomes a blank cell.
     */
    private void addItemRows(PdfPTable table, Font font, Font font1, String taxMode) {
        new ArrayList<>();
        ArrayList<LineItem> items = orderHelper.getOrderItemsByRateDesc(orderId);
        String attributes = "";
        for (int i = 0; i < items.size(); i++) {
            attributes = getDescriptionAttribute(items, "", i);
            table.addCell(createLabelCell(String.valueOf(i + 1), Element.ALIGN_CENTER));
            if (items.get(i).getUnit() != null && !items.get(i).getUnit().equals("null")) {
                addLabelValueRow(table, items.get(i).getUnit(), attributes, font, font1);
            } else {
                table.addCell(createLabelCell("  ", Element.ALIGN_CENTER));
            }
            if (taxMode.equals("isTax")) {
                ArrayList<TaxLine> itemTaxes = orderDatabase.loadItems(orderId.intValue(), items.get(i).getRemark());
                PdfPCell taxCell;
                // Each tax line with an amount other than "0" adds one line to the cell, named by
                // the key text after ":". Discount keys show their rate with "%" for type
                // "Percent"; on the first line other discount types show the bare rate, while on
                // later lines only "Fixed" adds R.string.Rs before the rate and other types are
                // skipped. Example: "TAX:CGST" amount 9, then "Discount:Promo" Percent 10 amount
                // 5, give "CGST : 9\nDiscount[Promo(10%)] : 5".
                if (itemTaxes != null && itemTaxes.size() != 0) {
                    String taxLines = "";
                    for (int j = 0; j < itemTaxes.size(); j++) {
                        String key = itemTaxes.get(j).getKey();
                        String taxName = key.substring(key.indexOf(":") + 1, key.length());
                        String rate = itemTaxes.get(j).getRate();
                        if (taxLines.equals("")) {
                            if (!itemTaxes.get(j).getAmount().equals("0")) {
                                if (itemTaxes.get(j).getKey().contains("Discount")) {
                                    if (itemTaxes.get(j).getType().equals("Percent")) {
                                        taxLines = "Discount[" + taxName + "(" + rate + "%)] : " + itemTaxes.get(j).getAmount();
                                    } else {
                                        taxLines = "Discount[" + taxName + "(" + rate + ")] : " + itemTaxes.get(j).getAmount();
                                    }
                                } else {
                                    taxLines = taxName + " : " + itemTaxes.get(j).getAmount();
                                }
                            }
                        } else if (!itemTaxes.get(j).getAmount().equals("0")) {
                            if (itemTaxes.get(j).getKey().contains("Discount")) {
                                if (itemTaxes.get(j).getType().equals("Percent")) {
                                    taxLines = taxLines + "\n" + "Discount" + "[" + taxName + "(" + rate + "%)] : " + itemTaxes.get(j).getAmount();
                                } else if (itemTaxes.get(j).getType().equals("Fixed")) {
                                    taxLines = taxLines + "\n" + "Discount" + "[" + taxName + "("
                                            + getActivity().getString(R.string.Rs) + rate + ")] : " + itemTaxes.get(j).getAmount();
                                }
                            } else {
                                taxLines = taxLines + "\n" + taxName + " : " + itemTaxes.get(j).getAmount();
                            }
                        }
                    }
                    taxCell = createPaddedCell(taxLines, Element.ALIGN_LEFT, 0, 0, font1);
                } else {
                    taxCell = createLabelCell("  ", Element.ALIGN_CENTER);
                }
                table.addCell(taxCell);
            }
            table.addCell(createLabelCell(items.get(i).getRemark(), Element.ALIGN_LEFT));
            String quantityText;
            // The default-locale DecimalFormat groups thousands and keeps up to three decimals: in
            // a US locale 1500.0 gives "1,500" and 2.5 gives "2.5".
            if (items.get(i).getDiscount() != null && !items.get(i).getDiscount().equals("null")) {
                DecimalFormat format = new DecimalFormat();
                format.setDecimalSeparatorAlwaysShown(false);
                quantityText = format.format(items.get(i).getDiscount());
            } else {
                quantityText = "  ";
            }
            table.addCell(createLabelCell(quantityText, Element.ALIGN_RIGHT));
            PdfPCell priceCell;
            if (items.get(i).getPrice() != null && !items.get(i).getPrice().equals("null")) {
                Double price = items.get(i).getPrice();
                Log.d("unitRate", "" + items.get(i).getPrice());
                // The price passes through String.valueOf and formatPrice, the same formatting the
                // spreadsheet uses.
                priceCell = createLabelCell(formatter.formatPrice(String.valueOf(price)), Element.ALIGN_RIGHT);
            } else {
                priceCell = createLabelCell("  ", Element.ALIGN_CENTER);
            }
            table.addCell(priceCell);
            table.addCell(items.get(i).getLabel() != null && !items.get(i).getLabel().equals("")
                    ? createLabelCell(items.get(i).getLabel(), Element.ALIGN_RIGHT) : createLabelCell("  ", Element.ALIGN_CENTER));
            PdfPCell amountCell;
            if (items.get(i).getCategory() != null && !items.get(i).getCategory().equals("null")) {
                String amount = items.get(i).getCategory();
                amountCell = createLabelCell(formatter.formatPrice(amount), Element.ALIGN_RIGHT);
            } else {
                amountCell = createLabelCell("  ", Element.ALIGN_CENTER);
            }
            table.addCell(amountCell);
        }
    }

    /**
     * Grand amount cell: symbol in the second font and getQrCode as stored in the first, with top
     * and bottom rules.
     */
    private void addGrandAmountRow(PdfPTable formatTable, Font normalFont1, Font rupeeFont1) {
        Phrase totalPhrase = new Phrase(order.getAckNumber(), rupeeFont1);
        totalPhrase.add(new Chunk(order.getQrCode(), normalFont1));
        addPhraseCell(formatTable, totalPhrase, 1.0f, 1.0f);
    }

    /**
     * Right-aligned label: the amount_in_words text in itemFont followed by "(symbol) :" in
     * normalFont.
     */
    private void addAmountInWordsCell(PdfPTable formatTable, Font itemFont, Font normalFont, String currency) {
        Phrase amountLabel = new Phrase(getString(R.string.amount_in_words), itemFont);
        amountLabel.add(new Chunk("(" + currency + ") :", normalFont));
        formatTable.addCell(createCell(amountLabel, Element.ALIGN_RIGHT));
    }

    /**
     * Right-aligned amount cell with 6 points of bottom padding and only the top and bottom rules
     * given.
     */
    private void addPhraseCell(PdfPTable formatTable, Phrase amountLabel, float topBorder, float bottomBorder) {
        PdfPCell cellValren = new PdfPCell(amountLabel);
        cellValren.setBorder(Rectangle.NO_BORDER);
        cellValren.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellValren.setPaddingBottom(6.0f);
        cellValren.setUseVariableBorders(true);
        cellValren.setBorderWidthTop(topBorder);
        cellValren.setBorderWidthBottom(bottomBorder);
        cellValren.setBorderColor(new CMYKColor(0, 13, 87, 3));
        formatTable.addCell(cellValren);
    }

    /**
     * Label in the first font with the value on the next line in the second; an empty value leaves
     * a blank second line.
     */
    private void addLabelValueRow(PdfPTable formatTable, String label, String value, Font boldFont, Font normalFont) {
        Phrase productNamePhrase = new Phrase();
        productNamePhrase.add(new Chunk(label, boldFont));
        productNamePhrase.add(new Chunk("\n" + value, normalFont));
        PdfPCell productNameCell = createCell(productNamePhrase, Element.ALIGN_LEFT);
        formatTable.addCell(productNameCell);
    }

    /**
     * Label and value on one line separated by a space; empty strings for both give a spacer cell.
     */
    private void addAlignedLabelValueRow(PdfPTable formatTable, String label, String value, Font boldFont, Font normalFont, int alignment) {
        Phrase productNamePhrase = new Phrase();
        productNamePhrase.add(new Chunk(label, boldFont));
        productNamePhrase.add(new Chunk(" " + value, normalFont));
        PdfPCell productNameCell = createCell(productNamePhrase, alignment);
        formatTable.addCell(productNameCell);
    }

    /**
     * Null or the text "null" gives a blank cell; an empty string is passed through as given.
     */
    private void addAddressCells(PdfPTable formatTable, String customerContact, String billingAddress, String shippingAddress) {
        formatTable.addCell(createLabelCell(customerContact == null || customerContact.equals("null") ? " " : customerContact, Element.ALIGN_LEFT));
        formatTable.addCell(billingAddress != null && !billingAddress.equals("null") ? createLabelCell(billingAddress, Element.ALIGN_LEFT) : createLabelCell(" ", Element.ALIGN_CENTER));
        formatTable.addCell(shippingAddress != null && !shippingAddress.equals("null") ? createLabelCell(shippingAddress, Element.ALIGN_LEFT) : createLabelCell(" ", Element.ALIGN_CENTER));
    }

    /**
     * Chooses the form that opens the order: getVehicleNo "sales_order" goes to the inventory
     * order form, otherwise a grand total other than "0" goes to the tax order form, and anything
     * else to the products screen. isNewOrder is false for edit and true for copy.
     */
    private void openOrderForm(Boolean isNewOrder) {
        final Bundle bundle = new Bundle();
        fillOrderBundle(isNewOrder, bundle);
        if (order.getVehicleNo() != null && order.getVehicleNo().equals("sales_order")) {
            formatter.openScreen("Order Form(Inventory)", bundle);
        } else {
            if (!order.getQrCode().equals("0")) {
                formatter.openScreen("Tax Order Form", bundle);
            } else {
                formatter.openScreen("Products", bundle);
            }
        }
    }

    /**
     * Copies the order into the keys the order form reads. order_date is the current date and
     * time, not the stored order date, "flag" is "update" in every case, and isNewOrder carries
     * the edit-or-copy choice from onClick.
     */
    private void fillOrderBundle(Boolean isNewOrder, Bundle bundle) {
        bundle.putString("comm_type", orderHelper.getLabelById(orderId.intValue()));
        bundle.putString("order_date", formatter.getCurrentDateTime());
        bundle.putString("order_party_name", order.getBuyerState());
        bundle.putString("note", order.getDispatchPlace());
        bundle.putInt("order_id", order.getDueDays());
        bundle.putString("total_weight", order.getShipToAddress());
        bundle.putString("total_amt", order.getShipToState());
        bundle.putString("total_qty", order.getShipToPin());

        bundle.putString("currency_symbol", order.getAckNumber());
        bundle.putString("txt_amt", order.getAckDate());
        bundle.putString("txt_value", order.getIrn());
        bundle.putString("grand_total_weight", order.getQrCode());
        bundle.putString("txt_shipping_amt", order.getDistance());
        bundle.putString("txt_shipping_value", order.getTransporter());
        bundle.putString("txt_discount_amt", order.getTransporterId());
        bundle.putString("txt_discount_value", order.getTransDocNo());

        bundle.putString("total_volume", order.getExportPort());

        bundle.putInt("customer_association_id", order.getDocNumber());
        bundle.putString("order_stock_status", order.getDispatchState());
        bundle.putString("order_delivery_date", order.getBuyerAddress());

        bundle.putString("isProductBasedTax", order.getReverseCharge());
        bundle.putString("flag", "update");
        bundle.putBoolean("isNewOrder", isNewOrder);
    }

    /**
     * Adds the amount-in-words row for a decimal string such as "12.50". That example gives the
     * words for 12, then " point ", then the words for 50. A fraction with a leading zero keeps its
     * digits, so "12.05" gives the words for 12, then " point 05". Thousands separators are removed
     * first. A value of "0" or "0.0" adds no row.
     */
    private void addAmountInWordsLine(String currency, PdfPTable table1, Font itemFont, Font normalFont1) {
        String amountwords = "";
        String currencyHeading = "";
        Font normalFont = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13, Font.BOLD, BaseColor.DARK_GRAY);
        currencyHeading = order.getAckNumber();
        currency = currency.replace(",", "");
        if (!currency.trim().equals("0") && !currency.trim().equals("0.0") && currency.contains(".")) {
            String[] amount = currency.split("\\.");
            int tempamount[] = new int[2];

            tempamount[0] = Integer.parseInt(amount[0]);
            int amount1 = tempamount[0];

            // The fraction is parsed as an int, so "12.5" spells 5 after " point " while "12.50"
            // spells 50.
            tempamount[1] = Integer.parseInt(amount[1]);

            // A zero fraction such as "12.00" spells only the whole part.
            if (tempamount[1] == 0) {
                amountwords = numberToWords(amount1);
            } else if (amount[1].startsWith("0")) {
                amountwords = numberToWords(amount1) + " point " + amount[1];
            } else {
                tempamount[0] = Integer.parseInt(amount[0]);
                int l = tempamount[0];
                tempamount[1] = Integer.parseInt(amount[1]);
                int paise = tempamount[1];
                amountwords = numberToWords(l) + " point " + numberToWords(paise);
            }

        } else if (currency.trim().equals("0")
                || currency.trim().equals("0.0")) {
            return;
        } else {
            // Without a decimal point the whole value is parsed as an Integer, so it must be plain
            // integer text.
            amountwords = numberToWords(Integer.valueOf(currency));
        }

        // Label cell then words cell, filling the table's two columns.
        addAmountInWordsCell(table1, itemFont, normalFont, currencyHeading);
        table1.addCell(createPaddedCell(amountwords, Element.ALIGN_LEFT, 0, 0, normalFont1));
    }

    /**
     * A non-empty list shows the totals card and the list, laid out from the end, with the
     * currency symbol passed to the adapter; an empty list hides both.
     */
    private void setupTaxList(ArrayList<BusinessProfile> taxes) {

        if (taxes.size() > 0) {
            ArrayList<BusinessProfile> taxData = new ArrayList<>();

            if (taxes.size() > 0) {
                orderTotalCard.setVisibility(View.VISIBLE);
                orderTaxesView.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setStackFromEnd(true);
                orderTaxesView.setLayoutManager(layoutManager);
                orderTaxesView.setHasFixedSize(true);
                OrderTotalRecyclerAdapter orderTaxAdapter = new OrderTotalRecyclerAdapter(getActivity(), taxes, currencySymbol);
                orderTaxesView.setAdapter(orderTaxAdapter);
                return;
            }
        }
        orderTotalCard.setVisibility(View.GONE);
        orderTaxesView.setVisibility(View.GONE);
    }

    /**
     * Spreadsheet version of the decimal-to-words rule. It splits on '.' and spells the whole and
     * fraction parts separately, joined by " point "; a fraction with a leading zero keeps its
     * digits. Thousands separators are removed first.
     */
    private void setAmountInWords(org.apache.poi.hssf.usermodel.HSSFCell amountValueCell, String itemPrice) {
        itemPrice = itemPrice.replace(",", "");
        if (itemPrice.contains(".")) {
            String[] amountwords = itemPrice.split("\\.");
            int tempamount[] = new int[2];
            tempamount[0] = Integer.parseInt(amountwords[0]);
            int amount1 = tempamount[0];
            tempamount[1] = Integer.parseInt(amountwords[1]);
            String num;
            // Example: "118.00" spells only 118, while "118.50" spells 118, then " point ", then
            // 50.
            if (tempamount[1] == 0) {
                num = numberToWords(amount1);
            } else if (amountwords[1].startsWith("0")) {
                num = numberToWords(amount1) + " point " + amountwords[1];
            } else {
                tempamount[0] = Integer.parseInt(amountwords[0]);
                int l = tempamount[0];
                tempamount[1] = Integer.parseInt(amountwords[1]);
                int paise = tempamount[1];
                num = numberToWords(l) + " point " + numberToWords(paise);
            }
            amountValueCell.setCellValue(num);
        } else {
            // With no decimal point the text is parsed as an Integer and spelled whole.
            amountValueCell.setCellValue(numberToWords(Integer.valueOf(itemPrice)));
        }
    }

    /**
     * Styles the cells between the value columns 0, 3 and 6, so each merged three-column block
     * carries the style on all its cells.
     */
    private void applyStyleToRow(org.apache.poi.hssf.usermodel.HSSFCellStyle style, org.apache.poi.hssf.usermodel.HSSFRow row) {
        row.createCell(1).setCellStyle(style);
        row.createCell(2).setCellStyle(style);
        row.createCell(4).setCellStyle(style);
        row.createCell(5).setCellStyle(style);
        row.createCell(7).setCellStyle(style);
        row.createCell(8).setCellStyle(style);
    }

    /**
     * Styles every cell from 1 to 8 except 2, which holds the row's value; cell 0 is styled by the
     * caller.
     */
    private void applyStyleToWideRow(org.apache.poi.hssf.usermodel.HSSFCellStyle style, org.apache.poi.hssf.usermodel.HSSFRow row) {
        row.createCell(1).setCellStyle(style);
        row.createCell(3).setCellStyle(style);
        row.createCell(4).setCellStyle(style);
        row.createCell(5).setCellStyle(style);
        row.createCell(6).setCellStyle(style);
        row.createCell(7).setCellStyle(style);
        row.createCell(8).setCellStyle(style);
    }

    /**
     * Merges the title over columns 0 to 8 of row 0, row 1 columns 0 to 1, row 2 columns 6 to 8,
     * and rows 5 and 6 into the three three-column blocks.
     */
    private void addHeaderRows(org.apache.poi.hssf.usermodel.HSSFSheet sheet) {
        org.apache.poi.ss.util.CellRangeAddress orderIdRegion = new org.apache.poi.ss.util.CellRangeAddress(0, 0, 0, 8);
        org.apache.poi.ss.util.CellRangeAddress orderDateRegion = new org.apache.poi.ss.util.CellRangeAddress(1, 1, 0, 1);
        org.apache.poi.ss.util.CellRangeAddress billingAddressLabelRegion = new org.apache.poi.ss.util.CellRangeAddress(2, 2, 6, 8);
        addMergeRegions(sheet, orderIdRegion, orderDateRegion, billingAddressLabelRegion);

        org.apache.poi.ss.util.CellRangeAddress boldTableHeaderRegion = new org.apache.poi.ss.util.CellRangeAddress(5, 5, 6, 8);
        org.apache.poi.ss.util.CellRangeAddress billingDetailRegion = new org.apache.poi.ss.util.CellRangeAddress(5, 5, 0, 2);
        org.apache.poi.ss.util.CellRangeAddress shippingDetailRegion = new org.apache.poi.ss.util.CellRangeAddress(5, 5, 3, 5);
        addMergeRegions(sheet, boldTableHeaderRegion, billingDetailRegion, shippingDetailRegion);

        org.apache.poi.ss.util.CellRangeAddress shippingAddressRegion = new org.apache.poi.ss.util.CellRangeAddress(6, 6, 0, 2);
        org.apache.poi.ss.util.CellRangeAddress billingAddressRegion2 = new org.apache.poi.ss.util.CellRangeAddress(6, 6, 3, 5);
        org.apache.poi.ss.util.CellRangeAddress customerNameRegion = new org.apache.poi.ss.util.CellRangeAddress(6, 6, 6, 8);
        addMergeRegions(sheet, shippingAddressRegion, billingAddressRegion2, customerNameRegion);
    }

    /**
     * Row 5, 400 twips tall, holds the customer, billing and shipping titles at columns 0, 3 and 6
     * in style1, with the other six cells in style2.
     */
    private void addBillingHeaderRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style1, org.apache.poi.hssf.usermodel.HSSFCellStyle style2) {
        org.apache.poi.hssf.usermodel.HSSFRow row1 = sheet.createRow(5);
        row1.setHeight((short) 400);

        org.apache.poi.hssf.usermodel.HSSFCell cell = row1.createCell(0);
        cell.setCellValue(getString(R.string.customerDetails_table_pdf));
        cell.setCellStyle(style1);
        org.apache.poi.hssf.usermodel.HSSFCell cell1 = row1.createCell(1);
        cell1.setCellStyle(style2);
        org.apache.poi.hssf.usermodel.HSSFCell cell2 = row1.createCell(2);
        cell2.setCellStyle(style2);
        org.apache.poi.hssf.usermodel.HSSFCell cell3 = row1.createCell(3);
        cell3.setCellValue(getString(R.string.billingDetails_table_pdf));
        cell3.setCellStyle(style1);
        org.apache.poi.hssf.usermodel.HSSFCell cell4 = row1.createCell(4);
        cell4.setCellStyle(style2);
        org.apache.poi.hssf.usermodel.HSSFCell cell5 = row1.createCell(5);
        cell5.setCellStyle(style2);
        org.apache.poi.hssf.usermodel.HSSFCell cell6 = row1.createCell(6);
        cell6.setCellValue(getString(R.string.shippingDetails_table_pdf));
        cell6.setCellStyle(style1);

        org.apache.poi.hssf.usermodel.HSSFCell cell7 = row1.createCell(7);
        cell7.setCellStyle(style2);
        org.apache.poi.hssf.usermodel.HSSFCell cell8 = row1.createCell(8);
        cell8.setCellStyle(style2);
    }

    /**
     * Total row for an order without a currency symbol: the label over columns 6 to 7, and
     * getAckNumber with the formatted subtotal in column 8.
     */
    private void addTotalRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style10, org.apache.poi.hssf.usermodel.HSSFCellStyle style5,
                             int rowStart, String itemPrice, org.apache.poi.hssf.usermodel.HSSFCellStyle style9) {
        org.apache.poi.hssf.usermodel.HSSFRow totalRow = sheet.createRow(rowStart);
        org.apache.poi.hssf.usermodel.HSSFCell totalLabelCell = totalRow.createCell(6);
        totalLabelCell.setCellValue(getString(R.string.total_amount));
        totalLabelCell.setCellStyle(style9);
        totalRow.createCell(7).setCellStyle(style10);
        org.apache.poi.hssf.usermodel.HSSFCell totalValueCell = totalRow.createCell(8);
        totalValueCell.setCellStyle(style5);
        totalValueCell.setCellValue(order.getAckNumber() + " " + formatter.formatPrice(itemPrice));
        sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowStart, rowStart, 6, 7));
    }

    /**
     * Row 13 headers: "#", product name over columns 1 to 3, then code, quantity, price, unit and
     * amount in columns 4 to 8, matching addProductRows.
     */
    private void addItemsHeaderRow(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style1, org.apache.poi.hssf.usermodel.HSSFCellStyle style2, org.apache.poi.hssf.usermodel.HSSFCellStyle style6, org.apache.poi.hssf.usermodel.HSSFCellStyle style10) {
        org.apache.poi.hssf.usermodel.HSSFRow headerRow = sheet.createRow(13);
        headerRow.setHeight((short) 400);
        org.apache.poi.hssf.usermodel.HSSFCell columnHeader1 = headerRow.createCell(0);
        columnHeader1.setCellValue("#");
        columnHeader1.setCellStyle(style10);
        org.apache.poi.hssf.usermodel.HSSFCell columnHeader2 = headerRow.createCell(1);
        columnHeader2.setCellValue(getString(R.string.product_name_head));
        columnHeader2.setCellStyle(style1);
        org.apache.poi.hssf.usermodel.HSSFCell columnHeader5 = headerRow.createCell(4);
        columnHeader5.setCellValue(getString(R.string.code));
        columnHeader5.setCellStyle(style6);
        org.apache.poi.hssf.usermodel.HSSFCell columnHeader6 = headerRow.createCell(5);
        columnHeader6.setCellValue(getString(R.string.qty_hint));
        columnHeader6.setCellStyle(style6);
        org.apache.poi.hssf.usermodel.HSSFCell columnHeader7 = headerRow.createCell(6);
        columnHeader7.setCellValue(getString(R.string.price));
        columnHeader7.setCellStyle(style6);
        org.apache.poi.hssf.usermodel.HSSFCell columnHeader8 = headerRow.createCell(7);
        columnHeader8.setCellValue(getString(R.string.unit));
        columnHeader8.setCellStyle(style6);
        org.apache.poi.hssf.usermodel.HSSFCell columnHeader9 = headerRow.createCell(8);
        columnHeader9.setCellValue(getString(R.string.amount));
        columnHeader9.setCellStyle(style6);

        headerRow.createCell(2).setCellStyle(style2);
        headerRow.createCell(3).setCellStyle(style2);
        sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(13, 13, 1, 3));
    }

    /**
     * Places the totals, then amount in words, comment and thank-you. With a grand total the words
     * row is 4, 5 or 6 below the helper's return, by the same discount and tax tests
     * addGrandTotalRow uses, so it lands two rows below the grand row: a return of 20 with both
     * set puts the grand row at 24 and the words at 26. A comment then takes row 28 and the
     * thank-you row 30; without a comment the thank-you row is 29.
     */
    private void addTotalsSection(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.hssf.usermodel.HSSFCellStyle style1, org.apache.poi.hssf.usermodel.HSSFCellStyle style2, org.apache.poi.hssf.usermodel.HSSFCellStyle style5, org.apache.poi.hssf.usermodel.HSSFCellStyle style7, org.apache.poi.hssf.usermodel.HSSFCellStyle style10, org.apache.poi.hssf.usermodel.HSSFCellStyle style11, int rowStart, String itemPrice) {

        int subtotalRow = addSubtotalRowHelper(sheet, style2, style10, style11, rowStart, itemPrice, style7);
        Log.d("Check355", "Check");
        String discount = order.getTransporterId();
        int amountRow;
        if (order.getQrCode() != null && !order.getQrCode().equals("0")) {
            int amountRowStart;
            if (discount.equals("") && taxAmount.equals("0")) {
                amountRowStart = subtotalRow + 4;
            } else if (!discount.equals("") && !taxAmount.equals("0")) {
                amountRowStart = subtotalRow + 6;
            } else {
                amountRowStart = subtotalRow + 5;
            }
            amountRow = addAmountInWordsRow(sheet, style10, style5, style11, amountRowStart, itemPrice, discount);
        } else {
            // Without a grand total the words row goes two below the helper's return, and its
            // label columns 0 to 1 are merged here.
            amountRow = addAmountInWordsRow(sheet, style10, style5, style11, subtotalRow + 2, itemPrice, discount);
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(amountRow, amountRow, 0, 1));
        }
        int thankYouRow;
        if (!order.getDispatchPlace().trim().equals("") && !order.getDispatchPlace().trim().equals("null")) {
            thankYouRow = addCommentRow(sheet, style10, style5, style11, amountRow + 2);
        } else {
            thankYouRow = amountRow + 1;
        }
        thankYouRow += 2;
        addThankYouRow(sheet, style1, thankYouRow);
    }

    private void addMergeRegions(org.apache.poi.hssf.usermodel.HSSFSheet sheet, org.apache.poi.ss.util.CellRangeAddress row1Region, org.apache.poi.ss.util.CellRangeAddress row2Region, org.apache.poi.ss.util.CellRangeAddress row3Region) {
        sheet.addMergedRegion(row1Region);
        sheet.addMergedRegion(row2Region);
        sheet.addMergedRegion(row3Region);
    }

    /**
     * Writes, flushes and closes the stream, then shows a toast.
     */
    private void writeWorkbook(org.apache.poi.hssf.usermodel.HSSFWorkbook workbook, FileOutputStream exportStream) throws IOException {
        Log.d("writeToFile", "writeToFile");
        workbook.write(exportStream);
        exportStream.flush();
        Log.d("Check", "Check");
        exportStream.close();
        Toast.makeText(getActivity().getApplicationContext(), "Excel  Generated", Toast.LENGTH_SHORT).show();
    }

    /**
     * Bold 13 pt language-font cell without border and with 5 points of bottom padding.
     */
    private PdfPCell createBoldCell(String text, int alignment) {
        Font boldCellFont = FontFactory.getFont(getFontPath(), "Identity-H", true, 13, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text, boldCellFont));
        cell.setPaddingBottom(5.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Eight columns at 1:3:3:2:1:2:2:2 with a tax column after the name. The third argument
     * reaches addItemRows as taxMode, and "isTax" adds the tax cell. The last cell spans all eight
     * columns as a blank white spacer.
     */
    private PdfPTable buildItemsTableWithTax(Font tableHeaderFont, Font cellFont, String currencySymbol) {
        PdfPTable table = new PdfPTable(8);
        try {
            table.setWidthPercentage(100);

            int[] columnWidths = {1, 3, 3, 2, 1, 2, 2, 2};
            table.setWidths(columnWidths);

            table.addCell(createHeaderCell("#", 1, 6, 0f, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.tax), 1, 6, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.code), 1, 6, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3)));

            table.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.price), 1, 6, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.unit), 1, 6, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));
            table.addCell(createHeaderCell(getString(R.string.amount), 1, 6, 10f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3)));

            addItemRows(table, tableHeaderFont, cellFont, currencySymbol);

            table.addCell(createHeaderCell(" ", 8, 0f, 0f, Element.ALIGN_CENTER, BaseColor.WHITE));

        } catch (DocumentException e) {
        }
        return table;
    }

    /**
     * Skips a null or blank part and joins the rest with newlines: "A", then " ", then "B" give
     * "A\nB".
     */
    private String combineAddressLines(String addressLine, String existingText) {
        if (addressLine == null || addressLine.trim().equals("")) {
            return existingText;
        }
        if (!existingText.trim().equals("")) {
            return existingText + "\n" + addressLine;
        }
        return addressLine;
    }

    /**
     * Edit opens the order form with isNewOrder false, and both copy buttons open it with true.
     * Delete and share buttons open their dialogs and return before the form is opened; any other
     * id is ignored.
     */
    @Override
    public void onClick(View view) {
        Boolean isNewOrder;
        switch (view.getId()) {
            case R.id.Edit_order:
                isNewOrder = false;
                break;
            case R.id.copy_order:
            case R.id.copy_orders_on:
                isNewOrder = true;
                break;
            case R.id.delete_orders:
            case R.id.delete_orders_edit:
                showDeleteDialog();
                return;
            case R.id.share_orders:
            case R.id.share_orders_edit:
                showShareDialog();
                return;
            default:
                return;
        }
        openOrderForm(isNewOrder);
    }

    /**
     * Hides the overflow item, then posts a lookup that runs after the menu views exist; the
     * long-click listener returns false, so the press is not consumed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.menu_overflow_order).setVisible(false);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View overflowView = MainActivity.instance.findViewById(R.id.menu_overflow_order);
                if (overflowView != null) {
                    overflowView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates without attaching to the container, since the fragment manager attaches the
     * returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_order_detail_ab, group, false);
        initViews();
        return rootView;
    }

    /**
     * Returns true for every item, so each selection is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_overflow_order) {
            Log.d("", "menu_purcahse");
        }
        return true;
    }

    /**
     * Clears the static buttons only when they still point at this view's delete button, so
     * buttons set by a newer instance are left in place.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deleteOrdersButton == rootView.findViewById(R.id.delete_orders)) {
            deleteOrdersButton = null;
            shareOrdersButton = null;
            editOrderButton = null;
            deleteOrdersEditButton = null;
            shareOrdersEditButton = null;
        }
    }

    /**
     * Reports the screen to Analytics and sets the activity's drawer state to 0 on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Order Detail");
        MainActivity activity = MainActivity.instance;
        DrawerLayout drawer = MainActivity.drawerLayout;
        activity.setDrawerState(0);
    }
}
