/*
 * Keeps one contact record of phone, email, website, fax and a priority, and checks none of the
 * values.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

public class ContactDetail {
    private String phone;
    private String email;
    private String website;
    private String fax;
    /**
     * Stored as an Integer, so a priority that was never set is null, not 0.
     */
    private Integer priority;

    /**
     * Maps an unset priority to 0, so callers cannot tell it apart from a priority set to 0.
     * setPriority takes a primitive, so once set the field never goes back to null.
     */
    public int getPriority() {
        if (priority == null) return 0;
        else return priority;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

}
