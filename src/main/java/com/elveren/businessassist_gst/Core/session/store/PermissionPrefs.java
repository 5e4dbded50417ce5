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
     * Only the "Product" of the last item in newItems is compared, and existingItems is returned
     * unchanged; the result is the appendPending flag, which mergeJson reads afterwards.
     */
    private JSONArray mergeByProduct(JSONArray existingItems, JSONArray newItems) {
        for (int i = 0; i < newItems.length(); i++) {
            try {
                JSONObject jsonObject = newItems.getJSONObject(i);
                currentProduct = jsonObject.getString("Product");
            } catch (JSONException ex) {
                Log.d("JSONException", "" + ex);
            }
        }

        try {

            // appendPending ends false only when some existing item has that product; an empty
            // existingItems leaves the flag at its previous value.
            for (int i = 0; i < existingItems.length(); i++) {
                JSONObject existingItem = existingItems.getJSONObject(i);
                if (existingItem.getString("Product").equals(currentProduct)) {
                    existingItem.put("Product", currentProduct);
                    appendPending = false;
                    break;
                } else {
                    appendPending = true;
                }
            }

        } catch (JSONException ex) {
            Log.d("JSONException", "" + ex);
        }
        return existingItems;
    }


    /**
     * Merges the incoming JSON array text with the stored "permission" array, even when called to
     * save "allCapabilities". If nothing is stored yet, the input is returned as is.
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

            // All new items are appended together or none at all; for example, stored [A] and new
            // [B] gives [A,B], while new [A] keeps [A].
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
     * The merge is done against the stored "permission" list, not the stored capabilities, so
     * earlier capabilities are replaced unless they match that list.
     */
    public void saveAllCapabilities(String allCapabilities) {
        allCapabilities = mergeJson(allCapabilities);

        Log.d("addCartItem", "" + lastValue);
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
