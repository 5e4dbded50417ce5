/*
 * Fills a RecyclerView with payment rows and header rows, picking each row's type from the
 * entity's flagTwo. A payment row shows the customer and amount; its details button opens a
 * read-only dialog. A long press turns on selection mode, in which every row shows a checkbox
 * whose state is kept both in the entity's flagOne and in selectedIds. receivePayment asks for
 * confirmation, marks the payment "Received" in the database and drops its row. editPayment packs
 * an entity into the Bundle keys read by PaymentFollowupFragment and opens that screen.
 */
package com.elveren.businessassist_gst.Core.Payment.list;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Payment.Domain.Model.PaymentEntity;
import com.elveren.businessassist_gst.Core.Payment.facade.BeatDataFacade;
import com.elveren.businessassist_gst.Core.Payment.followup.PaymentFollowupFragment2;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class  PaymentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements   View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * The adapter keeps the list passed to its constructor, so removals here change the caller's
     * list too.
     */
    public ArrayList<PaymentEntity> payments;
    private Context context;
    /**
     * Once set by a long press it stays true here; nothing in this adapter sets it back to false.
     */
    public boolean selectionMode = false;
    private  AppUtils utils;
    private BeatDataFacade paymentDatabase;
    /**
     * Holds the ids of the checked rows without duplicates, in the order they were checked.
     */
    public ArrayList<Integer> selectedIds;


    public PaymentListAdapter(Context context,ArrayList<PaymentEntity> payments){
        this.context = context;
        this.payments = payments;
        utils = new AppUtils(context);
        paymentDatabase = new BeatDataFacade(context);
        selectedIds = new ArrayList<>();
    }


    /**
     * Builds a confirmation dialog that can be left only through its buttons, because back-press
     * and outside taps are turned off below.
     */
    private AlertDialog createPaymentStatusDialog(final int position){
        AlertDialog dialog = new AlertDialog.Builder(context)
               .setTitle(context.getResources().getString(R.string.dialog_update_payment_status))
                .setIcon(context.getResources().getDrawable(R.drawable.recieved_icon))
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The status is set on the in-memory entity before the database write, and
                        // is put back if the update fails.
                        String previousStatus = payments.get(position).getPaidStatus();
                        payments.get(position).setPaidStatus("Received");
                        long result = paymentDatabase.updatePayment(payments.get(position).getId(),payments.get(position));
                        // Only a return value of exactly 1 counts as success; anything else takes
                        // the branch that restores the old status.
                        if(result == 1){
                            Toast.makeText(context,context.getString(R.string.payment_received),Toast.LENGTH_SHORT).show();
                            // The row is taken out of the list so the removal notice and
                            // getItemCount() agree.
                            payments.remove(position);
                            notifyItemRemoved(position);
                            // Rows after the removed one move up one place, and this rebind
                            // refreshes the position tags stored on their details buttons.
                            notifyItemRangeChanged(position,payments.size());
                            AppUtils utils = new AppUtils(context);
                            // Reopens the follow-up list screen with no arguments once the row has
                            // been removed.
                            utils.openScreen("Payment Followup List", null);
                        }
                        else{
                            payments.get(position).setPaidStatus(previousStatus);
                            Toast.makeText(context,context.getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // On cancel nothing changes in the data; the rows from this position on
                        // are simply bound again.
                        notifyItemRangeChanged(position,payments.size());
                    }
                }).create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void receivePayment(int position){
        AlertDialog statusDialog = createPaymentStatusDialog(position);
        statusDialog.show();
    }

    /**
     * position is the value stored in the details button's tag at bind time, and it is used
     * directly as an index into payments.
     */
    private void showPaymentDetails(int position){
        final Dialog dialogDetails = new Dialog(context);
        dialogDetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDetails.setContentView(R.layout.dialog_payment_layout);
        dialogDetails.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnClose = (Button)dialogDetails.findViewById(R.id.btn_close_details);
        TextView customerName = (TextView)dialogDetails.findViewById(R.id.customer_name);
        TextView paymentDate = (TextView)dialogDetails.findViewById(R.id.payment_date);
        TextView amount = (TextView)dialogDetails.findViewById(R.id.amount);
        TextView comment = (TextView)dialogDetails.findViewById(R.id.comment);
        RelativeLayout dateLayout = (RelativeLayout)dialogDetails.findViewById(R.id.date_layout);
        RelativeLayout commentLayout = (RelativeLayout)dialogDetails.findViewById(R.id.comment_layout);

        customerName.setText(this.payments.get(position).getCustomerName());


        // The stored date is converted for display; when the conversion gives null or empty, the
        // date row is hidden.
        String month_date =utils.toMonthDate( String.valueOf(this.payments.get(position).getPaymentDate()));

        // The isEmpty() test catches any empty string, however it was built.
        if(month_date!=null&&!month_date.isEmpty()) {
            paymentDate.setText(month_date);
            dateLayout.setVisibility(View.VISIBLE);
        }
        else{
            dateLayout.setVisibility(View.GONE);
            paymentDate.setText(String.valueOf(this.payments.get(position).getPaymentDate()));
        }
        // Shows the currency symbol, a space, then the formatted amount, the same text as the row
        // itself.
        amount.setText(this.payments.get(position).getCurrencySymbol()+" "+utils.formatPrice(String.valueOf(this.payments.get(position).getPaymentAmount())));

        // An empty comment hides the whole comment row instead of showing a blank field.
        if(this.payments.get(position).getComment().length() != 0){
            commentLayout.setVisibility(View.VISIBLE);
            comment.setText(this.payments.get(position).getComment());
        }

        else{
            commentLayout.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDetails.dismiss();
            }
        });
        dialogDetails.setCancelable(false);
        dialogDetails.setCanceledOnTouchOutside(false);
        dialogDetails.show();
    }
    /**
     * The Bundle keys must match those read by PaymentFollowupFragment.loadPaymentArguments, and
     * the "update" flag sends its save to the update path.
     */
    public void editPayment(int position){
        try{
            Bundle bundle = new Bundle();
            bundle.putString("flag","update");
            bundle.putInt("payment_id",payments.get(position).getId());
            bundle.putString("customer_name",payments.get(position).getCustomerName());
            bundle.putString("payment_date",payments.get(position).getPaymentDate());
            bundle.putFloat("payment_amt",payments.get(position).getPaymentAmount());
            bundle.putString("comment",payments.get(position).getComment());
            bundle.putString("currency_symbol",payments.get(position).getCurrencySymbol());
            bundle.putString("payment_status",payments.get(position).getPaidStatus());

            AppUtils utils = new AppUtils(context);
            utils.openScreen("Payment Followup",bundle);

        }catch (Exception e){
            e.printStackTrace();
        }


    }
    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // flagTwo true gives type 0 and false gives type 1; onCreateViewHolder inflates type 1 as
        // a payment row and any other type as a header.
        if (isItemPosition(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PaymentViewHolder) {
            final PaymentViewHolder holder1 =(PaymentViewHolder) holder;

            // The adapter position is stored as the tag, and onClick parses it back to find the
            // payment.
            holder1.detailsButton.setTag(position);
            holder1.detailsButton.setOnClickListener(this);
            holder1.customerName.setText(this.payments.get(position).getCustomerName());
            holder1.priceText.setText(this.payments.get(position).getCurrencySymbol()+" "+utils.formatPrice(String.valueOf(this.payments.get(position).getPaymentAmount())));

            // The last row hides its view_layout, while every other row shows it.
            if(this.payments.size()-1 == position){
                holder1.viewLayout.setVisibility(View.INVISIBLE);
            }
            else
                holder1.viewLayout.setVisibility(View.VISIBLE);

            // The holder is stored as the tag, so the shared listeners can ask it for its current
            // adapter position.
            holder1.customerNameLayout.setTag(holder);
            holder1.customerNameLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Writes straight to static views of PaymentFollowupFragment2, so that
                    // fragment's views must exist when a row is long-pressed.
                    PaymentFollowupFragment2.deleteAllLayout.setVisibility(View.VISIBLE);
                    PaymentFollowupFragment2.selectAllCheckBox.setChecked(false);
                    selectionMode = true;
                    holder1.deleteCheckBox.setVisibility(View.VISIBLE);
                    // Rebinds every row, so checkboxes show on all of them and not only on the
                    // pressed one.
                    notifyDataSetChanged();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });


            if(selectionMode){

                // A null flagOne counts as unchecked; the box is set from the entity each time, so
                // recycled views do not keep the previous row's tick.
                if(payments.get(position).getFlagOne()!=null&& payments.get(position).getFlagOne()){
                    holder1.deleteCheckBox.setChecked(true);
                }
                else {
                    holder1.deleteCheckBox.setChecked(false);
                }
                holder1.deleteCheckBox.setVisibility(View.VISIBLE);
            }

            else {
                holder1.deleteCheckBox.setVisibility(View.GONE);
            }
            holder1.deleteCheckBox.setTag(holder);
            // One listener, this adapter, serves every checkbox; it tells rows apart by the holder
            // stored in the tag.
            holder1.deleteCheckBox.setOnCheckedChangeListener(this);
        }
        else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.heading.setText(payments.get(position).getExtraTwo());
            headerViewHolder.todayAmount.setText(payments.get(position).getExtraOne());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_payment_list, parent, false);
            return new PaymentViewHolder(view);

        }
        else {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.paymentlist_header , parent, false);
            return new HeaderViewHolder(headerView);
        }
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder{
        private TextView customerName;
        private Button detailsButton;
        private TextView priceText;
        private LinearLayout viewLayout;
        private CheckBox deleteCheckBox;
        private LinearLayout customerNameLayout;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            customerName = (TextView) itemView.findViewById(R.id.customer_name);
            detailsButton = (Button) itemView.findViewById(R.id.btnDetails);
            priceText = (TextView) itemView.findViewById(R.id.price);
            viewLayout = (LinearLayout) itemView.findViewById(R.id.view_layout);
            deleteCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox_delete_paymentList);
            customerNameLayout =(LinearLayout) itemView.findViewById(R.id.customer_name_layout);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView  todayAmount,heading;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            todayAmount = (TextView) itemView.findViewById(R.id.today_payment_amt);
            heading = (TextView) itemView.findViewById(R.id.today_heading);
        }
    }
    private boolean isItemPosition(int position) {
        if(payments.get(position).getFlagTwo()){
            return true;
        }
        else {
            return false;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        compoundButton.getId();
        PaymentViewHolder holder = (PaymentViewHolder) compoundButton.getTag();
        // The position is read at the moment of the change, not taken from bind time, so it
        // follows rows that have moved.
        int position = holder.getAdapterPosition();
        if(b){
            // An id already in the list is not added twice; a null list is created again before
            // the first id goes in.
            if (selectedIds != null&&!selectedIds.contains(payments.get(position).getId())) {
                selectedIds.add(payments.get(position).getId());
            }
            else  if(selectedIds == null){
                selectedIds = new ArrayList<>();
                selectedIds.add(payments.get(position).getId());
            }

            payments.get(position).setFlagOne(true);
        }
        else{
            if (selectedIds != null&& selectedIds.contains(payments.get(position).getId())){
                // The id's index is looked up first because remove with an int argument removes by
                // index, so passing the id itself would remove the wrong element.
                int index = selectedIds.indexOf(payments.get(position).getId());
                selectedIds.remove(index);
            }
            payments.get(position).setFlagOne(false);
        }

    }

    @Override
    public void onClick(View view) {
        Log.d("ONclick called",""+view.getTag().toString());
        // The tag set in onBindViewHolder is an Integer position; it is turned into a string and
        // parsed back to an int.
        showPaymentDetails(Integer.parseInt(view.getTag().toString()));
    }
}
