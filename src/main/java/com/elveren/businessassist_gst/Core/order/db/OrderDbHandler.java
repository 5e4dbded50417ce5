/*
 * Stores and reads sales orders, draft orders, their line items, tax and total rows, inventory
 * levels and stock movements in the app's SQLite database, and creates export folders on external
 * storage. Most public methods open the database from the inherited helper, do one job and close
 * it. The private insert helpers instead work on a database the caller already holds inside a
 * transaction, and rethrow any failure so that caller can roll back. saveOrderWithDetails and
 * saveDraftOrderBundle run these helpers in a fixed order under one transaction, using
 * configuration rows read in that same transaction to decide whether commission rows are written.
 * Rows read back are turned into objects either by the CursorMapper held in orderHelper or by
 * reading columns one at a time.
 */
package com.elveren.businessassist_gst.Core.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.billing.cursor.CursorMapper;

import java.io.File;
import java.util.ArrayList;

/**
 * getWritableDatabase, getReadableDatabase, the lastError field and helpers such as
 * readAppConfigs, updateOrderRecord, deleteOrderItems, hasRows, findInventoryId,
 * insertOrderAddresses and the commission methods all come from BusinessDatabaseHelper, so their
 * behaviour is defined there rather than in this class.
 */
public class OrderDbHandler extends BusinessDatabaseHelper {




    /**
     * Created once in the constructor and shared by every read that maps a whole row into an
     * InvoiceDetails or a TaxLine.
     */
    private CursorMapper orderHelper;
    private Context context;




    /**
     * Hands the context to the database helper superclass before building the mapper, so the
     * database is usable as soon as construction returns.
     */
    public OrderDbHandler(Context context) {
        super(context);
        this.context=context;
        orderHelper=new CursorMapper();
    }


    /**
     * Doubles each single quote so the value can sit inside a single-quoted SQL literal; for
     * example O'Neil becomes O''Neil. A null value becomes the empty string, so a null code or
     * name only matches rows whose column holds ''.
     */
    private String escapeQuotes(String value) {
        return value == null ? "" : value.replaceAll("'", "''");
    }

    /*order total items table detail*/
    private String insertOrderTotalItems(ArrayList<TaxLine> getOrdersTotalItemList, SQLiteDatabase db) {



        // Writes one osc_order_total_item_detail row per TaxLine and opens no transaction of its
        // own, so its rows commit or roll back with the caller's transaction. An empty list
        // inserts nothing.
        try {
            for (int i = 0; i < getOrdersTotalItemList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("key", getOrdersTotalItemList.get(i).getTaxType());
                values.put("key_amount", getOrdersTotalItemList.get(i).getSgstText());
                values.put("key_value", getOrdersTotalItemList.get(i).getRateText());
                values.put("key_type", getOrdersTotalItemList.get(i).getCgstText());
                values.put("orderId_series", getOrdersTotalItemList.get(i).getTaxName());
                // orderId_no takes getSequence(); getOrderTotalItemDetails,
                // getItemDetailsByProductCode and hasOrderTotalItemDetail all select on this
                // column, and getItemDetailsByProductCode also matches
                // order_total_item_product_code, which gets getIgstText() on the next line.
                values.put("orderId_no", getOrdersTotalItemList.get(i).getSequence());
                values.put("order_total_item_product_code", getOrdersTotalItemList.get(i).getIgstText());
                values.put("order_total_item_product_name", getOrdersTotalItemList.get(i).getCessText());
                values.put("order_total_item_tax_class_id", getOrdersTotalItemList.get(i).getRemarks());
                db.insert("osc_order_total_item_detail", null, values);
            }

        } catch (Exception e) {
            // The catch leaves the caller's transaction open and passes the failure on, so the
            // caller's own finally decides whether anything is committed.
            e.printStackTrace();
            lastError = e.getMessage();
            throw new RuntimeException(e);
        }
        // The field only changes in the catch, which always throws, so the value returned here is
        // whatever lastError held when the method was entered.
        return lastError;

    }
    /*Order Total table detail*/
    private String insertOrderTotals(ArrayList<BusinessProfile> getOrdersTotalsList, SQLiteDatabase db) {

        // Writes one osc_order_total_detail row per BusinessProfile in the caller's transaction.
        // On failure it records the message in lastError and rethrows, in the same way as the
        // other helpers.
        try {
            for (int i = 0; i < getOrdersTotalsList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("key", getOrdersTotalsList.get(i).getGstin());
                values.put("orderId_no", getOrdersTotalsList.get(i).getAddress());
                values.put("orderId_series", getOrdersTotalsList.get(i).getPhone());
                values.put("type", getOrdersTotalsList.get(i).getPincode());
                values.put("sort_order", getOrdersTotalsList.get(i).getName());
                values.put("key_amount", getOrdersTotalsList.get(i).getState());
                values.put("key_value", getOrdersTotalsList.get(i).getPan());
                db.insert("osc_order_total_detail", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            throw new RuntimeException(e);
        }
        return lastError;
    }

    /**
     * Writes one osc_draft_order header row in its own transaction and returns the new row id.
     * That id is -1 if SQLite rejects the row, or 0 if an exception is thrown before the insert
     * runs.
     */
    public long insertDraftOrder(InvoiceDetails order) {
        SQLiteDatabase db = null;
        long rowId;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Every trimmed getter here must be non-null: a null throws NullPointerException
            // before the insert, which the catch absorbs, so no row is written and 0 is returned.
            values.put("date", order.getBuyerName().trim());
            values.put("customer_name", order.getBuyerState().trim());
            values.put("customer_id", order.getLineCount());
            values.put("comment", order.getDispatchPlace().trim());
            values.put("template", order.getExportCurrency());
            values.put("amount", order.getShipToState());
            values.put("currency", order.getAckNumber().trim());
            values.put("draft_delivery_date", order.getBuyerAddress().trim());
            rowId = db.insert("osc_draft_order", null, values);
            // The return inside the try still passes through the finally, which ends the
            // transaction and closes the database before the id reaches the caller.
            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        // Reached only when the try threw, and the insert is the try's last fallible step, so 0
        // here means no row was inserted.
        return 0;
    }

    public String saveOrderWithDetails(InvoiceDetails order, ArrayList<LineItem> getOrderItems, Pair<ArrayList<ProductAttributes>, String> pairCommissionsOrder, ArrayList<ProductItem> inventoryArrayList,
                                       ArrayList<ProductInfo> inventoryMovementArrayList, ArrayList<ContactDetail> getOrdersAddressesList,
                                       ArrayList<BusinessProfile> getOrdersTotalsList, ArrayList<TaxLine> getOrdersTotalItemList) {
        // The database is opened outside the try, so a failure to open it goes straight to the
        // caller instead of being caught below.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.beginTransaction();
            // Configuration is read inside the same transaction and folded by AppUtils into one
            // PrintSettings object; its getShowQrCode flag decides below whether commission rows
            // are touched at all.
            ArrayList<PrintSettings> items = readAppConfigs(db);
            PrintSettings config = new AppUtils(MainActivity.instance).buildSettings(items);

            // The header is updated, then that order's old item rows are deleted by getDueDays(),
            // then the new items are inserted. Deleting after inserting would also remove the
            // fresh rows whenever they carry the same order id.
            updateOrderRecord(order, db);
            deleteOrderItems(order.getDueDays(), db);
            insertOrderLineItems(getOrderItems, db);


            // When the flag is on, "add" inserts the commission list and "update" rewrites it for
            // this order id; any other string writes nothing. A null second value throws on
            // equals, which rolls the whole save back.
            if (config.getShowQrCode()) {
                if (pairCommissionsOrder.second.equals("add")) {
                    insertOrderCommissions(pairCommissionsOrder.first, db);
                } else if (pairCommissionsOrder.second.equals("update")) {
                    updateOrderCommissions(pairCommissionsOrder.first, db, order.getDueDays());
                }
            }
            // A null list skips its step entirely, while an empty list runs the helper's loop zero
            // times, so both leave those tables unchanged.
            if (inventoryArrayList != null) {
                saveInventory(inventoryArrayList, db);
            }
            if (inventoryMovementArrayList != null) {
                insertStockMovements(inventoryMovementArrayList, db);

            }
            if (getOrdersTotalsList != null) {
                insertOrderTotals(getOrdersTotalsList, db);
            }
            if (getOrdersTotalItemList != null) {
                insertOrderTotalItems(getOrdersTotalItemList, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                // The transaction is marked successful only when every step above completed, so
                // rows written before a failure are rolled back rather than committed.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        // This catch does not set lastError, but each helper sets it before rethrowing, so after a
        // helper failure the returned value is that helper's message.
        return lastError;
    }


    //*inventory insert methods*//

    @Override
    public String saveInventory(ArrayList<ProductItem> getOrderItems, SQLiteDatabase db) {

        // For each item, updates the inventory row matching its code (getDescription) and name
        // (getCategory) case-insensitively, or inserts a new row if none matches. qty and
        // low_stock_qty are overwritten, not added to. For example, an item coded ab12 against a
        // stored AB12 with the same name updates that row, and its stored code becomes ab12.
        try {
            for (int i = 0; i < getOrderItems.size(); i++) {
                ContentValues values = new ContentValues();
                String productCode = getOrderItems.get(i).getDescription();
                String productName = getOrderItems.get(i).getCategory();

                // Both values go through escapeQuotes because they are concatenated into the SQL
                // text. COLLATE NOCASE makes each comparison ignore ASCII letter case.
                String query = "SELECT product_code,product_name FROM osc_inventory WHERE " +
                        "(product_code= '" + escapeQuotes(productCode) + "'COLLATE NOCASE) " +
                        "AND " +
                        "(product_name= '" + escapeQuotes(productName) + "' COLLATE NOCASE)";

                // hasRows runs the query above; when it reports a match, findInventoryId supplies
                // the single row id to update, so even if several rows match, only that one id is
                // changed.
                if (hasRows(query, db)) {
                    Integer id = findInventoryId(productName, productCode, db);
                    values.put("product_name", getOrderItems.get(i).getCategory());
                    values.put("product_code", getOrderItems.get(i).getDescription());
                    values.put("qty", getOrderItems.get(i).getPrice());
                    values.put("low_stock_qty", getOrderItems.get(i).getTax());
                    db.update("osc_inventory", values, "id = ?", new String[]{String.valueOf(id)});
                } else {
                    values.put("product_name", getOrderItems.get(i).getCategory());
                    values.put("product_code", getOrderItems.get(i).getDescription());
                    values.put("qty", getOrderItems.get(i).getPrice());
                    values.put("low_stock_qty", getOrderItems.get(i).getTax());
                    db.insert("osc_inventory", null, values);
                }
            }

        } catch (Exception e) {
            // The message is recorded before rethrowing so the outer save can return it after its
            // transaction rolls back.
            lastError = e.getMessage();
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return lastError;
    }

    /**
     * Draft bundle save. Items and totals are written before the address and commissions, and all
     * share one transaction, committed in finally only when every step completed.
     */
    public String saveDraftOrderBundle(ArrayList<LineItem> getOrderItems, CustomerDetails getOrdersAddresses, int orderId, ArrayList<ProductAttributes> commissionOrdersList, ArrayList<ProductItem> inventoryArrayList, ArrayList<ProductInfo> inventoryMovementArrayList, ArrayList<ContactDetail> orderTagsArrayList, ArrayList<BusinessProfile> ordersTotalList, ArrayList<TaxLine> getOrdersTotalItemList) {
        // Opened outside the try, so a failure to open the database reaches the caller directly.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            ArrayList<PrintSettings> items = readAppConfigs(db);
            PrintSettings config = new AppUtils(MainActivity.instance).buildSettings(items);

            // Items are only inserted here, with no prior delete as in saveOrderWithDetails, so
            // saving the same order twice adds its items twice.
            insertOrderLineItems(getOrderItems, db);
            if (ordersTotalList != null) {
                insertOrderTotals(ordersTotalList, db);
            }
            if (getOrdersTotalItemList != null) {
                insertOrderTotalItems(getOrdersTotalItemList, db);
            }


            // The customer's address rows are written only when a non-empty name and an address
            // list are present.
            if (getOrdersAddresses.getName() != null && !getOrdersAddresses.getName().equals("") && getOrdersAddresses.getAddresses() != null) {
                // The order id is passed in separately here, because the CustomerDetails object
                // does not carry it.
                insertOrderAddresses(getOrdersAddresses, orderId, db);
            }
            if (config.getShowQrCode()) {
                // Unlike saveOrderWithDetails, there is no update path: when the flag is on, the
                // commission list is always inserted.
                insertOrderCommissions(commissionOrdersList, db);

            }
            if (inventoryArrayList != null) {
                saveInventory(inventoryArrayList, db);
            }
            if (inventoryMovementArrayList != null) {
                insertStockMovements(inventoryMovementArrayList, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // inTransaction guards against a helper's catch block having already ended the
            // transaction; a failed step leaves it unmarked, so its rows are rolled back.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            if (db != null) db.close();
        }
        return lastError;
    }

    /**
     * Returns the tax and total item rows whose orderId_no and product code both match, ignoring
     * case. For order 7 and code x'y, the filter becomes orderId_no= '7' AND
     * order_total_item_product_code= 'x''y'. The list is empty when nothing matches; on an error
     * it keeps the rows mapped so far and the error is only logged.
     */
    public ArrayList<TaxLine> getItemDetailsByProductCode(int orderId, String productCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        if (productCode == null) {
            productCode = "";
        } else {
            productCode = productCode.replaceAll("'", "''");
        }
        String query = "SELECT * FROM osc_order_total_item_detail WHERE (orderId_no= '" + orderId + "' COLLATE NOCASE AND order_total_item_product_code= '" + productCode + "' COLLATE NOCASE)";

        ArrayList<TaxLine> arrayList = new ArrayList<>();
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    TaxLine lineItem = new TaxLine();
                    lineItem = orderHelper.getOrderTotalItemfromCursor(c);
                    arrayList.add(lineItem);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Log.d("OrderDbHandler", "getItemDetailListWithProductCode" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null)
                c.close();
        }
        return arrayList;
    }

    /**
     * Returns the highest id in osc_draft_order, or 0 when the table is empty. Because of LIMIT 1,
     * the loop runs at most once.
     */
    public int getLastDraftId() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String rawQuery = " SELECT id FROM osc_draft_order ORDER BY id DESC LIMIT 1 ";
        Cursor c = db.rawQuery(rawQuery, null);
        int draftId = 0;
        try {
            if (c.moveToFirst()) {
                do {
                    draftId = c.getInt(0);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("ab_NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null)
                c.close();
        }
        Log.d("ab_draftId", "No." + draftId);
        return draftId;
    }

    /**
     * Rewrites the draft header whose id equals getDueDays() and returns the number of rows
     * changed. That is 0 when no draft has that id, or when a null getter throws first, in which
     * case the message is stored in lastError.
     */
    public int updateDraftOrder(InvoiceDetails order) {
        SQLiteDatabase db = null;
        int rowId = 0;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("date", order.getBuyerName().trim());
            values.put("customer_name", order.getBuyerState().trim());
            values.put("customer_id", order.getLineCount());
            values.put("comment", order.getDispatchPlace().trim());
            values.put("template", order.getExportCurrency());
            // Unlike insertDraftOrder, amount is trimmed here, so a null getShipToState() makes
            // this update fail rather than store null.
            values.put("amount", order.getShipToState().trim());
            values.put("currency", order.getAckNumber().trim());
            values.put("draft_delivery_date", order.getBuyerAddress().trim());
            rowId = db.update("osc_draft_order", values, "id = ?", new String[]{String.valueOf(order.getDueDays())});
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        Log.d("ab_update", "rowId." + rowId);
        return rowId;
    }

    /*order items table detail*/
    private String insertOrderLineItems(ArrayList<LineItem> getOrderItems, SQLiteDatabase db) {
        // Writes one osc_order_item row per LineItem inside the caller's transaction; an empty
        // list writes nothing.
        try {
            for (int i = 0; i < getOrderItems.size(); i++) {
                ContentValues values = new ContentValues();
                // Same column and getter pairing as CursorMapper.mapLine reads back: the order id
                // travels in getQuantity().
                values.put("order_id", getOrderItems.get(i).getQuantity());
                values.put("item", getOrderItems.get(i).getUnit());
                values.put("qty", getOrderItems.get(i).getDiscount());
                values.put("rate", getOrderItems.get(i).getPrice());
                values.put("amount", getOrderItems.get(i).getCategory());
                values.put("weight", getOrderItems.get(i).getRate());
                values.put("code", getOrderItems.get(i).getRemark());
                values.put("volume", getOrderItems.get(i).getWeight());
                values.put("uom", getOrderItems.get(i).getLabel());
                values.put("comm_amount", getOrderItems.get(i).getTotal());
                values.put("stock_deduct_quantity_action", getOrderItems.get(i).getNotes());
                values.put("webID", getOrderItems.get(i).getCount());
                // item_discount and discount_type are read back by getOrderLineItems into getTitle
                // and getCode.
                values.put("item_discount", getOrderItems.get(i).getItemDiscount());
                values.put("discount_type", getOrderItems.get(i).getDiscountType());
                db.insert("osc_order_item", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            throw new RuntimeException(e);
        }
        return lastError;
    }

    /**
     * Returns the item rows of one order from osc_order_item, shaped for the order upload: qty in
     * getQuantity (whole units), code in getRemark, rate in getPrice, uom in getUnit, webID in
     * getCount and the item discount and its type in getTitle and getCode. An empty list when none
     * match.
     */
    public ArrayList<LineItem> getOrderLineItems(int orderId) {
        // The order id is bound as a ? argument, so no quoting is needed. Columns are looked up by
        // name, so their position in the table does not matter. If a read fails partway, the rows
        // mapped so far are still returned.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<LineItem> arrayList = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM osc_order_item WHERE order_id = ?", new String[]{String.valueOf(orderId)});
        try {
            if (c.moveToFirst()) {
                do {
                    LineItem lineItem = new LineItem();
                    lineItem.setQuantity(c.getInt(c.getColumnIndex("qty")));
                    lineItem.setRemark(c.getString(c.getColumnIndex("code")));
                    lineItem.setPrice(c.getDouble(c.getColumnIndex("rate")));
                    lineItem.setUnit(c.getString(c.getColumnIndex("uom")));
                    lineItem.setCount(c.getInt(c.getColumnIndex("webID")));
                    lineItem.setTitle(c.getString(c.getColumnIndex("item_discount")));
                    lineItem.setCode(c.getString(c.getColumnIndex("discount_type")));
                    arrayList.add(lineItem);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderDbHandler", "getOrderLineItems" + e);
        } finally {
            c.close();
            db.close();
        }
        return arrayList;
    }

    /**
     * Inserts all draft items in one transaction of its own and returns the row id of the last
     * insert. Three items stored as rows 10, 11 and 12 return 12. An empty list returns 0, and
     * after an exception it returns the id of the last row inserted before the failure.
     */
    public long insertDraftOrderItems(ArrayList<LineItem> listItems) {
        SQLiteDatabase db = null;
        long orderItemID = 0;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            for (int i = 0; i < listItems.size(); i++) {
                ContentValues values = new ContentValues();
                Log.d("ab_OrderItem", "Id." + listItems.get(i).getQuantity());
                // As for order items, the owning draft's id travels in getQuantity();
                // deleteDraftOrderItems removes rows by this draft_id.
                values.put("draft_id", listItems.get(i).getQuantity());
                values.put("name", listItems.get(i).getUnit());
                values.put("code", listItems.get(i).getRemark());
                values.put("qty", listItems.get(i).getDiscount());
                values.put("rate", listItems.get(i).getPrice());
                values.put("amount", listItems.get(i).getCategory());
                values.put("volume", listItems.get(i).getWeight());
                values.put("weight", listItems.get(i).getRate());
                values.put("uom", listItems.get(i).getLabel());
                values.put("webID", listItems.get(i).getCount());
                orderItemID = db.insert("osc_draft_order_item", null, values);
                Log.d("ab_OrderItemRowID", "No." + orderItemID);
            }
        } catch (Exception e) {
            Log.d("ab_ErrorMesage", "" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return orderItemID;
    }


    /**
     * Returns the first osc_orders row with this order_id, mapped by CursorMapper, or an empty
     * InvoiceDetails when none exists. orderId is an int, so the concatenated literal holds only
     * digits.
     */
    public InvoiceDetails getOrderById(int orderId) {
        SQLiteDatabase db = this.getReadableDatabase();

        InvoiceDetails order = new InvoiceDetails();
        String query = "SELECT * FROM osc_orders WHERE order_id= '" + orderId + "'";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                order = new InvoiceDetails();
                order = orderHelper.orderFromCursor(c);
            }
        } catch (Exception e) {
            Log.d("OrderDbHandler", "getOrder" + e);
        } finally {
            if (db != null)
                db.close();
            if (c != null)
                c.close();
        }
        return order;
    }

    //*inventory movement insert methods*//
    @Override
    public String insertStockMovements(ArrayList<ProductInfo> listStockMovements, SQLiteDatabase db) {
        // Appends one osc_stock_movement row per ProductInfo in the caller's transaction: getName
        // fills product_code and getHsn fills product_name. An empty list writes nothing.
        try {

            for (int i = 0; i < listStockMovements.size(); i++) {
                ContentValues oValues = new ContentValues();
                oValues.put("message", listStockMovements.get(i).getSupplier());
                oValues.put("product_code", listStockMovements.get(i).getName());
                oValues.put("product_name", listStockMovements.get(i).getHsn());
                oValues.put("qty", listStockMovements.get(i).getBrand());
                oValues.put("movement", listStockMovements.get(i).getCategory());
                oValues.put("date", listStockMovements.get(i).getSku());
                db.insert("osc_stock_movement", null, oValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            throw new RuntimeException(e);
        }
        return lastError;
    }

    /**
     * Returns the first column of the first tax_class row whose name matches, ignoring case, or 0
     * when none matches. For example, gst 18% finds a class stored as GST 18%. Quotes in the name
     * are doubled before it is placed in the SQL.
     */
    public int getTaxClassId(String taxClassName) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        int id = 0;
        if (taxClassName == null) {
            taxClassName = "";
        } else {
            taxClassName = taxClassName.replaceAll("'", "''");
        }
        c = db.rawQuery("SELECT *" + " FROM tax_class " +
                "WHERE name= '" + taxClassName + "' COLLATE NOCASE", null);
        try {
            if (c.moveToFirst()) {
                id = c.getInt(0);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return id;
    }

    /**
     * Writes one osc_orders row in its own transaction and returns its row id. That id is -1 if
     * SQLite rejects the row, or 0 if an exception, such as a null value among the trimmed
     * getters, stops the method before the insert.
     */
    public long insertOrderRecord(InvoiceDetails order) {
        SQLiteDatabase db = null;
        long orderItemID;
        try {
            db = this.getWritableDatabase();

            db.beginTransaction();

            ContentValues values = new ContentValues();

            values.put("date", order.getBuyerName().trim());
            values.put("order_party_name", order.getBuyerState().trim());
            values.put("sales_representative_id", order.getItemCount());
            values.put("note", order.getDispatchPlace().trim());
            values.put("total_weight", order.getShipToAddress().trim());
            values.put("total_amount", order.getShipToState().trim());
            values.put("total_qty", order.getShipToPin().trim());
            values.put("currency_symbol", order.getAckNumber().trim());
            values.put("tax_amount", order.getAckDate().trim());

            values.put("tax_value", order.getIrn().trim());
            values.put("grand_total_amount", order.getQrCode().trim());
            // A new order always starts with an empty update date; updateOrder does not change
            // this column.
            values.put("update_order_date", "");

            values.put("shipping_amount", order.getDistance().trim());
            values.put("shipping_key", order.getTransporter().trim());
            values.put("dis_amount", order.getTransporterId().trim());
            values.put("disc_calc_type", order.getTransDocNo().trim());
            values.put("redirect_key", order.getVehicleNo().trim());

            values.put("total_volume", order.getExportPort());
            values.put("customer_id", order.getLineCount());
            values.put("order_comm_total_amount", order.getShipToName());

            values.put("contact", order.getShipPort());
            values.put("email_id", order.getBankName().trim());
            values.put("order_status", order.getNotesText());
            values.put("is_stock_deduct", order.getDispatchState());
            values.put("city", order.getBankAccount());
            values.put("customer_association_id", order.getDocNumber());
            values.put("store_url", order.getPaymentMode());
            values.put("delivery_date", order.getBuyerAddress());
            values.put("order_association_id", order.getAdvance());

            orderItemID = db.insert("osc_orders", null, values);

            // As in insertDraftOrder, this return still runs the finally block, which closes the
            // database before the id is handed back.
            return orderItemID;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }

        return 0;

    }

    /**
     * Returns the osc_orders row with the highest order_id, or an empty InvoiceDetails when the
     * table has none.
     */
    public InvoiceDetails getLatestOrder() {
        SQLiteDatabase db = this.getReadableDatabase();
        InvoiceDetails orderId = new InvoiceDetails();
        String query = "SELECT * FROM osc_orders ORDER BY order_id DESC LIMIT 1";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                orderId = orderHelper.orderFromCursor(c);
            }
        } catch (Exception e) {
            Log.d("OrderDbHandler", "getLastRowId" + e.getMessage());
        } finally {
            if (db != null)
                db.close();
            c.close();
        }
        Log.d("order", "" + orderId);
        return orderId;
    }

    /**
     * Returns every tax and total item row whose orderId_no equals the order id compared as text,
     * or an empty list when there are none.
     */
    public ArrayList<TaxLine> getOrderTotalItemDetails(int orderId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String query = " SELECT * FROM osc_order_total_item_detail WHERE (orderId_no= '" + orderId + "' COLLATE NOCASE" + ")";
        ArrayList<TaxLine> arrayList = new ArrayList<>();
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    TaxLine taxLine = new TaxLine();
                    taxLine = orderHelper.getOrderTotalItemfromCursor(c);
                    arrayList.add(taxLine);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Log.d("OrderDbHandler", "getAllOrderTotalItemDetail" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null)
                c.close();
        }
        return arrayList;
    }

    /**
     * Changes only order_association_id and order_status on the row whose order_id equals
     * getDueDays(), without a transaction. It returns the number of rows changed, or 0 when no row
     * matches or the update throws.
     */
    public int updateOrder(InvoiceDetails order) {

        SQLiteDatabase db = null;
        int rowId=0;

        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("order_association_id", order.getAdvance());
            values.put("order_status", order.getNotesText());
             rowId = db.update("osc_orders", values, "order_id = ?", new String[]{String.valueOf(order.getDueDays())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (db != null) {
                db.close();
            }
        }
        Log.d("Update_rowId", "" + rowId);
        return rowId;
    }

    /**
     * Deletes only the draft header; its item rows are removed separately by
     * deleteDraftOrderItems. A null id becomes the text "null", which matches no numeric id, so 0
     * is returned.
     */
    public long deleteDraftOrder(Integer id) {
        SQLiteDatabase db = null;
        int rowId = 0;
        try {
            db = this.getWritableDatabase();
            rowId = db.delete("osc_draft_order", "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

//*path based methods*//


    @Override
    public String ensureAppFolder() {
        // Creates the BusinessAssistGST folder at the external storage root if it is missing.
        // mkdir returns false both when the folder already exists and when it cannot be made, and
        // either way the bare folder name, not a path, is returned.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File appFolder = new File(externalStorageDirectory, "BusinessAssistGST");
        try {
            boolean successCreatedFolder = appFolder.mkdir();
            if (successCreatedFolder) {
                Log.d("Created", " " + appFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "BusinessAssistGST";
    }


    /**
     * Removes every item row whose draft_id matches and returns how many were deleted, or 0 on
     * failure.
     */
    public int deleteDraftOrderItems(Integer draftId) {
        SQLiteDatabase db = null;
        int rowId = 0;
        try {
            db = this.getWritableDatabase();
            rowId = db.delete("osc_draft_order_item", "draft_id = ?",
                    new String[]{String.valueOf(draftId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }


    @Override
    public String ensureSalesOrderFolder() {
        // ensureAppFolder runs first because mkdir creates only the last folder in a path, so the
        // parent must exist before SalesOrderExcel can be made. Only the folder name is returned.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File appFolder = new File(externalStorageDirectory, ensureAppFolder());
        File salesOrderFolder = new File(appFolder, "SalesOrderExcel");
        try {
            boolean successCreatedFolder = salesOrderFolder.mkdir();
            if (successCreatedFolder) {
                Log.d("Created", " " + appFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "SalesOrderExcel";
    }


    @Override
    public ArrayList<InvoiceDetails> getAllOrders() {
        // Returns every order, newest order_id first, reading columns by position rather than
        // name. Adding or reordering osc_orders columns therefore shifts these reads. Index 28 is
        // not read, and an empty table gives an empty list.
        ArrayList<InvoiceDetails> orders = new ArrayList<InvoiceDetails>();
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        Cursor c = db.rawQuery("SELECT  * FROM osc_orders ORDER BY order_id DESC", null);
        try {
            if (c.moveToFirst()) {
                do {
                    InvoiceDetails order = new InvoiceDetails();
                    // Index 0 goes to setDueDays, the value that updateOrder and
                    // saveOrderWithDetails use as the order id.
                    order.setDueDays(c.getInt(0));
                    order.setBuyerState(c.getString(2));
                    order.setItemCount(c.getInt(3));
                    order.setBuyerName(c.getString(1));

                    order.setDispatchPlace(c.getString(4));
                    order.setShipToAddress(c.getString(5));
                    order.setShipToState(c.getString(6));
                    order.setShipToPin(c.getString(7));

                    order.setAckNumber(c.getString(8));
                    // Indexes 9 and 10 are crossed relative to the setter names; this matches how
                    // insertOrderRecord fills tax_amount and tax_value.
                    order.setAckDate(c.getString(10));
                    order.setQrCode(c.getString(9));
                    order.setIrn(c.getString(11));

                    order.setEWayBill(c.getString(12));
                    order.setDistance(c.getString(13));
                    order.setTransporter(c.getString(14));
                    order.setTransporterId(c.getString(15));
                    order.setTransDocNo(c.getString(16));

                    order.setExportPort(c.getString(18));
                    order.setLineCount(c.getInt(19));
                    order.setVehicleNo(c.getString(17));
                    order.setShipToName(c.getString(20));

                    order.setShipPort(c.getString(21));
                    order.setBankName(c.getString(22));
                    order.setNotesText(c.getString(23));

                    order.setDispatchState(c.getString(24));
                    order.setBankAccount(c.getString(25));
                    order.setAdvance(c.getInt(26));
                    order.setDocNumber(c.getInt(27));
                    order.setBuyerAddress(c.getString(29));

                    orders.add(order);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null)
                c.close();
        }

        Log.d("orderList", "" + orders);
        return orders;

    }


    /**
     * Deletes only the osc_orders header row and returns the number removed; item and total rows
     * for that order are left in their own tables.
     */
    public int deleteOrderById(Integer orderId) {
        SQLiteDatabase db = null;
        int rowId = 0;
        try {
            db = this.getWritableDatabase();
            rowId = db.delete("osc_orders", "order_id = ?",
                    new String[]{String.valueOf(orderId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }


    /**
     * Same steps as ensureSalesOrderFolder, but creates SalesOrderPdf under the app folder and
     * returns only that name.
     */
    public String getPdfFolderName() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File appFolder = new File(externalStorageDirectory, ensureAppFolder());
        File salesOrderFolder = new File(appFolder, "SalesOrderPdf");
        try {
            boolean successCreatedFolder = salesOrderFolder.mkdir();
            if (successCreatedFolder) {
                Log.d("Created", " " + appFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "SalesOrderPdf";
    }


    /**
     * Reports whether any tax and total item row exists for this id. It returns null if the cursor
     * fails before the flag is set. A null idNo puts NULL into the SQL, which never compares
     * equal, so false is returned.
     */
    public Boolean hasOrderTotalItemDetail(Integer idNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM osc_order_total_item_detail WHERE orderId_no=" + idNo + " COLLATE NOCASE";
        Boolean idExist = null;
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                idExist = true;
            } else {
                idExist = false;
            }
        } catch (Exception e) {
            Log.d("DBHandler", "isIdExistInItemDetailTable" + e.getMessage());
        } finally {
            if (db != null)
                db.close();
            c.close();
        }
        return idExist;
    }
}
