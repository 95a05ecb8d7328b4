// Ad stand-in: the ad SDK's listener, which cannot be had here. No ad is ever shown, so nothing
// calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
