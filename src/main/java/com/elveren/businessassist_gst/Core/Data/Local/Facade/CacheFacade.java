/*
 * Gives a Context-bound entry point to purchase order queries, forwarding each call unchanged to a
 * PurchaseOrderProvider.
 */
package com.elveren.businessassist_gst.Core.Data.Local.Facade;

import android.content.Context;

import com.elveren.businessassist_gst.Core.purchase.order.provider.PurchaseOrderProvider;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;

import java.util.ArrayList;

public class CacheFacade {

    private PurchaseOrderProvider store;
    private Context context;

    public CacheFacade(Context context) {
        this.context = context;
        // The provider is built once here and reused by both queries, so they share the same
        // provider instance.
        this.store = new PurchaseOrderProvider(context);
    }

    public ArrayList<InvoiceDetails> getPurchaseDates() {
        return store.getPurchaseDates();
    }

    /**
     * The argument is handed to getOrdersByDate, so callers pass a date value.
     */
    public ArrayList<InvoiceDetails> getOrdersByDate(String date) {
        return store.getOrdersByDate(date);
    }

}
