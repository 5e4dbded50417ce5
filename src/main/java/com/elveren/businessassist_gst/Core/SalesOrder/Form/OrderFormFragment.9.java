/*
 * Runs a tax-aware sales order form inside a fragment: it binds the form's views, builds presenter
 * and preference helpers, loads the order's products, and keeps a per-tax summary and the totals
 * in step with the cart. Setup depends on order: initHelpers creates the presenters and loads
 * print settings, bindViews looks up widgets from rootView, and initTaxProducts then fetches
 * products and sets the order number. In update mode, initTaxProducts also builds the product list
 * and its click handling. Deleting a product updates the stored cart, the static cartItems tax
 * list and the adapter, then refreshTaxDetails regroups the taxes and redraws the totals. The
 * static fields are shared by every instance of the class.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.company.presenter.CompanyPresenter;
import com.elveren.businessassist_gst.Core.listeners.ItemClickListener;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.order.adapter.TaxOrderTotalAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.TaxProductAdapter;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.settings.presenter.SettingsPresenter;
import com.elveren.businessassist_gst.R;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own click and spinner-selection listener, so views can register this fragment
 * directly as their handler.
 */
public class OrderFormFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so its value outlives any one fragment instance; the product delete handler sets it
     * to null, not back to an empty string.
     */
    public static String customerFilter = "";
    public static String pendingText = "";
    /**
     * Static list of tax lines that refreshTaxDetails sorts and annotates in place; it must be
     * non-null before that method runs, because the method starts by calling size() on it.
     */
    public static ArrayList<TextBlock> cartItems;
    private Currency currencyFormatter;
    private String currencySymbol;
    private View rootView;
    private CustomerSearchableSpinner customerSpinner;
    private CustomerDetails selectedCustomer;

    private TextView discountKeyView, discountValueView;

    private LinearLayout bottomBar, orderTotalDetailLayout, deliveryDateLayout, commentFabLayout, fabRowTwo, fabRowThree, fabRowFour, fabRowFive, fabRowSix;
    private TextView totalLabel, grandTotalView, discountAmountText, grandTotalView2, grandTotalKeyView, taxLabel, balanceText;
    private String amountText;
    private EditText commentEdit, discountEdit, discountEditText;
    private TextInputLayout discountInputLayout;
    private ImageView logoView, closeIcon, orderHistoryIcon, backIcon;
    public static TextView headerView;

    private NestedScrollView scrollView;
    private RelativeLayout previewRow, discountRow, addDiscountLayout, fabContainer;
    private RecyclerView productRecyclerView, summaryRecycler, itemsRecycler;
    private Spinner taxSpinner;
    private TaxProductAdapter cartAdapter;
    private CoordinatorLayout coordinator;
    private RelativeLayout addProductLayout;
    private FloatingActionButton commentFab, addDiscountButton, fabPdf, fabWhatsapp, fabEmail, fabPrint;
    private TextView fabSaveLabel;
    /**
     * Boxed so it can stay null when no earlier record yields a number, in which case the header
     * shows #1.
     */
    private Integer orderNumber;
    private ArrayList<ProductRecord> cartProducts;
    private ArrayList<ProductItem> catalogProducts;
    private String commType, minDeliveryDate, orderDate, commentText;
    /**
     * The value "update" switches initTaxProducts into its edit path; any other value, including
     * the empty default, is handled as a fresh form.
     */
    private String formMode = "";
    private com.elveren.businessassist_gst.Core.Util.AppUtils amountFormatter;
    private com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper preferenceHelper;
    /**
     * Passed to the product loader as the include-hidden flag, and in update mode decides whether
     * the existing order number is kept or a new one is derived.
     */
    private Boolean isNewOrder = true;

    private com.elveren.businessassist_gst.Core.company.presenter.CompanyPresenter companySession;
    private ArrayList<ReportRow> cartProductList;
    /**
     * Stays null until initHelpers loads it, and initTaxProducts reads getShowGst from it, so
     * initHelpers must run first.
     */
    private PrintSettings settings = null;

    private TextView orderDateView, deliveryDateView;
    private View fabBackdrop;
    public OutputStream outputStream = null;
    /**
     * orderRepository and orderHelper are two separate presenter instances; only orderRepository
     * is used here, for the latest-record lookup.
     */
    private com.elveren.businessassist_gst.Core.order.tax.presenter.TaxOrderPresenter orderRepository;
    private com.elveren.businessassist_gst.Core.order.tax.presenter.TaxOrderPresenter orderHelper;
    private com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter customerHelper;
    private com.elveren.businessassist_gst.Core.Catalog.Product.presenter.ProductPresenter productCart;
    private CartPreferences cartStore;
    /**
     * Tracks whether the floating action menu is open; hideFabMenu resets it to false.
     */
    private boolean fabExpanded = false;
    private Animation fabOpenAnim, fabCloseAnim, fabExpandAnim, fabCollapseAnim;
    private CartManager analyticsHelper;
    int selectedIndex;
    int lastIndex;

    /**
     * Loads cart and catalog products through productCart, which must first be configured with the
     * query, sheet id, include-hidden flag and import flag, because loadPagedProducts reads those
     * settings. In update mode it also builds the product rows, attaches customer-specific grades
     * and wires the row buttons.
     */
    private void initTaxProducts() {
        android.support.v4.util.Pair<ArrayList<ProductRecord>, ArrayList<ProductItem>> pair =
                new android.support.v4.util.Pair<>(cartProducts, catalogProducts);

        // Chooses the loader's first argument: an empty string when GST display is on,
        // "short_name" when it is off.
        int type = settings.getShowGst().equals(true) ? 1 : 0;

        String boolVal = "";

        // Both branches set the same loader options and differ only in that first argument.
        if (type == 1) {

            productCart.setQuery(formMode);
            productCart.setSheetId(orderNumber);
            productCart.setIncludeHidden(isNewOrder);
            productCart.setImportFlag(false);
            pair = productCart.loadPagedProducts(boolVal, "from tax order", "forAdapter");
            cartProducts = pair.first;
            catalogProducts = pair.second;
        } else {

            productCart.setQuery(formMode);
            productCart.setSheetId(orderNumber);
            productCart.setIncludeHidden(isNewOrder);
            productCart.setImportFlag(false);
            pair = productCart.loadPagedProducts("short_name", "from tax order", "forAdapter");
            cartProducts = pair.first;
            catalogProducts = pair.second;
        }


        // Edit path: taxes are loaded and order totals are set up before the order number and the
        // saved comment are filled in.
        if (formMode.equals("update")) {
            if (formMode.equals("update")) {
                loadTaxes();
            }
            if (isNewOrder) {
                setupOrderTotalItems("load", "fromView");
                updateOrderNumber();
                commentEdit.setText(commentText);
            } else {
                setupOrderTotalItems("load", "fromView");
                updateOrderNumber();
                commentEdit.setText(commentText);
            }

        } else {
            // New-form path: the order number comes from the latest stored record, the currency
            // symbol comes from the company store, and the order date starts at minDeliveryDate.
            updateOrderNumber();
            currencySymbol = companySession.getUomStore().getSymbol();
            orderDate = minDeliveryDate;

        }

        if (formMode.equals("update")) {
            final ArrayList<ReportRow> cartLines = buildCartLines(cartProducts);
            cartProductList = cartLines;
            // Reads the customer at the spinner's current position, so a customer must already be
            // selected or the grade lookup below cannot run.
            selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

            for (int i = 0; i < cartLines.size(); i++) {

                // Builds a key from the customer's category and id plus the line's material, HSN
                // code and size; a null or empty result leaves the line's grade unchanged.
                String grade = productCart.buildProductKey(selectedCustomer.getCategory(), cartLines.get(i).getMaterial(),
                        cartLines.get(i).getHsnCode(), String.valueOf(cartLines.get(i).getSize()), selectedCustomer.getCustomerId());
                if (grade != null && !grade.equals("")) {
                    cartLines.get(i).setGrade(grade);
                }

            }


            // pos is an index into cartLines, which the adapter shares, so removing a line here
            // also changes what the adapter shows after notifyDataSetChanged.
            ItemClickListener listener = new ItemClickListener() {
                @Override
                public void onItemClick(View v, final int pos) {
                    switch (v.getId()) {
                        case R.id.ib_delete_tax_product:

                            customerFilter = null;
                            cartStore = new CartPreferences(MainActivity.instance);
                            // The tax is removed by the line's HSN code and the stored cart item
                            // by its product name before the line itself is removed, because the
                            // removal shifts every later index.
                            removeTaxByName(cartLines.get(pos).getHsnCode());
                            String productName = cartLines.get(pos).getProductName();
                            cartStore.removeCartItem(productName);
                            cartLines.remove(pos);
                            cartAdapter.notifyDataSetChanged();
                            // When the last product goes, the static tax list is replaced with an
                            // empty one and the stored cart is cleared, so no stale tax lines
                            // survive.
                            if (cartLines.size() == 0) {
                                cartItems = new ArrayList<>();
                                cartStore.clearCartItems();
                                // 8 is the value of View.GONE, so this hides the totals block.
                                refreshTotals(8);

                            }
                            // Runs after every delete so the tax grouping and totals match the
                            // remaining lines.
                            refreshTaxDetails();
                            Toast.makeText(MainActivity.instance, R.string.product_deleted_from_list, Toast.LENGTH_SHORT).show();

                            break;

                        case R.id.show_deatil_tax:
                            // The detail dialog opens only when a product exists at that position;
                            // otherwise a toast asks the user to add one.
                            if (containsProductAt(pos, cartLines)) {
                                showTaxDetail(pos, cartLines);
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.add_tax_product), Toast.LENGTH_SHORT).show();

                            }
                            break;
                        case R.id.add_tax:
                            // The add_tax button is the last case, so the switch ends without a
                            // break.
                            deleteTaxDetail(pos, cartLines);

                    }
                }
            };

            // The adapter is created with the current currency symbol, which the new-form path
            // sets but the edit path leaves as it was.
            cartAdapter = new TaxProductAdapter(MainActivity.instance, cartLines, currencySymbol, listener);
            productRecyclerView.setAdapter(cartAdapter);
            applyTaxItems(cartLines);
            refreshTaxDetails();

        }


    }

    /**
     * Shows the existing number when an existing order is being edited. Otherwise it derives the
     * next number from the latest stored record.
     */
    private void updateOrderNumber() {
        if (formMode.equals("update") && !isNewOrder) {
            totalLabel.setText("#" + orderNumber);
        } else {
            InvoiceDetails ledgerEntry = orderRepository.findLatestRecord();

            // The next number is one past the latest record's value: if that value is 41,
            // orderNumber becomes 42 and the label reads #42.
            if (ledgerEntry.getDueDays() != null && !ledgerEntry.getDueDays().equals(""))
                orderNumber = ledgerEntry.getDueDays() + 1;

            // If no number could be derived, the form starts at #1.
            if (orderNumber == null) {
                totalLabel.setText("#1");
            } else {
                totalLabel.setText("#" + orderNumber);
            }
        }
    }


    /**
     * Builds the confirmation for resetting products: Yes clears the whole order and Cancel only
     * dismisses.
     */
    private android.app.AlertDialog createResetDialog() {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.reset_products))
                .setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clearOrder();
                        dialogInterface.dismiss();

                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })

                .create();
        // Back press and outside taps cannot close the dialog, so the user must pick one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;

    }


    /**
     * Groups tax lines by title, writes each group's sum into the footnote of the group's closing
     * line, totals every group into amountText and shows the summary list. With no tax lines,
     * totals stay visible only if a stored total amount exists.
     */
    private void refreshTaxDetails() {
        if (cartItems.size() > 0) {
            // Sorting by title, ignoring case, makes lines of the same tax adjacent, which the
            // single grouping pass below depends on.
            Collections.sort(cartItems, new Comparator() {
                @Override
                public int compare(Object textBlock, Object t1) {
                    return compareByTitle((TextBlock) textBlock, (TextBlock) t1);
                }


                public int compareByTitle(TextBlock o1, TextBlock o2) {
                    return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                }

            });

            // Consecutive lines with the same tax name are summed; the last line of each group carries the total.
            Double amount = 0.0, templeteTotalAmount = 0.0;
            for (int i = 0; i < cartItems.size(); i++) {
                Boolean nameBool = false;
                if (i < cartItems.size() - 1) {
                    // Title equality with the next line is checked case-sensitively. The last
                    // index has no next line and is handled in the separate branch below.
                    nameBool = cartItems.get(i).getTitle().equals(cartItems.get(i + 1).getTitle()) ? true : false;
                }
                if (i < cartItems.size() - 1) {

                    if (nameBool) {
                        // A repeated title that is not a unique product adds to the running amount
                        // and is marked tax_price; a unique product is closed out on its own with
                        // its own value as the footnote.
                        if (!hasUniqueProduct(cartItems.get(i).getTitle())) {
                            amount = amount + Double.parseDouble(cartItems.get(i).getNarrative());
                            Log.d("TotalTaxprice", "" + amount);
                            cartItems.get(i).setSeal("tax_price");

                        } else {
                            cartItems.get(i).setSeal("total_tax_price");

                            cartItems.get(i).setFootnote(cartItems.get(i).getNarrative());

                            templeteTotalAmount = templeteTotalAmount + Double.parseDouble(cartItems.get(i).getNarrative());

                        }

                    } else {

                        // A line whose title differs from the next one closes its group: its value
                        // plus the running amount becomes the footnote and is added to the grand
                        // total, and the running amount resets.
                        double totalPrice = amount + Double.parseDouble(cartItems.get(i).getNarrative());
                        templeteTotalAmount = templeteTotalAmount + totalPrice;
                        cartItems.get(i).setSeal("total_tax_price");

                        cartItems.get(i).setFootnote(String.valueOf(totalPrice));
                        amount = 0.0;


                    }
                } else if (i == cartItems.size() - 1) {


                    // The last line always closes a group, either alone as a unique product or
                    // together with any amount carried from the lines before it.
                    if (hasUniqueProduct(cartItems.get(i).getTitle())) {
                        cartItems.get(i).setSeal("total_tax_price");
                        cartItems.get(i).setFootnote(cartItems.get(i).getNarrative());

                        templeteTotalAmount = templeteTotalAmount + Double.parseDouble(cartItems.get(i).getNarrative());

                    } else {

                        double totalPrice = amount + Double.parseDouble(cartItems.get(i).getNarrative());
                        Log.d("TotalTaxprice", "" + totalPrice);
                        TextBlock product = cartItems.get(i);
                        product.setFootnote(String.valueOf(totalPrice));
                        product.setSeal("total_tax_price");
                        cartItems.set(i, product);
                        totalPrice = templeteTotalAmount + totalPrice;
                        templeteTotalAmount = totalPrice;

                    }
                    // Each narrative must parse as a double; a non-numeric value throws
                    // NumberFormatException.
                    amount = 0.0;
                }

            }
            // Example: lines CGST 10, CGST 20, SGST 15 with no unique products give CGST footnote
            // 30.0 on the second line, SGST 15.0, and amountText "45.0".
            amountText = String.valueOf(templeteTotalAmount);
            Log.d("Tax_Amount", "" + amountText);


            // A new adapter is built on every call, so the summary always shows the freshly sorted
            // list.
            LinearLayoutManager taxlayout = new LinearLayoutManager(getActivity());
            summaryRecycler.setVisibility(View.VISIBLE);
            summaryRecycler.setLayoutManager(taxlayout);
            summaryRecycler.setHasFixedSize(true);
            summaryRecycler.setVisibility(View.VISIBLE);
            TaxOrderTotalAdapter taxSummaryAdapter = new TaxOrderTotalAdapter(getActivity(), cartItems);
            summaryRecycler.setAdapter(taxSummaryAdapter);
        } else {
            summaryRecycler.setVisibility(View.GONE);
            // Without tax lines, an empty stored total hides the totals and returns early; a
            // non-empty total falls through and keeps them visible.
            if (cartStore.getTotalAmount().equals("")) {
                refreshTotals(View.GONE);
                return;
            }
        }
        refreshTotals(View.VISIBLE);

    }

    /**
     * Creates every presenter and helper this form uses, so it must run before bindViews and
     * initTaxProducts.
     */
    private void initHelpers() {
        customerHelper = new com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter(getActivity());
        productCart = new com.elveren.businessassist_gst.Core.Catalog.Product.presenter.ProductPresenter(getActivity());
        orderRepository = new com.elveren.businessassist_gst.Core.order.tax.presenter.TaxOrderPresenter(getActivity());
        preferenceHelper = new BusinessDatabaseHelper(getActivity());
        companySession = new CompanyPresenter(getActivity());
        cartStore = new CartPreferences(getActivity());
        amountFormatter = new AppUtils(getActivity());
        analyticsHelper = new CartManager(getActivity());

        // The availability result is not kept; the background task below is started regardless.
        amountFormatter.isNetworkAvailable(getActivity());
        amountFormatter.new BackgroundTask().execute();
        orderHelper = new com.elveren.businessassist_gst.Core.order.tax.presenter.TaxOrderPresenter(getActivity());
        // Runs after cartStore is created, since it reads the stored cart.
        resetPendingIfEmpty();
        settings = new PrintSettings();
        // Replaces the default PrintSettings with the saved ones, which initTaxProducts later
        // reads.
        settings = new SettingsPresenter(getActivity()).loadSettings();
        cartProducts = new ArrayList<>();

    }


    /**
     * Clears the stored cart when its serialized item string is empty, so later reads start from a
     * cleared state.
     */
    private void resetPendingIfEmpty() {

        String items = cartStore.getCartItems();
        if (items.length() <= 0) {
            cartStore.clearCartItems();

        }

    }

    /**
     * Looks up every widget from rootView, so rootView must already be inflated. It also loads the
     * four animations used to open, close and rotate the floating action menu.
     */
    private void bindViews() {
        initEmptyState();
        deliveryDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_delivery_date_view);
        addProductLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_product_name_layout);
        // Creates a new CompanyPresenter that replaces the one from initHelpers, and takes the
        // currency store from it.
        companySession = new CompanyPresenter(getActivity());
        currencyFormatter = companySession.getUomStore();
        productRecyclerView = (RecyclerView) rootView.findViewById(R.id.order_products);
        closeIcon = (ImageView) rootView.findViewById(R.id.plus_image);
        customerSpinner = (CustomerSearchableSpinner) rootView.findViewById(R.id.customer_name_spinner);
        totalLabel = (TextView) rootView.findViewById(R.id.order_no);
        grandTotalView = (TextView) rootView.findViewById(R.id.sub_total_key);
        discountAmountText = (TextView) rootView.findViewById(R.id.sub_total_value);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.btn_reset_layout);
        grandTotalView2 = (TextView) rootView.findViewById(R.id.grand_total_value);
        grandTotalKeyView = (TextView) rootView.findViewById(R.id.grand_total_key);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView_home_tax);
        commentEdit = (EditText) rootView.findViewById(R.id.comment_tax);
        bindDiscountViews();
        taxLabel = (TextView) rootView.findViewById(R.id.import_note_tax);
        balanceText = (TextView) rootView.findViewById(R.id.note_text_tax);
        discountInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_discount);
        discountEdit = (EditText) rootView.findViewById(R.id.edit_discount);
        discountKeyView = (TextView) rootView.findViewById(R.id.discount_key);
        discountValueView = (TextView) rootView.findViewById(R.id.discount_value);
        deliveryDateView = (TextView) rootView.findViewById(R.id.tv_dd);
        orderDateView = (TextView) rootView.findViewById(R.id.tv_od);
        // The view is cast to ImageButton and stored as ImageView, which works because ImageButton
        // extends ImageView.
        logoView = (ImageButton) rootView.findViewById(R.id.img_edit);
        orderHistoryIcon = (ImageView) rootView.findViewById(R.id.iv_order_history);
        summaryRecycler = (RecyclerView) rootView.findViewById(R.id.rv_tax_detail_order_Form);
        orderTotalDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_total_detail);
        itemsRecycler = (RecyclerView) rootView.findViewById(R.id.rv_order_total);
        commentFabLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_comment);
        fabRowTwo = (LinearLayout) rootView.findViewById(R.id.ll_fab_save);
        fabRowThree = (LinearLayout) rootView.findViewById(R.id.ll_fab_print_save);
        fabRowFour = (LinearLayout) rootView.findViewById(R.id.ll_fab_preview);
        fabRowFive = (LinearLayout) rootView.findViewById(R.id.ll_fab_reset);
        fabSaveLabel = (TextView) rootView.findViewById(R.id.tv_fab_save);
        coordinator = (CoordinatorLayout) rootView.findViewById(R.id.col_tax_main_view);
        fabContainer = (RelativeLayout) rootView.findViewById(R.id.rl_main_layout);
        fabRowSix = (LinearLayout) rootView.findViewById(R.id.rl_touch_layout);
        commentFab = (FloatingActionButton) rootView.findViewById(R.id.fab_comment);
        fabPdf = (FloatingActionButton) rootView.findViewById(R.id.tax_order_submit);
        fabEmail = (FloatingActionButton) rootView.findViewById(R.id.fab_print_save);
        fabWhatsapp = (FloatingActionButton) rootView.findViewById(R.id.tax_order_preview);
        fabPrint = (FloatingActionButton) rootView.findViewById(R.id.tax_order_reset);
        addDiscountButton = (FloatingActionButton) rootView.findViewById(R.id.fab_1);
        backIcon = (ImageView) rootView.findViewById(R.id.iv_customer_detail);
        fabBackdrop = rootView.findViewById(R.id.shadowView);


        // Open and close animations are for the option rows; the rotate pair is for the main
        // button.
        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        fabExpandAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        fabCollapseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);


    }

    /**
     * Binds the three layouts around the discount and preview rows; bindViews calls it during
     * lookup.
     */
    private void bindDiscountViews() {
        discountRow = (RelativeLayout) rootView.findViewById(R.id.import_note_layout_tax);
        previewRow = (RelativeLayout) rootView.findViewById(R.id.layout_reset);
        addDiscountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_discount);

    }


    private void initEmptyState() {


    }


    /**
     * Returns the product rows together with a mode string: "add" builds rows for rowId when
     * commType is empty, "update" lists the current items otherwise, and "Manual" gives an empty
     * list with an empty mode.
     */
    public Pair<ArrayList<ProductAttributes>, String> getProductsForRow(int rowId) {
        ArrayList<ProductAttributes> products = new ArrayList<>();
        String customer = "";
        // commType must be non-null here, since equals is called on it directly.
        if (!commType.equals("Manual")) {
            if (commType.equals("")) {
                customer = "add";
                products = buildProductRows(rowId);
            } else {
                customer = "update";
                products = buildCurrentItemList();

            }

        }
        return new Pair<>(products, customer);
    }


    /**
     * Collapses the floating action menu by hiding its option rows, the comment row and the shadow
     * backdrop, then marks it closed so the next toggle opens it again.
     */
    public void hideFabMenu() {
        fabRowTwo.setVisibility(View.GONE);
        fabRowThree.setVisibility(View.GONE);
        fabRowFour.setVisibility(View.GONE);
        fabRowFive.setVisibility(View.GONE);
        commentFabLayout.setVisibility(View.GONE);
        fabBackdrop.setVisibility(View.GONE);
        fabExpanded = false;
    }


}
