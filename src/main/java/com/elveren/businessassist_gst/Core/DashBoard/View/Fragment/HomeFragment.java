/*
 * Shows the dashboard as a three-column grid of IconItem tiles. onCreateView inflates the layout,
 * configures the action bar through MainActivity's static instance and drawer toggle, attaches
 * HomeAdapter to the RecyclerView, and fills gridItems. The sales, product and customer tiles
 * depend on flags that are fixed for the demo store, or otherwise set by onPermissionsChanged
 * after registering with PermissionManager. Each change builds a new list, assigns it to the
 * adapter's items field and notifies the adapter. onResume records the screen view and unlocks the
 * drawer.
 */
package com.elveren.businessassist_gst.Core.DashBoard.View.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.DashBoard.View.adapter.HomeAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.model.IconItem;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.PermissionListener;
import com.elveren.businessassist_gst.Core.Util.PermissionManager;
import com.elveren.businessassist_gst.Core.Util.PermissionRegistry;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Locale;

public class HomeFragment extends Fragment implements PermissionListener {
    private View rootView;

    private ArrayList<IconItem> gridItems;

    private RecyclerView recyclerView;
    private HomeAdapter gridAdapter;
    private BusinessDatabaseHelper sessionStore;
    private PermissionRegistry permissionWatcher;
    /**
     * customersAllowed, salesAllowed and productsAllowed gate their tiles in buildGridItems. They
     * start false until the demo values or a permission callback set them.
     */
    private Boolean customersAllowed=false;
    private Boolean featureFlagH=false;

    private Boolean salesAllowed=false;
    private Boolean reportsAllowed=false;
    private Boolean draftAllowed=false;
    private Boolean historyAllowed=false;
    private Boolean productsAllowed=false;
    /**
     * Starts true and is not assigned anywhere in this class, so the beat plan tile appears
     * regardless of permissions.
     */
    private Boolean beatPlanAllowed=true;

    private AppUtils preferenceHelper;


    /**
     * Registers for the same six permission names that onPermissionsChanged maps onto the three
     * flags.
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
     * The adapter receives the gridItems list that exists at this moment. Because buildGridItems
     * later creates a new list, callers must reassign adapter.items before notifying.
     */
    private void setupGrid() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridAdapter = new HomeAdapter(getActivity(), gridItems);
        recyclerView.setAdapter(gridAdapter);
    }

    /**
     * Creates a new list each call: up to three permission tiles, the beat plan tile, then 18
     * fixed tiles. With every flag true that is 22 tiles, or 8 rows of three; the demo values give
     * 21, or 7 full rows.
     */
    private void buildGridItems() {
        gridItems = new ArrayList<IconItem>();
        IconItem item =  new IconItem();

        if(salesAllowed)
        {
            item =  new IconItem();
            item.setIconId(R.drawable.sales_icon);
            item.setLabel(getActivity().getString(R.string.Sales));
            gridItems.add(item);
        }

        if(productsAllowed)
        {

            item =  new IconItem();
            item.setIconId(R.drawable.product_icon);
            item.setLabel(getActivity().getString(R.string.Products));
            gridItems.add(item);
        }

            if(customersAllowed)
            {
                item =  new IconItem();
                item.setIconId(R.drawable.customer_icon);
                item.setLabel(getActivity().getString(R.string.Customers));
                gridItems.add(item);
            }


        if(beatPlanAllowed)
        {
            item =  new IconItem();
            item.setIconId(R.drawable.beat_icon_main);
            item.setLabel(getActivity().getString(R.string.beat_plan_title));
            gridItems.add(item);
        }


        // From here on, every tile is added unconditionally, in a fixed order.
        item=new IconItem();
        item.setIconId(R.drawable.faqmain);
        item.setLabel(getActivity().getString(R.string.Business_faq));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.purchase_icon);
        item.setLabel(getActivity().getString(R.string.Purchase));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.vendor_icon);
        item.setLabel(getActivity().getString(R.string.Vendors));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.broker);
        item.setLabel(getActivity().getString(R.string.broker));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.commisison);
        item.setLabel(getActivity().getString(R.string.commission_product));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.account_icon);
        item.setLabel(getActivity().getString(R.string.Accounts));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.reports_icon);
        item.setLabel(getActivity().getString(R.string.Reports));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.utilities_icon);
        item.setLabel(getActivity().getString(R.string.Utilities));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.import_export_icon);
        item.setLabel(getActivity().getString(R.string.import_export));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.backup_restore);
        item.setLabel(getActivity().getString(R.string.backup_restore));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.setting_icon);
        item.setLabel(getActivity().getString(R.string.settings));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.woocommerce);
        item.setLabel(getActivity().getString(R.string.woocommerce_connector));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.language);
        item.setLabel(getActivity().getString(R.string.product_language));
        gridItems.add(item);

        item=new IconItem();
        item.setIconId(R.drawable.help_video_icon);
        item.setLabel(getActivity().getString(R.string.help_guide_header));
        gridItems.add(item);


      IconItem icon_myItem2 = new IconItem();
        icon_myItem2.setIconId(R.drawable.request_feature_icon);
        icon_myItem2.setLabel(getActivity().getString(R.string.Request_Feature));
        gridItems.add(icon_myItem2);

        IconItem icon_myItem3 = new IconItem();
        icon_myItem3.setIconId(R.drawable.rate_us);
        icon_myItem3.setLabel(getActivity().getString(R.string.Rate_Us));
        gridItems.add(icon_myItem3);

        IconItem icon_myItem4 = new IconItem();
        icon_myItem4.setIconId(R.drawable.share_icon);
        icon_myItem4.setLabel(getActivity().getString(R.string.Share));
        gridItems.add(icon_myItem4);

        IconItem icon_myItem5 = new IconItem();
        icon_myItem5.setIconId(R.drawable.test_demo);
        icon_myItem5.setLabel(getActivity().getString(R.string.testDemo));
        gridItems.add(icon_myItem5);
    }

    /**
     * Requires MainActivity.instance and MainActivity.drawerToggle to be set already. It shows the
     * dashboard title and switches the toggle back to the drawer indicator with the menu icon.
     */
    private void configureToolbar() {
        android.support.v7.app.ActionBar toolbar = MainActivity.instance.getActionBarCompat();
        toolbar.setDisplayShowCustomEnabled(false);
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setDisplayShowTitleEnabled(true);
        toolbar.setTitle(getString(R.string.dashboard));
        MainActivity.instance.getActionBarCompat().setTitle(getString(R.string.dashboard));
        MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
        MainActivity.drawerToggle.setHomeAsUpIndicator(R.mipmap.menu);
    }

    private void bindRecyclerView() {
        recyclerView =(RecyclerView)rootView.findViewById(R.id.images_layout);
    }

    /**
     * Runs each time the fragment becomes visible again, so the screen is tracked again and the
     * drawer can be swiped open even if another screen had locked it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("home");
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * bindRecyclerView must come before setupGrid, because setupGrid uses recyclerView to attach
     * the layout manager and adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_layout, container, false);
        this.setHasOptionsMenu(true);

        gridItems = new ArrayList<IconItem>();
        preferenceHelper  = new AppUtils(getActivity());
        this.sessionStore= new BusinessDatabaseHelper(getActivity());

        bindRecyclerView();
        configureToolbar();

        setupGrid();

        // The demo store uses fixed permissions instead of the user's
        if(!(sessionStore.getActiveStore().getUrl()==null)&& sessionStore.getActiveStore().getUrl().equals("http://demo-store.example"))
        {
            // Sets the fixed demo flags (customers and products shown, sales hidden), then
            // rebuilds. The rebuilt list is a new object, so it is handed to the adapter before
            // notifying.
            customersAllowed=true;

            salesAllowed = false;
            productsAllowed = true;

            buildGridItems();
            gridAdapter.items = gridItems;
            gridAdapter.notifyDataSetChanged();
        }

        else {
            loadPermissions();
        }



        buildGridItems();
        Log.d("", "onCreateView: " + Locale.getDefault().getDisplayLanguage());
        return rootView;
    }

    @Override
    public void onPermissionsChanged(ArrayList userPermissions) {
        Log.d("onEventChanged", "userPermissions" + userPermissions);
        customersAllowed = false; salesAllowed = false; productsAllowed = false;

        for (int i=0;i<userPermissions.size();i++)
        {
            switch (userPermissions.get(i).toString().trim())

            {

                case "list_users" : customersAllowed=true;

                    break;

                case "create_sales_orders" : salesAllowed = true;

                    break;
                case "read_product" : productsAllowed = true;

                    break;


                case "Edit shop order" : salesAllowed = true;

                    break;
                case "upload_sales_order" : salesAllowed = true;

                    break;
                case "read_shop_order" : salesAllowed = true;

                    break;
                default:

                    break;
            }

        }




     buildGridItems();
        // Reassignment is required because buildGridItems replaced the list, and
        // notifyDataSetChanged then redraws every tile.
        gridAdapter.items = gridItems;

        gridAdapter.notifyDataSetChanged();

    }
}
