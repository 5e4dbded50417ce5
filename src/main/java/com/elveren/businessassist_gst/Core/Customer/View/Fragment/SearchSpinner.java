/*
 * A Spinner that shows the parties from BusinessDatabaseHelper and opens a PartyNameDialog search
 * popup on tap in place of the normal dropdown. The XML constructor creates the database helper,
 * reads an optional placeholder and calls setup(). setup() loads the parties, puts a hint entry
 * first and installs a CustomerNameAdapter. Each touch release clears focus and shows the dialog;
 * a pick reported back through onSearchableItemClicked selects that position, as the dialog's
 * "all customers" row stands where this list has its hint. Unlike CustomerSearchableSpinner, each instance keeps its own dialog and no addresses are
 * attached to the parties.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.View.adapter.CustomerNameAdapter;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderHistoryFragment;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Report.View.Fragment.PartyNameDialog;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class SearchSpinner extends Spinner implements View.OnTouchListener, PartyNameDialog.OnPartySelectedListener {
    public Context context;
    /** custom alert dialog to show the searchable items*/
    public PartyNameDialog searchDialog;
    public String placeholder;
    public ArrayList unusedList;
    /**
     * After a non-empty setup(), index 0 is the hint entry and real parties start at index 1.
     */
    ArrayList<CustomerDetails> customers;
    /** adapter with the customer items */
    private CustomerNameAdapter adapter;
    BusinessDatabaseHelper store;
    OrderHistoryFragment searchState;

    /**
     * Creates no database helper and does not call setup(), so customers, store and searchDialog
     * stay unset on this path.
     */
    public SearchSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public SearchSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // store must be created before setup(), which reads the party list from it.
        store = new BusinessDatabaseHelper(this.context);
        searchState = new OrderHistoryFragment();
        // init the attributeset
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
        int attributesCount = typedArray.getIndexCount();

        // not more than 1 placeholder, if there are more than one it'll pick the last one
        for(int i = 0; i < attributesCount; ++i) {
            int attr = typedArray.getIndex(i);
            switch(attr) {
                // Only styleable index 0 is taken as the placeholder; later occurrences overwrite
                // earlier ones.
                case 0:
                    placeholder = typedArray.getString(attr);
            }
        }

        typedArray.recycle();

        setup();
    }


    public SearchSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public void setup() {
        searchDialog = PartyNameDialog.newInstance();
        searchDialog.setItemListener(this);
        setOnTouchListener(this);
        // set placeholder text
        if (!TextUtils.isEmpty(placeholder) )
        {
            super.setAdapter(new ArrayAdapter(context, R.layout.adapter_customer_name,
                new String[]{placeholder}));
        }
        unusedList = new ArrayList();
        customers = new ArrayList<CustomerDetails>();
        // The list from getParties() replaces the empty list made just above.
        customers = store.getParties();
        // With no parties, nothing more is set and no message is shown here, so the placeholder
        // adapter, if any, remains.
        if (customers.size() > 0 ) {
            CustomerDetails customerNameDetails = new CustomerDetails();
            customerNameDetails.setCustomerName(context.getString(R.string.hint_customer_spinner));
            // The hint entry carries only a display name and occupies index 0.
            customers.add(0, customerNameDetails);
            adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, customers);
            super.setAdapter(adapter);

        }
    }

    /**
     * Rebuilds the adapter over the same list, then selects the dialog's position: its index 0 is
     * "all customers" as this list's is the hint; e.g. a dialog position of 2 selects index 2.
     */
    @Override
    public void onSearchableItemClicked(Object selectedItem, int position, ListView listView) {
        adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name ,customers);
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
     * Returns true for every event, so the platform dropdown never opens; only ACTION_UP shows the
     * dialog.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            if (MainActivity.instance.getCurrentFocus() != null)
                MainActivity.instance.getCurrentFocus().clearFocus();
            unusedList = new ArrayList();
            if (customers.size() > 0) {
                adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, customers);
                super.setAdapter(adapter);
                // Casts context to MainActivity, so the spinner must be hosted by that activity;
                // the context text is used as the dialog's fragment tag.
                searchDialog.show(((MainActivity) context).getFragmentManager(), String.valueOf(context));
            }else {
                // Reached when the party list is empty, so the dialog is never shown without data.
                Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_party_name), Toast.LENGTH_SHORT).show();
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
