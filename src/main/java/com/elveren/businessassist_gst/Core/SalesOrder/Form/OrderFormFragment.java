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
import com.elveren.businessassist_gst.Core.Catalog.Product.sync.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.company.data.session.CompanySession;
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
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONObject;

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
     * them; J() clears it in place rather than replacing it, so anything holding the same
     * reference sees it emptied too.
     */
    public static ArrayList<TextBlock> cartItems;
    private TextView deliveryDateView;
    private TextView orderDateView;
    private TextView fabSaveLabel;
    private ImageView closeIcon;
    private ImageView logoView;
    private TextInputLayout discountInputLayout;
    private EditText commentEdit;
    private EditText discountEdit;
    private EditText discountEditText;
    private RelativeLayout previewRow;
    private RelativeLayout discountRow;
    private RelativeLayout addDiscountLayout;
    private RelativeLayout addProductLayout;
    /**
     * Shown unchanged as the order date in the delivery-date dialog opened by G().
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
    private rx.g.b_2 subscriptions;
    private ArrayList<ReportRow> cartProductList;
    private ArrayList<TextBlock> selectedItems;
    private ArrayList<TextBlock> filteredItems;
    private BluetoothAdapter bluetoothAdapter;
    private Customer customerList;
    private String amountText;
    private String billingAddress;
    private String currencyText;
    private String customerEmail;
    private String orderDateLimit;
    /**
     * Lower bound, as dd/MM/yyyy text, that the delivery-date dialog enforces when its close or OK
     * button is pressed with a date set.
     */
    private String minDeliveryDate;
    private String billTo;
    private String billingSummary;
    private LinearLayout bottomBar;
    private LinearLayout deliveryDateLayout;
    private ShippingListAdapter itemAdapter;
    private RecyclerView taxRecyclerView;
    private CartProductAdapter cartAdapter;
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
    private FloatingActionButton fabPdf;
    private FloatingActionButton fabEmail;
    private FloatingActionButton fabWhatsapp;
    private FloatingActionButton fabPrint;
    private FloatingActionButton addDiscountButton;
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
    private ImageView backIcon;
    private JSONObject jsonPayload;
    private String jsonText;
    private Integer orderNumber;
    int itemCount;
    int dayValue;
    private CompanySession companySession;
    private View rootView;
    private RecyclerView productRecyclerView;
    private CustomerSearchableSpinner customerSpinner;
    private CartPreferences cartStore;
    private NestedScrollView scrollView;
    private Spinner discountSpinner2;
    private Spinner discountSpinner;
    private TextView totalLabel;
    private TextView grandTotalView;
    private TextView discountAmountText;
    private TextView grandTotalView2;
    private TextView taxLabel;
    private TextView grandTotalKeyView;
    private TextView balanceText;
    private TextView discountKeyView;
    private TextView discountValueView;
    private String discountValue = "";
    /**
     * When non-empty, this text is prefilled into the discount amount field each time F() opens
     * its dialog.
     */
    private String discountText = "";
    /**
     * J() compares this with "update" to decide whether to keep the current customer, cart list
     * and comment when the form is reloaded.
     */
    private String formMode = "";
    /**
     * Holds the spinner text from the last save press in F(); it is assigned before the
     * placeholder check, so a rejected placeholder choice still overwrites it.
     */
    private String discountType = "";
    private String currencyCode = "";
    private String taxText = "";
    /**
     * The empty string means no delivery date is set; G() tests for it to decide whether to offer
     * the delete icon and whether to validate before closing.
     */
    private String deliveryDate = "";
    private Boolean isNewOrder = true;
    /**
     * Its date format decides whether G() builds the picked delivery date day-first or
     * month-first.
     */
    private PrintSettings settings = null;
    private CustomerDetails customer = new CustomerDetails();
    public OutputStream outputStream = null;
    public InputStream inStream = null;
    /**
     * Starts false, so the first call to E() runs the opening branch; E() flips it at the end of
     * each branch.
     */
    private boolean fabExpanded = false;

    /**
     * Registers this fragment as listener on the form's controls and the customer spinner; every
     * field used here must already be bound to its view, or the first null one throws. The
     * spinner's tag is set to 0 before its selection listener is attached.
     */
    private void A(){

        addProductLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        commentFabLayout.setOnClickListener(this);
        fabRowFour.setOnClickListener(this);
        fabRowTwo.setOnClickListener(this);
        fabRowFive.setOnClickListener(this);
        logoView.setOnClickListener(this);
        addDiscountLayout.setOnClickListener(this);
        addDiscountButton.setOnClickListener(this);
        customerSpinner.setTag(0);
        customerSpinner.setOnItemSelectedListener(this);
        backIcon.setOnClickListener(this);
        orderHistoryIcon.setOnClickListener(this);

        B();

    }

    private void B(){
    }

    /** Show Customer Sales orders list **/

    private void C() {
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

    private void D(){
        if (addDiscountButton.getVisibility() == View.VISIBLE) {
            addDiscountButton.b();
        } else {
            addDiscountButton.a();
        }

    }

    /**
     * Toggles the action menu using fabExpanded as its only state: the main button plays its
     * expand or collapse animation, the option rows and backdrop are shown or hidden together, and
     * the small buttons play the open or close animation.
     */
    private void E(){

        if (fabExpanded) {

            addDiscountButton.startAnimation(fabCollapseAnim);
            fabRowTwo.setVisibility(View.GONE);
            fabRowThree.setVisibility(View.GONE);
            fabRowFour.setVisibility(View.GONE);
            fabRowFive.setVisibility(View.GONE);
            commentFabLayout.setVisibility(View.GONE);
            fabBackdrop.setVisibility(View.GONE);
            fabPdf.startAnimation(fabCloseAnim);
            fabEmail.startAnimation(fabCloseAnim);
            fabWhatsapp.startAnimation(fabCloseAnim);
            fabPrint.startAnimation(fabCloseAnim);
            commentFab.startAnimation(fabCloseAnim);

            fabExpanded = false;
        } else {

            addDiscountButton.startAnimation(fabExpandAnim);
            fabRowTwo.setVisibility(View.VISIBLE);
            // The third row is set GONE in both branches, so this toggle never shows it.
            fabRowThree.setVisibility(View.GONE);
            fabRowFour.setVisibility(View.VISIBLE);
            fabRowFive.setVisibility(View.VISIBLE);
            commentFabLayout.setVisibility(View.VISIBLE);
            fabBackdrop.setVisibility(View.VISIBLE);
            fabPdf.startAnimation(fabOpenAnim);
            fabPrint.startAnimation(fabOpenAnim);
            fabWhatsapp.startAnimation(fabOpenAnim);
            commentFab.startAnimation(fabOpenAnim);

            fabExpanded = true;
        }
    }



    /** Show discount dialog on #add Discount **/

    private void F() {
        // The dialog is built on MainActivity.instance rather than this fragment's own activity,
        // so that static reference must be set when the discount dialog opens.
        final Dialog addTaxDialog = new Dialog(MainActivity.instance);
        addTaxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addTaxDialog.setContentView(R.layout.fab_discount);
        addTaxDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        discountSpinner2 = (Spinner) addTaxDialog.findViewById(R.id.spinner_discount_type);
        discountInputLayout = (TextInputLayout) addTaxDialog.findViewById(R.id.input_discount);
        discountEdit = (EditText) addTaxDialog.findViewById(R.id.edit_discount);
        final ImageView saveButton = (ImageView) addTaxDialog.findViewById(R.id.btnClose_tax);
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

        // Despite its variable name, this close icon only dismisses the dialog without applying
        // anything, the same as the cancel button.
        saveButton.setOnClickListener(new View.OnClickListener() {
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

    private void G() {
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
        } else {
            deleteDeliveryDateImageView.setVisibility(View.GONE);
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
                        // result; the close and OK handlers later parse this same string as
                        // dd/MM/yyyy.
                        OrderFormFragment.this.deliveryDate = deliveryDate.getText().toString().trim();
                        deliveryDateView.setText(OrderFormFragment.this.deliveryDate);
                        deliveryDateLayout.setVisibility(View.VISIBLE);
                        deleteDeliveryDateImageView.setVisibility(View.VISIBLE);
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
            }
        });

        closeBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set date must not fall before minDeliveryDate; both are parsed as dd/MM/yyyy
                // and before() is strict, so a date equal to the minimum passes. Day 10 against a
                // minimum of day 12 in the same month and year shows the toast and keeps the
                // dialog open.
                if (!OrderFormFragment.this.deliveryDate.equals("")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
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
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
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

    private void H(){

        // forSupportFragment makes the scan result come back to this fragment's onActivityResult
        // rather than only to the host activity.
        IntentIntegrator fragmentIntegrator = IntentIntegrator.forSupportFragment(this);
        fragmentIntegrator.initiateScan();
    }

    /**
     * Empties the stored cart first, then resets the form and reopens it through J().
     */
    private void I(){

        cartStore.clearCartItems();
        J();
    }

    private void J(){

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



}
