/*
 * Runs a speech-to-text screen: a recognizer appends each recognized phrase to an edit box, in the
 * language picked from a spinner, either on a tap of the speak button or through a self-reposting
 * handler task that restarts listening every five seconds while the auto box is checked. onCreate
 * wires the views, permissions, recognizer, spinner and listeners in that order. The spinner's
 * selection writes the matched code into the shared recognizer intent that every startListening
 * call reuses. IsSttActive, set by the recognition listener, keeps the periodic task from starting
 * a session while one is open. Copy, delete, share and edit buttons act on the text and stop auto
 * mode first, and a network path downloads a JSON reply to a private file, parses it and puts the
 * first translated word into the same box.
 */
package com.Cytatec.Translator.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Cytatec.Translator.Ads.AdIntegration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hummesLLc.convertsoeechtotext_voicetotext.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

/**
 * Extends AdIntegration and serves as the one click listener for the speak, copy, delete, share
 * and edit buttons, dispatching on the view id in onClick.
 */
public class MainActivity extends AdIntegration implements View.OnClickListener {

    /**
     * Request code passed with the permission request in checkAndRequestPermissions, identifying
     * that request in the permission result.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 40;
    private InterstitialAd interstitialAd;
    private EditText ContentText;
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    /**
     * LangName holds the spinner's current display text and LangCode the code last matched for it
     * by getLangCode.
     */
    private String LangName, LangCode, content, lang_name, FontName, FontCode;
    private Spinner SpinnerLan;
    private PopupMenu popup;
    private TextView speak, Title, LanTitle, FontTitle, FontTestEn, FontTestAr;
    private CheckBox CheckAutoStt;
    /**
     * IsSttActive is true from onReadyForSpeech until onEndOfSpeech or onError; the periodic
     * runnable reads it so it does not start a second session over an open one.
     */
    private boolean IsSttActive, LangLastPosition, FontLastPosition;
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * touch the views and the recognizer on that thread.
     */
    private Handler handler = new Handler();
    private int LangPosition, FontPosition;
    public ImageView SpeakButton;
    /**
     * Static, so the click count for the interstitial survives activity recreation within the same
     * process and is shared by every instance.
     */
    private static int counter = 1;
    private Toolbar toolbar;
    public ImageButton menuButton;
    public ImageView copy_click;
    public ImageView delete_click;

    public AlertDialog alertDialog;
    public ImageView share_click;
    public ImageView edit_click;
    private Animation zoom_in_and_out_fast;
    /**
     * Shown while the recognizer is ready for speech and hidden again when a session ends or
     * fails.
     */
    GifImageView gif1, gif2;

    /**
     * Auto mode loop: each run tries to start listening unless a session is open, then reposts
     * itself 5000 ms later, so it continues until removeCallbacks is called from the checkbox, a
     * button or onDestroy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {

                /**
                 ** STT
                 */

                if (!IsSttActive) {
                    try {
                        // A failure here, such as a null recognizer, is only logged, so the repost
                        // below still happens.
                        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposting outside both try blocks keeps the loop alive even when starting fails; a
            // tick that finds a session open simply waits another five seconds.
            handler.postDelayed(this, 5000);
        }
    };


    /**
     ** LifeCycle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showBanner and IntializeViews look up their views by id.
        setContentView(R.layout.activity_try);

        /**
         ** Banner integration
         */

        showBanner();


        //--Initialising views--//

        IntializeViews();

        //--Assigning Permission--//
        checkAndRequestPermissions();

        /**
         ** Speech to Text//
         */

        try {
            // Recognizer setup runs after the views exist and before LanguagesList, because a
            // spinner selection calls getLangCode, which writes into mSpeechRecognizerIntent. A
            // failure here is logged and can leave these fields null.
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(MainActivity.this);
            mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // The recognition language starts as "am". getLangCode replaces it with the code of
            // the language chosen in SpinnerLan.
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    "am");

            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                    getPackageName());

            // Every session event goes to SpeechRecognitionListener, which toggles the animation
            // views and IsSttActive and appends the results.
            mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fills the spinner and registers its listener; each selection, including the initial one
        // a spinner reports after its adapter is set, runs getLangCode.
        LanguagesList();


        //--Menu Popup--//

        popup = new PopupMenu(this, menuButton);
        // The popup is built once and reused on every tap; menuButton must already be found by
        // IntializeViews, since it is both the anchor and the click target.
        popup.getMenuInflater().inflate(R.menu.drawermenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuClickListener());
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.show();
            }
        });

        //--AutoSTT and its handling--//

        CheckAutoStt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Checking the box starts the loop at once with post, and only when a network
                    // is up; otherwise the check is undone and a message is shown. Unchecking
                    // removes any pending run.
                    if (CheckAutoStt.isChecked()) {
                        if (isInternetOn()) {
                            handler.post(runnable);
                        } else {
                            // setChecked does not run this click listener, so undoing the check
                            // here does not trigger it again.
                            CheckAutoStt.setChecked(false);
                            Snackbar.make(findViewById(android.R.id.content), "No Internet connected", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        handler.removeCallbacks(runnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //--Hide keyboard on any editor action--//

        ContentText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every IME action, whether or not it matches a branch, hides the soft keyboard
                // for the focused view; returning false lets the editor also apply its default
                // handling of the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                } else if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }


    /**
     ** set GoogleBanner on app
     */

    private void showBanner() {


        // Loads a banner into the adView from the layout, using a request that registers
        // test-device entries before it is built.
        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(String.valueOf(R.string.banner_ad_unit_id)).build();

        mAdView.loadAd(adRequest);

    }

    /**
     ** Languages list
     */


    public void LanguagesList() {
        // The spinner offers only the spanish_* names, seventeen of them in this order;
        // getLangCode knows many more names, but only these can be chosen from this list.
        List<String> listLanguages = new ArrayList<>();

        listLanguages.add(getResources().getString(R.string.spanish_spain_name));
        listLanguages.add(getResources().getString(R.string.spanish_us_name));
        listLanguages.add(getResources().getString(R.string.spanish_argentina_name));
        listLanguages.add(getResources().getString(R.string.spanish_bolivia_name));
        listLanguages.add(getResources().getString(R.string.spanish_domi_repub_name));
        listLanguages.add(getResources().getString(R.string.spanish_ecuador_name));
        listLanguages.add(getResources().getString(R.string.spanish_el_salvador_name));
        listLanguages.add(getResources().getString(R.string.spanish_guatemala_name));
        listLanguages.add(getResources().getString(R.string.spanish_honduras_name));
        listLanguages.add(getResources().getString(R.string.spanish_mexico_name));
        listLanguages.add(getResources().getString(R.string.spanish_nicaragua_name));
        listLanguages.add(getResources().getString(R.string.spanish_panama_name));
        listLanguages.add(getResources().getString(R.string.spanish_paraguay_name));
        listLanguages.add(getResources().getString(R.string.spanish_peru_name));
        listLanguages.add(getResources().getString(R.string.spanish_puerto_rico_name));
        listLanguages.add(getResources().getString(R.string.spanish_uruguay_name));
        listLanguages.add(getResources().getString(R.string.spanish_venezuela_name));

        // spinner_item styles the closed spinner, and the support dropdown layout styles the open
        // list.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, listLanguages);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        SpinnerLan.setAdapter(spinnerArrayAdapter);
        SpinnerLan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen display text, not the position, is stored, so getLangCode must
                // compare it against the same string resources used to build the list.
                LangName = parent.getItemAtPosition(position).toString();
                getLangCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     ** Maps the selected language name to its language code
     */

    public void getLangCode() {
        try {


            // Compares LangName with each *_name resource in turn and takes the paired code
            // resource; the first equal name wins. Example: choosing the entry built from
            // spanish_mexico_name reaches its branch and sets LangCode from spanish_mexico_code.
            // With no match LangCode keeps its previous value, which is null before any match.
            if (LangName.equals(getResources().getString(R.string.afrikaans_name))) {
                LangCode = getResources().getString(R.string.afrikaans_code);
            } else if (LangName.equals(getResources().getString(R.string.hindi_name))) {
                LangCode = getResources().getString(R.string.hindi);
            } else if (LangName.equals(getResources().getString(R.string.tamil_name))) {
                LangCode = getResources().getString(R.string.tamil);
            } else if (LangName.equals(getResources().getString(R.string.basque_name))) {
                LangCode = getResources().getString(R.string.basque_code);
            } else if (LangName.equals(getResources().getString(R.string.bulgarian_name))) {
                LangCode = getResources().getString(R.string.bulgarian_code);
            } else if (LangName.equals(getResources().getString(R.string.catalan_name))) {
                LangCode = getResources().getString(R.string.catalan_code);
            } else if (LangName.equals(getResources().getString(R.string.arabic_egypt_name))) {
                LangCode = getResources().getString(R.string.arabic_egypt_code);
            } else if (LangName.equals(getResources().getString(R.string.arabic_kuwait_name))) {
                LangCode = getResources().getString(R.string.arabic_kuwait_code);
            } else if (LangName.equals(getResources().getString(R.string.arabic_qatar_name))) {
                LangCode = getResources().getString(R.string.arabic_qatar_code);
            } else if (LangName.equals(getResources().getString(R.string.arabic_uae_name))) {
                LangCode = getResources().getString(R.string.arabic_uae_code);
            } else if (LangName.equals(getResources().getString(R.string.arabic_morocco_name))) {
                LangCode = getResources().getString(R.string.arabic_morocco_code);
            } else if (LangName.equals(getResources().getString(R.string.arabic_algeria_name))) {
                LangCode = getResources().getString(R.string.arabic_algeria_code);
            } else if (LangName.equals(getResources().getString(R.string.arabic_saudi_arabia_name))) {
                LangCode = getResources().getString(R.string.arabic_saudi_arabia_code);
            } else if (LangName.equals(getResources().getString(R.string.czech_name))) {
                LangCode = getResources().getString(R.string.czech_code);
            } else if (LangName.equals(getResources().getString(R.string.dutch_name))) {
                LangCode = getResources().getString(R.string.dutch_code);
            } else if (LangName.equals(getResources().getString(R.string.english_australia_name))) {
                LangCode = getResources().getString(R.string.english_australia_code);
            } else if (LangName.equals(getResources().getString(R.string.english_india_name))) {
                LangCode = getResources().getString(R.string.english_india_code);
            } else if (LangName.equals(getResources().getString(R.string.english_new_zealand_name))) {
                LangCode = getResources().getString(R.string.english_new_zealand_code);
            } else if (LangName.equals(getResources().getString(R.string.english_south_frica_name))) {
                LangCode = getResources().getString(R.string.english_south_frica_code);
            } else if (LangName.equals(getResources().getString(R.string.english_uk_name))) {
                LangCode = getResources().getString(R.string.english_uk_code);
            } else if (LangName.equals(getResources().getString(R.string.english_us_name))) {
                LangCode = getResources().getString(R.string.english_us_code);
            } else if (LangName.equals(getResources().getString(R.string.finnish_name))) {
                LangCode = getResources().getString(R.string.finnish_code);
            } else if (LangName.equals(getResources().getString(R.string.french_name))) {
                LangCode = getResources().getString(R.string.french_code);
            } else if (LangName.equals(getResources().getString(R.string.galician_name))) {
                LangCode = getResources().getString(R.string.galician_code);
            } else if (LangName.equals(getResources().getString(R.string.german_name))) {
                LangCode = getResources().getString(R.string.german_code);
            } else if (LangName.equals(getResources().getString(R.string.hebrew_name))) {
                LangCode = getResources().getString(R.string.hebrew_code);
            } else if (LangName.equals(getResources().getString(R.string.hungarian_name))) {
                LangCode = getResources().getString(R.string.hungarian_code);
            } else if (LangName.equals(getResources().getString(R.string.icelandic_name))) {
                LangCode = getResources().getString(R.string.icelandic_code);
            } else if (LangName.equals(getResources().getString(R.string.italian_name))) {
                LangCode = getResources().getString(R.string.italian_code);
            } else if (LangName.equals(getResources().getString(R.string.indonesian_name))) {
                LangCode = getResources().getString(R.string.indonesian_code);
            } else if (LangName.equals(getResources().getString(R.string.japanese_name))) {
                LangCode = getResources().getString(R.string.japanese_code);
            } else if (LangName.equals(getResources().getString(R.string.korean_name))) {
                LangCode = getResources().getString(R.string.korean_code);
            } else if (LangName.equals(getResources().getString(R.string.latin_name))) {
                LangCode = getResources().getString(R.string.latin_code);
            } else if (LangName.equals(getResources().getString(R.string.mandarin_chinese_name))) {
                LangCode = getResources().getString(R.string.mandarin_chinese_code);
            } else if (LangName.equals(getResources().getString(R.string.traditional_taiwan_name))) {
                LangCode = getResources().getString(R.string.traditional_taiwan_code);
            } else if (LangName.equals(getResources().getString(R.string.simplified_hong_kong_name))) {
                LangCode = getResources().getString(R.string.simplified_hong_kong_code);
            } else if (LangName.equals(getResources().getString(R.string.yue_chinese_tradi_hk_name))) {
                LangCode = getResources().getString(R.string.yue_chinese_tradi_hk_code);
            } else if (LangName.equals(getResources().getString(R.string.malaysian_name))) {
                LangCode = getResources().getString(R.string.malaysian_code);
            } else if (LangName.equals(getResources().getString(R.string.norwegian_name))) {
                LangCode = getResources().getString(R.string.norwegian_code);
            } else if (LangName.equals(getResources().getString(R.string.polish_name))) {
                LangCode = getResources().getString(R.string.polish_code);
            } else if (LangName.equals(getResources().getString(R.string.portuguese_name))) {
                LangCode = getResources().getString(R.string.portuguese_code);
            } else if (LangName.equals(getResources().getString(R.string.romanian_name))) {
                LangCode = getResources().getString(R.string.romanian_code);
            } else if (LangName.equals(getResources().getString(R.string.russian_name))) {
                LangCode = getResources().getString(R.string.russian_code);
            } else if (LangName.equals(getResources().getString(R.string.serbian_name))) {
                LangCode = getResources().getString(R.string.serbian_code);
            } else if (LangName.equals(getResources().getString(R.string.slovak_name))) {
                LangCode = getResources().getString(R.string.slovak_code);
            } else if (LangName.equals(getResources().getString(R.string.turkish_name))) {
                LangCode = getResources().getString(R.string.turkish_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_spain_name))) {
                LangCode = getResources().getString(R.string.spanish_spain_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_us_name))) {
                LangCode = getResources().getString(R.string.spanish_us_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_argentina_name))) {
                LangCode = getResources().getString(R.string.spanish_argentina_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_bolivia_name))) {
                LangCode = getResources().getString(R.string.spanish_bolivia_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_domi_repub_name))) {
                LangCode = getResources().getString(R.string.spanish_domi_repub_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_ecuador_name))) {
                LangCode = getResources().getString(R.string.spanish_ecuador_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_el_salvador_name))) {
                LangCode = getResources().getString(R.string.spanish_el_salvador_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_guatemala_name))) {
                LangCode = getResources().getString(R.string.spanish_guatemala_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_honduras_name))) {
                LangCode = getResources().getString(R.string.spanish_honduras_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_mexico_name))) {
                LangCode = getResources().getString(R.string.spanish_mexico_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_nicaragua_name))) {
                LangCode = getResources().getString(R.string.spanish_nicaragua_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_panama_name))) {
                LangCode = getResources().getString(R.string.spanish_panama_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_paraguay_name))) {
                LangCode = getResources().getString(R.string.spanish_paraguay_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_peru_name))) {
                LangCode = getResources().getString(R.string.spanish_peru_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_puerto_rico_name))) {
                LangCode = getResources().getString(R.string.spanish_puerto_rico_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_uruguay_name))) {
                LangCode = getResources().getString(R.string.spanish_uruguay_code);
            } else if (LangName.equals(getResources().getString(R.string.spanish_venezuela_name))) {
                LangCode = getResources().getString(R.string.spanish_venezuela_code);
            } else if (LangName.equals(getResources().getString(R.string.swedish_name))) {
                LangCode = getResources().getString(R.string.swedish_code);
            } else if (LangName.equals(getResources().getString(R.string.zulu_name))) {
                LangCode = getResources().getString(R.string.zulu_code);
            }

            // This runs after every lookup, matched or not, so the next recognition uses LangCode.
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    LangCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        // A fresh interstitial is created and asked to load on every resume, replacing the
        // previous object; load errors are swallowed so that resume continues.
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));
        try {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {

        }
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The auto loop is removed before the recognizer is destroyed, so a pending run cannot
            // call startListening on a destroyed recognizer.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            mSpeechRecognizer.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     ** Translation code api and its handling
     */

    public void goForOnlineSuggetions(String Lang) {
        // TargetWord first holds the original text joined with element 0 of the outer array, then
        // the first translation; only the translation reaches the screen.
        String TargetWord;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Permits all operations on the calling thread, so the network read in downloadFile is
            // allowed even when this method runs on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The argument is used as the URL to fetch; the saved file is read back and parsed only
        // after a successful download.
        if (downloadFile(Lang)) {

            String TranslatedContent = readTxtFile();
            try {
                // The reply is read as a nested array: element 1 is an array whose element 0 holds
                // the original text at index 0 and the translation at index 1. An array with fewer
                // than two elements makes getJSONArray(1) throw JSONException, which is caught
                // below and leaves the text box unchanged.
                JSONArray arr = new JSONArray(TranslatedContent);

                if (arr.length() > 0) {
                    JSONArray jArr = arr.getJSONArray(1);
                    JSONArray ArrGroup0 = jArr.getJSONArray(0);

                    /**
                     ** first loop will have Original word json
                     */
                    for (int i = 0; i < ArrGroup0.length(); i++) {
                        if (i == 0) {
                            String Original = ArrGroup0.getString(i);
                            String Romanised = jArr.get(0).toString();
                            TargetWord = Original + Romanised;
                        } else if (i == 1) {

                            /**
                             ** second will have translated word json
                             */

                            String RawTranslation = ArrGroup0.getString(i);
                            // Strips brackets and double quotes, then splits on commas, so a value
                            // like ["hola","hi"] becomes hola,hi and then the pieces hola and hi;
                            // a translation that itself contains a comma is cut at that comma.
                            String TranslatedWord = RawTranslation.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
                            String[] TranslatedWordArr = TranslatedWord.split(",");
                            for (int j = 0; j < TranslatedWordArr.length; j++) {
                                if (j == 0) {
                                    TargetWord = TranslatedWordArr[j];
                                    Log.e("TargetWord", i + "=" + TargetWord);
                                    // Writes the first piece into the main text box, replacing
                                    // whatever was there.
                                    ContentText.setText(TargetWord);


                                } else {
                                    // Only the first translated word is used
                                    break;
                                }
                            }
                        } else if (i > 1) {

                            // Remaining entries are not used
                            break;
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     ** Store translated text file
     */

    public boolean downloadFile(String url) {
        // Both streams start as null so the finally block can tell which of them were opened.
        InputStream in = null;
        FileOutputStream fos = null;

        try {
            URL u = new URL(url);

            URLConnection huc = u.openConnection();

            // A stalled read fails after 5 seconds and a failed connect after 10, either way
            // landing in the catch and returning false.
            huc.setReadTimeout(5000);//5 seconds
            huc.setConnectTimeout(10000);//10 seconds
            in = huc.getInputStream();
            BufferedInputStream bin = new BufferedInputStream(in, 1024 * 5);
            // The reply always goes to text.txt in the private filesdir directory, the same path
            // readTxtFile opens; an existing file is deleted and recreated before writing.
            File file = new File(this.getDir("filesdir", Context.MODE_PRIVATE) + "/text.txt");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] data = new byte[5 * 1024];
            int len = 0;
            // Copies in 5 KB chunks until read returns -1 at the end of the stream.
            while ((len = bin.read(data)) != -1) {
                fos.write(data, 0, len);
            }
            fos.flush();
            fos.close();
            bin.close();
            // Returns true only after the data is flushed and closed, so the file is complete when
            // goForOnlineSuggetions reads it.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exce", e.toString());
            return false;
        } finally {
            // Closes again on every path; errors from these closes are ignored so the return value
            // already chosen stands.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * ** Read stored text translated file
     */

    public String readTxtFile() {

        BufferedReader br;
        String strLine;
        // Lines are joined without separators, which is enough for the single JSON value parsed by
        // goForOnlineSuggetions; an empty file gives an empty string.
        String content = "";
        try {

            // Opens the same private path that downloadFile writes.
            br = new BufferedReader(new FileReader(new File(this.getDir("filesdir", Context.MODE_PRIVATE) + "/text.txt")));

        } catch (FileNotFoundException ex) {
            br = null;
            ex.printStackTrace();
        }

        try {
            while ((strLine = br.readLine()) != null) {
                content += strLine;
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();

        }

        return content;
    }


    /**
     ** Google Translate In Async task
     */

    public class GoogleTransaltor extends AsyncTask<String, String, String> {

        /**
         * Holds any exception thrown in doInBackground; the task's result is null either way.
         */
        private Exception exception;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... uri) {
            try {

                // Only the first parameter is used, as the URL for goForOnlineSuggetions, which
                // runs the download, parsing and text update inside this call.
                goForOnlineSuggetions(uri[0]);

            } catch (Exception e) {
                this.exception = e;

                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * ** Button clicks
     **/

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.SpeakButton: {
                SpeakButton.setClickable(true);

                // Show the interstitial on every third click
                if (counter == 3) {
                    // AppController.interstial is used here, not the interstitialAd field loaded
                    // in onResume; nothing is shown when its ad has not loaded, but the count
                    // still resets.
                    if (AppController.interstial.getAd().isLoaded()) {
                        AppController.interstial.getAd().show();
                    }
                    // Trace: counter goes from 1 to 2 on the first tap and from 2 to 3 on the
                    // second; the third tap sees 3, shows the ad if it has loaded and resets to 1.
                    counter = 1;
                } else {
                    counter++;
                }

                // Start speaking

                if (isInternetOn()) {
                    try {
                        // An animation failure is only logged, so it does not block the start of
                        // listening below.
                        SpeakButton.startAnimation(zoom_in_and_out_fast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // The button stays disabled until onEndOfSpeech or onError enables it
                        // again, so taps cannot start overlapping sessions.
                        SpeakButton.setEnabled(false);
                        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Offline, the auto box is unchecked and a message is shown instead of
                    // listening.
                    CheckAutoStt.setChecked(false);
                    Snackbar.make(findViewById(android.R.id.content), "No Internet connected", Snackbar.LENGTH_LONG).show();
                }


                break;
            }
            case R.id.btn_copy: {

                // setChecked does not fire the checkbox click listener, so the pending loop is
                // also removed explicitly; otherwise auto mode would keep restarting recognition
                // and appending text during the copy. The delete, share and edit cases do the
                // same.
                CheckAutoStt.setChecked(false);
                handler.removeCallbacks(runnable);

                // Whitespace-only text counts as empty; the message is shown and the keyboard is
                // hidden instead of copying.
                if (ContentText.getText().toString().trim().equals("")) {
                    Snackbar.make(findViewById(android.R.id.content), "No text found", Snackbar.LENGTH_LONG).show();
                    InputMethodManager imm;
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);

                } else {

                    // The application context is passed for the clipboard service lookup.
                    setClipboard(getApplicationContext(), ContentText.getText().toString());

                }
                break;
            }

            case R.id.btn_delete: {

                CheckAutoStt.setChecked(false);
                handler.removeCallbacks(runnable);

                if (ContentText.getText().toString().trim().equals("")) {
                    Snackbar.make(findViewById(android.R.id.content), "No text found", Snackbar.LENGTH_LONG).show();
                    InputMethodManager imm;
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                } else {
                    // Clearing the Editable removes all text in place, keeping the same edit box
                    // content object.
                    ContentText.getText().clear();
                }
                break;
            }

            case R.id.btn_share: {

                handler.removeCallbacks(runnable);

                CheckAutoStt.setChecked(false);

                if (ContentText.getText().toString().trim().equals("")) {
                    Snackbar.make(findViewById(android.R.id.content), "No text found", Snackbar.LENGTH_LONG).show();
                    InputMethodManager imm;
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                } else {


                    try {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, ContentText.getText().toString());
                        sendIntent.setType("text/plain");
                        // A chooser is shown rather than a default app; a failure to start it is
                        // only logged.
                        startActivity(Intent.createChooser(sendIntent, "Share text to.."));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                break;
            }


            case R.id.btnedit: {

                handler.removeCallbacks(runnable);

                CheckAutoStt.setChecked(false);

                if (ContentText.getText().toString().trim().equals("")) {
                    Snackbar.make(findViewById(android.R.id.content), "No text found", Snackbar.LENGTH_LONG).show();
                    InputMethodManager imm;
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                } else {

                    try {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Forces the soft keyboard open so the recognized text can be edited by
                        // hand; because this toggles, a tap while the keyboard is shown hides it.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            }


        }

    }


    private void setClipboard(Context context, String text) {
        // Below HONEYCOMB only the older text clipboard exists and takes plain text; newer
        // versions store a ClipData labelled Copied Text as the primary clip. Either way a short
        // toast confirms the copy.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);

        }
        Toast.makeText(getApplicationContext(), "Copy text", Toast.LENGTH_SHORT).show();


    }


    private void rateApp() {
        try {
            // Tries the store app link first; if starting it throws, the web address is opened
            // instead and this activity finishes. Errors in the fallback are ignored.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.amharic.voicetyping.speak.text.speechwrite"));
            startActivity(rateIntent);
        } catch (Exception e) {
            try {
                Uri uri = Uri.parse("https://market.android.com/details?id=com.amharic.voicetyping.speak.text.speechwrite");
                Intent rateIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(rateIntent);
                finish();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Used by the popup's share item with the app name and the share message string resources.
     */
    private void shareMessage(String header, String message) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Add data to the intent, the receiving app will decide what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, header);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }


    /**
     * ** Speech  to text
     **/

    protected class SpeechRecognitionListener implements RecognitionListener {

        /**
         * Ends a session: clears IsSttActive so the auto loop may start the next one, enables the
         * speak button again and swaps the listening animation back for the speak label.
         */
        public void onEndOfSpeech() {
            try {

                IsSttActive = false;
                SpeakButton.setEnabled(true);
                speak.setVisibility(View.VISIBLE);

                gif1.setVisibility(View.INVISIBLE);
                gif2.setVisibility(View.INVISIBLE);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Every error code gets the same reset as the end of speech, so a failed session does not
         * leave the button disabled or the flag set.
         */
        public void onError(int error) {
            try {

                SpeakButton.setEnabled(true);

                speak.setVisibility(View.VISIBLE);
                gif1.setVisibility(View.INVISIBLE);
                gif2.setVisibility(View.INVISIBLE);

                IsSttActive = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * The recognizer is ready: the button stays disabled, the two gif views replace the speak
         * label, and IsSttActive blocks the periodic restart.
         */
        @SuppressLint("WrongConstant")
        public void onReadyForSpeech(Bundle params) {

            try {

                SpeakButton.setEnabled(false);

                speak.setVisibility(View.INVISIBLE);
                gif1.setVisibility(View.VISIBLE);
                gif2.setVisibility(View.VISIBLE);
                IsSttActive = true;


            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        public void onResults(Bundle results) {

            try {

                // Only the best match, index 0, is used. A null bundle or an empty list throws and
                // is caught, which skips both the append and the restart.
                ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                String recognizedText = result.get(0);

                // Each phrase is appended after a space, so starting from an empty box and hearing
                // hello gives " hello", and a later world gives " hello world".
                content = ContentText.getText().toString() + " " + recognizedText;

                ContentText.setText(content);

                // Keep listening for the next phrase
                mSpeechRecognizer.startListening(mSpeechRecognizerIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * The remaining callbacks do nothing; only readiness, end, error and final results change
         * state.
         */
        public void onBeginningOfSpeech() {
        }

        public void onBufferReceived(byte[] buffer) {
        }

        public void onEvent(int eventType, Bundle params) {
        }

        public void onPartialResults(Bundle partialResults) {
        }

        public void onRmsChanged(float rmsdB) {

        }
    }


    /**
     * ** Networks
     **/

    public boolean isInternetOn() {
        // True only when an active network exists and reports both connected and available;
        // getActiveNetworkInfo returns null with no network, which the first check covers.
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected() && connec.getActiveNetworkInfo().isAvailable()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * ** Run time permission
     **/

    private boolean checkAndRequestPermissions() {
        // Each permission not yet granted is collected, and all missing ones are requested in one
        // call with REQUEST_ID_MULTIPLE_PERMISSIONS. The method returns true only when none are
        // missing. onCreate goes on without waiting for the answer.
        int RecordAudio = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);

        int WriteStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ReadStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (RecordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (WriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ReadStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * ** Initializing views
     **/

    public void IntializeViews() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "tradi.ttf");

        // Finds every view the other methods use; onCreate must call this before LanguagesList,
        // the popup setup and the checkbox listener, which use these fields.
        SpinnerLan = findViewById(R.id.SpinnerLan);
        speak = findViewById(R.id.speak);
        CheckAutoStt = findViewById(R.id.CheckAutoStt);
        ContentText = findViewById(R.id.ContentText);
        toolbar = findViewById(R.id.toolbar);
        menuButton = findViewById(R.id.menu_button);
        copy_click = findViewById(R.id.btn_copy);
        SpeakButton = findViewById(R.id.SpeakButton);
        gif1 = findViewById(R.id.gif1);
        gif2 = findViewById(R.id.gif2);
        delete_click = findViewById(R.id.btn_delete);
        share_click = findViewById(R.id.btn_share);
        edit_click = findViewById(R.id.btnedit);


        // The five buttons share this activity's onClick; the menu button and the checkbox get
        // their own listeners in onCreate.
        copy_click.setOnClickListener(this);
        delete_click.setOnClickListener(this);
        share_click.setOnClickListener(this);
        edit_click.setOnClickListener(this);
        SpeakButton.setOnClickListener(this);
        // Animation played on the speak button each time listening starts.
        zoom_in_and_out_fast = AnimationUtils.loadAnimation(this, R.anim.zoom_in_and_out_fast);
    }


    /**
     * ** rate us
     **/

    public void exitAlert() {
        // Shown on back press instead of leaving: YES goes to rateApp and NO finishes the
        // activity, while cancelling the dialog keeps the activity open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate Us");
        builder.setMessage("We would like to know your experience, please give us your feedback.");

        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp();
                    }
                });

        builder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                });

        alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; it closes through the
        // dialog's NO button or rateApp's fallback.
        exitAlert();

    }

    /**
     * ** Popup menu
     **/


    private class MyMenuClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Returns true for every item, including unmatched ids, so each click counts as
            // handled.
            switch (item.getItemId()) {

                case R.id.share:
                    shareMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.share_message));
                    break;

                case R.id.rate:
                    rateApp();
                    break;

                case R.id.about:
                    // About opens AboutActivity inside the app.
                    Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(intent);
                    break;

                case R.id.privacy:
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    }


}
