/*
 * Builds a three-column grid of icon tiles for one dashboard section, chosen by the "key" string
 * passed in the fragment arguments. onCreateView inflates the layout and creates the shared items
 * list. It then runs initViews, readArguments, loadSection and setupRecycler in that order.
 * loadSection sets the action bar title and fills items through one of the add*Items methods, and
 * setupRecycler hands that filled list to HomeAdapter2 for display. onResume logs a screen view
 * and unlocks the drawer of the MainActivity instance.
 */
package com.elveren.businessassist_gst.Core.DashBoard.View.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.adapter.HomeAdapter2;
import com.elveren.businessassist_gst.Core.DashBoard.model.IconItem;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class SubOrderFormFragment extends Fragment {
    /**
     * View references looked up from rootView in initViews; they stay null until onCreateView has
     * inflated the layout and called initViews.
     */
    private LinearLayout mainLayout, taxFormLayout, purchaseLayout;
    private ImageView orderFormImage, stdFormImage;
    /**
     * Tiles shown in the grid, in insertion order; created empty in onCreateView, appended to by
     * the add*Items methods, then given to the adapter.
     */
    private ArrayList<IconItem> items;
    private RecyclerView subImagesList;
    /**
     * Empty default keeps loadSection on its default branch when the fragment gets no arguments at
     * all.
     */
    private String section = "";
    private View rootView;
    private AppUtils helper;

    /**
     * Must run after rootView is inflated, since every lookup goes through it; each cast assumes
     * the layout declares that view type for the id.
     */
    private void initViews() {
        mainLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        taxFormLayout = (LinearLayout) rootView.findViewById(R.id.tax_form_ll);
        purchaseLayout = (LinearLayout) rootView.findViewById(R.id.purchase_layout);
        orderFormImage = (ImageView) rootView.findViewById(R.id.order_form_2);
        stdFormImage = (ImageView) rootView.findViewById(R.id.std_form);
        subImagesList = (RecyclerView) rootView.findViewById(R.id.sub_images_layout);
    }

    /**
     * A bundle that lacks "key" makes getString return null, and switching on a null String
     * throws, so any caller passing arguments must include the key.
     */
    private void readArguments() {
        if (getArguments() != null) {
            section = getArguments().getString("key");
        }
    }

    /**
     * Must run after loadSection so the adapter receives the already filled items list; with three
     * columns, the four sales tiles lay out as a row of three plus one, and the eight product
     * tiles as rows of three, three and two.
     */
    private void setupRecycler() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        subImagesList.setLayoutManager(mLayoutManager);
        HomeAdapter2 adapter2 = new HomeAdapter2(getActivity(), items);
        subImagesList.setAdapter(adapter2);
    }

    /**
     * Starts from the dashboard title and, for a known section, swaps in that section's title and
     * appends its tiles. For "purchase" the title becomes the Purchase string and two tiles are
     * added. An unknown section, including the empty default, keeps the dashboard title and leaves
     * items empty, so the grid shows nothing.
     */
    private void loadSection() {
        // set title according to section
        String title = getActivity().getString(R.string.dashboard);
        switch (section) {
            case "sales":
                title = getActivity().getString(R.string.Sales);
                addSalesItems();
                break;

            case "purchase":
                title = getActivity().getString(R.string.Purchase);
                addPurchaseItems();
                break;

            case "broker":
                title = getActivity().getString(R.string.broker);
                addBrokerItems();
                break;

            case "product":
                title = getActivity().getString(R.string.Products);
                addProductItems();
                break;
            case "customer":
                title = getActivity().getString(R.string.Customers);
                addCustomerItems();
                break;

            case "vendor":
                title = getActivity().getString(R.string.Vendors);
                addVendorItems();
                break;

            case "account":
                title = getActivity().getString(R.string.Accounts);
                addAccountItems();
                break;

            case "utilities":
                title = getActivity().getString(R.string.Utilities);
                addUtilityItems();
                break;

            // This section's title reuses the product_name string, the same string that labels the
            // first sales tile.
            case "orderForms":
                title = getActivity().getString(R.string.product_name);
                addStandardOrderItems();
                break;


            case "history":
                title = getActivity().getString(R.string.history);
                addHistoryItems();
                break;

            case "commission":
                title = getActivity().getString(R.string.commission_product);
                addCommissionItems();
                break;

            case "faq":
                title = getActivity().getString(R.string.faq);
                addFaqItems();
                break;

            case "beat":
                title = getActivity().getString(R.string.beat_plan_title);
                addBeatItems();
                break;

            default:
                break;
        }
        // Runs after the switch and replaces the order_form title that onCreateView set earlier;
        // it relies on MainActivity.instance being set and having a support action bar.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
        MainActivity.instance.getSupportActionBar().setTitle(title);
    }


    /**
     * Adds three tiles for the beat section: zone list, locality list and beat list, filling
     * exactly one grid row.
     */
    private void addBeatItems() {
        IconItem zoneList = new IconItem();
        zoneList.setIconId(R.drawable.beat_zone_list);
        zoneList.setLabel(getActivity().getString(R.string.zone_list));
        items.add(zoneList);

        IconItem localityList = new IconItem();
        localityList.setIconId(R.drawable.beat_locality_list);
        localityList.setLabel(getActivity().getString(R.string.locality_list));
        items.add(localityList);

        IconItem beatList = new IconItem();
        beatList.setIconId(R.drawable.beat_list);
        beatList.setLabel(getActivity().getString(R.string.beat_list));
        items.add(beatList);
    }

    /**
     * Adds four tiles for sales: order form, order list, history and draft orders, in that grid
     * order.
     */
    private void addSalesItems() {
        IconItem orderForm = new IconItem();
        orderForm.setIconId(R.drawable.order_form_icon);
        orderForm.setLabel(getActivity().getString(R.string.product_name));
        items.add(orderForm);

        IconItem orderList = new IconItem();
        orderList.setIconId(R.drawable.orders_icon);
        orderList.setLabel(getActivity().getString(R.string.order_list));
        items.add(orderList);

        IconItem orderHistoryList = new IconItem();
        orderHistoryList.setIconId(R.drawable.history_icon);
        orderHistoryList.setLabel(getActivity().getString(R.string.history));
        items.add(orderHistoryList);

        IconItem orderdraftList = new IconItem();
        orderdraftList.setIconId(R.drawable.draft);
        orderdraftList.setLabel(getActivity().getString(R.string.draft_order_list));
        items.add(orderdraftList);
    }

    /**
     * Adds three tiles for the order-forms section: standard, tax and inventory sales order forms.
     */
    private void addStandardOrderItems() {
        IconItem orderForm = new IconItem();
        orderForm.setIconId(R.drawable.standerd_order_form);
        orderForm.setLabel(getActivity().getString(R.string.std_order_form));
        items.add(orderForm);

        IconItem taxorderForm = new IconItem();
        taxorderForm.setIconId(R.drawable.tax_order_form);
        taxorderForm.setLabel(getActivity().getString(R.string.tax_order_form));
        items.add(taxorderForm);

        IconItem inventoryOrderForm = new IconItem();
        inventoryOrderForm.setIconId(R.drawable.sales_order_inventory);
        inventoryOrderForm.setLabel(getActivity().getString(R.string.sales_order_form));
        items.add(inventoryOrderForm);
    }

    /**
     * Adds two tiles for purchase: the purchase order form, then the purchase order list.
     */
    private void addPurchaseItems() {

        IconItem orderForm = new IconItem();
        orderForm.setIconId(R.drawable.purchase_order_form);
        orderForm.setLabel(getActivity().getString(R.string.purchase_order_form));
        items.add(orderForm);

        IconItem purchaseOrderList = new IconItem();
        purchaseOrderList.setIconId(R.drawable.purchase_order_list_icon);
        purchaseOrderList.setLabel(getActivity().getString(R.string.purchase_order_list));
        items.add(purchaseOrderList);
    }

    /**
     * Adds two tiles for brokers: add broker first, broker list second.
     */
    private void addBrokerItems() {
        IconItem addBroker = new IconItem();
        addBroker.setIconId(R.drawable.add_broker);
        addBroker.setLabel(getActivity().getString(R.string.add_broker_header));
        items.add(addBroker);

        IconItem brokerList = new IconItem();
        brokerList.setIconId(R.drawable.broker_list);
        brokerList.setLabel(getActivity().getString(R.string.broker_list));
        items.add(brokerList);
    }

    /**
     * Adds two tiles for the FAQ section: add FAQ and the question and answer list.
     */
    private void addFaqItems() {
        IconItem addFAQ = new IconItem();
        addFAQ.setIconId(R.drawable.faq);
        addFAQ.setLabel(getActivity().getString(R.string.add_faq));
        items.add(addFAQ);

        IconItem que_ans_list = new IconItem();
        que_ans_list.setIconId(R.drawable.queanslist);
        que_ans_list.setLabel(getActivity().getString(R.string.que_ans_list));
        items.add(que_ans_list);
    }

    /**
     * Adds two tiles for commissions: add commission, then the commission list.
     */
    private void addCommissionItems() {
        IconItem addCommission = new IconItem();
        addCommission.setIconId(R.drawable.add_commision);
        addCommission.setLabel(getActivity().getString(R.string.add_commission_list));
        items.add(addCommission);

        IconItem commissionList = new IconItem();
        commissionList.setIconId(R.drawable.commision_list);
        commissionList.setLabel(getActivity().getString(R.string.commission_list));
        items.add(commissionList);
    }

    /**
     * Adds a single tile for the history section, labelled with the create_message string.
     */
    public void addHistoryItems() {

        IconItem Messages = new IconItem();
        Messages.setIconId(R.drawable.order_history_con);
        Messages.setLabel(getActivity().getString(R.string.create_message));
        items.add(Messages);

    }

    /**
     * Adds eight tiles for products, covering the product list, category, add product, product
     * language and four stock screens, which fill three grid rows.
     */
    public void addProductItems() {

        new IconItem();
        IconItem productList = new IconItem();
        productList.setIconId(R.drawable.product_list_icon);
        productList.setLabel(getActivity().getString(R.string.ProductList));
        items.add(productList);

        IconItem addCatalogue = new IconItem();
        addCatalogue.setIconId(R.drawable.manage_category);
        addCatalogue.setLabel(getActivity().getString(R.string.category));
        items.add(addCatalogue);

        IconItem addProduct = new IconItem();
        addProduct.setIconId(R.drawable.add_product_icon);
        addProduct.setLabel(getActivity().getString(R.string.add_product));
        items.add(addProduct);

        IconItem languageProducts = new IconItem();
        languageProducts.setIconId(R.drawable.language);
        languageProducts.setLabel(getActivity().getString(R.string.product_language));
        items.add(languageProducts);

        IconItem stockList = new IconItem();
        stockList.setIconId(R.drawable.inventory_icon);
        stockList.setLabel(getActivity().getString(R.string.stock_status));
        items.add(stockList);

        IconItem stockIn = new IconItem();
        stockIn.setIconId(R.drawable.stock_in);
        stockIn.setLabel(getActivity().getString(R.string.stock_in_heading));
        items.add(stockIn);

        IconItem stockOut = new IconItem();
        stockOut.setIconId(R.drawable.stock_out);
        stockOut.setLabel(getActivity().getString(R.string.stock_out_heading));
        items.add(stockOut);

        IconItem stockMovement = new IconItem();
        stockMovement.setIconId(R.drawable.stock_movement);
        stockMovement.setLabel(getActivity().getString(R.string.stock_movement));
        items.add(stockMovement);
    }


    /**
     * Adds three tiles for customers: customer list, add party and attribute list.
     */
    public void addCustomerItems() {

        new IconItem();
        IconItem customerList = new IconItem();
        customerList.setIconId(R.drawable.customer_list_icon);
        customerList.setLabel(getActivity().getString(R.string.CustomerList));
        items.add(customerList);

        IconItem addCustomer = new IconItem();
        addCustomer.setIconId(R.drawable.add_customer_icon);
        addCustomer.setLabel(getActivity().getString(R.string.add_party));
        items.add(addCustomer);

        IconItem attributeList = new IconItem();
        attributeList.setIconId(R.drawable.attribute_list_icon);
        attributeList.setLabel(getActivity().getString(R.string.attribute_list));
        items.add(attributeList);

    }

    /**
     * Adds two tiles for vendors: add vendor before the vendor list.
     */
    public void addVendorItems() {

        IconItem addVendor = new IconItem();
        addVendor.setIconId(R.drawable.vendor_icon);
        addVendor.setLabel(getActivity().getString(R.string.add_vendor_header));
        items.add(addVendor);

        IconItem vendorlist = new IconItem();
        vendorlist.setIconId(R.drawable.vendors_list);
        vendorlist.setLabel(getActivity().getString(R.string.VendorList));
        items.add(vendorlist);

    }

    /**
     * Adds a single payment list tile for the account section.
     */
    public void addAccountItems() {

        IconItem addPayment = new IconItem();
        addPayment.setIconId(R.drawable.payment_list);
        addPayment.setLabel(getActivity().getString(R.string.payment_list));
        items.add(addPayment);

    }

    /**
     * Adds five tiles for utilities: language selection, rate search, add rate, manage tax and
     * manage units, laid out as one row of three and one row of two.
     */
    public void addUtilityItems() {

        new IconItem();
        IconItem language_support = new IconItem();
        language_support.setIconId(R.drawable.language_support);
        language_support.setLabel(getActivity().getString(R.string.select_language));
        items.add(language_support);

        IconItem rateSearch = new IconItem();
        rateSearch.setIconId(R.drawable.rate_search);
        rateSearch.setLabel(getActivity().getString(R.string.search_rate));
        items.add(rateSearch);

        IconItem rateHistory = new IconItem();
        rateHistory.setIconId(R.drawable.rate_history);
        rateHistory.setLabel(getActivity().getString(R.string.add_rate));
        items.add(rateHistory);

        IconItem manageTax = new IconItem();
        manageTax.setIconId(R.drawable.manage_tax);
        manageTax.setLabel(getActivity().getString(R.string.manage_tax));
        items.add(manageTax);

        IconItem manageUom = new IconItem();
        manageUom.setIconId(R.drawable.manage_uom);
        manageUom.setLabel(getActivity().getString(R.string.manage_uom));
        items.add(manageUom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.sub_order_form_layout, container, false);
        // A new list on every view creation means that a recreated view does not keep the tiles
        // from the previous pass.
        items = new ArrayList<>();
        helper = new AppUtils(getActivity());
        // Shows the order_form title while the view is built; loadSection overwrites it with the
        // section title before the view is returned.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivity().getString(R.string.order_form));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.order_form));
        helper.isNetworkAvailable(getActivity());
        // The order matters: the views must exist before setupRecycler uses subImagesList, section
        // must be read before loadSection switches on it, and items must be filled before the
        // adapter is created.
        initViews();
        readArguments();
        loadSection();
        setupRecycler();
        return rootView;
    }


    /**
     * Runs on every resume, not only the first, so each return to this screen logs another view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Logs the fixed screen name "Sub Order Form" whatever section is shown, so analytics do
        // not tell sections apart.
        Analytics.getInstance().trackScreenView("Sub Order Form");
        // Unlocks the navigation drawer so the user can open it by swipe from this screen.
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
