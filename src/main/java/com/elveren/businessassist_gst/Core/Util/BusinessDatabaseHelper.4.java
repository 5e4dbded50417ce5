package com.elveren.businessassist_gst.Core.Util;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

/**
 * Each export writes one table from this database to a timestamped CSV file in the root of
 * external storage and reports the file name in a toast shown through MainActivity.instance. That
 * instance has to be set before any export is called, because it supplies the context for the time
 * stamp, the media scan, the strings and the toasts.
 */
public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Exports osc_product_language with four columns in the order product_name, product_code,
     * language, defined. An empty table still produces a file, holding only the header line.
     */
    public void exportProductLanguageCsv() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM osc_product_language", null);
            int rowcount = cursor.getCount();
            if (rowcount > 0) {
                File root = Environment.getExternalStorageDirectory();
                // The name is the prefix, then the current time from AppUtils, then ".csv". Two
                // exports that get the same time string write to the same file name, and
                // FileWriter truncates the earlier file.
                String filename = "ProductNameInOtherLanguage" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                // The media scan is requested before any data is written. The scan therefore sees
                // whatever exists at that moment, not the finished export.
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);

                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);
                cursor.moveToFirst();
                // getColumnName(getColumnIndex(name)) gives back the column name itself, so the
                // header is the raw schema names. The header order has to match the order of the
                // values written in each row below.
                String column0 = cursor.getColumnName(cursor.getColumnIndex("product_name"));
                String column1 = cursor.getColumnName(cursor.getColumnIndex("product_code"));
                String column2 = cursor.getColumnName(cursor.getColumnIndex("language"));
                String column3 = cursor.getColumnName(cursor.getColumnIndex("defined"));

                buffer.write(column0 + ",");
                buffer.write(column1 + ",");
                buffer.write(column2 + ",");
                buffer.write(column3);
                buffer.newLine();

                // The loop visits positions 0 to rowcount-1. It uses moveToPosition, so it does
                // not depend on the cursor position left by the earlier moveToFirst.
                for (int i = 0; i < rowcount; i++) {

                    cursor.moveToPosition(i);


                    String nameinlang = cursor.getString(cursor.getColumnIndex("product_name"));
                    String code = cursor.getString(cursor.getColumnIndex("product_code"));
                    String language = cursor.getString(cursor.getColumnIndex("language"));
                    String defined = cursor.getString(cursor.getColumnIndex("defined"));

                    // Commas would break the CSV columns
                    if (nameinlang.contains(",")) {
                        // replaceAll reads its first argument as a regex, and "," matches a
                        // literal comma. For example "Rice, Basmati" becomes "Rice  Basmati", with
                        // two spaces. Every value keeps its field count this way, but the original
                        // comma is lost.
                        nameinlang = nameinlang.replaceAll(",", " ");
                    }
                    if (code.contains(",")) {
                        code = code.replaceAll(",", " ");
                    }
                    if (language.contains(",")) {
                        language = language.replaceAll(",", " ");
                    }
                    if (defined.contains(",")) {
                        defined = defined.replaceAll(",", " ");
                    }

                    buffer.write(nameinlang + "," + code + "," + language + "," + defined);
                    buffer.newLine();
                }
                // Only a flush happens here. Nothing in this method closes the writer.
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();

            } else {
                File root = Environment.getExternalStorageDirectory();
                String filename = "ProductNameInOtherLanguage" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);

                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);
                cursor.moveToFirst();
                String column0 = cursor.getColumnName(cursor.getColumnIndex("product_name"));
                String column1 = cursor.getColumnName(cursor.getColumnIndex("product_code"));
                String column2 = cursor.getColumnName(cursor.getColumnIndex("language"));
                String column3 = cursor.getColumnName(cursor.getColumnIndex("defined"));

                buffer.write(column0 + ",");
                buffer.write(column1 + ",");
                buffer.write(column2 + ",");
                buffer.write(column3);
                buffer.newLine();
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();

        }

    }

    /**
     * Exports osc_product_commission with fixed, readable headers instead of schema names. An
     * empty table gives a file that holds only the header.
     */
    public void exportCommissionProductCsv() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM osc_product_commission", null);
            int rowcount = cursor.getCount();
            if (rowcount > 0) {
                File root = Environment.getExternalStorageDirectory();
                String filename = "CommissionProduct" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);

                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);

                cursor.moveToFirst();
                String col0 = "Product Code";
                String col1 = "Product Name";
                String col2 = "Commission Amount";
                String col3 = "Commission Type";
                String col4 = "Status";
                // Headers and values are joined with ", ", so every field after the first begins
                // with a space. Any reader of the file has to allow for that space.
                buffer.write(col0 + ", ");
                buffer.write(col1 + ", ");
                buffer.write(col2 + ", ");
                buffer.write(col3 + ", ");
                buffer.write(col4);
                buffer.newLine();
                for (int i = 0; i < rowcount; i++) {

                    cursor.moveToPosition(i);
                    String code = cursor.getString(cursor.getColumnIndex("product_code"));
                    String ProductName = cursor.getString(cursor.getColumnIndex("product_name"));
                    String commAmount = cursor.getString(cursor.getColumnIndex("comm_product_value"));
                    String commType = cursor.getString(cursor.getColumnIndex("comm_cal_type"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));

                    // Every value is wrapped in double quotes, so a comma inside a value stays in
                    // its field. For example code 5 is written as "5". Quotes already inside a
                    // value are left as they are. A null value is written as the text "null"
                    // inside quotes.
                    code = "\"" + code + "\"";
                    ProductName = "\"" + ProductName + "\"";
                    commAmount = "\"" + commAmount + "\"";
                    commType = "\"" + commType + "\"";
                    status = "\"" + status + "\"";

                    // The value order, code, name, amount, type, status, matches col0 to col4
                    // above.
                    buffer.write(code + ", " + ProductName + ", " + commAmount + ", " + commType + ", " + status);
                    buffer.newLine();
                }
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            } else {
                File root = Environment.getExternalStorageDirectory();
                String filename = "CommissionProduct" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);

                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);
                cursor.getColumnCount();

                cursor.moveToFirst();
                String col0 = "Product Code";
                String col1 = "Product Name";
                String col2 = "Commission Amount";
                String col3 = "Commission Type";
                String col4 = "Status";
                buffer.write(col0 + ", ");
                buffer.write(col1 + ", ");
                buffer.write(col2 + ", ");
                buffer.write(col3 + ", ");
                buffer.write(col4);
                buffer.newLine();
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();

        }

    }

    /**
     * Exports osc_productList. A table with rows gets 11 readable headers. An empty table gets 10
     * raw column names instead, with no volume column, so the two header shapes differ.
     */
    public void exportProductListCsv() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery("SELECT  * FROM osc_productList", null);
            int rowcount = cursor.getCount();
            if (rowcount > 0) {
                File root = Environment.getExternalStorageDirectory();
                String filename = "Products" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);

                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);
                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);

                cursor.getColumnCount();
                cursor.moveToFirst();

                String col0 = "Category Name";
                String col1 = "Product Name";
                String col2 = "Weight";
                String col3 = "Sort Order";
                String col4 = "Status";
                String col5 = "Default Rate";
                String col6 = "Alias";
                String col7 = "Product Code";
                String col8 = "Volume";
                String col9 = "Default Unit of Measurement";
                String col10 = "Other Unit of Measurement";
                buffer.write(col0 + ",");
                buffer.write(col1 + ",");
                buffer.write(col2 + ",");
                buffer.write(col3 + ",");
                buffer.write(col4 + ",");
                buffer.write(col5 + ",");
                buffer.write(col6 + ",");
                buffer.write(col7 + ",");
                buffer.write(col8 + ",");
                buffer.write(col9 + ",");
                buffer.write(col10);
                buffer.newLine();
                for (int i = 0; i < rowcount; i++) {

                    cursor.moveToPosition(i);
                    String category_name = cursor.getString(cursor.getColumnIndex("category_name"));
                    String Short_name = cursor.getString(cursor.getColumnIndex("short_name"));
                    String weight = cursor.getString(cursor.getColumnIndex("weight"));
                    String sort_order = cursor.getString(cursor.getColumnIndex("sort_order"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    String defaultrate = cursor.getString(cursor.getColumnIndex("default_rate"));
                    String product_alise = cursor.getString(cursor.getColumnIndex("product_alise"));
                    // Null alias, unit and code values become empty strings, so they are written
                    // as "" rather than the text "null". Category name, short name, weight, sort
                    // order, status, default rate and volume get no such replacement.
                    if (product_alise == null) {
                        product_alise = "";
                    }
                    String defaultUOM = cursor.getString(cursor.getColumnIndex("default_uom"));
                    if (defaultUOM == null) {
                        defaultUOM = "";
                    }
                    String other_uom = cursor.getString(cursor.getColumnIndex("other_uom"));
                    if (other_uom == null) {
                        other_uom = "";
                    }
                    String code = cursor.getString(cursor.getColumnIndex("code"));

                    if (code == null) {
                        code = "";
                    }
                    String volume = cursor.getString(cursor.getColumnIndex("volume"));

                    // other_uom is quoted into a separate variable, and that variable is the one
                    // written as the last field.
                    String OtherUOM = "\"" + other_uom + "\"";

                    category_name = "\"" + category_name + "\"";
                    Short_name = "\"" + Short_name + "\"";
                    sort_order = "\"" + sort_order + "\"";
                    weight = "\"" + weight + "\"";
                    status = "\"" + status + "\"";
                    product_alise = "\"" + product_alise + "\"";
                    code = "\"" + code + "\"";
                    volume = "\"" + volume + "\"";
                    defaultUOM = "\"" + defaultUOM + "\"";
                    // The field order matches col0 to col10: category, name, weight, sort order,
                    // status, rate, alias, code, volume, default unit, other unit. default_rate is
                    // the only field written without quotes.
                    buffer.write(category_name + "," + Short_name + "," + weight + "," + sort_order + "," + status + "," + defaultrate + "," + product_alise + "," + code + "," + volume + "," + defaultUOM + "," + OtherUOM);
                    buffer.newLine();

                }
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            } else {
                File root = Environment.getExternalStorageDirectory();
                String filename = "Products" + new AppUtils(MainActivity.instance).getCurrentTime() + ".csv";
                File f = new File(root, filename);
                f.setReadable(true);
                f.setExecutable(true);
                f.setWritable(true);
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{f.toString()}, null, null);
                FileWriter file = new FileWriter(f);
                BufferedWriter buffer = new BufferedWriter(file);
                cursor.getColumnCount();

                cursor.moveToFirst();
                // An empty table gets the raw column names as its header
                String column0 = cursor.getColumnName(cursor.getColumnIndex("category_name"));
                String column1 = cursor.getColumnName(cursor.getColumnIndex("short_name"));
                String column2 = cursor.getColumnName(cursor.getColumnIndex("weight"));
                String column3 = cursor.getColumnName(cursor.getColumnIndex("sort_order"));
                String column4 = cursor.getColumnName(cursor.getColumnIndex("status"));
                String column5 = cursor.getColumnName(cursor.getColumnIndex("default_rate"));
                String column6 = cursor.getColumnName(cursor.getColumnIndex("product_alise"));
                String column7 = cursor.getColumnName(cursor.getColumnIndex("code"));
                String column8 = cursor.getColumnName(cursor.getColumnIndex("default_uom"));
                String column9 = cursor.getColumnName(cursor.getColumnIndex("other_uom"));

                buffer.write(column0 + ",");
                buffer.write(column1 + ",");
                buffer.write(column2 + ",");
                buffer.write(column3 + ",");
                buffer.write(column4 + ",");
                buffer.write(column5 + ",");
                buffer.write(column6 + ",");
                buffer.write(column7 + ",");
                buffer.write(column8 + ",");
                buffer.write(column9);
                buffer.newLine();
                buffer.flush();
                Toast.makeText(MainActivity.instance, filename + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();


            }
        } catch (Exception e) {
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();

        }

    }

}
