package app.reader2

import app.catalog.ReaderFont
import app.catalog.ReaderTheme
import app.di.AppContainer
import app.epub.EpubInfo
import app.speech.Stage
import app.speech.State
import app.ui.SelectionField
import reader.web.ReaderWebViewClient

import S.I4_2
import S.U_2
import S.X_2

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
import androidx.webkit.WebViewAssetLoader

import java.io.File

// Label of the custom-value chip in showBookInfo.
lateinit var customChipLabel: @Composable () -> Unit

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
                   theme: ReaderTheme,
                   font: ReaderFont,
                   scale: Float,
                   controller: JsSpeechBridge,
                   onPosition: (Float) -> Unit,
                   onTap: () -> Unit,
                   onOpenSection: (Int, Float) -> Unit,
                   modifier: Modifier) {
    val context = LocalContext.current
    val colors = themeColors(theme)
    // The stylesheet is rebuilt only when the colours, font or scale change; a new value triggers
    // the reload further down.
    val css = remember(colors, font, scale) {
        val ff = if (font == ReaderFont.SERIF) "Georgia, 'Noto Serif', serif" else "'Roboto', 'Noto Sans', sans-serif"
        // The leading newline and the trailing "\n    " leave a blank first and last line, which
        // trimIndent drops before removing the shared 8-space indent.
        buildString {
            append("\n        ")
            // The scale becomes a whole percentage, truncated toward zero: 1.25 gives "125%".
            append("html { font-size: ").append((scale * 100).toInt()).append("% !important; -webkit-text-size-adjust: none; }\n        ")
            append("html, body { background: ").append(colors.background).append(" !important; color: ").append(colors.foreground).append(" !important; }\n        ")
            append("body { font-family: ").append(ff).append(" !important; line-height: 1.65 !important; margin: 0 !important;\n               ")
            append("padding: 64px 22px 120px 22px !important; max-width: 720px; margin-left: auto !important; margin-right: auto !important;\n               ")
            append("word-wrap: break-word; overflow-wrap: break-word; }\n        ")
            // Every descendant inherits the theme colours, so colours set by the book itself
            // cannot override them.
            append("body * { color: inherit !important; background-color: transparent !important; font-family: inherit; }\n        ")
            append("p { text-align: start; }\n        ")
            append("a, a * { color: ").append(colors.accent).append(" !important; }\n        ")
            append("img, svg, video { max-width: 100% !important; height: auto !important; }\n        ")
            append("pre { white-space: pre-wrap; }\n        ")
            append("table { max-width: 100%; display: block; overflow-x: auto; }\n        ")
            append("::selection { background: rgba(212,176,58,0.35); }\n        ")
            // These ::highlight() rules style ranges registered under the names libra-tts and
            // libra-word; renaming either here breaks the match with the registered ranges.
            append("::highlight(libra-tts) { background-color: rgba(212,176,58,0.20); }\n        ")
            append("::highlight(libra-word) {")
            append(" background-color: rgba(212,176,58,0.62); text-decoration: underline; ")
            append("text-decoration-color: ").append(colors.accent).append("; }\n    ")
        }.trimIndent()
    }
    // The WebView and its client are created once, so they read these holders to see the latest
    // stylesheet, callbacks and sections without being rebuilt.
    val currentCss = rememberUpdatedState(css)
    val currentOnPosition = rememberUpdatedState(onPosition)
    val currentOnTap = rememberUpdatedState(onTap)
    val currentOnOpenSection = rememberUpdatedState(onOpenSection)
    val currentSections = rememberUpdatedState(info.sections)
    // This is a one-element array so the client and the target effect share one mutable slot.
    val pendingTarget = remember { floatArrayOf(target.fraction) }
    val assetHandlers = remember(file) {
        WebViewAssetLoader.Builder()
            .addPathHandler("/books/", WebViewAssetLoader.InternalStoragePathHandler(context, file))
            .build()
    }
    // This is the path of root relative to file, with "/" separators. For file /f and root
    // /f/books/abc, it gives ".../books/books/abc/". The "/books/" prefix routes requests to the
    // path handler above.
    val baseUrl = remember(root, file) {
        "https://appassets.androidplatform.net/books/" + root.relativeTo(file).invariantSeparatorsPath + "/"
    }
    // There are no keys, so one WebView lives for the whole time this stays in the composition.
    val view = remember {
        WebView(context).apply {
            setBackgroundColor(colors.argb)
            settings.javaScriptEnabled = true
            // Book files reach the page only through the asset loader's https URLs.
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.domStorageEnabled = false
            settings.builtInZoomControls = false
            // A fixed 100% text zoom keeps the system font scale from multiplying the CSS
            // font-size.
            settings.textZoom = 100
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.mediaPlaybackRequiresUserGesture = true
            isVerticalScrollBarEnabled = true
            val mainHandler = Handler(Looper.getMainLooper())
            // Bridge methods run on a WebView background thread, so the main-looper handler is
            // passed in for reaching the main thread.
            addJavascriptInterface(ScrollBridge(mainHandler, currentOnPosition, currentOnTap), "LibraBridge")
            webViewClient = ReaderWebViewClient(assetHandlers, baseUrl, currentSections, currentOnOpenSection, currentCss, pendingTarget)
        }
    }
    DisposableEffect(view) {
        controller.webView = view
        onDispose { controller.webView = null }
    }
    LaunchedEffect(target) {
        // The fraction is stored before loading so the client sees it when the page finishes. It
        // stays stored even if the section index is out of range and nothing loads.
        pendingTarget[0] = target.fraction
        val section = info.sections.getOrNull(target.section) ?: return@LaunchedEffect
        view.loadUrl(baseUrl + section)
    }
    LaunchedEffect(css) {
        // The background is reset before reloading so the new theme colour shows while the page
        // redraws.
        view.setBackgroundColor(colors.argb)
        view.reload()
    }
    AndroidView({ view }, modifier)
}

@Composable
fun applyLightSystemBars(lightBars: Boolean) {
    val view = LocalView.current
    // Without an activity window, the bar appearance is left untouched.
    val window = LocalActivity.current?.window ?: return
    val controller = remember(view) { WindowInsetsControllerCompat(window, view) }
    LaunchedEffect(lightBars) {
        controller.isAppearanceLightStatusBars = lightBars
        controller.isAppearanceLightNavigationBars = lightBars
    }
    // Dark bars again once the reader leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            controller.isAppearanceLightStatusBars = false
            controller.isAppearanceLightNavigationBars = false
        }
    }
}

@Composable
fun showLoadError(stage: Stage, error: Throwable, onRetry: () -> Unit) {
    val localContext = LocalContext.current
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14),
        color = X_2.a.current.y,
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stage.name, style = I4_2.a.current.i)
            // When there is no localized message, the exception class name is shown instead.
            Text(error.localizedMessage ?: error.javaClass.simpleName)
            TextButton(onClick = onRetry) { Text(localContext.getString(android.R.string.ok)) }
        }
    }
}

/**
 * Chooses between the default value ([title]) and a custom one ([author]);
 * the custom chip is only offered when [light] is set.
 */
@Composable
fun showBookInfo(title: String,
                 author: String?,
                 light: Boolean,
                 onClose: (String) -> Boolean,
                 onOpen: (String?) -> Unit) {
    Text(stringResource(2131755546), style = I4_2.a.current.i)
    Spacer(Modifier.height(4.dp))
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        U_2.c(author == null, { onOpen(null) }, { Text(title) })
        if (light) {
            // When no author is set, the custom value starts out as the title.
            U_2.c(author != null, { onOpen(author ?: title) }, customChipLabel)
        }
    }
    if (author != null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(2131755927), style = I4_2.a.current.n)
            SelectionField(author, false, { onOpen(it) })
        }
        Text(
            stringResource(if (onClose(author)) 2131755575 else 2131755577),
            color = X_2.a.current.s,
            style = I4_2.a.current.l,
        )
    } else if (!light) {
        Text(stringResource(2131755576), color = X_2.a.current.s, style = I4_2.a.current.l)
    }
}

@Composable
fun showBookItem(state: State,
                 onOpen: () -> Unit,
                 modifier: Modifier) {
    val speech = AppContainer.get().speech
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(28),
        color = X_2.a.current.p.copy(alpha = 0.94f),
        shadowElevation = 6.dp,
    ) {
        Row(
            modifier = Modifier.clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title takes the remaining width, so the cancel button keeps its size.
            Text(state.title, modifier = Modifier.weight(1f), maxLines = 1)
            TextButton(onClick = { speech.stop() }) { Text(stringResource(android.R.string.cancel)) }
        }
    }
}
