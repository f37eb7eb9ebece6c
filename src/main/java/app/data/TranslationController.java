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

/**
 * Translates between English and Arabic, fetching the model when needed, and writes the result or
 * an error message into outputView.
 */
public class TranslationController {
	Activity activity;
	TextView outputView;

	public TranslationController(Activity activity, TextView outputView){
		this.activity = activity;
		this.outputView = outputView;
	}
	
	private void clearOutput(Object module){
		outputView.setText("");
	}
	
	private void showResult(Object module){
		outputView.setText("");
		// The success value is cast to String, so it must be the translated text.
		outputView.append((String) module);
		Log.i("TAG", "Translation is " + (String) module);
	}
	
	private void translateThenShow(LanguageTranslator enArTr, String text, Object module){
		enArTr.translate(text).addOnSuccessListener(module1-> showResult(module1))
				.addOnFailureListener(new ErrorListener(this));
	}
	
	public void downloadModel(){
		// Only ensures the en-to-ar model. Success and failure both leave the output view empty.
		LanguageTranslator enArTr = TranslatorProvider.getClient(new TranslationSettings.Builder().source("en").target("ar").build());		
		enArTr.downloadModelIfNeeded(new DownloadConditions.Builder().build())
			.addOnSuccessListener(o1-> clearOutput(o1))
			.addOnFailureListener(new OnFailureListener(){
			@Override
			public void onFailure(Exception e)
			{
				Log.e("Error", "Model could n’t be downloaded " + e);
				outputView.setText("");
			}
		});
	}
	
	/**
	 * eatf true means en to ar, false means ar to en. Each call makes a client and ensures its
	 * model first, so a first call may wait on a download.
	 */
	public void translate(String text, boolean eatf){
		LanguageTranslator enArTr;
		if(eatf)
			enArTr = TranslatorProvider.getClient(new TranslationSettings.Builder().source("en").target("ar").build());
		else
			enArTr = TranslatorProvider.getClient(new TranslationSettings.Builder().source("ar").target("en").build());

		enArTr.downloadModelIfNeeded(new DownloadConditions.Builder().build())
			.addOnSuccessListener(o1-> translateThenShow(enArTr, text, o1))
			.addOnFailureListener(new OnFailureListener(){
			@Override
			public void onFailure(Exception e)
			{
				Log.e("Error", "Model could n’t be downloaded " + e);
				outputView.setText(activity.getString(R.string.error_notify));
			}
		});
	}
	
}
