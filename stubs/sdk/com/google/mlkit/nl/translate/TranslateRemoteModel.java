// Stand-in for ML Kit's TranslateRemoteModel (no registry here serves ML Kit): only the members the app calls.
package com.google.mlkit.nl.translate;

public class TranslateRemoteModel {
    private final String language;

    public TranslateRemoteModel(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
