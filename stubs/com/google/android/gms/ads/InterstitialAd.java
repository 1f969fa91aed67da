// Stand-in for the ad SDK's InterstitialAd, which no registry here serves: SplashActivity only holds one.
package com.google.android.gms.ads;

/**
 * Empty here; the SDK class takes a Context and loads ads.
 */
public class InterstitialAd {}
