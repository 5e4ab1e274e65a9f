/*
 * Empty final class with no fields or methods and no behaviour.
 */
package app.ai;

public final class EmptyHolder {
}
