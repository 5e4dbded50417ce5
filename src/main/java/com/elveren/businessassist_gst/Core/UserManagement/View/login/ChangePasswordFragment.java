/*
 * Lets the user replace the stored password from a screen hosted in MainActivity. A tap on submit
 * runs the checks in validateAndSubmit. Only when all of them pass does checkCurrentPassword
 * search the stored profiles for one whose getAddress() equals the typed current password.
 * changePassword then writes the new password for that profile's user id and leaves the screen.
 * The action bar and drawer are reached through the static MainActivity.instance, which must be
 * set while this fragment is shown.
 */
package com.elveren.businessassist_gst.Core.UserManagement.View.login;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.Util.InputValidator;
import com.elveren.businessassist_gst.Core.Util.MessageUtils;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    View rootView;
    BusinessDatabaseHelper loginHelper;
    Button submitButton;
    EditText currentPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;

    TextInputLayout currentPasswordLayout;
    TextInputLayout newPasswordLayout;
    TextInputLayout confirmPasswordLayout;


    private void setClickListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * updateSessionPassword returns a count, and only exactly 1 counts as success: it shows the
     * toast and pops back. Any other count leaves the screen open with no message.
     */
    private void changePassword(int userId) {
        long count = loginHelper.updateSessionPassword(newPasswordInput.getText().toString(), userId);
        if (count == 1) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Moves focus to the field that failed and shows its cursor there.
     */
    private void focusField(EditText field) {
        field.requestFocus();
        field.setCursorVisible(true);
    }

    private void findViews() {
        submitButton = (Button) rootView.findViewById(R.id.submit_change_password);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.confirmpassword);
        currentPasswordInput = (EditText) rootView.findViewById(R.id.currentpassword);
        newPasswordInput = (EditText) rootView.findViewById(R.id.newPassword);

        currentPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.current_pass_layout);
        confirmPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.confirm_pass_layout);
        newPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.new_pass_layout);
    }

    /**
     * Checks stop at the first failure, and that field gets focus. The order is: current empty,
     * new empty, confirm empty, then new and confirm must be exactly equal. Case and spaces count,
     * so "abc" and "abc " do not match. Each isEmptyField call gets the field's layout and a
     * message resource.
     */
    private void validateAndSubmit() {
        InputValidator validator = new InputValidator(getActivity());
        if (validator.isEmptyField(currentPasswordInput.getText().toString(), R.string.empty_current_password, currentPasswordLayout)) {
            focusField(currentPasswordInput);
        } else if (validator.isEmptyField(newPasswordInput.getText().toString(), R.string.empty_new_password, newPasswordLayout)) {
            focusField(newPasswordInput);
        } else if (validator.isEmptyField(confirmPasswordInput.getText().toString(), R.string.empty_confirm_password, confirmPasswordLayout)) {
            focusField(confirmPasswordInput);
        } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {

            MessageUtils.showMessage(getActivity(), getActivity().getString(R.string.password_mismatch));
            focusField(confirmPasswordInput);
        } else {
            checkCurrentPassword();
        }
    }

    private void checkCurrentPassword() {
        String currentPassword = currentPasswordInput.getText().toString();
        int sessionId;
        String sessionPassword;
        // Profiles are tried in list order, and the first whose getAddress() equals the typed text
        // supplies the user id. If none match, a toast asks for the correct current password.
        if (!currentPassword.equals("")) {
            ArrayList<UserProfile> sessionList = loginHelper.getSessions();
            for (int i = 0; i < sessionList.size(); i++) {
                UserProfile session = sessionList.get(i);
                sessionId = session.getUserId();
                sessionPassword = session.getAddress();
                if (currentPassword.equals(sessionPassword)) {
                    changePassword(sessionId);
                    return;
                }
            }
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_correct_current_password), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClick(View v) {

        // Only the submit button is registered with this listener, so other ids do nothing.
        switch (v.getId()) {
            case R.id.submit_change_password:
                validateAndSubmit();
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Requires MainActivity.instance to be set; the title is set on its action bar.
        ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getActivity().getString(R.string.change_password));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.change_password));
        // The database helper is created before the click listener is attached, so a submit tap
        // finds it ready.
        loginHelper = new BusinessDatabaseHelper(getActivity());
        findViews();
        setClickListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("Change Password");

        // Unlocks MainActivity's drawer each time this screen comes back into view.
        MainActivity.instance.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
