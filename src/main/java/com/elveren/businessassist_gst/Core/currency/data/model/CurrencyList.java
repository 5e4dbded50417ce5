/*
 * The active row of osc_currency: id, code (currency_name), symbol and status.
 */
package com.elveren.businessassist_gst.Core.currency.data.model;

public class CurrencyList {

    private int currencyId;
    private String currencyCode;
    private String currencySymbol;
    private int currencyStatus;

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getCurrencyStatus() {
        return currencyStatus;
    }

    public void setCurrencyStatus(int currencyStatus) {
        this.currencyStatus = currencyStatus;
    }

    // The same value as getCurrencySymbol, under the name some callers use.
    public String getSymbol() {
        return currencySymbol;
    }
}
