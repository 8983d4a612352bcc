/*
 * Builds the About page in code rather than from a layout: one TextView, padded 32 pixels on every
 * side, showing the app name, a blank line and the share message.
 */
package com.Cytatec.Translator.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.Cytatec.Translator.Ads.AdIntegration;
import com.hummesLLc.convertsoeechtotext_voicetotext.R;

/**
 * The About screen that the menu opens.
 */
public class AboutActivity extends AdIntegration {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setPadding(32, 32, 32, 32);
        about.setText(getString(R.string.app_name) + "\n\n" + getString(R.string.share_message));
        setContentView(about);
    }
}
