/*
 * Reads payment rows from the osc_payment_list table through the inherited database helper and
 * turns each cursor row into a PaymentEntity with PaymentMapper. Both queries keep only rows whose
 * paid_status is an empty string, and queryByDate also compares payment_date against today's
 * formatted date. Each call opens its own database handle and closes it before returning, so the
 * reader keeps no connection open between calls. Errors while walking the cursor are logged, and
 * the rows collected so far are still returned.
 */
package com.elveren.businessassist_gst.Core.Payment.Data.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;
import com.elveren.businessassist_gst.Core.Payment.Domain.Mapper.PaymentMapper;

import java.util.ArrayList;

public class PaymentReader extends BusinessDatabaseHelper {

    private Context context;
    private PaymentMapper mapper;

    public PaymentReader(Context context) {
        super(context);
        this.context = context;
        this.mapper = new PaymentMapper();
    }

    // options supplies the comparison operator and opening quote placed before the current date
    public ArrayList<PaymentEntity> queryByDate(String options) {
        // Today's date comes from an AppUtils built on MainActivity.instance, so that instance
        // must already be set when this runs.
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        String dbDate = appUtils.getCurrentDateFormatted();
        Log.d("date",""+dbDate);
        ArrayList<PaymentEntity> paymentDetailArrayList = new ArrayList<PaymentEntity>();
        // Example: options "<='" with date D gives "... WHERE payment_date<='D' AND paid_status=
        // ''". The closing quote added here pairs with the opening quote that options supplies.
        String selectQuery = "SELECT * FROM osc_payment_list WHERE payment_date" + options + dbDate + "' AND paid_status= ''";
        Log.d("", "selectQuery: " + selectQuery);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            // moveToFirst returns false on an empty result, so the list stays empty.
            if (cursor.moveToFirst()) {
                do {
                    PaymentEntity paymentEntity = new PaymentEntity();

                    // The mapper reads the row by column position, so the column order of SELECT *
                    // matters.
                    paymentDetailArrayList.add(mapper.mapCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // The exception is swallowed, so the caller cannot tell a failed read from an empty or
            // partial one.
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (database != null) {
                database.close();
                cursor.close();
            }
        }
        return paymentDetailArrayList;
    }

    /**
     * Returns every unpaid row whatever its date, wrapped in a transaction that the finally block
     * ends.
     */
    public ArrayList<PaymentEntity> queryUnpaid() {
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        String dbDate = appUtils.getCurrentDateFormatted();
        ArrayList<PaymentEntity> paymentDetailArrayList = new ArrayList<PaymentEntity>();
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        String selectQuery = "SELECT * FROM osc_payment_list WHERE paid_status= ''";
        Log.d("", "selectQuery: " + selectQuery);
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    PaymentEntity paymentEntity = new PaymentEntity();

                    paymentDetailArrayList.add(mapper.mapCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (database != null) {
                // This marks the transaction successful and ends it even when the cursor walk
                // threw, then closes the handle.
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();

            }
            // The cursor is closed after the database, in a separate null check.
            if (cursor != null) {
                cursor.close();
            }

        }
        return paymentDetailArrayList;
    }
}
