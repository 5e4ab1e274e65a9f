/*
 * Turns an integer kind into one menu action. Kinds 0 and 1 build and return the image memory and
 * disk caches. Most other kinds start an activity and return Unit: app settings, a web page,
 * text-to-speech screens or a share chooser. The kind is fixed when the object is built, and each
 * invoke call builds a new cache or starts a new activity.
 */
package app.actions

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import app.auth.appendLanguageParam
import app.progress.openUrl
import app.reader2.installTtsData
import app.reader2.openTtsSettings
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import com.zalmebex.app.R
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import shared.defaultAction

class MenuActions(val context: Context, val kind: Int) : Function0<Any?> {

    /**
     * The result type is Any?, so callers must cast it: a cache for kinds 0 and 1, Unit for the
     * listed action kinds, and whatever defaultAction returns for any other kind, including
     * negative ones.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Memory class in MB, 256 when it cannot be read
            var memoryClass = 256
            // Any exception here is swallowed, including the one thrown by !! when no
            // ActivityManager is returned, so memoryClass stays at 256.
            try {
                val manager = context.getSystemService(ActivityManager::class.java)!!
                // Apps that ask for a large heap read the large memory class, so the cache grows
                // with the bigger heap.
                memoryClass = if (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0) {
                    manager.largeMemoryClass
                } else {
                    manager.memoryClass
                }
            } catch (e: Exception) {
            }
            // A quarter of the available heap
            val maxSize = (0.25 * (memoryClass * 1048576L)).toLong()
            // With the fallback of 256 MB, the cache gets 256 × 1048576 × 0.25 = 67108864 bytes,
            // which is 64 MB.
            MemoryCache.Builder().maxSizeBytes(maxSize).build()
        }
        1 -> {
            val fileSystem = FileSystem.SYSTEM
            val directory = context.cacheDir.resolve("covers")
            // The limit of 262144000 bytes is 250 × 1048576, which is 250 MB. It lives under
            // cacheDir, so the system may clear it.
            DiskCache.Builder().maxSizeBytes(262144000L).fileSystem(fileSystem).directory(directory.toOkioPath()).build()
        }
        2 -> {
            // NEW_TASK lets this start from a non-activity context, and runCatching drops any
            // failure, such as no activity being found.
            runCatching {
                context.startActivity(
                    Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", context.packageName, null)
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            // An explicit Unit is returned so the caller gets Unit rather than the discarded
            // Result.
            Unit
        }
        3 -> {
            runCatching {
                context.startActivity(
                    Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", context.packageName, null)
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            Unit
        }
        4 -> {
            openUrl(context, "https://www.peppercarrot.com")
            Unit
        }
        5 -> {
            openUrl(context, "https://play.google.com/store/apps/details?id=com.google.android.tts")
            Unit
        }
        6 -> {
            openTtsSettings(context)
            Unit
        }
        7 -> {
            openTtsSettings(context)
            Unit
        }
        8 -> {
            installTtsData(context)
            Unit
        }
        9 -> {
            // The page address goes through appendLanguageParam before it is opened.
            openUrl(context, appendLanguageParam(context, "https://app-home.example/delete-account"))
            Unit
        }
        10 -> {
            openUrl(context, "https://aistudio.google.com/apikey")
            Unit
        }
        11 -> {
            openUrl(context, appendLanguageParam(context, "https://app-home.example/privacy"))
            Unit
        }
        12 -> {
            openUrl(context, "")
            Unit
        }
        13 -> {
            // The resource is formatted with two arguments: a store listing link built from this
            // package name, and the home address.
            val message = context.getString(
                2131755847,
                "https://play.google.com/store/apps/details?id=" + context.packageName,
                "https://app-home.example"
            )
            // This launch has no runCatching and no NEW_TASK flag, so any exception from
            // startActivity reaches the caller.
            context.startActivity(
                Intent.createChooser(
                    Intent("android.intent.action.SEND").setType("text/plain")
                        .putExtra("android.intent.extra.TEXT", message),
                    null
                )
            )
            Unit
        }
        14 -> {
            // trimEnd('/') plus "/" leaves exactly one trailing slash before the language
            // parameter is added.
            openUrl(context, appendLanguageParam(context, "https://app-home.example".trimEnd('/') + "/"))
            Unit
        }
        15 -> {
            val message = context.getString(R.string.tip_share_subject, "https://app-home.example")
            // Unlike kind 13, a failure to start the chooser is dropped here.
            runCatching {
                context.startActivity(
                    Intent.createChooser(
                        Intent("android.intent.action.SEND").setType("text/plain")
                            .putExtra("android.intent.extra.TEXT", message),
                        null
                    )
                )
            }
            Unit
        }
        16 -> {
            openUrl(context, "https://www.instagram.com/sample_account")
            Unit
        }
        else -> defaultAction(context)
    }
}

/** Opens the site of the bundled comic's credits card (MenuActions kind 4). */
fun openPepperCarrot(context: Context) { MenuActions(context, 4)() }
