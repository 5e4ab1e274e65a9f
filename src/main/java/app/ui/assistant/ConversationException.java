/*
 * Checked exception that has only the default constructor and no fields.
 */
package app.ui.assistant;

public final class ConversationException extends Exception {
}
