/*
 * Writes to and probes the osc_broker table. A caller stages a list with setPendingItems.
 * upsertAll then matches each item by case-insensitive name, using existsByName and then
 * findIdByName for the id, and either updates or inserts it. updateAll instead updates by the id
 * each item already carries. Both run in one transaction on a single connection that the name
 * helpers share, so a failure rolls back every item. deleteById, countBrokers and getLastId each
 * open and close their own connection.
 */
package com.elveren.businessassist_gst.Core.broker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.broker.cursor.BrokerCursorMapper;
import com.elveren.businessassist_gst.Core.broker.model.Broker;

import java.util.ArrayList;

public class BrokerWriter extends BusinessDatabaseHelper {
    private BrokerCursorMapper mapper;
    private Context context;
    private ArrayList<Broker> pendingItems;

    public BrokerWriter(Context context) {
        super(context);
        this.context = context;
        mapper = new BrokerCursorMapper(context);
    }

    /**
     * When several names match ignoring case, the id of the last row read wins; it returns 0 when
     * none matches and leaves the caller's db open.
     */
    private int findIdByName(String name, SQLiteDatabase db) {
        int brokerId = 0;
        Cursor mCursor = db.rawQuery("SELECT broker_id FROM osc_broker WHERE broker_name= ? COLLATE NOCASE", new String[]{String.valueOf(name)});
        try {
            if (mCursor.moveToFirst()) {
                do {
                    brokerId = mCursor.getInt(0);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            mCursor.close();
        }

        return brokerId;
    }

    /**
     * Single quotes are doubled because the name is placed inside the SQL text, so O'Neil becomes
     * O''Neil; a null name is searched as an empty string.
     */
    private Boolean existsByName(String name, SQLiteDatabase db) {
        boolean isExists = false;
        if (name == null) name = "";
        else
            name = name.replaceAll("'", "''");
        Cursor mCursor = db.rawQuery("SELECT broker_name FROM osc_broker WHERE broker_name= '" + name + "' COLLATE NOCASE", null);
        try {
            if (mCursor.moveToFirst())
                isExists = true;
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            mCursor.close();
        }
        return isExists;
    }

    public long upsertAll() {
        // Returns the result of the last item only: a row count after an update or a row id after
        // an insert, 0 for an empty list, and -1 when any item fails, leaving nothing written.
        long id = 0;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            // pendingItems must be set first; a null list throws inside the try, so the result is
            // -1.
            for (int i = 0; i < pendingItems.size(); i++) {
                ContentValues brokerData = new ContentValues();
                brokerData.put("broker_name", pendingItems.get(i).getName().trim());
                brokerData.put("broker_city", pendingItems.get(i).getCity().trim());
                brokerData.put("broker_contact", pendingItems.get(i).getContactNo());
                brokerData.put("broker_type", pendingItems.get(i).getCityId());

                // The trimmed name is compared ignoring case; on a match, the found id is written
                // back into the caller's Broker, so the staged list carries ids afterwards.
                if (existsByName(pendingItems.get(i).getName().trim(), db)) {
                    int brokerId = findIdByName(pendingItems.get(i).getName().trim(), db);
                    pendingItems.get(i).setBrokerId(brokerId);
                    id = db.update("osc_broker", brokerData, "broker_id = ?", new String[]{String.valueOf(pendingItems.get(i).getBrokerId())});
                } else {
                    id = db.insert("osc_broker", null, brokerData);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
            id = -1;
        } finally {
            if (db != null) {
                // endTransaction runs only if a transaction actually began, since beginTransaction
                // may have thrown.
                if (db.inTransaction())
                    db.endTransaction();
                db.close();
            }
        }
        return id;
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that id or when the delete
     * throws.
     */
    public long deleteById(Integer brokerId) {
        SQLiteDatabase db = null;
        int isDeleted = 0;
        try {
            db = this.getWritableDatabase();
            isDeleted = db.delete("osc_broker", "broker_id = ?", new String[]{String.valueOf(brokerId)});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return isDeleted;
    }

    /**
     * Updates by the broker id each item already carries and returns the row count of the last
     * item only, or 0 when any item fails, leaving nothing written.
     */
    public long updateAll() {
        int isUpdated = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            for (int i = 0; i < pendingItems.size(); i++) {
                ContentValues brokerData = new ContentValues();
                brokerData.put("broker_name", pendingItems.get(i).getName().trim());
                brokerData.put("broker_city", pendingItems.get(i).getCity().trim());
                brokerData.put("broker_contact", pendingItems.get(i).getContactNo());
                brokerData.put("broker_type", pendingItems.get(i).getCityId());
                // An id that matches no row updates nothing, so if the last item has id 0 the
                // result is 0 even when earlier items were written.
                isUpdated = db.update("osc_broker", brokerData, "broker_id"
                        + " = ?", new String[]{String.valueOf(pendingItems.get(i).getBrokerId())});
            }
            db.setTransactionSuccessful();

        } catch (Exception exception) {
            exception.printStackTrace();
            // Reset so that a failure is not reported with the count of an earlier item.
            isUpdated = 0;
        } finally {
            if (db != null) {
                if (db.inTransaction())
                    db.endTransaction();
                db.close();
            }
        }
        Log.d("UpdatedRow", "" + isUpdated);
        return isUpdated;
    }

    public void setPendingItems(ArrayList<Broker> pendingItems) {
        this.pendingItems = pendingItems;
    }

    /**
     * Works as an emptiness test: LIMIT 1 caps getCount, so a table of 50 rows still gives 1.
     */
    public int countBrokers() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor spCursor = null;
        int brokerCount = 0;
        String selectQuery = " SELECT * FROM osc_broker LIMIT 1";
        spCursor = db.rawQuery(selectQuery, null);
        try {
            spCursor.moveToFirst();
            brokerCount = spCursor.getCount();
        } catch (Exception exception) {
            Log.d("aa_NullPointerException", "" + exception);
        } finally {
            db.close();
            spCursor.close();
        }
        Log.d("ab_countBroker", "" + brokerCount);
        return brokerCount;
    }

    /**
     * Reads column 0 of the row with the highest broker_id, and returns 0 for an empty table or a
     * read error.
     */
    public int getLastId() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor brokerCursor = null;
        int brokerId = 0;
        String selectQuery = "SELECT * FROM osc_broker ORDER BY broker_id DESC LIMIT 1";
        brokerCursor = db.rawQuery(selectQuery, null);
        try {
            if (brokerCursor.moveToFirst()) {
                brokerId = brokerCursor.getInt(0);
            }
        } catch (Exception exception) {
            Log.d("LastId", " " + exception);
        } finally {
            brokerCursor.close();
            if (db != null)
                db.close();
        }
        Log.d("brokerId", "" + brokerId);
        return brokerId;
    }
}
