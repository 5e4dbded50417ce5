/*
 * Runs a sales order form screen. It inflates the form, handles taps on the floating menu, submit,
 * preview, discount and customer controls, and checks cart count, rates and the chosen customer
 * before saving or printing. Server replies reach handleOrderResponse, which parses the JSON body,
 * stores the order locally as an update or a new order, and passes the returned id, status and due
 * days to SpreadsheetExporter. fetchProducts starts a tax request, and applyTaxItems matches tax
 * rows to the static cartItems by HSN code and recomputes each line's tax after discount. Barcode
 * scans come back through onActivityResult and add products to the cart adapter.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.CartProductAdapter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFormFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Static, so it outlives any one fragment instance and is shared by every instance.
     */
    public static TextView headerView;
    public static String customerEmail2 = "";
    /**
     * Static cart lines shared across instances. In applyTaxItems, getDetail is compared with a
     * row's HSN code, stamp holds the quantity, signature holds the rate, subtitle holds the tax
     * percent and narrative receives the computed tax amount, all as strings.
     */
    public static ArrayList<TextBlock> cartItems;
    private TextView discountAmountText;
    private ImageView customerDetailIcon;
    private ImageView orderHistoryIcon;
    private TextInputLayout commentInputLayout;
    private EditText commentEdit;
    private EditText noteEdit;
    private RelativeLayout touchLayout;
    private RelativeLayout addProductLayout;
    private String selectedCurrencyCode;
    private CartManager analyticsHelper;
    private AppUtils appUtils;
    private SpreadsheetExporter orderHelper;
    private Integer categoryCode;
    /**
     * Created anew on every fetchProducts call and handed to the exporter built there.
     */
    private rx.g.b_2 subscriptions;
    private Customer customerList;
    private String customerCode;
    private CartProductAdapter cartAdapter2;
    private Dialog addProductDialog;
    /**
     * The list applyTaxItems walks. Each row supplies HSN code, quantity, rate, discount value and
     * discount kind.
     */
    private ArrayList<ReportRow> cartProductList;
    private SpreadsheetExporter orderRepository;
    /**
     * Reassigned from the customer spinner in applyTaxItems and on the customer-detail tap. The
     * save and submit checks in onClick read whatever was stored last, so it must be non-null by
     * then.
     */
    private CustomerDetails selectedCustomer;
    int selectedIndex;
    private ArrayList<Customer> customerFiltered;
    private JSONObject jsonPayload;
    private String jsonText;
    /**
     * Reset to null before each successful response is read, so a reply without "id" passes null
     * to setAdvance.
     */
    private Integer draftId;
    int selectedPosition;
    private View rootView;
    private RecyclerView productRecyclerView;
    private CustomerSearchableSpinner customerSpinner;
    private CartPreferences cartStore;
    private TextView tvUnitPrice;
    private TextView tvTaxRate;
    private String codeValue = "";
    /**
     * Update labels appear in the save dialog only when this equals "update" and isNewOrder is
     * false. The empty default keeps the save labels.
     */
    private String formMode = "";
    private String discountValue = "";
    private Boolean isNewOrder = true;
    private boolean fabExpanded = false;


    /**
     * Treats HTTP 200 and 201 as success. It parses the body, saves the order locally according to
     * saveMode, and records id, status and daysCount through a new SpreadsheetExporter. Any other
     * status shows the server's message unless the code is a session or authentication error. JSON
     * errors are only logged, so the success toast still appears after a failed parse.
     */
    public void handleOrderResponse(Pair<String, Integer> orderResponse, Integer daysCount,String orderNumber,String saveMode,String orderDate) {

        if (orderResponse.second.toString() != null) {
            if (orderResponse.second.toString().equals("201") || orderResponse.second.toString().equals("200")) {
                try {
                    if (orderResponse.first != null) {
                        String responseData = orderResponse.first;
                        Log.d("Response", responseData + "");
                        if (responseData != null) {
                            jsonPayload = new JSONObject(responseData);
                        }
                        Log.d("firstObj", jsonPayload + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared before parsing so an id or status from an earlier reply cannot carry
                // into this order's record.
                jsonText = "";
                draftId = null;
                try {
                    InvoiceDetails invoiceDetails = new InvoiceDetails();
                    if (jsonPayload.has("id")) {
                        draftId = jsonPayload.getInt("id");
                    }
                    if (jsonPayload.has("status")) {
                        jsonText = jsonPayload.getString("status");
                    }

                    // saveMode must be non-null. Only "update" goes to saveOrderLocal; every other
                    // value, including "save", goes to saveNewOrder with the same number and date.
                    if (saveMode.equals("update")) {
                        saveOrderLocal(orderNumber,orderDate);
                    } else {
                        saveNewOrder(orderNumber,orderDate);
                    }

                    String metaData = "";
                    // meta_data is read as a string and parsed again as an array of key/value
                    // objects. Every entry whose key contains "delivery_date" writes its value
                    // through setBuyerAddress, so when several match, the last one wins.
                    if (jsonPayload.has("meta_data")) {
                        metaData = jsonPayload.getString("meta_data");
                        if (metaData != null && !metaData.equals("")) {
                            JSONArray metaArray = new JSONArray(metaData);
                            for (int i = 0; i < metaArray.length(); i++) {

                                JSONObject key = metaArray.getJSONObject(i);
                                String keyName = key.getString("key");
                                if (keyName.contains("delivery_date")) {
                                    invoiceDetails.setBuyerAddress( metaArray.getJSONObject(i).getString("value"));
                                }
                            }
                        }

                    }



                    // Maps the reply onto the record: id becomes the advance, the caller's
                    // daysCount becomes the due days, and the status text becomes the notes.
                    invoiceDetails.setAdvance(draftId);
                    invoiceDetails.setDueDays(daysCount);
                    invoiceDetails.setNotesText(jsonText);
                    orderHelper = new SpreadsheetExporter(getActivity());
                    orderHelper.countRecords(invoiceDetails);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The literal 0 is Toast.LENGTH_SHORT.
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.order_uploaded), 0).show();

            } else {
                try {
                    if (orderResponse.first != null) {
                        String responseData = orderResponse.first;
                        Log.d("Response", responseData + "");
                        jsonPayload = new JSONObject(responseData);
                        Log.d("customersArray", orderResponse.first + "");
                        String message = null;
                        if (jsonPayload.has("message")) {
                            message = jsonPayload.getString("message");
                        }
                        String code = "";
                        if (jsonPayload.has("code")) {
                            code = jsonPayload.getString("code");
                        }

                        // Session and authentication error codes are skipped silently. Every other
                        // code, including the out-of-stock code, opens a modal dialog that only
                        // its OK button closes.
                        if (!code.equals(AppConstants.noSessionErrorCode) && !code.equals(AppConstants.authenticationErrorCode)) {

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.instance);
                            builder1.setMessage(message);
                            builder1.setCancelable(false);

                            // Copied into a final local so the anonymous click listener can
                            // capture it.
                            final String errorCode = code;
                            builder1.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            if (errorCode.equals(AppConstants.outOfStockErrorCode)) {
                                            }
                                        }
                                    });


                            AlertDialog alert11 = builder1.create();
                            alert11.setCanceledOnTouchOutside(false);
                            alert11.show();
                            Log.d("message", "" + message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds the tax request on a fresh exporter tied to this fragment. The value from
     * buildInventoryRequest becomes the tab name, categoryCode the item id, the two dates the
     * range and entityType the category, with sheet type "TAX". Every parameter is set before
     * exportSheetWithTab starts the request.
     */
    public void fetchProducts(String sourceDate, String targetDate, String entityType){
        String lastFetchTime =  buildInventoryRequest();
        subscriptions = new rx.g.b_2();
        orderRepository = new SpreadsheetExporter(MainActivity.instance,subscriptions,"Products");

        orderRepository.exportTaxData(this);
        orderRepository.setTabName(lastFetchTime);
        orderRepository.setItemId( categoryCode);
        orderRepository.setStartDate(sourceDate);
        orderRepository.setEndDate(targetDate);
        orderRepository.setCategory(entityType);
        orderRepository.setSheetType("TAX");
        orderRepository.exportSheetWithTab();

    }


    /**
     * Walks cartProductList, not the taxSpecDTOS argument. With an empty cart, each row is handed
     * to applyTaxesToCustomer for the spinner's first customer. Otherwise every matching cart line
     * gets the row's quantity and rate, and its tax is recomputed on the discounted price.
     */
    public void applyTaxItems(ArrayList<ReportRow> taxSpecDTOS)
    {

            ArrayList<ReportRow> list = cartProductList;
            for (int i = 0; i < list.size(); i++) {
                if(cartItems.size()==0)
                {
                    // The spinner's selected item must be a CustomerDetails, otherwise the cast
                    // throws.
                    selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                    ArrayList<Customer> customer2 = selectedCustomer.getCustomers();

                    if (customer2 != null) {
                        customerFiltered = new ArrayList<>();
                         // A non-null customer list must hold at least one entry, since get(0) is
                         // called without a size check.
                         customerList = customer2.get(0);
                        customerFiltered.add(customerList);
                    }
                    else {
                        customerFiltered = new ArrayList<>();
                    }
                    // Replacing the field here does not change the entry already added to
                    // customerFiltered.
                    customerList = new Customer();
                    if(customerFiltered!=null && customerFiltered.size()>0) {
                        applyTaxesToCustomer(customerFiltered.get(0), list.get(i));
                    }
                }else {
                    for (int i1 = 0; i1 < cartItems.size(); i1++) {

                        Boolean ifTrue = false;
                        // Cart lines are matched to tax rows by comparing the line's detail text
                        // with the row's HSN code.
                        if (cartItems.get(i1).getDetail().equals(list.get(i).getHsnCode()) ) {
                            ifTrue = true;
                            TextBlock txtBlock = cartItems.get(i1);
                            cartItems.get(i1).setStamp(list.get(i).getMaterial());
                            cartItems.get(i1).setSignature(list.get(i).getGrade());
                            // Rate and quantity are parsed from the strings just written.
                            // Non-numeric values throw NumberFormatException, and this method does
                            // not catch it.
                            Double itemRate = Double.parseDouble(cartItems.get(i1).getSignature());
                            Double itemQuantity = Double.parseDouble(cartItems.get(i1).getStamp());
                            Double itemPrice = itemRate * itemQuantity;

                            Double discountSpecified = null;
                            Double itemPriceStr = null;
                            String discountItemPrice = "";
                            // A discount of zero keeps the full price; getBrandName holds the
                            // discount value and getWeight its kind.
                            if (!(list.get(i).getBrandName() == 0 || list.get(i).getBrandName() == 0.00)) {

                                // "Percent" discounts take a share of the line total. Example:
                                // rate 50, quantity 2 gives 100, and 10 percent leaves 90. Any
                                // other kind is a per-unit amount times quantity: 5 per unit on 2
                                // units leaves 90.
                                if (list.get(i).getWeight().equals("Percent")) {

                                    discountSpecified = (itemPrice * (list.get(i).getBrandName() / 100.0F));
                                    itemPriceStr = itemPrice - discountSpecified;

                                } else {

                                    discountSpecified = (list.get(i).getBrandName() * (itemQuantity));
                                    itemPriceStr = itemPrice - discountSpecified;

                                }
                                discountItemPrice = String.valueOf(itemPriceStr);
                            } else {

                                discountItemPrice = String.valueOf(itemPrice);
                            }
                            Double itemTaxPercent = Double.parseDouble(cartItems.get(i1).getSubtitle());
                            // Tax is the discounted price times the line's tax percent over 100.
                            // Example: 90 at 18 percent gives 16.2, then formatted by formatPrice.
                            String taxAmountVal = String.valueOf((Double.parseDouble(String.valueOf(discountItemPrice)) * (itemTaxPercent / 100)));
                            taxAmountVal = appUtils.formatPrice(taxAmountVal);
                            cartItems.get(i1).setNarrative(taxAmountVal);
                        }
                        // Runs once for each cart line whose code differs from the row. With
                        // several cart lines, one row can reach applyTaxesToCustomer more than
                        // once.
                        if(!ifTrue) {
                            selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                             ArrayList<Customer> customer = selectedCustomer.getCustomers();
                            Customer customerList = new Customer();
                            if (customer != null) {
                                customerFiltered = new ArrayList<>();
                                customerList = customer.get(0);
                                customerFiltered.add(customerList);
                            }
                            if(customerFiltered!=null && customerFiltered.size()>0) {
                                applyTaxesToCustomer(customerFiltered.get(0), list.get(i));
                            }}
                    }
                }
            }
    }



    /**
     * Starts SyncTask, then shows a modal dialog with save and save-and-print choices. Back and
     * outside taps cannot close it, so only the two options or the close icon dismiss it.
     */
    public void showSaveDialog() {


             appUtils.new SyncTask().execute();
            final Dialog dialog = new Dialog(MainActivity.instance);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_for_print_save);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            AppCompatRadioButton orderBtn = (AppCompatRadioButton) dialog.findViewById(R.id.save_order);
            AppCompatRadioButton orderPrintBtn = (AppCompatRadioButton) dialog.findViewById(R.id.print_save_order);
            ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose_print);
            // Both labels switch to update wording only for an existing order opened in update
            // mode.
            if (formMode.equals("update") && !isNewOrder) {
                orderBtn.setText(getActivity().getString(R.string.update_));
                orderPrintBtn.setText(getActivity().getString(R.string.update_print));
            }
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain save sends the order remotely with mode "save".
                    submitOrderRemote("save");
                    dialog.dismiss();
                }
            });

            orderPrintBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The print option goes through connectBluetooth with "connect_print" and does
                    // not call submitOrderRemote here.
                    connectBluetooth("connect_print");
                    dialog.dismiss();
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for results that are not scanner results, so other
        // activity results fall through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        ProductSyncManager productManager;
        productManager = new ProductSyncManager(getActivity());
        if (result != null) {
            if (result.getContents() == null) {
                // Null contents means the scan was cancelled; only this marker text is recorded.
                customerCode = "Cancelled from fragment";

            } else {
                customerCode = " " + result.getContents();
                // The scanned text is looked up as a product field. An empty result means no
                // product matches and shows a toast instead.
                String codeByBarcode = productManager.getBaseProductField(result.getContents());
                if (!codeByBarcode.equals("")) {
                    // Short-circuit evaluation means the dialog is checked only when the adapter
                    // exists. Otherwise the add-product dialog is opened first, before addByCode
                    // is called on cartAdapter2.
                    if (cartAdapter2 != null && addProductDialog.isShowing()) {
                    } else {
                        showAddProductDialog();
                    }
                    cartAdapter2.addByCode(codeByBarcode);
                    showPendingToast();
                } else {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Cases that return skip the closing animateFabMenu call. Preview, comment and fab_1 break
        // out of the switch, so they animate the floating menu afterwards.
        switch (v.getId()) {

            case R.id.col_tax_main_view:
            case R.id.rl_touch_layout:

                toggleFabMenu();
                return;
            // The menu is hidden before the reset confirmation opens.
            case R.id.ll_fab_reset:


                hideFabMenu();
                createResetDialog().show();
                return;
            case R.id.ll_fab_preview:
                showPreviewDialog();
                // Set to true here, and in both comment branches, before animateFabMenu runs.
                fabExpanded = true;

                break;
            // Same three checks as submit, in order: cart not empty, every rate valid, and a
            // customer other than the hint entry. This path saves through submitOrderLocal without
            // the save dialog, and hides the menu whatever the outcome.
            case R.id.ll_fab_save:
                if (cartStore.getCartCount() > 0) {
                    if (allRatesValid()) {

                        if (selectedCustomer.getDisplayName() != null && !selectedCustomer.getDisplayName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                            submitOrderLocal("save");
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.insert_rate), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_SHORT).show();
                }
                hideFabMenu();

                return;
            case R.id.ll_fab_comment:
                if (commentEdit.getVisibility() == View.GONE) {
                    commentEdit.setVisibility(View.VISIBLE);
                    fabExpanded = true;

                } else {
                    commentEdit.setVisibility(View.GONE);
                    fabExpanded = true;

                }
                break;
           default:
                return;
            case R.id.fab_1:
                break;
            // Uses the same checks as the floating save, but on success opens the save/print
            // dialog instead of saving directly.
            case R.id.tax_order_submit:
                if (cartStore.getCartCount() > 0) {
                    if (allRatesValid()) {

                        if (selectedCustomer.getDisplayName() != null && !selectedCustomer.getDisplayName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                            showSaveDialog();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.insert_rate), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.plus_image:
            case R.id.rl_add_product_name_layout:
                showAddProductDialog();
                return;
            case R.id.img_edit:
                showDeliveryDateDialog();
                return;
            case R.id.rl_add_discount:
                showDiscountDialog();
                return;
            case R.id.tax_order_preview:
                showPreviewDialog();
                return;
            case R.id.iv_customer_detail:
                // The spinner's hint entry is a plain String, so nothing happens when it is
                // selected.
                if(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof String){
                    return;
                }
                selectedCustomer =(CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if(selectedCustomer.getDisplayName()!=null && !selectedCustomer.getDisplayName().equals(getActivity().getString(R.string.hint_customer_spinner))){
                    // resaveCartItems runs before the customer detail screen opens, which receives
                    // id, code and display name in the bundle.
                    analyticsHelper.resaveCartItems();
                    Bundle bundle = new Bundle();

                    bundle.putInt("id" ,selectedCustomer.getId());
                    bundle.putString("code" ,selectedCustomer.getCode());
                    bundle. putString("name" ,selectedCustomer.getDisplayName());
                    new AppUtils(getActivity()).openScreen("Customer Detail",bundle);
                }else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.iv_order_history:
                showSalesHistory();
                return;

        }
        animateFabMenu();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // rootView is assigned before initViews2 runs.
        rootView = inflater.inflate(R.layout.fragment_tax_order_form, container, false);
        initViews2();

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "onDestroyView");
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the customer spinner reacts, by calling applyCustomer; selections from any other
        // adapter view are ignored.
        switch (parent.getId()) {
            case R.id.customer_name_spinner:

                applyCustomer();

                break;


            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections are consumed here, but only the
        // scanner item does anything.
        if (item.getItemId() == R.id.scanner) {

            scanBarcode();

        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("onStop", "onStop");
    }


}
