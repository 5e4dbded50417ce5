/*
 * A Spinner that lists stored customers and, when tapped, opens a PartyNameDialog search popup in
 * place of the normal dropdown. The XML (two-argument) constructor reads an optional placeholder
 * attribute and then calls setup(). setup() loads customers through CustomerPresenter, attaches
 * each customer's addresses, puts a hint entry first and installs a CustomerNameAdapter. Releasing
 * a touch clears focus and shows the dialog; when the dialog reports a pick,
 * onSearchableItemClicked rebuilds the adapter and selects the position the dialog reports, which
 * already counts the dialog's "all customers" row where this list has its hint. Each instance
 * holds its own searchDialog.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.View.adapter.CustomerNameAdapter;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.PartyNameDialog;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CustomerSearchableSpinner extends Spinner implements View.OnTouchListener, PartyNameDialog.OnPartySelectedListener {
    public Context context;
    public String placeholder;
    /**
     * Holds the customers shown by the spinner; after a non-empty setup(), index 0 is the hint
     * entry and real customers start at index 1.
     */
    ArrayList<CustomerDetails> customers;
    /** adapter with the customer items */
    private CustomerNameAdapter adapter;
    private CustomerPresenter repository;
    /** custom alert dialog to show the searchable items*/
    public PartyNameDialog searchDialog;


    /**
     * Unlike the two-argument constructor, this one creates no presenter and does not call
     * setup(), so customers and adapter stay unset here.
     */
    public CustomerSearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CustomerSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The presenter must exist before setup() runs, because setup() reads the customer list
        // and addresses from it.
        repository = new CustomerPresenter(this.context);
        // init the attributeset
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
        int attributesCount = typedArray.getIndexCount();

        // not more than 1 placeholder, if there are more than one it'll pick the last one
        for(int i = 0; i < attributesCount; ++i) {
            int attr = typedArray.getIndex(i);
            switch(attr) {
                // Only styleable index 0 is read as the placeholder; any other index falls through
                // the switch without effect.
                case 0:
                    placeholder = typedArray.getString(attr);
            }
        }

        typedArray.recycle();

        setup();
    }


    public CustomerSearchableSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public void setup() {
        searchDialog = PartyNameDialog.newInstance();
        Log.d("searchableListDialog", "" + searchDialog);
        searchDialog.setItemListener(this);
        setOnTouchListener(this);
        // set placeholder text
        if(!TextUtils.isEmpty(placeholder)) {
            // The placeholder adapter is replaced at the end of setup() when customers exist, so
            // it stays visible only when the customer list is empty.
            super.setAdapter(new ArrayAdapter(context, R.layout.adapter_customer_name,
                    new String[]{ placeholder }));
        }
        customers = new ArrayList<CustomerDetails>();
        customers = repository.getCustomers();
        if (customers.size() > 0) {
            for (int i = 0; i < customers.size(); i++) {
                // Only customers with a non-empty code get addresses; the address lookup runs
                // twice for each such customer, once to test and once to store.
                if (customers.get(i).getCustomerCode() != null && !customers.get(i).getCustomerCode().equals("")) {
                    if (repository.findCustomerAddresses(customers.get(i).getCustomerCode()) != null)
                        customers.get(i).setAddresses(repository.findCustomerAddresses(customers.get(i).getCustomerCode()));
                }
            }
            CustomerDetails customerNameDetails = new CustomerDetails();
            customerNameDetails.setName(context.getString(R.string.hint_customer_spinner));
            // The hint entry's name is the hint text, which no caller passes, so selectCustomer
            // lands on it only as the fallback position 0.
            customers.add(0, customerNameDetails);
            adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, customers);
            super.setAdapter(adapter);
        } else {
            // With no customers, no customer adapter is set and the user is told through
            // MainActivity.instance instead.
            Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_party_name), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds the spinner position by identifier (the party name) with a linear scan and falls back
     * to 0, the hint, when nothing matches or the given identifier is null; e.g. with [hint, A, B]
     * and name B, the result is 2.
     */
    public void selectCustomer(CustomerDetails partyNamesNameDetails) {
        int position = 0;
        if (customers.size() > 0) {
            // This adapter is only used to read its customers list during the scan; it is not
            // attached to the spinner.
            adapter = new CustomerNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, customers);
        }
        for (int i = 0; adapter != null && i < adapter.customers.size(); i++) {
            if (adapter.customers.get(i).getIdentifier() != null) {
                if (partyNamesNameDetails.getIdentifier() != null) {
                    if (adapter.customers.get(i).getIdentifier().equals(partyNamesNameDetails.getIdentifier())) {
                        position = i;
                        break;
                    }
                }
            }
        }
        setSelection(position);
    }


    /**
     * The dialog counts its "all customers" row as 0, as customers holds the hint at index 0, so
     * its position is the spinner row; e.g. the first customer, p = 1, selects index 1.
     */
    @Override public void onSearchableItemClicked(Object selectedItem, int position, ListView listView) {
        Log.d("", "onSearchableItemClicked: ");
         adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, customers);
        super.setAdapter(adapter);
        setSelection(position);
        setSelected(true);

    }

    @Override
    public Object getItemAtPosition(int position) {
        return super.getItemAtPosition(position);
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    @Override public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }

    /**
     * Consumes every touch event by returning true, so the platform dropdown never opens; the
     * dialog is handled only on ACTION_UP.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // Clears focus from whichever view in MainActivity holds it before the dialog appears.
            if (MainActivity.instance.getCurrentFocus() != null)
                MainActivity.instance.getCurrentFocus().clearFocus();
            if (customers.size() > 0) {
                Log.d("listswsw",""+customers);
                adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, customers);
                Log.d("arrayAdapter1","");

                super.setAdapter(adapter);
                Log.d("arrayAdapter1","setadapter");
                // The dialog is shown only when it is not already attached to a fragment manager,
                // which prevents a second show while it is open.
                if (searchDialog.getFragmentManager() == null) {
                    // Casts context to MainActivity, so this spinner must be hosted by that
                    // activity.
                    searchDialog.show(((MainActivity) context).getFragmentManager(), String.valueOf(context));
                }
                Log.d("searchableListDia.show", "");



            }else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_party_name), Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    public void setOnSearchTextChangedListener(PartyNameDialog.OnSearchTextListener _searchListener) {
        searchDialog.setTextListener(_searchListener);
    }

    public void setTitle(String strTitle) {
        searchDialog.setSearchText(strTitle);
    }
}
