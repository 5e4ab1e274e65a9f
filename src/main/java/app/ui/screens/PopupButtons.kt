package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.home.storeUrl
import app.progress.openUrl
import com.zalmebex.app.R
import com.zalmebex.app.data.cloud.AppConfig

/** The maintenance popup's button: it lets the user on into the app. */
@Composable
fun ContinueButton(onClick: () -> Unit) {
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text("Continue") }
}

/** The forced-update popup's button: it opens the configured update link or the store page. */
@Composable
fun UpdateButton(context: Context, config: AppConfig) {
    Button(onClick = { openUrl(context, storeUrl(context, config.updateUrl)) }, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.update_action_live))
    }
}
