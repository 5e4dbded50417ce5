package com.elveren.businessassist_gst.Core.Commission.View.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Commission.View.Fragment.CommissionManualFragment;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

/**
 * Adapter class for Recyclerview of ManualCommission fragment.
 * Used to inflate and populate manual commission list with details.
 * Used to forward to add commission.
 */
public class ManualCommissionAdapter extends RecyclerView.Adapter<ManualCommissionAdapter.ManualCommissionViewHolder> implements View
        .OnClickListener, CompoundButton.OnCheckedChangeListener {

    /* Fields */
    public ArrayList<ProductRecord> allItems = new ArrayList<>();
    /**
     * Rows and positions refer to this list, not allItems; filter rebuilds it in place.
     */
    public ArrayList<ProductRecord> filteredItems;
    /**
     * Ids of checked rows, kept free of duplicates by onCheckedChanged.
     */
    public ArrayList<Integer> selectedIds;
    public boolean selectionMode = false;
    public boolean readOnly = false;
    private Context context;
    private AppUtils helper;


    /** Constructor */
    public ManualCommissionAdapter(Context context, ArrayList<ProductRecord> items) {
        this.context        = context;
        helper              = new AppUtils(context);
        selectedIds         = new ArrayList<>();
        // Both lists get their own copies, so filtering never removes entries from the caller's
        // list or from allItems.
        setItems(items);
    }

    /**
     * ViewHolder class
     * custom inner class to hold manual commission list item view
     */
    public class ManualCommissionViewHolder extends RecyclerView.ViewHolder {

        ImageButton detailsButton;
        TextView nameText, typeText, valueText, codeText;
        LinearLayout headerLayout;
        View headerLine;
        CheckBox checkBox;
        LinearLayout itemLayout;

        public ManualCommissionViewHolder(View itemView) {
            super(itemView);
            detailsButton   = itemView.findViewById(R.id.iv_comm_detail_manual);
            nameText        = itemView.findViewById(R.id.name);
            typeText        = itemView.findViewById(R.id.type);
            valueText       = itemView.findViewById(R.id.value);
            codeText        = itemView.findViewById(R.id.code);
            headerLayout    = itemView.findViewById(R.id.ll_header_layout);
            headerLine      = itemView.findViewById(R.id.horz_line1);
            checkBox        = itemView.findViewById(R.id.checkbox_delete_commissionList);
            itemLayout      = itemView.findViewById(R.id.ll_commission_layout);
        }
    }

    /** Override method
     * return Count of items listed in recycler view*/
    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * used to inflate layout of Recyclerview holder.
     * Inflated holder view is returned.
     */
    public ManualCommissionAdapter.ManualCommissionViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_commission_manual, parent, false);
        return new ManualCommissionViewHolder(view);
    }

    /** Override method used to bind holder */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ManualCommissionAdapter.ManualCommissionViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**used to bind inflated holder with values*/
    @SuppressLint("SetTextI18n")
    public void bindHolder(final ManualCommissionAdapter.ManualCommissionViewHolder holder, int position) {

        if (position == 0) {
            // While the select-all bar is showing in editable mode it takes the header's place, so
            // the first row hides its header but keeps the divider line.
            if (CommissionManualFragment.deleteAllLayout.getVisibility() == View.VISIBLE && !readOnly) {
                holder.headerLayout.setVisibility(View.GONE);
            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
            holder.headerLine.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.headerLine.setVisibility(View.GONE);
        }

        holder.nameText.setText(filteredItems.get(position).getDescription());
        holder.codeText.setText(String.valueOf(filteredItems.get(position).getReference()));
        holder.typeText.setText(filteredItems.get(position).getTag());
        // A missing sale price shows as blank instead of being formatted.
        if (filteredItems.get(position).getSalePrice() == null) {
            holder.valueText.setText("");
        } else {
            holder.valueText.setText(helper.formatPrice(String.valueOf(filteredItems.get(position).getSalePrice())));
        }


        /* Attach tags and listeners */
        attachTags(holder);
        attachClickListeners(holder);

        /** Long click action for each item of commission manual name recyclerList
         * switches the list into selection mode*/
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning false lets the event carry on to other handlers after selection mode is
            // switched on.
            @Override
            public boolean onLongClick(View view) {
                //set the selection mode to true when long click
                selectionMode = true;
                //set the visibility of select all check box to visible when long click
                CommissionManualFragment.deleteAllLayout.setVisibility(View.VISIBLE);
                //set the select all check box to unchecked state when long click
                CommissionManualFragment.selectAllCheckBox.setChecked(false);
                //if select all check box is visible, make the recylerList header layout invisible in this case
                holder.headerLayout.setVisibility(View.GONE);
                //refresh the recyclerList
                notifyDataSetChanged();

                return false;
            }
        });

        //check boxes are only shown when not in readonly mode
        if (!readOnly) {
            //checkBox settings when selection mode is permitted
            if (selectionMode) {
                //reflect the item's selection state
                if (filteredItems.get(position).getEnabled() == null || !filteredItems.get(position).getEnabled()) {
                    // Enabled holds the row's checked state; null counts as unchecked.
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
                //set the check box visibility to visible
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                //hide the check box
                holder.checkBox.setVisibility(View.GONE);
            }
        }
        else{
            //hide the check box and change the visibility of selectall check box layout if commission mode is in readonly mode
            holder.checkBox.setVisibility(View.GONE);
            // In read-only mode the select-all bar is also hidden and cleared from here, on every
            // bind.
            CommissionManualFragment.deleteAllLayout.setVisibility(View.GONE);
            CommissionManualFragment.selectAllCheckBox.setChecked(false);
        }

        /** set the on Check Changed listener of checkbox*/
        holder.checkBox.setOnCheckedChangeListener(this);
    }

    // Searches run one after another, so the last keystroke's result is the one shown.
    private static final java.util.concurrent.ExecutorService SEARCHES = java.util.concurrent.Executors.newSingleThreadExecutor();

    public void filter(final String text) {
        SEARCHES.execute(new Runnable() {
            @Override
            public void run() {
                // The matches are collected apart from the filter list
                final ArrayList<ProductRecord> found = new ArrayList<>();
                // If there is no search value, add all original values
                if (TextUtils.isEmpty(text)) {
                    // An empty or null search text restores every item.
                    found.addAll(allItems);
                } else {
                    // A row matches when its description or reference, trimmed and lowercased,
                    // starts with the search text. The equals tests are covered by startsWith.
                    // Text containing spaces at its edges is not trimmed, so it may match nothing.
                    for (ProductRecord item : allItems) {
                        // SEARCH FILTER
                        if (item.getDescription().trim().toLowerCase().startsWith(text.toLowerCase()) ||
                                item.getDescription().trim().toLowerCase().equals(text.toLowerCase())
                                || item.getReference().trim().toLowerCase().equals(text.toLowerCase())
                                 || item.getReference().trim().toLowerCase().startsWith(text.toLowerCase())) {
                            // ADD FILTERED ITEM TO THE LIST
                            found.add(item);
                        }
                    }
                }
                // filteredItems is replaced on the UI thread, where the list reads it, with the
                // refresh, because views may only be touched there.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filteredItems.clear();
                        filteredItems.addAll(found);
                        // UPDATE ADAPTER
                        notifyDataSetChanged();
                    }
                });

            }
        });

    }


    /** Redraws the rows after the caller changed the items or selection flags. */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    /** Override method
     *  used to return Holder*/
    @Override
    public ManualCommissionAdapter.ManualCommissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private void setItems(ArrayList<ProductRecord> items) {
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
        allItems = new ArrayList<>();
        allItems.addAll(items);
    }

    /* Method to attach tag to view */
    private void attachTags(ManualCommissionAdapter.ManualCommissionViewHolder holder) {
        /* Attach tag to type text */
        holder.typeText.setTag(holder);
        /* Attach tag to details button */
        holder.detailsButton.setTag(holder);

        /** attach tag to whole items */
        holder.itemLayout.setTag(holder);

        /** Attach tag to check box*/
        holder.checkBox.setTag(holder);
    }

    /* Method to attach click listener to view */
    private void attachClickListeners(ManualCommissionAdapter.ManualCommissionViewHolder holder) {
        /* Attach click listener to type text */
        holder.typeText.setOnClickListener(this);
        /* Attach click listener to details button */
        holder.detailsButton.setOnClickListener(this);
    }

    /** Override method used while checked changes of checkbox
     * of each item of commission name recyclerlist*/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            int vId = buttonView.getId();
            ManualCommissionAdapter.ManualCommissionViewHolder holder = (ManualCommissionAdapter.ManualCommissionViewHolder) buttonView.getTag();
            int position = holder.getAdapterPosition();

            //add or remove  product id to selectedIds list on check and uncheck action

                if (isChecked) {
                    // Duplicate ids are skipped; if the list was null it is created first.
                    if (selectedIds != null && !selectedIds.contains(filteredItems.get(position).getId())) {
                        selectedIds.add(filteredItems.get(position).getId());
                    } else if (selectedIds == null) {
                        selectedIds = new ArrayList<>();
                        selectedIds.add(filteredItems.get(position).getId());
                    }
                    //select the item
                    filteredItems.get(position).setEnabled(true);
                } else {
                    if (selectedIds != null && selectedIds.contains(filteredItems.get(position).getId())) {
                        // Removes by index, not by object, so an Integer id is never mistaken for
                        // a list position.
                        int i = selectedIds.indexOf(filteredItems.get(position).getId());
                        selectedIds.remove(i);
                    }
                    //unselect the item
                    filteredItems.get(position).setEnabled(false);
                }


    }

    /** Override method
     * used to perform click action
     * used to open the manual commission screen with bundle*/
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        ManualCommissionAdapter.ManualCommissionViewHolder holder = (ManualCommissionAdapter.ManualCommissionViewHolder) v.getTag();
        int position    = holder.getAdapterPosition();
        switch (vId) {
            case R.id.iv_comm_detail_manual:
                // Set before opening the screen so the fragment knows it is coming back from the
                // add or update screen.
                CommissionManualFragment.isAdding = true;
                Bundle bundle = new Bundle();
                bundle.putString("flag", "update");
                bundle.putString("name", filteredItems.get(position).getDescription());
                bundle.putString("code", filteredItems.get(position).getReference());
                bundle.putString("type", filteredItems.get(position).getTag());
                // A null sale price is sent as the string "null".
                bundle.putString("value", String.valueOf(filteredItems.get(position).getSalePrice()));
                bundle.putInt("id", filteredItems.get(position).getId());
                helper.openScreen("commission_add_manual", bundle);
                break;
        }
    }
}
