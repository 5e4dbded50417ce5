/*
 * Builds and drives a settings screen. onCreateView inflates the layout, loads a PrintSettings
 * snapshot through InvoiceManager, binds every widget, fills text and switch states from that
 * snapshot, and registers this fragment as the only click and checked-change listener. User
 * actions come back through onClick, which expands or collapses sections, opens other screens
 * through AppUtils.openScreen, edits the firm name and the session user name, or asks to delete
 * sample records. They also come back through onCheckedChanged, which stores each switch as a flag
 * through either BusinessDatabaseHelper.updateConfig or InvoiceManager. Sample deletion parses
 * bundled XML resources with ImportDataFragment parsers and removes each matching row after
 * looking up its id. The settings field is shared state that several methods reload and replace,
 * so each reader sees whatever the last reload produced.
 */
package com.elveren.businessassist_gst.Core.UserSetting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.cart.facade.CartFacade;
import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.data.ProductRepository;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.config.manager.InvoiceManager;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.vendor.repository.VendorRepository;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Acts as its own View.OnClickListener and CompoundButton.OnCheckedChangeListener, so every
 * registered widget is routed by view id through the two switch statements below. A widget added
 * to the layout needs a registration call in registerClickListeners or registerSwitchListeners and
 * a matching case; otherwise its events fall into the default branch and do nothing.
 */
public class UserSettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated layout assigned in onCreateView; every findViewById in bindViews searches it, so it
     * must be set before bindViews runs.
     */
    View rootView;
    private ImageView deleteLanguageSampleButton;
    private ImageView deleteProductSampleButton;
    private ImageView deleteCustomerSampleButton;
    private ImageView deleteCommissionSampleButton;
    private ImageView deleteBrokerSampleButton;
    private ImageView deleteVendorSampleButton;
    private Boolean busyFlag = false;
    private CardView sampleDataCard;
    private LinearLayout changePassContainer, forgotPassContainer, changeUserContainer;
    private VendorRepository vendorRepository;
    private ProductRepository productRepository;
    private TextView chooseDatetimeView, datetimeConfigView, changePasswordView;
    TextView changeUserView, usernameView, forgetPasswordView;
    private RelativeLayout firmNameLayout, editTextLayout, editUserNameLayout, commissionConfigLayout,
    usernameChangedLayout, inventoryConfigLayout;
    /**
     * Snapshot of stored settings that every load* method, the date dialog and the firm-name edit
     * read. It stays null until onCreateView assigns it, so no loader may run earlier.
     * refreshFirmName and refreshDateLabel replace it with a freshly loaded instance, so later
     * readers see the most recent reload.
     */
    private PrintSettings settings = null;
    EditText firmNameEdit, userNameEdit;
    UserPreferences userRepository;
    private ImageButton userNameEditButton, userNameSubmitButton, firmSubmitButton, firmEditButton;
    TextInputLayout firmNameInputLayout, userNameInputLayout;
    TextView firmNameView, currencyNameView, selectedTemplateView, headerTextView, chooseLanguageView, chooseCurrencyView;
    SwitchCompat rateSwitch, autoProductCodeSwitch, categorySwitch, totalQtySwitch, totalWeightSwitch, totalAmountSwitch, individualAmountSwitch, commissionSwitch,
            unitOfMeasurementSwitch, totalVolumeSwitch, purchaseTotalVolumeSwitch, purchaseQuantitySwitch, salesOrderIdSwitch,
            uomSortOrderSwitch, autoCustomerCodeSwitch, sortOrderSwitch, sortOrderForPurchaseSwitch, addProductPurchaseSwitch, manageInventorySwitch,
            stockDeductOrderSwitch, allowPreOrderSwitch, orderIdSwitch, purchaseUnitOfMeasurementSwitch;
    /**
     * Supplies booleanToFlag, which converts every switch state before it is stored, and
     * openScreen, which takes a screen name string and an optional Bundle. It is created in
     * onCreateView, so click and switch handlers depend on that having run.
     */
    AppUtils navigator;
    private Button personalDetailsButton, userMgmtButton, configurationButton, dateConfigButton, languageConfigButton, currencyConfigButton, orderMsgConfigButton,
            purchaseOrderMsgButton, commissionConfigButton, inventoryConfigButton, sampleDataConfigButton;
    private LinearLayout personalDetailsContainer, userMgmtContainer, configurationContainer, dateConfigContainer, languageConfigContainer, currencyConfigContainer,
            orderMsgConfigContainer, purchaseOrderMsgContainer, commissionContainer, changeUserNameContainer, sampleDataContainer, inventoryContainer;
    private com.elveren.businessassist_gst.Core.Uom.Data.UomManager currencyRepository;
    /**
     * Main database helper here. It handles config writes for most switches, the firm name and the
     * date format, session lookups for the user name, and the existence checks, id lookups and
     * deletes used when sample data is removed.
     */
    BusinessDatabaseHelper settingsHelper;
    private NestedScrollView settingsScrollView;

    /**
     * Mirrors getShowBalance onto salesOrderIdSwitch. It runs after registerSwitchListeners, so a
     * setChecked that changes the state reaches onCheckedChanged and writes is_sales_orde_id
     * through InvoiceManager. Any exception, including a null settings, is printed and leaves the
     * switch as inflated.
     */
    private void loadSalesOrderIdState() {
        try {
            if (settings.getShowBalance()) {
                salesOrderIdSwitch.setChecked(true);
            } else {
                salesOrderIdSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the container and turns the button's right-hand arrow upward. The background and text
     * colour match what collapseSection sets, so only the arrow and the container's visibility
     * tell the two states apart. onClick picks expand or collapse by reading the container's
     * current visibility.
     */
    private void expandSection(final Button configButton, final LinearLayout configContainer) {
        configContainer.setVisibility(View.VISIBLE);
        configButton.setBackgroundResource(R.color.back_color);
        configButton.setTextColor(getResources().getColor(R.color.c_black));
        configButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.uparrow_20x11, 0);
    }

    /**
     * Called when validation rejects input, so the user lands back in the rejected field with a
     * visible cursor. It accepts any EditText; the user-name submit passes userNameEdit here too.
     */
    private void focusEditText(EditText firmNameEdit) {
        firmNameEdit.requestFocus();
        firmNameEdit.setCursorVisible(true);
    }

    /**
     * Builds a new dialog on every call, so each tap creates a separate dialog. The message string
     * decides which removal runs when the user confirms.
     */
    private void confirmDelete(final String message) {
        buildDeleteDialog(message).show();
    }

    /**
     * Uses each parsed ProductItem's product name and code as the lookup key (the inventory
     * lookups take the name first). inventoryExists guards getInventoryId, so only pairs present in
     * the database are deleted and missing pairs are skipped silently. No toast is shown, unlike
     * the vendor, broker, customer and product deletions, and an empty list does nothing.
     */
    private void deleteInventoryRecords(ArrayList<ProductItem> inventoryList) {
        for (int l = 0; l < inventoryList.size(); l++) {
            String productCode = inventoryList.get(l).getProductCode();
            String productName = inventoryList.get(l).getProductName();
            if (settingsHelper.inventoryExists(productName, productCode)) {
                int inventoryId = settingsHelper.getInventoryId(productName, productCode);
                settingsHelper.deleteInventory(inventoryId);
            }
        }
    }

    /**
     * The listener attached with the dialog_delete_header text compares message against five fixed
     * strings. Any other value makes confirmation run no removal. With setCancelable(false) and
     * setCanceledOnTouchOutside(false), the dialog closes only through one of its two buttons.
     */
    private AlertDialog buildDeleteDialog(final String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The product choice runs four removals in this order. Each catches its
                        // own exceptions, so a parse or database failure in one still lets the
                        // later ones run.
                        if (message.equals("product")) {
                            removeProductSamples();
                            removeLanguageSamples();
                            removeCommissionSamples();
                            removeInventorySamples();
                        } else if (message.equals("customer")) {
                            // Customer, broker and vendor choices each run a single removal that
                            // shows its own toast describing the result.
                            removeCustomerSamples();
                        } else if (message.equals("broker")) {
                            removeBrokerSamples();
                        } else if (message.equals("vendor")) {
                            removeVendorSamples();
                        } else if (message.equals("commission")) {
                            removeCommissionSamples();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_toast), Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses; no data is read or changed on this path.
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Mirrors getShowPaidStatus onto orderIdSwitch. It runs after listener registration, so a
     * state change here is written back under is_order_id by onCheckedChanged. Exceptions are
     * printed and leave the switch unchanged.
     */
    private void loadOrderIdState() {
        try {
            if (settings.getShowPaidStatus()) {
                orderIdSwitch.setChecked(true);
            } else {
                orderIdSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the container and restores the downward arrow, using the same colour resources as
     * expandSection so the button looks the same in both states apart from the arrow.
     */
    private void collapseSection(Button configButton, LinearLayout configContainer) {
        configContainer.setVisibility(View.GONE);
        configButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downarrow_20x11, 0);
        configButton.setBackgroundResource(R.color.back_color);
        configButton.setTextColor(getResources().getColor(R.color.c_black));
    }

    /**
     * sts is reassigned for every entry, so the toast reflects only the last vendor in the list.
     * Example: with names A then B, where A exists and B does not, A is deleted but the
     * not-available toast appears. With A missing and B present, B is deleted and the deleted
     * toast appears. An empty list leaves sts true and shows the deleted toast with nothing
     * removed.
     */
    private void deleteVendorRecords(ArrayList<Vendor> vendorList) {
        Boolean sts = true;
        for (int l = 0; l < vendorList.size(); l++) {
            String vendorName = vendorList.get(l).getName();
            // The existence check comes before getVendorId, so the id lookup and delete run only
            // for names the repository reports present.
            if (vendorRepository.vendorExists(vendorName)) {
                sts = true;
                int vendorId = vendorRepository.getVendorId(vendorName);
                vendorRepository.deleteVendor(vendorId);
            } else {
                sts = false;
            }
        }
        if (sts) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_vendor_sample_toast), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.sample_vendor_data_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Four switches are read from four PrintSettings getters. The pairing written here is the one
     * the screen shows. There is no try block, so a null settings throws out of onCreateView. It
     * runs after listener registration, so each state change is written through InvoiceManager
     * under allow_pre_order, manage_inventory, deduct_stock_order_create or
     * add_stock_purchase_order.
     */
    private void loadPreOrderSwitches() {
        if (settings.getShowTaxBreakup()) {
            allowPreOrderSwitch.setChecked(true);
        } else {
            allowPreOrderSwitch.setChecked(false);
        }
        if (settings.getShowItemCode()) {
            manageInventorySwitch.setChecked(true);
        } else {
            manageInventorySwitch.setChecked(false);
        }
        if (settings.getShowUnit()) {
            stockDeductOrderSwitch.setChecked(true);
        } else {
            stockDeductOrderSwitch.setChecked(false);
        }
        if (settings.getShowHsn()) {
            addProductPurchaseSwitch.setChecked(true);
        } else {
            addProductPurchaseSwitch.setChecked(false);
        }
    }

    /**
     * Updates the four static AppConstants patterns in memory for the rest of the process, stores
     * the radio label under date_format, then calls refreshDateLabel to reload settings and show
     * the stored text. Month comes first in the numeric patterns; saveDateFormatDmy is the
     * day-first counterpart called by the other radio button.
     */
    private void saveDateFormatUs(String dateFormatUs) {
        AppConstants.useMonthFirstDates();
        // What is persisted is the label text passed in, not the patterns set above. The static
        // patterns only hold until the process ends; SplashScreenActivity sets them again at
        // start from this label.
        settingsHelper.updateConfig("date_format", dateFormatUs);
        refreshDateLabel();

    }

    /**
     * Uses the same last-entry toast rule as deleteVendorRecords: an empty list shows the success
     * toast, and a list whose last name is missing shows the not-available toast. For each name
     * that getBrokerIdExists reports, the id from getBrokerId is passed to CartFacade.deleteBroker
     * and the return value is discarded. A new CartFacade is built for every entry, including
     * names that are not found.
     */
    private void deleteBrokerRecords(ArrayList<Broker> brokerList) {
        Boolean s = true;
        for (int i = 0; i < brokerList.size(); i++) {
            String vendorName = brokerList.get(i).getName();
            CartFacade ca = new CartFacade(getActivity());
            if (settingsHelper.isBrokerExists(vendorName)) {
                s = true;
                ca.deleteBroker(settingsHelper.getBrokerId(vendorName));
            } else {
                s = false;
            }
        }
        if (s) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_broker_sample_toast), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.sample_broker_data_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads settings from InvoiceManager instead of using the field, so it reflects a
     * date_format that was just written, and it replaces the shared settings snapshot as a side
     * effect. A null or empty stored format shows the datetime_1 string, which matches
     * showDateTimeDialog treating null as the first option.
     */
    private void refreshDateLabel() {
        InvoiceManager invoiceManager = new InvoiceManager(getActivity());
        settings = invoiceManager.loadSettings();
        if (settings.getDateTimeFormat() == null || settings.getDateTimeFormat().equals("")) {
            datetimeConfigView.setText(getActivity().getString(R.string.datetime_1));
        } else {
            datetimeConfigView.setText(settings.getDateTimeFormat());
        }
    }

    /**
     * Day-first counterpart of saveDateFormatUs. The compact pattern here has no separators, while
     * the US variant uses dots. It is called from the first radio button in showDateTimeDialog and
     * also refreshes the label.
     */
    private void saveDateFormatDmy(String dateFormatDmy) {
        AppConstants.useDayFirstDates();
        settingsHelper.updateConfig("date_format", dateFormatDmy);
        refreshDateLabel();
    }

    /**
     * commissionExists and getCommissionId take the product code first and the product name
     * second, the reverse of the inventory lookups in deleteInventoryRecords. parseCommissions keeps
     * the product name in code and the product code in name. Missing pairs are skipped and no
     * toast is shown.
     */
    private void deleteCommissionRecords(ArrayList<ProductCategory> commissionList) {
        for (int l = 0; l < commissionList.size(); l++) {
            String productCode = commissionList.get(l).getName();
            String productName = commissionList.get(l).getCode();
            if (settingsHelper.commissionExists(productCode, productName)) {
                int commissionId = settingsHelper.getCommissionId(productCode, productName);
                settingsHelper.deleteProductCommission(commissionId);
            }
        }
    }

    /**
     * Six switches, one getter each. They share one try block, so the first exception stops the
     * remaining ones. This runs before registerSwitchListeners, so these setChecked calls persist
     * nothing.
     */
    private void loadAdvancedSwitches() {
        try {
            if (settings.getShowIndividualAmount()) {
                individualAmountSwitch.setChecked(true);
            } else {
                individualAmountSwitch.setChecked(false);
            }
            if (settings.getShowTotalQty()) {
                totalQtySwitch.setChecked(true);
            } else {
                totalQtySwitch.setChecked(false);
            }
            if (settings.getShowTotalAmount()) {
                totalAmountSwitch.setChecked(true);
            } else {
                totalAmountSwitch.setChecked(false);
            }
            if (settings.getShowTotalWeight()) {
                totalWeightSwitch.setChecked(true);
            } else {
                totalWeightSwitch.setChecked(false);
            }
            if (settings.getShowSignature()) {
                unitOfMeasurementSwitch.setChecked(true);
            } else {
                unitOfMeasurementSwitch.setChecked(false);
            }
            if (settings.getShowTotal()) {
                totalVolumeSwitch.setChecked(true);
            } else {
                totalVolumeSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The amount value is passed for both of the last two parameters in both lookups. For every
     * row that productLanguageExists reports, the integer returned by findLanguageProductId is handed
     * to deleteProductLanguage and that result is discarded. No toast is shown.
     */
    private void deleteLanguageProducts(ArrayList<ProductLanguage> productList) {
        for (int l = 0; l < productList.size(); l++) {
            String productName = productList.get(l).getProductName();
            String price = productList.get(l).getPrice();
            String amount = productList.get(l).getAmount();
            if (settingsHelper.productLanguageExists(price, productName, amount, amount)) {
                int productId = productRepository.findLanguageProductId(price, productName, amount, amount);
                productRepository.deleteProductLanguage(productId);
            }
        }
    }

    /**
     * Three purchase-side switches, read from getShowDueDate, getShowNotes and getShowRoundOff.
     * This runs before switch listeners are registered, so nothing is written back.
     */
    private void loadInventorySwitches() {
        try {
            if (settings.getShowDueDate()) {
                purchaseQuantitySwitch.setChecked(true);
            } else {
                purchaseQuantitySwitch.setChecked(false);
            }
            if (settings.getShowNotes()) {
                purchaseTotalVolumeSwitch.setChecked(true);
            } else {
                purchaseTotalVolumeSwitch.setChecked(false);
            }
            if (settings.getShowRoundOff()) {
                purchaseUnitOfMeasurementSwitch.setChecked(true);
            } else {
                purchaseUnitOfMeasurementSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each parsed customer found by code and name, it deletes the party row, sets the
     * presenter to customer_attributes, passes each id from findCustomerIdsFor (its attribute rows)
     * to deleteCustomerAttribute, and finally calls deleteAddressesById with findCustomerIds (its address rows)
     * for the same code. The presenter is created once and reused across entries. The toast
     * follows only the last entry, as in deleteVendorRecords.
     */
    private void deleteCustomers(ArrayList<CustomerDetails> customerList) {
        CustomerPresenter presenter = new CustomerPresenter(getActivity());
        Boolean sts = true;
        for (int i = 0; i < customerList.size(); i++) {
            String customerCode = customerList.get(i).getCustomerCode();
            String customerName = customerList.get(i).getCustomerName();
            if (settingsHelper.existsPartyName(customerCode, customerName)) {
                sts = true;
                int customerId = settingsHelper.getPartyId(customerCode, customerName);
                settingsHelper.deleteParty(customerId);
                presenter.setAccountId("customer_attributes");
                ArrayList<Integer> customerAttributeId = presenter.findCustomerIdsFor(customerCode);
                // A null or empty id list skips the per-id loop, and the customer delete below
                // still runs.
                if (customerAttributeId != null && customerAttributeId.size() > 0) {
                    for (int a = 0; a < customerAttributeId.size(); a++) {
                        presenter.deleteCustomerAttribute(customerAttributeId.get(a));
                    }
                }
                presenter.deleteAddressesById(presenter.findCustomerIds(customerCode));
            } else {
                sts = false;
            }
        }
        if (sts) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_customer_toast), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.sample_data_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Category and units-by-sort-order switches.
     */
    private void loadCoreSwitches() {
        try {
            if (settings.getShowCategory()) {
                categorySwitch.setChecked(true);
            } else {
                categorySwitch.setChecked(false);
            }
            if (settings.getShowPhone()) {
                uomSortOrderSwitch.setChecked(true);
            } else {
                uomSortOrderSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on code and name together, so a row is treated as a sample only when both equal the
     * parsed values. The toast outcome depends only on the last entry, and an empty list shows the
     * success toast.
     */
    private void deleteProducts(ArrayList<ProductRecord> productList) {
        Boolean s = true;
        for (int l = 0; l < productList.size(); l++) {
            String productName = productList.get(l).getProductName();
            String code = productList.get(l).getCode();
            if (settingsHelper.existsProduct(code, productName)) {
                s = true;
                int productId = settingsHelper.getProductId(code, productName);
                settingsHelper.deleteProduct(productId);
            } else {
                s = false;
            }
        }
        if (s) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_product_toast), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.sample_data_not_available), Toast.LENGTH_SHORT).show();
        }
    }


    private void showCurrency() {
        // The result of getActiveCurrency is dereferenced directly. A non-null symbol shows the name
        // and symbol separated by a space, so name X with symbol Y gives "X Y". A null symbol
        // shows the fixed fallback text instead, even when a name is present.
        Currency activeCurrency = settingsHelper.getActiveCurrency();
        Log.d("activeCurrency", "" + activeCurrency);
        if (activeCurrency.getSymbol() != null) {
            currencyNameView.setText(activeCurrency.getName() + " " + activeCurrency.getSymbol());
        } else {
            currencyNameView.setText("India Rupee ₹");
        }
    }

    /**
     * Mirrors getShowRate onto rateSwitch before listeners exist, so nothing is stored. Exceptions
     * are printed and leave the switch as inflated.
     */
    private void loadRateSwitch() {
        try {
            if (settings.getShowRate()) {
                rateSwitch.setChecked(true);
            } else {
                rateSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getShowGst onto sortOrderSwitch. It runs after registration, so a state change here
     * writes show_product_by_sort_order through updateConfig.
     */
    private void loadSortOrderSwitch() {
        try {
            if (settings.getShowGst()) {
                sortOrderSwitch.setChecked(true);
            } else {
                sortOrderSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getShowDiscount onto sortOrderForPurchaseSwitch. It runs after registration, so a
     * change writes show_product_by_sort_order_for_purchase.
     */
    private void loadPurchaseSortOrderSwitch() {
        try {
            if (settings.getShowDiscount()) {
                sortOrderForPurchaseSwitch.setChecked(true);
            } else {
                sortOrderForPurchaseSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getShowQrCode onto commissionSwitch. It runs after registration, so a change writes
     * is_commission_module through updateConfig.
     */
    private void loadCommissionSwitch() {
        try {
            if (settings.getShowQrCode()) {
                commissionSwitch.setChecked(true);
            } else {
                commissionSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getShowAddress drives the product-code switch and isAutoCustomerCode the customer-code
     * switch. Both run after registration; onCheckedChanged stores them under
     * auto_populate_product_code and auto_populate_customer_code.
     */
    private void loadAutoCodeSwitches() {
        try {
            if (settings.getShowAddress()) {
                autoProductCodeSwitch.setChecked(true);
            } else {
                autoProductCodeSwitch.setChecked(false);
            }
            if (settings.isAutoCustomerCode()) {
                autoCustomerCodeSwitch.setChecked(true);
            } else {
                autoCustomerCodeSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow bindViews. From here on, any setChecked that changes a switch, including those
     * in the later load* calls in onCreateView, is passed to onCheckedChanged and persisted.
     * CompoundButton fires the listener only when the state actually changes.
     */
    private void registerSwitchListeners() {
        categorySwitch.setOnCheckedChangeListener(this);
        rateSwitch.setOnCheckedChangeListener(this);
        totalAmountSwitch.setOnCheckedChangeListener(this);
        totalWeightSwitch.setOnCheckedChangeListener(this);
        individualAmountSwitch.setOnCheckedChangeListener(this);
        commissionSwitch.setOnCheckedChangeListener(this);
        totalQtySwitch.setOnCheckedChangeListener(this);
        autoProductCodeSwitch.setOnCheckedChangeListener(this);
        totalVolumeSwitch.setOnCheckedChangeListener(this);
        unitOfMeasurementSwitch.setOnCheckedChangeListener(this);
        purchaseUnitOfMeasurementSwitch.setOnCheckedChangeListener(this);
        purchaseQuantitySwitch.setOnCheckedChangeListener(this);
        purchaseTotalVolumeSwitch.setOnCheckedChangeListener(this);
        uomSortOrderSwitch.setOnCheckedChangeListener(this);
        autoCustomerCodeSwitch.setOnCheckedChangeListener(this);
        sortOrderSwitch.setOnCheckedChangeListener(this);
        sortOrderForPurchaseSwitch.setOnCheckedChangeListener(this);
        addProductPurchaseSwitch.setOnCheckedChangeListener(this);
        manageInventorySwitch.setOnCheckedChangeListener(this);
        allowPreOrderSwitch.setOnCheckedChangeListener(this);
        stockDeductOrderSwitch.setOnCheckedChangeListener(this);
        orderIdSwitch.setOnCheckedChangeListener(this);
        salesOrderIdSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Sets both edit rows to the screen width minus 200 pixels with wrap-content height; for
     * example, a 1080 px wide display gives 880 px. New RelativeLayout.LayoutParams objects
     * replace the existing ones, so any layout rules the views previously had are dropped. It is
     * called on create and again each time an edit row opens.
     */
    private void resizeEditLayouts() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width - 200, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editTextLayout.setLayoutParams(params);
        editUserNameLayout.setLayoutParams(new RelativeLayout.LayoutParams(width - 200, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reloads settings and switches between read mode and edit mode. A non-empty firm name shows
     * it as text and hides the edit row and the submit button; an empty name shows the edit row. A
     * null name throws inside the try and is only printed, leaving visibility unchanged.
     */
    private void refreshFirmName() {
        try {
            InvoiceManager invoiceManager = new InvoiceManager(getActivity());
            settings = invoiceManager.loadSettings();
            Log.d("FirmName", "" + settings.getFirmName());
            if (!settings.getFirmName().equals("")) {
                editTextLayout.setVisibility(View.GONE);
                firmNameLayout.setVisibility(View.VISIBLE);
                String firmName = settings.getFirmName();
                firmNameView.setText(firmName);
                firmSubmitButton.setVisibility(View.GONE);
            } else {
                editTextLayout.setVisibility(View.VISIBLE);
                firmNameLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow bindViews, since every field used here is assigned there. A view id missing from
     * the layout leaves its field null and throws on registration.
     */
    private void registerClickListeners() {
        forgetPasswordView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        deleteLanguageSampleButton.setOnClickListener(this);
        deleteCustomerSampleButton.setOnClickListener(this);
        deleteCommissionSampleButton.setOnClickListener(this);
        deleteBrokerSampleButton.setOnClickListener(this);
        deleteVendorSampleButton.setOnClickListener(this);
        firmSubmitButton.setOnClickListener(this);
        headerTextView.setOnClickListener(this);
        chooseCurrencyView.setOnClickListener(this);
        chooseLanguageView.setOnClickListener(this);
        changeUserView.setOnClickListener(this);
        firmEditButton.setOnClickListener(this);
        userNameEditButton.setOnClickListener(this);
        userNameSubmitButton.setOnClickListener(this);
        chooseDatetimeView.setOnClickListener(this);
        personalDetailsButton.setOnClickListener(this);
        userMgmtButton.setOnClickListener(this);
        configurationButton.setOnClickListener(this);
        dateConfigButton.setOnClickListener(this);
        languageConfigButton.setOnClickListener(this);
        currencyConfigButton.setOnClickListener(this);
        orderMsgConfigButton.setOnClickListener(this);
        purchaseOrderMsgButton.setOnClickListener(this);
        commissionConfigButton.setOnClickListener(this);
        deleteProductSampleButton.setOnClickListener(this);
        inventoryConfigButton.setOnClickListener(this);
        sampleDataConfigButton.setOnClickListener(this);
    }

    /**
     * Only looks views up in rootView, so it must run after inflation. Each cast is unchecked
     * against the layout, so an id bound to a different widget type fails here with
     * ClassCastException. Fields not bound here stay null.
     */
    private void bindViews() {
        sampleDataCard = (CardView) rootView.findViewById(R.id.sample_data_config);
        deleteCustomerSampleButton = (ImageView) rootView.findViewById(R.id.delete_customer_sample_data);
        deleteLanguageSampleButton = (ImageView) rootView.findViewById(R.id.delete_language_sample_data);
        deleteProductSampleButton = (ImageView) rootView.findViewById(R.id.delete_product_sample_data);
        deleteCommissionSampleButton = (ImageView) rootView.findViewById(R.id.iv_delete_commission_sample_data);
        deleteBrokerSampleButton = (ImageView) rootView.findViewById(R.id.iv_delete_broker_sample_data);
        deleteVendorSampleButton = (ImageView) rootView.findViewById(R.id.iv_delete_vendor_sample_data);
        commissionSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_commission);
        changePassContainer = (LinearLayout) rootView.findViewById(R.id.chnge_pass);
        forgotPassContainer = (LinearLayout) rootView.findViewById(R.id.forgot_pass);
        datetimeConfigView = (TextView) rootView.findViewById(R.id.datetime_config);
        chooseDatetimeView = (TextView) rootView.findViewById(R.id.choose_datetime);
        chooseLanguageView = (TextView) rootView.findViewById(R.id.choose_langauge);
        changePasswordView = (TextView) rootView.findViewById(R.id.changePassword);
        changeUserView = (TextView) rootView.findViewById(R.id.tv_change_user);
        usernameView = (TextView) rootView.findViewById(R.id.tv_username);
        forgetPasswordView = (TextView) rootView.findViewById(R.id.forgetPassword);
        firmNameEdit = (EditText) rootView.findViewById(R.id.firm_name);
        userNameEdit = (EditText) rootView.findViewById(R.id.user_name);
        firmNameInputLayout = (TextInputLayout) rootView.findViewById(R.id.firm_layout);
        userNameInputLayout = (TextInputLayout) rootView.findViewById(R.id.user_layout);
        userNameEditButton = (ImageButton) rootView.findViewById(R.id.ibtn_edit_user_name);
        userNameSubmitButton = (ImageButton) rootView.findViewById(R.id.ibtn_submit_user_name);
        firmNameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_firmName_layout);
        usernameChangedLayout = (RelativeLayout) rootView.findViewById(R.id.rl_username_changed);
        editTextLayout = (RelativeLayout) rootView.findViewById(R.id.editext_layout);
        editUserNameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_edit_user_name);
        firmNameView = (TextView) rootView.findViewById(R.id.name_value);
        rateSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_rate);
        autoProductCodeSwitch = (SwitchCompat) rootView.findViewById(R.id.auto_product_code);
        selectedTemplateView = (TextView) rootView.findViewById(R.id.selected_template);
        headerTextView = (TextView) rootView.findViewById(R.id.header_text);
        currencyNameView = (TextView) rootView.findViewById(R.id.currency_name);
        chooseCurrencyView = (TextView) rootView.findViewById(R.id.choose_currency);
        categorySwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_category);
        individualAmountSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_indivisual_amount);
        totalAmountSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_total_amount);
        totalWeightSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_total_weight);
        totalQtySwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_total_Qty);
        firmEditButton = (ImageButton) rootView.findViewById(R.id.edit_name);
        firmSubmitButton = (ImageButton) rootView.findViewById(R.id.submit_user_name);
        unitOfMeasurementSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_Unit_of_measurement);
        totalVolumeSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_total_volume);
        purchaseTotalVolumeSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_purchase_total_volume);
        purchaseQuantitySwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_purchase_quantity);
        purchaseUnitOfMeasurementSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_purchase_unit_of_measurement);
        orderIdSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_order_id);
        salesOrderIdSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_sales_order_id);
        uomSortOrderSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_uom_sort_orde);
        autoCustomerCodeSwitch = (SwitchCompat) rootView.findViewById(R.id.auto_customer_code);
        sortOrderSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_sort_order);
        sortOrderForPurchaseSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_sort_order_for_purchase);
        personalDetailsButton = (Button) rootView.findViewById(R.id.btn_personal_details);
        userMgmtButton = (Button) rootView.findViewById(R.id.btn_user_mangmnt);
        configurationButton = (Button) rootView.findViewById(R.id.btn_configuration);
        dateConfigButton = (Button) rootView.findViewById(R.id.btn_date_config);
        languageConfigButton = (Button) rootView.findViewById(R.id.btn_language_congig);
        currencyConfigButton = (Button) rootView.findViewById(R.id.btn_currency_config);
        orderMsgConfigButton = (Button) rootView.findViewById(R.id.btn_order_msg_config);
        purchaseOrderMsgButton = (Button) rootView.findViewById(R.id.btn_purchase_order_msg_config);
        commissionConfigButton = (Button) rootView.findViewById(R.id.btn_commission_config);
        personalDetailsContainer = (LinearLayout) rootView.findViewById(R.id.ll_personal_details);
        userMgmtContainer = (LinearLayout) rootView.findViewById(R.id.ll_user_mangmnt);
        configurationContainer = (LinearLayout) rootView.findViewById(R.id.ll_configuration);
        dateConfigContainer = (LinearLayout) rootView.findViewById(R.id.ll_date_config);
        languageConfigContainer = (LinearLayout) rootView.findViewById(R.id.ll_language_congig);
        currencyConfigContainer = (LinearLayout) rootView.findViewById(R.id.ll_currency_config);
        orderMsgConfigContainer = (LinearLayout) rootView.findViewById(R.id.ll_order_msg_config);
        purchaseOrderMsgContainer = (LinearLayout) rootView.findViewById(R.id.ll_purchase_order_msg_config);
        commissionContainer = (LinearLayout) rootView.findViewById(R.id.ll_commission_config);
        changeUserNameContainer = (LinearLayout) rootView.findViewById(R.id.ll_change_user_name);
        changeUserContainer = (LinearLayout) rootView.findViewById(R.id.ll_chnge_user);
        settingsScrollView = (NestedScrollView) rootView.findViewById(R.id.nested_config_setting);
        commissionConfigLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commission_config);
        addProductPurchaseSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_add_product_purchase);
        allowPreOrderSwitch = (SwitchCompat) rootView.findViewById(R.id.allow_pre_order);
        stockDeductOrderSwitch = (SwitchCompat) rootView.findViewById(R.id.stock_deduct_order);
        manageInventorySwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_manage_inventory);
        inventoryContainer = (LinearLayout) rootView.findViewById(R.id.ll_inventory_config);
        inventoryConfigButton = (Button) rootView.findViewById(R.id.btn_inventory_config);
        sampleDataConfigButton = (Button) rootView.findViewById(R.id.btn_sample_data_config);
        sampleDataContainer = (LinearLayout) rootView.findViewById(R.id.ll_sample_data_config);
        inventoryConfigLayout = (RelativeLayout) rootView.findViewById(R.id.rl_inventory_config);
    }

    /**
     * Parses sample_inventory with parseStockItems into ProductItem entries and passes them
     * to deleteInventoryRecords, which deletes matching inventory rows. Exceptions from parser
     * creation, resource opening or parsing are printed and end the method without deleting
     * anything further.
     */
    private void removeInventorySamples() {
        try {
            ImportDataFragment importDataFragment = new ImportDataFragment();
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            ArrayList<ProductItem> stockList = new ArrayList<>();
            InputStream ims = getResources().openRawResource(R.raw.sample_inventory);
            try {
                // Namespace processing is off, so tags are matched by their plain names. The null
                // encoding lets the parser detect the encoding from the stream.
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(ims, null);
                stockList = importDataFragment.parseStockItems(xmlPullParser);
            } finally {
                ims.close();
            }
            deleteInventoryRecords(stockList);
            Log.d("stockList", "" + stockList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the vendor list from buildSampleVendors on a new ImportDataFragment that is never
     * attached. There is no try block, so an exception from that call propagates into the dialog's
     * click handler.
     */
    private void removeVendorSamples() {
        ImportDataFragment importDataFragment = new ImportDataFragment();
        ArrayList<Vendor> vendorList = new ArrayList<>();
        vendorList = importDataFragment.buildSampleVendors();
        deleteVendorRecords(vendorList);
        Log.d("delete_vendor_data", "" + vendorList);
    }

    /**
     * Broker counterpart of removeVendorSamples, using buildSampleBrokers. Its log entries use the
     * delete_vendor_data tag, so search for that tag when tracing broker deletions.
     */
    private void removeBrokerSamples() {
        ImportDataFragment importDataFragment = new ImportDataFragment();
        ArrayList<Broker> vendorList = new ArrayList<>();
        vendorList = importDataFragment.buildSampleBrokers();
        deleteBrokerRecords(vendorList);
        Log.d("delete_vendor_data", "" + vendorList);
    }

    /**
     * Reads the sample_commission resource through parseCommissions, which gives ProductCategory
     * rows that deleteCommissionRecords removes through deleteProductCommission. In the product
     * branch it runs just before removeInventorySamples, each on its own stream.
     */
    private void removeCommissionSamples() {
        try {
            ImportDataFragment importDataFragment = new ImportDataFragment();
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            ArrayList<ProductCategory> commissionList = new ArrayList<>();
            InputStream ims = getResources().openRawResource(R.raw.sample_commission);
            try {
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(ims, null);
                commissionList = importDataFragment.parseCommissions(xmlPullParser);
            } finally {
                ims.close();
            }
            deleteCommissionRecords(commissionList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses sample_language_product with parseLanguageProducts and hands the rows to
     * deleteLanguageProducts. Failures are printed and the next removal in the product branch
     * still runs.
     */
    private void removeLanguageSamples() {
        try {
            ImportDataFragment importDataFragment = new ImportDataFragment();
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            ArrayList<ProductLanguage> productList = new ArrayList<>();
            InputStream ims = getResources().openRawResource(R.raw.sample_language_product);
            try {
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(ims, null);
                productList = importDataFragment.parseLanguageProducts(xmlPullParser);
            } finally {
                ims.close();
            }
            deleteLanguageProducts(productList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses sample_customer with parseCustomers. The deletion and its toast happen in
     * deleteCustomers, so an exception before that point shows no toast.
     */
    private void removeCustomerSamples() {
        try {
            ImportDataFragment importDataFragment = new ImportDataFragment();
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            ArrayList<CustomerDetails> customerList = new ArrayList<>();
            InputStream ims = getResources().openRawResource(R.raw.sample_customer);
            try {
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(ims, null);
                customerList = importDataFragment.parseCustomers(xmlPullParser);
            } finally {
                ims.close();
            }
            deleteCustomers(customerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses product_sample with parseProducts and hands the rows to deleteProducts, which shows
     * the only toast produced by the product branch.
     */
    private void removeProductSamples() {
        try {
            ImportDataFragment importDataFragment = new ImportDataFragment();
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            ArrayList<ProductRecord> productList = new ArrayList<>();
            InputStream ims = getResources().openRawResource(R.raw.product_sample);
            try {
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(ims, null);
                productList = importDataFragment.parseProducts(xmlPullParser);
            } finally {
                ims.close();
            }
            deleteProducts(productList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows two radio options in an untitled, full-width dialog that closes only through its
     * button or a selection. The current choice is checked before any listener is attached, so
     * opening the dialog saves nothing.
     */
    private void showDateTimeDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.datetime_config_layout);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button closeDialog = (Button) dialog.findViewById(R.id.close_dialog);
        final AppCompatRadioButton datetime1 = (AppCompatRadioButton) dialog.findViewById(R.id.datetime_1);
        final AppCompatRadioButton datetime2 = (AppCompatRadioButton) dialog.findViewById(R.id.datetime_2);
        // No saved format means the first format is the active one
        if (settings.getDateTimeFormat() == null || settings.getDateTimeFormat().equals("")
                || settings.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1))) {
            datetime1.setChecked(true);
        } else {
            datetime2.setChecked(true);
        }
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // When this button becomes checked, it saves the day-first formats with this button's
        // label and closes the dialog; becoming unchecked does nothing.
        datetime1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    return;
                }
                String datetime1Format = datetime1.getText().toString();
                saveDateFormatDmy(datetime1Format);
                dialog.dismiss();
            }
        });
        // Same as the first option but for the month-first formats. The label text itself is what
        // gets stored under date_format.
        datetime2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    return;
                }
                String datetime2Format = datetime2.getText().toString();
                saveDateFormatUs(datetime2Format);
                dialog.dismiss();
            }
        });
        // Both flags are off, so back presses and outside touches do not close the dialog; only
        // the close button or a selection does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    // Each switch stores its state as a flag under its own config key
    @Override
    public void onCheckedChanged(CompoundButton button, boolean value) {
        // Switch states are stored in two ways. Some keys go through a fresh InvoiceManager filled
        // with setKey and setValue and then saveSingleConfig; the rest go through
        // settingsHelper.updateConfig. Every value first passes through booleanToFlag.
        InvoiceManager invoiceManager;
        switch (button.getId()) {
            // InvoiceManager path: setKey and setValue must both be called on the same new
            // instance before saveSingleConfig writes them.
            case R.id.Switch_manage_inventory:
                invoiceManager = new InvoiceManager(getActivity());
                invoiceManager.setKey("manage_inventory");
                invoiceManager.setValue(navigator.booleanToFlag(value));
                invoiceManager.saveSingleConfig();
                break;
            // Both branches write the same key and differ only in the flag passed, so each case
            // stores booleanToFlag of the new state; the same shape repeats for every updateConfig
            // case below.
            case R.id.Switch_total_volume:
                if (value) {
                    settingsHelper.updateConfig("is_volume_visible", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_volume_visible", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_amount:
                if (value) {
                    settingsHelper.updateConfig("is_total_amount_visible", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_total_amount_visible", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_Qty:
                if (value) {
                    settingsHelper.updateConfig("is_total_qty_visible", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_total_qty_visible", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_total_weight:
                if (value) {
                    settingsHelper.updateConfig("is_total_weight_visible", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_total_weight_visible", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_category:
                if (value) {
                    settingsHelper.updateConfig("is_category_visible", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_category_visible", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_commission:
                if (value) {
                    settingsHelper.updateConfig("is_commission_module", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_commission_module", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_purchase_quantity:
                if (value) {
                    settingsHelper.updateConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_purchase_total_volume:
                if (value) {
                    settingsHelper.updateConfig("is_purchase_volume_visible", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_purchase_volume_visible", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_Unit_of_measurement:
                if (value) {
                    settingsHelper.updateConfig("is_unit_of_measurement", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_unit_of_measurement", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_purchase_unit_of_measurement:
                if (value) {
                    settingsHelper.updateConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_rate:
                if (value) {
                    settingsHelper.updateConfig("is_default_rate", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_default_rate", navigator.booleanToFlag(false));
                }
                break;
            // This key contains spaces and capitals, unlike the others, so any reader must use
            // this exact string.
            case R.id.switch_uom_sort_orde:
                if (value) {
                    settingsHelper.updateConfig("Show UOM by Sort Order", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("Show UOM by Sort Order", navigator.booleanToFlag(false));
                }
                break;
            case R.id.switch_sort_order:
                if (value) {
                    settingsHelper.updateConfig("show_product_by_sort_order", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("show_product_by_sort_order", navigator.booleanToFlag(false));
                }
                break;
            case R.id.switch_sort_order_for_purchase:
                if (value) {
                    settingsHelper.updateConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(false));
                }
                break;
            case R.id.Switch_add_product_purchase:
                invoiceManager = new InvoiceManager(getActivity());
                invoiceManager.setKey("add_stock_purchase_order");
                invoiceManager.setValue(navigator.booleanToFlag(value));
                invoiceManager.saveSingleConfig();
                break;
            case R.id.allow_pre_order:
                invoiceManager = new InvoiceManager(getActivity());
                invoiceManager.setKey("allow_pre_order");
                invoiceManager.setValue(navigator.booleanToFlag(value));
                invoiceManager.saveSingleConfig();
                break;
            case R.id.stock_deduct_order:
                invoiceManager = new InvoiceManager(getActivity());
                invoiceManager.setKey("deduct_stock_order_create");
                invoiceManager.setValue(navigator.booleanToFlag(value));
                invoiceManager.saveSingleConfig();
                break;
            case R.id.Switch_order_id:
                invoiceManager = new InvoiceManager(getActivity());
                invoiceManager.setKey("is_order_id");
                invoiceManager.setValue(navigator.booleanToFlag(value));
                invoiceManager.saveSingleConfig();
                break;
            // The key is stored as is_sales_orde_id, so readers must use this exact spelling.
            case R.id.Switch_sales_order_id:
                invoiceManager = new InvoiceManager(getActivity());
                invoiceManager.setKey("is_sales_orde_id");
                invoiceManager.setValue(navigator.booleanToFlag(value));
                invoiceManager.saveSingleConfig();
                break;
            case R.id.Switch_indivisual_amount:
                if (value) {
                    settingsHelper.updateConfig("is_row_amount_visible", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("is_row_amount_visible", navigator.booleanToFlag(false));
                }
                break;
            case R.id.auto_customer_code:
                if (value) {
                    settingsHelper.updateConfig("auto_populate_customer_code", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("auto_populate_customer_code", navigator.booleanToFlag(false));
                }
                break;
            case R.id.auto_product_code:
                if (value) {
                    settingsHelper.updateConfig("auto_populate_product_code", navigator.booleanToFlag(true));
                } else {
                    settingsHelper.updateConfig("auto_populate_product_code", navigator.booleanToFlag(false));
                }
                break;
            // Ids without a case are ignored and nothing is stored.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to edit mode, pre-fills the field from the settings snapshot, and tags the
            // submit button with update_icon_32 so the submit case can tell an update from a first
            // entry.
            case R.id.edit_name:
                editTextLayout.setVisibility(View.VISIBLE);
                firmNameLayout.setVisibility(View.GONE);
                String firmName = settings.getFirmName();
                firmNameEdit.setText(firmName);
                resizeEditLayouts();
                firmSubmitButton.setVisibility(View.VISIBLE);
                firmSubmitButton.setTag(R.drawable.update_icon_32);
                firmSubmitButton.setImageResource(R.drawable.update_icon_32);
                break;
            case R.id.tv_change_user:
                // Toggles the change-user-name panel. On open it reads the first session's user
                // name, so getSessions must return at least one entry or get(0) throws.
                if (changeUserNameContainer.getVisibility() == View.VISIBLE) {
                    changeUserNameContainer.setVisibility(View.GONE);
                    usernameChangedLayout.setVisibility(View.GONE);
                } else {
                    changeUserNameContainer.setVisibility(View.VISIBLE);
                    ArrayList<UserProfile> sessionList = settingsHelper.getSessions();
                    usernameView.setText(sessionList.get(0).getUserName());
                    usernameChangedLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.forgetPassword:
                // Both password actions navigate by screen name with no arguments and leave this
                // fragment's state unchanged.
                navigator.openScreen("Forgot Password", (Bundle) null);
                break;
            case R.id.changePassword:
                navigator.openScreen("Change Password", (Bundle) null);
                break;
            case R.id.delete_customer_sample_data:
                // A missing sampleDataloaded key counts as true, so the card stays visible and the
                // confirmation opens until the flag is stored as false. When it is false the card
                // is hidden and no dialog appears.
                SharedPreferences preferences = getActivity().getSharedPreferences("PREFERENCE",
                        Context.MODE_PRIVATE);
                if (preferences.getBoolean("sampleDataloaded", true)) {
                    sampleDataCard.setVisibility(View.VISIBLE);
                    confirmDelete("customer");
                } else {
                    sampleDataCard.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_delete_broker_sample_data:
                SharedPreferences preferences5 = getActivity().getSharedPreferences("PREFERENCE",
                        Context.MODE_PRIVATE);
                // Same sampleDataloaded check as the customer case, then asks to confirm broker
                // removal.
                if (preferences5.getBoolean("sampleDataloaded", true)) {
                    sampleDataCard.setVisibility(View.VISIBLE);
                    confirmDelete("broker");
                } else {
                    sampleDataCard.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_delete_commission_sample_data:
                SharedPreferences preferences3 = getActivity().getSharedPreferences("PREFERENCE",
                        Context.MODE_PRIVATE);
                // Same check; the string passed to confirmDelete here is "commission".
                if (preferences3.getBoolean("sampleDataloaded", true)) {
                    sampleDataCard.setVisibility(View.VISIBLE);
                    confirmDelete("commission");
                } else {
                    sampleDataCard.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_delete_vendor_sample_data:
                SharedPreferences preferences1 = getActivity().getSharedPreferences("PREFERENCE",
                        Context.MODE_PRIVATE);
                // Same check, then asks to confirm vendor removal.
                if (preferences1.getBoolean("sampleDataloaded", true)) {
                    sampleDataCard.setVisibility(View.VISIBLE);
                    confirmDelete("vendor");
                } else {
                    sampleDataCard.setVisibility(View.GONE);
                }
                break;
            case R.id.delete_product_sample_data:
                SharedPreferences preferences2 = getActivity().getSharedPreferences("PREFERENCE",
                        Context.MODE_PRIVATE);
                // Same check; confirming the product choice runs all four product, language and
                // commission removals.
                if (preferences2.getBoolean("sampleDataloaded", true)) {
                    sampleDataCard.setVisibility(View.VISIBLE);
                    confirmDelete("product");
                } else {
                    sampleDataCard.setVisibility(View.GONE);
                }
                break;
            case R.id.header_text:
                // Template, language and currency choices each open another screen by name,
                // passing no Bundle.
                navigator.openScreen("Template", (Bundle) null);
                break;
            case R.id.choose_langauge:
                navigator.openScreen("Choose Language", (Bundle) null);
                break;
            case R.id.choose_currency:
                navigator.openScreen("SetGetCurrency", (Bundle) null);
                break;
            case R.id.submit_user_name:
                Log.d("", "onClick: " + firmSubmitButton.getResources());
                // The tag is set only by the edit_name case, so a tagged button means an existing
                // name is being updated and a missing tag means a first entry. Both paths save the
                // trimmed text under firm_name and call refreshFirmName; they differ in the toast
                // shown.
                if (firmSubmitButton.getTag() != null && firmSubmitButton.getTag().equals(R.drawable.update_icon_32)) {
                    // A false result from validateField lets the save run; a true result sends
                    // focus back to the field through focusEditText and saves nothing.
                    if (!new InputValidator(getActivity()).validateField(firmNameEdit.getText().toString().trim(),
                            R.string.empty_firm_name, firmNameInputLayout)) {
                        settingsHelper.updateConfig("firm_name", firmNameEdit.getText().toString().trim());
                        refreshFirmName();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.firm_name_update), Toast.LENGTH_SHORT).show();
                    } else {
                        focusEditText(firmNameEdit);
                    }
                } else {
                    if (!new InputValidator(getActivity()).validateField(firmNameEdit.getText().toString().trim(),
                            R.string.empty_firm_name, firmNameInputLayout)) {
                        settingsHelper.updateConfig("firm_name", firmNameEdit.getText().toString().trim());
                        refreshFirmName();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.firm_name_toast), Toast.LENGTH_SHORT).show();
                        // refreshFirmName already hides the button when the saved name is
                        // non-empty, so this line repeats that for the first-entry path.
                        firmSubmitButton.setVisibility(View.GONE);
                    } else {
                        focusEditText(firmNameEdit);
                    }
                }
                break;
            case R.id.btn_personal_details:
                // Every section button uses the same toggle: a visible container collapses,
                // anything else expands.
                if (personalDetailsContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(personalDetailsButton, personalDetailsContainer);
                } else {
                    expandSection(personalDetailsButton, personalDetailsContainer);
                }
                break;
            case R.id.btn_user_mangmnt:
                // Always hides the change-user-name panel first, so the section starts with it
                // closed whether it is opening or closing.
                changeUserNameContainer.setVisibility(View.GONE);
                if (userMgmtContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(userMgmtButton, userMgmtContainer);
                } else {
                    expandSection(userMgmtButton, userMgmtContainer);
                }
                break;
            case R.id.choose_datetime:
                showDateTimeDialog();
                break;
            case R.id.btn_configuration:
                if (configurationContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(configurationButton, configurationContainer);
                } else {
                    expandSection(configurationButton, configurationContainer);
                }
                break;
            case R.id.btn_date_config:
                if (dateConfigContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(dateConfigButton, dateConfigContainer);
                } else {
                    expandSection(dateConfigButton, dateConfigContainer);
                }
                break;
            case R.id.btn_language_congig:
                if (languageConfigContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(languageConfigButton, languageConfigContainer);
                } else {
                    expandSection(languageConfigButton, languageConfigContainer);
                }
                break;
            case R.id.btn_currency_config:
                if (currencyConfigContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(currencyConfigButton, currencyConfigContainer);
                } else {
                    expandSection(currencyConfigButton, currencyConfigContainer);
                }
                break;
            case R.id.btn_order_msg_config:
                if (orderMsgConfigContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(orderMsgConfigButton, orderMsgConfigContainer);
                } else {
                    expandSection(orderMsgConfigButton, orderMsgConfigContainer);
                }
                break;
            case R.id.btn_purchase_order_msg_config:
                if (purchaseOrderMsgContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(purchaseOrderMsgButton, purchaseOrderMsgContainer);
                } else {
                    expandSection(purchaseOrderMsgButton, purchaseOrderMsgContainer);
                }
                break;
            case R.id.btn_commission_config:
                if (commissionContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(commissionConfigButton, commissionContainer);
                } else {
                    // getBottom is read before the container becomes visible, so it reflects the
                    // layout before this expand.
                    settingsScrollView.smoothScrollTo(0, commissionConfigLayout.getBottom());
                    expandSection(commissionConfigButton, commissionContainer);
                }
                break;
            case R.id.btn_inventory_config:
                if (inventoryContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(inventoryConfigButton, inventoryContainer);
                } else {
                    // Same ordering as the commission section: the header's bottom edge is read
                    // before the inventory container is shown.
                    settingsScrollView.smoothScrollTo(0, inventoryConfigLayout.getBottom());
                    expandSection(inventoryConfigButton, inventoryContainer);
                }
                break;
            case R.id.btn_sample_data_config:
                if (sampleDataContainer.getVisibility() == View.VISIBLE) {
                    collapseSection(sampleDataConfigButton, sampleDataContainer);
                } else {
                    expandSection(sampleDataConfigButton, sampleDataContainer);
                }
                break;
            // Same pattern as edit_name, applied to the session user name. It reads the first
            // session, so an empty session list throws.
            case R.id.ibtn_edit_user_name:
                usernameChangedLayout.setVisibility(View.GONE);
                editUserNameLayout.setVisibility(View.VISIBLE);
                ArrayList<UserProfile> userProfiles = settingsHelper.getSessions();
                userNameEdit.setText(userProfiles.get(0).getUserName());
                resizeEditLayouts();
                userNameSubmitButton.setVisibility(View.VISIBLE);
                userNameSubmitButton.setTag(R.drawable.update_icon_32);
                userNameSubmitButton.setImageResource(R.drawable.update_icon_32);
                break;
            case R.id.ibtn_submit_user_name:
                // On valid input it renames the first session by its user id, shows the new name
                // in read mode, and hides the submit button. Invalid input keeps the edit row open
                // with focus in the field.
                if (!new InputValidator(getActivity()).validateField(userNameEdit.getText().toString().trim(),
                        R.string.empty_user_name, userNameInputLayout)) {
                    ArrayList<UserProfile> s = settingsHelper.getSessions();
                    settingsHelper.updateSessionUsername(userNameEdit.getText().toString().trim(), s.get(0).getUserId());
                    usernameView.setText(userNameEdit.getText().toString().trim());
                    editUserNameLayout.setVisibility(View.GONE);
                    usernameChangedLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.user_name_added), Toast.LENGTH_SHORT).show();
                    userNameSubmitButton.setVisibility(View.GONE);
                } else {
                    focusEditText(userNameEdit);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the search action for this screen. findItem returns null if the menu has no
     * action_search item, and setVisible would then throw.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_setting, container, false);
        // Needed so onCreateOptionsMenu is called for this fragment and can hide the search item.
        setHasOptionsMenu(true);
        // Relies on the static MainActivity.instance being set, so this fragment must be hosted
        // while that instance is live.
        final ActionBar actionBarController = MainActivity.instance.getActionBarController();
        actionBarController.setDisplayShowCustomEnabled(false);
        actionBarController.setDisplayHomeAsUpEnabled(true);
        actionBarController.setDisplayShowTitleEnabled(true);
        actionBarController.setTitle(getActivity().getString(R.string.user_management));
        userRepository = new UserPreferences(getContext());
        navigator = new AppUtils(getActivity());
        // Helpers are created before any loader or listener because the handlers use
        // settingsHelper, navigator and vendorRepository directly.
        settingsHelper = new BusinessDatabaseHelper(getActivity());
        currencyRepository = new com.elveren.businessassist_gst.Core.Uom.Data.UomManager(getActivity());
        vendorRepository = new VendorRepository(getActivity());
        productRepository = new ProductRepository(getActivity());
        navigator.isNetworkAvailable(getActivity());
        InvoiceManager invoiceManager = new InvoiceManager(getActivity());
        settings = new PrintSettings();
        // settings must be loaded before refreshFirmName and the load* methods below, all of which
        // read it.
        settings = invoiceManager.loadSettings();
        // Order matters. Views are bound first, then the text fields and the first group of
        // switches are filled while no switch listener is attached, and then listeners are
        // registered. The switches loaded after registration write their state back through
        // onCheckedChanged whenever setChecked changes it.
        bindViews();
        resizeEditLayouts();
        refreshFirmName();
        loadRateSwitch();
        loadCoreSwitches();
        loadAdvancedSwitches();
        loadInventorySwitches();
        showCurrency();
        refreshDateLabel();
        registerClickListeners();
        registerSwitchListeners();
        loadAutoCodeSwitches();
        loadSortOrderSwitch();
        loadPurchaseSortOrderSwitch();
        loadCommissionSwitch();
        loadPreOrderSwitches();
        loadOrderIdState();
        loadSalesOrderIdState();
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs each time the screen returns to the foreground: it records the Settings screen with
        // Analytics and unlocks the navigation drawer through MainActivity's static instance.
        super.onResume();
        Analytics.getInstance().trackScreen("Settings");
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
