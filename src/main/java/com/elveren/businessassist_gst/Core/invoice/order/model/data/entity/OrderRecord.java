/*
 * One order as written to the order spreadsheet: its id, date, customer, totals, comment and
 * its billing and shipping addresses.
 */
package com.elveren.businessassist_gst.Core.invoice.order.model.data.entity;

import java.util.ArrayList;

/**
 * OrderPresenter.getFilteredOrders fills this object from osc_orders, one column per field.
 * Nothing is derived here, so the totals agree only as far as the stored row does.
 */
public class OrderRecord {
    private Integer orderId;
    private String orderDate;
    private String customerName;
    /**
     * Read from the contact column; email comes from email_id.
     */
    private String phoneNumber;
    private String email;
    /**
     * The totals stay as the stored text and are never parsed; a null column gives null, not zero.
     */
    private String totalWeight;
    private String totalVolume;
    private String totalQty;
    /**
     * Filled from the tax_value column, while taxAmount comes from tax_amount; neither is checked
     * against the other.
     */
    private String taxPercent;
    private String taxAmount;
    private String shippingAmount;
    /**
     * Filled from the dis_amount column.
     */
    private String discount;
    private String totalAmount;
    /**
     * Holds the order's note column.
     */
    private String comment;
    /**
     * When built by getFilteredOrders this list is never null; an order with no address rows gets
     * an empty list.
     */
    private ArrayList<OrderAddress> addresses;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(String taxPercent) {
        this.taxPercent = taxPercent;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getShippingAmount() {
        return shippingAmount;
    }

    public void setShippingAmount(String shippingAmount) {
        this.shippingAmount = shippingAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the stored list itself, so adding an address through it changes this record.
     */
    public ArrayList<OrderAddress> getAddresses() {
        return addresses;
    }

    /**
     * Keeps the caller's reference without copying it.
     */
    public void setAddresses(ArrayList<OrderAddress> addresses) {
        this.addresses = addresses;
    }
}
