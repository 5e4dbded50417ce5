/*
 * Plain data holder for one broker row: id, name, city and its id, contact number, and the list's
 * selection flag.
 */
package com.elveren.businessassist_gst.Core.broker.model;

public class Broker {
    private String name;
    private Boolean checked;
    private String city;
    private Long contactNo;
    private int brokerId;
    private int cityId;

    public String getName() {
        return name;
    }

    public void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContactNo(long contactNo) {
        this.contactNo = contactNo;
    }

    public String getCity() {
        return city;
    }

    /**
     * A null city is stored as an empty string, so getCity returns non-null once this setter has
     * run; a city never set stays null.
     */
    public void setCity(String city) {
        if (city == null)
            this.city = "";
        else
            this.city = city;
    }

    /**
     * Unboxes the Long field, so calling this before setContactNo throws NullPointerException.
     */
    public long getContactNo() {
        return contactNo;
    }

    /**
     * Returns null until setChecked runs, which is why callers test for null first.
     */
    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getBrokerId() {
        return brokerId;
    }

    public int getCityId() {
        return cityId;
    }

    private int status;

    public void setId(int id) {
        this.brokerId = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return brokerId;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }
}
