package com.elveren.businessassist_gst.Core.config.sync.item;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

/**
 * Holds print options with null-tolerant getters; null text reads as "", and each flag has its own
 * default when unset.
 */
public class PrintSettings {

    public String companyName;
    private Boolean showTotal;

    private String title,subtitle,footer,dateTimeFormat;

    private Boolean showHeader;
    private Boolean showCompanyLogo;
    private Boolean showTitle;
    private Boolean showSubtitle;
    private Boolean showFooter;

    private Boolean showSignature;

    String dateFormat;
    public String currencySymbol;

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

    private String heading;
    private String label;
    private Boolean showCaption;
    private String caption;
    private Boolean showTagline;
    private String tagline;

    /**
     * Returns the dateFormat field, not the logo flag; isShowCompanyLogo reads showCompanyLogo.
     */
    public String getShowCompanyLogo() {
        return dateFormat;
    }

    /**
     * Returns currencySymbol, not dateFormat.
     */
    public String getDateFormat() {
        return currencySymbol;
    }

    public Boolean getShowTaxBreakup() {
        // An unset flag reads as false, so the item is hidden until it is set to true.
        if(showTaxBreakup == null){return false;}
        return showTaxBreakup;
    }

    public Boolean getShowItemCode() {
        if(showItemCode == null){return false;}
        return showItemCode;
    }

    public Boolean getShowUnit() {
        if(showUnit == null){return false;}
        return showUnit;
    }

    public Boolean getShowHsn() {
        if(showHsn == null){return false;}
        return showHsn;
    }

    public Boolean getShowPaidStatus() {
        if(showPaidStatus == null){return false;}
        return showPaidStatus;
    }

    public Boolean getShowBalance() {
        if(showBalance == null){return false;}
        return showBalance;
    }

    public String getTitle() {
        // Null text reads as "", so callers can append or measure it without a null check.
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

    public String getFooter() {
        if(footer == null){
            return "";
        }else{
            return footer;
        }
    }

    public Boolean getShowTitle() {
        // Unlike most flags here, an unset title flag defaults to true, so the title shows until
        // it is turned off.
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

    public Boolean getShowFooter() {
        // An unset footer flag defaults to true.
        if(showFooter == null){
            return true;
        }else{
            return showFooter;   }
    }

    public void setShowSubtitle(Boolean showSubtitle) {
        this.showSubtitle = showSubtitle;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }
    public Boolean getShowSubtitle() {
        // An unset subtitle flag defaults to true.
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

    public Boolean getShowCaption() {
        // An unset caption flag defaults to true.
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

    public Boolean getShowTagline() {
        // An unset tagline flag defaults to true.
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

    public Boolean isShowCompanyLogo() {
        // An unset logo flag defaults to true.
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
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateTimeFormat() {
        if(dateTimeFormat == null){
                 // A null format is replaced with the app string resource and stored, so later
                 // calls skip the lookup; this needs MainActivity.instance to be set.
                 dateTimeFormat = MainActivity.instance.getString(R.string.datetime_1);
            return dateTimeFormat;
        }else{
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
        if(showSignature == null){return false;}
        return showSignature;
    }

    public void setShowEmail(Boolean showEmail) {
        this.showEmail = showEmail;
    }

    public Boolean getShowTotal() {
        // An unset total flag reads as false.
        if(showTotal == null){
            return false;
        }else{
            return showTotal;
        }
    }
    public void setShowGst(Boolean showGst) {
        this.showGst = showGst;
    }

    public Boolean getShowDueDate() {
        if(showDueDate == null){
            return false;
        }else{
            return showDueDate;
        }
    }

    public void setShowDiscount(Boolean showDiscount) {
        this.showDiscount = showDiscount;
    }

    public Boolean getShowRoundOff() {
        // This getter returns the raw field with no default, so it can be null; unboxing that null
        // throws.
        return showRoundOff;
    }
    public void setShowQrCode(Boolean showQrCode) {
        this.showQrCode = showQrCode;
    }

    public Boolean getShowNotes() {
        // This getter returns the raw field with no default, so it can be null.
        return showNotes;
    }

    public void setShowTaxBreakup(Boolean showTaxBreakup) {
        this.showTaxBreakup = showTaxBreakup;
    }
    public Boolean getShowAddress() {
        if(showAddress == null){return false;}
        return showAddress;
    }
    public void setShowItemCode(Boolean showItemCode) {
        this.showItemCode = showItemCode;
    }

    public Boolean getShowPhone() {
        if(showPhone == null){return false;}
        return showPhone;
    }

    public void setShowUnit(Boolean showUnit) {
        this.showUnit = showUnit;
    }

    public Boolean getShowEmail() {
        if(showEmail == null){return false;}
        return showEmail;
    }

    public void setShowHsn(Boolean showHsn) {
        this.showHsn = showHsn;
    }


    public Boolean getShowGst() {
        if(showGst == null){return false;}
        return showGst;
    }

    public void setShowPaidStatus(Boolean showPaidStatus) {
        this.showPaidStatus = showPaidStatus;
    }

    public Boolean getShowDiscount() {
        if(showDiscount == null){
            return false;
        }else{
            return showDiscount;
        }
    }
    public void setShowBalance(Boolean showBalance) {
        this.showBalance = showBalance;
    }

    public Boolean getShowQrCode() {
        if(showQrCode == null){ return false;}
        return showQrCode;
    }
    public String getTagline() {
        // Unlike the other text getters, this one can return null.
        return tagline;
    }

}
