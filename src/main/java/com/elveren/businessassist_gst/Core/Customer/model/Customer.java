/*
 * Serves both as a customer summary row and as one of a customer's addresses. The setters for
 * address, city, state, pincode and country store "" in place of null or the text "null", so once
 * set those getters never return null. The address* setters also copy their value into the
 * matching plain field. Many getters are aliases over one field, such as the three line-one
 * getters over address and the pin and postcode getters over zipCode.
 */
package com.elveren.businessassist_gst.Core.Customer.model;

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

    /**
     * A null PAN is stored as "". Unlike the address setters, this one keeps the text "null".
     */
    public void setPan(String pan) {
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

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The fields from here on back the address-row view of this class. The reference fields start
     * as null and status starts at 0.
     */
    private String addressCity;
    private String addressCountry;
    private String addressLine2;
    private String addressState;
    private String addressType;
    private String addressZipcode;
    private String area;
    private String customerCode;
    private String countryCode;
    private String defaultAddress;
    private String district;
    private String label;
    private String landmark;
    private String zipCode;
    private String street;
    private String buildingName;
    private String companyName;
    private String customerId;
    private String firstName;
    private String lastName;
    private String middleName;
    private int status;

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        // Sets city directly, skipping setCity's handling of null and "null", so a null here
        // leaves city null.
        this.addressCity = addressCity;
        // The address insert reads the plain field.
        this.city = addressCity;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
        // The address insert reads the plain field.
        this.country = addressCountry;
    }

    /**
     * getAddressLine, getAddressLine1 and getLine1 all return the address field that setAddress
     * fills.
     */
    public String getAddressLine() {
        return address;
    }

    public String getAddressLine1() {
        return address;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressState() {
        return addressState;
    }

    /**
     * Like setAddressCity, this writes state without the cleaning that setState applies.
     */
    public void setAddressState(String addressState) {
        this.addressState = addressState;
        // The address insert reads the plain field.
        this.state = addressState;
    }

    /**
     * getType returns this same addressType.
     */
    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getAddressZipcode() {
        return addressZipcode;
    }

    public void setAddressZipcode(String addressZipcode) {
        // Fills zipCode, not pincode. Only getPincode reads the field that setPincode fills.
        this.addressZipcode = addressZipcode;
        // The address insert reads the plain field.
        this.zipCode = addressZipcode;
    }

    public String getArea() {
        return area;
    }

    /**
     * Returns customerCode when it is set, otherwise name, which may also be null.
     */
    public String getCode() {
        // The customer form keys its addresses by putting the code in the name field.
        return customerCode != null ? customerCode : name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public String getDistrict() {
        return district;
    }

    public String getLabel() {
        return label;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getLine1() {
        return address;
    }

    public String getLine2() {
        return addressLine2;
    }

    /**
     * getPin, getPostcode and getZipCode all read zipCode, so a value given only to setPincode
     * does not appear here.
     */
    public String getPin() {
        return zipCode;
    }

    public String getPostcode() {
        return zipCode;
    }

    /**
     * The state, which tax rates name as their region (the store's "MH").
     */
    public String getRegionCode() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getType() {
        return addressType;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * setZipCode and setPostalCode both write zipCode, and neither cleans null or "null" the way
     * setPincode does.
     */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Stores the location in area, which getArea returns.
     */
    public void setLocation(String location) {
        this.area = location;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPostalCode(String postalCode) {
        this.zipCode = postalCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the name in street, which getStreet returns.
     */
    public void setStreetName(String streetName) {
        this.street = streetName;
    }
}
