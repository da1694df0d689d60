// Stand-in for the User Messaging Platform (Google's consent service): not the service. The
// update succeeds, no form is required and privacy options are not; requests are allowed
// unless a test withholds consent.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    private static boolean canRequestAds = true;

    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /** A test's own call: whether the user's consent allows ad requests. */
    public static void setCanRequestAds(boolean allowed) {
        canRequestAds = allowed;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
