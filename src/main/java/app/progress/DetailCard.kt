package app.progress

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/** A cover strip above the card's content; [ratio] scales its width to height (three times the ratio). */
@Composable
fun DetailCard(coverRes: Int, title: String?, ratio: Float, mode: DetailLayoutMode, animated: Boolean, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        Image(painterResource(coverRes), contentDescription = title, modifier = Modifier.fillMaxWidth().aspectRatio(ratio * 3), contentScale = ContentScale.Crop)
        content()
    }
}
