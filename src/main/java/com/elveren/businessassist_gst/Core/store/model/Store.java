/*
 * Plain data holder for one store connection: its URL, a consumer key and secret pair, a display
 * name, an active flag and a numeric id. Every field is read and written only through a getter and
 * setter with no checks, so unset strings and active stay null while id starts at 0.
 */
package com.elveren.businessassist_gst.Core.store.model;

public class Store {

    private String url;
    private String consumerKey;
    private String consumerSecret;
    private String storeName;
    private Integer active;
    private int id;

    public String getUrl() {
        return url;
    }

    /**
     * Same value as getUrl: the store's address that the REST paths are appended to.
     */
    public String getBaseUrl() {
        return url;
    }

    public String getSiteUrl() {
        return url;
    }

    /**
     * The active flag, as the store table's status column stores it.
     */
    public Integer getStoreStatus() {
        return active;
    }

    public int getStoreId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getActive() {
        return active;
    }

    public int getId() {
        return id;
    }

    public String getStoreUrl() {
        return url;
    }

    public void setStoreUrl(String storeUrl) {
        this.url = storeUrl;
    }
}
