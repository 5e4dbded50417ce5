/*
 * A fragment form for adding, editing or deleting a user attribute, stored as TaxDetails through
 * CustomerPresenter. onCreateView inflates the layout and runs setupViews(), whose fixed order
 * matters. Views are bound, the presenter is created and the arguments are loaded, which may fetch
 * the existing attribute and set selectedGroup. Groups are loaded next so the spinner can
 * preselect that group, and the button listeners are attached last. A "flag" argument of "update"
 * together with an "id" makes this an edit form; with no arguments it is an add form. Saving
 * validates the group and name, then adds or updates and, on update, renames matching Address2
 * summaries; deleting asks for confirmation first.
 */
package com.elveren.businessassist_gst.Core.Customer.View.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.TaxDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class AddAttributeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private EditText attributeName, group, sortOrder;
    /**
     * The attribute being edited, loaded by id in loadArguments; it stays null in add mode.
     */
    private TaxDetails attribute;
    private CustomerPresenter repository;
    private Button addButton, updateButton, deleteButton;
    private TextInputLayout groupLayout, attributeNameLayout;
    private Spinner groupSpinner;
    private ArrayList<String> groupNames;
    /**
     * Set by populateFields from the loaded attribute and read by setupGroupSpinner; null means no
     * group is preselected.
     */
    private String selectedGroup = null;
    /**
     * When this is "update", the form shows update and delete buttons and saving goes through
     * updateAttribute instead of addAttribute.
     */
    private String mode = null;
    /**
     * The attribute's name before editing, used to find the summaries that still carry the old
     * name.
     */
    private String originalName;

    /**
     * Builds a confirmation dialog that cannot be dismissed with back or an outside tap, so the
     * user must pick delete or cancel.
     */
    private AlertDialog createDeleteDialog(final Integer attributeId) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A result of exactly 1 from deleteMasterAttribute is treated as
                                // success; any other value shows the failure message and leaves
                                // the screen open.
                                if (repository.deleteMasterAttribute(attributeId) == 1) {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_deleted), Toast.LENGTH_SHORT).show();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                } else
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * loadArguments must run before loadGroups so that selectedGroup is known when the spinner is
     * filled, and initRepository must precede both.
     */
    private void setupViews() {
        bindViews();
        initRepository();
        loadArguments();
        loadGroups();
        setListeners();
    }

    /**
     * Hides the soft keyboard only when the view actually accepted focus; otherwise the input mode
     * is left unchanged.
     */
    private void focusView(View view) {
        if (view.requestFocus())
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void setupGroupSpinner(ArrayList<String> groupNames) {
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matches the "add new group" entry by its displayed text, so that entry must use
                // exactly this resource string; choosing it clears and shows the free-text group
                // field.
                if (parent.getItemAtPosition(position).toString().equals(getActivity().getString(R.string.add_new_group))) {
                    group.setText("");
                    groupLayout.setVisibility(View.VISIBLE);
                } else {
                    groupLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, groupNames);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        groupSpinner.setAdapter(adapter);

        if (selectedGroup != null) {
            // Tries an exact match first; if none, it compares each entry lowercased and trimmed
            // with selectedGroup as stored, e.g. entry "Size " matches a stored "size".
            int idx = adapter.getPosition(selectedGroup);
            if (idx == -1) {
                for (int i = 0; i < groupNames.size(); i++) {
                    if (groupNames.get(i).toLowerCase().trim().equals(selectedGroup)) {
                        idx = i;
                        break;
                    }
                }
            }
            groupSpinner.setSelection(idx);
        }
    }

    private void initRepository() {
        repository = new CustomerPresenter(getActivity());
    }

    private void bindViews() {
        attributeName = (EditText) rootView.findViewById(R.id.attribute_name);
        group = (EditText) rootView.findViewById(R.id.group);
        sortOrder = (EditText) rootView.findViewById(R.id.sort_order);
        groupSpinner = (Spinner) rootView.findViewById(R.id.spinner_group);
        groupLayout = (TextInputLayout) rootView.findViewById(R.id.input_group);
        attributeNameLayout = (TextInputLayout) rootView.findViewById(R.id.input_attribute_name);
        addButton = (Button) rootView.findViewById(R.id.add_new_attribute);
        updateButton = (Button) rootView.findViewById(R.id.update_attribute);
        deleteButton = (Button) rootView.findViewById(R.id.delete_attribute);
    }

    private void setListeners() {
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * A "flag" argument loads the attribute by its "id" and titles the screen as an edit;
     * populateFields then runs whenever any arguments exist.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("flag")) {
                mode = arguments.getString("flag");
                int attributeId = arguments.getInt("id");
                attribute = repository.getCustomerRef(attributeId);
                // The original name is kept before the user can change the field, so
                // updateAttribute can still find summaries saved under it.
                originalName = attribute.getName();
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.edit_attribute));
                ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.edit_attribute));
            }
            populateFields();
        } else {
            MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_attribute));
            ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.add_attribute));
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the mode "update" shows update and delete; every other mode shows just the add button.
     */
    private void populateFields() {
        if (mode != null && mode.equals("update")) {
            addButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            updateButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }

        attributeName.setText(attribute.getName());
        sortOrder.setText(String.valueOf(attribute.getSortOrder()));
        // selectedGroup must be set here, before loadGroups runs, for the spinner to preselect it.
        selectedGroup = attribute.getGroup();
    }

    /**
     * Builds the spinner list with the select prompt at index 0 and "add new group" at index 1, so
     * existing groups start at index 2.
     */
    private void loadGroups() {
        groupNames = new ArrayList<>();
        groupNames = repository.getCustomerNames();

        groupNames.add(0, getActivity().getString(R.string.please_select_group));
        if (groupNames.size() > 0) {
            groupNames.add(1, getActivity().getString(R.string.add_new_group));

            groupSpinner.setVisibility(View.VISIBLE);
            groupSpinner.setEnabled(true);
            groupLayout.setVisibility(View.GONE);
            group.setText("null");
            setupGroupSpinner(groupNames);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: group selection, then the typed
     * group when its field is visible, then the attribute name; only when all pass is the mode
     * used to pick add or update.
     */
    private void validateAndSave() {
        EditText mInputEditText;
        InputValidator validator = new InputValidator(getActivity());
        if (groupSpinner.getVisibility() == View.VISIBLE && !groupSpinner.isEnabled()
                || groupSpinner.isEnabled() && groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).equals(
                getActivity().getString(R.string.please_select_group)) && !(groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.add_new_group)))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_group_name), Toast.LENGTH_SHORT).show();
        }

        else if (groupLayout.getVisibility() == View.VISIBLE && validator.isInvalid(group.getText().toString().trim(), R.string.empty_group, groupLayout)) {
            mInputEditText = group;
            focusView(mInputEditText);
        } else if (validator.isInvalid(attributeName.getText().toString().trim(), R.string.empty_attribute, attributeNameLayout)) {
            mInputEditText = attributeName;
            focusView(mInputEditText);
        } else {
            if (mode != null && (mode.equals("update")))
                updateAttribute();
            else
                addAttribute();



        }

    }

    /**
     * The type is always "user"; the group comes from the spinner unless "add new group" is
     * selected, in which case the typed text is used. An empty sort order becomes 1, e.g. "" gives
     * 1 and "3" gives 3.
     */
    private TaxDetails buildAttribute() {
        TaxDetails taxDetails = new TaxDetails();
        taxDetails.setName(attributeName.getText().toString().trim());
        taxDetails.setType("user");
        taxDetails.setGroup((groupSpinner.isEnabled() && !groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.add_new_group)) ? groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()) : group.getText()).toString());
        taxDetails.setSortOrder(sortOrder.getText().toString().equals("") ? 1 : Integer.parseInt(sortOrder.getText().toString()));
        return taxDetails;
    }

    private void addAttribute() {
        TaxDetails attribute1 = new TaxDetails();
        attribute1 = buildAttribute();
        // The presenter's reply drives the outcome: first "exist" means a duplicate, "notexist"
        // means an insert whose id in second must be positive, and any other value is reported as
        // an update.
        Pair<String, Long> message = repository.saveAttributeValue(attribute1);

        if (!message.first.equals("exist")) {
            if (!message.first.equals("notexist")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_data_updated), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                if (message.second > 0) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_added), Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_already_exist), Toast.LENGTH_SHORT).show();
    }

    private void updateAttribute() {
        TaxDetails tax1 = new TaxDetails();
        tax1 = buildAttribute();
        // Saves against the loaded attribute's id; "exist" here means the new values clash with
        // another attribute.
        Pair<String, Long> result = repository.saveAttributeValueForRow(tax1, attribute.getId());

        if (result.first.equals("exist"))
            Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_already_exist), Toast.LENGTH_SHORT).show();
        else {
            if (result.second > 0) {
                // rename the attribute in the entries that still use its old name
                ArrayList<Address2> mAddress = repository.findCustomerSummaries(originalName);
                if (mAddress != null && mAddress.size() > 0) {
                    for (int i = 0; i < mAddress.size(); i++) {
                        mAddress.get(i).setAttributeName(attributeName.getText().toString().trim());
                        repository.saveCustomerSummary(mAddress.get(i), mAddress.get(i).getId());
                    }
                }
                Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_data_updated), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
            } else
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Add and update both go through validateAndSave, which chooses the path from mode rather
        // than from the button pressed.
        switch (v.getId()) {
            case R.id.add_new_attribute:
                validateAndSave();
                break;
            case R.id.update_attribute:
                validateAndSave();
                break;
            case R.id.delete_attribute:
                // attribute is set only when a "flag" argument was given, which is the case where
                // populateFields can show the delete button.
                createDeleteDialog(attribute.getId()).show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_new_attribute, container, false);

        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports each time the screen becomes visible, including on returning to it, not only on
        // first creation.
        Analytics.getInstance().trackScreen("Add New Attribute");
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }


}
