/*
 * Wraps local order, draft and tax-rate storage behind one class whose data methods first read the
 * boolean resource isDataBringFromWeb. When that flag is true they return a neutral value (0, "",
 * false, an empty list or a blank InvoiceDetails) and open no database. When it is false they call
 * an OrderCollectionDbHandler or an OrderDbHandler. The two handler fields are built once in the
 * constructor, while most tax-rate and tax-class methods create a fresh handler for each call.
 * Draft writes rely on state stashed beforehand: setSelected feeds insertSelectedDraft and
 * saveSelected, and setItems feeds insertDraftItems.
 */
package com.elveren.businessassist_gst.Core.Data.Remote.Sheets;

import android.content.Context;
import android.util.Pair;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.order.db.OrderCollectionDbHandler;
import com.elveren.businessassist_gst.Core.order.db.OrderDbHandler;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.StringValue;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class LocalRepository {

    /**
     * Serves the report and listing reads such as getProductOrderReport, getDraftOrders and
     * getRecordsInRange, plus deleteOrderTotalDetails and deleteOrderTotalItemDetails.
     */
    private OrderCollectionDbHandler recordStore;
    /**
     * Serves single-order reads and writes, draft inserts, updates and deletes, and the
     * folder-path helpers.
     */
    private OrderDbHandler countStore;
    /**
     * Each call reads the isDataBringFromWeb resource through this context at call time, and the
     * per-call handlers are built from it too.
     */
    private Context context;

    public LocalRepository(Context context) {
        this.context = context;
        this.recordStore = new OrderCollectionDbHandler(context);
        this.countStore = new OrderDbHandler(context);
    }

    /**
     * This inserts the order through insertOrderRecord and returns that call's long
     * result.
     */
    public long insertOrder(InvoiceDetails order) {
        // In web mode nothing is written and 0 comes back in place of the handler's result.
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return countStore.insertOrderRecord(order);
        }
    }

    /**
     * Writes the order stashed by setSelected as a new draft; setSelected must run first,
     * otherwise null is handed to insertDraftOrder.
     */
    public long insertSelectedDraft() {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return countStore.insertDraftOrder(selected);
        }
    }

    /**
     * Calls deleteOrderTotalDetails with the given name; this changes stored rows.
     */
    public long deleteOrderTotalDetails(String name) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            // Goes through recordStore, unlike deleteOrderById and deleteDraftOrder, which go
            // through countStore.
            return recordStore.deleteOrderTotalDetails(name);
        }
    }

    public long insertTaxClasses(ArrayList<StringValue> stringValues) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            // A new OrderCollectionDbHandler is built for this call instead of reusing
            // recordStore; getTaxRatesByClass, insertTaxRates and clearTaxRates do the same.
            return new OrderCollectionDbHandler(context).insertTaxClasses(stringValues);
        }
    }

    /**
     * All eight arguments go unchanged and in the same order to
     * OrderDbHandler.saveOrderWithDetails; web mode returns the empty string instead of that
     * call's String.
     */
    public String saveOrderWithDetails(InvoiceDetails order, ArrayList<LineItem> lineItems, Pair<ArrayList<ProductAttributes>, String> pair, ArrayList<ProductItem> orderPayments, ArrayList<ProductInfo> orderRefunds, ArrayList<ContactDetail> taxLines, ArrayList<BusinessProfile> shippingLines, ArrayList<TaxLine> totalDetails) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return "";
        } else {
            return countStore.saveOrderWithDetails(order, lineItems, pair, orderPayments, orderRefunds, taxLines, shippingLines, totalDetails);
        }
    }

    public InvoiceDetails getRecord(int recordId) {
        // This blank record is what web mode returns; in local mode it is discarded and
        // getOrderById's result is returned instead.
        InvoiceDetails order = new InvoiceDetails();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return order;
        } else {
            return countStore.getOrderById(recordId);
        }
    }

    /**
     * The three strings pass to recordStore.getProductOrderReport unchanged; web mode yields the
     * empty list created here.
     */
    public ArrayList<LineItem> getProductOrderReport(String startDate, String endDate, String filter) {
        ArrayList<LineItem> records = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return records;
        } else {
            return recordStore.getProductOrderReport(startDate, endDate, filter);
        }
    }

    /**
     * Mutable state shared by setSelected, insertSelectedDraft and saveSelected; one instance should
     * not be used from several flows at once.
     */
    private InvoiceDetails selected;


    /**
     * Only the reference is stored, so nothing is written until insertSelectedDraft or
     * saveSelected runs. Any later change to the same object is seen by those calls.
     */
    public void setSelected(InvoiceDetails product) {
        selected = product;
    }

    /**
     * Returns updateOrder's int; web mode returns 0 and writes nothing.
     */
    public int updateOrder(InvoiceDetails order) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return countStore.updateOrder(order);
        }
    }

    /**
     * Writes selected through updateDraftOrder; the same precondition as insertSelectedDraft applies.
     */
    public long saveSelected() {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return countStore.updateDraftOrder(selected);
        }
    }

    /**
     * Deletes the draft items for id via deleteDraftOrderItems; the result is whatever that call
     * returns.
     */
    public long deleteDraftOrderItems(int id) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return countStore.deleteDraftOrderItems(id);
        }
    }

    /**
     * Draft items are read through recordStore, while insertDraftOrderItems and
     * deleteDraftOrderItems go through countStore.
     */
    public ArrayList<LineItem> getDraftItems(int id) {
        ArrayList<LineItem> draftOrderItems = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return draftOrderItems;
        } else {
            return recordStore.getDraftOrderItems(id);
        }
    }

    /**
     * Lists draft orders from recordStore; web mode gives the empty list built here.
     */
    public ArrayList<InvoiceDetails> getDraftOrders() {
        ArrayList<InvoiceDetails> orders = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return orders;
        } else {
            return recordStore.getDraftOrders();
        }
    }

    /**
     * Set through setItems and consumed only by insertDraftItems.
     */
    private ArrayList<LineItem> items;

    /**
     * Stores the list reference for insertDraftItems, so edits the caller makes to the same list
     * before that call are included.
     */
    public void setItems(ArrayList<LineItem> items) {
        this.items = items;
    }

    /**
     * Inserts the list from setItems; without an earlier setItems call the field is null and that
     * null is passed on.
     */
    public long insertDraftItems() {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return countStore.insertDraftOrderItems(items);
        }
    }

    /**
     * Forwards all nine arguments, including the int i, unchanged to saveDraftOrderBundle; web
     * mode returns "".
     */
    public String saveDraftOrderBundle(ArrayList<LineItem> lineItems, CustomerDetails customerDetails, int i, ArrayList<ProductAttributes> paymentDetails, ArrayList<ProductItem> orderPayments,
                                     ArrayList<ProductInfo> orderRefunds, ArrayList<ContactDetail> taxLines, ArrayList<BusinessProfile> shippingLines, ArrayList<TaxLine> totalDetails) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return "";
        } else {
            return countStore.saveDraftOrderBundle(lineItems, customerDetails, i, paymentDetails, orderPayments, orderRefunds, taxLines, shippingLines, totalDetails);
        }
    }

    /**
     * Reads through countStore.getOrderLineItems, whereas getOrderItems reads through
     * recordStore.getOrderItemsUnsorted.
     */
    public ArrayList<LineItem> getLineItems(int recordId) {
        ArrayList<LineItem> lineItems = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return lineItems;
        } else {
            return countStore.getOrderLineItems(recordId);
        }
    }

    /**
     * Both the order id and productCode go to countStore unchanged to narrow the tax lines to one
     * product.
     */
    public ArrayList<TaxLine> getItemDetailsByProductCode(int orderId, String productCode) {
        ArrayList<TaxLine> totalItemDetails = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return totalItemDetails;
        } else {
            return countStore.getItemDetailsByProductCode(orderId, productCode);
        }
    }

    /**
     * Returns the same TaxLine type as getItemDetailsByProductCode, but without the product
     * filter, taken from getOrderTotalItemDetails.
     */
    public ArrayList<TaxLine> getTaxLines(int orderId) {
        ArrayList<TaxLine> totalItemDetails = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return totalItemDetails;
        } else {
            return countStore.getOrderTotalItemDetails(orderId);
        }
    }

    /**
     * Deletes through countStore; web mode returns 0 and deletes nothing.
     */
    public int deleteOrderById(Integer id) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return countStore.deleteOrderById(id);
        }
    }

    /**
     * Returns BusinessProfile rows from recordStore.getOrderTotalDetails for the given order id.
     */
    public ArrayList<BusinessProfile> getTotalDetails(int orderId) {
        ArrayList<BusinessProfile> details = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return details;
        } else {
            return recordStore.getOrderTotalDetails(orderId);
        }
    }

    /**
     * Results come from getOrderItemsUnsorted, and no ordering is applied here.
     */
    public ArrayList<LineItem> getOrderItems(Integer id) {
        ArrayList<LineItem> items = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return items;
        } else {
            return recordStore.getOrderItemsUnsorted(id);
        }
    }

    /**
     * The filter string is handed unchanged to recordStore.getOrdersOnDate.
     */
    public ArrayList<InvoiceDetails> getOrdersForPeriod(String filter) {
        ArrayList<InvoiceDetails> records = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return records;
        } else {
            return recordStore.getOrdersOnDate(filter);
        }
    }

    /**
     * Builds its own OrderCollectionDbHandler and queries rates by class id, such as an id
     * obtained from getTaxClassId.
     */
    public ArrayList<TextBlock> getTaxRatesByClass(int taxClassId) {
        ArrayList<TextBlock> taxRates = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return taxRates;
        } else {
            return new OrderCollectionDbHandler(context).getTaxRatesByClassId(taxClassId);
        }
    }

    /**
     * Inserts the whole list through a fresh handler; the long returned is that handler's result,
     * or 0 in web mode.
     */
    public long insertTaxRates(ArrayList<TextBlock> taxRates) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return new OrderCollectionDbHandler(context).insertTaxRates(taxRates);
        }
    }

    /**
     * Starts from false so web mode answers that no detail exists; otherwise
     * hasOrderTotalItemDetail decides.
     */
    public Boolean hasTotalItemDetail(Integer orderId) {
        Boolean hasDetail = false;
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return hasDetail;
        } else {
            return countStore.hasOrderTotalItemDetail(orderId);
        }
    }

    /**
     * All three strings go unchanged to getOrdersInRange; web mode yields the empty list built
     * here.
     */
    public ArrayList<InvoiceDetails> getRecordsInRange(String startDate, String endDate, String status) {
        ArrayList<InvoiceDetails> records = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return records;
        } else {
            return recordStore.getOrdersInRange(startDate, endDate, status);
        }
    }

    /**
     * Uses a new OrderDbHandler rather than countStore; web mode returns 0.
     */
    public int getTaxClassId(String filter) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return new OrderDbHandler(context).getTaxClassId(filter);
        }
    }

    /**
     * Web mode returns 0 without deleting; otherwise countStore.deleteDraftOrder gives the result.
     */
    public long deleteDraftOrder(int id) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return countStore.deleteDraftOrder(id);
        }
    }

    /**
     * Returns the last stored order via getLatestOrder, or a blank record in web mode.
     */
    public InvoiceDetails getLastOrder() {
        InvoiceDetails record = new InvoiceDetails();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return record;
        } else {
            return countStore.getLatestOrder();
        }
    }

    /**
     * Returns countStore.getLastDraftId, so the value is the last draft id; it is 0 in web mode.
     */
    public int getMaxId() {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return countStore.getLastDraftId();
        }
    }

    /**
     * Deletes by the category string through recordStore.
     */
    public long deleteOrderTotalItemDetails(String category) {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        } else {
            return recordStore.deleteOrderTotalItemDetails(category);
        }
    }

    /**
     * In web mode the empty string comes back, so a path built by appending to it starts with no
     * folder.
     */
    public String ensureAppFolder() {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return "";
        } else {
            return countStore.ensureAppFolder();
        }
    }

    public String ensureSalesOrderFolder() {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return "";
        } else {
            return countStore.ensureSalesOrderFolder();
        }
    }

    /**
     * Returns the PDF folder name from countStore, or "" in web mode.
     */
    public String getPdfFolderName() {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return "";
        } else {
            return countStore.getPdfFolderName();
        }
    }

    /**
     * Recent order dates come back as InvoiceDetails records from recordStore.
     */
    public ArrayList<InvoiceDetails> getRecentOrderDates() {
        ArrayList<InvoiceDetails> records = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return records;
        } else {
            return recordStore.getRecentOrderDates();
        }
    }

    /**
     * Being void, this gives callers no signal whether clearing ran or was skipped in web mode.
     */
    public void clearTaxRates() {
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return;
        } else {
            new OrderCollectionDbHandler(context).clearTaxRates();
        }
    }

    /**
     * Reads the flag from MainActivity.instance when it is set and from LoginActivty.instance
     * otherwise, not from this class's context.
     */
    public void deleteAllTaxRates() {
        if (MainActivity.instance != null) {
            if (MainActivity.instance.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
                return;
            }
            // Both branches run the same delete on a handler built from context; they differ only
            // in where the flag is read.
            new OrderCollectionDbHandler(context).deleteAllTaxRates();
        } else {
            if (LoginActivty.instance.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
                return;
            }
            new OrderCollectionDbHandler(context).deleteAllTaxRates();
        }
    }

    /**
     * Returns TextBlock tax-rate rows from getTaxRatesByClassAndName, passing category and filter
     * in that order.
     */
    public ArrayList<TextBlock> getOrdersByPartyName(String category, String filter) {
        ArrayList<TextBlock> records = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return records;
        } else {
            return new OrderCollectionDbHandler(context).getTaxRatesByClassAndName(category, filter);
        }
    }

    /**
     * All orders come from countStore.getAllOrders, with no paging here.
     */
    public ArrayList<InvoiceDetails> getAllOrders() {
        ArrayList<InvoiceDetails> orders = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return orders;
        } else {
            return countStore.getAllOrders();
        }
    }

    /**
     * The level value goes straight to getOrderAddresses, and the results are CustomField records.
     */
    public ArrayList<CustomField> getOrderAddresses(int level) {
        ArrayList<CustomField> categories = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return categories;
        } else {
            return recordStore.getOrderAddresses(level);
        }
    }

    /**
     * Returns ContactDetail records from recordStore.getOrderTotals.
     */
    public ArrayList<ContactDetail> getOrderTotals() {
        ArrayList<ContactDetail> notes = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return notes;
        } else {
            return recordStore.getOrderTotals();
        }
    }

    /**
     * Unlike the tax-rate reads above, this one uses the shared recordStore rather than a new
     * handler.
     */
    public ArrayList<TextBlock> getTaxRatesForAddress(Customer address) {
        ArrayList<TextBlock> taxRates = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return taxRates;
        } else {
            return recordStore.getTaxRatesForAddress(address);
        }
    }

}
