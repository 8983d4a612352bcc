package com.Cytatec.Translator.Ads;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the app's activities. The banner and interstitial ads themselves are set up by
 * MainActivity and AppController.
 */
public class AdIntegration extends AppCompatActivity {
}
