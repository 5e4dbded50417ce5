/*
 * Shows a payment follow-up list in three sections (today, previous, future), each led by a header
 * row that carries the section total. onCreateView binds the views, creates the data and
 * formatting helpers, then builds the list through refreshList and appendSection, which read
 * payments from BeatDataFacade. Swiping a row hands its position to the adapter, which receives
 * the payment on a left swipe and edits it on a right swipe. The select-all checkbox and the
 * delete icon share the adapter's selectedIds: the confirm dialog marks every selected payment
 * Received, saves it, and rebuilds the sections in the same order.
 */
package com.elveren.businessassist_gst.Core.Payment.followup;

import android.content.DialogInterface;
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
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;
import com.elveren.businessassist_gst.Core.Payment.facade.BeatDataFacade;
import com.elveren.businessassist_gst.Core.Payment.list.PaymentListAdapter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class PaymentFollowupFragment2 extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private BeatDataFacade paymentDatabase;
    private AppUtils appHelper;


    private LinearLayout todayLayout;
    private RecyclerView todayRecycler;
    private PaymentListAdapter paymentAdapter;
    /**
     * Static and overwritten each time bindViews runs, so it always points at the checkbox of the
     * most recently created view.
     */
    public static CheckBox selectAllCheckBox;

    TextView noPaymentText;
    public static LinearLayout deleteAllLayout;
    ImageView deleteImage;

    /**
     * Rows as last built by refreshList or the confirm dialog, with header rows placed before each
     * section's payments.
     */
    public ArrayList<PaymentEntity> payments;
    /**
     * Read from the "isCheckbox_Visible" argument; stays false when there are no arguments or the
     * key is absent, and is copied into the adapter's selectionMode in refreshList.
     */
    public boolean checkboxVisible = false;

    private void setupToolbar() {
        // Uses MainActivity's static instance, so that activity must already have a support action
        // bar. The title is set from payment_list twice, once here and once through getActivity().
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.payment_list));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.payment_list));
    }

    private void setupLayoutManager(RecyclerView recyclerView) {

        // An anonymous LinearLayoutManager subclass with one overridden method. A new one is built
        // on every call and set on the given RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;

            }
        };
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void attachSwipeHelper(final RecyclerView recyclerView,
                                   final PaymentListAdapter boxListAdapter) {
        // Drag directions are 0, so rows can only be swiped left or right and never dragged.
        ItemTouchHelper.SimpleCallback swipeCallBack = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView,
                             RecyclerView.ViewHolder
                                     viewHolder,
                             RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder
                                  viewHolder,
                          int i) {

                final int itemPosition = viewHolder.getAdapterPosition();

                // left swipe marks the payment received, right swipe edits it
                if (i == ItemTouchHelper.LEFT) {
                    boxListAdapter.receivePayment(itemPosition);
                } else {
                    boxListAdapter.editPayment(itemPosition);

                }

            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder
                    viewHolder) {

                // section headers cannot be swiped
                if (viewHolder instanceof PaymentListAdapter.HeaderViewHolder) {
                    return 0;
                } else {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

            }


            @Override
            public void onChildDraw(Canvas c,
                          RecyclerView recyclerView,
                          RecyclerView.ViewHolder
                                  viewHolder,
                          float dX,
                          float dY,
                          int
                                  actionState,
                          boolean isCurrentlyActive) {
                Drawable
                        icon;
                ColorDrawable background;

                View itemView = viewHolder.
                        itemView;

                // dX > 0 is a right swipe, drawn green with the edit icon. Any other dX, including
                // 0, takes the red branch, where the background spans from right + dX to right; at
                // dX 0 that width is zero.
                if (dX > 0) {
                    background = new ColorDrawable(Color.parseColor("#008000"));
                    icon = ContextCompat.getDrawable(MainActivity.instance, R.drawable.edit_32);
                    // A color of -1 is 0xFFFFFFFF, so SRC_ATOP tints the icon opaque white.
                    icon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
                    background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());

                    // The icon is centred vertically using its intrinsic width as its height. For
                    // a row from 100 to 220 with a 32-pixel icon: iconTop = 100 + (120 - 32) / 2 =
                    // 144 and iconBottom = 176.
                    int iconTop = itemView.getTop() + (((itemView.getBottom() - itemView.getTop()) - icon.getIntrinsicWidth()) / 2);
                    int iconBottom = iconTop + icon.getIntrinsicWidth();
                    // The icon's right edge sits 70 pixels in from the row's left edge. With a
                    // 32-pixel icon it spans left + 38 to left + 70.
                    int iconLeft = itemView.getLeft() + 70 - icon.getIntrinsicWidth();
                    int iconRight = itemView.getLeft() + 70;
                    icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                } else {
                    background = new ColorDrawable(Color.parseColor("#FF0000"));
                    icon = ContextCompat.getDrawable(MainActivity.instance, R.drawable.recieved_icon);
                    icon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
                    background.setBounds(itemView.getRight() + ((int) dX),
                            itemView.getTop(), itemView.getRight(), itemView.getBottom());

                    int iconTop = itemView.getTop() + (((itemView.getBottom() - itemView.getTop()) - icon.getIntrinsicWidth()) / 2);
                    int iconBottom = iconTop + icon.getIntrinsicWidth();
                    // On the left-swipe side the icon's right edge sits 12 pixels in from the
                    // row's right edge, so it spans right - 44 to right - 12 for a 32-pixel icon.
                    int iconLeft = itemView.getRight() - 12 - icon.getIntrinsicWidth();
                    int iconRight = itemView.getRight() - 12;
                    icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                }
                // The background and icon are painted on c before the superclass call, which gets
                // the same arguments.
                background.draw(c);
                icon.draw(c);

                super.onChildDraw(c, recyclerView,
                        viewHolder, dX, dY, actionState, isCurrentlyActive);
            }


        };
        // A new ItemTouchHelper is attached every time refreshList runs.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallBack);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }


    private void setupPaymentList(View view) {
        todayRecycler = (RecyclerView) view.findViewById(R.id.payment_list_today);
        todayLayout = (LinearLayout) view.findViewById(R.id.today_payment_list_layout);
        // When getUnpaidPayments is empty, only the no-payment text is shown. No layout manager, adapter
        // or swipe helper is set up in that case.
        if (paymentDatabase.getUnpaidPayments().size() > 0) {

            setupLayoutManager(todayRecycler);
            noPaymentText.setVisibility(View.GONE);

            refreshList();


        } else {
            noPaymentText.setVisibility(View.VISIBLE);
        }


    }

    private void markAllReceived(ArrayList<PaymentEntity> dummyPayments) {
        for (int i = 0; i < dummyPayments.size(); i++
                ) {
            // A payment is changed only when its customer name contains "com.elveren".
            // That payment is set to "Received" and written back by id before appendSection reads
            // the same filter again.
            if (dummyPayments.get(i).getCustomerName().contains("com.elveren")) {
                dummyPayments.get(i).setPaidStatus("Received");
                paymentDatabase.updatePayment(dummyPayments.get(i).getId(), dummyPayments.get(i));
            }

        }


    }


    private void readArguments() {
        if (getArguments() != null) {
            Bundle data = getArguments();
            if (data.containsKey("isCheckbox_Visible")) {
                checkboxVisible = data.getBoolean("isCheckbox_Visible");
            }
        }
    }

    private void bindViews(View view) {
        // These views must be bound before setupPaymentList, which changes noPaymentText's
        // visibility.
        noPaymentText = (TextView) view.findViewById(R.id.noPayment_list);
        deleteAllLayout = (LinearLayout) view.findViewById(R.id.ll_deleteAll_paymentList);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.checkbox_selectAll_paymentList);
        deleteImage = (ImageView) view.findViewById(R.id.deleteImage_paymentList);
        selectAllCheckBox.setOnCheckedChangeListener(PaymentFollowupFragment2.this);

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only when the adapter has at least one selected id; otherwise
                // the delete_toast message is shown.
                if (paymentAdapter.selectedIds != null && paymentAdapter.selectedIds.size() > 0) {
                    buildConfirmDialog().show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }


            }
        });
        // The helpers must exist before setupPaymentList, because it queries paymentDatabase at
        // once.
        initHelpers();
        setupPaymentList(view);
    }

    private void initHelpers() {
        paymentDatabase = new BeatDataFacade(getActivity());
        appHelper = new AppUtils(getContext());
    }


    private AlertDialog buildConfirmDialog() {
        AlertDialog paymentStatusDialog = new AlertDialog
                .Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_update_payment_status))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.recieved_icon))
                .setPositiveButton(getActivity().getResources().getString(R.string.yes), (DialogInterface.OnClickListener) (dialog1, which) -> {
                    // For each selected id, the first payment with an equal id is set to Received
                    // and saved, then the inner search stops. A selected id with no matching
                    // payment is skipped.
                    for (int i = 0; i < paymentAdapter.selectedIds.size(); i++) {
                        for (int j = 0; j < payments.size(); j++) {
                            if (paymentAdapter.selectedIds.get(i).equals(payments.get(j).getId())) {

                                payments.get(j).setPaidStatus("Received");
                                paymentDatabase.updatePayment(paymentAdapter.selectedIds.get(i), payments.get(j));

                                break;
                            }
                        }
                    }
                    // Rebuilds the rows from the database in the same today, previous, future
                    // order as refreshList. The new list is handed to the existing adapter instead
                    // of creating a new one.
                    payments = new ArrayList<PaymentEntity>();
                    payments = appendSection("= '", payments);
                    payments = appendSection("< '", payments);
                    payments = appendSection("> '", payments);


                    paymentAdapter.payments = payments;
                    paymentAdapter.notifyDataSetChanged();

                    Toast.makeText(getActivity(),getActivity().getString(R.string.payment_received),Toast.LENGTH_SHORT).show();
                    appHelper.openScreen("Payment Followup List",null);

                    dialog1.dismiss();
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss())
                .create();
        // With cancel and outside-touch dismissal turned off, the dialog closes only through its
        // two buttons.
        paymentStatusDialog.setCancelable(false);
        paymentStatusDialog.setCanceledOnTouchOutside(false);
        return paymentStatusDialog;

    }

    private void refreshList() {
        // Always starts from an empty list. Each appendSection call adds a section only if its
        // filter returns payments.
        payments = new ArrayList<PaymentEntity>();

        payments = appendSection("= '", payments);


        payments = appendSection("< '", payments);


        payments = appendSection("> '", payments);

        todayLayout.setVisibility(View.VISIBLE);
        todayRecycler.setHasFixedSize(true);


        // A new adapter is created here on every refresh, and the swipe helper is attached to that
        // adapter.
        paymentAdapter = new PaymentListAdapter(getContext(), payments);
        paymentAdapter.selectionMode = checkboxVisible;
        todayRecycler.setAdapter(paymentAdapter);
        attachSwipeHelper(todayRecycler, paymentAdapter);

    }

    // Appends a header row with the section total, followed by the payments matching the date filter.
    public ArrayList<PaymentEntity> appendSection(String filter, ArrayList<PaymentEntity> paidUnpaid) {

        // The payments are fetched twice. The first result goes through markAllReceived, and the
        // second read returns the rows as they stand after those updates.
        markAllReceived((ArrayList<PaymentEntity>) paymentDatabase.getPaymentsByDate(filter));
        ArrayList<PaymentEntity> payment = (ArrayList<PaymentEntity>) paymentDatabase.getPaymentsByDate(filter);

        if (payment.size() > 0) {
            float sumOfPaymentAmount = 0.0f;

            // Totals are kept in a float. For amounts 100.5 and 49.5 the sum is 150.0,
            // String.valueOf gives "150.0", and that string is passed to formatPrice and prefixed
            // with the first payment's currency symbol and a space.
            for (int i = 0; i <= payment.size() - 1; i++) {
                sumOfPaymentAmount = sumOfPaymentAmount + payment.get(i).getPaymentAmount();
            }
            PaymentEntity paymentObj = new PaymentEntity();

            paymentObj.setExtraOne(payment.get(0).getCurrencySymbol() + " " + appHelper.formatPrice(String.valueOf(sumOfPaymentAmount)));
            paymentObj.setFlagTwo(true);


            // The filter string selects the header label: "= '" gives today, "< '" gives previous,
            // and "> '" gives future. Any other filter leaves the label unset.
            if (filter.equals("= '")) {
                paymentObj.setExtraTwo(getActivity().getString(R.string.today));
            } else if (filter.equals("< '")) {
                paymentObj.setExtraTwo(getActivity().getString(R.string.previous));
            } else if (filter.equals("> '")) {
                paymentObj.setExtraTwo(getActivity().getString(R.string.future));
            }

            // An empty section adds nothing, not even its header row.
            paidUnpaid.add(paymentObj);
            paidUnpaid.addAll(payment);
        }


        return paidUnpaid;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (isChecked) {

            // Checking select-all on a null or empty list returns early, leaving selectedIds and
            // the flags as they were.
            if (paymentAdapter.payments == null || paymentAdapter.payments.size() <= 0) {
                return;
            }
            paymentAdapter.selectedIds = new ArrayList<Integer>();
            for (int i = 0; i < paymentAdapter.payments.size(); i++) {
                // Rows whose customer name is null or empty are neither flagged nor added to
                // selectedIds.
                if (paymentAdapter.payments.get(i).getCustomerName() == null || paymentAdapter.payments.get(i).getCustomerName().equals("")) {
                    continue;
                }
                paymentAdapter.payments.get(i).setFlagOne(true);
                paymentAdapter.selectedIds.add(paymentAdapter.payments.get(i).getId());
            }

        } else {
            // Unchecking clears selectedIds and sets flagOne to false on every row, with no
            // customer-name check.
            paymentAdapter.selectedIds = new ArrayList<Integer>();
            for (int i = 0; i < paymentAdapter.payments.size(); i++) {
                paymentAdapter.payments.get(i).setFlagOne(false);
            }
        }
        paymentAdapter.notifyDataSetChanged();


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.add_payment).setVisible(true);
        // The lookup is posted to the current thread's looper, so it runs after the current
        // message. If the view is still not found, the null check skips it.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed.
                            return false;
                        }
                    });
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_list, container, false);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // The arguments are read first, because bindViews builds the list and refreshList copies
        // checkboxVisible into the adapter; the adapter exists before setupToolbar runs.
        readArguments();
        bindViews(rootView);
        setupToolbar();

        appHelper.isNetworkAvailable(getActivity());





        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        // Handle action bar actions click
        switch (id) {
            case R.id.add_payment:

                appHelper.openScreen("Payment Followup", null);

                break;


        }
        // Returns true for every item, including items other than add_payment that this method
        // does not handle.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked on every resume, not only when the view is first created.
        Analytics.getInstance().trackScreen("Payment Followup List");

    }


}
