package com.elveren.businessassist_gst.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.model.Rate;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;

public class BusinessDatabaseHelper extends SQLiteOpenHelper {

    //For App crash log
    public static String lastError = "";

    /**
     * Exports the inventory table to a CSV file in the InventoryCSV folder and returns the file name.
     */
    public String exportInventoryCsv() {
        SQLiteDatabase db = null;
        Cursor csr = null;
        String exportedFileName ="";
        try {
            db = this.getWritableDatabase();
            csr = db.rawQuery("SELECT * FROM osc_inventory", null);

            // The row count decides the layout: with rows, a four-column file with data is
            // written; with none, only a three-column header is written, with no Low Stock column.
            int rowcount = csr.getCount();
            if (rowcount > 0) {
                String exportDir = ensureAppFolder();
                File file = new File(Environment.getExternalStorageDirectory(), exportDir);
                String inventoryCsv = createInventoryCsvFolder();
                File csvfile = new File(file, inventoryCsv);

                String DateValue;
                AppUtils appUtils = new AppUtils(MainActivity.instance);
                DateValue = appUtils.getCurrentLongDate();
                exportedFileName = "Inventory" + DateValue + ".csv";
                File file3 = new File(csvfile, exportedFileName);
                // These permission calls run on the first candidate path, before the loop picks
                // the final name, so they only reach a file that already exists under that name.
                file3.setReadable(true);
                file3.setExecutable(true);
                file3.setWritable(true);
                int i = 1;
                // This probes for a free name by appending (1), (2) and so on until no file
                // exists, so an earlier export made within the same date value is never
                // overwritten. For example, if Inventory<date>.csv and Inventory<date>(1).csv both
                // exist, the file becomes Inventory<date>(2).csv.
                while (file3.exists()) {
                    exportedFileName = "Inventory" + DateValue + "(" + i + ")" + ".csv";
                    file3 = new File(csvfile, exportedFileName);
                    i++;
                }
                // The media scanner is asked to index the path before the file has been written.
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file3.toString()}, null, null);
                FileWriter fw = new FileWriter(file3);
                BufferedWriter bfw = new BufferedWriter(fw);
                csr.moveToFirst();
                String arrStr1[] = {"Product Name", "Product Code", "Qty"};
                for (String p1 : arrStr1) {
                    String str = p1 + ",";
                    bfw.write(str);
                }
                bfw.write("Low Stock");
                bfw.newLine();
                // The cursor is positioned by index for each row, so the moveToFirst call above
                // only matters for an empty result.
                for (int i2 = 0; i2 < rowcount; i2++) {
                    csr.moveToPosition(i2);
                    String str1 = csr.getString(csr.getColumnIndex("product_name"));
                    String str2 = csr.getString(csr.getColumnIndex("product_code"));
                    String str3 = csr.getString(csr.getColumnIndex("qty"));
                    String str4 = csr.getString(csr.getColumnIndex("low_stock_qty"));
                    // Each field is handled the same way: null becomes an empty cell, and commas
                    // become spaces. Values are not quoted, so a comma left in place would shift
                    // every later column of that row. For example, "Nuts, Salted" is written as
                    // "Nuts  Salted".
                    if (str1 == null) {
                        str1 = "";
                    } else if (str1.contains(",")) {
                        str1 = str1.replaceAll(",", " ");
                    }
                    if (str2 == null) {
                        str2 = "";
                    } else if (str2.contains(",")) {
                        str2 = str2.replaceAll(",", " ");
                    }
                    if (str3 == null) {
                        str3 = "";
                    } else if (str3.contains(",")) {
                        str3 = str3.replaceAll(",", " ");
                    }
                    if (str4 == null) {
                        str4 = "";
                    } else if (str4.contains(",")) {
                        str4 = str4.replaceAll(",", " ");
                    }
                    String c = str1 + "," + str2 + "," + str3 + "," + str4;
                    bfw.write(c);
                    bfw.newLine();
                }
                // Only a flush is done here, and the writer is not closed.
                bfw.flush();
                Toast.makeText(MainActivity.instance, exportedFileName +" "+ MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();

            } else {
                String exportDir = ensureAppFolder();
                File file = new File(Environment.getExternalStorageDirectory(), exportDir);
                String inventoryCsv = createInventoryCsvFolder();
                File csvfile = new File(file, inventoryCsv);

                String DateValue = "";
                AppUtils appUtils = new AppUtils(MainActivity.instance);
                DateValue = appUtils.getCurrentLongDate();
                // The empty-table file name has a space before the date and before the counter,
                // for example "Inventory <date> (1).csv". The file written when rows exist has no
                // spaces, so the two cases produce differently named files.
                exportedFileName = "Inventory " + DateValue + ".csv";
                File file3 = new File(csvfile, exportedFileName);
                file3.setReadable(true);
                file3.setExecutable(true);
                file3.setWritable(true);
                int i = 1;
                while (file3.exists()) {
                    exportedFileName = "Inventory " + DateValue + " (" + i + ")" + ".csv";
                    file3 = new File(csvfile, exportedFileName);
                    i++;
                }
                MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file3.toString()}, null, null);
                FileWriter fw = new FileWriter(file3);
                BufferedWriter bfw = new BufferedWriter(fw);
                csr.moveToFirst();
                // Only Product Name, Product Code and Qty are written here, with no trailing comma
                // after Qty.
                String arrStr1[] = {"Product Name", "Product Code"};
                for (String p1 : arrStr1) {
                    String str = p1 + ",";
                    bfw.write(str);
                }
                bfw.write("Qty");
                bfw.newLine();
                bfw.flush();
                Toast.makeText(MainActivity.instance, exportedFileName +" "+ MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception sqlEx) {
            // A FileNotFoundException from opening the writer is treated as missing storage access
            // and is shown to the user. Any other failure is only printed. In both cases the
            // returned name may already have been set even though no file was written.
            if (sqlEx instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_SHORT).show();
            }

            sqlEx.printStackTrace();
        } finally {
            // The database is closed before the cursor. Both closes are skipped when the value is
            // null, because either open step may have failed.
            if (db != null) {
                db.close();
            }
            if (csr != null) {
                csr.close();
            }
        }
        // This returns an empty string only when the failure happened before a file name was
        // chosen.
        return exportedFileName;
    }

    /**
     * This creates the InventoryCSV folder under the app folder on external storage if it does not
     * already exist. It returns only the folder name, not the path, so callers join it to the app
     * folder themselves. mkdir returns false when the folder already exists, and that case is not
     * an error here.
     */
    public String createInventoryCsvFolder() {
        File filePath0 = Environment.getExternalStorageDirectory();
        String exportDir = ensureAppFolder();
        File file = new File(filePath0, exportDir);
        String folderName = "InventoryCSV";
        File csvfile = new File(file, folderName);
        try {
            if (csvfile.mkdir()) {
                Log.d("Created", " " + file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderName;
    }




    /**
     * This returns the first column of the row with the highest id in osc_productList, or 0 when
     * the table is empty. The caller owns db, and the cursor is always closed here.
     */
    public int getLastProductId(SQLiteDatabase db) {
        int id = 0;
        String selectQuery = "SELECT * FROM osc_productList ORDER BY id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("InsertedRowProductTable", " " + e);
        } finally {
            cursor.close();
        }
        Log.d("productId", id + "");
        return id;
    }


    /**
     * The caller owns db and any transaction. This returns the number of rows updated, or 0 on
     * failure.
     */
    public int updateWebProductDetails(ProductRecord productRecord, SQLiteDatabase db, int id) {
        int rowUpdated = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("web_create_time", productRecord.getName().trim());
            cv.put("web_update_time", productRecord.getMinQty());
            rowUpdated = db.update("osc_web_product_details", cv, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowUpdated;
    }


    /**
     * Update product info in local db
     */
    public int updateProduct(ProductRecord productRecord, SQLiteDatabase db, String productCode) {
        int rowUpdated = 0;
        try {
            // single quotes in the code are doubled before matching
            String encodedcode = productCode.replaceAll("'", "''");
            ContentValues cv = new ContentValues();

            cv.put("category_name", productRecord.getName().trim());
            cv.put("sort_order", productRecord.getMinQty());
            cv.put("status", productRecord.getMaxQty());
            cv.put("weight", productRecord.getCost());
            cv.put("short_name", productRecord.getDescription().trim());
            cv.put("default_rate", productRecord.getMargin());
            cv.put("code", productRecord.getReference().trim());
            cv.put("product_alise", productRecord.getSecondaryName().trim());
            cv.put("volume", productRecord.getRate());
            cv.put("default_uom", productRecord.getBarcode().trim());
            cv.put("products_updated_date_time", productRecord.getModel().trim());
            cv.put("woocommerce_product_id", productRecord.getReorderQty());
            cv.put("stock_status", productRecord.getActive());
            rowUpdated = db.update("osc_productList", cv, "code = ?", new String[]{encodedcode});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowUpdated;

    }



    /**
     * The row is picked by the id taken from getOrder.
     */
    public int updateProductCommission(ProductCategory productCategory, SQLiteDatabase db) {
        int rowUpdated = 0;
        try {


            ContentValues cv = new ContentValues();

            cv.put("product_name", productCategory.getCode());
            cv.put("product_code", productCategory.getName());
            cv.put("comm_product_value", productCategory.getWeight());
            cv.put("comm_cal_type", productCategory.getDescription());
            cv.put("status", Integer.valueOf(productCategory.getLevel()));
            // The row id comes from getOrder, and the status comes from getLevel after conversion
            // to an Integer.
            rowUpdated = db.update("osc_product_commission", cv, "id = ?", new String[]{String.valueOf(productCategory.getOrder())});
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("UpdatedRow", rowUpdated + "");
        return rowUpdated;

    }

    /**
     * The row id is taken from getQuantity. The caller owns db.
     */
    public int updateInventory(ProductItem productItem, SQLiteDatabase db) {
        int rowUpdated = 0;
        try {


            ContentValues cv = new ContentValues();

            cv.put("product_name", productItem.getCode());
            cv.put("product_code", productItem.getUnit());
            cv.put("qty", productItem.getPrice());
            cv.put("low_stock_qty", productItem.getTax());

            rowUpdated = db.update("osc_inventory", cv, "id = ?", new String[]{String.valueOf(productItem.getQuantity())});
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("updateInventory", rowUpdated + "");
        return rowUpdated;

    }

    /**
     * This method opens and closes its own database connection, unlike the update methods that
     * receive one from the caller.
     */
    public int updateProductLanguage(ProductLanguage productLanguage) {
        int rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("product_name", productLanguage.getName());
            cv.put("product_code", productLanguage.getCode());
            cv.put("language", productLanguage.getDescription());
            cv.put("defined", productLanguage.getDefined());


            rowId = db.update("osc_product_language", cv, "id = ?", new String[]{String.valueOf(productLanguage.getProductId())});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("UpdatedRow", rowId + "");
        return rowId;

    }


    /**
     * The order row is matched by order_id taken from getDueDays. Every trimmed field must be
     * non-null, or the update is skipped and the catch block runs.
     */
    public int updateOrderRecord(InvoiceDetails invoiceDetails, SQLiteDatabase db) {
        int rowId = 0;
        try {


            ContentValues cv = new ContentValues();
            cv.put("date", invoiceDetails.getBuyerName().trim());
            cv.put("order_party_name", invoiceDetails.getBuyerState().trim());
            cv.put("sales_representative_id", invoiceDetails.getItemCount());
            cv.put("note", invoiceDetails.getDispatchPlace().trim());
            cv.put("total_weight", invoiceDetails.getShipToAddress().trim());
            cv.put("total_amount", invoiceDetails.getShipToState().trim());
            cv.put("total_qty", invoiceDetails.getShipToPin().trim());
            cv.put("currency_symbol", invoiceDetails.getAckNumber().trim());
            cv.put("tax_amount", invoiceDetails.getAckDate().trim());
            cv.put("tax_value", invoiceDetails.getIrn().trim());
            cv.put("grand_total_amount", invoiceDetails.getQrCode().trim());
            cv.put("update_order_date", invoiceDetails.getEWayBill().trim());
            cv.put("shipping_amount", invoiceDetails.getDistance().trim());
            cv.put("shipping_key", invoiceDetails.getTransporter().trim());
            cv.put("dis_amount", invoiceDetails.getTransporterId().trim());
            cv.put("disc_calc_type", invoiceDetails.getTransDocNo().trim());
            cv.put("redirect_key", invoiceDetails.getVehicleNo().trim());
            cv.put("total_volume", invoiceDetails.getExportPort());
            cv.put("customer_id", invoiceDetails.getLineCount());
            cv.put("order_status", invoiceDetails.getNotesText());
            cv.put("is_stock_deduct", invoiceDetails.getDispatchState());
            // The same getAdvance value is stored in both association columns.
            cv.put("order_association_id", invoiceDetails.getAdvance());
            cv.put("customer_association_id", invoiceDetails.getAdvance());
            cv.put("delivery_date", invoiceDetails.getBuyerAddress());
            rowId = db.update("osc_orders", cv, "order_id = ?", new String[]{String.valueOf(invoiceDetails.getDueDays())});

        } catch (Exception e) {
            // The message is kept in lastError for the crash log before the transaction calls run
            // on the caller's db.
            lastError = e.getMessage();
            e.printStackTrace();
            db.endTransaction();
            db.setTransactionSuccessful();
        }
        Log.d("rowId", rowId + "");
        return rowId;
    }

    /**
     * This method opens and closes its own connection and updates every commission row for
     * orderId.
     */
    public int updateOrderCommission(ProductAttributes productAttributes, int orderId) {
        int rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("comm_total_amount", productAttributes.getSize());
            cv.put("comm_cal_type", productAttributes.getBrand());

            rowId = db.update("osc_order_commission", cv, "comm_order_id = ?", new String[]{String.valueOf(orderId)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("aa_rowId", rowId + "");
        return rowId;
    }

    /**
     * Every pass updates the same comm_order_id, so each element overwrites the columns written by
     * the one before it. The count returned is from the last pass only, and it is 0 for an empty
     * list.
     */
    public int updateOrderCommissions(ArrayList<ProductAttributes> attributes, SQLiteDatabase db, int id) {
        int rowId = 0;
        try {
            for (int i = 0; i < attributes.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("comm_total_amount", attributes.get(i).getSize());
                cv.put("comm_order_amount", attributes.get(i).getModel());
                rowId = db.update("osc_order_commission", cv, "comm_order_id = ?", new String[]{String.valueOf(id)});

            }
        } catch (Exception e) {
            lastError = e.getMessage();
            db.endTransaction();
            db.setTransactionSuccessful();
            e.printStackTrace();
        }
        Log.d("aa_rowId", rowId + "");
        return rowId;
    }

    /**
     * This returns the number of rows updated, even though the return type is long.
     */
    public long updateTax(int id, String lable, String name) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("tax_name", name);
            cv.put("tax_lable", lable);

            rowId = db.update("osc_tax", cv, "id = ?", new String[]{String.valueOf(id)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("TaxrowId", rowId + "");
        return rowId;

    }

    /**
     * The status argument is stored in sort_order. insert returns -1 when the row is rejected, and
     * 0 is returned when an exception is thrown.
     */
    public long insertUnitOfMeasurement(SQLiteDatabase db, String name, int status) {


        long row = 0;

        try {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("sort_order", Integer.valueOf(status));

            row = db.insert("osc_unit_of_measurement", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("row", row + "");

        return row;
    }


    /**
     * The db argument is not used. The insert goes through a separate connection from
     * getWritableDatabase, and that connection is not closed here.
     */
    public long insertWebProductDetails(ProductRecord productRecord, SQLiteDatabase db) {
        long rowId = 0;
        SQLiteDatabase db1;

        ContentValues cv = new ContentValues();

        try {

            cv.put("web_create_time", productRecord.getUnit());
            cv.put("web_update_time", productRecord.getBrand());

            db1 = this.getWritableDatabase();
            rowId = db1.insert("osc_web_product_details", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * All the fields are trimmed before the connection is opened, so a null field throws before
     * any database work and 0 is returned.
     */
    public long insertSession(UserProfile userProfile) {
        long row = 0;
        SQLiteDatabase db = null;

        try {
            ContentValues cv = new ContentValues();
            cv.put("username", userProfile.getMobile().trim());
            cv.put("password", userProfile.getAddress().trim());
            cv.put("login_date_time", userProfile.getGstNumber().trim());
            cv.put("session_token", userProfile.getCompanyName().trim());
            cv.put("session_store_url", userProfile.getUserType().trim());
            cv.put("locality", userProfile.getPassword().trim());
            cv.put("userEmailId", userProfile.getEmail().trim());


            db = this.getWritableDatabase();
            row = db.insert("osc_session", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }

    /**
     * Insert currency
     */
    public long insertCurrency(Currency currency) {
        long row = 0;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("currency_name", currency.getName().trim());
            cv.put("currency_symbol", currency.getSymbol().trim());
            cv.put("currency_status", Integer.valueOf(currency.getStatus()));

            row = db.insert("osc_currency", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return row;
    }

    /**
     * Only getPrice is stored untrimmed. Every other field must be non-null.
     */
    public long insertRate(Rate rate) {
        long row = 0;
        SQLiteDatabase db = null;

        try {
            ContentValues cv = new ContentValues();
            cv.put("customer_name", rate.getId().trim());
            cv.put("product_name", rate.getName().trim());
            cv.put("rate_date", rate.getDate().trim());
            cv.put("order_qty", rate.getSymbol().trim());
            cv.put("rate_unit", rate.getUnitName().trim());
            cv.put("rate_price", rate.getUnit().trim());
            cv.put("per_value", rate.getDescription().trim());
            cv.put("rate_note", rate.getType().trim());
            cv.put("rate_currency_symbol", rate.getPrice());

            db = this.getWritableDatabase();
            row = db.insert("osc_rate", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row", row + "");
        return row;
    }

}
