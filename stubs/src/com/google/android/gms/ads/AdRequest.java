package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK, an ad service: a request that carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
