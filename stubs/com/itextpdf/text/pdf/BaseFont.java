/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.BaseFont (iText 5 is AGPL and may not be used).
 * Names the encodings the project's PDF code passes and loads font files through OpenPDF.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;

public class BaseFont {
    public static final String IDENTITY_H = "Identity-H";
    public static final String CP1252 = "Cp1252";
    public static final String WINANSI = "Cp1252";
    public static final String HELVETICA = "Helvetica";
    public static final boolean EMBEDDED = true;
    public static final boolean NOT_EMBEDDED = false;

    private final com.lowagie.text.pdf.BaseFont baseFont;

    private BaseFont(com.lowagie.text.pdf.BaseFont baseFont) {
        this.baseFont = baseFont;
    }

    public static BaseFont createFont(String name, String encoding, boolean embedded) throws DocumentException, IOException {
        try {
            return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, encoding, embedded));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /** The OpenPDF font that does the work. */
    public com.lowagie.text.pdf.BaseFont openPdfBaseFont() {
        return baseFont;
    }
}
