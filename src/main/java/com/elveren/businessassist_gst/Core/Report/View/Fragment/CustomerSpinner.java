/*
 * A Spinner of customers that opens a searchable PartyNameDialog in place of its own drop-down.
 * The XML-inflation constructor reads the hint, creates the CustomerPresenter and calls
 * setupAdapter, which builds the dialog and the customer adapter. The adapter list starts with two
 * added rows, a hint at index 0 and an all-customers row at index 1, followed by the presenter's
 * customers. On each touch release the list is reloaded and the dialog is shown. A pick in the
 * dialog comes back through onSearchableItemClicked, which selects the matching spinner row.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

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

import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Customer.View.adapter.CustomerNameAdapter;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;

import java.util.ArrayList;

public class CustomerSpinner extends Spinner implements View.OnTouchListener, PartyNameDialog.OnPartySelectedListener {

    public ArrayList items;
    public String hint;
    public Context context;
    /**
     * Backs the current adapter: index 0 is the hint row, index 1 the all-customers row, and real
     * customers start at index 2. It is replaced on every touch release.
     */
    ArrayList<CustomerDetails> customers;
    /**
     * Each CustomerSpinner holds its own dialog, whose listener points at this spinner.
     */
    public PartyNameDialog searchDialog;
    private CustomerNameAdapter adapter;
    private CustomerPresenter repository;

    public CustomerSpinner(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This is the only constructor that creates repository and calls setupAdapter; the other two
     * leave repository and searchDialog null, so touch handling and the dialog setters depend on
     * this path.
     */
    public CustomerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        repository = new CustomerPresenter(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
        int count = a.getIndexCount();
        // getIndex yields only the attributes actually set in XML, and only styleable index 0 is
        // read as the hint, so an unset hint leaves the field null.
        for (int x = 0; x < count; x++) {
            int i = a.getIndex(x);
            if (i == 0) {
                this.hint = a.getString(i);
            }
        }
        // Returns the TypedArray to the shared pool, so it must not be read after this.
        a.recycle();
        setupAdapter();
    }


    public CustomerSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Installs a one-row hint adapter first, then replaces it with the customer adapter if the
     * presenter returns any customers. With no customers, the hint adapter (if any) stays and a
     * toast is shown through MainActivity.instance.
     */
    public void setupAdapter() {
        searchDialog = PartyNameDialog.newInstance();
        Log.d("searchableListDialog", searchDialog + "");
        searchDialog.setItemListener(this);
        setOnTouchListener(this);
        if (!TextUtils.isEmpty(hint)) {
            super.setAdapter(new ArrayAdapter<>(context, R.layout.adapter_customer_name, new String[]{hint}));
        }
        items = new ArrayList<String>();
        customers = new ArrayList<>();
        customers = repository.getCustomers();
        if (customers.size() > 0) {
            for (int i = 0; i < customers.size(); i++) {
                // Addresses are attached only to customers with a non-empty code and a non-null
                // address lookup; that lookup runs once in the test and again to set the value.
                if (customers.get(i).getCustomerCode() != null && !customers.get(i).getCustomerCode().equals("")
                        && repository.findCustomerAddresses(customers.get(i).getCustomerCode()) != null) {
                    customers.get(i).setAddresses(repository.findCustomerAddresses(customers.get(i).getCustomerCode()));
                }
            }
            CustomerDetails customer = new CustomerDetails();
            CustomerDetails customer2 = new CustomerDetails();

            customer.setName(context.getString(R.string.hint_customer_spinner));
            customer2.setName(context.getString(R.string.all_customers));
            // Inserting at 0 and then at 1 puts the hint first and all-customers second, pushing
            // real customers to index 2 onward.
            customers.add(0, customer);
            customers.add(1, customer2);

            adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, customers);
            super.setAdapter(adapter);
        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_party_name), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSearchableItemClicked(Object returnedItem, int position, ListView listView) {
        Log.d("", "onSearchableItemClicked: ");
        adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, customers);
        super.setAdapter(adapter);

        setSelection(position + 1);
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

    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (MainActivity.instance.getCurrentFocus() != null) {
                MainActivity.instance.getCurrentFocus().clearFocus();
            }
            // Reloads from the presenter on each release instead of reusing the list built in
            // setupAdapter, then re-adds the hint and all-customers rows at indexes 0 and 1.
            customers = new ArrayList<>();
            customers = repository.getCustomers();
            if (customers.size() > 0) {

                CustomerDetails customer = new CustomerDetails();
                CustomerDetails customer2 = new CustomerDetails();

                customer.setName(context.getString(R.string.hint_customer_spinner));
                customer2.setName(context.getString(R.string.all_customers));
                customers.add(0, customer);
                customers.add(1, customer2);
                Log.d("filterList", customers + "");
                adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, customers);
                super.setAdapter(adapter);
                // A dialog that is already added has a fragment manager, so this check keeps
                // repeated taps from showing it twice. The cast requires the spinner's context to
                // be MainActivity, and the context's string is used as the fragment tag.
                if (searchDialog.getFragmentManager() == null) {
                    searchDialog.show(((MainActivity) context).getFragmentManager(), context + "");
                }
            } else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_party_name), Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    /**
     * This method and setTitle both forward to searchDialog, which exists only after setupAdapter
     * has run.
     */
    public void setOnSearchTextChangedListener(PartyNameDialog.OnSearchTextListener queryListener) {
        searchDialog.setTextListener(queryListener);
    }

    public void setTitle(String title) {
        searchDialog.setSearchText(title);
    }

}
