/*
 * Plain data holder for one currency row: a numeric id, a display name, a symbol and an int
 * status, where 1 marks the active currency, as the reader and adapter treat it. The
 * three-argument constructor leaves id at 0 until setId is called.
 */
package com.elveren.businessassist_gst.Core.model;

public class Currency {

    private int id;
    private String name;
    private String symbol;
    private int status;

    public Currency() {
    }

    public Currency(String name, String symbol, int status) {
        this.name = name;
        this.symbol = symbol;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDefaultValue() {
        return symbol;
    }

    public void setCurrencyName(String currencyName) {
        this.name = currencyName;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.symbol = currencySymbol;
    }

    public String getCurrencySymbol() {
        return symbol;
    }

    public String getCurrencyCode() {
        return name;
    }
}
