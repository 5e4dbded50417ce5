/*
 * Shows a dialog where the user picks a customer from a searchable list. onCreateDialog creates
 * the names list and a CustomerPresenter, then setupViews loads the customers, attaches addresses
 * to those with a non-empty code, puts an all-customers entry at the top and binds the list to a
 * CustomerNameAdapter. Text typed in the SearchView drives the adapter's filter and is passed to
 * the optional OnSearchTextListener. Tapping a row hides the keyboard, reports the customer to the
 * OnPartySelectedListener given to setItemListener, and dismisses the dialog. Both listeners are
 * read only when events arrive, so they can be set any time before the user acts.
 */
package com.elveren.businessassist_gst.Core.Report.View.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.View.adapter.CustomerNameAdapter;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import java.io.Serializable;
import java.util.ArrayList;

public class PartyNameDialog extends DialogFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener{
    private SearchView searchView;
    public ListView listView;
    private ArrayList<String> names;
    private CustomerPresenter presenter;
    private CustomerNameAdapter adapter;
    private String selectedName;
    private ImageView closeButton;
    public OnPartySelectedListener partySelectedListener;
    /**
     * Null unless setTextListener was called; onQueryTextChange checks it before use.
     */
    private OnSearchTextListener textChangedListener;

    /**
     * Reads presenter and names, so both must exist before this runs, as onCreateDialog ensures by
     * creating them first.
     */
    private void setupViews(View view) {


        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) view.findViewById(R.id.party_name_text);
        // The search plate is found through its platform resource name at run time; when no such
        // view exists the null check skips recolouring.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate!=null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Dropping focus and hiding the keyboard keep it closed when the dialog opens, matching
        // the SOFT_INPUT_STATE_HIDDEN mode set in onCreateDialog.
        searchView.clearFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);


        ArrayList<CustomerDetails> customerDetailses = presenter.getCustomers();
        if (customerDetailses.size() > 0) {
            for (int i = 0; i < customerDetailses.size(); i++) {
                names.add(customerDetailses.get(i).getName());
            }
            for(int j=0;j<customerDetailses.size();j++){
                // Customers with a null or empty code get no lookup; for the others
                // findCustomerAddresses runs once to test for null and again to store the result,
                // so a null result leaves that customer's addresses unchanged.
                if(customerDetailses.get(j).getCustomerCode() != null &&
                        !customerDetailses.get(j).getCustomerCode().equals("")){
                    if(presenter
                            .findCustomerAddresses(customerDetailses.get(j).getCustomerCode()) != null){
                        customerDetailses.get(j).setAddresses(presenter
                                .findCustomerAddresses(customerDetailses.get(j).getCustomerCode()));
                    }
                }
            }
            // The hint is inserted only when customers exist: with three customers, names ends
            // with four entries, the hint first.
            names.add(0, getActivity().getString(R.string.hint_customer_spinner));
        }
        CustomerDetails customerDetails=new CustomerDetails();
        customerDetails.setName(getActivity().getString(R.string.all_customers));
        // Added after the address loop, so this entry never gets an address lookup, and added even
        // when no customers came back, so the list always shows at least this row.
        customerDetailses.add(0,customerDetails);

        listView = (ListView) view.findViewById(R.id.party_list);
        closeButton = (ImageView)view.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        // The adapter gets the customer list with the all-customers row at index 0, and
        // MainActivity.instance as its context rather than this dialog's activity.
        adapter=new CustomerNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, customerDetailses);
        listView.setTextFilterEnabled(true);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("OnItemClickPosition",""+position);
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(listView.getWindowToken(), 0);
                // Position is the row in the filtered list; the listener gets the index of that
                // customer in the unfiltered list, whose row 0 is "all customers", so the first
                // customer is 1 and filtering does not shift the selection. A dialog restored after
                // the screen turned has no listener.
                if (partySelectedListener != null)
                    partySelectedListener.onSearchableItemClicked(adapter.customers.get(position),adapter.allCustomers.indexOf(adapter.customers.get(position)),listView);
                getDialog().dismiss();
            }
        });
    }

    /**
     * Implementations must also be Serializable; position is the index in the unfiltered list, as
     * worked out in onItemClick.
     */
    public interface OnPartySelectedListener<T> extends Serializable {
        void onSearchableItemClicked(T selectedItem, int position, ListView listView);
    }

    /**
     * Sets no arguments; callers attach listeners through setItemListener and setTextListener
     * afterwards.
     */
    public static PartyNameDialog newInstance() {
        PartyNameDialog partyNameDialog=new PartyNameDialog();
        return partyNameDialog;
    }

    public void setTextListener(OnSearchTextListener listener){
        this.textChangedListener = listener;
    }

    public void setItemListener(OnPartySelectedListener listener) {

        this.partySelectedListener = listener;

    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView run its default close handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Dropping focus hides the keyboard; returning true marks the submit as handled, so the
        // SearchView does not start its default search action.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Empty text runs the filter with a null constraint and no completion callback, so no
        // no-result toast appears on this path.
        if (TextUtils.isEmpty(s)) {
            ((CustomerNameAdapter) listView.getAdapter()).getFilter().filter(null);
        } else {
            // Filtering runs asynchronously, so the count is checked once the filter completes.
            ((CustomerNameAdapter) listView.getAdapter()).getFilter().filter(s, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // getActivity is checked because the callback can run after the dialog has
                    // been detached.
                    if(count == 0 && getActivity() != null){
                        Toast.makeText(MainActivity.instance,getActivity().getString(R.string.no_result_found),Toast.LENGTH_SHORT).show();
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                }
            });
        }
        // Runs only when a text listener is set; the count read here is the adapter's count at
        // this moment, since the filter started above reports its result later.
        if (textChangedListener != null) {
            textChangedListener.onTextChanged(s);
            if(listView.getAdapter().getCount() == 0){
                Toast.makeText(MainActivity.instance,getActivity().getString(R.string.no_result_found),Toast.LENGTH_SHORT).show();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }
        return true;
    }

    public interface OnSearchTextListener {
        void onTextChanged(String newText);
    }

    public void setSearchText(String name){
        selectedName = name;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with no parent because the Dialog built below becomes its container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.party_name_layout, null);
        // Each new dialog starts with an empty names list and its own presenter, both ready before
        // setupViews reads them.
        names = new ArrayList<String>();
        presenter = new CustomerPresenter(getActivity());
        setupViews(view);
        final Dialog dialog = new Dialog(getActivity());
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the Fragment default, so the dialog's content comes only from the view set in
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The size is set after super.onStart so it applies to the shown window: full screen
        // width, height fitted to the content; getDialog is null when the fragment has no dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {

            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
