/*
 * Bounds a cache directory: trimCache totals the plain files directly inside it and, once past
 * 31457280 bytes, deletes them in OrderComparator(1) order.
 */
package app.ai;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DiskCache {
   public static final ModelCatalog Companion = new ModelCatalog();
   private static final long MAX_DISK_BYTES = 31457280L;
   public final File directory;

   public DiskCache(File directory) {
      this.directory = directory;
   }

   // Once the cache exceeds the limit, deletes files in comparator order until it is back to three quarters of it.
   public static final void trimCache(DiskCache cache) {
      // A missing or unreadable directory gives null here, so nothing happens.
      File[] entries = cache.directory.listFiles();
      if (entries != null) {
         ArrayList files = new ArrayList<>();
         for (File entry : entries) {
            if (entry.isFile()) {
               files.add(entry);
            }
         }

         int size = files.size();
         long total = 0L;
         int index = 0;
         while (index < size) {
            Object file = files.get(index);
            index++;
            total += ((File) file).length();
         }

         if (total > MAX_DISK_BYTES) {
            for (File file : (List<File>) CollectionsKt.sortedWith(files, new OrderComparator(1))) {
               // The stop point is 23592960 bytes; with 32 MiB cached, files are deleted until the
               // counted total is at or below 22.5 MiB.
               if (total > 3L * MAX_DISK_BYTES / 4L) {
                  // The total is counted down even when delete fails, so failed deletes still end
                  // the loop.
                  total -= file.length();
                  file.delete();
                  continue;
               }

               return;
            }
         }
      }
   }
}
