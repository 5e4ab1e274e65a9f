/*
 * Shows an unpacked book in a single WebView hosted by Compose, with reader styling applied
 * through generated CSS. The composable turns the theme colours, font choice and scale into a CSS
 * string. It builds one WebView whose JavaScript bridge and page client read the latest callbacks,
 * sections, CSS and target position through State objects and a shared array. Effects then load
 * the chosen section when the target changes and reload the page when the CSS changes. A second
 * composable sets the light or dark look of the system bars while it stays in the composition.
 */
@file:JvmName("BookViewKt")
@file:JvmMultifileClass

package app.reader2

import app.catalog.Brightness
import app.catalog.FontFamily
import app.webview.assets.AssetDirectory
import app.webview.assets.AssetHandlerList
import app.epub.EpubInfo
import reader.web.ReaderWebViewClient


import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowInsetsControllerCompat
import android.net.Uri

import java.io.File

/**
 * Renders the extracted book directory in a WebView with vertical scrolling,
 * colour-theme CSS injection, and a [ScrollBridge] that reports position/taps.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun renderBookPage(root: File,
                   file: File,
                   info: EpubInfo,
                   target: EpubTarget,
                   theme: Brightness,
                   font: FontFamily,
                   scale: Float,
                   controller: JsSpeechBridge,
                   onPosition: (Float) -> Unit,
                   onTap: () -> Unit,
                   onOpenSection: (Int, Float) -> Unit,
                   modifier: Modifier) {
    val context = LocalContext.current
    val colors = themeColors(theme)
    // The CSS is rebuilt only when colours, font or scale change; the font percentage is
    // truncated, so a scale of 1.255 gives 125%.
    val css = remember(colors, font, scale) {
        // Any font other than SERIF falls back to the sans-serif stack.
        val ff = if (font == FontFamily.SERIF) "Georgia, 'Noto Serif', serif" else "'Roboto', 'Noto Sans', sans-serif"
        buildString {
            append("\n        ")
            append("html { font-size: ").append((scale * 100).toInt()).append("% !important; -webkit-text-size-adjust: none; }\n        ")
            append("html, body { background: ").append(colors.background).append(" !important; color: ").append(colors.foreground).append(" !important; }\n        ")
            append("body { font-family: ").append(ff).append(" !important; line-height: 1.65 !important; margin: 0 !important;\n               ")
            append("padding: 64px 22px 120px 22px !important; max-width: 720px; margin-left: auto !important; margin-right: auto !important;\n               ")
            append("word-wrap: break-word; overflow-wrap: break-word; }\n        ")
            // Forcing inherited colour and transparent backgrounds on every element stops the
            // book's own styles from overriding the theme.
            append("body * { color: inherit !important; background-color: transparent !important; font-family: inherit; }\n        ")
            append("p { text-align: start; }\n        ")
            append("a, a * { color: ").append(colors.highlight).append(" !important; }\n        ")
            append("img, svg, video { max-width: 100% !important; height: auto !important; }\n        ")
            append("pre { white-space: pre-wrap; }\n        ")
            append("table { max-width: 100%; display: block; overflow-x: auto; }\n        ")
            append("::selection { background: rgba(212,176,58,0.35); }\n        ")
            // These named highlights only show for ranges registered under the same names through
            // the CSS Custom Highlight API.
            append("::highlight(libra-tts) { background-color: rgba(212,176,58,0.20); }\n        ")
            append("::highlight(libra-word) {")
            append(" background-color: rgba(212,176,58,0.62); text-decoration: underline; ")
            append("text-decoration-color: ").append(colors.highlight).append("; }\n    ")
        }.trimIndent()
    }
    // The WebView below is created once. Its bridge and client read these State holders, so they
    // see the newest CSS and callbacks instead of the values captured at creation.
    val currentCss = rememberUpdatedState(css)
    val currentOnPosition = rememberUpdatedState(onPosition)
    val currentOnTap = rememberUpdatedState(onTap)
    val currentOnOpenSection = rememberUpdatedState(onOpenSection)
    val currentSections = rememberUpdatedState(info.sections)
    // This is a one-element array handed by reference to the client. Writing index 0 updates what
    // the client sees without building a new client.
    val pendingTarget = remember { floatArrayOf(target.fraction) }
    // Page requests to this host under /books/ are served from the directory `file`.
    val assetHandlers = remember(file) {
        AssetHandlerList(listOf(AssetHandlerList.Route("appassets.androidplatform.net", "/books/", AssetDirectory(file))))
    }
    // For file /data/books and root /data/books/abc, the base URL ends in /books/abc/.
    val baseUrl = remember(root, file) {
        "https://appassets.androidplatform.net/books/" + root.relativeTo(file).invariantSeparatorsPath + "/"
    }
    // textZoom 100 leaves text sizing to the html font-size percentage in the CSS.
    val view = remember {
        WebView(context).apply {
            setBackgroundColor(colors.accentArgb)
            settings.javaScriptEnabled = true
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.domStorageEnabled = false
            settings.builtInZoomControls = false
            settings.textZoom = 100
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.mediaPlaybackRequiresUserGesture = true
            isVerticalScrollBarEnabled = true
            val mainHandler = Handler(Looper.getMainLooper())
            // Page scripts reach this object as window.LibraBridge. JavaScript-interface calls
            // arrive off the main thread, so the bridge is given a main-looper Handler.
            addJavascriptInterface(ScrollBridge(mainHandler, currentOnPosition, currentOnTap), "LibraBridge")
            webViewClient = ReaderWebViewClient(assetHandlers, baseUrl, currentSections, currentOnOpenSection, currentCss, pendingTarget)
        }
    }
    // The speech controller holds the view only while it is composed, and is cleared on dispose.
    DisposableEffect(view) {
        controller.webView = view
        onDispose { controller.webView = null }
    }
    LaunchedEffect(target) {
        // The fraction is stored before the section lookup. It is updated even when an
        // out-of-range section index makes the effect return without loading.
        pendingTarget[0] = target.fraction
        // For example, the path Text/ch 1.xhtml loads as Text/ch%201.xhtml, with the slashes kept.
        val section = info.sections.getOrNull(target.section) ?: return@LaunchedEffect
        // Each path segment is URL-encoded, as LoadUrlCoroutine (the lowered twin) builds it.
        view.loadUrl(baseUrl + section.path.split('/').joinToString("/") { Uri.encode(it) })
    }
    // This runs on first composition and after each CSS change. The reload fetches the current
    // page again while the client reads the newest CSS through currentCss.
    LaunchedEffect(css) {
        view.setBackgroundColor(colors.accentArgb)
        view.reload()
    }
    // The factory returns the remembered view, so recomposition never creates a second WebView.
    AndroidView({ view }, modifier)
}

@Composable
fun applyLightSystemBars(lightBars: Boolean) {
    val view = LocalView.current
    // Without an activity, the function returns before any effect is registered, and the bars are
    // left unchanged.
    val window = LocalActivity.current?.window ?: return
    val controller = remember(view) { WindowInsetsControllerCompat(window, view) }
    // A true value asks for light bars, which means dark icons on both the status and navigation
    // bars.
    LaunchedEffect(lightBars) {
        controller.isAppearanceLightStatusBars = lightBars
        controller.isAppearanceLightNavigationBars = lightBars
    }
    // Dark bars again once the reader leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            // Both flags are set to false, whatever they were before this composable first ran.
            controller.isAppearanceLightStatusBars = false
            controller.isAppearanceLightNavigationBars = false
        }
    }
}
