package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

import java.util.ArrayList;

/**
 * Plain holder for invoice header, transport and e-invoice fields. Some getters return "" for null
 * and others pass null through, so check each getter before using its result without a null check.
 */
public class InvoiceDetails {
    /**
     * This field is public, so it can be changed without calling setStatus.
     */
    public Integer status;
    private String buyerName;
    private String buyerAddress;
    private String buyerState;
    private String buyerGstin;
    Integer docNumber;
    String docSeries;
    private String placeOfSupply;
    private Integer dueDays;
    private Integer advance;
    private String paymentMode;
    private String bankName;
    private String bankAccount;
    private String shipToName;
    private String shipToAddress;
    private String shipToState;
    private String shipToPin;
    private String dispatchPlace;
    private String transportMode;
    private String vehicleNo;
    private String ackNumber;
    private String ackDate;
    private String irn;
    private String qrCode;
    private String eWayBill;
    private String distance;
    private String transporter;
    private String transporterId;
    private String transDocNo;
    private String transDocDate;
    private String exportCurrency;
    private String exportPort;
    private String shipPort;
    private String notesText;
    private String dispatchState;
    private String reverseCharge;
    private Integer roundOff;
    /**
     * A primitive long, so an unset timestamp reads as 0, not null.
     */
    long timestamp;
    private String comment;

    /**
     * Stays null until setCancelled is called, so getCancelled can return null and unboxing it
     * directly can throw NullPointerException.
     */
    private Boolean cancelled;

    private Integer itemCount;
    private Integer lineCount;
    private ArrayList<CustomField> items;

    /**
     * This group of getters maps null to "" only in the returned value and leaves the field null.
     */
    public String getDispatchPlace() {
        if (dispatchPlace == null) return "";
        else return dispatchPlace;
    }
    public String getShipToName() {
        if (shipToName == null) return "";
        return shipToName;
    }
    public String getShipToAddress() {
        if (shipToAddress == null) return "";
        else return shipToAddress;
    }
    /**
     * Unlike the neighbouring ship-to getters, this one passes null through.
     */
    public String getShipToState() {
        return shipToState;
    }
    public String getShipToPin() {
        if (shipToPin == null) return "";
        else return shipToPin;
    }
    public String getAckNumber() {
        if (ackNumber == null) return "";
        else return ackNumber;
    }
    public String getAckDate() {
        if (ackDate == null) return "";
        else return ackDate;
    }
    public String getIrn() {
        if (irn == null) return "";
        else return irn;
    }
    /**
     * Can return null even though irn and the ack fields never do.
     */
    public String getQrCode() {
        return qrCode;
    }
    public String getVehicleNo() {
        if (vehicleNo == null) return "";
        return vehicleNo;
    }
    public String getDistance() {
        if (distance == null) return "";
        else return distance;
    }
    public String getTransporter() {
        if (transporter == null) return "";
        else return transporter;
    }
    public String getTransporterId() {
        if (transporterId == null) return "";
        else return transporterId;
    }
    public String getTransDocNo() {
        if (transDocNo == null) return "";
        else return transDocNo;
    }
    public String getTransDocDate() {
        return transDocDate;
    }
    public String getExportPort() {
        if (exportPort == null) return "";
        else return exportPort;
    }
    public String getShipPort() {
        return shipPort;
    }
    /**
     * These counts and the items list are returned as stored and may be null; the list is the live
     * field, so changes to it show up in this object.
     */
    public Integer getLineCount() { return lineCount; }
    public Integer getItemCount() { return itemCount; }
    public ArrayList<CustomField> getItems() { return items; }
    public Boolean getCancelled() { return cancelled; }
    public Integer getDocNumber() {
        return docNumber;
    }
    public String getDocSeries() {
        return docSeries;
    }
    public String getBuyerName() {
        return buyerName;
    }
    public String getBuyerGstin() {
        return buyerGstin;
    }
    public String getBuyerState() {
        return buyerState;
    }
    public Integer getDueDays() {
        return dueDays;
    }
    public Integer getAdvance() {
        return advance;
    }
    public String getPaymentMode() {
        return paymentMode;
    }
    public String getBankAccount() { return bankAccount; }
    public String getBankName() { return bankName; }
    public String getEWayBill() {
        if (eWayBill == null) return "";
        else return eWayBill;
    }
    public String getDispatchState() {
        return dispatchState;
    }
    /**
     * The first read of a null value stores "0", so later reads and serialisers see "0" rather
     * than null.
     */
    public String getReverseCharge() {
        if (reverseCharge == null) {
            reverseCharge = "0";
            return reverseCharge;
        } else return reverseCharge;
    }
    public Integer getRoundOff() {
        return roundOff;
    }
    public long getTimestamp() {
        return timestamp;
    }
    /**
     * Reading stores "" in place of null, in the same way as getReverseCharge.
     */
    public String getBuyerAddress() {
        if (buyerAddress == null) {
            buyerAddress = "";
            return buyerAddress;
        } else return buyerAddress;
    }
    public String getExportCurrency() {
        return exportCurrency;
    }
    public String getNotesText() {
        if (notesText == null) return "";
        else return notesText;
    }
    public Integer getStatus() { return status;}

    public void setDocSeries(String docSeries) {
        this.docSeries = docSeries;
    }
    public void setDocNumber(Integer docNumber) {
        this.docNumber = docNumber;
    }
    public void setBuyerAddress(String buyerAddress) {
        // These setters store "" for null, so the matching fields are non-null once set this way.
        this.buyerAddress = buyerAddress == null ? "" : buyerAddress;
    }
    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }
    /**
     * Stores null unchanged; getShipToName still returns "".
     */
    public void setShipToName(String shipToName) { this.shipToName = shipToName; }
    public void setBuyerGstin(String buyerGstin) {
        this.buyerGstin = buyerGstin == null ? "" : buyerGstin;
    }
    public void setBuyerState(String buyerState) {
        this.buyerState = buyerState;
    }
    public void setShipToAddress(String shipToAddress) { this.shipToAddress = shipToAddress; }
    public void setShipToState(String shipToState) {
        this.shipToState = shipToState;
    }
    public void setShipToPin(String shipToPin) {
        this.shipToPin = shipToPin;
    }
    public void setPlaceOfSupply(String placeOfSupply) {
        this.placeOfSupply = placeOfSupply;
    }
    public void setDueDays(Integer dueDays) {
        this.dueDays = dueDays;
    }
    public void setAdvance(Integer advance) {
        this.advance = advance;
    }
    public void setBankName(String bankName) { this.bankName = bankName == null ? "" : bankName; }
    public void setBankAccount(String bankAccount) { this.bankAccount = bankAccount == null ? "" : bankAccount; }
    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }
    public void setDispatchPlace(String dispatchPlace) { this.dispatchPlace = dispatchPlace; }
    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }
    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
    public void setAckNumber(String ackNumber) {
        this.ackNumber = ackNumber;
    }
    public void setAckDate(String ackDate) { this.ackDate = ackDate; }
    public void setIrn(String irn) { this.irn = irn; }
    public void setQrCode(String qrCode) { this.qrCode = qrCode; }
    public void setEWayBill(String eWayBill) { this.eWayBill = eWayBill; }
    public void setDistance(String distance) { this.distance = distance; }
    public void setTransporter(String transporter) { this.transporter = transporter; }
    public void setTransporterId(String transporterId) { this.transporterId = transporterId; }
    public void setTransDocNo(String transDocNo) { this.transDocNo = transDocNo; }
    public void setTransDocDate(String transDocDate) { this.transDocDate = transDocDate; }
    public void setExportCurrency(String exportCurrency) { this.exportCurrency = exportCurrency; }
    public void setExportPort(String exportPort) { this.exportPort = exportPort; }
    public void setShipPort(String shipPort) { this.shipPort = shipPort; }
    public void setNotesText(String notesText) { this.notesText = notesText;}
    public void setReverseCharge(String reverseCharge) { this.reverseCharge = reverseCharge; }
    public void setRoundOff(Integer roundOff) { this.roundOff = roundOff; }
    public void setLineCount(Integer lineCount) {this.lineCount = lineCount;}
    public void setItemCount(Integer itemCount) { this.itemCount = itemCount;}
    public void setItems(ArrayList<CustomField> items) {this.items = items;}
    /**
     * Takes a primitive boolean, so null cannot be set back after the first call.
     */
    public void setCancelled(boolean cancelled) {this.cancelled = cancelled;}
    public void setStatus(Integer status) { this.status = status;}
    public void setTimestamp(long timestamp) {this.timestamp = timestamp;}
    public void setComment(String comment) { this.comment = comment;}
}
