package app.downloads

/** Receives download progress: 0..100 percent, or -1 when the total size is unknown. */
typealias DownloadProgress = (Int) -> Unit
