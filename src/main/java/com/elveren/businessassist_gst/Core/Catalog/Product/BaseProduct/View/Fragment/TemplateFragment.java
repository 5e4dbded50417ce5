/*
 * Shows two template choices as radio buttons in a RadioGroup built in code, and keeps the stored
 * template preference in step with them. onCreateView first creates the UserPreferences and finds
 * the container layout. populateTemplates then reads the saved value, checks the button whose tag
 * matches it, and adds the group. Only after that is the fragment registered as the group's
 * listener, so the initial checks are not written back; later choices reach onCheckedChanged,
 * which saves the checked button's tag. The action bar and drawer are set through the static
 * MainActivity.instance.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.preferences.UserPreferences;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.R;

/**
 * Fragment to select the template
 */
public class TemplateFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    /*Components*/
    private View rootView;
    /**
     * Container from fragment_template that receives the RadioGroup; it must be looked up before
     * populateTemplates runs.
     */
    private LinearLayout templateLayout;
    /**
     * Read in populateTemplates and written in onCheckedChanged, so it must be created before
     * either of them runs.
     */
    private UserPreferences templatePreferences;
    private String defaultTemplateText = "Template 1";
    private String templateText = "Template 2";
    private AppUtils utilHelper;;

    private RadioButton createTemplateButton(RadioGroup radioGroup) {
        RadioButton template = new RadioButton(getActivity());
        // Appends six field lines to the field's current text, so on the first call the label is
        // "Template 2" followed by Firm Name, Order Id, Date, Customer, Products and Total Amount,
        // one per line.
        templateText = templateText+"\n"+ "Firm Name" + "\n" + "Order Id" + "\n" + "Date" + "\n" + "Customer" + "\n" + "Products"
                + "\n" + "Total Amount";
        template.setText(templateText);
        template.setTextSize(15);
        template.setTextColor(getActivity().getResources().getColorStateList(R.color.grey_color));
        // The button is in the group before it is returned, so the caller's checkIfSelected acts
        // on a button that is already a group member.
        radioGroup.addView(template);
        // This tag is the value onCheckedChanged saves when the button is checked, and the value
        // checkIfSelected compares against on the next build.
        template.setTag("template");
        return template;
    }

    private void populateTemplates() {
        String selectedTemplate = templatePreferences.getTemplate();
        final RadioGroup radioGroup = new RadioGroup(getActivity());

        RadioButton defaulttemplate = new RadioButton(getActivity());
        // Built the same way as the second option, except that the last line is "Total Weight"
        // rather than "Total Amount".
        defaultTemplateText = defaultTemplateText+"\n"+ "Firm Name" + "\n" + "Order Id" + "\n" + "Date" + "\n" + "Customer" + "\n" + "Products"
                + "\n" + "Total Weight";
        defaulttemplate.setText(defaultTemplateText);
        defaulttemplate.setTextSize(15);
        defaulttemplate.setTextColor(getActivity().getResources().getColorStateList(R.color.grey_color));
        defaulttemplate.setTag("default_template");
        // onCheckedChanged stores the tag, so the tag is the preference's default key.
        checkIfSelected(selectedTemplate, defaulttemplate, "default_template");
        // Child order in the group is default option, divider, second option, divider.
        radioGroup.addView(defaulttemplate);

        addFirstDivider(radioGroup);

        checkIfSelected(selectedTemplate, createTemplateButton(radioGroup), "template");
        addSecondDivider(radioGroup);
        templateLayout.addView(radioGroup);
        // Registered last, so the setChecked calls made while building the group do not call
        // onCheckedChanged or overwrite the saved preference.
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void checkIfSelected(String selectedTemplate, RadioButton template, String templateType) {
        // Exact, case-sensitive match. A saved value other than "default_template" or "template"
        // leaves both buttons unchecked.
        if (selectedTemplate.equals(templateType)) {
            template.setChecked(true);
        } else {
            template.setChecked(false);
        }
    }

    private void addFirstDivider(RadioGroup radioGroup) {
        View divider = new View(getActivity());
        divider.setBackgroundColor(getActivity().getResources().getColor(R.color.grey_color));
        // Full width and a height of 1 pixel draw a thin horizontal line between the options.
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setPadding(0, 8, 0, 8);
        radioGroup.addView(divider);
    }

    /**
     * Same as addFirstDivider; called after the second option so that a line also follows it.
     */
    private void addSecondDivider(RadioGroup radioGroup) {
        View divider = new View(getActivity());
        divider.setBackgroundColor(getActivity().getResources().getColor(R.color.grey_color));
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setPadding(0, 8, 0, 8);
        radioGroup.addView(divider);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resolves the checked button through the group's checked id rather than checkedId. Its
        // tag, either "default_template" or "template", becomes the saved preference.
        RadioButton checkedRadioButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        String tag = checkedRadioButton.getTag().toString();
        templatePreferences.setTemplate(tag);
    }
    /**
     * Creates the template view
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_template, container, false);
        /*Initializing the components*/
        utilHelper = new AppUtils(getActivity());
        utilHelper.initialize(getActivity());
        templatePreferences = new UserPreferences(getActivity());
        templateLayout = (LinearLayout) rootView.findViewById(R.id.template_layout);
        // Depends on MainActivity.instance being set, because the action bar comes from that
        // static activity reference rather than from getActivity().
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        String title = getActivity().getString(R.string.template);
        actionBar.setTitle(title);
        // Sets the same title a second time, after actionBar.setTitle(title).
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.template));
        // Must come after templatePreferences and templateLayout are assigned above, since
        // populateTemplates uses both.
        populateTemplates();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the fragment returns to the foreground, so the screen view is
        // logged on every return, not only on creation.
        Analytics.getInstance().trackScreenView("Template");
        MainActivity.instance.setDrawerState(0);
    }
}
