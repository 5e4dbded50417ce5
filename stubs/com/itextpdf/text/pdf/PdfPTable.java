/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfPTable (iText 5 is AGPL and may not be used).
 * A table whose rows and settings go straight to an OpenPDF PdfPTable.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;

/**
 * Passes each setting to the wrapped OpenPDF table, and rethrows OpenPDF's DocumentException from
 * either setWidths as the com.itextpdf.text one.
 */
public class PdfPTable implements Element {
    private final com.lowagie.text.pdf.PdfPTable table;

    public PdfPTable(int columns) {
        table = new com.lowagie.text.pdf.PdfPTable(columns);
    }

    public void addCell(PdfPCell cell) {
        table.addCell((com.lowagie.text.pdf.PdfPCell) cell.openPdfElement());
    }

    public void setWidthPercentage(float percentage) {
        table.setWidthPercentage(percentage);
    }

    public void setWidths(float[] relativeWidths) throws DocumentException {
        try {
            table.setWidths(relativeWidths);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setWidths(int[] relativeWidths) throws DocumentException {
        try {
            table.setWidths(relativeWidths);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setSpacingBefore(float spacing) {
        table.setSpacingBefore(spacing);
    }

    public void setSpacingAfter(float spacing) {
        table.setSpacingAfter(spacing);
    }

    public void setHorizontalAlignment(int alignment) {
        table.setHorizontalAlignment(alignment);
    }

    @Override
    public com.lowagie.text.Element openPdfElement() {
        return table;
    }
}
