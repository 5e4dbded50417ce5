/*
 * Reads broker rows from the osc_broker table through the shared database helper. readAll hands a
 * cursor over the table to BrokerCursorMapper, and readCities gathers distinct non-blank city
 * names. Each method wraps its query in a transaction that is marked successful and ended in
 * finally, then closes the connection and cursor. A failure while reading rows is only logged, so
 * callers get an empty or partial list instead of an exception.
 */
package com.elveren.businessassist_gst.Core.broker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.broker.cursor.BrokerCursorMapper;
import com.elveren.businessassist_gst.Core.broker.model.Broker;

import java.util.ArrayList;

public class BrokerReader extends BusinessDatabaseHelper {

    private BrokerCursorMapper mapper;
    private Context context;

    public BrokerReader(Context context) {
        super(context);
        this.context = context;
        mapper = new BrokerCursorMapper(context);
    }


    public ArrayList<Broker> readAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor spCursor = null;
        ArrayList<Broker> brokers = new ArrayList<>();
        db.beginTransaction();
        String selectQuery = " SELECT * FROM osc_broker";
        spCursor = db.rawQuery(selectQuery, null);
        try {
            if (spCursor.moveToFirst()) {
                // If mapping throws, the assignment never happens and the empty list made above is
                // returned.
                brokers = mapper.toBrokers(spCursor);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null)
                db.close();
            if (spCursor != null)
                spCursor.close();
        }
        return brokers;
    }

    public ArrayList<String> readCities() {
        ArrayList<String> cities = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = null;
        db.beginTransaction();
        // COLLATE NOCASE makes DISTINCT case-insensitive, so 'Pune' and 'PUNE' come back as one
        // entry.
        String selectQuery = "SELECT DISTINCT broker_city COLLATE NOCASE FROM osc_broker";
        mCursor = db.rawQuery(selectQuery, null);
        try {
            if (mCursor.moveToFirst()) {
                do {
                    // Skips empty cities and the literal text "null"; an exception here ends the
                    // loop, and the cities gathered so far are still returned.
                    if (!mCursor.getString(0).equals("") && !mCursor.getString(0).equals("null"))
                        cities.add(mCursor.getString(0));
                } while (mCursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("NullPointerException", "" + exception);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (mCursor != null) mCursor.close();
        }
        Log.d("Cities", "" + cities.size());
        return cities;
    }
}
