/*
 * Stand-in for iText 5's com.itextpdf.text.Rectangle (iText 5 is AGPL and may not be used).
 * Only the border numbers the project's PDF code uses; PdfPCell builds on it as in iText.
 */
package com.itextpdf.text;

public abstract class Rectangle implements Element {
    public static final int NO_BORDER = 0;
}
