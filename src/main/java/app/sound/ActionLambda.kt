/*
 * Maps classId to one action over two captured values: navigation, callbacks, Compose state
 * updates, a text share chooser or a blocking frame-reading loop. invoke() casts captured0 and
 * captured1 to the types its branch expects, so a classId paired with values of other types fails
 * with ClassCastException only when invoked. Any classId outside 0–13 takes the else branch.
 */
package app.sound

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.zalmebex.app.R
import app.ai.PageFilter
import app.ai.sheet.BookRow
import app.books.db.BookEntity
import app.catalog.Country
import app.catalog.ListFilter
import app.catalog.Passage
import app.catalog.Tag
import app.catalog.Writer
import app.catalog2.LegalSource
import app.catalog2.TopEntry
import app.progress.UiComponentsKt
import app.ui.screens.NavActions
import java.io.IOException

/** Click and background actions ( () -> Unit ); [classId] selects the action. */
class ActionLambda(@JvmField val classId: Int, @JvmField val captured0: Any?, @JvmField val captured1: Any?) : () -> Unit {

    /** Runs the HTTP/2 frame reading loop of [connection] until the reader is exhausted. */
    constructor(connection: V6.o_2, reader: V6.s_2) : this(11, reader, connection)

    override fun invoke() {
        when (classId) {
            0 -> (captured0 as NavActions).navigateTo("author/" + (captured1 as Writer).id)
            1 -> (captured0 as (String) -> Unit).invoke((captured1 as BookEntity).id)
            2 -> (captured0 as NavActions).openDetail((captured1 as BookRow).book.id)
            3 -> {
                val chan = captured1 as MutableState<String?>
                val row = captured0 as BookRow
                // Encodes the selection as a pipe-separated key, e.g. faith id 4 and gid 7 give
                // "b|4|7".
                chan.value = "b|" + row.faith.id + "|" + row.gid
            }
            4 -> {
                val ctx = captured0 as Context
                val sp = captured1 as Passage
                val sb = StringBuilder()
                val original = sp.original
                val source = sp.source
                val citation = sp.citation
                // With original X, text T, citation C and source S the text is X, a blank line,
                // “T”, then "— C (S)", a blank line and the app string; blank citation and source
                // parts are each skipped on their own.
                if (original != null) { sb.append(original); sb.append("\n\n") }
                sb.append('“'); sb.append(sp.text); sb.append('”')
                if (!citation.isBlank()) { sb.append("\n— "); sb.append(citation) }
                if (!source.isBlank()) { sb.append(" ("); sb.append(source); sb.append(')') }
                val text = sb.append("\n\n").append(ctx.getString(R.string.bible_rele)).toString()
                // runCatching discards any exception from the launch, so a failed share does
                // nothing.
                runCatching {
                    val share = Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", text)
                    ctx.startActivity(Intent.createChooser(share, null))
                }
            }
            5 -> (captured0 as (Country) -> Unit).invoke(captured1 as Country)
            // Unlike most branches, the state is in captured1 and the value written into it is
            // captured0.
            6 -> (captured1 as MutableState<BookEntity?>).value = captured0 as BookEntity
            7 -> UiComponentsKt.openUrl(captured0 as Context, (captured1 as LegalSource).url)
            8 -> (captured0 as (String) -> Unit).invoke((captured1 as TopEntry).id)
            9 -> (captured0 as (String) -> Unit).invoke(captured1 as String)
            10 -> (captured0 as (PageFilter) -> Unit).invoke(captured1 as PageFilter)
            11 -> {
                // The secondary constructor stores reader in captured0 and connection in
                // captured1, so the casts read them in that order.
                val connection = captured1 as V6.o_2
                val reader = captured0 as V6.s_2
                try {
                    // The first call, with true, must return true before the loop calls the same
                    // method with false until it returns false.
                    if (!reader.e(true, this)) {
                        throw IOException("Required SETTINGS preface not received")
                    }
                    while (reader.e(false, this)) {
                    }
                } catch (e: IOException) {
                    connection.e(2, 2, e)
                    // Each exit path (normal end, IOException or any other Throwable) calls
                    // P6.b_2.d(reader); only the Throwable path rethrows.
                    P6.b_2.d(reader)
                    return
                } catch (e: Throwable) {
                    connection.e(3, 3, null)
                    P6.b_2.d(reader)
                    throw e
                }
                connection.e(1, 9, null)
                P6.b_2.d(reader)
            }
            12 -> {
                // Toggle the selected tag: selecting the current one clears it
                val q = captured1 as MutableState<String?>
                val current = q.value
                val tag = (captured0 as Tag).name
                // Compares by string equality, so a different Tag with the same name also clears
                // the selection.
                q.value = if (current == tag) null else tag
            }
            13 -> {
                val q = captured1 as MutableState<ListFilter?>
                val current = q.value
                val filter = captured0 as ListFilter
                // Compares by identity (===), so only the same ListFilter instance clears it; an
                // equal but distinct instance replaces it.
                q.value = if (current === filter) null else filter
            }
            else -> (captured0 as NavActions).navigateTo("world/" + (captured1 as Country).code)
        }
    }
}
