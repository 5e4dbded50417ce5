/*
 * Holds the invoice print options together with the app settings loaded from the settings rows,
 * and turns unset values into defaults when they are read. Every field starts null. Most string
 * getters give "" in its place, and show-flag getters give true, false, or the value of a loaded
 * settings field, depending on the option. Many getters are aliases that read one field, so
 * changing one field's default changes all of them. refresh copies the loaded fields from a fresh
 * load by AppUtils, which, like the date-format defaults, needs MainActivity.instance to be set.
 */
package com.elveren.businessassist_gst.Core.config.sync.item;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

public class PrintSettings {

    /**
     * Public, so code reading the field directly can see null where getCompanyName gives "".
     */
    public String companyName;
    private Boolean showTotal;

    /**
     * Each of these reads as "" while null, except dateTimeFormat, which falls back to dateFormat
     * and then to a string resource.
     */
    private String title,subtitle,footer,dateTimeFormat;

    private Boolean showHeader;
    private Boolean showCompanyLogo;
    private Boolean showTitle;
    private Boolean showSubtitle;
    private Boolean showFooter;

    private Boolean showSignature;

    /**
     * Filled by setDateFormat and by refresh; getDateFormat and getDateTimeFormat both read it.
     */
    String dateFormat;
    /**
     * Public like companyName; getCurrencySymbol maps null to "" through text.
     */
    public String currencySymbol;

    /**
     * Each flag from here to showBalance is read by a getter that replaces null with a loaded
     * settings field, apart from showEmail, which reads false.
     */
    Boolean showAddress;
    Boolean showPhone;
    Boolean showEmail;
    private Boolean showGst;
    private Boolean showDueDate;
    private Boolean showDiscount;
    private Boolean showRoundOff;
    private Boolean showQrCode;
    private Boolean showNotes;
    Boolean showTaxBreakup;
    Boolean showItemCode;
    Boolean showUnit;
    Boolean showHsn;
    Boolean showPaidStatus;
    Boolean showBalance;

    /**
     * heading, label and caption read as "" while null; showCaption and showTagline read as true
     * while null; getTagline alone returns its field unchanged, null included.
     */
    private String heading;
    private String label;
    private Boolean showCaption;
    private String caption;
    private Boolean showTagline;
    private String tagline;

    /**
     * The logo flag as stored; isShowCompanyLogo reads it with its default.
     */
    public Boolean getShowCompanyLogo() {
        return showCompanyLogo;
    }

    /**
     * The stored date_format row; none stored counts as the day-first one, as in getDateTimeFormat.
     */
    public String getDateFormat() {
        return dateFormat != null ? dateFormat : MainActivity.instance.getString(R.string.datetime_1);
    }

    public Boolean getShowTaxBreakup() {
        // Unset, it reads the allow_pre_order row, as the settings screen pairs them.
        if(showTaxBreakup == null){return flag(allowPreOrder);}
        // An explicit false is kept; the fallback applies only while setShowTaxBreakup has never
        // been called or was given null. Example: showTaxBreakup null and allowPreOrder true gives
        // true; with allowPreOrder also null, flag gives false.
        return showTaxBreakup;
    }

    public Boolean getShowItemCode() {
        // Unset, it reads the manage_inventory row, as the settings screen pairs them.
        if(showItemCode == null){return flag(manageInventory);}
        // Example: showItemCode null and manageInventory false gives false; after
        // setShowItemCode(true) it gives true whatever manageInventory holds.
        return showItemCode;
    }

    public Boolean getShowUnit() {
        // Unset, it reads the deduct_stock_order_create row, as the settings screen pairs them.
        if(showUnit == null){return flag(deductStockOnOrderCreate);}
        // showUnit null with deductStockOnOrderCreate true gives true, the same value
        // isStockDeducted gives at that point.
        return showUnit;
    }

    public Boolean getShowHsn() {
        // Unset, it reads the add_stock_purchase_order row, as the settings screen pairs them.
        if(showHsn == null){return flag(addStockOnPurchaseOrder);}
        // Once setShowHsn(false) is called, a true addStockOnPurchaseOrder no longer shows
        // through.
        return showHsn;
    }

    public Boolean getShowPaidStatus() {
        // Unset, it reads the is_order_id row, as the settings screen pairs them.
        if(showPaidStatus == null){return flag(orderIdEnabled);}
        // orderIdEnabled feeds only this fallback; no getter in this class reads it directly.
        return showPaidStatus;
    }

    public Boolean getShowBalance() {
        // Unset, it reads the is_sales_orde_id row, as the settings screen pairs them.
        if(showBalance == null){return flag(salesOrderIdEnabled);}
        // An explicit showBalance is returned as stored, even when salesOrderIdEnabled holds the
        // opposite value.
        return showBalance;
    }

    /**
     * Gives "" rather than null while unset, so setTitle(null) returns the title to empty.
     */
    public String getTitle() {
        if(title == null){
            return "";
        }else{
            return title;
        }
    }


    public void setShowHeader(Boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        if(subtitle == null){
            return "";
        }else{
            return subtitle;
        }
    }

    public void setShowTitle(Boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The footer text reads as "" while null; whether it prints is the separate getShowFooter
     * flag, which reads true while unset.
     */
    public String getFooter() {
        if(footer == null){
            return "";
        }else{
            return footer;
        }
    }

    /**
     * Null counts as shown here, unlike the flags that fall back through flag and read false.
     */
    public Boolean getShowTitle() {
        if(showTitle == null){
            return true;
        }else{
            return showTitle;   }
    }

    public void setShowFooter(Boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * Same true default as getShowTitle; only setShowFooter(false) makes this return false.
     */
    public Boolean getShowFooter() {
        if(showFooter == null){
            return true;
        }else{
            return showFooter;   }
    }

    public void setShowSubtitle(Boolean showSubtitle) {
        this.showSubtitle = showSubtitle;
    }

    /**
     * A non-null value here takes precedence over dateFormat in getDateTimeFormat; passing null
     * restores the fallback.
     */
    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }
    /**
     * Defaults to true like the title and footer flags, even while the subtitle text itself is
     * empty.
     */
    public Boolean getShowSubtitle() {
        if(showSubtitle == null){
            return true;
        }else{
            return showSubtitle;   }
    }

    public void setShowCaption(Boolean showCaption) {
        this.showCaption = showCaption;
    }
    public void setHeading(String heading) {
        this.heading = heading;
    }

    /**
     * showCaption and the caption text are separate: this flag reads true while unset even when
     * caption is empty.
     */
    public Boolean getShowCaption() {
        if(showCaption == null){
            return true;
        }else{
            return showCaption;   }
    }
    public void setShowTagline(Boolean showTagline) {
        this.showTagline = showTagline;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * True while unset, even though getTagline may still return null for the text.
     */
    public Boolean getShowTagline() {
        if(showTagline == null){
            return true;
        }else{
            return showTagline;   }
    }


    public void setShowCompanyLogo(Boolean showCompanyLogo) {
        this.showCompanyLogo = showCompanyLogo;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setShowSignature(Boolean showSignature) {
        this.showSignature = showSignature;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Null maps to true here, so callers of this method get the logo until
     * setShowCompanyLogo(false) is called.
     */
    public Boolean isShowCompanyLogo() {
        if(showCompanyLogo == null){
            return true;
        }else{
            return showCompanyLogo;
        }
    }

    public void setShowTotal(Boolean showTotal) {
        this.showTotal = showTotal;
    }
    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setShowDueDate(Boolean showDueDate) {
        this.showDueDate = showDueDate;
    }
    /**
     * Also feeds getDateTimeFormat while dateTimeFormat is null; refresh overwrites it with the
     * loaded value.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateTimeFormat() {
        if(dateTimeFormat == null){
                 // Unset, it reads the date_format row (setDateFormat), as the settings screen
                 // saves the choice there; without one, the app's day-first format, which needs
                 // MainActivity.instance to be set.
                 return dateFormat != null ? dateFormat : MainActivity.instance.getString(R.string.datetime_1);
        }else{
            // A dateTimeFormat set explicitly wins over dateFormat, whatever dateFormat holds.
            return dateTimeFormat;
        }
    }

    public void setShowRoundOff(Boolean showRoundOff) {
        this.showRoundOff = showRoundOff;
    }
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }
    public String getHeading() {
        if(heading == null){
            return "";
        }else{
            return heading;
        }
    }

    public void setShowNotes(Boolean showNotes) {
        this.showNotes = showNotes;
    }

    public String getLabel() {
        if(label == null){
            return "";
        }else{
            return label;
        }
    }

    public void setShowAddress(Boolean showAddress) {
        this.showAddress = showAddress;
    }

    public String getCaption() {
        if(caption == null){
            return "";
        }else{
            return caption;
        }
    }

    public String getCompanyName() {
        if(companyName == null){ return "";}
        else{return companyName;}
    }

    public void setShowPhone(Boolean showPhone) {
        this.showPhone = showPhone;
    }

    public Boolean getShowSignature() {
        // Unset, it reads the is_unit_of_measurement row, as the settings screen pairs them.
        if(showSignature == null){return flag(unitOfMeasurement);}
        // An explicit showSignature is returned even when unitOfMeasurement differs.
        return showSignature;
    }

    public void setShowEmail(Boolean showEmail) {
        this.showEmail = showEmail;
    }

    public Boolean getShowTotal() {
        // Unset, it reads the is_volume_visible row, as the settings screen pairs them.
        if(showTotal == null){
            // flag turns a null volumeVisible into false, so with neither field set this returns
            // false.
            return flag(volumeVisible);
        }else{
            return showTotal;
        }
    }
    public void setShowGst(Boolean showGst) {
        this.showGst = showGst;
    }

    public Boolean getShowDueDate() {
        // Unset, it reads the is_purchase_total_qty_visible row, as the settings screen pairs them.
        if(showDueDate == null){
            return flag(purchaseTotalQtyVisible);
        }else{
            return showDueDate;
        }
    }

    public void setShowDiscount(Boolean showDiscount) {
        this.showDiscount = showDiscount;
    }

    public Boolean getShowRoundOff() {
        // Unset, it reads the is_purchase_unit_of_measurement row, as the settings screen pairs them.
        if(showRoundOff == null){return flag(purchaseUnitOfMeasurement);}
        // Example: showRoundOff null and purchaseUnitOfMeasurement true gives true; after
        // setShowRoundOff(false) it gives false.
        return showRoundOff;
    }
    public void setShowQrCode(Boolean showQrCode) {
        this.showQrCode = showQrCode;
    }

    public Boolean getShowNotes() {
        // Unset, it reads the is_purchase_volume_visible row, as the settings screen pairs them.
        if(showNotes == null){return flag(purchaseVolumeVisible);}
        // purchaseVolumeVisible decides only while showNotes is null, and isShowRemarks follows
        // whatever this returns.
        return showNotes;
    }

    public void setShowTaxBreakup(Boolean showTaxBreakup) {
        this.showTaxBreakup = showTaxBreakup;
    }
    public Boolean getShowAddress() {
        // Unset, it reads the auto_populate_product_code row, as the settings screen pairs them.
        if(showAddress == null){return flag(autoPopulateProductCode);}
        // After setShowAddress(false) this returns false whatever autoPopulateProductCode holds.
        return showAddress;
    }
    public void setShowItemCode(Boolean showItemCode) {
        this.showItemCode = showItemCode;
    }

    public Boolean getShowPhone() {
        // Unset, it reads the Show UOM by Sort Order row, as the unit lists and the settings screen use it.
        if(showPhone == null){return flag(showUomBySortOrder);}
        // Once set, showPhone no longer follows showUomBySortOrder.
        return showPhone;
    }

    public void setShowUnit(Boolean showUnit) {
        this.showUnit = showUnit;
    }

    /**
     * Reads false while unset and has no fallback field, unlike the other flags in its group.
     */
    public Boolean getShowEmail() {
        if(showEmail == null){return false;}
        return showEmail;
    }

    public void setShowHsn(Boolean showHsn) {
        this.showHsn = showHsn;
    }


    public Boolean getShowGst() {
        // Unset, it reads the show_product_by_sort_order row, as the settings screen pairs them.
        if(showGst == null){return flag(showProductBySortOrder);}
        // Returned as stored once set; until then a refresh that reloads showProductBySortOrder
        // can change this result.
        return showGst;
    }

    public void setShowPaidStatus(Boolean showPaidStatus) {
        this.showPaidStatus = showPaidStatus;
    }

    public Boolean getShowDiscount() {
        // Unset, it reads the show_product_by_sort_order_for_purchase row, as the settings screen pairs them.
        if(showDiscount == null){
            // isDiscountVisible returns this same result.
            return flag(showProductBySortOrderForPurchase);
        }else{
            return showDiscount;
        }
    }
    public void setShowBalance(Boolean showBalance) {
        this.showBalance = showBalance;
    }

    public Boolean getShowQrCode() {
        // Unset, it reads the is_commission_module row, as the settings screen pairs them.
        if(showQrCode == null){ return flag(commissionModule);}
        // While showQrCode is null this matches isCommissionEnabled and isDefinedEnabled, which
        // read commissionModule directly.
        return showQrCode;
    }
    /**
     * Returns the field as stored, so unlike the other print text getters it can give null.
     */
    public String getTagline() {
        return tagline;
    }

    // One row of the settings table: its key (config_name) and value (config_value).
    private String key;
    private String value;

    // Loaded from the settings rows by AppUtils.buildSettings.
    private String firmName;
    private String customersSpreadsheetId;
    private String customerAttributesSpreadsheetId;
    private String productsSpreadsheetId;
    private String ordersSpreadsheetId;
    private String secondLanguageSpreadsheetId;
    private String commissionsSpreadsheetId;
    private String inventorySpreadsheetId;
    private Boolean loginEnabled;
    private Boolean commissionModule;
    private Boolean defaultRate;
    private Boolean categoryVisible;
    private Boolean totalWeightVisible;
    private Boolean totalAmountVisible;
    private Boolean totalQtyVisible;
    private Boolean rowAmountVisible;
    private Boolean autoPopulateProductCode;
    private Boolean volumeVisible;
    private Boolean unitOfMeasurement;
    private Boolean purchaseTotalQtyVisible;
    private Boolean purchaseVolumeVisible;
    private Boolean purchaseUnitOfMeasurement;
    private Boolean showUomBySortOrder;
    private Boolean autoPopulateCustomerCode;
    private Boolean showProductBySortOrder;
    private Boolean showProductBySortOrderForPurchase;
    private Boolean allowPreOrder;
    private Boolean addStockOnPurchaseOrder;
    private Boolean deductStockOnOrderCreate;
    private Boolean manageInventory;
    private Boolean orderIdEnabled;
    private Boolean salesOrderIdEnabled;

    // Options with no settings row of their own; false or "" until set.
    private Boolean enabled;
    private Boolean cartSyncEnabled;
    private Boolean inlineRate;
    private Boolean splitMode;
    private Boolean showProductMode;
    private Boolean showCurrency;
    private String orderPrefix;
    private String thermalSize;

    /**
     * Null reads as false, so a row that was never loaded looks the same as one saved as off;
     * unboxing a null Boolean directly would throw NullPointerException.
     */
    private static boolean flag(Boolean value) {
        return value != null && value;
    }

    /**
     * Only null is replaced; any other string, blank ones included, passes through unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getKey() {
        return key;
    }

    /**
     * setKey and setConfigName overwrite each other, as do setValue and setConfigValue.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * getConfigName and setConfigName read and write the same key field as getKey and setKey, as
     * the config value pair does with value.
     */
    public String getConfigName() {
        return key;
    }

    public void setConfigName(String configName) {
        this.key = configName;
    }

    public String getConfigValue() {
        return value;
    }

    public void setConfigValue(String configValue) {
        this.value = configValue;
    }

    /**
     * The setters from here to setSalesOrderIdEnabled store values that refresh overwrites on its
     * next call.
     */
    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setCustomersSpreadsheetId(String customersSpreadsheetId) {
        this.customersSpreadsheetId = customersSpreadsheetId;
    }

    public void setCustomerAttributesSpreadsheetId(String customerAttributesSpreadsheetId) {
        this.customerAttributesSpreadsheetId = customerAttributesSpreadsheetId;
    }

    public void setProductsSpreadsheetId(String productsSpreadsheetId) {
        this.productsSpreadsheetId = productsSpreadsheetId;
    }

    public void setOrdersSpreadsheetId(String ordersSpreadsheetId) {
        this.ordersSpreadsheetId = ordersSpreadsheetId;
    }

    public void setSecondLanguageSpreadsheetId(String secondLanguageSpreadsheetId) {
        this.secondLanguageSpreadsheetId = secondLanguageSpreadsheetId;
    }

    public void setCommissionsSpreadsheetId(String commissionsSpreadsheetId) {
        this.commissionsSpreadsheetId = commissionsSpreadsheetId;
    }

    public void setInventorySpreadsheetId(String inventorySpreadsheetId) {
        this.inventorySpreadsheetId = inventorySpreadsheetId;
    }

    public void setLoginEnabled(Boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public void setCommissionModule(Boolean commissionModule) {
        this.commissionModule = commissionModule;
    }

    public void setDefaultRate(Boolean defaultRate) {
        this.defaultRate = defaultRate;
    }

    public void setCategoryVisible(Boolean categoryVisible) {
        this.categoryVisible = categoryVisible;
    }

    public void setTotalWeightVisible(Boolean totalWeightVisible) {
        this.totalWeightVisible = totalWeightVisible;
    }

    public void setTotalAmountVisible(Boolean totalAmountVisible) {
        this.totalAmountVisible = totalAmountVisible;
    }

    public void setTotalQtyVisible(Boolean totalQtyVisible) {
        this.totalQtyVisible = totalQtyVisible;
    }

    public void setRowAmountVisible(Boolean rowAmountVisible) {
        this.rowAmountVisible = rowAmountVisible;
    }

    public void setAutoPopulateProductCode(Boolean autoPopulateProductCode) {
        this.autoPopulateProductCode = autoPopulateProductCode;
    }

    public void setVolumeVisible(Boolean volumeVisible) {
        this.volumeVisible = volumeVisible;
    }

    public void setUnitOfMeasurement(Boolean unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    public void setPurchaseTotalQtyVisible(Boolean purchaseTotalQtyVisible) {
        this.purchaseTotalQtyVisible = purchaseTotalQtyVisible;
    }

    public void setPurchaseVolumeVisible(Boolean purchaseVolumeVisible) {
        this.purchaseVolumeVisible = purchaseVolumeVisible;
    }

    public void setPurchaseUnitOfMeasurement(Boolean purchaseUnitOfMeasurement) {
        this.purchaseUnitOfMeasurement = purchaseUnitOfMeasurement;
    }

    public void setShowUomBySortOrder(Boolean showUomBySortOrder) {
        this.showUomBySortOrder = showUomBySortOrder;
    }

    public void setAutoPopulateCustomerCode(Boolean autoPopulateCustomerCode) {
        this.autoPopulateCustomerCode = autoPopulateCustomerCode;
    }

    public void setShowProductBySortOrder(Boolean showProductBySortOrder) {
        this.showProductBySortOrder = showProductBySortOrder;
    }

    public void setShowProductBySortOrderForPurchase(Boolean showProductBySortOrderForPurchase) {
        this.showProductBySortOrderForPurchase = showProductBySortOrderForPurchase;
    }

    public void setAllowPreOrder(Boolean allowPreOrder) {
        this.allowPreOrder = allowPreOrder;
    }

    public void setAddStockOnPurchaseOrder(Boolean addStockOnPurchaseOrder) {
        this.addStockOnPurchaseOrder = addStockOnPurchaseOrder;
    }

    public void setDeductStockOnOrderCreate(Boolean deductStockOnOrderCreate) {
        this.deductStockOnOrderCreate = deductStockOnOrderCreate;
    }

    public void setManageInventory(Boolean manageInventory) {
        this.manageInventory = manageInventory;
    }

    public void setOrderIdEnabled(Boolean orderIdEnabled) {
        this.orderIdEnabled = orderIdEnabled;
    }

    public void setSalesOrderIdEnabled(Boolean salesOrderIdEnabled) {
        this.salesOrderIdEnabled = salesOrderIdEnabled;
    }

    /**
     * These six setters are the only way to change their fields, as refresh does not copy them.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setCartSyncEnabled(Boolean cartSyncEnabled) {
        this.cartSyncEnabled = cartSyncEnabled;
    }

    public void setInlineRate(Boolean inlineRate) {
        this.inlineRate = inlineRate;
    }

    public void setSplitMode(Boolean splitMode) {
        this.splitMode = splitMode;
    }

    public void setShowProductMode(Boolean showProductMode) {
        this.showProductMode = showProductMode;
    }

    public void setShowCurrency(Boolean showCurrency) {
        this.showCurrency = showCurrency;
    }

    public void setOrderPrefix(String orderPrefix) {
        this.orderPrefix = orderPrefix;
    }

    public void setThermalSize(String thermalSize) {
        this.thermalSize = thermalSize;
    }

    /**
     * Each sheet-id getter below maps a missing id to "" through text, so callers test for an
     * empty string rather than null.
     */
    public String getFirmName() {
        return text(firmName);
    }

    public String getCustomerSpreadsheetId() {
        return text(customersSpreadsheetId);
    }

    public String getCustomerAttributeSpreadsheetId() {
        return text(customerAttributesSpreadsheetId);
    }

    public String getProductSheetId() {
        return text(productsSpreadsheetId);
    }

    /**
     * Reads ordersSpreadsheetId, mapped to "" while null.
     */
    public String getSpreadsheetId() {
        return text(ordersSpreadsheetId);
    }

    public String getSecondaryLanguageSheetId() {
        return text(secondLanguageSpreadsheetId);
    }

    public String getCommissionSheetId() {
        return text(commissionsSpreadsheetId);
    }

    public String getInventorySheetId() {
        return text(inventorySpreadsheetId);
    }

    public String getCurrencySymbol() {
        return text(currencySymbol);
    }

    /**
     * Both heading getters here return getHeading, so they give "" while heading is null.
     */
    public String getOrderHeading() {
        return getHeading();
    }

    public String getHeaderText() {
        return getHeading();
    }

    /**
     * getOrderPrefix and getPrefix read the same orderPrefix field; setOrderPrefix changes both.
     */
    public String getOrderPrefix() {
        return text(orderPrefix);
    }

    public String getPrefix() {
        return text(orderPrefix);
    }

    /**
     * Reads "" until setThermalSize is called; refresh does not load it.
     */
    public String getThermalSize() {
        return text(thermalSize);
    }

    /**
     * These five getters all read rowAmountVisible, so each gives false until refresh or
     * setRowAmountVisible stores true.
     */
    public Boolean getShowAmount() {
        return flag(rowAmountVisible);
    }

    public Boolean getShowAmounts() {
        return flag(rowAmountVisible);
    }

    public Boolean isShowAmount() {
        return flag(rowAmountVisible);
    }

    public Boolean getShowIndividualAmount() {
        return flag(rowAmountVisible);
    }

    public Boolean getShowPrice() {
        return flag(rowAmountVisible);
    }

    /**
     * Five names over totalAmountVisible; none of them looks at showTotal, which getShowTotal
     * reads.
     */
    public Boolean getShowTotalAmount() {
        return flag(totalAmountVisible);
    }

    public Boolean isShowTotalAmount() {
        return flag(totalAmountVisible);
    }

    public Boolean isShowAmountSection() {
        return flag(totalAmountVisible);
    }

    public Boolean isSummaryVisible() {
        return flag(totalAmountVisible);
    }

    public Boolean showTotals() {
        return flag(totalAmountVisible);
    }

    /**
     * Five names over totalQtyVisible; purchaseTotalQtyVisible is read by isTotalQtyEnabled
     * instead.
     */
    public Boolean getShowTotalQty() {
        return flag(totalQtyVisible);
    }

    public Boolean isShowTotalQuantity() {
        return flag(totalQtyVisible);
    }

    public Boolean getShowQuantity() {
        return flag(totalQtyVisible);
    }

    public Boolean isShowQuantity() {
        return flag(totalQtyVisible);
    }

    public Boolean showQuantity() {
        return flag(totalQtyVisible);
    }

    /**
     * Five names over totalWeightVisible; getTotalWeight also returns this Boolean flag, not a
     * weight.
     */
    public Boolean getShowTotalWeight() {
        return flag(totalWeightVisible);
    }

    public Boolean isShowTotalWeight() {
        return flag(totalWeightVisible);
    }

    public Boolean getShowWeight() {
        return flag(totalWeightVisible);
    }

    public Boolean isShowWeight() {
        return flag(totalWeightVisible);
    }

    public Boolean getTotalWeight() {
        return flag(totalWeightVisible);
    }

    /**
     * Three names over categoryVisible.
     */
    public Boolean getShowCategory() {
        return flag(categoryVisible);
    }

    public Boolean isShowCategory() {
        return flag(categoryVisible);
    }

    public Boolean isCategoryVisible() {
        return flag(categoryVisible);
    }

    /**
     * Reads volumeVisible on its own, while getShowTotal reads it only while showTotal is null;
     * after setShowTotal(false), this can still return true.
     */
    public Boolean isShowVolume() {
        return flag(volumeVisible);
    }

    /**
     * Same split as isShowVolume: getShowSignature reads unitOfMeasurement only while
     * showSignature is null.
     */
    public Boolean isUnitVisible() {
        return flag(unitOfMeasurement);
    }

    /**
     * Reads purchaseTotalQtyVisible, which getShowDueDate uses only as its unset default.
     */
    public Boolean isTotalQtyEnabled() {
        return flag(purchaseTotalQtyVisible);
    }

    public Boolean isTotalVolumeEnabled() {
        return flag(purchaseVolumeVisible);
    }

    /**
     * Three names over manageInventory, read directly, whereas getShowItemCode uses it only while
     * showItemCode is null.
     */
    public Boolean getShowInventory() {
        return flag(manageInventory);
    }

    public Boolean isInventoryEnabled() {
        return flag(manageInventory);
    }

    public Boolean isStockManagementEnabled() {
        return flag(manageInventory);
    }

    /**
     * isStockDeductEnabled, isStockDeducted and isStockUpdateEnabled read the same flag.
     */
    public Boolean isStockDeductEnabled() {
        return flag(deductStockOnOrderCreate);
    }

    public Boolean isStockDeducted() {
        return flag(deductStockOnOrderCreate);
    }

    public Boolean isStockUpdateEnabled() {
        return flag(deductStockOnOrderCreate);
    }

    /**
     * Negates the same flag, so while deductStockOnOrderCreate is null this gives true and the
     * three getters above give false.
     */
    public Boolean isStockDeductDisabled() {
        return !flag(deductStockOnOrderCreate);
    }

    public Boolean isCommissionEnabled() {
        return flag(commissionModule);
    }

    public Boolean isAutoCustomerCode() {
        return flag(autoPopulateCustomerCode);
    }

    /**
     * Reads salesOrderIdEnabled directly and ignores showBalance, which getShowBalance consults
     * first.
     */
    public Boolean isShowOrderNumber() {
        return flag(salesOrderIdEnabled);
    }

    /**
     * These seven delegate to getShowTaxBreakup, so they honour an explicit showTaxBreakup and
     * otherwise fall back to allowPreOrder.
     */
    public Boolean isShowTaxBreakup() {
        return getShowTaxBreakup();
    }

    public Boolean getShowTaxDetails() {
        return getShowTaxBreakup();
    }

    public Boolean getShowTaxSummary() {
        return getShowTaxBreakup();
    }

    public Boolean getShowTaxAmount() {
        return getShowTaxBreakup();
    }

    public Boolean getShowTaxName() {
        return getShowTaxBreakup();
    }

    public Boolean isTaxVisible() {
        return getShowTaxBreakup();
    }

    public Boolean isTaxEnabled() {
        return getShowTaxBreakup();
    }

    /**
     * Delegates, so the manageInventory fallback applies here too.
     */
    public Boolean isShowItemCode() {
        return getShowItemCode();
    }

    public Boolean isItemCodeVisible() {
        return getShowItemCode();
    }

    /**
     * Delegates, so an unset showDiscount falls back to showProductBySortOrderForPurchase.
     */
    public Boolean isDiscountVisible() {
        return getShowDiscount();
    }

    /**
     * Goes through getShowNotes, so an unset notes flag gives purchaseVolumeVisible's value.
     */
    public Boolean isShowRemarks() {
        return flag(getShowNotes());
    }

    public Boolean isEnabled() {
        return flag(enabled);
    }

    public Boolean isCartSyncEnabled() {
        return flag(cartSyncEnabled);
    }

    // The product commission rates apply to the order forms' products with the commission module on.
    public Boolean isDefinedEnabled() {
        return flag(commissionModule);
    }

    public Boolean isInlineRate() {
        return flag(inlineRate);
    }

    public Boolean getSplitMode() {
        return flag(splitMode);
    }

    public Boolean isShowProductMode() {
        return flag(showProductMode);
    }

    /**
     * getShowCurrency and isCurrencySymbolShown read one flag; neither affects getCurrencySymbol.
     */
    public Boolean getShowCurrency() {
        return flag(showCurrency);
    }

    public Boolean isCurrencySymbolShown() {
        return flag(showCurrency);
    }

    /**
     * Reads defaultRate, which refresh reloads.
     */
    public Boolean getShowRate() {
        return flag(defaultRate);
    }

    /**
     * Reads the settings rows again and takes over the values loaded from them.
     */
    public void refresh() {
        // A whole new PrintSettings is loaded, but only the fields from firmName to
        // salesOrderIdEnabled, plus dateFormat, are copied; print options such as titles, show
        // flags, companyName, currencySymbol and the key/value pair keep their current values.
        PrintSettings loaded = new AppUtils(MainActivity.instance).loadSettingsFromDb();
        // A field the load leaves null overwrites any earlier value, so its getters return to
        // their defaults.
        firmName = loaded.firmName;
        customersSpreadsheetId = loaded.customersSpreadsheetId;
        customerAttributesSpreadsheetId = loaded.customerAttributesSpreadsheetId;
        productsSpreadsheetId = loaded.productsSpreadsheetId;
        ordersSpreadsheetId = loaded.ordersSpreadsheetId;
        secondLanguageSpreadsheetId = loaded.secondLanguageSpreadsheetId;
        commissionsSpreadsheetId = loaded.commissionsSpreadsheetId;
        inventorySpreadsheetId = loaded.inventorySpreadsheetId;
        loginEnabled = loaded.loginEnabled;
        commissionModule = loaded.commissionModule;
        defaultRate = loaded.defaultRate;
        categoryVisible = loaded.categoryVisible;
        totalWeightVisible = loaded.totalWeightVisible;
        totalAmountVisible = loaded.totalAmountVisible;
        totalQtyVisible = loaded.totalQtyVisible;
        rowAmountVisible = loaded.rowAmountVisible;
        autoPopulateProductCode = loaded.autoPopulateProductCode;
        volumeVisible = loaded.volumeVisible;
        unitOfMeasurement = loaded.unitOfMeasurement;
        purchaseTotalQtyVisible = loaded.purchaseTotalQtyVisible;
        purchaseVolumeVisible = loaded.purchaseVolumeVisible;
        purchaseUnitOfMeasurement = loaded.purchaseUnitOfMeasurement;
        showUomBySortOrder = loaded.showUomBySortOrder;
        autoPopulateCustomerCode = loaded.autoPopulateCustomerCode;
        showProductBySortOrder = loaded.showProductBySortOrder;
        showProductBySortOrderForPurchase = loaded.showProductBySortOrderForPurchase;
        allowPreOrder = loaded.allowPreOrder;
        addStockOnPurchaseOrder = loaded.addStockOnPurchaseOrder;
        deductStockOnOrderCreate = loaded.deductStockOnOrderCreate;
        manageInventory = loaded.manageInventory;
        orderIdEnabled = loaded.orderIdEnabled;
        salesOrderIdEnabled = loaded.salesOrderIdEnabled;
        // Copying dateFormat changes what getDateFormat and getDateTimeFormat return while
        // dateTimeFormat is unset.
        dateFormat = loaded.dateFormat;
    }
}
