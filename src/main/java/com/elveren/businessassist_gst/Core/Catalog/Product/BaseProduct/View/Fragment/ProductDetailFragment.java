/*
 * Shows one product's details read-only, taking the record from a serialized product list and a
 * position passed in the fragment arguments. onCreateView binds the views and builds the helpers.
 * readArguments then copies the chosen record's fields into member fields and calls populateViews
 * and populateTierPrices, which fill, show or hide each row, so the views must be bound and the
 * sync manager built before the arguments are read. Tier prices and attributes are inflated
 * through their adapters and added straight into linear layouts. Clicks toggle the tier section,
 * open a paged image dialog, or reopen the product form with the same arguments.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.elveren.businessassist_gst.Core.Catalog.Product.adapter.ProductAttributeAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductDetails;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.adapter.TierPriceAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductSyncManager;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.order.adapter.ImagePagerAdapter;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.io.File;
import java.util.ArrayList;

public class ProductDetailFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Inflated layout; bindViews looks up every child view from it, so it must be set first.
     */
    View rootView;
    private Integer position;
    /**
     * Copied from the record but not read again in this class.
     */
    private Integer minQty = null;

    private TextView shortNameView, aliasView,
            weightView, unitView, rateView, attributeHeader, productCodeView, shortNameInput, barcodeView, taxStatusView, taxStatusHeader, volumeInput;
    private Button updateButton, deleteButton, tierPriceButton;
    /**
     * Taken from the record's margin; populateViews shows the price row only when this is neither
     * null nor zero, and it is passed to the tier adapter.
     */
    private Float price = null;

    private LinearLayout attributeDetailLayout, productImageLayout, weightLayout,
            priceLayout, unitLayout, barcodeLayout, tierPriceLayout, tierMainLayout, taxStatusLayout;

    private TierPriceAdapter tierPriceAdapter;

    private AppUtils appUtils;

    private Float volume;


    /**
     * Taken from the record's cost; the weight row shows it with the unit appended.
     */
    private Float weight;

    private ArrayList<ProductAttribute> attributes = new ArrayList<ProductAttribute>();
    private ImageView productImage;
    private Integer productId = null;
    private String secondaryName, productCode;
    String unit, note;

    /**
     * Image sources collected from the attributes: first is the path or URL, second is "Image" for
     * a local file or "Image URL" for a web address.
     */
    private ArrayList<Pair<String, String>> imageEntries;

    private ArrayList<ProductRecord> productList = new ArrayList<ProductRecord>();

    private ProductRecord product = new ProductRecord();
    private Boolean active;
    private ProductSyncManager productSyncManager;
    String fallbackName = null;
    String alias = null;
    String productName = null;
    private BusinessDatabaseHelper dbHelper;
    /**
     * Written each time showImageGallery runs, so they hold the size of the last gallery opened.
     */
    public static int dialogHeight, dialogWidth;
    String barcodeText;
    private String taxStatus;
    private String taxClassName;
    private Integer status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: views are bound and the sync manager is built before
        // readArguments, because it fills those views and asks the sync manager for the barcode
        // and tier prices.
        rootView = inflater.inflate(R.layout.fragment_product_detail, container, false);
        // Resizing the window lets the keyboard shrink the layout rather than cover the lower
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        appUtils = new AppUtils(getActivity());
        dbHelper = new BusinessDatabaseHelper(getActivity());
        bindViews();
        appUtils.isNetworkAvailable(getActivity());
        productSyncManager = new ProductSyncManager(getActivity());
        setClickListeners();
        readArguments();


        return rootView;
    }

    private void setClickListeners() {
        productImage.setOnClickListener(this);

        tierPriceButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    /**
     * Hides the section and shows a down arrow on the right of the button; expandSection reverses
     * both, so the arrow tracks the state that onClick checks.
     */
    private void collapseSection(Button btnTopicLiveDetails, LinearLayout llTopicLiveDetails) {
        llTopicLiveDetails.setVisibility(View.GONE);
        btnTopicLiveDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downarrow_20x11, 0);
    }

    private void expandSection(Button btnTopicLiveDetails, LinearLayout llTopicLiveDetails) {
        llTopicLiveDetails.setVisibility(View.VISIBLE);
        btnTopicLiveDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.uparrow_20x11, 0);
    }

    /**
     * <h1>showImageGallery</h1>
     *
     * @param imageList
     * @description display Large Dialog of images
     */
    public static void showImageGallery(final ArrayList<Pair<String, String>> imageList) {

        // Built on the activity's static instance rather than on a fragment, which is why the
        // method can be static.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gallery_image);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Multiplying before dividing keeps integer precision, e.g. a 1080x1920 display gives
        // 1920*340/600 = 1088 and 1080*550/400 = 1485.
        dialogHeight = (displayMetrics.heightPixels) * 340 / 600;
        dialogWidth = (displayMetrics.widthPixels) * 550 / 400;
        dialog.getWindow().setLayout(dialogHeight, dialogWidth);

        final ViewPager pager = (ViewPager) dialog.findViewById(R.id.zoomedImage);
        ImageView closeDialogImageView = (ImageView) dialog.findViewById(R.id.imageCross);
        ImageView backwardImageArrow = (ImageView) dialog.findViewById(R.id.backArrow);
        ImageView forwardImageArrow = (ImageView) dialog.findViewById(R.id.forwardArrow);

        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
        closeDialogImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        backwardImageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentImage = pager.getCurrentItem();
                // At the first image the position stays at 0, so the back arrow does nothing
                // there.
                if (currentImage > 0) {
                    pager.setCurrentItem(currentImage - 1);
                } else if (currentImage == 0) {
                    pager.setCurrentItem(currentImage);
                }
            }
        });
        forwardImageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentImage = pager.getCurrentItem();

                // No upper bound is checked here; ViewPager clamps the item to the last page of
                // the adapter.
                pager.setCurrentItem(currentImage + 1);
            }
        });

        pager.setAdapter(new ImagePagerAdapter(MainActivity.instance, imageList));

        pager.setCurrentItem(0);

        dialog.show();
    }

    /**
     * Must run before populateViews and setClickListeners, which use these fields. It also creates
     * a fresh imageEntries list each time the view is built.
     */
    private void bindViews() {

        productCodeView = (TextView) rootView.findViewById(R.id.product_Code);
        aliasView = (TextView) rootView.findViewById(R.id.product_alise);
        shortNameView = (TextView) rootView.findViewById(R.id.shortName);
        shortNameInput = (TextView) rootView.findViewById(R.id.input_short_name);
        weightView = (TextView) rootView.findViewById(R.id.weight_product);
        rateView = (TextView) rootView.findViewById(R.id.rate_default);
        unitView = (TextView) rootView.findViewById(R.id.unit_of_measurement);
        updateButton = (Button) rootView.findViewById(R.id.update_product_name);
        deleteButton = (Button) rootView.findViewById(R.id.delete_product_name);
        attributeHeader = (TextView) rootView.findViewById(R.id.attribute_detail_header);
        productImageLayout = (LinearLayout) rootView.findViewById(R.id.llProductImage);
        attributeDetailLayout = (LinearLayout) rootView.findViewById(R.id.attribute_detail);
        weightLayout = (LinearLayout) rootView.findViewById(R.id.ll_weight_layout);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.ll_price_layout);
        productImage = (ImageView) rootView.findViewById(R.id.product_image);
        unitLayout = (LinearLayout) rootView.findViewById(R.id.ll_unitLayout);
        volumeInput = (EditText) rootView.findViewById(R.id.volume_product);
        imageEntries = new ArrayList<>();
        tierPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_tier_price);
        taxStatusLayout = (LinearLayout) rootView.findViewById(R.id.llTaxStatusLayout);
        tierPriceButton = (Button) rootView.findViewById(R.id.btn_tier_price);
        tierMainLayout = (LinearLayout) rootView.findViewById(R.id.ll_main_layout_tier);
        barcodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_barcode);
        barcodeView = (TextView) rootView.findViewById(R.id.tv_barcode);
        taxStatusHeader = (TextView) rootView.findViewById(R.id.status_class_head);
        taxStatusView = (TextView) rootView.findViewById(R.id.tv_status_class);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so analytics records every showing and the drawer is
        // unlocked again after screens that lock it.
        Analytics.getInstance().trackScreen("fragmentProductDetail");
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }


    private void readArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Only a bundle with a "short_name" key is read; otherwise every field keeps its
            // default and no view is filled.
            if (bundle.containsKey("short_name")) {
                // getInt yields 0 when the key is absent, so the first record of the list is used
                // then.
                position = bundle.getInt("position");

                productList = (ArrayList<ProductRecord>) bundle
                        .getSerializable("productDetail");
                product = productList.get(position);

                final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(product.getDescription());

                MainActivity.instance.getSupportActionBar().setTitle(product.getDescription());

                // Fields are taken from getters with different names, e.g. weight from cost, price
                // from margin, unit from barcode and tax status from supplier; populateViews
                // relies on these meanings.
                alias = product.getName();
                productName = product.getDescription();
                weight = product.getCost();
                minQty = product.getMinQty();
                price = product.getMargin();
                productId = product.getId();
                secondaryName = product.getSecondaryName();
                productCode = product.getReference();

                // The barcode shown comes from the sync manager by product code, not from the
                // record.
                barcodeText = productSyncManager.getBarcodeByProductCode(productCode);


                active = product.getActive();
                // Attributes are loaded by the record's reorder quantity value.
                attributes = new ProductAttributeManager(getActivity()).getAttributes(product.getReorderQty());
                Log.d("stockManage", "" + active);
                volume = product.getRate();
                unit = product.getBarcode();
                // Defaulting to an empty string keeps "null" out of the weight text, which appends
                // the unit.
                unit = (unit == null) ? "" : unit;
                note = product.getNote();
                taxStatus = product.getSupplier();
                taxClassName = product.getLocation();
                status = product.getStatus();
                // Views are filled before tier prices, and both only after every field above has
                // been set.
                populateViews();
                populateTierPrices();
            }


        }
    }

    private void populateTierPrices() {
        // Each tier row is inflated once with no recycled view and added directly, so the rows
        // stay in the layout for the life of this view; an empty list hides the whole tier block.
        ArrayList<ProductDetails> tierPrices = productSyncManager.getTierListByCode(productCode);
        if (tierPrices.size() > 0) {
            tierMainLayout.setVisibility(View.VISIBLE);
            tierPriceAdapter = new TierPriceAdapter(getActivity(), R.layout.adapter_tier_price, tierPrices, price);
            for (int i = 0; i < tierPriceAdapter.getCount(); i++) {
                tierPriceLayout.addView(tierPriceAdapter.getView(i, null, tierPriceLayout));
            }
        } else {
            tierMainLayout.setVisibility(View.GONE);
        }
    }

    private void populateViews() {

        // Both status and class present: shown as "status - class". The later branches check
        // taxClassName or taxStatus when the other is empty, and a null in either is tolerated.
        if (taxStatus != null && !taxStatus.equals("") && taxClassName != null && !taxClassName.equals("")) {
            taxStatusView.setText(taxStatus + " - " + taxClassName);
        } else if (taxStatus != null && (!taxStatus.equals("") || "".equals(taxClassName))) {

            if (taxClassName != null && (!taxClassName.equals("") || taxStatus.equals(""))) {
                taxStatusLayout.setVisibility(View.GONE);
            } else {
                taxStatusView.setText(taxStatus);
                taxStatusHeader.setText(getActivity().getString(R.string.tax_status_head));
                Log.d("taxStatus", ":" + taxStatus);
                Log.d("taxClassName", ":" + taxClassName);
            }
        } else {
            // Reached when the status is null, or empty while the class is filled, e.g. status ""
            // and class "Exempt" shows "Exempt" under the class header.
            taxStatusView.setText(taxClassName);
            taxStatusHeader.setText(getActivity().getString(R.string.tax_class_head));

        }

        // The literal text "null" is treated like a missing code, as stored values can hold that
        // string.
        if (productCode != null && !productCode.equals("null") && !productCode.equals("")) {
            productCodeView.setText(productCode);
        }

        shortNameView.setText(productName);

        if (secondaryName != null && !secondaryName.equals("null")) {
            if (!secondaryName.equals("")) {
            }
        }
        if (unit != null && !unit.equals("")) {
            unitLayout.setVisibility(View.GONE);
            unitView.setText(unit.toString());

        } else {

            unitLayout.setVisibility(View.GONE);
        }

        if (barcodeText != null && !barcodeText.equals("")) {
            barcodeLayout.setVisibility(View.VISIBLE);
            barcodeView.setText(barcodeText);
        } else {
            barcodeLayout.setVisibility(View.GONE);
        }
        // Compares the text form of the value, so 0.0 hides the row; e.g. weight 2.5 with unit
        // "kg" shows "2.5kg".
        if (!String.valueOf(weight).equals("0.0")) {
            weightView.setText(weight + unit);
            weightLayout.setVisibility(View.VISIBLE);
        } else {
            weightLayout.setVisibility(View.GONE);
        }
        if (!String.valueOf(volume).equals("0.0")) {
            volumeInput.setText(String.valueOf(volume));
        }
        // The literal text "null" counts as no alias, leaving the view's default text.
        if (!alias.equals("null")) {
            aliasView.setText(String.valueOf(alias));
        }

        if (price != null && price != 0) {
            // The symbol comes from the active currency in the database; the price is formatted by
            // AppUtils, e.g. a symbol and 120.0 give the symbol followed by the formatted 120.
            String rupee = dbHelper.getActiveCurrency().getSymbol();
            rateView.setText(rupee + appUtils.formatPrice(String.valueOf(price)));
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < attributes.size(); i++) {
            // Labels containing "Image" but not "ImageUrl" are local file paths; a label exactly
            // "ImageUrl" is a web address; a label such as "ImageUrl2" adds nothing.
            if (attributes.get(i).getLabel().contains("Image")) {
                if (attributeHeader.getVisibility() != View.VISIBLE) {
                    attributeHeader.setVisibility(View.GONE);
                }
                if (attributes.get(i).getLabel().contains("Image") && !attributes.get(i).getLabel().contains("ImageUrl")) {
                    imageEntries.add(new Pair<>(attributes.get(i).getName(), "Image"));
                } else if (attributes.get(i).getLabel().equals("ImageUrl")) {
                    imageEntries.add(new Pair<>(attributes.get(i).getName(), "Image URL"));
                }
            } else {
                attributeHeader.setVisibility(View.GONE);
            }

        }
        // Only the first collected image is shown here, resized to 200x200 with a placeholder
        // while it loads; the full list opens in the gallery on tap.
        if (imageEntries.size() > 0) {
            String path = imageEntries.get(0).second;
            productImageLayout.setVisibility(View.VISIBLE);

            RequestCreator requestCreator;
            if (path.equals("Image")) {

                // Local paths must become file URIs for Picasso, while URLs are passed as strings.
                Uri uri = Uri.fromFile(new File(imageEntries.get(0).first));
                requestCreator = Picasso.with(getActivity()).load(uri);
            } else {
                requestCreator = Picasso.with(getActivity()).load(imageEntries.get(0).first);
            }

            requestCreator.resize(200, 200).placeholder(R.drawable.no_image_not_available_sorry).into(productImage);
        }

        // Every attribute is listed, image ones included, each inflated by the adapter and
        // appended below the others.
        if (attributes != null && attributes.size() > 0) {
            ProductAttributeAdapter attributeAdapter = new ProductAttributeAdapter(getActivity(), R.layout.customer_attribute_detail_adapter, attributes);

            for (int i = 0; i < attributeAdapter.getCount(); i++) {
                attributeDetailLayout.addView(attributeAdapter.getView(i, null, attributeDetailLayout));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tier_price:
                // The current visibility is the only state, so each tap flips the section and its
                // arrow.
                if (tierPriceLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(tierPriceButton, tierPriceLayout);
                } else {
                    expandSection(tierPriceButton, tierPriceLayout);

                }
                break;
            case R.id.product_image:
                showImageGallery(imageEntries);
                break;
            case R.id.update_product_name:
            case R.id.delete_product_name:
                // The form reads the same arguments in its edit mode, which offers both the
                // update and the delete.
                appUtils.openScreen("Add New Product", new Bundle(getArguments()));
                break;
        }

    }
}
