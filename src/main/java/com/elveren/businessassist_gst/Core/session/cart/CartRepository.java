/*
 * Supplies the user's capability list as JSON, cached in PermissionPrefs, and forwards user detail
 * queries to UserDetailRepository. A non-empty cached array is returned directly. Otherwise
 * capabilities are read through CapabilityReader, each is written to the prefs, and the prefs are
 * read back as the result.
 */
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

public class CartRepository {
    private final Context context;
    private PermissionPrefs session;
    private UserDetailRepository store;


    public CartRepository(Context context) {
        this.context = context;

        session = new PermissionPrefs(context);
        store = new UserDetailRepository(context);
    }

    public JSONArray getCapabilityJson() {
        // An empty array means nothing has been cached yet and triggers the load; a hit calls
        // getPermission a second time to return it.
        if (session.getPermission().length() > 0) {
            JSONArray capabilities = session.getPermission();
            Log.d("userCapSession", "" + capabilities);
            return capabilities;
        } else {
            // load the capabilities and store each one in the session
            ArrayList<Capability> capabilities = new ArrayList<>();
            CapabilityReader reader = new CapabilityReader(context);
            capabilities = reader.getCapabilities();

            // Each pass builds a new one-element array, e.g. [{"Module":"m","Capability":"c"}],
            // and saves its string, so what the prefs hold afterwards depends on how
            // savePermission treats repeated saves.
            for (int i = 0; i < capabilities.size(); i++) {
                PermissionPrefs sessionManager = new PermissionPrefs(context);
                JSONArray localCapabilityArray = new JSONArray();
                JSONObject capabilityObject = new JSONObject();
                try {
                    capabilityObject.put("Module", capabilities.get(i).getModule());
                    capabilityObject.put("Capability", capabilities.get(i).getCapability());

                    localCapabilityArray.put(capabilityObject);
                    String capabilityItem = localCapabilityArray.toString();
                    Log.d("cartItem", "" + capabilityItem);

                    // save in session
                    session.savePermission(capabilityItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Read back from the prefs rather than built locally, so the caller gets exactly what
            // a later cache hit would return.
            JSONArray capabilityArray = session.getPermission();
            return capabilityArray;
        }
    }

    public int countUserDetails() {
        // Both user queries go straight to UserDetailRepository; no caching applies to them.
        return store.countUserDetails();
    }

    public User getUserDetail() {
        return store.getUserDetail();
    }

}
