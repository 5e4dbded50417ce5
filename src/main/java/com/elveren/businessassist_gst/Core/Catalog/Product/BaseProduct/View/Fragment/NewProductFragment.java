/*
 * Runs one form screen that either adds a new product or shows an existing one for update or
 * deletion, and stores the result through BusinessDatabaseHelper. onCreateView binds the views,
 * fills the form from the fragment arguments, and then loads the category and unit spinners. That
 * order matters because displayProduct writes into views bound by bindViews, and
 * setupCategorySpinner reads the categoryName that populateForm set. Clicks go through onClick.
 * The add and update buttons both call submitForm, which picks addProduct (then
 * prepareRecordForList and importProductsIfUnique) or updateProduct (then prepareRecord and
 * saveRecord) from mode. Several ProductRecord fields carry other meanings on this screen: cost
 * holds the weight, rate the volume, margin the price, barcode the unit, note the extra units and
 * minQty the sort order.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.elveren.businessassist_gst.R;
import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.adapter.ProductAttributeAdapter;
import com.elveren.businessassist_gst.Core.Catalog.Product.attribute.ProductAttribute;
import com.elveren.businessassist_gst.Core.Catalog.Product.manager.ProductAttributeManager;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.Core.order.adapter.ImagePagerAdapter;

import java.io.File;
import java.util.ArrayList;

import static android.view.View.GONE;

public class NewProductFragment extends Fragment implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    View rootView;
    EditText categoryNameInput, volumeInput;
    Spinner categorySpinner, uomSpinner;
    private EditText otherUomInput;
    TextView weightView, attributeHeader, productCodeView, rateInput, productCodeInput, rateView, shortNameText, aliasView, aliasInput, shortNameInput, weightInput;
    private TextView otherUomDetails;
    TextInputLayout categoryNameLayout;
    private TextInputLayout otherUomInputLayout;
    TextInputLayout sortOrderLayout;
    private ImageView productImage;
    BusinessDatabaseHelper dbHelper;
    private LinearLayout updateLayout, otherUomLayout;
    Button addButton;
    /**
     * Null selects the add path in submitForm. populateForm copies the bundle's "flag" here, and
     * only the value "update" leads to updateProduct.
     */
    String mode = null;
    private String description;
    String categoryName = null;
    String shortName = null;
    private String productCode;
    String uom;
    String otherUom;
    /**
     * position indexes the serialized productList from the arguments and picks the record being
     * edited. productId is the key later used by the delete dialog.
     */
    Integer minQty = null, position, productId = null, stockCount = null;
    private Boolean stockManage;
    Float weightValue = null, volume, rate;
    private Button updateButton, deleteButton;
    EditText sortOrder;
    private PrintSettings settings = null;
    ArrayList<ProductAttribute> attributes = new ArrayList<>();
    ArrayList<ProductRecord> productList = new ArrayList<>();
    TextView stockView;
    /**
     * Holds the record being edited. Its reorderQty is the key for loading attributes, and
     * updateProduct copies it onto the new record.
     */
    ProductRecord product = new ProductRecord();
    AppUtils validator;
    private LinearLayout productImageLayout, attributeDetailLayout;
    private LinearLayout weightLayout, priceLayout;
    /**
     * Each pair is a file path or URL plus a type tag, either "Image" or "Image URL".
     * displayProduct fills the list, and the product image click passes it to the gallery.
     */
    private ArrayList<Pair<String, String>> productImages;
    /**
     * Static, so the last computed gallery size is shared by all instances. showImageGallery
     * overwrites both values each time it opens.
     */
    public static int galleryHeight, galleryWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.elveren.businessassist_gst.R.layout.new_product_fragment, container, false);
        getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        validator = new AppUtils(getActivity());
        dbHelper = new BusinessDatabaseHelper(getActivity());
        validator.isNetworkAvailable(getActivity());
        settings = new PrintSettings();
        // The freshly built PrintSettings is replaced by the stored one. loadCategories later
        // reads its getShowPhone flag to choose the unit ordering.
        settings = validator.loadSettingsFromDb();
        ProductFragment.dialogShown = false;
        // bindViews must run before populateForm and loadCategories, because both write into the
        // bound views without null checks.
        bindViews();
        setListeners();
        populateForm();
        loadCategories();
        return rootView;
    }

    private void populateForm() {

        // With no arguments the screen is in add mode. With arguments that lack "short_name",
        // neither branch runs, mode stays null and the views keep their layout defaults.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("short_name")) {
                mode = bundle.getString("flag");
                position = bundle.getInt("position");
                // The list and position come from the caller together. A position outside the list
                // makes get throw before any field is set.
                productList = (ArrayList<ProductRecord>) bundle.getSerializable("productDetail");
                product = productList.get(position);
                android.support.v7.app.ActionBar ab = MainActivity.instance.getSupportActionBar();
                ab.setDisplayShowCustomEnabled(false);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(true);
                ab.setTitle(product.getDescription());
                MainActivity.instance.getSupportActionBar().setTitle(product.getDescription());
                // Each value is copied into a fragment field first, because displayProduct and
                // setupCategorySpinner read the fields and not the record.
                categoryName = product.getName();
                shortName = product.getDescription();
                weightValue = product.getCost();
                minQty = product.getMinQty();
                rate = product.getMargin();
                productId = product.getId();
                description = product.getSecondaryName();
                productCode = product.getReference();
                stockManage = product.getActive();
                ProductAttributeManager um = new ProductAttributeManager(getActivity());
                // Attributes are looked up by the record's reorderQty. The result feeds both the
                // image gallery list and the attribute rows in displayProduct.
                attributes = um.getAttributes(product.getReorderQty());
                Log.d("stockManage", stockManage + "");
                volume = product.getRate();
                uom = product.getBarcode();
                otherUom = product.getNote();

                // Runs only after every field above is assigned, so the displayed values all come
                // from the same record.
                displayProduct();
            }
        } else {
            android.support.v7.app.ActionBar ab = MainActivity.instance.getSupportActionBar();
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(getString(R.string.add_product));
            updateLayout.setVisibility(GONE);
            addButton.setVisibility(View.VISIBLE);
            MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_product));

            // A new product has no stored extra units. Hiding both layouts leaves otherUomInput as
            // the only place for them, and addProduct reads that field.
            otherUomLayout.setVisibility(GONE);
            otherUomInputLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns the index of the last case-insensitive match, or 0 when nothing matches, so "no
     * match" looks the same as a match at index 0. For example, "Kg" in ["kg","Ltr","KG"] gives 2.
     * A null value throws when equalsIgnoreCase is called on it.
     */
    private int findIndexIgnoreCase(String value, ArrayList<String> items) {
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (value.equalsIgnoreCase(items.get(i))) {
                index = i;
            }
        }
        return index;

    }

    private void focusAndShowKeyboard(View v) {
        // The keyboard is requested only when the view actually takes focus.
        if (v.requestFocus()) {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    private android.support.v7.app.AlertDialog createDeleteDialog(final Integer productId) {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(com.elveren.businessassist_gst.R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(com.elveren.businessassist_gst.R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(com.elveren.businessassist_gst.R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Exactly one deleted row counts as success. Any other count shows the
                        // failure toast and keeps the screen open.
                        int result = dbHelper.deleteProduct(productId);
                        if (result == 1) {
                            // Runs before popBackStack so that productCodeView still holds the
                            // code whose language row must be removed.
                            removeProductByCode();
                            Toast.makeText(getActivity(), getActivity().getString(com.elveren.businessassist_gst.R.string.product_deleted), Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(com.elveren.businessassist_gst.R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(com.elveren.businessassist_gst.R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                })
                .create();
        // With both flags off, only the two buttons can close the dialog, so the delete choice is
        // always explicit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void prepareRecord(ProductRecord record) {

        // An empty sort order defaults to 1. Non-numeric text makes parseInt throw, and
        // updateProduct's catch turns that into the failure toast.
        record.setMinQty(sortOrder.getText().toString().equals("") ? Integer.valueOf(1) : Integer.valueOf(Integer.parseInt(sortOrder.getText().toString())));

        float productRate = 0.0f;
        // An empty price leaves the margin at 0. A lone "." or a dot count other than 0 or 1 shows
        // the invalid-rate toast and returns before anything is saved. For example, "12.5" stores
        // 12.5, while "1.2.3" has two dots and is rejected.
        if (!rateView.getText().toString().trim().equals("")) {
            if (rateView.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(com.elveren.businessassist_gst.R.string.please_enter_valid_rate), Toast.LENGTH_SHORT).show();
                return;
            } else {
                int countRate = validator.countDots(String.valueOf(rateView.getText()));
                if (countRate == 1 || countRate == 0) {
                    productRate = Float.parseFloat(rateView.getText().toString().trim());
                } else {
                    Toast.makeText(getContext(), getActivity().getString(com.elveren.businessassist_gst.R.string.please_enter_valid_rate), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        record.setMargin(productRate);
        // Passing true also makes saveRecord run renameProductLanguage on success, which renames
        // the stored product language row.
        saveRecord(record, true);
    }

    private void saveRecord(final ProductRecord product, Boolean recursive) {

        Toast mToast;
        ArrayList<FailedEntry> entries = new ArrayList<>();
        // addSingleProduct returns its failures, so an empty list is the only success case.
        ArrayList<FailedEntry> records = dbHelper.addSingleProduct(product, entries);

        if (records.size() == 0) {
            if (recursive) {
                renameProductLanguage();
            }

            // This local uom shadows the field. It holds the comma-separated extra units typed by
            // the user, not the spinner's unit.
            String uom = otherUomInput.getText().toString();

            if (uom != null && !uom.equals("")) {
                int maxOrder = dbHelper.getLastUnitSortOrder();

                if (uom.contains(",")) {
                    // The -1 limit keeps empty pieces, so "Box,Pack," yields "Box", "Pack" and "".
                    // Pieces are not trimmed, so "Box, Pack" checks and stores " Pack" with its
                    // leading space.
                    String[] uomArray = uom.split(",", -1);
                    for (int i = 0; i < uomArray.length; i++) {
                        String newUomInput = uomArray[i];

                        if (!dbHelper.existsUnitOfMeasurement(newUomInput)) {
                            // Every new unit in one save gets the same sort order. With a current
                            // maximum of 4, "Box,Pack" stores both at 5.
                            dbHelper.insertUnitOfMeasurement(newUomInput, maxOrder + 1);
                        }
                    }

                } else {

                    if (!dbHelper.existsUnitOfMeasurement(uom)) {
                        dbHelper.insertUnitOfMeasurement(uom, maxOrder + 1);
                    }
                }
            }

            // Closing the screen is guarded against a detached fragment. The toast below still
            // builds its text from the activity.
            if (getActivity() != null) {
                (getActivity()).getSupportFragmentManager().popBackStack();
            }
            mToast = Toast.makeText(getActivity(), getActivity().getString(com.elveren.businessassist_gst.R.string.product_data_updated), Toast.LENGTH_SHORT);
        } else {
            // Only the first failure's message reaches the user, even when addSingleProduct
            // reports several.
            String error = records.get(0).getFailedEntry();
            mToast = Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT);

        }
        mToast.show();
    }

    /**
     * Applies the same sort-order and price rules as prepareRecord. It then appends the record to
     * the list, which addProduct creates empty, and sends that one-item list to
     * importProductsIfUnique.
     */
    private void prepareRecordForList(ProductRecord record, ArrayList<ProductRecord> productlist) {

        record.setMinQty(sortOrder.getText().toString().equals("") ? Integer.valueOf(1) : Integer.valueOf(Integer.parseInt(sortOrder.getText().toString())));

        float productRate = 0.0f;
        if (!rateView.getText().toString().trim().equals("")) {
            if (rateView.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(com.elveren.businessassist_gst.R.string.please_enter_valid_rate), Toast.LENGTH_SHORT).show();
                return;
            } else {
                int countRate = validator.countDots(String.valueOf(rateView.getText()));
                if (countRate == 1 || countRate == 0) {
                    productRate = Float.parseFloat(rateView.getText().toString().trim());
                } else {
                    Toast.makeText(getContext(), getActivity().getString(com.elveren.businessassist_gst.R.string.please_enter_valid_rate), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        record.setMargin(productRate);
        productlist.add(record);
        // The description was set from shortNameText in addProduct, so the duplicate-name check
        // runs on what the user typed.
        importProductsIfUnique(productlist, record.getDescription());
    }

    /**
     * Static and tied to MainActivity.instance, so it works without this fragment's own context.
     * onClick passes productImages, which may be empty when the product has no image attributes.
     */
    public static void showImageGallery(ArrayList<Pair<String, String>> imageList) {
        final Dialog settingsDialog = new Dialog(MainActivity.instance);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layout = com.elveren.businessassist_gst.R.layout.gallery_image;
        settingsDialog.setContentView(layout);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int vHeight = displaymetrics.heightPixels;
        int vWidth = displaymetrics.widthPixels;

        // The integer multiply happens before the division. On a 1080x1920 screen, galleryHeight =
        // 1920*340/600 = 1088 and galleryWidth = 1080*550/400 = 1485, and the dialog window is
        // laid out from these two values.
        galleryHeight = ((vHeight * 340) / 600);
        galleryWidth = ((vWidth * 550) / 400);
        settingsDialog.getWindow().setLayout(galleryHeight, galleryWidth);
        final ViewPager viewPager = (ViewPager) settingsDialog.findViewById(com.elveren.businessassist_gst.R.id.zoomedImage);
        ImageView imageCross = (ImageView) settingsDialog.findViewById(com.elveren.businessassist_gst.R.id.imageCross);
        ImageView imageLeft = (ImageView) settingsDialog.findViewById(com.elveren.businessassist_gst.R.id.backArrow);
        ImageView imageRight = (ImageView) settingsDialog.findViewById(com.elveren.businessassist_gst.R.id.forwardArrow);

        settingsDialog.getWindow().getAttributes().windowAnimations = com.elveren.businessassist_gst.R.style.animation; // Dialog Animation

        imageCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
            }
        });
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectpage = viewPager.getCurrentItem();

                // Stepping back stops at the first page, so page 0 stays at 0.
                if (0 < selectpage) {
                    viewPager.setCurrentItem(selectpage - 1);
                } else if (selectpage == 0) {
                    viewPager.setCurrentItem(selectpage);
                }
            }
        });
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectpage = viewPager.getCurrentItem();

                // There is no upper check here, because the ViewPager itself limits the index to
                // the pages its adapter holds.
                viewPager.setCurrentItem(selectpage + 1);

            }
        });
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(MainActivity.instance, imageList);
        viewPager.setAdapter(imagePagerAdapter);
        // Every opening starts from the first image, no matter which page was showing last time.
        viewPager.setCurrentItem(0);
        settingsDialog.show();

    }

    private void importProductsIfUnique(ArrayList<ProductRecord> productlist, String shortName) {

        Toast mToast;
        // The short name is checked before the product code, so a record that clashes on both
        // reports only the name clash. The code check trims the displayed text, but addProduct
        // stored the code untrimmed.
        if (dbHelper.isShortNameExists(shortName)) {
            mToast = Toast.makeText(getActivity(), getActivity().getString(com.elveren.businessassist_gst.R.string.Product_Name_already_Available), Toast.LENGTH_SHORT);
            mToast.show();

        } else if (dbHelper.productCodeExists(productCodeView.getText().toString().trim())) {
            mToast = Toast.makeText(getActivity(), getActivity().getString(com.elveren.businessassist_gst.R.string.product_code_available), Toast.LENGTH_SHORT);
            mToast.show();

        } else {

            ArrayList<FailedEntry> failedEntryArrayList = new ArrayList<>();
            ArrayList<FailedEntry> failedEntries = dbHelper.importProducts(productlist, failedEntryArrayList, true);
            // A null result and a non-empty failure list are both treated as failure. Only an
            // empty list moves on to saving units and closing the screen.
            if (failedEntries == null || failedEntries.size() > 0) {
                mToast = Toast.makeText(getActivity(), getActivity().getString(com.elveren.businessassist_gst.R.string.failed_msg), Toast.LENGTH_SHORT);
                mToast.show();
            } else {
                // The success toast appears before the extra units are stored. Units go in only
                // after the product import succeeds, using the same comma split and shared
                // maxOrder + 1 as saveRecord.
                Toast.makeText(getActivity(), getActivity().getString(com.elveren.businessassist_gst.R.string.product_data_added), Toast.LENGTH_SHORT).show();

                String uom = otherUomInput.getText().toString();

                if (uom != null && !uom.equals("")) {
                    int maxOrder = dbHelper.getLastUnitSortOrder();

                    if (uom.contains(",")) {
                        String[] uomArray = uom.split(",", -1);
                        for (int i = 0; i < uomArray.length; i++) {
                            String newUomInput = uomArray[i];

                            if (!dbHelper.existsUnitOfMeasurement(newUomInput)) {
                                dbHelper.insertUnitOfMeasurement(newUomInput, maxOrder + 1);
                            }
                        }
                    } else {
                        if (!dbHelper.existsUnitOfMeasurement(uom)) {
                            dbHelper.insertUnitOfMeasurement(uom, maxOrder + 1);
                        }
                    }
                }


                (getActivity()).getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void displayProduct() {

        // Besides null and the empty string, the literal text "null" is also treated as no code,
        // so such a value never shows in the code field.
        if (productCode != null && !productCode.equals("null") && !productCode.equals("")) {
            productCodeView.setText(productCode);
        }
        shortNameText.setText(shortName);
        if (description != null && !description.equals("null")) {
            if (!description.equals("")) {

            }
        }

        // The check compares text, so only a weight printing exactly as "0.0" hides the row. A
        // weight of 2.5 shows "2.5" and makes the row visible.
        if (!(String.valueOf(weightValue).equals("0.0"))) {

            weightView.setText(String.valueOf(weightValue));
            weightLayout.setVisibility(View.VISIBLE);
        } else {

            weightLayout.setVisibility(GONE);
        }

        if (!(String.valueOf(volume).equals("0.0"))) {
            volumeInput.setText(String.valueOf(volume));
        }

        // categoryName holds the category name the spinner selects; the alias field shows the product's
        // own alias, which updateProduct saves back. The literal "null" is skipped like
        // productCode.
        if (product.getAlias() != null && !product.getAlias().equals("null")) {
            aliasView.setText(product.getAlias());
        }

        // Both a null price and zero hide the price row. Any other value is shown through
        // validator.formatPrice, and prepareRecord reads it back from rateView on save.
        if (!(rate == null || rate == 0.0f)) {
            rateView.setText(validator.formatPrice(String.valueOf(rate)));
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
        }

        // Without stored extra units, the details layout is hidden and the editable input is
        // shown. With stored units, their text goes to otherUomDetails. updateProduct picks its
        // note source from otherUomInputLayout's visibility to match these branches.
        if ((otherUom == null || otherUom.equals(""))) {
            otherUomInputLayout.setVisibility(GONE);
            otherUomInput.setVisibility(View.VISIBLE);
        } else {
            otherUomLayout.setVisibility(GONE);
            otherUomDetails.setText(otherUom);
        }

        for (int a = 0; a < attributes.size(); a++) {

            // Only labels containing "Image" become gallery entries, and any other attribute hides
            // the header.
            if (attributes.get(a).getLabel().contains("Image")) {

                if (attributeHeader.getVisibility() != View.VISIBLE)
                    attributeHeader.setVisibility(GONE);
                Pair list;
                // A label containing "Image" but not "ImageUrl" is treated as a local file. Only a
                // label exactly equal to "ImageUrl" is treated as a web address. A label such as
                // "ImageUrl2" matches neither and is skipped by the continue.
                if (attributes.get(a).getLabel().contains("Image") && !attributes.get(a).getLabel().contains("ImageUrl")) {
                    list = new Pair<String, String>(attributes.get(a).getName(), "Image");
                } else if (attributes.get(a).getLabel().equals("ImageUrl")) {
                    list = new Pair<String, String>(attributes.get(a).getName(), "Image URL");
                } else {
                    continue;
                }
                productImages.add(list);
            } else
                attributeHeader.setVisibility(GONE);
        }
        // Only the first entry becomes the thumbnail, resized to 200x200 with a placeholder while
        // it loads. A local path is turned into a file Uri first, while a URL string is loaded as
        // it is.
        if (productImages.size() > 0) {
            String imageType = productImages.get(0).second;
            productImageLayout.setVisibility(View.VISIBLE);
            if (imageType.equals("Image")) {
                File imageUri = new File(productImages.get(0).first);
                Uri uri = Uri.fromFile(imageUri);
                Picasso.with(getActivity())  //context
                        .load(uri).resize(200, 200).placeholder(R.drawable.no_image_not_available_sorry).into(productImage);
            } else {
                Picasso.with(getActivity())
                        .load(productImages.get(0).first).resize(200, 200).placeholder(R.drawable.no_image_not_available_sorry).into(productImage);
            }

        }

        // Rows are built by calling the adapter's getView with no recycled view and adding each
        // result to the layout. Every attribute, image ones included, gets a row.
        if (attributes != null && attributes.size() > 0) {
            ProductAttributeAdapter productAttributeAdapter = new ProductAttributeAdapter(getActivity(), R.layout.customer_attribute_detail_adapter, attributes);

            for (int i = 0; i < productAttributeAdapter.getCount(); i++) {
                attributeDetailLayout.addView(productAttributeAdapter.getView(i, null, attributeDetailLayout));
            }
        }

        sortOrder.setText(String.valueOf(minQty));

        // Swapping to the update/delete buttons is what makes the delete and update clicks
        // reachable for an existing product.
        updateLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(GONE);

    }

    private void setupCategorySpinner(ArrayList<String> categorylist) {
        // Picking the "add new category" item clears and shows the typed-category field, and any
        // other item hides it. submitForm and addProduct then read the typed name only while that
        // field is visible or selected.
        categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
                if (text.equals(getActivity().getString(R.string.add_new_category))) {
                    categoryNameInput.setText("");
                    categoryNameLayout.setVisibility(View.VISIBLE);
                    categoryNameInput.setVisibility(View.VISIBLE);
                } else {
                    categoryNameInput.setVisibility(GONE);
                    categoryNameLayout.setVisibility(GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        android.widget.ArrayAdapter<String> category = new android.widget.ArrayAdapter<String>(getActivity(),

                R.layout.spinner_item, categorylist);
        category.setDropDownViewResource(R.layout.spinner_dropdown_item);
        categorySpinner.setAdapter(category);
        // If categoryName is not in the category list, getPosition returns -1.
        if (categoryName != null) {
            int spinnerPosition = category.getPosition(categoryName);
            categorySpinner.setSelection(spinnerPosition);
        }
    }

    private void loadCategories() {

        ArrayList<String> categorylist = new ArrayList<>();
        categorylist = dbHelper.getCategoryNames();
        // The prompt always goes in at index 0 and the "add new category" entry at index 1. With
        // stored categories ["Fruit","Dairy"], the spinner shows [prompt, add new, Fruit, Dairy].
        categorylist.add(0, getActivity().getString(R.string.please_select_category));

        ArrayList<String> uomlist = new ArrayList<>();
        // The stored setting picks whether units are listed by their sort order or by name.
        String sortFrag = settings.getShowPhone() ? "sort_order" : "name";
        uomlist = dbHelper.loadStringList(sortFrag);

        if (categorylist.size() > 0) {
            categorylist.add(1, getActivity().getString(R.string.add_new_category));

            categorySpinner.setVisibility(View.VISIBLE);
            categorySpinner.setEnabled(true);
            categoryNameLayout.setVisibility(GONE);
            // The hidden category field gets a non-empty placeholder, and the spinner listener
            // clears it when "add new category" is chosen.
            categoryNameInput.setText("null");
            setupCategorySpinner(categorylist);

            if (uomlist.size() > 0) {
                setupUomSpinner(uomlist);
            } else {
                // With no units stored, a "Kg" unit is inserted with sort order 1. The unit
                // spinner is not set up in this pass, so uom keeps its earlier value, which is
                // null for a new product.
                dbHelper.insertUnitOfMeasurement("Kg", 1); //default
            }
        } else {
            categorySpinner.setEnabled(false);
            categoryNameInput.setText("");
            categorySpinner.setVisibility(GONE);
            categoryNameLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setSpinnerVisible(Spinner s, Boolean value) {
        s.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void setupUomSpinner(ArrayList<String> uomlist) {
        // A selection writes the field uom. addProduct and updateProduct store that field as the
        // record's barcode.
        uomSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
                uom = text;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        android.widget.ArrayAdapter<String> unit = new android.widget.ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, uomlist);
        unit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        uomSpinner.setAdapter(unit);
        int spinnerPosition;
        // A known stored unit is reselected. Otherwise the spinner falls back to the "Kg" entry,
        // matched without regard to case, or index 0 when there is none. With ["Box","kg","Ltr"]
        // and no unit, index 1 is chosen. Both branches hide the spinner.
        if (uom != null && uomlist.contains(uom)) {
            setSpinnerVisible(uomSpinner, false);

            if (uom != null) {
                spinnerPosition = unit.getPosition(uom);
            } else {
                return;
            }
        } else {
            spinnerPosition = findIndexIgnoreCase("Kg", uomlist);
            setSpinnerVisible(uomSpinner, false);
        }
        uomSpinner.setSelection(spinnerPosition);
    }

    private void setListeners() {
        // Only the add button is wired here. bindViews attaches the update, delete and image
        // listeners, and all four clicks end up in onClick.
        addButton.setOnClickListener(this);
    }

    private void bindViews() {
        otherUomLayout = (LinearLayout) rootView.findViewById(R.id.other_uom_layout);
        otherUomInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_other_uom);
        otherUomInput = (EditText) rootView.findViewById(R.id.product_other_uom);
        otherUomDetails = (TextView) rootView.findViewById(R.id.other_uom_details);
        productCodeView = (TextView) rootView.findViewById(R.id.product_Code);
        productCodeInput = (TextView) rootView.findViewById(R.id.input_product_code);
        aliasView = (TextView) rootView.findViewById(R.id.product_alise);
        aliasInput = (TextView) rootView.findViewById(R.id.input_product_alise);
        sortOrder = (EditText) rootView.findViewById(R.id.sort_order);
        shortNameText = (TextView) rootView.findViewById(R.id.shortName);
        addButton = (Button) rootView.findViewById(R.id.add_product_name);
        shortNameInput = (TextView) rootView.findViewById(R.id.input_short_name);
        weightInput = (TextView) rootView.findViewById(R.id.input_weight_name);
        weightView = (TextView) rootView.findViewById(R.id.weight_product);
        sortOrderLayout = (TextInputLayout) rootView.findViewById(R.id.input_sort_order);
        categorySpinner = (Spinner) rootView.findViewById(R.id.categorySpinner);
        categoryNameLayout = (TextInputLayout) rootView.findViewById(R.id.input_category_name);
        categoryNameInput = (EditText) rootView.findViewById(R.id.categoryName);
        rateView = (TextView) rootView.findViewById(R.id.rate_default);
        stockView = (TextView) rootView.findViewById(R.id.stock);
        updateLayout = (LinearLayout) rootView.findViewById(R.id.update_layout);
        updateButton = (Button) rootView.findViewById(R.id.update_product_name);
        deleteButton = (Button) rootView.findViewById(R.id.delete_product_name);
        rateInput = (TextView) rootView.findViewById(R.id.input_default_rate);
        uomSpinner = (Spinner) rootView.findViewById(R.id.spinner_UOM);
        volumeInput = (EditText) rootView.findViewById(R.id.volume_product);
        attributeHeader = (TextView) rootView.findViewById(R.id.attribute_detail_header);
        productImageLayout = (LinearLayout) rootView.findViewById(R.id.llProductImage);
        attributeDetailLayout = (LinearLayout) rootView.findViewById(R.id.attribute_detail);
        weightLayout = (LinearLayout) rootView.findViewById(R.id.ll_weight_layout);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.ll_price_layout);


        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // A new empty list is created on every onCreateView, so images from a previous view of
        // this fragment are not carried over.
        productImages = new ArrayList<>();
        productImage = (ImageView) rootView.findViewById(R.id.product_image);
        productImage.setOnClickListener(this);
    }

    private void submitForm() {
        // This local InputValidator shadows the AppUtils field of the same name for the rest of
        // this method.
        InputValidator validator = new InputValidator(getActivity());

        // Submission is blocked when the spinner is visible but disabled, or when it is enabled
        // and still on the "please select" prompt.
        if (((categorySpinner.getVisibility() == View.VISIBLE) && !categorySpinner.isEnabled()) ||
                (categorySpinner.isEnabled() && categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_category)) && !categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.add_new_category)))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_category_name), Toast.LENGTH_SHORT).show();
            return;
        }

        // A true result from validate stops submission and focuses the field, but only while the
        // typed-category field is visible.
        if (categoryNameInput.getVisibility() == View.VISIBLE && validator.validate(categoryNameInput.getText().toString().trim(), com.elveren.businessassist_gst.R.string.empty_category, categoryNameLayout)) {
            focusAndShowKeyboard(categoryNameInput);
            return;
        } else {
            // A null mode adds and "update" updates. Any other mode value falls through, and the
            // click does nothing.
            if (mode == null) {
                addProduct();
                return;
            } else if (mode.equals("update")) {
                updateProduct();
                return;
            }
        }

    }

    private void updateProduct() {

        try {
            // A new record is built and filled from the form, so fields not set here are not
            // copied from the loaded product. This local product shadows the field, which is why
            // the field is reached through this.product below.
            ProductRecord product = new ProductRecord();
            product.setId(productId);
            product.setSecondaryName(aliasView.getText().toString());
            product.setDescription(shortNameText.getText().toString());
            // The category is the spinner's current item text. Unlike addProduct, this method
            // never reads the typed-category field.
            product.setName(categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString());
            product.setReference(productCodeView.getText().toString().trim());
            product.setMaxQty(1);
            product.setBarcode(uom);
            // The store's product id and stock status stay with the edited product.
            product.setReorderQty(this.product.getReorderQty());
            product.setActive(stockManage);

            product.setNote((otherUomInputLayout.getVisibility() == GONE) ? otherUomInput.getText().toString() : otherUomDetails.getText().toString());
            Float rateValue = 0f, cost = 0f;

            // A weight or volume of just "." is rejected before any parsing. After that, weight
            // must have at most one dot, and only then is the volume's dot count checked.
            if (weightView.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_weight), Toast.LENGTH_SHORT).show();
                return;
            } else if (volumeInput.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_volume), Toast.LENGTH_SHORT).show();
                return;
            } else {
                int countVolume = validator.countDotsInText(volumeInput);
                int countWeight = validator.countDots(String.valueOf(weightView.getText()));
                if (countWeight == 1 || countWeight == 0) {
                    if (countVolume == 1 || countVolume == 0) {
                    } else {
                        Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_volume), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_weight), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Parsed only once the "." checks have passed.
            cost = (weightView.getText().toString().equals("")) ? 0f : Float.parseFloat(weightView.getText().toString());
            // Empty text becomes 0. Other text that is not a number, such as "abc", makes
            // parseFloat throw, and the catch below shows the failure toast.
            rateValue = !(volumeInput.getText().toString().equals("")) ? Float.parseFloat(volumeInput.getText().toString()) : 0;

            product.setRate(rateValue);
            product.setCost(cost);
            // Sort order and price are checked and set inside prepareRecord, so a bad price still
            // stops the save after the weight and volume checks have passed.
            prepareRecord(product);
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Moves the language row from the loaded code to the code now shown, storing the current short
     * name with it. The arguments are the new code, the original productCode and the name. It
     * returns updateProductName's result, or 0 when either code is empty or no language row
     * exists, and saveRecord ignores this value.
     */
    private long renameProductLanguage() {
        long id = 0;
        if (!productCodeView.getText().toString().trim().equals("") && !productCode.equals("")) {
            if (dbHelper.isProductLanguageExists(productCode)) {
                id = dbHelper.updateProductName(productCodeView.getText().toString().trim(), productCode, shortNameText.getText().toString().trim());
                return id;
            }
        }
        return id;
    }
    private void addProduct() {
        try {
            ProductRecord product = new ProductRecord();
            ArrayList<ProductRecord> productlist = new ArrayList<>();
            product.setDescription(shortNameText.getText().toString());
            product.setSecondaryName(aliasView.getText().toString());
            product.setReference(productCodeView.getText().toString());
            product.setNote(otherUomInput.getText().toString());
            product.setBarcode(uom);
            product.setMaxQty(1);
            // The category comes from the spinner unless the spinner is disabled or "add new
            // category" is picked, in which case the typed name is used. With "Dairy" selected the
            // name is "Dairy"; with "add new category" selected and "Snacks" typed, it is
            // "Snacks".
            product.setName(((categorySpinner.isEnabled() && !categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString()
                    .equals(getActivity().getString(R.string.add_new_category))) ? categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()) : categoryNameInput.getText()).toString());
            Float rateValue = 0f, cost = 0f;
            // Weight is checked before volume, and both are parsed only after both dot checks
            // pass, so a bad volume never leaves a half-filled record behind.
            if (weightView.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_weight), Toast.LENGTH_SHORT).show();
                return;
            } else if (volumeInput.getText().toString().equals(".")) {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_volume), Toast.LENGTH_SHORT).show();
                return;
            } else {

                int countWeight = validator.countDots(String.valueOf(weightView.getText()));
                int countVolume = validator.countDotsInText(volumeInput);
                if (countWeight == 1 || countWeight == 0) {

                } else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_weight), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (countVolume == 1 || countVolume == 0) {
                    // Parsed only once the "." checks have passed.
                    cost = (weightView.getText().toString().equals("")) ? 0f : Float.parseFloat(weightView.getText().toString());
                    rateValue = !(volumeInput.getText().toString().equals("")) ? Float.parseFloat(volumeInput.getText().toString()) : 0;
                } else {
                    Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_volume), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            product.setRate(rateValue);
            product.setCost(cost);
            prepareRecordForList(product, productlist);
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }


    }

    private void removeProductByCode() {
        // Uses the code shown on screen rather than the loaded productCode field, and removes the
        // language row only if one exists for that code.
        if (!productCodeView.getText().toString().trim().equals("")) {
            if (dbHelper.isProductLanguageExists(productCodeView.getText().toString().trim())) {
                dbHelper.deleteProductLanguage(productCodeView.getText().toString().trim());
                return;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {

        }
    }

    @Override
    public void onClick(View view) {
        // The add and update buttons both go to submitForm, and mode decides which path runs.
        // Delete is reached only through updateLayout, which is shown only for an existing
        // product, so productId is set by then.
        switch (view.getId()) {

            case R.id.add_product_name:
                submitForm();
                break;
            case R.id.delete_product_name:
                createDeleteDialog(productId).show();
                break;
            case R.id.update_product_name:
                submitForm();
                break;
            case R.id.product_image:
                showImageGallery(productImages);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked under one name for both add and edit.
        Analytics.getInstance().trackScreenView("Add New Product");
        MainActivity mainActivity = MainActivity.instance;
        DrawerLayout drawerLayout = MainActivity.drawerLayout;
        // Passes 0, the value DrawerLayout uses for its unlocked mode, to the activity's drawer
        // lock setter.
        mainActivity.setDrawerLockMode(0);
    }
}
