package com.elveren.businessassist_gst.Core.Customer.model;

/**
 * The getters for street, area, district, state and postal code turn null into "". getCity does
 * not, so callers must handle a null city themselves.
 */
public class Address2 {
    private int id;
    private String street;
    private String area;
    private String city;
    private String district;
    private String state;
    private String postalCode;

    public int getId() {
        return id;
    }
    public void setId(int id ){
        this.id= id;
    }
    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street == null ? "" : street;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area == null ? "" : area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Unlike the other getters, this one can return null.
     */
    public String getCity() {
        return city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district == null ? "" : district;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return postalCode == null ? "" : postalCode;
    }
}
