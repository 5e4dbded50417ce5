/*
 * Turns the cart saved in CartPreferences as a JSON array into an order form, and builds the JSON
 * body sent when an order is submitted. buildCartLines maps each stored cart row to a ReportRow.
 * updateCartItems edits those rows and attaches a TaxProductAdapter whose click listener deletes
 * rows or shows tax details. refreshTotals recomputes the subtotal, discount, extra charges and
 * grand total into shared TextViews. buildInventoryRequest joins an owner header,
 * buildCustomerJson and buildLineItemsJson, in that order, into one hand-built JSON object.
 * computeUpdatedStock compares the same cart with productList1 to produce new stock quantities.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.listeners.ItemClickListener;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.order.adapter.TaxProductAdapter;
import com.elveren.businessassist_gst.Core.model.Currency;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared state lives in fields: cartPreferences, the static cartItems list, additionalCharges and
 * the total views. Each method reads the current values of these fields, so they must be set up
 * before any of these methods run.
 */
public class OrderFormFragment extends android.support.v4.app.i implements View.OnClickListener,AdapterView.OnItemSelectedListener
{
    public static String customerEmail2 = "";
    /**
     * refreshTotals adds amountText to the total only while this list is non-empty, and
     * hasUniqueProduct counts titles in it. The delete handler replaces it with an empty list when
     * the last product is removed.
     */
    public static ArrayList<TextBlock> cartItems;
    public static TextView headerView;
    public static String customerFilter = "";

    private String addressText;
    private String billingAddress;
    private String amountText;
    /**
     * Starts as "" rather than null, because refreshTotals calls equals on it directly.
     */
    private String discountText = "";
    private EditText discountEdit;
    /**
     * buildCartLines compares this with "update" to choose where each row's rate and amount come
     * from.
     */
    private String formMode = "";
    private TextView taxLabel;
    private String taxText = "";
    private SpreadsheetExporter orderRepository;
    private String orderStatus;
    private String orderType;
    private Boolean isNewOrder = true;
    /**
     * buildCartLines overwrites this with each cart row's discountType. A later row that has no
     * such key therefore inherits the previous row's value as its product group.
     */
    private String currency;
    private String currencyCode = "";
    private CustomerDetails customer = new CustomerDetails();
    private CustomerSearchableSpinner customerSpinner;
    private Integer orderNumber;
    private RecyclerView productRecyclerView;
    private TextView discountAmountText;
    int itemCount;
    private BusinessDatabaseHelper preferenceHelper;
    private TextView discountKeyView;
    private TextView discountValueView;
    private TextView grandTotalKeyView;
    private TextView grandTotalView2;
    private TextView grandTotalView;
    private String deliveryDate = "";
    int selectedIndex;
    private String currencySymbol;
    private Currency currencyFormatter;
    public OutputStream outputStream = null;
    private AppUtils amountFormatter;
    /**
     * In the update case of computeUpdatedStock, the value "stock_deduct" turns on the
     * quantity-difference logic. Any other value deducts the full cart quantity again.
     */
    private String billTo;
    /**
     * Stock products are matched against cart rows by description (product code) and category
     * (short name). Their price field holds the stock quantity.
     */
    private ArrayList<ProductItem> productList1;
    private CartPreferences cartPreferences;
    private View rootView;
    /**
     * refreshTotals adds an entry's getPan value to the grand total when its getGstin text
     * contains neither "TAX" nor "Discount".
     */
    private ArrayList<BusinessProfile> additionalCharges;
    private TaxProductAdapter cartAdapter;

    /**
     * Applies a new quantity and rate to every row whose product name equals product_id, then
     * rebuilds the list's layout manager and adapter. Example: qty "2" with product_amount "15.5"
     * sets grade "15.5" and color "31.0". When product_amount is null, product_rate is used as the
     * rate instead.
     */
    private void updateCartItems(final ArrayList<ReportRow> arrayListFilteredDetails, String product_id, String product_qty, String product_amount, Float product_rate)
    {
        for (int i = 0; i < arrayListFilteredDetails.size(); i++) {
            if (arrayListFilteredDetails.get(i).getProductName().equals(product_id)) {
                // An empty or "0" quantity leaves the stored material untouched, but the product
                // line below is still computed from product_qty.
                if (product_qty != null && !product_qty.equals("") && !product_qty.equals("0")) {
                    arrayListFilteredDetails.get(i).setMaterial(product_qty);
                }
                if (product_amount != null) {
                    arrayListFilteredDetails.get(i).setGrade(product_amount);
                    Float amount = Float.valueOf(product_qty) * Float.valueOf(product_amount);
                    arrayListFilteredDetails.get(i).setColor(String.valueOf(amount));
                } else {
                    arrayListFilteredDetails.get(i).setGrade(String.valueOf(product_rate));
                    Float rate_amount = Float.valueOf(product_qty) * product_rate;
                    arrayListFilteredDetails.get(i).setColor(String.valueOf(rate_amount));
                }
            }
        }

        // A fresh layout manager is set on every call, before the adapter is replaced at the end
        // of the method.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.c(true);
        llm.d(true);
        productRecyclerView.setLayoutManager(llm);
        // The edited rows are passed to applyTaxItems and then refreshTaxDetails, before the new
        // adapter is created.
        applyTaxItems(arrayListFilteredDetails);
        refreshTaxDetails();
        // One listener serves every row button; it dispatches on the id of the clicked view and
        // acts on the same list the adapter displays.
        ItemClickListener taxClick = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.add_tax:
                        deleteTaxDetail(position, arrayListFilteredDetails);
                        break;
                    case R.id.ib_delete_tax_product:
                        cartPreferences = new CartPreferences(MainActivity.instance);
                        // The tax entry keyed by the row's HSN code is removed first. The product
                        // name is then read before the row is removed from the list, because after
                        // removal the same position points at a different row.
                        removeTaxByName(arrayListFilteredDetails.get(position).getHsnCode());

                        String prodName = arrayListFilteredDetails.get(position).getProductName();
                        cartPreferences.removeCartItem(prodName);
                        arrayListFilteredDetails.remove(position);
                        cartAdapter.e();
                        // Just in case that user deletes all added products
                        if (arrayListFilteredDetails.size() == 0) {
                            discountEdit.setText("");
                            cartItems = new ArrayList<TextBlock>();
                            cartPreferences.clearCartItems();
                            refreshTotals(View.GONE);

                        }

                        // The tax data is recomputed from the shortened list, so it no longer
                        // includes the deleted product.
                        applyTaxItems(arrayListFilteredDetails);
                        refreshTaxDetails();
                        Toast.makeText(MainActivity.instance, R.string.product_deleted_from_list, Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.show_deatil_tax:

                        // Details are shown only when containsProductAt accepts the position;
                        // otherwise a toast asks the user to add a tax product.
                        if (containsProductAt(position,arrayListFilteredDetails))
                        {
                            showTaxDetail(position, arrayListFilteredDetails);

                        }else
                        {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.add_tax_product), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                
            }};
        // The adapter keeps a reference to arrayListFilteredDetails itself, so the listener's
        // removals change what it displays.
        cartAdapter = new TaxProductAdapter(MainActivity.instance, arrayListFilteredDetails, currencySymbol, taxClick);
        productRecyclerView.setAdapter(cartAdapter);
    }

    /**
     * Builds the request as a raw string in three parts. The header ends with a comma, the
     * customer part also ends with a comma, and the last line item appends the closing "]}" that
     * ends the whole object.
     */
    private String buildInventoryRequest()
    {
        amountFormatter.toAltDate(deliveryDate);

        String requestBody = "";
        ArrayList<UserProfile> sessionList_login = new ArrayList<>();
        sessionList_login = preferenceHelper.getSessions();

        // When the active store's base URL equals one fixed value, a fixed owner email, set_paid
        // true, standard_order 0 and status "processing" are sent. Any other store gets the first
        // session's data with status "pending".
        if(preferenceHelper.getActiveStore().getBaseUrl().equalsIgnoreCase("http://demo-store.example")){
            requestBody = "{" + "\"zapp_owner_email\":\""
                    + "test.sales@demo-store.example" + "\"," +
                    "\"set_paid\":\"" + "true" + "\"," +
                    "\"standard_order\":\"" + "0" + "\","
                    + "\"status\":\""+"processing"+"\","
                    + "";
        }else {
            // Relies on at least one saved session, because get(0) throws on an empty list. The
            // session's company name is sent as user_session_token, and both values are escaped
            // through quoteJson.
            requestBody = "{ " + "\"zapp_owner_email\":"
                    + quoteJson(sessionList_login.get(0).getEmail().trim()) + ", "
                    + "\"user_session_token\":" + quoteJson(sessionList_login.get(0).getCompanyName().trim())
                    + ",\"status\":\""+"pending"+"\","
                    + "";
        }

        Log.d("inventory_request",""+requestBody);

        String jsonReq = "";
        // Order matters: the customer fields must follow the header's trailing comma, and the line
        // items must come last so that their "]}" closes the object.
        jsonReq = requestBody + buildCustomerJson();
        jsonReq = jsonReq + buildLineItemsJson();
        Log.d("requestrequest",""+jsonReq);
        return jsonReq;
    }

    /**
     * Emits one object per stored cart row with product_id, quantity, a discount keyed
     * "percentage" when discountType is "Percent" (otherwise "fixed"), and price. Example: id 12,
     * qty 3, Percent, discount 5, rate 100 becomes
     * {"product_id":12,"quantity":3,"percentage":5,"price":100}.
     */
    private String buildLineItemsJson() {
        String json="\"line_items\":[";
        JSONArray jsonArray = cartPreferences.loadCartItems();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jObjStucture = jsonArray.getJSONObject(i);

                    String productQty = jObjStucture.getString("product_qty");
                    // getString throws when product_code is missing, so a row without that key
                    // ends up in the catch and is left out of the output.
                    jObjStucture.getString("product_code");
                    String product_id = jObjStucture.getString("product_id");
                    String discount = jObjStucture.getString("productDiscount");
                    String dType = jObjStucture.getString("discountType"); if (dType.equals("Percent")){dType="percentage";}else{dType="fixed";}
                    String rate="";
                    // Values are inserted without quotes, so the stored strings must already be
                    // valid JSON numbers. An empty product_rate leaves price with no value after
                    // the colon.
                    if(!jObjStucture.getString("product_rate").equals(""))
                    {
                        rate = jObjStucture.getString("product_rate");
                    }


                    // Only the last row closes the array and the enclosing request object; every
                    // other row ends with a comma.
                    if(i==jsonArray.length()-1) {
                        json = json + "{\"product_id\":" + product_id + ",\"quantity\":" + productQty + ",\""+dType+"\":"+discount+",\"price\":"+rate+"}]}";
                    }
                    else
                        {
                        json = json + "{\"product_id\":" + product_id + ",\"quantity\":" + productQty + ",\""+dType+"\":"+discount+",\"price\":"+rate+"},";
                    }


                } catch (Exception je) {
                    Log.d("JSONException", "" + je);
                }
            }
        } else {
            json = "\"line_items\":["+ "]";
        }
        return json;
    }

    /**
     * Produces the customer_id, billing and shipping fragment, ending in a comma. The addresses
     * come from the spinner's selected CustomerDetails, while the name, email, phone and id come
     * from the customer field.
     */
    private String buildCustomerJson() {

        String json="";
        Customer billingAddress = null, shippingAddress = null;
        ArrayList<UserProfile> sessionList_login = new ArrayList<>();
        sessionList_login = preferenceHelper.getSessions();

        CustomerDetails customerObj= (CustomerDetails)(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) );

        if(customerObj.getAddresses().size()>0){
            // Addresses are scanned in order, so a later address of the same type replaces an
            // earlier one. "billingShippingSame" fills both slots.
            for(int i=0;i<customerObj.getAddresses().size();i++){

                switch (customerObj.getAddresses().get(i).getType())
                {
                    case "billingShippingSame":
                        billingAddress = customerObj.getAddresses().get(i);
                        shippingAddress = customerObj.getAddresses().get(i);
                        break;
                    case "billing":
                        billingAddress = customerObj.getAddresses().get(i);
                        break;
                    case "shipping":
                        shippingAddress = customerObj.getAddresses().get(i);
                        break;
                }
            }
        }
        preferenceHelper.getActiveStore().getBaseUrl();
        String customerName="",customerEmail="",customerPhone="";

        if (customer.getName()!=null){ customerName=customer.getName(); }
        if (customer.getEmail()!=null){customerEmail=customer.getEmail();}
        // The phone is turned into text, and "0" is treated as no phone and sent as an empty
        // string.
        customerPhone=String.valueOf(customer.getPhone()); if (customerPhone==null || customerPhone.equals("0")){customerPhone="";}

        String billingJson = "",shippingJson = "";
        // Billing carries the email and phone; shipping does not. A missing address is sent as a
        // block of empty strings, so the object always has both keys.
        if (billingAddress!=null){ billingJson="\"billing\":"+"{\"first_name\":"+quoteJson(customerName)+",\"address_1\":"+quoteJson(billingAddress.getAddress())+",\"city\":"+quoteJson(billingAddress.getCity())+",\"state\":"+quoteJson(billingAddress.getState())
                +",\"postcode\":"+quoteJson(billingAddress.getPostcode())+",\"country\":"+quoteJson(billingAddress.getCountry())+",\"email\":"+quoteJson(customerEmail)+",\"phone\":"+quoteJson(customerPhone)+"},"; }
        else{billingJson="\"billing\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\",\"state\":\"\",\"postcode\":\"\",\"country\":\"\",\"email\":\"\",\"phone\":\"\"},";}

        if (shippingAddress!=null){shippingJson="\"shipping\":"+"{\"first_name\":"+quoteJson(customerName)+",\"address_1\":"+quoteJson(shippingAddress.getAddress())+",\"city\":"+quoteJson(shippingAddress.getCity())+",\"state\":"+quoteJson(shippingAddress.getState())
                +",\"postcode\":"+quoteJson(shippingAddress.getPostcode())+",\"country\":"+quoteJson(shippingAddress.getCountry())+"},";}
        else{shippingJson="\"shipping\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\",\"state\":\"\",\"postcode\":\"\",\"country\":\"\"},";}

        // customer_id is inserted unquoted, straight from getId.
        json="\"customer_id\":"+customer.getId()+","+billingJson+shippingJson;
        return json;
    }

    /**
     * String.valueOf turns null into the text "null" before quoting. JSONObject.quote adds the
     * surrounding quotes and escapes, so a"b becomes "a\"b".
     */
    private static String quoteJson(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Returns true only when exactly one cartItems title equals the name. No match and duplicate
     * titles both return false.
     */
    private Boolean hasUniqueProduct(String rowProductName)
    {
        int occurrences = 0;
        int i=0;
        for( i = 0; i < cartItems.size();i++)
        {
            if(cartItems.get(i).getTitle().equals(rowProductName))
            {
                // found
                occurrences++;
            }
        }
        if(occurrences == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Relies on loadAddresses to fill addressText and billingAddress for this customer id.
     * addressText is appended under the billing label and billingAddress under the shipping label,
     * and blank values are skipped.
     */
    private String appendAddressDetails(String msgText, CustomerDetails customer) {

        loadAddresses(customer.getId());
        if(!addressText.trim().equals("")) {
            msgText = msgText + "\n" +getActivity().getString(R.string.billing_address_order_detail)+" "+ addressText;
        }
        if(!billingAddress.trim().equals("")) {
            msgText = msgText + "\n" + getActivity().getString(R.string.shipping_address_order_detail)+" "+ billingAddress;
        }
        return msgText;
    }

    private ArrayList<ProductItem> computeUpdatedStock(Boolean isUpdatecase)
    {
        /*
            Compares the cart items with the stock products (and, on update,
            with the saved items of the order) and builds items holding the
            new stock quantity in their price field.
         */

        ArrayList<ProductItem>resultProducts = new ArrayList<>();

        ArrayList<LineItem> orderItems = new ArrayList<LineItem>();
        try {
            // Only an update needs the order's saved items, for the difference logic below.
            if(isUpdatecase){
                orderItems = orderRepository.loadItemsById(orderNumber);
            }

            JSONArray cartItems = cartPreferences.loadCartItems();
            for(int i=0;i<cartItems.length();i++)
            {
                ProductItem updatedItem = new ProductItem();
                JSONObject jObjStucture = cartItems.getJSONObject(i);
                String product_code = jObjStucture.getString("product_code");
                String product_ShortName = jObjStucture.getString("product_ShortName");
                String product_qty = jObjStucture.getString("product_qty");

                // Thousands separators are removed before parsing, so "1,200" becomes 1200.0.
                if(product_qty.contains(",")){
                    product_qty = product_qty.replace(",", "");
                }
                Double quantity = Double.parseDouble(product_qty);

                // check stock for this cart row
                for(int j=0;j<productList1.size();j++)
                {
                    ProductItem StockProduct = productList1.get(j);
                    // A stock product matches when its description equals the cart's product_code
                    // and its category equals the cart's product_ShortName.
                    if((StockProduct.getDescription().equals(product_code)) && (StockProduct.getCategory().equals(product_ShortName)))
                    {
                        //same product found in Stock, now update quantity
                        Double stockQuantity = StockProduct.getPrice();
                        if(isUpdatecase){
                            //UPDATE CASE
                            if(billTo.equals("stock_deduct")){
                                boolean stockChanged = false;

                                for(int k=0;k<orderItems.size();k++) {
                                    LineItem oldItem = orderItems.get(k);
                                    // The saved item's quantity is read from getDiscount, and it
                                    // is matched to stock by remark (code) and unit (short name).
                                    Double oldQuantity = oldItem.getDiscount();
                                    if((StockProduct.getDescription().equals(oldItem.getRemark())) && (StockProduct.getCategory().equals(oldItem.getUnit()))){
                                        if(quantity.equals(oldQuantity)){
                                            //no update required
                                            Log.d("newQuantity",""+quantity);
                                            Log.d("oldQuantity",""+oldQuantity);
                                            break;
                                        }
                                        else{
                                            // Example: stock 47, old quantity 3, new quantity 5
                                            // gives 47-2 = 45. With old 5 and new 2, the result is
                                            // 47+3 = 50.
                                            if(quantity>oldQuantity){
                                                //more ordered than before, reduce stock
                                                Double diff = quantity-oldQuantity;
                                                updatedItem.setDescription(StockProduct.getDescription());
                                                updatedItem.setCategory(StockProduct.getCategory());
                                                updatedItem.setPrice(stockQuantity-diff);
                                                stockChanged = true;
                                                break;
                                            }
                                            else{
                                                if(oldQuantity>quantity){
                                                    //less ordered than before, give stock back
                                                    Double diff = oldQuantity-quantity;
                                                    updatedItem.setDescription(StockProduct.getDescription());
                                                    updatedItem.setCategory(StockProduct.getCategory());
                                                    updatedItem.setPrice(stockQuantity+diff);
                                                    stockChanged = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                // products whose quantity did not change are not added
                                if(!stockChanged){
                                    continue;
                                }
                            }
                            else{
                                //reduce stock quantity update it
                                updatedItem.setDescription(StockProduct.getDescription());
                                updatedItem.setCategory(StockProduct.getCategory());
                                // In an update without stock_deduct, the whole cart quantity is
                                // subtracted again. Example: stock 50, quantity 3 gives 47.
                                updatedItem.setPrice(stockQuantity-quantity);
                            }
                        }
                        else{
                            //CREATE CASE
                            //reduce stock quantity update it
                            updatedItem.setDescription(StockProduct.getDescription());
                            updatedItem.setCategory(StockProduct.getCategory());
                            // For a new order, example: stock 50 and cart quantity 3 give a new
                            // quantity of 47.
                            updatedItem.setPrice(stockQuantity-quantity);
                        }
                        resultProducts.add(updatedItem);
                    }
                }
            }
        }catch (Exception de){
            de.printStackTrace();
        }

        Log.d("UpdatedStockList",""+resultProducts.size());
        return resultProducts;
   }

    /**
     * Maps each stored cart row to a ReportRow: unit to warranty, code to HSN code, discount type
     * to product group, short name to product name, quantity to material, and default_rate to
     * barcode. The discount goes to weight, or 0 when the key is missing.
     */
    private ArrayList<ReportRow> buildCartLines(ArrayList<ProductRecord> result) {
        ArrayList<ReportRow>arrayListDetails = new ArrayList<>();
        JSONArray cartItems = cartPreferences.loadCartItems();
        if (cartItems.length() > 0) {
            String itemAmount="", itemRate="";
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONObject jObjStucture = cartItems.getJSONObject(i);
                    ReportRow additem = new ReportRow();
                    String productSNstel = jObjStucture.getString("product_ShortName");
                    String productQty = jObjStucture.getString("product_qty");

                    String productWRate = jObjStucture.getString("unit_of_measurement");
                    String productCode = jObjStucture.getString("product_code");
                    String default_rate = "";
                    if(jObjStucture.has("default_rate")) {
                        default_rate = jObjStucture.getString("default_rate");
                    }

                    if(jObjStucture.has("discountType")){
                        currency = jObjStucture.getString("discountType");
                    }

                    if(jObjStucture.has("productDiscount")){
                        additem.setWeight(Float.parseFloat(jObjStucture.getString("productDiscount")));
                    }else{
                        additem.setWeight(0.0f);
                    }

                    additem.setWarranty(productWRate);
                    additem.setHsnCode(productCode);

                    additem.setProductGroup(currency);

                    additem.setProductName(productSNstel);
                    additem.setMaterial(productQty);
                    additem.setBarcode(default_rate);

                    // An empty stored rate gives the row "0" for both rate and amount, and the
                    // product lookup below is skipped.
                    if(jObjStucture.getString("product_rate").equals("")){
                        additem.setGrade("0");
                        additem.setColor("0");

                    }else{

                        // Every branch below ends up taking product_rate and product_amount from
                        // the stored cart row.
                        if(formMode.equals("update")){

                                if (isNewOrder) {
                                    if (isNewOrder && !formMode.equals("update")) {
                                        for(int j=0;j<result.size();j++) {
                                            if(result.get(j).getDescription().trim().toLowerCase().equals(jObjStucture.getString("product_ShortName").trim().toLowerCase()))
                                            {
                                                itemAmount = String.valueOf(Float.valueOf(productQty).floatValue() * result.get(j).getRate().floatValue());
                                                itemRate = String.valueOf(result.get(j).getRate());
                                            }
                                        }
                                    } else {
                                        itemRate = jObjStucture.getString("product_rate");
                                        itemAmount = jObjStucture.getString("product_amount");
                                    }
                                } else if (!isNewOrder) {
                                        itemRate = jObjStucture.getString("product_rate");
                                        itemAmount = jObjStucture.getString("product_amount");
                                }


                        }else{
                            itemRate = jObjStucture.getString("product_rate");
                            itemAmount = jObjStucture.getString("product_amount");
                        }

                        // Rate and amount are rewritten with two decimals, so "12.5" becomes
                        // "12.50".
                        Double itemRateN = Double.parseDouble(itemRate);
                        additem.setGrade(new DecimalFormat("0.00").format(itemRateN));

                        Double itemAmountN = Double.parseDouble(itemAmount);
                        additem.setColor(new DecimalFormat("0.00").format(itemAmountN));

                        //Inventory
                        for(int j=0;j<result.size();j++) {
                            if(result.get(j).getDescription().trim().toLowerCase().equals(jObjStucture.getString("product_ShortName").trim().toLowerCase()))
                            {
                                additem.setSize(result.get(j).getLocation());
                                additem.setAlias(result.get(j).getSupplier());
                                additem.setColor(result.get(j).getStatus());
                            }
                        }
                    }
                    arrayListDetails.add(additem);
                }
                catch (Exception je) {
                    Log.d("JSONException", "" + je);
                }
            }


        }
        return arrayListDetails;
    }

    /**
     * Grand total = subtotal - discount + amountText + qualifying extra charges. Example: "1,000"
     * with discount 50, amountText 40 and one charge of 10 gives 1000.0. The visibility argument
     * is applied to the four total views at the end.
     */
    private void refreshTotals(int visibility) {
        try {

            // The stored total is read as text, and commas are removed so that parseFloat accepts
            // it.
            String subTotal_amount = cartPreferences.getTotalAmount();
            if(!subTotal_amount.equals("") && subTotal_amount.contains(",")){
                subTotal_amount = cartPreferences.getTotalAmount().replace(",", "");
            }

            Log.d("FTO","aa_subTtl-ttlAmt: "+subTotal_amount);

            if(amountText!=null && !amountText.equals("") && amountText.contains(",")){
                amountText = amountText.replace(",", "");
            }

            if(!discountText.equals("") && discountText.contains(",")){
                discountText = discountText.replace(",", "");
            }

            String grandTotal_amount = "";

            if(!subTotal_amount.equals("")){
                grandTotal_amount = subTotal_amount;
            }

            Log.d("FTO","aa_grandTtl=subTtl: "+grandTotal_amount);

            // The discount is shown and subtracted only when neither the raw nor the formatted
            // total discount is "", "0" or "0.0"; otherwise its views are hidden.
            if(!cartPreferences.getTotalDiscount().equals("") && !cartPreferences.getTotalDiscount().equals("0") && !cartPreferences.getTotalDiscount().equals("0.0")) {
                if(!amountFormatter.formatPrice(cartPreferences.getTotalDiscount()).equals("") && !amountFormatter.formatPrice(cartPreferences.getTotalDiscount()).equals("0") && !amountFormatter.formatPrice(cartPreferences.getTotalDiscount()).equals("0.0")) {
                    discountValueView.setVisibility(View.VISIBLE);
                    discountKeyView.setVisibility(View.VISIBLE);
                    discountValueView.setText(currencyFormatter.getSymbol() + " " + amountFormatter.formatPrice(cartPreferences.getTotalDiscount()));
                    grandTotal_amount = String.valueOf(Float.parseFloat(subTotal_amount) - Float.parseFloat(cartPreferences.getTotalDiscount() ) );
                }else{
                    discountValueView.setVisibility(View.GONE);
                    discountKeyView.setVisibility(View.GONE);
                }
            }else{
                discountValueView.setVisibility(View.GONE);
                discountKeyView.setVisibility(View.GONE);
            }

            Log.d("FTO","aa_grandTtl-discnt: "+grandTotal_amount);

            Log.d("FTO","aa_grandTtl+shipping: "+grandTotal_amount);

            // amountText is added only when it, the running total and the cartItems list are all
            // non-empty.
            if(amountText!=null && !amountText.equals("") && !grandTotal_amount.equals("") && cartItems.size() > 0) {
                grandTotal_amount = String.valueOf(Float.parseFloat(grandTotal_amount) + Float.parseFloat(amountText));
            }

            if(additionalCharges.size() > 0) {

                for(int z=0;z<additionalCharges.size();z++) {
                    if (!additionalCharges.get(z).getGstin().contains("TAX") && !additionalCharges.get(z).getGstin().contains("Discount")) {
                        if (!additionalCharges.get(z).getPan().equals("") && !grandTotal_amount.equals("")) {
                            grandTotal_amount = String.valueOf(Float.parseFloat(additionalCharges.get(z).getPan()) + Float.parseFloat(grandTotal_amount));
                        }
                    }
                }
            }

            // When the formatted total is empty, the grand total text is cleared and its views are
            // hidden.
            if(!amountFormatter.formatPrice(grandTotal_amount).equals("")) {
                Log.d("grandTotal","::"+grandTotal_amount);
                grandTotalView2.setText(currencyFormatter.getSymbol() + " " + amountFormatter.formatPrice(grandTotal_amount) );
            }else{
                grandTotalView2.setText("");
                grandTotalKeyView.setVisibility(View.GONE);
                grandTotalView2.setVisibility(View.GONE);
            }

            // discountAmountText shows the stored cart total, formatted, before any discount or
            // charges.
            if(!amountFormatter.formatPrice(cartPreferences.getTotalAmount()).equals("")) {
                discountAmountText.setText(currencyFormatter.getSymbol() + " " + amountFormatter.formatPrice(cartPreferences.getTotalAmount()));
            }else{
                discountAmountText.setText("");
                discountAmountText.setVisibility(View.GONE);
                grandTotalView.setVisibility(View.GONE);
            }
            if(!amountFormatter.formatPrice(grandTotal_amount).equals("")) {
                grandTotalView2.setText(currencyFormatter.getSymbol() + " " + amountFormatter.formatPrice(grandTotal_amount) );
            }

            Log.d("FTO","aa_subTtl: "+discountAmountText);
            Log.d("FTO","aa_grandTtl: "+grandTotalView2);

            // These final calls override the GONE set above, so the caller's visibility always
            // decides the end state.
            discountAmountText.setVisibility(visibility);
            grandTotalView.setVisibility(visibility);
            grandTotalKeyView.setVisibility(visibility);
            grandTotalView2.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
