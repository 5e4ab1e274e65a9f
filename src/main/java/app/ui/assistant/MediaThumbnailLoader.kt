/*
 * Turns a picked content URI into a chat MediaAttachment. Videos are checked against byte and
 * duration limits and get a JPEG thumbnail from their first frame. They are then copied unchanged
 * into a cache file. Everything else is decoded as an image, brought to a 1600 pixel long edge and
 * stored as JPEG bytes with a JPEG thumbnail.
 */
package app.ui.assistant

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import app.ai.MediaAttachment
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

internal class MediaThumbnailLoader(
    private val context: Context,
    private val uri: Uri,
) {
    fun load(): MediaAttachment {
        val contentResolver = context.contentResolver
        val mimeType = contentResolver.getType(uri).orEmpty()
        if (mimeType.startsWith("video/")) {
            // Store raw video, no re-encode.
            val declaredSize = contentResolver.query(
                uri,
                arrayOf(OpenableColumns.SIZE),
                null,
                null,
                null,
            )?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
            }
            // The declared size may be missing, so this check only rejects early. The copy loop
            // below counts the real bytes against the same limit.
            if (declaredSize != null && declaredSize > 41943040L) {
                throw ConversationException()
            }
            val retriever = MediaMetadataRetriever()
            var thumbnail: ByteArray? = null
            try {
                retriever.setDataSource(context, uri)
                // A missing or unparseable duration becomes 0 and passes the duration check, which
                // is in milliseconds.
                val duration = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull() ?: 0L
                if (duration > 90000L) throw ConversationException()
                val frame = retriever.getFrameAtTime(0L)
                if (frame != null) {
                    val small = ImageScaler.scale(frame, 320)
                    thumbnail = ImageScaler.toJpeg(small, 75)
                }
            } finally {
                // Release is wrapped so that a failure there cannot hide an exception thrown from
                // the try block.
                runCatching { retriever.release() }
            }
            // Types not listed here, including a generic or blank type, get an .mp4 extension.
            val extension = when (mimeType) {
                "video/quicktime" -> "mov"
                "video/3gpp" -> "3gp"
                "video/webm" -> "webm"
                else -> "mp4"
            }
            val directory = File(context.cacheDir, "chat_media").apply { mkdirs() }
            val file = File(directory, "video-${UUID.randomUUID()}.$extension")
            var total = 0L
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read
                        if (total > 41943040L) {
                            output.close()
                            // The partial file is closed and deleted before throwing, so no
                            // oversized copy stays in the cache.
                            file.delete()
                            throw ConversationException()
                        }
                        output.write(buffer, 0, read)
                    }
                }
            } ?: throw IllegalStateException("unreadable")
            // A blank or generic video type is reported as video/mp4. The video travels as the
            // file, with no inline data.
            return MediaAttachment(
                if (mimeType.isNotBlank() && mimeType != "video/*") mimeType
                else "video/mp4",
                null,
                file,
                thumbnail,
                0,
            )
        }
        // On API 28 and later, DownscaleHeaderListener sets the target size while the header is
        // read, so decoding happens at the reduced size.
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(
                ImageDecoder.createSource(contentResolver, uri),
                DownscaleHeaderListener(),
            )
        } else {
            // 舊系統沒有 ImageDecoder 先取尺寸算 inSampleSize 再解碼
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, bounds)
            }
            var sample = 1
            // The sample doubles while the halved long edge still reaches 1600. For a 5000 pixel
            // edge, 5000/2 = 2500 gives sample 2, then 5000/4 = 1250 stops, and ImageScaler brings
            // the result to 1600. If the bounds could not be read, the sizes are not positive and
            // the sample stays 1.
            while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 1600) {
                sample *= 2
            }
            val decoded = contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.Options().apply { inSampleSize = sample }
                    .let { BitmapFactory.decodeStream(input, null, it) }
            } ?: throw IllegalStateException("unreadable")
            ImageScaler.scale(decoded, 1600)
        }
        // The stored image and its thumbnail both come from the same downscaled bitmap, at JPEG
        // quality 85 and 80.
        val data = ImageScaler.toJpeg(bitmap, 85)
        val thumbnail = ImageScaler.toJpeg(
            ImageScaler.scale(bitmap, 320),
            80,
        )
        return MediaAttachment(
            "image/jpeg",
            data,
            null,
            thumbnail,
            0,
        )
    }
}
