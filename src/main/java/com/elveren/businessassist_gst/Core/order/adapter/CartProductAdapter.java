/*
 * Backs a RecyclerView of order-form product rows, each with an editable rate and quantity, and
 * records rows that have a quantity in the cart held by CartPreferences as one-element JSON
 * arrays. The constructor copies the product list into filteredProducts and fills the parallel
 * rates and quantities string arrays. bindViewHolder pushes those arrays into each row after
 * rebinding the row's RateWatcher and QtyWatcher to its position, so the text-change callbacks
 * recompute the amount and update the cart for that position. Plus, minus and addByCode step a
 * quantity by one, and quantity edits can swap in a customer-group tier rate from
 * ProductSyncManager. filter rebuilds products from the cart through CartManager, searches on a
 * worker thread and applies only the newest result on the UI thread. On the "std_order_form" form
 * the watchers end with SalesOrderFragment.refreshAmountSummary, delayed one second when a
 * quantity edit leaves the cart empty.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.SalesOrderFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Order.View.Util.FormatUtils;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.Util.TextDrawable;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the minus, plus, edit and name views of every row; each of
 * those views carries its holder as a tag, and onClick uses the view id to tell them apart.
 */
public class CartProductAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Cart store created once in the constructor; QtyWatcher reads its count to choose between an
     * immediate and a delayed summary refresh, while the other cart writers open their own
     * CartPreferences.
     */
    CartPreferences cart;
    /**
     * Full product list; refreshList replaces it with a new list built by CartManager from the
     * cart, so code still holding the old reference keeps reading the old list.
     */
    public ArrayList<ProductRecord> products;
    /**
     * Rows actually shown; its indices are the positions used for rates, quantities and both
     * watchers, and filter replaces its contents in place.
     */
    public ArrayList<ProductRecord> filteredProducts;
    private Context context;
    /**
     * Rebuilds the product list from the cart (rebuildCart or applyCartQuantities) and resaves
     * cart items before the product history screen opens.
     */
    private CartManager sorter;
    /**
     * Task built by scheduleRefresh and run by refreshTimer; the timer is cancelled and replaced
     * on each quantity edit that leaves the cart empty, so a pending earlier task is dropped.
     */
    TimerTask refreshTask;
    Timer refreshTimer;
    /**
     * Chooses the row layout (product_adapter or tax_products_adapter) and changes how
     * initQuantities and initRates seed their arrays.
     */
    private Boolean isProductMode;
    /**
     * Loaded from the database in the constructor; isShowCategory controls the category card and
     * isShowProductMode picks the CartManager method in refreshList and the branch in initRates.
     */
    private PrintSettings settings = null;
    /**
     * Only the value "std_order_form" makes the watchers call
     * SalesOrderFragment.refreshAmountSummary.
     */
    private String formType;
    private AppUtils utils;
    /**
     * Assigned from outside; while it is null the name click does nothing and QtyWatcher uses
     * customerGroupName instead of the selected customer's group.
     */
    public CustomerSearchableSpinner customerSpinner;
    /**
     * Rate text per filtered position, allocated at construction and written by RateWatcher,
     * initRates and formatRates; bindViewHolder puts non-empty entries into the row.
     */
    private String[] rates;
    /**
     * Supplies the tier rate for a customer group and quantity in QtyWatcher.
     */
    private ProductSyncManager rateCalculator;
    /**
     * Used only in the constructor, to read the active currency code when none is passed.
     */
    private BusinessDatabaseHelper session;
    /**
     * Currency text that is passed with the rate text to utils.removeSubstring before parsing; a
     * rate field holding exactly this text counts as having no rate.
     */
    private String currency;
    /**
     * Quantity text per filtered position; QtyWatcher and addByCode write it, and formatQuantities
     * reallocates it to the filtered size.
     */
    private String[] quantities;
    /**
     * Group name used for tier rates when no customerSpinner is set.
     */
    private String customerGroupName;
    /**
     * Incremented by every filter call; a filter result is applied only if the counter still holds
     * the value taken when that call started, so a slower earlier search cannot overwrite a newer
     * one.
     */
    private int filterGeneration;
    /**
     * Passed to getTierRateByGroup; when null, QtyWatcher fills it from the selected customer's
     * group id and keeps that value for later edits.
     */
    private Integer customerId;

    /**
     * Order matters here: filteredProducts must be filled before the arrays are sized from it,
     * initQuantities reads isProductMode and volumes, and initRates may zero margins in both
     * lists. Both lists hold the same records in the same order at this point, which initRates
     * relies on when it indexes products with a filtered index.
     */
    public CartProductAdapter(Context context,
                              ArrayList<ProductRecord> products,
                              Boolean isProductMode, String currency, String formType,
                              String customerGroupName, Integer customerId) {
        this.context = context;
        this.products = products;
        this.filteredProducts = new ArrayList<>();
        this.filteredProducts.addAll(products);
        this.isProductMode = isProductMode;
        this.formType = formType;
        sorter = new CartManager(context);
        utils = new AppUtils(context);
        rateCalculator = new ProductSyncManager(context);
        session = new BusinessDatabaseHelper(context);
        cart = new CartPreferences(context);
        settings = new PrintSettings();
        settings = utils.loadSettingsFromDb();
        // An empty currency argument falls back to the code of the session's active currency.
        if (!currency.equals("")) {
            this.currency = currency;
        } else {
            this.currency = session.getActiveCurrency().getCurrencyCode();
        }
        // Both arrays start with null entries and one slot per product; the two init calls then
        // fill them.
        rates = new String[filteredProducts.size()];
        quantities = new String[filteredProducts.size()];
        initQuantities();
        initRates();
    }

    /**
     * Two digits after the decimal point, as FormatUtils.formatPrice gives them.
     */
    public static String formatPrice(String aValue) {
        return FormatUtils.formatPrice(aValue);
    }

    /**
     * Grouped with two digits after the decimal point: "1,007.5" gives "1,007.50". Text that does
     * not parse is returned as it is.
     */
    public static String formatAmount(String anAmount) {
        try {
            // Commas are removed and the text trimmed before parsing, so grouped input is
            // regrouped rather than rejected, e.g. "1234567" gives "1,234,567.00". Locale.US fixes
            // the separators whatever the device locale.
            return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.valueOf(anAmount.replace(",", "").trim()));
        } catch (Exception e) {
            Log.d("formatAmount", "" + e.getMessage());
            return anAmount;
        }
    }

    /**
     * The current date and time in dateTimeSecondsFormat, as AppUtils.getCurrentDateTime gives it.
     */
    public static String currentDate() {
        // Locale.US keeps digits and any month or day names in US form regardless of the device
        // locale.
        return new SimpleDateFormat(AppConstants.dateTimeSecondsFormat, Locale.US).format(new Date());
    }

    /**
     * Redraws every row from the current rates and quantities arrays.
     */
    public void refreshView() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return filteredProducts != null ? filteredProducts.size() : 0;
    }

    /**
     * Each holder gets its own RateWatcher and QtyWatcher, which the holder attaches to its rate
     * and quantity fields once; bindViewHolder later only rebinds their position and holder.
     */
    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView;
        // Product mode inflates product_adapter, other modes tax_products_adapter; the holder adds
        // listeners to the rate and qty views, so both layouts need those ids.
        if (isProductMode) {
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_adapter, parent, false);
        } else {
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tax_products_adapter, parent, false);
        }
        return new ProductViewHolder(inflatedView, new RateWatcher(), new QtyWatcher());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ProductViewHolder instances.
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        bindViewHolder(productHolder, position);
    }

    public void bindViewHolder(final ProductViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not put it in the pool for
        // reuse with another position; together with the watcher rebinding below, a row's watchers
        // keep pointing at that row.
        holder.setIsRecyclable(false);

        // The category card shows only when the settings ask for it and the product's name is
        // non-empty; otherwise both card and label are hidden.
        if (settings.isShowCategory() && !filteredProducts.get(position).getName().equals("")) {
            holder.categoryCard.setVisibility(View.VISIBLE);
            holder.categoryName.setText(filteredProducts.get(position).getName());
        } else {
            holder.categoryCard.setVisibility(View.GONE);
            holder.categoryName.setVisibility(View.GONE);
        }
        /*Set product name TextView*/
        holder.productName.setText(filteredProducts.get(position).getDescription());
        /*Set product weight TextView*/
        holder.weight.setText(filteredProducts.get(position).getCost() + "Kg");
        // Tags and listeners are set again on every bind; the tag lets the shared onClick recover
        // this holder.
        tagViews(holder);
        attachListeners(holder);
        // Bound before the rate text is set because setText fires the watcher at once; its
        // afterTextChanged writes rates[position] and, while the quantity field is still empty,
        // zero or a lone dot, only updates the product margin instead of the cart.
        holder.rateWatcher.bind(position, holder);
        if (!(rates == null) && rates.length > 0) {
            Log.d("Value", rates[position] + "");
            // Null or empty rate entries leave the field as inflated; other entries go through
            // utils.formatPrice before display.
            if (!(rates[position] == null) && !rates[position].equals("")) {
                /*Format the rate for display*/
                holder.rate.setText(utils.formatPrice(rates[position]));
            }
        }
        // Bound before the quantity text is set, so QtyWatcher recomputes the amount and updates
        // the cart for this position.
        holder.qtyWatcher.bind(position, holder);
        /*Set the cart quantity*/
        if (!(quantities == null) && quantities.length > 0) {
            Log.d("data", quantities[position]+"");
            // A non-zero quantity is set as text, which fires QtyWatcher; "0" is shown only as a
            // hint, so the field stays empty, nothing is written to the cart, and the quantity
            // layout is shown in place of the edit layout.
            if(!quantities[position].equals("0")){
                holder.qty.setText(quantities[position]);
            }else{
                holder.qtyLayout.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.GONE);
                holder.qty.setHint(quantities[position]);
            }
        }else{
            // Null or empty arrays leave the quantity field empty with a "0" hint.
            holder.qty.setHint("0");
        }
    }

    /**
     * The adapter itself handles clicks on these four views; onClick tells them apart by view id.
     */
    private void attachListeners(final ProductViewHolder mainHolder) {
        mainHolder.minusButton.setOnClickListener(this);
        mainHolder.plusButton.setOnClickListener(this);
        mainHolder.editButton.setOnClickListener(this);
        mainHolder.productName.setOnClickListener(this);

    }

    /**
     * Sets the margin of every filtered product whose trimmed description equals productName (the
     * name itself is compared untrimmed), so duplicates all change; empty rate text stores 0.
     * initRates and formatRates later read this margin back as the rate. Non-numeric text makes
     * Float.parseFloat throw into the caller's catch.
     */
    private void setProductRate(final String productName, String rate) {
        for (int i = 0; i < filteredProducts.size(); i++) {

            if (filteredProducts.get(i).getDescription().trim().equals(productName)) {
                if (!rate.equals("")) {
                    filteredProducts.get(i).setMargin(Float.parseFloat(rate));
                } else {
                    filteredProducts.get(i).setMargin(0F);
                }
            }
        }
    }


    /**
     * onClick casts each tag back to a holder, so any view given this adapter as its listener
     * needs a holder tag.
     */
    private void tagViews(final ProductViewHolder mainHolder) {
        mainHolder.minusButton.setTag(mainHolder);
        mainHolder.plusButton.setTag(mainHolder);
        mainHolder.editButton.setTag(mainHolder);
        mainHolder.productName.setTag(mainHolder);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the row's current position in filteredProducts, which indexes
        // the lookups in every case below.
        int id = v.getId();
        ProductViewHolder holder = (ProductViewHolder) v.getTag();
        int position = holder.getAdapterPosition();

        switch (id) {
            case R.id.plus:
                addToCart(holder, position);
                break;

            case R.id.minus:
                // Minus: empty text leaves the row untouched, commas are removed before parsing,
                // and text that still does not parse ends the case with no change.
                Double qty = 0.0;
                try {
                    if(holder.qty.getText().toString().equals("")){
                     return;
                    }
                    String qtyinstring= null;
                    if(holder.qty.getText().toString().contains(",")){
                        qtyinstring = holder.qty.getText().toString().replace(",", "");
                    }else qtyinstring = holder.qty.getText().toString();
                    Log.d("verifyQty", qtyinstring+"");
                    qty = Double.parseDouble(qtyinstring);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                try {
                    // Only a positive quantity is lowered; it drops by one but not below zero, so
                    // 2.5 becomes 1.5 and 0.5 becomes 0.
                    if (qty > 0) {
                        try {
                            qty = Math.max(0.0, qty - 1);
                            // The US NumberFormat groups thousands, keeps at most three fraction
                            // digits and hides the separator for whole values: 1501 minus one
                            // becomes "1,500", stored as "1500" once the comma is removed. Setting
                            // the text fires QtyWatcher before the code below runs.
                            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                            df.setDecimalSeparatorAlwaysShown(false);
                            if (String.valueOf(df.format(qty)).contains(",")) {
                                holder.qty.setText(String.valueOf(df.format(qty)).replace(",", ""));
                            } else {
                                holder.qty.setText(String.valueOf(df.format(qty)));
                            }
                        } catch (Exception e) {
                            Log.d("Exception", "" + e);
                            holder.qty.setText(String.valueOf(qty));
                        }

                        // A quantity of zero removes the cart item keyed by the product
                        // description, when the cart is not empty, and then refreshes the order
                        // summary directly.
                        if (qty == 0) {
                            CartPreferences cart = new CartPreferences(context);
                            String shortname = filteredProducts.get(position).getDescription();
                            /*Deleting cartItem*/
                            if (cart.getCartCount() > 0) {
                                cart.removeCartItem(shortname);
                            }
                            SalesOrderFragment.refreshAmountSummary();
                        } else {
                            // Otherwise the cart entry is rebuilt as a one-element JSON array for
                            // addCartItem. The amount field read here was already recomputed from
                            // the new quantity by QtyWatcher.onTextChanged when the text was set.
                            CartPreferences cart = new CartPreferences(context);
                            JSONArray cartArray = new JSONArray();
                            JSONObject cartObj = new JSONObject();
                            /*Created a json array to store cart item*/
                            cartObj.put("product_qty", holder.qty.getText().toString());
                            cartObj.put("product_ShortName", filteredProducts.get(position).getDescription());
                            cartObj.put("product_code", filteredProducts.get(position).getReference());
                            // The stored rate is the field text after utils.removeSubstring with
                            // the currency.
                            cartObj.put("product_rate", utils.removeSubstring(holder.rate.getText().toString(), currency));
                            cartObj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());
                            cartObj.put("web_id", filteredProducts.get(position).getReorderQty());
                            cartObj.put("default_rate", filteredProducts.get(position).getWeight());
                            // The amount is stored as "0" when the amount or rate field is empty
                            // or the rate field holds only the currency.
                            if (holder.amount.getText().toString().equals("") || holder.rate.getText().toString().equals("") ||
                                    holder.rate.getText().toString().equals(currency)) {
                                cartObj.put("product_amount", "0");
                            } else {
                                cartObj.put("product_amount", holder.amount.getText().toString());
                            }
                            // Missing discount values are stored as 0.0 rather than left out of
                            // the entry.
                            if (filteredProducts.get(position).getGrossWeight() != null) {
                                cartObj.put("productDiscount", filteredProducts.get(position).getGrossWeight());
                            } else {
                                cartObj.put("productDiscount", 0.0);
                            }
                            if (filteredProducts.get(position).getVariant() != null) {
                                cartObj.put("discountType", filteredProducts.get(position).getVariant());
                            } else {
                                cartObj.put("discountType", 0.0);
                            }
                            // Both totals scale a product value by the new quantity: a cost of 2.0
                            // at quantity 3 gives a total_weight of 6.0.
                            cartObj.put("total_weight", (filteredProducts.get(position).getCost() * qty));
                            cartObj.put("total_volume", (filteredProducts.get(position).getRate() * qty));
                            /***PRODUCT COMMISSION AMOUNT*/
                            double commissionAmt = 0;
                            String amtString = holder.amount.getText().toString();
                            Log.d("aa_Amount", amtString+"");
                            Float commissionValue = filteredProducts.get(position).getMrp();
                            String commissionType = filteredProducts.get(position).getTag();
                            /*If commission type is fixed, doing fixed commission calculation*/
                            if (commissionType !=null && commissionType.equalsIgnoreCase("fixed")) {
                                Log.d("aa_FixedCommValue", Double.valueOf(commissionValue)+"");
                                Log.d("aa_FixedCommQTY", Double.valueOf(holder.qty.getText().toString())+"");
                                commissionAmt = Double.valueOf(commissionValue) * Double.valueOf(holder.qty.getText().toString());
                            }
                            /*Otherwise, doing percentage commission calculation*/
                            else if (amtString !=null && !amtString.equals("") && commissionValue !=null && commissionType !=null) {
                                double amount = Double.parseDouble(amtString);
                                commissionAmt = (amount * commissionValue) / 100;
                            } else{
                                commissionAmt = 0;
                            }
                            Log.d("aa_commAmount", commissionAmt+"");
                            cartObj.put("product_comm", commissionAmt);


                            cartArray.put(cartObj);
                            String toString = cartArray.toString();
                            Log.d("cartItem", toString + "");
                            cart.addCartItem(toString);
                        }
                        // Rebuilds products from the cart; filteredProducts and the rows are not
                        // redrawn here.
                        refreshList();
                    }
                } catch (Exception e) {
                    Log.d("Exception", "" + e);
                }
                break;

            // The edit button has no action.
            case R.id.edit:

                break;

            // The name tap opens product history only when a spinner is attached and a real
            // customer, not the hint entry, is selected; otherwise a toast asks for a customer.
            // Cart items are resaved before either outcome.
            case R.id.tv_name:
                if
                (customerSpinner != null) {
                    sorter.resaveCartItems();
                    CustomerDetails model = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                    if (model.getName() != null && !model.getName().equals(context.getString(R.string.hint_customer_spinner))) {
                        String productName = holder.productName.getText().toString().trim();
                        String productId = filteredProducts.get(position).getReference();
                        // The bundle carries the product name, product code and customer name to
                        // the "product_history" screen.
                        Bundle bundle = new Bundle();
                        bundle.putString("product_name", productName);
                        bundle.putString("product_code", productId);
                        bundle.putString("party_name", model.getName());
                        utils.openScreen("product_history", bundle);
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
        }
    }

    /*Add product details the cart*/
    private void addToCart(ProductViewHolder holder, int position) {
        // Builds the same cart entry as the minus case, but with no lower bound: an empty field
        // becomes 1 and "9" becomes 10.
        Double qty = 0.0;
        try {
            // Only the exact text "999999" counts as the limit; it shows a toast and leaves the
            // field and cart unchanged.
            if(holder.qty.getText().toString().equals("999999")){
                Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            if (holder.qty.getText().toString().equals("")) {
                qty = 0.0;
                qty = qty + 1;
            } else {
                // Commas are dropped before parsing, so "1,234" becomes 1235, shown as "1235"
                // after formatting.
                qty = Double.parseDouble(holder.qty.getText().toString().contains(",") ?
                        holder.qty.getText().toString().replace(",", "") : holder.qty.getText().toString());
                qty++;
            }
            try {
                // Setting the text below fires QtyWatcher, which recomputes the amount read later
                // and writes its own cart entry; the entry built here is written after it.
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                df.setDecimalSeparatorAlwaysShown(false);
                if (String.valueOf(df.format(qty)).contains(",")) {
                    holder.qty.setText(String.valueOf(df.format(qty)).replace(",", ""));
                } else {
                    holder.qty.setText(String.valueOf(df.format(qty)));
                }
            } catch (Exception e) {
                Log.d("Exception", "" + e.getMessage());
                holder.qty.setText(String.valueOf(qty));
            }
            CartPreferences cart = new CartPreferences(context);
            /*Created a json array to store cart item detail*/
            JSONArray cartArray = new JSONArray();
            JSONObject cartObj = new JSONObject();
            cartObj.put("product_qty", holder.qty.getText().toString());
            cartObj.put("product_ShortName", filteredProducts.get(position).getDescription());
            cartObj.put("product_code", filteredProducts.get(position).getReference());
            cartObj.put("product_rate", utils.removeSubstring(holder.rate.getText().toString(), currency));
            cartObj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());
            cartObj.put("web_id", filteredProducts.get(position).getReorderQty());
            cartObj.put("default_rate", filteredProducts.get(position).getWeight());
            if (holder.amount.getText().toString().equals("") || holder.rate.getText().toString().equals("") ||
                    holder.rate.getText().toString().equals(currency)) {
                cartObj.put("product_amount", "0");
            } else {
                cartObj.put("product_amount", holder.amount.getText().toString());
            }
            if (filteredProducts.get(position).getGrossWeight() != null) {
                cartObj.put("productDiscount", filteredProducts.get(position).getGrossWeight());
            } else {
                cartObj.put("productDiscount", 0.0);
            }
            if (filteredProducts.get(position).getVariant() != null) {
                cartObj.put("discountType", filteredProducts.get(position).getVariant());
            } else {
                cartObj.put("discountType", 0.0);
            }
            // Totals use the incremented quantity, e.g. a getRate of 0.5 at quantity 10 gives a
            // total_volume of 5.0.
            cartObj.put("total_weight", (filteredProducts.get(position).getCost() * qty));
            cartObj.put("total_volume", (filteredProducts.get(position).getRate() * qty));
            /*PRODUCT COMMISSION AMOUNT*/
            double commissionAmt = 0;
            String amtString = holder.amount.getText().toString();
            Log.d("aa_Amount", amtString+"");
            Float commissionValue = filteredProducts.get(position).getMrp();
            String commissionType = filteredProducts.get(position).getTag();
            /*If commission type is fixed, doing fixed commission calculation*/
            if (commissionType !=null && commissionType.equalsIgnoreCase("fixed")) {
                Log.d("aa_FixedCommValue", Double.valueOf(commissionValue)+"");
                Log.d("aa_FixedCommQTY", Double.valueOf(holder.qty.getText().toString())+"");
                commissionAmt = (Double.valueOf(commissionValue) * Double.valueOf(holder.qty.getText().toString()));
            }
            /*Otherwise, doing percentage commission calculation*/
            else if (amtString !=null && !amtString.equals("") && commissionValue !=null && commissionType !=null) {
                double amount = Double.parseDouble(amtString);
                commissionAmt = (amount * commissionValue) / 100;
            } else{
                commissionAmt = 0;
            }
            Log.d("Test_addPro_commAmt", commissionAmt+"");
            cartObj.put("product_comm", commissionAmt);
            cartArray.put(cartObj);
            String tostring = cartArray.toString();
            Log.d("cartItem", tostring + "");
            cart.addCartItem(tostring);
            // Only the product list is rebuilt; the row already shows the new quantity.
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Prepare a task that clears the sales order form cache on the UI thread*/
    private void scheduleRefresh() {
        // Only builds the task; the caller schedules it on refreshTimer. Timer runs it on its own
        // thread, so the summary refresh is posted to MainActivity.instance's UI thread.
        refreshTask = new TimerTask() {
            public void run() {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        SalesOrderFragment.refreshAmountSummary();
                    }

                });
            }
        };
    }

    /*Refresh the product list*/
    private void refreshList() {
        // The isShowProductMode setting picks the CartManager method; either way the result is
        // copied into a fresh list assigned to products, while filteredProducts, the arrays and
        // the view stay as they are.
        ArrayList<ProductRecord> products = new ArrayList<>();
        if (settings.isShowProductMode()) {
            products = sorter.rebuildCart(this.products);
        } else {
            products = sorter.applyCartQuantities(this.products);
        }
        this.products = new ArrayList<>();
        this.products.addAll(products);
    }

    /**
     * Works on the quantities and rates arrays instead of row views, so rows that are not on
     * screen can be added; every filtered product with that reference gains one unit, and the rows
     * are redrawn once at the end.
     */
    public void addByCode(String code) {
        /*Find the product with the given code*/
        for (int i = 0; i < filteredProducts.size(); i++) {
            ProductRecord model = filteredProducts.get(i);
            if (model.getReference().equals(code)) {
                Log.d("getShortName", model.getDescription()+"");
                try {
                    Double qty = 0.0;
                    // A quantity of exactly "999999" shows the limit toast and moves on to the
                    // next product.
                    if(quantities[i].equals("999999")){
                        Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    // Empty text starts at 1; otherwise commas are removed and one is added, so
                    // "0" becomes "1" and "12" becomes "13".
                    if (quantities[i].equals("")) {
                        qty = 0.0;
                        qty = qty + 1;
                    } else {
                        qty = Double.parseDouble(String.valueOf(quantities[i]).contains(",") ? String.valueOf(quantities[i]).replace(",", "") : String.valueOf(quantities[i]));
                        qty++;
                    }
                    try {
                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        df.setDecimalSeparatorAlwaysShown(false);
                        if (String.valueOf(df.format(qty)).contains(",")) {
                            quantities[i] = String.valueOf(df.format(qty)).replace(",", "");
                        } else {
                            quantities[i] = String.valueOf(df.format(qty));
                        }
                    } catch (Exception e) {
                        Log.d("Exception", "" + e.getMessage());
                        quantities[i] = qty + "1";
                    }
                    CartPreferences cart = new CartPreferences(context);
                    /*Created a json array to store cart item detail*/
                    JSONArray cartArray = new JSONArray();
                    JSONObject cartObj = new JSONObject();
                    cartObj.put("product_qty", quantities[i]);
                    cartObj.put("product_ShortName", model.getDescription());
                    cartObj.put("product_code", model.getReference());
                    // The rate comes from the product's margin instead of a field, e.g. 12.5f
                    // gives "12.5".
                    cartObj.put("product_rate", utils.removeSubstring(model.getMargin().toString(), currency));
                    cartObj.put("unit_of_measurement", model.getBarcode());
                    cartObj.put("web_id", model.getReorderQty());
                    // The amount is quantity times the rates entry, both parsed as Float: "3" and
                    // "12.5" give 37.5. An empty or non-numeric rates entry throws here, and the
                    // catch below skips this product's cart write while its incremented quantity
                    // stays in the array.
                    Float amount = Float.valueOf(quantities[i]) * Float.valueOf(rates[i]);
                    if (amount.equals("") || model.getMargin().equals("") || model.getMargin().equals(currency)) {
                        cartObj.put("product_amount", "0");
                    } else {
                        cartObj.put("product_amount", amount);
                    }
                    // Unlike the row-based writers, this entry has no default_rate,
                    // productDiscount or discountType keys.
                    cartObj.put("total_weight", (model.getCost() * qty));
                    cartObj.put("total_volume", (model.getRate() * qty));
                    /*PRODUCT COMMISSION AMOUNT*/
                    double commissionAmt = 0;
                    String amtString = String.valueOf(amount);
                    Log.d("aa_Amount", amtString + "");
                    Float commissionValue = model.getMrp();
                    String commissionType = model.getTag();
                    /*If commission type is fixed, doing fixed commission calculation*/
                    if (commissionType != null && commissionType.equalsIgnoreCase("fixed")) {
                        Log.d("aa_FixedCommValue", Double.valueOf(commissionValue) + "");
                        Log.d("aa_FixedCommQTY", Double.valueOf(quantities[i]) + "");
                        commissionAmt = Double.valueOf(commissionValue) * Double.valueOf(quantities[i]);
                    }
                    /*Otherwise, doing percentage commission calculation*/
                    else if (amtString != null && amtString != "" && commissionValue != null && commissionType != null) {
                        double amountValue = Double.parseDouble(amtString);
                        commissionAmt = (amountValue * commissionValue) / 100;
                    }
                    Log.d("Test_addPro_commAmt", commissionAmt + "");
                    cartObj.put("product_comm", commissionAmt);
                    cartArray.put(cartObj);
                    String tostring = cartArray.toString();
                    Log.d("cartItem_ProductCode", tostring + "");
                    cart.addCartItem(tostring);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // One redraw after the loop pushes the updated quantities into visible rows, which fires
        // each row's QtyWatcher as bindViewHolder sets the text.
        notifyDataSetChanged();
    }

    /**
     * Filter items by text entered in text view
     *
     * @param searchText text to filter by
     */
    public void filter(final String searchText) {
        // Rebuilding products first makes the search run over the list as the cart now leaves it;
        // the reference is captured, so a later refreshList does not change the list this search
        // reads.
        refreshList();
        final ArrayList<ProductRecord> source = products;
        // The generation is taken on the calling thread and compared on the UI thread once
        // matching is done.
        final int generation = ++filterGeneration;
        Runnable filterRunnable = new Runnable() {
            @Override
            public void run() {
                // Matches are collected into a separate list on the worker thread. The shown list
                // is replaced on the UI thread, and only by the latest filter call.
                final ArrayList<ProductRecord> matches = new ArrayList<>();
                // A null or empty search text keeps every product; otherwise a product matches
                // when its trimmed description, or its secondary name if present, starts with the
                // text ignoring case, so "to" matches "Tomato" but not "Potato".
                if (TextUtils.isEmpty(searchText)) {
                    matches.addAll(source);
                } else {
                    for (ProductRecord model : source) {
                        if (model.getSecondaryName() != null) {
                            if (model.getDescription().trim().toLowerCase().startsWith(searchText.toLowerCase())
                                    || model.getSecondaryName().trim().toLowerCase().startsWith(searchText.toLowerCase())) {
                                matches.add(model);
                            }
                        } else {
                            if (model.getDescription().trim().toLowerCase().startsWith(searchText.toLowerCase())) {
                                matches.add(model);
                            }
                        }
                    }
                }

                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != filterGeneration) {
                            return;
                        }
                        filteredProducts.clear();
                        filteredProducts.addAll(matches);
                        // formatQuantities reallocates quantities to the new row count, while
                        // formatRates writes into the existing rates array.
                        formatRates();
                        formatQuantities();
                        notifyDataSetChanged();
                    }
                });
            }
        };
        // A new thread runs per call and several may run at once; the generation check decides
        // which result is shown.
        Thread filterThread = new Thread(filterRunnable);
        filterThread.start();
    }

    /**
     * Holds the row views found by id plus the two watchers, which are attached here once and
     * rebound to a position on each bind.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView categoryName;
        TextView weight;
        EditText qty;
        Button editButton;
        TextView totalAmount;
        CardView categoryCard;
        EditText rate;
        Button plusButton;
        Button minusButton;
        TextView amount;
        RelativeLayout qtyLayout;
        RelativeLayout editLayout;
        TextView textAmount;
        LinearLayout mainView;
        LinearLayout parentLayout;
        private RateWatcher rateWatcher;
        private QtyWatcher qtyWatcher;

        public ProductViewHolder(View v, RateWatcher rateWatcher, QtyWatcher qtyWatcher) {
            super(v);
            this.productName = (TextView) v.findViewById(R.id.tv_name);
            this.categoryName = (TextView) v.findViewById(R.id.category_name);
            this.weight = (TextView) v.findViewById(R.id.weight);
            this.qty = (EditText) v.findViewById(R.id.qty);
            this.editButton = (Button) v.findViewById(R.id.edit);
            this.totalAmount = (TextView) v.findViewById(R.id.amt);
            this.categoryCard = (CardView) v.findViewById(R.id.category_view);
            this.rate = (EditText) v.findViewById(R.id.rate);
            this.plusButton = (Button) v.findViewById(R.id.plus);
            this.minusButton = (Button) v.findViewById(R.id.minus);
            this.amount = (TextView) v.findViewById(R.id.amount);
            this.qtyLayout = (RelativeLayout) v.findViewById(R.id.main_qty_layout);
            this.editLayout = (RelativeLayout) v.findViewById(R.id.edit_layout);
            this.textAmount = (TextView) v.findViewById(R.id.text_amount);
            this.mainView = (LinearLayout) v.findViewById(R.id.main_view);
            this.parentLayout = (LinearLayout) v.findViewById(R.id.parent_layout);
            this.rateWatcher = rateWatcher;
            // Listeners are added once per holder; since holders are not recycled, each field
            // keeps exactly this one watcher.
            this.rate.addTextChangedListener(this.rateWatcher);
            this.qtyWatcher = qtyWatcher;
            this.qty.addTextChangedListener(this.qtyWatcher);
        }
    }

    /**
     * Keeps the amount and the cart in step with the rate field of whichever row and position the
     * last bind gave it.
     */
    private class RateWatcher implements TextWatcher {
        private int position;
        private ProductViewHolder holder;

        public RateWatcher() {
        }

        /**
         * Must run before any setText on the row's rate, since the callbacks index rates and
         * filteredProducts with this position.
         */
        public void bind(int position, ProductViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            try {
                Double rateValue = 0.0;
                Double totalAmount = 0.0;
                // With an empty rate, a rate field holding only the currency, or a quantity that
                // is empty or a lone dot, the amount field only gets the "Amount" hint.
                if (holder.rate.getText().toString().equals("") || holder.qty.getText().toString().equals(".") ||
                        holder.qty.getText().toString().equals("") || holder.rate.getText().toString().equals(currency)) {
                    holder.amount.setHint("Amount");
                } else {
                    Double qtyValue = Double.parseDouble(holder.qty.getText().toString());
                    /*If rateValue is empty, setting amount "0" otherwise set rateValue with calculated amount*/
                    if (holder.rate.getText().toString().equals("")) {
                        rateValue = 0.0;
                        holder.amount.setText("0");
                    } else {
                        // The rate text goes through utils.removeSubstring with the currency
                        // before parsing; quantity "3" at rate 12.5 then gives 37.5.
                        rateValue = Double.parseDouble(utils.removeSubstring(holder.rate.getText().toString(), currency));
                    }
                    totalAmount = qtyValue * rateValue;
                   /*Adding number-format with decimal value '0.00'*/
                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    String tp = df.format(totalAmount);
                    holder.amount.setText(tp);
                }
            } catch (Exception e) {
                // Parse failures, such as a quantity of "1.2.3", leave the previous amount in
                // place.
                Log.d("Exception", "" + e.getMessage());
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            try {
                // The quantity, not the rate just edited, decides whether the row is written to
                // the cart.
                String qtyValue = holder.qty.getText().toString();
                String currencyValue = currency;
                boolean qtyEmpty = qtyValue.equals("");

                boolean qtyZero = qtyValue.equals("0");
                boolean qtyDot = qtyValue.equals(".");

                final String productName;
                final String rate;
                CartPreferences cart;
                JSONArray cartArray;
                JSONObject cartObj;

                // The raw field text is stored, and the next bind sets it again through
                // formatPrice.
                rates[position] = s.toString();
                try {
                    // The currency is drawn as a left compound drawable with 7 pixels of padding
                    // per character, e.g. 21 for a three-letter code; a drawing failure is logged
                    // and the rest still runs.
                    TextDrawable ceh = new TextDrawable(currencyValue);
                    holder.rate.setCompoundDrawablesWithIntrinsicBounds(ceh, null, null, null);
                    holder.rate.setCompoundDrawablePadding(currencyValue.length() * 7);
                } catch (Exception e) {
                    Log.d("ErrorMessagge342", "" + e.getMessage());
                    e.printStackTrace();
                }
                // With no usable quantity only the product's margin is updated, so formatRates and
                // initRates can read the rate back later; otherwise the cart entry is rewritten
                // with the new rate and amount.
                if (qtyEmpty || qtyZero || qtyDot) {
                    productName = holder.productName.getText().toString();
                    rate = utils.removeSubstring(holder.rate.getText().toString(), currency);
                    setProductRate(productName, rate);
                } else {
                    cart = new CartPreferences(context);
                    cartArray = new JSONArray();
                    cartObj = new JSONObject();
                    cartObj.put("product_qty", String.valueOf(holder.qty.getText().toString()));
                    cartObj.put("product_ShortName", filteredProducts.get(position).getDescription());
                    cartObj.put("product_code", filteredProducts.get(position).getReference());
                    cartObj.put("product_rate", utils.removeSubstring(holder.rate.getText().toString(), currency));
                    cartObj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());
                    cartObj.put("web_id", filteredProducts.get(position).getReorderQty());
                    cartObj.put("default_rate", filteredProducts.get(position).getWeight());
                    if (holder.amount.getText().toString().equals("") ||
                            holder.rate.getText().toString().equals("") ||
                            holder.rate.getText().toString().equals(currency)) {
                        cartObj.put("product_amount", "0");
                    } else {
                        cartObj.put("product_amount", holder.amount.getText().toString());
                    }
                    if (filteredProducts.get(position).getGrossWeight() != null) {
                        cartObj.put("productDiscount", filteredProducts.get(position).getGrossWeight());
                    } else {
                        cartObj.put("productDiscount", 0.0);
                    }
                    if (filteredProducts.get(position).getVariant() != null) {
                        cartObj.put("discountType", filteredProducts.get(position).getVariant());
                    } else {
                        cartObj.put("discountType", 0.0);
                    }
                    if (!holder.qty.getText().toString().equals("")) {
                        cartObj.put("total_weight", (filteredProducts.get(position).getCost() *
                                Double.parseDouble(holder.qty.getText().toString())));
                    }
                    cartObj.put("total_volume", (filteredProducts.get(position).getRate() * Double.parseDouble(holder.qty.getText().toString())));

                    /*PRODUCT COMMISSION AMOUNT*/
                    double commissionAmt = 0;
                    // Same commission rule as the other cart writers, using the quantity text read
                    // at the top of this method.
                    String amtString = holder.amount.getText().toString();
                    Log.d("aa_Amount", amtString+"");
                    Float commissionValue = filteredProducts.get(position).getMrp();
                    String commissionType = filteredProducts.get(position).getTag();
                    /*If commission type is fixed, doing fixed commission calculation*/
                    if (commissionType !=null && commissionType.equalsIgnoreCase("fixed")) {
                        Log.d("aa_FixedCommValue", Double.valueOf(commissionValue)+"");
                        Log.d("aa_FixedCommQTY", Double.valueOf(qtyValue)+"");
                        commissionAmt = Double.valueOf(commissionValue) * Double.valueOf(qtyValue);
                    }
                    /*Otherwise, doing percentage commission calculation*/
                    else if (amtString !=null && !amtString.equals("") && commissionValue !=null && commissionType !=null) {
                        double amount = Double.parseDouble(amtString);
                        commissionAmt = (amount * commissionValue) / 100;
                    } else{
                        commissionAmt = 0;
                    }
                    Log.d("aa_commAmount", commissionAmt+"");
                    cartObj.put("product_comm", commissionAmt);

                    cartArray.put(cartObj);
                    String toString = cartArray.toString();
                    Log.d("cartItem", toString + "");
                    cart.addCartItem(toString);
                    refreshList();
                }
                // Only the standard order form refreshes its totals after a rate change, whichever
                // branch ran.
                if (formType.equals("std_order_form")) {
                    SalesOrderFragment.refreshAmountSummary();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps amount, tier rate, cart entry and row highlight in step with the quantity field.
     */
    private class QtyWatcher implements TextWatcher {
        private int position;
        private ProductViewHolder holder;

        QtyWatcher() {
        }

        public void bind(int position, ProductViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Calculating the value of textbox and Display on amount
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Same amount rule as RateWatcher.onTextChanged, run on quantity edits: quantity
                // "4" at rate 2.5 gives "10.00".
                if (holder.rate.getText().toString().equals("") || holder.qty.getText().toString().equals(".") ||
                        holder.qty.getText().toString().equals("") || holder.rate.getText().toString().equals(currency)) {
                    holder.amount.setHint("Amount");
                } else {
                    Double rateValue = 0.0;
                    Double totalAmount = 0.0;
                    Double qtyValue = Double.parseDouble(holder.qty.getText().toString());
                    /*If rateValue is empty, setting amount "0" otherwise set rateValue with calculated amount*/
                    if (holder.rate.getText().toString().equals("")) {
                        rateValue = 0.0;
                        holder.amount.setText("0");
                    } else {
                        rateValue = Double.parseDouble(utils.removeSubstring(holder.rate.getText().toString(), currency));
                    }
                    totalAmount = qtyValue * rateValue;
               /*Adding number-format with decimal value '0.00'*/
                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    String tp = df.format(totalAmount);
                    holder.amount.setText(tp);
                }
            } catch (Exception e) {
                Log.d("NumberFormat", "" + e.getMessage());
            }
        }

        /**
         * Edited cart value on OnTextchange
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The raw text is stored first, so a redraw shows it even when parsing below
                // fails.
                quantities[position] = s.toString();
                final String currency_driw = holder.qty.getText().toString();
                // Empty text and a lone dot count as zero; other unparseable text throws and skips
                // everything below.
                Double qtyNumber = !currency_driw.equals("") && !currency_driw.equals(".")
                        ? Double.parseDouble(currency_driw) : 0.0;

                // Zero removes the product from the cart by description (when the cart has any
                // item), rebuilds products and clears the volume, then unhighlights the row and
                // resets the rate field to the product's formatted getWeight value, which fires
                // RateWatcher.
                if (currency_driw.equals("") || qtyNumber == 0) {
                    CartPreferences cartPreferences = new CartPreferences(context);
                    String shortname = filteredProducts.get(position).getDescription();
                    /*Delete the cart item from list*/
                    if (cartPreferences.getCartCount() > 0) {
                        cartPreferences.removeCartItem(shortname);
                        refreshList();
                        filteredProducts.get(position).setVolume(0F);
                    }
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qty.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.border_rounded_color)));
                    String interval = String.valueOf(filteredProducts.get(position).getWeight());
                    holder.rate.setText(utils.formatPrice(interval));

                } else {
                    // The group comes from the selected customer when a spinner is set, else from
                    // the constructor argument; the first group id seen is kept in customerId.
                    String customerGropName = null;
                    if(customerSpinner!=null){
                        CustomerDetails customer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                        customerGropName = customer.getGroupName();
                        if(customerId==null){
                            customerId = customer.getGroupId();
                        }
                    }else{
                        customerGropName = customerGroupName;
                    }
                    Log.d("customerGroupName", "spinner: "+customerGropName);
                    String cModel = filteredProducts.get(position).getReference();
                    Float wModel =  filteredProducts.get(position).getWeight();
                    // With a group, getTierRateByGroup receives the quantity text, product
                    // reference, getWeight as text and customerId; a non-null result replaces the
                    // rate field, firing RateWatcher, which writes its own cart entry because the
                    // quantity is already set. Without a group the field is reformatted only when
                    // it still equals getWeight's text.
                    if(!(customerGropName == null)){
                        String rateVal = rateCalculator.getTierRateByGroup(customerGropName, currency_driw, cModel, String.valueOf(wModel), customerId);
                        if(!(rateVal == null)){
                            holder.rate.setText(utils.formatPrice(rateVal));
                        }
                    }else{
                        if(holder.rate.getText().toString().equals(filteredProducts.get(position).getWeight().toString()))
                        {
                            String rateValue = String.valueOf(filteredProducts.get(position).getWeight());
                            holder.rate.setText(utils.formatPrice(rateValue));
                        }
                    }

                    // The entry written here reads the rate field after any tier change above, so
                    // the cart holds the tier rate.
                    CartPreferences cartPreferences = new CartPreferences(context);
                    JSONArray cartArray = new JSONArray();
                    JSONObject cartObj = new JSONObject();
                    cartObj.put("product_qty", currency_driw);
                    cartObj.put("product_ShortName", filteredProducts.get(position).getDescription());
                    cartObj.put("product_code", filteredProducts.get(position).getReference());
                    cartObj.put("product_rate", utils.removeSubstring(holder.rate.getText().toString(), currency));
                    cartObj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());
                    cartObj.put("web_id", filteredProducts.get(position).getReorderQty());
                    cartObj.put("default_rate", filteredProducts.get(position).getWeight());
                    if (holder.amount.getText().toString().equals("") || holder.rate.getText().toString().equals("") ||
                            holder.rate.getText().toString().equals(currency)) {
                        cartObj.put("product_amount", "0");
                    } else {
                        cartObj.put("product_amount", holder.amount.getText().toString());
                    }
                    if (filteredProducts.get(position).getGrossWeight() != null) {
                        cartObj.put("productDiscount", filteredProducts.get(position).getGrossWeight());
                    } else {
                        cartObj.put("productDiscount", 0.0);
                    }
                    if (filteredProducts.get(position).getVariant() != null) {
                        cartObj.put("discountType", filteredProducts.get(position).getVariant());
                    } else {
                        cartObj.put("discountType", 0.0);
                    }

                    /*PRODUCT COMMISSION AMOUNT*/
                    double commissionAmt = 0;
                    // The amount field was recomputed by onTextChanged before this callback, and
                    // by RateWatcher if the rate changed, so the commission uses the current
                    // amount.
                    String amtString = holder.amount.getText().toString();
                    Log.d("aa_Amount", amtString+"");
                    Float commissionValue = filteredProducts.get(position).getMrp();
                    String commissionType = filteredProducts.get(position).getTag();
                    /*If commission type is fixed, doing fixed commission calculation*/
                    if (commissionType !=null && commissionType.equalsIgnoreCase("fixed")) {
                        Log.d("aa_FixedCommValue", Double.valueOf(commissionValue)+"");
                        Log.d("aa_FixedCommQTY", Double.valueOf(currency_driw)+"");
                        commissionAmt = Double.valueOf(commissionValue) * Double.valueOf(currency_driw);
                    }
                    /*Otherwise, doing percentage commission calculation*/
                    else if (amtString !=null && !amtString.equals("") && commissionValue !=null && commissionType !=null) {
                        double amount = Double.parseDouble(amtString);
                        commissionAmt = (amount * commissionValue) / 100;
                    } else{
                        commissionAmt = 0;
                    }
                    Log.d("Test_aftertextChnaged", commissionAmt+"");
                    cartObj.put("product_comm", commissionAmt);
                    // Totals use the typed quantity, e.g. a cost of 1.5 at quantity "2" gives a
                    // total_weight of 3.0.
                    cartObj.put("total_weight", (filteredProducts.get(position).getCost() *
                            Double.parseDouble(currency_driw)));
                    cartObj.put("total_volume", (filteredProducts.get(position).getRate()
                            * Double.parseDouble(currency_driw)));

                    cartArray.put(cartObj);
                    String toString = cartArray.toString();
                    cartPreferences.addCartItem(toString);
                    refreshList();
                }
                /*Highlight the row while it has a quantity*/
                if (!currency_driw.equals("0") && !currency_driw.equals("") && qtyNumber != 0) {
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.background_color));
                    holder.qty.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));
                } else {
                    holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qty.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.border_rounded_color)));
                }
                // On the standard order form an empty cart schedules a summary refresh one second
                // later, cancelling any pending timer so quick edits produce a single refresh; a
                // non-empty cart refreshes at once.
                if (formType.equals("std_order_form")) {
                    // cart here is the field created in the constructor, not the local stores used
                    // for writing.
                    if (cart.getCartCount() == 0) {
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                        }
                        /*Schedule a new refresh*/
                        refreshTimer = new Timer();
                        scheduleRefresh();
                        refreshTimer.schedule(refreshTask, 1000);
                    } else {
                        SalesOrderFragment.refreshAmountSummary();
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "" + e);
            }
        }
    }

    /**
     * Turns each filtered product's margin into rate text in the new filtered order: a non-zero
     * 12.5f gives "12.5" and 100f gives "100.0", while zero gives an empty entry; no price
     * formatting is applied.
     */
    private void formatRates() {
        int i;
        if (settings.isShowProductMode()) {
            for (i = 0; i < filteredProducts.size(); i++) {

                if (filteredProducts.get(i).getMargin() != 0) {
                    rates[i] = String.valueOf(filteredProducts.get(i).getMargin());
                } else {
                    rates[i] = "";
                }
            }
        } else {
            for (i = 0; i < filteredProducts.size(); i++) {

                if (filteredProducts.get(i).getMargin() != 0) {
                    rates[i] = String.valueOf(filteredProducts.get(i).getMargin());
                } else {
                    rates[i] = "";
                }
            }
        }

    }

    /**
     * Set default value to products rate
     */

    public void initRates() {

        // With isShowProductMode on, only products with a non-zero margin get an entry, formatted
        // by utils.formatPrice in product mode and raw otherwise; zero margins leave the entry
        // null, which bindViewHolder skips.
        if (settings.isShowProductMode()) {
            for (int i = 0; i < filteredProducts.size(); i++) {
                if (filteredProducts.get(i).getMargin() != 0) {
                    String formattedrate = utils.formatPrice(String.valueOf(filteredProducts.get(i).getMargin()));
                    if (isProductMode) {
                        rates[i] = formattedrate;
                    } else {
                        rates[i] = String.valueOf(filteredProducts.get(i).getMargin());

                    }
                }
            }
        } else {
            // With the setting off, product mode clears every rate and margin. In other modes an
            // empty cart clears them too, while with items in the cart a non-zero margin is kept
            // as the rate and a zero one gives an empty entry.
            for (int i = 0; i < filteredProducts.size(); i++) {
                if (isProductMode) {
                    rates[i] = "";
                } else {
                    if (cart.getCartCount() == 0) {
                        // products is indexed with the filtered index, which is correct only while
                        // both lists hold the same records in the same order, as right after
                        // construction.
                        products.get(i).setMargin(0F);
                        filteredProducts.get(i).setMargin(0F);
                        rates[i] = "";
                        continue;
                    } else if (filteredProducts.get(i).getMargin() != 0) {
                        rates[i] = String.valueOf(filteredProducts.get(i).getMargin());
                        continue;
                    } else {
                        rates[i] = "";
                    }
                }
                // Reached in product mode and for zero-margin products; both lists get margin 0.
                products.get(i).setMargin(0F);
                filteredProducts.get(i).setMargin(0F);
            }
        }
    }

    /**
     * Default value to products quantity (Cart available or not)
     */

    public void initQuantities() {
        // Product mode starts every row at "0"; other modes take each product's volume as its
        // quantity, e.g. 2.0 gives "2", 1.5 gives "1.5" and 1234 gives "1234" once the grouping
        // comma is removed.
        int i;
        /*If product list, default qty is 0 otherwise show qty from cart*/
        for (i = 0; i < quantities.length; i++) {
            if (isProductMode) {
                quantities[i] = "0";
            } else {
                if(filteredProducts.get(i).getVolume() == 0){
                    quantities[i] = "0";
                }else{
                    /*Adding number-format*/
                    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    // At most three fraction digits survive formatting, so 1.23456 gives "1.235".
                    df.setDecimalSeparatorAlwaysShown(false);
                    if (String.valueOf(df.format(filteredProducts.get(i).getVolume())).contains(",")) {
                        quantities[i] = String.valueOf(df.format(filteredProducts.get(i).getVolume())).replace(",", "");
                    } else {
                        quantities[i] = String.valueOf(df.format(filteredProducts.get(i).getVolume()));
                    }
                }
            }
        }
    }

    /**
     * Formated quantity value of products
     */

    private void formatQuantities() {
        // Reallocated to the filtered size on each call; unlike initQuantities it ignores product
        // mode and takes every quantity from the product's volume.
        quantities = new String[filteredProducts.size()];
        for (int i = 0; i < quantities.length; i++) {
            if (filteredProducts.get(i).getVolume() == 0) {
                quantities[i] = "0";
            } else {
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                df.setDecimalSeparatorAlwaysShown(false);
                String quantity = String.valueOf(df.format(filteredProducts.get(i).getVolume()));
                if (quantity.contains(",")) {
                    quantities[i] = quantity.replace(",", "");
                } else {
                    quantities[i] = quantity;
                }
            }
        }
    }
}
