/*
 * Stand-in for iText 5's com.itextpdf.text.Font (iText 5 is AGPL and may not be used).
 * Wraps an OpenPDF font; the style numbers are the same in both libraries.
 */
package com.itextpdf.text;

public class Font {
    public static final int NORMAL = 0;
    public static final int BOLD = 1;

    public enum FontFamily {
        COURIER(com.lowagie.text.Font.COURIER),
        HELVETICA(com.lowagie.text.Font.HELVETICA),
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN),
        SYMBOL(com.lowagie.text.Font.SYMBOL),
        ZAPFDINGBATS(com.lowagie.text.Font.ZAPFDINGBATS),
        UNDEFINED(com.lowagie.text.Font.UNDEFINED);

        final int openPdfFamily;

        FontFamily(int openPdfFamily) {
            this.openPdfFamily = openPdfFamily;
        }
    }

    private final com.lowagie.text.Font font;

    public Font(FontFamily family, float size, int style, BaseColor color) {
        this(new com.lowagie.text.Font(family.openPdfFamily, size, style,
                color == null ? null : color.openPdfColor()));
    }

    Font(com.lowagie.text.Font font) {
        this.font = font;
    }

    /** The OpenPDF font that does the work. */
    public com.lowagie.text.Font openPdfFont() {
        return font;
    }
}
