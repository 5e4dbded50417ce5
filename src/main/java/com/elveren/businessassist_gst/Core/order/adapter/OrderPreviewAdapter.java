/*
 * Binds each ProductGroup into an order preview card inside a RecyclerView. The header holds the
 * firm name from print settings, party, order number, dates, addresses, lot number and comment. A
 * totals block shows weight, volume, amount with discount, shipping, tax and grand total, and
 * quantity, each gated by PrintSettings flags read once in the constructor. The card's product
 * lines are built by a ProductDialogAdapter and added straight into the card's productsLayout.
 * Most views get an explicit visibility in both branches of their check, because RecyclerView
 * reuses holders and a value left from an earlier order would otherwise stay on screen.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ProductGroup;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class OrderPreviewAdapter extends RecyclerView.Adapter<OrderPreviewAdapter.OrderViewHolder> {
    private Context context;
    /**
     * Shared helper used here to turn stored dates into display dates, format prices and load the
     * print settings.
     */
    private AppUtils formatter;
    private SpreadsheetExporter repository;
    /**
     * Backing list for the cards; getItemCount and every bind index into it directly, so it must
     * not change size without the adapter being notified.
     */
    private ArrayList<ProductGroup> orders;
    /**
     * Print flags and firm name, read from the database once at construction; a later settings
     * change is only seen by a newly built adapter.
     */
    private PrintSettings settings = null;


    public OrderPreviewAdapter(Context context, ArrayList<ProductGroup> orders) {
        this.context = context;
        this.orders = orders;
        this.formatter = new AppUtils (context);
        this.repository = new SpreadsheetExporter(context);
        settings = new PrintSettings ();
        // The result of loadSettingsFromDb is the settings object actually used while binding.
        settings=formatter.loadSettingsFromDb();
    }

    @Override
    public OrderPreviewAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_message_adapter, parent, false);
        OrderPreviewAdapter.OrderViewHolder holder = new OrderPreviewAdapter.OrderViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final OrderPreviewAdapter.OrderViewHolder holder, final int position) {
        // The tax-class value is shown as the order date. When present it goes through
        // toDisplayDate, and if that returns null or an empty string the raw value is printed
        // after the label, so a date that does not convert still appears. Label text is read
        // through MainActivity.instance, not through context.
        if(orders.get(position).getTaxClass() ==null|| orders.get(position).getTaxClass().equals("")) {
            holder.dateValueView.setVisibility(View.GONE);
        }
        else {
            holder.dateValueView.setVisibility(View.VISIBLE);
            String date = formatter.toDisplayDate(orders.get(position).getTaxClass());
            if(date!=null&&!date.equals("")) {
                holder.dateValueView.setText(MainActivity.instance.getString(R.string.order_date_collon) + " " + date);
            }
            else{
                holder.dateValueView.setText(MainActivity.instance.getString(R.string.order_date_collon) + " " + orders.get(position).getTaxClass());
                Log.d("aa_order_date1", "" + orders.get(position).getTaxClass());
            }
            Log.d("aa_order_date2", "" + date);
        }

        // The delivery date follows the same rule: it is hidden when missing, converted when
        // possible and shown raw otherwise.
        if (orders.get(position).getDeliveryDate() ==null|| orders.get(position).getDeliveryDate().equals("")) {
            holder.deliveryDateValue.setVisibility(View.GONE);
        } else {
            holder.deliveryDateValue.setVisibility(View.VISIBLE);
            String date = formatter.toDisplayDate(orders.get(position).getDeliveryDate());
            if(date!=null&&!date.equals("")) {
                holder.deliveryDateValue.setText(MainActivity.instance.getString(R.string.delivery_date_collon) + " " + date);
            }
            else{
                holder.deliveryDateValue.setText(MainActivity.instance.getString(R.string.delivery_date_collon) + " " + orders.get(position).getDeliveryDate());
                Log.d("aa_delivry_date1", "" + orders.get(position).getDeliveryDate());
                Log.d("aa_delivry_date2", "" + date);
            }
        }
        holder.partyNameView.setText(orders.get(position).getGroupCode());
        // The order number is the row total when that is non-null and non-zero, else the group
        // index. For example, a row total of 0 with group index 7 displays "#7".
        if ( orders.get(position).getRowTotal()!=null&&orders.get(position).getRowTotal()!=0) {
            holder.idNoView.setText("#" + String.valueOf(orders.get(position).getRowTotal()));
        }else{
            holder.idNoView.setText("#" + String.valueOf(orders.get(position).getGroupIndex()));
        }
        // The lot number goes into the contact-number view unless its trimmed value is "0", "" or
        // the literal text "null"; for example " 0 " hides the view.
        if(!(orders.get(position).getLotNumber().trim().equals("0"))&&
                !(orders.get(position).getLotNumber().trim().equals(""))&&!(orders.get(position).getLotNumber().trim().equals("null"))) {
            holder.contactNumberView.setText(orders.get(position).getLotNumber());
            holder.contactNumberView.setVisibility(View.VISIBLE);
        }else{
            holder.contactNumberView.setVisibility(View.GONE);
        }
        // Grade and origin fill the billing and shipping address views only when non-blank after
        // trimming; otherwise the view is hidden.
        if(orders.get(position).getGrade()!=null&&!(orders.get(position).getGrade().trim().equals(""))) {
            holder.billingAddressView.setText(orders.get(position).getGrade());
            holder.billingAddressView.setVisibility(View.VISIBLE);
        }else{
            holder.billingAddressView.setVisibility(View.GONE);
        }
        if(orders.get(position).getOrigin()!=null&&!(orders.get(position).getOrigin().trim().equals(""))) {
            holder.shippingAddressView.setText(orders.get(position).getOrigin());
            holder.shippingAddressView.setVisibility(View.VISIBLE);
        }else{
            holder.shippingAddressView.setVisibility(View.GONE);
        }

        // The firm name comes from the settings, so it is the same on every card.
        if(!settings.getFirmName().equals("")){

            holder.firmNameView.setVisibility(View.VISIBLE);
            holder.firmNameView.setText(settings.getFirmName());
        }
        else{
            holder.firmNameView.setVisibility(View.GONE);
        }

        // The comment label and value are shown or hidden together, and the string "null" counts
        // as no comment.
        if (!orders.get(position).getCommentSource().equals("") && !orders.get(position).getCommentSource().equals("null"))
        {
            holder.commentValueView.setVisibility(View.VISIBLE);
            holder.commentValueView.setText(orders.get(position).getCommentSource());
            holder.commentLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.commentLabel.setVisibility(View.GONE);
            holder.commentValueView.setVisibility(View.GONE);

        }
        // The weight row needs both the show-weight flag and a price band other than null, "" or
        // "0". Its equals sign, label and value are always toggled as one unit.
        if (settings.isShowWeight())
        {
            if ((orders.get(position).getPriceBand()!=null&&!orders.get(position).getPriceBand().equals(""))&&!(orders.get(position).getPriceBand().equals("0")))
            {
                holder.equalSign4.setVisibility(View.VISIBLE);
                holder.weightLabel.setVisibility(View.VISIBLE);
                holder.totalWeightValue.setVisibility(View.VISIBLE);
                holder.totalWeightValue.setText(orders.get(position).getPriceBand());

            }
            else{
                holder.equalSign4.setVisibility(View.GONE);
                holder.totalWeightValue.setVisibility(View.GONE);
                holder.weightLabel.setVisibility(View.GONE);
            }

        }
        else{
            holder.equalSign4.setVisibility(View.GONE);
            holder.totalWeightValue.setVisibility(View.GONE);
            holder.weightLabel.setVisibility(View.GONE);


        }
        // The volume row is gated by getShowTotal and shows the packing value with a " Ltr"
        // suffix; for example, packing "2.5" displays "2.5 Ltr".
        if (settings.getShowTotal())
        {

            if ((orders.get(position).getPacking()!=null&&!orders.get(position).getPacking().equals(""))&&!(orders.get(position).getPacking().equals("0")))
            {
                holder.equalSign5.setVisibility(View.VISIBLE);
                holder.volumeLabel.setVisibility(View.VISIBLE);
                holder.totalVolumeValue.setVisibility(View.VISIBLE);
                holder.totalVolumeValue.setText(orders.get(position).getPacking()+" Ltr");

            }
            else{
                holder.equalSign5.setVisibility(View.GONE);
                holder.totalVolumeValue.setVisibility(View.GONE);
                holder.volumeLabel.setVisibility(View.GONE);
            }

        }
        else{
            holder.equalSign5.setVisibility(View.GONE);
            holder.totalVolumeValue.setVisibility(View.GONE);
            holder.volumeLabel.setVisibility(View.GONE);
        }
        if (settings.isShowAmountSection()) {
            // These four views are made visible first; the branches below then hide whatever does
            // not apply to this order.
            holder.dividerFirst.setVisibility(View.VISIBLE);
            holder.amountLabel.setVisibility(View.VISIBLE);
            holder.totalAmountValue.setVisibility(View.VISIBLE);
            holder.equalSign.setVisibility(View.VISIBLE);
            // The stock-location value holds the order's total amount here. Only the exact string
            // "0" collapses the whole block; any other text, such as "0.00", goes through the
            // breakdown below.
            String totalAmount = orders.get(position).getStockLocation();
            if(totalAmount.equals("0"))
            {
                // zero total: hide all amount rows
                holder.equalSign.setVisibility(View.GONE);
                holder.amountLabel.setVisibility(View.GONE);
                holder.taxLabel.setVisibility(View.GONE);
                holder.taxAmountValue.setVisibility(View.GONE);
                holder.equalSign1.setVisibility(View.GONE);
                holder.grandTotalValue.setVisibility(View.GONE);
                holder.grandAmountLabel.setVisibility(View.GONE);
                holder.equalSign2.setVisibility(View.GONE);
                holder.totalAmountValue.setVisibility(View.GONE);
                holder.shippingAmountValue.setVisibility(View.GONE);
                holder.equalShipping.setVisibility(View.GONE);
                holder.shippingLabel.setVisibility(View.GONE);
                holder.equalDiscount.setVisibility(View.GONE);
                holder.discountLabel.setVisibility(View.GONE);
                holder.discountAmountValue.setVisibility(View.GONE);

            }
            else {

                if (totalAmount.contains(",")){
                    // Thousands separators are stripped before the amount is formatted, so
                    // "1,250.50" becomes "1250.50".
                    totalAmount = totalAmount.replace(",","");
                }

                String taxAmount = orders.get(position).getWeightNote();
                // A non-empty expiry note acts as the currency prefix for every amount line and
                // turns on the discount, shipping and tax breakdown. When it is empty, the final
                // else shows a plain total prefixed with R.string.Rs.
                if(orders.get(position).getExpiryNote()!=null&&!orders.get(position).getExpiryNote().equals(""))
                {
                    // The discount row shows the expiry note, a space and the serial text, e.g.
                    // "Rs 50"; serial text that is null, "" or "0" hides the row.
                    if(orders.get(position).getSerialText()!=null&&!orders.get(position).getSerialText().equals("")&&!orders.get(position).getSerialText().equals("0"))
                    {
                        holder.equalDiscount.setVisibility(View.VISIBLE);
                        holder.discountLabel.setVisibility(View.VISIBLE);
                        // discountAmountValue is made VISIBLE again here, as a recycled holder
                        // may have hidden it.
                        holder.discountAmountValue.setVisibility(View.VISIBLE);
                        holder.discountAmountValue.setText(orders.get(position).getExpiryNote()+" "+orders.get(position).getSerialText());


                    }
                    else{
                        holder.equalDiscount.setVisibility(View.GONE);
                        holder.discountLabel.setVisibility(View.GONE);
                        holder.discountAmountValue.setVisibility(View.GONE);


                    }
                    // The shipping row uses the same prefix rule, with the shipping amount as its
                    // value.
                    if(orders.get(position).getShippingAmount()!=null&&!orders.get(position).getShippingAmount().equals("")&&!orders.get(position).getShippingAmount().equals("0"))
                    {
                        holder.equalShipping.setVisibility(View.VISIBLE);
                        holder.shippingLabel.setVisibility(View.VISIBLE);
                        // shippingAmountValue, like the discount value, is made VISIBLE again
                        // after the else branch may have hidden it.
                        holder.shippingAmountValue.setVisibility(View.VISIBLE);
                        holder.shippingAmountValue.setText(orders.get(position).getExpiryNote()+" "+orders.get(position).getShippingAmount());

                    }
                    else{
                        holder.equalShipping.setVisibility(View.GONE);
                        holder.shippingAmountValue.setVisibility(View.GONE);
                        holder.shippingLabel.setVisibility(View.GONE);
                    }
                    // Tax counts as present unless the weight-note value is null, "", "0" or
                    // "0.0". With tax, the first amount line is relabelled as sub total and the
                    // tax and grand total rows appear. Without tax, the line is labelled as the
                    // total amount and those rows are hidden.
                    if(taxAmount!=null&&!taxAmount.equals("")&&!taxAmount.equals("0")&&!taxAmount.equals("0.0"))
                    {
                        holder.amountLabel.setText(context.getString(R.string.sub_total));
                        holder.equalSign1.setVisibility(View.VISIBLE);
                        holder.taxLabel.setVisibility(View.VISIBLE);
                        holder.taxAmountValue.setVisibility(View.VISIBLE);
                        // taxAmount must be a plain decimal string, such as "18.456", for
                        // parseDouble to read it.
                        double tax_amount=Double.parseDouble(taxAmount);

                        // Rounds to at most two decimals. US symbols keep '.' as the separator on
                        // any device locale, so parseDouble can read the text back. Example:
                        // 18.456 gives "18.46", shown as 18.46. Trailing zeros are not kept, so
                        // 18.5 shows as "18.5".
                        double tax =Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(tax_amount));
                        holder.totalAmountValue.setText(orders.get(position).getExpiryNote() + " " +formatter.formatPrice(totalAmount));

                        holder.equalSign2.setVisibility(View.VISIBLE);

                        holder.taxAmountValue.setText(orders.get(position).getExpiryNote()+" "+tax);
                        holder.grandAmountLabel.setVisibility(View.VISIBLE);
                        holder.grandTotalValue.setVisibility(View.VISIBLE);
                        // The grand total is shown exactly as getDimension returns it; it is not
                        // passed through formatPrice.
                        holder.grandTotalValue.setText(orders.get(position).getExpiryNote()+" "+orders.get(position).getDimension());

                    }
                    else{
                        holder.amountLabel.setText(context.getString(R.string.total_amount_no_space));
                        holder.taxLabel.setVisibility(View.GONE);
                        holder.taxAmountValue.setVisibility(View.GONE);
                        holder.equalSign1.setVisibility(View.GONE);
                        holder.equalSign2.setVisibility(View.GONE);
                        holder.grandAmountLabel.setVisibility(View.GONE);
                        holder.grandTotalValue.setVisibility(View.GONE);
                        holder.totalAmountValue.setText(orders.get(position).getExpiryNote() + " " + formatter.formatPrice(totalAmount));
                    }


                }
                else {
                    // taxAmountValue, grandTotalValue and the discount and shipping rows are
                    // hidden in this branch.
                    holder.amountLabel.setText(context.getString(R.string.total_amount_no_space));
                    holder.taxLabel.setVisibility(View.GONE);
                    holder.taxAmountValue.setVisibility(View.GONE);
                    holder.equalSign1.setVisibility(View.GONE);
                    holder.equalSign2.setVisibility(View.GONE);
                    holder.grandAmountLabel.setVisibility(View.GONE);
                    holder.grandTotalValue.setVisibility(View.GONE);
                    holder.equalDiscount.setVisibility(View.GONE);
                    holder.discountLabel.setVisibility(View.GONE);
                    holder.discountAmountValue.setVisibility(View.GONE);
                    holder.equalShipping.setVisibility(View.GONE);
                    holder.shippingLabel.setVisibility(View.GONE);
                    holder.shippingAmountValue.setVisibility(View.GONE);
                    // On this path the total is shown without formatPrice, only with commas
                    // removed, after the R.string.Rs symbol.
                    holder.totalAmountValue.setText(context.getString(R.string.Rs) + " " + totalAmount);

                }

            }

        } else {
            // When the settings turn the amount section off, every amount row, label, equals sign
            // and both dividers are hidden.
            holder.dividerThird.setVisibility(View.GONE);
            holder.dividerFirst.setVisibility(View.GONE);
            holder.equalSign.setVisibility(View.GONE);
            holder.amountLabel.setVisibility(View.GONE);
            holder.taxLabel.setVisibility(View.GONE);
            holder.taxAmountValue.setVisibility(View.GONE);
            holder.equalSign1.setVisibility(View.GONE);
            holder.grandTotalValue.setVisibility(View.GONE);
            holder.grandAmountLabel.setVisibility(View.GONE);
            holder.equalSign2.setVisibility(View.GONE);
            holder.totalAmountValue.setVisibility(View.GONE);
            holder.shippingAmountValue.setVisibility(View.GONE);
            holder.equalShipping.setVisibility(View.GONE);
            holder.shippingLabel.setVisibility(View.GONE);
            holder.equalDiscount.setVisibility(View.GONE);
            holder.discountLabel.setVisibility(View.GONE);
            holder.discountAmountValue.setVisibility(View.GONE);
        }
        // The quantity row is gated only by the settings flag; its value comes from getBatchCode
        // and is shown even when empty.
        if (settings.isShowQuantity())
        {


            holder.equalSign3.setVisibility(View.VISIBLE);
            holder.qtyLabel.setVisibility(View.VISIBLE);
            holder.totalQtyValue.setVisibility(View.VISIBLE);
            holder.totalQtyValue.setText(orders.get(position).getBatchCode());
        }
        else{
            holder.equalSign3.setVisibility(View.GONE);
            holder.qtyLabel.setVisibility(View.GONE);
            holder.totalQtyValue.setVisibility(View.GONE);
        }

        ArrayList<ReportRow> products = new ArrayList<>();
        products = orders.get(position).getRows();

        holder.productsLayout.removeAllViews();
        if(products!=null&&products.size()>0) {
            String currencySymbol="";
            // Product lines take the same currency prefix as the amount block: the expiry note
            // when non-empty, else R.string.Rs.
            if(orders.get(position).getExpiryNote()!=null&&!orders.get(position).getExpiryNote().equals("")) {
                currencySymbol = orders.get(position).getExpiryNote();
            } else{
                currencySymbol =  context.getString(R.string.Rs);
            }

            // ProductDialogAdapter serves only as a row factory here. Passing true for isFromOrder
            // means that, with an empty prefix, it would use R.string.Rs rather than the
            // database's active currency.
            ProductDialogAdapter adapter = new ProductDialogAdapter(context, R.layout.product_dialog_adapter, products, true,currencySymbol);
            Log.d("TotalCount",""+adapter.getCount());

            // getView with a null convertView inflates a fresh row for each product. The rows go
            // straight into the card's LinearLayout rather than a nested list, so they are all
            // built again on every bind.
            for (int i = 0; i < adapter.getCount(); i++) {

                // productsLayout is cleared before binding, so a recycled holder does not keep
                // product rows from earlier cards.
                holder.productsLayout.addView(adapter.getView(i, null, holder.productsLayout));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One card per ProductGroup in the list.
        return orders.size();
    }

    /**
     * Holds the card's view lookups, done once per inflated card, so that binding does not repeat
     * findViewById for each order.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView firmNameView,partyNameView, idNoView,billingAddressView,shippingAddressView,contactNumberView,
                commentValueView, totalAmountValue,taxLabel,taxAmountValue,shippingLabel,shippingAmountValue,amountLabel,weightLabel,
                commentLabel,totalWeightValue,volumeLabel, totalVolumeValue,discountLabel,discountAmountValue,
                grandAmountLabel,grandTotalValue,equalSign,equalSign1,equalSign2,equalSign3,equalSign4,equalSign5,equalShipping,equalDiscount,
                dateValueView,deliveryDateValue,qtyLabel,totalQtyValue,totalAmountData;
        LinearLayout productsLayout,totalAmountLayout,taxTotalLayout;
        View dividerFirst,dividerSecond,dividerThird;

        public OrderViewHolder(View itemView) {
            super(itemView);

            dividerThird= itemView.findViewById(R.id.divider3);
            dividerFirst= itemView.findViewById(R.id.divider1);
            firmNameView =(TextView) itemView.findViewById(R.id.order_firm_name);
            partyNameView = (TextView) itemView.findViewById(R.id.order_party_name);
            idNoView = (TextView) itemView.findViewById(R.id.order_id_no);
            dateValueView = (TextView) itemView.findViewById(R.id.order_date_value);
            commentValueView = (TextView) itemView.findViewById(R.id.order_comment_value);
           amountLabel = (TextView) itemView.findViewById(R.id.amount_lable);
            weightLabel = (TextView) itemView.findViewById(R.id.weight_lable);
            qtyLabel = (TextView) itemView.findViewById(R.id.qty_lable);

            totalAmountValue = (TextView) itemView.findViewById(R.id.total_amount_value);
            totalWeightValue = (TextView) itemView.findViewById(R.id.total_weight_value);
            totalQtyValue = (TextView) itemView.findViewById(R.id.total_qty_value);
            commentLabel = (TextView) itemView.findViewById(R.id.comment_lable);
            dividerSecond= itemView.findViewById(R.id.divider2);
            productsLayout = (LinearLayout) itemView.findViewById(R.id.order_details_product);
            totalAmountLayout = (LinearLayout) itemView.findViewById(R.id.total_amount);
            taxTotalLayout = (LinearLayout) itemView.findViewById(R.id.orderTotalTax_preview);
            taxLabel = (TextView) itemView.findViewById(R.id.tax_lable);
            taxAmountValue = (TextView) itemView.findViewById(R.id.tax_Amount);
            shippingLabel = (TextView) itemView.findViewById(R.id.shipping_lable);
            shippingAmountValue = (TextView) itemView.findViewById(R.id.shipping_Amount);
            volumeLabel = (TextView) itemView.findViewById(R.id.volume_lable);
            totalVolumeValue = (TextView) itemView.findViewById(R.id.total_volume_value);
            discountLabel = (TextView) itemView.findViewById(R.id.discount_lable);
            discountAmountValue = (TextView) itemView.findViewById(R.id.discount_Amount);
            grandAmountLabel = (TextView) itemView.findViewById(R.id.grand_amount_lable);
            grandTotalValue = (TextView) itemView.findViewById(R.id.grand_total_amount_value);
            equalSign = (TextView) itemView.findViewById(R.id.equal);
            equalSign1 = (TextView) itemView.findViewById(R.id.equal1);
            equalSign2 = (TextView) itemView.findViewById(R.id.equal2);
            equalSign3 = (TextView) itemView.findViewById(R.id.equal3);
            equalSign4 = (TextView) itemView.findViewById(R.id.equal4);
            equalSign5 = (TextView) itemView.findViewById(R.id.equal5);
            equalShipping = (TextView) itemView.findViewById(R.id.equal_shipping);
            equalDiscount = (TextView) itemView.findViewById(R.id.equal_discount);
            deliveryDateValue = (TextView) itemView.findViewById(R.id.order_dd_date_value);
            billingAddressView =(TextView) itemView.findViewById(R.id.order_billing_address);
            shippingAddressView =(TextView) itemView.findViewById(R.id.order_shipping_address);
            contactNumberView =(TextView) itemView.findViewById(R.id.order_contact_number);
            totalAmountData =(TextView) itemView.findViewById(R.id.total_amount_data);

        }
    }

}
