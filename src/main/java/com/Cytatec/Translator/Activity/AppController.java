/*
 * Keeps one interstitial for the whole process behind the static interstial field; getAd starts a
 * load whenever the ad isn't loaded and always returns that same object, whether or not it has
 * loaded yet.
 */
package com.Cytatec.Translator.Activity;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hummesLLc.convertsoeechtotext_voicetotext.R;

/**
 * The application. It keeps the interstitial that MainActivity shows on every third Speak tap.
 */
public class AppController extends Application {

    public static AppController interstial;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the field is set before any
        // activity can read it.
        interstial = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));
    }

    /**
     * A shown interstitial is used up, so a new one is requested before the ad is handed on.
     */
    public InterstitialAd getAd() {
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        return interstitialAd;
    }
}
