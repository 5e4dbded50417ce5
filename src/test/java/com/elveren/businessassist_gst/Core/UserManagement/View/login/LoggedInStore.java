package com.elveren.businessassist_gst.Core.UserManagement.View.login;

import android.content.Context;

import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.store.model.Store;
import com.elveren.businessassist_gst.stubs.StubServers;

import java.util.ArrayList;

/** The store stand-in saved and active, and a session row for it, as the connector and LoginFragment.Save leave them. */
public final class LoggedInStore {

    private LoggedInStore() {
    }

    public static void save(Context context, String email, String password) {
        BusinessDatabaseHelper db = new BusinessDatabaseHelper(context);
        Store store = new Store();
        store.setStoreUrl(System.getProperty(StubServers.STORE_URL));
        store.setConsumerKey(System.getProperty(StubServers.STORE_CONSUMER_KEY));
        store.setConsumerSecret(System.getProperty(StubServers.STORE_CONSUMER_SECRET));
        ArrayList<Store> stores = new ArrayList<>();
        stores.add(store);
        db.resetStoreStatus();
        db.setStoreStatus((int) db.insertStores(stores));

        UserProfile user = new UserProfile();
        user.setEmail(email);
        user.setNickName(email.substring(0, email.indexOf('@')));
        user.setPassword(password);
        user.setSessionTime("2026/12/18 10:00:00");
        user.setAccessToken("token");
        user.setStoreUrl(System.getProperty(StubServers.STORE_URL));
        user.setMainLocality("Bandra West");
        db.insertSession(user);
    }
}
