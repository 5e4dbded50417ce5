/*
 * Backs a RecyclerView of sales-order product rows. Each row shows a product with rate and
 * quantity inputs, plus and minus buttons, a computed amount and a stock figure. A change to the
 * quantity or rate builds a one-element JSON array describing the line (quantity, rate, amount,
 * weight, volume, commission) and passes its string to CartPreferences.addCartItem. When the
 * quantity reaches zero, the line is removed by description instead. The parallel string arrays
 * rates and quantities are indexed by position in filteredProducts and are rebuilt whenever
 * filterProducts swaps that list. After cart writes, refreshProducts rebuilds products through
 * CartManager, and the amount summary in SalesOrderInventoryFragment is refreshed on the UI
 * thread.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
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
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.SalesOrderInventoryFragment;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter that binds ProductRecord rows and also handles plus and minus clicks for every row; each
 * button carries its holder as a tag, so the click handler can recover the row it came from.
 */
public class SalesOrderAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * One-shot task for the delayed summary refresh; createRefreshTask makes a new one each time
     * the quantity watcher sees an empty cart.
     */
    private TimerTask refreshTask;
    /**
     * Timer for the delayed summary refresh; it is cancelled and replaced on each empty-cart
     * quantity change, so only the latest one-second delay runs.
     */
    private Timer refreshTimer;
    private Context context;
    /**
     * Full product list; refreshProducts replaces it after cart writes, and filterProducts uses it
     * as the search source.
     */
    private ArrayList<ProductRecord> products;
    /**
     * Products currently shown; a position in this list indexes rates, quantities and the position
     * held by each row's watchers.
     */
    private ArrayList<ProductRecord> filteredProducts;
    /**
     * When true, every quantity starts at "0". In resetItemValues it also picks formatted prices
     * on the stock-deducted path, and empty rates with zeroed margins on the other path.
     */
    private Boolean zeroQuantities;
    /**
     * Currency symbol text that is stripped from rate fields before parsing; a rate field holding
     * only this text counts as having no rate.
     */
    private String defaultRate;
    /**
     * Chooses how the stock figure is recomputed while a quantity is typed: null or
     * "stock_not_deduct" subtract the typed quantity, and any other value also adds back the
     * product's discount.
     */
    private String deductionMode;
    private BusinessDatabaseHelper sessionHelper;
    /**
     * Rate text per filtered position; the rate watcher writes it and bindItem uses it to refill
     * the rate field.
     */
    private String[] rates;
    /**
     * Quantity text per filtered position; "0" means no quantity and makes a bound row show it as
     * a hint rather than as text.
     */
    private String[] quantities;
    /**
     * Builds the merged product list inside refreshProducts.
     */
    private CartManager stockFilter;
    /**
     * Loaded from the database in the constructor. Its stock-deducted flag picks the branches in
     * refreshProducts, buildRateStrings and resetItemValues, and its category flag controls the
     * category card.
     */
    private PrintSettings settings = null;
    /**
     * Strips the currency symbol from rate text, formats prices and loads the settings.
     */
    private AppUtils rateConverter;
    /**
     * Cart store kept for item-count checks; the write paths create their own CartPreferences
     * instances.
     */
    private CartPreferences cartStore;

    /**
     * Copies the given list into filteredProducts, loads settings, picks the currency symbol,
     * sizes both arrays to the product count, then fills quantities and rates. Settings must be
     * loaded before resetItemValues runs, because it reads the stock flag; defaultRate must be
     * non-null.
     */
    public SalesOrderAdapter2(Context context,
                              ArrayList< ProductRecord > productList,
                              Boolean zeroQuantities, String defaultRate, String deductionMode) {
        super();
        this.context = context;
        products = productList;
        // A separate list that holds the same ProductRecord objects, so a margin or volume set
        // through either list is seen through both.
        filteredProducts = new ArrayList <> ();
        filteredProducts.addAll(products);
        stockFilter = new CartManager(context);
        this.zeroQuantities = zeroQuantities;
        this.deductionMode = deductionMode;
        rateConverter = new AppUtils( context );
        sessionHelper = new BusinessDatabaseHelper( context );
        cartStore = new CartPreferences(context);
        settings = new PrintSettings();
        settings =  rateConverter.loadSettingsFromDb();
        // An empty defaultRate falls back to the currency symbol of the session's active currency.
        if (!defaultRate.equals(""))
            this.defaultRate = defaultRate;
        else
            this.defaultRate = sessionHelper.getActiveCurrency().getCurrencySymbol();
        // Both arrays take the initial product count as their length and are indexed by filtered
        // position.
        rates = new String[filteredProducts.size()];
        quantities = new String[filteredProducts.size()];
        // Quantities are filled first; resetItemValues then fills rates and may zero margins.
        initQuantityStrings();
        resetItemValues();
    }
    /**
     * Routes all three buttons to this adapter's onClick; editButton has no case there, so its
     * clicks reach the default branch.
     */
    private void setClickListeners(SalesViewHolder holder) {
        holder.minusButton.setOnClickListener(this);
        holder.plusButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
    }
    /**
     * Sets the margin of every filtered product whose trimmed description equals productName, so
     * products sharing a name all change. An empty rate stores 0.0f. A non-numeric rate makes
     * parseFloat throw, and the calling watcher catches it.
     */
    private void  updateItemRate(String productName, String rate)
    {
        for (int i = 0; i <filteredProducts.size(); i++) {
            String prod = filteredProducts.get(i).getDescription();
            if (prod.trim().equals(productName))
            {
                if (!rate.equals(""))
                {
                    filteredProducts.get(i).setMargin(Float.parseFloat(rate));
                }
                else {
                    filteredProducts.get(i).setMargin(0.0f);
                }
            }
        }
    }
    /**
     * Turns rate text into a float after removing the currency symbol. Null, empty or symbol-only
     * text gives 0; plain "12.5" gives 12.5.
     */
    private Float parseRate(String rate) {
        if (rate == null || rate.equals(""))
            return 0.0f;
        String value = rateConverter.removeSubstring(rate, defaultRate).trim();
        return value.equals("") ? 0.0f : Float.valueOf(value);
    }
    /**
     * Stores the holder as each button's tag so onClick can get the row and its adapter position
     * from the clicked view.
     */
    private void setTags(SalesViewHolder holder) {
        holder.minusButton.setTag(holder);
        holder.plusButton.setTag(holder);
        holder.editButton.setTag(holder);
    }
    /**
     * Adds one to the quantity typed in the row, writes it back without grouping commas, stores
     * the updated line in the cart and rebuilds products. Setting the text also fires the row's
     * quantity watcher, which recomputes the amount and writes a cart line of its own.
     */
    private void incrementQuantity(SalesViewHolder holder, int position)
    {
         try
         {

             Double x = 0.0;
                 // Only the exact text "999999" is refused; a toast is shown and nothing is
                 // written.
                 if (holder.qtyInput.getText().toString().equals("999999"))
                {
                    Toast.makeText(context,context.getString(R.string.qty_toast), Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty field counts as 0, so the first press yields 1.
                if (holder.qtyInput.getText().toString().equals(""))
                 x= 0.0 + 1.00;
                else
                {
                    // Grouping commas are removed before parsing, so "1,234" becomes 1234 and the
                    // new value is 1235.
                    String sVal = holder.qtyInput.getText().toString().contains(",")
                            ? holder.qtyInput.getText().toString().replace(",", "")
                            : holder.qtyInput.getText().toString();
                    x = Double.parseDouble(sVal) + 1.00;
                }
                try
                {
                    // The US number format groups thousands and prints at most three fraction
                    // digits; after the commas are stripped, 1235.0 is written as "1235" and 2.5
                    // as "2.5".
                    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    df.setDecimalSeparatorAlwaysShown(false);
                    if (String.valueOf(df.format(x)).contains(","))
                        holder.qtyInput.setText(String.valueOf(df.format(x)).replace(",", ""));
                    else
                        holder.qtyInput.setText(String.valueOf(df.format(x)));
                 }
                catch (Exception e) {Log.d("Exception",""+e.getMessage());
                    // If formatting fails, the raw Double text, such as "3.0", is written instead.
                    holder.qtyInput.setText(String.valueOf(x));
                }
                // The cart line is a JSON array with a single object, and addCartItem receives its
                // string.
                CartPreferences cartPreferences = new CartPreferences(context);
                JSONArray jsonArray = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("product_qty", holder.qtyInput.getText().toString());
                obj.put("product_ShortName", filteredProducts.get(position).getDescription());
                obj.put("product_code", filteredProducts.get(position).getReference());
                // The rate sent is the rate field's text with the currency symbol removed.
                obj.put("product_rate", rateConverter.removeSubstring(holder.rateInput.getText().toString(), defaultRate));
                obj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());

             String sAmt = "0";
                // The amount view's text is used only when it is non-empty and the rate field
                // holds more than the symbol; otherwise "0" is sent.
                obj.put("product_amount",
                        !holder.amountView.getText().toString().equals("")
                                && !holder.rateInput.getText().toString().equals("")
                                && !holder.rateInput.getText().toString().equals(defaultRate)
                                ? holder.amountView.getText().toString() : sAmt);
                // Weight and volume are the per-unit cost and rate values multiplied by the new
                // quantity; for example, cost 0.5 at quantity 4 gives 2.0.
                obj.put("total_weight", filteredProducts.get(position).getCost() * x);
                obj.put("total_volume", filteredProducts.get(position).getRate() * x);

                obj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());
                String amnt = holder.amountView.getText().toString();
                Double commAmnt = 0.0;
                Float commAmntValue = filteredProducts.get(position).getMrp();
                String commAmntType = filteredProducts.get(position).getTag();
                // Commission is 0 when the amount is empty or shows the "Amount" text. A "fixed"
                // tag gives mrp times quantity, for example 2 × 3 = 6. Any other non-null tag with
                // a non-null mrp gives that percent of the amount, for example 10 percent of 250
                // is 25.
                if (amnt.equals("Amount") || amnt.equals(""))
                {
                    amnt = sAmt;
                    commAmnt = 0.0;
                }
                else if (commAmntType != null && commAmntType.equalsIgnoreCase("fixed"))
                {
                    commAmnt = Double.valueOf(commAmntValue) * Double.valueOf(holder.qtyInput.getText().toString());
                }
                else if (amnt != null && amnt != "" && commAmntValue != null && commAmntType != null) {
                    commAmnt = (Double.parseDouble(amnt) * commAmntValue) / 100;
                }
                obj.put("product_comm", commAmnt);
                jsonArray.put(obj);

                String jsonString = jsonArray.toString();
                Log.d( "cartItem",  ""+jsonString);
                cartPreferences.addCartItem(jsonString);
                 // Only products is rebuilt here; filteredProducts and the arrays keep their
                 // contents until the next filterProducts.
                 refreshProducts();
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }

    }
    /**
     * Creates a task that, when the timer fires on its own thread, posts
     * SalesOrderInventoryFragment.refreshAmountSummary to the UI thread through
     * MainActivity.instance. A fresh task is needed for each schedule, because a Java TimerTask
     * can be scheduled only once.
     */
    private void createRefreshTask() {
        refreshTask = new TimerTask() {

            @Override
            public void run() {
                MainActivity.instance.runOnUiThread ( new Runnable() {

                    @Override
                    public void run() {
                        SalesOrderInventoryFragment.refreshAmountSummary();
                    }
                });
            }
        };
    }
    /**
     * Replaces products with a list built by CartManager from the current products: rebuildCart
     * when stock is deducted, applyCartQuantities otherwise. The result reaches the screen only
     * when filterProducts copies it into filteredProducts.
     */
    private void refreshProducts()
    {
        ArrayList<ProductRecord> filteredList = new ArrayList<>();
        if (settings.isStockDeducted())
            filteredList = stockFilter.rebuildCart(products);
        else
            filteredList = stockFilter.applyCartQuantities(products);
        // Assigning a new list, rather than clearing the old one, leaves any list already captured
        // by a running filterProducts search untouched.
        products = new ArrayList<>();
        products.addAll(filteredList);
    }
    /**
     * Rebuilds quantities to the current filtered size from each product's volume. A non-zero
     * volume is formatted as the plus button formats it (1234.0 becomes "1234"), and zero gives
     * "0". Unlike initQuantityStrings, it does not look at zeroQuantities.
     */
    private void  refreshQuantityStrings()
    {
        quantities = new String[filteredProducts.size()];
        for (int i = 0; i < quantities.length; i++) {
            if ((float)filteredProducts.get(i).getVolume() != 0.0f) {
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                df.setDecimalSeparatorAlwaysShown(false);
                String qty = String.valueOf(df.format(filteredProducts.get(i).getVolume()));
                if (qty.contains(","))
                    qty = qty.replace(",","");
                quantities[i] = qty;
            }
            else {
                quantities[i] = "0";
            }
        }
    }
    /**
     * Fills rates from each filtered product's margin: a non-zero margin becomes its
     * String.valueOf text, such as "12.5", and zero becomes empty. It expects rates to be at least
     * as long as filteredProducts.
     */
    private void buildRateStrings()
    {
        if (settings.isStockDeducted())
        {
                for (int i = 0; i < filteredProducts.size(); i++) {
                    Float price = filteredProducts.get(i).getMargin();
                    if(price != 0.0) {
                        rates[i] = String.valueOf(filteredProducts.get(i).getMargin());
                    } else {
                        rates[i] ="";
                    }
                }
            }
        else
        { for (int i = 0; i < filteredProducts.size(); i++) {
                Float price = filteredProducts.get(i).getMargin();//rate
            if(price != 0.0f) {
                rates[i] = String.valueOf(filteredProducts.get(i).getMargin());
            } else {
                rates[i] ="";
            }
        }

        }
    }




    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        return filteredProducts != null ? filteredProducts.size() : 0;
    }



    /**
     * Inflates one row and gives it its own rate and quantity watchers; they are attached once in
     * the holder and pointed at a position on each bind.
     */
    public SalesViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_sales_order_form, parent, false);
        return new SalesViewHolder(convertView, new RateTextWatcher(), new QtyTextWatcher());
    }
    /**
     * The cast holds because createHolder is the only source of holders for this adapter.
     */
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        bindItem((SalesViewHolder)holder, position);
    }
    /**
     * Fills one row from filteredProducts and the two arrays. The holder is marked non-recyclable,
     * so it is not handed to another position while its watchers still point at this one.
     */
    public void bindItem(SalesViewHolder holder, int position)
    {
        holder.setIsRecyclable(false);
        // The category card appears only when the setting is on and the product has a non-empty
        // name.
        if(settings.isCategoryVisible() && !filteredProducts.get(position).getName().equals("")) {
            holder.categoryCard.setVisibility(View.VISIBLE);
            holder.categoryName.setText(""+filteredProducts.get(position).getName());
        }
        else {
            holder.categoryCard.setVisibility(View.GONE);
            holder.categoryName.setVisibility(View.GONE);
        }


            holder.productName.setText(filteredProducts.get(position).getDescription());

        // The weight label is the cost value with "Kg" appended, so 0.5 shows as "0.5Kg".
        holder.weightText.setText(String.valueOf(filteredProducts.get(position).getCost()+"Kg"));
        // Stock uses a default-locale DecimalFormat, so grouping separators follow the device
        // locale; a null or zero stock shows "0".
        if (filteredProducts.get(position).getStockQty() != null && filteredProducts.get(position).getStockQty() != 0.0) {
            Double stockValue =  filteredProducts.get(position).getStockQty();
            DecimalFormat df = new DecimalFormat();
            String qty = String.valueOf(df.format(stockValue));
            holder.stockView.setText(String.valueOf(qty));
        } else {
            holder.stockView.setText("0");
        }
        setTags(holder);
        setClickListeners(holder);
        // The watchers are bound before the fields are filled, so the setText calls below fire
        // them with this row's position and can update margins or write to the cart.
        holder.rateWatcher.bind(position, holder);
        // A saved, non-empty rate is shown through formatPrice; otherwise the rate field keeps
        // whatever it already had.
        if(rates!= null && rates.length>0&& rates[position] != null && !rates[position].equals(""))
            holder.rateInput.setText(rateConverter.formatPrice(rates[position]));
        holder.qtyWatcher.bind(position, holder);
        // A stored quantity other than "0" is set as text. A stored "0" is shown as a hint, with
        // the quantity layout visible and the edit layout hidden. With no array, the hint is "0".
        if(quantities != null && quantities.length>0)
            if(!quantities[position].equals("0"))
                holder.qtyInput.setText(quantities[position]);
        else {
                holder.qtyLayout.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.GONE);
                holder.qtyInput.setHint(quantities[position]);
            }
        else
        {
            holder.qtyInput.setHint("0");
        }
    }
    /**
     * Runs the filter on a new thread, then rebuilds the arrays and calls notifyDataSetChanged() on the UI thread so
     * that arrays and list change together. The match is a case-insensitive prefix match on
     * description or, when present, on the secondary name.
     */
    public void filterProducts(final String query) {
        // The cart is merged on the calling (UI) thread; the search thread only reads this list.
        refreshProducts();
        // The background thread works only on this captured reference, so reassigning products
        // while it runs does not affect the search.
        final ArrayList<ProductRecord> source = products;
         new Thread(new Runnable() {
            @Override
            public void run() {
        final ArrayList<ProductRecord> matches = new ArrayList<>();
        // A null or empty query matches every product.
        if (TextUtils.isEmpty(query)) {
            matches.addAll(source);

        }
        else {
            // Names are trimmed and lowercased, while the query is only lowercased; so "mil"
            // matches a description "Milk " or a secondary name "MILK-1".
            for (ProductRecord cp : source) {
                String _name = cp.getDescription();
                String _barcode = cp.getSecondaryName();
                if(_barcode!=null) {
                    if ((_name.trim().toLowerCase().startsWith(query.toLowerCase())) || (_barcode.trim().toLowerCase().startsWith(query.toLowerCase())))
                        matches.add(cp);
                }
                else {
                    if ((_name.trim().toLowerCase().startsWith(query.toLowerCase())))
                        matches.add(cp);
                }
            }
        }
                // Rates are rebuilt from margins and quantities from volumes here, so text held
                // only in the arrays is replaced by what the records hold.
                MainActivity.instance.runOnUiThread (new Runnable() {

                    @Override
                    public void run() {
        filteredProducts.clear();
        filteredProducts.addAll(matches);
        buildRateStrings();
        refreshQuantityStrings();
                        SalesOrderAdapter2.this.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
    /**
     * Every row uses the same layout, so the view type does not change what is created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * Sets the starting rate text for each filtered position. On the stock-deducted path, only
     * non-zero margins set a slot; zero margins leave it untouched, which is null in a fresh
     * array. The other path empties the rate and zeroes both lists' margins unless zeroQuantities
     * is off, the cart is non-empty and the margin is non-zero.
     */
    public void resetItemValues() {
        if (settings.isStockDeducted())
        {
             for (int i = 0; i < filteredProducts.size(); i++) {
                 Float price = filteredProducts.get(i).getMargin();
                 if(price != 0.0) {
                     // formatPrice output is used when zeroQuantities is set; otherwise the raw
                     // margin text is used, such as "12.5".
                     String salesPrice = rateConverter.formatPrice(String.valueOf(filteredProducts.get(i).getMargin()));
                     if (zeroQuantities)
                         rates[i] = salesPrice;
                     else
                         rates[i] = String.valueOf(filteredProducts.get(i).getMargin());
                 }
            }
        }
        else {
            // only items that keep a non-zero rate from the cart keep their margin
            for (int i = 0; i < filteredProducts.size(); i++)
            {
                if (zeroQuantities)
                 {
                     rates[i] = "";
                 }
                else if (cartStore.getCartCount() == 0)
                 {
                     rates[i] = "";
                 }
                else {
                    Float price = filteredProducts.get(i).getMargin();
                    if (price != 0.0f) {
                        rates[i] = String.valueOf(filteredProducts.get(i).getMargin());
                        continue;
                    }
                    rates[i] = "";
                }
                // products.get(i) expects products to be at least as long as filteredProducts and
                // in the same order, which holds when this runs from the constructor.
                products.get(i).setMargin(0.00f);
                filteredProducts.get(i).setMargin(0.00f);
            }
        }
    }
    /**
     * Adds one of the product with this reference, using the same "999999" cap and comma stripping
     * as the plus button. It then calls notifyDataSetChanged() to redraw.
     */
    public void addProductToCart(String reference)
    {
        // Every filtered product whose reference matches gets its own cart line, so duplicate
        // references each write one.
        for (int i = 0; i < filteredProducts.size(); i++) {
            ProductRecord cp1 = filteredProducts.get(i);
            if (cp1.getReference().equals(reference))
            {
                Log.d("getShortName", "" + cp1.getDescription());
                try {

                    Double x = 0.0;
                    // After the toast, continue moves on to the next product, so a capped match is
                    // skipped and nothing is written for it.
                    if(quantities[i].equals("999999"))
                    {
                        Toast.makeText(context,context.getString(R.string.qty_toast),Toast.LENGTH_LONG).show();
                        continue;
                    }
                    // The new quantity goes only into quantities[i]; the row's field shows it
                    // after the notifyDataSetChanged at the end.
                    if(quantities[i].equals(""))
                        x= 0.0 + 1.00;
                    else
                        x = Double.parseDouble(String.valueOf(quantities[i]).contains(",")?String.valueOf(quantities[i]).replace(",",""):String.valueOf(quantities[i])) + 1.00;

                    try {
                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        df.setDecimalSeparatorAlwaysShown(false);
                        if (String.valueOf(df.format(x)).contains(","))
                            quantities[i] = String.valueOf(df.format(x)).replace(",", "");
                        else
                            quantities[i] = String.valueOf(df.format(x));
                    } catch (Exception e) {Log.d("Exception",""+e.getMessage()); quantities[i] = x + "1"; }
                    CartPreferences cartPreferences = new CartPreferences(context);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("product_qty", quantities[i]);
                    obj.put("product_ShortName", cp1.getDescription());
                    obj.put("product_code", cp1.getReference());
                    // The rate sent is the product's stored margin, not the text in the row's rate
                    // field.
                    String price = cp1.getMargin().toString();
                    obj.put("product_rate", rateConverter.removeSubstring(price, defaultRate));
                    obj.put("unit_of_measurement", cp1.getBarcode());
                    String sAmt = "0";

                    // The amount is quantity times rate. The currency symbol is removed from
                    // rates[i], and an empty rate counts as 0.
                    Float amnt = Float.valueOf(quantities[i]) * parseRate(rates[i]);
                    if (amnt.equals("") || cp1.getMargin().equals("") || cp1.getMargin().equals(defaultRate))
                        obj.put("product_amount",sAmt);
                    else
                    obj.put("product_amount",amnt);


                    // Weight and volume are the per-unit cost and rate values multiplied by the
                    // new quantity.
                    obj.put("total_weight", cp1.getCost() * x);
                    obj.put("total_volume", cp1.getRate() * x);
                    // This is the float's text, for example "37.5", and the percentage commission
                    // below parses it.
                    String amntValue = String.valueOf(amnt);
                    Log.d( "aa_Amount",  ""+amntValue);

                    Double commAmnt = 0.0;
                    Float commAmntValue = cp1.getMrp();
                    String commAmntType = cp1.getTag();
                    // There is no empty-amount case here. A "fixed" tag gives mrp times the
                    // quantity. Any other non-null tag with a non-null mrp gives that percent of
                    // the computed amount; for example, 5 percent of 37.5 is 1.875.
                    if (commAmntType != null && commAmntType.equalsIgnoreCase("fixed"))
                    {

                        Log.d( "aa_FixedCommValue",  ""+Double.valueOf(commAmntValue));
                        Log.d( "aa_FixedCommQTY",  ""+Double.valueOf(quantities[i]));

                        commAmnt = Double.valueOf(commAmntValue) * Double.valueOf(quantities[i]);
                    }
                    else if (amntValue != null && amntValue != "" && commAmntValue != null && commAmntType != null) {
                        commAmnt = (Double.parseDouble(amntValue) * commAmntValue) / 100;
                    }
                    Log.d( "Test_addPro_commAmt",  ""+commAmnt);

                    obj.put("product_comm", commAmnt);
                    jsonArray.put(obj);

                    String jsonString = jsonArray.toString();
                    Log.d( "cartItem_ProductCode",  ""+jsonString);
                    cartPreferences.addCartItem(jsonString);
                } catch (Exception e) {e.printStackTrace();}

            }

        }
        // One redraw covers all changed positions; rebinding then writes quantities[i] into each
        // field, which fires the quantity watchers.
        notifyDataSetChanged();
    }
    /**
     * Fills quantities from each filtered product's volume, with grouping commas removed and no
     * trailing ".0" (2.0 becomes "2"). It gives "0" when the volume is zero or zeroQuantities is
     * set. It walks quantities.length entries, so the array must not be longer than
     * filteredProducts.
     */
    public void initQuantityStrings()
    {
        for (int i = 0; i < quantities.length; i++) {
            if(zeroQuantities)
                quantities[i] = "0";
            else if (filteredProducts.get(i).getVolume()!= 0.0f) {
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                df.setDecimalSeparatorAlwaysShown(false);
                String qty = String.valueOf(df.format(filteredProducts.get(i).getVolume()));
                if (qty.contains(","))
                    qty = qty.replace(",","");
                quantities[i] = qty;
            }
            else {
                quantities[i] = "0";
            }
        }
    }
    @Override
    public void onClick(View v) {
        int plusClicked = v.getId();
        SalesViewHolder holder = (SalesViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        switch (plusClicked) {
            // An empty, unparsable or non-positive quantity leaves everything unchanged and
            // returns early.
            case R.id.sales_minus: {
                Double x;
                try {
                    if (holder.qtyInput.getText().toString().equals(""))
                        return;
                    String verifyQty;
                    if (holder.qtyInput.getText().toString().contains(","))
                        verifyQty = holder.qtyInput.getText().toString().replace(",","");
                    else
                        verifyQty = holder.qtyInput.getText().toString();
                    Log.d("verifyQty", "" + verifyQty);
                    Double currentQty = Double.parseDouble(verifyQty);
                    if (!(currentQty > 0.00))
                        return;
                    // The result never goes below 0, so 0.5 becomes 0 and 3 becomes 2.
                    x = Math.max(currentQty - 1.00, 0.00);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    try {
                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        df.setDecimalSeparatorAlwaysShown(false);

                        // Same comma-free formatting as the plus button; setting the text also
                        // fires the row's quantity watcher.
                        if (String.valueOf(df.format(x)).contains(","))
                            holder.qtyInput.setText(String.valueOf(df.format(x)).replace(",", ""));
                        else
                            holder.qtyInput.setText(String.valueOf(df.format(x)));
                    } catch (Exception e) {
                        Log.d("Exception", "" + e);
                        holder.qtyInput.setText(String.valueOf(x));
                    }

                    // At zero, the line is removed from the cart by product description and the
                    // summary is refreshed directly. Otherwise the line is rewritten with the same
                    // fields the plus button sends.
                    if (x == 0.00) {
                        CartPreferences cartPreferences = new CartPreferences(context);
                        String itemName = filteredProducts.get(position).getDescription();
                        // Removal is attempted only when the cart holds at least one item.
                        if (cartPreferences.getCartCount() > 0) {
                            cartPreferences.removeCartItem(itemName);
                        }
                        SalesOrderInventoryFragment.refreshAmountSummary();
                    }
                    else {
                        CartPreferences cartPreferences = new CartPreferences(context);
                        JSONArray jsonArray = new JSONArray();
                        JSONObject obj = new JSONObject();
                        obj.put("product_qty", holder.qtyInput.getText().toString());

                        obj.put("product_ShortName", filteredProducts.get(position).getDescription());
                        obj.put("product_code", filteredProducts.get(position).getReference());
                        obj.put("product_rate", rateConverter.removeSubstring(holder.rateInput.getText().toString(), defaultRate));
                        obj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());

                        String sAmt = "0";
                        obj.put("product_amount",
                                !holder.amountView.getText().toString().equals("")
                                        && !holder.rateInput.getText().toString().equals("")
                                        && !holder.rateInput.getText().toString().equals(defaultRate)
                                        ? holder.amountView.getText().toString() : sAmt);
                        // Weight and volume use the reduced quantity x.
                        obj.put("total_weight", filteredProducts.get(position).getCost() * x);
                        obj.put("total_volume", filteredProducts.get(position).getRate() * x);
                        obj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());
                        String amnt = holder.amountView.getText().toString();
                        String amntValue = String.valueOf(amnt);
                        Log.d("aa_Amount", "" + amntValue);

                        Double commAmnt = 0.0;
                        Float commAmntValue = filteredProducts.get(position).getMrp();
                        String commAmntType = filteredProducts.get(position).getTag();
                        // Same commission rules as the plus button: 0 for an empty amount, mrp
                        // times quantity for "fixed", and otherwise a percent of the amount.
                        if (amnt.equals("Amount") || amnt.equals("")) {
                            amnt = sAmt;
                            commAmnt = 0.0;
                        }
                        else {
                            if (commAmntType != null && commAmntType.equalsIgnoreCase("fixed")) {
                                Log.d("aa_FixedCommValue", "" + Double.valueOf(commAmntValue));
                                Log.d("aa_FixedCommQTY", "" + Double.valueOf(holder.qtyInput.getText().toString()));
                                commAmnt = Double.valueOf(commAmntValue) * Double.valueOf(holder.qtyInput.getText().toString());
                            }
                            else if (amntValue != null && amntValue != "" && commAmntValue != null && commAmntType != null) {
                                commAmnt = (Double.parseDouble(amntValue) * commAmntValue) / 100;
                            }
                            Log.d("aa_commAmount", "" + commAmnt);
                        }
                        obj.put("product_comm", commAmnt);
                        jsonArray.put(obj);

                        String jsonString = jsonArray.toString();
                        Log.d("cartItem", "" + jsonString);
                        cartPreferences.addCartItem(jsonString);
                    }
                    // Products is rebuilt from the cart on both the removal path and the update
                    // path.
                    refreshProducts();
                } catch (Exception e) {
                    Log.d("Exception", "" + e);
                }
                break;
            }
            case R.id.sales_plus:

                // The plus button shares its logic with incrementQuantity.
                incrementQuantity(holder, position);


                break;
            // Any other id, including the edit button, does nothing.
            default:
                break;
        }
    }

    /**
     * Per-row watcher on the rate field; bind points it at the row's position and holder each time
     * the row is bound. It keeps rates in step with the text, recomputes the amount as the user
     * types, and rewrites the cart line when a quantity is present.
     */
    private class RateTextWatcher implements TextWatcher {
        private int position;
        private SalesViewHolder holder;

        public void bind(int position, SalesViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String verifyQty = holder.qtyInput.getText().toString();
                String verifyRate = defaultRate;
                // The raw text, symbol included, is stored so that rebinding the row restores
                // exactly what was typed.
                rates[position] = s.toString();
                if (verifyQty.equals("") || verifyQty.equals("0") || verifyQty.equals(".")) {
                    updateItemRate(holder.productName.getText().toString(),
                            rateConverter.removeSubstring(holder.rateInput.getText().toString(), defaultRate));
                }
                else {
                        CartPreferences cartPreferences = new CartPreferences(context);
                        JSONArray jsonArray = new JSONArray();
                        JSONObject obj = new JSONObject();
                        obj.put("product_qty", String.valueOf(holder.qtyInput.getText().toString()));
                        obj.put("product_ShortName", filteredProducts.get(position).getDescription());
                        obj.put("product_code", filteredProducts.get(position).getReference());
                        obj.put("product_rate", rateConverter.removeSubstring(holder.rateInput.getText().toString(), defaultRate));
                        obj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());

                        String sAmt = "0";
                        obj.put("product_amount",
                                !holder.amountView.getText().toString().equals("")
                                        && !holder.rateInput.getText().toString().equals("")
                                        && !holder.rateInput.getText().toString().equals(defaultRate)
                                        ? holder.amountView.getText().toString() : sAmt);
                        // Weight and volume are added only for a non-empty quantity.
                        if (!holder.qtyInput.getText().toString().equals("")) {
                            obj.put("total_weight", filteredProducts.get(position).getCost() * Double.parseDouble(holder.qtyInput.getText().toString()));
                            obj.put("total_volume", filteredProducts.get(position).getRate() * Double.parseDouble(holder.qtyInput.getText().toString()));
                        }

                        String amnt = holder.amountView.getText().toString();
                        Double commAmnt = 0.0;
                        Float commAmntValue = filteredProducts.get(position).getMrp();
                        String commAmntType = filteredProducts.get(position).getTag();
                        if (amnt.equals("Amount") || amnt.equals(""))
                        {
                            amnt = sAmt;
                            commAmnt = 0.0;
                        }
                        else if (commAmntType != null && commAmntType.equalsIgnoreCase("fixed"))
                        {
                            // A "fixed" commission multiplies mrp by the quantity text, for
                            // example 1.5 × 4 = 6.
                            commAmnt = Double.valueOf(commAmntValue) * Double.valueOf(verifyQty);
                        } else if (amnt != null && amnt != "" && commAmntValue != null && commAmntType != null) {
                            commAmnt = (Double.parseDouble(amnt) * commAmntValue) / 100;
                        }
                        obj.put("product_comm", commAmnt);
                        jsonArray.put(obj);

                        String jsonString = jsonArray.toString();
                        Log.d("cartItem", "" + jsonString);
                        cartPreferences.addCartItem(jsonString);
                        refreshProducts();
                }
                    // Refreshed even when only the margin changed, so the summary follows every
                    // rate edit.
                    SalesOrderInventoryFragment.refreshAmountSummary();
                }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Recomputes the amount on every keystroke, formatted to two decimals, so 3 × 12.5 shows
         * "37.50". When the rate is only the symbol, or the quantity is empty or ".", the amount
         * text is cleared and the hint "Amount" is set.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
             //////////Set Amount TextView
            try {
                Double amnt = 0.0;
                 if (!holder.rateInput.getText().toString().equals("")
                        && !holder.qtyInput.getText().toString().equals("") && !holder.qtyInput.getText().toString().equals(".")
                        && !holder.rateInput.getText().toString().equals(defaultRate) ) {
                    Double qty = 0.0;
                    qty = Double.parseDouble(holder.qtyInput.getText().toString());
                    Double rate = 0.0;
                    if (holder.rateInput.getText().toString().equals(""))
                        {rate = 0.0; holder.amountView.setText("0"); }
                    else
                        rate = Double.parseDouble(rateConverter.removeSubstring(holder.rateInput.getText().toString(), defaultRate));
                    amnt = qty * rate;
                    // US symbols keep a dot as the decimal point on any device locale, so the
                    // amount text parses back with Double.parseDouble when commission is computed.
                    DecimalFormat twoDigitDecimal = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    if (amnt != null) {
                        String formattedValue = twoDigitDecimal.format(amnt);
                        holder.amountView.setText(formattedValue);

                    }

                }
                else
                {
                    holder.amountView.setText("");
                    holder.amountView.setHint("Amount");
                }
            } catch (Exception e) {Log.d("Exception",""+e.getMessage()); }
        }
    }

    /**
     * Per-row watcher on the quantity field. onTextChanged recomputes the amount first;
     * afterTextChanged then stores the text, writes or removes the cart line, recomputes the stock
     * shown, recolours the row and refreshes the summary.
     */
    private class QtyTextWatcher implements TextWatcher {
        private int position;
        private SalesViewHolder holder;

        public void bind(int position, SalesViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The raw text, even "." or "", is stored, so rebinding the row shows what was
                // typed.
                quantities[position] = s.toString();
                 String verifyQty = holder.qtyInput.getText().toString();
                Double qtyValue = 0.0;
                 // Only "." and empty text skip parsing and count as 0; text such as "1,5" throws,
                 // and the catch ends the call with no further changes.
                 if (!verifyQty.equals("") && !verifyQty.equals("."))
                     {
                         qtyValue = Double.parseDouble(verifyQty);
                     }

                // A zero quantity resets the stock text to the record's stock and removes the line
                // by description when the cart has items. It then sets the product's volume to 0,
                // so refreshQuantityStrings later gives "0" for it.
                if (verifyQty.equals("") || qtyValue == 0.0)
                {
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalSeparatorAlwaysShown(false);
                    String qty = String.valueOf(df.format(filteredProducts.get(position).getStockQty() != null ? filteredProducts.get(position).getStockQty() : 0.0));
                    holder.stockView.setText(qty);
                    CartPreferences cartPreferences = new CartPreferences(context);
                     String itemName = filteredProducts.get(position).getDescription();
                     if (cartPreferences.getCartCount() > 0)
                         {
                             cartPreferences.removeCartItem(itemName);
                             refreshProducts();
                             filteredProducts.get(position).setVolume(0.0f);
                         }
                     // The row returns to its plain white look when it holds no quantity.
                     holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                     holder.qtyInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                }
                else
                {
                    CartPreferences cartPreferences = new CartPreferences(context);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject obj = new JSONObject();
                    // The quantity is sent exactly as typed, not reformatted.
                    obj.put("product_qty", verifyQty);
                    obj.put("product_ShortName", filteredProducts.get(position).getDescription());
                    obj.put("product_code", filteredProducts.get(position).getReference());
                    obj.put("product_rate", rateConverter.removeSubstring(holder.rateInput.getText().toString(),defaultRate));
                    obj.put("unit_of_measurement", filteredProducts.get(position).getBarcode());

                    String sAmt = "0";
                    obj.put("product_amount",
                            !holder.amountView.getText().toString().equals("")
                                    && !holder.rateInput.getText().toString().equals("")
                                    && !holder.rateInput.getText().toString().equals(defaultRate)
                                    ? holder.amountView.getText().toString() : sAmt);

                    String amnt = holder.amountView.getText().toString();
                    Double commAmnt = 0.0;
                    Float commAmntValue = filteredProducts.get(position).getMrp();
                    String commAmntType = filteredProducts.get(position).getTag();
                    // Same commission rules as the plus button, using the typed quantity for a
                    // "fixed" tag.
                    if (amnt.equals("Amount") || amnt.equals(""))
                    {
                        amnt = sAmt;
                        commAmnt = 0.0;

                    }
                    else if (commAmntType != null && commAmntType.equalsIgnoreCase("fixed"))
                    {
                        commAmnt = Double.valueOf(commAmntValue) * Double.valueOf(verifyQty);
                    }
                    else if (amnt != null && amnt != "" && commAmntValue != null && commAmntType != null) {
                        commAmnt = (Double.parseDouble(amnt) * commAmntValue) / 100;
                    }
                    obj.put("product_comm", commAmnt);
                    if (verifyQty.equals("")){
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalSeparatorAlwaysShown(false);
                    String qty = String.valueOf(df.format(filteredProducts.get(position).getStockQty()));
                    holder.stockView.setText(qty);
                    }
                    else {
                        // Weight and volume are the per-unit values multiplied by the typed
                        // quantity; only this path writes the line and rebuilds products.
                        obj.put("total_weight", filteredProducts.get(position).getCost() * Double.parseDouble(verifyQty));
                        obj.put("total_volume", filteredProducts.get(position).getRate() * Double.parseDouble(holder.qtyInput.getText().toString()));

                        jsonArray.put(obj);
                        String jsonString = jsonArray.toString();
                        cartPreferences.addCartItem(jsonString);
                        refreshProducts();
                        // A null mode and "stock_not_deduct" both show stock minus the typed
                        // quantity, for example 10 − 3 = 7. Any other mode (an edit) loads the
                        // stock with the line's stored quantity (discount) already taken off, so
                        // it shows that stock plus the stored quantity minus the typed one.
                        if (deductionMode == null)
                        {
                            Double x = filteredProducts.get(position).getStockQty() - Double.parseDouble(verifyQty);
                            DecimalFormat df = new DecimalFormat();
                            df.setDecimalSeparatorAlwaysShown(false);
                            String qty = String.valueOf(df.format(x));
                            holder.stockView.setText(qty);
                        }
                        else if (deductionMode != null && deductionMode.equals("stock_not_deduct"))
                        {
                            Double x = filteredProducts.get(position).getStockQty() - Double.parseDouble(verifyQty);
                            DecimalFormat df = new DecimalFormat();
                            df.setDecimalSeparatorAlwaysShown(false);
                            String qty = String.valueOf(df.format(x));
                            holder.stockView.setText(qty);
                        }
                        else
                        {   Double addedQty = 0.0;
                            Double addStockValue = Double.parseDouble(verifyQty);
                            // For example, stock 7, a stored quantity of 3 and a typed quantity of
                            // 4 show 7 + 3 − 4 = 6.
                            Double x = filteredProducts.get(position).getStockQty() + filteredProducts.get(position).getDiscount() - addStockValue;
                            DecimalFormat df = new DecimalFormat();
                            df.setDecimalSeparatorAlwaysShown(false);
                            String qty = String.valueOf(df.format(x));
                            holder.stockView.setText(qty);
                        }
                    }
                }

                 // A row with a non-zero quantity gets the highlighted background and field
                 // drawable; any other row goes back to white, with the stock text reset from the
                 // record.
                 if (!verifyQty.equals("0") && !verifyQty.equals("") && qtyValue != 0.0) {
                     holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.background_color));
                     holder.qtyInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));
                   }
                 else {
                     DecimalFormat df = new DecimalFormat();
                     df.setDecimalSeparatorAlwaysShown(false);
                     String qty = String.valueOf(df.format(filteredProducts.get(position).getStockQty() != null ? filteredProducts.get(position).getStockQty() : 0.0));
                     holder.stockView.setText(qty);
                     holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                     holder.qtyInput.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                 }
                 // an empty cart refreshes the summary after a short delay
                 if (cartStore.getCartCount() == 0)
                 {if (refreshTimer != null)
                         refreshTimer.cancel();
                     // A pending delayed refresh is cancelled first, so rapid edits leave a single
                     // refresh one second after the last one; a new task is created because each
                     // TimerTask can be scheduled only once.
                     refreshTimer = new Timer();
                     createRefreshTask();
                     refreshTimer.schedule(refreshTask, 1000);
                 }
                 else
                 {
                     // A non-empty cart refreshes the summary immediately.
                     SalesOrderInventoryFragment.refreshAmountSummary();}

            }
            catch (Exception e) { Log.d("Exception", ""+e);}

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        /**
         * Same amount computation as the rate watcher: quantity 3 at rate 12.5 gives "37.50". When
         * either input is incomplete, only the hint is set, and any earlier amount text stays in
         * place.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!holder.rateInput.getText().toString().equals("")
                        && !holder.qtyInput.getText().toString().equals("") && !holder.qtyInput.getText().toString().equals(".")
                        && !holder.rateInput.getText().toString().equals(defaultRate)) {
                    Double qty = 0.0;
                    qty = Double.parseDouble(holder.qtyInput.getText().toString());
                    Double rate = 0.0;
                    if (holder.rateInput.getText().toString().equals(""))
                    {rate = 0.0;  holder.amountView.setText("0");}
                    else
                        rate = Double.parseDouble(rateConverter.removeSubstring(holder.rateInput.getText().toString(),defaultRate));
                    Double amnt = qty * rate;
                    // US symbols keep the decimal point a dot, so the amount text can be parsed
                    // again by the commission code.
                    DecimalFormat twoDigitDecimal = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    if (amnt != null) {
                        String formattedValue = twoDigitDecimal.format(amnt);
                        holder.amountView.setText(formattedValue);

                    }
                }
                else
                {
                    holder.amountView.setHint("Amount");
                }
            } catch (Exception e) { Log.d("NumberFormat",""+e.getMessage());}

        }

    }

     /**
      * Holds the row's views and its two watchers. Each field gets its watcher once, in the
      * constructor, and it is never removed, so every holder has exactly one watcher per input
      * field.
      */
     public class SalesViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView categoryName;
        TextView weightText;
        EditText qtyInput;
        Button editButton;
        TextView amountLabel;
        CardView categoryCard;
        EditText rateInput;
        Button plusButton;
        Button minusButton;
        TextView amountView;
        RelativeLayout qtyLayout;
        RelativeLayout editLayout;
        TextView textAmount;
        LinearLayout mainView;
        LinearLayout parentLayout;
        TextView stockView;
        private RateTextWatcher rateWatcher;
        private QtyTextWatcher qtyWatcher;

        public SalesViewHolder(View itemView,  RateTextWatcher rateTextWatcher,
                                QtyTextWatcher qtyTextWatcher) {
            super(itemView);

            productName = (TextView) itemView.findViewById(R.id.sales_tv_name);
            categoryName = (TextView) itemView.findViewById(R.id.sales_category_name);
            weightText = (TextView) itemView.findViewById(R.id.sales_weight);
            qtyInput = (EditText) itemView.findViewById(R.id.sales_qty);
            editButton = (Button) itemView.findViewById(R.id.sales_edit);
            amountLabel = (TextView) itemView.findViewById(R.id.sales_amt);
            categoryCard = (CardView) itemView.findViewById(R.id.sales_category_view);
            rateInput = (EditText) itemView.findViewById(R.id.sales_rate);
            plusButton = (Button) itemView.findViewById(R.id.sales_plus);
            minusButton = (Button) itemView.findViewById(R.id.sales_minus);
            amountView = (TextView) itemView.findViewById(R.id.sales_amount);
            qtyLayout = (RelativeLayout)itemView.findViewById(R.id.sales_main_qty_layout);
            editLayout = (RelativeLayout)itemView.findViewById(R.id.sales_edit_layout);
            textAmount = (TextView)itemView.findViewById(R.id.sales_text_amount);
            mainView = (LinearLayout)itemView.findViewById(R.id.sales_main_view);
            parentLayout = (LinearLayout)itemView.findViewById(R.id.sales_parent_layout);
            stockView = (TextView) itemView.findViewById(R.id.product_stock);
            // Attaching here rather than in bindItem keeps the watchers from piling up, since
            // addTextChangedListener adds another listener on every call.
            this.rateWatcher = rateTextWatcher;
            rateInput.addTextChangedListener(rateWatcher);
            this.qtyWatcher = qtyTextWatcher;
            qtyInput.addTextChangedListener(qtyWatcher);

        }
     }







}
