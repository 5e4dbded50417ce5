/*
 * Returns the stored user sessions. It reads them from the local osc_session table only when the
 * isDataBringFromWeb resource flag is false, and otherwise returns an empty list without touching
 * the database.
 */
package com.elveren.businessassist_gst.Core.UserManagement.Data;

import android.content.Context;

import com.elveren.businessassist_gst.Core.Payment.Data.Database.PaymentReader;
import com.elveren.businessassist_gst.Core.UserManagement.Data.Local.SessionLocalStore;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class SessionRepository {
    private Context context;
    private SessionLocalStore localStore;
    private PaymentReader preferenceStore;

    public SessionRepository(Context context) {
        this.context = context;
        localStore = new SessionLocalStore(context);
        preferenceStore = new PaymentReader(context);
    }

    public ArrayList<UserProfile> loadSessions() {
        ArrayList<UserProfile> sessionItems = new ArrayList<>();
        // When the flag is true nothing is loaded, so callers cannot tell "web mode" from "no
        // sessions" by the result alone.
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            sessionItems = localStore.getSessions();
        }

        return sessionItems;
    }
}
