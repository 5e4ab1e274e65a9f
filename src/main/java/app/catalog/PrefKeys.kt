/*
 * Declares the DataStore preference keys for app and reader settings. It also maps stored
 * references of the form files/... to a canonical File under a base directory, returning null for
 * any reference that could resolve elsewhere.
 */
package app.catalog

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.File

object PrefKeys {
    /**
     * The string given to each key is its stored name; changing one leaves values saved under the
     * old name unread.
     */
    val themeKey = stringPreferencesKey("theme")
    val pageThemeKey = stringPreferencesKey("page_theme")
    val readerFontKey = stringPreferencesKey("reader_font")
    val textScaleKey = floatPreferencesKey("text_scale")
    val pdfZoomKey = floatPreferencesKey("pdf_zoom")
    val introEnabledKey = booleanPreferencesKey("intro_enabled")
    val introSoundKey = booleanPreferencesKey("intro_sound")
    val mangaIntroKey = booleanPreferencesKey("manga_intro")
    val worldIntroKey = booleanPreferencesKey("world_intro")
    val authorsIntroKey = booleanPreferencesKey("authors_intro")
    val faithIntroKey = booleanPreferencesKey("faith_intro")
    val accountOfferedKey = booleanPreferencesKey("account_offered")
    val searchHistoryKey = stringPreferencesKey("search_history")
    val readingLanguageKey = stringPreferencesKey("reading_language")
    val searchLanguageKey = stringPreferencesKey("search_language")
    val aiProviderKey = stringPreferencesKey("ai_provider")
    val aiModelKey = stringPreferencesKey("ai_model")
    val aiBaseUrlKey = stringPreferencesKey("ai_base_url")
    val ttsRateKey = floatPreferencesKey("tts_rate")
    val ttsPitchKey = floatPreferencesKey("tts_pitch")
    val ttsPresetKey = stringPreferencesKey("tts_preset")
    val ttsVoicesKey = stringPreferencesKey("tts_voices")
    val ttsFollowKey = booleanPreferencesKey("tts_follow")
    val sharedAiKey = booleanPreferencesKey("shared_ai")
    val seenAnnouncementKey = stringPreferencesKey("seen_announcement")
    val volumeKeysKey = booleanPreferencesKey("volume_keys")
    val invertVolumeKeysKey = booleanPreferencesKey("invert_volume_keys")
    val keepScreenOnKey = booleanPreferencesKey("keep_screen_on")
    val showStatusBarKey = booleanPreferencesKey("show_status_bar")
    val animatePageTurnsKey = booleanPreferencesKey("animate_page_turns")
    val hapticFeedbackKey = booleanPreferencesKey("haptic_feedback")

    /** 仅解析 `files/` 内的安全相对路径；其余（绝对路径、驱动号、盘符、逃逸等）一律返回 null。 */
    fun resolveSafeFile(base: File, ref: String): File? {
        if (!ref.startsWith("files/")) return null
        // The prefix is dropped, so files/books/a.epub resolves to base/books/a.epub, not
        // base/files/books/a.epub.
        val relative = ref.removePrefix("files/")
        if (relative.isEmpty()) return null
        if (relative.startsWith("/") || relative.startsWith("\\")) return null
        if (relative.contains('\u0000')) return null
        // 拒绝 Windows 盘符形式（如 C:）。
        if (relative.length >= 2 && relative[1] == ':') return null
        // 拒绝任一分层的 ..（无论顺序），避免 files/books/../../x 这类逃逸。
        val segments = relative.split('/', '\\')
        // Splitting on both separators also catches mixed forms such as books\..\x.
        if (segments.any { it == ".." }) return null
        val canonicalBase = base.canonicalFile
        // Canonicalizing resolves symlinks and dot segments, so a link inside base that points
        // outside fails the final check; canonicalFile can throw IOException, which propagates
        // instead of returning null.
        val resolved = File(canonicalBase, relative).canonicalFile
        // The added separator stops a sibling such as /data/app2 from matching base /data/app, and
        // makes files/. (base itself) return null.
        val basePath = canonicalBase.path
        // 规范化后的结果必须仍位于 base 目录之内。
        return if (resolved.path.startsWith(basePath + File.separator)) resolved else null
    }
}
