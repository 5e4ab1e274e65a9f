/*
 * Lists three magnitudes, thousand, million and billion, and FollowerRange stores one of them
 * beside its bounds.
 */
package app.catalog;

public enum NumberScale {
    THOUSAND,
    MILLION,
    BILLION;

    NumberScale() {
    }
}
