/*
 * Stand-in for iText 5's com.itextpdf.text.DocumentException (iText 5 is AGPL and may not be used).
 * Thrown where OpenPDF, which does the work, reports a document error.
 */
package com.itextpdf.text;

public class DocumentException extends Exception {
    public DocumentException() {
        super();
    }

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Exception cause) {
        super(cause);
    }
}
