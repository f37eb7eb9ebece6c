/*
 * Points the app's web settings at a local TranslateServer, writing each setting encrypted in the
 * form the app reads back. It also offers a polling wait that keeps the main looper running while
 * other threads finish.
 */
package com.raltevo.trungviet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import app.data.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import webstub.TranslateServer;

/** Points the app at the web service stand-in, and waits for work that other threads finish. */
final class WebServices {
    private WebServices() {
    }

    static TranslateServer start() throws Exception {
        TranslateServer server = new TranslateServer();
        // Every HttpsURLConnection made after this call uses the server's socket factory, so the
        // app's requests reach it over HTTPS.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingSocketFactory());
        // Config holds its settings encrypted, so each value is encrypted before it is assigned.
        Config.translateUrl = encrypt(server.url("/translate"));
        Config.translateParams = encrypt("client=app");
        Config.translateUserAgent = encrypt("translator-test");
        Config.speechUrl = encrypt(server.url("/speech?text="));
        Config.speechUserAgent = encrypt("translator-test");
        return server;
    }

    /** Encrypts a setting with the app's own key, the way AesDecryptor reads it. */
    static String encrypt(String plainText) throws Exception {
        // Arrays.copyOf cuts the UTF-8 bytes of the joined string to 16, or pads them to 16 with
        // zeros, giving an AES-128 key. The same bytes serve as the IV.
        byte[] key = Arrays.copyOf((ClipboadListenerService.apiKey + MainActivity.code).getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // NO_WRAP keeps the Base64 output on one line with no line breaks.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs callbacks that background threads posted to the main looper, which the
            // condition usually depends on.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives worker threads time to run between checks.
            Thread.sleep(10);
        }
    }
}
