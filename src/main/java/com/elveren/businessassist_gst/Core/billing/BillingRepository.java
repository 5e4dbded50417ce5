/*
 * Acts as a thin layer between the billing screens and LocalRepository: nearly every method
 * forwards its arguments to one LocalRepository call and returns that result unchanged. Most reads
 * and some deletes go through the database instance built in the constructor. The draft-order,
 * tax-rate and tax-class methods build a fresh LocalRepository from the stored Context on each
 * call. Two staged values, the selected entry and the line items, are held here by setSelected and
 * setItems. They reach a fresh instance only when saveCurrentEntry, updateCurrentEntry or
 * saveLines runs, so each setter must be called before its save method.
 */
package com.elveren.businessassist_gst.Core.billing;

import android.content.Context;
import android.util.Pair;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Data.Remote.Sheets.LocalRepository;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.StringValue;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;

import java.util.ArrayList;

public class BillingRepository {

    /**
     * Line items staged by setItems; only saveLines reads this field, handing it to a new
     * LocalRepository, and it stays null until setItems is called.
     */
    private ArrayList<LineItem> items;
    /**
     * Kept so that methods can build a separate LocalRepository per call instead of reusing
     * database.
     */
    private Context context;

    /**
     * Shared LocalRepository created once in the constructor; the read methods and the delete
     * methods other than deleteEntry and removeEntry all go through it.
     */
    private LocalRepository database;
    /**
     * Entry staged by setSelected for saveCurrentEntry and updateCurrentEntry; it is null until
     * setSelected is called.
     */
    private InvoiceDetails selected;

    public BillingRepository(Context context){
        this.context = context;
        this.database = new LocalRepository(context);
    }

    /**
     * Returns whatever insertOrder gives back for the entry, unchanged.
     */
    public long insertEntry(InvoiceDetails entryDTOs) {
        long id = database.insertOrder(entryDTOs);
        return id;
    }

    public ArrayList<InvoiceDetails> getRecentOrderDates() {
        ArrayList<InvoiceDetails> entries = database.getRecentOrderDates();
        return entries;
    }

    public ArrayList<InvoiceDetails> getEntriesByName(String name) {
        ArrayList<InvoiceDetails> entries = database.getOrdersForPeriod(name);
        return entries;
    }

    /**
     * Loads the entries in the range for the given code, then runs a second query for each one,
     * keyed by that entry's getDueDays value, and attaches the CustomField rows it returns. An
     * entry whose query yields null or an empty list keeps its current items: with 3 entries, one
     * of which has no rows, only 2 get setItems. The list from getRecordsInRange is walked
     * directly, so it must not be null.
     */
    public ArrayList<InvoiceDetails> getEntriesWithItems(String fromDate, String toDate, String code) {
        ArrayList<InvoiceDetails> entries = new ArrayList<>();
        // The empty list created just above is replaced here; only this result is used and
        // returned.
        entries = database.getRecordsInRange(fromDate, toDate, code);
        for(int i =0; i<entries.size(); i++) {
            ArrayList<CustomField> entryItems = new ArrayList<>();
            entryItems = database.getOrderAddresses(entries.get(i).getDueDays());
            if(entryItems != null && entryItems.size()>0) {
                entries.get(i).setItems(entryItems);
            }
        }
        return entries;
    }

    public ArrayList<TextBlock> getTaxRatesForAddress(Customer customer) {
        ArrayList<TextBlock> taxRates = database.getTaxRatesForAddress(customer);
        return taxRates;
    }

    /**
     * Passes all eight arguments, in the same order, to saveOrderWithDetails and returns its
     * String; nothing is checked or copied here.
     */
    public String exportDocument(InvoiceDetails details, ArrayList<LineItem> items, Pair<ArrayList<ProductAttributes>, String> stockItem, ArrayList<ProductItem> stockCodes, ArrayList<ProductInfo> stock, ArrayList<ContactDetail> categories, ArrayList<BusinessProfile> business, ArrayList<TaxLine> details1) {
        return database.saveOrderWithDetails(details, items, stockItem, stockCodes, stock, categories, business, details1);
    }
    /**
     * The same pass-through for the draft bundle: all nine arguments go unchanged to
     * saveDraftOrderBundle.
     */
    public String exportCustomerDocument(ArrayList<LineItem> items, CustomerDetails customerDetails, int customerId, ArrayList<ProductAttributes> attributes, ArrayList<ProductItem> productItems, ArrayList<ProductInfo> productInfo, ArrayList<ContactDetail> contactDetails, ArrayList<BusinessProfile> businessProfile, ArrayList<TaxLine> taxContact) {
        return database.saveDraftOrderBundle(items, customerDetails, customerId, attributes, productItems, productInfo, contactDetails, businessProfile, taxContact);
    }
    /**
     * Single-entry form of the query that getEntriesWithItems runs in its loop, without that
     * method's null or empty check.
     */
    public ArrayList<CustomField> getOrderAddresses(int entryDueDays) {
        ArrayList<CustomField> entryItems;
        entryItems = database.getOrderAddresses(entryDueDays);
        return entryItems;
    }
    public ArrayList<TaxLine> getDetails(int stockId, String referenceDate) {
        ArrayList<TaxLine> details = database.getItemDetailsByProductCode(stockId, referenceDate);
        return details;
    }

    public InvoiceDetails getEntry(int entryDueDays) {
        InvoiceDetails entry = database.getRecord(entryDueDays);
        return entry;
    }

    public ArrayList<BusinessProfile> getTotalDetails(int entry) {
        ArrayList<BusinessProfile> types = database.getTotalDetails(entry);
        return types;
    }

    /**
     * Same range query as getEntriesWithItems, but the per-entry CustomField rows are not
     * attached.
     */
    public ArrayList<InvoiceDetails> getEntriesInRange(String from, String to, String customerName) {
        ArrayList<InvoiceDetails> entries = new ArrayList<>();
        entries = database.getRecordsInRange(from, to, customerName);
        return entries;
    }

    public int updateEntry(InvoiceDetails details) {
        return database.updateOrder(details);
    }

    /**
     * Uses a new LocalRepository and returns the result of deleteDraftOrderItems, not the shared database
     * instance.
     */
    public long deleteEntry(int id) {
        LocalRepository repository = new LocalRepository(context);
        long rows = repository.deleteDraftOrderItems(id);
        return rows;
    }

    /**
     * Forwards the String key to deleteOrderTotalItemDetails and returns its count widened to
     * long.
     */
    public long deleteByName(String id) {
        long rows = database.deleteOrderTotalItemDetails(id);
        return rows;
    }

    /**
     * Stores the reference, so later changes to the same object before a save are what gets
     * written.
     */
    public void setSelected(InvoiceDetails data) {
        this.selected = data;
    }

    /**
     * Stores the caller's list reference rather than a copy; whatever that list holds when
     * saveLines runs is what gets inserted.
     */
    public void setItems(ArrayList<LineItem> items) {
        this.items = items;
    }

    /**
     * Asks the shared instance for its last order; this ignores the entry staged by setSelected.
     */
    public InvoiceDetails getCurrentEntry() {
        return database.getLastOrder();
    }

    public ArrayList<LineItem> getLineItems(int entryid) {
        ArrayList<LineItem> items = database.getLineItems(entryid);
        return items;
    }

    /**
     * setSelected must be called first. Otherwise a null entry goes to the new LocalRepository
     * before insertSelectedDraft runs.
     */
    public long saveCurrentEntry() {
        LocalRepository repository = new LocalRepository(context);
        repository.setSelected(this.selected);
        long id = repository.insertSelectedDraft();
        return id;
    }

    /**
     * setItems must be called first; otherwise the new repository receives a null list before
     * insertDraftItems runs.
     */
    public long saveLines() {
        LocalRepository repository = new LocalRepository(context);
        repository.setItems(this.items);
        long rows = repository.insertDraftItems();
        return rows;
    }

    /**
     * Same ordering rule as saveCurrentEntry: the staged entry is copied onto a fresh
     * LocalRepository and then saveSelected runs.
     */
    public long updateCurrentEntry() {
        LocalRepository repository = new LocalRepository(context);
        repository.setSelected(this.selected);
        long id = repository.saveSelected();
        return id;
    }

    /**
     * Uses a fresh LocalRepository for this call and returns the total that insertTaxClasses
     * reports.
     */
    public long insertTaxClasses(ArrayList<StringValue> data) {
        LocalRepository repository = new LocalRepository(context);
        long total = repository.insertTaxClasses(data);
        return total;
    }

    /**
     * The id comes from getMaxId; it matches the row count only when the ids have no gaps.
     */
    public int getLastDraftId() {
        LocalRepository repository = new LocalRepository(context);
        int count = repository.getMaxId();
        return count;
    }

    public ArrayList<LineItem> getDraftItems(int id) {
        ArrayList<LineItem> items = new ArrayList<>();
        items = database.getDraftItems(id);
        return items;
    }

    public ArrayList<LineItem> getLinesInRange(String lower, String upper, String id) {
        ArrayList<LineItem> items = new ArrayList<>();
        items = database.getProductOrderReport(lower, upper, id);
        return items;
    }

    /**
     * Draft orders are read from a fresh repository rather than from the shared database field.
     */
    public ArrayList<InvoiceDetails> loadAllEntries() {
        LocalRepository repository = new LocalRepository(context);
        ArrayList<InvoiceDetails> entries = repository.getDraftOrders();
        return entries;
    }

    /**
     * Returns deleteDraftOrder from a fresh LocalRepository and does not touch the shared field.
     */
    public long removeEntry(int id) {
        LocalRepository repository = new LocalRepository(context);
        long result = repository.deleteDraftOrder(id);
        return result;
    }

    public long insertTaxRates(ArrayList<TextBlock> blocks) {
        LocalRepository repository = new LocalRepository(context);
        return repository.insertTaxRates(blocks);
    }

    public int deleteOrderById(Integer month) {
        int count = database.deleteOrderById(month);
        return count;
    }

    public ArrayList<ContactDetail> getOrderTotals() {
        ArrayList<ContactDetail> totals = database.getOrderTotals();
        return totals;
    }

    public ArrayList<InvoiceDetails> getAllOrders() {
        ArrayList<InvoiceDetails> entries = database.getAllOrders();
        return entries;
    }

    /**
     * Forwards startDate and endDate, in that order, to getOrdersByPartyName and returns its
     * TextBlock list.
     */
    public ArrayList<TextBlock> getLedgerByRange(String startDate, String endDate) {
        ArrayList<TextBlock> ledger = new ArrayList<>();
        ledger = database.getOrdersByPartyName(startDate, endDate);
        return ledger;
    }

    public ArrayList<TextBlock> getTaxRatesByClass(int id) {
        ArrayList<TextBlock> taxRates = new ArrayList<>();
        taxRates = database.getTaxRatesByClass(id);
        return taxRates;
    }

    /**
     * Looks the name up on a fresh repository; the int returned is the id from getTaxClassId,
     * passed on as is.
     */
    public int getTaxClassId(String name) {
        LocalRepository repository = new LocalRepository(context);
        int count = repository.getTaxClassId(name);
        return count;
    }

    public long deleteOrderTotalDetails(String code) {
        long entryState = database.deleteOrderTotalDetails(code);
        return entryState;
    }

    /**
     * This method and the next two return the folder strings from LocalRepository unchanged.
     */
    public String ensureAppFolder() {
        String summary = database.ensureAppFolder();
        return summary;
    }

    public String ensureSalesOrderFolder() {
        String title = database.ensureSalesOrderFolder();
        return title;
    }

    public String getPdfFolderName() {
        String code = database.getPdfFolderName();
        return code;
    }

    public ArrayList<TaxLine> getTaxLines(int id) {
        ArrayList<TaxLine> details = new ArrayList<>();
        details = database.getTaxLines(id);
        return details;
    }

    /**
     * Returns the boxed Boolean from hasTotalItemDetail without unboxing it.
     */
    public Boolean isEntryActive(Integer entryId) {
        Boolean active = database.hasTotalItemDetail(entryId);
        return active;
    }

    /**
     * Runs clearTaxRates on a throwaway LocalRepository and not on the shared database instance.
     */
    public void clearTaxRates() {
        LocalRepository repository = new LocalRepository(context);
        repository.clearTaxRates();
    }

    /**
     * Runs deleteAllTaxRates on a throwaway LocalRepository, so the shared instance keeps its
     * state.
     */
    public void deleteAllTaxRates() {
        LocalRepository repository = new LocalRepository(context);
        repository.deleteAllTaxRates();
    }

    /**
     * Forwards the id to getOrderItems; the ArrayList created first is discarded in favour of that
     * result.
     */
    public ArrayList<LineItem> getLines(Integer stockId) {
        ArrayList<LineItem> items = new ArrayList<>();
        items = database.getOrderItems(stockId);
        return items;
    }
}
