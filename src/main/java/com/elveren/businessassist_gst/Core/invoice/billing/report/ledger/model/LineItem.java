/*
 * Describes one priced line of an invoice or order. It holds product identity, unit, rate, price,
 * quantity, discount and total as Doubles, stock, batch and expiry data, child LineItems, a
 * TaxLine list, and a second block of order-side fields. Several getters turn missing values into
 * defaults: count gives 0, notes gives "", label stores "" the first time it is read, and taxes
 * gives an empty list. Fields with similar names, such as quantity and qty, total and lineTotal or
 * totalAmount, and discount and discountAmount or itemDiscount, are separate storage with their
 * own accessors; setting one never updates another.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

import java.util.ArrayList;

public class LineItem {
    /**
     * Package access, so classes in this package can assign label directly, including null, which
     * getLabel later replaces with "".
     */
    String label;
    private String title;
    private String category;
    private String code;
    private String unit;
    /**
     * These boxed Double fields are null when unset, and unboxing a null getter result into a
     * double throws NullPointerException.
     */
    private Double rate;
    private Double price;
    private Double quantity;
    private Double discount;
    private Double total;
    private Double weight;
    private Integer rank;
    private Integer stock;
    private String brand;
    private String model;
    private String serial;
    private String batch;
    private String expiry;
    /**
     * Starts as "" and setRemark maps null to "", so within this class's own code getRemark
     * returns "" rather than null.
     */
    private String remark = "";
    private String description;
    private String notes;
    /**
     * An Integer, so it can be null; getCount reports that case as 0.
     */
    private Integer count;
    private Boolean selected;
    /**
     * Nested LineItems of the same type. setChildren and getChildren pass the list reference
     * through, and nothing here walks or limits the tree.
     */
    private ArrayList<LineItem> children;
    private ArrayList<TaxLine> taxes;

    public String getTitle() {
        return title;
    }
    /**
     * A null count comes back as 0, so callers cannot tell an unset count from a count set to 0.
     */
    public int getCount() {
        if (count == null) {
            return 0;
        } else {
            return count;
        }
    }
    public Double getPrice() {
        return price;
    }
    public Double getQuantity() {
        return quantity;
    }
    public Double getDiscount() {
        return discount;
    }
    public String getCode() {
        return code;
    }
    public String getUnit() {
        return unit;
    }
    public Double getRate() {
        return rate;
    }
    public Double getTotal() {
        return total;
    }
    public String getCategory() {
        return category;
    }
    public Integer getRank() {
        return rank;
    }
    public Double getWeight() {
        return weight;
    }
    public String getBrand() {
        return brand;
    }
    public String getBatch() {
        return batch;
    }
    public String getModel() {
        return model;
    }
    public String getExpiry() {
        return expiry;
    }
    public String getSerial() {
        return serial;
    }
    /**
     * Maps null to "" without storing it; setNotes also maps null to "", so this branch only
     * matters before the first set.
     */
    public String getNotes() {
        if (notes == null) return "";
        else return notes;
    }
    public String getDescription() {
        return description;
    }
    public String getRemark() {
        return remark;
    }

    /**
     * Writes "" into label on first read, so later reads and direct field access in this package
     * see "" rather than null.
     */
    public String getLabel() {
        if (label == null) {
            label = "";
            return label;
        } else {
            return label;
        }
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * Takes a primitive, so once set, count is never null again.
     */
    public void setCount(int count) {
        this.count = count;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setStock(Integer stock) {
        this.stock = stock;
    }
    public void setRank(Integer rank) {
        this.rank = rank;
    }
    public void setRate(Double rate) {
        this.rate = rate;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
    public void setChildren(ArrayList<LineItem> children) {
        this.children = children;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setWeight(Double weight) {
        this.weight = weight;
    }
    /**
     * With the Integer overload below, a bare null argument matches both setQuantity methods and
     * does not compile, so it must be cast to pick one.
     */
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    /**
     * Some callers keep a whole number (an order or draft id) here; it is stored as a Double.
     */
    public void setQuantity(Integer quantity) {
        // Example: 5 is stored as 5.0, and a null Integer stays null.
        this.quantity = quantity == null ? null : quantity.doubleValue();
    }
    public void setDiscount(Double discount) {
        this.discount = discount;
    }
    public void setPrice(Double price) {
        this.price = price;
    }
    public void setTotal(Double total) {
        this.total = total;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public void setBatch(String batch) {
        this.batch = batch;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
    public void setSerial(String serial) {
        this.serial = serial;
    }
    public ArrayList<LineItem> getChildren() {
        return children;
    }
    public void setNotes(String notes) {
        this.notes = notes == null ? "" : notes;
    }
    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }
    public void setRemark(String remark) {
        this.remark = remark == null ? "" : remark;
    }
    /**
     * Replaces null with a new empty list and stores it, so later getTaxes calls return that same
     * stored list.
     */
    public void setTaxes(ArrayList<TaxLine> taxes) {
        this.taxes = taxes == null ? new ArrayList<>() : taxes;
    }
    /**
     * When the field is null, returns a new list that is not stored. For example, new
     * LineItem().getTaxes().add(t) leaves taxes null and t is lost.
     */
    public ArrayList<TaxLine> getTaxes() {
        if (taxes == null) return new ArrayList<>();
        else return taxes;
    }

    private String currencySymbol;
    private String itemCode;
    private String itemName;
    private ArrayList<LineItem> lineItems;
    private String orderDate;
    private Integer orderId;
    private String orderNumber;
    private String productCode;
    private String productDefined;
    private Integer productId;
    private String productName;
    private String secondaryName;
    private String shortName;
    private String stockDeductQty;
    private String unitOfMeasurement;
    private Double totalVolume;
    private String amount;
    private Double commission;
    private String createdDate;
    private String date;
    /**
     * discountAmount, lineTotal, qty and taxAmount are primitive doubles that read 0.0 until set,
     * with no separate unset state.
     */
    private double discountAmount;
    private String grandTotalAmount;
    private String hsnCode;
    private String item;
    private String itemDescription;
    private int itemOrderId;
    private int itemType;
    private double lineTotal;
    private int orderItemId;
    private String partyName;
    /**
     * qty is separate from the Double quantity field; setQty and setQuantity each write only their
     * own field.
     */
    private double qty;
    private int status;
    private double taxAmount;
    private String taxRate;
    private String totalAmount;
    private Double totalWeight;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public ArrayList<LineItem> getLineItems() {
        return lineItems;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDefined() {
        return productDefined;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Returns the Integer written by setStock, which may be null.
     */
    public Integer getStock() {
        return stock;
    }

    public String getStockDeductQty() {
        return stockDeductQty;
    }

    /**
     * Reads unitOfMeasurement, which is set by setUnitOfMeasurement, not the unit field behind
     * getUnit and setUnit.
     */
    public String getUom() {
        return unitOfMeasurement;
    }

    /**
     * Reads totalVolume, which is set by setTotalVolume.
     */
    public Double getVolume() {
        return totalVolume;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setGrandTotalAmount(String grandTotalAmount) {
        this.grandTotalAmount = grandTotalAmount;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemOrderId(int itemOrderId) {
        this.itemOrderId = itemOrderId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLineTotal(double lineTotal) {
        this.lineTotal = lineTotal;
    }

    public void setOrderItemId(int orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalVolume(Double totalVolume) {
        this.totalVolume = totalVolume;
    }

    public void setTotalWeight(Double totalWeight) {
        this.totalWeight = totalWeight;
    }

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    /**
     * itemDiscount and discountType are text fields, independent of the Double discount and the
     * double discountAmount.
     */
    private String itemDiscount;
    private String discountType;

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

    public String getDate() {
        return date;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getGrandTotalAmount() {
        return grandTotalAmount;
    }

    public String getItem() {
        return item;
    }

    /**
     * Returns the primitive qty, not the Double quantity from getQuantity, so the two can differ.
     */
    public double getQty() {
        return qty;
    }

    public String getAmount() {
        return amount;
    }
}
