/*
 * Builds a sales order from the fragment's state in three output forms. The first is a
 * delivery-date dialog that writes into the shared deliveryDate field. The second is a
 * hand-concatenated JSON order request made from session data, the customer spinner selection and
 * the cart rows stored in CartPreferences. The third is a set of report rows and PDF tables for
 * the same order. The JSON builders chain as buildInventoryRequest, then buildCustomerJson, then
 * buildLineItemsJson, and each one returns a fragment of the text rather than a parsed object. The
 * sheet helpers take a row index and return the next one, so callers must thread currentRow
 * through them in order.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;
import android.app.ActionBar;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.SalesOrder.Order.View.Util.FormatUtils;
import com.elveren.businessassist_gst.Core.UserManagement.Model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.a.d.c.a_2;
import org.apache.a.d.c.b_2;
import org.apache.a.d.c.i;
import org.apache.a.d.c.k;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-selection, checked-change and search listener, so one
 * instance receives all of those callbacks.
 */
public class SalesOrderFragment extends Fragment implements SearchView.b_2, SearchView.c, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

     /**
      * These two layouts are static, so every instance of the fragment shares the same references.
      */
     public static LinearLayout containerLayout;
     public static LinearLayout contentLayout;
     private LinearLayout deliveryDateLayout;
     private TextView titleLabel;
     private TextView deliveryDateText;
     private TextView balanceLabel;
     private TextView taxLabel;
     private TextView dueLabel;
     private TextView discountLabel;
     private TextView amountLabel;
     private TextView gstinLabel;
     public View headerView;

     private String currentDate;
     private CartPreferences cartStore;
    /**
     * The orderDate field is shown in the dialog through FormatUtils.toDisplayDate. A
     * currencySymbol that is null or empty stops addTotalsRow from writing a total row.
     */
    private EditText commentInput; private Button resetButton; private CustomerDetails selectedCustomer; private LanguagePreferences dataStore; private String orderDate; private String currencySymbol;
    public View footerView;
    /**
     * This customer is created at construction time and is never null. buildCustomerJson reads the
     * name, email and mobile from it, not from the spinner selection.
     */
    private CustomerDetails selectedCustomer2=new CustomerDetails();
    private CustomerSearchableSpinner customerSpinner;
    /**
     * The field holds a dd/MM/yyyy string, and the empty string means no delivery date is set. The
     * dialog buttons compare it with currentDate.
     */
    private String deliveryDate="";

     private BusinessDatabaseHelper sessionManager;
     private AppUtils analyticsTracker;

    /**
     * The dialog cannot be dismissed by touching outside it or by pressing back, so only the cross
     * and OK buttons can close it, and both apply the same date check.
     */
    private void showDeliveryDateDialog() { final Dialog deliveryDialog=new Dialog(getActivity());

        deliveryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deliveryDialog.setContentView(R.layout.dialog_select_date);
        deliveryDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        deliveryDialog.setCanceledOnTouchOutside(false);
        deliveryDialog.setCancelable(false);
        final ImageView img_calender = deliveryDialog.findViewById(R.id.delivery_img_calender);
        final ImageView ib_deleteDate=deliveryDialog.findViewById(R.id.ib_delete_delivery_date);
        ImageView crossDialog = deliveryDialog.findViewById(R.id.cross_dialog);
        Button okButton=deliveryDialog.findViewById(R.id.ok);
        final TextView date=deliveryDialog.findViewById(R.id.date_value);
        // This local TextView shadows the deliveryDate String field, which is why the listeners
        // below reach the field through SalesOrderFragment.this.
        final TextView deliveryDate=deliveryDialog.findViewById(R.id.delivery_date_value);
        date.setText(FormatUtils.toDisplayDate(orderDate));
        bindDatePicker(img_calender,ib_deleteDate,deliveryDate);

        updateDateVisibility(ib_deleteDate,deliveryDate);

        // This sets the delete icon's visibility a second time, from whether the dialog's date
        // text is empty, after updateDateVisibility has run.
        ib_deleteDate.setVisibility(deliveryDate.getText().toString().equals("")?View.GONE:View.VISIBLE);
        ib_deleteDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { deliveryDate.setText("");
                ib_deleteDate.setVisibility(View.GONE);
                deliveryDateLayout.setVisibility(View.GONE);
                SalesOrderFragment.this.deliveryDate="";
                deliveryDateText.setText("");
                deliveryDateText.setVisibility(View.GONE);
            }
        });
        crossDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SalesOrderFragment.this.deliveryDate.equals("")) {

                    try {
                        // Both dates are parsed with the same dd/MM/yyyy pattern. before() is
                        // strict, so a delivery date equal to currentDate is accepted and closes
                        // the dialog.
                        Date delDate = new SimpleDateFormat("dd/MM/yyyy").parse(SalesOrderFragment.this.deliveryDate);
                        Date currentDate = new SimpleDateFormat("dd/MM/yyyy").parse(SalesOrderFragment.this.currentDate);
                        // A delivery date one day earlier than currentDate shows the toast and
                        // keeps the dialog open. If parsing fails, the stack trace is printed and
                        // the dialog also stays open.
                        if (delDate.before(currentDate)) {
                            Toast.makeText(getActivity(), "Please select valid date", Toast.LENGTH_SHORT).show();
                        } else {
                            deliveryDialog.dismiss();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    deliveryDialog.dismiss();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check is the same as the cross button's. With no delivery date chosen, the
                // dialog closes at once.
                if (!SalesOrderFragment.this.deliveryDate.equals("")) {
                    try {
                        Date delDate = new SimpleDateFormat("dd/MM/yyyy").parse(SalesOrderFragment.this.deliveryDate);
                        Date currentDate = new SimpleDateFormat("dd/MM/yyyy").parse(SalesOrderFragment.this.currentDate);
                        if (delDate.before(currentDate)) {
                            Toast.makeText(getActivity(), "Please select valid date", Toast.LENGTH_SHORT).show();
                        } else {
                            deliveryDialog.dismiss();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {
                    deliveryDialog.dismiss();
                }
            }
        });
        deliveryDialog.show();
    }
    /**
     * The array opens here. For a non-empty cart, the last row writes "]}", which closes both the
     * array and the outer object that buildInventoryRequest opened.
     */
    private String buildLineItemsJson() {
        String lineItemsJson= "\"line_items\":[";
        JSONArray rows=cartStore.loadCartItems();
        if( rows.length()>0) {
            for (int i = 0; i < rows.length(); i++) {
                try {
                    JSONObject row = rows.getJSONObject(i);
                    String quantity = row.getString("product_qty");
                    row.getString("product_code");
                    // The rate is copied into the text unquoted, as are the quantity and the
                    // product id. This makes price and quantity JSON numbers, while the product id
                    // is wrapped in quotes.
                    String unitRate = (row.getString("product_rate").equals("")) ? "" : row.getString("product_rate");
                    Integer id = row.getInt("product_id");

                    // With two rows, the output is "line_items":[{...},{...}]}. Only the row at
                    // index length-1 adds the closing brackets.
                    if (i == rows.length() - 1) {
                        lineItemsJson+= "{\"product_id\":\"" + id + "\",\"quantity\":" + quantity + ",\"price\":" + unitRate + "}]}";
                    } else {
                        lineItemsJson+= "{\"product_id\":\"" + id + "\",\"quantity\":" + quantity + ",\"price\":" + unitRate + "},";
                    }
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }else {
            lineItemsJson+= "]";
                 }

        return lineItemsJson;
    }
    private String buildInventoryRequest() {
        if(deliveryDate==null||deliveryDate.trim().equals("")){
        }else {
            FormatUtils.toAltDate(deliveryDate);
        }
        String zappOwnerEmail;
        ArrayList<UserProfile> userSessions = new ArrayList<>();
        userSessions = sessionManager.getSessions();
        // When the active store URL matches one fixed address, a preset owner email is sent with
        // no session token and no standard_order flag.
        if (sessionManager.getActiveStore().getUrl().equalsIgnoreCase("http://test-store.example")) {
            zappOwnerEmail= "{\"zapp_owner_email\":\"sales.tester@test-store.example" + "\",\"set_paid\":\"true\",\"status\":\"pending\",";
            Log.d("inventory_request","" + zappOwnerEmail);
        } else {
            // Any other store takes the owner email and the user_session_token from the first
            // stored session. This needs getSessions() to return at least one profile, or get(0)
            // throws.
            zappOwnerEmail= "{ \"zapp_owner_email\":\"" + userSessions.get(0).getEmail().trim() + "\", \"user_session_token\":\"" + userSessions.get(0).getCompanyName().trim() + "\",";
            zappOwnerEmail+="\"set_paid\":\"true\",";
            zappOwnerEmail+="\"standard_order\":\"1\",";
            zappOwnerEmail+="\"status\":\"pending\",";
            Log.d("inventory_request","" + zappOwnerEmail);
        }
        // The pieces must be joined in this order. The header opens the object with "{" and ends
        // with a comma, and the customer text also ends with a comma, so the line items can end
        // the object.
        return zappOwnerEmail+buildCustomerJson()+buildLineItemsJson();
          }

    private String buildCustomerJson() {
        ArrayList<UserProfile> userSessions = new ArrayList<>();
        userSessions = sessionManager.getSessions();
        // Addresses come from the spinner's current selection, but the name, email and phone
        // further down come from selectedCustomer2.
        CustomerDetails customerDetails = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        String custId,firstName,email,contact, shippingJson = "",billingJson = "";

        Customer billingAddress=null,shippingAddress=null;
        if(customerDetails.getAddresses().size()>0){
            for (int i = 0; i < customerDetails.getAddresses().size(); i++) {
                // Later addresses overwrite earlier ones of the same kind. A "billingShippingSame"
                // entry sets both slots, and any other type is ignored.
                switch (customerDetails.getAddresses().get(i).getAddressType()){
                    case "billing":billingAddress=customerDetails.getAddresses().get(i);
                        break;
                    case "shipping":shippingAddress=customerDetails.getAddresses().get(i);
                        break;
                    case "billingShippingSame":billingAddress=customerDetails.getAddresses().get(i);
                        shippingAddress=customerDetails.getAddresses().get(i);
                        break;
                }
            }
        }
        sessionManager.getActiveStore().getUrl();
        // The closing quote and the comma are added to the id here. With an id of 7,
        // customerIdJson becomes "customer_id":"7",.
        custId = selectedCustomer2.getCustomerId()+ "\",";
        firstName=selectedCustomer2.getName();
        email=selectedCustomer2.getEmail();
        contact=String.valueOf(selectedCustomer2.getMobile());
        if(firstName==null){firstName="";}
        if(email==null){email="";}
        // A mobile number of 0 is sent as an empty phone, in the same way as a missing one.
        if(contact==null||contact.equals("0")){contact="";}
        String customerIdJson = "\"customer_id\":\"" + custId;
        // Without a billing address, a block with every field empty is still sent, so the billing
        // key is always present. The shipping block below follows the same rule.
        if(!(billingAddress==null)) {
            billingJson = "\"billing\":{\"first_name\":\"" + firstName + "\","
                    + "\"address_1\":\"" + billingAddress.getAddress() + "\",\"city\":\"" + billingAddress.getCity() + "\"," +
                    "\"state\":\"" + billingAddress.getState() + "\",\"postcode\":\"" + billingAddress.getPostcode() + "\"," +
                    "\"country\":\"" + billingAddress.getCountry() + "\",\"email\":\"" + email + "\",\"phone\":\"" + contact + "\"},";
        }else{billingJson = "\"billing\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\"," +
                "\"state\":\"\",\"postcode\":\"\"," +
                "\"country\":\"\",\"email\":\"\",\"phone\":\"\"},";
        }
        if(!(shippingAddress==null)) {
            shippingJson = "\"shipping\":{\"first_name\":\"" + firstName + "\",\"address_1\":\"" +
                    shippingAddress.getAddress() + "\",\"city\":\""
                    + shippingAddress.getCity() + "\",\"state\":\"" +
                    shippingAddress.getState() + "\",\"postcode\":\"" +
                    shippingAddress.getPostcode() + "\",\"country\":\"" +
                    shippingAddress.getCountry() + "\"},";
        }else{shippingJson = "\"shipping\":{\"first_name\":\"\",\"address_1\":\"\",\"city\":\"\"," +
                "\"state\":\"\",\"postcode\":\"\",\"country\":\"\"},";
        }
        return customerIdJson+billingJson+shippingJson;
    }
    /**
     * The method returns the first row index after the products, so callers can place the rows
     * that follow it.
     */
    private int addMergeRegions(k sheet, b_2 labelStyle, b_2 valueStyle, b_2 numericStyle) {

        ArrayList<ReportRow> productsData = buildProductList();
        // product rows start below the sheet header
        int currentRow = 14;
        String productDetails="";
        for (int j = 0; j < productsData.size(); j++){
            // Row indexes start at 14 and increase by one per product. With three products, rows
            // 14, 15 and 16 are written and 17 is returned.
            i rowx = sheet.a(currentRow);

            a_2 cell0 = rowx.a(0);
            cell0.a(String.valueOf(j + 1));
            cell0.a(labelStyle);

            a_2 cell1 = rowx.a(1);
            // productDetails is passed back into extractShortDescription on every iteration. It
            // carries the previous product's value into the call for the next one.
            productDetails = extractShortDescription(productsData, productDetails, j);
            // The product name is followed by the details on a new line only when the details are
            // non-null and non-empty. Otherwise only the name is written.
            cell1.a((productDetails != null && !productDetails.equals("")) ? productsData.get(j).getName() + "\n" + productDetails : productsData.get(j).getName());
            cell1.a(valueStyle);

            // Cells 2, 3 and 8 get only a style and no value. They fall inside the spans over
            // columns 1–3 and 7–8 that are registered for this row below.
            rowx.a(2).a(valueStyle);
            rowx.a(3).a(valueStyle);

            a_2 cell4 = rowx.a(4);
            cell4.a(productsData.get(j).getCode());
            cell4.a(numericStyle);

            a_2 cell5 = rowx.a(5);
            cell5.a(productsData.get(j).getQuantity());
            cell5.a(numericStyle);

            a_2 cell6 = rowx.a(6);
            cell6.a(FormatUtils.formatPrice(String.valueOf(productsData.get(j).getPrice())));
            cell6.a(numericStyle);

            a_2 cell7 = rowx.a(7);
            cell7.a(FormatUtils.formatPrice(productsData.get(j).getAmount()));
            cell7.a(numericStyle);

            rowx.a(8).a(valueStyle);

            // Each product row adds two spans built from (row, row, 1, 3) and (row, row, 7, 8).
            sheet.a(new org.apache.a.f.c.b_2(currentRow, currentRow, 1, 3));
            sheet.a(new org.apache.a.f.c.b_2(currentRow, currentRow, 7, 8));
            currentRow++;
        }

        return currentRow;

    }
    private int addOptionalRow(k sheet, b_2 labelStyle, b_2 valueStyle, b_2 numericStyle, int currentRow) {
        // When no comment is written, the returned row is currentRow+1, which leaves one gap row.
        // When a comment exists, addCommentRow starts at currentRow+2 and its result is returned.
        int commentRow=currentRow+1;
        // A comment that is empty after trimming, or that is the literal text "null", is treated
        // as absent.
        if(!commentInput.getText().toString().trim().equals("")&&!commentInput.getText().toString().trim().equals("null")){
            commentRow= addCommentRow(sheet,valueStyle,labelStyle,numericStyle,commentRow+1);
        }


        return commentRow;
    }

    /**
     * The label text in column 0 is given valueStyle, and the words cell in column 2 is given
     * labelStyle.
     */
    private int addAmountInWordsRow(k sheet, b_2 labelStyle, b_2 valueStyle, b_2 numericStyle, int currentRow, String grandTotalStr) {
        i rowx4 = sheet.a(currentRow);
        a_2 cell0 = rowx4.a(0);

        String cs_1=getString(R.string.amount_in_words)+"("+getString(R.string.Rs)+") : ";
        cell0.a(cs_1);
        cell0.a(valueStyle);
        a_2 cell2 = rowx4.a(2);
        cell2.a(labelStyle);
        applyRowStyle(labelStyle, rowx4);
        // Thousands separators are removed before the total is turned into words. For example,
        // "1,250.00" becomes "1250.00".
        setWordsText(cell2, grandTotalStr.contains(",") ? grandTotalStr.replace(",", "") : grandTotalStr);
        sheet.a(new org.apache.a.f.c.b_2(currentRow, currentRow, 2, 8));
        // The same row index is returned without being advanced, so the caller must move past this
        // row itself.
        return currentRow;
    }

    private int addTotalsRow(k sheet, b_2 labelStyle, b_2 valueStyle, b_2 numericStyle, int currentRow, String grandTotalvalueStr, b_2 footerStyle) {

        // Only the exact string "0" takes the zero branch. "0.00" still reaches addTotalAmountRow
        // if a currency symbol is set.
        if (!grandTotalvalueStr.equals("0")) {

            if (currencySymbol != null && !currencySymbol.equals("")) {
                addTotalAmountRow(sheet,valueStyle,numericStyle,currentRow,grandTotalvalueStr,labelStyle);
            }
        } else {
            // A zero total writes through fillTotalRow at row 0 and makes the method return 0,
            // whatever row was passed in.
            fillTotalRow(sheet,valueStyle,numericStyle,0,grandTotalvalueStr,labelStyle);
            currentRow = 0;
        }
        Log.d("totalCounter", "" +currentRow);
        return currentRow;
    }


    /**
     * The cell has no border and uses the phrase's own font, so callers control the styling.
     */
    private PdfPCell phraseCell(Phrase phrase, int alignment) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Unlike the other cell builders, this one uses the built-in Times Roman font at 12pt in dark
     * gray and does not load the font asset.
     */
    private PdfPCell textCell(String text, int alignment) {
        Font customFont = new Font
                (Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text, customFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private PdfPCell headerCell(String text, int colspan, float paddingBotom, float paddingRight, int alignment, BaseColor bgColour) {
        // The font is loaded from getFontAssetPath() with the Identity-H encoding and embedded in
        // the PDF. This lets non-Latin header text render.
        com.itextpdf.text.Font font = com.itextpdf.text.FontFactory.getFont(getFontAssetPath(), "Identity-H",
                BaseFont.EMBEDDED, 13, com.itextpdf.text.Font.BOLD, BaseColor.BLACK);
        PdfPCell headerCell = new PdfPCell(new Phrase(text, font));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setColspan(colspan);
        headerCell.setHorizontalAlignment(alignment);
        headerCell.setPaddingBottom(paddingBotom);
        headerCell.setPaddingRight(paddingRight);
        // Variable borders let the bottom border be drawn at width 1 while the other sides stay
        // off under NO_BORDER.
        headerCell.setUseVariableBorders(true);
        headerCell.setBorderWidthBottom(1);
        headerCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        headerCell.setBackgroundColor(bgColour);
        return headerCell;
    }

    private PdfPCell paddedCell(String text, int alignment, int paddingBotom) {
        // The font is the same embedded asset font as headerCell's, in bold at 13pt but dark gray,
        // and the cell has bottom padding only.
        com.itextpdf.text.Font font = com.itextpdf.text.FontFactory.getFont(getFontAssetPath(), "Identity-H",
                BaseFont.EMBEDDED, 13, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell paddedCell = new PdfPCell(new Phrase(text, font));
        paddedCell.setPaddingBottom(paddingBotom);
        paddedCell.setBorder(Rectangle.NO_BORDER);
        paddedCell.setHorizontalAlignment(alignment);
        return paddedCell;
    }

    /**
     * The caller supplies the font, and only the left and right padding are set here.
     */
    private PdfPCell fontCell(String text, int alignment, int paddingLeft, int paddingRight, com.itextpdf.text.Font customFont) {

        PdfPCell rightFloatTable = new PdfPCell(new Phrase(text, customFont));
        rightFloatTable.setBorder(Rectangle.NO_BORDER);
        rightFloatTable.setPaddingLeft(paddingLeft);
        rightFloatTable.setPaddingRight(paddingRight);
        rightFloatTable.setHorizontalAlignment(alignment);
        return rightFloatTable;
    }

    /**
     * If setWidths throws, the table is still returned, possibly with only some of its cells
     * added.
     */
    private PdfPTable buildPartyTable(Font font) {
        PdfPTable partyTable = new PdfPTable(3);
        try {
            partyTable.setWidthPercentage(100);
            // The three columns have equal widths: customer, billing and shipping.
            partyTable.setWidths(new int[]{2, 2, 2});


            partyTable.addCell(headerCell(getString(R.string.customerDetails_table_pdf), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            partyTable.addCell(headerCell(getString(R.string.billingDetails_table_pdf), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            partyTable.addCell(headerCell(getString(R.string.shippingDetails_table_pdf), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            // The current spinner selection is stored in the selectedCustomer field, so the
            // fragment state is changed while the PDF is built.
            selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            partyTable.addCell(fontCell(selectedCustomer.getName(), PdfPCell.ALIGN_LEFT, 0, 0,font));
            // The customer name is repeated under all three headers as the first line of each
            // column.
            partyTable.addCell(fontCell(selectedCustomer.getName(), PdfPCell.ALIGN_LEFT, 0, 0,font));
            partyTable.addCell(fontCell(selectedCustomer.getName(), PdfPCell.ALIGN_LEFT, 0, 0,font));


            String custMobile = formatCustomerInfo(String.valueOf(selectedCustomer.getMobile()));
            assignAddresses(selectedCustomer);

            // assignAddresses has already received the selected customer. buildAddressPair is
            // called twice, once to get first and once to get second.
            addAddressRow(partyTable, custMobile, buildAddressPair().first, buildAddressPair().second);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        return partyTable;
    }

    private PdfPTable buildItemsTable(Font boldFont, Font font) {
        PdfPTable itemTable = new PdfPTable(6);
        try {
            itemTable.setWidthPercentage(100);
            // The six widths total 11 units. The product name column gets 3/11 of the table width,
            // and the # and quantity columns get 1/11 each.
            itemTable.setWidths(new int[]{1, 3, 2, 1, 2, 2});
            itemTable.addCell(headerCell("#", 1, 6, 0, Element.ALIGN_CENTER,new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(headerCell(getString(R.string.product_name_head), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(headerCell(getString(R.string.code), 1, 6, 0, Element.ALIGN_LEFT,new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(headerCell(getString(R.string.qty_hint), 1, 6, 0, Element.ALIGN_RIGHT,new CMYKColor(0, 13, 87, 3)));
            itemTable.addCell(headerCell(getString(R.string.price), 1, 6, 0, Element.ALIGN_RIGHT,new CMYKColor(0, 13, 87, 3)));
            // The amount header has 10 points of right padding, which keeps the right-aligned text
            // off the table edge.
            itemTable.addCell(headerCell(getString(R.string.amount), 1, 6, 10, Element.ALIGN_RIGHT,new CMYKColor(0, 13, 87, 3)));

            addItemRows(itemTable, boldFont, font);
            // A blank white cell spanning all six columns closes the table. Any DocumentException
            // is swallowed and the table built so far is returned.
            itemTable.addCell(headerCell(" ", 6, 0, 0, Element.ALIGN_CENTER,BaseColor.WHITE));

        } catch (DocumentException e) { }

        return itemTable;
    }

}
