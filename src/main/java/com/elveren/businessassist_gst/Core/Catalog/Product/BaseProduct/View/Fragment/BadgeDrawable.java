package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Custom {@link Drawable} for badging.
 */
public class BadgeDrawable extends Drawable {
  private Paint badgePaint;
  private Paint textPaint;
  private Paint backgroundPaint;
  private Rect textBounds = new Rect();

  private String text = "";
  private boolean visible;

  public BadgeDrawable(Context context) {
    // The badge circle paint object
    badgePaint = new Paint();
    badgePaint.setColor(Color.RED);
    badgePaint.setAntiAlias(true);
    badgePaint.setTextSize(50);
    badgePaint.setStyle(Paint.Style.FILL);

    // The badge background paint object,
    // a fully transparent circle
    backgroundPaint = new Paint();
    backgroundPaint.setColor(Color.TRANSPARENT);
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setStyle(Paint.Style.FILL);

    // The text paint object
    textPaint = new Paint();

    textPaint.setColor(Color.BLACK);
    textPaint.setTypeface(Typeface.DEFAULT);
    textPaint.setTextSize(30);
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);

  }

  /**
   * A text of "0" hides the badge; a null text throws here.
   */
  public void setText(String text) {
    this.text = text;
    this.visible = !text.equalsIgnoreCase("0");
    invalidateSelf();
  }

  @Override public void draw(Canvas canvas) {
    if (!visible) {
      return;
    }

    Rect bounds = getBounds();
    float width = bounds.right - bounds.left;
    float height = bounds.bottom - bounds.top;

    // Position the badge in the top right corner
    float radius = ((Math.max(width, height)) / 2.0f) / 2.0f;
    float centerX = width - radius - 1 + 5;
    float centerY = radius - 5;

    // The transparent outer ring is drawn first and contributes nothing visible; the red circle is
    // 10.5 px wider than radius (22 for radius 12 after int truncation).
    canvas.drawCircle(centerX, centerY, (int) (radius + 15.5), backgroundPaint);
    canvas.drawCircle(centerX, centerY, (int) (radius + 10.5), badgePaint);

    // Text is vertically centered on the badge; more than two characters show as "99+"
    textPaint.getTextBounds(text, 0, text.length(), textBounds);
    canvas.drawText(text.length() > 2 ? "99+" : text, centerX,
            centerY + (textBounds.bottom - textBounds.top) / 2.0f, textPaint);
  }

  @Override public int getOpacity() {
    // UNKNOWN because alpha and color filters are ignored and the badge may be hidden or partly
    // transparent.
    return PixelFormat.UNKNOWN;
  }

  @Override public void setAlpha(int alpha) {
    // do nothing
  }

  @Override public void setColorFilter(ColorFilter cf) {
    // do nothing
  }
}
