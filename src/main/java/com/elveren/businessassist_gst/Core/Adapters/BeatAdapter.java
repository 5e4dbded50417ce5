/*
 * Shows one card per Beat in a RecyclerView and lets the user start or end a beat from that card.
 * onBindViewHolder hands each row to bindBeat, which loads the beat's customers through BrokerSync
 * and fills the texts. It then picks which of the buttons row, completion row and nested customer
 * list are visible, based on whether customers exist and which dates are set. The start and end
 * buttons share the adapter as their listener; onClick gets the row back from the button tag,
 * checks the dates and calls sendBeatUpdate. sendBeatUpdate builds a JSON body with buildBeatJson
 * and passes it to a fresh BrokerSync. The tracker, customers, customerAdapter and subscription
 * fields are overwritten on each bind or update, so they hold only the latest one.
 */
package com.elveren.businessassist_gst.Core.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.beat.model.Beat;
import com.elveren.businessassist_gst.Core.sync.BrokerSync;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class BeatAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    public boolean expanded = false;
    /**
     * Read by position on every bind and click; its size is the row count.
     */
    public ArrayList<Beat> beats;
    private ArrayList<CustomerDetails> customers;
    /**
     * Created from the context here, then replaced in sendBeatUpdate by one built with a
     * subscription and MainActivity.instance, which later binds then use to load customers.
     */
    private BrokerSync tracker;
    private AppUtils prefs;
    private CustomerAdapter customerAdapter;
    /**
     * Created anew on each update, so this field holds only the latest subscription container.
     */
    private rx.subscriptions.CompositeSubscription subscription;

    public BeatAdapter(Context context, ArrayList<Beat> beats) {
        this.context = context;
        this.beats = beats;
        prefs = new AppUtils(context);
        tracker = new BrokerSync(context);
    }

    @Override
    public int getItemCount() {
        return beats.size();
    }

    public BeatViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_beat_list, parent, false);
        return new BeatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindBeat((BeatViewHolder) holder, position);
    }

    public void bindBeat(final BeatViewHolder holder, final int position) {

        customers = new ArrayList<>();
        // The beat id travels as text in ownerEmail, written by Beat.setBeatId(String) and by
        // column 6 of the beat_details mapping; it is parsed here, so a non-numeric or null value
        // throws NumberFormatException during binding.
        customers = tracker.loadByType(Integer.parseInt(beats.get(position).getOwnerEmail()));

        holder.beatNameText.setText(beats.get(position).getBeatName());
        holder.beatDateText.setText(beats.get(position).getBeatDate());
        holder.localityText.setText(beats.get(position).getLocalityName());
        holder.zoneText.setText(beats.get(position).getZoneName());
        holder.startDateText.setText(beats.get(position).getStartDate());
        holder.endDateText.setText(beats.get(position).getEndDate());

        // Without customers, both action rows and the list are hidden, so a beat with no customers
        // cannot be started or ended from its card.
        if (customers != null && customers.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // Stacking from the end lays the customer rows out from the bottom of the nested list.
            layoutManager.setStackFromEnd(true);
            holder.customerRecycler.setVisibility(View.VISIBLE);
            holder.customerRecycler.setLayoutManager(layoutManager);
            holder.customerRecycler.setHasFixedSize(true);

            // A new CustomerAdapter is made per bind; the field keeps only the one for the most
            // recently bound row.
            customerAdapter = new CustomerAdapter(context, customers);
            holder.customerRecycler.setAdapter(customerAdapter);

            // Buttons stay visible until the beat has both a start and an end date
            if (beats.get(position).getStartDate().equals("") || beats.get(position).getEndDate().equals("")) {
                // Example: a start date set and an end date of "" shows the buttons; both dates
                // set shows the completion row instead.
                holder.completeRow.setVisibility(View.GONE);
                holder.buttonsRow.setVisibility(View.VISIBLE);
            } else {
                holder.completeRow.setVisibility(View.VISIBLE);
                holder.buttonsRow.setVisibility(View.GONE);
            }
        } else {
            holder.buttonsRow.setVisibility(View.GONE);
            holder.completeRow.setVisibility(View.GONE);
            holder.customerRecycler.setVisibility(View.GONE);
        }

        // The date getters map null to "", so these equals checks cannot throw, and an absent date
        // hides its title and value together.
        if (beats.get(position).getEndDate().equals("")) {
            holder.endTitle.setVisibility(View.GONE);
            holder.endDateText.setVisibility(View.GONE);
        } else {
            holder.endTitle.setVisibility(View.VISIBLE);
            holder.endDateText.setVisibility(View.VISIBLE);
        }

        if (beats.get(position).getStartDate().equals("")) {
            holder.startTitle.setVisibility(View.GONE);
            holder.startDateText.setVisibility(View.GONE);
        } else {
            holder.startTitle.setVisibility(View.VISIBLE);
            holder.startDateText.setVisibility(View.VISIBLE);
        }

        // Set on every bind because holders are recycled; the listener captures this holder.
        holder.beatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the customer details: an open panel closes, and a closed one opens only
                // when an action row is visible, which bindBeat allows only for beats with
                // customers.
                if (holder.customerDetailLayout.getVisibility() == View.VISIBLE) {
                    holder.customerDetailLayout.setVisibility(View.GONE);

                } else {
                    if (holder.buttonsRow.getVisibility() == View.VISIBLE || holder.completeRow.getVisibility() == View.VISIBLE) {
                        holder.customerDetailLayout.setVisibility(View.VISIBLE);

                    } else {
                        holder.customerRecycler.setVisibility(View.GONE);
                    }

                }
            }
        });

        // Tags must be on the buttons before any click, because onClick recovers the row only
        // through them.
        tagHolder(holder);
        bindClickListeners(holder);
    }

    /**
     * Each update makes a new subscription container and BrokerSync; the JSON goes in as the
     * filter key before loadBeats is called with the beat id text.
     */
    private void sendBeatUpdate(int position, String type) {
        subscription = new rx.subscriptions.CompositeSubscription();
        tracker = new BrokerSync(subscription, MainActivity.instance);
        String query = buildBeatJson(type, position);
        tracker.setFilterKey(query);
        tracker.loadBeats(beats.get(position).getOwnerEmail());
    }

    /**
     * Builds the request body by hand from the current formatted date and the email of the first
     * stored session, so an empty session list throws IndexOutOfBoundsException. Any type other
     * than "start" yields the end body, which also repeats the existing start date. Example: type
     * "start", date D and email " x@y " give { "beat_start":"D", "zapp_owner_email":"x@y" }.
     */
    private String buildBeatJson(String type, int position) {

        ArrayList<UserProfile> profiles = new ArrayList<>();
        profiles =  new BusinessDatabaseHelper(MainActivity.instance).getSessions();

        AppUtils dateUtils = new AppUtils(MainActivity.instance);
        StringBuilder sb = new StringBuilder();
        String retval = "";
        if (type.equals("start")) {
            sb.append("{ \"beat_start\":\"")
                    .append(dateUtils.getCurrentDateFormatted())
                    .append("\", \"zapp_owner_email\":\"")
                    .append(profiles.get(0).getEmail().trim())
                    .append("\"");
        } else {
            sb.append("{ \"beat_end\":\"")
                    .append(dateUtils.getCurrentDateFormatted())
                    .append("\", \"zapp_owner_email\":\"")
                    .append(profiles.get(0).getEmail().trim())
                    .append("\", \"beat_start\":\"")
                    .append(beats.get(position).getStartDate()).append("\"");
        }
        // One closing brace serves both branches, since each branch ends with its last value's
        // quote already closed.
        sb.append(" }");

        retval = sb.toString();
        return retval;
    }


    private void bindClickListeners(BeatViewHolder holder) {
        holder.startButton.setOnClickListener(this);
        holder.endButton.setOnClickListener(this);
    }

    private void tagHolder(BeatViewHolder holder) {
        holder.startButton.setTag(holder);
        holder.endButton.setTag(holder);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {

        // Only the two beat buttons are handled; any other id passes through the switch without
        // effect.
        switch (v.getId()) {

            case R.id.btn_start_beat:
                // The holder comes from the button tag set in tagHolder; getAdapterPosition() gives the row index.
                final int b = ((BeatViewHolder) v.getTag()).getAdapterPosition();

                // A start is sent only while no start date is recorded; otherwise the user gets a
                // toast.
                if ((beats.get(b).getStartDate() == null) || beats.get(b).getStartDate().equals("")) {
                    sendBeatUpdate(b, "start");
                } else {
                    Toast.makeText(context, "Beat Already started", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_end_beat:
                int position = ((BeatViewHolder) v.getTag()).getAdapterPosition();

                // Ending needs a start first and then sends only when no end date exists, so each
                // beat goes start, then end.
                if (beats.get(position).getStartDate().equals("")) {
                    Toast.makeText(context, "Please Start Beat", Toast.LENGTH_SHORT).show();
                } else {
                    if ((beats.get(position).getEndDate() == null) || beats.get(position).getEndDate().equals("")) {
                        sendBeatUpdate(position, "end");
                    } else {
                        Toast.makeText(context, "Beat Already Ended", Toast.LENGTH_SHORT).show();
                    }

                }
                break;

        }
    }

    /**
     * Looks up every child view once per inflated row; bindBeat reuses these fields each time the
     * row is recycled.
     */
    public class BeatViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout beatListLayout, customerDetailLayout, beatLayout;
        TextView beatNameText, beatDateText, localityText, zoneText, endDateText, startDateText, noBeatText, startTitle,endTitle;
        RecyclerView customerRecycler;
        RelativeLayout completeRow, buttonsRow, beatRow;
        Button startButton, endButton;
        CardView cardView;
        RelativeLayout beatNameDateRow, beatNameDateLayout;


        public BeatViewHolder(View itemView) {
            super(itemView);
            beatNameText = itemView.findViewById(R.id.tv_beat_name);
            beatDateText = itemView.findViewById(R.id.tv_beat_date);
            noBeatText = itemView.findViewById(R.id.tv_no_beat_available);
            startDateText = itemView.findViewById(R.id.tv_start_date);
            endDateText = itemView.findViewById(R.id.tv_beat_end);
            zoneText = itemView.findViewById(R.id.tv_zone);
            localityText = itemView.findViewById(R.id.tv_locality);
            endTitle = itemView.findViewById(R.id.title_end);
            startTitle = itemView.findViewById(R.id.title_start);
            beatListLayout = itemView.findViewById(R.id.ll_beat_list);
            // beatNameDateLayout and beatNameDateRow both resolve the same id, so they refer to
            // the same view.
            beatNameDateLayout = itemView.findViewById(R.id.ll_beat_name_date);
            customerDetailLayout = itemView.findViewById(R.id.ll_customerDetail);
            beatLayout = itemView.findViewById(R.id.ll_beat);
            beatNameDateRow = itemView.findViewById(R.id.ll_beat_name_date);
            beatRow = itemView.findViewById(R.id.rlBeat);
            buttonsRow = itemView.findViewById(R.id.rlBtn);
            completeRow = itemView.findViewById(R.id.rlcomplet);
            customerRecycler = itemView.findViewById(R.id.rv_CustomerDetail);
            cardView = itemView.findViewById(R.id.card_view);

            // Both buttons get their listener and tag in bindBeat, not here.
            startButton = itemView.findViewById(R.id.btn_start_beat);
            endButton = itemView.findViewById(R.id.btn_end_beat);

        }
    }

}
