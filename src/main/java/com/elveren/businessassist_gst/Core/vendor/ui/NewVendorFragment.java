/*
 * Shows a form for adding or editing one vendor's name, city and contact number, and saves it
 * through VendorRepository. onCreateView inflates the layout and runs initView, which creates the
 * helpers, binds the views and picks the mode: a "flag" argument switches to edit mode and fills
 * the form from the vendor held in VendorHolder. The button runs validateAndSave, which builds a
 * Vendor from the form, places it in the VendorHolder singleton and then inserts or updates it.
 * The repository's insert and update calls take no arguments and read that holder. showSaveResult
 * reports the outcome and, on success, pops back to the previous screen.
 */
package com.elveren.businessassist_gst.Core.vendor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.vendor.VendorHolder;
import com.elveren.businessassist_gst.Core.vendor.repository.VendorRepository;
import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.R;

public class NewVendorFragment extends Fragment implements View.OnClickListener
{
    private View rootView;
    private EditText vendorName;
    private EditText vendorCity;
    private EditText contactNo;
    private Button addButton;
    private TextInputLayout inputLayout;
    private VendorRepository vendorDb;
    private AppUtils tracker;

    /**
     * Only chooses which success message showSaveResult shows; failure handling is the same for
     * both values.
     */
    private enum SaveMode
    {
        ADD, UPDATE
    }

    /**
     * Null means add mode. validateAndSave updates only when this equals "Update", so any other
     * value makes a valid save press do nothing.
     */
    private String flag = null;

    /**
     * bindViews must run before setupToolbarAndMode, because populateFields and addButton.setText
     * use the bound views.
     */
    private void initView()
    {
        initHelpers();
        tracker.isNetworkAvailable(getActivity());
        bindViews();
        bindClickListener();
        setupToolbarAndMode();
    }

    /**
     * A row id of -1 means the save failed: the form stays open so the user can retry. Any other
     * value, zero included, counts as success and pops the back stack.
     */
    private void showSaveResult(long rowId, SaveMode mode)
    {
        if (rowId != -1)
        {
            switch (mode)
            {
                case ADD:
                    Toast.makeText(getActivity(), getActivity().getString(R.string.vendor_name_added), Toast.LENGTH_SHORT).show();
                    break;
                case UPDATE:
                    Toast.makeText(getActivity(), getActivity().getString(R.string.vendor_name_updated), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            if (getActivity() != null)
            {
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
        else
        {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The keyboard state is set to hidden only when the view actually took focus.
     */
    private void focusField(View view)
    {
        if (view.requestFocus())
        {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * This handles an add whose name already exists. The name is normalized before the holder is
     * set, because VendorRepository.updateVendor takes no arguments and reads the vendor from VendorHolder.
     */
    private void updateVendor(Vendor vendor)
    {
        vendor.setName(vendorDb.normalizeName(vendor.getName()));
        VendorHolder.getInstance().setVendor(vendor);
        long rcnt_id = vendorDb.updateVendor();
        showSaveResult(rcnt_id, SaveMode.UPDATE);
    }

    private void initHelpers()
    {
        tracker = new AppUtils(getActivity());
        vendorDb = new VendorRepository(getActivity());
    }

    private void setupToolbarAndMode()
    {
        // MainActivity.instance is a static reference whose toolbar other screens also change, so
        // the custom-view and title flags are reset here.
        ActionBar actionbar = MainActivity.instance.getToolbar();

        actionbar.setDisplayShowCustomEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        int actionbarTitle = 0;
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            // Arguments without a "flag" key return here, before any title is set, and the screen
            // stays in add mode.
            if (!bundle.containsKey("flag"))
                return;
            flag = bundle.getString("flag");
            populateFields();
            addButton.setText(getActivity().getString(R.string.update));
            actionbarTitle = R.string.edit_vendor_header;
        }
        else
        {
            actionbarTitle = R.string.add_vendor_header;
        }
        actionbar.setTitle(getString(actionbarTitle));
        MainActivity.instance.getToolbar().setTitle(getString(actionbarTitle));
    }

    private void bindViews()
    {
        vendorName = (EditText) rootView.findViewById(R.id.vendor_name);
        addButton = (Button) rootView.findViewById(R.id.add_vendor);
        inputLayout = (TextInputLayout) rootView.findViewById(R.id.input_vendor_name);
        vendorCity = (EditText) rootView.findViewById(R.id.vendor_city);
        contactNo = (EditText) rootView.findViewById(R.id.vendor_contactNo);
    }

    private void populateFields()
    {
        vendorName.setText(VendorHolder.getInstance().getVendor().getName());
        vendorCity.setText(VendorHolder.getInstance().getVendor().getCity());
        // A contact of 0 means none was entered, since buildVendorFromForm stores 0 for an empty
        // field, so the field is left blank instead of showing "0".
        if (VendorHolder.getInstance().getVendor().getContact() != 0L)
        {
            contactNo.setText(String.valueOf(VendorHolder.getInstance().getVendor().getContact()));
        }
    }

    private void bindClickListener()
    {
        addButton.setOnClickListener(this);
    }

    private void validateAndSave()
    {
        InputValidator validator = new InputValidator(getActivity());
        // checkEmpty receives the trimmed name, the error text and the layout. A true result moves
        // focus to the name field instead of saving.
        if (validator.checkEmpty(vendorName.getText().toString().trim(), R.string.empty_vendor_name, inputLayout))
        {
            focusField(vendorName);
        }
        else if (flag == null)
        {
            addNewVendor();
        }
        else if (flag.equals("Update"))
        {
            updateExistingVendor();
        }
    }

    private void updateExistingVendor()
    {
        try
        {
            Vendor vendor = buildVendorFromForm();
            // buildVendorFromForm returns a Vendor with no id, so the id of the vendor being
            // edited is copied over before the holder is replaced.
            vendor.setId(VendorHolder.getInstance().getVendor().getId());
            VendorHolder.getInstance().setVendor(vendor);
            long rowId = vendorDb.updateVendor();
            showSaveResult(rowId, SaveMode.UPDATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    private Vendor buildVendorFromForm()
    {
        Vendor vendor = new Vendor();
        vendor.setName(vendorName.getText().toString().trim());
        // An empty city is stored as the text "null"
        String city = vendorCity.getText().toString();
        city = city.equals("") ? "null" : vendorCity.getText().toString().trim();
        vendor.setCity(city);
        long contact = 0;
        // Empty input gives 0. Input that is not a number, or is too large for a long, throws
        // NumberFormatException. The callers catch it, so nothing is saved and a failure message
        // is shown.
        contact = contactNo.getText().toString().trim().equals("") ? 0 : Long.parseLong(contactNo.getText().toString().trim());
        vendor.setContact(contact);
        return vendor;
    }

    private void addNewVendor()
    {
        try
        {
            Vendor vendor = buildVendorFromForm();

            if (vendorDb.vendorExists(vendor.getName()))
            {
                updateVendor(vendor);
            }
            else
            {
                // insertVendor takes no arguments, so the holder must hold the new vendor before
                // the call.
                VendorHolder.getInstance().setVendor(vendor);
                long rowId = vendorDb.insertVendor();
                showSaveResult(rowId, SaveMode.ADD);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Only the add button is registered with this listener.
        if (id == R.id.add_vendor)
        {
            validateAndSave();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_new_vendor, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The same screen name is tracked in both add and edit mode.
        Analytics.getInstance().trackScreen("Add New Vendor");
    }
}
