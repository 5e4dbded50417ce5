/*
 * A plain holder that is filled one setter at a time after the empty constructor. No field is
 * checked, derived or linked to another, so each getter returns exactly the value last set. A
 * field that was never set reads as null, or as 0 for userId.
 */
package com.elveren.businessassist_gst.Core.UserManagement.model;

/**
 * One stored login session (a row of osc_session) with the user's profile and the store it
 * belongs to.
 */
public class UserProfile {

    /**
     * As an int, an unset id reads as 0, so a caller cannot tell an unset profile apart from a
     * stored id of 0.
     */
    private int userId;
    private String email;
    private String companyName;
    private String sessionToken;
    private String mobile;
    private String userType;
    private String address;
    private String gstNumber;
    /**
     * Kept exactly as the setter received it. Nothing in this class transforms or clears it.
     */
    private String password;
    private String userName;
    private String nickName;
    /**
     * A String with no pattern applied or checked here, so its layout is whatever the caller
     * stored.
     */
    private String sessionTime;
    private String accessToken;
    private String storeUrl;
    private String mainLocality;

    /**
     * Takes no arguments, so a profile starts with every field unset and is built up through the
     * setters in any order.
     */
    public UserProfile() {
    }

    public int getUserId() {
        return userId;
    }

    /**
     * No range check: zero or negative ids are stored as given.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Independent of accessToken: setting one leaves the other unchanged.
     */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public String getMainLocality() {
        return mainLocality;
    }

    /**
     * Like every setter here, it accepts null and stores it, so the matching getter then returns
     * null.
     */
    public void setMainLocality(String mainLocality) {
        this.mainLocality = mainLocality;
    }
}
