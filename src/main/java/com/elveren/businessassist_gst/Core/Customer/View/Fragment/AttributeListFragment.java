/*
 * Shows tax-detail records loaded from the customer database in a RecyclerView, or an empty-state
 * message when the processed list is empty. onCreateView inflates the layout, sets the shared
 * activity's action bar title and up button, then runs setUp, which finds views, creates helpers
 * and loads data in that order. The menu's add item opens an "Add New Attribute" screen through
 * AppUtils, and onResume logs a screen view and resets the drawer lock mode.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Customer.View.adapter.AttributeListAdapter;
import com.elveren.businessassist_gst.Core.Customer.database.CustomerDb;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class AttributeListFragment extends Fragment {

	private View rootView;
	private RecyclerView recyclerView;
	private AttributeListAdapter adapter;
	private CustomerDb attributeRepository;
	private CartManager attributeFilter;
	private AppUtils appUtils;
	private TextView emptyText;
	private LinearLayout headerLayout;
	private View dividerLine;
	/**
	 * The order is required: loadAttributes reads the repository created in createHelpers and ends
	 * in updateVisibility, which uses the views found by findViews.
	 */
	private void setUp() {
		findViews();
		initLists();
		createHelpers();
		loadAttributes();
	}

	private ArrayList<TaxDetails> attributes, filteredAttributes;

	/**
	 * Both lists start empty here, but loadAttributes replaces both references with lists returned
	 * by the helpers.
	 */
	private void initLists() {
		attributes = new ArrayList<TaxDetails>();
		filteredAttributes = new ArrayList<TaxDetails>();
	}

	private void findViews() {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.attribute);
		emptyText = (TextView) rootView.findViewById(R.id.no_attributes);
		headerLayout = (LinearLayout) rootView.findViewById(R.id.header_attributes);
		dividerLine = (View) rootView.findViewById(R.id.divider_line);
	}

	private void createHelpers() {
		attributeRepository = new CustomerDb(getActivity());
		attributeFilter = new CartManager(getActivity());
		appUtils = new AppUtils(getActivity());
	}

	private void loadAttributes() {
		attributes = attributeRepository.getMasterAttributes();
		// Only this processed list drives what is displayed and whether the empty state appears;
		// the raw list is kept but not shown.
		filteredAttributes = attributeFilter.groupCustomersByName(attributes);
		updateVisibility();
	}

	private void updateVisibility() {
		// A non-empty list shows the header, divider and list and hides the empty text; an empty
		// list shows only the empty text.
		if (filteredAttributes.size() > 0) {
			dividerLine.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			LinearLayoutManager llm = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(llm);
			// Stacking from the end anchors the items to the bottom of the list area when they
			// don't fill it.
			llm.setStackFromEnd(true);
			recyclerView.setHasFixedSize(true);
			// A new adapter is built on every call, bound to the current filtered list.
			adapter = new AttributeListAdapter(getActivity(), filteredAttributes);
			recyclerView.setAdapter(adapter);
		} else {
			recyclerView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}

	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The item is found in the menu passed in, since this fragment inflates no menu of its
		// own.
		menu.findItem(R.id.add_payment).setVisible(true);

		// Posting defers the lookup until after the current message, so the menu's button view can
		// exist in the activity's hierarchy; the null check covers the case where it doesn't.
		new Handler().post(new Runnable() {
			public void run() {
				View menuButton = MainActivity.instance.findViewById(R.id.add_payment);
				if (menuButton != null) {
					menuButton.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View view) {

							// Returning false leaves the long click unconsumed.
							return false;
						}
					});
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_master_attributes, container, false);
		// Without this call, the fragment would not receive onCreateOptionsMenu or
		// onOptionsItemSelected.
		setHasOptionsMenu(true);

		ActionBar actionBar = MainActivity.instance.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.attribute_list));
		setHasOptionsMenu(true);

		MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.attribute_list));
		setUp();
		return rootView;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add_payment) {
			appUtils.openScreen("Add New Attribute", (Bundle) null);
		}
		// Every selected item is reported as handled, even ones other than the add button.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.getInstance().trackScreen("Master Attribute");
		MainActivity activity = MainActivity.instance;
		DrawerLayout drawerLayout = MainActivity.drawerLayout;
		// Runs on each resume, so the mode is set again whenever this screen returns to the
		// foreground.
		activity.setDrawerLockMode(0);
	}
}
