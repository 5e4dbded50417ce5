/*
 * Shows saved order drafts as a list of cards, with a filter on the customer name, and lets the
 * user open a draft for editing or delete it from its card. Two lists are kept: allDrafts is the
 * full set that the filter reads from, and visibleDrafts is the list that rows are bound from and
 * indexed by. Each row's detail and delete icons carry their holder as a tag, so one onClick
 * handler can recover the row's position and read that draft. Deleting goes through a confirmation
 * dialog, then the database draft table, then removal from both lists.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.database.OrderDraftTable;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class DraftSalesAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    /**
     * visibleDrafts drives getItemCount, binding and clicks; allDrafts is the unfiltered source
     * that filterDrafts copies from and that removeDraft keeps in step.
     */
    private ArrayList<InvoiceDetails> visibleDrafts, allDrafts;
    private AppUtils utils;
    public DraftSalesAdapter(Context context, ArrayList<InvoiceDetails> allDrafts){
        this.context = context;
        setDrafts(allDrafts);
        // After setDrafts has filled both copies, this points visibleDrafts at the caller's own
        // list, so only allDrafts stays a private copy and changes made through visibleDrafts show
        // up in the caller's list.
        this.visibleDrafts = allDrafts;
        utils = new AppUtils(context);
    }
    /**
     * Builds the confirm dialog for one draft; draftId is the database key to delete, and position
     * is the visibleDrafts index to drop from the list if the delete succeeds.
     */
    private AlertDialog buildDeleteDialog(final Integer draftId, final Integer position){
        AlertDialog draftDialog = new AlertDialog.Builder(MainActivity.instance)
                .setMessage(MainActivity.instance.getResources().getString(R.string.delete_order_draft))
                .setIcon(MainActivity.instance.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(MainActivity.instance.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderDraftTable draftTable = new OrderDraftTable(MainActivity.instance);
                        // Removes the draft row and then its item rows by the same id; the items
                        // are deleted whatever deleteDraft returns.
                        long deleteId = draftTable.deleteDraft(draftId);
                        draftTable.deleteDraftItems(draftId);
                        // Success means exactly one draft row was reported; any other value, such
                        // as 0 for an id that no longer exists, shows failed_msg and leaves the
                        // list untouched.
                        if (deleteId==1l){
                            Toast.makeText(context, context.getString(R.string.draft_deleted), Toast.LENGTH_LONG).show();
                            removeDraft(position);
                        }else{
                            Toast.makeText(context,context.getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(MainActivity.instance.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Neither back nor a touch outside closes the dialog, so it ends only through one of its
        // two buttons.
        draftDialog.setCancelable(false);
        draftDialog.setCanceledOnTouchOutside(false);

        return draftDialog;
    }
    /**
     * Storing the holder on both icons lets onClick read the row's holder back from whichever icon
     * was tapped.
     */
    private void attachTags(final DraftViewHolder holder){
        holder.ivDetail.setTag(holder);
        holder.ivDelete.setTag(holder);
    }
    /**
     * Fills visibleDrafts and allDrafts as two separate ArrayLists with the same entries, so
     * clearing one does not empty the other.
     */
    private void setDrafts(ArrayList<InvoiceDetails> allDrafts) {
        visibleDrafts = new ArrayList<>();
        visibleDrafts.addAll(allDrafts);
        this.allDrafts = new ArrayList<>();
        this.allDrafts.addAll(visibleDrafts);
    }
    /**
     * The adapter itself is the listener for both icons; onClick tells them apart by view id.
     */
    private void setClickListeners(final DraftViewHolder holder){
        holder.ivDetail.setOnClickListener(this);
        holder.ivDelete.setOnClickListener(this);
    }
    private void showDeleteDialog(int position){
        // Passes the draft's order id, not the row index, as the database key, while position is
        // kept for the list update after the delete.
        AlertDialog dialog = buildDeleteDialog(visibleDrafts.get(position).getOrderId(),position);
        dialog.show();

    }
    /**
     * Removes the entry at position from visibleDrafts, then removes that entry from allDrafts
     * with remove(Object) so a later filter cannot bring it back; notifyItemRemoved and
     * notifyItemRangeChanged are called once, after the visibleDrafts removal, with the position
     * and the new list size. Finally utils.openScreen is called with "draft_sale" and no bundle.
     */
    private void removeDraft(int position){
        InvoiceDetails removedDraft = visibleDrafts.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,visibleDrafts.size());
        synchronized (allDrafts) { allDrafts.remove(removedDraft); }
        utils.openScreen("draft_sale",null);
    }
    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so the list shrinks while a filter is active.
        return visibleDrafts.size();
    }

    public DraftViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_draft_sales_list, parent, false);
        return new DraftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDraft((DraftViewHolder)holder, position);
    }
    public void bindDraft(DraftViewHolder holder, int position) {
        // Shows the order id with a '#' in front, e.g. order id 12 becomes "#12".
        holder.tvDraftId.setText(String.valueOf("#"+visibleDrafts.get(position).getOrderId()));
        holder.tvOrderDate.setText(utils.formatDate(visibleDrafts.get(position).getOrderDate()));
        // An empty party name hides the customer line with GONE so the card takes no space for it;
        // a recycled row has the line turned back on when the next draft has a name.
        if(!visibleDrafts.get(position).getPartyName().equals("")){
            holder.tvCustomerName.setText(visibleDrafts.get(position).getPartyName());
            holder.tvCustomerName.setVisibility(View.VISIBLE);
        }else{
            holder.tvCustomerName.setVisibility(View.GONE);

        }
        Log.d("ab_custName", ""+visibleDrafts.get(position).getPartyName());
        // The amount line shows only for a total that is non-null and neither empty nor the exact
        // string "0"; the test is on the text, so "0.00" is still shown, with the currency symbol
        // put before the formatted amount.
        if(visibleDrafts.get(position).getTotalAmount()!=null
                && !visibleDrafts.get(position).getTotalAmount().equals("")
                && !visibleDrafts.get(position).getTotalAmount().equals("0")) {
            holder.tvOrderAmount.setText(visibleDrafts.get(position).getCurrencySymbol()+utils.formatAmount(visibleDrafts.get(position).getTotalAmount()));
            holder.tvOrderAmount.setVisibility(View.VISIBLE);
        }else{
            holder.tvOrderAmount.setVisibility(View.GONE);
        }
        Log.d("ab_amt", ""+visibleDrafts.get(position).getTotalAmount());
        // Listeners and tags are set on every bind because a recycled holder may now stand for a
        // different position.
        setClickListeners(holder);
        attachTags(holder);

    }
    // Searches run one after another, so the last keystroke's result is the one shown.
    private static final java.util.concurrent.ExecutorService SEARCHES = java.util.concurrent.Executors.newSingleThreadExecutor();

    // Filters by customer name prefix off the UI thread, then refreshes the list on it
    public void filterDrafts(final String query) {
        // Runs the matching on the search thread and returns to the UI thread only at the end.
        SEARCHES.execute(new Runnable() {
            @Override
            public void run() {
                // visibleDrafts is rebuilt in full from allDrafts, so each call starts from the
                // complete set rather than narrowing the previous result.
                final ArrayList<InvoiceDetails> found = new ArrayList<>();
                synchronized (allDrafts) {
                if (TextUtils.isEmpty(query)) {
                    found.addAll(allDrafts);
                } else {
                    for (InvoiceDetails orderDrafts : allDrafts) {
                        // Names that are null, empty or the text "null" never match. Otherwise the
                        // trimmed name is compared in lower case, e.g. the query "Ra" matches "
                        // ravi kumar" but not "Kumar Ravi". The query itself is not trimmed, so a
                        // query with a leading space matches nothing.
                        if (null!=orderDrafts.getPartyName() && !orderDrafts.getPartyName().equals("null") && !orderDrafts.getPartyName().equals("") && orderDrafts.getPartyName().trim().toLowerCase().startsWith(query.toLowerCase()))
                            found.add(orderDrafts);
                    }
                }
                }
                // The rebuild and notifyDataSetChanged() are posted to MainActivity's UI thread.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        visibleDrafts.clear();
                        visibleDrafts.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    /**
     * Looks up each card's views once, when the holder is created, so binding only sets text and
     * visibility.
     */
    public class DraftViewHolder extends RecyclerView.ViewHolder {
        CardView cvDraftSalesOrder;
        TextView tvDraftId, tvOrderDate, tvCustomerName, tvOrderAmount;
        ImageView ivDelete, ivDetail;
        public DraftViewHolder(View itemView) {
            super(itemView);
            cvDraftSalesOrder = (CardView) itemView.findViewById(R.id.cv_draft_sales_order_list);
            tvDraftId = (TextView) itemView.findViewById(R.id.tv_draft_id);
            tvOrderDate = (TextView) itemView.findViewById(R.id.tv_draft_order_date);
            tvCustomerName = (TextView) itemView.findViewById(R.id.tv_draft_customer_name);
            tvOrderAmount = (TextView) itemView.findViewById(R.id.tv_draft_order_amount);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_draft_delete);
            ivDetail = (ImageView) itemView.findViewById(R.id.iv_draft_detail);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag set by attachTags gives back the row's holder, and the int from its getAdapterPosition() is used
        // as the index into visibleDrafts for both actions.
        int position = ((DraftViewHolder)v.getTag()).getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        switch (id){
            case R.id.iv_draft_detail:
                // Copies the draft's fields into the bundle under fixed string keys; flag
                // "update", isNewOrder false and isDraft true mark it as an existing draft being
                // edited.
                Bundle updateBundle = new Bundle();
                updateBundle.putInt("order_id", visibleDrafts.get(position).getOrderId());
                updateBundle.putString("order_date", visibleDrafts.get(position).getOrderDate());
                updateBundle.putString("order_party_name", visibleDrafts.get(position).getPartyName());
                updateBundle.putInt("customer_id", visibleDrafts.get(position).getCustomerId());
                updateBundle.putString("note", visibleDrafts.get(position).getNote());
                updateBundle.putString("total_weight", visibleDrafts.get(position).getTotalWeight());
                updateBundle.putString("total_qty", visibleDrafts.get(position).getTotalQty());
                updateBundle.putString("total_volume", visibleDrafts.get(position).getTotalVolume());
                updateBundle.putString("total_amt", visibleDrafts.get(position).getTotalAmount());
                updateBundle.putString("currency_symbol", visibleDrafts.get(position).getCurrencySymbol());
                updateBundle.putString("order_delivery_date", visibleDrafts.get(position).getDeliveryDate());
                updateBundle.putInt("customer_association_id", visibleDrafts.get(position).getCustomerAssociationId());
                updateBundle.putString("flag", "update");
                updateBundle.putBoolean("isNewOrder", false);
                updateBundle.putBoolean("isDraft", true);
                // Drafts with order type "sales_order" open the "Order Form(Inventory)" screen;
                // any other type, including null, opens "Products".
                if (visibleDrafts.get(position).getOrderType()!=null && visibleDrafts.get(position).getOrderType().equals("sales_order")){
                    utils.openScreen("Order Form(Inventory)", updateBundle);
                }else{
                    utils.openScreen("Products", updateBundle);
                }
                break;
            case R.id.iv_draft_delete:
                // Delete does not act at once; it only opens the confirm dialog for this row.
                showDeleteDialog(position);
                break;
            default:
                break;
        }
    }
}
