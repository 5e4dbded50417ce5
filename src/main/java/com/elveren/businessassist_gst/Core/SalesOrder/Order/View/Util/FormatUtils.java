/*
 * Static date and price formatting for the order forms, with the same patterns AppUtils uses, so
 * it can be called where no AppUtils instance is at hand.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Order.View.Util;

import android.util.Log;

import com.elveren.businessassist_gst.Core.Util.AppConstants;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Date;

public class FormatUtils {

    /**
     * Reads dateTimeSecondsFormat, as getCurrentDateTime writes it, and keeps only what
     * shortDateFormat shows; "" when the text does not parse.
     */
    public static String toDisplayDate(final String aStorageDate) {
        String displayDate = "";
        try {
            Date aDate = new SimpleDateFormat(AppConstants.dateTimeSecondsFormat).parse(aStorageDate);
            displayDate = new SimpleDateFormat(AppConstants.shortDateFormat).format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return displayDate;
    }

    /**
     * Reads a dd/MM/yyyy date and rewrites it in isoDateFormat; "" when the text does not parse.
     */
    public static String toAltDate(final String aDisplayDate) {
        String altDate = "";
        try {
            Date aDate = new SimpleDateFormat("dd/MM/yyyy").parse(aDisplayDate);
            altDate = new SimpleDateFormat(AppConstants.isoDateFormat).format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return altDate;
    }

    /**
     * Two digits after the decimal point, commas stripped first: "1,234.5" gives "1234.50". An
     * empty or unparsable value gives "".
     */
    public static String formatPrice(String aValue) {
        String formattedPrice = "";
        if (aValue != null && !aValue.equals("")) {
            try {
                Double valueAsDouble = Double.valueOf(aValue.replace(",", "").trim());
                formattedPrice = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(valueAsDouble);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("finalPrice", "" + formattedPrice);
        }
        return formattedPrice;
    }
}
