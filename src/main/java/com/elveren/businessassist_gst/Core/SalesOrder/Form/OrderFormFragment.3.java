/*
 * Turns the order form's state into records for saving a sales order: the cart JSON and totals
 * from CartPreferences, the customer picked in the spinner, the print settings and the order
 * number become InvoiceDetails, LineItem, TaxLine, BusinessProfile and ProductAttributes lists.
 * Stored lines for the order are read back through the SpreadsheetExporter to restore billing and
 * shipping addresses. The discountLines and extraCharges lists and the static cartItems list are
 * shared state that several builders append to or read. When formMode is "update" and isNewOrder
 * is false, existing tax entries are kept or replaced rather than added again. cartStore,
 * settings, customerSpinner, companySession and orderRepository must be set before any builder
 * runs, since each is dereferenced without a null check.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFormFragment extends android.support.v4.app.i implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    int selectedIndex;
    public static String customerFilter = "";
    private UomManager companySession;
    private ArrayList<ProductItem> catalogProducts;
    private SpreadsheetExporter orderRepository;
    private PrintSettings settings = null;
    /**
     * Only discountType gets an initial value; the other strings in this declaration start as
     * null.
     */
    private String currencySymbol, currencyCode, orderDate, rateFormat, decimalFormat, discountType = "";
    private String orderDateLimit;
    private EditText commentEdit;
    private CustomerSearchableSpinner customerSpinner;
    /**
     * Compared against "update"; together with isNewOrder it decides whether an existing order is
     * being edited.
     */
    private String formMode = "";
    private Integer orderNumber;
    private CartPreferences cartStore;
    private String deliveryDate = "";
    public static TextView headerView;
    private String billTo, customerName, billingAddressText;
    private String amountText, notes;
    private CustomerDetails selectedCustomer;
    /**
     * Held as a Boolean object and compared with equals(false), so it must never be null when the
     * update checks run.
     */
    private Boolean isNewOrder = true;
    private AppUtils amountFormatter;
    private InvoiceDetails invoice;
    private TextView grandTotalView, grandTotalView2;
    /**
     * Static, so one tax-row list is shared by every instance of this class; the tax builders read
     * each row's title, subtitle, detail and other fields from it.
     */
    public static ArrayList<TextBlock> cartItems;
    private ArrayList<TextBlock> filteredItems;
    /**
     * Accumulator shared by buildDiscountLines and buildTaxLines, which both append to it and
     * return the same list. It is never cleared here, so calling a builder twice duplicates
     * entries.
     */
    private ArrayList<TaxLine> discountLines;
    public OutputStream outputStream = null;
    public InputStream inStream = null;
    /**
     * Accumulator for the tax and discount charge rows built by addProductToCart. In update mode
     * its TAX entries are filtered out and rebuilt.
     */
    private ArrayList<BusinessProfile> extraCharges;

    /**
     * Rebuilds the invoice holder and picks the billing and shipping address records from the
     * lines stored for orderNumber. setAddressesFromPair is reached only when at least one line
     * exists; otherwise the address fields stay empty.
     */
    private void loadAddresses() {
        invoice = new InvoiceDetails();
        billingAddressText = "";
        customerName = "";
        CustomField billing = new CustomField();
        CustomField shipping = new CustomField();

        // loadLines is called twice, once to test for null and once to keep the result, so the
        // store is read two times.
        if (this.orderRepository.loadLines(this.orderNumber) != null) {
            invoice.setItems(this.orderRepository.loadLines(this.orderNumber));
        }

        if (invoice.getItems() != null && invoice.getItems().size() > 0) {
            for (int b = 0; b < invoice.getItems().size(); b++) {
                // The line's type tag picks the role: "billing", "shipping" or
                // "billingShippingSame". Any other tag leaves both addresses unchanged.
                String billingType = ((CustomField) invoice.getItems().get(b)).getExtra6();
                // 65535 is the largest char value and matches no case, so an unrecognised tag
                // falls through to default.
                char c = 65535;
                int hashCode = billingType.hashCode();
                // The hash comparison only narrows the choice; each branch confirms with equals,
                // so a hash match alone never selects a case.
                if (hashCode != -516235858) {
                    if (hashCode != -109829509) {
                        if (hashCode == 1565532495 && billingType.equals("billingShippingSame")) {
                            c = 2;
                        }
                    } else if (billingType.equals("billing")) {
                        c = 0;
                    }
                } else if (billingType.equals("shipping")) {
                    c = 1;
                }
                // Later lines overwrite earlier ones of the same role. If no line matches a role,
                // that side stays an empty CustomField.
                switch (c) {
                    case 0:
                        billing = (CustomField) invoice.getItems().get(b);
                        break;
                    case 1:
                        shipping = (CustomField) invoice.getItems().get(b);
                        break;
                    case 2:
                        // one address serves as both billing and shipping
                        shipping = (CustomField) invoice.getItems().get(b);
                        billing = (CustomField) invoice.getItems().get(b);
                        break;
                    default:
                        break;
                }
            }
            setAddressesFromPair(billing, shipping);
        }
    }

    /**
     * Returns a one-element list carrying the cart's item count in size and its total amount in
     * model. An empty stored value becomes "0": if the count is "" and the total is "250", the row
     * holds size "0" and model "250".
     */
    private ArrayList<ProductAttributes> buildCurrentItemList() {
        String cartItemCount, totalAmount;
        if (this.cartStore.getTotalComments().equals("")) {
            cartItemCount = "0";
        } else {
            cartItemCount = this.cartStore.getTotalComments();
        }
        if (this.cartStore.getTotalAmount().equals("")) {
            totalAmount = "0";
        } else {
            totalAmount = this.cartStore.getTotalAmount();
        }
        ArrayList<ProductAttributes> items = new ArrayList<>();
        ProductAttributes productInfo = new ProductAttributes();
        productInfo.setSize(cartItemCount);
        productInfo.setModel(totalAmount);
        items.add(productInfo);
        return items;
    }

    /**
     * Appends one discount TaxLine per cart JSON item to the shared discountLines and returns that
     * list. A JSONException on an item skips only that item, and the loop goes on to the next.
     */
    private ArrayList<TaxLine> buildDiscountLines() {
        TaxLine discount;
        JSONArray cartArray = this.cartStore.loadCartItems();
        int p = 0;
        while (p < cartArray.length()) {
            try {
                JSONObject cartObject = cartArray.getJSONObject(p);
                discount = new TaxLine();
                discount.setSequence(orderNumber);
                discount.setTaxName("");
                discount.setCgstText(cartObject.getString("discountType"));
                discount.setTaxType("Discount:" + cartObject.getString("discountType"));
                discount.setRateText(cartObject.getString("productDiscount"));

                // These strings go to Double.parseDouble unchanged, so a blank or non-numeric
                // quantity, rate or discount throws NumberFormatException, which the catch below
                // does not handle.
                String discountPrice, productQty = cartObject.getString("product_qty");
                String productDiscount = cartObject.getString("productDiscount");
                // Percent discounts scale with rate and quantity; other types are per unit. For a
                // discount of 10, rate 50 and quantity 3, Percent gives 10*50/100*3 = "15.0", and
                // a flat type gives 10*3 = "30.0".
                if (cartObject.getString("discountType").equals("Percent")) {
                    discountPrice = String.valueOf(Double.parseDouble(productDiscount) * (Double
                            .parseDouble(cartObject.getString("product_rate"))) / 100.0D * (Double
                            .parseDouble(productQty)));
                } else {
                    discountPrice = String.valueOf(Double.parseDouble(productDiscount) * (Double
                            .parseDouble(productQty)));
                }

                // The computed discount amount is stored as text in the SGST slot, the product
                // code in the IGST slot and the short name in the cess slot.
                discount.setSgstText(discountPrice);
                discount.setIgstText(cartObject.getString("product_code"));
                discount.setCessText(cartObject.getString("product_ShortName"));
                discount.setRemarks("");
                discountLines.add(discount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            p++;
        }
        return discountLines;
    }

    /**
     * Appends one percent TAX line per row in the static cartItems list to discountLines. When
     * cartItems is empty the shared list comes back unchanged.
     */
    private ArrayList<TaxLine> buildTaxLines() {
        if (cartItems.size() > 0) {
            TaxLine tax;

            // When an existing order is edited, rows that hasTaxDetail reports for their detail
            // and title are skipped, so only the other rows are added.
            if (this.formMode.equals("update") && isNewOrder.equals(false)) {
                for (int t = 0; t < cartItems.size(); t++) {
                    if (!hasTaxDetail(cartItems.get(t).getDetail(), cartItems.get(t).getTitle()).booleanValue()) {
                        tax = new TaxLine();
                        tax.setSequence(orderNumber);
                        tax.setCgstText("Percent");
                        tax.setTaxType("TAX:" + cartItems.get(t).getTitle());
                        tax.setRateText(cartItems.get(t).getSubtitle());
                        tax.setSgstText(cartItems.get(t).getNarrative());
                        tax.setIgstText(cartItems.get(t).getDetail());
                        tax.setCessText(cartItems.get(t).getReference());
                        tax.setRemarks(cartItems.get(t).getLegend());
                        this.discountLines.add(tax);
                    }
                }
            } else {
                // New orders, and any mode other than an edited existing order, add every row with
                // an empty tax name.
                for (int t = 0; t < cartItems.size(); t++) {
                    tax = new TaxLine();
                    tax.setSequence(orderNumber);
                    tax.setCgstText("Percent");
                    tax.setTaxName("");
                    tax.setTaxType("TAX:" + cartItems.get(t).getTitle());
                    tax.setRateText(cartItems.get(t).getSubtitle());
                    tax.setSgstText(cartItems.get(t).getNarrative());
                    tax.setIgstText(cartItems.get(t).getDetail());
                    tax.setCessText(cartItems.get(t).getReference());
                    tax.setRemarks(cartItems.get(t).getLegend());
                    this.discountLines.add(tax);
                }
            }
        }
        return discountLines;
    }

    /**
     * Fills an InvoiceDetails for a new order from selectedCustomer, the comment box, the cart
     * totals, the settings and the displayed grand total. It needs a selection in customerSpinner
     * and a non-null settings object.
     */
    private InvoiceDetails buildInvoiceForCustomer() {
        InvoiceDetails invoiceDetails = new InvoiceDetails();
        invoiceDetails.setBankAccount(selectedCustomer.getCode());
        invoiceDetails.setBankName(selectedCustomer.getPhone().toString());
        invoiceDetails.setShipPort(selectedCustomer.getAddress());
        invoiceDetails.setDispatchPlace(commentEdit.getText().toString());
        // The later setBuyerName call with the city replaces this formatted date, so the stored
        // buyer name is the city.
        invoiceDetails.setBuyerName(amountFormatter.toLongDate(orderDate));
        invoiceDetails.setItemCount(0);
        invoiceDetails.setAckNumber(companySession.getUomStore().getCurrencySymbol());
        invoiceDetails.setShipToAddress(cartStore.getTotalWeight());
        invoiceDetails.setExportPort(cartStore.getTotalVolume());
        invoiceDetails.setPlaceOfSupply("manual");
        invoiceDetails.setDueDays(orderNumber);
        invoiceDetails.setVehicleNo("");
        if(!deliveryDate.equals("")) {
            invoiceDetails.setBuyerAddress(deliveryDate);
        }
        else {
            invoiceDetails.setBuyerAddress("");
        }
        invoiceDetails.setEWayBill(amountFormatter.getCurrentDateTime());
        invoiceDetails.setComment(selectedCustomer.getId().toString());
        invoiceDetails.setLineCount(selectedCustomer.getId());
        invoiceDetails.setDocNumber(selectedCustomer.getId());
        // Stock is marked for deduction only when both showUnit and showItemCode are on; otherwise
        // the state is "stock_not_deduct".
        invoiceDetails.setDispatchState(settings.getShowUnit() && settings.getShowItemCode() ? "stock_deduct" : "stock_not_deduct");
        // With showQrCode on, the cart's comment count is stored, with "" replaced by "0". With it
        // off, "0" is always stored.
        invoiceDetails.setShipToName(String.valueOf(settings.getShowQrCode()?(cartStore.getTotalComments().equals("")?"0":cartStore.getTotalComments()):"0"));
        invoiceDetails.setShipToState(cartStore.getTotalAmount().equals("")?"0":cartStore.getTotalAmount());
        invoiceDetails.setNotesText("Open");
        invoiceDetails.setShipToPin(cartStore.getTotalQuantity());
        // The spinner entry at the selected position is cast to CustomerDetails; its state and
        // city are used here rather than those of selectedCustomer.
        CustomerDetails obj = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        invoiceDetails.setBuyerState(obj.getState().toString());
        invoiceDetails.setBuyerName(obj.getCity());
        invoiceDetails.setAckDate("");
        invoiceDetails.setIrn("");
        // "1" when any tax rows exist in cartItems, else "0".
        invoiceDetails.setReverseCharge(cartItems.size()==0?"0":"1");
        String grandTotal = grandTotalView2.getText().toString();
        // Every occurrence of the currency symbol is removed from the displayed total, so with a
        // symbol of "$" the text "$120.50" is stored as "120.50".
        if (grandTotal.contains(companySession.getUomStore().getCurrencySymbol())) {
            grandTotal = grandTotal.replace(companySession.getUomStore().getCurrencySymbol(), "");
        }

        invoiceDetails.setQrCode(grandTotal);

        return invoiceDetails;
    }

    /**
     * Clears the stored cart, moves the spinner back to its first entry and empties the comment
     * box.
     */
    private void resetForm2() {
        this.cartStore.clearCartItems();
        this.customerSpinner.setSelection(0);
        this.commentEdit.setText("");
    }

    /**
     * Builds the InvoiceDetails for an edited order. It leaves out the customer id fields and sets
     * the comment, dispatch place and buyer name from different sources than
     * buildInvoiceForCustomer.
     */
    private InvoiceDetails buildInvoiceForUpdate() {
        InvoiceDetails invoiceDetails = new InvoiceDetails();

        invoiceDetails.setDueDays(orderNumber);
        invoiceDetails.setBankAccount(selectedCustomer.getCode());
        invoiceDetails.setBankName(selectedCustomer.getPhone());
        invoiceDetails.setShipPort(selectedCustomer.getAddress());
        invoiceDetails.setDispatchPlace(commentEdit.getText().toString());
        invoiceDetails.setBuyerName(amountFormatter.toLongDate(orderDate));
        invoiceDetails.setEWayBill(amountFormatter.getCurrentDateTime());

        invoiceDetails.setItemCount(0);
        invoiceDetails.setAckNumber(companySession.getUomStore().getCurrencySymbol());
        invoiceDetails.setShipToAddress(cartStore.getTotalWeight());
        invoiceDetails.setExportPort(cartStore.getTotalVolume());
        invoiceDetails.setPlaceOfSupply("manual");
        invoiceDetails.setVehicleNo("");
        invoiceDetails.setEWayBill(amountFormatter.getCurrentDateTime());
        // This replaces the formatted date set above, and the next line replaces the comment text
        // with the customer's pincode, so the city and pincode are what get stored.
        invoiceDetails.setBuyerName(selectedCustomer.getCity());
        invoiceDetails.setDispatchPlace(selectedCustomer.getPincode());
        if(!deliveryDate.equals("")) {
            invoiceDetails.setBuyerAddress(deliveryDate);
        }
        else {
            invoiceDetails.setBuyerAddress("");
        }

        // The stock flag, the comment count, the totals and the grand-total stripping follow the
        // same rules as in buildInvoiceForCustomer.
        invoiceDetails.setDispatchState(settings.getShowUnit() && settings.getShowItemCode() ? "stock_deduct" : "stock_not_deduct");
            invoiceDetails.setShipToName(String.valueOf(settings.getShowQrCode()?(cartStore.getTotalComments().equals("")?"0":cartStore.getTotalComments()):"0"));
            invoiceDetails.setShipToState(cartStore.getTotalAmount().equals("")?"0":cartStore.getTotalAmount());
            invoiceDetails.setNotesText("Open");
            invoiceDetails.setShipToPin(cartStore.getTotalQuantity());
            invoiceDetails.setBuyerState(((CustomerDetails)customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition())).getState());
            invoiceDetails.setAckDate("");
            invoiceDetails.setIrn("");
            invoiceDetails.setReverseCharge(cartItems.size()==0?"0":"1");
            String grandTotal = grandTotalView2.getText().toString();
            if (grandTotal.contains(companySession.getUomStore().getCurrencySymbol())) {
                grandTotal = grandTotal.replace(companySession.getUomStore().getCurrencySymbol(), "");
            }
            invoiceDetails.setQrCode(grandTotal);
        return invoiceDetails;
    }

    private void releaseStreams() {
        if (this.outputStream != null) {
            InputStream inStream = this.inStream;
        }
    }

    /**
     * True when the HSN code of the ledger row at index equals the detail of any cart tax row. The
     * scan stops at the first match, and an index outside ledgerItems throws.
     */
    private Boolean containsProductAt(int index, ArrayList<ReportRow> ledgerItems) {
        Boolean rc=false;
        for(int c=0;c<cartItems.size();c++){
            if(ledgerItems.get(index).getHsnCode().equals(cartItems.get(c).getDetail())){
                rc=true;
                break;
            }

        }
        return rc;
    }
    /**
     * Same test as containsProductAt for one ledger row, but it scans every row without stopping
     * early. With an empty cart it returns false.
     */
    private Boolean isProductInCart(ReportRow ledgerItem) {
        Boolean rc=false;
        if(cartItems.size()>0) {
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).getDetail().equals(ledgerItem.getHsnCode())) {
                    rc = true;
                }
            }
        }
     return rc;
    }

    /**
     * True when any row's suffix equals name exactly; an empty list gives false.
     */
    private Boolean hasTaxNamed(ArrayList<TextBlock> rowData, String name) {

        boolean required = false;
        for (int r = 0; r < rowData.size(); r++) {
            if(rowData.get(r).getSuffix().equals(name)){
                required=true;
            }

        }
      return  required;

    }

    /**
     * Edited existing orders delegate to appendAddresses with the quantity only. All other cases
     * delegate to appendAddressDetails, which also gets the customer.
     */
    private String getItemKey(String quantity,CustomerDetails supp) {
        String itemCode;
        if (this.formMode.equals("update") && !isNewOrder){
            itemCode = this.appendAddresses(quantity);
        }else{
            itemCode = this.appendAddressDetails(quantity, supp);
        }
        return itemCode;
    }

    /**
     * Adds TAX and Discount charge rows for the order to extraCharges and returns it. The first
     * entry of filteredItems takes priority, then cart tax rows marked "total_tax_price". One
     * Discount row from the cart's total discount is always appended.
     */
    private ArrayList<BusinessProfile> addProductToCart(InvoiceDetails ledger) {
        if(filteredItems.size()>0) {
            Boolean hasTax = false;
            // When an existing order is edited, all TAX entries are removed first. A new TAX row
            // for the first filtered item is added only if at least one non-TAX entry survived the
            // filter.
            if(this.formMode.equals("update")&&isNewOrder.equals(false)){
                ArrayList<BusinessProfile> items = new ArrayList<>();
                for(int c=0;c<extraCharges.size();c++){
                    if(!extraCharges.get(c).getGstin().contains("TAX")){
                        items.add(extraCharges.get(c));
                        hasTax=true;
                    }
                }
                extraCharges.clear();
                extraCharges.addAll(items);
                if(hasTax) {
                    BusinessProfile cartItem = new BusinessProfile();
                    // Each TAX row carries the title prefixed with "TAX:", the subtitle, the type
                    // "Percent", the count "1", the footnote, the order number and orderDateLimit.
                    cartItem.setGstin("TAX:" + filteredItems.get(0).getTitle());
                    cartItem.setPan(filteredItems.get(0).getSubtitle());
                    cartItem.setPincode("Percent");
                    cartItem.setName("1");
                    cartItem.setState(filteredItems.get(0).getFootnote());
                    cartItem.setAddress(String.valueOf(orderNumber));
                    cartItem.setPhone(orderDateLimit);
                    extraCharges.add(cartItem);
                }
            }
            else{
                BusinessProfile cartItem = new BusinessProfile();
                cartItem.setGstin("TAX:" + filteredItems.get(0).getTitle());
                cartItem.setPan(filteredItems.get(0).getSubtitle());
                cartItem.setPincode("Percent");
                cartItem.setName("1");
                cartItem.setState(filteredItems.get(0).getFootnote());
                cartItem.setAddress(String.valueOf(orderNumber));
                cartItem.setPhone(orderDateLimit);
                extraCharges.add(cartItem);
            }
        }
        else{
            // With no filtered item, only cart tax rows whose seal is "total_tax_price" become TAX
            // entries.
            if(cartItems.size()>0) {
                if (this.formMode.equals("update")) {
                    isNewOrder.equals(false);
                }
                for (int u = 0; u < cartItems.size(); u++) {
                    if (cartItems.get(u).getSeal().equals("total_tax_price")) {
                        BusinessProfile cartItem = new BusinessProfile();
                        cartItem.setGstin("TAX:" + cartItems.get(u).getTitle());
                        cartItem.setPan(cartItems.get(u).getSubtitle());
                        cartItem.setPincode("Percent");
                        cartItem.setName("1");
                        cartItem.setState(cartItems.get(u).getFootnote());
                        cartItem.setAddress(String.valueOf(orderNumber));
                        cartItem.setPhone(orderDateLimit);
                        extraCharges.add(cartItem);
                    }
                }
            }else{
                // With neither filtered items nor cart tax rows, an edited order just drops its
                // TAX entries and keeps the rest.
                if(this.formMode.equals("update") &&isNewOrder.equals(false)){
                    ArrayList<BusinessProfile> items = new ArrayList<>();
                    for(int c=0;c<extraCharges.size();c++){
                        if(!extraCharges.get(c).getGstin().contains("TAX")){
                            items.add(extraCharges.get(c));
                        }
                    }
                    extraCharges.clear();
                    extraCharges.addAll(items);
                }
            }

        }
        if(this.formMode.equals("update") &&isNewOrder.equals(false) ){
            for(int n=0;n<extraCharges.size();n++){
            }
        }
        BusinessProfile cartItem;
        if(this.formMode.equals("update") &&isNewOrder.equals(false) ) {
            cartItem  = new BusinessProfile();
        }else{
            cartItem = new BusinessProfile();
        }
        // The Discount row stores the cart's total discount in both the pan and state slots, with
        // an empty type and phone.
        cartItem.setGstin("Discount");
        cartItem.setPan(cartStore.getTotalDiscount());
        cartItem.setPincode("");
        cartItem.setName("1");
        cartItem.setState(cartStore.getTotalDiscount());
        cartItem.setAddress(String.valueOf(orderNumber));
        cartItem.setPhone("");
        extraCharges.add(cartItem);

        return extraCharges;
    }


    /**
     * Walks the cart JSON and compares each item with the catalog and, when reverse is true, with
     * the lines already saved for orderNumber.
     */
    private ArrayList<ProductInfo> buildStockMovementList(Boolean reverse) {
        ArrayList<ProductInfo> items = new ArrayList<>();

        ArrayList<LineItem> lineItems=new ArrayList<>();
        try {
            if(reverse){
                // Saved lines are loaded only when reverse is true; otherwise the inner comparison
                // sees an empty list.
                lineItems = orderRepository.loadItemsById(orderNumber);
            }
            JSONArray cartArray = cartStore.loadCartItems();
            for (int p=0;p<cartArray.length();p++ ) {
                new ProductInfo();
                JSONObject cartObject = cartArray.getJSONObject(p);
                String productCode = cartObject.getString("product_code");
                String productName = cartObject.getString("product_ShortName");

                String productQty = cartObject.getString("product_qty");
                // Thousands separators are stripped before parsing, so "1,200" parses as 1200.0.
                if (productQty.contains(",")) {
                    productQty = productQty.replace(",", "");
                }

                Double quantity = Double.parseDouble(productQty);

                for (int pi = 0; pi < catalogProducts.size(); pi++) {
                    ProductItem catalogItem = catalogProducts.get(pi);

                    // A catalog entry matches when its description equals the cart product code
                    // and its category equals the short name; saved lines are checked only for
                    // reverse runs when billTo is "stock_deduct".
                    if (catalogItem.getDescription().equals(productCode) && catalogItem.getCategory().equals(productName)
                            && reverse && billTo.equals("stock_deduct")) {
                        for (int ic = 0; ic < lineItems.size(); ic++) {
                            Double itemQty = lineItems.get(ic).getDiscount();
                            if (catalogItem.getDescription().equals(lineItems.get(ic).getRemark())
                                    && catalogItem.getCategory().equals(lineItems.get(ic).getUnit())
                                    && !(quantity > itemQty) && quantity.equals(itemQty)) {
                                break;
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.d("stockMovementListSizeSS",""+items.size());
        return items;
    }

    /**
     * Returns one header row for the order: item count in size, initBaseNumber in packCount, the
     * current date-time in material and origin, the selected spinner entry's text in colour,
     * "Auto" in brand, the currency symbol in hsnCode and the total in model. Empty cart totals
     * become "0".
     */
    private ArrayList<ProductAttributes> buildProductRows(Integer initBaseNumber) {
        String cartItemCount;
        if (cartStore.getTotalComments().equals("")) {
            cartItemCount = "0";
        } else {
            cartItemCount = cartStore.getTotalComments();
        }
       String totalAmount;
        if (cartStore.getTotalAmount().equals("")) {
            totalAmount = "0";
        } else {
            totalAmount = cartStore.getTotalAmount();
        }
        ArrayList<ProductAttributes> rows = new ArrayList<>();
        ProductAttributes row1 = new ProductAttributes();
        row1.setSize(cartItemCount);
        row1.setPackCount(initBaseNumber);
        row1.setMaterial(amountFormatter.getCurrentDateTime());

        row1.setColour(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString());

        row1.setOrigin(amountFormatter.getCurrentDateTime());

        row1.setBrand("Auto");
        row1.setHsnCode(companySession.getUomStore().getCurrencySymbol());
        row1.setModel(totalAmount);
        rows.add(row1);
        return rows;
    }

    /**
     * Converts each cart JSON item into a LineItem tagged with initBaseNumber, which is stored in
     * the quantity slot. The real product quantity goes into the discount slot. A null or empty
     * cart gives an empty list.
     */
    private ArrayList<LineItem> buildSaleItems(Integer initBaseNumber, Boolean reverse) {
        ArrayList<LineItem> salesItems = new ArrayList<>();
        ArrayList<LineItem> soldProducts = new ArrayList<>();
        JSONArray cartArray = cartStore.loadCartItems();
        if(reverse){
            soldProducts = orderRepository.loadItemsById(initBaseNumber);
        }

        if (cartArray != null && cartArray.length() > 0) {
            try {
                Double total = 0.0;
                for (int c = 0; c < cartArray.length(); c++) {
                    LineItem saleItem = new LineItem();
                    JSONObject item = cartArray.getJSONObject(c);
                    String productName = item.getString("product_ShortName");
                    String productCode = item.getString("product_code");
                    String productGST = item.getString("product_amount");
                    Double productQty = Double.parseDouble(item.getString("product_qty"));
                    int productId;
                    // The product id comes from "product_id" when present, else from "web_id"; a
                    // missing "web_id" throws and is caught below.
                    if (item.has("product_id")) {
                        productId = item.getInt("product_id");
                    } else {
                        productId = item.getInt("web_id");
                    }
                    // An empty rate string becomes 0.0 instead of failing to parse.
                    Double productRate = item.getString("product_rate").equals("") ? 0.0D : Double.parseDouble(item.getString("product_rate"));
                    Double totalWeight = Double.parseDouble(item.getString("total_weight"));
                    Double totalVolume = Double.parseDouble(item.getString("total_volume"));
                    String subAmount = item.getString("unit_of_measurement");
                    String amount = item.getString("productDiscount");
                    String cgstAmount = item.getString("discountType");
                    saleItem.setCategory(productGST);
                    saleItem.setTitle(amount);
                    saleItem.setCode(cgstAmount);
                    saleItem.setQuantity(initBaseNumber);
                    saleItem.setUnit(productName);
                    saleItem.setPrice(productRate);
                    saleItem.setRemark(productCode);
                    saleItem.setDiscount(productQty);
                    saleItem.setRate(totalWeight);
                    saleItem.setWeight(totalVolume);
                    saleItem.setCount(productId);
                    saleItem.setLabel(subAmount);

                    // The line total follows the showQrCode setting; when it is off, 0.0 is
                    // stored.
                    if(settings.getShowQrCode()){
                        saleItem.setTotal(total);
                    }else{
                        saleItem.setTotal(0.0d);
                    }
                    salesItems.add(saleItem);
                }
            } catch (Exception e) {
               Log.d("JSONException",""+e);
            }
        }

        return salesItems;
    }

}
