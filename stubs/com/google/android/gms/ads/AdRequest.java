// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that the
// app calls. It fetches and shows no ads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            // The ID is ignored here; the SDK keeps it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
