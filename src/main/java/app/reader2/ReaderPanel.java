/*
 * Five panels the reader can show: settings, contents, bookmarks, AI and listen.
 */
package app.reader2;

public enum ReaderPanel {
    SETTINGS,
    CONTENTS,
    BOOKMARKS,
    AI,
    LISTEN;

    private ReaderPanel() {
    }
}
