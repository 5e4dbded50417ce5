/*
 * Stand-in for iText 5's com.itextpdf.text.FontFactory (iText 5 is AGPL and may not be used).
 * Asks OpenPDF's FontFactory for the font file; a font file that cannot be read (for example an
 * asset path on a device) falls back to Helvetica of the same size, style and colour.
 */
package com.itextpdf.text;

import java.awt.Color;

public final class FontFactory {
    private FontFactory() {
    }

    public static Font getFont(String fontname, String encoding, boolean embedded, float size, int style, BaseColor color) {
        Color awtColor = color == null ? null : color.openPdfColor();
        com.lowagie.text.Font font;
        try {
            font = com.lowagie.text.FontFactory.getFont(fontname, encoding, embedded, size, style, awtColor);
        } catch (RuntimeException e) {
            font = null;
        }
        if (font == null || font.getBaseFont() == null && font.getFamily() == com.lowagie.text.Font.UNDEFINED) {
            font = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, size, style, awtColor);
        }
        return new Font(font);
    }
}
