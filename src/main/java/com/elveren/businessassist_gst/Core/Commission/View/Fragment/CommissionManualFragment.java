/*
 * Lists products that have a code together with any manual commission stored for them, and lets
 * the user search, select several and delete those commissions. onCreateView wires the views, then
 * loadProducts reads products from BusinessDatabaseHelper, groups them by name through CartManager
 * and copies the first stored commission onto each one in fillCommissionRates before handing the
 * list to ManualCommissionAdapter. The fragment drives the adapter by writing its public readOnly,
 * selectionMode, selectedIds and filteredItems fields and then calling filter or refreshItems. The
 * options menu must exist before showSearchBar runs, because the search bar hides and restores
 * items on the stored menu. The static isAdding flag, delete bar and select-all box are shared
 * with other classes.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Commission.View.Adapter.ManualCommissionAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class CommissionManualFragment extends Fragment implements CompoundButton.OnCheckedChangeListener
{
    private RelativeLayout mainLayout;
    /**
     * Static so code outside this fragment can show or hide the delete bar; bindViews points it at
     * the views of the latest instance, and onDestroyView clears it.
     */
    public static LinearLayout deleteAllLayout;
    public static CheckBox selectAllCheckBox;
    ImageView deleteImage;
    private RecyclerView recyclerView;
    /**
     * Set to false when the add screen is opened; ProductSearchDialog reads it and, while it is
     * false, offers only products that have no stored commission yet.
     */
    public static Boolean isAdding;
    private AppUtils appUtils;
    /**
     * Used here only to group the loaded products by name.
     */
    private CartManager configHelper;
    ArrayList<ProductRecord> productList;
    ArrayList<ProductCategory> productRates;
    ProductRecord tempProduct;
    private TextView noCommissionText;
    private View rootView;
    private BusinessDatabaseHelper database;
    private ManualCommissionAdapter adapter;
    private Menu optionsMenu;

    public CommissionManualFragment() {
        // Required empty public constructor
    }

    /**
     * Changes the given list in place and returns that same list; products without a reference, or
     * with no matching stored commission, pass through unchanged. When no commissions are stored
     * at all, the whole loop is skipped, which saves one query per product.
     */
    private ArrayList<ProductRecord> fillCommissionRates(ArrayList<ProductRecord> items)
    {
        if (database.getProductCommissionCount() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ProductRecord product = new ProductRecord();
                product = items.get(i);
                if (product.getReference()!= null && !product.getReference().equals(""))
                {
                    // If the product has a reference, copy the first stored commission onto it
                    ArrayList<ProductCategory> rates = database.getCommissions(product.getDescription(), product.getReference());
                    if (rates.size() > 0) {
                        // The commission's order becomes the product id, and onCheckedChanged
                        // later collects these ids into selectedIds, which the delete dialog
                        // passes to deleteProductCommissionById. The weight becomes the sale price
                        // and the description the tag; for example, a stored commission with order
                        // 7 makes this row deletable as id 7.
                        items.get(i).setId(rates.get(0).getOrder());
                        items.get(i).setSalePrice(rates.get(0).getWeight());
                        items.get(i).setTag(rates.get(0).getDescription());
                    }
                }
            }
        }
        return items;
    }

    /**
     * Replaces the toolbar title with a search field sized from the screen width and sends every
     * keystroke to adapter.filter while the list is read-only. The cancel button undoes each of
     * these changes. It relies on optionsMenu, so it can only run after onCreateOptionsMenu.
     */
    private void showSearchBar() {

        // Hidden while searching so the user cannot start adding or open a second search bar; the
        // cancel button shows them again.
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
        optionsMenu.findItem(R.id.search).setVisible(false);

        ActionBar actionBar =  MainActivity.instance.getSupportActionBar();
        assert actionBar != null;

        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.search_layout);

actionBar.setDisplayShowTitleEnabled(false);

        final EditText searchedt = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout searchlayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;// width of the screen
        Log.d("windowWidth", ""+windowWidth);

        // The multiplication comes before the integer division so the fraction isn't truncated to
        // zero. On a 1080 px wide screen this gives 1080*345/444 = 839 px for the search layout
        // and 839-48 = 791 px for the field inside it.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams((windowWidth*(345))/444,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        searchedt.setLayoutParams(new LinearLayout.LayoutParams((windowWidth*(345))/444 - 48,ViewGroup.LayoutParams.WRAP_CONTENT));
        searchlayout.setLayoutParams(layoutParams);
        Log.d("Width", ""+layoutParams.width);


        // Focus and the implicit keyboard request let the user type at once without tapping the
        // field.
        searchedt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchedt,InputMethodManager.SHOW_IMPLICIT);
        searchedt.setCursorVisible(true);
        // All three callbacks filter, so the list follows the text as it changes. Each pass trims
        // the text, so "  tea " and "tea" match the same items.
        searchedt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                Log.d("aa_before",""+s.toString());
                adapter.readOnly = true;
                adapter.filter(s.toString().trim());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("aa_onTextChanged",""+s.toString());
                adapter.readOnly = true;
                adapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.d("aa_afterTextChanged",""+s.toString());
                // Clearing the text also drops any selection state: the delete bar is hidden and
                // select-all is unchecked.
                if (s.toString().trim().equals(""))
                {
                    selectAllCheckBox.setChecked(false);
                    deleteAllLayout.setVisibility(View.GONE);
                    adapter.selectionMode = false;
                }

                adapter.readOnly = true;
                adapter.filter(s.toString().trim());
            }

        });
        // Reverses showSearchBar: restores the title and both menu items, empties the field, shows
        // the full list again and makes rows editable again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.add_payment).setVisible(true);
                optionsMenu.findItem(R.id.search).setVisible(true);
                searchedt.setText("");
                searchedt.setVisibility(View.GONE);
                adapter.filter("");
                adapter.readOnly = false;
            }
        });

        searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The search key only closes the keyboard; returning false leaves the key event to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }


    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout combined with stack-from-end draws adapter position 0 at the bottom and
        // fills the list upward from the bottom edge.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        // The layout manager is set first and loadProducts then attaches the adapter; loadProducts
        // needs database, which onCreateView creates before calling here.
        loadProducts();
    }

    /**
     * Needs rootView, so it only works after the layout has been inflated in onCreateView.
     */
    private void bindViews() {

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_commission_list);
        noCommissionText = (TextView)rootView.findViewById(R.id.noCommission);
        mainLayout = (RelativeLayout)rootView.findViewById(R.id.mainRlLayout);

        deleteAllLayout = (LinearLayout)rootView.findViewById(R.id.ll_deleteAll_commissionList);
        selectAllCheckBox = (CheckBox)rootView.findViewById(R.id.checkbox_selectAll_commissionList);
        deleteImage = (ImageView)rootView.findViewById(R.id.deleteImage_commissionList);

        // The fragment itself handles select-all through onCheckedChanged.
        selectAllCheckBox.setOnCheckedChangeListener(this);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Deletion is offered only when the adapter holds at least one selected id;
                // otherwise a toast tells the user that nothing is selected.
                if (adapter.selectedIds != null && adapter.selectedIds.size() > 0)
                {
                    Dialog dialog = buildDeleteDialog();
                    dialog.show();
                }
                else
                {
                    Toast.makeText(getActivity(),getString(R.string.delete_toast),Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * The dialog cannot be cancelled with back or an outside tap, so only its two buttons close
     * it. Confirming deletes the selected ids one call at a time, resets the selection UI, then
     * reopens this same screen.
     */
    private AlertDialog buildDeleteDialog() {
        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        for (int j=0;j<adapter.selectedIds.size();j++)
                        {
                            Log.d("", "onClick: "+String.valueOf(adapter.selectedIds.get(j)));
                            database.deleteProductCommissionById(adapter.selectedIds.get(j));
                        }

                        deleteAllLayout.setVisibility(View.GONE);
                        adapter.refreshItems();
                        adapter.selectionMode = false;

                        // Reopening the screen rebuilds the list from the database, so rows whose
                        // commissions were just deleted no longer show them.
                        appUtils.openScreen("commission_manual", (Bundle) null);
                        Toast.makeText(getActivity(), getActivity().getString(R.string.product_deleted), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        return deleteDialog;
    }


    /**
     * With no products, the empty message is shown and no adapter is created, so adapter stays
     * unset.
     */
    private void loadProducts() {
        ArrayList<ProductRecord> products = new ArrayList<ProductRecord>();
        products = database.getProductsWithCode();

        if (products.size() > 0) {

            showList();

            // groupProductsByName returns a pair, and only its first element, the grouped list, is
            // used. Its rows get their commissions filled in before the adapter is built.
            ArrayList<ProductRecord> groupedProducts = (ArrayList<ProductRecord>) configHelper.groupProductsByName(products,
                    false).first;
            recyclerView.setHasFixedSize(true);
            groupedProducts = fillCommissionRates(groupedProducts);
            adapter = new ManualCommissionAdapter(getContext(), groupedProducts);
            recyclerView.setAdapter(adapter);
        }
        else
        {
            showEmptyState();
        }
    }

    private void showList()
    {
        mainLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noCommissionText.setVisibility(View.GONE);
    }

    private void showEmptyState()
    {
        mainLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noCommissionText.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the database and AppUtils made in onCreateView; appUtils is first set here,
     * because onCreateView uses a local variable.
     */
    public void initServices() {

        //  Initialize the AppUtils helper and the database
        appUtils = new AppUtils(MainActivity.instance);
        appUtils.isNetworkAvailable(MainActivity.instance);

        // This runs after setupRecyclerView in onCreateView, so the list was loaded through the
        // earlier helper and only later calls use this one.
        database = new BusinessDatabaseHelper(MainActivity.instance);

    }

    /**
     * Checking select-all builds a fresh selectedIds from every row currently in filteredItems and
     * marks each row enabled, so during a search it selects only the visible matches. With no
     * visible rows it returns without refreshing. Unchecking empties the selection and disables
     * every filtered row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
        {
            if (adapter.filteredItems != null && adapter.filteredItems.size()> 0)
            {
                adapter.selectedIds = new ArrayList<>();
                for (int i=0; i< adapter.filteredItems.size(); i++)
                {
                    adapter.filteredItems.get(i).setEnabled(true);
                    adapter.selectedIds.add(adapter.filteredItems.get(i).getId());

                }
            }
            else
            {
                return;
            }
        }
        else
        {
            adapter.selectedIds = new ArrayList<>();
            for (int i=0; i< adapter.filteredItems.size(); i++)
            {
                adapter.filteredItems.get(i).setEnabled(false);
            }
        }

        adapter.refreshItems();
    }

    /**
     * The add item is always shown, and the search item only when at least one product has a code.
     * The menu is stored for showSearchBar and its cancel button.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu,inflater);
        menu.findItem(R.id.add_payment).setVisible(true);

        BusinessDatabaseHelper database = new BusinessDatabaseHelper(getActivity());
        int productCount = database.countProductsWithCode();
        if (productCount > 0)
        menu.findItem(R.id.search).setVisible(true);


        this.optionsMenu = menu;

        // Posted so the lookup runs after the toolbar has laid out the menu item's view, which may
        // not exist yet during this callback.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                View menuItemView = MainActivity.instance.findViewById(R.id.add_payment); // SAME ID AS MENU ID
                if (menuItemView != null) {
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed, so the default
                            // long-press handling still runs.
                            return false;
                        }
                    });
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_commission_manual, container, false);
        setHasOptionsMenu(true);



        // Initialize the class module
        database = new BusinessDatabaseHelper(getActivity());

        final  AppUtils appUtils = new AppUtils(getActivity());
        appUtils.isNetworkAvailable(getActivity());

        configHelper = new CartManager(getActivity());
        productList = new ArrayList<>();
        productRates = new ArrayList<>();
        tempProduct = new ProductRecord();


        // Order matters here: bindViews fills the view fields that setupRecyclerView uses, and
        // setupRecyclerView loads products through the database created above, before initServices
        // replaces it.
        bindViews();
        setupRecyclerView();
        initServices();
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.manual_commission));
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case R.id.add_payment:
                // Tells ProductSearchDialog that this is a new commission, so it lists only
                // products that don't have one.
                isAdding = false;
                Bundle bundle = new Bundle();
                bundle.putString("flag", "add");
                appUtils.openScreen("commission_add_manual",bundle);

                break;

            case R.id.search:
                // Entering search resets any selection and makes rows read-only before the search
                // bar appears.
                deleteAllLayout.setVisibility(View.GONE);
                selectAllCheckBox.setChecked(false);
                adapter.selectionMode = false;
                adapter.readOnly = true;
                adapter.refreshItems();
                showSearchBar();
                break;
        }
        // Returns true for every item, including ones this switch doesn't handle.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drop the shared references only if they still point at this fragment's views.
        if (rootView != null && deleteAllLayout == rootView.findViewById(R.id.ll_deleteAll_commissionList)) {
            deleteAllLayout = null;
            selectAllCheckBox = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is recorded on every resume, so coming back from the add screen counts again.
        Analytics.getInstance().trackScreen("commission_manual");
    }
}
