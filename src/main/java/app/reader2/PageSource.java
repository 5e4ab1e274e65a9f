/*
 * Memberless marker type that ToolbarHandler passes to BookViewKt.Content.
 */
package app.reader2;

public interface PageSource {}
