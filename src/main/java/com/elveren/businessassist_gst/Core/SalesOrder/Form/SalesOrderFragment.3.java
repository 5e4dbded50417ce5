/*
 * Builds the data behind a sales order form: it turns the cart, held as a JSON array of product
 * entries, into order line items, one order summary entry and stock movements, and fills in the
 * text and visibility of the order preview. Line items and stock movements both compare each cart
 * entry with the saved order's items, matched by product code and short name, so an edit records
 * only the change in quantity. The order number comes from the last order id plus one and is kept
 * in customOrderId. buildStockMovements loads the saved items by that field, so it must hold the
 * edited order's number before an edit's movements are built. The date picker, the preview
 * sections and the spreadsheet cell helpers share the settings, currency symbol and date fields.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, item-selected and checked-change listener interfaces and two SearchView
 * interfaces, so one instance can be the callback for all of them; the fields below keep the
 * form's state between those calls.
 */
public class SalesOrderFragment extends android.support.v4.app.i
        implements
        SearchView.b_2,
        SearchView.c,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Last date chosen in the delivery date picker, with the month zero-based as DatePicker
     * reports it; the picker reopens at this date.
     */
    private int pickedYear;

    private int pickedMonth;

    private int pickedDay;

    /**
     * Prefix put before the formatted cart total in the preview.
     */
    private String currencySymbol;
    /**
     * Read for stock deduction, commission, date format and which preview sections show; it starts
     * null, so it must be set before any method here reads it.
     */
    private PrintSettings settings = null;
    private CustomerSearchableSpinner customerSpinner;
    /**
     * Only the value "stock_deduct" makes buildStockMovements compare an edited order with its
     * saved quantities.
     */
    private String stockAction;
    /**
     * Combined with orderMode "update", this separates an edit of a saved order (mode "update" and
     * not new) from a new order; only a new order gets the next order number.
     */
    private Boolean isNewOrder = true;
    /**
     * Number of the order being built; composeEntryTextWithPrefix sets it for a new order, and
     * buildStockMovements loads the saved items by it.
     */
    private Integer customOrderId;
    private String orderDate;
    private String orderMode = "";
    private EditText commentInput;
    private Button previewButton;
    /**
     * Catalog products that cart entries are matched against by code and name to read their
     * current stock.
     */
    private ArrayList<ProductItem> productList;

    private BusinessDatabaseHelper sessionManager;
    private CartPreferences cartStore;
    private AppUtils analyticsTracker;
    private LanguagePreferences dataStore;
    private UomManager companyStore;
    private ProductAttributeManager itemAdapter;
    private SpreadsheetExporter orderFormPresenter;
    /**
     * Overwritten by every extractShortDescription call with the attributes of the product it
     * looks up.
     */
    private ArrayList<ProductAttribute> productAttributes = new ArrayList<>();
    private LinearLayout deliveryDateLayout;
    private TextView secondaryText;
    private TextView deliveryDateText;
    public View rootView;
    public View dialogView;
    /**
     * Compared as text with deliveryDate to decide whether the reset-date icon shows, so both must
     * use the same format.
     */
    private String currentDate;
    /**
     * Empty until a date is picked, then holds the picked date exactly as the date text view shows
     * it.
     */
    private String deliveryDate = "";

    /**
     * Sets the stock deduction note on the order item from the change in ordered quantity.
     */
    private LineItem applyQuantityChange(Boolean stock_deduct, ArrayList<LineItem> CurrentOrderItemList,
            LineItem addToCurrentOrder, String shortName, String productCode, Double qty) {
        // Finds the catalog product with the same catalog code and name. Once it is found, the
        // notes are set and the outer loop ends, so a product missing from the catalog leaves the
        // notes untouched.
        for (int i = 0; i < productList.size(); i++) {
            String productCodeDb = productList.get(i).getCatalogCode();
            String shortNameDb = productList.get(i).getProductName();
            Double stockDb = productList.get(i).getStock();

            if (productCodeDb.equals(productCode) && shortNameDb.equals(shortName)) {

                // stock_deduct is the isEdit flag passed in from loadOrderItems: for an edit, the
                // entry is compared with the saved order's items.
                if (stock_deduct) {
                    // When the saved list is empty this loop never runs and the notes stay as they
                    // were.
                    for (int j = 0; j < CurrentOrderItemList.size(); j++) {
                        LineItem currentOrderItem = CurrentOrderItemList.get(j);
                        Double currentQty = currentOrderItem.getQuantity();

                        String currentOrderItem_code = currentOrderItem.getProductCode();
                        String currentOrderItem_shortName = currentOrderItem.getShortName();

                        if (productCodeDb.equals(currentOrderItem_code) &&
                                shortNameDb.equals(currentOrderItem_shortName)) {

                            // Unchanged quantity: the note carries the full quantity, e.g. qty 4.0
                            // gives "-4.0", or "-0" when stock deduction is off.
                            if (qty.equals(currentQty)) {
                                if (settings.isStockDeductDisabled()) {
                                    addToCurrentOrder.setNotes("-0");
                                } else {
                                    addToCurrentOrder.setNotes("-" + qty);
                                }
                                break;
                            } else if (!qty.equals(currentQty) && qty > currentQty) {
                                // when new qty > current qty
                                Double diffQty = (qty - currentQty);
                                Double stockDeductQty = (stockDb - diffQty);
                                // Raised quantity: only the extra amount is noted as a deduction,
                                // e.g. saved 5.0 and new 8.0 give "-3.0".
                                addToCurrentOrder.setNotes("-" + diffQty);
                                break;

                            } else if (!qty.equals(currentQty) && currentQty > qty) {
                                // when new qty < current qty the difference goes back to stock
                                Double diffQty = (currentQty - qty);
                                Double stockDeductQty = (stockDb + diffQty);
                                // Lowered quantity: the difference is noted with a plus sign, e.g.
                                // saved 5.0 and new 2.0 give "+3.0".
                                addToCurrentOrder.setNotes("+" + diffQty);
                                break;

                            }
                        } else {
                            // product was not in the saved order

                            Boolean existing = containsProduct(
                                CurrentOrderItemList,
                                productCodeDb,
                                shortNameDb
                            );

                            // For a saved item that doesn't match, the notes are set only when no
                            // saved item has this product at all. A newly added product then gets
                            // "+0" with deduction off, or "-qty" otherwise, and the same value is
                            // written again for each non-matching item.
                            if (!existing) {
                                if (settings.isStockDeductDisabled()) {
                                    addToCurrentOrder.setNotes("+0");
                                } else {
                                    addToCurrentOrder.setNotes("-" + qty);
                                }
                            }
                        }
                    }
                } else {
                    // A new order always notes the full quantity, or "+0" when stock deduction is
                    // off.
                    if (settings.isStockDeductDisabled()) {
                        addToCurrentOrder.setNotes("+0");
                    } else {
                        addToCurrentOrder.setNotes("-" + qty);
                    }
                }

                break;
            }

        }

        // Returns the same object that was passed in, now carrying the notes; the caller fills in
        // the other fields.
        return addToCurrentOrder;
    }

    /**
     * Reports whether any item has both the code and the short name. The scan runs to the end
     * instead of stopping at the first match, and an empty list gives false.
     */
    private Boolean containsProduct(ArrayList<LineItem> items,
                                    String productCode,
                                    String shortName) {
        Boolean result = false;

        for (int i = 0; i < items.size(); i++) {
            LineItem currentOrderItem = items.get(i);
            String currentOrderItem_code = currentOrderItem.getProductCode();
            String currentOrderItem_shortName = currentOrderItem.getShortName();

            if (currentOrderItem_code.equals(productCode) &&
                        currentOrderItem_shortName.equals(shortName)) {

                result = true;
            }

        }

        return result;
    }

    private String formatCustomer(CustomerDetails customerDetails, String entryDetails) {
        // The result depends only on the customer, through buildPreviewText.
        return buildPreviewText(customerDetails);
    }

    private String composeEntryText(InvoiceDetails invoiceDetails,
                                       String entryDetails, CustomerDetails customerDetails) {
        // With a last order id, the text gets the order number, date and customer through
        // composeEntryTextWithPrefix with an empty separator; without one, only the customer text
        // is built.
        if (invoiceDetails.getLastOrderId() != null) {
            return composeEntryTextWithPrefix(
                invoiceDetails,
                entryDetails,
                customerDetails,
                ""
            );
        }

        return buildCustomerText(entryDetails, customerDetails);
    }

    /**
     * Adds the order number, order date and customer to the entry text. A new order takes the next
     * order number.
     */
    private String composeEntryTextWithPrefix(InvoiceDetails invoiceDetails, String entryDetails,
            CustomerDetails customerDetails, String separator) {
        String result;
        // Every case except editing a saved order (mode "update" and not new) takes the next
        // number, e.g. last id 41 gives 42; that edit keeps customOrderId as it was already set.
        if (!orderMode.equals("update") ||
                isNewOrder) {
            int counter = invoiceDetails.getLastOrderId().intValue();
            Integer nextNumber = counter + 1;
            customOrderId = nextNumber;
        }

        // Empty text is replaced by the customer's preview text. Otherwise the order number as
        // "#42", the display date and the customer id are each appended on their own line after
        // the existing text.
        if (entryDetails.equals("")) {
            entryDetails = formatCustomer(customerDetails, separator);
        } else {
            entryDetails = entryDetails
                    + "\n" +
                    "#" + customOrderId
                    + "\n" +
                    analyticsTracker.toDisplayDate(orderDate)
                    + "\n" +
                    customerDetails.getCustomerId().toString();
        }
        result = formatDescription(entryDetails, customerDetails);
        return result;
    }

    private String formatDescription(String entryDetails, CustomerDetails customerDetails) {
        // Editing a saved order appends the saved addresses using the text alone; every other case
        // appends the selected customer's addresses.
        return orderMode.equals("update") && !isNewOrder
                ? appendSavedAddresses(entryDetails)
                : appendAddresses(entryDetails, customerDetails);
    }

    private String formatItemText(String entryDetails, InvoiceDetails invoiceDetails, String separator) {
        // Chooses the order summary when a last order id exists and the preview header otherwise,
        // passing the separator through to either.
        if (invoiceDetails.getLastOrderId() != null) {
            entryDetails = buildOrderSummary(entryDetails, invoiceDetails, separator);
        } else {
            entryDetails = buildPreviewHeader(entryDetails, separator);
        }
        return entryDetails;
    }

    /**
     * Puts the second value before the first, separated by " , ", when both are set.
     */
    private String joinNonEmpty(String firstValue, String secondValue) {
        String primaryValue = firstValue;
        String secondaryValue = secondValue;

        // Example: first "Main Road" and second "Block A" give "Block A , Main Road". A null or
        // blank first value returns the second unchanged, even if it is blank. When the first has
        // text the second is trimmed, so it must not be null then.
        if (primaryValue != null && !primaryValue.trim().equals("")) {
            if (!secondaryValue.trim().equals("")) {
                primaryValue = secondaryValue + " , " + primaryValue;
            }
        } else {
            primaryValue = secondaryValue;
        }
        return primaryValue;
    }

    /**
     * Returns the product's short description in parentheses, or the given text when the product
     * has no such attribute.
     */
    private String extractShortDescription(ArrayList<ReportRow> reportList,
                                              String shortDesc, int position) {
        // Also replaces the shared productAttributes field with this product's attributes;
        // position must be a valid index of reportList.
        productAttributes = itemAdapter
                .getAttributes(
                        reportList
                                .get(position)
                                .getProductId()
                );

        // Every attribute named "Short Description" is checked and the last one wins. A value
        // "Red" gives "(Red)", an empty or null value gives "", and with no such attribute the
        // incoming text is returned.
        for (int index = 0; index < productAttributes.size(); index++) {
            if (productAttributes.get(index).getName().equals("Short Description")) {
                if (productAttributes.get(index).getValue() != null && !productAttributes.get(index).getValue().equals("")) {
                    shortDesc = "(" + productAttributes.get(index).getValue() + ")";
                } else {
                    shortDesc = "";
                }
            }
        }
        return shortDesc;
    }

    /**
     * Builds the stock movements for the cart items and, when editing, for the saved order items.
     */
    private ArrayList<ProductInfo> buildStockMovements(Boolean isEdit) {
        ArrayList<ProductInfo> stockMovements = new ArrayList<>();
        ArrayList<LineItem> CurrentOrderItemList = new ArrayList<>();
        JSONArray dataArray;

        // Everything runs inside one try. Any exception, such as a cart entry missing a key or a
        // quantity that isn't a number, ends the build and returns the movements gathered so far.
        try {
            if (isEdit) {
                // The saved items are loaded only for an edit, keyed by customOrderId, which must
                // already hold the edited order's number.
                CurrentOrderItemList = sessionManager.getOrderItems2(customOrderId);
            }
            dataArray = cartStore.loadCartItems();

            for (int i = 0; i < dataArray.length(); i++) {
                ProductInfo info = new ProductInfo();
                JSONObject jsonObject = dataArray.getJSONObject(i);
                String productCode = jsonObject.getString("product_code");
                String shortName = jsonObject.getString("product_ShortName");
                String qty = jsonObject.getString("product_qty");

                // Thousands separators are dropped before parsing, e.g. "1,250" becomes 1250.0.
                if (qty.contains(",")) {
                    qty = qty.replace(",", "");
                }

                Double qtyDouble = Double.parseDouble(qty);

                // Every catalog product with the same code and short name yields one movement
                // built from this cart entry.
                for (int j = 0; j < productList.size(); j++) {
                    ProductItem product = productList.get(j);

                    if (product.getProductCode().equals(productCode)
                            && product.getShortName().equals(shortName)) {

                        // Only an edit with stockAction "stock_deduct" compares against saved
                        // quantities; every other case deducts the full cart quantity from stock.
                        if (isEdit && stockAction.equals("stock_deduct")) {
                            boolean movementSet = false;

                            for (int k = 0; k < CurrentOrderItemList.size(); k++) {
                                Double currentQty = CurrentOrderItemList.get(k).getQuantity();

                                if (product.getProductCode().equals(CurrentOrderItemList.get(k).getProductCode()) &&
                                        product.getShortName().equals(CurrentOrderItemList.get(k).getShortName())) {

                                    // Raised quantity: stock 20.0, saved 5.0 and new 8.0 record
                                    // quantity 3.0 and new stock 17.0.
                                    if (qtyDouble > currentQty) {
                                        // when new qty > current qty
                                        Double diffQty = (qtyDouble - currentQty);
                                        Double stockDeductQty = (product.getStock() - diffQty);

                                        info.setProductCode(product.getProductCode());
                                        info.setShortName(product.getShortName());
                                        info.setDateTime(analyticsTracker.getCurrentDateTime());
                                        info.setDescription("Product Ordered");
                                        info.setStockQuantity(String.valueOf(stockDeductQty));
                                        info.setQuantity(String.valueOf(diffQty));
                                        movementSet = true;

                                    } else if (qtyDouble.equals(currentQty)) {
                                        // orderItem qty is equal to current qty

                                    } else {
                                        // when new qty < current qty the difference goes back to stock
                                        Double diffQty = (currentQty - qtyDouble);
                                        // Lowered quantity: stock 20.0, saved 5.0 and new 2.0
                                        // record 3.0 going back and new stock 23.0; an equal
                                        // quantity sets nothing.
                                        Double stockDeductQty = (product.getStock() + diffQty);

                                        info.setProductCode(product.getProductCode());
                                        info.setShortName(product.getShortName());
                                        info.setDateTime(analyticsTracker.getCurrentDateTime());
                                        info.setDescription("Product Ordered");
                                        info.setStockQuantity(String.valueOf(stockDeductQty));
                                        info.setQuantity(String.valueOf(diffQty));
                                        movementSet = true;

                                    }

                                    // The first saved item with this product decides the movement,
                                    // so later saved entries for it are not looked at.
                                    break;

                                } else {
                                    // product was not in the saved order

                                    Boolean isExists = containsProduct(
                                        CurrentOrderItemList,
                                        product.getProductCode(),
                                        product.getShortName()
                                    );

                                    // A product absent from the whole saved order counts as newly
                                    // added and its full quantity is deducted, e.g. stock 20.0 and
                                    // qty 8.0 give 12.0.
                                    if (!isExists) {
                                        Double diffQty = product.getStock() - qtyDouble;

                                        info.setProductCode(product.getProductCode());
                                        info.setShortName(product.getShortName());
                                        info.setDateTime(analyticsTracker.getCurrentDateTime());
                                        info.setDescription("Product Ordered");
                                        info.setStockQuantity(String.valueOf(diffQty));
                                        info.setQuantity(String.valueOf(qtyDouble));
                                        movementSet = true;

                                        break;
                                    }
                                }
                            }

                            // nothing changed for this product
                            if (!movementSet) {
                                // An unchanged quantity, or an empty saved list, leaves
                                // movementSet false and adds no movement for this product.
                                continue;
                            }
                        } else {

                            // New order, or no stock comparison: stock 20.0 and qty 8.0 record
                            // quantity 8.0 and new stock 12.0.
                            Double stockDeductQty = product.getStock() - qtyDouble;

                            info.setProductCode(product.getProductCode());
                            info.setShortName(product.getShortName());
                            info.setDateTime(analyticsTracker.getCurrentDateTime());
                            info.setDescription("Product Ordered");
                            info.setStockQuantity(String.valueOf(stockDeductQty));
                            info.setQuantity(String.valueOf(qtyDouble));

                        }

                        stockMovements.add(info);
                    }
                }
            }

            // For an edit, a second pass adds movements for saved items, reading the current stock
            // from the database instead of the catalog list.
            if (isEdit) {

                try {
                    for (int i = 0; i < CurrentOrderItemList.size(); i++) {
                        String updatedCatCode = CurrentOrderItemList.get(i).getProductCode();
                        String productName = CurrentOrderItemList.get(i).getShortName();
                        double stockValue = CurrentOrderItemList.get(i).getQuantity();
                        String orderStockDeductQty = CurrentOrderItemList.get(i).getStockDeductQty();
                        Log.d("orderStockDeductQty", "" + orderStockDeductQty);

                        JSONArray cart = cartStore.loadCartItems();
                        // The cart is reloaded for each saved item. A movement is added at the
                        // first cart entry whose code or name differs, and the loop then stops;
                        // only matching entries before it are skipped, and an empty cart adds
                        // nothing.
                        for (int j = 0; j < cart.length(); j++) {
                            JSONObject jsonObject = cart.getJSONObject(j);
                            String cartCatCode = jsonObject.getString("product_code");
                            String cartProductName = jsonObject.getString("product_ShortName");

                            if (updatedCatCode.equals(cartCatCode) && productName.equals(cartProductName)) {
                                continue;
                            } else {
                                Double inventoryValue = sessionManager
                                        .getInventoryQuantity(updatedCatCode, productName);

                                Log.d("stockValue", "" + inventoryValue);

                                ProductInfo info = new ProductInfo();

                                info.setProductCode(updatedCatCode);
                                info.setShortName(productName);

                                Double stockDeductQty = 0.0;

                                // The saved deduction note decides the stock. A note containing
                                // "+" records the saved quantity and adds it to stock, e.g. stock
                                // 10.0 and saved 3.0 give 13.0. A note containing "-" records
                                // quantity 0 and keeps the stock. An empty note sets the stock to
                                // 0.0.
                                if (!orderStockDeductQty.equals("") && orderStockDeductQty.contains("+")) {

                                    // The first character is dropped and the rest must parse as a
                                    // number; otherwise a NumberFormatException escapes this inner
                                    // catch and ends the whole build at the outer one.
                                    String digitOnly = orderStockDeductQty.substring(1, orderStockDeductQty.length());

                                    info.setQuantity(String.valueOf(stockValue));
                                    Double.valueOf(digitOnly);
                                    inventoryValue = inventoryValue + stockValue;


                                } else if (!orderStockDeductQty.equals("") && orderStockDeductQty.contains("-")) {
                                    String digitOnly = orderStockDeductQty.substring(1, orderStockDeductQty.length());

                                    info.setQuantity("0");
                                    Double.valueOf(digitOnly);
                                } else {
                                    inventoryValue = stockDeductQty;
                                }

                                info.setDateTime(analyticsTracker.getCurrentDateTime());
                                info.setDescription("Product Ordered");
                                info.setStockQuantity(String.valueOf(inventoryValue));

                                stockMovements.add(info);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("stockMovementListSizeSS", "" + stockMovements.size());
        return stockMovements;
    }

    /**
     * Builds the order entry with the cart totals and the selected customer.
     */
    private ArrayList<ProductAttributes> buildOrderItem(Integer orderId) {
        // Empty cart notes and an empty total are stored as "0", so the entry never holds empty
        // text.
        String notes = cartStore.getTotalComments();

        if (notes.equals("")) {
            notes = "0";
        }

        String totalAmount = cartStore.getTotalAmount();

        if (totalAmount.equals("")) {
            totalAmount = "0";
        }

        // Always returns a list holding exactly one entry.
        ArrayList<ProductAttributes> orderItemList = new ArrayList<>();
        ProductAttributes attribute = new ProductAttributes();

        attribute.setNotes(notes);
        attribute.setOrderId(orderId);
        attribute.setCreatedDate(analyticsTracker.getCurrentDateTime());//date + current time
        // The customer name is the text of the spinner's selected item, so a customer must be
        // selected.
        attribute.setCustomerName(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString());
        attribute.setModifiedDate(analyticsTracker.getCurrentDateTime());


        attribute.setAmount(totalAmount);
        attribute.setEntryType("Auto");
        // The unit is the company's default, not the units of the cart entries.
        attribute.setUom(companyStore.getDefaultUom().getDefaultValue());
        orderItemList.add(attribute);
        return orderItemList;
    }

    /**
     * Builds the per-line order item rows for the current cart or order.
     */
    private ArrayList<LineItem> loadOrderItems(Integer orderId, Boolean isEdit) {
        // isEdit false: new order created
        // isEdit true: order is updated
        String amount;
        String qty;
        String shortName;
        String productCode;

        Integer product_id;
        Double old_qty;
        Double rate;
        Double commission;
        ArrayList<LineItem> orderItemList = new ArrayList<>();
        ArrayList<LineItem> CurrentOrderItemList = new ArrayList<>();
        // Each cart entry must have product_ShortName, product_code, product_amount, product_qty,
        // product_id, product_rate, total_weight, total_volume and unit_of_measurement;
        // product_comm is optional.
        JSONArray dataArray = cartStore.loadCartItems();//cartjson array

        if (isEdit) {
            // For an edit, the saved items come from the presenter by orderId and are handed to
            // applyQuantityChange.
            CurrentOrderItemList = orderFormPresenter.loadItemsById(orderId);
        }

        // A null or empty cart returns an empty list.
        if (dataArray != null && dataArray.length() > 0) {
            try {
                old_qty = 0.0;
                // commission starts at 0.0 and changes only when an entry has product_comm, so an
                // entry without that key keeps the value from the entry before it.
                commission = 0.0;

                for (int i = 0; i < dataArray.length(); i++) {
                    LineItem addToCurrentOrder = new LineItem();
                    JSONObject order = dataArray.getJSONObject(i);
                    shortName = order.getString("product_ShortName");
                    productCode = order.getString("product_code");
                    amount = order.getString("product_amount");
                    qty = order.getString("product_qty");

                    Double quantity = Double.parseDouble(qty);

                    if (order.has("product_comm")) {
                        commission = Double.parseDouble(order.getString("product_comm"));
                    }

                    product_id = order.getInt("product_id");

                    // An empty rate is stored as 0.0 instead of being parsed.
                    if (order.getString("product_rate").equals("")) {
                        rate = 0.0;
                    } else {
                        rate = Double.parseDouble(order.getString("product_rate"));
                    }

                    Double weight = Double.parseDouble(order.getString("total_weight"));

                    Double capcity = Double.parseDouble(order.getString("total_volume"));


                    String uom = order.getString("unit_of_measurement");

                    // Notes are set first on the fresh item; the fields below are filled in
                    // afterwards on the same object.
                    LineItem lineItem = applyQuantityChange(
                        isEdit, CurrentOrderItemList, addToCurrentOrder, shortName, productCode, quantity
                    );

                    lineItem.setAmount(amount);
                    lineItem.setOrderId(orderId);
                    lineItem.setShortName(shortName);
                    lineItem.setRate(rate);
                    lineItem.setProductCode(productCode);
                    lineItem.setQuantity(quantity);
                    lineItem.setTotalWeight(weight);
                    lineItem.setTotalVolume(capcity);
                    lineItem.setUnitOfMeasurement(uom);
                    lineItem.setProductId(product_id);

                    // Commission is stored only when the settings enable it; otherwise every line
                    // gets 0.0.
                    if (settings.isCommissionEnabled()) {
                        lineItem.setCommission(commission);
                    } else {
                        lineItem.setCommission(0.0);
                    }

                    orderItemList.add(lineItem);
                }
            } catch (Exception e) {
                // A missing key or an unparsable number stops the loop, and the items built before
                // it are still returned.
                Log.d("JSONException", "" + e);
            }

        }
        return orderItemList;
    }

    /**
     * Creates a bordered cell style with the given font.
     */
    private org.apache.a.d.c.b_2 createStyledCell(org.apache.a.d.c.l workbook, org.apache.a.d.c.f font) {
        org.apache.a.d.c.b_2 cs = workbook.h();
        cs.f((short) 7);
        cs.c((short) 7);
        cs.d((short) 7);
        cs.e((short) 7);
        cs.a(font);
        return cs;
    }

    /**
     * Creates a bordered cell style with the supplied alignment.
     */
    private org.apache.a.d.c.b_2 createAlignedCell(org.apache.a.d.c.l workbook, short alignment) {
        org.apache.a.d.c.b_2 cs = workbook.h();
        cs.f((short) 7);
        cs.c((short) 7);
        cs.d((short) 7);
        cs.e((short) 7);
        // This is the only difference from createStyledCell: the alignment is applied instead of a
        // font.
        cs.a(alignment);
        return cs;
    }

    /**
     * Creates a 10-point IMPACT font for spreadsheet headers.
     */
    private org.apache.a.d.c.f createHeaderFont(org.apache.a.d.c.l workbook) {
        org.apache.a.d.c.f headerFont = workbook.f();
        headerFont.a((short) 10);
        headerFont.a("IMPACT");
        headerFont.b((short) 8);
        return headerFont;
    }

    private void setupDialog(Dialog dialog) {
        bindPreviewViews(dialog);
        bindLayouts(dialog);
        bindDividers(dialog);
        hideSections();
    }

    /**
     * Opens a date picker from the icon and shows the picked delivery date.
     */
    private void bindDatePicker(ImageView calendarIcon, ImageView resetDateIcon,
                                      TextView dateTextView) {
        calendarIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens at the last picked date held in pickedYear, pickedMonth
                        // and pickedDay.
                        DatePickerDialog dateDialog = new DatePickerDialog(
                                getContext(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int day) {
                                        String str;

                                        // DatePicker months are zero-based, hence month + 1. The
                                        // datetime_1 format puts the day first and any other puts
                                        // the month first, e.g. day 5 and month index 2 give "5/3"
                                        // or "3/5" before the year is appended.
                                        if (settings.getDateFormat().equals(
                                                getActivity().getString(com.elveren.businessassist_gst.R.string.datetime_1))
                                        ) {
                                            str = day + "/" + (month + 1);
                                        } else {
                                            str = (month + 1) + "/" + day;
                                        }

                                        str = str + "/" + year;

                                        dateTextView.setText(analyticsTracker.toPlainDate(str));
                                        // deliveryDate is read back from the view after
                                        // toPlainDate formats it, so it holds the shown text and
                                        // can be compared with currentDate.
                                        deliveryDate = dateTextView.getText().toString().trim();

                                        deliveryDateText.setText(deliveryDate);
                                        deliveryDateText.setVisibility(View.VISIBLE);
                                        deliveryDateLayout.setVisibility(View.VISIBLE);
                                        resetDateIcon.setVisibility(View.VISIBLE);

                                        // Saving the picked values makes the next opening of the
                                        // picker start at this date.
                                        pickedYear = year;
                                        pickedMonth = month;
                                        pickedDay = day;
                                    }
                                },
                                pickedYear,
                                pickedMonth,
                                pickedDay
                        );
                        dateDialog.show();
                    }
                }
        );
    }

    /**
     * Shows the delivery date and shows the icon only when it differs from the current date.
     */
    private void updateDateVisibility(ImageView resetDateIcon, TextView dateTextView) {
        int visibility;

        // Both branches show the same text; only the reset icon depends on whether the delivery
        // date equals currentDate, compared as plain text.
        if (!deliveryDate.equals(currentDate)) {
            dateTextView.setText(analyticsTracker.toPlainDate(deliveryDate));
            visibility = View.VISIBLE;
        } else {
            dateTextView.setText(analyticsTracker.toPlainDate(deliveryDate));
            visibility = View.GONE;
        }
        resetDateIcon.setVisibility(visibility);
    }

    /**
     * Shows the cart total when enabled and sets the divider's visibility.
     */
    private void updateSectionVisibility(TextView amountText, TextView amountLabel,
                                           LinearLayout amountLayout, View divider) {

        // The total shows only when the tax-breakup setting is on and the cart total is neither
        // empty nor "0"; a total such as "0.00" still shows.
        if (settings.isShowTaxBreakup()) {

            String total = cartStore.getTotalAmount();

            if (total != null &&
                    !total.equals("") &&
                    !total.equals("0")) {

                amountText.setVisibility(View.VISIBLE);
                amountText.setText(
                        currencySymbol + " " + analyticsTracker.formatPrice(total)
                );

                amountLayout.setVisibility(View.VISIBLE);
                amountLabel.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

            } else {
                hideSummaryViews(
                    amountText, amountLabel, amountLayout, divider);
            }
        } else {
            hideSummaryViews(
                amountText, amountLabel, amountLayout, divider);
        }

        // This block runs last and overrides the divider visibility set above: the divider shows
        // whenever any of the four sections is enabled, whatever the total.
        if (settings.isShowItemCode() ||
                settings.isCurrencySymbolShown() ||
                settings.isShowRemarks() ||
                settings.isShowTaxBreakup()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the entered comment, or hides the comment views when there is none.
     */
    private void updateCommentVisibility(TextView commentText, TextView commentLabel, RelativeLayout commentLayout, View divider) {
        // The check uses the untrimmed text, so a comment made only of spaces still shows its
        // views, with empty text.
        if (!commentInput.getText().toString().equals("")) {
            String comments = commentInput.getText().toString().trim();
            divider.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(comments);
            commentLabel.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            commentLabel.setVisibility(View.GONE);
        }
    }
}
