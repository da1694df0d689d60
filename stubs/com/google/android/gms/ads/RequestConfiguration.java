// Stand-in for the Google Mobile Ads SDK (AdMob): not the SDK. Loads answer on the main thread
// with a test ad for any non-empty ad unit id and fail for an empty one; nothing is fetched.
package com.google.android.gms.ads;

import java.util.List;

/** No ad here is real, so test device ids change nothing. */
public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
