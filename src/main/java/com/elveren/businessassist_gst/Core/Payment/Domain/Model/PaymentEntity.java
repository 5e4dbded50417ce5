/*
 * Holds one payment row plus two extra text fields and two boolean flags that neither the mapper
 * nor the writer touches. The setters for customerName, comment, currencySymbol and extraTwo
 * replace null with "". The setters for paymentDate, paidStatus and extraOne keep null, which
 * makes PaymentWriter's trim calls throw.
 */
package com.elveren.businessassist_gst.Core.Payment.Domain.Model;

public class PaymentEntity {

    /**
     * Filled from column 0 by the mapper and written back to payment_id by updatePayment.
     */
    int id;
    String customerName;
    String comment;
    String paymentDate;
    String currencySymbol;
    /**
     * Boxed Float, so it is null until set. After mapping it is never null, because getFloat
     * returns a primitive.
     */
    Float paymentAmount;
    /**
     * Unpaid rows hold an empty string here, which is what PaymentReader filters on.
     */
    String paidStatus;
    private boolean flagOne;
    private boolean flagTwo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    String extraOne,extraTwo;
    public void setPaymentAmount(Float paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName==null?"":customerName;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setComment(String comment) {
        this.comment = comment==null?"":comment;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public String getComment() {
        return comment;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol==null?"":currencySymbol;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public Float getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo==null?"":extraTwo;
    }

    /**
     * Boxed from a primitive field, so it is never null.
     */
    public Boolean getFlagOne() {
        return flagOne;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public Boolean getFlagTwo() {
        return flagTwo;
    }
}
