/*
 * Stand-in for iText 5's com.itextpdf.text.Paragraph (iText 5 is AGPL and may not be used).
 * A phrase that starts a new line, handed on to OpenPDF's Paragraph.
 */
package com.itextpdf.text;

public class Paragraph extends Phrase {
    public Paragraph() {
        super(new com.lowagie.text.Paragraph());
    }

    public Paragraph(String text) {
        super(new com.lowagie.text.Paragraph(text));
    }

    public Paragraph(String text, Font font) {
        super(new com.lowagie.text.Paragraph(text, font.openPdfFont()));
    }

    private com.lowagie.text.Paragraph paragraph() {
        return (com.lowagie.text.Paragraph) phrase;
    }

    public void setAlignment(int alignment) {
        paragraph().setAlignment(alignment);
    }

    public void setSpacingBefore(float spacing) {
        paragraph().setSpacingBefore(spacing);
    }

    public void setSpacingAfter(float spacing) {
        paragraph().setSpacingAfter(spacing);
    }
}
