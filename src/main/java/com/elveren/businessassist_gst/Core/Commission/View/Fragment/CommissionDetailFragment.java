/*
 * Shows one order's commission details and lets the user add a manual commission or delete the
 * order's commissions. onCreateView builds the helpers, binds the views and loads the print
 * settings before readArguments reads the order id from the arguments. readArguments loads the
 * order and its first commission record into fields, then populateDetails writes those fields to
 * the views. onClick reads the same fields to save a manual commission, then reloads this screen
 * through loadFragment with the same arguments. A delete that succeeds pops the back stack.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Commission.View.Adapter.ProductCommissionAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CommissionDetailFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private AppUtils appHelper;
    private InvoiceDetails salesOrder;
    private BusinessDatabaseHelper commissionRepository;
    RelativeLayout deleteLayout;
    LinearLayout deleteContainer;
    private String customerName;
    private Integer orderId;
    private String totalCommission;
    private String currencySymbol;
    private String orderTotal;
    private UomManager loginManager;
    private String orderDate;
    private String commissionType;
    private TextView orderIdText;
    private TextView customerNameText;
    private TextView orderDateText;
    private RecyclerView productItemList;
    private TextView productAmountText;
    private TextView allCommissionTotalText;
    private TextView commissionTypeText;
    private Button deleteButton;
    private EditText manualCommInput;
    private ImageButton submitManualButton;
    private TextInputLayout manualCommLayout;


    /**
     * Set in onCreateView before any click listener is registered; onClick reads getShowQrCode
     * from it to decide whether manual entry is allowed.
     */
    private PrintSettings commissionSettings = null;


    /**
     * Builds a confirmation dialog that the user can only close with its two buttons. On confirm,
     * deleteOrderCommissions must return 1 for a success; any other status shows a failure toast
     * and leaves the user on this screen.
     */
    private AlertDialog createDeleteDialog(final Integer id) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.delete_order))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int status = commissionRepository.deleteOrderCommissions(id);
                        if (status == 1) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.order_deleted), Toast.LENGTH_SHORT).show();
                            // Leaves this detail screen once its commissions are gone.
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else
                            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    /**
     * Must run after bindViews, because both buttons are null until then.
     */
    private void registerClickListeners() {
        submitManualButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }
    /**
     * Moves focus to the given view; only if focus is granted does it set the window's soft input
     * mode to hidden.
     */
    private void focusManualInput(View v) {
        if (v.requestFocus())
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void confirmDelete() {
        // The order's getDueDays value is the id passed on to deleteOrderCommissions, which is the
        // same value readArguments stores in orderId.
        AlertDialog deleteDialog = createDeleteDialog(salesOrder.getDueDays());
        deleteDialog.show();
    }

    /**
     * Reads only fields set by readArguments, so it must run after them. Amounts are shown as the
     * currency symbol, a space and the formatted amount.
     */
    @SuppressLint("SetTextI18n")
    private void populateDetails() {
        allCommissionTotalText.setText(currencySymbol +" "+appHelper.formatAmount(totalCommission));
        commissionTypeText.setText(commissionType);
        productAmountText.setText(currencySymbol +" "+appHelper.formatAmount(orderTotal));
        orderIdText.setText("#" + orderId);
        customerNameText.setText(customerName);
        String orderDateParsed = appHelper.formatDate(orderDate);
        // When formatDate gives nothing usable, the raw date string is shown.
        if (orderDateParsed == null || orderDateParsed == "") {
            orderDateText.setText(orderDate);
        } else {
            orderDateText.setText(orderDateParsed);
        }
        ArrayList<LineItem> itemList = new ArrayList<LineItem>();
        itemList = commissionRepository.getOrderItems(orderId);
        // With no line items, no adapter or layout manager is attached and the list stays empty.
        if (itemList.size() > 0) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            productItemList.setLayoutManager(mLayoutManager);
            productItemList.setHasFixedSize(true);
            ProductCommissionAdapter productItemAdapter = new ProductCommissionAdapter(getActivity(), itemList,currencySymbol);
            productItemList.setAdapter(productItemAdapter);
        }
    }

    /**
     * Does nothing without arguments or without an "order_id" key. The order's getters are mapped
     * to fields by position: getDueDays gives the order id, getBuyerName the date, getBuyerState
     * the customer, getAckNumber the currency symbol and getShipToState the order total. It needs
     * commissionRepository and deleteLayout to be set first.
     */
    private void readArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("order_id")) {
                this.salesOrder = new InvoiceDetails();
                this.salesOrder = commissionRepository.getOrder(bundle.getInt("order_id"));
                orderId = salesOrder.getDueDays();
                orderDate = salesOrder.getBuyerName();
                customerName = salesOrder.getBuyerState();
                currencySymbol = salesOrder.getAckNumber();
                orderTotal = salesOrder.getShipToState();
                ArrayList<ProductAttributes> getCommission = commissionRepository.getCommissionsByOrder(orderId);
                // Only the first commission record is used. Its size is the commission amount and
                // its brand is the commission type.
                if (getCommission.size() > 0) {
                    totalCommission = getCommission.get(0).getSize();
                    commissionType= getCommission.get(0).getBrand();
                }
                // A missing, empty or literal "null" amount is shown as "0".
                if(totalCommission == null || totalCommission.equals("")||totalCommission.equals("null")){
                    totalCommission="0";
                }
                // With no commission type, the delete area is hidden, so deleting is only offered
                // once a commission exists.
                if(commissionType == null || commissionType.equals("")||commissionType.equals("null")){
                    commissionType="Not Defined";
                    deleteLayout.setVisibility(View.GONE);
                }else{
                    deleteLayout.setVisibility(View.VISIBLE);
                }
                populateDetails();
            }
            Log.d("aa_comm_TYPE", ""+ commissionType);
        }
    }
    private void bindViews() {
        customerNameText = rootView.findViewById(R.id.comm_customer_name_name);
        orderIdText = rootView.findViewById(R.id.comm_order_id_text);
        orderDateText = rootView.findViewById(R.id.purchase_order_date_text);
        productItemList = rootView.findViewById(R.id.rv_comm_product_item_view);
        productAmountText = rootView.findViewById(R.id.comm_product_amount);
        allCommissionTotalText = rootView.findViewById(R.id.all_comm_total);
        commissionTypeText = rootView.findViewById(R.id.comm_type);
        deleteButton = rootView.findViewById(R.id.btn_delete_comm);
        deleteLayout= rootView.findViewById(R.id.rl_delete_btn);
        deleteContainer= rootView.findViewById(R.id.ll_delete_btn);
        manualCommLayout = rootView.findViewById(R.id.til_manual_comm_layout);
        manualCommInput = rootView.findViewById(R.id.et_comm_add_manual);
        submitManualButton = rootView.findViewById(R.id.ib_submit_manual_comm);
    }
    /**
     * Submitting first checks the commission setting and then the input. Valid input updates the
     * order's existing commission or inserts a new one, with brand "Manual" in both cases. The
     * screen is then reloaded so the new values are shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_submit_manual_comm:
                if (!commissionSettings.getShowQrCode()) {
                    Toast.makeText(getActivity(), "Commission Module is Disable.\nNeed to Enable Commission Module", Toast.LENGTH_SHORT).show();
                } else if (new InputValidator(getActivity()).hasError(manualCommInput.getText().toString().trim(), R.string.add_manual_comm, manualCommLayout)) {
                    focusManualInput(manualCommInput);
                } else {
                    // This toast is shown before the save is attempted, whatever the save returns.
                    Toast.makeText(getActivity(), "Manual Commission Added Successfully", Toast.LENGTH_SHORT).show();
                    // isCommissionSaved takes the order id as a string, so an existing record is
                    // updated in place rather than duplicated.
                    if(commissionRepository.isCommissionSaved(String.valueOf(orderId))){
                        ProductAttributes detailProduct = new ProductAttributes();
                        detailProduct.setSize(manualCommInput.getText().toString().trim());
                        detailProduct.setUpdatedDate(appHelper.getCurrentDateTime());
                        detailProduct.setBrand("Manual");
                        commissionRepository.updateOrderCommission(detailProduct, orderId);
                        // Reopens this screen with the same arguments, so readArguments reloads
                        // the saved commission from the database.
                        appHelper.loadFragment("commission_details", getArguments());
                        manualCommInput.setText("");
                        Log.d("aa_Comm_enterd_manualy", "");
                    }else{
                        // Builds a single new record with the order id, customer, order total and
                        // the default currency symbol from UomManager. insertCommissions takes a
                        // list, so it is wrapped in one.
                        ArrayList<ProductAttributes> commList = new ArrayList<>();
                        ProductAttributes Products = new ProductAttributes();
                        Products.setSize(manualCommInput.getText().toString().trim());
                        Products.setOrderId(orderId);
                        Products.setCreatedDate(appHelper.getCurrentDateTime());
                        Products.setCustomerName(customerNameText.getText()+"");
                        Products.setUpdatedDate(appHelper.getCurrentDateTime());
                        Products.setOrderAmount(orderTotal);
                        Products.setBrand("Manual");
                        Products.setCurrencySymbol(loginManager.getDefaultSettingsCurrency().getCurrencySymbol());
                        commList.add(Products);
                        long Commrow = commissionRepository.insertCommissions(commList);
                        appHelper.loadFragment("commission_details", getArguments());
                        manualCommInput.setText("");
                        Log.d("aa_commRowId", Commrow+"");
                    }
                }
                break;
            case R.id.btn_delete_comm:
                // Confirmation is only offered when a commission row exists for this order;
                // otherwise a toast is shown.
                if(commissionRepository.isCommissionSaved(String.valueOf(orderId))){
                    confirmDelete();
                }else{
                    Toast.makeText(getActivity(), "NO Commission available for this Order", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: bindViews must run before readArguments sets visibility and
        // text, commissionSettings must be set before any click, and listeners are attached last.
        rootView = inflater.inflate(R.layout.fragment_commission_detail, container, false);
        commissionRepository = new BusinessDatabaseHelper(getActivity());
        appHelper = new AppUtils(getActivity());
        loginManager = new UomManager(getActivity());
       appHelper.attachActivity(getActivity());
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.commission_details));
        bindViews();
        commissionSettings = new PrintSettings();
        commissionSettings = appHelper.getPrintSettings();
        readArguments();
        registerClickListeners();
        return rootView;
    }
}
