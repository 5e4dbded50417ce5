/*
 * Builds an order form. Cart entries are read from CartPreferences as a JSON array and turned into
 * ReportRow lines shown through TaxProductAdapter. Each line's tax entries come from
 * SpreadsheetExporter and are gathered into per-line lists and the static cartItems. Discount
 * input and the spinner recompute the discount display before refreshTotals runs, and small
 * helpers show or hide the sub-total, tax, remark and total rows from PrintSettings flags and
 * stored totals. Address helpers join non-blank customer fields into strAddress or strAddress2, so
 * those fields need a value before the helpers run.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.model.Currency;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.listeners.ItemClickListener;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;
import com.elveren.businessassist_gst.Core.order.adapter.TaxProductAdapter;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own spinner-selection and click listener; the discount, tax and address helpers
 * below share the cart preferences and the fields declared here.
 */
public class OrderFormFragment extends android.support.v4.app.i implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Static, so the values persist across instances: cartItems collects every tax block that
     * applyDiscountToItem applies, and is reset to an empty list when the last cart line is
     * deleted.
     */
    public static TextView extraInfo;
    public static String customerId = "";
    public static String customerEmail = "";
    public static ArrayList<TextBlock> cartItems;

    /**
     * Starts null; updateTaxVisibility and updateSubTotal call it without a check, so it must be
     * assigned before either runs.
     */
    private PrintSettings sm = null;
    int selectedPosition;
    int listSize;
    private RecyclerView recyclerView;
    private CartPreferences cartSharePref;
    /**
     * Points to the same list the adapter shows once showProductList runs, so removals in the
     * click handler are seen here too; addProductToCart passes it to updateCartItems.
     */
    private ArrayList<ReportRow> productDetailsList;
    private SpreadsheetExporter orderTable;
    private ProductSyncManager productTable;
    public OutputStream outStream = null;
    private CustomerDetails customerInformation;
    /**
     * Acts as the fallback discount type in addProductToCart, which also resets it to "" when it
     * holds the spinner placeholder text.
     */
    private String currencyCode = "";
    private TaxProductAdapter cartAdapter;

    private Currency currencyObj;

    private TextView grandTotal;
    private TextView grandTotal2;
    private TextView taxAmountView;
    private TextView discountLabel;
    private TextView discountValue;
    private String grandTotalAmount;
    private EditText discount;
    /**
     * Text of the selected discount spinner entry, compared with the placeholder, percent and
     * fixed strings.
     */
    private String discountTypes = "";

    /**
     * Raw text typed into the discount field, or "" once the discount is cleared.
     */
    private String discountVal = "";

    private AppUtils appUtils;

    /**
     * Checks the stored cart rates and, when rates are required and one is missing or unusable,
     * only shows a toast and leaves the dialog open; otherwise it builds the cart lines, attaches
     * the adapter and applies taxes.
     */
    private void showProductList(Dialog builderPro, ArrayList<ProductRecord> refPrdc, Boolean checkRates) {
        // Despite its name, this stays true while every rate is usable and turns false at the
        // first entry whose rate is empty, has more than one dot, or parses to zero.
        Boolean isRateNull = true;
        JSONArray jsonArray = cartSharePref.loadCartItems();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Example: rates "12.5" then "0" make the first entry continue and the second
                    // fall through, so the flag turns false and the loop stops.
                    if (!jsonObject.get("product_rate").equals("")) {


                        if (jsonObject.get("product_rate").equals("")) {
                            continue;
                        } else {
                            String zero = jsonObject.getString("product_rate");
                            if (appUtils.countDots(zero.trim()) <= 1 && Double.valueOf(zero) != 0) {
                                continue;
                            }
                        }

                    }
                    // Reached for an empty rate or for a rate that failed the dot or zero test.
                    isRateNull = false;
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        if (checkRates && !isRateNull) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.insert_rate), Toast.LENGTH_LONG).show();
        } else {

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
                @Override
                public boolean f() {
                    return false;
                }
            });
            // cartLines is final so the click listener below can reach it, and productDetailsList
            // is set to the same object.
            final ArrayList<ReportRow> cartLines = buildCartLines(refPrdc);
            productDetailsList = cartLines;

            ItemClickListener itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Dispatches on the id of the clicked child view: delete, show detail, or the
                    // add-tax button.
                    int i = view.getId();

                    if (i == R.id.ib_delete_tax_product) {
                        customerId = null;
                        cartSharePref = new CartPreferences(MainActivity.instance);

                        // Taxes are removed by the line's HSN code before the line itself goes,
                        // because after cartLines.remove the same position points to a different
                        // line.
                        removeTaxByName(cartLines.get(position).getHsnCode());

                        String strShortName = cartLines.get(position).getProductName();

                        // Cart entries are keyed by product name, so the stored entry and the list
                        // line are removed together.
                        cartSharePref.removeCartItem(strShortName);
                        cartLines.remove(position);
                        cartAdapter.refreshItems();
                        // When the last line goes, the discount text, both cart stores and
                        // cartItems are cleared, so no stale totals or taxes remain.
                        if (cartLines.size() == 0) {
                            discount.setText("");
                            cartSharePref.clearCartItems();
                            cartSharePref.clearTempCartItems();
                            cartItems = new ArrayList<TextBlock>();
                            refreshTotals(8);
                        }

                        refreshTaxDetails();
                        Toast.makeText(MainActivity.instance, R.string.product_deleted_from_list, Toast.LENGTH_SHORT).show();

                    } else if (i == R.id.show_deatil_tax) {

                        // Details are shown only for a position containsProductAt accepts;
                        // otherwise the user is asked to add a tax first.
                        if (!containsProductAt(position, cartLines)) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.add_tax_product), Toast.LENGTH_SHORT).show();
                        } else {
                            showTaxDetail(position, cartLines);
                        }

                    } else if (i == R.id.add_tax) {
                        // The add-tax button routes to deleteTaxDetail for that line.
                        deleteTaxDetail(position, cartLines);
                    }
                }
            };
            // currencySymbol must already hold a value, since the adapter receives it here.
            cartAdapter = new TaxProductAdapter(MainActivity.instance, cartLines, currencySymbol, itemClickListener);
            recyclerView.setAdapter(cartAdapter);
            // The product dialog closes only on this path; taxes are then applied to every line
            // and the tax details refreshed.
            builderPro.dismiss();
            applyTaxItems(cartLines);
            refreshTaxDetails();

        }
    }
    /**
     * Created only when setupDiscountSpinner runs with isNotDetail true.
     */
    private ArrayAdapter<String> adapter2;
    /**
     * Shows the discount input unless the placeholder is selected, then recomputes the discount
     * label and amount from the entered text and the stored cart total, and calls refreshTotals
     * when the values are complete.
     */
    private void onDiscountTypeChanged(EditText discount, TextInputLayout textInputArio, Spinner discountType) {
        discountTypes = discountType.getItemAtPosition(discountType.getSelectedItemPosition()).toString();
        Log.d("aa_discount_type", discountTypes + "");

        if (!discountTypes.equals(getResources().getString(R.string.spinner_set_discount_type))) {
            textInputArio.setVisibility(View.VISIBLE);
            discount.setVisibility(View.VISIBLE);

        } else {

            textInputArio.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
        }
        // A non-empty entry that is "." or has two or more dots only sets the label text and
        // triggers no recalculation.
        if (!discount.getText().toString().trim().equals("")) {
            discountLabel.setText(getResources().getString(R.string.discount_key));
            int dot = countDots(discount.getText().toString().trim());
            if (!discount.getText().toString().equals(".") && (dot == 0 || dot == 1)) {
                if (discount.getText().toString().equals("")) {

                    textInputArio.setVisibility(View.VISIBLE);
                    discount.setVisibility(View.VISIBLE);
                    discountVal = "";
                    discountValue.setText(discountVal);
                    discountLabel.setVisibility(View.GONE);
                    discountValue.setVisibility(View.GONE);
                    Log.d("notvisible", "1");
                    refreshTotals(8);

                } else {

                    discountLabel.setVisibility(View.VISIBLE);
                    discountValue.setVisibility(View.VISIBLE);
                    String strTotalAmount = cartSharePref.getTotalAmount();
                    // Commas are stripped so Float.valueOf can parse totals such as "1,200".
                    if (cartSharePref.getTotalAmount().contains(",")) {
                        strTotalAmount = cartSharePref.getTotalAmount().replace(",", "");
                    }
                    discountVal = discount.getText().toString();


                    if (!discountTypes.equals(getResources().getString(R.string.spinner_set_discount_type))) {
                        textInputArio.setVisibility(View.VISIBLE);
                        discount.setVisibility(View.VISIBLE);
                        if (discountTypes.equals(getResources().getString(R.string.percent_key))) {
                            discountLabel.setText(getResources().getString(R.string.discount_key) + "(" + discountVal + " %)");
                            if (cartSharePref.getTotalAmount().equals("")) {
                                return;
                            } else {
                                // Percent discount amount equals total times value over 100: total
                                // "1,200" and value "10" give 1200 * 0.1 = 120.0, shown with the
                                // currency symbol.
                                Float strTotalAmount2 = Float.valueOf(Float.valueOf(strTotalAmount) * (Float.valueOf(discountVal) / 100));
                                // An empty formatted price or an empty stored total returns early,
                                // so refreshTotals is not called for this input.
                                if (appUtils.formatPrice(strTotalAmount2.toString()).equals("")) {
                                    return;
                                } else {
                                    discountValue.setText(currencyObj.getSymbol() + " " + appUtils.formatPrice(String.valueOf(strTotalAmount2)));
                                }
                            }

                        } else if (discountTypes.equals(getResources().getString(R.string.fixed_key))) {
                            discountLabel.setText(getResources().getString(R.string.discount_key) + "(" + discountVal + ")");
                            if (cartSharePref.getTotalAmount().equals("")) {
                                return;
                            } else {
                                // For a fixed discount the typed value itself is shown as the
                                // amount.
                                discountValue.setText(currencyObj.getSymbol() + " " + appUtils.formatPrice(String.valueOf(discountVal)));
                            }

                        } else {
                            return;
                        }
                    } else {
                        // Reaching the placeholder here hides the input and both discount rows and
                        // skips any total refresh.
                        discountVal = "";
                        discountValue.setText(discountVal);
                        discountLabel.setVisibility(View.GONE);
                        discountValue.setVisibility(View.GONE);
                        textInputArio.setVisibility(View.GONE);
                        discount.setVisibility(View.GONE);
                        return;
                    }

                    // Reached only after a percent or fixed amount has been shown.
                    refreshTotals(0);
                }
            }

        } else {
            // An empty discount field clears and hides the discount rows; an empty cart still
            // refreshes totals, while the placeholder type returns without a refresh.
            discountVal = "";
            discountValue.setText(discountVal);
            discountLabel.setVisibility(View.GONE);
            discountValue.setVisibility(View.GONE);
            if (cartSharePref.getCartCount() == 0) {

                refreshTotals(8);
                return;
            }
            if (discountTypes.equals(getResources().getString(R.string.spinner_set_discount_type))) {

                Log.d("notvisible", "3");
                return;
            }

            refreshTotals(0);

        }
    }

    private void setupDiscountSpinner(Spinner discountType, Boolean isNotDetail) {
        // Entry order is placeholder, fixed, percent; the other discount code compares against
        // these same strings.
        ArrayList<String> discountTypes2 = new ArrayList<String>(Arrays.asList(
                getResources().getString(R.string.spinner_set_discount_type), getResources().getString(R.string.fixed_key),
                getResources().getString(R.string.percent_key)));

        // With isNotDetail false the list goes to setupDiscountTypeSpinner and adapter2 is left as
        // it was.
        if (isNotDetail) {
            adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, discountTypes2);
            adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);

            discountType.setAdapter(adapter2);
        } else
            setupDiscountTypeSpinner(discountTypes2, discountType);


    }

    private void updateTaxVisibility(TextView taxLabel, TextView taxValueView, View lineTax, TextView taxHeader) {
        // With tax breakup on, the tax rows appear only when the stored total is non-empty and not
        // "0"; otherwise their visibility is left as it was.
        if (sm.getShowTaxBreakup()) {

            String isTotal = cartSharePref.getTotalAmount();
            if (isTotal == null || isTotal.equals("") || isTotal.equals("0")) {

            } else {
                taxHeader.setVisibility(View.VISIBLE);
                taxLabel.setVisibility(View.VISIBLE);
                taxValueView.setVisibility(View.VISIBLE);
                lineTax.setVisibility(View.VISIBLE);
                // The tax value repeats whatever grandTotal2 shows at this moment, so grandTotal2
                // must be updated first.
                taxValueView.setText(grandTotal2.getText().toString());
            }
        } else {
            taxHeader.setVisibility(View.GONE);
            lineTax.setVisibility(View.GONE);
            taxLabel.setVisibility(View.GONE);
            taxValueView.setVisibility(View.GONE);
        }
    }

    private void updateSubTotal(TextView subTotal, TextView tvSubTotal, LinearLayout llSubTotal, View viewSubTotal) {
        String strTotalAmount;
        // The assignment inside the condition runs only when tax breakup is on, because &&
        // short-circuits.
        if (sm.getShowTaxBreakup() && (strTotalAmount = cartSharePref.getTotalAmount()) != null
                && !strTotalAmount.equals("") && !strTotalAmount.equals("0")) {

            subTotal.setVisibility(View.VISIBLE);
            // An empty formatted price keeps the previous sub-total text while the row is still
            // shown.
            if (appUtils.formatPrice(strTotalAmount).equals("")) {

            } else {
                subTotal.setText(currencySymbol + " " + appUtils.formatPrice(strTotalAmount));
            }
            llSubTotal.setVisibility(View.VISIBLE);
            tvSubTotal.setVisibility(View.VISIBLE);
            tvSubTotal.setText(getActivity().getString(R.string.sub_total));
            viewSubTotal.setVisibility(View.VISIBLE);

        } else {
            subTotal.setVisibility(View.GONE);
            llSubTotal.setVisibility(View.GONE);
            tvSubTotal.setVisibility(View.GONE);
            viewSubTotal.setVisibility(View.GONE);
        }
        // This overrides the divider state set above: it is hidden only when all four print flags
        // are off, so showTotal alone keeps it visible even when the sub-total row is hidden.
        if (!sm.getShowItemCode() && !sm.getShowCurrency() && !sm.getShowTotal() && !sm.getShowTaxBreakup()) {

            viewSubTotal.setVisibility(View.GONE);
        } else {

            viewSubTotal.setVisibility(View.VISIBLE);
        }
    }

    private void updateRemarkView(TextView tvRemark, TextView tvRemarkVal, RelativeLayout rlTotalTax, View viewRemark) {

        // The remark text comes from discount2; the emptiness check is untrimmed, so
        // whitespace-only input still shows the remark row, with blank text.
        if (!discount2.getText().toString().equals("")) {
            String vall = discount2.getText().toString().trim();
            viewRemark.setVisibility(View.VISIBLE);
            rlTotalTax.setVisibility(View.VISIBLE);
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(vall);
            tvRemarkVal.setVisibility(View.VISIBLE);
        } else {
            tvRemark.setVisibility(View.GONE);
            viewRemark.setVisibility(View.GONE);
            rlTotalTax.setVisibility(View.GONE);
            tvRemarkVal.setVisibility(View.GONE);
        }

    }

    private void updateTotal(TextView totalLabelValView, TextView totalValueView, TextView totalLabel) {
        // A null, empty, "0.0" or "0" stored discount hides the total rows; any other value shows
        // them.
        if (cartSharePref.getTotalDiscount() == null || cartSharePref.getTotalDiscount().equals("") || cartSharePref.getTotalDiscount().equals("0.0") || cartSharePref.getTotalDiscount().equals("0")) {
            totalLabel.setVisibility(View.GONE);
            totalLabelValView.setVisibility(View.GONE);
            totalValueView.setVisibility(View.GONE);
        } else {
            totalLabel.setVisibility(View.VISIBLE);
            totalLabelValView.setVisibility(View.VISIBLE);
            totalValueView.setVisibility(View.VISIBLE);
            // Copies the text last written into discountValue by onDiscountTypeChanged instead of
            // computing it again.
            totalValueView.setText(discountValue.getText().toString());
        }
    }


    private String currencySymbol;


    /**
     * Finds the first cart entry whose trimmed short name and product code match the product,
     * rebuilds it with a freshly looked-up rate, replaces it in storage and updates the list;
     * without a match nothing changes.
     */
    private void addProductToCart(ProductRecord product) {
        JSONObject jsonObj = null;
        JSONObject jsonObj2 = null;
        JSONArray jsonArr = null;
        String strPrdWebID = "";

        String strShortName = "";
        String tempProductRate = null;
        String strTotalWeight = "0.0";
        String strTotalVolume = "0.0";



        jsonArr = cartSharePref.loadCartItems();
        if (jsonArr.length() > 0) {
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    jsonObj2 = jsonArr.getJSONObject(i);
                    strShortName = jsonObj2.getString("product_ShortName");
                    String productCode = jsonObj2.getString("product_code");
                    Double currentTempQuantity, requiredTempQuantity;
                    currentTempQuantity = Double.valueOf(0.0);
                    requiredTempQuantity = Double.valueOf(0.0);
                    // Both the description and the reference must match; a matching name under
                    // another code is skipped.
                    if (strShortName.trim().equals(product.getDescription().trim()) && productCode.equals(product.getReference())) {
                        String tempQty = jsonObj2.getString("product_qty");
                        String productUnit = jsonObj2.getString("unit_of_measurement");
                        String productRateGet = jsonObj2.getString("product_rate");
                        strTotalWeight = jsonObj2.getString("total_weight");
                        strTotalVolume = jsonObj2.getString("total_volume");
                        Double productDiscount = jsonObj2.getDouble("productDiscount");
                        String discountType = jsonObj2.getString("discountType");
                        Double defaultRate = jsonObj2.getDouble("default_rate");
                        // An entry without web_id falls back to its product_id for the stored id.
                        if (jsonObj2.has("web_id")) {
                            if (jsonObj2.getString("web_id") == null) {
                                strPrdWebID = "";
                            } else {
                                strPrdWebID = jsonObj2.getString("web_id");
                            }
                        } else {
                            strPrdWebID = jsonObj2.getString("product_id");
                        }

                        // The old entry is removed by name before the rebuilt one is added, so the
                        // cart keeps one entry per product.
                        cartSharePref.removeCartItem(strShortName);

                        JSONArray newCartArr = new JSONArray();
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("product_qty", tempQty);
                            jsonObj.put("product_ShortName", strShortName.trim());
                            jsonObj.put("product_code", productCode);
                            jsonObj.put("unit_of_measurement", productUnit);
                            jsonObj.put("default_rate", defaultRate);

                            // A non-null rate from buildProductKey replaces the stored rate; null
                            // keeps the existing rate.
                            tempProductRate = productTable.buildProductKey(customerInformation.getGroupName(), tempQty, productCode, String.valueOf(product.getWeight()), customerInformation.getGroupId());
                            String totalCost = "";
                            // Line amount is quantity times rate: qty "3" at rate "40.5" gives
                            // 121.5.
                            if (tempProductRate != null) {
                                totalCost = String.valueOf(Double.parseDouble(tempQty) * Double.parseDouble(tempProductRate));
                                jsonObj.put("product_rate", tempProductRate);
                                product.setMargin(Float.parseFloat(tempProductRate));
                            } else {
                                totalCost = String.valueOf(Double.parseDouble(tempQty) * Double.parseDouble(productRateGet));
                                jsonObj.put("product_rate", productRateGet);
                                product.setMargin(Float.parseFloat(productRateGet));

                            }
                            // Volume is set from the quantity only when it is non-empty and not
                            // "0".
                            if (tempQty != null && !tempQty.equals("") && !tempQty.equals("0")) {
                                product.setVolume(Float.parseFloat(tempQty));
                            }

                            // While currencyCode is not the placeholder the stored discount is
                            // kept, and an empty discount type takes currencyCode; the placeholder
                            // zeroes the discount and resets currencyCode to "".
                            if (!currencyCode.equals(getResources().getString(R.string.spinner_set_discount_type))) {
                                if (!discountType.equals("")) {
                                    jsonObj.put("productDiscount", productDiscount);
                                } else {
                                    jsonObj.put("productDiscount", productDiscount);
                                    discountType = currencyCode;
                                }
                            } else {
                                productDiscount = 0.0;
                                currencyCode = "";
                                jsonObj.put("productDiscount", productDiscount);
                                discountType = currencyCode;
                            }
                            jsonObj.put("discountType", discountType);
                            jsonObj.put("product_id", strPrdWebID);
                            jsonObj.put("product_amount", Double.parseDouble(totalCost));
                            jsonObj.put("total_weight", Double.parseDouble(strTotalWeight));
                            jsonObj.put("total_volume", Double.parseDouble(strTotalVolume));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            newCartArr.put(jsonObj);
                            String cartText = newCartArr.toString();
                            Log.d("cartItem", "" + cartText);
                            // The entry is stored as the text of a one-element JSON array.
                            cartSharePref.addCartItem(cartText);
                            // Returns right after updating, so later entries with the same name
                            // and code are left untouched.
                            updateCartItems(productDetailsList, strShortName, tempQty, tempProductRate, product.getWeight());
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Source of the remark text shown by updateRemarkView; must be set before that call.
     */
    private EditText discount2;

    private String strAddress2;

    private void appendBillingAddress(Customer customer22) {
        if (customer22 != null) {
            if (customer22.getAddressLine1() != null && !customer22.getAddressLine1().trim().equals("")) {
                strAddress2 = customer22.getAddressLine1();
            }
            if (customer22.getAddressLine2() != null && !customer22.getAddressLine2().trim().equals("")) {
                if (strAddress2.trim().equals("")) {
                    strAddress2 = customer22.getAddressLine2();
                } else {
                    strAddress2 = strAddress2 + ", " + customer22.getAddressLine2();
                }
            }
            if (customer22.getCity() != null && !customer22.getCity().trim().equals("")) {
                if (strAddress2.trim().equals("")) {
                    strAddress2 = customer22.getCity();
                } else {
                    strAddress2 = strAddress2 + ", " + customer22.getCity();
                }
            }
            if (customer22.getState() != null && !customer22.getState().trim().equals("")) {
                if (strAddress2.trim().equals("")) {
                    strAddress2 = customer22.getState();
                } else {
                    strAddress2 = strAddress2 + ", " + customer22.getState();
                }
            }
            if (customer22.getCountry() != null && !customer22.getCountry().trim().equals("")) {
                if (strAddress2.trim().equals("")) {
                    strAddress2 = customer22.getCountry();
                } else {
                    strAddress2 = strAddress2 + ", " + customer22.getCountry();
                }
            }
        }
    }

    /**
     * Fills the first customer's address through appendCustomerAddress before the second
     * customer's billing address.
     */
    private void setAddresses(Customer customer2, Customer customer22) {
        appendCustomerAddress(customer2);
        appendBillingAddress(customer22);
    }

    /**
     * Loads the tax entries for the customer, applies the matching ones to the cart line,
     * replacing taxes already set for it, and then refreshes the tax details.
     */
    private void applyTaxesToCustomer(Customer customer2, ReportRow cartLine) {
        // A country of exactly "India" gets the code "IN" before loading; getCountry must not be
        // null here.
        if (customer2.getCountry().equals("India")) {
            customer2.setCountryCode("IN");
        }

        ArrayList<TextBlock> arrayList = orderTable.loadCustomerItems(customer2);
        // Sorting by suffix, ignoring case, puts entries of the same tax name next to each other,
        // which the next-entry test in the loop depends on.
        Collections.sort(arrayList, new Comparator<TextBlock>() {

            @Override
            public int compare(TextBlock first, TextBlock second) {
                return first.getSuffix().compareToIgnoreCase(second.getSuffix());
            }
        });
        // Holds the taxes applied in this call, so hasTaxNamed stops the same name being applied
        // twice.
        ArrayList<TextBlock> arrayList2 = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            TextBlock currentTax = arrayList.get(i);
            String taxName = currentTax.getSuffix();

            if (i < arrayList.size() - 1) {
                // only a tax whose name repeats in the next entry and that is not yet applied
                if (!currentTax.getCaption().equalsIgnoreCase(cartLine.getBarcode())
                        || !taxName.equals(arrayList.get(i + 1).getSuffix())
                        || hasTaxNamed(arrayList2, arrayList.get(i).getSuffix())) {
                    continue;
                }

                // When the line is already in the cart, its earlier taxes of this title are
                // removed before the new one is added.
                if (isProductInCart(cartLine)) {
                    removeMatchingTaxes(arrayList2, cartLine, arrayList.get(i).getTitle());

                    removeSelectedTax(cartLine.getHsnCode(), arrayList.get(i).getTitle());

                }

            } else {
                // Handles the final entry: it needs only a caption matching the barcode and a name
                // not yet applied.
                if (i != arrayList.size() - 1 || !arrayList.get(i).getCaption().equalsIgnoreCase(cartLine.getBarcode())
                        || hasTaxNamed(arrayList2, arrayList.get(i).getSuffix())) {
                    continue;
                }

                if (isProductInCart(cartLine)) {

                    removeMatchingTaxes(arrayList2, cartLine, arrayList.get(i).getTitle());

                    removeSelectedTax(cartLine.getHsnCode(), arrayList.get(i).getTitle());

                }
            }
            // Example: sorted suffixes CGST, CGST, SGST with matching captions apply index 0 (same
            // name next), skip index 1 (next differs) and apply the last, SGST.
            applyDiscountToItem(cartLine, arrayList, arrayList2, i);


        }
        refreshTaxDetails();
    }

    private String strAddress;

    /**
     * Joins non-blank extra fields into strAddress with "," and no space, in the order 1, 2, 4, 3,
     * 5; extra1 replaces any earlier value.
     */
    private void appendShippingAddress(CustomField addressFields) {
        if (addressFields != null) {
            if (addressFields.getExtra1() != null && !addressFields.getExtra1().trim().equals("")) {
                strAddress = addressFields.getExtra1();
            }
            if (addressFields.getExtra2() != null && !addressFields.getExtra2().trim().equals("")) {
                if (strAddress.trim().equals("")) {
                    strAddress = addressFields.getExtra2();
                } else {
                    strAddress = strAddress + "," + addressFields.getExtra2();
                }
            }

            // Extra4 is added before extra3 on purpose of this order, so reordering these blocks
            // changes the printed address.
            if (addressFields.getExtra4() != null && !addressFields.getExtra4().trim().equals("")) {
                if (strAddress.trim().equals("")) {
                    strAddress = addressFields.getExtra4();
                } else {
                    strAddress = strAddress + "," + addressFields.getExtra4();
                }
            }
            if (addressFields.getExtra3() != null && !addressFields.getExtra3().trim().equals("")) {
                if (strAddress.trim().equals("")) {
                    strAddress = addressFields.getExtra3();
                } else {
                    strAddress = strAddress + "," + addressFields.getExtra3();
                }
            }
            if (addressFields.getExtra5() != null && !addressFields.getExtra5().trim().equals("")) {
                if (strAddress.trim().equals("")) {
                    strAddress = addressFields.getExtra5();
                } else {
                    strAddress = strAddress + "," + addressFields.getExtra5();
                }
            }
        }
    }

    /**
     * Fills the tax address before the shipping address.
     */
    private void setAddressesFromPair(CustomField taxAddress, CustomField shippingAddress) {
        appendTaxAddress(taxAddress);
        appendShippingAddress(shippingAddress);
    }
    /**
     * Copies the line's HSN code, name, rate and total onto the tax block, works out the
     * discounted rate, takes the tax percentage of it, and records the block in both lists.
     */
    private void applyDiscountToItem(ReportRow cartLine, ArrayList<TextBlock> arrayList, ArrayList<TextBlock> arrayList2, int i) {
        Double productRateAsDouble, totalRateAsDouble;
        String productRate;
        TextBlock tax = arrayList.get(i);

        tax.setDetail(cartLine.getHsnCode());
        tax.setReference(cartLine.getProductName());
        tax.setSignature((cartLine.getColor()));
        tax.setStamp((cartLine.getMaterial()));
        // getColor holds the rate and getMaterial the total as numeric text; both are parsed here.
        productRateAsDouble = Double.parseDouble(cartLine.getColor());
        totalRateAsDouble = Double.valueOf(Double.parseDouble(cartLine.getMaterial()));

        // Percent takes brandName percent off the rate, Fixed subtracts brandName, and any other
        // value leaves the rate unchanged: rate 200 with Percent 10 gives 180.
        if (cartLine.getWeight().equals("Percent")) {
            productRateAsDouble = productRateAsDouble - ((productRateAsDouble * cartLine.getBrandName()) / 100);
        } else if (cartLine.getWeight().equals("Fixed")) {
            productRateAsDouble = productRateAsDouble - cartLine.getBrandName();
        } else {
            productRateAsDouble = Double.parseDouble(cartLine.getColor());
        }

        // Tax amount is the discounted rate times the subtitle percentage over 100: 180 at "9"
        // gives 16.2.
        productRateAsDouble = (productRateAsDouble * Double.parseDouble(arrayList.get(i).getSubtitle())) / 100;
        productRate = String.valueOf(productRateAsDouble);

        tax.setNarrative(appUtils.formatPrice(productRate));
        // Added to arrayList2 so later entries of the same name are skipped in this call, and to
        // the static cartItems, which must not be null.
        arrayList2.add(tax);
        cartItems.add(tax);
    }

}
