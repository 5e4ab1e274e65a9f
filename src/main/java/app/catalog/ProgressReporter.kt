package app.catalog

/** Reports download progress as a percentage, throttled by [throttle]. */
class ProgressReporter(
  private val totalBytes: Long,
  private val throttle: BackoffState,
  private val onProgress: (Int) -> Unit,
) : (Long) -> Unit {
  override fun invoke(bytesRead: Long) {
    // A known total is required: when totalBytes is zero or negative, nothing is ever reported.
    // For example, 512 of 2048 bytes gives 25. Counts past the total are clamped to 100.
    val percent = if (totalBytes > 0L) (bytesRead * 100 / totalBytes).toInt().coerceIn(0, 100) else null
    if (percent != null && percent != throttle.failureCount) {
      val now = (throttle.policy as () -> Long)()
      // Completion and the first report always pass; others wait for the minimum interval.
      if (percent >= 100 || throttle.failureCount < 0 || now - throttle.nextAvailableAt >= throttle.delayMs) {
        // The throttle state changes only when a value is emitted. A percent held back by the
        // interval can still be emitted on a later call once the interval has passed.
        throttle.failureCount = percent
        throttle.nextAvailableAt = now
        onProgress(percent)
      }
    }
  }
}
