/*
 * Event value holding a non-null payload, with priority fixed to c_2.VERY_LOW and code printed as
 * null; equality and hashing depend only on the payload.
 */
package C3;

public final class a_2 {
   public final Object a;

   public a_2(Object a) {
      // Rejecting null here lets equals and hashCode call methods on the payload without a check.
      if (a == null) {
         throw new NullPointerException("Null payload");
      }
      this.a = a;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (other instanceof a_2) {
         a_2 event = (a_2) other;
         if (this.a.equals(event.a)) {
            c_2 priority = c_2.VERY_LOW;
            if (priority.equals(priority)) {
               return true;
            }
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      int hash = (1000003 * 1000003 ^ this.a.hashCode()) * 1000003;
      return c_2.VERY_LOW.hashCode() ^ hash;
   }

   @Override
   public final String toString() {
      return "Event{code=null, payload=" + this.a + ", priority=" + c_2.VERY_LOW + "}";
   }
}
