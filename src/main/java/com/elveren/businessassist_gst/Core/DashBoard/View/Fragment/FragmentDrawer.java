/*
 * Builds and shows the navigation drawer's menu. setup attaches an ActionBarDrawerToggle to a
 * DrawerLayout and keeps both in static fields. onCreateView inflates the panel, builds a tree of
 * MenuItem2 entries into menuItems, and renders each top-level entry through CategoryAdapter into
 * mainContainer. Whether the sales, product and customer groups appear depends on three Boolean
 * flags: the demo store gets fixed values, and otherwise the fragment registers with
 * PermissionManager so that onPermissionsChanged recomputes the flags. After the first render,
 * every rebuild runs buildMenu, then mainContainer.removeAllViews, then renderMenu, in that order.
 */
package com.elveren.businessassist_gst.Core.DashBoard.View.Fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.adapter.CategoryAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.model.MenuItem2;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.PermissionListener;
import com.elveren.businessassist_gst.Core.Util.PermissionManager;
import com.elveren.businessassist_gst.Core.Util.PermissionRegistry;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.config.manager.InvoiceManager;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class FragmentDrawer extends Fragment implements PermissionListener
{

    /**
     * These static fields are shared by every instance of this class and can be reached from
     * anywhere. setup fills them, and onDestroy clears them only when the drawer belongs to this
     * fragment's activity.
     */
    public static android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    public static DrawerLayout drawerLayout;
    public static View drawerContainer;
    UserPreferences userDatabase;

    public  LinearLayout mainContainer;
    public   TextView usernameView;
    ArrayList<MenuItem2> menuItems;
    private PrintSettings serviceConfig = null;
    /**
     * Built during field initialisation with MainActivity.instance, so that static must already be
     * set when the fragment is constructed. It supplies the stored sessions and the active store
     * whose URL selects the demo path.
     */
    BusinessDatabaseHelper sessionStore= new BusinessDatabaseHelper(MainActivity.instance);
    private CategoryAdapter drawerAdapter;
    /**
     * Of these flags, buildMenu reads customersAllowed, salesAllowed and productsAllowed to gate
     * the customer, sales and product groups. They start false, so the first render shows only the
     * entries that have no gate.
     */
    private Boolean customersAllowed = false;
    private Boolean reportsEnabled = false;
    private Boolean salesAllowed=false;
    private Boolean beatPlanEnabled=false;
    private Boolean woocommerceEnabled=false;
    private Boolean demoEnabled=false;
    private Boolean productsAllowed=false;
    private Boolean guideEnabled=false;
    private Boolean logoutEnabled=false;
    private Boolean homeEnabled=false;
    private Boolean draftEnabled=false;
    private Boolean historyEnabled=false;
    /**
     * Holds the registry returned by PermissionManager.getInstance. It is assigned only on the
     * non-demo path, in loadPermissions.
     */
    private PermissionRegistry permissionWatcher;

    public FragmentDrawer() {

    }

    /**
     * Uses getActivity, so it must be called while the fragment is attached. fragmentId is the id
     * of the drawer panel's view in the activity layout, and the toggle's open and close strings
     * come from resources.
     */
    public void setup(int fragmentId, DrawerLayout DrawerLayout, final Toolbar toolbar) {
        drawerContainer = getActivity().findViewById(fragmentId);
        drawerLayout = DrawerLayout;
        drawerToggle= new android.support.v7.app.ActionBarDrawerToggle(MainActivity.instance , drawerLayout,toolbar , R.string.drawer_open, R.string.drawer_close)
        {
            @Override
            public void onDrawerOpened(View drawerView)             {
                super.onDrawerOpened(drawerView);
                // Rebuilding the options menu when the drawer opens and again when it closes lets
                // onPrepareOptionsMenu run for the new state; this call is guarded to API 11 and
                // above.
                if (Build.VERSION.SDK_INT >= 11)
                    getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Runs on every slide event, so the soft keyboard is dismissed as soon as the user
                // starts dragging the drawer, not only once it is fully open.
                hideKeyboard(true, MainActivity.instance);
                if(android.os.Build.VERSION.SDK_INT>=11) {
                    // slideOffset runs from 0 (closed) to 1 (open), so the alpha fades from 1 down
                    // to 0.5. For example, a half-open drawer at 0.5 gives a toolbar alpha of
                    // 0.75.
                    toolbar.setAlpha(1 - slideOffset / 2);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
               if (Build.VERSION.SDK_INT >= 11)
                    getActivity().invalidateOptionsMenu();

            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // Posting the call queues syncState on the UI thread until after setup returns, so the
        // toggle indicator is synced with the drawer's current open or closed state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * Asks PermissionManager for the same six permission names that onPermissionsChanged switches
     * on, and registers this fragment as the listener that receives the granted set.
     */
    private void loadPermissions() {
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add("list_users");
        permissions.add("read_product");
        permissions.add("create_sales_orders");
        permissions.add("Edit shop order");
        permissions.add("upload_sales_order");
        permissions.add("read_shop_order");
        permissionWatcher = PermissionManager.getInstance(getContext(), permissions);
        permissionWatcher.addListener(this);
    }
    /**
     * The second argument is stored as an icon key string, not a resource id. Titles are read from
     * string resources, so they follow the app's locale.
     */
    private MenuItem2 createDrawerItem(String title, String iconResourcePath) {
        MenuItem2 drawerItem = new MenuItem2();
        drawerItem.setTitle(title);
        drawerItem.setIconKey(iconResourcePath);
        return drawerItem;
    }


    /**
     * Does nothing when activity is null, when close is false, or when no view holds focus. Any
     * exception is printed and swallowed so that a drawer slide can never crash.
     */
    private void hideKeyboard(boolean close, MainActivity activity) {
        try {
            if( activity != null) {
                if (!close) return;
                View view = activity.getWindow().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The body is empty and super is not called, so the drawer makes no changes when
     * invalidateOptionsMenu triggers menu preparation.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    /**
     * Must run before buildMenu and renderMenu, because they write to usernameView and
     * mainContainer.
     */
    private void bindViews(View view) {

        mainContainer = view.findViewById(R.id.main_container);
        usernameView = view.findViewById(R.id.tv_username);
    }



    /**
     * Creates a new adapter over the current menuItems and inflates each row with no recycled
     * view, appending it to mainContainer. It never clears the container itself, so callers must
     * call removeAllViews first or rows will be duplicated.
     */
    private void renderMenu() {
        drawerAdapter = new CategoryAdapter(getActivity(), menuItems);
        for(int j=0 ; j< drawerAdapter.getCount(); j++) {
            View item = drawerAdapter.getView(j, null, mainContainer);
            mainContainer.addView(item);
        }
    }

    /**
     * Replaces menuItems with a new list in a fixed order: Home, then Sales, Products and
     * Customers (each only if its flag is set), then Beat Plan, Demo, the connector, Plugin Guide
     * and Extra. Logout comes last.
     */
    private void buildMenu() {
        menuItems =new ArrayList<MenuItem2>();


        ArrayList<UserProfile> sessions= sessionStore.getSessions();
        // Shows the trimmed mobile number of the first stored session. With no sessions, the label
        // keeps whatever text it already has.
        if(sessions.size()>0)
        {
            usernameView.setText(sessions.get(0).getMobile().trim());
        }


         addHomeItem();
         if(salesAllowed)
             addSalesItems();
        if(productsAllowed)
            addProductItems();
        if(customersAllowed)
            addCustomerItems();
        addBeatPlanItems();
        addDemoItem();
        addWooCommerceItem();
           addPluginGuideItem();
         addExtraItems();


        // The demo store has no logout entry
        if(!(sessionStore.getActiveStore().getUrl()==null)) {
            if (!sessionStore.getActiveStore().getUrl().equals("http://demo-store.example")) {


                addLogoutItem();
            }
        }
    }

    private void addWooCommerceItem() {
        MenuItem2 wooConnector=createDrawerItem(getActivity().getString(R.string.woocommerce_connector), "Woocommerce Connector");
        menuItems.add(wooConnector);
    }

    private void addDemoItem() {
        MenuItem2 demo=createDrawerItem(getActivity().getString(R.string.testDemo), "request_for_demo_site");
        menuItems.add(demo);
    }

    private void addPluginGuideItem() {

        MenuItem2 pluginGuide=createDrawerItem(getActivity().getString(R.string.plugin_guide), "plugin_guide");
        menuItems.add(pluginGuide);
    }

    /**
     * Builds a Beat Plan parent with three children: zone list, locality list and beat list. It
     * shares the icon key "extra" with the Extra group.
     */
    private void addBeatPlanItems() {

        ArrayList<MenuItem2> beatPlanOptions=new ArrayList<MenuItem2>();
        MenuItem2 item_beatPlan=createDrawerItem(getActivity().getString(R.string.beat_plan_title), "extra");
        MenuItem2 item_zone = createDrawerItem(getActivity().getString(R.string.zone_list), "Beat Zone List");
        MenuItem2 item_locality = createDrawerItem(getActivity().getString(R.string.locality_list), "Beat Locality List");
        MenuItem2 item_beatlist= createDrawerItem(getActivity().getString(R.string.beat_list), "Beat List");

        beatPlanOptions.add(item_zone);
        beatPlanOptions.add(item_locality);

         beatPlanOptions.add(item_beatlist);

         item_beatPlan.setSubItems(beatPlanOptions);

        menuItems.add(item_beatPlan);

    }

    @Override
    public void onResume() {
        super.onResume();

    }




    private void addHomeItem() {
        MenuItem2 item= createDrawerItem(getActivity().getString(R.string.dashboard), "Home");
        menuItems.add(item);
    }
    /**
     * Besides adding the entry, it reloads the print settings into serviceConfig through
     * InvoiceManager on every rebuild that reaches this method.
     */
    private void addLogoutItem() {
        serviceConfig= new InvoiceManager(MainActivity.instance).loadSettings();

        MenuItem2 item= createDrawerItem(getActivity().getString(R.string.logout), "logout");
        menuItems.add(item);

    }

    /**
     * Builds a three-level tree. Sales holds order forms (with the standard and tax forms as
     * children), the order list, history (with one child) and draft, in that order.
     */
    private void addSalesItems() {

        ArrayList<MenuItem2> drawer_salesmanagement_options=new ArrayList<MenuItem2>();
        ArrayList<MenuItem2> drawer_saleshistory_options=new ArrayList<MenuItem2>();

        ArrayList<MenuItem2> organistion_salesforms=new ArrayList<MenuItem2>();


        MenuItem2 item_sales=createDrawerItem(getActivity().getString(R.string.Sales), "sales");
        MenuItem2 item_create_order_forms=createDrawerItem(getActivity().getString(R.string.product_name), "orderForms");

        MenuItem2 item_std_order_forms = createDrawerItem(getActivity().getString(R.string.std_order_form), "Products");
        MenuItem2 item_tax_order_forms = createDrawerItem(getActivity().getString(R.string.tax_order_form), "Tax Order Form");

        MenuItem2 item_sales_order_list=createDrawerItem(getActivity().getString(R.string.order_list), "tab order");
        MenuItem2 item_sales_history=createDrawerItem(getActivity().getString(R.string.history), "history");
        MenuItem2 item_create_invoice=createDrawerItem(getActivity().getString(R.string.create_message), "Order History");

        MenuItem2 item_sales_draft=createDrawerItem(getActivity().getString(R.string.draft), "draft_sale");


        organistion_salesforms.add(item_std_order_forms);
         organistion_salesforms.add(item_tax_order_forms);
        item_create_order_forms.setSubItems(organistion_salesforms);
        drawer_salesmanagement_options.add(item_create_order_forms);

        drawer_salesmanagement_options.add(item_sales_order_list);

        drawer_saleshistory_options.add(item_create_invoice);
        item_sales_history.setSubItems(drawer_saleshistory_options);
        drawer_salesmanagement_options.add(item_sales_history);

        drawer_salesmanagement_options.add(item_sales_draft);

        item_sales.setSubItems(drawer_salesmanagement_options);

        menuItems.add(item_sales);

    }



    /**
     * Builds the Products parent with two children: product management and categories.
     */
    private void addProductItems() {

        MenuItem2 item_products =createDrawerItem(getActivity().getString(R.string.Products), "product");
        ArrayList<MenuItem2> drawer_products_options=new ArrayList<MenuItem2>();
        MenuItem2 item_products_management =createDrawerItem(getActivity().getString(R.string.ProductList), "Manage Products ");
        MenuItem2 item_categories = createDrawerItem(getActivity().getString(R.string.category), "category_list");
        drawer_products_options.add(item_products_management);
        drawer_products_options.add(item_categories);
        item_products.setSubItems(drawer_products_options);
        menuItems.add(item_products);
    }

    /**
     * Builds the Extra parent with six children in this order: feature request, rate us, share,
     * user guide, terms and about.
     */
    private void addExtraItems() {
        ArrayList<MenuItem2> drawer_extra_options=new ArrayList<MenuItem2>();



        MenuItem2 item_extra =createDrawerItem(getActivity().getString(R.string.extra), "extra");
        MenuItem2 item_feature_request=createDrawerItem(getActivity().getString(R.string.Request_Feature), "Request New Feature");
        MenuItem2 item_rate_us = createDrawerItem(getActivity().getString(R.string.Rate_Us), "Rate us");
        MenuItem2 item_share = createDrawerItem(getActivity().getString(R.string.Share), "Share");

        MenuItem2 item_user_guide=createDrawerItem(getActivity().getString(R.string.user_guide), "user_guide");
        MenuItem2 item_terms_cond = createDrawerItem(getActivity().getString(R.string.term_condition), "Terms Condition");
        MenuItem2 item_about_us = createDrawerItem(getActivity().getString(R.string.about_app), "About App");

        drawer_extra_options.add(item_feature_request);
        drawer_extra_options.add(item_rate_us);
        drawer_extra_options.add(item_share);

        drawer_extra_options.add(item_user_guide);

        drawer_extra_options.add(item_terms_cond);
        drawer_extra_options.add(item_about_us);

        item_extra.setSubItems(drawer_extra_options);

        menuItems.add(item_extra);
    }


    /**
     * Builds the Customers parent with a single child for managing customers.
     */
    private void addCustomerItems() {



        MenuItem2 item_customer =createDrawerItem(getActivity().getString(R.string.Customers), "customer");
        ArrayList<MenuItem2> drawer_customer_options=new ArrayList<MenuItem2>();
        MenuItem2 item_create_customer =createDrawerItem(getActivity().getString(R.string.CustomerList), "Manage Customers");

        drawer_customer_options.add(item_create_customer);

        item_customer.setSubItems(drawer_customer_options);
        menuItems.add(item_customer);
    }


    /**
     * The first buildMenu runs with all three flags false, so it shows only the entries that have
     * no gate. The demo branch then sets fixed flags and redraws. The other branch waits for
     * permission callbacks to redraw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        bindViews(view);
        menuItems=new ArrayList<MenuItem2>();
        buildMenu();
        renderMenu();
        // The demo store uses fixed permissions instead of the user's
        if(!(sessionStore.getActiveStore().getUrl()==null)&&(sessionStore.getActiveStore().getUrl()).equals("http://demo-store.example"))
        {
            // The demo store shows Products and Customers but not Sales, whatever the user's
            // actual permissions are.
            customersAllowed=true;
            salesAllowed = false;
            productsAllowed = true;

            buildMenu();
            mainContainer.removeAllViews();

            renderMenu();
        }
        else {
            loadPermissions();

        }
        return view;
    }

    /**
     * Runs before onCreateView, so userDatabase is ready before any view work starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        userDatabase = new UserPreferences(getActivity());
    }

    /**
     * Because the drawer fields are static, they can hold views that another activity's setup has
     * since installed. Comparing drawerLayout's context with this fragment's activity leaves those
     * untouched, and still releases the views tied to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clear the drawer views when they belong to this fragment's activity.
        if (drawerLayout != null && drawerLayout.getContext() == getActivity()) {
            drawerToggle = null;
            drawerLayout = null;
            drawerContainer = null;
        }
    }

    @Override
    public void onPermissionsChanged(ArrayList permissionSet) {
        Log.d("onEventChanged", "DrawerPage" + permissionSet);
        customersAllowed = false;
        salesAllowed = false;
        productsAllowed = false;

        for (int i=0;i<permissionSet.size();i++)
        {
            switch (permissionSet.get(i).toString().trim())

            {
                case "list_users" : customersAllowed=true;

                    break;
                case "create_sales_orders" : salesAllowed = true;

                    break;
                case "Edit shop order" : salesAllowed = true;

                    break;
                case "upload_sales_order" : salesAllowed = true;

                    break;
                case "read_shop_order" : salesAllowed = true;

                    break;
                case "read_product" : productsAllowed = true;

                    break;
                default:

                    break;
            }

        }
         // This order is required: build the list, clear the old rows, then render, or the
         // previous menu's rows would stay above the new ones.
         buildMenu();
        mainContainer.removeAllViews();
        renderMenu();

    }
}
