/*
 * Holds one tax entry with its sequence, name, code and type, the rate and CGST, SGST, IGST and
 * cess values as text, and remarks. All values are stored as given with no parsing or defaults, so
 * any unset field reads as null.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

public class TaxLine {
    /**
     * A plain int, 0 until setSequence runs.
     */
    private int sequence;
    private String taxName;
    private String taxCode;
    private String taxType;
    /**
     * Rates and tax amounts are Strings; nothing here parses them or checks that the CGST, SGST
     * and IGST parts fit together.
     */
    private String rateText;
    private String cgstText;
    private String sgstText;
    private String igstText;
    private String cessText;
    private String remarks;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public String getRateText() {
        return rateText;
    }

    public void setRateText(String rateText) {
        this.rateText = rateText;
    }

    public String getCgstText() {
        return cgstText;
    }

    public void setCgstText(String cgstText) {
        this.cgstText = cgstText;
    }

    public String getSgstText() {
        return sgstText;
    }

    public void setSgstText(String sgstText) {
        this.sgstText = sgstText;
    }

    public String getIgstText() {
        return igstText;
    }

    public void setIgstText(String igstText) {
        this.igstText = igstText;
    }

    public String getCessText() {
        return cessText;
    }

    public void setCessText(String cessText) {
        this.cessText = cessText;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAmount() {
        return sgstText;
    }

    /**
     * Returns taxType under another name, the same value as getTaxType.
     */
    public String getKey() {
        return taxType;
    }

    /**
     * Returns rateText under another name, the same value as getRateText.
     */
    public String getRate() {
        return rateText;
    }

    public String getType() {
        return cgstText;
    }
}
