/*
 * Shows the category names in a dialog with a search field that filters them, and hands a tapped
 * name to an optional selection listener before closing. onCreateDialog creates the CatalogLookup
 * first, since setupViews reads names from it, then wraps the inflated view in a dialog without a
 * title. Query changes filter the ArrayAdapter, toast when nothing matches, and are passed on to
 * an optional QueryListener. The default category name is put first whenever names exist but it is
 * missing from them.
 */
package com.elveren.businessassist_gst.Core.Catalog.category.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.facade.CatalogLookup;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.R;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryPickerDialog extends DialogFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private ArrayList<String> items;
    private ListView listView;
    private ArrayAdapter adapter;
    private SearchView searchView;
    private ImageView closeButton;
    /**
     * Optional; set through setQueryListener and checked for null before use.
     */
    private QueryListener queryListener;
    private ItemSelectedListener itemListener;
    private CatalogLookup categoryRepo;


    /**
     * Sets up the search view and the category list.
     */
    private void setupViews(View view) {

        TextView tvItemName = (TextView) view.findViewById(R.id.preview_data);
        tvItemName.setText(getActivity().getString(R.string.category_names));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) view.findViewById(R.id.party_name_text);
        // The search plate id is looked up by name at run time, and the null check leaves the
        // background unchanged when no such view is found.
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);

       View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate!=null){
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
        searchView.setQueryHint(getActivity().getString(R.string.search_hint_category));
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Focus is cleared and the keyboard hidden so the dialog opens without the keyboard over
        // the list.
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        ArrayList<String> tempList = categoryRepo.listNames();
        // With an empty name list the default name is not added and the dialog opens with no rows.
        // Example: names [A, B] without the default become [default, A, B].
        if (tempList.size() > 0) {


            if (!tempList.contains(MainActivity.instance.getString(R.string.default_category_name)))

            {
                tempList.add(0, MainActivity.instance.getString(R.string.default_category_name));
            }
        }

        listView = (ListView) view.findViewById(R.id.party_list);
        closeButton = (ImageView) view.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        // This adapter's filter serves onQueryTextChange, so positions given to the item listener
        // refer to the filtered rows.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, tempList);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // itemListener is never assigned in this class, so nothing is reported while it is
                // unset.
                if (itemListener != null) {
                    itemListener.onItemSelected(adapter.getItem(position), position, listView);
                }
                // The dialog closes on every tap, whether or not a listener received the item.
                getDialog().dismiss();
            }
        });
    }

    /**
     * Initiate the listener object
     */
    public void setQueryListener(QueryListener listener) {
        this.queryListener = listener;
    }

    public void ignoreQuery(String query) {
    }

    /**
     * Returning false keeps the default close behaviour of the search view.
     */
    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Clears the focus once the query is submitted.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return true;
    }

    /**
     * Filters the list for the changed query and notifies the listener.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        // An empty query clears the filter so every name shows again, and no toast is made in that
        // case.
        if (TextUtils.isEmpty(query)) {
            ((ArrayAdapter) listView.getAdapter())
                    .getFilter().filter(null);
        } else {
            // Filtering runs asynchronously, so the count is checked once the filter completes.
            ((ArrayAdapter) listView.getAdapter()).getFilter().filter(query, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (count == 0) {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // When a query listener is set, it is notified of the changed query.
        if (queryListener != null) {
            queryListener.onQueryChanged(query);
        }
        // Returning true marks the change as handled by this listener.
        return true;
    }

    /**
     * The current context is passed and we set the layout...
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.party_name_layout, null);
        items = new ArrayList<>();

        categoryRepo=new CatalogLookup(getActivity());

        setupViews(view);

        Dialog dialog = new Dialog(getActivity());
        // FEATURE_NO_TITLE must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        //change color of divider
        int titleDividerId = dialog.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);

        dialog.getWindow().setTitleColor(getActivity().getResources().getColor(R.color.c_black));
        // The null check skips the divider colour when the dialog has no such view.
        View titleDivider = dialog.findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        }
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the dialog first appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Receives each raw query from onQueryTextChange, empty ones included.
     */
    public interface QueryListener {
        void onQueryChanged(String query);
    }

    /**
     * Gets the item from the dialog's filtered adapter, its position there and the dialog's
     * ListView.
     */
    public interface ItemSelectedListener<T> extends Serializable {
        void onItemSelected(T item, int position, ListView listView);
    }
}
