package shared

import android.content.Context

/** What MenuActions does for a kind it does not list: nothing; it returns Unit like the other actions. */
fun defaultAction(context: Context): Any? = Unit
