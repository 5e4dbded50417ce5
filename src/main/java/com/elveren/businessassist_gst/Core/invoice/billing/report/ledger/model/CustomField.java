/*
 * Holds a labelled value with an order number and six extra text slots, plus address parts. The
 * setters for extra1 to extra5 turn both null and the literal text "null" into "", so a value that
 * arrived as the word null reads as empty. extra6 is stored exactly as given.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

public class CustomField {
    private int order;
    private String label;
    private String value;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        // setExtra2 already maps null to "", so this guard only matters while extra2 has never
        // been set; a new object returns "" here rather than null.
        if (extra2 == null) return "";
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtra1(String value) {
        // Example: setExtra1(null) and setExtra1("null") both store "", while setExtra1("NULL")
        // keeps "NULL" because equals is case-sensitive.
        this.extra1 = value == null || value.equals("null") ? "" : value;
    }

    public void setExtra2(String value) {
        this.extra2 = value == null || value.equals("null") ? "" : value;
    }

    public void setExtra3(String value) {
        this.extra3 = value == null || value.equals("null") ? "" : value;
    }

    public void setExtra4(String value) {
        this.extra4 = value == null || value.equals("null") ? "" : value;
    }

    public void setExtra5(String value) {
        this.extra5 = value == null || value.equals("null") ? "" : value;
    }

    public void setExtra6(String value) {
        // Unlike the five setters above, this stores null and "null" unchanged, so getExtra6 can
        // return either.
        this.extra6 = value;
    }

    private String area;
    private String city;
    private String pinCode;
    private String state;
    private String street;

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }
}
