/*
 * Lists the orders that match the party, frequency and date range passed in the fragment's
 * arguments. It can turn orders into a plain-text message that is shared through an ACTION_SEND
 * intent, or into a preview dialog with one card per order and grand-total rows. onCreateView
 * creates the helpers and loads the print settings before readArguments queries the database, so
 * both exist before any list or message is built. buildPreview walks the static orders list,
 * pulling item rows and charge summaries from storage, and fills the message text and previewItems
 * in the same pass. The static currencySymbol is written per order there and read afterwards by
 * showAmount.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.CodeNamePair;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.CurrencyHelper;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.sheets.export.SpreadsheetExporter;
import com.elveren.businessassist_gst.Core.order.adapter.OrderPreviewAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.PartyOrderAdapter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ProductGroup;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment that is its own click listener for the create and preview buttons; onClick routes each
 * to buildPreview with a different flag.
 */
public class PartyOrderFragment extends Fragment implements View.OnClickListener {

    RecyclerView orderList;
    /**
     * Raw list returned by the database query in loadOrders; its size alone decides whether the
     * list or the empty message is shown.
     */
    ArrayList filteredOrders;
    TextView emptyMessage;
    LinearLayout buttonLayout;
    Button createButton;
    Button previewButton;
    BusinessDatabaseHelper orderDao;
    AppUtils formatHelper;
    CartPreferences itemSummary;
    /**
     * Supplies per-order comments through findByOrderId in the first pass of buildPreview.
     */
    private SpreadsheetExporter orderRepository;
    /**
     * Supplies per-order charge summaries through loadSummaries when the amount block is built.
     */
    private SpreadsheetExporter chargeRepository;
    /**
     * Print settings that gate each optional line (rate, amount, quantity, weight, volume) in both
     * the message and the dialog.
     */
    private PrintSettings appSettings = null;
    /**
     * One ProductGroup per order, rebuilt on every buildPreview call and handed to
     * OrderPreviewAdapter for the dialog.
     */
    ArrayList<ProductGroup> previewItems = new ArrayList<>();
    /**
     * Static and public, so it is shared across instances and reachable from other classes;
     * onCreateView resets it empty, and both buttons act only when it holds at least one order.
     */
    public static ArrayList<InvoiceDetails> orders;
    /**
     * Static; buildPreview overwrites it with each order's getAckNumber, so after the loop it
     * holds the last order's value, which showAmount uses as the grand-total prefix.
     */
    public static String currencySymbol;
    private ArrayList<BusinessProfile> charges;

    /**
     * Setup order matters: the database helper, settings and repositories are created before
     * readArguments, because loadOrders uses orderDao at once and later button taps read
     * appSettings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_party_order, container, false);
        bindViews(rootView);
        previewItems=new ArrayList<>();
        orderDao = new BusinessDatabaseHelper(getActivity());
        formatHelper = new AppUtils(getActivity());
        itemSummary = new CartPreferences(getActivity());
        chargeRepository = new SpreadsheetExporter(getActivity());
        filteredOrders = new ArrayList();
        appSettings = new PrintSettings();
        // Replaces the default PrintSettings with the values loaded through AppUtils; every gated
        // line below reads from this object.
        appSettings = formatHelper.loadSettingsFromDb();
        // Resets the shared static list each time the view is created.
        orders = new ArrayList();
        orderRepository= new SpreadsheetExporter(getActivity());
        readArguments();
        return rootView;
    }

    /**
     * Binds the list, empty-state text, button bar and both buttons, and routes both button clicks
     * to this fragment's onClick.
     */
    private void bindViews(View rootView) {
        orderList = (RecyclerView) rootView.findViewById(R.id.orderlistView);
        emptyMessage = (TextView) rootView.findViewById(R.id.no_party_order);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.btnLayout);
        createButton = (Button) rootView.findViewById(R.id.create);
        previewButton = (Button) rootView.findViewById(R.id.preview_msg);
        createButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }
    /**
     * Fills the grand-amount row of the preview dialog. When the amount setting is on but
     * totalAmount returns "" or "0", the views keep their layout visibility; they are hidden only
     * when the setting is off.
     */
    private void showAmount(TextView grandTotal, TextView labal1, TextView equal) {
        if (appSettings.getShowAmount()) {
            String grandAmount = totalAmount();
            Log.d("setGrandAmount", "" + grandAmount);
            if (!grandAmount.equals("") && !grandAmount.equals("0")) {
                // totalAmount formats with grouping commas, so "12,345.5" becomes "12345.5" before
                // formatPrice parses it again.
                if (grandAmount.contains(",")) {
                    grandAmount = grandAmount.replace(",", "");
                }
                equal.setVisibility(View.VISIBLE);
                grandTotal.setVisibility(View.VISIBLE);
                labal1.setVisibility(View.VISIBLE);
                // Prefers the currency text of the last order processed in buildPreview; if that
                // is null or empty, the Rs string resource is used instead.
                if (currencySymbol != null && !currencySymbol.equals("")) {
                    Log.d("", "setGrandAmount: " + grandAmount);
                    Log.d("", "mFragmentHelper" + currencySymbol + formatHelper.formatPrice(grandAmount));
                    grandTotal.setText(currencySymbol + formatHelper.formatPrice(grandAmount));
                }
                else
                    grandTotal.setText(getActivity().getString(R.string.Rs) + formatHelper.formatPrice(grandAmount));
            }
        } else {
            equal.setVisibility(View.GONE);
            grandTotal.setVisibility(View.GONE);
            labal1.setVisibility(View.GONE);
        }
    }
    /**
     * Same pattern as showAmount, driven by totalWeight and the weight setting. The sum is shown
     * as plain text with no unit appended.
     */
    private void showWeight(final TextView grandWeight, TextView label2, TextView equal1) {
        Log.d("setGrandWeight", "");

        if (appSettings.getShowWeight()) {
            String weightTotal = totalWeight();
            // totalWeight returns "" when any order's weight fails to parse, so one bad value
            // hides the whole row.
            if (weightTotal != null && !weightTotal.equals("") && !weightTotal.equals("0")) {
                equal1.setVisibility(View.VISIBLE);
                label2.setVisibility(View.VISIBLE);
                grandWeight.setVisibility(View.VISIBLE);
                grandWeight.setText(weightTotal);
            }
        } else {
            equal1.setVisibility(View.GONE);
            label2.setVisibility(View.GONE);
            grandWeight.setVisibility(View.GONE);
        }
    }
    /**
     * Volume row, gated by getShowTotal; the summed value from totalVolume gets " Ltr" appended.
     */
    private void showVolume(TextView grandVolum,TextView label3, TextView equal2)
    {
        if (appSettings.getShowTotal()) {
            String tvtotal = totalVolume();
            if (tvtotal != null && !tvtotal.equals("") && !tvtotal.equals("0")) {
                equal2.setVisibility(View.VISIBLE);
                label3.setVisibility(View.VISIBLE);
                grandVolum.setVisibility(View.VISIBLE);
                grandVolum.setText(tvtotal + " Ltr");
            }
        } else {
            equal2.setVisibility(View.GONE);
            label3.setVisibility(View.GONE);
            grandVolum.setVisibility(View.GONE);
        }
    }
    /**
     * Loads orders only when the bundle has the "party_name" key. The other three keys are read
     * without checks. loadOrders calls equals on the name and frequency, so those two must not be
     * null.
     */
    private void readArguments() {
        if (getArguments() != null) {
            Bundle bundle = this.getArguments();
            if (bundle.containsKey("party_name")) {
                String partyName = bundle.getString("party_name");
                String frequency = bundle.getString("frequency");
                String fromDate = bundle.getString("from_date");
                String toDate = bundle.getString("to_date");
                loadOrders(partyName, frequency, fromDate, toDate);
            }
        }
    }
    /**
     * Builds the share text res and previewItems in one pass over orders. With btnTapped true it
     * shows the preview dialog; otherwise it shares res. getHeaderText must be non-null because
     * equals is called on it.
     */
    private void buildPreview(Boolean btnTapped) {
        previewItems = new ArrayList<>();
        String headerMessage = "",res = "";

        if (!appSettings.getHeaderText().equals("")) {
            headerMessage = appSettings.getHeaderText() + "\n";
        }
        // The header text is written once, before the first order.
        res = headerMessage;
        // First pass attaches each order's comment, looked up by the getDueDays value, which
        // serves as the order id throughout; a null value would throw on intValue.
        for (int j = 0; j < orders.size(); j++) {
            orders.get(j).setComment(orderRepository.findByOrderId(orders.get(j).getDueDays().intValue()));
        }
        // Each order adds a block to res: heading, dates, customer, addresses, item lines,
        // amounts, quantity, weight, volume and comment, in that order.
        for (int orderCount = 0; orderCount < orders.size(); orderCount++) {
            ProductGroup productGroup=new ProductGroup();
            int oId = orders.get(orderCount).getDueDays();
            // The heading number is getAdvance when it is non-null and non-zero, and that value is
            // also stored as the group's row total. Otherwise the getDueDays id is used; for
            // example, advance 0 with id 42 gives "#42".
            if(orders.get(orderCount).getAdvance()!=null)
            {
                Integer orderNo=orders.get(orderCount).getAdvance();
                if(orderNo!=0) {
                    res += "#" + orders.get(orderCount).getAdvance();
                    productGroup.setRowTotal(orders.get(orderCount).getAdvance());
                }
                else {
                    res += "#" + oId;
                }
            }
            else {
                res += "#" + oId;
            }
            // Copies the order's getters into the card model; later steps may overwrite weightNote
            // and serialText with the tax and discount.
            productGroup.setGroupIndex(oId);
            productGroup.setCartonCount(orders.get(orderCount).getIrn());
            productGroup.setWeightNote(orders.get(orderCount).getAckDate());
            productGroup.setDimension(orders.get(orderCount).getQrCode());
            productGroup.setModelNumber(orders.get(orderCount).getTransporter());
            productGroup.setGroupLabel(orders.get(orderCount).getDistance());
            productGroup.setRemark(orders.get(orderCount).getTransDocNo());
            productGroup.setSerialText(orders.get(orderCount).getTransporterId());
            productGroup.setLotNumber(String.valueOf(orders.get(orderCount).getShipPort()));
            // Overwritten on every iteration; only the last order's value survives for showAmount.
            currencySymbol=orders.get(orderCount).getAckNumber();
            Log.d("","currencySymbol"+currencySymbol);
            productGroup.setExpiryNote(orders.get(orderCount).getAckNumber());

            // The getBuyerName value is treated as the order date here; it is stored on the card
            // and formatted with toMonthDate for the text.
            String orderDate = orders.get(orderCount).getBuyerName();
            productGroup.setTaxClass(orderDate);
            res += "\n" + getActivity().getString(R.string.order_date_collon) + " " + formatHelper.toMonthDate(orderDate);
            String customer = orders.get(orderCount).getBuyerState();
            String deliveryDate = orders.get(orderCount).getBuyerAddress();
            productGroup.setDeliveryDate(deliveryDate);
            // The delivery line is added only when the value is non-null and non-empty.
            if ((deliveryDate != null && !deliveryDate.equals("")))
                res += "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate;

            productGroup.setGroupCode(customer);
            res += "\n" + getActivity().getString(R.string.customer_name_preview) + customer;
            ArrayList<CustomField> fields = orders.get(orderCount).getItems();

            // Each field's extra3 is swapped for the name that resolveCustomerName returns, when
            // that name is non-empty. Because that lookup calls equals on its argument, a null
            // extra3 throws once the customer list is non-empty.
            for (int j = 0; fields != null && j < fields.size(); j++) {
                String namerate = (resolveCustomerName(fields.get(j).getExtra3()));

                if (namerate != null && !namerate.toString().equals(""))
                    fields.get(j).setExtra3(namerate);
            }
            // Billing and shipping lines are added only when their joined text is non-blank; the
            // labelled text is also stored on the card.
            if (fields != null && fields.size() > 0) {
                String acBilling = getAddresses(fields).first;
                String acShipping = getAddresses(fields).second;
                if (!acBilling.trim().equals("")) {
                    res += "\n" + getActivity().getString(R.string.billing_address_order_detail) + " " + acBilling;
                    productGroup.setGrade(getActivity().getString(R.string.billing_address_order_detail) + " " + acBilling);
                }
                if (!acShipping.trim().equals("")) {
                    res += "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + acShipping;
                    productGroup.setOrigin(getActivity().getString(R.string.shipping_address_order_detail) + " " + acShipping);
                }
            }
            ArrayList<LineItem> orderItemList = new ArrayList<>();
            // Item rows come from the database by order id. An order with none gets no products
            // header and no rows on its card.
            orderItemList = orderDao.getOrderItemDetails(oId);
            if (orderItemList.size() > 0) {
                res += "\n" + getString(R.string.order_products) + "\n";
                Log.d("", "orderItemList" + orderItemList);

                ArrayList<ReportRow> invoiceRows = new ArrayList<>();

                // Per item, getUnit is used as the name, getDiscount as the quantity, getPrice as
                // the rate and getCategory as the line amount.
                for (int i = 0; i < orderItemList.size(); i++) {
                    ReportRow row=new ReportRow();
                    String name = orderItemList.get(i).getUnit();
                    Double qty = orderItemList.get(i).getDiscount();
                    Double rate = orderItemList.get(i).getPrice();
                    String amount = orderItemList.get(i).getCategory();
                    orderItemList.get(i).getLabel();

                    // US-locale NumberFormat keeps at most three fraction digits and drops a
                    // trailing ".0", but inserts grouping commas, so those are stripped below.
                    DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    format.setDecimalSeparatorAlwaysShown(false);
                    // The amount is computed only when none is stored. For example, qty 2 and rate
                    // 1250.5 give 2501.0, formatted "2,501" and stripped to "2501". A null qty or
                    // rate throws on unboxing.
                    if(amount==null)
                    {
                        Double amnt= qty * rate;
                        amount=format.format(amnt).replace(",", "");
                    }

                    String quantity = format.format(qty);
                    String rate1 = format.format(rate);
                    if (quantity.contains(",")) {
                        quantity = quantity.replace(",", "");
                    }
                    if (rate1.contains(",")) {
                        rate1 = rate1.replace(",", "");
                    }
                    row.setMaterial(quantity);
                    row.setGrade(rate1);
                    row.setProductName(name);
                    row.setColor(amount);
                    row.setRowIndex(orderItemList.get(i).getCount());
                    row.setWarranty(orderItemList.get(i).getLabel());
                    String resUnit = orderItemList.get(i).getLabel();
                    // There are three line shapes. A zero rate gives name-qtyunit with no space.
                    // With the rate setting on, it is name-qty@, then currency and rate, then
                    // unit=, then currency and amount, where the currency is the order's own or
                    // the Rs resource. With it off, it is name-qty@rate unit.
                    if (!rate1.equals("0")) {
                        if (appSettings.getShowRate()) {
                            String currency = orders.get(orderCount).getAckNumber();
                            if (currency != null && !currency.equals("")) {
                                res += "\n" + name + "-" + quantity + "@" + currency + formatHelper.formatPrice(rate1) + " " + resUnit + "=" + currency;

                            } else
                                res += "\n" + name + "-" + quantity + "@" + getActivity().getString(R.string.Rs) +
                                        formatHelper.formatPrice(rate1) + " " + resUnit + "=" + getActivity().getString(R.string.Rs);
                            res += formatHelper.formatPrice(amount);

                        } else
                            res += "\n" + name + "-" + quantity + "@" + rate1 + " " + resUnit;

                    } else
                        res += "\n" + name + "-" + quantity + resUnit;
                    // Every item line is followed by a newline, and the next line starts with one,
                    // so the items are separated by blank lines.
                    res+= "\n";
                    invoiceRows.add(row);
                }
                productGroup.setRows(invoiceRows);
            }


            // The subtotal is the stored getShipToState value, or, when that is null or empty, it
            // is recomputed from the item rows by CartPreferences.calculateTotalAmount.
            String stock=orders.get(orderCount).getShipToState();
            if(stock==null||(stock!=null&&stock.equals("")))
            {
                Integer orderId=orders.get(orderCount).getDueDays();
                ArrayList<LineItem> items=new ArrayList<>();
                items=orderDao.getOrderItemDetails(orderId);
                stock=itemSummary.calculateTotalAmount(items);
            }
            productGroup.setStockLocation(stock);
            // The amount block is added only when the amount setting is on and the subtotal is not
            // "0"; stock must be non-null at this point.
            if ((appSettings.getShowAmount()&&!stock.equals("0"))) {
                charges = chargeRepository.loadSummaries(orders.get(orderCount).getDueDays());
                Double tax = 0.0;
                String discount = "";
                // Charge names containing "TAX" are summed through parseDouble of getState, so 18
                // and 9 give 27.0. For names containing "Discount", each match overwrites the
                // last, so the last one wins. Other names are ignored.
                if (charges != null && charges.size() > 0) {
                    for (int i = 0; i < charges.size(); i++) {
                        if (charges.get(i).getGstin().contains("TAX")) {
                            tax = tax + Double.parseDouble(charges.get(i).getState());
                        } else if (charges.get(i).getGstin().contains("Discount")) {
                            discount = charges.get(i).getState();
                        }
                    }
                }
                // String.valueOf on a double yields "0.0" when there is no tax, which is why the
                // check below also rejects "0.0".
                String taxf = String.valueOf(tax);
                productGroup.setWeightNote(taxf);
                productGroup.setSerialText(discount);
                Log.d("", "getTotalAmountVisible");
               // With a currency on the order and a non-zero tax, the block lists subtotal, tax,
               // optional discount and a grand line that uses getQrCode unformatted. With zero tax
               // it lists only the total.
               if( orders.get(orderCount).getAckNumber()!=null&&!orders.get(orderCount).getAckNumber().equals(""))
                {
                    if ((taxf != null && !taxf.equals("") && !taxf.equals("0")&&!taxf.equals("0.0"))) {
                        Log.d("", "firstcondition" + (stock != null && !stock.equals("0")));
                        if (stock != null && !stock.equals("0")) {
                            res += getActivity().getString(R.string.sub_total_share);
                            res += orders.get(orderCount).getAckNumber() + formatHelper.formatPrice(stock) + "\n";
                        }
                        Log.d("", "secondcondition" + (taxf != null && !taxf.equals("0")));
                        if (taxf != null && !taxf.equals("0")) {
                            res += getActivity().getString(R.string.tax_share);
                            res += orders.get(orderCount).getAckNumber() + formatHelper.formatPrice(taxf) + "\n";
                        }
                        Log.d("", "fourthcondition" + (discount != null && !discount.equals("0")));
                        if (discount != null && !discount.equals("")) {
                            res += getActivity().getString(R.string.discount_share);
                            res += orders.get(orderCount).getAckNumber() + formatHelper.formatPrice(discount) + "\n";
                        }

                        res += getActivity().getString(R.string.grand_amount_share);
                        res += orders.get(orderCount).getAckNumber() + orders.get(orderCount).getQrCode() + "\n";
                    } else {
                        res += "\n" + getActivity().getString(R.string.total_amount);
                        res += orders.get(orderCount).getAckNumber()+ formatHelper.formatPrice(stock) + "\n";
                    }

                }
                else
                {
                    // Without a currency on the order, only the total is added, with the Rs
                    // resource as prefix.
                    res += getActivity().getString(R.string.total_amount);
                    res += getActivity().getString(R.string.Rs) + formatHelper.formatPrice(stock) + "\n";
                }
            }
            // Total quantity is getShipToPin when present, with commas stripped, or else it is
            // recomputed from the item rows. The recomputed value is used as returned.
            String quantity=orders.get(orderCount).getShipToPin();
            if(quantity==null||(quantity!=null&&quantity.equals("")))
            {
                Integer orderId=orders.get(orderCount).getDueDays();
                ArrayList<LineItem> items=new ArrayList<>();
                items=orderDao.getOrderItemDetails(orderId);
                quantity=itemSummary.calculateTotalQuantity(items);
            } else if (quantity.contains(",")) {
                quantity = quantity.replace(",", "");
            }
            productGroup.setBatchCode(quantity);
            if (appSettings.getShowQuantity()) {
                res += getActivity().getString(R.string.total_qty);
                res += " " + quantity + "\n";
            }
            String weight;
            // The weight must be non-null, since contains is called on it. It is added only when
            // the weight setting is on and the value is not "0".
            weight = orders.get(orderCount).getShipToAddress();
            if (weight.contains(",")) {
                weight = weight.replace(",", "");
            }
            productGroup.setPriceBand(weight);
            if (appSettings.getShowWeight()&&!weight.equals("0")) {
                res += getActivity().getString(R.string.total_weight);
                res += weight + "\n";
            }
            String volume;
            // The volume comes from getExportPort and must be non-null; it is written with "Ltr"
            // appended and no space before it.
            volume = orders.get(orderCount).getExportPort();
            if (volume.contains(",")) {
                volume = volume.replace(",", "");
            }
            productGroup.setPacking(volume);
            if (appSettings.getShowTotal()&&!volume.equals("0")) {
                res += getActivity().getString(R.string.total_volume_no_space) + volume + "Ltr\n";
            }

            // A blank dispatch-place value, or the literal text "null", ends the block with one
            // newline. Otherwise a comment line follows, and then a blank line. The trimmed value
            // is stored on the card in either case.
            if (orders.get(orderCount).getDispatchPlace().trim().equals("") || (orders.get(orderCount).getDispatchPlace().trim().equals("null"))) {
                res += "\n";
            } else {
                res += "\n" + getActivity().getString(R.string.comment) + " " + orders.get(orderCount).getDispatchPlace().trim() + "\n\n";
            }
            productGroup.setComment(orders.get(orderCount).getDispatchPlace().trim());
            previewItems.add(productGroup);
        }

        // Dialog path: the three total rows are filled from the totals methods, and the cards come
        // from previewItems built above.
        if (btnTapped) {
            {
                final Dialog dialogBox = new Dialog(getActivity());
                dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogBox.setContentView(R.layout.preview_message_dialog_layout);
                // Stretches the dialog to full screen width while its height follows the content.
                dialogBox.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView grandTotal = (TextView) dialogBox.findViewById(R.id.grand_total_);
                TextView labal1 = (TextView) dialogBox.findViewById(R.id.labal1);
                TextView equal = (TextView) dialogBox.findViewById(R.id.equal);
                TextView grandWeight = (TextView) dialogBox.findViewById(R.id.grant_total_weight_value);
                TextView label2 = (TextView) dialogBox.findViewById(R.id.label2);
                TextView equal1 = (TextView) dialogBox.findViewById(R.id.equal1);
                Button closeBtn = (Button) dialogBox.findViewById(R.id.btn_close_preview_message);
                RecyclerView view = (RecyclerView) dialogBox.findViewById(R.id.preview_message_dialog);
                TextView grandTotalVolume = (TextView) dialogBox.findViewById(R.id.grant_total_volum_value);
                TextView label3 = (TextView) dialogBox.findViewById(R.id.label3);
                TextView equal2 = (TextView) dialogBox.findViewById(R.id.equal2);
                ImageView btndialogclose = (ImageView) dialogBox.findViewById(R.id.btnClose_order_history);
                btndialogclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBox.dismiss();
                    }
                });
                showAmount(grandTotal, labal1, equal);
                showWeight(grandWeight, label2, equal1);
                showVolume(grandTotalVolume,label3,equal2);
                // Vertical scrolling is turned off in the card list itself.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                view.setLayoutManager(layoutManager);
                OrderPreviewAdapter adapter = new OrderPreviewAdapter(MainActivity.instance, previewItems);
                view.setAdapter(adapter);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogBox.dismiss();
                    }
                });

                // Back presses and outside touches do not dismiss the dialog; only the close
                // button or the close icon does.
                dialogBox.setCancelable(false);
                dialogBox.setCanceledOnTouchOutside(false);
                dialogBox.show();
            }
        } else
            shareMessage(res);
    }
    /**
     * Share path; the whole text built by buildPreview is sent as one message.
     */
    private void shareMessage(String res) {
        startShareIntent(res);
    }
    /**
     * Sums the grand amounts across all orders. If the stored subtotal is null, the order is
     * skipped. If it is "0" or "", the subtotal is recomputed from the items. If the tax note is
     * non-null and not "0", getQrCode is added only when it is non-empty and non-zero. Otherwise
     * getQrCode is added if present, or else the subtotal.
     */
    public String totalAmount() {
        String amountVisibility = "";
        Double totalAmounts = 0.0;
        try {
            for (int i = 0; orders.size() > i; i++) {
                String amount = orders.get(i).getShipToState();
                if (amount != null) {
                    if (!amount.equals("0") && !amount.equals("")) {
                        if (amount.contains(",")) {
                            amount = amount.replace(",", "");
                        }
                        Double amountValue = Double.parseDouble(amount);
                        String totalAmount = orders.get(i).getAckDate();
                        String resAmount=orders.get(i).getQrCode();
                        // Example: subtotal "1,000", tax "180" and grand "1,180" add 1180. With
                        // tax "0" and no grand, the parsed subtotal 1000 is added instead.
                        if (totalAmount != null && !totalAmount.equals("0")) {
                            if(resAmount!=null&&!resAmount.equals("")&&!resAmount.equals("0")) {
                                if (resAmount.contains(",")) {
                                    resAmount = resAmount.replace(",", "");
                                }
                                Log.d("AmountValue",""+Double.parseDouble(resAmount));
                                totalAmounts = totalAmounts + Double.parseDouble(resAmount);
                            }

                        } else {
                            Log.d("totalAmount",""+amountValue);
                            String stock=orders.get(i).getQrCode();
                            if(stock!=null&&!stock.equals("")&&!stock.equals("0"))
                                totalAmounts = totalAmounts + Double.valueOf(stock.replace(",", ""));
                            else
                                totalAmounts = totalAmounts + amountValue;
                        }
                    }
                    else
                    {
                        Integer orderId=orders.get(i).getDueDays();
                        ArrayList<LineItem> items=new ArrayList<>();
                        items=orderDao.getOrderItemDetails(orderId);
                        String tresumt=itemSummary.calculateTotalAmount(items);
                        Double sumamount=Double.parseDouble(tresumt);
                        totalAmounts =totalAmounts+(sumamount);
                    }
                }

            }
            // The result carries grouping commas, for example 12345.5 becomes "12,345.5". Any
            // exception in the loop skips this step and returns "", which showAmount treats as
            // nothing to show.
            DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            format.setDecimalSeparatorAlwaysShown(false);
            amountVisibility = format.format(totalAmounts);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return amountVisibility;
    }
    /**
     * Sums getShipToAddress across orders after stripping commas. A null or unparseable value
     * aborts the loop, and "" is returned.
     */
    public String totalWeight() {
        String amountVisibility = "";
        Double totalAmounts = 0.0;
        try {

            for (int i = 0; orders.size() > i; i++) {
                String amount = orders.get(i).getShipToAddress();
                if (amount.contains(",")) {
                    amount = amount.replace(",", "");
                }
                Double amountValue = Double.parseDouble(amount);
                totalAmounts = totalAmounts + amountValue;

            }
            DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            format.setDecimalSeparatorAlwaysShown(false);
            amountVisibility = format.format(totalAmounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes grouping commas from the result; for example, "1,200" plus "300.25" gives
        // 1500.25, formatted "1,500.25" and returned as "1500.25".
        if (amountVisibility.contains(",")) {
            amountVisibility = amountVisibility.replace(",", "");
        }
        return amountVisibility;
    }
    /**
     * Same summing as totalWeight, applied to getExportPort, with the same "" result when any
     * value fails to parse.
     */
    public String totalVolume() {
        String amountVisibility = "";
        Double totalAmounts = 0.0;
        try {

            for (int i = 0; orders.size() > i; i++) {
                String amount = orders.get(i).getExportPort();
                if (amount.contains(",")) {
                    amount = amount.replace(",", "");
                }
                Double amountValue = Double.parseDouble(amount);
                totalAmounts = totalAmounts + amountValue;

            }
            DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            format.setDecimalSeparatorAlwaysShown(false);
            amountVisibility = format.format(totalAmounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (amountVisibility.contains(",")) {
            amountVisibility = amountVisibility.replace(",", "");
        }
        return amountVisibility;
    }
    /**
     * The create button shares text and the preview button opens the dialog; both need at least
     * one entry in orders, or else a toast asks the user to select an order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create:
                if (orders.size() > 0)
                    buildPreview(false);
                else
                    Toast.makeText(getActivity(),getActivity().getString(R.string.please_select_order), Toast.LENGTH_SHORT).show();
                break;
            case R.id.preview_msg:
                if (orders.size() > 0)
                    buildPreview(true);
                else
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_order), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * An empty name uses the "only_frequency" query, and a non-empty name uses "both_name_date".
     * When the frequency equals the custom-date string, both cases use the from/to range query
     * instead and pass the name as it is.
     */
    private void loadOrders(String cName, String dateFilter, String start, String end) {
        if (cName.equals("")) {
            if (!dateFilter.equals(getString(R.string.custom_date)))
                filteredOrders = orderDao.getSortedOrders("only_frequency", cName, dateFilter);
            else
                filteredOrders = orderDao.getOrdersByDate(cName, start, end);
        } else {
            if (!dateFilter.equals(getString(R.string.custom_date)))
                filteredOrders = orderDao.getSortedOrders("both_name_date", cName, dateFilter);
            else
                filteredOrders = orderDao.getOrdersByDate(cName, start, end);
        }
        refreshList();
    }

    /**
     * With results, the list and button bar are shown. With none, the empty message appears, the
     * list is removed and the button bar turns INVISIBLE, which keeps its space in the layout.
     */
    private void refreshList() {
        if (filteredOrders.size() > 0) {
            orderList.setVisibility(RecyclerView.VISIBLE);
            emptyMessage.setVisibility(TextView.GONE);
            buttonLayout.setVisibility(LinearLayout.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            orderList.setLayoutManager(layoutManager);
            // Items are laid out from the bottom of the list's view rather than from the top.
            layoutManager.setStackFromEnd(true);
            PartyOrderAdapter orderAdapter = new PartyOrderAdapter(MainActivity.instance, filteredOrders);
            orderList.setAdapter(orderAdapter);
        } else {
            emptyMessage.setVisibility(TextView.VISIBLE);
            orderList.setVisibility(RecyclerView.GONE);
            buttonLayout.setVisibility(LinearLayout.INVISIBLE);
        }
    }
    /**
     * Logs an analytics event and unlocks the drawer through the static MainActivity.instance,
     * which must be set by the time this runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent("Create Message");
        MainActivity activity = MainActivity.instance;
        DrawerLayout drawerLayout = MainActivity.drawerLayout;
        activity.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    /**
     * Sends the text as plain text with ACTION_SEND under request code 1; onActivityResult only
     * logs the reply.
     */
    public void startShareIntent(String res) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                res);
        sendIntent.setType("text/plain");
        startActivityForResult(sendIntent, 1);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("data",""+data);
        Log.d("requestCode",""+requestCode);
    }
    /**
     * Joins the non-blank address parts with ", " in the order extra1, extra2, extra4, extra3,
     * extra5. For example, parts "A", " " and "C" in the first three slots give "A, C". Extra3
     * holds the name resolved in buildPreview.
     */
    private Pair<String, String> getAddresses(ArrayList<CustomField> addressList) {
        String billingAddress = "", shippingAddress = "";
        CustomField billingaddress = new CustomField();
        CustomField shippingaddress = new CustomField();
             Pair<CustomField, CustomField> addresses = getAddress(addressList);
            billingaddress = addresses.first;
            shippingaddress = addresses.second;
        if(billingaddress!=null) {
            if ((billingaddress.getExtra1()!= null && !billingaddress.getExtra1().trim().equals("")))
                billingAddress = billingaddress.getExtra1();
            if ((billingaddress.getExtra2()!= null && !billingaddress.getExtra2().trim().equals(""))) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingaddress.getExtra2();
                } else {
                    billingAddress += ", " + billingaddress.getExtra2();
                }
            }
            if ((billingaddress.getExtra4() != null && !billingaddress.getExtra4().trim().equals(""))) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingaddress.getExtra4();
                } else {
                    billingAddress += ", " + billingaddress.getExtra4();
                }
            }

            if ((billingaddress.getExtra3() != null && !billingaddress.getExtra3().trim().equals(""))) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingaddress.getExtra3();
                } else {
                    billingAddress += ", " + billingaddress.getExtra3();
                }
            }
            if ((billingaddress.getExtra5() != null && !billingaddress.getExtra5().trim().equals(""))) {
                if (billingAddress.trim().equals("")) {
                    billingAddress = billingaddress.getExtra5();
                } else {
                    billingAddress += ", " + billingaddress.getExtra5();
                }
            }
        }
        if(shippingaddress!=null) {
            if ((shippingaddress.getExtra1() != null && !shippingaddress.getExtra1().trim().equals("")))
                shippingAddress = shippingaddress.getExtra1();
            if ((shippingaddress.getExtra2() != null && !shippingaddress.getExtra2().trim().equals(""))) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = shippingaddress.getExtra2();
                } else {
                    shippingAddress += ", " + shippingaddress.getExtra2();
                }
            }
            if ((shippingaddress.getExtra4() != null && !shippingaddress.getExtra4().trim().equals(""))) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = shippingaddress.getExtra4();
                } else {
                    shippingAddress += ", " + shippingaddress.getExtra4();
                }
            }

            if ((shippingaddress.getExtra3() != null && !shippingaddress.getExtra3().trim().equals(""))) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = shippingaddress.getExtra3();
                } else {
                    shippingAddress += ", " + shippingaddress.getExtra3();
                }
            }
            if ((shippingaddress.getExtra5() != null && !shippingaddress.getExtra5().trim().equals(""))) {
                if (shippingAddress.trim().equals("")) {
                    shippingAddress = shippingaddress.getExtra5();
                } else {
                    shippingAddress += ", " + shippingaddress.getExtra5();
                }
            }
        }
        return new Pair<String, String>(billingAddress, shippingAddress);
    }
    /**
     * Picks the billing and shipping fields by their extra6 tag; "billingShippingSame" falls
     * through and fills both sides. Later matches overwrite earlier ones, and a null tag throws in
     * the string switch.
     */
    private Pair<CustomField, CustomField> getAddress(ArrayList<CustomField> address) {
        CustomField billingaddress = new CustomField();
        CustomField shippingaddress = new CustomField();

        if (address.size() > 0) {

            for (int i = 0; i < address.size(); i++) {
                switch (address.get(i).getExtra6()) {
                    case "billing":
                        billingaddress = address.get(i);
                        break;
                    case "billingShippingSame":
                        billingaddress = address.get(i);
                    case "shipping":
                        shippingaddress = address.get(i);
                        break;
                }
            }
        }
        return new Pair<>(billingaddress, shippingaddress);
    }
    /**
     * Scans the CurrencyHelper customer list for a code equal to sName and returns that entry's
     * name, or sName unchanged when none matches.
     */
    private String resolveCustomerName(String sName) {
        CurrencyHelper hr=new CurrencyHelper();
        ArrayList<CodeNamePair> cpl = hr.getCustomerList();
        for (int i = 0; i < cpl.size(); i++) {
            if (sName.equals(cpl.get(i).getCode())) {
                sName = cpl.get(i).getName();
                break;
            }
        }
        return sName;
    }


}
