/*
 * Collects one price entry (customer, product, unit, price, date and note) and writes it as a Rate
 * row through BusinessDatabaseHelper. onCreateView binds the views, wires the click listeners,
 * seeds the date fields with today and fills the three spinners from the database, each with
 * placeholder entries in front. The add button runs submitRate, which checks the fields in a fixed
 * order and hands off to saveRate. After a successful insert, resetForm restores the defaults and
 * opens the Price History screen. selectedYear, selectedMonth and selectedDay are shared by
 * setDefaultDate, the date picker and saveRate, and the month is kept zero-based as Calendar
 * returns it.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.model.Rate;
import com.elveren.businessassist_gst.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @description This class is responsible to save rates data to local
 * 				database.User has to specify customer,product,unit,price,date
 * 				only.
 */

public class AddRateFragment extends Fragment implements View.OnClickListener {
	Spinner customerSpinner, productSpinner, unitSpinner;
	EditText priceEditText, orderQtyEditText, noteRateEditText, newUnitEditText, perValueEditText;
	BusinessDatabaseHelper dataManager;
	/**
	 * Kept as a field so that resetForm can look up the position of Kg again after a save.
	 */
	ArrayAdapter unitAdapter;
	TextInputLayout perValueInputLayout, priceInputLayout, unitInputLayout;
	RelativeLayout priceLayout, perLayout;
	AppUtils appUtils;
	TextView dateTextView;
	ImageButton calendarButton, plusButton, minusButton;
	Button addRateButton;
	/**
	 * Year, zero-based month and day of the chosen date. setDefaultDate seeds them and the date
	 * picker replaces them. saveRate reads them, and the picker uses them as its start date.
	 */
	int selectedYear;
	int selectedMonth;
	int selectedDay;
	View rootView;
	/**
	 * Replaced in onCreateView by the settings loaded from the database. Its date-time format
	 * decides whether a picked date is shown day-first or month-first.
	 */
	private PrintSettings userSettings = null;

	/****************************************************
	 * Method Name: setupUnitSpinner
	 *
	 * @params list of string
	 *
	 * @return nothing.
	 ****************************************************/
	private void setupUnitSpinner(ArrayList<String> list) {

		// Choosing the add-unit entry shows the free-text unit field and focuses it so a new unit
		// name can be typed. Any other entry hides that field again.
		unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// the new unit field is shown only for the "add unit" entry
				String selectedString = parent.getItemAtPosition(position).toString();
				if (selectedString.equals(getActivity().getString(R.string.add_unit))) {

					newUnitEditText.setVisibility(View.VISIBLE);
					newUnitEditText.requestFocus();
				} else {

					unitSpinner.setVisibility(View.VISIBLE);
					newUnitEditText.setVisibility(View.GONE);
				}
				// The input layout that wraps the new unit field is shown and hidden under the
				// same condition as the field itself.
				unitInputLayout.setVisibility(selectedString.equals(getActivity().getString(R.string.add_unit)) ? View.VISIBLE
						: View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		unitAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
		unitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		unitSpinner.setAdapter(unitAdapter);

		// Kg is preselected. ArrayAdapter.getPosition returns -1 when the list holds no Kg entry.
		int spinnerPosition = unitAdapter.getPosition("Kg");
		unitSpinner.setSelection(spinnerPosition);
	}
	/**
	 * Builds the unit list from the stored unit names with two fixed entries in front: the
	 * select-unit placeholder at index 0 and the add-unit entry at index 1.
	 */
	private void loadUnits() {
		ArrayList<String> list = new ArrayList<>();
		list = dataManager.getUnitNames();
		if (list.size() > 0) {
			list.add(0, getActivity().getString(R.string.select_unit));
			list.add(1, getActivity().getString(R.string.add_unit));
		} else {
			list.add(getActivity().getString(R.string.select_unit));
			list.add(getActivity().getString(R.string.add_unit));
			dataManager.insertUnit("Kg");
			list.add("Kg");
		}
		setupUnitSpinner(list);
	}

	/****************************************************
	 * Method Name: setupCustomerSpinner
	 *
	 * @params none
	 *
	 * @return nothing.
	 ****************************************************/
	private void setupCustomerSpinner() {
		// Stored party names follow a hint entry at index 0. submitRate refuses to save while that
		// hint is selected, and resetForm returns the spinner to it.
		ArrayList<String> list = new ArrayList<>();
		list = dataManager.getPartyNames();
		list.add(0, getActivity().getString(R.string.hint_customer_spinner));

		customerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedString = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		ArrayAdapter dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		customerSpinner.setAdapter(dataAdapter);
	}

	/****************************************************
	 * Method Name: setupProductSpinner
	 *
	 * @params none
	 *
	 * @return nothing.
	 ****************************************************/
	private void setupProductSpinner() {
		// Stored product names follow a hint entry at index 0, which submitRate rejects and
		// resetForm reselects.
		ArrayList<String> list = new ArrayList<>();
		list = dataManager.getProductNames();
		list.add(0, getActivity().getString(R.string.please_select_product));
		productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedString = parent.getItemAtPosition(position).toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		ArrayAdapter dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		productSpinner.setAdapter(dataAdapter);
	}

	/****************************************************
	 * Method Name: setClickListeners
	 *
	 * @params none
	 *
	 * @return nothing.
	 ****************************************************/
	private void setClickListeners() {
		// Adding the Listeners here
		addRateButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
	}

	/**
	 * Seeds the shared date fields from today's calendar. The label is formatted from a new Date
	 * with AppConstants.displayDateFormat, not with the day-first or month-first rule the picker
	 * uses.
	 */
	private void setDefaultDate() {
		// Getting Current Date and Month
		// a fixed hour is set before the date fields are read
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTime(new Date());
		currentCal.set(Calendar.HOUR_OF_DAY, 11);
		selectedYear = currentCal.get(Calendar.YEAR);
		selectedMonth = currentCal.get(Calendar.MONTH);
		selectedDay = currentCal.get(Calendar.DAY_OF_MONTH);
		Date date = new Date();
		SimpleDateFormat dt = new SimpleDateFormat(AppConstants.displayDateFormat);
		String currentDate = dt.format(date);
		dateTextView.setText(currentDate);

	}

	/**
	 * Must run before any other setup, because every later method reads these fields.
	 */
	private void bindViews() {

		noteRateEditText = (EditText) rootView.findViewById(R.id.note_rate);
		perValueEditText = (EditText) rootView.findViewById(R.id.per_value);
		priceEditText = (EditText) rootView.findViewById(R.id.price_value);
		minusButton = (ImageButton) rootView.findViewById(R.id.minus_icon);
		plusButton = (ImageButton) rootView.findViewById(R.id.plus_icon);
		customerSpinner = (Spinner) rootView.findViewById(R.id.customer_spinner);
		productSpinner = (Spinner) rootView.findViewById(R.id.product_spinner);
		unitSpinner = (Spinner) rootView.findViewById(R.id.unit_spinner);
		dateTextView = (TextView) rootView.findViewById(R.id.date_value);
		addRateButton = (Button) rootView.findViewById(R.id.add_rate_btn);
		orderQtyEditText = (EditText) rootView.findViewById(R.id.order_qty_et);
		unitInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_new_unit_value);
		newUnitEditText = (EditText) rootView.findViewById(R.id.new_unit);
		perValueInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_per_value);
		priceInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_price);
		calendarButton = (ImageButton) rootView.findViewById(R.id.calender);
		priceLayout = (RelativeLayout) rootView.findViewById(R.id.price_layout);
		perLayout = (RelativeLayout) rootView.findViewById(R.id.per_layout);

	}

	/****************************************************
	 * Method Name: submitRate
	 *
	 * @params none
	 *
	 * @return nothing.
	 ****************************************************/
	private void submitRate() {
		// Checks run in order, and the first failure stops the save: customer hint, product hint,
		// unit placeholder, then an invalid new unit name when the add-unit entry is chosen, then
		// an empty price. The last two checks also move focus to the offending field.
		InputValidator inputValidator = new InputValidator(getActivity());
		if (customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString()
				.equals(getActivity().getString(R.string.hint_customer_spinner))) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast),
					Toast.LENGTH_SHORT).show();
		} else if (productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()).toString()
				.equals(getActivity().getString(R.string.please_select_product))) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_product_data) + ".",
					Toast.LENGTH_SHORT).show();
		} else if (unitSpinner.getItemAtPosition(unitSpinner.getSelectedItemPosition()).toString()
				.equals(getActivity().getString(R.string.select_unit))) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_unit), Toast.LENGTH_SHORT)
					.show();
		} else if (unitSpinner.getItemAtPosition(unitSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.add_unit))
				&& inputValidator.isInvalid(newUnitEditText.getText().toString().trim(),
				R.string.please_enter_valid_unit, unitInputLayout)) {
			focusView(newUnitEditText);
			return;
		} else if (inputValidator.isInvalid(priceEditText.getText().toString().trim(),
				R.string.please_enter_price, priceInputLayout)) {
			focusView(priceEditText);
			return;
		}

		else {
			// A price passes only with at most one dot and not as a lone dot. For example, 12 and
			// 12.5 are saved, while 1.2.3 (two dots) and a bare dot get the invalid-price toast.
			if (countDecimalPoints() == 0 || countDecimalPoints() == 1) {
				if (!priceEditText.getText().toString().trim().equals(".")) {
					saveRate();
					return;

				} else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_valid_price), Toast.LENGTH_SHORT)
							.show();
				}
			}

			else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_valid_price), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/****************************************************
	 * Method Name: saveRate
	 *
	 * @params none
	 *
	 * @return nothing.
	 ****************************************************/
	private void saveRate() {
		// build rate item
		try {
			Rate rate = new Rate();
			// Builds the date as day/month/year with the month shifted to one-based. For example,
			// selectedDay 7 and selectedMonth 0 give 7/1/ followed by the year.
			// AppUtils.toSlashDate then reformats that string.
			String date = String.valueOf(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
			date = appUtils.toSlashDate(date);
			rate.setCustomer(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString());
			rate.setProduct(productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()).toString());
			rate.setDate(date);
			rate.setRate(priceEditText.getText().toString().trim());
			// Per value and quantity are stored as the literal 1 on every rate.
			rate.setPerValue("1");
			rate.setNote(noteRateEditText.getText().toString().trim());
			rate.setQuantity("1");
			// The rate records the symbol of the currency currently active in the database.
			rate.setCurrency(dataManager.getActiveCurrency().getSymbol());
			// When adding a unit, the typed name is stored on the rate and also inserted into the
			// unit table, so it is listed on a later load.
			if (unitSpinner.getItemAtPosition(unitSpinner.getSelectedItemPosition()).toString()
					.equals(getString(R.string.add_unit))) {
				rate.setUom(newUnitEditText.getText().toString().trim());
				dataManager.insertUnit(newUnitEditText.getText().toString().trim());
			} else {
				rate.setUom(unitSpinner.getItemAtPosition(unitSpinner.getSelectedItemPosition()).toString());
			}
			long ret = dataManager.insertRate(rate);
			// Only a result other than -1 counts as success. Otherwise no toast appears and the
			// form keeps its values, which is also what happens when an exception is caught and
			// printed.
			if (ret != -1) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.rate_added_sucefully), Toast.LENGTH_SHORT).show();
				resetForm();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****************************************************
	 * Method Name: resetForm
	 *
	 * @params none
	 *
	 * @return nothing.
	 ****************************************************/
	private void resetForm() {
		// Puts every spinner and text field back to its starting value and reseeds today's date,
		// then opens the Price History screen by name.
		customerSpinner.setSelection(0, true);
		productSpinner.setSelection(0, true);
		int unitPos = unitAdapter.getPosition("Kg");
		unitSpinner.setSelection(unitPos,true);
		// The quantity returns to 1, the same value the plus button writes into an empty field.
		orderQtyEditText.setText("1");
		priceEditText.setText("");
		perValueEditText.setText("");
		noteRateEditText.setText("");
		setDefaultDate();
		appUtils.openScreen("Price History", null);
	}

	/****************************************************
	 * Method Name: countDecimalPoints
	 *
	 * @params none
	 *
	 * @return number of dots .
	 ****************************************************/
	private int countDecimalPoints() {
		// Counts every dot in the untrimmed price text. submitRate uses the count for its
		// zero-or-one test.
		int noOfDots = 0;
		String paymentAmount = priceEditText.getText().toString();
		for (int i = 0; i < paymentAmount.length(); i++) {
			if (paymentAmount.charAt(i) == '.') {
				noOfDots++;
			}
		}
		return noOfDots;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_rate_btn:
				submitRate();
				break;
			case R.id.calender:
				// The picker opens on the stored date. On set, the label is written day-first when
				// the user's date-time setting equals datetime_1 and month-first otherwise, in
				// both cases with a one-based month. The stored fields keep the zero-based month.
				DatePickerDialog picker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (userSettings.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1))) {
							dateTextView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
						} else {
							dateTextView.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
						}
						selectedYear = year;
						selectedMonth = monthOfYear;
						selectedDay = dayOfMonth;
					}
				}, selectedYear, selectedMonth, selectedDay);
				picker.show();
				break;
			case R.id.plus_icon:
				Integer val;
				// An empty quantity becomes 1. Otherwise the parsed number goes up by one, so 4
				// becomes 5.
				if (orderQtyEditText.getText().toString().trim().equals("")) {
					orderQtyEditText.setText("1");
				} else {
					val = Integer.parseInt(orderQtyEditText.getText().toString().trim());
					val = val + 1;
					orderQtyEditText.setText(String.valueOf(val));
				}
				break;
			case R.id.minus_icon:
				// Minus shows the enter-quantity toast for an empty field or a value of 0. Any
				// other value drops by one, so 1 becomes 0 and the next press shows the toast.
				if (orderQtyEditText.getText().toString().trim().equals("")) {
					Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_qty), Toast.LENGTH_SHORT).show();
				} else {
					val = Integer.parseInt(orderQtyEditText.getText().toString().trim());
					if (val == 0) {
						Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_qty), Toast.LENGTH_SHORT)
								.show();
					} else {
						val = val - 1;
						orderQtyEditText.setText(String.valueOf(val));
					}
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Do something that differs the Activity's menu here
		super.onCreateOptionsMenu(menu, inflater);
		// Hides the host activity's search item while this screen is shown.
		menu.findItem(R.id.action_search).setVisible(false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Settings and the database helper are created first. bindViews must come before the
		// listener, date and spinner setup, because those read the bound views.
		rootView = inflater.inflate(R.layout.fragment_add_rate, container, false);
		setHasOptionsMenu(true);
		appUtils = new AppUtils(getActivity());
		appUtils.isNetworkAvailable(getActivity());
		dataManager = new BusinessDatabaseHelper(getActivity());
		userSettings = new PrintSettings();
		userSettings = appUtils.loadSettingsFromDb();
		// this part sets up the action bar

		android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.add_rate));

		MainActivity.instance.getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.add_rate));
		bindViews();
		setClickListeners();
		setDefaultDate();
		setupProductSpinner();
		setupCustomerSpinner();
		loadUnits();

		return rootView;
	}

	@Override
	public void onResume() {
		// Reports the screen to analytics under the Price History name and unlocks the navigation
		// drawer.
		super.onResume();
		/******* Analytics Stuffs **********/
		Analytics.getInstance().trackScreen("Price History");
		/******* Analytics Stuffs Ends **********/

		MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

	}

	private void focusView(View view) {
		// focuses the view and keeps the soft keyboard hidden.
		if (view.requestFocus()) {
			// The keyboard mode is changed only when the focus request succeeds.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}
}
