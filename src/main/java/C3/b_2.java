/*
 * Encoding value identified by a non-null name; two instances are equal exactly when their names
 * are equal, and toString quotes the name.
 */
package C3;

import X.e0_2;

public final class b_2 {
   public final String a;

   public b_2(String a) {
      if (a == null) {
         throw new NullPointerException("name is null");
      } else {
         this.a = a;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof b_2)) {
         return false;
      } else {
         String otherName = ((b_2) other).a;
         return this.a.equals(otherName);
      }
   }

   @Override
   public final int hashCode() {
      // XOR with 1000003 keeps the hash a function of the name alone, consistent with equals.
      return this.a.hashCode() ^ 1000003;
   }

   @Override
   public final String toString() {
      return e0_2.n(new StringBuilder("Encoding{name=\""), this.a, "\"}");
   }
}
