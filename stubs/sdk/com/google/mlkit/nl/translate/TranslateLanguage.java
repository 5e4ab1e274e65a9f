// Stand-in for ML Kit's TranslateLanguage (no registry here serves ML Kit): only the members the app calls.
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class TranslateLanguage {
    // The language codes ML Kit translation supports.
    private static final Set<String> ALL = new HashSet<>(Arrays.asList(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa",
            "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn",
            "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq",
            "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh"));

    private TranslateLanguage() {
    }

    /** The supported language code for a BCP-47 tag, or null. */
    public static String fromLanguageTag(String languageTag) {
        String language = languageTag.split("-")[0];
        return ALL.contains(language) ? language : null;
    }
}
