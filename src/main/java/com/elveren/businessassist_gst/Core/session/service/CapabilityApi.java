/*
 * Passes each call to a single CartRepository created in the constructor and returns its result
 * unchanged.
 */
package com.elveren.businessassist_gst.Core.session.service;

import android.content.Context;

import com.elveren.businessassist_gst.Core.session.cart.CartRepository;
import com.elveren.businessassist_gst.Core.session.cart.item.User;

import org.json.JSONArray;

public class CapabilityApi {
    private final Context context;
    private CartRepository manager;


    public CapabilityApi(Context context) {
        this.context = context;

        manager = new CartRepository(context);
    }

    /**
     * The first call may load through CapabilityReader and fill PermissionPrefs; later calls get
     * the cached array.
     */
    public JSONArray getCapabilityJson() {
        return manager.getCapabilityJson();
    }

    public int countUserDetails() {
        return manager.countUserDetails();
    }

    public User getUserDetail() {
        return manager.getUserDetail();
    }

}
