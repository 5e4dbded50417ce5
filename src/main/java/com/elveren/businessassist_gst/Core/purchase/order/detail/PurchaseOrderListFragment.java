/*
 * Lists the stored purchase orders in a RecyclerView and lets the user search them by vendor,
 * swipe one away to delete it, or select all and delete them in bulk. onCreateView creates the
 * database helper and an empty adapter, then bindViews finds the views and wires the delete
 * controls, and loadOrders fills the list from the repository. The search and delete paths share
 * the adapter's readOnly, selectionMode, orders and selectedOrderIds fields, and each path resets
 * them before doing its own work. The menu saved in onCreateOptionsMenu is what setupSearchView
 * later hides and shows items on.
 */
package com.elveren.businessassist_gst.Core.purchase.order.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.purchase.adapter.PurchaseOrderAdapter;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class PurchaseOrderListFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so these two hold the views of whichever instance ran bindViews last, and each new
     * view creation overwrites them.
     */
    public static LinearLayout deleteAllLayout;
    public static CheckBox selectAllCheckBox;
    View rootView;
    RecyclerView orderList;
    TextView noOrderText;
    PurchaseOrderAdapter adapter;
    ArrayList<InvoiceDetails> orderItems;
    BusinessDatabaseHelper repository;
    private Menu menu;
    ImageView deleteImage;

    AppUtils tracker;
    /**
     * Runs only from the search menu item, after onCreateOptionsMenu has stored menu, so the
     * findItem calls below never see a null menu.
     */
    private void setupSearchView() {
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.add_payment).setVisible(false);

        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout linearLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        Log.d("windowWidth", "" + width);
        // The search box width is 345/444 of the screen width in integer arithmetic; for a 1080 px
        // screen this is 1080*345/444 = 839 px, and the text field inside gets 839 - 48 = 791 px.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(width * 345 / 444, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchEditText.setLayoutParams(new LinearLayout.LayoutParams(layoutParams.width - 48, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setLayoutParams(layoutParams);
        Log.d("Width", "" + layoutParams.width);
        searchEditText.requestFocus();
        searchEditText.setHint(getActivity().getString(R.string.search_for_vendor_name));

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText.setCursorVisible(true);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChange", "" + s.toString());
                adapter.readOnly = true;
                adapter.filterOrders(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("onTextChange", "" + s.toString());
                adapter.readOnly = true;
                adapter.filterOrders(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("onTextChange", "" + s.toString());
                // Clearing the box also ends bulk selection: the select-all box is unchecked, the
                // delete bar hidden and selectionMode turned off, so no selection made on a
                // filtered list carries over.
                if (s.toString().trim().equals("")) {
                    selectAllCheckBox.setChecked(false);
                    deleteAllLayout.setVisibility(View.GONE);
                    adapter.selectionMode = false;
                }
                adapter.readOnly = true;
                adapter.filterOrders(s.toString().trim());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                menu.findItem(R.id.search).setVisible(true);
                menu.findItem(R.id.add_payment).setVisible(true);
                searchEditText.setVisibility(View.GONE);
                searchEditText.setText("");
                adapter.filterOrders("");
                adapter.readOnly = false;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action hides the soft keyboard; returning false
                // leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm_i = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm_i.hideSoftInputFromWindow(MainActivity.instance.getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    private void attachSwipeToDelete(RecyclerView orderList, final PurchaseOrderAdapter adapter) {
        // Swiping an order to the left asks for confirmation before deleting it
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // The adapter position is read before the direction check, and the
                        // adapter's showDeleteDialog gets that position.
                        int position = viewHolder.getAdapterPosition();
                        if (direction == ItemTouchHelper.LEFT) {
                            adapter.showDeleteDialog(position);
                        }
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                  boolean isCurrentlyActive) {

                        View itemView = viewHolder.itemView;

                        // The red background and icon are drawn only when dX is zero or negative,
                        // which is the leftward direction this callback was built for.
                        if (!(dX > 0)) {
                            Drawable background = new ColorDrawable(Color.parseColor("#FF0000"));
                            Drawable mdeleteIcon = ContextCompat.getDrawable(MainActivity.instance, R.drawable.delete_icon_32);
                            mdeleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                            // The background spans from the item's right edge back by the swipe
                            // distance, so it grows as the row slides; with dX = -150 it covers
                            // the rightmost 150 px.
                            background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                            background.draw(c);
                            int itemHeight = itemView.getBottom() - itemView.getTop();
                            int intrinsicWidth = mdeleteIcon.getIntrinsicWidth();
                            int intrinsicHeight = mdeleteIcon.getIntrinsicWidth();

                            int deleteIconLeft = itemView.getRight() - 12 - intrinsicWidth ;
                            int deleteIconRight = itemView.getRight() - 12;
                            // Centres the icon vertically: for a 100 px row and a 32 px icon the
                            // top is the row top plus (100 - 32) / 2 = 34.
                            int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                            int deleteIconBottom = deleteIconTop + intrinsicHeight;

                            mdeleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                            mdeleteIcon.draw(c);
                        }

                        // The superclass call comes after the background is drawn, so the red
                        // strip is painted on the canvas first.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                                actionState, isCurrentlyActive);
                    }


                };
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchhelper.attachToRecyclerView(orderList);
    }

    /**
     * Needs repository, orderList and noOrderText, so it must run after both are set in
     * onCreateView and bindViews.
     */
    private void loadOrders() {

        ArrayList<InvoiceDetails> list = repository.getPurchaseOrders();
        // A non-empty result replaces the empty adapter made in onCreateView and attaches the
        // swipe handler to it. An empty result only shows the empty-state text and leaves that
        // earlier adapter in place, not attached to the list.
        if (list.size() > 0) {
            // Called only when orders exist, so a user with no orders does not use up the one-time
            // overlay.
            showOverlayOnce();
            noOrderText.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            orderList.setLayoutManager(linearLayoutManager);
            orderList.setHasFixedSize(true);
            adapter = new PurchaseOrderAdapter(getActivity(), list);
            orderList.setAdapter(adapter);
            attachSwipeToDelete(orderList, adapter);
        } else {
            noOrderText.setVisibility(View.VISIBLE);

        }
    }

    // Shows the coach mark overlay on the first visit only
    private void showOverlayOnce() {
        SharedPreferences preferences = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // The flag defaults to true, so the overlay appears when the key has never been written.
        boolean firstRun = preferences.getBoolean("isPurchaseOrderFirstRun", true);
        if (firstRun == true) {
            final Dialog dialog = new Dialog(getActivity(), 0);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.overlay_layout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linear);
            linearLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.coachmark_order));
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The flag is cleared as soon as the dialog is shown, not when it is dismissed, so the
            // overlay appears once even if the screen is left without tapping it.
            getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isPurchaseOrderFirstRun", false).apply();
        }
    }

    private void bindViews() {

        // tracker is created here because the delete dialog and onOptionsItemSelected both use it,
        // and neither can run before this.
        tracker=new AppUtils(getActivity());
        orderList = (RecyclerView) rootView.findViewById(R.id.purchase_order_list);
        noOrderText = (TextView) rootView.findViewById(R.id.purchase_no_order);
        deleteAllLayout = (LinearLayout)rootView.findViewById( R.id.ll_deleteAll_purchase );
        selectAllCheckBox = (CheckBox)rootView.findViewById( R.id.checkbox_selectAll_purchase );
        deleteImage = (ImageView)rootView.findViewById( R.id.deleteImage_purchase );
        selectAllCheckBox.setOnCheckedChangeListener(this);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog opens only when at least one order id is selected; a
                // null or empty selection gets a toast instead.
                if (adapter.selectedOrderIds != null && adapter.selectedOrderIds.size() > 0) {
                    buildDeleteDialog().show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    /**
     * Built as non-cancelable, so only its two buttons can close it, and a tap outside cannot
     * dismiss it half way.
     */
    private AlertDialog buildDeleteDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.delete_order))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each selected id is passed to both delete calls, so an order and its
                        // line items are removed together, one id at a time.
                        for (int i=0; i<adapter.selectedOrderIds.size(); i++) {
                            repository.deletePurchaseOrder(adapter.selectedOrderIds.get( i ));
                            repository.deletePurchaseOrderItems(adapter.selectedOrderIds.get( i ));
                        }
                        tracker.openScreen("Purchase Order List", null);
                        // Leaves bulk-selection mode after deleting: selectionMode is turned off,
                        // the delete bar is hidden, and the adapter is pointed at orderItems and
                        // redrawn.
                        adapter.selectionMode = false;
                        deleteAllLayout.setVisibility(View.GONE);
                        adapter.orders = orderItems;
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.order_deleted), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking with no orders returns at once, with no notify and no change to
        // selectedOrderIds.
        if (isChecked) {
            if (adapter.orders == null || adapter.orders.size() <= 0) {
                return;
            }
            // Starts a fresh selection list, marks every order through setCancelled(true) and
            // collects each order's getDueDays value, which the delete dialog later passes to the
            // repository.
            adapter.selectedOrderIds = new ArrayList<>();
            for (int i = 0; i < adapter.orders.size(); i++) {
                adapter.orders.get( i ).setCancelled( true );
                adapter.selectedOrderIds.add(adapter.orders.get(i).getDueDays());
            }
        } else {
            // Unchecking clears the selection list and sets setCancelled(false) on every order,
            // and the single notify below redraws the list for either branch.
            adapter.selectedOrderIds = new ArrayList<>();
            for (int i = 0; i < adapter.orders.size(); i++) {
                adapter.orders.get( i ).setCancelled( false );
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        // Uses its own helper to look up the latest purchase order. Search is offered only when
        // that order's getDueDays is non-null, so an empty order table leaves the search item as
        // the menu XML sets it.
        BusinessDatabaseHelper repository = new BusinessDatabaseHelper(getActivity());
        InvoiceDetails purchaseOrder = repository.getLastPurchaseOrder();

        if (purchaseOrder.getDueDays() != null) {
            menu.findItem(R.id.search).setVisible(true);
        }
        // Saved so setupSearchView and its cancel button can hide and restore the search and add
        // items later.
        this.menu = menu;

        final Handler handler = new Handler();

        // Posted to a handler so the lookups run after the menu's views exist. The long-click
        // listeners return false, so a long press is not consumed by them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener()

                    {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

                view = MainActivity.instance.findViewById(R.id.search);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener()

                    {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_order_list, container, false);

        // The title is set here and again on the next setter call through getSupportActionBar.
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.purchase_order_list));

        // An empty adapter is created before loadOrders so the select-all and delete-image
        // handlers have a non-null adapter even when there are no orders.
        orderItems=new ArrayList<>();
        adapter=new PurchaseOrderAdapter(getActivity(),orderItems);
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.purchase_order_list));
        repository=new BusinessDatabaseHelper(getActivity());
        AppUtils appUtils=new AppUtils(getActivity());
        appUtils.isNetworkAvailable(getActivity());
        // The order below matters: repository before loadOrders, and bindViews before loadOrders
        // because loadOrders writes to orderList and noOrderText.
        setHasOptionsMenu(true);
        bindViews();
        loadOrders();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, matched or not, returns true, so this fragment reports all menu selections
        // as handled.
        switch (item.getItemId()) {
            case R.id.add_payment:
                tracker.openScreen("Purchase Order Form", null);

                break;
            case R.id.search:
                // Before the search bar opens, the bulk selection is cleared and readOnly is set,
                // so filtering starts from an unselected list.
                selectAllCheckBox.setChecked(false);
                deleteAllLayout.setVisibility(View.GONE);
                adapter.selectionMode = false;
                adapter.readOnly = true;
                adapter.notifyDataSetChanged();
                setupSearchView();
                break;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including the first one after onCreateView and each return to
        // this screen.
        Analytics.getInstance().trackScreenView("Purchase Order Form");
    }
}
