/*
 * Shows a list of customers in a RecyclerView, one row per CustomerDetails with name, email and
 * phone. onCreateViewHolder inflates each row through createHolder, and onBindViewHolder passes
 * the cast holder to bindCustomer, which fills the text and wires two icons. The call icon dials
 * the stored phone number only when the CALL_PHONE permission is granted. The detail icon opens
 * the customer detail screen only when the customer presenter reports stored customers. The
 * customers list is read directly by position, and its size is what getItemCount reports.
 */
package com.elveren.businessassist_gst.Core.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.sync.BrokerSync;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CustomerAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    public boolean loaded = false;
    private Context context;
    /**
     * Read by index in bindCustomer and in both icon listeners; its size is the row count.
     */
    public ArrayList<CustomerDetails> customers;
    private AppUtils navigator;
    private CustomerPresenter customerStore;
    private BrokerSync storage;


    /**
     * All three helpers are built from the same context that the call listener later uses for the
     * permission check and for starting the activity.
     */
    public CustomerAdapter(Context context, ArrayList<CustomerDetails> customers) {
        this.context = context;
        this.customers = customers;
        navigator = new AppUtils(context);
        storage = new BrokerSync(context);
        customerStore = new CustomerPresenter(context);

    }

    /**
     * The id reaches the detail screen as an int under the key "id", so "42" becomes 42; an id
     * that is not a number makes parseInt throw NumberFormatException.
     */
    private void openCustomerDetail(String id) {
        Bundle b = new Bundle();
        b.putInt("id", Integer.parseInt(id));
        AppUtils replaceFragment = new AppUtils(context);
        replaceFragment.openScreen("Customer Detail",b);
    }


    @Override
    public int getItemCount() {
            return customers.size();
    }


    public CustomerViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_beat_customer_list, parent, false);
        return new CustomerViewHolder(v);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a CustomerViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            CustomerViewHolder viewHolder = (CustomerViewHolder) holder;
            bindCustomer(viewHolder, position);

    }

    public void bindCustomer(final CustomerViewHolder holder, final int position) {
        holder.name.setText(customers.get(position).getName());
        holder.email.setText(customers.get(position).getEmail());
        holder.phone.setText(customers.get(position).getPhone());
        // Rows without a phone hide both the contact row and the call icon. The else branch shows
        // them again because a recycled holder can still carry the hidden state from an earlier
        // row.
        if(customers.get(position).getPhone().equals(""))
        {
            holder.contactLayout.setVisibility(View.GONE);
            holder.callIcon.setVisibility(View.GONE);

        }else
        {
            holder.contactLayout.setVisibility(View.VISIBLE);
            holder.callIcon.setVisibility(View.VISIBLE);
        }
        // The listener keeps the position it was bound with, and a new listener replaces it each
        // time the holder is bound again.
        holder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customers.get(position).getPhone().length() > 0) {
                    try {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:"+customers.get(position).getPhone()));
                        // The permission is checked before the call intent is started; when it is
                        // missing, the user only sees a toast and no call is placed.
                        if (ActivityCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(context, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                        } else {
                            context.startActivity(i);
                        }
                    } catch (Exception e) {

                        // Any exception while building or starting the call intent ends here with
                        // a toast instead of a crash.
                        Toast.makeText(context, context.getString(R.string.call_problem), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        holder.detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no customers stored locally, the user is asked to download them; otherwise
                // a row with an empty customer id does nothing on tap.
                if(customerStore.countAllCustomers()>0)
                {
                    if (!customers.get(position).getCustomerId().equals(""))
                        openCustomerDetail(customers.get(position).getCustomerId());

                }
                else
                    Toast.makeText(context,"Please Download Customers",Toast.LENGTH_LONG).show();


            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onClick(View view) {
        final int id = view.getId();
        CustomerViewHolder holder = (CustomerViewHolder) view.getTag();
        holder.getAdapterPosition();
    }


    /**
     * Looks up each row view once, when the holder is created, so binding only sets text and
     * visibility.
     */
    public class CustomerViewHolder extends RecyclerView.ViewHolder {

       TextView name, email, phone;
        ImageView callIcon,detailIcon;
        View divider;
        LinearLayout contactLayout;

        public CustomerViewHolder(View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.tv_name);
            email = (TextView) v.findViewById(R.id.tv_email);
            phone = (TextView) v.findViewById(R.id.tv_phone);
            callIcon = (ImageView) v.findViewById(R.id.ic_call);
            divider = v.findViewById(R.id.horz_line);
            contactLayout = (LinearLayout) v.findViewById(R.id.ll_contactNo);
            detailIcon= (ImageView) v.findViewById(R.id.iv_customer_detail);


        }
    }
}
