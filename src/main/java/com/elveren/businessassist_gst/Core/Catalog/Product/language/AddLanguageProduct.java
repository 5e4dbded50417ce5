/*
 * Provides a screen for giving a catalog product a name in another language, and for adding,
 * updating or deleting that translated entry. On view creation, it finds the views and reads the
 * fragment arguments. It then builds a fixed list of thirteen languages, fills the language spinner
 * and preselects the passed language. Last, it shows either the form or a note, depending on
 * whether products and languages exist. The arguments' "flag" and a database lookup decide whether
 * the form adds a new entry or edits an existing one. Each button click packs the form into a
 * ProductLanguage and hands it to ProductSyncManager; on success the fragment shows a toast and
 * calls popBackStack() on the activity's fragment manager.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.language;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment.ProductNameSearchableSpinner;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.sync.ProductSyncManager;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.ui.adapter.ShippingSpinnerAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.model.Language;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddLanguageProduct extends Fragment
        implements View.OnClickListener {

    /**
     * Static, so the selected language (in its localized form) is shared by every instance of this
     * class; the spinner listener, the keyboard hint, the existence check and the saved record all
     * read it.
     */
    public static String language;
    public static String languageInEnglish;
    /**
     * Apart from this declaration, it is not read or written anywhere in this class.
     */
    public static Boolean codeSelected;
    public static RelativeLayout codeLayout;
    public static TextView productCodeView;
    private View rootView;
    private Button addButton;
    private Button updateButton;
    private Button deleteButton;
    private ProductSyncManager productDao;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private String productName;
    private String productCode;
    private String definedName;
    private String flag;
    private EditText productNameInput;
    private TextView secondaryKeyboardView;
    private TextView noteView;
    private RelativeLayout languageNoteLayout;
    private NestedScrollView nestedScrollView;
    /**
     * Stays true until the language spinner's first selection callback, so the automatic callback
     * caused by the preselection does not overwrite the language taken from the arguments.
     */
    private Boolean firstSelection = true;
    /**
     * True when saving should insert a new row, false when a matching row already exists and
     * saving should update it; it also keeps the add button hidden in edit mode.
     */
    private Boolean canAddLanguage = true;
    private ProductLanguage productDetails;
    /**
     * Comes from the "id" argument or from the lookup in checkProductExists, and is the key used
     * for update and delete; it stays null on a fresh add.
     */
    private Integer productId;
    private Bundle arguments;
    private ProductNameSearchableSpinner productSpinner;
    private Spinner languageSpinner;
    private ArrayList<Language> languages;
    private ArrayAdapter languageAdapter;
    private ArrayList<String> languageNames;

    public AddLanguageProduct() {

    }

    private void initialize() {
        setupActionBar();
        this.setHasOptionsMenu(true);
        setupViews();
        AppUtils appUtils = new AppUtils(getActivity());
        appUtils.isNetworkAvailable(getActivity());
    }

    /**
     * The update and delete buttons always share one visibility, so the form shows either the add
     * action or the edit pair.
     */
    private void setButtonVisibility(int addButtonVisibility, int editPanelVisibility) {
        addButton.setVisibility(addButtonVisibility);
        updateButton.setVisibility(editPanelVisibility);
        deleteButton.setVisibility(editPanelVisibility);
    }

    /**
     * Hides the whole form and the add button, so the user sees only the message and cannot
     * submit.
     */
    private void showNote(String message) {
        noteView.setText(message);
        addButton.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.GONE);
        languageNoteLayout.setVisibility(View.VISIBLE);
    }

    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.product_language));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.product_language));
    }

    private void showMessageAndClose(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Order matters: views must exist before the arguments fill them, and languages must be loaded
     * before the adapter and preselection use them.
     */
    private void setupViews() {
        initViews();
        readArguments();
        loadLanguages();
        setupAdapter();

        // Matches the localized name from the arguments against each entry; with no break, the
        // last matching index wins, e.g. a match at index 4 ends in setSelection(4).
        if (firstSelection) {
            for (int i = 0; i < languages.size(); i++) {
                if (languages.get(i).getLanguage().equals(language)) {
                    languageSpinner.setSelection(i);
                }
            }
        }
        setupSpinnerListener();
        updateKeyboardText();
        updateVisibility();
    }

    /**
     * A fresh manager is made with query type 1 before the counts are read. No products at all
     * shows the general note, and products with an empty language list show the language note;
     * only when both exist is the form visible.
     */
    private void updateVisibility() {
        productDao = new ProductSyncManager(subscriptions, getActivity());
        productDao.setQueryType(1);
        if (productDao.getProductCount() > 0) {
            if (productDao.getLanguageList().size() != 0) {
                if (flag.equals("add")) {
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    // In edit mode the add button appears only when no saved translation was found
                    // for this product and language.
                    if (canAddLanguage) {
                        addButton.setVisibility(View.VISIBLE);
                    }
                }
                nestedScrollView.setVisibility(View.VISIBLE);
                languageNoteLayout.setVisibility(View.GONE);
            } else {
                showNote(MainActivity.instance.getString(R.string.language_note));
            }
        } else {
            showNote(MainActivity.instance.getString(R.string.note));
        }
    }


    private void initViews() {
        findViews();
    }

    /**
     * The English names stay in this fixed order, and each index is paired with the same index of
     * the language and locale resource arrays, as in the language list's dialog and the purchase
     * order's language chooser; the chooser shows each language by its own name.
     */
    private void loadLanguages() {
        languages = new ArrayList<>();
        String[] names = {"Arabic", "Bengali", "Dutch", "English", "French", "Hindi", "Indonesian",
                "Korean", "Portuguese", "Russian", "Spanish", "Turkish", "Urdu"};
        List<String> list = Arrays.asList(names);
        languageNames = new ArrayList<>(list);
        for (int index = 0; index < languageNames.size(); index++) {
            Language language = new Language();
            language.setLanguageInEnglish(languageNames.get(index));
            language.setLanguage(getActivity().getResources().getStringArray(R.array.language_array)[index]);
            language.setName(language.getLanguage());
            language.setLocale(getActivity().getResources().getStringArray(R.array.locale_array)[index]);
            languages.add(language);
        }

    }


    private void findViews() {
        noteView = (TextView) rootView.findViewById(R.id.note_view);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scrollview);
        languageNoteLayout = (RelativeLayout) rootView.findViewById(R.id.language_note_layout);
        // These two views are stored in static fields, so they point to the views of the instance
        // inflated most recently.
        codeLayout = (RelativeLayout) rootView.findViewById(R.id.code_layout);
        languageSpinner = (Spinner) rootView.findViewById(R.id.spinner_language);
        productCodeView = (TextView) rootView.findViewById(R.id.product_code_value);
        secondaryKeyboardView = (TextView) rootView.findViewById(R.id.secondary_keyboard);
        productNameInput = (EditText) rootView.findViewById(R.id.product_defined);
        addButton = (Button) rootView.findViewById(R.id.add_language_product);
        updateButton = (Button) rootView.findViewById(R.id.update_language_product);
        deleteButton = (Button) rootView.findViewById(R.id.delete_language_product);
        productSpinner = (ProductNameSearchableSpinner) rootView.findViewById(R.id.productSpinner);
        // The listeners are attached here so they are in place before any argument handling
        // changes button visibility.
        setClickListeners();
    }

    private void setupSpinnerListener() {
        languageSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long arg3) {
                        // the first callback only reflects the preselected language
                        if (!firstSelection) {
                            // Copies both forms of the name into the shared static fields, so a
                            // later save or lookup uses the newly picked language.
                            Language language = (Language) arg0.getItemAtPosition(position);
                            AddLanguageProduct.language = language.getLanguage();
                            AddLanguageProduct.languageInEnglish = language.getLanguageInEnglish();
                            updateKeyboardText();
                        }
                        if (firstSelection) {
                            firstSelection = false;
                        }
                        // the code row stays hidden while no product is chosen
                        int visibility = View.GONE;
                        // Compares the description of the selected product entry with the search
                        // hint string; the hint means no real product is selected yet.
                        if (!productSpinner.adapter.displayedProducts.get(productSpinner.getSelectedItemPosition()).getDescription().trim().equals(getActivity().getString(R.string.search_hint))) {
                            visibility = View.VISIBLE;
                        }
                        codeLayout.setVisibility(visibility);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
    }

    private void setupAdapter() {
        languageAdapter = new ShippingSpinnerAdapter(MainActivity.instance,
                R.layout.shipping_list, languages);
        languageSpinner.setAdapter(languageAdapter);
    }

    private void setClickListeners() {
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Builds e.g. "<use> <language> <language_keyboard>" from two string resources around the
     * current language; if language was never set, the text contains "null".
     */
    private void updateKeyboardText() {
        String message = getActivity().getString(R.string.use)
                + " " + language + " " + getActivity().getString(R.string.language_keyboard);
        secondaryKeyboardView.setText(message);
    }

    /**
     * Arguments without a "flag" key are ignored entirely, and then none of the language, product
     * or mode fields are filled from them.
     */
    private void readArguments() {
        if (getArguments() != null) {
            arguments = getArguments();
            if (arguments.containsKey("flag")) {
                languageInEnglish = arguments.getString("languageInEnglish");
                language = arguments.getString("language");
                flag = arguments.getString("flag");
                productName = arguments.getString("name");
                productCode = arguments.getString("code");
                definedName = arguments.getString("defined");
                // The id is optional; without it, edit mode relies on checkProductExists to find
                // the row id.
                if (arguments.containsKey("id")) {
                    productId = arguments.getInt("id");
                }
                populateFromArguments();
            }
        }
    }

    /**
     * Any flag other than "add" is treated as edit mode: the product is preselected and the
     * spinner locked so the translation stays tied to it, and the stored code and defined name are
     * shown.
     */
    private void populateFromArguments() {

        if (!flag.equals("add")) {
            ProductRecord productRecord = new ProductRecord();
            productRecord.setDescription(productName);
            productRecord.setCode(productCode);
            productSpinner.selectItem(productRecord);
            productSpinner.setEnabled(false);
            productCodeView.setText(productCode);
            productNameInput.setText(definedName);
            codeLayout.setVisibility(View.VISIBLE);

            // Even in edit mode, if no saved row matches, the screen falls back to adding, so the
            // save makes a new entry instead of updating nothing.
            if (checkProductExists()) {
                canAddLanguage = false;
                setButtonVisibility(View.GONE, View.VISIBLE);
            } else {
                canAddLanguage = true;
                setButtonVisibility(View.VISIBLE, View.GONE);
            }
        } else {
            canAddLanguage = true;
            setButtonVisibility(View.VISIBLE, View.GONE);
        }
    }

    /**
     * The lookup key is the shown product code, the selected product's description, and both forms
     * of the current language. On a match, the row's id is also stored in productId, so a later
     * update or delete targets that row.
     */
    private Boolean checkProductExists() {
        boolean result;
        ProductSyncManager productDao = new ProductSyncManager(subscriptions,
                getActivity());
        if (productDao.isLanguageProductExist(productCodeView.getText().toString().trim(),
                productSpinner.adapter.displayedProducts.get(productSpinner.getSelectedItemPosition()).getDescription().trim(),
                language, languageInEnglish)) {
            result = true;
            productId = productDao.getLanguageProductId(productCodeView.getText().toString().trim(),
                    productSpinner.adapter.displayedProducts
                            .get(productSpinner.getSelectedItemPosition()).getDescription().trim(),
                    language, languageInEnglish);
        } else {
            result = false;
        }
        return result;
    }

    private void deleteProductTranslation() {
        productDao = new ProductSyncManager(subscriptions,
                getActivity());
        // A returned count above zero counts as success; zero leaves the screen open and shows the
        // failure toast.
        if (productDao.deleteProductLanguage(productId) > 0L) {
            showMessageAndClose(getActivity().getString(R.string.product_deleted));
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void validateAndSave() {
        // An empty code field means no product has been chosen, since the code is only filled when
        // a product is selected or passed in.
        if (productCodeView.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getActivity()
                            .getString(R.string.not_selected_product_name),
                    Toast.LENGTH_SHORT).show();
        } else {
            saveLanguageProduct();
        }
    }

    /**
     * The mode is chosen the same way as the button visibility: "add" or no existing row inserts,
     * and an existing row updates.
     */
    private void saveLanguageProduct() {
        productDao = new ProductSyncManager(subscriptions, getActivity());
        ArrayList<FailedEntry> errorLogs = null;
        if (flag.equals("add")) {
            errorLogs = productDao.saveProductLanguage(productDetails, null);
        } else {
            if (canAddLanguage) {
                errorLogs = productDao.saveProductLanguage(productDetails, null);
            } else {
                // The update result is not kept, so errorLogs stays null on this branch and the
                // success path below always runs.
                productDao.saveLanguage(productDetails);
            }
        }
        // A null list means the insert reported no failed entries; any list, even an empty one,
        // shows the failure toast and keeps the screen open.
        if (errorLogs == null) {
            if (flag.equals("add")) {
                Toast.makeText(getActivity(), getActivity().getString
                        (R.string.add_language_product), Toast.LENGTH_SHORT).show();
            } else {
                if (canAddLanguage) {
                    Toast.makeText(getActivity(), getActivity().getString
                            (R.string.add_language_product), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString
                            (R.string.update_language_product), Toast.LENGTH_SHORT).show();
                }
            }
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the form fresh on every click, including delete, so the record reflects the current
     * product, language and typed name. It carries productId, which is null on a plain add.
     */
    private void buildProductDetails() {
        productDetails = new ProductLanguage();
        productDetails.setId(productId);
        productDetails.setProductName(productSpinner.adapter
                .displayedProducts.get(productSpinner.getSelectedItemPosition()).getDescription().trim());
        productDetails.setProductCode(productCodeView.getText().toString().trim());
        productDetails.setLanguage(language);
        productDetails.setDefinedName(productNameInput.getText().toString().trim());
    }

    /**
     * The dialog's delete button runs deleteProductTranslation before it closes, and cancel only closes it.
     */
    private AlertDialog createDeleteDialog() {
        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteProductTranslation();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        // With both turned off, only the two buttons can close the dialog, so the user must choose
        // explicitly.
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        return deleteDialog;
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so productDetails is current for both save paths.
        buildProductDetails();
        switch (v.getId()) {
            case R.id.add_language_product:
                validateAndSave();
                break;
            // Update shares the add path; saveLanguageProduct picks insert or update from flag and
            // canAddLanguage.
            case R.id.update_language_product:
                validateAndSave();
                break;
            case R.id.delete_language_product:
                createDeleteDialog().show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("Add Language Product");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null && codeLayout == rootView.findViewById(R.id.code_layout)) {
            codeLayout = null;
        }
        if (rootView != null && productCodeView == rootView.findViewById(R.id.product_code_value)) {
            productCodeView = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView must be inflated before initialize, since findViews looks up every view from
        // it.
        rootView = inflater.inflate(R.layout.fragment_add_language_product,
                container, false);
        initialize();
        return rootView;
    }
}
