/*
 * Lists four verification states: bundled, real, unverified and none.
 */
package app.catalog;

public enum VerificationStatus {
    BUNDLED,
    REAL,
    UNVERIFIED,
    NONE;

    VerificationStatus() {
    }
}
