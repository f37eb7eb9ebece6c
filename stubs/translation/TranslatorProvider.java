// Stand-in for the on-device translation library's client factory (not served here).
package translation;

public class TranslatorProvider {
    static boolean failModelDownload;
    static boolean failTranslation;

    public static LanguageTranslator getClient(TranslationSettings settings) {
        return new LanguageTranslator(settings);
    }

    /** The failure paths; only a test turns them on. */
    public static void setFailures(boolean modelDownload, boolean translation) {
        failModelDownload = modelDownload;
        failTranslation = translation;
    }
}
