/*
 * Drives a form for adding, updating or deleting one product's commission, given as a type (Fixed
 * or Percent) and a value. onCreateView binds the views and runs setUp. setUp must build the type
 * spinner before readArguments selects the stored type, and must create the repository before
 * loadExistingCommission queries it. updateVisibility then chooses the note or the buttons from
 * mode and isAddMode. The product spinner writes the chosen code into the static codeLayout and
 * codeValue, which saveCommission checks and both save paths copy into a ProductCategory passed to
 * saveProductCommissions; an empty failure list counts as success and pops the back stack.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CommissionFormFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button addButton, updateButton, deleteButton;
    /**
     * mode comes from the "flag" argument; productName, productCode, value and type are filled
     * only when mode is "update".
     */
    private String mode, productName,productCode,value,type;
    ArrayAdapter<String> typeAdapter;
    private Spinner typeSpinner;
    private FragmentCommissionProductSearchableSpinner productSpinner;

    private Bundle arguments;
    private NestedScrollView scrollView;
    private RelativeLayout  noteLayout;
    private LinearLayout valueLayout, productNameLayout;
    /**
     * Static so the product spinner can show the selected product's code here; onDestroyView
     * clears these two only while they still belong to this instance's view.
     */
    public static RelativeLayout codeLayout;
    public static TextView codeValue ;
    private TextView noteView;
    private TextInputLayout inputLayout;
    public EditText valueInput;

    /**
     * Taken from the "id" argument in update mode and stored as the record's order when updating.
     */
    private Integer commissionId;
    /**
     * Starts true and becomes false only when loadExistingCommission finds a commission for the
     * product; saveCommission and updateVisibility use it to pick the add or update path.
     */
    private boolean isAddMode = true;

    private AppUtils valueChecker;
    private BusinessDatabaseHelper productRepository;


    public CommissionFormFragment() {
    }

    /**
     * Order matters: readArguments needs typeAdapter from populateTypes and the repository from
     * initialize, and updateVisibility reads the mode and isAddMode that readArguments sets.
     */
    private void setUp() {
        initialize();
        populateTypes();
        readArguments();
        updateVisibility();
    }

    /**
     * The first argument sets the add button and the second sets update and delete together, e.g.
     * (GONE, VISIBLE) for an existing commission.
     */
    private void setButtonVisibility(int add, int updateDelete){
        addButton.setVisibility(add);
        deleteButton.setVisibility(updateDelete);
        updateButton.setVisibility(updateDelete);
    }

    private void focusInput(View edittext){
        // The window's soft input mode is changed only when the view actually took focus.
        if (edittext.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Replaces the form with a message by hiding the scroll view and add button and showing the
     * note layout; callers hide the update and delete buttons themselves.
     */
    private void showNote(String note) {
        noteView.setText(note);
        addButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        noteLayout.setVisibility(View.VISIBLE);
    }

    private void setupTypeSpinner(ArrayList<String> list) {
        // The listener only logs; the chosen type is read straight from the spinner when saving.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("aa_comm_type", "" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Creating adapter for spinner
        typeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);

        // Drop down layout style
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        typeSpinner.setAdapter(typeAdapter);
    }

    private void populateTypes() {

        // Index 0 is a placeholder label that saveCommission rejects, so only "Fixed" or "Percent"
        // can be saved as the record's description; readArguments maps stored lowercase types onto
        // these labels.
        ArrayList<String> types = new ArrayList<String>(Arrays.asList("Select Commission Type","Fixed", "Percent"));
        setupTypeSpinner(types);
    }

    private void showMessageAndClose(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        // The back stack is popped only while the fragment is still attached to an activity.
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }

    private void initialize(){
        bindViews();
        createHelpers();
    }

    private void createHelpers() {
        productRepository = new BusinessDatabaseHelper(getActivity());
        valueChecker = new AppUtils(getActivity());
    }

    private void updateVisibility() {

        // Three outcomes: no products shows the note string, products but an empty
        // getProductsWithCode list shows comm_note, and otherwise the form appears with either the
        // add button or the update and delete pair.
        if (productRepository.hasProducts()>0) {
            ArrayList<ProductRecord> commissionProductsList = productRepository.getProductsWithCode();
            if (commissionProductsList.size() == 0 ) {
                showNote(MainActivity.instance.getString(R.string.comm_note));
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
            }
            else {
                // In update mode with no stored commission isAddMode stays true, so the add button
                // is shown even though mode is "update".
                if(mode.equals("add") || isAddMode)
                {
                    addButton.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }
                else {
                    updateButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);

                }
                scrollView.setVisibility(View.VISIBLE);
                noteLayout.setVisibility(View.GONE);
            }

        } else {
            showNote(MainActivity.instance.getString(R.string.note));
            updateButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        noteView = (TextView) rootView.findViewById(R.id.note_view);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scrollview);
        noteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_comm_note);
        valueLayout = (LinearLayout) rootView.findViewById(R.id.ll_comm_value);
        productNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_comm_product_name);
        inputLayout = (TextInputLayout) rootView.findViewById(R.id.input_defined);
        codeLayout = (RelativeLayout) rootView.findViewById(R.id.code_layout);
        codeValue = (TextView) rootView.findViewById(R.id.product_code_value);
        valueInput = (EditText) rootView.findViewById(R.id.et_comm_value);

        addButton = (Button) rootView.findViewById(R.id.add_comm_product);
        updateButton = (Button) rootView.findViewById(R.id.update_comm_product);
        deleteButton = (Button) rootView.findViewById(R.id.delete_comm_product);
        typeSpinner = (Spinner) rootView.findViewById(R.id.spinner_comm_type);
        productSpinner = (FragmentCommissionProductSearchableSpinner) rootView.findViewById(R.id.spinner_comm_product);
        bindClickListeners();
    }

    private void bindClickListeners() {
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void readArguments() {
        if (getArguments() != null) {
            arguments = getArguments();
            if (arguments.containsKey("flag")) {
                mode = arguments.getString("flag");
                if (mode != null && mode.equals("update")) {
                    commissionId = arguments.getInt("id");
                    productName = arguments.getString("name");
                    productCode = arguments.getString("code");
                    value= arguments.getString("value");
                    type= arguments.getString("type");
                    // Runs before the type is selected; it fills the product, code and value and
                    // locks the product spinner.
                    loadExistingCommission();
                    // Stored "fixed" and "percent" become the spinner labels; any other string is
                    // looked up as is, and ArrayAdapter.getPosition gives -1 for a label it does
                    // not hold.
                    if(type != null ) {
                        if(type.equals("fixed"))
                            type = "Fixed";
                        else if(type.equals("percent"))
                            type = "Percent";

                        int position = typeAdapter.getPosition(type);
                        typeSpinner.setSelection(position);
                    }
                }
            }
        }
    }

    private void loadExistingCommission() {

        if (!mode.equals("add")) {

            // The record carries only the stored name and code; selectProduct matches on its
            // description to position the spinner, which is then disabled so an existing
            // commission's product cannot be changed.
            ProductRecord p = new ProductRecord();
            p.setDescription(productName);
            p.setReference(productCode);
            codeValue.setText(productCode);
            productSpinner.selectProduct(p);
            productSpinner.setEnabled(false);

            // The literal text "null" is treated like a missing value and leaves the field empty.
            if (value != null && !value.equals("") && !value.equals("null"))
                valueInput.setText(value);
            else
                valueInput.setText("");
            Log.d("aa_comm_Value", ""+value);
            codeLayout.setVisibility(View.VISIBLE);

            // Add versus update is decided by whether a commission already exists for the shown
            // code and product name, not by mode alone.
            if (hasCommission()) {
                isAddMode = false;
                setButtonVisibility(View.GONE,View.VISIBLE);
            } else {
                isAddMode = true;
                setButtonVisibility(View.VISIBLE,View.GONE);
            }
        } else {
            isAddMode = true;
            setButtonVisibility(View.VISIBLE,View.GONE);
        }
    }

    private Boolean hasCommission(){

        // The lookup keys are the trimmed code in codeValue plus productName, so the code text
        // must already be set, as loadExistingCommission does before calling this.
        Boolean result = productRepository.commissionExists(codeValue.getText().toString().trim(),productName);
        Log.d("aa_checkd_ProductName",""+result);
        return productRepository.commissionExists(codeValue.getText().toString().trim(),productName);
    }

    private void deleteCommission() {
        // The commission id is found from name and code and that row deleted; a result above zero
        // closes the form with a message, anything else shows failed_msg and keeps it open.
        int productType = productRepository.getProductCommissionId(productName,productCode);
        long result = productRepository.deleteProductCommissionById(productType);
        if (result > 0) {
            showMessageAndClose(getActivity().getString(R.string.product_deleted));
        } else {
            Toast.makeText(getActivity(),getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    private void saveCommission() {
        InputValidator validator = new InputValidator(getActivity());
        // Checks run in order and stop at the first failure: no product code, placeholder type,
        // empty or null value (focus returns to the field), a lone ".", then countDots, where a
        // result of 1 saves and 2 or more shows wrong_input_value.
        if (codeValue.getText().toString().trim().equals("")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.not_selected_product_name), Toast.LENGTH_SHORT).show();
        }
        else if(typeSpinner.getItemAtPosition(typeSpinner.getSelectedItemPosition()).toString().equals("Select Commission Type"))
            Toast.makeText(getActivity(), R.string.select_comm_type, Toast.LENGTH_SHORT).show();

        else if (validator.isEmptyField(valueInput.getText().toString().trim(), R.string.empty_comm_value, inputLayout)
                || validator.isNullValue(valueInput.getText().toString().trim(), R.string.comm_value_null, inputLayout)) {
            focusInput(valueInput);
        }
        else if(valueInput.getText().toString().equals(".")){
                Toast.makeText(getContext(),getActivity().getString(R.string.please_enter_valid_value), Toast.LENGTH_LONG).show();
        }else if(valueChecker.countDots(valueInput.getText().toString()) > 0) {
            if(valueChecker.countDots(valueInput.getText().toString())==1){
            if (isAddMode) {
                addCommission();
            } else if (mode.equals("update")) {
                updateCommission();
            }
        }
        else
    Toast.makeText(getActivity(),getActivity().getString(R.string.wrong_input_value), Toast.LENGTH_LONG).show();
    }
        else {
            if (isAddMode) {
                addCommission();
            }
            else if (mode.equals("update")) {
                updateCommission();
            }
        }
    }






    private void updateCommission() {
        try {
            // ProductCategory fields carry commission data here: order is commissionId, code is
            // the selected product's description, name is the product code, description is the
            // type label and weight is the value.
            ProductCategory productCategory = new ProductCategory();
            productCategory.setOrder(commissionId.intValue());
            productCategory.setLevel(1);
            // Indexes adapter.filteredItems with the spinner's selected position, so the two must
            // line up; an out-of-range index throws and ends in the catch.
            productCategory.setCode(productSpinner.adapter.filteredItems.get(productSpinner.getSelectedItemPosition()).getDescription().trim());
            productCategory.setName(codeValue.getText().toString());
            productCategory.setDescription(typeSpinner.getItemAtPosition(typeSpinner.getSelectedItemPosition()).toString());
            // Parsing happens before the dot check; an unparsable value throws and the catch
            // shows a failure message.
            productCategory.setWeight(Float.valueOf(valueInput.getText().toString()));
            // Saving goes ahead only when countDotsInText returns 0 or 1; any other count shows
            // please_enter_valid_value without saving.
            int countDots =  valueChecker.countDotsInText(valueInput);
            if ( countDots == 1 || countDots == 0)
            {
                productCategory.setWeight(Float.valueOf(valueInput.getText().toString()));
                ArrayList<ProductCategory> commLst = new ArrayList<ProductCategory>();
                commLst.add(productCategory);
                ArrayList<FailedEntry> failedEntries = new ArrayList<>();
                // saveProductCommissions hands back the failure list; an empty list means the row
                // was stored.
                failedEntries = productRepository.saveProductCommissions(commLst,failedEntries);

                if(failedEntries.size()==0)
                  showMessageAndClose(getActivity().getString(R.string.product_data_updated));
                else
                    Toast.makeText(getActivity(), R.string.failed_msg, Toast.LENGTH_LONG).show();
            }

            else {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_value), Toast.LENGTH_LONG).show();
            }

        } catch (Exception ec) {
            // Any exception ends with the generic failure toast and leaves the form open.
            ec.printStackTrace();
            Toast.makeText(getActivity(), R.string.failed_msg, Toast.LENGTH_LONG).show();
        }
    }

    private ArrayList<FailedEntry> addCommission() {

        ArrayList<FailedEntry> failedRecords = new ArrayList<>();
        ArrayList<ProductCategory> productCategories = new ArrayList<>();
        try {
            ProductCategory productCategory = new ProductCategory();
            // Same field mapping as updateCommission except that no order is set.
            productCategory.setCode(productSpinner.adapter.filteredItems.get(productSpinner.getSelectedItemPosition()).getDescription().trim());
            productCategory.setName(codeValue.getText().toString());
            productCategory.setLevel(1);
            productCategory.setDescription(typeSpinner.getItemAtPosition(typeSpinner.getSelectedItemPosition()).toString());

            int countDots =  valueChecker.countDotsInText(valueInput);
            if ( countDots == 1 || countDots == 0)
            {
                productCategory.setWeight(Float.valueOf(valueInput.getText().toString()));
                productCategories.add(productCategory);

                failedRecords = productRepository.saveProductCommissions(productCategories,failedRecords);

                if(failedRecords.size()==0){
                    showMessageAndClose(getActivity().getString(R.string.product_comm_data_added));
                }
                else {
                    // Only the first failure's text is shown.
                    String err = failedRecords.get(0).getFailedEntry();
                    Toast.makeText(getActivity(),err,Toast.LENGTH_SHORT).show();
                }

            }
            else {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_value), Toast.LENGTH_LONG).show();

            }

        } catch (Exception ec) {
            ec.printStackTrace();
            Toast.makeText(getActivity(), R.string.failed_msg, Toast.LENGTH_LONG).show();
        }

       return  failedRecords;
    }

    private AlertDialog buildDeleteDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteCommission may already have popped the fragment by the time
                        // dismiss runs.
                        deleteCommission();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // Back presses and outside touches do not close the dialog, so it ends only through delete
        // or cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Add and update both go through saveCommission, which picks the path from isAddMode
        // rather than from the button pressed.
        switch (view.getId()) {
            case R.id.add_comm_product: {
                saveCommission();
                break;
            }
            case R.id.update_comm_product: {
                saveCommission();
                break;
            }
            case R.id.delete_comm_product: {
                AlertDialog alertDialog = buildDeleteDialog();
                alertDialog.show();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_comm_manual, container, false);
        setHasOptionsMenu(true);
        // Relies on MainActivity.instance being set; the action bar shows up navigation and the
        // manual_commission title.
        ActionBar actionBar =  MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.manual_commission));

        AppUtils utils = new AppUtils(getActivity());
        utils.isNetworkAvailable(getActivity());
        bindViews();
        setUp();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The identity check keeps the statics when a newer instance has already rebound them to
        // its own views.
        if (rootView != null && codeValue == rootView.findViewById(R.id.product_code_value)) {
            codeLayout = null;
            codeValue = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view each time the fragment resumes.
        Analytics.getInstance().trackScreenView("commission_add_manual");
    }
}
