/*
 * Gathers helpers shared across the app's screens: string-to-string date conversions between the
 * AppConstants formats, current-date and date-range strings, price and dot-count helpers, loading
 * print settings from key/value rows into one PrintSettings, and navigation that maps a screen
 * name to a new fragment and commits it into whichever activity is live. Most methods depend only
 * on their arguments. The settings loaders, the network task and the navigation code also read the
 * static instance fields of MainActivity, SplashScreenActivity and LoginActivty, so they only work
 * while one of those has been set. Connectivity is checked two ways: isNetworkAvailable answers at
 * once from the system service, while NetworkCheckTask probes the stored connection URL off the
 * main thread and leaves its answer in the static isOnline flag.
 */
package com.elveren.businessassist_gst.Core.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.NewProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductDetailFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.TemplateFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.AddLanguageProduct;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.LanguageProductFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockInFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockListFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockMovementFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockOutFragment;
import com.elveren.businessassist_gst.Core.Catalog.category.ui.CategoryListFragment;
import com.elveren.businessassist_gst.Core.Commission.View.Fragment.CommissionDetailFragment;
import com.elveren.businessassist_gst.Core.Commission.View.Fragment.CommissionFormFragment;
import com.elveren.businessassist_gst.Core.Commission.View.Fragment.CommissionListFragment;
import com.elveren.businessassist_gst.Core.Commission.View.Fragment.CommissionManualFragment;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.AddAttributeFragment;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.AttributeListFragment;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerDetailFragment;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerFormFragment;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.PartyListFragment;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.Fragment.HomeFragment;
import com.elveren.businessassist_gst.Core.DashBoard.View.Fragment.SubOrderFormFragment;
import com.elveren.businessassist_gst.Core.Backup.View.Fragment.BackupRestoreFragment;
import com.elveren.businessassist_gst.Core.Backup.View.Fragment.HelpFragment;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.Fragments.BeatListFragment;
import com.elveren.businessassist_gst.Core.Fragments.BeatLocalityListFragment;
import com.elveren.businessassist_gst.Core.Fragments.BeatZoneListFragment;
import com.elveren.businessassist_gst.Core.Fragments2.AboutAppFragment;
import com.elveren.businessassist_gst.Core.Fragments2.AddCurrencyFragment;
import com.elveren.businessassist_gst.Core.Fragments2.AddRateFragment;
import com.elveren.businessassist_gst.Core.Fragments2.CurrencyFragment;
import com.elveren.businessassist_gst.Core.Fragments2.HelpDocumentFragment;
import com.elveren.businessassist_gst.Core.Fragments2.LanguageFragment;
import com.elveren.businessassist_gst.Core.Fragments2.LanguageFragment2;
import com.elveren.businessassist_gst.Core.Fragments2.RateSearchFragment;
import com.elveren.businessassist_gst.Core.Fragments2.RequestFeatureFragment;
import com.elveren.businessassist_gst.Core.Fragments2.SecondaryLanguageFragment;
import com.elveren.businessassist_gst.Core.Fragments2.TaxFragment;
import com.elveren.businessassist_gst.Core.Fragments2.TermsConditionFragment;
import com.elveren.businessassist_gst.Core.Fragments2.UomFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.CustomerSalesHistoryFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.DraftSalesListFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OnlineOfflineOrdersFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderDetailFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderFormFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderHistoryFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderListFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.ProductHistoryFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.SalesOrderFragment;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.SalesOrderInventoryFragment;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.CustomerReportFragment;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.LowStockFragment;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.ProductReportFragment;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.ReportFragment;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.SalesPurchaseGraphFragment;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.SubReportFragment;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.ChangePasswordFragment;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.ForgotPasswordFragment;
import com.elveren.businessassist_gst.Core.UserSetting.UserSettingFragment;
import com.elveren.businessassist_gst.Core.broker.ui2.BrokerFormFragment;
import com.elveren.businessassist_gst.Core.broker.ui2.BrokerListFragment;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.config.model.entity.ConfigData;
import com.elveren.businessassist_gst.Core.Faq.Ui.fragment.AddFaqFragment;
import com.elveren.businessassist_gst.Core.Faq.Ui.fragment.FaqListFragment;
import com.elveren.businessassist_gst.Core.Payment.followup.PaymentFollowupFragment;
import com.elveren.businessassist_gst.Core.Payment.followup.PaymentFollowupFragment2;
import com.elveren.businessassist_gst.Core.purchase.order.detail.PurchaseOrderDetailFragment;
import com.elveren.businessassist_gst.Core.purchase.order.detail.PurchaseOrderFragment;
import com.elveren.businessassist_gst.Core.purchase.order.detail.PurchaseOrderListFragment;
import com.elveren.businessassist_gst.Core.store.help.StoreConnectionFragment;
import com.elveren.businessassist_gst.Core.store.help.StoreHelpFragment;
import com.elveren.businessassist_gst.Core.vendor.ui.NewVendorFragment;
import com.elveren.businessassist_gst.Core.vendor.ui.VendorFragment;
import com.elveren.businessassist_gst.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Utility class containing a number of common methods for formatting and conversion.
 */

public class AppUtils {

    /**
     * Context given at construction; loadSettingsFromDb builds a helper from it, and showFragment
     * casts it to LoginActivty when MainActivity.instance is null, so in that case it must be that
     * activity.
     */
    private Context context;
    /**
     * Shared by all instances and written only when a NetworkCheckTask finishes, so it keeps its
     * previous value, false at start, until a task completes.
     */
    public static Boolean isOnline = false;
    /**
     * Static and shared; openScreen sets it back to "No Back" whenever "Order Detail" is opened.
     */
    public static String backState="No Back";
    /**
     * Not set by the constructor; NetworkCheckTask.doInBackground assigns it from whichever
     * activity instance is live before reading the active network.
     */
    ConnectivityManager connectivityManager;
    /**
     * Built in the constructor and read by NetworkCheckTask for the stored connection list and
     * URL.
     */
    private BusinessDatabaseHelper dbHelper;

    /**
     * Creates a new instance.
     *
     * @param aContext the context
     */
    public AppUtils(Context aContext) {
        // Each new AppUtils builds its own BusinessDatabaseHelper from the given context straight
        // away.
        context = aContext;
        dbHelper = new BusinessDatabaseHelper((aContext));
    }

    /**
     * Moves cal in place to the first millisecond of its own day by zeroing hour, minute, second
     * and millisecond; the date fields are left unchanged.
     */
    private static void clearTime(final Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Parses aDisplayDate with displayDateFormat and writes the same instant with shortDateFormat.
     * On a parse failure the stack trace is printed and "" comes back, so callers must treat an
     * empty string as a failed conversion; only ParseException is caught, so other exceptions from
     * parse still propagate.
     */
    public String toPlainDate(final String aDisplayDate) {
        String plainDate = "";
        try {
            // SimpleDateFormat is lenient by default and stops once the pattern is matched, so in
            // this and the other converters an out-of-range field rolls over (day 32 of month 1
            // becomes day 1 of month 2) and trailing text is ignored rather than rejected.
            Date aDate = new SimpleDateFormat(AppConstants.displayDateFormat).parse(aDisplayDate);
            SimpleDateFormat df = new SimpleDateFormat(AppConstants.shortDateFormat);
            plainDate = df.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return plainDate;
    }

    /**
     * Returns a fresh calendar in the default time zone set to the current moment; each caller
     * gets its own object, so the in-place edits made by clearTime and setEndOfDay never leak
     * between calls.
     */
    private static Calendar getNowCalendar() {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        return cal;
    }

    /**
     * True only when an active network exists, is available and is connected or connecting; with
     * no active network the null check gives false. This looks only at the local link and never
     * contacts a server, unlike NetworkCheckTask.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        return (info != null && info.isAvailable() && info.isConnectedOrConnecting());
    }

    /**
     * Reads a date written as two-digit day, two-digit month and year separated by slashes and
     * rewrites it in isoDateFormat; returns "" when the text does not parse.
     */
    public String toAltDate(final String aDisplayDate) {
        String tohappyDate = "";
        try {
            Date aDate = new SimpleDateFormat("dd/MM/yyyy").parse(aDisplayDate);
            SimpleDateFormat df = new SimpleDateFormat(AppConstants.isoDateFormat);
            tohappyDate = df.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tohappyDate;
    }

    /**
     * Converts a dateTimeFormat value, the form getCurrentDate produces, into
     * dateTimeSecondsFormat, the form getCurrentDateTime produces and toDisplayDate and
     * toReverseDate read back; returns "" when the input does not parse.
     */
    public String toStorageDate(final String aDisplayDate) {
        String toStorageDate = "";
        try {
            Date aDate = new SimpleDateFormat(AppConstants.dateTimeFormat).parse(aDisplayDate);
            SimpleDateFormat df = new SimpleDateFormat(AppConstants.dateTimeSecondsFormat);
            toStorageDate = df.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return toStorageDate;
    }

    /**
     * Parses with singleDigitDateFormat in the default locale but formats with slashIsoDateFormat
     * in Locale.US, so the output uses US digits and names whatever the device language; otherwise
     * it does the same as toSlashDate. Returns "" on a parse failure.
     */
    public String toLongDate(final String aDisplayDate){
        String toLongdDate = "";
        try {
            Date aDate = new SimpleDateFormat(AppConstants.singleDigitDateFormat).parse(aDisplayDate);
            SimpleDateFormat df = new SimpleDateFormat(AppConstants.slashIsoDateFormat, Locale.US);
            toLongdDate = df.format(aDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return toLongdDate;
    }


    /**
     * Reads dateTimeSecondsFormat, as written by getCurrentDateTime or toStorageDate, and keeps
     * only what shortDateFormat shows; "" on failure.
     */
    public String toDisplayDate(final String aStorageDate) {
        String toHappyDate = "";
        try {
            Date aDate = new SimpleDateFormat(AppConstants.dateTimeSecondsFormat).parse(aStorageDate);
            SimpleDateFormat df = new SimpleDateFormat(AppConstants.shortDateFormat);
            toHappyDate = df.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return toHappyDate;
    }

    /**
     * Runs toStorageDate the other way round, reading dateTimeSecondsFormat and writing
     * dateTimeFormat; "" on failure.
     */
    public String toReverseDate(final String aStorageDate) {
        String toHappyDate = "";
        try {
            Date aDate = new SimpleDateFormat(AppConstants.dateTimeSecondsFormat).parse(aStorageDate);
            SimpleDateFormat df = new SimpleDateFormat(AppConstants.dateTimeFormat);
            toHappyDate = df.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return toHappyDate;
    }

    /**
     * Reads slashIsoDateFormat, the output of toSlashDate and both toLongDate overloads, and
     * rewrites it in displayDateFormat, the form parseDisplayDate and isValidDate accept; "" on
     * failure.
     */
    public String toMonthDate(final String aStorageDate) {
        String toHappyDate = "";
        try {
            Date aDate = new SimpleDateFormat(AppConstants.slashIsoDateFormat).parse(aStorageDate);
            SimpleDateFormat df = new SimpleDateFormat(AppConstants.displayDateFormat);
            toHappyDate = df.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return toHappyDate;
    }

    /**
     * Takes the same slash-separated day/month/year input as toAltDate but writes
     * displayDateFormat instead of isoDateFormat; "" on failure.
     */
    public String toDayMonthYear(final String aHappyDate) {
        String systemDate = "";
        try {
            Date aDate = new SimpleDateFormat("dd/MM/yyyy").parse(aHappyDate);
            SimpleDateFormat df = new SimpleDateFormat(AppConstants.displayDateFormat);
            systemDate = df.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return systemDate;
    }

    /**
     * Reads singleDigitDateFormat and writes slashIsoDateFormat with default-locale formatters;
     * toLongDate(String) is the Locale.US variant of the same conversion.
     */
    public String toSlashDate(final String aDisplayDate) {
        String tohappyDate = "";
        try {
            Date aDate = new SimpleDateFormat(AppConstants.singleDigitDateFormat).parse(aDisplayDate);
            SimpleDateFormat df = new SimpleDateFormat(AppConstants.slashIsoDateFormat);
            tohappyDate = df.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tohappyDate;
    }

    /**
     * No-argument overload giving the current moment in slashIsoDateFormat with Locale.US, the
     * same format and locale toLongDate(String) writes.
     */
    public String toLongDate(){
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.slashIsoDateFormat, Locale.US);
        return formatter.format(now.getTime());
    }

    //parse a display date, null when it cannot be parsed
    public Date parseDisplayDate(final String aDisplayDate) {
        // Uses the same lenient displayDateFormat parser as toPlainDate, so an out-of-range field
        // rolls over instead of failing; call isValidDate first when strict checking is needed.
        // Unlike the string converters, failure gives null rather than "", so callers must check
        // before using the Date.
        Date aDate;
        try {
            aDate = new SimpleDateFormat(AppConstants.displayDateFormat).parse(aDisplayDate);
        } catch (ParseException e) {
            e.printStackTrace();
            aDate = null;
        }
        return aDate;
    }

    /**
     * Turning leniency off makes parse reject out-of-range fields such as month 13 or day 31 of a
     * 30-day month, which the other helpers roll over. The parse still stops at the end of the
     * pattern, so extra characters after a valid date do not make it invalid.
     */
    public boolean isValidDate(String inDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.displayDateFormat);
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(inDate);
        } catch (ParseException pe) {
            return false;
        }
        return true;
    }


    //convert bool to 1/0
    public String booleanToFlag(Boolean aBool) {
        // Produces the "1"/"0" text that parseBoolFlag reads back; aBool is unboxed here, so a
        // null Boolean throws NullPointerException.
        if (aBool) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Current moment in dateTimeFormat, the input form of toStorageDate; Locale.US keeps digits
     * and any names fixed whatever the device language.
     */
    public String getCurrentDate() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.dateTimeFormat, Locale.US);
        return formatter.format(now.getTime());
    }


    /**
     * Current moment in compactDateFormat, formatted with Locale.US like the other current-time
     * helpers.
     */
    public String getCurrentLongDate() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.compactDateFormat, Locale.US);
        return formatter.format(now.getTime());
    }

    /**
     * The letters HH give the hour on a 24-hour clock, so 14:05:09 yields "140509" and 02:05:09
     * yields "020509".
     */
    public String getCurrentTime() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss", Locale.US);
        return formatter.format(now.getTime());
    }

    //get current datetime
    public String getCurrentDateTime() {
        // Uses dateTimeSecondsFormat, the pattern toDisplayDate and toReverseDate parse, so its
        // output can be passed straight to them.
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.dateTimeSecondsFormat, Locale.US);
        return formatter.format(now.getTime());
    }


    /**
     * Only the exact string "1" gives true; "0", "true", " 1" and "" all give false. aFlag must
     * not be null because equals is called on it.
     */
    private Boolean parseBoolFlag(String aFlag) {
        Boolean result = false;

        if (aFlag.equals("1")) {
            result = true;
        }
        return result;
    }

    //first day of the current month as yyyy/MM/dd
    public String getFirstDayOfMonth() {
        // The Gregorian actual minimum of DAY_OF_MONTH is 1, so this moves to the first of the
        // current month; the fixed yyyy/MM/dd pattern in Locale.US is used instead of any
        // AppConstants format.
        Calendar cal = getNowCalendar();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        clearTime(cal);
        Date startMonth = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String startMonthDate = df.format(startMonth.getTime());
        Log.d("startMonthDate",""+startMonthDate);
        return startMonthDate;
    }

    //last day of the current month as yyyy/MM/dd
    public String getLastDayOfMonth() {
        // getActualMaximum follows the current month's length, so the day becomes 28, 29, 30 or 31
        // as needed, e.g. 29 in a leap-year February and 30 in a 30-day month.
        Calendar cal = getNowCalendar();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        setEndOfDay(cal);
        Date endMonth = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String endMonthDate = df.format(endMonth.getTime());
        Log.d("endMonthDate",""+endMonthDate);
        return endMonthDate;
    }

    /**
     * Moves cal in place to 23:59:59.999 of its own day, the counterpart of clearTime; the date
     * fields stay as they are.
     */
    private static void setEndOfDay(final Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
    }

    //date 30 days ago as yyyy/MM/dd
    public String getThirtyDaysAgo() {
        // Calendar.add carries across month and year boundaries: from day 10 of a month whose
        // previous month has 31 days, adding -30 gives day 11 of that previous month.
        Calendar cal = getNowCalendar();
        cal.add(Calendar.DATE, -30);
        clearTime(cal);
        Date startMonth = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String startMonthDate = df.format(startMonth.getTime());
        Log.d("aa_startMonthDate",""+startMonthDate);
        return startMonthDate;

    }

    public String getWeekStartDate() {
        // Goes back exactly 7 days from now. Digits and colons are not pattern letters, so
        // "00:00:00" is printed as literal text and the string always reads as midnight of that
        // day whatever the current time, with no calendar field cleared.
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        int days = -7;
        cal.add(Calendar.DATE, days);
        String date =new SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.US).format(cal.getTime());
        Log.d("startWeekDate",""+date);
        return date;
    }

    public String getYesterdayEnd() {

        // One day back, with "24:00:00" appended as literal text after the date; paired with
        // getYesterdayStart it gives the same date with "00:00:00" and "24:00:00" as the two ends
        // of yesterday.
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        int days = -1;
        cal.add(Calendar.DATE, days);
        String date =new SimpleDateFormat("yyyy/MM/dd 24:00:00", Locale.US).format(cal.getTime());
        Log.d("startWeekDateYesterday",""+date);
        return date;
    }

    public String getYesterdayStart() {

        // Same date as getYesterdayEnd but with literal "00:00:00"; both log under the same tag.
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        int days = -1;
        cal.add(Calendar.DATE, days);
        String date =new SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.US).format(cal.getTime());
        Log.d("startWeekDateYesterday",""+date);
        return date;
    }

    //Format a number string with two digits after the decimal point
    public String formatPrice(String aValue) {
        // An empty input returns "" without any parsing; aValue must not be null since equals is
        // called on it.
        String formattedPrice = "";
        if (!aValue.equals("")) {

            // Commas are stripped before parsing so grouped input works: "1,234.5" becomes
            // "1234.5" and finally "1234.50".
            if (aValue.contains(",")) {
                aValue = aValue.replace(",", "");
            }
            try {
                Double valueAsDouble = Double.valueOf(aValue.trim());
                // The "0.00" pattern always prints two decimals and at least one integer digit,
                // rounding half-even on the double's exact value: "7" gives "7.00", ".5" gives
                // "0.50", "2.345" gives "2.34". The decimal separator comes from the default
                // locale.
                formattedPrice = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(valueAsDouble);

            } catch (Exception e) {
                // Any parse failure, such as letters or a second dot in "1.2.3", ends as "", the
                // same result as an empty input, so callers cannot tell the two apart.
                e.printStackTrace();
                formattedPrice="";
            }
            Log.d("finalPrice",""+formattedPrice);
        }

        return formattedPrice;
    }

    public int countDotsInText(EditText editText) {
        // Same count as countDots on the field's current text: "12.5." gives 2 and an empty field
        // gives 0.
        String aString = editText.getText().toString();
        int count = 0;
        for (int i = 0; i < aString.length(); i++) {
            if (aString.charAt(i) == '.') {
                count++;
            }
        }
        return count;
    }

    public int countDots(String aString) {
        // Scans every character once; aString must not be null.
        int count = 0;
        for (int i = 0; i < aString.length(); i++) {
            if (aString.charAt(i) == '.') {
                count++;
            }
        }
        return count;
    }

    public String removeSubstring(String text, String filter) {
        String remove = "";
        // String.replace removes every occurrence, not just the first, and the result is trimmed,
        // so removeSubstring("$ 1,200 ", "$") gives "1,200"; when filter is absent the text is
        // still trimmed.
        if (text.contains(filter)) {
            remove = text.replace(filter, "");
        }else{
            remove=text;
        }
        Log.d("price",""+remove);
        return remove.trim();
    }


    /**
     * Other names callers use for the helpers above; each hands on to one of them.
     */
    public String formatAmount(String aValue) {
        return formatPrice(aValue);
    }

    public String formatValue(String aValue) {
        return formatPrice(aValue);
    }

    public String formatDate(String aStorageDate) {
        return toDisplayDate(aStorageDate);
    }

    public String formatOrderDate(String aStorageDate) {
        return toDisplayDate(aStorageDate);
    }

    public String convertDate(String aDisplayDate) {
        return toLongDate(aDisplayDate);
    }

    public Date parseDate(String aDisplayDate) {
        return parseDisplayDate(aDisplayDate);
    }

    public String getCurrentDateFormatted() {
        return toLongDate();
    }

    public String getTodayDate() {
        return toLongDate();
    }

    public String getTimestamp() {
        return getCurrentTime();
    }

    public PrintSettings getPrintSettings() {
        return loadSettingsFromDb();
    }

    public void openFragment(String screenName, Bundle bundle) {
        openScreen(screenName, bundle);
    }

    public void loadFragment(String screenName, Bundle bundle) {
        openScreen(screenName, bundle);
    }

    public void logEvent(String screenName, Bundle bundle) {
        openScreen(screenName, bundle);
    }

    public void setContext(Context aContext) {
        context = aContext;
    }

    public void attach(Context aContext) {
        setContext(aContext);
    }

    public void attachActivity(Context aContext) {
        setContext(aContext);
    }

    public void openScreen(Context aContext) {
        isNetworkAvailable(aContext);
    }

    public void init(Context aContext) {
        isNetworkAvailable(aContext);
    }

    public void initialize(Context aContext) {
        isNetworkAvailable(aContext);
    }

    public void setupActivity(Context aContext) {
        isNetworkAvailable(aContext);
    }

    public void setupForMainActivity(Context aContext) {
        isNetworkAvailable(aContext);
    }

    public void setupForLoginActivity(Context aContext) {
        isNetworkAvailable(aContext);
    }

    public void setupLoginNavigation(Context aContext) {
        isNetworkAvailable(aContext);
    }

    public void isNetworkAvailableOnLogin(Context aContext) {
        isNetworkAvailable(aContext);
    }

    /**
     * Closes the soft keyboard if a view of the activity holds the focus.
     */
    public void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * The export settings, read from the same key/value rows as loadSettingsFromDb.
     */
    public ConfigData getConfigData() {
        ConfigData configData = new ConfigData();
        ArrayList<PrintSettings> rows = dbHelper.getAppConfigs();
        for (int i = 0; i < rows.size(); i++) {
            PrintSettings row = rows.get(i);
            switch (row.getKey()) {
                case "date_format":
                    configData.setDateFormat(row.getValue());
                    break;
                case "is_commission_module":
                    configData.setCommissionEnabled(parseBoolFlag(row.getValue()));
                    break;
                case "orders_spreadSheet_id":
                    configData.setOrderSpreadsheetId(row.getValue());
                    break;
                case "products_spreadSheet_id":
                    configData.setProductSpreadsheetId(row.getValue());
                    break;
                case "second_language_spreadsheet_id":
                    configData.setLanguageSpreadsheetId(row.getValue());
                    break;
                case "inventory_spreadSheet_id":
                    configData.setInventorySpreadsheetId(row.getValue());
                    break;
                case "customer_additional_attributes_id":
                    configData.setAttributesSpreadsheetId(row.getValue());
                    break;
                case "commissions_spreadSheet_id":
                    configData.setCommissionSpreadsheetId(row.getValue());
                    break;
                case "customers_spreadSheet_id":
                    configData.setCustomerSpreadsheetId(row.getValue());
                    break;
            }
        }
        return configData;
    }

    /**
     * The connectivity checks screens start under their own names; each is a NetworkCheckTask and
     * leaves its answer in isOnline.
     */
    public class LoadTask extends NetworkCheckTask {
    }

    public class ConnectivityCheckTask extends NetworkCheckTask {
    }

    public class ConnectivityTask extends NetworkCheckTask {
    }

    public class BackgroundTask extends NetworkCheckTask {
    }

    public class RefreshTask extends NetworkCheckTask {
    }

    public class SyncTask extends NetworkCheckTask {
    }

    public class ShareTask extends NetworkCheckTask {
    }

    public class SettingsTask extends NetworkCheckTask {
    }

    public class InternetCheckTask extends NetworkCheckTask {
    }

    public PrintSettings loadSettings(SQLiteDatabase db) {
        // The helper is bound to MainActivity.instance, not to this object's context, so that
        // activity must exist; the rows read through the supplied open database are turned into
        // one PrintSettings by buildSettings.
        BusinessDatabaseHelper dbHelper = new BusinessDatabaseHelper(MainActivity.instance);
        ArrayList<PrintSettings> emptyList = dbHelper.readAppConfigs(db);
        PrintSettings aSettings = new PrintSettings();
        return buildSettings(emptyList);
    }


    public PrintSettings loadSettingsFromDb() {
        new BusinessDatabaseHelper(context).getAppConfigs();
        BusinessDatabaseHelper dbHelper;
        // Binds the helper to MainActivity.instance when set, else SplashScreenActivity.instance,
        // so settings can be loaded during the splash screen before the main activity exists; the
        // rows from getAppConfigs then go through buildSettings.
        if(MainActivity.instance!=null){
            dbHelper = new BusinessDatabaseHelper(MainActivity.instance);
        }else{
            dbHelper = new BusinessDatabaseHelper(SplashScreenActivity.instance);
        }

        ArrayList<PrintSettings> emptyList = dbHelper.getAppConfigs();

        PrintSettings aSettings = new PrintSettings();

        return buildSettings(emptyList);
    }

    /**
     * Starts from a fresh PrintSettings and applies each row whose key matches a case. Unmatched
     * keys are ignored, keys that never appear keep whatever PrintSettings holds by default, and a
     * key repeated in the list ends with its last value. A null key throws in the string switch.
     */
    public PrintSettings buildSettings(ArrayList<PrintSettings> aList) {
        PrintSettings aSettings = new PrintSettings();
        for (int i = 0; i < aList.size(); i++) {
            PrintSettings aSetting = aList.get(i);
            // parseBoolFlag runs for every row before the key is checked, so every value,
            // including text settings such as firm_name, must be non-null or the loop throws.
            Boolean aBoolFlag = parseBoolFlag(aSetting.getValue());

            switch (aSetting.getKey()) {

                //Start strings
                case "firm_name":
                    // Text settings are copied exactly as stored, with no trimming or conversion.
                    aSettings.setFirmName(aSetting.getValue());
                    break;
                case "customers_spreadSheet_id":
                    aSettings.setCustomersSpreadsheetId(aSetting.getValue());
                    break;
                case "customer_additional_attributes_id":
                    aSettings.setCustomerAttributesSpreadsheetId(aSetting.getValue());
                    break;
                case "products_spreadSheet_id":
                    aSettings.setProductsSpreadsheetId(aSetting.getValue());
                    break;
                case "orders_spreadSheet_id":
                    aSettings.setOrdersSpreadsheetId(aSetting.getValue());
                    break;
                case "second_language_spreadsheet_id":
                    aSettings.setSecondLanguageSpreadsheetId(aSetting.getValue());
                    break;
                case "commissions_spreadSheet_id":
                    aSettings.setCommissionsSpreadsheetId(aSetting.getValue());
                    break;
                case "inventory_spreadSheet_id":
                    aSettings.setInventorySpreadsheetId(aSetting.getValue());
                    break;

                //Start Booleans
                case "is_login_enable":
                    // Boolean settings are on only when the stored value is exactly "1", so a row
                    // holding "true" switches the flag off.
                    aSettings.setLoginEnabled(aBoolFlag);
                    break;
                case "is_commission_module":
                    aSettings.setCommissionModule(aBoolFlag);
                    break;
                case "is_default_rate":
                    aSettings.setDefaultRate(aBoolFlag);
                    break;
                case "is_category_visible":
                    aSettings.setCategoryVisible(aBoolFlag);
                    break;
                case "is_total_weight_visible":
                    aSettings.setTotalWeightVisible(aBoolFlag);
                    break;
                case "is_total_amount_visible":
                    aSettings.setTotalAmountVisible(aBoolFlag);
                    break;
                case "is_total_qty_visible":
                    aSettings.setTotalQtyVisible(aBoolFlag);
                    break;
                case "is_row_amount_visible":
                    aSettings.setRowAmountVisible(aBoolFlag);
                    break;
                case "date_format":
                    // Stored as text although it sits among the boolean keys, so it takes the raw
                    // value rather than aBoolFlag.
                    aSettings.setDateFormat(aSetting.getValue());
                    break;
                case "auto_populate_product_code":
                    aSettings.setAutoPopulateProductCode(aBoolFlag);
                    break;
                case "is_volume_visible":
                    aSettings.setVolumeVisible(aBoolFlag);
                    break;
                case "is_unit_of_measurement":
                    aSettings.setUnitOfMeasurement(aBoolFlag);
                    break;

                case "is_purchase_total_qty_visible":
                    aSettings.setPurchaseTotalQtyVisible(aBoolFlag);
                    break;

                case "is_purchase_volume_visible":
                    aSettings.setPurchaseVolumeVisible(aBoolFlag);
                    break;

                case "is_purchase_unit_of_measurement":
                    aSettings.setPurchaseUnitOfMeasurement(aBoolFlag);
                    break;

                case "Show UOM by Sort Order":
                    // Keys are matched exactly, case and spaces included, so this row's key must
                    // be stored in precisely this form.
                    aSettings.setShowUomBySortOrder(aBoolFlag);
                    break;

                case "auto_populate_customer_code":
                    aSettings.setAutoPopulateCustomerCode(aBoolFlag);
                    break;

                case "show_product_by_sort_order":
                    aSettings.setShowProductBySortOrder(aBoolFlag);
                    break;

                case "show_product_by_sort_order_for_purchase":
                    aSettings.setShowProductBySortOrderForPurchase(aBoolFlag);
                    break;

                case "allow_pre_order":
                    aSettings.setAllowPreOrder(aBoolFlag);
                    break;

                case "add_stock_purchase_order":
                    aSettings.setAddStockOnPurchaseOrder(aBoolFlag);
                    break;

                case "deduct_stock_order_create":
                    aSettings.setDeductStockOnOrderCreate(aBoolFlag);
                    break;

                case "manage_inventory":
                    aSettings.setManageInventory(aBoolFlag);
                    break;

                case "is_order_id":
                    aSettings.setOrderIdEnabled(aBoolFlag);
                    break;

                case "is_sales_orde_id":
                    aSettings.setSalesOrderIdEnabled(aBoolFlag);
                    break;


            }

        }
        return aSettings;
    }

    /**
     * Maps screenName to a new fragment instance and hands it with bundle to showFragment, which
     * also uses screenName as the tag. Matching is exact and case-sensitive, so "Manage Products "
     * needs its trailing space. A fresh fragment is created on every call, even when the same
     * screen was opened just before.
     */
    public void openScreen(String screenName, final Bundle bundle) {
        Fragment fragment = null;
        switch (screenName) {
            case "home":
                fragment = new HomeFragment();
                break;
            case "Request New Feature":
                fragment = new RequestFeatureFragment();
                break;
            case "LowStock":
                fragment = new LowStockFragment();
                break;
            case "Products":
                fragment = new SalesOrderFragment();
                break;
            case "tab order":
                fragment = new OnlineOfflineOrdersFragment();
                break;
            case "Price History":
                fragment = new AddRateFragment();
                break;
            case "Search Rate":
                fragment = new RateSearchFragment();
                break;
            case "SetGetCurrency":
                fragment = new CurrencyFragment();
                break;
            case "Add New SetGetCurrency":
                fragment = new AddCurrencyFragment();
                break;
            case "Settings":
                fragment = new UserSettingFragment();
                break;
            case "Forgot Password":
                fragment = new ForgotPasswordFragment();
                break;
            case "Change Password":
                fragment = new ChangePasswordFragment();
                break;
            case "Change UserName":
                fragment = new Fragment();
                break;
            case "Tax Order Form":
                fragment = new OrderFormFragment();
                break;
            case "Payment Followup List":
                fragment = new PaymentFollowupFragment2();
                break;
            case "Vendor":
                fragment = new VendorFragment();
                break;
            case "Sub Order Form":
                fragment = new SubOrderFormFragment();
                break;
            case "Broker":
                fragment = new BrokerListFragment();
                break;
            case "Purchase Order Form":
                fragment = new PurchaseOrderFragment();
                break;
            case "Purchase Order List":
                fragment = new PurchaseOrderListFragment();
                break;
            case "Order Form(Inventory)":
                fragment = new SalesOrderInventoryFragment();
                break;
            case "Manage Tax":
                fragment = new TaxFragment();
                break;
            case "Manage Customers":
                fragment = new PartyListFragment();
                break;
            case "Add New Customer":
                fragment = new CustomerFormFragment();
                break;
            case "Customer Detail":
                fragment = new CustomerDetailFragment();
                break;
            case "Add New Attribute":
                fragment = new AddAttributeFragment();
                break;
            case "Master Attribute":
                fragment = new AttributeListFragment();
                break;
            case "Manage Products ":
                fragment = new ProductFragment();
                break;
            case "Add New Product":
                fragment = new NewProductFragment();
                break;
            case "Orders":
                fragment = new OrderListFragment();
                break;
            case "Order Detail":
                // Before the detail fragment is built, the shared backState and
                // OrderListFragment's static selectionLimit and pageNumber are put back to their
                // start values of "No Back", 0 and 0.
                backState="No Back";
                OrderListFragment.selectionLimit=0;
                OrderListFragment.pageNumber = 0;
                fragment = new OrderDetailFragment();
                break;
            case "fragmentProductDetail":
                fragment = new ProductDetailFragment();
                break;
            case "Payment Followup":
                fragment = new PaymentFollowupFragment();
                break;
            case "Order History":
                fragment = new OrderHistoryFragment();
                break;
            case "Add New Broker":
                fragment = new BrokerFormFragment();
                break;
            case"About App":
                fragment = new AboutAppFragment();
                break;
            case "Import/Export":
                fragment = new ImportExportFragment();
                break;
            case "Template":
                fragment = new TemplateFragment();
                break;
            case "Add New Vendor":
                fragment = new NewVendorFragment();
                break;
            case "commission":
                fragment = new CommissionListFragment();
                break;
            case "commission_manual":
                fragment = new CommissionManualFragment();
                break;
            case "commission_details":
                fragment = new CommissionDetailFragment();
                break;
            case "commission_add_manual":
                fragment = new CommissionFormFragment();
                break;
            case "setting":
                fragment = new ImportDataFragment();
                break;
            case "Choose Primary Language":
                fragment = new LanguageFragment();
                break;
            case "Choose Secondary Language":
                fragment = new SecondaryLanguageFragment();
                break;
            case "Product List":
                fragment = new LanguageProductFragment();
                break;

            case "Add Language Product":
                fragment = new AddLanguageProduct();
                break;
            case "Choose Language":
                fragment = new LanguageFragment2();
                break;
            case "Unit of Measurement":
                fragment = new UomFragment();
                break;
            case "Help Guide":
                fragment = new HelpFragment();
                break;
            case "Help Document":
                fragment = new HelpDocumentFragment();
                break;
            case "Terms And Condition":
                fragment = new TermsConditionFragment();
                break;
            case "backup_restore":
                fragment = new BackupRestoreFragment();
                break;
            case "Woocommerce Connector":
                fragment = new StoreConnectionFragment();
                break;

            case "Product wise Report":
                fragment = new ProductReportFragment();
                break;
            case "Customer wise Report":
                fragment = new CustomerReportFragment();
                break;
            case "Report":
                fragment = new ReportFragment();
                break;

            case "Store Help Guide":
                fragment = new StoreHelpFragment();
                break;

            case "sub_report":
                fragment = new SubReportFragment();
                break;

            case "graph_report":
                fragment = new SalesPurchaseGraphFragment();
                break;
            case "category_list":
                fragment = new CategoryListFragment();
                break;

            case "Stock Management":
                fragment = new StockListFragment();
                break;
            case "stock_movement":
                fragment = new StockMovementFragment();
                break;
            case "stock_in":
                fragment = new StockInFragment();
                break;
            case "stock_out":
                fragment = new StockOutFragment();
                break;
            case "Purchase Order Details":
                fragment = new PurchaseOrderDetailFragment();
                break;
            case "Add New Answer":
                fragment = new FaqListFragment();
                break;
            case "Add New Question":
                fragment = new AddFaqFragment();
                break;

            case "draft_sale":
                fragment = new DraftSalesListFragment();
                break;

            case "customer_sales_history":
                fragment = new CustomerSalesHistoryFragment();
                break;

            case "product_history":
                fragment = new ProductHistoryFragment();
                break;

            case "Beat Locality List":
                fragment = new BeatLocalityListFragment();
                break;

            case "Beat Zone List":
                fragment = new BeatZoneListFragment();
                break;

            case "Beat List":
                fragment = new BeatListFragment();
                break;

            default:
                // A name with no case ends here: showFragment is never called, nothing is
                // committed and no error is raised.
                return;
        }
        showFragment(screenName, bundle, fragment);
    }

    public void onFragmentResumed(android.support.v4.app.FragmentActivity aFragment) {
    }

    public void handleFragment(android.support.v4.app.FragmentActivity aFragment) {

    }

    /**
     * Inner, non-static task, so it reads this AppUtils's dbHelper and writes its
     * connectivityManager field. Start it with execute(): doInBackground probes off the main
     * thread, and onPostExecute publishes the answer on the main thread into the static isOnline,
     * which other code reads later instead of receiving a callback.
     */
    public class NetworkCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Takes the connectivity service from MainActivity.instance, or LoginActivty.instance when
         * the former is null, so one of them must be set. An HTTP request is made only with a
         * connected network and at least one stored connection whose URL is non-null; every other
         * path returns false without network traffic.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean reachable = false;
            // A helper of its own: the screen's helper may be reading on the main thread meanwhile,
            // and each read closes the database it opened.
            BusinessDatabaseHelper dbHelper = new BusinessDatabaseHelper(MainActivity.instance != null ? MainActivity.instance : LoginActivty.instance);
            if(MainActivity.instance==null){
                connectivityManager = (ConnectivityManager) LoginActivty.instance.getSystemService(Context.CONNECTIVITY_SERVICE); }
            else {
                connectivityManager = (ConnectivityManager) MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                try {
                    // The list is checked for emptiness before getConnection is called, and the
                    // URL is fetched from getConnection again to build the request.
                    if((dbHelper.getAllStores().size()>0) && (dbHelper.getActiveStore().getUrl()!=null)){
                        URL url = new URL(dbHelper.getActiveStore().getUrl());
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        try {
                        conn.setRequestProperty("User-Agent", "");
                        conn.setRequestProperty("Connection", "close");
                        // Connecting and reading each give up after 10000 ms, 10 seconds. Reachable becomes true
                        // only for status 200, so a server answering 301 or 404 counts as offline.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        conn.connect();
                        reachable = (conn.getResponseCode() == 200);
                        } finally {
                            conn.disconnect();
                        }
                    } }catch (IOException e) {
                    // A malformed URL raises a subclass of IOException and lands here too; the
                    // failure is logged and reachable stays false.
                    Log.e("IsReachable", "" + e.getMessage());
                }
            }
            return reachable;
        }

        /**
         * Runs on the main thread once doInBackground returns and forwards its result to
         * saveResult.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            saveResult(result);
        }

        /**
         * Stores the answer in the static isOnline, and in NetworkUtil.isConnected, so every
         * AppUtils instance and the signed request tasks see it; the base onPostExecute is called
         * from here rather than from onPostExecute.
         */
        protected void saveResult(Boolean result) {
            super.onPostExecute(result);
            Log.d("result",""+result);
            isOnline = result;
            NetworkUtil.isConnected = result;
        }
    }

    /**
     * Chooses manager and container by which activity is live: with MainActivity.instance, its own
     * manager and R.id.output; otherwise, with LoginActivty.instance, the manager comes from this
     * object's context cast to LoginActivty and the fragment goes into R.id.frame. screenName
     * serves as the fragment tag and is passed to the transaction again. Every exception,
     * including the NullPointerException when neither instance is set, is caught and only printed.
     */
    public void showFragment(String screenName, Bundle bundle, Fragment fragment) {
        try {
            FragmentManager fm =null;
            if(MainActivity.instance!=null){
                fm = MainActivity.instance.getSupportFragmentManager();
            }else if(LoginActivty.instance!=null)
                fm = ((LoginActivty) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if(MainActivity.instance!=null){
                fragmentTransaction.replace(R.id.output, fragment, screenName);
            }else if(LoginActivty.instance!=null){
                fragmentTransaction.replace(R.id.frame, fragment, screenName);
            }
            // bundle may be null; it is attached to the fragment before the transaction chain
            // ending in commit() is run.
            fragment.setArguments(bundle);
            fragmentTransaction.addToBackStack(screenName);
            fragmentTransaction.show(fragment).commit();
            //Check the back stack for the same screen
            if(fm.getBackStackEntryCount()>0) {
                //Getting the top record
                int top = fm.getBackStackEntryCount() - 1;
                // top is the last index, fm.getBackStackEntryCount() - 1; the whole block is skipped when fm.getBackStackEntryCount()
                // returns 0.
                String backstackName = fm.getBackStackEntryAt(top).getName();
                Log.d("backstackName",""+backstackName);
                // When the string read at top equals screenName and is one of the ten names listed
                // below, it is only logged; for any other matching name fm.popBackStack() is called.
                if(fm.getBackStackEntryAt(top).getName().equals(screenName)){
                    // "Manage Products " keeps its trailing space here, as in openScreen; a name
                    // that differs by even one space falls to the else branch.
                    if(fm.getBackStackEntryAt(top).getName().equals("Products") || fm.getBackStackEntryAt(top).getName().equals("Product List")
                            || fm.getBackStackEntryAt(top).getName().equals("Sub Order Form") || fm.getBackStackEntryAt(top).getName().equals("Manage Customers")
                            || fm.getBackStackEntryAt(top).getName().equals("Purchase Order Form") || fm.getBackStackEntryAt(top).getName().equals("Vendor")
                            || fm.getBackStackEntryAt(top).getName().equals("Broker") || fm.getBackStackEntryAt(top).getName().equals("Manage Products ")
                            || fm.getBackStackEntryAt(top).getName().equals("Stock Management") || fm.getBackStackEntryAt(top).getName().equals("Request New Feature")){
                        Log.d("Nameif",""+fm.getBackStackEntryAt(top).getName());
                    }
                    else{
                        Log.d("NameElse",""+fm.getBackStackEntryAt(top).getName());
                        fm.popBackStack();}
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
