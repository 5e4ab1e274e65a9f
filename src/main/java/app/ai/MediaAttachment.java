package app.ai;

import java.io.File;

import kotlin.text.StringsKt;

public final class MediaAttachment {
   public final String mimeType;
   public final byte[] payload;
   public final File file;
   public final byte[] hash;
   /**
    * Volatile so a value stored by one thread is seen by others without locking.
    */
   public volatile String cachedString;
   public volatile String cachedEncoding;

   // Bits 2 and 4 of the mask drop the payload and the file.
   public MediaAttachment(String mimeType, byte[] payload, File file, byte[] hash, int defaults) {
      byte[] actualPayload = payload;
      // Only bits 2 and 4 are read. A mask of 6 drops both the payload and the file.
      if ((defaults & 2) != 0) {
         actualPayload = null;
      }

      File actualFile = file;
      if ((defaults & 4) != 0) {
         actualFile = null;
      }

      this.mimeType = mimeType;
      this.payload = actualPayload;
      this.file = actualFile;
      // The hash is always kept, even when the payload and the file are dropped.
      this.hash = hash;
   }

   /** The picture or short video behind uri, read for the chat (MediaThumbnailLoader). */
   public static MediaAttachment fromUri(android.content.Context context, android.net.Uri uri, boolean fromCamera) {
      return new app.ui.assistant.MediaThumbnailLoader(context, uri).load();
   }

   public final boolean isVideo() {
      return StringsKt.startsWith(this.mimeType, "video/", false);
   }
}
