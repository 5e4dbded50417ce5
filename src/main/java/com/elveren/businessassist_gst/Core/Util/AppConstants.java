package com.elveren.businessassist_gst.Core.Util;

/**
 * Date patterns and server error codes shared across the app. The date patterns are not final:
 * UserSettingFragment (on a tap) and SplashScreenActivity (at start, from the stored format)
 * switch dateTimeFormat, shortDateFormat, displayDateFormat and compactDateFormat between the
 * day-first and the month-first forms.
 */
public class AppConstants {

    // Patterns shown to the user; the day-first set is the default.
    public static String displayDateFormat = "dd/MM/yyyy";
    public static String shortDateFormat = "dd/MM/yyyy";
    public static String dateTimeFormat = "dd/MM/yyyy HH:mm";
    public static String compactDateFormat = "ddMMMyyyy";

    /** The month-first patterns, for the Settings' second date format. */
    public static void useMonthFirstDates() {
        dateTimeFormat = "MM/dd/yyyy HH:mm";
        shortDateFormat = "MM/dd/yyyy";
        displayDateFormat = "MM/dd/yyyy";
        compactDateFormat = "MMM.dd.yyyy";
    }

    /** The day-first patterns, for the Settings' first date format. */
    public static void useDayFirstDates() {
        dateTimeFormat = "dd/MM/yyyy HH:mm";
        shortDateFormat = "dd/MM/yyyy";
        displayDateFormat = "dd/MM/yyyy";
        compactDateFormat = "ddMMMyyyy";
    }

    // Patterns for stored values and the date pickers' output.
    public static String dateTimeSecondsFormat = "yyyy/MM/dd HH:mm:ss";
    public static String slashIsoDateFormat = "yyyy/MM/dd";
    public static String isoDateFormat = "yyyy-MM-dd";
    public static String singleDigitDateFormat = "d/M/yyyy";

    // "code" values of the shop plugin's error replies.
    public static String noSessionErrorCode = "no_session";
    public static String authenticationErrorCode = "authentication_failed";
    public static String outOfStockErrorCode = "out_of_stock";

    public static String userGuideUrl = "http://www.plugin-vendor.example/user-guide/";
}
