/*
 * Reads orders from the local database and runs the two steps that fill an order spreadsheet.
 * getFilteredOrders turns the filter name into a date clause, reads osc_orders in order_id order
 * and attaches each order's address rows through getOrderAddresses on the same open database, then
 * closes it. createOrderSpreadsheet and writeOrders each run their network call on an io thread
 * and pass the result to the fragment on the main thread, and both add their subscription to one
 * CompositeSubscription. The fragment, filters, range, body and next row are fields that the
 * setters must fill before a job runs, because the jobs read them rather than taking arguments.
 */
package com.elveren.businessassist_gst.Core.invoice.order.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.invoice.order.model.data.entity.OrderAddress;
import com.elveren.businessassist_gst.Core.invoice.order.model.data.entity.OrderRecord;
import com.elveren.businessassist_gst.Core.sheetsync.SheetSyncManager;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.google.api.services.sheets.v4.model.Spreadsheet;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Orders for the import/export screen: the orders of a date filter with their addresses, and the
 * order spreadsheet ("BusinessAssistOrder") created and written page by page through
 * SheetSyncManager. Results go back to the ImportExportFragment set with setFragment.
 */
public class OrderPresenter {
    private Context context;
    /**
     * A default subscription is made here; the second constructor swaps in the caller's own, so
     * the caller can unsubscribe both kinds of job at once.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private ImportExportFragment fragment;
    private String writeRange;
    private String writeBody;
    /**
     * nextRow is passed to writeSheetValues and handed back to the fragment unchanged; the
     * presenter never advances it itself.
     */
    private int nextRow;
    private ArrayList<String> filters;

    public OrderPresenter(Context context) {
        this.context = context;
    }

    public OrderPresenter(Context context, rx.subscriptions.CompositeSubscription subscriptions) {
        this.context = context;
        this.subscriptions = subscriptions;
    }

    public ArrayList<InvoiceDetails> getAllOrders() {
        // A new helper is built on each call, with nothing cached between calls.
        return new BusinessDatabaseHelper(context).getAllOrders();
    }

    /**
     * Orders of the date filter ("All", "Today", "Yesterday", or the custom range from fromDate to
     * toDate), each with its rows of osc_order_address_details.
     */
    public ArrayList<OrderRecord> getFilteredOrders(String dateFilter, String toDate, String fromDate) {
        AppUtils appUtils = new AppUtils(context);
        // Null selection and args make the query return every row, which is how "All" is served.
        String selection = null;
        String[] selectionArgs = null;
        // dateFilter must not be null, since equals is called on it.
        if (dateFilter.equals("Today")) {
            String today = appUtils.getTodayDate();
            selection = "date >= ? AND date <= ?";
            // The upper bound adds " 24:00:00" to the day text. When dates are stored as the day
            // followed by a time, any time on that day, such as " 18:30:00", sorts below it as
            // text and is kept.
            selectionArgs = new String[]{today, today + " 24:00:00"};
        } else if (dateFilter.equals("Yesterday")) {
            selection = "date >= ? AND date <= ?";
            selectionArgs = new String[]{appUtils.getYesterdayStart(), appUtils.getYesterdayEnd()};
        } else if (!dateFilter.equals("All")) {
            selection = "date >= ? AND date <= ?";
            // Only toDate gets the end-of-day suffix; fromDate stays bare, so the start day counts
            // from its first moment.
            selectionArgs = new String[]{fromDate, toDate + " 24:00:00"};
        }
        ArrayList<OrderRecord> orders = new ArrayList<>();
        SQLiteDatabase db = new BusinessDatabaseHelper(context).getReadableDatabase();
        // The cursor is read by position below, so this column order must match indexes 0 to 13 in
        // the loop.
        Cursor cursor = db.query("osc_orders", new String[]{"order_id", "date", "order_party_name", "contact", "email_id",
                        "total_weight", "total_volume", "total_qty", "tax_value", "tax_amount", "shipping_amount", "dis_amount",
                        "total_amount", "note"},
                selection, selectionArgs, null, null, "order_id ASC");
        try {
            while (cursor.moveToNext()) {
                OrderRecord order = new OrderRecord();
                order.setOrderId(cursor.getInt(0));
                order.setOrderDate(cursor.getString(1));
                order.setCustomerName(cursor.getString(2));
                order.setPhoneNumber(cursor.getString(3));
                order.setEmail(cursor.getString(4));
                order.setTotalWeight(cursor.getString(5));
                order.setTotalVolume(cursor.getString(6));
                order.setTotalQty(cursor.getString(7));
                order.setTaxPercent(cursor.getString(8));
                order.setTaxAmount(cursor.getString(9));
                order.setShippingAmount(cursor.getString(10));
                order.setDiscount(cursor.getString(11));
                order.setTotalAmount(cursor.getString(12));
                order.setComment(cursor.getString(13));
                // The address query runs on the same database while this cursor is still open,
                // which is why the database is closed only in the finally block after the loop.
                order.setAddresses(getOrderAddresses(db, order.getOrderId()));
                orders.add(order);
            }
        } finally {
            // The cursor is closed before its database, and both are closed even when a read
            // throws.
            cursor.close();
            db.close();
        }
        Log.d("filteredOrders", "" + orders.size());
        return orders;
    }

    /**
     * The caller owns db and must keep it open; this method closes only its own cursor.
     */
    private ArrayList<OrderAddress> getOrderAddresses(SQLiteDatabase db, Integer orderId) {
        ArrayList<OrderAddress> addresses = new ArrayList<>();
        Cursor cursor = db.query("osc_order_address_details", new String[]{"type", "address", "city", "state", "zip_code"},
                "order_id = ?", new String[]{String.valueOf(orderId)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                OrderAddress address = new OrderAddress();
                // A null type becomes "" so callers can compare addressType without a null check;
                // the other columns may still be null.
                address.setAddressType(cursor.getString(0) == null ? "" : cursor.getString(0));
                address.setAddressLine1(cursor.getString(1));
                address.setAddressLine2("");
                address.setCity(cursor.getString(2));
                address.setState(cursor.getString(3));
                address.setPincode(cursor.getString(4));
                addresses.add(address);
            }
        } finally {
            cursor.close();
        }
        return addresses;
    }

    public void setFragment(ImportExportFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Range, body and next row are read when the io job actually runs, so a later setter call made
     * before that changes what gets written.
     */
    public void setWriteRange(String writeRange) {
        this.writeRange = writeRange;
    }

    public void setWriteBody(String writeBody) {
        this.writeBody = writeBody;
    }

    public void setNextRow(int nextRow) {
        this.nextRow = nextRow;
    }

    public void setFilters(ArrayList<String> filters) {
        this.filters = filters;
    }

    /**
     * Creates the order spreadsheet, renaming an older one; the fragment then saves its id and
     * writes the orders of the filters.
     */
    public void createOrderSpreadsheet() {
        // fromCallable runs the call on the io scheduler, and results arrive on the main thread so
        // the fragment can update its views.
        subscriptions.add(Observable.fromCallable(new Callable<Spreadsheet>() {
            @Override
            public Spreadsheet call() throws Exception {
                return new SheetSyncManager().createBackupSpreadsheet();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Spreadsheet>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is only logged; the fragment is not told, so no write step
                        // follows.
                        Log.d("CreateOrderSheet", "" + e);
                    }

                    @Override
                    public void onNext(Spreadsheet spreadsheet) {
                        // A null spreadsheet means creation failed; SheetSyncManager has told the user.
                        if (spreadsheet != null) {
                            // The fragment must have been set, and filters are passed as they
                            // stand when the result arrives.
                            fragment.onOrderSpreadsheetCreated(spreadsheet, filters);
                        }
                    }
                }));
    }

    /**
     * Writes the body to the range on the saved order spreadsheet, then hands the next row back to
     * the fragment for the next page.
     */
    public void writeOrders() {
        subscriptions.add(Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Body, range and row are read here, on the io thread.
                return new SheetSyncManager().writeSheetValues(writeBody, writeRange, nextRow);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed write is only logged, so no further page is requested.
                        Log.d("WriteOrderSheet", "" + e);
                    }

                    @Override
                    public void onNext(Integer updatedRows) {
                        // A null result means the write failed; SheetSyncManager has told the user.
                        if (updatedRows != null) {
                            // The presenter's own nextRow is passed on, not updatedRows; the row
                            // count serves only as a success flag.
                            fragment.onOrdersWritten(nextRow, filters);
                        }
                    }
                }));
    }
}
