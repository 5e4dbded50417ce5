package com.elveren.businessassist_gst.Core.Util;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Form checks. Every check returns true when the value fails, after putting the message given by
 * its string resource on the field (a TextInputLayout or an EditText), or in a toast where there is
 * no field; when the value passes, the field's earlier error is cleared and false comes back. The
 * callers' several names for the empty-value check all end in isEmptyField.
 */
public class InputValidator {

    private Context context;

    public InputValidator(Context context) {
        this.context = context;
    }

    /**
     * True when the value is null or empty.
     */
    public boolean isEmptyField(String value, int messageId, View field) {
        return showResult(value == null || value.isEmpty(), messageId, field);
    }

    public boolean validate(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    public boolean hasError(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    public boolean showErrorIfEmpty(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    public boolean isInvalid(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    public boolean isEmptyInput(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    public boolean validateInput(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    public boolean validateRequired(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    public boolean validateField(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    public boolean isFieldEmpty(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    public boolean checkEmpty(String value, int messageId, View field) {
        return isEmptyField(value, messageId, field);
    }

    /**
     * True when the value is a number equal to zero, e.g. "0" or "0.00"; other text passes.
     */
    public boolean isNullValue(String value, int messageId, View field) {
        boolean isZero = false;
        try {
            isZero = Double.parseDouble(value.trim()) == 0;
        } catch (Exception e) {
            isZero = false;
        }
        return showResult(isZero, messageId, field);
    }

    public boolean isNullInput(String value, int messageId, View field) {
        return isNullValue(value, messageId, field);
    }

    public boolean isInvalidEmail(String value, int messageId, View field) {
        return showResult(value == null || !Patterns.EMAIL_ADDRESS.matcher(value).matches(), messageId, field);
    }

    public boolean isInvalidUrl(String value, int messageId, View field) {
        return showResult(value == null || !URLUtil.isNetworkUrl(value) || !Patterns.WEB_URL.matcher(value).matches(),
                messageId, field);
    }

    /**
     * Two-argument form for a field with no place for a message: the message is shown as a toast.
     */
    public boolean isEmpty(String value, int messageId) {
        boolean empty = value == null || value.isEmpty();
        if (empty) {
            Toast.makeText(context, context.getString(messageId), Toast.LENGTH_SHORT).show();
        }
        return empty;
    }

    public boolean isEmptyText(String value, int messageId) {
        return isEmpty(value, messageId);
    }

    private boolean showResult(boolean failed, int messageId, View field) {
        if (field instanceof TextInputLayout) {
            TextInputLayout layout = (TextInputLayout) field;
            if (failed) {
                layout.setError(context.getString(messageId));
            } else {
                layout.setError(null);
                layout.setErrorEnabled(false);
            }
        } else if (field instanceof EditText) {
            ((EditText) field).setError(failed ? context.getString(messageId) : null);
        }
        return failed;
    }
}
