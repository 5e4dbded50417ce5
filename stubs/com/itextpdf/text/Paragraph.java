/*
 * Stand-in for iText 5's com.itextpdf.text.Paragraph (iText 5 is AGPL and may not be used).
 * A phrase that starts a new line, handed on to OpenPDF's Paragraph.
 */
package com.itextpdf.text;

public class Paragraph extends Phrase {
    public Paragraph(String text, Font font) {
        super(new com.lowagie.text.Paragraph(text, font.openPdfFont()));
    }

    public void setAlignment(int alignment) {
        ((com.lowagie.text.Paragraph) phrase).setAlignment(alignment);
    }
}
