/*
 * Wraps one string value that can be read and replaced.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

public class StringValue {
    private String value;

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }
}
