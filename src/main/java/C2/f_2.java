/*
 * Unchecked exception holding a g_2 value m and a cause n, which getCause returns.
 */
package C2;

public final class f_2 extends RuntimeException {
   public final g_2 m;
   public final Throwable n;

   public f_2(g_2 m, Throwable n) {
      super(n);
      this.m = m;
      this.n = n;
   }

   @Override
   public final Throwable getCause() {
      return this.n;
   }
}
