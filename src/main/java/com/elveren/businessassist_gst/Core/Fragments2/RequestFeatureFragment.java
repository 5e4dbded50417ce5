/*
 * Shows a request form for either a new feature or a test demo and hands the filled form to an
 * email app. The "key" argument picks the mode: "testDemo" selects the test-demo title and intro
 * text, and any other value selects the feature ones. Submitting runs InputValidator over name,
 * email, subject and description in that order and stops at the first failure. When all checks
 * pass, an ACTION_SEND intent with a fixed recipient list and a labeled body goes through a
 * chooser, and the fields are cleared.
 */
package com.elveren.businessassist_gst.Core.Fragments2;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.R;

public class RequestFeatureFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    com.elveren.businessassist_gst.Core.Util.AppUtils pageNavigator;
    private EditText descriptionInput;
    private EditText emailInput;
    private TextView contentView;
    private EditText nameInput;
    private EditText subjectInput;
    private Button submitButton;
    private TextInputLayout emailLayout;
    private TextInputLayout nameLayout;
    private TextInputLayout subjectLayout;
    /**
     * Starts empty, and readArguments overwrites it before any mode check runs.
     */
    private String requestType = "";

    public RequestFeatureFragment() {
    }

    private void readArguments() {
        // Without an arguments bundle the value is the empty string, which selects the feature
        // mode in both onCreateView and findViews.
        this.requestType = (this.getArguments() != null) ? this.getArguments().getString("key") : "";
    }

    /**
     * Changes the soft input mode only when the view actually takes focus. The mode is set on the
     * whole activity window, so it stays in force after this call.
     */
    private void requestFocusAndShowInput(View view) {
        if (view.requestFocus()) {
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    private void findViews() {
        this.nameInput = (EditText) this.rootView.findViewById(R.id.etName);
        this.nameInput.setSelected(false);
        this.emailInput = (EditText) this.rootView.findViewById(R.id.etEmail);
        this.subjectInput = (EditText) this.rootView.findViewById(R.id.etSubject);
        this.descriptionInput = (EditText) this.rootView.findViewById(R.id.etDescription);
        this.submitButton = (Button) this.rootView.findViewById(R.id.btnSubmit);
        this.nameLayout = (TextInputLayout) this.rootView.findViewById(R.id.input_userName);
        this.emailLayout = (TextInputLayout) this.rootView.findViewById(R.id.input_userEmail);
        this.subjectLayout = (TextInputLayout) this.rootView.findViewById(R.id.input_subject);
        this.contentView = (TextView) this.rootView.findViewById(R.id.tv_content);
        // Cleared first, then filled with the intro text that matches requestType.
        this.contentView.setText("");
        if (this.requestType.equals("testDemo")) {
            this.contentView.setText(R.string.request_new_test_demo);
        } else {
            this.contentView.setText(R.string.request_new_feature);
        }
        this.setupListeners();
    }

    private void setupListeners() {
        this.submitButton.setOnClickListener(this);
    }

    /**
     * Each check reports through InputValidator and returns early. A failed name, email or subject
     * check also focuses that field, while a failed description check only returns. The email
     * condition short-circuits, so the format test runs only for a non-empty address.
     */
    private void submitRequest() {
        InputValidator inputValidator = new InputValidator(this.getActivity());

        if (inputValidator.isEmptyField(this.nameInput.getText().toString().trim(), R.string.name, this.nameLayout)) {
            this.requestFocusAndShowInput(this.nameInput);
            return;
        }

        if (inputValidator.isEmptyField(this.emailInput.getText().toString().trim(), R.string.empty_email_id, this.emailLayout) || inputValidator.isInvalidEmail(this.emailInput.getText().toString().trim(), R.string.wrong_email_id, this.emailLayout)) {
            this.requestFocusAndShowInput(this.emailInput);
            return;
        }


        if (inputValidator.isEmptyField(this.subjectInput.getText().toString().trim(), R.string.subject_validate, this.subjectLayout)) {
            this.requestFocusAndShowInput(this.subjectInput);
            return;
        }

        if (inputValidator.isEmptyText(this.descriptionInput.getText().toString().trim(), R.string.description_validate)) {
            return;
        }
        this.sendFeedbackEmail();
    }

    private void sendFeedbackEmail() {
        // The subject comes from R.string.subject_line and the MIME type from R.string.mail_type;
        // the recipients are fixed.
        Intent intent = new Intent("android.intent.action.SEND");
        String subject = this.getActivity().getString(R.string.subject_line);

        intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example", "help@support.example"});
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", this.nameInput.getText().toString());

        String content = "Name: " + this.nameInput.getText().toString() + "\n" + "Email: " + this.emailInput.getText().toString() + "\n" + "Subject: " + this.subjectInput.getText().toString() + "\n" + "Description: " + this.descriptionInput.getText().toString();
        // This replaces the name-only text set above, so the body sent is four labeled lines, such
        // as "Name: ..." followed by "Email: ...".
        intent.putExtra("android.intent.extra.TEXT", content);

        intent.setType(this.getActivity().getString(R.string.mail_type));
        // The chooser has an empty title. The fields are cleared as soon as it starts, whether or
        // not the user goes on to send the email.
        this.startActivity(Intent.createChooser(intent, ""));

        this.clearFields();
    }

    private void clearFields() {
        this.descriptionInput.setText("");
        this.emailInput.setText("");
        this.nameInput.setText("");
        this.subjectInput.setText("");
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            this.submitRequest();
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.request_feature, container, false);
        this.pageNavigator = new com.elveren.businessassist_gst.Core.Util.AppUtils(this.getActivity());

        // Arguments are read before the title is chosen and before findViews runs, because both
        // depend on requestType.
        this.readArguments();
        int title = R.string.request_feature;
        if (this.requestType.equals("testDemo")) {
            title = R.string.request_test_feature;
        }

        // The live host's action bar shows the chosen title with up navigation, checking
        // MainActivity first; the branches differ only in the AppUtils call made at the end.
        if (MainActivity.instance != null) {
            android.support.v7.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(this.getActivity().getString(title));
            MainActivity.instance.getSupportActionBar().setTitle(this.getActivity().getString(title));
            this.pageNavigator.handleFragment(this.getActivity());
        } else if (LoginActivty.instance != null) {
            android.support.v7.app.ActionBar actionBar = LoginActivty.instance.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(this.getActivity().getString(title));
            LoginActivty.instance.getSupportActionBar().setTitle(this.getActivity().getString(title));
            this.pageNavigator.onFragmentResumed(this.getActivity());
        }

        this.findViews();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Request New Feature");
        // Unlocks the drawer of MainActivity if it exists, otherwise that of LoginActivty.
        if (MainActivity.instance != null) {
            MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            LoginActivty.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
}
