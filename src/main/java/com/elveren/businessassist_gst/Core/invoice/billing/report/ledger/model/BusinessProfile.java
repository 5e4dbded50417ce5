/*
 * Holds the seller's own details for a report or invoice header: name, address, state, GSTIN, PAN,
 * phone and pincode. Each value is set and read through plain accessors with no checks, and only
 * the phone getter guards against a value that was never set.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

public class BusinessProfile {
    private String name;
    private String address;
    private String state;
    private String gstin;
    private String pan;
    private String phone;
    private String pincode;

    public String getName() {
        return name;
    }

    public String getGstin() {
        return gstin;
    }

    public String getAddress() {
        return address;
    }

    public String getPan() {
        return pan;
    }

    public String getState() {
        return state;
    }

    /**
     * Returns "" when no phone was set, so a header can append it without a null check. The field
     * itself stays null.
     */
    public String getPhone() {
        if (phone == null) return "";
        else return phone;
    }

    public String getPincode() {
        return pincode;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setGstin(String gstin) {
        this.gstin = gstin;
    }
    public void setPan(String pan) {
        this.pan = pan;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
