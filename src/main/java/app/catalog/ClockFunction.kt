/*
 * Supplies wall-clock time as milliseconds since the Unix epoch.
 */
package app.catalog

internal object ClockFunction : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
