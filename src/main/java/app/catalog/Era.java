/*
 * Ordered set of seven eras, from ANTIQUITY to CONTEMPORARY.
 */
package app.catalog;

public enum Era {
    ANTIQUITY,
    MIDDLE_AGES,
    RENAISSANCE,
    ENLIGHTENMENT,
    NINETEENTH,
    TWENTIETH,
    CONTEMPORARY
}
