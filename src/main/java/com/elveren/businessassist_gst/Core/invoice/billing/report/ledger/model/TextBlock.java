/*
 * Holds the named text pieces of a printed block, such as title, header, footer, caption,
 * signature and footnote, along with a sort key. Every text setter except setReference maps null
 * to "", but the getters return the fields as they are. So a piece whose setter was never called
 * reads as null, while one set to null reads as "".
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

public class TextBlock {
    private int sortKey;
    /**
     * Several fields are declared per line, and all of them start as null.
     */
    private String title, prefix, header, footer, subtitle, suffix;
    private String caption, legend, summary, detail;
    private String reference, narrative, signature, stamp, seal, footnote;

    public String getTitle() {
        return title;
    }

    // setters
    public void setSortKey(int sortKey) {
        // A plain int, stored as given.
        this.sortKey = sortKey;
    }

    public void setTitle(String title) {
        // Example: setTitle(null) followed by getTitle() gives "", but new TextBlock().getTitle()
        // gives null.
        this.title = title == null ? "" : title;
    }

    public void setHeader(String header) { this.header = header == null ? "" : header;}

    public void setFooter(String footer) {this.footer = footer == null ? "" : footer;}

    public void setPrefix(String prefix) {this.prefix = prefix == null ? "" : prefix;}

    public void setSubtitle(String subtitle) {this.subtitle = subtitle == null ? "" : subtitle;}

    public void setSuffix(String suffix) {this.suffix = suffix == null ? "" : suffix;}

    public void setCaption(String caption) {this.caption = caption == null ? "" : caption;}

    public void setLegend(String legend) {this.legend = legend == null ? "" : legend;}

    public void setSummary(String summary) {this.summary = summary == null ? "" : summary;}

    public void setDetail(String detail) {this.detail = detail == null ? "" : detail;}

    public void setNarrative(String narrative) { this.narrative = narrative == null ? "" : narrative; }

    public void setSignature(String signature) { this.signature = signature == null ? "" : signature; }

    public void setStamp(String stamp) {this.stamp = stamp == null ? "" : stamp;}

    public void setSeal(String seal) {this.seal = seal == null ? "" : seal;}

    public void setFootnote(String footnote) {this.footnote = footnote == null ? "" : footnote;}


    // getters
    public String getPrefix() {return prefix;}

    public String getHeader() {return header;}

    public String getFooter() {return footer;}

    public String getSubtitle() {return subtitle;}

    public String getSuffix() {return suffix;}

    public String getCaption() {return caption;}

    public String getLegend() {return legend;}

    public String getSummary() {return summary;}

    public String getDetail() {return detail;}

    public String getNarrative() { return narrative; }

    public String getSignature() { return signature; }

    public String getStamp() {return stamp;}

    public String getSeal() {return seal;}

    public String getFootnote() {return footnote;}

    /**
     * Unlike the other text setters, this stores null as given, so getReference can return null
     * even after it has been set.
     */
    public void setReference(String reference) {this.reference = reference;}

    public String getReference() { return reference; }
}
