package com.elveren.businessassist_gst.Core.Util;

/**
 * One row of osc_web_product_details: a product code with the times the online store created and
 * last updated it.
 */
public class CachedItem {

    private int id;
    private String code;
    private String webCreateTime;
    private String webUpdateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWebCreateTime() {
        return webCreateTime;
    }

    public void setWebCreateTime(String webCreateTime) {
        this.webCreateTime = webCreateTime;
    }

    public String getWebUpdateTime() {
        return webUpdateTime;
    }

    public void setWebUpdateTime(String webUpdateTime) {
        this.webUpdateTime = webUpdateTime;
    }
}
