// Stand-in for the host's PDF renderer under Robolectric (see README, "Stand-ins"); described in its class comment.
package device

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.content.PdfPageTextContent
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The device's PdfRenderer, whose native part (pdfium) Robolectric lacks: it reads the document's
 * page tree from the file (the Catalog's /Pages, each /Kids in order, a /MediaBox inherited from the
 * parent) and gives the page count, each page's size in points and its text (the strings that the
 * Tj operators of its uncompressed content stream show, a line each). It is not a renderer: a page
 * draws nothing on the bitmap it is given. Registered in src/test/resources/robolectric.properties.
 */
@Implements(PdfRenderer::class)
class PdfRendererStandIn {
    @RealObject
    private lateinit var real: PdfRenderer
    internal val sizes = mutableListOf<Pair<Int, Int>>()
    internal val texts = mutableListOf<String>()

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw java.io.IOException("file not in PDF format or corrupted")
        val objects = Regex("""(\d+)\s+0\s+obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL).findAll(text)
            .associate { it.groupValues[1] to it.groupValues[2] }
        fun ref(body: String, key: String) = Regex("""/$key\s+(\d+)\s+0\s+R""").find(body)?.groupValues?.get(1)
        fun walk(id: String, box: List<Float>?) {
            val body = objects[id] ?: return
            val own = Regex("""/MediaBox\s*\[([^\]]*)]""").find(body)?.groupValues?.get(1)
                ?.trim()?.split(Regex("""\s+"""))?.map { it.toFloat() } ?: box
            val kids = Regex("""/Kids\s*\[([^\]]*)]""").find(body)
            if (kids == null) {
                val (x0, y0, x1, y1) = own ?: listOf(0f, 0f, 612f, 792f)
                sizes += (x1 - x0).toInt() to (y1 - y0).toInt()
                texts += Regex("""\(((?:\\.|[^\\)])*)\)\s*Tj""").findAll(ref(body, "Contents")?.let(objects::get).orEmpty())
                    .joinToString("\n") { it.groupValues[1].replace(Regex("""\\(.)"""), "$1") }
            } else {
                Regex("""(\d+)\s+0\s+R""").findAll(kids.groupValues[1]).forEach { walk(it.groupValues[1], own) }
            }
        }
        val root = Regex("""/Root\s+(\d+)\s+0\s+R""").find(text)?.groupValues?.get(1)
        ref(objects[root] ?: "", "Pages")?.let { walk(it, null) }
    }

    @Implementation
    protected fun getPageCount(): Int = sizes.size

    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page {
        require(index in sizes.indices) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, real),
            ClassParameter.from(Int::class.javaPrimitiveType, index),
        )
    }

    @Implementation
    protected fun close() {}
}

/** A page of [PdfRendererStandIn]: its index, size and text; rendering leaves the bitmap as it is. */
@Implements(PdfRenderer.Page::class)
class PdfPageStandIn {
    private var index = 0
    private var size = 0 to 0
    private var text = ""

    @Implementation
    protected fun __constructor__(renderer: PdfRenderer, index: Int) {
        this.index = index
        val document = Shadow.extract<PdfRendererStandIn>(renderer)
        size = document.sizes[index]
        text = document.texts[index]
    }

    @Implementation
    protected fun getIndex() = index

    @Implementation
    protected fun getWidth() = size.first

    @Implementation
    protected fun getHeight() = size.second

    @Implementation
    protected fun getTextContents() = if (text.isEmpty()) emptyList() else listOf(PdfPageTextContent(text))

    @Implementation
    protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {}

    @Implementation
    protected fun close() {}
}
