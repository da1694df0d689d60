// Stand-in for the User Messaging Platform (Google's consent service): not the service. The
// update succeeds, no form is required and privacy options are not; requests are allowed
// unless a test withholds consent.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
