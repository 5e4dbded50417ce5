package com.elveren.businessassist_gst.Core.Customer.model;

/**
 * Plain holder for one customer row. Only some fields have getters, so mobile, phone, gstin, pan,
 * website and note can be set but not read back here.
 */
public class Customer {

    private int id;
    private String name;
    private String address;
    private String city;
    private String state;
    private String pincode;
    private String country;
    private String email;
    private String phone;
    private String gstin;
    private String pan;
    private String mobile;
    private String website;
    private int creditLimit;
    private String note;

    public int getId() {
        return id;
    }
    public void setId(int id){
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCreditLimit(int creditLimit) {
        this.creditLimit = creditLimit;
    }
    public void setWebsite(String  website) {
        this.website=  website;
    }
    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setPan(String pan) {
        // Only a real null is replaced here. The text "null" is kept as it is, unlike in the
        // address setters.
        this.pan = (pan != null ) ? pan : "";
    }

    public String getState() {
        return state;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPincode() {
        return pincode;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public String getCountry() {
        return country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setAddress(String address) {
        // Both null and the literal text "null" become an empty string. The text form can arrive
        // when a missing value has already been turned into a string upstream.
        this.address = (address != null && !address.equals("null")) ? address : "";
    }

    public int getCreditLimit() {
        return creditLimit;
    }

    public void setCity(String city) {
        this.city = (city !=null && !city.equals("null")) ? city : "";
    }

    public void setState(String state) {
        this.state = (state !=null && !state.equals("null")) ? state : "";
    }

    public void setPincode(String pincode) {
        this.pincode = (pincode !=null && !pincode.equals("null")) ? pincode : "";
    }

    public void setCountry(String country) {
        this.country = (country !=null && !country.equals("null") )? country : "";
    }

    /**
     * Email is stored as given, so getEmail can return null.
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
