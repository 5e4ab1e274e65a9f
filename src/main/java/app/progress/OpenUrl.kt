/*
 * Opens a web address in a Custom Tab and falls back to a plain view intent when no app handles
 * the tab.
 */
package app.progress

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * When findActivity gives null, the tab needs NEW_TASK to start; a failing fallback intent is
 * silently dropped.
 */
fun openUrl(context: Context, url: String) { try { val tab = CustomTabsIntent.Builder().setShowTitle(true).build(); if (context.findActivity() == null) tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); tab.launchUrl(context, Uri.parse(url)) } catch (e: ActivityNotFoundException) { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } } }
