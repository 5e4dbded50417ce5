/*
 * Drives the vendor list: binds each vendor row, filters rows by a search query, tracks which
 * vendors are ticked for bulk deletion, and handles the edit and delete taps of a row. allVendors
 * is the unfiltered copy and vendors is what the RecyclerView shows; every position refers to
 * vendors. A long press enters selection mode, shown through VendorFragment's static delete bar.
 */
package com.elveren.businessassist_gst.Core.vendor.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.vendor.VendorHolder;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.Core.vendor.repository.VendorRepository;
import com.elveren.businessassist_gst.Core.vendor.ui.VendorFragment;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class VendorListAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public ArrayList<Vendor> allVendors;
    public ArrayList<Vendor> vendors;
    /**
     * Set by a long press; while true and no search runs, every bound row shows its checkbox.
     */
    public boolean selectionMode = false;
    public boolean searching = false;
    /**
     * Ids of ticked vendors; rows are shown ticked when their id is in this list.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    private Context context;
    private AppUtils navigator;
    private VendorRepository vendorRepository;

    public VendorListAdapter(Context context, ArrayList<Vendor> vendors) {
        this.context = context;
        setVendors(vendors);
        allVendors = new ArrayList<>();
        allVendors.addAll(vendors);
        navigator = new AppUtils(context);
        vendorRepository = new VendorRepository(context);
    }

    /**
     * Replaces the shown rows with a copy of the given list; allVendors is not changed.
     */
    public void setVendors(ArrayList<Vendor> vendors) {
        this.vendors = new ArrayList<>();
        this.vendors.addAll(vendors);
    }

    /**
     * An empty query shows every vendor; otherwise the name may contain the query anywhere and
     * the city must start with it, ignoring case.
     */
    public void filter(String query) {
        vendors.clear();
        if (TextUtils.isEmpty(query)) {
            vendors.addAll(allVendors);
        } else {
            String lowerQuery = query.toLowerCase();
            for (Vendor vendor : allVendors) {
                if ((vendor.getName() != null && vendor.getName().trim().toLowerCase().contains(lowerQuery))
                        || (vendor.getCity() != null && vendor.getCity().trim().toLowerCase().startsWith(lowerQuery))) {
                    vendors.add(vendor);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_vendor, viewGroup, false);
        return new VendorViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int i) {
        final VendorViewHolder holder = (VendorViewHolder) vHolder;
        Vendor vendor = vendors.get(i);
        holder.nameText.setText(vendor.getName());
        // The city can hold the literal text "null" as well as null or empty; all show blank.
        if (vendor.getCity() == null || vendor.getCity().equals("") || vendor.getCity().equals("null")) {
            holder.cityText.setText("");
        } else {
            holder.cityText.setText(vendor.getCity());
        }
        holder.editButton.setTag(holder);
        holder.deleteButton.setTag(holder);
        holder.editButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (searching) {
                    return false;
                }
                VendorFragment.deleteAllLayout.setVisibility(View.VISIBLE);
                VendorFragment.selectAllCheckBox.setChecked(false);
                selectionMode = true;
                notifyDataSetChanged();
                return false;
            }
        });

        // The listener is removed before the tick is restored, so rebinding a recycled row does
        // not change selectedIds.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (selectionMode && !searching) {
            holder.checkBox.setChecked(selectedIds != null && selectedIds.contains(vendor.getId()));
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.checkBox.setTag(holder);
        holder.checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VendorViewHolder viewHolder = (VendorViewHolder) buttonView.getTag();
        int pos = viewHolder.getAdapterPosition();
        if (pos < 0) {
            return;
        }
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        Integer vendorId = vendors.get(pos).getId();
        if (isChecked) {
            if (!selectedIds.contains(vendorId)) {
                selectedIds.add(vendorId);
            }
        } else {
            // remove(Object) drops the id itself, not the entry at that position.
            selectedIds.remove(vendorId);
        }
    }

    @Override
    public void onClick(View v) {
        VendorViewHolder viewHolder = (VendorViewHolder) v.getTag();
        final int pos = viewHolder.getAdapterPosition();
        if (pos < 0) {
            return;
        }
        final Vendor vendor = vendors.get(pos);
        int id = v.getId();
        if (id == R.id.edit_vendor_name) {
            // NewVendorFragment fills its form from VendorHolder and updates the held vendor's id.
            VendorHolder.getInstance().setVendor(vendor);
            Bundle bundle = new Bundle();
            bundle.putString("flag", "Update");
            navigator.openScreen("Add New Vendor", bundle);
        } else if (id == R.id.delete_vendor_name) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.delete_vendor))
                    .setIcon(R.drawable.delete_1)
                    .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (vendorRepository.deleteVendor(vendor.getId()) > 0) {
                                vendors.remove(vendor);
                                allVendors.remove(vendor);
                                notifyDataSetChanged();
                                Toast.makeText(context, context.getString(R.string.vendor_has_deleted), Toast.LENGTH_SHORT).show();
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
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public class VendorViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView cityText;
        ImageView editButton;
        ImageView deleteButton;
        CheckBox checkBox;

        public VendorViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.vendorName);
            cityText = (TextView) itemView.findViewById(R.id.vendor_cityName);
            editButton = (ImageView) itemView.findViewById(R.id.edit_vendor_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_vendor_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_delete_vendor);
        }
    }
}
