/*
 * Shows one saved purchase order, found by the "order_id" argument, and lets the user copy, edit,
 * delete or share it. onCreateView creates the database, utility and attribute helpers and loads
 * print settings. It then binds the views and loads the order, whose values are cached in fields
 * for populateViews, the text share and the PDF builders. Sharing either sends a plain-text
 * summary through an ACTION_SEND intent, or writes an iText PDF under external storage, offers it
 * to other apps and shows a snackbar that can open the saved file. Print settings decide whether
 * total quantity and total volume appear on screen and in the text share.
 */
package com.elveren.businessassist_gst.Core.purchase.order.detail;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.InvoiceDetails;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.LineItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.repository.local.LanguagePreferences;
import com.elveren.businessassist_gst.Core.purchase.adapter.PurchaseOrderDetailAdapter;
import com.elveren.businessassist_gst.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The fragment is the click listener for its own four action buttons. Most of its methods read the
 * order and the fields that loadOrderArguments fills, so these only work after an order has been
 * loaded.
 */
public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {
    private TextView orderIdText;
    private TextView orderDateText;
    private InvoiceDetails order;
    private TextView vendorNameText;
    private TextView brokerLabelText;
    private TextView cityLabelText;
    private TextView itemQtyText;
    private View rootView;
    private RecyclerView itemsRecyclerView;
    Button copyButton;
    Button editButton;
    Button deleteButton;
    Button shareButton;
    private TextView vendorFirmText;
    private TextView vendorCityText;
    private TextView brokerNameText;
    private LinearLayout totalAmountLayout;
    private LinearLayout brokerLayout;
    private TextView commentText;
    private TextView volumeText;
    private TextView noteText;
    private LinearLayout commentLayout;
    private LinearLayout vendorCityLayout;
    private LinearLayout totalVolumeLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Replaced in onCreateView by the settings read from the database; populateViews and
     * shareAsText call isTotalQtyEnabled, isTotalVolumeEnabled and getShowUnit on it.
     */
    private PrintSettings settings = null;
    private AppUtils appUtil;
    private BusinessDatabaseHelper orderRepository;
    private String templateName;
    private String note;
    private String totalVolume;
    private String currencySymbol;
    private String totalQty;
    private String vendorName;
    private String brokerName;
    private String orderDate;
    private String vendorCity;
    private LanguagePreferences localeHelper;
    /**
     * Boxed id taken from the "order_id" argument; it feeds the item queries, the on-screen "#id"
     * label and the PDF file name.
     */
    private Integer orderId;
    private ProductAttributeManager productRepository;
    /**
     * Overwritten with the attribute list of each line item in turn while addItemRows builds the
     * PDF rows.
     */
    ArrayList<ProductAttribute> productAttributes = new ArrayList<>();
    /**
     * Set from generatePdf's return value when the PDF option is tapped, and read later by the
     * snackbar's View action to rebuild the path of the saved file.
     */
    String pdfFileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_purchase_order_detail, container, false);
        // Reaches the action bar through the static MainActivity.instance, so this fragment
        // expects to be hosted while that activity instance is set.
        ActionBar supportActionBar = MainActivity.instance.getSupportActionBar();
        supportActionBar.setDisplayShowCustomEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setTitle(getString(R.string.order_detail));

        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.order_detail));
        // Created before bindViews and loadOrderArguments because loading the order and its items
        // queries this helper.
        orderRepository = new BusinessDatabaseHelper(getActivity());

        new AppUtils(getActivity()).isNetworkAvailable(getActivity());
        appUtil = new AppUtils(getActivity());
        productRepository = new ProductAttributeManager(getActivity());
        settings = new PrintSettings();
        // These settings decide whether the total quantity and total volume rows show, and whether
        // units are added in the text share.
        settings = appUtil.loadSettingsFromDb();
        localeHelper = new LanguagePreferences(getActivity());
        // Order matters: bindViews must run first, because loadOrderArguments calls populateViews,
        // which writes into the bound views.
        bindViews();
        loadOrderArguments();
        return rootView; 
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name every time the fragment resumes, not only on first creation.
        Analytics.getInstance().trackScreenView("Purchase Order Details");
    }

    private void setClickListeners() {
        // All four buttons share this fragment's onClick, which tells them apart by view id.
        copyButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * With no arguments or no "order_id" key, nothing is loaded or shown, and order keeps its null
     * default; the button handlers and share builders read order directly.
     */
    private void loadOrderArguments() {
        if (getArguments() != null) {
            Bundle args = getArguments();

            if (args.containsKey("order_id")) {
                order = new InvoiceDetails();
                // The InvoiceDetails created on the line above is replaced by the repository
                // result. Its values are copied into fields so the display code and the PDF header
                // can read them without going back to order.
                order = orderRepository.getPurchaseOrder(args.getInt("order_id"));
                orderId = args.getInt("order_id");
                orderDate = order.getOrderDate();
                templateName = order.getTemplate();
                vendorName = order.getVendorName();
                brokerName = order.getBrokerName();
                note = order.getNote();
                currencySymbol = order.getCurrencySymbol();
                totalQty = order.getTotalQty();
                totalVolume = order.getTotalVolume();
                vendorCity = order.getVendorCity();
                populateViews();
            }
        }
    }

    /**
     * Looks up every view in the inflated layout and ends by wiring the buttons, so the click
     * handlers only exist once binding is done.
     */
    private void bindViews() {
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout_Purchase);
        vendorCityLayout = (LinearLayout) rootView.findViewById(R.id.vendor_city_layout);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
        copyButton = (Button) rootView.findViewById(R.id.copy_purchase_orders);
        itemQtyText = (TextView) rootView.findViewById(R.id.order_item_qty);
        vendorFirmText = (TextView) rootView.findViewById(R.id.purchase_vendor_Firm_name);
        vendorCityText = (TextView) rootView.findViewById(R.id.purchase_vendor_city);
        brokerNameText = (TextView) rootView.findViewById(R.id.purchase_broker_name);
        orderIdText = (TextView) rootView.findViewById(R.id.purchase_order_id_text);
        orderDateText = (TextView) rootView.findViewById(R.id.purchase_order_date_text);
        itemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.purchase_order_item_view);
        commentText = (TextView) rootView.findViewById(R.id.purchase_comment_order);
        noteText = (TextView) rootView.findViewById(R.id.purchase_note);
        vendorNameText = (TextView) rootView.findViewById(R.id.tv_purchase_vendor_name);
        cityLabelText = (TextView) rootView.findViewById(R.id.tv_purchase_vendor_city);
        brokerLabelText = (TextView) rootView.findViewById(R.id.tv_purchase_broker_name);
        deleteButton= (Button) rootView.findViewById(R.id.delete_orders);
        editButton = (Button) rootView.findViewById(R.id.edit_purchase_order);
        shareButton = (Button) rootView.findViewById(R.id.share_orders);
        totalAmountLayout = (LinearLayout) rootView.findViewById(R.id.ll_total_amount);
        brokerLayout = (LinearLayout) rootView.findViewById(R.id.ll_broker_name);
        totalVolumeLayout = (LinearLayout) rootView.findViewById(R.id.layout_total_volume);
        volumeText = (TextView) rootView.findViewById(R.id.volume_text);

        setClickListeners();
    }

    /**
     * Fills the screen from the cached order fields and fetches the line items for the list; it
     * relies on loadOrderArguments having set those fields.
     */
    private void populateViews() {

        vendorNameText.setText(getActivity().getString(R.string.vendor_lable));
        vendorFirmText.setText(vendorName);
        cityLabelText.setText(getActivity().getString(R.string.city_));

        // A city counts as missing when it is null or the literal text "null", as stored values
        // can hold that string; either case hides the whole city row.
        if(vendorCity!= null && !vendorCity.equals("null")){
            vendorCityText.setText(vendorCity);
            vendorCityLayout.setVisibility(View.VISIBLE);
        }else{
            vendorCityLayout.setVisibility(View.GONE);
        }

        brokerLabelText.setText(getActivity().getString(R.string.broker_lable));
        // An empty broker name hides the broker row and clears its text; any other value shows the
        // row.
        if (brokerName.equals("")) {
            brokerLayout.setVisibility(View.GONE);
            brokerNameText.setText("");
        }
        else {
            brokerLayout.setVisibility(View.VISIBLE);
            brokerNameText.setText(brokerName);
        }
        // Prefixes the numeric id, so an orderId of 42 shows as "#42".
        orderIdText.setText("#" + orderId);
        // toDisplayDate reformats the stored date; when it gives back null or "", the raw stored
        // date string is shown instead.
        String newDate=appUtil.toDisplayDate(orderDate);
        if (newDate!=null && !newDate.isEmpty()){
            orderDateText.setText(newDate);
        }
        else {
            orderDateText.setText(orderDate);
        }

        // The total quantity row depends only on the print setting; when enabled, the stored total
        // string is shown unchanged.
        if (settings.isTotalQtyEnabled()) {
            totalAmountLayout.setVisibility(View.VISIBLE);
            itemQtyText.setText(totalQty);
        }else{
            totalAmountLayout.setVisibility(View.GONE);

        }

        // A non-empty note shows both the note label and the comment block; an empty note hides
        // both.
        if (!note.equals("")) {
            noteText.setVisibility(View.VISIBLE);
            commentText.setText(note);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            noteText.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        }

        if (settings.isTotalVolumeEnabled()) {
            // The volume row needs the setting enabled and a value other than "" or "0.0"; for
            // example "12.5" displays as "12.5 Ltr", while "0.0" hides the row.
            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0.0")) {
                totalVolumeLayout.setVisibility(View.VISIBLE);
                volumeText.setText(totalVolume + " Ltr");
            } else {
                totalVolumeLayout.setVisibility(View.GONE);
            }
        } else {
            totalVolumeLayout.setVisibility(View.GONE);
        }

        ArrayList<LineItem> orderItems =new ArrayList<>();
        // Items are fetched fresh for this order id. With an empty list, no layout manager or
        // adapter is set, and the list stays blank.
        orderItems= orderRepository.getPurchaseOrderItems(orderId);

        //make a recycler view
        if (orderItems.size() > 0) {

            // An anonymous LinearLayoutManager whose canScrollVertically() override always returns false.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            itemsRecyclerView.setLayoutManager(layoutManager);
            itemsRecyclerView.setHasFixedSize(true);

            // The adapter gets the currency symbol and the template name along with the items, so
            // each row is drawn with the order's own template.
            PurchaseOrderDetailAdapter adapter = new PurchaseOrderDetailAdapter(getActivity(), orderItems, currencySymbol, templateName);
            itemsRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Packs the whole stored order, including total weight and stock status, which this screen
     * never shows, into arguments for the "Purchase Order Form" screen. Every call sets "flag" to
     * "update"; isNewOrder alone tells the form whether this is a copy (true) or an edit (false).
     */
    private void openOrderForm(Boolean isFreshOrder) {
        Bundle args = new Bundle();
        args.putString("order_date", order.getOrderDate());
        args.putString("vendor_name", order.getVendorName());
        args.putString("broker_name", order.getBrokerName());
        args.putString("order_stock_status", order.getOrderStockStatus());
        args.putString("note", order.getNote());
        args.putInt("order_id", order.getOrderId());
        args.putString("total_weight",order.getTotalWeight());
        args.putString("total_qty", order.getTotalQty());
        args.putString("currency_symbol", order.getCurrencySymbol());
        args.putString("template", order.getTemplate());
        args.putString("total_volume", order.getTotalVolume());
        args.putString("flag", "update");
        args.putBoolean("isNewOrder", isFreshOrder);

        appUtil.openScreen("Purchase Order Form", args);
    }

    @Override
    public void onClick(View v) {
        // Starts as true, so any id that reaches neither the copy nor the edit case keeps the copy
        // meaning; only the edit case sets it to false.
        boolean isFreshOrder = true;
        switch (v.getId()) {
            case  R.id.delete_orders:
                showDeleteDialog();
                break;
            case R.id.copy_purchase_orders:
                isFreshOrder = true;
                openOrderForm(isFreshOrder);
                break;
            case R.id.edit_purchase_order:
                isFreshOrder = false;
                openOrderForm(isFreshOrder);

                break;

            // The last case, so no break is needed after it.
            case R.id.share_orders:
                showShareDialog();
        }

    }

    private void showDeleteDialog() {
        // Uses the id stored in order rather than the orderId field; both come from the same
        // "order_id" argument.
        buildDeleteDialog(order.getOrderId()).show();
    }

    /**
     * Builds a delete confirmation that cannot be dismissed by back or an outside tap, so the user
     * has to choose one of the two buttons.
     */
    private AlertDialog buildDeleteDialog(final Integer orderId) {

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.delete_order))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order row is deleted first and then its items. The items are removed
                        // whatever the header delete returns, and success is judged only by the
                        // header result being exactly 1.
                        int res = orderRepository.deletePurchaseOrder(orderId);
                        orderRepository.deletePurchaseOrderItems(orderId);
                        if (res == 1) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.order_deleted), Toast.LENGTH_SHORT).show();
                            // Called on the activity's fragment manager after a successful delete,
                            // before the dialog is dismissed.
                            getActivity().getSupportFragmentManager().popBackStack();

                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();

                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        // Without these two settings, a tap outside or the back key could close the dialog without
        // a choice.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    /**
     * Starts appUtil's SettingsTask and at once shows a title-less, full-width share dialog on
     * MainActivity.instance. The task runs asynchronously, so the dialog does not wait for it.
     */
    private void showShareDialog() {

        appUtil.new SettingsTask().execute();

        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_purchase);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        AppCompatRadioButton txt = (AppCompatRadioButton) dialog.findViewById(R.id.purchase_share_as_text);

        AppCompatRadioButton pdf = (AppCompatRadioButton) dialog.findViewById(R.id.purchase_share_as_pdf);

        Button close = (Button) dialog.findViewById(R.id.purchase_close_share);

        // Tapping a radio button acts at once: each option runs its share and then dismisses the
        // dialog.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAsText();
                dialog.dismiss();
            }
        });
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // generatePdf runs on the UI thread and returns the chosen file name, which is
                // stored before showSavedSnackbar reads it to build its message and the View
                // action.
                String generatedName = generatePdf();
                if (generatedName != null) {
                    pdfFileName = generatedName;
                    showSavedSnackbar();
                }
                dialog.dismiss();
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Only the two options or the close button can dismiss this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Builds the text summary: display date, vendor name, one "name-qty unit" line per item, then
     * optional total quantity, total volume and comment lines. For example, with template
     * "primary_secondary", an item "Rice" with secondary name "Chawal", a quantity printing as 5
     * and unit "Kg" gives the line "Rice(Chawal)-5 Kg".
     */
    private void shareAsText() {
        String date = appUtil.toDisplayDate(order.getOrderDate());
        String header = date + "\n" + order.getVendorName();
        ArrayList<LineItem> items =new ArrayList<>();
        items=orderRepository.getPurchaseOrderItems(order.getOrderId());
        String shareString = header;
        for (int i = 0; i < items.size(); i++) {

            // Each item is wrapped in its own try, so an exception while formatting one item is
            // logged and only that item's line is left out.
            try {

                LineItem item = items.get(i);
                // A stored line holds the name in unit, the quantity in discount, the unit of
                // measurement in label and the secondary name in description.
                String qnty = new DecimalFormat().format(item.getDiscount());
                String itemPrimaryName = item.getUnit();
                String unit = "";
                // A unit is added only when getShowUnit is non-null and true; an item with a null
                // or empty unit then shows "Kg". Otherwise unit stays empty and each line ends in
                // "qty ".
                if(settings.getShowUnit() != null) {
                    if (settings.getShowUnit()) {
                        String unittype = item.getLabel();
                        if (unittype == null || unittype.equals("")) {
                            unit = "Kg";
                        }
                        else{
                            unit=item.getLabel();
                        }
                    }
                }

                // only_primary, primary_alias and any unknown template print the primary name.
                // primary_secondary adds the secondary name in brackets. only_secondary and
                // secondary_alias print the secondary name. In each case a null or empty secondary
                // name falls back to the primary name alone.
                switch (order.getTemplate()) {
                    case "only_primary":
                        shareString += "\n" + itemPrimaryName + "-" + qnty + " " + unit;
                        break;
                    case "primary_secondary":

                        if (item.getDescription() != null && !item.getDescription().equals("")){
                            shareString += "\n" + itemPrimaryName + "(" + item.getDescription() + ")-" + qnty + " " + unit;
                        }else{
                            shareString += "\n" + itemPrimaryName + "-" + qnty + " " + unit;
                        }
                        break;
                    case "only_secondary":
                        if (item.getDescription() != null && !item.getDescription().equals("")){
                            shareString += "\n" + item.getDescription() + "-" + qnty + " " + unit;
                        }else{
                            shareString += "\n" + itemPrimaryName + "-" + qnty + " " + unit;
                        }
                        break;
                    case "secondary_alias":
                        if (item.getDescription() != null && !item.getDescription().equals("")){
                            shareString += "\n" + item.getDescription() + "-" + qnty + " " + unit;
                        }else{
                            shareString += "\n" + itemPrimaryName + "-" + qnty + " " + unit;
                        }
                        break;

                    case "primary_alias":
                        shareString += "\n" + itemPrimaryName + "-" + qnty + " " + unit;
                        break;
                    default:
                        shareString += "\n" + itemPrimaryName + "-" + qnty + " " + unit;
                        break;
                }
            } catch (Exception e) {
                Log.d("JSONException", "" + e);
            }
        }

        // When the setting is on, a total line is added only for a non-empty stored total; when
        // the setting is off, the settings' total weight is logged and nothing is added.
        if (settings.isTotalQtyEnabled()) {
            String totalQty = order.getTotalQty();
            String wtText = getActivity().getString(R.string.total_qty);
            if (totalQty != null && !totalQty.equals("")) {
                shareString += "\n" + wtText + " " + totalQty;
            }

        } else {

            Log.d("TotalWeight", "" + settings.getTotalWeight());
        }
        if (settings.isTotalVolumeEnabled()) {
            String totalVolume = order.getTotalVolume();
            // Skips null, empty, "0" and "0.0". The label, value and "Ltr" are joined with no
            // spaces, so "12.5" yields the label followed by "12.5Ltr".
            if (totalVolume != null &&!totalVolume.equals("")&& !totalVolume.equals("0") && !totalVolume.equals("0.0")) {
                shareString += "\n" + getActivity().getString(R.string.total_volume) + totalVolume+"Ltr";
            }
        }

        // The comment line uses the trimmed note, while the emptiness test above uses the
        // untrimmed one.
        if (!order.getNote().equals("")) {
            String comment = order.getNote().trim();
            String commentText = getActivity().getString(R.string.comment);
            shareString += "\n" + commentText + " " + comment;
        }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareString);
            // Sends straight through MainActivity with request code 0 and no chooser; the result
            // is not handled in this fragment.
            MainActivity.instance.startActivityForResult(share, 0);

    }

    /**
     * Writes the order as a PDF, opens a share chooser for it and returns the file name used.
     * After a DocumentException or a FileNotFoundException a failure toast is shown and null is
     * returned.
     */
    private String generatePdf() {
        Document document;
        String fileName = "";
        try {
            // get a directory on external storage
            document = new Document();
            File sdCard = Environment.getExternalStorageDirectory();
            // The font file depends on the app language; using IDENTITY_H with embedding lets that
            // font's glyphs, including non-Latin scripts, appear in the PDF.
            String fontPath = getFontPath();
            Font normalFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font footerFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font headerFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD, BaseColor.DARK_GRAY);

            // The target folder is external storage, then the app folder name, then the
            // purchase-order subfolder. createOutputFolder also tries to create that last folder,
            // so it exists before the file is opened for writing.
            File folder = new File(sdCard, orderRepository.ensureAppFolder());
            String appFolder = createOutputFolder();
            File appNameFolder = new File(folder, appFolder);

            String date = new AppUtils(MainActivity.instance).getCurrentLongDate();
            // For a date string D and orderId 42, the first candidate name is
            // "PurchaseOrderD#42.pdf".
            fileName = "PurchaseOrder" + date + "#" + orderId + ".pdf";

            // While a file with the current name exists, k counts up from 1, trying "PurchaseOrder
            // D#42(1).pdf", then "(2)", and so on until a free name is found.
            File ledgerPdf = createReadableFile(appNameFolder, fileName);
            int k = 1;
            while (ledgerPdf.exists()) {
                fileName = "PurchaseOrder " + date + "#" + orderId + "(" + k + ").pdf";
                ledgerPdf = new File(appNameFolder, fileName);
                k++;
            }
            Font thankyouFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
            // The writer must be attached before open(). After that, elements appear in the order
            // they are added: header, vendor table, items table, total quantity, comment and
            // thank-you line.
            PdfWriter.getInstance(document, new FileOutputStream(ledgerPdf));
            document.open();

            addHeader(document, normalFont, headerFont);

            // Second table
            PdfPTable vendorTable = new PdfPTable(3);
            PdfPTable partyTable = buildVendorTable(headerFont);
            partyTable.setSpacingBefore(10f);
            document.add(partyTable);

            // Third table
            PdfPTable salesItemTable = new PdfPTable(4);
            PdfPTable itemsTable = buildItemsTable(headerFont, footerFont);
            itemsTable.setSpacingBefore(10f);
            document.add(itemsTable);

            // Fourth table, with total quantity
            PdfPTable payTable = new PdfPTable(2);
            PdfPTable paymentsTable = buildTotalTable(normalFont);
            document.add(paymentsTable);

            // fifth table, with comment
            PdfPTable commentTable = new PdfPTable(2);
            PdfPTable saleCommentTable = buildCommentTable(normalFont);
            saleCommentTable.setSpacingBefore(15f);
            saleCommentTable.setSpacingAfter(10f);
            document.add(saleCommentTable);

            Paragraph tqp = new Paragraph(getString(R.string.thank_you), thankyouFont);
            tqp.setAlignment(Element.ALIGN_CENTER);
            document.add(tqp);

            // Closing finishes writing the file, which has to happen before it is handed to
            // another app below.
            document.close();
            String name = fileName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), name, Toast.LENGTH_SHORT).show();
            Log.d("document", "document");

            // Share the PDF
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // A content URI from the app's FileProvider for the written PDF, readable by the
            // receiving app; the MIME type comes from a string resource, and the user picks the
            // receiving app in a chooser.
            Uri purchaseUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", ledgerPdf);
            sendIntent.setType(getString(R.string.application_pdf));
            sendIntent.putExtra(Intent.EXTRA_STREAM, purchaseUri);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(sendIntent, getString(R.string.sharePdfusing_pdf));
            startActivity(chooser);

        }catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            fileName = null;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            fileName = null;
        }
        return fileName;
    }

    /**
     * Adds a two-column table with equal widths: a title row spanning both columns, then the order
     * id on the left and the display date on the right.
     */
    private void addHeader(Document document, Font normalFont, Font headerFont) throws DocumentException {
        PdfPTable headerTable = new PdfPTable(2);
        headerTable.setWidthPercentage(100);
        headerTable.setWidths(new float[]{2f, 2f});
        headerTable.addCell(createHeaderCell(getString(R.string.Purchase_order)));

        String idKey, idVal, dateKey, dateVal;
        // With a null id, the cell shows the "Order id" label followed by "#" alone.
        if (order.getOrderId() != null && !order.getOrderId().equals("")) {
            idKey = getString(R.string.order_id);
            idVal = "#" + order.getOrderId();
        } else {
            idKey = getString(R.string.order_id);
            idVal = "#";
        }
        addLabelValueCell(headerTable, idKey, idVal, headerFont, normalFont, Element.ALIGN_LEFT);
        // Uses the cached orderDate field. When toDisplayDate returns null or "", both the label
        // and the value are empty, leaving a blank right-hand cell.
        String billDateStr=appUtil.toDisplayDate(orderDate);

        if(billDateStr!=null && !billDateStr.isEmpty()) {
            dateKey = getString(R.string.date);
            dateVal = billDateStr;
        }
        else {
            dateKey="";
            dateVal ="";
        }
        addLabelValueCell(headerTable, dateKey, dateVal, headerFont, normalFont, Element.ALIGN_RIGHT);
        headerTable.setSpacingBefore(10f);
        headerTable.setSpacingAfter(20f);
        document.add(headerTable);
    }
    /**
     * A 14pt bold title cell spanning both header columns. Turning off the default border and then
     * enabling variable borders with 1pt top and bottom widths draws coloured lines above and
     * below the title only.
     */
    private PdfPCell createHeaderCell(String text) {
        Font cellFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(text, cellFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(6);
        cell.setColspan(2);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }
    /**
     * Puts the key in the header font and the value, after one space, in the normal font, both in
     * a single borderless cell.
     */
    private void addLabelValueCell(PdfPTable headerTable, String key, String value,
                                   Font headerFont, Font normalFont, int align) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(key, headerFont));
        phrase.add(new Chunk(" " + value, normalFont));
        headerTable.addCell(createCell(phrase, align));
    }
    /**
     * Builds a right-aligned table at 30% of page width, with columns in a 5:2 ratio, holding one
     * row: the total quantity label and the stored total. If setWidths throws, the exception is
     * swallowed and the table is returned anyway.
     */
    private PdfPTable buildTotalTable(Font normalFont) {
        PdfPTable paymentTable = new PdfPTable(2);
        try {
            paymentTable.setWidthPercentage(30);
            paymentTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            paymentTable.setWidths(new int[]{5, 2});


            paymentTable.addCell(createLabelCell(getString(R.string.total_quantity), Element.ALIGN_LEFT));

            paymentTable.addCell(createPlainCell(order.getTotalQty(), Element.ALIGN_RIGHT, 0, 0, normalFont));



        } catch (DocumentException e) {
        }
        return paymentTable;
    }

    /**
     * A borderless label cell in 13pt bold dark grey, using the language font.
     */
    private PdfPCell createLabelCell(String labelText, int alignment) {
        Font labelCellFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell labelCell = new PdfPCell(new Phrase(labelText, labelCellFont));
        labelCell.setBorder(Rectangle.NO_BORDER);
        labelCell.setHorizontalAlignment(alignment);
        return labelCell;
    }

    /**
     * Five columns with weights 1:3:2:2:2 out of 10, so the product name column takes 30% of the
     * width. A header row with bottom rules comes first, then one row per item, then a blank white
     * cell spanning all five columns to close the table.
     */
    private PdfPTable buildItemsTable(Font headerFont, Font normalFont) {
        PdfPTable itemTable = new PdfPTable(5);
        try {
            itemTable.setWidthPercentage(100);
            itemTable.setWidths(new int[]{1, 3, 2, 2, 2});

            itemTable.addCell(createStyledCell("#", 1, 6, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3), 0));
            itemTable.addCell(createStyledCell(getString(R.string.product_name_head), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));
            itemTable.addCell(createStyledCell(getString(R.string.Code), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));
            itemTable.addCell(createStyledCell(getString(R.string.unit), 1, 6, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3), 0));
            itemTable.addCell(createStyledCell(getString(R.string.quantity_table_pdf), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0));

            // Add item rows
            addItemRows(itemTable, headerFont, normalFont);

            itemTable.addCell(createStyledCell(" ", 5, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 0));

        } catch (DocumentException e) {
        }
        return itemTable;
    }

    /**
     * Each row adds exactly five cells (serial, name, code, unit, quantity), which keeps every
     * item aligned with the header columns. The items are queried again here rather than reusing
     * the list shown on screen.
     */
    private void addItemRows(PdfPTable itemTable, Font headerFont, Font normalFont) {
        int i;
        ArrayList<LineItem> orderItems =new ArrayList<>();
        orderItems=orderRepository.getPurchaseOrderItems(orderId);

        String prodtype = "";

        for (i = 0; i < orderItems.size(); i++) {
            // Reset for every item, so one product's short description never carries over to the
            // next row.
            prodtype = "";

            // A stored line has no product id; the product is found by its code and name.
            productAttributes=productRepository.getAttributes(orderRepository.getProductId(orderItems.get(i).getRemark(), orderItems.get(i).getUnit()));

            for(int j=0; j<productAttributes.size();j++){

                // Checks every attribute, so when several are named "Short Description" the last
                // one decides. A value of "500g" becomes "(500g)" under the name, while an empty
                // value gives no bracket text.
                if(productAttributes.get(j).getAttributeName().equals("Short Description")){

                    if(productAttributes.get(j).getAttributeValue()!=null && !productAttributes.get(j).getAttributeValue().equals("")){
                        prodtype = "("+productAttributes.get(j).getAttributeValue()+")";
                    }else {
                        prodtype = "";
                    }

                }

            }

            // Serial numbers start at 1 for the first item.
            int slNo = i + 1 ;
            itemTable.addCell(createTextCell(String.valueOf(slNo), Element.ALIGN_CENTER));
            // A null name, or the literal text "null", gives a blank cell so the row still has
            // five cells.
            if(orderItems.get(i).getUnit() != null && !orderItems.get(i).getUnit().equals("null")){
                addNameCell(itemTable, orderItems.get(i).getUnit(), prodtype, headerFont, normalFont);
            }else{
                itemTable.addCell(createTextCell("  ", Element.ALIGN_CENTER));
            }
            itemTable.addCell(createTextCell(orderItems.get(i).getRemark(), Element.ALIGN_LEFT));
            String s = "  ";
            if(orderItems.get(i).getLabel() !=null && !orderItems.get(i).getLabel().equals("null")){
                s = orderItems.get(i).getLabel();
            }
            itemTable.addCell(createTextCell(s, Element.ALIGN_CENTER));

            if (orderItems.get(i).getDiscount() != null && !orderItems.get(i).getDiscount().equals("null")) {
                // A default DecimalFormat without a forced separator drops a zero fraction and
                // keeps up to three decimals with locale grouping, so 12.0 prints as "12", 2.3456
                // as "2.346" and 1500 as "1,500".
                DecimalFormat df = new DecimalFormat();
                df.setDecimalSeparatorAlwaysShown(false);
                itemTable.addCell(createTextCell(df.format(orderItems.get(i).getDiscount()), Element.ALIGN_RIGHT));
            } else {
                String s1 = "  ";
                itemTable.addCell(createTextCell(s1, Element.ALIGN_CENTER));
            }
        }

    }

    /**
     * Builds a 13pt bold black cell with only a 1pt coloured bottom rule and the given background;
     * it is used for table header rows and for the spacer that ends the items table.
     */
    private PdfPCell createStyledCell(String text, int colspan, float paddingBottom, int alignment, BaseColor backgroundColor, int paddingLeft) {
        Font cellFont = FontFactory.getFont(getFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(text, cellFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        cell.setPaddingBottom(paddingBottom);
        cell.setUseVariableBorders(true);
        cell.setPaddingLeft(paddingLeft);
        cell.setBorderWidthBottom(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(backgroundColor);
        return cell;
    }

    /**
     * The primary name is set in the header font, and the second line in the normal font. With an
     * empty second argument, the cell ends in a blank line.
     */
    private void addNameCell(PdfPTable itemTable, String primaryName, String secondaryName, Font headerFont, Font normalFont) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(primaryName, headerFont));
        phrase.add(new Chunk("\n" + secondaryName, normalFont));
        itemTable.addCell(createCell(phrase, Element.ALIGN_LEFT));
    }

    /**
     * A note that is empty or the text "null" after trimming yields a two-column table with no
     * cells. Otherwise the row is a right-aligned comment label and the trimmed note, with columns
     * in a 2:8 ratio.
     */
    private PdfPTable buildCommentTable(Font normalFont) {
        PdfPTable noteTable = new PdfPTable(2);
        try {
            {
                if (order.getNote().trim().equals("") || order.getNote().trim().equals("null")) {
                } else {
                    noteTable.setWidthPercentage(100); // table width
                    noteTable.setWidths(new int[]{2, 8});

                    noteTable.addCell(createLabelCell(getString(R.string.comment), Element.ALIGN_RIGHT));
                    noteTable.addCell(createPlainCell(order.getNote().trim(), Element.ALIGN_LEFT, 0, 0, normalFont));

                }
            }
        } catch (DocumentException ex) {
        }

        return noteTable;
    }

    /**
     * A borderless cell with caller-given side padding; every caller in this class passes 0 for
     * both.
     */
    private PdfPCell createPlainCell(String text, int alignment, int paddingLeft, int paddingRight, Font normalFont) {
        PdfPCell plainCell = new PdfPCell(new Phrase(text, normalFont));
        plainCell.setBorder(Rectangle.NO_BORDER);
        plainCell.setPaddingLeft(paddingLeft);
        plainCell.setPaddingRight(paddingRight);
        plainCell.setHorizontalAlignment(alignment);
        return plainCell;
    }

    /**
     * Three columns weighted 3:2:2. The header row has the vendor detail label and two blank
     * styled cells, and below it the vendor name, optional city and contact each go in the first
     * column with blank cells beside them.
     */
    private PdfPTable buildVendorTable(Font headerFont) {
        PdfPTable vendorTable = new PdfPTable(3);
        try {
            vendorTable.setWidthPercentage(100);
            vendorTable.setWidths(new int[]{3, 2, 2});
            vendorTable.addCell(createStyledCell(getString(R.string.vendor_detail), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 3));

            vendorTable.addCell(createStyledCell(" ", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));

            vendorTable.addCell(createStyledCell(" ", 1, 6, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3), 0));



            vendorTable.addCell(createPlainCell(order.getVendorName(), Element.ALIGN_LEFT, 0, 0, headerFont));

            vendorTable.addCell(createTextCell(" ", Element.ALIGN_LEFT));

            vendorTable.addCell(createTextCell(" ", Element.ALIGN_LEFT));

            //vendor city


            if (order.getVendorCity() != null && !order.getVendorCity().equals(" "))
                vendorTable.addCell(createTextCell(order.getVendorCity(), Element.ALIGN_LEFT));
            else
                vendorTable.addCell(createTextCell(" ", Element.ALIGN_LEFT));

            vendorTable.addCell(createTextCell(" ", Element.ALIGN_LEFT));

            vendorTable.addCell(createTextCell(" ", Element.ALIGN_LEFT));

            // The contact number getPurchaseOrder reads, a long (a 10-digit number does not fit an
            // int); a vendor without one prints 0.
            vendorTable.addCell(createTextCell(String.valueOf(order.getContactNumber()), Element.ALIGN_LEFT));


            vendorTable.addCell(createTextCell(" ", Element.ALIGN_LEFT));

            vendorTable.addCell(createTextCell(" ", Element.ALIGN_LEFT));


        } catch (DocumentException ex) {
        }
        return vendorTable;
    }

    /**
     * A borderless wrapper for a phrase whose fonts were already set by the caller.
     */
    private PdfPCell createCell(Phrase phrase, int alignment) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private PdfPCell createTextCell(String text, int alignment) {
        // Uses the built-in Times Roman font rather than the language font from getFontPath, so
        // these cells do not embed a font.
        Font textCellFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell textCell = new PdfPCell(new Phrase(text, textCellFont));
        textCell.setBorder(Rectangle.NO_BORDER);
        textCell.setHorizontalAlignment(alignment);
        return textCell;
    }

    /**
     * Builds the File for the first candidate name and asks for read, write and execute flags on
     * that path; the boolean results are ignored.
     */
    private File createReadableFile(File directory, String fileName) {
        File file = new File(directory, fileName);
        file.setReadable(true);
        file.setExecutable(true);
        file.setWritable(true);
        return file;
    }
    /**
     * Maps the saved language code to a font asset path: "bn" and "hi" share one font, "ko" uses
     * another, and every other code uses the default font. The saved language must be non-null,
     * since equals is called on it.
     */
    private String getFontPath() {
        String selectedLanguage = localeHelper.getSelectedLanguage();
        Log.d("selected", "" + selectedLanguage);
        if(selectedLanguage.equals("bn")||selectedLanguage.equals("hi")){
            selectedLanguage ="assets/FreeSans.ttf";
        }else if(selectedLanguage.equals("ko")){
            selectedLanguage ="assets/NotoSansCJKsc-Regular.otf";
        }else{
            selectedLanguage = "assets/arial.ttf";
        }
        return selectedLanguage;
    }

    /**
     * Tries to create only the last folder level, using a name from a string resource, and returns
     * that name rather than a full path. mkdir returns false when the folder already exists, which
     * just skips the log line.
     */
    private String createOutputFolder() {
        // Get the external storage directory path
        File path = Environment.getExternalStorageDirectory();
        // Create a file instance with the parent directory and the new folder name
        String parentFolder = orderRepository.ensureAppFolder();
        File folder = new File(path, parentFolder);

        String newFolderName = getString(R.string.purchaseOrder);
        // Create a directory for your PDF
        File pdfFolder = new File(folder, newFolderName);
        try {
            if (pdfFolder.mkdir()) {
                Log.d("Created", " " + folder);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return newFolderName;
    }

    /**
     * Shows an indefinite snackbar with the saved name, whose View action rebuilds the same folder
     * path generatePdf used and opens the file.
     */
    private void showSavedSnackbar() {
        String message = pdfFileName + " is Saved";
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE)

                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Get the external storage directory path
                        File path = Environment.getExternalStorageDirectory();
                        String parentFolder = orderRepository.ensureAppFolder();
                        // Create a folder instance with the parent directory and the new folder name
                        File folder = new File(path, parentFolder);
                        // createOutputFolder is called again only to get the folder name; its
                        // create attempt does nothing when the folder already exists.
                        String newFolderName = createOutputFolder();
                        // Create a directory for your PDF
                        File pdfFolder = new File(folder, newFolderName);
                        Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.businessassist_gst", new File(pdfFolder, pdfFileName));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String mime;
                        // Names with ".doc" or ".docx" get the Word MIME type and names with
                        // ".pdf" get the PDF type; names from generatePdf always end in ".pdf".
                        if (pdfFileName.contains(".doc") || pdfFileName.toString().contains(".docx")) {
                            // Word document
                            mime = "application/msword";
                            intent.setDataAndType(fileUri, mime);
                        } else if (pdfFileName.toString().contains(".pdf")) {
                            // PDF file
                            mime = "application/pdf";
                            intent.setDataAndType(fileUri, mime);
                        }
                        // The new-task and read-grant flags are added before the viewer starts;
                        // when no app can handle the intent, a toast is shown instead.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            Toast.makeText(getActivity(), getString(R.string.noApplicationFound), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        View snackbarView = snackbar.getView();
        // The snackbar background is set to black before the snackbar's show() is called.
        snackbarView.setBackgroundColor(Color.BLACK);
        snackbar.show();
    }
}
