package com.network.auth;

/**
 * Raised when a customer spreadsheet or store call made for the signed-in account fails. A checked
 * exception, caught beside InterruptedException, ExecutionException and JSONException.
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }
}
