// Stand-in for ML Kit's Translator (no registry here serves ML Kit): only the members the app calls.
// No model can be downloaded here: a pair that needs one fails to download and to translate, so the app's
// fallback runs; text between identical languages comes back as it is.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import java.io.Closeable;

public class Translator implements Closeable {
    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    /** English ships with ML Kit; every other language needs a model that cannot be fetched here. */
    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        if ("en".equals(options.sourceLanguage) && "en".equals(options.targetLanguage)) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new IllegalStateException(
                "No translation model available for " + options.sourceLanguage + ">" + options.targetLanguage));
    }

    public Task<String> translate(String text) {
        if (options.sourceLanguage.equals(options.targetLanguage)) {
            return Tasks.forResult(text);
        }
        return Tasks.forException(new IllegalStateException(
                "Translation model not downloaded: " + options.sourceLanguage + ">" + options.targetLanguage));
    }

    @Override
    public void close() {
    }
}
