/*
 * One row that could not be imported or synced: the name of the row (product, customer or field)
 * and the message telling why. The several setter names used by the importers fill these two
 * fields.
 */
package com.elveren.businessassist_gst.Core.Backup.Model.Entity;

public class FailedEntry {
    private String productName;
    private String failedEntry;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setName(String name) {
        this.productName = name;
    }

    public void setFieldName(String fieldName) {
        this.productName = fieldName;
    }

    public String getFailedEntry() {
        return failedEntry;
    }

    public void setFailedEntry(String failedEntry) {
        this.failedEntry = failedEntry;
    }

    public void setReason(String reason) {
        this.failedEntry = reason;
    }

    public void setErrorMessage(String errorMessage) {
        this.failedEntry = errorMessage;
    }

    public String getMessage() {
        return failedEntry;
    }
}
