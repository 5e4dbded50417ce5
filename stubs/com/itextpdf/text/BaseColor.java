/*
 * Stand-in for iText 5's com.itextpdf.text.BaseColor (iText 5 is AGPL and may not be used).
 * An RGB colour handed on to OpenPDF, which takes java.awt.Color.
 */
package com.itextpdf.text;

import java.awt.Color;

public class BaseColor {
    public static final BaseColor WHITE = new BaseColor(255, 255, 255);
    public static final BaseColor GRAY = new BaseColor(128, 128, 128);
    public static final BaseColor DARK_GRAY = new BaseColor(64, 64, 64);
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);

    private final Color color;

    public BaseColor(int red, int green, int blue) {
        this(new Color(red, green, blue));
    }

    protected BaseColor(Color color) {
        this.color = color;
    }

    /** The java.awt.Color OpenPDF draws with. */
    public Color openPdfColor() {
        return color;
    }
}
