/*
 * Shows purchase orders as rows in a RecyclerView, each with date, party name, order number and an
 * optional update date, and opens the detail or copy form screen when a row's buttons are tapped.
 * The adapter keeps two lists: `orders` is what is shown now, and `allOrders` is the full set kept
 * for `filterOrders`. Long-pressing a row turns on selection mode and shows the fragment's static
 * delete bar. Row checkboxes then record their choices in `selectedOrderIds` and in each order's
 * cancelled flag. Deleting one order goes through a confirmation dialog that removes it from the
 * database and from the visible list.
 */
package com.elveren.businessassist_gst.Core.purchase.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.purchase.order.detail.PurchaseOrderListFragment;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class PurchaseOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Rows currently displayed; replaced wholesale by `filterOrders`, and each position indexes
     * into it.
     */
    public ArrayList<InvoiceDetails> orders;
    /**
     * Order ids ticked in selection mode, read from `getDueDays()`; `onCheckedChanged` keeps each
     * id at most once.
     */
    public ArrayList<Integer> selectedOrderIds;
    /**
     * When true, and `readOnly` is false, every bound row shows its checkbox; set by a long press
     * on a row.
     */
    public boolean selectionMode = false;
    public boolean readOnly = false;
    private Context context;
    private PrintSettings settings = null;
    /**
     * Unfiltered copy of the orders given to the constructor; `filterOrders` always searches this
     * list, never `orders`, so clearing a query brings every row back.
     */
    private ArrayList<InvoiceDetails> allOrders;
    private AppUtils prefs;

    private BusinessDatabaseHelper db;

    /**
     * The `this.orders` assignment is overwritten at once by `setOrders`, which makes private
     * copies. Print settings are loaded from the database through `AppUtils` when the adapter is
     * built.
     */
    public PurchaseOrderAdapter(Context context, ArrayList<InvoiceDetails> orders) {
        this.context = context;
        this.orders = orders;
        setOrders(orders);
        this.prefs = new AppUtils(context);
        db = new BusinessDatabaseHelper(context);
        settings = new PrintSettings();
        settings = prefs.loadSettingsFromDb();
    }

    /* Delete Purchase Order */
    private android.support.v7.app.AlertDialog buildDeleteDialog(final int position, final Integer orderId) {

        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Confirmation))
                .setMessage(context.getResources().getString(R.string.delete_order))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int status = db.deletePurchaseOrder(orderId);

                        db.deletePurchaseOrderItems(orderId);

                        if (status == 1) {
                            Toast.makeText(context, context.getString(R.string.order_deleted), Toast.LENGTH_SHORT).show();
                            orders.remove(position);
                            notifyItemRemoved(position);
                            // Rebinds the rows after the removed one so their holders pick up
                            // their new positions.
                            notifyItemRangeChanged(position, orders.size());
                            // Reopens the purchase order list screen after a successful delete.
                            prefs.openScreen("Purchase Order List", null);
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Rebinds from `position` to the end even though nothing changed, so the
                        // row is redrawn in its normal state.
                        notifyItemRangeChanged(position, orders.size());
                    }
                })
                .create();

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Copies the caller's list into two fresh lists, so later removals and filtering don't touch
     * the caller's list. Selection is reset to empty.
     */
    private void setOrders(ArrayList<InvoiceDetails> orders) {
        this.orders = new ArrayList<>();
        this.orders.addAll(orders);
        this.allOrders = new ArrayList<>();
        allOrders.addAll(this.orders);
        this.selectedOrderIds = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public OrderViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_purchase_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    /**
     * Fills one row. The value from `getBuyerName()` is used as the order date: it is shown
     * through `toDisplayDate`, or as the raw string when that returns null or empty.
     * `getBuyerState()` is shown as the party name, and `getDueDays()` as the order number with a
     * leading "#". Every clickable view gets the holder as its tag, so the shared `onClick` and
     * `onCheckedChanged` can find the row's current adapter position.
     */
    public void bindOrder(OrderViewHolder holder, int position) {
        String voucherDate = prefs.toDisplayDate(orders.get(position).getBuyerName());

        if (voucherDate != null && !voucherDate.isEmpty())
            holder.dateText.setText(voucherDate);
        else
            holder.dateText.setText(orders.get(position).getBuyerName());

        holder.partyNameText.setText(orders.get(position).getBuyerState());
        holder.orderIdText.setText("#" + orders.get(position).getDueDays());
        holder.detailButton.setTag(holder);
        holder.detailImageButton.setTag(holder);
        holder.detailImageButton.setOnClickListener(this);
        holder.detailButton.setOnClickListener(this);
        holder.copyButton.setTag(holder);
        holder.copyButton.setOnClickListener(this);

        // The update line appears only when `getEWayBill()` holds a non-empty value, which is then
        // shown as a display date.
        if ((orders.get(position).getEWayBill() == null) || (orders.get(position).getEWayBill()).equals("")) {
            holder.updateLabel.setVisibility(View.GONE);
            holder.updateText.setVisibility(View.GONE);
        } else {
            holder.updateLabel.setVisibility(View.VISIBLE);
            String updateDate = prefs.toDisplayDate(orders.get(position).getEWayBill());
            holder.updateText.setVisibility(View.VISIBLE);
            holder.updateText.setText(updateDate);
        }

        holder.deleteLayout.setTag(holder);
        // A long press enters selection mode for the whole list. It shows the fragment's delete
        // bar, clears select-all and rebinds every row so all checkboxes appear. Returning false
        // leaves the event unconsumed.
        holder.deleteLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PurchaseOrderListFragment.deleteAllLayout.setVisibility(View.VISIBLE);
                PurchaseOrderListFragment.selectAllCheckBox.setChecked(false);
                selectionMode = true;
                notifyDataSetChanged();
                return false;
            }
        });

        if (!readOnly) {
            if (selectionMode) {
                // An order's cancelled flag serves as its selection mark, so a recycled row shows
                // the same tick after scrolling; null counts as unticked.
                if (orders.get(position).getCancelled() == null || !orders.get(position).getCancelled()) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            PurchaseOrderListFragment.deleteAllLayout.setVisibility(View.GONE);
            PurchaseOrderListFragment.selectAllCheckBox.setChecked(false);
        }

        holder.checkBox.setTag(holder);
        holder.checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * Builds the filtered list on a background thread and swaps it in on the UI thread through
     * `MainActivity.instance`. The swap must happen there because RecyclerView reads `orders`
     * during layout. An empty or null query restores all orders. Otherwise an order is kept when
     * its party name is null, the text "null" or empty, or when, trimmed and lowercased, it starts
     * with the lowercased query. For example, the query "No" keeps "  North Traders" and drops
     * "South Traders".
     */
    public void filterOrders(final String query) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<InvoiceDetails> results = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    results.addAll(allOrders);
                } else {
                    for (InvoiceDetails item : allOrders) {
                        if (item.getBuyerState() == null || item.getBuyerState().equals("null") || item.getBuyerState().equals("") || item.getBuyerState().trim().toLowerCase().startsWith(query.toLowerCase()))
                            results.add(item);
                    }
                }

                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        orders = results;
                        notifyDataSetChanged();
                    }
                });

            }
        });

        thread.start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateHolder(viewGroup, viewType);
    }

    /**
     * Opens the delete confirmation for the row at `position`, passing `getDueDays()` as the order
     * id to delete.
     */
    public void showDeleteDialog(int position) {
        db = new BusinessDatabaseHelper(context);
        buildDeleteDialog(position, orders.get(position).getDueDays()).show();
    }

    /**
     * Handles every row checkbox. The holder in the tag gives the row position. Ticking adds the
     * order id once, creating the list if it is null. Unticking removes it. The cancelled flag
     * mirrors the tick so `bindOrder` can restore it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        OrderViewHolder holder = (OrderViewHolder) buttonView.getTag();
        int position = holder.getAdapterPosition();
        if (isChecked) {
            if (selectedOrderIds == null || selectedOrderIds.contains(orders.get(position).getDueDays())) {
                if (selectedOrderIds == null) {
                    selectedOrderIds = new ArrayList<>();
                    selectedOrderIds.add(orders.get(position).getDueDays());
                }
            } else {
                selectedOrderIds.add(orders.get(position).getDueDays());
            }
            orders.get(position).setCancelled(true);
        } else {
            if (selectedOrderIds != null && selectedOrderIds.contains(orders.get(position).getDueDays())) {
                int idIndex = selectedOrderIds.indexOf(orders.get(position).getDueDays());
                // `idIndex` is an int, so this removes by position, not by value; the position
                // comes from `indexOf` on the same id.
                selectedOrderIds.remove(idIndex);
            }
            orders.get(position).setCancelled(false);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle bundle;
        String screenTitle;
        OrderViewHolder holder = (OrderViewHolder) v.getTag();
        final int position = holder.getAdapterPosition();
        // Both detail views, the text button and the image button, open the same detail screen.
        // The copy button opens the order form with `flag` set to "update" and `isNewOrder` set to
        // true, pre-filled from this order.
        switch (id) {
            case R.id.purchase_order_detail:
            case R.id.purchase_detail_order:
                bundle = new Bundle();
                bundle.putInt("position", position);
                // The party name goes into both "firm_name" and "order_party_name".
                bundle.putString("firm_name", orders.get(position).getBuyerState());
                bundle.putInt("order_id", orders.get(position).getDueDays());
                bundle.putString("order_party_name", orders.get(position).getBuyerState());
                bundle.putString("order_date", orders.get(position).getBuyerName());
                bundle.putString("total_weight", orders.get(position).getShipToAddress());
                bundle.putString("note", orders.get(position).getDispatchPlace());
                bundle.putString("currency_symbol", orders.get(position).getAckNumber());
                bundle.putString("total_qty", orders.get(position).getShipToPin());
                bundle.putString("vendor_city", orders.get(position).getDocSeries());
                bundle.putString("vendor_contact", String.valueOf(orders.get(position).getTimestamp()));
                screenTitle = "Purchase Order Details";
                prefs.openScreen(screenTitle, bundle);
                break;
            case R.id.purchase_order_copy:
                bundle = new Bundle();
                bundle.putString("order_date", orders.get(position).getBuyerName());
                bundle.putString("vendor_name", orders.get(position).getBuyerState());
                bundle.putString("broker_name", orders.get(position).getBuyerGstin());
                bundle.putString("note", orders.get(position).getDispatchPlace());
                bundle.putInt("order_id", orders.get(position).getDueDays());
                bundle.putString("total_weight", orders.get(position).getShipToAddress());
                bundle.putString("total_qty", orders.get(position).getShipToPin());
                bundle.putString("currency_symbol", orders.get(position).getAckNumber());
                bundle.putString("template", orders.get(position).getTransDocDate());
                bundle.putString("vendor_city", orders.get(position).getDocSeries());
                bundle.putString("vendor_contact", String.valueOf(orders.get(position).getTimestamp()));
                bundle.putString("flag", "update");
                bundle.putBoolean("isNewOrder", true);
                screenTitle = "Purchase Order Form";
                prefs.openScreen(screenTitle, bundle);
                break;
        }
    }

    /**
     * Holds the row's views, looked up once per inflated row from `adapter_purchase_order`.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView orderIdText;
        TextView dateText;
        TextView partyNameText;
        TextView totalWeightText;
        TextView updateText;
        TextView updateLabel;

        Button detailButton;
        ImageButton detailImageButton;
        ImageButton copyButton;

        RelativeLayout deleteLayout;
        CheckBox checkBox;

        public OrderViewHolder(final View itemView) {
            super(itemView);
            orderIdText = (TextView) itemView.findViewById(R.id.purchase_order_id);
            partyNameText = (TextView) itemView.findViewById(R.id.purchase_party_name_);
            dateText = (TextView) itemView.findViewById(R.id.purchase_date);
            totalWeightText = (TextView) itemView.findViewById(R.id.purchase_tot_wt);
            detailButton = (Button) itemView.findViewById(R.id.purchase_order_detail);
            detailImageButton = (ImageButton) itemView.findViewById(R.id.purchase_detail_order);
            updateText = (TextView) itemView.findViewById(R.id.purchase_order_update);
            updateLabel = (TextView) itemView.findViewById(R.id.order_update_lable);
            copyButton = (ImageButton) itemView.findViewById(R.id.purchase_order_copy);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_delete_purchase);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_delete_layout);
        }
    }

}
