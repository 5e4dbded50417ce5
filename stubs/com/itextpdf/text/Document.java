/*
 * Stand-in for iText 5's com.itextpdf.text.Document (iText 5 is AGPL and may not be used).
 * Hands each added element on to an OpenPDF Document, which PdfWriter writes out.
 */
package com.itextpdf.text;

public class Document {
    private final com.lowagie.text.Document document = new com.lowagie.text.Document();

    public void open() {
        document.open();
    }

    public boolean add(Element element) throws DocumentException {
        try {
            return document.add(element.openPdfElement());
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public boolean newPage() {
        return document.newPage();
    }

    public void close() {
        document.close();
    }

    /** The OpenPDF document that does the work. */
    public com.lowagie.text.Document openPdfDocument() {
        return document;
    }
}
