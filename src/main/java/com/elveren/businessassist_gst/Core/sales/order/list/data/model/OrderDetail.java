/*
 * One row of osc_orders as BusinessDatabaseHelper.insertOrder and updateOrder write it.
 */
package com.elveren.businessassist_gst.Core.sales.order.list.data.model;

public class OrderDetail {

    private int orderId;
    private int orderAssociationId;
    private String orderStatus;
    private String date;
    private String partyName;
    private int salesRepresentativeId;
    private String note;
    private String totalWeight;
    private String totalAmount;
    private String totalQty;
    private String currencySymbol;
    private String taxAmount;
    private String taxValue;
    private String grandTotalAmount;
    private String shippingAmount;
    private String shippingKey;
    private String discountAmount;
    private String discountCalcType;
    private String redirectKey;
    private double totalVolume;
    private int customerId;
    private String commissionTotalAmount;
    private String contact;
    private String emailId;
    private String isStockDeduct;
    private String city;
    private int customerAssociationId;
    private String storeUrl;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderAssociationId() {
        return orderAssociationId;
    }

    public void setOrderAssociationId(int orderAssociationId) {
        this.orderAssociationId = orderAssociationId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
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

    public int getSalesRepresentativeId() {
        return salesRepresentativeId;
    }

    public void setSalesRepresentativeId(int salesRepresentativeId) {
        this.salesRepresentativeId = salesRepresentativeId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(String taxValue) {
        this.taxValue = taxValue;
    }

    public String getGrandTotalAmount() {
        return grandTotalAmount;
    }

    public void setGrandTotalAmount(String grandTotalAmount) {
        this.grandTotalAmount = grandTotalAmount;
    }

    public String getShippingAmount() {
        return shippingAmount;
    }

    public void setShippingAmount(String shippingAmount) {
        this.shippingAmount = shippingAmount;
    }

    public String getShippingKey() {
        return shippingKey;
    }

    public void setShippingKey(String shippingKey) {
        this.shippingKey = shippingKey;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountCalcType() {
        return discountCalcType;
    }

    public void setDiscountCalcType(String discountCalcType) {
        this.discountCalcType = discountCalcType;
    }

    public String getRedirectKey() {
        return redirectKey;
    }

    public void setRedirectKey(String redirectKey) {
        this.redirectKey = redirectKey;
    }

    public double getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(double totalVolume) {
        this.totalVolume = totalVolume;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCommissionTotalAmount() {
        return commissionTotalAmount;
    }

    public void setCommissionTotalAmount(String commissionTotalAmount) {
        this.commissionTotalAmount = commissionTotalAmount;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getIsStockDeduct() {
        return isStockDeduct;
    }

    public void setIsStockDeduct(String isStockDeduct) {
        this.isStockDeduct = isStockDeduct;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCustomerAssociationId() {
        return customerAssociationId;
    }

    public void setCustomerAssociationId(int customerAssociationId) {
        this.customerAssociationId = customerAssociationId;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
