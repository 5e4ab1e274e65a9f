/*
 * Immutable settings value with the onDevice, ai and cache flags and an int aiMaxChars. equals
 * compares all four fields, hashCode folds them in the same order, and toString lists them.
 */
package app.ai;

public final class TranslationOptions {
   public final boolean onDevice;
   public final boolean ai;
   public final boolean cache;
   public final int aiMaxChars;

   /**
    * The constructor takes aiMaxChars first, before the three flags, unlike the field order;
    * positional callers must keep that order.
    */
   public TranslationOptions(int aiMaxChars, boolean onDevice, boolean ai, boolean cache) {
      this.onDevice = onDevice;
      this.ai = ai;
      this.cache = cache;
      this.aiMaxChars = aiMaxChars;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TranslationOptions)) {
         return false;
      } else {
         TranslationOptions options = (TranslationOptions) other;
         boolean same;
         // Flags are checked in declaration order and aiMaxChars last; the first mismatch returns
         // false.
         if (this.onDevice == options.onDevice) {
            same = true;
         } else {
            same = false;
         }

         if (!same) {
            return false;
         } else {
            if (this.ai == options.ai) {
               same = true;
            } else {
               same = false;
            }

            if (!same) {
               return false;
            } else {
               if (this.cache == options.cache) {
                  same = true;
               } else {
                  same = false;
               }

               if (!same) {
                  return false;
               } else if (this.aiMaxChars != options.aiMaxChars) {
                  return false;
               } else {
                  return true;
               }
            }
         }
      }
   }

   @Override
   public final int hashCode() {
      // Standard 31-multiplier fold: Boolean.hashCode gives 1231 for true or 1237 for false, so
      // all flags false with aiMaxChars 0 hashes to ((1237*31+1237)*31+1237)*31 = 38078571.
      int hash = ((Boolean.hashCode(this.onDevice) * 31 + Boolean.hashCode(this.ai)) * 31 + Boolean.hashCode(this.cache)) * 31;
      return Integer.hashCode(this.aiMaxChars) + hash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("TranslationOptions(onDevice=");
      builder.append(this.onDevice);
      builder.append(", ai=");
      builder.append(this.ai);
      builder.append(", cache=");
      builder.append(this.cache);
      builder.append(", aiMaxChars=");
      builder.append(this.aiMaxChars);
      builder.append(")");
      return builder.toString();
   }
}
