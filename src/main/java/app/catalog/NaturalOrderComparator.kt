/*
 * Orders strings case-insensitively by splitting each one into alternating runs of digits and
 * non-digits, then comparing run by run, with digit runs compared by numeric value.
 */
package app.catalog

import java.math.BigInteger

/**
 * Comparator that sorts strings naturally (numeric parts compared as numbers).
 */
object NaturalOrderComparator : Comparator<String> {
  private val CHUNK_PATTERN = Regex("""\d+|\D+""")

  override fun compare(a: String, b: String): Int {
    val chunks1 = CHUNK_PATTERN.findAll(a.lowercase()).map { it.value }.toList()
    val chunks2 = CHUNK_PATTERN.findAll(b.lowercase()).map { it.value }.toList()

    val maxLen = minOf(chunks1.size, chunks2.size)
    for (i in 0 until maxLen) {
      val part1 = chunks1[i]
      val part2 = chunks2[i]
      val cmp = if (part1[0].isDigit() && part2[0].isDigit()) {
        // BigInteger handles runs of any length. For "file10" against "file9", the runs
        // ["file","10"] and ["file","9"] compare 10 with 9, which is positive.
        BigInteger(part1).compareTo(BigInteger(part2))
      } else {
        part1.compareTo(part2)
      }
      if (cmp != 0) return cmp
    }
    // If all shared runs are equal, the string with fewer runs sorts first. Note that "a01" and
    // "a1" compare as equal.
    return chunks1.size - chunks2.size
  }
}
