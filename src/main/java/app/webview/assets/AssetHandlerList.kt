package app.webview.assets

import java.io.File

/**
 * The routes the reader's WebView serves (ReaderWebViewClient mode 1): a request on [Route.host]
 * whose path starts with [Route.path] is answered from the route's directory.
 */
class AssetHandlerList(val handlers: List<Route>) {
    class Route(val host: String, val path: String, val handler: AssetDirectory)
}

/** A mounted directory of book files. */
class AssetDirectory(val directory: File)
