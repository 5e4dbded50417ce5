package com.elveren.businessassist_gst.Core.invoice.billing.database;

import android.content.Context;

import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.SalesHistoryItem;
import com.elveren.businessassist_gst.Core.order.db.OrderCollectionDbHandler;

import java.util.ArrayList;

/**
 * A customer's sales history, from osc_orders joined with osc_order_item, as flat item rows.
 */
public class SalesDatabase extends OrderCollectionDbHandler {

    public SalesDatabase(Context context) {
        super(context);
    }

    /**
     * One row per order item, in the column pairing getProductOrderReport uses for "Customer Sales
     * History": the order id travels in getQuantity, the date in getBrand, the item name in
     * getUnit, qty in getDiscount, rate in getPrice and uom in getLabel.
     */
    public ArrayList<SalesHistoryItem> getSalesHistory(String typeOfReport, String productName, String partyName) {
        ArrayList<SalesHistoryItem> history = new ArrayList<>();
        ArrayList<LineItem> lines = getProductOrderReport(typeOfReport, productName, partyName);
        for (int i = 0; i < lines.size(); i++) {
            LineItem line = lines.get(i);
            SalesHistoryItem item = new SalesHistoryItem();
            item.setOrderId(line.getQuantity().intValue());
            item.setDate(line.getBrand());
            item.setPartyName(partyName);
            item.setName(line.getUnit());
            item.setQuantity(String.valueOf(line.getDiscount()));
            item.setUnit(line.getLabel());
            item.setRate(String.valueOf(line.getPrice()));
            item.setAmount(String.valueOf(line.getDiscount() * line.getPrice()));
            history.add(item);
        }
        return history;
    }
}
