/*
 * Lists tax rates as checkboxes and keeps them in step with the static OrderFormFragment.cartItems
 * list for the product described by settings. A tax counts as in the cart when an entry has the
 * same title and a detail equal to the settings' HSN code; binding sets each checkbox from that.
 * Checking fills the tax from settings, computes its amount and adds it unless a match is already
 * there; unchecking removes matches. Both changes happen only when the Tax_working_flag string
 * equals Sales Assist.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.SalesOrder.Form.OrderFormFragment;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class TaxListAdapter extends RecyclerView.Adapter<TaxListAdapter.TaxViewHolder> implements CompoundButton.OnCheckedChangeListener
{

    private ArrayList<TextBlock> taxes;
    private Context context;
    private CustomerDetails customer;
    private AppUtils helper;
    /**
     * Source of the product values copied into a checked tax: HSN code, product name, color and
     * material, used as they stand.
     */
    private ReportRow settings;

    public TaxListAdapter(Context context, ArrayList<TextBlock> taxes, ReportRow settings, CustomerDetails customerName) {
        this.context = context;
        this.taxes =taxes;
        this.customer = customerName;
        this.settings = settings;
        this.helper =new AppUtils(context);
    }


    @Override
    public int getItemCount()
    {
        return taxes.size();
    }

    @Override
    public TaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tax_list_layout, parent, false);
        return new TaxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaxViewHolder holder, int position)
    {
        // Label is title plus percent, e.g. title CGST with subtitle 9 shows CGST(9%).
        holder.label.setText( taxes.get(position).getTitle()+"("+taxes.get(position).getSubtitle()+"%)");
        holder.checkBox.setTag(holder);
        // The listener is removed before resetting to unchecked so that clearing a recycled
        // checkbox does not remove a cart entry.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(false);
        holder.checkBox.setOnCheckedChangeListener(this);

        // Marks the box if any cart entry matches; this happens with the listener attached, so
        // onCheckedChanged also runs for it.
        for (int i = 0; i < OrderFormFragment.cartItems.size(); i++)
        {
            if(taxes.get(position).getTitle().equals(OrderFormFragment.cartItems.get(i).getTitle()) && settings.getHsnCode().equals(OrderFormFragment.cartItems.get(i).getDetail()))
            {
                holder.checkBox.setChecked(true);
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // The tag set during binding holds the view holder, letting this one shared listener find
        // the row position.
        int itemPosition = ((TaxViewHolder) compoundButton.getTag()).getAdapterPosition();

        if (isChecked)
        {
            if (MainActivity.instance.getString(R.string.Tax_working_flag).equals("Sales Assist")) {
                Boolean itemExists = false;
                taxes.get(itemPosition).setDetail(settings.getHsnCode());
                taxes.get(itemPosition).setReference(settings.getProductName());
                taxes.get(itemPosition).setSignature(settings.getColor());
                taxes.get(itemPosition).setStamp(settings.getMaterial());
                TextBlock tax = taxes.get(itemPosition);
                // The amount is the color value times the percent; color 200 with subtitle 18
                // gives 200 × 0.18 = 36.0, formatted by formatPrice into the narrative.
                Double sellingPrice = Double.parseDouble(settings.getColor());
                Double qty = Double.valueOf(Double.parseDouble(settings.getMaterial()));
                Double taxPercent = Double.parseDouble(taxes.get(itemPosition).getSubtitle());
                String price = String.valueOf(Double.parseDouble(String.valueOf(sellingPrice))*(taxPercent/100));
                tax.setNarrative(helper.formatPrice(price));
                // The match rule is the same as in binding, so an already listed tax is not added
                // again.
                for (int j = 0; j < OrderFormFragment.cartItems.size(); j++) {
                    if (taxes.get(itemPosition).getTitle().equals(OrderFormFragment.cartItems.get(j).getTitle()) && settings.getHsnCode().equals(OrderFormFragment.cartItems.get(j).getDetail())) {
                        itemExists = true;

                    }

                }
                if (!itemExists) {
                    OrderFormFragment.cartItems.add(tax);
                }

            }
        } else {
            // Removes every cart entry whose title and detail match this tax and the current HSN
            // code.
            if (MainActivity.instance.getString(R.string.Tax_working_flag).equals("Sales Assist")) {
                for (int j = 0; j < OrderFormFragment.cartItems.size(); j++) {
                    if (taxes.get(itemPosition).getTitle().equals(OrderFormFragment.cartItems.get(j).getTitle()) && settings.getHsnCode().equals(OrderFormFragment.cartItems.get(j).getDetail())) {
                        OrderFormFragment.cartItems.remove(j);
                    }
                }
            }

        }
    }


    /**
     * Holds the label and checkbox of one tax row, looked up once when the row view is created.
     */
    class TaxViewHolder extends RecyclerView.ViewHolder
    {
        public TextView label;
        public AppCompatCheckBox checkBox;


        public TaxViewHolder(View itemView)
        {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tax_lable);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cb_tax);

        }
    }


}
