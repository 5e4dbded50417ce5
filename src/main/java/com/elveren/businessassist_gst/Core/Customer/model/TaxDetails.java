package com.elveren.businessassist_gst.Core.Customer.model;

/**
 * Holds one tax entry. The string getters return "" in place of null.
 */
public class TaxDetails {
    private Boolean active;
    private int taxId;
    private String code;
    /**
     * The rate is kept as text, not as a number.
     */
    private String rate;
    private String language;
    private String region;
    private int taxType;

    public String getLanguage() {
        return  language == null ? "" : language;
    }
    public void setTaxId(int taxId){
        this.taxId = taxId;
    }
    public void setActive(Boolean active){
        this.active = active;
    }
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns the boxed value unchanged, so it is null until setActive is called. Unboxing it
     * directly would then throw.
     */
    public Boolean getActive() {
        return active;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTaxId() {
        return taxId;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getRate() {
        return rate == null ? "" : rate;
    }

    public String getRegion() {
        return region == null ? "" :region;
    }
}
