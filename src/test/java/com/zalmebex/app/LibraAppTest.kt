/*
 * Checks that the image loader the app installs as Coil's singleton has a disk cache in a "covers"
 * directory, capped at 250 MiB.
 */
package com.zalmebex.app

import coil3.SingletonImageLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraAppTest {
    @Test
    fun theSingletonImageLoaderCachesCoversOnDisk() {
        val app = RuntimeEnvironment.getApplication() as LibraApp
        // The !! fails the test outright if no disk cache is configured.
        val disk = SingletonImageLoader.get(app).diskCache!!
        assertEquals("covers", disk.directory.name)
        // 250 × 1,048,576 = 262,144,000 bytes.
        assertEquals(250L * 1048576, disk.maxSize)
    }
}
