package app.ai

import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test

class DiskCacheTest {
    @Test
    fun trimDeletesOldestFilesUntilThreeQuartersOfTheLimit() {
        val dir = Files.createTempDirectory("disk-cache").toFile()
        val names = listOf("a", "b", "c", "d")
        names.forEachIndexed { i, name ->
            val f = File(dir, name)
            RandomAccessFile(f, "rw").use { it.setLength(10L * 1024 * 1024) }
            f.setLastModified(1_000_000L * (i + 1))
        }
        DiskCache.trimCache(DiskCache(dir))
        // 40 MiB is over 30 MiB: the two oldest go, leaving 20 MiB (at most 22.5 MiB).
        assertEquals(listOf("c", "d"), dir.list()!!.sorted())
        dir.deleteRecursively()
    }
}
