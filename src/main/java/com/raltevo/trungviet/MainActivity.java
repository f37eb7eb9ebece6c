/*
 * Builds the translator screen, wires its buttons to a TranslationController that is handed the
 * output view, and records each successful result in HistoryDatabase. The translate button stores
 * the trimmed input in translatedSource before asking for a translation. A watcher on the output
 * view then pairs that source with whatever text arrives, so history is written only when a result
 * shows up. The direction flag is shared by the translate and speak buttons. The start intent can
 * prefill the input, and one interstitial ad is requested when the screen is created.
 */
package com.raltevo.trungviet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bktranslator.enlisharabic.R;
import com.google.android.gms.internal.ads.c30;

import adsdk.AdRequest;

import app.ads.InterstitialAdLoadCallback;
import app.ads.InterstitialLoader;
import app.data.Config;
import app.data.HistoryDatabase;
import app.data.SpeakTask;
import app.data.TranslationController;

/**
 * The main screen: translates the input between English and Arabic, speaks either text, and
 * stores each translation in the history.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.NavigationListener {
    /**
     * The second half of the key that AesDecryptor builds after ClipboadListenerService.apiKey.
     */
    public static String code = "main";

    EditText inputText;
    TextView outputText;
    Button directionButton;
    ImageButton inputSpeakButton, outputSpeakButton;
    TranslationController translationController;
    /**
     * true translates English to Arabic, false Arabic to English.
     */
    boolean englishToArabic = true;
    /**
     * The input of the last translation asked for; its result is stored with it when it reaches
     * the output.
     */
    String translatedSource;
    /**
     * Set only by the ad load callback below, so it stays null until an ad has loaded and stays
     * null for good if loading fails.
     */
    c30 interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FragmentDrawer drawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawer.setUpDrawer(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawer.setNavigationListener(this);

        inputText = (EditText) findViewById(R.id.et_input);
        outputText = (TextView) findViewById(R.id.tv_output);
        directionButton = (Button) findViewById(R.id.bt_direction);
        inputSpeakButton = (ImageButton) findViewById(R.id.ib_input_speak);
        outputSpeakButton = (ImageButton) findViewById(R.id.ib_output_speak);

        // The output view is handed to the controller, so results reach the screen through it and
        // trigger the history watcher below.
        translationController = new TranslationController(this, outputText);
        // The model download is started once per screen creation, before any translate click can
        // reach the controller.
        translationController.downloadModel();
        outputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String translation = s.toString();
                // A null source means the output change was not caused by a pending translation.
                // An empty text or the error string is not stored, and translatedSource is left
                // set in those cases.
                if (translatedSource != null && !translation.isEmpty() && !translation.equals(getString(R.string.error_notify))) {
                    // History rows keep source and translation in one string joined by "@@", for
                    // example "Hello world!@@مرحبا عالم!".
                    HistoryDatabase.getInstance(getApplicationContext()).addWord(translatedSource + "@@" + translation);
                    // Clearing the source means a later output change with no new translate click
                    // is not stored twice.
                    translatedSource = null;
                }
            }
        });

        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and the label change here. Text already in the output keeps its
                // old direction until the next translate click.
                englishToArabic = !englishToArabic;
                directionButton.setText(englishToArabic ? R.string.english_to_arabic : R.string.arabic_to_english);
            }
        });
        findViewById(R.id.bt_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty and is refused with a
                // toast, so nothing is stored.
                String text = inputText.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(MainActivity.this, R.string.empty_input, Toast.LENGTH_SHORT).show();
                    return;
                }
                // This must be set before translate runs, because the watcher reads it when the
                // result lands in the output.
                translatedSource = text;
                translationController.translate(text, englishToArabic);
            }
        });
        inputSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input speaks in Config.sourceLang while englishToArabic is true and in
                // Config.targetLang otherwise, and the output button below uses the opposite
                // choice.
                new SpeakTask(MainActivity.this, inputSpeakButton, inputText.getText().toString(),
                        englishToArabic ? Config.sourceLang : Config.targetLang).execute();
            }
        });
        outputSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SpeakTask(MainActivity.this, outputSpeakButton, outputText.getText().toString(),
                        englishToArabic ? Config.targetLang : Config.sourceLang).execute();
            }
        });

        // The clipboard popup sends its text here.
        String query = getIntent().getStringExtra("Q");
        // Without the "Q" extra the input keeps its default contents.
        if (query != null) {
            inputText.setText(query);
        }

        // The loader runs once per onCreate, and an ad is kept only if onAdLoaded is called.
        new InterstitialLoader(this, getString(R.string.interstitial_ad_unit_id), new AdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(c30 ad) {
                interstitialAd = ad;
            }
        }).run();
    }
}
