/*
 * Binds product attributes into list rows that show a label, a colon separator and an
 * HTML-rendered value. The constructor copies the given attributes into its own list, and getView
 * reads each row from that copy. Each getView call first sets field visibility from the
 * attribute's name, then hides the whole row for a fixed set of labels.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class ProductAttributeAdapter extends ArrayAdapter {

    /**
     * Separate copy of the constructor's list; positions passed to getView index into it, so they
     * line up with the base adapter's items only while both hold the same elements.
     */
    private ArrayList<ProductAttribute> attributes;
    private Context context;

    public ProductAttributeAdapter(Context context, int textViewResourceId, ArrayList<ProductAttribute> attributes) {
        super(context, textViewResourceId, attributes);
        this.context = context;
        this.attributes = new ArrayList<ProductAttribute>();
        this.attributes.addAll(attributes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows keep the previous row's text and visibility, so every widget below is set
        // again on each call; a new row is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.product_attribute_detail_adapter, parent, false);
        }

        TextView tvKey = (TextView) convertView.findViewById(R.id.attributeID);
        TextView tvValue = (TextView) convertView.findViewById(R.id.attributeValue);
        TextView tvFieldSeperator = (TextView) convertView.findViewById(R.id.tv_colon);
        LinearLayout linearLayout = (LinearLayout)convertView.findViewById(R.id.llAttributeLayout);
        View view  =  (View)convertView.findViewById(R.id.view);

        // A null or empty name hides the label, separator and value together, but the row
        // container itself stays as decided below.
        if(attributes.get(position).getName() != null && !attributes.get(position).getName().equals("")){
            tvKey.setVisibility(View.VISIBLE);
            tvValue.setVisibility(View.VISIBLE);
            tvFieldSeperator.setVisibility(View.VISIBLE);

            if (attributes.get(position).getLabel() != null && !attributes.get(position).getLabel().equals("")) {
                // The label is trimmed before display, and the empty-text branch clears any label
                // left over from a recycled row.
                tvKey.setText(attributes.get(position).getLabel().trim());
            } else {
                tvKey.setText("");
            }
            if (attributes.get(position).getName() != null && !attributes.get(position).getName().equals("")) {
                // The name is parsed as HTML, so markup such as bold tags is rendered rather than
                // shown as literal text.
                tvValue.setText(Html.fromHtml(attributes.get(position).getName().trim()));
            }
        } else {
            tvFieldSeperator.setVisibility(View.GONE);
            tvKey.setVisibility(View.GONE);
            tvValue.setVisibility(View.GONE);
        }


        // Reset to visible first, because a recycled row may have been hidden for an earlier
        // position.
        linearLayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        // Matches are case-sensitive: a label of "Product Image" hides the row through contains,
        // while "gender" does not match the exact "Gender" check below.
        if (attributes.get(position).getLabel().contains("Image")) {
                linearLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
        }

        if (attributes.get(position).getLabel().equals("Short Description")) {
                linearLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
        }

        if (attributes.get(position).getLabel().equals("Gender")) {
                linearLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
        }

        if (attributes.get(position).getLabel().equals("Shelf Location")) {
            linearLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        if (attributes.get(position).getLabel().equals("Visibility")) {
            linearLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        return convertView;
    }

}
