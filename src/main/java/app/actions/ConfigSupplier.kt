/*
 * Reads the current cloud config and derives one of three values, chosen by which: a filtered
 * mirror list, translation options or the testAds value; callers receive Any? and must cast.
 */
package app.actions

import app.ai.TranslationOptions
import com.zalmebex.app.data.cloud.AppConfig

class ConfigSupplier(
    private val holder: AppContainer,
    private val which: Int,
) : Function0<Any?> {
    /**
     * Each call reads config.value afresh, so it reflects the latest config; any which other than
     * 0 or 1 returns testAds.
     */
    override fun invoke(): Any? = when (which) {
        0 -> {
            val config = holder.cloudSync.config.value
            // Only default mirrors can pass, kept in the config's own order.
            val allowed = buildSet {
                addAll(AppConfig.DefaultMirrors)
            }
            // Keep only known mirrors, normalised; fall back to the defaults if none remain
            val requested = config.downloadMirrors
                .map { it.trim().lowercase() }
                .filter { it in allowed }
                .distinct()
            requested.ifEmpty { AppConfig.DefaultMirrors }
        }
        1 -> {
            val config = holder.cloudSync.config.value
            // The max-char limit is clamped, so 100 becomes 500 and 50000 becomes 20000.
            TranslationOptions(
                config.translationAiMaxChars.coerceIn(500, 20000),
                config.isFeatureEnabled("onDeviceTranslation"),
                config.isFeatureEnabled("aiTranslation"),
                config.isFeatureEnabled("translationCache"),
            )
        }
        else -> {
            holder.cloudSync.config.value.testAds
        }
    }
}
