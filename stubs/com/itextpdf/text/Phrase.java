/*
 * Stand-in for iText 5's com.itextpdf.text.Phrase (iText 5 is AGPL and may not be used).
 * A run of chunks, handed on to OpenPDF's Phrase.
 */
package com.itextpdf.text;

public class Phrase implements Element {
    protected final com.lowagie.text.Phrase phrase;

    public Phrase() {
        this(new com.lowagie.text.Phrase());
    }

    public Phrase(String text) {
        this(new com.lowagie.text.Phrase(text));
    }

    public Phrase(String text, Font font) {
        this(new com.lowagie.text.Phrase(text, font.openPdfFont()));
    }

    protected Phrase(com.lowagie.text.Phrase phrase) {
        this.phrase = phrase;
    }

    public boolean add(Element element) {
        return phrase.add(element.openPdfElement());
    }

    @Override
    public com.lowagie.text.Element openPdfElement() {
        return phrase;
    }
}
