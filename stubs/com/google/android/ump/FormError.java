/*
 * Stand-in for a User Messaging Platform error (not Google's code).
 */
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
