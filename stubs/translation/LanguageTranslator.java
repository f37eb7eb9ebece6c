// Stand-in for the on-device translation library's translator (not served here): it translates
// word by word from the stand-in's word list, keeping unknown words as they are.
package translation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;

public class LanguageTranslator {
    private final TranslationSettings settings;

    LanguageTranslator(TranslationSettings settings) {
        this.settings = settings;
    }

    /**
     * The conditions are ignored and no model is downloaded, so only the test switch makes this
     * fail.
     */
    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        if (TranslatorProvider.failModelDownload) {
            return Tasks.forException(new IllegalStateException("The translation model could not be downloaded"));
        }
        return Tasks.forResult(null);
    }

    public Task<String> translate(String text) {
        if (TranslatorProvider.failTranslation) {
            return Tasks.forException(new IllegalStateException("The text could not be translated"));
        }
        return Tasks.forResult(WordList.translate(text, settings.source, settings.target));
    }
}
