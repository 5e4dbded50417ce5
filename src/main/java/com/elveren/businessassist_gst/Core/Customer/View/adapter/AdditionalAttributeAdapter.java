/*
 * Builds an editable list of master attribute definitions, prefilled with a customer's stored
 * values, and collects the user's edits in editedAttributes for the caller to read. The
 * constructor pairs each stored Address2 with the master TaxDetails of the same name, copies the
 * stored value onto that master entry and seeds editedAttributes with a merged record. getView
 * then shows one master entry per row. It attaches a text watcher that sends every change through
 * updateAttributeValue, which updates the matching edited record or appends a new one.
 */
package com.elveren.businessassist_gst.Core.Customer.View.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class AdditionalAttributeAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Public so the owning screen can read the edits. Entries built in the constructor carry the
     * stored id and customer id, while entries added later by updateAttributeValue carry only
     * name, value, category and language.
     */
    public ArrayList<Address2> editedAttributes;
    private ArrayList<TaxDetails> masterAttributes;
    private ArrayList<Address2> attributes;

    public AdditionalAttributeAdapter(Context context, int resource, ArrayList<TaxDetails> masterAttributes, ArrayList<Address2> attibutes) {
        super(context, resource, masterAttributes);
        this.context = context;
        editedAttributes = new ArrayList<>();
        this.masterAttributes = new ArrayList<>();
        this.masterAttributes.addAll(masterAttributes);
        this.attributes = new ArrayList<>();
        this.attributes.addAll(attibutes);

        // Match each stored attribute with its master definition and carry the stored value over
        Address2 address;
        // Names are compared lower-cased and trimmed, so a stored "PAN No " matches master "pan
        // no". The inner loop stops at the first match, and a stored attribute with no master
        // entry is left out of editedAttributes.
        for (int i = 0; i < this.attributes.size(); i++) {
            for (int j = 0; j < this.masterAttributes.size(); j++) {
                if (attibutes.get(i).getAttributeName().toLowerCase().trim().equals(this.masterAttributes.get(j).getName().toLowerCase().trim())) {

                    address = new Address2();
                    address.setAttributeName(attibutes.get(i).getAttributeName());
                    address.setAttributeValue(attibutes.get(i).getAttributeValue());
                    address.setCustomerId(attibutes.get(i).getCustomerId());
                    address.setId(attibutes.get(i).getId());
                    address.setCategory(this.masterAttributes.get(j).getCategory());
                    address.setLanguage(this.masterAttributes.get(j).getLanguage());

                    editedAttributes.add(address);
                    // The list was copied but its TaxDetails objects are shared with the caller,
                    // so this value also appears on the caller's entries; getView reads it back to
                    // prefill the field.
                    this.masterAttributes.get(j).setValue(attibutes.get(i).getAttributeValue());
                    break;
                }

            }
        }
    }

    /**
     * Looks for the row's master name among editedAttributes with the same lower-case, trimmed
     * comparison. A match overwrites that record's value and a miss appends a new record. Either
     * way the text is trimmed, so " 27AB " is stored as "27AB".
     */
    private void updateAttributeValue(int position, String text) {
        Address2 address;
        masterAttributes.get(position).setValue(text);
        if (editedAttributes.size() > 0) {
            Boolean flag = false;
            for (int i = 0; i < editedAttributes.size(); i++) {
                if (masterAttributes.get(position).getName().toLowerCase().trim().equals(editedAttributes.get(i).getAttributeName().toLowerCase().trim())) {
                    editedAttributes.get(i).setAttributeValue(text.trim());
                    flag = true;
                    break;
                }
            }
            if (flag) {

            } else {
                address = new Address2();
                address.setAttributeName(masterAttributes.get(position).getName());
                address.setAttributeValue(text.trim());
                address.setCategory(masterAttributes.get(position).getCategory());
                address.setLanguage(masterAttributes.get(position).getLanguage());

                editedAttributes.add(address);
            }
        } else {
            // With no edited records yet, this builds the same record as the no-match branch
            // above.
            address = new Address2();
            address.setAttributeName(masterAttributes.get(position).getName());
            address.setAttributeValue(text.trim());
            address.setCategory(masterAttributes.get(position).getCategory());
            address.setLanguage(masterAttributes.get(position).getLanguage());

            editedAttributes.add(address);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TextView attributeName;
        final EditText attributeValue;

        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.adapter_additional_attributes, parent, false);
        }

        attributeName = (TextView) row.findViewById(R.id.attributeID);
        attributeValue = (EditText) row.findViewById(R.id.attributeValue);
        TextWatcher oldWatcher = (TextWatcher) attributeValue.getTag(R.id.attributeValue);
        if (oldWatcher != null)
            attributeValue.removeTextChangedListener(oldWatcher);


        if (masterAttributes.get(position).getName() != null) {
            if (!masterAttributes.get(position).getName().equals(""))
                attributeName.setText(masterAttributes.get(position).getName().trim());
        }

        // A null or empty value leaves the field empty; otherwise the trimmed value is shown.
        attributeValue.setText("");
        if (masterAttributes.get(position).getValue() != null) {
            if (!masterAttributes.get(position).getValue().equals(""))
                attributeValue.setText(masterAttributes.get(position).getValue().trim());
        }

        attributeValue.setTag(position);

        // All three callbacks store the text they receive. afterTextChanged runs last for each
        // edit, so the record ends up holding the field's full text after that edit. The position
        // used is the one captured when the row was bound.
        TextWatcher watcher = new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
                updateAttributeValue(position, text.toString());
                Log.d("beforeTextChanged", ":::" + position);
                Log.d("beforeTextChanged", "text" + text);
            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                updateAttributeValue(position, text.toString());
                Log.d("onTextChanged", ":::" + position);
                Log.d("onTextChanged", "text" + text);
            }

            @Override
            public void afterTextChanged(Editable text) {
                updateAttributeValue(position, text.toString());
                Log.d("afterTextChanged", ":::" + position);
                Log.d("afterTextChanged", "text" + text);
            }
        };
        attributeValue.addTextChangedListener(watcher);
        attributeValue.setTag(R.id.attributeValue, watcher);


        return row;
    }
}
