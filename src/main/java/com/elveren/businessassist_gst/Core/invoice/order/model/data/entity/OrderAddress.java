/*
 * One address of an order; addressType is "billing", "shipping" or "billingShippingSame".
 */
package com.elveren.businessassist_gst.Core.invoice.order.model.data.entity;

/**
 * Every field is a string and null until set; nothing checks that addressType is one of the
 * allowed values.
 */
public class OrderAddress {
    private String addressType;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String pincode;

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    /**
     * OrderPresenter.getOrderAddresses always sets this to "", since its address table has one
     * address column.
     */
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    /**
     * Held as text, so leading zeros in a pincode are kept.
     */
    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
