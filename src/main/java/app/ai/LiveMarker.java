/*
 * SessionState value carrying a long since; equality and hashing use since alone, and toString
 * renders it as Live(since=N).
 */
package app.ai;

public final class LiveMarker implements SessionState {
   public final long since;

   public LiveMarker(long since) {
      this.since = since;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LiveMarker)) {
         return false;
      } else {
         if (this.since != ((LiveMarker) other).since) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // Long.hashCode folds the high 32 bits into the low 32, so since 1L<<32 hashes to 1,
      // consistent with equals on since.
      return Long.hashCode(this.since);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Live(since=");
      builder.append(this.since);
      builder.append(')');
      return builder.toString();
   }
}
