/*
 * Builds the update prompt card: an icon with a glow, a title, a short divider, the release notes
 * and two buttons. onPrimary tints the icon, title, border, divider and primary button. The notes
 * come from config.updateText for the default locale, fall back to a default string when blank,
 * and are capped at 400 characters. The primary button calls onRemindLater and then opens the
 * store link, while the text button calls only onRemindLater.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.di.ExceptionFormatter
import app.home.storeUrl
import app.progress.openUrl
import app.ui.theme.DarkSurface
import app.ui.theme.DisplayFont
import com.zalmebex.app.R
import com.zalmebex.app.data.cloud.AppConfig

@Composable
fun BannerContent(
    onPrimary: Color,
    config: AppConfig,
    onRemindLater: () -> Unit,
    context: Context,
) {
    // Modifier order matters here. The first 28dp padding lies outside the clip, so it leaves a
    // margin around the rounded background and border. widthIn caps the card at 420dp on wide
    // screens, and the last padding spaces the content inside the border.
    Column(
        modifier = Modifier
            .padding(28.dp)
            .widthIn(max = 420.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFF15131A), DarkSurface)))
            .border(
                1.dp,
                Brush.verticalGradient(listOf(onPrimary.copy(alpha = 0.85f), onPrimary.copy(alpha = 0.15f))),
                RoundedCornerShape(28.dp),
            )
            .padding(horizontal = 24.dp, vertical = 26.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The Box stacks the glow under the image; the glow is 104dp against an 88dp icon, so 8dp
        // of glow shows on each side.
        Box(contentAlignment = Alignment.Center) {
            // Soft glow behind the icon
            Box(
                modifier = Modifier
                    .size(104.dp)
                    .background(
                        Brush.radialGradient(listOf(onPrimary.copy(alpha = 0.32f), Color.Transparent)),
                        CircleShape,
                    )
            )
            // A null contentDescription leaves the icon out of accessibility announcements.
            Image(
                painter = painterResource(R.drawable.ic_splash),
                contentDescription = null,
                modifier = Modifier.size(88.dp),
                colorFilter = ColorFilter.tint(onPrimary),
            )
        }
        // The title uses the bold display font on top of titleLarge.
        Text(
            text = stringResource(R.string.update_title),
            color = onPrimary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold, fontFamily = DisplayFont),
        )
        // This 48dp by 2dp bar is a divider between the title and the notes.
        Box(
            modifier = Modifier
                .width(48.dp)
                .height(2.dp)
                .background(onPrimary.copy(alpha = 0.6f), RoundedCornerShape(1.dp))
        )
        val notes = ExceptionFormatter.pickForDefaultLocale(config.updateText)
        // Blank notes, including whitespace only, are replaced by the default update text.
        val bodyText = if (notes.isBlank()) stringResource(R.string.update_default_text) else notes
        // take(400) cuts the text at 400 characters without an ellipsis, so 1000-character notes
        // show only their first 400.
        Text(
            text = bodyText.take(400),
            color = Color(0xFFEDE6D8),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        // This adds 4dp on top of the column's 12dp spacing before the buttons.
        Spacer(modifier = Modifier.height(4.dp))
        // All three captured values are keys, so a new config rebuilds the handler instead of
        // keeping a stale update link. onRemindLater runs before the store link opens.
        val updateAction = remember(onRemindLater, context, config) {
            { onRemindLater(); openUrl(context, storeUrl(context, config.updateUrl)) }
        }
        Button(
            onClick = updateAction,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = onPrimary, contentColor = DarkSurface),
        ) {
            Text(text = stringResource(R.string.update_action_live))
        }
        // The text button passes onRemindLater as it is, so it dismisses the card without opening
        // the store.
        TextButton(onClick = onRemindLater, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.update_action_later))
        }
    }
}
