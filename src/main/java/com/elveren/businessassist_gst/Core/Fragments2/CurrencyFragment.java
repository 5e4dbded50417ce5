/*
 * Lists the currencies stored in the database through a CurrencyAdapter, with a cancel button to
 * go back and a menu item to add one. onCreateView sets the action bar title, binds the list and
 * the cancel button, then loads the currencies. The cancel button pops the fragment back stack.
 * The host activity's add_payment menu item is made visible here, and selecting it opens the
 * add-currency screen through AppUtils.openScreen.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.adapter.CurrencyAdapter;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * @description This class shows the stored currencies in a list view.
 */
public class CurrencyFragment extends Fragment implements  View.OnClickListener {
	public ArrayList<String> currencyList;
	ListView listView;
	Button cancelButton;
	BusinessDatabaseHelper dataManager;
	AppUtils appUtils;
	View rootView;

	/**
	 * Method Name: loadCurrencies
	 *
	 * @return nothing.
	 ****************************************************/
	private void loadCurrencies() {
		// An empty result leaves the list view without an adapter, so nothing is shown.
		ArrayList<Currency> currencyList = dataManager.getCurrencies();
		if (currencyList.size() > 0) {
			setupCurrencyList(currencyList);
		}
	}

	/**
	 * @param currencyList
	 *            data will pass through this parameter
	 *            setup the list view with the passed data
	 * @return nothing.
	 ****************************************************/
	private void setupCurrencyList(ArrayList<Currency> currencyList) {
		// The adapter inflates each row from R.layout.currency.
		CurrencyAdapter currencyAdapter = new CurrencyAdapter(getActivity(),R.layout.currency, currencyList);
		listView.setAdapter(currencyAdapter);
	}

	/**
	 * @params nothing
	 *         This method binds all the View to their corresponding Java Class Objects
	 * @return nothing.
	 ****************************************************/
	private void bindViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_currency_list);
		cancelButton = (Button) rootView.findViewById(R.id.cancelSym);
		// The cancel listener is attached while binding, so bindViews must run before the button
		// can respond.
		cancelButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelSym:
			// Pops the top back stack entry, returning to the previous screen.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Do something that differs the Activity's menu here
		super.onCreateOptionsMenu(menu, inflater);
		// The add item belongs to the host activity's menu and is made visible only while this
		// fragment contributes to it.
		menu.findItem(R.id.add_payment).setVisible(true);

		// long clicks on the add item are not handled
		Handler mHandler = new Handler();
		// The lookup is posted to the handler's queue rather than run directly. If the item's view
		// is not found, no listener is attached.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				View v = MainActivity.instance.findViewById(R.id.add_payment);
				if (v != null) {
					v.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							return false;
						}
					});

				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// bindViews runs before loadCurrencies, because loading sets the adapter on the bound list
		// view.
		rootView = inflater.inflate(R.layout.currency_layout, container, false);
		setHasOptionsMenu(true);
		appUtils = new AppUtils(getActivity());
		appUtils.isNetworkAvailable(getActivity());
		dataManager = new BusinessDatabaseHelper(getActivity());
		currencyList = new ArrayList<>();
		// this part sets up the action bar

		android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.chooseCurency));

		MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.chooseCurency));
		bindViews();
		loadCurrencies();

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, whether or not it is the add item.
		int id = item.getItemId();
		if (id == R.id.add_payment) {
			appUtils.openScreen("Add New SetGetCurrency", null);
		}

		return true;
	}

	@Override
	public void onResume() {
		// Reports the screen to analytics under the SetGetCurrency name and unlocks the navigation
		// drawer.
		super.onResume();
		/******* Analytics Stuffs **********/
		Analytics.getInstance().trackScreen("SetGetCurrency");
		/******* Analytics Stuffs Ends **********/

		MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

	}
}
