package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

/**
 * Descriptive attributes of a product; every string field starts as null and no setter replaces
 * null.
 */
public class ProductAttributes {
    private String origin;
    private String size, model;
    private String brand;
    private String colour;
    private String material;
    private String hsnCode;
    /**
     * Primitive int, so an unset pack count reads as 0 rather than null.
     */
    private int packCount;

    public String getHsnCode() {
        return hsnCode;
    }

    public void setPackCount(int packCount) {
        this.packCount = packCount;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getPackCount() {
        return packCount;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getMaterial() {
        return material;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }
}
