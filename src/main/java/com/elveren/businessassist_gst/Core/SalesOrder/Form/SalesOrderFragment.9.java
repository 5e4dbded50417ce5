/*
 * Builds and shares sales orders from cart contents and handles the server's reply to an order
 * upload. submitOrder hands the order's URL, JSON body and operation to a SpreadsheetExporter.
 * handleOrderResponse then either records the returned id and status in an InvoiceDetails or shows
 * the server's error message. buildOrderMessage turns the saved cart items into a text summary,
 * and exportSalesOrderToXls writes the same cart into a new spreadsheet file under the app's
 * sales-order folder. All view lookups read from headerView, so it must be inflated before
 * initViews runs.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also acts as search, click, item-selection and checked-change listener for its own
 * views. It keeps per-order state (orderId, orderStatus, jsonPayload, the address strings) in
 * fields that later calls read back, so the order of calls matters.
 */
public class SalesOrderFragment extends android.support.v4.app.i implements SearchView.b_2,SearchView.c,View.OnClickListener,AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener{

    /**
     * These static views are shared by every instance and are overwritten by initNoteViews and
     * initSearchViews. Any reader sees the views of the instance initialised most recently.
     */
    public static View amountDivider;
    public static LinearLayout amountLayout2;
    public static TextView summaryText;
    public static TextView previewSubtitle;
    public static LinearLayout summaryLayout;

    private RelativeLayout contentLayout;
    private LinearLayout commentLayout;
    private LinearLayout detailLayout;
    private TextView customerNameView;
    private TextView noteText;
    private TextView orderDateText;
    private TextView deliveryDateText;
    private TextView balanceLabel;
    private TextView noteText2;

    public View headerView;
    public View footerView;

    private String billingAddress;
    private String billingAddress2;
    private String orderStatus;
    private String[] numberWords;
    private String amountInWords;
    private Integer customOrderId;
    private TextView codeLabel;

    private EditText commentInput;
    private Button submitButton;
    private Button previewButton;
    private Button resetButton;
    private SearchView searchView;
    private String currencySymbol;

    /**
     * Holds the last parsed server reply; handleOrderResponse reads it after parsing, so a reply
     * with no body leaves the previous payload in place.
     */
    private JSONObject jsonPayload;
    private FloatingActionButton fabComment;
    private FloatingActionButton fabEmail;
    private FloatingActionButton fabPrint;
    private FloatingActionButton fabPreview;
    private FloatingActionButton fabCopy;
    private FloatingActionButton fabCustomer;
    private View fabLabelsView;
    private Animation fabOpenAnim, fabCloseAnim, fabMenuShowAnim, fabMenuHideAnim;

    private LanguagePreferences dataStore;
    private BusinessDatabaseHelper sessionManager;
    private CustomerSearchableSpinner customerSpinner_;
    /**
     * Replaced with a new container on every submitOrder call, so the reference to the previous
     * one is dropped.
     */
    private rx.g.b_2 subscriptions;
    private SpreadsheetExporter orderFormPresenter;
    private CustomerPresenter customerRepository;
    private UomManager companyStore;
    private ProductSyncManager productRepository;
    private CartPreferences cartStore;
    private ProductAttributeManager itemAdapter;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout contentLayout2;
    private RelativeLayout contentLayout3;
    /**
     * Left null here; buildOrderMessage calls getShowUnit on it for any priced cart item, so it
     * must be assigned before such a cart is summarised.
     */
    private PrintSettings settings=null;
    /**
     * Set from the server reply's "id"; exportSalesOrderToXls uses it in the file name and falls
     * back to customOrderId when it is null or 0.
     */
    private Integer orderId=null;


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
    public void handleOrderResponse(android.support.v4.g.j<String, Integer> responseMap, Integer dueDays,
                                    String postUrl, String operation, String jsonData) {
        if (responseMap.b.toString() != null) {
            boolean created = responseMap.b.toString().equals("201");
            if (created || responseMap.b.toString().equals("200")) {
                try {
                    // A missing body skips parsing, so the code below works on jsonPayload as left
                    // by an earlier call.
                    if (responseMap.a != null) {
                        String customersArray=responseMap.a;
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
                    // Only the exact text "update" takes the sendOrderRemote path; every other
                    // operation value goes to saveOrderLocally.
                    if(operation.equals("update")){
                        sendOrderRemote(postUrl,jsonData);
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

                    // The server id, the caller's dueDays and the status are stored in these
                    // InvoiceDetails fields before countRecords receives the object.
                    invoice.setAdvance(orderId);
                    invoice.setDueDays(dueDays);
                    invoice.setNotesText(orderStatus);

                    orderFormPresenter=new SpreadsheetExporter(getActivity());
                    orderFormPresenter.countRecords(invoice);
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
                    if (responseMap.a != null) {
                        String customersArray=responseMap.a;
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
    public boolean a(final String query) {
        searchView.clearFocus();
        return false;
    }

    @Override
    public boolean a() {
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
            subscriptions = new rx.g.b_2();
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
     * Field names and layout ids differ: fabEmail is bound to the submit id, fabPreview to the
     * preview id and fabCopy to the reset id. Both fab animation pairs are loaded from
     * MainActivity.instance, so that activity must exist when this runs.
     */
    private void initFabs() {

        fabComment=(FloatingActionButton) headerView.findViewById(R.id.fab_comment);
        fabEmail=(FloatingActionButton) headerView.findViewById(R.id.tax_order_submit);

        fabPrint = (FloatingActionButton) headerView.findViewById(R.id.fab_print_save);
        fabPreview=(FloatingActionButton) headerView.findViewById(R.id.tax_order_preview);
        fabCopy=(FloatingActionButton) headerView.findViewById(R.id.tax_order_reset);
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
            org.apache.a.d.c.l workbook = new org.apache.a.d.c.l();
            org.apache.a.d.c.k sheet = workbook.b("new Sheet");
            org.apache.a.d.c.f font = createFontStyle(workbook);
            org.apache.a.d.c.b_2 style_total=createTotalStyle(workbook, font);

            org.apache.a.d.c.b_2 style_for_header=createStyledHeaderCell(workbook, font);
            org.apache.a.d.c.b_2 style_for_header_2=createBoldHeaderStyle(workbook);
            org.apache.a.d.c.b_2 style_for_amount=createAmountStyle(workbook, font);
            org.apache.a.d.c.b_2 style_for_company=createStyledCell(workbook, font);
            org.apache.a.d.c.b_2 style_for_top=createLabelStyle(workbook, font);
            org.apache.a.d.c.b_2 style_for_company_value=createAlignedCellStyle(workbook, font);
            org.apache.a.d.c.b_2 style_for_top_value=createHeaderCellStyle(workbook);
            org.apache.a.d.c.b_2 style_for_bottom_value=createAlignedCell(workbook, (short) 3);

            // The sheet is filled top to bottom; each helper that returns a row index feeds the
            // next one, so these calls must stay in this order.
            addSummaryRows(sheet, style_total, style_for_header, style_for_top_value, style_for_company_value);
            addMergeRegions(sheet,
                    new org.apache.a.f.c.b_2(7, 7, 0, 2),
                    new org.apache.a.f.c.b_2(7, 7, 3, 5),
                    new org.apache.a.f.c.b_2(7, 7, 6, 8));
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
                    new org.apache.a.f.c.b_2(3, 3, 6, 8),
                    new org.apache.a.f.c.b_2(2, 2, 0, 1),
                    new org.apache.a.f.c.b_2(amountInWordsRowIndex, amountInWordsRowIndex, 0, 1));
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
        customerSpinner_=(CustomerSearchableSpinner) headerView.findViewById(R.id.nameSpinner);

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
        billingAddress2 = "";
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
    private void appendNoteText(String text) {
        if(text!=null && !text.trim().equals(""))
            billingAddress = (billingAddress.trim().equals("")) ? text : (billingAddress + ", " + text);
    }

    /**
     * Also binds the static summaryText and previewSubtitle, so these always point at the views of
     * the most recently set up instance.
     */
    private void initNoteViews() {

        customerNameView = (TextView) headerView.findViewById(R.id.import_note);
        noteText = (TextView) headerView.findViewById(R.id.note_text);
        summaryText = (TextView) headerView.findViewById(R.id.amount_text_value);
        previewSubtitle = (TextView) headerView.findViewById(R.id.qty_text_value);
        orderDateText = (TextView) headerView.findViewById(R.id.tv_od);
        deliveryDateText = (TextView) headerView.findViewById(R.id.tv_dd);
        balanceLabel = (TextView) headerView.findViewById(R.id.order_no);
        codeLabel=(TextView) headerView.findViewById(R.id.tv_fab_save);


    }

    /**
     * Same joining rule as appendNoteText, but it builds billingAddress2, so the two strings grow
     * separately and can be sent to different fields.
     */
    private void appendAddressText(String text) {
        if(text!=null && !text.trim().equals(""))
            billingAddress2 = (billingAddress2.trim().equals("")) ? text : (billingAddress2 + ", " + text);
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

}
