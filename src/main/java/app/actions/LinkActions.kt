package app.actions

import android.content.Context
import android.content.Intent
import app.progress.openUrl

/** Opens [url] in the browser (the author page's source link). */
fun openLink(context: Context, url: String) = openUrl(context, url)

/** Shares [url] through the system chooser; a chooser that cannot start is ignored. */
fun shareLink(context: Context, url: String) {
    runCatching {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
