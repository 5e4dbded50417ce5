/*
 * One page of the customer list as the store answered it: the response body, the HTTP status code
 * and the customer count from the X-WP-Total header. Values are fixed at construction.
 */
package com.elveren.businessassist_gst.Core.Customer.data.model;

public class CustomerPage {
    private String body;
    private Integer statusCode;
    private Integer totalCount;
    private Integer limit;

    public CustomerPage(String body, Integer statusCode, Integer totalCount, Integer limit) {
        this.body = body;
        this.statusCode = statusCode;
        this.totalCount = totalCount;
        this.limit = limit;
    }

    public String getBody() {
        return body;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getTotalCount() {
        return totalCount;
    }
}
