/*
 * Chooses where purchase order data comes from based on the boolean resource `isDataBringFromWeb`.
 * When it is false, the lists come from `PurchaseOrderDb`. When it is true, both methods return an
 * empty list.
 */
package com.elveren.businessassist_gst.Core.purchase.order.service;

import android.content.Context;

import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.purchase.order.service.db.PurchaseOrderDb;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class PurchaseOrderService {

    private Context context;
    private PurchaseOrderDb db;

    public PurchaseOrderService(final Context context) {
        this.context = context;
        db = new PurchaseOrderDb(context);
    }

    public ArrayList<InvoiceDetails> getPurchaseDates() {
        ArrayList<InvoiceDetails> orders = new ArrayList<>();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb))
            orders = db.queryPurchaseDates();

        return orders;
    }

    /**
     * `date` is passed on unchanged; `PurchaseOrderDb` appends the start and end times of the day
     * to it.
     */
    public ArrayList<InvoiceDetails> getOrdersByDate(final String date) {
        ArrayList<InvoiceDetails> orders = new ArrayList<>();

        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            /* Request from DB */
            orders = db.getPurchaseOrdersOnDate(date);
        }

        return orders;
    }

}
