/*
 * Drives the clipboard popup end to end. Each test starts the local translate server, turns on the
 * drawer's clipboard switch, and builds the resulting ClipboadListenerService from the started
 * intent. Copying text into the clipboard triggers the service's overlay panel. The helpers then
 * wait until the placeholder text is replaced before reading the panel's views. The tests cover
 * direction detection, the direction toggle, copying back, speaking, opening the main screen,
 * closing the panel and error display.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bktranslator.enlisharabic.R;

import app.data.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import webstub.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class ClipboardPopupTest {
    private TranslateServer server;
    private MainActivity activity;
    private ClipboadListenerService service;

    /** Starts the service the way the app does: through the drawer's clipboard switch. */
    @Before
    public void startService() throws Exception {
        server = WebServices.start();
        // With overlay permission granted, the switch starts the service directly instead of
        // showing the permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_clipboard).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        // startCommand runs the service as the platform would after the switch starts it, so its
        // clipboard listener is in place before any copy.
        service = Robolectric.buildService(ClipboadListenerService.class, started).create().startCommand(0, 1).get();
    }

    @After
    public void stopServer() {
        // Each test starts its own server in the setup step, so stopping it here frees it for the
        // next test.
        server.stop();
    }

    private View copy(String text) throws Exception {
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("text", text));
        // Idling delivers the clipboard change to the service's listener on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return translated();
    }

    private View translated() throws Exception {
        // The translation finishes on another thread, so this keeps polling until the panel no
        // longer shows the "translating" text.
        WebServices.waitFor(() -> !text(R.id.tv_translate).equals(activity.getString(R.string.translating)));
        return service.overlayView;
    }

    private String text(int id) {
        return ((TextView) service.overlayView.findViewById(id)).getText().toString();
    }

    @Test
    public void copiedTextOpensPanelWithTranslation() throws Exception {
        assertTrue(copy("Hello world").isAttachedToWindow());
        assertEquals("مرحبا عالم", text(R.id.tv_translate));
        // The button label shows the detected source language, "E" for English input and "A" for
        // Arabic.
        assertEquals("E", text(R.id.bt_translate));

        copy("صباح جيد");
        assertEquals("morning good", text(R.id.tv_translate));
        // For Arabic input the source view adds a transliteration in parentheses.
        assertEquals("صباح جيد (sabah jayyid)", text(R.id.tv_source));
        assertEquals("A", text(R.id.bt_translate));

        // The translate button flips the direction and translates the shown result back, which
        // turns the label from "A" to "E".
        service.overlayView.findViewById(R.id.bt_translate).performClick();
        translated();
        assertEquals("E", text(R.id.bt_translate));
        assertEquals("صباح جيد (sabah jayyid)", text(R.id.tv_translate));
    }

    @Test
    public void copyButtonCopiesTranslationWithoutNewPopup() throws Exception {
        View panel = copy("good morning");
        panel.findViewById(R.id.ib_translate_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("جيد صباح", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.add_to_clipoad), ShadowToast.getTextOfLatestToast());
        // Copying from the panel removes it, and the service keeps the same view, so the clip it
        // set itself opens no new popup.
        assertFalse(panel.isAttachedToWindow());
        assertSame(panel, service.overlayView);

        View next = copy("peace");
        assertNotSame(panel, next);
        assertTrue(next.isAttachedToWindow());
        assertEquals("سلام", text(R.id.tv_translate));

        copy("Robolectric").findViewById(R.id.ib_translate_copy).performClick();
        // The copy button suppresses only the popup for its own clip, so the next real copy still
        // opens a panel.
        assertTrue(copy("sun").isAttachedToWindow());
    }

    @Test
    public void speakButtonsFetchAudio() throws Exception {
        View panel = copy("Robolectric");
        panel.findViewById(R.id.ib_source_speak).performClick();
        panel.findViewById(R.id.ib_translate_speak).performClick();
        // Each speak button writes one .mp3 file in the cache directory, so two files show that
        // both downloads started.
        WebServices.waitFor(() -> activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3")).length == 2);
        for (File audio : activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"))) {
            // A file can exist before its download ends, so this waits until it holds more than 44
            // bytes before reading its header.
            WebServices.waitFor(() -> audio.length() > 44);
            assertEquals("RIFF", new String(Files.readAllBytes(audio.toPath()), 0, 4, "US-ASCII"));
        }
    }

    @Test
    public void sourceTapOpensMainScreenAndCloseRemovesPanel() throws Exception {
        View panel = copy("book");
        panel.findViewById(R.id.tv_source).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The Q extra that MainActivity reads into its input carries the panel's translation,
        // "كتاب" for "book".
        assertEquals("كتاب", opened.getStringExtra("Q"));
        assertFalse(panel.isAttachedToWindow());

        View next = copy("house");
        next.findViewById(R.id.ib_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.isAttachedToWindow());
    }

    @Test
    public void failingServiceShowsError() throws Exception {
        // A blank copy gets no translation and shows the error text.
        copy(" ");
        assertEquals(activity.getString(R.string.error_notify), text(R.id.tv_translate));

        // Pointing the translate setting at an unknown path makes the request fail, and the panel
        // shows the same error.
        Config.translateUrl = WebServices.encrypt(server.url("/missing"));
        copy("hello");
        assertEquals(activity.getString(R.string.error_notify), text(R.id.tv_translate));
    }
}
