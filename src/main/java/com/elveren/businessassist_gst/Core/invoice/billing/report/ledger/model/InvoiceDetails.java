/*
 * Holds the header of one invoice or order as a mutable bean. The first block covers buyer,
 * ship-to, dispatch, transport, e-invoice acknowledgement, export, payment and notes fields; the
 * second covers order, party, tax-amount and totals fields. Lines are carried as an ArrayList of
 * CustomField, alongside separate itemCount and lineCount numbers that nothing here ties to the
 * list size. Many getters for optional text return "" instead of null so callers can print them
 * directly, and getReverseCharge and getBuyerAddress also write their default back into the field.
 * A few setters turn null into "" on the way in; no setter checks its value or derives another
 * field.
 */
package com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model;

import java.util.ArrayList;

public class InvoiceDetails {
    /**
     * Public, so code anywhere can read or assign it directly as well as through getStatus and
     * setStatus. As an Integer it is null until assigned.
     */
    public Integer status;
    private String buyerName;
    private String buyerAddress;
    private String buyerState;
    private String buyerGstin;
    /**
     * docNumber, docSeries and timestamp have package access, so other classes in this package can
     * assign them without going through the setters.
     */
    Integer docNumber;
    String docSeries;
    private String placeOfSupply;
    /**
     * Integer rather than int, so null means not set. Unboxing getDueDays() or getAdvance() into
     * an int while the value is null throws NullPointerException.
     */
    private Integer dueDays;
    private Integer advance;
    private String paymentMode;
    private String bankName;
    private String bankAccount;
    private String shipToName;
    private String shipToAddress;
    private String shipToState;
    private String shipToPin;
    private String dispatchPlace;
    private String transportMode;
    private String vehicleNo;
    private String ackNumber;
    private String ackDate;
    private String irn;
    private String qrCode;
    private String eWayBill;
    private String distance;
    private String transporter;
    private String transporterId;
    private String transDocNo;
    private String transDocDate;
    private String exportCurrency;
    private String exportPort;
    private String shipPort;
    private String notesText;
    private String dispatchState;
    /**
     * Held as text; getReverseCharge turns a missing value into "0".
     */
    private String reverseCharge;
    /**
     * Integer, so it stays null until setRoundOff is called.
     */
    private Integer roundOff;
    /**
     * Reads 0 until set; nothing in this class fixes its unit.
     */
    long timestamp;
    private String comment;

    /**
     * A Boolean object: null until setCancelled runs, then true or false. Because getCancelled
     * returns the object, a test like if (getCancelled()) on a fresh instance throws
     * NullPointerException.
     */
    private Boolean cancelled;

    /**
     * These counts are kept apart from items. Setting the list does not update them, so they can
     * differ from items.size().
     */
    private Integer itemCount;
    private Integer lineCount;
    /**
     * Null until setItems is called; the list reference is stored and handed out as is.
     */
    private ArrayList<CustomField> items;

    /**
     * Maps null to "" on every call without changing the field, so the field itself stays null.
     */
    public String getDispatchPlace() {
        if (dispatchPlace == null) return "";
        else return dispatchPlace;
    }
    public String getShipToName() {
        if (shipToName == null) return "";
        return shipToName;
    }
    public String getShipToAddress() {
        if (shipToAddress == null) return "";
        else return shipToAddress;
    }
    /**
     * Returns the raw field and can give null, unlike the ship-to name, address and pin getters
     * around it.
     */
    public String getShipToState() {
        return shipToState;
    }
    public String getShipToPin() {
        if (shipToPin == null) return "";
        else return shipToPin;
    }
    public String getAckNumber() {
        if (ackNumber == null) return "";
        else return ackNumber;
    }
    public String getAckDate() {
        if (ackDate == null) return "";
        else return ackDate;
    }
    public String getIrn() {
        if (irn == null) return "";
        else return irn;
    }
    /**
     * Returns the raw field, which is null if it was never set.
     */
    public String getQrCode() {
        return qrCode;
    }
    public String getVehicleNo() {
        if (vehicleNo == null) return "";
        return vehicleNo;
    }
    public String getDistance() {
        if (distance == null) return "";
        else return distance;
    }
    public String getTransporter() {
        if (transporter == null) return "";
        else return transporter;
    }
    public String getTransporterId() {
        if (transporterId == null) return "";
        else return transporterId;
    }
    public String getTransDocNo() {
        if (transDocNo == null) return "";
        else return transDocNo;
    }
    /**
     * Returns the raw field, which may be null, while getTransDocNo just above maps null to "".
     */
    public String getTransDocDate() {
        return transDocDate;
    }
    public String getExportPort() {
        if (exportPort == null) return "";
        else return exportPort;
    }
    /**
     * Returns the raw field, which may be null, unlike getExportPort above.
     */
    public String getShipPort() {
        return shipPort;
    }
    public Integer getLineCount() { return lineCount; }
    public Integer getItemCount() { return itemCount; }
    /**
     * Returns the stored list itself, so adding to or removing from it changes this invoice.
     */
    public ArrayList<CustomField> getItems() { return items; }
    /**
     * Null when setCancelled was never called.
     */
    public Boolean getCancelled() { return cancelled; }
    public Integer getDocNumber() {
        return docNumber;
    }
    public String getDocSeries() {
        return docSeries;
    }
    public String getBuyerName() {
        return buyerName;
    }
    /**
     * setBuyerGstin maps null to "", so this returns null only when the field was never set.
     */
    public String getBuyerGstin() {
        return buyerGstin;
    }
    public String getBuyerState() {
        return buyerState;
    }
    /**
     * May return null, since setDueDays accepts null.
     */
    public Integer getDueDays() {
        return dueDays;
    }
    public Integer getAdvance() {
        return advance;
    }
    public String getPaymentMode() {
        return paymentMode;
    }
    /**
     * Both matching setters map null to "", so these return null only before their first set.
     */
    public String getBankAccount() { return bankAccount; }
    public String getBankName() { return bankName; }
    public String getEWayBill() {
        if (eWayBill == null) return "";
        else return eWayBill;
    }
    public String getDispatchState() {
        return dispatchState;
    }
    /**
     * When the field is null, stores "0" in it before returning, so a fresh object reads "0" here
     * and keeps "0" afterwards. A later setReverseCharge(null) brings back null, and the next call
     * turns it into "0" again.
     */
    public String getReverseCharge() {
        if (reverseCharge == null) {
            reverseCharge = "0";
            return reverseCharge;
        } else return reverseCharge;
    }
    public Integer getRoundOff() {
        return roundOff;
    }
    public long getTimestamp() {
        return timestamp;
    }
    /**
     * Writes "" back into the field on first read. Since setBuyerAddress already maps null to "",
     * this branch only runs when the address was never set.
     */
    public String getBuyerAddress() {
        if (buyerAddress == null) {
            buyerAddress = "";
            return buyerAddress;
        } else return buyerAddress;
    }
    public String getExportCurrency() {
        return exportCurrency;
    }
    public String getNotesText() {
        if (notesText == null) return "";
        else return notesText;
    }
    public Integer getStatus() { return status;}

    public void setDocSeries(String docSeries) {
        this.docSeries = docSeries;
    }
    public void setDocNumber(Integer docNumber) {
        this.docNumber = docNumber;
    }
    public void setBuyerAddress(String buyerAddress) {
        // Example: setBuyerAddress(null) stores "", so getBuyerAddress never needs its null branch
        // after that.
        this.buyerAddress = buyerAddress == null ? "" : buyerAddress;
    }
    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }
    public void setShipToName(String shipToName) { this.shipToName = shipToName; }
    public void setBuyerGstin(String buyerGstin) {
        // Stores "" for null, so after any call the GSTIN field holds text.
        this.buyerGstin = buyerGstin == null ? "" : buyerGstin;
    }
    public void setBuyerState(String buyerState) {
        this.buyerState = buyerState;
    }
    public void setShipToAddress(String shipToAddress) { this.shipToAddress = shipToAddress; }
    public void setShipToState(String shipToState) {
        this.shipToState = shipToState;
    }
    public void setShipToPin(String shipToPin) {
        this.shipToPin = shipToPin;
    }
    public void setPlaceOfSupply(String placeOfSupply) {
        this.placeOfSupply = placeOfSupply;
    }
    public void setDueDays(Integer dueDays) {
        this.dueDays = dueDays;
    }
    public void setAdvance(Integer advance) {
        this.advance = advance;
    }
    /**
     * Both bank setters replace null with "", so a caller that clears a bank value reads back ""
     * rather than null.
     */
    public void setBankName(String bankName) { this.bankName = bankName == null ? "" : bankName; }
    public void setBankAccount(String bankAccount) { this.bankAccount = bankAccount == null ? "" : bankAccount; }
    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }
    /**
     * Stores null as given; getDispatchPlace turns it into "" when read.
     */
    public void setDispatchPlace(String dispatchPlace) { this.dispatchPlace = dispatchPlace; }
    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }
    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
    public void setAckNumber(String ackNumber) {
        this.ackNumber = ackNumber;
    }
    public void setAckDate(String ackDate) { this.ackDate = ackDate; }
    public void setIrn(String irn) { this.irn = irn; }
    public void setQrCode(String qrCode) { this.qrCode = qrCode; }
    /**
     * Stores null as given; getEWayBill maps it to "" when read.
     */
    public void setEWayBill(String eWayBill) { this.eWayBill = eWayBill; }
    public void setDistance(String distance) { this.distance = distance; }
    public void setTransporter(String transporter) { this.transporter = transporter; }
    public void setTransporterId(String transporterId) { this.transporterId = transporterId; }
    public void setTransDocNo(String transDocNo) { this.transDocNo = transDocNo; }
    public void setTransDocDate(String transDocDate) { this.transDocDate = transDocDate; }
    public void setExportCurrency(String exportCurrency) { this.exportCurrency = exportCurrency; }
    public void setExportPort(String exportPort) { this.exportPort = exportPort; }
    public void setShipPort(String shipPort) { this.shipPort = shipPort; }
    public void setNotesText(String notesText) { this.notesText = notesText;}
    /**
     * Stores null as given; getReverseCharge later replaces it with "0".
     */
    public void setReverseCharge(String reverseCharge) { this.reverseCharge = reverseCharge; }
    public void setRoundOff(Integer roundOff) { this.roundOff = roundOff; }
    public void setLineCount(Integer lineCount) {this.lineCount = lineCount;}
    public void setItemCount(Integer itemCount) { this.itemCount = itemCount;}
    public void setItems(ArrayList<CustomField> items) {this.items = items;}
    /**
     * Takes a primitive, which is autoboxed into the Boolean field, so this always leaves
     * cancelled as true or false and never restores null.
     */
    public void setCancelled(boolean cancelled) {this.cancelled = cancelled;}
    /**
     * Accepts null, which leaves the public status field empty again.
     */
    public void setStatus(Integer status) { this.status = status;}
    public void setTimestamp(long timestamp) {this.timestamp = timestamp;}
    public void setComment(String comment) { this.comment = comment;}

    /**
     * Most fields in this second block are Strings even where they hold amounts or rates, such as
     * cgstAmount, taxRate and grandTotalAmount. Any arithmetic needs the caller to parse them and
     * handle empty or non-numeric text.
     */
    private int brokerId;
    private String brokerName;
    private String city;
    /**
     * Stored as a long, so any leading zero in a phone-style value is lost and an unset number
     * reads as 0.
     */
    private long contactNumber;
    private String currencySymbol;
    private int customerAssociationId;
    private Integer customerId;
    private String date;
    private String deliveryDate;
    private String formTemplate;
    private Integer lastOrderId;
    private String note;
    private String orderDate;
    private Integer orderId;
    private String stockStatus;
    private String orderType;
    private int partyId;
    private String partyName;
    private String supplyType;
    private String template;
    private String totalAmount;
    private String totalQty;
    private String totalVolume;
    private String totalWeight;
    private int vendorContact;
    private String vendorName;
    private String amount;
    private String balanceAmount;
    private String bankTransferNumber;
    private String billNumber;
    private String cessAmount;
    private String cgst;
    private String cgstAmount;
    private String cityAsAreaName;
    private String createdDate;
    private String currency;
    private String customerGroupId;
    private String customerMobile;
    private String customerName;
    private String deliveryAddress;
    private String deliveryCharges;
    private String discount;
    private String discountAmount;
    private String dueAmount;
    /**
     * dueDate is a separate field from dueDays in the first block; each has its own accessors and
     * neither is derived from the other.
     */
    private Integer dueDate;
    private int expectedDeliveryDatetime;
    private String extraCharges;
    private String grandTotalAmount;
    private String igst;
    private String igstAmount;
    private String inventoryStatus;
    /**
     * invoiceNumber and invoiceSeriesNo are text fields, separate from the Integer docNumber and
     * the docSeries field above.
     */
    private String invoiceNumber;
    private String invoiceSeriesNo;
    private String invoiceType;
    /**
     * isOutward, isQuote and isVat are plain ints that read 0 until set.
     */
    private int isOutward;
    private int isQuote;
    private int isVat;
    private long lastPurchaseTime;
    private String lastUpdatedDate;
    private String modifiedDate;
    private String netTotalAmount;
    private Integer orderAssociationId;
    private String orderDatetime;
    private String orderNumber;
    private String orderSource;
    private String orderState;
    private String orderStatus;
    private String paidAmount;
    private String partyAddress;
    private String partyEmail;
    private String partyGstin;
    private String partyPhone;
    private String paymentAmount;
    private String paymentDetails;
    private String paymentMethod;
    /**
     * paymentTerms, paymentType, paymentMethod and the first block's paymentMode are four
     * independent fields; setting one leaves the others unchanged.
     */
    private String paymentTerms;
    private String paymentType;
    private String phoneNumber;
    private String purchaseOrderId;
    private String purchaseSubtotal;
    private String quantity;
    private int registerLater;
    private String selectedLanguage;
    private String sgst;
    private String sgstAmount;
    /**
     * shippingCharge and shippingCharges are two distinct fields with their own setters; writing
     * one leaves the other unchanged.
     */
    private String shippingCharge;
    private String shippingCharges;
    private String shippingDatetime;
    private String stateCode;
    private String subtotal;
    private Integer syncStatus;
    private String taxAmount;
    private int taxInclusive;
    private String taxRate;
    private String total;
    private String transactionNumber;
    private String transportName;
    private String utgst;
    /**
     * Separate from vehicleNo in the first block; setVehicleNumber does not affect what
     * getVehicleNo returns.
     */
    private String vehicleNumber;
    private String volumeUnit;
    private String weightUnit;

    public int getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    /**
     * getVendorCity further down returns this same city field, so both read whatever setCity
     * stored.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(long contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getCustomerAssociationId() {
        return customerAssociationId;
    }

    /**
     * Integer, so this may return null when no customer id was set.
     */
    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getFormTemplate() {
        return formTemplate;
    }

    public void setFormTemplate(String formTemplate) {
        this.formTemplate = formTemplate;
    }

    public Integer getLastOrderId() {
        return lastOrderId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    /**
     * An int, so an id that was never set reads as 0.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Reads the same stockStatus field as getStockStatus, so setStockStatus changes what both
     * return.
     */
    public String getOrderStockStatus() {
        return stockStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public String getSupplyType() {
        return supplyType;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    /**
     * Returns the same city field as getCity.
     */
    public String getVendorCity() {
        return city;
    }

    public int getVendorContact() {
        return vendorContact;
    }

    public void setVendorContact(int vendorContact) {
        this.vendorContact = vendorContact;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setBankTransferNumber(String bankTransferNumber) {
        this.bankTransferNumber = bankTransferNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setCessAmount(String cessAmount) {
        this.cessAmount = cessAmount;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public void setCgstAmount(String cgstAmount) {
        this.cgstAmount = cgstAmount;
    }

    public void setCityAsAreaName(String cityAsAreaName) {
        this.cityAsAreaName = cityAsAreaName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerGroupId(String customerGroupId) {
        this.customerGroupId = customerGroupId;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDispatchState(String dispatchState) {
        this.dispatchState = dispatchState;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setDueDate(Integer dueDate) {
        this.dueDate = dueDate;
    }

    public void setExpectedDeliveryDatetime(int expectedDeliveryDatetime) {
        this.expectedDeliveryDatetime = expectedDeliveryDatetime;
    }

    public void setExtraCharges(String extraCharges) {
        this.extraCharges = extraCharges;
    }

    public void setGrandTotalAmount(String grandTotalAmount) {
        this.grandTotalAmount = grandTotalAmount;
    }

    public void setIgst(String igst) {
        this.igst = igst;
    }

    public void setIgstAmount(String igstAmount) {
        this.igstAmount = igstAmount;
    }

    public void setInventoryStatus(String inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setInvoiceSeriesNo(String invoiceSeriesNo) {
        this.invoiceSeriesNo = invoiceSeriesNo;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setIsOutward(int isOutward) {
        this.isOutward = isOutward;
    }

    public void setIsQuote(int isQuote) {
        this.isQuote = isQuote;
    }

    public void setIsVat(int isVat) {
        this.isVat = isVat;
    }

    public void setLastPurchaseTime(long lastPurchaseTime) {
        this.lastPurchaseTime = lastPurchaseTime;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setNetTotalAmount(String netTotalAmount) {
        this.netTotalAmount = netTotalAmount;
    }

    public void setOrderAssociationId(Integer orderAssociationId) {
        this.orderAssociationId = orderAssociationId;
    }

    public void setOrderDatetime(String orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPartyAddress(String partyAddress) {
        this.partyAddress = partyAddress;
    }

    public void setPartyEmail(String partyEmail) {
        this.partyEmail = partyEmail;
    }

    public void setPartyGstin(String partyGstin) {
        this.partyGstin = partyGstin;
    }

    public void setPartyPhone(String partyPhone) {
        this.partyPhone = partyPhone;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentDetails(String paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentTerms(String paymentTerms) {
        this.paymentTerms = paymentTerms;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public void setPurchaseSubtotal(String purchaseSubtotal) {
        this.purchaseSubtotal = purchaseSubtotal;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRegisterLater(int registerLater) {
        this.registerLater = registerLater;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public void setSgstAmount(String sgstAmount) {
        this.sgstAmount = sgstAmount;
    }

    public void setShippingCharge(String shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public void setShippingCharges(String shippingCharges) {
        this.shippingCharges = shippingCharges;
    }

    public void setShippingDatetime(String shippingDatetime) {
        this.shippingDatetime = shippingDatetime;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxInclusive(int taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    public void setUtgst(String utgst) {
        this.utgst = utgst;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setVolumeUnit(String volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Integer getOrderAssociationId() {
        return orderAssociationId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public Integer getDueDate() {
        return dueDate;
    }

    /**
     * Pairs with getOrderType above; the order type stays null until this is called.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
