/*
 * One row of osc_order_item as BusinessDatabaseHelper.insertOrderItems writes it and getOrderItems reads it.
 */
package com.elveren.businessassist_gst.Core.sales.order.list.data.model;

public class OrderItem {

    private int id;
    private int orderId;
    private String item;
    private double qty;
    private double rate;
    private String amount;
    private double weight;
    private String code;
    private double volume;
    private String uom;
    private double commissionAmount;
    private String stockDeductQuantityAction;
    private int webId;
    private String itemDiscount;
    private String discountType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(double commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public String getStockDeductQuantityAction() {
        return stockDeductQuantityAction;
    }

    public void setStockDeductQuantityAction(String stockDeductQuantityAction) {
        this.stockDeductQuantityAction = stockDeductQuantityAction;
    }

    public int getWebId() {
        return webId;
    }

    public void setWebId(int webId) {
        this.webId = webId;
    }

    public String getItemDiscount() {
        return itemDiscount;
    }

    public void setItemDiscount(String itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }
}
