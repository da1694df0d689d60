// Stand-in for the User Messaging Platform (Google's consent service): not the service. The
// update succeeds, no form is required and privacy options are not; requests are allowed
// unless a test withholds consent.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
