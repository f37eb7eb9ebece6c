/*
 * Translates between English and Arabic on the device and shows the result in a TextView.
 * translate picks an en-to-ar or ar-to-en client, waits for its model, then runs the translation.
 * On success the view text is replaced with the result, and on any failure the error_notify string
 * is shown. downloadModel fetches the en-to-ar model ahead of time and clears the view whether it
 * succeeds or fails.
 */
package app.data;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.bktranslator.enlisharabic.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.mlkit.common.model.DownloadConditions;

import translation.LanguageTranslator;
import translation.TranslationSettings;
import translation.TranslatorProvider;

public class TranslationController {
	/**
	 * Package-visible so ErrorListener can read the activity's strings and write to outputView.
	 */
	Activity activity;
	TextView outputView;

	public TranslationController(Activity activity, TextView outputView){
		this.activity = activity;
		this.outputView = outputView;
	}
	
	private void clearOutput(Object unused){
		outputView.setText("");
	}
	
	private void showResult(String translation){
		outputView.setText("");
		outputView.append(translation);
		Log.i("TAG", "Translation is " + translation);
	}
	
	private void translateThenShow(LanguageTranslator translator, String text, Object unused){
		// This runs only after the model download has succeeded, so a failure here comes from the
		// translation itself and ErrorListener shows it.
		translator.translate(text).addOnSuccessListener(translation-> showResult(translation))
				.addOnFailureListener(new ErrorListener(this));
	}
	
	public void downloadModel(){
		// Only the en-to-ar model is fetched here. The ar-to-en model is fetched by translate on
		// first use.
		LanguageTranslator translator = TranslatorProvider.getClient(new TranslationSettings.Builder().source("en").target("ar").build());		
		translator.downloadModelIfNeeded(new DownloadConditions.Builder().build())
			.addOnSuccessListener(unused-> clearOutput(unused))
			.addOnFailureListener(new OnFailureListener(){
			@Override
			public void onFailure(Exception e)
			{
				Log.e("Error", "Model couldn’t be downloaded " + e);
				outputView.setText("");
			}
		});
	}
	
	/**
	 * englishToArabic true means en to ar, false means ar to en. Each call makes a client and
	 * ensures its model first, so a first call may wait on a download.
	 */
	public void translate(String text, boolean englishToArabic){
		LanguageTranslator translator;
		if(englishToArabic)
			translator = TranslatorProvider.getClient(new TranslationSettings.Builder().source("en").target("ar").build());
		else
			translator = TranslatorProvider.getClient(new TranslationSettings.Builder().source("ar").target("en").build());

		translator.downloadModelIfNeeded(new DownloadConditions.Builder().build())
			.addOnSuccessListener(unused-> translateThenShow(translator, text, unused))
			.addOnFailureListener(new OnFailureListener(){
			@Override
			public void onFailure(Exception e)
			{
				Log.e("Error", "Model couldn’t be downloaded " + e);
				// Unlike downloadModel, a failed download here shows the error message rather than
				// blank text.
				outputView.setText(activity.getString(R.string.error_notify));
			}
		});
	}
	
}
