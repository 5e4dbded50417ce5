/*
 * Writes and checks rows of osc_product_additional_attributes, keyed by the webID column for a
 * product id or by the code column for a sku. Every method obtains its own database from
 * BusinessDatabaseHelper and closes it before returning, so calls share no open connection.
 * Exceptions raised inside the try blocks are logged and become a neutral result, such as 0,
 * false, null or -1, instead of being thrown.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.attribute.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.util.ArrayList;

public class AttributeStore extends BusinessDatabaseHelper {

    private Context context;

    public AttributeStore(Context context) {
        super(context);
        this.context = context;
    }

    public long updateAttribute(ProductAttribute productAttribute, int productId) {
        SQLiteDatabase database = null;
        long affectedRows = 0;
        try {
            ContentValues values = new ContentValues();
            // Only the webID column is rewritten; the row is picked by its id column matched
            // against the attribute's group id, which the mapper fills from the first column.
            values.put("webID", productId);
            database = getWritableDatabase();
            // update returns the number of rows changed, so 0 means no row had that id or the
            // update failed.
            affectedRows = database.update("osc_product_additional_attributes",
                    values, "id = ?", new String[]{String.valueOf(productAttribute.getGroupId())});
        } catch (Exception e) {
            Log.d("Exception", "addAdditionalAttributes" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return affectedRows;
    }

    public int deleteAttributes(int id) {
        SQLiteDatabase db = null;
        int affectedRows = 0;
        try {
            db = getWritableDatabase();
            affectedRows = db.delete("osc_product_additional_attributes",
                    "webID = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return affectedRows;
    }

    public long insertAttributes(ArrayList<ProductAttribute> productAttributes) {
        SQLiteDatabase database = null;
        long addedRows = 0;
        boolean failed = false;
        // An empty list skips the loop, leaves database null and returns 0 without opening a
        // transaction.
        for (int i = 0; i < productAttributes.size(); i++) {
            try {
                ContentValues values = new ContentValues();
                values.put("code", productAttributes.get(i).getValue().trim());
                values.put("webID", productAttributes.get(i).getSortOrder());
                values.put("key", productAttributes.get(i).getLabel().trim());
                values.put("value", productAttributes.get(i).getName().trim());
                database = getWritableDatabase();
                // The transaction starts at the first row only, so later inserts join it only as
                // long as each getWritableDatabase call returns that same open database.
                if (i == 0) {
                    database.beginTransaction();
                }
                // insert returns the new row's id, not a count, so after three rows this holds the
                // third row's id; a -1 from insert does not stop the loop.
                addedRows = database.insert("osc_product_additional_attributes", null, values);
            } catch (Exception e) {
                Log.d("Exception", "addAdditionalAttributes" + e.getMessage());
                e.printStackTrace();
                // Stop inserting at the first failed row and discard the rows already inserted.
                failed = true;
                addedRows = -1;
                break;
            }
        }

        // Without setTransactionSuccessful, endTransaction rolls back, so a failed batch leaves
        // none of its rows in the table.
        if (database != null) {
            if (!failed) {
                database.setTransactionSuccessful();
            }
            database.endTransaction();
            database.close();
        }
        return addedRows;
    }

    public Boolean hasAttributes(int productID) {
        // Stays null when moveToFirst throws, so the method can return null as well as true or
        // false.
        Boolean hasAttributes = null;
        // Matches webID against a quoted literal, so productID 7 gives WHERE webID= '7'; only
        // whether a first row exists matters.
        String query = "SELECT webID FROM osc_product_additional_attributes WHERE webID= '" + productID + "'";
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                hasAttributes = true;
            } else {
                hasAttributes = false;
            }
        } catch (Exception e) {
            Log.d("aa_Exception", e + "");
        } finally {
            sqLiteDatabase.close();
            cursor.close();
        }
        return hasAttributes;
    }

    /**
     * True when at least one attribute row carries this sku in its code column.
     */
    public boolean hasAttributes(String sku) {
        boolean hasAttributes = false;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        // The sku is bound as an argument rather than concatenated into the SQL.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT webID FROM osc_product_additional_attributes WHERE code = ?", new String[]{sku});
        try {
            hasAttributes = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("aa_Exception", e + "");
        } finally {
            cursor.close();
            sqLiteDatabase.close();
        }
        return hasAttributes;
    }

    /**
     * Deletes every attribute row of this sku and returns how many were removed.
     */
    public int deleteAttributes(String sku) {
        int affectedRows = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // delete returns the count of removed rows; on an exception this stays 0, the same as
            // when no row matched.
            affectedRows = db.delete("osc_product_additional_attributes", "code = ?", new String[]{sku});
        } catch (Exception e) {
            Log.d("aa_Exception", e + "");
        } finally {
            db.close();
        }
        return affectedRows;
    }
}
