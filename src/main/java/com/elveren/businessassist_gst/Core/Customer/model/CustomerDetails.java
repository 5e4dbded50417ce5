package com.elveren.businessassist_gst.Core.Customer.model;

import java.util.ArrayList;

/**
 * Most string setters store "" in place of null. Fields that were never set, and the two lists,
 * can still be null.
 */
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
    private ArrayList<Customer> children;
    private ArrayList<Address2> addresses;


    Integer parentId;
    Integer ledgerId;



    /**
     * These lists are neither created nor copied. They are null until set and share the caller's
     * list.
     */
    public ArrayList<Address2> getAddresses() {
        return addresses;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLedgerId(Integer ledgerId) {
        // A null ledger or parent id is stored as 0, so 0 means "none" for callers.
        this.ledgerId =  (ledgerId == null) ? 0 : ledgerId;
    }


    public void setMobile(String mobile) {
        this.mobile =( mobile !=null ) ? mobile : "";
    }

    public void setChildren(ArrayList<Customer> children) {
        this.children = children;
    }

    public ArrayList<Customer> getChildren() {
        return children;
    }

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
     * The int id is boxed here, so this getter never returns null.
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
     * Returns "" both when email was never set and when it was set to null.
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

    /**
     * This returns null only if setParentId was never called. After any call it returns 0 or the
     * given value.
     */
    public Integer getParentId() {
      return  this.parentId;
    }

    public String getRemarks() {
        // On a null value this also writes "" back, so later reads see "" without taking this
        // branch.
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
}
