/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.BaseFont (iText 5 is AGPL and may not be used).
 * Only the encoding and embedding settings the project's PDF code passes to FontFactory.getFont,
 * which hands them on to OpenPDF.
 */
package com.itextpdf.text.pdf;

public class BaseFont {
    public static final String IDENTITY_H = "Identity-H";
    public static final boolean EMBEDDED = true;

    private BaseFont() {
    }
}
