package com.elveren.businessassist_gst.Core.session.cart;

import android.content.Context;
import android.util.Log;

import com.elveren.businessassist_gst.Core.session.cart.item.Capability;
import com.elveren.businessassist_gst.Core.session.cart.item.User;
import com.elveren.businessassist_gst.Core.session.store.PermissionPrefs;
import com.elveren.businessassist_gst.Core.session.store.UserDetailRepository;
import com.elveren.businessassist_gst.Core.session.store.loader.CapabilityReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the capability list from the session, filling the session from the local capability table
 * the first time. Also exposes count and summary reads from the user detail store.
 */
public class CartRepository {
    private final Context context;
    private PermissionPrefs session;
    private UserDetailRepository store;


    public CartRepository(Context context) {
        this.context = context;

        session = new PermissionPrefs(context);
        store = new UserDetailRepository(context);
    }

    /**
     * Returns the cached capability array when the session holds at least one entry. Otherwise
     * each capability row is written to the session one at a time, then the session array is
     * re-read and returned.
     */
    public JSONArray getCartJson() {
        if (session.getPermission().length() > 0) {
            JSONArray cartItems = session.getPermission();
            Log.d("userCapSession", "" + cartItems);
            return cartItems;
        } else {
            // load the capabilities and store each one in the session
            ArrayList<Capability> cartItems = new ArrayList<>();
            CapabilityReader reader = new CapabilityReader(context);
            cartItems = reader.getCapabilities();

            for (int i = 0; i < cartItems.size(); i++) {
                PermissionPrefs sessionManager = new PermissionPrefs(context);
                // A fresh one-element array is built for every row, so each save call receives a
                // single {"Module","Capability"} object as a JSON string.
                JSONArray localCartArray = new JSONArray();
                JSONObject cartObject = new JSONObject();
                try {
                    cartObject.put("Module", cartItems.get(i).getModule());
                    cartObject.put("Capability", cartItems.get(i).getCapability());

                    localCartArray.put(cartObject);
                    String cartItem = localCartArray.toString();
                    Log.d("cartItem", "" + cartItem);

                    // save in session
                    session.savePermission(cartItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result depends on how savePermission combines the successive single-item saves.
            // If no rows were loaded, this returns whatever the session holds.
            JSONArray cartArray = session.getPermission();
            return cartArray;
        }
    }

    public int getCartCount() {
        return store.countUserDetails();
    }

    public User getCartSession() {
        return store.getUserDetail();
    }

}
