/*
 * Shows a dialog that lists the cached products under a search box. Each keystroke runs the list
 * adapter's filter and is also passed to an optional text listener. Tapping a row hands the chosen
 * record, its index in the adapter's full list and the list view to the selection listener, then
 * closes the dialog. onCreateDialog creates the product repository before calling setupViews,
 * because setupViews reads the cached products from it. An "all products" row is put at the top
 * unless the stock-in or stock-out screen is visible.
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
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter.ProductNameAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockInFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockOutFragment;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product picker dialog. Implements the search view's query and close callbacks by their short
 * names: onClose() is the close callback, onQueryTextSubmit(String) and onQueryTextChange(String) take the query text.
 */
public class SearchDialog extends DialogFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Holds the name given to setSelectedName.
     */
    private String listener;
    private SearchView searchView;
    private ListView listView;
    private ImageView closeButton;
    private ProductNameAdapter productAdapter;
    private BusinessDatabaseHelper settings;
    /**
     * Optional; when it is null, onQueryTextChange only filters the list and skips the forwarding
     * and the extra count check.
     */
    private OnTextChangedListener textListener;
    /**
     * Declared with a raw type, so the item click hands it a ProductRecord typed as the listener's
     * T.
     */
    private OnPartySelectedListener partyListener;
    /**
     * Created in onCreateDialog just before setupViews, which needs it to be non-null when it
     * reads the cached products.
     */
    private ProductSyncManager productRepository;

    /**
     * Nothing goes into the fragment arguments; the listeners are attached afterwards through the
     * two setters.
     */
    public static SearchDialog newInstance() {
        return new SearchDialog();
    }

    public interface OnTextChangedListener {
        void onTextChanged(String query);
    }

    /**
     * Gets the tapped model, that model's index in the adapter's full list, and the list view it
     * came from.
     */
    public interface OnPartySelectedListener<T> extends Serializable {
        void onItemSelected(T model, int position, ListView listView);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textListener = listener;
    }

    public void setOnPartySelectedListener(OnPartySelectedListener listener) {
        this.partyListener = listener;
    }

    /**
     * Called from onCreateDialog on the inflated layout. It sets up the search field, builds the
     * adapter from the cached products and wires the close button and row taps, which all end by
     * dismissing the dialog.
     */
    private void setupViews(View view) {

        TextView textView = (TextView) view.findViewById(R.id.preview_data);
        textView.setText(getActivity().getString(R.string.products));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) view.findViewById(R.id.party_name_text);
        // The plate id is looked up by name from the framework resources, so it can be 0 and
        // findViewById can return null; the null check below covers that.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        //to remove undeliniew from searchView
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            int searchPlateColor = Color.TRANSPARENT;
            searchPlate.setBackgroundColor(searchPlateColor);
        }
        searchView.setQueryHint(
                getActivity().getString(R.string.search_hint) );
        // Ties the field to the searchable configuration of the host activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Keeps the field expanded instead of collapsing it to a search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(SearchDialog.this);
        searchView.setOnCloseListener(this);
        // Clearing focus and hiding the keyboard lets the dialog open with only the list showing;
        // onCreateDialog also sets the window's soft-input state to hidden.
        searchView.clearFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        // The "all products" row is inserted at index 0 of the list this call returns.
        ArrayList<ProductRecord> baseProducts = productRepository.getCachedBaseProducts();

        // A record with only a description set. It stands for "every product" in the list.
        ProductRecord productRecord = new ProductRecord();
        productRecord.setDescription(getActivity().getString(R.string.all_products));
        //Adding All Product option only for product list
        StockInFragment stockInFragment = (StockInFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag(
                "stock_in");
        StockOutFragment stockOutFragment = (StockOutFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag(
                "stock_out");

        // A missing fragment counts as not visible. Example: stock_in is found but hidden and
        // stock_out is not found, so both parts are true and the row is added.
        if ((stockInFragment == null || !stockInFragment.isVisible()) && (stockOutFragment == null || !stockOutFragment.isVisible())) {
            baseProducts.add(0, productRecord);
        }
        listView = (ListView) view.findViewById(R.id.party_list);
        closeButton = (ImageView) view.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // The adapter exposes displayedProducts (the current filter result) and allProducts, and
        // the click handler below reads both.
        productAdapter = new ProductNameAdapter(getActivity(), R.layout.adapter_product_name, baseProducts);
        listView.setAdapter(productAdapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The dialog's own window token: the activity's focus may be gone after the tap.
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                // Position refers to the filtered list, so the item is mapped back to its index in
                // the full list. indexOf gives the first equal match, and -1 if the item is
                // absent. A dialog restored after the screen turned has no listener.
                if (partyListener != null)
                    partyListener.onItemSelected(productAdapter.displayedProducts.get(position), productAdapter.allProducts.indexOf(productAdapter.displayedProducts.get(position)), listView);

                getDialog().dismiss();
            }
        });
    }

    /**
     * Returning false leaves SearchView's own close handling (clearing and collapsing) in place.
     */
    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning true marks the submit as handled, so SearchView does not launch its default
        // search action.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Empty or null text passes a null constraint to the filter and registers no completion
        // callback, so no "no result" toast is shown.
        if (TextUtils.isEmpty(query)) {
            ((ProductNameAdapter) listView.getAdapter()).getFilter().filter(null);
        } else {
            // Adapter filtering is asynchronous, so the count is checked once the filter completes.
            ((ProductNameAdapter) listView.getAdapter()).getFilter().filter(query, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // The completion callback can arrive after the dialog has left its activity,
                    // and getActivity() is then null, so the toast and the keyboard call are
                    // skipped.
                    if (count == 0 && getActivity() != null) {
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                }
            });
        }
        // The adapter filter runs asynchronously, so the count below is read right away. It is the
        // adapter's count at the time of the call, not the result of the filter that was just
        // started.
        if (textListener != null) {
            textListener.onTextChanged(query);
            if (listView.getAdapter().getCount() == 0) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }
        // Returns true whether the text was empty or not.
        return true;
    }

    public void setSelectedName(String name) {
        this.listener = name;
    }

    /**
     * The steps run in this order: inflate, create the helpers, run setupViews (which needs
     * productRepository), then build a dialog with no title bar whose window opens with the
     * keyboard hidden.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.party_name_layout, null);
        settings = new BusinessDatabaseHelper(getActivity());
        productRepository = new ProductSyncManager(getActivity());
        setupViews(v);
        final Dialog partyDialog = new Dialog(getActivity());
        partyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        partyDialog.setContentView(v);
        partyDialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return partyDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * super.onStart shows the dialog first, so the layout set here applies to the window that is
     * already showing: full width, and just tall enough for its content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
