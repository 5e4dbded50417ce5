/*
 * Handles bulk work on osc_vendor: inserting a list of vendors, reading all rows into Vendor
 * objects through VendorCursorMapper, and listing city names. Each method opens the helper's
 * database and closes it in finally.
 */
package com.elveren.businessassist_gst.Core.vendor.repository.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.Core.vendor.data.mapper.VendorCursorMapper;

import java.util.ArrayList;

public class VendorTable extends BusinessDatabaseHelper {

    private Context context;
    private VendorCursorMapper cursorMapper;

    public VendorTable(Context context) {
        super(context);
        this.context = context;
        cursorMapper = new VendorCursorMapper();
    }

    /**
     * All inserts share one open database but no transaction, so each row is committed as it goes;
     * if a vendor throws partway, for example on a null name, earlier rows stay and the loop
     * stops. The result is the last insert's row id, or 0 for an empty list.
     */
    public long insertVendors(ArrayList<Vendor> vendors) {
        SQLiteDatabase db = null;
        long result = 0;
        try {
            db = getWritableDatabase();
            for (int i = 0; i < vendors.size(); i++) {
                ContentValues values = new ContentValues();
                // Name and city are trimmed as in VendorDao.addVendor, keeping bulk and single
                // inserts comparable by name.
                values.put("vendor_name", vendors.get(i).getVendorName().trim());
                values.put("vendor_city", vendors.get(i).getVendorCity().trim());
                values.put("vendor_contact", vendors.get(i).getVendorContact());
                result = db.insert("osc_vendor", null, values);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null){
                db.close();
            }
        }
        return result;
    }

    public ArrayList<Vendor> selectVendors() {
        ArrayList<Vendor> vendors = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            String query = "SELECT  * FROM osc_vendor";
            cursor = db.rawQuery(query, null);
            // An empty table or a caught exception leaves the first empty list, so callers get an
            // empty list rather than null.
            if (cursor.moveToFirst()) {
                vendors = new ArrayList<>();
                vendors = cursorMapper.getVendorList(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return vendors;
    }
    public ArrayList<String> selectDistinctCities(){
        ArrayList<String> cities = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        String query = " SELECT  DISTINCT vendor_city " + "COLLATE NOCASE" + "  FROM osc_vendor";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Cities stored as an empty string or as the text "null" are skipped; the rest
                    // keep the order SQLite returns them in.
                    if (!cursor.getString(0).equals("") && !cursor.getString(0).equals("null")) {
                        cities.add(cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("Cities", ""+cities.size());
        return cities;
    }
}
