/*
 * Growable list of longs backed by a public array and size counter. Lookups and removals scan
 * linearly.
 */
package app.collections

class LongArrayList(capacity: Int = 0) {
    /**
     * Only the first size entries are meaningful, and the array may be longer.
     */
    @JvmField
    var elements = LongArray(capacity)

    @JvmField
    var size = 0

    // Values already in the list are not added again.
    fun add(value: Long) {
        if (contains(value)) return
        // Capacity at least doubles, so an empty array grows 0, 1, 2, 4.
        if (size >= elements.size) elements = elements.copyOf(maxOf(size + 1, elements.size * 2))
        elements[size] = value
        size++
    }

    operator fun contains(value: Long): Boolean {
        var i = 0
        while (i < size) {
            if (elements[i] == value) return true
            i++
        }
        return false
    }

    fun remove(value: Long) {
        var i = 0
        while (i < size) {
            if (value == elements[i]) {
                // Shifts later elements left, keeping order. Only the first match is removed.
                for (u in i until size - 1) elements[u] = elements[u + 1]
                size--
                return
            }
            i++
        }
    }

    fun appendZero() {
        if (size == elements.size) elements = elements.copyOf(maxOf(size + 1, size * 2))
        elements[size] = 0
        size++
    }

    /**
     * Unlike add, this and appendZero skip the duplicate check, so repeats can occur.
     */
    fun addAll(other: LongArray) {
        val newSize = size + other.size
        if (newSize > elements.size) elements = elements.copyOf(maxOf(newSize, 2 * elements.size))
        other.copyInto(elements, size)
        size = newSize
    }

    fun get(index: Int): Long {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("Invalid index $index, size is $size")
        return elements[index]
    }
}
