/*
 * A registry is made with a context and the permission names to check. Each addListener call keeps
 * the listener and at once hands it the subset of those names found among the saved capabilities.
 * The saved capabilities are read again from PermissionPrefs on every delivery, so a listener sees
 * what is stored at the moment it registers.
 */
package com.elveren.businessassist_gst.Core.Util;

import android.content.Context;
import android.util.Log;

import com.elveren.businessassist_gst.Core.session.store.PermissionPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the capabilities saved at login (PermissionPrefs "allCapabilities": objects whose values
 * are comma-joined capability names) and tells each listener which of the asked-for permission
 * names are among them.
 */
public class PermissionRegistry {

    private Context context;
    private ArrayList<String> permissions;
    private ArrayList<PermissionListener> listeners = new ArrayList<PermissionListener>();

    public PermissionRegistry(Context context, ArrayList<String> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    /**
     * The listener is told at once with the permissions currently held.
     */
    public void addListener(PermissionListener listener) {
        listeners.add(listener);
        listener.onPermissionsChanged(getGrantedPermissions());
    }

    /**
     * Collects every held capability name by splitting each value of each saved object on commas
     * and trimming it, then keeps, in the caller's order, each asked-for name whose trimmed form
     * is held; e.g. a value "orders.view, orders.edit" with asked names ["orders.edit",
     * "stock.edit"] gives ["orders.edit"].
     */
    private ArrayList<String> getGrantedPermissions() {
        ArrayList<String> held = new ArrayList<String>();
        JSONArray capabilities = new PermissionPrefs(context).getAllCapabilities();
        for (int i = 0; i < capabilities.length(); i++) {
            try {
                JSONObject group = capabilities.getJSONObject(i);
                Iterator<String> keys = group.keys();
                while (keys.hasNext()) {
                    for (String name : group.getString(keys.next()).split(",")) {
                        // Empty pieces, as from ",," or a trailing comma, are skipped.
                        if (!name.trim().equals("")) {
                            held.add(name.trim());
                        }
                    }
                }
            } catch (JSONException ex) {
                // A malformed element is logged and skipped; the groups after it are still read.
                Log.d("JSONException", "" + ex);
            }
        }
        ArrayList<String> granted = new ArrayList<String>();
        for (String permission : permissions) {
            // Matching is exact and case-sensitive. The asked name is added as given, untrimmed,
            // and a name asked for twice is added twice.
            if (held.contains(permission.trim())) {
                granted.add(permission);
            }
        }
        return granted;
    }
}
