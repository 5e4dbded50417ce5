/*
 * Drives a sales-order form screen. It wires the form's controls to this fragment as click and
 * item-selection listener, and toggles a floating-action-button menu. It also opens dialogs for
 * entering a discount and a delivery date. Dialog results are written back into fragment fields
 * such as discountType and deliveryDate, which the rest of the form reads, and a chosen delivery
 * date is checked against minDeliveryDate before its dialog may close. Navigation goes through
 * amountFormatter.openScreen, which shows a customer's sales history or reloads the order form
 * after the cart is reset.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.StringValue;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.order.adapter.CartProductAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.OrderTotalDetailAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.ShippingListAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.TaxDetailAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONObject;

import android.app.SearchManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.inputmethod.InputMethodManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.order.adapter.OrderTaxPreviewAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.OrderTotalPreviewAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.ProductDialogAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductInfo;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.listeners.ItemClickListener;
import com.elveren.businessassist_gst.Core.order.adapter.TaxProductAdapter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import android.view.WindowManager;
import android.widget.ImageButton;
import com.elveren.businessassist_gst.Core.order.adapter.TaxListAdapter;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import java.util.Calendar;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import java.util.Set;
import android.view.animation.AnimationUtils;
import com.elveren.businessassist_gst.Core.order.adapter.TaxOrderTotalAdapter;
import com.elveren.businessassist_gst.Core.settings.presenter.SettingsPresenter;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.google.zxing.integration.android.IntentResult;
import rx.subscriptions.CompositeSubscription;
/**
 * Acts as the single OnClickListener and OnItemSelectedListener for its controls, so one callback
 * receives events from many views and must tell them apart by the view or parent it is given.
 */
public class OrderFormFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static TextView headerView;
    public static String customerFilter = "";
    public static String customerEmail2 = "";
    /**
     * Static, so the list is shared by every instance of this fragment and outlives any one of
     * them; resetAndReopenForm() clears it in place rather than replacing it, so anything holding the same
     * reference sees it emptied too.
     */
    public static ArrayList<TextBlock> cartItems;
    private TextView deliveryDateView;
    private TextView orderDateView;
    private TextView fabSaveLabel;
    private ImageView addProductIcon;
    private ImageView editDeliveryDateIcon;
    private TextInputLayout discountInputLayout;
    private EditText commentEdit;
    private EditText discountEdit;
    private EditText discountEditText;
    private RelativeLayout previewRow;
    private RelativeLayout discountRow;
    private RelativeLayout addDiscountLayout;
    private RelativeLayout addProductLayout;
    /**
     * Shown unchanged as the order date in the delivery-date dialog opened by showDeliveryDateDialog().
     */
    private String orderDate;
    private String orderTime;
    private String currency;
    private String currencySymbol;
    private String commType;
    private String notes;
    private String jsonString;
    private String billingAddressText;
    private String addressText;
    private CartManager analyticsHelper;
    private AppUtils amountFormatter;
    private Currency currencyFormatter;
    private BusinessDatabaseHelper preferenceHelper;
    private SpreadsheetExporter orderRepository;
    private Integer draftId;
    private ArrayAdapter<String> discountTypeAdapter;
    private ArrayList<ProductRecord> cartProducts;
    private ArrayList<ProductItem> catalogProducts;
    private Spinner taxSpinner;
    private Spinner shippingSpinner;
    private ArrayList<ContactDetail> discountRates;
    private ArrayList<ContactDetail> orderTotalItems;
    private OrderTotalDetailAdapter itemsAdapter;
    private ArrayList<TaxLine> discountLines;
    private ArrayList<StringValue> taxList;
    private LinearLayout orderTotalDetailLayout;
    private RecyclerView summaryRecycler;
    private TaxDetailAdapter taxAdapter;
    private CompositeSubscription subscriptions;
    private ArrayList<ReportRow> cartProductList;
    private ArrayList<TextBlock> selectedItems;
    private ArrayList<TextBlock> filteredItems;
    private BluetoothAdapter bluetoothAdapter;
    private Customer customerList;
    private String amountText;
    private String shippingAddressLine;
    private String currencyText;
    private String customerEmail;
    private String orderDateLimit;
    /**
     * Lower bound, as text in the display date pattern, that the delivery-date dialog enforces when its close or OK
     * button is pressed with a date set.
     */
    private String minDeliveryDate;
    private String billTo;
    private String billingSummary;
    private LinearLayout bottomBar;
    private LinearLayout deliveryDateLayout;
    private ShippingListAdapter itemAdapter;
    private RecyclerView taxRecyclerView;
    private TaxProductAdapter cartAdapter;
    private Bundle argumentBundle;
    private Dialog addProductDialog;
    private InvoiceDetails invoice;
    private ArrayList<BusinessProfile> extraCharges;
    private SpreadsheetExporter orderHelper;
    private CustomerPresenter customerHelper;
    private CustomerDetails customerDetail;
    private ProductSyncManager productCart;
    /**
     * Together with itemCount and dayValue, holds the year, zero-based month and day last picked
     * in the delivery-date picker; they seed the next picker, and all three are 0 until the first
     * pick.
     */
    int selectedIndex;
    private ImageView orderHistoryIcon;
    private ArrayList<Customer> billingAddresses;
    private ArrayList<Customer> customerFiltered;
    private FloatingActionButton commentFab;
    private FloatingActionButton fabSubmit;
    private FloatingActionButton fabPrintSave;
    private FloatingActionButton fabPreview;
    private FloatingActionButton fabReset;
    private FloatingActionButton fabMenuButton;
    private View fabBackdrop;
    private LinearLayout commentFabLayout;
    private LinearLayout fabRowTwo;
    private LinearLayout fabRowThree;
    private LinearLayout fabRowFour;
    private LinearLayout fabRowFive;
    private LinearLayout fabRowOne;
    private RelativeLayout fabContainer;
    private Animation fabOpenAnim;
    private Animation fabCloseAnim;
    private Animation fabExpandAnim;
    private Animation fabCollapseAnim;
    private CoordinatorLayout coordinator;
    private ImageView customerDetailButton;
    private JSONObject jsonPayload;
    private String jsonText;
    private Integer orderNumber;
    int itemCount;
    int dayValue;
    private UomManager companySession;
    private View rootView;
    private RecyclerView productRecyclerView;
    private CustomerSearchableSpinner customerSpinner;
    private CartPreferences cartStore;
    private NestedScrollView scrollView;
    private Spinner discountSpinner2;
    private Spinner discountSpinner;
    private TextView orderNumberText;
    private TextView subTotalLabel;
    private TextView subTotalValueView;
    private TextView grandTotalView2;
    private TextView taxLabel;
    private TextView grandTotalKeyView;
    private TextView balanceText;
    private TextView discountKeyView;
    private TextView discountValueView;
    private String discountValue = "";
    /**
     * When non-empty, this text is prefilled into the discount amount field each time showDiscountDialog() opens
     * its dialog.
     */
    private String discountText = "";
    /**
     * resetAndReopenForm() compares this with "update" to decide whether to keep the current customer, cart list
     * and comment when the form is reloaded.
     */
    private String formMode = "";
    /**
     * Holds the spinner text from the last save press in showDiscountDialog(); it is assigned before the
     * placeholder check, so a rejected placeholder choice still overwrites it.
     */
    private String discountType = "";
    private String currencyCode = "";
    private String taxText = "";
    /**
     * The empty string means no delivery date is set; showDeliveryDateDialog() tests for it to decide whether to offer
     * the delete icon and whether to validate before closing.
     */
    private String deliveryDate = "";
    private Boolean isNewOrder = true;
    /**
     * Its date format decides whether showDeliveryDateDialog() builds the picked delivery date day-first or
     * month-first.
     */
    private PrintSettings settings = null;
    private CustomerDetails customer = new CustomerDetails();
    public OutputStream outputStream = null;
    public InputStream inStream = null;
    /**
     * Starts false, so the first call to toggleFabMenu() runs the opening branch; toggleFabMenu() flips it at the end of
     * each branch.
     */
    private boolean fabExpanded = false;



    private TextView lblSelectState;
    /**
     * Product rows for the preview dialog; an empty list hides the product header, its divider and
     * the list.
     */
    private ArrayList<ReportRow> productContacts;
    private RelativeLayout sendSMSLayout;
    /**
     * Recreated each time the picker opens; the search listener looks up this field when it runs,
     * so it always filters the newest adapter.
     */
    private CartProductAdapter cartAdapter2;
    /**
     * customerCode is shown once as a toast by showPendingToast and then cleared; orderDate is
     * formatted with toPlainDate in the share text.
     */
    private String customerCode;
    /**
     * deliveryDate must never be null, because buildShareText calls equals on it; the empty string
     * means "no delivery date" and leaves that line out. formMode "update" restores the remark
     * text when the picker opens.
     */
    private String remarkText;
    /**
     * Only discountType gets an initial value; the other strings in this declaration start as
     * null.
     */
    private String rateFormat, decimalFormat;
    private String shippingAddressText;
    private CustomerDetails selectedCustomer;


    /**
     * Static, so the values persist across instances: cartItems collects every tax block that
     * applyDiscountToItem applies, and is reset to an empty list when the last cart line is
     * deleted.
     */
    public static TextView extraInfo;
    public static String customerId = "";

    /**
     * Starts null; updateGrandTotalVisibility and updateSubTotal call it without a check, so it must be
     * assigned before either runs.
     */
    private PrintSettings sm = null;
    int selectedPosition;
    int listSize;
    private RecyclerView recyclerView;
    private CartPreferences cartSharePref;
    /**
     * Points to the same list the adapter shows once showProductList runs, so removals in the
     * click handler are seen here too; addProductToCart passes it to updateCartItems.
     */
    private ArrayList<ReportRow> productDetailsList;
    private SpreadsheetExporter orderTable;
    private ProductSyncManager productTable;
    public OutputStream outStream = null;
    private CustomerDetails customerInformation;

    private Currency currencyObj;

    private TextView grandTotal;
    private TextView grandTotal2;
    private TextView taxAmountView;
    private TextView discountLabel;
    private String grandTotalAmount;
    private EditText discount;
    /**
     * Text of the selected discount spinner entry, compared with the placeholder, percent and
     * fixed strings.
     */
    private String discountTypes = "";

    /**
     * Raw text typed into the discount field, or "" once the discount is cleared.
     */
    private String discountVal = "";

    private AppUtils appUtils;
    /**
     * Created only when setupDiscountSpinner runs with isNotDetail true.
     */
    private ArrayAdapter<String> adapter2;

    /**
     * Source of the remark text shown by updateRemarkView; must be set before that call.
     */
    private EditText discount2;

    private String strAddress2;

    private String strAddress;
    private String remarks;
    /**
     * Set from the dialog spinner when OK is pressed. It is cleared to "" when the placeholder
     * type is chosen, which makes the totals use the non-percent formula.
     */
    private String selectedDiscountType = "";
    int itemPosition;
    private String orderStatus;
    private String orderType;
    /**
     * Stock products are matched against cart rows by description (product code) and category
     * (short name). Their price field holds the stock quantity.
     */
    private ArrayList<ProductItem> productList1;
    private CartPreferences cartPreferences;
    private String shipNote;
    private RecyclerView itemsRecycler;
    private String orderNote;
    private TextView grandTotalView1;
    private Spinner discountSpinner1;
    public static String pendingText = "";

    private LinearLayout fabRowSix;
    private String commentText;
    int lastIndex;
    private ImageView customerDetailIcon;
    private TextInputLayout commentInputLayout;
    private EditText noteEdit;
    private RelativeLayout touchLayout;
    private String selectedCurrencyCode;
    private TextView tvUnitPrice;
    private TextView tvTaxRate;
    private String codeValue = "";

    /**
     * Registers this fragment as listener on the form's controls and the customer spinner; every
     * field used here must already be bound to its view, or the first null one throws. The
     * spinner's tag is set to 0 before its selection listener is attached.
     */
    private void bindClickListeners(){

        addProductLayout.setOnClickListener(this);
        addProductIcon.setOnClickListener(this);
        commentFabLayout.setOnClickListener(this);
        fabRowFour.setOnClickListener(this);
        fabRowTwo.setOnClickListener(this);
        fabRowFive.setOnClickListener(this);
        editDeliveryDateIcon.setOnClickListener(this);
        addDiscountLayout.setOnClickListener(this);
        fabMenuButton.setOnClickListener(this);
        customerSpinner.setTag(0);
        customerSpinner.setOnItemSelectedListener(this);
        customerDetailButton.setOnClickListener(this);
        orderHistoryIcon.setOnClickListener(this);
        fabSubmit.setOnClickListener(this);
        fabPreview.setOnClickListener(this);

    }

    /** Show Customer Sales orders list **/

    private void showSalesHistory() {
        // The cast assumes the spinner's adapter holds CustomerDetails objects, with the current
        // selection used as the customer.
        CustomerDetails selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        // Proceeds only for a real customer: a null name or the hint text shown when none is
        // chosen both fall through to the toast instead.
        if (selectedCustomer.getName()!=null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            analyticsHelper.resaveCartItems();
            Bundle bundle = new Bundle();
            bundle.putString("party_name", selectedCustomer.getName());
            // The history screen receives the customer's name under the key party_name; the cart
            // items are resaved before this navigation.
            amountFormatter.openScreen("customer_sales_history", bundle);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
        }
    }

    private void animateFabMenu(){
        toggleFabMenu();
    }

    /**
     * Toggles the action menu using fabExpanded as its only state: the main button plays its
     * expand or collapse animation, the option rows and backdrop are shown or hidden together, and
     * the small buttons play the open or close animation.
     */
    private void toggleFabMenu(){

        if (fabExpanded) {

            fabMenuButton.startAnimation(fabCollapseAnim);
            fabRowTwo.setVisibility(View.GONE);
            fabRowThree.setVisibility(View.GONE);
            fabRowFour.setVisibility(View.GONE);
            fabRowFive.setVisibility(View.GONE);
            commentFabLayout.setVisibility(View.GONE);
            fabBackdrop.setVisibility(View.GONE);
            fabSubmit.startAnimation(fabCloseAnim);
            fabPrintSave.startAnimation(fabCloseAnim);
            fabPreview.startAnimation(fabCloseAnim);
            fabReset.startAnimation(fabCloseAnim);
            commentFab.startAnimation(fabCloseAnim);

            fabExpanded = false;
        } else {

            fabMenuButton.startAnimation(fabExpandAnim);
            fabRowTwo.setVisibility(View.VISIBLE);
            // The third row is set GONE in both branches, so this toggle never shows it.
            fabRowThree.setVisibility(View.GONE);
            fabRowFour.setVisibility(View.VISIBLE);
            fabRowFive.setVisibility(View.VISIBLE);
            commentFabLayout.setVisibility(View.VISIBLE);
            fabBackdrop.setVisibility(View.VISIBLE);
            fabSubmit.startAnimation(fabOpenAnim);
            fabReset.startAnimation(fabOpenAnim);
            fabPreview.startAnimation(fabOpenAnim);
            commentFab.startAnimation(fabOpenAnim);

            fabExpanded = true;
        }
    }



    /** Show discount dialog on #add Discount **/

    private void showDiscountDialog() {
        // The dialog is built on MainActivity.instance rather than this fragment's own activity,
        // so that static reference must be set when the discount dialog opens.
        final Dialog addTaxDialog = new Dialog(MainActivity.instance);
        addTaxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addTaxDialog.setContentView(R.layout.fab_discount);
        addTaxDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        discountSpinner2 = (Spinner) addTaxDialog.findViewById(R.id.spinner_discount_type);
        discountInputLayout = (TextInputLayout) addTaxDialog.findViewById(R.id.input_discount);
        discountEdit = (EditText) addTaxDialog.findViewById(R.id.edit_discount);
        final ImageView closeButton = (ImageView) addTaxDialog.findViewById(R.id.btnClose_tax);
        final Button save_tax = (Button) addTaxDialog.findViewById(R.id.btn_save_discount);
        final Button cancel_tax = (Button) addTaxDialog.findViewById(R.id.btn_cancel_discount);

        setupDiscountSpinner(discountSpinner2, false);

        // Prefills the amount from the last saved discount text; with an empty discountText the
        // field keeps whatever the layout gives it.
        if (!discountText.equals("")) {
            discountEdit.setText(discountText);
        }


        discountSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing, just another required interface callback
            }

        });


        save_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read as the spinner's display text, not an id, so the comparison
                // below depends on the exact placeholder string resource.
                discountType = discountSpinner2.getItemAtPosition(discountSpinner2.getSelectedItemPosition()).toString();

                Log.d("sp_discount_type", discountType + "");
                // Only a real type is applied: onDiscountTypeChanged receives the amount field,
                // its layout and the spinner, and the dialog closes after it returns; on the
                // placeholder a toast is shown and the dialog stays open.
                if (!discountType.equals(getResources().getString(R.string.spinner_set_discount_type))) {

                    onDiscountTypeChanged(discountEdit, discountInputLayout, discountSpinner2);

                    addTaxDialog.dismiss();
                }
                else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.valid_discount_type), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The close icon only dismisses the dialog without applying
        // anything, the same as the cancel button.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTaxDialog.dismiss();
            }
        });


        cancel_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTaxDialog.dismiss();
            }
        });


        // Both are turned off, so the dialog can only be left through the save, close or cancel
        // controls.
        addTaxDialog.setCanceledOnTouchOutside(false);
        addTaxDialog.setCancelable(false);
        addTaxDialog.show();
    }

    /** Show Delivery dialog on adding Delivery Date **/

    private void showDeliveryDateDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_date);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final ImageView calenderImage = (ImageView) dialog.findViewById(R.id.delivery_img_calender);
        final ImageView deleteDeliveryDateImageView = (ImageView) dialog.findViewById(R.id.ib_delete_delivery_date);
        ImageView closeBtnImageView = (ImageView) dialog.findViewById(R.id.cross_dialog);
        Button okButton = (Button) dialog.findViewById(R.id.ok);
        TextView orderDate = (TextView) dialog.findViewById(R.id.date_value);
        final TextView deliveryDate = (TextView) dialog.findViewById(R.id.delivery_date_value);

        // An existing delivery date is passed through toPlainDate for display, and the delete icon
        // is offered only when one exists.
        orderDate.setText(this.orderDate);
        if (!this.deliveryDate.equals("")) {
            deliveryDate.setText(amountFormatter.toPlainDate(this.deliveryDate));
            deleteDeliveryDateImageView.setVisibility(View.VISIBLE);
            deleteDeliveryDateImageView.getRootView().findViewById(R.id.tv_clear_delivery_date).setVisibility(View.VISIBLE);
        } else {
            deleteDeliveryDateImageView.setVisibility(View.GONE);
            deleteDeliveryDateImageView.getRootView().findViewById(R.id.tv_clear_delivery_date).setVisibility(View.GONE);
        }

        calenderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last picked year, month and day; DatePickerDialog months
                // are zero-based, matching what is stored in itemCount.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        String myFormat = null;
                        // Builds the date string by hand, day-first when the settings' format
                        // equals datetime_1 and month-first otherwise, adding 1 to the zero-based
                        // month: day 5 with monthOfYear 2 gives "5/3/" plus the year, or "3/5/"
                        // plus the year.
                        if (settings.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            myFormat = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                        } else {
                            myFormat = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;

                        }
                        deliveryDate.setText(amountFormatter.toPlainDate(myFormat));
                        // The field keeps the trimmed displayed text, which is the toPlainDate
                        // result; the close and OK handlers later parse this same string with
                        // the display pattern.
                        OrderFormFragment.this.deliveryDate = deliveryDate.getText().toString().trim();
                        deliveryDateView.setText(OrderFormFragment.this.deliveryDate);
                        deliveryDateLayout.setVisibility(View.VISIBLE);
                        deleteDeliveryDateImageView.setVisibility(View.VISIBLE);
                        deleteDeliveryDateImageView.getRootView().findViewById(R.id.tv_clear_delivery_date).setVisibility(View.VISIBLE);
                        // Remembered so the next picker opens on the date just chosen.
                        selectedIndex = year;
                        itemCount = monthOfYear;
                        dayValue = dayOfMonth;


                    }
                }, selectedIndex, itemCount, dayValue);

                datePickerDialog.show();
            }
        });

        deleteDeliveryDateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the field to the empty string, which the close and OK handlers
                // treat as no date and dismiss without checks; the form's delivery-date row is
                // hidden too.
                OrderFormFragment.this.deliveryDate = "";
                deliveryDate.setText(OrderFormFragment.this.deliveryDate);
                deliveryDateView.setText(OrderFormFragment.this.deliveryDate);
                deliveryDateLayout.setVisibility(View.GONE);
                deleteDeliveryDateImageView.setVisibility(View.GONE);
                deleteDeliveryDateImageView.getRootView().findViewById(R.id.tv_clear_delivery_date).setVisibility(View.GONE);
            }
        });

        closeBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set date must not fall before minDeliveryDate; both are parsed with the
                // display pattern they are written in, and before() is strict, so a date equal to
                // the minimum passes. Day 10 against a minimum of day 12 in the same month and year
                // shows the toast and keeps the dialog open.
                if (!OrderFormFragment.this.deliveryDate.equals("")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.displayDateFormat);
                    try {
                        Date date = dateFormat.parse(OrderFormFragment.this.deliveryDate);
                        Date minDate = dateFormat.parse(minDeliveryDate);
                        if (date.before(minDate)) {
                            Toast.makeText(getActivity(), "Please select valid date", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                        }

                    } catch (ParseException e) {
                        // A parse failure is only logged, so the dialog stays open and no toast is
                        // shown.
                        e.printStackTrace();
                    }


                } else {

                    dialog.dismiss();
                }

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as the close icon, so both ways out of the dialog enforce the minimum
                // delivery date.
                if (!OrderFormFragment.this.deliveryDate.equals("")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.displayDateFormat);
                    try {
                        Date date = dateFormat.parse(OrderFormFragment.this.deliveryDate);
                        Date minDate = dateFormat.parse(minDeliveryDate);
                        if (date.before(minDate)) {
                            Toast.makeText(getActivity(), "Please select valid date", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                } else {
                    dialog.dismiss();
                }

            }
        });
        dialog.show();

    }

    private void scanBarcode(){

        // forSupportFragment makes the scan result come back to this fragment's onActivityResult
        // rather than only to the host activity.
        IntentIntegrator fragmentIntegrator = IntentIntegrator.forSupportFragment(this);
        fragmentIntegrator.initiateScan();
    }

    /**
     * Empties the stored cart first, then resets the form and reopens it through resetAndReopenForm().
     */
    private void clearOrder(){

        cartStore.clearCartItems();
        resetAndReopenForm();
    }

    private void resetAndReopenForm(){

        // In update mode the selected customer, the in-memory cart list and the comment are kept;
        // otherwise the spinner returns to its first entry and the list and comment are cleared.
        if (!formMode.equals("update")) {
            customerSpinner.setSelection(0);
            cartItems.clear();
            commentEdit.setText("");
        }

        // Reopens the order form screen with the fragment's original arguments in either mode.
        amountFormatter.openScreen("Tax Order Form", argumentBundle);
    }

    /*
     * Builds the two dialogs of an order form: a read-only preview of the order, and a full-screen
     * product picker that lays the current cart's quantities and prices over the product list. The
     * cart is kept as JSON in CartPreferences. Before the picker opens, saveCart copies the live cart
     * into a temporary store, and the picker's close button calls restoreCart to copy it back, so
     * edits made in the dialog are dropped. The preview and share text read fields that must be set
     * first: the selected customer, orderNumber, orderDate, deliveryDate, settings and the three row
     * lists. Public static fields such as headerView and cartItems are visible to other classes.
     */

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
        productContacts = buildCartLines(cartProducts);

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

        int productRowCount = productContacts.size();
        if (productRowCount == 0) {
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
        updateQuantityVisibility(totalQtyValue, Qty, qtyLayout, view1);
        updateLitreVisibility(totalVolumeValue, Litre, litreLayout, view1);
        updateSubTotal(totalAmountValue, subTotalText, amountLayout, view1);
        // updateTaxAmountVisibility runs only when the tax list is empty; a non-empty list is shown
        // through orderTotalTax_preview instead.
        if(cartItems!=null) {
            if (cartItems.size() == 0) {
                updateTaxAmountVisibility(GstText, GstValue, view1, GstCalc);
            }
        }
        updateGrandTotalVisibility(GrandTotalText, GrandTotalValue, view4, GrandTotalCalc);
        updateDiscountVisibility(discountText, discountValue, discountCalc);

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
     * to appendOrderAddresses. Without a customer it gives, for example, "\n#7\n<order date label> <date>\n"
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
            // appendOrderAddresses runs even when orderNumber is null, and then receives the empty string.
            shareText = appendOrderAddresses(shareText, selectedCustomers);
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
            public boolean canScrollVertically() {
                return true;
            }
        });

        android.support.v4.util.Pair<ArrayList<ProductRecord>, ArrayList<ProductItem>> products = new
                android.support.v4.util.Pair<>(cartProducts, catalogProducts);

        productCart.setSearchKey(formMode);
        productCart.setSheetId(orderNumber);
        productCart.setIncludeHidden(isNewOrder);
        productCart.setImportFlag(false);

        // The lists built just above are replaced by what loadPagedProducts returns; its a and b
        // results become cartProducts and catalogProducts.
        products = productCart.loadPagedProducts("", "from tax order", "forDialog");

        cartProducts = products.first;
        catalogProducts = products.second;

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
                            String ylwPrice = productCart.getTierRateByGroup(selectedCustomers.getCode(), qty, code, String.valueOf(
                                    cartProducts.get(i).getWeight()), Integer.valueOf(selectedCustomers.getId()));


                            // The cart quantity is stored with setVolume. Empty or "0" quantities
                            // leave the volume unchanged; for example "3" becomes 3.0f.
                            if (!(qty == null || qty.equals("") || qty.equals("0"))) {
                                cartProducts.get(i).setVolume(Float.parseFloat(qty));
                            }
                            // When getTierRateByGroup returns a value it is parsed as a float into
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
            commentEdit.setText(orderNote);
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
        // The onQueryTextSubmit override clears focus and the onQueryTextChange override passes the
        // typed text to cartAdapter2.filter; both return false.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                cartAdapter2.filter(newText);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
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

    /**
     * Rebuilds the invoice holder and picks the billing and shipping address records from the
     * lines stored for orderNumber. setAddressesFromPair is reached only when at least one line
     * exists; otherwise the address fields stay empty.
     */
    private void loadAddresses() {
        invoice = new InvoiceDetails();
        billingAddressText = "";
        shippingAddressText = "";
        CustomField billing = new CustomField();
        CustomField shipping = new CustomField();

        // getOrderAddresses is called twice, once to test for null and once to keep the result, so the
        // store is read two times.
        if (this.orderRepository.getOrderAddresses(this.orderNumber) != null) {
            invoice.setItems(this.orderRepository.getOrderAddresses(this.orderNumber));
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
                    if (!hasTaxDetail(cartItems.get(t).getDetail(), cartItems.get(t).getTitle())) {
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
        invoiceDetails.setBankAccount(selectedCustomer.getCity());
        invoiceDetails.setBankName(selectedCustomer.getEmail());
        invoiceDetails.setShipPort(selectedCustomer.getPhone());
        invoiceDetails.setDispatchPlace(commentEdit.getText().toString());
        invoiceDetails.setBuyerName(amountFormatter.getCurrentDateTime());
        invoiceDetails.setItemCount(0);
        invoiceDetails.setAckNumber(companySession.getCurrency().getCurrencySymbol());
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
        // The spinner entry at the selected position is cast to CustomerDetails; its state is
        // used here rather than that of selectedCustomer.
        CustomerDetails obj = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        invoiceDetails.setBuyerState(obj.getState().toString());
        invoiceDetails.setAckDate("");
        invoiceDetails.setIrn("");
        // "1" when any tax rows exist in cartItems, else "0".
        invoiceDetails.setReverseCharge(cartItems.size()==0?"0":"1");
        String grandTotal = grandTotalView2.getText().toString();
        // Every occurrence of the currency symbol is removed from the displayed total, so with a
        // symbol of "$" the text "$120.50" is stored as "120.50".
        if (grandTotal.contains(companySession.getCurrency().getCurrencySymbol())) {
            grandTotal = grandTotal.replace(companySession.getCurrency().getCurrencySymbol(), "");
        }

        invoiceDetails.setQrCode(grandTotal);

        return invoiceDetails;
    }

    /**
     * Clears the stored cart, moves the spinner back to its first entry and empties the comment
     * box.
     */
    private void clearCartAndForm() {
        this.cartStore.clearCartItems();
        this.customerSpinner.setSelection(0);
        this.commentEdit.setText("");
    }

    /**
     * Builds the InvoiceDetails for an edited order. It leaves out the customer id fields.
     */
    private InvoiceDetails buildInvoiceForUpdate() {
        InvoiceDetails invoiceDetails = new InvoiceDetails();

        invoiceDetails.setDueDays(orderNumber);
        invoiceDetails.setBankAccount(selectedCustomer.getCity());
        invoiceDetails.setBankName(selectedCustomer.getEmail());
        invoiceDetails.setShipPort(selectedCustomer.getPhone());
        invoiceDetails.setDispatchPlace(commentEdit.getText().toString());
        invoiceDetails.setBuyerName(argumentBundle.getString("order_date"));
        invoiceDetails.setEWayBill(amountFormatter.getCurrentDateTime());

        invoiceDetails.setItemCount(0);
        invoiceDetails.setAckNumber(companySession.getCurrency().getCurrencySymbol());
        invoiceDetails.setShipToAddress(cartStore.getTotalWeight());
        invoiceDetails.setExportPort(cartStore.getTotalVolume());
        invoiceDetails.setPlaceOfSupply("manual");
        invoiceDetails.setVehicleNo("");
        invoiceDetails.setEWayBill(amountFormatter.getCurrentDateTime());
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
            if (grandTotal.contains(companySession.getCurrency().getCurrencySymbol())) {
                grandTotal = grandTotal.replace(companySession.getCurrency().getCurrencySymbol(), "");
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
     * Edited existing orders delegate to appendAddresses with the share text only. All other cases
     * delegate to appendAddressDetails, which also gets the customer.
     */
    private String appendOrderAddresses(String shareText,CustomerDetails supp) {
        String shareTextWithAddresses;
        if (this.formMode.equals("update") && !isNewOrder){
            shareTextWithAddresses = this.appendAddresses(shareText);
        }else{
            shareTextWithAddresses = this.appendAddressDetails(shareText, supp);
        }
        return shareTextWithAddresses;
    }

    /**
     * Adds TAX and Discount charge rows for the order to extraCharges and returns it. The first
     * entry of filteredItems takes priority, then cart tax rows marked "total_tax_price". One
     * Discount row from the cart's total discount is always appended.
     */
    private ArrayList<BusinessProfile> addExtraCharges(InvoiceDetails ledger) {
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
        row1.setHsnCode(companySession.getCurrency().getCurrencySymbol());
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
                    saleItem.setItemDiscount(amount);
                    saleItem.setDiscountType(cgstAmount);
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

    /*
     * Builds an order form. Cart entries are read from CartPreferences as a JSON array and turned into
     * ReportRow lines shown through TaxProductAdapter. Each line's tax entries come from
     * SpreadsheetExporter and are gathered into per-line lists and the static cartItems. Discount
     * input and the spinner recompute the discount display before refreshTotals runs, and small
     * helpers show or hide the sub-total, tax, remark and total rows from PrintSettings flags and
     * stored totals. Address helpers join non-blank customer fields into strAddress or strAddress2, so
     * those fields need a value before the helpers run.
     */

    /**
     * Checks the stored cart rates and, when rates are required and one is missing or unusable,
     * only shows a toast and leaves the dialog open; otherwise it builds the cart lines, attaches
     * the adapter and applies taxes.
     */
    private void showProductList(Dialog builderPro, ArrayList<ProductRecord> refPrdc, Boolean checkRates) {
        // This stays true while every rate is usable and turns false at the
        // first entry whose rate is empty, has more than one dot, or parses to zero.
        Boolean ratesUsable = true;
        JSONArray jsonArray = cartSharePref.loadCartItems();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Example: rates "12.5" then "0" make the first entry continue and the second
                    // fall through, so the flag turns false and the loop stops.
                    if (!jsonObject.get("product_rate").equals("")) {


                        if (jsonObject.get("product_rate").equals("")) {
                            continue;
                        } else {
                            String zero = jsonObject.getString("product_rate");
                            if (appUtils.countDots(zero.trim()) <= 1 && Double.valueOf(zero) != 0) {
                                continue;
                            }
                        }

                    }
                    // Reached for an empty rate or for a rate that failed the dot or zero test.
                    ratesUsable = false;
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        if (checkRates && !ratesUsable) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.insert_rate), Toast.LENGTH_LONG).show();
        } else {

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // cartLines is final so the click listener below can reach it, and productDetailsList
            // is set to the same object.
            final ArrayList<ReportRow> cartLines = buildCartLines(refPrdc);
            productDetailsList = cartLines;

            ItemClickListener itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Dispatches on the id of the clicked child view: delete, show detail, or the
                    // add-tax button.
                    int i = view.getId();

                    if (i == R.id.ib_delete_tax_product) {
                        customerId = null;
                        cartSharePref = new CartPreferences(MainActivity.instance);

                        // Taxes are removed by the line's HSN code before the line itself goes,
                        // because after cartLines.remove the same position points to a different
                        // line.
                        removeTaxByName(cartLines.get(position).getHsnCode());

                        String strShortName = cartLines.get(position).getProductName();

                        // Cart entries are keyed by product name, so the stored entry and the list
                        // line are removed together.
                        cartSharePref.removeCartItem(strShortName);
                        cartLines.remove(position);
                        cartAdapter.refreshItems();
                        // When the last line goes, the discount text, both cart stores and
                        // cartItems are cleared, so no stale totals or taxes remain.
                        if (cartLines.size() == 0) {
                            discount.setText("");
                            cartSharePref.clearCartItems();
                            cartSharePref.clearTempCartItems();
                            cartItems = new ArrayList<TextBlock>();
                            refreshTotals(8);
                        }

                        refreshTaxDetails();
                        Toast.makeText(MainActivity.instance, R.string.product_deleted_from_list, Toast.LENGTH_SHORT).show();

                    } else if (i == R.id.show_deatil_tax) {

                        // Details are shown only for a position containsProductAt accepts;
                        // otherwise the user is asked to add a tax first.
                        if (!containsProductAt(position, cartLines)) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.add_tax_product), Toast.LENGTH_SHORT).show();
                        } else {
                            showTaxDetail(position, cartLines);
                        }

                    } else if (i == R.id.add_tax) {
                        // The add-tax button routes to deleteTaxDetail for that line.
                        deleteTaxDetail(position, cartLines);
                    }
                }
            };
            // currencySymbol must already hold a value, since the adapter receives it here.
            cartAdapter = new TaxProductAdapter(MainActivity.instance, cartLines, currencySymbol, itemClickListener);
            recyclerView.setAdapter(cartAdapter);
            // The product dialog closes only on this path; taxes are then applied to every line
            // and the tax details refreshed.
            builderPro.dismiss();
            applyTaxItems(cartLines);
            refreshTaxDetails();

        }
    }
    /**
     * Shows the discount input unless the placeholder is selected, then recomputes the discount
     * label and amount from the entered text and the stored cart total, and calls refreshTotals
     * when the values are complete.
     */
    private void onDiscountTypeChanged(EditText discount, TextInputLayout textInputArio, Spinner discountType) {
        discountTypes = discountType.getItemAtPosition(discountType.getSelectedItemPosition()).toString();
        Log.d("aa_discount_type", discountTypes + "");

        if (!discountTypes.equals(getResources().getString(R.string.spinner_set_discount_type))) {
            textInputArio.setVisibility(View.VISIBLE);
            discount.setVisibility(View.VISIBLE);

        } else {

            textInputArio.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
        }
        // A non-empty entry that is "." or has two or more dots only sets the label text and
        // triggers no recalculation.
        if (!discount.getText().toString().trim().equals("")) {
            discountLabel.setText(getResources().getString(R.string.discount_key));
            int dot = countDots(discount.getText().toString().trim());
            if (!discount.getText().toString().equals(".") && (dot == 0 || dot == 1)) {
                if (discount.getText().toString().equals("")) {

                    textInputArio.setVisibility(View.VISIBLE);
                    discount.setVisibility(View.VISIBLE);
                    discountVal = "";
                    discountValueView.setText(discountVal);
                    discountLabel.setVisibility(View.GONE);
                    discountValueView.setVisibility(View.GONE);
                    Log.d("notvisible", "1");
                    refreshTotals(8);

                } else {

                    discountLabel.setVisibility(View.VISIBLE);
                    discountValueView.setVisibility(View.VISIBLE);
                    String strTotalAmount = cartSharePref.getTotalAmount();
                    // Commas are stripped so Float.valueOf can parse totals such as "1,200".
                    if (cartSharePref.getTotalAmount().contains(",")) {
                        strTotalAmount = cartSharePref.getTotalAmount().replace(",", "");
                    }
                    discountVal = discount.getText().toString();


                    if (!discountTypes.equals(getResources().getString(R.string.spinner_set_discount_type))) {
                        textInputArio.setVisibility(View.VISIBLE);
                        discount.setVisibility(View.VISIBLE);
                        if (discountTypes.equals(getResources().getString(R.string.percent_key))) {
                            discountLabel.setText(getResources().getString(R.string.discount_key) + "(" + discountVal + " %)");
                            if (cartSharePref.getTotalAmount().equals("")) {
                                return;
                            } else {
                                // Percent discount amount equals total times value over 100: total
                                // "1,200" and value "10" give 1200 * 0.1 = 120.0, shown with the
                                // currency symbol.
                                Float strTotalAmount2 = Float.valueOf(Float.valueOf(strTotalAmount) * (Float.valueOf(discountVal) / 100));
                                // An empty formatted price or an empty stored total returns early,
                                // so refreshTotals is not called for this input.
                                if (appUtils.formatPrice(strTotalAmount2.toString()).equals("")) {
                                    return;
                                } else {
                                    discountValueView.setText(currencyObj.getSymbol() + " " + appUtils.formatPrice(String.valueOf(strTotalAmount2)));
                                }
                            }

                        } else if (discountTypes.equals(getResources().getString(R.string.fixed_key))) {
                            discountLabel.setText(getResources().getString(R.string.discount_key) + "(" + discountVal + ")");
                            if (cartSharePref.getTotalAmount().equals("")) {
                                return;
                            } else {
                                // For a fixed discount the typed value itself is shown as the
                                // amount.
                                discountValueView.setText(currencyObj.getSymbol() + " " + appUtils.formatPrice(String.valueOf(discountVal)));
                            }

                        } else {
                            return;
                        }
                    } else {
                        // Reaching the placeholder here hides the input and both discount rows and
                        // skips any total refresh.
                        discountVal = "";
                        discountValueView.setText(discountVal);
                        discountLabel.setVisibility(View.GONE);
                        discountValueView.setVisibility(View.GONE);
                        textInputArio.setVisibility(View.GONE);
                        discount.setVisibility(View.GONE);
                        return;
                    }

                    // Reached only after a percent or fixed amount has been shown.
                    refreshTotals(0);
                }
            }

        } else {
            // An empty discount field clears and hides the discount rows; an empty cart still
            // refreshes totals, while the placeholder type returns without a refresh.
            discountVal = "";
            discountValueView.setText(discountVal);
            discountLabel.setVisibility(View.GONE);
            discountValueView.setVisibility(View.GONE);
            if (cartSharePref.getCartCount() == 0) {

                refreshTotals(8);
                return;
            }
            if (discountTypes.equals(getResources().getString(R.string.spinner_set_discount_type))) {

                Log.d("notvisible", "3");
                return;
            }

            refreshTotals(0);

        }
    }

    private void setupDiscountSpinner(Spinner discountType, Boolean isNotDetail) {
        // Entry order is placeholder, fixed, percent; the other discount code compares against
        // these same strings.
        ArrayList<String> discountTypes2 = new ArrayList<String>(Arrays.asList(
                getResources().getString(R.string.spinner_set_discount_type), getResources().getString(R.string.fixed_key),
                getResources().getString(R.string.percent_key)));

        // With isNotDetail false the list goes to setupDiscountTypeSpinner and adapter2 is left as
        // it was.
        if (isNotDetail) {
            adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, discountTypes2);
            adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);

            discountType.setAdapter(adapter2);
        } else
            setupDiscountTypeSpinner(discountTypes2, discountType);


    }

    private void updateGrandTotalVisibility(TextView grandTotalHead, TextView grandTotalValueView, View lineGrandTotal, TextView grandTotalEqual) {
        // With tax breakup on, the grand total rows appear only when the stored total is non-empty and not
        // "0"; otherwise their visibility is left as it was.
        if (sm.getShowTaxBreakup()) {

            String isTotal = cartSharePref.getTotalAmount();
            if (isTotal == null || isTotal.equals("") || isTotal.equals("0")) {

            } else {
                grandTotalEqual.setVisibility(View.VISIBLE);
                grandTotalHead.setVisibility(View.VISIBLE);
                grandTotalValueView.setVisibility(View.VISIBLE);
                lineGrandTotal.setVisibility(View.VISIBLE);
                // The grand total value repeats whatever grandTotal2 shows at this moment, so grandTotal2
                // must be updated first.
                grandTotalValueView.setText(grandTotal2.getText().toString());
            }
        } else {
            grandTotalEqual.setVisibility(View.GONE);
            lineGrandTotal.setVisibility(View.GONE);
            grandTotalHead.setVisibility(View.GONE);
            grandTotalValueView.setVisibility(View.GONE);
        }
    }

    private void updateSubTotal(TextView subTotal, TextView tvSubTotal, LinearLayout llSubTotal, View viewSubTotal) {
        String strTotalAmount;
        // The assignment inside the condition runs only when tax breakup is on, because &&
        // short-circuits.
        if (sm.getShowTaxBreakup() && (strTotalAmount = cartSharePref.getTotalAmount()) != null
                && !strTotalAmount.equals("") && !strTotalAmount.equals("0")) {

            subTotal.setVisibility(View.VISIBLE);
            // An empty formatted price keeps the previous sub-total text while the row is still
            // shown.
            if (appUtils.formatPrice(strTotalAmount).equals("")) {

            } else {
                subTotal.setText(currencySymbol + " " + appUtils.formatPrice(strTotalAmount));
            }
            llSubTotal.setVisibility(View.VISIBLE);
            tvSubTotal.setVisibility(View.VISIBLE);
            tvSubTotal.setText(getActivity().getString(R.string.sub_total));
            viewSubTotal.setVisibility(View.VISIBLE);

        } else {
            subTotal.setVisibility(View.GONE);
            llSubTotal.setVisibility(View.GONE);
            tvSubTotal.setVisibility(View.GONE);
            viewSubTotal.setVisibility(View.GONE);
        }
        // This overrides the divider state set above: it is hidden only when all four print flags
        // are off, so showTotal alone keeps it visible even when the sub-total row is hidden.
        if (!sm.getShowItemCode() && !sm.getShowCurrency() && !sm.getShowTotal() && !sm.getShowTaxBreakup()) {

            viewSubTotal.setVisibility(View.GONE);
        } else {

            viewSubTotal.setVisibility(View.VISIBLE);
        }
    }

    private void updateRemarkView(TextView tvRemark, TextView tvRemarkVal, RelativeLayout rlRemark, View viewRemark) {

        // The remark text comes from the comment box; the emptiness check is untrimmed, so
        // whitespace-only input still shows the remark row, with blank text.
        if (!commentEdit.getText().toString().equals("")) {
            String vall = commentEdit.getText().toString().trim();
            viewRemark.setVisibility(View.VISIBLE);
            rlRemark.setVisibility(View.VISIBLE);
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(vall);
            tvRemarkVal.setVisibility(View.VISIBLE);
        } else {
            tvRemark.setVisibility(View.GONE);
            viewRemark.setVisibility(View.GONE);
            rlRemark.setVisibility(View.GONE);
            tvRemarkVal.setVisibility(View.GONE);
        }

    }

    private void updateDiscountVisibility(TextView discountHead, TextView discountAmountView, TextView discountEqual) {
        // A null, empty, "0.0" or "0" stored discount hides the total rows; any other value shows
        // them.
        if (cartSharePref.getTotalDiscount() == null || cartSharePref.getTotalDiscount().equals("") || cartSharePref.getTotalDiscount().equals("0.0") || cartSharePref.getTotalDiscount().equals("0")) {
            discountEqual.setVisibility(View.GONE);
            discountHead.setVisibility(View.GONE);
            discountAmountView.setVisibility(View.GONE);
        } else {
            discountEqual.setVisibility(View.VISIBLE);
            discountHead.setVisibility(View.VISIBLE);
            discountAmountView.setVisibility(View.VISIBLE);
            // Copies the text last written into discountValueView by onDiscountTypeChanged instead of
            // computing it again.
            discountAmountView.setText(discountValueView.getText().toString());
        }
    }


    /**
     * Finds the first cart entry whose trimmed short name and product code match the product,
     * rebuilds it with a freshly looked-up rate, replaces it in storage and updates the list;
     * without a match nothing changes.
     */
    private void addProductToCart(ProductRecord product) {
        JSONObject jsonObj = null;
        JSONObject jsonObj2 = null;
        JSONArray jsonArr = null;
        String strPrdWebID = "";

        String strShortName = "";
        String tempProductRate = null;
        String strTotalWeight = "0.0";
        String strTotalVolume = "0.0";



        jsonArr = cartSharePref.loadCartItems();
        if (jsonArr.length() > 0) {
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    jsonObj2 = jsonArr.getJSONObject(i);
                    strShortName = jsonObj2.getString("product_ShortName");
                    String productCode = jsonObj2.getString("product_code");
                    Double currentTempQuantity, requiredTempQuantity;
                    currentTempQuantity = Double.valueOf(0.0);
                    requiredTempQuantity = Double.valueOf(0.0);
                    // Both the description and the reference must match; a matching name under
                    // another code is skipped.
                    if (strShortName.trim().equals(product.getDescription().trim()) && productCode.equals(product.getReference())) {
                        String tempQty = jsonObj2.getString("product_qty");
                        String productUnit = jsonObj2.getString("unit_of_measurement");
                        String productRateGet = jsonObj2.getString("product_rate");
                        strTotalWeight = jsonObj2.getString("total_weight");
                        strTotalVolume = jsonObj2.getString("total_volume");
                        Double productDiscount = jsonObj2.getDouble("productDiscount");
                        String discountType = jsonObj2.getString("discountType");
                        Double defaultRate = jsonObj2.getDouble("default_rate");
                        // An entry without web_id falls back to its product_id for the stored id.
                        if (jsonObj2.has("web_id")) {
                            if (jsonObj2.getString("web_id") == null) {
                                strPrdWebID = "";
                            } else {
                                strPrdWebID = jsonObj2.getString("web_id");
                            }
                        } else {
                            strPrdWebID = jsonObj2.getString("product_id");
                        }

                        // The old entry is removed by name before the rebuilt one is added, so the
                        // cart keeps one entry per product.
                        cartSharePref.removeCartItem(strShortName);

                        JSONArray newCartArr = new JSONArray();
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("product_qty", tempQty);
                            jsonObj.put("product_ShortName", strShortName.trim());
                            jsonObj.put("product_code", productCode);
                            jsonObj.put("unit_of_measurement", productUnit);
                            jsonObj.put("default_rate", defaultRate);

                            // A non-null rate from getTierRateByGroup replaces the stored rate; null
                            // keeps the existing rate.
                            tempProductRate = productTable.getTierRateByGroup(customerInformation.getGroupName(), tempQty, productCode, String.valueOf(product.getWeight()), customerInformation.getGroupId());
                            String totalCost = "";
                            // Line amount is quantity times rate: qty "3" at rate "40.5" gives
                            // 121.5.
                            if (tempProductRate != null) {
                                totalCost = String.valueOf(Double.parseDouble(tempQty) * Double.parseDouble(tempProductRate));
                                jsonObj.put("product_rate", tempProductRate);
                                product.setMargin(Float.parseFloat(tempProductRate));
                            } else {
                                totalCost = String.valueOf(Double.parseDouble(tempQty) * Double.parseDouble(productRateGet));
                                jsonObj.put("product_rate", productRateGet);
                                product.setMargin(Float.parseFloat(productRateGet));

                            }
                            // Volume is set from the quantity only when it is non-empty and not
                            // "0".
                            if (tempQty != null && !tempQty.equals("") && !tempQty.equals("0")) {
                                product.setVolume(Float.parseFloat(tempQty));
                            }

                            // While currencyCode is not the placeholder the stored discount is
                            // kept, and an empty discount type takes currencyCode; the placeholder
                            // zeroes the discount and resets currencyCode to "".
                            if (!currencyCode.equals(getResources().getString(R.string.spinner_set_discount_type))) {
                                if (!discountType.equals("")) {
                                    jsonObj.put("productDiscount", productDiscount);
                                } else {
                                    jsonObj.put("productDiscount", productDiscount);
                                    discountType = currencyCode;
                                }
                            } else {
                                productDiscount = 0.0;
                                currencyCode = "";
                                jsonObj.put("productDiscount", productDiscount);
                                discountType = currencyCode;
                            }
                            jsonObj.put("discountType", discountType);
                            jsonObj.put("product_id", strPrdWebID);
                            jsonObj.put("product_amount", Double.parseDouble(totalCost));
                            jsonObj.put("total_weight", Double.parseDouble(strTotalWeight));
                            jsonObj.put("total_volume", Double.parseDouble(strTotalVolume));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            newCartArr.put(jsonObj);
                            String cartText = newCartArr.toString();
                            Log.d("cartItem", "" + cartText);
                            // The entry is stored as the text of a one-element JSON array.
                            cartSharePref.addCartItem(cartText);
                            // Returns right after updating, so later entries with the same name
                            // and code are left untouched.
                            updateCartItems(productDetailsList, strShortName, tempQty, tempProductRate, product.getWeight());
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void appendCustomerShippingAddress(Customer customer22) {
        if (customer22 != null) {
            if (customer22.getAddressLine1() != null && !customer22.getAddressLine1().trim().equals("")) {
                strAddress2 = customer22.getAddressLine1();
            }
            if (customer22.getAddressLine2() != null && !customer22.getAddressLine2().trim().equals("")) {
                if (strAddress2.trim().equals("")) {
                    strAddress2 = customer22.getAddressLine2();
                } else {
                    strAddress2 = strAddress2 + ", " + customer22.getAddressLine2();
                }
            }
            if (customer22.getCity() != null && !customer22.getCity().trim().equals("")) {
                if (strAddress2.trim().equals("")) {
                    strAddress2 = customer22.getCity();
                } else {
                    strAddress2 = strAddress2 + ", " + customer22.getCity();
                }
            }
            if (customer22.getState() != null && !customer22.getState().trim().equals("")) {
                if (strAddress2.trim().equals("")) {
                    strAddress2 = customer22.getState();
                } else {
                    strAddress2 = strAddress2 + ", " + customer22.getState();
                }
            }
            if (customer22.getCountry() != null && !customer22.getCountry().trim().equals("")) {
                if (strAddress2.trim().equals("")) {
                    strAddress2 = customer22.getCountry();
                } else {
                    strAddress2 = strAddress2 + ", " + customer22.getCountry();
                }
            }
        }
    }

    /**
     * Fills the first customer's address through appendCustomerAddress before the second
     * customer's shipping address.
     */
    private void setAddresses(Customer customer2, Customer customer22) {
        appendCustomerAddress(customer2);
        appendCustomerShippingAddress(customer22);
    }

    /**
     * Loads the tax entries for the customer, applies the matching ones to the cart line,
     * replacing taxes already set for it, and then refreshes the tax details.
     */
    private void applyTaxesToCustomer(Customer customer2, ReportRow cartLine) {
        // A country of exactly "India" gets the code "IN" before loading; getCountry must not be
        // null here.
        if (customer2.getCountry().equals("India")) {
            customer2.setCountryCode("IN");
        }

        ArrayList<TextBlock> arrayList = orderTable.getTaxRatesForAddress(customer2);
        // Sorting by suffix, ignoring case, puts entries of the same tax name next to each other,
        // which the next-entry test in the loop depends on.
        Collections.sort(arrayList, new Comparator<TextBlock>() {

            @Override
            public int compare(TextBlock first, TextBlock second) {
                return first.getSuffix().compareToIgnoreCase(second.getSuffix());
            }
        });
        // Holds the taxes applied in this call, so hasTaxNamed stops the same name being applied
        // twice.
        ArrayList<TextBlock> arrayList2 = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            TextBlock currentTax = arrayList.get(i);
            String taxName = currentTax.getSuffix();

            if (i < arrayList.size() - 1) {
                // only a tax whose name repeats in the next entry and that is not yet applied
                if (!currentTax.getCaption().equalsIgnoreCase(cartLine.getBarcode())
                        || !taxName.equals(arrayList.get(i + 1).getSuffix())
                        || hasTaxNamed(arrayList2, arrayList.get(i).getSuffix())) {
                    continue;
                }

                // When the line is already in the cart, its earlier taxes of this title are
                // removed before the new one is added.
                if (isProductInCart(cartLine)) {
                    removeMatchingTaxes(arrayList2, cartLine, arrayList.get(i).getTitle());

                    removeSelectedTax(cartLine.getHsnCode(), arrayList.get(i).getTitle());

                }

            } else {
                // Handles the final entry: it needs only a caption matching the barcode and a name
                // not yet applied.
                if (i != arrayList.size() - 1 || !arrayList.get(i).getCaption().equalsIgnoreCase(cartLine.getBarcode())
                        || hasTaxNamed(arrayList2, arrayList.get(i).getSuffix())) {
                    continue;
                }

                if (isProductInCart(cartLine)) {

                    removeMatchingTaxes(arrayList2, cartLine, arrayList.get(i).getTitle());

                    removeSelectedTax(cartLine.getHsnCode(), arrayList.get(i).getTitle());

                }
            }
            // Example: sorted suffixes CGST, CGST, SGST with matching captions apply index 0 (same
            // name next), skip index 1 (next differs) and apply the last, SGST.
            applyDiscountToItem(cartLine, arrayList, arrayList2, i);


        }
        refreshTaxDetails();
    }

    /**
     * Joins non-blank extra fields into strAddress with "," and no space, in the order 1, 2, 4, 3,
     * 5; extra1 replaces any earlier value.
     */
    private void appendShippingAddress(CustomField addressFields) {
        if (addressFields != null) {
            if (addressFields.getExtra1() != null && !addressFields.getExtra1().trim().equals("")) {
                strAddress = addressFields.getExtra1();
            }
            if (addressFields.getExtra2() != null && !addressFields.getExtra2().trim().equals("")) {
                if (strAddress.trim().equals("")) {
                    strAddress = addressFields.getExtra2();
                } else {
                    strAddress = strAddress + "," + addressFields.getExtra2();
                }
            }

            // Extra4 is added before extra3 on purpose of this order, so reordering these blocks
            // changes the printed address.
            if (addressFields.getExtra4() != null && !addressFields.getExtra4().trim().equals("")) {
                if (strAddress.trim().equals("")) {
                    strAddress = addressFields.getExtra4();
                } else {
                    strAddress = strAddress + "," + addressFields.getExtra4();
                }
            }
            if (addressFields.getExtra3() != null && !addressFields.getExtra3().trim().equals("")) {
                if (strAddress.trim().equals("")) {
                    strAddress = addressFields.getExtra3();
                } else {
                    strAddress = strAddress + "," + addressFields.getExtra3();
                }
            }
            if (addressFields.getExtra5() != null && !addressFields.getExtra5().trim().equals("")) {
                if (strAddress.trim().equals("")) {
                    strAddress = addressFields.getExtra5();
                } else {
                    strAddress = strAddress + "," + addressFields.getExtra5();
                }
            }
        }
    }

    /**
     * Fills the billing address before the shipping address.
     */
    private void setAddressesFromPair(CustomField billingAddressFields, CustomField shippingAddress) {
        appendBillingAddress(billingAddressFields);
        appendShippingAddress(shippingAddress);
    }
    /**
     * Copies the line's HSN code, name, rate and total onto the tax block, works out the
     * discounted rate, takes the tax percentage of it, and records the block in both lists.
     */
    private void applyDiscountToItem(ReportRow cartLine, ArrayList<TextBlock> arrayList, ArrayList<TextBlock> arrayList2, int i) {
        Double productRateAsDouble, totalRateAsDouble;
        String productRate;
        TextBlock tax = arrayList.get(i);

        tax.setDetail(cartLine.getHsnCode());
        tax.setReference(cartLine.getProductName());
        tax.setSignature((cartLine.getColor()));
        tax.setStamp((cartLine.getMaterial()));
        // getColor holds the rate and getMaterial the total as numeric text; both are parsed here.
        productRateAsDouble = Double.parseDouble(cartLine.getColor());
        totalRateAsDouble = Double.valueOf(Double.parseDouble(cartLine.getMaterial()));

        // Percent takes weight percent off the rate, Fixed subtracts weight, and any other
        // value leaves the rate unchanged: rate 200 with Percent 10 gives 180.
        if (cartLine.getProductGroup().equals("Percent")) {
            productRateAsDouble = productRateAsDouble - ((productRateAsDouble * cartLine.getWeight()) / 100);
        } else if (cartLine.getProductGroup().equals("Fixed")) {
            productRateAsDouble = productRateAsDouble - cartLine.getWeight();
        } else {
            productRateAsDouble = Double.parseDouble(cartLine.getColor());
        }

        // Tax amount is the discounted rate times the subtitle percentage over 100: 180 at "9"
        // gives 16.2.
        productRateAsDouble = (productRateAsDouble * Double.parseDouble(arrayList.get(i).getSubtitle())) / 100;
        productRate = String.valueOf(productRateAsDouble);

        tax.setNarrative(appUtils.formatPrice(productRate));
        // Added to arrayList2 so later entries of the same name are skipped in this call, and to
        // the static cartItems, which must not be null.
        arrayList2.add(tax);
        cartItems.add(tax);
    }

    /*
     * Drives a sales-order form screen. The cart is kept as JSON entries in cartStore, and each entry
     * is matched to a product or row by its product_ShortName. applyTierRates recomputes each cart
     * product's rate and quantity from those entries. showDiscountDialog edits one row's discount,
     * writes the entry back, then recomputes taxes and totals. setupOrderTotalItems assembles the
     * order-total, discount and extra-charge lists, loading saved rows through orderRepository when
     * formMode is "update". Fields such as cartProducts, selectedCustomer, orderNumber, formMode and
     * the spinners must be set before these methods run, and the dialog rebinds taxSpinner and
     * discountEditText to its own views.
     */

    /**
     * With a non-null productRate, each product's rate comes from productCart.getTierRateByGroup,
     * using the customer's group. With null, each product's weight is used as its rate. Both
     * branches also copy the stored quantity into the product's volume.
     */
    private void applyTierRates(String productRate){
        if(productRate!=null){
            cartProductList = buildCartLines(cartProducts);
            // Every cart product is checked against the stored cart entries, and only the first
            // entry with the same short name is applied.
            for(int i =0 ; i < cartProducts.size(); i++){
                Float oldRate = cartProducts.get(i).getMargin();
                String productShortName = cartProducts.get(i).getDescription();
                // The stored cart is reloaded once per product, so updates made by updateCartItems
                // for earlier products are seen here.
                JSONArray jsonArray = cartStore.loadCartItems();
                for(int j =0 ;j < jsonArray.length(); j++){
                    // Any failure, such as a missing key or a rate that cannot be parsed, is
                    // printed and skipped for this entry, and the scan continues with the next
                    // one.
                    try{
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        String shortName = jsonObject.getString("product_ShortName");
                        String productQty = jsonObject.getString("product_qty");
                        String product_code = jsonObject.getString("product_code");
                        if(productShortName.equals(shortName)) {
                            // Needs selectedCustomer to be set, because its group id picks the
                            // tier. A null result leaves the old margin in place.
                            String tierRate = productCart.getTierRateByGroup(productRate, productQty,product_code, String.valueOf(cartProducts.get(i).getWeight()),Integer.valueOf(selectedCustomer.getGroupId()));
                            // A blank or "0" quantity leaves the product's volume unchanged, so an
                            // empty cart quantity never zeroes a line.
                            if(productQty!=null && !productQty.equals("") && !productQty.equals("0"))
                                cartProducts.get(i).setVolume(Float.parseFloat(productQty));
                            if(tierRate != null)
                                cartProducts.get(i).setMargin(Float.valueOf(tierRate));
                            // Passes the rate that was in force before this call (oldRate)
                            // together with the new one, so updateCartItems can tell what changed.
                            updateCartItems(cartProductList, shortName,productQty, tierRate,oldRate);
                            // Stops at the first match, so a duplicate short name in the stored
                            // cart is never applied twice to one product.
                            break;
                        }
                    }catch (Exception e){
                    e.printStackTrace();
                }
                }
            }
        }else{
            cartProductList = buildCartLines(cartProducts);
            for(int i =0 ; i < cartProducts.size(); i++){
                String productShortName = cartProducts.get(i).getDescription();
                Float oldRate = cartProducts.get(i).getMargin();
                JSONArray jsonArray = cartStore.loadCartItems();
                for(int j =0 ;j < jsonArray.length(); j++){
                    try{
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        String shortName = jsonObject.getString("product_ShortName");
                        String productQty = jsonObject.getString("product_qty");
                        // In this branch the product's weight, turned into a string, becomes its
                        // new rate. For example, a weight of 2.5 sets the margin to 2.5.
                        String tierRate = String.valueOf(cartProducts.get(i).getWeight());
                        Log.d("productRate", "tier" + tierRate);
                        if(productShortName.equals(shortName)) {
                            if(productQty!=null && !productQty.equals("") && !productQty.equals("0"))
                                cartProducts.get(i).setVolume(Float.parseFloat(productQty));
                            // Unlike the tiered branch, the margin is always overwritten here. A
                            // weight that does not parse as a float throws, and the exception is
                            // caught below.
                            cartProducts.get(i).setMargin(Float.valueOf(tierRate));
                            updateCartItems(cartProductList, shortName,productQty, tierRate,oldRate);
                            break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Selects a customer in the spinner by name and group alone. The spinner is unlocked only when
     * the selection comes back empty or equal to the hint text, so the user can pick one by hand.
     */
    private void addCustomerToSpinner(String name, int groupId){
        CustomerDetails customer = new CustomerDetails();
        customer.setName(name);
        customer.setGroupId(groupId);
        customerSpinner.selectCustomer(customer);
        // Reads back what the spinner actually selected, because selectCustomer may not find a
        // matching customer.
        CustomerDetails customerDetails = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (customerDetails.getName() == null || customerDetails.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {

            customerSpinner.setEnabled(true);
        }
    }
    /**
     * The scroll view and fab menu button share the first visibility value. The discount row,
     * tax label and balance text share the second, and the balance text is also given taxAmount.
     */
    private void setViewsVisibility(String taxAmount, int scrollViewVisibility, int discountViewVisibility){
        scrollView.setVisibility(scrollViewVisibility);
        discountRow.setVisibility(discountViewVisibility);
        taxLabel.setVisibility(discountViewVisibility);
        balanceText.setVisibility(discountViewVisibility);
        fabMenuButton.setVisibility(scrollViewVisibility);
        rootView.findViewById(R.id.tv_fab_more).setVisibility(scrollViewVisibility);
        balanceText.setText(taxAmount);
    }

    /**
     * fromWhere "load" fills an empty list from the repository, and fromLoad "fromDialog" rebinds
     * the shipping spinner. In update mode it also builds discountRates and extraCharges for
     * orderNumber, each only when that list is still empty.
     */
    private void setupOrderTotalItems(String fromWhere, String fromLoad) {
        Boolean newRate = false;
        // Loading happens only into an empty list, so calling this again does not duplicate the
        // saved rows.
        if(fromWhere.equals("load") && orderTotalItems.size()==0){
            ArrayList<ContactDetail> rateItems = orderRepository.getOrderTotals();

            orderTotalItems.addAll(rateItems);
        }

        // Only the order_total_item1 row is looked for. If it is present, neither of the two
        // leading rows is inserted again.
        for(int z =0 ; z<orderTotalItems.size();z++){
            if(orderTotalItems.get(z).getPhone().equals(getActivity().getString(R.string.order_total_item1))  || orderTotalItems.get(z).getPhone().equals(getActivity().getString(R.string.order_total_item1))){

                newRate = true;
            }
        }
        // Inserts the two fixed rows at positions 0 and 1 so they always come before the loaded
        // rows.
        if(!newRate){
            ContactDetail contactDetail = new ContactDetail();
            contactDetail.setPhone(getActivity().getString(R.string.order_total_item1));
            orderTotalItems.add(0, contactDetail);
            ContactDetail contactDetail2 = new ContactDetail();
            contactDetail2.setPhone(getActivity().getString(R.string.order_total_item2));
            orderTotalItems.add(1, contactDetail2);
        }
        if(fromLoad.equals("fromDialog")){
            // A new adapter is built over the same orderTotalItems list, so the spinner shows any
            // rows added above.
            itemAdapter = new ShippingListAdapter(MainActivity.instance, R.layout.shipping_list, orderTotalItems);

            shippingSpinner.setAdapter(itemAdapter);
        }
        if(formMode.equals("update")){
            if(fromWhere.equals("load")) {
                if (discountRates.size() == 0) {

                    ArrayList<ContactDetail> orderFormRates = orderRepository.getOrderTotals();
                    ArrayList<BusinessProfile> formDiscounts = orderRepository.loadSummaries(orderNumber);
                    // Joins sync rows to the order's saved summaries by matching a row's phone
                    // against a summary's gstin. For example, rows with phones A and B and one
                    // summary with gstin B and pan 10 produce a single entry with phone B, website
                    // 10 and fax "Fixed".
                    for (int j = 0; j < orderFormRates.size(); j++) {
                        for (int k = 0; k < formDiscounts.size(); k++) {
                            if (orderFormRates.get(j).getPhone().equals(formDiscounts.get(k).getGstin())) {
                                ContactDetail discountsItem =new ContactDetail();
                                discountsItem.setPriority(orderFormRates.get(j).getPriority());
                                discountsItem.setPhone(orderFormRates.get(j).getPhone());
                                discountsItem.setWebsite(formDiscounts.get(k).getPan());
                                discountsItem.setFax("Fixed");
                                discountsItem.setEmail(orderFormRates.get(j).getEmail());
                                discountRates.add(discountsItem);
                            }
                        }
                    }
                }

                setupRecyclerView();
                setupRecyclerView();
            }
            // Inside the update branch, extraCharges is reloaded for orderNumber only when empty,
            // so a list already filled by the user is kept.
            if(formMode.equals("update") || isNewOrder) {
                if (extraCharges.size() == 0) {
                    extraCharges = orderRepository.loadSummaries(orderNumber);
                }
            }
        }

    }
    /**
     * Binds the categories to the spinner and picks the initial item. A non-empty discountType
     * always wins. Otherwise the "discount_type" value in argumentBundle is used, and the first
     * item is the fallback.
     */
    private void setupDiscountTypeSpinner(ArrayList<String> categories, Spinner spinner) {
        // Selection changes are ignored here, so the chosen type is read from the spinner when it
        // is needed rather than tracked as it changes.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        discountTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                categories);
        discountTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(discountTypeAdapter);
        if (argumentBundle == null) {
            if(!discountType.equals("")){
                    spinner.setSelection(discountTypeAdapter.getPosition(discountType));}
            else  spinner.setSelection(0);
        } else {
            if(!discountType.equals("")){
                spinner.setSelection(discountTypeAdapter.getPosition(discountType));

            }else {
                // The bundle value is kept in the field named currency. A value that matches
                // neither the fixed nor the percent key leaves the spinner's current selection as
                // it is.
                currency = argumentBundle.getString("discount_type");
                if (currency != null) {
                    if (currency.equals(getResources().getString(R.string.fixed_key)))
                        spinner.setSelection(discountTypeAdapter.getPosition(getResources().getString(R.string.fixed_key)));
                    else if (currency.equals(getResources().getString(R.string.percent_key)))
                        spinner.setSelection(discountTypeAdapter.getPosition(getResources().getString(R.string.percent_key)));

                } else {
                    spinner.setSelection(0);
                }
            }
        }
    }
    /**
     * Opens a modal dialog to edit one row's discount. On OK it rewrites the row's cart entry with
     * the new discount, recomputes taxes for the selected customer, and refreshes the product list
     * and totals.
     */
    private void showDiscountDialog(ArrayList<TextBlock> mlistData, ReportRow row) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tax_list);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = dialog.findViewById(R.id.tax_recycler);
        Button btn_OK = dialog.findViewById(R.id.btn_OK);
        Button btn_Cancel = dialog.findViewById(R.id.btn_Cancel);
        RelativeLayout rl_add_discount = dialog.findViewById(R.id.rl_add_discount);
        // These fields are pointed at this dialog's views, so after the dialog closes they still
        // refer to its widgets until another dialog replaces them.
        taxSpinner = dialog.findViewById(R.id.spinner_discount_type);
        discountEditText = dialog.findViewById(R.id.edit_discount);
        discountInputLayout = dialog.findViewById(R.id.input_discount);
        LinearLayout ll_value = dialog.findViewById(R.id.ll_discount_value);
        ImageButton plusImageButton = dialog.findViewById(R.id.plus_image_discount);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        TaxListAdapter mAdapter = new TaxListAdapter(getActivity(), mlistData, row, selectedCustomer);
        recyclerView.setAdapter(mAdapter);
        // The spinner's entries come from setupDiscountSpinner. The lookup below tries to
        // preselect the entry equal to the row's current discount type.
        setupDiscountSpinner(taxSpinner, true);
        String percentageString = "";
        if (row.getProductGroup() != null) {
            if (!row.getProductGroup().equals("")) {
                int selected = ((ArrayAdapter) taxSpinner.getAdapter()).getPosition(row.getProductGroup());
                taxSpinner.setSelection(selected);
            }
        }
        // Copies the stored discount, discount type, product id and id into the row, from the
        // first cart entry whose trimmed short name equals the row's product name.
        JSONArray jsonArray = cartStore.loadCartItems();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String shortName = jsonObject.getString("product_ShortName");

                    if (shortName.trim().equals(row.getProductName().trim())) {
                        percentageString = jsonObject.getString("productDiscount");
                        row.setProductGroup(jsonObject.getString("discountType"));
                        row.setWeight(Float.parseFloat(jsonObject.getString("productDiscount")));
                        row.setUom(jsonObject.getString("product_id"));
                        row.setBrandName(jsonObject.getString("id"));
                        break;
                    }
                } catch (Exception e) {
                    // A missing key or a discount that cannot be parsed is logged, and the next
                    // entry is tried. Fields already copied into the row stay set.
                    Log.d("JSONException", "" + e);
                }
            }
        }

        // The edit box is pre-filled with the stored discount text only when the row's weight,
        // taken from the entry's "productDiscount", is non-zero.
        if (row.getWeight() != 0.0) {

            discountEditText.setText(percentageString);
        }
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {



            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the discount type is checked, so even an empty type
                // closes it.
                dialog.dismiss();
                String productId = "";
                selectedDiscountType = taxSpinner.getItemAtPosition(taxSpinner.getSelectedItemPosition()).toString();
                Log.d("sp_discount_type", "" + discountType);
                if (!selectedDiscountType.equals("")) {
                    dialog.dismiss();
                    String productShortName = "", productQty = "", productRate = "", productAmount = "";
                    // No break in this loop, so every cart entry whose short name matches the row
                    // is rewritten.
                    JSONArray jsonArray = cartStore.loadCartItems();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                productShortName = jsonObject.getString("product_ShortName");
                                if (productShortName.trim().equals(row.getProductName().trim())) {
                                    productQty = jsonObject.getString("product_qty");
                                    String product_code = jsonObject.getString("product_code");
                                    productRate = jsonObject.getString("product_rate");
                                    productAmount = jsonObject.getString("product_amount");
                                    String weight = jsonObject.getString("total_weight");
                                    String volume = jsonObject.getString("total_volume");
                                    // Uses "web_id" as the product id when the key exists, and
                                    // otherwise falls back to "product_id".
                                    if (jsonObject.has("web_id")) {

                                        if (jsonObject.getString("web_id") != null) {
                                            productId = jsonObject.getString("web_id");
                                        }
                                    } else {
                                        productId = jsonObject.getString("product_id");
                                    }
                                    // The old entry is removed by short name and a rebuilt copy is
                                    // stored. Fields not listed below are not carried over, and
                                    // unit_of_measurement is reset to empty.
                                    cartStore.removeCartItem(productShortName);
                                    JSONArray jsonArray1 = new JSONArray();
                                    JSONObject jsonObject1 = new JSONObject();
                                    try {
                                        jsonObject1.put("product_qty", productQty);
                                        jsonObject1.put("product_ShortName", productShortName.trim());
                                        jsonObject1.put("product_code", product_code);
                                        jsonObject1.put("product_rate", productRate);
                                        jsonObject1.put("unit_of_measurement", "");
                                        // A blank discount box stores 0.0. A filled one also
                                        // updates the row's weight to the same value.
                                        Double productDiscounts = 0.0;
                                        if (!discountEditText.getText().toString().trim().equals("")) {
                                            row.setWeight(Float.parseFloat(discountEditText.getText().toString().trim()));
                                            productDiscounts = Double.parseDouble(discountEditText.getText().toString().trim());
                                        }
                                        // Choosing the placeholder type stores a zero discount
                                        // with an empty type, whatever was typed.
                                        if (!selectedDiscountType.equals(getResources().getString(R.string.spinner_set_discount_type))) {
                                            jsonObject1.put("productDiscount", productDiscounts);
                                            jsonObject1.put("discountType", selectedDiscountType);
                                        } else {
                                            Double winiDiscounts = 0.0;
                                            selectedDiscountType = "";
                                            jsonObject1.put("productDiscount", winiDiscounts);
                                            jsonObject1.put("discountType", selectedDiscountType);
                                        }
                                        jsonObject1.put("product_id", productId);
                                        jsonObject1.put("product_amount", productAmount);
                                        jsonObject1.put("total_weight", Double.parseDouble(weight));
                                        jsonObject1.put("total_volume", Double.parseDouble(volume));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsonArray1.put(jsonObject1);
                                    String data = jsonArray1.toString();
                                    Log.d("cartItem", "" + data);
                                    // The entry is saved as a one-element JSON array string.
                                    cartStore.addCartItem(data);
                                }
                            } catch (Exception e) {
                                Log.d("JSONException", "" + e);
                            }
                        }
                    }
                    // Exactly one of the two tax paths runs, chosen by comparing the
                    // Tax_working_flag string with "Business Assist-GST". This path re-reads the
                    // customer from the spinner and taxes the row against that customer's address.
                    if(!getActivity().getString(R.string.Tax_working_flag).equals("Business Assist-GST")){
                        selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                        ArrayList<Customer> addressList = selectedCustomer.getAddresses();
                        Customer address = new Customer();

                        if(addressList!=null && addressList.size()>0){
                            // No break, so the last address typed "shipping" or
                            // "billingShippingSame" is used. With no such address, an empty
                            // Customer is passed.
                            for(int i = 0 ; i<addressList.size();i++){
                                String addressType = addressList.get(i).getAddressType();
                                if(addressType.equals("shipping")|| addressType.equals("billingShippingSame"))
                                    address = addressList.get(i);
                            }
                        }
                        applyTaxesToCustomer(address, row);
                    }
                    if(getActivity().getString(R.string.Tax_working_flag).equals("Business Assist-GST"))
                        refreshTaxDetails();


                    // The discount is read again from the box for the summary record, and 0 is
                    // used when the box is empty.
                    Float productDiscountValue = 0.0F;

                    if (discountEditText.getText() != null && !discountEditText.getText().toString().equals("")) {
                        productDiscountValue = Float.valueOf(discountEditText.getText().toString());
                    }
                    // Builds a single taxable record for the billing summary. The discount goes
                    // in grossWeight, the quantity in volume, the rate in margin and the spinner
                    // label in variant.
                    ArrayList<ProductRecord> discountsList = new ArrayList<>();
                    ProductRecord rec_product = new ProductRecord();
                    rec_product.setDescription(productShortName);
                    rec_product.setMargin(Float.valueOf(productRate));
                    String spinnerString = taxSpinner.getItemAtPosition(taxSpinner.getSelectedItemPosition()).toString();
                    rec_product.setGrossWeight(productDiscountValue);
                    rec_product.setVariant(spinnerString);
                    rec_product.setExtra(productAmount);
                    rec_product.setSupplier("taxable");
                    rec_product.setVolume(Float.parseFloat(productQty));
                    discountsList.add(rec_product);
                    billingSummary = "";
                    for (int i = 0; i < discountsList.size(); i++) {
                        // Percent gives discount × quantity / 100, and any other type gives
                        // discount × quantity. For example, 10 and 3 give "0.3" with Percent and
                        // "30.0" otherwise. Only the literal "Percent" selects the first formula.
                        if (selectedDiscountType.equals("Percent")) {
                            billingSummary = billingSummary + ((discountsList.get(i).getGrossWeight() * discountsList.get(i).getVolume()) / 100);
                        } else
                            billingSummary = billingSummary + (discountsList.get(i).getGrossWeight() * discountsList.get(i).getVolume());
                    }
                    // The lines are rebuilt from the form's products, so each keeps its tax class.
                    showProductList(dialog, cartProducts, true);
                    // Totals are refreshed last, after the cart entry and taxes have been
                    // rewritten.
                    refreshTotals(0);
                } else {
                    // An empty type clears the discount fields of every loaded cart entry and then
                    // shows the valid-discount-type message.
                    JSONArray jsonArray2 = cartStore.loadCartItems();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray2.getJSONObject(i);
                            jsonObject.put("productDiscount", "");
                            jsonObject.put("discountType", "");
                        } catch (Exception e) {
                            Log.d("JSONException", "" + e);
                        }
                    }
                                                                             Toast.makeText(getContext(), getActivity().getString(R.string.valid_discount_type), Toast.LENGTH_SHORT ).show();
                }
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Back presses and outside touches are ignored, so only OK or Cancel can close the dialog.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }
    /**
     * Removes every tax entry whose detail equals the row's HSN code and whose title equals
     * taxType. The parameter hides the static cartItems field, so the list that is passed in is
     * the one changed.
     */
    private void removeMatchingTaxes(ArrayList<TextBlock> cartItems , ReportRow row , String taxType){
        if(cartItems.size()>0) {
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).getDetail().equals(row.getHsnCode())) {
                    if (taxType.equals(cartItems.get(i).getTitle())) {
                        // Removing an item shifts the later items down by one, so the index is
                        // reset to go back over the list from near the front.
                        cartItems.remove(i);
                        i = 0;
                    }
                }
            }
        }
    }

    /*
     * Turns the cart saved in CartPreferences as a JSON array into an order form, and builds the JSON
     * body sent when an order is submitted. buildCartLines maps each stored cart row to a ReportRow.
     * updateCartItems edits those rows and attaches a TaxProductAdapter whose click listener deletes
     * rows or shows tax details. refreshTotals recomputes the subtotal, discount, extra charges and
     * grand total into shared TextViews. buildInventoryRequest joins an owner header,
     * buildCustomerJson and buildLineItemsJson, in that order, into one hand-built JSON object.
     * computeUpdatedStock compares the same cart with productList1 to produce new stock quantities.
     */

    /**
     * Applies a new quantity and rate to every row whose product name equals product_name, then
     * rebuilds the list's layout manager and adapter. Example: qty "2" with new_rate "15.5"
     * sets grade "15.5" and color "31.0". When new_rate is null, fallback_rate is used as the
     * rate instead.
     */
    private void updateCartItems(final ArrayList<ReportRow> arrayListFilteredDetails, String product_name, String product_qty, String new_rate, Float fallback_rate)
    {
        for (int i = 0; i < arrayListFilteredDetails.size(); i++) {
            if (arrayListFilteredDetails.get(i).getProductName().equals(product_name)) {
                // An empty or "0" quantity leaves the stored material untouched, but the product
                // line below is still computed from product_qty.
                if (product_qty != null && !product_qty.equals("") && !product_qty.equals("0")) {
                    arrayListFilteredDetails.get(i).setMaterial(product_qty);
                }
                if (new_rate != null) {
                    arrayListFilteredDetails.get(i).setGrade(new_rate);
                    Float amount = Float.valueOf(product_qty) * Float.valueOf(new_rate);
                    arrayListFilteredDetails.get(i).setColor(String.valueOf(amount));
                } else {
                    arrayListFilteredDetails.get(i).setGrade(String.valueOf(fallback_rate));
                    Float rate_amount = Float.valueOf(product_qty) * fallback_rate;
                    arrayListFilteredDetails.get(i).setColor(String.valueOf(rate_amount));
                }
            }
        }

        // A fresh layout manager is set on every call, before the adapter is replaced at the end
        // of the method.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        productRecyclerView.setLayoutManager(llm);
        // The edited rows are passed to applyTaxItems and then refreshTaxDetails, before the new
        // adapter is created.
        applyTaxItems(arrayListFilteredDetails);
        refreshTaxDetails();
        // One listener serves every row button; it dispatches on the id of the clicked view and
        // acts on the same list the adapter displays.
        ItemClickListener taxClick = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.add_tax:
                        deleteTaxDetail(position, arrayListFilteredDetails);
                        break;
                    case R.id.ib_delete_tax_product:
                        cartPreferences = new CartPreferences(MainActivity.instance);
                        // The tax entry keyed by the row's HSN code is removed first. The product
                        // name is then read before the row is removed from the list, because after
                        // removal the same position points at a different row.
                        removeTaxByName(arrayListFilteredDetails.get(position).getHsnCode());

                        String prodName = arrayListFilteredDetails.get(position).getProductName();
                        cartPreferences.removeCartItem(prodName);
                        arrayListFilteredDetails.remove(position);
                        cartAdapter.notifyDataSetChanged();
                        // Just in case that user deletes all added products
                        if (arrayListFilteredDetails.size() == 0) {
                            discountEdit.setText("");
                            cartItems = new ArrayList<TextBlock>();
                            cartPreferences.clearCartItems();
                            refreshTotals(View.GONE);

                        }

                        // The tax data is recomputed from the shortened list, so it no longer
                        // includes the deleted product.
                        applyTaxItems(arrayListFilteredDetails);
                        refreshTaxDetails();
                        Toast.makeText(MainActivity.instance, R.string.product_deleted_from_list, Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.show_deatil_tax:

                        // Details are shown only when containsProductAt accepts the position;
                        // otherwise a toast asks the user to add a tax product.
                        if (containsProductAt(position,arrayListFilteredDetails))
                        {
                            showTaxDetail(position, arrayListFilteredDetails);

                        }else
                        {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.add_tax_product), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                
            }};
        // The adapter keeps a reference to arrayListFilteredDetails itself, so the listener's
        // removals change what it displays.
        cartAdapter = new TaxProductAdapter(MainActivity.instance, arrayListFilteredDetails, currencySymbol, taxClick);
        productRecyclerView.setAdapter(cartAdapter);
    }

    /**
     * Builds the request as a raw string in three parts. The header ends with a comma, the
     * customer part also ends with a comma, and the last line item appends the closing "]}" that
     * ends the whole object.
     */
    private String buildInventoryRequest()
    {
        amountFormatter.toAltDate(deliveryDate);

        String requestBody = "";
        ArrayList<UserProfile> sessionList_login = new ArrayList<>();
        sessionList_login = preferenceHelper.getSessions();

        // When the active store's base URL equals one fixed value, a fixed owner email, set_paid
        // true, standard_order 0 and status "processing" are sent. Any other store gets the first
        // session's data with status "pending".
        if(preferenceHelper.getActiveStore().getBaseUrl().equalsIgnoreCase("http://demo-store.example")){
            requestBody = "{" + "\"zapp_owner_email\":\""
                    + "test.sales@demo-store.example" + "\"," +
                    "\"set_paid\":\"" + "true" + "\"," +
                    "\"standard_order\":\"" + "0" + "\","
                    + "\"status\":\""+"processing"+"\","
                    + "";
        }else {
            // Relies on at least one saved session, because get(0) throws on an empty list. The
            // session's company name is sent as user_session_token, and both values are escaped
            // through quoteJson.
            requestBody = "{ " + "\"zapp_owner_email\":"
                    + quoteJson(sessionList_login.get(0).getEmail().trim()) + ", "
                    + "\"user_session_token\":" + quoteJson(sessionList_login.get(0).getCompanyName().trim())
                    + ",\"status\":\""+"pending"+"\","
                    + "";
        }

        Log.d("inventory_request",""+requestBody);

        String jsonReq = "";
        // Order matters: the customer fields must follow the header's trailing comma, and the line
        // items must come last so that their "]}" closes the object.
        jsonReq = requestBody + buildCustomerJson();
        jsonReq = jsonReq + buildLineItemsJson();
        Log.d("requestrequest",""+jsonReq);
        return jsonReq;
    }

    /**
     * Emits one object per stored cart row with product_id, quantity, a discount keyed
     * "percentage" when discountType is "Percent" (otherwise "fixed"), and price. Example: id 12,
     * qty 3, Percent, discount 5, rate 100 becomes
     * {"product_id":12,"quantity":3,"percentage":5,"price":100}.
     */
    private String buildLineItemsJson() {
        String json="\"line_items\":[";
        JSONArray jsonArray = cartPreferences.loadCartItems();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jObjStucture = jsonArray.getJSONObject(i);

                    String productQty = jObjStucture.getString("product_qty");
                    // getString throws when product_code is missing, so a row without that key
                    // ends up in the catch and is left out of the output.
                    jObjStucture.getString("product_code");
                    String product_id = jObjStucture.getString("product_id");
                    String discount = jObjStucture.getString("productDiscount");
                    String dType = jObjStucture.getString("discountType"); if (dType.equals("Percent")){dType="percentage";}else{dType="fixed";}
                    String rate="0";
                    // Values are inserted without quotes, so the stored strings must already be
                    // valid JSON numbers. An empty product_rate is sent as price 0.
                    if(!jObjStucture.getString("product_rate").equals(""))
                    {
                        rate = jObjStucture.getString("product_rate");
                    }


                    // Only the last row closes the array and the enclosing request object; every
                    // other row ends with a comma.
                    if(i==jsonArray.length()-1) {
                        json = json + "{\"product_id\":" + product_id + ",\"quantity\":" + productQty + ",\""+dType+"\":"+discount+",\"price\":"+rate+"}]}";
                    }
                    else
                        {
                        json = json + "{\"product_id\":" + product_id + ",\"quantity\":" + productQty + ",\""+dType+"\":"+discount+",\"price\":"+rate+"},";
                    }


                } catch (Exception je) {
                    Log.d("JSONException", "" + je);
                }
            }
        } else {
            json = "\"line_items\":["+ "]}";
        }
        return json;
    }

    /**
     * Produces the customer_id, billing and shipping fragment, ending in a comma. The addresses
     * come from the spinner's selected CustomerDetails, while the name, email, phone and id come
     * from the customer field.
     */
    private String buildCustomerJson() {

        String json="";
        Customer billingAddress = null, shippingAddress = null;
        ArrayList<UserProfile> sessionList_login = new ArrayList<>();
        sessionList_login = preferenceHelper.getSessions();

        CustomerDetails customerObj= (CustomerDetails)(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) );

        if(customerObj.getAddresses().size()>0){
            // Addresses are scanned in order, so a later address of the same type replaces an
            // earlier one. "billingShippingSame" fills both slots.
            for(int i=0;i<customerObj.getAddresses().size();i++){

                switch (customerObj.getAddresses().get(i).getType())
                {
                    case "billingShippingSame":
                        billingAddress = customerObj.getAddresses().get(i);
                        shippingAddress = customerObj.getAddresses().get(i);
                        break;
                    case "billing":
                        billingAddress = customerObj.getAddresses().get(i);
                        break;
                    case "shipping":
                        shippingAddress = customerObj.getAddresses().get(i);
                        break;
                }
            }
        }
        preferenceHelper.getActiveStore().getBaseUrl();
        String customerName="",customerEmail="",customerPhone="";

        if (customer.getName()!=null){ customerName=customer.getName(); }
        if (customer.getEmail()!=null){customerEmail=customer.getEmail();}
        // The phone is turned into text, and "0" is treated as no phone and sent as an empty
        // string.
        customerPhone=String.valueOf(customer.getPhone()); if (customerPhone==null || customerPhone.equals("0")){customerPhone="";}

        String billingJson = "",shippingJson = "";
        // Billing carries the email and phone; shipping does not. A missing address is sent as a
        // block of empty strings, so the object always has both keys.
        if (billingAddress!=null){ billingJson="\"billing\":"+"{\"first_name\":"+quoteJson(customerName)+",\"address_1\":"+quoteJson(billingAddress.getAddress())+",\"city\":"+quoteJson(billingAddress.getCity())+",\"state\":"+quoteJson(billingAddress.getState())
                +",\"postcode\":"+quoteJson(billingAddress.getPostcode())+",\"country\":"+quoteJson(billingAddress.getCountry())+",\"email\":"+quoteJson(customerEmail)+",\"phone\":"+quoteJson(customerPhone)+"},"; }
        else{billingJson="\"billing\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\",\"state\":\"\",\"postcode\":\"\",\"country\":\"\",\"email\":\"\",\"phone\":\"\"},";}

        if (shippingAddress!=null){shippingJson="\"shipping\":"+"{\"first_name\":"+quoteJson(customerName)+",\"address_1\":"+quoteJson(shippingAddress.getAddress())+",\"city\":"+quoteJson(shippingAddress.getCity())+",\"state\":"+quoteJson(shippingAddress.getState())
                +",\"postcode\":"+quoteJson(shippingAddress.getPostcode())+",\"country\":"+quoteJson(shippingAddress.getCountry())+"},";}
        else{shippingJson="\"shipping\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\",\"state\":\"\",\"postcode\":\"\",\"country\":\"\"},";}

        // customer_id is inserted unquoted, straight from getId.
        json="\"customer_id\":"+customer.getId()+","+billingJson+shippingJson;
        return json;
    }

    /**
     * String.valueOf turns null into the text "null" before quoting. JSONObject.quote adds the
     * surrounding quotes and escapes, so a"b becomes "a\"b".
     */
    private static String quoteJson(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Returns true only when exactly one cartItems title equals the name. No match and duplicate
     * titles both return false.
     */
    private Boolean hasUniqueProduct(String rowProductName)
    {
        int occurrences = 0;
        int i=0;
        for( i = 0; i < cartItems.size();i++)
        {
            if(cartItems.get(i).getTitle().equals(rowProductName))
            {
                // found
                occurrences++;
            }
        }
        if(occurrences == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Relies on loadAddresses to fill addressText and shippingAddressLine for this customer id.
     * addressText is appended under the billing label and shippingAddressLine under the shipping label,
     * and blank values are skipped.
     */
    private String appendAddressDetails(String msgText, CustomerDetails customer) {

        loadAddresses(String.valueOf(customer.getId()));
        if(!addressText.trim().equals("")) {
            msgText = msgText + "\n" +getActivity().getString(R.string.billing_address_order_detail)+" "+ addressText;
        }
        if(!shippingAddressLine.trim().equals("")) {
            msgText = msgText + "\n" + getActivity().getString(R.string.shipping_address_order_detail)+" "+ shippingAddressLine;
        }
        return msgText;
    }

    private ArrayList<ProductItem> computeUpdatedStock(Boolean isUpdatecase)
    {
        /*
            Compares the cart items with the stock products (and, on update,
            with the saved items of the order) and builds items holding the
            new stock quantity in their price field.
         */

        ArrayList<ProductItem>resultProducts = new ArrayList<>();

        ArrayList<LineItem> orderItems = new ArrayList<LineItem>();
        try {
            // Only an update needs the order's saved items, for the difference logic below.
            if(isUpdatecase){
                orderItems = orderRepository.loadItemsById(orderNumber);
            }

            JSONArray cartItems = cartPreferences.loadCartItems();
            for(int i=0;i<cartItems.length();i++)
            {
                ProductItem updatedItem = new ProductItem();
                JSONObject jObjStucture = cartItems.getJSONObject(i);
                String product_code = jObjStucture.getString("product_code");
                String product_ShortName = jObjStucture.getString("product_ShortName");
                String product_qty = jObjStucture.getString("product_qty");

                // Thousands separators are removed before parsing, so "1,200" becomes 1200.0.
                if(product_qty.contains(",")){
                    product_qty = product_qty.replace(",", "");
                }
                Double quantity = Double.parseDouble(product_qty);

                // check stock for this cart row
                for(int j=0;j<productList1.size();j++)
                {
                    ProductItem StockProduct = productList1.get(j);
                    // A stock product matches when its description equals the cart's product_code
                    // and its category equals the cart's product_ShortName.
                    if((StockProduct.getDescription().equals(product_code)) && (StockProduct.getCategory().equals(product_ShortName)))
                    {
                        //same product found in Stock, now update quantity
                        Double stockQuantity = StockProduct.getPrice();
                        if(isUpdatecase){
                            //UPDATE CASE
                            if(billTo.equals("stock_deduct")){
                                boolean stockChanged = false;

                                for(int k=0;k<orderItems.size();k++) {
                                    LineItem oldItem = orderItems.get(k);
                                    // The saved item's quantity is read from getDiscount, and it
                                    // is matched to stock by remark (code) and unit (short name).
                                    Double oldQuantity = oldItem.getDiscount();
                                    if((StockProduct.getDescription().equals(oldItem.getRemark())) && (StockProduct.getCategory().equals(oldItem.getUnit()))){
                                        if(quantity.equals(oldQuantity)){
                                            //no update required
                                            Log.d("newQuantity",""+quantity);
                                            Log.d("oldQuantity",""+oldQuantity);
                                            break;
                                        }
                                        else{
                                            // Example: stock 47, old quantity 3, new quantity 5
                                            // gives 47-2 = 45. With old 5 and new 2, the result is
                                            // 47+3 = 50.
                                            if(quantity>oldQuantity){
                                                //more ordered than before, reduce stock
                                                Double diff = quantity-oldQuantity;
                                                updatedItem.setDescription(StockProduct.getDescription());
                                                updatedItem.setCategory(StockProduct.getCategory());
                                                updatedItem.setPrice(stockQuantity-diff);
                                                stockChanged = true;
                                                break;
                                            }
                                            else{
                                                if(oldQuantity>quantity){
                                                    //less ordered than before, give stock back
                                                    Double diff = oldQuantity-quantity;
                                                    updatedItem.setDescription(StockProduct.getDescription());
                                                    updatedItem.setCategory(StockProduct.getCategory());
                                                    updatedItem.setPrice(stockQuantity+diff);
                                                    stockChanged = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                // products whose quantity did not change are not added
                                if(!stockChanged){
                                    continue;
                                }
                            }
                            else{
                                //reduce stock quantity update it
                                updatedItem.setDescription(StockProduct.getDescription());
                                updatedItem.setCategory(StockProduct.getCategory());
                                // In an update without stock_deduct, the whole cart quantity is
                                // subtracted again. Example: stock 50, quantity 3 gives 47.
                                updatedItem.setPrice(stockQuantity-quantity);
                            }
                        }
                        else{
                            //CREATE CASE
                            //reduce stock quantity update it
                            updatedItem.setDescription(StockProduct.getDescription());
                            updatedItem.setCategory(StockProduct.getCategory());
                            // For a new order, example: stock 50 and cart quantity 3 give a new
                            // quantity of 47.
                            updatedItem.setPrice(stockQuantity-quantity);
                        }
                        resultProducts.add(updatedItem);
                    }
                }
            }
        }catch (Exception de){
            de.printStackTrace();
        }

        Log.d("UpdatedStockList",""+resultProducts.size());
        return resultProducts;
   }

    /**
     * Maps each stored cart row to a ReportRow: unit to warranty, code to HSN code, discount type
     * to product group, short name to product name, quantity to material, and default_rate to
     * size. The discount goes to weight, or 0 when the key is missing; the product's tax class
     * goes to barcode, which the tax lookups compare.
     */
    private ArrayList<ReportRow> buildCartLines(ArrayList<ProductRecord> result) {
        ArrayList<ReportRow>arrayListDetails = new ArrayList<>();
        JSONArray cartItems = cartPreferences.loadCartItems();
        if (cartItems.length() > 0) {
            String itemAmount="", itemRate="";
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONObject jObjStucture = cartItems.getJSONObject(i);
                    ReportRow additem = new ReportRow();
                    String productSNstel = jObjStucture.getString("product_ShortName");
                    String productQty = jObjStucture.getString("product_qty");

                    String productWRate = jObjStucture.getString("unit_of_measurement");
                    String productCode = jObjStucture.getString("product_code");
                    String default_rate = "";
                    if(jObjStucture.has("default_rate")) {
                        default_rate = jObjStucture.getString("default_rate");
                    }

                    if(jObjStucture.has("discountType")){
                        currency = jObjStucture.getString("discountType");
                    }

                    if(jObjStucture.has("productDiscount")){
                        additem.setWeight(Float.parseFloat(jObjStucture.getString("productDiscount")));
                    }else{
                        additem.setWeight(0.0f);
                    }

                    additem.setWarranty(productWRate);
                    additem.setHsnCode(productCode);

                    additem.setProductGroup(currency);

                    additem.setProductName(productSNstel);
                    additem.setMaterial(productQty);
                    additem.setSize(default_rate);

                    // An empty stored rate gives the row "0" for both rate and amount, and the
                    // product lookup below is skipped.
                    if(jObjStucture.getString("product_rate").equals("")){
                        additem.setGrade("0");
                        additem.setColor("0");

                    }else{

                        // Every branch below ends up taking product_rate and product_amount from
                        // the stored cart row.
                        if(formMode.equals("update")){

                                if (isNewOrder) {
                                    if (isNewOrder && !formMode.equals("update")) {
                                        for(int j=0;j<result.size();j++) {
                                            if(result.get(j).getDescription().trim().toLowerCase().equals(jObjStucture.getString("product_ShortName").trim().toLowerCase()))
                                            {
                                                itemAmount = String.valueOf(Float.parseFloat(productQty) * result.get(j).getRate());
                                                itemRate = String.valueOf(result.get(j).getRate());
                                            }
                                        }
                                    } else {
                                        itemRate = jObjStucture.getString("product_rate");
                                        itemAmount = jObjStucture.getString("product_amount");
                                    }
                                } else if (!isNewOrder) {
                                        itemRate = jObjStucture.getString("product_rate");
                                        itemAmount = jObjStucture.getString("product_amount");
                                }


                        }else{
                            itemRate = jObjStucture.getString("product_rate");
                            itemAmount = jObjStucture.getString("product_amount");
                        }

                        // Rate and amount are rewritten with two decimals, so "12.5" becomes
                        // "12.50".
                        Double itemRateN = Double.parseDouble(itemRate);
                        additem.setGrade(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(itemRateN));

                        Double itemAmountN = Double.parseDouble(itemAmount);
                        additem.setColor(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(itemAmountN));

                        //Inventory
                        for(int j=0;j<result.size();j++) {
                            if(result.get(j).getDescription().trim().toLowerCase().equals(jObjStucture.getString("product_ShortName").trim().toLowerCase()))
                            {
                                additem.setBarcode(result.get(j).getLocation());
                                additem.setAlias(result.get(j).getSupplier());
                            }
                        }
                    }
                    arrayListDetails.add(additem);
                }
                catch (Exception je) {
                    Log.d("JSONException", "" + je);
                }
            }


        }
        return arrayListDetails;
    }

    /**
     * Grand total = subtotal - discount + amountText + qualifying extra charges. Example: "1,000"
     * with discount 50, amountText 40 and one charge of 10 gives 1000.0. The visibility argument
     * is applied to the four total views at the end.
     */
    private void refreshTotals(int visibility) {
        try {

            // The stored total is read as text, and commas are removed so that parseFloat accepts
            // it.
            String subTotal_amount = cartPreferences.getTotalAmount();
            if(!subTotal_amount.equals("") && subTotal_amount.contains(",")){
                subTotal_amount = cartPreferences.getTotalAmount().replace(",", "");
            }

            Log.d("FTO","aa_subTtl-ttlAmt: "+subTotal_amount);

            if(amountText!=null && !amountText.equals("") && amountText.contains(",")){
                amountText = amountText.replace(",", "");
            }

            if(!discountText.equals("") && discountText.contains(",")){
                discountText = discountText.replace(",", "");
            }

            String grandTotal_amount = "";

            if(!subTotal_amount.equals("")){
                grandTotal_amount = subTotal_amount;
            }

            Log.d("FTO","aa_grandTtl=subTtl: "+grandTotal_amount);

            // The discount is shown and subtracted only when neither the raw nor the formatted
            // total discount is "", "0" or "0.0"; otherwise its views are hidden.
            if(!cartPreferences.getTotalDiscount().equals("") && !cartPreferences.getTotalDiscount().equals("0") && !cartPreferences.getTotalDiscount().equals("0.0")) {
                if(!amountFormatter.formatPrice(cartPreferences.getTotalDiscount()).equals("") && !amountFormatter.formatPrice(cartPreferences.getTotalDiscount()).equals("0") && !amountFormatter.formatPrice(cartPreferences.getTotalDiscount()).equals("0.0")) {
                    discountValueView.setVisibility(View.VISIBLE);
                    discountKeyView.setVisibility(View.VISIBLE);
                    discountValueView.setText(currencyFormatter.getSymbol() + " " + amountFormatter.formatPrice(cartPreferences.getTotalDiscount()));
                    grandTotal_amount = String.valueOf(Float.parseFloat(subTotal_amount) - Float.parseFloat(cartPreferences.getTotalDiscount() ) );
                }else{
                    discountValueView.setVisibility(View.GONE);
                    discountKeyView.setVisibility(View.GONE);
                }
            }else{
                discountValueView.setVisibility(View.GONE);
                discountKeyView.setVisibility(View.GONE);
            }

            Log.d("FTO","aa_grandTtl-discnt: "+grandTotal_amount);

            Log.d("FTO","aa_grandTtl+shipping: "+grandTotal_amount);

            // amountText is added only when it, the running total and the cartItems list are all
            // non-empty.
            if(amountText!=null && !amountText.equals("") && !grandTotal_amount.equals("") && cartItems.size() > 0) {
                grandTotal_amount = String.valueOf(Float.parseFloat(grandTotal_amount) + Float.parseFloat(amountText));
            }

            if(extraCharges.size() > 0) {

                for(int z=0;z<extraCharges.size();z++) {
                    if (!extraCharges.get(z).getGstin().contains("TAX") && !extraCharges.get(z).getGstin().contains("Discount")) {
                        if (!extraCharges.get(z).getPan().equals("") && !grandTotal_amount.equals("")) {
                            grandTotal_amount = String.valueOf(Float.parseFloat(extraCharges.get(z).getPan()) + Float.parseFloat(grandTotal_amount));
                        }
                    }
                }
            }

            // When the formatted total is empty, the grand total text is cleared and its views are
            // hidden.
            if(!amountFormatter.formatPrice(grandTotal_amount).equals("")) {
                Log.d("grandTotal","::"+grandTotal_amount);
                grandTotalView2.setText(currencyFormatter.getSymbol() + " " + amountFormatter.formatPrice(grandTotal_amount) );
            }else{
                grandTotalView2.setText("");
                grandTotalKeyView.setVisibility(View.GONE);
                grandTotalView2.setVisibility(View.GONE);
            }

            // subTotalValueView shows the stored cart total, formatted, before any discount or
            // charges.
            if(!amountFormatter.formatPrice(cartPreferences.getTotalAmount()).equals("")) {
                subTotalValueView.setText(currencyFormatter.getSymbol() + " " + amountFormatter.formatPrice(cartPreferences.getTotalAmount()));
            }else{
                subTotalValueView.setText("");
                subTotalValueView.setVisibility(View.GONE);
                subTotalLabel.setVisibility(View.GONE);
            }
            if(!amountFormatter.formatPrice(grandTotal_amount).equals("")) {
                grandTotalView2.setText(currencyFormatter.getSymbol() + " " + amountFormatter.formatPrice(grandTotal_amount) );
            }

            Log.d("FTO","aa_subTtl: "+subTotalValueView);
            Log.d("FTO","aa_grandTtl: "+grandTotalView2);

            // These final calls override the GONE set above, so the caller's visibility always
            // decides the end state.
            subTotalValueView.setVisibility(visibility);
            subTotalLabel.setVisibility(visibility);
            grandTotalKeyView.setVisibility(visibility);
            grandTotalView2.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Builds and saves a tax order form, both for new orders and for updates to existing ones. Setup
     * runs in one order: action bar, empty lists, views, listeners, default date, then the scroll
     * listener. Saving starts in submitOrderRemote, which checks for selected taxes and asks the user
     * to confirm; saveOrderDispatch and saveOrderByMode then pick a path by connectivity, store URL
     * and mode. saveNewOrder inserts a fresh invoice, and saveOrderLocal rebuilds an existing one;
     * both write through orderRepository and can release the printer streams. The static cartItems
     * list holds the selected taxes and is shared with the tax dialogs and visibility helpers.
     */


    /**
     * The lists are created before initSections runs, so every later setup step and listener finds
     * non-null, empty collections.
     */
    private void setupForm() {
        setupActionBar();
        selectedItems = new ArrayList<>();
        cartProductList = new ArrayList<>();
        cartItems = new ArrayList<>();
        orderTotalItems = new ArrayList<>();
        discountRates = new ArrayList<>();// Initializing
        extraCharges = new ArrayList<>();// Initializing
        discountLines = new ArrayList<>();// Initializing
        taxList = new ArrayList<>();// Initializing
        filteredItems = new ArrayList<>();// Initializing
        initSections();
        setPrintClickListener();
        setScrollListener();
    }

    /**
     * setDefaultDate writes into orderDateView, so it has to run after bindViews.
     */
    private void initSections() {
        bindViews();
        bindClickListeners();
        initHelpers();
        setDefaultDate();
        initView();
    }

    /**
     * Runs after initSections, so scrollView and fabMenuButton are already bound when the
     * listener is attached.
     */
    private void setScrollListener() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll direction picks the call: a larger scrollY than before means the content
                // moved down and hide() is called; otherwise, including no movement, show() is called.
                if (scrollY > oldScrollY) {
                    fabMenuButton.hide();
                    rootView.findViewById(R.id.tv_fab_more).setVisibility(View.GONE);
                } else {
                    fabMenuButton.show();
                    rootView.findViewById(R.id.tv_fab_more).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Shows the total detail section and binds a fresh OrderTotalDetailAdapter over discountRates
     * each time it is called.
     */
    private void setupRecyclerView() {
        if (discountRates.size() < 0) {
            orderTotalDetailLayout.setVisibility(View.GONE);
            itemsRecycler.setVisibility(View.GONE);
        } else {
            orderTotalDetailLayout.setVisibility(View.VISIBLE);
            itemsRecycler.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setStackFromEnd(true);
            itemsRecycler.setLayoutManager(layoutManager);
            itemsRecycler.setHasFixedSize(true);
            itemsAdapter = new OrderTotalDetailAdapter(getActivity(), discountRates);
            itemsRecycler.setAdapter(itemsAdapter);
        }
    }

    /**
     * The hour set on the calendar does not change the year, month and day read from it; for a
     * date in March, itemCount gets 2 because Calendar months start at 0.
     */
    private void setDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        selectedIndex = calendar.get(Calendar.YEAR);
        itemCount = calendar.get(Calendar.MONTH);
        dayValue = calendar.get(Calendar.DAY_OF_MONTH);

        Date currentDate = new Date();
        // Today's date is formatted with AppConstants.displayDateFormat and used both as the
        // earliest delivery date and as the order date shown on screen.
        minDeliveryDate = new SimpleDateFormat(AppConstants.displayDateFormat).format(currentDate);
        orderDate = minDeliveryDate;
        orderDateView.setText(orderDate);
    }


    /**
     * Joins the customer's address, city, state, country and pincode with ", ", skipping null or
     * blank parts. A non-blank address replaces addressText instead of being appended to it. The
     * later steps trim addressText, so it must already hold a string, possibly empty, whenever the
     * address itself is blank. Example: street S, city C and pincode P give "S, C, P".
     */
    private void appendCustomerAddress(Customer customer) {
        if (customer != null) {
            if (customer.getAddress() != null && !customer.getAddress().trim().equals(""))
                addressText = customer.getAddress();
            if (customer.getCity() != null && !customer.getCity().trim().equals("")) {
                if (addressText.trim().equals(""))
                    addressText = customer.getCity();
                else
                    addressText = addressText + ", " + customer.getCity();
            }
            if (customer.getState() != null && !customer.getState().trim().equals("")) {
                if (addressText.trim().equals(""))
                    addressText = customer.getState();
                else
                    addressText = addressText + ", " + customer.getState();
            }
            if (customer.getCountry() != null && !customer.getCountry().trim().equals("")) {
                if (addressText.trim().equals(""))
                    addressText = customer.getCountry();
                else
                    addressText = addressText + ", " + customer.getCountry();
            }
            if (customer.getPincode() != null && !customer.getPincode().trim().equals("")) {
                if (addressText.trim().equals(""))
                    addressText = customer.getPincode();
                else
                    addressText = addressText + ", " + customer.getPincode();
            }
        }
    }

    /**
     * Builds billingAddressText from the extra fields in the order 1, 2, 4, 3, 5, joined with ","
     * and no space, skipping null or blank values. As in appendCustomerAddress, a non-blank first
     * field replaces the text; otherwise billingAddressText must already be non-null before the
     * call. Example: extra1 A, extra4 B and extra5 C give "A,B,C".
     */
    private void appendBillingAddress(CustomField customer) {
        if (customer != null) {
            if (customer.getExtra1() != null && !customer.getExtra1().trim().equals(""))
                billingAddressText = customer.getExtra1();
            if (customer.getExtra2() != null && !customer.getExtra2().trim().equals("")) {
                if (billingAddressText.trim().equals(""))
                    billingAddressText = customer.getExtra2();
                else
                    billingAddressText = billingAddressText + "," + customer.getExtra2();
            }
            if (customer.getExtra4() != null && !customer.getExtra4().trim().equals("")) {
                if (billingAddressText.trim().equals(""))
                    billingAddressText = customer.getExtra4();
                else
                    billingAddressText = billingAddressText + "," + customer.getExtra4();
            }
            if (customer.getExtra3() != null && !customer.getExtra3().trim().equals("")) {
                if (billingAddressText.trim().equals(""))
                    billingAddressText = customer.getExtra3();
                else
                    billingAddressText = billingAddressText + "," + customer.getExtra3();
            }
            if (customer.getExtra5() != null && !customer.getExtra5().trim().equals("")) {
                if (billingAddressText.trim().equals(""))
                    billingAddressText = customer.getExtra5();
                else
                    billingAddressText = billingAddressText + "," + customer.getExtra5();
            }
        }
    }


    /**
     * Needs MainActivity.instance to exist and to have a support action bar; it turns on the
     * options menu and sets the tax order form title.
     */
    private void setupActionBar() {
        ActionBar ab = MainActivity.instance.getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        this.setHasOptionsMenu(true);
        ab.setTitle(getString(R.string.tax_order_form));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.tax_order_form));
    }

    /**
     * Shows a dialog that cannot be cancelled, so only Yes or No closes it; both buttons then call
     * hideFabMenu. Only Yes passes orderData on to shareOrder.
     */
    private void showConfirmDialog(final String orderData) {
        String confMessage = getActivity().getString(R.string.Confirmation_msg);
        if (formMode.equals("update") && !isNewOrder)
            confMessage = getActivity().getString(R.string.Confirmation_order_update);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.Confirmation))
                .setMessage(confMessage)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                shareOrder(orderData);
                                dialog.dismiss();
                                hideFabMenu();
                            }

                        }).setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                hideFabMenu();
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Entry point of the save flow: it checks the tax selection, then asks for confirmation.
     */
    private void submitOrderRemote(final String pdfpath) {
        validateTaxSelection(pdfpath);
    }

    private void validateTaxSelection(String pdfpath) {
        // At least one tax must be selected; with none, a validation toast is shown and the flow
        // stops there.
        if (cartItems.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.select_tax_validation), Toast.LENGTH_SHORT).show();
        } else {
            submitOrderLocal(pdfpath);
        }
    }

    private void submitOrderLocal(String pdfpath) {
        showConfirmDialog(pdfpath);
    }

    /**
     * When online, the call goes through saveOrderByMode with an empty printer mode, which never
     * equals "update". So if that method then finds the device offline, it also ends in
     * saveNewOrder.
     */
    private void saveOrderDispatch(String pdfpath, String orderprint) {
        if (AppUtils.isOnline) {
            saveOrderByMode(pdfpath, "", orderprint);
        } else {
            saveNewOrder(pdfpath, orderprint);
        }
    }

    /**
     * Inserts the invoice first; insertRecord returning -1 counts as failure, and the line items
     * and sheet are then never built.
     */
    private void saveNewOrder(String pdfpath, String orderprint) {
        InvoiceDetails invoice = buildInvoiceForCustomer();
        long returnId = orderRepository.insertRecord(invoice);
        if (returnId != -1) {

            ArrayList<LineItem> lineItemsAttr = buildSaleItems(orderNumber, false);
            if (isNewOrder.equals(true)) {
                extraCharges = new ArrayList<>();
                for (int i = 0; i < discountRates.size(); i++) {
                    BusinessProfile bizProfile = new BusinessProfile();
                    bizProfile.setGstin(discountRates.get(i).getPhone());
                    bizProfile.setPan(discountRates.get(i).getWebsite());
                    bizProfile.setState(discountRates.get(i).getWebsite());
                    bizProfile.setPincode(discountRates.get(i).getFax());
                    bizProfile.setName("1");
                    bizProfile.setAddress(String.valueOf(orderNumber));
                    bizProfile.setPhone(orderDateLimit);
                    extraCharges.add(bizProfile);
                }
            }

            extraCharges = addExtraCharges(invoice);
            if (cartItems.size() > 0) {
                discountLines = buildTaxLines();
            }

            discountLines = buildDiscountLines();

            if (settings.getShowItemCode()) {
                settings.getShowUnit().booleanValue();
            }

            // The sheet is built from the line items, customer, order number, discount rates,
            // extra charges and discount lines; an empty returned string is taken as success.
            String strResult = orderRepository.buildCustomerSheet(lineItemsAttr, selectedCustomer, orderNumber, null, null, null, discountRates, extraCharges, discountLines);
            if (strResult.equals("")) {
                //Print order immediatly
                if (orderprint.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_SHORT).show();
                    } else if (outputStream == null || inStream == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_SHORT).show();
                    } else
                        releaseStreams();
                }
                clearCartAndForm();
                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_SHORT).show();
                // After a successful save, the screen named "Tax Order Form" is opened again with
                // no arguments.
                amountFormatter.openScreen("Tax Order Form", (Bundle) null);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no stores exist. When there are stores, the active store's base URL must
     * be non-empty. Online, the work goes to sendOrderRequest; offline, the printer value "update"
     * chooses saveOrderLocal and anything else chooses saveNewOrder.
     */
    private void saveOrderByMode(final String pdfpath, final String printer, String orderData) {
        if (preferenceHelper.getAllStores().size() > 0) {
            final String url = preferenceHelper.getActiveStore().getBaseUrl();
            if (url != null && !url.equals("")) {
                if (AppUtils.isOnline) {
                    sendOrderRequest(pdfpath, printer, orderData);
                } else {
                    if (printer.equals("update"))
                        saveOrderLocal(pdfpath, orderData);
                    else
                        saveNewOrder(pdfpath, orderData);
                }
            } else {
                Toast.makeText(MainActivity.instance, "Please select your Base Url.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Update path: rebuilds the invoice, its line items (built with the update flag) and the
     * product rows for orderNumber, then writes them all in one call to buildSheetContent.
     */
    private void saveOrderLocal(String orderSuccess, String orderprint) {
        InvoiceDetails invoice = buildInvoiceForUpdate();
        ArrayList<LineItem> lineItemsAttr = buildSaleItems(orderNumber, true);

        Pair<ArrayList<ProductAttributes>, String> pair = getProductsForRow(orderNumber.intValue());

        extraCharges = new ArrayList<>();
        extraCharges = addExtraCharges(invoice);
        if (cartItems.size() > 0) {
            discountLines = buildTaxLines();
        }
        discountLines = buildDiscountLines();
        // These two logs report the results of deleteOrderTotalDetails and
        // deleteOrderTotalItemDetails for this order number; the calls delete those rows.
        Log.d("row", "deleteOrderTotalDetail" + orderRepository.deleteOrderTotalDetails(String.valueOf(orderNumber)));
        Log.d("rowId", "deleteOrderTotalItemDetail" + orderRepository.deleteOrderTotalItemDetails(String.valueOf(orderNumber)));

        ArrayList<ProductItem> adjustedStock = null;
        ArrayList<ProductInfo> stockByModel = null;
        // Stock lists are computed only when both showItemCode and showUnit are set; otherwise
        // null is passed for both.
        if (settings.getShowItemCode() && (settings.getShowUnit())) {
            adjustedStock = computeUpdatedStock(true);
            stockByModel = buildStockMovementList(true);
        }


        String strResult = orderRepository.buildSheetContent(invoice, lineItemsAttr, pair, adjustedStock, stockByModel, discountRates, extraCharges, discountLines);
        // An empty result means success: the form and cartStore are cleared before the fragment
        // manager's popBackStack() is called. Any other result gives a long failure toast.
        if (strResult.equals("")) {
            //Print order immediatly
            if (orderprint.equals("connect_print")) {
                if (bluetoothAdapter == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_SHORT).show();
                } else {
                    releaseStreams();
                }
            }

            clearCartAndForm();
            cartStore.clearCartItems();
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Arguments move along by position: online, orderData, orderprint and id fill
     * saveOrderByMode's pdfpath, printer and orderData. Offline, only orderData and id reach
     * saveOrderLocal.
     */
    private void saveOrderOnline(String orderData, String orderprint, String id) {
        if (AppUtils.isOnline)
            saveOrderByMode(orderData, orderprint, id);
        else
            saveOrderLocal(orderData, id);
    }





    /**
     * Removes cartItems entries whose detail equals indexType and whose title equals detail, then
     * sets the counter back to 0 so the scan starts again after each removal.
     */
    private void removeSelectedTax(String indexType, String detail) {
        for (int finalCount = 0; finalCount < OrderFormFragment.cartItems.size(); finalCount++) {
            if (cartItems.get(finalCount).getDetail().equals(indexType)) {
                if (detail.equals(cartItems.get(finalCount).getTitle())) {
                    cartItems.remove(finalCount);
                    finalCount = 0;
                }
            }
        }
    }

    /**
     * Removes entries whose detail equals indexType. When a removal leaves exactly one entry and
     * it has the same detail, that entry is removed too.
     */
    private void removeTaxByName(String indexType) {
        for (int i = 0; i < OrderFormFragment.cartItems.size(); i++) {
            if (cartItems.get(i).getDetail().equals(indexType)) {
                cartItems.remove(i);
                if (cartItems.size() > 0 && (cartItems.size() == 1) && cartItems.get(0).getDetail().equals(indexType))
                    cartItems.remove(0);
                i = 0;
            }
        }
    }

    /**
     * Clicking the backdrop sets fabExpanded to true before animateFabMenu runs.
     */
    private void setPrintClickListener() {
        fabBackdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabExpanded = true;
                animateFabMenu();
            }
        });
    }

    /**
     * pos must be a valid index into report. The dialog lists cartItems against the chosen row,
     * and only its OK button closes it, because cancelling is turned off after show.
     */
    private void showTaxDetail(final int pos, ArrayList<ReportRow> report) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tax_detail);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_tax_detail);
        Button btnok = (Button) dialog.findViewById(R.id.btn_ok);

        ReportRow reports = report.get(pos);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        TaxDetailAdapter taxDetailAdapter = new TaxDetailAdapter(getActivity(), cartItems, reports);
        recyclerView.setAdapter(taxDetailAdapter);

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The chosen row's barcode is passed to getTaxClassId, and the id that comes back selects
     * which tax rates getTaxRatesByClass returns. Those items are then offered for the row in the tax
     * list dialog.
     */
    private void deleteTaxDetail(int pos, ArrayList<ReportRow> report) {

        ReportRow reports = report.get(pos);
        String productName = reports.getBarcode();
        int count = orderRepository.getTaxClassId(productName);
        ArrayList<TextBlock> productItems = orderRepository.getTaxRatesByClass(count);
        showDiscountDialog(productItems, reports);
    }

    /**
     * A null, empty or "0" cart total hides the tax amount views. Otherwise the amount shown is
     * amountText when taxes are selected, or else the first filtered item's footnote; with
     * neither, the views are hidden.
     */
    private void updateTaxAmountVisibility(TextView taxHead, TextView amount, View order_total_line, TextView taxEqual) {
        String totalAmount = cartStore.getTotalAmount();
        if (totalAmount == null || totalAmount.equals("") || totalAmount.equals("0")) {
            taxHead.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
            taxEqual.setVisibility(View.GONE);
        } else {
            if (cartItems.size() > 0) {
                taxHead.setVisibility(View.VISIBLE);
                taxEqual.setVisibility(View.VISIBLE);
                amount.setVisibility(View.VISIBLE);
                amount.setText(amountFormatter.formatPrice(amountText));
            } else if (filteredItems.size() > 0) {
                taxHead.setVisibility(View.VISIBLE);
                taxEqual.setVisibility(View.VISIBLE);
                amount.setVisibility(View.VISIBLE);
                amount.setText(amountFormatter.formatPrice(filteredItems.get(0).getFootnote()));
            } else {
                taxEqual.setVisibility(View.GONE);
                taxHead.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
            }

        }
    }

    /**
     * With showTotal on, the volume is shown with a " Ltr" suffix, for example "12 Ltr". A null,
     * empty or "0" volume leaves visibility as it was.
     */
    private void updateLitreVisibility(TextView litre, TextView litreLabel, LinearLayout lineLitre, View order_total_line) {
        if (settings.getShowTotal()) {
            String totalVolume = cartStore.getTotalVolume();
            if (totalVolume == null || totalVolume.equals("") || totalVolume.equals("0")) {
            } else {
                litre.setVisibility(View.VISIBLE);
                litre.setText(totalVolume + " Ltr");
                litreLabel.setVisibility(View.VISIBLE);
                lineLitre.setVisibility(View.VISIBLE);
                order_total_line.setVisibility(View.VISIBLE);
            }
        } else {
            litre.setVisibility(View.GONE);
            lineLitre.setVisibility(View.GONE);
            litreLabel.setVisibility(View.GONE);
            order_total_line.setVisibility(View.GONE);
        }
        // The last check decides the total line: it stays visible if any of the four display flags
        // is on, even when showTotal is off and hid it above.
        if (settings.getShowTaxName() || settings.getShowTaxAmount() || settings.getShowTotal() || settings.getShowTaxDetails()) {
            order_total_line.setVisibility(View.VISIBLE);
        } else {
            order_total_line.setVisibility(View.GONE);
        }
    }

    /**
     * With showTaxName on, the cart's total quantity is shown with its commas removed, so "1,250"
     * becomes "1250". A null or empty value leaves visibility as it was.
     */
    private void updateQuantityVisibility(TextView quantityValue, TextView quantityLabel, LinearLayout lineQuantity, View order_total_line) {
        if (settings.getShowTaxName()) {
            String totalQuantity = cartStore.getTotalQuantity();
            if (totalQuantity == null || totalQuantity.equals("")) {
            } else {
                if (totalQuantity.contains(",")) {
                    totalQuantity = totalQuantity.replace(",", "");
                }
                lineQuantity.setVisibility(View.VISIBLE);
                quantityValue.setVisibility(View.VISIBLE);
                quantityValue.setText(totalQuantity);
                quantityLabel.setVisibility(View.VISIBLE);
                order_total_line.setVisibility(View.VISIBLE);
            }
        } else {
            quantityValue.setVisibility(View.GONE);
            lineQuantity.setVisibility(View.GONE);
            quantityLabel.setVisibility(View.GONE);
            order_total_line.setVisibility(View.GONE);
        }
        // As in updateLitreVisibility, any of the four flags being on makes the total line
        // visible, overriding the hide done in the else branch.
        if (settings.getShowTaxName() || settings.getShowTaxAmount() || settings.getShowTotal() || settings.getShowTaxDetails()) {
            order_total_line.setVisibility(View.VISIBLE);
        } else {
            order_total_line.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true if any discount line has igstText equal to igstValue and the part of its tax
     * type after the first ":" equal to taxPercent. Example: "IGST:18" gives "18". With no ":",
     * indexOf gives -1, so the whole string is compared.
     */
    private Boolean hasTaxDetail(String igstValue, String taxPercent) {
        Boolean hastax = false;
        for (int itemCount = 0; itemCount < discountLines.size(); itemCount++) {
            String taxType = discountLines.get(itemCount).getTaxType();
            String taxTypeName = taxType.substring(discountLines.get(itemCount).getTaxType().indexOf(":") + 1, taxType.length());

            if (discountLines.get(itemCount).getIgstText().equals(igstValue)) {
                if (taxTypeName.equals(taxPercent))
                    hastax = true;
            }
        }
        return hastax;
    }

    /**
     * Counts '.' characters; "1.2.3" gives 2, an empty string gives 0, and a null value throws.
     */
    private int countDots(String value) {
        int dotCount = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '.') {
                dotCount++;
            }
        }
        return dotCount;
    }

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
        shareText = appendOrderAddresses(shareText, selectedCustomer);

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
            saveOrderOnline(shareText, "update", sendVia);
        } else {
            saveOrderDispatch(shareText, sendVia);
        }
    }

    /**
     * Calls the no-argument loadAddresses first, then appends the billing line from
     * billingAddressText and the shipping line from shippingAddressText. A value that is blank after
     * trimming adds nothing, so with both blank shareText is returned unchanged.
     */
    private String appendAddresses(String shareText) {

        loadAddresses();
        if (!billingAddressText.trim().equals("")) {
            shareText += "\n" + this.getActivity().getString(R.string.billing_address_order_detail) + " " + billingAddressText;
        }
        if (!shippingAddressText.trim().equals("")) {
            shareText += "\n" + this.getActivity().getString(R.string.shipping_address_order_detail) + " " + shippingAddressText;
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
        // clears formMode and resets the form through resetCustomerAndDiscountSpinners.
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
                    resetCustomerAndDiscountSpinners();
                }
            }
        }
    }

    /**
     * Looks up the addresses for key and keeps one billing and one shipping record. Later entries
     * of the same type replace earlier ones, billingShippingSame fills both, and other types are
     * ignored. setAddresses runs only when at least one address was found, so an empty or null key
     * leaves addressText and shippingAddressLine as empty strings.
     */
    private void loadAddresses(String key) {
        Customer billingCustomer = new Customer();
        Customer shippingCustomer = new Customer();
        addressText = "";
        shippingAddressLine = "";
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
            // Both dates are parsed with the display pattern they are written in. A delivery date
            // before the minimum is replaced by the minimum, while an equal or later one is kept.
            // An unparsable date leaves deliveryDate unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.displayDateFormat);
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
        ArrayList<TaxLine> taxEntries = orderRepository.getTaxLines(orderNumber);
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
    private void resetCustomerAndDiscountSpinners() {
        // Customer choice is re-enabled, and the first discount spinner and the customer spinner
        // move back to their first entries.
        customerSpinner.setEnabled(true);
        discountSpinner1.setSelection(0);
        customerSpinner.setSelection(0);

    }

    /**
     * Arguments are loaded first because generateOrderId, called next, depends on the formMode and
     * isNewOrder values they set; the product list below is loaded for that order number.
     */
    private void initView() {
        Boolean calculateTax = false;
        loadArguments();
        generateOrderId();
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
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                initTaxProducts();
            }
        }
    }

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

            productCart.setSearchKey(formMode);
            productCart.setSheetId(orderNumber);
            productCart.setIncludeHidden(isNewOrder);
            productCart.setImportFlag(false);
            pair = productCart.loadPagedProducts(boolVal, "from tax order", "forAdapter");
            cartProducts = pair.first;
            catalogProducts = pair.second;
        } else {

            productCart.setSearchKey(formMode);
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
                commentEdit.setText(orderNote);
            } else {
                setupOrderTotalItems("load", "fromView");
                updateOrderNumber();
                commentEdit.setText(orderNote);
            }

        } else {
            // New-form path: the order number comes from the latest stored record, the currency
            // symbol comes from the company store, and the order date starts at minDeliveryDate.
            updateOrderNumber();
            currencySymbol = companySession.getCurrency().getSymbol();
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
                String grade = productCart.getTierRateByGroup(selectedCustomer.getCategory(), cartLines.get(i).getMaterial(),
                        cartLines.get(i).getHsnCode(), String.valueOf(cartLines.get(i).getSize()), Integer.valueOf(selectedCustomer.getCustomerId()));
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
            orderNumberText.setText("#" + orderNumber);
        } else {
            InvoiceDetails ledgerEntry = orderRepository.findLatestRecord();

            // The next number is one past the latest record's value: if that value is 41,
            // orderNumber becomes 42 and the label reads #42.
            if (ledgerEntry.getDueDays() != null && !ledgerEntry.getDueDays().equals(""))
                orderNumber = ledgerEntry.getDueDays() + 1;

            // If no number could be derived, the form starts at #1.
            if (orderNumber == null) {
                orderNumberText.setText("#1");
            } else {
                orderNumberText.setText("#" + orderNumber);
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
        productCart = new ProductSyncManager(getActivity());
        orderTable = orderRepository = new SpreadsheetExporter(getActivity());
        preferenceHelper = new BusinessDatabaseHelper(getActivity());
        companySession = new UomManager(getActivity());
        cartStore = cartPreferences = cartSharePref = new CartPreferences(getActivity());
        amountFormatter = appUtils = new AppUtils(getActivity());
        analyticsHelper = new CartManager(getActivity());

        // The availability result is not kept; the background task below is started regardless.
        amountFormatter.isNetworkAvailable(getActivity());
        amountFormatter.new BackgroundTask().execute();
        orderHelper = new SpreadsheetExporter(getActivity());
        // Runs after cartStore is created, since it reads the stored cart.
        resetPendingIfEmpty();
        settings = new PrintSettings();
        // Replaces the default PrintSettings with the saved ones, which initTaxProducts later
        // reads.
        settings = new SettingsPresenter(getActivity()).loadSettings();
        sm = settings;
        cartProducts = new ArrayList<>();

    }


    /**
     * Clears the stored cart when the temporary cart holds no items, so later reads start from a
     * cleared state.
     */
    private void resetPendingIfEmpty() {

        JSONArray items = cartStore.getCartItems();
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
        // Creates a new UomManager that replaces the one from initHelpers, and takes the
        // currency store from it.
        companySession = new UomManager(getActivity());
        currencyObj = currencyFormatter = companySession.getCurrency();
        productRecyclerView = recyclerView = (RecyclerView) rootView.findViewById(R.id.order_products);
        addProductIcon = (ImageView) rootView.findViewById(R.id.plus_image);
        customerSpinner = (CustomerSearchableSpinner) rootView.findViewById(R.id.customer_name_spinner);
        orderNumberText = (TextView) rootView.findViewById(R.id.order_no);
        subTotalLabel = (TextView) rootView.findViewById(R.id.sub_total_key);
        subTotalValueView = (TextView) rootView.findViewById(R.id.sub_total_value);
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
        discountLabel = discountKeyView = (TextView) rootView.findViewById(R.id.discount_key);
        discountValueView = (TextView) rootView.findViewById(R.id.discount_value);
        deliveryDateView = (TextView) rootView.findViewById(R.id.tv_dd);
        orderDateView = (TextView) rootView.findViewById(R.id.tv_od);
        // The view is cast to ImageButton and stored as ImageView, which works because ImageButton
        // extends ImageView.
        editDeliveryDateIcon = (ImageButton) rootView.findViewById(R.id.img_edit);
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
        fabSubmit = (FloatingActionButton) rootView.findViewById(R.id.tax_order_submit);
        fabPrintSave = (FloatingActionButton) rootView.findViewById(R.id.fab_print_save);
        fabPreview = (FloatingActionButton) rootView.findViewById(R.id.tax_order_preview);
        fabReset = (FloatingActionButton) rootView.findViewById(R.id.tax_order_reset);
        fabMenuButton = (FloatingActionButton) rootView.findViewById(R.id.fab_1);
        customerDetailButton = (ImageView) rootView.findViewById(R.id.iv_customer_detail);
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
        String mode = "";
        // commType must be non-null here, since equals is called on it directly.
        if (!commType.equals("Manual")) {
            if (commType.equals("")) {
                mode = "add";
                products = buildProductRows(rowId);
            } else {
                mode = "update";
                products = buildCurrentItemList();

            }

        }
        return new Pair<>(products, mode);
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

    /*
     * Runs a sales order form screen. It inflates the form, handles taps on the floating menu, submit,
     * preview, discount and customer controls, and checks cart count, rates and the chosen customer
     * before saving or printing. Server replies reach handleOrderResponse, which parses the JSON body,
     * stores the order locally as an update or a new order, and passes the returned id, status and due
     * days to SpreadsheetExporter. sendOrderRequest starts a tax request, and applyTaxItems matches tax
     * rows to the static cartItems by HSN code and recomputes each line's tax after discount. Barcode
     * scans come back through onActivityResult and add products to the cart adapter.
     */


    /**
     * Treats HTTP 200 and 201 as success. It parses the body, saves the order locally according to
     * saveMode, and records id, status and daysCount through a new SpreadsheetExporter. Any other
     * status shows the server's message unless the code is a session or authentication error. JSON
     * errors are only logged, so the success toast still appears after a failed parse.
     */
    public void handleOrderResponse(android.support.v4.util.Pair<String, Integer> orderResponse, Integer daysCount,String orderNumber,String saveMode,String orderDate) {

        if (orderResponse.second != null) {
            if (orderResponse.second.toString().equals("201") || orderResponse.second.toString().equals("200")) {
                try {
                    if (orderResponse.first != null) {
                        String responseData = orderResponse.first;
                        Log.d("Response", responseData + "");
                        if (responseData != null) {
                            jsonPayload = new JSONObject(responseData);
                        }
                        Log.d("firstObj", jsonPayload + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared before parsing so an id or status from an earlier reply cannot carry
                // into this order's record.
                jsonText = "";
                draftId = null;
                try {
                    InvoiceDetails invoiceDetails = new InvoiceDetails();
                    if (jsonPayload.has("id")) {
                        draftId = jsonPayload.getInt("id");
                    }
                    if (jsonPayload.has("status")) {
                        jsonText = jsonPayload.getString("status");
                    }

                    // saveMode must be non-null. Only "update" goes to saveOrderLocal; every other
                    // value, including "save", goes to saveNewOrder with the same number and date.
                    if (saveMode.equals("update")) {
                        saveOrderLocal(orderNumber,orderDate);
                    } else {
                        saveNewOrder(orderNumber,orderDate);
                    }

                    String metaData = "";
                    // meta_data is read as a string and parsed again as an array of key/value
                    // objects. Every entry whose key contains "delivery_date" writes its value
                    // through setBuyerAddress, so when several match, the last one wins.
                    if (jsonPayload.has("meta_data")) {
                        metaData = jsonPayload.getString("meta_data");
                        if (metaData != null && !metaData.equals("")) {
                            JSONArray metaArray = new JSONArray(metaData);
                            for (int i = 0; i < metaArray.length(); i++) {

                                JSONObject key = metaArray.getJSONObject(i);
                                String keyName = key.getString("key");
                                if (keyName.contains("delivery_date")) {
                                    invoiceDetails.setBuyerAddress( metaArray.getJSONObject(i).getString("value"));
                                }
                            }
                        }

                    }



                    // Maps the reply onto the record: id becomes the advance, the caller's
                    // daysCount becomes the due days, and the status text becomes the notes.
                    invoiceDetails.setAdvance(draftId);
                    invoiceDetails.setDueDays(daysCount);
                    invoiceDetails.setNotesText(jsonText);
                    orderHelper = new SpreadsheetExporter(getActivity());
                    orderHelper.updateRecord(invoiceDetails);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The literal 0 is Toast.LENGTH_SHORT.
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.order_uploaded), Toast.LENGTH_SHORT).show();

            } else {
                try {
                    if (orderResponse.first != null) {
                        String responseData = orderResponse.first;
                        Log.d("Response", responseData + "");
                        jsonPayload = new JSONObject(responseData);
                        Log.d("customersArray", orderResponse.first + "");
                        String message = null;
                        if (jsonPayload.has("message")) {
                            message = jsonPayload.getString("message");
                        }
                        String code = "";
                        if (jsonPayload.has("code")) {
                            code = jsonPayload.getString("code");
                        }

                        // Session and authentication error codes are skipped silently. Every other
                        // code, including the out-of-stock code, opens a modal dialog that only
                        // its OK button closes.
                        if (!code.equals(AppConstants.noSessionErrorCode) && !code.equals(AppConstants.authenticationErrorCode)) {

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.instance);
                            builder1.setMessage(message);
                            builder1.setCancelable(false);

                            // Copied into a final local so the anonymous click listener can
                            // capture it.
                            final String errorCode = code;
                            builder1.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            if (errorCode.equals(AppConstants.outOfStockErrorCode)) {
                                            }
                                        }
                                    });


                            AlertDialog alert11 = builder1.create();
                            alert11.setCanceledOnTouchOutside(false);
                            alert11.show();
                            Log.d("message", "" + message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds the tax request on a fresh exporter tied to this fragment. The value from
     * buildInventoryRequest becomes the tab name, orderNumber the item id, pdfPath and printer the
     * start and end dates, and orderData the category, with sheet type "TAX". Every parameter is set before
     * exportSheetWithTab starts the request.
     */
    public void sendOrderRequest(String pdfPath, String printer, String orderData){
        String requestJson =  buildInventoryRequest();
        subscriptions = new CompositeSubscription();
        orderRepository = new SpreadsheetExporter(MainActivity.instance,subscriptions,"Products");

        orderRepository.setTaxExporter(this);
        orderRepository.setTabName(requestJson);
        orderRepository.setItemId(orderNumber);
        orderRepository.setStartDate(pdfPath);
        orderRepository.setEndDate(printer);
        orderRepository.setCategory(orderData);
        orderRepository.setSheetType("TAX");
        orderRepository.exportSheetWithTab();

    }


    /**
     * Walks the given rows. With no taxes yet, each row is handed to applyTaxesToCustomer for the
     * spinner customer's first address. Otherwise every matching cart line gets the row's quantity
     * and rate, and its tax is recomputed on the discounted price.
     */
    public void applyTaxItems(ArrayList<ReportRow> taxSpecDTOS)
    {

            ArrayList<ReportRow> list = taxSpecDTOS;
            for (int i = 0; i < list.size(); i++) {
                if(cartItems.size()==0)
                {
                    // The spinner's selected item must be a CustomerDetails, otherwise the cast
                    // throws.
                    selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                    ArrayList<Customer> customer2 = selectedCustomer.getCustomers();

                    if (customer2 != null && customer2.size() > 0) {
                        customerFiltered = new ArrayList<>();
                         // The first address decides the taxes; a customer without one gets none.
                         customerList = customer2.get(0);
                        customerFiltered.add(customerList);
                    }
                    else {
                        customerFiltered = new ArrayList<>();
                    }
                    // Replacing the field here does not change the entry already added to
                    // customerFiltered.
                    customerList = new Customer();
                    if(customerFiltered!=null && customerFiltered.size()>0) {
                        applyTaxesToCustomer(customerFiltered.get(0), list.get(i));
                    }
                }else {
                    for (int i1 = 0; i1 < cartItems.size(); i1++) {

                        Boolean ifTrue = false;
                        // Cart lines are matched to tax rows by comparing the line's detail text
                        // with the row's HSN code.
                        if (cartItems.get(i1).getDetail().equals(list.get(i).getHsnCode()) ) {
                            ifTrue = true;
                            TextBlock txtBlock = cartItems.get(i1);
                            cartItems.get(i1).setStamp(list.get(i).getMaterial());
                            cartItems.get(i1).setSignature(list.get(i).getGrade());
                            // Rate and quantity are parsed from the strings just written.
                            // Non-numeric values throw NumberFormatException, and this method does
                            // not catch it.
                            Double itemRate = Double.parseDouble(cartItems.get(i1).getSignature());
                            Double itemQuantity = Double.parseDouble(cartItems.get(i1).getStamp());
                            Double itemPrice = itemRate * itemQuantity;

                            Double discountSpecified = null;
                            Double itemPriceStr = null;
                            String discountItemPrice = "";
                            // A discount of zero keeps the full price; getWeight holds the
                            // discount value and getProductGroup its kind.
                            if (!(list.get(i).getWeight() == 0 || list.get(i).getWeight() == 0.00)) {

                                // "Percent" discounts take a share of the line total. Example:
                                // rate 50, quantity 2 gives 100, and 10 percent leaves 90. Any
                                // other kind is a per-unit amount times quantity: 5 per unit on 2
                                // units leaves 90.
                                if (list.get(i).getProductGroup().equals("Percent")) {

                                    discountSpecified = (itemPrice * (list.get(i).getWeight() / 100.0F));
                                    itemPriceStr = itemPrice - discountSpecified;

                                } else {

                                    discountSpecified = (list.get(i).getWeight() * (itemQuantity));
                                    itemPriceStr = itemPrice - discountSpecified;

                                }
                                discountItemPrice = String.valueOf(itemPriceStr);
                            } else {

                                discountItemPrice = String.valueOf(itemPrice);
                            }
                            Double itemTaxPercent = Double.parseDouble(cartItems.get(i1).getSubtitle());
                            // Tax is the discounted price times the line's tax percent over 100.
                            // Example: 90 at 18 percent gives 16.2, then formatted by formatPrice.
                            String taxAmountVal = String.valueOf((Double.parseDouble(String.valueOf(discountItemPrice)) * (itemTaxPercent / 100)));
                            taxAmountVal = appUtils.formatPrice(taxAmountVal);
                            cartItems.get(i1).setNarrative(taxAmountVal);
                        }
                        // Runs once for each cart line whose code differs from the row. With
                        // several cart lines, one row can reach applyTaxesToCustomer more than
                        // once.
                        if(!ifTrue) {
                            selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                             ArrayList<Customer> customer = selectedCustomer.getCustomers();
                            Customer customerList = new Customer();
                            if (customer != null && customer.size() > 0) {
                                customerFiltered = new ArrayList<>();
                                customerList = customer.get(0);
                                customerFiltered.add(customerList);
                            }
                            if(customerFiltered!=null && customerFiltered.size()>0) {
                                applyTaxesToCustomer(customerFiltered.get(0), list.get(i));
                            }}
                    }
                }
            }
    }



    /**
     * Starts SyncTask, then shows a modal dialog with save and save-and-print choices. Back and
     * outside taps cannot close it, so only the two options or the close icon dismiss it.
     */
    public void showSaveDialog() {


             appUtils.new SyncTask().execute();
            final Dialog dialog = new Dialog(MainActivity.instance);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_for_print_save);
            dialog.getWindow().setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
            AppCompatRadioButton orderBtn = (AppCompatRadioButton) dialog.findViewById(R.id.save_order);
            AppCompatRadioButton orderPrintBtn = (AppCompatRadioButton) dialog.findViewById(R.id.print_save_order);
            ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose_print);
            // Both labels switch to update wording only for an existing order opened in update
            // mode.
            if (formMode.equals("update") && !isNewOrder) {
                orderBtn.setText(getActivity().getString(R.string.update_));
                orderPrintBtn.setText(getActivity().getString(R.string.update_print));
            }
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain save sends the order remotely with mode "save".
                    submitOrderRemote("save");
                    dialog.dismiss();
                }
            });

            orderPrintBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The print option goes through connectBluetooth with "connect_print" and does
                    // not call submitOrderRemote here.
                    connectBluetooth("connect_print");
                    dialog.dismiss();
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for results that are not scanner results, so other
        // activity results fall through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        ProductSyncManager productManager;
        productManager = new ProductSyncManager(getActivity());
        if (result != null) {
            if (result.getContents() == null) {
                // Null contents means the scan was cancelled; only this marker text is recorded.
                customerCode = "Cancelled from fragment";

            } else {
                customerCode = " " + result.getContents();
                // The scanned text is looked up as a product field. An empty result means no
                // product matches and shows a toast instead.
                String codeByBarcode = productManager.getBaseProductField(result.getContents());
                if (!codeByBarcode.equals("")) {
                    // Short-circuit evaluation means the dialog is checked only when the adapter
                    // exists. Otherwise the add-product dialog is opened first, before addByCode
                    // is called on cartAdapter2.
                    if (cartAdapter2 != null && addProductDialog.isShowing()) {
                    } else {
                        showAddProductDialog();
                    }
                    cartAdapter2.addByCode(codeByBarcode);
                    showPendingToast();
                } else {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Cases that return skip the closing animateFabMenu call. Preview, comment and fab_1 break
        // out of the switch, so they animate the floating menu afterwards.
        switch (v.getId()) {

            case R.id.col_tax_main_view:
            case R.id.rl_touch_layout:

                toggleFabMenu();
                return;
            // The menu is hidden before the reset confirmation opens.
            case R.id.ll_fab_reset:


                hideFabMenu();
                createResetDialog().show();
                return;
            case R.id.ll_fab_preview:
                showPreviewDialog();
                // Set to true here, and in both comment branches, before animateFabMenu runs.
                fabExpanded = true;

                break;
            // Same three checks as submit, in order: cart not empty, every rate valid, and a
            // customer other than the hint entry. This path saves through submitOrderLocal without
            // the save dialog, and hides the menu whatever the outcome.
            case R.id.ll_fab_save:
                if (cartStore.getCartCount() > 0) {
                    if (allRatesValid()) {

                        if (selectedCustomer.getDisplayName() != null && !selectedCustomer.getDisplayName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                            submitOrderLocal("save");
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.insert_rate), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_SHORT).show();
                }
                hideFabMenu();

                return;
            case R.id.ll_fab_comment:
                if (commentEdit.getVisibility() == View.GONE) {
                    commentEdit.setVisibility(View.VISIBLE);
                    fabExpanded = true;

                } else {
                    commentEdit.setVisibility(View.GONE);
                    fabExpanded = true;

                }
                break;
           default:
                return;
            case R.id.fab_1:
                break;
            // Uses the same checks as the floating save, but on success opens the save/print
            // dialog instead of saving directly.
            case R.id.tax_order_submit:
                if (cartStore.getCartCount() > 0) {
                    if (allRatesValid()) {

                        if (selectedCustomer.getDisplayName() != null && !selectedCustomer.getDisplayName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                            showSaveDialog();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.insert_rate), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.plus_image:
            case R.id.rl_add_product_name_layout:
                showAddProductDialog();
                return;
            case R.id.img_edit:
                showDeliveryDateDialog();
                return;
            case R.id.rl_add_discount:
                showDiscountDialog();
                return;
            case R.id.tax_order_preview:
                showPreviewDialog();
                return;
            case R.id.iv_customer_detail:
                // The spinner's hint entry is a plain String, so nothing happens when it is
                // selected.
                if(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof String){
                    return;
                }
                selectedCustomer =(CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if(selectedCustomer.getDisplayName()!=null && !selectedCustomer.getDisplayName().equals(getActivity().getString(R.string.hint_customer_spinner))){
                    // resaveCartItems runs before the customer detail screen opens, which receives
                    // id, code and display name in the bundle.
                    analyticsHelper.resaveCartItems();
                    Bundle bundle = new Bundle();

                    bundle.putInt("id" ,selectedCustomer.getId());
                    bundle.putString("code" ,selectedCustomer.getCode());
                    bundle. putString("name" ,selectedCustomer.getDisplayName());
                    new AppUtils(getActivity()).openScreen("Customer Detail",bundle);
                }else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.iv_order_history:
                showSalesHistory();
                return;

        }
        animateFabMenu();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // rootView is assigned before setupForm runs.
        rootView = inflater.inflate(R.layout.fragment_tax_order_form, container, false);
        // A view rebuilt after the phone turns keeps its cart, as the customer links keep it.
        if (savedInstanceState != null) new CartManager(getActivity()).resaveCartItems();
        setupForm();

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "onDestroyView");
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the customer spinner reacts, by calling applyCustomer; selections from any other
        // adapter view are ignored.
        switch (parent.getId()) {
            case R.id.customer_name_spinner:

                applyCustomer();

                break;


            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections are consumed here, but only the
        // scanner item does anything.
        if (item.getItemId() == R.id.scanner) {

            scanBarcode();

        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("onStop", "onStop");
    }



}
