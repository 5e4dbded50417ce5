package com.elveren.businessassist_gst.Core.session.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores permission and capability lists as JSON array strings in the private "Permission"
 * preferences file.
 */
public class PermissionPrefs {
    public SharedPreferences.Editor editor;
    SharedPreferences prefs;
    String lastValue;
    private final Context context;

    private boolean appendPending = true;

    String currentProduct;

    public PermissionPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("Permission", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The "Product" of each item in newItems is compared with the stored items, and each item
     * whose product is not stored yet (or that has none, like the {"Module","Capability"} rows
     * CartRepository saves) is appended to existingItems; appendPending ends false.
     */
    private JSONArray mergeByProduct(JSONArray existingItems, JSONArray newItems) {
        int storedCount = existingItems.length();
        for (int i = 0; i < newItems.length(); i++) {
            try {
                JSONObject jsonObject = newItems.getJSONObject(i);
                currentProduct = jsonObject.optString("Product", null);
                appendPending = true;

                // appendPending becomes false when some stored item has that product.
                for (int j = 0; j < storedCount; j++) {
                    JSONObject existingItem = existingItems.getJSONObject(j);
                    if (existingItem.optString("Product").equals(currentProduct)) {
                        existingItem.put("Product", currentProduct);
                        appendPending = false;
                        break;
                    }
                }
                if (appendPending) {
                    existingItems.put(jsonObject);
                }
            } catch (JSONException ex) {
                Log.d("JSONException", "" + ex);
            }
        }
        appendPending = false;
        return existingItems;
    }


    /**
     * Merges the incoming JSON array text with the stored "permission" array. If nothing is stored
     * yet, the input is returned as is.
     */
    private String mergeJson(String shoppingCart) {
        JSONArray jsonArray2 = getPermissionItems();

        JSONArray newSettings = new JSONArray();
        JSONArray cartItemArray = new JSONArray();

        if (jsonArray2.length() != 0) {
            JSONObject jsonObject = null;

            for (int i = 0; i < jsonArray2.length(); i++) {
                try {
                    jsonObject = jsonArray2.getJSONObject(i);
                    Log.d("jsonObject", "" + jsonObject);
                    cartItemArray.put(i, jsonObject);
                    Log.d("cartItemArray", "" + cartItemArray);
                    // Parsing happens inside the loop, so a malformed input only logs and leaves
                    // newSettings empty, which appends nothing.
                    newSettings = new JSONArray(shoppingCart);
                } catch (JSONException ex) {
                    Log.d("JSONException", "" + ex);
                }
            }


            cartItemArray = mergeByProduct(cartItemArray, newSettings);

            // mergeByProduct has already appended each new item whose product is not stored; for
            // example, stored [A] and new [A,B] gives [A,B], while new [A] keeps [A].
            if (appendPending) {
                try {
                    for (int i = 0; i < newSettings.length(); i++) {
                        JSONObject newItem = newSettings.getJSONObject(i);
                        cartItemArray.put(newItem);
                    }
                } catch (JSONException ex) {
                    Log.d("JSONException", "" + ex);
                }
            }
            return cartItemArray.toString();
        }
        return shoppingCart;
    }

    /**
     * Removes every key in the preferences file, both "permission" and "allCapabilities".
     */
    public void clear() {
        // A fresh editor is taken here, while the save methods reuse the one made in the
        // constructor.
        editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * The stored "permission" array only grows through this path; items whose product already
     * exists are not replaced.
     */
    public void savePermission(String shoppingCart) {
        shoppingCart = mergeJson(shoppingCart);

        Log.d("addCartItem", "" + shoppingCart);
        editor.putString("permission", shoppingCart);
        editor.commit();

    }

    /**
     * Returns an empty array when nothing is stored or the stored text does not parse.
     */
    public JSONArray getAllCapabilities() {
        JSONArray jsonArray = new JSONArray();

        if (prefs.contains("allCapabilities")) {
            lastValue = prefs.getString("allCapabilities", null);

            Log.d("stringcartItem", "" + lastValue);

            try {
                jsonArray = new JSONArray(lastValue);

            } catch (JSONException ex) {
                Log.d("JSONException2344", "" + ex);
            }
            Log.d("jsonArray", "" + jsonArray);
        }

        return jsonArray;
    }

    /**
     * The capabilities of the login replace any stored ones; nothing is merged into them.
     */
    public void saveAllCapabilities(String allCapabilities) {
        Log.d("addCartItem", "" + allCapabilities);
        editor.putString("allCapabilities", allCapabilities);
        editor.commit();
    }

    public JSONArray getPermission() {
        JSONArray jsonArray = new JSONArray();

        if (prefs.contains("permission")) {
            lastValue = prefs.getString("permission", null);

            Log.d("stringcartItem", "" + lastValue);

            try {
                jsonArray = new JSONArray(lastValue);

            } catch (JSONException ex) {
                Log.d("JSONException2344", "" + ex);
            }
            Log.d("jsonArray", "" + jsonArray);
        }

        return jsonArray;
    }

    public JSONArray getPermissionItems() {
        JSONArray jsonArray = new JSONArray();

        if (prefs.contains("permission")) {
            lastValue = prefs.getString("permission", null);
            Log.d("cartItem", "" + lastValue);

            try {
                jsonArray = new JSONArray(lastValue);

            } catch (JSONException ex) {
                Log.d("JsonException", "" + ex);
            }
            Log.d("jsonArray", "" + jsonArray);
        }

        return jsonArray;
    }


}
