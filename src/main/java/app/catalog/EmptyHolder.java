/*
 * Declares a final class that has no fields or methods.
 */
package app.catalog;

public final class EmptyHolder {
}
