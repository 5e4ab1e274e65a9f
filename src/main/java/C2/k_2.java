/*
 * Wraps an SQLiteStatement; e executes it and returns the number of rows changed.
 */
package C2;

import android.database.sqlite.SQLiteStatement;

public final class k_2 extends j implements B2.g_2 {
   public final SQLiteStatement n;

   public k_2(SQLiteStatement n) {
      super(n);
      this.n = n;
   }

   public final int e() {
      return this.n.executeUpdateDelete();
   }
}
