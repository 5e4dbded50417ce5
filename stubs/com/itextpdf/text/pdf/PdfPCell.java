/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell (iText 5 is AGPL and may not be used).
 * A table cell whose settings go straight to an OpenPDF PdfPCell.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;

/**
 * Passes each setting to the wrapped OpenPDF cell, which PdfPTable.addCell unwraps through
 * openPdfElement.
 */
public class PdfPCell extends Rectangle {
    private final com.lowagie.text.pdf.PdfPCell cell;

    public PdfPCell(Phrase phrase) {
        cell = new com.lowagie.text.pdf.PdfPCell((com.lowagie.text.Phrase) phrase.openPdfElement());
    }

    public void setBorder(int border) {
        cell.setBorder(border);
    }

    public void setHorizontalAlignment(int alignment) {
        cell.setHorizontalAlignment(alignment);
    }

    public void setPaddingBottom(float padding) {
        cell.setPaddingBottom(padding);
    }

    public void setPaddingRight(float padding) {
        cell.setPaddingRight(padding);
    }

    public void setPaddingLeft(float padding) {
        cell.setPaddingLeft(padding);
    }

    public void setUseVariableBorders(boolean useVariableBorders) {
        cell.setUseVariableBorders(useVariableBorders);
    }

    public void setBorderWidthBottom(float width) {
        cell.setBorderWidthBottom(width);
    }

    public void setBorderWidthTop(float width) {
        cell.setBorderWidthTop(width);
    }

    /**
     * A null colour throws here and in setBackgroundColor, unlike iText, which accepts null.
     */
    public void setBorderColor(BaseColor color) {
        cell.setBorderColor(color.openPdfColor());
    }

    public void setBackgroundColor(BaseColor color) {
        cell.setBackgroundColor(color.openPdfColor());
    }

    public void setColspan(int colspan) {
        cell.setColspan(colspan);
    }

    @Override
    public com.lowagie.text.Element openPdfElement() {
        return cell;
    }
}
