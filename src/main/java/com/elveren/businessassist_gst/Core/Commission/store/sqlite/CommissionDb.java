/*
 * Deletes, inserts and looks up commission rows in the SQLite tables osc_product_commission and
 * osc_order_commission. Every method except getProductCommissionId closes its connection before
 * returning; that one closes only its cursor. Errors inside the try blocks are logged or printed,
 * not thrown. Callers then get 0 from the delete and lookup methods, or null from the two
 * existence checks when reading the cursor fails.
 */
package com.elveren.businessassist_gst.Core.Commission.store.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.util.ArrayList;

public class CommissionDb extends BusinessDatabaseHelper {

    private Context context;

    public CommissionDb(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns how many rows carry the given id, or 0 if opening or deleting throws; the finally
     * block closes the connection even after the early return.
     */
    @Override
    public int deleteProductCommission(Integer id) {
        SQLiteDatabase db = null;
        try {
            //open connection
            db = this.getWritableDatabase();

            int count = db.delete("osc_product_commission", "id = ?",
                    new String[]{String.valueOf(id)});

            return count;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Returns true when a row matches both values. COLLATE NOCASE is attached only to the
     * product_code comparison, so code "ab" matches "AB", while product_name gets no NOCASE
     * clause. A null code or material throws NullPointerException from replaceAll before the query
     * runs.
     */
    @Override
    public Boolean commissionExists(String code, String material) {
        Boolean exists = null;
        SQLiteDatabase db = this.getReadableDatabase();

        // Doubling single quotes keeps each value inside its literal, for example O'Neil becomes
        // 'O''Neil'.
        String query = " SELECT product_code,product_name FROM osc_product_commission WHERE product_code= '" + code.replaceAll("'","''")
                + "' COLLATE NOCASE  AND product_name= '" + material.replaceAll("'","''") + "'";

        Cursor cursor = db.rawQuery(query, null);

        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("aa_Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }

        return exists;
    }

    /**
     * Removes every commission row for the order and returns the deleted count, or 0 on failure;
     * the order id is logged in either case.
     */
    @Override
    public int deleteOrderCommissions(Integer orderId) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            //open connection
            db = this.getWritableDatabase();

            count = db.delete("osc_order_commission", "comm_order_id = ?",
                    new String[]{String.valueOf(orderId)});

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("aa_deleted_Comm", "" + orderId);
        return count;
    }

    /**
     * Writes one osc_order_commission row per item, carrying order data in ProductAttributes
     * fields: pack count as the order id, model as the amount, brand as the calculation type, size
     * as the total and so on. Returns the row id of the last insert only. An empty list opens no
     * connection and returns 0.
     */
    @Override
    public long insertCommissions(ArrayList<ProductAttributes> productCommissions) {
        long commId = 0;
        SQLiteDatabase db = null;

        try {
            for (int i = 0; i < productCommissions.size(); i++) {
                ContentValues values = new ContentValues();

                values.put("comm_order_id", productCommissions.get(i).getPackCount());
                values.put("comm_order_amount", productCommissions.get(i).getModel());
                values.put("comm_datetime", productCommissions.get(i).getOrigin());
                values.put("comm_order_date", productCommissions.get(i).getMaterial());
                values.put("customer_name", productCommissions.get(i).getColour());
                values.put("comm_cal_type", productCommissions.get(i).getBrand());
                values.put("comm_total_amount", productCommissions.get(i).getSize());
                values.put("comm_currency_symbol", productCommissions.get(i).getHsnCode());

                //open connection
                db = this.getWritableDatabase();

                // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, and each
                // pass overwrites commId, so a failed earlier row is hidden if a later one
                // succeeds.
                commId = db.insert("osc_order_commission", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("CommrowId", "" + commId);
        return commId;
    }

    /**
     * A null name or code is treated as empty text, so it matches rows whose stored value is
     * empty, and both comparisons ignore case. Returns the first column of the first matching row,
     * or 0 when none matches or reading fails.
     */
    @Override
    public Integer getProductCommissionId(String productName, String productCode) {
        int productId = 0;

        // Set product name if null
        if (productName == null) {
            productName = "";
        }

        // Set product code if null
        if (productCode == null) {
            productCode = "";
        }

        // Escape single quotes
        productName = productName.replaceAll("'", "''");
        productCode = productCode.replaceAll("'", "''");

        // set the query
        String selectQuery = "SELECT * FROM osc_product_commission WHERE " +
                "(product_name= '" + productName + "' COLLATE NOCASE)" +
                " AND (product_code= '" + productCode + "' COLLATE NOCASE)";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                productId = cursor.getInt(0);
            }
        } catch (Exception exception) {
            Log.d("Exception", "" + exception);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return productId;
    }

    /**
     * Uses a bound parameter, so no quote escaping is needed; returns true when any row has this
     * order id.
     */
    @Override
    public Boolean isCommissionSaved(String orderId) {
        Boolean exists = null;
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT comm_order_id FROM osc_order_commission WHERE comm_order_id= ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(orderId)});

        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("aa_Exception", "" + e);
        } finally {
            db.close();
            cursor.close();
        }

        return exists;
    }
}
