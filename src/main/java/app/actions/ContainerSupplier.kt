package app.actions

import coil3.disk.DiskCache
import okio.FileSystem

/** AppContainer's deferred factory for kind 19: the image disk cache, in the temporary directory. */
class ContainerSupplier(private val kind: Int) : () -> DiskCache {
    override fun invoke(): DiskCache =
        DiskCache.Builder().directory(FileSystem.SYSTEM_TEMPORARY_DIRECTORY / "coil3_disk_cache").build()
}
