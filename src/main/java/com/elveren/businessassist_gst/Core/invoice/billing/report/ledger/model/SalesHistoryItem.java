/*
 * One row of a customer's sales history: an order line (name, quantity, unit, rate, amount) or,
 * with header set, an order heading that holds its lines in items.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

import java.util.ArrayList;

/**
 * No value is computed here: total, amount and rate are separate strings, and nothing ties one to
 * another.
 */
public class SalesHistoryItem {
    /**
     * Boxed Integer, so it is null until set, whereas header starts as false.
     */
    private Integer orderId;
    private String date;
    private String partyName;
    private String name;
    private String total;
    private String amount;
    private String quantity;
    private String unit;
    private String rate;
    /**
     * Defaults to false, so a new item is a line row until setHeader(true) is called.
     */
    private boolean header;
    /**
     * Null until setItems is called; no list is created here, so line rows normally leave it null.
     */
    private ArrayList<SalesHistoryItem> items;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this item.
     */
    public ArrayList<SalesHistoryItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference without copying it; null is accepted.
     */
    public void setItems(ArrayList<SalesHistoryItem> items) {
        this.items = items;
    }
}
