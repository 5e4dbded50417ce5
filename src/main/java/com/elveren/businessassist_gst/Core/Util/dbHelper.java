/*
 * Each query opens a readable database, copies every row into plain objects, and closes the cursor
 * and the database in finally, so callers get detached lists and no open handle. A failure during
 * a query is logged and the partly filled result is returned instead of thrown. Columns are read
 * by position, so each select list's order must match the index reads that follow it. ApiSettings
 * fields have no setters and are filled only by getApiSettings.
 */
package com.elveren.businessassist_gst.Core.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;

import java.util.ArrayList;

/**
 * Reads what the signed store requests need: the saved login sessions, the active store's
 * address and keys, and the cached web product rows.
 */
public class dbHelper extends BusinessDatabaseHelper {

    public dbHelper(Context context) {
        super(context);
    }

    /**
     * The base site, consumer key and consumer secret of the active store.
     */
    public static class ApiSettings {
        /**
         * These stay null when no store is marked active, since getApiSettings writes them only
         * when a row is found.
         */
        private String baseSite;
        private String consumerKey;
        private String consumerSecret;

        public String getBaseSite() {
            return baseSite;
        }

        public String getConsumerKey() {
            return consumerKey;
        }

        public String getConsumerSecret() {
            return consumerSecret;
        }
    }

    /**
     * One profile per row of osc_session, oldest first.
     */
    public ArrayList<UserProfile> getUserProfiles() {
        ArrayList<UserProfile> profiles = new ArrayList<UserProfile>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The select order fixes the indexes read below: 0 id, 1 username, 2 password, 3
            // session_token, 4 session_store_url, 5 locality, 6 userEmailId.
            cursor = db.rawQuery("SELECT id, username, password, session_token, session_store_url, locality, userEmailId FROM osc_session", null);
            while (cursor.moveToNext()) {
                UserProfile profile = new UserProfile();
                profile.setUserId(cursor.getInt(0));
                profile.setUserName(cursor.getString(1));
                profile.setPassword(cursor.getString(2));
                profile.setSessionToken(cursor.getString(3));
                profile.setStoreUrl(cursor.getString(4));
                profile.setMainLocality(cursor.getString(5));
                profile.setEmail(cursor.getString(6));
                profiles.add(profile);
            }
        } catch (Exception e) {
            // A failure, such as a missing table or column, keeps the profiles read before it.
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            // Closing the database here means each call opens it again through
            // getReadableDatabase.
            db.close();
        }
        return profiles;
    }

    /**
     * Taken from the store marked active (store_status 1); empty values when there is none.
     */
    public ApiSettings getApiSettings() {
        ApiSettings settings = new ApiSettings();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT store_url, consumer_key, consumer_secret FROM osc_woocommerce_store_detail WHERE store_status = ?", new String[]{"1"});
            // Only the first matching row is read; if several stores carry store_status 1, which
            // one is used depends on SQLite's row order.
            if (cursor.moveToFirst()) {
                settings.baseSite = cursor.getString(0);
                settings.consumerKey = cursor.getString(1);
                settings.consumerSecret = cursor.getString(2);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return settings;
    }

    /**
     * Returns one CachedItem per osc_web_product_details row with its id, code and web create and
     * update times as stored text, or an empty list when there are no rows or the read fails at
     * once.
     */
    public ArrayList<CachedItem> getCachedItems() {
        ArrayList<CachedItem> items = new ArrayList<CachedItem>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT id, code, web_create_time, web_update_time FROM osc_web_product_details", null);
            while (cursor.moveToNext()) {
                CachedItem item = new CachedItem();
                item.setId(cursor.getInt(0));
                item.setCode(cursor.getString(1));
                item.setWebCreateTime(cursor.getString(2));
                item.setWebUpdateTime(cursor.getString(3));
                items.add(item);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            // As in the other readers, the database is closed after every read, including a failed
            // one.
            db.close();
        }
        return items;
    }
}
