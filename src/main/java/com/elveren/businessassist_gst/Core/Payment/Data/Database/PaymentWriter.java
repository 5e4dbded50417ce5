/*
 * Saves PaymentEntity fields into osc_payment_list, either as a new row or over the row whose
 * payment_id matches. Each string field is trimmed first, so a null field throws. The exception is
 * caught and printed, and the method returns 0. Each call opens and closes its own handle.
 */
package com.elveren.businessassist_gst.Core.Payment.Data.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;

public class PaymentWriter extends BusinessDatabaseHelper {

    private Context context;

    public PaymentWriter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the number of rows changed. It is 0 when no row has payment_id equal to id or when
     * an exception was caught.
     */
    public int updatePayment(int id,PaymentEntity paymentEntity) {
        SQLiteDatabase sqLiteDatabase = null;
        int insertedLong = 0;
        try {
            sqLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // The entity's setters turn a null currency symbol, comment or customer name into "",
            // but not a null payment date or paid status, so those two can still make trim throw
            // here.
            contentValues.put("rate_currency_symbol", paymentEntity.getCurrencySymbol().trim());
            contentValues.put("comment", paymentEntity.getComment().trim());
            contentValues.put("payment_amt", paymentEntity.getPaymentAmount());
            contentValues.put("payment_date", paymentEntity.getPaymentDate().trim());
            contentValues.put("customer_name", paymentEntity.getCustomerName().trim());
            contentValues.put("paid_status", paymentEntity.getPaidStatus().trim());
            // payment_id is also rewritten from the entity's own id, so the row's key changes if
            // that differs from the id argument.
            contentValues.put("payment_id",paymentEntity.getId());
            insertedLong = sqLiteDatabase.update("osc_payment_list",contentValues,"payment_id = ?",new String[] { String.valueOf(id) });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();

            }

        }
        return insertedLong;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, -1 if the insert fails, or 0 if an
     * exception was caught.
     */
    public long insertPayment(PaymentEntity paymentEntity) {
        SQLiteDatabase sqLiteDatabase = null;
        long insertedLong = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("customer_name", paymentEntity.getCustomerName().trim());
            values.put("payment_date", paymentEntity.getPaymentDate().trim());
            values.put("comment", paymentEntity.getComment().trim());
            values.put("payment_amt", paymentEntity.getPaymentAmount());
            values.put("rate_currency_symbol", paymentEntity.getCurrencySymbol().trim());
            values.put("paid_status", paymentEntity.getPaidStatus().trim());
            // The values are built before the database is opened. A null field therefore fails
            // before any handle exists, and finally has nothing to close.
            sqLiteDatabase = this.getWritableDatabase();
            // No payment_id is supplied, so its value comes from the table definition.
            insertedLong = sqLiteDatabase.insert("osc_payment_list", null, values);

            Log.d("","addPaymentListData: "+insertedLong);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();

            }

        }
        return insertedLong;
    }
}
