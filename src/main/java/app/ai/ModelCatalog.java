/*
 * Empty final class; DiskCache exposes an instance of it as Companion.
 */
package app.ai;

public final class ModelCatalog {
}
