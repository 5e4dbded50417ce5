/*
 * Shows the stored product catalog as a swipeable, paged list of 100 rows per page, with category
 * header rows, a search bar in the action bar, export and import actions, and a toolbar button
 * that starts a product sync. onCreateView sets up the action bar, reads the arguments, runs
 * initDependencies, bindViews, resetState and setClickListeners in that order, then loads the
 * first products and builds the page buttons from the loaded count. A sync goes through
 * uploadProduct into a ProductSyncManager; because initDependencies registers this fragment as the
 * listener, the result comes back through onResult and refreshProducts. Several public static
 * fields (mainLayout, currentPage, noProductFoundView, initialLoad, dialogShown, badgeVisible) are
 * shared with other screens and outlive a single fragment instance.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.ProductListAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.Util.ConnectionHelper;

import java.util.ArrayList;

import static com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity.instance;
import static com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity.sheetsCredential;

/**
 * Handles its own buttons through onClick. It also acts as the sync listener whose onResult
 * reloads the list once a sync reports a category.
 */
public class ProductFragment extends Fragment implements View.OnClickListener, com.elveren.businessassist_gst.Core.Catalog.Product.ProductSyncManager.Listener {

    /**
     * Assigned in bindLayouts; public static so other classes can reach the root layout of the
     * fragment currently shown.
     */
    public static LinearLayout mainLayout;
    private Paint paint = new Paint();
    private Menu optionsMenu;
    /**
     * Sync page counter for the toolbar update button. Each tap adds one when products exist and
     * resets it to 1 when there are none. Being static, it keeps its value across fragment
     * instances.
     */
    public  static int currentPage;
    private TextView countView;
    private LinearLayout countLayout,pageButtonLayout;
    public static TextView noProductFoundView;
    private ImageButton productDetailsButton, bulkUpdateButton;
    /**
     * Index 0 holds "<<", the last index holds ">>" and each index in between holds its own page
     * number, so for pages the index and the page number match.
     */
    private Button[] pageButtons;
    /**
     * selectedPage is the 1-based page in view, with the database offset computed as (selectedPage
     * - 1) * 100, so page 3 reads rows from 200. pageButtonCount is the page count plus the two
     * arrow buttons.
     */
    private int selectedPage, pageButtonCount;
    private CartPreferences dataHelper;
    private View viewBefore, viewAfter, rootView,headerView;

    private BusinessDatabaseHelper productDatabase;
    private ArrayList<ProductRecord> products, filteredProducts;
    private AppUtils taskRunner;
    private Button addProductButton, exportButton, importButton;
    private RecyclerView productList;
    private ItemTouchHelper itemTouchHelper;
    /**
     * categoryName and flag come from the fragment arguments and may become null when a key is
     * missing. An empty or null categoryName means the whole catalog rather than one category.
     */
    private String lastUpdateDate,categoryName="",flag="";
    /**
     * Set back to true each time resetState runs.
     */
    public static boolean initialLoad=true;
    /**
     * Raw product count from loadInitialProducts, taken before grouping adds header rows. It stays
     * null until that runs, which is why showProductCountDialog checks it.
     */
    private Integer productCount;
    private SpreadsheetExporter syncTask;
    private ConnectionHelper accountHelper;
    private CustomerPresenter customerManager;
    /**
     * hasOverflow is set in onCreateOptionsMenu when the database reports a last product id above
     * zero, and it decides whether the badge later shows "1" or "0".
     */
    private Boolean syncPending = false,hasOverflow=false;
    /**
     * dialogShown is cleared when the toolbar update button is tapped. It gates the last-updated
     * dialog in resetState and the badge handling in onCreateOptionsMenu. badgeVisible records
     * whether the badge click handler was armed.
     */
    public static Boolean dialogShown=true,badgeVisible = false;
    private ProductListAdapter productAdapter;
    /**
     * Replaced with a subscription-bound instance on each uploadProduct call, so a later call
     * discards the earlier manager.
     */
    private ProductSyncManager productRepository;
    private CartManager dataLoader;
    private TextView noProductView ;

    /**
     * Subscriptions handed to the sheet task in fetchFromServer; each call creates a fresh set and
     * stores it here.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Subscriptions of the current sync. They are unsubscribed before a new sync replaces them and
     * again in onDestroy.
     */
    private rx.subscriptions.CompositeSubscription requestSubscriptions;

    /**
     * Sets up swipe actions on the list. Swiping left asks to delete the row and swiping right
     * opens its detail. Category header rows cannot be swiped. The helper is attached once the
     * list view is bound.
     */
    public ProductFragment() {

        // Zero drag directions and both horizontal swipe directions, so rows can be swiped but
        // never dragged.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false refuses every move, so reordering rows is not possible.
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof ProductListAdapter.CategoryHeaderViewHolder) {
                    // Zero swipe directions makes header rows ignore swipes; product rows fall
                    // through to the left/right set given above.
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Adapter position of the swiped row, passed on so the adapter acts on the
                // matching product.
                int position = viewHolder.getAdapterPosition();

                // A left swipe asks to confirm deletion; any other direction, which can only be
                // right here, opens the product detail.
                if(swipeDir == ItemTouchHelper.LEFT){
                    productAdapter.confirmDelete(position);
                }else {
                    productAdapter.openProductDetail(position);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // A positive dX means the row is moving right. A green strip is painted from the
                // row's left edge to left + dX, with the edit icon ending 70px in from the left.
                // With a 32px icon and left at 0, the icon spans x 38 to 70.
                if(dX > 0){
                    Drawable background = new ColorDrawable(Color.parseColor("#008000"));
                    Drawable editIcon = ContextCompat.getDrawable(MainActivity.instance,R.drawable.edit_32);
                    editIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    View itemView = viewHolder.itemView;
                    background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
                    background.draw(c);

                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = editIcon.getIntrinsicWidth();
                    // The icon box is square, sized by the intrinsic width in both directions.
                    int intrinsicHeight = editIcon.getIntrinsicWidth();

                    int xMarkLeft = itemView.getLeft() + 70 - intrinsicWidth;
                    int xMarkRight = itemView.getLeft() + 70;
                    // Centres the icon vertically. For a 100px row and a 32px icon, the top is the
                    // row top plus 34.
                    int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int xMarkBottom = xMarkTop + intrinsicHeight;
                    editIcon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                    editIcon.draw(c);

                }else {
                    // dX of zero or less covers a left swipe. A red strip runs from right + dX to
                    // the right edge, with the delete icon placed 12px inside that edge.
                    Drawable background = new ColorDrawable(Color.parseColor("#FF0000"));
                    Drawable deleteIcon = ContextCompat.getDrawable(MainActivity.instance,R.drawable.delete_icon_32);
                    deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    View itemView = viewHolder.itemView;
                    background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);

                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                    int intrinsicHeight = deleteIcon.getIntrinsicWidth();

                    int xMarkLeft = itemView.getRight() - 12 - intrinsicWidth;
                    int xMarkRight = itemView.getRight() - 12;
                    int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int xMarkBottom = xMarkTop + intrinsicHeight;
                    deleteIcon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                    deleteIcon.draw(c);
                }


                // Called after the strips are painted, so the base implementation moves the row by
                // dX over them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }


        };
        // Only created here; bindRecyclerView attaches it once the list view exists.
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
    }

    /**
     * Highlights the button for the page being chosen and resets the others to transparent. It is
     * called before the click handler changes selectedPage. When i is the last index (">>"), the
     * highlight goes to index selectedPage + 1, the page about to be shown. For 3 pages (5
     * buttons) with page 2 in view, tapping ">>" highlights index 3.
     */
    private void updatePageButtons(int i, View v) {
        for (int index = 0; index < pageButtonCount; index++) {
            if (i + 1 == pageButtonCount) {
                if (index == selectedPage + 1) {
                    pageButtons[index].setBackgroundDrawable(getResources().getDrawable(R.drawable.border_rounded));
                } else {
                    pageButtons[index].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            } else if (v.getTag().equals("<<")) {
                if (selectedPage == 1) {
                    pageButtons = rebuildPageButtons(pageButtons, "visible");
                    continue;
                } else if (index == selectedPage - 1) {
                    pageButtons[index].setBackgroundDrawable(getResources().getDrawable(R.drawable.border_rounded));
                } else {
                    pageButtons[index].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            } else if (index == i) {
                pageButtons[index].setBackgroundDrawable(getResources().getDrawable(R.drawable.border_rounded));
            } else {
                pageButtons[index].setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            pageButtons[index].setTextColor(getResources().getColor(android.R.color.black));
        }
    }

    /**
     * Sets the static export type before any export branch runs. The dialog is dismissed in every
     * case. With products present, the export starts when an account is already chosen; otherwise
     * checkAccountAndSync walks the account and service checks. With no products, only a toast
     * appears.
     */
    private void exportToDrive(final Dialog dialog) {
        ImportExportFragment importExportFragment = new ImportExportFragment();
        ImportExportFragment.exportType = "product";

        if (productDatabase.hasProducts() > 0) {
            dialog.dismiss();
            if (sheetsCredential.getSelectedAccountName() != null) {
                importExportFragment.startExport("product");
            } else {
                checkAccountAndSync();
            }
        } else {
            dialog.dismiss();
            Toast.makeText(instance, instance.getString(R.string.no_product_available_toast), Toast.LENGTH_SHORT).show();
        }
    }

    private void setCloseListener(final Dialog dialog, final Button closeBtn) {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the badge already in the ic_badge layer when it is a BadgeDrawable and creates one
     * otherwise. mutate() stops the new layer from altering other users of the same menu drawable.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badge;

        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setText(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    /**
     * Without a category, the count label is shown and collapseHeader is passed through. With a
     * category, the label is hidden and headers are always passed true for collapsing.
     */
    private void setupAdapter(Boolean headerEnabled, Boolean collapseHeader) {
        if (categoryName == null || categoryName.equals("")) {
            countView.setVisibility(View.VISIBLE);
            productAdapter = new ProductListAdapter(getActivity(), filteredProducts, collapseHeader);
        } else {
            countView.setVisibility(View.GONE);
            productAdapter = new ProductListAdapter(getActivity(), filteredProducts, true);
        }
    }

    /**
     * Reloads the list after a sync reports back through onResult. It reads up to 100 rows at
     * offset (selectedPage - 1) * 100, so page 2 starts at 100. When a category is given, the
     * repository's rows for that key replace the page. It then updates the count label and the
     * adapter.
     */
    private void refreshProducts(String category) {
        Boolean collapseHeader = true;
        int startPosition = ((selectedPage-1) * 100);
        Log.d("offset",startPosition+"");
        products = productDatabase.getProductList(100, startPosition);

        if (category != null && !category.equals("")) {
            products = productRepository.getBaseItemsByKey(category);
        }

        countView.setText(String.valueOf(products.size())+" "+getString(R.string.downloaded_products));
        productAdapter.setProducts(products);
        productAdapter.notifyDataSetChanged();

        // Size of the following page; it is only logged.
        int productCount = productDatabase.getProductList(100, 100 * selectedPage).size();
        Log.d("productCount",""+productCount);
    }

    /**
     * Builds a new subscription set and sheet task on every call. It points the task at this
     * fragment, with the path as its category and item id 0, and starts the lookup load. The
     * subscriptions field keeps only the latest call's set.
     */
    private void fetchFromServer(String path) {
        subscriptions = new rx.subscriptions.CompositeSubscription();
        syncTask = new SpreadsheetExporter(MainActivity.instance, subscriptions);

        syncTask.setProductView(this);
        syncTask.setCategory(path);

        int count = 0;
        syncTask.setItemId(count);
        syncTask.loadLookup();
    }

    /**
     * Order matters. resetState needs taskRunner from initDependencies and pageButtonLayout from
     * bindViews. setClickListeners needs the bound buttons. bindViews attaches the touch helper
     * built in the constructor.
     */
    private void setupFragment() {
        initDependencies();
        bindViews();
        resetState();
        setClickListeners();
    }

    /**
     * The title is set through two references to the same action bar, leaving a plain titled bar
     * with an up arrow instead of a custom view.
     */
    private void setupActionBar() {
        ActionBar ab = instance.getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.manage_product));
        instance.getSupportActionBar().setTitle(getString(R.string.manage_product));
    }

    /**
     * Page button count is the number of 100-row pages rounded up, plus two arrows. For 250
     * products that is ceil(2.5) + 2 = 5 buttons: "<<", "1", "2", "3", ">>". At first every button
     * except "<<" is added to the layout.
     */
    private void setupPageButtons() {
        if (!productCount.equals("")) {
            pageButtonCount = (int) (Math.ceil(productCount / 100.0f) + 2);
            Log.d("noOfBtnsert","" +pageButtonCount );
        }

        if (pageButtonCount != 0) {
            pageButtons = new Button[pageButtonCount];

            for (int i = 0; i < pageButtonCount; i++) {
                pageButtons[i] = new Button(instance);

                pageButtons[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));

                pageButtons[i].setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                if (i == 0) {
                    pageButtons[i].setText("<<");
                } else if (i == pageButtons.length - 1) {
                    pageButtons[i].setText(">>");
                } else {
                    pageButtons[i].setText("" + i);
                }

                // The tag copies the label, and the click handler compares tags to tell arrows
                // from page numbers.
                pageButtons[i].setTag(pageButtons[i].getText().toString());

                if (i != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pageButtonLayout.addView(pageButtons[i], params);
                }

                final int position = i;
                pageButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        bulkUpdateButton.setVisibility(View.VISIBLE);

                        // Any button but "1": unless this is ">>" on the last page, the tapped
                        // button is highlighted, all buttons are re-added including "<<", and
                        // updatePageButtons moves the highlight. Button "1" re-adds all buttons
                        // and highlights index 1.
                        if (!v.getTag().toString().equals("1")) {
                            if (v.getTag().toString().equals(">>") && selectedPage == pageButtons.length - 2) {
                                // The no-products message is shown below, where paging is skipped.
                            } else {
                                pageButtons[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.border_rounded));
                                pageButtons[position].setTextColor(getResources().getColor(android.R.color.black));
                                pageButtons = rebuildPageButtons(pageButtons, "not_visible");
                                updatePageButtons(position, v);
                            }
                        } else {
                            pageButtons = rebuildPageButtons(pageButtons, "not_visible");
                            if (!v.getTag().equals("<<")) {
                                if (v.getTag().equals("1")) {
                                    pageButtons[1].setBackgroundDrawable(getResources().getDrawable(R.drawable.border_rounded));
                                    pageButtons[1].setTextColor(getResources().getColor(android.R.color.black));
                                }
                            }

                        }

                        // selectedPage equal to length - 2 is the highest page number, so ">>"
                        // there only shows a toast and loads nothing.
                        if (v.getTag().toString().equals(">>") && selectedPage == pageButtons.length - 2) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.no_products_available), Toast.LENGTH_SHORT).show();
                        } else {
                            if (pageButtons[position].getText().toString().equals(">>")) {
                                if (selectedPage == pageButtons.length - 2) {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_products_available), Toast.LENGTH_SHORT).show();
                                }
                                // ">>" moves forward one page. "<<" moves back but never below
                                // page 1. A number button jumps to its own index, which is its
                                // page.
                                selectedPage = selectedPage + 1;
                                Log.d("currentPageNo_next", "" + selectedPage);
                            } else if (pageButtons[position].getText().toString().equals("<<")) {
                                if (selectedPage != 0 && selectedPage != 1) {
                                    selectedPage = selectedPage - 1;
                                }
                            } else {
                                selectedPage = position;
                                Log.d("currentPageNo", "" + selectedPage);
                            }

                            // Offset of the chosen page; page 3 gives 200.
                            int startPosition = ((selectedPage-1) * 100);
                            Log.d("offset",startPosition+"");

                            // With a category, the grouped list already loaded is shown again
                            // instead of a database page.
                            if (categoryName != null && !categoryName.equals("")) {
                                products = filteredProducts;
                            } else {
                                products = productDatabase.getProductList(100, startPosition);
                            }
                            countView.setText(String.valueOf(products.size())+" "+getString(R.string.downloaded_products));
                            productAdapter.setProducts(products);
                            productAdapter.notifyDataSetChanged();
                            productDatabase.getProductList(1, 100 * selectedPage).size();
                        }
                    }
                });
            }
        }
    }

    /**
     * Without arguments, both fields keep their empty defaults. A bundle missing a key yields
     * null, which the later null checks allow for.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getString("flag");
            Log.d("dateTime", "" + flag);
            categoryName = bundle.getString("categoryName");
        }
    }

    /**
     * Loads the repository's rows for the category, or its cached base products otherwise. It
     * records the raw count for the label, count dialog and page buttons, then displays the first
     * element of the pair returned by grouping.
     */
    private void loadInitialProducts() {
        Boolean headerEnabled = true;
        Boolean collapseHeader = false;
        if (categoryName != null && !categoryName.equals("")) {
            products = productRepository.getBaseItemsByKey(categoryName);
        } else {
            products = productRepository.getCachedBaseProducts();
        }

        productCount = products.size();
        Log.d("productCount", "" + productCount);
        countView.setText(productCount+ " " +getString(R.string.downloaded_products));

        filteredProducts = (ArrayList<ProductRecord>) dataLoader.groupProductsByName(products, headerEnabled).first;

        if (filteredProducts.size() > 0) {
            productList.setVisibility(View.VISIBLE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            productList.setLayoutManager(linearLayoutManager);
            // Stack-from-end makes the layout fill from the bottom of the list.
            linearLayoutManager.setStackFromEnd(true);
            productList.setHasFixedSize(true);

            // The adapter is created in both branches because paging, search and refreshProducts
            // call productAdapter, even when the list starts empty.
            setupAdapter(headerEnabled, collapseHeader);
            productList.setAdapter(productAdapter);

        } else {
            // With nothing to show, the empty message appears and the header, divider views and
            // count row are hidden.
            productList.setLayoutManager(new LinearLayoutManager(getActivity()));
            setupAdapter(headerEnabled, collapseHeader);
            productList.setAdapter(productAdapter);
            noProductView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
            viewBefore.setVisibility(View.GONE);
            viewAfter.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All five buttons share onClick, which picks the action by view id.
     */
    private void setClickListeners() {
        addProductButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        productDetailsButton.setOnClickListener(this);
        bulkUpdateButton.setOnClickListener(this);
    }

    /**
     * Starts with empty lists so later code never sees null lists, and runs the load task. The
     * last-updated dialog is offered only when the "flag" argument is "isDialogExist" and
     * dialogShown is still set.
     */
    private void resetState() {
        products = new ArrayList<>();
        filteredProducts = new ArrayList<>();

        initialLoad = true;
        taskRunner.new LoadTask().execute();
        pageButtonLayout.setVisibility(View.VISIBLE);
        if(flag!=null && flag.equals("isDialogExist")){
            Log.d("isShown",""+dialogShown);
            if(dialogShown){
                showLastUpdatedDialog();
            }
        }
    }

    private void bindViews() {
        bindButtons();
        bindLayouts();
        bindHeaderViews();
        bindCountViews();
        bindRecyclerView();
        bindImageButtons();
    }

    private void bindRecyclerView() {
        productList = rootView.findViewById(R.id.product_name_list);
        // Attaches the swipe helper from the constructor; it must follow the lookup of the list
        // view.
        itemTouchHelper.attachToRecyclerView(productList);
    }

    private void bindImageButtons() {
        productDetailsButton = rootView.findViewById(R.id.proct_count_details);
        bulkUpdateButton = rootView.findViewById(R.id.update_bulk);
    }

    private void bindCountViews() {
        noProductView = rootView.findViewById(R.id.noProduct);
        countView = rootView.findViewById(R.id.tvCount);
        noProductFoundView = rootView.findViewById(R.id.noProduct_found);
    }

    private void bindHeaderViews() {
        headerView = rootView.findViewById(R.id.header_product);
        viewBefore =  rootView.findViewById(R.id.view_before);
        viewAfter =  rootView.findViewById(R.id.view_after);
    }

    private void bindLayouts() {
        pageButtonLayout = rootView.findViewById(R.id.btnLay);
        mainLayout = rootView.findViewById(R.id.mainRlLayout);
        countLayout = rootView.findViewById(R.id.countLayout);
    }

    private void bindButtons() {
        addProductButton = rootView.findViewById(R.id.add_new_product_name);
        exportButton = (Button) rootView.findViewById(R.id.export_product);
        importButton = rootView.findViewById(R.id.import_product);
    }

    /**
     * Shows productCount on the mobile-count line; the system-data view is left as laid out. Both
     * close views dismiss it, and back or outside touches cannot.
     */
    private void showProductCountDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.preview_product_count);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView systemData = (TextView) dialog.findViewById(R.id.preview_system_data);
        TextView mobileData = (TextView) dialog.findViewById(R.id.preview_mobile_data);

        if (productCount != null) {
            mobileData.setText(getActivity().getString(R.string.total_Mobile_count) + " " + productCount);
        }
        Button closeBtn = (Button) dialog.findViewById(R.id.btn_close);

        ImageView closeButton = (ImageView) dialog.findViewById(R.id.btnClose_std);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        setCloseListener(dialog, closeBtn);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Hides the other menu items and replaces the action bar title with the search layout. The
     * search box gets 340/440 of the screen width and its field 30px less, so a 1080px screen
     * gives 834 and 804. The keyboard is then toggled open.
     */
    private void showSearchBar(){
        optionsMenu.findItem(R.id.update_woo_list).setVisible(false);
        optionsMenu.findItem(R.id.customer_overflow).setVisible(false);
        optionsMenu.findItem(R.id.customer_search).setVisible(false);
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
        optionsMenu.findItem(R.id.badge).setVisible(false);
        final ActionBar bar = instance.getSupportActionBar();
        assert bar != null;
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.search_layout);
        bar.setDisplayShowTitleEnabled(false);
        final EditText searchField = (EditText) bar.getCustomView().findViewById(R.id.edtSearch);

        final LinearLayout searchlayout = (LinearLayout) bar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelBtn = (ImageView) bar.getCustomView().findViewById(R.id.cancelbtn);
        cancelBtn.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowWidth;
        windowWidth = metrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);

        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams((windowWidth * 340) / 440, Toolbar.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams pararms = new LinearLayout.LayoutParams((windowWidth * 340) / 440-30, Toolbar.LayoutParams.WRAP_CONTENT);

        searchField.setLayoutParams(pararms);
        searchlayout.setLayoutParams(layoutParams);

        Log.d("Width", "" + layoutParams.width);

        searchField.requestFocus();

        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchField.setCursorVisible(true);
        searchField.setHint(getActivity().getString(R.string.search_for_product_name));
        searchField.addTextChangedListener(new TextWatcher() {

            // Filters the adapter on every change, using the full current text.
            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "" + s.toString());
                productAdapter.filterProducts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("before", "" + s.toString());

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.d("onTextChanged", "" + s.toString());
            }
        });

        // Restores the title and menu items, then clears the text. The watcher filters again on
        // the change, and the explicit empty filter makes sure the full list comes back.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bar.setDisplayShowCustomEnabled(false);
                bar.setDisplayShowTitleEnabled(true);

                cancelBtn.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.update_woo_list).setVisible(true);
                optionsMenu.findItem(R.id.customer_overflow).setVisible(true);
                optionsMenu.findItem(R.id.customer_search).setVisible(true);
                optionsMenu.findItem(R.id.badge).setVisible(true);
                searchField.setText("");
                searchField.setVisibility(View.GONE);

                productAdapter.filterProducts("");
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard. Returning false leaves the editor's
                // own handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(instance.getCurrentFocus().getWindowToken(),
                            0);
                }
                return false;
            }
        });
    }

    /**
     * Reuses a repository built with its subscriptions and creates one when there is none (the
     * one initDependencies builds has none, and the sheet task needs them), then reloads the
     * sheet. It runs after the account picker succeeds.
     */
    private void refreshProductRepository() {
        if (requestSubscriptions == null) {
            requestSubscriptions = new rx.subscriptions.CompositeSubscription();
            productRepository = new ProductSyncManager(requestSubscriptions, instance);
        }

        // A fresh export fragment is given to the repository as the target for sheet data before
        // the load starts.
        ImportExportFragment importExportFragment = new ImportExportFragment();
        productRepository.setSheetData(importExportFragment);
        productRepository.startSpreadsheetLoad();
    }

    /**
     * Checks run in order: Play services first, then a chosen account, then network. Only the
     * first failing check acts, through the service request, the account picker or a toast.
     */
    private void checkAccountAndSync() {
        if (!accountHelper.isPlayServicesAvailable()) {
            accountHelper.requestPlayServices();
        } else if (sheetsCredential.getSelectedAccountName() == null) {
            chooseAccount();
        } else if (!accountHelper.isNetworkConnected()) {
            Toast.makeText(getActivity(), "" + getActivity().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * EasyPermissions calls this method again once the GET_ACCOUNTS permission is granted. If the
     * helper reports no account permission, the account picker opens for a result handled in
     * onActivityResult; otherwise the product export starts.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(ConnectionHelper.REQUEST_PERMISSION_GET_ACCOUNTS)
    private void chooseAccount() {
        ImportExportFragment importExportFragment = new ImportExportFragment();
        if (!accountHelper.hasAccountPermission(true)) {
            startActivityForResult(
                    sheetsCredential.newChooseAccountIntent(),
                    ConnectionHelper.REQUEST_ACCOUNT_PICKER);
        } else {
            importExportFragment.startExport("product");
        }
    }
    /**
     * Registers this fragment as the static listener, so sync results reach onResult. The
     * repository built here has no subscriptions; uploadProduct and refreshProductRepository
     * replace it when they need subscriptions.
     */
    public void initDependencies() {
        new AppUtils(getActivity()).isNetworkAvailable(getActivity());
        taskRunner = new AppUtils(instance);
        com.elveren.businessassist_gst.Core.Catalog.Product.ProductSyncManager.listener = this;
        taskRunner.isNetworkAvailable(instance);
        productDatabase = new BusinessDatabaseHelper(instance);
        accountHelper = new ConnectionHelper(instance, sheetsCredential);
        productRepository = new ProductSyncManager(getActivity());
        dataLoader = new CartManager(getActivity());
        dataHelper = new CartPreferences(instance);
        customerManager = new CustomerPresenter(getActivity());
        syncTask = new SpreadsheetExporter(getActivity());
    }

    /**
     * Unsubscribes the previous sync, so results from only one run arrive, then binds a new
     * manager to a fresh subscription set. Every setter runs before startFullSync: start page,
     * mode ("add" or "update"), search key, row count 0, row tag "Product" and sheet name.
     */
    public void uploadProduct(int page, String action, String path, String categoryName) {
        if (requestSubscriptions != null) {
            requestSubscriptions.unsubscribe();
        }
        requestSubscriptions = new rx.subscriptions.CompositeSubscription();
        productRepository = new ProductSyncManager(requestSubscriptions, instance);
        productRepository.setProductFragment(this);
        productRepository.setSheetStart(page);
        productRepository.setMode(action);
        productRepository.setSearchKey(path);
        int count = 0;
        productRepository.setRowCount(count);
        String row = "Product";
        productRepository.setRowTag(row);
        productRepository.setSheetName(categoryName);
        productRepository.startFullSync();

    }
    /**
     * Listener callback that reloads the list for the reported category.
     */
    @Override
    public void onResult(String category) {
        refreshProducts(category);
    }

    /**
     * Clears the layout and re-adds the same buttons. "not_visible" re-adds every button including
     * "<<", while any other state leaves out index 0. Each button is reset to transparent with
     * black text, so callers re-highlight afterwards. The array passed in is returned.
     */
    public Button[] rebuildPageButtons(Button[] pageButton, String state){
        Button[] newPageButtons = new Button[pageButton.length+1];
        pageButtonLayout.removeAllViews();
        if(pageButton!=null){
            for(int n=0;n<pageButton.length;n++){
                if(state.equals("not_visible")){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pageButtonLayout.addView(pageButton[n], params);
                }else {
                    if (n != 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        pageButtonLayout.addView(pageButton[n], params);
                    }
                }

                pageButton[n].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                pageButton[n].setTextColor(getResources().getColor(android.R.color.black));

            }
        }
        return pageButton;
    }

    /**
     * Both radio buttons act on any checked change. Drive goes through exportToDrive with its
     * account checks, and mobile dismisses the dialog and writes the product list to CSV. The
     * dialog closes only through one of these choices or the close button.
     */
    public void showExportDialog() {
        taskRunner.new LoadTask().execute();
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.export_dialog);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        AppCompatRadioButton driveProduct = (AppCompatRadioButton) dialog.findViewById(R.id.export_to_drive);
        AppCompatRadioButton mobileProduct = (AppCompatRadioButton) dialog.findViewById(R.id.export_to_mobile);

        Button closeBtn = (Button) dialog.findViewById(R.id.close_export);
        driveProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                exportToDrive(dialog);
            }
        });

        mobileProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dialog.dismiss();
                productDatabase.exportProductListCsv();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * The date shown is the model value of the first loaded product, and the dialog appears only
     * when that value is not empty. Pressing OK resets the badge to "0" and clears badgeVisible.
     * It reads the options menu, so the menu must exist before OK is pressed.
     */
    public void showLastUpdatedDialog() {
        String date = "";
        if(products!=null && products.size()>0){
            ProductRecord record = products.get(0);
            date = record.getModel();
            Log.d("date",""+date);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.instance);
        alert.setMessage(getString(R.string.last_updated_products) + "\n" + date);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                LayerDrawable icon = (LayerDrawable) optionsMenu.findItem(R.id.badge).getIcon();
                setBadgeCount(getContext(), icon,"0");
                badgeVisible = false;
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);

        if(date!= null && !date.equals("")) {
            alertDialog.show();
        }
        Log.d("dateTime", "" + lastUpdateDate);
    }

    /**
     * When the helper reports the account picker succeeded, the repository is rebuilt and the
     * sheet reload starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (accountHelper.handleActivityResult(requestCode, resultCode, data)) {
            refreshProductRepository();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_product_name:
                new AppUtils(getActivity()).openScreen("Add New Product", null);

                break;
            case R.id.export_product:
                showExportDialog();
                break;

            // Import opens the settings screen with flag "product" only when external storage
            // write permission is already granted; otherwise a toast asks for it.
            case R.id.import_product:
                    if (ActivityCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "product");
                        new AppUtils(getActivity()).openScreen("setting", bundle);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.permission_storage), Toast.LENGTH_LONG).show();
                    }
                break;

            case R.id.proct_count_details:
                showProductCountDialog();
                break;
            // Bulk update needs at least one store, an active store with a non-empty base URL, and
            // AppUtils.isOnline. It then updates the page in view for the current category. With
            // no stores, nothing happens.
            case R.id.update_bulk:
                taskRunner.new LoadTask().execute();
                if (productDatabase.getAllStores().size() > 0) {
                    if ((productDatabase.getActiveStore().getBaseUrl() != null) && !productDatabase.getActiveStore().getBaseUrl().equals("")) {
                        if (AppUtils.isOnline) {
                            if(categoryName!=null) {
                                categoryName.equals("");
                            }
                            uploadProduct(selectedPage,"update","",categoryName);
                        } else {
                            Toast.makeText(instance, instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(instance, instance.getString(R.string.select_base_url), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Keeps the menu for the search bar and dialogs. It shows the badge as "1" when the database
     * has a product id above zero and "0" otherwise.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        taskRunner.new LoadTask().execute();
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
        optionsMenu.findItem(R.id.update_woo_list).setVisible(true);
        menu.findItem(R.id.badge).setVisible(true);
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.badge).getIcon();

        int getProductId = productDatabase.getLastProductId();
        if (getProductId > 0) {
            hasOverflow = true;
            menu.findItem(R.id.customer_overflow).setVisible(true);
            menu.findItem(R.id.customer_filter).setVisible(false);
            setBadgeCount(getContext(), icon, "1");
        } else {
            hasOverflow = false;
            menu.findItem(R.id.customer_overflow).setVisible(false);
            menu.findItem(R.id.customer_filter).setVisible(false);
            setBadgeCount(getContext(), icon, "0");
        }

        Handler handler = new Handler();

        // Posted to run after the current message, once the toolbar holds the menu's item views,
        // so the activity can find them by id.
        handler.post(new Runnable() {
            @Override
            public void run() {

                final View btnViewUpdate = instance.findViewById(R.id.update_woo_list);
                if (btnViewUpdate != null) {
                    btnViewUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping update clears dialogShown, then runs the same store, base
                            // URL and online checks as bulk update.
                            dialogShown = false;
                            taskRunner.new LoadTask().execute();
                            if (productDatabase.getAllStores().size() > 0) {
                                if ((productDatabase.getActiveStore().getBaseUrl() != null) && !productDatabase.getActiveStore().getBaseUrl().equals("")) {
                                    if (AppUtils.isOnline) {
                                        // With products present, the next sync page is one past
                                        // currentPage, so 2 becomes 3, and a category narrows the
                                        // sync. With none, syncing starts again at page 1 with no
                                        // filter.
                                        if (productCount > 0) {
                                            Log.d("BeforeCurrentPage", "" + currentPage);

                                            currentPage = currentPage + 1;
                                            Log.d("AfterCurrentPage", "" + currentPage);
                                            if (categoryName != null && !categoryName.equals("")) {
                                                uploadProduct(currentPage, "add", "filter", categoryName);
                                            } else {
                                                uploadProduct(currentPage, "add", "filter", "");
                                            }

                                        } else {
                                            Log.d("first", "first");
                                            currentPage = 1;
                                            uploadProduct(currentPage, "add", "", "");
                                        }

                                        // Tax classes and taxes are fetched after every started
                                        // sync, each with its own new sheet task.
                                        fetchFromServer("taxes/classes");
                                        fetchFromServer("taxes");

                                    } else {
                                        Toast.makeText(instance, instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(instance, instance.getString(R.string.select_base_url), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
                Log.d("isShown",""+dialogShown);

                // While dialogShown holds, the badge follows hasOverflow and a click shows the
                // last-updated dialog. After an update tap, the badge is set to "1" only if it was
                // already visible. A missing badge view skips wiring the click.
                if (dialogShown) {
                    LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.badge).getIcon();
                    if(hasOverflow) {
                        setBadgeCount(getContext(), icon, "1");
                    }else {
                        setBadgeCount(getContext(), icon, "0");
                    }
                    badgeVisible = true;
                    View btnViewBadge = instance.findViewById(R.id.badge);
                    if (btnViewBadge == null) {
                        return;
                    }

                    btnViewBadge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLastUpdatedDialog();
                        }
                    });

                }else {
                    if(badgeVisible){
                        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.badge).getIcon();
                        setBadgeCount(getContext(), icon, "1");
                        View btnViewBadge = instance.findViewById(R.id.badge);
                        if (btnViewBadge == null) {
                            return;
                        }
                        btnViewBadge.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLastUpdatedDialog();
                            }
                        });

                    }else {
                        badgeVisible = false;
                    }
                }

            }
        });

    }

    /**
     * Order matters. readArguments must precede loadInitialProducts for the category, and
     * setupFragment must bind views and create dependencies before products load. Page buttons are
     * built only when products exist, so pageButtons stays null otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product, container, false);

        if(dialogShown){
            dialogShown = true;
        }

        setupActionBar();
        readArguments();
        setupFragment();
        loadInitialProducts();
        // Needed so the activity calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        if(productCount>0){
            setupPageButtons();
        }

        return rootView;
    }

    /**
     * Only search has an action here. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.customer_search) {
            showSearchBar();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the load task on every resume, logs the screen to analytics and unlocks the
        // navigation drawer.
        taskRunner.new LoadTask().execute();
        Analytics.getInstance().trackScreen("Manage Products ");

        MainActivity activity = instance;
        DrawerLayout drawer = MainActivity.drawerLayout;
        activity.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    /**
     * Stops any sync started by uploadProduct so it no longer delivers results into this fragment
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (requestSubscriptions != null) {
            requestSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }

}
