// Stand-in for ML Kit's Translation (no registry here serves ML Kit): only the members the app calls.
package com.google.mlkit.nl.translate;

public final class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options);
    }
}
