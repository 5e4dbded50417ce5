/*
 * Draws its text in black at 16sp, anti-aliased, from the top-left corner of its bounds. It
 * reports an intrinsic size measured from that same text and paint, so a view reserves just the
 * room it needs. Alpha and colour filter changes go straight to the paint.
 */
package com.elveren.businessassist_gst.Core.Util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Draws a short text, such as a currency symbol, as a drawable, for use as a compound drawable
 * in front of a price field.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final Paint paint;

    public TextDrawable(String text) {
        this.text = text;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        paint.setTextAlign(Paint.Align.LEFT);
        // Uses the system display metrics rather than a view's, so the size follows the device's
        // density and font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                Resources.getSystem().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        // drawText takes a baseline y; adding the negative ascent to the top edge puts the tops of
        // the tallest glyphs at the top of the bounds.
        canvas.drawText(text, getBounds().left, getBounds().top - paint.ascent(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Adding 0.5 before the cast rounds to the nearest pixel; e.g. a measured width of 23.6
        // gives 24.
        return (int) (paint.measureText(text) + 0.5f);
    }

    @Override
    public int getIntrinsicHeight() {
        // The height spans ascent to descent, the full line box of the font, rounded the same way
        // as the width.
        return (int) (paint.descent() - paint.ascent() + 0.5f);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the glyphs leave the rest of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
