package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import org.robolectric.shadows.ShadowAlertDialog;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.csv.ProductDbHandler;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.model.Currency;



import java.util.ArrayList;

/** The splash's currency, and a customer and a product as the customer form and the product form save them. */
public final class OrderTestData {

    public static final String CUSTOMER = "Asha Traders";
    static final String PRODUCT = "Basmati Rice";

    private OrderTestData() {
    }

    public static void addCustomerAndProduct(Context context) {
        // The currency the splash screen seeds on a first start.
        new BusinessDatabaseHelper(context).insertCurrency(new Currency("India Rupee", "\u20b9", 1));
        CustomerDetails customer = new CustomerDetails();
        customer.setPartyName(CUSTOMER);
        customer.setCustomerName(CUSTOMER);
        customer.setCustomerCode("ASH1");
        customer.setCode("ASH1");
        customer.setCity("Pune");
        customer.setContactNo("9800000001");
        customer.setEmail("asha@traders.example");
        new CustomerPresenter(context).buildRowsForCustomer(customer, new ArrayList<>(), true);

        ProductRecord product = new ProductRecord();
        product.setName("Grocery");
        product.setDescription(PRODUCT);
        product.setSecondaryName("");
        product.setReference("RICE1");
        product.setNote("");
        product.setMinQty(1);
        product.setMargin(25f);
        product.setCost(1f);
        new ProductDbHandler(context).insertProduct(product);
    }

    /** On the standard order form: picks the customer, types the rate, taps plus twice, saves and confirms. */
    public static void saveStandardOrder(MainActivity main) {
        saveStandardOrder(main, CUSTOMER, PRODUCT, 2, "25");
    }

    /** Today's standard order for the customer and product, saved with no network. */
    public static void saveOfflineOrder(MainActivity main) {
        addCustomerAndProduct(main);
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        saveStandardOrder(main);
    }

    /** Today's standard order saved with no network, and its row on the order list's offline tab, laid out. */
    static View offlineOrderRow(MainActivity main) {
        saveOfflineOrder(main);
        return firstOfflineRow(main);
    }

    /** The first row of the order list's offline tab, laid out. */
    static View firstOfflineRow(MainActivity main) {
        return offlineRow(main, 0);
    }

    /** A row of the order list's offline tab (the newest order first), laid out. */
    static View offlineRow(MainActivity main, int position) {
        Fragment tabs = AppTestSupport.open(main, "tab order", null);
        RecyclerView list = (RecyclerView) tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.order_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** On the tax form: picks the customer and takes two of the first product listed at 25 in the product dialog; the form's root. */
    static View fillTaxForm(MainActivity main, String customer) {
        Fragment form = AppTestSupport.open(main, "Tax Order Form", null);
        assertTrue(form instanceof OrderFormFragment);
        View root = form.getView();
        pickCustomer((Spinner) root.findViewById(R.id.customer_name_spinner), customer);
        AppTestSupport.tap(root, R.id.plus_image);
        android.app.Dialog products = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) products.findViewById(R.id.add_products);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        AppTestSupport.type(row, R.id.rate, "25");
        AppTestSupport.tap(row, R.id.plus);
        AppTestSupport.tap(row, R.id.plus);
        AppTestSupport.scrollIntoWindow(products.findViewById(R.id.btn_submit));
        products.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
        return root;
    }

    /** The tax form filled as fillTaxForm does, saved with its save button and confirmed. */
    static void saveTaxOrder(MainActivity main, String customer) {
        AppTestSupport.tap(fillTaxForm(main, customer), R.id.ll_fab_save);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /** On the inventory form: picks the customer, types the rate 25, taps plus that many times, submits and confirms. */
    static void saveInventoryOrder(MainActivity main, String customer, int quantity) {
        saveInventoryOrder(main, customer, PRODUCT, quantity);
    }

    /** The same, on the rows of the products of those names, each line a name and a quantity ("Toor Dal", 3). */
    static void saveInventoryOrder(MainActivity main, String customer, Object... lines) {
        Fragment form = AppTestSupport.open(main, "Order Form(Inventory)", null);
        assertTrue(form instanceof SalesOrderInventoryFragment);
        View root = form.getView();
        pickCustomer((Spinner) root.findViewById(R.id.nameSpinner_sales), customer);
        for (int line = 0; line < lines.length; line += 2) {
            View row = OrderFormFragmentTest.row((RecyclerView) root.findViewById(R.id.sales_card_recycler_view), R.id.sales_tv_name, (String) lines[line]);
            AppTestSupport.type(row, R.id.sales_rate, "25");
            for (int i = 0; i < (Integer) lines[line + 1]; i++) {
                AppTestSupport.tap(row, R.id.sales_plus);
            }
        }
        AppTestSupport.scrollIntoWindow(root.findViewById(R.id.sales_submit));
        AppTestSupport.tap(root, R.id.sales_submit);
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /** A customer as the customer form saves it. */
    public static void addCustomer(Context context, String name, String code) {
        CustomerDetails customer = new CustomerDetails();
        customer.setPartyName(name);
        customer.setCustomerName(name);
        customer.setCustomerCode(code);
        customer.setCode(code);
        customer.setCity("Pune");
        new CustomerPresenter(context).buildRowsForCustomer(customer, new ArrayList<>(), true);
    }

    /**
     * On the standard order form: picks the customer by name; for each line ("Toor Dal", 3, "90")
     * types the product's rate and taps plus that many times; saves and confirms.
     */
    public static void saveStandardOrder(MainActivity main, String customer, Object... lines) {
        Fragment form = AppTestSupport.open(main, "Products", null);
        assertTrue(form instanceof SalesOrderFragment);
        View root = form.getView();
        pickCustomer((Spinner) root.findViewById(R.id.nameSpinner), customer);
        RecyclerView products = (RecyclerView) root.findViewById(R.id.card_recycler_view);
        for (int line = 0; line < lines.length; line += 3) {
            products.measure(0, 0);
            products.layout(0, 0, 1080, 1920);
            for (int i = 0; i < products.getChildCount(); i++) {
                View row = products.getChildAt(i);
                if (lines[line].equals(((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                    AppTestSupport.type(row, R.id.rate, (String) lines[line + 2]);
                    for (int n = 0; n < (Integer) lines[line + 1]; n++) {
                        AppTestSupport.tap(row, R.id.plus);
                    }
                }
            }
        }
        AppTestSupport.tap(root, R.id.submit);
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /** A customer with a billing address in Maharashtra and no shipping address, added on the customer form. */
    public static void addBillingOnlyCustomer(MainActivity main, String name) {
        View root = AppTestSupport.open(main, "Manage Customers", null).getView();
        AppTestSupport.tap(root, R.id.add_new_party_name);
        View form = AppTestSupport.shown(main).getView();
        ((android.widget.CompoundButton) form.findViewById(R.id.generate_customer_code)).setChecked(true);
        AppTestSupport.type(form, R.id.party_name, name);
        AppTestSupport.type(form, R.id.company_name, name);
        AppTestSupport.type(form, R.id.city, "Pune");
        AppTestSupport.type(form, R.id.contactNo, "9876543210");
        AppTestSupport.tap(form, R.id.add_billing_address);
        AppTestSupport.type(form, R.id.billing_address, "12 MG Road");
        AppTestSupport.type(form, R.id.billing_city, "Pune");
        AppTestSupport.type(form, R.id.billing_state, "MH");
        AppTestSupport.type(form, R.id.billing_country, "India");
        AppTestSupport.tap(form, R.id.add_party);
    }

    /** Selects the customer of that name in a form's customer spinner. */
    public static void pickCustomer(Spinner customers, String name) {
        for (int i = 1; i < customers.getCount(); i++) {
            if (name.equals(((CustomerDetails) customers.getItemAtPosition(i)).getName())) {
                customers.setSelection(i);
            }
        }
        AppTestSupport.idle();
        org.junit.Assert.assertEquals(name, ((CustomerDetails) customers.getSelectedItem()).getName());
    }

    /** A customer as the store's customer sync saves one whose store record has no phone: no contact number. */
    static void addStoreCustomer(Context context, String name) {
        CustomerDetails customer = new CustomerDetails();
        customer.setPartyName(name);
        customer.setCustomerName(name);
        customer.setCustomerCode("PAT1");
        customer.setCode("PAT1");
        customer.setCity("Mumbai");
        customer.setEmail("kirana.patel@example.com");
        new CustomerPresenter(context).buildRowsForCustomer(customer, new ArrayList<>(), true);
    }
}
