/*
 * Shows two OrderListFragment pages in a ViewPager with linked tabs: offline orders first, online
 * orders second. onCreateView inflates the layout and calls setupContent, which titles the action
 * bar and builds the tabs. In setupTabs the TabLayout is linked to the ViewPager before the
 * adapter is set. setTabTitles runs last because the tabs it labels at positions 0 and 1 come from
 * the adapter's two pages.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.order.adapter.TabPagerAdapter;
import com.elveren.businessassist_gst.R;

public class OnlineOfflineOrdersFragment extends Fragment {
    private View rootView;
    private TabLayout tabLayout;

    private void setupContent() {
        setHasOptionsMenu(true);
        setupActionBar();
        setupTabs();
    }

    private void setupViewPager(ViewPager viewPager) {
        try {
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            // Each page gets a bundle with its own key, "online" or "offline", rather than one
            // shared key with different values.
            Bundle argsOnline = new Bundle();
            argsOnline.putString("online", "onlineOrder");
            Bundle argsOffline = new Bundle();
            argsOffline.putString("offline", "offlineOrder");
            pagerAdapter.addFragment(new OrderListFragment(), "offline_order", argsOffline);
            pagerAdapter.addFragment(new OrderListFragment(), "online_order", argsOnline);
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void setupActionBar() {
        ActionBar supportActionBar = MainActivity.instance.getSupportActionBar();
        supportActionBar.setDisplayShowCustomEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setTitle(getString(R.string.order_list));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.order_list));
        setHasOptionsMenu(true);
    }

    private void setupTabs() {
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vpMyOrder);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayoutOrder);
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
        setTabTitles();
    }

    private void setTabTitles() {
        tabLayout.getTabAt(0).setText("Offline Order");
        tabLayout.getTabAt(1).setText("Online Order");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_offline_orders, container, false);
        setupContent();
        return rootView;
    }
}
