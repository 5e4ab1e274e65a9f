// Stand-in for ML Kit's DownloadConditions (no registry here serves ML Kit): only the members the app calls.
package com.google.mlkit.common.model;

public class DownloadConditions {
    private DownloadConditions() {
    }

    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
