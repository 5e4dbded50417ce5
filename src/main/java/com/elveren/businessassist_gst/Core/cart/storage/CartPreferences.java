/*
 * Keeps a shopping cart as a JSON array string in the private "Cart" SharedPreferences, under two
 * keys: cart_item holds the main cart and cart_items a temporary one. Items are JSON objects
 * matched by product_ShortName, and adding merges with the main cart, so an item with a known
 * short name overwrites the stored one instead of being added again. The total getters reload
 * cart_item, sum values taken from each item and format the sum with a US-locale formatter. Every
 * put or remove goes through the one editor made in the constructor and is committed straight
 * after.
 */
package com.elveren.businessassist_gst.Core.cart.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;

public class CartPreferences {
    public SharedPreferences.Editor editor;
    Context context;
    SharedPreferences prefs;
    /**
     * Scratch state shared between calls: cartJson holds the last string read by getCartItems or
     * loadCartItems, and the product fields hold the values updateCartItem took from the last
     * given item.
     */
    String cartJson,productShortName,productQty,productRate,productAmount,totalWeight,
            totalVolume,unitOfMeasurement,productComment;

    /**
     * Set by updateCartItem and read right after it by mergeItems; true means no stored item
     * matched the given short name, so the given items are appended.
     */
    boolean isNewItem = true;

    public CartPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("Cart", Context.MODE_PRIVATE);
        // One editor serves the object's whole lifetime; because each method commits right after
        // its own put or remove, no change is left pending for a later call's commit.
        this.editor = prefs.edit();
    }

    // Merges the given items into the stored cart: an item already in the cart is updated,
    // otherwise the given items are appended.
    private String mergeItems(String cartItem) {
        JSONArray cartItemArray = loadCartItems();
        JSONArray cartItemsArray = new JSONArray();
        JSONArray newArray = new JSONArray();

        // With an empty stored cart the given string is returned unchanged, so the first add
        // stores exactly what the caller passed.
        if (cartItemArray.length() != 0) {

            for (int i = 0; i < cartItemArray.length(); i++) {
                try {
                    JSONObject jObj = cartItemArray.getJSONObject(i);
                    Log.d("jsonObject", jObj + "");
                    newArray.put(i, jObj);
                    Log.d("cartItemArray", newArray + "");
                    // The given string is parsed again on each pass; if it is not a JSON array the
                    // exception is logged and cartItemsArray stays empty, so nothing from it is
                    // appended.
                    cartItemsArray = new JSONArray(cartItem);

                } catch (JSONException e) {
                    Log.d("JSONException", e + "");

                }
            }
            // Example: stored [A, B] and given [B2], where B2 has B's short name, overwrites B's
            // fields in place and leaves isNewItem false; given [C] with a new short name leaves
            // isNewItem true, and the block below appends C, giving [A, B, C].
            JSONArray mergedArray = updateCartItem(newArray, cartItemsArray);


            // Only the last given item was matched, so a match keeps every given item out, while
            // no match appends all of them, even ones whose short names are already stored.
            if (isNewItem) {
                try {
                    for (int i = 0; i < cartItemsArray.length(); i++) {
                        mergedArray.put(cartItemsArray.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    Log.d("JSONException", e + "");

                }

            }

            cartItem = mergedArray.toString();
        }
        return cartItem;

    }

    /**
     * Reads the temporary cart under cart_items; an absent key or a string that is not a JSON
     * array gives an empty array, never null.
     */
    public JSONArray getCartItems() {

        JSONArray jsonArray = new JSONArray();
        if (prefs.contains("cart_items")) {

            cartJson = prefs.getString("cart_items", null);
            Log.d("stringcartItem",cartJson+"");

            try {
                jsonArray = new JSONArray(cartJson);
            }catch (JSONException e){
                Log.d("JSONException2344",e+"");
            }

            Log.d("jsonArray",jsonArray+"");
        }

        return jsonArray;

    }

    /**
     * Builds a new array holding every element except the one at int_pos and leaves the passed
     * array as it was; an index outside the array returns a plain copy. Example: [A, B, C] with 1
     * gives [A, C].
     */
    public JSONArray removeItemAt(Integer int_pos,JSONArray arr) {

        JSONArray result = new JSONArray();

        int len = arr.length();
        if(arr != null){
            for(int i=0;i<len;i++){
                if(i != int_pos){
                    try {
                        result.put(arr.get(i));
                    }catch (JSONException e){
                        Log.d("JSONException",""+e);

                    }

                }
            }
        }

        return result;

    }

    // Copies the values of the last item in newArray onto the matching item of oldArray;
    // isNewItem tells whether no match was found.
    public JSONArray updateCartItem(JSONArray oldArray, JSONArray newArray) {
        // Each pass overwrites the same fields, so only the last item's values remain after the
        // loop; an item missing a key is logged, and the fields it did not reach keep their
        // earlier values.
        for (int i = 0; i < newArray.length(); i++) {

            try {
                JSONObject jsnObj = newArray.getJSONObject(i);
                productShortName = jsnObj.getString("product_ShortName");
                productQty = jsnObj.getString("product_qty");
                productRate = jsnObj.getString("product_rate");
                productAmount = jsnObj.getString("product_amount");
                totalWeight = jsnObj.getString("total_weight");
                totalVolume = jsnObj.getString("total_volume");
                unitOfMeasurement = jsnObj.getString("unit_of_measurement");
                productComment = jsnObj.getString("product_comm");


            } catch (JSONException e) {
                Log.d("JSONException",""+e);
            }

        }

        try {
            // The short name must match exactly, and the loop stops at the first match, so at most
            // one stored item is updated; its product_ShortName and any keys not listed here, such
            // as defined, are kept, and the copied values are stored as strings.
            for (int i = 0; i < oldArray.length(); i++) {

                JSONObject cartObjItem = oldArray.getJSONObject(i);
                String cartShortCode = cartObjItem.getString("product_ShortName");
                if (cartShortCode.equals(productShortName)) {
                    cartObjItem.put("product_qty",productQty);
                    cartObjItem.put("product_rate", productRate);
                    cartObjItem.put("total_weight", totalWeight);
                    cartObjItem.put("product_amount", productAmount);
                    cartObjItem.put("total_volume", totalVolume);
                    cartObjItem.put("unit_of_measurement", unitOfMeasurement);
                    cartObjItem.put("product_comm", productComment);

                    isNewItem = false;
                    break;

                } else {
                    // Reset on every miss, so a match from an earlier call cannot leave it false;
                    // an empty oldArray skips the loop and leaves the previous value.
                    isNewItem = true;
                }

            }
        } catch (JSONException e) {
            Log.d("JSONException",""+e);
        }
        // The objects in oldArray are changed in place, and the same array is returned.
        return oldArray;

    }

    /**
     * Merges into the main cart and writes the result back under cart_item.
     */
    public void addCartItem(String cartItem) {
        String array = mergeItems(cartItem);

        Log.d("addCartItem",""+array);
        editor.putString("cart_item", array);
        editor.commit();
    }

    /**
     * Merges against the main cart read from cart_item, not against cart_items, then writes the
     * merged result under cart_items; the stored cart_item string is not changed, since the merge
     * works on a freshly parsed copy.
     */
    public void addTempCartItem(String cartItem) {
        String array = mergeItems(cartItem);

        Log.d("addCartItemTemp",""+array);
        editor.putString("cart_items", array);
        editor.commit();
    }

    /**
     * Sets defined on every stored item whose short name matches, not only the first, and rewrites
     * cart_item even when nothing matched; a stored item without product_ShortName throws, and
     * then nothing is written.
     */
    public void setItemDefined(String cartItemShortCode,String defined){
        JSONObject cartObjItem = new JSONObject();

        try {
            JSONArray jsonArray = loadCartItems();
            JSONObject jObj;
            for (int i = 0; i < jsonArray.length(); i++) {

                jObj = jsonArray.getJSONObject(i);
                String cartShortCode = jObj.getString("product_ShortName");
                if (cartShortCode.equals(cartItemShortCode)) {

                    jObj.put("defined", defined);
                }
            }

            String newarray = jsonArray.toString();

            editor.putString("cart_item", newarray);
            editor.commit();
        } catch (JSONException e) {
            Log.d("JSONException",""+e);
        }
    }

    /**
     * Parses the main cart under cart_item the same way getCartItems parses cart_items;
     * getCartCount and every total getter read the cart through here.
     */
    public JSONArray loadCartItems() {

        JSONArray jsonArray = new JSONArray();
        if (prefs.contains("cart_item")) {

            cartJson = prefs.getString("cart_item", null);
            Log.d("stringcartItem",cartJson+"");

            try {
                jsonArray = new JSONArray(cartJson);
            }catch (JSONException e){
                Log.d("JSONException2344",e+"");
            }

            Log.d("jsonArray",jsonArray+"");
        }

        return jsonArray;

    }

    /**
     * Removes the matching item by rebuilding the array without its index, then rewrites
     * cart_item; with an empty cart nothing is written.
     */
    public void removeCartItem(String cartItemShortCode) {

        JSONObject cartObjItem;
        JSONArray updatedCartItemArray = new JSONArray();

        try {
            JSONArray jsonArray =loadCartItems();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    cartObjItem = jsonArray.getJSONObject(i);
                    String cartShortCode = cartObjItem.getString("product_ShortName");
                    if (cartShortCode.equals(cartItemShortCode)) {
                        int int_pos=i;
                        jsonArray = removeItemAt(int_pos,jsonArray);
                        Log.d("updatedCartItemArray",""+updatedCartItemArray);
                    }
                    }
                    String newarray = jsonArray.toString();

                editor.putString("cart_item", newarray);
                editor.commit();
                    }

        } catch (JSONException e) {
            Log.d("JSONException",""+e);
        }
    }

    public Integer getCartCount() {
        JSONArray cartItemArray = loadCartItems();
        int count;
        // loadCartItems never returns null, so the count is the array length, 0 for an absent or
        // unreadable cart.
        if(cartItemArray!=null){
            count = cartItemArray.length();
        }else{
            count = 0;
        }

            Log.d("cartCount",count+"");

        return count;
    }

    /**
     * Works on the given LineItem list, not on the stored cart, summing count times rate per line.
     * Example: counts 2 and 3 at rates 10.5 and 1000 give 21 + 3000 = 3021, formatted "3,021" and
     * returned as "3021"; an empty list returns "0".
     */
    public String calculateTotalAmount(ArrayList<LineItem> mLineItemList) {
        Double productAmount;

        Double totalAmount,totalQty,totalRate;
        totalAmount=0.0;
        for (int i=0;i<mLineItemList.size();i++){
            totalQty = (double) mLineItemList.get(i).getCount();
            totalRate = mLineItemList.get(i).getRate();
            productAmount = totalQty*totalRate;
            totalAmount+=productAmount;
        }

        // The US-locale DecimalFormat groups with commas and uses a decimal point, so stripping
        // commas leaves a plain number string on any phone.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.setDecimalSeparatorAlwaysShown(false);
        // This formatter keeps at most three decimals, so a sum of 0.1 and 0.2 prints as "0.3",
        // not 0.30000000000000004.
        String result = formatter.format(totalAmount);
        if (result.contains(",")) {
            String value = result.replace(",", "");
            return value;
        }


        return result;
    }

    /**
     * Sums the line counts of the given list and formats them the same way; counts 1200 and 34
     * give "1,234", returned as "1234", and an empty list gives "0".
     */
    public String calculateTotalQuantity(ArrayList<LineItem> mLineItemList) {
        Double totalQty;

        Double totalCount=0.0;
        for (int i=0;i<mLineItemList.size();i++){
            totalQty = (double) mLineItemList.get(i).getCount();
            totalCount+=totalQty;
        }

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.setDecimalSeparatorAlwaysShown(false);
        String result = formatter.format(totalCount);
        if (result.contains(",")) {
            String value = result.replace(",", "");
            return value;
        }


        return result;
    }

    /**
     * Removes every key in the Cart preferences, including both carts, product_count and
     * purchase_template.
     */
    public void clearAll() {
        editor.clear();
        editor.commit();
    }

    /**
     * Stored under product_count, which no getter in this class reads; clearProductCount removes
     * it.
     */
    public void setProductCount(String count){
        editor.putString("product_count", count);
        editor.commit();
    }

    /**
     * Drops only the temporary cart under cart_items; the main cart under cart_item stays.
     */
    public void clearTempCartItems() {
        editor.remove("cart_items");
        editor.commit();
    }

    public void setPurchaseTemplate(String templatePurchase) {
        editor.putString("purchase_template", templatePurchase);
        editor.commit();
    }

    /**
     * Drops the main cart; afterwards getCartCount returns 0 and the total getters return "" until
     * items are added again.
     */
    public void clearCartItems() {
        editor.remove("cart_item");
        editor.commit();
    }

    /**
     * Each item's total_weight is read with getDouble, which also accepts the numeric strings
     * updateCartItem writes; an item whose value is missing or not a number is logged and skipped
     * while the sum goes on. Returns "" when no item was summed.
     */
    public String getTotalWeight() {
        Double totalWeight = 0.0;
        Double productWeight=0.0;
        String WeightVal="";
        JSONArray cartItemArray = loadCartItems();

        if(cartItemArray.length()>0){
            for (int i = 0; i < cartItemArray.length(); i++) {
                try {
                    JSONObject jsnObj = cartItemArray.getJSONObject(i);
                    productWeight = jsnObj.getDouble("total_weight");
                    totalWeight += productWeight;
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.setDecimalSeparatorAlwaysShown(false);
                    // Formatting after each item keeps WeightVal equal to the sum of the items
                    // read so far. Example: 1200.5 then 300 give "1,500.5", which the step below
                    // turns into "1500.5".
                    String result = formatter.format(totalWeight);
                    WeightVal = result;

                } catch (JSONException e) {
                    Log.d("JSONException",e.getMessage()+"");
                }

            }
        }
        if(WeightVal!=null){
            if (WeightVal.contains(",")) {
                String value = WeightVal.replace(",", "");
                WeightVal = value;
            }
        }

        Log.d("totalWeight",""+WeightVal);
        return WeightVal;
    }

    /**
     * Uses the same method as getTotalWeight, over total_volume: a failing item is skipped, commas
     * are stripped, and an empty cart gives "".
     */
    public String getTotalVolume() {
        Double totalVolume = 0.0;
        Double productVolume=0.0;
        String volumeVal="";
        JSONArray cartItemArray = loadCartItems();

        if(cartItemArray.length()>0){
            for (int i = 0; i < cartItemArray.length(); i++) {
                try {
                    JSONObject jsnObj = cartItemArray.getJSONObject(i);
                    productVolume = jsnObj.getDouble("total_volume");
                    totalVolume += productVolume;
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.setDecimalSeparatorAlwaysShown(false);
                    String result = formatter.format(totalVolume);
                    volumeVal = result;
                } catch (JSONException e) {
                    Log.d("JSONException",e.getMessage()+"");
                }

            }
        }
        if(volumeVal!=null){
            if (volumeVal.contains(",")) {
                String value = volumeVal.replace(",", "");
                volumeVal = value;
            }
        }

        Log.d("finalVolume",""+volumeVal);
        return volumeVal;
    }

    /**
     * Grouping commas are removed, as in calculateTotalAmount, so 1234.5 returns "1234.5" and
     * orders store a number. The first item that fails stops the sum at the items read so far.
     */
    public String getTotalAmount() {
        Double totalAmount=0.0;
        String amount="";
        Double tempAmount=0.0;
        JSONArray cartItemArray = loadCartItems();

        try {
            if(cartItemArray.length()>0){
                for (int i = 0; i < cartItemArray.length(); i++) {
                    JSONObject jsnObj = cartItemArray.getJSONObject(i);
                    tempAmount = jsnObj.getDouble("product_amount");
                    totalAmount  += tempAmount;
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.setDecimalSeparatorAlwaysShown(false);
                    String result = formatter.format(totalAmount);
                    amount = result.replace(",", "");
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Log.d("Message",""+ex.getMessage());
        }

        Log.d("amount",""+amount);
        return amount;
    }

    /**
     * Returns "" for an empty cart and otherwise the discount sum with grouping commas stripped. A
     * missing productDiscount counts as 0 and skips the product_qty read; any other failure stops
     * the loop, keeping the sum of the items finished before it.
     */
    public String getTotalDiscount() {
        Double productDiscount,totalDiscount=0.0;
        String tempDiscount = "";
        Double tempAmount;
        JSONArray cartItemArray = loadCartItems();

        try {
            if(cartItemArray.length()>0){

                for (int i = 0; i < cartItemArray.length(); i++) {
                    productDiscount = 0.0;
                    tempAmount = 0.0;
                    JSONObject jsnObj = cartItemArray.getJSONObject(i);
                    String discountType = "";
                    if(jsnObj.has("productDiscount")){
                    productDiscount = jsnObj.getDouble("productDiscount");
                    }
                    Double product_amount = jsnObj.getDouble("product_amount");

                    if(jsnObj.has("discountType")){
                        discountType = jsnObj.getString("discountType");
                    }

                    // Any type other than "Percent" is a flat discount per unit
                    if(discountType!=null&&!discountType.equals("")&&discountType.equals("Percent")){
                        if(productDiscount!=null){
                            if(!productDiscount.equals(0.0)&&!productDiscount.equals(0)){
                                // Example: product_amount 200 with productDiscount 10 gives 200 *
                                // 10 / 100 = 20.
                                tempAmount = product_amount*(productDiscount/100);
                            }
                        }
                    }else{
                        if(productDiscount!=null){
                            if(!productDiscount.equals(0.0)&&!productDiscount.equals(0)){
                                double quantity = jsnObj.getDouble("product_qty");
                                // Example: productDiscount 5 on product_qty 3 gives 15, whatever
                                // product_amount is.
                                tempAmount = productDiscount*quantity;
                            }
                        }
                    }

                    totalDiscount  += tempAmount;
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.setDecimalSeparatorAlwaysShown(false);
                    tempDiscount = formatter.format(totalDiscount).replace(",", "");
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Log.d("Message",""+ex.getMessage());
        }

        Log.d("amount",""+totalDiscount);
        return tempDiscount;
    }


    /**
     * Sums product_comm as numbers, skipping items whose value is an empty string; a missing key
     * or a value that is not a number throws and stops the sum at the items before it. Grouping
     * commas are kept here, so 1000 and 234 give "1,234", and "" means nothing was summed.
     */
    public String getTotalComments() {
        Double totalAmount=0.0;
        String amount="";
        Double tempAmount=0.0;
        JSONArray cartItemArray = loadCartItems();

        try {
            if(cartItemArray.length()>0){
                for (int i = 0; i < cartItemArray.length(); i++) {
                    JSONObject jsnObj = cartItemArray.getJSONObject(i);
                    Log.d("cartObjValue",""+jsnObj);
                    String str = jsnObj.getString("product_comm");
                    Log.d("amtount",""+str);
                    if(str!=null&&!str.equals("")) {
                        tempAmount = Double.valueOf(jsnObj.getString("product_comm"));
                        totalAmount += tempAmount;
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        formatter.setDecimalSeparatorAlwaysShown(false);
                        String result = formatter.format(totalAmount);
                        amount = result;
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Log.d("Message",""+ex.getMessage());
        }

        Log.d("amount",""+amount);
        return amount;
    }

    /**
     * An empty cart skips the loop and returns "". Grouping commas are kept, so a total of 1500
     * returns "1,500", and a failing item stops the sum at the items before it.
     */
    public String getTotalQuantity() {
        Double totalAmount=0.0;
        JSONArray cartItemArray = loadCartItems();
        String amount = "";
        try {
            for (int i = 0; i < cartItemArray.length(); i++) {
                JSONObject jsnObj = cartItemArray.getJSONObject(i);
                Double tempAmount = jsnObj.getDouble("product_qty");
                totalAmount += tempAmount;
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                formatter.setDecimalSeparatorAlwaysShown(false);
                String result = formatter.format(totalAmount);
                amount = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ErrorMessage", e.getMessage() + "");
        }
        return amount;
    }

    public void clearProductCount() {
        editor.remove("product_count");
        editor.commit();
    }

    /**
     * The cart's discount as the order records it: the same sum as getTotalDiscount, "" for an
     * empty cart.
     */
    public String getDiscount() {
        return getTotalDiscount();
    }

    /**
     * Returns "" when the key is absent; no cart item carries a shipping charge of its own.
     */
    public String getShippingCharge() {
        return prefs.getString("shipping_charge", "");
    }

    /**
     * Returns "" when the key is absent; no cart item carries a tax amount of its own.
     */
    public String getTaxAmount() {
        return prefs.getString("tax_amount", "");
    }

    /**
     * Returns "" when no template has been set; if the key is present, the stored string is
     * returned.
     */
    public String getPurchaseTemplate() {
        String purchaseTemplate = "";
        if (prefs.contains("purchase_template")) {

            purchaseTemplate = prefs.getString("purchase_template", null);

        }

        return purchaseTemplate;
    }

    public void clearPurchaseTemplate() {
        editor.remove("purchase_template");
        editor.commit();
    }
}
