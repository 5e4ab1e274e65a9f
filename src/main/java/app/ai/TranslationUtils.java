/*
 * Empty final class that declares no fields or methods.
 */
package app.ai;

public final class TranslationUtils {
}
