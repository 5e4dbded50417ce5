/*
 * Shows a searchable dialog of products for choosing one, used with the language product screen.
 * onCreateDialog creates the database helper before setupViews, which needs it to load products
 * that have a code and keep only those allowed by the language settings held in
 * AddLanguageProduct. Typed text filters the list adapter and an empty result shows a toast.
 * Tapping a row reports the product and its index in the full list to the select listener, then
 * closes the dialog.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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
import com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter.ProductNameAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.AddLanguageProduct;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchDialogFragment extends DialogFragment implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {


    /**
     * Optional; when set it receives every text change in addition to the list filter.
     */
    private SearchQueryListener queryListener;

    private BusinessDatabaseHelper dbHelper;

    private ArrayList<ProductRecord> filteredProducts;
    private ListView listView;
    private ProductNameAdapter productNameAdapter;
    private ArrayList<String> nameList;
    private ImageView closeButton;
    private String searchKey;
    /**
     * Set by the caller after creation; it is not saved with the fragment, so it may be null.
     */
    private ItemSelectListener itemSelectListener;
    private SearchView searchView;

    /**
     * Callers receive the chosen item, its index in the full list and the list view; extending
     * Serializable lets an implementation be stored in a bundle.
     */
    public interface ItemSelectListener<T> extends Serializable {

        void onItemSelected(T item, int position, ListView listView);
    }

    private void setupViews(View view) {

        ((TextView) view.findViewById(R.id.preview_data))
                .setText(getActivity().getString(R.string.products));

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) view.findViewById(R.id.party_name_text);
        // The plate is looked up by its framework name and can be missing, so the null check
        // prevents a crash; a transparent background removes its underline.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }

        searchView.setQueryHint(getActivity().getString(R.string.search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Clearing focus and hiding the keyboard keeps it closed when the dialog first opens.
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        ArrayList<ProductRecord> productRecords = dbHelper.getProductsWithCode();
        filteredProducts = new ArrayList<>();
        if (productRecords.size() > 0) {

            for (int i = 0; i < productRecords.size(); i++) {

                // A product is kept when a code is already chosen or the product has no language
                // entry; otherwise it is kept only when the defined name for the selected language
                // is empty, so products already named in that language drop out.
                if (AddLanguageProduct.codeSelected || !dbHelper.isProductLanguageExists(productRecords.get(i).getReference())) {
                    filteredProducts.add(productRecords.get(i));
                } else {

                    String name = dbHelper.getProductLanguageDefined(productRecords.get(i).getDescription(), productRecords.get(i).getReference(), AddLanguageProduct.language, AddLanguageProduct.languageInEnglish);
                    if (!name.equals("")) {

                    } else {

                        filteredProducts.add(productRecords.get(i));
                    }
                }

            }
        }
        listView = (ListView) view.findViewById(R.id.party_list);
        closeButton = (ImageView) view.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the code layout on the language screen as well as closing the dialog, so
                // closing without a choice leaves that layout hidden.
                AddLanguageProduct.codeLayout.setVisibility(View.GONE);
                getDialog().dismiss();
            }
        });
        productNameAdapter = new ProductNameAdapter(getActivity(), R.layout.product_name_adapter, filteredProducts);
        listView.setAdapter(productNameAdapter);
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The dialog's own window token: the activity's focus may be gone after the tap.
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);

                // The reported position is the index in the full list, not the filtered one, so
                // callers can address the unfiltered data. A dialog restored after the screen turned
                // has no listener.
                if (itemSelectListener != null)
                    itemSelectListener.onItemSelected(productNameAdapter.displayedProducts.get(position), productNameAdapter.allProducts.indexOf(productNameAdapter.displayedProducts.get(position)), listView);
                // Dismissed after the listener runs, so the listener sees the list still attached.
                getDialog().dismiss();
            }
        });

    }

    /**
     * Listeners must be set on the returned instance separately, as no arguments are passed.
     */
    public static SearchDialogFragment newInstance() {
        SearchDialogFragment fragment = new SearchDialogFragment();
        return fragment;
    }

    public interface SearchQueryListener {
        void onQueryChanged(String query);
    }

    public void setQueryListener(SearchQueryListener searchQueryListener) {
        this.queryListener = searchQueryListener;
    }


    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView handle closing itself.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // Returning true marks the submit as handled; only the keyboard is hidden, as the list is
        // already filtered while typing.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        if (TextUtils.isEmpty(s)) {
            ((ProductNameAdapter) listView.getAdapter()).getFilter().filter(null);

        } else {
            // Filtering runs asynchronously, so the count is checked once the filter completes.
            ((ProductNameAdapter) listView.getAdapter()).getFilter().filter(s, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // The fragment may be detached before the filter finishes, so getActivity is
                    // checked before building the toast.
                    if (count == 0 && getActivity() != null) {
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                }
            });
        }
        // When a query listener exists it is told the new text, and an adapter that is already
        // empty shows the same no-result toast.
        if (queryListener != null) {
            queryListener.onQueryChanged(s);
            if (listView.getAdapter().getCount() == 0) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }

        }
        return true;

    }

    public void setSearchKey(String key) {
        this.searchKey = key;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.party_name_layout, null);

        nameList = new ArrayList<>();
        dbHelper = new BusinessDatabaseHelper(getActivity());
        setupViews(view);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Keeps the keyboard hidden when the dialog window first appears.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog can be null when the fragment is not shown as a dialog; otherwise it fills
        // the screen width and wraps its height, set here because the window exists only after
        // creation.
        if (dialog != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }

    }

}
