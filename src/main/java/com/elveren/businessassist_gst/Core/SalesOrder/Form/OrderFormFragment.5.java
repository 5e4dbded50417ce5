/*
 * Drives a sales-order form screen. The cart is kept as JSON entries in cartStore, and each entry
 * is matched to a product or row by its product_ShortName. applyTierRates recomputes each cart
 * product's rate and quantity from those entries. showDiscountDialog edits one row's discount,
 * writes the entry back, then recomputes taxes and totals. setupOrderTotalItems assembles the
 * order-total, discount and extra-charge lists, loading saved rows through orderRepository when
 * formMode is "update". Fields such as cartProducts, selectedCustomer, orderNumber, formMode and
 * the spinners must be set before these methods run, and the dialog rebinds taxSpinner and
 * discountEditText to its own views.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.ShippingListAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.TaxListAdapter;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields belong to the class rather than to one fragment, so every instance shares them
 * and other classes can reach them.
 */
public class OrderFormFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private View rootView;
    private CustomerSearchableSpinner customerSpinner;
    private RelativeLayout discountRow;
    public static TextView headerView;
    private NestedScrollView scrollView;
    public static String customerFilter = "";
    public static String customerEmail2 = "";
    private String currency;
    private FloatingActionButton addDiscountButton;
    private TextInputLayout discountInputLayout;
    private EditText discountEditText;
    private Spinner discountSpinner2, shippingSpinner,taxSpinner;
    private Bundle argumentBundle;
    private TextView totalLabel, grandTotalView2,taxLabel,balanceText;
    private String remarks;
    private Integer orderNumber;
    private String formMode = "";
    private Boolean isNewOrder = true;
    /**
     * Rebuilt from cartProducts by buildCartLines at the start of every applyTierRates call, then
     * passed to updateCartItems for each matched product.
     */
    private ArrayList<ReportRow> cartProductList;
    private ArrayAdapter<String> discountTypeAdapter;
    /**
     * Preferred discount type. When it is non-empty, setupDiscountTypeSpinner selects it ahead of
     * anything in argumentBundle.
     */
    private String discountType = "";
    /**
     * Set from the dialog spinner when OK is pressed. It is cleared to "" when the placeholder
     * type is chosen, which makes the totals use the non-percent formula.
     */
    private String selectedDiscountType = "";
    /**
     * The list shown by the shipping spinner. setupOrderTotalItems makes sure it starts with the
     * two order_total_item rows.
     */
    private ArrayList<ContactDetail> orderTotalItems;
    private ShippingListAdapter itemAdapter;
    int itemCount;
    int itemPosition;
    /**
     * Holds the discount amount as a string built by concatenation. Because the list it is built
     * from has one element, it ends up as the text of one number.
     */
    private String billingSummary;
    public OutputStream outputStream = null;
    /**
     * Static and shared. removeMatchingTaxes works on whatever list it is given, which is not
     * necessarily this one.
     */
    public static ArrayList<TextBlock> cartItems;
    private CartPreferences cartStore;
    private CustomerDetails selectedCustomer;
    /**
     * Filled only in update mode, by joining the saved sync rows with the order's summaries.
     */
    private ArrayList<ContactDetail> discountRates;
    private ArrayList<BusinessProfile> extraCharges;
    private SpreadsheetExporter orderRepository;
    private ArrayList<ProductRecord> cartProducts;
    private ProductSyncManager productCart;

    /**
     * With a non-null productRate, each product's rate comes from productCart.buildProductKey,
     * using the customer's group. With null, each product's weight is used as its rate. Both
     * branches also copy the stored quantity into the product's volume.
     */
    private void applyTierRates(String productRate){
        if(productRate!=null){
            cartProductList = buildCartLines(cartProducts);
            // Every cart product is checked against the stored cart entries, and only the first
            // entry with the same short name is applied.
            for(int i =0 ; i < cartProducts.size(); i++){
                Float oldRate = cartProducts.get(i).getMargin();
                String productShortName = cartProducts.get(i).getDescription();
                // The stored cart is reloaded once per product, so updates made by updateCartItems
                // for earlier products are seen here.
                JSONArray jsonArray = cartStore.loadCartItems();
                for(int j =0 ;j < jsonArray.length(); j++){
                    // Any failure, such as a missing key or a rate that cannot be parsed, is
                    // printed and skipped for this entry, and the scan continues with the next
                    // one.
                    try{
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        String shortName = jsonObject.getString("product_ShortName");
                        String productQty = jsonObject.getString("product_qty");
                        String product_code = jsonObject.getString("product_code");
                        if(productShortName.equals(shortName)) {
                            // Needs selectedCustomer to be set, because its group id picks the
                            // tier. A null result leaves the old margin in place.
                            String tierRate = productCart.buildProductKey(productRate, productQty,product_code, String.valueOf(cartProducts.get(i).getWeight()),Integer.valueOf(selectedCustomer.getGroupId()));
                            // A blank or "0" quantity leaves the product's volume unchanged, so an
                            // empty cart quantity never zeroes a line.
                            if(productQty!=null && !productQty.equals("") && !productQty.equals("0"))
                                cartProducts.get(i).setVolume(Float.parseFloat(productQty));
                            if(tierRate != null)
                                cartProducts.get(i).setMargin(Float.valueOf(tierRate));
                            // Passes the rate that was in force before this call (oldRate)
                            // together with the new one, so updateCartItems can tell what changed.
                            updateCartItems(cartProductList, shortName,productQty, tierRate,oldRate);
                            // Stops at the first match, so a duplicate short name in the stored
                            // cart is never applied twice to one product.
                            break;
                        }
                    }catch (Exception e){
                    e.printStackTrace();
                }
                }
            }
        }else{
            cartProductList = buildCartLines(cartProducts);
            for(int i =0 ; i < cartProducts.size(); i++){
                String productShortName = cartProducts.get(i).getDescription();
                Float oldRate = cartProducts.get(i).getMargin();
                JSONArray jsonArray = cartStore.loadCartItems();
                for(int j =0 ;j < jsonArray.length(); j++){
                    try{
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        String shortName = jsonObject.getString("product_ShortName");
                        String productQty = jsonObject.getString("product_qty");
                        // In this branch the product's weight, turned into a string, becomes its
                        // new rate. For example, a weight of 2.5 sets the margin to 2.5.
                        String tierRate = String.valueOf(cartProducts.get(i).getWeight());
                        Log.d("productRate", "tier" + tierRate);
                        if(productShortName.equals(shortName)) {
                            if(productQty!=null && !productQty.equals("") && !productQty.equals("0"))
                                cartProducts.get(i).setVolume(Float.parseFloat(productQty));
                            // Unlike the tiered branch, the margin is always overwritten here. A
                            // weight that does not parse as a float throws, and the exception is
                            // caught below.
                            cartProducts.get(i).setMargin(Float.valueOf(tierRate));
                            updateCartItems(cartProductList, shortName,productQty, tierRate,oldRate);
                            break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Selects a customer in the spinner by name and group alone. The spinner is unlocked only when
     * the selection comes back empty or equal to the hint text, so the user can pick one by hand.
     */
    private void addCustomerToSpinner(String name, int groupId){
        CustomerDetails customer = new CustomerDetails();
        customer.setName(name);
        customer.setGroupId(groupId);
        customerSpinner.selectCustomer(customer);
        // Reads back what the spinner actually selected, because selectCustomer may not find a
        // matching customer.
        CustomerDetails customerDetails = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (customerDetails.getName() == null || customerDetails.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {

            customerSpinner.setEnabled(true);
        }
    }
    /**
     * The scroll view and add-discount button share the first visibility value. The discount row,
     * tax label and balance text share the second, and the balance text is also given taxAmount.
     */
    private void setViewsVisibility(String taxAmount, int scrollViewVisibility, int discountViewVisibility){
        scrollView.setVisibility(scrollViewVisibility);
        discountRow.setVisibility(discountViewVisibility);
        taxLabel.setVisibility(discountViewVisibility);
        balanceText.setVisibility(discountViewVisibility);
        addDiscountButton.setVisibility(scrollViewVisibility);
        balanceText.setText(taxAmount);
    }

    /**
     * fromWhere "load" fills an empty list from the repository, and fromLoad "fromDialog" rebinds
     * the shipping spinner. In update mode it also builds discountRates and extraCharges for
     * orderNumber, each only when that list is still empty.
     */
    private void setupOrderTotalItems(String fromWhere, String fromLoad) {
        Boolean newRate = false;
        // Loading happens only into an empty list, so calling this again does not duplicate the
        // saved rows.
        if(fromWhere.equals("load") && orderTotalItems.size()==0){
            ArrayList<ContactDetail> rateItems = orderRepository.loadSyncRows();

            orderTotalItems.addAll(rateItems);
        }

        // Only the order_total_item1 row is looked for. If it is present, neither of the two
        // leading rows is inserted again.
        for(int z =0 ; z<orderTotalItems.size();z++){
            if(orderTotalItems.get(z).getPhone().equals(getActivity().getString(R.string.order_total_item1))  || orderTotalItems.get(z).getPhone().equals(getActivity().getString(R.string.order_total_item1))){

                newRate = true;
            }
        }
        // Inserts the two fixed rows at positions 0 and 1 so they always come before the loaded
        // rows.
        if(!newRate){
            ContactDetail contactDetail = new ContactDetail();
            contactDetail.setPhone(getActivity().getString(R.string.order_total_item1));
            orderTotalItems.add(0, contactDetail);
            ContactDetail contactDetail2 = new ContactDetail();
            contactDetail2.setPhone(getActivity().getString(R.string.order_total_item2));
            orderTotalItems.add(1, contactDetail2);
        }
        if(fromLoad.equals("fromDialog")){
            // A new adapter is built over the same orderTotalItems list, so the spinner shows any
            // rows added above.
            itemAdapter = new ShippingListAdapter(MainActivity.instance, R.layout.shipping_list, orderTotalItems);

            shippingSpinner.setAdapter(itemAdapter);
        }
        if(formMode.equals("update")){
            if(fromWhere.equals("load")) {
                if (discountRates.size() == 0) {

                    ArrayList<ContactDetail> orderFormRates = orderRepository.loadSyncRows();
                    ArrayList<BusinessProfile> formDiscounts = orderRepository.loadSummaries(orderNumber);
                    // Joins sync rows to the order's saved summaries by matching a row's phone
                    // against a summary's gstin. For example, rows with phones A and B and one
                    // summary with gstin B and pan 10 produce a single entry with phone B, website
                    // 10 and fax "Fixed".
                    for (int j = 0; j < orderFormRates.size(); j++) {
                        for (int k = 0; k < formDiscounts.size(); k++) {
                            if (orderFormRates.get(j).getPhone().equals(formDiscounts.get(k).getGstin())) {
                                ContactDetail discountsItem =new ContactDetail();
                                discountsItem.setPriority(orderFormRates.get(j).getPriority());
                                discountsItem.setPhone(orderFormRates.get(j).getPhone());
                                discountsItem.setWebsite(formDiscounts.get(k).getPan());
                                discountsItem.setFax("Fixed");
                                discountsItem.setEmail(orderFormRates.get(j).getEmail());
                                discountRates.add(discountsItem);
                            }
                        }
                    }
                }

                setupRecyclerView();
                setupRecyclerView();
            }
            // Inside the update branch, extraCharges is reloaded for orderNumber only when empty,
            // so a list already filled by the user is kept.
            if(formMode.equals("update") || isNewOrder) {
                if (extraCharges.size() == 0) {
                    extraCharges = orderRepository.loadSummaries(orderNumber);
                }
            }
        }

    }
    /**
     * Binds the categories to the spinner and picks the initial item. A non-empty discountType
     * always wins. Otherwise the "discount_type" value in argumentBundle is used, and the first
     * item is the fallback.
     */
    private void setupDiscountTypeSpinner(ArrayList<String> categories, Spinner spinner) {
        // Selection changes are ignored here, so the chosen type is read from the spinner when it
        // is needed rather than tracked as it changes.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        discountTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                categories);
        discountTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(discountTypeAdapter);
        if (argumentBundle == null) {
            if(!discountType.equals("")){
                    spinner.setSelection(discountTypeAdapter.getPosition(discountType));}
            else  spinner.setSelection(0);
        } else {
            if(!discountType.equals("")){
                spinner.setSelection(discountTypeAdapter.getPosition(discountType));

            }else {
                // The bundle value is kept in the field named currency. A value that matches
                // neither the fixed nor the percent key leaves the spinner's current selection as
                // it is.
                currency = argumentBundle.getString("discount_type");
                if (currency != null) {
                    if (currency.equals(getResources().getString(R.string.fixed_key)))
                        spinner.setSelection(discountTypeAdapter.getPosition(getResources().getString(R.string.fixed_key)));
                    else if (currency.equals(getResources().getString(R.string.percent_key)))
                        spinner.setSelection(discountTypeAdapter.getPosition(getResources().getString(R.string.percent_key)));

                } else {
                    spinner.setSelection(0);
                }
            }
        }
    }
    /**
     * Opens a modal dialog to edit one row's discount. On OK it rewrites the row's cart entry with
     * the new discount, recomputes taxes for the selected customer, and refreshes the product list
     * and totals.
     */
    private void showDiscountDialog(ArrayList<TextBlock> mlistData, ReportRow row) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tax_list);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = dialog.findViewById(R.id.tax_recycler);
        Button btn_OK = dialog.findViewById(R.id.btn_OK);
        Button btn_Cancel = dialog.findViewById(R.id.btn_Cancel);
        RelativeLayout rl_add_discount = dialog.findViewById(R.id.rl_add_discount);
        // These fields are pointed at this dialog's views, so after the dialog closes they still
        // refer to its widgets until another dialog replaces them.
        taxSpinner = dialog.findViewById(R.id.spinner_discount_type);
        discountEditText = dialog.findViewById(R.id.edit_discount);
        discountInputLayout = dialog.findViewById(R.id.input_discount);
        LinearLayout ll_value = dialog.findViewById(R.id.ll_discount_value);
        ImageButton plusImageButton = dialog.findViewById(R.id.plus_image_discount);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        TaxListAdapter mAdapter = new TaxListAdapter(getActivity(), mlistData, row, selectedCustomer);
        recyclerView.setAdapter(mAdapter);
        // The spinner's entries come from setupDiscountSpinner. The lookup below tries to
        // preselect the entry equal to the row's current weight.
        setupDiscountSpinner(taxSpinner, true);
        String percentageString = "";
        if (row.getWeight() != null) {
            if (!row.getWeight().equals("")) {
                int selected = ((ArrayAdapter) taxSpinner.getAdapter()).getPosition(row.getWeight());
                taxSpinner.setSelection(selected);
            }
        }
        // Copies the stored discount, discount type, product id and id into the row, from the
        // first cart entry whose trimmed short name equals the row's product name.
        JSONArray jsonArray = cartStore.loadCartItems();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String shortName = jsonObject.getString("product_ShortName");

                    if (shortName.trim().equals(row.getProductName().trim())) {
                        percentageString = jsonObject.getString("productDiscount");
                        row.setProductGroup(jsonObject.getString("discountType"));
                        row.setWeight(Float.parseFloat(jsonObject.getString("productDiscount")));
                        row.setUom(jsonObject.getString("product_id"));
                        row.setBrandName(jsonObject.getString("id"));
                        break;
                    }
                } catch (Exception e) {
                    // A missing key or a discount that cannot be parsed is logged, and the next
                    // entry is tried. Fields already copied into the row stay set.
                    Log.d("JSONException", "" + e);
                }
            }
        }

        // The edit box is pre-filled with the stored discount text only when the row's brand name,
        // taken from the entry's "id", is non-zero.
        if (row.getBrandName() != 0.0) {

            discountEditText.setText(percentageString);
        }
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {



            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the discount type is checked, so even an empty type
                // closes it.
                dialog.dismiss();
                String productId = "";
                selectedDiscountType = taxSpinner.getItemAtPosition(taxSpinner.getSelectedItemPosition()).toString();
                Log.d("sp_discount_type", "" + discountType);
                if (!selectedDiscountType.equals("")) {
                    dialog.dismiss();
                    String productShortName = "", productQty = "", productRate = "", productAmount = "";
                    // No break in this loop, so every cart entry whose short name matches the row
                    // is rewritten.
                    JSONArray jsonArray = cartStore.loadCartItems();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                productShortName = jsonObject.getString("product_ShortName");
                                if (productShortName.trim().equals(row.getProductName().trim())) {
                                    productQty = jsonObject.getString("product_qty");
                                    String product_code = jsonObject.getString("product_code");
                                    productRate = jsonObject.getString("product_rate");
                                    productAmount = jsonObject.getString("product_amount");
                                    String weight = jsonObject.getString("total_weight");
                                    String volume = jsonObject.getString("total_volume");
                                    // Uses "web_id" as the product id when the key exists, and
                                    // otherwise falls back to "product_id".
                                    if (jsonObject.has("web_id")) {

                                        if (jsonObject.getString("web_id") != null) {
                                            productId = jsonObject.getString("web_id");
                                        }
                                    } else {
                                        productId = jsonObject.getString("product_id");
                                    }
                                    // The old entry is removed by short name and a rebuilt copy is
                                    // stored. Fields not listed below are not carried over, and
                                    // unit_of_measurement is reset to empty.
                                    cartStore.removeCartItem(productShortName);
                                    JSONArray jsonArray1 = new JSONArray();
                                    JSONObject jsonObject1 = new JSONObject();
                                    try {
                                        jsonObject1.put("product_qty", productQty);
                                        jsonObject1.put("product_ShortName", productShortName.trim());
                                        jsonObject1.put("product_code", product_code);
                                        jsonObject1.put("product_rate", productRate);
                                        jsonObject1.put("unit_of_measurement", "");
                                        // A blank discount box stores 0.0. A filled one also
                                        // updates the row's weight to the same value.
                                        Double productDiscounts = 0.0;
                                        if (!discountEditText.getText().toString().trim().equals("")) {
                                            row.setWeight(Float.parseFloat(discountEditText.getText().toString().trim()));
                                            productDiscounts = Double.parseDouble(discountEditText.getText().toString().trim());
                                        }
                                        // Choosing the placeholder type stores a zero discount
                                        // with an empty type, whatever was typed.
                                        if (!selectedDiscountType.equals(getResources().getString(R.string.spinner_set_discount_type))) {
                                            jsonObject1.put("productDiscount", productDiscounts);
                                            jsonObject1.put("discountType", selectedDiscountType);
                                        } else {
                                            Double winiDiscounts = 0.0;
                                            selectedDiscountType = "";
                                            jsonObject1.put("productDiscount", winiDiscounts);
                                            jsonObject1.put("discountType", selectedDiscountType);
                                        }
                                        jsonObject1.put("product_id", productId);
                                        jsonObject1.put("product_amount", productAmount);
                                        jsonObject1.put("total_weight", Double.parseDouble(weight));
                                        jsonObject1.put("total_volume", Double.parseDouble(volume));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsonArray1.put(jsonObject1);
                                    String data = jsonArray1.toString();
                                    Log.d("cartItem", "" + data);
                                    // The entry is saved as a one-element JSON array string.
                                    cartStore.addCartItem(data);
                                }
                            } catch (Exception e) {
                                Log.d("JSONException", "" + e);
                            }
                        }
                    }
                    // Exactly one of the two tax paths runs, chosen by comparing the
                    // Tax_working_flag string with "Business Assist-GST". This path re-reads the
                    // customer from the spinner and taxes the row against that customer's address.
                    if(!getActivity().getString(R.string.Tax_working_flag).equals("Business Assist-GST")){
                        selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                        ArrayList<Customer> addressList = selectedCustomer.getAddresses();
                        Customer address = new Customer();

                        if(addressList!=null && addressList.size()>0){
                            // No break, so the last address typed "shipping" or
                            // "billingShippingSame" is used. With no such address, an empty
                            // Customer is passed.
                            for(int i = 0 ; i<addressList.size();i++){
                                String addressType = addressList.get(i).getAddressType();
                                if(addressType.equals("shipping")|| addressType.equals("billingShippingSame"))
                                    address = addressList.get(i);
                            }
                        }
                        applyTaxesToCustomer(address, row);
                    }
                    if(getActivity().getString(R.string.Tax_working_flag).equals("Business Assist-GST"))
                        refreshTaxDetails();


                    // The discount is read again from the box for the summary record, and 0 is
                    // used when the box is empty.
                    Float productDiscountValue = 0.0F;

                    if (discountEditText.getText() != null && !discountEditText.getText().toString().equals("")) {
                        productDiscountValue = Float.valueOf(discountEditText.getText().toString());
                    }
                    // Builds a single taxable record for showProductList. The discount goes in
                    // grossWeight, the quantity in volume, the rate in margin and the spinner
                    // label in variant.
                    ArrayList<ProductRecord> discountsList = new ArrayList<>();
                    ProductRecord rec_product = new ProductRecord();
                    rec_product.setDescription(productShortName);
                    rec_product.setMargin(Float.valueOf(productRate));
                    String spinnerString = taxSpinner.getItemAtPosition(taxSpinner.getSelectedItemPosition()).toString();
                    rec_product.setGrossWeight(productDiscountValue);
                    rec_product.setVariant(spinnerString);
                    rec_product.setExtra(productAmount);
                    rec_product.setSupplier("taxable");
                    rec_product.setVolume(Float.parseFloat(productQty));
                    discountsList.add(rec_product);
                    billingSummary = "";
                    for (int i = 0; i < discountsList.size(); i++) {
                        // Percent gives discount × quantity / 100, and any other type gives
                        // discount × quantity. For example, 10 and 3 give "0.3" with Percent and
                        // "30.0" otherwise. Only the literal "Percent" selects the first formula.
                        if (selectedDiscountType.equals("Percent")) {
                            billingSummary = billingSummary + ((discountsList.get(i).getGrossWeight() * discountsList.get(i).getVolume()) / 100);
                        } else
                            billingSummary = billingSummary + (discountsList.get(i).getGrossWeight() * discountsList.get(i).getVolume());
                    }
                    showProductList(dialog, discountsList, true);
                    // Totals are refreshed last, after the cart entry and taxes have been
                    // rewritten.
                    refreshTotals(0);
                } else {
                    // An empty type clears the discount fields of every loaded cart entry and then
                    // shows the valid-discount-type message.
                    JSONArray jsonArray2 = cartStore.loadCartItems();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray2.getJSONObject(i);
                            jsonObject.put("productDiscount", "");
                            jsonObject.put("discountType", "");
                        } catch (Exception e) {
                            Log.d("JSONException", "" + e);
                        }
                    }
                                                                             Toast.makeText(getContext(), getActivity().getString(R.string.valid_discount_type), Toast.LENGTH_SHORT ).show();
                }
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Back presses and outside touches are ignored, so only OK or Cancel can close the dialog.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }
    /**
     * Removes every tax entry whose detail equals the row's HSN code and whose title equals
     * taxType. The parameter hides the static cartItems field, so the list that is passed in is
     * the one changed.
     */
    private void removeMatchingTaxes(ArrayList<TextBlock> cartItems , ReportRow row , String taxType){
        if(cartItems.size()>0) {
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).getDetail().equals(row.getHsnCode())) {
                    if (taxType.equals(cartItems.get(i).getTitle())) {
                        // Removing an item shifts the later items down by one, so the index is
                        // reset to go back over the list from near the front.
                        cartItems.remove(i);
                        i = 0;
                    }
                }
            }
        }
    }

}
