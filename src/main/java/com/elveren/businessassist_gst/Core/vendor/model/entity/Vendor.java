/*
 * Plain data holder for one vendor row: id, name, city and contact number. The vendor screens use
 * getName/getCity/getContact and the vendor tables getVendorName/getVendorCity/getVendorContact;
 * both read the same fields.
 */
package com.elveren.businessassist_gst.Core.vendor.model.entity;

public class Vendor {
    private int id;
    private String name;
    private String city;
    private Long contact;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getVendorId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendorName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getVendorCity() {
        return city;
    }

    public Long getContact() {
        return contact;
    }

    public void setContact(long contact) {
        this.contact = contact;
    }

    public void setContactNo(long contactNo) {
        this.contact = contactNo;
    }

    public Long getVendorContact() {
        return contact;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
