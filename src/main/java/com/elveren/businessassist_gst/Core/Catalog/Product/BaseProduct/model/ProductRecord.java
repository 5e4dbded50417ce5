/*
 * Holds one product with its prices, quantities, codes and text fields. Many string setters store
 * null as "", and many string getters replace a null field with "" and keep it. A second group of
 * setters also writes into a core field, and several getters fall back to a core field when their
 * own is null. A value can therefore be read under a different name from the one it was set by,
 * and the last setter to touch a shared field wins.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model;

import java.util.ArrayList;

import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;

public class ProductRecord {
    /**
     * name and description start as "", and cost, rate, margin and volume start at 0F. The
     * remaining Float, Integer, Double and Boolean fields start null, so their getters can return
     * null.
     */
    private String name = "", description = "";
    private int id, status, unitType, unitCode;
    private Float cost = 0F, rate = 0F, margin = 0F, volume = 0F, weight, grossWeight, salePrice, mrp;
    private String hsnCode, remarks, brand, tag, shortCode, extra, productCode, supplier, location, unit, secondaryName, reference;
    private Integer minQty, maxQty, reorderQty;
    private Double discount;
    private Boolean active, taxable;
    private boolean enabled;
    private ArrayList<ProductAttribute> children;
    private String group = "";
    private String variant, barcode, model = "", alias = "", note;
    private Double taxRate;

    /**
     * If the field is null, it is set to "" and "" is returned, so later calls find it non-null.
     * The getters below that share this shape (hsnCode, unit, brand, variant, supplier, location,
     * description, model, barcode, note) work the same way.
     */
    public String getRemarks() {
        if (this.remarks == null) {
            this.remarks = "";
            return "";
        }
        return this.remarks;
    }

    public String getHsnCode() {
        if (this.hsnCode == null) {
            this.hsnCode = "";
            return "";
        }
        return this.hsnCode;
    }

    public String getUnit() {
        if (this.unit == null) {
            this.unit = "";
            return "";
        }
        return this.unit;
    }

    public String getBrand() {
        if (this.brand == null) {
            this.brand = "";
            return "";
        }
        return this.brand;
    }

    /**
     * For example, with weight unset, setNetWeight(2.5f) makes this return 2.5, because
     * setNetWeight writes cost.
     */
    public Float getWeight() {
        // The product list reads the weight column into cost.
        return weight != null ? weight : cost;
    }

    public Float getGrossWeight() {
        return grossWeight;
    }

    public String getVariant() {
        if (this.variant == null) {
            this.variant = "";
            return "";
        }
        return this.variant;
    }

    public String getSupplier() {
        if (this.supplier == null) {
            this.supplier = "";
            return "";
        }
        return this.supplier;
    }

    public String getLocation() {
        if (this.location == null) {
            this.location = "";
            return "";
        }
        return this.location;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Returns null until setChildren is called.
     */
    public ArrayList<ProductAttribute> getChildren() {
        return this.children;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setTaxable(Boolean taxable) {
        this.taxable = taxable;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setMargin(Float margin) {
        this.margin = margin;
    }

    public void setMaxQty(Integer maxQty) {
        this.maxQty = maxQty;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setChildren(ArrayList<ProductAttribute> children) {
        this.children = children;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Double getDiscount() {
        return this.discount;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }

    public void setCost(Float cost) {
        this.cost = cost;
    }

    public void setMinQty(Integer minQty) {
        this.minQty = minQty;
    }

    public void setAlias(String alias) {
        // A null argument is stored as an empty string.
        this.alias = alias == null ? "" : alias;
    }

    public Boolean getTaxable() {
        return this.taxable;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public void setRate(Float rate) {
        this.rate = rate;
    }

    public void setReorderQty(Integer reorderQty) {
        this.reorderQty = reorderQty;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public void setMrp(Float mrp) {
        this.mrp = mrp;
    }

    public void setModel(String model) {
        this.model = model == null ? "" : model;
    }

    /**
     * Writes the same id field as setId.
     */
    public void setRecordId(int recordId) {
        this.id = recordId;
    }

    public int getId() {
        return this.id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSalePrice(Float salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * Unlike most string setters here, a null name is stored as null. setCategory and
     * setCategoryName also write this field.
     */
    public void setName(String name) {
        this.name = name;
    }

    public float getVolume() {
        return this.volume;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public void setSecondaryName(String secondaryName) {
        this.secondaryName = secondaryName == null ? "" : secondaryName;
    }

    public Float getMargin() {
        return this.margin;
    }

    public void setGrossWeight(Float grossWeight) {
        this.grossWeight = grossWeight;
    }

    public void setReference(String reference) {
        this.reference = reference == null ? "" : reference;
    }

    public Float getCost() {
        return this.cost;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode == null ? "" : barcode;
    }

    public Integer getMaxQty() {
        return this.maxQty;
    }

    public void setNote(String note) {
        this.note = note == null ? "" : note;
    }

    /**
     * description can become null through setProductName(null), which bypasses setDescription's
     * null check. This branch then turns it into "".
     */
    public String getDescription() {
        if (this.description == null) {
            this.description = "";
            return "";
        }
        return this.description;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public Integer getMinQty() {
        return this.minQty;
    }

    public void setRemarks(String remark) {
        this.remarks = remark == null ? "" : remark;
    }

    public String getModel() {
        if (this.model == null) {
            this.model = "";
            return "";
        }
        return this.model;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode == null ? "" : hsnCode;
    }

    public Integer getReorderQty() {
        return this.reorderQty;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    public Boolean getActive() {
        return this.active;
    }

    public void setBrand(String brand) {
        this.brand = brand == null ? "" : brand;
    }

    public String getGroup() {
        return this.group;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode == null ? "" : shortCode;
    }

    public String getName() {
        return this.name;
    }

    public void setVariant(String variant) {
        this.variant = variant == null ? "" : variant;
    }

    public Double getTaxRate() {
        return this.taxRate;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSecondaryName() {
        return this.secondaryName;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier == null ? "" : supplier;
    }

    /**
     * reference can be null after setSku(null), which bypasses setReference's check. For example,
     * setCode("P7") then setSku(null) makes this return "P7" and store it.
     */
    public String getReference() {
        if (this.reference == null) {
            this.reference = code != null ? code : "";
            return this.reference;
        }
        return this.reference;
    }

    public void setLocation(String location) {
        this.location = location == null ? "" : location;
    }

    public Float getRate() {
        return this.rate;
    }

    public String getBarcode() {
        if (this.barcode == null) {
            this.barcode = "";
            return "";
        }
        return this.barcode;
    }

    public String getNote() {
        if (this.note == null) {
            this.note = "";
            return "";
        }
        return this.note;
    }

    public Float getMrp() {
        return this.mrp;
    }

    /**
     * Both branches return tag unchanged, so this returns null if setTag was never called.
     */
    public String getTag() {
        if (this.tag == null) {
            return this.tag;
        }
        return this.tag;
    }

    public Float getSalePrice() {
        return this.salePrice;
    }

    /**
     * Boxes the primitive field, so the result is never null and defaults to false.
     */
    public Boolean getEnabled() {
        return this.enabled;
    }

    private ArrayList<ProductAttribute> attributes;
    private String categoryName;
    private String code;
    private Float defaultRate;
    private String imagePath;
    private Boolean isHeader;
    private String otherUom;
    private Float price;
    private String productName;
    private int productStatus;
    private String shortName;
    private String sku;
    private Integer sortOrder;
    private Double quantity;
    private String unitName;
    private String unitOfMeasurement;
    private int wooProductId;
    private boolean inStock;
    private String category;
    private String categoryId;
    private String createdAt;
    private String createdDate;
    private String date;
    private Float netWeight;
    private int productId;
    private String qrCode;
    private int syncStatus;
    private String taxClass;
    private String taxStatus;
    private int unitId;
    private String updatedDateTime;
    private int visible;
    private String webCreatedAt;
    private String webUpdatedAt;

    public String getAlias() {
        return alias;
    }

    public ArrayList<ProductAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<ProductAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * With categoryName unset, this returns name, which setName, setCategory and
     * ProductCursorMapper's column 1 all write.
     */
    public String getCategoryName() {
        return categoryName != null ? categoryName : name;
    }

    /**
     * Also writes name, so after setCategoryName("Tea") getName returns "Tea".
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        this.name = categoryName;
    }

    /**
     * With code unset, this returns reference, which ProductCursorMapper fills from column 9.
     */
    public String getCode() {
        return code != null ? code : reference;
    }

    /**
     * setSku also writes reference, so the later of setCode and setSku decides getReference. For
     * example, setCode("A1") then setSku("S9") makes getReference return "S9" while getCode
     * returns "A1".
     */
    public void setCode(String code) {
        this.code = code;
        // addSingleProduct and the other product writers read this field.
        this.reference = code;
    }

    public Float getCostPrice() {
        return cost;
    }

    /**
     * With defaultRate unset, this returns margin, which is 0F if nothing has written it.
     */
    public Float getDefaultRate() {
        return defaultRate != null ? defaultRate : margin;
    }

    /**
     * setDefaultRate and setPrice both write margin, so the last one wins there. For example,
     * setDefaultRate(10f) then setPrice(12f) gives getMargin 12, getDefaultRate 10 and getPrice
     * 12.
     */
    public void setDefaultRate(Float defaultRate) {
        this.defaultRate = defaultRate;
        this.margin = defaultRate;
    }

    public String getImageUrl() {
        return imagePath;
    }

    /**
     * Falls back to taxable, which itself may be null.
     */
    public Boolean getIsHeader() {
        return isHeader != null ? isHeader : taxable;
    }

    public String getOtherUnitOfMeasurement() {
        return otherUom;
    }

    public Float getPrice() {
        // The product list reads the default rate column into margin.
        return price != null ? price : margin;
    }

    public void setPrice(Float price) {
        this.price = price;
        this.margin = price;
    }

    public String getProductName() {
        // The product list reads the short name column into description.
        return productName != null ? productName : description;
    }

    public void setProductName(String productName) {
        this.productName = productName;
        // addSingleProduct and the other product writers read this field.
        this.description = productName;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    /**
     * setProductName writes description, so with no short name set, this returns the product name.
     */
    public String getShortName() {
        return shortName != null ? shortName : description;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
        this.reference = sku;
    }

    /**
     * Falls back to minQty, which ProductCursorMapper reads from column 2. The result can be null
     * when neither field is set.
     */
    public Integer getSortOrder() {
        return sortOrder != null ? sortOrder : minQty;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
        // addSingleProduct and the other product writers read this field.
        this.minQty = sortOrder;
    }

    /**
     * With quantity unset, this returns taxRate, which ProductCursorMapper fills from column 7.
     */
    public Double getStockQty() {
        return quantity != null ? quantity : taxRate;
    }

    public String getUnitName() {
        // The product list reads the default unit column into barcode.
        return unitName != null ? unitName : barcode;
    }

    public String getUnitOfMeasurement() {
        return unitOfMeasurement;
    }

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    /**
     * For example, wooProductId 0 and reorderQty 42 return 42. With reorderQty null it returns 0,
     * and the null check prevents an unboxing NullPointerException.
     */
    public int getWooProductId() {
        return wooProductId != 0 || reorderQty == null ? wooProductId : reorderQty;
    }

    /**
     * Also writes reorderQty, which setWooCommerceProductId does not do.
     */
    public void setWooProductId(int wooProductId) {
        this.wooProductId = wooProductId;
        this.reorderQty = wooProductId;
    }

    public boolean isInStock() {
        return inStock;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    /**
     * Writes name but not categoryName, so getCategoryName then falls back to name. For example,
     * setCategory("Spices") makes getCategoryName return "Spices".
     */
    public void setCategory(String category) {
        this.category = category;
        // addSingleProduct and the other product writers read this field.
        this.name = category;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDefaultUom(String defaultUom) {
        this.unitOfMeasurement = defaultUom;
        // addSingleProduct and the other product writers read this field.
        this.barcode = defaultUom;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Because cost is overwritten, getCostPrice returns the net weight, and so does getWeight
     * while weight is unset.
     */
    public void setNetWeight(Float netWeight) {
        this.netWeight = netWeight;
        // addSingleProduct and the other product writers read this field.
        this.cost = netWeight;
    }

    public void setOtherUom(String otherUom) {
        this.otherUom = otherUom;
        // addSingleProduct and the other product writers read this field.
        this.note = otherUom;
    }

    /**
     * Unlike setAlias, a null argument is stored as null, so getAlias can then return null.
     */
    public void setProductAlias(String productAlias) {
        this.alias = productAlias;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
        // The product writers save the barcode (osc_product_barcode) from this field.
        this.remarks = qrCode;
    }

    /**
     * The float is widened to double, so its float precision is kept. For example, 0.1f becomes
     * 0.10000000149011612.
     */
    public void setQuantity(float quantity) {
        this.quantity = (double) quantity;
    }

    /**
     * Stores null unchanged, unlike setRemarks. getRemarks later turns it into "".
     */
    public void setRemark(String remark) {
        this.remarks = remark;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * location is shared with setLocation and with ProductCursorMapper's column 16, and the later
     * write wins. setTaxStatus does the same with supplier.
     */
    public void setTaxClass(String taxClass) {
        this.taxClass = taxClass;
        this.location = taxClass;
    }

    public void setTaxStatus(String taxStatus) {
        this.taxStatus = taxStatus;
        this.supplier = taxStatus;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setWebCreatedAt(String webCreatedAt) {
        this.webCreatedAt = webCreatedAt;
    }

    public void setWebUpdatedAt(String webUpdatedAt) {
        this.webUpdatedAt = webUpdatedAt;
    }

    /**
     * Writes only wooProductId. Unlike setWooProductId, it leaves reorderQty unchanged.
     */
    public void setWooCommerceProductId(int wooCommerceProductId) {
        this.wooProductId = wooCommerceProductId;
    }
}
