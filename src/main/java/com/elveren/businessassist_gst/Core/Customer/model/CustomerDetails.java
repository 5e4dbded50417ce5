/*
 * Holds one party's full record: contact, tax, bank, group and address details, plus lists of
 * child customers, address rows and key/value attributes. CustomerMapper fills it either by column
 * position, through the setters in the first block that turn null into "", or by column name,
 * through the plain setters below them. Many getters and setters are aliases over a single field.
 * A value written under one name reads back under several others, and the last write to a shared
 * field wins.
 */
package com.elveren.businessassist_gst.Core.Customer.model;

import java.util.ArrayList;

public class CustomerDetails {

    private String shortName;
    private String code;
    private String alias;
    private String remarks;
    private String phoneAlt;
    private String title;
    private String email;
    private String mobile;
    private String website;
    private String fax;
    private String pager;
    private String telephone;
    private String skype;
    private int id;
    private int rank;
    private int tier;
    private int sortOrder;
    private int groupId;
    /**
     * Both lists are stored and returned as given, with no copy, so callers share them with this
     * object. Each is null until its setter runs.
     */
    private ArrayList<Customer> children;
    private ArrayList<Customer> addresses;


    /**
     * Boxed, so the getters can return null. Each stays null until its setter runs, and the
     * setters store 0 in place of null.
     */
    Integer parentId;
    Integer ledgerId;



    public ArrayList<Customer> getAddresses() {
        return addresses;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLedgerId(Integer ledgerId) {
        // Unboxes null to 0, so after any call the field holds a real number.
        this.ledgerId =  (ledgerId == null) ? 0 : ledgerId;
    }


    public void setMobile(String mobile) {
        // Like the other setters in this block, this replaces null with "", so getMobile returns
        // null only if setMobile was never called.
        this.mobile =( mobile !=null ) ? mobile : "";
    }

    public void setChildren(ArrayList<Customer> children) {
        this.children = children;
    }

    public ArrayList<Customer> getChildren() {
        return children;
    }

    /**
     * groupId backs both getGroupId and getCustomerGroupId. CustomerMapper fills it from the
     * group_name_id column, not through the groupNameId text field.
     */
    public void setGroupId(int groupId) {
        this.groupId= groupId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = (parentId == null)? 0: parentId;
    }

    public void setTitle(String title) {
        this.title=  (title != null) ? title : "";
    }
    public String getMobile() {
        return mobile;
    }

    public void setId(int id) {
        this.id=   id;
    }

    public void setShortName(String shortName) {
        this.shortName =  (shortName != null) ? shortName : "";
    }

    /**
     * Boxes the int id, so it never returns null, and an unset id reads as 0.
     */
    public Integer getId() {
        return id;
    }

    public void setRank(int rank) {
        this.rank =  rank;
    }

    public void setAlias(String alias) {
        this.alias = (alias != null) ? alias : "";
    }

    public String getTitle() {
        return title;
    }

    public void setTier(int tier) {
        this.tier= tier;
    }

    public void setCode(String code) {
        this.code = (code != null ) ? code : "";
    }

    public String getShortName() {
        return shortName;
    }

    public String getAlias() {
        return alias;
    }

    public String getCode() {
        return code;
    }

    public void setWebsite(String website) {
        this.website=  (website != null) ? website : "";
    }

    public void setFax(String fax) {
        this.fax= (fax != null) ? fax : "";
    }

    public void setEmail(String email) {
        this.email= (email != null) ? email : "";
    }

    /**
     * Returns "" even if setEmail was never called. getEmailId returns the raw field, which can
     * then be null.
     */
    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setPager(String pager) {
        this.pager= (pager != null) ? pager : "";
    }

    public void setTelephone(String telephone) {
        this.telephone=  (telephone != null) ? telephone : "";
    }

    public void setSkype(String s) {
        this.skype= (s != null) ? s : "";
    }

    public void setPhoneAlt(String s) {
        this.phoneAlt= (s != null) ? s : "";
    }

    public void setRemarks(String remarks) {
        this.remarks= (remarks != null) ? remarks : "";
    }

    public String getWebsite(){
        return this.website;
    }

    public String getFax() {
        return this.fax;
    }

    public String getPager() {
        return this.pager;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public String getSkype() {
        return this.skype;
    }

    public String getPhoneAlt() {
        return this.phoneAlt;
    }

    public Integer getParentId() {
      return  this.parentId;
    }

    /**
     * A null value is replaced in the field itself on first read, so after this call remarks holds
     * "" rather than null.
     */
    public String getRemarks() {
        if(remarks == null){
            remarks= "";
            return "";
        }
        return this.remarks;
    }

    public int getRank() {
        return rank;
    }

    public int getTier() {
        return tier;
    }

    /**
     * From here on the fields have plain setters that store values as given, null included. The
     * int fields start at 0.
     */
    private String address;
    private String addressLine;
    private String altContact;
    private String area;
    private ArrayList<Address2> attributes;
    private String bankAccount;
    private String bankName;
    private String category;
    private String city;
    private String comment;
    private String contactNo;
    private String contactName;
    private String creditLimit;
    /**
     * Boxed, so getCustomerAssociationId returns null until setAssociationId is called with a
     * value.
     */
    private Integer associationId;
    private String groupName;
    private String customerId;
    private String customersUpdatedDateTime;
    private String designation;
    private String dispatchPlace;
    private String groupNameId;
    private String groupNameWebId;
    private int groupSequence;
    private String gstNumber;
    private String jobTitle;
    private String lastUpdated;
    private String locality;
    private String openingBalance;
    private String panNumber;
    private String partyName;
    private String phone;
    private String pincode;
    private String shipPort;
    private String state;
    private String street;
    private String zipCode;
    private int beatId;
    private String country;
    private String createdDate;
    private String notes;
    /**
     * remoteId is boxed and may be null, while status and beatId are ints that start at 0.
     */
    private Integer remoteId;
    private int status;
    private String taxNumber;
    private String userName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public String getAltContact() {
        return altContact;
    }

    public void setAltContact(String altContact) {
        this.altContact = altContact;
    }

    /**
     * getAltContact, getAltContactNo and getAlternativeContactNo all read altContact, which both
     * setAltContact and setAltPhone write.
     */
    public String getAltContactNo() {
        return altContact;
    }

    public String getAlternativeContactNo() {
        return altContact;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public ArrayList<Address2> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<Address2> attributes) {
        this.attributes = attributes;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCategory() {
        return category;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Company name and contact name are one field: setCompanyName overwrites whatever
     * setContactName stored, and the reverse.
     */
    public String getCompanyName() {
        return contactName;
    }

    public void setCompanyName(String companyName) {
        this.contactName = companyName;
    }

    /**
     * getContact, getContactInfo and getContactNo all return contactNo. phone is a separate field.
     */
    public String getContact() {
        return contactNo;
    }

    public String getContactInfo() {
        return contactNo;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    /**
     * Credit limit is held as text here, unlike Customer's int field.
     */
    public String getCreditLimit() {
        return creditLimit;
    }

    public Integer getCustomerAssociationId() {
        return associationId;
    }

    /**
     * Reads code, the same field setCode fills. setCustomerCode stores null as is, while setCode
     * turns it into "".
     */
    public String getCustomerCode() {
        return code;
    }

    public void setCustomerCode(String customerCode) {
        this.code = customerCode;
    }

    /**
     * getCustomerGroup, getGroup and getGroupName all return groupName.
     */
    public String getCustomerGroup() {
        return groupName;
    }

    /**
     * Returns the same value as getGroupId.
     */
    public int getCustomerGroupId() {
        return groupId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return partyName;
    }

    public void setCustomerName(String customerName) {
        this.partyName = customerName;
    }

    /**
     * Returns the addresses list, the same object that getAddresses gives.
     */
    public ArrayList<Customer> getCustomers() {
        return addresses;
    }

    public String getCustomersUpdatedDateTime() {
        return customersUpdatedDateTime;
    }

    /**
     * Description and comment are the same field.
     */
    public String getDescription() {
        return comment;
    }

    public void setDescription(String description) {
        this.comment = description;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDispatchPlace() {
        return dispatchPlace;
    }

    /**
     * getDisplayName, getIdentifier, getName, getCustomerName and getPartyName all return
     * partyName, which setName, setCustomerName or setPartyName writes.
     */
    public String getDisplayName() {
        return partyName;
    }

    public String getEmailId() {
        return email;
    }

    public String getGroup() {
        return groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNameId() {
        return groupNameId;
    }

    public String getGroupNameWebId() {
        return groupNameWebId;
    }

    public int getGroupSequence() {
        return groupSequence;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    /**
     * Returns the same value as getGstNumber.
     */
    public String getGstin() {
        return gstNumber;
    }

    public String getIdentifier() {
        return partyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    /**
     * Returns the same value as getMobile.
     */
    public String getMobileNumber() {
        return mobile;
    }

    public String getName() {
        return partyName;
    }

    public void setName(String name) {
        this.partyName = name;
    }

    public String getOpeningBalance() {
        return openingBalance;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * pincode and zipCode are separate fields: setPincode fills only pincode, while setZipCode,
     * setPostalCode and setZipcode all write zipCode.
     */
    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getShipPort() {
        return shipPort;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * The list is kept as given, and both getAddresses and getCustomers return it.
     */
    public void setAddresses(ArrayList<Customer> addresses) {
        this.addresses = addresses;
    }

    public void setAltPhone(String altPhone) {
        this.altContact = altPhone;
    }

    public void setAssociationId(Integer associationId) {
        this.associationId = associationId;
    }

    public void setBeatId(int beatId) {
        this.beatId = beatId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPostalCode(String postalCode) {
        this.zipCode = postalCode;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setZipcode(String zipcode) {
        this.zipCode = zipcode;
    }
}
