/*
 * Reads purchase orders from the local SQLite table `osc_purchase_order`. It provides the distinct
 * order dates in a recent window and every order on one date, which `PurchaseOrderCursorMapper`
 * turns into objects. Each query opens a readable database and a transaction, and the finally
 * block ends the transaction and closes both the database and the cursor. An exception during
 * reading is logged, and whatever was collected so far is returned.
 */
package com.elveren.businessassist_gst.Core.purchase.order.service.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.purchase.order.provider.cursor.PurchaseOrderCursorMapper;

import java.util.ArrayList;

public class PurchaseOrderDb extends BusinessDatabaseHelper {
    private Context context;
    private PurchaseOrderCursorMapper cursorMapper;

    private String endDate;
    private AppUtils prefs;

    public PurchaseOrderDb(final Context context) {
        super(context);
        this.context = context;
        this.cursorMapper = new PurchaseOrderCursorMapper();
        this.prefs = new AppUtils(context);
    }

    /**
     * Returns one `InvoiceDetails` per distinct stored date string, with only its date set. The
     * lower bound is built from `prefs.getThirtyDaysAgo()` and the upper bound from `endDate`.
     * Values from the bounds are joined into the SQL text instead of being bound as parameters.
     */
    public ArrayList<InvoiceDetails> queryPurchaseDates() {
        final ArrayList<InvoiceDetails> ordersHistories = new ArrayList<>();
        final String thirtyDaysAgo = prefs.getThirtyDaysAgo();

        final SQLiteDatabase db = this.getReadableDatabase();

        final String query = " SELECT DISTINCT date FROM osc_purchase_order WHERE (date> '" + thirtyDaysAgo + " 00:00:00 ' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + thirtyDaysAgo + " 00:00:00 ' OR date= '" + endDate + " 24:00:00 ')";

        db.beginTransaction();
        final Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToNext()) {
                ordersHistories.clear();
                do {
                    final InvoiceDetails ordersHistory = new InvoiceDetails();
                    ordersHistory.setDate(cursor.getString(0));
                    ordersHistories.add(ordersHistory);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("PurchaseCollectionDb", "getPurchaseAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }

        return ordersHistories;
    }

    /**
     * Compares the date column as text, so for a date D any value like "D 09:15:00" falls between
     * "D 00:00:00 " and "D 24:00:00 ". This works because hour "24" sorts after every real hour
     * from "00" to "23". Returns an empty list when no row matches.
     */
    public ArrayList<InvoiceDetails> getPurchaseOrdersOnDate(final String date) {
        ArrayList<InvoiceDetails> ordersList = new ArrayList<>();

        final SQLiteDatabase db = this.getReadableDatabase();
        final String query = " SELECT * FROM osc_purchase_order WHERE (date> ? AND date< ?) OR (date= ? OR date= ?)";
        final String dayStart = date + " 00:00:00 ";
        final String dayEnd = date + " 24:00:00 ";

        db.beginTransaction();
        final Cursor cursor = db.rawQuery(query, new String[]{dayStart, dayEnd, dayStart, dayEnd});

        try {
            // `moveToFirst` puts the cursor on the first row, as `mapOrders` requires before it
            // reads.
            if (cursor.moveToFirst()) {
                ordersList = new ArrayList<>();
                ordersList = cursorMapper.mapOrders(cursor);
            }

        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getFilteredOrder" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return ordersList;
    }
}
