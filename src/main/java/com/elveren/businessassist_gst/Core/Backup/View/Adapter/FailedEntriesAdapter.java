/*
 * Lists the rows an import could not take: the row's name and the reason, one failed_entries_list
 * row each. The import screens add every view it gives straight to their duplicate layout.
 */
package com.elveren.businessassist_gst.Core.Backup.View.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class FailedEntriesAdapter extends ArrayAdapter<FailedEntry> {

    private final int resource;

    public FailedEntriesAdapter(Context context, int resource, ArrayList<FailedEntry> failedEntries) {
        super(context, resource, failedEntries);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        FailedEntry failedEntry = getItem(position);
        ((TextView) convertView.findViewById(R.id.failed_entry_name)).setText(failedEntry.getProductName());
        ((TextView) convertView.findViewById(R.id.failed_entry_reason)).setText(failedEntry.getFailedEntry());
        return convertView;
    }
}
