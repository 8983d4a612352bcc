/*
 * Checks MainActivity's behaviour from the outside under Robolectric. The helpers launch it with
 * audio and storage permissions granted, drain the main looper after each action, and read
 * outcomes from the shadow speech recognizer, the snackbar, the clipboard, toasts and started
 * intents. Each test fires the recognizer callbacks itself, so it decides when a session becomes
 * ready, returns results, ends or fails. GoogleTransaltor is pointed at a local HTTP server with a
 * fixed reply.
 */
package com.Cytatec.Translator.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.hummesLLc.convertsoeechtotext_voicetotext.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric builds a fresh application for each test method, so AppController.onCreate runs
 * again and the static interstial points at that test's ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Permissions are granted before the activity is built, so they are already held while setup()
     * runs the lifecycle through onResume.
     */
    private MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Robolectric's activity reports no focused view of its own; a device reports the window's.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        return activity;
    }

    /**
     * Runs every main-looper task that is already due without advancing the clock; delayed work,
     * such as the five-second auto repeat, needs idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowSpeechRecognizer recognizer() {
        // Always the shadow of the most recently created SpeechRecognizer, so the helpers follow
        // MainActivity even if it makes a new one.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    /** Forgets the last startListening call, so that the next one can be seen. */
    private static void forgetListening() {
        // Clearing the shadow's stored intent makes getLastRecognizerIntent return null until
        // startListening is called again, so a later null proves no new session began.
        Object state = ReflectionHelpers.callInstanceMethod(recognizer(), "getState");
        ReflectionHelpers.setField(state, "recognizerIntent", null);
    }

    private static Bundle results(String text) {
        Bundle bundle = new Bundle();
        // A one-element list under RESULTS_RECOGNITION makes the given text the only candidate.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return bundle;
    }

    private static void disconnect(MainActivity activity) {
        // A null active network is how the shadow reports no connection, which the tests below
        // expect to produce the "No Internet connected" snackbar.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String snackbarText(MainActivity activity) {
        // Snackbar shows its view through a posted message, so idling first makes a just-requested
        // snackbar findable; null means none is on screen.
        idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static void tap(MainActivity activity, int id) {
        // performClick runs the listener at once; the idle after it lets anything the listener
        // posted finish before the assertions.
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(MainActivity activity) {
        return ((EditText) activity.findViewById(R.id.ContentText)).getText().toString();
    }

    private static void chooseLanguage(MainActivity activity, int nameId) {
        Spinner spinner = activity.findViewById(R.id.SpinnerLan);
        String name = activity.getString(nameId);
        // Entries are matched against the resource string, not a fixed position, so reordering the
        // list doesn't break the tests; if nothing matches, the selection stays as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    @Test
    public void startsWithTheMainScreen() {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speak).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gif1).getVisibility());
        assertTrue(activity.SpeakButton.isEnabled());
        // Holds only because launch copied the window's focus into the shadow.
        assertEquals(activity.findViewById(R.id.ContentText), activity.getWindow().getCurrentFocus());
        // The number of recognition languages the spinner offers; adding or removing one means
        // updating 17.
        assertEquals(17, ((Spinner) activity.findViewById(R.id.SpinnerLan)).getCount());
    }

    @Test
    public void chosenLanguageIsTheRecognitionLanguage() {
        MainActivity activity = launch();
        chooseLanguage(activity, R.string.spanish_mexico_name);
        tap(activity, R.id.SpeakButton);
        // The selected name becomes a language tag in EXTRA_LANGUAGE: spanish_mexico_name gives
        // es-MX, spanish_peru_name gives es-PE.
        assertEquals("es-MX", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Ends the first session so that Speak is enabled again and the second tap can start
        // listening.
        recognizer().triggerOnEndOfSpeech();
        chooseLanguage(activity, R.string.spanish_peru_name);
        tap(activity, R.id.SpeakButton);
        assertEquals("es-PE", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    private String suggest(MainActivity activity, String answer) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets status 200 and the same body, so the body is all a test varies.
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // get() waits only for the background request; the result reaches the screen through
            // the main looper, which is why idle() follows.
            activity.new GoogleTransaltor().execute("http://127.0.0.1:" + server.getAddress().getPort() + "/").get();
        } finally {
            // Stopped in finally so a failing request doesn't leave the server bound; 0 means no
            // wait for open exchanges.
            server.stop(0);
        }
        idle();
        return text(activity);
    }

    @Test
    public void suggestionArrivesThroughGoogleTransaltor() throws Exception {
        // The first word of the first inner list, hola, is expected to replace the text, and adios
        // is ignored.
        assertEquals("hola", suggest(launch(), "[null,[[\"noun\",[\"hola\",\"adios\"]]]]"));
    }

    @Test
    public void unreadableSuggestionLeavesTheText() throws Exception {
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.ContentText)).setText("kept");
        // A body that isn't the expected JSON must leave the existing text as it was instead of
        // clearing it.
        assertEquals("kept", suggest(activity, "<html>busy</html>"));
    }

    @Test
    public void speakListensAndAppendsResults() {
        MainActivity activity = launch();
        tap(activity, R.id.SpeakButton);
        assertNotNull(recognizer().getLastRecognizerIntent());
        // Speak stays disabled while a session runs, so a second tap can't start an overlapping
        // one.
        assertFalse(activity.SpeakButton.isEnabled());

        recognizer().triggerOnReadyForSpeech(new Bundle());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.speak).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gif1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gif2).getVisibility());

        recognizer().triggerOnResults(results("hello"));
        recognizer().triggerOnResults(results("world"));
        // Results are appended with a space between them rather than replacing the text; trim
        // allows for a leading or trailing space.
        assertEquals("hello world", text(activity).trim());

        recognizer().triggerOnEndOfSpeech();
        assertTrue(activity.SpeakButton.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speak).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gif1).getVisibility());

        tap(activity, R.id.SpeakButton);
        recognizer().triggerOnReadyForSpeech(new Bundle());
        // An error must restore the idle screen too, or Speak would stay disabled after a failed
        // session.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(activity.SpeakButton.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speak).getVisibility());
    }

    @Test
    public void speakWithoutConnectionUnticksAuto() {
        MainActivity activity = launch();
        disconnect(activity);
        CheckBox auto = activity.findViewById(R.id.CheckAutoStt);
        auto.setChecked(true);
        tap(activity, R.id.SpeakButton);
        assertEquals("No Internet connected", snackbarText(activity));
        assertFalse(auto.isChecked());
        assertNull(recognizer().getLastRecognizerIntent());
    }

    @Test
    public void everyThirdSpeakTapShowsTheInterstitial() {
        MainActivity activity = launch();
        // getAd loads the one ad object AppController keeps; since showing unloads it, isLoaded
        // turning false after a tap marks that tap as a show.
        InterstitialAd ad = AppController.interstial.getAd();
        ArrayList<Integer> shown = new ArrayList<>();
        for (int tap = 1; tap <= 6; tap++) {
            tap(activity, R.id.SpeakButton);
            recognizer().triggerOnEndOfSpeech();
            if (!ad.isLoaded()) {
                shown.add(tap);
                AppController.interstial.getAd();
            }
        }
        assertEquals(2, shown.size());
        // Six taps must give exactly two shows three taps apart, for example taps 3 and 6, or 1
        // and 4, whatever count the activity starts from.
        assertEquals(3, shown.get(1) - shown.get(0));
    }

    @Test
    public void autoModeListensEveryFiveSecondsUntilUnticked() {
        MainActivity activity = launch();
        tap(activity, R.id.CheckAutoStt);
        assertNotNull(recognizer().getLastRecognizerIntent());

        recognizer().triggerOnReadyForSpeech(new Bundle());
        forgetListening();
        // A full period passes while the first session is still open, and the repeat must skip it
        // rather than start a second session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("no new session while one is active", recognizer().getLastRecognizerIntent());

        recognizer().triggerOnEndOfSpeech();
        // With the session ended, the next five-second repeat starts a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(recognizer().getLastRecognizerIntent());

        // The session is ended before unticking, so a null below can only come from a cancelled
        // repeat, not from the active-session rule.
        recognizer().triggerOnEndOfSpeech();
        tap(activity, R.id.CheckAutoStt);
        forgetListening();
        // Fifteen seconds is three periods, so the repeat must be cancelled, not merely skipped
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(recognizer().getLastRecognizerIntent());
    }

    @Test
    public void autoModeWithoutConnectionUnticks() {
        MainActivity activity = launch();
        disconnect(activity);
        tap(activity, R.id.CheckAutoStt);
        assertFalse(((CheckBox) activity.findViewById(R.id.CheckAutoStt)).isChecked());
        assertEquals("No Internet connected", snackbarText(activity));
        assertNull(recognizer().getLastRecognizerIntent());
    }

    @Test
    public void copyDeleteShareAndEditTheText() {
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.ContentText)).setText("hello world");

        tap(activity, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy text", ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello world", send.getStringExtra(Intent.EXTRA_TEXT));

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Edit toggles the soft keyboard, so the state is recorded first and the opposite
        // expected, whichever way the window started.
        boolean keyboard = shadowOf(imm).isSoftInputVisible();
        tap(activity, R.id.btnedit);
        assertEquals(!keyboard, shadowOf(imm).isSoftInputVisible());

        tap(activity, R.id.btn_delete);
        assertEquals("", text(activity));
    }

    @Test
    public void actionsOnBlankTextSayNoTextFound() {
        // A fresh activity per button, so one action's snackbar or started intent can't satisfy
        // another's checks.
        for (int id : new int[]{R.id.btn_copy, R.id.btn_delete, R.id.btn_share, R.id.btnedit}) {
            MainActivity activity = launch();
            ((EditText) activity.findViewById(R.id.ContentText)).setText("   ");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean keyboard = shadowOf(imm).isSoftInputVisible();
            tap(activity, id);
            assertEquals("No text found", snackbarText(activity));
            assertEquals("   ", text(activity));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(keyboard, shadowOf(imm).isSoftInputVisible());
            assertNull(ShadowToast.getLatestToast());
        }
    }

    /**
     * Opens the popup menu, clicks the entry whose MenuItem has the given id, and returns the next
     * started intent, or null if none was started.
     */
    private static Intent chooseFromMenu(MainActivity activity, int itemId) {
        tap(activity, R.id.menu_button);
        // The popup is found through the application shadow, and findList digs its ListView out of
        // the content view.
        ListView list = findList(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        idle();
        // getNextStartedActivity removes the intent it returns, so each choice reads only its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first: the view itself if it is a ListView, else the first ListView among its
     * descendants, else null; the instanceof test in the loop condition ends a leaf's search
     * before any cast.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void menuSharesRatesAndOpensAboutAndPrivacy() {
        MainActivity activity = launch();
        Intent share = chooseFromMenu(activity, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(chooseFromMenu(activity, R.id.rate).getData().toString().startsWith("market://details?id="));
        assertEquals(AboutActivity.class.getName(), chooseFromMenu(activity, R.id.about).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, chooseFromMenu(activity, R.id.privacy).getAction());

        // checkActivities(true) makes startActivity throw when nothing can handle the intent; the
        // privacy choice must survive that without closing the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chooseFromMenu(activity, R.id.privacy);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksToRate() {
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
