/*
 * Declares an empty final class with no members.
 */
package app.catalog;

public final class VacantHolder {
}
