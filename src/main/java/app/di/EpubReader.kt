/*
 * Unpacks an EPUB archive into a directory, guarding against entry paths that escape it and
 * against oversized content. It then reads an extracted tree into EpubInfo: metadata, a cover
 * path, and HTML sections in spine order with titles. readEpub finds the OPF through
 * container.xml, parses it with parseXml, indexes the manifest by id, and collects chapter titles
 * from the EPUB3 nav document or else the NCX. Section paths, the cover path and title keys are
 * all canonicalised relative to the extraction directory with '/' separators, so title lookups
 * match spine paths.
 */
package app.di

import app.epub.EpubInfo
import app.epub.EpubSection
import app.epub.Item
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.util.zip.ZipInputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node

object EpubReader {

        /**
         * Matching by local name in any namespace finds both prefixed elements such as dc:title
         * and unprefixed ones, in document order. Node kinds other than Document and Element give
         * an empty list.
         */
        fun Node.elementsByLocalName(name: String): List<Element> {
            val list = when (this) {
                is Document -> getElementsByTagNameNS("*", name)
                is Element -> getElementsByTagNameNS("*", name)
                else -> return emptyList()
            }
            return List(list.length) { list.item(it) as Element }
        }

        /**
         * Only these six named entities are decoded; other numeric or named entities stay as
         * written.
         */
        fun String.unescapeXml(): String =
            replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ")

        fun unzipSafely(zip: File, destination: File) {
            destination.mkdirs()
            // The trailing separator stops a sibling such as /out/book2 from passing the prefix
            // check for /out/book.
            val destCanon = destination.canonicalPath + File.separator
            // Counts uncompressed bytes across all entries, not per file. Passing 400 MiB throws
            // and leaves any files already written in place.
            var total = 0L
            ZipInputStream(zip.inputStream().buffered()).use { zis ->
                while (true) {
                    val entry = zis.nextEntry ?: break
                    val out = File(destination, entry.name)
                    // An entry such as ../x resolves outside the destination and aborts the whole
                    // extraction.
                    if (!out.canonicalPath.startsWith(destCanon)) throw IOException("Unsafe entry: ${entry.name}")
                    if (entry.isDirectory) {
                        out.mkdirs()
                        continue
                    }
                    // Archives may list files without separate directory entries, so parents are
                    // created here.
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { sink ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val read = zis.read(buffer)
                            if (read < 0) break
                            total += read
                            if (total > 400L * 1024 * 1024) throw IOException("EPUB too large")
                            sink.write(buffer, 0, read)
                        }
                    }
                }
            }
        }

        fun readEpub(extractDir: File): EpubInfo {
            val container = File(extractDir, "META-INF/container.xml")
            if (!container.exists()) throw IOException("Not an EPUB: container.xml missing")
            
            // Parse container to find OPF rootfile
            val containerText = container.readText()
            // The first full-path attribute is taken with a regex over the raw text, not through
            // the DOM.
            val rootfileMatch = Regex("""full-path\s*=\s*"([^"]+)"""").find(containerText)
                ?: throw IOException("Not an EPUB: no rootfile")
            
            val opf = File(extractDir, rootfileMatch.groupValues[1])
            val opfDir = opf.parentFile ?: extractDir
            
            // Parse OPF manifest using DOM
            val opfDoc = parseXml(opf)
            
            // Extract manifest items
            val manifestItems = opfDoc.elementsByLocalName("item").map { element ->
                Item(
                    id = element.getAttribute("id"),
                    href = element.getAttribute("href"),
                    type = element.getAttribute("media-type"),
                    props = element.getAttribute("properties")
                )
            }
            
            // If ids are duplicated, the last item with that id wins.
            val manifest = manifestItems.associateBy { it.id }
            
            // Extract metadata
            val title = opfDoc.elementsByLocalName("title").firstOrNull()
                ?.textContent?.trim()?.takeIf { it.isNotEmpty() }
            val author = opfDoc.elementsByLocalName("creator").firstOrNull()
                ?.textContent?.trim()?.takeIf { it.isNotEmpty() }
            // A tag such as en-US becomes en. A present but empty element yields an empty string,
            // not null.
            val language = opfDoc.elementsByLocalName("language").firstOrNull()
                ?.textContent?.trim()?.substringBefore('-')?.lowercase()

            // Find cover image
            val coverItem = manifestItems.firstOrNull { it.props.split(' ').contains("cover-image") }
                ?: opfDoc.elementsByLocalName("meta")
                    .firstOrNull { it.getAttribute("name") == "cover" }
                    ?.getAttribute("content")
                    ?.let { manifest[it] }
                    ?.takeIf { it.type.startsWith("image/") }
            val coverFile = coverItem?.let { cover -> 
                resolveHref(opfDir, extractDir, cover.href) 
            }

            // Parse table of contents
            val chapterTitles = mutableMapOf<String, String>()
            
            // Try EPUB3 nav first
            val navItem = manifestItems.firstOrNull { it.props.split(' ').contains("nav") }
            // Also try EPUB2 NCX
            val ncxItem = manifestItems.firstOrNull { it.type == "application/x-dtbncx+xml" }
            
            // Any failure here is swallowed, leaving titles partly filled or empty; sections
            // without a title get null.
            runCatching {
                // The NCX is read only when there is no nav item.
                if (navItem != null) {
                    val navHref = URLDecoder.decode(navItem.href, "UTF-8")
                    val navFile = File(opfDir, navHref)
                    val navDir = navFile.parentFile ?: opfDir
                    val navText = navFile.readText()
                    
                    // Find anchor tags in nav
                    val anchorRegex = Regex("""<a[^>]*href="([^"]+)"[^>]*>(.*?)</a>""", RegexOption.DOT_MATCHES_ALL)
                    // Inner tags are stripped from the anchor text. putIfAbsent keeps the first
                    // label per file, so ch1.xhtml#a and ch1.xhtml#b share one key and the first
                    // one wins.
                    anchorRegex.findAll(navText).forEach { match ->
                        val href = URLDecoder.decode(match.groupValues[1].substringBefore('#'), "UTF-8")
                        // The key is built the same way as in resolveHref so that it equals the
                        // spine path used for lookup.
                        val key = File(navDir, href).canonicalFile.let { 
                            it.relativeTo(extractDir.canonicalFile).invariantSeparatorsPath
                        }
                        val rawTitle = match.groupValues[2]
                        val label = rawTitle.replace(Regex("<[^>]*>"), "").trim()
                        if (label.isNotEmpty()) {
                            chapterTitles.putIfAbsent(key, label.unescapeXml())
                        }
                    }
                } else if (ncxItem != null) {
                    val ncxHref = URLDecoder.decode(ncxItem.href, "UTF-8")
                    val ncxFile = File(opfDir, ncxHref)
                    val ncxDir = ncxFile.parentFile ?: opfDir
                    val ncxDoc = parseXml(ncxFile)
                    
                    // Descendant search also visits nested navPoints. For a parent, the first text
                    // and content in document order are used.
                    ncxDoc.elementsByLocalName("navPoint").forEach { navPoint ->
                        val label = navPoint.elementsByLocalName("text").firstOrNull()
                            ?.textContent?.trim()
                        val contentSrc = navPoint.elementsByLocalName("content").firstOrNull()
                            ?.getAttribute("src")
                        if (label != null && label.isNotEmpty() && contentSrc != null && contentSrc.isNotEmpty()) {
                             val href = URLDecoder.decode(contentSrc.substringBefore('#'), "UTF-8")
                             val key = File(ncxDir, href).canonicalFile.let {
                                 it.relativeTo(extractDir.canonicalFile).invariantSeparatorsPath
                             }
                             chapterTitles.putIfAbsent(key, label)
                        }
                    }
                }
            } // nav/ncx parsing is best-effort

            // Extract spine order
            val spine = opfDoc.elementsByLocalName("itemref").mapNotNull { itemref ->
                val idref = itemref.getAttribute("idref")
                // Spine references to ids missing from the manifest are skipped.
                val item = manifest[idref] ?: return@mapNotNull null
                
                // Only include HTML content
                if (!item.type.contains("html")) return@mapNotNull null
                
                val file = resolveHref(opfDir, extractDir, item.href)
                EpubSection(
                    path = file,
                    title = chapterTitles[file]
                )
            }
            // Thrown even when a spine exists but none of its items are HTML.
            if (spine.isEmpty()) throw IOException("EPUB has no readable sections")
            return EpubInfo(title, author, language, coverFile, ArrayList(spine))
        }

        /**
         * Strips the fragment, URL-decodes (which also turns '+' into a space), resolves against
         * contentDir and returns the path relative to extractDir. Example: OEBPS and
         * Text/ch%201.xhtml#p3 give OEBPS/Text/ch 1.xhtml.
         */
        fun resolveHref(contentDir: File, extractDir: File, href: String): String {
            val clean = URLDecoder.decode(href.substringBefore('#'), "UTF-8")
            val absolute = File(contentDir, clean).canonicalFile
            return absolute.relativeTo(extractDir.canonicalFile).invariantSeparatorsPath
        }

    fun parseXml(file: File): Document {
        val factory = DocumentBuilderFactory.newInstance()
        // Namespace awareness is needed for the local-name lookups in elementsByLocalName.
        factory.isNamespaceAware = true
        // Disable external entities for security
        factory.isValidating = false
        factory.isExpandEntityReferences = false
        // Parsers that do not support a feature throw on setFeature. Each setting is tried
        // separately and failures are ignored, so the others still apply.
        runCatching {
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        }
        runCatching {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        }
        runCatching {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        }
        return factory.newDocumentBuilder().parse(file)
    }
}
