/*
 * Backs a RecyclerView list of InvoiceDetails records shown as order rows, with tap actions for
 * opening details, copying an order and syncing its status, plus a long-press selection mode,
 * party-name filtering and a delete confirmation dialog. After the constructor runs, orders and
 * orderSource refer to the caller's list, while allOrders holds a separate copy that filterOrders
 * refills from. Binding reads each record's fields, switches the visibility of amount, status and
 * update sections, and tags every clickable view with its holder, so the shared onClick and
 * onCheckedChanged handlers can find the row position. Selection is kept in two places: the flag
 * written by setCancelled on each record, and the selectedOrderIds list of getDueDays values.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderListFragment;
import com.elveren.businessassist_gst.Core.store.help.StoreConnectionFragment;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Acts as its own click and checked-change listener for every row, so one onClick and one
 * onCheckedChanged serve all holders and tell the rows apart only through the holder stored in
 * each view's tag.
 */
public class SalesOrderAdapter extends RecyclerView.Adapter<SalesOrderAdapter.OrderViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The caller's list as given to the constructor; the rows are read from orders, which the
     * order list's date filter replaces.
     */
    private ArrayList<InvoiceDetails> orderSource;
    private com.elveren.businessassist_gst.Core.Util.AppUtils appHelper;
    private com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper orderDb;
    private com.elveren.businessassist_gst.Core.cart.storage.CartPreferences dbHelper;
    /**
     * Rows currently shown; getItemCount and most of the binding read this list, and filterOrders
     * and the delete dialog change it in place.
     */
    public ArrayList<InvoiceDetails> orders;
    /**
     * Ids from getDueDays of the checked rows, with no duplicates; onCheckedChanged recreates it
     * if it is null.
     */
    public ArrayList<Integer> selectedOrderIds;
    /**
     * Turned on by a long press; while true, and selectionDisabled is false, each bound row shows
     * its checkbox.
     */
    public boolean selectionMode = false;
    /**
     * When true, binding hides every checkbox and the fragment's select-all row, whatever
     * selectionMode says.
     */
    public boolean selectionDisabled = false;
    /**
     * The PrintSettings built in the constructor is replaced right away by the value from
     * loadSettingsFromDb.
     */
    private com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings settings = null;
    private Context context;
    /**
     * Full copy of the records made at construction; filterOrders searches this list, so clearing
     * orders never loses data.
     */
    public ArrayList<InvoiceDetails> allOrders;
    /**
     * Set in the holder constructor, so they point to the layouts of the most recently inflated
     * row; binding looks up the bound row's own layouts instead.
     */
    public LinearLayout orderStatusLayout, offlineStatusLayout;


    public SalesOrderAdapter(Context context, ArrayList<InvoiceDetails> orderSource) {
        this.context = context;
        // copyOrders fills allOrders with a separate copy; the copy it also assigns to orders is
        // replaced on the next line by the caller's list.
        copyOrders(orderSource);
        this.orders = orderSource;
        this.orderSource = orderSource;
        appHelper = new AppUtils(context);
        orderDb = new BusinessDatabaseHelper(context);
        dbHelper = new CartPreferences(context);
        settings = new PrintSettings();
        selectedOrderIds = new ArrayList<Integer>();
        settings = appHelper.loadSettingsFromDb();
    }

    /**
     * Copies the given records into a new orders list, then copies that list into a new allOrders
     * list, so allOrders does not share storage with the argument.
     */
    private void copyOrders(ArrayList<InvoiceDetails> orders) {
        this.orders = new ArrayList<InvoiceDetails>();
        this.orders.addAll(orders);
        allOrders = new ArrayList<>();
        this.allOrders.addAll(this.orders);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered orders list, not allOrders, so a search shrinks the row count.
        return orders.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order, parent, false);
        // Runs once for each inflated holder, not on each bind, so recycled rows do not start it
        // again.
        appHelper.new BackgroundTask().execute();
        return new SalesOrderAdapter.OrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {

        // A non-empty getBuyerAddress value is shown in the delivery-date section; otherwise the
        // whole section is hidden.
        if (orders.get(position).getBuyerAddress() != null && !orders.get(position).getBuyerAddress().equals("")) {
            holder.deliveryDateLayout.setVisibility(View.VISIBLE);
            holder.deliveryDateText.setText(orders.get(position).getBuyerAddress());
        } else {
            holder.deliveryDateLayout.setVisibility(View.GONE);
        }
        // A getQrCode value that is non-null, non-empty and not "0" selects the grand-total
        // display, and the plain amount section is hidden; for example, getAckNumber "Rs" and
        // getQrCode "250" give "Rs " followed by formatPrice("250").
        if (orders.get(position).getQrCode() != null && !orders.get(position).getQrCode().equals("") && !orders.get(position).getQrCode().equals("0")) {
            holder.totalAmtLabel.setVisibility(View.GONE);
            holder.amountLayout.setVisibility(View.GONE);
            holder.grandTotalText.setVisibility(View.VISIBLE);
            holder.grandAmountLayout.setVisibility(View.VISIBLE);
            holder.grandTotalText.setText(orders.get(position).getAckNumber() + " " + appHelper.formatPrice(orders.get(position).getQrCode()));
        } else {
            holder.grandTotalText.setVisibility(View.GONE);
            holder.grandAmountLayout.setVisibility(View.GONE);
            // getShipToState must be non-null, since equals is called on it directly; the value
            // "0" hides the amount label and layout.
            if (!orders.get(position).getShipToState().equals("0")) {
                holder.totalAmtLabel.setVisibility(View.VISIBLE);
                holder.amountLayout.setVisibility(View.VISIBLE);
                holder.totalAmtText.setText(orders.get(position).getAckNumber() + " " + appHelper.formatPrice(orders.get(position).getShipToState()));
            } else {
                holder.totalAmtLabel.setVisibility(View.GONE);
                holder.amountLayout.setVisibility(View.GONE);
            }
            // Repeats the amount check, so this block sets the final visibility and text.
            if (orders.get(position).getShipToState().equals("0")) {
                holder.totalAmtLabel.setVisibility(View.GONE);
                holder.amountLayout.setVisibility(View.GONE);
            } else {
                holder.totalAmtLabel.setVisibility(View.VISIBLE);
                holder.amountLayout.setVisibility(View.VISIBLE);
                holder.totalAmtText.setText(orders.get(position).getAckNumber() + " " + appHelper.formatPrice(orders.get(position).getShipToState()));
            }
        }

        Log.d("stockStatus", orders.get(position).getNotesText() + "");

        // This condition holds whenever getNotesText is non-null, so "Open" is shown only for
        // null; an empty string is displayed as it is.
        if ((orders.get(position).getNotesText() != null && !orders.get(position).getNotesText().equals("")) || (orders.get(position).getNotesText() != null)) {
            holder.offlineStatusText.setText(orders.get(position).getNotesText());
        } else {
            holder.offlineStatusText.setText("Open");
        }

        // A non-null, non-zero getAdvance shows the status layout and the update button and hides
        // the offline status; any other value shows the detail button and the offline status
        // instead.
        LinearLayout orderStatusLayout = (LinearLayout) holder.itemView.findViewById(R.id.llSys_Order_status_layout);
        LinearLayout offlineStatusLayout = (LinearLayout) holder.itemView.findViewById(R.id.status_offline);
        if (orders.get(position).getAdvance() != null && orders.get(position).getAdvance() != 0) {
            orderStatusLayout.setVisibility(View.VISIBLE);
            holder.updateStatusButton.setVisibility(View.VISIBLE);
            offlineStatusLayout.setVisibility(View.GONE);
        } else {
            holder.detailButton.setVisibility(View.VISIBLE);
            orderStatusLayout.setVisibility(View.GONE);
            holder.updateStatusButton.setVisibility(View.GONE);
            offlineStatusLayout.setVisibility(View.VISIBLE);
        }
        holder.itemView.findViewById(R.id.tv_update_status).setVisibility(holder.updateStatusButton.getVisibility());

        // The holder in the tag lets onClick find the adapter position of the tapped row.
        holder.copyButton.setTag(holder);
        holder.copyButton.setOnClickListener(this);

        holder.updateStatusButton.setTag(holder);
        holder.updateStatusButton.setOnClickListener(this);

        // The getBuyerName value is treated as the order date: a usable value goes through
        // toMonthDate, otherwise the raw value is set.
        String orderDate = orders.get(position).getBuyerName();
        if (orderDate != null && orderDate != "") {
            holder.dateText.setText(appHelper.toMonthDate(orderDate));
        } else {
            holder.dateText.setText(orders.get(position).getBuyerName());
        }
        holder.partyNameText.setText(orders.get(position).getBuyerState());

        // The number shown after "#" comes from getAdvance when it is non-zero, otherwise from
        // getDueDays; for example, advance 0 and dueDays 17 give "#17".
        if (orders.get(position).getAdvance() != null && orders.get(position).getAdvance() != 0) {
            holder.orderIdText.setText("#" + String.valueOf(orders.get(position).getAdvance()));
        } else {
            holder.orderIdText.setText("#" + String.valueOf(orders.get(position).getDueDays()));
        }

        holder.orderStatusText.setText(orders.get(position).getNotesText());
        holder.detailButton.setTag(holder);
        holder.detailButton.setOnClickListener(this);

        // A non-empty getEWayBill value is converted with toDisplayDate and shown in the update
        // section; otherwise that section is hidden.
        if (orders.get(position).getEWayBill() != null && !orders.get(position).getEWayBill().equals("")) {
            String date = appHelper.toDisplayDate(orders.get(position).getEWayBill());
            holder.updateLayout.setVisibility(View.VISIBLE);
            holder.orderUpdateValue.setText(date);
        } else {
            holder.updateLayout.setVisibility(View.GONE);
        }

        holder.orderLayout.setTag(holder);

        // A long press on any row shows the fragment's select-all row with its box unchecked and
        // turns on selectionMode; returning false leaves the long press unconsumed.
        holder.orderLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                OrderListFragment.selectAllLayout.setVisibility(View.VISIBLE);
                OrderListFragment.selectAllCheckBox.setChecked(false);
                selectionMode = true;
                notifyDataSetChanged();
                return false;
            }
        });


        // The checkbox is visible only when selection is allowed and selectionMode is on, and its
        // checked state comes from getCancelled, which onCheckedChanged writes.
        if (!selectionDisabled) {
            if (selectionMode) {
                if (orders.get(position).getCancelled() != null && orders.get(position).getCancelled()) {
                    holder.selectCheckbox.setChecked(true);
                } else {
                    holder.selectCheckbox.setChecked(false);
                }
                holder.selectCheckbox.setVisibility(View.VISIBLE);
            } else {
                holder.selectCheckbox.setVisibility(View.GONE);
            }
        } else {
            holder.selectCheckbox.setVisibility(View.GONE);
            // These fragment views are static, so disabling selection hides the select-all row for
            // the whole list from inside any row bind.
            OrderListFragment.selectAllLayout.setVisibility(View.GONE);
            OrderListFragment.selectAllCheckBox.setChecked(false);
        }

        holder.selectCheckbox.setTag(holder);
        // Changes are reported to onCheckedChanged, which finds the row through the holder set in
        // the tag just above.
        holder.selectCheckbox.setOnCheckedChangeListener(this);
    }


    // Searches run one after another, so the last keystroke's result is the one shown.
    private static final java.util.concurrent.ExecutorService SEARCHES = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Rebuilds orders from allOrders on the search thread, then posts the UI update to
     * MainActivity.instance's main thread. An empty or null query restores every record. Otherwise
     * a record is kept when its trimmed, lower-cased getBuyerState starts with the lower-cased
     * query: query "Ra" keeps " raj traders" and drops "Kumar".
     */
    public void filterOrders(final String query) {
        SEARCHES.execute(new Runnable() {
            @Override
            public void run() {
                // orders is the caller's list, so clearing it on the UI thread also empties the
                // list that was passed to the constructor.
                final ArrayList<InvoiceDetails> found = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    found.addAll(allOrders);
                } else {
                    // Iterate in the original List and add it to last Search data List
                    for (InvoiceDetails order : allOrders) {


                        // Records whose party name is null, the text "null" or empty skip the
                        // match and are always kept.
                        if (order.getBuyerState() != null && !order.getBuyerState().equals("null") && !order.getBuyerState().equals("")) {
                            if (order.getBuyerState().trim().toLowerCase().startsWith(query.toLowerCase())) {
                                found.add(order);
                            }

                        }else{
                            found.add(order);
                        }

                    }
                }
                // View updates have to run on the main thread, so the refresh is posted back to it
                // after the background filtering finishes.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        orders.clear();
                        orders.addAll(found);
                        notifyDataSetChanged();                    }
                });
            }
        });
    }

    /**
     * Looks up each row view once when the holder is created; binding then only sets text and
     * visibility.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderIdText, partyNameText, dateText, orderStatusText, orderUpdateLabel, totalAmtLabel, totalWtLabel, totalWtText, offlineStatusText,
                totalAmtText, orderUpdateValue, grandTotalText;
        ImageButton detailButton, updateStatusButton, copyButton;
        LinearLayout orderIdLayout, amountLayout, updateLayout, grandAmountLayout, deliveryDateLayout;
        TextView deliveryDateText;
        CheckBox selectCheckbox;
        RelativeLayout orderLayout;

        public OrderViewHolder(View v) {
            super(v);
            copyButton = (ImageButton) v.findViewById(R.id.sales_order_copy);
            orderIdText = (TextView) v.findViewById(R.id.order_id);
            partyNameText = (TextView) v.findViewById(R.id.party_name_);
            dateText = (TextView) v.findViewById(R.id.date);
            orderUpdateLabel = (TextView) v.findViewById(R.id.order_update_lable);
            totalAmtLabel = (TextView) v.findViewById(R.id.total_amt_lable);
            totalWtLabel = (TextView) v.findViewById(R.id.total_wt_lable);
            totalWtText = (TextView) v.findViewById(R.id.tot_wt);
            detailButton = (ImageButton) v.findViewById(R.id.detail_order);
            updateStatusButton = (ImageButton) v.findViewById(R.id.updateStatus);
            orderUpdateValue = (TextView) v.findViewById(R.id.order_update_value);
            totalAmtText = (TextView) v.findViewById(R.id.tot_amt);
            grandTotalText = (TextView) v.findViewById(R.id.grand_tot_amt);
            amountLayout = (LinearLayout) v.findViewById(R.id.llorder_amount_layout);
            grandAmountLayout = (LinearLayout) v.findViewById(R.id.llorder_grand_amount_layout);
            updateLayout = (LinearLayout) v.findViewById(R.id.update_layout_order);
            orderStatusText = (TextView) v.findViewById(R.id.tvSys_order_status);
            offlineStatusText = (TextView) v.findViewById(R.id.tv_offline_status);
            orderIdLayout = (LinearLayout) v.findViewById(R.id.llorder_id_layout);
            // Writes the adapter-level field, not a holder field, so every new holder moves
            // orderStatusLayout to its own row.
            orderStatusLayout = (LinearLayout) v.findViewById(R.id.llSys_Order_status_layout);
            selectCheckbox = (CheckBox) v.findViewById(R.id.checkbox_deleteAll_order);
            orderLayout = (RelativeLayout) v.findViewById(R.id.rl_order_layout);
            deliveryDateLayout = (LinearLayout) v.findViewById(R.id.delivery_date_layout);
            deliveryDateText = (TextView) v.findViewById(R.id.delivery_date_value);
            offlineStatusLayout = (LinearLayout) v.findViewById(R.id.status_offline);
        }
    }

    /**
     * position must be a valid index in orders; the id passed to the dialog is that record's
     * getDueDays value.
     */
    public void confirmDelete(int position) {
        orderDb = new BusinessDatabaseHelper(context);
        AlertDialog dialog = buildDeleteDialog(position, orders.get(position).getDueDays());
        dialog.show();
    }

    /**
     * Builds a delete dialog for one order. Confirming deletes the order and its items by orderId.
     * A result of 1 counts as success: the record at the captured position is removed from orders
     * and the "Orders" screen is reopened. Any other result only shows the failure message.
     */
    private AlertDialog buildDeleteDialog(final int position, final Integer orderId) {

        AlertDialog deleteDialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.delete_order))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int result = orderDb.deleteOrder(orderId);
                        // Item rows are deleted whatever deleteOrder returned.
                        orderDb.deleteOrderItems(orderId);
                        if (result == 1) {
                                Toast.makeText(context, context.getString(R.string.order_deleted), Toast.LENGTH_SHORT).show();
                                // Uses the position captured when the dialog was built, so it
                                // assumes orders has not changed while the dialog was open.
                                orders.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, orders.size());
                                new AppUtils(context).openScreen("Orders", null);
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        notifyItemRangeChanged(position, orders.size());
                    }
                }).create();
        // With cancel and outside-touch dismissal both off, the dialog closes only through one of
        // its two buttons.
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        return deleteDialog;
    }

    /**
     * Keeps selectedOrderIds in step with the checkbox. Checking adds the row's getDueDays value
     * once and sets the record's flag with setCancelled(true). Unchecking removes that value and
     * clears the flag. For example, checking the row with id 42 gives [42], and unchecking it
     * gives [].
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        OrderViewHolder orderViewHolder = (OrderViewHolder) compoundButton.getTag();
        int position = orderViewHolder.getAdapterPosition();

        if (b) {
            if (selectedOrderIds != null && !selectedOrderIds.contains(orders.get(position).getDueDays())) {
                selectedOrderIds.add(orders.get(position).getDueDays());
            } else {
                // This branch runs when the list is null or already holds the id; only the null
                // case adds anything, which keeps the ids unique.
                if (selectedOrderIds == null) {
                    selectedOrderIds = new ArrayList<>();
                    selectedOrderIds.add(orders.get(position).getDueDays());
                }
            }
            orders.get(position).setCancelled(true);
        } else {
            if (selectedOrderIds != null && selectedOrderIds.contains(orders.get(position).getDueDays())) {
                int indexOfItemId = selectedOrderIds.indexOf(orders.get(position).getDueDays());
                // indexOfItemId is an int, so remove(int) drops the element at that index rather
                // than treating the id as an index.
                selectedOrderIds.remove(indexOfItemId);
            }
            orders.get(position).setCancelled(false);
        }
    }

    /**
     * Dispatches on the clicked view's id. All three buttons carry their holder in the tag, and
     * the holder gives the row position.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Bundle bundle;
        OrderViewHolder orderViewHolder = (OrderViewHolder) view.getTag();
        int position = orderViewHolder.getAdapterPosition();
        String screen = "";

        switch (id) {
            // Packs the record's fields into the bundle under the keys the detail screen reads,
            // with editing allowed; the "currency_symbol" key is written twice with the same
            // value.
            case R.id.detail_order:
                bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putInt("order_id", orders.get(position).getDueDays());
                bundle.putString("order_party_name", orders.get(position).getBuyerState());
                bundle.putString("order_date", orders.get(position).getBuyerName());
                bundle.putString("total_weight", orders.get(position).getShipToAddress());
                bundle.putString("note", orders.get(position).getDispatchPlace());
                bundle.putString("currency_symbol", orders.get(position).getAckNumber());
                bundle.putString("total_qty", orders.get(position).getShipToPin());
                bundle.putString("total_amt", orders.get(position).getShipToState());
                bundle.putString("currency_symbol", orders.get(position).getAckNumber());
                bundle.putString("txt_amt", orders.get(position).getAckDate());
                bundle.putString("txt_value", orders.get(position).getIrn());
                bundle.putString("grand_total_weight", orders.get(position).getQrCode());
                bundle.putString("txt_shipping_amt", orders.get(position).getDistance());
                bundle.putString("txt_shipping_value", orders.get(position).getTransporter());
                bundle.putString("txt_discount_amt", orders.get(position).getTransporterId());
                bundle.putString("txt_discount_value", orders.get(position).getTransDocDate());
                bundle.putString("total_volume", orders.get(position).getExportPort());
                bundle.putInt("customer_association_id", orders.get(position).getDocNumber());
                bundle.putBoolean("isEditable", true);
                screen = "Order Detail";
                appHelper.openScreen(screen, bundle);
                break;

            // Copying starts a new order from this record: the date is replaced with the current
            // date and time, and the flag "update" and isNewOrder true are added alongside the
            // record's fields.
            case R.id.sales_order_copy:
                bundle = new Bundle();
                bundle.putString("order_date", appHelper.getCurrentDateTime());
                bundle.putString("order_party_name", orders.get(position).getBuyerState());
                bundle.putString("note", orders.get(position).getDispatchPlace());
                bundle.putInt("order_id", orders.get(position).getDueDays());
                bundle.putString("total_weight", orders.get(position).getShipToAddress());
                bundle.putString("total_amt", orders.get(position).getShipToState());
                bundle.putString("total_qty", orders.get(position).getShipToPin());
                bundle.putString("currency_symbol", orders.get(position).getAckNumber());
                bundle.putString("txt_amt", orders.get(position).getAckDate());
                bundle.putString("txt_value", orders.get(position).getIrn());
                bundle.putString("grand_total_weight", orders.get(position).getQrCode());
                bundle.putString("txt_shipping_amt", orders.get(position).getDistance());
                bundle.putString("txt_shipping_value", orders.get(position).getTransporter());
                bundle.putString("txt_discount_amt", orders.get(position).getTransporterId());
                bundle.putString("txt_discount_value", orders.get(position).getTransDocDate());
                bundle.putString("total_volume", orders.get(position).getExportPort());
                bundle.putInt("customer_id", orders.get(position).getLineCount());
                bundle.putString("order_delivery_date", orders.get(position).getBuyerAddress());
                bundle.putString("isProductBasedTax", orders.get(position).getReverseCharge());
                bundle.putInt("customer_association_id", orders.get(position).getDocNumber());
                bundle.putString("flag", "update");
                bundle.putBoolean("isNewOrder", true);
                // The form is chosen in this order: getVehicleNo "sales_order" opens "Order
                // Form(Inventory)"; otherwise a getQrCode other than "0" opens "Tax Order Form";
                // otherwise "Products" opens. A null getQrCode also opens "Products".
                if (orders.get(position).getVehicleNo() != null && orders.get(position).getVehicleNo().equals("sales_order")) {
                    screen = "Order Form(Inventory)";
                    appHelper.openScreen(screen, bundle);
                } else if (orders.get(position).getQrCode() != null && !orders.get(position).getQrCode().equals("0")) {
                    screen = "Tax Order Form";
                    appHelper.openScreen(screen, bundle);
                } else {
                    screen = "Products";
                    appHelper.openScreen(screen, bundle);
                }

                break;

            // Passes the order id to a new StoreConnectionFragment, then syncs only when at least
            // one store exists, the active store has a non-empty base URL and AppUtils.isOnline is
            // true; the last two failures each show a message.
            case R.id.updateStatus:
                StoreConnectionFragment storeConnectionFragment = new StoreConnectionFragment();
                Bundle bundleData = new Bundle();
                bundleData.putInt("order_id", orders.get(position).getDueDays());
                storeConnectionFragment.readOrderBundle(bundleData);
                appHelper.new BackgroundTask().execute();
                // With no stores saved, the click ends here without any message.
                if (orderDb.getAllStores().size() > 0) {
                    if (!(orderDb.getActiveStore().getBaseUrl() == null || orderDb.getActiveStore().getBaseUrl().equals(""))) {
                        if (com.elveren.businessassist_gst.Core.Util.AppUtils.isOnline) {
                            storeConnectionFragment.startOrderSync();
                        } else {
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.select_base_url), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
