/*
 * Lists beats in a RecyclerView, one row per Beat, with the row's name text taken from the beat's
 * customer email. onCreateViewHolder inflates a row through createHolder, and onBindViewHolder
 * passes the cast holder to bindZone. Binding sets the text and registers the adapter itself as
 * click listener for the edit and delete icons. It also stores the holder as each icon's tag,
 * which onClick reads back to find the row.
 */
package com.elveren.businessassist_gst.Core.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class ZoneAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    public boolean loaded = false;
    private Context context;
    /**
     * Read by position in bindZone; its size is the row count.
     */
    public ArrayList<Beat> beats;
    private AppUtils navigator;
    private BrokerSync storage;


    public ZoneAdapter(Context context, ArrayList<Beat> beats) {
        this.context = context;
        this.beats = beats;
        navigator = new AppUtils(context);
        storage = new BrokerSync(context);
    }

    /**
     * The same listener, the adapter, serves both icons of every row, so onClick can tell rows
     * apart only through the tag set in setTags.
     */
    private void setClickListeners(ZoneViewHolder holder) {
        holder.deleteIcon.setOnClickListener(this);
        holder.editIcon.setOnClickListener(this);
    }


    private void setTags(ZoneViewHolder holder) {
        holder.deleteIcon.setTag(holder);
        holder.editIcon.setTag(holder);
    }

    @Override
    public int getItemCount() {
            return beats.size();
    }


    public ZoneViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_beat_zone_list, parent, false);
        return new ZoneViewHolder(v);
    }

    /**
     * The cast holds because onCreateViewHolder only returns a ZoneViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ZoneViewHolder viewHolder = (ZoneViewHolder) holder;
            bindZone(viewHolder, position);

    }

    /**
     * The tags hold the holder rather than a position, so getAdapterPosition in onClick gives the
     * row's current place even after the holder is recycled.
     */
    public void bindZone(final ZoneViewHolder holder, final int position) {
        holder.zoneName.setText(beats.get(position).getCustomerEmail());
        Log.d("abzl", "aa_Zone Name" + beats.get(position).getCustomerEmail());
        setClickListeners(holder);
        setTags(holder);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The tag read here is the holder stored by setTags during binding.
        ZoneViewHolder holder = (ZoneViewHolder) view.getTag();
        holder.getAdapterPosition();
    }


    public class ZoneViewHolder extends RecyclerView.ViewHolder {

        TextView noZoneText;
        TextView zoneName;
        public LinearLayout zoneListLayout;
        ImageView deleteIcon,editIcon;
        View divider;


        public ZoneViewHolder(View v) {
            super(v);

            zoneName = (TextView) v.findViewById(R.id.tv_zone_name);
            noZoneText = (TextView) v.findViewById(R.id.tv_no_zone_available);
            editIcon = (ImageView) v.findViewById(R.id.iv_edit_zone);
            deleteIcon = (ImageView) v.findViewById(R.id.iv_delete_zone);
            zoneListLayout = (LinearLayout) v.findViewById(R.id.ll_zone_list);
            divider = v.findViewById(R.id.horz_line);

        }
    }
}
