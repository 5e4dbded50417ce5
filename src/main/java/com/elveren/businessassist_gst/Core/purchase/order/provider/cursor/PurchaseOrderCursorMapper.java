/*
 * Turns rows of the purchase order table into `InvoiceDetails` objects, reading fixed column
 * positions 0 to 10.
 */
package com.elveren.businessassist_gst.Core.purchase.order.provider.cursor;

import android.database.Cursor;

import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;

import java.util.ArrayList;

public class PurchaseOrderCursorMapper {
    public PurchaseOrderCursorMapper() {
    }

    /**
     * Precondition: the cursor must already be on a row, because the do-while reads the current
     * row before calling `moveToNext`. An empty cursor that has not been moved would fail on the
     * first read. The cursor is not closed here; the caller owns it.
     */
    public ArrayList<InvoiceDetails> mapOrders(final Cursor cursor) {
        final ArrayList<InvoiceDetails> orders = new ArrayList<>();

        do {
            final InvoiceDetails order = new InvoiceDetails();

            order.setOrderId(cursor.getInt(0));
            order.setVendorName(cursor.getString(2));

            order.setOrderDate(cursor.getString(1));
            order.setBrokerName(cursor.getString(3));
            order.setNote(cursor.getString(4));
            order.setTotalWeight(cursor.getString(5));
            order.setTotalQty(cursor.getString(6));
            order.setCurrencySymbol(cursor.getString(7));
            order.setTemplate(cursor.getString(8));
            order.setTotalAmount(String.valueOf(cursor.getDouble(9)));
            order.setVendorContact(cursor.getInt(10));
            orders.add(order);

        } while (cursor.moveToNext());

        return orders;
    }
}
