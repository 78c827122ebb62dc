// Plain stand-in for the AdMob ad SDK's ad request: carries nothing.
package com.google.ads;

public class AdRequest {
    public AdRequest() {
    }
}
