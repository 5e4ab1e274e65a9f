package app.books.ui

import android.os.StatFs
import app.catalog.Genres
import app.common.CommonLambda

class SingletonFactory(@JvmField val index : Int) : () -> Any? {
  /**
   * index picks which value to build; any index above 12 falls to the else branch.
   */
  override fun invoke(): Any? =
    when (index) {
      0 -> X.b_2.v(Z5.n_2.B(Genres.list))
      // Thrown whenever this entry is read, so a value must be provided before use.
      1 -> error("CompositionLocal LocalLifecycleOwner not present")
      2 -> {
        // Read for its side effect only; the value is unused.
        a2.a_2.a
        null
      }
      3 -> androidx.lifecycle.a0_2()
      4 -> {
        val builder = Z1.d_2(0)
        val initializer = CommonLambda(29)
        builder.a(h2.b_2::class, initializer)
        builder.c()
      }
      5 -> {
        // Read for its side effect only; the value is unused.
        i3.s_2.a
        i3.a_2.a
      }
      6 -> i3.m_2.a
      7 -> throw kotlinx.serialization.e_2("It is not possible to retrieve an array serializer using KClass alone, use KType instead or ArraySerializer factory")
      8 -> {
        val fileSystem = c7.o_2.m
        val directory = c7.o_2.n.e("coil3_disk_cache")
        // 2% of the volume, clamped to 10 MiB .. 250 MiB; stays at 10 MiB if the volume can't be read.
        var maxSize = 10485760L
        try {
          val file = directory.toFile()
          // Creates the directory so StatFs has a real path; any failure leaves maxSize at 10 MiB.
          file.mkdir()
          val stats = StatFs(file.absolutePath)
          // A 1 GiB volume gives about 20.5 MiB, kept as is; 32 GiB gives about 655 MiB, clamped
          // to 250 MiB.
          maxSize = (0.02 * (stats.blockSizeLong * stats.blockCountLong)).toLong().coerceIn(10485760L, 262144000L)
        } catch (e : Exception) {
        }
        l3.g_2(maxSize, fileSystem, directory)
      }
      9 -> true
      10 -> r3.c_2.a
      11 -> u3.b_2(O6.v_2(O6.u_2()))
      12 -> error("CompositionLocal LocalSavedStateRegistryOwner not present")
      else -> K6.c_2(K6.K_2.a, 0)
    }
}
