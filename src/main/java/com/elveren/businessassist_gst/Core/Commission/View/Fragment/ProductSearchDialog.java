/*
 * Shows a dialog listing products that have a code, narrowed by a SearchView, and hands the tapped
 * product to an ItemSelectionListener. setupSearchView builds the product list from
 * BusinessDatabaseHelper once, when the dialog is created, and gives it to ProductNameAdapter,
 * whose filter runs on each query change. Callers create the dialog with newInstance and set the
 * listeners before showing it; the listeners are plain fields and aren't saved with the fragment.
 * The close button also hides CommissionFormFragment's static code layout.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Commission.View.Adapter.ProductNameAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSearchDialog extends DialogFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener
{
    SearchView searchView;
    QueryChangeListener queryListener;
    ItemSelectionListener selectionListener;
    ArrayList<String> queryHistory;
    private ProductNameAdapter productAdapter;
    BusinessDatabaseHelper database;
    ListView listView;
    private ArrayList<ProductRecord> products;
    private String searchText;
    ImageView closeButton;

    private void setupSearchView(View view)
    {
        TextView textView = (TextView)view.findViewById(R.id.preview_data);
        textView.setText(getActivity().getString(R.string.products));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Activity.SEARCH_SERVICE);
        searchView = (SearchView) view.findViewById(R.id.party_name_text);
        // The search plate is looked up at run time by its framework id name; if it isn't found,
        // its background is left as it is.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);

        if (searchPlate!=null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
        searchView.setQueryHint(getActivity().getString(R.string.search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Focus is cleared and the keyboard hidden so the dialog opens showing the list rather
        // than the keyboard; onCreateDialog also sets the window's soft input state to hidden.
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        ArrayList<ProductRecord> rawProducts = database.getProductsWithCode();
        products = new ArrayList<>();

        if(rawProducts.size() > 0)
        {
            for(int i = 0; i < rawProducts.size(); i++)
            {
                // While CommissionManualFragment.isAdding is false, products whose reference
                // already has a stored commission are left out; when it is true, every product
                // with a code is listed.
                if(CommissionManualFragment.isAdding || !database.isProductCommissionExists(rawProducts.get(i).getReference()))
                products.add(rawProducts.get(i));
            }
        }

        listView = (ListView) view.findViewById(R.id.party_list);
        closeButton = (ImageView)view.findViewById(R.id.btnClose_iv);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The close button hides CommissionFormFragment's code layout before dismissing,
                // whereas tapping a product dismisses without touching that layout.
                CommissionFormFragment.codeLayout.setVisibility(View.GONE);
                getDialog().dismiss();
            }
        });

        productAdapter = (new ProductNameAdapter(getActivity(), R.layout.adapter_product_name, products));
        listView.setAdapter(productAdapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // position indexes the filtered rows; indexOf maps that row back to its index in
                // allItems, so the second match of a search might be reported as item 14 of the
                // full list, or as -1 if it isn't found there.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);

                //  Pass the selected product and its index in the full list to the listener; a dialog
                //  restored after the screen turned has none
                if (selectionListener != null)
                    selectionListener.onItemSelected(productAdapter.filteredItems.get(position),
                        productAdapter.allItems.indexOf(productAdapter.filteredItems.get(position)), listView);
                // The dialog closes on every tap, whether or not a listener received the product.
                getDialog().dismiss();
            }
        });
    }

    /**
     * No arguments are stored, so listeners can only be supplied through the two setters.
     */
    public static ProductSearchDialog newInstance()
    {
        ProductSearchDialog fragment = new ProductSearchDialog();
        return fragment;
    }

    public void setQueryListener(QueryChangeListener queryListener) {
        this.queryListener = queryListener;
    }

    public void setSelectionListener(ItemSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Returning false lets the SearchView run its default close behaviour.
     */
    @Override
    public boolean onClose()
    {
        return false;
    }

    /**
     * Returning true marks the submit as handled, so SearchView does not launch its own search;
     * clearing focus closes the keyboard.
     */
    @Override
    public boolean onQueryTextSubmit(String query)
    {
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {


        // Empty text passes null to the adapter's filter. Other text is filtered asynchronously,
        // and the "no result" toast comes from the completion callback, which does nothing once
        // the fragment is detached from its activity.
        if (TextUtils.isEmpty(newText)) {
            ((ProductNameAdapter)listView.getAdapter()).getFilter().filter(null);
        }
        else
        {
            // The count is read once the filter has finished, so the toast reflects this query.
            ((ProductNameAdapter)listView.getAdapter()).getFilter().filter(newText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count)
                {
                    if(getActivity() == null) return;
                    if(listView.getAdapter().getCount() == 0){
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                }
            });

        }

        // When set, the query listener gets every change, empty text included, and the adapter
        // count is read right after that call.
        if (queryListener != null)
        {
            queryListener.onQueryChanged(newText);
            if(listView.getAdapter().getCount() == 0){
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }
        return true;
    }

    public void setSearchText(String text)
    {
        searchText = text;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.party_name_layout, null);
        queryHistory = new ArrayList<>();
        // The database must exist before setupSearchView, which queries it; the plain Dialog has
        // no title bar and uses the inflated view as its content.
        database = new BusinessDatabaseHelper(getActivity());
        setupSearchView(view);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // The layout is set once the dialog has started, stretching it to the full width while
            // the height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Receives the raw query text on every change.
     */
    public interface QueryChangeListener
    {
        void onQueryChanged(String query);
    }

    /**
     * Generic in the selected item; this dialog passes a ProductRecord, its index in the full list
     * and the ListView.
     */
    public interface ItemSelectionListener<T> extends Serializable
    {
        void onItemSelected(T item, int position, ListView listView);
    }
}
