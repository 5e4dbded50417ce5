/*
 * Passes purchase order queries straight through to `PurchaseOrderService`, which it creates from
 * the given context. It returns the service's lists unchanged, including its empty lists.
 */
package com.elveren.businessassist_gst.Core.purchase.order.provider;

import android.content.Context;

import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.purchase.order.service.PurchaseOrderService;

import java.util.ArrayList;

public class PurchaseOrderProvider {

    private Context context;
    private PurchaseOrderService service;

    public PurchaseOrderProvider(final Context context) {
        this.context = context;
        this.service = new PurchaseOrderService(context);
    }

    public ArrayList<InvoiceDetails> getPurchaseDates() {
        return service.getPurchaseDates();
    }

    public ArrayList<InvoiceDetails> getOrdersByDate(final String date) {
        return service.getOrdersByDate(date);
    }
}
