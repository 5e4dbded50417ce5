/*
 * Lists InvoiceDetails orders in a RecyclerView with a checkbox per row, whose state mirrors the
 * static PartyOrderFragment.orders selection list. bindViewHolder fills the id, amount, weight,
 * volume and date, and restores the checkbox from that list by matching getDueDays. It also tags
 * the checkbox, the row and the detail button with the holder so that one shared handler can
 * locate the row. Tapping the row toggles the checkbox, which adds a copy of the order to the
 * selection or removes every entry with the same id. The detail button opens the "Order Detail"
 * screen with the position and id.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.PartyOrderFragment;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class PartyOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ArrayList<InvoiceDetails> orders;
    private Context context;
    private AppUtils formatter;
    public PartyOrderAdapter(Context context, final ArrayList<InvoiceDetails> items) {
        this.context = context;
        this.orders = items;
        formatter = new AppUtils(context);

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PartyOrderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.party_order_layout, parent, false);
        return new PartyOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PartyOrderViewHolder) holder, position);

    }

    public void bindViewHolder(PartyOrderViewHolder holder, int position) {
        // The displayed id prefers getAdvance and falls back to getDueDays when advance is null or
        // 0. For example, advance 0 with due days 15 shows "#15", and advance 7 shows "#7".
        if ((orders.get(position).getAdvance() == null) || (orders.get(position).getAdvance() == 0)) {
            holder.orderId.setText("#" + orders.get(position).getDueDays());
        } else {
            holder.orderId.setText("#" + orders.get(position).getAdvance());
        }
        // The amount row appears only when getShipToState is non-null and is not the text "0" or
        // "0.00". Inside it, a non-zero getQrCode takes precedence and switches the title to
        // total_grand_amount. Both branches show getAckNumber, a space, then the chosen amount.
        if ((orders.get(position).getShipToState() != null) && !(orders.get(position).getShipToState().equals("0")) && !(orders.get(position).getShipToState().equals("0.00"))) {

            if ((orders.get(position).getQrCode() != null) && !(orders.get(position).getQrCode().equals("0")) && !(orders.get(position).getQrCode().equals("0.00"))) {
                holder.totalAmountLayout.setVisibility(View.VISIBLE);
                holder.totalAmountTitle.setText(R.string.total_grand_amount);
                holder.totalAmount.setText(orders.get(position).getAckNumber() + " " + orders.get(position).getQrCode());
            } else {
                // This branch restores the layout's default title, which a recycled holder may have
                // had replaced.
                holder.totalAmountLayout.setVisibility(View.VISIBLE);
                holder.totalAmountTitle.setText(holder.defaultAmountTitle);
                holder.totalAmount.setText(orders.get(position).getAckNumber() + " " + orders.get(position).getShipToState());
            }

        } else {
            holder.totalAmountLayout.setVisibility(View.GONE);
        }
        // getShipToAddress and getExportPort are compared without null checks, so both must be
        // non-null. Only the exact string "0" hides the weight or volume block.
        if (orders.get(position).getShipToAddress().equals("0")) {
            holder.weightLayout.setVisibility(View.GONE);
        } else {
            holder.weightLayout.setVisibility(View.VISIBLE);
            holder.netWeight.setText(orders.get(position).getShipToAddress());
        }
        if (orders.get(position).getExportPort().equals("0")) {
            holder.volumeLayout.setVisibility(View.GONE);
            holder.netVolume.setVisibility(View.GONE);
        } else {
            holder.volumeLayout.setVisibility(View.VISIBLE);
            holder.netVolume.setVisibility(View.VISIBLE);
            // The volume text joins the total_volume string, the value and "Ltr" with no
            // separators. For example, a value of "2.5" yields the total_volume text followed by
            // "2.5Ltr".
            holder.netVolume.setText(context.getString(R.string.total_volume) + orders.get(position).getExportPort() + "Ltr");
        }

        // Removing the listener first matters. Otherwise setChecked on a recycled holder would
        // fire onCheckedChanged and add this row to, or remove it from, the shared selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The checked state is recomputed on every bind from the shared selection, so a
        // scrolled-away row shows the right state when it returns.
        holder.checkBox.setChecked(isSelected(orders.get(position).getDueDays()));
        holder.checkBox.setTag(holder);
        holder.rowLayout.setTag(holder);
        holder.detailButton.setTag(holder);
        // The formatted date is used when toDisplayDate returns something usable; otherwise the
        // raw getBuyerName value is shown.
        String date_time = formatter.toDisplayDate(orders.get(position).getBuyerName());
        if ((date_time != null) && (date_time != ""))
            holder.dateTime.setText(date_time);
        else
            holder.dateTime.setText(orders.get(position).getBuyerName());

        // The listener is attached after the tags are set and after the checkbox state is restored
        // from the shared selection.
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.rowLayout.setOnClickListener(this);
        holder.detailButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag set during binding gives the holder; the view id then decides whether the detail
        // button or the row was pressed.
        PartyOrderViewHolder holder = (PartyOrderViewHolder) v.getTag();
        // The row position is read from the holder through getAdapterPosition(), so it reflects the holder's
        // current binding.
        int position = holder.getAdapterPosition();
        switch (id) {
            case R.id.ib_detail_order:
                Bundle args = new Bundle();
                args.putInt("position", position);
                // The order id passed to the detail screen is getDueDays, the same key used for
                // selection, not the displayed advance number.
                args.putInt("order_id", orders.get(position).getDueDays());
                formatter.openScreen("Order Detail", args);
                break;
            case R.id.main_order_list_layout:
                // Toggling goes through setChecked while the listener is attached, so a tap on the
                // row updates the selection through onCheckedChanged exactly as a tap on the
                // checkbox does.
                holder.checkBox.setChecked((holder.checkBox.isChecked()) ? false : true);
                break;
        }

    }

    // Checking copies the order into the shared selection, unchecking removes it by id
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PartyOrderViewHolder holder = (PartyOrderViewHolder) buttonView.getTag();
        int position = holder.getAdapterPosition();
        Log.d("isChecked", "" + isChecked);
        if (isChecked) {
            // The selection receives a new InvoiceDetails rather than the list entry itself. Only
            // the fields set below are carried over.
            InvoiceDetails order = new InvoiceDetails();
            order.setDueDays(orders.get(position).getDueDays());
            order.setBuyerState(orders.get(position).getBuyerState());
            order.setShipToAddress(orders.get(position).getShipToAddress());
            order.setBuyerName(orders.get(position).getBuyerName());
            order.setDispatchPlace(orders.get(position).getDispatchPlace());
            order.setShipToState(orders.get(position).getShipToState());
            order.setAckNumber(orders.get(position).getAckNumber());
            order.setShipToPin(orders.get(position).getShipToPin());
            order.setAckDate(orders.get(position).getAckDate());
            order.setQrCode(orders.get(position).getQrCode());
            order.setIrn(orders.get(position).getIrn());
            order.setDistance(orders.get(position).getDistance());
            order.setTransporter(orders.get(position).getTransporter());
            order.setTransDocNo(orders.get(position).getTransDocNo());
            order.setTransporterId(orders.get(position).getTransporterId());
            order.setExportPort(orders.get(position).getExportPort());
            order.setLineCount(orders.get(position).getLineCount());
            order.setAdvance(orders.get(position).getAdvance());
            order.setBuyerAddress(orders.get(position).getBuyerAddress());
            order.setBankAccount(orders.get(position).getBankAccount());
            order.setDocNumber(orders.get(position).getDocNumber());
            // No duplicate check is made here. The removal loop below deletes every entry that
            // carries the same getDueDays.
            PartyOrderFragment.orders.add(order);
        } else {
            Integer x = orders.get(position).getDueDays();
            // All selected orders whose getDueDays matches are removed. i steps back after a
            // removal, so an entry that directly follows a removed match is still examined.
            for (int i = 0; PartyOrderFragment.orders.size() > i; i++) {
                // For example, with selected ids [5, 5, 9] and id 5 unchecked, i = 0 removes an
                // entry and drops to -1, then returns to 0 and removes the second 5. The 9 then
                // stays at index 0.
                if (x.equals(PartyOrderFragment.orders.get(i).getDueDays())) {
                    PartyOrderFragment.orders.remove(i);
                    i--;
                }
            }

        }

    }

    /**
     * A linear scan over the shared selection that returns on the first entry with an equal
     * getDueDays. A null id is never treated as selected.
     */
    private boolean isSelected(Integer orderId) {
        for (int i = 0; i < PartyOrderFragment.orders.size(); i++) {
            if (orderId != null && orderId.equals(PartyOrderFragment.orders.get(i).getDueDays())) {
                return true;
            }
        }
        return false;
    }

    public class PartyOrderViewHolder extends RecyclerView.ViewHolder {
        TextView dateTime, orderId, netWeight, netVolume, totalAmount, totalAmountTitle;
        CharSequence defaultAmountTitle;
        AppCompatCheckBox checkBox;
        LinearLayout rowLayout;
        RelativeLayout weightLayout, volumeLayout, totalAmountLayout;
        ImageButton detailButton;

        public PartyOrderViewHolder(View itemView) {
            super(itemView);
            dateTime = (TextView) itemView.findViewById(R.id.date_time);
            orderId = (TextView) itemView.findViewById(R.id.id);
            netWeight = (TextView) itemView.findViewById(R.id.tot_net_wt);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.order_checkbox);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.main_order_list_layout);
            weightLayout = (RelativeLayout) itemView.findViewById(R.id.weight_layout);
            netVolume = (TextView) itemView.findViewById(R.id.tot_net_volume);
            volumeLayout = (RelativeLayout) itemView.findViewById(R.id.volume_layout);
            detailButton = (ImageButton) itemView.findViewById(R.id.ib_detail_order);
            totalAmountLayout = (RelativeLayout) itemView.findViewById(R.id.rl_total_amount);
            totalAmount = (TextView) itemView.findViewById(R.id.tv_total_amt);
            totalAmountTitle = (TextView) itemView.findViewById(R.id.tv_total_amt_title);
            // The title is captured right after inflation, before any bind replaces it. The non-QR
            // branch of bindViewHolder uses this text to restore the original title.
            defaultAmountTitle = totalAmountTitle.getText();
        }
    }

}
