/*
 * Sets up the privacy screen: a fixed list of sections built from string resource IDs, an animated
 * logo header, and the route entry point. PrivacyRoute passes the navigation actions and the
 * screen title to SettingsCard, and it supplies AuthOptionsContent as the card's content. AppLogo
 * runs its own infinite transition, and that glow state stays inside the composable.
 */
package app.auth

import app.ui.screens.NavActions
import com.zalmebex.app.R
import theme.Gold as BrandColor
import theme.BrandStyle as BrandTextStyle
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.MoneyOff
import androidx.compose.material.icons.outlined.Policy
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.MaterialTheme
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The seven entries appear in the order listed. Only the delete-account entry has a link: its
 * label resource ID is paired with a fixed URL, and every other entry passes null.
 */
val sections: List<PrivacySection> = listOf(
    PrivacySection(
        icon  = Icons.Outlined.Lightbulb,
        title = R.string.privacy_your_data,
        body  = R.string.privacy_your_data_body,
        link  = null,
    ),
    PrivacySection(
        icon  = Icons.Outlined.Share,
        title = R.string.privacy_what_share,
        body  = R.string.privacy_what_share_body,
        link  = null,
    ),
    PrivacySection(
        icon  = Icons.Outlined.Campaign,
        title = R.string.privacy_pro_users,
        body  = R.string.privacy_pro_users_body,
        link  = null,
    ),
    PrivacySection(
        icon  = Icons.Outlined.MoneyOff,
        title = R.string.privacy_no_price_tracking,
        body  = R.string.privacy_no_price_tracking_body,
        link  = null,
    ),
    PrivacySection(
        icon  = Icons.Outlined.Policy,
        title = R.string.privacy_policy,
        body  = R.string.privacy_policy_body,
        link  = null,
    ),
    PrivacySection(
        icon  = Icons.Outlined.Delete,
        title = R.string.privacy_delete_account,
        body  = R.string.privacy_delete_account_body,
        link  = R.string.privacy_delete_account_link to
                "https://app-site.example/delete-account",
    ),
    PrivacySection(
        icon  = Icons.Outlined.MailOutline,
        title = R.string.settings_feedback,
        body  = R.string.settings_feedback_desc,
        link  = null,
    ),
)

@Composable
fun AppLogo() {
    // The transition is remembered, so it keeps running across recompositions instead of
    // restarting.
    val infiniteTransition = rememberInfiniteTransition(label = "privacyGlow")
    // The alpha rises from 0.25 to 0.55 over 2800 ms, then reverses back down. One full
    // up-and-down cycle therefore takes 5.6 s.
    val glowAlpha by infiniteTransition.animateFloat(
        initialValue  = 0.25f,
        targetValue   = 0.55f,
        animationSpec = infiniteRepeatable(tween(2800), RepeatMode.Reverse),
        label         = "glow",
    )

    // The header takes the full width and centres each child horizontally.
    Column(modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {

        // Logo with animated glow
        Box(
            modifier = Modifier.size(120.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The two circles are drawn in the canvas before the logo, so they sit behind it as a
            // halo.
            Canvas(modifier = Modifier.fillMaxSize()) {
                // In the 120dp box, minDimension is 120dp, so the radius is 78dp. That is larger
                // than the 60dp half-width, so this halo reaches past the box edge unless a parent
                // clips it.
                drawCircle(
                    color  = BrandColor.copy(alpha = glowAlpha),
                    radius = size.minDimension * 0.65f,
                )

                // The radius is 120dp × 0.40 = 48dp, which matches the 96dp logo's half-width. The
                // alpha runs from 0.15 to 0.33, so this inner disc is fainter than the outer one.
                drawCircle(
                    color  = BrandColor.copy(alpha = glowAlpha * 0.6f),
                    radius = size.minDimension * 0.40f,
                )
            }
            // The fully qualified name calls the app.progress AppLogo that takes a modifier, not
            // this parameterless function of the same name.
            app.progress.AppLogo(
                modifier = Modifier.size(96.dp),
            )
        }

        Spacer(Modifier.height(6.dp))

        // App name
        Text(
            text  = "LIBR\u039b",
            style = BrandTextStyle.copy(
                color = BrandColor,
                fontSize = 30.sp
            ),
        )

        Spacer(Modifier.height(6.dp))

        // The subtitle uses the theme's primary colour, while the name above it uses the brand
        // colour.
        Text(
            text      = stringResource(R.string.privacy_subtitle),
            color     = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style     = MaterialTheme.typography.titleMedium,
        )
    }
}

@Composable
fun PrivacyRoute(nav: NavActions) {
    // The context is read during composition, where LocalContext is available, and handed down to
    // the content.
    val context = LocalContext.current
    // SettingsCard receives the nav actions and the title, and it hosts the content lambda.
    SettingsCard(
        nav            = nav,
        title          = stringResource(R.string.pro_privacy_title),
        content        = {
            AuthOptionsContent(context = context)
        },
    )
}
