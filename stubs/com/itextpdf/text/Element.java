/*
 * Stand-in for iText 5's com.itextpdf.text.Element (iText 5 is AGPL and may not be used).
 * Keeps the alignment numbers the project's PDF code uses and hands each element on to
 * OpenPDF (com.lowagie.text), which writes the real PDF.
 */
package com.itextpdf.text;

public interface Element {
    int ALIGN_LEFT = 0;
    int ALIGN_CENTER = 1;
    int ALIGN_RIGHT = 2;

    /** The OpenPDF element that does the work for this stand-in. */
    com.lowagie.text.Element openPdfElement();
}
