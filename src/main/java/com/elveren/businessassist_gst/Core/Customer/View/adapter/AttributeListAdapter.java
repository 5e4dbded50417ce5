/*
 * Shows master attributes grouped under category headers in a RecyclerView, with edit and delete
 * actions only on user-defined entries. Entries flagged as headers get view type 0 and a category
 * card; all others get type 1 and an attribute row. Attribute row views carry their holder as a
 * tag so the single onClick handler can resolve the position. Editing opens the "Add New
 * Attribute" screen with the attribute id. Deleting goes through a confirmation dialog that calls
 * CustomerPresenter, removes the entry locally and reopens the "Master Attribute" screen.
 */
package com.elveren.businessassist_gst.Core.Customer.View.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class AttributeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private CustomerPresenter attributeStore;
    private ArrayList<TaxDetails> attributes;
    private Context context;
    private AppUtils navigator;

    public AttributeListAdapter(Context context, ArrayList<TaxDetails> attribute) {
        this.context = context;
        navigator = new AppUtils(context);
        attributeStore = new CustomerPresenter(context);
        // The list is copied at construction, so removals made in the delete dialog affect only
        // this adapter's list.
        attributes = new ArrayList<>();
        attributes.addAll(attribute);
    }

    /**
     * The same adapter instance listens to all three views; onClick tells them apart by view id.
     */
    private void attachClickListeners(AttributeViewHolder vh) {
        vh.deleteButton.setOnClickListener(this);
        vh.editButton.setOnClickListener(this);
        vh.nameText.setOnClickListener(this);
    }

    private void tagViews(AttributeViewHolder vh) {
        vh.deleteButton.setTag(vh);
        vh.editButton.setTag(vh);
        vh.nameText.setTag(vh);
    }

    private boolean isHeaderItem(int position) {
        if (attributes.get(position).isHeader()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Built per click, with the position captured at that moment. The dialog cannot be dismissed
     * by back or an outside touch, so only its two buttons close it.
     */
    private AlertDialog createDeleteDialog(final int position) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion goes ahead only when deleteMasterAttribute returns exactly 1 for
                        // the attribute id. Any other result shows the failure toast and leaves
                        // the list as it is.
                        int output = attributeStore.deleteMasterAttribute(attributes.get(position).getId());
                        String key = attributes.get(position).getName();
                        if (output == 1) {
                            // The attribute name is the key passed to findCustomerSummaries, and
                            // that result is then handed to deleteCustomerAttributes.
                            ArrayList<Address2> list = attributeStore.findCustomerSummaries(key);
                            attributeStore.deleteCustomerAttributes(list);
                            Toast.makeText(context, context.getString(R.string.attribute_deleted), Toast.LENGTH_SHORT).show();
                            // The entry leaves the local list before the adapter calls that follow
                            // and before the master attribute screen is reopened.
                            attributes.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, attributes.size());
                            new AppUtils(context).openScreen("Master Attribute", null);

                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AttributeViewHolder) {
            AttributeViewHolder attributeHolder = (AttributeViewHolder) holder;

            attributeHolder.row.setTag(holder);
            attributeHolder.row.setOnClickListener(AttributeListAdapter.this);

            // The name is left blank when it is null or the literal text "null".
            if (attributes.get(position).getName() != null && !attributes.get(position).getName().equals("null")) {
                attributeHolder.nameText.setText(attributes.get(position).getName());
            } else {
                attributeHolder.nameText.setText("");
            }

            // Sort order is shown as plain text, so 3 displays as "3".
            attributeHolder.sortOrderText.setText(String.valueOf(attributes.get(position).getSortOrder()));

            // Only user-defined attributes can be edited or deleted
            if (attributes.get(position).getLanguage() != null && attributes.get(position).getLanguage().equals("user")) {
                attributeHolder.editButton.setVisibility(View.VISIBLE);
                attributeHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                attributeHolder.editButton.setVisibility(View.INVISIBLE);
                attributeHolder.deleteButton.setVisibility(View.INVISIBLE);
            }
            attributeHolder.itemView.findViewById(R.id.tv_edit_attribute).setVisibility(attributeHolder.editButton.getVisibility());
            attributeHolder.itemView.findViewById(R.id.tv_delete_attribute).setVisibility(attributeHolder.deleteButton.getVisibility());

            // Tags and listeners are reapplied on every bind because holders are recycled across
            // positions.
            tagViews(attributeHolder);
            attachClickListeners(attributeHolder);
        } else {
            // Header rows show only the category name and get no tag or listener.
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            categoryHolder.sectionCard.setVisibility(View.VISIBLE);
            categoryHolder.categoryName.setText(attributes.get(position).getCategory());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderItem(position))
            return 0;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_master_attribute, parent, false);
            return new AttributeViewHolder(view);
        } else {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_header, parent, false);

            return new CategoryViewHolder(header);
        }

    }

    @Override
    public void onClick(View v) {
        // Only attribute rows have this adapter as listener, so the cast to AttributeViewHolder
        // holds. Clicks on the row or the name match no case and do nothing.
        int id = v.getId();

        AttributeViewHolder holder = (AttributeViewHolder) v.getTag();
        final int position = holder.getAdapterPosition();
        switch (id) {
            case R.id.delete_attribute:
                AlertDialog dialog = createDeleteDialog(position);
                dialog.show();
                break;
            case R.id.edit_attribute:
                // The bundle carries "flag" set to "update" and the attribute's int id to the "Add
                // New Attribute" screen.
                Bundle bundle = new Bundle();
                bundle.putString("flag", "update");
                bundle.putInt("id", attributes.get(position).getId());
                navigator.openScreen("Add New Attribute", bundle);
                break;
        }
    }

    /**
     * Holds the attribute row's views from adapter_master_attribute; each findViewById result is
     * cast directly to its widget type.
     */
    public class AttributeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        TextView nameText;
        TextView sortOrderText;
        ImageView editButton;
        ImageView deleteButton;

        public AttributeViewHolder(View itemView) {
            super(itemView);
            row = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            nameText = (TextView) itemView.findViewById(R.id.attribute_name);
            sortOrderText = (TextView) itemView.findViewById(R.id.attribute_sort_order);
            editButton = (ImageView) itemView.findViewById(R.id.edit_attribute);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_attribute);

        }
    }

    /**
     * Holds the header card and its category label from category_header.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        CardView sectionCard;
        TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            sectionCard = (CardView) itemView.findViewById(R.id.category_section);
            categoryName = (TextView) itemView.findViewById(R.id.product_category_name);
        }
    }
}
