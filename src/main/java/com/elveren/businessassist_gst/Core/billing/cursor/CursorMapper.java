/*
 * Turns rows of an Android Cursor into billing model objects by copying each column into a setter.
 * The list methods mapItems, mapEntries and mapLedger read the row the cursor is on before
 * advancing. The caller must therefore have moved the cursor onto its first row, and each of these
 * methods leaves it past the last row. The single-row methods read only the current row and do not
 * move the cursor. Most methods read columns by fixed position and so depend on the query's column
 * order, while orderFromCursor and getOrderTotalItemfromCursor look columns up by name.
 */
package com.elveren.businessassist_gst.Core.billing.cursor;

import android.database.Cursor;

import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.BusinessProfile;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.ContactDetail;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.CustomField;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TaxLine;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.TextBlock;

import java.util.ArrayList;

/**
 * CursorMapper Mapping Database Cursor to Java Object.*/

public class CursorMapper {

    /**
     * Function to map all item rows from the current cursor position*/

    public ArrayList<CustomField> mapItems(Cursor cursor) {
        ArrayList<CustomField> items;
        CustomField item;
        items = new ArrayList<>();
        // The do-while reads before it calls moveToNext, so the first item is the current row; on
        // an empty or unpositioned cursor the first getInt is rejected by the cursor instead of an
        // empty list coming back.
        do {
            item = new CustomField();
            // Nine columns, 0 to 8: column 0 is read as an int order and the rest as strings.
            item.setOrder(cursor.getInt(0));
            item.setLabel(cursor.getString(1));
            item.setValue(cursor.getString(2));
            item.setExtra1(cursor.getString(3));
            item.setExtra2(cursor.getString(4));
            item.setExtra3(cursor.getString(5));
            item.setExtra4(cursor.getString(6));
            item.setExtra5(cursor.getString(7));
            item.setExtra6(cursor.getString(8));
            items.add(item);
        } while (cursor.moveToNext());
        return items;
    }

    /**
     * Function to map Entries from Database Cursor*/

    public ArrayList<InvoiceDetails> mapEntries(Cursor cursor) {
        ArrayList<InvoiceDetails> entries;
        InvoiceDetails entry;
        entries = new ArrayList<>();

        // Nineteen columns, 0 to 18, with columns 0, 2 and 17 read as ints. This layout differs
        // from mapEntry's: here column 1 goes to setBuyerState, whereas in mapEntry column 2 does.
        do {
            entry = new InvoiceDetails();
            entry.setDueDays(cursor.getInt(0));
            entry.setBuyerState(cursor.getString(1));
            entry.setItemCount(cursor.getInt(2));
            entry.setDispatchPlace(cursor.getString(3));
            entry.setShipToAddress(cursor.getString(4));
            entry.setShipToState(cursor.getString(5));
            entry.setAckNumber(cursor.getString(6));
            entry.setQrCode(cursor.getString(7));
            entry.setAckDate(cursor.getString(8));
            entry.setIrn(cursor.getString(9));
            entry.setEWayBill(cursor.getString(10));
            entry.setDistance(cursor.getString(11));
            entry.setTransporter(cursor.getString(12));
            entry.setTransporterId(cursor.getString(13));
            entry.setTransDocNo(cursor.getString(14));
            entry.setVehicleNo(cursor.getString(15));
            entry.setExportPort(cursor.getString(16));
            entry.setLineCount(cursor.getInt(17));
            entry.setShipToName(cursor.getString(18));
            entries.add(entry);
        } while (cursor.moveToNext());
        return entries;
    }

    /**
     * Function to map a single Entry from Database*/

    public InvoiceDetails mapEntry(Cursor cursor) {
        // Reads columns 0 to 27 and 29 by position, and column 28 is not read. The setter calls
        // are not in column order: column 1 is the buyer name and column 2 the buyer state, and
        // column 9 is the QR code while column 10 is the ack date.
        InvoiceDetails entry;
        entry = new InvoiceDetails();
        entry.setDueDays(cursor.getInt(0));
        entry.setBuyerState(cursor.getString(2));
        entry.setItemCount(cursor.getInt(3));
        entry.setBuyerName(cursor.getString(1));
        entry.setDispatchPlace(cursor.getString(4));
        entry.setShipToAddress(cursor.getString(5));
        entry.setShipToState(cursor.getString(6));
        entry.setShipToPin(cursor.getString(7));
        entry.setAckNumber(cursor.getString(8));
        entry.setAckDate(cursor.getString(10));
        entry.setQrCode(cursor.getString(9));
        entry.setIrn(cursor.getString(11));
        entry.setEWayBill(cursor.getString(12));
        entry.setDistance(cursor.getString(13));
        entry.setTransporter(cursor.getString(14));
        entry.setTransporterId(cursor.getString(15));
        entry.setTransDocNo(cursor.getString(16));
        entry.setExportPort(cursor.getString(18));
        entry.setLineCount(cursor.getInt(19));
        entry.setVehicleNo(cursor.getString(17));
        entry.setShipToName(cursor.getString(20));
        entry.setShipPort(cursor.getString(21));
        entry.setBankName(cursor.getString(22));
        entry.setNotesText(cursor.getString(23));
        entry.setDispatchState(cursor.getString(24));
        entry.setBankAccount(cursor.getString(25));
        // Columns 26 and 27 are read as ints for advance and doc number; the buyer address comes
        // from column 29.
        entry.setAdvance(cursor.getInt(26));
        entry.setBuyerAddress(cursor.getString(29));
        entry.setDocNumber(cursor.getInt(27));
        return entry;
    }

    /**
     * Function to map a summary Entry from Database Cursor*/

    public InvoiceDetails mapSummaryEntry(Cursor cursor) {
        // Fills two sets of fields from the same nine columns: columns 0 to 8 go first to the
        // buyer and shipping setters, then again to the order setters below. Column 2 feeds
        // setLineCount, setDocNumber and setCustomerId, all as ints, and column 0 feeds both
        // setDueDays and setOrderId.
        InvoiceDetails resDTO;
        resDTO = new InvoiceDetails();
        resDTO.setDueDays(cursor.getInt(0));
        resDTO.setBuyerName(cursor.getString(1));
        resDTO.setLineCount(cursor.getInt(2));
        resDTO.setBuyerState(cursor.getString(3));
        resDTO.setShipToState(cursor.getString(4));
        resDTO.setAckNumber(cursor.getString(5));
        resDTO.setDispatchPlace(cursor.getString(6));
        resDTO.setExportCurrency(cursor.getString(7));
        resDTO.setBuyerAddress(cursor.getString(8));
        resDTO.setDocNumber(cursor.getInt(2));
        // The drafts list and the form it reopens read the same columns under these names.
        resDTO.setOrderId(cursor.getInt(0));
        resDTO.setOrderDate(cursor.getString(1));
        resDTO.setCustomerId(cursor.getInt(2));
        resDTO.setPartyName(cursor.getString(3));
        resDTO.setTotalAmount(cursor.getString(4));
        resDTO.setCurrencySymbol(cursor.getString(5));
        resDTO.setNote(cursor.getString(6));
        resDTO.setOrderType(cursor.getString(7));
        resDTO.setDeliveryDate(cursor.getString(8));
        return resDTO;
    }

    /**
     * Function to Map a line item from Database Cursor*/

    public LineItem mapLine(Cursor cursor) {
        LineItem item;
        item = new LineItem();
        // Thirteen columns, 0 to 12, in order. Column 5 is read as a double and stored as text
        // through String.valueOf, so a stored 18 becomes "18.0".
        item.setRank(cursor.getInt(0));
        item.setQuantity(cursor.getInt(1));
        item.setUnit(cursor.getString(2));
        item.setDiscount(cursor.getDouble(3));
        item.setPrice(cursor.getDouble(4));
        item.setCategory(String.valueOf(cursor.getDouble(5)));
        item.setRate(cursor.getDouble(6));
        item.setRemark(cursor.getString(7));
        item.setWeight(cursor.getDouble(8));
        item.setLabel(cursor.getString(9));
        item.setTotal(cursor.getDouble(10));
        item.setNotes(cursor.getString(11));
        item.setCount(cursor.getInt(12));
        return item;
    }

    /**
     * Function to Map a contact detail from Database Cursor*/

    public ContactDetail mapTax(Cursor cursor) {
        ContactDetail tax;
        tax = new ContactDetail();
        // Four columns, 0 to 3; only column 0, the priority, is read as an int.
        tax.setPriority(cursor.getInt(0));
        tax.setPhone(cursor.getString(1));
        tax.setFax(cursor.getString(2));
        tax.setEmail(cursor.getString(3));
        return tax;
    }

    /**
     * Function to Map a business profile from Database Cursor*/

    public BusinessProfile mapCategory(Cursor cursor) {
        BusinessProfile type;
        type = new BusinessProfile();
        // Columns 0 and 2 are not read; columns 1 and 3 to 7 are copied as strings.
        type.setAddress(cursor.getString(1));
        type.setGstin(cursor.getString(3));
        type.setPan(cursor.getString(4));
        type.setPincode(cursor.getString(5));
        type.setName(cursor.getString(6));
        type.setState(cursor.getString(7));
        return type;
    }

    /**
     * Function to Map a tax line from Database Cursor*/

    public TaxLine mapDetail(Cursor cursor) {
        TaxLine detail;
        detail = new TaxLine();
        // Starts at column 1 and skips column 2, with columns 3 to 10 read as strings.
        // getOrderTotalItemfromCursor fills these same TaxLine setters by column name, with a
        // different pairing.
        detail.setSequence(cursor.getInt(1));
        detail.setTaxCode(cursor.getString(3));
        detail.setTaxType(cursor.getString(4));
        detail.setRateText(cursor.getString(5));
        detail.setCgstText(cursor.getString(6));
        detail.setSgstText(cursor.getString(7));
        detail.setIgstText(cursor.getString(8));
        detail.setCessText(cursor.getString(9));
        detail.setRemarks(cursor.getString(10));
        return detail;
    }

    /**
     * Function to Map ledger rows from Database Cursor*/

    public ArrayList<TextBlock> mapLedger(Cursor cursor) {
        ArrayList<TextBlock> ledger = new ArrayList<>();
        TextBlock ledgerData;
        // Same loop rule as mapItems: ten columns, 0 to 9, with column 0 as an int sort key, and
        // one TextBlock for each row from the current position on.
        do {
            ledgerData = new TextBlock();
            ledgerData.setSortKey(cursor.getInt(0));
            ledgerData.setTitle(cursor.getString(1));
            ledgerData.setCaption(cursor.getString(2));
            ledgerData.setLegend(cursor.getString(3));
            ledgerData.setSubtitle(cursor.getString(4));
            ledgerData.setHeader(cursor.getString(5));
            ledgerData.setFooter(cursor.getString(6));
            ledgerData.setSummary(cursor.getString(7));
            ledgerData.setPrefix(cursor.getString(8));
            ledgerData.setSuffix(cursor.getString(9));
            ledger.add(ledgerData);
        } while (cursor.moveToNext());
        return ledger;
    }

    /**
     * Function to Map an order row of osc_orders from Database Cursor, by the column names
     * OrderDbHandler.insertOrderRecord writes*/

    public InvoiceDetails orderFromCursor(Cursor cursor) {
        InvoiceDetails order;
        order = new InvoiceDetails();
        // Each index is looked up by name on every call, so the query must select all 30 of these
        // columns; a missing name gives getColumnIndex a result of -1, which the cursor rejects.
        order.setDueDays(cursor.getInt(cursor.getColumnIndex("order_id")));
        // The pairing is fixed by this mapping rather than by meaning: the date column goes to
        // setBuyerName and total_amount to setShipToState, so a reader of the returned object
        // finds the order date under the buyer-name field.
        order.setBuyerName(cursor.getString(cursor.getColumnIndex("date")));
        order.setBuyerState(cursor.getString(cursor.getColumnIndex("order_party_name")));
        order.setItemCount(cursor.getInt(cursor.getColumnIndex("sales_representative_id")));
        order.setDispatchPlace(cursor.getString(cursor.getColumnIndex("note")));
        order.setShipToAddress(cursor.getString(cursor.getColumnIndex("total_weight")));
        order.setShipToState(cursor.getString(cursor.getColumnIndex("total_amount")));
        order.setShipToPin(cursor.getString(cursor.getColumnIndex("total_qty")));
        order.setAckNumber(cursor.getString(cursor.getColumnIndex("currency_symbol")));
        order.setAckDate(cursor.getString(cursor.getColumnIndex("tax_amount")));
        order.setIrn(cursor.getString(cursor.getColumnIndex("tax_value")));
        order.setQrCode(cursor.getString(cursor.getColumnIndex("grand_total_amount")));
        order.setEWayBill(cursor.getString(cursor.getColumnIndex("update_order_date")));
        order.setDistance(cursor.getString(cursor.getColumnIndex("shipping_amount")));
        order.setTransporter(cursor.getString(cursor.getColumnIndex("shipping_key")));
        order.setTransporterId(cursor.getString(cursor.getColumnIndex("dis_amount")));
        order.setTransDocNo(cursor.getString(cursor.getColumnIndex("disc_calc_type")));
        order.setVehicleNo(cursor.getString(cursor.getColumnIndex("redirect_key")));
        order.setExportPort(cursor.getString(cursor.getColumnIndex("total_volume")));
        // customer_id is read as an int into setLineCount, and customer_association_id into
        // setDocNumber; order_association_id goes to setAdvance.
        order.setLineCount(cursor.getInt(cursor.getColumnIndex("customer_id")));
        order.setShipToName(cursor.getString(cursor.getColumnIndex("order_comm_total_amount")));
        order.setShipPort(cursor.getString(cursor.getColumnIndex("contact")));
        order.setBankName(cursor.getString(cursor.getColumnIndex("email_id")));
        order.setNotesText(cursor.getString(cursor.getColumnIndex("order_status")));
        order.setDispatchState(cursor.getString(cursor.getColumnIndex("is_stock_deduct")));
        order.setBankAccount(cursor.getString(cursor.getColumnIndex("city")));
        order.setDocNumber(cursor.getInt(cursor.getColumnIndex("customer_association_id")));
        order.setPaymentMode(cursor.getString(cursor.getColumnIndex("store_url")));
        order.setBuyerAddress(cursor.getString(cursor.getColumnIndex("delivery_date")));
        order.setAdvance(cursor.getInt(cursor.getColumnIndex("order_association_id")));
        return order;
    }

    /**
     * Function to Map an order total item row of osc_order_total_item_detail from Database
     * Cursor, with the column and setter pairing OrderDbHandler.insertOrderTotalItems writes*/

    public TaxLine getOrderTotalItemfromCursor(Cursor cursor) {
        TaxLine detail;
        detail = new TaxLine();
        // Nine named columns, of which orderId_no is the only one read as an int. key_amount fills
        // the SGST text and key_type the CGST text, and a column missing from the query gives
        // index -1, as in orderFromCursor.
        detail.setTaxType(cursor.getString(cursor.getColumnIndex("key")));
        detail.setSgstText(cursor.getString(cursor.getColumnIndex("key_amount")));
        detail.setRateText(cursor.getString(cursor.getColumnIndex("key_value")));
        detail.setCgstText(cursor.getString(cursor.getColumnIndex("key_type")));
        detail.setTaxName(cursor.getString(cursor.getColumnIndex("orderId_series")));
        detail.setSequence(cursor.getInt(cursor.getColumnIndex("orderId_no")));
        detail.setIgstText(cursor.getString(cursor.getColumnIndex("order_total_item_product_code")));
        detail.setCessText(cursor.getString(cursor.getColumnIndex("order_total_item_product_name")));
        detail.setRemarks(cursor.getString(cursor.getColumnIndex("order_total_item_tax_class_id")));
        return detail;
    }

}
