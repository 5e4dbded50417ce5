/*
 * Lists Beat entries as locality rows, each showing the entry's zone code as its name, with edit
 * and delete icons. onBindViewHolder routes to bindLocality, which sets the text and makes the
 * adapter the listener for both icons. Each icon carries its holder as a tag, so onClick can
 * recover the row's current position at click time.
 */
package com.elveren.businessassist_gst.Core.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.sync.BrokerSync;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class LocalityAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    public boolean expanded = false;
    /**
     * Read by position on each bind; its size is the row count.
     */
    public ArrayList<Beat> items;
    private BrokerSync tracker;
    private AppUtils prefs;

    public LocalityAdapter(Context context, ArrayList<Beat> items) {
        this.context = context;
        this.items = items;
        prefs = new AppUtils(context);
        tracker = new BrokerSync(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public LocalityViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_beat_locality_list, parent, false);
        return new LocalityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLocality((LocalityViewHolder) holder, position);
    }

    public void bindLocality(final LocalityViewHolder holder, int position) {
        // The zone code comes from column 1 of the beat_locality mapping or from Beat.setLocality;
        // getZoneCode returns it unchanged, null included.
        holder.localityNameText.setText(items.get(position).getZoneCode());
        // Listeners and tags are set on every bind because holders are recycled between rows; the
        // tag holds the holder itself, so getAdapterPosition at click time gives the row it now
        // shows.
        bindClickListeners(holder);
        tagHolder(holder);
    }

    private void bindClickListeners(LocalityViewHolder holder) {
        holder.deleteButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
    }

    private void tagHolder(LocalityViewHolder holder) {
        holder.deleteButton.setTag(holder);
        holder.editButton.setTag(holder);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    // Edit and delete clicks only read the view id and the holder position
    @Override
    public void onClick(View v) {
        v.getId();
        ((LocalityViewHolder) v.getTag()).getAdapterPosition();
    }


    /**
     * Finds the row's views once when inflated; only the name text and the two icons are used in
     * binding.
     */
    public class LocalityViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout localityListLayout;
        TextView localityNameText, noLocalityText;
        ImageView editButton, deleteButton;
        View horizontalLine;

        public LocalityViewHolder(View itemView) {
            super(itemView);
            localityNameText = itemView.findViewById(R.id.tv_locality_name);
            noLocalityText = itemView.findViewById(R.id.tv_no_locality_available);
            editButton = itemView.findViewById(R.id.iv_edit_locality);
            deleteButton = itemView.findViewById(R.id.iv_delete_locality);
            localityListLayout = itemView.findViewById(R.id.ll_locality_list);
            horizontalLine = itemView.findViewById(R.id.horz_line);
        }
    }

}
