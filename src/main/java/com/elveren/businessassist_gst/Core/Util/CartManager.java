/*
 * Keeps product and customer lists in step with a JSON cart stored through CartPreferences and
 * with saved orders. The grouping methods reduce a flat list to distinct trimmed names and fetch
 * each name's records again. Each group then gets a header row before it, or all but its first
 * record lose their name. The cart methods match entries to products by comparing
 * product_ShortName with the product's description and copy quantity and rate onto the record; the
 * order methods write one cart entry per matched order line through addCartItem as a one-element
 * JSON array string. Print settings are read once in the constructor, and their GST,
 * defined-product and cart-sync switches steer later calls. The methods that take a product list
 * and read the cart or an order print the exceptions they catch and return that same list, with
 * any changes made in place.
 */
package com.elveren.businessassist_gst.Core.Util;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartManager {

    Context context;
    /**
     * Product database: source of grouped product lists, order line items, purchase order items
     * and the commission count and records used by applyCartDefaults.
     */
    BusinessDatabaseHelper productStore;
    CartPreferences cartStore;
    /**
     * Built on MainActivity.instance rather than the context passed in; supplies draft order lines
     * and the tax lines that carry each line's discount.
     */
    SpreadsheetExporter orderStore;
    AppUtils settingsProvider = null;
    private CustomerPresenter customerStore;
    /**
     * Assigned only in the constructor, so every method reads the settings as they were loaded
     * when this instance was built.
     */
    private PrintSettings settings = null;
    /**
     * Creates all stores once per instance; the grouping and cart-sync methods depend on the
     * settings being loaded, which the last step does.
     */
    public CartManager(Context context){
        this.context = context;
        this.productStore = new BusinessDatabaseHelper(this.context);
        this.cartStore = new CartPreferences(context);
        this.settingsProvider = new AppUtils(context);
        this.settings = new PrintSettings();
        this.orderStore = new SpreadsheetExporter(MainActivity.instance);
        this.customerStore = new CustomerPresenter(context);
        // Overwrites the PrintSettings created above, so the database copy is what every later
        // check reads.
        this.settings = this.settingsProvider.loadSettingsFromDb();
    }

    /**
     * Returns the regrouped product records and, as the second element, the list handed to
     * collectProducts. The records in the result come from getProductsByCategory, not from the
     * list passed in. isItemGroup chooses header rows (appendGroupedProducts) or blanked repeat
     * names (collectProducts); a null isItemGroup throws on unboxing.
     */
    public Pair<ArrayList<ProductRecord>, ArrayList<ProductItem>> groupProductsByName(ArrayList<ProductRecord> products, Boolean isItemGroup){
        ArrayList<ProductRecord> itemList = new ArrayList();
        Pair<ArrayList<ProductRecord>, ArrayList<ProductItem>> groupedProduct = null;
        ArrayList<String> namesToIndex = new ArrayList();
        ArrayList<ProductItem> itemNames = new ArrayList();

        for(int i = 0; i < products.size(); ++i) {
            String category1 = ((ProductRecord)products.get(i)).getName().trim();
            // Because && binds tighter than ||, the first name is always kept; a later one is kept
            // only if it differs from the name before it (case-sensitive) and no kept name matches
            // it ignoring case. Example: Rice, Rice, rice, Wheat gives Rice and Wheat: the second
            // Rice equals its predecessor and rice is found by containsIgnoreCase.
            if (i == 0 || !category1.equals(((ProductRecord)products.get(i - 1)).getName().trim()) && !this.containsIgnoreCase(((ProductRecord)products.get(i)).getName().trim(), namesToIndex)) {
                namesToIndex.add(((ProductRecord)products.get(i)).getName().trim());
            }
        }

        for(int i = 0; i < namesToIndex.size(); ++i) {
            String category = ((String)namesToIndex.get(i)).trim();
            ArrayList<ProductRecord> dbProducts = null;
            // The two branches differ only in the flag given to getProductsByCategory, which is
            // the showGst setting; the grouping step after the query is the same.
            if(this.settings.getShowGst().equals(true)){
                dbProducts = this.productStore.getProductsByCategory(category, true);
                if (isItemGroup) {
                    this.appendGroupedProducts(itemList, dbProducts);
                } else {
                    this.collectProducts(itemList, dbProducts, itemNames);
                }
            }else {
                dbProducts = this.productStore.getProductsByCategory(category, false);
                if (isItemGroup) {
                    this.appendGroupedProducts(itemList, dbProducts);
                } else {
                    this.collectProducts(itemList, dbProducts, itemNames);
                }
            }
        }

        groupedProduct = new Pair(itemList, itemNames);
        return groupedProduct;
    }

    /**
     * Appends one group: a new header record with the first product's name and taxable set true,
     * then every product with taxable set false, so taxable marks the header rows in the result.
     * Example: source A, B gives header(A's name), A, B; an empty source adds nothing. The source
     * records are changed in place.
     */
    private void appendGroupedProducts(ArrayList<ProductRecord> target, ArrayList<ProductRecord> source){
        for(int j = 0; j < source.size(); ++j) {
            ProductRecord product;
            if (j == 0) {
                product = source.get(j);
                // header row carrying the group's name
                ProductRecord g = new ProductRecord();
                g.setTaxable(true);
                g.setName(product.getName());
                target.add(g);
            }
            else{
                product = ((ProductRecord)source.get(j));
            }

            product.setTaxable(false);
            target.add(product);
        }
    }

    /**
     * Appends one group with no header row: every record is kept in order, but only the first
     * keeps its name, so a list shows the name once per group.
     */
    private void collectProducts(ArrayList<ProductRecord> target, ArrayList<ProductRecord> source, ArrayList<ProductItem> names){
        // Read once per group; a zero count skips applyCartDefaults for every record whatever the
        // defined setting says.
        int definedProducts = this.productStore.getProductCommissionCount();
        for(int j = 0; j < source.size(); ++j) {
            new ProductRecord();
            ProductRecord p = source.get(j);
            // Copies the record's margin into its weight before anything else changes; rebuildCart
            // and applyOrderItems later write that weight as default_rate, so it keeps the rate
            // the record was listed with.
            p.setWeight(source.get(j).getMargin());
            if (definedProducts > 0 && this.settings.isDefinedEnabled()) {
                p = this.applyCartDefaults(source.get(j));
            }

            // Example: three records named Rice come out as Rice, empty, empty; the records are
            // changed in place.
            if(j != 0){
                p.setName("");
            }

            target.add(p);

        }
    }

    /**
     * Only records with a non-empty reference are looked up. When several matches come back, the
     * first one supplies mrp, unit code (the rate's status, as the inventory form sets it) and tag.
     * The same record is returned, changed in place.
     */
    private ProductRecord applyCartDefaults(ProductRecord product){
        if (product.getReference() != null && !product.getReference().equals("")) {
            ArrayList<ProductCategory> definedProducts = this.productStore.getCommissions(product.getDescription(), product.getReference());
             if (definedProducts.size() > 0) {
                 product.setMrp(((ProductCategory) definedProducts.get(0)).getWeight());
                 product.setUnitCode(((ProductCategory) definedProducts.get(0)).getLevel());
                 product.setTag(((ProductCategory) definedProducts.get(0)).getDescription());
             }
        }


        return product;
    }

    /**
     * Rewrites each cart entry whose product_ShortName equals a product's description
     * (case-sensitive) and copies the entry's quantity, unit and rate onto that product. Each
     * rewrite removes the old entry by name and adds a fresh one, filling product_code,
     * product_amount, unit and default_rate from the product where the entry leaves them empty. An
     * entry that fails to parse is left as it was and the loops go on; an error outside the inner
     * try ends the whole pass.
     */
    public ArrayList<ProductRecord> rebuildCart(ArrayList<ProductRecord> productList){
        try{
            JSONArray cartItems = this.cartStore.loadCartItems();
            if(cartItems.length() > 0){
                if (cartItems.length() > 0) {
                    for(int j = 0; j < cartItems.length(); ++j) {
                        for(int k = 0; k < productList.size(); ++k) {
                            // Checked for every entry and product pair; with cart sync off the
                            // loops run but nothing is read or changed.
                            if(this.settings.isCartSyncEnabled()) {
                                try {
                                    JSONObject cartItem = cartItems.getJSONObject(j);
                                    if (productList.get(k).getDescription().equals(cartItem.getString("product_ShortName"))) {
                                        if (cartItem.getString("product_qty").equals("")) {
                                            productList.get(k).setVolume(0);
                                        } else {
                                            productList.get(k).setVolume(Float.parseFloat(cartItem.getString("product_qty")));
                                        }

                                        productList.get(k).setUnitOfMeasurement(cartItem.getString("unit_of_measurement"));
                                        // The rewritten entry carries the rate stored in the
                                        // entry, the same rate the margin is set from below.
                                        String product_rate = cartItem.getString("product_rate");
                                        if (cartItem.getString("product_rate").equals("")) {
                                            productList.get(k).setMargin(Float.valueOf(0.0f));
                                        } else {
                                            productList.get(k).setMargin(Float.valueOf(Float.parseFloat(cartItem.getString("product_rate"))));
                                        }

                                        String product_code = productList.get(k).getReference();
                                        // The product's reference is the fallback code; a
                                        // non-empty code already in the entry wins.
                                        if (cartItem.getString("product_code") != null && !cartItem.getString("product_code").equals("")) {
                                            product_code = cartItem.getString("product_code");
                                        }

                                        // Computed from the quantity and rate just set: quantity 2
                                        // and rate 50 give 100.0. A stored amount other than
                                        // empty, 0 or 0.0 replaces it, so a stored 0 is
                                        // recomputed.
                                        String product_amount = String.valueOf(productList.get(k).getVolume() * productList.get(k).getMargin());
                                        if (!cartItem.getString("product_amount").equals("") && !cartItem.getString("product_amount").equals("0") && !cartItem.getString("product_amount").equals("0.0")) {
                                            product_amount = cartItem.getString("product_amount");
                                        }
                                        double discount = 0.0D;
                                        String discountType = "";
                                        // A non-numeric discount throws NumberFormatException,
                                        // caught below, before the old entry is removed.
                                        if (cartItem.has("productDiscount") && !cartItem.getString("productDiscount").equals("") && !cartItem.getString("productDiscount").equals("0") && !cartItem.getString("productDiscount").equals("0.0")) {
                                            discount = (double) Double.valueOf(cartItem.getString("productDiscount"));
                                        }

                                        if (cartItem.has("discountType") && cartItem.getString("discountType") != null && !cartItem.getString("discountType").equals("")) {
                                            discountType = cartItem.getString("discountType");
                                        }

                                        String product_ShortName = cartItem.getString("product_ShortName");
                                        String product_qty_tmp = cartItem.getString("product_qty");
                                        // The unit falls back to MT when the entry's unit is
                                        // empty.
                                        String unit = "MT";
                                        if (cartItem.getString("unit_of_measurement") != null && !cartItem.getString("unit_of_measurement").equals("")) {
                                            unit = cartItem.getString("unit_of_measurement");
                                        }

                                        String total_weight = cartItem.getString("total_weight");
                                        String total_volume = cartItem.getString("total_volume");
                                        // Taken from the product's weight, which collectProducts
                                        // sets from the margin the record had when listed, not
                                        // from the margin set above.
                                        double default_rate = (double) productList.get(k).getWeight();
                                        // Both totals are parsed before the old entry is removed.
                                        // If either fails, the entry is kept as it is and the loop
                                        // moves on.
                                        double total_weight_value = Double.parseDouble(total_weight);
                                        double total_volume_value = Double.parseDouble(total_volume);
                                        // Removal comes before the new object is built, so a
                                        // JSONException while filling it leaves the entry removed
                                        // and not added back.
                                        this.cartStore.removeCartItem(product_ShortName);
                                        JSONArray jsonArray = new JSONArray();
                                        JSONObject obj = new JSONObject();

                                        try {
                                            obj.put("product_qty", product_qty_tmp);
                                            obj.put("product_ShortName", product_ShortName.trim());
                                            obj.put("product_code", product_code);
                                            obj.put("product_rate", product_rate);
                                            obj.put("unit_of_measurement", unit);
                                            obj.put("id", productList.get(k).getId());
                                            obj.put("product_id", productList.get(k).getReorderQty());
                                            obj.put("productDiscount", discount);
                                            obj.put("discountType", discountType);
                                            obj.put("product_amount", product_amount);
                                            // Both totals were parsed above, before the removal.
                                            obj.put("total_weight", total_weight_value);
                                            obj.put("total_volume", total_volume_value);
                                            obj.put("default_rate", default_rate);
                                            jsonArray.put(obj);
                                            String tmp = jsonArray.toString();
                                            Log.d("cartItem", "" + tmp);
                                            this.cartStore.addCartItem(tmp);
                                        } catch (JSONException exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                } catch (JSONException | NumberFormatException exception) {
                                    exception.printStackTrace();
                                }

                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return productList;
    }

    /**
     * Sets each product's quantity and rate from the first cart entry whose product_ShortName
     * equals its description; products with no entry get quantity 0 and rate 0. One try covers the
     * whole loop, so a bad value stops the pass: earlier products stay updated and later ones are
     * left untouched.
     */
    public ArrayList<ProductRecord> loadPricesFromCart(ArrayList<ProductRecord> productList, int order, Boolean setPrice){
        try{
            JSONArray cartItems = this.cartStore.loadCartItems();
            for(int j = 0; j < productList.size(); ++j) {
                String prodName = productList.get(j).getDescription();
                Boolean isProdInCart = false;
                for(int i = 0; i < cartItems.length(); ++i) {
                    JSONObject cartItem = cartItems.getJSONObject(i);
                    if (!prodName.equals(cartItem.getString("product_ShortName"))) {
                        continue;
                    }
                    // Parsed with Double.parseDouble, so an empty quantity throws here and ends
                    // the pass, where applyCartQuantities would use 0.
                    productList.get(j).setVolume((float) Double.parseDouble(cartItem.getString("product_qty")));
                    isProdInCart = true;
                    JSONArray jsonArray = new JSONArray();
                    JSONObject obj = new JSONObject();
                    // With setPrice true an empty rate gives 0; otherwise the rate is parsed as it
                    // stands and an empty one throws, ending the pass.
                    if (setPrice) {
                        if (cartItem.getString("product_rate").equals("")) {
                            productList.get(j).setMargin(Float.valueOf(0.0f));
                        } else {
                            productList.get(j).setMargin(Float.valueOf(cartItem.getString("product_rate")));
                        }
                    } else {
                        productList.get(j).setMargin(Float.valueOf(cartItem.getString("product_rate")));
                    }
                    break;
                }

                if (!isProdInCart) {
                    productList.get(j).setVolume(0);
                    productList.get(j).setMargin(Float.valueOf(0.0f));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return productList;

    }

    /**
     * Loads the order's lines from the spreadsheet drafts or from the database, then for each
     * product takes the first line whose getUnit equals its description, sets the product's
     * quantity, discount and rate from it and adds a matching cart entry. With deleteOrder the
     * rate is cleared and the amount becomes 0.0, while quantity and commission still come from
     * the order. Products with no line are zeroed; an order with no lines leaves the list as
     * given.
     */
    public ArrayList<ProductRecord> applyOrderAmounts(ArrayList<ProductRecord> productList, int orderID, Boolean deleteOrder, Boolean isExcelOrder){
        try{

            ArrayList<LineItem> orderAmounts;
            if(isExcelOrder){
                orderAmounts = this.orderStore.getDraftItems(orderID);
            }else {
                orderAmounts = this.productStore.getOrderItemDetails(orderID);
            }
            if(orderAmounts.size() > 0){
                for(int j = 0; j < productList.size(); ++j) {
                    String prodName = productList.get(j).getDescription();
                    Boolean isProdInOrder = false;
                    for(int i = 0; i < orderAmounts.size(); ++i) {
                        if (prodName.equals(orderAmounts.get(i).getUnit())) {
                            // The line's getDiscount value is used as the quantity and is also
                            // stored as the product's discount.
                            productList.get(j).setVolume(orderAmounts.get(i).getDiscount().floatValue());
                            productList.get(j).setDiscount(orderAmounts.get(i).getDiscount());
                            isProdInOrder = true;
                            JSONArray jsonArray = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("product_qty", orderAmounts.get(i).getDiscount());
                            obj.put("product_ShortName", orderAmounts.get(i).getUnit());
                            if (deleteOrder) {
                                productList.get(j).setMargin(Float.valueOf(0.0f));
                                obj.put("product_rate", "");
                                // Quantity times zero, so the stored amount is 0.0 whatever the
                                // quantity.
                                obj.put("product_amount", String.valueOf(orderAmounts.get(i).getDiscount() * 0.0D));
                                obj.put("product_comm", orderAmounts.get(i).getTotal());
                                Log.d("aa_comm_amount_copied", "" + orderAmounts.get(i).getTotal());
                            } else {
                                // A null price throws here; the outer catch then ends the pass for
                                // this and every later product.
                                productList.get(j).setMargin(Float.valueOf(orderAmounts.get(i).getPrice().floatValue()));
                                obj.put("product_rate",  orderAmounts.get(i).getPrice());
                                obj.put("product_amount", orderAmounts.get(i).getCategory());
                                obj.put("product_comm", orderAmounts.get(i).getTotal());
                                Log.d("aa_comm_amount_updated", "" + orderAmounts.get(i).getTotal());
                            }

                            Log.d("aa_getOrderAmount", "" + orderAmounts.get(i).getCategory());
                            obj.put("product_code", orderAmounts.get(i).getRemark());
                            // Both totals are the product's cost or rate multiplied by the line
                            // quantity: cost 2.5 and quantity 4 give total_weight 10.0.
                            obj.put("total_weight", (productList.get(j).getCost().floatValue() * orderAmounts.get(i).getDiscount()));
                            obj.put("total_volume", (productList.get(j).getRate().floatValue() * orderAmounts.get(i).getDiscount()));
                            obj.put("unit_of_measurement", orderAmounts.get(i).getLabel());
                            obj.put("web_id", orderAmounts.get(i).getCount());
                            // The line's discount and its type, from its "Discount" tax line, as
                            // applyOrderItems takes them.
                            for (TaxLine taxLine : this.orderStore.loadItems(orderID, orderAmounts.get(i).getRemark())) {
                                // Tax lines are found by the line's remark, which is also the
                                // entry's product_code; when several contain Discount the last one
                                // wins, as the loop does not stop.
                                if (taxLine.getTaxType().contains("Discount")) {
                                    obj.put("discountType", taxLine.getCgstText());
                                    obj.put("productDiscount", taxLine.getRateText());
                                }
                            }
                            jsonArray.put(obj);
                            String tmp = jsonArray.toString();
                            Log.d("aa_cartItem_updated", "" + tmp);
                            this.cartStore.addCartItem(tmp);
                            break;
                        }
                    }

                    if (!isProdInOrder) {
                        productList.get(j).setVolume(0);
                        productList.get(j).setMargin(Float.valueOf(0.0f));
                        productList.get(j).setDiscount(0.0);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Adds a cart entry for every pair of purchase-order item and product whose description equals
     * the item's getUnit (case-sensitive), with rate and amount 0 and the item's description under
     * defined. The product records are not changed and the list is returned as given. Only
     * JSONException is caught, so other runtime errors reach the caller.
     */
    public ArrayList<ProductRecord> applyOrderDefined(ArrayList<ProductRecord> productList, Integer orderID) {
        try {
            // Writes through its own CartPreferences built on MainActivity.instance, not through
            // the cartStore field.
            CartPreferences cartStore = new CartPreferences(MainActivity.instance);
            ArrayList<LineItem> orderItems = new ArrayList();
            orderItems = this.productStore.getPurchaseOrderItems(orderID);
            if (orderItems.size() > 0) {
                for(int i = 0; i < orderItems.size(); ++i) {
                    for(int j = 0; j < productList.size(); ++j) {
                        if (productList.get(j).getDescription().equals(((LineItem)orderItems.get(i)).getUnit())) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("product_qty", orderItems.get(i).getDiscount());
                            obj.put("product_ShortName", orderItems.get(i).getUnit());
                            obj.put("product_code", orderItems.get(i).getRemark());
                            Log.d("OrderProductDefined", "" + orderItems.get(i).getDescription());
                            obj.put("defined", orderItems.get(i).getDescription());
                            obj.put("product_rate", "0");
                            obj.put("product_amount", "0");
                            obj.put("total_weight", (productList.get(j).getCost().floatValue() * orderItems.get(i).getDiscount()));
                            obj.put("total_volume", (productList.get(j).getRate().floatValue() * orderItems.get(i).getDiscount()));
                            obj.put("unit_of_measurement", orderItems.get(i).getLabel());
                            jsonArray.put(obj);
                            String tmp = jsonArray.toString();
                            Log.d("cartItem", "" + tmp);
                            cartStore.addCartItem(tmp);
                        }
                    }
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return productList;
    }

    /**
     * Like applyOrderAmounts, but matches descriptions ignoring case and surrounding spaces,
     * requires cart sync, and writes an entry for every matching pair instead of stopping at the
     * first line. With isCopy the entry keeps the product's current rate and the amount is
     * recomputed from it; otherwise rate and amount come from the order. Products with no matching
     * line keep their values.
     */
    public ArrayList<ProductRecord> applyOrderItems(ArrayList<ProductRecord> productList, Integer orderID, Boolean isCopy, Boolean isExcelOrder){
        ArrayList<LineItem> orderItems = new ArrayList<>();
        try {
            if(isExcelOrder) {
                orderItems = this.orderStore.getDraftItems(orderID);
            }else {
                orderItems = this.productStore.getOrderItemDetails(orderID);
            }
            Log.d("ab_orderID", "" + orderID);
            if(orderItems.size() > 0){
                if (orderItems.size() > 0) {
                    for(int j = 0; j < orderItems.size(); ++j) {
                        for(int k = 0; k < productList.size(); ++k) {
                            if (this.settings.isCartSyncEnabled() && productList.get(k).getDescription().trim().toLowerCase().equals(orderItems.get(j).getUnit().trim().toLowerCase())) {
                                // Tax lines are found by the product's reference here, not by the
                                // line's remark as in applyOrderAmounts.
                                ArrayList<TaxLine> taxLines = this.orderStore.loadItems(orderID, productList.get(k).getReference());
                                JSONArray jsonArray = new JSONArray();
                                JSONObject obj = new JSONObject();
                                productList.get(k).setDiscount(orderItems.get(j).getDiscount());
                                obj.put("total_volume", productList.get(k).getRate().floatValue() * orderItems.get(j).getDiscount());
                                obj.put("product_qty", orderItems.get(j).getDiscount());
                                obj.put("product_ShortName", orderItems.get(j).getUnit());
                                obj.put("product_code", orderItems.get(j).getRemark());
                                obj.put("unit_of_measurement", orderItems.get(j).getLabel());
                                obj.put("web_id", orderItems.get(j).getCount());

                                for(int i = 0; i < taxLines.size(); ++i) {
                                    if (((TaxLine)taxLines.get(i)).getTaxType().contains("Discount")) {
                                        obj.put("discountType", ((TaxLine)taxLines.get(i)).getCgstText());
                                        obj.put("productDiscount", ((TaxLine)taxLines.get(i)).getRateText());
                                    }
                                }

                                if (!isCopy) {
                                    // A null price is stored as an empty rate, and the product's
                                    // margin is then set to 0 for it.
                                    obj.put("product_rate", orderItems.get(j).getPrice()==null?"":orderItems.get(j).getPrice());
                                    obj.put("default_rate", productList.get(k).getWeight());
                                    obj.put("product_amount", orderItems.get(j).getCategory());
                                    obj.put("product_comm", orderItems.get(j).getTotal());
                                } else {
                                    obj.put("product_rate", productList.get(k).getMargin());
                                    obj.put("default_rate", productList.get(k).getWeight());
                                    // Example: quantity 3 and a current rate of 12.5 give amount
                                    // 37.5.
                                    obj.put("product_amount", String.valueOf(orderItems.get(j).getDiscount() * (double)productList.get(k).getMargin()));
                                    obj.put("product_comm", orderItems.get(j).getTotal());
                                }

                                obj.put("total_weight", productList.get(k).getCost().floatValue() * orderItems.get(j).getDiscount());
                                jsonArray.put(obj);
                                String tmp = jsonArray.toString();
                                // The product's quantity always follows the order; its rate
                                // changes only when not copying.
                                productList.get(k).setVolume(orderItems.get(j).getDiscount().floatValue());
                                if (!isCopy) {
                                    productList.get(k).setMargin(orderItems.get(j).getPrice()==null?0.0f:orderItems.get(j).getPrice().floatValue());
                                }

                                this.cartStore.addCartItem(tmp);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("objShoppingCart", "objShoppingCart" + this.cartStore.loadCartItems());
        return productList;
    }

    /**
     * Rebuilds the temporary cart from the current one: clears it, then adds each entry as its own
     * one-element JSON array string. An entry that fails is skipped and the rest are still copied;
     * an empty cart leaves the temporary cart empty.
     */
    public void resaveCartItems() {
        this.cartStore.clearTempCartItems();
        JSONArray cartItems = this.cartStore.loadCartItems();
        if(cartItems.length() > 0) {
            for(int j = 0; j < cartItems.length(); ++j) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(cartItems.getJSONObject(j));
                    String tmp = jsonArray.toString();
                    this.cartStore.addTempCartItem(tmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies quantity and rate from the first cart entry matching each product's description,
     * using 0 for an empty value. Unlike loadPricesFromCart, products with no entry keep their
     * values and an empty cart changes nothing; one try still covers the loop, so a non-numeric
     * value ends the pass.
     */
    public ArrayList<ProductRecord> applyCartQuantities(ArrayList<ProductRecord> productList){
        try{
            JSONArray cartItems = this.cartStore.loadCartItems();
            if(cartItems.length() > 0){
                for(int j = 0; j < productList.size(); ++j) {
                    String prodName = productList.get(j).getDescription();
                    Boolean isProdInCart = false;
                    for(int i = 0; i < cartItems.length(); ++i) {
                        JSONObject cartItem = cartItems.getJSONObject(i);
                        if (!prodName.equals(cartItem.getString("product_ShortName"))) {
                            continue;
                        }
                        if (!cartItem.getString("product_qty").equals("")) {
                            productList.get(j).setVolume(Float.parseFloat(cartItem.getString("product_qty")));
                        }else{
                            productList.get(j).setVolume(0);
                        }

                        if (!cartItem.getString("product_rate").equals("")) {
                            productList.get(j).setMargin(Float.parseFloat(cartItem.getString("product_rate")));
                        }else{
                            productList.get(j).setMargin(0.0f);
                        }

                        isProdInCart = true;
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Same two-pass grouping as groupProductsByName, but the comparison with the previous name
     * ignores case too, and each distinct name is matched against the customers from
     * getCustomerRefs. Kept names hold their original case, trimmed. Each group is headed by a new
     * record with header set true.
     */
    public ArrayList<TaxDetails> groupCustomersByName(ArrayList<TaxDetails> customers){
        ArrayList<TaxDetails> itemList = new ArrayList();
        ArrayList<String> namesToIndex = new ArrayList();

        for(int i = 0; i < customers.size(); ++i) {
            String category1 = ((TaxDetails)customers.get(i)).getCustomerName().trim().toLowerCase();
            if (i == 0 || !category1.equals(((TaxDetails)customers.get(i - 1)).getCustomerName().trim().toLowerCase()) && !this.containsIgnoreCase(((TaxDetails)customers.get(i)).getCustomerName().trim().toLowerCase(), namesToIndex)) {
                namesToIndex.add(((TaxDetails)customers.get(i)).getCustomerName().trim());
            }
        }

        for(int i = 0; i < namesToIndex.size(); ++i) {
            String category = ((String)namesToIndex.get(i)).trim();
            // getCustomersByName fetches the full customer list again for each distinct name.
            ArrayList<TaxDetails> dbCustomers = this.getCustomersByName(category);
            this.appendGroupedCustomers(itemList, dbCustomers);
        }

        return itemList;
    }

    /**
     * Each list entry is lower-cased and trimmed but str is only lower-cased, so callers pass it
     * trimmed; an empty list gives false.
     */
    private Boolean containsIgnoreCase(String str, ArrayList<String> searchList) {
        Boolean foundString = false;
        for(int i = 0; i < searchList.size(); ++i) {
            if (((String)searchList.get(i)).toLowerCase().trim().equals(str.toLowerCase())) {
                foundString = true;
                break;
            }
        }

        return foundString;
    }

    /**
     * Returns the customers whose trimmed name equals category ignoring case, in the store's
     * order; no match gives an empty list.
     */
    private ArrayList<TaxDetails> getCustomersByName(String category) {
        ArrayList<TaxDetails> currentCustomers = this.customerStore.getCustomerRefs();
        ArrayList<TaxDetails> updatedCustomers = new ArrayList();

        for(int i = 0; i < currentCustomers.size(); ++i) {
            if (((TaxDetails)currentCustomers.get(i)).getCustomerName().trim().toLowerCase().equals(category.trim().toLowerCase())) {
                TaxDetails addCat = new TaxDetails();
                updatedCustomers.add(currentCustomers.get(i));
            }
        }

        return updatedCustomers;
    }

    /**
     * Customer counterpart of appendGroupedProducts: a header record first with header true, then
     * each customer with header false, changed in place.
     */
    private void appendGroupedCustomers(ArrayList<TaxDetails> target, ArrayList<TaxDetails> source) {
        for(int j = 0; j < source.size(); ++j) {
            TaxDetails c;
            if (j == 0) {
                c = (TaxDetails)source.get(j);
                // header row carrying the group's name
                TaxDetails g = new TaxDetails();
                g.setHeader(true);
                g.setCustomerName(c.getCustomerName());
                target.add(g);
            } else {
                c = (TaxDetails)source.get(j);
            }

            c.setHeader(false);
            target.add(c);
        }

    }

    /**
     * Sets each product's quantity from the first cart entry whose name and code match its
     * description and reference, ignoring case; an empty or 0 quantity becomes 0. Products with no
     * match keep their quantity, and rates are not touched.
     */
    public ArrayList<ProductRecord> restoreQuantities(ArrayList<ProductRecord> newProductList){
        for(int k = 0; k < newProductList.size(); ++k) {
            String name = newProductList.get(k).getDescription();
            String code = newProductList.get(k).getReference();
            // The cart is loaded again for each product.
            JSONArray cartItems = this.cartStore.loadCartItems();
            for(int j = 0; j < cartItems.length(); ++j) {
                // Errors are caught per entry, so an entry missing a key or holding a non-numeric
                // quantity is skipped and the search moves on to the next entry.
                try {
                    JSONObject cartItem = cartItems.getJSONObject(j);
                    String itemName = cartItem.getString("product_ShortName");
                    String itemQty = cartItem.getString("product_qty");
                    String itemRate = cartItem.getString("product_rate");
                    String itemCode = cartItem.getString("product_code");
                    if (name.equalsIgnoreCase(itemName) && code.equalsIgnoreCase(itemCode)) {
                        if (itemQty != null && !itemQty.equals("") && !itemQty.equals("0")) {
                            newProductList.get(k).setVolume(Float.parseFloat(itemQty));
                        } else {
                            newProductList.get(k).setVolume(0);
                        }
                        break;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        return newProductList;
    }
}
