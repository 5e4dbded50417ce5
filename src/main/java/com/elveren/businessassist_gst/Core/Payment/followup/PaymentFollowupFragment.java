/*
 * Shows a form for entering a new payment follow-up or editing an existing one, with customer,
 * amount, date and comment. onCreateView builds the helpers, loads the stored date settings, sets
 * the toolbar title and then binds the views. With "flag" in the arguments the form is filled from
 * them; without it the date is set to today. The year, month and day fields are shared by the date
 * picker, resetDate, populateForm and fillPaymentFromForm, which turns them into the stored date
 * string. A save click validates the form, then adds or updates the payment through BeatDataFacade
 * and pops the back stack on success.
 */
package com.elveren.businessassist_gst.Core.Payment.followup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppConstants;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;
import com.elveren.businessassist_gst.Core.Payment.facade.BeatDataFacade;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PaymentFollowupFragment extends Fragment implements View.OnClickListener {
    private TextView dateText;
    private ImageButton calendarButton;
    private EditText amountInput,commentInput;
    private CustomerSearchableSpinner customerSpinner;
    private Button saveButton;
    /**
     * Follows Calendar's convention: month is zero-based (0 to 11), so one is added each time it
     * is written out as text.
     */
    private int year,month,day;
    private BeatDataFacade paymentDatabase;
    private AppUtils utils;
    /**
     * Replaced with a fresh entity in onCreateView, so values from an earlier view do not carry
     * over.
     */
    private PaymentEntity payment = new PaymentEntity();
    /**
     * Empty for a new payment; the value "update" read from the arguments sends savePayment down
     * the update path instead of the insert.
     */
    private String flag  ="";
    private CustomerPresenter customerDatabase;
    private UomManager companyInfo;
    /**
     * Loaded in onCreateView; the date picker callback reads getDateTimeFormat() from it, so it
     * must be loaded before the calendar button can be used.
     */
    private PrintSettings dateFormat = null;

        @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment comes back to the foreground, not only when it is first
        // created.
        Analytics.getInstance().trackScreen("Payment Followup");
    }

    private void setToolbarTitle(){
        //setting actionbar title
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.payment_followup));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.payment_followup));
    }
    private void initViews(View view){
        dateText =(TextView) view.findViewById(R.id.date_value);
        amountInput =(EditText) view.findViewById(R.id.etAmt);
        commentInput=(EditText) view.findViewById(R.id.comment);
        calendarButton = (ImageButton) view.findViewById(R.id.calender);
        customerSpinner = (CustomerSearchableSpinner) view.findViewById(R.id.customer_name_spinner);
        saveButton = (Button) view.findViewById(R.id.save_new_payment);
        // Listeners are attached before the arguments are read. loadPaymentArguments writes into
        // dateText, amountInput and the spinner, so every findViewById above must come first.
        setClickListeners();
        loadPaymentArguments();

    }
    private void loadPaymentArguments(){
        Bundle bundle = getArguments();
        // Only the presence of the "flag" key selects edit mode; the other keys are then read with
        // Bundle defaults, so a missing one gives 0, 0.0 or null.
        if(getArguments() != null && bundle.containsKey("flag")){
            flag = bundle.getString("flag");
            payment.setId(bundle.getInt("payment_id"));
            payment.setPaidStatus(bundle.getString("payment_status"));
            payment.setCurrencySymbol(bundle.getString("currency_symbol"));
            payment.setPaymentAmount(bundle.getFloat("payment_amt"));
            payment.setPaymentDate(bundle.getString("payment_date"));
            payment.setComment(bundle.getString("comment"));
            payment.setCustomerName(bundle.getString("customer_name"));
            populateForm();

        }
        else {
            resetDate();
        }
    }
    private void populateForm(){
        // The float is turned into a string and then passed through formatPrice, so the field
        // shows the app's price format rather than Java's float text.
        String amt = utils.formatPrice(String.valueOf(payment.getPaymentAmount()));
        amountInput.setText(amt);
        commentInput.setText(payment.getComment());

//        setting date
          String month_date =utils.toMonthDate(payment.getPaymentDate());
          // Falls back to the raw stored date when toMonthDate gives nothing.
          if(month_date!=null&&month_date!="")
              dateText.setText(month_date);
          else
              dateText.setText(payment.getPaymentDate());

        // The picker's start date comes from the converted display string, so the dialog opens on
        // the payment's own date instead of today.
        Date date = utils.parseDate(month_date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 11);

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day =c.get(Calendar.DAY_OF_MONTH);

        // Changes only the label; the path taken on save is chosen by flag.
        saveButton.setText(getActivity().getString(R.string.update));
        CustomerDetails customer = new CustomerDetails();
        customer.setName(payment.getCustomerName());
        customer.setId(payment.getId());
        // The customer is matched by the name carried in the arguments.
        customerSpinner.selectCustomer(customer);

    }
    /**
     * Must run before initViews, because populateForm and resetDate use utils.
     */
    private void createHelpers(){
            paymentDatabase = new BeatDataFacade(getActivity());
            utils = new AppUtils(getActivity());
            customerDatabase = new CustomerPresenter(getActivity());
            companyInfo = new UomManager(getActivity());

    }
    private void resetDate(){
            // current date (to set date)
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            // Setting the hour does not change the year, month or day that are read out just
            // below.
            today.set(Calendar.HOUR_OF_DAY, 11);
            year =today.get(Calendar.YEAR);
            month =today.get(Calendar.MONTH);
            day = today.get(Calendar.DAY_OF_MONTH);
//            populating date text with today's date
            Date date = new Date();
            // The first text shown uses AppConstants.displayDateFormat; after a pick, the picker
            // callback writes its own day/month order instead.
            String str_date = new SimpleDateFormat(AppConstants.displayDateFormat).format(date);
            dateText.setText(str_date);
    }
    private void showDatePicker() {
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getContext(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selected_year, int selected_month, int selected_day) {
                // The order is chosen by the saved setting: day 5 with month index 2 shows as 5/3/
                // followed by the year when the setting equals datetime_1, and as 3/5/ followed by
                // the year otherwise.
                if(dateFormat.getDateTimeFormat().equals(getActivity().getString(R.string.datetime_1))){
                    dateText.setText(selected_day+"/"+(selected_month+1)+"/"+selected_year);
                }
                else {
                    dateText.setText((selected_month+1)+"/"+selected_day+"/"+selected_year);
                }
                // Stored so that fillPaymentFromForm uses the picked date, not the text shown.
                year = selected_year;
                month = selected_month;
                day = selected_day;
            }
        }, year, month, day);
        datePickerDialog.show();
    }
    private void setClickListeners() {
        saveButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
    }

    private void savePayment() {
        // Checks run in order: a customer must exist, one must be selected instead of the hint
        // entry, the amount must not be blank, and the amount must be a plausible number; each
        // failure shows its own toast.
        if (customerDatabase.getLastCustomerId() > 0) {
            CustomerDetails selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (selectedCustomer != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                if (!amountInput.getText().toString().trim().isEmpty()) {
//                   check for correct amount
                    int dots = utils.countDotsInText(amountInput);
                    // "12.5" has one dot and passes, "1.2.3" has two and is rejected, and a lone
                    // "." is rejected before parseFloat can throw on it.
                    if (!amountInput.getText().toString().equals(".") && (dots == 1 || dots == 0)) {
                        payment.setPaymentAmount(Float.parseFloat(amountInput.getText().toString().trim()));
                        // Any flag other than "update", including the default empty string,
                        // inserts a new row.
                        if (!flag.equals("update")) {
                            addPayment();

                        } else {
                            updatePayment();
                        }
                    } else
                        Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_amt), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.insert_amt), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.hint_customer_spinner), Toast.LENGTH_LONG).show();
            }
        } else {
            // Reached when getLastCustomerId() is 0 or less, before the spinner is read at all.
            String msg = MainActivity.instance.getResources().getString(R.string.note_party_name);
            Toast.makeText(MainActivity.instance, msg, Toast.LENGTH_LONG).show();
        }
    }

        /**
         * Succeeds only when updatePayment returns exactly 1; it then leaves the screen by popping
         * the back stack.
         */
        private void updatePayment(){
            // The id and status already come from the arguments; this adds the edited date,
            // customer and comment before the write.
            fillPaymentFromForm();
            long result = paymentDatabase.updatePayment(payment.getId(), payment);
//        checking result
            if(result == 1){
                Toast.makeText(getActivity(),getActivity().getString(R.string.payment_updated),Toast.LENGTH_SHORT).show();
                if (getActivity() != null)
                        getActivity().getSupportFragmentManager().popBackStack();
            }
            else{
                Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
            }
        }
        private void fillPaymentFromForm(){

        // Day 5, month index 2 gives "5/3/" followed by the year, which is then passed to
        // toSlashDate for the stored form.
        String rawDate = day+"/"+(month + 1)+"/"+year;
        String price_date = utils.toSlashDate(rawDate);
        CustomerDetails customer;
        // When toSlashDate gives null, only a toast is shown; the entity keeps its earlier name,
        // comment and date, and the caller still goes on to save it.
        if (price_date != null)
            {
            // The name is taken from whatever spinner row is selected now, so changing the
            // customer while editing is saved.
            customer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            payment.setCustomerName(customer.getName());
            payment.setComment(String.valueOf(commentInput.getText().toString().trim()));
            Log.e("", "setPaymentData: " + price_date);
            payment.setPaymentDate(price_date);
        }
        else{
            Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
        }
    }
    private void addPayment(){
            try{
            //setting payment status
            payment.setPaidStatus("");
            // The currency symbol comes from the company settings when the payment is added; on
            // update the symbol passed in the arguments is kept.
            payment.setCurrencySymbol(this.companyInfo.getCurrency().getCurrencySymbol());
            fillPaymentFromForm();

            long result = paymentDatabase.savePayment(payment);

            // savePayment returns -1 on failure; any other value counts as saved.
            if(result != -1){
                Toast.makeText(getActivity(),getContext().getString(R.string.payment_added),Toast.LENGTH_SHORT).show();
                clearForm();
                if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
            }
            else{
                Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
            }
    }
    private void clearForm(){
        // The form is cleared before the screen is popped.
        resetDate();
        // Position 0 is taken to be the hint entry that savePayment rejects.
        customerSpinner.setSelection(0,true);
        amountInput.setText("");
        commentInput.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.calender:
                    showDatePicker();
                break;

            case R.id.save_new_payment:
                savePayment();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_followup,container,false);
        // A new entity each time the view is built, so any values from an earlier pass are
        // discarded.
        payment = new PaymentEntity();
        createHelpers();
        utils.isNetworkAvailable(getActivity());

        dateFormat = new PrintSettings();
        // The loaded settings replace the empty PrintSettings made on the line above.
        dateFormat = utils.loadSettingsFromDb();

            setToolbarTitle();
            // Runs after createHelpers and after the settings are loaded, both of which the views
            // and the date handling rely on.
            initViews(view);
            return view;
    }
}
