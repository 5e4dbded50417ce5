/*
 * Builds the two dialogs of an order form: a read-only preview of the order, and a full-screen
 * product picker that lays the current cart's quantities and prices over the product list. The
 * cart is kept as JSON in CartPreferences. Before the picker opens, saveCart copies the live cart
 * into a temporary store, and the picker's close button calls restoreCart to copy it back, so
 * edits made in the dialog are dropped. The preview and share text read fields that must be set
 * first: the selected customer, orderNumber, orderDate, deliveryDate, settings and the three row
 * lists. Public static fields such as headerView and cartItems are visible to other classes.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.order.adapter.CartProductAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.OrderTaxPreviewAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.OrderTotalPreviewAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.ProductDialogAdapter;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment implements the click and spinner-selection listener interfaces, so it can be
 * registered as its own listener for those events.
 */
public class OrderFormFragment extends android.support.v4.app.i implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {


    private TextView grandTotalView, lblSelectState;
    int itemCount, selectedIndex;
    /**
     * Product rows for the preview dialog; an empty list hides the product header, its divider and
     * the list.
     */
    private ArrayList<ReportRow> productContacts;
    private RelativeLayout previewRow, sendSMSLayout, addProductLayout;
    private Dialog addProductDialog;
    /**
     * Holds both the live cart (loadCartItems, addCartItem, clearCartItems) and a saved copy
     * (addTempCartItem, clearTempCartItems, and getCartItems, which restoreCart reads as that
     * copy).
     */
    private CartPreferences cartStore;
    /**
     * Recreated each time the picker opens; the search listener looks up this field when it runs,
     * so it always filters the newest adapter.
     */
    private CartProductAdapter cartAdapter2;
    /**
     * Replaced with the lists returned by productCart.loadPagedProducts whenever the picker opens.
     */
    private ArrayList<ProductRecord> cartProducts;
    private ArrayList<ProductItem> catalogProducts;
    /**
     * Order total rows shown at the bottom of the preview; must be non-null because the preview
     * calls size on it.
     */
    private ArrayList<ContactDetail> discountRates;
    public static String customerFilter = "", customerEmail2 = "";
    /**
     * Set up with the form mode, order number and new-order flag just before each product load.
     */
    private ProductSyncManager productCart;
    /**
     * customerCode is shown once as a toast by showPendingToast and then cleared; orderDate is
     * formatted with toPlainDate in the share text.
     */
    private String customerCode, orderDateLimit, orderDate;
    /**
     * deliveryDate must never be null, because buildShareText calls equals on it; the empty string
     * means "no delivery date" and leaves that line out. formMode "update" restores the remark
     * text when the picker opens.
     */
    private String currencySymbol, discountValue = "", discountText = "",
            remarkText, formMode = "", deliveryDate = "";
    private CustomerSearchableSpinner customerSpinner;

    /**
     * Reassigned to the picker's "no product" text view each time showAddProductDialog runs, so it
     * always points at the most recently opened dialog.
     */
    public static TextView headerView;
    public OutputStream outputStream = null;
    /**
     * When null, buildShareText leaves out the order-number and order-date lines.
     */
    private Integer orderNumber;
    private EditText commentEdit;
    private ImageView logoView;
    /**
     * Passed to productCart.setIncludeHidden before the product list is loaded.
     */
    private Boolean isNewOrder = true;

    private AppUtils amountFormatter;
    /**
     * Must be set before buildShareText runs, which calls getShowBalance on it without a null
     * check.
     */
    private PrintSettings settings = null;
    private NestedScrollView scrollView;

    private Spinner taxSpinner;
    /**
     * Tax rows for the preview. An empty list hides the tax section and takes the
     * updateTaxVisibility2 path.
     */
    public static ArrayList<TextBlock> cartItems;

    /**
     * Builds a new preview dialog on every call, so the row containers start empty and the addView
     * loops below never pile rows onto an earlier preview. The dialog is not cancelable, so only
     * the close icon or the close button dismisses it, and both also call hideFabMenu.
     */
    private void showPreviewDialog()
    {
        // Built before any view is inflated; its content depends on the customer spinner's current
        // selection.
        String shareText = buildShareText();

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preview_layout);
        // Width fills the screen and height wraps the content; this must follow setContentView so
        // it applies to the inflated layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView shareTextView = (TextView) dialog.findViewById(R.id.preview_text_data);
        LinearLayout productListLayout = (LinearLayout) dialog.findViewById(R.id.product_listview);
        TextView productTextView = (TextView) dialog.findViewById(R.id.product_header);
        TextView totalAmountValue = (TextView) dialog.findViewById(R.id.total_amount_value);
        TextView totalQtyValue = (TextView) dialog.findViewById(R.id.total_qty_value);
        TextView totalWeightValue = (TextView) dialog.findViewById(R.id.total_weight_value);
        TextView totalVolumeValue = (TextView) dialog.findViewById(R.id.total_volume_value);
        TextView remarkValue = (TextView) dialog.findViewById(R.id.order_comment_value);
        // The local remarkText, discountText and discountValue are TextViews that shadow the
        // String fields of the same names, so the update calls below receive views, not the stored
        // strings.
        TextView remarkText = (TextView) dialog.findViewById(R.id.text3);
        TextView subTotalText = (TextView) dialog.findViewById(R.id.text);
        TextView Qty = (TextView) dialog.findViewById(R.id.text1);
        TextView Weight = (TextView) dialog.findViewById(R.id.text2);
        TextView Litre = (TextView) dialog.findViewById(R.id.text4);

        TextView GstText = (TextView) dialog.findViewById(R.id.tax_head);
        TextView GstValue = (TextView) dialog.findViewById(R.id.tax_value);
        TextView GstCalc = (TextView) dialog.findViewById(R.id.equal1);

        TextView GrandTotalText = (TextView) dialog.findViewById(R.id.grand_total_head);
        TextView GrandTotalCalc = (TextView) dialog.findViewById(R.id.grand_total_equal);
        TextView GrandTotalValue = (TextView) dialog.findViewById(R.id.grand_total);

        View view4 = (View) dialog.findViewById(R.id.horz_line4);
        View view3 = (View) dialog.findViewById(R.id.horz_line3);
        View view1 = (View) dialog.findViewById(R.id.line1_divider);

        TextView shippingText = (TextView) dialog.findViewById(R.id.shipping_head);
        TextView shippingValue = (TextView) dialog.findViewById(R.id.shipping_value);
        TextView shippingCalc = (TextView) dialog.findViewById(R.id.equal_shipping);

        TextView discountText = (TextView) dialog.findViewById(R.id.discount_head);
        TextView discountValue = (TextView) dialog.findViewById(R.id.discount_value);
        TextView discountCalc = (TextView) dialog.findViewById(R.id.equal_discount);
        LinearLayout amountLayout = (LinearLayout) dialog.findViewById(R.id.amount_layout);
        LinearLayout qtyLayout     = (LinearLayout) dialog.findViewById(R.id.Qty_layout);
        LinearLayout weightLayout  = (LinearLayout) dialog.findViewById(R.id.total_weight);
        LinearLayout litreLayout   = (LinearLayout) dialog.findViewById(R.id.total_volume);
        RelativeLayout remarkLayout= (RelativeLayout) dialog.findViewById(R.id.order_Comment_layout);
        LinearLayout grandTotalLayout = (LinearLayout) dialog.findViewById(R.id.tax_grandTotal_amount);
        LinearLayout gstLayout = (LinearLayout) dialog.findViewById(R.id.tax_layout);
        LinearLayout discountLayout = (LinearLayout) dialog.findViewById(R.id.discount_layout);

        LinearLayout orderTotalTax_preview = (LinearLayout) dialog.findViewById(R.id.orderTotalTax_preview);
        Button Cancel = (Button)dialog.findViewById(R.id.btn_close);
        ImageView btnClose_std = (ImageView) dialog.findViewById(R.id.btnClose_std);
        LinearLayout orderTotalDetail_preview = (LinearLayout) dialog.findViewById(R.id.orderTotalDetail_preview);

        btnClose_std.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                hideFabMenu();
            }
        });

        // Despite its name, view holds the number of product rows.
        int view = productContacts.size();
        if (view == 0) {
            productTextView.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            productListLayout.setVisibility(View.GONE);
        }
        else {
            productTextView.setVisibility(View.VISIBLE);
            productListLayout.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);

            ProductDialogAdapter dialogAdapter = new ProductDialogAdapter(
                    getActivity(),
                    R.layout.dialog_adapter_product,
                    productContacts,
                    false,
                    currencySymbol);

            // Rows are inflated straight into a LinearLayout instead of a list view, so every row
            // is created at once. Passing null as the recycled view makes the adapter build a new
            // row each time.
            for (int i = 0; i < dialogAdapter.getCount(); i++) {
                productListLayout.addView(dialogAdapter.getView(i, null, productListLayout));
            }
        }

        // cartItems is dereferenced here, so it has to be non-null before the preview opens.
        int cartSize = cartItems.size();
        if (cartSize == 0) {
            orderTotalTax_preview.setVisibility(View.GONE);
        }
        else {
            orderTotalTax_preview.setVisibility(View.VISIBLE);
            OrderTaxPreviewAdapter taxAdapter = new OrderTaxPreviewAdapter(getActivity(),
                    R.layout.order_tax_preview,
                    cartItems,
                    currencySymbol);
            for (int i = 0; i < taxAdapter.getCount(); i++) {
                orderTotalTax_preview.addView(taxAdapter.getView(i, null, orderTotalTax_preview));
            }
        }

        int orderTotalSize = discountRates.size();
        if (orderTotalSize == 0) {
            orderTotalDetail_preview.setVisibility(View.GONE);
        }
        else {
            orderTotalDetail_preview.setVisibility(View.VISIBLE);
            OrderTotalPreviewAdapter orderTotalAdapter = new OrderTotalPreviewAdapter(getActivity(),
                    R.layout.order_total_preview,
                    discountRates,
                    currencySymbol);
            // Same pattern as the product and tax rows: one inflated view per adapter position,
            // appended in order.
            for (int i = 0; i < orderTotalAdapter.getCount(); i++) {
                orderTotalDetail_preview.addView(orderTotalAdapter.getView(i, null, orderTotalDetail_preview));
            }
        }
        shareTextView.setText(shareText);

        // Each update call receives the value view, label, container and divider it manages; view1
        // is passed to several of them.
        updateRemarkView(remarkValue, remarkText, remarkLayout, view3);
        updateTotalQtyVisibility(totalQtyValue, Qty, qtyLayout, view1);
        updateLitreVisibility(totalVolumeValue, Litre, litreLayout, view1);
        updateSubTotal(totalAmountValue, subTotalText, amountLayout, view1);
        // updateTaxVisibility2 runs only when the tax list is empty; a non-empty list is shown
        // through orderTotalTax_preview instead.
        if(cartItems!=null) {
            if (cartItems.size() == 0) {
                updateTaxVisibility2(GstText, GstValue, view1, GstCalc);
            }
        }
        updateTaxVisibility(GrandTotalText, GrandTotalValue, view4, GrandTotalCalc);
        updateTotal(discountText, discountValue, discountCalc);

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                hideFabMenu();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds the order header text from the selected customer and order fields. With a real
     * customer and orderNumber 12 it gives "#12", a newline, the order-date label and formatted
     * date, an optional delivery line, then the customer label and name, and that text is passed
     * to getItemKey. Without a customer it gives, for example, "\n#7\n<order date label> <date>\n"
     * plus a delivery line. The result is the empty string when there is no customer, no order
     * number and no delivery date.
     */
    private String buildShareText()
    {
        String shareText = "";

        // orderDateLimit is a String, so + joins it with orderNumber as text.
        Log.d("aa_orderId_series", "aa_orderId_No"+ String.valueOf(orderDateLimit + orderNumber));
        // Assumes the spinner has a selected item that is a CustomerDetails; getName is called on
        // it right away.
        CustomerDetails selectedCustomers = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        Log.d("FSO",  "aa_sharetext "    + shareText);

        // a real customer is selected, not the spinner hint
        if (selectedCustomers.getName() != null
                && !(selectedCustomers.getName()).equals(getActivity()
                .getString(R.string.hint_customer_spinner))) {
            if (orderNumber != null) {
                StringBuilder builder = new StringBuilder();

                // Both branches of the getShowBalance test append identical text, so the setting
                // does not change the header when a customer is selected.
                if (settings.getShowBalance())
                {
                    if (deliveryDate.equals("")) {
                        builder.append(shareText).append("#").append(orderNumber)
                                .append("\n").append(getActivity().getString(R.string.order_date_collon))
                                .append(" ").append(amountFormatter.toPlainDate(orderDate));
                    }
                    else
                    {
                        builder.append(shareText).append("#").append(orderNumber)
                                .append("\n").append(getActivity().getString(R.string.order_date_collon))
                                .append(" ").append(amountFormatter.toPlainDate(orderDate))
                                .append("\n").append(getActivity().getString(R.string.delivery_date_collon))
                                .append(" ").append(deliveryDate);
                    }
                }
                else
                {
                    if (deliveryDate.equals("")) {
                        builder.append(shareText).append("#").append(orderNumber)
                                .append("\n").append(getActivity().getString(R.string.order_date_collon))
                                .append(" ").append(amountFormatter.toPlainDate(orderDate));
                    }
                    else
                    {
                        builder.append(shareText).append("#").append(orderNumber)
                                .append("\n").append(getActivity().getString(R.string.order_date_collon))
                                .append(" ").append(amountFormatter.toPlainDate(orderDate))
                                .append("\n").append(getActivity().getString(R.string.delivery_date_collon))
                                .append(" ").append(deliveryDate);
                    }
                }

                // The customer line is added only when orderNumber is set, because it is inside
                // this block.
                builder.append("\n").append(getActivity().getString(R.string.customer_field)).append(" ").append(selectedCustomers.getName());
                shareText = builder.toString();
            }
            // getItemKey runs even when orderNumber is null, and then receives the empty string.
            shareText = getItemKey(shareText, selectedCustomers);
        }
        else
        {
            if (orderNumber != null) {
                StringBuilder builder = new StringBuilder();
                // The order number is left out only when orderDateLimit is non-empty and
                // getShowBalance is false; in every other case "\n#<orderNumber>" is written.
                if (orderDateLimit != null && !orderDateLimit.equals(""))
                {
                    if (settings.getShowBalance())
                    {
                        builder.append(shareText).append("\n").append("#").append(orderNumber);
                    }
                    else
                    {
                        builder.append(shareText);
                    }
                }
                else
                {
                    if (settings.getShowBalance())
                    {
                        builder.append(shareText).append("\n").append("#").append(orderNumber);
                    }
                    else
                    {
                        builder.append(shareText).append("\n").append("#").append(orderNumber);
                    }
                }

                builder.append("\n").append(getActivity().getString(R.string.order_date_collon))
                        .append(" ").append(amountFormatter.toPlainDate(orderDate)).append("\n");
                shareText = builder.toString();
            }

            // In the no-customer case the delivery line is appended even when orderNumber is null,
            // so the text can hold only the delivery date.
            if (!deliveryDate.equals("")) {
                StringBuilder builder = new StringBuilder();
                builder.append(shareText).append(getActivity().getString(R.string.delivery_date_collon)).append(" ").append(deliveryDate).append("\n");
                shareText = builder.toString();
            }
        }

        return shareText;
    }

    /**
     * Returns false as soon as any live cart item has an empty product_rate or one that parses to
     * zero, and true for an empty cart. For rates "12.5" and "0.00", the second parses to 0.0 and
     * the loop stops with false. A JSONException ends the scan and keeps the result reached so
     * far.
     */
    private Boolean allRatesValid() {
        Boolean ratesValid = true;
        JSONArray jsonProducts = cartStore.loadCartItems();
        try {
            if (jsonProducts.length() > 0) {
                for (int i = 0; i < jsonProducts.length(); i++) {
                    JSONObject productData = jsonProducts.getJSONObject(i);
                    // get returns an Object, so a numeric rate never equals "" and goes on to the
                    // parse below.
                    if (productData.get("product_rate").equals("")) {
                        ratesValid = false;
                        break;
                    }
                    String rate = String.valueOf(productData.get("product_rate"));
                    Log.d("", "rate: " + rate);
                    // trim lets values padded with spaces parse; comparing the parsed Double with
                    // 0 unboxes it, so "0", "0.0" and "0.00" all fail the check.
                    if (Double.valueOf(rate.trim()) == 0) {
                        ratesValid = false;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ratesValid;
    }


    /**
     * Opens the full-screen product picker. Calling saveCart first snapshots the live cart, so the
     * close button can put it back with restoreCart. After loading products, each listed product
     * that matches a cart line (same description and code, ignoring case) gets the cart quantity
     * and a customer-specific price applied before the adapter is built.
     */
    private void showAddProductDialog() {
        Boolean flag = false;
        saveCart();
        addProductDialog = new Dialog(getActivity());
        addProductDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addProductDialog.setContentView(R.layout.dialog_add_product);
        addProductDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView btnClose_dialog = (ImageView) addProductDialog.findViewById(R.id.close_dialog);
        Button submitButton = (Button) addProductDialog.findViewById(R.id.btn_submit);
        Button btnClose = (Button) addProductDialog.findViewById(R.id.btn_close);
        ImageView barcodeScanner = (ImageView) addProductDialog.findViewById(R.id.barcode_scanner);

        RecyclerView mRecyclerView = (RecyclerView) addProductDialog.findViewById(R.id.add_products);
        // Every opening rebinds the static headerView to this dialog's view.
        headerView = (TextView) addProductDialog.findViewById(R.id.no_product_available);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean f() {
                return true;
            }
        });

        android.support.v4.g.j<ArrayList<ProductRecord>, ArrayList<ProductItem>> products = new
                android.support.v4.g.j<>(cartProducts, catalogProducts);

        productCart.setQuery(formMode);
        productCart.setSheetId(orderNumber);
        productCart.setIncludeHidden(isNewOrder);
        productCart.setImportFlag(false);

        // The lists built just above are replaced by what loadPagedProducts returns; its a and b
        // results become cartProducts and catalogProducts.
        products = productCart.loadPagedProducts("", "from tax order", "forDialog");

        cartProducts = products.a;
        catalogProducts = products.b;

        // The cart is read again for each product in the inner loop, and the inner scan stops at
        // the first cart line whose name and code match.
        if (cartStore.loadCartItems().length() > 0) {
            CustomerDetails selectedCustomers = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            selectedCustomers.getName();
            for (int i = 0; i < cartProducts.size(); i++) {
                String productName = cartProducts.get(i).getDescription();
                String productCode = cartProducts.get(i).getReference();
                JSONArray cartItems = cartStore.loadCartItems();
                for (int j = 0; j < cartItems.length(); j++) {
                    try {
                        JSONObject productData = cartItems.getJSONObject(j);
                        String name = productData.getString("product_ShortName");
                        String qty = productData.getString("product_qty");
                        String code = productData.getString("product_code");
                        if (productName.equalsIgnoreCase(name) && productCode.equalsIgnoreCase(code)) {
                            // selectedCustomers.getId() goes through Integer.valueOf; a
                            // non-numeric id throws, the catch below prints it, and that cart line
                            // is skipped.
                            String ylwPrice = productCart.buildProductKey(selectedCustomers.getCode(), qty, code, String.valueOf(
                                    cartProducts.get(i).getWeight()), Integer.valueOf(selectedCustomers.getId()));


                            // The cart quantity is stored with setVolume. Empty or "0" quantities
                            // leave the volume unchanged; for example "3" becomes 3.0f.
                            if (!(qty == null || qty.equals("") || qty.equals("0"))) {
                                cartProducts.get(i).setVolume(Float.parseFloat(qty));
                            }
                            // When buildProductKey returns a value it is parsed as a float into
                            // margin and must be numeric; otherwise the ternary leaves margin
                            // unchanged, since it picks weight only when weight already equals
                            // margin.
                            if (ylwPrice != null) {
                                cartProducts.get(i).setMargin(Float.valueOf(ylwPrice));
                            } else {
                                cartProducts.get(i).setMargin(cartProducts.get(i).getWeight().equals(cartProducts.get(i).getMargin()) ? cartProducts.get(i).getWeight() : cartProducts.get(i).getMargin());
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // In update mode the stored remark is put back into the comment field.
        if((formMode.equals("update"))) {
            commentEdit.setText(remarkText);
        }
        final SearchView searchView = (SearchView) addProductDialog.findViewById(R.id.search_product);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Looks up the platform's search_plate view by resource name; when found, its background
        // is made transparent, and when not found the step is skipped.
        View view = searchView.findViewById( searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null));
        if( view != null) {
            view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setIconifiedByDefault(false);
        // The a override clears focus and the b override passes the typed text to
        // cartAdapter2.filter; both return false.
        searchView.setOnQueryTextListener(new SearchView.c() {
            @Override
            public boolean a(String query) {
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean b(String newText) {
                cartAdapter2.filter(newText);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.b_2() {
            @Override
            public boolean a() {
                searchView.clearFocus();
                return false;
            }
        });
        searchView.clearFocus();
        // Created after the listeners are registered; they read the cartAdapter2 field when they
        // run, so they use this adapter. MainActivity.instance is used as the adapter's context.
        cartAdapter2 = new CartProductAdapter(MainActivity.instance,
                cartProducts,
                false,
                currencySymbol,
                "tax_order_form",
                "",
                null);
        // The adapter is given the same customer spinner the fragment uses for customer-based
        // prices.
        cartAdapter2.customerSpinner = customerSpinner;
        mRecyclerView.setAdapter(cartAdapter2);
        // Hides the soft keyboard that the search field could otherwise open when the dialog
        // appears.
        InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(),0);
        // Captures the list loaded for this opening, so later reloads of cartProducts do not
        // change what the listener passes on.
        final ArrayList<ProductRecord> finalProductContacts = cartProducts;
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing puts back the cart saved by saveCart before the list is handed to
                // showProductList with false.
                restoreCart();
                showProductList(addProductDialog, finalProductContacts, false);
            }
        });
        final ArrayList<ProductRecord> finalProductContacts2 = cartProducts;
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no products counted by productCart the dialog is only dismissed; otherwise
                // the list goes to showProductList with true.
                int totalProduct = productCart.getProductCount();
                if (totalProduct > 0) {
                    showProductList(addProductDialog, finalProductContacts2, true);
                } else {
                    addProductDialog.dismiss();
                }
            }
        });

        barcodeScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBarcodeScan();
            }
        });
        // The dialog can only be left through its close or submit buttons, never by back or an
        // outside touch.
        addProductDialog.setCancelable(false);
        addProductDialog.setCanceledOnTouchOutside(false);
        addProductDialog.show();
    }

    /**
     * Starts a ZXing scan tied to this support fragment, so the scan result is delivered to this
     * fragment's activity-result callback.
     */
    private void startBarcodeScan() {
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(OrderFormFragment.this);
        integrator.initiateScan();
    }

    /**
     * Shows customerCode once as a long toast and then clears it, so a second call does nothing
     * until a new value is set.
     */
    private void showPendingToast() {
        if (getActivity() != null && customerCode != null) {
            Toast.makeText(getActivity(), customerCode, Toast.LENGTH_LONG).show();
            customerCode = null;
        }
    }

    /**
     * Replaces the saved copy with the live cart. Each item is wrapped in its own one-element JSON
     * array string before addTempCartItem, so a cart of two items makes two calls like "[{...}]".
     * An item that fails is printed and skipped, and the rest are still copied.
     */
    private void saveCart() {
        // The saved copy is cleared first, so items from an earlier snapshot are not mixed with
        // this one.
        cartStore.clearTempCartItems();

        JSONArray products = cartStore.loadCartItems();
        if(products.length()>0){
            for (int i=0; i<products.length();i++){
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject productData =  products.getJSONObject(i);
                    jsonArray.put(productData);
                    String cartItem = jsonArray.toString();
                    Log.d("cartItem", cartItem + "");

                    cartStore.addTempCartItem(cartItem);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        Log.d("", "setShoppingCart: " + cartStore.getCartItems());
    }

    /**
     * Mirror of saveCart: clears the live cart, then re-adds each saved item as its own
     * one-element array string. Because the live cart is cleared first, an empty saved copy leaves
     * the cart empty.
     */
    private void restoreCart() {
        cartStore.clearCartItems();
        JSONArray cartProducts = cartStore.getCartItems();
        if(cartProducts.length()>0){
            for (int i=0; i<cartProducts.length();i++){
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject productData =  cartProducts.getJSONObject(i);
                    jsonArray.put(productData);
                    String cartItem = jsonArray.toString();
                    Log.d("aa_cartItem", cartItem + "");

                    cartStore.addCartItem(cartItem);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        Log.d("FTO", "aa_setShoppingCart: " + cartStore.loadCartItems());
    }
}
