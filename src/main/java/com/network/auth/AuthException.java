package com.network.auth;

/**
 * Raised when a Google Sheets call made for the signed-in account fails (no access granted, Play
 * services unavailable, or the request itself failed). The cause holds the original error.
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
