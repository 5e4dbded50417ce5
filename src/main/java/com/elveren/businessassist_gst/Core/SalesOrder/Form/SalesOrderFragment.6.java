/*
 * Prepares a sales order for preview, export and submission: it fills dialog views with cart
 * totals, builds iText tables for a PDF, writes customer and address rows into a spreadsheet, and
 * assembles an InvoiceDetails request from the cart preferences and the selected customer. The
 * sheet builders share fields. They read the billing and shipping Customer objects that
 * assignAddresses sets, and they overwrite the billingAddress and billingAddress2 strings, which
 * appendAddresses later reads. The order in which the builders run therefore decides which address
 * text is left. The fields orderDate, deliveryDate, orderStatus, orderId and customOrderId feed
 * both the PDF header and the request.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.businessassist_gst.Core.cart.storage.CartPreferences;
import com.elveren.businessassist_gst.Core.Customer.model.Customer;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ReportRow;
import com.elveren.businessassist_gst.Core.order.adapter.CartProductAdapter;
import com.elveren.businessassist_gst.Core.Uom.Data.UomManager;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import java.io.File;
import java.util.ArrayList;

/**
 * One instance takes search-view, click, spinner-selection and check-change events, so all of the
 * form's listeners share the fields below.
 */
public class SalesOrderFragment extends android.support.v4.app.i implements
		SearchView.b_2, SearchView.c, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout contactLayout, addressLayout, itemsLayout, taxRow, amountLayout, qtyLayout, detailLayout;
	private EditText commentInput;
	private CustomerDetails selectedCustomer;
	private BusinessDatabaseHelper sessionManager;
	private String currencySymbol;
	private  int itemCount;
	/**
	 * Static, so every instance of the fragment shares this one layout reference and it outlives
	 * any single fragment.
	 */
	public static LinearLayout amountLayout2;
	private LinearLayout discountLayout,discountLayout2;
	private UomManager companyStore;
	/**
	 * Static like amountLayout2, so the last assignment wins across instances.
	 */
	public static TextView summaryText, previewSubtitle;
	public View headerView;
	private CartPreferences cartStore;
	/**
	 * billingAddress4 is the billing-side Customer and shippingAddress the shipping-side one. The
	 * sheet builders read both after assignAddresses runs, and skip their cells when either is
	 * null.
	 */
	private Customer billingAddress4, shippingAddress;
	/**
	 * billingAddress collects billing-side text and billingAddress2 shipping-side text; each
	 * builder replaces the value when its part is non-blank. billingAddress3 is built from a
	 * CustomField. appendAddresses calls trim() on the first two, so they must be non-null by
	 * then.
	 */
	private String billingAddress, billingAddress2, billingAddress3;
	private LanguagePreferences dataStore;
	/**
	 * Starts null. Every method that reads a flag from it needs it assigned first, or it throws
	 * NullPointerException.
	 */
	private PrintSettings settings = null;
	public View footerView2, footerView;
	private RecyclerView recyclerView;
	/**
	 * Fallback id shown in the PDF header when orderId is null or 0.
	 */
	private Integer customOrderId;
	/**
	 * openPdfFile sets the PDF MIME type only when this path contains ".pdf".
	 */
	private String pdfPath = "";
	private AppUtils analyticsTracker;
	private String orderDate;
	/**
	 * An empty string means no delivery date. buildOrderRequest and buildPreviewHeader call equals
	 * on it, so it must never be null.
	 */
	private String deliveryDate = "";
	private CustomerSearchableSpinner customerSpinner;
	private String orderStatus;
	private Integer orderId = null;

	/**
	 * Gets a new object from workbook.h(), then passes the same short value 7 to its f, c, d and e
	 * setters. createBoldHeaderStyle repeats those four calls on an aligned base.
	 */
	private org.apache.a.d.c.b_2 createHeaderCellStyle(org.apache.a.d.c.l workbook) {
		org.apache.a.d.c.b_2 style = workbook.h();
		style.f((short) 7);
		style.c((short) 7);
		style.d((short) 7);
		style.e((short) 7);
		return style;
	}

	/**
	 * Delegates entirely to createStyledCell, so header cells and styled body cells share one
	 * setup.
	 */
	private org.apache.a.d.c.b_2 createStyledHeaderCell(org.apache.a.d.c.l workbook, org.apache.a.d.c.f font) {
		return createStyledCell(workbook, font);
	}

	// Row 7 holds the customer name and the first billing and shipping lines; rows 8 to 12 get merged columns.
	private org.apache.a.d.c.i buildItemsSheet(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 style) {
		// Reads the spinner's current selection and caches it in selectedCustomer. The cast
		// assumes the spinner's adapter holds CustomerDetails items.
		selectedCustomer = (CustomerDetails) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
		String customerName = String.valueOf(selectedCustomer.getCustomerName());
		// Empty names and the value "0" both become an empty cell text. For example, "0" gives ""
		// and "Asha" stays "Asha".
		if (customerName != null && !customerName.equals("") && !customerName.equals("0")) {
			customerName = String.valueOf(customerName);
		} else {
			customerName = "";
		}
		org.apache.a.d.c.i row9 = sheet.a(7);
		org.apache.a.d.c.a_2 c0_r8 = row9.a(0);
		c0_r8.a(customerName);
		c0_r8.a(style);
		// Columns 0, 3 and 6 get the style here, and applyBorderToRows styles 1, 2, 4, 5, 7 and 8,
		// so all nine columns 0 to 8 of the row share it.
		applyBorderToRows(style, row9);
		org.apache.a.d.c.a_2 c6_r12 = row9.a(6);
		// This must run before the two blocks below, which read shippingAddress and
		// billingAddress4.
		assignAddresses(selectedCustomer);
		if (shippingAddress != null) {
			if (shippingAddress.getAddressLine1() != null && !shippingAddress.getAddressLine1().trim().equals("")) {
				billingAddress2 = shippingAddress.getAddressLine1();
				c6_r12.a(shippingAddress.getAddressLine1());
			}
		}
		c6_r12.a(style);
		org.apache.a.d.c.a_2 c3_r9 = row9.a(3);
		if (billingAddress4 != null && billingAddress4.getAddressLine1() != null && !billingAddress4.getAddressLine1().trim().equals("")) {
			billingAddress = billingAddress4.getAddressLine1();
			c3_r9.a(billingAddress4.getAddressLine1());
		}
		c3_r9.a(style);
		// Each row gets three spans, covering columns 0 to 2, 3 to 5 and 6 to 8. These line up
		// with the cells the section builders write at 0, 3 and 6.
		addMergeRegions(sheet, new org.apache.a.f.c.b_2(8, 8, 0, 2), new org.apache.a.f.c.b_2(8, 8, 3, 5),
				new org.apache.a.f.c.b_2(8, 8, 6, 8));
		addMergeRegions(sheet, new org.apache.a.f.c.b_2(9, 9, 0, 2), new org.apache.a.f.c.b_2(9, 9, 3, 5),
				new org.apache.a.f.c.b_2(9, 9, 6, 8));
		addMergeRegions(sheet, new org.apache.a.f.c.b_2(10, 10, 0, 2), new org.apache.a.f.c.b_2(10, 10, 3, 5),
				new org.apache.a.f.c.b_2(10, 10, 6, 8));
		addMergeRegions(sheet, new org.apache.a.f.c.b_2(11, 11, 0, 2), new org.apache.a.f.c.b_2(11, 11, 3, 5),
				new org.apache.a.f.c.b_2(11, 11, 6, 8));
		addMergeRegions(sheet, new org.apache.a.f.c.b_2(12, 12, 0, 2), new org.apache.a.f.c.b_2(12, 12, 3, 5),
				new org.apache.a.f.c.b_2(12, 12, 6, 8));
		return row9;
	}

	private void bindDividers(Dialog dialog) {
		footerView = dialog.findViewById(com.elveren.businessassist_gst.R.id.horz_line3);
		footerView2 = dialog.findViewById(com.elveren.businessassist_gst.R.id.line1_divider);
	}

	private void hideSummaryViews(TextView label, TextView value, LinearLayout container, View divider) {
		// 8 is View.GONE, so the views stop taking layout space as well as becoming invisible.
		label.setVisibility(8);
		container.setVisibility(8);
		value.setVisibility(8);
		divider.setVisibility(8);
	}

	/**
	 * The block built by buildPartyTable is added with 20 points of spacing after it, separating
	 * it from whatever the document adds next.
	 */
	private void addSpacerTable(Document document, Font font) throws DocumentException {
		PdfPTable spacerTable = new PdfPTable(3);
		PdfPTable block = buildPartyTable(font);
		block.setSpacingAfter(20.0F);
		document.add(block);
	}

	private void addOrderHeaderTable(Document document, Font smallFont, Font infoFont) throws DocumentException {
		PdfPTable HeaderTable = new PdfPTable(2);
		// Full page width, and the widths 2:2 give each of the two columns half of it.
		HeaderTable.setWidthPercentage(100.0F);
		HeaderTable.setWidths(new float[]{2.0F, 2.0F});
		HeaderTable.addCell(
				createPdfHeaderCell(getString(com.elveren.businessassist_gst.R.string.Sales_order)));
		String idLabel;
		String idValue;
		// A missing or zero orderId falls back to customOrderId. For example, orderId 0 and
		// customOrderId 15 give "#15", while orderId 42 gives "#42".
		if (orderId != null && !orderId.equals("") && orderId != 0) {
			idLabel = getString(com.elveren.businessassist_gst.R.string.order_id);
			idValue = "#" + orderId;
		} else {
			idLabel = getString(com.elveren.businessassist_gst.R.string.order_id);
			idValue = "#" + customOrderId;
		}
		addLabelledCell(HeaderTable, idLabel, idValue, infoFont, smallFont, 0);


		String dateFormated = CartProductAdapter.filter(orderDate);

		// When the formatted date is blank, an empty label and value are still added, so the cells
		// after it keep their place in the two-column grid.
		String dateLabel;
		String dateValue;
		if (dateFormated != null && dateFormated != "") {
			dateLabel = getString(com.elveren.businessassist_gst.R.string.order_date_collon);
			dateValue = dateFormated;
		} else {
			dateLabel = "";
			dateValue = "";
		}

		addLabelledCell(HeaderTable, dateLabel, dateValue, infoFont, smallFont, 2);


		// The delivery date is written only when it is non-empty, after a blank entry.
		if (deliveryDate != null && !deliveryDate.equals("")) {
			addLabelledCell(HeaderTable, "", "", infoFont, smallFont, 2);
			addLabelledCell(HeaderTable, getString(com.elveren.businessassist_gst.R.string.delivery_date_collon),
					deliveryDate, infoFont, smallFont, 2);
			Log.d("FOD", "DeliveryDate" + deliveryDate);
		}

		// A blank entry is always added. The status follows only when orderStatus is non-empty.
		addLabelledCell(HeaderTable, "", "", infoFont, smallFont, 2);
		if (orderStatus != null && !orderStatus.equals("")) {
			addLabelledCell(HeaderTable, getString(com.elveren.businessassist_gst.R.string.status), orderStatus,
					infoFont, smallFont, 2);
		}


		HeaderTable.setSpacingBefore(10.0F);
		HeaderTable.setSpacingAfter(20.0F);
		document.add(HeaderTable);
	}

	private void addRowCells(PdfPTable table, String description, String column8, String column9) {

		// A null value and the literal text "null" are both treated as missing and printed as a
		// single space. Only the description blank uses alignment 0; the other two blanks use 1.
		if (!((description == null) || description.equals("null"))) {
			table.addCell(textCell(description, 0));
		} else {
			table.addCell(textCell(" ", 0));
		}
		if (!((column8 == null) || column8.equals("null"))) {
			PdfPCell column8Cell = textCell(column8, 0);
			table.addCell(column8Cell);
		} else {
			PdfPCell column8Cell = textCell(" ", 1);
			table.addCell(column8Cell);
		}
		if (!((column9 == null) || column9.equals("null"))) {
			PdfPCell column9Cell = textCell(column9, 0);
			table.addCell(column9Cell);
		} else {
			PdfPCell column9Cell = textCell(" ", 1);
			table.addCell(column9Cell);
		}
	}

	private void addUnitRateCell(PdfPTable table, ArrayList<ReportRow> items, int index) {
		String rateText;
		int alignment;
		// The rate goes through Double.valueOf, so non-numeric text throws NumberFormatException.
		// For example, "12" becomes 12.0, and formatPrice receives "12.0". Missing rates print two
		// spaces with alignment 1 instead of 2.
		if (!((items.get(index).getUnitRate() == null) || items.get(index).getUnitRate().equals("null"))) {
			Double rate = Double.valueOf(items.get(index).getUnitRate());
			Log.d("unitRate", "" + items.get(index).getUnitRate());
			rateText = CartProductAdapter.formatPrice(String.valueOf(rate));
			alignment = 2;
		} else {
			rateText = "  ";
			alignment = 1;
		}
		table.addCell(textCell(rateText, alignment));
	}

	private void loadAddressFields(CustomField field) {
		// A null field leaves billingAddress3 unchanged. A blank street also keeps its previous
		// value before area, city, state and pin code are joined onto it in that order.
		if (field != null) {
			if (field.getStreet() != null && !field.getStreet().trim().equals("")) {
				billingAddress3 = field.getStreet();
			}
			billingAddress3 = joinNonEmpty(field.getArea(), billingAddress3);
			billingAddress3 = joinNonEmpty(field.getCity(), billingAddress3);
			billingAddress3 = joinNonEmpty(field.getState(), billingAddress3);
			billingAddress3 = joinNonEmpty(field.getPinCode(), billingAddress3);
		}
	}

	private void openPdfFile(File file) {
		// FileProvider turns the file into a content URI under this authority. The authority has
		// to match a provider declared in the app manifest, or getUriForFile throws.
		Uri path = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", file);
		Intent intent = new Intent(Intent.ACTION_VIEW, path);
		intent.putExtra(Intent.EXTRA_STREAM, path);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The check looks at pdfPath, not at the file argument. Without ".pdf" the intent carries
		// only the URI and no MIME type.
		if (pdfPath.toString().contains(".pdf")) {
			intent.setDataAndType(path, "application/pdf");
		}
		// Grants the receiving viewer temporary read access to the content URI. Without it, the
		// viewer could not open the file.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(),
					getString(com.elveren.businessassist_gst.R.string.noApplicationFound) + " Pdf",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void sendOrderByStatus(String str, String str2, String str3) {
		// With no stores configured, nothing is sent and no message is shown.
		if (sessionManager.getAllStores().size() > 0) {
			if (sessionManager.getActiveStore().getBaseUrl() == null || sessionManager.getActiveStore().getBaseUrl()
					.equals("")) {
				Toast.makeText(MainActivity.instance, "Please select your Base Url.", Toast.LENGTH_SHORT).show();
				return;
			}
			// The network is checked live here. When offline, the "update" mode goes to
			// sendOrderRemote and every other mode is saved locally. str2 must be non-null for
			// equals.
			if (AppUtils.isNetworkAvailable((Context) getActivity())) {
				submitOrder(str, str2, str3);
			} else if (str2.equals("update")) {
				sendOrderRemote(str, str3);
			} else {
				saveOrderLocally(str, str3);
			}
		}
	}

	/**
	 * The style is passed to columns 1, 2, 4, 5, 7 and 8, which callers leave without text, so
	 * every cell in the merged spans matches.
	 */
	private void applyBorderToRows(org.apache.a.d.c.b_2 style, org.apache.a.d.c.i row9) {
		org.apache.a.d.c.a_2 c0_r5 = row9.a(1);
		c0_r5.a(style);
		org.apache.a.d.c.a_2 c0_r5_2 = row9.a(2);
		c0_r5_2.a(style);
		org.apache.a.d.c.a_2 c0_r5_3 = row9.a(4);
		c0_r5_3.a(style);
		org.apache.a.d.c.a_2 c0_r5_4 = row9.a(5);
		c0_r5_4.a(style);
		org.apache.a.d.c.a_2 c0_r5_5 = row9.a(7);
		c0_r5_5.a(style);
		org.apache.a.d.c.a_2 c0_r5_6 = row9.a(8);
		c0_r5_6.a(style);
	}

	/**
	 * The label goes in column 6, column 7 takes only style8, and the value in column 8 is the
	 * currency symbol, a space, then formatPrice(strtotalValue). The closing span joins columns 6
	 * and 7 under the label.
	 */
	private void addTotalAmountRow(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 style8,
								   org.apache.a.d.c.b_2 style9, int rowtotalAmount, String strtotalValue, org.apache.a.d.c.b_2 style) {
		org.apache.a.d.c.i rowtotalAmount2 = sheet.a(rowtotalAmount);
		org.apache.a.d.c.a_2 c6_r10 = rowtotalAmount2.a(6);
		c6_r10.a(style);
		c6_r10.a(getString(com.elveren.businessassist_gst.R.string.total_amount));

		org.apache.a.d.c.a_2 c0_r5_6 = rowtotalAmount2.a(7);
		c0_r5_6.a(style8);

		org.apache.a.d.c.a_2 c0_r5_6_2 = rowtotalAmount2.a(8);
		c0_r5_6_2.a(style9);
		c0_r5_6_2.a(currencySymbol + " " + CartProductAdapter.formatPrice(strtotalValue));

		org.apache.a.f.c.b_2 totalamountcell = new org.apache.a.f.c.b_2(rowtotalAmount, rowtotalAmount, 6, 7);
		sheet.a(totalamountcell);
	}

	/**
	 * Writes the title, the order header rows, the customer block and the grand total in that
	 * order. Each step gets its own style: style5, style8, style6 with style7, then style7.
	 */
	private void addSummaryRows(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 style5, org.apache.a.d.c.b_2 style6, org.apache.a.d.c.b_2 style7, org.apache.a.d.c.b_2 style8) {
		addTitleRow(sheet, style5);
		addOrderHeaderRows(sheet, style8);
		fillCustomerSheet(sheet, style6, style7);
		buildGrandTotalSection(sheet, style7);
	}

	private String buildAddressText(String dbAddress, CustomerDetails customer) {
		String addressText;
		// When order numbers are shown, "\n#1" is appended; the index is always 1. For example,
		// "Main St" gives "Main St\n#1\n<date>\n<mobile>". getMobileNumber() must be non-null.
		if (!(settings.isShowOrderNumber())) {
			addressText = dbAddress;
		} else {
			StringBuilder bld = new StringBuilder();
			bld.append(dbAddress);
			int index = 1;
			bld.append("\n#").append(index);
			addressText = bld.toString();
		}
		return addressText + "\n" + CartProductAdapter.filter(orderDate) + "\n" + customer.getMobileNumber().toString();
	}

	private String prependText(String formatList, String prefix) {
		// The prefix goes on its own line above the list. For example, prefix "Ravi" with list
		// "Pen" gives "Ravi\nPen". A blank list returns the prefix alone, and a blank prefix
		// returns the list. A non-blank list needs a non-null prefix.
		if (formatList != null && !formatList.trim().equals("")) {
			if (!prefix.trim().equals("")) {
				return prefix + "\n" + formatList;
			} else {
				return formatList;
			}
		} else {
			return prefix;
		}
	}

	/**
	 * Starts from createAlignedCell with 2, then applies the same four calls with 7 as
	 * createHeaderCellStyle.
	 */
	private org.apache.a.d.c.b_2 createBoldHeaderStyle(org.apache.a.d.c.l workbook) {
		org.apache.a.d.c.b_2 style = createAlignedCell(workbook, (short) 2);
		style.f((short) 7);
		style.c((short) 7);
		style.d((short) 7);
		style.e((short) 7);
		return style;
	}

	private org.apache.a.d.c.b_2 createAlignedCellStyle(org.apache.a.d.c.l workbook, org.apache.a.d.c.f font) {
		// The font argument is never applied. The result is a new object with only a((short) 3)
		// set.
		org.apache.a.d.c.b_2 style = workbook.h();
		style.a((short) 3);
		return style;
	}

	private org.apache.a.d.c.i buildBillingSection(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 style) {
		// Fills row 11 with pin codes: shipping in column 6, billing in column 3, with borders
		// across the rest of the row.
		org.apache.a.d.c.i row5 = sheet.a(11);

		org.apache.a.d.c.a_2 c0_r5 = row5.a(0);
		c0_r5.a(style);
		applyBorderToRows(style, row5);
		org.apache.a.d.c.a_2 c6_r10 = row5.a(6);
		if (shippingAddress != null) {
			// A non-blank shipping pin code replaces billingAddress2 and fills column 6.
			if (shippingAddress.getPincode() != null && !shippingAddress.getPincode().trim().equals("")) {
				billingAddress2 = shippingAddress.getPincode();
				c6_r10.a(shippingAddress.getPincode());
			} else {
				billingAddress2 = billingAddress2 + "\n" + shippingAddress.getPincode();
			}
		}
		c6_r10.a(style);
		org.apache.a.d.c.a_2 c3_r11 = row5.a(3);
		if (billingAddress4 != null) {
			// A non-blank billing pin code replaces billingAddress and fills column 3.
			if (billingAddress4.getPincode() != null && !billingAddress4.getPincode().trim().equals("")) {
				billingAddress = billingAddress4.getPincode();
				c3_r11.a(billingAddress4.getPincode());
			} else {
				billingAddress = billingAddress + "\n" + billingAddress4.getPincode();
			}
		}
		c3_r11.a(style);
		return row5;
	}

	/**
	 * Must run before any code touches these layout fields, which stay null until it does.
	 */
	private void bindLayouts(Dialog dialog) {
		discountLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.discount_layout);
		discountLayout2 = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.product_listview);

		contactLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.shipping_layout);
		addressLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.tax_layout);
		itemsLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.tax_grandTotal_amount);
		taxRow = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.total_volume);
		amountLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.amount_layout);
		qtyLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.Qty_layout);
		detailLayout = (LinearLayout) dialog.findViewById(com.elveren.businessassist_gst.R.id.total_weight);
	}

	private void updateSummaryVisibility(TextView textTotWeight, TextView tvTotWeight, LinearLayout totWeightLayout3, View line3) {
		String weight;
		// Volume is shown, with " Ltr" appended, only when it is non-empty and not "0". For
		// example, "2.5" shows "2.5 Ltr". When the flag is on but the volume is "0", the views
		// keep whatever visibility they had.
		if (settings.isShowVolume()) {
			weight = cartStore.getTotalVolume();
			if (weight != null && !weight.equals("") && !weight.equals("0")) {
				textTotWeight.setVisibility(View.VISIBLE);
				textTotWeight.setText(weight + " Ltr");
				tvTotWeight.setVisibility(View.VISIBLE);
				totWeightLayout3.setVisibility(View.VISIBLE);
				line3.setVisibility(View.VISIBLE);
			}
		} else {
			hideSummaryViews(textTotWeight, tvTotWeight, totWeightLayout3, line3);
		}
		// This runs after the branch above, so it can bring line3 back. For example, with volume
		// off and weight on, the volume views stay hidden but line3 is visible again.
		if (settings.isShowWeight() || settings.isShowVolume() || settings.isShowQuantity() || settings.isShowAmount()) {
			line3.setVisibility(View.VISIBLE);
		} else {
			line3.setVisibility(View.GONE);
		}
	}

	private void addProductCell(PdfPTable table, ArrayList<ReportRow> items, int index) {
		String rowDescription;
		rowDescription = items.get(index).getDescription();
		// A null description and the literal text "null" both print as two spaces, with alignment
		// 2.
		if (rowDescription == null || rowDescription.equals("null")) {
			rowDescription = "  ";
		}
		PdfPCell column2Cell = textCell(rowDescription, 2);
		table.addCell(column2Cell);

	}

	private void sendOrderOrCache(String arg3, String arg4, String arg5) {
		// Relies on the static AppUtils.isOnline flag. When it is false, the store and base-URL
		// checks in sendOrderByStatus are skipped, and the first and third arguments go straight
		// to sendOrderRemote.
		if (AppUtils.isOnline) {
			sendOrderByStatus(arg3, arg4, arg5);
		} else {
			sendOrderRemote(arg3, arg5);
		}
	}

	private InvoiceDetails buildOrderRequest(int orderId) {
		// Builds a new unsynced order: sync status 0, status "Open", source "From Mobile", an
		// empty invoice number, and "0" for paid, due, round-off and each GST part.
		InvoiceDetails req = new InvoiceDetails();
		req.setComment(this.commentInput.getText().toString().trim());
		req.setOrderId(Integer.valueOf(orderId));

		req.setOrderDate(orderDate);

		req.setCreatedDate(CartProductAdapter.currentDate());
		req.setSyncStatus(Integer.valueOf(0));
		req.setCurrencySymbol(currencySymbol);
		req.setTotalWeight(cartStore.getTotalWeight());
		req.setTotalVolume(cartStore.getTotalVolume());
		req.setInvoiceNumber("");
		req.setOrderStatus("Open");
		req.setOrderSource("From Mobile");
		req.setDeliveryDate(!deliveryDate.equals("") ? deliveryDate : "");
		String stockStatus = "stock_not_deduct";

		String discountAmount;
		CustomerDetails customer;
		// Stock is deducted only when both inventory and stock deduction are enabled.
		// booleanValue() throws NullPointerException if either flag is null.
		if (settings.isInventoryEnabled().booleanValue() && settings.isStockDeductEnabled().booleanValue()) {
			stockStatus = "stock_deduct";
		}
		// An empty cart discount is stored as "0". For example, "" gives "0" and "15" gives "15".
		if (cartStore.getDiscount().equals("")) {
			discountAmount = "0";
		} else {
			discountAmount = cartStore.getDiscount();
		}
		req.setStockStatus(stockStatus);
		// The customer comes from the spinner's current selection, so mobile, id and group id all
		// reflect what is selected at this moment.
		Object selectedItem = this.customerSpinner.getItemAtPosition(this.customerSpinner.getSelectedItemPosition());
		customer = (CustomerDetails) selectedItem;
		req.setDiscount(discountAmount);

		req.setShippingCharge(cartStore.getShippingCharge());
		req.setCustomerMobile(customer.getMobileNumber().toString());
		req.setCustomerId(customer.getCustomerId());
		req.setCustomerGroupId(customer.getCustomerGroupId());
		req.setPaidAmount("0");
		req.setDueAmount("0");
		req.setRoundOff("0");
		req.setCgstAmount("0");
		req.setSgstAmount("0");
		req.setIgstAmount("0");
		req.setCessAmount("0");
		// The tax amount is copied from the cart only when tax is enabled and the cart value is
		// non-empty. In every other case it is "0".
		if (settings.isTaxEnabled().booleanValue()) {
			String qty = "0";
			if (!cartStore.getTaxAmount().equals("")) {
				qty = cartStore.getTaxAmount();
			}
			qty = String.valueOf(qty);
			req.setTaxAmount(qty);
		} else {
			req.setTaxAmount("0");
		}
		return req;
	}

	private String appendAddresses(String list, CustomerDetails ar) {
		// This runs before billingAddress and billingAddress2 are read below, and both must be
		// non-null for trim().
		applyCustomerAddresses(ar.getCustomerCode());
		// Each non-blank address adds a new line: its localized label, a space, then the text. For
		// example, "Order" with billing "X" gives "Order\n<billing label> X".
		if (!billingAddress.trim().equals("")) {
			list = list + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.billing_address_order_detail) + " " + billingAddress;
		}
		if (!billingAddress2.trim().equals("")) {
			list = list + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.shipping_address_order_detail) + " " + billingAddress2;
		}
		return list;
	}

	private String buildPreviewHeader(String formatList, String customerName) {
		String previewHeader;
		// With a customer name and order numbers shown, the header is the name label, the name,
		// "#1" and the formatted date, each on its own line. With a name but no number, it is the
		// raw orderDate, unformatted.
		if (!customerName.equals("")) {
			if (settings.isShowOrderNumber()) {
				previewHeader = getActivity().getString(com.elveren.businessassist_gst.R.string.customer_name_preview) + " " + customerName + "\n#" + 1 + "\n" + CartProductAdapter.filter(orderDate) + "\n";
			} else {
				previewHeader = orderDate;
			}
		} else {
			// Without a name, the header is "#", itemCount and the date line; the formatList is
			// put in front when numbers are hidden. For example, itemCount 3 gives "#3\n<date
			// label> <date>". Only this branch adds the delivery date.
			if (settings.isShowOrderNumber()) {
				previewHeader = "#" + itemCount + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.order_date_collon) + " " + CartProductAdapter.filter(orderDate);
			} else {
				previewHeader = formatList + "#" + itemCount + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.order_date_collon) + " " + CartProductAdapter.filter(orderDate);
			}
			if (!deliveryDate.equals("")) {
				previewHeader = previewHeader + "\n" + getActivity().getString(com.elveren.businessassist_gst.R.string.delivery_date_collon) + " " + deliveryDate;
			}
		}
		return previewHeader;
	}

	private org.apache.a.d.c.b_2 createTotalStyle(org.apache.a.d.c.l workbook, org.apache.a.d.c.f font) {
		// A new object with a((short) 2), b((short) 1) and the given font. addTotalAmountRow can
		// pass the result as its style arguments.
		org.apache.a.d.c.b_2 style = workbook.h();
		style.a((short) 2);
		style.b((short) 1);
		style.a(font);
		return style;
	}

	private org.apache.a.d.c.i buildShippingSection(org.apache.a.d.c.k sheet, org.apache.a.d.c.b_2 style) {
		// Fills row 10 with cities: shipping in column 6, billing in column 3. Each city goes
		// through normalizeText before it is written or stored.
		org.apache.a.d.c.i row4 = sheet.a(10);

		org.apache.a.d.c.a_2 c0_r5 = row4.a(0);
		c0_r5.a(style);
		applyBorderToRows(style, row4);
		org.apache.a.d.c.a_2 c6_r10 = row4.a(6);
		if (shippingAddress != null) {
			String s6 = normalizeText(shippingAddress.getCity());
			// A non-blank shipping city replaces billingAddress2 with its normalized form and
			// fills column 6.
			if (shippingAddress.getCity() != null && !shippingAddress.getCity().trim().equals("")) {
				billingAddress2 = s6;
				c6_r10.a(s6);
			} else {
				billingAddress2 = billingAddress2 + "\n" + s6;
			}
		}
		c6_r10.a(style);
		org.apache.a.d.c.a_2 c3_r11 = row4.a(3);
		if (billingAddress4 != null) {
			String s11 = normalizeText(billingAddress4.getCity());
			// A non-blank billing city replaces billingAddress with its normalized form and fills
			// column 3.
			if (billingAddress4.getCity() != null && !billingAddress4.getCity().trim().equals("")) {
				billingAddress = s11;
				c3_r11.a(s11);
			} else {
				billingAddress = billingAddress + "\n" + s11;
			}
		}
		c3_r11.a(style);
		return row4;
	}
}
