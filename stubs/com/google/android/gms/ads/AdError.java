// Stand-in for the Google Mobile Ads SDK (AdMob): not the SDK. Loads answer on the main thread
// with a test ad for any non-empty ad unit id and fail for an empty one; nothing is fetched.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
