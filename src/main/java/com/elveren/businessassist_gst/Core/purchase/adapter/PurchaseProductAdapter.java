/*
 * Lists purchasable products with a quantity field, plus and minus buttons and a unit spinner, and
 * mirrors each non-zero quantity into the cart store. Two arrays sized to the product list at
 * construction, quantities and unitIndexes, hold per-position state that survives rebinding;
 * binding reads them to restore the field and spinner, and the QuantityWatcher and spinner
 * listener write them back. A change to the quantity text, whether typed or set by the buttons,
 * reaches the cart through QuantityWatcher.updateQuantity, which adds a JSON entry for a non-zero
 * quantity or removes the entry for an empty or zero one. The constructor's loading steps must
 * finish before any binding, because the unit indexes depend on the loaded unit list.
 */
package com.elveren.businessassist_gst.Core.purchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseProductAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    private Context context;
    private UserPreferences userSession;
    private ArrayList<ProductRecord> products;
    /**
     * One entry per product position holding the quantity text as typed or formatted; "0" means no
     * quantity and is shown only as a hint.
     */
    private String[] quantities;
    /**
     * Per-position index into unitNames for the row's spinner selection and for the unit written
     * to the cart.
     */
    private Integer[] unitIndexes;
    private String displayMode;
    private BusinessDatabaseHelper unitStore;
    private AppUtils settingsStore;
    private PrintSettings settings = null;
    /**
     * Unit names shown in every row's spinner; unitIndexes stores positions into this list, so its
     * order must stay as loaded.
     */
    private ArrayList<String> unitNames = new ArrayList<>();
    private String sortKey;

    public PurchaseProductAdapter(Context context, ArrayList<ProductRecord> products, String displayMode) {
        this.context = context;
        this.products = products;
        this.userSession = new UserPreferences(context);
        this.settingsStore = new AppUtils(context);
        this.unitStore = new BusinessDatabaseHelper(context);
        quantities = new String[products.size()];
        unitIndexes = new Integer[products.size()];
        settings = new PrintSettings();
        settings=settingsStore.loadSettingsFromDb();

        // The settings flag chooses the key passed when loading unit names, which fixes the
        // spinner order and therefore what each stored unit index refers to.
        sortKey = settings.getShowPhone() ? "sort_order" : "name";
        this.unitNames = unitStore.loadStringList(sortKey);
        // formatQuantities needs only products, but initUnitIndexes must follow the unit-list load
        // because getUnitIndex searches unitNames.
        formatQuantities();
        initUnitIndexes();
        setDisplayMode(displayMode);

    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PurchaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_purchase_product, parent, false);
        // Each holder gets its own QuantityWatcher, attached once in the holder constructor;
        // bindViewHolder only points it at a position.
        return new PurchaseViewHolder(view, new QuantityWatcher());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PurchaseViewHolder) holder, position);
    }

    public void bindViewHolder(PurchaseViewHolder holder, int position) {

        // Marking the holder not recyclable keeps it from being reused for another position, so
        // the watcher and spinner listener bound below stay with this row.
        holder.setIsRecyclable(false);
        // Stays -1 for an unrecognised mode string, in which case no name view is filled and the
        // row keeps its inflated layout; a null mode string throws in the switch.
        int displayMode = -1;
        String sm = this.displayMode;
        // Modes 0 and 1 show a single name row, modes 2 to 4 show the primary/secondary rows
        switch (sm) {
            case "only_primary":
                displayMode = 0;
                break;
            case "only_secondary":
                displayMode = 1;
                break;
            case "primary_secondary":
                displayMode = 2;
                break;
            case "secondary_alias":
                displayMode = 3;
                break;
            case "primary_alias":
                displayMode = 4;
                break;
        }
        switch (displayMode) {
            case 0:
                holder.nameText.setText(products.get(position).getDescription());
                setRowVisibility(holder, View.VISIBLE, View.GONE);
                break;
            case 1:
                // The product code is used only when it is non-null and non-empty; otherwise the
                // description stands in for it.
                if (products.get(position).getProductCode() != null && !products.get(position).getProductCode().equals("")) {
                    holder.nameText.setText(products.get(position).getProductCode());
                } else {
                    holder.nameText.setText(products.get(position).getDescription());
                }
                setRowVisibility(holder, View.VISIBLE, View.GONE);
                break;
            case 2:
                if (products.get(position).getProductCode() != null && !products.get(position).getProductCode().equals("")) {
                    holder.primaryText.setText(products.get(position).getDescription());
                    holder.primaryText.setVisibility(View.VISIBLE);
                    holder.secondaryText.setText(products.get(position).getProductCode());
                    holder.secondaryText.setVisibility(View.VISIBLE);
                } else {
                    holder.primaryText.setText(products.get(position).getDescription());
                    holder.primaryText.setVisibility(View.VISIBLE);
                    holder.secondaryText.setVisibility(View.GONE);
                }
                setRowVisibility(holder, View.GONE, View.VISIBLE);
                break;
            case 3:
                // The product code, or the description when the code is missing, goes on the
                // primary line, and the secondary name goes on the second line when present; a
                // missing secondary name hides that line.
                if (products.get(position).getProductCode() != null && !products.get(position).getProductCode().equals("")) {
                    holder.primaryText.setText(products.get(position).getProductCode());
                } else {
                    holder.primaryText.setText(products.get(position).getDescription());
                }
                holder.primaryText.setVisibility(View.VISIBLE);
                if (products.get(position).getSecondaryName() != null && !products.get(position).getSecondaryName().equals("")) {
                    holder.secondaryText.setText(products.get(position).getSecondaryName());
                    holder.secondaryText.setVisibility(View.VISIBLE);
                } else {
                    holder.secondaryText.setVisibility(View.GONE);
                }
                setRowVisibility(holder, View.GONE, View.VISIBLE);
                break;
            case 4:
                holder.primaryText.setText(products.get(position).getDescription());
                holder.primaryText.setVisibility(View.VISIBLE);
                if (products.get(position).getSecondaryName() != null && !products.get(position).getSecondaryName().equals("")) {
                    holder.secondaryText.setText(products.get(position).getSecondaryName());
                    holder.secondaryText.setVisibility(View.VISIBLE);
                } else {
                    holder.secondaryText.setVisibility(View.GONE);
                }
                setRowVisibility(holder, View.GONE, View.VISIBLE);
                break;
        }
        setTags(holder);
        bindClickListeners(holder);
        // The watcher is bound before the field is filled because setText fires afterTextChanged,
        // which writes quantities[position] and updates the cart; bound later, it would write to
        // whatever position it last held.
        holder.watcher.bind(position, holder);
        if (quantities != null && quantities.length > 0) {
            // A non-zero quantity is put in the field, which through the watcher also adds it to
            // the cart; "0" goes in as a hint, which fires no watcher and leaves the field empty.
            if (!quantities[position].equals("0")) {
                holder.qtyField.setText(quantities[position]);
            } else {
                holder.qtyField.setHint(quantities[position]);
            }
        } else holder.qtyField.setHint("0");

        // A new spinner adapter is built on each bind over the shared unitNames list, and the
        // stored index is selected before the listener is attached.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, unitNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.unitSpinner.setAdapter(dataAdapter);
        holder.unitSpinner.setSelection(unitIndexes[position]);
        bindUnitSpinner(position, holder);

    }

    private void setRowVisibility(PurchaseViewHolder holder, int main, int sub) {
        holder.mainLayout.setVisibility(main);
        holder.subLayout.setVisibility(sub);
    }

    /**
     * Case-insensitive search that returns the last matching index, or 0 when nothing matches;
     * e.g. "KG" in [Box, kg, Pcs] gives 1.
     */
    public int indexOfUnit(String value, ArrayList<String> units) {
        int indexOf = 0;
        for (int i = 0 ; i < units.size(); i++) {
            if(value.equalsIgnoreCase(units.get(i))){
                indexOf = i;
            }
        }
        return indexOf;
    }

    /**
     * Like indexOfUnit, but an unknown unit falls back to the position of "Kg": "Litre" in [Box,
     * kg, Pcs] is not found, so the result is 1, and if "Kg" is also absent the result is 0.
     */
    private int getUnitIndex(String value){
        Boolean indexFound = false;
        int indexOf = 0;
        for(int i = 0 ; i < unitNames.size(); i++){
            if(value.equalsIgnoreCase(unitNames.get(i))){
                indexFound = true;
                indexOf = i;
            }
        }
        if(!indexFound && !value.equalsIgnoreCase("Kg"))
            indexOf = indexOfUnit("Kg", unitNames);
        return indexOf;
    }

    /**
     * Only stores the mode; rows already on screen keep their labels until they are bound again.
     */
    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Fills quantities from each product's volume: zero becomes "0"; otherwise the value is
     * formatted in US locale and grouping commas are removed, e.g. 1234.5 formats as "1,234.5" and
     * is stored as "1234.5", and 2.0 becomes "2".
     */
    public void formatQuantities() {
        for (int i = 0; i < quantities.length; i++) {
            if (products.get(i).getVolume() == 0) {
                quantities[i] = "0";
            } else {
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                df.setDecimalSeparatorAlwaysShown(false);
                String qt = String.valueOf(df.format(products.get(i).getVolume()));
                if(qt.contains(",")){
                    qt = qt.replace(",","");
                }
                quantities[i] = qt;
            }
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * The clicked button's tag is its holder, set in setTags, and the position is read from the
     * holder at click time rather than captured at bind.
     */
    @Override
    public void onClick(final View view) {
        int index = view.getId();
        PurchaseViewHolder holder = (PurchaseViewHolder) view.getTag();
        final int position = holder.getAdapterPosition();
        switch (index) {
            case R.id.plus_purchase:
                incrementQty(holder, position);
                break;
            case R.id.minus_purchase:
                decrementQty(holder, position);
                break;
            default:
                break;
        }

    }

    /**
     * Carries edits in a row's quantity field to the quantities array and the cart; bind must set
     * position and holder before any text change reaches it.
     */
    private class QuantityWatcher implements TextWatcher {
        private int position;
        private PurchaseViewHolder holder;

        public void bind(int position, PurchaseViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateQuantity(editable);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * The raw text is stored before parsing, so the array keeps it even if parsing then
         * throws; an exception, such as a NumberFormatException for "1.2.3", stops the update and
         * is only logged.
         */
        private void updateQuantity(Editable editable) {

            try {
                quantities[position] = editable.toString();
                String num = holder.qtyField.getText().toString();
                Double val = 0.0;
                // An empty string or a lone "." counts as zero, so the cart entry is removed
                // instead of the parse failing.
                if (!num.equals("") && !num.equals(".")) {
                    val = Double.parseDouble(num);
                }
                // On zero or empty input the cart entry keyed by this product's description is
                // removed, but only when the cart count is above zero.
                if (num.equals("") || val == 0) {
                    CartPreferences cartSession = new CartPreferences(context);
                    String cartItem = products.get(position).getDescription();
                    int cartItemPosition = cartSession.getCartCount();
                    if (cartItemPosition > 0) {
                        cartSession.removeCartItem(cartItem);
                    }
                    holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qtyField.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                } else {
                    CartPreferences cartSession = new CartPreferences(context);
                    JSONArray cartArray = new JSONArray();
                    JSONObject cartItem = new JSONObject();
                    // The entry carries the quantity text, the product code under "defined" (empty
                    // when null, empty or the text "null"), the reference under "product_code" and
                    // the description as the short name.
                    cartItem.put("product_qty", num);
                    Log.d("productdefined", "" + products.get(position).getProductCode() );
                    cartItem.put("defined", products.get(position).getProductCode() != null && !products.get(position).getProductCode().equals("") &&  !products.get(position).getProductCode().equals("null")? products.get(position).getProductCode() :"");
                    cartItem.put("product_code", products.get(position).getReference());
                    cartItem.put("product_ShortName", products.get(position).getDescription());
                    if(!num.equals("")) {
                        // Totals are the per-unit cost and rate times the quantity, e.g. cost 2.5
                        // and quantity "4" give total_weight 10.0; amount and rate are stored as
                        // "0".
                        Double totalWeight = products.get(position).getCost() * (Double.parseDouble(num));
                        Double totalVolume = products.get(position).getRate() * (Double.parseDouble(num));
                        cartItem.put("total_weight", totalWeight);
                        cartItem.put("product_amount", "0");
                        cartItem.put("product_rate", "0");
                        cartItem.put("total_volume", totalVolume);
                        // The unit name comes from the row's stored spinner index, so a spinner
                        // change must update unitIndexes before this runs.
                        cartItem.put("unit_of_measurement",unitNames.get(unitIndexes[position]));
                    }
                    // The entry is saved as a JSON array string with a single element.
                    cartArray.put(cartItem);
                    String savedItem = cartArray.toString();
                    Log.d("cartItem", "" + savedItem);
                    cartSession.addCartItem(savedItem);
                }
                // The row is highlighted only for a non-zero value; the zero case resets the same
                // white colours set above.
                if (!num.equals("0") && !num.equals("") && val != 0) {
                    holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.background_color));
                    holder.qtyField.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_rounded_background));
                } else {
                    holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
                    holder.qtyField.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_rounded_color));
                }
            } catch (Exception ex) {
                Log.d("Exception", ex + "");
                ex.printStackTrace();
            }

        }
    }

    public class PurchaseViewHolder extends RecyclerView.ViewHolder {
        private Button plusButton;
        private Button minusButton;
        private EditText qtyField;
        LinearLayout mainLayout;
        LinearLayout subLayout;
        private TextView nameText;
        private TextView primaryText;
        private TextView secondaryText;
        private QuantityWatcher watcher;
        private LinearLayout rowLayout;
        Spinner unitSpinner;

        public PurchaseViewHolder(View view, QuantityWatcher quantityWatcher) {
            super(view);
            plusButton = (Button) view.findViewById(R.id.plus_purchase);
            minusButton = (Button) view.findViewById(R.id.minus_purchase);
            qtyField = (EditText) view.findViewById(R.id.qty_purchase);
            nameText = (TextView) view.findViewById(R.id.tv_name_purchase);
            qtyField = (EditText) view.findViewById(R.id.qty_purchase);
            mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
            subLayout = (LinearLayout) view.findViewById(R.id.sub_layout);
            primaryText = (TextView) view.findViewById(R.id.tv_primary);
            secondaryText = (TextView) view.findViewById(R.id.tv_secondary);
            watcher = quantityWatcher;
            rowLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
            unitSpinner = (Spinner) view.findViewById(R.id.spinner_purchase_unit);
            // The watcher is added once here, so rebinding never stacks listeners on the same
            // field.
            qtyField.addTextChangedListener(quantityWatcher);
        }
    }

    /**
     * Choosing a unit stores its index for this position and reruns updateQuantity on the current
     * text, so the cart entry is rewritten with the new unit name; an empty field removes the
     * entry instead.
     */
    private void bindUnitSpinner(final int position, final PurchaseViewHolder holder){
        holder.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                unitIndexes[position] = i;
                holder.watcher.bind(position, holder);
                holder.watcher.updateQuantity(holder.qtyField.getEditableText());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void bindClickListeners(PurchaseViewHolder holder) {
        holder.minusButton.setOnClickListener(this);
        holder.plusButton.setOnClickListener(this);
    }

    private void setTags(PurchaseViewHolder holder) {
        holder.plusButton.setTag(holder);
        holder.minusButton.setTag(holder);
    }

    /**
     * Does nothing on an empty field; otherwise strips commas, parses, and for a positive value
     * subtracts one with a floor of 0, e.g. 0.5 becomes 0 and 3 becomes 2. The new text reaches
     * the cart through the watcher, and reaching zero also removes the cart entry directly. A
     * value of 0 or below is left unchanged, and unparsable text is caught by the outer handler.
     */
    private void decrementQty(PurchaseViewHolder holder, int position) {
        try {
            if (holder.qtyField.getText().toString().equals("")) {
            } else {
                String qtyValue = "";
                if (holder.qtyField.getText().toString().contains(",")) {
                    qtyValue = holder.qtyField.getText().toString().replace(",", "");
                } else {
                    qtyValue = holder.qtyField.getText().toString();
                }
                Log.d("verifyQty","" + qtyValue);
                Double value = Double.parseDouble(qtyValue);
                if (value > 0) {
                    value = Math.max(0.0, value - 1);
                    try {
                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        df.setDecimalSeparatorAlwaysShown(false);
                        if (String.valueOf(df.format(value)).contains(",")) {
                            holder.qtyField.setText(String.valueOf(df.format(value)).replace(",", ""));
                        } else {
                            holder.qtyField.setText(String.valueOf(df.format(value)));
                        }

                    } catch (Exception ex) {
                        Log.d("Exception", ex + "");
                        // If the formatter fails, the fallback text uses Double's own formatting,
                        // e.g. "2.0".
                        holder.qtyField.setText(value + "");
                    }
                    try {
                        if (value == 0) {

                            CartPreferences cartSession = new CartPreferences(context);
                            String cartItem = products.get(position).getDescription();
                            int cartItemPosition = cartSession.getCartCount();
                            if (cartItemPosition > 0) {
                                cartSession.removeCartItem(cartItem);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("Exception", ex + "");
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Products with a null barcode get the "Kg" index; otherwise the barcode value is looked up as
     * a unit name, with the same fallback as getUnitIndex.
     */
    private void initUnitIndexes(){
        for(int i = 0 ; i < unitIndexes.length; i++){
            if(products.get(i).getBarcode() == null)
            unitIndexes[i] = getUnitIndex("Kg");
           else unitIndexes[i] = getUnitIndex(products.get(i).getBarcode());
        }
    }

    /**
     * Text of exactly "999999" blocks the increment with a toast. Other text has its commas
     * stripped and is raised by one, and an empty field becomes 1. Setting the text fires the
     * watcher, which updates quantities and the cart, and unparsable text is caught and only
     * printed.
     */
    private void incrementQty(PurchaseViewHolder viewHolder, int i) {
        try {
            Double value = 0.0;
            if (!viewHolder.qtyField.getText().toString().equals("999999")) {
                if (viewHolder.qtyField.getText().toString().equals("")) {
                    value = value + 1;
                } else {
                    String qtyValue = "";
                    if (viewHolder.qtyField.getText().toString().contains(",")) {
                        qtyValue = viewHolder.qtyField.getText().toString().replace(",", "");
                    } else {
                        qtyValue = viewHolder.qtyField.getText().toString();
                    }
                    Double param = Double.parseDouble(qtyValue);
                    value = param + 1;
                }

                try {
                    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    df.setDecimalSeparatorAlwaysShown(false);
                    if (String.valueOf(df.format(value)).contains(",")) {
                        viewHolder.qtyField.setText(String.valueOf(df.format(value)).replace(",", ""));
                    } else {
                        viewHolder.qtyField.setText(String.valueOf(df.format(value)));
                    }

                } catch (Exception ex) {
                    viewHolder.qtyField.setText(value + "");
                }
            } else {
                Toast.makeText(context, context.getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
