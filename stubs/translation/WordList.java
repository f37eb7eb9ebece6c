// Stand-in data for the translation stand-ins (the on-device translator and the web translate
// server): a small English / Arabic word list with the Latin spelling of each Arabic word.
package translation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordList {
    private static final String[][] WORDS = {
            {"hello", "مرحبا", "marhaban"}, {"world", "عالم", "alam"}, {"good", "جيد", "jayyid"},
            {"morning", "صباح", "sabah"}, {"evening", "مساء", "masaa"}, {"peace", "سلام", "salam"},
            {"thanks", "شكرا", "shukran"}, {"yes", "نعم", "naam"}, {"no", "لا", "la"},
            {"book", "كتاب", "kitab"}, {"house", "بيت", "bayt"}, {"water", "ماء", "maa"},
            {"friend", "صديق", "sadiq"}, {"cat", "قطة", "qitta"}, {"dog", "كلب", "kalb"},
            {"sun", "شمس", "shams"}, {"moon", "قمر", "qamar"}, {"love", "حب", "hubb"},
            {"school", "مدرسة", "madrasa"}, {"teacher", "معلم", "muallim"},
    };
    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    private static final Map<String, String> EN_AR = new HashMap<>();
    private static final Map<String, String> AR_EN = new HashMap<>();
    private static final Map<String, String> AR_LATIN = new HashMap<>();

    static {
        for (String[] word : WORDS) {
            EN_AR.put(word[0], word[1]);
            AR_EN.put(word[1], word[0]);
            AR_LATIN.put(word[1], word[2]);
        }
    }

    /** Translates each word found in the list from one of "en" and "ar" to the other. */
    public static String translate(String text, String from, String to) {
        // Any other language pair, or a null language, gets an empty map, so the text comes back
        // unchanged rather than translated.
        return replaceWords(text, "en".equals(from) && "ar".equals(to) ? EN_AR
                : "ar".equals(from) && "en".equals(to) ? AR_EN : new HashMap<>());
    }

    /** The Latin spelling of each Arabic word in the list. */
    public static String transliterate(String arabic) {
        return replaceWords(arabic, AR_LATIN);
    }

    private static String replaceWords(String text, Map<String, String> words) {
        Matcher matcher = WORD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group();
            // The lookup lowercases the word, so Hello matches the hello entry, and the
            // replacement keeps no case.
            String replacement = words.get(word.toLowerCase(Locale.ROOT));
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement == null ? word : replacement));
        }
        return matcher.appendTail(out).toString();
    }
}
