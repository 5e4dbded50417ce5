/*
 * Stand-in for iText 5's com.itextpdf.text.Chunk (iText 5 is AGPL and may not be used).
 * A piece of text in one font, handed on to OpenPDF's Chunk.
 */
package com.itextpdf.text;

public class Chunk implements Element {
    private final com.lowagie.text.Chunk chunk;

    public Chunk(String content, Font font) {
        chunk = new com.lowagie.text.Chunk(content, font.openPdfFont());
    }

    @Override
    public com.lowagie.text.Element openPdfElement() {
        return chunk;
    }
}
