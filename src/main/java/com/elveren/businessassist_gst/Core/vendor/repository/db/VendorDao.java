/*
 * Reads and writes osc_vendor through the helper's SQLite database, opening it for each call and
 * closing it in finally. Inserts and updates take the vendor from VendorHolder rather than from
 * arguments, and name lookups compare case-insensitively with single quotes doubled so the name
 * stays inside its SQL string literal. Exceptions raised inside the try blocks are logged and
 * reported through a 0 or false result.
 */
package com.elveren.businessassist_gst.Core.vendor.repository.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.vendor.VendorHolder;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.Core.vendor.data.mapper.VendorCursorMapper;

public class VendorDao extends BusinessDatabaseHelper {

    private Context context;
    private VendorCursorMapper cursorMapper;
    /**
     * Set by setVendorId and read only by getVendorCount; 0 selects the full count.
     */
    private int vendorId;

    public VendorDao(Context context) {
        super(context);
        this.context = context;
        cursorMapper = new VendorCursorMapper();
    }

    /**
     * Returns whatever VendorHolder holds, possibly null; addVendor and updateVendor then fail
     * inside their try blocks and return 0.
     */
    private Vendor getCurrentVendor (){
        return VendorHolder.getInstance().getVendor();
    }

    /**
     * Returns 0 when no row matches or the query fails; when several rows match, the loop keeps
     * overwriting id, so the last row's id is returned.
     */
    public int getVendorIdByName(String vendorName) {
        int id = 0;
        if(vendorName == null){
            vendorName = "";
        }else{
            // Doubling quotes turns A'B into A''B, which SQLite reads back as A'B inside the
            // literal; a null name becomes "" instead.
            vendorName = vendorName.replaceAll("'", "''");
        }
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT vendor_id FROM osc_vendor WHERE vendor_name= '" + vendorName + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                for (; ; ) {
                    id = cursor.getInt(0);
                    if (!cursor.moveToNext())//move to next item, returns false if reached to end.
                        break;
                }
            }
        } catch (Exception e) {
            Log.d("DBHandler", "getIdByName" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return id;
    }
    public long addVendor() {
        SQLiteDatabase db = null;
      long id = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Name and city are trimmed before storage while the contact is stored as given, so
            // lookups by name should use the trimmed form.
            values.put("vendor_name", getCurrentVendor().getVendorName().trim());
            values.put("vendor_city", getCurrentVendor().getVendorCity().trim());
            values.put("vendor_contact", getCurrentVendor().getVendorContact());
      // db.insert returns the new row id, or -1 when SQLite rejects the row.
      id = db.insert("osc_vendor", null, values);
        } catch (Exception e) {
            Log.d("DBHandler", "add" + e.getMessage());
            e.printStackTrace();
            // Returning here still runs finally, so the database is closed on this path too; id is
            // still 0 because the insert never completed.
            return id;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }
    public Boolean checkIfExist(String name) {
        Boolean exists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        // name must not be null, since replaceAll runs on it before any check; matching ignores
        // case, so abc finds a stored ABC.
        String query = "SELECT vendor_name FROM osc_vendor WHERE vendor_name= '" + name.replaceAll("'", "''") + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            Log.d("DBHandler", "checkIfExist" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return exists;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
    }

    public int deleteVendor(Integer vendorId){
        SQLiteDatabase db = null;
     int id = 0;
        try {
            db = getWritableDatabase();
       // Returns the number of rows removed, 0 for an unknown id or when an exception is caught.
       id = db.delete("osc_vendor", "vendor_id = ?", new String[] { String.valueOf(vendorId) });

        } catch (Exception e) {
            Log.d("DBHandler", "delete" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }
    public int updateVendor() {
        int id = 0;
        SQLiteDatabase db = null;
        try {
        db = getWritableDatabase();

           ContentValues values = new ContentValues();
             values.put("vendor_name", getCurrentVendor().getVendorName().trim());
             values.put("vendor_city", getCurrentVendor().getVendorCity().trim());
             values.put("vendor_contact", getCurrentVendor().getVendorContact());

             // The row is chosen by the held vendor's id, so the holder must carry the id of an
             // existing row; the result is the number of rows changed.
             id = db.update("osc_vendor", values, "vendor_id = ?",
                     new String[] { String.valueOf(getCurrentVendor().getVendorId()) });

        } catch (Exception e) {
            Log.d("DBHandler", "update" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }
    public int getVendorCount(){
        String query;
        int size = 0;
        // Example: with five rows, vendorId 3 gives LIMIT 1 and a count of 1, while vendorId 0
        // gives 5; an empty table gives 0 either way.
        if(vendorId != 0){
            query = "SELECT  * FROM osc_vendor LIMIT 1";
        }else{
            query = "SELECT  * FROM osc_vendor";
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            cursor.moveToFirst();
            size = cursor.getCount();
        } catch (Exception e) {
            Log.d("DBHandler", "getSize" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        Log.d("countVendor", ""+ size);
        return size;
    }
}
