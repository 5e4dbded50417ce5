/*
 * Drives a sales order form: it reads the launch arguments to decide between a new order and
 * editing an existing one, applies the chosen customer to the cart lines and addresses, builds tax
 * blocks for the order, and formats the whole order as plain text for sharing before saving it.
 * initView is the entry sequence: it loads the arguments, checks that products and customers
 * exist, prepares the product list and then assigns the order number. Cart contents come from
 * CartPreferences as a JSON array, while the static cartItems list of TextBlock entries carries
 * tax lines between loadTaxes, applyCustomer and shareOrder. formMode and isNewOrder, both set
 * from the arguments, decide the order number and whether saving goes through the update path.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.order.sales.repository.OrderRepository;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click and item-selection listener for its own views, and keeps the form state in
 * instance fields that the private methods fill in a fixed order, starting from initView.
 */
public class OrderFormFragment extends android.support.v4.app.i implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static String customerFilter = "";
    public static String customerEmail2 = "";
    /**
     * Taken from the bundle's order_id when editing; otherwise generateOrderId sets it to one more
     * than the latest stored record.
     */
    private Integer orderNumber;
    private String orderDate;
    private String billTo;
    /**
     * An empty string means no delivery date, and shareOrder then prints only the order date line.
     */
    private String deliveryDate = "";
    private String orderDateLimit;
    private String commType;
    /**
     * Either update, taken from the bundle flag, or empty. Together with isNewOrder it chooses the
     * update save path and stops generateOrderId from replacing the order number.
     */
    private String formMode = "";
    private ArrayList<Customer> customerFiltered;
    private ArrayList<Customer> billingAddresses;
    private String billingAddress, addressText, notes, orderNote, customerName, amountText, currencySymbol;
    private ArrayList<ReportRow> cartProductList;
    /**
     * Starts true, but loadArguments overwrites it from the bundle in update mode, where an absent
     * key reads as false.
     */
    private Boolean isNewOrder = true;
    private View rootView;
    private Bundle argumentBundle;
    /**
     * customerEmail is filled from the bundle key isProductBasedTax, and loadTaxes treats the
     * value 1 as choosing the per-line tax branch. minDeliveryDate is parsed as dd/MM/yyyy by
     * adjustDeliveryDate.
     */
    private String minDeliveryDate, customerEmail, billingAddressText;
    private LinearLayout deliveryDateLayout;
    private TextView deliveryDateView;
    private TextView orderDateView;
    private CustomerSearchableSpinner customerSpinner;
    private RecyclerView productRecyclerView;
    private OrderRepository orderRepository;
    private TextView grandTotalView;
    private TextView grandTotalView2;
    private TextView discountValueView;
    private ProductSyncManager productCart;
    private ArrayList<ProductRecord> cartProducts;
    private CartPreferences cartStore;
    private PrintSettings settings = null;
    private CustomerDetails customer = new CustomerDetails();
    /**
     * Each entry supplies a label through getPhone and an amount through getWebsite, and
     * shareOrder prints one line per entry in the totals block.
     */
    private ArrayList<ContactDetail> discountRates;

    public static TextView headerView;
    int selectedIndex;
    int itemCount;
    private EditText commentEdit;
    private AppUtils amountFormatter;
    private CustomerPresenter customerHelper;
    private Customer customerList;
    private CustomerDetails selectedCustomer;
    private ImageView logoView;
    private TextView grandTotalView1;
    private TextView balanceText;
    private Spinner discountSpinner1, discountSpinner2, taxSpinner;
    private NestedScrollView scrollView;
    /**
     * Shared across instances. applyCustomer replaces it with a new list when the customer has a
     * group name, loadTaxes appends to it, and shareOrder prints the entries whose seal is
     * total_tax_price.
     */
    public static ArrayList<TextBlock> cartItems;
    private TextView fabSaveLabel;
    private BluetoothAdapter bluetoothAdapter;
    public OutputStream outputStream = null;

    /**
     * Builds the plain-text order summary, then saves it through the update or dispatch path,
     * passing sendVia along. settings.refresh runs first so that every show flag read below
     * reflects the current print settings. The customer is read fresh from the spinner so the text
     * names whoever is selected now.
     */
    private void shareOrder(String sendVia) {
        settings.refresh();
        selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        String shareText = "";
        // The order number header is gated by getShowBalance, so with that flag off the text
        // starts at the date line.
        if (settings.getShowBalance()) {
            shareText = "#" + orderNumber + "\n";
        }
        if (!this.deliveryDate.equals("")) {
            shareText += this.getActivity().getString(R.string.order_date_collon) + " " + amountFormatter.toPlainDate(this.orderDate) + "\n" + this.getActivity().getString(R.string.delivery_date_collon) + " " + this.deliveryDate + "\n";
        } else {
            shareText += this.getActivity().getString(R.string.order_date_collon) + " " + amountFormatter.toPlainDate(this.orderDate) + "\n";
        }

        shareText += this.getActivity().getString(R.string.customer_field) + " " + selectedCustomer.getDisplayName();
        shareText = getItemKey(shareText, selectedCustomer);

        // Each cart entry is a JSON object with product_qty, product_ShortName, product_rate,
        // product_amount and, when the unit is shown, unit_of_measurement.
        JSONArray orderItems = cartStore.loadCartItems();
        if (orderItems.length() > 0) {
            shareText += "\n" + this.getActivity().getString(R.string.order_products);
            for (int i = 0; i < orderItems.length(); i++) {
                try {
                    JSONObject jsonObject = orderItems.getJSONObject(i);
                    String quantity = jsonObject.getString("product_qty");
                    String productShortName = jsonObject.getString("product_ShortName");
                    String unit = "";

                    // The unit is read only when getShowSignature is set. Otherwise it stays empty
                    // and the line keeps a blank where the unit would be.
                    if (settings.getShowSignature()) {
                        unit = jsonObject.getString("unit_of_measurement");
                    }
                    // An empty rate prints only the name and quantity, for example Soap-3 pcs.
                    if (jsonObject.getString("product_rate").equals("")) {
                        shareText += "\n" + productShortName + "-" + quantity + " " + unit + "\n";
                    } else {
                        String productRate = jsonObject.getString("product_rate");
                        String productAmount = jsonObject.getString("product_amount");
                        Double d = Double.parseDouble(productRate);
                        DecimalFormat df = new DecimalFormat("0.00");
                        String strd = df.format(d);
                        if (settings.isInlineRate()) {
                            shareText += "\n" + productShortName + "-" + quantity + " " + unit + "@" + strd + "=" + currencySymbol + productAmount + "\n";
                        } else {
                            shareText += "\n" + productShortName + "-" + quantity + " " + unit + "@" + strd + "\n";
                        }
                    }
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }
        if (settings.showTotals()) {
            String sub_total = cartStore.getTotalAmount();
            // The whole totals block is skipped when the stored subtotal is null, empty or exactly
            // 0. This includes the tax lines, the discount lines and the grand total.
            if (sub_total != null && !sub_total.equals("") && !sub_total.equals("0")) {
                String total_price;
                if (!amountFormatter.formatPrice(sub_total).equals("")) {
                    total_price = amountFormatter.formatPrice(sub_total);
                    shareText += "\n" + this.getActivity().getString(R.string.sub_total_share) + " " + (currencySymbol) + total_price;
                }
                if (cartStore.getTotalDiscount() != null && !cartStore.getTotalDiscount().equals("0") && !cartStore.getTotalDiscount().equals("")) {
                    shareText += "\nDiscount " + (currencySymbol) + cartStore.getTotalDiscount();
                }

                // Only tax blocks sealed total_tax_price are printed, with the title as the label
                // and the footnote as the amount.
                if (cartItems.size() != 0) {
                    for (int i = 0; i < cartItems.size(); i++) {
                        if (cartItems.get(i).getSeal().equals("total_tax_price")) {
                            shareText += "\n" + cartItems.get(i).getTitle() + ": " + (currencySymbol) + cartItems.get(i).getFootnote();
                        }
                    }
                }
                if (discountRates.size() != 0) {
                    for (int j = 0; j < discountRates.size(); j++) {
                        String dis = discountRates.get(j).getPhone();
                        String discountrat = discountRates.get(j).getWebsite();
                        shareText += "\n" + dis + ": " + (currencySymbol) + discountrat + "\n";
                    }
                }
                // The grand total is copied from the on-screen view rather than recomputed. The
                // currency symbol is stripped and added back, and nothing is printed when the view
                // text lacks the symbol.
                if (grandTotalView2.getText().toString().contains(currencySymbol)) {
                    String grandtotal = "".concat(grandTotalView2.getText().toString().replace(currencySymbol, ""));
                    shareText += "\n" + this.getActivity().getString(R.string.grand_amount_share) + " " + (currencySymbol) + grandtotal + "\n";
                }
            }
        }
        // Total quantity is printed independently of the totals block and is gated only by
        // showQuantity.
        if (settings.showQuantity()) {
            String total_qty = cartStore.getTotalQuantity();
            if (total_qty != null && !total_qty.equals("")) {
                shareText += "\n" + this.getActivity().getString(R.string.total_qty) + " " + total_qty;
            }
        }
        if (!commentEdit.getText().toString().equals("")) {
            String commentText = commentEdit.getText().toString().trim();
            shareText += "\n" + this.getActivity().getString(R.string.comment) + " " + commentText;
        } else {
            Log.d("TotalWeight", "" + settings.getCurrencySymbol());
        }
        // Only an existing order opened in update mode is saved remotely as an update. A new
        // order, in either mode, goes to saveOrderDispatch.
        if (formMode.equals("update") && !isNewOrder) {
            saveOrderRemote(shareText, "update", sendVia);
        } else {
            saveOrderDispatch(shareText, sendVia);
        }
    }

    /**
     * Calls the no-argument loadAddresses first, then appends the billing line from
     * billingAddressText and the shipping line from customerName. A value that is blank after
     * trimming adds nothing, so with both blank shareText is returned unchanged.
     */
    private String appendAddresses(String shareText) {

        loadAddresses();
        if (!billingAddressText.trim().equals("")) {
            shareText += "\n" + this.getActivity().getString(R.string.billing_address_order_detail) + " " + billingAddressText;
        }
        if (!customerName.trim().equals("")) {
            shareText += "\n" + this.getActivity().getString(R.string.shipping_address_order_detail) + " " + customerName;
        }
        return shareText;
    }


    /*
     * Applies the customer selected in the spinner to the cart lines
     * and collects the customer's billing and shipping addresses.
     */
    private void applyCustomer() {
        // Nothing is applied, including the tax update at the end, until the spinner exists.
        if (customerSpinner != null) {
            // A String item is passed to applyTierRates instead of being treated as a customer. In
            // that case customer keeps whatever selectedCustomer held from an earlier selection.
            if (customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof String) {
                applyTierRates((String) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()));
                customer = this.selectedCustomer;
            } else {
                this.selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                customer = this.selectedCustomer;
                // When a group name is set, the cart lines are rebuilt from cartProducts,
                // cartItems is replaced by a new empty list, and every product is re-added through
                // addProductToCart.
                if (this.selectedCustomer.getGroupName() != null) {
                    cartItems = new ArrayList<>();
                    this.cartProductList = buildCartLines(cartProducts);
                    for (int i = 0; i < cartProducts.size(); i++) {
                        cartProducts.get(i).getReference();
                        cartProducts.get(i).getDescription();

                        addProductToCart(cartProducts.get(i));
                    }
                } else {
                    // Without a group, each product is matched against the stored cart by short
                    // name and product code, both compared ignoring case. The first match copies
                    // the stored quantity into volume when it is non-empty and not 0, copies the
                    // product weight into margin, and updates the cart line. Scanning then stops
                    // for that product.
                    this.cartProductList = buildCartLines(cartProducts);
                    for (int i = 0; i < cartProducts.size(); i++) {
                        String product = cartProducts.get(i).getDescription();
                        String product_code = cartProducts.get(i).getReference();
                        JSONArray orderItems = cartStore.loadCartItems();
                        for (int j = 0; j < orderItems.length(); j++) {
                            try {
                                JSONObject jsonObject = orderItems.getJSONObject(j);
                                String product_ShortName = jsonObject.getString("product_ShortName");
                                String qty = jsonObject.getString("product_qty");
                                String product_code1 = jsonObject.getString("product_code");
                                String productRate = String.valueOf(cartProducts.get(i).getWeight());
                                Float rate = cartProducts.get(i).getWeight();
                                Log.d("productRate", "tier" + productRate);
                                if (product.equalsIgnoreCase(product_ShortName) && product_code.equalsIgnoreCase(product_code1)) {
                                    if (qty != null && !qty.equals("") && !qty.equals("0")) {
                                        cartProducts.get(i).setVolume(Float.parseFloat(qty));
                                    }
                                    if (productRate != null && !productRate.equals("")) {
                                        cartProducts.get(i).setMargin(Float.valueOf(productRate));
                                    }
                                    updateCartItems(cartProductList, product_ShortName, qty, productRate, rate);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            /*
             * Below code is used for checking the selected
             * customers address type.
             */
            ArrayList<Customer> addresses = this.selectedCustomer.getAddresses();
            customerList = new Customer();
            // customerFiltered and billingAddresses are recreated on every match, so each ends up
            // holding only the last matching address. A billingShippingSame entry counts as both,
            // and when nothing matches both lists keep their earlier contents.
            if (addresses != null && addresses.size() > 0) {
                for (int i = 0; i < addresses.size(); i++) {
                    String addressType = addresses.get(i).getAddressType();
                    if (addressType.equals("shipping") || addressType.equals("billingShippingSame")) {
                        customerFiltered = new ArrayList<>();
                        customerList = addresses.get(i);
                        customerFiltered.add(customerList);
                    }
                    if (addressType.equals("billing") || addressType.equals("billingShippingSame")) {
                        billingAddresses = new ArrayList<>();
                        Customer customer = new Customer();
                        customer = addresses.get(i);
                        billingAddresses.add(customer);
                    }
                }
            }
            // Tax items are recomputed from the rebuilt cart lines only after the customer and its
            // addresses have been applied.
            applyTaxItems(cartProductList);
        }
    }

    /**
     * this function is used for loading bundle data
     */
    private void loadArguments() {
        // Nothing is read when there are no arguments or no flag key. Any flag other than update
        // clears formMode and resets the form through resetForm3.
        if (this.getArguments() != null) {
            argumentBundle = this.getArguments();
            if (this.getArguments().containsKey("flag")) {
                Log.d("", "getBundleData: ");
                formMode = this.getArguments().getString("flag");
                if (formMode != null && formMode.equals("update")) {

                    // getString returns null and getInt returns 0 for absent keys, so an edit
                    // launched without these keys leaves null fields and order number 0.
                    billTo = argumentBundle.getString("order_stock_status");
                    commType = argumentBundle.getString("comm_type");
                    isNewOrder = argumentBundle.getBoolean("isNewOrder");
                    orderDateLimit = argumentBundle.getString("order_id_series");
                    orderNumber = argumentBundle.getInt("order_id");
                    orderDate = argumentBundle.getString("order_date");
                    customerEmail = argumentBundle.getString("isProductBasedTax");
                    orderNote = argumentBundle.getString("note");
                    currencySymbol = argumentBundle.getString("currency_symbol");

                    String partyName = argumentBundle.getString("order_party_name");
                    int partyId = argumentBundle.getInt("customer_association_id");

                    // formMode is already update here, so only isNewOrder picks the branch. An
                    // existing order shows its stored dates converted by toDisplayDate, while a
                    // new one gets setDefaultDate.
                    if (formMode.equals("update") && !isNewOrder) {
                        this.orderDate = amountFormatter.toDisplayDate(this.orderDate);
                        orderDateView.setText(orderDate);
                        deliveryDate = argumentBundle.getString("order_delivery_date");
                        // The delivery row becomes visible only for a non-empty stored delivery
                        // date, and that date is then held no earlier than minDeliveryDate.
                        if (deliveryDate != null && !deliveryDate.equals("")) {
                            deliveryDateView.setText(deliveryDate);
                            deliveryDateLayout.setVisibility(View.VISIBLE);
                            adjustDeliveryDate();
                        }

                    } else {
                        this.setDefaultDate();
                    }

                    // An existing order keeps its customer fixed by disabling the spinner, and the
                    // save button is relabelled as update.
                    if (!isNewOrder) {
                        customerSpinner.setEnabled(false);
                        fabSaveLabel.setText(getActivity().getString(R.string.update_));
                    }
                    // The party name and association id from the bundle are added to the spinner
                    // before the saved text and amount values are read.
                    addCustomerToSpinner(partyName, partyId);
                    loadTextValues();
                } else {
                    this.formMode = "";
                    resetForm3();
                }
            }
        }
    }

    /**
     * Looks up the addresses for key and keeps one billing and one shipping record. Later entries
     * of the same type replace earlier ones, billingShippingSame fills both, and other types are
     * ignored. setAddresses runs only when at least one address was found, so an empty or null key
     * leaves addressText and billingAddress as empty strings.
     */
    private void loadAddresses(String key) {
        Customer billingCustomer = new Customer();
        Customer shippingCustomer = new Customer();
        addressText = "";
        billingAddress = "";
        ArrayList<Customer> addresses = new ArrayList<>();

        if (key != null && !key.equals("")) {
            addresses = customerHelper.findCustomerAddresses(key);
        }
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                String addressType = addresses.get(i).getAddressType();
                switch (addressType) {
                    case "billing":
                        billingCustomer = addresses.get(i);
                        break;
                    case "shipping":
                        shippingCustomer = addresses.get(i);
                        break;
                    case "billingShippingSame":
                        shippingCustomer = addresses.get(i);
                        billingCustomer = addresses.get(i);
                        break;
                }
            }
            setAddresses(billingCustomer, shippingCustomer);
        }
    }

    /**
     * Moves the delivery date up to the minimum delivery date when it is earlier.
     */
    private void adjustDeliveryDate() {
        try {
            // Both dates are parsed as dd/MM/yyyy. A delivery date two days before the minimum is
            // replaced by the minimum, while an equal or later one is kept. An unparsable date
            // leaves deliveryDate unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            if (sdf.parse(deliveryDate).before(sdf.parse(minDeliveryDate))) {
                this.deliveryDate = this.minDeliveryDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the default adapter and, when it is present but disabled, asks for it to be enabled
     * with request code 0. The paired devices are then collected into a local list. Any exception
     * raised along the way, including while reading the paired devices, is caught and printed.
     */
    private void connectBluetooth(String address) {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_SHORT).show();
            } else if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            ArrayList list = new ArrayList();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice bt : pairedDevices) {
                    list.add(bt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds TextBlock tax entries for the current order, then refreshes the tax details and
     * totals. When customerEmail is 1, each non-discount batch is merged with the first item that
     * loadItemsBetween returns for its remarks and tax-type suffix, and the result is appended to
     * cartItems.
     */
    private void loadTaxes() {

        ArrayList<BusinessProfile> taxTotals = orderRepository.loadSummaries(orderNumber);
        ArrayList<TaxLine> taxEntries = orderRepository.loadBatches(orderNumber);
        if (customerEmail.equals("1")) {
            for (int i = 0; i < taxEntries.size(); i++) {
                // The tax type is cut after its first colon, so a type of the form X:Y gives the
                // suffix Y. With no colon, indexOf returns -1 and the whole string is kept.
                int pos = taxEntries.get(i).getTaxType().indexOf(":");
                String model = taxEntries.get(i).getTaxType();
                String ty = model.substring(pos + 1, model.length());
                TextBlock textBlocks = new TextBlock();
                if (!taxEntries.get(i).getTaxType().contains("Discount")) {

                    ArrayList<TextBlock> item = orderRepository.loadItemsBetween(taxEntries.get(i).getRemarks(), ty);
                    textBlocks.setReference(taxEntries.get(i).getCessText());
                    textBlocks.setDetail(taxEntries.get(i).getIgstText());
                    textBlocks.setPrefix(item.get(0).getPrefix());
                    textBlocks.setCaption(item.get(0).getCaption());
                    textBlocks.setLegend(taxEntries.get(i).getRemarks());
                    textBlocks.setHeader(item.get(0).getHeader());
                    textBlocks.setSummary(item.get(0).getSummary());
                    textBlocks.setSuffix(item.get(0).getSuffix());
                    textBlocks.setFooter(item.get(0).getFooter());
                    textBlocks.setSignature(item.get(0).getSignature());
                    textBlocks.setStamp(item.get(0).getStamp());
                    textBlocks.setTitle(item.get(0).getTitle());
                    textBlocks.setSubtitle(item.get(0).getSubtitle());
                    textBlocks.setNarrative(taxEntries.get(i).getSgstText());

                    cartItems.add(textBlocks);
                }
            }
        } else {
            // In the other branch only summary rows whose gstin contains TAX are considered. Each
            // gives a block titled with the text after its colon, with pan as the subtitle, state
            // as the footnote and the seal total_tax_price.
            if (taxTotals.size() > 0) {
                Boolean firstTax = false;
                for (int i = 0; i < taxTotals.size(); i++) {
                    if (taxTotals.get(i).getGstin().contains("TAX")) {
                        int pos = taxTotals.get(i).getGstin().indexOf(":");
                        String model = taxTotals.get(i).getGstin();
                        String ty = model.substring(pos + 1, model.length());
                        TextBlock textBlocks = new TextBlock();
                        textBlocks.setTitle(ty);
                        textBlocks.setSubtitle(taxTotals.get(i).getPan());
                        textBlocks.setFootnote(taxTotals.get(i).getState());
                        textBlocks.setSeal("total_tax_price");
                        textBlocks.setCaption("");
                        textBlocks.setLegend("");
                        textBlocks.setHeader("");
                        textBlocks.setFooter("");
                        textBlocks.setSummary("");
                        textBlocks.setSuffix("");
                        textBlocks.setPrefix("");
                        textBlocks.setDetail("");
                        firstTax = true;
                    }
                }
            }
        }
        // Details and totals are refreshed with argument 0 whichever branch ran, even when there
        // are no tax rows.
        refreshTaxDetails();
        refreshTotals(0);
    }

    /**
     * this function is used for creating order id for form
     */
    private void generateOrderId() {
        // The latest record's getDueDays value plus one becomes the order number, so 41 gives 42,
        // and a null value leaves the default of 1.
        InvoiceDetails orderDetails = orderRepository.findLatestRecord();
        Integer orderId = 1;

        if (orderDetails.getDueDays() != null) {
            // When that value exists, an existing order in update mode returns before assigning,
            // so it keeps the order_id read from the bundle.
            if (formMode.equals("update") && !isNewOrder) {
                return;
            }
            orderId = orderDetails.getDueDays() + 1;
        }
        this.orderNumber = orderId;
    }

    /**
     * argumentBundle must already be set by loadArguments, which calls this only in update mode.
     */
    private void loadTextValues() {
        notes = argumentBundle.getString("txt_value");
        amountText = argumentBundle.getString("txt_amt");
    }

    /**
     * this function is used for resetting form.
     */
    private void resetForm3() {
        // Customer choice is re-enabled, and the first discount spinner and the customer spinner
        // move back to their first entries.
        customerSpinner.setEnabled(true);
        discountSpinner1.setSelection(0);
        customerSpinner.setSelection(0);

    }

    /**
     * Arguments are loaded first because generateOrderId, called last, depends on the formMode and
     * isNewOrder values they set.
     */
    private void initView() {
        Boolean calculateTax = false;
        loadArguments();
        productCart.setStartRow(1);
        customerHelper.setCustomerId(1);
        // With no products, setViewsVisibility gets an empty text with GONE then VISIBLE, and
        // balanceText shows the note. With products but no customers it gets the party-name note
        // instead. Only when both exist are the visibilities swapped and the product list prepared
        // through initTaxProducts.
        if (productCart.getProductCount() == 0) {
            setViewsVisibility("", View.GONE, View.VISIBLE);
            balanceText.setText(getActivity().getString(R.string.note));
        } else {
            if (customerHelper.countCustomersById() == 0) {
                setViewsVisibility(getActivity().getString(R.string.note_party_name), View.GONE, View.VISIBLE);
            } else {
                setViewsVisibility("", View.VISIBLE, View.GONE);
                productRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean f() {
                        return false;
                    }
                });
                initTaxProducts();
            }
        }
        generateOrderId();
    }

}
