/*
 * Saves product commissions inside one transaction and reads order data back by order id:
 * commission rows from osc_order_commission and line items from osc_order_item. Products that fail
 * the productCodeExists check are skipped and reported as FailedEntry items in the caller's list,
 * which also receives an entry for any exception. Both readers map cursor columns by position, so
 * they depend on each table's column order.
 */
package com.elveren.businessassist_gst.Core.Commission.store.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Commission.calculation.rates.CommissionRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CommissionOrderDb extends BusinessDatabaseHelper {
    private Context context;
    private CommissionRecord calculator;

    public CommissionOrderDb(Context context) {
        super(context);
        this.context = context;
        calculator = new CommissionRecord();
    }

    /**
     * Appends to and returns the same failedEntries list it is given. productCodeExists and
     * saveProductCommission receive the open db, so their work joins this transaction.
     */
    @Override
    public ArrayList<FailedEntry> saveProductCommissions(ArrayList<ProductCategory> products, ArrayList<FailedEntry> failedEntries) {

        SQLiteDatabase db = null;

        try {
            //open connection
            db = this.getWritableDatabase();

            db.beginTransaction();

            for (int i = 0; i < products.size(); i++) {

                ContentValues prodCommValues = new ContentValues();

                boolean isProdExists;

                isProdExists = productCodeExists(products.get(i).getName(), db);

                if (!isProdExists) {
                    // The message comes from the static MainActivity.instance. If that is null,
                    // the resulting exception lands in the catch below and the whole batch is
                    // rolled back.
                    String errorMessage = MainActivity.instance.getString(R.string.comm_products_not_availble);
                    FailedEntry failedEntry = new FailedEntry();
                    // The existence check above uses getName, while the failure entry records
                    // getCode under product name.
                    failedEntry.setProductName(products.get(i).getCode());
                    failedEntry.setFailedEntry(errorMessage);
                    failedEntries.add(failedEntry);
                    // Skipping a missing product does not abort the batch; the remaining products
                    // are still saved and committed.
                    continue;
                }

                saveProductCommission(products.get(i), failedEntries, db);

            }

            db.setTransactionSuccessful();

        } catch (Exception e1) {
            e1.printStackTrace();
            // An entry built here holds only the exception text, with no product name.
            FailedEntry failedEntry = new FailedEntry();
            failedEntry.setFailedEntry(String.valueOf(e1));
            failedEntries.add(failedEntry);
        } finally {
            // The transaction is marked successful only after the whole list is written, so an
            // exception rolls back every row.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return failedEntries;
    }

    /**
     * Fills only brand and size, from columns 7 and 2, the same two fields
     * CommissionDb.insertCommissions stores as comm_cal_type and comm_total_amount. Returns an
     * empty list when the order has no rows.
     */
    @Override
    public ArrayList<ProductAttributes> getCommissionsByOrder(int orderId) {
        ArrayList<ProductAttributes> commissionList = new ArrayList<>();

        // set the query
        String selectQuery = " SELECT * FROM osc_order_commission WHERE comm_order_id= '" + orderId + "'";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    ProductAttributes productCommission = new ProductAttributes();
                    productCommission.setBrand(cursor.getString(7));
                    productCommission.setSize(cursor.getString(2));
                    commissionList.add(productCommission);
                } while (cursor.moveToNext());
            }

        } catch (NullPointerException exception) {
            Log.d("aa_NullPointerException", "" + exception);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("commissionList ", "" + commissionList.size());
        return commissionList;
    }

    /**
     * Builds one LineItem per osc_order_item row, reading columns 0 to 10 by position. A null
     * orderId produces order_id= null, which matches no row, so the list comes back empty.
     */
    @Override
    public ArrayList<LineItem> getOrderItems(Integer orderId) {
        ArrayList<LineItem> commItemList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM osc_order_item WHERE order_id= " + orderId;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    LineItem lineItem = new LineItem();
                    lineItem.setRank(cursor.getInt(0));
                    lineItem.setQuantity(cursor.getInt(1));
                    lineItem.setUnit(cursor.getString(2));
                    lineItem.setDiscount(cursor.getDouble(3));
                    lineItem.setPrice(cursor.getDouble(4));
                    // Column 5 is read as text, keeping the stored value as written.
                    lineItem.setCategory(cursor.getString(5));
                    lineItem.setRate(cursor.getDouble(6));
                    lineItem.setRemark(cursor.getString(7));
                    lineItem.setWeight(cursor.getDouble(8));
                    lineItem.setLabel(cursor.getString(9));
                    lineItem.setTotal(cursor.getDouble(10));

                    commItemList.add(lineItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("aa_NullPointerException", "" + ex);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("aa_commItemList", "" + commItemList);
        return commItemList;
    }

}
