package app.auth

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One privacy screen entry; link is null when there is none.
 */
data class PrivacySection(
    val icon:  ImageVector,
    /** String resource ID for the section title */
    val title: Int,
    /** String resource ID for the body text */
    val body:  Int,
    /**
     * Optional extra link: (label string resource ID, URL).
     */
    val link:  Pair<Int, String>?,
)
