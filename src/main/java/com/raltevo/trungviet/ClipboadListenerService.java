/*
 * Watches the system clipboard while the service runs and, for each newly copied text, shows a
 * full-width overlay at the bottom of the screen with the text and its translation. onStartCommand
 * registers a listener through listenClipboard, and that listener passes the copied text to
 * showTranslationPopup. That method builds the overlay views, picks a direction from the text's
 * characters, and starts a TranslateTask that fetches the result off the main thread and fills the
 * overlay. The fields hold the one current overlay and its views, so each popup replaces the
 * previous one. lastClip and the shared Config.clipboardOn flag decide which clipboard changes are
 * skipped.
 */
package com.raltevo.trungviet;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bktranslator.enlisharabic.R;

import app.data.Config;
import app.data.TranslateClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboadListenerService extends Service {
    ClipboardManager clipboardManager;
    ClipboardManager.OnPrimaryClipChangedListener clipListener;
    public static String apiKey = "YOUR_API_KEY";
    /**
     * Text of the last change that was handled. For example, copying "a" opens a popup and stores
     * "a". Copying "a" again matches, resets this to empty and is skipped. A third copy of "a"
     * opens a popup again.
     */
    String lastClip = "";
    View overlayView;
    WindowManager windowManager;
    TextView sourceText, translateText;
    Button translateButton;
    ImageButton sourceSpeakButton, translateSpeakButton, copyButton;
    /**
     * Direction of the current popup: true when the copied text is all basic Latin. The speak
     * buttons use it to pick the language for each text view, and the toggle button flips it.
     */
    boolean forward = true;

    /**
     * Each call replaces the listener that an earlier call registered.
     */
    private void listenClipboard() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Without this removal each repeated start command would add one more listener, and
            // every copy would open several popups.
            clipboardManager.removePrimaryClipChangedListener(clipListener);
            clipboardManager.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    Log.d("PGPClipperService", "Clipboard data change detected!");
                    // The manager can report a change with no primary clip; nothing is shown then.
                    if (clipboardManager.hasPrimaryClip()) {
                        try {
                            // ClipData.Item.getText returns null for items that hold no plain
                            // text, such as a URI or an intent. Calling toString on it then throws
                            // NullPointerException, which sends control to the catch branch.
                            String text = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                            if (text.equals(lastClip)) {
                                lastClip = "";
                                // The flag is also cleared on the skip path, so a copy-button
                                // write that matches lastClip does not leave the flag set for the
                                // next real copy.
                                Config.clipboardOn = false;
                                return;
                            }
                            Log.d("PGPClipperService", text);
                            // The copy button sets this flag before writing its own result, so
                            // copying a translation opens no new popup. It is cleared on every
                            // change, so only that one copy is skipped.
                            if (!Config.clipboardOn) {

                                showTranslationPopup(text);
                            }
                            Config.clipboardOn = false;
                            lastClip = text;
                        } catch (NullPointerException e) {
                            // coerceToText turns URI or intent items into text. The same duplicate
                            // check and flag handling as in the try branch then apply.
                            String text = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(getApplicationContext()).toString();
                            if (text.equals(lastClip)) {
                                lastClip = "";
                                Config.clipboardOn = false;
                                return;
                            }
                            Log.d("PGPClipperService_E", text);
                            if (!Config.clipboardOn) {

                                showTranslationPopup(text);
                            }
                            Config.clipboardOn = false;

                            lastClip = text;
                        }
                    }

                }
            });
        }
    }

    /**
     * Removes any overlay still on screen and inflates a new one. It wires every button to the new
     * views, chooses the direction, starts a translation and adds the window last.
     */
    public void showTranslationPopup(String text) {
        // The overlay may already be gone after one of its buttons removed it, and removing a view
        // that is not attached throws. That exception is swallowed here.
        if (windowManager != null && overlayView != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception e) {
            }
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // This window type draws above other apps, which is why the drawer's clipboard switch
        // points users to the draw-over-apps permission.
        wmlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmlp.gravity = Gravity.BOTTOM;

        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        overlayView = View.inflate(getApplicationContext(), R.layout.content_view, null);
        sourceText = (TextView) overlayView.findViewById(R.id.tv_source);
        translateText = (TextView) overlayView.findViewById(R.id.tv_translate);
        ImageButton closeButton = (ImageButton) overlayView.findViewById(R.id.ib_close);
        translateButton = (Button) overlayView.findViewById(R.id.bt_translate);
        sourceSpeakButton = (ImageButton) overlayView.findViewById(R.id.ib_source_speak);
        translateSpeakButton = (ImageButton) overlayView.findViewById(R.id.ib_translate_speak);
        copyButton = (ImageButton) overlayView.findViewById(R.id.ib_translate_copy);

        // Opens MainActivity with the translated text as the "Q" extra and then closes the popup.
        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start into.
        sourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("Q", translateText.getText().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (windowManager != null && overlayView != null) {
                    try {
                        windowManager.removeView(overlayView);
                    } catch (Exception e) {
                    }
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before setPrimaryClip so that the listener, which runs for the change this
                // write causes, opens no popup for the copied translation.
                Config.clipboardOn = true;
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", translateText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), getString(R.string.add_to_clipoad), Toast.LENGTH_LONG).show();
                if (windowManager != null && overlayView != null) {
                    try {
                        windowManager.removeView(overlayView);
                    } catch (Exception e) {
                    }
                }
            }
        });
        sourceSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When forward, the source text is spoken in Config.sourceLang. When reversed, the
                // two languages swap, and the translate-speak handler below mirrors this.
                if (forward) {
                    TranslateClient.speak(getApplicationContext(), sourceText.getText().toString(), Config.sourceLang);
                } else {
                    TranslateClient.speak(getApplicationContext(), sourceText.getText().toString(), Config.targetLang);
                }

            }
        });
        translateSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forward) {
                    TranslateClient.speak(getApplicationContext(), translateText.getText().toString(), Config.targetLang);
                } else {
                    TranslateClient.speak(getApplicationContext(), translateText.getText().toString(), Config.sourceLang);

                }

            }
        });
        // text made only of basic Latin characters is translated in the forward direction
        boolean isEnglish = true;
        // Example: "hello world" lies entirely in BASIC_LATIN (U+0000 to U+007F), so it stays
        // forward. A single 'é' belongs to Latin-1 Supplement and makes it reverse. Empty text
        // runs no loop and stays forward.
        for (int i = 0; i < text.toCharArray().length; i++) {
            if (Character.UnicodeBlock.of(text.toCharArray()[i]) != Character.UnicodeBlock.BASIC_LATIN) {

                isEnglish = false;
                break;
            }
        }
        forward = isEnglish;
        sourceText.setText(text);

        // The task takes its own copy of the direction, so a later toggle does not change a
        // request already running.
        new TranslateTask(text, forward).execute();
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other handlers, this removal has no null check or catch.
                windowManager.removeView(overlayView);

            }
        });
        // The button label records the direction: "E" for forward and "A" for reverse. The click
        // handler reads the label, not the field, to decide which way to switch.
        if (forward) {
            translateButton.setText("E");
        } else {
            translateButton.setText("A");
        }
        translateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the label and the field together, then re-translates the text
                // currently shown in sourceText.
                if (translateButton.getText().toString().equals("E")) {
                    translateButton.setText("A");
                    forward = false;
                    new TranslateTask(sourceText.getText().toString(), forward).execute();
                } else {
                    translateButton.setText("E");
                    forward = true;
                    new TranslateTask(sourceText.getText().toString(), forward).execute();
                }


            }
        });
        // The window is added only after every view and listener is set, so the overlay appears
        // fully wired.
        windowManager.addView(overlayView, wmlp);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start and stop this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (clipboardManager != null) {
            // After stopService this stops new popups, because copies no longer reach the
            // listener.
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request. Since listenClipboard replaces its own listener, repeated
        // starts still leave one listener.
        listenClipboard();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * An inner class, so on completion it writes into whichever sourceText and translateText the
     * service holds at that moment.
     */
    class TranslateTask extends AsyncTask<Void, Void, String> {
        boolean forward = true;
        String text;

        TranslateTask(String text, boolean forward) {
            this.text = text;
            // This touches a view, so the task must be constructed on the main thread.
            sourceText.setText(text);
            this.forward = forward;
        }

        @Override
        protected String doInBackground(Void... params) {


            // Runs off the main thread and returns the raw response string, which onPostExecute
            // parses.
            return TranslateClient.translateText(text, forward);

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            try {
                // TranslateClient signals a failed request with this sentinel string instead of
                // JSON.
                if (res.equals(Config.noConnectionMessage)) {
                    translateText.setText(getString(R.string.error_notify));
                    return;
                }
                // Expects an object with a "sentences" array. The "trans" parts are joined in
                // order, so [{"trans":"Good "},{"trans":"morning"}] gives "Good morning".
                // optString yields "" for missing keys, so those elements add nothing. Each
                // non-empty "src_translit" rewrites the source line as the original text plus the
                // value in parentheses, so the last non-empty one wins.
                JSONObject jObject = new JSONObject(res);
                JSONArray jArray = jObject.getJSONArray("sentences");
                String fulltext = "", src_translit = "";
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    String text = object.optString("trans").toString();
                    if (text.length() > 0) {
                        fulltext += text;
                    }
                    Log.e("TAG", fulltext);
                    src_translit = object.optString("src_translit").toString();
                    if (src_translit.length() > 0) {
                        sourceText.setText(this.text + " (" + src_translit + ")");
                    }
                    Log.e("TAG", src_translit);
                }
                translateText.setText(fulltext);
            } catch (JSONException e) {
                e.printStackTrace();
                translateText.setText(getString(R.string.error_notify));
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a progress message in place of the previous translation until onPostExecute
            // replaces it.
            translateText.setText(getString(R.string.translating));

        }
    }
}
