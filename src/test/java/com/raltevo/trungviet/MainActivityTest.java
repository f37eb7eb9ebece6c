/*
 * Runs MainActivity under Robolectric to check the toolbar and drawer, translation in both
 * directions with history, refusal of empty input, error display, prefill from the popup's extra,
 * speech download and caching, and interstitial loading. The helpers run the main looper after
 * start and after each translate click, so results posted to the main thread reach the output
 * before it is read. The failure switches in TranslatorProvider are static, and the speech test
 * replaces Config.speechUrl, so both are restored after use.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bktranslator.enlisharabic.R;
import com.google.android.gms.internal.ads.c30;
import com.google.android.gms.internal.ads.ra0;

import adsdk.AdRequest;

import app.ads.InterstitialAdLoadCallback;
import app.ads.InterstitialLoader;
import app.data.Config;
import app.data.HistoryDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import translation.TranslatorProvider;
import webstub.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void turnOffFailures() {
        // The failure flags are static and would leak into later tests if left on.
        TranslatorProvider.setFailures(false, false);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets work posted during setup, such as the model download callback, finish before
        // a test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String translate(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.bt_translate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The output is read after idling, so it holds the result or the error text for this
        // click.
        return ((TextView) activity.findViewById(R.id.tv_output)).getText().toString();
    }

    @Test
    public void startsMainScreen() {
        MainActivity activity = start();
        // The toolbar found from the activity must be the one inside the drawer layout.
        assertEquals(activity.findViewById(R.id.toolbar), activity.findViewById(R.id.drawer_layout).findViewById(R.id.toolbar));
        assertEquals("English Arabic Translator", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer) instanceof FragmentDrawer);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(activity.findViewById(R.id.fragment_navigation_drawer), false);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.fragment_navigation_drawer)));
    }

    @Test
    public void translatesBothWaysAndStoresHistory() {
        MainActivity activity = start();
        assertEquals("مرحبا عالم!", translate(activity, "Hello world!"));
        activity.findViewById(R.id.bt_direction).performClick();
        assertEquals("Arabic → English", ((TextView) activity.findViewById(R.id.bt_direction)).getText().toString());
        assertEquals("good morning", translate(activity, "جيد صباح"));
        // History is returned newest first, so the Arabic to English pair comes before the first
        // one.
        assertEquals(Arrays.asList("جيد صباح@@good morning", "Hello world!@@مرحبا عالم!"),
                HistoryDatabase.getInstance(activity).getRecentWords(2));
    }

    @Test
    public void refusesEmptyInput() {
        MainActivity activity = start();
        int stored = HistoryDatabase.getInstance(activity).getRecentWords(100).size();
        // Two spaces trim to empty, so the output stays blank, a toast explains why, and the
        // history count is unchanged.
        assertEquals("", translate(activity, "  "));
        assertEquals("Enter a text to translate", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, HistoryDatabase.getInstance(activity).getRecentWords(100).size());
    }

    @Test
    public void showsErrorWhenTranslationFails() {
        // With the first failure flag on, the error appears on the first attempt. The second flag
        // is tried afterwards, and neither case adds a history row.
        TranslatorProvider.setFailures(true, false);
        MainActivity activity = start();
        int stored = HistoryDatabase.getInstance(activity).getRecentWords(100).size();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_output)).getText().toString());
        String error = activity.getString(R.string.error_notify);
        assertEquals(error, translate(activity, "hello"));
        TranslatorProvider.setFailures(false, true);
        assertEquals(error, translate(activity, "hello"));
        assertEquals(stored, HistoryDatabase.getInstance(activity).getRecentWords(100).size());
    }

    @Test
    public void fillsInputFromPopupExtra() {
        Intent intent = new Intent().putExtra("Q", "مرحبا");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("مرحبا", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());
    }

    private static void speak(MainActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        ImageButton speak = activity.findViewById(R.id.ib_input_speak);
        speak.performClick();
        // The icon switches to speaker-on as soon as the click is handled, then back to
        // speaker-off once playback ends on another thread.
        assertEquals(R.drawable.ic_speaker_on, shadowOf(speak.getDrawable()).getCreatedFromResId());
        WebServices.waitFor(() -> shadowOf(speak.getDrawable()).getCreatedFromResId() == R.drawable.ic_speaker_off);
    }

    /** A download that failed is fetched again, and text with a slash is cached too. */
    @Test
    public void speaksInputThroughSpeechService() throws Exception {
        TranslateServer server = WebServices.start();
        try {
            MainActivity activity = start();
            String speechUrl = Config.speechUrl;
            // The first download is aimed at a missing path so it fails, and the original URL is
            // restored for the later calls.
            Config.speechUrl = WebServices.encrypt(server.url("/missing?text="));
            speak(activity, "good morning");
            Config.speechUrl = speechUrl;
            speak(activity, "good morning");
            speak(activity, "yes/no");
            File[] audio = activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"));
            // The failed download leaves no cached file and is fetched again, and the text with a
            // slash gets its own file, which makes 2 files in total.
            assertEquals(2, audio.length);
            for (File file : audio) {
                assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4, "US-ASCII"));
            }
        } finally {
            // The server is stopped even when an assertion fails, so later tests do not find it
            // still running.
            server.stop();
        }
    }

    @Test
    public void loadsOneInterstitialAtStart() {
        MainActivity activity = start();
        // Setup has loaded an ad for the unit id from the app's resources.
        assertEquals(activity.getString(R.string.interstitial_ad_unit_id), activity.interstitialAd.adUnitId);
    }

    @Test
    public void reportsIllegalAdLoadState() {
        MainActivity activity = start();
        c30[] loaded = new c30[1];
        // An empty ad unit id must not deliver an ad and instead records a report.
        new InterstitialLoader(activity, "", new AdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(c30 ad) {
                loaded[0] = ad;
            }
        }).run();
        assertNull(loaded[0]);
        // The last report recorded should describe the failed load as an IllegalStateException.
        String report = ra0.c(activity).reports.get(ra0.c(activity).reports.size() - 1);
        assertTrue(report, report.startsWith("InterstitialAd.load: java.lang.IllegalStateException"));
    }
}
