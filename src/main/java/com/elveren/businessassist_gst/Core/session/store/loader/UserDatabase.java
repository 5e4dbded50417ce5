/*
 * Stores the signed-in user in osc_user_detail and that user's capabilities in
 * osc_user_app_capabilities, with each method opening a database through the inherited helper and
 * closing it in finally. Insert, update and delete catch any exception, print it and return 0
 * rather than throwing. The short methods at the end only forward to the longer ones under other
 * names.
 */
package com.elveren.businessassist_gst.Core.session.store.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.session.cart.cursor.CursorMapper;
import com.elveren.businessassist_gst.Core.session.cart.item.Capability;
import com.elveren.businessassist_gst.Core.session.cart.item.User;

import java.util.ArrayList;

public class UserDatabase extends BusinessDatabaseHelper {

    /**
     * Row id from the latest insertUserDetail call, or -1 when SQLite rejected that row; it is
     * left unchanged if an exception came first.
     */
    private long lastInsertId;
    private Context context;
    private CursorMapper mapper;
    public UserDatabase(Context context) {
        super(context);
        this.context = context;
        mapper = new CursorMapper();
    }

    /**
     * Stores item.getItemCount() as web_id, the trimmed title as email_id and the trimmed
     * description as role_name. Returns the new row id, -1 when SQLite rejects the row, or 0 when
     * an exception such as a null title stops it first.
     */
    public long insertUserDetail(String dateCreated, User item) {

        SQLiteDatabase db = null;
        long rowInserted = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("web_id", item.getItemCount());
            contentValues.put("email_id", item.getTitle().trim());
            contentValues.put("role_name", item.getDescription().trim());
            contentValues.put("user_date_created", dateCreated);
            db = getWritableDatabase();
            rowInserted = db.insert("osc_user_detail", null, contentValues);
            lastInsertId=rowInserted;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowInserted;
    }

    /**
     * Rewrites email_id, role_name and user_date_updated on every row whose web_id equals
     * item.getModuleCount() and returns how many rows changed; 0 means no row matched or an
     * exception occurred, whose message is kept in lastError.
     */
    public int updateUserDetail(String dateUpdated, User item) {

        int rowUpdated= 0;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("email_id", item.getTitle().trim());
            cv.put("role_name", item.getDescription().trim());
            cv.put("user_date_updated", dateUpdated);

            rowUpdated = db.update("osc_user_detail", cv, "web_id = ?", new String[]{String.valueOf(item.getModuleCount())});

        } catch (Exception ex) {
            lastError=ex.getMessage();
            ex.printStackTrace();
        } finally {
            if(db !=null) {
                db.close();
            }
        }
        Log.d("ab_update","rowId."+rowUpdated);
        return rowUpdated;
    }

    public User readUserDetail() {

        User user = new User();
        // Only the first row is mapped, through mapSummary, and an empty table yields a new,
        // unfilled User. Opening the database and running the query happen outside the try, so
        // failures there reach the caller.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM osc_user_detail", null);

        try {
            if (cursor.moveToFirst()) {
                user = new User();
                user = mapper.mapSummary(cursor);
            }
        } catch (Exception ex) {
            Log.d("OrderDbHandler", "getOrder" + ex);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return user;
    }

    /**
     * Inserts one row per Capability, all tagged with userAppId, with getLevel() as cap_web_id. No
     * transaction wraps the loop, so an exception stops it but keeps the rows already written.
     * Returns the id of the last row inserted, or 0 for an empty list.
     */
    public long insertCapabilities(String dateCreated, long userAppId, ArrayList<Capability> module) {

        SQLiteDatabase db = null;
        long rowInserted = 0;
        int indexData = 0;

        try {
            for (indexData = 0; indexData < module.size(); indexData++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("user_app_id", userAppId);
                contentValues.put("cap_web_id", module.get(indexData).getLevel());
                contentValues.put("module", module.get(indexData).getModule().trim());
                contentValues.put("capability", module.get(indexData).getCapability().trim());
                contentValues.put("date_created", dateCreated);
                db = getWritableDatabase();
                rowInserted = db.insert("osc_user_app_capabilities", null, contentValues);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowInserted;
    }

    /**
     * Removes every capability row; the result is 0 whether rows were removed or an exception was
     * printed.
     */
    public int deleteCapabilities() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.execSQL("delete from osc_user_app_capabilities");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Counts by loading all rows and reading cursor.getCount(), so an empty table gives 0; only
     * NullPointerException is caught.
     */
    public int countCapabilities() {
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM osc_user_app_capabilities", null);
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (NullPointerException ex) {
            Log.d("aa_NullPointerException", "" + ex);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("aa_Allcomm_count", "" + count);
        return count;
    }

    /**
     * Counts osc_user_detail the same way; UserDetailRepository.countUserDetails relies on it.
     */
    public int countUserDetailRows() {
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM osc_user_detail", null);
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (NullPointerException ex) {
            Log.d("aa_NullPointerException", "" + ex);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("aa_Allcomm_count", "" + count);
        return count;
    }

    public int getUserCount() {
        return countUserDetailRows();
    }

    public User getStoredUser() {
        return readUserDetail();
    }

    public long insertUser(String dateCreated, User item) {
        return insertUserDetail(dateCreated, item);
    }

    /**
     * The int row count from updateUserDetail is widened to long.
     */
    public long updateUser(String dateUpdated, User item) {
        return updateUserDetail(dateUpdated, item);
    }

    public int getCapabilityCount() {
        return countCapabilities();
    }

    public int clearCapabilities() {
        return deleteCapabilities();
    }
}
