// Ad stand-in: a plain replacement for the ad SDK, which cannot be had here. A request carries
// nothing that anything reads, and no ad is ever loaded for it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
