/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.CMYKColor (iText 5 is AGPL and may not be used).
 * A CMYK colour (each part 0-255) handed on to OpenPDF's CMYKColor.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;

public class CMYKColor extends BaseColor {
    public CMYKColor(int cyan, int magenta, int yellow, int black) {
        super(new com.lowagie.text.pdf.CMYKColor(cyan, magenta, yellow, black));
    }
}
