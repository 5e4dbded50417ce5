/*
 * Plain data holder for beat, zone, locality and customer values, filled by BeatCursorMapper and
 * the sync setters and read by the adapters. Most String getters return "" for null, so callers
 * can compare with equals("") directly. getBeatDate, getZoneCode, getCustomerId, getCustomerName
 * and getOwnerEmail return the field as stored. Several setters write into a field of another
 * name, for example setEmail into customerId and setPhone into customerName, so the getter that
 * reads a value may not match the setter that filled it.
 */
package com.elveren.businessassist_gst.Core.beat.model;

public class Beat {

  private int beatId;
  private String customerId;
  private String customerName;
  /**
   * Holds the beat id text written by setBeatId(String); BeatAdapter parses it with
   * Integer.parseInt.
   */
  private String ownerEmail;
  private String customerEmail;
  private String localityCode;
  private String localityName;
  private String localityAddress;
  private String localityCity;
  private String zoneCode;
  private String zoneName;
  private String remarks;
  private int statusFlag;
  private int sortOrder;
  private int zoneId;
  private int localityId;
  private String beatDate;
  private String beatName;
  private String startTime;
  private String endTime;
  private String startDate;
  private String endDate;
  private int visited;

  public String getCustomerId() {
    return customerId;
  }

  /**
   * The int overload fills beatId; the String overload further down fills ownerEmail instead.
   */
  public void setBeatId(int beatId) {
    this.beatId = beatId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public String getCustomerName() {
    return customerName;
  }

  public void setZoneId(int zoneId) {
    this.zoneId = zoneId;
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  public String getOwnerEmail() {
    return ownerEmail;
  }

  public void setLocalityId(int localityId) {
    this.localityId = localityId;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  /**
   * Null and "" read the same here, which BeatAdapter relies on when it chooses the buttons row
   * and hides the start title.
   */
  public String getStartDate() {
    if (startDate == null) return "";
    return startDate;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public String getEndDate() {
    if (endDate == null) return "";
    return endDate;
  }

  public void setStatusFlag(int statusFlag) {
    this.statusFlag = statusFlag;
  }

  public void setOwnerEmail(String ownerEmail) {
    this.ownerEmail = ownerEmail;
  }

  public String getBeatName() {
    if (beatName == null) return "";
    return beatName;
  }

  public void setVisited(int visited) {
    this.visited = visited;
  }

  /**
   * Unlike setBeatName below, which stores null as given; getBeatName returns "" in both cases.
   */
  public void setBeatNameValue(String value) {
    this.beatName = (value == null) ? "" : value;
  }

  public int getBeatId() {
    return beatId;
  }

  public void setBeatDate(String createdAtDate) {
    this.beatDate = createdAtDate;
  }

  public String getBeatDate() {
    return beatDate;
  }

  public void setZoneName(String zoneName) {
    this.zoneName = (zoneName == null)?"":zoneName;
  }

  public int getZoneId() {
    return zoneId;
  }

  public void setLocalityName(String localityName) {
    this.localityName = (localityName == null)?"":localityName;
  }

  public String getZoneName() {
    if (zoneName == null) return "";
    return zoneName;
  }

  public void setStartTime(String startTime) {
    this.startTime = (startTime == null)?"":startTime;
  }

  public String getLocalityName() {
    if (localityName == null) return "";
    return localityName;
  }

  public void setEndTime(String endTime) {
    this.endTime = (endTime == null)?"":endTime;
  }

  public String getStartTime() {
    if (startTime == null) return "";
    return startTime;
  }

  public void setZoneCode(String zoneCode) {
    this.zoneCode = (zoneCode == null)?"":zoneCode;
  }

  public String getEndTime() {
    if (endTime == null) return "";
    return endTime;
  }

  public void setLocalityCode(String localityCode) {
    this.localityCode = (localityCode == null)?"":localityCode;
  }

  public int getLocalityId() {
    return localityId;
  }

  public void setLocalityAddress(String localityAddress) {
    this.localityAddress = (localityAddress == null)?"":localityAddress;
  }

  public String getZoneCode() {
    return zoneCode;
  }

  public void setLocalityCity(String localityCity) {
    this.localityCity = (localityCity == null)?"":localityCity;
  }

  public String getLocalityCode() {
    // Unlike most getters, this one writes "" back into the field on null, as getCustomerEmail
    // also does.
    if (localityCode == null) localityCode = "";
    return localityCode;
  }

  public void setRemarks(String remarks) {
    this.remarks = (remarks == null)?"":remarks;
  }

  public String getLocalityAddress() {
    if (localityAddress == null) return "";
    return localityAddress;
  }

  public void setCustomerEmail(String customerEmail) {
    this.customerEmail = (customerEmail == null)?"":customerEmail;
  }

  public String getLocalityCity() {
    if (localityCity == null) return "";
    return localityCity;
  }

  public String getRemarks() {
    if (remarks == null) return "";
    return remarks;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public String getCustomerEmail() {
    if (customerEmail == null) customerEmail = "";
    return customerEmail;
  }

  /**
   * This and the setters below store into fields of other names: endDate, startDate,
   * customerEmail, endTime, customerId, zoneCode, customerName, statusFlag and startTime.
   */
  public void setBeatEnd(String beatEnd) {
    this.endDate = beatEnd;
  }

  public void setBeatName(String beatName) {
    this.beatName = beatName;
  }

  public void setBeatStart(String beatStart) {
    this.startDate = beatStart;
  }

  public void setBeatZone(String beatZone) {
    this.customerEmail = beatZone;
  }

  public void setDisplayName(String displayName) {
    this.endTime = displayName;
  }

  public void setEmail(String email) {
    this.customerId = email;
  }

  public void setLocality(String locality) {
    this.zoneCode = locality;
  }

  public void setPhone(String phone) {
    this.customerName = phone;
  }

  public void setSyncFlag(int syncFlag) {
    this.statusFlag = syncFlag;
  }

  public void setUserCode(String userCode) {
    this.startTime = userCode;
  }

  /**
   * The server sends the beat id as text; it is kept where the beat tables read it.
   */
  public void setBeatId(String beatId) {
    // The value is read back through getOwnerEmail; getBeatId returns the separate int field.
    this.ownerEmail = beatId;
  }
}
