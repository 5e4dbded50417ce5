/*
 * Turns a customer, its addresses, company fields and cart rows into an invoice, both as an iText
 * PDF and as a spreadsheet, and then opens or shares the written file. PDF assembly runs top-down
 * from addInvoiceBody: order header, spacer, item table, amount in words, optional comment, then a
 * thank-you line that also closes the document, so it has to come last. Spreadsheet helpers write
 * to fixed row indices (5 for section titles, 13 for the product header, a caller-given total row)
 * and group cells to match. assignAddresses, setAddressFields and loadCompanyAddress gather
 * address and company text into fields before rendering reads them. A confirmation dialog resets
 * the cart storage and the adapter together.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.CartManager;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.order.adapter.CartProductAdapter;
import com.elveren.businessassist_gst.Core.order.adapter.ProductDialogAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderFragment extends Fragment implements SearchView.b_2,
        SearchView.c, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Option value that makes handleFileAction open the file; any other value shares it instead.
     */
    private static final String OPEN_PDF = "open_pdf";
    /**
     * Static, so these views are shared by every instance of the fragment and outlive any single
     * one.
     */
    public static TextView summaryText;
    public static LinearLayout summaryLayout;

    public View rootView;
    public View dividerView;
    public View footerView2;

    private TextView labelText;
    private TextView phoneLabel, emailLabel, billingText;
    private EditText commentInput;

    private CartProductAdapter orderAdapter;
    /**
     * Read by openOrShareFile: when it contains ".excel" the intent gets an explicit spreadsheet
     * MIME type.
     */
    private String excelShareResult = "";
    private Button resetButton;
    private Bundle savedState;

    private CoordinatorLayout coordinatorLayout;
    private String currencySymbol;
    /**
     * Filled by assignAddresses from the customer's typed address list; both are replaced by empty
     * Customer objects at the start of each call.
     */
    private Customer billingAddress4, shippingAddress;
    /**
     * Built by loadCompanyAddress, starting from extra1 when that field is non-blank.
     */
    private String companyAddress;
    /**
     * Set from the billing and shipping labels in setAddressFields only when those labels are
     * non-blank; otherwise earlier values stay.
     */
    private String billingAddress, billingAddress2;

    private CartManager exportHelper;
    private CustomerDetails selectedCustomer;
    private RelativeLayout contentLayout2;

    private LinearLayout discountLayout2;
    private TextView amountView;
    private AppUtils analyticsTracker;
    private CartPreferences cartStore;
    private LanguagePreferences dataStore;

    private void addCommentSection(Document document) throws DocumentException {
        // The whole table is skipped when the text is blank or the literal string "null", so no
        // empty label row appears.
        if (!commentInput.getText().toString().trim().equals("") && !commentInput.getText().toString().trim().equals("null")) {
            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(100);
            // Widths 2:11 give the label about 15% (2/13) of the page width and the comment text
            // about 85%.
            table.setWidths(new int[]{2, 11});
            table.addCell(paddedCell(getString(R.string.comment), 2, 5));
            table.addCell(textCell(commentInput.getText().toString().trim().trim(), 0));
            table.setSpacingAfter(10);
            document.add(table);
        }
    }

    private void addThankYouSection(Document document, Font font) throws DocumentException {
        Paragraph paragraph = new Paragraph(getString(R.string.thank_you), font);
        // Alignment 1 is iText's centre alignment.
        paragraph.setAlignment(1);
        document.add(paragraph);
        // Closing here means nothing more can be added to the document, since iText rejects adds
        // after close; this is why addInvoiceBody calls this step last.
        document.close();
    }

    private void addHeaderTable(Document document, Font font, Font font1) throws DocumentException {
        new PdfPTable(3);
        // The fonts cross over: addInvoiceBody passes (font1, font2), which arrive here as font
        // and font1 and reach buildItemsTable as (font2, font1).
        PdfPTable table = buildItemsTable(font1, font);
        table.setSpacingAfter(2);
        document.add(table);
    }

    /**
     * Each section is appended below the previous one, and addThankYouSection closes the document,
     * so it must stay last.
     */
    private void addInvoiceBody(Document document, Font font, Font font1, Font font2, Font font3, String amountText) throws DocumentException {
        addOrderHeaderTable(document, font, font2);
        addSpacerTable(document, font2);
        addHeaderTable(document, font1, font2);
        addAmountInWordsTable(document, font, font2, amountText);
        addCommentSection(document);
        addThankYouSection(document, font3);
    }

    private void addAmountInWordsTable(Document document, Font font, Font font1, String amountText) throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(new int[]{3, 8});
        // The fonts are swapped on the way in: addAmountRow's font parameter receives font1 and
        // its font1 receives font, while amountText becomes the amount to spell out.
        addAmountRow(amountText, table, font1, font);
        table.setSpacingAfter(10);
        document.add(table);
    }

    private void addItemRows(PdfPTable table, Font font, Font font1) {
        // Six cells are added per row in this order: number, name block, getHsnCode, product, unit
        // rate, and formatted getColor. The target table's column count must match this for the
        // rows to line up.
        ArrayList<ReportRow> rows = buildProductList();
        String shortDescription = "";
        int index = 0;
        while (index < rows.size()) {
            // The previous shortDescription is passed back in, so its value can carry over from
            // one row to the next, depending on extractShortDescription.
            shortDescription = extractShortDescription(rows, shortDescription, index);
            // Row numbers are 1-based for display, and rowNum also becomes the next index, so 3
            // rows give labels 1, 2 and 3 and the loop then ends.
            int rowNum = index + 1;
            table.addCell(textCell(String.valueOf(rowNum), 1));
            addItemDescription(table, font, font1, rows, shortDescription, index);
            table.addCell(textCell(rows.get(index).getHsnCode(), 0));
            addProductCell(table, rows, index);
            addUnitRateCell(table, rows, index);
            addHsnCell(table, rows, index);
            index = rowNum;
        }
    }

    private void addAmountInWordsRow(PdfPTable table, Font font, Font font1, String amountText) {
        // The label is followed, in font1, by the bracketed text. For example, amountText "Rs"
        // yields the amount_in_words string plus "(Rs) :". addAmountRow passes currencySymbol
        // here.
        Phrase phrase = new Phrase(getString(R.string.amount_in_words), font);
        phrase.add(new Chunk("(" + amountText + ") :", font1));
        table.addCell(phraseCell(phrase, 2));
    }

    private void addItemDescription(PdfPTable table, Font font, Font font1, ArrayList<ReportRow> rows, String shortDescription, int index) {
        // A null name or the literal text "null" produces a blank placeholder cell, so the row
        // still has its full cell count.
        if (rows.get(index).getProductName() == null || rows.get(index).getProductName().equals("null")) {
            table.addCell(textCell("  ", 1));
            return;
        }
        // Otherwise the name and the short description share one cell, with the name first and the
        // description on the next line.
        addTwoLineCell(table, rows.get(index).getProductName(), shortDescription, font, font1);
    }

    private void addTwoLineCell(PdfPTable table, String boldText, String normalText, Font font, Font font1) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(boldText, font));
        phrase.add(new Chunk("\n" + normalText, font1));
        table.addCell(phraseCell(phrase, 0));
    }

    /**
     * Label and value share one cell, separated by a single space and each in its own font; label
     * "Phone" and value "123" give "Phone 123".
     */
    private void addLabelledCell(PdfPTable table, String label, String value, Font font, Font font1, int alignment) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(label, font));
        phrase.add(new Chunk(" " + value, font1));
        table.addCell(phraseCell(phrase, alignment));
    }

    private void addAddressRow(PdfPTable table, String primaryLabel, String firstAddress, String secondAddress) {
        // selectedCustomer and its address list are both dereferenced before delegating, so
        // neither may be null when this is called.
        selectedCustomer.getAddresses().size();
        addRowCells(table, primaryLabel, firstAddress, secondAddress);
    }

    private void addHsnCell(PdfPTable table, ArrayList<ReportRow> rows, int index) {
        // The value written is getColor passed through formatValue; a null value or the literal
        // "null" gives a blank placeholder instead.
        if (rows.get(index).getColor() != null && !rows.get(index).getColor().equals("null")) {
            table.addCell(textCell(analyticsTracker.formatValue(rows.get(index).getColor()), 2));
            return;
        }
        table.addCell(textCell("  ", 1));
    }

    private void setAddressFields(Customer billingCustomer, Customer shippingCustomer) {
        // Each side is optional, and a null customer leaves its fields as they were. Line1, line2,
        // normalised state and pin go to the append helper in that order: appendNoteText for
        // billing, appendAddressText for shipping.
        if (billingCustomer != null) {
            if (billingCustomer.getLabel() != null && !billingCustomer.getLabel().trim().equals("")) {
                billingAddress = billingCustomer.getLabel();
            }
            appendNoteText(billingCustomer.getLine1());
            appendNoteText(billingCustomer.getLine2());
            appendNoteText(normalizeText(billingCustomer.getState()));
            appendNoteText(billingCustomer.getPin());
        }

        if (shippingCustomer != null) {
            if (shippingCustomer.getLabel() != null && !shippingCustomer.getLabel().trim().equals("")) {
                billingAddress2 = shippingCustomer.getLabel();
            }
            appendAddressText(shippingCustomer.getLine1());
            appendAddressText(shippingCustomer.getLine2());
            appendAddressText(normalizeText(shippingCustomer.getState()));
            appendAddressText(shippingCustomer.getPin());
        }
    }

    private void assignAddresses(CustomerDetails customerDetails) {
        // Both fields are reset to fresh empty objects first, so a customer with no addresses, or
        // without one of the types, never keeps the previous customer's address.
        billingAddress4 = new Customer();
        shippingAddress = new Customer();
        if (customerDetails.getAddresses() == null || customerDetails.getAddresses().size() <= 0) {
            return;
        }

        for (int index = 0; index < customerDetails.getAddresses().size(); ++index) {
            // Later entries overwrite earlier ones of the same type, and unknown types are
            // ignored. A null type throws NullPointerException, because switching on a null String
            // does.
            String type = ((Customer) customerDetails.getAddresses().get(index)).getType();
            switch (type) {
                case "shipping":
                    shippingAddress = (Customer) customerDetails.getAddresses().get(index);
                    break;
                case "billing":
                    billingAddress4 = (Customer) customerDetails.getAddresses().get(index);
                    break;
                case "billingShippingSame":
                    // One address serves as both billing and shipping.
                    billingAddress4 = (Customer) customerDetails.getAddresses().get(index);
                    // Both fields then refer to the same Customer instance, so a change made
                    // through one is seen through the other.
                    shippingAddress = (Customer) customerDetails.getAddresses().get(index);
                    break;
            }
        }
    }

    private void loadCompanyAddress(CustomField customField) {
        if (customField != null) {
            // extra1 becomes the base only when it is non-blank; otherwise the previous
            // companyAddress is kept as the starting value.
            if (customField.getExtra1() != null && !customField.getExtra1().trim().equals("")) {
                companyAddress = customField.getExtra1();
            }
            // The remaining fields fold in through joinNonEmpty in the order extra2, extra4,
            // extra3, extra5, and that call order decides their order in the result.
            companyAddress = joinNonEmpty(customField.getExtra2(), companyAddress);
            companyAddress = joinNonEmpty(customField.getExtra4(), companyAddress);
            companyAddress = joinNonEmpty(customField.getExtra3(), companyAddress);
            companyAddress = joinNonEmpty(customField.getExtra5(), companyAddress);
        }
    }

    private void loadCompanyDetails(CustomField mapCustomField, CustomField addressCustomField) {
        // Map fields are loaded before the address fields.
        loadAddressFields(mapCustomField);
        loadCompanyAddress(addressCustomField);
    }

    private void shareFile(File file) {
        Intent intent = new Intent("android.intent.action.SEND");
        // The authority passed to FileProvider must match the provider declared for the app, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", file);
        intent.setType(getString(R.string.application_pdf));
        intent.putExtra("android.intent.extra.STREAM", uri);
        // The chooser lets the user pick the receiving app, which gets the file through the
        // EXTRA_STREAM content URI.
        startActivity(Intent.createChooser(intent, getString(R.string.sharePdfusing_pdf)));
    }

    private void openOrShareFile(File file, String option) {
        Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", file);
        Intent intent;
        // Only the exact option "share_excel" sends the file; any other value opens it for
        // viewing.
        if (option.equals("share_excel")) {
            intent = new Intent("android.intent.action.SEND", uri);
        } else {
            intent = new Intent("android.intent.action.VIEW", uri);
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setDataAndType replaces the data set by the constructor and adds the spreadsheet MIME
        // type. Without ".excel" in excelShareResult, the intent carries the URI with no type.
        if (excelShareResult.toString().contains(".excel")) {
            intent.setDataAndType(uri, "application/excel");
        }
        // The read grant lets the receiving app open the content URI, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " excel", 0).show();
        }
    }

    // Spells the amount out in words; the part after the point is read as a whole number.
    private void addAmountRow(String incomingAmount, PdfPTable table, Font font, Font font1) {
        String numberText;
        // This font, not either passed one, styles the bracketed currency text.
        Font font2 = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", "Identity-H", true, 13.0f, 1, BaseColor.DARK_GRAY);
        // "120.50" gives numberToWords(120) + " point " + numberToWords(50). "120.00" gives
        // numberToWords(120) alone, because the fraction parses to 0, and "120" takes the else
        // branch. Digits must appear on both sides of a point; a non-numeric part, or one beyond
        // int range, throws NumberFormatException, which is not caught here.
        if (incomingAmount.contains(".")) {
            String[] numberParts = incomingAmount.split("\\.");
            int[] values = new int[2];
            values[0] = Integer.parseInt(numberParts[0]);
            int intValue = values[0];
            values[1] = Integer.parseInt(numberParts[1]);
            if (values[1] == 0) {
                numberText = numberToWords(intValue);
            } else {
                int[] values2 = new int[2];
                values2[0] = Integer.parseInt(numberParts[0]);
                int result = values2[0];
                values2[1] = Integer.parseInt(numberParts[1]);
                numberText = numberToWords(result) + " point " + numberToWords(values2[1]);
            }
        } else {
            numberText = numberToWords(Integer.valueOf(incomingAmount).intValue());
        }
        // The bracket in the words row shows currencySymbol, and the spelled-out number goes in
        // the following cell in font1.
        addAmountInWordsRow(table, font, font2, currencySymbol);
        table.addCell(fontCell(numberText, 0, 0, 0, font1));
    }

    private void handleFileAction(String option, File file) {
        // Only the exact OPEN_PDF value opens the file; everything else shares it through a
        // chooser.
        if (option.equals(OPEN_PDF)) {
            openPdfFile(file);
        } else {
            shareFile(file);
        }
    }

    private void showProducts(ArrayList<ReportRow> arrayList) {
        // An empty list hides the billing label, the footer and the product container.
        if (arrayList.size() == 0) {
            billingText.setVisibility(View.GONE);
            footerView2.setVisibility(View.GONE);
            discountLayout2.setVisibility(View.GONE);
        } else {

            billingText.setVisibility(View.VISIBLE);
            discountLayout2.setVisibility(View.VISIBLE);
            footerView2.setVisibility(View.VISIBLE);
            ProductDialogAdapter adapter = new
                    ProductDialogAdapter(getActivity(), R.layout.adapter_product_dialog,
                    arrayList, false, currencySymbol);
            // Each row comes from calling getView for every position and is added straight to
            // discountLayout2 instead of binding the adapter to a list. Existing children are not
            // removed here.
            for (int i = 0; i < adapter.getCount(); i++) {
                discountLayout2.addView(adapter.getView(i, null, discountLayout2));
            }
        }

    }

    private void writeWorkbook(org.apache.a.d.c.l workbook, FileOutputStream output) throws IOException {
        // The stream is closed here, so the caller hands over ownership of it. The toast appears
        // only when writing, flushing and closing all return without an exception.
        Log.d("writeToFile", "writeToFile");
        workbook.a(output);
        output.flush();
        Log.d("Check", "Check");
        output.close();
        Toast.makeText(getActivity().getApplicationContext(), "Excel  Generated", Toast.LENGTH_SHORT).show();
    }

    private void clearCart() {
        // Storage is cleared before the adapter re-reads quantities, so refreshView shows the
        // emptied cart.
        cartStore.clearAll();
        orderAdapter.initQuantities();
        orderAdapter.refreshView();
    }

    private void resetCartRates() {
        // Every stored item gets an empty product_rate and a product_amount of "0". A failure on
        // one item is logged and the loop moves on to the next.
        JSONArray array = cartStore.loadCartItems();
        if (array.length() > 0) {
            for (int index = 0; index < array.length(); ++index) {
                try {
                    JSONObject object = array.getJSONObject(index);
                    object.put("product_rate", "");
                    object.put("product_amount", "0");
                } catch (Exception exception) {
                    Log.d("JSONException", "" + exception);
                }
            }
        }
        // The adapter re-initialises its rates and redraws once, after all items are processed.
        orderAdapter.initRates();
        orderAdapter.refreshView();
    }

    private AlertDialog buildResetDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .b(getActivity().getResources().getString(R.string.reset_products))
                .a(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Steps run in this order: cart storage and quantities first, then rates,
                        // then the panels are hidden and the Products screen is opened with
                        // savedState.
                        clearCart();
                        resetCartRates();
                        hideOrderPanels();
                        analyticsTracker.openScreen("Products", savedState);
                        dialogInterface.dismiss();
                    }
                })
                .b(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        hideOrderPanels();
                    }
                })
                .b();
        // Back presses and outside taps are disabled, so the dialog ends only through one of its
        // two buttons, and both buttons hide the order panels.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void applySheetLayout(org.apache.a.d.c.k sheet) {
        // The groups line up with rows written elsewhere. Row 5's index ranges 0–2, 3–5 and 6–8
        // match the three titles fillCustomerSheet places at 0, 3 and 6, and row 6 repeats the
        // same three ranges.
        addMergeRegions(sheet,
                new org.apache.a.f.c.b_2(0, 0, 0, 8),
                new org.apache.a.f.c.b_2(1, 1, 0, 1),
                new org.apache.a.f.c.b_2(2, 2, 6, 8));
        addMergeRegions(sheet,
                new org.apache.a.f.c.b_2(5, 5, 6, 8),
                new org.apache.a.f.c.b_2(5, 5, 0, 2),
                new org.apache.a.f.c.b_2(5, 5, 3, 5));
        addMergeRegions(sheet,
                new org.apache.a.f.c.b_2(6, 6, 0, 2),
                new org.apache.a.f.c.b_2(6, 6, 3, 5),
                new org.apache.a.f.c.b_2(6, 6, 6, 8));
    }

    private void applyRowStyles(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 value) {
        // The sections are filled in this order, all with the same style object.
        buildItemsSheet(sheet, value);
        addCustomerRows(sheet, value);
        addAddressRows(sheet, value);
        buildBillingSection(sheet, value);
        buildShippingSection(sheet, value);
    }

    private void applyRowStyle(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 style, int baseIndex) {
        // The thank-you row sits two below the given index, leaving one row between; baseIndex 20
        // puts it at 22.
        addThankYouRow(sheet, style, baseIndex + 2);
    }

    private void fillCustomerSheet(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 defaultStyle, org.apache.a.d.c.b_2 memoPadStyle) {
        // Row 5 holds three section titles, at indices 0, 3 and 6. The indices between them get
        // memoPadStyle only, matching the 0–2, 3–5 and 6–8 groups set in applySheetLayout.
        org.apache.a.d.c.i row = sheet.a(5);
        row.a((short) 400);
        org.apache.a.d.c.a_2 cell = row.a(0);
        cell.a(getString(R.string.customerDetails_table_pdf));
        cell.a(defaultStyle);
        row.a(1).a(memoPadStyle);
        row.a(2).a(memoPadStyle);
        org.apache.a.d.c.a_2 cell2 = row.a(3);
        cell2.a(getString(R.string.billingDetails_table_pdf));
        cell2.a(defaultStyle);
        row.a(4).a(memoPadStyle);
        row.a(5).a(memoPadStyle);
        org.apache.a.d.c.a_2 cell3 = row.a(6);
        cell3.a(getString(R.string.shippingDetails_table_pdf));
        cell3.a(defaultStyle);
        row.a(7).a(memoPadStyle);
        row.a(8).a(memoPadStyle);
    }

    private void fillTotalRow(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 style, org.apache.a.d.c.b_2 headingStyle, int rowIndex, String totalAmount, org.apache.a.d.c.b_2 totalStyle) {
        org.apache.a.d.c.i row = sheet.a(rowIndex);
        // The label sits at index 6 and the amount at 8, prefixed by currencySymbol and a space;
        // symbol "Rs" and "150" give "Rs " followed by formatValue("150"). The region added last
        // pairs indices 6 and 7 of this row, so index 7 gets only the plain style.
        org.apache.a.d.c.a_2 cell = row.a(6);
        cell.a(getString(R.string.total_amount));
        cell.a(totalStyle);
        row.a(7).a(style);
        org.apache.a.d.c.a_2 cell2 = row.a(8);
        cell2.a(headingStyle);
        cell2.a(currencySymbol + " " + analyticsTracker.formatValue(totalAmount));
        sheet.a(new org.apache.a.f.c.b_2(rowIndex, rowIndex, 6, 7));
    }

    private void fillProductHeader(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 upperHeadingStyle, org.apache.a.d.c.b_2 lowerHeadingStyle, org.apache.a.d.c.b_2 headingStyle, org.apache.a.d.c.b_2 borderedStyle) {
        // Row 13 is the product header, with headings at 0, 1 and 4 to 7. Indices 2, 3 and 8 get
        // lowerHeadingStyle with no text, and the regions (13,13,1,3) and (13,13,7,8) pair them
        // with the name and amount headings.
        org.apache.a.d.c.i row = sheet.a(13);
        row.a((short) 400);
        org.apache.a.d.c.a_2 firstCell = row.a(0);
        firstCell.a("#");
        firstCell.a(borderedStyle);
        org.apache.a.d.c.a_2 nameCell = row.a(1);
        nameCell.a(getString(R.string.product_name_head));
        nameCell.a(upperHeadingStyle);
        org.apache.a.d.c.a_2 codeCell = row.a(4);
        codeCell.a(getString(R.string.code));
        codeCell.a(headingStyle);
        org.apache.a.d.c.a_2 qtyCell = row.a(5);
        qtyCell.a(getString(R.string.qty_hint));
        qtyCell.a(headingStyle);
        org.apache.a.d.c.a_2 priceCell = row.a(6);
        priceCell.a(getString(R.string.price));
        priceCell.a(headingStyle);
        org.apache.a.d.c.a_2 amountCell = row.a(7);
        amountCell.a(getString(R.string.amount));
        amountCell.a(headingStyle);
        row.a(2).a(lowerHeadingStyle);
        row.a(3).a(lowerHeadingStyle);
        row.a(8).a(lowerHeadingStyle);
        sheet.a(new org.apache.a.f.c.b_2(13, 13, 1, 3));
        sheet.a(new org.apache.a.f.c.b_2(13, 13, 7, 8));
    }


    private void addMergeRegions(org.apache.a.d.c.k sheet, org.apache.a.f.c.b_2 startRegion, org.apache.a.f.c.b_2 middleRegion,
                                 org.apache.a.f.c.b_2 endRegion) {
        // The regions are passed on in argument order, and nothing here checks them for overlap.
        sheet.a(startRegion);
        sheet.a(middleRegion);
        sheet.a(endRegion);
    }

    private void applyCellStyle(org.apache.a.d.c.b_2 value, org.apache.a.d.c.i row) {
        // Indices 0 and 2 are skipped, so the style reaches indices 1 and 3 to 8 of the row.
        row.a(1).a(value);
        row.a(3).a(value);
        row.a(4).a(value);
        row.a(5).a(value);
        row.a(6).a(value);
        row.a(7).a(value);
        row.a(8).a(value);
    }

    private void setWordsText(org.apache.a.d.c.a_2 cell, String amountValue) {
        String numberText;
        // Parsing matches addAmountRow: "250.75" becomes numberToWords(250) + " point " +
        // numberToWords(75), and "250.0" becomes numberToWords(250). The result goes to the given
        // cell instead of a PDF table.
        if (amountValue.contains(".")) {
            String[] numberParts = amountValue.split("\\.");
            int[] numberInts = new int[2];
            numberInts[0] = Integer.parseInt(numberParts[0]);
            int whole = numberInts[0];
            numberInts[1] = Integer.parseInt(numberParts[1]);
            if (numberInts[1] == 0) {
                numberText = numberToWords(whole);
            } else {
                numberInts[0] = Integer.parseInt(numberParts[0]);
                int whole2 = numberInts[0];
                numberInts[1] = Integer.parseInt(numberParts[1]);
                numberText = numberToWords(whole2) + " point " + numberToWords(numberInts[1]);
            }
        } else {
            numberText = numberToWords(Integer.valueOf(amountValue).intValue());
        }
        cell.a(numberText);
    }
}
