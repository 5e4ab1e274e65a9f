/*
 * Serves an EPUB's files to a WebView, steers its link navigation and scripts each loaded page,
 * and also has a mode in which every WebView callback is relayed to another WebViewClient. In the
 * reading mode, resource requests are answered from the mounted asset directories. Links to book
 * sections become jumps through the jump callback, web and mailto links go to openUrl, and each
 * finished page gets a script that applies CSS, restores the scroll position and reports scrolls,
 * taps and read-aloud highlights. The untyped fields are shared by both modes and hold different
 * types in each, so every cast must agree with mode. In relay mode, isReentrant gates each forward
 * by inspecting the current thread's stack.
 */
package reader.web

import androidx.compose.runtime.State
import app.progress.openUrl
import androidx.webkit.internal.AssetHelper
import app.epub.EpubSection
import app.webview.assets.AssetDirectory
import app.webview.assets.AssetHandlerList

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient


import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.zip.GZIPInputStream

import org.json.JSONObject

/**
 * Mode 0 forwards every callback to [delegate] unless the call is re-entrant (the ads SDK's
 * wrapper: its constructor and script are library code, left out, so mode is always 1);
 * mode 1 serves the reader's book pages and links.
 */
class ReaderWebViewClient : WebViewClient {

    /**
     * The State arguments are kept as State objects, not their values, so each callback reads the
     * current section list, jump callback and CSS. The array is kept by reference, so its element
     * 0 is read fresh each time a page finishes.
     */
    constructor(
        assetLoader: AssetHandlerList,
        baseUrl: String,
        pagesState: State<List<EpubSection>>,
        jumpState: State<(Int, Float) -> Unit>,
        styleState: State<String>,
        startProgress: FloatArray,
    ) : super() {
        this.mode = 1
        this.source = assetLoader
        // baseUrl is later used as a prefix to turn an in-book link's path into a section path.
        this.config = baseUrl
        this.lock = pagesState
        this.pending = jumpState
        this.delegate = styleState
        this.webView = startProgress
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // Relay pattern shared by the other callbacks: in mode 0 a call nested inside another call
        // into this class is dropped, and a top-level call is forwarded to delegate. Any other
        // mode uses WebViewClient's default.
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardReceivedError(view, errorCode, description, failingUrl)
                }
            }

            else -> {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        url: String?
    ): WebResourceResponse? {
        // A nested call returns null, which lets the WebView load the URL itself.
        when (mode) {
            0 -> {
                return if (!isReentrant()) {
                    forwardInterceptUrl(view, url)
                } else {
                    null
                }
            }

            else -> return super.shouldInterceptRequest(view, url)
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?
    ): Boolean {
        // A nested call returns false, so the WebView goes on with the navigation.
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    return forwardOverrideUrl(view, url)
                } else return false
            }

            else -> return super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardReceivedRequestError(view, request, error)
                }
            }

            else -> super.onReceivedError(view, request, error)
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        when (mode) {
            0 -> {
                return if (!isReentrant()) {
                    forwardInterceptRequest(view, request)
                } else {
                    null
                }
            }

            else -> {
                // A null request throws here. requestUrl is the same Uri for every handler tried
                // below.
                val requestUrl: Uri = request!!.url
                // In mode 1 source holds the handler list. Handlers are tried in list order, and
                // the first one whose host and path prefix match decides the outcome.
                val handlerCfgs = (source as AssetHandlerList).handlers
                var response: WebResourceResponse? = null

                for (i in handlerCfgs.indices) {
                    val uri = requestUrl
                    val config = handlerCfgs[i]
                    val registeredPath = config.path

                    // Only https requests on the route's host and path prefix are served.
                    val candidateHandler: AssetDirectory? =
                        if (uri.scheme == "http"
                            || uri.scheme != "http" && uri.scheme != "https"
                            || uri.authority != config.host
                            || uri.path?.startsWith(registeredPath) != true
                        ) {
                            null
                        } else {
                            config.handler
                        }

                    // A handler that does not match is skipped, and the loop moves on to the next
                    // one.
                    if (candidateHandler == null) continue

                    val absolutePath = requestUrl.path
                    // The route prefix is removed once, and it is applied as a regular expression
                    // pattern. Example: the path /book/OEBPS/ch1.xhtml with the prefix /book/
                    // gives OEBPS/ch1.xhtml, resolved inside the handler's directory.
                    val assetPath = absolutePath!!.replaceFirst(
                        registeredPath.toRegex(),
                        ""
                    )

                    val directory = candidateHandler.directory
                    try {
                        val canonicalRoot =
                            AssetHelper.getCanonicalDirPath(directory)

                        // Canonicalising resolves segments such as .. and symbolic links. For
                        // example, an asset path of ../secret resolves to a path that does not
                        // start with the canonical root.
                        val canonicalTarget =
                            File(directory, assetPath).canonicalPath

                        // Paths that resolve outside the mounted directory are refused.
                        val filePath: File? = if (canonicalTarget.startsWith(canonicalRoot)) {
                            File(canonicalTarget)
                        } else {
                            null
                        }

                        if (filePath != null) {
                            val stream: InputStream = FileInputStream(filePath)
                            val body: InputStream =
                                try {
                                    // Files ending in .svgz are decompressed on the fly. If the
                                    // gzip header cannot be read, the raw stream is closed and the
                                    // error goes to the outer catch, which logs it.
                                    if (filePath.path.endsWith(".svgz")) GZIPInputStream(stream) else stream
                                } catch (e: IOException) {
                                    stream.close()
                                    throw e
                                }
                            // The MIME type is guessed from the asset path. The encoding is left
                            // null, and the WebView takes ownership of the open stream.
                            response = WebResourceResponse(
                                AssetHelper.guessMimeType(assetPath),
                                null,
                                body
                            )
                            break
                        }
                        // Reached only when the target resolved outside the directory.
                        Log.e(
                            "WebViewAssetLoader",
                            String.format(
                                "The requested file: %s is outside the mounted directory: %s",
                                assetPath,
                                directory
                            )
                        )
                    } catch (e: IOException) {
                        Log.e(
                            "WebViewAssetLoader",
                            "Error opening the requested path: $assetPath",
                            e
                        )
                    }

                    // A handler that matched but could not serve its file ends the loop with an
                    // all-null response. Later handlers are not tried, and the 403 below is not
                    // used.
                    response = WebResourceResponse(
                        null,
                        null,
                        null
                    )
                    break
                }

                // Only when no handler matched, or the list is empty, does the request get an
                // empty text/plain 403 "Blocked" response.
                if (response == null) {
                    val data: ByteArray = ByteArray(0)
                    val inputStream: InputStream =
                        ByteArrayInputStream(data)
                    response = WebResourceResponse(
                        "text/plain",
                        "utf-8",
                        403,
                        "Blocked",
                        emptyMap(),
                        inputStream
                    )
                }

                return response
            }
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    return forwardOverrideRequest(view, request)
                } else return false
            }

            else -> {
                // The value 1 has no branch in this when, so links on any other host fall through
                // to the scheme check below.
                when (
                    if (request.url.host == "appassets.androidplatform.net") 0 else 1
                ) {
                    0 -> {
                        val path = request.url.path
                        // Page path relative to the book's base URL.
                        val target = (path ?: "").removePrefix(
                            (config as String).substringAfter("appassets.androidplatform.net")
                        )
                        // Example: with a base URL ending in /book/, a link to /book/ch2.xhtml
                        // gives the target ch2.xhtml. Uri paths exclude the fragment, so
                        // ch2.xhtml#note3 also jumps to the start of that section with progress
                        // 0f.
                        val flowList = (lock as State<List<EpubSection>>).value
                        val foundIndex = flowList.indexOfFirst { record ->
                            record.path == target
                        }
                        if (foundIndex >= 0) {
                            (pending as State<(Int, Float) -> Unit>).value.invoke(foundIndex, 0f)
                            // Returning true stops the WebView from loading the link, because the
                            // jump callback handles the navigation.
                            return true
                        }
                        // An in-book path that matches no section returns false, so the WebView
                        // loads it normally.
                        return false
                    }
                }

                when (
                    if (request.url.scheme == "http" || request.url.scheme == "https") 0 else 1
                ) {
                    0 -> {
                        openUrl(
                            view.getContext(),
                            request.url.toString()
                        )
                        return true
                    }
                }

                // mailto links also go to openUrl. Every other scheme returns true, so the WebView
                // neither loads it nor hands it to openUrl.
                return when (request.url.scheme) {
                    "mailto" -> {
                        openUrl(
                            view.getContext(),
                            request.url.toString()
                        )
                        true
                    }

                    else -> true
                }
            }
        }
    }

    /**
     * Forwarding helpers share one shape: delegate is cast to a nullable WebViewClient, so a null
     * delegate makes the call a no-op. A delegate of any other type throws ClassCastException.
     */
    fun forwardVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        (delegate as android.webkit.WebViewClient?)?.doUpdateVisitedHistory(
            view,
            url,
            isReload
        ) ?: Unit
    }

    fun forwardFormResubmission(
        view: WebView?,
        dontResend: Message?,
        resend: Message?
    ) {
        (delegate as android.webkit.WebViewClient?)?.onFormResubmission(
            view,
            dontResend,
            resend
        ) ?: Unit
    }

    fun forwardLoadResource(view: WebView?, url: String?) {
        (delegate as android.webkit.WebViewClient?)?.onLoadResource(
            view,
            url
        ) ?: Unit
    }

    fun forwardPageCommitVisible(view: WebView?, url: String?) {
        (delegate as android.webkit.WebViewClient?)?.onPageCommitVisible(
            view,
            url
        ) ?: Unit
    }

    /**
     * Unlike the other overrides, this one takes non-null view and url, so WebView passes them
     * straight through.
     */
    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardVisitedHistory(view, url, isReload)
                }
            }

            else -> super.doUpdateVisitedHistory(view, url, isReload)
        }
    }

    fun forwardPageFinished(view: WebView?, url: String?) {
        (delegate as android.webkit.WebViewClient?)?.onPageFinished(
            view,
            url
        ) ?: Unit
    }

    fun forwardPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        (delegate as android.webkit.WebViewClient?)?.onPageStarted(
            view,
            url,
            favicon
        ) ?: Unit
    }

    fun forwardClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        (delegate as android.webkit.WebViewClient?)?.onReceivedClientCertRequest(
            view,
            request
        ) ?: Unit
    }

    fun forwardReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        (delegate as android.webkit.WebViewClient?)?.onReceivedError(
            view,
            errorCode,
            description,
            failingUrl
        ) ?: Unit
    }

    fun forwardReceivedRequestError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        (delegate as android.webkit.WebViewClient?)?.onReceivedError(
            view,
            request,
            error
        ) ?: Unit
    }

    fun forwardReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        (delegate as android.webkit.WebViewClient?)?.onReceivedHttpAuthRequest(
            view,
            handler,
            host,
            realm
        ) ?: Unit
    }

    fun forwardReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        (delegate as android.webkit.WebViewClient?)?.onReceivedHttpError(
            view,
            request,
            errorResponse
        ) ?: Unit
    }

    fun forwardReceivedLoginRequest(
        view: WebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        (delegate as android.webkit.WebViewClient?)?.onReceivedLoginRequest(
            view,
            realm,
            account,
            args
        ) ?: Unit
    }

    fun forwardReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        (delegate as android.webkit.WebViewClient?)?.onReceivedSslError(
            view,
            handler,
            error
        ) ?: Unit
    }

    /**
     * With no delegate this reports false, the same result as the WebViewClient default.
     */
    fun forwardRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        return (delegate as android.webkit.WebViewClient?)?.onRenderProcessGone(
            view,
            detail
        ) ?: false
    }

    fun forwardSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        (delegate as android.webkit.WebViewClient?)?.onSafeBrowsingHit(
            view,
            request,
            threatType,
            callback
        ) ?: Unit
    }

    /**
     * Forwarded only at the outermost level. A nested call leaves both Messages untouched.
     */
    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardFormResubmission(view, dontResend, resend)
                }
            }

            else -> super.onFormResubmission(view, dontResend, resend)
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardLoadResource(view, url)
                }
            }

            else -> super.onLoadResource(view, url)
        }
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardPageCommitVisible(view, url)
                }
            }

            else -> super.onPageCommitVisible(view, url)
        }
    }

    /**
     * In mode 1 this injects one script into each finished page. Besides styling and scroll
     * restore, the script defines window.libraSpeak(t), which looks for t in the page's character
     * index. It searches from the end of the previous match, then from the start, then by t's
     * first 24 characters. On a match it highlights the text as 'libra-tts', drops any word
     * highlight, stores the bounds and returns true. It returns false on no match or any error,
     * and null clears both highlights. A highlight is scrolled so its top sits at 30% of the
     * viewport when it is within 72 px of the top or 150 px of the bottom.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardPageFinished(view, url)
                }
            }

            else -> {
                // The CSS is read from the State at call time, and JSONObject.quote turns it into
                // a quoted JavaScript string literal, so quotes and newlines in it cannot end the
                // literal. The script reuses the element with id libra-style when present and
                // installs window.libraSetCss, so later calls can swap the CSS without reloading
                // the page.
                val css = (delegate as State<String>).value
                // Element 0 is interpolated as the fraction of scrollable height to restore,
                // applied 120 ms after the script runs. For example, 0.25 on a page 4000 px tall
                // in an 800 px viewport scrolls to 800. frac() reports scrollY over that same
                // height, or 1 when the page cannot scroll. Scroll reports are throttled to one
                // per 400 ms window, and clicks on links or made while text is selected are not
                // reported as taps.
                val startProgress = (webView as FloatArray)[0]
                // The read-aloud index is built once per page and cached in window._li, so text
                // changed after the first lookup is not reflected. It lists the non-gap characters
                // of each accepted text node, with that node's start offset in the joined text.
                // at() binary-searches for the last node starting at or before k, and an end
                // offset landing exactly on a node's start steps back one node. Example: nodes
                // 'ab' and ' cd' give starts [0,2], so rangeOf(0,2) ends in the first node at
                // offset 2, just after 'b'. libraWord(s,e) offsets are relative to the current
                // match and clamped to its end.
                val jsonCss = JSONObject.quote(css)
                (view as android.webkit.WebView).evaluateJavascript(
                    """
                    (function(){
                      var s=document.getElementById('libra-style');
                      if(!s){s=document.createElement('style');s.id='libra-style';(document.head||document.documentElement).appendChild(s);}
                      window.libraSetCss=function(c){s.textContent=c;};
                      window.libraSetCss($jsonCss);
                      var m=document.querySelector('meta[name=viewport]');
                      if(!m){m=document.createElement('meta');m.name='viewport';(document.head||document.documentElement).appendChild(m);}
                      m.content='width=device-width, initial-scale=1';
                      function frac(){var h=document.documentElement.scrollHeight-window.innerHeight;return h>0?window.scrollY/h:1;}
                      var t=null;
                      window.addEventListener('scroll',function(){if(t)return;t=setTimeout(function(){t=null;LibraBridge.onScroll(frac());},400);});
                      document.addEventListener('click',function(e){
                        if(e.target.closest && e.target.closest('a'))return;
                        if(window.getSelection().toString().length)return;
                        LibraBridge.onTap();
                      });
                      // Read-aloud: an index of every visible character (spaces skipped) maps speech offsets to the page.
                      function gap(c){return c<=32||c===0x85||c===0xA0||c===0xAD||c===0x1680||(c>=0x2000&&c<=0x200D)||c===0x2028||c===0x2029||c===0x202F||c===0x205F||c===0x3000||c===0xFEFF;}
                      function index(){
                        if(window._li)return window._li;
                        var nodes=[],starts=[],offs=[],chars=[],n=0;
                        var w=document.createTreeWalker(document.body,NodeFilter.SHOW_TEXT,{acceptNode:function(x){
                          var p=x.parentNode;return p&&p.closest&&p.closest('rt,rp,script,style,title,noscript')?NodeFilter.FILTER_REJECT:NodeFilter.FILTER_ACCEPT;}});
                        var x;while((x=w.nextNode())){var v=x.nodeValue,pos=[];
                          for(var i=0;i<v.length;i++){if(!gap(v.charCodeAt(i))){chars.push(v[i]);pos.push(i);}}
                          if(pos.length){nodes.push(x);starts.push(n);offs.push(pos);n+=pos.length;}}
                        window._li={nodes:nodes,starts:starts,offs:offs,text:chars.join(''),n:n};return window._li;}
                      function at(ix,k,end){
                        var lo=0,hi=ix.starts.length-1;
                        while(lo<hi){var mid=(lo+hi+1)>>1;if(ix.starts[mid]<=k)lo=mid;else hi=mid-1;}
                        if(end&&lo>0&&ix.starts[lo]===k)lo--;
                        var j=k-ix.starts[lo],pos=ix.offs[lo];
                        if(end){j=Math.min(j,pos.length)-1;return {node:ix.nodes[lo],off:pos[Math.max(j,0)]+1};}
                        return {node:ix.nodes[lo],off:pos[Math.min(j,pos.length-1)]};}
                      function rangeOf(ix,a,b){
                        if(b<=a||a>=ix.n)return null;b=Math.min(b,ix.n);
                        var s=at(ix,a,false),e=at(ix,b,true),r=document.createRange();
                        r.setStart(s.node,s.off);r.setEnd(e.node,e.off);return r;}
                      function keep(r){
                        var b=r.getBoundingClientRect();if(!b||(!b.width&&!b.height))return;
                        if(b.top<72||b.bottom>window.innerHeight-150)window.scrollBy({top:b.top-window.innerHeight*0.3,behavior:'smooth'});}
                      window.libraSpeak=function(t){try{
                        var hl=window.CSS&&CSS.highlights;
                        if(t===null){window._ls=null;if(hl){hl.delete('libra-tts');hl.delete('libra-word');}return true;}
                        var ix=index(),from=window._ls?window._ls.b:0;
                        var a=ix.text.indexOf(t,from);
                        if(a<0)a=ix.text.indexOf(t);
                        if(a<0&&t.length>24){var head=t.substring(0,24);a=ix.text.indexOf(head,from);if(a<0)a=ix.text.indexOf(head);}
                        if(a<0)return false;
                        var b=Math.min(a+t.length,ix.n),r=rangeOf(ix,a,b);if(!r)return false;
                        window._ls={a:a,b:b};
                        if(hl){hl.set('libra-tts',new Highlight(r));hl.delete('libra-word');}
                        keep(r);return true;}catch(e){return false;}};
                      window.libraWord=function(s,e){try{
                        var c=window._ls,hl=window.CSS&&CSS.highlights;if(!c||!hl)return;
                        var r=rangeOf(index(),c.a+s,Math.min(c.a+e,c.b));if(!r)return;
                        hl.set('libra-word',new Highlight(r));keep(r);}catch(x){}};
                      setTimeout(function(){var h=document.documentElement.scrollHeight-window.innerHeight;window.scrollTo(0,h*${startProgress});LibraBridge.onScroll(frac());},120);
                    })();
                """.trimIndent(),
                    null
                )
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardPageStarted(view, url, favicon)
                }
            }

            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardClientCertRequest(view, request)
                }
            }

            else -> super.onReceivedClientCertRequest(view, request)
        }
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardReceivedHttpAuthRequest(view, handler, host, realm)
                }
            }

            else -> super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardReceivedHttpError(view, request, errorResponse)
                }
            }

            else -> super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun onReceivedLoginRequest(
        view: WebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardReceivedLoginRequest(view, realm, account, args)
                }
            }

            else -> super.onReceivedLoginRequest(view, realm, account, args)
        }
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardReceivedSslError(view, handler, error)
                }
            }

            else -> super.onReceivedSslError(view, handler, error)
        }
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        when (mode) {
            0 -> {
                // Here the nested case is not simply dropped: it detaches this client and stops
                // scheduled work before reporting the crash as handled. Only a top-level call
                // reaches the delegate.
                return if (isReentrant()) {
                    // Detach from the web view and stop any scheduled work.
                    synchronized(lock) {
                        (webView as WebView?)?.let { attached ->
                            attached.setWebViewClient(WebViewClient())
                            webView = null
                        }
                    }
                    // pending is expected to hold a ScheduledFuture in this mode. cancel(false)
                    // prevents runs that have not started but lets a running task finish.
                    val future: Future<*>? = pending as ScheduledFuture<*>?
                    future?.cancel(false)
                    // Returning true tells the WebView that the lost render process was handled.
                    true
                } else {
                    forwardRenderProcessGone(view, detail)
                }
            }

            else -> return super.onRenderProcessGone(view, detail)
        }
    }

    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardSafeBrowsingHit(view, request, threatType, callback)
                }
            }

            else -> super.onSafeBrowsingHit(view, request, threatType, callback)
        }
    }

    /**
     * Scale changes are forwarded only at the outermost level. Mode 1 keeps the WebViewClient
     * default.
     */
    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardScaleChanged(view, oldScale, newScale)
                }
            }

            else -> super.onScaleChanged(view, oldScale, newScale)
        }
    }

    /**
     * Forwarded only at the outermost level, leaving the Messages to the delegate.
     */
    override fun onTooManyRedirects(view: WebView?, dontResend: Message?, resend: Message?) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardTooManyRedirects(view, dontResend, resend)
                }
            }

            else -> super.onTooManyRedirects(view, dontResend, resend)
        }
    }

    /**
     * Forwarded only at the outermost level. A nested key event is ignored by this client.
     */
    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    forwardUnhandledKeyEvent(view, event)
                }
            }

            else -> super.onUnhandledKeyEvent(view, event)
        }
    }

    fun forwardScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        (delegate as android.webkit.WebViewClient?)?.onScaleChanged(
            view,
            oldScale,
            newScale
        ) ?: Unit
    }

    fun forwardTooManyRedirects(view: WebView?, dontResend: Message?, resend: Message?) {
        (delegate as android.webkit.WebViewClient?)?.onTooManyRedirects(
            view,
            dontResend,
            resend
        ) ?: Unit
    }

    fun forwardUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        (delegate as android.webkit.WebViewClient?)?.onUnhandledKeyEvent(
            view,
            event
        ) ?: Unit
    }

    /**
     * With no delegate this returns null, so the WebView loads the resource itself.
     */
    fun forwardInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return (delegate as android.webkit.WebViewClient?)?.shouldInterceptRequest(
            view,
            request
        )
    }

    /**
     * A nested call returns false, so the WebView handles the key itself.
     */
    override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean {
        when (mode) {
            0 -> {
                if (!isReentrant()) {
                    return forwardOverrideKeyEvent(view, event)
                } else return false
            }

            else -> return super.shouldOverrideKeyEvent(view, event)
        }
    }

    fun forwardInterceptUrl(view: WebView?, url: String?): WebResourceResponse? {
        return (delegate as android.webkit.WebViewClient?)?.shouldInterceptRequest(
            view,
            url
        )
    }

    /**
     * With no delegate the key is not consumed.
     */
    fun forwardOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return (delegate as android.webkit.WebViewClient?)?.shouldOverrideKeyEvent(
            view,
            event
        ) ?: false
    }

    /**
     * With no delegate the WebView proceeds with the navigation.
     */
    fun forwardOverrideRequest(view: WebView?, request: WebResourceRequest?): Boolean {
        return (delegate as android.webkit.WebViewClient?)?.shouldOverrideUrlLoading(
            view,
            request
        ) ?: false
    }

    fun forwardOverrideUrl(view: WebView?, url: String?): Boolean {
        return (delegate as android.webkit.WebViewClient?)?.shouldOverrideUrlLoading(
            view,
            url
        ) ?: false
    }

    companion object {
        /** True when a call into this class is nested inside another one on the current thread. */
        @JvmStatic
        fun isReentrant(): Boolean {
            // getAllStackTraces snapshots every live thread on each call. A missing map or a
            // missing entry for this thread counts as nested, so the relay drops the call.
            val stackMap = Thread.getAllStackTraces() ?: return true
            if (!stackMap.containsKey(Thread.currentThread())) return true
            val stackTrace =
                stackMap[Thread.currentThread()] as Array<StackTraceElement>
            var foundReader = false
            var foundAfterReader = false
            // Frames run from innermost to outermost. The method returns true once a run of this
            // class's frames is followed by some other frame and then by another frame of this
            // class.
            for (element in stackTrace) {
                val className = element.className
                val reentrantClass = ReaderWebViewClient::class.java
                // contains also matches classes whose names include this one, such as its
                // companion. Example: [Thread frames, Companion.isReentrant, onLoadResource,
                // WebView frames] is one run and returns false, while [this class, delegate code,
                // this class] returns true.
                if (className.contains(reentrantClass.name)) {
                    if (foundReader && foundAfterReader) return true
                    foundReader = true
                } else if (foundReader) {
                    foundAfterReader = true
                }
            }
            return false
        }
    }

    /**
     * In mode 1 this holds the start-progress array read in onPageFinished. The mode 0 detach
     * casts it to a WebView and clears it.
     */
    @JvmField
    var webView: Any? = null

    /**
     * In mode 1 this holds the jump callback State. In mode 0 the detach casts it to a
     * ScheduledFuture and cancels it.
     */
    @JvmField
    var pending: Any? = null

    /**
     * config holds the base URL string. source holds the asset handler list, and lock holds the
     * section-list State, which is also the monitor the detach synchronizes on.
     */
    @JvmField
    val config: Any?

    @JvmField
    val source: Any?

    @JvmField
    val lock: Any

    /**
     * In mode 1 this holds the CSS State. In mode 0 it is the WebViewClient that every forwarding
     * helper calls.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * 0 selects relaying, and any other value selects the reader behaviour.
     */
    @JvmField
    val mode: Int
}
