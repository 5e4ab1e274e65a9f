/*
 * Runs a click action chosen by index. Index 0 copies the text to the clipboard and shows a short
 * toast. Indexes 1 to 3 open the text as a URL. Any other index first passes the text through
 * appendLanguageParam.
 */
package app.ui.assistant

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import app.progress.openUrl
import app.auth.appendLanguageParam

class ClipboardCopyAction(
    private val index: Int,
    private val context: Context,
    private val text: String,
) : Function0<Unit> {

    override fun invoke() {
        when (index) {
            0 -> {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Removing every '**' drops the bold markers, so the copied text matches what is
                // shown rather than the raw reply.
                cm.setPrimaryClip(ClipData.newPlainText("LIBR\u039b", text.replace("**", "")))
                Toast.makeText(context, 2131755322, Toast.LENGTH_SHORT).show()
            }
            1, 2, 3 -> openUrl(context, text)
            else -> openUrl(context, appendLanguageParam(context, text))
        }
    }
}
