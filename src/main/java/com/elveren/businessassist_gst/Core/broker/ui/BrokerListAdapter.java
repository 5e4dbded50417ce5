/*
 * Drives the broker list: it binds each broker row, filters rows by a search query, tracks which
 * brokers are ticked for bulk deletion, and handles row taps for preview, delete and edit. Two
 * lists are kept: allBrokers is the unfiltered copy made once in the constructor, and
 * visibleBrokers is what the RecyclerView shows and what every position refers to. Selection mode
 * is shared with the list fragment through its static deleteAllLayout and selectAllCheckBox, which
 * rows read and change while binding. Clicks from all rows come to this adapter, which finds the
 * row through the holder stored as each view's tag.
 */
package com.elveren.businessassist_gst.Core.broker.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.broker.model.Broker;
import com.elveren.businessassist_gst.Core.cart.facade.CartFacade;
import com.elveren.businessassist_gst.Core.broker.ui2.BrokerListFragment;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class BrokerListAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener  {
    /**
     * Master list filled once in the constructor; filterBrokers reads from it and removeItem
     * leaves it untouched.
     */
    public ArrayList<Broker> allBrokers;
    /**
     * Set by a long press; while true and hideSelection is false, every bound row shows its
     * checkbox.
     */
    public boolean selectionMode = false;
    /**
     * When true, rows hide their checkboxes and each bind hides the fragment's delete bar,
     * overriding selectionMode.
     */
    public boolean hideSelection = false;

    public ArrayList<Broker> visibleBrokers;
  /**
   * Ids of ticked brokers, created on the first tick and null until then, so readers must handle
   * null.
   */
  public ArrayList<Integer> selectedIds;
    private Context context;
    private BusinessDatabaseHelper formLauncher;
    private AppUtils navigator;
    public BrokerListAdapter(Context context, ArrayList<Broker> brokers) {
        this.context = context;
        // setBrokers and the allBrokers copy each get their own list, so clearing one in
        // filterBrokers does not empty the other.
        this.setBrokers(brokers);
        this.allBrokers = new ArrayList<>();
        allBrokers.addAll(brokers);
        this.navigator = new AppUtils(context);
    }

    /**
     * The adapter is the single listener for these three views; onClick tells them apart by view
     * id.
     */
    private void bindClickListeners(BrokerViewHolder holder) {
        holder.deleteButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
        holder.nameText.setOnClickListener(this);
    }

    /**
     * Each clickable view carries its holder so a click can be mapped back to a row.
     */
    private void setHolderTags(BrokerViewHolder holder) {
        holder.deleteButton.setTag(holder);
        holder.editButton.setTag(holder);
        holder.nameText.setTag(holder);
    }

    /**
     * Only visibleBrokers loses the entry; allBrokers still holds it, so a later empty search
     * would show it again. When the last visible row goes, the "Broker" screen is opened with no
     * arguments.
     */
    private void removeItem(int position) {
        visibleBrokers.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, visibleBrokers.size());
        if (visibleBrokers.size() == 0)
            navigator.openScreen("Broker",(Bundle) null);
    }

    /**
     * The confirmation dialog cannot be dismissed by back or an outside touch, so only its two
     * buttons close it.
     */
    private AlertDialog buildDeleteDialog(final String name, final Integer id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text)).
                        setIcon(R.drawable.delete_1)
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The deletion goes through CartFacade.deleteBroker, and only a
                                // result of exactly 1 counts as success.
                                long ab_row = new CartFacade(context).deleteBroker(id);

                                // The broker screen is opened before the result is checked, for
                                // success and failure alike.
                                navigator.openScreen("Broker",(Bundle) null);
                                Log.d("ab_row",""+ab_row);
                                if (ab_row == 1) {
                                    Toast.makeText(context, context.getString(R.string.broker_deleted), Toast.LENGTH_SHORT).show();
                                    // position is the row index captured when the dialog was
                                    // built, so removeItem relies on the list not changing while
                                    // the dialog is open.
                                    removeItem(position);
                                } else
                                    Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }

                        })

                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so positions everywhere in this adapter index
        // visibleBrokers.
        return visibleBrokers.size();
    }

    public BrokerViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
        final View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.adapter_broker, viewGroup, false);
        return new BrokerViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, final int i) {
        BrokerViewHolder holder = (BrokerViewHolder) vHolder;
        bindBroker(holder,i);
    }
    public void bindBroker(final BrokerViewHolder holder, final int i) {
        // Only the first row carries the header and divider; the header is hidden while the
        // fragment's delete bar is visible, unless hideSelection is set.
        if (i == 0) {

            if (BrokerListFragment.deleteAllLayout.getVisibility() == View.VISIBLE && (!hideSelection)) {
                holder.headerLayout.setVisibility(View.GONE);
            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
            holder.divider.setVisibility(View.VISIBLE);


        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        holder.nameText.setText(visibleBrokers.get(i).getName());
        // The city can hold the literal text "null" as well as null or empty, and all three show
        // as a blank city.
        if (visibleBrokers.get(i).getCity() == null || visibleBrokers.get(i).getCity().equals("") || visibleBrokers.get(i).getCity().equals("null")) {
            holder.cityText.setText("");
        } else
            holder.cityText.setText(visibleBrokers.get(i).getCity());

        if (visibleBrokers.get(i).getCity() == null || visibleBrokers.get(i).getCity().equals("") || visibleBrokers.get(i).getCity().equals("null")) {
            holder.cityText.setText("");
        } else {
            holder.cityText.setText(visibleBrokers.get(i).getCity());
        }

        setHolderTags(holder);
        bindClickListeners(holder);
        holder.rowLayout.setTag(holder);

        // A long press enters selection mode with no ids left from an earlier one: it shows the
        // fragment's delete bar, clears select-all and redraws every row so checkboxes appear.
        // Returning false leaves the event unconsumed.
        holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!selectionMode) selectedIds = null;
                BrokerListFragment.deleteAllLayout.setVisibility(View.VISIBLE);
                BrokerListFragment.selectAllCheckBox.setChecked(false);
                holder.headerLayout.setVisibility(View.GONE);

                selectionMode = true;
                notifyDataSetChanged();
                return false;
            }
        });
        if (!(hideSelection)) {
            if (selectionMode) {
                // The tick is restored from the Broker's own checked flag, since recycled holders
                // keep whatever state the previous row left; a null flag counts as unticked.
                if (visibleBrokers.get(i).getChecked() != null && visibleBrokers.get(i).getChecked()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            BrokerListFragment.deleteAllLayout.setVisibility(View.GONE);
            BrokerListFragment.selectAllCheckBox.setChecked(false);
        }

        // The holder is tagged again so onCheckedChanged reads the row this view now shows.
        holder.checkBox.setTag(holder);
        holder.checkBox.setOnCheckedChangeListener(this);

    }

    // Searches run one after another, so the last keystroke's result is the one shown.
    private static final java.util.concurrent.ExecutorService SEARCHES = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Filtering runs on the search thread, one call after another, and writes visibleBrokers in
     * place, then posts notifyDataSetChanged to the UI thread through MainActivity.instance. An empty or null query
     * restores every broker. Otherwise matching ignores case: the trimmed name may contain the
     * query anywhere, while the trimmed city must start with it. Example: query "pa" keeps a
     * broker named "Sparrow" in any city, and one in city "Patna" whatever the name. Brokers with
     * a null name or null city are skipped.
     */
    public void filterBrokers(String query) {

        final String query_fed = query;
        SEARCHES.execute(new Runnable() {
            public void run() {
                final ArrayList<Broker> found = new ArrayList<>();
                if (TextUtils.isEmpty(query_fed)) {
                    found.addAll(allBrokers);
                } else {
                    for (Broker broker : allBrokers) {
                        if (broker.getName() != null && broker.getCity() != null && (broker.getName().trim().toLowerCase().contains(query_fed.toLowerCase()) || broker.getCity().trim().toLowerCase().startsWith(query_fed.toLowerCase())))
                            found.add(broker);
                    }
                }

                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        visibleBrokers.clear();
                        visibleBrokers.addAll(found);

                        // refresh the list on the UI thread once the search is done
                        notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * Replaces visibleBrokers with a fresh copy of the given list; allBrokers is not changed, so a
     * later filter still works from the constructor's list.
     */
    public void setBrokers(ArrayList<Broker> brokers) {
        visibleBrokers = new ArrayList<>();
        visibleBrokers.addAll(brokers);
    }

    /**
     * Redraws the list after the caller changed the adapter's lists or selection flags.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int p) {

        return inflateHolder(viewGroup,p);
    }

    /**
     * Keeps selectedIds in step with the checkboxes without duplicates, and mirrors the state onto
     * the Broker so rebinding shows it again. Example: ticking broker 7 twice leaves [7];
     * unticking it then leaves [].
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id=buttonView.getId();
        BrokerViewHolder viewHolder=(BrokerViewHolder)buttonView.getTag();
        int pos=viewHolder.getAdapterPosition();
        if (isChecked) {
            if(selectedIds != null && !selectedIds.contains(visibleBrokers.get(pos).getBrokerId())){
                selectedIds.add(visibleBrokers.get(pos).getBrokerId());
            }else if(selectedIds == null){
                selectedIds = new ArrayList<Integer>();
                selectedIds.add(visibleBrokers.get(pos).getBrokerId());

            }
            visibleBrokers.get(pos).setChecked(true);
        }
        else{
            if(selectedIds != null && selectedIds.contains(visibleBrokers.get(pos).getBrokerId())){
                // The index is looked up first so remove(int) drops that entry; passing the int id
                // directly would remove by position instead.
                int index = selectedIds.indexOf(visibleBrokers.get(pos).getBrokerId());
                selectedIds.remove(index);

            }
            visibleBrokers.get(pos).setChecked(false);
        }

    }

    @Override
    public void onClick(View v) {
        // All three row views share this handler; the view id picks the action and the tag
        // supplies the holder for the row.
        int id=v.getId();
        BrokerViewHolder viewHolder=(BrokerViewHolder)v.getTag();
        final int pos=viewHolder.getAdapterPosition();
        switch (id){
            case R.id.brokerName:
                // Both values are trimmed without a null check; city is non-null once setCity has
                // run, because that setter turns null into an empty string.
                final String oname=visibleBrokers.get(pos).getName().trim();
                final String city = visibleBrokers.get(pos).getCity().trim();
                final String contact = String.valueOf(visibleBrokers.get(pos).getContactNo());
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.broker_preview_layout);
                dialog.getWindow().setLayout(-1, -2);
                Button btnCloseDialog = dialog.findViewById(R.id.btn_close_broker);
                RelativeLayout city_layout = dialog.findViewById(R.id.city_layout);
                TextView phoneTitle = dialog.findViewById(R.id.broker_phone_title);
                TextView cityTitle = dialog.findViewById(R.id.broker_city_title);
                TextView nameTitle = dialog.findViewById(R.id.broker_name_title);
                TextView name_of_broker = dialog.findViewById(R.id.broker_name);
                TextView contact_of_broker = dialog.findViewById(R.id.broker_contact);
                TextView city_of_broker = dialog.findViewById(R.id.broker_city);
                RelativeLayout contact_layout = dialog.findViewById(R.id.contact_layout);
                nameTitle.setText(context.getString(R.string.broker_name));
                name_of_broker.setText(oname);
                cityTitle.setText(context.getString(R.string.city_));
                phoneTitle.setText(context.getString(R.string.contact_no));
                // A blank or "null" city hides the city row, and a contact of 0 hides the phone
                // row.
                if (city.equals("") || city.equals("null")) {
                    city_layout.setVisibility(View.GONE);
                } else {
                    city_layout.setVisibility(View.VISIBLE);
                    city_of_broker.setText(city);
                }
                if (contact.equals("0")) {
                    contact_layout.setVisibility(View.GONE);
                } else {
                    contact_of_broker.setText(contact);
                    contact_layout.setVisibility(View.VISIBLE);
                }
                contact_layout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (contact.length() <=0) {
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_CALL);

                                // The number is turned into a tel: URI, so a contact of 123
                                // becomes tel:123.
                                intent.setData(Uri.parse("tel:" + contact));
                                // ACTION_CALL dials directly and needs the CALL_PHONE permission,
                                // so without it only a toast is shown; any exception while
                                // starting the call is reported by a toast too.
                                if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                                    Toast.makeText(context, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();

                                }else {
                                    context.startActivity(intent);
                                }

                            } catch (Exception exception) {
                                Toast.makeText(context, context.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                btnCloseDialog.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Like the delete dialog, the preview can only be closed through its close button.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                break;
            case R.id.delete_broker_name:
                formLauncher = new BusinessDatabaseHelper(context);
                String brokerName=visibleBrokers.get(pos).getName();
                Integer id_broker=visibleBrokers.get(pos).getBrokerId();
                // The row position is captured now and used by removeItem after the user confirms.
                buildDeleteDialog(brokerName, id_broker,pos).show();
                break;
            case R.id.edit_broker_name:
                formLauncher = new BusinessDatabaseHelper(context);
                String broker_name=visibleBrokers.get(pos).getName();
                String broker_city=visibleBrokers.get(pos).getCity();
                Log.d("BrokerCity",""+broker_city);
                Bundle bundle=new Bundle();
                bundle.putString("broker_name",broker_name);

                // City is normalised the same way as in the row display, so the form never
                // receives null or the text "null".
                if(broker_city==null || broker_city.equals("") || broker_city.equals("null")) {
                    bundle.putString("city", "");
                }else
                    bundle.putString("city",broker_city);
                bundle.putInt("id",visibleBrokers.get(pos).getBrokerId());
                bundle.putLong("contact_no",visibleBrokers.get(pos).getContactNo());
                bundle.putString("flag","Update");
                navigator.openScreen("Add New Broker",bundle);

                break;
        }

    }

    /**
     * Looks up the row's views once per inflated layout; each id must exist in adapter_broker or
     * its field stays null.
     */
    public class BrokerViewHolder extends RecyclerView.ViewHolder {
      View divider;
        TextView nameText;
      CheckBox checkBox;
        TextView cityText;
        RelativeLayout rowLayout;
        ImageView editButton;
        ImageView deleteButton;
        public LinearLayout headerLayout;
        public BrokerViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.brokerName);
            this.cityText = (TextView) itemView.findViewById(R.id.broker_cityName);
            this.editButton = (ImageView) itemView.findViewById(R.id.edit_broker_name);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.delete_broker_name);
            this.headerLayout = (LinearLayout) itemView.findViewById(R.id.header_layout_broker);
            this.divider = itemView.findViewById(R.id.horz_line);
            this.rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_broker_layout);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_delete_broker);
        }
    }
}
